/*
 * JPA entity stored in table sv_immediately_award, one row per prize linked to a DrawRaffle. Each
 * field maps to the column named in its annotation. Lombok generates the accessors, both
 * constructors, and an equals/hashCode that also compares BaseEntity's fields.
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
@Table(name = "sv_immediately_award")
@Data
@EqualsAndHashCode(callSuper = true)
@AllArgsConstructor
@NoArgsConstructor
public class ImmediatelyAward extends BaseEntity {

    @Column(name = "award_name")
    private String awardName ;

    @Column(name = "details")
    private String  details;

    @Column(name = "prize_number")
    private Integer prizeNumber ;

    @Column(name = "surplus_prize_number")
    private Integer surplusPrizeNumber ;

    /**
     * Primitive double, so a new instance starts at 0.0 instead of null, unlike the Integer
     * columns beside it.
     */
    @Column(name = "win_probability")
    private double winProbability ;

    @Column(name = "base")
    private Integer base ;

    @Column(name = "award_type")
    private Integer awardType ;

    @Column(name = "resource_id")
    private Integer resourceId ;

    @Column(name = "coins")
    private Integer coins ;

    @ManyToOne
    @JoinColumn(name = "draw_raffle_id")
    private DrawRaffle drawRaffle;

    @Column(name = "award_rule")
    private String awardRule ;
}
