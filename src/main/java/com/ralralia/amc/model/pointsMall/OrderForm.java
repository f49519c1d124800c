/*
 * Maps one points-mall order row of sv_order_form, holding the buyer as a plain member id and the
 * merchant as a Member loaded eagerly through merchant_id. Lombok @Data generates accessors plus
 * equals and hashCode over these fields and BaseEntity's, and @AllArgsConstructor takes only this
 * class's fields in declaration order, so moving a field reorders its parameters and can silently
 * swap same-typed arguments.
 */
package com.ralralia.amc.model.pointsMall;

import com.ralralia.amc.model.BaseEntity;
import com.ralralia.amc.model.member.Member;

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

/**
 * 积分商城的订单
 */
@Entity
@Data
@Table(name = "sv_order_form")
@AllArgsConstructor
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
public class OrderForm extends BaseEntity {

    /** 订单编号 */
    @Column(name = "serial_number")
    private String serialNumber;

    /** 所属企业code */
    @Column(name = "enterprise_code")
    private String enterpriseCode;

    /** 下单会员id */
    @Column(name = "member_id")
    private Integer memberId;

    /** 商户 */
    @ManyToOne
    @JoinColumn(name = "merchant_id")
    private Member merchant;

    /**
     * A plain id, not a mapped relation; commodityName and commodityPrice are columns of the order
     * itself, so later changes to the commodity's row do not alter them.
     */
    @Column(name = "commodity_id")
    private Integer commodityId;

    @Column(name = "commodity_name")
    private String commodityName;

    /** 商品单价（积分） */
    @Column(name = "commodity_price")
    private Integer commodityPrice;

    /** 商品类型：1实物，2虚拟 */
    @Column(name = "commodity_type")
    private Integer commodityType;

    /**
     * No total is stored; price 50 with number 3 gives 150 points, computed wherever it is needed.
     */
    @Column(name = "commodity_number")
    private Integer commodityNumber;

    /** 收货方式：1自提，2快递 */
    @Column(name = "delivery_type")
    private Integer deliveryType;

    /** 发货时间类型：1任何时间，2仅工作日，3仅周末 */
    @Column(name = "send_type")
    private Integer sendType;

    /** 自提的兑换码 */
    @Column(name = "authentication_code")
    private String authenticationCode;

    @Column(name = "pick_up_address")
    private String pickUpAddress;

    @Column(name = "delivery_province")
    private String deliveryProvince;

    @Column(name = "delivery_city")
    private String deliveryCity;

    @Column(name = "delivery_country")
    private String deliveryCountry;

    @Column(name = "delivery_address")
    private String deliveryAddress;

    @Column(name = "zip_code")
    private Integer zipCode;

    @Column(name = "link_man")
    private String linkMan;

    @Column(name = "phone_number")
    private String phoneNumber;

    /** 订单状态：1待发货，2待兑换，3已发货，4已兑换，5已取消 */
    @Column(name = "status")
    private Integer status;

    @Column(name = "express_name")
    private String expressName;

    @Column(name = "express_serial_number")
    private String expressSerialNumber;

    @Column(name = "delivery_time")
    private Date deliveryTime;

    @Column(name = "exchange_time")
    private Date exchangeTime;

    /** 办理兑换或发货的人 */
    @Column(name = "exchange_member")
    private String exchangeMember;

    /**
     * Kept beside exchangeMember as separate columns; nothing here keeps the name in step with the
     * id.
     */
    @Column(name = "exchange_member_id")
    private Integer exchangeMemberId;
}
