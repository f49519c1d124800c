/*
 * JPA entity mapped to table sv_score_rule, one row per rule. Lombok generates the accessors, both
 * constructors and toString, and equals/hashCode that also include the inherited BaseEntity state.
 */
package com.ralralia.amc.model.platform;

import com.ralralia.amc.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * Every numeric column uses a boxed Integer, so a NULL column reads back as null rather than zero.
 * Callers must check before unboxing or doing arithmetic, or they get a NullPointerException.
 */
@Table(name = "sv_score_rule")
@Entity
@Data
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode(callSuper = true)
@ToString
public class ScoreRule extends BaseEntity {
    @Column(name = "description")
    private String description;

    @Column(name = "score")
    private Integer score;

    @Column(name = "experience_point")
    private Integer experiencePoint;

    @Column(name = "available_times_per_day")
    private Integer availableTimesPerDay;

    @Column(name = "client")
    private Integer client;

    @Column(name = "code")
    private String code;

    @Column(name = "score_type")
    private Integer scoreType;

    @Column(name = "days")
    private Integer days;

    @Column(name = "days_score")
    private Integer daysScore;

    @Column(name = "days_experience_point")
    private Integer daysExperiencePoint;

    /**
     * The column name is given explicitly, so renaming this field does not change the mapped
     * column.
     */
    @Column(name = "continuation_count")
    private  Integer continuationCount;

}
