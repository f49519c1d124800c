/*
 * Read-only HQL lookups over ZiInformation built with Finder. Each method creates a query, binds
 * named parameters, and returns every matching row through the base class's find, with no paging.
 * All queries drop rows whose state is 1 or 7 and sort by sort3 descending.
 */
package com.ralralia.amc.service.zDaoku;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class ZiInformationDao extends HibernateBaseDao<ZiInformation, Long> {
	
	@Override
	protected Class<ZiInformation> getEntityClass() {
		return ZiInformation.class;
	}
	
	/**
	 * 根据栏目id、节点id、创建时间查询信息列表
	 * @param cateId
	 * @param placeCode
	 * @param createTime
	 * @return
	 */
	public List<ZiInformation> getByCateidAndTime(Long cateId,Long placeCode,String createTime){
		Finder f = null;
		// A null placeCode selects the query text that has no :placeCode placeholder, so no null
		// value is ever bound.
		if(null!=placeCode){
			f = Finder.create("from ZiInformation where cateId=:cateId and state!=1 and state!=7 and placeCode=:placeCode and createTime>:createTime order by sort3 DESC");
			f.setParam("placeCode", placeCode);
			f.setParam("createTime", createTime);
		}else{
			f = Finder.create("from ZiInformation where cateId=:cateId and state!=1 and state!=7 and createTime>'2018-01-01 00:00:00' order by sort3 DESC");
		}
		// cateId is bound after the branch because both query texts contain :cateId.
		f.setParam("cateId", cateId);
		return find(f);
	}
	
	/**
	 * 根据栏目id、节点id查询信息列表
	 * @param cateId
	 * @param placeCode
	 * @return
	 */
	public List<ZiInformation> getByCateid(Long cateId,Long placeCode){
		Finder f = null;
		// Same split as getByCateidAndTime: a non-null placeCode adds the equality clause and its
		// binding.
		if(null!=placeCode){
			f = Finder.create("from ZiInformation where cateId=:cateId and state!=1 and state!=7 and placeCode=:placeCode order by sort3 DESC");
			f.setParam("placeCode", placeCode);
		}else{
			f = Finder.create("from ZiInformation where cateId=:cateId and state!=1 and state!=7 order by sort3 DESC");
		}
		f.setParam("cateId", cateId);
		return find(f);
	}
	
	/**
	 * 根据信息类型查询信息
	 * @param model
	 * @return
	 */
	public List<ZiInformation> getByModel(Integer model){
		Finder f = null;
		f = Finder.create("from ZiInformation where model=:model and state!=1 and state!=7 order by sort3 DESC");
		f.setParam("model", model);
		return find(f);
	}
	
	
	/**
	 * 根据大库信息id查询信息
	 * @param rootInfoid
	 * @return
	 */
	public List<ZiInformation> getByRootInfoid(Long rootInfoid){
		Finder f = null;
		f = Finder.create("from ZiInformation where rootInfoid=:rootInfoid and state!=1 and state!=7 order by sort3 DESC");
		f.setParam("rootInfoid", rootInfoid);
		return find(f);
	}
}
