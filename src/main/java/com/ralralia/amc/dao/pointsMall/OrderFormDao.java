/*
 * Hibernate repository for OrderForm rows. It lists orders across enterprise, merchant and member
 * filters, either newest first or in a caller-chosen order, and lists and counts the orders of one
 * commodity. It also totals ordered quantity per commodity. Each filter method adds an HQL clause
 * and its parameter only when the matching argument is set. listByCommodityId and
 * countByCommodityId apply the same filters, so a page and its total line up, and both must be
 * kept in step when a filter changes.
 */
package com.ralralia.amc.dao.pointsMall;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.pointsMall.OrderForm;

import java.util.Date;
import java.util.List;

import org.hibernate.Query;
import org.springframework.stereotype.Repository;

@Repository
public class OrderFormDao extends HibernateBaseDao<OrderForm, Integer>{

	@Override
	protected Class<OrderForm> getEntityClass() {
		return OrderForm.class;
	}
	public Pagination listByCondition(String enterpriseCode,Integer merchantId,String serialNumber,String phoneNumber,Integer commodityType,Integer deliveryType,Integer status,Date startTime,Date endTime,Integer sortOrder,Integer sortType,Integer pageNo,Integer pageSize,Integer memberId){
		// The 1=1 gives every optional filter a WHERE to follow, so each can begin with "and"
		// whichever earlier filters were skipped.
		Finder finder = Finder.create(" from OrderForm where 1=1 ");
			if(enterpriseCode != null && !enterpriseCode.equals("")){
				finder.append(" and enterpriseCode = :enterpriseCode ");
				finder.setParam("enterpriseCode", enterpriseCode);
			}
			// merchantId and memberId are skipped only when null or 0. By contrast, commodityType,
			// status and deliveryType are skipped when null or not positive.
			if(merchantId != null && merchantId != 0){
				finder.append(" and merchant.id = :merchantId ");
				finder.setParam("merchantId", merchantId);
			}
			if(memberId != null && memberId != 0){
				finder.append(" and memberId = :memberId ");
				finder.setParam("memberId", memberId);
			}
			if(serialNumber != null && !serialNumber.equals("")){
				finder.append(" and serialNumber = :serialNumber ");
				finder.setParam("serialNumber", serialNumber);
			}
			if(phoneNumber != null && !phoneNumber.equals("")){
				// Phone numbers match as substrings, so 138 finds any number containing 138.
				finder.append(" and phoneNumber like :phoneNumber ");
				finder.setParam("phoneNumber", "%"+phoneNumber+"%");
			}
			if(commodityType != null && commodityType>0){
				finder.append(" and commodityType = :commodityType ");
				finder.setParam("commodityType", commodityType);
			}
			if(status != null && status>0){
				finder.append(" and status = :status ");
				finder.setParam("status", status);
			}
			if(deliveryType != null && deliveryType >0){
				finder.append(" and deliveryType = :deliveryType ");
				finder.setParam("deliveryType", deliveryType);
			}
			// Both time bounds are inclusive and compared as full timestamps, with no whole-day
			// widening.
			if(startTime != null){
				finder.append(" and creationTime >= :startTime ");
				finder.setParam("startTime", startTime);
			}
			if(endTime != null){
				finder.append(" and creationTime <= :endTime ");
				finder.setParam("endTime", endTime);
			}
			// Orders that tie on modificationTime fall back to creationTime, both newest first.
			finder.append(" order by modificationTime desc,creationTime desc");
			
		return find(finder, pageNo, pageSize);
	}
	public List<OrderForm> listOrderFormByMerchantid(Integer merchantId) {
		String hql=" from OrderForm m where m.merchant.id= :merchantId ";
		Finder f = Finder.create(hql);
		f.setParam("merchantId", merchantId);
		return find(f);
	}
	public OrderForm getOrderForm(Integer id) {
		String hql="from OrderForm  where id=:id";
		
		Finder finder = Finder.create(hql);
		
		finder.setParam("id", id);
		List<OrderForm> list = this.find(finder);
		// Returns null when no row has this id.
		if (list.size() > 0) {
			return  list.get(0);
		} else {
			return null;
		}
	}

	/**
	 * 根据商品id按条件分页查询订单
	 */
	public List<OrderForm> listByCommodityId(Integer commodityId,String serialNumber,String phoneNumber,Integer commodityType,Integer deliveryType,Integer status,Date startTime,Date endTime,Integer sortOrder,Integer sortType,Integer pageNo,Integer pageSize) {
		// Returns a plain list rather than a Pagination. The total for the same filters comes from
		// countByCommodityId.
		String hql=" from OrderForm m where m.commodityId= :commodityId ";
		Finder finder = Finder.create(hql);
		finder.setParam("commodityId", commodityId);
		if(serialNumber != null && !serialNumber.equals("")){
			finder.append(" and serialNumber = :serialNumber ");
			finder.setParam("serialNumber", serialNumber);
		}
		if(commodityType != null && commodityType>0){
			finder.append(" and commodityType = :commodityType ");
			finder.setParam("commodityType", commodityType);
		}
		if(status != null && status>0){
			finder.append(" and status = :status ");
			finder.setParam("status", status);
		}
		if(deliveryType != null && deliveryType >0){
			finder.append(" and deliveryType = :deliveryType ");
			finder.setParam("deliveryType", deliveryType);
		}
		if(startTime != null){
			finder.append(" and creationTime >= :startTime ");
			finder.setParam("startTime", startTime);
		}
		if(endTime != null){
			finder.append(" and creationTime <= :endTime ");
			finder.setParam("endTime", endTime);
		}
		if(phoneNumber != null && !phoneNumber.equals("")){
			finder.append(" and phoneNumber like :phoneNumber ");
			finder.setParam("phoneNumber", "%"+phoneNumber+"%");
		}
		finder.append(" order by modificationTime desc,creationTime desc");
		// Paging applies only when pageNo is 0 or more and pageSize is above 0; otherwise every
		// match is returned. pageNo is zero-based, so pageNo 2 with pageSize 10 starts at row 20
		// and returns up to 10 rows.
		if(pageNo!=null && pageNo>=0 && pageSize!=null && pageSize>0){
			finder.setFirstResult(pageNo*pageSize);
			finder.setMaxResults(pageSize);
		}
		return find(finder);
	}
	/**
	 * Counts the rows listByCommodityId can return under the same filter rules, without ordering
	 * or paging.
	 */
	public int countByCommodityId(Integer commodityId,String serialNumber,String phoneNumber,Integer commodityType,Integer deliveryType,Integer status,Date startTime,Date endTime) {
		StringBuffer sb = new StringBuffer();
		sb.append(" select count(*) from OrderForm m where m.commodityId= :commodityId ");
		if(serialNumber != null && !serialNumber.equals("")){
			sb.append(" and serialNumber = :serialNumber ");
		}
		if(commodityType != null && commodityType>0){
			sb.append(" and commodityType = :commodityType ");
		}
		if(status != null && status>0){
			sb.append(" and status = :status ");
		}
		if(deliveryType != null && deliveryType >0){
			sb.append(" and deliveryType = :deliveryType ");
		}
		if(startTime != null){
			sb.append(" and creationTime >= :startTime ");
		}
		if(endTime != null){
			sb.append(" and creationTime <= :endTime ");
		}
		if(phoneNumber != null && !phoneNumber.equals("")){
			sb.append(" and phoneNumber like :phoneNumber ");
		}
		// The HQL text has to be finished before the Query exists, so parameters are bound
		// afterwards. Each binding condition below mirrors its clause condition exactly. Hibernate
		// rejects a query with an unbound or unknown named parameter, so both halves must change
		// together.
		Query q = getSession().createQuery(sb.toString());
		q.setParameter("commodityId", commodityId);
		if(serialNumber != null && !serialNumber.equals("")){
			q.setParameter("serialNumber", serialNumber);
		}
		if(commodityType != null && commodityType>0){
			q.setParameter("commodityType", commodityType);
		}
		if(status != null && status>0){
			q.setParameter("status", status);
		}
		if(deliveryType != null && deliveryType >0){
			q.setParameter("deliveryType", deliveryType);
		}
		if(startTime != null){
			q.setParameter("startTime", startTime);
		}
		if(endTime != null){
			q.setParameter("endTime", endTime);
		}
		if(phoneNumber != null && !phoneNumber.equals("")){
			q.setParameter("phoneNumber", "%"+phoneNumber+"%");
		}
		// count(*) comes back as a number object and is converted through its text. A total beyond
		// the int range would throw NumberFormatException.
		return Integer.parseInt(q.uniqueResult().toString());
	}

	public int countByCommodityIdAndType(Integer commodityId) {
		// Totals commodityNumber over the commodity's orders whose status is not 5. COALESCE turns
		// the null SUM of no matching rows into 0, so the parse below never sees null.
		String hql = " select COALESCE(SUM(commodityNumber),0) from OrderForm m where m.commodityId= :commodityId and status<>5 ";
		Query q = getSession().createQuery(hql);
		q.setParameter("commodityId", commodityId);
		return Integer.parseInt(q.uniqueResult().toString());
	}

	/**
	 * Takes the same filters as listByCondition, but with caller-chosen ordering and an optional
	 * row window, returning a list instead of a Pagination.
	 */
	public List<OrderForm> listByConditions(String enterpriseCode,Integer merchantId,String serialNumber,String phoneNumber,Integer commodityType,Integer deliveryType,Integer status,Date startTime,Date endTime,Integer sortOrder,Integer sortType,Integer pageNo,Integer pageSize,Integer memberId) {
		Finder finder = Finder.create(" from OrderForm where 1=1 ");
			if(enterpriseCode != null && !enterpriseCode.equals("")){
				finder.append(" and enterpriseCode = :enterpriseCode ");
				finder.setParam("enterpriseCode", enterpriseCode);
			}
			if(merchantId != null && merchantId != 0){
				finder.append(" and merchant.id = :merchantId ");
				finder.setParam("merchantId", merchantId);
			}
			
			if(memberId != null && memberId != 0){
				finder.append(" and memberId = :memberId ");
				finder.setParam("memberId", memberId);
			}
			if(serialNumber != null && !serialNumber.equals("")){
				finder.append(" and serialNumber = :serialNumber ");
				finder.setParam("serialNumber", serialNumber);
			}
			if(phoneNumber != null && !phoneNumber.equals("")){
				finder.append(" and phoneNumber like :phoneNumber ");
				finder.setParam("phoneNumber", "%"+phoneNumber+"%");
			}
			if(commodityType != null && commodityType>0){
				finder.append(" and commodityType = :commodityType ");
				finder.setParam("commodityType", commodityType);
			}
			if(status != null && status>0){
				finder.append(" and status = :status ");
				finder.setParam("status", status);
			}
			if(deliveryType != null && deliveryType >0){
				finder.append(" and deliveryType = :deliveryType ");
				finder.setParam("deliveryType", deliveryType);
			}
			if(startTime != null){
				finder.append(" and creationTime >= :startTime ");
				finder.setParam("startTime", startTime);
			}
			if(endTime != null){
				finder.append(" and creationTime <= :endTime ");
				finder.setParam("endTime", endTime);
			}
			// sortType 1 orders by creationTime and 2 by modificationTime. sortOrder 1 adds desc,
			// 2 adds asc, and any other value leaves the database's default ascending order. When
			// sortType is null or outside 1 to 2, or sortOrder is null, no order by is added and
			// row order is unspecified.
			if(sortOrder != null && sortType != null && (sortType == 1 || sortType == 2)){
				if(sortType == 1){
					finder.append(" order by creationTime ");
				}
				if(sortType == 2){
					finder.append(" order by modificationTime ");
				}
				if(sortOrder == 1){
					finder.append(" desc ");
				}
				if(sortOrder == 2){
					finder.append(" asc ");
				}
			}
			// Uses the same zero-based window as listByCommodityId: pageNo 0 with pageSize 20
			// returns rows 0 to 19. Missing or out-of-range values return all matches.
			if(pageNo!=null && pageNo>=0 && pageSize!=null && pageSize>0){
				finder.setFirstResult(pageNo*pageSize);
				finder.setMaxResults(pageSize);
			}
			return find(finder);
	}
}
