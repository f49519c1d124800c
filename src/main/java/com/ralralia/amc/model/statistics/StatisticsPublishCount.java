/*
 * Holds how many contents of one type a member has published under a code, with the member's id
 * and nickname, keyed by a Spring Data @Id.
 */
package com.ralralia.amc.model.statistics;

import java.io.Serializable;
import lombok.Getter;
import lombok.Setter;
import org.springframework.data.annotation.Id;

@Getter
@Setter
public class StatisticsPublishCount implements Serializable {
	private static final long serialVersionUID = 1L;

	@Id
	private String id;
	private String code;
	private Integer memberId;
	private String nickName;
	private Integer contentType;
	private Integer publishTotal;
}
