/*
 * HQL queries over ZiOldMember. getTotal and getByPage share one filter: at least one of phone,
 * weixinuid, qquid or sinaweibouid is non-empty. The count therefore matches the rows the pages
 * walk through. getByMids fetches members from a comma-separated id list.
 */
package com.ralralia.amc.service.zDaoku;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;

import java.util.List;

import org.hibernate.Query;
import org.springframework.stereotype.Repository;

@Repository
public class ZiOldMemberDao extends HibernateBaseDao<ZiOldMember, Long> {
	
	@Override
	protected Class<ZiOldMember> getEntityClass() {
		return ZiOldMember.class;
	}
	
	/**
	 * 查询个数
	 * @return
	 */
	public int getTotal(){
		String hql="select count(*) from ZiOldMember o where phone!='' or weixinuid!='' or qquid!='' or sinaweibouid!=''";
		Query q = getSession().createQuery(hql);
		// The count comes back as an object, so it is turned into text and parsed into an int.
		return Integer.parseInt(q.uniqueResult().toString());
	}
	
	/**
	 * 分页查询
	 * @param startNo
	 * @param num
	 * @return
	 */
	public List<ZiOldMember> getByPage(Integer startNo,Integer num){
		Finder f = null;
		String sql="from ZiOldMember where phone!='' or weixinuid!='' or qquid!='' or sinaweibouid!=''";
		f = Finder.create(sql);
		return (List<ZiOldMember>) find(f, startNo, num).getList();
	}
	
	/**
	 * 查找mid在某个值内的用户
	 * @param mids
	 * @return
	 */
	public List<ZiOldMember> getByMids(String mids){
		Finder f = null;
		// For "3, 5" the query becomes "mid in (:mid0,:mid1)" bound to 3 and 5. An empty or
		// non-numeric entry makes Long.valueOf throw NumberFormatException.
		String[] ids = mids.split(",");
		StringBuilder sql = new StringBuilder("from ZiOldMember where mid in (");
		for (int i = 0; i < ids.length; i++) {
			if (i > 0) {
				sql.append(",");
			}
			// One named parameter per id keeps the values out of the query text.
			sql.append(":mid").append(i);
		}
		sql.append(")");
		f = Finder.create(sql.toString());
		for (int i = 0; i < ids.length; i++) {
			f.setParam("mid" + i, Long.valueOf(ids[i].trim()));
		}
		return find(f);
	}
	
	
	
}
