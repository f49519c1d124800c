package com.ralralia.amc.model.spider;

import com.ralralia.amc.model.BaseEntity;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * 微信号
 * 关联关系表
 */
@Table(name = "sv_weChat_subNumRelation")
@Data
@EqualsAndHashCode(callSuper = true)
@AllArgsConstructor
@NoArgsConstructor
@Entity
public class WeChatSubNumRelation extends BaseEntity {



    /**
     * 节点标识
     */
    @Column(name = "node_code")
    private String nodeCode;

    /**
     * 微信号
     */
    @ManyToOne
    @JoinColumn(name = "weChatSubNum_id")
    private WeChatSubNum weChatSubNum;

    /**
     * 频道id
     */
    @Column(name = "channel_ids")
    private String channelIds;





}
