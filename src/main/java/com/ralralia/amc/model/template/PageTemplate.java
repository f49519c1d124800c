/*
 * A JPA entity mapped to the sv_page_template table that stores six template attributes on top of
 * whatever BaseEntity holds. Lombok @Data generates its accessors, and equality also compares the
 * superclass state.
 */
package com.ralralia.amc.model.template;

import com.ralralia.amc.model.BaseEntity;
import lombok.Data;
import lombok.EqualsAndHashCode;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 专题页面模板
 *
 */
@Data
@Entity
@Table(name = "sv_page_template")
@EqualsAndHashCode(callSuper = true)
public class PageTemplate extends BaseEntity {

    /**
     * 模板编号
     */
    @Column(name = "code")
    private String code;

    /**
     * 站点domain
     */
    @Column(name = "site")
    private String site;

    /**
     * 是否为默认模板
     */
    @Column(name = "is_default")
    private Boolean isDefault;

    /**
     * 模板主页编码
     */
    @Column(name = "page_code")
    private String pageCode;

    /**
     * 样式描述信息
     */
    @Column(name = "style_info")
    private String styleInfo;

    /**
     * 专题ID
     */
    @Column(name = "special_id")
    private Integer specialId;

    /**
     * Assigns the six fields declared in this class, in parameter order, and leaves every
     * inherited field at its default.
     */
    public PageTemplate(String code, String site, Boolean isDefault, String pageCode, String styleInfo, Integer specialId) {
        this.code = code;
        this.site = site;
        this.isDefault = isDefault;
        this.pageCode = pageCode;
        this.styleInfo = styleInfo;
        this.specialId = specialId;
    }

    /**
     * JPA needs a no-argument constructor to instantiate entities when loading them, and declaring
     * the six-argument constructor removes the implicit one, so this one must stay.
     */
    public PageTemplate() {
    }
}
