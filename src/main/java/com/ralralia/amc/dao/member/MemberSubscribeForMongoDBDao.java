/*
 * MongoDB repository for subscription settings, keyed either by member id or by device id with an
 * empty memberId. The lookup and the delete build the same kind of member-or-device criteria. A
 * separate search finds settings whose channelJson contains a channel name, ignoring case.
 */
package com.ralralia.amc.dao.member;

import com.ralralia.amc.common.mongodb.MongodbBaseDao;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.model.member.MemberSubscribe;

import java.util.List;
import java.util.regex.Pattern;

import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Repository;

/**
 * 用户个性化设置
 * 
 *
 */
@Repository
public class MemberSubscribeForMongoDBDao extends MongodbBaseDao<MemberSubscribe> {	
	
	/**
	 * 按查询条件查询用户个性化设置
	 * @param memberId
	 * @param type
	 * @param deviceId
	 * @return
	 */
	public MemberSubscribe getMemberSubscribe(String memberId, Integer type, String deviceId)
	{
		// 取回第一条符合查询条件的记录
		Criteria criteria = new Criteria();
		// A non-empty memberId takes precedence, and deviceId is used only when memberId is null
		// or empty. In that case memberId must also equal "", so a member's records on the same
		// device are not matched. The optional type narrows either case.
		if(memberId != null && !memberId.equals(""))
		{
			criteria.and("memberId").is(memberId);
		}
		else if(deviceId != null && !deviceId.equals(""))
		{
			criteria.and("deviceId").is(deviceId);
			criteria.and("memberId").is("");
		}
		if(type != null)
		{
			criteria.and("type").is(type);
		}
		Query query = new Query(criteria);
		
		return mongoTemplate.findOne(query, MemberSubscribe.class);
	}
	
	/**
	 * 按订阅频道名称查询用户个性化设置
	 * @param channelName 
	 * */
	public List<MemberSubscribe> findListMemberSubscribeByChannel(String channelName)
	{
		// 取回所有符合查询条件的记录
		Criteria criteria = new Criteria();
		
		// The pattern matches channelJson containing the name anywhere, ignoring case; for
		// example, "news" matches a value containing "News".
		Pattern pattern = Pattern.compile("^.*" + channelName + ".*$", Pattern.CASE_INSENSITIVE);
		if(Assure.isNotNull(channelName)){			
			// Wrapping the single regex criterion in orOperator yields an $or with one branch,
			// which matches the same documents as the regex alone.
			Criteria criteria1 = Criteria.where("channelJson").regex(pattern);
			criteria.orOperator(criteria1);
		}
		
		Query query = new Query();
		query.addCriteria(criteria);		
		return list(query);
	}
	
	/**
	 * 根据查询条件删除个人订阅信息
	 * @param memberId
	 * @param deviceId
	 */
	public void deleteMemberSubscribeByParam(String memberId, String deviceId)
	{
		// Uses the same member-or-device selection as getMemberSubscribe, except that an empty
		// deviceId still counts. Every matching document is removed, not just the first.
		Criteria criteria = new Criteria();
		if(memberId != null && !memberId.equals(""))
		{
			criteria.and("memberId").is(memberId);
		}
		else if(deviceId != null)
		{
			criteria.and("deviceId").is(deviceId);
			criteria.and("memberId").is("");
		}
		Query query = new Query(criteria);
		mongoTemplate.remove(query, MemberSubscribe.class);
	}
	
}
