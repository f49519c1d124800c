/*
 * MongoDB repository for MemberTopCountContnent documents, each tied to a device and optionally to
 * a member and a piece of content. Each lookup builds equality criteria and returns a single
 * document through findOne, or null when nothing matches.
 */
package com.ralralia.amc.dao.member;

import com.ralralia.amc.common.mongodb.MongodbBaseDao;
import com.ralralia.amc.model.member.MemberTopCountContnent;

import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Repository;

/**
 * 用户最后浏览记录
 * 
 *
 */
@Repository
public class MemberTopCountContnentForMongoDBDao extends MongodbBaseDao<MemberTopCountContnent> {
	/**
	 * Matches on deviceId alone, so if several documents share a device, the first one MongoDB
	 * returns is used.
	 */
	public MemberTopCountContnent findMemberTopCountContnentByDeviceId(String deviceId){
		Criteria criteria = new Criteria();
		criteria.and("deviceId").is(deviceId);
		Query query = new Query(criteria);
		return mongoTemplate.findOne(query, MemberTopCountContnent.class);
	}
	
	public MemberTopCountContnent findMemberTopCountContnentByMemberId(Integer contentType,Integer contentId,Integer memberId,String deviceId){
		Criteria criteria = new Criteria();
		criteria.and("contentType").is(contentType);
		criteria.and("contentId").is(contentId);
		// A null memberId or deviceId leaves that field unconstrained, so passing both as null
		// matches any document for that content type and id.
		if(memberId!=null){		
			criteria.and("memberId").is(memberId);
		}
		if(deviceId!=null){
			criteria.and("deviceId").is(deviceId);
		}
		Query query = new Query(criteria);
		return mongoTemplate.findOne(query, MemberTopCountContnent.class);
	}
	/**
	 * Works like the lookup above but without contentType, so documents with the same contentId
	 * under different content types can all match.
	 */
	public MemberTopCountContnent findMemberMemberTopCountContnent(Integer contentId,Integer memberId,String deviceId){
		Criteria criteria = new Criteria();
		criteria.and("contentId").is(contentId);
		if(memberId!=null){		
			criteria.and("memberId").is(memberId);
		}
		if(deviceId!=null){
			criteria.and("deviceId").is(deviceId);
		}
		Query query = new Query(criteria);
		return mongoTemplate.findOne(query, MemberTopCountContnent.class);
	}
}
