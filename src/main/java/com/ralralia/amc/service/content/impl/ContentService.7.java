package com.ralralia.amc.service.content.impl;

import cn.hutool.core.collection.CollectionUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.model.advertisement.PlaceholderAd;
import com.ralralia.amc.model.atlas.Picture;
import com.ralralia.amc.model.ballot.Ballot;
import com.ralralia.amc.model.ballot.BallotItem;
import com.ralralia.amc.model.content.Channel;
import com.ralralia.amc.model.content.Content;
import com.ralralia.amc.model.drawRaffle.DrawRaffle;
import com.ralralia.amc.model.imagetext.ImageText;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.member.MemberCollect;
import com.ralralia.amc.model.member.MemberScoreRule;
import com.ralralia.amc.model.selfMedia.SelfContent;
import com.ralralia.amc.model.selfMedia.SelfMediaFreChannel;
import com.ralralia.amc.model.selfMedia.SelfMediaSubscribe;
import com.ralralia.amc.model.special.ContentClassifyContent;
import com.ralralia.amc.model.study.StudyGroupMembersContent;
import com.ralralia.amc.service.advertisement.IPlaceholderService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.ballot.IBallotItemService;
import com.ralralia.amc.service.ballot.IBallotService;
import com.ralralia.amc.service.comment.ICommentService;
import com.ralralia.amc.service.content.IChannelService;
import com.ralralia.amc.service.content.IContentService;
import com.ralralia.amc.service.imagetext.IImageTextService;
import com.ralralia.amc.service.member.IMemberCollectService;
import com.ralralia.amc.service.member.IMemberScoreRuleLogService;
import com.ralralia.amc.service.member.IMemberScoreRuleService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.mq.producer.queue.QueueSender;
import com.ralralia.amc.service.mq.producer.queue.RecommendPlayContentThread;
import com.ralralia.amc.service.mq.producer.queue.StatisticsPlayCountThread;
import com.ralralia.amc.service.order.IPowerOrderService;
import com.ralralia.amc.service.redis.RedisKeyConstants;
import com.ralralia.amc.service.redis.RedisService;
import com.ralralia.amc.service.report.IMongoVipFlowReportDataService;
import com.ralralia.amc.service.selfMedia.ISelfContentService;
import com.ralralia.amc.service.selfMedia.ISelfMediaFreChannelService;
import com.ralralia.amc.service.selfMedia.ISelfMediaSubscribeService;
import com.ralralia.amc.service.special.IContentClassifyContentService;
import com.ralralia.amc.service.study.IStudyGroupMembersContentService;
import com.ralralia.amc.service.template.IPageTemplateService;
import com.ralralia.amc.service.util.ISystemConfigService;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ContentService implements IContentService {
    @Resource
    private ICommentService commentService;
    @Resource
    private IBallotService ballotService;
    @Resource
    private IImageTextService imageTextService;
    @Resource
    private IPlaceholderService placeholderService;
    @Resource
    private IChannelService channelService;
    @Resource
    private IMemberCollectService memberCollectService;
    @Resource
    private IPictureService pictureService;
    @Resource
    private IMemberService memberService;
    @Resource
    private ISystemConfigService systemConfigService;
    @Resource
    private QueueSender queueSender;
    @Resource
    private IStudyGroupMembersContentService studyGroupMembersContentService;
    @Resource
    private IContentService contentService;
    @Resource
    private IContentClassifyContentService contentClassifyContentService;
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
    private ISelfContentService selfContentService;
    @Resource
    private ISelfMediaFreChannelService selfMediaFreChannelService;
    @Resource
    private ISelfMediaSubscribeService selfMediaSubscribeService;
    @Resource
    private RedisService redisService;

	Integer readingVolume=2000;
	@Override
	public String getImageTextContentById(Integer contentId, Integer fromFlag,Integer memberId,
			Integer relatedCount, Integer commentCount, Integer cId,String deviceId,String callback,String site) {
		if (fromFlag == null) {
			fromFlag = 0;
		}
		String code = "";
		Integer contentType=null;
		String picIds = "";
		if (null==cId||"".equals(cId)) {
			cId = 0;
		}
		JSONObject dataJson = new JSONObject();
		ImageText imageText=null;
		Integer channelId=0;
		String channelName=null;
		Integer categoryType=null;
		if (relatedCount == null) {
			relatedCount = 3;
		}
		//设置缓存标识
		Date nowDate = new Date();
		String redisKey = redisService.makeKey("_","image_text",contentId,fromFlag,memberId);
		try {
			String adStrategyId="";
			if (fromFlag!=null&&fromFlag==2) {//自媒体
				SelfContent selfContent=selfContentService.findSelfContentById(contentId);
				if(selfContent==null || selfContent.getPublishType()==null || selfContent.getPublishType()!=1 ||
						selfContent.getContentType()==null ||selfContent.getContentType()!=5){
					return CORSUtil.getResult(0, "没有对应的内容", null, callback);
				}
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
				String templateStyle=pageTemplateService.getPageTemplateForClient(imageText.getCode(), "newsDetailed", siteFlag, null);
				dataJson.put("templateStyle", templateStyle);
				JSONObject templateStyleJson=JSONObject.parseObject(templateStyle);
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
				JSONArray adJSONarray = new JSONArray();
				dataJson.put("ads", adJSONarray);
				// 获取 投票
				dataJson.put("vote", new JSONObject());
				//评论
				JSONArray commentsJson = new JSONArray();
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
					if (null != arrayObj) {
						JSONArray relates = JSONArray.parseArray(String.valueOf(arrayObj));
						// 随机选取 relatedNewsCount条
						JSONArray relateRandoms = randomRelateContents(relates, relatedNewsCount);

						for (int k = 0; k < relateRandoms.size(); k++) {
							JSONObject obj = relateRandoms.getJSONObject(k);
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
					if (memberId!=null) {
						str = String.valueOf(memberId);
						deviceId = null;
					}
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
				channelJson = creatSelfMedia(selfContent.getFrechannelId(), memberId, selfContent.getNodeCode());
				dataJson.put("channelJson", channelJson);
				SelfMediaSubscribe mediaSubscribe = null;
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
					mediaSubscribe = selfMediaSubscribeService.findSelfMediaSubscribeByUserIdAndFreChannelId(selfContent.getNodeCode(),memberId, selfContent.getFrechannelId());
				}
				if (mediaSubscribe != null) {
					dataJson.put("subscribeStatus", true);
				} else {
					dataJson.put("subscribeStatus", false);
				}
				dataJson.put("shareUlr",shareURL+"?contentType="+contentType+"&contentId="+selfContent.getId()+"&cId="+0+"&fromFlag="+fromFlag);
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
			}else if(fromFlag!=null&&fromFlag==1) {//专项
				if(null!=cId&&0!=cId){
					Content content=contentService.findContentById(cId);
					if(null!=content){
						Channel channel=channelService.findChannelById(content.getChannelId());
						channelId=channel.getId();
						channelName = channel.getName();
						categoryType = channel.getCategoryType();
					}
				}
				ContentClassifyContent content=contentClassifyContentService.getById(contentId);
				if(content==null || content.getAppPublishStatus()==null ||
						content.getAppPublishStatus()!=2 || content.getContentType()==null || content.getContentType()!=5){
					return CORSUtil.getResult(0, "没有对应的内容", null, callback);
				}
				code = content.getSpecial().getCode();
				dataJson.put("contentType", content.getContentType());
				dataJson.put("code", code);
				dataJson.put("title", content.getTitle());
				dataJson.put("publishTime", DateUtil.dateToStr(content.getAppPublishTime(), "yyyy-MM-dd HH:mm:ss"));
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
				dataJson.put("likeType",StringUtils.isEmpty(content.getLikeType())?"":content.getLikeType());
				imageText = imageTextService.findById(content.getContentId());
				String siteFlag="app";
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
				//分享路径
				dataJson.put("shareUlr",shareURL+"?contentType="+contentType+"&contentId="+contentId+"&fromFlag=1&cId="+cId);
			}else{//图文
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
				if (adIds!=null&&!adIds.equals("")&&!adIds.equals("0")) {
					String[] adIdArr=content.getAdIds().split(",");
					for (int i = 0; i < adIdArr.length; i++) {
						JSONObject adJSON=new JSONObject();
						PlaceholderAd  placeholderAd=placeholderService.findPlaceholderAdByid(Integer.valueOf(adIdArr[i]));
						if (placeholderAd!=null) {
							adJSON.put("adId", Integer.valueOf(adIdArr[i]));
							if (StringUtils.isNotEmpty(adTakeUps)) {
								String[] adTakeUpArr = content.getAdTakeUp().split(",");
								adJSON.put("adTakenUp", adTakeUpArr[i]);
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
				if(imageText.getFrechannelId()!=null&&imageText.getFrechannelId()!=0){
					shareURL=shareURL+"&fromFlag="+fromFlag;
				}
				dataJson.put("shareUlr", shareURL);

				if (null!=channel) {
					adStrategyId =channel.getAdStrategyId()!=null?channel.getAdStrategyId()+"":"";
				}
				if (null != content) {
					String str = null;
					if (memberId!=null) {
						str = String.valueOf(memberId);
						deviceId = null;
					}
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
			int readNum=(imageText.getPlayCount()==null?0:imageText.getPlayCount())+systemConfigService.getConfigAsInt("jimu.default.readNum", readingVolume);
			dataJson.put("playCount", readNum);
			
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
			dataJson.put("tags",imageText.getTags()!=null?imageText.getTags().replace(",", " "):"");
			picIds +=imageText.getSmallPictureid()+",";
		
			//去掉最后一个逗号
			if(picIds.length()>0){
				picIds = picIds.substring(0, picIds.length()-1);
			}
			dataJson.put("picIds", picIds);

			dataJson.put("adStrategyId",adStrategyId);
			
			//返回创建时间
			Content ctt = contentService.findContentById(contentId);	// 先按id查找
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
			dataJson.put("points", score);//获取的积分
			
			// 增加到队列中去，然后异步 操作
			new Thread(
					new StatisticsPlayCountThread(queueSender, 5, imageText.getId(), imageText.getTitle(),
							channelId,channelName,imageText.getNodeUserid(),imageText.getNodeUserNickName(), imageText.getCode(),categoryType,imageText.getCreationTime()))
					.start();

			// 增加到推荐队列中去，然后异步操作
			new Thread(new RecommendPlayContentThread(queueSender, memberId, deviceId,
					imageText.getTitle(), imageText.getText()!=null?imageText.getText():"", imageText.getId(), 5, imageText.getCode())).start();
			
			redisService.set(redisKey, dataJson.toString(), RedisKeyConstants.REDIS_TIMEOUT_SECOND_15);
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "系统异常,数据加载失败。", dataJson, callback);
		}

		return CORSUtil.getResult(1, "获取成功。", dataJson, callback);
	}

}
