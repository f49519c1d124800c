/*
 * Reads and bulk-deletes the extension-field definitions (ApplyMemberExt) attached to an activity
 * through Hibernate.
 */
package com.ralralia.amc.dao.activity;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.model.activity.ApplyMemberExt;

import java.util.List;

import org.hibernate.query.Query;
import org.springframework.stereotype.Repository;

@Repository
public class ApplyMemberExtDao extends HibernateBaseDao<ApplyMemberExt, Integer> {
    @Override
    protected Class<ApplyMemberExt> getEntityClass() {
        return ApplyMemberExt.class;
    }

    /**
     * Returns the activity's field definitions sorted by their sort value, ascending.
     */
    public List<ApplyMemberExt> listByActivityId(Integer activityId) {
        String hql = " from ApplyMemberExt ame where ame.activity.id=:activityId order by ame.sort asc ";
        Query query = this.getSession().createQuery(hql);
        query.setParameter("activityId", activityId);
        return query.list();
    }

    /**
     * Bulk HQL delete returning the number of rows removed; entities are not loaded, so no
     * cascades run.
     */
    public int deleteByActivityId(Integer activityId) {
        String hql = "delete from ApplyMemberExt t where t.activity.id = :activityId";
        Query query = this.getSession().createQuery(hql);
        query.setParameter("activityId", activityId);
        return query.executeUpdate();
    }

    /**
     * Looks up by id through a query and returns null rather than failing when no row matches.
     */
    public ApplyMemberExt getApplyMemberExt(Integer id) {
        String hql = "from ApplyMemberExt  where id=:id";
        Finder finder = Finder.create(hql);
        finder.setParam("id", id);
        List<ApplyMemberExt> list = find(finder);
        if (list.size() > 0)
            return list.get(0);
        return null;
    }
}
