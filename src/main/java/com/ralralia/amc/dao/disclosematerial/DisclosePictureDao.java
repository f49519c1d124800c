/*
 * Fetches the pictures linked to one disclosure material through each picture's discloseMaterial
 * association.
 */
package com.ralralia.amc.dao.disclosematerial;

import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.model.disclosematerial.DisclosePicture;

import java.util.List;

import org.hibernate.query.Query;
import org.springframework.stereotype.Repository;

/**
 * 前台信息披露材料图片DAO
 */
@Repository
public class DisclosePictureDao extends HibernateBaseDao<DisclosePicture, Integer> {
	
	@Override
	protected Class<DisclosePicture> getEntityClass() {
		return DisclosePicture.class;
	}

	 /**
	  * 根据素材id获取图片列表
	  * @param materialId
	  * @return
	  */
	public List<DisclosePicture> listByMaterialId(Integer materialId){
		// The match is on the associated material's id. A material with no pictures gives an empty
		// list, not null.
		String hql = "select d from DisclosePicture d where d.discloseMaterial.id=:materialId";
		Query query = getSession().createQuery(hql);
		query.setParameter("materialId", materialId);
		return query.list();
	}
}
