/*
 * Pairs a comment id with a liveroom id on top of BaseEntity through plain accessors; it carries
 * no @Entity, @Table or @Column annotations of its own.
 */
package com.ralralia.amc.model.liveroom;

import com.ralralia.amc.model.BaseEntity;

public class LiveComment extends BaseEntity{
	private Integer commentId;
	private Integer liveroomId;

	
   public Integer getCommentId() {
		return commentId;
	}

	public void setCommentId(Integer commentId) {
		this.commentId = commentId;
	}

	public Integer getLiveroomId() {
		return liveroomId;
	}

	public void setLiveroomId(Integer liveroomId) {
		this.liveroomId = liveroomId;
	}

   
   
}
