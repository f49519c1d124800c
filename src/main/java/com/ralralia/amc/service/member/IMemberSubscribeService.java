package com.ralralia.amc.service.member;

import com.ralralia.amc.model.member.MemberSubscribe;

import java.util.List;

public interface IMemberSubscribeService {

	public void saveSubscribe(MemberSubscribe subscribe);

	public void updateSubscribe(MemberSubscribe subscribe);

	/**
	 * Takes memberId, type and deviceId; only type is an Integer.
	 */
	public MemberSubscribe getSubscribe(String memberId, Integer type, String deviceId);

	public List<MemberSubscribe> findListMemberSubscribeByChannel(String channelName);
	/**
	 * 删除订阅
	 * @param memberId
	 * @param deviceId 
	 */
	public void deleteMemberSubscribeByParam(String memberId, String deviceId);

}
