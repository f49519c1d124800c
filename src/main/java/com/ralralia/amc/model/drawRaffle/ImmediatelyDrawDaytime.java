/*
 * Maps one draw period of sv_immediately_draw_daytime, owned by a DrawRaffle loaded eagerly
 * through draw_raffle_id, with its date and time bounds, prize id and per-period draw count.
 */
package com.ralralia.amc.model.drawRaffle;

import com.ralralia.amc.model.BaseEntity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * 摇奖时段（sv_immediately_draw_daytime）
 */
@Entity
@Table(name = "sv_immediately_draw_daytime")
@Data
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
public class ImmediatelyDrawDaytime extends BaseEntity {

    @ManyToOne
    @JoinColumn(name = "draw_raffle_id")
    private DrawRaffle drawRaffle;

    @Column(name = "daytime_name")
    private String daytimeName;

    /** 循环日 */
    @Column(name = "cycle_day")
    private String cycleDay;

    @Column(name = "start_date")
    private Date startDate;

    @Column(name = "end_date")
    private Date endDate;

    /**
     * startTime and endTime are separate columns from the date range and are also java.util.Date,
     * so nothing in the type limits them to a time of day.
     */
    @Column(name = "start_time")
    private Date startTime;

    @Column(name = "end_time")
    private Date endTime;

    @Column(name = "prize_id")
    private Integer prizeId;

    @Column(name = "single_daypart_draw_times")
    private Integer singleDaypartDrawTimes;
}
