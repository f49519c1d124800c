/*
 * Throttles HTTP requests per client IP using Redis. limitRequestFrequency resolves the IP through
 * getIP, lets IPs in the request.ipwhiteList hash through and refuses IPs in the
 * request.ipblackList hash. For any other IP it keeps a JSON record of window start time and
 * request count under request.frequency_<ip>, and an IP that goes over the count inside one window
 * is added to the blacklist. The whitelist methods edit the whitelist hash, and the login-IP
 * methods record and test IPs in the request.loginIp hash.
 */
package com.ralralia.amc.service.content.impl;

import cn.jiguang.common.utils.StringUtils;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.service.redis.RedisService;

import java.util.Calendar;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Service;

@Service
public class FrequencyService {

	private long intervalInMS = 1000; //1秒
	/**
	 * The count is compared before it is incremented, so with 8 the ninth request inside one
	 * window is refused.
	 */
	private int requestMaxCount = 8; //最大请求次数

	@Resource
	private RedisService redisService;
	
	/**
	 * 增加ip至白名单
	 * @param ip
	 */
	public void addIpWhiteList(String ip){
		// Locks the RedisService instance, not this service, so the whitelist add and delete are
		// serialized with each other but not with the synchronized methods below.
		synchronized (redisService) {
			if(!redisService.hmExists("request.ipwhiteList", ip)){
				redisService.hmSet("request.ipwhiteList", ip, ip);
			}
		}		
	}
	
	/**
	 * 移除IP白名单
	 * @param ip
	 */
	public void deleteIpWhiteList(String ip){
		synchronized (redisService) {
			if(ip.equals("all"))
				redisService.remove("request.ipwhiteList");
			else if(redisService.hmExists("request.ipwhiteList", ip)){
				redisService.hmRemove("request.ipwhiteList", ip);
			}
		}
	}
	
	/**
	 * 访问频率限制
	 * @param request
	 * @return false: 访问过程过快, true: 可以继续访问
	 */
	public synchronized Boolean limitRequestFrequency(HttpServletRequest request){
		String ip=this.getIP(request);
		// If no IP can be resolved, the request is allowed.
		if(StringUtils.isEmpty(ip)){
			System.out.println("未获取到目标ip");
			return true;
		}
		
		//判断是否在IP白名单中,如果存在直接返回
		if(redisService.hmExists("request.ipwhiteList", ip))
		return true;
		
		//判断是否在IP黑名单中,如果存在直接返回false
		if(redisService.hmExists("request.ipblackList", ip)){
			System.out.println("ip:"+ip+",已列入黑名单");
			return false;
		}
		
		long currentTimeInMS = Calendar.getInstance().getTimeInMillis();
		String redisKey = "request.frequency_" + ip;	
		if(!redisService.exists(redisKey)) { //第一次请求
			System.out.println("ip:" + ip + ", 第一次请求");	
			JSONObject ipRequestJSON = new JSONObject();
			ipRequestJSON.put("requestTime", currentTimeInMS);
			ipRequestJSON.put("requestCount", 1);
			redisService.set(redisKey, ipRequestJSON.toString());
			return true;
		}
		
		String frequencyDetail = (String) redisService.get(redisKey);	
		JSONObject obj = JSONObject.parseObject(frequencyDetail);			
		long requestTime = obj.getLong("requestTime");
		// Example with the 1000 ms window: a window started at 10000 and a request at 11000 give a
		// gap of 1000, so the record restarts at count 1.
		if (currentTimeInMS - requestTime >= this.intervalInMS) { //间隔过长, 重新计数
			System.out.println("ip:" + ip + ", 间隔过长, 重新计数");		
			JSONObject ipRequestJSON = new JSONObject();
			ipRequestJSON.put("requestTime", currentTimeInMS);
			ipRequestJSON.put("requestCount", 1);
			redisService.set(redisKey, ipRequestJSON.toString());
			return true;
		}
		
		int requestCount = obj.getIntValue("requestCount");
		// A refused IP is stored in the blacklist hash, so later calls stop at the blacklist check
		// above.
		if(requestCount >= this.requestMaxCount){ //请求次数过多
			System.out.println(ip+"请求过于频繁");
			//加入黑名单
			redisService.hmSet("request.ipblackList", ip, ip);
			return false;
		}
		
		System.out.println("ip:" + ip + ", 请求计数:" + requestCount);
		// requestTime stays unchanged, so the window runs from the first request in it, not from
		// the latest one.
		obj.put("requestCount", requestCount+1);
		redisService.set(redisKey, obj.toString());
		return true;
	}
	
	/**
	 * 增加已登录ip
	 * @param request
	 */
	public synchronized void setLoginIp(HttpServletRequest request){
		String ip = this.getIP(request);
		if(!redisService.hmExists("request.loginIp", ip)){
			redisService.hmSet("request.loginIp", ip, ip);
		}
	}
	
	/**
	 * 判断登录ip是否已存在
	 * @param request
	 * @return true: 已存在, false: 不存在
	 */
	public synchronized Boolean isExistLoginIp(HttpServletRequest request){
		String ip = this.getIP(request);
		return redisService.hmExists("request.loginIp", ip);
	}
	
	
	/**
	 * 获取http请求的ip
	 * @param request
	 * @return
	 */
	private String getIP(HttpServletRequest request){
		String ip = request.getHeader("X-Forwarded-For");
		// Only the first X-Forwarded-For entry is kept, so "a, b" gives "a". The value "unknown",
		// in any letter case, falls through to X-Real-IP and then to the socket address.
		if (StringUtils.isNotEmpty(ip) && !"unKnown".equalsIgnoreCase(ip)) {
			//多次反向代理后会有多个ip值，第一个ip才是真实ip       
			int index = ip.indexOf(",");
			if(index != -1){
				return ip.substring(0,index);
			}else{
				return ip;
			}
		}
		ip = request.getHeader("X-Real-IP");
		if (StringUtils.isNotEmpty(ip) && !"unKnown".equalsIgnoreCase(ip)) {
			return ip;
		}
		return request.getRemoteAddr();
	}
}
