/*
 * Reads live-session tags through HQL, by code, by id, by name and by a comma-separated id string.
 * The first three use the Finder helper with the inherited find method, and the id string goes to
 * a session Query.
 */
package com.ralralia.amc.dao.anchor;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.model.anchor.AnchorLiveTag;

import java.util.List;

import org.hibernate.Query;
import org.springframework.stereotype.Repository;

@Repository
public class AnchorLiveTagDao extends HibernateBaseDao<AnchorLiveTag, Integer> {

	@Override
	protected Class<AnchorLiveTag> getEntityClass() {
		return AnchorLiveTag.class;
	}

	/**
	 * 
	 * Description: 查询code下所有标签
	 * 
	 */
	@SuppressWarnings("unchecked")
	public List<AnchorLiveTag> listAnchorLiveTagByCode(String code) {
		Finder finder = Finder.create("from AnchorLiveTag where code=:code");
		finder.setParam("code", code);
		return find(finder);
	}

	/**
	 * 
	 * Description:根据id查询 anchorLiveTag
	 *
	 */
	@SuppressWarnings("unchecked")
	public AnchorLiveTag getAnchorLiveTag(Integer id) {
		String hql = "from AnchorLiveTag  where id=:id";
		Finder finder = Finder.create(hql);
		finder.setParam("id", id);
		List<AnchorLiveTag> list = find(finder);
		if (list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	/**
	 * 
	 * Description: 根据tagIds查询直播标签
	 * 
	 */
	@SuppressWarnings({ "unchecked", "unused" })
	public List<AnchorLiveTag> findByTagIds(String anchorLiveTagIds) {
		// Null or empty input returns null, not an empty list.
		if (anchorLiveTagIds != null && anchorLiveTagIds.length() > 0) {
			// 去除前后","
			if (anchorLiveTagIds.startsWith(",")) {
				// At most one leading and one trailing comma are stripped, e.g. ,2,5, becomes 2,5
				// and then the ids [2, 5]. An empty segment, as in 2,,5, or any non-numeric one
				// makes Integer.parseInt throw NumberFormatException.
				anchorLiveTagIds = anchorLiveTagIds.substring(1);
			}
			if (anchorLiveTagIds.endsWith(",")) {
				anchorLiveTagIds = anchorLiveTagIds.substring(0, anchorLiveTagIds.length() - 1);
			}
			String[] idsStr = anchorLiveTagIds.split(",");
			Integer[] ids = new Integer[idsStr.length];
			for (int i = 0; i < idsStr.length; i++) {
				ids[i] = Integer.parseInt(idsStr[i]);
			}
			String hql = "from AnchorLiveTag t where t.id in (:ids)";
			Query q = this.getSession().createQuery(hql);
			q.setParameterList("ids", ids);
			return q.list();
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public AnchorLiveTag findByName(String tagName, Integer tagId) {
		// A non-zero tagId excludes that tag, so a renamed tag's own row does not count as a
		// duplicate name; a null or 0 tagId checks every tag. Returns the first match or null.
		String hql = "from AnchorLiveTag  where name=:name";
		Finder finder = Finder.create(hql);
		finder.setParam("name", tagName);
		if (tagId != null && tagId != 0) {
			finder.append(" and id!=:tagId");
			finder.setParam("tagId", tagId);
		}
		List<AnchorLiveTag> list = find(finder);
		if (list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

}
