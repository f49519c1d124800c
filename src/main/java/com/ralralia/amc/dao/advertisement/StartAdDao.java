package com.ralralia.amc.dao.advertisement;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.model.advertisement.AreaUtil;
import com.ralralia.amc.model.advertisement.StartAd;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.hibernate.query.Query;
import org.springframework.stereotype.Repository;

/**
 * 
 * @ClassName: StartAdDao
 * @Description: 启动广告DAO
 * 
 *
 */
@Repository
public class StartAdDao extends HibernateBaseDao<StartAd, Integer> {

	@Override
	protected Class<StartAd> getEntityClass() {
		return StartAd.class;
	}

	/**
	 * 
	 * @Title: listStartAdByNodeid 
	 * @Description: 获取节点下的启动广告
	 * @param @param pageNo
	 * @param @param pageSize
	 * @param @param code
	 * @param @param startDate
	 * @param @param endDate
	 * @param @param state
	 * @param @param title
	 * @param @return    设定文件 
	 * @return Pagination    返回类型 
	 * @throws
	 */
	public Pagination listStartAdByNodeid(Integer pageNo, Integer pageSize, String code, Date startDate, Date endDate,
			Integer state, String title) {
		// The code filter is always applied.
		String hql = " from StartAd where code = :code ";
		Finder f = Finder.create(hql);
		f.setParam("code", code);

		// The range is used only when both dates are given; one date alone is ignored. BETWEEN
		// includes both ends.
		if (Assure.isNotNull(startDate) && Assure.isNotNull(endDate)) {
			f.append("and (creationTime BETWEEN :startDateD and :endDateD) ");
			f.setParam("startDateD", startDate);
			f.setParam("endDateD", endDate);
		}

		if (Assure.isNotNull(state)) {
			// state 1 maps to true; any other non-null value maps to false.
			boolean stateB = state == 1 ? true : false;
			f.append("and state=:state ");
			f.setParam("state", stateB);
		}

		if (Assure.isNotNull(title)) {
			f.append("and (title like:title)");
			f.setParam("title", "%" + title + "%");
		}

		// Most recently modified first, with creation time breaking ties.
		f.append(" order by modificationTime desc,creationTime desc");

		return find(f, pageNo, pageSize);
	}

	/**
	 * 
	 * @Title: findUseingStartAdBynodeid 
	 * @Description: 获取节点（栏目）关联的启动广告
	 * @param @param code
	 * @param @return    设定文件 
	 * @return StartAd    返回类型 
	 * @throws
	 */
	public StartAd findUseingStartAdBynodeid(String code) {
		// The query has no "order by", so when several active ads share a code, which one comes
		// first is not fixed. Returns null when none is active.
		String hql = " from StartAd where code = :code and state = :state";
		Finder f = Finder.create(hql);
		f.setParam("code", code);
		f.setParam("state", true);
		List<StartAd> list = find(f);
		if (list != null && list.size() > 0) {
			return list.get(0);
		} else {
			return null;
		}
		
	}

	/**
	 * 
	 * @Title: listStartAdByUnionId 
	 * @Description: 获取用户的启动广告
	 * @param @param pageNo
	 * @param @param pageSize
	 * @param @param unionId
	 * @param @param startDate
	 * @param @param endDate
	 * @param @param state
	 * @param @param title
	 * @param @return    设定文件 
	 * @return Pagination    返回类型 
	 * @throws
	 */
	public Pagination listStartAdByUnionId(Integer pageNo, Integer pageSize, Integer unionId, Date startDate,
			Date endDate, Integer state, String title) {
		// Uses the same filters and ordering as listStartAdByNodeid, keyed by unionId instead of
		// code.
		String hql = " from StartAd where unionId = :unionId ";
		Finder f = Finder.create(hql);
		f.setParam("unionId", unionId);

		if (Assure.isNotNull(startDate) && Assure.isNotNull(endDate)) {
			f.append("and (creationTime BETWEEN :startDateD and :endDateD) ");
			f.setParam("startDateD", startDate);
			f.setParam("endDateD", endDate);
		}

		if (Assure.isNotNull(state)) {
			boolean stateB = state == 1 ? true : false;
			f.append("and state=:state ");
			f.setParam("state", stateB);
		}

		if (Assure.isNotNull(title)) {
			f.append("and (title like:title)");
			f.setParam("title", "%" + title + "%");
		}

		f.append(" order by modificationTime desc,creationTime desc");

		return find(f, pageNo, pageSize);
	}

	/**
	 * 
	 * @Title: findUseingStartAdByUnionId 
	 * @Description: 获取用户关联的启动广告
	 * @param @param unionId
	 * @param @return    设定文件 
	 * @return StartAd    返回类型 
	 * @throws
	 */
	public StartAd findUseingStartAdByUnionId(Integer unionId) {
		// Like findUseingStartAdBynodeid, with no ordering and null when none is active.
		String hql = " from StartAd where unionId = :unionId and state = :state";
		Finder f = Finder.create(hql);
		f.setParam("unionId", unionId);
		f.setParam("state", true);
		List<StartAd> list = find(f);
		if (list != null && list.size() > 0) {
			return list.get(0);
		} else {
			return null;
		}
	}

	/**
	 * 
	 * @Title: getStartAd 
	 * @Description: 获取启动广告
	 * @param @param id
	 * @param @return    设定文件 
	 * @return StartAd    返回类型 
	 * @throws
	 */
	public StartAd getStartAd(Integer id) {
		String hql = "from StartAd  where id=:id";
		Finder finder = Finder.create(hql);
		finder.setParam("id", id);
		List<StartAd> list = this.find(finder);
		if (list.size() > 0) {
			return list.get(0);
		} else {
			return null;
		}
	}

	/**
	 * 
	 * @Title: findActivitiesByDateAndNodeUserId 
	 * @Description: 查询返回该用户一段时间所创建启动广告列表
	 * @param @param nodeUserId
	 * @param @param searchStartTime
	 * @param @param searchEndTime
	 * @param @return    设定文件 
	 * @return List<StartAd>    返回类型 
	 * @throws
	 */
	public List<StartAd> findActivitiesByDateAndNodeUserId(Integer nodeUserId, String searchStartTime,
			String searchEndTime) {
		Finder f = Finder.create(
				"from StartAd t where t.nodeUserId=:nodeUserId and t.creationTime>=:searchStartTime and t.creationTime<=:searchEndTime order by t.creationTime ASC");
		f.setParam("nodeUserId", nodeUserId);
		Date sdate = DateUtil.getDate(searchStartTime);
		f.setParam("searchStartTime", sdate);
		Date edate = DateUtil.getDate(searchEndTime);
		f.setParam("searchEndTime", edate);
		return this.find(f);
	}

	/**
	 * 
	 * @Title: listStartAdTimertask 
	 * @Description: 定时器启用的启动广告
	 * @param @return    设定文件 
	 * @return List<StartAd>    返回类型 
	 * @throws
	 */
	public List<StartAd> listStartAdTimertask() {
		// Selects ads with publishStatus 1 that are still inactive and whose publish time has
		// passed, newest publish time first.
		String hql = " from StartAd t where t.publishStatus=1 and t.state=false and t.publishTime <= :nowtime  order by t.publishTime desc ";
		Query q = this.getSession().createQuery(hql);
		q.setParameter("nowtime", new Date());
		return q.list();
	}
	
	/**
	 * @Title: findUsingAreaStartAdWithNodeCode 
	 * @Description: 根据栏目获取指定地区启动广告
	 * @param @return    设定文件 
	 * @return StartAd    返回类型 
	 * @throws
	 */
	public StartAd findUsingAreaStartAdWithNodeCode(String code ,String areaCode,Integer moduleType) {
		// Blank code or areaCode drops that filter. The binding checks below repeat the append
		// checks, so each parameter matches a clause.
		String hql = " from StartAd where state = :state";
		Finder f = Finder.create(hql);
		if(StringUtils.isNotBlank(code)){
			f.append(" and code = :code ");
		}
		if(StringUtils.isNotBlank(areaCode)){
			f.append(" and areaCode = :areaCode ");
		}
		// For the start module, ads with no adModule also match. Rows without a module count as
		// start-module ads.
		if(moduleType==AreaUtil.area_ad_start_code){
			f.append(" and (adModule = :moduleType or adModule is null) ");
		}
		else{
			f.append(" and adModule = :moduleType ");
		}
		// Only the first row is returned, which is the latest publish time; null when none match.
		f.append(" order by publishTime desc");
		if(StringUtils.isNotBlank(code)){
			f.setParam("code", code);
		}
		if(StringUtils.isNotBlank(areaCode)){
			f.setParam("areaCode", areaCode);
		}
		f.setParam("moduleType", moduleType);
		f.setParam("state", true);
		List<StartAd> list = find(f);
		if (list != null && list.size() > 0) {
			return list.get(0);
		} else {
			return null;
		}
	}
	
	/**
	 * @Title: findUsingAreaStartAdWithUnionId 
	 * @Description: 获取用户所属area的启动广告
	 * @param @param unionId
	 * @param @return    设定文件 
	 * @return StartAd    返回类型 
	 * @throws
	 */
	public StartAd findUsingAreaStartAdWithUnionId(Integer unionId,String areaCode,Integer moduleType) {
		String hql = " from StartAd where state = :state";
		Finder f = Finder.create(hql);
		// A null, zero or negative unionId applies no user filter.
		if(null!=unionId&&unionId>0){
			f.append(" and unionId = :unionId ");
		}
		if(StringUtils.isNotBlank(areaCode)){
			f.append(" and areaCode = :areaCode ");
		}
		if(moduleType==AreaUtil.area_ad_start_code){
			f.append(" and (adModule = :moduleType or adModule is null) ");
		}
		else{
			f.append(" and adModule = :moduleType ");
		}
		// The lowest sortNum wins, and the later publish time breaks ties.
		f.append(" order by sortNum asc,publishTime desc");
		if(null!=unionId&&unionId>0){
			f.setParam("unionId", unionId);
		}
		if(StringUtils.isNotBlank(areaCode)){
			f.setParam("areaCode", areaCode);
		}
		f.setParam("moduleType", moduleType);
		f.setParam("state", true);
		List<StartAd> list = find(f);
		if (list != null && list.size() > 0) {
			return list.get(0);
		} else {
			return null;
		}
	}
	
	/**
	 * @Title: pageStartAdByCondition 
	 * @Description: 分页查找启动广告
	 * @param @param unionId
	 * @param @param areaCode
	 * @param @param pageNo
	 * @param @param pageSize
	 * @param @return    设定文件 
	 * @return Pagination    返回类型 
	 * @throws
	 */
	public  Pagination pageStartAdByCondition(String areaCode,Integer pageNo,Integer pageSize,String title,Integer moduleType,Integer unionId,String nodeCode) {
		// Every filter is optional. moduleType is always bound, following the same module rule as
		// the lookups above.
		String hql = " from StartAd where 1=1 ";
		Finder f = Finder.create(hql);
		if(StringUtils.isNotBlank(nodeCode)){
			f.append(" and code = :code ");
		}
		if(null!=unionId&&unionId>0){
			f.append(" and unionId = :unionId ");
		}
		if(StringUtils.isNotBlank(areaCode)){
			f.append(" and areaCode = :areaCode ");
		}
		if(moduleType==AreaUtil.area_ad_start_code){
			f.append(" and (adModule = :moduleType or adModule is null) ");
		}
		else{
			f.append(" and adModule = :moduleType ");
		}
		if(StringUtils.isNotBlank(title)){
			f.append(" and title like :title ");
		}
		// "state desc" lists active ads before inactive ones, followed by manual order and then
		// recency.
		f.append(" order by state desc,sortNum asc,modificationTime desc,creationTime desc");
		if(StringUtils.isNotBlank(nodeCode)){
			f.setParam("code", nodeCode);
		}
		if(null!=unionId&&unionId>0){
			f.setParam("unionId", unionId);
		}
		if(StringUtils.isNotBlank(areaCode)){
			f.setParam("areaCode", areaCode);
		}
		f.setParam("moduleType", moduleType);
		if(StringUtils.isNotBlank(title)){
			// The title is wrapped in % for a substring match.
			f.setParam("title", "%"+title+"%");
		}
		return find(f,pageNo,pageSize);
	}
	
	/**
	 * @Title: updateStartAdSort 
	 * @Description: 手动设置顺序后重新编排启动广告顺序
	 * @param @param startAdId
	 * @param @param moduleType    设定文件 
	 * @return void    返回类型 
	 * @throws
	 */
	public void updateStartAdSort(Integer startAdId,Integer moduleType){
		// Every other ad of the same module moves one place later. No code, area or user filter is
		// applied, so all nodes and areas shift.
		StringBuffer hql = new StringBuffer(" update StartAd set sortNum = sortNum+1 where id != :startAdId ");
		if(moduleType==AreaUtil.area_ad_start_code){
			hql.append(" and (adModule = :moduleType or adModule is null) ");
		}
		else{
			hql.append(" and adModule = :moduleType ");
		}
		org.hibernate.Query q = this.getSession().createQuery(hql.toString());
		q.setParameter("startAdId", startAdId);
		q.setParameter("moduleType", moduleType);
		// A bulk HQL update bypasses the session, so StartAd objects already loaded keep their old
		// sortNum.
		q.executeUpdate();
	}

}
