/*
 * Plain data object for one search document, with no persistence annotations; Lombok @Data
 * supplies accessors, equals and hashCode over every field, so two documents are equal only when
 * all fields match.
 */
package com.ralralia.amc.model.elasticSearch;

import java.util.Date;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 搜索索引中的一条稿件文档（Elasticsearch），由稿件或专题内容生成。
 * fid是文档id：普通稿件c_稿件id_栏目id，专题专栏稿件s_专题内容id_栏目id。
 */
@Data
@NoArgsConstructor
public class AmcContent {

    /**
     * Example: a normal item with id 12 in channel 5 gives c_12_5 with fromFlag 0; a special item
     * placed in channels 3 and 7 gives two documents, s_id_3 and s_id_7, each with fromFlag 1.
     */
    private String fid;
    private Integer id;
    private Integer contentId;
    private Integer contentType;
    private Integer channelId;
    private String channelName;
    private Integer channelType;
    /** 专题专栏稿件所在栏目的json数组，逐个生成文档 */
    private String channelArrayStr;
    private String code;
    private String title;
    private String subtitle;
    private String keyword;
    private String tags;
    private String sponsors;
    private Integer contentTag;
    private Integer recommendStatus;
    private Integer stickStatus;
    private Integer sortOrder;
    private Integer styleType;
    private Integer flashPicId;
    private Integer cmsPushStatus;
    private String shareUrl;
    /** 0 普通稿件，1 专题专栏稿件 */
    private Integer fromFlag;
    private Integer isUsed;
    private Integer specialAppPubStatus;
    private Integer appPublishStatus;
    private Date appPublishedTime;
    private Integer appPublishedType;
    private Integer wapPublishStatus;
    private Date wapPublishedTime;
    private Integer wapPublishedType;
    private Date createdTime;
    private Date modifiedTime;
    private Integer reporterFreId;
    private String reporterFreName;
}
