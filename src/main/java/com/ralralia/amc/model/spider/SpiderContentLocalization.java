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
 * 抓取内容本地化处理
 */
@Table(name = "sv_spiderContent_localization")
@Data
@EqualsAndHashCode(callSuper = true)
@AllArgsConstructor
@NoArgsConstructor
@Entity
public class SpiderContentLocalization extends BaseEntity {


    /**
     * 抓取信息所属节点标识
     */
    @Column(name = "node_code")
    private String nodeCode;
    /**
     * 内容ID
     */
    @Column(name = "spider_content_id")
    private Integer spiderContentId;

    /**
     * 抓取标题
     */
    @Column(name = "spider_content_title")
    private String spiderContentTitle;

    /**
     * 抓取来源
     */
    @Column(name = "spider_content_source")
    private String spiderContentSource;

    /**
     * 本地化处理ID
     */
    @Column(name = "manager_id")
    private Integer managerId;

    /**
     * 本地化处理名
     */
    @Column(name = "manager_name")
    private String managerName;

    /**
     * 频道类型
     */
    @Column(name = "channel_type")
    private Integer channelType;

    /**
     * 频道id
     */
    @Column(name = "channel_ids")
    private String channelIds;

    /**
     * 频道名称
     */
    @Column(name = "channel_titles")
    private String channelTitles;





}
