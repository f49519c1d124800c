/*
 * JPA entity mapped to table sv_virtual, one row per exchange record. Lombok generates the
 * getters, setters, both constructors, and equals/hashCode, which also take in the BaseEntity
 * fields.
 */
package com.ralralia.amc.model.virtual;

import com.ralralia.amc.model.BaseEntity;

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
 * Description: 虚拟币兑换记录表
 * </p>
 *
 */
@Data
@EqualsAndHashCode(callSuper = true)
@AllArgsConstructor
@NoArgsConstructor
@Table(name="sv_virtual")
@Entity
public class Virtual extends BaseEntity {

	/**
	 * The member is stored as a raw integer id, not a JPA relationship, so nothing here loads the
	 * referenced member row or checks that it exists.
	 */
	@Column(name = "member_id")
	private Integer memberId;
	/*兑换数量*/
	@Column(name = "ex_quantity")
	private Integer exQuantity;
	/*兑换时间*/	
	@Column(name = "exchange_time")
	private Date exchangeTime;
	/*兑换消耗总积分*/
	@Column(name = "consume_score")
	private Integer consumeScore;
	/*兑换取货点*/
	@Column(name = "node_code")
	private String nodeCode;
	/*组合id*/
	@Column(name = "assemble_id")
	private Integer assembleId;
}
