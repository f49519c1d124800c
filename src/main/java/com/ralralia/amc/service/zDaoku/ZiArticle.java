/*
 * JPA entity whose @Id sourceid allows at most one body row per linked article.
 */
package com.ralralia.amc.service.zDaoku;

import javax.persistence.Entity;
import javax.persistence.Id;

import lombok.Data;

/**
 * 旧库文章正文，按信息的关联文章ID（sourceid）读取
 */
@Entity
@Data
public class ZiArticle {
	@Id
	private Long sourceid; //关联文章ID
	private String content; //正文
	private String component; //正文中的组件（视频等）JSON
}
