/*
 * JPA entity for the sv_material_episode table: an episode of a VideoMaterial with a name,
 * duration and type. It owns its BitStream rows through the episode_id column and stores program
 * ids as plain numbers.
 */
package com.ralralia.amc.model.stream;

import com.ralralia.amc.model.BaseEntity;

import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * 剧集
 */
@Table(name= "sv_material_episode")
@Entity
@Data
@EqualsAndHashCode(callSuper = true)
@AllArgsConstructor
@NoArgsConstructor
public class MaterialEpisode extends BaseEntity {
    /**
     * Left out of equals, hashCode and toString so that comparing or printing an episode does not
     * walk into the parent material.
     */
    @ManyToOne
    @JoinColumn(name = "material_id")
    @EqualsAndHashCode.Exclude
    @ToString.Exclude
    private VideoMaterial material;
    private String name;
    private Long duration;
    /**
     * Shares the episode_id join column with BitStream's episode field, and cascade ALL saves and
     * deletes the streams along with the episode; the set is part of this entity's equals and
     * hashCode.
     */
    @OneToMany(cascade = CascadeType.ALL)
    @JoinColumn(name = "episode_id")
    private Set<BitStream> bitStreams;
    @Column(name = "program_video_id")
    private Integer programVideoId;
    @Column(name = "mms_program_id")
    private Integer mmsProgramId;
    @Column(name = "third_type")
    private Integer thirdType;
}
