/*
 * Queries DonationLog records for listings, amount totals and time charts. Most methods start the
 * HQL at "where 1=1" so that each supplied filter can be appended as an "and" clause. The built
 * Finder is then passed to the inherited find, which returns either a full list or a Pagination
 * page. The chart method also reads the logged-in Member through CookieService and, when no room
 * is given, limits results to that member's unique code.
 */
package com.ralralia.amc.dao.liveroom;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.liveroom.DonationLog;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.service.cookie.CookieService;

import java.math.BigDecimal;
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
public class DonationLogDao extends HibernateBaseDao<DonationLog, Integer> {

	/**
	 * Used only by statisticVoteLog, to get the logged-in Member from the request's cookie info.
	 */
	@Resource
	private CookieService sessionService;
	@Override
	protected Class<DonationLog> getEntityClass() {
		return DonationLog.class;
	}

	/**
	 * A null or 0 id and a null or empty string skip their filter, while payStatus filters
	 * whenever it is non-null, including 0. Example: liveRoomId 0, payType "" and payStatus 0 add
	 * only " and payStatus=:payStatus " before the order by.
	 */
	public Pagination listDonationLogs(Integer liveRoomId,
			Integer anchorLiveId, Integer memberId, String memberNickname,
			String payType, Integer payStatus, Date startTime, Date endTime,
			String nodeCode, Integer pageNo, Integer pageSize) {
		Finder finder = Finder.create(" from DonationLog where 1=1 ");;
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
			// The nickname can match anywhere in the stored value: "ann" becomes the pattern
			// "%ann%".
			finder.setParam("memberNickname", "%"+memberNickname+"%");
		}
		if (payType!=null && !payType.equals("")) {
			finder.append(" and payType=:payType ");
			finder.setParam("payType", payType);
		}
		if (payStatus!=null) {
			finder.append(" and payStatus=:payStatus ");
			finder.setParam("payStatus", payStatus);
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
		// Newest modification first, with creation time breaking ties.
		finder.append(" order by modificationTime desc,creationTime desc ");
		return find(finder,pageNo,pageSize);
	}
	/**
	 * Unlike the list methods, only null skips a filter here, so an id of 0 adds a condition
	 * matching id 0. The clauses are built first and bound afterward under the same null tests,
	 * which must stay in step or Hibernate rejects an unbound or unknown parameter.
	 */
	public Integer countDonationLogBycondition(Integer liveRoomId, Integer memberId,
			Integer payStatus) {
		String hql = "select count(*) from DonationLog where 1=1 ";
		if (liveRoomId != null) {
			hql += " and liveroomId = :liveroomId ";
		}
		if (memberId  != null) {
			hql += " and memberId = :memberId ";
		}
		if (payStatus != null) {
			hql += " and payStatus = :payStatus ";
		}
		Query q = getSession().createQuery(hql);
		if (liveRoomId != null) {
			q.setParameter("liveroomId", liveRoomId);
		}
		if (memberId  != null) {
			q.setParameter("memberId", memberId);
		}
		if (payStatus != null) {
			q.setParameter("payStatus", payStatus);
		}
		// The count comes back as a numeric object, and its string form is parsed to Integer.
		return Integer.parseInt(q.uniqueResult().toString());
	
	}
	
	/**
	 * Sums amount under the same filters as listDonationLogs, without anchorLiveId. With no
	 * matching rows the sum is null, so 0.00 is returned. setScale(2) is given no rounding mode,
	 * so 12.5 becomes 12.50, but a sum with nonzero digits past two decimals throws
	 * ArithmeticException.
	 */
	public BigDecimal getDonationTotalAmount(Integer liveRoomId,
			Integer memberId, String memberNickname, String payType,
			Integer payStatus, Date startTime, Date endTime, String nodeCode) {
		Finder finder = Finder.create("select sum(amount) from DonationLog where 1=1 ");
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
		if (payType!=null && !payType.equals("")) {
			finder.append(" and payType=:payType ");
			finder.setParam("payType", payType);
		}
		if (payStatus!=null) {
			finder.append(" and payStatus=:payStatus ");
			finder.setParam("payStatus", payStatus);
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
		List<Object> list = find(finder);
		if (list!=null && list.size()>0 && list.get(0)!=null) {
			return new BigDecimal(list.get(0).toString()).setScale(2);
		} else {
			return new BigDecimal(0).setScale(2);
		}
	}
	/**
	 * Counts donations per hour or per day for a chart, and liveroomId -1 switches the filter from
	 * one room to the logged-in member's unique code. Both dates must be non-null, because they
	 * are loaded into Calendars first.
	 */
	public Map<String, Long> statisticVoteLog(Integer liveroomId,Date startDate, Date endDate,HttpServletRequest request) {
		String hql = "";
		Calendar c1 = Calendar.getInstance();  
        c1.setTime(startDate); 
        Calendar c2 = Calendar.getInstance();  
        c2.setTime(endDate); 
        // Year and day-of-year are compared; equal values are treated as a one-day range and grouped by
        // hour.
        int b = c1.get(Calendar.YEAR) * 1000 + c1.get(Calendar.DAY_OF_YEAR);
        // Example: day 45 of year Y gives Y*1000+45. Day-of-year stays below 1000, so two
        // different days never produce the same value.
        int e = c2.get(Calendar.YEAR) * 1000 + c2.get(Calendar.DAY_OF_YEAR);
        
		// same day: group by hour, otherwise group by date
		if(liveroomId != -1){
		  if(b == e){
			 hql = "select count(*),hour(dl.creationTime) from DonationLog dl where dl.liveroomId=:liveroomId";
		  }else{
			 hql = "select count(*),date(dl.creationTime) from DonationLog dl where dl.liveroomId=:liveroomId";
		  }
		}else{
			if(b == e){
				 hql = "select count(*),hour(dl.creationTime) from DonationLog dl where dl.code=:code";
			  }else{
				 hql = "select count(*),date(dl.creationTime) from DonationLog dl where dl.code=:code";
			  }
		}
		Finder finder = Finder.create(hql);
		// loginUser must be present in the cookie info on every call, because getUniqueCode runs
		// before the liveroomId branch, even when the code goes unused.
		Map<String, Object> sessionInfo = sessionService.getCookieInfo(request);	
		Member loginUser = (Member) sessionInfo.get("loginUser");
        String code = loginUser.getUniqueCode();
        if(liveroomId != -1){
        	finder.setParam("liveroomId", liveroomId);
        }else{
        	finder.setParam("code", code);
        }
		if (startDate != null&&!startDate.equals("")) {
			finder.append(" and dl.creationTime>=:startDate ");
			finder.setParam("startDate", startDate);
		}
		if (endDate != null&&!endDate.equals("")) {
			finder.append(" and dl.creationTime<=:endDate ");
			finder.setParam("endDate", endDate);
		}
		// The group by uses the same function as the select list, so each result row is one
		// bucket.
		if(b == e){
			finder.append(" group by hour(dl.creationTime) ");
		}else{
			finder.append(" group by date(dl.creationTime) ");
		}
		List<Object> list = find(finder);
		Map<String, Long> map = new HashMap<>();
		Iterator ite = list.iterator();
		while (ite.hasNext()) {
			Object[] next = (Object[]) ite.next();
			// HQL hour() gives 0 to 23, and adding 1 gives keys "1" to "24", so hour 0 is stored
			// under "1" and hour 23 under "24".
			String key = b == e ? String.valueOf(((Number) next[1]).intValue() + 1) : next[1].toString() ;
			Long value = (Long) next[0];
			map.put(key, value);
		}
		// fill buckets without records with zero
		if(b == e){
			// Keys "1" to "24" match the shifted hour keys above, so every hour appears once.
			for(int x = 1;x <= 24;x++){
				String key = String.valueOf(x);
				if (!map.containsKey(key)) {
					map.put(key, 0L);
				}
			}
		}else{
			// Steps from startDate in exact 24-hour increments up to endDate, adding a yyyy-MM-dd
			// key with zero for each day that has no donations. Example: midnight on one day to
			// midnight three days later adds up to four keys.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			long be = startDate.getTime();
			long ed = endDate.getTime();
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
	 * Anchor-side page of donations: code, anchor and live ids and the two name fragments are
	 * optional, and a null, 0 or empty value skips its filter. There is no payStatus filter here.
	 */
	@SuppressWarnings("rawtypes")
	public Pagination getListDonationLogs(Integer currentPage, Integer pageSize, String code, Integer anchorId,
			Integer anchorLiveId, String memberNickname,
			String anchorLiveName,String payType,Date startTime, Date endTime) {
		Finder finder = Finder.create(" from DonationLog where 1=1 ");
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
			finder.append(" and memberNickname like :memberNickname ");
			finder.setParam("memberNickname", "%"+memberNickname+"%");
		}
		if (anchorLiveName!=null && !anchorLiveName.equals("")) {
			finder.append(" and anchorLiveName like :anchorLiveName ");
			finder.setParam("anchorLiveName", "%"+anchorLiveName+"%");
		}
		if (payType!=null && !payType.equals("")) {
			finder.append(" and payType=:payType ");
			finder.setParam("payType", payType);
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
	 * Returns every donation matching the optional code, anchorId and anchorLiveId, with no paging
	 * or ordering; when all three are absent it returns the whole table.
	 */
	public List getListDonationLogsByAnchorIdOrAnchorLiveId(
			String code, Integer anchorId, Integer anchorLiveId) {
		Finder finder = Finder.create(" from DonationLog where 1=1 ");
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
		return find(finder);
	}
	
	

}
