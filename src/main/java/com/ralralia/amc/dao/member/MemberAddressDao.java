/*
 * Reads and deletes a member's addresses, matching them through the id of the member association,
 * and fetches one address by its own id. The member-scoped methods create HQL queries on the
 * current session, while getMemberAddress uses the inherited Finder and find helpers.
 */
package com.ralralia.amc.dao.member;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.model.member.MemberAddress;

import java.util.List;

import org.hibernate.query.Query;
import org.springframework.stereotype.Repository;

/**
 *@Description 个人会员地址Dao层
 */
@Repository
public class MemberAddressDao extends HibernateBaseDao<MemberAddress, Integer>{

	@Override
	protected Class<MemberAddress> getEntityClass() {
		return MemberAddress.class;
	}

	/**
	 * 根据memberId 查询所有地址
	 * @param memberId
	 * @return List<MemberAddress>
	 */
	public List<MemberAddress> getAllAddress(Integer memberId){
		String hql="select bean from MemberAddress bean where bean.member.id=:memberId";
		Query query = getSession().createQuery(hql);
		query.setParameter("memberId", memberId);
		return query.list();

	}
	/**
	 * 查询默认地址(isDefaultAddress为1)
	 * @return MemberAddress
	 */
	public MemberAddress getDefaultAddress(Integer memberId){
		// The member's first address flagged 1, or null if there is none.
		String hql="select bean from MemberAddress bean where bean.isDefaultAddress=:isDefaultAddress and bean.member.id=:memberId";
		Query query = getSession().createQuery(hql);
		query.setParameter("memberId", memberId);
		query.setParameter("isDefaultAddress", 1);
		// No ordering is given, so if more than one address carries the flag, which one is
		// returned depends on the database.
		if(query.list()!=null && query.list().size()>0){
			return (MemberAddress)query.list().get(0);
		}else{
			return null;
		}

	}
	/**
	 * @discription 根据memberId删除地址数据
	 */
	public int deleteByMemberId(Integer memberId) {
		String hql = "delete from MemberAddress t where t.member.id = :memberId";
		Query query = getSession().createQuery(hql);
		query.setParameter("memberId", memberId);
		// Returns how many rows were deleted, zero when the member had no addresses; as a bulk
		// delete it leaves address entities already in the session untouched.
		return query.executeUpdate();
	}
	
	/** 根据id 查找地址对象
	 *id 地址id
	 * @return
	 */
	public MemberAddress getMemberAddress(Integer id){
		 String hql = "from MemberAddress  where id=:id";
         Finder finder = Finder.create(hql);
         finder.setParam("id",id);
         List<MemberAddress> list = find(finder);
         // Null signals that no address has this id.
         if(list.size()>0){
             return list.get(0);
         }
        return null;	
	}
}
