/*
 * Queries Picture rows in several ways: total stored size per space, a filtered page of pictures,
 * lookup by storage bucket and key or by id, and pictures created in the past month. The filtered
 * search appends each clause and binds its parameter together through Finder, then passes the
 * query to findByPage for paging. parseDateText accepts the search dates in several formats.
 */
package com.ralralia.amc.dao.atlas;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.atlas.Picture;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.hibernate.query.Query;
import org.springframework.stereotype.Repository;

@Repository
public class PictureDao extends HibernateBaseDao<Picture, Integer> {

	@Override
	protected Class<Picture> getEntityClass() {
		return Picture.class;
	}
	
	/** 空间内会员图片占用空间的总和 */
	public long countVipPicSize(String uniqueCode){
		// COALESCE makes an empty match sum to 0 instead of null, so parseLong always gets a
		// number. Rows whose type equals 3 are left out of the total.
		String hql = "select COALESCE(sum(size),0) from Picture where code = :uniqueCode and type != :type ";
		Query q = getSession().createQuery(hql);
		q.setParameter("uniqueCode", uniqueCode);
		q.setParameter("type", 3);
		return Long.parseLong(q.uniqueResult().toString());
	}

	@SuppressWarnings("unchecked")
	public Pagination listPictureByProperty(String code,String title, Integer isWatermark, String startDateText,
			String endDateText,int currentPage,int pageSize,Integer categoryId) {
		Finder f = Finder.create("select p from Picture p where p.code=:code");
		f.setParam("code", code);
		if (null != title && !"".equals(title)) {
			f.append(" and p.title like :title");
			f.setParam("title", "%" + title + "%");
		}
		// An isWatermark of -1 means no filter, the same as null.
		if(null != isWatermark && -1 != isWatermark) {
			f.append(" and p.isWatermark=:isWatermark");
			f.setParam("isWatermark", isWatermark);
		}
		if (null != startDateText && !"".equals(startDateText)) {			
			f.append(" and p.creationTime>=:startDate");
			f.setParam("startDate", parseDateText(startDateText));
		}
		if (null != endDateText && !"".equals(endDateText)) {		
			f.append(" and p.creationTime<=:endDate");
			f.setParam("endDate", parseDateText(endDateText));
		}
		// A positive categoryId narrows the list to that category. Otherwise only pictures without
		// a category (categoryId 0 or null) are listed, not all pictures.
		if(categoryId != null && categoryId > 0) {
			f.append(" and p.categoryId = :categoryId ");
			f.setParam("categoryId", categoryId);
		}else {
			f.append(" and (p.categoryId=0 or p.categoryId is null ) ");
		}
		// Newest id first.
		f.append(" order by p.id desc ");
		return findByPage(f, currentPage, pageSize);
	}
	@SuppressWarnings("unchecked")
	public Picture findPictureBybucketAndkey(String bucket,String key) {
		Finder f = Finder.create("from Picture p where p.bucket=:bucket and p.fileName = :key ");
		f.setParam("bucket", bucket);
		f.setParam("key", key);
		List<Picture> list = find(f);
		if (list.size() > 0) {
			return list.get(0);
		}else {
			return null;
		}
	}
	
	/**
	 * Tries each pattern in order and returns the first one that parses, or throws
	 * IllegalArgumentException when none does. The longest pattern comes first because
	 * DateFormat.parse can succeed on a leading part of the text. If "yyyy-MM-dd" were tried first
	 * on text that includes a time, it would succeed and drop the time.
	 */
	private static Date parseDateText(String text) {
		String value = text.trim();
		String[] patterns = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };
		for (String pattern : patterns) {
			try {
				return new SimpleDateFormat(pattern).parse(value);
			} catch (ParseException e) {
				// 尝试下一个格式
			}
		}
		throw new IllegalArgumentException("Invalid date: " + text);
	}
	
	/**
	 * Returns the first picture with this id, or null.
	 */
	public Picture getPictureById(Integer id) {
		String hql = "from Picture where id=:id";
		Finder finder = Finder.create(hql);
		
		finder.setParam("id", id);

		List<Picture> list = find(finder);
		if (list.size() > 0) {
			return list.get(0);
		} else {
			return null;
		}
	}
	
	/**
	 * Both ends of the range are inclusive, starting exactly one calendar month before now. If
	 * today is day 31 and the previous month has 30 days, Calendar clamps the start to that
	 * month's last day.
	 */
	public List<Picture> findPictureByCreationTimeDao() {
		Date newDate = new Date();//当前时间
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sdf.format(newDate);
		
		Calendar rightNow = Calendar.getInstance();
		rightNow.setTime(newDate);
		rightNow.add(Calendar.MONTH,-1);//日期减1个月
		Date oldDate = rightNow.getTime();
		
		sdf.format(oldDate);
		String hql = "from Picture where 1=1 and (creationTime BETWEEN :oldDate and :newDate)";
		Finder finder = Finder.create(hql);
		finder.setParam("oldDate", oldDate);
		finder.setParam("newDate", newDate);
		// Results are capped at 2000 rows, starting from offset 0.
		Pagination pagination = find(finder,0, 2000);
		return (List<Picture>) pagination.getList();
	}
	
	
}
