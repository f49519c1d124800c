/*
 * Reads gift and reward options with HQL through the Finder helper and the inherited find method,
 * either by id or by code with an optional flag.
 */
package com.ralralia.amc.dao.anchor;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.model.anchor.GiftAndRewardOption;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class GiftAndRewardOptionDao extends HibernateBaseDao<GiftAndRewardOption,Integer>{

	@Override
	protected Class<GiftAndRewardOption> getEntityClass() {
		return GiftAndRewardOption.class;
	}

	@SuppressWarnings("unchecked")
	public GiftAndRewardOption getById(Integer id) {
		// Returns the first matching row, or null when no option has that id.
		String hql = "from GiftAndRewardOption  where id=:id";
		Finder finder = Finder.create(hql);
		finder.setParam("id", id);
		List<GiftAndRewardOption> list = find(finder);
		if (list.size() > 0) {
			return list.get(0);
		}
		return null;
	}
	
	/**
	 * 
	 * Description:根据code和flag获取列表
	 *
	 */
	@SuppressWarnings("unchecked")
	public List<GiftAndRewardOption> getByCodeAndFlag(String code,Integer flag) {
		String hql = "from GiftAndRewardOption where code=:code";
		Finder finder = Finder.create(hql);
		finder.setParam("code", code);
		// A null flag leaves flag unfiltered, so every option of the code is returned.
		if(flag!=null){
			finder.append(" and flag=:flag");
			finder.setParam("flag", flag);
		}
		return find(finder);
	}
}
