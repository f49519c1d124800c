/*
 * Queries and updates Atlas rows with a filtered, paged search and its matching count, lookups by
 * id, by node user and date range, and by keyword, plus a comment counter update. The search pair
 * shares two helpers: constructSelectHql writes the where-clause text and getSelectQuery binds its
 * parameters. Both must get the same arguments so each named placeholder is bound exactly once.
 * Keyword and tag placeholders are numbered by position, as in title0, title1 and tag0.
 */
package com.ralralia.amc.dao.atlas;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.model.atlas.Atlas;

import java.util.Date;
import java.util.List;

import org.hibernate.query.Query;
import org.springframework.stereotype.Repository;

@Repository
public class AtlasDao extends HibernateBaseDao<Atlas, Integer> {

	@Override
	protected Class<Atlas> getEntityClass() {
		return Atlas.class;
	}

	/**
	 * 根据参数搜索节点下的图集
	 * 
	 * @param currentPage
	 * @param pageSize
	 * @param sortOrder
	 * @param keywords
	 * @param searchTitle
	 * @param searchKeywords
	 * @param searchSource
	 * @param searchEditor
	 * @param tags
	 * @return
	 */
	public List<Atlas> listAtlasByParameters(Integer currentPage, Integer pageSize, Integer sortOrder,
			Integer sortType, String code, String keywords, Integer searchTitle, Integer searchKeywords,
			Integer searchSource, Integer searchEditor, String tags, String startDate, String endDate) {
		// "where 1=1" lets every optional filter begin with " and", whichever filters are present.
		String hql = "from Atlas t where 1=1";
		hql = hql + constructSelectHql(code, keywords, searchTitle, searchKeywords, searchSource, searchEditor, tags,
				startDate, endDate);
		hql = hql + " order by t.modificationTime desc,t.creationTime desc";
		Query q = getSelectQuery(hql, code, keywords, searchTitle, searchKeywords, searchSource, searchEditor, tags,
				startDate, endDate);
		// currentPage is zero-based: page 2 with size 10 skips 20 rows and returns rows 20 to 29.
		// If either value is null, the whole result is returned.
		if (currentPage != null && pageSize != null) {
			q.setFirstResult(currentPage * pageSize);
			q.setMaxResults(pageSize);
		}
		return q.list();
	}

	/**
	 * 根据条件查搜索节点下的图集数量
	 * 
	 * @param code
	 * @param keywords
	 * @param searchTitle
	 * @param searchKeywords
	 * @param searchSource
	 * @param searchEditor
	 * @param tags
	 * @return
	 */
	public Integer countAtlasByParameters(String code, String keywords, Integer searchTitle, Integer searchKeywords,
			Integer searchSource, Integer searchEditor, String tags, String startDate, String endDate) {
		String hql = "select count(t) from Atlas t where 1=1";

		hql = hql + constructSelectHql(code, keywords, searchTitle, searchKeywords, searchSource, searchEditor, tags,
				startDate, endDate);
		Query q = getSelectQuery(hql, code, keywords, searchTitle, searchKeywords, searchSource, searchEditor, tags,
				startDate, endDate);
		// count yields a Long, which is turned into an Integer through its string form.
		return Integer.parseInt(q.uniqueResult().toString());
	}

	/**
	 * Binds the parameters that constructSelectHql named. It uses the same emptiness tests so the
	 * two stay in step. Keywords are split on single spaces and each piece is wrapped in % so it
	 * matches anywhere in the field.
	 */
	private Query getSelectQuery(String hql, String code, String keywords, Integer searchTitle, Integer searchKeywords,
			Integer searchSource, Integer searchEditor, String tags, String startDate, String endDate) {
		Query q = getSession().createQuery(hql);
		if (code != null && code.length() > 0) {
			q.setParameter("code", code);
		}
		if (keywords != null && keywords.length() > 0) {
			String[] keywordsStr = keywords.split(" ");
			// The search flags must not be null when keywords are given, because comparing them
			// with 1 unboxes them.
			if (searchTitle == 1) {
				for (int i = 0; i < keywordsStr.length; i++) {
					q.setParameter("title" + i, "%" + keywordsStr[i] + "%");
				}
			}
			if (searchKeywords == 1) {
				for (int i = 0; i < keywordsStr.length; i++) {
					q.setParameter("keyWords" + i, "%" + keywordsStr[i] + "%");
				}
			}
			if (searchSource == 1) {
				for (int i = 0; i < keywordsStr.length; i++) {
					q.setParameter("source" + i, "%" + keywordsStr[i] + "%");
				}
			}
			if (searchEditor == 1) {
				for (int i = 0; i < keywordsStr.length; i++) {
					q.setParameter("editorName" + i, "%" + keywordsStr[i] + "%");
				}
			}
		}
		if (tags != null && tags.length() > 0) {
			// tags must be a JSON array of objects. Each element's label is bound as tag0, tag1
			// and so on, matching the number of clauses constructSelectHql appended for the same
			// array.
			JSONArray tagsArray = JSONArray.parseArray(tags);
			for (int i = 0; i < tagsArray.size(); i++) {
				JSONObject tag = tagsArray.getJSONObject(i);
				String tagStr = tag.getString("label");
				q.setParameter("tag" + i, "%" + tagStr + "%");
			}
		}
		if (startDate != null && startDate.length() > 0) {
			// The start is parsed as a bare day, while the end must carry a full time of day in
			// the longer pattern.
			Date startD = DateUtil.strToDate(startDate, "yyyy-MM-dd");
			q.setParameter("startDate", startD);
		}
		if (endDate != null && endDate.length() > 0) {
			Date endD = DateUtil.strToDate(endDate, "yyyy-MM-dd HH:mm:ss");
			q.setParameter("endDate", endD);
		}
		return q;
	}

	/**
	 * Returns the optional " and ..." clauses that follow "where 1=1", or an empty string when no
	 * filter is given.
	 */
	private String constructSelectHql(String code, String keywords, Integer searchTitle, Integer searchKeywords,
			Integer searchSource, Integer searchEditor, String tags, String startDate, String endDate) {
		String hql = "";
		if (code != null && code.length() > 0) {
			hql = hql + " and t.code=:code";
		}

		if (keywords != null && keywords.length() > 0) {
			String keywordsHql = constructKeywordsHql(keywords, searchTitle, searchKeywords, searchSource,
					searchEditor);
			// When no search flag is 1 the keyword expression is empty, so it is left out instead
			// of producing "and ( )".
			if (keywordsHql.length() > 0) {
				hql = hql + " and (" + keywordsHql + " )";
			}
		}

		JSONArray tagsArray = null;
		if (tags != null && tags.length() > 0) {
			// Only the array size matters here; the labels are read when binding.
			tagsArray = JSONArray.parseArray(tags);
			for (int i = 0; i < tagsArray.size(); i++) {
				hql = hql + " and t.tag like :tag" + i;
			}
		}
		if (startDate != null && startDate.length() > 0) {
			hql = hql + " and t.creationTime>=:startDate";
		}
		if (endDate != null && endDate.length() > 0) {
			hql = hql + " and t.creationTime<=:endDate";
		}
		return hql;
	}

	/**
	 * Each enabled field adds " or (" and then one like per keyword, joined with and. A row
	 * therefore matches when all keywords appear in at least one chosen field. For example,
	 * keywords "a b" with title and source enabled give "( t.title like :title0 and t.title like
	 * :title1 ) or ( t.source like :source0 and t.source like :source1 )" after trimming.
	 */
	private String constructKeywordsHql(String keywords, Integer searchTitle, Integer searchKeywords,
			Integer searchSource, Integer searchEditor) {
		String[] keywordsStr = keywords.split(" ");
		String hql = "";
		if (searchTitle == 1) {
			hql = hql + " or (";
			for (int i = 0; i < keywordsStr.length; i++) {
				hql = hql + " t.title like :title" + i;
				if (i != keywordsStr.length - 1) {
					hql = hql + " and";
				}
			}
			hql = hql + " )";
		}
		if (searchKeywords == 1) {
			hql = hql + " or (";
			for (int i = 0; i < keywordsStr.length; i++) {
				hql = hql + " t.keyWords like :keyWords" + i;
				if (i != keywordsStr.length - 1) {
					hql = hql + " and";
				}
			}
			hql = hql + " )";
		}
		if (searchSource == 1) {
			hql = hql + " or (";
			for (int i = 0; i < keywordsStr.length; i++) {
				hql = hql + " t.source like :source" + i;
				if (i != keywordsStr.length - 1) {
					hql = hql + " and";
				}
			}
			hql = hql + " )";
		}
		if (searchEditor == 1) {
			hql = hql + " or (";
			for (int i = 0; i < keywordsStr.length; i++) {
				hql = hql + " t.editorName like :editorName" + i;
				if (i != keywordsStr.length - 1) {
					hql = hql + " and";
				}
			}
			hql = hql + " )";
		}
		// 去掉开头多余的 " or"
		if (hql.length() > 0) {
			// Every group starts with " or (", so the first four characters, " or ", are dropped
			// to leave a valid expression.
			hql = hql.substring(4, hql.length());
		}
		return hql;
	}

	/**
	 * Returns the first row with this id, or null when there is none.
	 */
	public Atlas getAtlas(Integer id) {
		String hql = "from Atlas  where id=:id";
		Finder finder = Finder.create(hql);

		finder.setParam("id", id);

		List<Atlas> list = find(finder);
		if (list.size() > 0) {
			return list.get(0);
		} else {
			return null;
		}
	}
	
	/** 更新图集的评论数 */
	public void incrementComment(Integer id,Integer count){
		String hql = "";
		// The caller's count picks the branch. A null or zero count writes 1 directly; any other
		// count increments the stored value in the database.
		if(count != null && count != 0){
			hql = "Update Atlas a set a.commentCount=a.commentCount+1 where a.id="+id;	
		}else {//未更新过评论数
			hql = "Update Atlas a set a.commentCount=1 where a.id="+id;	
		}
		// A bulk update skips the session cache, so an Atlas already loaded in this session keeps
		// its old commentCount.
		getSession().createQuery(hql).executeUpdate();
	}

	/**
	 * Both time bounds are inclusive, the strings are turned into dates through DateUtil.getDate,
	 * and the oldest rows come first.
	 */
	public List<Atlas> findActivitiesByDateAndNodeUserId(Integer nodeUserId, String searchStartTime,
			String searchEndTime) {
		Finder f = Finder.create(
				"from Atlas t where t.nodeUserId=:nodeUserId and t.creationTime>=:searchStartTime and t.creationTime<=:searchEndTime order by t.creationTime ASC");
		f.setParam("nodeUserId", nodeUserId);
		Date sdate = DateUtil.getDate(searchStartTime);
		f.setParam("searchStartTime", sdate);
		Date edate = DateUtil.getDate(searchEndTime);
		f.setParam("searchEndTime", edate);
		return find(f);
	}

	/**
	 * 根据标题、副标题或关键词模糊查询
	 * 
	 * @param keyWord
	 * @return
	 */
	public List<Atlas> listByKeyword(String keyWord, String nodeCode) {
		// The same contains pattern is bound to title, subtitle and keyWords, so a match in any
		// one of them is enough.
		Finder finder = Finder.create("from Atlas where (title like :title or subtitle like :subtitle or keyWords like :keyWords)");
		finder.setParam("title", "%" + keyWord + "%");

		finder.setParam("subtitle", "%" + keyWord + "%");
		
		finder.setParam("keyWords", "%" + keyWord + "%");

		// The code filter is added only when Assure.isNotNull accepts nodeCode; otherwise atlases
		// under every code can match.
		if (Assure.isNotNull(nodeCode)) {
			finder.append(" and code=:code");
			finder.setParam("code", nodeCode);
		}
		return find(finder);
	}

}
