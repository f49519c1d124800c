/*
 * JPA entity for one sensitive-word strategy in sv_sensitive_word_strategy: a strategy type,
 * replacement string, highlight type and highlight code, tied to a node id. Lombok generates
 * accessors, BaseEntity-aware equality and constructors.
 */
package com.ralralia.amc.model.sensitiveWords;

import com.ralralia.amc.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * 敏感词策略
 */
@Data
@EqualsAndHashCode(callSuper = true)
@Entity
@Table(name = "sv_sensitive_word_strategy")
@AllArgsConstructor
@NoArgsConstructor
public class SensitiveWordStrategy extends BaseEntity {

    //使用策略
    @Column(name = "strategy_type")
    private Integer strategyType;

    //替换字符串
    @Column(name = "replace_string")
    private String replaceString;

    //高亮策略
    @Column(name = "highlight_type")
    private Integer highlightType;

    //高亮值
    @Column(name = "highlight_code")
    private String highlightCode;

    /**
     * Maps to a column literally named nodeId, unlike the snake_case names of the other columns.
     */
    @Column(name = "nodeId")
    private  String nodeId;

}
