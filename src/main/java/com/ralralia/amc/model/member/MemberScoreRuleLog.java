/*
 * Records one score event per row of sv_member_score_rule_log: which member gained or lost how
 * many points and experience under which rule code, the running totals after it, and the content
 * it concerns. The two String fields marked @Transient are never stored; they carry display forms
 * of the score and total that callers fill in themselves.
 */
package com.ralralia.amc.model.member;

import com.ralralia.amc.model.BaseEntity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

import lombok.Getter;
import lombok.Setter;

/**
 * Lombok generates only getters and setters here, so no equals, hashCode, toString or all-args
 * constructor is added, unlike the sibling entities.
 */
@Table(name = "sv_member_score_rule_log")
@Entity
@Getter
@Setter
public class MemberScoreRuleLog extends BaseEntity implements Serializable{

	/**
	 * Declared explicitly so the serialized form keeps the same identifier when fields are added.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 用户ID
	 */
	@Column(name="member_id")
	private Integer memberId;

	/**
	 * 昵称
	 */
	@Column(name="nick_name")
	private String nickName;

	/**
	 * 手机号
	 */
	@Column(name="mobilephone")
	private String mobilephone;
	
	/**
     * 等级名称
     */
    @Column(name="grade_name")
    private String gradeName;
    
	/**
	 * 积分获取行为名称
	 */
	@Column(name="member_score_rule_content")
	private String memberScoreRuleContent;

	/**
	 * 分值
	 */
	@Column(name="score")
	private Integer score;

	/**
	 * 总积分
	 */
	@Column(name="score_total")
	private Integer scoreTotal;
	
	/**
     * 经验
     */
    @Column(name="experience")
    private Integer experience;

    /**
     * 总经验
     */
    @Column(name="experience_total")
    private Integer experienceTotal;

	/**
	 * 积分规则编码
	 */
	@Column(name="score_rule_code")
	private String scoreRuleCode;
	
	/**
	 * 积分规则来源编码
	 */
	@Column(name="source_code")
	private String sourceCode;

	/**
	 * 对应内容的id(对应咨询id)
	 */
	@Column(name="content_id")
	private Integer contentId;

	/**
	 * 文章类型，对应字典表
	 */
	@Column(name="content_type")
	private Integer contentType;

	/**
	 * 内容的名称
	 */
	@Column(name="content_name")
	private String contentName;

	/**
	 * 日期编号 类似于1 2 3 ========= n(+前判断) 判断是否递增
	 */
	@Column(name="current_day")
	private Long currentDay;

	/**
	 * 前台展示分值
	 */
	@Transient
	private String scoreString;

	/**
	 * 前台展示总积分
	 */
	@Transient
	private String scoreTotalString;
}
