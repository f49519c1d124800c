/*
 * JPA entity for one row of sv_float_advertisement, describing a floating advertisement or
 * statistics point. Lombok generates the accessors, both constructors, and equals/hashCode that
 * also include the BaseEntity fields.
 */
package com.ralralia.amc.model.advertisement;

import com.ralralia.amc.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

@Table(name = "sv_float_advertisement")
@Entity
@Data
@EqualsAndHashCode(callSuper = true)
@AllArgsConstructor
@NoArgsConstructor
public class FloatAd extends BaseEntity{

    @Column(name = "title")
    private String title; // 浮动广告的标题
    @Column(name = "id_show")
    private Integer isShow;//是否显示(1:是 2:否)
    @Column(name = "play_count")
    private Integer playCount;//播放次数
    @Column(name = "node_userId")
    private Integer nodeUserId;//对应点的用户id
    @Column(name = "nodeUserNickName")
    private String nodeUserNickName; //对应点的用户昵称
    @Column(name = "code")
    private String code; // 相关块的对应的code
    @Column(name = "unionId")
    private Integer unionId;
    @Column(name = "iconId")
    private Integer iconId;
    @Column(name = "iconUrl")
    private String iconUrl;
    /**
     * This value decides how other fields are read. For example, with 0 the row is a statistics
     * point and linkUrl holds an area ID or statistics path rather than a jump link.
     */
    @Column(name = "float_ad_type")
    private Integer floatAdtype; // 所属浮动广告的类型(0:统计点，1:启动广告，2:地区广告，3:顶部tip广告,4:tab图标广告,5:分享红包,6:我的获赞，7：好友关注微信群)
    @Column(name = "content_Type")
    private Integer contentType;//内容类型(启动广告:1：图片 ，2：视频 ，3：gif。地区广告窗口广告:1（图片），2（视频）)
    @Column(name = "contentId")
    private Integer contentId;//内容ID
    @Column(name = "originalId")
    private Integer originalId;//原数据ID(0：对应手机默认native广告)
    @Column(name = "link_url")
    private String linkUrl;//广告内容跳转链接 (floatAdtype为0 时，当前字段为区域ID) 当前字段为统计点的统计路径
    @Column(name = "is_link_share")
    private Integer isLinkShare;

}
