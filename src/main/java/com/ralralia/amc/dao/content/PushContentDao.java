/*
 * Reads PushContent rows through Hibernate for an admin list, a client-side list, single lookups
 * and a scheduled job. The two list methods build HQL in a Finder. Each adds a clause and its
 * named parameter only for the filters that are given, then passes the Finder to the inherited
 * paged find. The single lookups return the first row of the result or null.
 * listPushContentTimertask runs a direct session query for rows whose push time has come.
 */
package com.ralralia.amc.dao.content;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.model.content.PushContent;

import java.util.Date;
import java.util.List;

import org.hibernate.query.Query;
import org.springframework.stereotype.Repository;

@Repository
public class PushContentDao extends HibernateBaseDao<PushContent, Integer> {

	
	@Override
	protected Class<PushContent> getEntityClass() {
		return PushContent.class;
	}

	public Pagination listPushContent(String contentPushTitle,String contentPushSubTitle,String contentTitle,
			Date startCreateTime,Date endCreateTime,String contentPushStatus,String code,
			Integer pageNo, Integer pageSize, Integer sortType, Integer sortOrder) {
		
		// The always-true 1=1 lets every optional filter below begin with " and ", whatever
		// filters come before it.
		Finder finder = Finder.create("from PushContent where 1=1");
		if (Assure.isNotNull(contentPushTitle)) {
			finder.append(" and contentPushTitle like :contentPushTitle");
			// Wrapping the text in % makes this a substring match, so the title "news" also
			// matches "daily news digest".
			finder.setParam("contentPushTitle", "%" + contentPushTitle + "%");
		}
		if (Assure.isNotNull(contentPushSubTitle)) {
			finder.append(" and contentPushSubTitle like :contentPushSubTitle");
			finder.setParam("contentPushSubTitle", "%" + contentPushSubTitle + "%");
		}
		if (Assure.isNotNull(contentTitle)) {
			finder.append(" and contentTitle like :contentTitle");
			finder.setParam("contentTitle", "%" + contentTitle + "%");
		}
		if (startCreateTime != null) {
			finder.append(" and creationTime>=:startCreateTime");
			finder.setParam("startCreateTime", startCreateTime);
		}
		if (endCreateTime != null) {
			finder.append(" and creationTime<=:endCreateTime");
			finder.setParam("endCreateTime", endCreateTime);
		}
		// contentPushStatus is a comma-separated list of numeric statuses; only such lists go into the query
		if(Assure.isNotNull(contentPushStatus)
				&& contentPushStatus.matches("\\s*-?\\d+\\s*(,\\s*-?\\d+\\s*)*")) {
			finder.append(" and contentPushStatus in (" + contentPushStatus+")");
		}
		if (Assure.isNotNull(code)) {
			finder.append(" and code=:code");
			finder.setParam("code", code);
		}
		// Most recently modified rows come first, and creation time breaks ties between rows
		// modified at the same moment.
		finder.append(" order by modificationTime desc,creationTime desc");
		return find(finder, pageNo, pageSize);
	}

	public Pagination listPushContent(String pushObject,Integer pushStatus,String code, int pageNo, int pageSize) {
		Finder finder = Finder.create("from PushContent where 1=1");
		if(Assure.isNotNull(code)) {
			finder.append(" and code=:code");
			finder.setParam("code", code);
		}
		if(Assure.isNotNull(pushObject)) {
			// Rows whose push object is ALL or all are kept alongside the substring match, so
			// broadcast pushes appear whatever pushObject is asked for.
			finder.append(" and (contentPushObject like :contentPushObject or contentPushObject='ALL' or contentPushObject='all') ");
			finder.setParam("contentPushObject","%"+pushObject+"%");
		}
		if(pushStatus!=null) {
			finder.append(" and contentPushStatus=:contentPushStatus");
			finder.setParam("contentPushStatus", pushStatus);
		}
		finder.append(" order by creationTime desc ");
		return find(finder, pageNo, pageSize);
	}

	public PushContent getPushContent(Integer id) {
		String hql = "from PushContent  where id=:id";
		Finder finder = Finder.create(hql);
		finder.setParam("id", id);
		List<PushContent> list = find(finder);
		// No matching row gives null rather than an exception.
		if (list.size() > 0) {
			return list.get(0);
		} else {
			return null;
		}
	}

	/**
	 * 根据contentId查询PushContent
	 * @param contentId
	 * @return
	 */
	public PushContent findPushContentByContentId(Integer contentId) {
		// Ordering by id descending makes the returned first row the highest-id PushContent when
		// several rows share this contentId.
		String hql = "from PushContent  where contentId=:contentId order by id desc";
		Finder finder = Finder.create(hql);
		finder.setParam("contentId", contentId);
		List<PushContent> list = find(finder);
		if (list.size() > 0) {
			return list.get(0);
		} else {
			return null;
		}
	}
	
	public List<PushContent> listPushContentTimertask() {
		// Only rows with status 1 whose push time is at or before now are returned, latest push
		// time first; now is taken when the parameter is bound.
		String hql = " from PushContent t where t.contentPushStatus=1 and t.contentPushTime <= :nowtime  order by t.contentPushTime desc ";
		Query q = getSession().createQuery(hql);
		q.setParameter("nowtime",new Date());
		return q.list();
	}

}
