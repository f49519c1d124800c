/*
 * Reads and deletes the items belonging to a ballot, using HQL against BallotItem through its
 * ballot association. getBallotItem loads one item by id and returns null when none is found.
 */
package com.ralralia.amc.dao.ballot;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.model.ballot.BallotItem;

import java.util.List;

import org.hibernate.query.Query;
import org.springframework.stereotype.Repository;

@Repository
public class BallotItemDao extends HibernateBaseDao<BallotItem, Integer> {
    @Override
    protected Class<BallotItem> getEntityClass() {
        return BallotItem.class;
    }

    @SuppressWarnings("unchecked")
    public List<BallotItem> getByBallotId(Integer ballotId) {
        // Items with the same priority fall back to id order, giving a stable sequence.
        String hql = "from BallotItem t where t.ballot.id=:ballotId order by t.priority, t.id asc";
        Query q = getSession().createQuery(hql);
        q.setParameter("ballotId", ballotId);
        return q.list();
    }

    public void deleteByBallotId(Integer ballotId) {
        // A bulk HQL delete runs directly in the database, skipping entity cascades and leaving
        // loaded items in the session untouched.
        String hql = "delete BallotItem t where t.ballot.id=:ballotId";
        Query q = getSession().createQuery(hql);
        q.setParameter("ballotId", ballotId);
        q.executeUpdate();
    }

    public BallotItem getBallotItem(Integer id) {
        String hql = "from BallotItem  where id=:id";
        Finder finder = Finder.create(hql);
        finder.setParam("id", id);
        List<BallotItem> list = find(finder);
        // Null when no item has this id.
        if (list.size() > 0) {
            return list.get(0);
        } else {
            return null;
        }
    }
}
