/*
 * JPA entity in sv_sensitive_words holding one sensitive word, in column search, together with the
 * id of the node it belongs to.
 */
package com.ralralia.amc.model.sensitiveWords;

import com.ralralia.amc.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * 敏感词
 */
@Data
@EqualsAndHashCode(callSuper = true)
@Entity
@Table(name = "sv_sensitive_words")
@NoArgsConstructor
public class SensitiveWords extends BaseEntity {

    //敏感词
    @Column(name = "search")
    private String search;

    /**
     * Node id is stored as a string, unlike the integer ids in the other models.
     */
    @Column(name = "nodeId")
    private String nodeId;

}
