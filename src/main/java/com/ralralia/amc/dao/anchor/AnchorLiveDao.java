/*
 * Queries and updates the live sessions of anchors through HQL, using the Finder helper with the
 * inherited find methods for filtered and paged lists, and Query objects on the current session
 * for counts and counter updates. listAnchorLive adds one and-clause per supplied filter to a
 * where 1=1 base, then an order clause chosen from sortType and sortOrder, and pages the result.
 * The increment methods change counters directly in the database, and the count methods convert
 * the numeric result to an Integer.
 */
package com.ralralia.amc.dao.anchor;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.model.anchor.AnchorLive;

import java.util.Date;
import java.util.List;

import org.hibernate.query.Query;
import org.springframework.stereotype.Repository;

@Repository
public class AnchorLiveDao extends HibernateBaseDao<AnchorLive, Integer> {

	@Override
	protected Class<AnchorLive> getEntityClass() {
		return AnchorLive.class;
	}

	/**
	 * 
	 * 根据id 获取anchorlive
	 * 
	 */
	@SuppressWarnings("unchecked")
	public AnchorLive getAnchorLive(Integer id) {
		String hql = "from AnchorLive  where id=:id";
		Finder finder = Finder.create(hql);
		finder.setParam("id", id);
		List<AnchorLive> list = find(finder);
		if (list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	/**
	 * 
	 * Description:查询主播直播列表
	 * 
	 */
	public Pagination listAnchorLive(String code, Integer anchorId, String anchorliveName, String anchorName,
			String creationStartTime, String creationEndTime, String liveStartTime, String liveEndTime,
			Integer liveStatus, String anchorLiveTagIds, Integer sortType, Integer sortOrder, int pageNo,
			int pageSize) {
		Finder finder = Finder.create("from AnchorLive where 1=1 ");
		if (Assure.isNotNull(code)) {
			finder.append(" and code=:code");
			finder.setParam("code", code);
		}
		// An anchorId of 0 is treated like null, and so is a liveStatus of 0 below, so 0 means no
		// filter on that column.
		if (Assure.isNotNull(anchorId) && anchorId != 0) {
			finder.append(" and anchorId=:anchorId");
			finder.setParam("anchorId", anchorId);
		}
		if (Assure.isNotNull(anchorliveName)) {
			finder.append(" and anchorliveName like:anchorliveName");
			finder.setParam("anchorliveName", "%" + anchorliveName + "%");
		}
		if (Assure.isNotNull(anchorName)) {
			finder.append(" and anchorName like:anchorName");
			finder.setParam("anchorName", "%" + anchorName + "%");
		}
		if (Assure.isNotNull(creationStartTime)) {
			finder.append(" and creationTime>=:creationStartTime");
			@SuppressWarnings("deprecation")
			Date date = DateUtil.getDate(creationStartTime);
			finder.setParam("creationStartTime", date);
		}
		// No time of day is appended here, so the upper bound is exactly the moment
		// DateUtil.getDate yields for the given text.
		if (Assure.isNotNull(creationEndTime)) {
			finder.append(" and creationTime<=:creationEndTime");
			@SuppressWarnings("deprecation")
			Date date = DateUtil.getDate(creationEndTime);
			finder.setParam("creationEndTime", date);
		}
		if (Assure.isNotNull(liveStartTime)) {
			finder.append(" and startTime>=:liveStartTime");
			@SuppressWarnings("deprecation")
			Date date = DateUtil.getDate(liveStartTime);
			finder.setParam("liveStartTime", date);
		}
		if (Assure.isNotNull(liveEndTime)) {
			finder.append(" and startTime<=:liveEndTime");
			Date date = DateUtil.getDate(liveEndTime);
			finder.setParam("liveEndTime", date);
		}
		if (Assure.isNotNull(liveStatus) && liveStatus != 0) {
			finder.append(" and liveStatus=:liveStatus");
			finder.setParam("liveStatus", liveStatus);
		}
		if (Assure.isNotNull(anchorLiveTagIds)) {
			// Wrapping the id in commas makes the pattern match whole entries of a comma-wrapped
			// stored list, e.g. tag 3 gives %,3,% which matches ,13,3, but not ,13,.
			anchorLiveTagIds = "," + anchorLiveTagIds + ",";
			finder.append(" and anchorLiveTagIds like:anchorLiveTagIds");
			finder.setParam("anchorLiveTagIds", "%" + anchorLiveTagIds + "%");
		}
		// 判断是否排序
		if (sortType != null && sortOrder != null) {
			// 排序类型为直播状态
			if (sortType == 1) {
				// 直播状态 升序
				if (sortOrder == 1) {
					finder.append(" order by liveStatus asc,startTime desc");
				} else if (sortOrder == 2) {
					finder.append(" order by liveStatus desc,startTime desc");
				} else {
					// Any sortOrder other than 1 or 2 gives liveStatus ascending with the oldest
					// startTime first.
					finder.append(" order by liveStatus asc,startTime");
				}
			} else if (sortType == 2) {
				if (sortOrder == 1) {
					// Sort type 2 orders by start time alone. With a sortOrder other than 1 or 2,
					// or when either sort argument is null, no order by clause is added and row
					// order is left to the database.
					finder.append(" order by startTime desc");
				} else if (sortOrder == 2) {
					finder.append(" order by startTime asc");
				}
			}
		}
		return find(finder, pageNo, pageSize);
	}

	@SuppressWarnings("unused")
	public void incrementPlayCount(Integer id) {
		// The bulk HQL update increments in the database itself, so concurrent calls do not lose
		// counts. An unknown id updates no row and raises nothing, and an AnchorLive already
		// loaded in the session keeps its old playCount.
		String hql = "update AnchorLive set playCount=playCount+1 where id=:id";
		Query q = this.getSession().createQuery(hql);
		q.setParameter("id", id);
		q.executeUpdate();
	}

	@SuppressWarnings("unused")
	public void incrementTopCount(Integer id) {
		// Works like incrementPlayCount, for topCount.
		String hql = "update AnchorLive set topCount=topCount+1 where id=:id";
		Query q = this.getSession().createQuery(hql);
		q.setParameter("id", id);
		q.executeUpdate();
	}

	public Integer getLivesCountByAnchorId(int anchorId) {
		String hql = "select count(id) from AnchorLive al where al.anchorId=:anchorId";
		Query q = this.getSession().createQuery(hql);
		q.setParameter("anchorId", anchorId);
		// The count comes back as a number object. Going through its string form turns it into an
		// Integer, and a count above Integer.MAX_VALUE would throw NumberFormatException.
		return Integer.parseInt(q.uniqueResult().toString());
	}

	@SuppressWarnings("rawtypes")
	public List getAnchorLiveStartTimeByAnchorId(Integer anchorId) {
		String hql = "select startTime from AnchorLive  where anchorId=:anchorId";
		Finder finder = Finder.create(hql);
		finder.setParam("anchorId", anchorId);
		return find(finder);
	}

	/**
	 * 
	 * Description: 根据时间段和anchorId获取直播数
	 * 
	 */
	@SuppressWarnings("static-access")
	public Integer findAnchorLiveCountByTime(Date start, Date end, Integer anchorId) {
		// Both bounds are inclusive and are compared with creationTime, not startTime.
		String hql = "select count(*) from AnchorLive al where al.creationTime>=:start and al.creationTime<=:end and al.anchorId=:anchorId";
		Query q = this.getSession().createQuery(hql);
		q.setParameter("start", start);
		q.setParameter("end", end);
		q.setParameter("anchorId", anchorId);
		return Integer.parseInt(q.uniqueResult().toString());
	}

	/**
	 * 
	 * Description:查询正在直播的id
	 *
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public List getAnchorLiveOnAirId(String code) {
		// Yields bare ids, not entities, for the lives of the code whose liveStatus is 1.
		String hql = "select id from AnchorLive  where liveStatus=1 and code=:code";
		Finder finder = Finder.create(hql);
		finder.setParam("code", code);
		return find(finder);

	}

}
