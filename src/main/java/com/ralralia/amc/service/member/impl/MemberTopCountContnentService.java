/*
 * Keeps per-member and per-device records tied to content in a MongoDB-backed store, with each
 * method a direct pass-through to MemberTopCountContnentForMongoDBDao. Records can be found by
 * device id alone or by combinations of content, member and device keys, and they are saved,
 * updated, or removed by their String id.
 */
package com.ralralia.amc.service.member.impl;

import com.ralralia.amc.dao.member.MemberTopCountContnentForMongoDBDao;
import com.ralralia.amc.model.member.MemberTopCountContnent;
import com.ralralia.amc.service.member.IMemberTopCountContnentService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class MemberTopCountContnentService implements  IMemberTopCountContnentService{ 
     
	@Resource
	private MemberTopCountContnentForMongoDBDao memberTopCountContnentForMongoDBDao;
	
	@Override
	public MemberTopCountContnent findMemberTopCountContnentByDeviceId(
			String deviceId) {
		return memberTopCountContnentForMongoDBDao.findMemberTopCountContnentByDeviceId(deviceId);
	}

	@Override
	public MemberTopCountContnent findMemberTopCountContnentByMemberId(
			Integer contentType, Integer contentId, Integer memberId,String deviceId) {
		// The widest lookup: it adds contentType to the content id, member id and device id keys
		// used by findMemberMemberTopCountContnent.
		return memberTopCountContnentForMongoDBDao.findMemberTopCountContnentByMemberId(contentType, contentId, memberId, deviceId);
	}
	
	@Override
	public MemberTopCountContnent findMemberMemberTopCountContnent(
			Integer contentId, Integer memberId, String deviceId) {
		return memberTopCountContnentForMongoDBDao.findMemberMemberTopCountContnent(contentId, memberId, deviceId);
	}


	@Override
	public void save(MemberTopCountContnent memberTopCountContnent) {
		memberTopCountContnentForMongoDBDao.save(memberTopCountContnent);
	}

	@Override
	public void delete(String id) {
		// Removal is by the record's String id, forwarded to the DAO's removeOne.
		memberTopCountContnentForMongoDBDao.removeOne(id);
	}

	@Override
	public void updateEntity(MemberTopCountContnent memberTopCountContnent) {
		memberTopCountContnentForMongoDBDao.updateEntity(memberTopCountContnent);
	}

}
