/*
 * JPA entity for sv_vote_item: one option that points to a parent VoteTopic and a VoteSubtopic,
 * and holds the fill-in replies stored in sv_vote_reply_blanks. Every field already has a
 * hand-written getter and setter, so the class-level Lombok @Getter/@Setter generate nothing,
 * because Lombok skips methods that already exist. No equals, hashCode or toString is defined, so
 * comparison falls back to Object identity.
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

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
@Table(name="sv_vote_item") 
@Entity
public class VoteItem extends BaseEntity implements Serializable{
	private static final long serialVersionUID = 1L;
	@Column(name="title")
	private String title;/*活动主题*/
	/**
	 * This is a primitive int, so a new instance starts at 0 and a NULL column value cannot be
	 * held.
	 */
	@Column(name="vote_count")
	private int voteCount;/*所获票数*/
	@Column(name="priority")
	private Integer priority;/*优先级*/
	@Column(name="resource_id")
	private Integer resourceId;/*启动页图片ID*/
	@Column(name="resource_url")
	private String resourceUrl;/*启动页图片地址*/
	/**
	 * Unlike voteCount this is a nullable Integer, so an unset flag stays null.
	 */
	@Column(name="is_default")
	private Integer isDefault;/*是否默认选中0=非默认，1=默认*/
	
	/**
	 * Both parent references use the JPA default for ManyToOne, which loads them eagerly together
	 * with the item.
	 */
	@ManyToOne
    @JoinColumn(name = "votetopic_id")
	private VoteTopic voteTopic;//所属投票主题
	@ManyToOne
    @JoinColumn(name = "voteSubtopic_id")
	private VoteSubtopic voteSubtopic;//所属问题
	/**
	 * The foreign key voteItem_id lives in sv_vote_reply_blanks, and VoteReplyBlanks.voteItem maps
	 * that same column from its side.
	 */
	@OneToMany
	@JoinColumn(name = "voteItem_id")
	private Set<VoteReplyBlanks> voteReplyBlanks;/*填空题回复*/

	public Set<VoteReplyBlanks> getVoteReplyBlanks() {
		return voteReplyBlanks;
	}

	public void setVoteReplyBlanks(Set<VoteReplyBlanks> voteReplyBlanks) {
		this.voteReplyBlanks = voteReplyBlanks;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getVoteCount() {
		return voteCount;
	}

	public void setVoteCount(int voteCount) {
		this.voteCount = voteCount;
	}

	public Integer getPriority() {
		return priority;
	}

	public void setPriority(Integer priority) {
		this.priority = priority;
	}

	public Integer getResourceId() {
		return resourceId;
	}

	public void setResourceId(Integer resourceId) {
		this.resourceId = resourceId;
	}

	public VoteTopic getVoteTopic() {
		return voteTopic;
	}

	public void setVoteTopic(VoteTopic voteTopic) {
		this.voteTopic = voteTopic;
	}

	public VoteSubtopic getVoteSubtopic() {
		return voteSubtopic;
	}

	public void setVoteSubtopic(VoteSubtopic voteSubtopic) {
		this.voteSubtopic = voteSubtopic;
	}

    public String getResourceUrl() {
        return resourceUrl;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    public Integer getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(Integer isDefault) {
        this.isDefault = isDefault;
    }

}
