/*
 * MongoDB document in sv_flowreport_data. It records a traffic value for a unique code and
 * resource type at reportTime, with a float rate, calendar parts and a creation timestamp.
 */
package com.ralralia.amc.model.report;

import java.io.Serializable;
import java.util.Date;
import lombok.Getter;
import lombok.Setter;
import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

@Getter
@Setter
@Document(collection = "sv_flowreport_data")
public class VipFlowReportData implements Serializable {
	private static final long serialVersionUID = 1L;

	@Id
	private String id;
	private String uniqueCode;
	private String resourceType;
	private Float rate;
	private Long reportTime;
	private Long value;
	private Integer year;
	private Integer month;
	private Integer date;
	/**
	 * A Date, while reportTime is a Long; the two are not linked here.
	 */
	private Date creationTime;
}
