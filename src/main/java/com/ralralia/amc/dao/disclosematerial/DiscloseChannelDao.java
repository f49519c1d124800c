/*
 * Builds one HQL query over disclosure channels and returns the matches oldest-first. A condition
 * is appended only for each filter argument that is supplied. The result is either one page or
 * every match at once.
 */
package com.ralralia.amc.dao.disclosematerial;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.model.disclosematerial.DiscloseChannel;
import com.ralralia.amc.model.disclosematerial.DiscloseMaterial;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * 前台信息披露栏目DAO
 */
@Repository
public class DiscloseChannelDao extends HibernateBaseDao<DiscloseChannel, Integer> {
	
	@Override
	protected Class<DiscloseChannel> getEntityClass() {
		return DiscloseChannel.class;
	}

	/** 根据栏目类型id，状态和是否默认获取栏目
	 * 如果pageNo或者pageSize无效，则不分页，返回包含全部结果的Pagination
	 * @param categoryId 类型id
	 * @param publicStatus 状态
	 * @param isDefault 是否默认
	 * @param nodeCode 机构编码
	 * @param pageNo
	 * @param pageSize
	 * @return
	 */
	public Pagination listDiscloseChannel(Integer categoryId,Integer publicStatus,Boolean isDefault, 
			String nodeCode, Integer type, Integer pageNo, Integer pageSize) {
		Finder finder = Finder.create("from DiscloseChannel where 1=1 ");
		if(Assure.isNotNull(nodeCode)) {
			finder.append(" and nodeCode=:nodeCode ");
			finder.setParam("nodeCode", nodeCode);
		}
		
		if(categoryId!=null) {
			finder.append(" and categoryId=:categoryId ");
			finder.setParam("categoryId", categoryId);
		}
		
		if(publicStatus!=null) {
			finder.append(" and publishStatus=:publicStatus ");
			finder.setParam("publicStatus", publicStatus);
		}
		
		// The type rule is the same as in the category lookup: null or 0 keeps rows typed 0 or
		// unset, 1 keeps type 1, and any other value leaves type unfiltered.
		if(type==null||type==0) {
			finder.append(" and (type=0 or type is null) ");
		}
		if(type!=null&&type==1) {
			finder.append(" and type=1 ");
		}
		
		if(isDefault!=null) {
			finder.append(" and isDefault=:isDefault ");
			finder.setParam("isDefault", isDefault);
		}
		
		// The creationTime order is appended after all conditions, because every filter must come
		// before the order by clause.
		finder.append(" order by creationTime asc ");
		// pageNo 0 counts as usable, so pageNo=0 with pageSize=10 goes to the paged find.
		// pageNo=-1, or pageSize null or 0, returns every matching row wrapped in one Pagination
		// whose sizes both equal the row count.
		if(pageNo==null||pageNo<0||pageSize==null||pageSize<=0) {
			List<DiscloseMaterial> list = find(finder);
			return new Pagination(0, list.size(), list.size(), list);
		}
		
		return find(finder, pageNo, pageSize);
	}
	
	
}
