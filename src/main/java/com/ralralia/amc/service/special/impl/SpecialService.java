/*
 * Service layer for Special records. Basic CRUD and the two parameter searches go straight to
 * SpecialDao. Bulk deletion removes each special together with its type-7 content row, that row's
 * search-index entry, its classifications, classification-content links and picture links. Other
 * methods turn specials into fastjson objects for list and detail views, or build web responses
 * listing a special's classified contents with a page template and share URL. The last method
 * copies a special's stored content row, overlaid with new publish data, into the search index.
 * The fixed code field supplies the node code to both web listing methods.
 */
package com.ralralia.amc.service.special.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.dao.content.ChannelDao;
import com.ralralia.amc.dao.content.ContentDao;
import com.ralralia.amc.dao.special.ContentClassifyContentDao;
import com.ralralia.amc.dao.special.ContentClassifyDao;
import com.ralralia.amc.dao.special.SpecialDao;
import com.ralralia.amc.model.content.Channel;
import com.ralralia.amc.model.content.Content;
import com.ralralia.amc.model.elasticSearch.AmcContent;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.special.ContentClassifyContent;
import com.ralralia.amc.model.special.Special;
import com.ralralia.amc.service.atlas.IPictureContentService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.content.IContentService;
import com.ralralia.amc.service.elasticsearch.AmcElasticSearchService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.special.IContentClassifyContentService;
import com.ralralia.amc.service.special.ISpecialService;
import com.ralralia.amc.service.template.IPageTemplateService;
import com.ralralia.amc.service.util.ISystemConfigService;
import com.ralralia.amc.service.webCms.IWebCmsService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class SpecialService implements ISpecialService{

	@Resource
	private SpecialDao specialDao;
	@Resource
	private ContentClassifyDao contentClassifyDao;
	@Resource
	private ContentClassifyContentDao contentClassifyContentDao;
	@Resource
	private IPictureService pictureService;
	@Resource
	private ContentDao contentDao;
	@Resource
	private ChannelDao channelDao;
	@Resource
	private IPictureContentService pictureContentService;
	@Resource
	private IMemberService memberService;
	/**
	 * The service's own interface is injected; both web listing methods load the special through
	 * it rather than calling getById directly.
	 */
	@Resource
	private ISpecialService specialService;
	@Resource
	private ISystemConfigService systemConfigService;
	@Resource
	private IContentClassifyContentService contentClassifyContentService;
	@Resource
	private IPageTemplateService pageTemplateService;
	@Resource
	private IContentService contentService;
	@Resource
	private IWebCmsService webCmsService;
	@Resource
	private AmcElasticSearchService amcElasticSearchService;

	/**
	 * Fixed node code used by both web listing methods to fetch the page template and the member
	 * that holds the share URL. It is also echoed back to the client as nodeCode.
	 */
	private String code = "ecdc5307-888e-4322-8817-f04bd81a7e82";
	
	public Special getById(Integer id){
		return specialDao.getSpecial(id);
	}
	
	public void saveModel(Special special) {
		specialDao.save(special);

		
	}

	public void updateModel(Special special) {
		specialDao.update(special);
	}

	public void deleteById(Integer id) {
		specialDao.delete(id);
		
	}

	public void deleteByModel(Special special) {
		specialDao.delete(special);
	}

	/**
	 * 跟据多个专辑Id删除专辑
	 * @param ids
	 */
	public void deleteSpecialsByIds(String ids) {
		
		// Each comma-separated token must parse as an integer. A non-numeric or empty token, such
		// as from an empty ids string, makes Integer.parseInt throw NumberFormatException. Under
		// the class-level @Transactional that exception rolls back deletions already done in this
		// call by default.
		String[] idsStr = ids.split(",");
		for(int i=0;i<idsStr.length;i++){
			//删除elasticSearch数据
			List<Content> delContentLst = contentDao.findContentByContentIdAndContentType(Integer.parseInt(idsStr[i]),7);
			if(delContentLst.size()>0){
				contentService.deleteFromElastic(delContentLst.get(0));
			}

			// Dependent rows go first: content row, classification-content links, classifications,
			// then picture links. The special itself is deleted last. For ids "3,5", special 3
			// goes through every step before any step runs for 5.
			contentDao.deleteByContentIdAndContentType(Integer.parseInt(idsStr[i]),7);
			
			contentClassifyContentDao.deleteBySpecialId(Integer.parseInt(idsStr[i]));
			
			contentClassifyDao.deleteBySpecialId(Integer.parseInt(idsStr[i]));
			
			pictureContentService.deleteByContentTypeAndContentId(7, Integer.parseInt(idsStr[i]));
			
			deleteById(Integer.parseInt(idsStr[i]));
		}
		
	}

	/**
	 * 根据条件，查询专辑，返回专辑信息List
	 * @param currentPage
	 * @param pageSize
	 * @param sortOrder
	 * @param sortType
	 * @param code
	 * @param categoryId
	 * @param keywords
	 * @param searchTitle
	 * @param searchIntroduction
	 * @param startDate
	 * @param endDate
	 * @param specialType
	 * @return
	 */
	public List<Special> listSpecialsByParameters(Integer currentPage, Integer pageSize, Integer sortOrder,Integer sortType, String code, Integer categoryId, 
			String keywords, Integer searchTitle, Integer searchIntroduction, String startDate, String endDate, Integer specialType) {
		
		return specialDao.listSpecialsByParameters(currentPage, pageSize, sortOrder, sortType, code, categoryId, keywords, searchTitle, searchIntroduction, startDate, endDate, specialType);
	}

	/**
	 * 根据条件，查询专辑，返回总行数，一般用于分页查询
	 * @param code
	 * @param categoryId
	 * @param keywords
	 * @param searchTitle
	 * @param searchIntroduction
	 * @param startDate
	 * @param endDate
	 * @param specialType
	 * @return
	 */
	public Integer countSpecialsByParameters(String code, Integer categoryId, String keywords, Integer searchTitle, Integer searchIntroduction, String startDate, String endDate, Integer specialType) {
		
		return specialDao.countSpecialsByParameters(code, categoryId, keywords, searchTitle, searchIntroduction, startDate, endDate, specialType);
	}
	/**
	 * 专辑列表json数组
	 * @return
	 */
	public JSONArray constructJsonArrayBySpecialsList(List<Special> special){
		
		JSONArray jsonArray=new JSONArray();
		
		// Output order follows the input list. An empty list gives an empty array, and a null list
		// throws NullPointerException.
		for(Special model : special){
			
			JSONObject jsonObject = constructListJsonObjectBySpecialModel(model);
			
			jsonArray.add(jsonObject);
		}
		return jsonArray;
	}
	
	/**
	 * 列表专辑转json
	 * @return
	 */
	public JSONObject constructListJsonObjectBySpecialModel(Special model){
		
		JSONObject jsonObject=new JSONObject();

		jsonObject.put("id", model.getId());
		jsonObject.put("createdTime", DateUtil.dateToStr(model.getCreationTime(),"yyyy-MM-dd HH:mm:ss"));
		jsonObject.put("modifiedTime", DateUtil.dateToStr(model.getModificationTime(),"yyyy-MM-dd HH:mm:ss"));
		jsonObject.put("title", model.getSpecialTitle());	
		
		// Without a small resource id the thumbnail is an empty string and no picture lookup is
		// made.
		String listThumbnail = model.getSmallResouceId()==null ? "" : pictureService.getPicUrlById(model.getSmallResouceId());
		jsonObject.put("listThumbnail", listThumbnail);
		jsonObject.put("status", model.getStatus());		
		// Null play count and special type become 0 and a null detailed text becomes "", so
		// clients always receive a value. Status and recommender are passed through as they are,
		// nulls included.
		jsonObject.put("playCount", model.getPlayCount()!=null ? model.getPlayCount() : 0);
		jsonObject.put("specialType", model.getSpecialType()!=null ? model.getSpecialType() : 0);
		jsonObject.put("detailed", model.getDetailed()!=null ? model.getDetailed() : "");
		// Adds one count query per special, so building a list of N specials issues N extra DAO
		// calls.
		Integer total = contentClassifyContentDao.contentsTotalBySpecialId(model.getId());
		jsonObject.put("total", total);
		jsonObject.put("recommender", model.getRecommendType());
		return jsonObject;
	}
	
	/**
	 * 专辑对象转成json
	 * @return
	 */
	public JSONObject constructJsonObjectBySpecialModel(Special model){
		// Detail form of a special, unlike the list form above. The three resource ids are passed
		// to getPicUrlById without a null check, and it adds the gallery's ids and URLs.
		JSONObject jsonObject=new JSONObject();

		jsonObject.put("id", model.getId());
		jsonObject.put("specialName", model.getSpecialTitle());
		jsonObject.put("introduction", model.getIntroduction());

		jsonObject.put("recommendedResourceId", model.getBigResouceId());
		jsonObject.put("recommendedThumbnail", pictureService.getPicUrlById(model.getBigResouceId()));
		jsonObject.put("listResourceId", model.getSmallResouceId());
		jsonObject.put("listThumbnail", pictureService.getPicUrlById(model.getSmallResouceId()));
		jsonObject.put("longResouceId", model.getLongResouceId());
		jsonObject.put("longThumbnail", pictureService.getPicUrlById(model.getLongResouceId()));
		jsonObject.put("specialType", model.getSpecialType()!=null ? model.getSpecialType() : 0);
		jsonObject.put("detailed", model.getDetailed()!=null ? model.getDetailed() : "");
		jsonObject.put("recommender", model.getRecommendType());
		String pictureIds = "";
		JSONArray pictureUrls =new JSONArray();;
		// The gallery is a comma-separated id string. For example, "12,15" yields two URLs in the
		// same order, and each token must be an integer or Integer.valueOf throws. With no
		// gallery, pictureIds is "" and pictureUrls is an empty array.
		if(model.getPictureIds() != null){
			pictureIds = model.getPictureIds();
			String picUrl ;
			String[] pictureIdArr = model.getPictureIds().split(",");
			for (String pictureId : pictureIdArr) {
				picUrl = pictureService.getPicUrlById(Integer.valueOf(pictureId));
				pictureUrls.add(picUrl);
			}
		}
		jsonObject.put("pictureIds", pictureIds);
		jsonObject.put("pictureUrls", pictureUrls);
		return jsonObject;
	}
	
	/**
	 * 根据专辑日期获取专辑
	 * @param nodeUserId
	 * @param searchStartTime
	 * @param searchEndTime
	 * @return
	 */
	public List<Special> findActivitiesByDateAndNodeUserId(Integer nodeUserId,String searchStartTime, String searchEndTime){
		return specialDao.findActivitiesByDateAndNodeUserId(nodeUserId, searchStartTime, searchEndTime);
	}
	

	@Override
	public Special findSpecialByRechid(Long rechid) {
		// Looks the special up by its rechid property through the DAO's unique-property lookup.
		return specialDao.findUniqueByProperty("rechid", rechid);
	}
	
	/**
	 * 给web提供查询专辑下内容的接口
	 * @param currentPage
	 * @param pageSize
	 * @return
	 */
	@Override
	public String listClassifyToWeb(Integer currentPage, Integer pageSize, Integer specialId,Integer categoryId,String site, String callback) {
		JSONObject result = new JSONObject();
		try {
			// A missing special makes the next line throw NullPointerException. The catch below
			// then returns the failure status with whatever result holds so far.
			Special special = specialService.getById(specialId);
			String specialTitle = special.getSpecialTitle();
			
			Integer bigResouceId = special.getBigResouceId();
			String bigPicUrl = "";
			// Picture URLs are fetched only for positive ids; null or non-positive ids leave an
			// empty string.
			if(bigResouceId!=null && bigResouceId>0){
				bigPicUrl = pictureService.getPicUrlById(bigResouceId);
			}
			
			Integer smallResouceId = special.getSmallResouceId();
			
			String smallPicUrl = "";
			if(smallResouceId!=null && smallResouceId>0){
				smallPicUrl = pictureService.getPicUrlById(smallResouceId);
			}

			// A null or empty site falls back to "app" as the template's site flag.
			String siteFlag = "app";
			if(site!=null && !"".equals(site)){
				siteFlag = site;
			}

			String templateStyle = pageTemplateService.getPageTemplateForClient(code,"specialContentList",siteFlag,null);
			result.put("templateStyle", templateStyle);
			
			// The template string is stored raw in the result and also parsed so the list builder
			// can use it as JSON.
			JSONObject templateStyleJson = JSONObject.parseObject(templateStyle);
			Member enterpriseUser = memberService.findByCode(code);
			String shareURL = enterpriseUser.getShareURL();
			// The member's own share URL takes priority; when Assure.isNull reports it missing,
			// the SHARE_URL system config value is used instead.
			if(Assure.isNull(shareURL)) {
				shareURL = systemConfigService.getConfig("SHARE_URL");
			}
			// Fetches one page of classification-content rows for this special and category. The
			// total at 303 and 307 comes from a separate count overload with the matching filters,
			// so total reflects all pages, not just this one.
			List<ContentClassifyContent> contentClassifyContents = contentClassifyContentService.listClassifyToWeb(currentPage,pageSize,1,2, null, categoryId,null,null,null,null,2,null,null,specialId);
			// The count query runs in both branches, so an empty page still reports the full total
			// with an empty list.
			if(contentClassifyContents!=null&&contentClassifyContents.size()>0){
				//全数据
				JSONArray listArray = contentClassifyContentService.constructJsonArrayByList(contentClassifyContents,templateStyleJson,shareURL);
				Integer total = contentClassifyContentService.listClassifyToWeb(null,categoryId,null,null, null,null,2,null,null,specialId);
				result.put("total", total);
				result.put("list", listArray);
			}else{
				Integer total = contentClassifyContentService.listClassifyToWeb(null,categoryId,null, null,null,null,2,null,null,specialId);
				result.put("total", total);
				result.put("list", new JSONArray());
			}
			
			result.put("specialTitle", specialTitle);
			result.put("bigPicUrl", bigPicUrl);
			result.put("smallPicUrl", smallPicUrl);
			result.put("nodeCode", code);
			
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception in the block gives status 0. Both outcomes are wrapped by
			// CORSUtil.getResult together with the callback argument.
			return CORSUtil.getResult(0, "系统异常，获取数据失败。", result, callback);
		}
		return CORSUtil.getResult(1, "获得数据成功。", result, callback);
	}

	/**
	 * 给web提供查询询专辑下内容的接口--定制
	 * @param currentPage
	 * @param pageSize
	 * @return
	 */
	@Override
	public String listClassifyToWeb2(Integer currentPage, Integer pageSize, Integer specialId,Integer categoryId,String site, String callback) {
		JSONObject result = new JSONObject();
		try {
			Special special = specialService.getById(specialId);
			String specialTitle = special.getSpecialTitle();
			
			Integer bigResouceId = special.getBigResouceId();
			String bigPicUrl = "";
			if(bigResouceId!=null && bigResouceId>0){
				bigPicUrl = pictureService.getPicUrlById(bigResouceId);
			}
			
			Integer smallResouceId = special.getSmallResouceId();
			
			String smallPicUrl = "";
			if(smallResouceId!=null && smallResouceId>0){
				smallPicUrl = pictureService.getPicUrlById(smallResouceId);
			}

			String siteFlag = "app";
			if(site!=null && !"".equals(site)){
				siteFlag = site;
			}

			String templateStyle = pageTemplateService.getPageTemplateForClient(code,"specialContentList",siteFlag,null);
			result.put("templateStyle", templateStyle);
			
			JSONObject templateStyleJson = JSONObject.parseObject(templateStyle);
			Member enterpriseUser = memberService.findByCode(code);
			String shareURL = enterpriseUser.getShareURL();
			if(Assure.isNull(shareURL)) {
				shareURL = systemConfigService.getConfig("SHARE_URL");
			}
			List<ContentClassifyContent> contentClassifyContents = contentClassifyContentService.listClassifyToWeb(currentPage,pageSize,1,2, null, categoryId,null,null,null,null,2,null,null,specialId);
			if(contentClassifyContents!=null&&contentClassifyContents.size()>0){
				//全数据
				JSONArray listArray = contentClassifyContentService.constructJsonArrayByList2(contentClassifyContents,templateStyleJson,shareURL);
				Integer total = contentClassifyContentService.listClassifyToWeb(null,categoryId,null,null, null,null,2,null,null,specialId);
				result.put("total", total);
				result.put("list", listArray);
			}else{
				Integer total = contentClassifyContentService.listClassifyToWeb(null,categoryId,null, null,null,null,2,null,null,specialId);
				result.put("total", total);
				result.put("list", new JSONArray());
			}
			
			result.put("specialTitle", specialTitle);
			result.put("bigPicUrl", bigPicUrl);
			result.put("smallPicUrl", smallPicUrl);
			result.put("nodeCode", code);
			
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "系统异常，获取数据失败。", result, callback);
		}
		return CORSUtil.getResult(1, "获得数据成功。", result, callback);
	}

	@Override
	public Integer saveOrUpdateSpecialInElastic(Special special, Content updateContent) {

		try {

			// Indexing runs only when the enableElasticSearch config is present and
			// Boolean.parseBoolean accepts it, meaning "true" in any letter case. Otherwise the
			// method returns 0.
			String enableElasticSearch = systemConfigService.getConfig("enableElasticSearch");
			if(null!=enableElasticSearch && Boolean.parseBoolean(enableElasticSearch)){
				AmcContent amcContent = new AmcContent();
				BeanUtils.copyProperties(special, amcContent);

				// 查询专辑对应的内容数据
				List<Content> specialContentLst = contentDao.selectContentListByContentIdAndContentType(special.getId(), 7);
				// 保存或修改ElasticSearch（只处理第一条）
				for(com.ralralia.amc.model.content.Content content : specialContentLst) {

					// Each document starts as a copy of the stored content row's matching
					// properties. The publish states, times, types, title, subtitle, keyword and
					// tags are then overwritten from updateContent.
					AmcContent specialAmcContent = new AmcContent();
					BeanUtils.copyProperties(content, specialAmcContent);
					// The document id joins the stored row's id and channel. Content id 42 in
					// channel 9 gives "c_42_9".
					String fid = "c_" + content.getId() + "_" + content.getChannelId();
					specialAmcContent.setFid(fid);
					specialAmcContent.setFromFlag(0);
					specialAmcContent.setSpecialAppPubStatus(updateContent.getAppPublishStatus());
					specialAmcContent.setChannelArrayStr("");

					// 更新ElasticSearch的资讯上下线状态
					specialAmcContent.setAppPublishStatus(updateContent.getAppPublishStatus());
					specialAmcContent.setAppPublishedTime(updateContent.getAppPublishTime());
					specialAmcContent.setAppPublishedType(updateContent.getAppPublishType());
					specialAmcContent.setCreatedTime(updateContent.getCreationTime());
					specialAmcContent.setWapPublishedTime(updateContent.getWapPublishTime());
					specialAmcContent.setWapPublishStatus(updateContent.getWapPublishStatus());
					specialAmcContent.setWapPublishedType(updateContent.getWapPublishType());
					specialAmcContent.setTitle(updateContent.getTitle());
					specialAmcContent.setSubtitle(updateContent.getSubtitle());
					specialAmcContent.setKeyword(updateContent.getKeyWord());
					specialAmcContent.setTags(updateContent.getTags());

					// The used flag follows updateContent's channel. An existing channel gives its
					// isUsed value; a missing channel with id -2 or -3 gives 1; a null channel id
					// gives 0. Any other missing channel leaves the value copied from the stored
					// row.
					Integer channelId = updateContent.getChannelId();
					if (Assure.isNotNull(channelId)) {
						Channel channel = channelDao.getChannel(channelId);
						if (null != channel) {
							specialAmcContent.setIsUsed(channel.getIsUsed());
						} else if (channelId == -2 || channelId == -3) {
							specialAmcContent.setIsUsed(1);
						}
					} else {
						specialAmcContent.setIsUsed(0);
					}

					// Success requires a non-null response, suc equal to 1, and a data object
					// whose code is 200. Any other shape leaves rCode at 0.
					Integer rCode = 0;
					String amcElasticSearchSave = amcElasticSearchService.save(specialAmcContent);
					if(null != amcElasticSearchSave) {
						JSONObject amcJsonObj = JSONObject.parseObject(amcElasticSearchSave);
						// 判断接口是否请求成功
						if(null != amcJsonObj && null != amcJsonObj.get("suc")){
							Integer suc = Integer.parseInt(amcJsonObj.get("suc").toString());
							if(suc == 1) {
								// 判断接口是否处理操作成功
								JSONObject jsonObjData = JSONObject.parseObject(String.valueOf(amcJsonObj.get("data")));
								if(null != jsonObjData && null != jsonObjData.get("code")){
									rCode = Integer.parseInt(jsonObjData.get("code").toString());
								}
							}
						}
					}
					// Both branches return, so only the first content row is ever indexed. The
					// method returns 1 only when that save succeeds.
					if(rCode != 200) {
						System.out.println("新增资讯到elasticSearch，失败.");
						return 0;
					}else {
						System.out.println("新增资讯到elasticSearch，成功.");
						return 1;
					}
				}
			}
			// Reached when indexing is disabled or the special has no type-7 content rows. Any
			// exception in the block also returns 0.
			return 0;
		}catch(Exception e){
			e.printStackTrace();
			return 0;
		}
	}
	
}
