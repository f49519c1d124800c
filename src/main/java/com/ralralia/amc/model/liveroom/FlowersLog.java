/*
 * Holds one flower gift purchase stored in sv_flowers_log: the flower's name, picture URL and unit
 * price, how many were bought, the liveroom, anchor and member involved, the charge type and
 * points, the order number, amount, pay type and status, the weixin and ali payment identifiers,
 * and a settlement status. Each member is a plain field with a hand-written getter and setter, so
 * no value is validated or derived and all of them may be null. Only number is excluded from
 * persistence.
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
 * @Description：鲜花日志
 */

@Table(name="sv_flowers_log")
@Entity
public class FlowersLog extends BaseEntity {
   @Column(name="flower_name")
   private String flowerName;
   @Column(name="flower_picurl")
   private String flowerPicUrl;
   /**
    * unitPrice, flowerNumber and amount are stored independently and nothing here multiplies them,
    * so a unit price of 2.50 with 4 flowers yields an amount of 10.00 only if the caller sets it.
    */
   @Column(name="unit_price")
   private BigDecimal unitPrice;
   @Column(name="flower_number")
   private Integer flowerNumber;///鲜花数量
   @Column(name="liveroom_id")
   private Integer liveroomId;
   @Column(name="member_id")
   private Integer memberId;
   @Column(name="member_nickname")
   private String memberNickname;
   /**
    * chargeType and points are Integer rather than int, so an unset value is stored as null, not
    * 0.
    */
   @Column(name="charge_type")
   private Integer chargeType;
   private Integer points;
   @Column(name="pay_type")
   private String payType;
   @Column(name="pay_status")
   private Integer payStatus;
   @Column(name="order_no")
   private String orderNo;
   /**
    * Like points this field is unannotated, so its column is amount; BigDecimal keeps the money
    * value exact.
    */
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
    * columnDefinition text makes schema generation create a text column instead of the default
    * varchar, which suits long order info strings.
    */
   @Column(name="ali_orderinfo", columnDefinition = "text")
   private String aliOrderinfo;
   private String code;
   @Column(name="anchor_id")
   private Integer anchorId;
   @Column(name="anchor_live_id")
   private Integer anchorLiveId;
   @Column(name="anchor_live_name")
   private String anchorLiveName;
   @Column(name="settlement_status")
   private Integer settlementStatus;
   /**
    * Not persisted: this field is never written and comes back null on every loaded entity until
    * setNumber assigns it.
    */
   @Transient
   private Integer number;



   /**
    * Accessors are not grouped by field; the setter for liveroomId sits further down, after the
    * accessors for the flower fields.
    */
   public Integer getLiveroomId() {
      return liveroomId;
   }

	public String getFlowerName() {
		return flowerName;
	}

	public void setFlowerName(String flowerName) {
		this.flowerName = flowerName;
	}

	public String getFlowerPicUrl() {
		return flowerPicUrl;
	}

	public void setFlowerPicUrl(String flowerPicUrl) {
		this.flowerPicUrl = flowerPicUrl;
	}

	public BigDecimal getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(BigDecimal unitPrice) {
		this.unitPrice = unitPrice;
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

   public Integer getChargeType() {
      return chargeType;
   }

   public void setChargeType(Integer chargeType) {
      this.chargeType = chargeType;
   }

   public Integer getPoints() {
      return points;
   }

   public void setPoints(Integer points) {
      this.points = points;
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
   public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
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

	public Integer getFlowerNumber() {
		return flowerNumber;
	}

	public void setFlowerNumber(Integer flowerNumber) {
		this.flowerNumber = flowerNumber;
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
