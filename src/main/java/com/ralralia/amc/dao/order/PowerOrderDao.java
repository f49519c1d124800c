/*
 * Hibernate repository for paid "power" orders, each with a start date, an optional end date, flow
 * and storage totals, and invoice and pay status. Single-member lookups find the latest-ending or
 * currently active order. An admin-style search builds HQL through Finder from optional filters
 * such as keywords, creation-time range, lifecycle status, invoice, pay and power id, then pages
 * the result. Two aggregate queries sum the flow or storage bought by a member. "Active" is
 * defined the same way everywhere: paid, started before now, and with no end date or an end date
 * after now.
 */
package com.ralralia.amc.dao.order;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.model.order.PowerOrder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.hibernate.query.Query;
import org.springframework.stereotype.Repository;

/**
 * 权益订单DAO
 */
@Repository
public class PowerOrderDao extends HibernateBaseDao<PowerOrder, Integer> {

	@Override
	protected Class<PowerOrder> getEntityClass() {
		return PowerOrder.class;
	}

	/**
	 * 根据用户查找结束时间最晚的已支付权益订单
	 */
	public PowerOrder findLastPowerOrderByMemberId(Integer memberId){
		// Sorting by endDate descending puts the latest-ending paid order first. Where orders with
		// a null endDate fall in that sort depends on the database.
		String hql = " from PowerOrder t where t.payStatus = true and t.memberId = :memberId order by t.endDate desc ";
		Query query = getSession().createQuery(hql);
		query.setParameter("memberId", memberId);
		List<PowerOrder> list = query.list();
		// Every matching order is loaded and only the first is kept; null is returned when the
		// member has no paid order.
		if(list.size() > 0){
			return list.get(0);
		}
		return null;
	}

	/**
	 * 根据用户查找当前有效的权益订单
	 * 同一时间只允许存在一个有效权益订单，否则抛出异常
	 */
	public PowerOrder findActivePowerOrderByMemberId(Integer memberId){
		// CURRENT_TIMESTAMP is the database clock. The start must be strictly before it, and a
		// null endDate counts as open-ended.
		String hql = " from PowerOrder t where t.payStatus = true and t.memberId = :memberId and CURRENT_TIMESTAMP > t.startDate and (t.endDate is null or CURRENT_TIMESTAMP < t.endDate) ";
		Query query = getSession().createQuery(hql);
		query.setParameter("memberId", memberId);
		List<PowerOrder> list = query.list();
		// Two or more active orders break the one-active-order rule and raise a RuntimeException;
		// none returns null.
		if(list.size() > 1){
			throw new RuntimeException(" duplicate active power_order ...");
		}
		if(list.size() == 0){
			return null;
		}
		return list.get(0);
	}


	public Pagination listPowerOrderByMemberId(Integer memberId,int pageNo,int pageSize){
		Finder finder = Finder.create("from PowerOrder t ");
		// A null or 0 member id leaves out the where clause, so every member's orders are paged.
		if(memberId != null && memberId != 0){
			finder.append("  where t.memberId = :memberId ");
			finder.setParam("memberId", memberId);
		}
		finder.append("  order by t.startDate desc");
		return find(finder, pageNo, pageSize);
	}

	public Pagination listPowerOrder(Integer memberId, Integer powerId, String keywords, String startDate, String
			endDate, Integer status, Integer invoiceStatus, Integer payStatus, Integer sortOrder, Integer pageNo, Integer
			pageSize) {
		// The always-true "1=1" lets each later filter start with " and " whether or not any
		// filter came before it.
		Finder finder = Finder.create("from PowerOrder p where 1=1 ");
		if (keywords!=null&&!keywords.equals("")) {
			// With keywords the finder is replaced by a join to Member. Its own where clause keeps
			// the later " and " appends valid, and each of the three fields is matched as a
			// substring, e.g. "138" becomes "%138%".
			finder = Finder.create("select p from PowerOrder p, com.ralralia.amc.model.member.Member m " +
					"where p.memberId=m.id and ( " +
					"m.userName like :userName  or " +
					"m.nickName like :nickName or " +
					"m.mobilephone like :mobilephone" +
					" ) ");
			finder.setParam("userName","%" + keywords +"%");
			finder.setParam("nickName","%" + keywords +"%");
			finder.setParam("mobilephone","%" + keywords +"%");
		}
		if(memberId != null && memberId != 0){
			finder.append(" and p.memberId=:memberId ");
			finder.setParam("memberId", memberId);
		}
		if(Assure.isNotNull(startDate)){
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				// sdf.parse runs before setParam and append. An unparseable date therefore throws
				// first, only a stack trace is printed, and neither the parameter nor the clause
				// is added, so that bound is silently skipped.
				finder.setParam("createStartDate", sdf.parse(startDate));
				finder.append(" and p.creationTime>=:createStartDate");
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		if(Assure.isNotNull(endDate)){
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				finder.setParam("createEndDate", sdf.parse(endDate));
				finder.append(" and p.creationTime<=:createEndDate");
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// -1 or null means no status filter. 0 keeps orders not yet started, 1 keeps active ones,
		// and 2 keeps ended ones. Any other value adds nothing, and orders with a null endDate
		// never match 2.
		if(status != null && status != -1){
			//状态： 未启用-0  使用中-1   已结束-2
			Date currentDate=new Date();
			if(status ==0){
				finder.append(" and p.startDate>:currentDate");
				finder.setParam("currentDate", currentDate);
			}else if(status == 1){
				finder.append(" and p.startDate<:currentDate and (p.endDate is null or p.endDate>:currentDate)");
				finder.setParam("currentDate", currentDate);
			}else if(status == 2){
				finder.append(" and p.endDate<:currentDate");
				finder.setParam("currentDate", currentDate);

			}
		}
		if(invoiceStatus != null && invoiceStatus != -1){
			finder.append(" and p.invoiceStatus=:invoiceStatus");
			finder.setParam("invoiceStatus", invoiceStatus);
		}
		if(payStatus != null && payStatus != -1){
			finder.append(" and p.payStatus=:payStatus");
			// The entity field is boolean, so payStatus 1 maps to true and any other value except
			// -1 maps to false.
			finder.setParam("payStatus", payStatus == 1);
		}
		if(powerId != null && powerId > 0){
			finder.append(" and p.powerId=:powerId");
			finder.setParam("powerId", powerId);
		}
		finder.append(" order by p.modificationTime desc,p.creationTime desc");
		return find(finder, pageNo, pageSize);
	}

	/**
	 * 统计购买权益流量总数
	 */
	public Long countAllUsedFlow(int memberId){
		Date currentDate=new Date();
		// Sums flowTotal over paid orders that have already started, expired ones included. For
		// example, started orders of 100 and 50 plus one starting tomorrow give 150. COALESCE
		// turns the empty-set null into 0.
		String hql = " select COALESCE(sum(flowTotal),0) from PowerOrder where memberId = :memberId and payStatus=1 and startDate < :currentDate ";
		Query q = getSession().createQuery(hql);
		q.setParameter("memberId", memberId);
		q.setParameter("currentDate",currentDate);
		// The sum's type depends on the mapping, so it is converted through its string form into a
		// Long.
		return Long.parseLong(q.uniqueResult().toString());
	}

	/**
	 * 统计购买权益存储总数
	 */
	public Long countAllUsedStorage(int memberId){
		Date currentDate=new Date();
		// Same rule as countAllUsedFlow, applied to storageTotal.
		String hql = " select COALESCE(sum(storageTotal),0) from PowerOrder where memberId = :memberId and payStatus=1 and startDate < :currentDate ";
		Query q = getSession().createQuery(hql);
		q.setParameter("memberId", memberId);
		q.setParameter("currentDate",currentDate);
		return Long.parseLong(q.uniqueResult().toString());
	}

	/**
	 * 根据id获取权益订单信息
	 */
	public PowerOrder getPowerOrder(Integer id){
		// Returns the first row with that id, or null when none exists.
		String hql="from PowerOrder  where id=:id";
		Finder finder = Finder.create(hql);
		finder.setParam("id",id);
		List<PowerOrder> list = find(finder);
		if(list.size()>0){
			return list.get(0);
		}
		return null;
	}

	public List<PowerOrder> listActivePowerOrder(){
		// Uses the same active predicate as findActivePowerOrderByMemberId but across all members,
		// and does not check for duplicates.
		String hql = " from PowerOrder t where t.payStatus = true and  CURRENT_TIMESTAMP > t.startDate and (t.endDate is null or CURRENT_TIMESTAMP < t.endDate) ";
		Query query = getSession().createQuery(hql);
		return query.list();
	}


}
