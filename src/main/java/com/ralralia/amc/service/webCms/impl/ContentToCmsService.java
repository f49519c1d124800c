/*
 * Scheduled entry points, each passing straight to one ThreadPoolService method: the plain-article
 * queue, the special-topic queue and the single-topic add or update queue. The real work runs on
 * pool threads, outside the transaction that wraps these calls.
 */
package com.ralralia.amc.service.webCms.impl;

import com.ralralia.amc.service.webCms.IContentToCmsService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/*************************************************************************
 * 类名：ContentToCmsService
 *
 *          1. 定时调度幂络CMS的普通文章入口
 *          2. 定时调度幂络CMS的专题入口。
 *
 *************************************************************************/  
@Service
@Transactional
public class ContentToCmsService implements IContentToCmsService {

	@Resource
	private ThreadPoolService threadPoolService;
	//定时任务调用幂络CMS的普通mq
	@Override
	public void scanPuTongContentToCms() {
		threadPoolService.puTongContentToCms();
	}
	 //定时任务调用幂络CMS的专题接口。
	@Override
	public void scanSpecialContentToCms() {
		threadPoolService.zhuanTiToCms();
	}
	//定时任务查询是否要新增或者跟新单个专题
	@Override
	public void addSingleTopicToCms(){
		threadPoolService.addSingleTopic();
	}
	
}
