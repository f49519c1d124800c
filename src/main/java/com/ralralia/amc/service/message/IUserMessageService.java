/*
 * Declares the operations on a member's personal notification messages: adding one, deleting one
 * or all of a member's messages, reading them a page at a time, and listing those after a given
 * time.
 */
package com.ralralia.amc.service.message;

import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.message.UserMessage;

import java.util.Date;
import java.util.List;

public interface IUserMessageService {
	public void addUserMessage(UserMessage userMessage);
	public void deleteSelfMassageByMassageId(Integer messageId);
	public Pagination findSelfMassageListByMemberId(Integer memberId,
			Integer pageNo, Integer pageSize);
	/**
	 * 获取某个时间之后的个人通知消息列表
	 * @param memberId 会员id
	 * @param after 起始时间
	 * @return list
	 */
	public List<UserMessage> listByAfter(Integer memberId, Date after);
	public void deleteAllSelfMassageByMemberId(Integer memberId);
}
