/*
 * Lombok's @Data generates the getters, setters, equals, hashCode and toString for these nullable
 * request fields.
 */
package com.ralralia.amc.service.webCms;

import lombok.Data;

/**
 * web站静态化的一次下发请求：type选定组装方式和队列（见WebCmsService.sendCmsHtmlMsgTotal）
 */
@Data
public class CmsHtmlDto {

	private String type;
	private String code;
	private Integer columnId;
	private String columnName;
	private Integer contentId;
	private Integer contentType;
	private Integer cId;
	private Integer operateType;
	private Integer pageNo;
	private Integer pageSize;
	private Integer focusNo;
	private Integer topicResourceId;
	private Integer topicContentClassifyId;
	private Integer topicCategaryContentId;

	/**
	 * These accessors are written by hand as getcId and setcId. Lombok skips an accessor whose
	 * name already exists ignoring case, so no getCId is generated, and bean tools see the
	 * property as cId.
	 */
	public Integer getcId() {
		return cId;
	}

	public void setcId(Integer cId) {
		this.cId = cId;
	}
}
