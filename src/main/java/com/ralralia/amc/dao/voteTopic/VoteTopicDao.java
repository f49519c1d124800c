/*
 * Pages vote topics of one node code, newest modification first. Optional filters narrow the
 * result by title or keyword contains-match, WAP and app publish status, and a creation date
 * range. Each filter is appended to one Finder in a fixed order, and paging is handed to the
 * inherited find.
 */
package com.ralralia.amc.dao.voteTopic;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.model.voteTopic.VoteTopic;

import java.util.Date;

import org.springframework.stereotype.Repository;

@Repository
public class VoteTopicDao extends HibernateBaseDao<VoteTopic,Integer> {

	@Override
	protected Class<VoteTopic> getEntityClass() {
		return VoteTopic.class;
	}
	public Pagination getAll(Integer currentPage,Integer pageSize,Integer sortOrder,
			Integer sortType,String nodeCode,String keywords, Integer searchTitle,
			Integer searchKeywords,Integer wapPublishStatus,Integer appPublishStatus,Date startDate, Date endDate){
		Finder f = Finder.create("select bean from VoteTopic bean where bean.nodeCode=:nodeCode");			
		f.setParam("nodeCode", nodeCode);
		//按标题模糊查询
		if(searchTitle==1&&Assure.isNotNull(keywords)){
			// Each keyword filter applies only when its flag is 1. searchTitle and searchKeywords
			// must not be null, since == unboxes them.
			f.append(" and bean.title like: title");
			// Keywords are wrapped in %, so "vote" matches any title containing it; keyWords below
			// is matched the same way.
			f.setParam("title", "%" + keywords + "%");
		}
		//按关键字模糊查询
		if(searchKeywords==1&&Assure.isNotNull(keywords)){
			f.append(" and bean.keyWords like: keyWords");
			f.setParam("keyWords", "%" + keywords + "%");
		}
		// A value of -1 skips this filter; otherwise the topic's wapPublishStatus must equal it.
		// appPublishStatus below follows the same rule.
		if (Assure.isNotNull(wapPublishStatus)&&wapPublishStatus!=-1) {
			f.append(" and bean.wapPublishStatus=:wapPublishStatus");
			f.setParam("wapPublishStatus", wapPublishStatus);
		}
		if (Assure.isNotNull(appPublishStatus)&&appPublishStatus!=-1) {
			f.append(" and bean.appPublishStatus=:appPublishStatus");
			f.setParam("appPublishStatus", appPublishStatus);
		}
		//按发表时间段查询
		if(startDate!=null){
			// The start date is inclusive.
			f.append(" and bean.creationTime>=:startTime");
			f.setParam("startTime", startDate);
		}
		if(endDate!=null){
			// Adding 3600*24*1000 = 86,400,000 ms makes the end day inclusive, e.g. endDate at
			// 00:00 on the 5th bounds creation at 00:00 on the 6th.
			Date createEndTime=new Date(endDate.getTime()+3600*24*1000);
			f.append(" and bean.creationTime<=:endTime");
			f.setParam("endTime", createEndTime);
		}
		// creationTime only orders topics whose modification times are equal.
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
