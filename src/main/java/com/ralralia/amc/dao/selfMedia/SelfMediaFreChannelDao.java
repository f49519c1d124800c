/*
 * Data access for self-media channel rows (SelfMediaFreChannel), with one query for the content
 * categories of a channel and one for SelfContent rows. Most read methods build HQL with Finder,
 * adding each optional filter only when its argument is present. They then run it through the
 * inherited find, either paged or as one full list wrapped in a Pagination. Bulk update methods
 * shift the per-category sort values around a channel that is inserted, removed or moved, and
 * adjust popularity, subscribe and browse counters in place. Many reads catch every exception,
 * print it and return null, so callers must handle null as well as empty results.
 */
package com.ralralia.amc.dao.selfMedia;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.model.selfMedia.SelfContentCategory;
import com.ralralia.amc.model.selfMedia.SelfMediaFreChannel;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.hibernate.HibernateException;
import org.hibernate.query.Query;
import org.springframework.stereotype.Repository;

/**
 * 
 @ClassName: SelfMediaFreChannelDao
 @Description: 自有媒体频道表Dao
 */
@Repository
public class SelfMediaFreChannelDao extends HibernateBaseDao<SelfMediaFreChannel, Integer> {

	/**
	 * 查询自媒体频道下所拥有的栏目
	 * @param selfMedioChannelId
	 * @return
	 */
	public List findAllSelfContentCategory(Integer selfMedioChannelId){
		// Returns only the ids of in-use SelfContentCategory rows that belong to the channel, not
		// whole entities; any failure is printed and becomes null.
		try {
			Finder finder=Finder.create("");
			finder=Finder.create("select t.id from SelfContentCategory t where isUsed = 1 and frechannelId=:selfMedioChannelId ");
			if (selfMedioChannelId != null && !selfMedioChannelId.equals("") ) {
				finder.setParam("selfMedioChannelId", selfMedioChannelId) ;
			}
			return this.find(finder);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Tells the generic base DAO which entity class this repository loads and saves.
	 */
	@Override
	protected Class<SelfMediaFreChannel> getEntityClass() {
		return SelfMediaFreChannel.class;
	}
	
	/**
	 * Adds 1 to the sort of every channel in the category except freChannelId. Example: A (sort 1)
	 * and B (sort 2) in category 5, with freChannelId C, become 2 and 3 while C keeps its value. A
	 * HibernateException is printed and rethrown rather than swallowed, so the caller sees the
	 * failure.
	 */
	public void updateSelfMediaFreChannelSort(Integer freChannelId,Integer categoryId){
		try {
			String hql=" update SelfMediaFreChannel set sort = sort+1 where id != :freChannelId and categoryId = :categoryId ";
			Query q = getSession().createQuery(hql);
			q.setParameter("categoryId", categoryId);
			q.setParameter("freChannelId", freChannelId);
			q.executeUpdate();
		} catch (HibernateException e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * Returns the first channel whose adminAccount matches exactly. It returns null when nothing
	 * matches or the query fails. With no order by, which row comes first among duplicates is
	 * whatever order the database returns.
	 */
	public SelfMediaFreChannel findSelfMediaFreChannelByAdminAccount(String adminAccount){
		try {
			Finder finder=Finder.create("");
			finder=Finder.create("from SelfMediaFreChannel where adminAccount=:adminAccount");
			finder.setParam("adminAccount", adminAccount) ;
			List<SelfMediaFreChannel> list=this.find(finder);
			if(list.size()<=0){
				return null;
			}
			
			return list.get(0);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * 原排序值之后的频道排序值减一
	 * @param originalSort
	 * @param categoryId
	 */
	public void moveOneUpSort(Integer originalSort, Integer categoryId) {
		// Example: sorts 1, 2, 3, 4 with originalSort 2 leave 1 unchanged and turn 3 and 4 into 2
		// and 3, closing the gap. Only rows of the given category are touched, and any exception
		// propagates.
		String hql = " update SelfMediaFreChannel set sort = sort-1 where sort > :originalSort and categoryId = :categoryId ";
		Query q = getSession().createQuery(hql);
		q.setParameter("originalSort", originalSort);
		q.setParameter("categoryId", categoryId);
		q.executeUpdate();
	}
	
	/**
	 * 自媒体频道
	 * @param code 节点代码
	 * @param categoryId 一级分类id
	 * @param flag 1时只查询app已发布且启用的频道
	 * @param ids 头部配置的内容id（逗号分隔）
	 * @param pageNo 第几页
	 * @param pageSize 每页数量
	 * @param sortType 排序参数 (1、创建时间 2、WAP最新发布时间 3、app最新发布时间 其他、用户自定义排序值)
	 * @param sortOrder 排序参数 (1、降序 2、升序)
	 * @return
	 */
	public Pagination listSelfMediaFreChannel(String code,Integer categoryId,Integer flag,String ids,Integer pageNo,Integer pageSize,Integer sortType,Integer sortOrder) {
		try {
			Finder finder = Finder.create("");
			// The 1=1 lets every optional filter below begin with " and " whether or not an
			// earlier one was added.
			finder = Finder.create("from SelfMediaFreChannel where 1=1 ");
			if (Assure.isNotNull(code)) {
				finder.append(" and nodeCode=:code");
				finder.setParam("code", code);
			}
			// A categoryId of 0 is treated like null, so no category filter is applied.
			if (Assure.isNotNull(categoryId)&&categoryId != 0) {
				finder.append(" and categoryId=:categoryId");
				finder.setParam("categoryId", categoryId);
			}
			// flag 1 keeps only channels with appPublishStatus 2 that are also enabled; any other
			// flag value adds nothing.
			if (flag != null && flag == 1){
				finder.append(" and appPublishStatus=2 and enableStatus=1 ");
			}
			// Each comma-separated piece is trimmed and parsed, so "3, 7 ,9" binds [3, 7, 9]. A
			// piece that is not an integer, such as the empty one in "3,,7", throws
			// NumberFormatException, and the catch turns that into a null result.
			if(StringUtils.isNotBlank(ids)){
				String[] idArr = ids.split(",");
				Integer[] idList = new Integer[idArr.length];
				for(int i=0; i<idArr.length;i++){
					idList[i]=Integer.valueOf(idArr[i].trim());
				}
				finder.append(" and id in (:ids) ");
				finder.setParamList("ids", idList);
			}
			//推荐的频道优先
			finder.append(" order by recommendFlag desc, recommendSort desc ");			
			// The recommend keys always come first, so sortType and sortOrder only order channels
			// with equal recommendFlag and recommendSort. A sortOrder other than 1 or 2 adds no
			// key at all; for example, sortType 2 with sortOrder null sorts by the recommend
			// fields alone.
			if(null != sortType && sortType == 3){
				if(null != sortOrder && sortOrder == 1){
					finder.append(" , appPublishTime desc");
				}else if(null != sortOrder && sortOrder == 2){
					finder.append(" , appPublishTime asc");
				}
			}else if(null != sortType && sortType == 2){
				if(null != sortOrder && sortOrder == 1){
					finder.append(" , wapPublishTime desc");
				}else if(null != sortOrder && sortOrder == 2){
					finder.append(" , wapPublishTime asc");
				}
			}else if(null != sortType && sortType == 1){
				if(null != sortOrder && sortOrder == 1){
					finder.append(" , creationTime desc");
				}else if(null != sortOrder && sortOrder == 2){
					finder.append(" , creationTime asc");
				}
			}else{
				if(null != sortOrder && sortOrder == 1){
					finder.append(" , sort desc");
				}else if(null != sortOrder && sortOrder == 2){
					finder.append(" , sort asc");
				}
			}
			// Paging needs pageNo >= 0 and pageSize > 0. Otherwise every match is loaded and
			// wrapped as Pagination(0, n, n, list); for example, 12 rows give Pagination(0, 12,
			// 12, list).
			if (pageNo != null && pageNo >= 0&&pageSize != null && pageSize > 0) {
				return find(finder, pageNo, pageSize);
			}else {
				List<SelfMediaFreChannel> list = find(finder);
				return new Pagination(0, list.size(), list.size(), list);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * 
	 * <p>Title: listSelfMediaFreChannelByNodeCodeAndCategoryId</p>
	 * <p>Description: 根据节点代码和频道分类ID获取频道列表</p>
	 * @param code
	 * @param categoryId
	 * @param pageNo
	 * @param pageSize
	 * @return
	 */
	public Pagination listSelfMediaFreChannelByNodeCodeAndCategoryId(String code,Integer categoryId,Integer pageNo,Integer pageSize) {
		try {
			Finder finder = Finder.create("");
			// Fixed filters: only app-published (status 2) and enabled channels, with node code
			// and non-zero category added when given.
			finder = Finder.create("from SelfMediaFreChannel where 1=1 and appPublishStatus=2 and enableStatus=1 ");
			if (Assure.isNotNull(code)) {
				finder.append(" and nodeCode=:code");
				finder.setParam("code", code);
			}
			if (Assure.isNotNull(categoryId)&&categoryId != 0) {
				finder.append(" and categoryId=:categoryId");
				finder.setParam("categoryId", categoryId);
			}
			// Among equal recommend values, channels follow the ascending custom sort, and newest
			// app publish time only decides between equal sort values.
			finder.append(" order by recommendFlag desc, recommendSort desc ,sort asc, appPublishTime desc ");
			// Unlike listSelfMediaFreChannel, there is no unpaged fallback; pageNo and pageSize go
			// straight to the base find.
			return find(finder, pageNo, pageSize);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * 根据帐号密码查询model类查询
	 * <p>Title: findModelByAccountAndPassWord</p>
	 * <p>Description: </p>
	 * @param adminAccount
	 * @param adminPassword
	 * @return
	 */
	public SelfMediaFreChannel findModelByAccountAndPassWord(String adminAccount,String adminPassword){
		try {
			Finder finder=Finder.create("");
			finder=Finder.create("from SelfMediaFreChannel where 1=1");
			
			// If either value is null or empty, the method returns null before any query runs.
			if (adminAccount == null || adminAccount.length() <= 0
					|| adminPassword == null || adminPassword.length() <= 0) {
				return null;
			}
			
			// Account and password are compared for equality exactly as passed, with no
			// transformation here, so the caller must supply the value in the same form the column
			// stores. The first matching row is returned, or null.
			finder.append(" and adminAccount=:adminAccount");
			finder.setParam("adminAccount", adminAccount) ;
			
			finder.append(" and adminPassword=:adminPassword");
			finder.setParam("adminPassword", adminPassword) ;
			List<SelfMediaFreChannel> list=this.find(finder);
			if(list.size()<=0){
				return null;
			}
			
			return list.get(0);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public List<SelfMediaFreChannel> findAllSelfMediaFreChannel(){
		try {
			Finder finder=Finder.create("");
			// Enabled channels only, most popular first. A failure returns null rather than an
			// empty list.
			finder=Finder.create("from SelfMediaFreChannel where enableStatus = 1 order by popularity desc");
			return this.find(finder);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * 
	 * <p>Title: updatePopularity</p>
	 * <p>Description: 频道人气值</p>
	 * @param id
	 * @param popularity
	 */
	public void updatePopularity(Integer id,Integer popularity){
		String hql="";
		// A null or zero popularity leaves the row unchanged, so this method can never set
		// popularity to 0.
		if(popularity!=null && popularity!=0){
			hql="Update SelfMediaFreChannel a set a.popularity= :popularity  where a.id="+id;
			Query q = getSession().createQuery(hql);
			q.setParameter("popularity", popularity);
			q.executeUpdate();
		}
	}
	
	/**
	 * 
	 * <p>Title: incrementSubscribe</p>
	 * <p>Description: 频道订阅量 </p>
	 * @param id
	 * @param countSubscribeNum
	 */
	public void incrementSubscribe(Integer id,Integer countSubscribeNum){
		String hql="";
		// countSubscribeNum only acts as a flag here. A non-zero value adds one to the stored
		// subscribeNum (stored 5 becomes 6), while null or 0 writes 1 no matter what is stored.
		if(countSubscribeNum!= null && countSubscribeNum!= 0 ){
			hql="Update SelfMediaFreChannel a set a.subscribeNum=a.subscribeNum+1 where a.id="+id;
		}else {
			hql="Update SelfMediaFreChannel a set a.subscribeNum=1 where a.id="+id;
		}
		// Runs directly in the current session with no catch, so errors reach the caller.
		getSession().createQuery(hql).executeUpdate();
	}
	
	/**
	 * 
	 * <p>Title: reduceSubscribe</p>
	 * <p>Description: 频道订阅量 </p>
	 * @param id
	 * @param countSubscribeNum
	 */
	public void reduceSubscribe(Integer id,Integer countSubscribeNum){
		String hql="";
		// A non-zero count subtracts one from the stored value (stored 1 becomes 0). Null or 0
		// writes 0 outright, so a caller that passes 0 for an empty channel gets 0 rather than -1.
		if(countSubscribeNum!= null && countSubscribeNum!= 0 ){
			hql="Update SelfMediaFreChannel a set a.subscribeNum=a.subscribeNum-1 where a.id="+id;
		}else {
			hql="Update SelfMediaFreChannel a set a.subscribeNum=0 where a.id="+id;
		}
		getSession().createQuery(hql).executeUpdate();
	}
	
	/**
	 * 
	 * <p>Title: incrementBrowse</p>
	 * <p>Description: 浏览量</p>
	 * @param id
	 * @param countBrowseNum
	 */
	public void incrementBrowse(Integer id,Integer countBrowseNum){
		String hql="";
		// Same pattern as the subscribe counter: a non-zero count increments the stored browseNum,
		// while null or 0 sets it to 1.
		if(countBrowseNum!= null && countBrowseNum!= 0 ){
			hql="Update SelfMediaFreChannel a set a.browseNum=a.browseNum+1 where a.id="+id;
		}else {
			hql="Update SelfMediaFreChannel a set a.browseNum=1 where a.id="+id;
		}
		getSession().createQuery(hql).executeUpdate();
	}
	
	
	public Integer countAllSelfMediaFreChannel(Integer categoryId){
		String hql = " select count(*) from SelfMediaFreChannel where categoryId = :categoryId";
		Query q = getSession().createQuery(hql);
		q.setParameter("categoryId", categoryId);
		// count(*) comes back as a numeric object whose string form is parsed, so a category with
		// no channels yields 0.
		return Integer.parseInt(q.uniqueResult().toString());
	}
	
	/**
	 * Used when a channel moves from originalSort to a smaller sort: rows in [sort, originalSort)
	 * gain 1. Example: moving from 5 to 2 turns sorts 2, 3, 4 into 3, 4, 5, freeing position 2.
	 * The moving row at 5 is excluded by the strict upper bound. Returns the number of rows
	 * changed.
	 */
	public int moveDownSort(Integer sort,Integer originalSort,Integer categoryId){
		String hql = " update SelfMediaFreChannel set sort = sort+1 where sort >= :sort and sort < :originalSort and categoryId = :categoryId ";
		Query q = getSession().createQuery(hql);
		q.setParameter("sort", sort);
		q.setParameter("originalSort", originalSort);
		q.setParameter("categoryId", categoryId);
		return q.executeUpdate();
	}
	
	/**
	 * Used when a channel moves from originalSort to a larger sort: rows in (originalSort, sort]
	 * lose 1. Example: moving from 2 to 5 turns sorts 3, 4, 5 into 2, 3, 4, freeing position 5.
	 * The moving row at 2 is excluded by the strict lower bound. Returns the number of rows
	 * changed.
	 */
	public int moveUpSort(Integer sort,Integer originalSort,Integer categoryId){
		String hql = " update SelfMediaFreChannel set sort = sort-1 where sort > :originalSort and sort <= :sort and categoryId = :categoryId ";
		Query q = getSession().createQuery(hql);
		q.setParameter("sort", sort);
		q.setParameter("originalSort", originalSort);
		q.setParameter("categoryId", categoryId);
		return q.executeUpdate();
	}
	
	/**
	 * 根据节点代码和关键字搜索自媒体频道列表
	 * 传入categoryIds时只在这些分类下的频道中进行搜索
	 * @param code 节点代码
	 * @param keyWord 关键字
	 * @param pageNo 第几页
	 * @param pageSize 每页数量
	 * @param categoryIds 自媒体频道分类id
	 * @return
	 */
	public Pagination searchSelfMediaByNodeCodeAndkeyWord(String code,String keyWord,Integer pageNo,Integer pageSize, List<Integer> categoryIds) {
		try {
			Finder finder = Finder.create("");
			// Only app-published channels are searched; enableStatus is not checked.
			finder = Finder.create("from SelfMediaFreChannel where 1=1 and appPublishStatus=2");
			if (Assure.isNotNull(code)) {
				finder.append(" and nodeCode=:code");
				finder.setParam("code", code);
			}
			
			// The keyword is wrapped in % on both sides, so it matches anywhere in the name; for
			// example, "news" matches "Daily news 24".
			if (Assure.isNotNull(keyWord) && !"".equals(keyWord)) {
				finder.append(" and name like :keyWord");
				finder.setParam("keyWord", "%"+keyWord+"%");
			}
			// Category ids are written into the text as one OR chain, so [3, 8] gives " and
			// (categoryId=3 or categoryId=8)". The parentheses keep the OR from overriding the
			// earlier AND conditions.
			if(categoryIds != null && categoryIds.size() > 0){
				finder.append(" and (");
				for(int i = 0; i < categoryIds.size(); i++){
					Integer categoryId = categoryIds.get(i);
					if(i == 0){
						finder.append("categoryId=" + categoryId);
					}else{
						finder.append(" or categoryId="+ categoryId);
					}
				}
				finder.append(")");
			}
			// Newest app publication first, and the result is always paged.
			finder.append(" order by appPublishTime desc");
			return find(finder, pageNo, pageSize);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 根据categoryId和nodeCode获取app已发布的频道列表
	 * <p>Title: listChannelByCategoryIdAndNodecode</p>
	 * <p>Description: </p>
	 * @param categoryId
	 * @param nodeCode
	 * @return
	 */
	public List<SelfMediaFreChannel> listChannelByCategoryIdAndNodecode(Integer categoryId, String nodeCode) {
		Finder finder = Finder.create("");
		// This method has no catch, unlike most lookups here, so query errors propagate. A
		// categoryId of 0 means no category filter.
		finder = Finder.create("from SelfMediaFreChannel where 1=1 and appPublishStatus=2 ");
		if (Assure.isNotNull(categoryId)&&categoryId != 0) {
			finder.append(" and categoryId=:categoryId");
			finder.setParam("categoryId", categoryId);
		}
		if(Assure.isNotNull(nodeCode)){
			finder.append(" and nodeCode=:nodeCode");
			finder.setParam("nodeCode", nodeCode);
		}
		return find(finder);
	}

	
	/**
	 * 根据条件查询SelfMediaFreChannel中的数据
	 * @Title: listByParams 
	 * @param nodeCode
	 * @param appPublishStatus
	 * @param enableStatus
	 * @param recommendFlag
	 * @param sortFlag
	 * @return List<SelfMediaFreChannel>
	 */
	public List<SelfMediaFreChannel> listByParams(String nodeCode,Integer appPublishStatus,Integer enableStatus,Integer recommendFlag,Integer sortFlag) {
		Finder finder = Finder.create("");
		// Every non-null status argument adds an exact-match filter. sortFlag 1 orders by newest
		// app publish time, 2 by recommendSort descending, and any other value leaves database
		// order. The result is a plain list with no paging.
		finder = Finder.create("from SelfMediaFreChannel where 1=1 ");
		if (appPublishStatus != null) {
            finder.append(" and appPublishStatus=:appPublishStatus");
            finder.setParam("appPublishStatus", appPublishStatus);
        }
        if (enableStatus != null) {
            finder.append(" and enableStatus=:enableStatus");
            finder.setParam("enableStatus", enableStatus);
        }
        if (recommendFlag != null) {
            finder.append(" and recommendFlag=:recommendFlag");
            finder.setParam("recommendFlag", recommendFlag);
        }
		if(Assure.isNotNull(nodeCode)){
			finder.append(" and nodeCode=:nodeCode");
			finder.setParam("nodeCode", nodeCode);
		}
        if (sortFlag != null && sortFlag == 1) {
        	finder.append(" order by appPublishTime desc");
        }
        if (sortFlag != null && sortFlag == 2) {
        	finder.append(" order by recommendSort desc");
		}
        return find(finder);
	}
	
	/**
	 * 根据微信公众号查询自媒体
	 * <p>Title: findSelfMediaFreChannelByWechatId</p>
	 * <p>Description: </p>
	 * @param wechatId
	 * @return
	 */
	public SelfMediaFreChannel findSelfMediaFreChannelByWechatId(String wechatId){
		try {
			Finder finder=Finder.create("");
			// Returns the first channel bound to the given WeChat id, or null when there is none
			// or the query fails.
			finder=Finder.create("from SelfMediaFreChannel where wechatId=:wechatId");
			finder.setParam("wechatId", wechatId) ;
			List<SelfMediaFreChannel> list=this.find(finder);
			if(list.size()<=0){
				return null;
			}
			return list.get(0);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * @Title: findeSelfMediaFreListByAccounts
	 * @Description: 通过账号组装成list集合
	 */
	@SuppressWarnings("unchecked")
	public List<SelfMediaFreChannel> findeSelfMediaFreListByAccounts(List<String> accountLst) {
		// Returns channels whose adminAccount is any of the given accounts; an account repeated in
		// the list does not repeat its row.
		String hql = "from SelfMediaFreChannel where 1=1 and adminAccount in (:accountLst)" ;
        Query q = this.getSession().createQuery(hql);
        q.setParameterList("accountLst", accountLst);
        return q.list();
	}

	
	/**
	 * 获取官方已经推荐的自媒体Id集合
	 * @return
	 */
	public List<Integer> listAllSelfMediaRecommendId(Integer recommendFlag,Integer appPublishStatus) {
		// Returns only ids, for channels that are both recommended (flag 1) and app-published
		// (status 2).
		String hql = "select id from SelfMediaFreChannel where recommendFlag = 1 and appPublishStatus = 2";
        org.hibernate.Query q = getSession().createQuery(hql);
		return q.list();
	}

	/**
	 * 根据自媒体Id获取同一分类下的自媒体
	 * @param id
	 * @return
	 */
	public List<SelfMediaFreChannel> findeSelfMediaSameLevelById(Integer id) {
		// The subquery resolves the given channel's category. The result therefore includes that
		// channel itself whenever it is app-published and enabled.
		String hql = "from SelfMediaFreChannel where appPublishStatus = 2 and enableStatus = 1 and categoryId = (select categoryId from SelfMediaFreChannel where id=:id)";
        org.hibernate.Query q = getSession().createQuery(hql);
        q.setParameter("id", id);
		return q.list();
	}

	public void batchSubscribeSelfMedia(Integer smfcId, Integer userId) {
	}

	/*
	 * 查询自媒体频道下publishType为1的内容
	 * @param selfMedioId
	 * @return
	 */
	public Pagination findSelfMedioContentRecommend(Integer selfMedioId,String nodeCode,  Integer currentPage,Integer pageSize) {
		try {
			Finder finder=Finder.create("");
			// Selects SelfContent rows with publishType 1 and, when an id is given, limits them to
			// that channel's frechannelId.
			finder=Finder.create("from SelfContent where publishType = 1 ");
			if (selfMedioId != null && !selfMedioId.equals("") ) {
				finder.append(" and frechannelId=:selfMedioId");
				finder.setParam("selfMedioId", selfMedioId) ;
			}
			// Same paging rule as the channel lists: page only with currentPage >= 0 and pageSize
			// > 0, otherwise load every match into one Pagination.
			if (currentPage != null && currentPage >= 0&&pageSize != null && pageSize > 0) {
				return find(finder, currentPage, pageSize);
			}else {
				List<SelfMediaFreChannel> list = find(finder);
				return new Pagination(0, list.size(), list.size(), list);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * <p>Title: findAllSelfMedioRecommend</p>
	 * <p>Description: 查询app已发布并推荐的自媒体列表</p>
	 * @param nodeCode
	 * @param currentPage
	 * @param pageSize
	 * @return
	 */
	public Pagination findAllSelfMedioRecommend(String nodeCode,Integer currentPage, Integer pageSize) {
		try {
			Finder finder=Finder.create("");
			// Recommended, app-published channels, with an optional node code filter and no
			// explicit ordering.
			finder=Finder.create("from SelfMediaFreChannel where appPublishStatus = 2 and recommendFlag = 1  ");
			if(Assure.isNotNull(nodeCode)){
				finder.append(" and nodeCode=:nodeCode");
				finder.setParam("nodeCode", nodeCode);
			}
			if (currentPage != null && currentPage >= 0&&pageSize != null && pageSize > 0) {
				return find(finder, currentPage, pageSize);
			}else {
				List<SelfMediaFreChannel> list = find(finder);
				return new Pagination(0, list.size(), list.size(), list);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * <p>Title: findSelfMedioRecommend</p>
	 * <p>Description: 查询WAP已发布并推荐的自媒体列表</p>
	 * @param code
	 * @param categoryId
	 * @param flag
	 * @param ids
	 * @param pageNo
	 * @param pageSize
	 * @param sortType
	 * @param sortOrder
	 * @return
	 */
	public Pagination findSelfMedioRecommend(String code,Integer categoryId,Integer flag,String ids,Integer pageNo,Integer pageSize,Integer sortType,Integer sortOrder) {
		try {
			Finder finder = Finder.create("");
			// Fixed filters are WAP-published (status 2) and recommended. Because recommendFlag is
			// always 1 here, the leading recommendFlag desc key changes nothing, and recommendSort
			// decides first.
			finder = Finder.create("from SelfMediaFreChannel where 1=1 and wapPublishStatus  =2 and recommendFlag = 1 ");
			if (Assure.isNotNull(code)) {
				finder.append(" and nodeCode=:code");
				finder.setParam("code", code);
			}
			if (Assure.isNotNull(categoryId)&&categoryId != 0) {
				finder.append(" and categoryId=:categoryId");
				finder.setParam("categoryId", categoryId);
			}
			// flag 1 also requires app publication and enabled status on top of the WAP filter.
			if (flag != null && flag == 1){
				finder.append(" and appPublishStatus=2 and enableStatus=1 ");
			}
			// Same id parsing as listSelfMediaFreChannel: trimmed pieces, and a bad piece gives a
			// null result.
			if(StringUtils.isNotBlank(ids)){
				String[] idArr = ids.split(",");
				Integer[] idList = new Integer[idArr.length];
				for(int i=0; i<idArr.length;i++){
					idList[i]=Integer.valueOf(idArr[i].trim());
				}
				finder.append(" and id in (:ids) ");
				finder.setParamList("ids", idList);
			}
			//推荐的频道优先
			finder.append(" order by recommendFlag desc, recommendSort desc ");			
			if(null != sortType && sortType == 3){
				if(null != sortOrder && sortOrder == 1){
					finder.append(" , appPublishTime desc");
				}else if(null != sortOrder && sortOrder == 2){
					finder.append(" , appPublishTime asc");
				}
			}else if(null != sortType && sortType == 2){
				if(null != sortOrder && sortOrder == 1){
					finder.append(" , wapPublishTime desc");
				}else if(null != sortOrder && sortOrder == 2){
					finder.append(" , wapPublishTime asc");
				}
			}else if(null != sortType && sortType == 1){
				if(null != sortOrder && sortOrder == 1){
					finder.append(" , creationTime desc");
				}else if(null != sortOrder && sortOrder == 2){
					finder.append(" , creationTime asc");
				}
			}else{
				if(null != sortOrder && sortOrder == 1){
					finder.append(" , sort desc");
				}else if(null != sortOrder && sortOrder == 2){
					finder.append(" , sort asc");
				}
			}
			if (pageNo != null && pageNo >= 0&&pageSize != null && pageSize > 0) {
				return find(finder, pageNo, pageSize);
			}else {
				List<SelfMediaFreChannel> list = find(finder);
				return new Pagination(0, list.size(), list.size(), list);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * <p>Title: pagelistByParams</p>
	 * <p>Description: 分页查询自媒体列表</p>
	 * @param nodeCode
	 * @param currentPage
	 * @param pageSize
	 * @param appPublishStatus
	 * @param enableStatus
	 * @param recommendFlag
	 * @param sortFlag
	 * @return
	 */
	public Pagination pagelistByParams(String nodeCode,Integer currentPage,Integer pageSize,Integer appPublishStatus,Integer enableStatus,Integer recommendFlag,Integer sortFlag) {
		try {
			// Same filters and sort flags as listByParams, plus the usual paged-or-full-list
			// choice.
			Finder finder = Finder.create("from SelfMediaFreChannel where 1=1 ");
			if (appPublishStatus != null) {
	            finder.append(" and appPublishStatus=:appPublishStatus");
	            finder.setParam("appPublishStatus", appPublishStatus);
	        }
	        if (enableStatus != null) {
	            finder.append(" and enableStatus=:enableStatus");
	            finder.setParam("enableStatus", enableStatus);
	        }
	        if (recommendFlag != null) {
	            finder.append(" and recommendFlag=:recommendFlag");
	            finder.setParam("recommendFlag", recommendFlag);
	        }
			if(Assure.isNotNull(nodeCode)){
				finder.append(" and nodeCode=:nodeCode");
				finder.setParam("nodeCode", nodeCode);
			}
	        if (sortFlag != null && sortFlag == 1) {
	        	finder.append(" order by appPublishTime desc");
	        }
	        if (sortFlag != null && sortFlag == 2) {
	        	finder.append(" order by recommendSort desc");
			}
	        if (currentPage != null && currentPage >= 0&&pageSize != null && pageSize > 0) {
				return find(finder, currentPage, pageSize);
			}else {
				List<SelfMediaFreChannel> list = find(finder);
				return new Pagination(0, list.size(), list.size(), list);
			}
	        } catch (Exception e) {
				e.printStackTrace();
				return null;
			}
	}

	/**
	 * <p>Title: listSelfMediaContentByUserId</p>
	 * <p>Description: 根据订阅的频道ID查询频道列表</p>
	 * @param frechannelId 逗号分隔的频道ID
	 * @param pageNo
	 * @param pageSize
	 * @return
	 */
	public Pagination listSelfMediaContentByUserId(String frechannelId, Integer pageNo,Integer pageSize) {
		try {
			Finder finder = Finder.create("");
			finder = Finder.create("from SelfMediaFreChannel where 1=1 ");
			// A null or empty string applies no id filter and returns every channel.
			if (frechannelId != null && !frechannelId.equals("") ) {
				String[] str=frechannelId.split(",");
				// One id uses plain equality and several use IN; for example, "4,9" binds id in
				// (4, 9). Pieces are not trimmed here, so "4, 9" fails on " 9" and the method
				// returns null.
				if(str.length>0 && str.length == 1){
					Integer freId=Integer.valueOf(str[0]);			
					finder.append(" and id=:frechannelId");
					finder.setParam("frechannelId", freId);
				}else if(str.length>0 && str.length >1){
					Integer[] ids = new Integer[str.length];
					finder.append(" and id in (:frechannelId) ");
					for(int i=0; i<str.length;i++){
						ids[i]=Integer.parseInt(str[i]);
					}
					finder.setParamList("frechannelId", ids);
				}
			}
			if (pageNo != null && pageNo >= 0&&pageSize != null && pageSize > 0) {
				return find(finder, pageNo, pageSize);
			}else {
				List<SelfMediaFreChannel> list = find(finder);
				return new Pagination(0, list.size(), list.size(), list);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	public SelfMediaFreChannel findSelfMediaFreChannelByName(String code,String name) {
		// Only recommended, app-published channels are considered, with an exact name match. The
		// first match is returned, or null, and errors propagate because there is no catch.
		Finder finder = Finder.create("from SelfMediaFreChannel where appPublishStatus = 2 and recommendFlag = 1  ");
		if(Assure.isNotNull(code)){
			finder.append(" and nodeCode=:nodeCode");
			finder.setParam("nodeCode", code);
		}
		if(Assure.isNotNull(name)){
			finder.append(" and name=:name");
			finder.setParam("name", name);
		}
		List<SelfMediaFreChannel> list = this.find(finder);
		if (null != list && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}
	
}
