/*
 * Counts the QiniuBucket rows that have a given bucketName, so a caller can tell whether that name
 * is already stored.
 */
package com.ralralia.amc.dao.qiniu;

import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.model.qiniu.QiniuBucket;

import org.hibernate.query.Query;
import org.springframework.stereotype.Repository;

@Repository
public class QiniuBucketDao extends HibernateBaseDao<QiniuBucket,Integer>{

	@Override
	protected Class<QiniuBucket> getEntityClass() {
		return QiniuBucket.class;
	}
	
	public int isBucketExist(String bucketName){
		String hql = " select count(id) from QiniuBucket where bucketName = :bucketName";
		Query q = getSession().createQuery(hql);
		q.setParameter("bucketName", bucketName);
		// The count comes back as a Long and is turned into an int through its string form; it is
		// 0 when the name is absent.
		return Integer.parseInt(q.uniqueResult().toString());
	}
}
