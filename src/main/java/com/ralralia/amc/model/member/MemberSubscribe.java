/*
 * Holds one subscription record keyed by a Spring Data String id; channelJson keeps the channels
 * as one JSON string, and the class itself checks none of its content.
 */
package com.ralralia.amc.model.member;

import java.io.Serializable;
import java.util.Date;
import lombok.Getter;
import lombok.Setter;
import org.springframework.data.annotation.Id;

@Getter
@Setter
public class MemberSubscribe implements Serializable {
	private static final long serialVersionUID = 1L;

	@Id
	private String id;
	private String memberId;
	private String deviceId;
	private Integer type;
	private String channelJson;
	private Date creationTime;
}
