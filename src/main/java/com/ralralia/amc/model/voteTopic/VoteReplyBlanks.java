/*
 * JPA entity for sv_vote_reply_blanks, one fill-in reply attached to a VoteItem through
 * voteItem_id. Lombok generates the accessors, constructors, toString, and equals/hashCode, which
 * include the BaseEntity fields.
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
@EqualsAndHashCode(callSuper=true)
@ToString
@Entity
@AllArgsConstructor
@NoArgsConstructor
@Table(name="sv_vote_reply_blanks") 
public class VoteReplyBlanks extends BaseEntity implements Serializable{
	private static final long serialVersionUID = 1L;
	@Column(name="item_reply")
	private String itemReply;/*填空题回复*/
	/**
	 * Unlike VoteReplyAnswer, the generated toString and equals/hashCode here include this parent
	 * reference.
	 */
	@ManyToOne
    @JoinColumn(name = "voteItem_id")
	private VoteItem voteItem;/*填空题*/
	
}
