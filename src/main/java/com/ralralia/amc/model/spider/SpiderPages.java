package com.ralralia.amc.model.spider;

import com.ralralia.amc.model.BaseEntity;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 抓取内容表
 */
@Table(name = "sv_spider_pages")
@Data
@EqualsAndHashCode(callSuper = true)
@AllArgsConstructor
@NoArgsConstructor
@Entity
public class SpiderPages extends BaseEntity {

    /**
     * 所属抓取栏目id
     */
    @Column(name = "category_id")
    private String categoryId;

    /**
     * 所属微信号id
     */
    @Column(name = "wx_account_id")
    private Integer wxAccountId;

    /**
     * 标题
     */
    @Column(name = "title")
    private String title;

    /**
     * 来源
     */
    @Column(name = "source")
    private String source;

    /**
     * 原文地址
     */
    @Column(name = "url")
    private String url;

    /**
     * 正文
     */
    @Column(name = "content")
    private String content;

    /**
     * 原站发布时间
     */
    @Column(name = "site_create_time")
    private Date siteCreateTime;

    /**
     * 抓取时间
     */
    @Column(name = "collect_time")
    private Date collectTime;
}
