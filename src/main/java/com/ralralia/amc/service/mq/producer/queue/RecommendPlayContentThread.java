/*
 * Builds a JSON message describing one played content item and, when run, sends it under a "data"
 * key to the recommend-play queue through QueueSender. All values are fixed at construction, and a
 * null memberId becomes 0. Send failures are caught in run and only printed, so the thread or
 * executor running this task never sees them and the message is lost.
 */
package com.ralralia.amc.service.mq.producer.queue;

import com.alibaba.fastjson.JSONObject;

/**
 * 功能: 组装推荐广场播放内容的数据
 */
public class RecommendPlayContentThread implements Runnable{

	private QueueSender queueSender;
	
	private Integer memberId;
	
	private String deviceId;
	
	private String title;
	
	private String text;
	
	private Integer contentId;
	
	private Integer contentType;
	
	private String nodeCode;
	
	
	public RecommendPlayContentThread(QueueSender queueSender,  Integer memberId,  String deviceId,  String title,  String text,  Integer contentId,  Integer contentType, String nodeCode){
		
		this.queueSender = queueSender;
		
		if(memberId!=null){
			this.memberId = memberId;
		}else{
			this.memberId = 0;	
		}
		
		this.deviceId = deviceId;
		this.text = text;
		this.title = title;
		this.contentId = contentId;
		this.contentType = contentType;
		this.nodeCode = nodeCode;
	}
	
	public void run() {
		try{
			JSONObject data = new JSONObject();
			
			data.put("memberId", memberId);
			
			data.put("deviceId", deviceId);
			
			data.put("title",title);
			
			data.put("text", text);
			
			data.put("contentId",contentId);
		
			data.put("contentType", contentType);
			
			data.put("nodeCode", nodeCode);
			
			JSONObject obj = new JSONObject();
			obj.put("data", data);
			// The queue name is read from the shared QueueSender when run executes, not at
			// construction.
			queueSender.send(queueSender.getRecommendPlayContentQueueName(), obj.toString());
			
		}catch(Exception e){
			e.printStackTrace();
			System.out.println("程序出错：发送jms消息失败,请检查activeMQ服务器是否启动或队列名称是否正确，否则无法记录访问量数据。");
		}
	}

}
