/*
 * Hibernate queries over Channel rows. Most methods start a Finder with a base HQL clause, append
 * optional conditions together with their named parameters, add an order clause last, and pass the
 * Finder to the inherited find method. Channels form a tree through parentId, where parentId 0
 * marks a top-level channel, and most lookups are further narrowed by code or unionAdminId.
 * Single-row lookups take the first element of the result list and return null when it is empty. A
 * few methods use the session directly, either to bind list-valued parameters or to run bulk
 * updates.
 */
package com.ralralia.amc.dao.content;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.model.content.Channel;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.service.cookie.CookieService;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.hibernate.query.Query;
import org.springframework.stereotype.Repository;

@Repository
public class ChannelDao extends HibernateBaseDao<Channel, Integer> {

	/**
	 * Read only by listChannelByParentidAndCategoryType, which passes it the request to get cookie
	 * info.
	 */
	@Resource
	private CookieService sessionService;
	
	/**
	 * Tells the generic base DAO which mapped entity its inherited operations work on.
	 */
	@Override
	protected Class<Channel> getEntityClass() {
		return Channel.class;
	}

	/**
	 * 列出子节点
	 * @param parentid
	 * @param isLocalColumn 
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List<Channel> listChannelByParentid(int parentid,Integer isUsed,Boolean isLocalColumn,Integer sortType) {
		Finder finder = Finder.create("from Channel where parentId=:parentId ");
		finder.setParam("parentId", parentid);
		// Each optional filter appends its clause and binds its parameter in the same branch, so a
		// named parameter is bound only when its clause is present; a null isUsed or isLocalColumn
		// leaves that filter off.
		if(isUsed!=null){
			finder.append(" and isUsed=:isUsed");
			finder.setParam("isUsed", isUsed);
		}
		if(isLocalColumn!=null){
			finder.append(" and isLocalColumn=:isLocalColumn");
			finder.setParam("isLocalColumn", isLocalColumn);
		}
		// Ordering is appended after every where condition because HQL needs order by at the end.
		// For example, sortType 2 with isUsed set gives "... and isUsed=:isUsed order by
		// subscribed asc". Any sortType other than 1 or 2 adds no order.
		if(sortType==1){
			finder.append(" order by sort asc");
		}else if(sortType==2){
			finder.append(" order by subscribed asc");
		}
		return find(finder);
	}
	
	/**
	 * 根据nodeCode和parentId，以及以类型（可选）、名字（可选）来搜索栏目列表
	 * @param code 
	 * @param parentid 
	 * @param categoryType 
	 * @param channelName 
	 * @return
	 */
	public List<Channel> listChannelByNodecodeAndParentid(String code,
			int parentid, Integer categoryType, String channelName) {
		// code and parentId are always required. A non-null categoryType and a non-empty
		// channelName narrow the result further.
		Finder finder = Finder.create("from Channel where code=:code and parentId=:parentId ");
		finder.setParam("code", code);
		finder.setParam("parentId", parentid);
		
		if (categoryType != null) {
			finder.append("  and categoryType=:categoryType");
			finder.setParam("categoryType", categoryType);
		}
		
		// The name search is a substring match: "news" is bound as "%news%", so any name
		// containing it matches. An empty string is treated like null and adds no filter.
		if (channelName != null && channelName.length() > 0) {
			finder.append("  and name like :channelName");
			finder.setParam("channelName", "%" + channelName + "%");
		}
		
		finder.append(" order by sort asc");
		
		return find(finder);
	}
	
	/**
	 * 根据nodeCode和parentId，以及以类型（可选）、名字（可选）来搜索栏目列表
	 * @param code 
	 * @param parentid 
	 * @param categoryType 
	 * @param channelName 
	 * @return
	 */
	public List<Channel> listChannelByNodecodeAndParentidAndChannelName(String code,
			int parentid, Integer categoryType, String channelName) {
		// Builds the same HQL and parameters as listChannelByNodecodeAndParentid, clause for
		// clause.
		Finder finder = Finder.create("from Channel where code=:code and parentId=:parentId ");
		finder.setParam("code", code);
		finder.setParam("parentId", parentid);
		
		if (categoryType != null) {
			finder.append("  and categoryType=:categoryType");
			finder.setParam("categoryType", categoryType);
		}
		
		if (channelName != null && channelName.length() > 0) {
			finder.append("  and name like :channelName");
			finder.setParam("channelName", "%" + channelName + "%");
		}
		
		finder.append(" order by sort asc");
		
		return find(finder);
	}
	
	
	/**
	 * 根据联盟管理员id和parentId列出栏目
	 * @param unionAdminId 联盟管理员id
	 * @param parentid 父结点
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List<Channel> listChannelByUnionAdminIdAndParentid(final int unionAdminId,final int parentid) {
		Finder finder = Finder.create("from Channel where unionAdminId=:unionAdminId and parentId=:parentId ");
		finder.setParam("unionAdminId", unionAdminId);
		finder.setParam("parentId", parentid);
		finder.append(" order by sort asc");
		return find(finder);
	}

	/**
	 * 根据code 或unionAdminId 查找最大的 Sort
	 * @param type 1按code，2按unionAdminId
	 * @return 返回最大栏目的一个对象
	 */
	public Channel findContentByMaxSort(int type,final String code,final int unionAdminId) {
		Finder finder = null;
		// type selects the key: 1 filters by code and ignores unionAdminId, 2 filters by
		// unionAdminId and ignores code. Rows come back with the highest sort first, so the first
		// element holds the maximum; for example, sorts 3, 7 and 5 return the channel with 7.
		if(type==1){
			finder = Finder.create("from Channel where code=:code order by sort desc");
			finder.setParam("code", code);
		}else if(type==2){
			finder = Finder.create("from Channel where unionAdminId=:unionAdminId order by sort desc");
			finder.setParam("unionAdminId", unionAdminId);
		}
		List<Channel> list =  find(finder);
		// An empty scope gives null rather than a channel.
		if(list.size() > 0) {
			return list.get(0);
		}
		return null;
	}
	
	/**
	 * 根据 栏目名称和栏目code 获取单条栏目数据
	 * @param nodeCode 栏目code
	 * @param channelName 栏目名称
	 * @return 栏目，未找到时返回null
	 */
	@SuppressWarnings("unchecked")
	public Channel findChannelIsHomepage(String nodeCode,String channelName) {
		// Both name and code must match exactly; if several channels share them, only the first
		// one returned is used.
		Finder finder = Finder.create("from Channel c where c.name=:name and c.code=:code");
		finder.setParam("name", channelName);
		finder.setParam("code", nodeCode);
		List<Channel> list = find(finder);
		if(list !=null && list.size() >0) {
			return list.get(0);
		}
		return null;
	}

	/**
	 * 根据节点查询栏目列表
	 * @param nodeCode
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List<Channel> ChannelListByOne(String nodeCode){
		// Lists top-level (parentId 0) enabled channels of a code, excluding local columns. A null
		// isLocalColumn counts as not local, so rows with the flag unset are kept.
		Finder finder = Finder.create("from Channel where code=:code and parentId=:parentId and isUsed=1 and (isLocalColumn is null or isLocalColumn=false) ");
		finder.setParam("code", nodeCode);
		finder.setParam("parentId", 0);
		finder.append(" order by sort asc");
		return find(finder); 
	}

	
	/**
	 * 根据上级id查询下级列表
	 * @param nodeCode
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List<Channel> findChannelIsHomePageSecondlevel(String nodeCode,Integer channelId) {
		// Returns direct children of channelId within one code, in sort order.
		Finder finder = Finder.create("from Channel c where c.parentId=:parentId and c.code=:code");
		finder.setParam("parentId", channelId);
		finder.setParam("code", nodeCode);
		finder.append(" order by sort asc");
		return find(finder);
	}

	public List<Channel> findChannelUnion(Integer unionAdminId) {
		// Returns top-level enabled channels belonging to one union admin, in sort order.
		Finder finder = Finder.create("from Channel c where c.parentId=:parentId and c.unionAdminId=:unionAdminId and isUsed=1 ");
		finder.setParam("parentId", 0);
		finder.setParam("unionAdminId", unionAdminId);
		finder.append(" order by sort asc");
		return find(finder);
	}

	
	@SuppressWarnings("unchecked")
	public List<Channel> listHomepageChannel(String nodeCode) {
		// Keeps only enabled channels with categoryType 1. The code filter is added only when
		// Assure.isNotNull accepts nodeCode; otherwise channels of every code are listed.
		Finder finder = Finder.create("from Channel where categoryType=1 and isUsed=1 ");
		if (Assure.isNotNull(nodeCode)) {
			finder.append(" and code=:code");
			finder.setParam("code", nodeCode);
		}
		finder.append(" order by sort asc");
		return find(finder);
	}
	
	/**
	 * 投稿，根据栏目种类，查找栏目信息
	 * @param nodeCode
	 * @param type 
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List<Channel> findEssenceChannel(String nodeCode,Integer type) {
		// Returns top-level enabled channels of categoryType 2 whose essenceCategoryType equals
		// type.
		Finder finder = Finder.create("from Channel c where c.code=:code and c.parentId=0 and c.categoryType=2 and c.essenceCategoryType=:essenceCategoryType and isUsed=1 order by sort asc");
		finder.setParam("code", nodeCode);
		finder.setParam("essenceCategoryType", type);
		return find(finder);
	}

	//列出全部栏目
	@SuppressWarnings("unchecked")
	public List<Channel> listChannel() {
		// Returns every row, with no filter and no order.
		Finder finder = Finder.create(" from Channel ");
		return find(finder);
	}

	public Channel getChannel(Integer id) {
		// Looks up by id through a query, returning null when no row has that id.
		String hql = "from Channel  where id=:id";
		Finder finder = Finder.create(hql);
		finder.setParam("id", id);
		 @SuppressWarnings("unchecked")
		List<Channel> list = find(finder);
		if (list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public List<Channel> listChannelByParentidAndCategoryType(int parentid,
			int categoryType, HttpServletRequest request) {
		Finder finder = Finder.create("");
		// parentid 0 switches the query. The top-level branch filters by a fixed code string and
		// categoryType and ignores the parent. Any other parentid lists that channel's children
		// and ignores categoryType.
		if (parentid == 0) {
			
			Map<String, Object> sessionInfo = sessionService.getCookieInfo(request);
			@SuppressWarnings("unused")
			Member loginUser = (Member)sessionInfo.get("loginUser");
			String code ="ecdc5307-888e-4322-8817-f04bd81a7e82";
			
			finder = Finder.create("from Channel where code=:code and categoryType=:categoryType");
			finder.setParam("code", code);
			finder.setParam("categoryType", categoryType);
		} else {
			finder = Finder.create("from Channel where parentId=:parentId ");
			finder.setParam("parentId", parentid);
		}
		
		finder.append(" order by sort asc");
		return find(finder);
	}

	@SuppressWarnings("unchecked")
	public List<Channel> listChannelBycategoryTypes(String nodeCode,
			List<Integer> categoryTypesList) {
		String hql="";
		// The HQL and the parameter binding branch on the same size test, so they stay consistent.
		// One type uses "=" bound with setParameter, while larger lists use "in(...)" bound with
		// setParameterList; for example, [1] gives "categoryType = :categoryType" and [1,2] gives
		// "in(:categoryType)".
		if (categoryTypesList.size()==1) {
			hql = " from Channel where code=:code and categoryType = :categoryType ";
		}else {
			hql = " from Channel where code=:code and categoryType in(:categoryType) ";
		}
		Query q = getSession().createQuery(hql);
		q.setParameter("code", nodeCode);
		if (categoryTypesList.size()==1) {
			q.setParameter("categoryType", categoryTypesList.get(0));
		}else {
			q.setParameterList("categoryType", categoryTypesList);
		}
		return q.list();
	}
	
	
	
	/**
	 * 获取默认本地化栏目
	 * @param channelId
	 * @param nodeCode 
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public Channel getLocalDefault(Integer channelId, String nodeCode) {
		// Finds a local column flagged as the default for the code. A non-null channelId excludes
		// that channel, so the result is some other channel holding the default, or null.
		Finder finder=Finder.create("from Channel where code=:nodeCode and isLocalColumn=true and isLocalDefault=true ");
		finder.setParam("nodeCode", nodeCode);
		if(channelId!=null){
			finder.append("  and id!=:channelId");
			finder.setParam("channelId", channelId);
		}
		List<Channel> list=find(finder);
		if(list.size()>0){
			return list.get(0);
		}
		return null;
	}

	public void updateLocalDefault(Integer channelId, String nodeCode) {
		 // Clears the default flag on every other default channel of the code, whether or not it
		 // is a local column. channelId's own flag is left as it is.
		 String hql = " update Channel set isLocalDefault=false where isLocalDefault=true and code=:nodeCode and id!=:channelId ";
		 Query q = getSession().createQuery(hql);
		 q.setParameter("nodeCode", nodeCode);
		 q.setParameter("channelId", channelId);
		 q.executeUpdate();
	}

	/**
	 * 获取本地化栏目
	 * @param nodeCode
	 * @param parentId 搜索时，一级栏目id为null
	 * @param isUsed
	 * @return
	 */
	public List<Channel> listLocalColumn(String nodeCode, Integer parentId, Integer isUsed) {
		// A null parentId omits the parent filter, so local columns at every level match. The
		// javadoc notes this is the search case.
		Finder finder=Finder.create("from Channel where code=:nodeCode and isLocalColumn=true ");
		finder.setParam("nodeCode", nodeCode);
		if(parentId!=null){
			finder.append(" and parentId=:parentId");
			finder.setParam("parentId", parentId);
		}
		if(isUsed!=null){
			finder.append(" and isUsed=:isUsed");
			finder.setParam("isUsed", isUsed);
		}
		finder.append(" order by sort asc");
		return find(finder);
	}

	/**
	 *根据rechid在栏目表中查找栏目
	 * @param cate
	 * @param rechid
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public Channel getByCate(Long cate,Long rechid) {
		// Only rechid appears in the query; the first match is returned, or null.
		Finder finder = Finder.create("from Channel where rechid=:rechid");
		finder.setParam("rechid", rechid);
		List<Channel> list = find(finder);
		if(list.size() >0) {
			return list.get(0);
		}
		return null;
	}

	/**
	 * 列出子节点
	 * @param parentid
	 * @return
	 */
	@SuppressWarnings({ "unchecked", "unused" })
	public List<Channel> listChannelByParentid(int parentid,Integer isUsed) {
		// Overload without the local-column filter, with the order always by sort.
		Finder finder = Finder.create("from Channel where parentId=:parentId ");
		finder.setParam("parentId", parentid);
		if(isUsed!=null){
			finder.append(" and isUsed=:isUsed");
			finder.setParam("isUsed", isUsed);
		}
		
		finder.append(" order by sort asc");
		return find(finder);
	}

	/**
	 * 根据搜索条件，在栏目表中查找记录集合
	 * @param parentId
	 * @param isUsed
	 * @param isLocalColumn
	 * @param sortType
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List<Channel> listChannel(Integer parentId,Integer isUsed,Boolean isLocalColumn,Integer sortType,Integer isFree) {
		// "1=1" lets every optional condition begin with " and", whichever conditions precede it.
		Finder finder = Finder.create("from Channel where 1=1 ");
		if(parentId!=null){
			// parentId -1 selects every channel that is not top-level (parentId other than 0)
			// instead of one exact parent.
			if (parentId==-1) {
				
				System.out.println(parentId+"------------------------");
				finder.append(" and parentId <> 0 ");
			}else {
				finder.append(" and parentId=:parentId");
				finder.setParam("parentId", parentId);
			}
		}
		if(isUsed!=null){
			finder.append(" and isUsed=:isUsed");
			finder.setParam("isUsed", isUsed);
		}
		// isFree maps to subscribed as 1 to 3, 2 to 1 and 3 to 2. Any other non-null value
		// excludes 3; for example, isFree 0 yields "subscribed <> 3".
		if(isFree!=null){
				if (isFree==1) {
					finder.append(" and subscribed = 3");//试看
				}else if (isFree ==2) {
					finder.append(" and subscribed =1");//免费
				}else if (isFree ==3) {
					finder.append(" and subscribed =2");//收费
				}else {
					finder.append(" and subscribed <> 3");//除试看外全部
				}
				 
		}
		if(isLocalColumn!=null){
			finder.append(" and isLocalColumn=:isLocalColumn");
			finder.setParam("isLocalColumn", isLocalColumn);
		}
		// Uses the same sortType rule as listChannelByParentid: 1 orders by sort, 2 by subscribed,
		// anything else adds no order.
		if(sortType==1){
			finder.append(" order by sort asc");
		}else if(sortType==2){
			finder.append(" order by subscribed asc");
		}
		return find(finder);
	}

	/**
	 * 根据名称在栏目表中查找栏目
	 * @param channelName
	 * @param parentId
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public Channel findChannelByName(String channelName,Integer parentId) {
		// Exact name match under one parent; the first match is returned, or null. Both parameters
		// are bound before find runs, so the order of the setParam calls does not matter.
		Finder finder = Finder.create("from Channel c where c.name=:name ");
		finder.append(" and parentId=:parentId");
		finder.setParam("parentId", parentId);
		finder.setParam("name", channelName);
		List<Channel> list = find(finder);
		if(list !=null && list.size() >0) {
			return list.get(0);
		}
		return null;
	}

	/**
	 * 根据id和可用状态在栏目表中查找栏目
	 * @param channelId
	 * @param isUsed
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public Channel findChannelByIdAndStatus(Integer channelId, Integer isUsed) {
		// The channel is returned only if it has both the id and the given isUsed value. An
		// existing channel with a different isUsed yields null.
		Finder finder = Finder.create("from Channel c where c.id=:channelId and c.isUsed=:isUsed");
		finder.setParam("channelId", channelId);
		finder.setParam("isUsed", isUsed);
		List<Channel> list = find(finder);
		if(list !=null && list.size() >0) {
			return list.get(0);
		}
		return null;
	}
	

}
