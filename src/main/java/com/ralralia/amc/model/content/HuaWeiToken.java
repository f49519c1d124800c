package com.ralralia.amc.model.content;

import com.ralralia.amc.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * 华为token
 *
 */

@Table(name = "sv_huawei_token")
@Entity
@Data
@EqualsAndHashCode(callSuper = true)
@AllArgsConstructor
@NoArgsConstructor
public class HuaWeiToken extends BaseEntity {

    /**
     * 设备token
     */
    @Column(name = "device_token")
    private String deviceToken;

    /**
     * 节点编码
     */
    @Column(name = "node_code")
    private String nodeCode;
}
