/*
 * DAO for ZiTeletextContent. Besides the base-class operations, it lists the content rows of one
 * infoid.
 */
package com.ralralia.amc.service.zDaoku;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class ZiTeletextContentDao extends HibernateBaseDao<ZiTeletextContent, Long> {
	
	@Override
	protected Class<ZiTeletextContent> getEntityClass() {
		return ZiTeletextContent.class;
	}
	
	/**
	 * 根据信息查询图文直播内容
	 * @param infoid
	 * @return
	 */
	public List<ZiTeletextContent> getByInfoid(Long infoid){
		Finder f = null;
		// Ascending createTime returns the earliest entry first; rows with equal createTime have
		// no fixed order between them.
		f = Finder.create("from ZiTeletextContent where infoid=:infoid order by createTime asc");
		f.setParam("infoid", infoid);
		return find(f);
	}
	
	
}
