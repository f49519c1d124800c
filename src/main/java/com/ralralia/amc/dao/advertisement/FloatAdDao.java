package com.ralralia.amc.dao.advertisement;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.model.advertisement.FloatAd;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Query;
import org.springframework.stereotype.Repository;

/**
 * 浮动广告dao
 * 
 *
 */
@Repository
public class FloatAdDao extends HibernateBaseDao<FloatAd, Integer> {

	@Override
	protected Class<FloatAd> getEntityClass() {
		return FloatAd.class;
	}

	/***
	 * 
	 * @Title: listFloatAd @Description: 获取浮动广告列表 @param @param
	 *         title @param @param startDate @param @param endDate @param @param
	 *         pageNo @param @param pageSize @param @param sortOrder @param @param
	 *         sortType @param @param uid @param @param code @param @param
	 *         isShow @param @return 设定文件 @return Pagination 返回类型 @throws
	 */
	public Pagination listFloatAd(String title, String startDate, String endDate, Integer pageNo, Integer pageSize,
			Integer sortOrder, Integer sortType, Integer uid, String code, Integer isShow) {
		// "where 1=1" lets every optional filter below begin with " and ", whichever filters are
		// present.
		Finder finder = Finder.create("from FloatAd f where 1=1 ");
		if (StringUtils.isNotEmpty(title)) {
			finder.append(" and f.title like :title ");
			finder.setParam("title", "%" + title + "%");
		}
		if (startDate != null && !"".equals(startDate)) {
			Date sDate = DateUtil.strToDate(startDate, "yyyy-MM-dd");
			finder.append(" and f.creationTime >= :sDate");
			finder.setParam("sDate", sDate);
		}
		if (endDate != null && !"".equals(endDate)) {
			Date eDate = DateUtil.strToDate(endDate, "yyyy-MM-dd");
			// The end day is made inclusive by moving the bound to the next midnight and comparing
			// with "<". 24 * 60 * 60 * 1000 = 86,400,000 ms, which is one day.
			Date nextDate = new Date(eDate.getTime() + 24 * 60 * 60 * 1000);
			finder.append(" and f.creationTime < :eDate");
			finder.setParam("eDate", nextDate);
		}
		if (uid != null) {
			finder.append(" and f.unionId = :uid ");
			finder.setParam("uid", uid);
		}
		if (StringUtils.isNotEmpty(code)) {
			finder.append(" and f.code = :code ");
			finder.setParam("code", code);
		}
		if (Assure.isNotNull(isShow)) {
			finder.append(" and f.isShow = :isShow ");
			finder.setParam("isShow", isShow);
		}
		// A null sortType or 1 sorts by creation time, and 2 sorts by modification time. Any other
		// value adds no "order by". A null sortOrder or 1 means descending; any other value means
		// ascending.
		if (sortType == null || sortType == 1) {
			if (sortOrder == null || sortOrder == 1) {
				finder.append(" order by f.creationTime desc");
			} else {
				finder.append(" order by f.creationTime asc");
			}
		} else if (sortType == 2) {
			if (sortOrder == null || sortOrder == 1) {
				finder.append(" order by f.modificationTime desc");
			} else {
				finder.append(" order by f.modificationTime asc");
			}
		}
		return findByPage(finder, pageNo, pageSize);
	}

	/***
	 * 
	 * @Title: getFloatAdTotal @Description: 获取浮动广告数量 @param @param
	 *         uid @param @return 设定文件 @return Integer 返回类型 @throws
	 */
	public Integer getFloatAdTotal(Integer uid) {
		// An HQL count is not an Integer. It is converted through its string form, and a count
		// above Integer.MAX_VALUE would throw NumberFormatException.
		String hql = " select count(*) from FloatAd f where f.unionId = :uid";
		Query q = getSession().createQuery(hql);
		q.setParameter("uid", uid);
		return Integer.parseInt(q.uniqueResult().toString());
	}

	/***
	 * 获取关联的浮动广告
	 * 
	 * @Title: findFloatAdByUid @param @param
	 *         uid @param @return 设定文件 @return List<FloatAd> 返回类型 @throws
	 */
	public List<FloatAd> findFloatAdByUid(Integer uid) {
		// Only ads with isShow = 1 are returned.
		Finder finder = Finder.create("from FloatAd f where f.unionId = :uid and f.isShow = 1");
		finder.setParam("uid", uid);
		List<FloatAd> list = this.find(finder);
		// The result is never null: no matching rows gives a new empty list.
		if (list != null && list.size() > 0) {
			return list;
		} else {
			return new ArrayList<FloatAd>();
		}
	}

	/****
	 * @Title: findFloatAdByCode @Description: 按栏目获取浮动广告 @param @param
	 *         code @param @return 设定文件 @return List<FloatAd> 返回类型 @throws
	 */
	public List<FloatAd> findFloatAdByCode(String code) {
		// Only ads with isShow = 1 for this code are returned, and the result is never null.
		Finder finder = Finder.create("from FloatAd f where f.code = :code and f.isShow = 1");
		finder.setParam("code", code);
		List<FloatAd> list = this.find(finder);
		if (list != null && list.size() > 0) {
			return list;
		} else {
			return new ArrayList<FloatAd>();
		}
	}
}
