/*
 * Maps sv_channel, a content column with its parent, types, display and layout options, local
 * region and attached raffle, vote and ad strategy ids. Unlike most of these entities it uses only
 * Lombok getters and setters, so it gets no Lombok equals or hashCode.
 */
package com.ralralia.amc.model.content;

import com.ralralia.amc.model.BaseEntity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * 栏目实体类. Channels of a node carry its code; those of a union carry unionAdminId.
 */
@Getter
@Setter
@Table(name = "sv_channel")
@Entity
public class Channel extends BaseEntity implements Serializable {
	/**
	 * Version id for Java serialization; changing it makes channels serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 1L;

	@Column(name = "name")
	private String name;

	@Column(name = "code")
	private String code;

	/**
	 * parentId is a plain integer rather than a relation, so walking up a hierarchy takes extra
	 * lookups.
	 */
	@Column(name = "parent_id")
	private Integer parentId;

	@Column(name = "category_type")
	private Integer categoryType;

	@Column(name = "essence_category_type")
	private Integer essenceCategoryType;

	@Column(name = "content_type")
	private Integer contentType;

	@Column(name = "intro")
	private String intro;

	@Column(name = "image_resource_id")
	private Integer imageResourceId;

	@Column(name = "sort")
	private Integer sort;

	@Column(name = "is_used")
	private Integer isUsed;

	@Column(name = "is_hidden")
	private Integer isHidden;

	@Column(name = "display")
	private Integer display;

	/**
	 * The three Boolean flags are nullable, and only isLocalColumn has a getter that maps null to
	 * false.
	 */
	@Column(name = "is_homepage_column")
	private Boolean isHomepageColumn;

	@Column(name = "is_local_column")
	private Boolean isLocalColumn;

	@Column(name = "is_local_default")
	private Boolean isLocalDefault;

	@Column(name = "local_province")
	private String localProvince;

	@Column(name = "local_city")
	private String localCity;

	@Column(name = "local_county")
	private String localCounty;

	@Column(name = "is_show_self_media")
	private Integer isShowSelfMedia;

	@Column(name = "show_page_no")
	private Integer showPageNo;

	@Column(name = "show_page_place")
	private Integer showPagePlace;

	@Column(name = "model_code")
	private Integer modelCode;

	@Column(name = "model_item_amount")
	private Integer modelItemAmount;

	@Column(name = "subscribed")
	private Integer subscribed;

	@Column(name = "tag")
	private Integer tag;

	@Column(name = "playmode")
	private Integer playmode;

	@Column(name = "playtime")
	private Integer playtime;

	@Column(name = "raffle_id")
	private Integer raffleId;

	@Column(name = "vote_id")
	private Integer voteId;

	/**
	 * adId is a String while adStrategyId is an Integer.
	 */
	@Column(name = "ad_id")
	private String adId;

	@Column(name = "ad_strategy_id")
	private Integer adStrategyId;

	@Column(name = "ad_strategy_name")
	private String adStrategyName;

	@Column(name = "union_admin_id")
	private Integer unionAdminId;

	@Column(name = "node_userid")
	private Integer nodeUserid;

	/**
	 * cate1, cate2 and rechid are Longs, wider than the other id columns.
	 */
	@Column(name = "cate1")
	private Long cate1;

	@Column(name = "cate2")
	private Long cate2;

	@Column(name = "rechid")
	private Long rechid;

	@Column(name = "third_type")
	private Integer thirdType;

	/** A channel with no value is not local. */
	public Boolean getIsLocalColumn() {
		// Boolean.TRUE.equals turns both null and false into false, so a row whose column is null
		// reads as false. This hand-written getter replaces the one Lombok would otherwise
		// generate.
		return Boolean.TRUE.equals(isLocalColumn);
	}

}
