/*
 * Stores each vote as a document in the MongoDB vote_log collection. Titles and nicknames are held
 * next to their ids, so a log entry can be read without loading the activity, the entry or either
 * member.
 */
package com.ralralia.amc.model.activity;

import java.util.Date;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 点赞（投票）记录，存于 MongoDB 的 vote_log 集合
 */
@Document(collection = "vote_log")
@Data
@NoArgsConstructor
public class VoteLog {

    /**
     * Spring Data MongoDB generates this String id when it is null on insert.
     */
    @Id
    private String id;

    private Date creationTime;

    private Integer activityId;

    private String activityName;

    /** 被点赞的参选作品 */
    private Integer applyFormId;

    /** 一次投给多个作品时的作品id，逗号分隔 */
    private String applyFormIds;

    private Integer applyFormModelId;

    private String applyTitle;

    private String applyProfile;

    /** 参选会员 */
    private Integer memberId;

    /**
     * Nickname of the entry's member, kept beside memberId.
     */
    private String memberNickName;

    /** 投票会员 */
    private Integer voteMemberUserId;

    /**
     * Nickname of the voter, kept beside voteMemberUserId.
     */
    private String voteMemberNickname;

    /** 投票来源 */
    private Integer voteSource;

    /** 1 H5，2 客户端 */
    private Integer voteSourceType;

    /** 2 一次投给多个作品 */
    private Integer type;

    /** 机构编码 */
    private String code;
}
