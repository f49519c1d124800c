package com.ralralia.amc.common.hibernate;

import com.ralralia.amc.common.page.Pagination;

import java.io.Serializable;
import java.util.List;

import javax.annotation.Resource;

import org.hibernate.NonUniqueObjectException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.query.Query;

/**
 * The shared data access of the Hibernate entities: the current session of the transaction, the
 * usual reads and writes of one entity class, and the queries built with {@link Finder}.
 */
public abstract class HibernateBaseDao<T, ID extends Serializable> {

	@Resource
	protected SessionFactory sessionFactory;

	protected abstract Class<T> getEntityClass();

	protected Session getSession() {
		return sessionFactory.getCurrentSession();
	}

	/**
	 * Inserts a new entity, or writes back one that was loaded before (the callers save both kinds).
	 */
	public T save(T entity) {
		return saveOrUpdate(entity);
	}

	public T update(T entity) {
		return saveOrUpdate(entity);
	}

	/**
	 * Stores the entity; where the request's session holds another copy of the same row, the copy takes its state.
	 */
	public T saveOrUpdate(T entity) {
		try {
			getSession().saveOrUpdate(entity);
		} catch (NonUniqueObjectException e) {
			return merge(entity);
		}
		return entity;
	}

	@SuppressWarnings("unchecked")
	public T merge(T entity) {
		return (T) getSession().merge(entity);
	}

	public void delete(T entity) {
		getSession().delete(getSession().contains(entity) ? entity : getSession().merge(entity));
	}

	public void delete(ID id) {
		T entity = get(id);
		if (entity != null) {
			delete(entity);
		}
	}

	public T get(ID id) {
		return id == null ? null : getSession().get(getEntityClass(), id);
	}

	@SuppressWarnings("unchecked")
	public List<T> findByProperty(String property, Object value) {
		return getSession().createQuery("from " + getEntityClass().getName() + " bean where bean." + property + "=:value")
				.setParameter("value", value).list();
	}

	public T findUniqueByProperty(String property, Object value) {
		List<T> list = findByProperty(property, value);
		return list.isEmpty() ? null : list.get(0);
	}

	public int countByProperty(String property, Object value) {
		Object count = getSession().createQuery("select count(*) from " + getEntityClass().getName() + " bean where bean." + property + "=:value")
				.setParameter("value", value).uniqueResult();
		return ((Number) count).intValue();
	}

	@SuppressWarnings("rawtypes")
	public List find(Finder finder) {
		return finder.createQuery(getSession()).list();
	}

	/**
	 * One page of the rows: pageNo counts from zero; a null or negative pageNo or pageSize gives all rows.
	 * The page's entities are handed out detached from the request's session: the actions renumber and
	 * decorate them for display, which no later call of the request may write back.
	 */
	@SuppressWarnings("rawtypes")
	public Pagination find(Finder finder, Integer pageNo, Integer pageSize) {
		int totalCount = countQueryResult(finder);
		Query query = finder.createQuery(getSession());
		if (pageNo != null && pageNo >= 0 && pageSize != null && pageSize > 0) {
			query.setFirstResult(pageNo * pageSize);
			query.setMaxResults(pageSize);
		}
		List<?> list = query.list();
		SessionImplementor session = (SessionImplementor) getSession();
		for (Object row : list) {
			if (session.getPersistenceContext().getEntry(row) != null) {
				session.evict(row);
			}
		}
		return new Pagination(pageNo, pageSize, totalCount, list);
	}

	public Pagination findByPage(Finder finder, Integer pageNo, Integer pageSize) {
		return find(finder, pageNo, pageSize);
	}

	protected int countQueryResult(Finder finder) {
		Query<?> query = finder.setParamsToQuery(getSession().createQuery(finder.getRowCountHql()));
		Object count = query.uniqueResult();
		return count == null ? 0 : ((Number) count).intValue();
	}
}
