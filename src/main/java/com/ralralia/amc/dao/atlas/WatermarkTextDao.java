/*
 * Stores and reads watermark text settings keyed by code. add saves a new entity through the
 * inherited save, and get returns the first row with the given code.
 */
package com.ralralia.amc.dao.atlas;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.model.atlas.WatermarkText;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * 图库水印设置
 */
@Repository
public class WatermarkTextDao extends HibernateBaseDao<WatermarkText, Integer>{

	@Override
	protected Class<WatermarkText> getEntityClass() {
		return WatermarkText.class;
	}
	
	public void add(WatermarkText watermarkText) {
		save(watermarkText);
	}
	
	public WatermarkText get(String code) {
		String hql = " from WatermarkText w where w.code = :code ";
		Finder finder = Finder.create(hql);
		finder.setParam("code", code);
		// With several rows for one code, the first one returned is used; null means the code has
		// no setting.
		List<WatermarkText> list = find(finder);
		if (list.size() > 0) {
			return list.get(0);
		} else {
			return null;
		}
	}

}
