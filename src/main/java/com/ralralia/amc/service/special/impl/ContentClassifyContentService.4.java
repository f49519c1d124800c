package com.ralralia.amc.service.special.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.dao.special.ContentClassifyContentDao;
import com.ralralia.amc.model.advertisement.PlaceholderAd;
import com.ralralia.amc.model.associate.ContentAssociate;
import com.ralralia.amc.model.special.ContentClassify;
import com.ralralia.amc.model.special.ContentClassifyContent;
import com.ralralia.amc.model.special.Special;
import com.ralralia.amc.service.advertisement.IPlaceholderService;
import com.ralralia.amc.service.associate.IContentAssociateService;
import com.ralralia.amc.service.special.IContentClassifyContentService;
import com.ralralia.amc.service.special.IContentClassifyService;
import com.ralralia.amc.service.util.ISystemConfigService;
import com.ralralia.amc.service.webCms.CmsHtmlDto;
import com.ralralia.amc.service.webCms.IWebCmsService;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ContentClassifyContentService implements IContentClassifyContentService {

	@Resource
	private ContentClassifyContentDao contentClassifyContentDao;
	
	@Resource
	private IContentClassifyService contentClassifyService;
	
	
	@Resource
	private IPlaceholderService placeholderAdService;// 广告
	
	@Resource
	private ISystemConfigService systemConfigService;	//系统配置服务

	@Resource
	private IWebCmsService webCmsService;

	@Resource
	private IContentAssociateService contentAssociateService;

	@Override
	public JSONObject constructJsonByModel(ContentClassifyContent model) {
		JSONObject dataJson = new JSONObject();
		dataJson.put("commentSupport", model.getAllowComment());
		dataJson.put("commentManualCheck", model.getCommentManualCheck());
		dataJson.put("sticky", model.getTop());
		dataJson.put("recommended", model.getRecommend());
		JSONArray voteArr = new JSONArray();
		dataJson.put("relatedVote", model.getVoteTopicFlag());
		if (model.getBallot() != null) {
			JSONObject voteJson = new JSONObject();
			voteJson.put("voteId", model.getBallot().getId());
			voteJson.put("voteTitle", model.getBallot().getTitle());
			voteArr.add(voteJson);
		}
		dataJson.put("relatedVoteList", voteArr);
		JSONArray raffleArr = new JSONArray();
		dataJson.put("relatedRaffle", model.getDrawRaffleFlag());
		if (model.getDrawRaffle() != null) {
			JSONObject raffleJson = new JSONObject();
			raffleJson.put("raffleId", model.getDrawRaffle().getId());
			raffleJson.put("raffleTitle", model.getDrawRaffle().getRaffleName());
			raffleArr.add(raffleJson);
		}
		dataJson.put("relatedRaffleList", raffleArr);
		JSONArray adArr = new JSONArray();
		dataJson.put("relatedAd", model.getPlaceholderAdFlag());
		String adIds = model.getAdIds();
		String adTakeUps = model.getAdTakeUp();
		// Ads are built only when both the id list and the take-up list are non-empty. Ids must be
		// plain integers: "3, 4" makes parseInt throw on " 4".
		if (StringUtils.isNotEmpty(adTakeUps) && StringUtils.isNotEmpty(adIds)) {
			String[] ids = adIds.split(",");
			String[] takeUp = adTakeUps.split(",");
			for (int i = 0; i < ids.length; i++) {
				PlaceholderAd placeholderAd = placeholderAdService.findPlaceholderAdByid(Integer.parseInt(ids[i]));
				// Ids the placeholder service cannot find are skipped, so relatedAdList can be
				// shorter than adIds.
				if (null != placeholderAd) {
					JSONObject adJson = new JSONObject();
					adJson.put("adId", placeholderAd.getId());
					adJson.put("adTitle", placeholderAd.getTitle());
					// Take-ups are matched to ids by position. With adIds "3,4" and adTakeUp "1",
					// ad 4 gets a null take-up.
					adJson.put("adTakeUp", i < takeUp.length ? takeUp[i] : null);
					adArr.add(adJson);
				}
			}
		}
		dataJson.put("relatedAdList", adArr);
		if (model.getStyleType() != null) {
			dataJson.put("styleType", model.getStyleType());
		} else {
			// With no stored styleType, it is derived from contentType: 5 and 12 give 2, 6 gives
			// 4, 7 gives 3. Any other type leaves the styleType key out of the JSON.
			if (model.getContentType() == 5) {
				dataJson.put("styleType", 2);
			} else if (model.getContentType() == 6) {
				dataJson.put("styleType", 4);
			} else if (model.getContentType() == 7) {
				dataJson.put("styleType", 3);
			} else if (model.getContentType() == 12) {
				dataJson.put("styleType", 2);
			}
		}
		// An empty or null likeType is written as "", so the key always carries a string.
		dataJson.put("likeType", StringUtils.isEmpty(model.getLikeType()) ? "" : model.getLikeType());
		return dataJson;
	}

	

	@Override
	public List<ContentClassifyContent> findContentByContentClassifyId(Integer ContentClassifyId, Integer pageSize) {

		return contentClassifyContentDao.findContentByContentClassifyId(ContentClassifyId, pageSize);
	}

	@Override
	public void updateByContentId(String title, String keyWords, Integer contentId, int contentType, String edit, String reporter, String author, String source) {
		contentClassifyContentDao.updateByContentId(title, keyWords, contentId, contentType, edit, reporter, author, source);
		// The rows were just updated in bulk. They are re-read so each affected entry can be
		// pushed to the CMS and re-indexed.
		List<ContentClassifyContent> contentClassifyContentList = contentClassifyContentDao.listByMaterialidAndContentType(contentId, contentType);
		if(contentClassifyContentList.size()>0){
			for (ContentClassifyContent contentClassifyContent : contentClassifyContentList) {
				//系统配置表中的【是否启用cms推送web站生成html静态化文件功能】开关，true：启用，false：不启用。
				if(contentClassifyContent.getAppPublishStatus() == 2){//已发布
					// Each entry is expected to have a Special. A column (type 1) sends type "5"
					// with the entry id; a topic (type 2) sends type "10" with the Special's id.
					if(contentClassifyContent.getSpecial().getSpecialType() == 1){//专栏
						String enableCmsWeb = systemConfigService.getConfig("enabled_cms_sender");//是否启用cms推送web站生成html静态化文件功能
						boolean enableCms = false;
						// A missing config value, or anything other than "true" ignoring case,
						// leaves the CMS push off.
						if(null != enableCmsWeb){
							enableCms = Boolean.parseBoolean(enableCmsWeb);
							if(enableCms){//已启用
								// Only these content types are pushed. Other types skip the CMS
								// call but are still re-indexed.
								if(contentClassifyContent.getContentType()==5 || contentClassifyContent.getContentType()==6 || contentClassifyContent.getContentType()==7
										|| contentClassifyContent.getContentType()==9|| contentClassifyContent.getContentType()==11 || contentClassifyContent.getContentType()==12
										|| contentClassifyContent.getContentType()==16){//避免资源类型不通的报错
									System.out.println("【已启用】cms推送示例报web站生成html静态化文件功能start。");
									CmsHtmlDto cmsHtmlDto = new CmsHtmlDto();
									cmsHtmlDto.setType("5");
									cmsHtmlDto.setTopicCategaryContentId(contentClassifyContent.getId());
									webCmsService.sendCmsHtmlMsgTotal(cmsHtmlDto);
									System.out.println("【已启用】cms推送示例报web站生成html静态化文件功能。" + "发布状态为【已发布】，推送end。");
								}
							}else{
								System.out.println("【未启用】cms推送示例报web站生成html静态化文件功能。");
							}
						}else{
							System.out.println("【未启用】cms推送示例报web站生成html静态化文件功能。");
						}
					}else if(contentClassifyContent.getSpecial().getSpecialType() == 2){//专题
						String enableCmsWeb = systemConfigService.getConfig("enabled_cms_sender");//是否启用cms推送web站生成html静态化文件功能
						boolean enableCms = false;
						if(null != enableCmsWeb){
							enableCms = Boolean.parseBoolean(enableCmsWeb);
							if(enableCms){//已启用
								if(contentClassifyContent.getContentType()==5 || contentClassifyContent.getContentType()==6 || contentClassifyContent.getContentType()==7
										|| contentClassifyContent.getContentType()==9|| contentClassifyContent.getContentType()==11 || contentClassifyContent.getContentType()==12
										|| contentClassifyContent.getContentType()==16){//避免资源类型不通的报错
									System.out.println("【已启用】cms推送示例报web站生成html静态化文件功能start。");
									CmsHtmlDto cmsHtmlDto = new CmsHtmlDto();
									cmsHtmlDto.setType("10");
									cmsHtmlDto.setTopicResourceId(contentClassifyContent.getSpecial().getId());
									webCmsService.sendCmsHtmlMsgTotal(cmsHtmlDto);
									System.out.println("【已启用】cms推送示例报web站生成html静态化文件功能。" + "发布状态为【已发布】，推送end。");
								}
							}else{
								System.out.println("【未启用】cms推送示例报web站生成html静态化文件功能。");
							}
						}else{
							System.out.println("【未启用】cms推送示例报web站生成html静态化文件功能。");
						}
					}
				}
				//专题、专栏稿件信息：ES更新（补充）
				saveContentClassifyContentToElastic(contentClassifyContent);
			}
		}
	}
	@Override
	public boolean copyContents(String contentIdsStr, String targetCategoryIdsStr, String nickName) {
		// Both lists are comma-separated integers. An empty string splits to one "" element, and
		// parseInt throws on it.
		String[] contentIds = contentIdsStr.split(",");
		String[] contentClassifyIds = targetCategoryIdsStr.split(",");
		boolean flag = false;
		// Every content id is copied into every target category, so 3 ids and 2 targets give 6
		// attempts.
		for (int i = 0; i < contentClassifyIds.length; i++) {
			for (int j = 0; j < contentIds.length; j++) {
				ContentClassifyContent content = contentClassifyContentDao.get(Integer.parseInt(contentIds[j]));
				if (content != null) {
					ContentClassifyContent contentModel = contentClassifyContentDao
							.findContentByContentClassifyIdAndContentIdAndContentType(Integer.parseInt(contentIds[j]),
									content.getContentType(), Integer.valueOf(contentClassifyIds[i]), null);
					// If the target already holds the content, nothing is copied and the method
					// will return true.
					if (contentModel == null) {

						ContentClassifyContent model = new ContentClassifyContent();
						model.setAllowComment(content.getAllowComment());
						model.setAppPublishStatus(content.getAppPublishStatus());
						model.setAppPublishTime(content.getAppPublishTime());
						model.setAppPublishType(content.getAppPublishType());
						model.setCommentManualCheck(content.getCommentManualCheck());
						ContentClassify contentClassify = contentClassifyService
								.getById(Integer.parseInt(contentClassifyIds[i]));
						model.setContentClassify(contentClassify);
						model.setContentId(content.getContentId());
						model.setContentType(content.getContentType());
						model.setCreationTime(new Date());
						model.setDrawRaffle(content.getDrawRaffle());
						model.setDrawRaffleFlag(content.getDrawRaffleFlag());
						model.setKeyWord(content.getKeyWord());
						model.setAdIds(content.getAdIds());
						model.setAdTakeUp(content.getAdTakeUp());
						model.setPlaceholderAdFlag(content.getPlaceholderAdFlag());
						model.setRecommend(content.getRecommend());
						model.setRecommendSort(content.getRecommendSort());
						model.setSort(content.getSort());
						model.setSpecial(content.getSpecial());
						model.setTitle(content.getTitle());
						model.setTop(content.getTop());
						model.setTopSort(content.getTopSort());
						model.setBallot(content.getBallot());
						model.setVoteTopicFlag(content.getVoteTopicFlag());
						model.setWapPublishStatus(content.getWapPublishStatus());
						model.setWapPublishTime(content.getWapPublishTime());
						model.setWapPublishType(content.getWapPublishType());
						// The copy's sort ends at 1, replacing the value copied above.
						// updateContentSort then reorders the category.
						model.setSort(1);
						model.setStyleType(content.getStyleType());
						contentClassifyContentDao.save(model);
						//专题、专栏稿件信息：ES保存/更新-（添加数据）
						saveContentClassifyContentToElastic(model);
						if (model != null && model.getId() > 0) {
							// Defaults to 1 (column) when the copied entry has no Special.
							Integer specialType = 1;
							if (model != null) {
								Special sp = model.getSpecial();
								if (sp != null) {
									specialType = sp.getSpecialType();
								}
							}
							contentClassifyContentDao.updateContentSort(model.getId(),
									Integer.parseInt(contentClassifyIds[i]), specialType);// 更新置顶、推荐、排序

						}
					} else {
						flag = true;
					}
				}
				// The old reference is deleted before the new one is added, so repeating a copy
				// keeps a single record per content and category. This runs even when the content
				// id was not found or was already present.
				contentAssociateService.deleteContentAssociate(Integer.parseInt(contentIds[j]), 1, Integer.parseInt(contentClassifyIds[i]));
				ContentAssociate contentAssociate = new ContentAssociate();
				contentAssociate.setOriginalId(Integer.parseInt(contentIds[j]));
				contentAssociate.setContentType(7);// 专栏
				contentAssociate.setReferenceType(1);
				contentAssociate.setSourceId(Integer.parseInt(contentClassifyIds[i]));
				contentAssociate.setNodeName(nickName);
				contentAssociateService.addContentAssociate(contentAssociate);
			}
		}
		return flag;
	}

	@Override
	public void recommendOrTopContents(String idsStr, Integer operateType, int recommendOrTopFlag) {
		String[] contentIds = idsStr.split(",");
		for (int j = 0; j < contentIds.length; j++) {
			ContentClassifyContent content = contentClassifyContentDao.get(Integer.parseInt(contentIds[j]));
			// Falls back to 0 when the content or its category is missing.
			Integer ContentClassifyId = content != null && content.getContentClassify() != null ? content.getContentClassify().getId() : 0;
			// specialId is taken from the Special only when the category id is null; otherwise it
			// is 0.
			Integer specialId = ContentClassifyId == null ? content.getSpecial().getId() : 0;
			System.out.println(specialId + "---------------------------------");
			if (content != null) {
				if (recommendOrTopFlag == 0) {
					if (operateType == 1) {
						content.setRecommend(operateType);
						List<ContentClassifyContent> list = contentClassifyContentDao
								.getTopOrRecommendListContentByClassifyContentId(ContentClassifyId, 2, 1, 0, 1,
										specialId);
						if (list != null && list.size() > 0) {
							// The new recommend sort is one above the first entry the query
							// returns: 7 becomes 8. If the list is empty, the existing sort is
							// kept.
							content.setRecommendSort(list.get(0).getRecommendSort() + 1);
						}
					} else {
						content.setRecommend(operateType);
						// Removing the recommendation also resets its sort to 0.
						content.setRecommendSort(0);
					}
				} else {
					if (operateType == 1) {
						content.setTop(operateType);
						List<ContentClassifyContent> list = contentClassifyContentDao
								.getTopOrRecommendListContentByClassifyContentId(ContentClassifyId, 1, 1, 0, 1,
										specialId);
						if (list != null && list.size() > 0) {
							// Pinning follows the same rule as recommending: the first returned
							// topSort plus one. An empty list keeps the current value.
							content.setTopSort(list.get(0).getTopSort() + 1);
						}
					} else {
						content.setTop(operateType);
						content.setTopSort(0);
					}
				}
				contentClassifyContentDao.update(content);
			}
		}
	}

	@Override
	public void deleteByContentIdAndContentType(Integer contentId, int contentType) {
		List<ContentClassifyContent> contentClassifyContentList = contentClassifyContentDao.listByMaterialidAndContentType(contentId, contentType);
		if(contentClassifyContentList.size()>0){
			for (ContentClassifyContent contentClassifyContent : contentClassifyContentList) {
				delContentClassifyContentToElastic(null, contentClassifyContent);
			}
		}
		

		// Elasticsearch entries are removed first because the rows must still exist to be listed.
		// Deleting the rows first would leave orphaned index entries.
		contentClassifyContentDao.deleteByContentIdAndContentType(contentId, contentType);
	}

	@Override
	public List<ContentClassifyContent> listByKeyWordAndContentType(String keyWord, Integer contentType, Integer limit, Integer contentId, String nodeCode) {
		return contentClassifyContentDao.listByKeyWordAndContentType(keyWord, contentType, limit, contentId, nodeCode);
	}

	@Override
	public ContentClassifyContent findContentByContentClassifyIdAndContentIdAndContentType(int contentId, Integer contentType, Integer contentClassifyId, Integer specialId) {
		return contentClassifyContentDao.findContentByContentClassifyIdAndContentIdAndContentType(contentId, contentType, contentClassifyId, specialId);
	}

	@Override
	public void publishContentByPublishTime() {
		Date date = new Date();
		/*app*/
		List<ContentClassifyContent> contentClassifyContentList = contentClassifyContentDao.getNotPublishAppContentByPublishTime(date);
		// The unpublished list must be read before this bulk publish. Read afterwards, the query
		// would no longer return the entries that just went live, and none of them would be pushed
		// or indexed.
		contentClassifyContentDao.publishAppContentByPublishTime(date);
		if(contentClassifyContentList.size()>0){
			System.out.println("专题栏目稿件定时发布");
			for (ContentClassifyContent contentClassifyContent : contentClassifyContentList) {
				//系统配置表中的【是否启用cms推送web站生成html静态化文件功能】开关，true：启用，false：不启用。
				if(contentClassifyContent.getAppPublishStatus() == 2){//已发布
					if(contentClassifyContent.getSpecial().getSpecialType() == 1){//专栏
						String enableCmsWeb = systemConfigService.getConfig("enabled_cms_sender");//是否启用cms推送web站生成html静态化文件功能
						boolean enableCms = false;
						if(null != enableCmsWeb){
							enableCms = Boolean.parseBoolean(enableCmsWeb);
							if(enableCms){//已启用
								if(contentClassifyContent.getContentType()==5 || contentClassifyContent.getContentType()==6 || contentClassifyContent.getContentType()==7
										|| contentClassifyContent.getContentType()==9|| contentClassifyContent.getContentType()==11 || contentClassifyContent.getContentType()==12
										|| contentClassifyContent.getContentType()==16){//避免资源类型不通的报错
									System.out.println("【已启用】cms推送示例报web站生成html静态化文件功能start。");
									CmsHtmlDto cmsHtmlDto = new CmsHtmlDto();
									cmsHtmlDto.setType("5");
									cmsHtmlDto.setTopicCategaryContentId(contentClassifyContent.getId());
									webCmsService.sendCmsHtmlMsgTotal(cmsHtmlDto);
									System.out.println("【已启用】cms推送示例报web站生成html静态化文件功能。" + "发布状态为【已发布】，推送end。");
								}
							}else{
								System.out.println("【未启用】cms推送示例报web站生成html静态化文件功能。");
							}
						}else{
							System.out.println("【未启用】cms推送示例报web站生成html静态化文件功能。");
						}
					}else if(contentClassifyContent.getSpecial().getSpecialType() == 2){//专题
						String enableCmsWeb = systemConfigService.getConfig("enabled_cms_sender");//是否启用cms推送web站生成html静态化文件功能
						boolean enableCms = false;
						if(null != enableCmsWeb){
							enableCms = Boolean.parseBoolean(enableCmsWeb);
							if(enableCms){//已启用
								if(contentClassifyContent.getContentType()==5 || contentClassifyContent.getContentType()==6 || contentClassifyContent.getContentType()==7
										|| contentClassifyContent.getContentType()==9|| contentClassifyContent.getContentType()==11 || contentClassifyContent.getContentType()==12
										|| contentClassifyContent.getContentType()==16){//避免资源类型不通的报错
									System.out.println("【已启用】cms推送示例报web站生成html静态化文件功能start。");
									CmsHtmlDto cmsHtmlDto = new CmsHtmlDto();
									cmsHtmlDto.setType("10");
									cmsHtmlDto.setTopicResourceId(contentClassifyContent.getSpecial().getId());
									webCmsService.sendCmsHtmlMsgTotal(cmsHtmlDto);
									System.out.println("【已启用】cms推送示例报web站生成html静态化文件功能。" + "发布状态为【已发布】，推送end。");
								}
							}else{
								System.out.println("【未启用】cms推送示例报web站生成html静态化文件功能。");
							}
						}else{
							System.out.println("【未启用】cms推送示例报web站生成html静态化文件功能。");
						}
					}
				}
				System.out.println("es更新");
				//专题、专栏稿件信息：ES更新（补充）
				contentClassifyContent.setAppPublishStatus(2);
				saveContentClassifyContentToElastic(contentClassifyContent);
			}
		}
		// WAP publishing is a bulk update only. No entries are read, pushed to the CMS or
		// re-indexed for it.
		contentClassifyContentDao.publishWapContentByPublishTime();
	}

}
