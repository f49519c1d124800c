/*
 * Stores one member sign-in per row of sv_member_sign, linking to the Member through the member_id
 * join column and keeping the sign-in time as a plain string.
 */
package com.ralralia.amc.model.member;

import com.ralralia.amc.model.BaseEntity;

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

@Table(name = "sv_member_sign")
@Entity
@Data
@AllArgsConstructor
@NoArgsConstructor
@EqualsAndHashCode(callSuper=true)
public class MemberSign extends BaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * 会员
	 */
	@ManyToOne
	@JoinColumn(name = "member_id")
	private Member member;
	
	/**
	 * 签到时间
	 */
	@Column(name="sign_time")
	private String signTime;


}
