/*
 * Holds one sent short message keyed by a Spring Data String id; year, month, dayOfMonth, week and
 * dayMillisecond are separate fields that nothing here derives from creationTime.
 */
package com.ralralia.amc.model.message;

import java.io.Serializable;
import java.util.Date;
import lombok.Getter;
import lombok.Setter;
import org.springframework.data.annotation.Id;

@Getter
@Setter
public class ShortMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	@Id
	private String id;
	private Integer memberId;
	private String telePhone;
	private String messageContent;
	private String hostIp;
	private Integer type;
	private Integer year;
	private Integer month;
	private Integer dayOfMonth;
	private Integer week;
	private Long dayMillisecond;
	private Date creationTime;
	private Date modificationTime;
}
