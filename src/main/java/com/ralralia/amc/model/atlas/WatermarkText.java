/*
 * JPA entity for sv_watermark_text that pairs a program code with its watermark text. Because the
 * field is named watermark_detail, Lombok generates accessors named getWatermark_detail and
 * setWatermark_detail.
 */
package com.ralralia.amc.model.atlas;

import com.ralralia.amc.model.BaseEntity;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Data
@AllArgsConstructor
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
@Entity
@Table(name = "sv_watermark_text")
public class WatermarkText extends BaseEntity {

    //节目Code
    @Column(name = "code")
    private String code;
    //水印字
    @Column(name = "watermark_detail")
    private String watermark_detail;
}
