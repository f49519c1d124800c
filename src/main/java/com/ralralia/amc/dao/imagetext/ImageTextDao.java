/*
 * Queries and updates ImageText records through Hibernate. listImageText builds one HQL query from
 * optional filters (node code, space-separated keywords over chosen fields, a JSON tag list and a
 * creation-time range) and pages it through the inherited find. The other lookups bind a few named
 * parameters and return either a list or the first row or null. incrementComment runs a bulk HQL
 * update, and findImageTextListByChannelId uses native SQL so it can join the content table,
 * running a row query and a count query over the same clause.
 */
package com.ralralia.amc.dao.imagetext;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.model.imagetext.ImageText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.hibernate.SQLQuery;
import org.springframework.stereotype.Repository;

@Repository
public class ImageTextDao extends HibernateBaseDao<ImageText, Integer> {

	@Override
	protected Class<ImageText> getEntityClass() {
		return ImageText.class;
	}

	/**
	 * 查询图文列表
	 * 
	 * @param keywords
	 *            关键词
	 * @param searchTitle
	 *            查询标题
	 * @param searchKeywords
	 *            查询关键字
	 * @param searchIntroduction
	 *            查询导读
	 * @param searchSource
	 *            查询来源
	 * @param searchEditor
	 *            查询编辑人
	 * @param tags
	 *            标签
	 * @param startDate
	 *            起始时间
	 * @param endDate
	 *            结束时间
	 * @param pageNo
	 *            页码
	 * @param pageSize
	 *            每页大小
	 * @param sortType
	 *            排序类型
	 * @param sortOrder
	 *            排序方式
	 * @return
	 */
	public Pagination listImageText(String code, String keywords, Integer searchTitle, Integer searchKeywords,
			Integer searchIntroduction, Integer searchSource, Integer searchEditor, String tags, String startDate,
			String endDate, Integer pageNo, Integer pageSize, Integer sortType, Integer sortOrder) {

		// The 1=1 base lets every optional filter below begin with and.
		Finder finder = Finder.create("from ImageText where 1=1 ");
		if (Assure.isNotNull(code)) {
			finder.append(" and code=:code");
			finder.setParam("code", code);
		}
		if (Assure.isNotNull(keywords)) {
			// The parenthesis opened here is closed after the field groups, so the or-joined
			// groups act as one and-condition.
			finder.append(" and (");

			// Splitting on a single space means two spaces in a row give an empty word, whose
			// pattern %% matches any value.
			String[] keywordArr = keywords.split(" ");
			int i = 0;
			String searchTitleHql = "";
			String searchKeywordsHql = "";
			String searchIntroductionHql = "";
			String searchSourceHql = "";
			String searchEditorHql = "";
			// A field takes part only when its flag equals 1, and each word gets its own numbered
			// parameter per field, joined by and, so that field must contain every word; e.g.
			// keywords "a b" with only searchTitle=1 give title like :title0 and title like
			// :title1 bound to %a% and %b%.
			for (String keyword : keywordArr) {
				if (Assure.isNotNull(searchTitle) && searchTitle == 1) {
					if (i > 0) {
						searchTitleHql += " and ";
					}
					searchTitleHql += "title like :title" + i;
					finder.setParam("title" + i, "%" + keyword + "%");
				}
				if (Assure.isNotNull(searchKeywords) && searchKeywords == 1) {
					if (i > 0) {
						searchKeywordsHql += " and ";
					}
					searchKeywordsHql += "keyWord like :keyWord" + i;
					finder.setParam("keyWord" + i, "%" + keyword + "%");
				}
				if (Assure.isNotNull(searchIntroduction) && searchIntroduction == 1) {
					if (i > 0) {
						searchIntroductionHql += " and ";
					}
					searchIntroductionHql += "summary like :summary" + i;
					finder.setParam("summary" + i, "%" + keyword + "%");
				}
				if (Assure.isNotNull(searchSource) && searchSource == 1) {
					if (i > 0) {
						searchSourceHql += " and ";
					}
					searchSourceHql += "source like :source" + i;
					finder.setParam("source" + i, "%" + keyword + "%");
				}
				if (Assure.isNotNull(searchEditor) && searchEditor == 1) {
					if (i > 0) {
						searchEditorHql += " and ";
					}
					searchEditorHql += "editorName like :editorName" + i;
					finder.setParam("editorName" + i, "%" + keyword + "%");
				}
				i++;
			}

			// searchCount decides whether " or " must come before the next field group; with no field chosen the keywords match all.
			int searchCount = 0;
			if (Assure.isNotNull(searchTitle) && searchTitle == 1) {
				if (searchCount > 0) {
					finder.append(" or ");
				}
				finder.append("(" + searchTitleHql + ")");
				searchCount++;
			}
			if (Assure.isNotNull(searchKeywords) && searchKeywords == 1) {
				if (searchCount > 0) {
					finder.append(" or ");
				}
				finder.append("(" + searchKeywordsHql + ")");
				searchCount++;
			}
			if (Assure.isNotNull(searchIntroduction) && searchIntroduction == 1) {
				if (searchCount > 0) {
					finder.append(" or ");
				}
				finder.append("(" + searchIntroductionHql + ")");
				searchCount++;
			}
			if (Assure.isNotNull(searchSource) && searchSource == 1) {
				if (searchCount > 0) {
					finder.append(" or ");
				}
				finder.append("(" + searchSourceHql + ")");
				searchCount++;
			}
			if (Assure.isNotNull(searchEditor) && searchEditor == 1) {
				if (searchCount > 0) {
					finder.append(" or ");
				}
				finder.append("(" + searchEditorHql + ")");
				searchCount++;
			}

			// With title and source chosen the block reads and ((title like ...) or (source like
			// ...)); with none chosen it reads and (1=1).
			finder.append(searchCount == 0 ? "1=1)" : ")");
		}
		if (Assure.isNotNull(tags)) {
			// tags is a JSON array whose elements are JSON strings, each holding an object whose
			// label is the only part matched.
			JSONArray tagJSONs = JSONArray.parseArray(tags);
			if (tagJSONs.size() > 0) {
				int i = 0;
				finder.append(" and (");
				// Tags are combined with and, so a row must carry every requested label.
				for (Object tagJSON : tagJSONs) {
					if (i > 0) {
						finder.append(" and ");
					}

					JSONObject tagObject = JSONObject.parseObject((String) tagJSON);
					String tag = tagObject.getString("label");

					// The tags column holds a comma-separated list, so the four alternatives match
					// the label as the whole value, the first item, a middle item or the last
					// item; e.g. label sport matches news,sport,local through %,sport,% but not
					// news,sports, because the commas bound it.
					finder.append("(tags=:tags0" + i + " or tags like :tags1" + i + " or tags like :tags2" + i + " or tags like :tags3" + i + ")");
					finder.setParam("tags0" + i, tag);
					finder.setParam("tags1" + i, tag + ",%");
					finder.setParam("tags2" + i, "%," + tag + ",%");
					finder.setParam("tags3" + i, "%," + tag);
					i++;
				}
				finder.append(")");
			}
		}
		if (Assure.isNotNull(startDate)) {
			finder.append(" and creationTime>=:startDate");
			// Both bounds use the pattern yyyy-MM-dd HH:mm:ss and are compared inclusively with
			// creationTime.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				finder.setParam("startDate", sdf.parse(startDate));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		if (Assure.isNotNull(endDate)) {
			finder.append(" and creationTime<=:endDate");
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				finder.setParam("endDate", sdf.parse(endDate));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// Most recently modified rows come first, with creation time breaking ties.
		finder.append(" order by modificationTime desc,creationTime desc");

		return find(finder, pageNo, pageSize);
	}

	/**
	 * 根据ID获取图文内容
	 * 
	 * @param id
	 * @return
	 */
	public ImageText getImageText(Integer id) {
		String hql = "from ImageText where id=:id";
		Finder finder = Finder.create(hql);
		finder.setParam("id", id);
		List<ImageText> list = find(finder);
		if (list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	/**
	 * 增加评论数
	 * 
	 * @param id
	 * @param cout
	 */
	public void incrementComment(Integer id, Integer cout) {
		String hql = "";
		// cout is the count the caller already holds: when it is null or 0 the column is set to 1
		// outright, because adding 1 to a NULL column gives NULL in SQL; otherwise the database
		// adds 1 to its current value.
		if (cout != null && cout != 0) {
			hql = "Update ImageText i set i.commentCount=i.commentCount+1 where i.id=" + id;
		} else {
			hql = "Update ImageText i set i.commentCount=1 where i.id=" + id;
		}
		// A bulk HQL update writes straight to the database, so an ImageText already loaded in
		// this session keeps its old commentCount.
		this.getSession().createQuery(hql).executeUpdate();
	}

	/**
	 * 根据用户id和时间查询图文
	 * 
	 * @param nodeUserId
	 * @param searchStartTime
	 * @param searchEndTime
	 * @return
	 */
	public List<ImageText> findActivitiesByDateAndNodeUserId(Integer nodeUserId, String searchStartTime, String searchEndTime) {

		// Both ends of the time window are inclusive, and rows come back oldest first.
		Finder f = Finder.create("from ImageText t where t.nodeUserid=:nodeUserId and " + "t.creationTime>=:searchStartTime and " + "t.creationTime<=:searchEndTime" + " order by t.creationTime ASC");

		f.setParam("nodeUserId", nodeUserId);
		Date sdate = DateUtil.getDate(searchStartTime);
		f.setParam("searchStartTime", sdate);
		Date edate = DateUtil.getDate(searchEndTime);
		f.setParam("searchEndTime", edate);

		return find(f);
	}

	/**
	 * 根据关键字查询文章，用于相关度
	 * 
	 * @param keyWord:关键字
	 * @return
	 */
	public List<ImageText> listByKeyword(String keyWord,String nodeCode) {
		// The keyword is matched as a substring in any of five text fields; the or group is
		// parenthesized so the optional code filter applies to all of it.
		Finder finder = Finder.create("from ImageText where (title like :title or subtitle like :subtitle or keyWord like :keyWord or summary like :summary or text like :text) ");
		finder.setParam("title", "%" + keyWord + "%");
		finder.setParam("subtitle", "%" + keyWord + "%");
		finder.setParam("keyWord", "%" + keyWord + "%");
		finder.setParam("summary", "%" + keyWord + "%");
		finder.setParam("text", "%" + keyWord + "%");
		
		if (Assure.isNotNull(nodeCode)) {
			finder.append(" and code=:code");
			finder.setParam("code", nodeCode);
		}

		return find(finder);
	}

	/**
	 * 获取articleUid不为空的id最大的一条数据
	 * 
	 * @return
	 */
	public ImageText findMaxByIdAndArticleUid() {
		// Sorting by id descending and keeping one row yields the highest id whose articleUid is
		// set, or null when there is none.
		Finder finder = Finder.create("from ImageText where articleUid is not null order by id desc");
		finder.setMaxResults(1);
		List<ImageText> list = find(finder);
		if (list != null && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	/**
	 * 根据频道id和第三方数据的id，找到原有数据中已经存在的数据。
	 * 
	 * @param frechannelId
	 * @param articleUid
	 * @return
	 */
	public ImageText findImageTextByFreChannelIdAndArticleUid(Integer frechannelId, String articleUid) {
		Finder finder = Finder.create("from ImageText where articleUid = :articleUid and frechannelId = :frechannelId ");
		finder.setParam("frechannelId", frechannelId);
		finder.setParam("articleUid", articleUid);
		List<ImageText> list = find(finder);
		if (list != null && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	/**
	 * 根据数据来源id 和 数据来源
	 * 
	 * @param originalId
	 *            数据来源id
	 * @param thirdType
	 *            数据来源编号
	 * @return
	 */
	public ImageText findByOriginalId(Integer originalId, Integer thirdType) {
		Finder finder = Finder.create("from ImageText where originalId = :originalId and thirdType =:thirdType ");
		finder.setParam("originalId", originalId);
		finder.setParam("thirdType", thirdType);
		List<ImageText> list = find(finder);
		if (list != null && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	/**
	 * 获取图文数据
	 * 
	 * @param code
	 *            节点编号
	 * @param pageNo
	 *            页码
	 * @param pageSize
	 *            每页大小
	 * @param baiduAipIdFlag
	 *            是否查询未同步百度的图文
	 * @return
	 */
	public Pagination listBaiduAipImageTextLst(String code, int pageNo, int pageSize, Integer baiduAipIdFlag) {
		Finder finder = Finder.create("from ImageText where 1=1 ");
		if (Assure.isNotNull(code)) {
			finder.append(" and code=:code");
			finder.setParam("code", code);
		}
		// Only a flag of exactly 1 adds the filter keeping rows with no baiduAipId; any other
		// value lists all rows.
		if (Assure.isNotNull(baiduAipIdFlag) && baiduAipIdFlag == 1) {
			finder.append(" and baiduAipId is null");
		}
		finder.append(" order by creationTime desc");
		return find(finder, pageNo, pageSize);
	}

	/**
	 * 根据频道id查询稿件列表
	 * 
	 * @param channelId
	 * @param appPublishStatus
	 * @param pageNo
	 * @param pageSize
	 * @param nodeCode
	 * @return
	 */
	public Pagination findImageTextListByChannelId(Integer channelId, Integer appPublishStatus, Integer pageNo, Integer pageSize, String nodeCode) {
		// Both heads share one body, so the count covers exactly the rows the list query filters.
		String sqlListHead = " select l.* ";
		String sqlCountHead = " select count(l.id) ";
		// content_type 5 图文稿件
		String sql = " from sv_image_text l left join sv_content t on t.content_id=l.id where t.content_type=5";

		if (Assure.isNotNull(appPublishStatus)) {
			sql += " and t.app_publish_status= " + appPublishStatus;
		}
		if (channelId != null) {
			sql += " and t.channel_id=" + channelId;
		}
		if (Assure.isNotNull(nodeCode)) {
			sql += " and t.code=:code";
		}

		// Rows already holding a baiduaip_id are always excluded.
		sql += " and l.baiduaip_id is null ";

		// Higher stick_status comes first, then stick_sort descending, then sort_order ascending.
		sql += " order by t.stick_status desc, t.stick_sort desc";
		sql += ", t.sort_order ";

		SQLQuery sqlQuery = getSession().createSQLQuery(sqlListHead + sql);
		// addEntity maps each l.* row onto ImageText instead of returning raw column arrays.
		sqlQuery.addEntity(ImageText.class);
		if (Assure.isNotNull(nodeCode)) {
			sqlQuery.setParameter("code", nodeCode);
		}
		// Pages are zero-based here: pageNo 2 with pageSize 10 skips 20 rows and returns rows 21
		// to 30; if either is null every row is returned.
		if (pageNo != null && pageSize != null) {
			sqlQuery.setMaxResults(pageSize);
			sqlQuery.setFirstResult(pageNo * pageSize);
		}
		List list = sqlQuery.list();

		// The count is a separate query over the same body, so the code parameter must be bound
		// again.
		SQLQuery countSqlQuery = getSession().createSQLQuery(sqlCountHead + sql);
		if (Assure.isNotNull(nodeCode)) {
			countSqlQuery.setParameter("code", nodeCode);
		}
		// The count comes back as a driver-dependent number type, so it goes through toString
		// before becoming an Integer.
		Integer total = Integer.valueOf(countSqlQuery.uniqueResult().toString());
		return new Pagination(pageNo, pageSize, total, list);
	}
}
