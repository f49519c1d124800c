/*
 * Runs the scheduled publishing jobs of several modules in a fixed order from one method: content,
 * live rooms, classified column content, live room activities, raffles, commodities and start-up
 * ads. Each job is a call on an injected service, so what gets published is decided there.
 */
package com.ralralia.amc.service.content.impl;

import com.ralralia.amc.service.activity.IActivityService;
import com.ralralia.amc.service.advertisement.IStartAdService;
import com.ralralia.amc.service.content.IContentService;
import com.ralralia.amc.service.content.IPushContentService;
import com.ralralia.amc.service.drawRaffle.IDrawRaffleService;
import com.ralralia.amc.service.liveroom.impl.LiveRoomService;
import com.ralralia.amc.service.pointsMall.ICommodityService;
import com.ralralia.amc.service.special.IContentClassifyContentService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ScanAutoPublish {

	@Resource
	private IContentService contentService;
	@Resource
	private LiveRoomService liveRoomService;
	@Resource
	private IContentClassifyContentService contentClassifyContentService;
	@Resource
    private IDrawRaffleService drawRaffleService;
	@Resource
	private IActivityService activityService;
	@Resource
	private ICommodityService commodityService;
	@Resource
    private IStartAdService startAdService;
	@Resource
	private IPushContentService pushContentService;

	/**
	 * No step catches exceptions, so an exception thrown by an earlier job skips every job after
	 * it. When called through the Spring proxy, the jobs run inside a transaction opened for this
	 * method.
	 */
	public void autoPublish(){
		//内容定时发布
		contentService.autoPublishContent();
		//直播间定时发布
		liveRoomService.publishLiveRoomTimerTask();
		//新的栏目定时发布
		contentClassifyContentService.publishContentByPublishTime();
		//直播间活动发布
		activityService.timerPublishActivities();
		//定时发布抽奖活动
		drawRaffleService.autoPublishDrawRaffle();
		//积分、奖品定时上架
		commodityService.publishCommodityTimerTask();
		//启动页定时发布
        startAdService.startAdTimertask();
	}
}
