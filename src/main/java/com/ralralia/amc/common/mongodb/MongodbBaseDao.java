/*
 * Gives subclasses MongoTemplate operations typed to their document class, plus direct driver
 * access to collections by name. The document class is read by reflection from the subclass's
 * generic superclass, so each subclass must extend MongodbBaseDao directly with a concrete type
 * argument.
 */
package com.ralralia.amc.common.mongodb;

import com.mongodb.DB;
import com.mongodb.DBCollection;

import java.lang.reflect.ParameterizedType;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;

/**
 * The shared data access of the MongoDB documents: MongoTemplate for the mapped class T, and the
 * driver's collections by name for the aggregations.
 */
public abstract class MongodbBaseDao<T> {

	@Resource
	protected MongoTemplate mongoTemplate;

	@Resource
	protected DB mongoDB;

	@SuppressWarnings("unchecked")
	protected Class<T> getEntityClass() {
		// If the subclass's direct superclass is not parameterized, this cast throws
		// ClassCastException.
		return (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
	}

	public DBCollection getCollectionOld(String name) {
		return mongoDB.getCollection(name);
	}

	public T save(T entity) {
		// insert fails rather than overwrite when a document with the same id already exists.
		mongoTemplate.insert(entity);
		return entity;
	}

	public T updateEntity(T entity) {
		// save writes the whole document: it replaces any document stored under the same id, or
		// inserts one when there is none.
		mongoTemplate.save(entity);
		return entity;
	}

	public void removeOne(String id) {
		mongoTemplate.remove(new Query(Criteria.where("_id").is(id)), getEntityClass());
	}

	public T findById(String id) {
		return mongoTemplate.findById(id, getEntityClass());
	}

	public List<T> findAll() {
		return mongoTemplate.findAll(getEntityClass());
	}

	public List<T> list(Query query) {
		return mongoTemplate.find(query, getEntityClass());
	}

	public long count(Query query) {
		return mongoTemplate.count(query, getEntityClass());
	}

	public T findEntityByCriteria(Criteria criteria) {
		return mongoTemplate.findOne(new Query(criteria), getEntityClass());
	}
}
