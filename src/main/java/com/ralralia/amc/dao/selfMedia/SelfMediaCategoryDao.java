/*
 * Data access for SelfMediaCategory entities, mostly through HQL queries built with Finder and run
 * by the base class find. Queries filter by node code, parent id and an optional used flag, and
 * sort by the sort field. The four HQL lookups catch any exception, print it and return null,
 * while the child count uses native SQL and lets exceptions propagate.
 */
package com.ralralia.amc.dao.selfMedia;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.model.selfMedia.SelfMediaCategory;

import java.util.List;

import org.hibernate.SQLQuery;
import org.springframework.stereotype.Repository;

@Repository
public class SelfMediaCategoryDao extends
		HibernateBaseDao<SelfMediaCategory, Integer> {
	/**
	 * Tells the base DAO which entity class it manages.
	 */
	@Override
	protected Class<SelfMediaCategory> getEntityClass() {
		return SelfMediaCategory.class;
	}

	/**
	 * 根据父id查询子类集合
	 * 
	 * @param parenId
	 * @return
	 */
	public List<SelfMediaCategory> SelfMediaCategoryByParenIdDao(String nodeCode,Integer parenId, Integer isUsed) {
		try {
			Finder finder = Finder.create("");
			finder = Finder
					.create("from SelfMediaCategory where nodeCode=:nodeCode and parenId=:parenId");
			finder.setParam("parenId", parenId);
			finder.setParam("nodeCode", nodeCode);
			// A null isUsed leaves the used flag unfiltered; any non-null value, including 0,
			// restricts the result to that value.
			if (null != isUsed) {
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
	 * 根据节点code查询频道
	 * 
	 * @param nodeCode
	 * @return
	 */
	public List<SelfMediaCategory> listSelfMediaCategoryByCode(
			String nodeCode, Integer isUsed) {

		try {
			Finder finder = Finder.create("");
			finder = Finder.create("from SelfMediaCategory where nodeCode=:nodeCode");
			finder.setParam("nodeCode", nodeCode);
			// Only the value 1 adds the filter, so isUsed 0 returns used and unused categories
			// alike, unlike the parent-id query above.
			if (null != isUsed && isUsed == 1) {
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
	 * 查询最大sort字段的频道类
	 * 
	 * @return
	 */
	public SelfMediaCategory findSelfMediaCategoryByMaxSort(String nodeCode) {
		try {
			Finder finder = Finder.create("");
			finder = Finder.create("from SelfMediaCategory where nodeCode=:nodeCode");
			finder.setParam("nodeCode", nodeCode);
			// Descending order puts the largest sort value first, so the first row is the maximum;
			// an empty node gives null.
			finder.append(" order by sort desc");
			List<SelfMediaCategory> list = find(finder);
			if (list.size() <= 0) {
				return null;
			}
			return list.get(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * 根据id查询对象
	 * 
	 * @param id
	 * @return
	 */
	public SelfMediaCategory findSelfMediaCategoryByid(Integer id) {
		try {
			String hql = "from SelfMediaCategory where id=:id";
			Finder finder = Finder.create(hql);
			finder.setParam("id", id);
			List<SelfMediaCategory> list = find(finder);
			// An unknown id yields an empty list and so null; otherwise the first row is returned.
			if (list.size() <= 0) {
				return null;
			}
			return list.get(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * 查询出子集个数
	 * 
	 * @param nodeCode
	 * @param parenId
	 * @return
	 */
	public java.lang.Integer countChannelChildCate(String nodeCode,
			Integer parenId, Integer isUsed) {
		// Native SQL uses table and column names rather than entity properties; only nodeCode is
		// bound as a named parameter.
		String sql = "select count(id) from sv_selfMediaCategory"
				+ " where node_code=:nodeCode and parent_id=" + parenId;
		if (null != isUsed) {
			sql = sql + " and is_used=" + isUsed + " ";
		}
		SQLQuery sqlQuery = getSession().createSQLQuery(sql);
		sqlQuery.setString("nodeCode", nodeCode);
		// The count is read as text and parsed, so any numeric type the driver returns converts to
		// Integer.
		Integer count = Integer.valueOf(sqlQuery.uniqueResult().toString());
		if (null == count) {
			count = 0;
		}
		return count;
	}

}
