/*
 * Defines page template operations: create, update and delete by entity or by id, lookup by id,
 * filtered listing, and several lookups that return style configuration as JSON text rather than
 * entities, for clients and for default settings.
 */
package com.ralralia.amc.service.template;

import com.ralralia.amc.model.template.PageTemplate;

import java.util.List;

public interface IPageTemplateService {
	public void savePageTemplate(PageTemplate pageTemplate);
	public void updatePageTemplate(PageTemplate pageTemplate);
	public void deletePageTemplate(PageTemplate pageTemplate);
	public void deletePageTemplate(Integer id);
	public PageTemplate findById(Integer id);
	public List<PageTemplate> listPageTemplate(String classCode,String pageCode, Boolean isDefault,String site);
	public String getPageTemplateForClient(String classCode,String pageCode,String site, Integer channelId);
	public String getDefaultStyleInfo(String classCode,String pageCode,String site);
	public String getMysqlDefaultStyleInfo(String classCode,String site);
	public String getDefaultJsonStyleInfo(String pageCode);
}
