package com.ralralia.amc.model.spider;

import com.ralralia.amc.model.BaseEntity;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 抓取栏目分类表
 */
@Table(name = "sv_spider_category")
@Data
@EqualsAndHashCode(callSuper = true)
@AllArgsConstructor
@NoArgsConstructor
@Entity
public class SpiderCategory extends BaseEntity {

    /**
     * 栏目名称
     */
    @Column(name = "name")
    private String name;

    /**
     * 父级栏目id，顶级为空串
     */
    @Column(name = "parent_id")
    private String parentId;
}
