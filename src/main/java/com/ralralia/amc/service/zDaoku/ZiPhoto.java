/*
 * JPA entity holding one gallery JSON string per sourceid, its primary key.
 */
package com.ralralia.amc.service.zDaoku;

import javax.persistence.Entity;
import javax.persistence.Id;

import lombok.Data;

/**
 * 旧库图集，按信息的关联文章ID（sourceid）读取
 */
@Entity
@Data
public class ZiPhoto {
	@Id
	private Long sourceid; //关联文章ID
	private String data; //图集数据JSON
}
