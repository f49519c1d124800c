/*
 * Hibernate repository for Commodity rows. It offers two paged, filtered listings, one per
 * category and one limited to published goods, plus lookups by merchant and by id, a count per
 * category, a bulk delete and whole-table lists. Each filter method grows an HQL Finder clause by
 * clause, binding each parameter beside its clause. It then hands the Finder to the inherited
 * find, which pages when given pageNo and pageSize.
 */
package com.ralralia.amc.dao.pointsMall;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.model.pointsMall.Commodity;

import java.util.Date;
import java.util.List;

import org.hibernate.Query;
import org.springframework.stereotype.Repository;

@Repository
public class CommodityDao extends HibernateBaseDao<Commodity, Integer>{

	@Override
	protected Class<Commodity> getEntityClass() {
		return Commodity.class;
	}

	/**
	 * code and cateId always restrict the rows, while keywords, startDate and endDate add a
	 * restriction only when neither null nor empty.
	 */
	public Pagination listCommodityByCateId(Integer pageNo,Integer pageSize,Integer cateId,String code,Integer sortOrder,Integer sortType,String keywords,String startDate,String endDate){
		Finder finder = Finder.create(" from Commodity where code = :code and cate.id = :cateId ");
		finder.setParam("code", code);
		finder.setParam("cateId", cateId);
		if(keywords != null && !"".equals(keywords)){
			finder.append(" and commodityName like :commodityName ");
			// Keywords match anywhere in the name, so "tea" becomes %tea%.
			finder.setParam("commodityName", "%"+keywords+"%");
		}
		if(startDate != null && !"".equals(startDate)){
			// Dates are parsed as yyyy-MM-dd, so the start bound is inclusive from midnight of
			// that day.
			Date sDate = DateUtil.strToDate(startDate, "yyyy-MM-dd");
			finder.append(" and creationTime >= :sDate");
			finder.setParam("sDate", sDate);
		}
		if(endDate != null && !"".equals(endDate)){
			Date eDate = DateUtil.strToDate(endDate, "yyyy-MM-dd");
			// Adds 86,400,000 ms and compares with a strict < so the whole end day is included: an
			// end date of day D admits anything before midnight of day D+1.
			Date nextDate = new Date(eDate.getTime()+24*60*60*1000);
			finder.append(" and creationTime < :eDate");
			finder.setParam("eDate", nextDate);
		}
		// The ordering is appended last because every filter clause has to come before order by in
		// the HQL.
		finder.append(" order by modificationTime desc,creationTime desc");
		return find(finder, pageNo, pageSize);
	} 
	public List<Commodity> listCommodityByMerchantid(Integer merchantId) {
		String hql=" from Commodity c where c.merchant.id = :merchantId ";
		Finder f = Finder.create(hql);
		f.setParam("merchantId", merchantId);
		return find(f);
	}
	public Integer deleteCommodity(Integer id) {
		String hql=" delete from Commodity where id = :id ";
		Query query=getSession().createQuery(hql);
		query.setParameter("id", id);
		return query.executeUpdate();
		
	}
	public int countCommodityByCategoryId(Integer categoryId) {
		String hql = "select count(*) from Commodity c where c.cate.id = :categoryId ";
		Query q = getSession().createQuery(hql);
		q.setParameter("categoryId", categoryId);
		// The count comes back as a number object and is converted through its text to an int.
		return Integer.parseInt(q.uniqueResult().toString());
	}
	
	
	/**
	 * 条件分页查询已发布或已到发布时间的商品
	 */
	public Pagination listCommodityByParams(String nodeCode, String commodityName, List cateId, Integer score, Integer pageNo, Integer pageSize){
		// Rows with publish 2 always qualify, while rows with publish 1 qualify only once
		// publishTime is at or before the database's current time.
		String hql = " from Commodity c where c.code = :nodeCode and (publish=2 or (publish=1 and publishTime <= CURRENT_TIMESTAMP )) ";
		Finder f = Finder.create(hql);
		f.setParam("nodeCode", nodeCode);
		if(score != null && !"".equals(score)){
			f.append(" and c.price <= :score ");
			f.setParam("score", score);
		}
		if(commodityName != null && !"".equals(commodityName)){
			f.append(" and c.commodityName like :commodityName ");
			f.setParam("commodityName", "%"+commodityName+"%");
		}
		// A null or empty category list adds no restriction, since an empty in () list is not
		// valid HQL.
		if(cateId != null && !"".equals(cateId)&&cateId.size()>0){
			f.append(" and c.cate.id in (:cateId) ");
			f.setParamList("cateId", cateId);
		}
		return find(f,pageNo,pageSize);
	}

	public Commodity getCommodity(Integer id) {
		String hql="from Commodity  where id=:id";
		
		Finder finder = Finder.create(hql);
		
		finder.setParam("id", id);
		List<Commodity> list = this.find(finder);
		if (list.size() > 0) {
			return  list.get(0);
		} else {
			return null;
		}
	}
	
	/**
	 * Returns every row with publish 1, including those whose publishTime has not yet arrived,
	 * which listCommodityByParams would still exclude.
	 */
	public List<Commodity> listCommodityForTimerTask() {
		String hql = "from Commodity  where publish=1";
		Finder finder = Finder.create(hql);
		return this.find(finder);
	}
	
	/**
	 * Loads the whole table, unpaged and unordered.
	 */
	public List<Commodity> listCommodity() {
		String hql = "from Commodity ";
		Finder finder = Finder.create(hql);
		return this.find(finder);
	}
}
