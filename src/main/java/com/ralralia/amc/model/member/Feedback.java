/*
 * Maps one feedback row of sv_feedback: the sender is a plain member id rather than a mapped
 * Member, so loading feedback loads no member.
 */
package com.ralralia.amc.model.member;

import com.ralralia.amc.model.BaseEntity;
import java.io.Serializable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Entity
@Table(name = "sv_feedback")
public class Feedback extends BaseEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	@Column(name = "member_id")
	private Integer memberId;
	@Column(name = "feedback_content")
	private String feedbackContent;
}
