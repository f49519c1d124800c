/*
 * Shares image verification codes across requests in one static ConcurrentHashMap, which rejects
 * null keys and values.
 */
package com.ralralia.amc.common.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 客户端图片验证码：生成验证码的地方按 key 存入，校验后移除
 */
public class ClientValidateCode {

    public static Map<String, Object> clientAuthCodeMap = new ConcurrentHashMap<String, Object>();
}
