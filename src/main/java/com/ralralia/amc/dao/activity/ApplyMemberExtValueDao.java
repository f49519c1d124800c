/*
 * Saves, lists and bulk-deletes the extension-field values (ApplyMemberExtValue) of one
 * application, keyed by its applyMemberId column.
 */
package com.ralralia.amc.dao.activity;

import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.model.activity.ApplyMemberExtValue;

import java.util.List;

import org.hibernate.query.Query;
import org.springframework.stereotype.Repository;

@Repository
public class ApplyMemberExtValueDao extends HibernateBaseDao<ApplyMemberExtValue, Integer> {

    @Override
    protected Class<ApplyMemberExtValue> getEntityClass() {
        return ApplyMemberExtValue.class;
    }

    /**
     * Returns every value row recorded for the application, in no declared order.
     */
    public List<ApplyMemberExtValue> listByApplyMemberId(Integer applyMemberId) {
        String hql = " from ApplyMemberExtValue amev where amev.applyMemberId=:applyMemberId";
        Query query = this.getSession().createQuery(hql);
        query.setParameter("applyMemberId", applyMemberId);
        return query.list();
    }

    /**
     * Thin wrapper that delegates to the inherited save.
     */
    public void saveApplyMember(ApplyMemberExtValue applyMemberExtValue) {
        this.save(applyMemberExtValue);
    }

    /**
     * Removes all value rows of the application in one bulk statement and returns the number
     * deleted.
     */
    public int deleteByApplyMemberId(Integer applyMemberId) {
        String hql = "delete from ApplyMemberExtValue amev where amev.applyMemberId = :applyMemberId";
        Query query = this.getSession().createQuery(hql);
        query.setParameter("applyMemberId", applyMemberId);
        return query.executeUpdate();
    }
}
