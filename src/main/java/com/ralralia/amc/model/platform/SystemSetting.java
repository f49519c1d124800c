/*
 * Maps one key and value row of sv_system_setting, grouped by settingType.
 */
package com.ralralia.amc.model.platform;

import com.ralralia.amc.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * 系统参数配置: a key and its value in a group (settingType).
 */
@Table(name = "sv_system_setting")
@Entity
@Data
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
public class SystemSetting extends BaseEntity {
    //七牛、FTP、转码等存储服务的配置
    public static final int SETTING_TYPE_QINIU = 1;

    @Column(name = "setting_key")
    private String settingKey;
    @Column(name = "setting_value")
    private String settingValue;
    /**
     * Integer, so test it with a null check or equals; settingType == SETTING_TYPE_QINIU throws
     * NullPointerException when the column is null.
     */
    @Column(name = "setting_type")
    private Integer settingType;
}
