/*
 * Reads, counts, updates and deletes DrawAwardLogs rows through Hibernate, using the session from
 * the inherited base DAO. Most queries build an HQL string by appending one optional condition per
 * non-empty argument, then bind parameters under the same tests, so every named parameter in the
 * text gets a value. Page numbers are zero-based: the first row is page times page size. Two
 * methods use the base class's Finder helper instead of raw queries. The code-filtered branch of
 * findLogsInTime reads request cookie data through the injected CookieService.
 */
package com.ralralia.amc.dao.drawRaffle;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.common.utils.MyBeanUtils;
import com.ralralia.amc.model.drawRaffle.DrawAwardLogs;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.service.cookie.CookieService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.hibernate.query.Query;
import org.springframework.stereotype.Repository;

@Repository
public class DrawAwardLogsDao extends HibernateBaseDao<DrawAwardLogs, Integer> {

	/**
	 * Used only by findLogsInTime, in the branch taken when drawRaffleId is -1.
	 */
	@Resource
	private CookieService sessionService;

	@Override
	protected Class<DrawAwardLogs> getEntityClass() {
		return DrawAwardLogs.class;
	}

	/**
	 * 根据抽奖Id获取抽奖日志列表
	 */
	public List<DrawAwardLogs> listDrawAwardLogsByDrawRaffleId(Integer drawRaffleId) {

		String hql = "from DrawAwardLogs t where t.drawRaffle.id=:drawRaffleId";

		// Grouping by member makes the result hold one row per member who has logs in this raffle;
		// the database picks which of that member's logs stands for the group.
		hql += " group by t.member.id";

		Query q = this.getSession().createQuery(hql);
		q.setParameter("drawRaffleId", drawRaffleId);

		return q.list();
	}

	/**
	 * 根据查询条件获取抽奖日志列表
	 */
	public List<DrawAwardLogs> listDrawAwardLogsByParameters(Integer currentPage, Integer pageSize, Integer sortOrder,
			Integer sortType, Integer drawRaffleId,
			String nickName, String mobile, Integer winningStatus, Integer acceptAwardFlag, String startDate,
			String endDate) {

		String hql = "from DrawAwardLogs t where t.drawRaffle.id=:drawRaffleId";

		// Empty strings count as absent, like null, so a blank nickname or mobile adds no filter;
		// when present, both match as substrings through the % wrapping below.
		if (nickName != null && nickName.length() > 0) {
			hql += " and t.member.nickName like :nickName";
		}

		if (mobile != null && mobile.length() > 0) {
			hql += " and t.member.mobilephone like :mobilephone";
		}
		// winningStatus 0 means no filter, -1 means not won (drawResult 0), -2 means any win
		// (drawResult 1), and any other value is an award id: for example 5 gives drawResult=1 and
		// awardId=5.
		if (winningStatus != 0) {
			if (winningStatus == -1) {
				hql += " and t.drawResult=0";
			} else if (winningStatus == -2) {
				hql += " and t.drawResult=1";
			} else {
				hql += " and t.drawResult=1 and t.awardId=:awardId";
			}

		}

		// acceptAwardFlag -1 accepts both flag values 0 and 1, which leaves out rows whose flag is
		// null; any other value must match exactly.
		if (acceptAwardFlag != null) {
			if (acceptAwardFlag == -1) {
				hql += " and (t.acceptAwardFlag=0 or t.acceptAwardFlag=1) ";
			} else {
				hql += " and t.acceptAwardFlag=:acceptAwardFlag ";
			}
		}
		if (startDate != null && startDate.length() > 0) {
			hql += " and t.creationTime>=:startDate";
		}
		if (endDate != null && endDate.length() > 0) {
			hql += " and t.creationTime<:endDate";
		}

		// Rows sort by last modification first; creation time only breaks ties.
		hql += " order by t.modificationTime desc,t.creationTime desc ";

		// Each parameter below is bound under the same test that added its placeholder; a
		// placeholder without a value, or a value without a placeholder, makes Hibernate reject
		// the query.
		Query q = this.getSession().createQuery(hql);
		q.setParameter("drawRaffleId", drawRaffleId);
		if (nickName != null && nickName.length() > 0) {
			q.setParameter("nickName", "%" + nickName + "%");
		}

		if (mobile != null && mobile.length() > 0) {
			q.setParameter("mobilephone", "%" + mobile + "%");
		}

		if (winningStatus != 0 && winningStatus != -1 && winningStatus != -2) {
			q.setParameter("awardId", winningStatus);
		}
		if (acceptAwardFlag != null) {
			if (acceptAwardFlag != -1) {
				q.setParameter("acceptAwardFlag", acceptAwardFlag);
			}

		}

		if (startDate != null && startDate.length() > 0) {
			Date startD = DateUtil.strToDate(startDate, "yyyy-MM-dd");
			q.setParameter("startDate", startD);
		}

		if (endDate != null && endDate.length() > 0) {
			// 结束时间向后推一天
			Date endD = DateUtil.strToDate(endDate, "yyyy-MM-dd");
			// With end date D the bound becomes D plus 24 hours, and since the test is
			// creationTime < bound, every log made during day D is kept; if the string does not
			// parse, null is bound.
			q.setParameter("endDate", endD != null ? new Date(endD.getTime() + 24 * 60 * 60 * 1000) : null);
		}

		// Paging applies only when both values are given; page 2 with size 10 skips 20 rows and
		// returns at most 10.
		if (currentPage != null && pageSize != null) {
			q.setFirstResult(currentPage * pageSize);
			q.setMaxResults(pageSize);
		}

		return q.list();
	}

	/**
	 * 根据查询条件获取抽奖日志数量
	 */
	public Integer countDrawAwardLogsByParameters(Integer drawRaffleId,
			String nickName, String mobile, Integer winningStatus,
			String startDate, String endDate) {

		// Mirrors the list query's filters but takes no acceptAwardFlag and applies no paging, so
		// it counts regardless of that flag.
		String hql = "select count(*) from DrawAwardLogs t where t.drawRaffle.id=:drawRaffleId";

		if (nickName != null && nickName.length() > 0) {
			hql += " and t.member.nickName like :nickName";
		}

		if (mobile != null && mobile.length() > 0) {
			hql += " and t.member.mobilephone like :mobilephone";
		}
		if (winningStatus != 0) {
			if (winningStatus == -1) {
				hql += " and t.drawResult=0";
			} else if (winningStatus == -2) {
				hql += " and t.drawResult=1";
			} else {
				hql += " and t.drawResult=1 and t.awardId=:awardId";
			}

		}

		if (startDate != null && startDate.length() > 0) {
			hql += " and t.creationTime>=:startDate";
		}
		if (endDate != null && endDate.length() > 0) {
			hql += " and t.creationTime<:endDate";
		}
		System.out.println(hql);

		Query q = this.getSession().createQuery(hql);
		q.setParameter("drawRaffleId", drawRaffleId);
		if (nickName != null && nickName.length() > 0) {
			q.setParameter("nickName", "%" + nickName + "%");
		}

		if (mobile != null && mobile.length() > 0) {
			q.setParameter("mobilephone", "%" + mobile + "%");
		}

		if (winningStatus != 0 && winningStatus != -1 && winningStatus != -2) {
			q.setParameter("awardId", winningStatus);
		}

		if (startDate != null && startDate.length() > 0) {
			Date startD = DateUtil.strToDate(startDate, "yyyy-MM-dd");
			q.setParameter("startDate", startD);
		}
		if (endDate != null && endDate.length() > 0) {
			Date endD = DateUtil.strToDate(endDate, "yyyy-MM-dd");
			q.setParameter("endDate", endD != null ? new Date(endD.getTime() + 24 * 60 * 60 * 1000) : null);
		}

		// count(*) comes back as a number object; its string form is parsed into an Integer.
		return Integer.parseInt(q.uniqueResult().toString());
	}

	public DrawAwardLogs findOneByDrawRaffleIdAndMemberId(Integer drawRaffleId, Integer memberId) {
		// Grouping by member on top of the member filter leaves at most one row; the first list
		// element is returned, or null when the member has no log in this raffle.
		String hql = "from DrawAwardLogs t where t.drawRaffle.id=:drawRaffleId and t.member.id=:memberId group by t.member.id";

		Query q = this.getSession().createQuery(hql);
		q.setParameter("drawRaffleId", drawRaffleId);
		q.setParameter("memberId", memberId);

		List<DrawAwardLogs> list = q.list();
		if (list != null && list.size() > 0) {
			return list.get(0);
		} else {
			return null;
		}

	}

	public List<DrawAwardLogs> findNotWinLogsByDrawRaffleId(Integer drawRaffleId, int winFlag) {
		String hql = "from DrawAwardLogs t where t.drawRaffle.id=:drawRaffleId";

		// winFlag 0 selects logs whose drawResult is not 1; under SQL comparison rules rows with a
		// null drawResult are left out too. Any other winFlag selects winners only.
		if (winFlag == 0) {
			hql += " and t.drawResult!=1";
		} else {
			hql += " and t.drawResult=1";
		}

		hql += " group by t.member.id";

		Query q = this.getSession().createQuery(hql);
		q.setParameter("drawRaffleId", drawRaffleId);

		return q.list();
	}

	public List<DrawAwardLogs> findLogsByParameters(Integer drawRaffleId, Integer memberId,
			Integer immediatelyDrawDaytimeId, Integer drawResult) {

		// Member and raffle are always required here; daytime and result narrow the match only
		// when given.
		String hql = "from DrawAwardLogs t where 1=1 and t.member.id=:memberId and t.drawRaffle.id=:drawRaffleId";

		if (immediatelyDrawDaytimeId != null) {
			hql += " and t.immediatelyDrawDaytime.id=:immediatelyDrawDaytimeId";
		}

		if (drawResult != null) {
			hql += " and t.drawResult=:drawResult";
		}

		Query q = this.getSession().createQuery(hql);

		q.setParameter("drawRaffleId", drawRaffleId);
		q.setParameter("memberId", memberId);

		if (immediatelyDrawDaytimeId != null) {
			q.setParameter("immediatelyDrawDaytimeId", immediatelyDrawDaytimeId);
		}

		if (drawResult != null) {
			q.setParameter("drawResult", drawResult);
		}

		return q.list();
	}

	/**
	 * 将抽奖日志中未中奖的置为未中奖
	 */
	public void setNotWinningForLogsByDrawRaffleId(Integer drawRaffleId) {

		// Only rows with no result yet are set to 0, so existing wins and losses stay as they are.
		// A bulk HQL update bypasses the session, so log entities already loaded keep their old
		// drawResult.
		String hql = "update DrawAwardLogs t set t.drawResult=0 where t.drawRaffle.id=:drawRaffleId and t.drawResult is null";
		Query q = this.getSession().createQuery(hql);
		q.setParameter("drawRaffleId", drawRaffleId);
		q.executeUpdate();

	}

	/**
	 * 根据抽奖Id删除抽奖日志
	 */
	public void deteleByDrawRaffleId(Integer drawRaffleId) {
		// Bulk delete of every log of the raffle in one statement; loaded entities in the session
		// are not removed.
		String hql = "delete from DrawAwardLogs t where t.drawRaffle.id=:drawRaffleId";
		Query q = this.getSession().createQuery(hql);
		q.setParameter("drawRaffleId", drawRaffleId);
		q.executeUpdate();
	}

	/**
	 * 根据会员Id删除抽奖日志
	 */
	public void deteleByMemberId(Integer memberId) {
		// Removes every log of the member across all raffles.
		String hql = "delete from DrawAwardLogs t where t.member.id=:memberId";
		Query q = this.getSession().createQuery(hql);
		q.setParameter("memberId", memberId);
		q.executeUpdate();
	}

	public Integer countLogsByParameters(Integer drawRaffleId, Integer memberId, Integer daytimeId,
			String removeOrCurrentStr,
			Integer drawResult, boolean exceptFreeflag, String code, Date startTime, Date endTime) {

		// The 1=1 lets every optional condition start with and, even when drawRaffleId and
		// memberId are both null.
		String hql = "select count(*) from DrawAwardLogs t where 1=1";

		if (drawRaffleId != null) {
			hql += " and t.drawRaffle.id=:drawRaffleId";
		}

		if (memberId != null) {
			hql += " and t.member.id=:memberId";
		}

		if (daytimeId != null) {

			// With a daytime id, "removeCurrent" counts logs of other daytime slots and "current"
			// counts logs of that slot only.
			if (removeOrCurrentStr.equals("removeCurrent")) {
				hql += " and t.immediatelyDrawDaytime.id!=:daytimeId";
			} else if (removeOrCurrentStr.equals("current")) {
				hql += " and t.immediatelyDrawDaytime.id=:daytimeId";
			}

		}

		if (drawResult != null) {
			hql += " and t.drawResult=:drawResult";
		}

		// exceptFreeflag leaves out logs whose freeFlag is 1.
		if (exceptFreeflag) {
			hql += " and t.freeFlag!=1";
		}

		if (code != null && code.length() > 0) {
			hql += " and t.drawRaffle.code=:code";
		}

		// Unlike the date-string methods, both drawTime bounds here are inclusive and used exactly
		// as given.
		if (startTime != null) {
			hql += " and t.drawTime>=:startTime";
		}

		if (endTime != null) {
			hql += " and t.drawTime<=:endTime";
		}

		Query q = this.getSession().createQuery(hql);

		if (drawRaffleId != null) {
			q.setParameter("drawRaffleId", drawRaffleId);
		}

		if (memberId != null) {
			q.setParameter("memberId", memberId);
		}

		if (daytimeId != null) {
			q.setParameter("daytimeId", daytimeId);
		}

		if (drawResult != null) {
			q.setParameter("drawResult", drawResult);
		}

		if (code != null && code.length() > 0) {
			q.setParameter("code", code);
		}

		if (startTime != null) {
			q.setParameter("startTime", startTime);
		}

		if (endTime != null) {
			q.setParameter("endTime", endTime);
		}

		return Integer.parseInt(q.uniqueResult().toString());
	}

	/**
	 * 根据会员Id获取中奖纪录列表
	 */
	public List<DrawAwardLogs> listAwardLogsByMemberId(Integer pageNo, Integer pageSize, Integer memberId,
			Integer raffleType, String code) {

		// Only winning logs (drawResult 1) of the given raffle type are listed, newest first, with
		// zero-based paging that is always applied.
		String hql = "from DrawAwardLogs t where t.member.id=:memberId and t.drawResult=1 and t.drawRaffle.raffleType=:raffleType";

		if (code != null && code.length() > 0) {
			hql += " and t.drawRaffle.code=:code";
		}

		hql += " order by t.creationTime desc";

		Query q = this.getSession().createQuery(hql);

		q.setParameter("memberId", memberId);
		q.setParameter("raffleType", raffleType);
		if (code != null && code.length() > 0) {
			q.setParameter("code", code);
		}
		q.setMaxResults(pageSize);
		q.setFirstResult(pageNo * pageSize);

		return q.list();
	}

	/**
	 * 根据从会员Id更新抽奖日志中的会员数据
	 */
	public void updateMemberIdByThirdMemberId(Integer formMemberId, Integer toMemberId) {

		// Moves every log of the first member to the second in one bulk update, for example when
		// two member records are merged.
		String hql = "update from DrawAwardLogs t set t.member.id=:toMemberId where t.member.id=:formMemberId";

		Query q = this.getSession().createQuery(hql);
		q.setParameter("toMemberId", toMemberId);
		q.setParameter("formMemberId", formMemberId);

		q.executeUpdate();

	}

	public List<DrawAwardLogs> listDrawAwardLogByDaytime(Integer drawRaffleId, Integer daytimeId, Integer memberId,
			Date startTime, Date endTime, boolean freeFlag) {

		// Every filter is optional; with all arguments null and freeFlag false, every log is
		// returned.
		String hql = "from DrawAwardLogs d where 1=1";

		if (drawRaffleId != null) {
			hql += " and d.drawRaffle.id=:drawRaffleId";
		}

		if (daytimeId != null) {
			hql += " and d.immediatelyDrawDaytime.id=:daytimeId";
		}

		if (memberId != null) {
			hql += " and d.member.id=:memberId";
		}

		if (startTime != null) {
			hql += " and d.drawTime>=:startTime";
		}

		if (endTime != null) {
			hql += " and d.drawTime<=:endTime";
		}

		// Here freeFlag true excludes free draws (freeFlag 1) rather than selecting them.
		if (freeFlag) {
			hql += " and freeFlag!=1";
		}

		Query q = this.getSession().createQuery(hql);

		if (drawRaffleId != null) {
			q.setParameter("drawRaffleId", drawRaffleId);
		}

		if (daytimeId != null) {
			q.setParameter("daytimeId", daytimeId);
		}

		if (memberId != null) {
			q.setParameter("memberId", memberId);
		}

		if (startTime != null) {
			q.setParameter("startTime", startTime);
		}

		if (endTime != null) {
			q.setParameter("endTime", endTime);
		}

		return q.list();

	}

	public DrawAwardLogs getDrawAwardLogs(Integer id) {
		// Goes through Finder and the inherited find; returns the first match or null when no log
		// has that id.
		String hql2 = "from DrawAwardLogs  where id=:id";
		Finder finder = Finder.create(hql2);
		finder.setParam("id", id);
		List<DrawAwardLogs> list = find(finder);
		if (list.size() > 0) {
			return list.get(0);
		}
		return null;

	}

	public Map<String, Long> findLogsInTime(Date startTime, Date endTime, Integer drawRaffleId,
			HttpServletRequest request) {

		// Calendars are compared only by day of year: on the same day, counts are grouped by hour;
		// otherwise they are grouped by date.
		Calendar c1 = Calendar.getInstance();
		c1.setTime(startTime);
		Calendar c2 = Calendar.getInstance();
		c2.setTime(endTime);

		String hql = "";
		// drawRaffleId -1 switches the filter from one raffle to a code column; both time bounds
		// are exclusive.
		if (drawRaffleId != -1) {
			if (c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR)) {
				hql = "select count(*),hour(creation_time) from DrawAwardLogs  where creation_time>:startTime  and creation_time<:endTime and drawRaffle.id=:drawRaffleId group by hour(creation_time)";
			} else {
				hql = "select count(*),date(creation_time) from DrawAwardLogs  where creation_time>:startTime  and creation_time<:endTime and drawRaffle.id=:drawRaffleId group by date(creation_time)";
			}
		} else {
			if (c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR)) {
				hql = "select count(*),hour(creation_time) from DrawAwardLogs  where creation_time>:startTime  and creation_time<:endTime and code=:code group by hour(creation_time)";
			} else {
				hql = "select count(*),date(creation_time) from DrawAwardLogs  where creation_time>:startTime  and creation_time<:endTime and code=:code group by date(creation_time)";
			}
		}

		Query q = this.getSession().createQuery(hql);
		// The raffle id is bound only when it is not -1; otherwise the code parameter is bound to
		// a fixed string.
		if (drawRaffleId != -1) {
			q.setParameter("drawRaffleId", drawRaffleId);
		} else {

			Map<String, Object> sessionInfo = sessionService.getCookieInfo(request);
			Member loginUser = (Member) sessionInfo.get("loginUser");
			String code = "ecdc5307-888e-4322-8817-f04bd81a7e82";
			q.setParameter("code", code);
		}

		q.setParameter("startTime", startTime);
		q.setParameter("endTime", endTime);

		// Each row is [count, bucket]. The bucket's string form becomes the key; an hour bucket
		// counts from "1", so hour 9 becomes "10".
		List list = q.list();
		Map<String, Long> map = new HashMap<>();
		Iterator ite = list.iterator();
		while (ite.hasNext()) {
			Object[] next = (Object[]) ite.next();
			String key = c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR) ? String.valueOf(((Number) next[1]).intValue() + 1) : next[1].toString();
			Long value = (Long) next[0];
			map.put(key, value);
		}

		// 补填缺数据
		if (c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR)) {
			// Hour keys run from "1" to "24" to match the shifted hour keys above, so every hour
			// of the day is present; missing hours get a count of 0.
			for (int x = 1; x <= 24; x++) {
				String key = String.valueOf(x);
				if (!map.containsKey(key)) {
					map.put(key, (long) 0);
				}
			}
		} else {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			long b = startTime.getTime();
			long e = endTime.getTime();

			// A zero entry is added for each yyyy-MM-dd key from startTime onward, stepping 24
			// hours while at or before endTime; start and end two days apart at the same clock
			// time give three keys.
			for (long x = b; x <= e; x += 24 * 60 * 60 * 1000) {
				String key = format.format(new Date(x));
				if (!map.containsKey(key)) {
					map.put(key, (long) 0);
				}
			}
		}

		return map;
	}

	public Pagination listByMemberIdAndParams(Integer currentPage, Integer pageSize, Integer sortOrder, Integer sortType,
			Integer memberId, String startDate, String endDate) {
		// Start and end strings are parsed as yyyy-MM-dd; a bound whose parse yields null is
		// simply not applied.
		Finder f = Finder.create("from DrawAwardLogs bean where bean.member.id=:memberId");
		f.setParam("memberId", memberId);
		String format = "yyyy-MM-dd";
		Date start = MyBeanUtils.stringToDate(startDate, format);
		Date end = MyBeanUtils.stringToDate(endDate, format);
		if (start != null) {
			f.append(" and bean.creationTime>=:creationTime");
			f.setParam("creationTime", start);
		}
		if (end != null) {
			// 结束时间向后推一天
			Date createEndTime = new Date(end.getTime() + 24 * 60 * 60 * 1000);
			// The end bound is the day after the end date and is inclusive, so logs made exactly
			// at that next midnight also match.
			f.append(" and bean.creationTime<=:createEndTime");
			f.setParam("createEndTime", createEndTime);
		}
		// sortType 1 orders by creation time and 2 by modification time; sortOrder 1 is descending
		// and 2 ascending; any other pair adds no ordering at all.
		if (sortType == 1 && sortOrder == 1) {
			this.appendOrder(f, 1);
		} else if (sortType == 1 && sortOrder == 2) {
			this.appendOrder(f, 2);
		} else if (sortType == 2 && sortOrder == 1) {
			this.appendOrder(f, 3);
		} else if (sortType == 2 && sortOrder == 2) {
			this.appendOrder(f, 4);
		}
		return find(f, currentPage, pageSize);
	}

	private void appendOrder(Finder f, int orderBy) {
		// Codes 1 to 4 map to the orders built by listByMemberIdAndParams; any other code orders
		// by id, newest first.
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
			break;
		}
	}

	public List<DrawAwardLogs> listAwardLogsByMemberIdAndDrawRaffleId(Integer pageNo, Integer pageSize,
			Integer memberId, Integer drawRaffleId) {

		String hql = "from DrawAwardLogs t where t.member.id=:memberId and t.drawResult=1 and t.drawRaffle.id=:drawRaffleId";

		hql += " order by t.creationTime desc";

		Query q = this.getSession().createQuery(hql);

		q.setParameter("memberId", memberId);
		q.setParameter("drawRaffleId", drawRaffleId);

		// Paging applies only with a positive page size and a non-negative page; otherwise every
		// winning log of the member in the raffle is returned.
		if (pageSize != null && pageSize > 0 && pageNo != null && pageNo >= 0) {
			q.setMaxResults(pageSize);
			q.setFirstResult(pageNo * pageSize);
		}

		return q.list();
	}

}
