/*
 * Maps one row of sv_tag to a JPA entity; Lombok @Data supplies accessors, and equals and hashCode
 * cover name, code and type together with BaseEntity's own comparison.
 */
package com.ralralia.amc.model.content;

import com.ralralia.amc.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * 资讯标签：某个节点（code）下某一类（type）的标签名
 */
@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
@Entity
@Table(name = "sv_tag")
public class Tag extends BaseEntity {

    @Column(name = "name")
    private String name;
    @Column(name = "code")
    private String code;
    @Column(name = "type")
    private Integer type;
}
