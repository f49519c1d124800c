package com.ralralia.amc.service.message;

import com.ralralia.amc.model.message.ShortMessage;

/**
 * Record writers and per-day counters for short messages; the counters match on the day bucket
 * stored when a record is saved.
 */
public interface IShortMessageService {

	/**
	 * 新增短信
	 * @param shortMessage
	 */
	public void addShortMessage(ShortMessage shortMessage);
	/**
	 * 新增短信
	 * @param memberId  会员id
	 * @param telePhone 手机号码
	 * @param type 消息类型
	 */
	public void addShortMessage(Integer memberId, String telePhone, String authCode, String ip, Integer type);
	
	/**
	 * 获取指定手机号码当天的短信记录数
	 * @param telephone 手机号码
	 */
	public int countPhoneOfDay(String telephone);
	
	/**
	 * 获取指定ip当天的短信记录数
	 */
	public int countIpOfDay(String ip);
}
