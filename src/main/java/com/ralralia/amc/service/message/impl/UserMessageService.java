/*
 * Implements the personal notification service by passing each call straight to UserMessageDao,
 * inside a Spring transaction because the class-level @Transactional covers every public method.
 * Only listByAfter adds handling of its own, wrapping DAO failures.
 */
package com.ralralia.amc.service.message.impl;

import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.dao.message.UserMessageDao;
import com.ralralia.amc.model.message.UserMessage;
import com.ralralia.amc.service.message.IUserMessageService;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class UserMessageService implements IUserMessageService {

	@Resource
	private UserMessageDao userMessageDao;
	
	public void deleteAllSelfMassageByMemberId(Integer memberId){
		 userMessageDao.deleteAllSelfMassageByMemberId(memberId);
	}
	
	public void addUserMessage(UserMessage userMessage){
		 userMessageDao.save(userMessage);
	}
	
	public void deleteSelfMassageByMassageId(Integer messageId){
		 // Deletes by message id alone; the member is not part of this call.
		 userMessageDao.delete(messageId);
	}
	
	public Pagination findSelfMassageListByMemberId(Integer memberId,Integer pageNo,Integer pageSize){
		return userMessageDao.findSelfMassageListByMemberId(memberId,pageNo,pageSize);
	}
	
	/**
	 * Any DAO exception is printed and rethrown as an unchecked exception, so callers get an
	 * error rather than a result.
	 */
	public List<UserMessage> listByAfter(Integer memberId, Date after) {
		try{
		return userMessageDao.listByAfter(memberId,after);
		}catch(Exception e){
			e.printStackTrace();
			// Spring's default rule rolls the surrounding transaction back on a RuntimeException,
			// which it would not do for a checked exception.
			throw new RuntimeException(e);
		}
	}
}
