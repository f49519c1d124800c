/*
 * JPA entity for one row of sv_invoice: a member's invoice details, the company's address and
 * phone, and where the invoice is delivered. Lombok supplies the accessors, both constructors and
 * equals/hashCode that include the BaseEntity fields, while toString is written by hand.
 */
package com.ralralia.amc.model.order;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.model.BaseEntity;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Table(name = "sv_invoice")
@Entity
@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
@AllArgsConstructor
public class Invoice extends BaseEntity{

    /**
     * These are plain int constants with no column of their own, and nothing in this class limits
     * invoiceType to them.
     */
    public static final int ORDINARY = 1;
    public static final int SPECIAL = 2;

    @Column(name = "member_id")
    private Integer memberId;
    @Column(name = "invoice_type")
    private Integer invoiceType;    //发票类型
    @Column(name = "invoice_title")
    private String invoiceTitle;    //发票抬头
    @Column(name = "tax_number")
    private String taxNumber;       //纳税人识别号
    @Column(name = "deposit_bank")
    private String depositBank;     //开户行
    @Column(name = "deposit_account")
    private String depositAccount;  //开户账号

    @Column(name = "company_province")
    private String companyProvince; //公司地址-省份
    @Column(name = "company_city")
    private String companyCity;     //公司地址-城市
    @Column(name = "company_county")
    private String companyCounty;   //公司地址-地区
    @Column(name = "company_address")
    private String companyAddress;  //公司地址
    @Column(name = "company_telephone")
    private String companyTelephone;    //联系方式

    /**
     * The delivery block repeats the province, city, county and detail layout of the company
     * address, then adds a zip code and a contact.
     */
    @Column(name = "deliver_province")
    private String deliverProvince; //送货地址-省份
    @Column(name = "deliver_city")
    private String deliverCity;     //城市
    @Column(name = "deliver_county")
    private String deliverCounty;   //区县
    @Column(name = "deliver_address")
    private String deliverAddress;  //送货详细地址
    @Column(name = "deliver_zipCode")
    private String deliverZipCode;  //邮政编码
    @Column(name = "deliver_contact")
    private String deliverContact;  //发票收货人
    @Column(name = "deliver_contact_mobile")
    private String deliverContactMobile;    //收货人手机号码

    /**
     * The invoice as a JSON object of its fields, as the order calls parse it.
     */
    @Override
    public String toString() {
        // Because toString is declared here, Lombok's @Data does not generate its own. Fastjson
        // serializes through the getters, so by default it leaves out fields that are null.
        return JSONObject.toJSONString(this);
    }

}
