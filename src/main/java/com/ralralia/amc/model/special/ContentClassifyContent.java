package com.ralralia.amc.model.special;

import com.ralralia.amc.model.BaseEntity;
import com.ralralia.amc.model.ballot.Ballot;
import com.ralralia.amc.model.drawRaffle.DrawRaffle;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.NonNull;

/**
 * 专题内容实体类
 */
@Data
@EqualsAndHashCode(callSuper = true)
@Entity
@Table(name = "sv_content_classify_content")
@AllArgsConstructor
@NoArgsConstructor
public class ContentClassifyContent extends BaseEntity {
	/**
	 * 排序
	 */
	@Column(name = "sort")
	private Integer sort;

	/**
	 * 是否推荐 0否1是
	 */
	@Column(name = "recommend")
	private Integer recommend;

	/**
	 * 推荐排序
	 */
	@Column(name = "recommend_sort")
	private Integer recommendSort;

	/**
	 * 是否头条 0否1是
	 */
	@Column(name = "top")
	private Integer top;

	/**
	 * 头条排序
	 */
	@Column(name = "top_sort")
	private Integer topSort;

	/**
	 * 是否允许评论 0否 1是
	 */
	@Column(name = "allow_comment")
	private Integer allowComment;

	/**
	 * 投票标志 0无 1有
	 */
	@Column(name = "vote_topic_flag")
	private Integer voteTopicFlag;

	/**
	 * 关联的投票
	 */
	@ManyToOne
	@JoinColumn(name = "ballot_id")
	private Ballot ballot;

	/**
	 * 抽奖标志 0无 1有
	 */
	@Column(name = "draw_raffle_flag")
	private Integer drawRaffleFlag;

	/**
	 * 关联的抽奖
	 */
	@ManyToOne
	@JoinColumn(name = "draw_raffle_id")
	private DrawRaffle drawRaffle;

	/**
	 * 占位广告标志
	 */
	@Column(name = "placeholder_ad_flag")
	private Integer placeholderAdFlag;

	/**
	 * 占位广告ids
	 */
	@Column(name = "ad_ids")
	private String adIds;

	/**
	 * 占位的广告
	 */
	@Column(name = "ad_take_up")
	private String adTakeUp;

	/**
	 * 无线发布类型
	 */
	@Column(name = "wap_publish_type")
	private Integer wapPublishType;

	/**
	 * 无线计划发布时间
	 */
	@Column(name = "wap_publish_time")
	private Date wapPublishTime;

	/**
	 * 无线发布状态
	 */
	@Column(name = "wap_publish_status")
	private Integer wapPublishStatus;

	/**
	 * 应用发布类型
	 */
	@Column(name = "app_publish_type")
	private Integer appPublishType;

	/**
	 * 应用计划发布时间
	 */
	@Column(name = "app_publish_time")
	private Date appPublishTime;

	/**
	 * 应用发布状态
	 */
	@Column(name = "app_publish_status")
	private Integer appPublishStatus;

	/**
	 * 评论人工审核标志 0否 1是
	 */
	@Column(name = "comment_manual_check")
	private Integer commentManualCheck;

	/**
	 * 专题
	 */
	@ManyToOne
	@JoinColumn(name = "special_id")
	@NonNull
	private Special special;

	/**
	 * 内容和专题关联
	 */
	@OneToOne
	@JoinColumn(name = "content_classify_id")
	private ContentClassify contentClassify;

	/**
	 * 内容表id
	 */
	@Column(name = "content_id")
    private Integer contentId;
	
	/**
	 * 内容类型
	 */
	@Column(name = "content_type")
	private Integer	contentType;
	
	/**
	 * 内容标题
	 */
	@Column(name = "title")
	private String	title;

	/**
	 * 关键词
	 */
	@Column(name = "keyword")
	private String	keyWord;

	/**
	 * 第三方使用的类型
	 */
	@Column(name = "third_type")
	private Integer thirdType;

	/**
	 * 样式类型
	 */
	@Column(name = "styleType")
	private Integer styleType;
	/**
	 * 喜欢类型
	 */
	@Column(name = "like_type")
	private String likeType;
	/**
	 * 编辑
	 */
	@Column(name = "edit")
	private String	edit;

	/**
	 * 记者
	 */
	@Column(name = "reporter")
	private String  reporter;
	/**
	 * 作者
	 */
	@Column(name = "author")
	private String	author;
	
	/**
	 * 文章来源
	 */
	@Column(name = "source")
	private String	source;
}
