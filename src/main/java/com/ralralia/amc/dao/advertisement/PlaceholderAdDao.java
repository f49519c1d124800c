package com.ralralia.amc.dao.advertisement;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.model.advertisement.PlaceholderAd;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.hibernate.query.Query;
import org.springframework.stereotype.Repository;

/***
 * 
 * @ClassName: PlaceholderAdDao  
 * @Description:  占位式广告
 *
 */
@Repository
public class PlaceholderAdDao extends HibernateBaseDao<PlaceholderAd, Integer> {

	@Override
	protected Class<PlaceholderAd> getEntityClass() {
		return PlaceholderAd.class;
	}
	
	private Date nextDay(Date date){
		Calendar c=Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.DATE, 1);
		return c.getTime();
	}
	
	/**
	 * @Title: listPlaceholderAd 
	 * @Description: 占位式广告列表
	 * @param @param nodeCode
	 * @param @param keywords
	 * @param @param startDate
	 * @param @param endDate
	 * @param @param sortType
	 * @param @param sortOrder
	 * @param @param currentPage
	 * @param @param pageSize
	 * @param @return    设定文件 
	 * @return List<PlaceholderAd>    返回类型 
	 * @throws
	 */
	public List<PlaceholderAd> listPlaceholderAd(String nodeCode,String keywords,String startDate,String endDate,Integer sortType,Integer sortOrder,Integer currentPage,Integer pageSize){
		// The code filter is always applied. A null nodeCode gives "code = null", which matches no
		// rows.
		String hql=" select p from PlaceholderAd p where 1=1 ";
		Finder f=Finder.create(hql);
		f.append(" and p.code = :code ");
		f.setParam("code", nodeCode);
		if(keywords!=null&&!"".equals(keywords)){
			f.append(" and p.title like :title ");
			f.setParam("title", "%"+keywords+"%");
		}
		if(startDate!=null&&!"".equals(startDate)){
			Date sDate= DateUtil.strToDate(startDate, "yyyy-MM-dd");
			f.append(" and p.creationTime >= :sDate");
			f.setParam("sDate",sDate);
		}
		if(endDate!=null&&!"".equals(endDate)){
			Date eDate= DateUtil.strToDate(endDate, "yyyy-MM-dd");
			// The bound is the day after the parsed date with "<", so the whole end day is
			// included.
			f.append(" and p.creationTime < :eDate");
			f.setParam("eDate",nextDay(eDate));
		}
		// Sorting happens only when both sortType and sortOrder are given. Types 1, 2 and 3 sort
		// by creation time, modification time and hits; other values add no ordering. sortOrder 1
		// means descending; anything else means ascending.
		if(sortType!=null&&sortOrder!=null){
			if(sortType==1){
				f.append(" order by p.creationTime ");
			}else if(sortType==2){
				f.append(" order by p.modificationTime ");
			}else if(sortType==3){
				f.append(" order by p.hits ");
			}else{
				f.append("");
			}
			if(sortType==1||sortType==2||sortType==3){
				if(sortOrder==1){
					f.append(" desc ");
				}else{
					f.append(" asc ");
				}
			}
		}
		if(currentPage!=null&&pageSize!=null){
			// currentPage counts from zero. With a page size of 10, page 0 starts at row 0 and
			// page 2 starts at row 20. Without both values, all rows are returned.
			f.setFirstResult(currentPage*pageSize);
			f.setMaxResults(pageSize);
		}
		return this.find(f);
	}
	
	/**
	 * 
	 * @Title: countPlaceholderAd 
	 * @Description: 占位式广告数量
	 * @param @param nodeCode
	 * @param @param keywords
	 * @param @param startDate
	 * @param @param endDate
	 * @param @return    设定文件 
	 * @return Integer    返回类型 
	 * @throws
	 */
	public Integer countPlaceholderAd(String nodeCode,String keywords,String startDate,String endDate){
		// Applies the same filters as listPlaceholderAd, so the total matches the list. Each
		// parameter is bound only when its clause was appended, because Hibernate rejects a
		// parameter name absent from the query.
		String hql=" select count(p) from PlaceholderAd p where 1=1 and p.code = :code ";
		if(keywords!=null&&!"".equals(keywords)){
			hql+=" and p.title like :title";
		}
		if(startDate!=null&&!"".equals(startDate)){
			hql+=" and p.creationTime >= :sDate";
		}
		if(endDate!=null&&!"".equals(endDate)){
			hql+=" and p.creationTime < :eDate";
		}
		Query q=this.getSession().createQuery(hql);
		q.setParameter("code", nodeCode);
		if(keywords!=null&&!"".equals(keywords)){
			q.setParameter("title", "%"+keywords+"%");
		}
		if(startDate!=null&&!"".equals(startDate)){
			Date sDate= DateUtil.strToDate(startDate, "yyyy-MM-dd");
			q.setParameter("sDate",sDate);
		}
		if(endDate!=null&&!"".equals(endDate)){
			Date eDate= DateUtil.strToDate(endDate, "yyyy-MM-dd");
			q.setParameter("eDate",nextDay(eDate));
		}
		return Integer.parseInt(q.uniqueResult().toString());
	}
	
	/**
	 * @Title: getPlaceholderAd 
	 * @Description:占位式广告
	 * @param @param id
	 * @param @return    设定文件 
	 * @return PlaceholderAd    返回类型 
	 * @throws
	 */
	public PlaceholderAd getPlaceholderAd(Integer id){
		// Returns null when no row has this id.
		String hql="from PlaceholderAd  where id=:id";
		Finder finder = Finder.create(hql);
		finder.setParam("id", id);
		List<PlaceholderAd> list=  this.find(finder);
		if(list.size()>0){
			return  list.get(0);
		}else {
			return null;
		}
	}
	
	/**
	 * 
	 * @Title: findActivitiesByDateAndNodeUserId 
	 * @Description: 获取用户搜索时间内占位广告
	 * @param @param nodeUserId
	 * @param @param searchStartTime
	 * @param @param searchEndTime
	 * @param @return    设定文件 
	 * @return List<PlaceholderAd>    返回类型 
	 * @throws
	 */
	public List<PlaceholderAd> findActivitiesByDateAndNodeUserId(Integer nodeUserId,String searchStartTime,String searchEndTime){
		// Both ends of the range are inclusive, and the results come oldest first.
		Finder f = Finder.create("from PlaceholderAd t where t.nodeUserId=:nodeUserId and t.creationTime>=:searchStartTime and t.creationTime<=:searchEndTime order by t.creationTime ASC");
		f.setParam("nodeUserId", nodeUserId);
		Date sdate=DateUtil.getDate(searchStartTime);
		f.setParam("searchStartTime",sdate);
		Date edate=DateUtil.getDate(searchEndTime);
		f.setParam("searchEndTime",edate);
		return this.find(f);
	}
	
	/**
	 * 
	 * @Title: listByContentIdAndContentType 
	 * @Description: 根据内容id，内容类别获取
	 * @param @param contentId
	 * @param @param contentType
	 * @param @return    设定文件 
	 * @return List<PlaceholderAd>    返回类型 
	 * @throws
	 */
	public List<PlaceholderAd> listByContentIdAndContentType(Integer contentId,Integer contentType){
		Finder f =Finder.create("from PlaceholderAd t where t.originalContentId=:originalContentId and t.contentType=:contentType ");
		f.setParam("originalContentId", contentId);
		f.setParam("contentType", contentType);
		return this.find(f);
	}
	
	

}
