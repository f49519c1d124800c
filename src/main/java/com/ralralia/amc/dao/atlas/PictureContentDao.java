/*
 * Handles PictureContent rows, which tie a picture to a piece of content identified by a content
 * type and a content id. It counts rows per picture, lists them, and deletes them by content, with
 * or without a picture. Reads go through the base-class helpers, while deletes use the current
 * session of sessionFactory.
 */
package com.ralralia.amc.dao.atlas;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.model.atlas.PictureContent;

import java.util.List;

import org.hibernate.Session;
import org.hibernate.query.Query;
import org.springframework.stereotype.Repository;

@Repository
public class PictureContentDao extends HibernateBaseDao<PictureContent, Integer> {

	@Override
	protected Class<PictureContent> getEntityClass() {
		return PictureContent.class;
	}
	
	public int getPictureConentConuntByPictureId(int pictureId) {
		// The count comes back as a Long and is converted to int through its string form.
		String hql = "select count(*) from PictureContent where pictureId="+pictureId;
		Query query = getSession().createQuery(hql);
		return Integer.parseInt(query.uniqueResult().toString());
	}
	
	public List<PictureContent> listPictureContentByContentTypeAndContentIdAndPictureId(int contentType, String contentId, int pictureId) {
		// contentId is bound as a String here, while the delete methods take it as a number.
		Finder f = Finder.create("from PictureContent where contentType="+contentType+" and contentId=:contentId and pictureId="+pictureId);
		f.setParam("contentId", contentId);
		return find(f);
	}
	
	public List<PictureContent> listPictureContentByPictureId(int pictureId) {
		Finder f = Finder.create("from PictureContent where pictureId="+pictureId);
		return find(f);
	}
	
	public void deleteByContentTypeAndContentIdAndPictureId(int contentType, int contentId, int oldPictureId) {
		String hql = "delete from PictureContent where contentType="+contentType+" and contentId="+contentId+" and pictureId="+oldPictureId;
		// getCurrentSession ties the bulk delete to the session bound to the running transaction,
		// so it must be called inside one.
		Session session = sessionFactory.getCurrentSession();
		Query query = session.createQuery(hql);
		query.executeUpdate();
	}
	
	public void deleteByContentTypeAndContentId(int contentType, Integer contentId) {
		// Removes the links for that content across all pictures, not just one.
		String hql = "delete from PictureContent where contentType="+contentType+" and contentId="+contentId;
		Session session = sessionFactory.getCurrentSession();
		Query query = session.createQuery(hql);
		query.executeUpdate();
	}
}
