/*
 * Sends one play event as JSON, under a "data" key, to the play-count statistics queue when run.
 * The constructor replaces nulls with defaults: empty strings for the title, channel name and
 * nickname, 0 for channelId and memberId, and -2 for categoryType. contentType, contentId, code
 * and contentCreationTime are kept as given. run adds the current time and the content's creation
 * time in epoch milliseconds, and any failure is caught and printed.
 */
package com.ralralia.amc.service.mq.producer.queue;

import com.alibaba.fastjson.JSONObject;

import java.util.Date;

/**
 * 功能: 发送jms消息，统计播放点数据
 */
public class StatisticsPlayCountThread implements Runnable{

	private QueueSender queueSender;
	
	private Integer contentType;
	
	private Integer contentId;
	
	private String contentTitle;
	
	private Integer channelId;
	
	private String channelName;
	
	private Integer memberId;
	
	private String nickName;
	
	private String code;
	
	private Integer categoryType;
	
	private Date contentCreationTime;
	
	public StatisticsPlayCountThread(QueueSender queueSender, Integer contentType, Integer contentId, String contentTitle, Integer channelId, String channelName, 
			Integer memberId, String nickName, String code, Integer categoryType, Date contentCreationTime){
		this.queueSender = queueSender;
		this.contentType = contentType;
		this.contentId = contentId;
		this.contentCreationTime = contentCreationTime;
		if(null==contentTitle){
			this.contentTitle = "";
		}else{
			this.contentTitle = contentTitle;
		}
		if(null==channelId){
			this.channelId = 0;
		}else{
			this.channelId = channelId;
		}
		if(null==channelName){
			this.channelName = "";
		}else{
			this.channelName = channelName;
		}
		if(null==memberId){
			this.memberId = 0;
		}else{
			this.memberId = memberId;
		}
		if(null==nickName){
			this.nickName = "";
		}else{
			this.nickName = nickName;
		}
		if(null==categoryType){
			this.categoryType = -2;
		}else{
			this.categoryType = categoryType;
		}
		this.code = code;
	}
	
	public void run() {
		try{
			JSONObject obj = new JSONObject();
			
			JSONObject data = new JSONObject();
			
			// timeLong is read when run executes, so it marks when the task ran rather than when
			// it was created.
			data.put("timeLong", System.currentTimeMillis());
			
			data.put("contentId", contentId);
			
			data.put("contentTitle", contentTitle);
			
			data.put("channelId",channelId);
			
			data.put("channelName", channelName);
			
			data.put("memberId", memberId);
			
			data.put("nickName", nickName);
		
			data.put("contentType", contentType);
			
			data.put("code", code);
			
			data.put("categoryType", categoryType);
			
			// A null contentCreationTime throws here, before the send, so the catch block drops
			// the whole event.
			data.put("contentCreationTime", contentCreationTime.getTime());

			obj.put("data", data);

			queueSender.send(queueSender.getStatisticsPlayCountQueueName(), obj.toString());
			
		}catch(Exception e){
			System.out.println("程序出错：发送jms消息失败,请检查activeMQ服务器是否启动或队列名称是否正确，否则无法记录访问量数据。");
			
			e.printStackTrace();
		}
	}

}
