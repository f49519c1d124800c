/*
 * Lombok's @Data gives accessors for the fields of one task; the date bounds are kept as Strings.
 */
package com.ralralia.amc.service.webCms;

import lombok.Data;

/**
 * 普通稿件下发任务：一个栏目的一页稿件
 */
@Data
public class ContentQueue {

	private String type;
	private Integer columnId;
	private String columnName;
	private Integer contentType;
	private String startDate;
	private String endDate;
	private Integer pageNo;
	private Integer pageSize;
}
