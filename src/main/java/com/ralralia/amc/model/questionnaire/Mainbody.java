/*
 * JPA entity for table sv_mainbody: a named entry with an integer type and a parent id, tied to
 * one Questionnaire through the questionnaire_id foreign key.
 */
package com.ralralia.amc.model.questionnaire;

import com.ralralia.amc.model.BaseEntity;


import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * 主体（sv_mainbody）
 */
@Entity
@Table(name = "sv_mainbody")
@Data
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
public class Mainbody extends BaseEntity {

    @Column(name = "name")
    private String name;

    /**
     * A plain integer column rather than a mapped relation, so loading an entry never fetches its
     * parent row.
     */
    @Column(name = "parent_id")
    private Integer parentId;

    @Column(name = "type")
    private Integer type;

    @ManyToOne
    @JoinColumn(name = "questionnaire_id")
    private Questionnaire questionnaire;
}
