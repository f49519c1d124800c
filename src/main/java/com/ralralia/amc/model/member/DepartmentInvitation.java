/*
 * Maps one department invitation row of sv_department_invitation; Lombok generates only getters
 * and setters, so equality is whatever BaseEntity or Object defines.
 */
package com.ralralia.amc.model.member;

import com.ralralia.amc.model.BaseEntity;
import java.io.Serializable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Entity
@Table(name = "sv_department_invitation")
public class DepartmentInvitation extends BaseEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	@Column(name = "code")
	private String code;	// 企业唯一标识
	@Column(name = "department_name")
	private String departmentName;
	@Column(name = "contact_name")
	private String contactName;
	@Column(name = "mobilephone")
	private String mobilephone;
	@Column(name = "invitation_code")
	private String invitationCode;
	/**
	 * Starts at 0 on new instances so counting up needs no null check, but a row loaded with a
	 * NULL column still sets it to null.
	 */
	@Column(name = "invitation_number")
	private Integer invitationNumber = 0;	// 邀请人数
	@Transient
	private Integer number;	// 列表序号
}
