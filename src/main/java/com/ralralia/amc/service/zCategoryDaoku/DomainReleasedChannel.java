package com.ralralia.amc.service.zCategoryDaoku;

import javax.persistence.Entity;
import javax.persistence.Id;

import lombok.Data;

/**
 * 域名类别下的发布渠道
 */
@Entity
@Data
public class DomainReleasedChannel {
	@Id
	private Long drcid; //自编号
	private Long drccid; //归属类别编号
	private Long rechid; //发布渠道ID
	private Long z; //绝对权重
	private Integer type; //订阅属性 0：强制订阅 1：推荐订阅 2：自由订阅
	private Integer flag; //标签显示 0：站点默认 1：显示 3：不显示
	private Integer mark; //标记
	private String sort3; //排序
}
