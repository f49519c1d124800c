/*
 * JPA entity for table sv_timing_award, with ImmediatelyAward's prize columns except the
 * probability, base and rule fields. Lombok supplies accessors, constructors and an
 * equals/hashCode that includes BaseEntity's fields.
 */
package com.ralralia.amc.model.drawRaffle;

import com.ralralia.amc.model.BaseEntity;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "sv_timing_award")
@Data
@EqualsAndHashCode(callSuper = true)
@AllArgsConstructor
@NoArgsConstructor
public class TimingAward extends BaseEntity {

    @Column(name = "award_name")
    private String awardName ;

    @Column(name = "details")
    private String  details;

    @Column(name = "prize_number")
    private Integer prizeNumber ;

    @Column(name = "surplus_prize_number")
    private Integer surplusPrizeNumber ;

    @Column(name = "award_type")
    private Integer awardType ;

    @Column(name = "resource_id")
    private Integer resourceId ;

    @Column(name = "coins")
    private Integer coins ;

    /**
     * This is the owning side of the link, so the draw_raffle_id foreign key lives in this table.
     * The generated equals/hashCode also compares the referenced DrawRaffle.
     */
    @ManyToOne
    @JoinColumn(name="draw_raffle_id")
    private DrawRaffle drawRaffle;
}
