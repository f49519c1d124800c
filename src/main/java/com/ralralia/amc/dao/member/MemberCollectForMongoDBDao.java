/*
 * Deletes and looks up collect entries stored in MongoDB through the inherited mongoTemplate.
 * Entries are selected by content id and special flag, by rId, or by owner. An owner is a member
 * id, or, when that is empty, a device id together with an empty memberId field. The owner-based
 * delete and lookup build their criteria the same way, so the same arguments address the same
 * entries.
 */
package com.ralralia.amc.dao.member;

import com.ralralia.amc.common.mongodb.MongodbBaseDao;
import com.ralralia.amc.model.member.MemberCollect;

import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Repository;

/**
*@Description 用户收藏的Dao层
*/
@Repository
public class MemberCollectForMongoDBDao extends MongodbBaseDao<MemberCollect>{

	/**
	 * 根据contentId 删除数据
	 * @param contentId 内容Id
	 * @param isSpecial   是否专题
	 */
	public void  deleteCollectsByContentId(Integer contentId,Integer isSpecial){
		 Criteria criteria  = Criteria.where("contentId").is(contentId);
		 // A null or 0 isSpecial selects entries whose isSpecial is 0, null or missing, so entries
		 // saved without the field count as non-special; any other value must match exactly.
		 if(isSpecial==null ||isSpecial==0){
			 Criteria criteria0 = Criteria.where("isSpecial").is(0);
			 Criteria criteria1 = Criteria.where("isSpecial").is(null);
			 criteria.orOperator(criteria0, criteria1);
		 }else{
			 criteria.and("isSpecial").is(isSpecial);
		 }
		 Query query = new Query(criteria);
		 mongoTemplate.remove(query, MemberCollect.class);	
	}
	
	/**
	 * 删除资料收藏信息
	 * @param rId
	 */
	public void deleteCollectsByRId(Integer rId) {
		Criteria criteria = Criteria.where("rId").is(rId);
		Query query = new Query(criteria);
		mongoTemplate.remove(query,MemberCollect.class);
	}
	/**
	 * 根据memberId/deviceId 删除收藏信息
	 * @param memberId 用户id
	 * @param deviceId  设备id
	 * @param contentType  目录类型
	 */
	public void deleteCollectsByMemberIdOrDeviceId(String memberId,String deviceId,Integer contentType) {
		// With no memberId or deviceId, the criteria carry no owner condition, and if contentType
		// is also null the query matches, and removes, every collect entry.
		Criteria criteria = new Criteria();
		//没有会员id 检索游客信息
		if(memberId != null && !memberId.equals("")){
			criteria.and("memberId").is(memberId);
		}else if(deviceId!=null){
			criteria.and("deviceId").is(deviceId);
			// Requiring an empty memberId limits the device match to visitor entries, so a
			// logged-in member's entries on the same device stay.
			criteria.and("memberId").is("");
		}
		//contentType
		if(contentType != null){
			criteria.and("contentType").is(contentType);
		}
		Query query = new Query(criteria);
		mongoTemplate.remove(query,MemberCollect.class);
	}
	/**
	  * 根据memberId/deviceId 等条件查询一条收藏信息
	  * @param flag 是否专题
	  */
		public MemberCollect findMemberCollect(String memberId, String deviceId, Integer contentType,Integer contentId,Integer flag) {
			Criteria criteria = new Criteria();
			//没有会员id 检索游客信息
			if(memberId != null && !memberId.equals("")){
				criteria.and("memberId").is(memberId);
			}else if(deviceId!=null){
				criteria.and("deviceId").is(deviceId);
				criteria.and("memberId").is("");
			}
			//contentType
			if(contentType != null){
				criteria.and("contentType").is(contentType);
			}
			//contentId
			if(contentId != null){
				criteria.and("contentId").is(contentId);
			}
			//isSpecial
			if(flag != null){
				// Unlike deleteCollectsByContentId, a flag of 0 matches only entries storing 0,
				// not those lacking isSpecial.
				criteria.and("isSpecial").is(flag);
			}
			Query query = new Query(criteria);
			return mongoTemplate.findOne(query,MemberCollect.class);		
		}
}
