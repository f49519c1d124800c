/*
 * Pages the fill-in-blank records of one question, most recently modified first, through the
 * inherited find. The private appendOrder maps a numeric code to an ORDER BY clause on creation
 * time, modification time or id.
 */
package com.ralralia.amc.dao.voteTopic;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.voteTopic.VoteReplyBlanks;

import org.springframework.stereotype.Repository;

@Repository
public class VoteReplyBlanksDao extends HibernateBaseDao<VoteReplyBlanks, Integer>{

	@Override
	protected Class<VoteReplyBlanks> getEntityClass() {
		return VoteReplyBlanks.class;
	}
	
	/**
	 * 获取填空
	 */
	public Pagination getAllVoteReplyBlanks(Integer currentPage,Integer pageSize,Integer sortOrder,Integer sortType,Integer questionId){
		// questionId is matched against the voteItem association's id.
		Finder f = Finder.create("select bean from VoteReplyBlanks bean where bean.voteItem.id=:questionId");			
		f.setParam("questionId", questionId);
		// creationTime only orders records whose modification times are equal.
		f.append(" order by bean.modificationTime desc,bean.creationTime desc");		
		return find(f,currentPage, pageSize);
	}
	
	/**
	 * 排序
	 */
	private void appendOrder(Finder f,int orderBy){
		// Codes 1 to 4 pick creation or modification time, descending then ascending; any other
		// value, such as 0, orders by id descending.
		switch(orderBy){
		case 1:
			f.append(" order by bean.creationTime desc");
			break;
		case 2:
			f.append(" order by bean.creationTime asc");
			break;	
		case 3:
			f.append(" order by bean.modificationTime desc");
			break;
		case 4:
			f.append(" order by bean.modificationTime asc");
			break;
		default:
			f.append(" order by bean.id desc"); 
			break;		
		}
	}

}
