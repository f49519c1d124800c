/*
 * Groups the application's background jobs. Each job calls one service method and then prints a
 * line to standard output. Every job is @Async, so a call made through the Spring proxy returns at
 * once and the work runs on an executor thread. Only the weather fetch and the picture-library
 * cache carry their own @Scheduled triggers; the other jobs run only when something else invokes
 * them. Because the print follows the service call, a job whose service throws prints nothing.
 */
package com.ralralia.amc.scheduled;

import com.ralralia.amc.service.content.impl.ScanAutoPublish;
import com.ralralia.amc.service.order.impl.PowerOrderService;
import com.ralralia.amc.service.quartzService.impl.ClientQuartzJobService;
import com.ralralia.amc.service.quartzService.impl.QuartzJobService;
import com.ralralia.amc.service.redis.RedisDataService;
import com.ralralia.amc.service.report.impl.QiniuStorageReportDataService;
import com.ralralia.amc.service.report.impl.VipPicFlowReportDataService;
import com.ralralia.amc.service.subDataCollect.impl.SubDataCollectService;
import com.ralralia.amc.service.weather.WeatherService;
import com.ralralia.amc.service.webCms.impl.ContentToCmsService;

import java.io.UnsupportedEncodingException;

import javax.annotation.Resource;

import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component // 此注解必加
@EnableScheduling // 此注解必加
@EnableAsync // 此注解必加
public class MultithreadScheduleTask {

	@Resource
	private ScanAutoPublish scanAutoPublish;//计划任务定时发布

	@Resource
	private VipPicFlowReportDataService vipPicFlowReportDataService;//更新流量信息

	@Resource
	private QiniuStorageReportDataService qiniuStorageReportDataService;//添加七牛云统计流量、存储的数据

	@Resource
	private PowerOrderService powerOrderService;//定时计算所有正在使用的套餐订单，得出当前订单已使用的 流量、存储 以及剩余流量、存储

	@Resource
	private RedisDataService redisDataService;//定时维护redis中的数据
	
	@Resource
	private ContentToCmsService contentToCmsService;//对接其他网站的接口
	
	@Resource
	private SubDataCollectService subDataCollectService;//对接大数据自动采集的订阅号数据与自有媒体稿件中心的自带的采集
	
	/**
	 * Supplies the cache refreshes used by the hbrb, related-news, video and latest-content jobs.
	 */
	@Resource
	private ClientQuartzJobService clientQuartzJobService;
	
	/**
	 * Backs the quartzJobService jobs and the apiKey job.
	 */
	@Resource
	private QuartzJobService quartzJobService;
	
	@Resource
	private WeatherService weatherService;

	/**
	 * 计划任务定时发布
	 */
	@Async
	public void scanAutoPublishJob(){
		scanAutoPublish.autoPublish();
		// The message prints only after autoPublish returns, so it marks completion, not start.
		// Every job below follows the same order.
		System.out.println("定时发布");
	}

	/**
	 * 更新流量信息
	 */
	@Async
	public void updateVipReportDataJob(){
		vipPicFlowReportDataService.updateReportData();
		System.out.println("更新流量信息");
	}

	/**
	 * 添加七牛云统计流量、存储的数据
	 */
	@Async
	public void addQiniuReportDataJob(){
		qiniuStorageReportDataService.addQiniuReportData();
		System.out.println("添加七牛云统计存储、流量统计数据");
	}

	/**
	 * 定时计算所有正在使用的套餐订单，得出当前订单已使用的 流量、存储 以及剩余流量、存储
	 */
	@Async
	public void scanFlowAndStorageJob(){
		powerOrderService.scanFlowAndStorage();
		System.out.println("定时计算 所有正在使用的套餐订单当前已使用的流量、存储");
	}

	@Async
	public void removeRedisDataJob() {
		redisDataService.removeRedisData();
		System.out.println("定时清除redis中的黑名单数据");
	}
	
	@Async
	public void scanSpecialContentQueueJob() {
		contentToCmsService.scanSpecialContentToCms();
		System.out.println("定时获取队列里面的集合数据");
	}
	
	@Async
	public void scanAddSingleSpeciaQueueJob() {
		contentToCmsService.addSingleTopicToCms();
		System.out.println("定时增加队列里面的集合数据");
	}
	
	@Async
	public void scanDataCollectQueueJob() {
		subDataCollectService.dataCollectSubNumAction();
		System.out.println("定时获取大数据采集的订阅号数据，导入到自媒体稿件中");
	}
	
	/**
	 * 定时获取栏目内容
	 */
	@Async
	public void hbrbContentCacheQueueJob() {
		clientQuartzJobService.cacheColumns();
		System.out.println("定时获取栏目内容");
	}
	
	/**
	 * 定时获取活动列表
	 */
	@Async
	public void hbrbActivityCacheQueueJob() {
		clientQuartzJobService.cacheActivityList();
		System.out.println("定时获取活动列表");
	}
	
	/**
	 * 定时获取政情列表
	 */
	@Async
	public void hbrbPoliticalSituationCacheQueueJob() {
		clientQuartzJobService.cachePoliticalSituation();
		System.out.println("定时获取政情列表");
	}
	
	/**
	 * 定时获取报料列表
	 */
	@Async
	public void hbrbDiscloseMaterialCacheQueueJob() {
		clientQuartzJobService.cacheDiscloseMaterial();
		System.out.println("定时获取报料列表");
	}
	
	/**
	 * 定时获取直播列表
	 */
	@Async
	public void hbrbLiveRoomCacheQueueJob() {
		clientQuartzJobService.cacheLiveRoom();
		System.out.println("定时获取直播列表");
	}
	
	/**
	 * 封面查看
	 */
	@Async
	public void quartzJobServiceJob() {
		quartzJobService.findAllAtlasPictureList();
		System.out.println("封面查看");
	}
	
	/**
	 * 热推栏目静态数据
	 */
	@Async
	public void quartzJobServiceJob1() {
		quartzJobService.listContentByColumn();
		System.out.println("热推栏目静态数据");
	}
	
	/**
	 * 武汉栏目静态数据
	 */
	@Async
	public void quartzJobServiceJob1ForWuhan() {
		quartzJobService.listContentByColumnforWuhan();
		System.out.println("武汉栏目静态数据");
	}
	
	/**
	 * 24小时热点
	 */
	@Async
	public void quartzJobServiceJob2() {
		quartzJobService.contentPushList();
		System.out.println("24小时热点");
	}
	
	/**
	 * 24小时热点IOS
	 */
	@Async
	public void quartzJobServiceJob4() {
		quartzJobService.contentPushListIOS();
		System.out.println("24小时热点IOS");
	}
	
	/**
	 * 启动页
	 */
	@Async
	public void quartzJobServiceJob3() {
		quartzJobService.getStartAd();
		System.out.println("启动页");
	}
	
	/**
	 * 动态apiKey
	 */
	@Async
	public void quartzJobServiceApiKey() {
		quartzJobService.generateApiKey();
		System.out.println("动态apiKey");
	}
	
	/**
	 * 定时将推荐媒体号ID存入redis
	 */
	@Async
	public void updateRecommendFreChannelIdsRedisData() {
		redisDataService.updateRecommendFreChannelIdsRedisData();
		System.out.println("定时将推荐媒体号ID存入redis执行了");
	}
	
	/**
	 * 每天定时获取一次默认城市天气信息
	 * @throws UnsupportedEncodingException
	 */
	@Async
	@Scheduled(cron="0 5 0 * * ?")
	public void quartzJobDefaultCityWeather() throws UnsupportedEncodingException {
		// The cron expression 0 5 0 * * ? fires at second 0, minute 5, hour 0, which is 00:05
		// every day in the server's time zone. An UnsupportedEncodingException thrown from this
		// void @Async method goes to Spring's async exception handler, not back to the scheduler.
		weatherService.getDefaultCityWeather();
		System.out.println("每天定时获取一次默认城市天气信息");
	}
	
	/**
	 * 定时获取相关新闻内容.
	 */
	@Async
	public void relateListCacheQueueJob() {
		clientQuartzJobService.cacheRelateList();
		System.out.println("定时获取相关新闻内容");
	}
	
	/**
	 * 定时获取长/短视频列表
	 */
	@Async
	public void jimuVideoListCacheQueueJob() {
		clientQuartzJobService.cacheVideoList();
		System.out.println("定时获取长/短视频列表");
	}
	
	/**
	 * 获取最新发布稿件分页列表前三页数据
	 */
	@Async
	public void latestContentPageCacheQueueJob() {
		clientQuartzJobService.cacheLatestContentPage();
		System.out.println("获取最新发布稿件分页列表前三页数据");
	}
	
	
	/**
	 * 任务的运行频率
	 * 这里的含义为 每天凌晨2点执行
	 */
	@Async
	@Scheduled(cron="0 0 2 * * ?")
	public void cachedPictureLibraryJob() {
		//缓存近一个月的图片库数据
		redisDataService.addPicturetable();
		// Printed only after addPicturetable returns. The cron expression 0 0 2 * * ? fires this
		// method at 02:00:00 daily, and @Async hands the run to an executor, so the scheduler
		// thread is freed at once.
		System.out.println("缓存近一个月的图片库数据");
		
	}

}
