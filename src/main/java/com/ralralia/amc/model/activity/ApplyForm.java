/*
 * Maps a row of sv_apply_form: a member's application to an activity, built from an apply form
 * model, with its audit status, time and reviewer, vote count, sort order and code.
 * Extension-field answers are loaded eagerly from sv_apply_form_ext_value into a map keyed by
 * field UUID, the same rows AFExtValue maps one at a time. Equality and hashCode cover
 * BaseEntity's fields and every field here, the map included.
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

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Entity
@Table(name = "sv_apply_form")
@Data
@EqualsAndHashCode(callSuper = true)
@ToString
@AllArgsConstructor
@NoArgsConstructor
public class ApplyForm extends BaseEntity {

    @ManyToOne
    @JoinColumn(name = "activity_id")
    private Activity activity;

    @ManyToOne
    @JoinColumn(name = "member_id")
    private Member member;

    @ManyToOne
    @JoinColumn(name = "apply_form_model_id")
    private ApplyFormModel applyFormModel;

    /**
     * Kept as plain columns beside the member relation, so they hold what was written when the
     * form was saved.
     */
    @Column(name = "member_nickname")
    private String memberNickName;

    @Column(name = "member_phone")
    private String memberPhone;

    @Column(name = "title")
    private String title;

    @Column(name = "apply_check_status")
    private Integer applyCheckStatus;

    @Column(name = "apply_check_time")
    private Date applyCheckTime;

    @Column(name = "vote_number")
    private Integer voteNumber;

    /**
     * 扩展字段的值，按字段 UUID 存于 sv_apply_form_ext_value
     */
    @ElementCollection(fetch = FetchType.EAGER)
    @CollectionTable(name = "sv_apply_form_ext_value", joinColumns = @JoinColumn(name = "apply_form_id"))
    @MapKeyColumn(name = "field_uuid")
    @Column(name = "field_value")
    private Map<String, String> extValue;

    @Column(name = "profile_id")
    private Integer profileId;

    @Column(name = "un_audit_reason")
    private String unAuditReason;

    /**
     * The reviewer is stored as id, name and role columns, not as a relation to Member.
     */
    @Column(name = "check_member_id")
    private Integer checkMemberId;

    @Column(name = "check_member_name")
    private String checkMemberName;

    @Column(name = "check_member_role")
    private Integer checkMemberRole;

    @Column(name = "sort")
    private Integer sort;

    @Column(name = "code")
    private String code;

    public Map<String, String> getExtValue() {
        return extValue;
    }

    public Map<String, String> setExtValue(Map<String, String> extValue) {
        this.extValue = extValue;
        return extValue;
    }
}
