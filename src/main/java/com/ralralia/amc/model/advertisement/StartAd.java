/*
 * Maps one row of the sv_st_advertisement table to a JPA entity extending BaseEntity, with Lombok
 * generating accessors, both constructors, toString, and equals and hashCode that also call the
 * superclass.
 */
package com.ralralia.amc.model.advertisement;

import com.ralralia.amc.model.BaseEntity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * The all-arguments constructor takes these fields in declaration order, so moving or adding a
 * field changes its parameter list for every caller that builds the entity positionally.
 */
@Table(name  = "sv_st_advertisement")
@Entity
@Data
@AllArgsConstructor
@ToString
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
public class StartAd extends BaseEntity {

    @Column(name = "title")
    private String title;

    /**
     * Boolean rather than boolean, so a NULL column loads as null instead of false; the Integer
     * fields below behave the same way.
     */
    @Column(name = "state")
    private Boolean state;

    @Column(name = "node_user_id")
    private Integer nodeUserId;

    @Column(name = "node_user_nick_name")
    private String nodeUserNickName;

    @Column(name = "code")
    private String code;

    @Column(name = "remark")
    private String remark;

    @Column(name = "union_id")
    private Integer unionId;

    @Column(name = "column_name")
    private String columnName;


    @Column(name = "play_count")
    private Integer playCount;

    @Column(name = "publish_status")
    private Integer publishStatus;

    @Column(name = "publish_time")
    private Date publishTime;

    @Column(name = "ad_type")
    private Integer adType;
    @Column(name = "area_code")
    private String areaCode;

    @Column(name = "ad_module")
    private Integer adModule;

    @Column(name = "sort_num")
    private Integer sortNum;

    @Column(name = "province")
    private Integer province;

    @Column(name = "city")
    private Integer city;

    @Column(name = "county")
    private Integer county;

}
