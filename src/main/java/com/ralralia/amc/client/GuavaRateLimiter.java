/*
 * Holds one Guava RateLimiter per resource name in an unmodifiable map built once at class load.
 * Looking up an unknown name returns null.
 */
package com.ralralia.amc.client;

import com.google.common.util.concurrent.RateLimiter;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 客户端接口的令牌桶限流器，按资源名取用（每秒发放的令牌数）
 */
public class GuavaRateLimiter {

	public static final Map<String, RateLimiter> resourceRateLimiter;

	static {
		Map<String, RateLimiter> map = new HashMap<String, RateLimiter>();
		// 客户端搜索
		map.put("clientSearch", RateLimiter.create(100));
		// 获取微信Ticket
		map.put("weixinTicket", RateLimiter.create(50));
		resourceRateLimiter = Collections.unmodifiableMap(map);
	}
}
