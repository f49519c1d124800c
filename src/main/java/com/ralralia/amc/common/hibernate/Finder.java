/*
 * Accumulates an HQL string together with its named parameters and an optional row window, then
 * turns them into a Hibernate Query. HibernateBaseDao runs one Finder twice for a page:
 * getRowCountHql gives the total, and createQuery gives the rows. setParamsToQuery binds the same
 * parameters to both. Setting a parameter again under the same name replaces the earlier value.
 */
package com.ralralia.amc.common.hibernate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.hibernate.Session;
import org.hibernate.query.Query;
import org.hibernate.type.StringType;

/**
 * An HQL statement built piece by piece, with its named parameters and optional row window.
 */
public class Finder {

	private final StringBuilder hqlBuilder;
	/**
	 * Keeps insertion order and is keyed by the parameter name as Hibernate expects it, without
	 * the colon.
	 */
	private final Map<String, Object> params = new LinkedHashMap<String, Object>();
	private final Map<String, Collection<?>> paramLists = new LinkedHashMap<String, Collection<?>>();
	/**
	 * Zero in either window field means unset, because createQuery applies only values above zero.
	 */
	private int firstResult = 0;
	private int maxResults = 0;

	protected Finder(String hql) {
		this.hqlBuilder = new StringBuilder(hql);
	}

	public static Finder create(String hql) {
		return new Finder(hql);
	}

	public Finder append(String hql) {
		hqlBuilder.append(hql);
		return this;
	}

	public Finder setParam(String name, Object value) {
		params.put(name, value);
		return this;
	}

	public Finder setParamList(String name, Collection<?> values) {
		paramLists.put(name, values);
		return this;
	}

	/**
	 * Copies the array into a list, so {1, 2} becomes [1, 2] for a clause such as in (:ids).
	 */
	public Finder setParamList(String name, Object[] values) {
		return setParamList(name, new ArrayList<Object>(Arrays.asList(values)));
	}

	public Finder setFirstResult(int firstResult) {
		this.firstResult = firstResult;
		return this;
	}

	public Finder setMaxResults(int maxResults) {
		this.maxResults = maxResults;
		return this;
	}

	public int getFirstResult() {
		return firstResult;
	}

	public int getMaxResults() {
		return maxResults;
	}

	public String getOrigHql() {
		return hqlBuilder.toString();
	}

	/**
	 * The count of the rows the statement selects: its select part becomes count(*), its order by is dropped.
	 */
	public String getRowCountHql() {
		String hql = hqlBuilder.toString();
		String lower = hql.toLowerCase();
		// The select part is whatever precedes the first from. For 'select distinct u.name from
		// User u where u.age > :a order by u.id' this yields 'select count(distinct u.name) from
		// User u where u.age > :a '. The 16 characters skipped are the length of 'select distinct
		// '.
		int from = lower.indexOf("from ");
		String select = from > 0 ? lower.substring(0, from).trim() : "";
		String rest = from >= 0 ? hql.substring(from) : hql;
		// The text is cut at the last order by, since a count needs no ordering. When the
		// statement starts with from, select stays empty and count(*) is used.
		int order = rest.toLowerCase().lastIndexOf("order by");
		if (order > 0) {
			rest = rest.substring(0, order);
		}
		if (select.startsWith("select distinct ")) {
			return "select count(distinct " + hql.substring(lower.indexOf("select distinct ") + 16, from).trim() + ") " + rest;
		}
		return "select count(*) " + rest;
	}

	@SuppressWarnings("rawtypes")
	public Query createQuery(Session session) {
		Query query = setParamsToQuery(session.createQuery(getOrigHql()));
		if (firstResult > 0) {
			query.setFirstResult(firstResult);
		}
		if (maxResults > 0) {
			query.setMaxResults(maxResults);
		}
		return query;
	}

	@SuppressWarnings("rawtypes")
	public Query setParamsToQuery(Query query) {
		for (Map.Entry<String, Object> param : params.entrySet()) {
			// Text is bound as text, as the DAOs give it (date bounds too), not as the compared field's type.
			if (param.getValue() instanceof String) {
				query.setParameter(param.getKey(), param.getValue(), StringType.INSTANCE);
			} else {
				query.setParameter(param.getKey(), param.getValue());
			}
		}
		for (Map.Entry<String, Collection<?>> param : paramLists.entrySet()) {
			query.setParameterList(param.getKey(), param.getValue());
		}
		return query;
	}
}
