/*
 * JPA entity for sv_member_vote holding one member's replies to one vote, keyed by plain integer
 * ids rather than mapped relationships. Lombok builds the accessors, both constructors, toString,
 * and equals/hashCode that include the BaseEntity fields.
 */
package com.ralralia.amc.model.voteTopic;

import com.ralralia.amc.model.BaseEntity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Setter
@Getter
@EqualsAndHashCode(callSuper=true)
@ToString
@Entity
@AllArgsConstructor
@NoArgsConstructor
@Table(name="sv_member_vote") 
public class MemberVote extends BaseEntity implements Serializable{
	private static final long serialVersionUID = 1L;
	@Column(name="member_id")
	private Integer memberId;/*前台用户ID*/
	@Column(name="vote_id")
	private Integer voteId;/*投票活动ID*/
	/**
	 * Each reply is a free-form string, and this class imposes no format on it.
	 */
	@Column(name="answer_reply")
	private String answerReply;/*回答问题的答案*/
	@Column(name="blanks_reply")
	private String blanksReply;/*填空题回答*/
	@Column(name="choice_reply")
	private String choiceReply;/*选择题回答*/
}
