package com.ralralia.amc.service.redis;

/**
 * Redis 数据缓存Key或值
 */
public class RedisKeys {
	/** 同一ip接口访问次数限制------value是redis方法操作的结果 */
	public static final String RequestFrequency_KEY = "request.frequency_";
	/** IP黑名单 ----- set */
	public static final String IPBlacklist_Key = "request.ipblackList";
	/** 登录失败的ip -----list */
	public static final String LoginIP_Key = "request.loginIp";
	/** IP白名单 */
	public static final String IPWhitelist_Key = "request.ipwhiteList";
	/** 自媒体频道热度值key */
	public static final String SELF_CHANNEL_POPULARITY_KEY ="selfMediaFreChannel.popularity";


}
