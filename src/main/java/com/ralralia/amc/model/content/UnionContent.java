/*
 * JPA entity for the sv_union_content table: one content item's placement under a union channel.
 * It has recommend and sticky flags with their own sort values, and separate publish type, time
 * and status for the wap and app targets. Each row refers to a Content through the content_id
 * column.
 */
package com.ralralia.amc.model.content;

import com.ralralia.amc.model.BaseEntity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * Lombok's equals and hashCode also call BaseEntity's versions because callSuper is true. The
 * all-args constructor takes only the fields declared in this class, in declaration order.
 */
@Table(name = "sv_union_content")
@Entity
@Data
@EqualsAndHashCode(callSuper = true)
@AllArgsConstructor
@NoArgsConstructor
public class UnionContent extends BaseEntity{

    //栏目ID
    @Column(name = "channel_id")
    private Integer channelId;
    /**
     * This is a plain integer column, not a mapped relation, so loading it joins nothing.
     */
    @Column(name = "unionadmin_id")
    private Integer unionAdminId;
    //1:设置推荐,0:不推荐
    @Column(name = "union_recommended")
    private Integer unionRecommended;
    //推荐排序
    @Column(name = "union_recommend_sort")
    private Integer unionRecommendSort;
    //1:置顶文章,0:未置顶
    @Column(name = "union_sticky")
    private Integer unionSticky;
    //置顶顺序
    @Column(name = "union_stick_sort")
    private Integer unionStickSort;
    //1:新闻,2:图片库
    @Column(name = "wap_publish_type")
    private Integer wapPublishType;
    //发布时间
    @Column(name = "wap_publish_time")
    private Date wapPublishTime;
    //发布状态:1已发布,0-未发布
    @Column(name = "wap_publish_status")
    private Integer wapPublishStatus;
    //1:新闻,2:图片库
    @Column(name = "app_publish_type")
    private Integer appPublishType;
    //发布时间
    @Column(name = "app_publish_time")
    private Date appPublishTime;
    //发布状态:1已发布,0-未发布
    @Column(name = "app_publish_status")
    private Integer appPublishStatus;

    /**
     * Many union rows may point to the same Content. With no fetch type given, JPA loads it
     * eagerly with this entity.
     */
    @ManyToOne
    @JoinColumn(name = "content_id")
    private Content content;


}
