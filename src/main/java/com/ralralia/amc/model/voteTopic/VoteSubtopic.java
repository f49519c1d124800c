/*
 * Maps one sub-question of a vote topic to table sv_vote_subtopic: its title, answer type and
 * choice flags, an ordering priority, the owning VoteTopic, and the options and replies attached
 * to it. The hand-written accessors take the place of the ones Lombok's @Data would generate.
 * Equality and hash code add these fields to BaseEntity's.
 */
package com.ralralia.amc.model.voteTopic;

import com.ralralia.amc.model.BaseEntity;

import java.io.Serializable;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * 投票子题目实体
 */
@Entity
@Table(name = "sv_vote_subtopic")
@Data
@ToString
@EqualsAndHashCode(callSuper = true)
public class VoteSubtopic extends BaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	/** 题目 */
	@Column(name = "title")
	private String title;
	
	/** 1-表示 标签类型，2-表示文本类型 */
	@Column(name = "subtopic_type")
	private Integer subtopicType;
	
	/** 0-表示单选，1-表示复选 */
	@Column(name = "is_multiselect")
	private int isMultiselect;
	
	/** 0-表示不支持，1-表示支持 */
    @Column(name = "support_picture")
    private int supportPicture;
    
    /** 优先级*/
    @Column(name = "priority")
    private Integer priority;
    
    /** 所属的投票主题*/
    @ManyToOne
    @JoinColumn(name = "votetopic_id")
    private VoteTopic voteTopic;
    
    /** 投票选项*/
    @OneToMany
    @JoinColumn(name = "voteSubtopic_id")
    private Set<VoteItem> voteItems;
    
    /** 回复*/
    @OneToMany
    @JoinColumn(name = "voteSubtopic_id")
    private Set<VoteReplyAnswer> voteReplyAnswer;

	public Set<VoteReplyAnswer> getVoteReplyAnswer() {
		return voteReplyAnswer;
	}

	public void setVoteReplyAnswer(Set<VoteReplyAnswer> voteReplyAnswer) {
		this.voteReplyAnswer = voteReplyAnswer;
	}

	/**
	 * Options are linked the same way as replies, through voteSubtopic_id on the option rows.
	 */
	public Set<VoteItem> getVoteItems() {
		return voteItems;
	}

	public void setVoteItems(Set<VoteItem> voteItems) {
		this.voteItems = voteItems;
	}

	/**
	 * This is the owning side of the link to VoteTopic, so setting it decides the votetopic_id
	 * written to this subtopic's row.
	 */
	public VoteTopic getVoteTopic() {
		return voteTopic;
	}

	public void setVoteTopic(VoteTopic voteTopic) {
		this.voteTopic = voteTopic;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Integer getSubtopicType() {
		return subtopicType;
	}

	public void setSubtopicType(Integer subtopicType) {
		this.subtopicType = subtopicType;
	}

	/**
	 * Returns the raw flag, 0 for single choice and 1 for multiple choice. As a primitive int it
	 * reads 0 when it has never been set.
	 */
	public int getIsMultiselect() {
		return isMultiselect;
	}

	public void setIsMultiselect(int isMultiselect) {
		this.isMultiselect = isMultiselect;
	}

	public int getSupportPicture() {
		return supportPicture;
	}

	public void setSupportPicture(int supportPicture) {
		this.supportPicture = supportPicture;
	}

	public Integer getPriority() {
		return priority;
	}

	public void setPriority(Integer priority) {
		this.priority = priority;
	}
	
	
	
	
	
	/**
	 * JPA needs this no-arg constructor to create the entity when it loads rows.
	 */
	public VoteSubtopic() {
		super();
	}
    
	

	/**
	 * Assigns each argument as given, with no checks and no copying. The caller's sets become the
	 * entity's collections.
	 */
	public VoteSubtopic(String title, Integer subtopicType, int isMultiselect, int supportPicture, Integer priority,
			VoteTopic voteTopic, Set<VoteItem> voteItems, Set<VoteReplyAnswer> voteReplyAnswer) {
		super();
		this.title = title;
		this.subtopicType = subtopicType;
		this.isMultiselect = isMultiselect;
		this.supportPicture = supportPicture;
		this.priority = priority;
		this.voteTopic = voteTopic;
		this.voteItems = voteItems;
		this.voteReplyAnswer = voteReplyAnswer;
	}
	
}
