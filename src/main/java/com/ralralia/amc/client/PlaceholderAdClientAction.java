/*
 * Spring MVC controller that serves client requests for placeholder ads, start-page ads and float
 * ads, and counts start-ad clicks. Each endpoint loads entities through the injected services,
 * copies selected fields into a fastjson object, and wraps it with CORSUtil.getResult together
 * with a status flag, a message and the caller's callback name. getPlAdInfo also caches its result
 * in Redis and may award member points. It then saves an incremented play count and starts two
 * background threads that hand statistics and recommendation data to the QueueSender. The injected
 * services are the only instance state, so the endpoints have no required call order.
 */
package com.ralralia.amc.client;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.model.advertisement.FloatAd;
import com.ralralia.amc.model.advertisement.PlaceholderAd;
import com.ralralia.amc.model.advertisement.StartAd;
import com.ralralia.amc.model.advertisement.StartPicture;
import com.ralralia.amc.model.content.Channel;
import com.ralralia.amc.model.content.Content;
import com.ralralia.amc.model.drawRaffle.DrawRaffle;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.member.MemberScoreRule;
import com.ralralia.amc.model.special.Special;
import com.ralralia.amc.model.stream.Stream;
import com.ralralia.amc.model.stream.VideoMaterial;
import com.ralralia.amc.service.advertisement.IFloatAdService;
import com.ralralia.amc.service.advertisement.IPlaceholderService;
import com.ralralia.amc.service.advertisement.IStartAdService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.content.IChannelService;
import com.ralralia.amc.service.content.IContentService;
import com.ralralia.amc.service.drawRaffle.IDrawRaffleService;
import com.ralralia.amc.service.member.IMemberScoreRuleLogService;
import com.ralralia.amc.service.member.IMemberScoreRuleService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.mq.producer.queue.QueueSender;
import com.ralralia.amc.service.mq.producer.queue.RecommendPlayContentThread;
import com.ralralia.amc.service.mq.producer.queue.StatisticsPlayCountThread;
import com.ralralia.amc.service.redis.RedisKeyConstants;
import com.ralralia.amc.service.redis.RedisService;
import com.ralralia.amc.service.report.IMongoVipFlowReportDataService;
import com.ralralia.amc.service.special.ISpecialService;
import com.ralralia.amc.service.stream.IStreamService;
import com.ralralia.amc.service.stream.IVideoMaterialService;
import com.ralralia.amc.service.util.ISystemConfigService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Stateless apart from the injected services, so all requests can share one controller instance.
 */
@Controller
@Api(value = "前端获取占位广告和启动页广告Controller", tags = {"前端获取占位广告和启动页广告Action"})
public class PlaceholderAdClientAction
{
	@Resource
	private IPlaceholderService placeholderService;

	@Resource
	private IStartAdService startAdService;

	@Resource
	private IPictureService pictureService;

	@Resource
	private IMongoVipFlowReportDataService mongoVipFlowReportDataService;

	@Resource
	private IMemberService memberService;

	@Resource
	private IMemberScoreRuleService memberScoreRuleService;

	@Resource
	private IMemberScoreRuleLogService memberScoreRuleLogService;

	@Resource
	private ISystemConfigService systemConfigService;

	// Handed to the StatisticsPlayCountThread and RecommendPlayContentThread runnables, which do
	// their queue work on their own threads.
	@Resource
	private QueueSender queueSender;

	@Resource
	private IContentService contentService;

	@Resource
	private IChannelService channelService;

	@Resource
	private IDrawRaffleService drawRaffleService;

	@Resource
	private ISpecialService specialService;

	// Caches the placeholder-ad result per ad and member; the other endpoints read no cache.
	@Resource
	private RedisService redisService;

	@Resource
	private IStreamService streamService;

	@Resource
	private IFloatAdService floatAdService;

	@Resource
	private IVideoMaterialService  iVideoMaterialService;

	// A cache hit returns at once, so within the cache window no points are awarded, the play
	// count is not incremented and no statistics threads start. A miss builds the result, stores
	// it, updates the play count and starts both threads. A missing ad yields status 0, and any
	// exception yields status 0 with the exception message.
	@ApiOperation(value = "获取占位广告内容", notes = "获取占位广告内容")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "adId", value = "广告id"),
			@ApiImplicitParam(name = "memberId", value = "会员id"),
			@ApiImplicitParam(name = "deviceId", value = "设备id"),
			@ApiImplicitParam(name = "callback", value = "回滚"),
			@ApiImplicitParam(name = "cId", value = "内容Id（中间表id，content表的主键id）") })
	@RequestMapping(value = "/getPlAdInfo", method = RequestMethod.POST)
	public @ResponseBody String getPlAdInfo(Integer adId,Integer memberId,String deviceId,String callback,Integer cId){
		String resultString = "";
		JSONObject result = new JSONObject();
		try {
			// The key is built from both adId and memberId, so each member's cached copy carries
			// the points awarded to that member.
			String redisKey = redisService.makeKey("_", "placeholder_ad", adId, memberId);
			Object redisResult = redisService.get(redisKey);
			if(redisResult!=null){
				System.out.println("-------getPlAdInfo from redis----------");
				// The cached value is the stored result.toString(), so the response is rebuilt
				// with the same fields, including the old "points" value.
				result = JSONObject.parseObject((String) redisResult);
				resultString = CORSUtil.getResult(1, "请求成功", result, callback);
				return resultString;
			}
			PlaceholderAd placeholderAd = placeholderService.findPlaceholderAdByid(adId);

			if (placeholderAd != null) {
				 result.put("adId", placeholderAd.getId());
				 result.put("title", placeholderAd.getTitle());
				
				 // The owner is looked up by the ad's code and must exist; a null owner throws
				 // here and ends in the catch block's exception response.
				 Member owner = memberService.findByCode(placeholderAd.getCode());
				 String shareUrl = owner.getShareURL();
				 if(owner.getShareURL()==null){
					 shareUrl = systemConfigService.getConfig("SHARE_URL");
				 }
				 // Key spelled "shareUlr" as sent to clients. For ad id 12 the suffix is
				 // "?contentType=8&contentId=12&cId=0"; the 8 matches the type later passed to
				 // scoring and both threads.
				 result.put("shareUlr",shareUrl+"?contentType=8&contentId="+placeholderAd.getId()+"&cId=0");
				
				 String adImage = pictureService.getPicUrlById(placeholderAd.getResourceId());
				 // A null picture URL becomes "" so clients always receive a string.
				 if (adImage == null) {
					 adImage = "";
				 }
				 result.put("adImage", adImage);
			

				// Type 1 sends the link URL, 2 the content text, 3 to 6 the shopAdId (0 when
				// null), 7 a nested JSON object; any other type sends the string "{}" and no
				// "type" key.
				if (placeholderAd.getType() == 1) {// 外链
					result.put("type", placeholderAd.getType());
					result.put("resultContent", placeholderAd.getLinkUrl());
				} else if (placeholderAd.getType() == 2) {
					result.put("type", placeholderAd.getType());
					result.put("resultContent", placeholderAd.getContent());
				} else if (placeholderAd.getType() == 3 || placeholderAd.getType() == 4 || placeholderAd.getType() == 5 || placeholderAd.getType() == 6) {
					result.put("type", placeholderAd.getType());
					result.put("resultContent", placeholderAd.getShopAdId() != null ? placeholderAd.getShopAdId() : 0);
				}else if (placeholderAd.getType() == 7) {
					result.put("type", placeholderAd.getType());
					Integer contentType = placeholderAd.getContentType();
					Integer contentId = placeholderAd.getContentId();
					// Unboxed into an int, so a null original id throws; the contentType
					// comparisons below also unbox, so a null contentType throws too.
					int originalContentId = placeholderAd.getOriginalContentId();
                    JSONObject json = new JSONObject();
					// Types 1, 2, 3, 4 and 10 send originalContentId as "contentId"; 5, 6, 9, 11
					// and 12 send contentId; 7 sends both; 8 and any other value leave the nested
					// object empty.
					if(contentType==1){
						json.put("contentId", originalContentId);
						json.put("contentType", contentType);
                    }else if(contentType==2){
						json.put("contentId", originalContentId);
						json.put("contentType", contentType);
						// Only type 2 looks up the raffle, adding its raffleForm, or -1 when no
						// raffle is found.
						DrawRaffle drawRaffle = drawRaffleService.getById(originalContentId);
						if(drawRaffle!=null){
							json.put("raffleForm",drawRaffle.getRaffleForm());
						}else{
							json.put("raffleForm",-1);
						}

                    }else if(contentType==3){
                    	json.put("contentId", originalContentId);
                    	json.put("contentType", contentType);
                    }else if(contentType==4){
                    	json.put("contentId", originalContentId);
                    	json.put("contentType", contentType);
                    }
                    else if(contentType==5){
                   	 	json.put("contentId", contentId);
                   	 	json.put("contentType", contentType);
                   }else if (contentType == 6) {
						json.put("contentId", contentId);
						json.put("contentType", contentType);
					}else if (contentType == 7) {
						json.put("originalContentId", originalContentId);
						json.put("contentId", contentId);
						json.put("contentType", contentType);
					}else if (contentType == 9){
						json.put("contentId", contentId);
						json.put("contentType", contentType);
					}else if(contentType==10){
						json.put("contentId", originalContentId);
						json.put("contentType", contentType);
					}else if(contentType==11){
						json.put("contentId", contentId);
						json.put("contentType", contentType);
					}else if(contentType==12){
						json.put("contentId", contentId);
						json.put("contentType", contentType);
					}
                    result.put("resultContent",json);
				}else {
					result.put("resultContent", "{}");
				}
				// Points stay 0 unless memberId is given, the member exists with a non-empty
				// mobile phone, an "xsgg" rule exists for the member's source code, and the log
				// service reports suc == 1.
				int score = 0;
				if(null != memberId){
					Member member = memberService.getMember(memberId);
					if(null != member && null != member.getMobilephone() && !"".equals(member.getMobilephone())){
						MemberScoreRule memberScoreRule = memberScoreRuleService.getMemberScoreRuleByUniqueCodeAndMemberScoreRuleCode(member.getSourceCode(), "xsgg");
						if(null != memberScoreRule){
							// Passes 8 and the label "欣赏广告" with the ad's id and title; the
							// returned "score" is used only on success.
							JSONObject resultJson = memberScoreRuleLogService.updateScoreAndExperienceByMemberScoreRule(member, memberScoreRule, placeholderAd.getId(), placeholderAd.getTitle(), 8, "欣赏广告");
							if(!resultJson.isEmpty() && resultJson.getInteger("suc") == 1){
								score = resultJson.getInteger("score");
							}
						}
					}
				}
				result.put("points", score);
				resultString = CORSUtil.getResult(1, "获取占位广告内容成功", result, callback);
				// Cached after the response is built and before the play count is saved, so later
				// cache hits never reach the steps below.
				redisService.set(redisKey, result.toString(), RedisKeyConstants.REDIS_TIMEOUT_SECOND_15);

				// A null play count starts at 1; otherwise it grows by one and the whole entity is
				// saved.
				if (placeholderAd.getPlayCount() == null) {
					placeholderAd.setPlayCount(1);
				} else {
					placeholderAd.setPlayCount(placeholderAd.getPlayCount() + 1);// 点击量+1
				}
				placeholderService.updatePlaceholderAd(placeholderAd);

				Integer channelId =0;
				String channelName = null;
				Integer categoryType = null;
				// A null cId becomes 0, which means no channel lookup.
				if(null == cId || "".equals(cId)){
					cId = 0;
				}
				// When cId is non-zero and the content exists, the channel's id, name and category
				// type are sent; otherwise channelId stays 0 and the other two stay null.
				if(null != cId && 0 != cId){// 按内容id查询所属频道
					Content content = contentService.findContentById(cId);
					if(null != content){
						Channel  channel = channelService.findChannelById(content.getChannelId());
						channelId = channel.getId();
						channelName = channel.getName();
						categoryType = channel.getCategoryType();
					}
				}
				// Both threads start after the response string is ready, so the response does not
				// wait for their queue work; 8 again marks the source as a placeholder ad.
				new Thread(new StatisticsPlayCountThread(queueSender, 8, placeholderAd.getId(), placeholderAd.getTitle(), channelId, channelName,
						placeholderAd.getNodeUserId(), placeholderAd.getNodeUserNickName(), placeholderAd.getCode(),categoryType,placeholderAd.getCreationTime())).start();
				// A null ad content is replaced by "" before it is handed to the recommendation
				// thread.
				new Thread(new RecommendPlayContentThread(queueSender, memberId, deviceId, placeholderAd.getTitle(), placeholderAd.getContent() != null ? placeholderAd.getContent() : "", placeholderAd.getId(), 8, placeholderAd.getCode())).start();
			} else {
				resultString = CORSUtil.getResult(0, "获取占位广告内容失败", null, callback);
			}
		} catch (Exception e) {
			// Steps that already ran, such as awarded points or the cache write, are kept even
			// though the caller gets status 0.
			resultString = CORSUtil.getResult(0, "获取占位广告内容异常", null, callback);
			e.printStackTrace();
		}
		return resultString;
	}

	// Picks the active start ad by unionId and by code; when both are given and the code finds an
	// ad, the code's ad wins. For example, unionId 3 with code "abc" returns the code ad if one
	// exists, else the union ad.
	@ApiOperation(value = "获取启动页广告", notes = "获取启动页广告")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "unionId", value = "联盟id"),
			@ApiImplicitParam(name = "code", value = "企业code"),
			@ApiImplicitParam(name = "callback", value = "回滚") })
	@Deprecated
	@RequestMapping(value = "/getStartAd", method = RequestMethod.POST)
	public @ResponseBody String getStartAd(Integer unionId, String code, String callback) {
		String resultString = "";
		JSONObject result = new JSONObject();
		try {
			StartAd startAd = null;
			// A unionId of 0 counts as absent.
			if (unionId != null && unionId!=0) {
				startAd = startAdService.findUseingStartAdByUnionId(unionId);
			}
			if (code != null && !"".equals(code)) {
				StartAd codeAd = startAdService.findUseingStartAdBycode(code);
				startAd = codeAd != null ? codeAd : startAd;
			}

			if (startAd != null) {
				result.put("id", startAd.getId());
				result.put("title", startAd.getTitle());
				// A null adType is sent as 1.
				result.put("adType", startAd.getAdType()==null?1:startAd.getAdType());
				result.put("remark", startAd.getRemark());//备注
				result.put("province", startAd.getProvince());//省
				result.put("city", startAd.getCity());//市
				result.put("county", startAd.getCounty());//县
				JSONArray jsonPicArr = new JSONArray();//图片集合array
				JSONArray jsonVideoArr = new JSONArray();//视频集合array
				List<StartPicture> startPictures = startAdService.listStartPictureByAdid(startAd.getId());
				String picIds = "";
				String videoIds = "";
				for (StartPicture startPicture : startPictures) {
					JSONObject json = new JSONObject();
					json.put("duration", startPicture.getDuration());
					// A null picture type counts as 1: type 1 adds linkUrl, type 2 adds
					// resultContent, and other types add neither.
					int type = startPicture.getType() == null ? 1 : startPicture.getType();//1.外链 2.内链
					json.put("type",type);
					if (type == 1) {
						json.put("linkUrl", startPicture.getLinkUrl());
					} else if (type == 2) {
						Integer contentType = startPicture.getContentType();
						Integer contentId = startPicture.getContentId();
						// Unboxed, so a null original id throws and ends in the exception
						// response.
						int originalContentId = startPicture.getOriginalContentId();
                        JSONObject contentJson = new JSONObject();
                        // Same id mapping as the placeholder ad, except that type 2 does no raffle
                        // lookup and type 7 adds specialType, which falls back to 1 when no
                        // special is found.
                        if(contentType==1){
                        	contentJson.put("contentId", originalContentId);
                        	contentJson.put("contentType", contentType);
                        }else if(contentType==2){
                        	contentJson.put("contentId", originalContentId);
                        	contentJson.put("contentType", contentType);
                        }else if(contentType==3){
                        	contentJson.put("contentId", originalContentId);
                        	contentJson.put("contentType", contentType);
                        }else if(contentType==4){
                        	contentJson.put("contentId", originalContentId);
                        	contentJson.put("contentType", contentType);
                        }else if(contentType==5){
                        	contentJson.put("contentId", contentId);
                        	contentJson.put("contentType", contentType);
                        }else if (contentType == 6){
                        	contentJson.put("contentId", contentId);
                        	contentJson.put("contentType", contentType);
                        }else if (contentType == 7){
                        	contentJson.put("originalContentId", originalContentId);
                        	contentJson.put("contentId", contentId);
                        	contentJson.put("contentType", contentType);
                        	Special special = specialService.getById(originalContentId);
                        	if(special!=null){
								contentJson.put("specialType",special.getSpecialType());
							}else{
								contentJson.put("specialType",1);
							}
                        }else if (contentType == 9){
                        	contentJson.put("contentId", contentId);
                        	contentJson.put("contentType", contentType);
                        }else if (contentType == 10){
                        	contentJson.put("contentId", originalContentId);
                        	contentJson.put("contentType", contentType);
                        }else if(contentType==11){
							contentJson.put("contentId", contentId);
							contentJson.put("contentType", contentType);
						}else if(contentType==12){
                        	contentJson.put("contentId", contentId);
                        	contentJson.put("contentType", contentType);
                        }
                         json.put("resultContent",contentJson);
					}

					// A null or 1 resource type goes to the picture array; 2 goes to the video
					// array only when the stream exists. Items of any other resource type are
					// dropped.
					if (startPicture.getResourceType()==null || startPicture.getResourceType() == 1) {//图片
						json.put("picUrl", pictureService.getPicUrlById(startPicture.getResourceId()));
						jsonPicArr.add(json);//添加入图片集合array
						picIds += startPicture.getResourceId() + ",";
					} else if (2 == startPicture.getResourceType()) {//视频
                        Stream stream = streamService.findById(startPicture.getResourceId());
                        if(stream != null){
                            json.put("videoUrl", streamService.getTranscodeVideoUrl(stream));//转码后的视频路径
                            json.put("videoPicUrl",pictureService.getPicUrlById(stream.getSnapshotId()));//视频截图
                            // The stream's resourceLength is converted with
                            // DateUtil.getSecondByMillisecond before sending.
                            json.put("videoDuration", DateUtil.getSecondByMillisecond(stream.getResourceLength()));//视频长度
                            jsonVideoArr.add(json);//添加入视频集合array
                            videoIds += startPicture.getResourceId() + ",";
                        }
                    }
				}
				// Both arrays are stored as JSON strings, not as nested arrays, so clients must
				// parse them again.
				result.put("startPics", jsonPicArr.toString());//存储图片集合
				result.put("startVideos", jsonVideoArr.toString());//存储视频集合
				// Strips the trailing comma: picIds "4,9," is sent as "4,9"; no pictures gives "".
				if(picIds!=null && picIds.length()>0){
					result.put("picIds", picIds.substring(0,picIds.length()-1));
				}else {
					result.put("picIds","");
				}
				if(videoIds!=null && videoIds.length()>0){
                    result.put("videoIds", videoIds.substring(0,videoIds.length()-1));
                }else {
                    result.put("videoIds","");
                }
				// The report receives the untrimmed picIds, e.g. "4,9,", and only the ad's picture
				// ids; video ids are not reported.
				mongoVipFlowReportDataService.addPicVipFlowReportData(picIds, startAd.getCode());
				
				resultString = CORSUtil.getResult(1, "获取启动页广告成功", result, callback);
			}else{
				// No matching ad gives status 0 with an empty message.
				resultString = CORSUtil.getResult(0, "", null, callback);
			}
			
		} catch (Exception e) {
			resultString = CORSUtil.getResult(0, "获取启动页广告异常", null, callback);
			e.printStackTrace();
		}
		return resultString;
	}

	// Only type 1 is counted: the ad's play count is incremented and saved, and a statistics
	// thread starts with type 10 and no channel data. Any other type returns status 0. A null
	// type, or an id with no ad, throws and also returns status 0.
	@ApiOperation(value = "启动页广告点击量统计", notes = "启动页广告点击量统计")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "startAdId", value = "启动页广告Id"),
			@ApiImplicitParam(name = "type", value = "1、外链 2、内链"),
			@ApiImplicitParam(name = "callback", value = "回滚") })
	@RequestMapping(value = "/statisticsStartAd", method = RequestMethod.POST)
	public @ResponseBody String statisticsStartAd(Integer startAdId,Integer type,String callback) {
		String resultString = "";
		try {
			if(type == 1){//外链点击量统计
				StartAd startAd = startAdService.findStartAdByid(startAdId);
				// A null count starts at 1, matching the placeholder-ad counting.
				if(startAd.getPlayCount() == null){
					startAd.setPlayCount(1);
				}else {
					startAd.setPlayCount(startAd.getPlayCount()+1);//点击量+1
				}
				startAdService.updateStartAd(startAd);
				new Thread(new StatisticsPlayCountThread(queueSender, 10,
						startAd.getId(), startAd.getTitle(),null, null, startAd.getNodeUserId(),
						startAd.getNodeUserNickName(), startAd.getCode(),null,startAd.getCreationTime())).start();
				resultString = CORSUtil.getResult(1, "启动页广告点击量+1", null, callback);
			}else{
				resultString = CORSUtil.getResult(0, "", null, callback);
			}
		} catch (Exception e) {
			resultString = CORSUtil.getResult(0, "", null, callback);
			e.printStackTrace();
		}
		return resultString;
	}
	
	
	// Lists the float ads found by uid, and uses code only when the uid search returns an empty
	// list. For example, uid 5 with no ads plus code "abc" returns the code's ads. These lookups
	// run outside the try block, so their exceptions are not turned into a status-0 response.
	@ApiOperation(value = "客户端获取浮层广告（根据uid或者code查询，只查询启用的随机返回）", notes = "客户端获取浮层广告")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "uid", value = "联盟id"),
			@ApiImplicitParam(name = "code", value = "企业code"),
			@ApiImplicitParam(name = "callback", value = "回调函数")})
	@RequestMapping(value = "/getFloatAd", method = RequestMethod.GET)
	public @ResponseBody String getFloatAd(Integer uid, String code, String callback) {
		String resultString= "";
		JSONObject result = new JSONObject();
		List<FloatAd> floatAdList = new ArrayList<>();
		// A uid of 0 counts as absent; with neither input the list stays empty and the response is
		// a success with an empty array.
		if(uid!=null && uid!=0){
			floatAdList = floatAdService.findFloatAdByUid(uid);
		}
		if(code!=null && !"".equals(code)){
			if(floatAdList.size()==0){
				floatAdList = floatAdService.findFloatAdByCode(code);
			}
		}
		try {
			JSONArray jsonArray = new JSONArray();
			for(FloatAd floatAd:floatAdList){
				JSONObject jsonObject = new JSONObject();
				// A null list entry still adds an empty JSON object to the array, and the success
				// response below replaces the status-0 string set here.
				if(floatAd!=null){
					jsonObject.put("id", floatAd.getId());
					jsonObject.put("title", floatAd.getTitle());
					jsonObject.put("playCount", floatAd.getPlayCount());
					jsonObject.put("nodeUserId", floatAd.getNodeUserId());
					jsonObject.put("nodeUserNickName", floatAd.getNodeUserNickName());
					jsonObject.put("code", floatAd.getCode());
					jsonObject.put("unionId", floatAd.getUnionId());
					jsonObject.put("iconId", floatAd.getIconId());
					jsonObject.put("iconUrl", floatAd.getIconUrl());
					
					jsonObject.put("floatAdtype", floatAd.getFloatAdtype());
					// Type 1 sends the link and isLinkShare, which defaults to 0; type 2 sends
					// content fields; any other or null type sends only the common fields.
					if(floatAd.getFloatAdtype()!=null && floatAd.getFloatAdtype()==1){//外链
						jsonObject.put("linkUrl", floatAd.getLinkUrl());
						jsonObject.put("isLinkShare", floatAd.getIsLinkShare()==null?0:floatAd.getIsLinkShare());
					}else if(floatAd.getFloatAdtype()!=null && floatAd.getFloatAdtype()==2){//内容
						// Unboxed in the comparisons, so a null contentType throws. Types 1 to 7
						// and 9 to 12 each send contentId, originalId and contentType; type 8 or
						// unknown types send none of them.
						Integer contentType = floatAd.getContentType();
						if(contentType == 1){
							jsonObject.put("contentId",floatAd.getContentId());
							jsonObject.put("originalId", floatAd.getOriginalId());
							jsonObject.put("contentType", contentType);
						}else if(contentType == 2){
							jsonObject.put("contentId",floatAd.getContentId());
							jsonObject.put("originalId", floatAd.getOriginalId());
							jsonObject.put("contentType", contentType);
						}else if(contentType == 3){
							jsonObject.put("contentId",floatAd.getContentId());
							jsonObject.put("originalId", floatAd.getOriginalId());
							jsonObject.put("contentType", contentType);
						}else if(contentType==4){
							jsonObject.put("contentId",floatAd.getContentId());
							jsonObject.put("originalId", floatAd.getOriginalId());
							jsonObject.put("contentType", contentType);
						}else if(contentType==5){
							jsonObject.put("contentId",floatAd.getContentId());
							jsonObject.put("originalId", floatAd.getOriginalId());
							jsonObject.put("contentType", contentType);
						}else if(contentType==6){
							jsonObject.put("contentId",floatAd.getContentId());
							jsonObject.put("originalId", floatAd.getOriginalId());
							jsonObject.put("contentType", contentType);
						}else if(contentType==7){
							jsonObject.put("contentId",floatAd.getContentId());
							jsonObject.put("originalId", floatAd.getOriginalId());
							jsonObject.put("contentType", contentType);
							// Adds the special's type, falling back to 1 when no special exists,
							// the same rule the start ad uses.
							Special special = specialService.getById(floatAd.getOriginalId());
							if(special!=null){
								jsonObject.put("specialType",special.getSpecialType());
							}else{
								jsonObject.put("specialType",1);
							}
						}else if(contentType==9){
							// When the video material exists, its type is sent as "VideoType"
							// together with "originalContentId"; a missing material leaves both
							// keys out.
							VideoMaterial byId = iVideoMaterialService.findById(floatAd.getOriginalId());
							if(byId!=null){
								jsonObject.put("originalContentId",floatAd.getOriginalId());
								jsonObject.put("VideoType",byId.getType());
							}
							jsonObject.put("contentId",floatAd.getContentId());
							jsonObject.put("originalId", floatAd.getOriginalId());
							jsonObject.put("contentType", contentType);
						}else if(contentType==10){
							jsonObject.put("contentId",floatAd.getContentId());
							jsonObject.put("originalId", floatAd.getOriginalId());
							jsonObject.put("contentType", contentType);
						}else if (contentType == 11) {
							jsonObject.put("contentId",floatAd.getContentId());
							jsonObject.put("originalId",floatAd.getOriginalId());
							jsonObject.put("contentType",contentType);
						}else if (contentType == 12){
							jsonObject.put("contentId",floatAd.getContentId());
							jsonObject.put("originalId",floatAd.getOriginalId());
							jsonObject.put("contentType",contentType);
						}
					}
				}else{
					resultString = CORSUtil.getResult(0, "", null, callback);
				}
				jsonArray.add(jsonObject);
			}
		
			// The list is wrapped under "jsonArray", so an empty list still gives status 1.
			result.put("jsonArray", jsonArray);
			
			resultString = CORSUtil.getResult(1, "获取浮层广告成功", result, callback);
		} catch (Exception e) {
			e.printStackTrace();
			resultString = CORSUtil.getResult(0, "", null, callback);
		}
		return resultString;
	}
	
}
