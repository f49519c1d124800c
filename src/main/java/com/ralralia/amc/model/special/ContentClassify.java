/*
 * JPA entity for one category of a Special, stored in sv_content_classify with a name, a sort
 * value and a third-party type id. Lombok builds accessors, BaseEntity-aware equality and
 * constructors.
 */
package com.ralralia.amc.model.special;

import com.ralralia.amc.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.NonNull;

/**
 * 专题栏目分类属性表
 */
@Entity
@Table(name = "sv_content_classify")
@Data
@EqualsAndHashCode(callSuper = true)
@AllArgsConstructor
@NoArgsConstructor
public class ContentClassify extends BaseEntity {

    //分类名称
    @Column(name = "classify_name")
    private String classifyName;

    //分类排序标志
    @Column(name = "sort")
    private Integer sort;

    @ManyToOne
    @JoinColumn(name = "special_id")
    @NonNull
    private Special special;

    //第三方媒体分类id
    @Column(name = "third_type")
    private Integer thirdType;
}
