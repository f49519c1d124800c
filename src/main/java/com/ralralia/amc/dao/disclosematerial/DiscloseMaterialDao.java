/*
 * Queries and updates disclosure material rows. One listing is filtered and ordered with pinned
 * rows first, and another holds only published rows ranked by like count. Other methods shift
 * pinned sort numbers within a channel and bump the comment counter. Both listings build HQL step
 * by step through Finder. They share the type rule and fall back to an unpaged result when the
 * page arguments are unusable. The update methods run bulk HQL straight on the session.
 */
package com.ralralia.amc.dao.disclosematerial;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.model.disclosematerial.DiscloseMaterial;

import java.util.Date;
import java.util.List;

import org.hibernate.query.Query;
import org.springframework.stereotype.Repository;

/**
 * 前台信息披露素材DAO
 */
@Repository
public class DiscloseMaterialDao extends HibernateBaseDao<DiscloseMaterial, Integer> {
	
	@Override
	protected Class<DiscloseMaterial> getEntityClass() {
		return DiscloseMaterial.class;
	}
	
	/**
	 * 分页查询素材列表
	 *  排序：先按 stickSort 正序（stickSort 为空的排在后面），再按 modificationTime 倒叙，再按 creationTime 倒叙<br/>
	 * @param keyword 关键字
	 * @param channelId 栏目id
	 * @param memberId 会员id
	 * @param nickName 会员昵称
	 * @param source 素材来源
	 * @param status 审核状态
	 * @param publishStatus 发布状态
	 * @param stickStatus 置顶状态
	 * @param startTime 发布开始时间
	 * @param endTime 发布结束时间
	 * @param pageNo
	 * @param pageSize
	 * @param type 披露类型 0：基金单位（默认） 1基金经理
	 * @return
	 */
	public Pagination listDiscloseMaterial(String keyword,Integer channelId,Integer memberId,String nickName,
			Integer source,Integer status,Integer publishStatus,Integer stickStatus,Date startTime,
			Date endTime,Integer pageNo,Integer pageSize,Integer sortType,Integer sortOrder,Integer type) {
		Finder finder = Finder.create("from DiscloseMaterial dm where 1=1 ");
		// The keyword is wrapped in % on both sides and bound to two parameters, so it can match
		// anywhere in either the title or the description. For example, keyword fund becomes
		// %fund%.
		if(Assure.isNotNull(keyword)) {
			finder.append(" and (dm.title like :title or dm.description like :description)");
			finder.setParam("title", "%"+keyword+"%");
			finder.setParam("description", "%"+keyword+"%");
		}
		if(Assure.isNotNull(channelId)) {
			finder.append(" and dm.channelId=:channelId ");
			finder.setParam("channelId", channelId);
		}
		if(Assure.isNotNull(memberId)) {
			finder.append(" and dm.member.id=:memberId ");
			finder.setParam("memberId", memberId);
		}
		if(Assure.isNotNull(nickName)) {
			// This condition goes through the member association and does a partial match on the
			// member's nickname, in the same %value% form.
			finder.append(" and dm.member.nickName like :nickName ");
			finder.setParam("nickName", "%"+nickName+"%");
		}
		if(Assure.isNotNull(source)) {
			finder.append(" and dm.source=:source ");
			finder.setParam("source", source);
		}
		// A null or 0 type selects rows typed 0 or unset, 1 selects type 1, and any other value
		// applies no type filter.
		if(type==null||type==0) {
			finder.append(" and (dm.type=0 or dm.type is null) ");
		}
		if(type!=null&&type==1) {
			finder.append(" and dm.type=1 ");
		}
		if(Assure.isNotNull(status)) {
			finder.append(" and dm.status=:status ");
			finder.setParam("status", status);
		}
		if(Assure.isNotNull(publishStatus)) {
			finder.append(" and dm.publishStatus=:publishStatus ");
			finder.setParam("publishStatus", publishStatus);
		}
		if(Assure.isNotNull(stickStatus)) {
			finder.append(" and dm.stickStatus=:stickStatus ");
			finder.setParam("stickStatus", stickStatus);
		}
		// Both bounds compare publishTime inclusively. When either bound is given, rows with a
		// null publishTime never match.
		if(Assure.isNotNull(startTime)) {
			finder.append(" and dm.publishTime>=:startTime ");
			finder.setParam("startTime", startTime);
		}
		if(Assure.isNotNull(endTime)) {
			finder.append(" and dm.publishTime<=:endTime ");
			finder.setParam("endTime", endTime);
		}

		// 置顶排序
        finder.append(" order by isnull(dm.stickSort) asc, dm.stickSort asc ");
		/** 置顶序号之后，按 modificationTime 倒叙，再按 creationTime 倒叙 */
		finder.append(",dm.modificationTime desc, dm.creationTime desc ");
		// Paging rule: pageNo 0 with pageSize 20 returns a page. A negative pageNo, or a pageSize
		// that is null or not positive, returns all rows in one Pagination.
		if(pageNo==null||pageNo<0||pageSize==null||pageSize<=0) {
			List<DiscloseMaterial> list = find(finder);
			return new Pagination(0, list.size(), list.size(), list);
		}
		
		return find(finder, pageNo, pageSize);
	}
	
	
	/***
	 * 获得已发布的热门文章。按照点赞数排序。
	 * @param channelId  栏目ID，
	 * @param pageNo
	 * @param pageSize
	 * @return
	 */
	public Pagination listOrderByTopCount(Integer channelId,Integer type,Date startTime,Date endTime, Integer pageNo, Integer pageSize) {
		// Only rows with publishStatus 1 are considered. Unlike the other listing, no keyword,
		// member or review-status filters apply here.
		Finder finder = Finder.create("from DiscloseMaterial where publishStatus=1 ");
		if(Assure.isNotNull(channelId)) {
			finder.append(" and channelId=:channelId ");
			finder.setParam("channelId", channelId);
		}
		if(Assure.isNotNull(startTime)) {
			finder.append(" and publishTime>=:startTime ");
			finder.setParam("startTime", startTime);
		}
		if(Assure.isNotNull(endTime)) {
			finder.append(" and publishTime<=:endTime ");
			finder.setParam("endTime", endTime);
		}
		if(type==null||type==0) {
			finder.append(" and (type=0 or type is null) ");
		}
		if(type!=null&&type==1) {
			finder.append(" and type=1 ");
		}
		// 点赞数倒叙排序，最新发布的排前面
		finder.append(" order by topCount desc, publishTime desc ");
		// Same fallback as the other listing: unusable page arguments return every ranked row in a
		// single Pagination.
		if(pageNo==null||pageNo<0||pageSize==null||pageSize<=0) {
			List<DiscloseMaterial> list = find(finder);
			return new Pagination(0, list.size(), list.size(), list);
		}
		return find(finder, pageNo, pageSize);

	}
	
	/**
	 * 将指定置顶栏目中的所有数据的置顶序号增加一
	 * @param channelId
	 */
	public int moveDownStickStatus(Integer channelId) {
		// Adds one to the stickSort of every pinned row in the channel, so 1,2,3 become 2,3,4.
		// Unpinned rows are untouched, and a null stickSort stays null. The return value is the
		// number of rows updated.
		String hql = " update DiscloseMaterial set stickSort=stickSort+1 where channelId=:channelId and stickStatus=1";
		Query q = getSession().createQuery(hql);
		q.setParameter("channelId", channelId);
		return q.executeUpdate();
	}
	
	/**
	 * 将指定置顶栏目中置顶序号大于sort的数据的置顶序号减少一
	 * @param channelId
	 * @param sort
	 * @return
	 */
	public int moveUpStickStatus(Integer channelId,Integer sort) {
		// With sort=2 and pinned numbers 1,3,4, rows 3 and 4 become 2 and 3 while row 1 is
		// untouched. Rows whose stickSort is null fail the comparison and are skipped.
		String hql = " update DiscloseMaterial set stickSort=stickSort-1 where channelId=:channelId and stickStatus=1 and stickSort>:sort";
		Query q = getSession().createQuery(hql);
		q.setParameter("channelId", channelId);
		q.setParameter("sort", sort);
		return q.executeUpdate();
	}
	
	/**
	 * 给披露材料的评论数 + 1（当前评论数为空或为0时直接置为1）
	 * @param id
	 */
	public void incrementComment(Integer id, Integer count) {
		String hql = "";
		// In SQL, null plus 1 stays null, so a null stored count is treated as 0. The stored count
		// is incremented in the database rather than taken from the caller's count.
		if(count!=null&&count!=0) {
			hql ="Update DiscloseMaterial v set v.commentCount=coalesce(v.commentCount,0)+1 where v.id="+id;
		}else {
			hql ="Update DiscloseMaterial v set v.commentCount=coalesce(v.commentCount,0)+1 where v.id="+id;
		}
		// This is a bulk update, so a DiscloseMaterial already loaded in the current session keeps
		// its old commentCount until it is refreshed.
		getSession().createQuery(hql).executeUpdate();
	}
}
