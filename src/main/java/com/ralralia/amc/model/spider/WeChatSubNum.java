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
 * 微信号
 */
@Table(name = "sv_weChat_subNum")
@Data
@EqualsAndHashCode(callSuper = true)
@AllArgsConstructor
@NoArgsConstructor
@Entity
public class WeChatSubNum extends BaseEntity {

    /**
     * 微信号
     */
    @Column(name = "wx_id")
    private String wxId;

    /**
     * 名称
     */
    @Column(name = "name")
    private String name;
}
