/*
 * Reads, pages, bulk-updates and deletes SelfContent rows for the Hibernate base DAO it extends.
 * Most queries are built with Finder by appending HQL fragments and binding named parameters, then
 * run through the inherited find, which returns either a list or a Pagination. Some methods
 * instead use a Query or a native SQLQuery taken straight from getSession. Many lookups catch
 * every exception, print it and return null, so null means either "nothing found" or "the query
 * failed". The native paging methods treat pageNo as zero-based when computing the row offset.
 */
package com.ralralia.amc.dao.selfMedia;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.model.selfMedia.SelfContent;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.hibernate.SQLQuery;
import org.hibernate.query.Query;
import org.springframework.stereotype.Repository;

@Repository
public class SelfContentDao extends HibernateBaseDao<SelfContent, Integer> {
	/**
	 * Supplies the entity type that the base DAO uses for its generic operations.
	 */
	@Override
	protected Class<SelfContent> getEntityClass() {
		return SelfContent.class;
	}
	/**
	 * 根据NodeCode查找自媒体内容信息
	 */
	public List<SelfContent> listSelfContentByCode(String nodeCode,Integer categoryId) {
		// Filters by nodeCode, and by categoryId only when one is given, then sorts ascending by
		// sortOrder. Any exception gives null instead of a list.
		try {
			Finder finder = Finder.create("");
			finder = Finder.create("from SelfContent where nodeCode=:nodeCode");
			finder.setParam("nodeCode", nodeCode);
			if (categoryId != null) {
				finder.append(" and categoryId=:categoryId");
				finder.setParam("categoryId", categoryId);
			}
			finder.append(" order by sortOrder asc");
			return this.find(finder);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 根据自媒体频道Id查找最大的自媒体内容
	 */
	public SelfContent findSelfContentByMaxSort(String nodeCode, Integer frechannelId) {

		// Loads every match sorted by sortOrder descending and keeps the first, so the result is
		// the row with the highest sortOrder. It gives null when no row matches or the query
		// fails.
		try {
			Finder finder = Finder.create("");
			finder = Finder.create("from SelfContent where nodeCode=:nodeCode and frechannelId=:frechannelId");
			finder.setParam("nodeCode", nodeCode);
			finder.setParam("frechannelId", frechannelId);
			finder.append(" order by sortOrder desc");
			List<SelfContent> list = this.find(finder);
			if (list.size() <= 0) {
				return null;
			}else {
				return list.get(0);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}
	/**
	 * 根据自媒体内容Id查找自媒体内容
	 */
	
	public SelfContent findSelfContentByid(Integer id){
		// An id matches at most one row, so the first element is returned when present and null
		// when absent or on error.
		try {
			String hql="from SelfContent where id=:id";
			Finder finder=Finder.create(hql);
			finder.setParam("id", id);
			List<SelfContent> list=this.find(finder);
			if (list.size() <= 0) {
				return null;
			}else {
				return list.get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * 按内容属性分页查找自媒体内容列表
	 */
	public Pagination listSelfContentByParam(String nodecode, String smfcId, Integer categoryId, String searchText,
			Integer serchTitleType, Integer serchKeywordType, Integer publishType, String startDate, String endDate,
			Integer currentPage, Integer pageSize, Integer sortOrder, Integer sortType) {
		Finder finder = Finder.create("");
		// "1=1" lets every optional filter below start with " and", whichever of them are actually
		// added.
		finder = Finder.create("from SelfContent where 1=1");
		if (nodecode != null && nodecode.length() > 0) {
			finder.append(" and nodeCode=:nodeCode");
			finder.setParam("nodeCode", nodecode);
		}
		// smfcId is a comma-separated list of channel ids. One id becomes an equality test and
		// several become an IN list, so "3,7" binds {3,7}. A part that is not a number throws
		// NumberFormatException, and this method does not catch it.
		if (smfcId != null && !smfcId.equals("")) {
			String[] str = smfcId.split(",");
			if(str.length > 0 && str.length == 1) {
				Integer freId=Integer.valueOf(str[0]);
				finder.append(" and frechannelId=:frechannelId");
				finder.setParam("frechannelId", freId);
			}else if(str.length > 0 && str.length > 1){
				Integer[] ids=new Integer[str.length];
				finder.append(" and frechannelId in (:frechannelId) ");
				for (int i = 0; i < str.length; i++) {
					ids[i] = Integer.parseInt(str[i]);
				}
				finder.setParamList("frechannelId", ids);
			}
		}
		if (categoryId != null) {
			finder.append(" and categoryId=:categoryId");
			finder.setParam("categoryId", categoryId);
		}
		// The text search runs only when searchText is present and at least one of the title or
		// keyword flags equals 1. Other flag values leave that field out of the search.
		if (Assure.isNotNull(searchText) && ((Assure.isNotNull(serchTitleType) && serchTitleType == 1)
				|| (Assure.isNotNull(serchKeywordType) && serchKeywordType == 1))) {
			finder.append(" and (");
			// Each space-separated word gets its own numbered parameter. Within one field the
			// words are joined with and, and the two fields are joined with or. For "a b" with
			// both flags set, this produces ((title like :title0 and title like :title1) or
			// (keyWord like :keyWord0 and keyWord like :keyWord1)), with the parameters bound to
			// %a% and %b%.
			String[] keywordArr = searchText.split(" ");
			int i = 0;
			String searchTitleHql = "";
			String searchKeywordsHql = "";
			for (String keyword : keywordArr) {
				if (Assure.isNotNull(serchTitleType) && serchTitleType == 1) {
					if (i > 0) {
						searchTitleHql += " and ";
					}
					searchTitleHql += "title like :title" + i;
					finder.setParam("title" + i, "%"+keyword+"%");
				}
				if (Assure.isNotNull(serchKeywordType) && serchKeywordType == 1) {
					if (i > 0) {
						searchKeywordsHql += " and ";
					}
					searchKeywordsHql += "keyWord like :keyWord" + i;
					finder.setParam("keyWord" + i, "%"+keyword+"%");
				}
				i++;
			}
			// searchCount puts " or " only in front of the second group, so a search on one field
			// gets a single parenthesised group.
			int searchCount = 0;
			if (Assure.isNotNull(serchTitleType) && serchTitleType == 1) {
				if (searchCount > 0) {
					finder.append(" or ");
				}
				finder.append("(" + searchTitleHql + ")");
				searchCount++;
			}
			if (Assure.isNotNull(serchKeywordType) && serchKeywordType == 1) {
				if (searchCount > 0) {
					finder.append(" or ");
				}
				finder.append("(" + searchKeywordsHql + ")");
				searchCount++;
			}
			finder.append(")");
		}
		// A publishType of -1, like null, disables the publish filter.
		if (publishType != null && publishType != -1) {
			finder.append(" and publishType=:publishType");
			finder.setParam("publishType", publishType);
		}
		// The date is expected as yyyy-MM-dd, and the appended time makes it the start of that
		// day. sortType also picks the column: 3 filters publishTime, 1 filters creationTime, and
		// any other value adds no date filter.
		if (Assure.isNotNull(startDate) && sortType != null) {
			startDate += " 00:00:00";
			if (sortType == 3) {
				finder.append(" and publishTime>=:startDate");
			} else if (sortType == 1) {
				finder.append(" and creationTime>=:startDate");
			}
			if (sortType == 1 || sortType == 3) {
				finder.setParam("startDate", DateUtil.strToDate(startDate, "yyyy-MM-dd HH:mm:ss"));
			}
		}
		// Adding 23:59:59 makes the end day inclusive, so endDate "2020-01-05" keeps rows up to
		// the last second of that day.
		if (Assure.isNotNull(endDate) && sortType != null) {
			endDate += " 23:59:59";
			if (sortType == 3) {
				finder.append(" and publishTime<=:endDate");
			} else if (sortType == 1) {
				finder.append(" and creationTime<=:endDate");
			}
			if (sortType == 1 || sortType == 3) {
				finder.setParam("endDate", DateUtil.strToDate(endDate, "yyyy-MM-dd HH:mm:ss"));
			}
		}
		// Pinned and recommended ordering always come first, and sortType only adds a later sort
		// key.
		finder.append(" order by  stickSort desc,  recommendSort desc ");
		String sortHql = "";
		// sortType 3 sorts by publishType desc and then publishTime, 1 sorts by creationTime, and
		// any other value sorts by sortOrder. The sortOrder argument sets only the direction: 1
		// means desc, and anything else keeps the default ascending order. A null sortType adds no
		// third key.
		if (sortType != null) {
			if (sortType == 3) {
				sortHql += ", publishType desc, publishTime";
			} else if (sortType == 1) {
				sortHql += ", creationTime";
			} else {
				sortHql += ", sortOrder";
			}
			if (sortOrder != null && sortOrder == 1) {
				sortHql += " desc";
			}
		}
		finder.append(sortHql);
		return find(finder, currentPage, pageSize);
	}

	/**
	 * 返回展示页中的推荐和置顶列表
	 */

	public List<SelfContent> findContentListByOrder(Integer smfcId, String nodeCode, Integer orderFlag,
			Integer categoryId) {

		// Matches both channel and nodeCode, and the category too when one is given.
		try {
			String hql = "from SelfContent where frechannelId=:frechannelId and nodeCode=:nodeCode ";
			Finder finder = Finder.create(hql);
			finder.setParam("frechannelId", smfcId);
			finder.setParam("nodeCode", nodeCode);
			
			if (categoryId != null) {
				finder.append(" and categoryId=:categoryId");
				finder.setParam("categoryId", categoryId);
			}

			// orderFlag 1 selects pinned rows by stickSort, and any other value selects
			// recommended rows by recommendSort. A null orderFlag fails when it is unboxed, and
			// the catch then returns null.
			if (orderFlag == 1) {
				finder.append(" and stickStatus=1 order by stickSort desc");
			} else {
				finder.append(" and recommendStatus=1 order by recommendSort desc");
			}
			return this.find(finder);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * 根据媒资或资讯/UGC视频的编辑更新自媒体表
	 */
	public void updateByContentId(String title, String subtitle, String keyWord, String tags, Integer contentId,
			int contentType) {
		// A bulk HQL update changes every row with this contentId and contentType, but only its
		// title, subtitle and keyWord. Like any bulk update, it does not refresh entities already
		// loaded in the session.
		String hql = "update SelfContent t set t.title=:title, t.subtitle=:subtitle, t.keyWord=:keyWord where t.contentId=:contentId and t.contentType=:contentType";
		Query q = getSession().createQuery(hql);
		q.setParameter("title", title);
		q.setParameter("subtitle", subtitle);
		q.setParameter("keyWord", keyWord);
		q.setParameter("contentId", contentId);
		q.setParameter("contentType", contentType);
		q.executeUpdate();
	}
	
	/**
	 * 根据分类、媒资id和内容类型找到自媒体内容
	 */
	public SelfContent  findContentByChannelIdAndContentIdAndContentType(Integer categoryId,Integer contentId,Integer contentType) {
	
		try {
			// Despite the method name, the filters are contentType, contentId and, optionally,
			// categoryId. The first match is returned, or null.
			String hql = "from SelfContent t where t.contentType=:contentType and t.contentId=:contentId ";
			
			Finder finder = Finder.create(hql);
			if (categoryId != null) {
				finder.append(" and categoryId=:categoryId");
				finder.setParam("categoryId", categoryId);
			}
			finder.setParam("contentId", contentId);
		    finder.setParam("contentType", contentType);
			List<SelfContent> list = find(finder);
			if (list.size() <= 0) {
				return null;
			} else {
				return list.get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
	}
	
	/**
	 * 根据自媒体频道寻找最大的内容
	 */
	public SelfContent findContentByMaxSort(Integer frechannelId,Integer categoryId,int flag) {
		// flag 1 picks among pinned rows and any other value among recommended rows. Sorting
		// descending and asking for a single row (page 0, size 1) gives the row with the largest
		// stickSort or recommendSort.
		try {
			String hql = "from SelfContent t where t.frechannelId=:frechannelId ";
			Finder finder = Finder.create(hql);
			if (categoryId != null) {
				finder.append(" and categoryId=:categoryId");
				finder.setParam("categoryId", categoryId);
			}
			finder.setParam("frechannelId", frechannelId);
			if (flag == 1) {
				finder.append(" and t.stickStatus=1 order by stickSort desc");
			} else {
				finder.append(" and t.recommendStatus=1 order by recommendSort desc");
			}
			Pagination p = this.find(finder, 0, 1);
			@SuppressWarnings("unchecked")
			List<SelfContent> list = (List<SelfContent>) p.getList();
			if (list.size() <= 0) {
				return null;
			} else {
				return list.get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}
	
	/**
	 * 更新所有排序加一
	 */
	public void updateAllSortAddOne(Integer frechannelId,Integer categoryId) {
		// Moves every row in the channel up one position, or every row in the channel and category
		// when a category is given. Rows with sortOrder 1, 2 and 3 become 2, 3 and 4.
		String hql = "update SelfContent t set t.sortOrder=t.sortOrder+1 where t.frechannelId=:frechannelId ";
		if(categoryId != null) {
			hql += " and t.categoryId=:categoryId ";
		}
		Query q = getSession().createQuery(hql);
		q.setParameter("frechannelId", frechannelId);
		// Binding must follow the same categoryId test used when building the HQL; otherwise a
		// parameter would be missing or unknown.
		if(categoryId != null) {
			q.setParameter("categoryId", categoryId);
		}
		q.executeUpdate();
	}
	/**
	 * 根据分类和nodeCode删除自媒体内容
	 */
	public void deleteSelfContentByCategoryId(Integer categoryId,String nodeCode) {
		// With a null categoryId this deletes all content for the nodeCode. Otherwise it deletes
		// only that category's content.
		Finder f = Finder.create("delete SelfContent where nodeCode=:nodeCode ");
		if (categoryId != null) {
			f.append(" and categoryId=:categoryId");
			f.setParam("categoryId", categoryId);
		}
		f.setParam("nodeCode", nodeCode);
		Query q = f.createQuery(getSession());
	    q.executeUpdate();
	}
	
	/**
	 * 根据内容属性，类型，以及关键词查找内容
	 */
	public List<SelfContent> listByKeyWordAndContentType(String keyWord, Integer contentType, Integer limit, Integer contentId, String nodeCode) {
		// Tokens come from splitting on single spaces, so repeated spaces give empty tokens, which
		// are skipped. A parameter keeps its token's index, so "a  b" becomes keyWords0 and
		// keyWords2. Non-empty tokens are joined with or, unlike the and used in
		// listSelfContentByParam.
		String hql = "from SelfContent t where 1=1";
		String[] keyWords = null;
		if (keyWord != null) {
			keyWords = keyWord.split(" ");
			if (keyWords != null && keyWords.length > 0) {
				String keyWordsHql = "";
				for (int i = 0; i < keyWords.length; i++) {
					if (!keyWords[i].equals("")) {
						if (keyWordsHql.equals("")) {
							keyWordsHql += " t.keyWord like :keyWords" + i;
						} else {
							keyWordsHql += " or t.keyWord like :keyWords" + i;
						}
					}
				}
				// If keyWord is made only of spaces or is empty, no usable token remains. An empty
				// list is returned instead of running the query with no keyword filter.
				if (keyWordsHql.equals("")) {
					return new ArrayList<>();
				}
				hql += " and (" + keyWordsHql + ")";
			}
		}
		// Excludes the given content itself, then keeps only published rows of the requested type,
		// in the node when one is given.
		if (contentId != null) {
			hql += " and t.contentId!=:contentId";
		}
		hql += " and t.contentType=:contentType";
		hql += " and t.publishType=1";
		if (Assure.isNotNull(nodeCode)) {
			hql += " and t.nodeCode=:nodeCode";
		}
		hql += " order by t.publishTime desc, t.creationTime desc";
		Query q = getSession().createQuery(hql);
		// The binding loop skips the same empty tokens as the building loop, so each named
		// parameter in the HQL gets exactly one value.
		if (keyWords != null && keyWords.length > 0) {
			for (int i = 0; i < keyWords.length; i++) {
				System.out.println("keyWords" + i + " = %" + keyWords[i] + "%");
				if (!keyWords[i].equals("")) {
					q.setParameter("keyWords" + i, "%" + keyWords[i] + "%");
				}
			}
		}
		if (contentId != null) {
			q.setParameter("contentId", contentId);
		}
		q.setParameter("contentType", contentType);
		if (Assure.isNotNull(nodeCode)) {
			q.setParameter("nodeCode", nodeCode);
		}
		// limit caps the result starting from the first row, and a null limit returns every match.
		if (limit != null) {
			q.setFirstResult(0);
			q.setMaxResults(limit);
		}
		return q.list();
	}
	
	/**
	 * 根据媒资id和媒资类别查找自媒体数据
	 * 
	 */
	public List<SelfContent> listByMaterialidAndContentType(int materialid, int contentType) {
		// Returns every row for the content id and type, newest creation first.
		Finder f = Finder.create("from SelfContent where contentId=:contentId and contentType=:contentType order by creationTime desc");
		f.setParam("contentId", materialid);
		f.setParam("contentType", contentType);
		return find(f);
	}
	
	/**
	 * 根据Nodecode查找信息
	 */
	public Pagination listSelfContentByNodeCode(String nodeCode,Integer pageNo,Integer pageSize) {
		// Pages through a node's content, most recently published first.
		Finder f = Finder.create("from SelfContent where nodeCode=:nodeCode order by publishTime desc");
		f.setParam("nodeCode", nodeCode);
		return find(f, pageNo, pageSize);
	}

	/**
	 * 查找某个自媒体频道下的自媒体内容总数
	 */
	public Integer countFreChannelSelfContent(String nodeCode,Integer frechannelId) {
		// Counts published content whose category has is_used=1. Because that condition is in the
		// WHERE clause, the left join acts like an inner join, so content with no matching
		// category is not counted. frechannelId is written into the SQL text, while nodeCode is
		// bound.
		String sql = "select count(sc.id) from sv_self_content sc "
				+ " left join sv_self_content_category scc "
				+ " on sc.category_id = scc.id "
				+ " where sc.publish_type=1 and scc.is_used=1 and sc.frechannel_id "+"="+frechannelId +" and sc.node_code=:nodeCode";
		SQLQuery sqlQuery = this.getSession().createSQLQuery(sql);
		sqlQuery.setParameter("nodeCode", nodeCode);
		// The count is parsed from its string form, so it works whatever numeric type the JDBC
		// driver returns for count().
		return Integer.parseInt(sqlQuery.uniqueResult().toString());
	}
	/**
	 * 根据自媒体频道Id查找内容
	 */
	public Pagination findSelfContentByFreChannelId(String nodeCode,Integer frechannelId,Integer pageNo,Integer pageSize) {
		// Pages through the channel's content in descending sortOrder. Any error gives null
		// instead of a page.
		try {
			Finder finder = Finder.create("");
			finder = Finder.create("from SelfContent where nodeCode=:nodeCode and frechannelId=:frechannelId");
			finder.setParam("nodeCode", nodeCode);
			finder.setParam("frechannelId", frechannelId);
			finder.append(" order by sortOrder desc");
			return find(finder, pageNo, pageSize);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
	}
	
	/**
	 * 根据服务模式nodecode分页查找开启了推荐的自媒体频道的自媒体内容
	 */
	public Pagination listReCommendFreChannelIdsSelfContentByNodeCode(String nodeCode,Integer pageNo,Integer pageSize) {
		// The list query and the count query share one FROM clause and differ only in their select
		// head. The subquery keeps published content in used categories for the node. The outer
		// conditions then keep channels with app_publish_status=2 that are recommended, enabled
		// and have category_id>0.
		String sqlListHead = "select s.* ";
		String sqlCountHead = "select count(s.id) ";
		String sql = "from (select sc.* from sv_self_content sc "
				+ "left join sv_self_content_category scc "
				+ "on sc.category_id = scc.id "
				+ "where sc.publish_type=1 and scc.is_used=1 and sc.node_code=:nodeCode) s left join sv_selfMediaFreChannel sfc "
				+ "on s.frechannel_id=sfc.id "
				+ "where sfc.app_publish_status=2 and sfc.recommend_flag=1 and sfc.enable_status=1 and sfc.category_id>0"
				+" order by  s.stick_sort desc,  s.recommend_sort desc ,s.publish_time desc ";

		SQLQuery sqlQuery = this.getSession().createSQLQuery(sqlListHead + sql);
		// Maps the s.* columns back onto SelfContent entities.
		sqlQuery.addEntity(SelfContent.class);
		sqlQuery.setParameter("nodeCode", nodeCode);
		// The offset is pageNo * pageSize, so pageNo 2 with pageSize 10 returns rows 20–29. If
		// either value is null, every row is returned.
		if (pageNo != null && pageSize != null) {
			sqlQuery.setMaxResults(pageSize);
			sqlQuery.setFirstResult((pageNo) * pageSize);
		}
		@SuppressWarnings("unchecked")
		List<SelfContent> list = sqlQuery.list();
		// The count reuses the same SQL, ORDER BY included, so its total covers the same filtered
		// set as the list.
		SQLQuery countSqlQuery = this.getSession().createSQLQuery(sqlCountHead + sql);
		countSqlQuery.setParameter("nodeCode", nodeCode);
		Integer total = Integer.valueOf(countSqlQuery.uniqueResult().toString());
		return new Pagination(pageNo, pageSize, total, list);
	}

	/**
	 * 台长信箱首页根据表的特点排序查询返回列表
	 */
	public Pagination findFreChannelSelfContentPage(String nodeCode,Integer frechannelId,Integer pageNo,Integer pageSize,List<Integer> cateIds) {

		// nodeCode counts only when it is not blank, and frechannelId only when it is positive.
		Finder finder = Finder.create(" from SelfContent where 1=1 ");
		if (StringUtils.isNotBlank(nodeCode)) {
			finder.append(" and nodeCode=:nodeCode ");
			finder.setParam("nodeCode", nodeCode);
		}
		if (null != frechannelId && frechannelId > 0) {
			finder.append(" and frechannelId=:frechannelId ");
			finder.setParam("frechannelId", frechannelId);
		}
		
		// Without category ids no query runs, and an empty page with total 0 is returned.
		if (null != cateIds&&cateIds.size()>0) {
			if (cateIds.size()==1) {
				finder.append(" and categoryId=:categoryId ");
				finder.setParam("categoryId", cateIds.get(0));
			}else{
				finder.append(" and (");
				int k=cateIds.size();
				for (int i = 0; i < k; i++) {
					finder.append(" categoryId"+"="+cateIds.get(i));
					if (i!=k-1) {
						finder.append(" or ");
					}
				}
				finder.append(" )");
			}

			// Only published rows are kept, ordered by pinning, then recommendation, then newest
			// publish time.
			finder.append(" and publishType=1 order by stickSort desc, recommendSort desc ,publishTime desc ");
			return this.find(finder, pageNo, pageSize);
		}
		return new Pagination(pageNo, pageSize, 0, new ArrayList<SelfContent>());
	}
	
	/**
	 * 台长信箱过关键字查询首页
	 */
	public Pagination listFreChannelIdsSelfContentByParam(String nodeCode,String keyWords,Integer pageNo,Integer pageSize) {
		// Same shape as the recommended query, but without the recommend_flag condition. That
		// means every enabled, published-to-app channel counts.
		String sqlListHead = "select s.* ";
		String sqlCountHead = "select count(s.id) ";
		String sql = "from (select sc.* from sv_self_content sc "
				+ "left join sv_self_content_category scc "
				+ "on sc.category_id = scc.id "
				+ "where sc.publish_type=1 and scc.is_used=1 ";
		sql+=" and sc.node_code=:nodeCode) s left join sv_selfMediaFreChannel sfc "
				+ "on s.frechannel_id=sfc.id "
				+ "where sfc.app_publish_status=2 and sfc.enable_status=1 and sfc.category_id>0  ";
		if(StringUtils.isNotBlank(keyWords)) {
			// One :keyWords parameter is matched against both the content title and the channel
			// name.
			sql+=" and (s.title like :keyWords or sfc.name like :keyWords)";
		}
		sql+="order by  s.stick_sort desc,  s.recommend_sort desc ,s.publish_time desc ";
				
				
		SQLQuery sqlQuery = this.getSession().createSQLQuery(sqlListHead + sql);
		sqlQuery.addEntity(SelfContent.class);
		sqlQuery.setParameter("nodeCode", nodeCode);
		if(StringUtils.isNotBlank(keyWords)) {
			sqlQuery.setParameter("keyWords", "%"+keyWords+"%");
		}
		if (pageNo != null && pageSize != null) {
			sqlQuery.setMaxResults(pageSize);
			sqlQuery.setFirstResult((pageNo) * pageSize);
		}
		@SuppressWarnings("unchecked")
		List<SelfContent> list = sqlQuery.list();
		// The count query has to bind the same optional keyword parameter, or it would fail on the
		// unbound name.
		SQLQuery countSqlQuery = this.getSession().createSQLQuery(sqlCountHead + sql);
		countSqlQuery.setParameter("nodeCode", nodeCode);
		if(StringUtils.isNotBlank(keyWords)) {
			countSqlQuery.setParameter("keyWords", "%"+keyWords+"%");
		}
		Integer total = Integer.valueOf(countSqlQuery.uniqueResult().toString());
		return new Pagination(pageNo, pageSize, total, list);
	}
	/**
	 * 根据内容属性，类型，以及关键词查找内容,并分页
	 */
	public Pagination listByKeyWordAndContentType(String keyWord, Integer contentType,Integer pageNo,Integer pageSize,Integer contentId, String nodeCode){
		// Paged form of the keyword search above. It builds the same HQL and the same
		// token-indexed parameters but runs them through Finder and the inherited paged find.
		String hql = "from SelfContent t where 1=1";
		String[] keyWords = null;
		if (keyWord != null) {
			keyWords = keyWord.split(" ");
			if (keyWords != null && keyWords.length > 0) {
				String keyWordsHql = "";
				for (int i = 0; i < keyWords.length; i++) {
					if (!keyWords[i].equals("")) {
						if (keyWordsHql.equals("")) {
							keyWordsHql += " t.keyWord like :keyWords" + i;
						} else {
							keyWordsHql += " or t.keyWord like :keyWords" + i;
						}
					}
				}
				if (keyWordsHql.equals("")) {
					// When every token is empty, an empty page with total 0 is returned instead of
					// running an unfiltered query.
					return new Pagination(pageNo, pageSize,0);
				}
				hql += " and (" + keyWordsHql + ")";
			}
		}
		if (contentId != null) {
			hql += " and t.contentId!=:contentId";
		}
		hql += " and t.contentType=:contentType";
		hql += " and t.publishType=1";
		if (Assure.isNotNull(nodeCode)) {
			hql += " and t.nodeCode=:nodeCode";
		}
		hql += " order by t.publishTime desc, t.creationTime desc";
		Finder finder=Finder.create(hql);
		 getSession().createQuery(hql);
		// The binding loop skips the same empty tokens as the building loop, so the Finder
		// parameters match the HQL placeholders.
		if (keyWords != null && keyWords.length > 0) {
			for (int i = 0; i < keyWords.length; i++) {
				System.out.println("keyWords" + i + " = %" + keyWords[i] + "%");
				if (!keyWords[i].equals("")) {
					finder.setParam("keyWords" + i, "%" + keyWords[i] + "%");
				}
			}
		}
		if (contentId != null) {
			finder.setParam("contentId", contentId);
		}
		finder.setParam("contentType", contentType);
		if (Assure.isNotNull(nodeCode)) {
			finder.setParam("nodeCode", nodeCode);
		}
		
		return this.find(finder, pageNo, pageSize);
	}
	
	/**
	 * Returns the first row matching the content id, content type and publish type. It gives null
	 * when none match or the query fails.
	 */
	public SelfContent findByContentIdAndContentTypeAndPublish(Integer contentId, Integer contentType,Integer publishType) {
		
		try {
			String hql = "from SelfContent t where t.contentId=:contentId and t.contentType=:contentType and t.publishType=:publishType";
			Finder finder = Finder.create(hql);
			finder.setParam("contentId", contentId);
		    finder.setParam("contentType", contentType);
		    finder.setParam("publishType", publishType);
			List<SelfContent> list = find(finder);
			if (list.size() <= 0) {
				return null;
			} else {
				return list.get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
	}

	/**
	 * Returns every matching row. This method does not catch exceptions, so they reach the caller.
	 */
	public List<SelfContent> findSelfContentByContentIdTypeAndFreChannel(Integer contentId, Integer contentType,
			Integer frechannelId) {
		String hql = "from SelfContent t where t.contentId=:contentId and t.contentType=:contentType and frechannelId=:frechannelId";
		Query q = getSession().createQuery(hql);
		q.setParameter("contentId", contentId);
		q.setParameter("contentType", contentType);
		q.setParameter("frechannelId", frechannelId);
		return q.list();
	}

}
