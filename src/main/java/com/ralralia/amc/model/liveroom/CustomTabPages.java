/*
 * Maps one custom tab of a live room in sv_custom_tab_pages; name and sort carry no @Column, so
 * JPA maps them to default columns named after the fields, while text uses a text column.
 */
package com.ralralia.amc.model.liveroom;

import com.ralralia.amc.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * 直播间自定义标签页
 */
@Table(name = "sv_custom_tab_pages")
@Entity
@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
public class CustomTabPages extends BaseEntity {

	@Column(name = "liveroom_id")
	private Integer liveroomId;

	private String name;

	@Column(name = "text", columnDefinition = "text")
	private String text;

	private Integer sort;
}
