/*
 * JPA entity for table sv_withdraw, one row per withdrawal record, with Lombok-generated
 * accessors, constructors, and equals/hashCode that include the BaseEntity fields. The withdrawn
 * amount is a BigDecimal, so decimal values map exactly, while the consumed count stays an
 * Integer.
 */
package com.ralralia.amc.model.virtual;

import com.ralralia.amc.model.BaseEntity;

import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * 
 * <p>
 * Description: 虚拟币提现记录表
 * </p>
 *
 */
@Data
@EqualsAndHashCode(callSuper = true)
@AllArgsConstructor
@NoArgsConstructor
@Table(name="sv_withdraw")
@Entity
public class Withdraw extends BaseEntity {

	/**
	 * The member is kept as a raw integer id rather than a mapped relationship.
	 */
	@Column(name = "member_id")
	private Integer memberId;
	/*提现金额*/
	@Column(name = "dw_amount")
	private BigDecimal dwAmount;
	/*提现时间*/	
	@Column(name = "withdraw_time")
	private Date withdrawTime;
	/*兑换消耗总虚拟币*/
	@Column(name = "consume_virtual")
	private Integer consumeVirtual;
	/*提现取货点*/
	@Column(name = "node_code")
	private String nodeCode;
	/*提现支付宝*/
	@Column(name = "alipay_id")
	private String alipayId;
	/*提现流水号*/
	@Column(name = "withdraw_no")
	private String withdrawNo;
}
