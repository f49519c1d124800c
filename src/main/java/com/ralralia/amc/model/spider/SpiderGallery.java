/*
 * Maps one image of a crawled gallery to a row of sv_spider_gallery, linked to its crawled content
 * by pageId and ordered by sequence, with both the source URLs and the storage paths for the small
 * and big versions; unlike the sibling entities it does not extend BaseEntity and declares its own
 * key.
 */
package com.ralralia.amc.model.spider;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 抓取内容->图集
 */
@Table(name = "sv_spider_gallery")
@Data
@AllArgsConstructor
@NoArgsConstructor
@Entity
public class SpiderGallery {

    @Id
    @Column(name = "id")
    private Integer id;

    /**
     *  关联-抓取内容表中的id
     */
    @Column(name = "page_id")
    private Integer pageId;

    /**
     * 图片名称
     */
    @Column(name = "img_name")
    private String imgName;

    /**
     * 小图地址
     */
    @Column(name = "small_img_url")
    private String smallImgUrl;

    /**
     * 大图地址
     */
    @Column(name = "big_img_url")
    private String bigImgUrl;

    /* 图片描述 */
    @Column(name = "content")
    private String content;

    /**
     * 图片顺序
     */
    @Column(name = "sequence")
    private Integer sequence;


    /**
     * 小图存储地址
     */
    @Column(name = "small_path")
    private String smallPath;

    /**
     * 大图存储地址
     */
    @Column(name = "big_path")
    private String bigPath;



}
