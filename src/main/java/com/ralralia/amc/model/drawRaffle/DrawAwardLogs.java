/*
 * Maps one row of table sv_draw_award_logs as a JPA entity, holding a raffle draw record for a
 * member. Each row carries draw, winning and prize-collection timestamps, integer result and flag
 * columns, an award id and a code string, and links to a DrawRaffle, an ImmediatelyDrawDaytime and
 * a Member through three foreign-key columns. equals and hashCode first fold in the BaseEntity
 * result and then all eleven fields declared here, in the same order. toString lists the same
 * eleven fields.
 */
package com.ralralia.amc.model.drawRaffle;

import com.ralralia.amc.model.BaseEntity;
import com.ralralia.amc.model.member.Member;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * JPA builds instances through the no-argument constructor at the end of the class, then fills the
 * fields from the mapped columns.
 */
@Entity
@Table(name = "sv_draw_award_logs")
public class DrawAwardLogs extends BaseEntity {

    @Column(name = "draw_time")
    private Date drawTime;/* 获得奖券的时间 */

    @Column(name = "winning_time")
    private Date winningTime;/* 中奖日期 */

    /**
     * drawResult, awardId, acceptAwardFlag and freeFlag are Integer rather than int, so a NULL
     * column loads as null instead of failing or becoming zero.
     */
    @Column(name = "draw_result")
    private Integer drawResult;/* 抽奖的结果 */

    @Column(name = "award_id")
    private Integer awardId;/* 中奖的id */

    @Column(name = "accept_award_flag")
    private Integer acceptAwardFlag;/* 是否兑奖*/

    @ManyToOne
    @JoinColumn(name = "draw_raffle_id")
    private DrawRaffle drawRaffle;

    @Column(name = "free_flag")
    private Integer freeFlag;/*是否免费*/

    /**
     * The immediately_draw_daytime_id column links the log to its slot, with the same eager
     * default as the other two relations.
     */
    @ManyToOne
    @JoinColumn(name = "immediately_draw_daytime_id")
    private ImmediatelyDrawDaytime immediatelyDrawDaytime;

    /**
     * The member_id foreign key ties each log to one Member, while one member can own many logs.
     */
    @ManyToOne
    @JoinColumn(name = "member_id")
    private Member member;

    @Column(name = "accept_prize_time")
    private Date acceptPrizeTime;/*领取时间*/

    @Column(name = "code")
    private String code;/* 兑奖券 */

    

    /**
     * Getters return the stored Date references directly, so a caller that mutates a returned Date
     * changes this entity's state as well.
     */
    public Date getDrawTime() {
		return drawTime;
	}




	public Date getWinningTime() {
        return winningTime;
    }

    public Integer getDrawResult() {
        return drawResult;
    }

    public Integer getAwardId() {
        return awardId;
    }

    public Integer getAcceptAwardFlag() {
        return acceptAwardFlag;
    }

    public DrawRaffle getDrawRaffle() {
        return drawRaffle;
    }


    public Member getMember() {
        return member;
    }

    public ImmediatelyDrawDaytime getImmediatelyDrawDaytime() {
        return immediatelyDrawDaytime;
    }

    public Integer getFreeFlag() {
        return freeFlag;
    }

    public Date getAcceptPrizeTime() {
        return acceptPrizeTime;
    }



	public String getCode() {
		return code;
	}




	/**
	 * Setters store arguments as given, with no null or range check; nulls are accepted and later
	 * persisted as NULL columns.
	 */
	public void setDrawTime(Date drawTime) {
		this.drawTime = drawTime;
	}




	public void setWinningTime(Date winningTime) {
        this.winningTime = winningTime;
    }

    public void setDrawResult(Integer drawResult) {
        this.drawResult = drawResult;
    }

    public void setAwardId(Integer awardId) {
        this.awardId = awardId;
    }

    public void setAcceptAwardFlag(Integer acceptAwardFlag) {
        this.acceptAwardFlag = acceptAwardFlag;
    }

    public void setDrawRaffle(DrawRaffle drawRaffle) {
        this.drawRaffle = drawRaffle;
    }



    public void setMember(Member member) {
        this.member = member;
    }

    public void setImmediatelyDrawDaytime(ImmediatelyDrawDaytime immediatelyDrawDaytime) {
        this.immediatelyDrawDaytime = immediatelyDrawDaytime;
    }

    public void setFreeFlag(Integer freeFlag) {
        this.freeFlag = freeFlag;
    }

    public void setAcceptPrizeTime(Date acceptPrizeTime) {
        this.acceptPrizeTime = acceptPrizeTime;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Checks run in a fixed order: identity, type, the symmetric canEqual test, the superclass
     * fields, and then each field here. The first mismatch returns false.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof DrawAwardLogs)) return false;
        final DrawAwardLogs other = (DrawAwardLogs) o;
        // Calling canEqual on the other object keeps the check symmetric, so a subclass that
        // narrows canEqual is never equal to a plain DrawAwardLogs.
        if (!other.canEqual((Object) this)) return false;
        // Equality also requires the BaseEntity part to match, so two logs with identical fields
        // here can still differ through the superclass.
        if (!super.equals(o)) return false;
        final Object this$drawTime = this.getDrawTime();
        final Object other$drawTime = other.getDrawTime();
        // The null-safe test treats two nulls as equal and one null as unequal; this pattern
        // repeats for each field below.
        if (this$drawTime == null ? other$drawTime != null : !this$drawTime.equals(other$drawTime)) return false;
        final Object this$winningTime = this.getWinningTime();
        final Object other$winningTime = other.getWinningTime();
        if (this$winningTime == null ? other$winningTime != null : !this$winningTime.equals(other$winningTime)) return false;
        final Object this$drawResult = this.getDrawResult();
        final Object other$drawResult = other.getDrawResult();
        if (this$drawResult == null ? other$drawResult != null : !this$drawResult.equals(other$drawResult)) return false;
        final Object this$awardId = this.getAwardId();
        final Object other$awardId = other.getAwardId();
        if (this$awardId == null ? other$awardId != null : !this$awardId.equals(other$awardId)) return false;
        final Object this$acceptAwardFlag = this.getAcceptAwardFlag();
        final Object other$acceptAwardFlag = other.getAcceptAwardFlag();
        if (this$acceptAwardFlag == null ? other$acceptAwardFlag != null : !this$acceptAwardFlag.equals(other$acceptAwardFlag))
            return false;
        // Related entities are compared through their own equals methods, so the result and cost
        // of this method also depend on DrawRaffle, Member and ImmediatelyDrawDaytime.
        final Object this$drawRaffle = this.getDrawRaffle();
        final Object other$drawRaffle = other.getDrawRaffle();
        if (this$drawRaffle == null ? other$drawRaffle != null : !this$drawRaffle.equals(other$drawRaffle)) return false;
        final Object this$member = this.getMember();
        final Object other$member = other.getMember();
        if (this$member == null ? other$member != null : !this$member.equals(other$member)) return false;
        final Object this$immediatelyDrawDaytime = this.getImmediatelyDrawDaytime();
        final Object other$immediatelyDrawDaytime = other.getImmediatelyDrawDaytime();
        if (this$immediatelyDrawDaytime == null ? other$immediatelyDrawDaytime != null : !this$immediatelyDrawDaytime.equals(other$immediatelyDrawDaytime))
            return false;
        final Object this$freeFlag = this.getFreeFlag();
        final Object other$freeFlag = other.getFreeFlag();
        if (this$freeFlag == null ? other$freeFlag != null : !this$freeFlag.equals(other$freeFlag)) return false;
        final Object this$acceptPrizeTime = this.getAcceptPrizeTime();
        final Object other$acceptPrizeTime = other.getAcceptPrizeTime();
        if (this$acceptPrizeTime == null ? other$acceptPrizeTime != null : !this$acceptPrizeTime.equals(other$acceptPrizeTime))
            return false;
        final Object this$code = this.getCode();
        final Object other$code = other.getCode();
        if (this$code == null ? other$code != null : !this$code.equals(other$code)) return false;
        return true;
    }


    /**
     * Subclasses that add state should override this, so that their instances are not equal to a
     * base DrawAwardLogs.
     */
    @Override
    protected boolean canEqual(final Object other) {
        return other instanceof DrawAwardLogs;
    }


    /**
     * Starting from the superclass hash, each field multiplies the running value by 59 and then
     * adds the field's hash, or 43 when the field is null. For example, with a superclass hash of
     * 1 and a null drawTime, the first step gives 1*59+43=102. Overflow wraps silently. Because
     * every field feeds the hash, changing any field after storing the object in a hash-based
     * collection makes it unfindable there.
     */
    public int hashCode() {
        final int PRIME = 59;
        int result = super.hashCode();
        final Object $drawTime = this.getDrawTime();
        result = result * PRIME + ($drawTime == null ? 43 : $drawTime.hashCode());
        final Object $winningTime = this.getWinningTime();
        result = result * PRIME + ($winningTime == null ? 43 : $winningTime.hashCode());
        final Object $drawResult = this.getDrawResult();
        result = result * PRIME + ($drawResult == null ? 43 : $drawResult.hashCode());
        final Object $awardId = this.getAwardId();
        result = result * PRIME + ($awardId == null ? 43 : $awardId.hashCode());
        final Object $acceptAwardFlag = this.getAcceptAwardFlag();
        result = result * PRIME + ($acceptAwardFlag == null ? 43 : $acceptAwardFlag.hashCode());
        final Object $drawRaffle = this.getDrawRaffle();
        result = result * PRIME + ($drawRaffle == null ? 43 : $drawRaffle.hashCode());
        final Object $member = this.getMember();
        result = result * PRIME + ($member == null ? 43 : $member.hashCode());
        final Object $immediatelyDrawDaytime = this.getImmediatelyDrawDaytime();
        result = result * PRIME + ($immediatelyDrawDaytime == null ? 43 : $immediatelyDrawDaytime.hashCode());
        final Object $freeFlag = this.getFreeFlag();
        result = result * PRIME + ($freeFlag == null ? 43 : $freeFlag.hashCode());
        final Object $acceptPrizeTime = this.getAcceptPrizeTime();
        result = result * PRIME + ($acceptPrizeTime == null ? 43 : $acceptPrizeTime.hashCode());
        final Object $code = this.getCode();
        result = result * PRIME + ($code == null ? 43 : $code.hashCode());
        return result;
    }

    /**
     * The string embeds the toString output of the three related entities but none of the
     * BaseEntity fields.
     */
    public String toString() {
        return "DrawAwardLogs(drawTime=" + this.getDrawTime() + ", winningTime=" + this.getWinningTime() + ", drawResult=" + this.getDrawResult() + ", awardId=" + this.getAwardId() + ", acceptAwardFlag=" + this.getAcceptAwardFlag() + ", drawRaffle=" + this.getDrawRaffle()  + ", member=" + this.getMember() + ", immediatelyDrawDaytime=" + this.getImmediatelyDrawDaytime() + ", freeFlag=" + this.getFreeFlag() + ", acceptPrizeTime=" + this.getAcceptPrizeTime() + ", code=" + this.getCode() + ")";
    }




    /**
     * Argument order differs from declaration order: member and immediatelyDrawDaytime come before
     * freeFlag here. Positional callers must follow this signature. The implicit super() runs
     * first, and no argument is checked.
     */
    public DrawAwardLogs(Date drawTime, Date winningTime, Integer drawResult, Integer awardId, Integer acceptAwardFlag, DrawRaffle drawRaffle, Member member, ImmediatelyDrawDaytime immediatelyDrawDaytime, Integer freeFlag, Date acceptPrizeTime, String code) {
        this.drawTime = drawTime;
        this.winningTime = winningTime;
        this.drawResult = drawResult;
        this.awardId = awardId;
        this.acceptAwardFlag = acceptAwardFlag;
        this.drawRaffle = drawRaffle;
        this.member = member;
        this.immediatelyDrawDaytime = immediatelyDrawDaytime;
        this.freeFlag = freeFlag;
        this.acceptPrizeTime = acceptPrizeTime;
        this.code = code;
    }

	public DrawAwardLogs() {
		super();
	}
    
}
