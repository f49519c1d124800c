/*
 * JPA entity in sv_qiniu_storage_report_data recording one storage value for a bucket at a point
 * in time, with year, month and day held as separate integers.
 */
package com.ralralia.amc.model.report;

import com.ralralia.amc.model.BaseEntity;
import java.io.Serializable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Entity
@Table(name = "sv_qiniu_storage_report_data")
public class QiniuStorageReportData extends BaseEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	@Column(name = "bucket")
	private String bucket;
	@Column(name = "time")
	private Long time;	// 秒
	@Column(name = "value")
	private Long value;
	/**
	 * Stored apart from time; the entity neither computes them from it nor checks that they match.
	 */
	@Column(name = "year")
	private Integer year;
	@Column(name = "month")
	private Integer month;
	@Column(name = "date")
	private Integer date;
}
