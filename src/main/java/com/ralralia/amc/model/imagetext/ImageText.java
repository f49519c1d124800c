package com.ralralia.amc.model.imagetext;

import com.ralralia.amc.model.BaseEntity;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 图文实体
 */
@Data
@EqualsAndHashCode(callSuper = true)
@AllArgsConstructor
@NoArgsConstructor
@Entity
@Table(name = "sv_image_text")
public class ImageText extends BaseEntity {

    /**
     * 文章标题
     */
    @Column(name = "title")
    private String title;
    /**
     * 子标题
     */
    @Column(name = "subtitle")
    private String subtitle;

    /**
     * 责编
     */
    @Column(name = "editor_name")
    private String editorName;
    /**
     * 来源
     */
    @Column(name = "source")
    private String source;
    /**
     * 原链接
     */
    @Column(name = "link")
    private String link;
    /**
     * 关键字
     */
    @Column(name = "key_word")
    private String keyWord;
    /**
     * 标签
     */
    @Column(name = "tags")
    private String tags;
    /**
     * 摘要(显示概要,概述)
     */
    @Column(name = "summary")
    private String summary;
    /**
     * 焦点图Id
     */
    @Column(name = "focus_picture_id")
    private Integer focusPictureid;
    /**
     * 小图Id
     */
    @Column(name = "small_picture_id")
    private Integer smallPictureid;
    /**
     * 正文内容
     */
    @Column(name = "text")
    private String text;
    /**
     * 作者id
     */
    @Column(name = "node_user_id")
    private Integer nodeUserid;
    /**
     * 作者
     */
    @Column(name = "node_user_nick_name")
    private String nodeUserNickName;
    /**
     * 文章编码
     */
    @Column(name = "code")
    private String code;
    /**
     * 点赞数
     */
    @Column(name = "top_count")
    private Integer topCount;
    /**
     * 播放量
     */
    @Column(name = "play_count")
    private Integer playCount;
    /**
     * 评论数
     */
    @Column(name = "comment_count")
    private Integer commentCount;
    /**
     * 文字专栏名称
     */
    @Column(name = "column_name")
    private String columnName;
    /**
     * 所属频道
     */
    @Column(name = "frechannel_id")
    private Integer frechannelId;
    /**
     * 通讯员名称
     */
    @Column(name = "correspondent")
    private String correspondent;
    /**
     * 记者名称
     */
    @Column(name = "reporter")
    private String reporter;
    /**
     * 类型
     */
    @Column(name = "third_type")
    private Integer thirdType;
    /**
     * 图集集合
     */
    @Column(name = "pictureIds")
    private String pictureIds;
    /**
     * 稿件ID
     */
    @Column(name = "article_uid")
    private String articleUid;
    /**
     * 引用的原创发布人User的Id
     */
    @Column(name = "original_id")
    private Integer originalId;
    /**
     * 是否为原创
     */
    @Column(name = "is_original")
    private Integer isOriginal;
    /**
     * 出镜主播id
     */
    @Column(name = "baiduaip_id")
    private Integer baiduAipId;
    /**
     * 记者融媒号或者是对应的主播id
     */
    @Column(name = "reporter_FreId")
    private Integer reporterFreId;
    /**
     * 台标
     */
    @Column(name = "author")
    private String author;


}
