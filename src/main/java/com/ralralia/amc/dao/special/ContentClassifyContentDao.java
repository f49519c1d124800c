/*
 * Data access for ContentClassifyContent rows, which link a content id and content type to a
 * content classification and/or a special. Each row carries its own title, keywords, top and
 * recommend flags, sort position, and separate APP and WAP publish states. Most queries are built
 * as HQL strings: each optional filter is appended, then bound in a second pass under the
 * identical test, so the text and the bindings must always change together. The search pages share
 * constructSelectHql and getSelectQuery for exactly that pairing; other methods repeat the pattern
 * inline or use Finder, which keeps each clause beside its parameter. Bulk update and delete
 * statements maintain sort order and publish state, and remove rows by special, classification or
 * content.
 */
package com.ralralia.amc.dao.special;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.model.special.ContentClassifyContent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.hibernate.SQLQuery;
import org.hibernate.query.Query;
import org.springframework.stereotype.Repository;

/**
 * Extends HibernateBaseDao, which supplies getSession and the Finder-based find overloads used
 * below; getEntityClass returns the entity type that base works with.
 */
@Repository
public class ContentClassifyContentDao extends HibernateBaseDao<ContentClassifyContent, Integer> {
	/**
	 * 根据关键字和内容类型查询相关文章
	 * 
	 * @param keyWord
	 * @param contentType
	 * @param pageNo
	 * @param pageSize
	 * @return
	 */
	public Pagination listByKeyWordAndContentType(String keyWord, Integer contentType, Integer pageNo, Integer pageSize, Integer contentId,String nodeCode) {
		String hql = "from ContentClassifyContent t where 1=1";
		// Words are split on single spaces, so consecutive spaces yield empty tokens, which both
		// loops skip. The index i is kept, so for "a  b" the parameter names are keyWords0 and
		// keyWords2 in both the clause and the bindings. A string made only of spaces splits into
		// an empty array and adds no keyword condition, while an empty string splits into one
		// empty token.
		String[] keyWords = keyWord.split(" ");
		if (keyWords != null && keyWords.length > 0) {
			String keyWordsHql = "";
			for (int i = 0; i < keyWords.length; i++) {
				if (keyWords[i].equals(""))
					continue;
				if (keyWordsHql.equals("")) {
					// Tokens are joined with or, so a row matches if its keyWord contains any one
					// of them.
					keyWordsHql += " t.keyWord like :keyWords" + i;
				} else
					keyWordsHql += " or t.keyWord like :keyWords" + i;
			}
			// Every token was empty (for example keyWord ""), so an empty page is returned without
			// running a query.
			if (keyWordsHql.equals("")) {
				return new Pagination(pageNo, pageSize, 0);
			}
			hql += " and (" + keyWordsHql + ")";
		}
		// A non-null contentId leaves that content out of its own related list.
		if (contentId != null) {
			hql += " and t.contentId!=:contentId";
		}
		if(Assure.isNotNull(nodeCode)){
			hql += " and t.special.code=:nodeCode";
		}
		hql += " and t.contentType=:contentType";
		// Only rows with APP publish status 2 are returned; the value is written into the HQL
		// rather than bound.
		hql += " and t.appPublishStatus=2";
		// Higher top values come first, then higher topSort, then ascending sort, and finally the
		// newest appPublishTime.
		hql += " order by t.top desc, t.topSort desc, t.sort asc, t.appPublishTime desc ";
		Finder finder = Finder.create(hql);
		getSession().createQuery(hql);
		// The second pass uses the same skip rule as the first loop, so each keyWordsN placeholder
		// gets exactly one value wrapped in % for a contains match.
		if (keyWords != null && keyWords.length > 0) {
			for (int i = 0; i < keyWords.length; i++) {
				if (keyWords[i].equals(""))
					continue;
				finder.setParam("keyWords" + i, "%" + keyWords[i] + "%");
			}
		}
		if (contentId != null) {
			finder.setParam("contentId", contentId);
		}
		if(Assure.isNotNull(nodeCode)){
			finder.setParam("nodeCode", nodeCode);
		}
		finder.setParam("contentType", contentType);
		return find(finder, pageNo, pageSize);
	}

	/**
	 * 根据专题id，查询推荐内容信息，包含普通图片等
	 * 
	 * @param specialId
	 * @param pageNo
	 * @param pageSize
	 * @return
	 */
	public List findSpecialContentBySpecialId(Integer specialId, Integer pageNo, Integer pageSize) {
		// Only rows of the special with recommend 1 and appPublishStatus 2 are selected, and there
		// is no order by, so row order within the page is left to the database.
		Finder f = Finder.create("from ContentClassifyContent t where recommend =1 and appPublishStatus =2 ");
		f.append(" and t.special.id=:specialId ");
		f.setParam("specialId", specialId);
		Pagination p = find(f, pageNo, pageSize);
		List<ContentClassifyContent> list = (List<ContentClassifyContent>) p.getList();
		// Returns null rather than an empty list when the page has no rows, so callers must check
		// for null.
		if (list != null && list.size() > 0) {
			return list;
		}
		return null;
	}

	@Override
	protected Class<ContentClassifyContent> getEntityClass() {
		return ContentClassifyContent.class;
	}

	public void deleteBySpecialClassifyId(Integer specialClassifyId) {
		// Removes the entries of every special whose specialClassify is the given id, found
		// through a subquery on Special. As a bulk HQL delete, it does not touch entities already
		// loaded in the session.
		String hql = "delete from ContentClassifyContent t where t.special.id in (select tt.id from Special tt where tt.specialClassify.id=:specialClassifyId)";
		Query q = getSession().createQuery(hql);
		q.setParameter("specialClassifyId", specialClassifyId);
		q.executeUpdate();
	}

	/**
	 * 删除专题，其中包括的内容一并删除
	 * 
	 * @param specialId
	 */
	public void deleteBySpecialId(Integer specialId) {
		String hql = "delete from ContentClassifyContent t where t.special.id=:specialId";
		Query q = getSession().createQuery(hql);
		q.setParameter("specialId", specialId);
		q.executeUpdate();
	}

	/**
	 * 删除内容分类下的内容
	 */
	public void deleteByContentClassifyId(Integer contentClassifyId) {
		Query q = getSession().createQuery("delete from ContentClassifyContent t where t.contentClassify.id=:contentClassifyId");
		q.setParameter("contentClassifyId", contentClassifyId);
		q.executeUpdate();
	}
	
	
	public List<ContentClassifyContent> getTopOneByContentClassifyIdAndcontentId(Integer contentClassifyId,Integer contentId,Integer type,Integer flag,Integer specialId){
		// Looks up entries for one content. A classify id or special id that is null or 0 adds no
		// condition; type 1 tests top and type 2 tests recommend, each against flag.
		String hql="from ContentClassifyContent t where t.contentId=:contentId";
		if(contentClassifyId!=null&&contentClassifyId!=0){
			hql+=" and t.contentClassify.id=:contentClassifyId";
		}
		if(specialId!=null&&specialId!=0){
			hql+=" and t.special.id=:specialId";
		}
		if(type==1){
			hql+=" and t.top=:flag";
		}else if(type==2){
			hql+=" and t.recommend=:flag";
		}
		// The bindings repeat the exact tests used while building the string, so each optional
		// placeholder present in the HQL gets a value.
		Query q=getSession().createQuery(hql);
		if(contentClassifyId!=null&&contentClassifyId!=0){
			q.setParameter("contentClassifyId", contentClassifyId);
		}
		if(specialId!=null&&specialId!=0){
			q.setParameter("specialId", specialId);
		}
		q.setParameter("contentId", contentId);
		q.setParameter("flag", flag);
		return  q.list();
	}
	
	
	public List<ContentClassifyContent> getTopOrRecommendListContentByClassifyContentId(Integer classifyContentId,Integer type,Integer flag,Integer pageNo,Integer pageSize,Integer specialId){
		String hql="from ContentClassifyContent t where 1=1";
		if(classifyContentId!=null&&classifyContentId!=0){
			hql+=" and t.contentClassify.id=:contentClassifyId";
		}
		if(specialId!=null&&specialId!=0){
			hql+=" and t.special.id=:specialId";
		}
		// The order by is appended inside the type branch: type 1 sorts by topSort desc, type 2 by
		// recommendSort desc.
		if(type==1){
			hql+=" and t.top=:flag order by topSort desc";
		}else if(type==2){
			hql+=" and t.recommend=:flag order by t.recommendSort desc";
		}
		System.out.println(hql);
		Query q=getSession().createQuery(hql);
		if(classifyContentId!=null&&classifyContentId!=0){
			q.setParameter("contentClassifyId", classifyContentId);
		}
		if(specialId!=null&&specialId!=0){
			q.setParameter("specialId", specialId);
		}
		q.setParameter("flag", flag);
		// Page numbers are zero-based here: pageNo 2 with pageSize 10 skips 20 rows and returns
		// rows 21–30. If either value is null, the full list is returned.
		if(pageNo!=null&&pageSize!=null){
			q.setFirstResult(pageNo*pageSize);
			q.setMaxResults(pageSize);
		}
		return  q.list();
	}

	/**
	 * 专题下的内容数量
	 * 
	 * @param specialId
	 * @return
	 */
	public Integer contentsTotalBySpecialId(Integer specialId) {
		String hql = "select count(*) from ContentClassifyContent t where t.special.id=:specialId";
		Query q = getSession().createQuery(hql);
		q.setParameter("specialId", specialId);
		// count(*) comes back as a Long, so it is converted to Integer through its string form.
		return Integer.parseInt(q.uniqueResult().toString());
	}
	
	/**
	 * 通过模糊查询获取所有专题内容信息对象列表
	 * @param currentPage
	 * @param pageSize
	 * @param sortOrder
	 * @param sortType
	 * @param code
	 * @param contentClassifyId
	 * @param keywords
	 * @param searchTitle
	 * @param searchKeywords
	 * @param wapPublishStatus
	 * @param appPublishStatus
	 * @param startDate
	 * @param endDate
	 * @return 专题内容信息 ContentClassifyContent 列表
	 */
	public List<ContentClassifyContent> listContentClassifyContentsByParameters(Integer currentPage,Integer pageSize,Integer sortOrder,Integer sortType,String code,Integer contentClassifyId,String keywords,
			Integer searchTitle,Integer searchKeywords,Integer wapPublishStatus,Integer appPublishStatus,String startDate,String endDate,Integer specialId){
		String hql = "from ContentClassifyContent t where 1=1";
		// The filters come from constructSelectHql, and getSelectQuery binds their values under
		// the same tests, so the two helpers must change together.
		hql += constructSelectHql(code, contentClassifyId, keywords, searchTitle, searchKeywords, wapPublishStatus, appPublishStatus, startDate, endDate,specialId);
		// The fixed ordering comes first, and sortType only adds a final tie-breaker: 1 sorts by
		// creationTime, 2 by appPublishTime. Either is descending when sortOrder is 1 and
		// ascending by default otherwise; any other sortType adds nothing.
		hql += " order by t.top desc, t.topSort desc, t.sort asc ";
		if(sortType!=null&&sortType==1){//按创建时间排序
			hql += " , t.creationTime";
			if(sortOrder!=null&&sortOrder==1){
				hql += " desc";
			}
		}else if(sortType!=null&&sortType==2){
			hql += " , t.appPublishTime";
			if(sortOrder!=null&&sortOrder==1){
				hql += " desc";
			}
		}
		Query q = getSelectQuery(hql,code,contentClassifyId,keywords,searchTitle,searchKeywords,wapPublishStatus,appPublishStatus,startDate,endDate,specialId);
		if(currentPage!=null&&pageSize!=null){
			q.setFirstResult(currentPage*pageSize);
			q.setMaxResults(pageSize);
		}
		return q.list();
	}
	
	/**
	 * 按条件获取专题内容信息对象列表
	 * @param currentPage
	 * @param pageSize
	 * @param code
	 * @param contentType
	 * @param contentClassifyId
	 * @param appPublishStatus
	 * @param specialId
	 * @return 专题内容信息 ContentClassifyContent 列表
	 */
	public List<ContentClassifyContent> listContentClassifyContentsByCms(Integer currentPage,Integer pageSize,String code,Integer contentType,Integer contentClassifyId,Integer appPublishStatus,Integer specialId){
		String hql = "from ContentClassifyContent t where 1=1";
		// Here only null means an absent id, while an appPublishStatus of -1 also means no status
		// filter.
		if(contentClassifyId!=null) {
			hql += " and t.contentClassify.id=:contentClassifyId";
		}
		if(specialId!=null) {
			hql += " and t.special.id=:specialId";
		}
		if(code!=null&&code.length()>0) {
			hql += " and t.special.code=:code";
		}
    	if(appPublishStatus!=null&&appPublishStatus!=-1) {
    		hql += " and t.appPublishStatus=:appPublishStatus";
		}
		if(contentType!=null) {
			hql += " and t.contentType=:contentType";
		}else {
			hql +=" and (t.contentType=5 or t.contentType=6 or t.contentType=7 or t.contentType=9 or t.contentType=11 or t.contentType=12 or t.contentType=16) ";
		}
		hql += " order by t.top desc, t.topSort desc, t.sort asc ,t.creationTime desc";
		Query q=getSession().createQuery(hql);
		if(contentClassifyId!=null) {
			 q.setParameter("contentClassifyId", contentClassifyId);
		}
		if(specialId!=null) {
			 q.setParameter("specialId", specialId);
		}
		if(code!=null&&code.length()>0) {
			q.setParameter("code", code);
		}
		if(appPublishStatus!=null&&appPublishStatus!=-1) {
    		q.setParameter("appPublishStatus", appPublishStatus);
		}
		if(currentPage!=null&&pageSize!=null){
			q.setFirstResult(currentPage*pageSize);
			q.setMaxResults(pageSize);
		}
		return q.list();
	}
	
	private Query getSelectQuery(String hql,String code,Integer contentClassifyId,String keywords,Integer searchTitle,Integer searchKeywords,Integer wapPublishStatus,Integer appPublishStatus,String startDate,String endDate,Integer specialId){
		// Binds the parameters that constructSelectHql introduced, repeating each of its tests. A
		// mismatch between the two would leave a placeholder unbound or bind a name the string
		// lacks.
		Query q=getSession().createQuery(hql);
		if(contentClassifyId!=null) {
			 q.setParameter("contentClassifyId", contentClassifyId);
		}
		if(specialId!=null) {
			 q.setParameter("specialId", specialId);
		}
		if(code!=null&&code.length()>0) {
			q.setParameter("code", code);
		}
		if(keywords!=null&&keywords.length()>0) {
			// Splits on single spaces exactly as constructKeywordsHql does, so title0..titleN and
			// keyWord0..keyWordN line up with its placeholders; each value is wrapped in % for a
			// contains match.
			String[] keywordsStr = keywords.split(" ");
			if(searchTitle==1) {
				for(int i=0;i<keywordsStr.length;i++) {
    				q.setParameter("title"+i, "%"+keywordsStr[i]+"%");
    			}
			}
			if(searchKeywords==1) {
				for(int i=0;i<keywordsStr.length;i++) {
					q.setParameter("keyWord"+i, "%"+keywordsStr[i]+"%");
    			}
			}
		}
		if(wapPublishStatus!=null&&wapPublishStatus!=-1) {
    		q.setParameter("wapPublishStatus", wapPublishStatus);
		}
		if(appPublishStatus!=null&&appPublishStatus!=-1) {
    		q.setParameter("appPublishStatus", appPublishStatus);
		}
		if(startDate!=null&&startDate.length()>0) {
			// startDate is parsed with the pattern yyyy-MM-dd, which carries no time of day.
			Date startD=DateUtil.strToDate(startDate, "yyyy-MM-dd");
			q.setParameter("startDate", startD);
		}
		if(endDate!=null&&endDate.length()>0) {
			// Appending 23:59:59 makes the end bound cover the whole day: an end date D gives
			// creationTime <= D 23:59:59.
			Date endD=DateUtil.strToDate(endDate+" 23:59:59", "yyyy-MM-dd HH:mm:ss");
			q.setParameter("endDate", endD);
		}
		return q;
	}
	
	private String constructSelectHql(String code,Integer contentClassifyId,String keywords,Integer searchTitle,Integer searchKeywords,Integer wapPublishStatus,Integer appPublishStatus,String startDate,String endDate,Integer specialId){
		// Returns only fragments that start with " and", so the caller's base HQL must end in a
		// where clause such as "where 1=1".
		String hql = "";
		if(contentClassifyId!=null) {
			hql += " and t.contentClassify.id=:contentClassifyId";
		}
		if(specialId!=null) {
			hql += " and t.special.id=:specialId";
		}
		if(code!=null&&code.length()>0) {
			hql += " and t.special.code=:code";
		}
    	// The keyword clause is wrapped in parentheses so its internal or does not combine with
    	// the surrounding and conditions. It is empty, and skipped, when neither searchTitle nor
    	// searchKeywords is 1.
    	if(keywords!=null&&keywords.length()>0&&keywords.split(" ").length>0) {
    		String keywordsHql=constructKeywordsHql(keywords,searchTitle,searchKeywords);
    		if(keywordsHql.length()>0) {
    			hql += " and ("+keywordsHql+" )";
    		}
    	}
		if(wapPublishStatus!=null&&wapPublishStatus!=-1) {
			hql += " and t.wapPublishStatus=:wapPublishStatus";
		}
    	if(appPublishStatus!=null&&appPublishStatus!=-1) {
    		hql += " and t.appPublishStatus=:appPublishStatus";
		}
		// Both date bounds apply to creationTime.
		if(startDate!=null&&startDate.length()>0) {
			hql += " and t.creationTime>=:startDate";
		}
		if(endDate!=null&&endDate.length()>0) {
			hql += " and t.creationTime<=:endDate";
		}
		return hql;
	}
	
    /**
     * Within one field, all words must match (joined with and), while the title group and the
     * keyword group are joined with or. For "a b" with both flags 1, it yields "( t.title like
     * :title0 and t.title like :title1 ) or ( t.keyWord like :keyWord0 and t.keyWord like
     * :keyWord1 )".
     */
    private String constructKeywordsHql(String keywords,Integer searchTitle,Integer searchKeywords) {
    	// Empty tokens from repeated spaces are kept here and in getSelectQuery, so such a token
    	// becomes the pattern %%, which matches any non-null value.
    	String[] keywordsStr = keywords.split(" ");
    	String hql = "";
    	if(searchTitle==1) {
    		hql += " or (";
    		for(int i=0;i<keywordsStr.length;i++) {
    			hql += " t.title like :title"+i;
    			if(i!=keywordsStr.length-1) {
    				hql +=" and";
    			}
    		}
    		hql +=" )";
    	}
    	if(searchKeywords==1) {
    		hql += " or (";
    		for(int i=0;i<keywordsStr.length;i++) {
    			hql += " t.keyWord like :keyWord"+i;
    			if(i!=keywordsStr.length-1) {
    				hql +=" and";
    			}
    		}
    		hql +=" )";
    	}
    	// 去掉开头多余的 " or "
    	if(hql.length()>0){
    		// Each group begins with " or (", and these four characters are exactly " or ", so the
    		// result starts at "(".
    		hql =  hql.substring(4, hql.length());
    	}
    	return hql;
    }
    
	/**
	 * 通过模糊查询获取专题内容信息对象列表
	 * @param code
	 * @param contentClassifyId
	 * @param keywords
	 * @param searchTitle
	 * @param searchKeywords
	 * @param wapPublishStatus
	 * @param appPublishStatus
	 * @param startDate
	 * @param endDate
	 * @return 专题内容信息 ContentClassifyContent 数量
	 */
	public Integer countcontentClassifyContentsByParameters(String code,Integer contentClassifyId,String keywords,Integer searchTitle,Integer searchKeywords,Integer wapPublishStatus,Integer appPublishStatus,String startDate,String endDate,Integer specialId){
		// Uses the same filters as listContentClassifyContentsByParameters with no ordering or
		// paging, so it returns the total row count for that list.
		String hql = "select count(*) from ContentClassifyContent t where 1=1";
		hql += constructSelectHql(code, contentClassifyId, keywords, searchTitle, searchKeywords, wapPublishStatus, appPublishStatus, startDate, endDate,specialId);
		Query q = getSelectQuery(hql,code,contentClassifyId,keywords,searchTitle,searchKeywords,wapPublishStatus,appPublishStatus,startDate,endDate,specialId);
		return Integer.parseInt(q.uniqueResult().toString());
	}
	
	
	/**
	 * 获取分类下已发布的专题内容信息对象列表
	 * @param contentClassifyId
	 * @param pageSize
	 * @return
	 */
	public List<ContentClassifyContent> findContentByContentClassifyId(Integer contentClassifyId,Integer pageSize) {
		// Returns published entries (status 2) of one classification in the same order as the
		// related search; pageSize keeps only the first rows, and null returns them all.
		String hql = "from ContentClassifyContent t where t.contentClassify.id=:contentClassifyId and t.appPublishStatus= :appPublishStatus ";
		hql += " order by top desc, topSort desc, sort asc, appPublishTime desc ";
		Query q = getSession().createQuery(hql);
		q.setParameter("contentClassifyId", contentClassifyId);
		q.setParameter("appPublishStatus", 2);
		if( pageSize != null ){
			q.setMaxResults(pageSize);
			q.setFirstResult(0);
		}
		return q.list();
	}
	
	/**
	 * 根据专题id，查询发布内容，包含普通图片等
	 * 
	 * @param specialId
	 * @param pageNo
	 * @param pageSize
	 * @return
	 */
	public Pagination findListByParams(Integer specialId, Integer contentClassifyId, Integer appPublishStatus, Integer pageNo, Integer pageSize) {
		// Finder keeps each appended clause next to its setParam call, so each optional filter is
		// a single block and null means no filter.
		Finder f = Finder.create("from ContentClassifyContent t where 1=1 ");
		if( specialId != null ){
			f.append(" and t.special.id=:specialId ");
			f.setParam("specialId", specialId);
		}
		if( contentClassifyId != null ){
			f.append(" and t.contentClassify.id=:contentClassifyId ");
			f.setParam("contentClassifyId", contentClassifyId);
		}
		if( appPublishStatus != null ){
			f.append(" and t.appPublishStatus= :appPublishStatus ");
			f.setParam("appPublishStatus", appPublishStatus);
		}
		f.append(" order by top desc, topSort desc, sort asc, appPublishTime desc ");
		return find(f, pageNo, pageSize);
	}
	
	/**
	 * 根据素材Id修改标题、关键字等信息
	 * @param keyWord
	 * @param contentId
	 * @param contentType
	 */
	public void updateByContentId(String title,String keyWord,Integer contentId,int contentType,String edit,String reporter,String author,String source){
		// Rewrites the descriptive fields on every entry for the given content and type, across
		// all classifications and specials, so all copies carry the same values; null arguments
		// are written as null.
		String hql = "update ContentClassifyContent t set t.title=:title, t.keyWord=:keyWord,t.edit=:edit,t.reporter=:reporter,t.author=:author,t.source=:source where t.contentId=:contentId and t.contentType=:contentType";
		Query q = getSession().createQuery(hql);
		q.setParameter("title", title);
		q.setParameter("keyWord", keyWord);
		q.setParameter("contentId", contentId);
		q.setParameter("contentType", contentType);
		q.setParameter("edit", edit);
		q.setParameter("reporter", reporter);
		q.setParameter("author", author);
		q.setParameter("source", source);
		q.executeUpdate();
	}
	
	public void deleteByContentIdAndContentType(Integer contentId,int contentType){
		// Removes every entry for a content and type, in all classifications and specials.
		String hql="delete from ContentClassifyContent t where t.contentId=:contentId and t.contentType=:contentType";
		Query q=getSession().createQuery(hql);
		q.setParameter("contentId", contentId);
		q.setParameter("contentType", contentType);
		q.executeUpdate();
	}

	/**
	 * 根据关键字和内容类型查询相关文章
	 * 
	 * @param keyWord
	 * @param contentType
	 * @param limit
	 * @return
	 */
	public List<ContentClassifyContent> listByKeyWordAndContentType(String keyWord, Integer contentType, Integer limit, Integer contentId,String nodeCode) {
		// Builds the same clauses as the paged overload but returns a plain list. An all-empty
		// keyword returns a new empty list; limit caps rows from the first, and null returns all.
		String hql = "from ContentClassifyContent t where 1=1";
		String[] keyWords = keyWord.split(" ");
		if (keyWords != null && keyWords.length > 0) {
			String keyWordsHql = "";
			for (int i = 0; i < keyWords.length; i++) {
				if (keyWords[i].equals(""))
					continue;
				if (keyWordsHql.equals("")) {
					keyWordsHql += " t.keyWord like :keyWords" + i;
				} else
					keyWordsHql += " or t.keyWord like :keyWords" + i;
			}
			if (keyWordsHql.equals("")) {
				return new ArrayList<ContentClassifyContent>();
			}
			hql += " and (" + keyWordsHql + ")";
		}
		if (contentId != null) {
			hql += " and t.contentId!=:contentId";
		}
		if(Assure.isNotNull(nodeCode)){
			hql += " and t.special.code=:nodeCode";
		}
		hql += " and t.contentType=:contentType";
		hql += " and t.appPublishStatus=2";
		hql += " order by t.top desc, t.topSort desc, t.sort asc, t.appPublishTime desc ";
		Query q = getSession().createQuery(hql);
		if (keyWords != null && keyWords.length > 0) {
			for (int i = 0; i < keyWords.length; i++) {
				if (keyWords[i].equals(""))
					continue;
				q.setParameter("keyWords" + i, "%" + keyWords[i] + "%");
			}
		}
		if (contentId != null) {
			q.setParameter("contentId", contentId);
		}
		if(Assure.isNotNull(nodeCode)){
			q.setParameter("nodeCode", nodeCode);
		}
		q.setParameter("contentType", contentType);
		if (limit != null) {
			q.setFirstResult(0);
			q.setMaxResults(limit);
		}
		return q.list();
	}
	
	public ContentClassifyContent findContentByContentClassifyIdAndContentIdAndContentType(int contentId,Integer contentType,Integer contentClassifyId,Integer specialId) {
		// Looks up a single entry, optionally narrowed by classification and special. There is no
		// order by, so when several rows match, which one comes back is up to the database.
		Finder f = Finder.create("from ContentClassifyContent t where t.contentId=:contentId and t.contentType=:contentType ");
		f.setParam("contentId", contentId);
		f.setParam("contentType", contentType);
		if(contentClassifyId!=null) {
			f.append(" and t.contentClassify.id=:contentClassifyId");
			f.setParam("contentClassifyId", contentClassifyId);
		}
		if(specialId!=null) {
			f.append(" and t.special.id=:specialId");
			f.setParam("specialId", specialId);
		}
		// Asks for a one-row page and returns its only element, or null.
		Pagination p= find(f, 0, 1);
		List<ContentClassifyContent> list= (List<ContentClassifyContent>)p.getList();
		if(list!=null&&list.size()>0){
			return list.get(0);
		}else{
		return null;
		}
	}
	
	
	
	
	/**
	 * 定时任务修改APP端发布内容
	 */
	public void publishAppContentByPublishTime(Date thisDate){
		// Scheduled APP publishing: entries with appPublishType 2 still at status 1 whose
		// appPublishTime is at or before thisDate are set to status 2.
		String hql = "update ContentClassifyContent t set t.appPublishStatus=2 where t.appPublishType=2 and t.appPublishStatus=1 and t.appPublishTime<=:appPublishTime";
		Query q=getSession().createQuery(hql);
		q.setParameter("appPublishTime", thisDate);
		
		q.executeUpdate();
		// A bulk HQL update bypasses entities already loaded in the session. Clearing the session
		// drops them so later reads load the new status, but it also discards any changes not yet
		// flushed.
		getSession().clear();
	}
	/**
	 * 获取APP端所有定时未发布成功内容
	 */
	public List<ContentClassifyContent> getNotPublishAppContentByPublishTime(Date thisDate){
		// Uses the same condition as publishAppContentByPublishTime, so for the same thisDate it
		// returns the rows that update would change.
		String hql ="from ContentClassifyContent t where t.appPublishType=2 and t.appPublishStatus=1 and t.appPublishTime<=:appPublishTime";
		Query q=getSession().createQuery(hql);
		q.setParameter("appPublishTime", thisDate);
		return q.list();
	}
	/**
	 * 定时任务修改WAP端发布内容
	 */
	public void publishWapContentByPublishTime(){
		// WAP counterpart of the APP publish update; it uses the current clock time rather than a
		// passed date and does not clear the session.
		Date nowDate=new Date();
		String hql = "update ContentClassifyContent t set t.wapPublishStatus=2 where t.wapPublishType=2 and t.wapPublishStatus=1 and t.wapPublishTime<=:wapPublishTime";
		Query q=getSession().createQuery(hql);
		q.setParameter("wapPublishTime", nowDate);
		q.executeUpdate();
	}
	
	public void updateDrawRaffleIdToNull(Integer drawRaffleId){
		// Rewrites the drawRaffle id to 0 on every entry that references the given id.
		String hql = " update ContentClassifyContent c set c.drawRaffle.id=0 where c.drawRaffle.id = :drawRaffleId";
		Query q=getSession().createQuery(hql);
		q.setParameter("drawRaffleId", drawRaffleId);
		q.executeUpdate();
	}
	
	/**
	 * 查询专题下contentType为9的内容，按发布时间倒序
	 * @param specialId
	 * @param pageNo
	 * @param pageSize
	 * @return
	 */
	public Pagination listContentsByPublishTime(Integer specialId, Integer publishFlag, Date publishTime, Integer pageNo, Integer pageSize){
		// Only contentType 9 entries of the special are selected. publishFlag 0 uses the WAP
		// status and time, and 1 uses the APP ones; each keeps entries published (status 2) at or
		// before publishTime, newest first.
		Finder finder = Finder.create("from ContentClassifyContent where special.id=:specialId and contentType=9 ");
		finder.setParam("specialId", specialId);
		if( publishFlag == 0 ){
			finder.append(" and wapPublishStatus=2 and wapPublishTime<=:publishTime");
		}else if( publishFlag == 1 ){
			finder.append(" and appPublishStatus=2 and appPublishTime<=:publishTime");
		}
		finder.setParam("publishTime", publishTime);
		if( publishFlag == 0 ){
			finder.append(" order by wapPublishTime desc");
		}else if( publishFlag == 1 ){
			finder.append(" order by appPublishTime desc");
		}
		return find(finder, pageNo, pageSize);
	}
	
	/** 根据id获取信息对象
	 * @param id
	 * @return
	 */
	public ContentClassifyContent getContentClassifyContent(Integer id){
		// Loads one row by id through a query and returns the first match, or null.
		String hql = "from ContentClassifyContent  where id=:id";
		Finder finder = Finder.create(hql);
		finder.setParam("id", id);
		List<ContentClassifyContent> list = find(finder);
		if(list.size()>0) {
			return list.get(0);
		}else {
			return null;
		}	
	}
	
	public int countAllContent(Integer contentClassifyId, Integer flag) {
		String hql = "";
		// flag 1 treats contentClassifyId as a classification id; any other flag treats the same
		// value as a special id.
		if (flag == 1) {
			hql = "select count(*) from ContentClassifyContent c where c.contentClassify.id = :contentClassifyId ";
		} else
			hql = "select count(*) from ContentClassifyContent c where c.special.id = :contentClassifyId ";
		Query q = getSession().createQuery(hql);
		q.setParameter("contentClassifyId", contentClassifyId);
		return Integer.parseInt(q.uniqueResult().toString());
	}


	public void updateContentSort(Integer contentId, Integer contentClassifyId,Integer flag) {
		String hql = "";
		System.out.println("updateContentSort"+contentClassifyId+"+"+flag);
		// Adds 1 to the sort of every other entry in the scope: the classification for flag 1, the
		// special otherwise. The row whose id equals contentId is compared by id, not by the
		// contentId column, and keeps its sort.
		if (flag == 1) {
			hql = " update ContentClassifyContent c set sort = sort+1 where id != :contentId "
					+ "and c.contentClassify.id = :contentClassifyId ";
		}else {
			hql = " update ContentClassifyContent c set sort = sort+1 where id != :contentId "
					+ "and c.special.id = :contentClassifyId ";
		}
		Query q = getSession().createQuery(hql);
		q.setParameter("contentClassifyId", contentClassifyId);
		q.setParameter("contentId", contentId);
		q.executeUpdate();
	}
	
	public int moveDownSort(Integer sort, Integer originalSort, Integer contentClassifyId,Integer flag) {
		String hql = "";
		// Opens a slot for an entry moving from originalSort to a smaller sort: entries with sort
		// in [sort, originalSort) shift by +1. Moving 5 to 2 turns 2,3,4 into 3,4,5; the moving
		// entry at 5 is excluded by the upper bound, and its new sort must be set separately.
		// Returns the number of rows changed.
		if (flag == 1) {
			hql = " update ContentClassifyContent c set sort = sort+1 where sort >= :sort and sort < :originalSort "
					+ "and c.contentClassify.id = :contentClassifyId ";
		}else
			hql = " update ContentClassifyContent c set sort = sort+1 where sort >= :sort and sort < :originalSort "
					+ "and c.special.id = :contentClassifyId ";
		Query q = getSession().createQuery(hql);
		q.setParameter("sort", sort);
		q.setParameter("originalSort", originalSort);
		q.setParameter("contentClassifyId", contentClassifyId);
		return q.executeUpdate();
	}

	public int moveUpSort(Integer sort, Integer originalSort, Integer contentClassifyId, Integer flag) {
		String hql = "";
		System.out.println("moveUpSort"+contentClassifyId+"+"+flag+"+"+originalSort+"+"+sort);
		if (flag == 1) {
			// Mirror of moveDownSort: entries with sort in (originalSort, sort] shift by -1.
			// Moving 2 to 5 turns 3,4,5 into 2,3,4 and leaves 5 free; the entry at 2 is excluded
			// by the lower bound.
			hql = " update ContentClassifyContent c set sort = sort-1 where sort > :originalSort and sort <= :sort "
					+ "and c.contentClassify.id = :contentClassifyId ";
		}else {
			hql = " update ContentClassifyContent c set sort = sort-1 where sort > :originalSort and sort <= :sort "
					+ "and c.special.id = :contentClassifyId ";
		}
		Query q = getSession().createQuery(hql);
		q.setParameter("sort", sort);
		q.setParameter("originalSort", originalSort);
		q.setParameter("contentClassifyId", contentClassifyId);
		return q.executeUpdate();
	}

	/**
	 * 把原来排在originalSort后面的排序自动减1
	 * @param originalSort
	 * @param contentClassifyId
	 * @param specialId
	 */
	public void moveOneUpSort(Integer originalSort, Integer contentClassifyId, Integer specialId) {
		// Closes the gap left at originalSort: every later entry moves up one, so removing sort 3
		// turns 4,5 into 3,4. Each scope filter is optional, and with both null the shift applies
		// to every entry in the table.
		String hql = " update ContentClassifyContent c set sort = sort-1 where sort > :originalSort ";
		if(contentClassifyId != null) {
			hql += "and c.contentClassify.id = :contentClassifyId ";
		}
		if( specialId != null ) {
			hql += "and c.special.id = :specialId ";
		}
		Query q = getSession().createQuery(hql);
		q.setParameter("originalSort", originalSort);
		if(contentClassifyId != null) {
			q.setParameter("contentClassifyId", contentClassifyId);
		}
		if( specialId != null ) {
			q.setParameter("specialId", specialId);
		}
		q.executeUpdate();
		return;
	}


	/**
	 * 根据专题获取contentType，specialId为-1时查询全部
	 */
	public List<Integer> getContentClassifyContentType(int specialId){
		// A specialId of -1 drops the special filter; distinct returns each contentType once.
		String hql = "select distinct contentType from ContentClassifyContent";
		if(specialId!=-1){
			hql+=" where special.id=:specialId";
		}
		
		Query q = getSession().createQuery(hql);
		if(specialId!=-1){
			q.setParameter("specialId", specialId);
		}
		return q.list();
	}
	
	
	/**
	 * 根据时间查询contentType
	 */
	public List<Integer> getContentClassifyContentTypeByDate(String searchStartTime,String searchEndTime){
		String hql = "select distinct contentType from ContentClassifyContent where creationTime>=:searchStartTime and creationTime<=:searchEndTime";
		
		Query q = getSession().createQuery(hql);
	
		// Both bounds are parsed by DateUtil.getDate and compared inclusively with creationTime.
		Date sdate =DateUtil.getDate(searchStartTime);
		q.setParameter("searchStartTime", sdate);
		 Date edate =DateUtil.getDate(searchEndTime);
		q.setParameter("searchEndTime", edate);
		
		return q.list();
	}
	
	/**
	 * 根据素材id查询相关文章
	 * @param materialid
	 * @param contentType 
	 * @return
	 */
	public List<ContentClassifyContent> listByMaterialidAndContentType(int materialid, int contentType) {
		Finder finder = Finder.create("from ContentClassifyContent where contentId=:contentId and contentType=:contentType order by creationTime desc");
		finder.setParam("contentId", materialid);
		finder.setParam("contentType", contentType);
		return find(finder);
	}

	/**
	 * 分类页获取信息对象列表
	 * @param currentPage
	 * @param pageSize
	 * @param sortOrder
	 * @param sortType
	 * @param code
	 * @param contentClassifyId
	 * @param keywords
	 * @param searchTitle
	 * @param searchKeywords
	 * @param wapPublishStatus
	 * @param appPublishStatus
	 * @param startDate
	 * @param endDate
	 * @return 专题内容信息 ContentClassifyContent 列表
	 */
	public List<ContentClassifyContent> listClassifyToWeb(Integer currentPage,Integer pageSize,Integer sortOrder,Integer sortType,String code,Integer contentClassifyId,
			String keywords,Integer searchTitle,Integer searchKeywords,Integer wapPublishStatus,Integer appPublishStatus,String startDate,String endDate,Integer specialId){
		String hql = "from ContentClassifyContent t where 1=1";
		hql += constructSelectHql(code, contentClassifyId, keywords, searchTitle, searchKeywords, wapPublishStatus, appPublishStatus, startDate, endDate,specialId);
		// The web classification list limits results to types 5, 6, 7, 9 and 11 on top of the
		// shared filters; the unqualified contentType refers to t, the only entity in the query.
		hql += " and (contentType=5 or contentType=6 or contentType=7 or contentType=9 or contentType=11) ";
		hql += " order by t.top desc, t.topSort desc, t.sort asc ";
		if(sortType!=null&&sortType==1){//按创建时间排序
			hql += " , t.creationTime";
			if(sortOrder!=null&&sortOrder==1){
				hql += " desc";
			}
		}else if(sortType!=null&&sortType==2){
			hql += " , t.appPublishTime";
			if(sortOrder!=null&&sortOrder==1){
				hql += " desc";
			}
		}
		Query q = getSelectQuery(hql,code,contentClassifyId,keywords,searchTitle,searchKeywords,wapPublishStatus,appPublishStatus,startDate,endDate,specialId);
		if(currentPage!=null&&pageSize!=null){
			q.setFirstResult(currentPage*pageSize);
			q.setMaxResults(pageSize);
		}
		return q.list();
	}
	
	
	
	public Integer listClassifyToWeb(String code,Integer contentClassifyId,
			String keywords,Integer searchTitle,Integer searchKeywords,Integer wapPublishStatus,Integer appPublishStatus,String startDate,String endDate,Integer specialId){
		String hql = "select count(*) from ContentClassifyContent t where 1=1";
		// Count counterpart of the list method. The type condition sits before the shared filters,
		// which does not change the result because every condition is joined with and; it must
		// keep the same filters as the list for page totals to match.
		hql +=" and (contentType=5 or contentType=6 or contentType=7 or contentType=9 or contentType=11) ";
		hql += constructSelectHql(code, contentClassifyId, keywords, searchTitle, searchKeywords, wapPublishStatus, appPublishStatus, startDate, endDate,specialId);
		Query q = getSelectQuery(hql,code,contentClassifyId,keywords,searchTitle,searchKeywords,wapPublishStatus,appPublishStatus,startDate,endDate,specialId);
		return Integer.parseInt(q.uniqueResult().toString());
	}
	
	/** 根据分类id数组获取信息对象列表
	 * @param contentIds
	 * @return
	 */
	public List<ContentClassifyContent> selectContentClassifyContentLstByIdsAndPublishStatus(String code,Integer[] contentIds,Integer appPublishStatus, Integer specialId ){
		String hql = "from ContentClassifyContent t where 1=1";
		if ( code != null && code.length() > 0 ) {
			hql += " and t.special.code=:code";
		}
		// contentIds are bound as a list for the in clause. A null or empty array drops this
		// filter, which returns entries of all classifications rather than none.
		if( null != contentIds && contentIds.length > 0 ){
			hql += " and t.contentClassify.id in (:contentIds)";
		}
		if( null != appPublishStatus ){
			hql += " and t.appPublishStatus =:appPublishStatus";
		}
		if( null != specialId ){
			hql += " and t.special.id =:specialId";
		}
		// This type set also includes 12.
		hql +=" and (t.contentType=5 or t.contentType=6 or t.contentType=7 or t.contentType=9 or t.contentType=11 or t.contentType=12) ";
		hql += " order by t.top desc, t.topSort desc, t.sort asc ";
		Query q=getSession().createQuery(hql);
		if ( code != null && code.length() > 0 ) {
			q.setParameter("code", code);
		}
		if( null != contentIds && contentIds.length > 0 ){
			q.setParameterList("contentIds", contentIds);
		}
		if( null != appPublishStatus ){
			q.setParameter("appPublishStatus", appPublishStatus);
		}
		if( null != specialId ){
			q.setParameter("specialId", specialId);
		}
		return q.list();
	}
	
	public Integer countNotClassifyCount(Integer id) {
		// Native SQL over the tables: LEFT JOIN keeps the entry even when its content_classify_id
		// matches no classify row, and b.id is null only then. The count is therefore the number
		// of rows with this id whose classification is missing or null.
		String sql = "SELECT count(1) from  sv_content_classify_content a LEFT JOIN  sv_content_classify b on a.content_classify_id = b.id where a.id=:id and b.id is null";
		SQLQuery query = getSession().createSQLQuery(sql);
		query.setParameter("id", id);
		return Integer.parseInt(query.uniqueResult().toString());
	}
	
	public ContentClassifyContent findByContentIdAndContentTypeAndPublish(int contentId, Integer contentType, Integer appPublishStatus){
		// Returns only the first matching row; there is no order by, so which row that is, when
		// several match, is up to the database.
		String hql="from ContentClassifyContent t where t.contentId=:contentId and t.contentType=:contentType and t.appPublishStatus=:appPublishStatus";
		Query q = getSession().createQuery(hql);
		q.setParameter("contentId", contentId);
		q.setParameter("contentType", contentType);
		q.setParameter("appPublishStatus", appPublishStatus);
		q.setFirstResult(0);
		q.setMaxResults(1);
		List<ContentClassifyContent> list = q.list();
		if (list!=null && list.size()>0) {
			return list.get(0);
		}
		return null;
	}
}
