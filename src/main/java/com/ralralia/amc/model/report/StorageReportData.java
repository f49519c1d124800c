/*
 * MongoDB document in collection sv_storageReport_data. It records a storage value for one
 * resource, given by type and id, in a bucket under a unique code, with a report time and calendar
 * parts.
 */
package com.ralralia.amc.model.report;

import java.io.Serializable;
import lombok.Getter;
import lombok.Setter;
import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

@Getter
@Setter
@Document(collection = "sv_storageReport_data")
public class StorageReportData implements Serializable {
	private static final long serialVersionUID = 1L;

	@Id
	private String id;
	private String uniqueCode;
	private String bucket;
	private String resourceType;
	private Integer resourceId;
	private Long reportTime;
	private Long value;
	private Integer year;
	private Integer month;
	private Integer date;
}
