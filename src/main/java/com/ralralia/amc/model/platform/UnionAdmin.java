package com.ralralia.amc.model.platform;

import com.ralralia.amc.model.BaseEntity;
import com.ralralia.amc.model.member.Member;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * 联盟管理员实体类: a union and the enterprise users (members) that belong to it.
 */
@Getter
@Setter
@Table(name = "sv_union_admin")
@Entity
public class UnionAdmin extends BaseEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	@Column(name = "login_name")
	private String loginName;

	@Column(name = "password")
	private String password;

	@Column(name = "nick_name")
	private String nickName;

	@Column(name = "active")
	private Boolean active;

	@Column(name = "start_date")
	private Date startDate;

	@Column(name = "end_date")
	private Date endDate;

	@Column(name = "msg_id")
	private String msgID;

	@Column(name = "msg_appkey")
	private String msgAPPKEY;

	@Column(name = "push_key")
	private String pushKey;

	@Column(name = "push_value")
	private String pushValue;

	/**
	 * The members whose union_admin_id points here. The union owns that column: saving it with a
	 * set links those members and unlinks the rest. Read after the loading session has closed,
	 * so loaded with the union.
	 */
	@OneToMany(fetch = FetchType.EAGER)
	@JoinColumn(name = "union_admin_id")
	private Set<Member> enterpriseUsers;
}
