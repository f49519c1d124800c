/*
 * Stores and reads page templates through the injected DAO and builds the style JSON that clients
 * receive. A stored non-default template takes precedence. Without one, the default template
 * flagged in the database is used, and after that the entry for the page code in the bundled
 * /json/templateConfig.json resource, whose first array element maps page codes to JSON strings.
 * For homePage and newsListPage a stored template holds an array of per-channel entries, and the
 * entry matching the channel id is picked. getDefaultStyleInfo lays database defaults over the
 * bundled file for list-type pages. All public methods run in Spring transactions declared at
 * class level.
 */
package com.ralralia.amc.service.template.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.action.template.PageTemplateAction;
import com.ralralia.amc.dao.template.PageTemplateDao;
import com.ralralia.amc.model.template.PageTemplate;
import com.ralralia.amc.service.template.IPageTemplateService;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.IOException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class PageTemplateService implements IPageTemplateService {
	/**
	 * Injected by name; every data access goes through it, and the service keeps no other state.
	 */
	@Resource
	private PageTemplateDao pageTemplateDao;
	
	@Override
	public void savePageTemplate(PageTemplate pageTemplate){
		this.pageTemplateDao.save(pageTemplate);
	}
	
	@Override
	public void updatePageTemplate(PageTemplate pageTemplate){
		this.pageTemplateDao.update(pageTemplate);
	}

	@Override
	public void deletePageTemplate(PageTemplate pageTemplate){
		this.pageTemplateDao.delete(pageTemplate);
	}
	
	@Override
	public void deletePageTemplate(Integer id){
		this.pageTemplateDao.delete(id);
	}

	@Override
	public PageTemplate findById(Integer id){
		return this.pageTemplateDao.get(id);
	}
	
	@Override
	public List<PageTemplate> listPageTemplate(String classCode,String pageCode, Boolean isDefault,String site){
		return pageTemplateDao.listPageTemplate(classCode, pageCode, isDefault,site);
	}

	@Override
	public String getPageTemplateForClient(String classCode,String pageCode,String site, Integer channelId) {
		// Returned as text even on failure; if nothing was put in, the caller gets an empty
		// object.
		JSONObject result = new JSONObject();
		SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			String styleInfo = null;
			String defaultStyleInfo = null;
			// Non-default templates are tried first, and only the first match is used when several
			// exist.
			List<PageTemplate> pageTemplates = pageTemplateDao.listPageTemplate(classCode, pageCode, false,site);
			if(pageTemplates.size()>0){
				PageTemplate pageTemplate = pageTemplates.get(0);
				styleInfo = pageTemplate.getStyleInfo();
			}else{
				//查过默认模板
				List<PageTemplate> defaultPageTemplates = pageTemplateDao.listPageTemplate(classCode, pageCode, true,site);
				// Reached only when no non-default template exists, so at most one of styleInfo
				// and defaultStyleInfo ends up set.
				if(defaultPageTemplates.size()>0){
					PageTemplate defaultPageTemplate = defaultPageTemplates.get(0);
					defaultStyleInfo = defaultPageTemplate.getStyleInfo();
				}else{
					// Last fallback: the resource is read line by line and joined without
					// separators, and the first array element maps each page code to its style
					// JSON string.
					URL url = PageTemplateAction.class.getResource("/json/templateConfig.json");
					BufferedReader br = new BufferedReader( new InputStreamReader(url.openStream()));
					String s = null;
					String arr= "";
					while((s = br.readLine())!=null){
						   arr+=s;
					}
					br.close();
					JSONArray jsonArr = JSONArray.parseArray(arr);
					JSONObject o = (JSONObject) jsonArr.get(0);
					// Null when the page code has no entry, in which case the result stays an
					// empty object.
					defaultStyleInfo = o.getString(pageCode);
				}
			}
			if(styleInfo!=null){
				// For these two page codes the stored style is a JSON array of per-channel
				// objects; any other code stores a single object that is returned as it is.
				if("homePage".equals(pageCode) || "newsListPage".equals(pageCode)){
					JSONArray styleInfoArray = JSONArray.parseArray(styleInfo);
					boolean flag = true;
					for (int i = 0; i < styleInfoArray.size(); i++) {
						JSONObject styleInfoJson = (JSONObject) styleInfoArray.get(i);
						// Entries are scanned in order and the first one whose channelId equals
						// the requested channel wins.
						int cId = styleInfoJson.getInteger("channelId");
						if(cId == channelId){
							// homePage copies only the four display settings from the matching
							// entry.
							if("homePage".equals(pageCode)){
								result.put("style",styleInfoJson.getString("style"));
								result.put("contentCount",styleInfoJson.getInteger("contentCount"));
								result.put("isDisplayTitle",styleInfoJson.getBoolean("isDisplayTitle"));
								result.put("isDisplayMore",styleInfoJson.getBoolean("isDisplayMore"));
								flag = false;
								break;
							}else if("newsListPage".equals(pageCode)){
								// Each content type missing from the entry gets a fixed default
								// code, e.g. an entry holding only channelId 3 and news 2_5_1
								// yields news 2_5_1, gallery 1_6_1, video 1_9_1 and so on.
								result.put("isDisplayRecommended",styleInfoJson.getBoolean("isDisplayRecommended"));
								if(styleInfoJson.containsKey("news")){
									result.put("news",styleInfoJson.getString("news"));
								}else{
									result.put("news", "1_5_1");
								}
								if(styleInfoJson.containsKey("gallery")){
									result.put("gallery",styleInfoJson.getString("gallery"));
								}else{
									result.put("gallery", "1_6_1");
								}
								if(styleInfoJson.containsKey("video")){
									result.put("video",styleInfoJson.getString("video"));
								}else{
									result.put("video", "1_9_1");
								}
								if(styleInfoJson.containsKey("ad")){
									result.put("ad",styleInfoJson.getString("ad"));
								}else{
									result.put("ad", "1_8_1");
								}
								if(styleInfoJson.containsKey("special")){
									result.put("special",styleInfoJson.getString("special"));
								}else{
									result.put("special", "1_7_1");
								}
								if(styleInfoJson.containsKey("vote")){
									result.put("vote",styleInfoJson.getString("vote"));
								}else{
									result.put("vote", "1_3_1");
								}
								if(styleInfoJson.containsKey("activity")){
									result.put("activity",styleInfoJson.getString("activity"));
								}else{
									result.put("activity", "1_1_1");
								}
								if(styleInfoJson.containsKey("live")){
									result.put("live",styleInfoJson.getString("live"));
								}else{
									result.put("live", "1_4_1");
								}
								if(styleInfoJson.containsKey("raffle")){
									result.put("raffle",styleInfoJson.getString("raffle"));
								}else{
									result.put("raffle", "1_2_1");
								}
								if(styleInfoJson.containsKey("audio")){
									result.put("audio",styleInfoJson.getString("audio"));
								}else{
									result.put("audio", "1_1_1");
								}
								if(styleInfoJson.containsKey("link")){
									result.put("link", styleInfoJson.getString("link"));
								}else{
									result.put("link", "1_12_1");
								}
								flag = false;
								break;
							}
						}
					}
					// flag is still true when no array entry matched the channel id; the whole
					// default template for the page then replaces the result, found the same way
					// as above: database default first, bundled file second.
					if(flag){
						//如果没有找到此频道id对应的模版，进行判断之后取默认的模版
						if("newsListPage".equals(pageCode) || "homePage".equals(pageCode)){
							String pageContent = "";
							//查过默认模板
							List<PageTemplate> defaultPageTemplates = pageTemplateDao.listPageTemplate(classCode, pageCode, true,site);
							if(defaultPageTemplates.size()>0){
								PageTemplate defaultPageTemplate = defaultPageTemplates.get(0);
								pageContent = defaultPageTemplate.getStyleInfo();
							}else{
								URL url = PageTemplateAction.class.getResource("/json/templateConfig.json");
								BufferedReader br = new BufferedReader(new InputStreamReader(url.openStream()));
								String s = null;
								String arr = "";
								while ((s = br.readLine()) != null) {
									arr += s;
								}
								br.close();
								JSONArray jsonArr = JSONArray.parseArray(arr);
								JSONObject o = (JSONObject) jsonArr.get(0);
								pageContent = o.getString(pageCode);
							}
							result = JSONObject.parseObject(pageContent);
						}
					}
				}else{
					// Other page codes get the stored JSON object unchanged, with no channel
					// filtering.
					result = JSONObject.parseObject(styleInfo);
				}

			}
			// Only set when no non-default template existed, so this never overrides a
			// channel-specific result.
			if(defaultStyleInfo!=null){
				result = JSONObject.parseObject(defaultStyleInfo);
			}

		} catch (Exception e) {
			// Failures from reading the resource or parsing JSON are only printed, and the method
			// still returns whatever result held at that point.
			e.printStackTrace();
		}
		return result.toString();
	}

	//获得指定类型配置信息
	public String getStyleTypeInfo(JSONObject styleInfoJson,String defaultMysql,String defaultJson,String code){
		// Resolves one setting by precedence: channel entry, then the database default (treated as
		// empty when blank), then the bundled default, and returns an empty string when none has
		// the key. Example: code news missing from the channel entry but set to 2_5_1 in
		// defaultMysql returns 2_5_1. Both defaults are parsed again on every call.
		String codeValue = "";
		JSONObject defaultAllJson = StringUtils.isEmpty(defaultMysql) ? new JSONObject(): JSONObject.parseObject(defaultMysql);
		JSONObject defaultBottomJson = JSONObject.parseObject(defaultJson);
		//判断频道数据是否含有配置项
		if (styleInfoJson.containsKey(code)) {
			codeValue = styleInfoJson.getString(code);
		} else if (defaultAllJson.containsKey(code)) {
			codeValue = defaultAllJson.getString(code);
		} else if (defaultBottomJson.containsKey(code)) {
			codeValue = defaultBottomJson.getString(code);
		}
		return codeValue;
	}

	/**
	 * Starts from the bundled default for the page code. For the three list-type codes, the
	 * database default stored under page code defaultListPage, whatever pageCode was given,
	 * overrides it key by key.
	 */
	@Override
	public String getDefaultStyleInfo(String classCode, String pageCode, String site) {
		//获取JSON的默认配置
		String defaultStyleInfo = getDefaultJsonStyleInfo(pageCode);
		//判断是栏目页或者是文章页
		if("newsListPage".equals(pageCode)||"defaultListPage".equals(pageCode)||"specialContentList".equals(pageCode)){
			//获取mysql配置
			String tempStyleInfo = getMysqlDefaultStyleInfo(classCode,site);
			//如果mysql配置存在，循环覆盖JSON
			if(StringUtils.isNotEmpty(tempStyleInfo) && !tempStyleInfo.equals("{}")){
				JSONObject tempObject = JSONObject.parseObject(tempStyleInfo);
				JSONObject defaultObject = JSONObject.parseObject(defaultStyleInfo);
				// Only keys already in the bundled default are considered, so database keys the
				// file lacks are dropped, and empty database values keep the bundled one. Example:
				// file {news:1_5_1, gallery:1_6_1} with database {news:2_5_1, gallery:"", extra:x}
				// gives {news:2_5_1, gallery:1_6_1}. Overriding values are written as strings, so
				// a database true becomes "true".
				Iterator<String> keys = defaultObject.keySet().iterator();
				while(keys.hasNext()){
					String key = keys.next();
					//如果mysql存在此key,而且不为空，默认参数用此值替换
					if(tempObject.containsKey(key) && StringUtils.isNotEmpty(tempObject.getString(key))){
						defaultObject.put(key, tempObject.getString(key));
					}
				}
				defaultStyleInfo = defaultObject.toString();
			}
		}
		return defaultStyleInfo;
	}

	//获取mysql上默认样式配置
	@Override
	public String getMysqlDefaultStyleInfo(String classCode,String site) {
		// Always queries page code defaultListPage with the default flag set, and returns the
		// first match's style text or null when there is none.
		List<PageTemplate> defaultPageTemplates = pageTemplateDao.listPageTemplate(classCode, "defaultListPage", true,site);
		if(defaultPageTemplates.size()>0){
			PageTemplate defaultPageTemplate = defaultPageTemplates.get(0);
			return  defaultPageTemplate.getStyleInfo();
		}
		return null;
	}

	//获得json配置
	@Override
	public String getDefaultJsonStyleInfo(String pageCode){
		try{
			// Reads the bundled resource again on every call with no caching, and returns null if
			// reading fails or the page code has no entry.
			URL url = PageTemplateAction.class.getResource("/json/templateConfig.json");
			BufferedReader br = new BufferedReader( new InputStreamReader(url.openStream()));
			String s = null;
			String arr= "";
			while((s = br.readLine())!=null){
				arr+=s;
			}
			br.close();
			JSONArray jsonArr = JSONArray.parseArray(arr);
			JSONObject o = (JSONObject) jsonArr.get(0);
			return o.getString(pageCode);
		}catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
