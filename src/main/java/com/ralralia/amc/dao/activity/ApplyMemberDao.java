/*
 * Queries, counts, bulk-updates and deletes activity sign-up records (ApplyMember) through
 * Hibernate, scoped by activity, member or phone. Many methods build an HQL string step by step
 * with Finder. Each non-empty filter appends one clause and binds its named parameter at once, and
 * the result goes to the inherited find for a full list or one page. The integer status filters
 * share one code scheme: -1 means no filter, 0 a null status, 1 true and 2 false; signed uses 0
 * for null or false and 1 for true. Extension fields are matched through the extValue map with
 * numbered parameters, and hourly or daily sign-up counts read the logged-in member from the
 * injected cookie service when no activity is given.
 */
package com.ralralia.amc.dao.activity;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.common.utils.MyBeanUtils;
import com.ralralia.amc.model.activity.ApplyMember;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.service.cookie.CookieService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.hibernate.query.Query;
import org.springframework.stereotype.Repository;

@Repository
public class ApplyMemberDao extends HibernateBaseDao<ApplyMember, Integer> {

    /**
     * Used only by statisticApplyMember, to resolve the logged-in member whose unique code scopes
     * the statistic when activityId is -1.
     */
    @Resource
    private CookieService sessionService;

    @Override
    protected Class<ApplyMember> getEntityClass() {
        return ApplyMember.class;
    }

    /**
     * Returns one page of an activity's applications, filtered by nickname substring, exact phone,
     * creation-time range, status and signed codes, and extension-field substrings. Results are
     * ordered by modification time and then creation time, newest first. status and signed are
     * unboxed for the -1 comparison, so callers must pass non-null values.
     */
    public Pagination listByCondition(Integer pageNo, Integer pageSize, Integer sortOrder, Integer sortType,
            Integer activityId, String nickName, String mobile, Date startDate, Date endDate, Integer status,
            Integer signed, Map<String, String> extFields) {
        Finder finder = Finder.create("from ApplyMember am where am.activity.id=:activityId ");
        finder.setParam("activityId", activityId);

        // Nickname and phone are matched on the values stored on the application itself, not on
        // the linked member.
        if (nickName != null && !nickName.equals("")) {
            finder.append(" and am.memberNickName like :nickName ");
            finder.setParam("nickName", "%" + nickName + "%");
        }
        if (mobile != null && !mobile.equals("")) {
            finder.append(" and am.memberPhone=:mobile ");
            finder.setParam("mobile", mobile);
        }
        if (startDate != null) {
            finder.append(" and am.creationTime>=:startDate");
            finder.setParam("startDate", startDate);
        }
        if (endDate != null) {
            finder.append(" and am.creationTime<=:endDate");
            finder.setParam("endDate", endDate);
        }
        // Codes outside -1..2 fall through the switch and add no condition, the same as -1.
        if (status != -1) {
            switch (status) {
                case 0:
                    finder.append(" and am.status is null");
                    break;
                case 1:
                    finder.append(" and am.status=true");
                    break;
                case 2:
                    finder.append(" and am.status=false");
                    break;
            }
        }
        if (signed != -1) {
            switch (signed) {
                case 0:
                    finder.append(" and (am.signed is null or am.signed=false) ");
                    break;
                case 1:
                    finder.append(" and am.signed=true ");
                    break;
            }
        }

        // Each key gets its own numbered parameter pair so several keys don't collide; e.g.
        // {"school":"abc"} appends "and am.extValue[:extKey0] like :extValue0" with
        // extKey0="school" and extValue0="%abc%".
        if (extFields != null && extFields.size() > 0) {
            Set<String> keySet = extFields.keySet();
            int index = 0;
            for (String key : keySet) {
                finder.append(" and am.extValue[:extKey" + index + "] like :extValue" + index);
                finder.setParam("extKey" + index, key);
                finder.setParam("extValue" + index, "%" + extFields.get(key) + "%");
                index++;
            }
        }
        finder.append(" order by am.modificationTime desc,am.creationTime desc ");
        return find(finder, pageNo, pageSize);
    }

    /**
     * Counts all applications of the activity regardless of status; count(*) comes back as a
     * numeric object, so it is converted through its string form to int.
     */
    public int getApplyMemberCountOfActivity(Integer activityId) {
        String sql = "select count(*) from ApplyMember am where am.activity.id = :activityId";
        Query query = this.getSession().createQuery(sql);
        query.setParameter("activityId", activityId);
        return Integer.parseInt(query.uniqueResult().toString());
    }

    /**
     * Number of applications this member has made to the activity, with every status included.
     */
    public Integer getApplyTimes(Integer activityId, Integer memberId) {
        String hql = "select count(*) from ApplyMember am where am.activity.id = :activityId and am.member.id = :memberId ";
        Query query = this.getSession().createQuery(hql);
        query.setParameter("activityId", activityId);
        query.setParameter("memberId", memberId);
        return Integer.parseInt(query.uniqueResult().toString());
    }

    /**
     * Lists every application of a member, optionally limited to activities with the given
     * enterprise code. Assure.isNotNull guards both the clause and its binding so the two stay in
     * step. Results are sorted by activity status ascending, then by latest start time.
     */
    public List<ApplyMember> listByMemberId(Integer memberId, String contentCode) {
        String hql = " from ApplyMember am where am.member.id = :memberId ";
        if (Assure.isNotNull(contentCode)) {
            hql += " and am.activity.enterpriseUserCode=:contentCode ";
        }
        hql += " order by am.activity.status asc , am.activity.startTime desc ";
        Query query = this.getSession().createQuery(hql);
        query.setParameter("memberId", memberId);
        if (Assure.isNotNull(contentCode)) {
            query.setParameter("contentCode", contentCode);
        }
        return query.list();
    }

    /**
     * Returns the member's most recent application to the activity (newest creation time first),
     * or null when none exists.
     */
    public ApplyMember findByMemberIdAndActivityId(int memberId, int activityId) {
        String hql = " from ApplyMember am where am.member.id = :memberId and am.activity.id=:activityId order by am.creationTime desc";
        Query query = this.getSession().createQuery(hql);
        query.setParameter("memberId", memberId);
        query.setParameter("activityId", activityId);
        List<ApplyMember> list = query.list();
        if (list.size() > 0)
            return list.get(0);
        return null;
    }

    /**
     * Bulk HQL delete: it runs directly in the database, returns the number of rows removed, and
     * does not load the entities, so no entity-level cascades run.
     */
    public int deleteByActivityId(Integer activityId) {
        String hql = "delete from ApplyMember t where t.activity.id = :activityId";
        Query query = this.getSession().createQuery(hql);
        query.setParameter("activityId", activityId);
        return query.executeUpdate();
    }

    /**
     * Deletes a member's applications one entity at a time through the inherited delete, across
     * all enterprise codes because the code filter is null. Returns 1 when every delete succeeds
     * and 0 if anything throws; applications deleted before the exception are not restored by this
     * method.
     */
    public int deleteByMemberId(Integer memberId) {
        try {
            List<ApplyMember> list = listByMemberId(memberId, null);
            for (ApplyMember am : list) {
                delete(am);
            }
            return 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Unpaged variant of the filtered activity listing, where name and phone are matched on the
     * linked member's own nickName and mobilephone. An order clause is added only when sortType is
     * 1: sortOrder 1 gives newest first, 2 oldest first, and any other value adds no ordering.
     */
    public List<ApplyMember> listByParameters(Integer sortOrder, Integer sortType, Integer activityId, String nickName,
            String mobile, Date startDate, Date endDate, Integer status, Integer signed, Map<String, String> extFields) {
        Finder finder = Finder.create("from ApplyMember am where am.activity.id=:activityId ");
        finder.setParam("activityId", activityId);
        if (nickName != null && !nickName.equals("")) {
            finder.append(" and am.member.nickName like :nickName ");
            finder.setParam("nickName", "%" + nickName + "%");
        }
        if (mobile != null && !mobile.equals("")) {
            finder.append(" and am.member.mobilephone=:mobile ");
            finder.setParam("mobile", mobile);
        }
        if (startDate != null) {
            finder.append(" and am.creationTime>=:startDate");
            finder.setParam("startDate", startDate);
        }
        if (endDate != null) {
            finder.append(" and am.creationTime<=:endDate");
            finder.setParam("endDate", endDate);
        }

        if (status != -1) {
            switch (status) {
                case 0:
                    finder.append(" and am.status is null");
                    break;
                case 1:
                    finder.append(" and am.status=true");
                    break;
                case 2:
                    finder.append(" and am.status=false");
                    break;
            }
        }

        if (signed != -1) {
            switch (signed) {
                case 0:
                    finder.append(" and (am.signed is null or am.signed=false) ");
                    break;
                case 1:
                    finder.append(" and am.signed=true ");
                    break;
            }
        }

        if (extFields != null && extFields.size() > 0) {
            Set<String> keySet = extFields.keySet();
            int index = 0;
            for (String key : keySet) {
                finder.append(" and am.extValue[:extKey" + index + "] like :extValue" + index);
                finder.setParam("extKey" + index, key);
                finder.setParam("extValue" + index, "%" + extFields.get(key) + "%");
                index++;
            }
        }

        if (sortType != null && sortType == 1) {
            if (sortOrder != null && sortOrder == 1) {
                finder.append(" order by am.creationTime desc");
            } else if (sortOrder != null && sortOrder == 2) {
                finder.append(" order by am.creationTime asc");
            }
        }
        return find(finder);
    }

    /**
     * Filters like the listings above but takes the dates as "yyyy-MM-dd HH:mm:ss" strings and
     * groups by member id, giving one row per member. A null status or signed skips that filter.
     */
    public List<ApplyMember> applyMemberStatistic(Integer activityId, Integer status, Integer signed, String startDate,
            String endDate, Map<String, String> applyMemberExtFields) {
        Finder finder = Finder.create("from ApplyMember am where am.activity.id=:activityId ");
        finder.setParam("activityId", activityId);
        if (status != null && status != -1) {
            if (status == 0) {
                finder.append(" and am.status is null ");
            }
            if (status == 1) {
                finder.append(" and am.status=true ");
            }
            if (status == 2) {
                finder.append(" and am.status=false ");
            }
        }
        if (signed != null && signed != -1) {
            if (signed == 0) {
                finder.append(" and (am.signed is null or am.signed=false) ");
            }
            if (signed == 1) {
                finder.append(" and am.signed=true ");
            }
        }

        // 设置日期转换的格式
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // A string that fails to parse only prints the stack trace and drops that bound, so the
        // query still runs without that limit.
        if (startDate != null && !startDate.equals("")) {
            try {
                Date start = sdf.parse(startDate);
                finder.append(" and am.creationTime>=:startDate ");
                finder.setParam("startDate", start);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (endDate != null && !endDate.equals("")) {
            try {
                Date end = sdf.parse(endDate);
                finder.append(" and am.creationTime<=:endDate ");
                finder.setParam("endDate", end);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if (applyMemberExtFields != null && applyMemberExtFields.size() > 0) {
            Set<String> keySet = applyMemberExtFields.keySet();
            int index = 0;
            for (String key : keySet) {
                finder.append(" and am.extValue[:extKey" + index + "] like :extValue" + index);
                finder.setParam("extKey" + index, key);
                finder.setParam("extValue" + index, "%" + applyMemberExtFields.get(key) + "%");
                index++;
            }
        }

        finder.append(" group by am.member.id ");
        return find(finder);
    }

    // 取前几
    public List<ApplyMember> listTopByActivityId(Integer activityId, Integer type, Integer value) {
        // Cross-joins applications with apply forms on member id, keeps only applications whose
        // status is true, and ranks them by the form's vote count, highest first. Type 3 keeps
        // members with at least value votes. Type 2 passes 0 as the page number and value as the
        // page size to return a single page. Any other type returns every ranked row.
        Finder finder = Finder
                .create("select am from ApplyMember am, ApplyForm af where am.activity.id=:activityId");
        finder.setParam("activityId", activityId);
        if (type != null && type == 3) {
            finder.append(" and af.voteNumber>=:voteNumber");
            finder.setParam("voteNumber", value);
        }

        finder.append(" and am.member.id=af.member.id and am.status=true");
        finder.append(" group by am.member.id");
        finder.append(" order by af.voteNumber desc");
        if (type != null && type == 2) {
            // 取前value
            Pagination p = find(finder, 0, value);
            return (List<ApplyMember>) p.getList();
        } else {
            return find(finder);
        }
    }

    /**
     * Returns the first application of the member to the activity whose status is null or true, or
     * null when there is none, so applications with status false are ignored.
     */
    public ApplyMember findByActivityIdAndMemberIdAndStatus(Integer activityId, Integer memberId) {
        Finder finder = Finder.create("from ApplyMember am where am.activity.id=:activityId ");
        finder.setParam("activityId", activityId);
        finder.append(" and am.member.id=:memberId and (am.status is null or am.status=true)");
        finder.setParam("memberId", memberId);
        List<ApplyMember> list = find(finder);
        if (list != null && list.size() > 0)
            return list.get(0);
        return null;
    }

    /**
     * Same status rule, but matched on the phone number stored on the application.
     */
    public ApplyMember findByActivityIdAndPhoneAndStatus(Integer activityId, String phone) {
        Finder finder = Finder.create("from ApplyMember am where am.activity.id=:activityId ");
        finder.setParam("activityId", activityId);
        finder.append(" and memberPhone=:memberPhone and (am.status is null or am.status=true)");
        finder.setParam("memberPhone", phone);
        List<ApplyMember> list = find(finder);
        if (list != null && list.size() > 0)
            return list.get(0);
        return null;
    }

    /**
     * Matches the activity and the stored phone with no status condition, returning the first hit
     * or null.
     */
    public ApplyMember findByActivityIdAndPhone(Integer activityId, String phone){
        Finder finder = Finder.create ( "from ApplyMember am where am.activity.id=:activityId " );
        finder.setParam ( "activityId", activityId );
        finder.append ( " and memberPhone=:memberPhone " );
        finder.setParam ( "memberPhone", phone );
        List<ApplyMember> list = find ( finder );
        if(list != null && list.size() > 0){
            return list.get ( 0 );
        }
        return null;
    }

    /**
     * Counts an activity's applications under the listing's filters, except that status is a
     * Boolean and null counts only records with a null status. The HQL is built in one pass and
     * bound in a second. Each binding condition must mirror its clause condition, because a named
     * parameter missing on either side makes Hibernate fail. signed must be non-null.
     */
    public Integer getCountByCheckStatus(Integer activityId, String nickName, String mobile, Date startDate,
            Date endDate, Integer signed, Map<String, String> extFields, Boolean status) {
        String hql = "select count(*) from ApplyMember am where am.activity.id=:activityId";
        if (nickName != null && !nickName.equals("")) {
            hql += " and am.memberNickName like :nickName ";
        }
        if (mobile != null && !mobile.equals("")) {
            hql += " and am.member.mobilephone=:mobile ";
        }
        if (startDate != null) {
            hql += " and am.creationTime>=:startDate";
        }
        if (endDate != null) {
            hql += " and am.creationTime<=:endDate";
        }
        if (status == null) {
            hql += " and am.status is null";
        } else {
            hql += " and am.status=:status";
        }
        if (signed != -1) {
            switch (signed) {
                case 0:
                    hql += " and (am.signed is null or am.signed=false) ";
                    break;
                case 1:
                    hql += " and am.signed=true ";
                    break;
            }
        }
        if (extFields != null && extFields.size() > 0) {
            Set<String> keySet = extFields.keySet();
            int index = 0;
            for (String key : keySet) {
                hql += " and am.extValue[:extKey" + index + "] like :extValue" + index;
                index++;
            }
        }
        Query q = this.getSession().createQuery(hql);
        q.setParameter("activityId", activityId);
        if (nickName != null && !nickName.equals("")) {
            q.setParameter("nickName", "%" + nickName + "%");
        }
        if (mobile != null && !mobile.equals("")) {
            q.setParameter("mobile", mobile);
        }
        if (startDate != null) {
            q.setParameter("startDate", startDate);
        }
        if (endDate != null) {
            q.setParameter("endDate", endDate);
        }
        if (status != null) {
            q.setParameter("status", status);
        }
        // Iterating the same unchanged map's keySet again gives the same order, so extKey0,
        // extKey1 and so on bind to the keys their clauses were numbered for.
        if (extFields != null && extFields.size() > 0) {
            int index = 0;
            for (String key : extFields.keySet()) {
                q.setParameter("extKey" + index, key);
                q.setParameter("extValue" + index, "%" + extFields.get(key) + "%");
                index++;
            }
        }
        return Integer.parseInt(q.uniqueResult().toString());
    }

    /**
     * Reassigns every application of formMemberId to toMemberId with one bulk update.
     */
    public void updateMemberIdByThirdMemberId(Integer formMemberId, Integer toMemberId) {
        String hql = "update from ApplyMember t set t.member.id=:toMemberId where t.member.id=:formMemberId";
        Query q = this.getSession().createQuery(hql);
        q.setParameter("toMemberId", toMemberId);
        q.setParameter("formMemberId", formMemberId);
        q.executeUpdate();
    }

    /**
     * Loads an application by id through a query, returning null instead of throwing when it does
     * not exist.
     */
    public ApplyMember getApplyMember(Integer id) {
        String hql = "from ApplyMember  where id=:id";
        Finder finder = Finder.create(hql);
        finder.setParam("id", id);
        List<ApplyMember> list = find(finder);
        if (list.size() > 0)
            return list.get(0);
        return null;
    }

    /**
     * Builds a map of sign-up counts. When DateUtil gives the same day-of-year for both strings,
     * rows are grouped by hour and keyed "1".."24"; otherwise they are grouped by date and keyed
     * by the date string. An activityId of -1 switches the scope from one activity to all records
     * whose code equals the logged-in member's unique code.
     */
    public Map<String, Long> statisticApplyMember(Integer activityId, Integer status, String startDate, String endDate,
            HttpServletRequest request) {
        String hql = "";
        Date begin = DateUtil.getDate(startDate);
        Date end = DateUtil.getDate(endDate);
        int b = DateUtil.getDayOfYear(startDate);
        int e = DateUtil.getDayOfYear(endDate);
        if (activityId != -1) {

            if (b == e) {
                hql = "select count(*),hour(am.creationTime) from ApplyMember am where am.activity.id=:activityId";
            } else {
                hql = "select count(*),date(am.creationTime) from ApplyMember am where am.activity.id=:activityId";
            }
        } else {
            if (b == e) {
                hql = "select count(*),hour(am.creationTime) from ApplyMember am where am.code=:code";
            } else {
                hql = "select count(*),date(am.creationTime) from ApplyMember am where am.code=:code";
            }
        }

        Finder finder = Finder.create(hql);
        if (activityId != -1) {
            finder.setParam("activityId", activityId);
        } else {
            // Requires a logged-in member under "loginUser" in the cookie info, since its unique
            // code is read directly.
            Map<String, Object> sessionInfo = sessionService.getCookieInfo(request);
            Member loginUser = (Member)sessionInfo.get("loginUser");
            String code =loginUser.getUniqueCode();
            finder.setParam("code", code);
        }

        if (status != null && status != -1) {
            if (status == 0) {
                finder.append(" and am.status is null ");
            }
            if (status == 1) {
                finder.append(" and am.status=true ");
            }
            if (status == 2) {
                finder.append(" and am.status=false ");
            }
        }

        if (startDate != null && !startDate.equals("")) {
            finder.append(" and am.creationTime>=:startDate ");
            finder.setParam("startDate", begin);
        }
        if (endDate != null && !endDate.equals("")) {
            finder.append(" and am.creationTime<=:endDate ");
            finder.setParam("endDate", end);
        }

        if (b == e) {
            finder.append(" group by hour(am.creationTime) ");
        } else {
            finder.append(" group by date(am.creationTime) ");
        }
        List list = find(finder);
        Map<String, Long> map = new HashMap<String, Long>();
        Iterator ite = list.iterator();
        while (ite.hasNext()) {
            Object[] next = (Object[])ite.next();
            // Hour keys are shifted by one, so database hour 0 becomes "1" and hour 23 becomes
            // "24", matching the 1..24 fill loop below.
            String key = b == e ? String.valueOf(((Number) next[1]).intValue() + 1) : next[1].toString();
            Long value = (Long)next[0];
            map.put(key, value);
        }

        // Buckets with no rows are filled with 0 so every hour or day in range appears in the map.
        if (b == e) {
            for (int x = 1; x <= 24; x++) {
                String key = String.valueOf(x);
                if (!map.containsKey(key)) {
                    map.put(key, 0l);
                }
            }
        } else {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            long be = begin.getTime();
            long ed = end.getTime();
            // Steps one day at a time (86,400,000 ms) from begin to end inclusive, formatting each
            // step as yyyy-MM-dd to match the grouped date keys.
            for (long x = be; x <= ed; x += 1 * 24 * 60 * 60 * 1000) {
                String key = format.format(new Date(x));
                if (!map.containsKey(key)) {
                    map.put(key, 0l);
                }
            }

        }

        return map;
    }

    /**
     * Pages a member's applications, with each date bound applied only when its yyyy-MM-dd string
     * parses to a non-null date. sortType and sortOrder pick one of four orders through
     * appendOrder, and other combinations append none. Both must be non-null since they are
     * unboxed.
     */
    public Pagination listByMemberIdAndParams(Integer currentPage, Integer pageSize, Integer sortOrder,
            Integer sortType, Integer memberId, String startDate, String endDate) {
        Finder f = Finder.create("from ApplyMember bean where bean.member.id=:memberId");
        f.setParam("memberId", memberId);
        String format = "yyyy-MM-dd";
        Date start = MyBeanUtils.stringToDate(startDate, format);
        Date end = MyBeanUtils.stringToDate(endDate, format);

        if (start != null) {
            f.append(" and bean.creationTime>=:creationTime");
            f.setParam("creationTime", start);
        }

        if (end != null) {
            // Adds one day (86,400,000 ms) to the parsed end date so the whole end day is
            // included; an end date at midnight extends to the next midnight.
            Date createEndTime = new Date(end.getTime() + 24 * 3600 * 1000);
            f.append(" and bean.creationTime<=:createEndTime");
            f.setParam("createEndTime", createEndTime);
        }

        if (sortType == 1 && sortOrder == 1) {
            appendOrder(f, 1);
        } else if (sortType == 1 && sortOrder == 2) {
            appendOrder(f, 2);
        } else if (sortType == 2 && sortOrder == 1) {
            appendOrder(f, 3);
        } else if (sortType == 2 && sortOrder == 2) {
            appendOrder(f, 4);
        }
        return find(f, currentPage, pageSize);

    }

    /**
     * Maps order codes 1 to 4 to creation or modification time, descending or ascending; any other
     * code orders by id descending.
     */
    private void appendOrder(Finder f, int orderBy) {
        switch (orderBy) {
            case 1:
                // 报名时间：降序
                f.append(" order by bean.creationTime desc");
                break;
            case 2:
                // 报名时间：升序
                f.append(" order by bean.creationTime asc");
                break;
            case 3:
                // 修改时间：降序
                f.append(" order by bean.modificationTime desc");
                break;
            case 4:
                // 修改时间：升序
                f.append(" order by bean.modificationTime asc");
                break;
            default:
                f.append(" order by bean.id desc");
                break;
        }
    }

}
