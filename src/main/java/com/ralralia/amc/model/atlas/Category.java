/*
 * Maps sv_picture_category, a named and described picture category scoped to an enterprise code.
 * Lombok supplies the accessors and an equality that includes the inherited fields.
 */
package com.ralralia.amc.model.atlas;

import com.ralralia.amc.model.BaseEntity;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 图片分类 of one enterprise (code).
 */
@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
@Entity
@Table(name = "sv_picture_category")
public class Category extends BaseEntity {
    @Column(name = "code")
    private String code;
    @Column(name = "category_name")
    private String categoryName;
    @Column(name = "description")
    private String description;
}
