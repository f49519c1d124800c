/*
 * Records one member's registration for an Activity as a row of sv_apply_member. The row holds a
 * snapshot of the applicant's name, phone and email, the registration and sign-in flags, audit
 * details and a registration code. Answers to the form's extension fields are a string map loaded
 * eagerly with the entity from sv_apply_member_ext_value, keyed by field_uuid. Lombok supplies the
 * remaining accessors and a no-arg constructor. The extension-map accessors, toString and the full
 * constructor are written by hand.
 */
package com.ralralia.amc.model.activity;

import com.ralralia.amc.model.BaseEntity;
import com.ralralia.amc.model.member.Member;

import java.util.Date;
import java.util.Map;

import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MapKeyColumn;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * 报名会员实体类
 */
@Entity
@Table(name = "sv_apply_member")
@Data
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
public class ApplyMember extends BaseEntity {

    /**
     * 当前会员报名参加的活动
     */
    @ManyToOne
    @JoinColumn(name = "activity_id")
    private Activity activity;

    /**
     * 申请人
     */
    @ManyToOne
    @JoinColumn(name = "member_id")
    private Member member;

    /**
     * 申请人姓名
     */
    @Column(name = "member_nick_name")
    private String memberNickName;

    /**
     * 申请人手机号
     */
    @Column(name = "member_phone")
    private String memberPhone;

    /**
     * 申请人邮箱
     */
    @Column(name = "email")
    private String email;

    /**
     * 报名状态
     */
    @Column(name = "status")
    private Boolean status;
    /**
     * 扩展信息
     */
    @ElementCollection(fetch = FetchType.EAGER)
    @CollectionTable(name = "sv_apply_member_ext_value", joinColumns = @JoinColumn(name = "apply_member_id"))
    @MapKeyColumn(name = "field_uuid")
    @Column(name = "field_value")
    private Map<String, String> extValue;

    /**
     * 扩展信息
     */
    public Map<String, String> getExtValue() {
        // Returns the entity's own map object rather than a copy, so a caller that puts or removes
        // entries changes this registration's extension values directly.
        return this.extValue;
    }

    /**
     * Replaces the whole collection with the caller's map reference, so later changes the caller
     * makes to that map are seen by this entity as well.
     */
    public void setExtValue(Map<String, String> extValue) {
        this.extValue = extValue;
    }

    /**
     * 签到状态，默认为false
     */
    @Column(name = "signed")
    private Boolean signed = false;

    /**
     * 未审核理由
     */
    @Column(name = "un_audit_reason")
    private String unAuditReason;

    /**
     * 报名审核时间
     */
    @Column(name = "apply_check_time")
    private Date applyCheckTime;

    /**
     * 报名审核人id
     */
    @Column(name = "check_member_id")
    private Integer checkMemberId;

    /**
     * 报名审核人姓名
     */
    @Column(name = "check_member_name")
    private String checkMemberName;

    /**
     * 报名审查人身份
     */
    @Column(name = "check_member_role")
    private Integer checkMemberRole;

    /**
     * 报名编号
     */
    @Column(name = "code")
    private String code;

    /**
     * BaseEntity's fields are left out. Activity and member are printed
     * through their own toString.
     */
    @Override
    public String toString() {
        // Each string field is wrapped in single quotes even when it is null, so a missing
        // nickname prints as memberNickName='null'. The eagerly loaded extValue map appears
        // through the map's own toString, for example {uuid-1=abc}.
        return new StringBuilder().append("ApplyMember{activity=").append(activity).append(", member=").append(member)
                .append(", memberNickName='").append(memberNickName).append('\'').append(", memberPhone='")
                .append(memberPhone).append('\'').append(", email='").append(email).append('\'').append(", status=")
                .append(status).append(", extValue=").append(extValue).append(", signed=").append(signed)
                .append(", unAuditReason='").append(unAuditReason).append('\'').append(", applyCheckTime=")
                .append(applyCheckTime).append(", checkMemberId=").append(checkMemberId).append(", checkMemberName='")
                .append(checkMemberName).append('\'').append(", checkMemberRole=").append(checkMemberRole)
                .append(", code='").append(code).append('\'').append('}').toString();
    }

    /**
     * Sets every field declared here. Inherited BaseEntity fields keep whatever BaseEntity's
     * no-arg constructor gives them, since only the implicit super() runs.
     */
    public ApplyMember(Activity activity, Member member, String memberNickName, String memberPhone,
                       String email, Boolean status, Map<String, String> extValue, Boolean signed,
                       String unAuditReason, Date applyCheckTime, Integer checkMemberId, String checkMemberName,
                       Integer checkMemberRole, String code) {
        this.activity = activity;
        this.member = member;
        this.memberNickName = memberNickName;
        this.memberPhone = memberPhone;
        this.email = email;
        this.status = status;
        // Keeps the given map reference itself, so the same sharing as with setExtValue applies.
        this.extValue = extValue;
        // Overrides the false default; passing null here leaves signed null instead of false.
        this.signed = signed;
        this.unAuditReason = unAuditReason;
        this.applyCheckTime = applyCheckTime;
        this.checkMemberId = checkMemberId;
        this.checkMemberName = checkMemberName;
        this.checkMemberRole = checkMemberRole;
        // The code is stored as given. Nothing here generates it or checks it for uniqueness.
        this.code = code;
    }
}
