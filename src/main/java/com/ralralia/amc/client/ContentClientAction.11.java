package com.ralralia.amc.client;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.model.activity.Activity;
import com.ralralia.amc.model.advertisement.PlaceholderAd;
import com.ralralia.amc.model.atlas.Atlas;
import com.ralralia.amc.model.atlas.AtlasPicture;
import com.ralralia.amc.model.atlas.Picture;
import com.ralralia.amc.model.ballot.Ballot;
import com.ralralia.amc.model.content.Channel;
import com.ralralia.amc.model.content.Content;
import com.ralralia.amc.model.content.OuterLink;
import com.ralralia.amc.model.drawRaffle.DrawRaffle;
import com.ralralia.amc.model.imagetext.ImageText;
import com.ralralia.amc.model.liveroom.LiveRoom;
import com.ralralia.amc.model.questionnaire.Questionnaire;
import com.ralralia.amc.model.selfMedia.SelfMediaFreChannel;
import com.ralralia.amc.model.special.Special;
import com.ralralia.amc.model.stream.VideoMaterial;
import com.ralralia.amc.service.activity.IActivityService;
import com.ralralia.amc.service.advertisement.IPlaceholderService;
import com.ralralia.amc.service.atlas.IAtlasPictureService;
import com.ralralia.amc.service.atlas.IAtlasService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.ballot.IBallotService;
import com.ralralia.amc.service.content.IChannelService;
import com.ralralia.amc.service.content.IContentService;
import com.ralralia.amc.service.content.IOuterLinkService;
import com.ralralia.amc.service.drawRaffle.IDrawRaffleService;
import com.ralralia.amc.service.imagetext.IImageTextService;
import com.ralralia.amc.service.liveroom.ILiveRoomService;
import com.ralralia.amc.service.questionnaire.IQuestionnaireService;
import com.ralralia.amc.service.selfMedia.ISelfMediaFreChannelService;
import com.ralralia.amc.service.special.ISpecialService;
import com.ralralia.amc.service.statistics.IStatisticsPlayCountService;
import com.ralralia.amc.service.stream.IVideoMaterialService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@Api(value = "通过频道id获取新内容,根据栏目id获得栏目详情,对内容进行顶的操作", tags = { "内容ClientAction" })
public class ContentClientAction {

	@Resource
	private IChannelService channelService;
	@Resource
	private IContentService contentService;
	@Resource
	private IDrawRaffleService drawRaffleService;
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
	private IVideoMaterialService videoMaterialService;
	@Resource
	private IPictureService pictureService;
	@Resource
	private IAtlasPictureService atlasPictureService;
	@Resource
	private IActivityService activityService;
	@Resource
	private IBallotService ballotService;
	@Resource
	private IQuestionnaireService questionnaireService;
	@Resource
	private IOuterLinkService outerLinkService;
	@Resource
	private ISelfMediaFreChannelService selfMediaFreChannelService;
	@Resource
	private IStatisticsPlayCountService statisticsPlayCountService;

	// Builds one page of hot content from the play-count ranking of the last two days, for content
	// type 0 in channel -2. The page offset is pageNo * pageSize, so pageNo 2 with pageSize 10
	// skips 20 entries. Ranking entries whose published content, media entity or picture cannot be
	// found are dropped or sent without images.
	private JSONArray constructHotContent(int pageNo, int pageSize,
			Integer publishFlag, String code) {
		int skip = pageNo * pageSize;
		// build the hot content list;
		List<Integer> contentTypes = new ArrayList<>();
		contentTypes.add(0);
		List<Integer> channelIds = new ArrayList<Integer>();
		channelIds.add(-2);
		Date date = new Date();
		Long endTime = date.getTime();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DATE, -2);
		Long beginTime = calendar.getTimeInMillis();
		JSONArray rankingJson = statisticsPlayCountService
				.contentRanking(beginTime, endTime, contentTypes, channelIds,
						pageSize, skip, code);
		JSONArray contentJSONArray = new JSONArray();
		if (null != rankingJson && rankingJson.size() > 0) {
			for (int i = 0; i < rankingJson.size(); i++) {
				JSONObject job = rankingJson.getJSONObject(i);
				JSONObject _id = job.getJSONObject("_id");
				int contentId = _id.getInteger("contentId");
				int contentType = _id.getInteger("contentType");
				Content content = contentService
						.findByContentIdAndContentTypeAndPublish(contentId,
								contentType, 2);
				if (null != content) {
					int id = content.getId();
					JSONObject object = new JSONObject();
					object.put("contentType", contentType);
					// "id" carries the ranking's contentId and "contentId" carries the Content
					// row's own id. Clients read these two keys in exactly this way.
					object.put("id", contentId);
					object.put("contentId", id);
					object.put("title", content.getTitle());
					object.put("subtitle", content.getSubtitle());
					// Only 0 (WAP time) and 1 (app time) are handled. Any other flag leaves
					// publishTime out of the item.
					if (publishFlag == 0) {
						object.put("publishTime", DateUtil.dateToStr(
								content.getWapPublishTime(),
								"yyyy-MM-dd HH:mm:ss"));
					} else if (publishFlag == 1) {
						object.put("publishTime", DateUtil.dateToStr(
								content.getAppPublishTime(),
								"yyyy-MM-dd HH:mm:ss"));
					}
					// These defaults stay in place unless the branch below sets them. Only types
					// 5, 6, 9 and 11 set a reporter, and those plus 12 set a source.
					String source = "";
					Integer reporterFreId = 0;
					JSONArray picArray = new JSONArray();
					// The branch follows the Content row's type, not the ranking's type. "imgList"
					// is only added when the linked entity exists, otherwise the key is absent.
					if (content.getContentType() == 1) {
						Activity activity = activityService.findById(contentId);
						if (null != activity) {
							JSONObject imgObject = new JSONObject();
							imgObject
									.put("url", pictureService
											.getPicUrlById(activity
													.getListResourceId()));
							picArray.add(imgObject);
							object.put("imgList", picArray);
						}
					} else if (content.getContentType() == 2) {
						DrawRaffle drawRaffle = drawRaffleService
								.getById(contentId);
						if (null != drawRaffle) {
							JSONObject imgObject = new JSONObject();
							imgObject.put("url", pictureService
									.getPicUrlById(drawRaffle
											.getSmallResourceId()));
							picArray.add(imgObject);
							object.put("imgList", picArray);
						}
					} else if (content.getContentType() == 3) {
						Ballot ballot = ballotService.findById(contentId);
						if (null != ballot) {
							JSONObject imgObject = new JSONObject();
							imgObject
									.put("url", pictureService
											.getPicUrlById(ballot
													.getSmallPictureid()));
							picArray.add(imgObject);
							object.put("imgList", picArray);
						}
					} else if (content.getContentType() == 4) {
						LiveRoom liveRoom = liveRoomService
								.findLiveRoom(contentId);
						if (null != liveRoom) {
							JSONObject imgObject = new JSONObject();
							imgObject.put("url", pictureService
									.getPicUrlById(liveRoom.getListPictureId()));
							picArray.add(imgObject);
							object.put("imgList", picArray);
						}
					} else if (content.getContentType() == 5) {
						ImageText imageText = imageTextService.findById(
								contentId);
						if (null != imageText) {
							JSONObject imgObject = new JSONObject();
							imgObject.put("url", pictureService
									.getPicUrlById(imageText
											.getSmallPictureid()));
							picArray.add(imgObject);
							object.put("imgList", picArray);
							source = (imageText.getSource() == null ? ""
									: imageText.getSource());
							reporterFreId = imageText.getReporterFreId();
						}
					} else if (content.getContentType() == 6) {
						Atlas atlas = atlasService.getById(contentId);
						if (atlas != null) {
							List<AtlasPicture> atlasPictures = atlasPictureService
									.listAtlasPictureByAtlasId(atlas.getId());
							// At most the first three atlas pictures are sent, so an atlas of 5
							// yields 3 urls and an atlas of 2 yields 2.
							int max = (atlasPictures.size() > 3) ? 3
									: atlasPictures.size();
							for (int x = 0; x < max; x++) {
								// 获取图集的图片
								JSONObject imgJson = new JSONObject();
								imgJson.put("url", pictureService
										.getPicUrlById(atlasPictures.get(x)
												.getPicture().getId()));
								picArray.add(imgJson);
							}
							object.put("imgList", picArray);
							source = (atlas.getSource() == null ? ""
									: atlas.getSource());
							reporterFreId = atlas.getReporterFreId();
						}
					} else if (content.getContentType() == 7) {
						Special special = specialService.getById(contentId);
						if (null != special) {
							JSONObject imgObject = new JSONObject();
							imgObject.put("url", pictureService
									.getPicUrlById(special
											.getSmallResouceId()));
							picArray.add(imgObject);
							object.put("imgList", picArray);
						}
					} else if (content.getContentType() == 8) {
						PlaceholderAd placeholderAd = placeholderService
								.findPlaceholderAdByid(contentId);
						if (null != placeholderAd) {
							JSONObject imgJson = new JSONObject();
							imgJson.put("url", pictureService
									.getPicUrlById(placeholderAd
											.getResourceId()));
							picArray.add(imgJson);
							object.put("imgList", picArray);
							// Placeholder types outside 1 to 7 carry only imgList and type. Types
							// 3 to 6 send shopAdId, with 0 when it is unset.
							object.put("type", placeholderAd.getType());
							if (placeholderAd.getType() == 1) {
								object.put("link",
										placeholderAd.getLinkUrl());
								object.put("adText", "");
							} else if (placeholderAd.getType() == 2) {
								object.put("link", "");
								object.put("adText",
										placeholderAd.getContent());
							} else if (placeholderAd.getType() == 3
									|| placeholderAd.getType() == 4
									|| placeholderAd.getType() == 5
									|| placeholderAd.getType() == 6) {
								object.put(
										"shopAdId",
										placeholderAd.getShopAdId() != null ? placeholderAd
												.getShopAdId() : 0);
							} else if (placeholderAd.getType() == 7) {
								Integer adcontentType = placeholderAd
										.getContentType();
								Integer adcontentId = placeholderAd
										.getContentId();
								int adoriginalContentId = placeholderAd
										.getOriginalContentId();
								JSONObject json = new JSONObject();
								// For ad content types 1 to 4 and 10, adContentId is the ad's
								// original content id. For 5, 6, 9, 11 and 12 it is the ad's
								// contentId, and type 7 sends both. Any other type leaves
								// resultContent as an empty object.
								if (adcontentType == 1) { // 活动
									json.put("adContentId",
											adoriginalContentId);
									json.put("adContentType",
											adcontentType);
								} else if (adcontentType == 2) {
									json.put("adContentId",
											adoriginalContentId);
									json.put("adContentType",
											adcontentType);
								} else if (adcontentType == 3) {
									json.put("adContentId",
											adoriginalContentId);
									json.put("adContentType",
											adcontentType);
								} else if (adcontentType == 4) {
									json.put("adContentId",
											adoriginalContentId);
									json.put("adContentType",
											adcontentType);
								} else if (adcontentType == 5) {
									json.put("adContentId", adcontentId);
									json.put("adContentType", adcontentType);
								} else if (adcontentType == 6) {
									json.put("adContentId", adcontentId);
									json.put("adContentType", adcontentType);
								} else if (adcontentType == 7) {
									json.put("adoriginalContentId",
											adoriginalContentId);
									json.put("adContentId", adcontentId);
									json.put("adContentType", adcontentType);
								} else if (adcontentType == 9) {
									json.put("adContentId", adcontentId);
									json.put("adContentType", adcontentType);
								} else if (adcontentType == 10) {
									json.put("adContentId",
											adoriginalContentId);
									json.put("adContentType",
											adcontentType);
								} else if (adcontentType == 11) {
									json.put("adContentId", adcontentId);
									json.put("adContentType", adcontentType);
								} else if (adcontentType == 12) {
									json.put("adContentId", adcontentId);
									json.put("adContentType", adcontentType);
								}
								object.put("resultContent", json);
							}
						}
					} else if (content.getContentType() == 9) {
						VideoMaterial videoMaterial = videoMaterialService
								.findById(contentId);
						if (null != videoMaterial) {
							JSONObject imgObject = new JSONObject();
							imgObject
									.put("url", pictureService
											.getPicUrlById(videoMaterial
													.getSmallPictureid()));
							picArray.add(imgObject);
							object.put("imgList", picArray);
							source = (videoMaterial.getSource() == null ? ""
									: videoMaterial.getSource());
							reporterFreId = videoMaterial.getReporterFreId();
						}
					} else if (content.getContentType() == 10) {
						Questionnaire questionnaire = questionnaireService
								.findQuestionnaireById(content.getContentId());
						if (questionnaire != null) {
							JSONObject imgObject = new JSONObject();
							imgObject.put("url", pictureService
									.getPicUrlById(questionnaire
											.getSmallPictureId()));
							picArray.add(imgObject);
							object.put("imgList", picArray);
						}
					} else if (content.getContentType() == 11) {
						VideoMaterial videoMaterial = videoMaterialService
								.findById(contentId);
						if (null != videoMaterial) {
							JSONObject imgObject = new JSONObject();
							imgObject
									.put("url", pictureService
											.getPicUrlById(videoMaterial
													.getSmallPictureid()));
							picArray.add(imgObject);
							object.put("imgList", picArray);
							source = (videoMaterial.getSource() == null ? ""
									: videoMaterial.getSource());
							reporterFreId = videoMaterial.getReporterFreId();
						}
					} else if (content.getContentType() == 12) {
						OuterLink outerLink = outerLinkService
								.findById(content.getContentId());
						if (null != outerLink) {
							JSONObject imgObject = new JSONObject();
							imgObject.put("url", pictureService
									.getPicUrlById(outerLink
											.getSmallPictureid()));
							picArray.add(imgObject);
							object.put("imgList", picArray);
							source = (outerLink.getSource() == null ? "" : outerLink
									.getSource());
						}
					}
					object.put("source", source);
					// 根据reporterFreId查询自媒体信息
					JSONObject reporterFreJSON = new JSONObject();
					// The reporter id may come back null from the entity getters. Both null and 0
					// mean no reporter, and then an empty reporterFreJSON is sent.
					if (null != reporterFreId && reporterFreId > 0) {
						SelfMediaFreChannel reportorFreChannel = selfMediaFreChannelService
								.findSelfMediaFreChannelById(reporterFreId);
						if (reportorFreChannel != null) {
							reporterFreJSON
									.put("id", reportorFreChannel.getId());
							reporterFreJSON.put("name",
									reportorFreChannel.getName());
							String lconResourceUrl = "";
							// The icon path stays "" when the icon id is null or 0, or when its
							// picture is not found. lconImageId is still sent as is, so it may be
							// null.
							if (reportorFreChannel.getLconResourceId() != null
									&& reportorFreChannel.getLconResourceId() != 0) {
								Picture picture = pictureService
										.getById(reportorFreChannel
												.getLconResourceId());
										if(picture != null) {
											lconResourceUrl = pictureService.getPicUrlByPicture(picture);
										}
							}
							reporterFreJSON.put("lconImagePath",
									lconResourceUrl);
							reporterFreJSON.put("lconImageId",
									reportorFreChannel.getLconResourceId());
							reporterFreJSON
									.put("introduce",
											reportorFreChannel.getIntroduce() == null ? ""
													: reportorFreChannel
															.getIntroduce());
							reporterFreJSON
									.put("subscribeNum",
											reportorFreChannel.getSubscribeNum() == null ? 0
													: reportorFreChannel
															.getSubscribeNum());
							// This is always sent as an empty string.
							reporterFreJSON.put("reportShareUrl", "");
						}
					}
					object.put("reporterFreJSON", reporterFreJSON);
					contentJSONArray.add(object);
				}
			}
		}
		// nothing usable on this page of the ranking: try the next page
		if (null != rankingJson &&
				!rankingJson.isEmpty() &&
				(null == contentJSONArray ||
						contentJSONArray.isEmpty())) {
			// A ranking page can be non-empty but yield no published content. In that case the
			// next page is fetched instead, so the client still gets items. The recursion stops at
			// the first page that yields content or at the end of the ranking, and each skipped
			// page adds one call to the stack.
			contentJSONArray = constructHotContent(pageNo + 1,
					pageSize, publishFlag, code);
		}
		// A {pageNo} object is appended after the content items, not as content. When the ranking
		// is empty it is the only element, so callers must not treat every element as content.
		if ((null == rankingJson || rankingJson.isEmpty()) || (null != contentJSONArray && !contentJSONArray.isEmpty())) {
			JSONObject pageJSON = new JSONObject();
			pageJSON.put("pageNo", pageNo);
			contentJSONArray.add(pageJSON);
		}
		return contentJSONArray;
	}

	/**
	 * 获取栏目树
	 */
	@ApiOperation(value = "获取栏目树", notes = "获取栏目树")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "parentid", value = "栏目id"),
		@ApiImplicitParam(name = "callback", value = "回滚")
		})
	@RequestMapping(value = "/getChannelTree", method = RequestMethod.POST)
	public @ResponseBody String getChannelTree(String parentid, String callback) {
		// This node code is passed to every channel query in this method. Changing it changes
		// which channel tree is returned.
		String code = "bb0419a1-8508-479d-a279-a7c79948a8c5";
		JSONObject result = new JSONObject();
		Integer categoryType = null;
		// "-2" and "-3" are the virtual roots offered for parentid -1. They map to the real top
		// level (parent 0), filtered by category type 0 or 1. Any other id queries with a null
		// category type.
		if(parentid.equals("-2")){
			parentid = "0";
			categoryType = 0;
		}else if(parentid.equals("-3") ){
			parentid = "0";
			categoryType = 1;
		}
		JSONArray channelJSONList = new JSONArray();
		// The rewrite above must come first, so that -2 and -3 reach the channel query as 0. The
		// == here compares values, because the int literal forces the Integer to be unboxed.
		if(Integer.valueOf(parentid) == -1){
			JSONObject channel0JSON = new JSONObject();
			channel0JSON.put("id", -2);
			channel0JSON.put("text", "综合栏目");
			channel0JSON.put("leaf", false);
			channelJSONList.add(channel0JSON);
			JSONObject channel1JSON = new JSONObject();
			channel1JSON.put("id", -3);
			channel1JSON.put("text", "首页栏目");
			channel1JSON.put("leaf", false);
			channelJSONList.add(channel1JSON);
		}else{
			// The category type chosen at a virtual root is not kept for deeper levels. Expanding
			// a child sends its own id, so the type is null there.
			List<Channel> list = channelService
					.listChannelByNodecodeAndParentid(code, Integer.valueOf(parentid),categoryType);
			for (Channel channel : list) {
				JSONObject channelJSON = new JSONObject();
				// 判断当前栏目节点是否有子节点
				boolean isLeaf = true;
				// One extra query per child is made only to decide the leaf flag, so a level of n
				// channels costs n + 1 queries.
				List<Channel> children = channelService
						.listChannelByNodecodeAndParentid(code, channel.getId(),categoryType);
				if (children.size() > 0) {
					isLeaf = false;
				}
				channelJSON.put("id", channel.getId());
				channelJSON.put("text", channel.getName());
				channelJSON.put("leaf", isLeaf);
				channelJSONList.add(channelJSON);
			}
		}
		result.put("list", channelJSONList);
		// The callback is passed through to CORSUtil together with the result.
		return CORSUtil.getResult(1, "获取成功", result, callback);
	}
}
