/*
 * Maps one disclosure row of sv_disclose_material together with its submitting Member, an optional
 * Stream and its pictures. Both @ManyToOne links use the JPA default of eager fetching, and the
 * picture set is loaded eagerly too, so reading a material pulls in all three.
 */
package com.ralralia.amc.model.disclosematerial;

import com.ralralia.amc.model.BaseEntity;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.stream.Stream;

import java.util.Date;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * 报料内容：会员在报料频道（channelId）下提交的文字、图片与视频，经审核、发布后在客户端展示
 */
@Table(name = "sv_disclose_material")
@Entity
@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
public class DiscloseMaterial extends BaseEntity {

    @Column(name = "title")
    private String title;
    @Column(name = "description", columnDefinition = "text")
    private String description;
    @Column(name = "channel_id")
    private Integer channelId;
    @ManyToOne
    @JoinColumn(name = "member_id")
    private Member member;
    @Column(name = "node_code")
    private String nodeCode;
    @Column(name = "address")
    private String address;
    @Column(name = "longitude")
    private String longitude;
    @Column(name = "latitude")
    private String latitude;
    @Column(name = "contact_phone")
    private String contactPhone;
    //来源
    @Column(name = "source")
    private Integer source;
    //类型 0或空：报料 1：其它
    @Column(name = "type")
    private Integer type;
    //审核状态
    @Column(name = "status")
    private Integer status;
    @Column(name = "approved_time")
    private Date approvedTime;
    @Column(name = "reply_content", columnDefinition = "text")
    private String replyContent;
    //发布状态 1：已发布
    @Column(name = "publish_status")
    private Integer publishStatus;
    @Column(name = "publish_time")
    private Date publishTime;
    //置顶状态 1：置顶
    @Column(name = "stick_status")
    private Integer stickStatus;
    @Column(name = "stick_sort")
    private Integer stickSort;
    @Column(name = "comment_count")
    private Integer commentCount;
    @Column(name = "top_count")
    private Integer topCount;
    @Column(name = "play_count")
    private Integer playCount;
    @ManyToOne
    @JoinColumn(name = "stream_id")
    private Stream stream;
    /**
     * The inverse side of DisclosePicture.discloseMaterial, which owns material_id, so a picture
     * is linked only once its discloseMaterial points here; adding it to this set alone writes
     * nothing. Persist, merge and remove cascade to the pictures. Excluded from equals, hashCode
     * and toString, as the back reference is, so the pair never recurses; changing a picture's
     * sort after it is in the set alters its hash and can hide it from contains and remove.
     */
    @OneToMany(mappedBy = "discloseMaterial", cascade = CascadeType.ALL, fetch = FetchType.EAGER)
    @OrderBy("sort")
    @EqualsAndHashCode.Exclude
    @ToString.Exclude
    private Set<DisclosePicture> pictureList;
}
