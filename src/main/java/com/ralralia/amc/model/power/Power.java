/*
 * JPA entity mapped to the sv_power table that describes one permission package. Each row holds
 * its name and type, initial flow and storage, a JSON string of granted permissions, a price,
 * support and status flags, a validity period and bonus counts. Lombok generates the accessors,
 * equals/hashCode, and both constructors.
 */
package com.ralralia.amc.model.power;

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
 * Equality and hashCode also include BaseEntity's fields. The all-args constructor takes only this
 * class's fields, in declaration order, so reordering fields changes its parameters. The flags and
 * counts are boxed Integers, so they may be null, and nothing here checks their 0/1 or 1/2 ranges.
 */
@Table(name = "sv_power")
@Entity
@Data
@EqualsAndHashCode(callSuper = true)
@AllArgsConstructor
@NoArgsConstructor
public class Power extends BaseEntity {
    /**
     * 权限套餐名称
     */
    @Column(name = "name")
    private String name;
    /**
     * 权限套餐类型
     * 1.微辅导、2.微调研、3.微直播、4.微传播
     */
    @Column(name = "type")
    private Integer type;
    /**
     * 说明说明(简介)
     */
    @Column(name = "instruction")
    private String instruction;
    /**
     * 初始流量
     */
    @Column(name = "flow")
    private Integer flow;
    /**
     * 初始存储空间
     */
    @Column(name = "storage")
    private Integer storage;
    /**
     * json格式的对应权限
     */
    @Column(name = "power_json")
    private String powerJson;
    /**
     * 权限套餐价格（元）
     */
    @Column(name = "price")
    private BigDecimal price;
    /**
     * 运营支持，0：不支持，1：支持
     */
    @Column(name = "operation_support")
    private Integer operationSupport;
    /**
     * 开发支持，0：不支持，1：支持
     */
    @Column(name = "development_support")
    private Integer developmentSupport;
    /**
     * 是否是默认套餐：0不是，1是。
     */
    @Column(name = "is_default")
    private Integer isDefault;
    /**
     * 是否是开立状态0不是，1是。
     */
    @Column(name = "is_open")
    private Integer isOpen;
    /**
     * 开始时间，半年或者一年的开始时间
     */
    @Column(name = "start_date")
    private Date startDate;
    /**
     * 结束时间
     */
    @Column(name = "end_date")
    private Date endDate;
    /**
     * 赠送活动数量
     */
    @Column(name = "activity_count")
    private Integer activityCount;
    /**
     * 赠送直播间数量
     */
    @Column(name = "liveroom_count")
    private Integer liveroomCount;
    /**
     * 时长（年）
     */
    @Column(name = "duration")
    private Integer duration;
    /**
     * 周期类型：1 半年，2 一年
     */
    @Column(name = "period_type")
    private Integer periodType;
}
