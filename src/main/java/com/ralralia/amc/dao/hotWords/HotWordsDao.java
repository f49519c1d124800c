/*
 * Reads HotWords rows through Hibernate: a full listing, a paged listing filtered by node code and
 * status and ranked by seachCount, and single lookups by id or by content within a node. The
 * lookups build HQL with named parameters through Finder and return the first row or null, so
 * callers must handle a missing word.
 */
package com.ralralia.amc.dao.hotWords;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.hotWords.HotWords;

import java.util.List;

import org.hibernate.query.Query;
import org.springframework.stereotype.Repository;

@Repository
public class HotWordsDao extends HibernateBaseDao<HotWords, Integer> {

	@Override
	protected Class<HotWords> getEntityClass() {
		return HotWords.class;
	}

	/**
	 * 获取所有数据
	 * 
	 * @return
	 */
	public List<HotWords> getAll() {
		// No filter and no ordering, so every row comes back in whatever order the database
		// returns.
		String hql = "select bean from HotWords bean";
		Query query = this.getSession().createQuery(hql);
		return query.list();
	}

	/**
	 * 获取热词列表
	 * 
	 * @param nodeCode:节点编码
	 * @param pageNo:页码
	 * @param pageSize:每页记录数
	 * @param status:状态
	 * @return
	 */
	public Pagination getHotWordsList(String nodeCode, Integer pageNo, Integer pageSize, Integer status) {
		// The 1=1 base lets each optional filter start with and, whichever of them apply.
		Finder f = Finder.create("from HotWords where 1=1 ");
		if (nodeCode != null && !nodeCode.equals("")) {
			f.append(" and nodeCode=:nodeCode ");
			f.setParam("nodeCode", nodeCode);
		}
		if (status != null) {
			f.append(" and status=:status ");
			f.setParam("status", status);
		}
		// Highest seachCount comes first; pageNo and pageSize are passed on to the inherited find.
		f.append(" order by seachCount desc ");
		return find(f, pageNo, pageSize);
	}

	/**
	 * 根据ID获取热词
	 * 
	 * @param id
	 * @return
	 */
	public HotWords getHotWords(Integer id) {
		String hql = "from HotWords  where id=:id";
		Finder finder = Finder.create(hql);
		finder.setParam("id", id);
		List<HotWords> list = find(finder);
		if (list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	/**
	 * 获取热搜词
	 * 
	 * @param content
	 * @param nodeCode
	 * @return
	 */
	public HotWords getHotWords(String content, String nodeCode) {
		Finder f = Finder.create("select t from HotWords t where t.nodeCode=:nodeCode and t.content=:content");
		f.setParam("nodeCode", nodeCode);
		f.setParam("content", content);
		List<HotWords> list = find(f);
		// When several rows share content and nodeCode, only the first one returned is used.
		if (list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

}
