/*
 * Maps a row of sv_invitation_log as a standalone JPA entity that pairs one member with another
 * through their ids, nicknames and mobile numbers, plus a score and a source code string. Unlike
 * the sibling entities it does not extend BaseEntity, so it declares its own generated key and
 * creation time. Callers fill it through the setters and hand it to the persistence layer; nothing
 * here validates or links the fields.
 */
package com.ralralia.amc.model.member;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Table(name = "sv_invitation_log")
@Entity
public class InvitationLog implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * With IDENTITY generation the database assigns the key during insert, so id is null on a new
     * instance unless setId is called, and it is filled in once the row is persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Integer id;

    /**
     * Nothing in this class sets creationTime, so it stays null unless a caller assigns it before
     * saving.
     */
    @Column(name = "creation_time")
    private Date creationTime;

    @Column(name = "member_id")
    private Integer memberId;

    @Column(name = "nick_name")
    private String nickName;

    @Column(name = "mobilephone")
    private String mobilephone;

    /**
     * Member ids here are plain Integer columns, not relations, so the nickname and mobile copies
     * are stored as given and are not refreshed when a member's record changes.
     */
    @Column(name = "invite_member_id")
    private Integer inviteMemberId;

    @Column(name = "invite_member_nick_name")
    private String inviteMemberNickName;

    @Column(name = "invite_member_mobilephone")
    private String inviteMemberMobilephone;

    @Column(name = "score")
    private Integer score;
    
    @Column(name = "source_code")
    private String sourceCode;
    
    public Integer getMemberId() {
        return memberId;
    }

    public void setMemberId(Integer memberId) {
        this.memberId = memberId;
    }

    public Integer getInviteMemberId() {
        return inviteMemberId;
    }

    public void setInviteMemberId(Integer inviteMemberId) {
        this.inviteMemberId = inviteMemberId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public Integer getScore() {
        return score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Date getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(Date creationTime) {
        this.creationTime = creationTime;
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

    public String getMobilephone() {
        return mobilephone;
    }

    public void setMobilephone(String mobilephone) {
        this.mobilephone = mobilephone;
    }

    public String getSourceCode() {
        return sourceCode;
    }

    public void setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
    }
    
}
