package com.ralralia.amc.model.activity;

import com.ralralia.amc.model.BaseEntity;
import com.ralralia.amc.model.member.Member;

import java.util.Date;
import java.util.Map;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * Lombok's toString, equals and hashCode read extValue through getExtValue, so calling any of them
 * writes the three default entries into the map.
 */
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
     * Not persisted. It must be given through setExtValue before getExtValue runs, since the
     * getter writes into this same map.
     */
    @Transient
    private Map<String,String> extValue;

    @Column(name = "profile_id")
    private Integer profileId;

    @Column(name = "un_audit_reason")
    private String unAuditReason;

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

    // Fills the map with the default values of a fresh AFExtValue before returning it
    public Map<String, String> getExtValue() {
        AFExtValue afExtValue = new AFExtValue();
        Integer applyFormId = afExtValue.getApplyFormId();
        String  saf = applyFormId.toString();
        // Each call replaces whatever is stored under these three keys, while other keys are left
        // in place.
        extValue.put("applyFormId",saf);
        extValue.put("fieldUuid",afExtValue.getFieldUuid());
        extValue.put("fieldValue",afExtValue.getFieldValue());
        return extValue;
    }

    /**
     * Lombok generates no setter because this name exists. The caller's map is kept by reference,
     * not copied.
     */
    public Map<String, String> setExtValue(Map<String, String> extValue) {
        this.extValue = extValue;
        return extValue;
    }
}
