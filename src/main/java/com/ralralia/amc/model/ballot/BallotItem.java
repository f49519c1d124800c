/*
 * Maps one option of a ballot to a row of sv_ballot_item, with Lombok generating accessors, both
 * constructors, toString and an equals/hashCode that combines the superclass result with every
 * field here, the owning ballot included.
 */
package com.ralralia.amc.model.ballot;

import com.ralralia.amc.model.BaseEntity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * 投票选项实体类
 *
 */

@Table(name = "sv_ballot_item")
@Entity
@Data
@EqualsAndHashCode(callSuper = true)
@AllArgsConstructor
@NoArgsConstructor
public class BallotItem extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    //投票项名称
    private String lable;

    //投票选项计数（临时投票数据）
    @Column(name = "ballot_item_count")
    private int ballotItemCount;

    //投票项优先级
    private Integer priority;

    //资源id
    @Column(name = "resource_id")
    private Integer resourceId;

    //资源URL
    @Column(name = "resource_url")
    private String resourceUrl;

    //是否默认（0：否、1：是）
    @Column(name = "is_default")
    private Integer isDefault;

    /**
     * Many items point to one Ballot through the ballot_id foreign key, and this side holds the
     * join column, so setting ballot here is what links an item to its ballot when saved.
     */
    @ManyToOne
    @JoinColumn(name = "ballot_id")
    private Ballot ballot;
}
