/*
 * Reads SelfContentCategory rows and recommended SelfContent rows through Finder-built HQL. Each
 * method catches any exception, prints its stack trace and returns null. Callers therefore receive
 * null both when no row exists and when the query fails.
 */
package com.ralralia.amc.dao.selfMedia;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.selfMedia.SelfContent;
import com.ralralia.amc.model.selfMedia.SelfContentCategory;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class SelfContentCategoryDao extends HibernateBaseDao<SelfContentCategory, Integer>{
	
	public Pagination findAllRecommendContentByCategoryId(Integer categoryId,Integer pageNo,Integer pageSize){
		 try {
				Finder finder= Finder.create("");
				// Selects SelfContent rows, not categories: recommendStatus 1 and publishType 1
				// within the given category.
				finder= Finder.create("from SelfContent where recommendStatus = 1 and publishType = 1 and categoryId = :categoryId  ");
				finder.setParam("categoryId", categoryId);
				// Pages only when both values are non-null, pageNo is at least 0 and pageSize is
				// positive. Otherwise every match is wrapped in one Pagination built from the list
				// size.
				if(null!=pageNo&&pageNo>=0&&null!=pageSize&&pageSize>0){
					return find(finder, pageNo, pageSize);
				}else{
					List<SelfContent> list=find(finder);
					return new Pagination(0, list.size(), list.size(), list);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
	}
	
	@Override
	protected Class<SelfContentCategory> getEntityClass() {
		
		return SelfContentCategory.class;
	}
	/**
	 * Categories of one frechannelId ordered by sort ascending. A null isUsed adds no filter.
	 */
	public List<SelfContentCategory> listSelfContentCategoryByFrechannelId(Integer frechannelId,Integer isUsed){
		try {
			Finder finder= Finder.create("");
			finder= Finder.create("from SelfContentCategory where frechannelId=:frechannelId");
			finder.setParam("frechannelId", frechannelId);
			if(null!=isUsed){
				finder.append(" and isUsed=:isUsed");
				finder.setParam("isUsed", isUsed);
				
			}
			finder.append(" order by sort asc");
			return find(finder);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Orders by sort descending so the first row holds the highest sort for the node. Returns null
	 * when the node has no categories.
	 */
	public SelfContentCategory findSelfContentCategoryByMaxSort(String nodeCode){
		try {
			Finder finder= Finder.create("");
			finder= Finder.create("from SelfContentCategory where nodeCode=:nodeCode");
			finder.setParam("nodeCode", nodeCode);
			finder.append(" order by sort desc");
			List<SelfContentCategory> list=find(finder);
			if(list.size()<=0){
				return null;
			}else{
				return list.get(0);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	

	/**
	 * Loads by id through an HQL query and returns null when absent or on error.
	 */
	public SelfContentCategory findSelfContentCategoryByid(Integer id){
		try {
			String hql="from SelfContentCategory where id=:id";
			Finder finder= Finder.create(hql);
			finder.setParam("id", id);
			List<SelfContentCategory> list=find(finder);
			if(list.size()<=0){
				return null;
			}else{
				return list.get(0);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

}
