/*
 * Checks request tokens for freshness and a hash match. validToken rejects a blank token or a
 * non-positive time, then a request older than usedExpireTime, then rebuilds the expected token
 * with getMd5Token from the key that getApiKey fetches and compares it to the supplied one.
 * tokenValidMsg turns the returned code into a message, and main prints a sample token with its
 * requestTime.
 */
package com.ralralia.amc.service.content.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.HttpRequestUtil;
import com.ralralia.amc.common.utils.MD5andKL;
import com.ralralia.amc.common.utils.PropertiesUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * token生成规则：
 * 	MD5加密,原文为：apiKey + keyWords + 请求时间值 + word（word为空时为 "empty"）
 *
 */
@Service
public class TokenService {
	
	/**
	 * Maximum request age in milliseconds, 15,000: a requestTime 10,000 ms old passes, while one
	 * 20,000 ms old gets code 3.
	 */
	private static Long usedExpireTime = 1000 * 15L;
	private static String keyWords = "YOUR_TOKEN_KEY_WORDS";
	
	private static String empty_word = "empty";
	
	private static String apiKey_fileName = "apiKey";
	private static String apiKey_default = "YOUR_DEFAULT_API_KEY";

	/**
	 * 确认是否是有效的请求
	 * @param requestToken
	 * @param requestTime
	 * @param word
	 * @return 
	 * 	1  确认
	 * 	0  无token
	 * 	2  无时间
	 * 	3  时间过长
	 * 	4  token异常
	 */
	public int validToken(String requestToken,long requestTime,String word){
		
		if(StringUtils.isBlank(requestToken)){
			return 0;
		}
		
		if(requestTime <= 0){
			return 2;
		}

		// Compared with the client's millisecond requestTime; a requestTime ahead of this clock
		// gives a negative difference and passes this check.
		long thisTime = new Date().getTime();
		System.out.println("this time:" + thisTime);
		System.out.println("requestTime time:" + requestTime);
		System.out.println("差值：" + (thisTime - requestTime));
		if(thisTime - requestTime > usedExpireTime){
			return 3;
		}
		// 有效apiKey
		String apiKey = getApiKey();
		
		String tokenMd5 = getMd5Token(apiKey,keyWords,requestTime,word);
		
		// Compares the UTF-8 bytes of both strings, so any difference in case or characters yields
		// code 4.
		if(!MessageDigest.isEqual(tokenMd5.getBytes(StandardCharsets.UTF_8), requestToken.getBytes(StandardCharsets.UTF_8))){
			return 4;
		}
		return 1;
	}
	
	/**
	 * Fetches apiKey.json from the location held in property json.file.address.web. It returns the
	 * data field only when suc is 1 and data is not blank, and apiKey_default for a null or empty
	 * response or any other content.
	 */
	private String getApiKey(){
		String result = apiKey_default;
		String url = PropertiesUtil.getInstance().getString("json.file.address.web");
		
		url = url + File.separator + apiKey_fileName + ".json";
		String res = HttpRequestUtil.httpGetRequest(url);
		
		if(res == null || res.equals("")){
			return result;
		}
		
		JSONObject object = JSON.parseObject(res);
		if(object.containsKey("suc") && 1 == object.getIntValue("suc")){
			result = object.getString("data");
			if(StringUtils.isBlank(result)){
				result = apiKey_default;
			}
		}
		
		return result;
	}
	
	
	/**
	 * Hashes apiKey, keyWords, requestTime in decimal, then word, in that order. A blank word is
	 * replaced by "empty", so a blank word and the literal word "empty" give the same token.
	 */
	public static String getMd5Token(String apiKey,String keyWords,long requestTime,String word){
		StringBuffer buffer = new StringBuffer(apiKey);
		buffer.append(keyWords).append(requestTime);
		if(StringUtils.isBlank(word)){
			buffer.append(empty_word);
		}else{
			buffer.append(word);
		}
		
		String result = MD5andKL.getMD5(buffer.toString());
		System.out.println("加密结果：>>>>>>>>>>>>" + result);
		return result;
	}
	
	
	/**
	 * Code 1 maps to an empty string, and codes outside 0 to 4 get the same message as 4.
	 */
	public String tokenValidMsg(int validCode){
		String result = "";
		switch(validCode){
		case 1:
			break;
		case 0:
			result = "token为空";
			break;
		case 2:
			result = "缺少必要参数";
			break;
		case 3:
			result = "token过期";
			break;
		case 4:
			result = "token异常";
			break;
		default:
			result = "token异常";
			break;
		}
		return result;
	}
	
	/**
	 * This token uses a fixed key, so validToken accepts it only when getApiKey returns that same
	 * key.
	 */
	public static void main(String[] args) throws InterruptedException {
		String apiKey = "YOUR_API_KEY";
		
		long requestTime = new Date().getTime();
		String word = "武汉";
		String token = getMd5Token(apiKey, keyWords, requestTime, word);
		System.out.println("token=" + token + "&requestTime=" + requestTime);
		
	}

}
