/*
 * Hibernate access for ActivitySignIn records. It offers two filtered listings that either page
 * through the inherited find or return everything, bulk deletes by activity or member, a lookup
 * for one activity–member pair, and a bulk move of sign-ins between members. Filters are appended
 * to a Finder only when their argument is present. ActivityDao.delete calls deleteByActivityId
 * before it removes an activity.
 */
package com.ralralia.amc.dao.activity;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.activity.ActivitySignIn;

import java.util.Date;
import java.util.List;

import org.hibernate.query.Query;
import org.springframework.stereotype.Repository;

@Repository
public class ActivitySignInDao extends HibernateBaseDao<ActivitySignIn, Integer> {
    
    @Override
    protected Class<ActivitySignIn> getEntityClass() {
        return ActivitySignIn.class;
    }
    
    /**
     * An activityId or memberId of 0 counts as absent, like null. Sign-time bounds are exclusive,
     * and phone matches anywhere in the stored value.
     */
    public Pagination listByCondition(Integer activityId, Integer memberId, Date signTimeStart, Date signTimeEnd, String phone 
            , Integer pageNo, Integer pageSize) {
        
        Finder finder = Finder.create("from ActivitySignIn t where 1=1 ");

        if (activityId != null && activityId != 0) {
            finder.append(" and t.activity.id = :activityId ");
            finder.setParam("activityId", activityId);
        }
        
        if (memberId != null && memberId != 0) {
            finder.append(" and t.member.id = :memberId ");
            finder.setParam("memberId", memberId);
        }
        
        if (signTimeStart != null) {
            finder.append(" and t.signTime > :signTimeStart ");
            finder.setParam("signTimeStart", signTimeStart);
        }
        
        if (signTimeEnd != null) {
            finder.append(" and t.signTime < :signTimeEnd ");
            finder.setParam("signTimeEnd", signTimeEnd);
        }
        
        if (phone != null && phone.length() > 0) {
            finder.append(" and t.phone like :phone ");
            finder.setParam("phone", "%" + phone + "%");
        }
        
        finder.append(" order by t.modificationTime desc, t.creationTime desc ");
        
        // If either paging argument is null, all matches are loaded and wrapped in one Pagination
        // built from the list size, so callers get the same return type either way.
        if (pageNo == null || pageSize == null) {
            List<ActivitySignIn> list = find(finder);
            return new Pagination(0, list.size(), list.size(), list);
        } else {
            return find(finder, pageNo, pageSize);
        }
    }
    
    /**
     * Bulk HQL delete that returns the number of rows removed, 0 if the activity has no sign-ins.
     */
    public int deleteByActivityId(Integer activityId) {
        String hql = "delete from ActivitySignIn t where t.activity.id = :activityId";
        Query query = getSession().createQuery(hql);
        query.setParameter("activityId", activityId);
        return query.executeUpdate();
    }
    
    public int deleteByMemberId(Integer memberId) {
        String hql = "delete from ActivitySignIn t where t.member.id = :memberId";
        Query query = getSession().createQuery(hql);
        query.setParameter("memberId", memberId);
        return query.executeUpdate();
    }
    
    /**
     * Returns the first matching sign-in or null. If a pair has several rows, which one comes
     * first is not fixed, since the query has no ordering.
     */
    public ActivitySignIn findByActivityidAndMemberid(Integer activityId, Integer memberId){
        Finder finder = Finder.create("from ActivitySignIn signin where signin.activity.id=:activityId and signin.member.id=:memberId");
        finder.setParam("activityId", activityId);
        finder.setParam("memberId", memberId);
        List<ActivitySignIn> list = find(finder);
        if(list != null && list.size() != 0){
            return list.get(0);
        } else{
            return null;
        }
    }
    
    /**根据会员ID */
    public void updateMemberIdByThirdMemberId(Integer formMemberId, Integer toMemberId) {
      // Moves every sign-in of formMemberId to toMemberId in one bulk update; sign-ins that
      // toMemberId already holds are left as they are.
      String hql="update from ActivitySignIn t set t.member.id=:toMemberId where t.member.id=:formMemberId";
      Query q = getSession().createQuery(hql);
      q.setParameter("toMemberId", toMemberId);
      q.setParameter("formMemberId", formMemberId);
      q.executeUpdate();
    }
    
    
    /**
     * Like listByCondition, but it filters by a fragment of the member's nickName instead of
     * member id and orders by creation time only.
     */
    public Pagination listBySign(Integer activityId, String nickName, Date signTimeStart, Date signTimeEnd, String phone 
            , Integer pageNo, Integer pageSize) {
        
        Finder finder = Finder.create("from ActivitySignIn t where 1=1 ");

        if (activityId != null && activityId != 0) {
            finder.append(" and t.activity.id = :activityId ");
            finder.setParam("activityId", activityId);
        }
        if (nickName != null && nickName != "" && nickName.length() > 0) {
            finder.append(" and t.member.nickName like :nickName ");
            finder.setParam("nickName", "%" + nickName + "%");
        }
        if (signTimeStart != null) {
            finder.append(" and t.signTime > :signTimeStart ");
            finder.setParam("signTimeStart", signTimeStart);
        }
        if (signTimeEnd != null) {
            finder.append(" and t.signTime < :signTimeEnd ");
            finder.setParam("signTimeEnd", signTimeEnd);
        }
        if (phone != null && phone.length() > 0) {
            finder.append(" and t.phone like :phone ");
            finder.setParam("phone", "%" + phone + "%");
        }
        
        finder.append(" order by t.creationTime desc ");
        
        if (pageNo == null || pageSize == null) {
            List<ActivitySignIn> list = find(finder);
            return new Pagination(0, list.size(), list.size(), list);
        } else {
            return find(finder, pageNo, pageSize);
        }
    }
    
    /**
     * Returns null, not an empty list, when the activity has no sign-ins, so callers must test for
     * null; results are newest sign time first.
     */
    public List findByActivityid(Integer activityId){
        Finder finder = Finder.create("from ActivitySignIn signin where signin.activity.id=:activityId");
        finder.setParam("activityId", activityId);
        finder.append(" order by signTime desc ");
        List<ActivitySignIn> list = find(finder);
        if(list != null && list.size() != 0){
            return list;
        } else{
            return null;
        }
    }
}
