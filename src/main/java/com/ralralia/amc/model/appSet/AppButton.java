/*
 * Maps a row of sv_app_button to a JPA entity extending BaseEntity; Lombok supplies accessors,
 * constructors, toString, and equals and hashCode that combine BaseEntity's result with every
 * field below.
 */
package com.ralralia.amc.model.appSet;

import com.ralralia.amc.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@Entity
@Table(name = "sv_app_button")
@AllArgsConstructor
@ToString
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
public class AppButton extends BaseEntity {

    @Column(name = "name")
    private String name;

    @Column(name = "button_code")
    private String buttonCode;


    @Column(name = "homepage_pulish_status")
    private Integer homepagePulishStatus;

    /**
     * Lombok builds accessor names from the field exactly as written, so this one yields
     * getIshomepageButton, while isResearchButton below yields getIsResearchButton.
     */
    @Column(name = "is_homepage_button")
    private Integer ishomepageButton;

    @Column(name = "research_pulish_status")
    private Integer researchPulishStatus;

    @Column(name = "is_research_button")
    private Integer isResearchButton;

    @Column(name = "type")
    private Integer type;

    @Column(name = "pic_url")
    private String picUrl;

    @Column(name = "pic_id")
    private Integer picId;

    @Column(name = "channelId")
    private Integer channelId;

    @Column(name = "code")
    private String code;
}
