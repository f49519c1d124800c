/*
 * Maps one disclosure category row of sv_disclose_category; Lombok @Data generates accessors and
 * an equals that also defers to BaseEntity.
 */
package com.ralralia.amc.model.disclosematerial;

import com.ralralia.amc.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * 报料类别 of an enterprise (nodeCode): type 0 报料, 1 在线问答.
 */
@Table(name = "sv_disclose_category")
@Entity
@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
public class DiscloseCategory extends BaseEntity {

    @Column(name = "name")
    private String name;
    @Column(name = "code")
    private String code;
    /**
     * Integer, so compare it with equals: comparing it to an int literal with == unboxes it and
     * throws NullPointerException on null.
     */
    @Column(name = "type")
    private Integer type;
    @Column(name = "node_code")
    private String nodeCode;
}
