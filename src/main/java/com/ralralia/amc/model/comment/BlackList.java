/*
 * Maps sv_black_list, an entry naming a member who is barred from commenting within an enterprise,
 * along with a user id.
 */
package com.ralralia.amc.model.comment;

import com.ralralia.amc.model.BaseEntity;
import com.ralralia.amc.model.member.Member;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * 评论黑名单
 */
@Table(name = "sv_black_list")
@Entity
@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
public class BlackList extends BaseEntity {

	/**
	 * Being many-to-one, this link loads the Member together with the entry by default.
	 */
	@ManyToOne
	@JoinColumn(name = "member_id")
	private Member member;

	/**
	 * userId is a plain integer stored separately from the member relation.
	 */
	@Column(name = "user_id")
	private Integer userId;

	/** 企业id */
	@Column(name = "node_id")
	private String nodeId;
}
