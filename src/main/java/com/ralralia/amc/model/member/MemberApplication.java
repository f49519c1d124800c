/*
 * Maps one row of sv_member_application as a JPA entity recording an application filed by a
 * member. It holds the requested type and vip type, a user name, an introduction, a field code and
 * a second-level domain. It also holds an organization's name, region, coordinates, address and
 * website, and an operator's name, identity code, mail, region, coordinates and address, followed
 * by a status and a reply. Every method is a plain getter or setter, so reading or changing the
 * status and reply is left to callers. Whatever columns BaseEntity declares are inherited.
 */
package com.ralralia.amc.model.member;

import com.ralralia.amc.model.BaseEntity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * 实体类
 */
@Table(name = "sv_member_application")
@Entity
public class MemberApplication extends BaseEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Unlike the invitation logs, the applicant is a real many-to-one relation on member_id.
	 * Loading an application therefore also resolves a Member, since JPA fetches many-to-one
	 * eagerly by default. Because no cascade is declared, any Member set here must already be
	 * persistent when the application is saved.
	 */
	@ManyToOne
    @JoinColumn(name="member_id")
    private Member member;

	/**
	 * type is a free String and vipType an Integer; this class attaches no allowed values or
	 * meaning to either.
	 */
	@Column(name = "type")
	private String type;
	
	@Column(name = "vip_type")
	private Integer vipType;
	
	@Column(name = "user_name")
	private String userName;

	@Column(name = "introduction")
	private String introduction;

	@Column(name = "field_code")
	private String fieldCode;

	/**
	 * The mapping declares no unique constraint on secondLevelDomain, so nothing in this class
	 * rejects duplicates.
	 */
	@Column(name = "second_level_domain")
	private String secondLevelDomain;

	@Column(name = "organization_name")
	private String organizationName;

	@Column(name = "organization_province")
	private String organizationProvince;

	@Column(name = "organization_city")
	private String organizationCity;

	@Column(name = "organization_county")
	private String organizationCounty;
	
	/**
	 * Coordinates are kept as strings, so no numeric range or format is checked here; code that
	 * computes with them has to parse them and handle empty or unparseable values.
	 */
	@Column(name = "organization_longitude")
	private String organizationLongitude;
	
	@Column(name = "organization_latitude")
	private String organizationLatitude;
	
	@Column(name = "organization_address")
	private String organizationAddress;

	/**
	 * authorizationIds, like operatorIdentifyIds below, holds in one string column what its name
	 * calls several ids. This class does no splitting or joining, so the separator used by writers
	 * has to match what readers expect.
	 */
	@Column(name = "authorization_ids")
	private String authorizationIds;

	@Column(name = "organization_website")
	private String organizationWebsite;

	@Column(name = "operator_name")
	private String operatorName;

	/**
	 * operatorIdentifyCode is stored exactly as given, with no format or uniqueness check on this
	 * field.
	 */
	@Column(name = "operator_identify_code")
	private String operatorIdentifyCode;

	@Column(name = "operator_identify_ids")
	private String operatorIdentifyIds;

	@Column(name = "operator_mail")
	private String operatorMail;

	@Column(name = "operator_province")
	private String operatorProvince;

	@Column(name = "operator_city")
	private String operatorCity;

	@Column(name = "operator_county")
	private String operatorCounty;
	
	@Column(name = "operator_longitude")
	private String operatorLongitude;
	
	@Column(name = "operator_latitude")
	private String operatorLatitude;
	
	@Column(name = "operator_address")
	private String operatorAddress;

	/**
	 * status is a bare Integer with no default, so a new application has a null status until a
	 * caller sets it; neither the states nor the moves between them are defined here.
	 */
	@Column(name = "status")
	private Integer status;

	/**
	 * replyContent is a separate column from status, so setting one leaves the other unchanged,
	 * and answering an application takes two setter calls.
	 */
	@Column(name = "reply_content")
	private String replyContent;

	public Member getMember() {
		return member;
	}

	public void setMember(Member member) {
		this.member = member;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Integer getVipType() {
		return vipType;
	}

	public void setVipType(Integer vipType) {
		this.vipType = vipType;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getFieldCode() {
		return fieldCode;
	}

	public void setFieldCode(String fieldCode) {
		this.fieldCode = fieldCode;
	}

	public String getSecondLevelDomain() {
		return secondLevelDomain;
	}

	public void setSecondLevelDomain(String secondLevelDomain) {
		this.secondLevelDomain = secondLevelDomain;
	}

	public String getOrganizationName() {
		return organizationName;
	}

	public void setOrganizationName(String organizationName) {
		this.organizationName = organizationName;
	}

	public String getOrganizationProvince() {
		return organizationProvince;
	}

	public void setOrganizationProvince(String organizationProvince) {
		this.organizationProvince = organizationProvince;
	}

	public String getOrganizationCity() {
		return organizationCity;
	}

	public void setOrganizationCity(String organizationCity) {
		this.organizationCity = organizationCity;
	}

	public String getOrganizationCounty() {
		return organizationCounty;
	}

	public void setOrganizationCounty(String organizationCounty) {
		this.organizationCounty = organizationCounty;
	}

	public String getOrganizationLongitude() {
		return organizationLongitude;
	}

	public void setOrganizationLongitude(String organizationLongitude) {
		this.organizationLongitude = organizationLongitude;
	}

	public String getOrganizationLatitude() {
		return organizationLatitude;
	}

	public void setOrganizationLatitude(String organizationLatitude) {
		this.organizationLatitude = organizationLatitude;
	}

	public String getOrganizationAddress() {
		return organizationAddress;
	}

	public void setOrganizationAddress(String organizationAddress) {
		this.organizationAddress = organizationAddress;
	}

	public String getAuthorizationIds() {
		return authorizationIds;
	}

	public void setAuthorizationIds(String authorizationIds) {
		this.authorizationIds = authorizationIds;
	}

	public String getOrganizationWebsite() {
		return organizationWebsite;
	}

	public void setOrganizationWebsite(String organizationWebsite) {
		this.organizationWebsite = organizationWebsite;
	}

	public String getOperatorName() {
		return operatorName;
	}

	public void setOperatorName(String operatorName) {
		this.operatorName = operatorName;
	}

	public String getOperatorIdentifyCode() {
		return operatorIdentifyCode;
	}

	public void setOperatorIdentifyCode(String operatorIdentifyCode) {
		this.operatorIdentifyCode = operatorIdentifyCode;
	}

	public String getOperatorIdentifyIds() {
		return operatorIdentifyIds;
	}

	public void setOperatorIdentifyIds(String operatorIdentifyIds) {
		this.operatorIdentifyIds = operatorIdentifyIds;
	}

	public String getOperatorMail() {
		return operatorMail;
	}

	public void setOperatorMail(String operatorMail) {
		this.operatorMail = operatorMail;
	}

	public String getOperatorProvince() {
		return operatorProvince;
	}

	public void setOperatorProvince(String operatorProvince) {
		this.operatorProvince = operatorProvince;
	}

	public String getOperatorCity() {
		return operatorCity;
	}

	public void setOperatorCity(String operatorCity) {
		this.operatorCity = operatorCity;
	}

	public String getOperatorCounty() {
		return operatorCounty;
	}

	public void setOperatorCounty(String operatorCounty) {
		this.operatorCounty = operatorCounty;
	}

	public String getOperatorLongitude() {
		return operatorLongitude;
	}

	public void setOperatorLongitude(String operatorLongitude) {
		this.operatorLongitude = operatorLongitude;
	}

	public String getOperatorLatitude() {
		return operatorLatitude;
	}

	public void setOperatorLatitude(String operatorLatitude) {
		this.operatorLatitude = operatorLatitude;
	}

	public String getOperatorAddress() {
		return operatorAddress;
	}

	public void setOperatorAddress(String operatorAddress) {
		this.operatorAddress = operatorAddress;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}
	
	

	
}
