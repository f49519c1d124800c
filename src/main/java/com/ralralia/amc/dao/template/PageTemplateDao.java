/*
 * Looks up page templates by a required type code, narrowed by optional page code, default flag
 * and site, and runs the result through the inherited find.
 */
package com.ralralia.amc.dao.template;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.model.template.PageTemplate;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class PageTemplateDao extends HibernateBaseDao<PageTemplate,Integer>{

	@Override
	protected Class<PageTemplate> getEntityClass() {
		return PageTemplate.class;
	}
	
	/**
	 * 根据类型代码、页面代码、是否为默认模板、站点得到满足条件的所有页面模板
	 */
	public List<PageTemplate> listPageTemplate(String code,String pageCode,Boolean isDefault,String site){
		String hql = " from PageTemplate where code = :code ";
		
		Finder f = Finder.create(hql);
		// The code condition is always bound, so a null code compares as unknown in SQL and
		// matches no rows.
		f.setParam("code", code);
		
		// An empty string counts as absent, like null; site below follows the same rule.
		if(null != pageCode && !"".equals(pageCode)){
			f.append(" and pageCode = :pageCode ");
			f.setParam("pageCode", pageCode);
		}
		
		// Null leaves the default flag unfiltered, while true or false restricts to templates with
		// that value.
		if(isDefault != null){
			if(isDefault){
				f.append(" and isDefault = :isDefault ");
				f.setParam("isDefault", true);
			}else{
				f.append(" and isDefault = :isDefault ");
				f.setParam("isDefault", false);
			}
		}
		
		if(null != site && !"".equals(site)){
			f.append(" and site = :site ");
			f.setParam("site", site);
		}
		
		return find(f);
	}

	
}
