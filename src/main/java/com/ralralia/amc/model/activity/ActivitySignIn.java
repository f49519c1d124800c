/*
 * Records a sign-in as a row of sv_activity_sign_in. It joins the row to an activity and a member,
 * and keeps the phone and the time that were given.
 */
package com.ralralia.amc.model.activity;

import com.ralralia.amc.model.BaseEntity;
import com.ralralia.amc.model.member.Member;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * 活动签到（sv_activity_sign_in）
 */
@Entity
@Table(name = "sv_activity_sign_in")
@Data
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
public class ActivitySignIn extends BaseEntity {

    /**
     * Many sign-ins can point at one activity, and JPA loads that activity along with the row by
     * default.
     */
    @ManyToOne
    @JoinColumn(name = "activity_id")
    private Activity activity;

    /**
     * The member is a relation, while the phone is a separate column beside it.
     */
    @ManyToOne
    @JoinColumn(name = "member_id")
    private Member member;

    /** 签到手机号 */
    @Column(name = "phone")
    private String phone;

    /** 签到时间 */
    @Column(name = "sign_time")
    private Date signTime;
}
