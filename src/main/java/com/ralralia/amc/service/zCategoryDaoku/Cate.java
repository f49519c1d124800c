/*
 * JPA entity with Lombok-generated accessors, one row per cateid.
 */
package com.ralralia.amc.service.zCategoryDaoku;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Id;

import lombok.Data;

/**
 * 旧库栏目
 */
@Entity
@Data
public class Cate {
	@Id
	private Long cateid; //栏目ID
	private String name; //名称
	private Date createTime; //创建时间
}
