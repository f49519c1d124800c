/*
 * Records verification-code short messages through a MongoDB-backed DAO and counts today's records
 * per phone number or per IP address. The five-argument add stamps each record with one Date for
 * creation and modification time, and derives its year, month, day, week and dayMillisecond fields
 * from that Date through ReportDateUtil. Both count methods match on the dayMillisecond value
 * ReportDateUtil gives for the current moment, so they find records stored that way on the same
 * day. A record saved through the single-argument add is counted only if its caller set that field
 * the same way.
 */
package com.ralralia.amc.service.message.impl;

import com.ralralia.amc.common.utils.ReportDateUtil;
import com.ralralia.amc.dao.message.ShortMessageForMongoDao;
import com.ralralia.amc.model.message.ShortMessage;
import com.ralralia.amc.service.message.IShortMessageService;

import java.util.Date;

import javax.annotation.Resource;

import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ShortMessageService implements IShortMessageService {

	@Resource
	private ShortMessageForMongoDao shortMessageForMongoDao;
	
	@Override
	public void addShortMessage(ShortMessage shortMessage) {
		shortMessageForMongoDao.save(shortMessage);		
	}
	
	@Override
	public void addShortMessage(Integer memberId, String telePhone, String authCode, String ip, Integer type){
		ShortMessage shortMessage = new ShortMessage();
		Date date = new Date();
		shortMessage.setCreationTime(date);
		shortMessage.setModificationTime(date);
		shortMessage.setMemberId(memberId);
		shortMessage.setTelePhone(telePhone);
		// The content is a fixed prefix followed by the code, so a null authCode is stored as the
		// text "null" after the prefix.
		shortMessage.setMessageContent("发送验证码"+authCode);
		shortMessage.setType(type);
		shortMessage.setHostIp(ip);
		shortMessage.setYear(ReportDateUtil.getYear(date));
		shortMessage.setMonth(ReportDateUtil.getMonth(date));
		shortMessage.setDayOfMonth(ReportDateUtil.getDayOfMonth(date));
		shortMessage.setWeek(ReportDateUtil.getWeek(date));
		shortMessage.setDayMillisecond(ReportDateUtil.getDayStartMillisecond(date));
		shortMessageForMongoDao.save(shortMessage);
	}
	
	@Override
	public int countPhoneOfDay(String telephone) {
		Criteria criteria = new Criteria();
		criteria.and("telePhone").is(telephone);
		criteria.and("dayMillisecond").is(ReportDateUtil.getDayStartMillisecond(new Date()));
		Query query = new Query();
		if(criteria!=null){
			query.addCriteria(criteria);
		}
		// The count is the size of the fully loaded result list, so every matching record is read
		// to get it.
		return shortMessageForMongoDao.list(query).size();
	}
	
	@Override
	public int countIpOfDay(String ip) {
		Criteria criteria = new Criteria();
		criteria.and("hostIp").is(ip);
		criteria.and("dayMillisecond").is(ReportDateUtil.getDayStartMillisecond(new Date()));
		Query query = new Query();
		if(criteria!=null){
			query.addCriteria(criteria);
		}
		return shortMessageForMongoDao.list(query).size();
	}
}
