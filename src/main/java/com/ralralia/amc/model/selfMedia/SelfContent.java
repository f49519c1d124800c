/*
 * Maps one content item of a media node (video, audio, gallery or article) to a row of the
 * sv_self_content table through JPA, with its category, channel, publishing, recommendation,
 * pinning, comment and byline settings. Lombok generates getters and setters for every field,
 * public or private, and the setters return void because chaining is off.
 */
package com.ralralia.amc.model.selfMedia;

import com.ralralia.amc.model.BaseEntity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

/**
 * The all-args constructor takes only the fields declared here, in declaration order, so adding,
 * removing or reordering a field changes its parameter list; fields inherited from BaseEntity are
 * not in it. Equality and hash code combine these fields with the BaseEntity result, so two items
 * with identical content but different inherited values are not equal. Several status and type
 * values are plain Integer or String codes, and nothing here checks that they fall within the
 * listed values.
 */
@Table(name = "sv_self_content")
@AllArgsConstructor
@Accessors(chain = false)
@NoArgsConstructor
@Entity
@Data
@EqualsAndHashCode(callSuper = true)
public class SelfContent extends BaseEntity {

    /**
     * 所属媒资点
     */
    @Column(name = "node_code")
    public String nodeCode;

    /**
     * 内容ID,主 ID
     */
    @Column(name = "content_id")
    public Integer contentId;

    /**
     * 所属分类
     */
    @Column(name = "category_id")
    public Integer categoryId;

    /**
     * 内容类型 0视频 1音频 2 图集 3稿件
     */
    @Column(name = "content_type")
    public Integer contentType;

    /**
     * 标题
     */
    @Column(name = "title")
    public String title;

    /**
     * 副标题
     */
    @Column(name = "subtitle")
    public String subtitle;

    /*
    * 关键词
    */
    @Column(name = "key_word")
    public String keyWord;

    /**
     * 发布方式 0立即发布 1定时发布 2草稿
     */
    @Column(name = "publish_type")
    public Integer publishType;

    /**
     * 发布时间
     */
    @Column(name = "publish_time")
    public Date publishTime;

    /**
     * 推荐状态 0 未推荐 1 已推荐
     */
    @Column(name = "recommend_status")
    public Integer recommendStatus;

    /**
     * 推荐排序
     */
    @Column(name = "recommend_sort")
    public Integer recommendSort;

    /**
     * 置顶状态 0 不置顶 1 置顶
     */
    @Column(name = "stick_status")
    public Integer stickStatus;

    /**
     * 置顶排序
     */
    @Column(name = "stick_sort")
    public Integer stickSort;

    /**
     * 允许评论
     */
    @Column(name = "allow_comment")
    public Boolean allowComment;

    /**
     * 评论人工审核
     */
    @Column(name = "manual_check_comment")
    public Boolean manualCheckComment;

    /**
     * 排序
     */
    @Column(name = "sort_order")
    public Integer sortOrder;

    /**
     * 所属频道
     */
    @Column(name = "frechannel_id")
    public Integer frechannelId;

    /**
     * 标签
     */
    @Column(name = "tags")
    public String tags;

    /**
     * 风格类型（单图列表，三图列表等）
     */
    @Column(name = "styleType")
    private Integer styleType;

    /**
     * 点赞的类型 1 点赞 2踩
     */
    @Column(name = "like_type")
    private String likeType;

    /**
     * 编辑
     */
    @Column(name = "edit")
    private String edit;

    /**
     * 记者
     */
    @Column(name = "reporter")
    private String reporter;

    /**
     * 作者
     */
    @Column(name = "author")
    private String author;

    /**
     * 来源
     */
    @Column(name = "source")
    private String source;

}
