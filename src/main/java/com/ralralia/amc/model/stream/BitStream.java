/*
 * JPA entity for the sv_bit_stream table, tying a named stream entry to its owning episode through
 * episode_id and to a Stream through stream_id.
 */
package com.ralralia.amc.model.stream;

import com.ralralia.amc.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * 码流
 */
@Table(name= "sv_bit_stream")
@Entity
@Data
@EqualsAndHashCode(callSuper = true)
@AllArgsConstructor
@NoArgsConstructor
public class BitStream extends BaseEntity {
    private String name;
    /**
     * Left out of equals, hashCode and toString because the episode's own bitStreams set points
     * back here, which would otherwise recurse.
     */
    @ManyToOne
    @JoinColumn(name = "episode_id")
    @EqualsAndHashCode.Exclude
    @ToString.Exclude
    private MaterialEpisode episode;
    /**
     * Unlike episode, this relation is part of equals, hashCode and toString.
     */
    @ManyToOne
    @JoinColumn(name = "stream_id")
    private Stream stream;
    @Column(name = "count_params")
    private String countParams;
    @Column(name = "third_type")
    private Integer thirdType;
}
