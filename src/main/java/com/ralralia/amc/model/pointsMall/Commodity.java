/*
 * Maps a points-mall item to the sv_commodity table as a JPA entity, and inherits whatever shared
 * columns BaseEntity declares. Each field is bound to a column by an explicit name, so renaming a
 * field does not change the schema. Two fields are many-to-one links, joined through the cate_id
 * and merchant_id foreign keys. Lombok generates the constructors and toString, and its equals and
 * hashCode take in BaseEntity's state because callSuper is true.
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

//物品实体类

@Entity
@Data
@Table(name = "sv_commodity")
@AllArgsConstructor
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
public class Commodity extends BaseEntity {

    /**
     * Lombok does not generate an accessor whose name already exists, so these hand-written
     * getters and setters are the ones in use, and any change made to them takes effect directly.
     */
    public String getCommodityName() {
        return commodityName;
    }

    /**
     * Numeric fields use wrapper types, so an unset column comes back as null, and unboxing it
     * into an int throws NullPointerException.
     */
    public Integer getPrice() {
        return price;
    }

    public Integer getTotal() {
        return total;
    }

    public Integer getRemain() {
        return remain;
    }

    public Integer getDeliveryType() {
        return deliveryType;
    }

    public String getDeliveryProvince() {
        return deliveryProvince;
    }

    public String getDeliveryCity() {
        return deliveryCity;
    }

    public String getDeliveryCountry() {
        return deliveryCountry;
    }

    public String getDeliveryAddress() {
        return deliveryAddress;
    }

    public Float getLongitude() {
        return longitude;
    }

    public Float getLatitude() {
        return latitude;
    }

    public String getDiscription() {
        return discription;
    }

    public String getPicture() {
        return picture;
    }

    public String getDetail() {
        return detail;
    }

    public String getCode() {
        return code;
    }

    public CommodityCategory getCate() {
        return cate;
    }

    public Member getMerchant() {
        return merchant;
    }

    public Integer getRecommend() {
        return recommend;
    }

    public Integer getPublish() {
        return publish;
    }

    public Date getPublishTime() {
        return publishTime;
    }

    public Integer getCommodityType() {
        return commodityType;
    }

    /**
     * The Is prefix makes the property name isRestriction, which matches the field name rather
     * than the bare restriction.
     */
    public Boolean getIsRestriction() {
        return isRestriction;
    }

    public Integer getRestrictionTime() {
        return restrictionTime;
    }

    public Integer getRestrictionNum() {
        return restrictionNum;
    }

    /**
     * Each setter stores its argument as given, so any range rule, such as keeping remain within
     * total, must be enforced by the caller before persisting.
     */
    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public void setRemain(Integer remain) {
        this.remain = remain;
    }

    public void setDeliveryType(Integer deliveryType) {
        this.deliveryType = deliveryType;
    }

    public void setDeliveryProvince(String deliveryProvince) {
        this.deliveryProvince = deliveryProvince;
    }

    public void setDeliveryCity(String deliveryCity) {
        this.deliveryCity = deliveryCity;
    }

    public void setDeliveryCountry(String deliveryCountry) {
        this.deliveryCountry = deliveryCountry;
    }

    public void setDeliveryAddress(String deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    public void setLongitude(Float longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(Float latitude) {
        this.latitude = latitude;
    }

    public void setDiscription(String discription) {
        this.discription = discription;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCate(CommodityCategory cate) {
        this.cate = cate;
    }

    public void setMerchant(Member merchant) {
        this.merchant = merchant;
    }

    public void setRecommend(Integer recommend) {
        this.recommend = recommend;
    }

    public void setPublish(Integer publish) {
        this.publish = publish;
    }

    public void setPublishTime(Date publishTime) {
        this.publishTime = publishTime;
    }

    public void setCommodityType(Integer commodityType) {
        this.commodityType = commodityType;
    }

    public void setIsRestriction(Boolean isRestriction) {
        this.isRestriction = isRestriction;
    }

    public void setRestrictionTime(Integer restrictionTime) {
        this.restrictionTime = restrictionTime;
    }

    public void setRestrictionNum(Integer restrictionNum) {
        this.restrictionNum = restrictionNum;
    }

    /**
     * Column names are given explicitly here and repeated on every field, so the mapping does not
     * depend on the JPA provider's naming strategy.
     */
    @Column(name = "commodity_name")
    private String commodityName;

    @Column(name = "price")
    private Integer price;

    @Column(name = "total")
    private Integer total;

    @Column(name = "remain")
    private Integer remain;

    @Column(name = "delivery_type")
    private Integer deliveryType;

    @Column(name = "delivery_province")
    private String deliveryProvince;

    @Column(name = "delivery_city")
    private String deliveryCity;

    @Column(name = "delivery_country")
    private String deliveryCountry;

    @Column(name = "delivery_address")
    private String deliveryAddress;

    /**
     * A Float holds about seven significant digits, so a longitude such as 116.39748 keeps only
     * about four to five decimal places once stored and read back.
     */
    @Column(name = "longitude")
    private Float longitude;

    @Column(name = "latitude")
    private Float latitude;

    @Column(name = "discription")
    private String discription;

    @Column(name = "picture")
    private String picture;

    @Column(name = "detail")
    private String detail;

    @Column(name = "code")
    private String code;

    /**
     * JPA loads a many-to-one association eagerly by default, so fetching a commodity also loads
     * its category row through cate_id, and many commodities can share one category.
     */
    @ManyToOne
    @JoinColumn(name = "cate_id")
    private CommodityCategory cate;

    /**
     * The merchant is stored as a reference to a Member row through merchant_id, not as a separate
     * merchant table.
     */
    @ManyToOne
    @JoinColumn(name = "merchant_id")
    private Member merchant;

    @Column(name = "recommend")
    private Integer recommend;

    @Column(name = "publish")
    private Integer publish;

    /**
     * This is a java.util.Date, so the provider decides whether the date, the time or both are
     * kept, since no temporal precision is declared.
     */
    @Column(name = "publish_time")
    private Date publishTime;

    @Column(name = "commodity_type")
    private Integer commodityType;

    /**
     * A Boolean wrapper allows null as a third state besides true and false, so code reading it
     * must check for null before branching.
     */
    @Column(name = "is_restriction")
    private Boolean isRestriction;

    @Column(name = "restriction_time")
    private Integer restrictionTime;

    @Column(name = "restriction_num")
    private Integer restrictionNum;
}
