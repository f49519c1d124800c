/*
 * Holds a channel's rolling-display settings as a row of sv_channel_roll: how many items roll, the
 * image-text layout, the cycle and direction, and how the title is shown. Unlike the Lombok
 * entities nearby, every accessor is written by hand, and no equals, hashCode or toString is
 * declared here, so those come from the superclass. Setters store whatever they receive, null
 * included, with no range check.
 */
package com.ralralia.amc.model.content;

import com.ralralia.amc.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 *栏目滚动配置
 */
@Entity
@Table(name = "sv_channel_roll")
public class ChannelRoll extends BaseEntity {

    /**
     * 所属栏目
     */
    @ManyToOne
    @JoinColumn(name = "channel_id")
    private Channel channel;
    /**
     * 滚动的内容数量
     */
    @Column(name = "number")
    private Integer number;
    /**
     * 图文类型（1、大图、2小图、3三图、4无）
     */
    @Column(name = "image_text_type")
    private Integer imageTextType;
    /**
     * 滚动周期
     */
    @Column(name = "roll_cycle")
    private Integer rollCycle;
    /**
     * 滚动方向
     */
    @Column(name = "roll_direct")
    private Integer rollDirect;
    /**
     * 是否显示标题
     */
    @Column(name = "if_show")
    private Integer ifShow;
    /**
     * 标题字体
     */
    @Column(name = "title_font_family")
    private Integer titleFontFamily;
    /**
     * 标题颜色
     */
    @Column(name = "title_color")
    private String titleColor;
    /**
     * 标题大小
     */
    @Column(name = "title_size")
    private Integer titleSize;

    /**
     * Returns the owning channel read through the channel_id join column; a many-to-one defaults
     * to eager fetching in JPA, so the channel is loaded along with the roll row.
     */
    public Channel getChannel() {
        return channel;
    }

    /**
     * Setting a different channel moves this configuration to that channel's channel_id on the
     * next flush; null clears the link.
     */
    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    public Integer getNumber() {
        return number;
    }

    /**
     * Accepts any Integer; nothing here rejects zero, negative or null counts.
     */
    public void setNumber(Integer number) {
        this.number = number;
    }

    public Integer getImageTextType() {
        return imageTextType;
    }

    /**
     * Stored as the raw code, e.g. 3 for the three-image layout; values outside 1 to 4 are not
     * rejected.
     */
    public void setImageTextType(Integer imageTextType) {
        this.imageTextType = imageTextType;
    }

    public Integer getRollCycle() {
        return rollCycle;
    }

    public void setRollCycle(Integer rollCycle) {
        this.rollCycle = rollCycle;
    }

    public Integer getRollDirect() {
        return rollDirect;
    }

    public void setRollDirect(Integer rollDirect) {
        this.rollDirect = rollDirect;
    }

    public Integer getIfShow() {
        return ifShow;
    }

    public void setIfShow(Integer ifShow) {
        this.ifShow = ifShow;
    }

    public Integer getTitleFontFamily() {
        return titleFontFamily;
    }

    public void setTitleFontFamily(Integer titleFontFamily) {
        this.titleFontFamily = titleFontFamily;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public Integer getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(Integer titleSize) {
        this.titleSize = titleSize;
    }
}
