/*
 * Builds HQL queries over Comment entities: a paged, filtered listing for one node and check
 * status, plus an unfiltered fetch of every comment. The filtered query grows inside a Finder, and
 * the inherited find uses its appended clauses and bound parameters to fetch the requested page.
 */
package com.ralralia.amc.dao.comment;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.comment.Comment;

import java.util.Date;
import java.util.List;

import org.hibernate.query.Query;
import org.springframework.stereotype.Repository;

@Repository
public class CommentDao extends HibernateBaseDao<Comment, Integer> {

	@Override
	protected Class<Comment> getEntityClass() {
		return Comment.class;
	}

	
	/**
	 * 按条件分页查询评论
	 * 
	 * @param sortOrder
	 * @param sortType
	 * @return
	 */
	public Pagination getCommentListByCondition(Integer currentPage, Integer pageSize,Integer sortOrder
			, Integer sortType,Integer enterpriseId,String keywords,Integer searchOriginalTitle
			,Integer searchOriginalKeywords,Date startDate,Date endDate,Integer status,Date time) {
		// Check status and node are bound unconditionally, so each page holds comments of one
		// status from one node.
		Finder f = Finder.create("select bean from Comment bean where bean.checkStatus=:checkStatus and bean.nodeId=:nodeId");
		// 评论状态
		f.setParam("checkStatus", status);
		//企业ID
		f.setParam("nodeId", enterpriseId);
		
		// 按原始标题查询
		if(searchOriginalTitle ==1 && keywords != null && !"".equals(keywords)){
			f.append(" and bean.contentTitle like: contentTitle");
			f.setParam("contentTitle", keywords);
		}
		
		// 按关键字查询
		if(searchOriginalKeywords ==1 && keywords != null && !"".equals(keywords)){
			f.append(" and bean.contentKeyword like: contentKeyword");
			f.setParam("contentKeyword", keywords);
		}
		
		// 开始时间
		if(startDate != null){
			f.append(" and bean.creationTime>=:startTime");
			f.setParam("startTime", startDate);
		}
		
		// 结束时间，包含结束当天
		if(endDate != null){
			// Adding 86,400,000 ms moves a midnight end date to the next midnight, so comments
			// from the whole end day pass the <= test.
			long endTime = endDate.getTime() + 24L*60*60*1000;
			Date createEndTime = new Date(endTime);
			f.append(" and bean.creationTime<=:endTime");
			f.setParam("endTime", createEndTime);
		}
		
		// 修改时间倒叙,按修改时间相同按创建时间倒序
		f.append(" order by bean.modificationTime desc,bean.creationTime desc");
		
		return find(f, currentPage, pageSize);
	}


	
	/**
	 * Maps 1 and 2 to creation time descending and ascending, 3 and 4 to modification time the
	 * same way, and any other value to id descending.
	 */
	private void appendOrder(Finder f, int orderBy) {
		switch (orderBy) {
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
		}
	}
	/**
	 * 查询所有评论，不按条件
	 * @return
	 */
	public List<Comment> getAllComment(){
		String hql = ("select bean from Comment bean where 1=1");
		Query q = getSession().createQuery(hql);
		return q.list();
	}
}
