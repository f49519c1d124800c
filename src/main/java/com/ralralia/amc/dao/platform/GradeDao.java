/*
 * Hibernate repository for Grade rows. It lists the grades that share one uniqueCode, sorted so
 * that the lowest minExperiencePoint threshold comes first.
 */
package com.ralralia.amc.dao.platform;

import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.model.platform.Grade;

import java.util.List;

import org.hibernate.query.Query;
import org.springframework.stereotype.Repository;

/**
 * 平台会员等级配置
 */
@Repository
public class GradeDao extends HibernateBaseDao<Grade, Integer> {

    @Override
    protected Class<Grade> getEntityClass() {
        return Grade.class;
    }

    public List<Grade> listAll(String uniqueCode) {
        // Rows with a different or null uniqueCode are not returned, and an unknown code yields an
        // empty list.
        String hql = "from Grade where uniqueCode=:uniqueCode order by minExperiencePoint asc";
        Query query = getSession().createQuery(hql);
        query.setParameter("uniqueCode",uniqueCode);
        return query.list();
    }
}
