/*
 * Queries exchange records: pages of one member's records or one node's records, newest exchange
 * first, plus a member's summed score and quantity.
 */
package com.ralralia.amc.dao.virtual;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.virtual.Virtual;

import java.util.List;

import org.hibernate.Query;
import org.springframework.stereotype.Repository;

@Repository
public class VirtualDao extends HibernateBaseDao<Virtual, Integer> {

	@Override
	protected Class<Virtual> getEntityClass() {
		return Virtual.class;
	}
	/**
	 * 分页查询会员的次币兑换记录
	 * @param memberId 会员ID
	 * @param pageNo 当前页码
	 * @param pageSize 当页显示条数
	 */
	public Pagination listRecordById(Integer memberId,Integer pageNo,Integer pageSize){
		Finder f = Finder.create("from Virtual where memberId=:memberId " +
				"order by exchangeTime desc ");
		f.setParam("memberId", memberId);
		// Paging is delegated to the inherited find, so its page-numbering rules apply to pageNo.
		return find(f, pageNo, pageSize);
	}
	
	/**
	 * 分页查询该会员制度的会员的次币兑换记录
	 * @param nodeCode 会员制度ID
	 * @param pageNo 当前页码
	 * @param pageSize 当页显示条数
	 */
	public Pagination listAllRecord(String nodeCode,Integer pageNo,Integer pageSize){
		Finder f = Finder.create("from Virtual where nodeCode=:nodeCode " +
				"order by exchangeTime desc ");
		// Node-wide listing uses the same newest-first order as the member listing.
		f.setParam("nodeCode", nodeCode);
		return find(f, pageNo, pageSize);
	}
	/*
	 * 计算某人的总次币数
	 */
	public List<Object[]> getSumSV(Integer memberId){
		// HQL despite the variable name. The list holds one Object[] whose elements are the
		// consumeScore sum then the exQuantity sum; with no rows for the member both sums are
		// null.
		String sql="SELECT SUM(consumeScore),SUM(exQuantity) FROM Virtual where memberId=:memberId ";
		Query q = getSession().createQuery(sql);
		q.setParameter("memberId", memberId);
		return q.list();
	}
}
