/*
 * Maps one row of sv_member_log as a JPA entity recording an action by a member. It holds the
 * member relation, an object code and a content id for the action's target, descriptive content,
 * the score rule code applied, and the member's score and experience totals as stored with the
 * row, plus a unique code. It only carries data through getters and setters.
 */
package com.ralralia.amc.model.member;

import com.ralralia.amc.model.BaseEntity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Table(name = "sv_member_log")
@Entity
public class MemberLog extends BaseEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	@ManyToOne
    @JoinColumn(name="member_id")
    private Member member;//会员
	
	@Column(name = "object")
	private Integer object;	//行为对象
	
	@Column(name = "content")
	private String content;
	
	@Column(name = "content_id")
	private Integer contentId;	//行为ID
	
	@Column(name = "score_rule_code")
	private String scoreRuleCode;	//积分规则编码
	
	/**
	 * scoreTotal and experienceTotal hold whatever totals the caller copied in when writing the
	 * row. They are not recomputed from the member here, so later changes to the member leave
	 * older rows as they were.
	 */
	@Column(name = "score_total")
	private Integer scoreTotal;	//当前积分总数
	
	@Column(name = "experience_total")
	private Integer experienceTotal; //当前经验值总数
	
	/**
	 * The mapping declares no unique constraint on uniqueCode, so this class does not enforce its
	 * uniqueness.
	 */
	@Column(name = "unique_code")
	private String uniqueCode; //唯一编码
	
	public Member getMember() {
		return member;
	}
	public void setMember(Member member) {
		this.member = member;
	}
	public Integer getObject() {
		return object;
	}
	public void setObject(Integer object) {
		this.object = object;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public Integer getContentId() {
		return contentId;
	}
	public void setContentId(Integer contentId) {
		this.contentId = contentId;
	}
	public String getScoreRuleCode() {
		return scoreRuleCode;
	}
	public void setScoreRuleCode(String scoreRuleCode) {
		this.scoreRuleCode = scoreRuleCode;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public Integer getScoreTotal() {
		return scoreTotal;
	}
	public void setScoreTotal(Integer scoreTotal) {
		this.scoreTotal = scoreTotal;
	}
	public Integer getExperienceTotal() {
		return experienceTotal;
	}
	public void setExperienceTotal(Integer experienceTotal) {
		this.experienceTotal = experienceTotal;
	}
	public String getUniqueCode() {
		return uniqueCode;
	}
	public void setUniqueCode(String uniqueCode) {
		this.uniqueCode = uniqueCode;
	}
	
	
}
