/*
 * Reads, counts and bulk-updates Content rows for management listings and published listings, on
 * top of the generic HibernateBaseDao. Most queries are built as strings from optional filters.
 * Some go through a Finder and the base class's paged find. Others run as a Query or a native
 * SQLQuery on the current session with explicit offsets, and the native ones reuse one
 * from/where/order tail for both the row list and its count. In appPublishStatus and
 * wapPublishStatus, the value 2 is what the scheduled publish updates write and what most client
 * listings filter on. Bulk update and delete statements act directly in the database, so entities
 * already loaded in the session keep their old values unless the session is cleared, as the dated
 * publish method does.
 */
package com.ralralia.amc.dao.content;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.model.content.Channel;
import com.ralralia.amc.model.content.Content;
import com.ralralia.amc.model.imagetext.ImageText;
import com.ralralia.amc.service.redis.RedisService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.hibernate.SQLQuery;
import org.hibernate.query.Query;
import org.springframework.stereotype.Repository;

@Repository
public class ContentDao extends HibernateBaseDao<Content, Integer> {
	
	@Resource
	private RedisService redisService;

	/**
	 * Tells the generic base class which entity class its inherited operations are bound to.
	 */
	@Override
	protected Class<Content> getEntityClass() {
		return Content.class;
	}

	/**
	 * 文章分页列表
	 * @param code
	 * @param channelid
	 * @param keywords
	 * @param searchTitle
	 * @param searchKeywords
	 * @param wapPublishStatus
	 * @param appPublishStatus
	 * @param startDate
	 * @param endDate
	 * @param pageNo
	 * @param pageSize
	 * @param sortType 1：按照创建时间排序 2：按照wap发布时间排序 3：按照app发布时间排序 
	 * @param sortOrder 1：降序 2：升序
	 * @param contenttype
	 * @return
	 */
	public Pagination listContent(
			String code,
			Integer channelid,
			String keywords,
			Integer searchTitle,
			Integer searchKeywords,
			Integer wapPublishStatus,
			Integer appPublishStatus,
			String startDate,
			String endDate,
			int pageNo, 
			int pageSize,
			int sortType,
			int sortOrder,
			Integer contenttype) {
		// Starting with 1=1 lets every optional filter below begin with ' and', so no filter needs
		// to know whether it is the first condition.
		Finder finder = Finder.create("from Content where 1=1 ");
		if(Assure.isNotNull(code)) {
			finder.append(" and code=:code");
			finder.setParam("code", code);
		}
		// A null or 0 channel id adds no filter, so 0 lists all channels. The same convention
		// applies to contenttype below.
		if (Assure.isNotNull(channelid) && channelid != 0) {
			finder.append(" and channelId=:channelId");
			finder.setParam("channelId", channelid);
		}
		if (Assure.isNotNull(contenttype) && contenttype != 0) {
			finder.append(" and contentType=:contentType");
			finder.setParam("contentType", contenttype);
		}
		// The keyword block runs only when keywords are given and at least one of the title or
		// keyword-field searches is switched on with the value 1. Example: keywords 'red car' with
		// both switches on build ' and ((title like :title0 and title like :title1) or (keyWord
		// like :keyWord0 and keyWord like :keyWord1))', with each parameter bound to '%word%'.
		if(Assure.isNotNull(keywords) && (Assure.isNotNull(searchTitle) && searchTitle==1 || 
		Assure.isNotNull(searchKeywords) && searchKeywords==1)) {
			finder.append(" and (");
			// Splitting on a single space means two adjacent spaces yield an empty word, which
			// binds '%%' and matches any non-null value.
			String[] keywordArr = keywords.split(" ");
			int i=0;
			String searchTitleHql = "";
			String searchKeywordsHql = "";
			for(String keyword : keywordArr) {
				if(Assure.isNotNull(searchTitle) && searchTitle==1) {
					// Words are joined with 'and', so a row must contain every word in the same
					// field. The title group and the keyword group are then joined with 'or'.
					if(i>0) {
						searchTitleHql += " and ";
					}
					searchTitleHql += "title like :title"+i;
					finder.setParam("title"+i, "%"+keyword+"%");
				}
				if(Assure.isNotNull(searchKeywords) && searchKeywords==1) {
					if(i>0) {
						searchKeywordsHql += " and ";
					}
					searchKeywordsHql += "keyWord like :keyWord"+i;
					finder.setParam("keyWord"+i, "%"+keyword+"%");
				}
				i++;
			}
			// searchCount puts ' or ' between the two groups only when the title group was already
			// written, so a lone group carries no leading operator.
			int searchCount=0;
			if(Assure.isNotNull(searchTitle) && searchTitle==1) {
				if(searchCount>0) {
					finder.append(" or ");
				}
				finder.append("("+searchTitleHql+")");
				searchCount++;
			}
			if(Assure.isNotNull(searchKeywords) && searchKeywords==1) {
				if(searchCount>0) {
					finder.append(" or ");
				}
				finder.append("("+searchKeywordsHql+")");
				searchCount++;
			}
			finder.append(")");
		}
		// -1 means 'any status', and null also skips the filter. Every other value is matched
		// exactly.
		if(Assure.isNotNull(wapPublishStatus) && wapPublishStatus != -1) {
			finder.append(" and wapPublishStatus=:wapPublishStatus");
			finder.setParam("wapPublishStatus", wapPublishStatus);
		}
		if(Assure.isNotNull(appPublishStatus) && appPublishStatus != -1) {
			finder.append(" and appPublishStatus=:appPublishStatus");
			finder.setParam("appPublishStatus", appPublishStatus);
		}
		// Here sortType only decides which time column the date range applies to: 3 uses the app
		// publish time, 2 the wap publish time and anything else the creation time.
		if(Assure.isNotNull(startDate)) {
			if(sortType==3) {
				finder.append(" and appPublishTime>=:startDate");
			}else if (sortType==2){
				finder.append(" and wapPublishTime>=:startDate");
			}else {
				finder.append(" and creationTime>=:startDate");
			}
			// Dates must arrive as 'yyyy-MM-dd HH:mm:ss'. A new SimpleDateFormat is built for each
			// use because the class keeps mutable parse state.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				finder.setParam("startDate", sdf.parse(startDate));
			} catch (ParseException e) {
				// A malformed date reaches the caller as an IllegalArgumentException wrapping the
				// ParseException, so the query never runs without its bound.
				throw new IllegalArgumentException(e);
			}
		}
		if(Assure.isNotNull(endDate)) {
			if(sortType==3) {
				finder.append(" and appPublishTime<=:endDate");
			}else if (sortType==2){
				finder.append(" and wapPublishTime<=:endDate");
			}else {
				finder.append(" and creationTime<=:endDate");
			}
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				finder.setParam("endDate", sdf.parse(endDate));
			} catch (ParseException e) {
				throw new IllegalArgumentException(e);
			}
		}
		// The ordering is fixed to most recently modified first, then newest created. It does not
		// depend on sortType or sortOrder; sortType only chooses the date column above.
		finder.append(" order by modificationTime desc, creationTime desc");

		// The base class runs the finished Finder as one page of pageSize rows and returns it as a
		// Pagination.
		return find(finder, pageNo, pageSize);
	}
	
	/**
	 * 文章分页列表
	 * @param code
	 * @param channelid
	 * @param contentType
	 * @param appPublished
	 * @param wapPublished
	 * @param keywords
	 * @param searchTitle
	 * @param searchKeywords
	 * @param startDate
	 * @param endDate
	 * @param pageNo
	 * @param pageSize
	 * @param sortOrder 1：降序 2：升序
	 * @return
	 */
	public Pagination listPublishContent(
			String code,
			Integer channelid,
			Integer contentType,
			Integer appPublished,
			Integer wapPublished,
			String keywords,
			Integer searchTitle,
			Integer searchKeywords,
			String startDate,
			String endDate,
			int pageNo, 
			int pageSize, 
			int sortOrder) {
		// Uses the same optional code, channel, type and keyword filters as listContent. The
		// publish flags and dates, however, are read as channel choices rather than exact status
		// values.
		Finder finder = Finder.create("from Content where 1=1 ");
		if(Assure.isNotNull(code)) {
			finder.append(" and code=:code");
			finder.setParam("code", code);
		}
		if (Assure.isNotNull(channelid) && channelid != 0) {
			finder.append(" and channelId=:channelId");
			finder.setParam("channelId", channelid);
		}
		if (Assure.isNotNull(contentType) && contentType != 0) {
			finder.append(" and contentType=:contentType");
			finder.setParam("contentType", contentType);
		}
		// Only the value 2 in appPublished or wapPublished has an effect. Both at 2 accept rows
		// published on either channel. One at 2 requires that channel alone. Anything else adds no
		// publish filter.
		if (Assure.isNotNull(appPublished) && appPublished== 2 && 
			Assure.isNotNull(wapPublished) && wapPublished == 2) {
			finder.append(" and (wapPublishStatus=2 or appPublishStatus=2)");
		}
		else if (Assure.isNotNull(appPublished) && appPublished== 2) {
			finder.append(" and appPublishStatus=2");
		} else if (Assure.isNotNull(wapPublished) && wapPublished== 2) {
			finder.append(" and wapPublishStatus=2");
		}
		if(Assure.isNotNull(keywords) && (Assure.isNotNull(searchTitle) && searchTitle==1 || 
		Assure.isNotNull(searchKeywords) && searchKeywords==1)) {
			finder.append(" and (");
			String[] keywordArr = keywords.split(" ");
			int i=0;
			String searchTitleHql = "";
			String searchKeywordsHql = "";
			for(String keyword : keywordArr) {
				if(Assure.isNotNull(searchTitle) && searchTitle==1) {
					if(i>0) {
						searchTitleHql += " and ";
					}
					searchTitleHql += "title like :title"+i;
					finder.setParam("title"+i, "%"+keyword+"%");
				}
				if(Assure.isNotNull(searchKeywords) && searchKeywords==1) {
					if(i>0) {
						searchKeywordsHql += " and ";
					}
					searchKeywordsHql += "keyWord like :keyWord"+i;
					finder.setParam("keyWord"+i, "%"+keyword+"%");
				}
				i++;
			}
			int searchCount=0;
			if(Assure.isNotNull(searchTitle) && searchTitle==1) {
				if(searchCount>0) {
					finder.append(" or ");
				}
				finder.append("("+searchTitleHql+")");
				searchCount++;
			}
			if(Assure.isNotNull(searchKeywords) && searchKeywords==1) {
				if(searchCount>0) {
					finder.append(" or ");
				}
				finder.append("("+searchKeywordsHql+")");
				searchCount++;
			}
			finder.append(")");
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The date bounds follow the same publish-flag choice, so a range is checked against the
		// publish time of the filtered channel. With both flags at 2 and both dates given, a row
		// qualifies when either its app or its wap publish time lies inside the range.
		if(Assure.isNotNull(startDate) && Assure.isNotNull(endDate)) {
			if (Assure.isNotNull(appPublished) && appPublished== 2 && 
				Assure.isNotNull(wapPublished) && wapPublished == 2) {
				finder.append(" and ((appPublishTime>=:startDate and appPublishTime<=:endDate) or (wapPublishTime>=:startDate and wapPublishTime<=:endDate))");
			}
			else if (Assure.isNotNull(appPublished) && appPublished== 2) {
				finder.append(" and appPublishTime>=:startDate and appPublishTime<=:endDate");
			}else if (Assure.isNotNull(wapPublished) && wapPublished== 2) {
				finder.append(" and wapPublishTime>=:startDate and wapPublishTime<=:endDate");
			}
			try {
				finder.setParam("startDate", sdf.parse(startDate));
				finder.setParam("endDate", sdf.parse(endDate));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		else if(Assure.isNotNull(startDate)) {
			// With only one bound, the both-flags case joins the two publish times with 'or', so a
			// row passes when either time meets the bound.
			if (Assure.isNotNull(appPublished) && appPublished== 2 && 
				Assure.isNotNull(wapPublished) && wapPublished == 2) {
				finder.append(" and (appPublishTime>=:startDate or wapPublishTime>=:startDate)");
			}
			else if (Assure.isNotNull(appPublished) && appPublished== 2) {
				finder.append(" and appPublishTime>=:startDate");
			}else if (Assure.isNotNull(wapPublished) && wapPublished== 2) {
				finder.append(" and wapPublishTime>=:startDate");
			}
			try {
				finder.setParam("startDate", sdf.parse(startDate));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		else if(Assure.isNotNull(endDate)) {
			if (Assure.isNotNull(appPublished) && appPublished== 2 && 
				Assure.isNotNull(wapPublished) && wapPublished == 2) {
				finder.append(" and (appPublishTime<=:endDate or wapPublishTime<=:endDate)");
			}
			else if (Assure.isNotNull(appPublished) && appPublished== 2) {
				finder.append(" and appPublishTime<=:endDate");
			}else if (Assure.isNotNull(wapPublished) && wapPublished== 2) {
				finder.append(" and wapPublishTime<=:endDate");
			}
			try {
				finder.setParam("endDate", sdf.parse(endDate));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// sortOrder 1 puts the newest app publish time first and 2 the oldest first, with the wap
		// time breaking ties in each case. Any other value adds no ORDER BY, leaving the order to
		// the database.
		if(sortOrder==1) {
			finder.append(" order by appPublishTime desc, wapPublishTime desc");
		} else if (sortOrder==2) {
			finder.append(" order by appPublishTime asc, wapPublishTime asc");
		} 

		return find(finder, pageNo, pageSize);
	}
	
	/**
	 * 按照sort排序获取內容列表
	 * @param channelid
	 * @param type
	 * @return
	 */
	public List<Content> listContentBySort(Integer channelid,Integer type){
		// Lists a channel's stuck items (type 1) or recommended items (any other type), ordered by
		// their own sort value, highest first.
		Finder finder=Finder.create("from Content where channelId=:channelId");
		finder.setParam("channelId", channelid);
		// type is compared after unboxing, so a null type throws NullPointerException.
		if(type==1) {
			//置顶
			finder.append(" and stickStatus=1 order by stickSort desc");
		}else {
			//推荐
			finder.append(" and recommendStatus=1 order by recommendSort desc");
		}
		return find(finder);
	}
	
	/**
	 * 根据排序规则按照最大排序值查找内容
	 * @param code
	 * @param sortType 1:推荐 2：置顶
	 * @return
	 */
	public Content findContentByMaxSort(String code,int sortType) {
		// The mapping is the reverse of listContentBySort: here sortType 1 selects recommended
		// rows and any other value selects stuck rows, all within one node code.
		Finder finder=Finder.create("from Content where code=:code");
		finder.setParam("code", code);
		if(sortType==1) {
			//推荐
			finder.append(" and recommendStatus=1 order by recommendSort desc");
		}else {
			//置顶
			finder.append( " and stickStatus=1 order by stickSort desc");
		}
		// The full ordered list is loaded and its first row, the one with the largest sort value,
		// is returned. The result is null when nothing matches.
		List<Content> list =  find(finder);
		if (list.size() > 0) {
			return list.get(0);
		} else {
			return null;
		}
	}
	
	/**
	 * 根据内容id删除内容
	 * @param materialid
	 */
	public void deleteByContentIdAndContentType(int materialid, int contentType)  {
		// A bulk HQL delete removes every Content row for the given material id and type in one
		// statement without loading the entities. Hibernate cascades and entity callbacks
		// therefore do not run, and copies already held in the session stay there.
		Finder f = Finder.create("delete Content where contentId=:contentId and contentType=:contentType");
		f.setParam("contentId", materialid);
		f.setParam("contentType", contentType);
		Query q = f.createQuery(getSession());
		q.executeUpdate();
	}

	/**
	 * 根据内容id查找内容（文章）
	 * @param materialid
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List<Content> listByMaterialidAndContenntType(int materialid, int contentType) {
		// Several rows can share one contentId and contentType. This returns all of them, newest
		// creation first.
		Finder f = Finder.create("from Content where contentId=:contentId and contentType=:contentType order by creationTime desc");
		f.setParam("contentId", materialid);
		f.setParam("contentType", contentType);
		return find(f);
	}
	
	/**
	 * 查询内容板块中带有指定关键字的内容id
	 * @param nodeCode 节点码
	 * @param word 关键字
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List<Object[]> searchContent(String nodeCode, String word, List<Integer> channelIds) {
		// Returns distinct (contentId, contentType) pairs as two-element Object arrays, so a
		// material that matches in several channels appears once.
		Finder finder = Finder.create("select distinct contentId, contentType from Content where 1=1 ");
		
		// Channel ids are written into the query text as numbers joined with 'or'. A null or empty
		// list adds no channel filter.
		if(channelIds!=null && channelIds.size()>0) {
			finder.append(" and (");
			for(int i=0; i<channelIds.size(); i++) {
				Integer channelId = channelIds.get(i);
				if(i==0) {
					finder.append("channelId="+channelId);
				}else {
					finder.append(" or channelId="+channelId);
				}
			}
			finder.append(")");
		}
		
		// Only rows published to the app are searched.
		finder.append(" and appPublishStatus=2");
		
		// The word is matched anywhere in the title. Without a word, every app-published row in
		// the channels is returned.
		if(Assure.isNotNull(word)) {
			finder.append(" and title like :title");
			finder.setParam("title", "%"+word+"%");
		}
		
		finder.append(" order by appPublishTime desc");
		return find(finder);
	}
	
	/**
	 * 根据内容id查找内容（文章）
	 * @param materialid
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public Content getContentByContentIdAndContenntType(int materialid, int contentType, Integer publishStatus) {
		// Returns the newest matching row, or null when none matches.
		Finder f = Finder.create("from Content where contentId=:contentId and contentType=:contentType ");
		f.setParam("contentId", materialid);
		f.setParam("contentType", contentType);
		// publishStatus 1 requires app publication, 2 requires wap publication and 3 accepts
		// either. A null or any other value adds no publish condition.
		if(publishStatus!=null) {
			if(publishStatus==1) {
				f.append(" and appPublishStatus=2");
			}else if(publishStatus==2) {
				f.append(" and wapPublishStatus=2");
			}else if(publishStatus==3) {
				f.append(" and (appPublishStatus=2 or wapPublishStatus=2)");
			}
		}
		f.append(" order by creationTime desc");
		List<Content> contentList = find(f);
		if (contentList != null && contentList.size() > 0) {
			return contentList.get(0);
		} else {
			return null;
		}
	}
	
	/**
	 * 内容同步更新同步后的属性
	 * @param title
	 * @param subtitle
	 * @param keyWord
	 * @param tags
	 * @param originalId
	 * @param contentType
	 */
	public void updateSyncProperty(String title, String subtitle, String keyWord, String tags, int originalId, int contentType,String edit,String reporter,String author,String source) {
		// One bulk update writes the synced fields onto every Content row that shares originalId
		// and contentType, whatever its channel. Entities already loaded in the session keep their
		// previous values.
		String hql = "update Content set title=:title, subtitle=:subtitle, keyWord=:keyWord, tags=:tags,edit=:edit,reporter=:reporter,author=:author,source=:source where contentId=:contentId and contentType=:contentType";
		Query q = getSession().createQuery(hql);
		q.setParameter("title", title);
		q.setParameter("subtitle", subtitle);
		q.setParameter("keyWord", keyWord);
		q.setParameter("tags", tags);
		q.setParameter("contentId", originalId);
		q.setParameter("contentType", contentType);
		
		q.setParameter("edit", edit);
		q.setParameter("reporter", reporter);
		q.setParameter("author", author);
		q.setParameter("source", source);
		q.executeUpdate();
	}

	/**
	 * 按照推荐或置顶的最大sort获取栏目下最新的推荐或者置顶的专题文章（只取一条数据）
	 * @param channelId
	 * @param pageNo
	 * @param pageSize
	 * @param publishFlag //0：wap发布 1：app发布
	 * @param nodeCode
	 * @param recommendFlag
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public Content getTopRollTypeSpecialContentByChannelId(Integer channelId, Integer pageNo,Integer pageSize,Integer publishFlag, String nodeCode,Integer recommendFlag,Integer sortFlag) {
		// Picks a single content of type 7 and style 5 from one channel. It returns the first row
		// of the requested page under the chosen ordering, or null.
		String hql = "from Content t where ";
		// publishFlag 0 filters on wap publication and 1 on app publication. The flag is unboxed,
		// so a null flag throws NullPointerException.
		if(publishFlag==0) {
			hql = hql + " t.wapPublishStatus=2";
		}else if(publishFlag==1) {
			hql = hql + " t.appPublishStatus=2";
		}
		hql = hql + " and t.channelId="+channelId;
		hql = hql + " and t.contentType=7 and t.styleType=5 ";
		// recommendFlag 1 keeps recommended rows ordered by recommend sort. 0 keeps
		// non-recommended rows ordered by stick status, then stick sort. A null or other value
		// keeps all rows in stick order. sortFlag then adds the tie-breaker: 1 app publish time, 2
		// wap publish time, 3 sortOrder ascending, anything else creation time. All tie-breakers
		// except sortOrder are descending.
		if(recommendFlag!=null && recommendFlag==1) {
			hql = hql + " and t.recommendStatus=1 order by t.recommendSort desc";
			if(sortFlag!=null && sortFlag==1) {
				hql = hql + ", t.appPublishTime desc";
			}else if(sortFlag!=null && sortFlag==2) {
				hql = hql + ", t.wapPublishTime desc";
			}else if(sortFlag!=null && sortFlag==3) {
				hql = hql + ", t.sortOrder ";
			}else {
				hql = hql + ", t.creationTime desc";
			}
		}else if(recommendFlag!=null && recommendFlag==0) {
			hql = hql + " and t.recommendStatus=0 order by t.stickStatus desc, t.stickSort desc";
			if(sortFlag!=null && sortFlag==1) {
				hql = hql + ", t.appPublishTime desc";
			}else if(sortFlag!=null && sortFlag==2) {
				hql = hql + ", t.wapPublishTime desc";
			}else if(sortFlag!=null && sortFlag==3) {
				hql = hql + ", t.sortOrder ";
			}else {
				hql = hql + ", t.creationTime desc";
			}
		}else {
			hql = hql + " order by t.stickStatus desc, t.stickSort desc";
			if(sortFlag!=null && sortFlag==1) {
				hql = hql + ", t.appPublishTime desc";
			}else if(sortFlag!=null && sortFlag==2) {
				hql = hql + ", t.wapPublishTime desc";
			}else if(sortFlag!=null && sortFlag==3) {
				hql = hql + ", t.sortOrder ";
			}else {
				hql = hql + ", t.creationTime desc";
			}
		}
		
		
		Query q=this.getSession().createQuery(hql);
		// pageNo counts from 0 here. Example: pageNo 2 with pageSize 10 skips 20 rows and fetches
		// at most 10, of which only the first is returned.
		if(pageNo!=null && pageSize!=null) {
			q.setMaxResults(pageSize);
			q.setFirstResult(pageNo*pageSize);
		}
		List<Content> list = q.list(); 
		if(null!=list && list.size()>0) {
			return list.get(0);
		}else {
			return null;
		}
	}
	
	/**
	 * 根据关键字查询相关栏目的内容列表
	 * @param keyWord
	 * @param contentType
	 * @param limit
	 * @param contentId
	 * @param code
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List<Content> listByKeyWordAndContentType(String keyWord, Integer contentType, Integer limit, Integer contentId, String code) {
		// Finds app-published rows of one content type whose keyWord field contains any of the
		// space-separated words. It can exclude one content id and can be limited to one node
		// code.
		String hql = "from Content t where 1=1";
		String[] keyWords = null;
		if (keyWord!=null) {
			keyWords = keyWord.split(" ");
			if(keyWords!=null && keyWords.length>0) {
				String keyWordsHql="";
				for(int i=0; i<keyWords.length; i++) {
					// Blank words are skipped, but the index i still advances, so parameter names
					// can have gaps. Example: 'a  b' splits into 'a', '' and 'b' and produces
					// ':keyWords0 or ... :keyWords2'.
					if(!keyWords[i].equals("")) {
						if(keyWordsHql.equals("")) {
							keyWordsHql += " t.keyWord like :keyWords"+i;
						}else {
							keyWordsHql += " or t.keyWord like :keyWords"+i;
						}
					}
				}
				// When every word is blank, as with an empty keyWord string, an empty list is
				// returned without querying.
				if(keyWordsHql.equals("")) {
					return new ArrayList<Content>();
				}
				hql = hql + " and ("+keyWordsHql+")";
			}
		}
		if (contentId!=null) {
			hql = hql+ " and t.contentId!=:contentId";
		}
		hql = hql + " and t.contentType=:contentType";
		hql = hql + " and t.appPublishStatus=2";
		
		if(Assure.isNotNull(code)) {
			hql = hql + " and t.code=:code";
		}
		
		hql = hql + " order by t.appPublishTime desc, t.creationTime desc";
		
		Query q = this.getSession().createQuery(hql);
		// The binding loop repeats the same blank check with the same indices, so each named
		// parameter stays paired with its placeholder. A null keyWord skips both loops and adds no
		// keyword filter.
		if(keyWords!=null && keyWords.length>0) {
			for(int i=0; i<keyWords.length; i++) {
				System.out.println("keyWords"+i+" = %"+keyWords[i]+"%");
				if(!keyWords[i].equals("")) {
					q.setParameter("keyWords"+i, "%"+keyWords[i]+"%");
				}
			}
		}
		if (contentId!=null) {
			q.setParameter("contentId", contentId);
		}
		q.setParameter("contentType", contentType);
		
		if(Assure.isNotNull(code)) {
			q.setParameter("code", code);
		}
		
		// With a limit the result is the first limit rows. A null limit returns all matches.
		if(limit!=null) {
			q.setFirstResult(0);
			q.setMaxResults(limit);
		}
		
		return q.list();
	}
	
	
	/**
	 * 获取栏目的推荐或置顶按照推荐或置顶的最大sort获取栏目下最新的推荐或者置顶的非专题文章
	 * @param channelIds
	 * @param pageNo
	 * @param pageSize
	 * @param publishFlag //0：wap发布 1：app发布
	 * @param nodeCode
	 * @param recommendFlag
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List<Content> listContentsByChannelId(List<Integer> channelIds, Integer pageNo,Integer pageSize,Integer publishFlag, String nodeCode,Integer recommendFlag,Integer sortFlag) {
		// Lists published contents across a set of channels, using the same recommend and sort
		// rules as getTopRollTypeSpecialContentByChannelId. It has no type or style restriction
		// and returns the whole page.
		String hql = "from Content t where ";
		if(publishFlag==0) {
			hql = hql + " t.wapPublishStatus=2";
		}else if(publishFlag==1) {
			hql = hql + " t.appPublishStatus=2";
		}
		
		// Channel ids are inlined and joined with 'or'. A null or empty list applies no channel
		// filter.
		if(channelIds!=null && channelIds.size()>0) {
			hql = hql + " and (";
			for(int i=0; i<channelIds.size(); i++) {
				Integer channelId = channelIds.get(i);
				if(i==0) {
					hql = hql + "channelId="+channelId;
				}else {
					hql = hql + " or channelId="+channelId;
				}
			}
			hql = hql + ")";
		}
		if(recommendFlag!=null && recommendFlag==1) {
			hql = hql + " and t.recommendStatus=1 order by t.recommendSort desc";
			if(sortFlag!=null && sortFlag==1) {
				hql = hql + ", t.appPublishTime desc";
			}else if(sortFlag!=null && sortFlag==2) {
				hql = hql + ", t.wapPublishTime desc";
			}else if(sortFlag!=null && sortFlag==3) {
				hql = hql + ", t.sortOrder ";
			}else {
				hql = hql + ", t.creationTime desc";
			}
		}else if(recommendFlag!=null && recommendFlag==0) {
			hql = hql + " and t.recommendStatus=0 order by t.stickStatus desc, t.stickSort desc";
			if(sortFlag!=null && sortFlag==1) {
				hql = hql + ", t.appPublishTime desc";
			}else if(sortFlag!=null && sortFlag==2) {
				hql = hql + ", t.wapPublishTime desc";
			}else if(sortFlag!=null && sortFlag==3) {
				hql = hql + ", t.sortOrder ";
			}else {
				hql = hql + ", t.creationTime desc";
			}
		}else {
			hql = hql + " order by t.stickStatus desc, t.stickSort desc";
			if(sortFlag!=null && sortFlag==1) {
				hql = hql + ", t.appPublishTime desc";
			}else if(sortFlag!=null && sortFlag==2) {
				hql = hql + ", t.wapPublishTime desc";
			}else if(sortFlag!=null && sortFlag==3) {
				hql = hql + ", t.sortOrder ";
			}else {
				hql = hql + ", t.creationTime desc";
			}
		}
		
		Query q=this.getSession().createQuery(hql);
		if(pageNo!=null && pageSize!=null) {
			q.setMaxResults(pageSize);
			q.setFirstResult(pageNo*pageSize);
		}
		
		return q.list();
	}
	
	/**
	 * 获取查询内容总数
	 * @param channelIds
	 * @param publishFlag
	 * @param nodeCode
	 * @param recommendFlag
	 * @return
	 */
	public Integer totalContentsByChannelId(List<Integer> channelIds, Integer publishFlag, String nodeCode,Integer recommendFlag) {
		// Counts rows under the same publish, channel and recommend filters as
		// listContentsByChannelId, so the total matches that listing across its pages.
		String hql = "select count(*) from Content t where ";
		if(publishFlag==0) {
			hql = hql + "t.wapPublishStatus=2";
		}else if(publishFlag==1) {
			hql = hql + "t.appPublishStatus=2";
		}
		if(channelIds!=null && channelIds.size()>0) {
			hql = hql + " and (";
			for(int i=0; i<channelIds.size(); i++) {
				Integer channelId = channelIds.get(i);
				if(i==0) {
					hql = hql + "channelId="+channelId;
				}else {
					hql = hql + " or channelId="+channelId;
				}
			}
			hql = hql + ")";
		}
		
		if(recommendFlag!=null && recommendFlag==1) {
			hql = hql + " and t.recommendStatus=1";
		}else if(recommendFlag!=null && recommendFlag==0) {
			hql = hql + " and t.recommendStatus=0";
		}
		Query q = this.getSession().createQuery(hql);
		// count(*) comes back as a number object, which toString and parseInt turn into an
		// Integer.
		return Integer.parseInt(q.uniqueResult().toString());
	}
	/**
	 * 获取查询内容总数
	 * @param channelIds
	 * @param publishFlag
	 * @param nodeCode
	 * @param recommendFlag
	 * @return
	 */
	public Integer totalContentsByChannelId2(List<Integer> channelIds, Integer publishFlag, String nodeCode,Integer recommendFlag,Integer contentType,String startDate,String endDate) {
		// Extends the count with optional app publish day bounds and a content-type family. The
		// dates are day strings in 'yyyy-MM-dd' form.
		String hql = "select count(*) from Content t where ";
		if(publishFlag==0) {
			hql = hql + "t.wapPublishStatus=2";
		}else if(publishFlag==1) {
			hql = hql + "t.appPublishStatus=2";
		}
		if(channelIds!=null && channelIds.size()>0) {
			hql = hql + " and (";
			for(int i=0; i<channelIds.size(); i++) {
				Integer channelId = channelIds.get(i);
				if(i==0) {
					hql = hql + "channelId="+channelId;
				}else {
					hql = hql + " or channelId="+channelId;
				}
			}
			hql = hql + ")";
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Placeholders are added to the text here but bound only after createQuery, using the same
		// isNotNull tests, so each placeholder that appears gets a value.
		if(Assure.isNotNull(startDate)) {
			hql = hql+" and appPublishTime>=:startDate";
		}
		if(Assure.isNotNull(endDate)) {
			hql = hql+" and appPublishTime<=:endDate";
		}
		if(recommendFlag!=null && recommendFlag==1) {
			hql = hql + " and t.recommendStatus=1";
		}else if(recommendFlag!=null && recommendFlag==0) {
			hql = hql + " and t.recommendStatus=0";
		}
		// contentType 5 counts the family 5, 6, 9, 11, 12 and 16 together, and 7 counts only type
		// 7. Any other value, or null, counts all types.
		if(contentType!=null && contentType==5) {
			hql = hql +" and (t.contentType=5 or t.contentType=6 or t.contentType=9 or t.contentType=11 or t.contentType=12 or t.contentType=16) ";
		}else if(contentType!=null && contentType==7) {
			hql = hql + " and t.contentType=7";
		}
		Query q = this.getSession().createQuery(hql);
		// 日期参数补全为当天的起止时间
		try {
			if(Assure.isNotNull(startDate)) {
				q.setParameter("startDate", sdf.parse(startDate+" 00:00:00"));
			}
			if(Assure.isNotNull(endDate)) {
				q.setParameter("endDate", sdf.parse(endDate+" 23:59:59"));
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return Integer.parseInt(q.uniqueResult().toString());
	}
	
	/**
	 * 按照栏目内容id和档案类型查找的内容列表
	 * @param channelId
	 * @param contentId
	 * @param contentType
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public Content findContentByChannelIdAndContentIdAndContentType(Integer channelId,Integer contentId,Integer contentType) {
		// Looks up the row for one material in one channel.
		String hql="from Content t where 1=1 and t.channelId=:channelId and t.contentId=:contentId and t.contentType=:contentType";

		Query q = this.getSession().createQuery(hql);
		q.setParameter("channelId", channelId);
		q.setParameter("contentId", contentId);
		q.setParameter("contentType", contentType);
		
		// Only the first row is fetched. With no ORDER BY, the database decides which row that is
		// when several match. The result is null when none match.
		q.setFirstResult(0);
		q.setMaxResults(1);
		
		List<Content> list = q.list(); 
		if(null!=list && list.size()>0) {
			return list.get(0);
		}else {
			return null;
		}

	}

	public List<Content> listNotPublishContent() {
		// Selects rows scheduled for app publication (publish type 2) that are still unpublished
		// (status 1), whatever their scheduled time.
		Finder finder=Finder.create("from Content where appPublishType=2 and appPublishStatus=1 ");
		return find(finder);
	}
	
	public void publishContentByPublishTime(String type) {
		// Promotes scheduled rows whose publish time has arrived, using the current clock as the
		// cut-off. type 'app' or 'wap' picks the channel, and String.equals on a null type throws
		// NullPointerException.
		Date nowDate = new Date();
		String hql = "";
		
		if(type.equals("app")) {
			hql = "update Content set appPublishStatus=2 where appPublishType=2 and appPublishStatus=1 and appPublishTime<=:publishTime";
		} else if(type.equals("wap")) {
			hql = "update Content set wapPublishStatus=2 where wapPublishType=2 and wapPublishStatus=1 and wapPublishTime<=:publishTime";
		}
		
		Query q = this.getSession().createQuery(hql);
		q.setParameter("publishTime", nowDate);
		
		// The bulk update bypasses the session, so Content objects already loaded still show
		// status 1 until they are reloaded.
		q.executeUpdate();
	}
	
	/**
	 * 将定时发布时间已到的内容设为已发布，并清空会话
	 * @param type
	 * @param thisDate
	 */
	public void publishContentByPublishTime(String type,Date thisDate) {
		String hql = "";
		
		if(type.equals("app")) {
			hql = "update Content set appPublishStatus=2 where appPublishType=2 and appPublishStatus=1 and appPublishTime<=:publishTime";
		} else if(type.equals("wap")) {
			hql = "update Content set wapPublishStatus=2 where wapPublishType=2 and wapPublishStatus=1 and wapPublishTime<=:publishTime";
		}
		
		// Because the caller supplies the cut-off time, one instant can drive both
		// findUnPublishContentByPublishTime and this update so that both cover the same rows.
		Query q = this.getSession().createQuery(hql);
		q.setParameter("publishTime", thisDate);
		q.executeUpdate();
		// Clearing the session evicts every entity it holds, including unflushed changes to other
		// entities. Later reads then load the new publish status from the database.
		this.getSession().clear();
	}
	
	/**
	 * 按照定时发布时间查找所有未发布的内容
	 * @param thisDate
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List<Content> findUnPublishContentByPublishTime(String type,Date thisDate) {
		// Selects exactly the rows that publishContentByPublishTime(type, thisDate) would promote.
		// Calling this first with the same arguments lists what the update will change.
		String hql = "";
		
		if(type.equals("app")) {
			hql = "from Content where appPublishType=2 and appPublishStatus=1 and appPublishTime<=:publishTime";
		} else if(type.equals("wap")) {
			hql = "from Content where wapPublishType=2 and wapPublishStatus=1 and wapPublishTime<=:publishTime";
		}
		Query q = this.getSession().createQuery(hql);
		q.setParameter("publishTime", thisDate);
		return q.list(); 
	}
	
	@SuppressWarnings("unchecked")
	public List<Content> listContentOfDiscovery(String nodeCode , int publishType){
		// Lists node contents that sit outside any channel (channelId -1), stuck items first, then
		// by recommend sort.
		String hql = null ;
		if(publishType==2) {
			// wap已发布
			hql = "FROM Content WHERE code=:nodeCode and channelId=-1 AND wapPublishStatus=2 ORDER BY stickSort DESC , recommendSort DESC";
		} else if(publishType==1) {
			// app已发布
			hql = " FROM Content WHERE code=:nodeCode and channelId=-1 AND appPublishStatus=2 ORDER BY stickSort DESC , recommendSort DESC";
		} else {
			// Only 1 (app) and 2 (wap) are accepted. Any other value fails before a query is
			// built.
			throw new IllegalArgumentException("parmeter [ publishType] is not supported , use 1 or 2 ");
		}
		
		Query query = getSession().createQuery(hql);
		query.setParameter("nodeCode", nodeCode);
		
		return query.list();
	}
	
	/**
	 * 按发布时间倒序查询指定时间之前发布的内容列表
	 * @param channelId
	 * @param publishFlag
	 * @param publishTime
	 * @param pageNo
	 * @param pageSize
	 * @return
	 */
	public Pagination listContentsByPublishTime(Integer channelId,Integer publishFlag,Date publishTime,Integer pageNo,Integer pageSize) {
		// Lists type 9 contents in one channel that were published on the chosen channel at or
		// before publishTime, newest first.
		Finder finder=Finder.create("from Content where channelId=:channelId and contentType=9 ");
		finder.setParam("channelId", channelId);
		if(publishFlag==0) {
			finder.append(" and wapPublishStatus=2 and wapPublishTime<=:publishTime");
		}else if(publishFlag==1) {
			finder.append(" and appPublishStatus=2 and appPublishTime<=:publishTime");
		}
		finder.setParam("publishTime", publishTime);
		// publishFlag 0 uses the wap time and 1 the app time, for both the bound and the ordering.
		// The flag is unboxed, so null throws NullPointerException.
		if(publishFlag==0) {
			finder.append(" order by wapPublishTime desc");
		}else if(publishFlag==1) {
			finder.append(" order by appPublishTime desc");
		}
		return find(finder, pageNo, pageSize);
	}

	public List<Content> listContentByTime(int categoryId) {
		// Lists all contents of a category, most recent app publication first, with creation time
		// breaking ties.
		String hql = " from Content where channelId = :categoryId order by appPublishTime desc , creationTime desc ";
		Finder f = Finder.create(hql);
		f.setParam("categoryId", categoryId);
		return find(f);
	}

	public void updateContentSort(Integer contentId, Integer categoryId) {
		// Shifts every other row of the category one sort position higher. Only the row whose id
		// equals contentId is left untouched. Example: other rows at 1, 2, 3 become 2, 3, 4, which
		// leaves 1 for the excluded row.
		String hql = " update Content set sortOrder = sortOrder+1 where id != :contentId and channelId = :categoryId ";
		Query q = getSession().createQuery(hql);
		q.setParameter("categoryId", categoryId);
		q.setParameter("contentId", contentId);
		q.executeUpdate();
	}

	public int moveDownSort(Integer sort, Integer originalSort, Integer channelId) {
		// Makes room when an item moves to an earlier position: rows from sort up to, but not
		// including, originalSort shift by +1. Example: moving from 5 to 2 turns 2, 3, 4 into 3,
		// 4, 5, which leaves 2 free for the moved row. Returns the number of rows shifted.
		String hql = " update Content set sortOrder = sortOrder+1 where sortOrder >= :sort and sortOrder < :originalSort and channelId = :channelId ";
		Query q = getSession().createQuery(hql);
		q.setParameter("sort", sort);
		q.setParameter("originalSort", originalSort);
		q.setParameter("channelId", channelId);
		return q.executeUpdate();
	}

	public int moveUpSort(Integer sort, Integer originalSort, Integer channelId) {
		// Handles the mirror case, a move to a later position: rows after originalSort up to and
		// including sort shift by -1. Example: moving from 2 to 5 turns 3, 4, 5 into 2, 3, 4,
		// which leaves 5 free. Returns the number of rows shifted.
		String hql = " update Content set sortOrder = sortOrder-1 where sortOrder > :originalSort and sortOrder <= :sort and channelId = :channelId ";
		Query q = getSession().createQuery(hql);
		q.setParameter("sort", sort);
		q.setParameter("originalSort", originalSort);
		q.setParameter("channelId", channelId);
		return q.executeUpdate();
	}

	public void moveOneUpSort(Integer originalSort, Integer channelId) {
		// Closes the gap left at originalSort by moving every later row in the channel one
		// position earlier. Example: with position 3 vacated, 4, 5, 6 become 3, 4, 5.
		String hql = " update Content set sortOrder = sortOrder-1 where sortOrder > :originalSort and channelId = :channelId ";
		Query q = getSession().createQuery(hql);
		q.setParameter("originalSort", originalSort);
		q.setParameter("channelId", channelId);
		q.executeUpdate();
	}

	public int countAllContent(Integer channelId) {
		// Counts all rows in a channel regardless of status. The count object is converted through
		// its text form.
		String hql = " select count(*) from Content where channelId = :channelId";
		Query q = getSession().createQuery(hql);
		q.setParameter("channelId", channelId);
		return Integer.parseInt(q.uniqueResult().toString());
	}

	public void updateDrawRaffleIdToNull(Integer drawRaffleId) {
		// raffleIds is compared as text, so the id is turned into its decimal string. Only rows
		// whose raffleIds equals exactly that string, such as '42' for 42, are cleared.
		String hql = " update Content c set c.raffleIds=null where c.raffleIds = :drawRaffleId";
		Query q = getSession().createQuery(hql);
		q.setParameter("drawRaffleId", drawRaffleId + "");
		q.executeUpdate();
	}

	public Content getContent(Integer id) {
		// Loads by primary key through a query and returns null when the id is absent.
		String hql = "from Content  where id=:id";
		Finder finder = Finder.create(hql);
		finder.setParam("id", id);
		List<Content> list = find(finder);
		if (list.size() > 0) {
			return list.get(0);
		} else {
			return null;
		}
	}
	
	/**
	 * 后台标签管理的内容分页列表
	 * @param code
	 * @param channelid
	 * @param contenttype
	 * @param keywords
	 * @param searchTitle
	 * @param searchKeywords
	 * @param wapPublishStatus
	 * @param appPublishStatus
	 * @param startDate
	 * @param endDate
	 * @param pageNo
	 * @param pageSize
	 * @param sortType 1：按照创建时间排序 2：按照wap发布时间排序 3：按照app发布时间排序 
	 * @param sortOrder 1：降序 2：升序
	 * @return
	 */
	public Pagination statisticslistContent(
			String code,
			Integer channelid, 
			Integer contenttype,
			String keywords,
			Integer searchTitle,
			Integer searchKeywords,
			Integer wapPublishStatus,
			Integer appPublishStatus,
			String  startDate,
			String endDate,
			int pageNo, 
			int pageSize,
			int sortType, 
			int sortOrder) {
		// Paged listing with the same filters as listContent. It is ordered by recommend sort and
		// stick sort, and sortType and sortOrder choose a third key.
		Finder finder = Finder.create("from Content where 1=1 ");
		if(Assure.isNotNull(code)) {
			finder.append(" and code=:code");
			finder.setParam("code", code);
		}
		if(Assure.isNotNull(channelid) && channelid != 0) {
			finder.append(" and channelId=:channelId");
			finder.setParam("channelId", channelid);
		}
		if (Assure.isNotNull(contenttype) && contenttype != 0) {
			finder.append(" and contentType=:contentType");
			finder.setParam("contentType", contenttype);
		}
		
		if(Assure.isNotNull(keywords) && (Assure.isNotNull(searchTitle) && searchTitle==1 || 
		Assure.isNotNull(searchKeywords) && searchKeywords==1)) {
			finder.append(" and (");
			String[] keywordArr = keywords.split(" ");
			int i = 0;
			String searchTitleHql = "";
			String searchKeywordsHql = "";
			for(String keyword : keywordArr) {
				if(Assure.isNotNull(searchTitle) && searchTitle==1) {
					if(i>0) {
						searchTitleHql += " and ";
					}
					searchTitleHql += "title like :title" + i;
					finder.setParam("title" + i, "%" + keyword + "%");
				}
				if(Assure.isNotNull(searchKeywords) && searchKeywords==1) {
					if(i>0) {
						searchKeywordsHql += " and ";
					}
					searchKeywordsHql += "keyWord like :keyWord" + i;
					finder.setParam("keyWord" + i, "%" + keyword + "%");
				}
				i++;
			}
			int searchCount=0;
			if(Assure.isNotNull(searchTitle) && searchTitle == 1){
				if(searchCount>0){
					finder.append(" or ");
				}
				finder.append("(" + searchTitleHql + ")");
				searchCount++;
			}
			if(Assure.isNotNull(searchKeywords) && searchKeywords == 1){
				if(searchCount>0){
					finder.append(" or ");
				}
				finder.append("(" + searchKeywordsHql + ")");
				searchCount++;
			}
			finder.append(")");
		}
		if(Assure.isNotNull(wapPublishStatus)&&wapPublishStatus!=-1) {
			finder.append(" and wapPublishStatus=:wapPublishStatus");
			finder.setParam("wapPublishStatus", wapPublishStatus);
		}
		if(Assure.isNotNull(appPublishStatus)&&appPublishStatus!=-1) {
			finder.append(" and appPublishStatus=:appPublishStatus");
			finder.setParam("appPublishStatus", appPublishStatus);
		}
		if(Assure.isNotNull(startDate)) {
			if(sortType==3) {
				finder.append(" and appPublishTime>=:startDate");
			}else if (sortType==2) {
				finder.append(" and wapPublishTime>=:startDate");
			}else {
				finder.append(" and creationTime>=:startDate");
			}
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				finder.setParam("startDate", sdf.parse(startDate));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		if(Assure.isNotNull(endDate)) {
			if(sortType==3) {
				finder.append(" and appPublishTime<=:endDate");
			}else if (sortType==2){
				finder.append(" and wapPublishTime<=:endDate");
			}else {
				finder.append(" and creationTime<=:endDate");
			}
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				finder.setParam("endDate", sdf.parse(endDate));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// Recommend sort and stick sort always lead, highest first. The clauses below append a
		// third key, or nothing when sortOrder is neither 1 nor 2.
		finder.append(" order by recommendSort desc, stickSort desc");
		if(sortType==3) {
			if(sortOrder==1) {
				finder.append(", appPublishTime desc");
			} else if(sortOrder==2) {
				finder.append(", appPublishTime asc");
			}
		} else if(sortType==2) {
			if(sortOrder==1) {
				finder.append(", wapPublishTime desc");
			} else if(sortOrder==2) {
				finder.append(", wapPublishTime asc");
			}
		} else if(sortType==1) {
			if (sortOrder == 1) {
				finder.append(", creationTime desc");
			} else if(sortOrder == 2) {
				finder.append(", creationTime asc");
			}
		} else if (sortOrder == 1) {
			finder.append(", sortOrder desc");
		} else if(sortOrder == 2) {
			finder.append(", sortOrder asc");
		}
		return find(finder, pageNo, pageSize);
	}
	

	public Pagination listContentBycondition(String code,List<Object> channelIdsList, String keywords,
	Integer searchTitle,Integer searchKeywords, Integer wapPublishStatus, Integer appPublishStatus, 
	int pageNo, int pageSize,String quoteStartDate, String quoteEndDate, String contentTypes) {
		// Paged listing over a list of channels. Optional filters are node code, publish statuses,
		// a creation-time range, comma-separated content types and the keyword search.
		Finder finder = Finder.create("from Content where 1=1 ");
		if (Assure.isNotNull(code)) {
			finder.append(" and code=:code");
			finder.setParam("code", code);
		}
		if (Assure.isNotNull(wapPublishStatus) && wapPublishStatus != -1) {
			finder.append(" and wapPublishStatus=:wapPublishStatus");
			finder.setParam("wapPublishStatus", wapPublishStatus);
		}
		if (Assure.isNotNull(appPublishStatus) && appPublishStatus != -1) {
			finder.append(" and appPublishStatus=:appPublishStatus");
			finder.setParam("appPublishStatus", appPublishStatus);
		}
        if(Assure.isNotNull(quoteStartDate)) {
			finder.append(" and creationTime>=:quoteStartDate");
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				finder.setParam("quoteStartDate", sdf.parse(quoteStartDate));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		if(Assure.isNotNull(quoteEndDate)) {
			finder.append(" and creationTime<=:quoteEndDate");
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				finder.setParam("quoteEndDate", sdf.parse(quoteEndDate));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		if(Assure.isNotNull(contentTypes)&&!"".equals(contentTypes)) {
			List<Object> contentTypeList = new ArrayList<>();
			// c is the same list object viewed as Collection<Object>, so the ids added in the loop
			// below are what setParamList receives.
			Collection<Object> c = (Collection<Object>) contentTypeList;
			String[] str = contentTypes.split(",");
			// A single type uses equality and several types use 'in'. Example: '5,7' binds the
			// list [5, 7]. Each piece must parse as an integer, or a NumberFormatException
			// propagates.
			if(str.length==1) {
				finder.append(" and contentType=:contentType");
			    finder.setParam("contentType", Integer.parseInt(contentTypes));	
			}else {
			    for(int i=0;i<str.length;i++) {
			    	contentTypeList.add(Integer.parseInt(str[i]));	
			    }
			 	finder.append(" and contentType in(:contentType)");
			 	finder.setParamList("contentType",c);
			}
		}
		// channelIdsList must not be null. One id is cast to Integer and matched with equality;
		// more ids use an 'in' list.
		if(channelIdsList.size() == 1) {
			finder.append(" and channelId =:channelId ");
			finder.setParam("channelId", (Integer) channelIdsList.get(0));
		}else {
			Collection<Object> c = (Collection<Object>) channelIdsList;
			finder.append(" and channelId in(:channelIds)");
		 	finder.setParamList("channelIds",c);
		}
		if(Assure.isNotNull(keywords) && (Assure.isNotNull(searchTitle) && searchTitle==1 || 
		Assure.isNotNull(searchKeywords) && searchKeywords==1)) {
			finder.append(" and (");
			String[] keywordArr = keywords.split(" ");
			int i = 0;
			String searchTitleHql = "";
			String searchKeywordsHql = "";
			for(String keyword : keywordArr) {
				if(Assure.isNotNull(searchTitle) && searchTitle==1) {
					if(i>0) {
						searchTitleHql += " and ";
					}
					searchTitleHql += "title like :title" + i;
					finder.setParam("title" + i, "%" + keyword + "%");
				}
				if(Assure.isNotNull(searchKeywords) && searchKeywords==1) {
					if(i>0) {
						searchKeywordsHql += " and ";
					}
					searchKeywordsHql += "keyWord like :keyWord" + i;
					finder.setParam("keyWord" + i, "%" + keyword + "%");
				}
				i++;
			}
			int searchCount=0;
			if(Assure.isNotNull(searchTitle) && searchTitle == 1){
				if(searchCount>0){
					finder.append(" or ");
				}
				finder.append("(" + searchTitleHql + ")");
				searchCount++;
			}
			if(Assure.isNotNull(searchKeywords) && searchKeywords == 1){
				if(searchCount>0){
					finder.append(" or ");
				}
				finder.append("(" + searchKeywordsHql + ")");
				searchCount++;
			}
			finder.append(")");
		}
		// Orders by recommend sort, then stick sort, then newest creation.
		finder.append(" order by recommendSort desc, stickSort desc,creationTime desc ");
		return find(finder, pageNo, pageSize);
	}
	
	
	/**
	 * 按照内容id和档案类型和发布状态查找的内容列表
	 * @param contentId
	 * @param contentType
	 * @param appPublishStatus
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public Content findByContentIdAndContentTypeAndPublish(Integer contentId,Integer contentType,Integer appPublishStatus) {
		// Returns one row for the material with the given app publish status, or null. Without
		// ORDER BY, the database chooses the row when several match.
		String hql = "from Content t where 1=1 and t.appPublishStatus=:appPublishStatus and t.contentId=:contentId and t.contentType=:contentType";
		Query q = this.getSession().createQuery(hql);
		q.setParameter("appPublishStatus", appPublishStatus);
		q.setParameter("contentId", contentId);
		q.setParameter("contentType", contentType);
		
		q.setFirstResult(0);
		q.setMaxResults(1);
		List<Content> list = q.list(); 
		if(null != list && list.size()>0) {
			return list.get(0);
		}else {
			return null;
		}
	}
	
	
	@SuppressWarnings("unchecked")
	public List<Content> findContentByContentIdAndContentType(Integer contentId,Integer contentType) {
		String hql = "from Content t where 1=1 and t.contentId=:contentId and t.contentType=:contentType";
		Query q = this.getSession().createQuery(hql);
		q.setParameter("contentId", contentId);
		q.setParameter("contentType", contentType);
		
		q.setFirstResult(0);
		// The limit makes the returned list hold at most one row.
		q.setMaxResults(1);
		return q.list(); 
	}
	
	
	
	public Integer totalCountByChannelId(Integer channelId, Integer appPublishStatus, Date startDate) {
		// Counts a channel's rows with the given app status that were published at or after
		// startDate. findNewContentsByChannelIdAndDays returns those same rows.
		String hql = "select count(*) from Content t where 1=1 and t.channelId=:channelId and t.appPublishStatus=:appPublishStatus and t.appPublishTime>=:startDate";
		
		Query q = this.getSession().createQuery(hql);
		q.setParameter("channelId", channelId);
		q.setParameter("appPublishStatus", appPublishStatus);
		q.setParameter("startDate", startDate);
		return Integer.parseInt(q.uniqueResult().toString());
	}
	
	@SuppressWarnings("unchecked")
	public List<Content> findNewContentsByChannelIdAndDays(Integer channelId, Integer appPublishFlag, Date startDate) {
		// Uses the same filter as totalCountByChannelId and returns the rows themselves, in
		// database order.
		String hql = "from Content t where 1=1 and t.channelId=:channelId and t.appPublishStatus=:appPublishStatus and t.appPublishTime>=:startDate";
		
		Query q = this.getSession().createQuery(hql);
		q.setParameter("channelId", channelId);
		q.setParameter("appPublishStatus", appPublishFlag);
		q.setParameter("startDate", startDate);
		return q.list();
	}
	
	@SuppressWarnings("unchecked")
	public List<Content> findListContributionsByTime(Integer contentType, Integer appPublishStatus, String startTime, String endTime) {
		// Both times are required in 'yyyy-MM-dd HH:mm:ss' form, and the range includes both ends.
		// A malformed time raises IllegalArgumentException.
		String hql = "from Content t where 1=1 and t.contentType=:contentType and t.appPublishStatus=:appPublishStatus and t.appPublishTime>=:startTime and t.appPublishTime<=:endTime";
		
		Query q = this.getSession().createQuery(hql);
		q.setParameter("contentType", contentType);
		q.setParameter("appPublishStatus", appPublishStatus);
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			q.setParameter("startTime", sdf.parse(startTime));
			q.setParameter("endTime", sdf.parse(endTime));
		} catch (ParseException e) {
			throw new IllegalArgumentException(e);
		}
		
		return q.list();
	}
	
	@SuppressWarnings("unchecked")
	public List<Content> findListByStickStatus(Integer contentType, Integer appPublishStatus, Integer stickStatus) {
		// Returns rows of one type and app status with the given stick status, highest stick sort
		// first.
		String hql = "from Content t where 1=1 and t.contentType=:contentType and t.appPublishStatus=:appPublishStatus and t.stickStatus=:stickStatus order by stickSort desc";
		
		Query q = this.getSession().createQuery(hql);
		q.setParameter("contentType", contentType);
		q.setParameter("appPublishStatus", appPublishStatus);
		q.setParameter("stickStatus", stickStatus);
		return q.list();
	}
	
	/**
	 * 获取是否将栏目的内容推荐出来
	 */
	@SuppressWarnings("unchecked")
	public List<Content> getGlobalRecommendation(Integer contentType, String keywords, List<Integer> channelIds, Integer pageNo,Integer pageSize,Integer publishFlag, String nodeCode,Integer recommendFlag,Integer sortFlag) {
		// Lists one node's contents for the recommendation view. It can narrow by channels, a
		// content type and a title phrase, and it applies the recommend and sort rules shared by
		// the channel listings above.
		String hql = "from Content t where t.code=:nodeCode";
		System.out.println("channelIds="+channelIds);
		if(channelIds!=null && channelIds.size()>0) {
			hql = hql + " and (";
			for(int i=0; i<channelIds.size(); i++) {
				Integer channelId = channelIds.get(i);
				if(i==0) {
					hql = hql + "channelId="+channelId;
				}else {
					hql = hql + " or channelId="+channelId;
				}
			}
			hql = hql + ")";
		}
		
		// A null or 0 content type falls back to the family 5, 6, 7, 9, 11, 12 and 16. A given
		// type is inlined into the text.
		if (Assure.isNotNull(contentType) && contentType != 0) {
			hql = hql + " and contentType="+contentType;
		}else {
			hql = hql + " and (contentType=5 or contentType=6 or contentType=7 or contentType=9 or contentType=11 or contentType=12 or contentType=16) ";
		}
		
		// The keywords string is matched as one phrase anywhere in the title; it is not split into
		// words.
		if (Assure.isNotNull(keywords)) {
			hql = hql + " and title like :keywords ";
		}
		
		if(publishFlag==0) {
			hql = hql + " and t.wapPublishStatus=2";
		}else if(publishFlag==1) {
			hql = hql + " and t.appPublishStatus=2";
		}
		
		
		if(recommendFlag!=null && recommendFlag==1) {
			if (Assure.isNotNull(keywords)) {
				// With keywords, grouping by contentId and contentType folds the rows of one
				// material in several channels into one result row. GROUP BY must precede ORDER
				// BY, which is why both are appended in the same fragment.
				hql = hql + " and t.recommendStatus=1 group by contentId,contentType  order by t.recommendSort desc";
			}else {
				hql = hql + " and t.recommendStatus=1 order by t.recommendSort desc";
			}
			
			if(sortFlag!=null && sortFlag==1) {
				hql = hql + ", t.appPublishTime desc";
			}else if(sortFlag!=null && sortFlag==2) {
				hql = hql + ", t.wapPublishTime desc";
			}else if(sortFlag!=null && sortFlag==3) {
				hql = hql + ", t.sortOrder ";
			}else {
				hql = hql + ", t.creationTime desc";
			}
		}else if(recommendFlag!=null && recommendFlag==0) {
			if (Assure.isNotNull(keywords)) {
				hql = hql + " and t.recommendStatus=0 group by contentId,contentType  order by t.stickStatus desc, t.stickSort desc";
			}else {
				hql = hql + " and t.recommendStatus=0 order by t.stickStatus desc, t.stickSort desc";
			}
			if(sortFlag!=null && sortFlag==1) {
				hql = hql + ", t.appPublishTime desc";
			}else if(sortFlag!=null && sortFlag==2) {
				hql = hql + ", t.wapPublishTime desc";
			}else if(sortFlag!=null && sortFlag==3) {
				hql = hql + ", t.sortOrder ";
			}else {
				hql = hql + ", t.creationTime desc";
			}
		}else {
			if (Assure.isNotNull(keywords)) {
				hql = hql + " group by contentId,contentType ";
			}
			hql = hql + " order by t.stickStatus desc, t.stickSort desc";
			if(sortFlag!=null && sortFlag==1) {
				hql = hql + ", t.appPublishTime desc";
			}else if(sortFlag!=null && sortFlag==2) {
				hql = hql + ", t.wapPublishTime desc";
			}else if(sortFlag!=null && sortFlag==3) {
				hql = hql + ", t.sortOrder ";
			}else {
				hql = hql + ", t.creationTime desc";
			}
		}
		System.out.println(hql);
		Query q = this.getSession().createQuery(hql);
		// The node code is always bound, because the query always starts with t.code=:nodeCode.
		q.setParameter("nodeCode", nodeCode);
		if (Assure.isNotNull(keywords)) {
			q.setParameter("keywords", "%"+keywords+"%");
		}
		// pageNo starts at 0, so the offset is pageNo*pageSize.
		if(pageNo!=null && pageSize!=null) {
			q.setMaxResults(pageSize);
			q.setFirstResult(pageNo*pageSize);
		}
		
		return q.list();
	}
	
	/**
	 * 关联中推荐初始化页面
	 * @param beginDate
	 * @param contentType
	 * @param keywords
	 * @param channelIds
	 * @param pageNo
	 * @param pageSize
	 * @param publishFlag
	 * @param nodeCode
	 * @param recommendFlag
	 * @param sortFlag
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List<Content> getGlobalRecommendationInit(String beginDate,Integer contentType, String keywords, List<Integer> channelIds, Integer pageNo,Integer pageSize,Integer publishFlag, String nodeCode,Integer recommendFlag,Integer sortFlag) {
		// Works like getGlobalRecommendation with an extra lower bound on creation time, taken
		// from beginDate.
		String hql = "from Content t where t.code=:nodeCode";
		System.out.println("channelIds="+channelIds);
		if(channelIds!=null && channelIds.size()>0) {
			hql = hql + " and (";
			for(int i=0; i<channelIds.size(); i++) {
				Integer channelId = channelIds.get(i);
				if(i==0) {
					hql = hql + "channelId="+channelId;
				}else {
					hql = hql + " or channelId="+channelId;
				}
			}
			hql = hql + ")";
		}
		// The creation-time bound is always present, so beginDate is required.
		hql = hql + " and creationTime>=:lastYearTime";
		
		if (Assure.isNotNull(contentType) && contentType != 0) {
			hql = hql + " and contentType="+contentType;
		}else {
			hql = hql + " and (contentType=5 or contentType=6 or contentType=7 or contentType=9 or contentType=11 or contentType=12 or contentType=16) ";
		}
		
		if (Assure.isNotNull(keywords)) {
			hql = hql + " and title like :keywords ";
		}
		
		if(publishFlag==0) {
			hql = hql + " and t.wapPublishStatus=2";
		}else if(publishFlag==1) {
			hql = hql + " and t.appPublishStatus=2";
		}
		
		if(recommendFlag!=null && recommendFlag==1) {
			if (Assure.isNotNull(keywords)) {
				hql = hql + " and t.recommendStatus=1 group by contentId,contentType  order by t.recommendSort desc";
			}else {
				hql = hql + " and t.recommendStatus=1 order by t.recommendSort desc";
			}
			
			if(sortFlag!=null && sortFlag==1) {
				hql = hql + ", t.appPublishTime desc";
			}else if(sortFlag!=null && sortFlag==2) {
				hql = hql + ", t.wapPublishTime desc";
			}else if(sortFlag!=null && sortFlag==3) {
				hql = hql + ", t.sortOrder ";
			}else {
				hql = hql + ", t.creationTime desc";
			}
		}else if(recommendFlag!=null && recommendFlag==0) {
			if (Assure.isNotNull(keywords)) {
				hql = hql + " and t.recommendStatus=0 group by contentId,contentType  order by t.stickStatus desc, t.stickSort desc";
			}else {
				hql = hql + " and t.recommendStatus=0 order by t.stickStatus desc, t.stickSort desc";
			}
			if(sortFlag!=null && sortFlag==1) {
				hql = hql + ", t.appPublishTime desc";
			}else if(sortFlag!=null && sortFlag==2) {
				hql = hql + ", t.wapPublishTime desc";
			}else if(sortFlag!=null && sortFlag==3) {
				hql = hql + ", t.sortOrder ";
			}else {
				hql = hql + ", t.creationTime desc";
			}
		}else {
			if (Assure.isNotNull(keywords)) {
				hql = hql + " group by contentId,contentType ";
			}
			hql = hql + " order by t.stickStatus desc, t.stickSort desc";
			if(sortFlag!=null && sortFlag==1) {
				hql = hql + ", t.appPublishTime desc";
			}else if(sortFlag!=null && sortFlag==2) {
				hql = hql + ", t.wapPublishTime desc";
			}else if(sortFlag!=null && sortFlag==3) {
				hql = hql + ", t.sortOrder ";
			}else {
				hql = hql + ", t.creationTime desc";
			}
		}
		System.out.println(hql);
		Query q = this.getSession().createQuery(hql);
		q.setParameter("nodeCode", nodeCode);
		if (Assure.isNotNull(keywords)) {
			q.setParameter("keywords", "%"+keywords+"%");
		}
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			// beginDate must be a full 'yyyy-MM-dd HH:mm:ss' timestamp. A malformed value raises
			// IllegalArgumentException.
			q.setParameter("lastYearTime", sdf.parse(beginDate));
		} catch (ParseException e) {
			throw new IllegalArgumentException(e);
		}
		
		if(pageNo!=null && pageSize!=null) {
			q.setMaxResults(pageSize);
			q.setFirstResult(pageNo*pageSize);
		}
		
		return q.list();
	}
	
	/**
	 * 获取符合条件的查询内容总数
	 * @param channelIds
	 * @param publishFlag
	 * @param nodeCode
	 * @param recommendFlag
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public Integer totalGlobalRecommendation(Integer contentType, String keywords, List<Integer> channelIds,Integer publishFlag, String nodeCode,Integer recommendFlag) {
		// Counts what getGlobalRecommendation would list, using the same node, channel, type,
		// publish, recommend and title filters.
		String hql = "select count(*) from Content t where t.code=:nodeCode";
		if(channelIds!=null && channelIds.size()>0) {
			hql = hql + " and (";
			for(int i=0; i<channelIds.size(); i++) {
				Integer channelId = channelIds.get(i);
				if(i==0) {
					hql = hql + "channelId="+channelId;
				}else {
					hql = hql + " or channelId="+channelId;
				}
			}
			hql = hql + ")";
		}
		
		if (Assure.isNotNull(contentType) && contentType != 0) {
			hql = hql + " and contentType="+contentType;
		}else {
			hql = hql + " and (contentType=5 or contentType=6 or contentType=7 or contentType=9 or contentType=11 or contentType=12 or contentType=16) ";
		}
		
		if(publishFlag==0) {
			hql = hql + " and t.wapPublishStatus=2";
		}else if(publishFlag==1) {
			hql = hql + " and t.appPublishStatus=2";
		}
		
		if(recommendFlag!=null && recommendFlag==1) {
			hql = hql + " and t.recommendStatus=1";
		}else if(recommendFlag!=null && recommendFlag==0) {
			hql = hql + " and t.recommendStatus=0";
		}
		
		// This grouping mirrors the keyword grouping in getGlobalRecommendation, so the count and
		// the listing treat a material in several channels alike.
		if (Assure.isNotNull(keywords)) {
			hql = hql + " and title like :keywords ";
			hql = hql + " group by contentId,contentType ";
		}
		
		Query q = this.getSession().createQuery(hql);
		q.setParameter("nodeCode", nodeCode);
		if (Assure.isNotNull(keywords)) {
			q.setParameter("keywords", "%"+keywords+"%");
		}
		
		// count(*) comes back as Long. With no result row the total stays 0. With keywords there
		// is one row per content group, so the rows are counted.
		List<Long> list = q.list();
		Integer total = 0;
		if(list!=null && list.size()>0) {
			total = Assure.isNotNull(keywords) ? list.size() : list.get(0).intValue();
		}
		
		return total;
	}
	
	/**
	 * 获取符合条件的查询内容总数
	 * @param channelIds
	 * @param publishFlag
	 * @param nodeCode
	 * @param recommendFlag
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public Integer totalGlobalRecommendationInit(String beginDate,Integer contentType, String keywords, List<Integer> channelIds,Integer publishFlag, String nodeCode,Integer recommendFlag) {
		// Counts what getGlobalRecommendationInit would list. The creation-time bound is always
		// applied.
		String hql = "select count(*) from Content t where t.code=:nodeCode";
		if(channelIds!=null && channelIds.size()>0) {
			hql = hql + " and (";
			for(int i=0; i<channelIds.size(); i++) {
				Integer channelId = channelIds.get(i);
				if(i==0) {
					hql = hql + "channelId="+channelId;
				}else {
					hql = hql + " or channelId="+channelId;
				}
			}
			hql = hql + ")";
		}
		hql = hql + " and creationTime>=:lastYearTime";
		
		if (Assure.isNotNull(contentType) && contentType != 0) {
			hql = hql + " and contentType="+contentType;
		}else {
			hql = hql + " and (contentType=5 or contentType=6 or contentType=7 or contentType=9 or contentType=11 or contentType=12 or contentType=16) ";
		}
		
		if(publishFlag==0) {
			hql = hql + " and t.wapPublishStatus=2";
		}else if(publishFlag==1) {
			hql = hql + " and t.appPublishStatus=2";
		}
		
		if(recommendFlag!=null && recommendFlag==1) {
			hql = hql + " and t.recommendStatus=1";
		}else if(recommendFlag!=null && recommendFlag==0) {
			hql = hql + " and t.recommendStatus=0";
		}
		
		if (Assure.isNotNull(keywords)) {
			hql = hql + " and title like :keywords ";
			hql = hql + " group by contentId,contentType ";
		}
		
		Query q = this.getSession().createQuery(hql);
		q.setParameter("nodeCode", nodeCode);
		if (Assure.isNotNull(keywords)) {
			q.setParameter("keywords", "%"+keywords+"%");
		}
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			q.setParameter("lastYearTime", sdf.parse(beginDate));
		} catch (ParseException e) {
			throw new IllegalArgumentException(e);
		}
		
		// The total is computed as in totalGlobalRecommendation: the number of groups with
		// keywords, the single count otherwise, and 0 when no row comes back.
		List<Long> list = q.list();
		Integer total = 0;
		if(list!=null && list.size()>0) {
			total = Assure.isNotNull(keywords) ? list.size() : list.get(0).intValue();
		}
		
		return total;
	}
	
	@SuppressWarnings("unchecked")
	public List<Content> selectContentLstByContentIdAndConentTypeAndCode(Integer contentId, Integer contentType, Integer columnId, String code, Integer appPublishStatus) {
		// Returns rows of one material under a node. appPublishStatus and columnId narrow the
		// result only when they are non-null and non-zero, and columnId is matched against
		// channelId.
		String hql="from Content t where 1=1 and t.contentId=:contentId and t.contentType=:contentType and t.code=:code";
		if(Assure.isNotNull(appPublishStatus) && appPublishStatus!=0) {
			hql = hql + " and t.appPublishStatus=:appPublishStatus";
		}
		if(Assure.isNotNull(columnId) && columnId!=0) {
			hql = hql + " and t.channelId =:channelId";
		}
		
		Query q = this.getSession().createQuery(hql);
		q.setParameter("contentId", contentId);
		q.setParameter("contentType", contentType);
		q.setParameter("code", code);
		if(Assure.isNotNull(appPublishStatus) && appPublishStatus!=0) {
			q.setParameter("appPublishStatus", appPublishStatus);
		}
		if(Assure.isNotNull(columnId) && columnId!=0) {
			q.setParameter("channelId", columnId);
		}
		return q.list(); 
	}
	
	@SuppressWarnings("unchecked")
	public Content selectContentLstByContentIdAndConentTypeAndCodeAndChannelId(Integer contentId, Integer contentType, String code, Integer appPublishStatus,Integer channelId) {
		// All five values are required filters. Returns the first matching row or null, with no
		// defined order among several matches.
		String hql="from Content t where 1=1 and t.contentId=:contentId and t.contentType=:contentType and t.code=:code and t.appPublishStatus=:appPublishStatus and channelId=:channelId";

		Query q = this.getSession().createQuery(hql);
		q.setParameter("contentId", contentId);
		q.setParameter("contentType", contentType);
		q.setParameter("code", code);
		q.setParameter("appPublishStatus", appPublishStatus);
		q.setParameter("channelId", channelId);
		List<Content> list=q.list();
		if(null != list && list.size()>0) {
			return list.get(0);
		}else {
			return null;
		}
	}
	
	/**
	 * 指定已推荐列表
	 * @param code
	 * @param channelid
	 * @param keywords
	 * @param searchTitle
	 * @param searchKeywords
	 * @param wapPublishStatus
	 * @param appPublishStatus
	 * @param startDate
	 * @param endDate
	 * @param pageNo
	 * @param pageSize
	 * @param sortType 1：按照创建时间排序 2：按照wap发布时间排序 3：按照app发布时间排序 
	 * @param sortOrder 1：降序 2：升序
	 * @param contenttype
	 * @return
	 */
	public Pagination recommendList(
			String code,
			Integer channelid,
			String keywords,
			Integer searchTitle,
			Integer searchKeywords,
			Integer wapPublishStatus,
			Integer appPublishStatus,
			String startDate,
			String endDate,
			int pageNo, 
			int pageSize,
			int sortType,
			int sortOrder,
			Integer contenttype) {
		// Paged listing for choosing recommendations. It works like listContent, except that
		// without a content type it defaults to the family 5, 6, 7, 9, 11, 12 and 16, and its
		// ordering depends on sortType and sortOrder.
		Finder finder = Finder.create("from Content where 1=1 ");
		if(Assure.isNotNull(code)) {
			finder.append(" and code=:code");
			finder.setParam("code", code);
		}
		System.out.println(channelid);
		if (Assure.isNotNull(channelid) && channelid != 0) {
			finder.append(" and channelId=:channelId");
			finder.setParam("channelId", channelid);
		}
		// A given non-zero type is matched exactly. Otherwise the whole family applies.
		if (Assure.isNotNull(contenttype)&&contenttype!=0 ) {
				finder.append(" and contentType=:contentType");
				finder.setParam("contentType", contenttype);
		}else {
		finder.append(" and (contentType=5 or contentType=6 or contentType=7 or contentType=9 or contentType=11 or contentType=12 or contentType=16) ");
		}
		if(Assure.isNotNull(keywords) && (Assure.isNotNull(searchTitle) && searchTitle==1 || 
		Assure.isNotNull(searchKeywords) && searchKeywords==1)) {
			finder.append(" and (");
			String[] keywordArr = keywords.split(" ");
			int i=0;
			String searchTitleHql = "";
			String searchKeywordsHql = "";
			for(String keyword : keywordArr) {
				if(Assure.isNotNull(searchTitle) && searchTitle==1) {
					if(i>0) {
						searchTitleHql += " and ";
					}
					searchTitleHql += "title like :title"+i;
					finder.setParam("title"+i, "%"+keyword+"%");
				}
				if(Assure.isNotNull(searchKeywords) && searchKeywords==1) {
					if(i>0) {
						searchKeywordsHql += " and ";
					}
					searchKeywordsHql += "keyWord like :keyWord"+i;
					finder.setParam("keyWord"+i, "%"+keyword+"%");
				}
				i++;
			}
			int searchCount=0;
			if(Assure.isNotNull(searchTitle) && searchTitle==1) {
				if(searchCount>0) {
					finder.append(" or ");
				}
				finder.append("("+searchTitleHql+")");
				searchCount++;
			}
			if(Assure.isNotNull(searchKeywords) && searchKeywords==1) {
				if(searchCount>0) {
					finder.append(" or ");
				}
				finder.append("("+searchKeywordsHql+")");
				searchCount++;
			}
			finder.append(")");
		}
		if(Assure.isNotNull(wapPublishStatus) && wapPublishStatus != -1) {
			finder.append(" and wapPublishStatus=:wapPublishStatus");
			finder.setParam("wapPublishStatus", wapPublishStatus);
		}
		if(Assure.isNotNull(appPublishStatus) && appPublishStatus != -1) {
			finder.append(" and appPublishStatus=:appPublishStatus");
			finder.setParam("appPublishStatus", appPublishStatus);
		}
		if(Assure.isNotNull(startDate)) {
			if(sortType==3) {
				finder.append(" and appPublishTime>=:startDate");
			}else if (sortType==2){
				finder.append(" and wapPublishTime>=:startDate");
			}else {
				finder.append(" and creationTime>=:startDate");
			}
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				finder.setParam("startDate", sdf.parse(startDate));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		if(Assure.isNotNull(endDate)) {
			if(sortType==3) {
				finder.append(" and appPublishTime<=:endDate");
			}else if (sortType==2){
				finder.append(" and wapPublishTime<=:endDate");
			}else {
				finder.append(" and creationTime<=:endDate");
			}
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				finder.setParam("endDate", sdf.parse(endDate));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// sortType 4 leads with newest app publication, then creation time. Every other value
		// leads with recommend sort, then stick sort.
		if(sortType==4) {
			finder.append(" order by appPublishTime desc, creationTime desc ");
		}else{
			finder.append(" order by recommendSort desc, stickSort desc");
			
		}
		if(sortType==3) {
			if(sortOrder==1) {
				finder.append(", appPublishTime desc");
			} else if(sortOrder==2) {
				finder.append(", appPublishTime asc");
			}
		} else if(sortType==2) {
			if(sortOrder==1) {
				finder.append(", wapPublishTime desc");
			} else if(sortOrder==2) {
				finder.append(", wapPublishTime asc");
			}
		} else if(sortType==1) {
			if(sortOrder==1) {
				finder.append(", creationTime desc");
			} else if(sortOrder==2) {
				finder.append(", creationTime asc");
			}
		} else {
			// sortType 4 and any value outside 1 to 3 land here. Example: sortType 4 with
			// sortOrder 1 produces 'appPublishTime desc, creationTime desc , sortOrder desc'.
			// sortType 4 also makes the date range above use creation time.
			if(sortOrder==1) {
				finder.append(", sortOrder desc");
			} else if(sortOrder==2) {
				finder.append(", sortOrder asc");
			}
		}

		return find(finder, pageNo, pageSize);
	}
	
	
	@SuppressWarnings("unchecked")
	public List<Content> selectContentLstByChannelIdAndCode(Integer channelId, String code, Integer appPublishStatus) {
		// Returns published rows of one channel and node, limited to the types 5, 6, 7, 9, 1, 11
		// and 16, which are bound as one parameter list.
		String hql="from Content t where 1=1 and t.channelId=:channelId and t.code=:code and t.appPublishStatus=:appPublishStatus and t.contentType in (:contentTypes)";
		
		Query q = this.getSession().createQuery(hql);
		q.setParameter("channelId", channelId);
		q.setParameter("code", code);
		q.setParameter("appPublishStatus", appPublishStatus);
		Integer[] types = new Integer[]{5,6,7,9,1,11,16};
		q.setParameterList("contentTypes", types);
		return q.list(); 
	}
	
	/**
	 * 后台内容管理的内容分页列表
	 * @param code
	 * @param channelid
	 * @param keywords
	 * @param searchTitle
	 * @param searchKeywords
	 * @param wapPublishStatus
	 * @param appPublishStatus
	 * @param startDate
	 * @param endDate
	 * @param pageNo
	 * @param pageSize
	 * @param sortType 1：按照创建时间排序 2：按照wap发布时间排序 3：按照app发布时间排序 
	 * @param sortOrder 1：降序 2：升序
	 * @param contenttype
	 * @return
	 */
	public Pagination listContentByCms(
			String code,
			Integer channelid,
			String keywords,
			Integer searchTitle,
			Integer searchKeywords,
			Integer wapPublishStatus,
			Integer appPublishStatus,
			String startDate,
			String endDate,
			int pageNo, 
			int pageSize,
			int sortType,
			int sortOrder,
			Integer contenttype) {
		// Paged listing for content management, with listContent's filters, a grouped content-type
		// filter and an ordering driven by sortType.
		Finder finder = Finder.create("from Content where 1=1 ");
		if(Assure.isNotNull(code)) {
			finder.append(" and code=:code");
			finder.setParam("code", code);
		}
		if (Assure.isNotNull(channelid) && channelid != 0) {
			finder.append(" and channelId=:channelId");
			finder.setParam("channelId", channelid);
		}
		// contenttype 5 selects the family 5, 6, 9, 11, 12 and 16, and 7 selects only type 7. Any
		// other non-zero value adds no type filter.
		if (Assure.isNotNull(contenttype) && contenttype != 0) {
			if(contenttype!=null && contenttype==5) {
				finder.append(" and (contentType=5 or contentType=6 or contentType=9 or contentType=11 or contentType=12 or contentType=16) ");
			}else if(contenttype!=null && contenttype==7){
				finder.append(" and contentType=7");
			}
		}
		if(Assure.isNotNull(keywords) && (Assure.isNotNull(searchTitle) && searchTitle==1 || 
		Assure.isNotNull(searchKeywords) && searchKeywords==1)) {
			finder.append(" and (");
			String[] keywordArr = keywords.split(" ");
			int i=0;
			String searchTitleHql = "";
			String searchKeywordsHql = "";
			for(String keyword : keywordArr) {
				if(Assure.isNotNull(searchTitle) && searchTitle==1) {
					if(i>0) {
						searchTitleHql += " and ";
					}
					searchTitleHql += "title like :title"+i;
					finder.setParam("title"+i, "%"+keyword+"%");
				}
				if(Assure.isNotNull(searchKeywords) && searchKeywords==1) {
					if(i>0) {
						searchKeywordsHql += " and ";
					}
					searchKeywordsHql += "keyWord like :keyWord"+i;
					finder.setParam("keyWord"+i, "%"+keyword+"%");
				}
				i++;
			}
			int searchCount=0;
			if(Assure.isNotNull(searchTitle) && searchTitle==1) {
				if(searchCount>0) {
					finder.append(" or ");
				}
				finder.append("("+searchTitleHql+")");
				searchCount++;
			}
			if(Assure.isNotNull(searchKeywords) && searchKeywords==1) {
				if(searchCount>0) {
					finder.append(" or ");
				}
				finder.append("("+searchKeywordsHql+")");
				searchCount++;
			}
			finder.append(")");
		}
		if(Assure.isNotNull(wapPublishStatus) && wapPublishStatus != -1) {
			finder.append(" and wapPublishStatus=:wapPublishStatus");
			finder.setParam("wapPublishStatus", wapPublishStatus);
		}
		if(Assure.isNotNull(appPublishStatus) && appPublishStatus != -1) {
			finder.append(" and appPublishStatus=:appPublishStatus");
			finder.setParam("appPublishStatus", appPublishStatus);
		}
		if(Assure.isNotNull(startDate)) {
			if(sortType==3) {
				finder.append(" and appPublishTime>=:startDate");
			}else if (sortType==2){
				finder.append(" and wapPublishTime>=:startDate");
			}else {
				finder.append(" and creationTime>=:startDate");
			}
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				finder.setParam("startDate", sdf.parse(startDate));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		if(Assure.isNotNull(endDate)) {
			if(sortType==3) {
				finder.append(" and appPublishTime<=:endDate");
			}else if (sortType==2){
				finder.append(" and wapPublishTime<=:endDate");
			}else {
				finder.append(" and creationTime<=:endDate");
			}
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				finder.setParam("endDate", sdf.parse(endDate));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// sortType 5 opens a bare 'order by ', so the branch below must supply the first key
		// without a leading comma. sortType 4 orders by newest app publication, then creation.
		// Other values lead with recommend sort, then stick sort.
		if(sortType==5) {
			finder.append(" order by ");
		}else if(sortType==4){
			finder.append(" order by appPublishTime desc, creationTime desc ");
		}else{
			finder.append(" order by recommendSort desc, stickSort desc");
			
		}
		
		if(sortType==3) {
			if(sortOrder==1) {
				finder.append(", appPublishTime desc");
			} else if(sortOrder==2) {
				finder.append(", appPublishTime asc");
			}
		} else if(sortType==2) {
			if(sortOrder==1) {
				finder.append(", wapPublishTime desc");
			} else if(sortOrder==2) {
				finder.append(", wapPublishTime asc");
			}
		} else if(sortType==1) {
			if(sortOrder==1) {
				finder.append(", creationTime desc");
			} else if(sortOrder==2) {
				finder.append(", creationTime asc");
			}
		} else if(sortType == 5) {
			if(sortOrder==1) {
				finder.append(" sortOrder desc");
			} else if(sortOrder==2) {
				finder.append(" sortOrder asc");
			}
		} else {
			// sortType 4 and any value outside 1 to 5 append sortOrder as an extra key after the
			// leading ones.
			if(sortOrder==1) {
				finder.append(", sortOrder desc");
			} else if(sortOrder==2) {
				finder.append(", sortOrder asc");
			}
		}

		return find(finder, pageNo, pageSize);
	}

	/**
	 * Returns type 7 content rows whose material is a Special with special type 2 and
	 * classification id 2, within one fixed node code. The creation-time range is optional.
	 */
	public List<Content> selectContentSpecialClassify2(String startDate, String endDate) {
		String hql="from Content t,Special s where t.contentType=7 and t.contentId = s.id and s.specialType =2 and s.specialClassify.id =2 and t.code='ecdc5307-888e-4322-8817-f04bd81a7e82' ";
		if(Assure.isNotNull(startDate)) {
			hql=hql+" and t.creationTime>=:startDate";
		}
		if(Assure.isNotNull(endDate)) {
			hql=hql+" and t.creationTime<=:endDate";
		}
		Query q = this.getSession().createQuery(hql);
		if(Assure.isNotNull(startDate)) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				q.setParameter("startDate",sdf.parse(startDate));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		if(Assure.isNotNull(endDate)) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				q.setParameter("endDate",sdf.parse(endDate));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		
		// Selecting from two entities yields an Object array per row, with Content first and
		// Special second. Only the Content part is kept.
		List<Object[]> l= q.list();
		List<Content> result = new ArrayList<>();
		
		for(Object[] obj : l){
			Content temp = Content.class.cast(obj[0]);

			result.add(temp);
		}
		return result;
			
	}
	
	/**
	 * 公共根据内容ID和内容类型获取内容列表
	 * @param contentId
	 * @param contentType
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List<Content> selectContentListByContentIdAndContentType(Integer contentId, Integer contentType) {
		// Returns every row that shares contentId and contentType, with no limit or ordering.
		String hql = "from Content t where 1=1 and t.contentId=:contentId and t.contentType=:contentType";
		Query q = this.getSession().createQuery(hql);
		q.setParameter("contentId", contentId);
		q.setParameter("contentType", contentType);
		return q.list(); 
	}
	
	
	/**
	 * 按照推荐或置顶的最大sort获取栏目下最新的推荐或者置顶的视频文章文章
	 * @param channelId
	 * @param pageNo
	 * @param pageSize
	 * @param publishFlag //0：wap发布 1：app发布
	 * @param nodeCode
	 * @param recommendFlag
	 * @return 返回分页
	 */
	public Pagination findVideoPageByTypeAndChannelId(Integer channelId, Integer pageNo,
	Integer pageSize,Integer publishFlag, String nodeCode,Integer recommendFlag,Integer sortFlag,Integer type) {
		// Native SQL listing of video contents (type 9) left-joined to their video material. The
		// same from/where/order text follows two heads: one selects whole content rows, the other
		// counts them.
		String sqlListHead = " select t.* ";
		String sqlCountHead = " select count(t.id) ";
		// Column names here are the table's snake_case columns rather than entity properties,
		// because the query runs as plain SQL.
		String sql = " from sv_content t left join sv_video_material v on t.content_id=v.id where 1=1 and t.content_type=9 ";
		if(publishFlag==0) {
			sql = sql + "and t.wap_publish_status=2 ";
		}else if(publishFlag==1) {
			sql = sql +  "and t.app_publish_status=2 ";
		}
		// channelId and type are inlined as numbers; only nodeCode is a bound parameter.
		if(channelId!=null) {
			sql = sql + "and t.channel_id="+channelId;
		}
		
		if(Assure.isNotNull(nodeCode)) {
			sql = sql + " and t.code=:nodeCode";
		}
		
		// The type condition reads the left-joined video row, so contents without a matching
		// material drop out when a type is given.
		if(Assure.isNotNull(type)) {
        	sql =sql+" and v.type="+type;
		} 
		

		if(recommendFlag!=null && recommendFlag==1) {
			sql = sql + " and t.recommend_status=1 order by t.recommend_sort desc";
			if(sortFlag!=null && sortFlag==1) {
				sql = sql + ", t.app_publish_time desc";
			}else if(sortFlag!=null && sortFlag==2) {
				sql = sql + ", t.wap_publish_time desc";
			}else if(sortFlag!=null && sortFlag==3) {
				sql = sql + ", t.sort_order ";
			}else {
				sql = sql + ", t.creation_time desc";
			}
		}else if(recommendFlag!=null && recommendFlag==0) {
			sql = sql + " and t.recommend_status=0 order by t.stick_status desc, t.stick_sort desc";
			if(sortFlag!=null && sortFlag==1) {
				sql = sql + ", t.app_publish_time desc";
			}else if(sortFlag!=null && sortFlag==2) {
				sql = sql + ", t.wap_publish_time desc";
			}else if(sortFlag!=null && sortFlag==3) {
				sql = sql + ", t.sort_order ";
			}else {
				sql = sql + ", t.creation_time desc";
			}
		}else {
			sql = sql + " order by t.stick_status desc, t.stick_sort desc";
			if(sortFlag!=null && sortFlag==1) {
				sql = sql + ", t.app_publish_time desc";
			}else if(sortFlag!=null && sortFlag==2) {
				sql = sql + ", t.wap_publish_time desc";
			}else if(sortFlag!=null && sortFlag==3) {
				sql = sql + ", t.sort_order ";
			}else {
				sql = sql + ", t.creation_time desc";
			}
		}
	
	
		// addEntity maps the t.* columns back onto Content objects.
		SQLQuery sqlQuery = this.getSession().createSQLQuery(sqlListHead + sql);
		sqlQuery.addEntity(Content.class);
		if(Assure.isNotNull(nodeCode)) {
			sqlQuery.setParameter("nodeCode", nodeCode);
		}
		if(pageNo!=null && pageSize!=null) {
			sqlQuery.setMaxResults(pageSize);
			sqlQuery.setFirstResult(pageNo*pageSize);
		}
		List list = sqlQuery.list(); 
		
		// The count reuses the filter text, including its ORDER BY, and is not paged, so total
		// covers all matching rows.
		SQLQuery countSqlQuery = this.getSession().createSQLQuery(sqlCountHead + sql);
		if(Assure.isNotNull(nodeCode)) {
			countSqlQuery.setParameter("nodeCode", nodeCode);
		}
		// The numeric type of the count depends on the driver, so it is read through toString.
		Integer total = Integer.valueOf(countSqlQuery.uniqueResult().toString());
		return new Pagination(pageNo, pageSize, total, list);
	}
	
	public Pagination findLiveListByChannelIdAndContentType(Integer channelId, Integer liveTab, Integer pageNo,Integer pageSize, String nodeCode,Integer recommendFlag) {
		String sqlListHead = " select t.* ";
		String sqlCountHead = " select count(t.id) ";
		// Selects live contents (type 4) published to the app, left-joined to their live room to
		// read its state.
		String sql = " from sv_content t left join sv_live_room l on t.content_id=l.id where 1=1 and t.content_type=4 and t.app_publish_status=2 ";
		
		if(channelId!=null) {
			sql = sql + "and t.channel_id="+channelId;
		}
		if(Assure.isNotNull(nodeCode)) {
			sql = sql + " and t.code=:nodeCode";
		}
		// liveTab picks live states: 0 gives 1 or 2, 1 gives 3, 2 gives 2 or 3, and any other
		// non-null value, such as -1, gives 1 to 3. A null liveTab adds no state filter.
		if(Assure.isNotNull(liveTab)) {
			if (liveTab == 0) {
				sql = sql + " and (l.live_state =1 or l.live_state =2) ";
			}else if (liveTab == 1) {
				sql = sql + " and (l.live_state =3) ";
			}else if (liveTab == 2) {
				sql = sql + " and (l.live_state =2 or l.live_state =3) ";
			}else {
				sql = sql + " and (l.live_state =1 or l.live_state =2 or l.live_state =3) ";
			}
		}
		
		
		// With recommendFlag 1, the filter makes recommend_status constant, so sort_order decides
		// the order.
		if(recommendFlag!=null && recommendFlag==1) {
			sql = sql + " and t.recommend_status=1 order by t.recommend_status desc";
			sql = sql + ", t.sort_order ";
		}else if(recommendFlag!=null && recommendFlag==0) {
			sql = sql + " and t.recommend_status=0";
			sql = sql + " order by ";
			// For liveTab -1 or 2, rows are ordered by ascending live state before the stick
			// ordering, so state 2 comes before state 3.
			if(null !=liveTab && (liveTab == -1 || liveTab == 2)) {
				sql = sql + " l.live_state asc,";
			}
			sql = sql + " t.stick_status desc, t.stick_sort desc";
			sql = sql + ", t.sort_order ";
		}else {
			sql = sql + " order by ";
			if(null !=liveTab && (liveTab == -1 || liveTab == 2)) {
				sql = sql + " l.live_state asc,";
			}
			sql = sql + " t.stick_status desc, t.stick_sort desc";
			sql = sql + ", t.sort_order ";
		}
	
		SQLQuery sqlQuery = this.getSession().createSQLQuery(sqlListHead + sql);
		sqlQuery.addEntity(Content.class);
		if(Assure.isNotNull(nodeCode)) {
			sqlQuery.setParameter("nodeCode", nodeCode);
		}
		if(pageNo!=null && pageSize!=null) {
			sqlQuery.setMaxResults(pageSize);
			sqlQuery.setFirstResult(pageNo*pageSize);
		}
		List list = sqlQuery.list(); 
		
		SQLQuery countSqlQuery = this.getSession().createSQLQuery(sqlCountHead + sql);
		if(Assure.isNotNull(nodeCode)) {
			countSqlQuery.setParameter("nodeCode", nodeCode);
		}
		Integer total = Integer.valueOf(countSqlQuery.uniqueResult().toString());
		return new Pagination(pageNo, pageSize, total, list);
	}
	
	public Pagination findPreviewLiveListByChannelId(Integer channelId, Integer liveState, Integer pageNo,Integer pageSize, String nodeCode,Integer recommendFlag) {
		String sqlListHead = " select t.* ";
		String sqlCountHead = " select count(t.id) ";
		// Follows the same structure as findLiveListByChannelIdAndContentType, but filters on one
		// explicit live state.
		String sql = " from sv_content t left join sv_live_room l on t.content_id=l.id where 1=1 and t.content_type=4 and t.app_publish_status=2 ";
		if(channelId!=null) {
			sql = sql + "and t.channel_id="+channelId;
		}
		if(Assure.isNotNull(nodeCode)) {
			sql = sql + " and t.code=:nodeCode";
		}
		// A given liveState is inlined as the only accepted state. A null liveState accepts states
		// 1, 2 and 3.
		if(Assure.isNotNull(liveState)) {
			sql = sql + " and (l.live_state =" + liveState +") ";
		}else {
			sql = sql + " and (l.live_state =1 or l.live_state =2 or l.live_state =3) ";
		}
		if(recommendFlag!=null && recommendFlag==1) {
			sql = sql + " and t.recommend_status=1 order by t.recommend_status desc";
			sql = sql + ", t.sort_order ";
		}else if(recommendFlag!=null && recommendFlag==0) {
			sql = sql + " and t.recommend_status=0";
			sql = sql + " order by ";
			sql = sql + " t.stick_status desc, t.stick_sort desc";
			sql = sql + ", t.sort_order ";
		}else {
			sql = sql + " order by t.stick_status desc, t.stick_sort desc";
			sql = sql + ", t.sort_order ";
		}
	
		SQLQuery sqlQuery = this.getSession().createSQLQuery(sqlListHead + sql);
		sqlQuery.addEntity(Content.class);
		if(Assure.isNotNull(nodeCode)) {
			sqlQuery.setParameter("nodeCode", nodeCode);
		}
		if(pageNo!=null && pageSize!=null) {
			sqlQuery.setMaxResults(pageSize);
			sqlQuery.setFirstResult(pageNo*pageSize);
		}
		List list = sqlQuery.list(); 
		
		SQLQuery countSqlQuery = this.getSession().createSQLQuery(sqlCountHead + sql);
		if(Assure.isNotNull(nodeCode)) {
			countSqlQuery.setParameter("nodeCode", nodeCode);
		}
		Integer total = Integer.valueOf(countSqlQuery.uniqueResult().toString());
		return new Pagination(pageNo, pageSize, total, list);
	}
	
	/**
	 * 公共方法根据关键字和内容类型查询内容列表，如果id不为空，则过滤该条内容
	 * @param keyWord
	 * @param contentType
	 * @param pageNo
	 * @param pageSize
	 * @param contentId
	 * @param code
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public Pagination listByKeyWordAndContentType(String keyWord, Integer contentType, Integer pageNo, Integer pageSize, Integer contentId, String code) {
		// Paged counterpart of the list-returning listByKeyWordAndContentType, with the same
		// keyword, exclusion, type, status and node rules.
		String hql = "from Content t where 1=1";
		String[] keyWords = null;
		if (keyWord!=null) {
			keyWords = keyWord.split(" ");
			if(keyWords!=null && keyWords.length>0) {
				String keyWordsHql="";
				for(int i=0; i<keyWords.length; i++) {
					if(!keyWords[i].equals("")) {
						if(keyWordsHql.equals("")) {
							keyWordsHql += " t.keyWord like :keyWords"+i;
						}else {
							keyWordsHql += " or t.keyWord like :keyWords"+i;
						}
					}
				}
				// All-blank keywords return an empty Pagination with total 0 instead of running a
				// query.
				if(keyWordsHql.equals("")) {
					return new Pagination(pageNo,pageSize,0);
				}
				hql = hql + " and ("+keyWordsHql+")";
			}
		}
		if (contentId!=null) {
			hql = hql+ " and t.contentId!=:contentId";
		}
		hql = hql + " and t.contentType=:contentType";
		hql = hql + " and t.appPublishStatus=2";
		
		if(Assure.isNotNull(code)) {
			hql = hql + " and t.code=:code";
		}
		
		hql = hql + " order by t.appPublishTime desc, t.creationTime desc";
		
		// The query text is complete before the Finder is created, so every placeholder already
		// exists when parameters are set. The same blank check keeps the index gaps aligned.
		Finder finder = Finder.create(hql);
		if(keyWords!=null && keyWords.length>0) {
			for(int i=0; i<keyWords.length; i++) {
				System.out.println("keyWords"+i+" = %"+keyWords[i]+"%");
				if(!keyWords[i].equals("")) {
					finder.setParam("keyWords"+i, "%"+keyWords[i]+"%");
				}
			}
		}
		
		if (contentId!=null) {
			finder.setParam("contentId", contentId);
		}
		finder.setParam("contentType", contentType);
		
		if(Assure.isNotNull(code)) {
			finder.setParam("code", code);
		}
		
		return find(finder,pageNo,pageSize);
	}
	
	/**
	 * 首页相关内容
	 * @return
	 */
	public List<Channel> findAllChannelIdByHomeChannel(){
		// Returns active channels (isUsed 1) of category type 1.
		String hql="from Channel  where isUsed = 1 and categoryType = 1";
		Query q=this.getSession().createQuery(hql);
		return  q.list();
	}
	
	public Pagination findAllContentByHomeChannel(Integer channelId, Integer pageNo, Integer pageSize) {
		// Returns recommended, app-published contents of one channel, paged, in database order.
		Finder finder=Finder.create("from Content where appPublishStatus = 2 and recommendStatus =1  ");
		
			finder.append(" and channelId=:channelId");
			finder.setParam("channelId", channelId);
		
		return find(finder, pageNo, pageSize);
	}
	
	/**
	 * 机构菜单推荐的相关内容（普通栏目）
	 * @return
	 */
	public List<Channel> findAllChannelIdByOrdinaryChannel(){
		// Returns active channels of category type 0.
		String hql="from Channel  where isUsed = 1 and categoryType = 0 ";
		Query q=this.getSession().createQuery(hql);
		return  q.list();
	}
	
	public Pagination findAllContentByOrdinaryChannel(Integer channelId, Integer pageNo, Integer pageSize) {
		Finder finder=Finder.create("from Content where appPublishStatus = 2 and recommendStatus =1 ");
		
		finder.append(" and channelId=:channelId");
		finder.setParam("channelId", channelId);
		
		return find(finder, pageNo, pageSize);
	}
	
	/**
	 * AI内容列表（内容类型=图文）
	 * @param channelId
	 * @param appPublishStatus
	 * @param recommendFlag
	 * @param pageNo
	 * @param pageSize
	 * @param nodeCode
	 * @return
	 */
	public Pagination findImageTextListByChannelId(Integer channelId, Integer appPublishStatus, Integer recommendFlag, Integer pageNo,Integer pageSize, String nodeCode) {
		// Native SQL that returns image-text materials rather than Content rows. It covers type 5
		// contents whose material has a baiduaip_id, and uses the content's channel, node,
		// recommend and stick settings for filtering and ordering.
		String sqlListHead = " select l.* ";
		String sqlCountHead = " select count(l.id) ";
		// appPublishStatus is inlined into the text as a number rather than bound.
		String sql = " from sv_image_text l left join sv_content t on t.content_id=l.id where t.content_type=5 and t.app_publish_status= " + appPublishStatus;
		
		if(channelId!=null) {
			sql = sql + " and t.channel_id="+channelId;
		}
		if(Assure.isNotNull(nodeCode)) {
			sql = sql + " and t.code=:nodeCode";
		}
		sql = sql + " and l.baiduaip_id is not null ";
		if(recommendFlag!=null && recommendFlag==1) {
			sql = sql + " and t.recommend_status=1 order by t.recommend_status desc";
			sql = sql + ", t.sort_order ";
		}else if(recommendFlag!=null && recommendFlag==0) {
			sql = sql + " and t.recommend_status=0";
			sql = sql + " order by ";
			sql = sql + " t.stick_status desc, t.stick_sort desc";
			sql = sql + ", t.sort_order ";
		}else {
			sql = sql + " order by t.stick_status desc, t.stick_sort desc";
			sql = sql + ", t.sort_order ";
		}
	
		SQLQuery sqlQuery = this.getSession().createSQLQuery(sqlListHead + sql);
		// addEntity maps the l.* columns onto ImageText, which is why the head selects l.* and
		// counts l.id.
		sqlQuery.addEntity(ImageText.class);
		if(Assure.isNotNull(nodeCode)) {
			sqlQuery.setParameter("nodeCode", nodeCode);
		}
		if(pageNo!=null && pageSize!=null) {
			sqlQuery.setMaxResults(pageSize);
			sqlQuery.setFirstResult(pageNo*pageSize);
		}
		List list = sqlQuery.list(); 
		
		SQLQuery countSqlQuery = this.getSession().createSQLQuery(sqlCountHead + sql);
		if(Assure.isNotNull(nodeCode)) {
			countSqlQuery.setParameter("nodeCode", nodeCode);
		}
		Integer total = Integer.valueOf(countSqlQuery.uniqueResult().toString());
		return new Pagination(pageNo, pageSize, total, list);
	}
	
	public Pagination findManuscriptByRecommendStatus(Integer pageNo, Integer pageSize, Integer recommendStatus, Integer categoryId) {
		// Returns contents of one channel with the given recommend status, in ascending sortOrder.
		Finder f = Finder.create("from Content where recommendStatus=:recommendStatus and channelId=:channelId order by sortOrder asc");
		f.setParam("recommendStatus", recommendStatus);
		f.setParam("channelId", categoryId);
		return find(f, pageNo, pageSize);
	}
	
	public List<Content> listContent(Integer id){
		// Returns a list of zero or one row for the primary key.
		Finder finder=Finder.create("from Content where id=:id");
		finder.setParam("id", id);
		return find(finder);
	}

	public Pagination findContentPageByStatus(Integer pageNo, Integer pageSize, Integer isStickOrder,
			Integer isRecommendOrder, Integer publishStatus,String code, List<Object> channelIdsList) {
		// Missing paging arguments default to page 0 and 20 rows.
		if(null==pageNo) {
			pageNo=0;
		}
		if(null==pageSize) {
			pageSize=20;
		}
		
		Finder finder=Finder.create("from Content where 1=1 ");
		if(Assure.isNotNull(code)) {
			finder.append(" and code=:code");
			finder.setParam("code", code);
		}
		// A null or empty channel list applies no channel filter. One id uses equality; several
		// use an 'in' list.
		if(null!=channelIdsList && channelIdsList.size()>0) {
			if(channelIdsList.size() == 1) {
				finder.append(" and channelId =:channelId ");
				finder.setParam("channelId", (Integer) channelIdsList.get(0));
			}else {
				Collection<Object> c = (Collection<Object>) channelIdsList;
				finder.append(" and channelId in(:channelIds)");
			 	finder.setParamList("channelIds",c);
			}
		}
		// publishStatus is matched against the app publish status.
		if(null!=publishStatus) {
			finder.append(" and appPublishStatus =:publishStatus");
			finder.setParam("publishStatus", publishStatus);
		}
		
		//拼接排序的字段
		finder.append(" order by ");
		//根据置顶排序
		if(null!=isStickOrder && isStickOrder==1) {
			// Every optional key ends with a comma, and the clause always ends with sortOrder asc,
			// so any combination forms a valid ORDER BY.
			finder.append(" stickStatus desc,stickSort desc,");
		}
		//根据推荐排序
		if(null!=isRecommendOrder && isRecommendOrder==1) {
			finder.append(" recommendStatus desc,recommendSort desc, ");
		}
		// When a status is given, status 2 sorts by newest app publication and any other status by
		// newest creation.
		if(null!=publishStatus) {
			//根据发布或创建时间
			if(publishStatus==2) {
				finder.append(" appPublishTime  desc, ");
			}else {
				finder.append(" creationTime  desc ,");
			}
		}
			
		//根据排序值排序
		finder.append(" sortOrder  asc");
		// Example: isStickOrder 1, isRecommendOrder null and publishStatus 2 give 'order by
		// stickStatus desc,stickSort desc, appPublishTime  desc,  sortOrder  asc'.
		return find(finder,pageNo,pageSize);
	}
	
	/**
	 * 根据内容类型查找最新文章的列表
	 * @param limit
	 * @param contentType
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List<Content> findPubListByNumAndContentType(Integer limit, Integer contentType) {
		// Returns the newest app-published contents of one type, with creation time breaking ties.
		// A null limit returns all of them.
		String hql = "from Content t where 1=1";
		hql = hql + " and t.contentType=:contentType";
		hql = hql + " and t.appPublishStatus=2";
		hql = hql + " order by t.appPublishTime desc, t.creationTime desc";
		
		Query q = this.getSession().createQuery(hql);
		q.setParameter("contentType", contentType);
		if(limit!=null) {
			q.setFirstResult(0);
			q.setMaxResults(limit);
		}
		
		return q.list();
	}

	public Pagination findContentByDeleteConditions(Integer limit) {
		// Selects type 5 contents outside channel -3 whose thirdType is null or not 99 and whose
		// creation time is before a fixed cut-off. The result is the first page of limit rows.
		String sql = "from Content t where " + "(thirdType is null or thirdType != 99) and channelId !=-3 and creationTime < '2021-03-19 14:30:00' and contentType = 5";

		Finder finder = Finder.create(sql);
		return find(finder, 0, limit);
	}

}
