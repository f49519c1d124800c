/*
 * Queries over HuaWeiToken rows keyed by device token and nodeCode. One method returns a single
 * row for a token within a node; the other lists the tokens of one node, or of all nodes.
 */
package com.ralralia.amc.dao.content;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.model.content.HuaWeiToken;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class HuaWeiTokenDao extends HibernateBaseDao<HuaWeiToken, Integer>{

	@Override
	protected Class<HuaWeiToken> getEntityClass() {
		return HuaWeiToken.class;
	}

	@SuppressWarnings("unchecked")
	public HuaWeiToken getHuaWeiTokenByTokenAndNodeCode(String token, String nodeCode) {
		// The token argument is matched against the deviceToken property. If several rows match,
		// the first is returned; if none match, the result is null.
		String hql = "from HuaWeiToken  where deviceToken=:token and nodeCode=:nodeCode";
		Finder finder = Finder.create(hql);
		finder.setParam("token", token);
		finder.setParam("nodeCode", nodeCode);
		List<HuaWeiToken> list =  find(finder);
		if (list.size()>0) {
			return list.get(0);
		}
		return null;
	}

	/**
	 * 根据nodeCode查询token列表，nodeCode为空时查询全部
	 * @param nodeCode 
	 */
	@SuppressWarnings("unchecked")
	public List<HuaWeiToken> listHuaWeiTokenByNodeCode(String nodeCode) {
		// When Assure.isNotNull rejects nodeCode, no filter is added and every row is returned.
		Finder finder = Finder.create("from HuaWeiToken where 1=1 ");
		if (Assure.isNotNull(nodeCode)) {
			finder.append(" and nodeCode=:nodeCode");
			finder.setParam("nodeCode", nodeCode);
		}
		return find(finder);
	}
}
