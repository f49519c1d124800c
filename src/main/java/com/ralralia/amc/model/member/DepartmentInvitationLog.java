/*
 * Maps one row of the sv_department_invitation_log table as a JPA entity, holding the invited
 * member's id, nickname and mobile number together with a department invitation id and a code. It
 * has no logic beyond field accessors. Whatever columns BaseEntity declares are inherited, and the
 * persistence provider fills the fields below through their column mappings.
 */
package com.ralralia.amc.model.member;

import com.ralralia.amc.model.BaseEntity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Table(name = "sv_department_invitation_log")
@Entity
public class DepartmentInvitationLog extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Stored as a plain Integer rather than an entity relation, so loading this entity never
     * fetches the invitation itself; only the number is read and written.
     */
    @Column(name = "department_invitation_id")
    private Integer departmentInvitationId;

    @Column(name = "invite_member_id")
    private Integer inviteMemberId;

    @Column(name = "invite_member_nick_name")
    private String inviteMemberNickName;

    @Column(name = "invite_member_mobilephone")
    private String inviteMemberMobilephone;
    
    @Column(name = "code")
    private String code;

    public Integer getDepartmentInvitationId() {
        return departmentInvitationId;
    }

    public void setDepartmentInvitationId(Integer departmentInvitationId) {
        this.departmentInvitationId = departmentInvitationId;
    }

    public Integer getInviteMemberId() {
        return inviteMemberId;
    }

    public void setInviteMemberId(Integer inviteMemberId) {
        this.inviteMemberId = inviteMemberId;
    }

    public String getInviteMemberNickName() {
        return inviteMemberNickName;
    }

    public void setInviteMemberNickName(String inviteMemberNickName) {
        this.inviteMemberNickName = inviteMemberNickName;
    }

    public String getInviteMemberMobilephone() {
        return inviteMemberMobilephone;
    }

    public void setInviteMemberMobilephone(String inviteMemberMobilephone) {
        this.inviteMemberMobilephone = inviteMemberMobilephone;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

}
