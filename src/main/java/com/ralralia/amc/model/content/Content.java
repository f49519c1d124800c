/*
 * Maps one article-like item to a row of sv_content: its text fields, per-platform publishing for
 * wap and app, recommend and stick ordering, comment rules, linked vote, raffle and ad ids kept as
 * strings, CMS sync state and micro-lesson data. The channel is held only as a numeric channel_id
 * rather than a mapped relation, so loading a Content never fetches a Channel. Every accessor is a
 * plain field read or write with no checks or defaults, so status codes, times and sort numbers
 * are whatever callers set, and null when unset.
 */
package com.ralralia.amc.model.content;

import com.ralralia.amc.model.BaseEntity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 内容实体 {@link Content}
 *
 */
@Entity
@Table(name = "sv_content")
public class Content extends BaseEntity {
    /**
     * 轮播图ID
     */
    @Column(name = "flashPicId")
    private Integer flashPicId;
    /**
     * 栏目ID
     */
    @Column(name = "channel_id")
    private Integer channelId;
    /**
     * clogd拷贝内容的时候使用
     */
    @Column(name = "content_id")
    private Integer contentId;
    /**
     * 内容类型(普通文章：1，链接地址：2，转发 3)
     */
    @Column(name = "content_type")
    private Integer contentType;
    /**
     * 标题
     */
    @Column(name = "title")
    private String title;
    /**
     * 子标题
     */
    @Column(name = "subtitle")
    private String subtitle;
    /**
     * 关键字，当存在多个时用，隔开
     */
    @Column(name = "keyword")
    private String keyWord;
    /**
     * 标签
     */
    @Column(name = "tags")
    private String tags;
    /**
     * wap端发布类型：(0:即时、1定时)
     */
    @Column(name = "wap_publish_type")
    private Integer wapPublishType;
    /**
     * wap定时发布时间
     */
    @Column(name = "wap_publish_time")
    private Date wapPublishTime;
    /**
     * 是否在wap端发布（0：否 1：是）
     */
    @Column(name = "wap_publish_status")
    private Integer wapPublishStatus;
    /**
     * app端发布类型：（0:即时、1定时）
     */
    @Column(name = "app_publish_type")
    private Integer appPublishType;
    /**
     * app定时发布时间
     */
    @Column(name = "app_publish_time")
    private Date appPublishTime;
    /**
     * 是否在app端发布（0：否 1：是）
     */
    @Column(name = "app_publish_status")
    private Integer appPublishStatus;
    /**
     * 是否推荐（0：否，1：是）
     */
    @Column(name = "recommend_status")
    private Integer recommendStatus;
    /**
     * 推荐排序
     */
    @Column(name = "recommend_sort")
    private Integer recommendSort;
    /**
     * 是否置顶（0：否，1：是）
     */
    @Column(name = "stick_status")
    private Integer stickStatus;
    /**
     * 置顶排序
     */
    @Column(name = "stick_sort")
    private Integer stickSort;
    /**
     *是否允许评论（0：否 1：是）
     */
    @Column(name = "allow_comment")
    private Boolean allowComment;
    /**
     * 是否人工审核评论（0：否 1：是）
     */
    @Column(name = "manual_check_comment")
    private Boolean manualCheckComment;
    /**
     * 活动cmsId
     */
    @Column(name = "vote_ids")
    private String voteIds;
    /**
     * 聚焦cmsId
     */
    @Column(name = "raffle_ids")
    private String raffleIds;
    /**
     *广告Ids
     */
    @Column(name = "ad_ids")
    private String adIds;

    /**
     * 广告位Ids
     */
    @Column(name = "ad_take_up")
    private String adTakeUp;
    /**
     * 当前内容与CMS关联code(biz)
     */
    @Column(name = "code")
    private String code;
    /**
     * 排序号
     */
    @Column(name = "sort_order")
    private Integer sortOrder;
    /**
     * cms推送生成状态（1：在cms已成功生成，2：在cms生成失败）
     */
    @Column(name = "cms_push_status")
    private Integer cmsPushStatus;

    /**
     * Nullable Integer column content_tag; being a wrapper type it stays null when the column is
     * empty rather than turning into 0.
     */
    @Column(name = "content_tag")
    private Integer contentTag;
    /**
     * 数据来源类型（21：爬虫爬取数据，22：手动录入数据）
     */
    @Column(name = "third_type")
    private Integer thirdType;

    /**
     * 记录采集内容唯一标识
     */
    @Column(name = "infoid")
    private Long infoid;

    /**
     * 原创发布文章DIV样式
     */
    @Column(name = "styleType")
    private Integer styleType;
    /**
     * 微课有无习题
     */
    @Column(name = "is_study")
    private Integer isStudy;
    /**
     *微课习题分数
     */
    @Column(name = "score")
    private Integer score;
    /**
     *微课时长
     */
    @Column(name = "duration")
    private Integer duration;

    /**
     * Kept as text, not a number like most status columns here, so whatever string a caller sets
     * is stored as is.
     */
    @Column(name = "like_type")
    private String likeType;

    /**
     * push_status is a column of its own, separate from cms_push_status above; setting one never
     * changes the other.
     */
    @Column(name = "push_status")
    private Integer pushStatus;

    @Column(name = "edit")
    private String edit;

    @Column(name = "reporter")
    private String reporter;

    @Column(name = "author")
    private String author;

    @Column(name = "source")
    private String source;

    public String getEdit() {
        return edit;
    }

    public void setEdit(String edit) {
        this.edit = edit;
    }

    public String getReporter() {
        return reporter;
    }

    public void setReporter(String reporter) {
        this.reporter = reporter;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getLikeType() {
        return likeType;
    }

    public void setLikeType(String likeType) {
        this.likeType = likeType;
    }

    public Integer getFlashPicId() {
        return flashPicId;
    }

    public void setFlashPicId(Integer flashPicId) {
        this.flashPicId = flashPicId;
    }

    public Integer getContentTag() {
        return contentTag;
    }

    public void setContentTag(Integer contentTag) {
        this.contentTag = contentTag;
    }

    public Integer getChannelId() {
        return channelId;
    }

    public void setChannelId(Integer channelId) {
        this.channelId = channelId;
    }

    /**
     * Returns the copy-source id stored in content_id; it is a plain Integer column, so nothing in
     * this mapping ties it to an existing sv_content row.
     */
    public Integer getContentId() {
        return contentId;
    }

    public void setContentId(Integer contentId) {
        this.contentId = contentId;
    }

    public Integer getContentType() {
        return contentType;
    }

    public void setContentType(Integer contentType) {
        this.contentType = contentType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * Returns the comma-joined keywords as a single string, e.g. "sport,city"; splitting them into
     * separate keywords is left to the caller.
     */
    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public Integer getRecommendStatus() {
        return recommendStatus;
    }

    public void setRecommendStatus(Integer recommendStatus) {
        this.recommendStatus = recommendStatus;
    }

    public Integer getRecommendSort() {
        return recommendSort;
    }

    public void setRecommendSort(Integer recommendSort) {
        this.recommendSort = recommendSort;
    }

    public Integer getStickStatus() {
        return stickStatus;
    }

    public void setStickStatus(Integer stickStatus) {
        this.stickStatus = stickStatus;
    }

    public Integer getStickSort() {
        return stickSort;
    }

    public void setStickSort(Integer stickSort) {
        this.stickSort = stickSort;
    }

    /**
     * Boolean wrapper, so three states reach callers: true, false and null when never set;
     * unboxing a null into a boolean would throw a NullPointerException.
     */
    public Boolean getAllowComment() {
        return allowComment;
    }

    public void setAllowComment(Boolean allowComment) {
        this.allowComment = allowComment;
    }

    /**
     * Returns the ids as one string, not a list; the setter stores any text, so the format inside
     * depends on whoever writes it.
     */
    public String getVoteIds() {
        return voteIds;
    }

    public void setVoteIds(String voteIds) {
        this.voteIds = voteIds;
    }

    public String getRaffleIds() {
        return raffleIds;
    }

    public void setRaffleIds(String raffleIds) {
        this.raffleIds = raffleIds;
    }

    public String getAdIds() {
        return adIds;
    }

    public void setAdIds(String adIds) {
        this.adIds = adIds;
    }

    public String getAdTakeUp() {
        return adTakeUp;
    }

    public void setAdTakeUp(String adTakeUp) {
        this.adTakeUp = adTakeUp;
    }

    /**
     * Named get rather than is because the type is the Boolean wrapper; bean tools still see the
     * property as manualCheckComment.
     */
    public Boolean getManualCheckComment() { return manualCheckComment; }

    public void setManualCheckComment(Boolean manualCheckComment) {
        this.manualCheckComment = manualCheckComment;
    }

    /**
     * Type and time are separate fields: choosing 1 (timed) through setWapPublishType does not
     * fill wapPublishTime, and going back to 0 leaves an old time in place.
     */
    public Integer getWapPublishType() { return wapPublishType; }

    public void setWapPublishType(Integer wapPublishType) { this.wapPublishType = wapPublishType; }

    public Date getWapPublishTime() {
        return wapPublishTime;
    }

    /**
     * Stores the caller's Date reference itself, not a copy, so later changes to that Date object
     * also show up here.
     */
    public void setWapPublishTime(Date wapPublishTime) {
        this.wapPublishTime = wapPublishTime;
    }

    public Integer getWapPublishStatus() { return wapPublishStatus; }

    public void setWapPublishStatus(Integer wapPublishStatus) {
        this.wapPublishStatus = wapPublishStatus;
    }

    /**
     * The app type, time and status are independent of the wap ones, so content can be instant on
     * one platform and timed on the other.
     */
    public Integer getAppPublishType() { return appPublishType; }

    public void setAppPublishType(Integer appPublishType) {
        this.appPublishType = appPublishType;
    }

    public Date getAppPublishTime() {
        return appPublishTime;
    }

    public void setAppPublishTime(Date appPublishTime) {
        this.appPublishTime = appPublishTime;
    }

    public Integer getAppPublishStatus() { return appPublishStatus; }

    public void setAppPublishStatus(Integer appPublishStatus) {
        this.appPublishStatus = appPublishStatus;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Separate from recommendSort and stickSort; each ordering is read on its own and none is
     * derived from another.
     */
    public Integer getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * Null means no CMS result has been recorded, since nothing here sets a default; numbers other
     * than 1 and 2 pass through unchecked.
     */
    public Integer getCmsPushStatus() { return cmsPushStatus; }

    public void setCmsPushStatus(Integer cmsPushStatus) { this.cmsPushStatus = cmsPushStatus; }

    /**
     * Returns 21 or 22 as listed on the field, or null for rows where no source was recorded;
     * other numbers are not rejected.
     */
    public Integer getThirdType() { return thirdType; }

    public void setThirdType(Integer thirdType) { this.thirdType = thirdType; }

    /**
     * Long, not Integer like the other ids, so identifiers above 2,147,483,647 still fit.
     */
    public Long getInfoid() { return infoid; }

    public void setInfoid(Long infoid) {this.infoid = infoid; }

    public Integer getStyleType() { return styleType; }

    public void setStyleType(Integer styleType) { this.styleType = styleType; }

    /**
     * Micro-lesson flag; score and duration are stored independently, so a score stays set when
     * isStudy is changed.
     */
    public Integer getIsStudy() { return isStudy; }

    public void setIsStudy(Integer isStudy) { this.isStudy = isStudy; }

    public Integer getScore() {
        return score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public Integer getPushStatus() { return pushStatus; }

    public void setPushStatus(Integer pushStatus) { this.pushStatus = pushStatus; }
}
