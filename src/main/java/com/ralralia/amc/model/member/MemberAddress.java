/*
 * Maps one address row of sv_member_address, owned by a Member loaded eagerly through member_id;
 * Lombok adds only accessors.
 */
package com.ralralia.amc.model.member;

import com.ralralia.amc.model.BaseEntity;
import com.ralralia.amc.model.member.Member;
import java.io.Serializable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Entity
@Table(name = "sv_member_address")
public class MemberAddress extends BaseEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	@ManyToOne
	@JoinColumn(name = "member_id")
	private Member member;
	@Column(name = "nice")
	private String nice;	// 收货人
	/**
	 * A String, so leading zeros and separators are kept as entered.
	 */
	@Column(name = "phone")
	private String phone;
	@Column(name = "province")
	private String province;
	@Column(name = "city")
	private String city;
	@Column(name = "county")
	private String county;
	@Column(name = "address")
	private String address;
	@Column(name = "postcode")
	private String postcode;
	/**
	 * A per-row flag; this entity does not stop a member from having several rows with the value
	 * 1.
	 */
	@Column(name = "is_default_address")
	private Integer isDefaultAddress;	// 1默认地址
	@Column(name = "type")
	private Integer type;
}
