/*
 * Keeps member subscription records in a MongoDB-backed store, forwarding each call unchanged to
 * MemberSubscribeForMongoDBDao. A single record is identified by member id, type and device id
 * together, while the channel query returns every subscription on one channel. The member id is a
 * String here, unlike the Integer ids used by the relational member services.
 */
package com.ralralia.amc.service.member.impl;

import com.ralralia.amc.dao.member.MemberSubscribeForMongoDBDao;
import com.ralralia.amc.model.member.MemberSubscribe;
import com.ralralia.amc.service.member.IMemberSubscribeService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class MemberSubscribeForMongoDBService implements
		IMemberSubscribeService {

	@Resource
	private MemberSubscribeForMongoDBDao memberSubscribeForMongoDBDao;

	@Override
	public void saveSubscribe(MemberSubscribe memberSubscribe) {
		memberSubscribeForMongoDBDao.save(memberSubscribe);
	}

	@Override
	public void updateSubscribe(MemberSubscribe memberSubscribe) {
		memberSubscribeForMongoDBDao.updateEntity(memberSubscribe);
	}

	@Override
	public MemberSubscribe getSubscribe(String memberId, Integer type,
			String deviceId) {
		return memberSubscribeForMongoDBDao.getMemberSubscribe(memberId, type,
				deviceId);
	}

	@Override
	public List<MemberSubscribe> findListMemberSubscribeByChannel(
			String channelName) {
		return memberSubscribeForMongoDBDao
				.findListMemberSubscribeByChannel(channelName);
	}

	@Override
	public void deleteMemberSubscribeByParam(String memberId, String deviceId) {
		// Deletion takes only member id and device id, not the type used by getSubscribe.
		memberSubscribeForMongoDBDao.deleteMemberSubscribeByParam(memberId,
				deviceId);
	}

}
