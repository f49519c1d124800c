/*
 * Maps one sv_member row; every account kind named on the class shares this one table, so a new
 * column is added for all roles alike. Lombok generates only getters and setters, leaving equality
 * to BaseEntity or Object. The role, union and enterprise-category links are @ManyToOne with the
 * JPA default eager fetch, so each read of a member loads them as well.
 */
package com.ralralia.amc.model.member;

import com.ralralia.amc.model.BaseEntity;
import com.ralralia.amc.model.platform.EnterpriseUserCategory;
import com.ralralia.amc.model.platform.UnionAdmin;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * 用户实体类: app users (role 0), enterprise users (role 1), enterprise sub-accounts (role 2),
 * merchants (role 3) and role 4 users.
 */
@Getter
@Setter
@Table(name = "sv_member")
@Entity
public class Member extends BaseEntity implements Serializable {
	/**
	 * Fixed at 1 so that serialized members stay readable across compatible edits of the class.
	 */
	private static final long serialVersionUID = 1L;

	@Column(name = "user_name")
	private String userName;

	/**
	 * Stored as given; this entity does no hashing or encoding of its own.
	 */
	@Column(name = "password")
	private String password;

	@Column(name = "nick_name")
	private String nickName;

	@Column(name = "mobilephone")
	private String mobilephone;

	@Column(name = "email")
	private String email;

	/**
	 * Integer, so compare with equals; == against an int literal unboxes and throws
	 * NullPointerException when the role is null.
	 */
	@Column(name = "role")
	private Integer role;

	@Column(name = "unique_code")
	private String uniqueCode;

	@Column(name = "source_code")
	private String sourceCode;

	@Column(name = "type")
	private Integer type;

	@Column(name = "sex")
	private Integer sex;

	/**
	 * Stored apart from birthday; nothing here derives one from the other, so updating one leaves
	 * the other as it was.
	 */
	@Column(name = "age")
	private Integer age;

	@Column(name = "birthday")
	private Date birthday;

	@Column(name = "blood_type")
	private String bloodType;

	@Column(name = "constellation")
	private String constellation;

	@Column(name = "id_number")
	private String idNumber;

	@Column(name = "identity")
	private Integer identity;

	@Column(name = "resource_id")
	private Integer resourceId;

	/**
	 * Integer rather than Boolean, so Lombok names the accessors getIsLocked and setIsLocked; the
	 * same holds for isLockedInApp.
	 */
	@Column(name = "is_locked")
	private Integer isLocked;

	@Column(name = "is_locked_in_app")
	private Integer isLockedInApp;

	/**
	 * Null on a new instance, as are the other counters, so incrementing before the first save
	 * needs a null check.
	 */
	@Column(name = "login_count")
	private Integer loginCount;

	@Column(name = "register_time")
	private Date registerTime;

	@Column(name = "last_login_time")
	private Date lastLoginTime;

	/**
	 * score, experience, virtualCurrency and studyScore are separate Integer columns; nothing in
	 * this class moves value between them or keeps them non-negative.
	 */
	@Column(name = "score")
	private Integer score;

	@Column(name = "experience")
	private Integer experience;

	@Column(name = "virtual_currency")
	private Integer virtualCurrency;

	@Column(name = "study_score")
	private Integer studyScore;

	@Column(name = "invitation_code")
	private String invitationCode;

	@Column(name = "inviter_invitation_code")
	private String inviterInvitationCode;

	@Column(name = "open_id")
	private String openId;

	@Column(name = "app_open_id")
	private String appOpenId;

	@Column(name = "apple_open_id")
	private String appleOpenId;

	@Column(name = "apple_nick_name")
	private String appleNickName;

	@Column(name = "wechat_app_id")
	private String wechatAppId;

	@Column(name = "weixin")
	private String weixin;

	@Column(name = "weixin_nick_name")
	private String weixinNickName;

	/**
	 * JPQL refers to this field as weixinUnionID, native SQL to weixin_union_id; Lombok names the
	 * accessors getWeixinUnionID and setWeixinUnionID. The same split applies to shareURL, cmsURL,
	 * mmsURL, msgID and msgAPPKEY.
	 */
	@Column(name = "weixin_union_id")
	private String weixinUnionID;

	@Column(name = "qq")
	private String qq;

	@Column(name = "qq_code")
	private String qqCode;

	@Column(name = "qq_nick_name")
	private String qqNickName;

	@Column(name = "vblog")
	private String vblog;

	@Column(name = "microblog_code")
	private String microblogCode;

	@Column(name = "microblog_nick_name")
	private String microblogNickName;

	@Column(name = "alipay_information")
	private String alipayInformation;

	/**
	 * columnDefinition text replaces the 255-character length JPA gives String columns by default
	 * when it generates the schema; the other text columns below do the same.
	 */
	@Column(name = "third_party_platform_info", columnDefinition = "text")
	private String thirdPartyPlatformInfo;

	@Column(name = "third_type")
	private Integer thirdType;

	@Column(name = "mid")
	private Long mid;

	@Column(name = "country")
	private String country;

	@Column(name = "province")
	private String province;

	@Column(name = "city")
	private String city;

	@Column(name = "city_of_enterprise")
	private String cityOfEnterprise;

	@Column(name = "address")
	private String address;

	@Column(name = "zip_code")
	private String zipCode;

	/**
	 * Coordinates are kept as strings, so range checks and arithmetic need parsing first.
	 */
	@Column(name = "longitude")
	private String longitude;

	@Column(name = "latitude")
	private String latitude;

	@Column(name = "tele_phone")
	private String telePhone;

	@Column(name = "linkman")
	private String linkman;

	@Column(name = "website")
	private String website;

	@Column(name = "message", columnDefinition = "text")
	private String message;

	@Column(name = "introduction", columnDefinition = "text")
	private String introduction;

	@Column(name = "about_us", columnDefinition = "text")
	private String aboutUs;

	@Column(name = "organization")
	private String organization;

	@Column(name = "organization_province")
	private String organizationProvince;

	@Column(name = "organization_city")
	private String organizationCity;

	@Column(name = "organization_county")
	private String organizationCounty;

	@Column(name = "organization_address", columnDefinition = "text")
	private String organizationAddress;

	@Column(name = "organization_longitude")
	private String organizationLongitude;

	@Column(name = "organization_latitude")
	private String organizationLatitude;

	@Column(name = "field_code")
	private String fieldCode;

	@Column(name = "second_level_domain")
	private String secondLevelDomain;

	@Column(name = "authorization_ids", columnDefinition = "text")
	private String authorizationIds;

	@Column(name = "operator_identify_ids", columnDefinition = "text")
	private String operatorIdentifyIds;

	@Column(name = "authentication_time")
	private Date authenticationTime;

	@Column(name = "child_amounts")
	private Integer childAmounts;

	@Column(name = "bucket")
	private String bucket;

	@Column(name = "share_url", columnDefinition = "text")
	private String shareURL;

	@Column(name = "large_screen_url", columnDefinition = "text")
	private String largeScreenURL;

	@Column(name = "client_download_url", columnDefinition = "text")
	private String clientDownloadUrl;

	@Column(name = "app_home_top_logo_resource_id")
	private Integer appHomeTopLogoResourceId;

	@Column(name = "watermark_info", columnDefinition = "text")
	private String watermarkInfo;

	@Column(name = "cms_support")
	private Integer cmsSupport;

	@Column(name = "cms_url", columnDefinition = "text")
	private String cmsURL;

	@Column(name = "cms_user_name")
	private String cmsUserName;

	@Column(name = "cms_password")
	private String cmsPassword;

	@Column(name = "mms_url", columnDefinition = "text")
	private String mmsURL;

	@Column(name = "mms_user_name")
	private String mmsUserName;

	@Column(name = "mms_token")
	private String mmsToken;

	@Column(name = "mms_terminal_type")
	private String mmsTerminalType;

	@Column(name = "msg_id")
	private String msgID;

	@Column(name = "msg_appkey")
	private String msgAPPKEY;

	@Column(name = "push_key")
	private String pushKey;

	@Column(name = "push_value")
	private String pushValue;

	/**
	 * Joined on member_role_id and written by this side, unlike unionAdmin below.
	 */
	@ManyToOne
	@JoinColumn(name = "member_role_id")
	private MemberRole memberRole;

	/**
	 * Written through UnionAdmin.enterpriseUsers, which owns the column.
	 */
	@ManyToOne
	@JoinColumn(name = "union_admin_id", insertable = false, updatable = false)
	private UnionAdmin unionAdmin;

	/**
	 * Joined on enterprise_category_id and written by this side; setting it to null clears the
	 * column on the next flush.
	 */
	@ManyToOne
	@JoinColumn(name = "enterprise_category_id")
	private EnterpriseUserCategory enterpriseCategory;
}
