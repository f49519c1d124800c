package com.ralralia.amc.service.member;

import com.ralralia.amc.model.member.MemberSubscribe;

import java.util.List;

public interface IMemberSubscribeService {

	public void saveSubscribe(MemberSubscribe subscribe);

	public void updateSubscribe(MemberSubscribe subscribe);

	/**
	 * Takes deviceId, memberId and secretKey; only memberId is an Integer.
	 */
	public MemberSubscribe getSubscribe(String deviceId, Integer memberId, String secretKey);

	public List<MemberSubscribe> findListMemberSubscribeByChannel(String channelId);
	/**
	 * 删除订阅
	 * @param channelId
	 * @param deviceId 
	 */
	public void deleteMemberSubscribeByParam(String channelId, String deviceId);

}
