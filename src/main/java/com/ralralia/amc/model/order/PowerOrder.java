/*
 * JPA entity mapped to table sv_power_order that records a member's purchase of a power package:
 * payment details, a validity window, and paired quota and usage counters. Lombok generates
 * accessors, constructors, and equals/hashCode, which also compare the BaseEntity fields.
 */
package com.ralralia.amc.model.order;

import com.ralralia.amc.model.BaseEntity;

import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

@Data
@EqualsAndHashCode(callSuper = true)
@AllArgsConstructor
@NoArgsConstructor
@Table(name = "sv_power_order")
@Entity
public class PowerOrder extends BaseEntity{
  @Column(name = "order_no")
  private String orderNo;

  @Column(name = "member_id")
  private Integer memberId;

  @Column(name = "member_name")
  private String memberName;

  @Column(name = "power_id")
  private Integer powerId;

  @Column(name = "power_name")
  private String powerName;

  @Column(name = "pay_time")
  private Date payTime;

  /**
   * BigDecimal keeps the fee exact instead of rounding it as a double would.
   */
  @Column(name = "total_fee")
  private BigDecimal totalFee;

  /**
   * A wrapper Boolean, so the column can load as null as well as true or false.
   */
  @Column(name = "pay_status")
  private Boolean payStatus;

  @Column(name = "pay_type")
  private Integer payType;

  @Column(name = "third_trade_no")
  private String thirdTradeNo;

  @Column(name = "start_date")
  private Date startDate;

  @Column(name = "end_date")
  private Date endDate;

  /**
   * Each total field pairs with a use field, giving a limit and the amount consumed against it.
   */
  @Column(name = "flow_total")
  private Long flowTotal;

  @Column(name = "flow_use")
  private Long flowUse;

  @Column(name = "storage_total")
  private Long storageTotal;

  @Column(name = "storage_use")
  private Long storageUse;

  /**
   * Many orders can reference the same Invoice row through the invoice_id foreign key.
   */
  @ManyToOne
  @JoinColumn(name = "invoice_id")
  private Invoice invoice;

  @Column(name="invoice_status")
  private Integer invoiceStatus;

  @Column(name = "activity_count")
  private Integer activityCount;

  @Column(name = "activity_use_count")
  private Integer activityUseCount;

  @Column(name = "liveroom_count")
  private Integer liveroomCount;

  @Column(name = "liveroom_use_count")
  private Integer liveroomUseCount;
}
