/*
 * Maintains the ImageTextPicture rows that link an image text to a picture: bulk deletes by either
 * side and a listing by image text.
 */
package com.ralralia.amc.dao.imagetext;

import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.model.imagetext.ImageTextPicture;

import java.util.List;

import org.hibernate.query.Query;
import org.springframework.stereotype.Repository;

@Repository
public class ImageTextPictureDao extends HibernateBaseDao<ImageTextPicture, Integer>{

	@Override
	protected Class<ImageTextPicture> getEntityClass() {
		return ImageTextPicture.class;
	}
	
	/**
	 * 根据图文id删除图文图片关联关系
	 * 
	 * @param imageTextId
	 * @return
	 */
	public int deleteByImageTextId(Integer imageTextId) {
		// Bulk HQL deletes return the number of rows removed and bypass the session, so link
		// objects already loaded stay in memory.
		String hql = "delete from ImageTextPicture t where t.imageText.id = :imageTextId ";
		Query q = this.getSession().createQuery(hql);
		q.setParameter("imageTextId", imageTextId);
		return q.executeUpdate();
	}
	
	/**
	 * 根据图片id删除图文图片关联关系
	 * 
	 * @param pictureId
	 * @return
	 */
	public int deleteByPictureId(Integer pictureId) {
		String hql = "delete from ImageTextPicture t where t.pictureId = :pictureId ";
		Query q = this.getSession().createQuery(hql);
		q.setParameter("pictureId", pictureId);
		return q.executeUpdate();
	}
	
	/**
	 * 根据图文id查询图文图片关联列表
	 * 
	 * @param imageTextId
	 * @return
	 */
	public List<ImageTextPicture> listByImageTextId(Integer imageTextId){
		// Filters through the id of the imageText association, so no explicit join is written.
		String hql = " from ImageTextPicture t where t.imageText.id = :imageTextId";
		Query q = this.getSession().createQuery(hql);
		q.setParameter("imageTextId", imageTextId);
		return q.list();
	}
}
