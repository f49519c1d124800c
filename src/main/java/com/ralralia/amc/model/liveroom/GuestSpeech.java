/*
 * Stores one guest question in sv_guest_speech: its text, a resourceIds string, a video id, its
 * liveroom and program, and top-count and stick fields; Lombok supplies the accessors, both
 * constructors, and an equals/hashCode that also calls BaseEntity's.
 */
package com.ralralia.amc.model.liveroom;

import com.ralralia.amc.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * @Description：嘉宾提问
 */
@Table(name="sv_guest_speech")
@Entity
@Data
@EqualsAndHashCode(callSuper=true)
@AllArgsConstructor
@NoArgsConstructor
public class GuestSpeech extends BaseEntity{
    @Column(name="guest_id")
    private Integer guestId;
    private String content;
    @Column(name="resource_ids")
    private String resourceIds;
    @Column(name="video_id")
    private Integer videoId;
    /**
     * The 0 defaults here and on stickStatus apply only through the no-args constructor; the
     * all-args constructor assigns whatever it is given, so passing null stores null.
     */
    @Column(name="top_count")
    private Integer topCount=0;
    @Column(name="liveroom_id")
    private Integer liveroomId;
    @Column(name="stick_status")
    private Integer stickStatus=0;
    @Column(name="stick_sort")
    private Integer stickSort;
    @Column(name="mms_program_id")
    private Integer mmsProgramId;
    @Column(name="third_type")
    private Integer thirdType;


}
