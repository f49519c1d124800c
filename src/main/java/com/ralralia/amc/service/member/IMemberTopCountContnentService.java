/*
 * Declares lookup, save, update and delete of member top-count content records, found by device id
 * alone or by member, content and device.
 */
package com.ralralia.amc.service.member;

import com.ralralia.amc.model.member.MemberTopCountContnent;

public interface IMemberTopCountContnentService {

	/**
	 * 根据deviceId获取用户的操作记录
	 * @param deviceId
	 * @return
	 */
	public MemberTopCountContnent findMemberTopCountContnentByDeviceId(String deviceId);

	/**
	 * 根据会员的ID获取最新的会员操作记录
	 * @param contentType
	 * @param contentId
	 * @return
	 */
	public MemberTopCountContnent findMemberTopCountContnentByMemberId(Integer contentType, Integer contentId, Integer memberId, String deviceId);

	/**
	 * 根据会员的ID获取最新的会员操作记录
	 * @param contentId
	 * @param deviceId
	 * @return
	 */
	public MemberTopCountContnent findMemberMemberTopCountContnent(Integer contentId,
			Integer memberId, String deviceId);

	/**
	 * Delete takes the id as a String, while the finder methods use Integer ids for member and
	 * content.
	 */
	public void save(MemberTopCountContnent memberTopCountContnent);

	public void delete(String id);

	public void updateEntity(MemberTopCountContnent topCountContnent);

}
