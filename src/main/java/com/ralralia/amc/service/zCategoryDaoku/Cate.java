package com.ralralia.amc.service.zCategoryDaoku;

import java.util.Date;

import lombok.Data;

/**
 * 旧库栏目
 */
@Data
public class Cate {
	private Long cateid; //栏目ID
	private String name; //名称
	private Date createTime; //创建时间
}
