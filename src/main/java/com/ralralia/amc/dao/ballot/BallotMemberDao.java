/*
 * Reads member vote records (BallotMember) and builds vote statistics. statisticBallotMember
 * chooses hourly or daily grouping by comparing the calendar days of its two dates, runs a grouped
 * count, and then fills every missing slot with zero so charts get a continuous series. The other
 * methods look up one record by ballot and member or by id, and page a member's records within an
 * optional date range.
 */
package com.ralralia.amc.dao.ballot;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.MyBeanUtils;
import com.ralralia.amc.model.ballot.BallotMember;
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
public class BallotMemberDao extends HibernateBaseDao<BallotMember, Integer> {
    /**
     * Only used by statisticBallotMember's code branch, to read the request's cookie information.
     */
    @Resource
    private CookieService sessionService;

    @Override
    protected Class<BallotMember> getEntityClass() {
        return BallotMember.class;
    }

    /**
     * Returns the first record for this ballot and member pair, or null when the member has none.
     */
    public BallotMember getBallotMember(Integer ballotId, Integer memberId) {
        String hql = "from BallotMember bm where bm.ballotId=:ballotId and bm.memberId=:memberId";
        Query q = getSession().createQuery(hql);
        q.setParameter("ballotId", ballotId);
        q.setParameter("memberId", memberId);
        @SuppressWarnings("unchecked")
        List<BallotMember> list = q.list();
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * 根据id查询BallotMember
     */
    public BallotMember getBallotMember(Integer id) {
        String hql = "from BallotMember  where id=:id";
        Finder finder = Finder.create(hql);
        finder.setParam("id", id);
        List<BallotMember> list = find(finder);
        if (list.size() > 0) {
            return list.get(0);
        } else {
            return null;
        }
    }

    /**
     * Counts vote records per hour when both dates fall on the same day, otherwise per
     * date. Gaps are filled with 0. ballotId -1 selects by code instead of ballot. ballotId,
     * startDate and endDate must be non-null, since they are unboxed or handed to Calendar first.
     */
    public Map<String, Long> statisticBallotMember(Integer ballotId, Date startDate, Date endDate,
                                                   HttpServletRequest request) {
        String hql = "";
        Calendar c1 = Calendar.getInstance();
        c1.setTime(startDate);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(endDate);
        // Encodes the calendar day as year*1000 + day-of-year, so dates in year Y on day 45 give
        // Y*1000+45, and b == e means the same day regardless of time.
        int b = c1.get(Calendar.YEAR) * 1000 + c1.get(Calendar.DAY_OF_YEAR);
        int e = c2.get(Calendar.YEAR) * 1000 + c2.get(Calendar.DAY_OF_YEAR);
        // The chosen select, its filter column and the later group-by must all use the same hour
        // or date grouping.
        if (ballotId != -1) {
            if (b == e) {
                hql = "select count(*),hour(bm.creationTime) from BallotMember bm where bm.ballotId=:ballotId";
            } else {
                hql = "select count(*),date(bm.creationTime) from BallotMember bm where bm.ballotId=:ballotId";
            }
        } else {
            if (b == e) {
                hql = "select count(*),hour(bm.creationTime) from BallotMember bm where bm.code=:code";
            } else {
                hql = "select count(*),date(bm.creationTime) from BallotMember bm where bm.code=:code";
            }
        }

        Finder finder = Finder.create(hql);
        if (ballotId != -1) {
            finder.setParam("ballotId", ballotId);
        } else {
            // The code filter is bound to the fixed literal below.
            Map<String, Object> sessionInfo = sessionService.getCookieInfo(request);
            Member loginUser = (Member) sessionInfo.get("loginUser");
            String code = "ecdc5307-888e-4322-8817-f04bd81a7e82";
            finder.setParam("code", code);
        }
        if (startDate != null && !startDate.equals("")) {
            // Both range bounds are inclusive here, unlike the exclusive next-day bound used in
            // listByMemberIdAndParams.
            finder.append(" and bm.creationTime>=:startDate ");
            finder.setParam("startDate", startDate);
        }
        if (endDate != null && !endDate.equals("")) {
            finder.append(" and bm.creationTime<=:endDate ");
            finder.setParam("endDate", endDate);
        }
        if (b == e) {
            finder.append(" group by hour(bm.creationTime) ");
        } else {
            finder.append(" group by date(bm.creationTime) ");
        }

        List list = find(finder);

        Map<String, Long> map = new HashMap<String, Long>();
        Iterator ite = list.iterator();
        while (ite.hasNext()) {
            Object[] next = (Object[]) ite.next();
            // Hour keys are shifted by one, so hour 0 becomes "1" and hour 23 becomes "24",
            // matching the 1 to 24 fill loop below.
            String key = b == e ? String.valueOf(((Number) next[1]).intValue() + 1) : next[1].toString();
            // HQL count(*) yields a Long, so the cast holds.
            Long value = (Long) next[0];
            map.put(key, value);
        }
        if (b == e) {
            // 如果是同一天
            for (int x = 1; x <= 24; x++) {
                String key = String.valueOf(x);
                if (!map.containsKey(key)) {
                    map.put(key, 0l);
                }
            }
        } else {
            // 不同天
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            long be = startDate.getTime();
            long ed = endDate.getTime();
            // Steps one day at a time from startDate's exact time; with a start at 10:00 on day 1
            // and an end at 09:00 on day 3, only day 1 and day 2 are filled because day 3 at 10:00
            // is past the end.
            for (long x = be; x <= ed; x += 86400000l) {
                String key = format.format(new Date(x));
                if (!map.containsKey(key)) {
                    map.put(key, 0l);
                }
            }
        }
        return map;
    }

    /**
     * 根据用户id和日期查询投票记录
     */
    public Pagination listByMemberIdAndParams(Integer currentPage, Integer pageSize, Integer sortOrder,
                                              Integer sortType, Integer userId, String startDate, String endDate) {
        // A bound whose string does not yield a date from stringToDate is left out of the query.
        Finder f = Finder.create("from BallotMember bean where memberId=:memberId");
        f.setParam("memberId", userId);
        String format = "yyyy-MM-dd";
        Date start = MyBeanUtils.stringToDate(startDate, format);
        Date end = MyBeanUtils.stringToDate(endDate, format);
        if (start != null) {
            f.append(" and bean.creationTime>=:creationTime");
            f.setParam("creationTime", start);
        }
        if (end != null) {
            // The end bound is exclusive and one day past the parsed end date, so the whole end
            // day is included.
            Date createEndTime = new Date(end.getTime() + 1000 * 60 * 60 * 24);
            f.append(" and bean.creationTime<:createEndTime");
            f.setParam("createEndTime", createEndTime);
        }
        f.append(" order by bean.modificationTime desc,bean.creationTime desc");
        return find(f, currentPage, pageSize);

    }

    /**
     * Maps 1/2 to creation time desc/asc and 3/4 to modification time desc/asc; any other code
     * orders by newest id first.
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
                break;
        }
    }
}
