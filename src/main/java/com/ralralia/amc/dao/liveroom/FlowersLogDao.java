/*
 * Queries FlowersLog records for listings, per-flower totals and time charts. Each method starts
 * the HQL at "where 1=1" and adds an "and" clause for each supplied filter, then find returns a
 * list or a Pagination page. An isValid of true keeps charges whose type is not 2, plus type-2
 * charges whose payStatus is 2. The chart method reads the logged-in Member through CookieService
 * only when no room id is given.
 */
package com.ralralia.amc.dao.liveroom;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.liveroom.FlowersLog;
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

import org.hibernate.Query;
import org.springframework.stereotype.Repository;

@Repository
public class FlowersLogDao extends HibernateBaseDao<FlowersLog, Integer> {

	/**
	 * Used only by statisticFlowersLog, and there only when liveroomId is -1.
	 */
	@Resource
	private CookieService sessionService;
	@Override
	protected Class<FlowersLog> getEntityClass() {
		return FlowersLog.class;
	}

	/**
	 * chargeType filters only when it is 0 or above, so a negative value such as -1 means all
	 * types. A null or 0 id and a null or empty string skip their filter.
	 */
	public Pagination listFlowersLogs(Integer liveRoomId,
			Integer anchorLiveId, Integer memberId, String memberNickname,
			Integer chargeType, Boolean isValid, Date startTime,
			Date endTime, String nodeCode, Integer pageNo, Integer pageSize) {
		Finder finder = Finder.create(" from FlowersLog where 1=1 ");;
		if (liveRoomId != null && liveRoomId!=0) {
			finder.append(" and liveroomId = :liveroomId ");
			finder.setParam("liveroomId", liveRoomId);
		}
		if (anchorLiveId != null && anchorLiveId!=0) {
			finder.append(" and anchorLiveId = :anchorLiveId ");
			finder.setParam("anchorLiveId", anchorLiveId);
		}
		if (memberId != null && memberId!=0) {
			finder.append(" and memberId = :memberId ");
			finder.setParam("memberId", memberId);
		}
		if (memberNickname!=null && !memberNickname.equals("")) {
			finder.append(" and memberNickname like :memberNickname ");
			finder.setParam("memberNickname", "%"+memberNickname+"%");
		}
		if (chargeType!=null && chargeType>=0) {
			finder.append(" and chargeType=:chargeType ");
			finder.setParam("chargeType", chargeType);
		}
		if (isValid!=null && isValid) {
			// Keeps a row whose chargeType is not 2, or whose chargeType is 2 and payStatus is 2;
			// for example, chargeType 2 with payStatus 1 is dropped.
			finder.append(" and (chargeType!=2 or (chargeType=2 and payStatus=2)) ");
		}
		if (startTime!=null) {
			finder.append(" and creationTime>=:startTime ");
			finder.setParam("startTime", startTime);
		}
		if (endTime!=null) {
			finder.append(" and creationTime <= :endTime ");
			finder.setParam("endTime", endTime);
		}
		if (nodeCode!=null && !nodeCode.equals("")) {
			finder.append(" and code=:code ");
			finder.setParam("code", nodeCode);
		}
		finder.append(" order by modificationTime desc,creationTime desc ");
		return find(finder,pageNo,pageSize);
	}
	/**
	 * Sums flowerNumber rather than counting rows, and returns 0 when nothing matches. Only null
	 * skips the id filters, and the isValid clause takes no parameters, so only the two ids need
	 * binding.
	 */
	public Integer countFlowersLogBycondition(Integer liveRoomId, Integer memberId,
			Boolean isValid) {
		String hql = "select sum(flowerNumber) from FlowersLog where 1=1 ";
		if (liveRoomId != null) {
			hql += " and liveroomId = :liveroomId ";
		}
		if (memberId  != null) {
			hql += " and memberId = :memberId ";
		}
		if (isValid  != null && isValid) {
			hql += " and (chargeType!=2 or (chargeType=2 and payStatus=2)) ";
		}
		Query q = getSession().createQuery(hql);
		if (liveRoomId != null) {
			q.setParameter("liveroomId", liveRoomId);
		}
		if (memberId  != null) {
			q.setParameter("memberId", memberId);
		}
		// sum() is null when no rows match, hence the null test before parsing.
		if(q.uniqueResult() != null){
			return Integer.parseInt(q.uniqueResult().toString());	
			}		
	  return 0;
	}
	/**
	 * Returns one Object[] per flower name, holding flowerName and then the sums of flowerNumber,
	 * amount and points over the matching rows. Filters follow listFlowersLogs, except that there
	 * is no anchorLiveId filter.
	 */
	public List getStatistics(Integer liveRoomId, Integer memberId, String memberNickname,
			Integer chargeType, Boolean isValid, Date startTime, Date endTime, String nodeCode) {
		Finder finder = Finder.create("select flowerName, sum(flowerNumber), sum(amount), sum(points) from FlowersLog where 1=1 ");
		if (liveRoomId != null && liveRoomId!=0) {
			finder.append(" and liveroomId = :liveroomId ");
			finder.setParam("liveroomId", liveRoomId);
		}
		if (memberId != null && memberId!=0) {
			finder.append(" and memberId = :memberId ");
			finder.setParam("memberId", memberId);
		}
		if (memberNickname!=null && !memberNickname.equals("")) {
			finder.append(" and memberNickname like :memberNickname ");
			finder.setParam("memberNickname", "%"+memberNickname+"%");
		}
		if (chargeType!=null && chargeType>=0) {
			finder.append(" and chargeType=:chargeType ");
			finder.setParam("chargeType", chargeType);
		}
		if (isValid!=null && isValid) {
			finder.append(" and (chargeType!=2 or (chargeType=2 and payStatus=2)) ");
		}
		if (startTime!=null) {
			finder.append(" and creationTime>=:startTime ");
			finder.setParam("startTime", startTime);
		}
		if (endTime!=null) {
			finder.append(" and creationTime <= :endTime ");
			finder.setParam("endTime", endTime);
		}
		if (nodeCode!=null && !nodeCode.equals("")) {
			finder.append(" and code=:code ");
			finder.setParam("code", nodeCode);
		}
		// Grouping by flowerName makes it the only non-aggregate column allowed in the select
		// list.
		finder.append(" group by flowerName ");
		return find(finder);
	}
	/**
	 * Counts flower log rows per hour of a single day, or per calendar day across a longer range.
	 * Both dates must be non-null, because they feed the Calendars. liveroomId -1 limits results
	 * to the logged-in member's unique code instead of one room.
	 */
	public Map<String, Long> statisticFlowersLog(Integer liveroomId,Date startDate, Date endDate,HttpServletRequest request) {
		String hql = "";
		Calendar c1 = Calendar.getInstance();  
        c1.setTime(startDate); 
        Calendar c2 = Calendar.getInstance();  
        c2.setTime(endDate); 
        // Year times 1000 plus day-of-year: equal values mean both dates fall on the same calendar
        // day, which selects hourly buckets.
        int b = c1.get(Calendar.YEAR) * 1000 + c1.get(Calendar.DAY_OF_YEAR);
        int e = c2.get(Calendar.YEAR) * 1000 + c2.get(Calendar.DAY_OF_YEAR);
        
		// same day: group by hour, otherwise group by date
		if(liveroomId != -1){
		  if(b == e){
			 hql = "select count(*),hour(fl.creationTime) from FlowersLog fl where fl.liveroomId=:liveroomId";
		  }else{
			 hql = "select count(*),date(fl.creationTime) from FlowersLog fl where fl.liveroomId=:liveroomId";
		  }
		}else{
			if(b == e){
				 hql = "select count(*),hour(fl.creationTime) from FlowersLog fl where fl.code=:code";
			  }else{
				 hql = "select count(*),date(fl.creationTime) from FlowersLog fl where fl.code=:code";
			  }
		}
		Finder finder = Finder.create(hql);
		if(liveroomId != -1){
        	finder.setParam("liveroomId", liveroomId);
        }else{
        	// The cookie is read only on this branch, so a room-scoped call does not need a
        	// logged-in member.
        	Map<String, Object> sessionInfo = sessionService.getCookieInfo(request);	
    		Member loginUser = (Member) sessionInfo.get("loginUser");
            String code = loginUser.getUniqueCode();
        	finder.setParam("code", code);
        }
		if (startDate != null&&!startDate.equals("")) {
			finder.append(" and fl.creationTime>=:startDate ");
			finder.setParam("startDate", startDate);
		}
		if (endDate != null&&!endDate.equals("")) {
			finder.append(" and fl.creationTime<=:endDate ");
			finder.setParam("endDate", endDate);
		}
		if(b == e){
			finder.append(" group by hour(fl.creationTime) ");
		}else{
			finder.append(" group by date(fl.creationTime) ");
		}
		List<Object> list = find(finder);
		Map<String, Long> map = new HashMap<>();
		Iterator ite = list.iterator();
		while (ite.hasNext()) {
			Object[] next = (Object[]) ite.next();
			// Hour buckets are shifted by one, so HQL hour() values 0 to 23 become keys "1" to
			// "24". Day keys are the string form of the grouped date value.
			String key = b == e ? String.valueOf(((Number) next[1]).intValue() + 1) : next[1].toString() ;
			Long value = (Long) next[0];
			map.put(key, value);
		}
		// fill buckets without records with zero
		if(b == e){
			// Fills all 24 shifted hour keys, so the chart has no gaps.
			for(int x = 1;x <= 24;x++){
				String key = String.valueOf(x);
				if (!map.containsKey(key)) {
					map.put(key, 0L);
				}
			}
		}else{
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			long be = startDate.getTime();
			long ed = endDate.getTime();
			// Walks in 24-hour steps from startDate while not past endDate, adding a zero for each
			// yyyy-MM-dd key the query did not return.
			while(be <= ed){
				String key = format.format(new Date(be));
				if (!map.containsKey(key)) {
					map.put(key, 0L);
				}
				be += 24*60*60*1000L;
			}
		}
		return map;
	}

	/**
	 * Anchor-side page of flower logs where a null or -1 chargeType means all types, but unlike
	 * listFlowersLogs any other negative value still filters. There is no isValid clause here.
	 */
	@SuppressWarnings("rawtypes")
	public Pagination getAnchorFlowersLog(Integer currentPage, Integer pageSize, String code, Integer anchorId,
			Integer anchorLiveId, String memberNickname,
			String anchorLiveName,Integer chargeType,Date startTime, Date endTime) {
		Finder finder = Finder.create(" from FlowersLog where 1=1 ");
		if (code!=null && !code.equals("")) {
			finder.append(" and code=:code ");
			finder.setParam("code", code);
		}
		if (anchorId != null && anchorId!=0) {
			finder.append(" and anchorId = :anchorId ");
			finder.setParam("anchorId", anchorId);
		}
		if (anchorLiveId != null && anchorLiveId!=0) {
			finder.append(" and anchorLiveId = :anchorLiveId ");
			finder.setParam("anchorLiveId", anchorLiveId);
		}
		if (memberNickname!=null && !memberNickname.equals("")) {
			finder.append(" and memberNickname like:memberNickname ");
			finder.setParam("memberNickname", "%"+memberNickname+"%");
		}
		if (anchorLiveName!=null && !anchorLiveName.equals("")) {
			finder.append(" and anchorLiveName like:anchorLiveName ");
			finder.setParam("anchorLiveName", "%"+anchorLiveName+"%");
		}
		if (chargeType != null && chargeType!=-1) {
			finder.append(" and chargeType = :chargeType ");
			finder.setParam("chargeType", chargeType);
		}
		if (startTime!=null) {
			finder.append(" and creationTime>=:startTime ");
			finder.setParam("startTime", startTime);
		}
		if (endTime!=null) {
			finder.append(" and creationTime <= :endTime ");
			finder.setParam("endTime", endTime);
		}
		finder.append(" order by modificationTime desc,creationTime desc ");
		return find(finder,currentPage,pageSize);
	}
	
	
	

	/**
	 * Unpaged, unordered list of every flower log matching the optional code, anchorLiveId and
	 * anchorId; a null, 0 or empty value skips its filter.
	 */
	public List getAnchorFlowersLogByAnchorLiveIdOrAnchorId(
			String code, Integer anchorLiveId, Integer anchorId) {
		Finder finder = Finder.create(" from FlowersLog where 1=1 ");
		if (code!=null && !code.equals("")) {
			finder.append(" and code=:code ");
			finder.setParam("code", code);
		}
		if (anchorLiveId != null && anchorLiveId!=0) {
			finder.append(" and anchorLiveId = :anchorLiveId ");
			finder.setParam("anchorLiveId", anchorLiveId);
		}
		if (anchorId != null && anchorId!=0) {
			finder.append(" and anchorId = :anchorId ");
			finder.setParam("anchorId", anchorId);
		}
		return find(finder);
	}
}
