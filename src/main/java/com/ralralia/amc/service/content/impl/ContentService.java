package com.ralralia.amc.service.content.impl;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.dao.atlas.AtlasDao;
import com.ralralia.amc.dao.content.ChannelDao;
import com.ralralia.amc.dao.content.ContentDao;
import com.ralralia.amc.dao.hotWords.HotWordsDao;
import com.ralralia.amc.dao.imagetext.ImageTextDao;
import com.ralralia.amc.dao.stream.VideoMaterialDao;
import com.ralralia.amc.model.atlas.Atlas;
import com.ralralia.amc.model.content.Channel;
import com.ralralia.amc.model.content.Content;
import com.ralralia.amc.model.elasticSearch.AmcContent;
import com.ralralia.amc.model.imagetext.ImageText;
import com.ralralia.amc.model.selfMedia.SelfMediaFreChannel;
import com.ralralia.amc.model.special.ContentClassifyContent;
import com.ralralia.amc.model.stream.VideoMaterial;
import com.ralralia.amc.service.activity.IActivityService;
import com.ralralia.amc.service.advertisement.IPlaceholderService;
import com.ralralia.amc.service.advertisement.IStartAdService;
import com.ralralia.amc.service.atlas.IAtlasPictureService;
import com.ralralia.amc.service.atlas.IAtlasService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.ballot.IBallotItemService;
import com.ralralia.amc.service.ballot.IBallotService;
import com.ralralia.amc.service.comment.ICommentService;
import com.ralralia.amc.service.content.IChannelService;
import com.ralralia.amc.service.content.IContentService;
import com.ralralia.amc.service.content.IHuaWeiTokenService;
import com.ralralia.amc.service.content.IOuterLinkService;
import com.ralralia.amc.service.content.IPushContentService;
import com.ralralia.amc.service.content.IUnionContentService;
import com.ralralia.amc.service.cookie.CookieService;
import com.ralralia.amc.service.disclosematerial.IDiscloseMaterialService;
import com.ralralia.amc.service.drawRaffle.IDrawRaffleService;
import com.ralralia.amc.service.elasticsearch.AmcElasticSearchService;
import com.ralralia.amc.service.imagetext.IImageTextPictureService;
import com.ralralia.amc.service.imagetext.IImageTextService;
import com.ralralia.amc.service.liveroom.ILiveRoomService;
import com.ralralia.amc.service.member.IMemberCollectService;
import com.ralralia.amc.service.member.IMemberScoreRuleLogService;
import com.ralralia.amc.service.member.IMemberScoreRuleService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.member.IMemberSubscribeService;
import com.ralralia.amc.service.mq.producer.queue.QueueSender;
import com.ralralia.amc.service.order.IPowerOrderService;
import com.ralralia.amc.service.platform.IOperatingLogService;
import com.ralralia.amc.service.questionnaire.IQuestionAnswerService;
import com.ralralia.amc.service.questionnaire.IQuestionnaireService;
import com.ralralia.amc.service.redis.RedisService;
import com.ralralia.amc.service.report.IMongoVipFlowReportDataService;
import com.ralralia.amc.service.selfMedia.ISelfContentService;
import com.ralralia.amc.service.selfMedia.ISelfMediaFreChannelService;
import com.ralralia.amc.service.selfMedia.ISelfMediaSubscribeService;
import com.ralralia.amc.service.sensitiveWords.ISensitiveWordStrategyService;
import com.ralralia.amc.service.sensitiveWords.ISensitiveWordsService;
import com.ralralia.amc.service.special.IContentClassifyContentService;
import com.ralralia.amc.service.special.IContentClassifyService;
import com.ralralia.amc.service.special.ISpecialService;
import com.ralralia.amc.service.statistics.IStatisticsPlayCountService;
import com.ralralia.amc.service.statistics.impl.StatisticsPlayCountForMongoDBService;
import com.ralralia.amc.service.stream.IMmsProgramService;
import com.ralralia.amc.service.stream.IStreamService;
import com.ralralia.amc.service.stream.IVideoMaterialService;
import com.ralralia.amc.service.study.IStudyGroupContentSerivce;
import com.ralralia.amc.service.study.IStudyGroupMembersContentService;
import com.ralralia.amc.service.study.IStudyGroupMembersService;
import com.ralralia.amc.service.study.IStudyGroupService;
import com.ralralia.amc.service.template.IPageTemplateService;
import com.ralralia.amc.service.util.ISystemConfigService;
import com.ralralia.amc.service.webCms.IAddSpecialQueue;
import com.ralralia.amc.service.webCms.IWebCmsService;
import java.util.List;

import javax.annotation.Resource;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ContentService implements IContentService {

	@Resource
	private ICommentService commentService;
	@Resource
	private ContentDao contentDao;
	@Resource
	private HotWordsDao hotWordsDao;
	@Resource
	private ChannelDao channelDao;
	@Resource
	private IActivityService activityService;
	@Resource
	private IDrawRaffleService drawRaffleService;
	@Resource
	private IBallotService ballotService;
	@Resource
	private ILiveRoomService liveRoomService;
	@Resource
	private IImageTextService imageTextService;
	@Resource
	private IAtlasService atlasService;
	@Resource
	private ISpecialService specialService;
	@Resource
	private IPlaceholderService placeholderService;
	@Resource
	private IChannelService channelService;
	@Resource
	private IVideoMaterialService videoMaterialService;
	@Resource
	private IQuestionnaireService questionnaireService;
	@Resource
	private IOuterLinkService outerLinkService;
	@Resource
	private IMemberCollectService memberCollectService;
	@Resource
	private IMemberSubscribeService memberSubscribevice;
	@Resource
	private IPictureService pictureService;
	@Resource
	private IAtlasPictureService atlasPictureService;
	@Resource
	private IUnionContentService unionContentService;
	@Resource
	private IMemberService memberService;
	@Resource
	private ISystemConfigService systemConfigService;
	@Resource
	private CookieService sessionService;
	@Resource
	private IOperatingLogService operatingLogService;
	@Resource
	private IStartAdService startAdService;
	@Resource
	private IPushContentService pushContentService;
	@Resource
	private IDiscloseMaterialService discloseMaterialService;
	@Resource
	private QueueSender queueSender;
	@Resource
	private StatisticsPlayCountForMongoDBService statisticsPlayCountForMongoDBService;
	@Resource
	private IStudyGroupService studyGroupService;
	@Resource
	private IStudyGroupMembersService studyGroupMembersService;
	@Resource
	private IStudyGroupMembersContentService studyGroupMembersContentService;
	@Resource
	private IStudyGroupContentSerivce studyGroupContentService;
	@Resource
	private IContentService contentService;
	@Resource
	private IContentClassifyService contentClassifyService;
	@Resource
	private IContentClassifyContentService contentClassifyContentService;
	@Resource
	private IStreamService streamService;
	@Resource
	private IBallotItemService ballotItemService;
	@Resource
	private IPowerOrderService powerOrderService;
	@Resource
	private IMongoVipFlowReportDataService mongoVipFlowReportDataService;
	@Resource
	private IMemberScoreRuleService memberScoreRuleService;
	@Resource
	private IMemberScoreRuleLogService memberScoreRuleLogService;
	@Resource
	private IPageTemplateService pageTemplateService;
	@Resource
	private IQuestionAnswerService questionAnswerService;
	@Resource
	private IHuaWeiTokenService huaWeiTokenService;
	@Resource
	private ISelfContentService selfContentService;
	@Resource
	private ISelfMediaFreChannelService selfMediaFreChannelService;
	@Resource
	private ISelfMediaSubscribeService selfMediaSubscribeService;
	@Resource
	private IStatisticsPlayCountService statisticsPlayCountService;
	@Resource
	private IMmsProgramService mmsProgramService;
	@Resource
	private IImageTextPictureService imageTextPictureService;
	@Resource
	private FrequencyService frequencyService;
	@Resource
	private AmcElasticSearchService amcElasticSearchService;
	@Resource
	private IWebCmsService webCmsService;
	@Resource
	private IAddSpecialQueue addSpecialQueue;
	@Resource
	private RedisService redisService;
	@Resource
	private ImageTextDao imageTextDao;
	@Resource
	private VideoMaterialDao videoMaterialDao;
	@Resource
	private AtlasDao atlasDao;
	@Resource
	private ISensitiveWordsService iSensitiveWordsService;
	@Resource
	private ISensitiveWordStrategyService iSensitiveWordStrategyService;
	Integer readingVolume = 2000;
	private String code = "YOUR_SERVICE_CODE";

	@Override
	public Pagination findAllContentByHomeChannel(Integer channelId, Integer pageNo, Integer pageSize) {
		Pagination list = contentDao.findAllContentByHomeChannel(channelId, pageNo, pageSize);
		return list;
	}

	@Override
	public Pagination findAllContentByOrdinaryChannel(Integer channelId, Integer pageNo, Integer pageSize) {
		Pagination list = contentDao.findAllContentByOrdinaryChannel(channelId, pageNo, pageSize);
		return list;
	}

	/**
	 * Saves the record and then indexes it. Any exception, including one from the index step, is
	 * caught and printed below, so it never leaves the method. Spring therefore sees a normal
	 * return and commits the save even when indexing failed.
	 */
	@Override
	public void addContent(Content content) {
		try {
			contentDao.save(content);
			//新增资讯到elasticSearch
			if(null!=content){
				//是否启用elasticSearch功能
				String enableElasticSearch = systemConfigService.getConfig("enableElasticSearch");
				// A missing config value skips indexing. Boolean.parseBoolean is true only for
				// "true" in any letter case, so any other text also skips it.
				boolean enableElastic = false;
				if(null != enableElasticSearch){
					enableElastic = Boolean.parseBoolean(enableElasticSearch);
					if(enableElastic){
						AmcContent amcContent=new AmcContent();
						BeanUtils.copyProperties(content, amcContent);
						//c_资讯id_栏目ID
						String fid = "c_"+amcContent.getId()+"_"+content.getChannelId();
						amcContent.setFid(fid);
						amcContent.setFromFlag(0);
						//将专题发布状态设置为-1
						amcContent.setSpecialAppPubStatus(-1);
						amcContent.setChannelArrayStr("");
						//发布时间
						amcContent.setAppPublishedTime(content.getAppPublishTime());
						//App发布状态
						amcContent.setAppPublishStatus(content.getAppPublishStatus());
						//创建时间
						amcContent.setCreatedTime(content.getCreationTime());
						//标题
						amcContent.setTitle(content.getTitle());
						
						//副标题
						amcContent.setSubtitle(content.getSubtitle());
						
						//关键字
						amcContent.setKeyword(content.getKeyWord());
						//标签
						amcContent.setTags(content.getTags());
						//获取当前资讯所在的栏目是否启用
						Integer channelId = content.getChannelId();
						// There are three outcomes. A found channel passes on its own isUsed.
						// Channel ids -2 and -3 with no channel row count as enabled (1). Any
						// other unknown channel keeps the isUsed copied from content. A null
						// channel id gives 0.
						if(Assure.isNotNull(channelId)){
							//查询栏目
							Channel channel = channelService.findChannelById(channelId);
							if(null!=channel){
								//是否启用
								amcContent.setIsUsed(channel.getIsUsed());
							}else if(channelId==-2 || channelId==-3){
								amcContent.setIsUsed(1);
							}
						}else{
							amcContent.setIsUsed(0);
						}
						//根据资讯内容类型             获取自媒体的id跟名字
						amcContent = getAmcContent(content, amcContent);
						// The result stays 0 unless the reply JSON has suc == 1 and a "data" JSON
						// carrying a "code". Only 200 counts as success. A failure is only printed
						// and does not undo the database save.
						Integer rCode = 0;
						//save返回结果
						String amcElasticSearchSave = amcElasticSearchService.save(amcContent);
						if(null!=amcElasticSearchSave){
							//将字符串转成Json对象
							JSONObject amcJsonObj = JSONObject.parseObject(amcElasticSearchSave);
							
							//结果不为null
							if(null!=amcJsonObj && null!=amcJsonObj.get("suc")){
								//取suc
								Integer suc = Integer.parseInt(amcJsonObj.get("suc").toString());
								//结果为1
								if(suc==1){
									//将data转成json对象  取里面的code是否为200
									JSONObject jsonObjData = JSONObject.parseObject((String) amcJsonObj.get("data"));
									if(null!=jsonObjData && null!=jsonObjData.get("code")){
										rCode = Integer.parseInt(jsonObjData.get("code").toString());
										
									}
								}
								
							}
						}
						if(rCode!=200){
							System.out.println("新增资讯到elasticSearch，失败.");
						}else {
							System.out.println("新增资讯到elasticSearch，成功.");
						}
					}
				}
			}


		} catch (Exception e) {
			e.printStackTrace();
		}
	};

	/**
	 * Same flow as addContent, but it updates instead of saving. It does not copy title, subtitle,
	 * keyword or tags explicitly, so those fields rely on copyProperties alone.
	 */
	@Override
	public void updateContent(Content content) {
		try {
			contentDao.update(content);
			
			//修改资讯到elasticSearch
			if(null!=content){
				//是否启用elasticSearch功能
				String enableElasticSearch = systemConfigService.getConfig("enableElasticSearch");
				boolean enableElastic = false;
				if(null != enableElasticSearch){
					enableElastic = Boolean.parseBoolean(enableElasticSearch);
					if(enableElastic){
						AmcContent amcContent=new AmcContent();
						BeanUtils.copyProperties(content, amcContent);
						//c_资讯id_栏目ID
						String fid = "c_"+amcContent.getId()+"_"+content.getChannelId();
						amcContent.setFid(fid);
						amcContent.setFromFlag(0);
						//将专题发布状态设置为-1
						amcContent.setSpecialAppPubStatus(-1);
						amcContent.setChannelArrayStr("");
						//设置接受参数中的appPublishStatus
						amcContent.setAppPublishStatus(content.getAppPublishStatus());
						//设置接受参数中的appPublishTime
						amcContent.setAppPublishedTime(content.getAppPublishTime());
						//创建时间
						amcContent.setCreatedTime(content.getCreationTime());
						
						//获取当前资讯所在的栏目是否启用
						Integer channelId = content.getChannelId();
						if(Assure.isNotNull(channelId)){
							//查询栏目
							Channel channel = channelService.findChannelById(channelId);
							if(null!=channel){
								//是否启用
								amcContent.setIsUsed(channel.getIsUsed());
							}else if(channelId==-2 || channelId==-3){
								amcContent.setIsUsed(1);
							}
						}else{
							amcContent.setIsUsed(0);
						}
						//根据资讯内容类型             获取自媒体的id跟名字
						amcContent = getAmcContent(content, amcContent);
						Integer rCode = 0;
						//save返回结果
						String amcElasticSearchSave = amcElasticSearchService.save(amcContent);
						if(null!=amcElasticSearchSave){
							//将字符串转成Json对象
							JSONObject amcJsonObj = JSONObject.parseObject(amcElasticSearchSave);
							
							//结果不为null
							if(null!=amcJsonObj && null!=amcJsonObj.get("suc")){
								//取suc
								Integer suc = Integer.parseInt(amcJsonObj.get("suc").toString());
								//结果为1
								if(suc==1){
									//将data转成json对象  取里面的code是否为200
									JSONObject jsonObjData = JSONObject.parseObject((String.valueOf(amcJsonObj.get("data"))));
									if(null!=jsonObjData && null!=jsonObjData.get("code")){
										rCode = Integer.parseInt(jsonObjData.get("code").toString());
										
									}
								}
								
							}
						}
						//如果是专题或政情类型的稿件，发布，或取消发布需要更新该专题过政情下的稿件
						if(content.getContentType()==7){
							System.out.println("如果是专题或政情类型的稿件，发布，或取消发布需要更新该专题过政情下的稿件");
							// Only the content id is used as a filter. Every classify link that
							// points at this content is re-pushed to the index, one call per link.
							List<ContentClassifyContent> contentClassifyContentList = contentClassifyContentService.selectContentClassifyContentLstByIdsAndPublishStatus(null, null, null, content.getContentId());
							System.out.println("专题或政情下的政情下的稿件同步es,size="+contentClassifyContentList.size());
							// An empty list means there is nothing to re-sync.
							if(contentClassifyContentList.size()>0){
								for (ContentClassifyContent contentClassifyContent : contentClassifyContentList) {
									contentClassifyContentService.saveContentClassifyContentToElastic(contentClassifyContent);
								}
							}
						}
						if(rCode!=200){
							System.out.println("修改资讯到elasticSearch，失败.");
						}else {
							System.out.println("修改资讯到elasticSearch，成功.");
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Fills the reporter station fields from the record behind contentId, chosen by content type.
	 * Type 5 reads image text, type 6 reads atlas, and types 9 and 11 read video material. A null
	 * type throws on unboxing.
	 */
	private AmcContent getAmcContent(Content content, AmcContent amcContent) {
		switch (content.getContentType()) {
		case 5: {
			ImageText imageText =imageTextDao.get(content.getContentId());
			// The lookup happens only for a positive reporterFreId. A missing record, an id of 0
			// or less, or an unknown station leaves the fields as copyProperties set them.
			if(null!=imageText&&imageText.getReporterFreId()!=null&&imageText.getReporterFreId()>0){
				//自媒体记者站
				SelfMediaFreChannel selfMediaFreChannel=selfMediaFreChannelService.findSelfMediaFreChannelById(imageText.getReporterFreId());
				if(null!=selfMediaFreChannel){
					amcContent.setReporterFreId(selfMediaFreChannel.getId());
					amcContent.setReporterFreName(selfMediaFreChannel.getName());
				}
			}
			break;
		}
		case 6: {
			Atlas atlas =atlasDao.get(content.getContentId());
			if(null!=atlas&&atlas.getReporterFreId()!=null&&atlas.getReporterFreId()>0){
				//自媒体记者站
				SelfMediaFreChannel selfMediaFreChannel=selfMediaFreChannelService.findSelfMediaFreChannelById(atlas.getReporterFreId());
				if(null!=selfMediaFreChannel){
					amcContent.setReporterFreId(selfMediaFreChannel.getId());
					amcContent.setReporterFreName(selfMediaFreChannel.getName());
				}
			}
			break;
		}
		case 9:
		case 11: {
			VideoMaterial videoMaterial =videoMaterialDao.get(content.getContentId());
			if(null!=videoMaterial&&videoMaterial.getReporterFreId()!=null&&videoMaterial.getReporterFreId()>0){
				//自媒体记者站
				SelfMediaFreChannel selfMediaFreChannel=selfMediaFreChannelService.findSelfMediaFreChannelById(videoMaterial.getReporterFreId());
				if(null!=selfMediaFreChannel){
					amcContent.setReporterFreId(selfMediaFreChannel.getId());
					amcContent.setReporterFreName(selfMediaFreChannel.getName());
				}
			}
			break;
		}
			// Every other type is marked with id -1 and an empty name.
			default:
				amcContent.setReporterFreId(-1);
				amcContent.setReporterFreName("");
				break;
			}
		return amcContent;
	}

	/**
	 * The flag picks the path. Flag 1 updates only the database row. Flag 2 only re-indexes, with
	 * no database write and no type-7 classify re-sync. Any other value does nothing.
	 */
	@Override
	public void updateContent(Content content, int flag) {
		try {
			//修改资讯排序
			if (flag == 1) {
				System.out.println("flag=1只更新排序");
				contentDao.update(content);
			}
			if(flag==2){
				//是否启用elasticSearch功能
				String enableElasticSearch = systemConfigService.getConfig("enableElasticSearch");
				boolean enableElastic = false;
				if(null != enableElasticSearch){
					enableElastic = Boolean.parseBoolean(enableElasticSearch);
					if(enableElastic){
						AmcContent amcContent=new AmcContent();
						BeanUtils.copyProperties(content, amcContent);
						//c_资讯id_栏目ID
						String fid = "c_"+amcContent.getId()+"_"+content.getChannelId();
						amcContent.setFid(fid);
						amcContent.setFromFlag(0);
						//将专题发布状态设置为-1
						amcContent.setSpecialAppPubStatus(-1);
						amcContent.setChannelArrayStr("");
						//设置接受参数中的appPublishStatus
						amcContent.setAppPublishStatus(content.getAppPublishStatus());
						//设置接受参数中的appPublishTime
						amcContent.setAppPublishedTime(content.getAppPublishTime());
						//创建时间
						amcContent.setCreatedTime(content.getCreationTime());
						
						//获取当前资讯所在的栏目是否启用
						Integer channelId = content.getChannelId();
						if(Assure.isNotNull(channelId)){
							//查询栏目
							Channel channel = channelService.findChannelById(channelId);
							if(null!=channel){
								//是否启用
								amcContent.setIsUsed(channel.getIsUsed());
							}else if(channelId==-2 || channelId==-3){
								amcContent.setIsUsed(1);
							}
						}else{
							amcContent.setIsUsed(0);
						}
						//根据资讯内容类型             获取自媒体的id跟名字
						amcContent = getAmcContent(content, amcContent);
						// Same reply check as addContent, but String.valueOf accepts a "data"
						// value of any type.
						Integer rCode = 0;
						//save返回结果
						String amcElasticSearchSave = amcElasticSearchService.save(amcContent);
						if(null!=amcElasticSearchSave){
							//将字符串转成Json对象
							JSONObject amcJsonObj = JSONObject.parseObject(amcElasticSearchSave);
							
							//结果不为null
							if(null!=amcJsonObj && null!=amcJsonObj.get("suc")){
								//取suc
								Integer suc = Integer.parseInt(amcJsonObj.get("suc").toString());
								//结果为1
								if(suc==1){
									//将data转成json对象  取里面的code是否为200
									JSONObject jsonObjData = JSONObject.parseObject((String.valueOf(amcJsonObj.get("data"))));
									if(null!=jsonObjData && null!=jsonObjData.get("code")){
										rCode = Integer.parseInt(jsonObjData.get("code").toString());
										
									}
								}
								
							}
						}
						if(rCode!=200){
							System.out.println("修改资讯到elasticSearch，失败.");
						}else {
							System.out.println("修改资讯到elasticSearch，成功.");
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
