package com.ralralia.amc.model.spider;

import com.ralralia.amc.model.BaseEntity;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 栏目任务分类表
 */
@Table(name = "sv_spiderCategory_subscribe")
@Data
@EqualsAndHashCode(callSuper = true)
@AllArgsConstructor
@NoArgsConstructor
@Entity
public class SpiderCategorySubscribe extends BaseEntity {

    /**
     * 节点标识
     */
    @Column(name = "node_code")
    private String nodeCode;

    /**
     * 栏目Id
     */
    @Column(name = "category_id")
    private String categoryId;

    /**
     * 频道id
     */
    @Column(name = "channel_ids")
    private String channelIds;

    /**
     * 父级栏目id
     */
    @Column(name = "parent_ids")
    private String parentIds;




}
