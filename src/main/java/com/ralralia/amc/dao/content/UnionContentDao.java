/*
 * Queries and edits UnionContent rows, which link content to a union admin and a channel and carry
 * sticky and recommended sort positions. listUnionContent builds a filtered, paged HQL query in a
 * Finder, and its sortType argument picks which timestamp the date range applies to. The sort
 * helpers return sticky or recommended rows in descending position, and findUnionContentByMaxSort
 * takes the first of these as the current maximum. deleteByContentId runs a bulk delete on the
 * current session.
 */
package com.ralralia.amc.dao.content;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.model.content.UnionContent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import org.hibernate.query.Query;
import org.springframework.stereotype.Repository;

/**
 * 联众内容管理
 *
 */
@Repository
public class UnionContentDao extends HibernateBaseDao<UnionContent, Integer> {


	@Override
	protected Class<UnionContent> getEntityClass() {
		return UnionContent.class;
	}
	
	
	public Pagination listUnionContent(Integer unionAdminId,Integer channelid,String keywords,Integer searchTitle,Integer searchKeywords,
									   Integer wapPublishStatus,Integer appPublishStatus,String startDate,String endDate,
									   int pageNo, int pageSize, int sortType, int sortOrder){
		Finder finder = Finder.create("from UnionContent where 1=1 ");
		
		if(Assure.isNotNull(unionAdminId)){
			finder.append(" and unionAdminId=:unionAdminId");
			finder.setParam("unionAdminId",unionAdminId);
		}
		// A channel id of 0 is treated like no channel and leaves the channel filter off.
		if(Assure.isNotNull(channelid) && channelid != 0){
			finder.append(" and channelId=:channelId");
			finder.setParam("channelId",channelid);
		}
		// The keyword search runs only when keywords are given and at least one of the title or
		// keyword-field flags equals 1.
		if (Assure.isNotNull(keywords) && ((Assure.isNotNull(searchTitle) && searchTitle == 1)
				|| (Assure.isNotNull(searchKeywords) && searchKeywords == 1))) {
			finder.append(" and (");
			// Splitting on single spaces gives one term per word, and each term is bound to its
			// own numbered parameter, such as title0 and title1.
			String[] keywordArr = keywords.split(" ");
			int i = 0;
			String searchTitleHql="";
			String searchKeywordsHql="";
			// Terms are joined with and inside each field, and the two fields are joined with or.
			// For example, keywords "a b" with both flags set give ((title like %a% and title like
			// %b%) or (keyWord like %a% and keyWord like %b%)).
			for (String keyword : keywordArr) {
				if (Assure.isNotNull(searchTitle) && searchTitle == 1) {
					if(i>0){
						searchTitleHql+=" and ";
					}
					searchTitleHql += "content.title like :title"+i;
					finder.setParam("title"+i, "%" + keyword + "%");
				}
				if (Assure.isNotNull(searchKeywords) && searchKeywords == 1) {
					if(i>0){
						searchKeywordsHql+=" and ";
					}
					searchKeywordsHql +="content.keyWord like :keyWord"+i;
					finder.setParam("keyWord"+i, "%" + keyword + "%");
				}
				i++;
			}
			int j=0;
			if (Assure.isNotNull(searchTitle) && searchTitle == 1) {
				if(j>0){
					finder.append(" or ");
				}
				finder.append("(" + searchTitleHql + ")");
				j++;
			}
			if (Assure.isNotNull(searchKeywords) && searchKeywords == 1) {
				if(j>0){
					finder.append(" or ");
				}
				finder.append("(" + searchKeywordsHql +")");
				j++;
			}
			finder.append(")");
		}
		
		// A status of -1 means any status, so no filter is added.
		if(Assure.isNotNull(wapPublishStatus) && wapPublishStatus != -1){
			finder.append(" and wapPublishStatus=:wapPublishStatus");
			finder.setParam("wapPublishStatus",wapPublishStatus);
		}
		if(Assure.isNotNull(appPublishStatus) && appPublishStatus != -1){
			finder.append(" and appPublishStatus=:appPublishStatus");
			finder.setParam("appPublishStatus",appPublishStatus);
		}
		if (Assure.isNotNull(startDate)) {
			// Here sortType only chooses the date column: 3 means app publish time, 2 means WAP
			// publish time, and any other value means creation time.
			if(sortType==3){
				finder.append(" and appPublishTime>=:startDate");
			}else if(sortType==2) {
				finder.append(" and wapPublishTime>=:startDate");
			}else{
				finder.append(" and creationTime>=:startDate");
			}
			// A new formatter is created per call, so the SimpleDateFormat, which is not
			// thread-safe, is never shared. Text not in yyyy-MM-dd HH:mm:ss form becomes an
			// IllegalArgumentException.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				finder.setParam("startDate", sdf.parse(startDate));
			} catch (ParseException e) {
				throw new IllegalArgumentException("Invalid startDate: " + startDate, e);
			}
		}
		if (Assure.isNotNull(endDate)) {
			if(sortType==3){
				finder.append(" and appPublishTime<=:endDate");
			}else if(sortType==2) {
				finder.append(" and wapPublishTime<=:endDate");
			}else{
				finder.append(" and creationTime<=:endDate");
			}
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				finder.setParam("endDate", sdf.parse(endDate));
			} catch (ParseException e) {
				throw new IllegalArgumentException("Invalid endDate: " + endDate, e);
			}
		}
		// Recommended position sorts first, then sticky position, then the latest modification and
		// creation times.
		finder.append(" order by unionRecommendSort desc, unionStickSort desc");
		finder.append(", modificationTime desc,creationTime desc");
		return find(finder, pageNo, pageSize);
	}
	
	public List<UnionContent> listUnionContentBySort(Integer channelid,Integer type){
		Finder finder = Finder.create("from UnionContent where channelId=:channelId");
		finder.setParam("channelId", channelid);
		// A type of 1 lists sticky rows by sticky position; any other type lists recommended rows
		// by recommended position.
		if(type == 1 ){
			finder.append(" and unionSticky=1 order by unionStickSort desc");
		}else{
			finder.append(" and unionRecommended=1 order by unionRecommendSort desc");
		}
		return find(finder);
	}
	
	public UnionContent findUnionContentByMaxSort(int unionAdminId, int sortType){
		Finder finder = Finder.create("from UnionContent where unionAdminId=:unionAdminId");
		finder.setParam("unionAdminId", unionAdminId);
		// Here sortType 1 selects recommended rows and other values select sticky ones, the
		// reverse of listUnionContentBySort. The first row holds the admin's highest position, or
		// the result is null if there is none.
		if (sortType == 1) {
			finder.append(" and unionRecommended=1 order by unionRecommendSort desc");
		} else {
			finder.append(" and unionSticky=1 order by unionStickSort desc");
		}
		List<UnionContent> list = find(finder);
		if (list.size() > 0) {
			return list.get(0);
		} else {
			return null;
		}
	}
	
	public void deleteByContentId(int contentId){
		// A bulk HQL delete runs straight on the session and removes every row linked to this
		// content in one statement.
		Finder f=Finder.create("delete UnionContent where content.id=:contentId");
		f.setParam("contentId", contentId);
		Query q = f.createQuery(getSession());
		q.executeUpdate();
	}
	
	/**
	 * 新联众- 根据id查询UnionContent
	 * @param id
	 * @return
	 */
	public UnionContent getUnionContent(Integer id) {
		String hql = "from UnionContent  where id=:id";
		Finder finder = Finder.create(hql);
		finder.setParam("id", id);
		List<UnionContent> list = find(finder);
		if (list.size() > 0) {
			return list.get(0);
		} else {
			return null;
		}
	}
	
}
