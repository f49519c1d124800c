/*
 * Queries withdrawal records: pages of one member's records or one node's records, plus the
 * member's summed withdrawal amount and consumed currency.
 */
package com.ralralia.amc.dao.virtual;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.virtual.Withdraw;

import java.util.List;

import org.hibernate.Query;
import org.springframework.stereotype.Repository;

@Repository
public class WithdrawDao extends HibernateBaseDao<Withdraw, Integer> {

	@Override
	protected Class<Withdraw> getEntityClass() {
		return Withdraw.class;
	}
	/**
	 * 分页查询该会员的提现记录
	 * @param memberId 会员ID
	 * @param pageNo 当前页码
	 * @param pageSize 当页显示条数
	 */
	public Pagination listDwRecordById(Integer memberId,Integer pageNo,Integer pageSize){
		// A member's records come oldest first, while listAllDwRecord below orders newest first.
		Finder f = Finder.create("from Withdraw where memberId=:memberId " +
				"order by withdrawTime asc ");
		f.setParam("memberId", memberId);
		return find(f, pageNo, pageSize);
	}
	
	/**
	 * 分页查询该会员制度的会员的提现记录
	 * @param nodeCode 会员制度ID
	 * @param pageNo 当前页码
	 * @param pageSize 当页显示条数
	 */
	public Pagination listAllDwRecord(String nodeCode,Integer pageNo,Integer pageSize){
		Finder f = Finder.create("from Withdraw where nodeCode=:nodeCode " +
				"order by withdrawTime desc ");
		f.setParam("nodeCode", nodeCode);
		// Paging follows the inherited find, as in listDwRecordById.
		return find(f, pageNo, pageSize);
	}
	
	/*
	 * 计算提现总额和消耗次币数
	 */
	public List<Object[]> getSumV(Integer memberId){
		// The single result row holds the dwAmount sum then the consumeVirtual sum; both are null
		// when the member has no records.
		String sql="SELECT SUM(dwAmount),SUM(consumeVirtual) FROM Withdraw where memberId=:memberId ";
		Query q = getSession().createQuery(sql);
		q.setParameter("memberId", memberId);
		return q.list();
	}
}
