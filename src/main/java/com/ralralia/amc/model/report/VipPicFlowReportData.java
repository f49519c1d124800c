/*
 * JPA entity in sv_vip_pic_flow_report_data storing one traffic value per unique code and time. It
 * also has a static map where amounts collect before rows are written. The map is shared by the
 * whole JVM and is not a column, because JPA ignores static fields.
 */
package com.ralralia.amc.model.report;

import com.ralralia.amc.model.BaseEntity;
import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Entity
@Table(name = "sv_vip_pic_flow_report_data")
public class VipPicFlowReportData extends BaseEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 待写入的流量: uniqueCode -> 累计值 */
	public static final Map<String, Long> tempReportMap = new ConcurrentHashMap<>();

	/**
	 * The same code that keys tempReportMap.
	 */
	@Column(name = "unique_code")
	private String uniqueCode;
	@Column(name = "time")
	private Long time;	// 秒
	@Column(name = "value")
	private Long value;
	@Column(name = "year")
	private Integer year;
	@Column(name = "month")
	private Integer month;
	/**
	 * Mapped to a column named day, whereas the other report entities use date.
	 */
	@Column(name = "day")
	private Integer day;
}
