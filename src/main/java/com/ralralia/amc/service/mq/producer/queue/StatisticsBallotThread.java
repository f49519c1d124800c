/*
 * Sends one vote event as JSON, under a "data" key, to the ballot statistics queue when run. The
 * constructor turns a null option label or nickname into an empty string and a null memberId into
 * 0, so those keys always carry a value; ballotId, ballotItem and code are passed through as
 * given. Send failures are caught and printed only.
 */
package com.ralralia.amc.service.mq.producer.queue;

import com.alibaba.fastjson.JSONObject;

/**
 * 功能: 发送jms消息，统计投票统计点数据
 */
public class StatisticsBallotThread implements Runnable{

	private QueueSender queueSender;

	Integer ballotId;
	
	Integer ballotItem;
	
	String ballotItemLable;
	
	Integer memberId;
	
	String nickName;
	
	String code;
	
	public StatisticsBallotThread(QueueSender queueSender,Integer ballotId, Integer ballotItem, String ballotItemLable, Integer memberId, String nickName,
			String code){

		this.queueSender = queueSender;

		this.ballotId = ballotId;
		
		this.ballotItem = ballotItem;
		
		if(null==ballotItemLable){
			this.ballotItemLable = "";
		}else{
			this.ballotItemLable = ballotItemLable;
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
		
		this.code = code;
	}
	
	public void run() {
		try{
			JSONObject obj = new JSONObject();
			
			JSONObject data = new JSONObject();
			
			// creationTime is taken when run executes, not when the task was built, so a task that
			// waited in a queue reports its run time.
			data.put("creationTime", System.currentTimeMillis());
			
			data.put("ballotId", ballotId);
			
			data.put("ballotItem", ballotItem);
			
			data.put("ballotItemLable",ballotItemLable);
			
			data.put("memberId", memberId);
			
			data.put("nickName", nickName);
		
			data.put("code", code);
			
			obj.put("data", data);

			queueSender.send(queueSender.getStatisticsBallotQueueName(), obj.toString());
			
		}catch(Exception e){
			System.out.println("程序出错：发送jms消息失败,请检查activeMQ服务器是否启动或队列名称是否正确，否则无法记录访问量数据。");
			
			e.printStackTrace();
		}
	}

}
