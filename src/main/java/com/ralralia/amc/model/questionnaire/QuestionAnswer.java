/*
 * JPA entity for the sv_question_answer table that records one member's answer to a questionnaire.
 * It links many-to-one to a Questionnaire, a Member and a Mainbody, and stores the answer value,
 * an optional score and copied member contact and organization details.
 */
package com.ralralia.amc.model.questionnaire;

import com.ralralia.amc.model.BaseEntity;
import com.ralralia.amc.model.member.Member;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

@Entity
@Table(name = "sv_question_answer")
@Data
@EqualsAndHashCode(callSuper = true)
@AllArgsConstructor
@NoArgsConstructor
public class QuestionAnswer extends BaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	
	@ManyToOne
	@JoinColumn(name = "questionnaire_id")
	private Questionnaire questionnaire;
	
	/**
	 * The member relation and memberId share the member_id column. Only the relation writes it, so
	 * memberId is read-only and shows the column value as loaded, not one set through setMember
	 * before saving.
	 */
	@ManyToOne
	@JoinColumn(name = "member_id")
	private Member member;

	/** 同 member_id 列，供按会员id查询与统计 */
	@Column(name = "member_id", insertable = false, updatable = false)
	private Integer memberId;
	
	@Column(name = "subject_value")
	private String subjectValue;
	
	@ManyToOne
	@JoinColumn(name = "mainbody_id")
	private Mainbody mainbody;
	
	/**
	 * 360测评分数
	 */
	@Column(name = "score")
	private Integer score;
	/**
	 * 参与人员姓名
	 */
	@Column(name = "member_name")
	private String memberName;
	
	@Column(name = "member_phone")
	private String memberPhone;
	
	@Column(name = "organization")
	private String organization;
	
	@Column(name = "department")
	private String department;
	
	@Column(name = "organization_code")
	private String organizationCode;
	
	@Column(name = "subjectTemporaryId")
	private Integer subjectTemporaryId;
}
