/*
 * Sends one JSON message to the statistics top-count queue that describes a content item and the
 * member linked to it. The constructor replaces a null title or nickname with an empty string and
 * a null member id with 0, so run serialises those three fields with non-null values. contentType,
 * contentId and code are passed through exactly as given.
 */
package com.ralralia.amc.service.mq.producer.queue;

import com.alibaba.fastjson.JSONObject;

public class StatisticsTopCountThread implements Runnable{
	private QueueSender queueSender;
	private Integer contentType;
	private Integer contentId;
	private String contentTitle;
	private Integer memberId;
	private String nickName;
	private String code;
	
	public StatisticsTopCountThread(QueueSender queueSender,Integer contentType ,Integer contentId,String contentTitle,Integer memberId,String nickName,String code){
		this.queueSender = queueSender;
		this.contentType = contentType;
		this.contentId = contentId;
		if(null  == contentTitle){
			this.contentTitle="";
		}else{
			this.contentTitle = contentTitle;
		}
		if(null == memberId){
			this.memberId = 0;
		}else{
			this.memberId = memberId;
		}
	    if(null == nickName){
	    	this.nickName  ="";
	    }else{
	    	this.nickName = nickName;
	    }
	    this.code = code;
	}
	
	@Override
	public void run() {
		try{
			JSONObject obj = new JSONObject();
			JSONObject data = new JSONObject();
			// The timestamp is taken when run executes, not when the task is constructed.
			data.put("timeLong", System.currentTimeMillis());
			data.put("contentId", contentId);
			data.put("contentTitle", contentTitle);
			data.put("memberId", memberId);
			data.put("nickName", nickName);
			data.put("contentType", contentType);
			data.put("code", code);
			obj.put("data", data);
			queueSender.send(queueSender.getStatisticsTopCountQueueName(), obj.toString());
		}catch(Exception e){
			// A send failure is printed but never rethrown, so that visit is simply not recorded.
			System.out.println("程序出错：发送jms消息失败,请检查activeMQ服务器是否启动或队列名称是否正确，否则无法记录访问量数据。");
			e.printStackTrace();
		}
	}
}
