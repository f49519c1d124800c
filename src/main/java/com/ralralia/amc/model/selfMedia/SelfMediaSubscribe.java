/*
 * JPA entity mapping a row of sv_selfMediaSubscribe that links a node code, a user id and a
 * freChannel id; Lombok supplies accessors and equality that also compares BaseEntity state.
 */
package com.ralralia.amc.model.selfMedia;

import com.ralralia.amc.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 栏目订阅模型
 */
@Data
@EqualsAndHashCode(callSuper = true)
@Entity
@Table(name = "sv_selfMediaSubscribe")
public class SelfMediaSubscribe extends BaseEntity {

	@Column(name = "node_code")
    public String nodeCode;

	@Column(name = "user_id")
	public Integer userId;

	@Column(name = "freChannel_id")
	public Integer freChannelId;


	public SelfMediaSubscribe(String nodeCode, Integer userId, Integer freChannelId) {
		this.nodeCode = nodeCode;
		this.userId = userId;
		this.freChannelId = freChannelId;
	}

	/**
	 * JPA needs this no-argument constructor to instantiate rows it loads.
	 */
	public SelfMediaSubscribe() {
	}
}
