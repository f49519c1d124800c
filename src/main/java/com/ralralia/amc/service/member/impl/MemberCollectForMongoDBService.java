/*
 * Stores member favourites in MongoDB, identifying the owner either by member id or, with no
 * member, by device id. Saves and deletes go to the Mongo DAO. Listing builds its query here: an
 * equality filter for each supplied argument, newest first by creationTime, with optional page
 * slicing.
 */
package com.ralralia.amc.service.member.impl;

import com.ralralia.amc.dao.member.MemberCollectForMongoDBDao;
import com.ralralia.amc.model.member.MemberCollect;
import com.ralralia.amc.service.member.IMemberCollectService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Title: MemberCollectForMongoDBService
 * Description:会员收藏service实现（MongoDB）
 */
@Service
@Transactional
public class MemberCollectForMongoDBService  implements IMemberCollectService{

	@Resource
	private MemberCollectForMongoDBDao memberCollectForMongoDBDao;
	
	
	/**
     * 添加会员收藏
     * 
     * @param  memberCollect
     *            添加会员收藏实体
     */
	@Override
    public void save(MemberCollect memberCollect) {
		memberCollectForMongoDBDao.save(memberCollect);

    }
    
    /**
     * 删除收藏
     * 
     * @param  id
     *            收藏ID
     */
	@Override
    public void delete(String id) {
		memberCollectForMongoDBDao.removeOne(id);
    }
    /**
     * 根据内容ID删除收藏
     * @param contentId        内容ID
	 * @param isSpecial        专辑内容标识
     */	
	 @Override
	 public void deleteCollectsByContentId(Integer contentId,Integer isSpecial){
			memberCollectForMongoDBDao.deleteCollectsByContentId(contentId, isSpecial);
	    }
    
	 /**
	  * 根据专辑ID删除收藏
	  * @param rId          专辑ID
	  */
	@Override
	public void deleteCollectsByRId(Integer rId){
		memberCollectForMongoDBDao.deleteCollectsByRId(rId);
	}
  
    
    /**
     * 根据会员Id或设备Id删除收藏内容集合
     * @param memberId        会员Id
	 * @param deviceId        设备Id
	 * @param contentType     内容类型
     */	
	 @Override
	 public void deleteCollectsByMemberIdOrDeviceId(String memberId,String deviceId,Integer contentType){
			memberCollectForMongoDBDao.deleteCollectsByMemberIdOrDeviceId(memberId,deviceId,contentType);
	    }

	@Override public List<MemberCollect> listMemberCollect(String memberId,String deviceId,Integer contentType,Integer contentId,Integer rId, Integer flag,
														   Integer pageNo, Integer pageSize) {
		Criteria criteria=new Criteria();
		//根据memberId或deviceId查询
		if(memberId!=null&& !memberId.equals("")){
			criteria.and("memberId").is(memberId);
		}else if(deviceId!=null&&!deviceId.equals("")){
			criteria.and("deviceId").is(deviceId);
			criteria.and("memberId").is("");
		}
		if(contentType!=null){
			criteria.and("contentType").is(contentType);
		}
        if(contentId!=null){
        	criteria.and("contentId").is(contentId);
        }
        if(rId!=null){
        	criteria.and("rId").is(rId);
        }
		// flag is matched against the isSpecial field.
		if(flag!=null){
			criteria.and("isSpecial").is(flag);
		}
		
		Query query=new Query();
		query.with(Sort.by(Sort.Direction.DESC,"creationTime"));
		if(criteria!=null){
			query.addCriteria(criteria);
		}
		// pageNo is zero-based: pageNo 2 with pageSize 10 skips 20 documents and returns up to 10.
		// A negative pageNo or pageSize turns paging off and returns every match. Both must be
		// non-null because they are unboxed here.
		if(pageNo>-1&&pageSize>-1){
			query.skip(pageNo*pageSize).limit(pageSize);
		}

		return memberCollectForMongoDBDao.list(query);
	}

	@Override public MemberCollect findMemberCollect(String memberId, String deviceId,
			Integer contentType,Integer contentId,Integer flag) {
		return memberCollectForMongoDBDao.findMemberCollect(memberId, deviceId, contentType,contentId,flag);
	}
	
	
}
