package com.ralralia.amc.model.pointsMall;

import com.ralralia.amc.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * 积分商城的商品分类
 */
@Entity
@Data
@Table(name = "sv_commodity_category")
@AllArgsConstructor
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
public class CommodityCategory extends BaseEntity {

    /** 分类名称 */
    @Column(name = "category_name")
    private String categoryName;

    /** 所属企业code */
    @Column(name = "code")
    private String code;

    /** 父分类id，0为顶级分类 */
    @Column(name = "parent_id")
    private Integer parentId;

    /** 分类图片id */
    @Column(name = "pic_id")
    private Integer picId;
}
