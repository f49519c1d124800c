/*
 * Holds one donation record stored in sv_donation_log: the liveroom, anchor and member involved,
 * the amount and order number, the pay type and status, the payment identifiers kept in the weixin
 * and ali fields, and a settlement status. Every member is a plain field with a hand-written
 * getter and setter, so nothing is checked or computed here and every value may be null. Only
 * number is kept out of the table; JPA reads and writes all other fields with the entity.
 */
package com.ralralia.amc.model.liveroom;

import com.ralralia.amc.model.BaseEntity;

import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * @Description：打赏日志
 */
@Table(name="sv_donation_log")
@Entity
public class DonationLog extends BaseEntity{
	@Column(name="donation_title")
	private String donationTitle;
	@Column(name="liveroom_id")
   private Integer liveroomId;
   @Column(name="member_id")
   private Integer memberId;
   @Column(name="member_nickname")
   private String memberNickname;
   @Column(name="pay_type")
   private String payType;
   @Column(name="pay_status")
   private Integer payStatus;
   @Column(name="order_no")
   private String orderNo;
   private BigDecimal amount;
   @Column(name="trade_paytime")
   private Date tradePaytime;
   @Column(name="weixin_prepayid")
   private String weixinPrepayid;
   @Column(name="weixin_paytradeid")
   private String weixinPaytradeid;
   @Column(name="ali_paytradeid")
   private String aliPaytradeid;
   /**
    * columnDefinition makes schema generation create a text column, so long order info strings are
    * not held to the default varchar length.
    */
   @Column(name="ali_orderinfo", columnDefinition = "text")
   private String aliOrderinfo;
   /**
    * This field is also unannotated, so it maps to a column named code.
    */
   private String code;
   @Column(name="anchor_id")
   private Integer anchorId;
   @Column(name="anchor_live_id")
   private Integer anchorLiveId;
   @Column(name="anchor_live_name")
   private String anchorLiveName;
   @Column(name="settlement_status")
   private Integer settlementStatus;
   @Transient
   private Integer number;

   public Integer getLiveroomId() {
      return liveroomId;
   }

   public void setLiveroomId(Integer liveroomId) {
      this.liveroomId = liveroomId;
   }

   public Integer getMemberId() {
      return memberId;
   }

   public void setMemberId(Integer memberId) {
      this.memberId = memberId;
   }

   public String getMemberNickname() {
      return memberNickname;
   }

   public void setMemberNickname(String memberNickname) {
      this.memberNickname = memberNickname;
   }

   public String getPayType() {
      return payType;
   }

   public void setPayType(String payType) {
      this.payType = payType;
   }

   public Integer getPayStatus() {
      return payStatus;
   }

   public void setPayStatus(Integer payStatus) {
      this.payStatus = payStatus;
   }

   public BigDecimal getAmount() {
      return amount;
   }

   public void setAmount(BigDecimal amount) {
      this.amount = amount;
   }

   public Date getTradePaytime() {
      return tradePaytime;
   }

   public void setTradePaytime(Date tradePaytime) {
      this.tradePaytime = tradePaytime;
   }

   public String getWeixinPrepayid() {
      return weixinPrepayid;
   }

   public void setWeixinPrepayid(String weixinPrepayid) {
      this.weixinPrepayid = weixinPrepayid;
   }

   public String getAliPaytradeid() {
      return aliPaytradeid;
   }

   public void setAliPaytradeid(String aliPaytradeid) {
      this.aliPaytradeid = aliPaytradeid;
   }

   public String getAliOrderinfo() {
      return aliOrderinfo;
   }

   public void setAliOrderinfo(String aliOrderinfo) {
      this.aliOrderinfo = aliOrderinfo;
   }




	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDonationTitle() {
		return donationTitle;
	}

	public void setDonationTitle(String donationTitle) {
		this.donationTitle = donationTitle;
	}
	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getWeixinPaytradeid() {
		return weixinPaytradeid;
	}

	public void setWeixinPaytradeid(String weixinPaytradeid) {
		this.weixinPaytradeid = weixinPaytradeid;
	}

	public Integer getAnchorId() {
		return anchorId;
	}

	public void setAnchorId(Integer anchorId) {
		this.anchorId = anchorId;
	}

	public Integer getAnchorLiveId() {
		return anchorLiveId;
	}

	public void setAnchorLiveId(Integer anchorLiveId) {
		this.anchorLiveId = anchorLiveId;
	}

	public String getAnchorLiveName() {
		return anchorLiveName;
	}

	public void setAnchorLiveName(String anchorLiveName) {
		this.anchorLiveName = anchorLiveName;
	}

	public Integer getSettlementStatus() {
		return settlementStatus;
	}

	public void setSettlementStatus(Integer settlementStatus) {
		this.settlementStatus = settlementStatus;
	}
	@Transient
	public Integer getNumber() {
		return number;
	}

	public void setNumber(Integer number) {
		this.number = number;
	}


}
