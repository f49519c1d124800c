/*
 * JPA entity for sv_vote_reply_answer that stores one text reply tied to a parent VoteSubtopic.
 * Lombok generates the accessors and both constructors, and the all-args constructor takes
 * subReply and then voteSubtopic, in field order.
 */
package com.ralralia.amc.model.voteTopic;

import com.ralralia.amc.model.BaseEntity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Setter
@Getter
@EqualsAndHashCode(callSuper=true, exclude="voteSubtopic")
@ToString(exclude="voteSubtopic")
@Entity
@AllArgsConstructor
@NoArgsConstructor
@Table(name="sv_vote_reply_answer") 
public class VoteReplyAnswer extends BaseEntity implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * No length or nullability is declared, so the persistence provider's defaults apply.
	 */
	@Column(name="sub_reply")
	private String subReply;/*回复内容*/
	/**
	 * Each answer belongs to one VoteSubtopic through voteSubtopic_id. Generated toString,
	 * equals and hashCode leave this reference out.
	 */
	@ManyToOne
    @JoinColumn(name = "voteSubtopic_id")
	private VoteSubtopic voteSubtopic;/*所属问题*/
}
