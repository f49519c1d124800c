/*
 * Queries and bulk updates for ChannelRollContent rows, each tied to a channel and ordered within
 * it by sortOrder. Listing pages through a channel's items sorted by sortOrder. The shift methods
 * each change the sortOrder of the other rows of one channel in a single update statement, and
 * none of them sets the sortOrder of the moved item itself.
 */
package com.ralralia.amc.dao.content;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.model.content.ChannelRollContent;

import java.util.List;

import org.hibernate.Query;
import org.springframework.stereotype.Repository;

@Repository
public class ChannelRollContentDao extends HibernateBaseDao<ChannelRollContent, Integer> {

	@Override
	protected Class<ChannelRollContent> getEntityClass() {
		return ChannelRollContent.class;
	}

	@SuppressWarnings("unchecked")
	public List<ChannelRollContent> findListByChannelId(Integer channelId,Integer publishStatus,Integer pageNo,Integer pageSize) {
		String hql = "from ChannelRollContent crc where 1=1 ";
		// publishStatus 0 or 1 filters on that status; any other value lists rows of every status.
		if(publishStatus==0){
			hql += " and crc.publishStatus=0";
		}else if(publishStatus==1){
			hql += " and crc.publishStatus=1";
		}
		
		if (channelId != null) {
			hql = hql+" and crc.channel.id=" + channelId;
		}
		hql += " order by crc.sortOrder asc, crc.publishStatus desc, crc.publishTime desc , crc.creationTime desc ";
		Query q = getSession().createQuery(hql);
		// Paging applies only when both pageNo and pageSize are given, and pageNo is zero-based.
		// For example, pageNo 2 and pageSize 10 skip 20 rows and return up to 10.
		if(pageNo!=null&&pageSize!=null){
			q.setMaxResults(pageSize);
			q.setFirstResult(pageNo*pageSize);
		}
		return q.list();
	}

	/**
	 * 同栏目下其余内容的排序加1
	 */
	public void updateContentSort(Integer id, Integer channelId) {
		// Adds one to the sortOrder of every item in the channel except item id, which keeps its
		// value.
		String hql = " update ChannelRollContent crc set crc.sortOrder = crc.sortOrder+1 where crc.id != :id and crc.channel.id = :channelId ";
		Query q = getSession().createQuery(hql);
		q.setParameter("channelId", channelId);
		q.setParameter("id", id);
		q.executeUpdate();
	}

	/**
	 * 上移下移时改变顺序
	 * @param sort
	 * @param originalSort
	 * @param channelId
	 * @return
	 */
	public int moveDownSort(Integer sort, Integer originalSort,
			Integer channelId) {
		// Covers a move from originalSort to a smaller sort: rows in [sort, originalSort) shift up
		// by one. For example, sort 2 and originalSort 5 turn 2, 3, 4 into 3, 4, 5. Returns the
		// number of rows changed.
		String hql = " update ChannelRollContent crc set crc.sortOrder = crc.sortOrder+1 where crc.sortOrder >= :sort and crc.sortOrder < :originalSort and crc.channel.id = :channelId ";
		Query q = getSession().createQuery(hql);
		q.setParameter("sort", sort);
		q.setParameter("originalSort", originalSort);
		q.setParameter("channelId", channelId);
		return q.executeUpdate();
	}
	
	/**
	 * 上移下移时改变顺序
	 * @param sort
	 * @param originalSort
	 * @param channelId
	 * @return
	 */
	public int moveUpSort(Integer sort, Integer originalSort,
			Integer channelId) {
		// Covers a move to a larger sort: rows in (originalSort, sort] drop by one. For example,
		// originalSort 2 and sort 5 turn 3, 4, 5 into 2, 3, 4. Returns the number of rows changed.
		String hql = " update ChannelRollContent crc set crc.sortOrder = crc.sortOrder-1 where crc.sortOrder > :originalSort and crc.sortOrder <= :sort and crc.channel.id = :channelId ";
		Query q = getSession().createQuery(hql);
		q.setParameter("sort", sort);
		q.setParameter("originalSort", originalSort);
		q.setParameter("channelId", channelId);
		return q.executeUpdate();
	}
	
	public void moveOneUpSort(Integer originalSort, Integer channelId) {
		// Decrements every item of the channel whose sortOrder is above originalSort, closing a
		// one-place gap at that position.
		String hql = " update ChannelRollContent crc set crc.sortOrder = crc.sortOrder-1 where crc.sortOrder > :originalSort and crc.channel.id = :channelId ";
		Query q = getSession().createQuery(hql);
		q.setParameter("originalSort", originalSort);
		q.setParameter("channelId", channelId);
		q.executeUpdate();
	}

	public int countAllChannelRollContent(Integer channelId) {
		String hql = " select count(*) from ChannelRollContent crc where crc.channel.id = :channelId";
		Query q = getSession().createQuery(hql);
		q.setParameter("channelId", channelId);
		// count(*) comes back as a numeric object; parsing its string form turns it into an int.
		return Integer.parseInt(q.uniqueResult().toString());
	}

	@SuppressWarnings("unchecked")
	public ChannelRollContent findByChannelIdAndConentId(Integer channelId,
			Integer contentId) {
		String hql = "from ChannelRollContent crc where crc.channel.id =:channelId "
				+" and crc.contentId=:contentId";
		Finder finder = Finder.create(hql);
		finder.setParam("channelId", channelId);
		finder.setParam("contentId", contentId);
		List<ChannelRollContent> list = find(finder);
		if (list.size() > 0) {
			return list.get(0);
		}
		return null;
	}
}
