/*
 * Maps the servlet path of a publish request to a numeric content type and sends a JSON message to
 * the statistics publish-count queue through QueueSender. The message carries the user's id and
 * nickname, that type, a fixed code and the current time. The constructor only stores its four
 * arguments and all the work happens in run, so the caller decides which thread executes it.
 */
package com.ralralia.amc.service.mq.producer.queue;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.model.member.Member;

public class StatisticsPublishCountThread  implements Runnable{
	private  Member loginUser;
	private   Integer loginUserId;
	private QueueSender queueSender;
	private String servletPath;
	public StatisticsPublishCountThread(Member loginUser,Integer loginUserId,QueueSender queueSender,String servletPath){
		this.loginUser = loginUser;
		this.loginUserId = loginUserId;
		this.queueSender = queueSender;
		this.servletPath = servletPath;
	}
	@Override
	public void run() {
		try{
			// Stays 0 when the path matches none of the branches below, so an unknown path still
			// sends a message with contentType 0; the assigned values skip 9 and 11.
			int contentType = 0;
			if("/activity/addActivity.do".equals(servletPath)){//活动
				contentType =1;
			}else if("/drawRaffle/saveOrUpdateDrawRaffle.do".equals(servletPath)){//抽奖
				contentType =2;
			}else if("/ballot/saveOrUpdateBallot.do".equals(servletPath)){//投票
				contentType =3;
			}else if("/liveroom/addLiveRoom.do".equals(servletPath)){//视频直播
				contentType =4;
			}else if("/imagetext/addImageText.do".equals(servletPath)){//图文
				contentType =5;
			}else if("/atlas/saveAtlas.do".equals(servletPath)){//图集
				contentType =6;
			}else if("/special/saveSpecial.do".equals(servletPath)){//专题
				contentType =7;
			}else if("/advertisement/addPlaceholderAd.do".equals(servletPath)){//贴片广告
				contentType =8;
			}else if("/advertisement/saveStartAd.do".equals(servletPath)){//启动图广告
				contentType =10;
			}else if("/content/addOuterLink.do".equals(servletPath)){//外链(相关)
				contentType =12;
			}
			// The payload is wrapped under a top-level data key, e.g. the ballot path yields
			// {"data":{"memberId":...,"contentType":3,...}}.
			JSONObject obj = new JSONObject();
			JSONObject data = new JSONObject();
			data.put("memberId", loginUserId);
			data.put("nickName", loginUser.getNickName());
			data.put("contentType",contentType);
			data.put("code", "ecdc5307-888e-4322-8817-f04bd81a7e82");
			data.put("timeLong", System.currentTimeMillis());
			obj.put("data", data);
			queueSender.send(queueSender.getStatisticsPublishCountQueueName(), obj.toString());
		}catch(Exception e){
			// Any failure, including a null loginUser at getNickName or a send error, is only
			// printed; run never rethrows, so the message is silently lost.
			System.out.println("发送jms消息失败。");
			e.printStackTrace();
		}
	}
}
