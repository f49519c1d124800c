/*
 * Caches one page of a channel's content list in Redis. call times cachePages, which requests the
 * channel's page with page size 20 and focusNo 5 and stores the wrapped result under the key
 * "<channelId>_<pageNo>".
 */
package com.ralralia.amc.service.quartzService.impl;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.model.content.Channel;
import com.ralralia.amc.service.content.IHbrbContentService;
import com.ralralia.amc.service.redis.RedisKeyConstants;
import com.ralralia.amc.service.redis.RedisService;

import java.util.concurrent.Callable;

public class QueryCallable implements Callable<Void> {
	private IHbrbContentService hbrbContentService;
	private RedisService redisService;
	private Channel cn;
	private Integer pageNo;
	
	public QueryCallable(IHbrbContentService hbrbContentService, RedisService redisService,Channel cn,Integer pageNo){
		this.hbrbContentService = hbrbContentService;
		this.redisService = redisService;
		this.cn = cn;
		this.pageNo = pageNo;
	}

	@Override
	public Void call() throws Exception{
		long st = System.currentTimeMillis();
		cachePages();
		long et = System.currentTimeMillis();
		// Prints the channel id and the elapsed milliseconds.
		System.out.println(cn.getId() + "=================time:" + (et - st));
		return null;
	}
	
	private void cachePages(){
		Object result = null;
		result = hbrbContentService.buildListContentResultByColumn(cn.getId(),null,pageNo,20,5,null);
		// A null or String result is not cached, and any existing key is left untouched.
		if(result == null || result instanceof String){
			return;
		}else{
			// The entry expires after REDIS_TIMEOUT_SECOND_30. A result that is not a JSONObject
			// fails the cast, and the exception leaves call.
			redisService.set(cn.getId()+"_"+pageNo, CORSUtil.getResult(1, "", (JSONObject)result, null),RedisKeyConstants.REDIS_TIMEOUT_SECOND_30);
		}
	}

	public IHbrbContentService getHbrbContentService() {
		return hbrbContentService;
	}

	public void setHbrbContentService(IHbrbContentService hbrbContentService) {
		this.hbrbContentService = hbrbContentService;
	}

	public Integer getPageNo() {
		return pageNo;
	}

	public void setPageNo(Integer pageNo) {
		this.pageNo = pageNo;
	}
	
}
