/*
 * Service behind Content rows. Each row places one piece of material in a channel: type 5 points
 * at an ImageText, 6 at an Atlas, 7 at a Special, 9 and 11 at a VideoMaterial, 12 at an OuterLink
 * and 16 at a DiscloseMaterial. Write methods save, update or delete rows through ContentDao. When
 * the enableElasticSearch config is "true", they also mirror each row into a search document keyed
 * "c_<row id>_<channel id>". Read methods return client JSON, either directly or wrapped by
 * CORSUtil.getResult: list entries, recommendation feeds, and detail pages that bump play counts,
 * award points, start statistics threads and cache the result in Redis. The class is a Spring
 * @Transactional bean, so each public call made through the bean runs in a transaction.
 */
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
import com.ralralia.amc.model.hotWords.HotWords;
import com.ralralia.amc.model.special.Special;
import com.ralralia.amc.service.webCms.CmsHtmlDto;
import java.util.ArrayList;
import java.util.Date;
import cn.jiguang.common.ClientConfig;
import cn.jiguang.common.resp.APIConnectionException;
import cn.jiguang.common.resp.APIRequestException;
import cn.jpush.api.JPushClient;
import cn.jpush.api.push.PushResult;
import cn.jpush.api.push.model.PushPayload;
import com.alibaba.fastjson.JSONArray;
import com.ralralia.amc.common.utils.ContentPushUtil;
import com.ralralia.amc.model.activity.Activity;
import com.ralralia.amc.model.advertisement.PlaceholderAd;
import com.ralralia.amc.model.ballot.Ballot;
import com.ralralia.amc.model.content.OuterLink;
import com.ralralia.amc.model.drawRaffle.DrawRaffle;
import com.ralralia.amc.model.liveroom.LiveRoom;
import com.ralralia.amc.model.member.MemberSubscribe;
import com.ralralia.amc.model.questionnaire.Questionnaire;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.model.atlas.Picture;
import com.ralralia.amc.model.content.PushContent;
import com.ralralia.amc.model.member.Member;
import java.text.SimpleDateFormat;
import com.ralralia.amc.model.elasticSearch.QueryParams;
import com.ralralia.amc.model.atlas.AtlasPicture;
import com.ralralia.amc.model.disclosematerial.DiscloseMaterial;
import com.ralralia.amc.model.disclosematerial.DisclosePicture;
import com.ralralia.amc.model.stream.BitStream;
import com.ralralia.amc.model.stream.MaterialEpisode;
import com.ralralia.amc.model.stream.Stream;
import java.util.Iterator;
import cn.hutool.core.collection.CollectionUtil;
import com.ralralia.amc.model.ballot.BallotItem;
import com.ralralia.amc.model.member.MemberCollect;
import com.ralralia.amc.model.member.MemberScoreRule;
import com.ralralia.amc.model.selfMedia.SelfContent;
import com.ralralia.amc.model.selfMedia.SelfMediaSubscribe;
import com.ralralia.amc.model.study.StudyGroupMembersContent;
import com.ralralia.amc.service.mq.producer.queue.RecommendPlayContentThread;
import com.ralralia.amc.service.mq.producer.queue.StatisticsPlayCountThread;
import com.ralralia.amc.service.redis.RedisKeyConstants;
import org.apache.commons.lang.StringUtils;
import com.ralralia.amc.model.comment.Comment;
import com.ralralia.amc.model.sensitiveWords.SensitiveWordStrategy;
import com.ralralia.amc.model.sensitiveWords.SensitiveWords;
import com.ralralia.amc.common.utils.HttpRequestUtil;
import com.ralralia.amc.model.stream.MmsProgram;
import java.util.Objects;
import com.ralralia.amc.model.special.ContentClassify;
import java.util.Random;

/**
 * 稿件Service
 */
@Service
@Transactional
public class ContentService implements IContentService {

	/**
	 * Supplies comment counts keyed by (material id, content type) for list and detail JSON, and
	 * the approved replies counted in getCommentInfo.
	 */
	@Resource
	private ICommentService commentService;
	/**
	 * Persistence for Content rows. Most query methods below pass their arguments straight to it
	 * and return its result unchanged.
	 */
	@Resource
	private ContentDao contentDao;
	/**
	 * Used only by searchContent, which keeps one HotWords record per (word, node code) and bumps
	 * its search count.
	 */
	@Resource
	private HotWordsDao hotWordsDao;
	/**
	 * Read directly, not through channelService, when searchContent walks the channel tree below a
	 * starting channel.
	 */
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
	/**
	 * Channel lookups by id. A channel's isUsed flag goes into search documents, and its ad, vote
	 * and ad-strategy settings feed the image-text detail page.
	 */
	@Resource
	private IChannelService channelService;
	@Resource
	private IVideoMaterialService videoMaterialService;
	@Resource
	private IQuestionnaireService questionnaireService;
	@Resource
	private IOuterLinkService outerLinkService;
	/**
	 * Member collection records. They are deleted together with content and queried to set
	 * isCollect on every detail page.
	 */
	@Resource
	private IMemberCollectService memberCollectService;
	/**
	 * Subscriptions matched by channel name. They decide the audience of
	 * pushLocalChannelContentBydeviceIds.
	 */
	@Resource
	private IMemberSubscribeService memberSubscribeService;
	/**
	 * Turns picture ids or Picture objects into URLs. Nearly every JSON builder in this class goes
	 * through it.
	 */
	@Resource
	private IPictureService pictureService;
	@Resource
	private IAtlasPictureService atlasPictureService;
	@Resource
	private IUnionContentService unionContentService;
	/**
	 * Enterprise members, looked up by node code, supply the share URL prefix. Ordinary members
	 * supply nick names for push and comment JSON, and the phone check for reading points.
	 */
	@Resource
	private IMemberService memberService;
	/**
	 * Runtime switches read here: enableElasticSearch, enabled_cms_sender, SHARE_URL,
	 * jimu.default.readNum, jimu.default.baseShowReadNum and jimu.default.live.basePartNum.
	 */
	@Resource
	private ISystemConfigService systemConfigService;
	@Resource
	private CookieService sessionService;
	@Resource
	private IOperatingLogService operatingLogService;
	@Resource
	private IStartAdService startAdService;
	/**
	 * Push records per row. getContentJSON shows their push time, pusher nick name and status.
	 */
	@Resource
	private IPushContentService pushContentService;
	/**
	 * Report material, the target of type 16 rows. The feed JSON and getContentJOSN return null
	 * when it is missing.
	 */
	@Resource
	private IDiscloseMaterialService discloseMaterialService;
	/**
	 * Handed to the statistics and recommendation objects that each detail page starts on new
	 * threads.
	 */
	@Resource
	private QueueSender queueSender;
	/**
	 * Source of the hits value in getContentJSON, read by node code, type and material id.
	 */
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
	/**
	 * The injected IContentService bean. Several methods call through it instead of calling this
	 * instance directly, so those calls go through the Spring bean and its proxy rather than being
	 * plain this-calls.
	 */
	@Resource
	private IContentService contentService;
	/**
	 * Classifies (sub-sections) of a special. getSpecialContentById lists one block per classify.
	 */
	@Resource
	private IContentClassifyService contentClassifyService;
	/**
	 * Items filed under a special's classifies. fromFlag 1 detail requests read them, and
	 * updateContent re-indexes them when a type 7 row changes.
	 */
	@Resource
	private IContentClassifyContentService contentClassifyContentService;
	@Resource
	private IStreamService streamService;
	@Resource
	private IBallotItemService ballotItemService;
	/**
	 * judgeFlowOver(nodeCode) returning true makes every detail method answer with code 2 and no
	 * data.
	 */
	@Resource
	private IPowerOrderService powerOrderService;
	/**
	 * Receives the comma-joined picture ids each detail view touched, together with the node code.
	 */
	@Resource
	private IMongoVipFlowReportDataService mongoVipFlowReportDataService;
	/**
	 * Reading points: the rule with code "lnr" is looked up per member source code before the log
	 * service applies it.
	 */
	@Resource
	private IMemberScoreRuleService memberScoreRuleService;
	/**
	 * Applies a score rule to a member and answers with suc and score. Only suc 1 counts as points
	 * awarded.
	 */
	@Resource
	private IMemberScoreRuleLogService memberScoreRuleLogService;
	/**
	 * Page templates for clients. Their JSON holds counts such as relatedNewsCount,
	 * relatedAtlasCount, relatedVideoCount and latestNum, plus display switches.
	 */
	@Resource
	private IPageTemplateService pageTemplateService;
	@Resource
	private IQuestionAnswerService questionAnswerService;
	@Resource
	private IHuaWeiTokenService huaWeiTokenService;
	/**
	 * Self-media items, read when a detail request comes with fromFlag 2.
	 */
	@Resource
	private ISelfContentService selfContentService;
	/**
	 * Self-media channels. They are used both as the publishing channel (frechannelId) and as the
	 * reporter station (reporterFreId) in search documents and reporterFreJSON.
	 */
	@Resource
	private ISelfMediaFreChannelService selfMediaFreChannelService;
	/**
	 * Member subscriptions to self-media channels. They drive subscribeStatus and isSubscribe.
	 */
	@Resource
	private ISelfMediaSubscribeService selfMediaSubscribeService;
	@Resource
	private IStatisticsPlayCountService statisticsPlayCountService;
	/**
	 * Programmes behind video episodes whose mmsProgramId is set. The play URLs of those episodes
	 * come from an HTTP call, not from local bit streams.
	 */
	@Resource
	private IMmsProgramService mmsProgramService;
	@Resource
	private IImageTextPictureService imageTextPictureService;
	@Resource
	private FrequencyService frequencyService;
	/**
	 * Search-index client. save, delete and search return a JSON string whose suc and data fields
	 * the callers parse; null means no reply.
	 */
	@Resource
	private AmcElasticSearchService amcElasticSearchService;
	/**
	 * Receives CMS static-page requests for ordinary content types from autoPublishContent.
	 */
	@Resource
	private IWebCmsService webCmsService;
	/**
	 * Receives CMS static-page requests for type 7 rows from autoPublishContent.
	 */
	@Resource
	private IAddSpecialQueue addSpecialQueue;
	/**
	 * Holds the 15-second detail caches written by the detail methods. It also holds the
	 * relatedList_imagetext, relatedList_atlas and relatedList_video arrays that random related
	 * lists are sampled from.
	 */
	@Resource
	private RedisService redisService;
	/**
	 * Read directly by getAmcContent and saveOrUpdateToElastic to find the reporter station of
	 * image-text material.
	 */
	@Resource
	private ImageTextDao imageTextDao;
	/**
	 * Read directly to find the reporter station of type 9 and 11 material when building search
	 * documents.
	 */
	@Resource
	private VideoMaterialDao videoMaterialDao;
	/**
	 * Read directly to find the reporter station of atlases when building search documents.
	 */
	@Resource
	private AtlasDao atlasDao;
	/**
	 * Sensitive word list per node, applied to comment text in getCommentInfo.
	 */
	@Resource
	private ISensitiveWordsService iSensitiveWordsService;
	/**
	 * Replacement strategy per node. A null replacement result means the original comment text is
	 * kept.
	 */
	@Resource
	private ISensitiveWordStrategyService iSensitiveWordStrategyService;
	/**
	 * Fallback passed to getConfigAsInt for jimu.default.readNum. The value read is added to every
	 * stored play count before it is shown: with the fallback in use, a stored count of 41
	 * displays as 2041.
	 */
	Integer readingVolume = 2000;
	/**
	 * Enterprise member code used by the three global recommendation methods. It finds the member
	 * whose share URL prefixes links, and it is passed as the node code of their queries.
	 */
	private String code = "ecdc5307-888e-4322-8817-f04bd81a7e82";

	/**
	 * Pass-through to the DAO. Paging and channel filtering happen there.
	 */
	@Override
	public Pagination findAllContentByHomeChannel(Integer channelId, Integer pageNo, Integer pageSize) {
		return contentDao.findAllContentByHomeChannel(channelId, pageNo, pageSize);
	}

	@Override
	public Pagination findAllContentByOrdinaryChannel(Integer channelId, Integer pageNo, Integer pageSize) {
		return contentDao.findAllContentByOrdinaryChannel(channelId, pageNo, pageSize);
	}

	/**
	 * Saves a new row and, when enableElasticSearch is "true", indexes a copy of it. Every
	 * exception, from the DAO or the index client, is printed and swallowed, so nothing is thrown
	 * to the caller. autoAddContent therefore checks the id afterwards to learn whether the save
	 * happened.
	 */
	@Override
	public void addContent(Content content) {
		try {
			// Runs before the copy so the search document carries the row as stored, including the
			// id the key is built from.
			contentDao.save(content);
			//新增资讯到elasticSearch
			if(null!=content){
				//是否启用elasticSearch功能
				String enableElasticSearch = systemConfigService.getConfig("enableElasticSearch");
				// Boolean.parseBoolean is true only for "true" in any letter case, so values like
				// "1" or "yes" leave indexing off. A missing config skips indexing the same way.
				boolean enableElastic = false;
				if(null != enableElasticSearch){
					enableElastic = Boolean.parseBoolean(enableElasticSearch);
					if(enableElastic){
						// copyProperties fills same-named, type-compatible properties. The setters
						// below fill fields whose names differ, such as appPublishedTime from
						// appPublishTime, keyword from keyWord and createdTime from creationTime.
						AmcContent amcContent=new AmcContent();
						BeanUtils.copyProperties(content, amcContent);
						//c_资讯id_栏目ID
						String fid = "c_"+amcContent.getId()+"_"+content.getChannelId();
						// deleteContent and deleteFromElastic rebuild this same "c_" key from row
						// id and channel id when they remove the document.
						amcContent.setFid(fid);
						// Every document built from a Content row in this class gets fromFlag 0,
						// specialAppPubStatus -1 and an empty channelArrayStr.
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
						// isUsed rule. A found channel gives its own isUsed. A missing channel
						// with id -2 or -3 gives 1. A missing channel with any other id keeps
						// whatever copyProperties set. A null channel id gives 0.
						// getGlobalRecommendationsByEs searches only isUsed 1.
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
						// rCode stays 0 unless the reply proves success. Reporter station fields
						// were filled just before by getAmcContent, so the document is complete
						// when it is saved.
						Integer rCode = 0;
						//save返回结果
						String amcElasticSearchSave = amcElasticSearchService.save(amcContent);
						// The reply counts as success only when suc is 1 and data, itself JSON
						// text, has code 200. {"suc":1,"data":"{\"code\":200}"} succeeds;
						// {"suc":0} or a null reply fails. Here data is cast to String, so a
						// nested-object data throws, and the catch below prints it.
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
						// The outcome is only printed. The method returns nothing either way and
						// the saved row stays.
						if(rCode!=200){
							System.out.println("新增资讯到elasticSearch，失败.");
						}else {
							System.out.println("新增资讯到elasticSearch，成功.");
						}
					}
				}
			}


		} catch (Exception e) {
			// Printed only. The exception does not reach the caller.
			e.printStackTrace();
		}
	};

	/**
	 * Same flow as addContent, but writes with contentDao.update. Title and keyword reach the
	 * document only through copyProperties. A type 7 row also re-indexes every classified item of
	 * the special it points to.
	 */
	@Override
	public void updateContent(Content content) {
		try {
			// Runs before indexing, so a DAO failure jumps to the catch block and no document is
			// written.
			contentDao.update(content);
			
			//修改资讯到elasticSearch
			if(null!=content){
				//是否启用elasticSearch功能
				String enableElasticSearch = systemConfigService.getConfig("enableElasticSearch");
				// Indexing is off unless the config is exactly "true", ignoring letter case.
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
						// Same isUsed rule as addContent: the channel's own flag, 1 for a missing
						// -2 or -3 channel, 0 for no channel id.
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
						// rCode reaches 200 only through the suc and data.code checks below.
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
									// String.valueOf turns any data value into text before
									// parsing, so data may be a string or a nested object here,
									// unlike the cast in addContent.
									if(null!=jsonObjData && null!=jsonObjData.get("code")){
										rCode = Integer.parseInt(jsonObjData.get("code").toString());
										
									}
								}
								
							}
						}
						//如果是专题或政情类型的稿件，发布，或取消发布需要更新该专题过政情下的稿件
						if(content.getContentType()==7){
							// For type 7 the row's contentId is a special id. Every
							// ContentClassifyContent found for that special is re-saved to the
							// index so its document follows the published state. This runs
							// whatever the outcome of the row's own save. A null contentType
							// throws on unboxing and lands in the catch.
							System.out.println("如果是专题或政情类型的稿件，发布，或取消发布需要更新该专题过政情下的稿件");
							// The special id is the only non-null argument. The three nulls leave
							// the other criteria of the lookup unset.
							List<ContentClassifyContent> contentClassifyContentList = contentClassifyContentService.selectContentClassifyContentLstByIdsAndPublishStatus(null, null, null, content.getContentId());
							System.out.println("专题或政情下的政情下的稿件同步es,size="+contentClassifyContentList.size());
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
	 * Fills the reporter station (自媒体记者站) fields of a search document from the material behind the
	 * row: ImageText for type 5, Atlas for 6, VideoMaterial for 9 and 11. The station id must be
	 * positive and the station must exist; otherwise the fields keep what copyProperties set.
	 * Every other type gets id -1 and an empty name. The switch unboxes contentType, so a null
	 * type throws.
	 */
	private AmcContent getAmcContent(Content content, AmcContent amcContent) {
		switch (content.getContentType()) {
		case 5: {
			ImageText imageText =imageTextDao.get(content.getContentId());
			// Station ids of 0 or below, or no id at all, mean the material has no reporter
			// station.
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
		// Types 9 and 11 both live in the VideoMaterial table, so they share one case.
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
			// -1 and "" mark documents whose type carries no reporter station.
			default:
				amcContent.setReporterFreId(-1);
				amcContent.setReporterFreName("");
				break;
			}
		return amcContent;
	}

	/**
	 * flag 1 writes only the database row, for sort changes. flag 2 writes only the search
	 * document and leaves the stored row as it is. Any other flag does nothing. Unlike
	 * updateContent(Content), flag 2 does not re-index a special's classified items.
	 */
	@Override
	public void updateContent(Content content, int flag) {
		try {
			//修改资讯排序
			if (flag == 1) {
				// The row is written without touching the index, so the document keeps its
				// previous fields.
				System.out.println("flag=1只更新排序");
				contentDao.update(content);
			}
			// A separate if rather than else-if, but flag cannot be both 1 and 2, so at most one
			// branch runs.
			if(flag==2){
				//是否启用elasticSearch功能
				String enableElasticSearch = systemConfigService.getConfig("enableElasticSearch");
				boolean enableElastic = false;
				if(null != enableElasticSearch){
					enableElastic = Boolean.parseBoolean(enableElasticSearch);
					if(enableElastic){
						AmcContent amcContent=new AmcContent();
						// Same document build as addContent, from the Content object passed in
						// rather than from a reloaded row.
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

	} /*专题接口*/
	
	/**
	 * Deletes one row by id, then its search document. The row is read first because the document
	 * key needs the channel id, which cannot be read after the delete. If no row has this id,
	 * getChannelId throws before anything is deleted, and the catch block prints it.
	 */
	@Override
	public void deleteContent(int id) {
		try{			
			Content content= contentDao.getContent(id);
			Integer channelId= content.getChannelId();
			contentDao.delete(id);
			
			// The delete has already happened; the document is removed only when indexing is
			// enabled.
			String enableElasticSearch= systemConfigService.getConfig("enableElasticSearch");
			boolean enableElastic= false;
			if( null!= enableElasticSearch ) {
				enableElastic= Boolean.parseBoolean(enableElasticSearch);
				if( enableElastic ) {
					Integer rCode= 0;
					// Key rebuilt as "c_<id>_<channelId>": row 12 in channel 7 gives "c_12_7",
					// matching the key the save paths wrote.
					String amcElasticSearchDel= amcElasticSearchService.delete("c_"+id+"_"+channelId);
					if( null!= amcElasticSearchDel) {
						JSONObject amcJsonObj= JSONObject.parseObject(amcElasticSearchDel);
						if( null!= amcJsonObj && null!= amcJsonObj.get("suc")) {
							Integer suc= Integer.parseInt(amcJsonObj.get("suc").toString());
							if( suc== 1 ) {
								JSONObject jsonObjData= JSONObject.parseObject(String.valueOf(amcJsonObj.get("data")));
								if( null!= jsonObjData && null!= jsonObjData.get("code")) {
									rCode= Integer.parseInt(jsonObjData.get("code").toString());
								}			
							}		
						}
					}
					// rCode is 200 only for a reply with suc 1 and data.code 200; the result is
					// printed, not returned.
					if( rCode!= 200 ) {
						System.out.println("在elasticSearch中删除，失败.");
					} else {
						System.out.println("在elasticSearch中删除，成功.");
					}	
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Deletes by entity and leaves the search document in place. deleteContent(int) and
	 * deleteByContentIdAndContentType also remove documents.
	 */
	@Override
	public void deteleContent(Content content) {
		try{
			contentDao.delete(content);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Returns null both when no row exists and when the DAO throws, so callers only ever test for
	 * null.
	 */
	@Override
	public Content findContentById(int id) {
       try{
			return contentDao.getContent(id);
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public Pagination listContent(String code, Integer channelid, String keywords, Integer searchTitle, Integer searchKeywords,
			Integer wapPublishStatus, Integer appPublishStatus, String startDate, String endDate, int pageNo, int pageSize, int sortType,
			int sortOrder, Integer contenttype) {
		return contentDao.listContent(code, channelid, keywords, searchTitle, searchKeywords, wapPublishStatus, appPublishStatus, startDate, endDate, pageNo, pageSize, sortType, sortOrder, contenttype);
	}

	@Override
	public Pagination listPublishContent(String code, Integer channelid,Integer contentType, Integer appPublished, Integer wapPublished,
			String keywords, Integer searchTitle, Integer searchKeywords, String startDate, String endDate,  int pageNo,   int pageSize,  int sortOrder) 
	{
		return contentDao.listPublishContent(code, channelid, contentType, appPublished, wapPublished, keywords, searchTitle, searchKeywords, startDate, endDate, pageNo, pageSize, sortOrder);
	}

	/**
	 * Returns null if the DAO throws, which callers cannot tell apart from an empty result.
	 */
	@Override
	public List<Content> listContentBySort(Integer channelid,Integer type) {
		try{
			return contentDao.listContentBySort(channelid,type);
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * Same null-on-exception rule as listContentBySort.
	 */
	@Override
	public Content findContentByMaxSort(String code,int sortType) {
		try{
			return contentDao.findContentByMaxSort(code,sortType);
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Removes every row that wraps one piece of material, their search documents, and members'
	 * collections of that material. Failures are printed, not thrown.
	 */
	@Override
	public void deleteByContentIdAndContentType(int contentId, int contentType) {
		try {
			//删除资讯表数据同步elasticSearch
            List<Content> delContentLst= contentDao.findContentByContentIdAndContentType(contentId, contentType);
            // The index removal runs before the row delete because deleteFromElastic looks the
            // rows up again to build their keys, and it would find none afterwards. Only the first
            // row is passed; deleteFromElastic fetches all rows with the same contentId and
            // contentType itself.
            if( delContentLst.size() > 0 ) {
            	deleteFromElastic(delContentLst.get(0));
            }
			contentDao.deleteByContentIdAndContentType(contentId,contentType);
			// fl is 1 for specials (type 7) and 0 for every other type. It is passed with the
			// material id to the collection delete.
			Integer fl=0;
			if(contentType==7){
				fl=1;
			}
			memberCollectService.deleteCollectsByContentId(contentId,fl);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null if the DAO throws.
	 */
	@Override
	public List<Content> listByMaterialidAndContenntType(int materialid, int contentType) {
		try {
			return contentDao.listByMaterialidAndContenntType(materialid, contentType);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Searches rows by word within a node code and, when a channel is given, within that channel
	 * and all its descendants. The hits are paged in memory and the word is recorded as a hot
	 * word. The DAO returns every hit as a [contentId, contentType] pair, and only the requested
	 * page is turned into Content rows.
	 */
	@Override
	public Pagination searchContent(String nodeCode,String word, Integer channelId,Integer pageNo, Integer pageSize) {
		List<Integer> channelIds=new ArrayList<Integer>();
		//如果频道id不为空 ，则查询该频道下的所有子频道id
	  if(channelId!=null){
		   // The channel itself comes first, then its descendants. With no channel the DAO
		   // receives an empty list.
		   channelIds.add(channelId);
		   getChannelIdsByParentId(channelId, channelIds);
	   }
		List<Object[]> list = contentDao.searchContent(nodeCode, word, channelIds);
		System.err.println("结果集合长度:"+list.size());
		// totalCount counts all hits, not just the page.
		int totalCount= list.size(); //查询结果总数量
		//分页
		 int start=pageSize*(pageNo-1)>list.size()?list.size():pageSize*(pageNo-1);
		 int end=pageSize*pageNo>list.size()?list.size():pageSize*pageNo;
		 List<Content> resultList=new ArrayList<Content>();
		if(list.size()>0){
		 List<Object[]>  pageList = list.subList(start, end);
	      for(Object[] c:pageList){
	    	  Object contentId = c[0];
	    	  Object contentType = c[1];
	    	  // Each pair is cast to Integer and resolved to one Content row with 1 as the third
	    	  // argument.
	    	  Content content=contentDao.getContentByContentIdAndContenntType((Integer)contentId,(Integer)contentType, 1);
	    	  resultList.add(content);
			 }
		}
		Pagination p=new Pagination(pageNo, pageSize, totalCount, resultList);
		//热词插入
		HotWords hotWords = hotWordsDao.getHotWords(word, nodeCode);
		// A new word starts at count 1 with status 1; a known word gets its count raised by one.
		// This runs on every call, so reading three pages of one search counts the word three
		// times.
		if (hotWords == null) {
			hotWords = new HotWords();
			hotWords.setContent(word);
			hotWords.setStatus(1);
			hotWords.setCreationTime(new Date());
			hotWords.setNodeCode(nodeCode);
			hotWords.setSeachCount(1);
			hotWordsDao.save(hotWords);
		} else {
			hotWords.setSeachCount(hotWords.getSeachCount()+1);
			hotWordsDao.update(hotWords);
		}
		return p;
	}
	
	/**
	 * Depth-first walk of the channel tree. Each child id is appended, then that child's own
	 * children, so for 1 with children 2 (which has child 4) and 3, a list seeded with 1 becomes
	 * [1, 2, 4, 3]. The caller's list is filled in place and nothing is returned.
	 */
	private void getChannelIdsByParentId(Integer parentId,List<Integer> channelIds){
		// Children are fetched with the fixed arguments 1, null and 1; the recursion ends at
		// channels that have no children.
		List<Channel> list = channelDao.listChannelByParentid(parentId, 1, null, 1);
		for(Channel channel : list){
			channelIds.add(channel.getId());
			getChannelIdsByParentId(channel.getId(), channelIds);
		}
	}

	/**
	 * Copies edited fields from a piece of material to the rows that wrap it (matched by
	 * originalId and contentType), then re-indexes one such row. The document takes title,
	 * subtitle, keyword and tags from the arguments rather than from the reloaded row. Exceptions
	 * are printed and swallowed.
	 */
	@Override
	public void updateSyncProperty(String title, String subtitle, String keyWord, String tags,
			int originalId, int contentType, String edit, String reporter, String author, String source) {
		try
		{
			// The database update runs first, whether or not indexing is enabled.
			contentDao.updateSyncProperty(title, subtitle, keyWord, tags, originalId, contentType, edit, reporter, author, source);
			
			String enableElasticSearch= systemConfigService.getConfig("enableElasticSearch");
			boolean enableElastic= false;
			if( null!= enableElasticSearch ) {
				enableElastic= Boolean.parseBoolean(enableElasticSearch);
				if( enableElastic ) {
					// Reloads a single row for the material. If the material sits in several
					// channels, only this one row's document is refreshed here.
					Content updateContent= contentDao.getContentByContentIdAndContenntType(originalId, contentType,null);
					if( null!= updateContent ) {
						AmcContent amcContent= new AmcContent();
						BeanUtils.copyProperties(updateContent,amcContent);
						
						// Same "c_<id>_<channel>" key as the other save paths.
						String fid= "c_"+amcContent.getId()+"_"+updateContent.getChannelId();
						amcContent.setFid(fid);
						
						amcContent.setFromFlag(0);
						
						amcContent.setSpecialAppPubStatus(-1);
						amcContent.setChannelArrayStr("");
						
						amcContent.setAppPublishedTime(updateContent.getAppPublishTime());
						amcContent.setCreatedTime(updateContent.getCreationTime());
						
						// The values from the arguments override whatever copyProperties copied
						// from the reloaded row.
						amcContent.setTitle( title );
						amcContent.setSubtitle( subtitle );
						amcContent.setKeyword( keyWord );
						amcContent.setTags( tags );
						Integer channelId= updateContent.getChannelId();
						// Same isUsed rule as addContent: the channel's flag, 1 for a missing -2
						// or -3 channel, 0 with no channel id.
						if( Assure.isNotNull(channelId)) {
							Channel channel= channelService.findChannelById(channelId);
							if( null!= channel ) {
								amcContent.setIsUsed(channel.getIsUsed());
							}else if( channelId== -2 || channelId== -3 ) {
								amcContent.setIsUsed(1);
							}
						}else {
							amcContent.setIsUsed(0);
						}
						amcContent= getAmcContent(updateContent,amcContent);
						
						Integer rCode= 0;
						String amcElasticSearchSave= amcElasticSearchService.save(amcContent);
						if( null!= amcElasticSearchSave) {
							JSONObject amcJsonObj= JSONObject.parseObject(amcElasticSearchSave);
							if( null!= amcJsonObj && null!= amcJsonObj.get("suc")) {
								Integer suc= Integer.parseInt(amcJsonObj.get("suc").toString());
								if( suc== 1 ) {
									JSONObject jsonObjData= JSONObject.parseObject(String.valueOf(amcJsonObj.get("data")));
									if( null!= jsonObjData && null!= jsonObjData.get("code")) {
										rCode= Integer.parseInt(jsonObjData.get("code").toString());
									}			
								}		
							}
						}
						if( rCode!= 200 ) {
							System.out.println("添加资讯到elasticSearch，失败.");
						} else {
							System.out.println("添加资讯到elasticSearch，成功.");
						}	
					} else {
						System.out.println("资讯管理中未引用该类型的稿件，不需要更新elasticSearch。");
					}					
				}
			}
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	@Override
	public List<Content> listByKeyWordAndContentType(String keyWord,Integer contentType ,Integer limit,Integer contentId,String code) {
		return contentDao.listByKeyWordAndContentType(keyWord, contentType, limit, contentId, code);
	}

	@Override
	public List<Content> listContentsByChannelId(List<Integer> channelIds, Integer pageNo,
			Integer pageSize, Integer publishFlag,String nodeCode, Integer recommendFlag, Integer sortFlag) {
		return contentDao.listContentsByChannelId(channelIds, pageNo, pageSize, publishFlag, nodeCode, recommendFlag, sortFlag);
	}

	@Override
	public Content getTopRollTypeSpecialContentByChannelId(Integer channelId, Integer pageNo, Integer pageSize,
			Integer publishFlag, String nodeCode, Integer recommendFlag, Integer sortFlag) {
		return contentDao.getTopRollTypeSpecialContentByChannelId(channelId, pageNo, pageSize, publishFlag, nodeCode, recommendFlag, sortFlag);
	}

	@Override
	public Integer totalContentsByChannelId(List<Integer> channelIds, Integer publishFlag, String nodeCode,
			Integer recommendFlag) {
		return contentDao.totalContentsByChannelId(channelIds, publishFlag, nodeCode, recommendFlag);
	}
	
	@Override
	public Integer totalContentsByChannelId2(List<Integer> channelIds, Integer publishFlag, String nodeCode,
			Integer recommendFlag, Integer contentType, String startDate, String endDate) {
		return contentDao.totalContentsByChannelId2(channelIds, publishFlag, nodeCode, recommendFlag, contentType, startDate, endDate);
	}

	@Override
	public Content findContentByChannelIdAndContentIdAndContentType(Integer channelId, Integer contentId,
			Integer contentType) {
		return contentDao.findContentByChannelIdAndContentIdAndContentType(channelId, contentId, contentType);
	}

	//定时发布任务
	@Override
	public void autoPublishContent() {
		// Scheduled publish. Rows whose app publish time has passed are fetched before the bulk
		// publish; fetching afterwards would return nothing to push or re-index. The same instant
		// is passed to both calls so they select the same rows.
		Date date = new Date();
		List<Content> list= contentDao.findUnPublishContentByPublishTime("app",date);
		// Marks the fetched rows as published on the app side in one DAO call; the in-memory list
		// keeps its old field values.
		contentDao.publishContentByPublishTime("app",date);
		
		// CMS pushes happen only when enabled_cms_sender is "true"; re-indexing below has its own
		// switch.
		String enableCmsWeb= systemConfigService.getConfig("enabled_cms_sender"); 
		boolean enableCms= false;
		if( null!= enableCmsWeb ) {
			enableCms= Boolean.parseBoolean(enableCmsWeb);
			if( enableCms ) {
				System.out.println("定时发布任务：有"+list.size()+"个需要定时发布的任务。");
				if( list.size()> 0 ) {
					Date nowDate= new Date();
					for( Content content:list ) {
						// Types 5, 6, 9, 11, 12 and 16 go to webCmsService as type "7" requests
						// carrying the row id, its channel id and name, and the content type.
						if ((content.getContentType() == 5) || (content.getContentType() == 6) || (content.getContentType() == 9) || (content.getContentType() == 11)|| (content.getContentType() == 12)
								|| (content.getContentType() == 16)) {
							System.out.println("【已启用】cms推送晨星日刊web站生成html静态化文件功能。发布状态为【已发布】，推送start。");
							CmsHtmlDto cmsHtmlDto= new CmsHtmlDto();
							if( null!= content ) {
								if( null!= content.getId())
									cmsHtmlDto.setcId( content.getId());
								Channel channel= channelService.findChannelById( content.getChannelId());
								if( null!= channel ) {
									cmsHtmlDto.setColumnId(channel.getId());
									cmsHtmlDto.setColumnName(channel.getName());
								}
								cmsHtmlDto.setContentType( content.getContentType() );
								System.out.println("CmsHtmlDto赋值type为[7] 普通稿件类型");
								cmsHtmlDto.setType("7");
								webCmsService.sendCmsHtmlMsgTotal(cmsHtmlDto);
								System.out.println("【已启用】cms推送晨星日刊web站生成html静态化文件功能。发布状态为【已发布】，推送end。");
							}								
						}else if (content.getContentType() == 7){
							// A type 7 row whose special has specialType 2 is queued as type "10"
							// with the special id. Every other type 7 row, including one whose
							// special is missing, is queued as type "2" with the row's channel.
							Special special = specialService.getById(content.getContentId());
							if (null != special && null != special.getSpecialType() && special.getSpecialType() == 2) {
								 CmsHtmlDto cmsHtmlDto=new CmsHtmlDto();
								 System.out.println("CmsHtmlDto赋值type为[10]  政情类型");
								 cmsHtmlDto.setType("10");
								 cmsHtmlDto.setcId(content.getId());
								 cmsHtmlDto.setTopicResourceId(content.getContentId());
								 addSpecialQueue.addQueue(cmsHtmlDto);
							 }else{									 
								 CmsHtmlDto cmsHtmlDto=new CmsHtmlDto();
								 System.out.println("CmsHtmlDto赋值type为[2]  专题类型");
								 cmsHtmlDto.setType("2");
								 cmsHtmlDto.setcId(content.getId());
								 cmsHtmlDto.setColumnId(content.getChannelId());
								 addSpecialQueue.addQueue(cmsHtmlDto);	
							 }
						}							
					}
				}
			}
		}
		
		// The in-memory rows still hold the status from before the bulk publish, so
		// appPublishStatus is set to 2 before each is re-indexed. Without this, the documents
		// would keep the unpublished status.
		String enableElasticSearch= systemConfigService.getConfig("enableElasticSearch");
		if( null!= enableElasticSearch ) {
			if( Boolean.parseBoolean(enableElasticSearch) && list.size()> 0 ) {
				for( Content ccontent: list ) {
					ccontent.setAppPublishStatus(2);
					saveOrUpdateToElastic( ccontent );				
				}	
			}			
		}

		// Wap publishing takes no time argument and runs last. Its rows are neither pushed to CMS
		// nor re-indexed here.
		contentDao.publishContentByPublishTime("wap");
	}

	@Override
	public List<Content> listContentOfDiscovery(String nodeCode, int publishType) {
		return contentDao.listContentOfDiscovery(nodeCode, publishType);
	}

	@Override
	public Pagination listContentsByPublishTime(Integer ChannelId, Integer publishFlag, Date publishTime, Integer pageNo,
			Integer pageSize) {
		return contentDao.listContentsByPublishTime(ChannelId, publishFlag, publishTime, pageNo, pageSize);
	}

	@Override
	public List<Content> listContentByTime(int categoryId) {
		return contentDao.listContentByTime(categoryId);
	}

	@Override
	public void updateContentSort(Integer contentId, Integer categoryId) {
		contentDao.updateContentSort(contentId, categoryId);
	}

	@Override
	public int moveDownSort(Integer sort, Integer originalSort, Integer channelId) {
		return contentDao.moveDownSort(sort, originalSort, channelId);
	}

	@Override
	public int moveUpSort(Integer sort, Integer originalSort, Integer channelId) {
		return contentDao.moveUpSort(sort, originalSort, channelId);
	}

	@Override
	public void moveOneUpSort(Integer originalSort, Integer channelId) {
		contentDao.moveOneUpSort(originalSort, channelId);
	}

	@Override
	public int countAllContent(Integer channelId) {
		return contentDao.countAllContent(channelId);
	}
	
	@Override
	public Pagination listContentBycondition(String code, List<Object> channelIdsList, String keywords,
			Integer searchTitle, Integer searchKeywords, Integer wapPublishStatus, Integer appPublishStatus, Integer pageNo,
			Integer pageSize,String quoteStartDate, String quoteEndDate,String contentTypes) {
		
		return contentDao.listContentBycondition(code, channelIdsList, keywords, searchTitle, searchKeywords, wapPublishStatus, appPublishStatus, pageNo, pageSize, quoteStartDate, quoteEndDate,contentTypes);
	}

	@Override
	public Content findByContentIdAndContentTypeAndPublish(Integer contentId, Integer contentType,
			Integer appPublishStatus) {
		return contentDao.findByContentIdAndContentTypeAndPublish(contentId, contentType, appPublishStatus);
	}

	@Override
	public List<Content> findContentByContentIdAndContentType(Integer contentId, Integer contentType) {
		return contentDao.findContentByContentIdAndContentType(contentId, contentType);
	}
	@Override
	public Integer totalCountByChannelId(Integer channelId, Integer appPublishFlag, Date startDate) {
		return contentDao.totalCountByChannelId(channelId, appPublishFlag, startDate);
	}
	

	@SuppressWarnings("unchecked")
	@Override
	public List<Content> findNewContentsByChannelIdAndDays(Integer channelId, Integer appPublishFlag, Date startDate) { 
		return contentDao.findNewContentsByChannelIdAndDays(channelId, appPublishFlag, startDate);
	}
	@Override
	public List<Content> findListContributionsByTime(Integer contentType, Integer appPublishStatus, String startTime, String endTime) {
		return contentDao.findListContributionsByTime(contentType, appPublishStatus, startTime, endTime);
	}

	@Override
	public List<Content> findListByStickStatus(Integer contentType, Integer appPublishStatus, Integer stickStatus) {
		return contentDao.findListByStickStatus(contentType, appPublishStatus, stickStatus);
	}

	/**
	 * Edits an activity's columnName list. Type 1 adds the channel and any other type removes it.
	 * A non-null target channel is then added, which together moves the activity. Each step is
	 * saved separately, so a move costs two updates.
	 */
	@SuppressWarnings("unchecked")
	private void updateActivity(Channel channel,Content content,Integer targetCategoryId,Integer type){
		Activity activity = activityService.findById(content.getContentId());	
		String columnName = activity.getColumnName();
		String names="";
		if(type==1){			
			names=addColumnName(columnName,channel.getId(),channel.getName());			
		}else{			
			names=delColumnName(columnName,channel.getId(),channel.getName());			
		}
		activity.setColumnName(names);
		activityService.update(activity);
		if(null!=targetCategoryId){
			Channel newChannel = channelService.findChannelById(targetCategoryId);
			 columnName = activity.getColumnName();
			 String newNames = addColumnName(columnName,newChannel.getId(),newChannel.getName());
			 activity.setColumnName(newNames);
			 activityService.update(activity);
		}
	}
	/**
	 * Same add, remove or move steps as updateActivity, applied to a draw raffle's columnName.
	 */
	private void updateDrawRaffle(Channel channel, Content content, Integer targetCategoryId, Integer type) {
		DrawRaffle drawRaffle = drawRaffleService.getById(content.getContentId());	
		String columnName = drawRaffle.getColumnName();
		String names="";
		if(type==1){			
			names=addColumnName(columnName,channel.getId(),channel.getName());			
		}else{			
			names=delColumnName(columnName,channel.getId(),channel.getName());			
		}
		drawRaffle.setColumnName(names);
		drawRaffleService.updateModel(drawRaffle);
		if(null!=targetCategoryId){
			Channel newChannel = channelService.findChannelById(targetCategoryId);
			 columnName = drawRaffle.getColumnName();
			 String newNames = addColumnName(columnName,newChannel.getId(),newChannel.getName());
			 drawRaffle.setColumnName(newNames);
			 drawRaffleService.updateModel(drawRaffle);
		}
	}
	/**
	 * Keeps a material's columnName list in step with the channels it is placed in. The list is a
	 * JSON array of {"id","name"} objects stored on the material. The material is picked by
	 * contentType 1 to 12, and types 9 and 11 both edit a VideoMaterial; other types are left
	 * alone. Example: list [{"id":"3","name":"A"}], type 2, channel 3, target 5 named B: the
	 * removal saves "[]", then the move saves [{"id":"5","name":"B"}].
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void setColumName(Channel channel, Content content,Integer targetCategoryId, Integer type) {
		if(content.getContentType()==1){//活动
			updateActivity(channel, content, targetCategoryId, type);
			
		}else if(content.getContentType()==2){//抽奖
			updateDrawRaffle(channel, content, targetCategoryId, type);
			
		}else if(content.getContentType()==3){//投票
			// The ballot is used as loaded, so the content row's contentId must name an existing
			// ballot.
			Ballot ballot = ballotService.findById(content.getContentId());
			
			String columnName = ballot.getColumnName();
			String names="";
			if(type==1){			//添加
				names=addColumnName(columnName,channel.getId(),channel.getName());			
			}else{
				names=delColumnName(columnName,channel.getId(),channel.getName());				
			}
			ballot.setColumnName(names);
			ballotService.updateBallot(ballot);
			
			//删除并转移
			if(null!=targetCategoryId){
				// The second step reads columnName back from the ballot, so the target is appended
				// to the list that already lacks the source channel.
				Channel newChannel = channelService.findChannelById(targetCategoryId);
				 columnName = ballot.getColumnName();
				 String newNames = addColumnName(columnName,newChannel.getId(),newChannel.getName());
				 ballot.setColumnName(newNames);
				 ballotService.updateBallot(ballot);
			}
		}else if(content.getContentType()==4){//直播间
			LiveRoom liveRoom = liveRoomService.findLiveRoom(content.getContentId());
			
			String columnName = liveRoom.getColumnName();
			String names="";
			if(type==1){			
				names=addColumnName(columnName,channel.getId(),channel.getName());				
			}else{
				names=delColumnName(columnName,channel.getId(),channel.getName());				
			}
			liveRoom.setColumnName(names);			
			liveRoomService.updateLiveRoom(liveRoom);
					
			//删除并转移
			if(null!=targetCategoryId){
				// Same remove-then-append order as the ballot case: the live room is saved once
				// without the old channel and again with the target added.
				Channel newChannel = channelService.findChannelById(targetCategoryId);
				 columnName = liveRoom.getColumnName();
				 String newNames = addColumnName(columnName,newChannel.getId(),newChannel.getName());
				 liveRoom.setColumnName(newNames);
				 liveRoomService.updateLiveRoom(liveRoom);
			}
			
		}else if(content.getContentType()==5){//图文
			ImageText imageText = imageTextService.findById(content.getContentId());	
			String columnName = imageText.getColumnName();
			String names="";
			if(type==1){				
				names=addColumnName(columnName,channel.getId(),channel.getName());			
			}else{
				names=delColumnName(columnName,channel.getId(),channel.getName());			
			}
			imageText.setColumnName(names);
			imageTextService.updateImageText(imageText);
			
			//删除并转移
			if(null!=targetCategoryId){
				// The image-text material gets the same two saves when it is moved.
				Channel newChannel = channelService.findChannelById(targetCategoryId);
				 columnName = imageText.getColumnName();
				 String newNames = addColumnName(columnName,newChannel.getId(),newChannel.getName());
				 imageText.setColumnName(newNames);
				 imageTextService.updateImageText(imageText);
			}
			
		}else if(content.getContentType()==6){//图集
			Atlas atlas = atlasService.getById(content.getContentId());
			String columnName = atlas.getColumnName();
			String names="";
			if(type==1){				
				names=addColumnName(columnName,channel.getId(),channel.getName());				
			}else{
				names=delColumnName(columnName,channel.getId(),channel.getName());				
			}
			atlas.setColumnName(names);
			
			atlasService.updateModel(atlas);
			
			//删除并转移
			if(null!=targetCategoryId){
				// The atlas's columnName goes through the same two-step move.
				Channel newChannel = channelService.findChannelById(targetCategoryId);
				 columnName = atlas.getColumnName();
				 String newNames = addColumnName(columnName,newChannel.getId(),newChannel.getName());
				 atlas.setColumnName(newNames);
				 atlasService.updateModel(atlas);
			}
			
		}else if(content.getContentType()==7){//专题
			Special special = specialService.getById(content.getContentId());
			String columnName = special.getColumnName();
			String names="";
			if(type==1){				
				names=addColumnName(columnName,channel.getId(),channel.getName());				
			}else{
				names=delColumnName(columnName,channel.getId(),channel.getName());				
			}
			special.setColumnName(names);
			specialService.updateModel(special);
			
			//删除并转移
			if(null!=targetCategoryId){
				// Specials keep their own columnName list, moved the same way.
				Channel newChannel = channelService.findChannelById(targetCategoryId);
				 columnName = special.getColumnName();
				 String newNames = addColumnName(columnName,newChannel.getId(),newChannel.getName());
				 special.setColumnName(newNames);
				 specialService.updateModel(special);
			}
			
		}else if(content.getContentType()==8){//广告
			PlaceholderAd placeholderAd = placeholderService.findPlaceholderAdByid(content.getContentId());	
			String columnName = placeholderAd.getColumnName();
			String names="";
			if(type==1){				
				names=addColumnName(columnName,channel.getId(),channel.getName());				
			}else{
				names=delColumnName(columnName,channel.getId(),channel.getName());				
			}
			placeholderAd.setColumnName(names);
			 placeholderService.updatePlaceholderAd(placeholderAd);
			
			 //删除并转移
				if(null!=targetCategoryId){
					// Placeholder ads follow the same move rule as the other types.
					Channel newChannel = channelService.findChannelById(targetCategoryId);
					 columnName = placeholderAd.getColumnName();
					 String newNames = addColumnName(columnName,newChannel.getId(),newChannel.getName());
					 placeholderAd.setColumnName(newNames);
					 placeholderService.updatePlaceholderAd(placeholderAd);
				}
			
			
		}else if(content.getContentType()==9){//专辑
			VideoMaterial videoMaterial = videoMaterialService.findById(content.getContentId());
			String columnName = videoMaterial.getColumnName();
			String names="";
			if(type==1){				
				names=addColumnName(columnName,channel.getId(),channel.getName());				
			}else{
				names=delColumnName(columnName,channel.getId(),channel.getName());				
			}
			videoMaterial.setColumnName(names);
			videoMaterialService.updateVideoMaterial(videoMaterial);
			
			//删除并转移
			if(null!=targetCategoryId){
				// Type 9 edits the VideoMaterial record; type 11 below edits the same table.
				Channel newChannel = channelService.findChannelById(targetCategoryId);
				 columnName = videoMaterial.getColumnName();
				 String newNames = addColumnName(columnName,newChannel.getId(),newChannel.getName());
				 videoMaterial.setColumnName(newNames);
				 videoMaterialService.updateVideoMaterial(videoMaterial);
			}
			
		}else if(content.getContentType()==10){//问卷
			Questionnaire questionnaire = questionnaireService.findQuestionnaireById(content.getContentId());
			String columnName = questionnaire.getColumnName();
			String names="";
			if(type==1){				
				names=addColumnName(columnName,channel.getId(),channel.getName());				
			}else{
				names=delColumnName(columnName,channel.getId(),channel.getName());				
			}
			questionnaire.setColumnName(names);
			questionnaireService.updateQuestionnaire(questionnaire);
			
			//删除并转移
			if(null!=targetCategoryId){
				// Questionnaires are moved with the same two saves.
				Channel newChannel = channelService.findChannelById(targetCategoryId);
				 columnName = questionnaire.getColumnName();
				 String newNames = addColumnName(columnName,newChannel.getId(),newChannel.getName());
				 questionnaire.setColumnName(newNames);
				 questionnaireService.updateQuestionnaire(questionnaire);
			}
			
		}else if(content.getContentType()==11){//直播视频
			VideoMaterial videoMaterial = videoMaterialService.findById(content.getContentId());
			String columnName = videoMaterial.getColumnName();
			String names="";
			if(type==1){				
				names=addColumnName(columnName,channel.getId(),channel.getName());				
			}else{
				names=delColumnName(columnName,channel.getId(),channel.getName());				
			}
			videoMaterial.setColumnName(names);
			videoMaterialService.updateVideoMaterial(videoMaterial);
			
			//删除并转移
			if(null!=targetCategoryId){
				// Type 11 uses the same VideoMaterial lookup and update as type 9.
				Channel newChannel = channelService.findChannelById(targetCategoryId);
				 columnName = videoMaterial.getColumnName();
				 String newNames = addColumnName(columnName,newChannel.getId(),newChannel.getName());
				 videoMaterial.setColumnName(newNames);
				 videoMaterialService.updateVideoMaterial(videoMaterial);
			}
			
		}else if(content.getContentType()==12){//外链
			OuterLink outerLink = outerLinkService.findById(content.getContentId());
			String columnName = outerLink.getColumnName();
			String names="";
			if(type==1){				
				names=addColumnName(columnName,channel.getId(),channel.getName());			
			}else{
				names=delColumnName(columnName,channel.getId(),channel.getName());			
			}
			outerLink.setColumnName(names);
			outerLinkService.updateOuterLink(outerLink);
			
			//删除并转移
			if(null!=targetCategoryId){
				// Outer links are the last handled type; any contentType above 12 changes nothing.
				Channel newChannel = channelService.findChannelById(targetCategoryId);
				 columnName = outerLink.getColumnName();
				 String newNames = addColumnName(columnName,newChannel.getId(),newChannel.getName());
				 outerLink.setColumnName(newNames);
				 outerLinkService.updateOuterLink(outerLink);
			}
			
		}
		
	}

	/**
	 * Appends {"id":"<id>","name":"<name>"} to the JSON array in columnName and returns the new
	 * text; ids are written as strings. A null list or "[]" yields a one-element array. Duplicates
	 * are not checked: adding channel 3 twice gives two entries for 3.
	 */
	private String addColumnName(String columnName,Integer id,String channelName){
		String names="";

		// Only the exact text "[]" is treated as empty here; any other text must parse as a JSON
		// array.
		if(null!=columnName&&!(columnName.equals("[]"))){
			JSONArray fromObject = JSONArray.parseArray(columnName);
			String string = "{\"id\":\""+id+"\",\"name\":\""+channelName+"\"}";
			fromObject.add(JSONObject.parseObject(string));
			names=fromObject.toString();			
		}else{
			names="[{\"id\":\""+id+"\",\"name\":\""+channelName+"\"}]";			
		}
		
		return names;

	}

	/**
	 * Removes every entry whose id equals the given id and returns the rest as JSON. A null list
	 * or "[]" gives "[]". getInteger reads the string ids written by addColumnName as numbers, so
	 * "3" matches 3. channelName plays no part in matching. Example:
	 * [{"id":"3"},{"id":"5"},{"id":"3"}] with id 3 leaves [{"id":"5"}].
	 */
	private String delColumnName(String columnName,Integer id,String channelName){
		String names="";
		if(null!=columnName&&!(columnName.equals("[]"))){
			JSONArray fromObject = JSONArray.parseArray(columnName);
			// Matches are gathered first and removed after the loop, so the list is never changed
			// while it is being indexed.
			JSONArray delArray=new JSONArray();		
			for (int i = 0; i < fromObject.size(); i++) {
				JSONObject jsonObject = fromObject.getJSONObject(i);
				int channelId = (int) jsonObject.getInteger("id");

				// An int compared with the Integer parameter unboxes it, so this is a value
				// comparison, not a reference check.
				if(channelId == id){
					delArray.add(jsonObject);
				}
			}
			fromObject.removeAll(delArray);
			names=fromObject.toString();			
		}else{
			names="[]";
		}

		return names;

	}

	
	

	/**
	 * Looks a row up by its infoid property through the DAO's single-result property finder.
	 */
	@Override
	public Content findByInfoid(Long infoid) {
		
		return contentDao.findUniqueByProperty("infoid", infoid);
	}
	/**
	 * Builds and saves a row for imported material, with app publish type 1 and wap left
	 * unpublished. The row is published at once only when publishStatus is 1. After a successful
	 * save, the row's sort weight is recalculated for its channel. The returned row is the same
	 * object that was saved.
	 */
	@Override
	public Content autoAddContent(String code, Integer categoryId, Integer publishStatus, Integer contentId, Integer contentType,
			String KeyWord, String subtitle, String tags, String title,String edit,String reporter, String author, String source) {		
		Content content = new Content();
		// Comments are allowed and need manual review by default.
		content.setAllowComment(true); //是否允许回帖
		content.setChannelId(categoryId);//栏目ID
		content.setCode(code);//新媒体编号
		content.setContentId(contentId);//内容ID
		content.setContentType(contentType);//内容类型
		content.setCreationTime(new Date());
		content.setManualCheckComment(true);//回帖是人工审核还是自动通过
		content.setModificationTime(new Date());
		content.setWapPublishStatus(0);//默认不上
		content.setWapPublishType(1);
		// publishStatus 1 maps to app status 2 with publish time now. Null or any other value maps
		// to status 0 with no publish time.
		if(publishStatus!=null&&publishStatus==1) {  //页面是否选择上架
			content.setAppPublishType(1); //资讯应用发布类型(导入)
			content.setAppPublishStatus(2);
			content.setAppPublishTime(new Date());
		}else {
			content.setAppPublishType(1); //资讯应用发布类型(导入)
			content.setAppPublishStatus(0);
		}
		// New rows start at sort order 1, not recommended and not stuck, with no recommend or
		// stick sort position.
		content.setSortOrder(1);
		content.setRecommendStatus(0);
		content.setRecommendSort(null);
		content.setStickStatus(0);
		content.setStickSort(null);
		
		content.setKeyWord(KeyWord);
		content.setSubtitle(subtitle);
		content.setTags(tags);
		content.setTitle(title);
		content.setEdit(edit);
		content.setReporter(reporter);
		content.setAuthor(author);
		content.setSource(source);
		// addContent also indexes the row when enabled. It swallows failures, so the id check
		// below is the only sign of whether the insert happened.
		addContent(content);
		System.out.println(">>>>>>>>>>>>>>>>>>>>"+content.getId());
		// The sort weight is updated only for a saved row with a non-zero id; otherwise the row is
		// returned as built.
		if(content.getId()==null||content.getId()==0) {//判断是否插入
		}else {
			updateContentSort(content.getId(), categoryId);//更新权重值
		}
		return content;
	}
	@Override
	public List<Content> getGlobalRecommendation(Integer contentType,
			String keywords, List<Integer> channelIds, Integer pageNo,
			Integer pageSize, Integer publishFlag, String nodeCode,
			Integer recommendFlag, Integer sortFlag) {
		// Pass-through; the arguments keep the DAO's order.
		List<Content> list=contentDao.getGlobalRecommendation(contentType, keywords, channelIds, pageNo, pageSize, publishFlag,
				nodeCode, recommendFlag, sortFlag);
		return list;
	}
	@Override
	public List<Content> getGlobalRecommendationInit(String beginDate,
			Integer contentType, String keywords, List<Integer> channelIds,
			Integer pageNo, Integer pageSize, Integer publishFlag,
			String nodeCode, Integer recommendFlag, Integer sortFlag) {
		List<Content> list = contentDao.getGlobalRecommendationInit(beginDate, contentType, keywords, channelIds, pageNo, pageSize,
				publishFlag, nodeCode, recommendFlag, sortFlag);
		return list;
	}

	
	
	/**
	 * Sends a JPush notification about one row to everyone subscribed to its channel, using
	 * aliases in batches of up to 1000. Returns JSON text: suc 0 with a message when nobody
	 * subscribes. Otherwise suc follows the batches: a rejected reply stops the loop with 0; an
	 * exception marks 0 but later batches still run, and a later accepted batch sets it back to 1.
	 */
	@SuppressWarnings({ "null", "deprecation" })
	@Override
	public String pushLocalChannelContentBydeviceIds(Content content,String tit,String subTitle,String key,String secret){

		JSONObject jObject=new JSONObject();		
		// A missing channel leaves channelName empty, and subscriptions are then looked up by the
		// empty name.
		Channel channel = channelService.findChannelById(content.getChannelId());
		Set<String> deviceIds = new HashSet<String>();
		String channelName = "";
		if(channel!=null)channelName = channel.getName();
		
		// Subscriptions are matched by channel name, not channel id.
		List<MemberSubscribe> list = memberSubscribeService.findListMemberSubscribeByChannel(channelName);

		if(list==null||list.size()==0){
			jObject.put("suc", 0);
			jObject.put("message", "此栏目没有用户订阅！");	
			return jObject.toString();
		}
		// Each subscription contributes its memberId as the alias when it has one, else its
		// deviceId. The set drops duplicates, so a member subscribed twice receives one push.
		for(MemberSubscribe mems:list){
			if(mems.getMemberId()!=null&&!mems.getMemberId().equals("")){
				deviceIds.add(mems.getMemberId());
				System.out.println("**************"+mems.getMemberId());
			}else{
				deviceIds.add(mems.getDeviceId());
				System.out.println("**************"+mems.getDeviceId());
			}
		}
		
		// Push extras: id is the material id and contentId the row id, both as text, plus the
		// content type.
		String contentId = content.getId()+"";		
		String id = content.getContentId()+"";
	
		String contentType = content.getContentType()+"";
		
		// specialType is "0" for non-specials. For specials it is the special's type, or "1" when
		// the special is missing or has no type.
		String specialType="0";
		if(content.getContentType()==7){
			Special special = specialService.getById(content.getContentId());
			if(special!=null&&special.getSpecialType()!=null){
				specialType = special.getSpecialType()+"";
			}else{
				specialType = "1";
			}
			
		}

		Map<String, String> params = new HashMap<String,String>();
		params.put("id", id);
		params.put("contentId", contentId);
		params.put("contentType", contentType);
		params.put("specialType", specialType);
		// selfMediaType is always "0" for pushes sent from here.
		params.put("selfMediaType","0");
		PushResult result =null;
		// JPushClient takes the master secret first and the app key second, so secret and key go
		// in that order.
		JPushClient jpushClient = new JPushClient(secret, key, null, ClientConfig.getInstance());
		// 按每批1000个别名分批推送
		int a=(deviceIds).size()/1000;
		// Batch count: 2500 aliases gives 2500/1000 = 2, and 2000 < 2500 adds one, so 3 batches of
		// 1000, 1000 and 500. 1000 aliases gives exactly 1. 400 gives 0, then 1 because the size
		// is under 1000.
		if(a*1000<(deviceIds).size()||(deviceIds).size()<1000){
			a++;
		}
		// The set is copied to a list so it can be sliced. Slice i covers indexes i*1000 up to the
		// smaller of (i+1)*1000 and the size.
		List<String> deviceIdList = new ArrayList<String>(deviceIds);
		Boolean boo=true;
		for(int i=0;i<a;i++){

			Set<String> alias =new HashSet<String>();
			for(String str:deviceIdList.subList(i*1000, Math.min((i+1)*1000, deviceIdList.size()))){
				alias.add(str);
			}
			// Every batch carries the same title, subtitle and extras; only the alias set changes.
			PushPayload payload = ContentPushUtil.buildPushObject_all_tagAnd_alertWithExtrasAndMessage(tit,subTitle,params,alias);
			try {		
				result = jpushClient.sendPush(payload);
				System.out.println(result.toString());
				// The PushResult text is parsed as JSON. An "error" key or a statusCode other than
				// "0" counts as a rejection and stops the remaining batches.
				JSONObject json= JSONObject.parseObject(result.toString());

				if(json.containsKey("error")){
					boo= false;						  
					break;
				}
				String code = json.getString("statusCode");

				if(!code.equals("0")){
					boo= false;						  
					break;
				}else{
					boo=true;
				}

				} catch (APIConnectionException e) {
				// Connection and request exceptions mark failure but do not stop the loop.
				boo=false;
				e.printStackTrace();
			} catch (APIRequestException e) {
				boo=false;			
				e.printStackTrace();
			}
			
		}
				
		// suc 1 carries the message 推送成功; suc 0 after a failed batch carries an empty message.
		if(boo){
			jObject.put("suc", 1);
			jObject.put("message", "推送成功！");
		}else{
			jObject.put("suc", 0);
			jObject.put("message", "");
		}

		
			return  jObject.toString();
	}



	@Override
	public Integer totalGlobalRecommendation(Integer contentType, String keywords, List<Integer> channelIds, Integer publishFlag, String nodeCode, Integer recommendFlag) {
		return contentDao.totalGlobalRecommendation(contentType,keywords,channelIds,publishFlag,nodeCode,recommendFlag);
		
	}


	@Override
	public Integer totalGlobalRecommendationInit(String beginDate, Integer contentType, String keywords, List<Integer> channelIds, Integer publishFlag, String nodeCode, Integer recommendFlag) {

		return contentDao.totalGlobalRecommendationInit( beginDate,  contentType,  keywords,  channelIds,  publishFlag,  nodeCode,  recommendFlag);
	}

	@Override
	public Pagination recommendList(String code,
									Integer channelid,
									String keywords,
									Integer searchTitle,
									Integer searchKeywords,
									Integer wapPublishStatus,
									Integer appPublishStatus,
									String startDate,
									String endDate,
									int pageNo, int pageSize,
									int sortType,
									int sortOrder, Integer contenttype) {
		return contentDao.recommendList(code,channelid, keywords, searchTitle,searchKeywords,wapPublishStatus,appPublishStatus,startDate,endDate, pageNo,pageSize,sortType,sortOrder,contenttype);
	}

	/**
	 * Builds the admin or list JSON for one row: common row fields, push status, the type-specific
	 * fields from getContentJOSN, then hits from the Mongo play-count service. styleType comes
	 * from the row or, when the row has none, from the type: 5 and 12 give 2, 6 gives 4, 7 gives 3
	 * and every other type 0.
	 */
	@Override
	public JSONObject getContentJSON(Content content, Member member, Channel channel) {
		JSONObject contentJSON = new JSONObject();
		Integer styleType = 0;
		if(content.getStyleType() == null) {
			if(content.getContentType()==5) {
				styleType = 2;
			}else if(content.getContentType()==6) {
				styleType = 4;
			}else if(content.getContentType()==7) {
				styleType = 3;
			}else if(content.getContentType()==12){
				styleType = 2;
			}
		}else {
			styleType = content.getStyleType();
		}
		contentJSON.put("id", content.getId());
		contentJSON.put("contentId", content.getContentId());
		contentJSON.put("channelId", content.getChannelId());
		contentJSON.put("recommended", content.getRecommendStatus());
		contentJSON.put("sticky", content.getStickStatus());
		contentJSON.put("title", content.getTitle());
		
		contentJSON.put("contentType", content.getContentType());
		contentJSON.put("wapPublishStatus", content.getWapPublishStatus());
		contentJSON.put("appPublishStatus", content.getAppPublishStatus());
		// originalId repeats the material id for clients that read it under that name.
		contentJSON.put("originalId", content.getContentId());
		contentJSON.put("styleType",styleType);
		contentJSON.put("isStudy",content.getIsStudy()==null?0:content.getIsStudy());
		contentJSON.put("contentTag",content.getContentTag()!=null?content.getContentTag():0);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// creationTime is formatted without a null check, so a row without a creation time throws
		// here.
		contentJSON.put("createdTime", sdf.format(content.getCreationTime()));		
		contentJSON.put("modifiedTime",
				content.getModificationTime() != null ? sdf.format(content.getModificationTime()) : "");
		contentJSON.put("appPublishedTime",
				content.getAppPublishTime() != null ? sdf.format(content.getAppPublishTime()) : "");
		contentJSON.put("wapPublishedTime",
				content.getWapPublishTime() != null ? sdf.format(content.getWapPublishTime()) : "");
		contentJSON.put("sortField", content.getSortOrder());
		contentJSON.put("cmsPushStatus",content.getCmsPushStatus()==null?0:content.getCmsPushStatus());
		// Push fields default to empty time, empty pusher and status -1 when the row has no push
		// record. A push record found with a missing member still fills time and status.
		PushContent pushContent=pushContentService.findPushContentByContentId(content.getId());
		Member pushMember = new Member();
		String nickName="";
		String contentPushTime="";
		Integer contentPushStatus=-1;
		if(null!=pushContent) {
			pushMember=memberService.findById(pushContent.getNodeUserid());
			if(null!=pushMember) {
				nickName=pushMember.getNickName();
			}
			contentPushTime=sdf.format(pushContent.getContentPushTime());
			contentPushStatus=pushContent.getContentPushStatus();
		}
		contentJSON.put("contentPushTime",contentPushTime);
		contentJSON.put("pushMember",nickName);
		contentJSON.put("contentPushStatus", contentPushStatus);

		SimpleDateFormat sdff = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdfff = new SimpleDateFormat("HH:mm:ss");
		String shareUrl = "";
		// The member's share URL is used when set; when Assure.isNull holds for it, the SHARE_URL
		// config is used instead.
		if (member != null) {
			shareUrl = member.getShareURL();
		}
		if (Assure.isNull(shareUrl)) {
			shareUrl = systemConfigService.getConfig("SHARE_URL");
		}
		// Adds the type-specific fields, including thumbnails picked by styleType.
		contentJSON = getContentJOSN(contentJSON, content, shareUrl,styleType,channel);
		// hits comes from the Mongo statistics keyed by node code, type and material id, not from
		// the material's own playCount.
		Integer playCount = statisticsPlayCountForMongoDBService.getPlayCount(content.getCode(), content.getContentType(),
				content.getContentId());

		contentJSON.put("hits", playCount);

		return contentJSON;

	}
	/**
	 * Same output as getContentJSON, except that hits is fixed at 0 and a reporterFreName field is
	 * added. No play-count query runs per row, which is why buildContentJsonList uses this form
	 * for every row of a page.
	 */
	@Override
	public JSONObject getContentJSON2(Content content, Member member,Channel channel) {
		JSONObject contentJSON = new JSONObject();
		Integer styleType = 0;
		if(content.getStyleType() == null) {
			if(content.getContentType()==5) {
				styleType = 2;
			}else if(content.getContentType()==6) {
				styleType = 4;
			}else if(content.getContentType()==7) {
				styleType = 3;
			}else if(content.getContentType()==12){
				styleType = 2;
			}
		}else {
			styleType = content.getStyleType();
		}
		contentJSON.put("id", content.getId());
		contentJSON.put("contentId", content.getContentId());
		contentJSON.put("channelId", content.getChannelId());
		contentJSON.put("recommended", content.getRecommendStatus());
		contentJSON.put("sticky", content.getStickStatus());
		contentJSON.put("title", content.getTitle());
		
		contentJSON.put("contentType", content.getContentType());
		contentJSON.put("wapPublishStatus", content.getWapPublishStatus());
		contentJSON.put("appPublishStatus", content.getAppPublishStatus());
		contentJSON.put("originalId", content.getContentId());
		contentJSON.put("styleType",styleType);
		contentJSON.put("isStudy",content.getIsStudy()==null?0:content.getIsStudy());
		contentJSON.put("contentTag",content.getContentTag()!=null?content.getContentTag():0);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		contentJSON.put("createdTime", sdf.format(content.getCreationTime()));		
		contentJSON.put("modifiedTime",
				content.getModificationTime() != null ? sdf.format(content.getModificationTime()) : "");
		contentJSON.put("appPublishedTime",
				content.getAppPublishTime() != null ? sdf.format(content.getAppPublishTime()) : "");
		contentJSON.put("wapPublishedTime",
				content.getWapPublishTime() != null ? sdf.format(content.getWapPublishTime()) : "");
		contentJSON.put("sortField", content.getSortOrder());
		contentJSON.put("cmsPushStatus",content.getCmsPushStatus()==null?0:content.getCmsPushStatus());
		PushContent pushContent=pushContentService.findPushContentByContentId(content.getId());
		Member pushMember = new Member();
		String nickName="";
		String contentPushTime="";
		Integer contentPushStatus=-1;
		if(null!=pushContent) {
			pushMember=memberService.findById(pushContent.getNodeUserid());
			if(null!=pushMember) {
				nickName=pushMember.getNickName();
			}
			contentPushTime=sdf.format(pushContent.getContentPushTime());
			contentPushStatus=pushContent.getContentPushStatus();
		}
		contentJSON.put("contentPushTime",contentPushTime);
		contentJSON.put("pushMember",nickName);
		contentJSON.put("contentPushStatus", contentPushStatus);

		SimpleDateFormat sdff = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdfff = new SimpleDateFormat("HH:mm:ss");
		String shareUrl = "";
		if (member != null) {
			shareUrl = member.getShareURL();
		}
		if (Assure.isNull(shareUrl)) {
			shareUrl = systemConfigService.getConfig("SHARE_URL");
		}
		Integer reporterFreId=0;
		contentJSON = getContentJOSN(contentJSON, content, shareUrl,styleType,channel);
		
		contentJSON.put("hits",0);
		String reporterFreName="";
		if(null!=reporterFreId&&reporterFreId>0) {
			//记者线索
			SelfMediaFreChannel reportorFreChannel=selfMediaFreChannelService.findSelfMediaFreChannelById(reporterFreId);
			if(reportorFreChannel!=null){
				reporterFreName=reportorFreChannel.getName();
			}
		}
		contentJSON.put("reporterFreName", reporterFreName);

		return contentJSON;

	}

	/**
	 * Pages rows with listContent and wraps each one in getContentJSON2. An empty page gives suc
	 * 0, total 0 and the string "[]" as list, not an array. Otherwise the result has suc 1, total
	 * from the pagination and list as a JSON array.
	 */
	@Override
	public JSONObject buildContentJsonList(String code, Integer categoryId, String keywords, Integer searchTitle,
			Integer searchKeywords, Integer wapPublishStatus, Integer appPublishStatus, String startDate, String endDate,
			Integer currentPage, Integer pageSize, Integer sortType, Integer sortOrder, Integer contentType,
			Member vipEnterpriseMember) {
		JSONObject result = new JSONObject();
		// 数据加载
		Pagination p = listContent(code, categoryId, keywords, searchTitle, searchKeywords, wapPublishStatus,
				appPublishStatus, startDate, endDate, currentPage, pageSize, sortType, sortOrder, contentType);
		// The pagination's list is cast unchecked to List<Content>.
		List<Content> list = (List<Content>) p.getList();
		if (list.size() == 0) {
			result.put("suc", 0);
			result.put("message", "没有数据");
			result.put("total", 0);
			result.put("list", "[]");
			return result;
		} else {
			result.put("suc", 1);
			result.put("message", "");
			result.put("total", p.getTotalCount());
			// Fetched once for the whole page. It may be null, which only affects the buttonCode
			// of specials.
			Channel channel=channelService.findChannelById(categoryId);


			JSONArray listJSON = new JSONArray();
			for (Content content : list) {
				// Rows whose JSON comes back null are left out, so list can be shorter than the
				// page.
				JSONObject contentJSON = getContentJSON2(content, vipEnterpriseMember,channel);
				if (contentJSON != null) {
					listJSON.add(contentJSON);
				}
			}
			result.put("list", listJSON);
		}
		return result;
	}

	/**
	 * Returns "" when the picture record is missing; otherwise the URL built from the whole
	 * Picture.
	 */
	private String getPicUrl(Integer picId) {
		String picUrl = "";
		Picture picture = pictureService.getById(picId);
		if (picture != null) {
			picUrl = pictureService.getPicUrlByPicture(picture);
		}
		return picUrl;
	}

	// pics is a comma-separated list of picture ids
	private JSONArray getPicArray(String pics) {
		// Each piece passing Assure.isNotNull is parsed with Integer.valueOf, so a non-numeric
		// piece throws NumberFormatException. "3,8" yields the URLs of pictures 3 and 8, in that
		// order.
		JSONArray array = new JSONArray();
		String[] pictureIdArr = pics.split(",");
		for (String pictureId : pictureIdArr) {
			if (Assure.isNotNull(pictureId)) {
				String picUrl = pictureService.getPicUrlById(Integer.valueOf(pictureId));
				array.add(picUrl);
			}
		}
		return array;
	}

	/**
	 * Recommendation feed limited to rows from beginDate on, wrapped by CORSUtil.getResult with
	 * the callback. Without a column, keywords are required. A special column (channel contentType
	 * 15) lists type 7 rows as special cards with style 4, using getGlobalRecommendation, so
	 * beginDate does not apply there. No column, or a column with contentType 0, lists ordinary
	 * rows with style 1, plus a focus list on page 0. Any other column type is refused, and any
	 * exception gives suc 0.
	 */
	@Override
	public String getGlobalRecommendationsInit(String beginDate, Integer contentType, String keywords, Integer column,
			Integer pageNo, Integer pageSize, Integer focusNum, String callback) {
		try {
			Channel channel = null;
			// A column alone is enough. Without a column, a keyword search is the only accepted
			// request.
			if (column == null) {
				if (Assure.isNull(keywords)) {
					return CORSUtil.getResult(0, "参数错误", null, callback);
				}
			}else {
				channel = channelService.findChannelById(column);
			}
			// The enterprise member for the fixed code supplies the share URL, with the SHARE_URL
			// config as fallback. A missing member throws, and the catch returns the load-failure
			// message.
			Member enterpriseUser = memberService.findByCode(this.code);
			String shareURL = enterpriseUser.getShareURL();
			if (Assure.isNull(shareURL)) {
				shareURL = systemConfigService.getConfig("SHARE_URL");
			}
			List<Integer> channelIds = new ArrayList<>();
			if (column != null) {
				channelIds.add(column);
			}
			JSONObject result = new JSONObject();
			// A column id that matches no channel leaves channel null and takes the ordinary
			// branch, still filtered by that column id.
			if (channel != null && channel.getContentType() != 0) {
				// 判断是否是专题
				if (channel != null && channel.getContentType() == 15) {
					// Arguments after paging: publishFlag 1, the fixed code, recommendFlag null
					// and sortFlag 3. The total below uses the same filters.
					List<Content> contents = getGlobalRecommendation(contentType, keywords, channelIds, pageNo, pageSize,
							1, this.code, null, 3);
					JSONArray contentsJson = new JSONArray();
					for (Content content : contents) {
						// Non-special rows are skipped, so count (the size of contents) can exceed
						// the number of cards in contentList.
						if (content.getContentType() == 7) {
							Special special = specialService.getById(content.getContentId());
							if (special != null) {
								JSONObject specialContentJson = new JSONObject();
								// Special cards report contentType 11, with id as the special id
								// and contentId as the row id.
								specialContentJson.put("contentType", 11);
								specialContentJson.put("id", content.getContentId());
								specialContentJson.put("contentId", content.getId());
								specialContentJson.put("title", special.getSpecialTitle());
								specialContentJson.put("imageTextPictureList", "[]");
								specialContentJson.put("imgUrl", pictureService.getPicUrlById(special.getSmallResouceId()));
								specialContentJson.put("publishTime",
										DateUtil.getListPublishTime(content.getAppPublishTime()));
								specialContentJson.put("playCount", special.getPlayCount());
								specialContentJson.put("topCount", special.getTopCount());
								specialContentJson.put("appPublishTime",
										DateUtil.dateToStr(content.getAppPublishTime(), "yyyy-MM-dd HH:mm:ss"));
								// The share link always ends with cId=0.
								specialContentJson.put("shareUlr",
										shareURL + "?contentType=" + content.getContentType() + "&contentId="
												+ content.getId() + "&cId=0");
								Integer commentCount = commentService.countByContentIdAndContentType(content.getContentId(), 9);
								specialContentJson.put("commentCount",commentCount);
								specialContentJson.put("introduction",special.getIntroduction());
								contentsJson.add(specialContentJson);
							}
						}
					}
					result.put("contentList", contentsJson);
					result.put("count", contents.size());
					result.put("style", 4);
					Integer total = totalGlobalRecommendation(contentType, keywords, channelIds, 1, this.code, null);
					result.put("total", total);
					// Only the special-column response carries channelPicUrl.
					result.put("channelPicUrl",pictureService.getPicUrlById(channel.getImageResourceId()));

				} else {
					return CORSUtil.getResult(0, "栏目类型错误", null, callback);
				}
			} else {
				// The focus list is built only for page 0: focusNum rows with recommendFlag 1. The
				// main list below uses recommendFlag 0 with the caller's paging.
				if(pageNo==0) {
					List<Content> recommendContents = getGlobalRecommendationInit(beginDate, contentType, keywords, channelIds, 0, focusNum,
							1, this.code, 1, 3);
					JSONArray recommentsJson = new JSONArray();
					for (Content recommentContent : recommendContents) {
						JSONObject recommentJson = new JSONObject();
						recommentJson.put("contentType", recommentContent.getContentType());
						recommentJson.put("id",recommentContent.getContentId());
						recommentJson.put("contentId", recommentContent.getId());
						recommentJson.put("title", recommentContent.getTitle());
						recommentJson.put("subtitle", recommentContent.getSubtitle());
						recommentJson.put("creationTime", cn.hutool.core.date.DateUtil.format(recommentContent.getCreationTime(), "yyyy-MM-dd"));
						// Flag 0 asks for the large focus or big picture of the material.
						String imgUrl = getImgUrlByContentId(recommentContent.getContentId(), recommentContent.getContentType(), 0);
						recommentJson.put("imgUrl", imgUrl);
						if(recommentContent.getContentType()==7) {
							Special special = specialService.getById(recommentContent.getContentId());
							recommentJson.put("specialType", special!=null&&special.getSpecialType()!=null?special.getSpecialType():1);
						}
						recommentsJson.add(recommentJson);
					}
					result.put("focusList", recommentsJson);
				}
				List<Content> contents = getGlobalRecommendationInit(beginDate, contentType, keywords, channelIds, pageNo, pageSize,
						1, this.code, 0, 3);
				JSONArray contentsJson = new JSONArray();

				for (Content content : contents) {
					// getContentJsonByContent returns null only for report material that no longer
					// exists; such rows are left out.
					JSONObject contentJson = getContentJsonByContent(content, shareURL);
					if (contentJson != null) {
						contentsJson.add(contentJson);
					}
				}
				result.put("contentList", contentsJson);
				result.put("count", contents.size());
				result.put("style", 1);
				// total uses the main list's filters, recommendFlag 0 included, so focus rows are
				// not counted.
				Integer total = totalGlobalRecommendationInit(beginDate, contentType, keywords, channelIds, 1, this.code, 0);
				result.put("total", total);
				
			}
			return CORSUtil.getResult(1, "", result, callback);
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "系统异常,数据加载失败", null, callback);

		}

	}

    /**
     * 获取全局推荐列表
     */
    @Override
    public String getGlobalRecommendations(Integer contentType, String keywords, Integer column, Integer pageNo, Integer pageSize,Integer
            focusNo,String callback) {
        // Same feed as getGlobalRecommendationsInit without the beginDate limit: both branches use
        // getGlobalRecommendation and totalGlobalRecommendation. A column id that matches no
        // channel is treated like an ordinary column, because a null channel takes the ordinary
        // branch.
        try {
            Channel channel = null;
            if (column == null) {
                if (Assure.isNull(keywords)) {
                    return CORSUtil.getResult(0, "参数错误", null, callback);
                }
            } else {
                channel = channelService.findChannelById(column);
            }
            // Here code is the class field, not a parameter.
            Member enterpriseUser = memberService.findByCode(code);
            String shareURL = enterpriseUser.getShareURL();

            if (Assure.isNull(shareURL)) {
                shareURL = systemConfigService.getConfig("SHARE_URL");
            }
            List<Integer> channelIds = new ArrayList<>();
            if (column != null) {
                channelIds.add(column);
            }
            JSONObject result = new JSONObject();
            if (channel == null || channel.getContentType() == 0) {
                //取得栏目下文章
                if(pageNo==0){
                    // Focus rows: page 0, focusNo of them, publishFlag 1, recommendFlag 1 and
                    // sortFlag 3.
                    List<Content> recommendContents = getGlobalRecommendation(contentType, keywords, channelIds, 0, focusNo, 1, code,1,3);
                    JSONArray recommentsJson = new JSONArray();
                    for (Content recommentContent : recommendContents) {
                        JSONObject recommentJson = new JSONObject();
                        recommentJson.put("contentType", recommentContent.getContentType());
                        recommentJson.put("id", recommentContent.getContentId());
                        recommentJson.put("contentId", recommentContent.getId());
                        recommentJson.put("title", recommentContent.getTitle());
                        recommentJson.put("subtitle", recommentContent.getSubtitle());
                        recommentJson.put("creationTime", cn.hutool.core.date.DateUtil.format(recommentContent.getCreationTime(), "yyyy-MM-dd"));

                        String imgUrl = getImgUrlByContentId(recommentContent.getContentId(), recommentContent.getContentType(),0);
                        recommentJson.put("imgUrl", imgUrl);

                        if (recommentContent.getContentType() == 7) {//专题的话,需要专题类型 分专题，还是专栏
                            Special special = specialService.getById(recommentContent.getContentId());
                            // specialType defaults to 1 when the special has none or is missing.
                            recommentJson.put("specialType", special != null && special.getSpecialType() != null ? special.getSpecialType() : 1);
                        }
                        recommentsJson.add(recommentJson);
                    }
                    result.put("focusList", recommentsJson);
                }
                // Main rows use recommendFlag 0, so rows in the focus list are not repeated in
                // contentList.
                List<Content> contents = getGlobalRecommendation(contentType, keywords, channelIds, pageNo, pageSize, 1, code,0,3);
                JSONArray contentsJson = new JSONArray();
                for (Content content : contents) {
                    JSONObject contentJson =getContentJsonByContent(content,shareURL);
                    if(contentJson != null){
                        contentsJson.add(contentJson);
                    }
                }
                result.put("contentList", contentsJson);
                result.put("count", contents.size());
                result.put("style", 1);
                // total counts with recommendFlag 0, the same filter as the main list.
                Integer total = totalGlobalRecommendation(contentType, keywords, channelIds, 1, code,0);
                result.put("total", total);
            } else {
                // Only special columns reach this branch with a usable channel; every other type
                // is refused.
                if (channel != null && channel.getContentType() == 15) {//如果是专题栏目
                    List<Content> contents = getGlobalRecommendation(contentType, keywords, channelIds, pageNo, pageSize, 1, code,null,3);
                    JSONArray contentsJson = new JSONArray();
                    for (Content content : contents) {
                        if (content.getContentType() == 7) {
                            Special special = specialService.getById(content.getContentId());
                            if (special != null) {
                                JSONObject specialContentJson = new JSONObject();
                                specialContentJson.put("contentType", 11);//如果是专题类型,则设置ContentType为11
                                specialContentJson.put("id", content.getContentId());
                                specialContentJson.put("contentId", content.getId());
                                specialContentJson.put("title", special.getSpecialTitle());
                                specialContentJson.put("imageTextPictureList", "[]");
                                specialContentJson.put("imgUrl", pictureService.getPicUrlById(special.getSmallResouceId()));
                                specialContentJson.put("publishTime", DateUtil.getListPublishTime(content.getAppPublishTime()));
                                specialContentJson.put("playCount", special.getPlayCount());
                                specialContentJson.put("topCount", special.getTopCount());
                                specialContentJson.put("appPublishTime", DateUtil.dateToStr(content.getAppPublishTime(), "yyyy-MM-dd HH:mm:ss"));
                                specialContentJson.put("shareUlr", shareURL + "?contentType=" + content.getContentType() + "&contentId=" + content.getId() + "&cId=0");
                                //取得评论数
                                Integer commentCount = commentService.countByContentIdAndContentType(content.getContentId(), 9);
                                specialContentJson.put("commentCount", commentCount);
                                specialContentJson.put("introduction", special.getIntroduction());
                                contentsJson.add(specialContentJson);
                            }
                        }
                    }
                    result.put("contentList", contentsJson);
                    result.put("count", contents.size());
                    result.put("style", 4);
                    // total for a special column uses recommendFlag null, matching the list query
                    // above it.
                    Integer total = totalGlobalRecommendation(contentType, keywords, channelIds, 1, code,null);
                    result.put("total", total);
                    result.put("channelPicUrl", pictureService.getPicUrlById(channel.getImageResourceId()));
                } else {
                    return CORSUtil.getResult(0, "栏目类型错误", null, callback);
                }
            }
            return CORSUtil.getResult(1, "", result, callback);
        } catch (Exception e) {
            e.printStackTrace();
            return CORSUtil.getResult(0, "系统异常,数据加载失败", null, callback);
        }

    }


    /**
     * Same feed, served from the search index when enableElasticSearch is "true" and from the
     * database otherwise, through the contentService bean. Unlike the other two feeds, a column id
     * with no channel is refused with 栏目未找到. In index mode, the ordinary list reads each hit's row
     * back from the database so entries match getGlobalRecommendations, while focus entries are
     * built from the hits themselves.
     */
    @Override
    public String getGlobalRecommendationsByEs(Integer contentType, String keywords, Integer column, Integer pageNo, Integer pageSize,
                                               Integer focusNo, String callback) {

        try {
            Channel channel = null;
            if (column == null) {
                if (Assure.isNull(keywords)) {
                    return CORSUtil.getResult(0, "参数错误", null, callback);
                }
            } else {
                channel = channelService.findChannelById(column);
                // Checked before the member lookup, so an unknown column answers without further
                // queries.
                if (channel == null){
                    return CORSUtil.getResult(0, "栏目未找到", null, callback);
                }
            }
            Member enterpriseUser = memberService.findByCode(code);
            String shareURL = enterpriseUser.getShareURL();

            if (Assure.isNull(shareURL)) {
                shareURL = systemConfigService.getConfig("SHARE_URL");
            }
            List<Integer> channelIds = new ArrayList<>();
            if (column != null) {
                channelIds.add(column);
            }
            JSONObject result = new JSONObject();


            boolean enableElastic = false;
            // 是否启用ES的控制开关
            String enableElasticSearch = systemConfigService.getConfig("enableElasticSearch");
            // Index mode only for a config of "true"; a missing config falls back to the database.
            if(null != enableElasticSearch &&  Boolean.parseBoolean(enableElasticSearch)){
                enableElastic = true;
            }
            QueryParams params = null;
            if(enableElastic){ //开启ES
                // Focus query: keyword, title and keyword search on, app status 2, isUsed 1,
                // recommendStatus 1 and specialPubStutas 1, page pageNo (0 here) of size focusNo.
                // Dates and category ids are empty strings.
                params = new QueryParams();

                params.setKeyword(keywords);
                //按发布状态查询,标题查询,,正在使用的
                params.setSearchTitle(1);
                params.setSearchKeyWords(1);
                params.setAppPublishStatus(2);
                params.setIsUsed(1);
                params.setStartDate("");
                params.setEndDate("");
                if(null != contentType){
                    params.setContentTypes(contentType + "");
                }
                params.setCategoryIds("");

                if (channel == null || channel.getContentType() == 0) {
                    //取得栏目下文章
                    if(pageNo==0){
                        params.setCurrentPage(pageNo);
                        params.setPageSize(focusNo);
                        params.setRecommendStatus(1);
                        params.setSpecialPubStutas(1);

                        // Reply shape read here: {"data":{"list":[...],"totalCount":n}}. Each list
                        // element is converted to an AmcContent.
                        String amcElasticSearchList = amcElasticSearchService.search(params);
                        if(null!=amcElasticSearchList){
                            JSONObject amcJsonObj = JSONObject.parseObject(amcElasticSearchList);
                            JSONObject jsonObj = new JSONObject();
                            if(null !=amcJsonObj){
                                jsonObj = amcJsonObj.getJSONObject("data");
                            }
                            JSONArray jsonArray = jsonObj.getJSONArray("list");
                            JSONArray contentsJson = new JSONArray();
                            JSONArray recommentsJson = new JSONArray();
                            // focusList is set only when the index returns hits, so a page-0
                            // response can lack the key.
                            if(jsonArray.size() >0){
                                for (Object obj : jsonArray) {
                                    AmcContent recommentContent = null;
                                    recommentContent = JSONObject.toJavaObject((JSONObject) obj,AmcContent.class);

                                    JSONObject recommentJson = new JSONObject();
                                    // As in the database path, id is the material id and contentId
                                    // the row id, read from the document.
                                    recommentJson.put("contentType", recommentContent.getContentType());
                                    recommentJson.put("id", recommentContent.getContentId());
                                    recommentJson.put("contentId", recommentContent.getId());
                                    recommentJson.put("title", recommentContent.getTitle());
                                    recommentJson.put("subtitle", recommentContent.getSubtitle());

                                    String imgUrl = getImgUrlByContentId(recommentContent.getContentId(), recommentContent.getContentType(),0);
                                    recommentJson.put("imgUrl", imgUrl);
                                    if (recommentContent.getContentType() == 7) {//专题的话,需要专题类型 分专题，还是专栏
                                        Special special = specialService.getById(recommentContent.getContentId());
                                        recommentJson.put("specialType", special != null && special.getSpecialType() != null ? special.getSpecialType() : 1);
                                    }
                                    recommentsJson.add(recommentJson);

                                }
                                result.put("focusList", recommentsJson);
                            }

                        }

                    }

                    // 列表
                    params = new QueryParams();
                    // A fresh QueryParams for the main list. It has no recommendStatus, so
                    // recommended and other rows both come back.
                    params.setKeyword(keywords);
                    //按发布状态查询,标题查询,全文查询,正在使用的
                    params.setSearchTitle(1);
                    params.setSearchKeyWords(1);
                    params.setAppPublishStatus(2);
                    params.setIsUsed(1);
                    params.setStartDate("");
                    params.setEndDate("");
                    if(null != contentType){
                        params.setContentTypes(contentType + "");
                    }
                    params.setCategoryIds("");
                    params.setCurrentPage(pageNo);
                    params.setPageSize(pageSize);

                    params.setSpecialPubStutas(1);
                    String amcElasticSearchList = amcElasticSearchService.search(params);
                    JSONArray jsonArray = new JSONArray();
                    JSONArray contentsJson = new JSONArray();
                    JSONObject jsonObj = new JSONObject();
                    if(null !=amcElasticSearchList){
                        JSONObject amcJsonObj = JSONObject.parseObject(amcElasticSearchList);
                        if(null !=amcJsonObj){
                            jsonObj = amcJsonObj.getJSONObject("data");
                        }
                        jsonArray = jsonObj.getJSONArray("list");
                        JSONArray recommentsJson = new JSONArray();
                        if(jsonArray.size() >0){
                            for (Object obj : jsonArray) {
                                AmcContent recommentContent = null;
                                recommentContent = JSONObject.toJavaObject((JSONObject) obj,AmcContent.class);

                                // The hit is the search copy of a Content row: the row itself is read for its JSON.
                                Content recommentRow = findContentById(recommentContent.getId());
                                JSONObject contentJson = recommentRow == null ? null : getContentJsonByContent(recommentRow,shareURL);
                                if(contentJson != null){
                                    contentsJson.add(contentJson);
                                }
                            }

                        }

                    }

                    result.put("contentList", contentsJson);
                    // count is the number of hits on this page, including any whose row could no
                    // longer be read. total is the index's totalCount.
                    result.put("count", jsonArray.size());
                    result.put("style", 1);
                    result.put("total", jsonObj.get("totalCount"));
                } else {
                    if (channel != null && channel.getContentType() == 15) {//如果是专题栏目
                        if(null != enableElasticSearch &&  Boolean.parseBoolean(enableElasticSearch)){
                            // Special-column query: like the list query, but without isUsed and
                            // without recommendStatus.
                            QueryParams params15 = new QueryParams();
                            params15.setKeyword(keywords);
                            //按发布状态查询,标题查询,,正在使用的
                            params15.setSearchTitle(1);
                            params15.setSearchKeyWords(1);
                            params15.setAppPublishStatus(2);
                            params15.setStartDate("");
                            params15.setEndDate("");
                            if(null != contentType){
                                params15.setContentTypes(contentType + "");
                            }
                            params15.setCategoryIds("");
                            params15.setCurrentPage(pageNo);
                            params15.setPageSize(pageSize);

                            params.setSpecialPubStutas(1);
                            String amcElasticSearchList = amcElasticSearchService.search(params15);
                            JSONArray jsonArray = new JSONArray();
                            JSONObject jsonObj = new JSONObject();
                            if(null !=amcElasticSearchList){
                                JSONObject amcJsonObj = JSONObject.parseObject(amcElasticSearchList);
                                if(null !=amcJsonObj){
                                    jsonObj = amcJsonObj.getJSONObject("data");
                                }
                                jsonArray = jsonObj.getJSONArray("list");
                                JSONArray contentsJson = new JSONArray();
                                if(jsonArray.size() >0){
                                    for (Object obj : jsonArray) {
                                        AmcContent content = null;
                                        content = JSONObject.toJavaObject((JSONObject) obj,AmcContent.class);
                                        // Only type 7 hits become cards. Their times come from
                                        // appPublishedTime, the document's name for the publish
                                        // time.
                                        if (content.getContentType() == 7) {
                                            Special special = specialService.getById(content.getContentId());
                                            if (special != null) {
                                                JSONObject specialContentJson = new JSONObject();
                                                specialContentJson.put("contentType", 11);//如果是专题类型,则设置ContentType为11
                                                specialContentJson.put("id", content.getContentId());
                                                specialContentJson.put("contentId", content.getId());
                                                specialContentJson.put("title", special.getSpecialTitle());
                                                specialContentJson.put("imageTextPictureList", "[]");
                                                specialContentJson.put("imgUrl", pictureService.getPicUrlById(special.getSmallResouceId()));
                                                specialContentJson.put("publishTime", DateUtil.getListPublishTime(content.getAppPublishedTime()));
                                                specialContentJson.put("playCount", special.getPlayCount());
                                                specialContentJson.put("topCount", special.getTopCount());
                                                specialContentJson.put("appPublishTime", DateUtil.dateToStr(content.getAppPublishedTime(), "yyyy-MM-dd HH:mm:ss"));
                                                specialContentJson.put("shareUlr", shareURL + "?contentType=" + content.getContentType() + "&contentId=" + content.getId() + "&cId=0");
                                                //取得评论数
                                                Integer commentCount = commentService.countByContentIdAndContentType(content.getContentId(), 9);
                                                specialContentJson.put("commentCount", commentCount);
                                                specialContentJson.put("introduction", special.getIntroduction());
                                                contentsJson.add(specialContentJson);
                                            }
                                        }
                                    }
                                }
                                result.put("contentList", contentsJson);
                                // Here count is the number of cards built, whereas the database
                                // branches report the size of the fetched row list.
                                result.put("count", contentsJson.size());
                                result.put("style", 4);
                                result.put("total", jsonObj.get("totalCount"));
                                result.put("channelPicUrl", pictureService.getPicUrlById(channel.getImageResourceId()));
                            }

                        }

                    } else {
                        return CORSUtil.getResult(0, "栏目类型错误", null, callback);
                    }
                }

            }else{
                // Database fallback. It mirrors getGlobalRecommendations call for call but goes
                // through the contentService bean.
                if (channel == null || channel.getContentType() == 0) {
                    //取得栏目下文章
                    if(pageNo==0){
                        // Focus rows on page 0: focusNo rows with recommendFlag 1.
                        List<Content> recommendContents = contentService.getGlobalRecommendation(contentType, keywords, channelIds, 0, focusNo, 1, code,1,3);
                        JSONArray recommentsJson = new JSONArray();
                        for (Content recommentContent : recommendContents) {
                            JSONObject recommentJson = new JSONObject();
                            recommentJson.put("contentType", recommentContent.getContentType());
                            recommentJson.put("id", recommentContent.getContentId());
                            recommentJson.put("contentId", recommentContent.getId());
                            recommentJson.put("title", recommentContent.getTitle());
                            recommentJson.put("subtitle", recommentContent.getSubtitle());
                            recommentJson.put("creationTime", cn.hutool.core.date.DateUtil.format(recommentContent.getCreationTime(), "yyyy-MM-dd"));

                            String imgUrl = getImgUrlByContentId(recommentContent.getContentId(), recommentContent.getContentType(),0);
                            recommentJson.put("imgUrl", imgUrl);
                            if (recommentContent.getContentType() == 7) {//专题的话,需要专题类型 分专题，还是专栏
                                Special special = specialService.getById(recommentContent.getContentId());
                                recommentJson.put("specialType", special != null && special.getSpecialType() != null ? special.getSpecialType() : 1);
                            }
                            recommentsJson.add(recommentJson);
                        }
                        result.put("focusList", recommentsJson);
                    }

                    List<Content> contents = contentService.getGlobalRecommendation(contentType, keywords, channelIds, pageNo, pageSize, 1, code,0,3);
                    JSONArray contentsJson = new JSONArray();
                    for (Content content : contents) {
                        JSONObject contentJson =getContentJsonByContent(content,shareURL);
                        if(contentJson != null){
                            contentsJson.add(contentJson);
                        }
                    }
                    result.put("contentList", contentsJson);
                    result.put("count", contents.size());
                    result.put("style", 1);
                    // total is counted with recommendFlag 0, like the main list.
                    Integer total = contentService.totalGlobalRecommendation(contentType, keywords, channelIds, 1, code,0);
                    result.put("total", total);
                } else {
                    if (channel != null && channel.getContentType() == 15) {//如果是专题栏目
                        List<Content> contents = contentService.getGlobalRecommendation(contentType, keywords, channelIds, pageNo, pageSize, 1, code,null,3);
                        JSONArray contentsJson = new JSONArray();
                        for (Content content : contents) {
                            if (content.getContentType() == 7) {
                                Special special = specialService.getById(content.getContentId());
                                if (special != null) {
                                    JSONObject specialContentJson = new JSONObject();
                                    specialContentJson.put("contentType", 11);//如果是专题类型,则设置ContentType为11
                                    specialContentJson.put("id", content.getContentId());
                                    specialContentJson.put("contentId", content.getId());
                                    specialContentJson.put("title", special.getSpecialTitle());
                                    specialContentJson.put("imageTextPictureList", "[]");
                                    specialContentJson.put("imgUrl", pictureService.getPicUrlById(special.getSmallResouceId()));
                                    specialContentJson.put("publishTime", DateUtil.getListPublishTime(content.getAppPublishTime()));
                                    specialContentJson.put("playCount", special.getPlayCount());
                                    specialContentJson.put("topCount", special.getTopCount());
                                    specialContentJson.put("appPublishTime", DateUtil.dateToStr(content.getAppPublishTime(), "yyyy-MM-dd HH:mm:ss"));
                                    specialContentJson.put("shareUlr", shareURL + "?contentType=" + content.getContentType() + "&contentId=" + content.getId() + "&cId=0");
                                    //取得评论数
                                    Integer commentCount = commentService.countByContentIdAndContentType(content.getContentId(), 9);
                                    specialContentJson.put("commentCount", commentCount);
                                    specialContentJson.put("introduction", special.getIntroduction());
                                    contentsJson.add(specialContentJson);
                                }
                            }
                        }
                        result.put("contentList", contentsJson);
                        result.put("count", contents.size());
                        result.put("style", 4);
                        Integer total = contentService.totalGlobalRecommendation(contentType, keywords, channelIds, 1, code,null);
                        result.put("total", total);
                        result.put("channelPicUrl", pictureService.getPicUrlById(channel.getImageResourceId()));
                    } else {
                        return CORSUtil.getResult(0, "栏目类型错误", null, callback);
                    }
                }
            }
            return CORSUtil.getResult(1, "", result, callback);
        } catch (Exception e) {
            e.printStackTrace();
            return CORSUtil.getResult(0, "系统异常,数据加载失败", null, callback);
        }
    }

	

	/**
	 * 根据内容Id和内容类型，得到缩略图路径
	 * @param flag 标记小图还是大图
	 */
	
	private String getImgUrlByContentId(Integer contentId, Integer contentType, Integer flag) {
		
		// Flag 0 picks the large focus or big picture and any other flag the small one. Types
		// other than 5, 6, 7, 9 and 11, or missing material, give "". Example: an atlas with flag
		// 0 returns the URL of its focusResourceId.
		if(contentType == 5) {
			ImageText imageText = imageTextService.findById(contentId);
			if(imageText != null) {
				if(flag == 0) {
					return pictureService.getPicUrlById(imageText.getFocusPictureid());
				} else {
					return pictureService.getPicUrlById(imageText.getSmallPictureid());
				}
			}
		} else if(contentType == 6) {
			Atlas atlas = atlasService.getById(contentId);
			if(atlas != null) {
				if(flag == 0) {
					return pictureService.getPicUrlById(atlas.getFocusResourceId());
				} else {
					return pictureService.getPicUrlById(atlas.getSmallResourceId());
				}
			}
		} else if(contentType == 7) {
			Special special = specialService.getById(contentId);
			if(special != null) {
				if(flag == 0) {
					return pictureService.getPicUrlById(special.getBigResouceId());
				} else {
					return pictureService.getPicUrlById(special.getSmallResouceId());
				}
			}
		} else if(contentType == 9 || contentType == 11) {
			VideoMaterial material = videoMaterialService.findById(contentId);
			if(material != null) {
				if(flag == 0) {
					return pictureService.getPicUrlById(material.getFocusPictureid());
				} else {
					return pictureService.getPicUrlById(material.getSmallPictureid());
				}
			}
		}
		return "";
	}
	
	/**
	 * 根据Content数据得到Json数据
	 */
	private JSONObject getContentJsonByContent(Content content, String shareURL) {
		// Builds the feed entry for one row: type-specific fields first, then fields common to
		// every type. imgList holds one object with url (small) and bigUrl; for type 16, url is an
		// array of report pictures. playCount is the material's own counter, 0 when unknown. An
		// unknown type gets only the common fields. Returns null only for a type 16 row whose
		// report material is missing.
		JSONObject contentJson = new JSONObject();
		Integer playCount = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		new Date();
		JSONArray imgsJson = new JSONArray();
		
		if(content.getContentType() == 5) {
			ImageText imageText = imageTextService.findById(content.getContentId());
			
			if(imageText != null) {
				JSONObject imgJson = new JSONObject();
				
				// The small picture URL is kept in a variable because the styleType check below
				// needs it.
				String smallPicUrl = pictureService.getPicUrlById(imageText.getSmallPictureid());
				imgJson.put("url", smallPicUrl);	//小图
				String bigPicUrl = pictureService.getPicUrlById(imageText.getFocusPictureid());
				imgJson.put("bigUrl", bigPicUrl);   //大图
				imgsJson.add(imgJson);
				
				contentJson.put("summary", imageText.getSummary());
				contentJson.put("source", imageText.getSource());
				contentJson.put("topCount", imageText.getTopCount() == null ? 0 : imageText.getTopCount()); //置顶数量
				//图文多图
				JSONArray pictureUrls = new JSONArray();
				// pictureIds is a comma-separated id list. Each piece passing Assure.isNotNull
				// becomes one URL, in order.
				if(imageText.getPictureIds() != null) {
					String[] pictureIdArr = imageText.getPictureIds().split(",");
					for(String pictureId : pictureIdArr) {
						if(Assure.isNotNull(pictureId)) {
							String picUrl = pictureService.getPicUrlById(Integer.valueOf(pictureId));
							pictureUrls.add(picUrl);
						}
					}
				}
				contentJson.put("pictureUrls", pictureUrls);
				
				// 默认为2，缺少所需图片时改为1
				Integer styleType = content.getStyleType() != null ? content.getStyleType() : 2;
				// && binds tighter than ||, so this reads as (2 without a small picture) or (3
				// without a big one) or (4 without any gallery picture). Example: styleType unset
				// and no small picture gives 2, then 1.
				if(((styleType == 2) && Assure.isNull(smallPicUrl)) || (styleType == 3) && Assure.isNull(bigPicUrl) ||
						((styleType == 4) && pictureUrls.size() == 0)) {
					styleType = 1;
				}
				contentJson.put("styleType", styleType); 
				
				playCount = imageText.getPlayCount() == null ? 0 : imageText.getPlayCount();
			}
		} else if(content.getContentType() == 6) {
			Atlas atlas = atlasService.getById(content.getContentId());
			contentJson.put("imageTextPictureList", "[]");
			if(atlas != null) {
				// imgCount counts atlas picture records, while pictureUrls comes from the atlas's
				// pictureIds field; the two may differ.
				List<AtlasPicture> atlasPictures = atlasPictureService.listAtlasPictureByAtlasId(atlas.getId());
				contentJson.put("imgCount", atlasPictures.size()); //图集内图片数量
				JSONObject imgJson = new JSONObject();
				
				String smallPicUrl = pictureService.getPicUrlById(atlas.getSmallResourceId());
				imgJson.put("url", smallPicUrl);
				String bigPicUrl = pictureService.getPicUrlById(atlas.getFocusResourceId());
				imgJson.put("bigUrl", bigPicUrl);
				imgsJson.add(imgJson);
				contentJson.put("summary", "");
				contentJson.put("source", atlas.getSource());
				// Atlas share links use the row id and always end with cId=0.
				contentJson.put("shareUrl", shareURL + "?contentType=" + content.getContentType() + "&contentId=" + content.getId() + "&cId=0");//图集分享地址
				contentJson.put("topCount", atlas.getTopCount() == null ? 0 : atlas.getTopCount()); //图集置顶数量
				//图集多图
				JSONArray pictureUrls = new JSONArray();
				if(atlas.getPictureIds() != null) {
					String[] pictureIdArr = atlas.getPictureIds().split(",");
					for(String pictureId : pictureIdArr) {
						if(Assure.isNotNull(pictureId)) {
							String picUrl = pictureService.getPicUrlById(Integer.valueOf(pictureId));
							pictureUrls.add(picUrl);
						}
					}
				}
				contentJson.put("pictureUrls", pictureUrls);
				
				// 默认为2，缺少所需图片时改为1
				Integer styleType = content.getStyleType() != null ? content.getStyleType() : 2;
				if(((styleType == 2) && Assure.isNull(smallPicUrl)) || (styleType == 3) && Assure.isNull(bigPicUrl) ||
						((styleType == 4) && pictureUrls.size() == 0)) {
					styleType = 1;
				}
				contentJson.put("styleType", styleType);
				
				playCount = atlas.getPlayCount() == null ? 0 : atlas.getPlayCount();
			}
		} else if(content.getContentType() == 7) {
			Special special = specialService.getById(content.getContentId());
			contentJson.put("imageTextPictureList", "[]");
			if(special != null) {
				JSONObject imgJson = new JSONObject();
				String smallPicUrl = pictureService.getPicUrlById(special.getSmallResouceId());
				imgJson.put("url", pictureService.getPicUrlById(special.getSmallResouceId()));	//小图
				String bigPicUrl = pictureService.getPicUrlById(special.getBigResouceId());
				imgJson.put("bigUrl", pictureService.getPicUrlById(special.getBigResouceId()));		//大图
				imgsJson.add(imgJson);
				contentJson.put("summary", special.getIntroduction());
				contentJson.put("topCount", special.getTopCount() == null ? 0 : special.getTopCount()); //置顶数量
				
				// A special without a type reports specialType 1.
				contentJson.put("specialType", special.getSpecialType() == null ? 1 : special.getSpecialType());
				
				//特刊多图
				JSONArray pictureUrls = new JSONArray();
				if(special.getPictureIds() != null) {
					String[] pictureIdArr = special.getPictureIds().split(",");
					for(String pictureId : pictureIdArr) {
						if(!Assure.isNotNull(pictureId)) {
							continue;
						}
						String picUrl = pictureService.getPicUrlById(Integer.valueOf(pictureId));
						pictureUrls.add(picUrl);
					}
				}
				contentJson.put("pictureUrls", pictureUrls);
				
				// 默认为2，缺少所需图片时改为1
				Integer styleType = content.getStyleType() != null ? content.getStyleType() : 2;
				if(((styleType == 2) && Assure.isNull(smallPicUrl)) || (styleType == 3) && Assure.isNull(bigPicUrl) ||
						((styleType == 4) && pictureUrls.size() == 0)) {
					styleType = 1;
				}
				contentJson.put("styleType", styleType);
				
				playCount = special.getPlayCount() == null ? 0 : special.getPlayCount();
			}
		} else if(content.getContentType() == 9) {
			VideoMaterial material = videoMaterialService.findById(content.getContentId());
			contentJson.put("imageTextPictureList", "[]");
			if(material != null) {
				JSONObject imgJson = new JSONObject();
				String bigUrl = pictureService.getPicUrlById(material.getFocusPictureid());
				imgJson.put("url", pictureService.getPicUrlById(material.getSmallPictureid())); //小图
				imgJson.put("bigUrl", bigUrl);	//大图
				imgsJson.add(imgJson);
				
				contentJson.put("summary", material.getSummary());
				contentJson.put("shareUrl", shareURL + "?contentType=" + content.getContentType() + "&contentId=" + content.getId() + "&cId=0");//分享地址
				
				
				// Only the first episode's first bit stream, in the sets' iteration order,
				// supplies duration, play URL, size, cover and countParams. No episodes leave them
				// empty or 0.
				Set<MaterialEpisode> episodes = material.getEpisodes();
				String duration = "";
				String playUrl = "";
				Integer videoWidth = 0;
				Integer videoHeight = 0;
				String countParams = "";
				String coverUrl = "";
				if(episodes != null) {
					Iterator<MaterialEpisode> iterator = episodes.iterator();
					if(iterator.hasNext()) {
						MaterialEpisode materialEpisode = iterator.next();
						if(materialEpisode != null) {
							Set<BitStream> bitStreams = materialEpisode.getBitStreams();
							Iterator<BitStream> iteratorBitStreams = bitStreams.iterator();
							if(iteratorBitStreams.hasNext()) {
								BitStream bitStream = iteratorBitStreams.next();
								Stream stream = bitStream.getStream();
								// Seconds are shown as minutes'seconds'': 125 gives 125/60 = 2 and
								// 125%60 = 5, so 2'5''. Seconds are not zero-padded, so 62 gives
								// 1'2''.
								Integer durationInt = stream.getResourceLength();
								Integer fen = durationInt / 60;
								Integer miao = durationInt % 60;
								duration = fen + "\'" + miao + "\'\'";//视频时长
								
								playUrl = streamService.getTranscodeVideoUrl(stream); //播放地址
								
								videoWidth = stream.getVideoWidth() != null ? stream.getVideoWidth() : 0; //视频宽
								videoHeight = stream.getVideoHeight() != null ? stream.getVideoHeight() : 0; //视频高
								
								coverUrl = streamService.getSampleInfo(stream);//视频封面图，如果没有就为大图
								
								countParams = bitStream.getCountParams() != null ? bitStream.getCountParams() : "";
							}
						}
					}
				}
				
				// Only an empty cover string falls back to the big picture URL.
				if("".equals(coverUrl)) {
					coverUrl = bigUrl;
				}
				
				JSONObject playInfo = new JSONObject();
				
				playInfo.put("playUrl", playUrl);
				playInfo.put("videoWidth", videoWidth);
				playInfo.put("videoHeight", videoHeight);
				playInfo.put("coverUrl", coverUrl);
				playInfo.put("countParams", countParams);
				contentJson.put("playInfo", playInfo);
				
				contentJson.put("duration", duration);				
				
				contentJson.put("topCount", material.getTopCount() == null ? 0 : material.getTopCount()); //置顶数量
				
				// A material without a type reports type 0.
				contentJson.put("type", material.getType() == null ? 0 : material.getType());
				playCount = material.getPlayCount() == null ? 0 : material.getPlayCount();
			}

		} else if(content.getContentType() == 11) {
			// Type 11 gets a duration but no playInfo, and its styleType is not checked against
			// its pictures.
			VideoMaterial material = videoMaterialService.findById(content.getContentId());	
			contentJson.put("imageTextPictureList", "[]");
			if(material != null) {
				JSONObject imgJson = new JSONObject();
				imgJson.put("url", pictureService.getPicUrlById(material.getSmallPictureid()));	//小图
				imgJson.put("bigUrl", pictureService.getPicUrlById(material.getFocusPictureid()));	//大图
				imgsJson.add(imgJson);
				
				contentJson.put("summary", material.getSummary());
				contentJson.put("shareUrl", shareURL + "?contentType=" + content.getContentType() + "&contentId=" + content.getId() + "&cId=0");//分享地址
				
				Set<MaterialEpisode> episodes = material.getEpisodes();
				String duration = "";
				if(episodes != null) {
					Iterator<MaterialEpisode> iterator = episodes.iterator();
					if(iterator.hasNext()) {
						MaterialEpisode materialEpisode = iterator.next();
						if(materialEpisode != null) {
							Set<BitStream> bitStreams = materialEpisode.getBitStreams();
							Iterator<BitStream> iteratorBitStreams = bitStreams.iterator();
							if(iteratorBitStreams.hasNext()) {
								BitStream bitStream = iteratorBitStreams.next();
								Stream stream = bitStream.getStream();
								Integer durationInt = stream.getResourceLength();
								Integer fen = durationInt / 60;
								Integer miao = durationInt % 60;
								duration = fen + "\'" + miao + "\'\'";
							}
						}
					}
				}

				contentJson.put("duration", duration);
				contentJson.put("topCount", material.getTopCount() == null ? 0 : material.getTopCount());
				playCount = material.getPlayCount() == null ? 0 : material.getPlayCount();
			}
		} else if(content.getContentType() == 16) {
			DiscloseMaterial material = discloseMaterialService.findById(content.getContentId());
			// The only null return of this method. Callers skip the row.
			if(material == null) {
	    		return null;
	    	}
			contentJson.put("imageTextPictureList", "[]");
			contentJson.put("description", material.getDescription() != null ? material.getDescription() : "");//曝料内容
			contentJson.put("isExistStream", material.getStream() != null);	
			contentJson.put("address", material.getAddress());		
			contentJson.put("longitude", material.getLongitude() != null ? material.getLongitude() : "");		
			contentJson.put("latitude", material.getLatitude() != null ? material.getLatitude() : "");
			Set<DisclosePicture> pictureList = material.getPictureList();	
			JSONArray picUrlJSONLIst = new JSONArray();
			if(pictureList != null && pictureList.size() > 0) {
				for(DisclosePicture dp : pictureList) {
					String picUrl = pictureService.getPicUrlByPicture(dp.getPicture());
					picUrlJSONLIst.add(picUrl);
				}
			}
			JSONObject imgJson = new JSONObject();
			imgJson.put("url", picUrlJSONLIst);
			imgsJson.add(imgJson);
			// The report's member is used without a null check, so report material is expected to
			// have a member.
			contentJson.put("memberNickname", material.getMember().getNickName());
			contentJson.put("memberResourceUrl", pictureService.getPicUrlById(material.getMember().getResourceId()));
			// The report share link uses the material id, while the other types use the row id.
			contentJson.put("shareUrl", shareURL + "?contentType=16&contentId=" + content.getContentId());//曝料分享地址
		} else if(content.getContentType() == 12) {
			OuterLink outerLink = outerLinkService.findById(content.getContentId());
			if(outerLink != null) {
				contentJson.put("introduction", "");
				contentJson.put("playCount", outerLink.getPlayCount() == null ? 0 : outerLink.getPlayCount()); //播放量
				JSONObject imgJson = new JSONObject();
				String smallPicUrl = pictureService.getPicUrlById(outerLink.getSmallPictureid());
				imgJson.put("url", smallPicUrl);	//小图
				String bigPicUrl = pictureService.getPicUrlById(outerLink.getFocusPictureid());
				imgJson.put("bigUrl", bigPicUrl);   //大图
				imgsJson.add(imgJson);
				contentJson.put("imgList", imgsJson);
				// 没有小图时改为1
				Integer styleType = 2;
				// Outer links use style 2 unless the small picture is missing, in which case they
				// use 1; the row's own styleType is not read.
				if(Assure.isNull(smallPicUrl)) {
					styleType = 1;
				}
				contentJson.put("styleType", styleType);
				contentJson.put("linkUrl", outerLink.getLink()); //外链地址
			}
		}

		// Common fields follow and overwrite any same-named keys set above, imgList and playCount
		// included.
		contentJson.put("imgList", imgsJson);
		contentJson.put("contentType", content.getContentType());
		contentJson.put("id", content.getContentId());
		contentJson.put("contentId", content.getId());
		contentJson.put("title", content.getTitle());
		contentJson.put("subtitle", content.getSubtitle());
		contentJson.put("categoryId", content.getChannelId());
		contentJson.put("playCount", playCount);
		contentJson.put("creationTime", sdf.format(content.getCreationTime()));
		contentJson.put("stickStatus", content.getStickStatus() != null ? content.getStickStatus() : 0);
		// Comment counts are keyed by material id and type.
		Integer commentCount = commentService.countByContentIdAndContentType(content.getContentId(), content.getContentType());
		contentJson.put("commentCount", commentCount);
		
		Date publishTime = content.getAppPublishTime();
		// publishTime uses the list display form from DateUtil.getListPublishTime, while
		// fullPublishTime is the plain yyyy-MM-dd date.
		contentJson.put("publishTime", DateUtil.getListPublishTime(publishTime));
		contentJson.put("fullPublishTime", cn.hutool.core.date.DateUtil.format(publishTime, "yyyy-MM-dd"));
		contentJson.put("contentTag", content.getContentTag() != null ? content.getContentTag() : 0);
		return contentJson;
	}
	@Override
	public String getImageTextContentById(Integer contentId, Integer fromFlag,Integer memberId,
			Integer relatedCount, Integer commentCount, Integer cId,String deviceId,String callback,String site) {
		// Image-text detail page, wrapped by CORSUtil.getResult: 1 success, 0 not found or error,
		// 2 traffic exhausted. fromFlag picks the source of contentId: 2 a self-media SelfContent,
		// 1 a ContentClassifyContent in a special, anything else (null becomes 0) a Content row.
		// Each path checks publication and type 5, then fills template, ads, vote, related list,
		// collect and self-media fields. The common tail bumps the play count and adds read count,
		// picture ids, points, statistics and a 15-second Redis copy.
		if (fromFlag == null) {
			fromFlag = 0;
		}
		String code = "";
		Integer contentType=null;
		String picIds = "";
		// A null cId becomes 0, which means there is no source row for the channel information.
		if (null==cId||"".equals(cId)) {
			cId = 0;
		}
		JSONObject dataJson = new JSONObject();
		ImageText imageText=null;
		Integer channelId=0;
		String channelName=null;
		Integer categoryType=null;
		// relatedCount defaults to 3 when absent.
		if (relatedCount == null) {
			relatedCount = 3;
		}
		//设置缓存标识
		Date nowDate = new Date();
		// Cache key built from "image_text", contentId, fromFlag and memberId. The result is
		// written under it at the end; this method does not read it.
		String redisKey = redisService.makeKey("_","image_text",contentId,fromFlag,memberId);
		try {
			String adStrategyId="";
			if (fromFlag!=null&&fromFlag==2) {//自媒体
				SelfContent selfContent=selfContentService.findSelfContentById(contentId);
				// Self-media items must have publishType 1 and contentType 5; anything else
				// answers code 0.
				if(selfContent==null || selfContent.getPublishType()==null || selfContent.getPublishType()!=1 ||
						selfContent.getContentType()==null ||selfContent.getContentType()!=5){
					return CORSUtil.getResult(0, "没有对应的内容", null, callback);
				}
				// The node code drives this path's traffic check, share URL and flow report. It is
				// checked after validation, so an unknown item answers 0 rather than 2.
				code = selfContent.getNodeCode();
				//流量问题
				//进行流量判断
				boolean flag = powerOrderService.judgeFlowOver(code);
				//如果流量已经不足
				if (flag) {
					return CORSUtil.getResult(2, "用户流量已不足，无法浏览", null, callback);
				}
				dataJson.put("likeType",StringUtils.isEmpty(selfContent.getLikeType())?"":selfContent.getLikeType());
				dataJson.put("contentType", selfContent.getContentType());
				dataJson.put("code", selfContent.getNodeCode());
				dataJson.put("title", selfContent.getTitle());
				dataJson.put("publishTime", DateUtil.dateToStr(selfContent.getPublishTime(), "yyyy-MM-dd HH:mm:ss"));
				dataJson.put("allowComment", selfContent.getAllowComment()==null?false:selfContent.getAllowComment());
				contentType=selfContent.getContentType();
				imageText = imageTextService.findById(selfContent.getContentId());
				String siteFlag="app";
				// Self-media pages always use the app newsDetailed template, keyed by the
				// ImageText's code; the site argument is ignored on this path.
				String templateStyle=pageTemplateService.getPageTemplateForClient(imageText.getCode(), "newsDetailed", siteFlag, null);
				dataJson.put("templateStyle", templateStyle);
				JSONObject templateStyleJson=JSONObject.parseObject(templateStyle);
				// getInteger returns an Integer unboxed into int, so a template without
				// relatedNewsCount throws and the catch answers code 0.
				int relatedNewsCount=templateStyleJson.getInteger("relatedNewsCount");      //相关资讯
				int latestCommentsCount=templateStyleJson.getInteger("latestCommentsCount");  //热评
			
				// 查询 企业用户信息
				Member enterpriseUser = memberService.findByCode(selfContent.getNodeCode());
				// 分享路径
				String shareURL = enterpriseUser.getShareURL();
				if (Assure.isNull(shareURL)) {
					shareURL = systemConfigService.getConfig("SHARE_URL");
				}
				// 获取 广告
				dataJson.put("ad", new JSONObject());
				// Self-media pages carry no ad and no vote: empty objects and an empty ads array.
				JSONArray adJSONarray = new JSONArray();
				dataJson.put("ads", adJSONarray);
				// 获取 投票
				dataJson.put("vote", new JSONObject());
				//评论
				JSONArray commentsJson = new JSONArray();
				// commentList is always empty; only commentCount is filled.
				dataJson.put("commentList", commentsJson);
				Integer replyCount = commentService.countByContentIdAndContentType(selfContent.getContentId(),selfContent.getContentType());
				dataJson.put("commentCount", replyCount);
				
				// 获取 相关链接
				JSONArray contentsJsonArray = new JSONArray();

				List<SelfContent> selfContents=new ArrayList<SelfContent>();
				if (null!=selfContents&&selfContents.size()>0) {
					Map<String, String> map = new HashMap<String, String>();
					Integer i = 0;
					for (SelfContent model : selfContents) {
						
						if (i>=relatedNewsCount) {
							break;
						}
						
						String key = model.getContentId() + "_" + model.getContentType();
						if (map.get(key) != null) {
							continue;
						}
						
						i++;
						map.put(key, "");

						JSONObject jsonObject = new JSONObject();

						jsonObject.put("contentType", model.getContentType());
						jsonObject.put("id", model.getContentId());
						jsonObject.put("contentId", model.getId());
						jsonObject.put("title", model.getTitle());
						
						jsonObject.put("publishTime", DateUtil.getListPublishTime(model.getPublishTime()));
						ImageText imageTextModel = imageTextService.findById(model.getContentId());
						if (null != imageTextModel) {
							jsonObject.put("summary", imageTextModel.getSummary());
							jsonObject.put("imgUrl", pictureService.getPicUrlById(imageTextModel.getSmallPictureid()));
							picIds +=imageTextModel.getSmallPictureid()+",";
						} else {
							jsonObject.put("summary", "");
							jsonObject.put("imgUrl", "");
						}
						jsonObject.put("subtitle", imageTextModel.getSubtitle());
						jsonObject.put("fromFlag", 2);
						contentsJsonArray.add(jsonObject);
						picIds +=imageTextModel.getSmallPictureid()+",";
					}
				}else{
					// 从redis里随机获取推荐关联内容
					Object arrayObj = redisService.get("relatedList_imagetext");
					// The cached relatedList_imagetext array is sampled down to relatedNewsCount
					// entries, and the page's own material is dropped. Five samples that include
					// this item therefore yield four related entries.
					if (null != arrayObj) {
						JSONArray relates = JSONArray.parseArray(String.valueOf(arrayObj));
						// 随机选取 relatedNewsCount条
						JSONArray relateRandoms = randomRelateContents(relates, relatedNewsCount);

						for (int k = 0; k < relateRandoms.size(); k++) {
							JSONObject obj = relateRandoms.getJSONObject(k);
							// The comparison uses the SelfContent's material id, matched against
							// each entry's id.
							if (selfContent.getContentId().intValue()==obj.getInteger("id").intValue()) {//不能是本身
								continue;
							}
							if (k >= relatedNewsCount) {
								break;
							}
							contentsJsonArray.add(obj);
						}
					}
				}
				dataJson.put("relatedList", contentsJsonArray);

				if (null != selfContent) {
					String str = null;
					// A logged-in member is matched by member id with the device id cleared;
					// anonymous visitors are matched by device id.
					if (memberId!=null) {
						str = String.valueOf(memberId);
						deviceId = null;
					}
					// This path passes 2 and the self-content id; the classified path passes 1 and
					// the ordinary path 0, with different id slots filled.
					List<MemberCollect> li = memberCollectService.listMemberCollect(str, deviceId,selfContent.getContentType(),contentId,null, 2, 0, 1);
					if (null != li && li.size() > 0) {
						// 已收藏
						dataJson.put("isCollect", 1);
					} else {
						// 未收藏
						dataJson.put("isCollect", 0);
					}
				}
				JSONObject channelJson = new JSONObject();
				// Built from the SelfContent's channel even when that channel is missing, in which
				// case creatSelfMedia returns an empty object.
				channelJson = creatSelfMedia(selfContent.getFrechannelId(), memberId, selfContent.getNodeCode());
				dataJson.put("channelJson", channelJson);
				SelfMediaSubscribe mediaSubscribe = null;
				// Missing channels report empty strings, while selfChannelOrNot is still true on
				// this path.
				SelfMediaFreChannel mediaFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(selfContent.getFrechannelId());
				if (null != mediaFreChannel) {
					dataJson.put("selfChannelId", mediaFreChannel.getId());
					dataJson.put("selfChannelName", mediaFreChannel.getName());
					dataJson.put("resourceUrl", pictureService.getPicUrlById(mediaFreChannel.getLconResourceId()));
				} else {
					dataJson.put("selfChannelId", "");
					dataJson.put("selfChannelName", "");
					dataJson.put("resourceUrl", "");
				}
				dataJson.put("selfChannelOrNot", true);
				if (memberId != null) {
					// Subscriptions are looked up with the node code here; the other paths pass
					// null for it.
					mediaSubscribe = selfMediaSubscribeService.findSelfMediaSubscribeByUserIdAndFreChannelId(selfContent.getNodeCode(),memberId, selfContent.getFrechannelId());
				}
				if (mediaSubscribe != null) {
					dataJson.put("subscribeStatus", true);
				} else {
					dataJson.put("subscribeStatus", false);
				}
				// Self-media share links use the self-content id, cId 0 and the fromFlag value.
				dataJson.put("shareUlr",shareURL+"?contentType="+contentType+"&contentId="+selfContent.getId()+"&cId="+0+"&fromFlag="+fromFlag);
				//获取记者信息
				Integer reporterFreId = imageText.getReporterFreId();
				// The reporter station comes from the ImageText. Ids of 0 or below, or a missing
				// station, leave reporterFreJSON empty.
				JSONObject reporterFreJSON = new JSONObject();
				if(null != reporterFreId && reporterFreId.intValue()>0) {
					SelfMediaFreChannel reportorFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(reporterFreId);
					if(reportorFreChannel != null) {
						reporterFreJSON.put("id", reportorFreChannel.getId());
						reporterFreJSON.put("name", reportorFreChannel.getName());
						
						String lconResourceUrl="";
						if(reportorFreChannel.getLconResourceId()!=null&&reportorFreChannel.getLconResourceId()!=0){
							Picture picture = pictureService.getById(reportorFreChannel.getLconResourceId());
							if(picture!=null){
								lconResourceUrl = pictureService.getPicUrlByPicture(picture);
							}
						}
						
						reporterFreJSON.put("lconImagePath", lconResourceUrl);
						reporterFreJSON.put("lconImageId", reportorFreChannel.getLconResourceId());
						reporterFreJSON.put("introduce", reportorFreChannel.getIntroduce() == null?"":reportorFreChannel.getIntroduce());
						reporterFreJSON.put("subscribeNum", reportorFreChannel.getSubscribeNum()==null?0:reportorFreChannel.getSubscribeNum());
						reporterFreJSON.put("reportShareUrl", "");
					}
				}
				dataJson.put("reporterFreJSON", reporterFreJSON);
			}else if(fromFlag!=null&&fromFlag==1) {//专项
				// cId names the Content row the visitor came from. Its channel supplies the id,
				// name and category type sent with the statistics message.
				if(null!=cId&&0!=cId){
					Content content=contentService.findContentById(cId);
					if(null!=content){
						Channel channel=channelService.findChannelById(content.getChannelId());
						channelId=channel.getId();
						channelName = channel.getName();
						categoryType = channel.getCategoryType();
					}
				}
				// Classified items must have app status 2 and type 5; anything else answers code
				// 0.
				ContentClassifyContent content=contentClassifyContentService.getById(contentId);
				if(content==null || content.getAppPublishStatus()==null ||
						content.getAppPublishStatus()!=2 || content.getContentType()==null || content.getContentType()!=5){
					return CORSUtil.getResult(0, "没有对应的内容", null, callback);
				}
				// The node code comes from the special that owns the item.
				code = content.getSpecial().getCode();
				dataJson.put("contentType", content.getContentType());
				dataJson.put("code", code);
				dataJson.put("title", content.getTitle());
				dataJson.put("publishTime", DateUtil.dateToStr(content.getAppPublishTime(), "yyyy-MM-dd HH:mm:ss"));
				// Classified items store allowComment as a number, and only 1 means comments are
				// allowed.
				if (content.getAllowComment()==null||content.getAllowComment()!=1) {
					dataJson.put("allowComment", false);
				} else {
					dataJson.put("allowComment", true);
				}
				contentType=content.getContentType();
				//流量问题
				//进行流量判断
				boolean flag = powerOrderService.judgeFlowOver(code);
				//如果流量已经不足
				if (flag) {
					return CORSUtil.getResult(2, "用户流量已不足，无法浏览", null, callback);
				}
				// A missing likeType is reported as an empty string.
				dataJson.put("likeType",StringUtils.isEmpty(content.getLikeType())?"":content.getLikeType());
				imageText = imageTextService.findById(content.getContentId());
				String siteFlag="app";
				// A non-empty site argument replaces the default "app" template site.
				if(site!=null&&!"".equals(site)){
					siteFlag=site;
				}
				String templateStyle=pageTemplateService.getPageTemplateForClient(imageText.getCode(), "newsDetailed", siteFlag, null);
				dataJson.put("templateStyle", templateStyle);
				JSONObject templateStyleJson=JSONObject.parseObject(templateStyle);
				int relatedNewsCount=templateStyleJson.getInteger("relatedNewsCount");      //相关资讯
				int latestCommentsCount=templateStyleJson.getInteger("latestCommentsCount");  //热评
			
				// 查询 企业用户信息
				Member enterpriseUser = memberService.findByCode(code);
				// 分享路径
				String shareURL = enterpriseUser.getShareURL();
				if (Assure.isNull(shareURL)) {
					shareURL = systemConfigService.getConfig("SHARE_URL");
				}
				// 获取 广告
				Integer adId = null;
				String adIds = "";
				String adTakeup = "";
				// The first id in adIds becomes the single ad, and the first adTakeUp entry its
				// takeup. Example: adIds "7,9" with adTakeUp "a,b" gives ad 7 with "a", and the
				// ads array below then holds 7 and 9.
				if (StringUtils.isNotEmpty(content.getAdIds())) {
					String[] adIdArr = content.getAdIds().split(",");
					if (Assure.isNotNull(adIdArr[0])) {
						adId = Integer.valueOf(adIdArr[0]);
					}
					if (StringUtils.isNotEmpty(content.getAdTakeUp())) {
						String[] adTakeupArr = content.getAdTakeUp().split(",");
						adTakeup = StringUtils.isNotBlank(adTakeupArr[0])?adTakeupArr[0]:"";
					}
					adIds=content.getAdIds();
				}
				JSONObject adJson = new JSONObject();
				// No ad id leaves ad as an empty object.
				if (adId!=null) {
					PlaceholderAd ad = placeholderService.findPlaceholderAdByid(adId);
					if (null != ad) {
						adJson.put("adId", ad.getId());
						adJson.put("title", ad.getTitle());
						adJson.put("topCount", ad.getTopCount());
						adJson.put("adTakeup", adTakeup);
						adJson.put("imgUrl", pictureService.getPicUrlById(ad.getResourceId()));
						adJson.put("shareUlr", shareURL + "?contentType=8&contentId=" + ad.getId()+"&fromFlag=true&cId="+0);
						adJson.put("type", ad.getType());
						// Ad fields by type: 1 carries link, 2 carries adText, 3 to 6 carry
						// shopAdId (0 when unset), and 7 points at other content through
						// resultContent.
						if (ad.getType()==1) {
							adJson.put("link", ad.getLinkUrl());
							adJson.put("adText", "");
						}else if(ad.getType()==2){
							adJson.put("link", "");
							adJson.put("adText", ad.getContent());
						}else if(ad.getType()==3 ||ad.getType()==4 || ad.getType()==5 || ad.getType()==6){
							adJson.put("shopAdId", ad.getShopAdId()!=null?ad.getShopAdId():0);
						}else if(ad.getType()==7){
							// For type 7, content types 1 to 4 and 10 expose the original content
							// id, types 5, 6, 9, 11 and 12 the ad's content id, and type 7 both.
							// Any other type leaves resultContent empty. getOriginalContentId is
							// unboxed into int, so it must be set on type 7 ads.
							Integer adcontentType= ad.getContentType();
							Integer adcontentId = ad.getContentId();
							int adoriginalContentId = ad.getOriginalContentId();
							JSONObject json = new JSONObject();
							if (adcontentType==1) {
								json.put("adContentId", adoriginalContentId);
								json.put("adContentType", adcontentType);
							} else if (adcontentType==2) {
								json.put("adContentId", adoriginalContentId);
								json.put("adContentType", adcontentType);
							} else if (adcontentType==3) {
								json.put("adContentId", adoriginalContentId);
								json.put("adContentType", adcontentType);
							} else if (adcontentType==4) {
								json.put("adContentId", adoriginalContentId);
								json.put("adContentType", adcontentType);
							} else if (adcontentType==5) {
								json.put("adContentId", adcontentId);
								json.put("adContentType", adcontentType);
							} else if (adcontentType==6) {
								json.put("adContentId", adcontentId);
								json.put("adContentType", adcontentType);
							}else if (adcontentType==7) {
								json.put("adoriginalContentId", adoriginalContentId);
								json.put("adContentId", adcontentId);
								json.put("adContentType", adcontentType);
							}else if (adcontentType==9) {
								json.put("adContentId", adcontentId);
								json.put("adContentType", adcontentType);
							}else if (adcontentType==10) {
								json.put("adContentId", adoriginalContentId);
								json.put("adContentType", adcontentType);
							}else if (adcontentType==11) {
								json.put("adContentId", adcontentId);
								json.put("adContentType", adcontentType);
							}else if (adcontentType==12) {
								json.put("adContentId", adcontentId);
								json.put("adContentType", adcontentType);
							}
							adJson.put("resultContent", json);
						}
						// The ad's picture id joins picIds for the flow report.
						picIds +=ad.getResourceId()+",";
					}
				} 
				dataJson.put("ad", adJson);
				JSONArray adJSONarray=new JSONArray();
				// Every id in adIds is loaded again, including the first. An id with no ad still
				// adds an empty object, which keeps positions aligned with adTakeUp.
				if (adIds!=null&&!adIds.equals("")&&!adIds.equals("0")) {
					String[] adIdArr = content.getAdIds().split(",");
					for (int i = 0; i < adIdArr.length; i++) {
						JSONObject adJSON=new JSONObject();
						PlaceholderAd placeholderAd=placeholderService.findPlaceholderAdByid(Integer.valueOf(adIdArr[i]));
						if (placeholderAd!=null) {
							adJSON.put("adId", Integer.valueOf(adIdArr[i]));
							adJSON.put("title",placeholderAd.getTitle());
							if (StringUtils.isNotEmpty(content.getAdTakeUp())) {
								String[] adTakeupArr = content.getAdTakeUp().split(",");
								adTakeup = StringUtils.isNotBlank(adTakeupArr[i])?adTakeupArr[i]:"";
								adJSON.put("adTakeUp", adTakeup);
							}
							adJSON.put("topCount", placeholderAd.getTopCount());
							adJSON.put("imgUrl", pictureService.getPicUrlById(placeholderAd.getResourceId()));
							adJSON.put("shareUlr", shareURL + "?contentType=8&contentId=" + placeholderAd.getId() + "&cId=" + 0);
							adJSON.put("type", placeholderAd.getType());
							if (placeholderAd.getType()==1) {
								adJSON.put("link", placeholderAd.getLinkUrl());
								adJSON.put("adText", "");
							}else if(placeholderAd.getType()==2){
								adJSON.put("link", "");
								adJSON.put("adText", placeholderAd.getContent());
							}else if(placeholderAd.getType()==3 ||placeholderAd.getType()==4 || placeholderAd.getType()==5 || placeholderAd.getType()==6){
								adJSON.put("shopAdId", placeholderAd.getShopAdId()!=null?placeholderAd.getShopAdId():0);
							}else if(placeholderAd.getType()==7){
								Integer adcontentType= placeholderAd.getContentType();
								Integer adcontentId = placeholderAd.getContentId();
								int adoriginalContentId = placeholderAd.getOriginalContentId();
								JSONObject json = new JSONObject();
								if (adcontentType==1) {
									json.put("adContentId", adoriginalContentId);
									json.put("adContentType", adcontentType);
								} else if (adcontentType==2) {
									json.put("adContentId", adoriginalContentId);
									json.put("adContentType", adcontentType);
								} else if (adcontentType==3) {
									json.put("adContentId", adoriginalContentId);
									json.put("adContentType", adcontentType);
								} else if (adcontentType==4) {
									json.put("adContentId", adoriginalContentId);
									json.put("adContentType", adcontentType);
								} else if (adcontentType==5) {
									json.put("adContentId", adcontentId);
									json.put("adContentType", adcontentType);
								} else if (adcontentType==6) {
									json.put("adContentId", adcontentId);
									json.put("adContentType", adcontentType);
								}else if (adcontentType==7) {
									json.put("adoriginalContentId", adoriginalContentId);
									json.put("adContentId", adcontentId);
									json.put("adContentType", adcontentType);
								}else if (adcontentType==9) {
									json.put("adContentId", adcontentId);
									json.put("adContentType", adcontentType);
								}else if (adcontentType==10) {
									json.put("adContentId", adoriginalContentId);
									json.put("adContentType", adcontentType);
								}else if (adcontentType==11) {
									json.put("adContentId", adcontentId);
									json.put("adContentType", adcontentType);
								}else if (adcontentType==12) {
									json.put("adContentId", adcontentId);
									json.put("adContentType", adcontentType);
								}
								adJSON.put("resultContent", json);
							}
							picIds +=placeholderAd.getResourceId()+",";
						}
						adJSONarray.add(adJSON);
					}
				}
				dataJson.put("ads", adJSONarray);
			
				// 获取 投票
				JSONObject ballotJson = new JSONObject();
				// The classified item carries its own ballot; no channel vote is consulted on this
				// path.
				Ballot ballot = content.getBallot();
				if (ballot != null) {
					ballotJson.put("voteId", ballot.getId());
					ballotJson.put("title", ballot.getTitle());
					ballotJson.put("subtopicTitle", ballot.getQuestion());
					ballotJson.put("multiselect", ballot.getIsMultiselect());
					ballotJson.put("supportPicture", ballot.getSupportPicture());
					ballotJson.put("multiselectNumber", ballot.getMultiselectNumber());
					ballotJson.put("topCount", ballot.getTopCount());
					ballotJson.put("total", ballot.getTotalCount());
					ballotJson.put("isMultiselect", ballot.getIsMultiselect());
					ballotJson.put("multiselectNumber",ballot.getMultiselectNumber()==null?0:ballot.getMultiselectNumber());
					DrawRaffle drawRaffle = ballot.getDrawRaffle();
					int drawRaffleId = 0;
					if(drawRaffle!=null){
						drawRaffleId = drawRaffle.getId();
					}
					ballotJson.put("drawRaffleId", drawRaffleId);
					
					// Status from the start and end times against the request time: 1 not started,
					// 2 running (start ≤ now ≤ end), 3 ended. Both times must be set.
					if(ballot.getStartTime().getTime()>nowDate.getTime()){
						//未开始
						ballotJson.put("status", 1);
					}else if(ballot.getStartTime().getTime()<=nowDate.getTime() && ballot.getEndTime().getTime()>=nowDate.getTime()){
						//进行中
						ballotJson.put("status", 2);
					}else if(ballot.getEndTime().getTime()<nowDate.getTime()){
						//已结束
						ballotJson.put("status", 3);
					}
					
					// Each item's picture id is added to picIds, so vote pictures count in the
					// flow report.
					List<BallotItem> ballotItems = ballotItemService.getByBallotId(ballot.getId());
					JSONArray itemListJson = new JSONArray();
					if(ballotItems!=null){
						for (BallotItem item : ballotItems) {
							JSONObject voteItemJson = new JSONObject();
							voteItemJson.put("itemId", item.getId());
							voteItemJson.put("title", item.getLable());
							voteItemJson.put("resourceUrl", item.getResourceUrl());
							voteItemJson.put("count", item.getBallotItemCount());
							voteItemJson.put("isDefault", item.getIsDefault());
							picIds +=item.getResourceId()+",";
							itemListJson.add(voteItemJson);
						}
					}
					
					ballotJson.put("itemList", itemListJson);
				}
				dataJson.put("vote", ballotJson);
				
				//评论
				JSONArray commentsJson = new JSONArray();
				dataJson.put("commentList", commentsJson);
				// Counts comments on the item's material id and type.
				Integer replyCount = commentService.countByContentIdAndContentType(content.getContentId(),content.getContentType());
				dataJson.put("commentCount", replyCount);
				
				// 获取 相关链接
				// 获取 关联链接数据
				JSONArray contentsJsonArray = new JSONArray();

				if (Assure.isNotNull(content.getKeyWord())) {
				}
				if (contentsJsonArray.size() == 0) {
					// 从redis里随机获取推荐关联内容
					Object arrayObj = redisService.get("relatedList_imagetext");
					// The related list is always sampled from the cached relatedList_imagetext
					// array, skipping the page's own material.
					if (null != arrayObj) {
						JSONArray relates = JSONArray.parseArray(String.valueOf(arrayObj));
						// 随机选取 relatedNewsCount条
						JSONArray relateRandoms = randomRelateContents(relates, relatedNewsCount);

						for (int k = 0; k < relateRandoms.size(); k++) {
							JSONObject obj = relateRandoms.getJSONObject(k);
							if (content.getContentId().intValue()==obj.getInteger("id").intValue()) {//不能是本身
								continue;
							}
							if (k >= relatedNewsCount) {
								break;
							}
							contentsJsonArray.add(obj);
						}
					}
				}
				dataJson.put("relatedList", contentsJsonArray);

				if (null != content) {
					String str = null;
					if (memberId!=null) {
						str = String.valueOf(memberId);
						deviceId = null;
					}
					// Collections on this path pass the classified item id and 1.
					List<MemberCollect> li = memberCollectService.listMemberCollect(str, deviceId,content.getContentType(),contentId,null, 1, 0, 1);
					if (null != li && li.size() > 0) {
						// 已收藏
						dataJson.put("isCollect", 1);
					} else {
						// 未收藏
						dataJson.put("isCollect", 0);
					}
				}
				JSONObject channelJson = new JSONObject();
				// Only material with a non-zero self-media channel gets channelJson filled;
				// otherwise it stays an empty object.
				if(imageText.getFrechannelId()!=null&&imageText.getFrechannelId()!=0){
					channelJson = creatSelfMedia(imageText.getFrechannelId(), memberId, imageText.getCode());
				}
				dataJson.put("channelJson", channelJson);
				//获取记者信息
				Integer reporterFreId = imageText.getReporterFreId();
				JSONObject reporterFreJSON = new JSONObject();
				if(null != reporterFreId && reporterFreId.intValue()>0) {
					SelfMediaFreChannel reportorFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(reporterFreId);
					if(reportorFreChannel != null) {
						reporterFreJSON.put("id", reportorFreChannel.getId());
						reporterFreJSON.put("name", reportorFreChannel.getName());
						
						String lconResourceUrl="";
						if(reportorFreChannel.getLconResourceId()!=null&&reportorFreChannel.getLconResourceId()!=0){
							Picture picture = pictureService.getById(reportorFreChannel.getLconResourceId());
							if(picture!=null){
								lconResourceUrl = pictureService.getPicUrlByPicture(picture);
							}
						}
						
						reporterFreJSON.put("lconImagePath", lconResourceUrl);
						reporterFreJSON.put("lconImageId", reportorFreChannel.getLconResourceId());
						reporterFreJSON.put("introduce", reportorFreChannel.getIntroduce() == null?"":reportorFreChannel.getIntroduce());
						reporterFreJSON.put("subscribeNum", reportorFreChannel.getSubscribeNum()==null?0:reportorFreChannel.getSubscribeNum());
						reporterFreJSON.put("reportShareUrl", "");
					}
				}
				dataJson.put("reporterFreJSON", reporterFreJSON);
				
				SelfMediaSubscribe mediaSubscribe = null;
				// selfChannelOrNot is true only when the material has a non-zero self-media
				// channel; otherwise the channel fields are left out entirely.
				if(imageText.getFrechannelId()!=null&&imageText.getFrechannelId()!=0){
					SelfMediaFreChannel mediaFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(imageText.getFrechannelId());
					if (null != mediaFreChannel) {
						dataJson.put("selfChannelId", mediaFreChannel.getId());
						dataJson.put("selfChannelName", mediaFreChannel.getName());
						dataJson.put("resourceUrl", pictureService.getPicUrlById(mediaFreChannel.getLconResourceId()));
					} else {
						dataJson.put("selfChannelId", "");
						dataJson.put("selfChannelName", "");
						dataJson.put("resourceUrl", "");
					}
					dataJson.put("selfChannelOrNot", true);
					if (memberId != null) {
						// The subscription is looked up with a null node code here, unlike the
						// self-media path.
						mediaSubscribe = selfMediaSubscribeService.findSelfMediaSubscribeByUserIdAndFreChannelId(null,memberId, imageText.getFrechannelId());
					}
				}else{
					dataJson.put("selfChannelOrNot", false);
				}
				
				if (mediaSubscribe != null) {
					dataJson.put("subscribeStatus", true);
				} else {
					dataJson.put("subscribeStatus", false);
				}
				//分享路径
				dataJson.put("shareUlr",shareURL+"?contentType="+contentType+"&contentId="+contentId+"&fromFlag=1&cId="+cId);
			}else{//图文
				// Ordinary path: contentId is a Content row id, and the row must have app status 2
				// and type 5.
				Content content=contentService.findContentById(contentId);
				if(content==null || content.getAppPublishStatus()==null ||
						content.getAppPublishStatus()!=2 || content.getContentType()==null ||content.getContentType()!=5){
					return CORSUtil.getResult(0, "没有对应的内容", null, callback);
				}
				dataJson.put("contentType", content.getContentType());
				dataJson.put("code", content.getCode());
				dataJson.put("title", content.getTitle());
				dataJson.put("publishTime", DateUtil.dateToStr(content.getAppPublishTime(), "yyyy-MM-dd HH:mm:ss"));
				dataJson.put("allowComment", content.getAllowComment()==null?false:content.getAllowComment());
				code = content.getCode();
				contentType=content.getContentType();
				//流量问题
				//进行流量判断
				boolean flag = powerOrderService.judgeFlowOver(code);
				//如果流量已经不足
				if (flag) {
					return CORSUtil.getResult(2, "用户流量已不足，无法浏览", null, callback);
				}
				dataJson.put("likeType",StringUtils.isEmpty(content.getLikeType())?"":content.getLikeType());
				imageText = imageTextService.findById(content.getContentId());
				String siteFlag="app";
				if(site!=null&&!"".equals(site)){
					siteFlag=site;
				}
				// The template is keyed by the ImageText's code, not by the row's code.
				String templateStyle=pageTemplateService.getPageTemplateForClient(imageText.getCode(), "newsDetailed", siteFlag, null);
				dataJson.put("templateStyle", templateStyle);
				JSONObject templateStyleJson=JSONObject.parseObject(templateStyle);
				int relatedNewsCount=templateStyleJson.getInteger("relatedNewsCount");         //相关资讯
				int latestCommentsCount=templateStyleJson.getInteger("latestCommentsCount");  //热评
			
				// 查询 企业用户信息
				Member enterpriseUser = memberService.findByCode(code);
				// 分享路径
				String shareURL = enterpriseUser.getShareURL();
				if (Assure.isNull(shareURL)) {
					shareURL = systemConfigService.getConfig("SHARE_URL");
				}
				// 获取 广告
				Integer adId = null;
				String adIds= "";
				String adTakeUp="";
				String adTakeUps = "";
				// Ads come from the row's adIds unless they are empty or "0"; otherwise from the
				// channel's adId, unless the row's channel id is -1 or -2. Takeup values only ever
				// come from the row.
				if (content.getAdIds() != null && content.getAdIds().length() > 0 && !content.getAdIds().equals("0")) {
					String[] adIdArr = content.getAdIds().split(",");
					if (StringUtils.isNotEmpty(content.getAdTakeUp())) {
						String[] adTakeUpArr = content.getAdTakeUp().split(",");
						adTakeUp=adTakeUpArr[0];
						adTakeUps=content.getAdTakeUp();
					}
					adId = Integer.valueOf(adIdArr[0]);
					adIds=content.getAdIds();
				} else if(-1!=content.getChannelId()&&content.getChannelId()!=-2){
					Channel channel = channelService.findChannelById(content.getChannelId());
					if (channel.getAdId() != null && channel.getAdId().length() > 0) {
						String[] adIdArr = channel.getAdId().split(",");
						adId = Integer.valueOf(adIdArr[0]);
						adIds=channel.getAdId();
					}
				}
				// Same ad fields as the classified path, except the takeup key is adTakeUp and the
				// share link has no fromFlag.
				JSONObject adJson = new JSONObject();
				if (adId!=null) {
					PlaceholderAd ad = placeholderService.findPlaceholderAdByid(adId);
					if (ad != null) {
						adJson.put("adId", ad.getId());
						adJson.put("adTakeUp", adTakeUp);
						adJson.put("title", ad.getTitle());
						adJson.put("topCount", ad.getTopCount());
						adJson.put("imgUrl", pictureService.getPicUrlById(ad.getResourceId()));
						adJson.put("shareUlr", shareURL + "?contentType=" + 8 + "&contentId=" + ad.getId() + "&cId=" + 0);
						adJson.put("type", ad.getType());
						if (ad.getType()==1) {
							adJson.put("link", ad.getLinkUrl());
							adJson.put("adText", "");
						}else if(ad.getType()==2){
							adJson.put("link", "");
							adJson.put("adText", ad.getContent());
						}else if(ad.getType()==3 ||ad.getType()==4 || ad.getType()==5 || ad.getType()==6){
							adJson.put("shopAdId", ad.getShopAdId()!=null?ad.getShopAdId():0);
						}else if(ad.getType()==7){
							Integer adcontentType= ad.getContentType();
							Integer adcontentId = ad.getContentId();
							int adoriginalContentId = ad.getOriginalContentId();
							JSONObject json = new JSONObject();
							if (adcontentType==1) {
								json.put("adContentId", adoriginalContentId);
								json.put("adContentType", adcontentType);
							} else if (adcontentType==2) {
								json.put("adContentId", adoriginalContentId);
								json.put("adContentType", adcontentType);
							} else if (adcontentType==3) {
								json.put("adContentId", adoriginalContentId);
								json.put("adContentType", adcontentType);
							} else if (adcontentType==4) {
								json.put("adContentId", adoriginalContentId);
								json.put("adContentType", adcontentType);
							} else if (adcontentType==5) {
								json.put("adContentId", adcontentId);
								json.put("adContentType", adcontentType);
							} else if (adcontentType==6) {
								json.put("adContentId", adcontentId);
								json.put("adContentType", adcontentType);
							}else if (adcontentType==7) {
								json.put("adoriginalContentId", adoriginalContentId);
								json.put("adContentId", adcontentId);
								json.put("adContentType", adcontentType);
							}else if (adcontentType==9) {
								json.put("adContentId", adcontentId);
								json.put("adContentType", adcontentType);
							}else if (adcontentType==10) {
								json.put("adContentId", adoriginalContentId);
								json.put("adContentType", adcontentType);
							}else if (adcontentType==11) {
								json.put("adContentId", adcontentId);
								json.put("adContentType", adcontentType);
							}else if (adcontentType==12) {
								json.put("adContentId", adcontentId);
								json.put("adContentType", adcontentType);
							}
							adJson.put("resultContent", json);
						}
						picIds +=ad.getResourceId()+",";
					}
				}
				dataJson.put("ad", adJson);
				JSONArray adJSONarray=new JSONArray();
				// With adTakeUps set, each ad gets the takeup at its own position, or "" when
				// adTakeUp has fewer entries than there are ads.
				if (adIds!=null&&!adIds.equals("")&&!adIds.equals("0")) {
					String[] adIdArr=adIds.split(",");
					for (int i = 0; i < adIdArr.length; i++) {
						JSONObject adJSON=new JSONObject();
						PlaceholderAd  placeholderAd=placeholderService.findPlaceholderAdByid(Integer.valueOf(adIdArr[i]));
						if (placeholderAd!=null) {
							adJSON.put("adId", Integer.valueOf(adIdArr[i]));
							if (StringUtils.isNotEmpty(adTakeUps)) {
								String[] adTakeUpArr = content.getAdTakeUp().split(",");
								adJSON.put("adTakenUp", i < adTakeUpArr.length ? adTakeUpArr[i] : "");
							}
							adJSON.put("title",placeholderAd.getTitle());
							adJSON.put("topCount", placeholderAd.getTopCount());
							adJSON.put("imgUrl", pictureService.getPicUrlById(placeholderAd.getResourceId()));
							adJSON.put("shareUlr", shareURL + "?contentType=" + 8 + "&contentId=" + placeholderAd.getId() + "&cId=" + 0);
							adJSON.put("type", placeholderAd.getType());
							if (placeholderAd.getType()== 1) {
								adJSON.put("link", placeholderAd.getLinkUrl());
								adJSON.put("adText", "");
							}else if(placeholderAd.getType()==2){
								adJSON.put("link", "");
								adJSON.put("adText", placeholderAd.getContent());
							}else if(placeholderAd.getType()==3 ||placeholderAd.getType()==4 || placeholderAd.getType()==5 || placeholderAd.getType()==6){
								adJSON.put("shopAdId", placeholderAd.getShopAdId()!=null?placeholderAd.getShopAdId():0);
							}else if(placeholderAd.getType()==7){
								Integer adcontentType= placeholderAd.getContentType();
								Integer adcontentId = placeholderAd.getContentId();
								int adoriginalContentId = placeholderAd.getOriginalContentId();
								JSONObject json = new JSONObject();
								if (adcontentType==1) {
									json.put("adContentId", adoriginalContentId);
									json.put("adContentType", adcontentType);
								} else if (adcontentType==2) {
									json.put("adContentId", adoriginalContentId);
									json.put("adContentType", adcontentType);
								} else if (adcontentType==3) {
									json.put("adContentId", adoriginalContentId);
									json.put("adContentType", adcontentType);
								} else if (adcontentType==4) {
									json.put("adContentId", adoriginalContentId);
									json.put("adContentType", adcontentType);
								} else if (adcontentType==5) {
									json.put("adContentId", adcontentId);
									json.put("adContentType", adcontentType);
								} else if (adcontentType==6) {
									json.put("adContentId", adcontentId);
									json.put("adContentType", adcontentType);
								}else if (adcontentType==7) {
									json.put("adoriginalContentId", adoriginalContentId);
									json.put("adContentId", adcontentId);
									json.put("adContentType", adcontentType);
								}else if (adcontentType==9) {
									json.put("adContentId", adcontentId);
									json.put("adContentType", adcontentType);
								}else if (adcontentType==10) {
									json.put("adContentId", adoriginalContentId);
									json.put("adContentType", adcontentType);
								}else if (adcontentType==11) {
									json.put("adContentId", adcontentId);
									json.put("adContentType", adcontentType);
								}else if (adcontentType==12) {
									json.put("adContentId", adcontentId);
									json.put("adContentType", adcontentType);
								}
								adJSON.put("resultContent", json);
							}
							picIds +=placeholderAd.getResourceId()+",";
						}
						adJSONarray.add(adJSON);
					}
				}
				dataJson.put("ads", adJSONarray);
			
				JSONObject voteJson = new JSONObject();
				Integer voteId=null;
				// The channel's vote is the default, and the first id in the row's voteIds
				// overrides it. Example: channel vote 4 with voteIds "11,12" shows ballot 11.
				Channel channel = channelService.findChannelById(content.getChannelId());
				channelId=content.getChannelId();
				if(null!=channel){
					channelName = channel.getName();
					categoryType = channel.getCategoryType();
					voteId=channel.getVoteId();
				}
				if (content.getVoteIds()!=null&&!content.getVoteIds().equals("")) {
					String[] voteIdArr=content.getVoteIds().split(",");
					voteId=Integer.valueOf(voteIdArr[0]);
				}
				// A vote id with no ballot leaves vote as an empty object.
				if (voteId!=null) {
					Ballot ballot = ballotService.findById(voteId);
					if (ballot != null) {
						voteJson.put("voteId", ballot.getId());
						voteJson.put("title", ballot.getTitle());
						voteJson.put("subtopicTitle", ballot.getQuestion());
						voteJson.put("multiselect", ballot.getIsMultiselect());
						voteJson.put("supportPicture", ballot.getSupportPicture());
						voteJson.put("multiselectNumber", ballot.getMultiselectNumber());
						voteJson.put("topCount", ballot.getTopCount());
						voteJson.put("total", ballot.getTotalCount());
						voteJson.put("isMultiselect", ballot.getIsMultiselect());
						voteJson.put("multiselectNumber", ballot.getMultiselectNumber()==null?0:ballot.getMultiselectNumber());   //本次投票可投的票数
						DrawRaffle drawRaffle = ballot.getDrawRaffle();
						int drawRaffleId = 0;
						if(drawRaffle!=null){
							drawRaffleId = drawRaffle.getId();
						}
						voteJson.put("drawRaffleId", drawRaffleId);
						if(ballot.getStartTime().getTime()>nowDate.getTime()){
							//未开始
							voteJson.put("status", 1);
						}else if(ballot.getStartTime().getTime()<=nowDate.getTime() && ballot.getEndTime().getTime()>=nowDate.getTime()){
							//进行中
							voteJson.put("status", 2);
						}else if(ballot.getEndTime().getTime()<nowDate.getTime()){
							//已结束
							voteJson.put("status", 3);
						}
						// Vote items add their picture ids to picIds, as on the classified path.
						List<BallotItem> ballotItems = ballotItemService.getByBallotId(ballot.getId());
						JSONArray itemListJson = new JSONArray();
						if(ballotItems!=null){
							for (BallotItem item : ballotItems) {
								JSONObject voteItemJson = new JSONObject();
								voteItemJson.put("itemId", item.getId());
								voteItemJson.put("title", item.getLable());
								voteItemJson.put("resourceUrl", item.getResourceUrl());
								voteItemJson.put("count", item.getBallotItemCount());
								voteItemJson.put("isDefault", item.getIsDefault());
								picIds +=item.getResourceId()+",";
								itemListJson.add(voteItemJson);
							}
						}
						
						voteJson.put("itemList", itemListJson);
					}
				}
				dataJson.put("vote", voteJson);
				
				//评论
				JSONArray commentsJson = new JSONArray();
				dataJson.put("commentList", commentsJson);
				// Comment count keyed by material id and type.
				Integer replyCount = commentService.countByContentIdAndContentType(content.getContentId(),content.getContentType());
				dataJson.put("commentCount", replyCount);
				
				// 获取 相关链接
				// 获取 关联链接数据
				JSONArray contentsJsonArray = new JSONArray();

				List<Content> contents=new ArrayList<Content>();
				if (null!=contents&&contents.size()>0) {
					Map<String, String> map = new HashMap<String, String>();
					Integer i = 0;
					for (Content model : contents) {
						
						if (i>=relatedNewsCount) {
							break;
						}
						
						String key = model.getContentId() + "_" + model.getContentType();
						if (map.get(key) != null) {
							continue;
						}
						
						i++;
						map.put(key, "");

						JSONObject jsonObject = new JSONObject();

						jsonObject.put("contentType", model.getContentType());
						jsonObject.put("id", model.getContentId());
						jsonObject.put("contentId", model.getId());
						jsonObject.put("title", model.getTitle());
						
						jsonObject.put("publishTime", DateUtil.getListPublishTime(model.getAppPublishTime()));
						ImageText imageTextModel = imageTextService.findById(model.getContentId());
						if (null != imageTextModel) {
							jsonObject.put("summary", imageTextModel.getSummary());
							jsonObject.put("imgUrl", pictureService.getPicUrlById(imageTextModel.getSmallPictureid()));
							picIds +=imageTextModel.getSmallPictureid()+",";
						} else {
							jsonObject.put("summary", "");
							jsonObject.put("imgUrl", "");
						}
						jsonObject.put("subtitle", imageTextModel.getSubtitle());
						jsonObject.put("fromFlag", 0);
						contentsJsonArray.add(jsonObject);
						picIds +=imageTextModel.getSmallPictureid()+",";
					}
				}else{
					// 从redis里随机获取推荐关联内容
					Object arrayObj = redisService.get("relatedList_imagetext");
					// The related list is sampled from the cached relatedList_imagetext array,
					// dropping the page's own material.
					if (null != arrayObj) {
						JSONArray relates = JSONArray.parseArray(String.valueOf(arrayObj));
						// 随机选取 relatedNewsCount条
						JSONArray relateRandoms = randomRelateContents(relates, relatedNewsCount);

						for (int k = 0; k < relateRandoms.size(); k++) {
							JSONObject obj = relateRandoms.getJSONObject(k);
							if (content.getContentId().intValue()==obj.getInteger("id").intValue()) {//不能是本身
								continue;
							}
							if (k >= relatedNewsCount) {
								break;
							}
							contentsJsonArray.add(obj);
						}
					}
				}
				dataJson.put("relatedList", contentsJsonArray);

				//分享路径
				shareURL=shareURL+"?contentType="+contentType+"&contentId="+contentId+"&cId="+0;
				// Material with a self-media channel gets fromFlag appended to the share link.
				if(imageText.getFrechannelId()!=null&&imageText.getFrechannelId()!=0){
					shareURL=shareURL+"&fromFlag="+fromFlag;
				}
				dataJson.put("shareUlr", shareURL);

				if (null!=channel) {
					// Only the ordinary path reports the channel's ad strategy; the other paths
					// leave adStrategyId empty.
					adStrategyId =channel.getAdStrategyId()!=null?channel.getAdStrategyId()+"":"";
				}
				if (null != content) {
					String str = null;
					if (memberId!=null) {
						str = String.valueOf(memberId);
						deviceId = null;
					}
					// Collections on this path are matched by material id in the fifth slot, with
					// 0, 0 and 3.
					List<MemberCollect> li = memberCollectService.listMemberCollect(str, deviceId,content.getContentType(),null,content.getContentId(), 0, 0, 3);
					if (null != li && li.size() > 0) {
						// 已收藏
						dataJson.put("isCollect", 1);
					} else {
						// 未收藏
						dataJson.put("isCollect", 0);
					}
				}
				JSONObject channelJson = new JSONObject();
				if(imageText.getFrechannelId()!=null&&imageText.getFrechannelId()!=0){
					channelJson = creatSelfMedia(imageText.getFrechannelId(), memberId, imageText.getCode());
				}
				dataJson.put("channelJson", channelJson);
				SelfMediaSubscribe mediaSubscribe = null;
				if(imageText.getFrechannelId()!=null&&imageText.getFrechannelId()!=0){
					SelfMediaFreChannel mediaFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(imageText.getFrechannelId());
					if (null != mediaFreChannel) {
						dataJson.put("selfChannelId", mediaFreChannel.getId());
						dataJson.put("selfChannelName", mediaFreChannel.getName());
						dataJson.put("resourceUrl", pictureService.getPicUrlById(mediaFreChannel.getLconResourceId()));
					} else {
						dataJson.put("selfChannelId", "");
						dataJson.put("selfChannelName", "");
						dataJson.put("resourceUrl", "");
					}
					dataJson.put("selfChannelOrNot", true);
					if (memberId != null) {
						mediaSubscribe = selfMediaSubscribeService.findSelfMediaSubscribeByUserIdAndFreChannelId(null,memberId, imageText.getFrechannelId());
					}
				}else{
					dataJson.put("selfChannelOrNot", false);
				}
				if (mediaSubscribe != null) {
					dataJson.put("subscribeStatus", true);
				} else {
					dataJson.put("subscribeStatus", false);
				}
				//学习任务信息
				JSONObject studyJson = new JSONObject();
				Integer isStudy = 0;
				// For a member id other than 0, the first study record for this row is read. If it
				// has not ended, isStudy is 1 and its start time is reset to now on every view.
				if(memberId!=null && memberId!=0){
					Pagination pc = studyGroupMembersContentService.listStudyGroupMembersContent(memberId, 0, contentId, null, 5, 0, null, null);
					List<StudyGroupMembersContent> list = (List<StudyGroupMembersContent>)pc.getList();
					if(list!=null &&list.size()>0){
						StudyGroupMembersContent sgmc = list.get(0);
						if(sgmc.getIsEndStudy().intValue()!=1){
							isStudy = 1;
							//更新开始学习时间
							sgmc.setStudyStartTime(new Date());
							studyGroupMembersContentService.updateModel(sgmc);
						}
					}
				}
				studyJson.put("isStudy", isStudy);
				// score and duration come from the row, 0 when unset.
				studyJson.put("score", content.getScore()==null?0:content.getScore());
				studyJson.put("duration", content.getDuration()==null?0:content.getDuration());
				dataJson.put("studyJson",studyJson);
				//获取记者信息
				Integer reporterFreId = imageText.getReporterFreId();
				JSONObject reporterFreJSON = new JSONObject();
				if(null != reporterFreId && reporterFreId.intValue()>0) {
					SelfMediaFreChannel reportorFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(reporterFreId);
					if(reportorFreChannel != null) {
						reporterFreJSON.put("id", reportorFreChannel.getId());
						reporterFreJSON.put("name", reportorFreChannel.getName());
						
						String lconResourceUrl="";
						if(reportorFreChannel.getLconResourceId()!=null&&reportorFreChannel.getLconResourceId()!=0){
							Picture picture = pictureService.getById(reportorFreChannel.getLconResourceId());
							if(picture!=null){
								lconResourceUrl = pictureService.getPicUrlByPicture(picture);
							}
						}
						
						reporterFreJSON.put("lconImagePath", lconResourceUrl);
						reporterFreJSON.put("lconImageId", reportorFreChannel.getLconResourceId());
						reporterFreJSON.put("introduce", reportorFreChannel.getIntroduce() == null?"":reportorFreChannel.getIntroduce());
						reporterFreJSON.put("subscribeNum", reportorFreChannel.getSubscribeNum()==null?0:reportorFreChannel.getSubscribeNum());
						reporterFreJSON.put("reportShareUrl", "");
					}
				}
				dataJson.put("reporterFreJSON", reporterFreJSON);
			}

			// Every successful view counts one play, stored on the ImageText before the read count
			// is computed. The first view of an item with no count shows 1 plus the default read
			// number.
			if (imageText.getPlayCount() == null) {
				imageText.setPlayCount(1);
			} else {
				imageText.setPlayCount(imageText.getPlayCount() + 1);
			}
			imageTextService.updateImageText(imageText);
			dataJson.put("id", imageText.getId());
			dataJson.put("contentId", contentId);
			dataJson.put("subtitle", imageText.getSubtitle());
			dataJson.put("source", imageText.getSource());
			dataJson.put("text", imageText.getText());
			dataJson.put("topCount", imageText.getTopCount());
			// Example: 41 stored plays plus the fallback 2000 show as 2041.
			int readNum=(imageText.getPlayCount()==null?0:imageText.getPlayCount())+systemConfigService.getConfigAsInt("jimu.default.readNum", readingVolume);
			dataJson.put("playCount", readNum);
			
			// No fallback is given for baseShowReadNum; isShowPlayCount compares readNum with it.
			int baseShowReadNum = systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");
			if (readNum >= baseShowReadNum) {
				dataJson.put("isShowPlayCount", true);
			} else {
				dataJson.put("isShowPlayCount", false);
			}
			
			// 关联视频
			dataJson.put("relatedVideo","");
			dataJson.put("imgUrl", pictureService.getPicUrlById(imageText.getSmallPictureid()));
			dataJson.put("editor",imageText.getEditorName()!=null?imageText.getEditorName():"");
			// Comma-separated tags are shown separated by spaces.
			dataJson.put("tags",imageText.getTags()!=null?imageText.getTags().replace(",", " "):"");
			picIds +=imageText.getSmallPictureid()+",";
		
			//去掉最后一个逗号
			if(picIds.length()>0){
				// Drops the trailing comma: "12,34," becomes "12,34".
				picIds = picIds.substring(0, picIds.length()-1);
			}
			dataJson.put("picIds", picIds);

			dataJson.put("adStrategyId",adStrategyId);
			
			//返回创建时间
			Content ctt = contentService.findContentById(contentId);	// 先按id查找
			// If no row has contentId as its id, the first row matching contentId and contentType
			// is used; with neither, the ImageText's creation time is shown.
			if (ctt == null) {		// 找不到再按contentId和内容类型查找
				List<Content> cttList = contentService.findContentByContentIdAndContentType(contentId, contentType);
				if (CollectionUtil.isNotEmpty(cttList)) {
					ctt = cttList.get(0);
				}
			}
			if (ctt != null) {
				dataJson.put("creationTime", cn.hutool.core.date.DateUtil.format(ctt.getCreationTime(), "yyyy-MM-dd"));
			} else {
				dataJson.put("creationTime", cn.hutool.core.date.DateUtil.format(imageText.getCreationTime(), "yyyy-MM-dd"));
			}
			dataJson.put("correspondent", imageText.getCorrespondent());	// 通讯员姓名
			dataJson.put("reporter", imageText.getReporter());	// 记者姓名
			
			//统计流量包相关信息
			mongoVipFlowReportDataService.addPicVipFlowReportData(picIds, code);
			//阅读文章增加积分和经验值
			int score = 0;
			// Points go only to members with a non-empty phone number, under the "lnr" rule of
			// their source code, with type 5 and the ImageText id.
			if(null != memberId) {
				Member member = memberService.getMember(memberId);
				if(null != member && null != member.getMobilephone() && !"".equals(member.getMobilephone())) {
					MemberScoreRule memberScoreRule = memberScoreRuleService.getMemberScoreRuleByUniqueCodeAndMemberScoreRuleCode(member.getSourceCode(), "lnr");
					if(null != memberScoreRule) {
						JSONObject resultJson = memberScoreRuleLogService.updateScoreAndExperienceByMemberScoreRule(member, memberScoreRule, 
								imageText.getId(), imageText.getTitle(), 5, "浏览内容");
						if(!resultJson.isEmpty()) {
							if(resultJson.getInteger("suc").intValue() == 1) {
								score = resultJson.getInteger("score");
							}
						}
					}
				}
			}
			// Points are reported in the page. The two objects started next send statistics and
			// recommendation messages through queueSender on new threads, so the response does not
			// wait for them.
			dataJson.put("points", score);//获取的积分
			
			// 增加到队列中去，然后异步 操作
			new Thread(
					new StatisticsPlayCountThread(queueSender, 5, imageText.getId(), imageText.getTitle(),
							channelId,channelName,imageText.getNodeUserid(),imageText.getNodeUserNickName(), imageText.getCode(),categoryType,imageText.getCreationTime()))
					.start();

			// 增加到推荐队列中去，然后异步操作
			new Thread(new RecommendPlayContentThread(queueSender, memberId, deviceId,
					imageText.getTitle(), imageText.getText()!=null?imageText.getText():"", imageText.getId(), 5, imageText.getCode())).start();
			
			// Cached for REDIS_TIMEOUT_SECOND_15 under the key built at the start.
			redisService.set(redisKey, dataJson.toString(), RedisKeyConstants.REDIS_TIMEOUT_SECOND_15);
		} catch (Exception e) {
			// Errors answer code 0 together with whatever dataJson held so far.
			e.printStackTrace();
			return CORSUtil.getResult(0, "系统异常,数据加载失败。", dataJson, callback);
		}

		return CORSUtil.getResult(1, "获取成功。", dataJson, callback);
	}


    /**
     * Builds one comment's JSON: author name and avatar, absolute and relative time, text after
     * sensitive-word replacement, picture URLs, voice info and the count of approved replies.
     */
    private JSONObject getCommentInfo(Comment comment, String picIds) {
        System.out.println(comment);

        JSONObject commentJson = new JSONObject();
        commentJson.put("id", comment.getId());
        commentJson.put("memberId", comment.getMemberId());
        // The name falls back from the comment's own name to the member's nick name, then user
        // name, then "".
        String memberName = comment.getMemberName() != null ? comment.getMemberName() : "";
        String memberImg = "";
        if (comment.getMemberId() != null && comment.getMemberId() > 0) {
            Member member = memberService.findById(comment.getMemberId());
            if (member != null) {
                if (Assure.isNull(memberName)) {
                    memberName = member.getNickName();
                    if (Assure.isNull(memberName)) {
                        memberName = member.getUserName() == null ? "" : member.getUserName();
                    }
                }

                memberImg = pictureService.getPicUrlById(member.getResourceId());
            }
        }

        commentJson.put("memberName", memberName);
        commentJson.put("memberImg", memberImg);
        commentJson.put("createTime", DateUtil.dateToStr(comment.getCreationTime(), "yyyy-MM-dd HH:mm:ss"));

        Date creationTime = comment.getCreationTime();
        Date currentDate = new Date();
        // Relative time by whole elapsed units: 30 days or more shows yyyy/MM/dd, then whole days
        // "N天前", hours, minutes, and "刚刚" under a minute. 3 h 40 min gives "3小时前". The month span
        // uses 30L because 2,592,000,000 ms overflows int; a day, 86,400,000 ms, fits.
        long dTime = currentDate.getTime() - creationTime.getTime();
        if (dTime / (30L * 24 * 60 * 60 * 1000) >= 1) {
            //几个月之前
            SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy/MM/dd");
            commentJson.put("createdTimeStr", sdfDate.format(creationTime));
        } else if (dTime / (24 * 60 * 60 * 1000) >= 1) {
            //几天前
            int days = (int) (dTime / (24 * 60 * 60 * 1000));
            commentJson.put("createdTimeStr", days + "天前");
        } else if (dTime / (60 * 60 * 1000) >= 1) {
            //几小时前
            int hours = (int) (dTime / (60 * 60 * 1000));
            commentJson.put("createdTimeStr", hours + "小时前");
        } else if (dTime / (60 * 1000) >= 1) {
            //几分钟前
            int minute = (int) (dTime / (60 * 1000));
            commentJson.put("createdTimeStr", minute + "分钟前");
        } else {
            //刚刚
            commentJson.put("createdTimeStr", "刚刚");
        }

//敏感词处理替换
        List<SensitiveWords> swList = iSensitiveWordsService.getAllSensitiveWords(comment.getNodeId());
        // Both the word list and the strategy are chosen by the comment's node.
        SensitiveWordStrategy sensitiveWordStrategy = iSensitiveWordStrategyService.getSensitiveWordStrategy(comment.getNodeId());
        String commentStr = iSensitiveWordStrategyService.replaceSensitiveWords(sensitiveWordStrategy, swList, comment);
        // A null replacement result means the original text is shown.
        if (null != commentStr) {
            commentJson.put("comment", commentStr);
        } else {
            commentJson.put("comment", comment.getComment());
        }

        commentJson.put("topCount", comment.getTopCount());

        JSONArray pictureUrlArray = new JSONArray();
        String pictures = comment.getPictureIds();
        if (Assure.isNotNull(pictures)) {
            String[] picturesArr = pictures.split(",");
            for (String pictureId : picturesArr) {
                try {
                    JSONObject pictureUrlJson = new JSONObject();
                    String pictureUrl = "";
                    // Non-numeric ids give an empty pictureUrl but still count in picIds; each id
                    // is handled in its own try, so one failure does not stop the rest.
                    boolean numeric = StringUtils.isNumeric(pictureId);
                    if (numeric) {
                        pictureUrl = pictureService.getPicUrlById(Integer.parseInt(pictureId));
                    }

                    if (null != pictureUrl) {
                        pictureUrlJson.put("pictureUrl", pictureUrl);
                    } else {
                        pictureUrlJson.put("pictureUrl", "");
                    }
                    pictureUrlArray.add(pictureUrlJson);

                    if (picIds != null) {
                        picIds = picIds + pictureId + ",";
                    } else {
                        picIds = pictureId + ",";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        commentJson.put("pictures", pictureUrlArray);
        JSONObject audioInfo = new JSONObject();//评论语音信息
        String playUrl = "";
        Integer resourceLength = 0;
        // Voice comments carry a stream id; 0 or null means no voice, leaving playUrl empty and
        // length 0.
        if (comment.getStreamId() != null && comment.getStreamId() != 0) {
            Stream stream = streamService.findById(comment.getStreamId());
            if (stream != null) {
                playUrl = streamService.getTranscodeVideoUrl(stream);
                resourceLength = stream.getResourceLength();
            }
        }
        audioInfo.put("playUrl", playUrl);
        audioInfo.put("resourceLength", resourceLength);
        commentJson.put("audioInfo", audioInfo);

        //查找评论下面的回复
        int replyCount = 0;
        // Replies are comments whose parent is this comment, filtered to check status 1.
        List<Comment> commentListByparentId = commentService.listcommentBypPrentIdAndCheckStatus(comment.getId().toString(), 1, null, null);
        if (null != commentListByparentId && commentListByparentId.size() > 0) {
            replyCount = commentListByparentId.size();
        }
        commentJson.put("replyCount", replyCount);

        return commentJson;
    }

    //自媒体
    private JSONObject creatSelfMedia(Integer selfMediaId, Integer memberId, String code) {
        // Returns an empty object when the channel is missing. Otherwise it holds id, name, icon
        // path and icon id, and isSubscribe 1 when memberId has a subscription under this code,
        // else 0.
        SelfMediaFreChannel selfMediaFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(selfMediaId);
        JSONObject channelJson = new JSONObject();
        if (selfMediaFreChannel != null) {
            channelJson.put("id", selfMediaFreChannel.getId());
            channelJson.put("name", selfMediaFreChannel.getName());
            String lconResourceUrl = "";
            if (selfMediaFreChannel.getLconResourceId() != null && selfMediaFreChannel.getLconResourceId() != 0) {
                Picture picture = pictureService.getById(selfMediaFreChannel.getLconResourceId());
                if (picture != null) {
                    lconResourceUrl = pictureService.getPicUrlByPicture(picture);
                }
            }
            channelJson.put("lconImagePath", lconResourceUrl);
            channelJson.put("lconImageId", selfMediaFreChannel.getLconResourceId());
            Integer isSubscribe = 0;
            if (memberId != null) {
                SelfMediaSubscribe subscribe = selfMediaSubscribeService.
                        findSelfMediaSubscribeByUserIdAndFreChannelId(code, memberId, selfMediaId);
                if (subscribe != null) {
                    isSubscribe = 1;
                }
            }
            channelJson.put("isSubscribe", isSubscribe);
        }
        return channelJson;
    }

	@Override
	public String getAtlasContentById(Integer contentId, Integer fromFlag, Integer memberId, String deviceId,
			String site, String callback, Integer cId) {

		// Atlas detail page with the same fromFlag paths and result codes as the image-text page.
		// The self-media path takes its body from getSelfContentAtlasJson. The common tail adds
		// the self-media channel, image count and gallery, bumps the Atlas play count, awards
		// points with type 6, starts statistics and caches for 15 seconds.
		String code = "";
		Integer contentType = null;// 内容类型
		JSONObject dataJson = new JSONObject();

		// 图集
		Atlas atlas = null;
		String picIds = "";
		Integer channelId = 0;
		String channelName = null;
		Integer categoryType = null;
		try {
			// Cache key from "atlas", contentId, fromFlag and memberId, written only at the end.
			String redisKey = redisService.makeKey("_", "atlas", contentId, fromFlag, memberId);
			if (null == cId || "".equals(cId)) {
				cId = 0;
			}
			// 自媒体
			if (fromFlag != null && fromFlag == 2) {
				// 自媒体稿件
				SelfContent selfContent = selfContentService.findSelfContentById(contentId);
				// 图集
				if (selfContent == null || selfContent.getPublishType() == null || selfContent.getPublishType() != 1
						|| selfContent.getContentType() == null || selfContent.getContentType() != 6) {
					return CORSUtil.getResult(0, "没有对应的内容", null, callback);
				}
				// 内容归属部门
				code = selfContent.getNodeCode();
				// 判断垂直用户剩余流量是否已经为0
				boolean flag = powerOrderService.judgeFlowOver(code);
				// The self-media traffic check runs right after validation, before any page data
				// is built.
				if (flag) {
					return CORSUtil.getResult(2, "用户流量已不足，无法浏览", null, callback);
				}

				atlas = this.atlasService.getById(selfContent.getContentId());
				// Replaces the empty dataJson with the self-media page body; collect and channel
				// fields are added to the new object.
				dataJson = getSelfContentAtlasJson(atlas, selfContent, picIds, callback);

				if (null != selfContent) {
					String str = null;
					// 登录用户判断是否被收藏
					if (memberId != null) {
						str = String.valueOf(memberId);
						deviceId = null;
					}
					// 是否已经被收藏
					List<MemberCollect> li = memberCollectService.listMemberCollect(str, deviceId,
							selfContent.getContentType(), contentId, null, 2, 0, 1);
					if (null != li && li.size() > 0) {
						dataJson.put("isCollect", 1);
					} else {
						dataJson.put("isCollect", 0);
					}

				}

				JSONObject channelJson = new JSONObject();

				// 自媒体用户信息
				if (atlas.getFrechannelId() != null && atlas.getFrechannelId() != 0) {
					// Material without a self-media channel keeps an empty channelJson.
					channelJson = creatSelfMedia(atlas.getFrechannelId(), memberId, code);
				}
				dataJson.put("channelJson", channelJson);

			} else if ((fromFlag != null) && (fromFlag == 1)) {

				// 获取内容分类
				if (null != cId && 0 != cId) {
					// The source row's channel supplies the statistics channel fields.
					Content content = this.contentService.findContentById(cId);
					if (null != content) {
						Channel channel = this.channelService.findChannelById(content.getChannelId());
						channelId = channel.getId();
						channelName = channel.getName();
						categoryType = channel.getCategoryType();
					}
				}

				// 获取内容
				ContentClassifyContent content = contentClassifyContentService.getById(contentId);
				// 图集
				if ((content != null) && (content.getAppPublishStatus() != null && content.getAppPublishStatus() == 2)
						&& (content.getContentType() != null && content.getContentType() == 6)) {
					// 专题
					code = content.getSpecial().getCode();
				} else {
					// Items that are missing, unpublished or not type 6 answer code 0.
					return CORSUtil.getResult(0, "没有对应的内容", null, callback);
				}

				atlas = this.atlasService.getById(content.getContentId());
				dataJson.put("contentType", content.getContentType());
				dataJson.put("code", code);
				dataJson.put("title", content.getTitle());
				dataJson.put("publishTime", DateUtil.dateToStr(content.getAppPublishTime(), "yyyy-MM-dd HH:mm:ss"));
				dataJson.put("topCount", atlas.getTopCount());
				Integer commentCount = commentService.countByContentIdAndContentType(content.getContentId(),
						content.getContentType());
				dataJson.put("commentCount", commentCount);
				dataJson.put("keyWords", content.getKeyWord());

				// Only 1 means comments are allowed for classified items.
				if (content.getAllowComment() != null && content.getAllowComment() == 1) {
					dataJson.put("allowComment", true);
				} else {
					dataJson.put("allowComment", false);
				}

				// 点赞类型
				dataJson.put("likeType", StringUtils.isEmpty(content.getLikeType()) ? "" : content.getLikeType());
				contentType = content.getContentType();

				if (null != atlas) {
					String str = null;
					// 登录用户判断是否被收藏
					if (memberId != null) {
						str = String.valueOf(memberId);
						deviceId = null;
					}

					// 是否已经被收藏
					List<MemberCollect> li = memberCollectService.listMemberCollect(str, deviceId, contentType, null,
							atlas.getId(), 1, 0, 1);
					// Collections on this path use the atlas id in the fifth slot with 1.
					if (null != li && li.size() > 0) {
						dataJson.put("isCollect", 1);
					} else {
						dataJson.put("isCollect", 0);
					}

				}

				JSONObject channelJson = new JSONObject();

				// 自媒体用户信息
				if (atlas.getFrechannelId() != null && atlas.getFrechannelId() != 0) {
					channelJson = creatSelfMedia(atlas.getFrechannelId(), memberId, code);
				}
				dataJson.put("channelJson", channelJson);

				Integer reporterFreId = atlas.getReporterFreId();
				JSONObject reporterFreJSON = new JSONObject();

				if (null != reporterFreId && reporterFreId > 0) {
					SelfMediaFreChannel reportorFreChannel = selfMediaFreChannelService
							.findSelfMediaFreChannelById(reporterFreId);
					if (reportorFreChannel != null) {
						reporterFreJSON.put("id", reportorFreChannel.getId());
						reporterFreJSON.put("name", reportorFreChannel.getName());

						String lconResourceUrl = "";
						if (reportorFreChannel.getLconResourceId() != null
								&& reportorFreChannel.getLconResourceId() != 0) {
							Picture picture = pictureService.getById(reportorFreChannel.getLconResourceId());
							if (picture != null) {
								lconResourceUrl = pictureService.getPicUrlByPicture(picture);
							}
						}

						reporterFreJSON.put("lconImagePath", lconResourceUrl);
						reporterFreJSON.put("lconImageId", reportorFreChannel.getLconResourceId());
						reporterFreJSON.put("introduce",
								reportorFreChannel.getIntroduce() == null ? "" : reportorFreChannel.getIntroduce());
						reporterFreJSON.put("subscribeNum",
								reportorFreChannel.getSubscribeNum() == null ? 0 : reportorFreChannel.getSubscribeNum());
						reporterFreJSON.put("reportShareUrl", "");
						
					}
				}
				dataJson.put("reporterFreJSON", reporterFreJSON);

				// 判断垂直用户剩余流量是否已经为0
				boolean flag = powerOrderService.judgeFlowOver(code);
				// On this path traffic is checked after the collect and reporter lookups, but
				// before the template and related list.
				if (flag) {
					return CORSUtil.getResult(2, "用户流量已不足，无法浏览", null, callback);
				}

				String siteFlag = "app";
				// 有站点属性时使用该站点，缺省为app
				if (site != null && !"".equals(site)) {
					siteFlag = site;
				}
				// 详情页模板数据
				String templateStyle = pageTemplateService.getPageTemplateForClient(code, "atlasDetailed",
						siteFlag, null);
				dataJson.put("templateStyle", templateStyle);

				JSONObject templateStyleJson = JSONObject.parseObject(templateStyle);

				// A template without relatedAtlasCount throws on unboxing, and the catch answers
				// code 0.
				int relatedAtlasCount = templateStyleJson.getInteger("relatedAtlasCount");

				// 相关列表
				JSONArray contentsJsonArray = new JSONArray();

				// 关键字相关新闻
				if (Assure.isNotNull(content.getKeyWord())) {
				}

				// 相关图集集合
				if (contentsJsonArray.size() == 0) {

					Object arrayObj = redisService.get("relatedList_atlas");
					if (null != arrayObj) {
						JSONArray relates = JSONArray.parseArray(String.valueOf(arrayObj));
						JSONArray relateRandoms = this.randomRelateContents(relates, relatedAtlasCount);
						for (int k = 0; k < relateRandoms.size(); k++) {
							JSONObject obj = relateRandoms.getJSONObject(k);
							// Entries whose id equals this item's material id are skipped.
							if (content.getContentId().intValue() != obj.getInteger("id").intValue()) {
								if (k >= relatedAtlasCount) {
									break;
								}

								contentsJsonArray.add(obj);
							}
						}
					}

				}
				dataJson.put("relatedList", contentsJsonArray);

				// 获取所属站点
				Member enterpriseUser = memberService.findByCode(code);
				String shareURL = enterpriseUser.getShareURL();
				if (Assure.isNull(shareURL)) {
					shareURL = systemConfigService.getConfig("SHARE_URL");
				}
				// Classified share links carry fromFlag=1 and the source row's cId.
				dataJson.put("shareUlr", shareURL + "?contentType=" + contentType + "&contentId=" + contentId
						+ "&fromFlag=1&cId=" + cId);

			} else {

				Content content = this.contentService.findContentById(contentId);
				// 图集
				if (content == null || content.getAppPublishStatus() == null
						|| content.getAppPublishStatus() != 2 || content.getContentType() == null
						|| content.getContentType() != 6) {
					return CORSUtil.getResult(0, "没有对应的内容", null, callback);
				}
				// Ordinary path: the row must have app status 2 and type 6; its atlas is used as
				// loaded.
				atlas = this.atlasService.getById(content.getContentId());
				dataJson.put("contentType", content.getContentType());
				dataJson.put("code", content.getCode());
				dataJson.put("title", content.getTitle());
				dataJson.put("publishTime", DateUtil.dateToStr(content.getAppPublishTime(), "yyyy-MM-dd HH:mm:ss"));
				dataJson.put("creationTime",
						cn.hutool.core.date.DateUtil.format(content.getCreationTime(), "yyyy-MM-dd"));
				dataJson.put("topCount", atlas.getTopCount());
				dataJson.put("allowComment", content.getAllowComment() == null ? false : content.getAllowComment());
				Integer commentCount = commentService.countByContentIdAndContentType(content.getContentId(),
						content.getContentType());
				dataJson.put("commentCount", commentCount);

				// 点赞类型
				dataJson.put("likeType", StringUtils.isEmpty(content.getLikeType()) ? "" : content.getLikeType());

				// The channel may be missing; only name and category type depend on it.
				Channel channel = channelService.findChannelById(content.getChannelId());
				channelId = content.getChannelId();
				if (null != channel) {
					channelName = channel.getName();
					categoryType = channel.getCategoryType();
				}

				code = content.getCode();
				contentType = content.getContentType();

				// 判断垂直用户剩余流量是否已经为0
				boolean flag = powerOrderService.judgeFlowOver(code);
				// Traffic is checked after the row fields are written but before the template is
				// read.
				if (flag) {
					return CORSUtil.getResult(2, "用户流量已不足，无法浏览", null, callback);
				}

				String siteFlag = "app";
				// 有站点属性时使用该站点，缺省为app
				if (site != null && !"".equals(site)) {
					siteFlag = site;
				}

				// 详情页模板数据
				String templateStyle = pageTemplateService.getPageTemplateForClient(code, "atlasDetailed",
						siteFlag, null);
				dataJson.put("templateStyle", templateStyle);

				JSONObject templateStyleJson = JSONObject.parseObject(templateStyle);

				int relatedAtlasCount = templateStyleJson.getInteger("relatedAtlasCount");

				// 相关列表
				JSONArray contentsJsonArray = new JSONArray();

				// 相关稿件（去重后组装）
				List<Content> contents = new ArrayList<Content>();

				Map<String, String> map = new HashMap<String, String>();
				Integer i = 0;
				for (Content model : contents) {

					if (i >= relatedAtlasCount) {
						break;
					}

					String key = model.getContentId() + "_" + model.getContentType();
					if (map.get(key) != null) {
						continue;
					}

					i++;
					map.put(key, "");

					JSONObject jsonObject = new JSONObject();
					jsonObject.put("contentType", model.getContentType());
					jsonObject.put("id", model.getContentId());
					jsonObject.put("contentId", model.getId());
					jsonObject.put("title", model.getTitle());
					jsonObject.put("publishTime", DateUtil.getListPublishTime(model.getAppPublishTime()));
					Atlas atlasModel = this.atlasService.getById(model.getContentId());
					jsonObject.put("subtitle", atlasModel.getSubtitle());
					jsonObject.put("imgUrl", pictureService.getPicUrlById(atlasModel.getSmallResourceId()));
					jsonObject.put("fromFlag", 0);
					contentsJsonArray.add(jsonObject);

					picIds += atlasModel.getSmallResourceId() + ",";
				}

				// 相关图集集合
				if (contentsJsonArray.size() == 0) {
					// The related list is sampled from the cached relatedList_atlas array, without
					// this item.
					Object arrayObj = redisService.get("relatedList_atlas");
					if (null != arrayObj) {
						JSONArray relates = JSONArray.parseArray(String.valueOf(arrayObj));
						JSONArray relateRandoms = this.randomRelateContents(relates, relatedAtlasCount);
						for (int k = 0; k < relateRandoms.size(); k++) {
							JSONObject obj = relateRandoms.getJSONObject(k);
							if (content.getContentId().intValue() != obj.getInteger("id").intValue()) {
								if (k >= relatedAtlasCount) {
									break;
								}
								contentsJsonArray.add(obj);
							}
						}
					}
				}
				dataJson.put("relatedList", contentsJsonArray);

				if (null != atlas) {
					String str = null;
					// 登录用户判断是否被收藏
					if (memberId != null) {
						str = String.valueOf(memberId);
						deviceId = null;
					}

					// 是否已经被收藏
					List<MemberCollect> li = memberCollectService.listMemberCollect(str, deviceId, contentType, null,
							atlas.getId(), 0, 0, 1);
					// Collections on this path use the atlas id with 0, 0 and 1.
					if (null != li && li.size() > 0) {
						dataJson.put("isCollect", 1);
					} else {
						dataJson.put("isCollect", 0);
					}
				}

				Member enterpriseUser = memberService.findByCode(code);
				String shareURL = enterpriseUser.getShareURL();
				if (Assure.isNull(shareURL)) {
					shareURL = systemConfigService.getConfig("SHARE_URL");
				}
				shareURL = shareURL + "?contentType=" + contentType + "&contentId=" + contentId + "&cId=0";
				// Atlases with a self-media channel get "&we-media=1" appended to the share link.
				if (atlas.getFrechannelId() != null && atlas.getFrechannelId() != 0) {
					shareURL = shareURL + "&we-media=1";
				}
				dataJson.put("shareUlr", shareURL);

				JSONObject channelJson = new JSONObject();

				// 自媒体用户信息
				if (atlas.getFrechannelId() != null && atlas.getFrechannelId() != 0) {
					channelJson = creatSelfMedia(atlas.getFrechannelId(), memberId, code);
				}
				dataJson.put("channelJson", channelJson);

				Integer reporterFreId = atlas.getReporterFreId();
				JSONObject reporterFreJSON = new JSONObject();

				if (null != reporterFreId && reporterFreId > 0) {
					SelfMediaFreChannel reportorFreChannel = selfMediaFreChannelService
							.findSelfMediaFreChannelById(reporterFreId);
					if (reportorFreChannel != null) {
						reporterFreJSON.put("id", reportorFreChannel.getId());
						reporterFreJSON.put("name", reportorFreChannel.getName());

						String lconResourceUrl = "";
						if (reportorFreChannel.getLconResourceId() != null
								&& reportorFreChannel.getLconResourceId() != 0) {
							Picture picture = pictureService.getById(reportorFreChannel.getLconResourceId());
							if (picture != null) {
								lconResourceUrl = pictureService.getPicUrlByPicture(picture);
							}
						}

						reporterFreJSON.put("lconImagePath", lconResourceUrl);
						reporterFreJSON.put("lconImageId", reportorFreChannel.getLconResourceId());
						reporterFreJSON.put("introduce",
								reportorFreChannel.getIntroduce() == null ? "" : reportorFreChannel.getIntroduce());
						reporterFreJSON.put("subscribeNum",
								reportorFreChannel.getSubscribeNum() == null ? 0 : reportorFreChannel.getSubscribeNum());
						reporterFreJSON.put("reportShareUrl", "");
					}
				}
				dataJson.put("reporterFreJSON", reporterFreJSON);
			}

			SelfMediaSubscribe mediaSubscribe = null;
			// Shared by all three paths. A non-zero frechannelId makes the channel fields appear
			// and a subscription lookup run for logged-in members.
			if (atlas.getFrechannelId() != null && atlas.getFrechannelId() != 0) {
				SelfMediaFreChannel mediaFreChannel = selfMediaFreChannelService
						.findSelfMediaFreChannelById(atlas.getFrechannelId());
				dataJson.put("selfChannelId", mediaFreChannel.getId());
				dataJson.put("selfChannelName", mediaFreChannel.getName());
				dataJson.put("resourceUrl", pictureService.getPicUrlById(mediaFreChannel.getLconResourceId()));
				dataJson.put("selfChannelOrNot", true);

				// 是否订阅
				if (memberId != null) {

					mediaSubscribe = selfMediaSubscribeService.findSelfMediaSubscribeByUserIdAndFreChannelId(null,
							memberId, atlas.getFrechannelId());
				}

			} else {
				dataJson.put("selfChannelOrNot", false);
			}

			if (mediaSubscribe != null) {
				dataJson.put("subscribeStatus", true);
			} else {
				dataJson.put("subscribeStatus", false);
			}

			dataJson.put("id", atlas.getId());
			dataJson.put("contentId", contentId);
			dataJson.put("subtitle", atlas.getSubtitle());
			dataJson.put("source", atlas.getSource());

			// imgCount comes from a count query, while pictureList is built from the atlas picture
			// records in their returned order.
			Integer imgCount = atlasPictureService.getPicNumByAtlasId(atlas.getId());
			dataJson.put("imgCount", imgCount);
			dataJson.put("imgUrl", pictureService.getPicUrlById(atlas.getSmallResourceId()));
			picIds += atlas.getSmallResourceId() + ",";

			// 相册图片集合
			JSONArray jsonArray = new JSONArray();
			List<AtlasPicture> atlasPictures = atlasPictureService.listAtlasPictureByAtlasId(atlas.getId());
			if (atlasPictures != null && atlasPictures.size() > 0) {
				for (AtlasPicture atlasPicture : atlasPictures) {
					JSONObject model = new JSONObject();
					// Each gallery picture's id joins picIds for the flow report.
					model.put("id", atlasPicture.getPicture().getId());
					model.put("imagePath", pictureService.getPicUrlById(atlasPicture.getPicture().getId()));
					model.put("desc", atlasPicture.getDescription());
					model.put("sort", atlasPicture.getSort());
					jsonArray.add(model);
					picIds += atlasPicture.getPicture().getId() + ",";
				}
			}
			dataJson.put("pictureList", jsonArray);

			// 获取播放数
			if (atlas.getPlayCount() == null) {
				// Play count goes up by one per successful view before readNum is computed.
				atlas.setPlayCount(1);
			} else {
				atlas.setPlayCount(atlas.getPlayCount() + 1);
			}
			// 更新播放数量
			this.atlasService.updateModel(atlas);
			// Example: 99 stored plays plus the fallback 2000 shows 2099.
			int readNum = (atlas.getPlayCount() == null ? 0 : atlas.getPlayCount())
					+ systemConfigService.getConfigAsInt("jimu.default.readNum", readingVolume);
			dataJson.put("playCount", readNum);

			// 阅读数是否展示
			int baseShowReadNum = systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");
			if (readNum >= baseShowReadNum) {
				dataJson.put("isShowPlayCount", true);
			} else {
				dataJson.put("isShowPlayCount", false);
			}

			// Removes the trailing comma before picIds is reported and sent.
			if (picIds.length() > 0) {
				picIds = picIds.substring(0, picIds.length() - 1);
			}

			dataJson.put("picIds", picIds);

			// 统计垂直用户流量
			mongoVipFlowReportDataService.addPicVipFlowReportData(picIds, code);

			// 积分
			int score = 0;
			// Points go only to members with a phone number, under their source code's "lnr" rule,
			// with type 6.
			if (null != memberId) {
				Member member = memberService.getMember(memberId);
				if ((null != member) && (null != member.getMobilephone()) && (!"".equals(member.getMobilephone()))) {

					MemberScoreRule memberScoreRule = this.memberScoreRuleService
							.getMemberScoreRuleByUniqueCodeAndMemberScoreRuleCode(member.getSourceCode(), "lnr");

					if (null != memberScoreRule) {
						JSONObject resultJson = this.memberScoreRuleLogService.updateScoreAndExperienceByMemberScoreRule(
								member, memberScoreRule, atlas.getId(), atlas.getTitle(), 6,
								"浏览内容");
						if (!resultJson.isEmpty()) {
							if (resultJson.getInteger("suc") == 1) {
								score = resultJson.getInteger("score");
							}
						}
					}

				}
			}
			dataJson.put("points", score);
			// 异步处理点击量、访问量
			new Thread(new StatisticsPlayCountThread(queueSender, Integer.valueOf(6), atlas.getId(),
					atlas.getTitle(), channelId, channelName, atlas.getNodeUserId(), atlas.getNodeUserNickName(),
					atlas.getCode(), categoryType, atlas.getCreationTime())).start();

			// The recommendation message for atlases carries an empty text.
			new Thread(new RecommendPlayContentThread(queueSender, memberId, deviceId, atlas.getTitle(), "",
					atlas.getId(), Integer.valueOf(6), atlas.getCode())).start();

			// The 15-second cache holds the finished page under the key from the start.
			redisService.set(redisKey, dataJson.toString(), RedisKeyConstants.REDIS_TIMEOUT_SECOND_15);
		} catch (Exception e) {
			e.printStackTrace();
			// Errors answer 0 with the partial dataJson.
			return CORSUtil.getResult(0, "操作失败。", dataJson, callback);
		}
		return CORSUtil.getResult(1, "操作成功。", dataJson, callback);
	}

	/**
	 * 组装自媒体图集详情数据(含相关图集和记者频道信息)
	 */
	private JSONObject getSelfContentAtlasJson(Atlas atlas, SelfContent selfContent, String picIds, String callback) {
		// Self-media atlas body: title and times from the SelfContent, counts from the atlas, and
		// the related list sampled from relatedList_atlas.
		JSONObject dataJson = new JSONObject();
		dataJson.put("contentType", selfContent.getContentType());
		dataJson.put("code", selfContent.getNodeCode());
		dataJson.put("title", selfContent.getTitle());
		dataJson.put("publishTime", DateUtil.dateToStr(selfContent.getPublishTime(), "yyyy-MM-dd HH:mm:ss"));
		dataJson.put("topCount", atlas.getTopCount());
		dataJson.put("allowComment", selfContent.getAllowComment() == null ? false : selfContent.getAllowComment());
		Integer commentCount = commentService.countByContentIdAndContentType(selfContent.getContentId(), selfContent.getContentType());
		dataJson.put("commentCount", commentCount);
		dataJson.put("likeType", StringUtils.isEmpty(selfContent.getLikeType()) ? "" : selfContent.getLikeType());
		String siteCode = selfContent.getNodeCode();
		Integer contentType = selfContent.getContentType();
		String siteFlag = "app";
		// Always the app atlasDetailed template of the self-media node code.
		String templateStyle = pageTemplateService.getPageTemplateForClient(siteCode, "atlasDetailed", siteFlag, null);
		dataJson.put("templateStyle", templateStyle);
		JSONObject templateStyleJson = JSONObject.parseObject(templateStyle);
		// 相关图集个数
		int relatedAtlasCount = templateStyleJson.getInteger("relatedAtlasCount");
		JSONArray contentsJsonArray = new JSONArray();
		List<SelfContent> selfContents = new ArrayList<SelfContent>();
		Map<String, String> map = new HashMap<String, String>();
		Integer i = 0;
		for (SelfContent model : selfContents) {
			if (i >= relatedAtlasCount) {
				break;
			}
			// 防止重复数据
			String key = model.getContentId() + "_" + model.getContentType();
			if (map.get(key) != null) {
				continue;
			}
			i++;
			map.put(key, "");
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("contentType", model.getContentType());
			jsonObject.put("id", model.getContentId());
			jsonObject.put("contentId", model.getId());
			jsonObject.put("title", model.getTitle());
			jsonObject.put("publishTime", DateUtil.getListPublishTime(model.getPublishTime()));
			Atlas atlasModel = atlasService.getById(model.getContentId());
			jsonObject.put("subtitle", atlasModel.getSubtitle());
			jsonObject.put("imgUrl", pictureService.getPicUrlById(atlasModel.getSmallResourceId()));
			jsonObject.put("fromFlag", 0);
			contentsJsonArray.add(jsonObject);
			picIds += atlasModel.getSmallResourceId() + ",";
		}
		// 相关推荐item为0,从redis中取
		if (contentsJsonArray.size() == 0) {
			Object arrayObj = redisService.get("relatedList_atlas");
			if (null != arrayObj) {
				JSONArray relates = JSONArray.parseArray(String.valueOf(arrayObj));
				JSONArray relateRandoms = randomRelateContents(relates, relatedAtlasCount);
				for (int k = 0; k < relateRandoms.size(); k++) {
					JSONObject obj = relateRandoms.getJSONObject(k);
					// Entries matching the self-content's material id are skipped, so the list can
					// hold one fewer entry than relatedAtlasCount.
					if (selfContent.getContentId().intValue() != obj.getInteger("id").intValue()) {
						if (k >= relatedAtlasCount) {
							break;
						}
						contentsJsonArray.add(obj);
					}
				}
			}
		}
		dataJson.put("relatedList", contentsJsonArray);
		Member enterpriseUser = memberService.findByCode(siteCode);
		String shareURL = enterpriseUser.getShareURL();
		if (Assure.isNull(shareURL)) {
			shareURL = systemConfigService.getConfig("SHARE_URL");
		}
		// Self-media share links use the self-content id and always carry we-media=1.
		dataJson.put("shareUlr", shareURL + "?contentType=" + contentType + "&contentId=" + selfContent.getId() + "&cId=" + 0 + "&we-media=1");
		
		// Reporter station fields are filled only for a positive id whose station exists.
		Integer reporterFreId=atlas.getReporterFreId();
		JSONObject reporterFreJSON=new JSONObject();
		if(null!=reporterFreId && reporterFreId>0){
			SelfMediaFreChannel reportorFreChannel=selfMediaFreChannelService.findSelfMediaFreChannelById(reporterFreId);
			if(reportorFreChannel !=null ){
				reporterFreJSON.put("id",reportorFreChannel.getId());//频道Id
				reporterFreJSON.put("name",reportorFreChannel.getName());//频道名称
				
				String lconResourceUrl = "";
				if(reportorFreChannel.getLconResourceId()!=null && reportorFreChannel.getLconResourceId() !=0){
					Picture picture = pictureService.getById(reportorFreChannel.getLconResourceId());
					if(picture!=null){
						lconResourceUrl = pictureService.getPicUrlByPicture(picture);
					}
				}
				reporterFreJSON.put("lconImagePath",lconResourceUrl);//频道图标URL
				reporterFreJSON.put("lconImageId", reportorFreChannel.getLconResourceId());//频道图标ID
				reporterFreJSON.put("introduce",reportorFreChannel.getIntroduce()==null?"":reportorFreChannel.getIntroduce());//频道简介
				reporterFreJSON.put("subscribeNum", reportorFreChannel.getSubscribeNum()==null?0:reportorFreChannel.getSubscribeNum());//频道关注数
				reporterFreJSON.put("reportShareUrl","");
			}
		}
		dataJson.put("reporterFreJSON", reporterFreJSON);
		return dataJson;
	}

    @Override
    public String getVideoContentById(Integer contentId, Integer fromFlag, Integer memberId, String deviceId, String callback, String site, Integer cId) {
        // Video detail for types 9 and 11. The three source paths only collect locals: node code,
        // material id, title, times, template switches and collect state. A shared tail then loads
        // the VideoMaterial and builds the page, so title and times come from the source item
        // while subtitle, text and episodes come from the material. Traffic is checked once, after
        // the paths.
        JSONObject dataJson = new JSONObject();
        String picIds = "";
        try {
            String nodeCode = "";
            Integer materialId = null;
            Integer channelId = null;
            Integer contentType = null;
            String title = "";
            Date publishTime = null;
            String keyWord = "";
            String adStrategyId = "";
            Integer contentChannelId = 0;
            String contentChannelName = null;
            Integer categoryType = null;
            boolean allowComment = false;
            //是否支持显示简介
            boolean isSupportDescription = true;
            //是否支持显示推荐视频列表
            boolean isSupportRelatedVideo = true;
            // With no count in the template this stays 0, and randomRelateContents then returns an
            // empty sample for any non-empty cache.
            int relatedVideoCount = 0;
            String likeType = "";
            if (null == cId || "".equals(cId)) {
                cId = 0;
            }

            // Cache key from "video", contentId, fromFlag and memberId, written only at the end.
            String redisKey = this.redisService.makeKey("_", "video", contentId, fromFlag, memberId);
            JSONArray contentsJsonArray = new JSONArray();

            if (fromFlag != null && fromFlag == 2) {
                SelfContent selfContent = selfContentService.findSelfContentById(contentId);
                // Self-media videos must have publishType 1 and type 9 or 11.
                if (selfContent == null || selfContent.getPublishType() == null || selfContent.getPublishType() != 1 
                		|| selfContent.getContentType() == null || (selfContent.getContentType() != 9 && selfContent.getContentType() != 11) ) {
                    return CORSUtil.getResult(0, "没有对应的内容", null, callback);
                }
                nodeCode = selfContent.getNodeCode();
                materialId = selfContent.getContentId();
                contentType = selfContent.getContentType();
                title = selfContent.getTitle();
                publishTime = selfContent.getPublishTime();
                keyWord = selfContent.getKeyWord();
                if (selfContent.getAllowComment() != null && selfContent.getAllowComment()) {
                    allowComment = true;
                }
                String siteFlag = "app";
                if (site != null && !"".equals(site)) {
                    siteFlag = site;
                }
                String templateStyle = pageTemplateService.getPageTemplateForClient(nodeCode, "videoDetailed", siteFlag, null);
                dataJson.put("templateStyle", templateStyle);
                JSONObject templateStyleJson = JSONObject.parseObject(templateStyle);
                // relatedVideoCount is read as text and parsed; a missing or empty value keeps 0.
                String relatedVideoNum = templateStyleJson.getString("relatedVideoCount");
                // The template can turn the summary off through isSupportDescription; it shows by
                // default.
                if (templateStyleJson.containsKey("isSupportDescription")) {
                    isSupportDescription = templateStyleJson.getBoolean("isSupportDescription");
                }
                if (templateStyleJson.containsKey("isSupportRelatedVideo")) {
                    isSupportRelatedVideo = templateStyleJson.getBoolean("isSupportRelatedVideo");
                }
                if (relatedVideoNum != null && !"".equals(relatedVideoNum)) {
                    relatedVideoCount = Integer.parseInt(relatedVideoNum);
                }
                likeType = StringUtils.isEmpty(selfContent.getLikeType()) ? "" : selfContent.getLikeType();
                if (null != selfContent) {
                    String str = null;
                    if (memberId != null) {
                        str = String.valueOf(memberId);
                        deviceId = null;
                    }
                    List<MemberCollect> li = memberCollectService.listMemberCollect(str, deviceId, selfContent.getContentType(), contentId, null, 2, 0, 1);
                    if (null != li && li.size() > 0) {
                        dataJson.put("isCollect", 1);
                    } else {
                        dataJson.put("isCollect", 0);
                    }
                }
            } else if (fromFlag != null && fromFlag == 1) {
                // The source row's channel supplies the channel name and category type sent to
                // statistics.
                if (null != cId && 0 != cId) {
                    Content content = contentService.findContentById(cId);
                    if (null != content) {
                        Channel channel = this.channelService.findChannelById(content.getChannelId());
                        contentChannelId = channel.getId();
                        contentChannelName = channel.getName();
                        categoryType = channel.getCategoryType();
                    }
                }

                ContentClassifyContent content = this.contentClassifyContentService.getById(contentId);
                if(content == null || content.getAppPublishStatus() == null || content.getAppPublishStatus() != 2
                        || content.getContentType() == null ||(content.getContentType() != 9 && content.getContentType() != 11) ){
                    return CORSUtil.getResult(0, "没有对应的内容", null, callback);
                }
                if (content.getContentClassify() != null) {
                    // On this path channelId is the classify id, not a channel id.
                    channelId = content.getContentClassify().getId();
                }
                nodeCode = content.getSpecial().getCode();
                materialId = content.getContentId();
                contentType = content.getContentType();
                title = content.getTitle();
                publishTime = content.getAppPublishTime();
                keyWord = content.getKeyWord();
                // Classified items allow comments only when the stored value is 1.
                if (content.getAllowComment() != null && content.getAllowComment() == 1) {
                    allowComment = true;
                }
                likeType = StringUtils.isEmpty(content.getLikeType()) ? "" : content.getLikeType();
                String siteFlag = "app";
                if (site != null && !"".equals(site)) {
                    siteFlag = site;
                }
                String templateStyle = pageTemplateService.getPageTemplateForClient(nodeCode, "videoDetailed", siteFlag, null);
                dataJson.put("templateStyle", templateStyle);
                JSONObject templateStyleJson = JSONObject.parseObject(templateStyle);
                String relatedVideoNum = templateStyleJson.getString("relatedVideoCount");
                if (templateStyleJson.containsKey("isSupportDescription")) {
                    isSupportDescription = templateStyleJson.getBoolean("isSupportDescription");
                }
                if (templateStyleJson.containsKey("isSupportRelatedVideo")) {
                    isSupportRelatedVideo = templateStyleJson.getBoolean("isSupportRelatedVideo");
                }
                if (relatedVideoNum != null && !"".equals(relatedVideoNum)) {
                    relatedVideoCount = Integer.parseInt(relatedVideoNum);
                }
                if (null != content) {
                    String str = null;
                    if (memberId != null) {
                        str = String.valueOf(memberId);
                        deviceId = null;
                    }
                    List<MemberCollect> li = memberCollectService.listMemberCollect(str, deviceId, content.getContentType(),
                            contentId, null, 1, 0, 1);
                    if (null != li && li.size() > 0) {
                        dataJson.put("isCollect", 1);
                    } else {
                        dataJson.put("isCollect", 0);
                    }
                }
            } else {
                Content content = contentService.findContentById(contentId);
                // Rows must have app status 2 and type 9 or 11.
                if(content == null || content.getAppPublishStatus() == null || content.getAppPublishStatus() != 2
                        || content.getContentType() == null ||(content.getContentType() != 9
                        && content.getContentType() != 11) ){
                    return CORSUtil.getResult(0, "没有对应的内容", null, callback);
                }
                nodeCode = content.getCode();
                materialId = content.getContentId();
                // The ordinary path reports the row's channel as channelId.
                channelId = content.getChannelId();
                contentType = content.getContentType();
                title = content.getTitle();
                publishTime = content.getAppPublishTime();
                keyWord = content.getKeyWord();
                if (content.getAllowComment() != null && content.getAllowComment()) {
                    allowComment = true;
                }
                likeType = StringUtils.isEmpty(content.getLikeType()) ? "" : content.getLikeType();
                String siteFlag = "app";
                if (site != null && !"".equals(site)) {
                    siteFlag = site;
                }
                String templateStyle = pageTemplateService.getPageTemplateForClient(nodeCode, "videoDetailed", siteFlag, null);
                dataJson.put("templateStyle", templateStyle);
                JSONObject templateStyleJson = JSONObject.parseObject(templateStyle);
                String relatedVideoNum = templateStyleJson.getString("relatedVideoCount");
                if (templateStyleJson.containsKey("isSupportDescription")) {
                    isSupportDescription = templateStyleJson.getBoolean("isSupportDescription");
                }
                if (templateStyleJson.containsKey("isSupportRelatedVideo")) {
                    isSupportRelatedVideo = templateStyleJson.getBoolean("isSupportRelatedVideo");
                }
                if (relatedVideoNum != null && !"".equals(relatedVideoNum)) {
                    relatedVideoCount = Integer.parseInt(relatedVideoNum);
                }
                Channel channel = this.channelService.findChannelById(content.getChannelId());
                contentChannelId = content.getChannelId();
                if (null != channel) {
                    // Only the ordinary path reports an ad strategy.
                    adStrategyId = channel.getAdStrategyId() != null ? channel.getAdStrategyId() + "" : "";
                    contentChannelName = channel.getName();
                    categoryType = channel.getCategoryType();
                }
                if (null != content) {
                    String str = null;
                    if (memberId != null) {
                        str = String.valueOf(memberId);
                        deviceId = null;
                    }
                    List<MemberCollect> li = memberCollectService.listMemberCollect(str, deviceId, content.getContentType(),
                            contentId, null, 0, 0, 1);
                    if (null != li && li.size() > 0) {
                        dataJson.put("isCollect", 1);
                    } else {
                        dataJson.put("isCollect", 0);
                    }
                }
            }

            //  判断该栏目流量是否已用尽
            boolean flag = powerOrderService.judgeFlowOver(nodeCode);

            // Exhausted traffic answers 2 before the material is loaded.
            if(flag) {
                return CORSUtil.getResult(2,
                        "用户流量已不足，无法浏览",
                        null,
                        callback);
            }

            // The material is used as loaded, so its id must exist.
            VideoMaterial material = videoMaterialService.findById(materialId);
            dataJson.put("id", material.getId());
            dataJson.put("channelId", channelId);
            dataJson.put("contentId", contentId);
            dataJson.put("contentType", contentType);
            dataJson.put("code", nodeCode);
            dataJson.put("title", title);
            dataJson.put("subtitle", material.getSubtitle());
            dataJson.put("publishTime", DateUtil.dateToStr(publishTime, "yyyy-MM-dd HH:mm:ss"));
            dataJson.put("topCount", material.getTopCount());
            dataJson.put("imgUrl",
                    pictureService.getPicUrlById(material.getSmallPictureid()));
            dataJson.put("text", material.getText());
            dataJson.put("allowComment", allowComment);
            dataJson.put("source", material.getSource());
            dataJson.put("likeType", likeType);

            JSONObject channelJson=new JSONObject();
            if(material.getFrechannelId()!=null && material.getFrechannelId()!=0){
                channelJson=creatSelfMedia(material.getFrechannelId(), memberId, nodeCode);
            }

            dataJson.put("channelJson", channelJson);
            String summary = "";
            // summary is "" when the template turns descriptions off.
            if (isSupportDescription){
                summary =  material.getSummary();
            }
            dataJson.put("summary", summary);

            picIds += material.getSmallPictureid() + ",";
            // 获取分享连接
            Member enterpriseUser = this.memberService.findByCode(nodeCode);
            // Share links prefer the enterprise member's URL and fall back to the SHARE_URL
            // config.
            String shareURL = enterpriseUser.getShareURL();
            if (Assure.isNull(shareURL)) {
                shareURL = this.systemConfigService.getConfig("SHARE_URL");
            }
            // Classified items keep fromFlag=1 and the source cId in the link; every other path
            // uses cId=0.
            if (fromFlag != null && fromFlag == 1) {
                shareURL += "?contentType=" + contentType + "&contentId=" + contentId + "&fromFlag=1&cId=" + cId;
            } else {
                shareURL += "?contentType=" + contentType + "&contentId=" + contentId + "&cId=0";
            }

            dataJson.put("shareUlr", shareURL);

            // 查询评论条数
            Integer commentCount = this.commentService.countByContentIdAndContentType(materialId, contentType);
            // Comment count keyed by material id and type.
            dataJson.put("commentCount", commentCount);
            //查询该视频播放串 可能存在多个
            JSONArray jsonArray = new JSONArray();
            // Each episode becomes one videoList entry with its title and a playUrls array.
            if (material.getEpisodes() != null && material.getEpisodes().size() > 0) {
                for (MaterialEpisode materialEpisode : material.getEpisodes()) {
                    JSONObject model = new JSONObject();
                    model.put("title", materialEpisode.getName());

                    // 判断是节目单视频还是素材视频
                    if (materialEpisode.getMmsProgramId() != null && materialEpisode.getMmsProgramId() != 0) {
                        // Episodes tied to an MMS programme get their play URLs from an HTTP GET
                        // to the enterprise member's mmsURL, asking for MOBILE video, and read
                        // data.streamList from the reply. Without an mmsURL or a programme,
                        // playUrls stays empty.
                        JSONArray bitStreamJsonArray = new JSONArray();
                        MmsProgram mmsProgram = mmsProgramService.findById(materialEpisode.getMmsProgramId());
                        if (mmsProgram != null && Assure.isNotNull(enterpriseUser.getMmsURL())) {
                            String sendMmsHttpUrl = enterpriseUser.getMmsURL() + "/amc/getProgramVideoPlayUrl.jspa?programVideoId=" + mmsProgram.getProgramVideoId() + "&videoType=MOBILE";
                        String returnVideoJsonStr = HttpRequestUtil.httpGetRequest(sendMmsHttpUrl);
                        JSONObject returnJson = JSONObject.parseObject(returnVideoJsonStr);

                        // Only a reply with suc 1 is read; otherwise the episode keeps an empty
                        // playUrls.
                        if (returnJson != null && Integer.valueOf(1).equals(returnJson.getInteger("suc"))){
                            JSONObject returnDataJson = returnJson.getJSONObject("data");
                            JSONArray streamListArray = returnDataJson.getJSONArray("streamList");
                            for (int i = 0; i < streamListArray.size(); i++){
                                JSONObject bitStreamJson = streamListArray.getJSONObject(i);
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("bitStreamName", bitStreamJson.getString("streamDisplayName"));
                                jsonObject.put("playUrl", bitStreamJson.getString("url"));
                                jsonObject.put("videoWidth",bitStreamJson.getString("videoWidth"));
                                jsonObject.put("videoHeight",bitStreamJson.getString("videoHeight"));
                                jsonObject.put("countParams",bitStreamJson.getString("countParams"));
                                bitStreamJsonArray.add(jsonObject);
                            }

                        }

                        }
                        model.put("playUrls", bitStreamJsonArray);
                    } else {
                        //循环查询该视频播放串 可能存在多个
                        JSONArray bitStreamJsonArray = new JSONArray();
                        // Local episodes list every bit stream, each with its own play URL, size,
                        // cover and countParams.
                        for (BitStream bitStream : materialEpisode.getBitStreams()) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("bitStreamName", bitStream.getName());
                            Stream stream = bitStream.getStream();
                            // 获取播放串链接
                            jsonObject.put("playUrl",streamService.getTranscodeVideoUrl(stream));
                            jsonObject.put("videoWidth",stream.getVideoWidth()!=null?stream.getVideoWidth():0);
                            jsonObject.put("videoHeight",stream.getVideoHeight()!=null?stream.getVideoHeight():0);
                            // 增加视频首图
                            String coverUrl = streamService.getSampleInfo(stream);
                            // A blank stream sample image falls back to the material's focus
                            // picture.
                            if (StringUtils.isBlank(coverUrl)){
                                coverUrl = pictureService.getPicUrlById(material.getFocusPictureid());
                            }
                            jsonObject.put("coverUrl", coverUrl);
                            // 统计用字段
                            jsonObject.put("countParams", bitStream.getCountParams());
                            bitStreamJsonArray.add(jsonObject);
                        }
                        model.put("playUrls", bitStreamJsonArray);
                    }
                    jsonArray.add(model);
                }
            }

            dataJson.put("videoList", jsonArray);

            //获取视频播放次数 自增一次
            if (material.getPlayCount() == null) {
                // Play count goes up by one per successful view and is saved before readNum is
                // computed.
                material.setPlayCount(1);
            } else {
                material.setPlayCount(material.getPlayCount() + 1);
            }
            // 存入数据库
            videoMaterialService.updateVideoMaterial(material);


            if (picIds.length() > 0) {
                picIds = picIds.substring(0, picIds.length() - 1);
            }
            // picIds holds only the material's small picture id.
            dataJson.put("picIds", picIds);

            dataJson.put("adStrategyId", adStrategyId);

            //处理是否显示阅读浏览数
            int readNum = (material.getPlayCount() == null ? 0 : material.getPlayCount())
                    + this.systemConfigService.getConfigAsInt("jimu.default.readNum", readingVolume);
            // Example: 10 stored plays plus the fallback 2000 show 2010.
            dataJson.put("playCount", readNum);
            int baseShowReadNum = this.systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");
            if ( readNum >= baseShowReadNum) {
                dataJson.put("isShowPlayCount", true);
            } else {
                dataJson.put("isShowPlayCount", false);
            }
            //查询视频的推荐视频列表随机抽几个
            if (contentsJsonArray.size() == 0) {
                //查询推荐视频列表
                Object arrayObj = this.redisService.get("relatedList_video");
                // Entries are sampled from the cached relatedList_video array. Those whose id
                // equals the material id are skipped, using a null-safe Objects.equals.
                if (null != arrayObj) {
                    JSONArray relates = JSONArray.parseArray(String.valueOf(arrayObj));
                    JSONArray relateRandoms = this.randomRelateContents(relates, relatedVideoCount);
                    for (int k = 0; k < relateRandoms.size(); k++) {
                        JSONObject obj = relateRandoms.getJSONObject(k);
                        if (!Objects.equals(materialId, obj.getInteger("id"))) {
                            if (k >= relatedVideoCount) {
                                break;
                            }
                            contentsJsonArray.add(obj);
                        }
                    }
                }

            }
            dataJson.put("relatedList", contentsJsonArray);

            // 处理VIP流量用时统计
            this.mongoVipFlowReportDataService.addPicVipFlowReportData(picIds,nodeCode);

            // Points go only to members with a phone number, under the "lnr" rule, with the page's
            // contentType.
            int score = 0;
            // 处理会员用户继续操作
            if (null != memberId) {
                Member member = this.memberService.getMember(memberId);
                if (null != member && null != member.getMobilephone() && !"".equals(member.getMobilephone())) {// 游客浏览不增加积分
                    // 查看内容积分是否有设置
                    MemberScoreRule memberScoreRule = this.memberScoreRuleService.getMemberScoreRuleByUniqueCodeAndMemberScoreRuleCode(member.getSourceCode(), "lnr"); // 浏览
                    if (null != memberScoreRule) {
                        JSONObject resultJson = memberScoreRuleLogService.updateScoreAndExperienceByMemberScoreRule(member, memberScoreRule,
                                material.getId(), material.getTitle(), contentType, "浏览内容");
                        if (!resultJson.isEmpty() && resultJson.getInteger("suc") == 1) {
                            score = resultJson.getInteger("score");
                        }
                    }
                }
            }
            dataJson.put("points", score);

            //回传评论信息
            JSONArray commentsJson = new JSONArray();
            // commentList is always an empty array here.
            dataJson.put("commentList", commentsJson);

            dataJson.put("creationTime", cn.hutool.core.date.DateUtil.format(material.getCreationTime(), "yyyy-MM-dd"));
           
         // 处理自媒体频道
            Integer reporterFreId = material.getReporterFreId();
            // Reporter station fields appear only for a positive id whose station exists.
            JSONObject reporterFreJSON = new JSONObject();

            if(null != reporterFreId && reporterFreId > 0) {
                SelfMediaFreChannel reportorFreChannel = this.selfMediaFreChannelService.findSelfMediaFreChannelById(reporterFreId);
                if(reportorFreChannel != null) {
                    reporterFreJSON.put("id", reportorFreChannel.getId());
                    reporterFreJSON.put("name", reportorFreChannel.getName());
                    
                    String lconResourceUrl = "";
                    if(reportorFreChannel.getLconResourceId() != null && reportorFreChannel.getLconResourceId() != 0){
                        Picture picture =this.pictureService.getById(reportorFreChannel.getLconResourceId());
                        if(picture != null){
                            lconResourceUrl = this.pictureService.getPicUrlByPicture(picture);
                        }
                    }
                    
                    reporterFreJSON.put("lconImagePath", lconResourceUrl);
                    reporterFreJSON.put("lconImageId", reportorFreChannel.getLconResourceId());
                    reporterFreJSON.put("introduce", reportorFreChannel.getIntroduce() == null ? "" : reportorFreChannel.getIntroduce());
                    reporterFreJSON.put("subscribeNum", reportorFreChannel.getSubscribeNum() == null ? 0 : reportorFreChannel.getSubscribeNum());
                    
                    // 自媒体频道分享地址没有，直接传空
                    reporterFreJSON.put("reportShareUrl", "");
                }
            }
            // The statistics message sent next uses the material id, the row's channel fields,
            // node user id 0 and a null nick name.
            dataJson.put("reporterFreJSON", reporterFreJSON);
            
            
            // 统计网站内容 访问浏览量
            new Thread(new StatisticsPlayCountThread(queueSender, contentType, materialId,
                    title, contentChannelId, contentChannelName, 0,null,
                    nodeCode, categoryType, material.getCreationTime())).start();

            // 记录此次浏览记录
            new Thread(new RecommendPlayContentThread(queueSender, memberId, deviceId, material.getTitle(),
                    material.getText() != null ? material.getText() : "", material.getId(), contentType, material.getCode())).start();

            // 组装数据记录 redis 现存入15秒缓存
            this.redisService.set(redisKey, dataJson.toString(), RedisKeyConstants.REDIS_TIMEOUT_SECOND_15);
        } catch (Exception e) {
            e.printStackTrace();
            return CORSUtil.getResult(0, "系统异常,获取失败。", dataJson, callback);
        }
        return CORSUtil.getResult(1, "获取成功。", dataJson, callback);
    }
	
	@Override
	public String getSpecialContentById(Integer contentId, Integer memberId, Integer pageSize, String site, String deviceId, String callback) {
		// Special home page for a Content row id. It returns the special's header fields, then one
		// block per classify holding up to latestNum items, each shaped by its type and styled
		// from the specialContentList template. A missing row throws on its channel id and ends in
		// the 操作失败 result. The special's play count, type 7 points, statistics and a 15-second
		// cache follow.
		JSONObject dataJson = new JSONObject();
		Integer contentChannelId = 0 ;
		String contentChannelName = null;
		Integer categoryType = null;
		Date nowDate = new Date();
		String redisKey = null;
		try {
			// Cache key from "special_by_id", contentId, memberId and pageSize.
			redisKey = redisService.makeKey("_", "special_by_id", contentId, memberId, pageSize);

			Content content = contentService.findContentById(contentId);
			Channel channel = channelService.findChannelById(content.getChannelId());
			contentChannelId = content.getChannelId();
			
			if(null != channel){
				contentChannelName = channel.getName();
				categoryType = channel.getCategoryType();
			}

			//判断流量是否已不足
			boolean flag = powerOrderService.judgeFlowOver(content.getCode());
			// Traffic is checked before the special is loaded.
			if(flag){
				return CORSUtil.getResult(2, "用户流量已不足，无法浏览", null ,
					callback);
			}
			
			
			Special special = specialService.getById(content.getContentId());
			// A row whose special is missing answers code 0 with 该内容没有对应专题.
			if(special == null){
				return CORSUtil.getResult(0, "该内容没有对应专题",null ,callback);
			}
				
			dataJson.put("id", special.getId());
			dataJson.put("contentId", contentId);
			dataJson.put("contentType", content.getContentType());
			dataJson.put("code",content.getCode());
			dataJson.put("specialTitle", special.getSpecialTitle());
			dataJson.put("createTime",DateUtil.dateToStr(special.getCreationTime(),"yyyy-MM-dd HH:mm:ss"));
			dataJson.put("introduction", special.getIntroduction());
			dataJson.put("bigResouceId", special.getBigResouceId());
			dataJson.put("bigResouceUrl", pictureService.getPicUrlById(special.getBigResouceId()));
			//上方展示专题图
			dataJson.put("imgUrl",pictureService.getPicUrlById(special.getSmallResouceId()));
			// A special without a type reports 1, and without a recommend type 0.
			dataJson.put("specialType",special.getSpecialType() != null ? special.getSpecialType() : 1);//专题样式
			dataJson.put("detailed",special.getDetailed() != null ? special.getDetailed() : "" );//专题详细信息	
			dataJson.put("recommender",special.getRecommendType() != null ? special.getRecommendType() : 0);
			
			//获取专题分享url，如果未设置则使用系统配置的分享地址
			Member enterpriseUser = memberService.findByCode(special.getCode());
			// The share URL comes from the special's enterprise member, with SHARE_URL as
			// fallback.
			String shareURL = enterpriseUser.getShareURL();
			if (Assure.isNull(shareURL)) {
				shareURL = systemConfigService.getConfig("SHARE_URL");
			}
			if(null == contentId && !"".equals(contentId)){
	            dataJson.put("shareUlr", shareURL + "?contentType=" +content.getContentType() + "&contentId=" + contentId + "&cId=" + contentId);
			}else{
	            // This branch is the one taken for any non-null contentId, giving cId=0.
	            dataJson.put("shareUlr", shareURL + "?contentType=" +content.getContentType() + "&contentId=" + contentId + "&cId=0");
			}
			String siteFlag = "app";
			if (site != null && !"".equals(site)) {
				siteFlag = site;
			}
			
            // 获取专题页面模板配置
			String templateStyle = pageTemplateService.getPageTemplateForClient(content.getCode(), "specialHomePage", siteFlag, null);
            // The raw template text is sent as well as used here.
            dataJson.put("templateStyle", templateStyle);
            
            JSONObject templateStyleJson = JSONObject.parseObject(templateStyle);
            int latestNum = 0; // 每个分类界面最多显示几个内容
            // latestNum 0, or a missing key, means no per-classify limit.
            if(templateStyleJson.containsKey("latestNum")){
            	latestNum = templateStyleJson.getInteger("latestNum");
            }
            // Per-type style keys read from this template: raffle, vote, live, news, gallery, ad,
            // video, audio and link. A missing key falls back to "1_<type>_1".
            String specialContentStyle = pageTemplateService.getPageTemplateForClient(content.getCode(), "specialContentList", siteFlag, null);
            JSONObject specialContentStyleJson = JSONObject.parseObject(specialContentStyle);
            dataJson.put("specialContentStyle", specialContentStyle);
            
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			JSONArray dataArray = new JSONArray();
			List<ContentClassify> list = contentClassifyService.findContentClassifysListBySpecialId(special.getId());
			for (ContentClassify model : list) {
				JSONObject modelJson = new JSONObject();
				modelJson.put("classifyId", model.getId());
				modelJson.put("classifyName", model.getClassifyName());
				modelJson.put("sort", model.getSort());
				
				JSONArray contentArray = new JSONArray();
				// pageSize limits what the DAO returns; latestNum can cut the list shorter.
				List<ContentClassifyContent> contentClassifyContents = contentClassifyContentService.findContentByContentClassifyId(model.getId(),pageSize);
				int num = 0; //当前分类已展示的内容数
				for (ContentClassifyContent contentClassifyContent : contentClassifyContents) {
					// Example: latestNum 3 with 5 items fetched shows the first 3; latestNum 0
					// shows all 5.
					if (latestNum != 0 && num >= latestNum) {
						break;
					}
					num++;
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("id", contentClassifyContent.getContentId());
					jsonObject.put("contentId", contentClassifyContent.getId());
					jsonObject.put("contentTitle", contentClassifyContent.getTitle());
					jsonObject.put("contentType", contentClassifyContent.getContentType());
				    Integer commentCount = commentService.countByContentIdAndContentType(contentClassifyContent.getContentId(),contentClassifyContent.getContentType());
                    jsonObject.put("commentCount", commentCount);
                    jsonObject.put("appPublishTime", DateUtil.getListPublishTime(contentClassifyContent.getAppPublishTime()));
				
                 // Type 1 items get only the common fields and the styleType below.
                 if (contentClassifyContent.getContentType().intValue() != 1) {
					if (contentClassifyContent.getContentType().intValue() == 2) { //抽奖
						DrawRaffle drawRaffle = drawRaffleService.getById(contentClassifyContent.getContentId());
						if (drawRaffle != null) {
							jsonObject.put("introduction", drawRaffle.getDetails());
							// Read counts add the same default as the detail pages, and
							// isShowPlayCount compares against baseShowReadNum.
							int readNum = (drawRaffle.getPlayCount() == null ? 0 : drawRaffle.getPlayCount()) + systemConfigService.getConfigAsInt("jimu.default.readNum", readingVolume);
							jsonObject.put("playCount", readNum);
							int baseShowReadNum = systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");
							if (readNum >= baseShowReadNum) {
								jsonObject.put("isShowPlayCount", true);
							} else {
								jsonObject.put("isShowPlayCount", false);
							}
							
							JSONArray imgsJson = new JSONArray();
							JSONObject imgJson = new JSONObject();
							imgJson.put("url", pictureService.getPicUrlById(drawRaffle.getSmallResourceId()));
							imgJson.put("bigUrl", pictureService.getPicUrlById(drawRaffle.getBigResourceId()));
							imgsJson.add(imgJson);
							jsonObject.put("imgList", imgsJson);
							
							if (specialContentStyleJson.containsKey("raffle")) {
								jsonObject.put("style", specialContentStyleJson.getString("raffle"));
							} else {
								jsonObject.put("style", "1_2_1");
							}
							
							// Raffle status: 1 before the start date, 2 between start and end, 3
							// after the end.
							if (drawRaffle.getStartDate().getTime() > nowDate.getTime()) {
								jsonObject.put("status", 1);
							} else if (drawRaffle.getStartDate().getTime() <= nowDate.getTime() && drawRaffle.getEndDate().getTime() >= nowDate.getTime()) {
								jsonObject.put("status", 2);
							} else if (drawRaffle.getEndDate().getTime() < nowDate.getTime()) {
								jsonObject.put("status", 3);
							}
						}
					} else if (contentClassifyContent.getContentType().intValue() == 3) { //投票
						Ballot ballot = ballotService.findById(contentClassifyContent.getContentId());
						if (ballot != null) {
							jsonObject.put("introduction", ballot.getDescription());
							int readNum = (ballot.getPlayCount() == null ? 0 : ballot.getPlayCount()) + systemConfigService.getConfigAsInt("jimu.default.readNum", readingVolume);
							jsonObject.put("playCount", readNum);
							int baseShowReadNum = systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");
							if (readNum >= baseShowReadNum) {
								jsonObject.put("isShowPlayCount", true);
							} else {
								jsonObject.put("isShowPlayCount", false);
							}
							
							JSONArray imgsJson = new JSONArray();
							JSONObject imgJson = new JSONObject();
							imgJson.put("url", pictureService.getPicUrlById(ballot.getSmallPictureid()));
							imgJson.put("bigUrl", pictureService.getPicUrlById(ballot.getFocusPictureid()));
							imgsJson.add(imgJson);
							jsonObject.put("imgList", imgsJson);
							
							if (specialContentStyleJson.containsKey("vote")) {
								jsonObject.put("style", specialContentStyleJson.getString("vote"));
							} else {
								jsonObject.put("style", "1_3_1");
							}
							
							jsonObject.put("startTime", sdf.format(ballot.getStartTime()));
							jsonObject.put("endTime", sdf.format(ballot.getEndTime()));
							jsonObject.put("topCount", ballot.getTopCount() == null ? 0 : ballot.getTopCount());
							
							// Ballot status uses the same three values, taken from the ballot's
							// start and end times.
							if (ballot.getStartTime().getTime() > nowDate.getTime()) {
								jsonObject.put("status", 1);
							} else if (ballot.getStartTime().getTime() <= nowDate.getTime() && ballot.getEndTime().getTime() >= nowDate.getTime()) {
								jsonObject.put("status", 2);
							} else if (ballot.getEndTime().getTime() < nowDate.getTime()) {
								jsonObject.put("status", 3);
							}
						}
					} else if (contentClassifyContent.getContentType().intValue() == 4) { //直播
						LiveRoom liveRoom = liveRoomService.findLiveRoom(contentClassifyContent.getContentId());
						if (liveRoom != null) {
							jsonObject.put("introduction", liveRoom.getDescription());
							int readNum = (liveRoom.getPlayCount() == null ? 0 : liveRoom.getPlayCount()) + systemConfigService.getConfigAsInt("jimu.default.readNum", readingVolume);
							jsonObject.put("playCount", readNum);
							int baseShowReadNum = systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");
							if (readNum >= baseShowReadNum) {
								jsonObject.put("isShowPlayCount", true);
							} else {
								jsonObject.put("isShowPlayCount", false);
							}
							
							JSONArray imgsJson = new JSONArray();
							JSONObject imgJson = new JSONObject();
							//小图
							imgJson.put("url", pictureService.getPicUrlById(liveRoom.getListPictureId()));
							//大图
							imgJson.put("bigUrl", pictureService.getPicUrlById(liveRoom.getResourceId()));
							imgsJson.add(imgJson);
							jsonObject.put("imgList", imgsJson);
							
							if (specialContentStyleJson.containsKey("live")) {
								jsonObject.put("style", specialContentStyleJson.getString("live"));
							} else {
								jsonObject.put("style", "1_4_1");
							}
							
							jsonObject.put("startTime", sdf.format(liveRoom.getStartTime()));
							// Live rooms report their stored liveState as status.
							jsonObject.put("status", liveRoom.getLiveState());
							int cardinalNumber = 0;
							if(liveRoom.getCardinalNumber() != null){
								cardinalNumber = liveRoom.getCardinalNumber();
							}
							
							int participantsNumber = 0;
							// liveState 1 shows 0 participants. Any other state shows
							// cardinalNumber plus playCount, e.g. base 500 and 120 plays gives
							// 620. isShowPartNum compares that total with
							// jimu.default.live.basePartNum.
							if (liveRoom.getLiveState() == 1) {
								jsonObject.put("participantsNumber", participantsNumber);
							} else {
								int partCount = 0;
								if (liveRoom.getPlayCount() != null) {
									partCount = liveRoom.getPlayCount();
								}
								participantsNumber = cardinalNumber + partCount;
								jsonObject.put("participantsNumber", participantsNumber);
							}
							
							int basePartNum = systemConfigService.getConfigAsInt("jimu.default.live.basePartNum");
							boolean isShowPartNum = false;
							if (participantsNumber >= basePartNum) {
								isShowPartNum = true;
							}
							jsonObject.put("isShowPartNum", isShowPartNum);
						}
					} else if (contentClassifyContent.getContentType().intValue() == 5) { //文章
						ImageText imageText = imageTextService.findById(contentClassifyContent.getContentId());
						if (imageText != null) {
							jsonObject.put("introduction", imageText.getSummary());
							jsonObject.put("source",imageText.getSource());
							int readNum = (imageText.getPlayCount() == null ? 0 : imageText.getPlayCount()) + systemConfigService.getConfigAsInt("jimu.default.readNum", readingVolume);
							jsonObject.put("playCount", readNum);
							int baseShowReadNum = systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");
							if (readNum >= baseShowReadNum) {
								jsonObject.put("isShowPlayCount", true);
							} else {
								jsonObject.put("isShowPlayCount", false);
							}
							
							JSONArray imgsJson = new JSONArray();
							JSONObject imgJson = new JSONObject();
							//小图
							String smallPicUrl = pictureService.getPicUrlById(imageText.getSmallPictureid());
							imgJson.put("url", smallPicUrl);
							//大图
							String bigPicUrl = pictureService.getPicUrlById(imageText.getFocusPictureid());
							imgJson.put("bigUrl", bigPicUrl);
							imgsJson.add(imgJson);
							jsonObject.put("imgList", imgsJson);
							
							JSONArray pictureUrls = new JSONArray();
							if (imageText.getPictureIds() != null) {
								String[] pictureIdArr = imageText.getPictureIds().split(",");
								for (String pictureId : pictureIdArr) {
									if(Assure.isNotNull(pictureId)){
										String picUrl = pictureService.getPicUrlById(Integer.valueOf(pictureId));
										pictureUrls.add(picUrl);
									}
								}
							}
							jsonObject.put("pictureUrls", pictureUrls);
							
							if (specialContentStyleJson.containsKey("news")) {
								jsonObject.put("style", specialContentStyleJson.getString("news"));
							} else {
								jsonObject.put("style", "1_5_1");
							}
							
							jsonObject.put("createdTime", sdf.format(imageText.getCreationTime()));

							// Any non-null frechannelId, 0 included, gives isSpecialContent 2.
							if(imageText.getFrechannelId() != null){
								jsonObject.put("isSpecialContent", 2);
							}else{
								jsonObject.put("isSpecialContent", 0);
							}
							Integer reporterFreId = imageText.getReporterFreId();
							JSONObject reporterFreJSON = new JSONObject();
					        if(null != reporterFreId && reporterFreId > 0){
								SelfMediaFreChannel reportorFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(reporterFreId);
								if(reportorFreChannel != null){
									reporterFreJSON.put("id", reportorFreChannel.getId());
									reporterFreJSON.put("name", reportorFreChannel.getName());
									String lconResourceUrl = "";
									if(reportorFreChannel.getLconResourceId() != null && reportorFreChannel.getLconResourceId() != 0){
										Picture picture = pictureService.getById(reportorFreChannel.getLconResourceId());
										if(picture != null){
											lconResourceUrl = pictureService.getPicUrlByPicture(picture);
										}
									}
									reporterFreJSON.put("lconImagePath", lconResourceUrl);
									reporterFreJSON.put("lconImageId", reportorFreChannel.getLconResourceId());
									reporterFreJSON.put("introduce", reportorFreChannel.getIntroduce() == null ? "" : reportorFreChannel.getIntroduce());
									reporterFreJSON.put("subscribeNum", (reportorFreChannel.getSubscribeNum() == null ? 0 : reportorFreChannel.getSubscribeNum()));
									reporterFreJSON.put("reportShareUrl", "");
								}
							}
					        jsonObject.put("reporterFreJSON", reporterFreJSON);
						}
					} else if (contentClassifyContent.getContentType().intValue() == 6) { //图集
						Atlas atlas = atlasService.getById(contentClassifyContent.getContentId());
						if (atlas != null) {
							JSONArray imgsJson = new JSONArray();
							JSONObject imgJson = new JSONObject();
							//小图
							String smallPicUrl = pictureService.getPicUrlById(atlas.getSmallResourceId());
							imgJson.put("url", smallPicUrl);
							//大图
							String bigPicUrl = pictureService.getPicUrlById(atlas.getFocusResourceId());
							imgJson.put("bigUrl", bigPicUrl);
							imgsJson.add(imgJson);
							jsonObject.put("imgList", imgsJson);
							
							List<AtlasPicture> aps = atlasPictureService.listAtlasPictureByAtlasId(atlas.getId());
							JSONArray picList = new JSONArray();
							if (aps != null && aps.size() > 0) {
								List<AtlasPicture> threeAPList = new ArrayList<AtlasPicture>();
								// Up to 3 gallery URLs are listed while imgCount reports all
								// pictures: 5 pictures give 3 URLs and imgCount 5.
								if (aps.size() > 3) {
									threeAPList = aps.subList(0, 3);
								} else {
									threeAPList = aps;
								}

								for (AtlasPicture atlasPicture : threeAPList) {
									new JSONObject();
									String url = pictureService.getPicUrlById(atlasPicture.getPicture().getId());
									picList.add(url);
								}
								jsonObject.put("imgCount", aps.size());
							} else {
								jsonObject.put("imgCount", aps.size());
							}
							
							jsonObject.put("pictureUrls", picList);
							jsonObject.put("introduction", "");
							
							int readNum = (atlas.getPlayCount() == null ? 0 : atlas.getPlayCount()) + systemConfigService.getConfigAsInt("jimu.default.readNum", readingVolume);
							jsonObject.put("playCount", readNum);
							int baseShowReadNum = systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");
							if (readNum >= baseShowReadNum) {
								jsonObject.put("isShowPlayCount", true);
							} else {
								jsonObject.put("isShowPlayCount", false);
							}

							if (specialContentStyleJson.containsKey("gallery")) {
								jsonObject.put("style", specialContentStyleJson.getString("gallery"));
							} else {
								jsonObject.put("style", "1_6_1");
							}
							
							if(atlas.getFrechannelId() != null){
								jsonObject.put("isSpecialContent", 2);
							}else{
								jsonObject.put("isSpecialContent", 0);
							}
							// Share links of classified items use the item id, fromFlag=1 and the
							// special's row id as cId.
							jsonObject.put("shareUrl", shareURL + "?contentType=6&contentId=" + contentClassifyContent.getId() + "&fromFlag=1&cId=" + content.getId());
							Integer reporterFreId = atlas.getReporterFreId();
							JSONObject reporterFreJSON = new JSONObject();
					        if(null != reporterFreId && reporterFreId > 0){
								SelfMediaFreChannel reportorFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(reporterFreId);
								if(reportorFreChannel != null){
									reporterFreJSON.put("id", reportorFreChannel.getId());
									reporterFreJSON.put("name", reportorFreChannel.getName());
									String lconResourceUrl = "";
									if(reportorFreChannel.getLconResourceId() != null && reportorFreChannel.getLconResourceId() != 0){
										Picture picture = pictureService.getById(reportorFreChannel.getLconResourceId());
										if(picture != null){
											lconResourceUrl = pictureService.getPicUrlByPicture(picture);
										}
									}
									reporterFreJSON.put("lconImagePath", lconResourceUrl);
									reporterFreJSON.put("lconImageId", reportorFreChannel.getLconResourceId());
									reporterFreJSON.put("introduce", reportorFreChannel.getIntroduce() == null ? "" : reportorFreChannel.getIntroduce());
									reporterFreJSON.put("subscribeNum", (reportorFreChannel.getSubscribeNum() == null ? 0 : reportorFreChannel.getSubscribeNum()));
									reporterFreJSON.put("reportShareUrl", "");
								}
							}
					        jsonObject.put("reporterFreJSON", reporterFreJSON);
						}
					} else if (contentClassifyContent.getContentType().intValue() == 7) { //专题
						Special specialContent = specialService.getById(contentClassifyContent.getContentId());
						if(specialContent != null){
							jsonObject.put("introduction", specialContent.getIntroduction());
							int readNum = (specialContent.getPlayCount() == null ? 0 : specialContent.getPlayCount()) + systemConfigService.getConfigAsInt("jimu.default.readNum", readingVolume);
							jsonObject.put("playCount", readNum);
							int baseShowReadNum = systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");
							if (readNum >= baseShowReadNum) {
								jsonObject.put("isShowPlayCount", true);
							} else {
								jsonObject.put("isShowPlayCount", false);
							}
							
							JSONArray imgsJson = new JSONArray();
							JSONObject imgJson = new JSONObject();
							//小图
							String smallPicUrl = pictureService.getPicUrlById(specialContent.getSmallResouceId());
							imgJson.put("url", smallPicUrl);
							//大图
							String bigPicUrl = pictureService.getPicUrlById(specialContent.getBigResouceId());
							imgJson.put("bigUrl", bigPicUrl);
							//长图
							String longPicUrl = pictureService.getPicUrlById(specialContent.getLongResouceId());
							// Specials also expose their long picture.
							imgJson.put("longPicUrl", longPicUrl);
							imgsJson.add(imgJson);
							jsonObject.put("imgList", imgsJson);
							
							// Nested specials get an empty style.
							jsonObject.put("style", "");
						}
					} else if (contentClassifyContent.getContentType().intValue() == 8) { //广告
						PlaceholderAd placeholderAd = placeholderService.findPlaceholderAdByid(contentClassifyContent.getContentId());
						if(placeholderAd != null){
							jsonObject.put("introduction", "");
							int readNum = (placeholderAd.getPlayCount() == null ? 0 : placeholderAd.getPlayCount()) + systemConfigService.getConfigAsInt("jimu.default.readNum", readingVolume);
							jsonObject.put("playCount", readNum);
							int baseShowReadNum = systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");
							if (readNum >= baseShowReadNum) {
								jsonObject.put("isShowPlayCount", true);
							} else {
								jsonObject.put("isShowPlayCount", false);
							}
							
							JSONArray imgsJson = new JSONArray();
							JSONObject imgJson = new JSONObject();
							//小图
							imgJson.put("url", pictureService.getPicUrlById(placeholderAd.getResourceId()));
							imgJson.put("bigUrl", "");
							imgsJson.add(imgJson);
							jsonObject.put("imgList", imgsJson);
							
							if (specialContentStyleJson.containsKey("ad")) {
								jsonObject.put("style", specialContentStyleJson.getString("ad"));
							} else {
								jsonObject.put("style", "1_8_1");
							}
							//1 链接广告  2 文字广告  3~6 带shopAdId的广告  7 混播广告
							jsonObject.put("type", placeholderAd.getType());
							// Ad fields by type as on the detail pages: link for 1, adText for 2,
							// shopAdId for 3 to 6, resultContent for 7.
							if(placeholderAd.getType()==1) {
							    jsonObject.put("link", placeholderAd.getLinkUrl());
								jsonObject.put("adText", "");
							}else if(placeholderAd.getType()==2) {
								jsonObject.put("link", "");
								jsonObject.put("adText", placeholderAd.getContent());
							}else if(placeholderAd.getType()==3||placeholderAd.getType()==4||placeholderAd.getType()==5||placeholderAd.getType()==6) {
								jsonObject.put("shopAdId", placeholderAd.getShopAdId() != null ? placeholderAd.getShopAdId() : 0);
							}else if(placeholderAd.getType()==7) {//混播广告
								Integer adcontentType = placeholderAd.getContentType();
								Integer adcontentId = placeholderAd.getContentId();
				    			int adoriginalContentId = placeholderAd.getOriginalContentId();
								JSONObject json = new JSONObject();
								if(adcontentType == 1) {
									json.put("adContentId", adoriginalContentId);
									json.put("adContentType", adcontentType);
								}else if(adcontentType == 2) {
									json.put("adContentId", adoriginalContentId);
									json.put("adContentType", adcontentType);
								}else if(adcontentType == 3) {
									json.put("adContentId", adoriginalContentId);
									json.put("adContentType", adcontentType);
								}else if(adcontentType == 4) {
									json.put("adContentId", adoriginalContentId);
									json.put("adContentType", adcontentType);
								}else if(adcontentType == 5) {
									json.put("adContentId", adcontentId);
									json.put("adContentType", adcontentType);
								}else if(adcontentType == 6) {
									json.put("adContentId", adcontentId);
									json.put("adContentType", adcontentType);
								}else if(adcontentType == 7) {
									json.put("adoriginalContentId", adoriginalContentId);
									json.put("adContentId", adcontentId);
									json.put("adContentType", adcontentType);
								}else if(adcontentType == 9) {
									json.put("adContentId", adcontentId);
									json.put("adContentType", adcontentType);
								}else if(adcontentType == 10) {
									json.put("adContentId", adoriginalContentId);
									json.put("adContentType", adcontentType);
								}else if(adcontentType == 11) {
									json.put("adContentId", adcontentId);
									json.put("adContentType", adcontentType);
								}else if(adcontentType == 12) {
									json.put("adContentId", adcontentId);
									json.put("adContentType", adcontentType);
								}
								jsonObject.put("resultContent", json);
							}
						}
					} else if (contentClassifyContent.getContentType().intValue() == 9) { //视频
						
						VideoMaterial material = videoMaterialService.findById(contentClassifyContent.getContentId());
						if(material != null){
							jsonObject.put("introduction", material.getSummary());
							int readNum = (material.getPlayCount() == null ? 0 : material.getPlayCount()) + systemConfigService.getConfigAsInt("jimu.default.readNum", readingVolume);
							jsonObject.put("playCount", readNum);
							int baseShowReadNum = systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");
							if (readNum >= baseShowReadNum) {
								jsonObject.put("isShowPlayCount", true);
							} else {
								jsonObject.put("isShowPlayCount", false);
							}
							
							JSONArray imgsJson = new JSONArray();
							JSONObject imgJson = new JSONObject();
							//小图
							imgJson.put("url", pictureService.getPicUrlById(material.getSmallPictureid()));
							//大图下面要用
							String bigUrl = pictureService.getPicUrlById(material.getFocusPictureid());
							imgJson.put("bigUrl", bigUrl);
							imgsJson.add(imgJson);
							jsonObject.put("imgList", imgsJson);
							
							if (specialContentStyleJson.containsKey("video")) {
								jsonObject.put("style", specialContentStyleJson.getString("video"));
							} else {
								jsonObject.put("style", "1_9_1");
							}
							jsonObject.put("shareUrl", shareURL + "?contentType=9&contentId=" + contentClassifyContent.getId() + "&fromFlag=1&cId=" + content.getId());
							
							// 取第一集的第一个码流生成时长和播放信息
							Set<MaterialEpisode> episodes = material.getEpisodes();
							// Only the first episode's first bit stream sets duration and
							// playInfo; with none, they stay empty.
							String duration = "";
							String playUrl = "";
							Integer videoWidth = 0;
							Integer videoHeight = 0;
							String countParams	 = "";
							String coverUrl	 = "";
							if(episodes != null){
								Iterator<MaterialEpisode> iterator = episodes.iterator();
								if(iterator.hasNext()){
									MaterialEpisode materialEpisode = iterator.next();
									if(materialEpisode != null){
										Set<BitStream> bitStreams = materialEpisode.getBitStreams();
										Iterator<BitStream> iteratorBitStreams = bitStreams.iterator();
										if(iteratorBitStreams.hasNext()){
											BitStream bitStream = iteratorBitStreams.next();
											Stream stream = bitStream.getStream();
											// Example: a 125-second stream gives 2'5''.
											Integer durationInt = stream.getResourceLength();
											Integer fen = durationInt/60;
											Integer miao = durationInt%60;
											duration = fen + "'" + miao + "''";
											playUrl = streamService.getTranscodeVideoUrl(stream);
											videoWidth = stream.getVideoWidth()!=null?stream.getVideoWidth():0;
											videoHeight = stream.getVideoHeight()!=null?stream.getVideoHeight():0;
											coverUrl = streamService.getSampleInfo(stream);
											countParams = bitStream.getCountParams() != null?bitStream.getCountParams():"";
										}
									}
								}
							}
							jsonObject.put("duration", duration);
							// A blank cover falls back to the big picture URL.
							if(StringUtils.isBlank(coverUrl)){
								coverUrl = bigUrl;
							}
							JSONObject playInfo = new JSONObject();
							playInfo.put("playUrl", playUrl);
							playInfo.put("videoWidth", videoWidth);
							playInfo.put("videoHeight", videoHeight);
							playInfo.put("coverUrl", coverUrl);
							playInfo.put("countParams", countParams);
							jsonObject.put("playInfo", playInfo);
							jsonObject.put("topCount", material.getTopCount() == null ? 0 : material.getTopCount());
							Integer reporterFreId = material.getReporterFreId();
							JSONObject reporterFreJSON = new JSONObject();
					        if(null != reporterFreId && reporterFreId > 0){
								SelfMediaFreChannel reportorFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(reporterFreId);
								if(reportorFreChannel != null){
									reporterFreJSON.put("id", reportorFreChannel.getId());
									reporterFreJSON.put("name", reportorFreChannel.getName());
									String lconResourceUrl = "";
									if(reportorFreChannel.getLconResourceId() != null && reportorFreChannel.getLconResourceId() != 0){
										Picture picture = pictureService.getById(reportorFreChannel.getLconResourceId());
										if(picture != null){
											lconResourceUrl = pictureService.getPicUrlByPicture(picture);
										}
									}
									reporterFreJSON.put("lconImagePath", lconResourceUrl);
									reporterFreJSON.put("lconImageId", reportorFreChannel.getLconResourceId());
									reporterFreJSON.put("introduce", reportorFreChannel.getIntroduce() == null ? "" : reportorFreChannel.getIntroduce());
									reporterFreJSON.put("subscribeNum", (reportorFreChannel.getSubscribeNum() == null ? 0 : reportorFreChannel.getSubscribeNum()));
									reporterFreJSON.put("reportShareUrl", "");
								}
							}
					        jsonObject.put("reporterFreJSON", reporterFreJSON);
						}
					} else if (contentClassifyContent.getContentType().intValue() == 10) { //问卷
						
						Questionnaire questionnaire = questionnaireService.findQuestionnaireById(contentClassifyContent.getContentId());
						if(questionnaire != null){
							JSONArray imgsJson = new JSONArray();
							JSONObject imgJson = new JSONObject();
							//小图
							imgJson.put("url", pictureService.getPicUrlById(questionnaire.getSmallPictureId()));
							//大图
							imgJson.put("bigUrl", pictureService.getPicUrlById(questionnaire.getFocusPictureId()));
							imgsJson.add(imgJson);
							jsonObject.put("imgList", imgsJson);
							
							jsonObject.put("startTime", sdf.format(questionnaire.getStartTime()));
							jsonObject.put("endTime", sdf.format(questionnaire.getEndTime()));
							if(shareURL!=null) {
								jsonObject.put("shareUrl",shareURL + "?contentType=10&contentId=" + contentClassifyContent.getId() + "&fromFlag=1&cId=" + content.getId());
							}
							jsonObject.put("introduction", questionnaire.getSummary());
							
							//参与人数
							int participateNumber = questionAnswerService.countAnswerByquestionId(questionnaire.getId().intValue(),null,null,null,null,null,null);
							// Counts all answers of the questionnaire, with every filter left
							// null.
							jsonObject.put("participateNumber", participateNumber);
							
							// Questionnaire status uses the same three values as ballots.
							if (questionnaire.getStartTime().getTime() > nowDate.getTime()) {
								jsonObject.put("status", 1);
							} else if (questionnaire.getStartTime().getTime() <= nowDate.getTime() && questionnaire.getEndTime().getTime() >= nowDate.getTime()) {
								jsonObject.put("status", 2);
							} else if (questionnaire.getEndTime().getTime() < nowDate.getTime()) {
								jsonObject.put("status", 3);
							}
						}
					
					} else if (contentClassifyContent.getContentType().intValue() == 11) { // 视频素材

						VideoMaterial material = videoMaterialService.findById(contentClassifyContent.getContentId());
						if (material != null) {
							jsonObject.put("introduction", material.getSummary());
							int readNum = (material.getPlayCount() == null ? 0 : material.getPlayCount()) + systemConfigService.getConfigAsInt("jimu.default.readNum", readingVolume);
							jsonObject.put("playCount", readNum);
							int baseShowReadNum = systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");
							if (readNum >= baseShowReadNum) {
								jsonObject.put("isShowPlayCount", true);
							} else {
								jsonObject.put("isShowPlayCount", false);
							}

							JSONArray imgsJson = new JSONArray();
							JSONObject imgJson = new JSONObject();
							// 小图
							imgJson.put("url", pictureService.getPicUrlById(material.getSmallPictureid()));
							imgJson.put("bigUrl", pictureService.getPicUrlById(material.getFocusPictureid()));
							imgsJson.add(imgJson);
							jsonObject.put("imgList", imgsJson);

							if (specialContentStyleJson.containsKey("audio")) {
								jsonObject.put("style", specialContentStyleJson.getString("audio"));
							} else {
								jsonObject.put("style", "1_11_1");
							}
							jsonObject.put("shareUrl", shareURL + "?contentType=11&contentId=" + contentClassifyContent.getId() + "&fromFlag=1&cId=" + content.getId());
							
							// Type 11 items show a duration from the first bit stream but no
							// playInfo.
							Set<MaterialEpisode> episodes = material.getEpisodes();
							String duration = "";
							if(episodes != null){
								Iterator<MaterialEpisode> iterator = episodes.iterator();
								if(iterator.hasNext()){
									MaterialEpisode materialEpisode = iterator.next();
									if(materialEpisode != null){
										Set<BitStream> bitStreams = materialEpisode.getBitStreams();
										Iterator<BitStream> iteratorBitStreams = bitStreams.iterator();
										if(iteratorBitStreams.hasNext()){
											BitStream bitStream = iteratorBitStreams.next();
											Stream stream = bitStream.getStream();
											Integer durationInt = stream.getResourceLength();
											Integer fen = durationInt/60;
											Integer miao = durationInt%60;
											duration = fen + "'" + miao + "''";
										}
									}
								}
							}
							jsonObject.put("duration", duration);
							jsonObject.put("topCount", material.getTopCount() == null ? 0 : material.getTopCount());
							Integer reporterFreId = material.getReporterFreId();
							JSONObject reporterFreJSON = new JSONObject();
					        if(null != reporterFreId && reporterFreId > 0){
								SelfMediaFreChannel reportorFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(reporterFreId);
								if(reportorFreChannel != null){
									reporterFreJSON.put("id", reportorFreChannel.getId());
									reporterFreJSON.put("name", reportorFreChannel.getName());
									String lconResourceUrl = "";
									if(reportorFreChannel.getLconResourceId() != null && reportorFreChannel.getLconResourceId() != 0){
										Picture picture = pictureService.getById(reportorFreChannel.getLconResourceId());
										if(picture != null){
											lconResourceUrl = pictureService.getPicUrlByPicture(picture);
										}
									}
									reporterFreJSON.put("lconImagePath", lconResourceUrl);
									reporterFreJSON.put("lconImageId", reportorFreChannel.getLconResourceId());
									reporterFreJSON.put("introduce", reportorFreChannel.getIntroduce() == null ? "" : reportorFreChannel.getIntroduce());
									reporterFreJSON.put("subscribeNum", (reportorFreChannel.getSubscribeNum() == null ? 0 : reportorFreChannel.getSubscribeNum()));
									reporterFreJSON.put("reportShareUrl", "");
								}
							}
					        jsonObject.put("reporterFreJSON", reporterFreJSON);
						}
					}else if(contentClassifyContent.getContentType().intValue() == 12){ //外链
						OuterLink outerLink = outerLinkService.findById(contentClassifyContent.getContentId());
						if(outerLink != null){
							jsonObject.put("introduction", "");
							int readNum = (outerLink.getPlayCount() == null ? 0 : outerLink.getPlayCount()) + systemConfigService.getConfigAsInt("jimu.default.readNum", readingVolume);
							jsonObject.put("playCount", readNum);
							int baseShowReadNum = systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");
							if (readNum >= baseShowReadNum) {
								jsonObject.put("isShowPlayCount", true);
							} else {
								jsonObject.put("isShowPlayCount", false);
							}
							
							JSONArray imgsJson = new JSONArray();
							JSONObject imgJson = new JSONObject();
							//小图
							String smallPicUrl = pictureService.getPicUrlById(outerLink.getSmallPictureid());
							imgJson.put("url", smallPicUrl);
							//大图
							String bigPicUrl = pictureService.getPicUrlById(outerLink.getFocusPictureid());
							imgJson.put("bigUrl", bigPicUrl);
							imgsJson.add(imgJson);
							jsonObject.put("imgList", imgsJson);
							
							JSONArray pictureUrls = new JSONArray();
							if (outerLink.getPictureIds() != null) {
								String[] pictureIdArr = outerLink.getPictureIds().split(",");
								for (String pictureId : pictureIdArr) {
									String picUrl = pictureService.getPicUrlById(Integer.valueOf(pictureId));
									pictureUrls.add(picUrl);
								}
							}
							jsonObject.put("pictureUrls", pictureUrls);
							
							if (specialContentStyleJson.containsKey("link")) {
								jsonObject.put("style", specialContentStyleJson.getString("link"));
							} else {
								jsonObject.put("style", "1_12_1");
							}
							jsonObject.put("linkUrl", outerLink.getLink());
							jsonObject.put("shareUrl", shareURL + "?contentType=12&contentId=" + contentClassifyContent.getId() + "&fromFlag=1&cId=" + content.getId());
						}
					}
                 }
                    // The stored styleType wins. Otherwise 5 and 12 give 2, 6 gives 4, 7 gives 3,
                    // and other types get no styleType.
                    Integer styleType = contentClassifyContent.getStyleType();
                    if (styleType != null) {
                        jsonObject.put("styleType", contentClassifyContent.getStyleType());
                    } else {
                        if (contentClassifyContent.getContentType() == 5) {
                            jsonObject.put("styleType", 2);
                        } else if (contentClassifyContent.getContentType() == 6) {
                            jsonObject.put("styleType", 4);
                        } else if (contentClassifyContent.getContentType() == 7) {
                            jsonObject.put("styleType", 3);
                        } else if (contentClassifyContent.getContentType() == 12) {
                            jsonObject.put("styleType", 2);
                        }
                    }
                    
					
					contentArray.add(jsonObject);
				}
				
				modelJson.put("contents", contentArray);
				dataArray.add(modelJson);
			}
			
			// Classifies appear in the order the service returns them.
			dataJson.put("contentClassifys", dataArray);
			
			// The special's own play count goes up by one per successful view.
			if (special.getPlayCount() == null) {
				special.setPlayCount(1);
			} else {
				special.setPlayCount(special.getPlayCount() + 1);
			}
			specialService.updateModel(special);
			
			int score = 0;
	         // Points go only to members with a phone number, with type 7 and the special id.
	         if(null!=memberId){
	             Member member = memberService.getMember(memberId);
	             if(null != member && null != member.getMobilephone() && !"".equals(member.getMobilephone())){
	                 
				  /**
				   * 浏览内容加积分
				   */
	                MemberScoreRule memberScoreRule = memberScoreRuleService.getMemberScoreRuleByUniqueCodeAndMemberScoreRuleCode(member.getSourceCode(),"lnr");
					 if(null!=memberScoreRule){
						 JSONObject resultJson = memberScoreRuleLogService.updateScoreAndExperienceByMemberScoreRule(member,memberScoreRule,special.getId(),special.getSpecialTitle(),7,"浏览内容");
						if(!resultJson.isEmpty()){
							if(resultJson.getInteger("suc") == 1){
								score = resultJson.getInteger("score");
							}
						}
					 }
	             }
	         }
			dataJson.put("points",score);

			// Statistics and recommendation messages use type 7 and the special's own id and
			// title.
			new Thread(new StatisticsPlayCountThread(queueSender, Integer.valueOf(7), special.getId(), special.getSpecialTitle(), contentChannelId, contentChannelName, special.getNodeUserId(), special.getNodeUserNickName(), special.getCode(),categoryType,special.getCreationTime())).start();
			new Thread(new RecommendPlayContentThread(queueSender,memberId,deviceId,special.getSpecialTitle(),special.getIntroduction()!=null?special.getIntroduction():"",special.getId(),Integer.valueOf(7),special.getCode())).start();

			//缓存结果
			redisService.set(redisKey, dataJson.toString(), RedisKeyConstants.REDIS_TIMEOUT_SECOND_15);

		} catch (Exception e) {
			// Errors answer 0 with the partial dataJson.
			e.printStackTrace();
			return CORSUtil.getResult(0, "操作失败。",dataJson, callback);

		}
		return CORSUtil.getResult(1, "操作成功。", dataJson, callback);
	}

    //根据内容id和类型查询
    @Override
    public List<Content> selectContentLstByContentIdAndConentTypeAndCode(Integer contentId, Integer contentType, Integer columnId, String code,
                                                                         Integer appPublishStatus) {
        return contentDao.selectContentLstByContentIdAndConentTypeAndCode(contentId, contentType, columnId, code, appPublishStatus);
    }

    //查询日期段内的Content列表
    @Override
    public List<Content> selectContentSpecialClassify2(String startDate,String endDate) {
        return contentDao.selectContentSpecialClassify2(startDate,endDate);
    }

    @Override
    public List<Content> selectContentListByContentIdAndContentType(Integer contentId, Integer contentType) {
        return contentDao.selectContentListByContentIdAndContentType(contentId, contentType);
    }

    /**
     * Indexes one row and reports the outcome: 1 when the reply has suc 1 and data.code 200. It
     * returns 0 for any other reply, on an exception, or when indexing is off. No title, keyword
     * or tags are set explicitly; they come only through copyProperties.
     */
    @Override
    public Integer saveOrUpdateToElastic(Content content) {
        try{
            String enableElasticSearch = systemConfigService.getConfig("enableElasticSearch");
            if (null != enableElasticSearch && Boolean.parseBoolean(enableElasticSearch)){
                AmcContent amcContent = new AmcContent();
                BeanUtils.copyProperties(content, amcContent);

                // Document key is "c_" + row id + "_" + channel id. For example, row 12 in channel
                // 7 gives "c_12_7". deleteFromElastic rebuilds keys in the same format, so both
                // places must change together.
                String fid = "c_"+amcContent.getId()+"_"+content.getChannelId();
                amcContent.setFid(fid);
                amcContent.setFromFlag(0);
                amcContent.setSpecialAppPubStatus(-1);
                amcContent.setChannelArrayStr("");
                amcContent.setAppPublishedTime(content.getAppPublishTime());
                amcContent.setCreatedTime(content.getCreationTime());

                //栏目是否已删除 for 筛选
                Integer channelId = content.getChannelId();
                // Same isUsed rule as the save paths above. getGlobalRecommendationsByEs only
                // searches isUsed 1, so a row whose channel has another isUsed value drops out of
                // that feed.
                if(Assure.isNotNull(channelId)) {
                    Channel channel = channelService.findChannelById(channelId);
                    if(null != channel) {
                        amcContent.setIsUsed(channel.getIsUsed());
                    }else {
                        if(channelId == -2 || channelId == -3) {
                            amcContent.setIsUsed(1);
                        }
                    }
                }else {//未指定栏目
                    amcContent.setIsUsed(0);
                }

                //记者站信息
                switch (content.getContentType()){
                    // Same reporter station lookup as getAmcContent, inlined.
                    case 5:
                        ImageText getImageText = imageTextDao.get(content.getContentId());
                        if (null != getImageText){
                            if (getImageText.getReporterFreId()!=null && getImageText.getReporterFreId() > 0){
                                SelfMediaFreChannel fChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(getImageText.getReporterFreId());
                                if (null != fChannel){
                                    amcContent.setReporterFreId(fChannel.getId());
                                    amcContent.setReporterFreName(fChannel.getName());
                                }
                            }
                        }
                        break;
                    case 6:
                        Atlas getAtlas = atlasDao.get(content.getContentId());
                        if (null != getAtlas){
                            if (getAtlas.getReporterFreId()!=null && getAtlas.getReporterFreId() > 0){
                                SelfMediaFreChannel fChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(getAtlas.getReporterFreId());
                                if (null != fChannel){
                                    amcContent.setReporterFreId(fChannel.getId());
                                    amcContent.setReporterFreName(fChannel.getName());
                                }
                            }
                        }
                        break;
                    case 9:
                    case 11:
                        VideoMaterial getVideoMaterial = videoMaterialDao.get(content.getContentId());
                        if (null != getVideoMaterial){
                            if (getVideoMaterial.getReporterFreId()!=null && getVideoMaterial.getReporterFreId() > 0){
                                SelfMediaFreChannel fChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(getVideoMaterial.getReporterFreId());
                                if (null != fChannel){
                                    amcContent.setReporterFreId(fChannel.getId());
                                    amcContent.setReporterFreName(fChannel.getName());
                                }
                            }
                        }
                        break;
                    default:
                        amcContent.setReporterFreId(-1);
                        amcContent.setReporterFreName("");
                        break;
                }

                // rCode stays 0 unless the reply passes both the suc and code checks.
                Integer rCode = 0;
                String amcElasticSearchSave = amcElasticSearchService.save(amcContent);
                if (null != amcElasticSearchSave){
                    JSONObject amcJsonObj = JSONObject.parseObject(amcElasticSearchSave);
                    if (null != amcJsonObj && null != amcJsonObj.get("suc")){
                        Integer suc = Integer.parseInt(amcJsonObj.get("suc").toString());
                        if (suc == 1){
                            JSONObject jsonObjData = JSONObject.parseObject(String.valueOf(amcJsonObj.get("data")));
                            if (null != jsonObjData && null != jsonObjData.get("code")){
                                rCode = Integer.parseInt(jsonObjData.get("code").toString());
                            }
                        }
                    }
                }

                // Only a data code of 200 returns 1.
                if (rCode != 200){

                    System.out.println("新增资讯到elasticSearch，失败.");
                    return 0;
                }else {

                    System.out.println("新增资讯到elasticSearch，成功.");
                    return 1;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            return 0;
        }
        return 0;
    }

    /**
     * Removes the documents of every row that shares this row's contentId and contentType, not
     * just this row. Keys are joined with commas: rows 12 in channel 7 and 15 in channel 9 give
     * "c_12_7,c_15_9". Rows without a channel are skipped. Returns 1 on a code 200 reply,
     * otherwise 0. enableElasticSearch is not checked here.
     */
    @Override
    public Integer deleteFromElastic(Content content) {
        try{
            // Goes through the contentService bean, and the rows must still exist for their keys
            // to be found.
            List<Content> contentLst = contentService.selectContentListByContentIdAndContentType(content.getContentId(), content.getContentType());
            String fIds = new String("");
            if (contentLst.size() > 0){
                for (Content delContent : contentLst){
                    if (Assure.isNotNull(delContent.getChannelId())){
                        String fid = "c_"+delContent.getId()+"_"+delContent.getChannelId();
                        fIds = fIds + fid + ",";
                    }
                }
            }
            // Drops the trailing comma; with no keys, an empty string is sent to delete.
            if (Assure.isNotNull(fIds) && !fIds.equals("")){
                fIds = fIds.substring(0,fIds.length()-1);
            }

            Integer rCode = 0;
            String amcElasticSearchDel = amcElasticSearchService.delete(fIds);
            if (null != amcElasticSearchDel){
                JSONObject amcJsonObj = JSONObject.parseObject(amcElasticSearchDel);
                if (null != amcJsonObj && null != amcJsonObj.get("suc")){
                    Integer suc = Integer.parseInt(amcJsonObj.get("suc").toString());
                    if (suc == 1){
                        JSONObject jsonObjData = JSONObject.parseObject(String.valueOf(amcJsonObj.get("data")));
                        if (null != jsonObjData && null != jsonObjData.get("code")){
                            rCode = Integer.parseInt(jsonObjData.get("code").toString());
                        }
                    }
                }
            }

            // Only a data code of 200 returns 1.
            if (rCode != 200){
                System.out.println("【专题专栏稿件】在elasticSearch中删除，失败.");
                return 0;
            }else {
                System.out.println("【专题专栏稿件】在elasticSearch中删除，成功.");
                return 1;
            }
        }catch (Exception e){
            e.printStackTrace();
            return 0;
        }
    }

    //根据新闻类型查询视频集合
    @Override
    public Pagination findVideoPageByTypeAndChannelId(Integer channelId, Integer pageNo, Integer pageSize,
                                                      Integer publishFlag, String nodeCode, Integer recommendFlag,
                                                      Integer sortFlag, Integer type) {
        return contentDao.findVideoPageByTypeAndChannelId(channelId, pageNo, pageSize, publishFlag, nodeCode,
                recommendFlag, sortFlag, type);
    }

    //直播列表
    @Override
    public Pagination findLiveListByChannelIdAndContentType(Integer channelId, Integer liveTab, Integer pageNo,
                                                            Integer pageSize, String nodeCode, Integer recommendFlag) {
        return contentDao.findLiveListByChannelIdAndContentType(channelId, liveTab, pageNo, pageSize, nodeCode, recommendFlag);
    }

    //预约直播列表
    @Override
    public Pagination findPreviewLiveListByChannelId(Integer channelId, Integer liveState, Integer pageNo,
                                                     Integer pageSize, String nodeCode, Integer recommendFlag) {
        return contentDao.findPreviewLiveListByChannelId(channelId, liveState, pageNo, pageSize, nodeCode, recommendFlag);
    }

    //根据关键字查询资讯
    @Override
    public Pagination listByKeyWordAndContentType(String keyWord, Integer contentType, Integer pageNo,
                                                  Integer pageSize, Integer contentId, String code) {
        return contentDao.listByKeyWordAndContentType(keyWord, contentType, pageNo, pageSize, contentId, code);
    }

    //查询资讯
    @Override
    public Pagination findImageTextListByChannelId(Integer channelId, Integer appPublishStatus, Integer recommendFlag,
                                                   Integer pageNo, Integer pageSize, String nodeCode) {
        return contentDao.findImageTextListByChannelId(channelId, appPublishStatus, recommendFlag, pageNo, pageSize, nodeCode);
    }

    @Override
    public Pagination findManuscriptByRecommendStatus(Integer pageNo, Integer pageSize, Integer recommendStatus,
                                                      Integer categoryId) {
        return contentDao.findManuscriptByRecommendStatus(pageNo, pageSize, recommendStatus, categoryId);
    }


    /**
     * Null content gives {}; otherwise the values are copied as stored, nulls included.
     */
    @Override
    public JSONObject contentModelJson(Content content) {
        JSONObject modelJson = new JSONObject();
        if(content != null){
            modelJson.put("id",content.getId());
            modelJson.put("contentId",content.getContentId());
            modelJson.put("contentType",content.getContentType());
            modelJson.put("styleType",content.getStyleType());
            modelJson.put("flashPicId",content.getFlashPicId());
            modelJson.put("title",content.getTitle());
            modelJson.put("stickStatus",content.getStickStatus());
            modelJson.put("stickSort",content.getStickSort());
            modelJson.put("sortOrder",content.getSortOrder());
        }
        return modelJson;
    }


    /**
     * 根据排序id查询
     */
    @Override
    public List<Content> listContentBySort(Integer id) {
        // Returns null if the DAO throws.
        try {
            return contentDao.listContent(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 条件查询
     * @param isStickOrder 是否置顶
     * @param isRecommendOrder 是否推荐
     */
    @Override
    public Pagination findContentPageByStatus(Integer pageNo, Integer pageSize, Integer isStickOrder, Integer isRecommendOrder, Integer publishStatus, String code,List<Object> channelIdsList) {
        return contentDao.findContentPageByStatus(pageNo,pageSize,isStickOrder,isRecommendOrder,publishStatus,code,channelIdsList);
    }


    /**
     * Samples num distinct entries at random. With num or fewer entries, the same array object is
     * returned whole, in its original order. Otherwise indexes are drawn until num distinct ones
     * are found, and entries come out in the order drawn. Example: 10 entries, num 3, draws 4, 4,
     * 7, 1 give entries 4, 7 and 1. num 0 gives an empty array for any non-empty input.
     */
    @Override
    public JSONArray randomRelateContents(JSONArray relateContentArray, Integer num) {
        if(relateContentArray.size() <= num) {
            return relateContentArray;
        }
        JSONArray array = new JSONArray();
        Set<Integer> set = new HashSet<>(num);
        while(set.size() < num) {
            // A new Random is created for each draw.
            int random = new Random().nextInt(relateContentArray.size());
            if(!set.contains(random)) {
                set.add(random);
                array.add(relateContentArray.get(random));
            }
        }
        return array;
    }

    /**
     * Delegates to the DAO's delete-condition query with num.
     */
    @Override
    public Pagination deletContentsByCondition(Integer num) {
        return contentDao.findContentByDeleteConditions(num);
    }





    /**
     * 按内容类型和样式填充内容的 json
     * @param contentJSON 待填充的 json
     * @param content 内容
     * @param shareUrl 分享地址前缀
     * @param styleType 样式类型
     * @param channel 所属频道，可为空
     * @return 填充后的 json；报料不存在时为 null
     */
    private JSONObject getContentJOSN(JSONObject contentJSON,Content content,String shareUrl,Integer styleType,Channel channel){
        // For types 1, 3, 4 and 10, start and end times are split into a yyyy-MM-dd date and an
        // HH:mm:ss time. A missing time gives "" for both parts.
        SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat HHmmss = new SimpleDateFormat("HH:mm:ss");

        // 活动
        if(content.getContentType() == 1){
            // The activity is used as loaded, so the row's contentId must name an existing
            // activity.
            Activity activity = activityService.findById(content.getContentId());
            String picUrl = "";
            // The list thumbnail is set only when listResourceId is non-zero and the picture
            // exists; otherwise it is "".
            if (null != activity.getListResourceId() && activity.getListResourceId() != 0) {
                Picture picture = pictureService.getById(activity.getListResourceId());
                if(null != picture){
                    picUrl = pictureService.getPicUrlById(picture.getId());
                }
            }
            contentJSON.put("listThumbnail",picUrl);
            contentJSON.put("startDate",activity.getStartTime() != null ? yyyyMMdd.format(activity.getStartTime()) : "");
            contentJSON.put("startTime",activity.getStartTime() != null ? HHmmss.format(activity.getStartTime()) : "");
            contentJSON.put("endDate",activity.getEndTime() != null ? yyyyMMdd.format(activity.getEndTime()) : "");
            contentJSON.put("endTime",activity.getEndTime() != null ? HHmmss.format(activity.getEndTime()) : "");
            // Missing sponsors are shown as the text "[]".
            contentJSON.put("sponsors" ,activity.getSponsors() != null ? activity.getSponsors() : "[]");
            contentJSON.put("praise",activity.getTopCount() != null ? activity.getTopCount() : 0);
            contentJSON.put("shareUrl",shareUrl +"?activityId=" + activity.getId() + "&contentCode=" + activity.getEnterpriseUserCode() + "&contentType=1");
            contentJSON.put("description",activity.getDescription());
            // Status comes from activityService.getActivityStatus.
            contentJSON.put("status",activityService.getActivityStatus(activity));
            contentJSON.put("wapURL","");
        }
        else if(content.getContentType() == 2){
            // 此类型不添加字段
        }
        else if(content.getContentType() == 3){
            Ballot voteTopic = ballotService.findById(content.getContentId());
            contentJSON.put("startDate",voteTopic.getStartTime() == null ? "" : yyyyMMdd.format(voteTopic.getStartTime()));
            contentJSON.put("startTime",voteTopic.getStartTime() == null ? "" : HHmmss.format(voteTopic.getStartTime()));
            contentJSON.put("endDate" ,voteTopic.getEndTime() == null ? "" : yyyyMMdd.format(voteTopic.getEndTime()));
            contentJSON.put("endTime",voteTopic.getEndTime() == null ? "" : HHmmss.format(voteTopic.getEndTime()));
            contentJSON.put("praise",voteTopic.getTopCount() != null ? voteTopic.getTopCount()  : 0);
            // Vote share links use the ballot id and node code, while types 5, 6, 9, 11 and 12 use
            // the row id.
            contentJSON.put("shareUrl",shareUrl + "?contentType=3&id=" + voteTopic.getId() + "&contentCode=" + voteTopic.getNodeCode());
            contentJSON.put("description",voteTopic.getDescription());
            contentJSON.put("sponsors","[]");
            String picUrl = "";
            if ( null != voteTopic.getSmallPictureid() && voteTopic.getSmallPictureid() != 0) {
                Picture picture = pictureService.getById(voteTopic.getSmallPictureid());
                if(null != picture){
                    picUrl = pictureService.getPicUrlById(picture.getId());
                }
            }
            contentJSON.put("listThumbnail",picUrl);
            contentJSON.put("wapURL","");
        }
        else if(content.getContentType() == 4){
            LiveRoom liveRoom = liveRoomService.findLiveRoom(content.getContentId());
            contentJSON.put("startDate",liveRoom.getStartTime() != null ? yyyyMMdd.format(liveRoom.getStartTime()) : "");
            contentJSON.put("source","");
            contentJSON.put("sourceURL","");
            contentJSON.put("editor","");
            contentJSON.put("startTime",liveRoom.getStartTime() != null ? HHmmss.format(liveRoom.getStartTime()) : "");
            contentJSON.put("praise",liveRoom.getTopCount() != null ? liveRoom.getTopCount() : 0);
            contentJSON.put("shareUrl",shareUrl +"?contentType=4&id=" + liveRoom.getId() + "&contentCode=" + liveRoom.getCode());
            contentJSON.put("wapURL","");
            contentJSON.put("description",liveRoom.getDescription());
            String picUrl = "";
            if (null != liveRoom.getListPictureId() && liveRoom.getListPictureId() != 0) {
                Picture picture = pictureService.getById(liveRoom.getListPictureId());
                if(null != picture){
                    picUrl = pictureService.getPicUrlById(picture.getId());
                }
            }
            contentJSON.put("listThumbnail",picUrl);
        }
        else if(content.getContentType() == 5){
            ImageText imageText = imageTextService.findById(content.getContentId());
            contentJSON.put("subhead",imageText.getSubtitle());
            contentJSON.put("source",imageText.getSource() != null ? imageText.getSource() : "");
            contentJSON.put("sourceURL",imageText.getLink() != null ? imageText.getLink() : "");
            contentJSON.put("editor",imageText.getEditorName() != null ? imageText.getEditorName() : "");
            contentJSON.put("praise",imageText.getTopCount() != null ? imageText.getTopCount() : 0);
            contentJSON.put("shareUrl",shareUrl +"?contentType=5&contentId=" + content.getId());
            contentJSON.put("wapURL","");
            contentJSON.put("frechannelId",imageText.getFrechannelId() != null ? imageText.getFrechannelId() : 0);
            contentJSON.put("description",imageText.getSummary());

            contentJSON.put("tags",imageText.getTags() != null ? imageText.getTags().replace(",", " "):"");
            String picUrl = "";
            // For types 5, 6, 7 and 12, styleType picks which picture fields are filled: 2 fills
            // listThumbnail, 3 fills recommendedThumbnail and 4 fills picList. The others stay
            // empty.
            if (styleType == 2 && null != imageText.getSmallPictureid() && imageText.getSmallPictureid() != 0) {
                picUrl = getPicUrl(imageText.getSmallPictureid());
            }
            contentJSON.put("listThumbnail",picUrl);


            String bigUrl = "";
            if(styleType == 3 && null != imageText.getFocusPictureid() && imageText.getFocusPictureid() != 0){
                Picture picture = pictureService.getById(imageText.getFocusPictureid());
                if(null != picture){
                    bigUrl = getPicUrl(imageText.getFocusPictureid());
                }
            }
            contentJSON.put("recommendedThumbnail",bigUrl);
            JSONArray pictureUrls = new JSONArray();
            if(styleType == 4 && null != imageText.getPictureIds()){
                pictureUrls = getPicArray(imageText.getPictureIds());
            }
            contentJSON.put("picList",pictureUrls);
        }
        else if(content.getContentType() == 6){
            Atlas atlas = atlasService.getById(content.getContentId());
            List<AtlasPicture> aps =  atlasPictureService.listAtlasPictureByAtlasId(atlas.getId());
            contentJSON.put("subhead",atlas.getSubtitle());
            contentJSON.put("source",atlas.getSource() != null ? atlas.getSource() : "");
            contentJSON.put("sourceURL",atlas.getLink() != null ? atlas.getLink() : "");
            contentJSON.put("editor",atlas.getEditorName() != null ? atlas.getEditorName() : "");
            contentJSON.put("praise",atlas.getTopCount() != null ? atlas.getTopCount() : 0);
            contentJSON.put("shareUrl",shareUrl +"?contentType=6&contentId=" + content.getId());
            contentJSON.put("wapURL","");
            // totalContent counts the atlas picture records.
            contentJSON.put("totalContent",aps.size());
            contentJSON.put("frechannelId",atlas.getFrechannelId() != null ? atlas.getFrechannelId() : 0);
            contentJSON.put("description","");
            contentJSON.put("tags",atlas.getTags() != null ? atlas.getTags().replace(",", " "):"");
            String picUrl = "";
            if (styleType == 2 && null != atlas.getSmallResourceId() && atlas.getSmallResourceId() != 0) {
                picUrl = getPicUrl(atlas.getSmallResourceId());
            }
            contentJSON.put("listThumbnail",picUrl);


            String bigUrl = "";
            if(styleType == 3 && null != atlas.getFocusResourceId() && atlas.getFocusResourceId() != 0){
                Picture picture = pictureService.getById(atlas.getFocusResourceId());
                if(null != picture){
                    bigUrl = getPicUrl(atlas.getFocusResourceId());
                }
            }
            contentJSON.put("recommendedThumbnail",bigUrl);
            JSONArray pictureUrls = new JSONArray();
            if(styleType == 4 && null != atlas.getPictureIds()){
                pictureUrls = getPicArray(atlas.getPictureIds());
            }
            contentJSON.put("picList",pictureUrls);
        }
        else if(content.getContentType() == 7){
            Special special = specialService.getById(content.getContentId());
            if(special != null){
                contentJSON.put("subhead","");
                contentJSON.put("source","");
                contentJSON.put("sourceURL","");
                contentJSON.put("editor","");
                contentJSON.put("praise",special.getTopCount() != null ? special.getTopCount() : 0);
                String contentType= "7";

                // specialType 2 is shared as "column" instead of "7".
                if(special.getSpecialType()!=null && special.getSpecialType()==2){//栏目
                    contentType= "column";
                }
                contentJSON.put("shareUrl",shareUrl +"?contentType="+contentType+"&contentId=" + content.getId()+"&cId=0");
                contentJSON.put("wapURL","");
                contentJSON.put("specialType",special.getSpecialType());

                contentJSON.put("description",special.getIntroduction());

                String picUrl = "";
                if(styleType == 2 && null != special.getSmallResouceId() && special.getSmallResouceId() != 0){
                    picUrl = getPicUrl(special.getSmallResouceId());
                }
                contentJSON.put("listThumbnail",picUrl);
                String bigUrl = "";
                if(styleType == 3 && null != special.getBigResouceId() && special.getBigResouceId() != 0){
                    Picture picture = pictureService.getById(special.getBigResouceId());
                    if(null != picture){
                        bigUrl = getPicUrl(special.getBigResouceId());
                    }
                }
                contentJSON.put("recommendedThumbnail",bigUrl);
                // buttonCode is set only when a channel is known: "0018&<row id>" in a channel
                // with contentType 15, else "0017&" for specialType 2 and "0016&" for other
                // specials.
                if(channel!=null){//按钮编码
                    if(channel.getContentType().intValue()==15){
                        contentJSON.put("buttonCode","0018&"+content.getId());
                    }else{
                        if(special.getSpecialType()!=null && special.getSpecialType()==2){//栏目
                            contentJSON.put("buttonCode","0017&"+content.getId());
                        }else{
                            contentJSON.put("buttonCode","0016&"+content.getId());
                        }
                    }
                }
                JSONArray pictureUrls = new JSONArray();
                if(styleType == 4 && null != special.getPictureIds()){
                    pictureUrls = getPicArray(special.getPictureIds());
                }
                contentJSON.put("picList",pictureUrls);
            }
        }
        else if(content.getContentType() == 8){
            PlaceholderAd placeholderAd = placeholderService.findPlaceholderAdByid(content.getContentId());
            contentJSON.put("subhead","");
            contentJSON.put("source","");
            contentJSON.put("sourceURL","");
            contentJSON.put("editor","");
            contentJSON.put("praise",placeholderAd.getTopCount() != null ? placeholderAd.getTopCount() : 0);
            contentJSON.put("shareUrl",shareUrl +"?contentType=8&contentId=" + content.getId());
            contentJSON.put("wapURL","");
            contentJSON.put("description","");
            String picUrl = "";
            if (null != placeholderAd.getResourceId() && placeholderAd.getResourceId() != 0) {
                Picture picture = pictureService.getById(placeholderAd.getResourceId());
                if(null != picture){
                    picUrl = pictureService.getPicUrlById(picture.getId());
                }
            }

            contentJSON.put("listThumbnail",picUrl);
        }
        else if(content.getContentType() == 9){
            VideoMaterial videoMaterial = videoMaterialService.findById(content.getContentId());
            contentJSON.put("subhead",videoMaterial.getSubtitle());
            contentJSON.put("source","");
            contentJSON.put("sourceURL","");
            contentJSON.put("editor",videoMaterial.getEditorName() != null ? videoMaterial.getEditorName() : "");
            contentJSON.put("praise",videoMaterial.getTopCount() != null ? videoMaterial.getTopCount() : 0);
            contentJSON.put("shareUrl",shareUrl + "?contentType=9&contentId=" + content.getId());
            contentJSON.put("wapURL","");
            contentJSON.put("frechannelId",videoMaterial.getFrechannelId() != null ? videoMaterial.getFrechannelId() : 0);
            contentJSON.put("description",videoMaterial.getSummary());
            contentJSON.put("tags",videoMaterial.getTags() != null ? videoMaterial.getTags().replace(",", " ") : "");
            // A video without a type reports 0.
            contentJSON.put("type",videoMaterial.getType() == null ? 0 : videoMaterial.getType());

            String picUrl = "";
            if (null != videoMaterial.getSmallPictureid() && videoMaterial.getSmallPictureid() != 0) {
                Picture picture = pictureService.getById(videoMaterial.getSmallPictureid());
                if(null != picture){
                    picUrl = pictureService.getPicUrlById(picture.getId());
                }
            }
            contentJSON.put("listThumbnail",picUrl);

        }
        else if(content.getContentType() == 10){
            Questionnaire questionnaire = questionnaireService.findQuestionnaireById(content.getContentId());
            contentJSON.put("startDate",questionnaire.getStartTime() == null ? "" : yyyyMMdd.format(questionnaire.getStartTime()));
            contentJSON.put("startTime",questionnaire.getStartTime() == null ? "" : HHmmss.format(questionnaire.getStartTime()));
            contentJSON.put("endDate",questionnaire.getEndTime() == null ? "" : yyyyMMdd.format(questionnaire.getEndTime()));
            contentJSON.put("endTime",questionnaire.getEndTime() == null ? "" : HHmmss.format(questionnaire.getEndTime()));
            contentJSON.put("praise",0);
            // Questionnaire share links use its id and node code.
            contentJSON.put("shareUrl",shareUrl +"?contentType=10&id=" + questionnaire.getId() + "&contentCode=" + questionnaire.getNodeCode());
            contentJSON.put("description",questionnaire.getSummary());
            contentJSON.put("sponsors","[]");
            String picUrl = "";
            if ( null != questionnaire.getSmallPictureId() && questionnaire.getSmallPictureId() != 0) {
                Picture picture = pictureService.getById(questionnaire.getSmallPictureId());
                if(null != picture){
                    picUrl = pictureService.getPicUrlById(picture.getId());
                }
            }
            contentJSON.put("listThumbnail",picUrl);
            contentJSON.put("wapURL","");
        }

        else if(content.getContentType() == 11){
            VideoMaterial videoMaterial = videoMaterialService.findById(content.getContentId());
            contentJSON.put("subhead",videoMaterial.getSubtitle());
            contentJSON.put("source","");
            contentJSON.put("sourceURL","");
            contentJSON.put("editor",videoMaterial.getEditorName() != null ? videoMaterial.getEditorName() : "");
            contentJSON.put("praise",videoMaterial.getTopCount() != null ? videoMaterial.getTopCount() : 0);
            contentJSON.put("shareUrl",shareUrl + "?contentType=11&contentId=" + content.getId());
            contentJSON.put("wapURL","");
            contentJSON.put("description",videoMaterial.getSummary());
            contentJSON.put("tags",videoMaterial.getTags() != null ? videoMaterial.getTags().replace(",", " ") : "");
            String picUrl = "";
            if (null != videoMaterial.getSmallPictureid() && videoMaterial.getSmallPictureid() != 0) {
                Picture picture = pictureService.getById(videoMaterial.getSmallPictureid());
                if(null != picture){
                    picUrl = pictureService.getPicUrlById(picture.getId());
                }
            }
            contentJSON.put("listThumbnail",picUrl);

        }
        else if(content.getContentType() == 12){
            OuterLink outerLink = outerLinkService.findById(content.getContentId());
            contentJSON.put("subhead",outerLink.getSubtitle());
            contentJSON.put("source",outerLink.getSource() != null ? outerLink.getSource() : "");
            contentJSON.put("sourceURL",outerLink.getLink() != null ? outerLink.getLink() : "");
            contentJSON.put("editor",outerLink.getEditorName() != null ? outerLink.getEditorName() : "");
            contentJSON.put("praise",outerLink.getTopCount() != null ? outerLink.getTopCount() : 0);
            contentJSON.put("shareUrl",shareUrl +"?contentType=12&contentId=" + content.getId());
            contentJSON.put("linkUrl",outerLink.getLink());
            contentJSON.put("wapURL","");
            contentJSON.put("description",outerLink.getSummary());
            String picUrl = "";
            // Outer link thumbnails follow the same styleType rule as types 5 and 6.
            if (styleType == 2 && null != outerLink.getSmallPictureid() && outerLink.getSmallPictureid() != 0) {
                picUrl = getPicUrl(outerLink.getSmallPictureid());
            }
            contentJSON.put("listThumbnail",picUrl);


            String bigUrl = "";
            if(styleType == 3 && null != outerLink.getFocusPictureid() && outerLink.getFocusPictureid() != 0){
                Picture picture = pictureService.getById(outerLink.getFocusPictureid());
                if(null != picture){
                    bigUrl = getPicUrl(outerLink.getFocusPictureid());
                }
            }
            contentJSON.put("recommendedThumbnail",bigUrl);
            JSONArray pictureUrls = new JSONArray();
            if(styleType == 4 && null != outerLink.getPictureIds()){
                pictureUrls = getPicArray(outerLink.getPictureIds());
            }
            contentJSON.put("picList",pictureUrls);
        }
        else if(content.getContentType() == 16){
            DiscloseMaterial discloseMaterial = discloseMaterialService.findById(content.getContentId());
            if(discloseMaterial == null){
                return null;
            }
            String source = "";
            // Report sources 1 to 4 become display names, and any other value shows 未知. The source
            // is compared as a number, so it must be set.
            if(discloseMaterial.getSource() == 1){
                source="PC报料";
            } else if(discloseMaterial.getSource() == 2){
                source="H5报料";
            } else if(discloseMaterial.getSource() == 3){
                source="android手机";
            } else if(discloseMaterial.getSource() == 4){
                source="IPhone手机";
            }else {
                source="未知";
            }

            contentJSON.put("source",source);
            contentJSON.put("praise",discloseMaterial.getTopCount() != null ? discloseMaterial.getTopCount() : 0);
            contentJSON.put("shareUrl",shareUrl + "?contentType=16&contentId=" + content.getId());
            contentJSON.put("wapURL","");
            contentJSON.put("description",discloseMaterial.getDescription());

            String picUrl = "";
            contentJSON.put("listThumbnail",picUrl);
        }
        // Returns the same object that was passed in, with fields added.
        return contentJSON;
    }
}
