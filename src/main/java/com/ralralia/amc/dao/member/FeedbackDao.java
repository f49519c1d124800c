/*
 * Fetches every feedback entry in a single unpaged, unfiltered list ordered by creation time,
 * newest first, through the inherited Finder and find helpers.
 */
package com.ralralia.amc.dao.member;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.model.member.Feedback;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class FeedbackDao  extends HibernateBaseDao<Feedback, Integer>{
	
	@Override
	protected Class<Feedback> getEntityClass() {
		return Feedback.class;
	}
    
	
	/** 意见反馈列表
	  *
	  * @return
	  */
	public List<Feedback> findList() {	
		
		String hql= "from Feedback order by creationTime desc";		
		
		Finder f=Finder.create(hql);				
		return find(f);

	}


}
