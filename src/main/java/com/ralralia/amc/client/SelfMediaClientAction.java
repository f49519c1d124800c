/*
 * Serves the client side of the self-media feature as a Spring MVC controller. Each POST endpoint
 * reads request parameters, queries the channel, category, subscription, content and picture
 * services, and flattens the entities into fastjson objects returned as strings. Content lists
 * share the private createArray helper, which joins each content row with its channel and its
 * image-text, atlas or video record; randomRecommendChannelIds samples ids for the recommendation
 * endpoint. Redis holds a per-channel popularity counter and a cached list of recommended channel
 * ids. Some endpoints pass code, message, payload and callback to CORSUtil.getResult, while others
 * return a bare object with suc and message keys.
 */
package com.ralralia.amc.client;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.model.atlas.Atlas;
import com.ralralia.amc.model.atlas.AtlasPicture;
import com.ralralia.amc.model.atlas.Picture;
import com.ralralia.amc.model.imagetext.ImageText;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.selfMedia.SelfContent;
import com.ralralia.amc.model.selfMedia.SelfContentCategory;
import com.ralralia.amc.model.selfMedia.SelfMediaCategory;
import com.ralralia.amc.model.selfMedia.SelfMediaFreChannel;
import com.ralralia.amc.model.selfMedia.SelfMediaSubscribe;
import com.ralralia.amc.model.stream.BitStream;
import com.ralralia.amc.model.stream.MaterialEpisode;
import com.ralralia.amc.model.stream.Stream;
import com.ralralia.amc.model.stream.VideoMaterial;
import com.ralralia.amc.service.atlas.IAtlasPictureService;
import com.ralralia.amc.service.atlas.IAtlasService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.imagetext.IImageTextService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.redis.RedisDataService;
import com.ralralia.amc.service.redis.RedisKeyConstants;
import com.ralralia.amc.service.redis.RedisService;
import com.ralralia.amc.service.selfMedia.ISelfContentCategoryService;
import com.ralralia.amc.service.selfMedia.ISelfContentService;
import com.ralralia.amc.service.selfMedia.ISelfMediaCategoryService;
import com.ralralia.amc.service.selfMedia.ISelfMediaFreChannelService;
import com.ralralia.amc.service.selfMedia.ISelfMediaSubscribeService;
import com.ralralia.amc.service.stream.IStreamService;
import com.ralralia.amc.service.stream.IVideoMaterialService;
import com.ralralia.amc.service.util.ISystemConfigService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Holds no state beyond the injected services, and every endpoint builds a fresh result object per
 * request. Most endpoints catch exceptions and report them as a code 0 or suc 0 body rather than
 * an HTTP error, so clients must read that value rather than the status.
 */
@Controller
@Api(value="根据企业code查询自媒体内容列表,获取推荐媒体号分页列表,根据自媒体内容分类id获取内容列表",tags={"客户端自媒体Action"})
public class SelfMediaClientAction {
	
	@Resource
	private ISelfMediaCategoryService selfMediaCategoryService;
	// Turns picture ids, or loaded Picture entities, into URLs. List endpoints call it up to three
	// times per row (icon, image, focus picture), so each row costs several lookups.
	@Resource
	private IPictureService pictureService;
	@Resource
	private ISelfMediaFreChannelService selfMediaFreChannelService;
	@Resource
	private ISelfMediaSubscribeService selfMediaSubscribeService;
	@Resource
	private IImageTextService imageTextService;
	@Resource
	private IAtlasService atlasService;
	@Resource
	private IAtlasPictureService atlasPictureService;
	@Resource
	private	IVideoMaterialService videoMaterialService;
	@Resource
	private ISelfContentCategoryService contentCategoryService;
	@Resource
	private ISelfContentService selfContentService;
	@Resource
	private IStreamService streamService;
	// Read in getSelfMediaFreChannel for the reporter category id and for the fallback share URL
	// prefix.
	@Resource
	private ISystemConfigService systemConfigService;
	@Resource
	private IMemberService memberService;
	// Holds the popularity counter bumped on each channel detail view and the cached
	// recommended-id list read by listAllSelfMediaRecommend.
	@Resource
	private RedisService redisService;
	@Resource
	private RedisDataService redisDataService;
	
	// Pages one enterprise's content and renders each row with the service's own
	// contructModelJson, so the field set differs from createArray's. A null page list is reported
	// as a failure, while an empty but non-null list is a success with an empty array.
	@ApiOperation(value="根据企业code查询自媒体内容列表",notes="根据企业code查询自媒体内容列表")
	@ApiImplicitParams({
		@ApiImplicitParam(name="nodeCode",value="企业code"),
		@ApiImplicitParam(name="pageNo",value="查询第几页"),
		@ApiImplicitParam(name="pageSize",value="每页显示多少条"),
		@ApiImplicitParam(name="request",value="request请求")
	})
	@RequestMapping(value = "/findSelfContentListByNodeCode", method = RequestMethod.POST)
	@ResponseBody
	public String findSelfContentListByNodeCode(String nodeCode,Integer pageNo,Integer pageSize,HttpServletRequest request) {
		JSONObject result = new JSONObject();
		try {
			Pagination p = selfContentService.listSelfContentByNodeCode(nodeCode, pageNo, pageSize);
			// The Pagination list is untyped, and the cast relies on the service filling it with
			// SelfContent rows.
			List<SelfContent> list = (List<SelfContent>)(p.getList());
			if(null != list){
				JSONArray arrJson = new JSONArray();
				for(SelfContent selfContent : list){
					JSONObject modelJson = selfContentService.contructModelJson(selfContent);
					arrJson.add(modelJson);
				}
				result.put("suc", 1);
				result.put("message", "获取成功！");
				result.put("list", arrJson);
				return result.toString();
			}else{
				result.put("suc", 0);
				result.put("message", "获取失败！");
				return result.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "程序异常！");
			return result.toString();
		}
	}
	// Returns every recommended channel of the enterprise in one response, without paging. The
	// fixed arguments to listByParams pick which channels qualify, and that service decides what
	// they mean. When memberId is given, the loaded Member is passed to constructModelJson;
	// otherwise that method receives null.
	@ApiOperation(value="查询自媒体频道的推荐列表，按照推荐排序倒序排 ",notes="查询自媒体频道的推荐列表，按照推荐排序倒序排 ")
	@ApiImplicitParams({
		@ApiImplicitParam(name="nodeCode",value="企业code"),
		@ApiImplicitParam(name="memberId",value="会员id"),
		@ApiImplicitParam(name="request",value="request请求")
	})
	@RequestMapping(value = "/listRecommendSelfMediaFreChannels", method = RequestMethod.POST)
	@ResponseBody
	public String listRecommendSelfMediaFreChannels(String nodeCode,Integer memberId,HttpServletRequest request) {
		JSONObject result = new JSONObject();
		try {
			Member member = null;
			if(memberId != null){
				member = memberService.findById(memberId);
			}
			List<SelfMediaFreChannel> list = selfMediaFreChannelService.listByParams(nodeCode, 2, 1, 1, 2);
			// An empty result is still suc 1. Here list is the string "[]", whereas the populated
			// branch puts a JSON array under the same key.
			if(list == null || list.size()==0){
				result.put("suc", 1);
				result.put("message", "暂无数据");
				result.put("total", 0);
				result.put("list", "[]");
				return result.toString();
			}else{
				JSONArray arrJson = new JSONArray();
				for(SelfMediaFreChannel selfMediaFreChannel:list){
					JSONObject modelJson = selfMediaFreChannelService.constructModelJson(selfMediaFreChannel, member);
					arrJson.add(modelJson);
				}
				result.put("list", arrJson);
				result.put("suc", 1);
				result.put("message", "获得列表成功");
				// total is the size of the returned list, since nothing is paged here.
				result.put("total", list.size());	
				return result.toString();
			}	
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "程序异常");
			return result.toString();
		}
	}
	
	// Paged form of listRecommendSelfMediaFreChannels that uses the same fixed filter arguments
	// and adds currentPage and pageSize.
	@ApiOperation(value="获取推荐媒体号分页列表",notes="获取推荐媒体号分页列表，按照推荐排序倒序排,修改原	/listRecommendSelfMediaFreChannels 按照媒体号分页")
	@ApiImplicitParams({
		@ApiImplicitParam(name="nodeCode",value="企业code"),
		@ApiImplicitParam(name="memberId",value="会员Id"),
		@ApiImplicitParam(name="currentPage",value="当前页"),
		@ApiImplicitParam(name="pageSize",value="每页条数")
	})
	@ResponseBody
	@RequestMapping(value = "/pagelistRecommendSelfMediaFreChannels", method = RequestMethod.POST)
	public String pagelistRecommendSelfMediaFreChannels(String nodeCode, Integer memberId, Integer currentPage,
			Integer pageSize, HttpServletRequest request) {
		JSONObject result = new JSONObject();
		try {
			Member member = null;
			if(memberId != null){
				member = memberService.findById(memberId);
			}
			Pagination p = selfMediaFreChannelService.pagelistByParams(nodeCode, currentPage, pageSize, 2, 1, 1, 2);
			List<SelfMediaFreChannel> list = (List<SelfMediaFreChannel>)p.getList();
			if(list == null || list.size()==0){
				result.put("suc", 1);
				result.put("message", "暂无数据");
				result.put("total", 0);
				result.put("list", "[]");
				return result.toString();
			}else{
				JSONArray arrJson = new JSONArray();
				for(SelfMediaFreChannel selfMediaFreChannel:list){
					JSONObject modelJson = selfMediaFreChannelService.constructModelJson(selfMediaFreChannel, member);
					arrJson.add(modelJson);
				}
				result.put("list", arrJson);
				result.put("suc", 1);
				result.put("message", "获得列表成功");
				// total is the number of channels on this page, for example 10 for a full page of
				// size 10, not the overall count the Pagination may hold.
				result.put("total", list.size());	
				return result.toString();
			}	
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "程序异常");
			return result.toString();
		}
	}
	
	// Builds a two-level tree: each category of the enterprise with the channels listed under it,
	// leaving out channels the given user already subscribes to. The cost grows with categories
	// times channels, since each channel can trigger a subscription lookup and up to three picture
	// lookups.
	@ApiOperation(value="获取自媒体频道分类一起分类下频道列表",notes="获取自媒体频道分类一起分类下频道列表")
	@ApiImplicitParams({
		@ApiImplicitParam(name="nodeCode",value="企业code"),
		@ApiImplicitParam(name="userId",value="用户id"),
		@ApiImplicitParam(name="request",value="request请求")
	})
	@RequestMapping(value = "/getSelfMediaCategoryAndChannelList", method = RequestMethod.POST)
	@ResponseBody
	public String getSelfMediaCategoryAndChannelList(String nodeCode,Integer userId,String callback) {
		JSONObject result = new JSONObject();
		try {
			List<SelfMediaCategory> listSelfMediaCategory = selfMediaCategoryService.listSelfMediaCategoryByCode(nodeCode, 1);
			if(listSelfMediaCategory!=null && listSelfMediaCategory.size() >0){
				JSONArray resultArray = new JSONArray();
				for(SelfMediaCategory category : listSelfMediaCategory){
					JSONObject categoryAndChannelJson = new JSONObject();
					
					Integer categoryId = category.getId();
					JSONObject categoryJson = new JSONObject();
					categoryJson.put("id", categoryId);
					categoryJson.put("categoryName", category.getName());
					categoryJson.put("sort", category.getSort());
					categoryJson.put("createdTime", DateUtil.dateToStr(category.getCreationTime(),"yyyy-MM-dd HH:mm:ss"));
					categoryJson.put("modifiedTime", DateUtil.dateToStr(category.getModificationTime(),"yyyy-MM-dd HH:mm:ss"));
					// resourceId falls back to 0 so clients always receive a number. The picture
					// is resolved only for a non-null, non-zero id, and otherwise imagePath stays
					// empty.
					categoryJson.put("resourceId", category.getResourceId()!=null?category.getResourceId():0);
					String imageResourceUrl = "";
					if(category.getResourceId()!=null&&category.getResourceId()!=0){
						imageResourceUrl = pictureService.getPicUrlById(category.getResourceId());
					}
					categoryJson.put("imagePath", imageResourceUrl);
					
					categoryAndChannelJson.put("category", categoryJson);
					
					List<SelfMediaFreChannel> channels = selfMediaFreChannelService.listChannelByCategoryIdAndNodecode(categoryId, nodeCode);
					JSONArray channelArray = new JSONArray();
					for(SelfMediaFreChannel channel : channels){
						JSONObject channelJson = new JSONObject();
						// falg decides whether the channel enters the output. It is true for
						// anonymous callers (userId null or 0) and for logged-in users with no
						// subscription record for the channel, so a logged-in user sees only
						// channels not yet subscribed.
						boolean falg = false;//判断是否添加此频道
						//判断用户是否登录
						if(userId == null||userId == 0) {
							falg = true;
						}else {
							//判断此频道是否被用户订阅，反之不返回数据
							SelfMediaSubscribe selfMediaSubscribe= selfMediaSubscribeService.findSelfMediaSubscribeByUserIdAndFreChannelId(nodeCode, userId, channel.getId());
							if(selfMediaSubscribe==null) {
								falg = true;
							}
						}
						// The first falg check fills the object and the second appends it. A
						// skipped channel's channelJson stays empty and never reaches
						// channelArray.
						if(falg) {
								channelJson.put("id", channel.getId());
								channelJson.put("name", channel.getName());
								channelJson.put("categoryId", channel.getCategoryId());
								channelJson.put("introduce", channel.getIntroduce());
								channelJson.put("lconResourceId", channel.getLconResourceId());
								channelJson.put("resourceId", channel.getResourceId());
								channelJson.put("focusPictureid", channel.getFocusPictureid());
								channelJson.put("sort", channel.getSort());
								channelJson.put("subscribeNum", channel.getSubscribeNum());
								channelJson.put("browseNum", channel.getBrowseNum());
								channelJson.put("tags", channel.getTags());
								channelJson.put("wapPublishTime", DateUtil.dateToStr(channel.getWapPublishTime(),"yyyy-MM-dd HH:mm:ss"));
								channelJson.put("wapPublishStatus", channel.getWapPublishStatus());
								channelJson.put("appPublishTime", DateUtil.dateToStr(channel.getAppPublishTime(), "yyyy-MM-dd HH:mm:ss"));
								channelJson.put("appPublishStatus", channel.getAppPublishStatus());
								channelJson.put("creationTime", DateUtil.dateToStr(channel.getCreationTime(), "yyyy-MM-dd HH:mm:ss"));
								channelJson.put("modificationTime", DateUtil.dateToStr(channel.getModificationTime(), "yyyy-MM-dd HH:mm:ss"));
								String lconResourceUrl = "";
								if(channel.getLconResourceId()!=null&&channel.getLconResourceId()!=0){
									lconResourceUrl = pictureService.getPicUrlById(channel.getLconResourceId());
								}
								channelJson.put("lconImagePath", lconResourceUrl);
								String resourceUrl = "";
								if(channel.getResourceId()!=null&&channel.getResourceId()!=0){
									resourceUrl = pictureService.getPicUrlById(channel.getResourceId());
								}
								channelJson.put("imagePath", resourceUrl);
								String focusImagePath = "";
								if(channel.getFocusPictureid()!=null&&channel.getFocusPictureid()!=0){
									focusImagePath = pictureService.getPicUrlById(channel.getFocusPictureid());
								}
								channelJson.put("focusImagePath", focusImagePath);
						}
						if(falg) {
							channelArray.add(channelJson);
						}
					}
					
					categoryAndChannelJson.put("channels", channelArray);
					
					resultArray.add(categoryAndChannelJson);
				}	
				result.put("list", resultArray);
				// Only the populated branch goes through CORSUtil with the callback. The empty and
				// exception branches return the bare object, and the empty case still carries suc
				// 1.
				return CORSUtil.getResult(1, "获得列表成功", result, callback);
			}else{				
				result.put("suc", 1);
				result.put("message", "获取失败！");	
				return result.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "程序异常！");	
			return result.toString();
		}
	}
	
	// Returns the detail view of one channel. It bumps the browse count, reads the channel, and
	// adds the caller's subscription state, a reporter-category flag, the published content count,
	// picture URLs, a share link and the channel's content categories. Finally it increments the
	// Redis popularity counter.
	@ApiOperation(value="根据用户id、自媒体id获取自媒体详情",notes="根据用户id、自媒体id获取自媒体详情")
	@ApiImplicitParams({
		@ApiImplicitParam(name="userId",value="用户id"),
		@ApiImplicitParam(name="id",value="自媒体id"),
		@ApiImplicitParam(name="callback",value="回滚")
	})
	@RequestMapping(value = "/getSelfMediaFreChannel", method = RequestMethod.POST)
	@ResponseBody
	public String getSelfMediaFreChannel(Integer userId,Integer id,String callback) {
		JSONObject result = new JSONObject();
		try {
			// A null or 0 id is rejected before either counter is touched.
			if(null == id || 0 == id){
				return CORSUtil.getResult(0, "参数错误", result, callback);
			}
			//=======================自媒体浏览量增加=============================
			selfMediaFreChannelService.incrementBrowse(id);
			//=====================================================================
			SelfMediaFreChannel selfMediaFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(id);
			if(null == selfMediaFreChannel){
				result.put("suc", 1);
				result.put("message", "暂无数据");	
				return result.toString();
			}else{
				JSONObject selfMediaFreChannelJSON =new JSONObject();
				// A new formatter per request, because SimpleDateFormat keeps mutable state and is
				// not thread-safe.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				
				Integer isSubscribe = 0;
				// isSubscribe stays 0 for anonymous callers. The lookup uses the channel's own
				// nodeCode rather than a request parameter.
				if(null != userId && 0 != userId){
					SelfMediaSubscribe selfMediaSubscribe = selfMediaSubscribeService.findSelfMediaSubscribeByUserIdAndFreChannelId(selfMediaFreChannel.getNodeCode(), userId, selfMediaFreChannel.getId());
					if(null != selfMediaSubscribe){
						isSubscribe = 1;				
					}
				}
				
				Integer isReporterFreChannel = 0;
				Integer categoryId = selfMediaFreChannel.getCategoryId();
				// Compared through intValue because == on two Integer objects compares references.
				// For example, category 37 and config value 37 set the flag to 1, while a null
				// category or a missing config value leaves it at 0.
				Integer reporterFreCateId = systemConfigService.getConfigAsInt("jimu.selfMediaReporterCateId");
				if ((null != categoryId) && (null != reporterFreCateId) && (categoryId.intValue() == reporterFreCateId.intValue())) {
					isReporterFreChannel = 1;
				}

				selfMediaFreChannelJSON.put("id",selfMediaFreChannel.getId());
				selfMediaFreChannelJSON.put("name",selfMediaFreChannel.getName());
				selfMediaFreChannelJSON.put("categoryId",selfMediaFreChannel.getCategoryId());
				selfMediaFreChannelJSON.put("introduce",selfMediaFreChannel.getIntroduce());
				selfMediaFreChannelJSON.put("lconResourceId",selfMediaFreChannel.getLconResourceId());
				selfMediaFreChannelJSON.put("resourceId",selfMediaFreChannel.getResourceId());
				selfMediaFreChannelJSON.put("focusPictureid",selfMediaFreChannel.getFocusPictureid());
				selfMediaFreChannelJSON.put("sort",selfMediaFreChannel.getSort());
				selfMediaFreChannelJSON.put("subscribeNum",selfMediaFreChannel.getSubscribeNum());
				selfMediaFreChannelJSON.put("isSubscribe",isSubscribe);
				selfMediaFreChannelJSON.put("browseNum",selfMediaFreChannel.getBrowseNum());
				selfMediaFreChannelJSON.put("tags",selfMediaFreChannel.getTags());
				selfMediaFreChannelJSON.put("wapPublishTime",selfMediaFreChannel.getWapPublishTime()!=null?sdf.format(selfMediaFreChannel.getWapPublishTime()):"");
				selfMediaFreChannelJSON.put("wapPublishStatus",selfMediaFreChannel.getWapPublishStatus());
				selfMediaFreChannelJSON.put("appPublishTime",selfMediaFreChannel.getAppPublishTime()!=null?sdf.format(selfMediaFreChannel.getAppPublishTime()):"");
				selfMediaFreChannelJSON.put("appPublishStatus",selfMediaFreChannel.getAppPublishStatus());
				selfMediaFreChannelJSON.put("creationTime",sdf.format(selfMediaFreChannel.getCreationTime()));
				selfMediaFreChannelJSON.put("modificationTime",selfMediaFreChannel.getModificationTime()!=null?sdf.format(selfMediaFreChannel.getModificationTime()):"");
				selfMediaFreChannelJSON.put("isReporterFreChannel",isReporterFreChannel);
				// Counts content published under this channel for its enterprise; a null from the
				// service is reported as 0.
				Integer pubContentsCount = selfContentService.countFreChannelSelfContent(selfMediaFreChannel.getNodeCode(), id);
				if(null == pubContentsCount)
					pubContentsCount = 0;
				selfMediaFreChannelJSON.put("pubContentsCount",pubContentsCount);
				
				String lconResourceUrl = "";
				// Each picture id is loaded first and converted with getPicUrlByPicture only when
				// the Picture exists, so an id that points at no picture yields an empty path.
				if(selfMediaFreChannel.getLconResourceId()!=null&&selfMediaFreChannel.getLconResourceId()!=0){
					Picture picture = pictureService.getById(selfMediaFreChannel.getLconResourceId());
					if(picture != null){
						lconResourceUrl = pictureService.getPicUrlByPicture(picture);
					}
				}
				selfMediaFreChannelJSON.put("lconImagePath", lconResourceUrl);
				String imageResourceUrl = "";
				if(selfMediaFreChannel.getResourceId()!=null&&selfMediaFreChannel.getResourceId()!=0){
					Picture picture = pictureService.getById(selfMediaFreChannel.getResourceId());
					if(picture != null){
						imageResourceUrl = pictureService.getPicUrlByPicture(picture);
					}
				}
				selfMediaFreChannelJSON.put("imagePath", imageResourceUrl);
				String focusImagePath = "";
				if(selfMediaFreChannel.getFocusPictureid()!=null&&selfMediaFreChannel.getFocusPictureid()!=0){
					Picture picture = pictureService.getById(selfMediaFreChannel.getFocusPictureid());
					if(picture != null){
						focusImagePath = pictureService.getPicUrlByPicture(picture);
					}
				}
				selfMediaFreChannelJSON.put("focusImagePath", focusImagePath);
				
				//空字符串
				String shareUrl="";
				// The share prefix comes from the enterprise member found by the channel's
				// nodeCode. When that member's shareURL is empty according to Assure.isNull, the
				// SHARE_URL system setting is used instead.
				Member enterpriseUser = memberService.findByCode(selfMediaFreChannel.getNodeCode());
				String shareURL = enterpriseUser.getShareURL();
				if(Assure.isNull(shareURL)){
					shareURL = systemConfigService.getConfig("SHARE_URL");
				}
			    // Appends contentType=we-media, the channel id and its nodeCode as query
			    // parameters after a literal "?", so the prefix must not already carry a query
			    // string.
			    shareUrl = shareURL+"?contentType=we-media&id="+selfMediaFreChannel.getId()+"&nodeCode="+selfMediaFreChannel.getNodeCode();
				selfMediaFreChannelJSON.put("shareUrl", shareUrl);

				//=======================获取自媒体分类=============================
				JSONArray listJson = new JSONArray();
				// Makes the same category call as getSelfContentCategoryList, with fixed argument
				// 1, and also copies the channel id into each entry as freChannelId.
				List<SelfContentCategory> categories = contentCategoryService.listSelfContentCategoryByFrechannelId(id, 1);
				for (SelfContentCategory model : categories) {
					JSONObject modelJson = new JSONObject();
					modelJson.put("freChannelId", id);
					modelJson.put("id", model.getId());
					modelJson.put("name", model.getName());
					modelJson.put("introduce", model.getIntroduce());
					modelJson.put("sort", model.getSort());
					modelJson.put("resourceId", model.getResourceId());
					// getPicUrlById is called even for a null or 0 resourceId, so the picture
					// service decides what comes back for those.
					modelJson.put("imagePath",pictureService.getPicUrlById(model.getResourceId()));
					listJson.add(modelJson);
				}

				// The counter key is the prefix plus the channel id, for example
				// selfMediaFreChannel.popularity_42, and each successful detail view adds 1.
				redisService.increment("selfMediaFreChannel.popularity_"+id, 1L);

				selfMediaFreChannelJSON.put("categoryList", listJson);

				return CORSUtil.getResult(1, "获得列表成功", selfMediaFreChannelJSON, callback);
			}	
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "程序异常", result, callback);
		}
	}

	// Removes a user's subscription and decrements the channel's subscriber count. nodeCode,
	// userId and id are all required. A missing channel is answered with a bare suc 0 object
	// instead of the CORSUtil wrapper.
	@ApiOperation(value="取消订阅频道",notes="取消订阅频道")
	@ApiImplicitParams({
		@ApiImplicitParam(name="nodeCode",value="企业nodeCode码"),
		@ApiImplicitParam(name="userId",value="用户id"),
		@ApiImplicitParam(name="id",value="频道id"),
		@ApiImplicitParam(name="callback",value="回滚")
	})
	@RequestMapping(value = "/unSubscribeSelfMedia", method = RequestMethod.POST)
	@ResponseBody
	public String unSubscribeSelfMedia(String nodeCode,Integer userId,Integer id,String callback) {
		JSONObject result = new JSONObject();
		try {
			if(null == nodeCode || "".equals(nodeCode) || null == userId || 0 == userId || null == id || 0 == id){
				return CORSUtil.getResult(0, "参数错误", result, callback);
			}
			
			SelfMediaFreChannel selfMediaFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(id);
			
			if(null == selfMediaFreChannel){
				result.put("suc", 0);
				result.put("message", "频道不存在");	
				return result.toString();
			}else{
				// The record found here goes straight to deteleSelfMediaSubscribe, and
				// reduceSubscribe runs afterwards. What happens for a user without a record is
				// decided inside those service methods.
				SelfMediaSubscribe selfMediaSubscribe = selfMediaSubscribeService.findSelfMediaSubscribeByUserIdAndFreChannelId(nodeCode, userId, id);
				selfMediaSubscribeService.deteleSelfMediaSubscribe(selfMediaSubscribe);
				//======================= 自媒体号订阅量减少=============================
				selfMediaFreChannelService.reduceSubscribe(id);
				return CORSUtil.getResult(1, "取消订阅成功", result, callback);
			}	
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "系统异常", result, callback);
		}
	}
	
	// Mirror of unSubscribeSelfMedia: it inserts a subscription record, then increments the
	// channel's subscriber count.
	@ApiOperation(value="订阅频道",notes="订阅频道")
	@ApiImplicitParams({
		@ApiImplicitParam(name="nodeCode",value="企业nodeCode码"),
		@ApiImplicitParam(name="userId",value="用户id"),
		@ApiImplicitParam(name="id",value="频道id"),
		@ApiImplicitParam(name="callback",value="回滚")
	})
	@RequestMapping(value = "/subscribeSelfMedia", method = RequestMethod.POST)
	@ResponseBody
	public String subscribeSelfMedia(String nodeCode,Integer userId,Integer id,String callback) {
		JSONObject result = new JSONObject();
		try {
			if(null == nodeCode || "".equals(nodeCode) || null == userId || 0 == userId || null == id || 0 == id){
				return CORSUtil.getResult(0, "参数错误", result, callback);
			}
			
			SelfMediaFreChannel selfMediaFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(id);
			
			if(null == selfMediaFreChannel){
				result.put("suc", 0);
				result.put("message", "频道不存在");	
				return result.toString();
			}else{
				//======================= 自媒体号订阅量增加=============================
				SelfMediaSubscribe subscribe = selfMediaSubscribeService.findSelfMediaSubscribeByUserIdAndFreChannelId(nodeCode, userId, id);
				// An existing record returns code 1 with an already-subscribed message and skips
				// both the insert and incrementSubscribe, so repeated calls do not raise
				// subscribeNum.
				if(subscribe != null){
					return CORSUtil.getResult(1, "该栏目已订阅", result, callback);
				}
				SelfMediaSubscribe selfMediaSubscribe = new SelfMediaSubscribe();
				selfMediaSubscribe.setCreationTime(new Date());
				selfMediaSubscribe.setFreChannelId(id);
				selfMediaSubscribe.setNodeCode(nodeCode);
				selfMediaSubscribe.setUserId(userId);
				// The record is inserted first and the counter incremented second. An exception
				// from either step is reported by the catch as a system error.
				selfMediaSubscribeService.addSelfMediaSubscribe(selfMediaSubscribe);
				selfMediaFreChannelService.incrementSubscribe(id);
				return CORSUtil.getResult(1, "订阅成功", result, callback);
			}	
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "系统异常", result, callback);
		}
	}
	
	// Returns the detail of one content row. Common fields come from SelfContent, and
	// type-specific fields come from the image-text (5), atlas (6) or video (9) record that
	// contentId points at; any other type gets only the common fields.
	@ApiOperation(value="根据内容id获取内容详情",notes="根据内容id获取内容详情")
	@ApiImplicitParams({
		@ApiImplicitParam(name="id",value="内容id"),
		@ApiImplicitParam(name="callback",value="回滚")
	})
	@RequestMapping(value = "/getSelfContent", method = RequestMethod.POST)
	@ResponseBody
	public String getSelfContent(Integer id,String callback) {
		JSONObject result = new JSONObject();
		try {
			SelfContent selfContent = selfContentService.findSelfContentById(id);
			if(selfContent == null){
				// An unknown id yields code 0 with a null payload.
				return CORSUtil.getResult(0, "参数错误", null, callback); 
			}
			JSONObject modelJson = new JSONObject();
			// Both id and contentId carry the SelfContent's own id here, whereas createArray puts
			// the underlying record's id under id.
			modelJson.put("id", selfContent.getId());
			modelJson.put("title", selfContent.getTitle());
			modelJson.put("subtitle", selfContent.getSubtitle());
			modelJson.put("contentId", selfContent.getId());
			modelJson.put("sort", selfContent.getSortOrder());
			modelJson.put("contentType", selfContent.getContentType()==null?0:selfContent.getContentType());
			modelJson.put("createdTime", DateUtil.dateToStr(selfContent.getCreationTime(), "yyyy-MM-dd HH:mm:ss"));
			modelJson.put("modifiedTime", selfContent.getModificationTime()!=null?DateUtil.dateToStr(selfContent.getModificationTime(), "yyyy-MM-dd HH:mm:ss"):"");
			modelJson.put("publishTime", selfContent.getPublishTime()!=null?DateUtil.dateToStr(selfContent.getPublishTime(), "yyyy-MM-dd HH:mm:ss"):"");
			modelJson.put("frechannelId", selfContent.getFrechannelId());
			modelJson.put("stickStatus", selfContent.getStickStatus()==null?0:selfContent.getStickStatus());
			
			// 5: 图文, 6: 图集, 9: 视频
			int contentType = selfContent.getContentType()==null?0:selfContent.getContentType();
			// The image-text record is fetched only for type 5. If it is missing, the response
			// keeps just the common fields, because the later branches test other types.
			ImageText imageText = contentType == 5 ? imageTextService.findById(selfContent.getContentId()) : null;
			if(contentType == 5 && imageText != null){
				modelJson.put("shareUrl", "");
				modelJson.put("editor", imageText.getEditorName());
				modelJson.put("topCount", imageText.getTopCount()!=null?imageText.getTopCount():0);
				modelJson.put("playCount", imageText.getPlayCount()!=null?imageText.getPlayCount():0);
				modelJson.put("source", imageText.getSource()==null?"":imageText.getSource());
				modelJson.put("sourceURL", imageText.getLink());
				modelJson.put("summary", imageText.getSummary());
				modelJson.put("text", imageText.getText());
				
				String picUrl = "";
				if(imageText.getSmallPictureid()!=null&&imageText.getSmallPictureid()!=0){
					Picture picture = pictureService.getById(imageText.getSmallPictureid());
					if(picture != null){
						picUrl = pictureService.getPicUrlById(picture.getId());
					}
				}
				modelJson.put("smallPicUrl", picUrl);
				JSONArray pictureUrls = new JSONArray();
				if (imageText.getPictureIds() != null) {
					// pictureIds is a comma-separated id list. Pieces that fail Assure.isNotNull
					// are skipped, and each remaining piece must parse with Integer.valueOf.
					String[] pictureIdArr = imageText.getPictureIds().split(",");
					for (String pictureId : pictureIdArr) {
						if (Assure.isNotNull(pictureId)) {
							String picsUrl = pictureService.getPicUrlById(Integer.valueOf(pictureId));
							pictureUrls.add(picsUrl);
						}
					}
				}
				modelJson.put("pictureUrls", pictureUrls);
				// styleType falls back to 2 for image-text when the row has none; the atlas branch
				// falls back to 4.
				if (selfContent.getStyleType() != null) {
					modelJson.put("styleType", selfContent.getStyleType());
				}else {
					modelJson.put("styleType", 2);
				}
			}else if(contentType == 6){
				Atlas atlas = atlasService.getById(selfContent.getContentId());
				// picTotal counts every AtlasPicture returned for the atlas.
				List<AtlasPicture> aps = atlasPictureService.listAtlasPictureByAtlasId(atlas.getId());
				modelJson.put("shareUrl", "");
				modelJson.put("editor", atlas.getEditorName());
				modelJson.put("topCount", atlas.getTopCount()!=null?atlas.getTopCount():0);
				modelJson.put("playCount", atlas.getPlayCount()!=null?atlas.getPlayCount():0);
				modelJson.put("source", atlas.getSource()==null?"":atlas.getSource());
				modelJson.put("sourceURL", atlas.getLink());
				modelJson.put("summary", "");
				modelJson.put("picTotal", aps.size());
				// Comma-separated tags are returned space-separated, so "news,city" becomes "news
				// city".
				modelJson.put("tags", atlas.getTags()!=null?atlas.getTags().replace(",", " "):"");
				
				//图集图片列表
				JSONArray picList = new JSONArray();
				JSONArray imgListJSON = new JSONArray();
				if (aps != null && aps.size() > 0) {
					// k caps imgList at the first three pictures in the order the service returns
					// them, while picList holds all of them. With five pictures, picList has 5
					// entries and imgList 3, and both share the same objects.
					int k = 0;
					for (AtlasPicture atlasPicture : aps) {
						JSONObject pictureObject = new JSONObject();
						String url = pictureService.getPicUrlById(atlasPicture.getPicture().getId());
						pictureObject.put("id", atlasPicture.getPicture().getId());
						pictureObject.put("sort", atlasPicture.getSort());
						pictureObject.put("url", url);
						picList.add(pictureObject);
						
						//列表获取前三张图
						if(k<3){
							imgListJSON.add(pictureObject);
							k++;
						}
					}
				}
				
				//设置返回图片
				modelJson.put("picList", picList);
				modelJson.put("imgList", imgListJSON);
				String picUrl = "";
				if(atlas.getSmallResourceId() != null && atlas.getSmallResourceId() != 0){
					Picture picture = pictureService.getById(atlas.getSmallResourceId());
					if(picture != null){
						picUrl = pictureService.getPicUrlById(picture.getId());
					}
				}
				modelJson.put("smallPicUrl", picUrl);
				if (selfContent.getStyleType() != null) {
					modelJson.put("styleType", selfContent.getStyleType());
				}else {
					modelJson.put("styleType", 4);
				}
			}else if( contentType == 9){
				// Every episode and every bit stream is returned, each bit stream with its
				// transcoded play URL from streamService. createArray, by contrast, uses only the
				// first of each.
				VideoMaterial material = videoMaterialService.findById(selfContent.getContentId());
				
				modelJson.put("shareUrl", "");
				modelJson.put("editor", material.getEditorName());
				modelJson.put("topCount", material.getTopCount()!=null?material.getTopCount():0);
				modelJson.put("playCount", material.getPlayCount()!=null?material.getPlayCount():0);
				modelJson.put("source", material.getSource()==null?"":material.getSource());
				modelJson.put("sourceURL", "");
				modelJson.put("summary", material.getSummary());
				modelJson.put("text", material.getText());
				modelJson.put("tags", material.getTags()!=null?material.getTags().replace(",", " "):"");
				String picUrl = "";
				if(material.getSmallPictureid()!=null&&material.getSmallPictureid()!=0){
					Picture picture = pictureService.getById(material.getSmallPictureid());
					if(picture != null){
						picUrl = pictureService.getPicUrlById(picture.getId());
					}
				}
				modelJson.put("smallPicUrl", picUrl);
				
				JSONArray videoListJSON = new JSONArray();
				Set<MaterialEpisode> episodes = material.getEpisodes();
				// Episodes and bit streams come as Sets, so their output order follows whatever
				// order the Set implementation iterates in.
				for(MaterialEpisode episode : episodes){
					
					JSONObject episodeJSON = new JSONObject();
					episodeJSON.put("displayName", episode.getName());
					episodeJSON.put("duration", episode.getDuration());
					
					JSONArray bitStreamsJSON = new JSONArray();
					Set<BitStream> bitStreams = episode.getBitStreams();
					for(BitStream bitStream : bitStreams){
						
						JSONObject bitStreamJSON = new JSONObject();
						bitStreamJSON.put("streamName", bitStream.getName());
						String playURL = streamService.getTranscodeVideoUrl(bitStream.getStream());
						bitStreamJSON.put("playURL", playURL);
						bitStreamsJSON.add(bitStreamJSON);
					}
					
					episodeJSON.put("bitStreams", bitStreamsJSON);
					
					videoListJSON.add(episodeJSON);
				}
				modelJson.put("videoList", videoListJSON);
				modelJson.put("type", material.getType()==null?0:material.getType());
				
			}
			
			return CORSUtil.getResult(1, "获得列表成功", modelJson, callback);
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "获得列表失败", result, callback);
		}
	}
	
	// Pages content either of one channel or, when frechannelId is absent, of all channels
	// returned by listByParams with the shown fixed arguments. The channel ids reach the content
	// query as one comma-separated string.
	@ApiOperation(value="根据自媒体内容分类id获取内容列表",notes="根据自媒体内容分类id获取内容列表")
	@ApiImplicitParams({
		@ApiImplicitParam(name="frechannelId",value="自媒体id"),
		@ApiImplicitParam(name="contentCategoryId",value="内容分类id"),
		@ApiImplicitParam(name="pageNo",value="当前几页"),
		@ApiImplicitParam(name="pageSize",value="每页几条"),
		@ApiImplicitParam(name="sortOrder",value="排序"),
		@ApiImplicitParam(name="sortType",value="排序类型"),
		@ApiImplicitParam(name="callback",value="回滚")
	})
	@RequestMapping(value = "/getSelfContentList", method = RequestMethod.POST)
	@ResponseBody
	public String getSelfContentList(Integer frechannelId,Integer contentCategoryId,Integer pageNo,Integer pageSize,Integer sortOrder,Integer sortType,String callback) {
		JSONObject result = new JSONObject();
		try {
			JSONArray listJson = new JSONArray();
			
			String freId = "";
			if(frechannelId != null){
				freId = freId+frechannelId;
			}else{
				List<SelfMediaFreChannel> list = selfMediaFreChannelService.listByParams(null, 2, 1, null, 1);
				if(list != null && list.size() > 0){
					for(SelfMediaFreChannel selfMediaFreChannel:list){
						// Channel ids 3 and 7 build "3,7,", and the trailing comma is then cut to
						// give "3,7". With no channels, freId stays empty and is passed on as it
						// is.
						freId = freId + selfMediaFreChannel.getId()+",";
					}
					if(freId.length()>1){
						freId = freId.substring(0,freId.length()-1);
					}
				}
			}
			
			
			// Apart from the channel ids, only contentCategoryId, pageNo and pageSize come from
			// the request; every other argument is a fixed value.
			Pagination p = selfContentService.listSelfContentByParam(null, freId, contentCategoryId, null, null, null, 1, null, null, pageNo, pageSize, 1, 3);
			List<SelfContent> selfContents = (List<SelfContent>) p.getList();
				
			// createArray drops rows whose channel is missing or not enabled, so the list can be
			// shorter than pageSize while total still comes from the Pagination.
			listJson = createArray(selfContents);
			result.put("list", listJson);
			result.put("total", p.getTotalCount());
			// pageNo and pageSize are echoed exactly as received, including null.
			result.put("pageNo", pageNo);
			result.put("pageSize", pageSize);
			
			return CORSUtil.getResult(1, "获得列表成功", result, callback);
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "获得列表失败", result, callback);
		}
	}
	
	// Same category listing that getSelfMediaFreChannel embeds, but without the freChannelId field
	// on each entry.
	@ApiOperation(value="根据自媒体频道获得频道内容分类列表",notes="根据自媒体频道获得频道内容分类列表")
	@ApiImplicitParams({
		@ApiImplicitParam(name="id",value="自媒体频道id"),
		@ApiImplicitParam(name="callback",value="回滚")
	})
	@RequestMapping(value = "/getSelfContentCategoryList", method = RequestMethod.POST)
	@ResponseBody
	public String getSelfContentCategoryList(Integer id,String callback) {
		JSONObject result = new JSONObject();
		try {
			JSONArray listJson = new JSONArray();
			List<SelfContentCategory> categories = contentCategoryService.listSelfContentCategoryByFrechannelId(id, 1);
			for (SelfContentCategory model : categories) {
				JSONObject modelJson = new JSONObject();
				modelJson.put("id", model.getId());
				modelJson.put("name", model.getName());
				modelJson.put("introduce", model.getIntroduce());
				modelJson.put("sort", model.getSort());
				modelJson.put("resourceId", model.getResourceId());
				modelJson.put("imagePath",pictureService.getPicUrlById(model.getResourceId()));
				listJson.add(modelJson);
			}
			result.put("list", listJson);
			return CORSUtil.getResult(1, "获得列表成功", result, callback);
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "获得列表失败", result, callback);
		}
	}
	
	// Pages the channels of one category within an enterprise and marks each with the caller's
	// subscription state.
	@ApiOperation(value="根据分类id获取自媒体列表",notes="根据分类id获取自媒体列表")
	@ApiImplicitParams({
		@ApiImplicitParam(name="nodeCode",value="企业code"),
		@ApiImplicitParam(name="categoryId",value="分类id"),
		@ApiImplicitParam(name="userId",value="用户id"),
		@ApiImplicitParam(name="pageNo",value="当前几页"),
		@ApiImplicitParam(name="pageSize",value="每页几条"),
		@ApiImplicitParam(name="callback",value="回滚")
	})
	@RequestMapping(value = "/listSelfMediaFreChannel", method = RequestMethod.POST)
	@ResponseBody
	public String listSelfMediaFreChannel(String nodeCode,Integer categoryId,Integer userId,Integer pageNo,Integer pageSize,String callback) {
		JSONObject result = new JSONObject();
		try {
			// A null or negative pageNo becomes 0, and a null or non-positive pageSize becomes 10.
			// For example, pageNo -3 becomes 0 and pageSize 0 becomes 10.
			if(null == pageNo || pageNo < 0){
				pageNo = 0;
			}
			
			if(null == pageSize || pageSize < 1){
				pageSize = 10;
			}
			
			Pagination p = selfMediaFreChannelService.listSelfMediaFreChannelByNodeCodeAndCategoryId(nodeCode,categoryId,pageNo,pageSize);
			List<SelfMediaFreChannel> list = (List<SelfMediaFreChannel>)p.getList();
			// An empty page returns a bare object with list set to the string "[]" and no callback
			// wrapping; a populated page goes through CORSUtil.
			if(list.size() == 0){
				result.put("suc", 1);
				result.put("message", "暂无数据");
				result.put("total", 0);
				result.put("list", "[]");
				return result.toString();
			}else{
				result.put("total", p.getTotalCount());
				JSONArray listJSON=new JSONArray();
				for(SelfMediaFreChannel selfMediaFreChannel:list){
					JSONObject selfMediaFreChannelJSON =new JSONObject();
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Integer isSubscribe = 0;
					// The subscription lookup runs for every row with userId exactly as received,
					// including null, so the service's answer for that case decides isSubscribe.
					SelfMediaSubscribe selfMediaSubscribe = selfMediaSubscribeService.findSelfMediaSubscribeByUserIdAndFreChannelId(nodeCode, userId, selfMediaFreChannel.getId());
					if(null != selfMediaSubscribe){
						isSubscribe = 1;				
					}
					selfMediaFreChannelJSON.put("id",selfMediaFreChannel.getId());
					selfMediaFreChannelJSON.put("name",selfMediaFreChannel.getName());
					selfMediaFreChannelJSON.put("categoryId",selfMediaFreChannel.getCategoryId());
					selfMediaFreChannelJSON.put("introduce",selfMediaFreChannel.getIntroduce());
					selfMediaFreChannelJSON.put("lconResourceId",selfMediaFreChannel.getLconResourceId());
					selfMediaFreChannelJSON.put("resourceId",selfMediaFreChannel.getResourceId());
					selfMediaFreChannelJSON.put("focusPictureid",selfMediaFreChannel.getFocusPictureid());
					selfMediaFreChannelJSON.put("sort",selfMediaFreChannel.getSort());
					selfMediaFreChannelJSON.put("subscribeNum",selfMediaFreChannel.getSubscribeNum());
					selfMediaFreChannelJSON.put("isSubscribe",isSubscribe);
					selfMediaFreChannelJSON.put("browseNum",selfMediaFreChannel.getBrowseNum());
					selfMediaFreChannelJSON.put("tags",selfMediaFreChannel.getTags());
					// recommendFlag is set to 0 when null. This field appears here but not in
					// getSelfMediaFreChannel.
					selfMediaFreChannelJSON.put("recommendFlag",selfMediaFreChannel.getRecommendFlag()==null?0:selfMediaFreChannel.getRecommendFlag());
					selfMediaFreChannelJSON.put("wapPublishTime",selfMediaFreChannel.getWapPublishTime()!=null?sdf.format(selfMediaFreChannel.getWapPublishTime()):"");
					selfMediaFreChannelJSON.put("wapPublishStatus",selfMediaFreChannel.getWapPublishStatus());
					selfMediaFreChannelJSON.put("appPublishTime",selfMediaFreChannel.getAppPublishTime()!=null?sdf.format(selfMediaFreChannel.getAppPublishTime()):"");
					selfMediaFreChannelJSON.put("appPublishStatus",selfMediaFreChannel.getAppPublishStatus());
					selfMediaFreChannelJSON.put("creationTime",sdf.format(selfMediaFreChannel.getCreationTime()));
					selfMediaFreChannelJSON.put("modificationTime",selfMediaFreChannel.getModificationTime()!=null?sdf.format(selfMediaFreChannel.getModificationTime()):"");
					
					String lconResourceUrl = "";
					if(selfMediaFreChannel.getLconResourceId()!=null&&selfMediaFreChannel.getLconResourceId()!=0){
						Picture picture = pictureService.getById(selfMediaFreChannel.getLconResourceId());
						if(picture != null){
							lconResourceUrl = pictureService.getPicUrlByPicture(picture);
						}
					}
					selfMediaFreChannelJSON.put("lconImagePath", lconResourceUrl);
					String imageResourceUrl = "";
					if(selfMediaFreChannel.getResourceId()!=null&&selfMediaFreChannel.getResourceId()!=0){
						Picture picture = pictureService.getById(selfMediaFreChannel.getResourceId());
						if(picture != null){
							imageResourceUrl = pictureService.getPicUrlByPicture(picture);
						}
					}
					selfMediaFreChannelJSON.put("imagePath", imageResourceUrl);
					String focusImagePath = "";
					if(selfMediaFreChannel.getFocusPictureid()!=null&&selfMediaFreChannel.getFocusPictureid()!=0){
						Picture picture = pictureService.getById(selfMediaFreChannel.getFocusPictureid());
						if(picture != null){
							focusImagePath = pictureService.getPicUrlByPicture(picture);
						}
					}
					selfMediaFreChannelJSON.put("focusImagePath", focusImagePath);
					
					listJSON.add(selfMediaFreChannelJSON);
				}
				result.put("list", listJSON);
				
				return CORSUtil.getResult(1, "获得列表成功", result, callback);
			}	
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "程序异常");
			return result.toString();
		}
	}
	
	// Returns a flat list of an enterprise's channel categories, keeping only those whose isUsed
	// is 1, and includes no channels.
	@ApiOperation(value="获取自媒体频道分类列表",notes="获取自媒体频道分类列表")
	@ApiImplicitParams({
		@ApiImplicitParam(name="nodeCode",value="企业code"),
		@ApiImplicitParam(name="callback",value="回滚")
	})
	@RequestMapping(value = "/getSelfMediaCategoryList", method = RequestMethod.POST)
	@ResponseBody
	public String getSelfMediaCategoryList(String nodeCode,String callback) {
		JSONObject result = new JSONObject();
		try {
			List<SelfMediaCategory> listSelfMediaCategory = selfMediaCategoryService.listSelfMediaCategoryByCode(nodeCode, 1);
			// The list is dereferenced directly, so the service has to return a non-null list. An
			// empty one yields a bare object with suc 1.
			if(listSelfMediaCategory.size()>0){
				JSONArray listJSON=new JSONArray();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				for(SelfMediaCategory selfMediaCategory:listSelfMediaCategory){
					// Filtering happens after the non-empty check, so if every category is unused
					// the response is a success with an empty list.
					if(selfMediaCategory.getIsUsed()==1){
						JSONObject selfMediaCategoryJSON =new JSONObject();
						selfMediaCategoryJSON.put("id",selfMediaCategory.getId());
						selfMediaCategoryJSON.put("name",selfMediaCategory.getName());
						selfMediaCategoryJSON.put("sort",selfMediaCategory.getSort());
						selfMediaCategoryJSON.put("createdTime",sdf.format(selfMediaCategory.getCreationTime()));
						selfMediaCategoryJSON.put("modifiedTime",selfMediaCategory.getModificationTime()!=null?sdf.format(selfMediaCategory.getModificationTime()):"");
						selfMediaCategoryJSON.put("resourceId",selfMediaCategory.getResourceId()!=null?selfMediaCategory.getResourceId():0);
						String imageResourceUrl = "";
						if(selfMediaCategory.getResourceId()!=null&&selfMediaCategory.getResourceId()!=0){
							Picture picture = pictureService.getById(selfMediaCategory.getResourceId());
							if(picture != null){
								imageResourceUrl = pictureService.getPicUrlByPicture(picture);
							}
						}
						selfMediaCategoryJSON.put("imagePath", imageResourceUrl);	
						listJSON.add(selfMediaCategoryJSON);
					}					
				}	
				result.put("list", listJSON);
				
				return CORSUtil.getResult(1, "获得列表成功", result, callback);
			}else{				
				result.put("suc", 1);
				result.put("message", "获取失败！");	
				return result.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "程序异常！");	
			return result.toString();
		}
	}
	
	// Returns the child categories of parenId whose isUsed is 1, each flagged with isHasChild so a
	// client can drill down one level per call.
	@ApiOperation(value="根据父级id获取子级分类",notes="根据父级id获取子级分类")
	@ApiImplicitParams({
		@ApiImplicitParam(name="nodeCode",value="企业ID"),
		@ApiImplicitParam(name="parenId",value="父级ID"),
		@ApiImplicitParam(name="callback",value="回调函数")
	})
	@RequestMapping(value = "/getSelfMediaCategoryListByParenId", method = RequestMethod.POST)
	@ResponseBody
	public String getSelfMediaCategoryListByParenId(String nodeCode,Integer parenId,String callback) {
		JSONObject result = new JSONObject();
		try {
			List<SelfMediaCategory> listSelfMediaCategory = selfMediaCategoryService.listSelfMediaCategoryByParenId(nodeCode,parenId,1);
			JSONArray listJSON=new JSONArray();
			// Always answers code 1 through CORSUtil; when no children exist, list is an empty
			// array.
			if(listSelfMediaCategory.size()>0){
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				for(SelfMediaCategory selfMediaCategory:listSelfMediaCategory){
					if(selfMediaCategory.getIsUsed()==1){
						JSONObject selfMediaCategoryJSON =new JSONObject();
						selfMediaCategoryJSON.put("id",selfMediaCategory.getId());
						selfMediaCategoryJSON.put("name",selfMediaCategory.getName());
						selfMediaCategoryJSON.put("sort",selfMediaCategory.getSort());
						selfMediaCategoryJSON.put("createdTime",sdf.format(selfMediaCategory.getCreationTime()));
						selfMediaCategoryJSON.put("modifiedTime",selfMediaCategory.getModificationTime()!=null?sdf.format(selfMediaCategory.getModificationTime()):"");
						selfMediaCategoryJSON.put("resourceId",selfMediaCategory.getResourceId()!=null?selfMediaCategory.getResourceId():0);
						selfMediaCategoryJSON.put("parenId", selfMediaCategory.getParenId());
						String imageResourceUrl = "";
						if(selfMediaCategory.getResourceId()!=null&&selfMediaCategory.getResourceId()!=0){
							Picture picture = pictureService.getById(selfMediaCategory.getResourceId());
							if(picture != null){
								imageResourceUrl = pictureService.getPicUrlByPicture(picture);
							}
						}
						selfMediaCategoryJSON.put("imagePath", imageResourceUrl);
						Integer isHasChild = 0;
						// isHasChild is 1 when countChannelChildCate reports at least one child.
						// This costs one count query per returned category.
						Integer childCount = selfMediaCategoryService.countChannelChildCate(nodeCode, selfMediaCategory.getId(), 1);
						if(childCount > 0){
							isHasChild = 1;
						}
						selfMediaCategoryJSON.put("isHasChild", isHasChild);
						listJSON.add(selfMediaCategoryJSON);
					}					
				}	
			}
			result.put("list", listJSON);
			
			return CORSUtil.getResult(1, "获得列表成功", result, callback);			
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "程序异常", result, callback);	
		}
	}
	
	// Keyword search over an enterprise's channels. It uses the same paging clamps and per-row
	// fields as listSelfMediaFreChannel, minus recommendFlag.
	@ApiOperation(value="查询订阅号",notes="查询订阅号")
	@ApiImplicitParams({
		@ApiImplicitParam(name="nodeCode",value="企业code"),
		@ApiImplicitParam(name="keyWord",value="关键词"),
		@ApiImplicitParam(name="userId",value="用户id"),
		@ApiImplicitParam(name="pageNo",value="当前几页"),
		@ApiImplicitParam(name="pageSize",value="每页几条"),
		@ApiImplicitParam(name="callback",value="回滚")
	})
	@RequestMapping(value = "/searchSelfMedia", method = RequestMethod.POST)
	@ResponseBody
	public String searchSelfMedia(String nodeCode,String keyWord,Integer userId,Integer pageNo,Integer pageSize,String callback) {
		JSONObject result = new JSONObject();
		try {
			if(null == pageNo || pageNo < 0){
				pageNo = 0;
			}
			
			if(null == pageSize || pageSize < 1){
				pageSize = 10;
			}
			
			Pagination p = selfMediaFreChannelService.searchSelfMediaByNodeCodeAndkeyWord(nodeCode, keyWord, pageNo, pageSize);
			List<SelfMediaFreChannel> list = (List<SelfMediaFreChannel>)p.getList();
			// No match gives code 1 with an empty payload through CORSUtil, not the bare "[]"
			// object that listSelfMediaFreChannel returns.
			if(list.size() == 0){		
				return CORSUtil.getResult(1, "暂无数据", result, callback);
			}else{
				result.put("total", p.getTotalCount());
				JSONArray listJSON=new JSONArray();
				for(SelfMediaFreChannel selfMediaFreChannel:list){
					JSONObject selfMediaFreChannelJSON =new JSONObject();
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Integer isSubscribe = 0;
					SelfMediaSubscribe selfMediaSubscribe = selfMediaSubscribeService.findSelfMediaSubscribeByUserIdAndFreChannelId(nodeCode, userId, selfMediaFreChannel.getId());
					if(null != selfMediaSubscribe){
						isSubscribe = 1;				
					}
					selfMediaFreChannelJSON.put("id",selfMediaFreChannel.getId());
					selfMediaFreChannelJSON.put("name",selfMediaFreChannel.getName());
					selfMediaFreChannelJSON.put("categoryId",selfMediaFreChannel.getCategoryId());
					selfMediaFreChannelJSON.put("introduce",selfMediaFreChannel.getIntroduce());
					selfMediaFreChannelJSON.put("lconResourceId",selfMediaFreChannel.getLconResourceId());
					selfMediaFreChannelJSON.put("resourceId",selfMediaFreChannel.getResourceId());
					selfMediaFreChannelJSON.put("focusPictureid",selfMediaFreChannel.getFocusPictureid());
					selfMediaFreChannelJSON.put("sort",selfMediaFreChannel.getSort());
					selfMediaFreChannelJSON.put("subscribeNum",selfMediaFreChannel.getSubscribeNum());
					selfMediaFreChannelJSON.put("isSubscribe",isSubscribe);
					selfMediaFreChannelJSON.put("browseNum",selfMediaFreChannel.getBrowseNum());
					selfMediaFreChannelJSON.put("tags",selfMediaFreChannel.getTags());
					selfMediaFreChannelJSON.put("wapPublishTime",selfMediaFreChannel.getWapPublishTime()!=null?sdf.format(selfMediaFreChannel.getWapPublishTime()):"");
					selfMediaFreChannelJSON.put("wapPublishStatus",selfMediaFreChannel.getWapPublishStatus());
					selfMediaFreChannelJSON.put("appPublishTime",selfMediaFreChannel.getAppPublishTime()!=null?sdf.format(selfMediaFreChannel.getAppPublishTime()):"");
					selfMediaFreChannelJSON.put("appPublishStatus",selfMediaFreChannel.getAppPublishStatus());
					selfMediaFreChannelJSON.put("creationTime",sdf.format(selfMediaFreChannel.getCreationTime()));
					selfMediaFreChannelJSON.put("modificationTime",selfMediaFreChannel.getModificationTime()!=null?sdf.format(selfMediaFreChannel.getModificationTime()):"");
					
					String lconResourceUrl = "";
					if(selfMediaFreChannel.getLconResourceId()!=null&&selfMediaFreChannel.getLconResourceId()!=0){
						Picture picture = pictureService.getById(selfMediaFreChannel.getLconResourceId());
						if(picture != null){
							lconResourceUrl = pictureService.getPicUrlByPicture(picture);
						}
					}
					selfMediaFreChannelJSON.put("lconImagePath", lconResourceUrl);
					String imageResourceUrl = "";
					if(selfMediaFreChannel.getResourceId()!=null&&selfMediaFreChannel.getResourceId()!=0){
						Picture picture = pictureService.getById(selfMediaFreChannel.getResourceId());
						if(picture != null){
							imageResourceUrl = pictureService.getPicUrlByPicture(picture);
						}
					}
					selfMediaFreChannelJSON.put("imagePath", imageResourceUrl);
					String focusImagePath = "";
					if(selfMediaFreChannel.getFocusPictureid()!=null&&selfMediaFreChannel.getFocusPictureid()!=0){
						Picture picture = pictureService.getById(selfMediaFreChannel.getFocusPictureid());
						if(picture != null){
							focusImagePath = pictureService.getPicUrlByPicture(picture);
						}
					}
					selfMediaFreChannelJSON.put("focusImagePath", focusImagePath);
					
					listJSON.add(selfMediaFreChannelJSON);
				}
				result.put("list", listJSON);
				
				return CORSUtil.getResult(1, "获得列表成功", result, callback);
			}	
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "程序异常", result, callback);
		}
	}
	
	// Pages the channels a user subscribes to. isSubscribe is fixed at 1 because every row comes
	// from that user's subscriptions.
	@ApiOperation(value="获取我的订阅",notes="获取我的订阅")
	@ApiImplicitParams({
		@ApiImplicitParam(name="nodeCode",value="企业code"),
		@ApiImplicitParam(name="userId",value="用户id"),
		@ApiImplicitParam(name="pageSize",value="每页几条"),
		@ApiImplicitParam(name="pageNo",value="当前几页"),
		@ApiImplicitParam(name="callback",value="回滚")
	})
	@RequestMapping(value = "/getMySubscribeSelfMedia", method = RequestMethod.POST)
	@ResponseBody
	public String getMySubscribeSelfMedia(String nodeCode,Integer userId,Integer pageSize,Integer pageNo,String callback) {
		JSONObject result = new JSONObject();
		// Defaults are applied before the try block: pageNo 0 and pageSize 20. Negative values
		// pass through unchanged.
		if(null == pageNo){
			pageNo = 0;
		}
		if(null == pageSize){
			pageSize = 20;
		}
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// This call takes pageSize before pageNo, the reverse of most other paging calls here.
			Pagination p = selfMediaSubscribeService.listMySubMediaFreChannel(nodeCode, userId,pageSize,pageNo);
			List<SelfMediaFreChannel> listMySubscribeSelfMedia = (List<SelfMediaFreChannel>)p.getList();
			
			JSONArray listJSON=new JSONArray();
			if(null != listMySubscribeSelfMedia && listMySubscribeSelfMedia.size() > 0){
				for(SelfMediaFreChannel selfMediaFreChannel:listMySubscribeSelfMedia){
					
					JSONObject selfMediaFreChannelJSON =new JSONObject();
					selfMediaFreChannelJSON.put("id",selfMediaFreChannel.getId());
					selfMediaFreChannelJSON.put("name",selfMediaFreChannel.getName());
					selfMediaFreChannelJSON.put("isSubscribe",1);
					selfMediaFreChannelJSON.put("categoryId",selfMediaFreChannel.getCategoryId());
					selfMediaFreChannelJSON.put("introduce",selfMediaFreChannel.getIntroduce());
					selfMediaFreChannelJSON.put("lconResourceId",selfMediaFreChannel.getLconResourceId());
					selfMediaFreChannelJSON.put("resourceId",selfMediaFreChannel.getResourceId());
					selfMediaFreChannelJSON.put("focusPictureid",selfMediaFreChannel.getFocusPictureid());
					selfMediaFreChannelJSON.put("sort",selfMediaFreChannel.getSort());
					selfMediaFreChannelJSON.put("subscribeNum",selfMediaFreChannel.getSubscribeNum());
					selfMediaFreChannelJSON.put("browseNum",selfMediaFreChannel.getBrowseNum());
					selfMediaFreChannelJSON.put("tags",selfMediaFreChannel.getTags());
					selfMediaFreChannelJSON.put("wapPublishTime",selfMediaFreChannel.getWapPublishTime()!=null?sdf.format(selfMediaFreChannel.getWapPublishTime()):"");
					selfMediaFreChannelJSON.put("wapPublishStatus",selfMediaFreChannel.getWapPublishStatus());
					selfMediaFreChannelJSON.put("appPublishTime",selfMediaFreChannel.getAppPublishTime()!=null?sdf.format(selfMediaFreChannel.getAppPublishTime()):"");
					selfMediaFreChannelJSON.put("appPublishStatus",selfMediaFreChannel.getAppPublishStatus());
					selfMediaFreChannelJSON.put("creationTime",sdf.format(selfMediaFreChannel.getCreationTime()));
					selfMediaFreChannelJSON.put("modificationTime",selfMediaFreChannel.getModificationTime()!=null?sdf.format(selfMediaFreChannel.getModificationTime()):"");
					
					String lconResourceUrl = "";
					if(selfMediaFreChannel.getLconResourceId()!=null&&selfMediaFreChannel.getLconResourceId()!=0){
						Picture picture = pictureService.getById(selfMediaFreChannel.getLconResourceId());
						if(picture != null){
							lconResourceUrl = pictureService.getPicUrlById(picture.getId());
						}
					}
					selfMediaFreChannelJSON.put("lconImagePath", lconResourceUrl);
					String imageResourceUrl = "";
					if(selfMediaFreChannel.getResourceId()!=null&&selfMediaFreChannel.getResourceId()!=0){
						Picture picture = pictureService.getById(selfMediaFreChannel.getResourceId());
						if(picture != null){
							imageResourceUrl = pictureService.getPicUrlByPicture(picture);
						}
					}
					selfMediaFreChannelJSON.put("imagePath", imageResourceUrl);
					String focusImagePath = "";
					if(selfMediaFreChannel.getFocusPictureid()!=null&&selfMediaFreChannel.getFocusPictureid()!=0){
						Picture picture = pictureService.getById(selfMediaFreChannel.getFocusPictureid());
						if(picture != null){
							focusImagePath = pictureService.getPicUrlById(picture.getId());
						}
					}
					selfMediaFreChannelJSON.put("focusImagePath", focusImagePath);		
					listJSON.add(selfMediaFreChannelJSON);
				}
			}
			// list and total are set even for an empty page, so the success payload always
			// contains both keys.
			result.put("list", listJSON);
			result.put("total", p.getTotalCount());
			return CORSUtil.getResult(1, "获得列表成功", result, callback);
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "程序异常");
			return result.toString();
		}
	}
	
	// Checks a single subscription. It answers suc 1 when subscribed, suc 0 when not subscribed,
	// and also suc 0 for missing or zero arguments, so only the message tells the last two cases
	// apart. It takes no callback and always returns a bare object.
	@ApiOperation(value="订阅",notes="订阅")
	@ApiImplicitParams({
		@ApiImplicitParam(name="nodeCode",value="企业code"),
		@ApiImplicitParam(name="userId",value="用户id"),
		@ApiImplicitParam(name="id",value="订阅的id")
	})
	@RequestMapping(value = "/isSubscribe", method = RequestMethod.POST)
	@ResponseBody
	public String isSubscribe(String nodeCode,Integer userId,Integer id) {
		JSONObject result = new JSONObject();
		try {
			
			if(null != nodeCode && !"".equals(nodeCode) && null != userId && 0 != userId && null != id && 0 != id){
				SelfMediaSubscribe selfMediaSubscribe = selfMediaSubscribeService.
						findSelfMediaSubscribeByUserIdAndFreChannelId(nodeCode, userId, id);
				if(null != selfMediaSubscribe){
					result.put("suc", 1);
					result.put("message", "已订阅");
					return result.toString();
				}
				result.put("suc", 0);
				result.put("message", "未订阅");
				return result.toString();
			}
			
			result.put("suc", 0);
			result.put("message", "参数不正确");
			return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "程序异常");
			return result.toString();
		}
	}
	
	// Lists the enterprise's categories: all of them when flag is null or 0, otherwise only the
	// first flag entries.
	@ApiOperation(value="获取分类",notes="获取分类")
	@ApiImplicitParams({
		@ApiImplicitParam(name="nodeCode",value="企业code"),
		@ApiImplicitParam(name="flag",value="flag为空或者为0时 查询所有分类 flag为其他值时  返回前几个分类"),
		@ApiImplicitParam(name="callback",value="回滚")
	})
	@RequestMapping(value = "/getSelfMediaCategory", method = RequestMethod.POST)
	@ResponseBody
	public String getSelfMediaCategory(String nodeCode,Integer flag,String callback) {
		JSONObject result = new JSONObject();
		try {
			List<SelfMediaCategory> listSelfMediaCategory = selfMediaCategoryService.listSelfMediaCategoryByCode(nodeCode, 1);
			if (listSelfMediaCategory != null && listSelfMediaCategory.size() > 0) {
				JSONArray resultArray = new JSONArray();
				Integer a = 0;
				for (SelfMediaCategory category : listSelfMediaCategory) {
					// a counts the categories emitted so far, and the loop stops once a reaches
					// flag. With flag 2: at a=0 one category is emitted and a becomes 1; at a=1
					// another is emitted and a becomes 2; at a=2 the loop breaks, so two
					// categories come back.
					if(flag == null || flag == 0 || flag!=a){
						a++;
						JSONObject categoryAndChannelJson = new JSONObject();
						Integer categoryId = category.getId();
						// 分类
						JSONObject categoryJson = new JSONObject();
						categoryJson.put("id", categoryId);
						categoryJson.put("categoryName", category.getName());
						categoryJson.put("sort", category.getSort());
						categoryJson.put("createdTime", DateUtil.dateToStr(category.getCreationTime(), "yyyy-MM-dd HH:mm:ss"));
						categoryJson.put("modifiedTime", DateUtil.dateToStr(category.getModificationTime(), "yyyy-MM-dd HH:mm:ss"));
						categoryJson.put("resourceId", category.getResourceId() != null ? category.getResourceId() : 0);
						String imageResourceUrl = "";
						if (category.getResourceId() != null && category.getResourceId() != 0) {
							imageResourceUrl = pictureService.getPicUrlById(category.getResourceId());
						}
						categoryJson.put("imagePath", imageResourceUrl);
						categoryAndChannelJson.put("category", categoryJson);
						resultArray.add(categoryJson);
					}else {
						break;
					}
				}
				result.put("list", resultArray);
				return CORSUtil.getResult(1, "获得列表成功", result, callback);
			}
			// No categories gives code 0 with a null payload.
			return CORSUtil.getResult(0, "未获取到数据", null, callback);
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "系统异常", null, callback);
		}
	}
	
	// Pages content from all channels a member subscribes to. It loads every subscription unpaged,
	// keeps those whose channel still exists, and queries content by the joined id list.
	@ApiOperation(value="根据用户id获取已订阅的自媒体内容列表",notes="根据用户id获取已订阅的自媒体内容列表")
	@ApiImplicitParams({
		@ApiImplicitParam(name="nodeCode",value="企业code"),
		@ApiImplicitParam(name="memberId",value="会员id"),
		@ApiImplicitParam(name="pageNo",value="当前几页"),
		@ApiImplicitParam(name="pageSize",value="每页几条"),
		@ApiImplicitParam(name="request",value="request请求"),
		@ApiImplicitParam(name="callback",value="回滚")
	})
	@RequestMapping(value = "/findSelfContentListByMmberId", method = RequestMethod.POST)
	@ResponseBody
	public String findSelfContentListByMmberId(String nodeCode,Integer memberId,Integer pageNo,Integer pageSize,HttpServletRequest request,String callback) {
		JSONObject result = new JSONObject(); 
		JSONArray listJson = new JSONArray();
		try {
			//查询我的订阅,
			Pagination p = selfMediaSubscribeService.listMySubscribeSelfMedia(nodeCode, memberId, null, null);
			
			List<SelfMediaSubscribe> listMySubscribeSelfMedia = (List<SelfMediaSubscribe>)p.getList();
			
			String freId="";
			// One channel lookup per subscription. Subscriptions whose channel lookup returns null
			// are skipped, so their ids never reach the content query.
			for(SelfMediaSubscribe selfMediaSubscribe:listMySubscribeSelfMedia){
				SelfMediaFreChannel selfMediaFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(selfMediaSubscribe.getFreChannelId());
				if(null != selfMediaFreChannel){
					freId = freId+selfMediaFreChannel.getId()+",";
				}
			}
			
			// freId cannot be null here, and the length check requires at least one id plus its
			// trailing comma; for example "8," is trimmed to "8". If no channel remains, the
			// response is code 0 with a not-subscribed message.
			if(freId != null && !freId.equals("") && freId.length()>1){ 
				freId = freId.substring(0,freId.length()-1);
				
				// Uses the same fixed query arguments as getSelfContentList, without a category
				// filter.
				Pagination page = selfContentService.listSelfContentByParam(null, freId, null, null, null, null, 1, null, null, pageNo, pageSize, 1, 3);
				List<SelfContent> selfContents = (List<SelfContent>) page.getList();
				
				listJson = createArray(selfContents);
				
				result.put("list", listJson);
				result.put("total", page.getTotalCount());
				result.put("pageNo", pageNo);
				result.put("pageSize", pageSize);	
				return CORSUtil.getResult(1, "获得列表成功", result, callback);
			}else{
			    return CORSUtil.getResult(0, "用户未订阅", null, callback);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "系统异常", null, callback);
		}
	}
	
	// Returns the channels a user follows, each built with constructModelJson. Channel ids are
	// collected as in findSelfContentListByMmberId, and listSelfMediaContentByUserId then pages
	// over them. Nothing here catches exceptions, so failures propagate to the framework instead
	// of becoming a code 0 response.
	@ApiOperation(value="我的已关注媒体号分页列表",notes="根据userId获取所有媒体号的分页列表")
	@ApiImplicitParams({
		@ApiImplicitParam(name="nodeCode",value="企业账号唯一标识符"),
		@ApiImplicitParam(name="userId",value="用户id"),
		@ApiImplicitParam(name="pageNo",value="当前页"),
		@ApiImplicitParam(name="pageSize",value="每页条数"),
		@ApiImplicitParam(name="callback",value="回调函数")
	})
	@RequestMapping(value = "/findSelfMediaContentListByUserId", method = RequestMethod.POST)
	@ResponseBody
	public String findSelfMediaContentListByUserId(String nodeCode,Integer userId,Integer pageNo,Integer pageSize,HttpServletRequest request,String callback) {
		JSONObject result = new JSONObject();
		JSONArray listJSON = new JSONArray();
		// member stays null for an anonymous call and is passed to constructModelJson that way.
		Member member =null;
		if(userId != null){
			member = memberService.findById(userId);
		}
		//查询我的订阅,
		Pagination p = selfMediaSubscribeService.listMySubscribeSelfMedia(nodeCode, userId, null, null);
		
		List<SelfMediaSubscribe> listMySubscribeSelfMedia = (List<SelfMediaSubscribe>)p.getList();
		
		String freId="";
		for(SelfMediaSubscribe selfMediaSubscribe:listMySubscribeSelfMedia){
			SelfMediaFreChannel selfMediaFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(selfMediaSubscribe.getFreChannelId());
			if(null != selfMediaFreChannel){
				freId = freId+selfMediaFreChannel.getId()+",";
			}
		}
		
		if(freId != null && !freId.equals("") && freId.length()>1){ 
			freId = freId.substring(0,freId.length()-1);
			
			//查询用户订阅的自媒体内容列表
			Pagination selfMediaContentpage = selfMediaFreChannelService.listSelfMediaContentByUserId(freId, pageNo, pageSize);
			//查询自媒体频道信息
			List<SelfMediaFreChannel> selfMediaFreChanneList = (List<SelfMediaFreChannel>)selfMediaContentpage.getList();
			for(SelfMediaFreChannel selfMediaFreChannel : selfMediaFreChanneList){
				JSONObject modelJson = selfMediaFreChannelService.constructModelJson(selfMediaFreChannel, member);
				listJSON.add(modelJson);
			}
			// Unlike the content endpoints, this response adds no total and no echoed paging
			// values.
			result.put("list", listJSON);
			result.toString();
			return CORSUtil.getResult(1, "获得关注媒体号列表成功", result, callback);
		}else{
			return CORSUtil.getResult(0, "用户未关注媒体号", null, callback);
		}
	}
	
	// Builds the rows shared by the content lists. For each row it looks up the channel and emits
	// the row only if the channel exists and its enableStatus equals 1, then adds fields from the
	// image-text, atlas or video record. A row whose type record is missing keeps only the common
	// fields.
	private JSONArray createArray(List<SelfContent> selfContents){
		JSONArray listJson = new JSONArray();
		for(SelfContent selfContent : selfContents){
			JSONObject modelJson = new JSONObject();	
			SelfMediaFreChannel selfMediaFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(selfContent.getFrechannelId());
			// Integer.valueOf(1).equals returns false for a null enableStatus instead of unboxing
			// it. A disabled or missing channel drops the row entirely, so the output can be
			// shorter than the input.
			if(selfMediaFreChannel != null && Integer.valueOf(1).equals(selfMediaFreChannel.getEnableStatus())){
				JSONObject channelJson = new JSONObject();
				channelJson.put("id", selfMediaFreChannel.getId());
				channelJson.put("name", selfMediaFreChannel.getName());		
				String lconResourceUrl = "";
				if(selfMediaFreChannel.getLconResourceId()!=null&&selfMediaFreChannel.getLconResourceId()!=0){
					Picture picture = pictureService.getById(selfMediaFreChannel.getLconResourceId());
					if(picture != null){
						lconResourceUrl = pictureService.getPicUrlByPicture(picture);
					}
				}
				channelJson.put("lconImagePath", lconResourceUrl);	
				channelJson.put("lconImageId", selfMediaFreChannel.getLconResourceId());
				// Each row carries a small channelJson with id, name and icon, so a client can
				// show the source channel without another call.
				modelJson.put("channelJson", channelJson);
				modelJson.put("contentId", selfContent.getId());
				modelJson.put("title", selfContent.getTitle());
				modelJson.put("subtitle", selfContent.getSubtitle());
				// Here id is the underlying record's id and contentId is the SelfContent id,
				// whereas getSelfContent puts the SelfContent id under both keys.
				modelJson.put("id", selfContent.getContentId());
				modelJson.put("sort", selfContent.getSortOrder());
				modelJson.put("contentType", selfContent.getContentType()==null?0:selfContent.getContentType());
				modelJson.put("createdTime", DateUtil.dateToStr(selfContent.getCreationTime(), "yyyy-MM-dd HH:mm:ss"));
				modelJson.put("modifiedTime", selfContent.getModificationTime()!=null?DateUtil.dateToStr(selfContent.getModificationTime(), "yyyy-MM-dd HH:mm:ss"):"");
				modelJson.put("publishTime", selfContent.getPublishTime()!=null?DateUtil.dateToStr(selfContent.getPublishTime(), "yyyy-MM-dd HH:mm:ss"):"");
				modelJson.put("frechannelId", selfContent.getFrechannelId());
				modelJson.put("stickStatus", selfContent.getStickStatus()==null?0:selfContent.getStickStatus());	
				
				String publishTimeStr = "";
				if(selfContent.getPublishTime() != null){
					// publishTimeStr is a short display form produced by
					// DateUtil.formatContentDate with the MM-dd pattern, and that helper decides
					// its exact text.
					publishTimeStr = DateUtil.formatContentDate(selfContent.getPublishTime(), "MM-dd");
				}
				modelJson.put("publishTimeStr", publishTimeStr);
				
				// Integer.valueOf(n).equals(type) handles a null contentType, so such a row falls
				// through every branch.
				if(Integer.valueOf(5).equals(selfContent.getContentType())){
					ImageText imageText = imageTextService.findById(selfContent.getContentId());
					
					if(imageText != null){
						modelJson.put("shareUrl", "");
						modelJson.put("editor", imageText.getEditorName());
						modelJson.put("topCount", imageText.getTopCount()!=null?imageText.getTopCount():0);
						modelJson.put("playCount", imageText.getPlayCount()!=null?imageText.getPlayCount():0);
						modelJson.put("source", imageText.getSource()==null?"":imageText.getSource());
						modelJson.put("sourceURL", imageText.getLink());
						modelJson.put("summary", imageText.getSummary());
										
						String picUrl = "";
						if(imageText.getSmallPictureid()!=null&&imageText.getSmallPictureid()!=0){
							Picture picture = pictureService.getById(imageText.getSmallPictureid());
							if(picture != null){
								picUrl = pictureService.getPicUrlById(picture.getId());
							}
						}
						modelJson.put("smallPicUrl", picUrl);	
						
						JSONArray pictureUrls = new JSONArray();
						if(imageText.getPictureIds()!=null){
							String[] pictureIdArr = imageText.getPictureIds().split(",");
							for(String pictureId:pictureIdArr){
								if(Assure.isNotNull(pictureId)){
									String picsUrl = pictureService.getPicUrlById(Integer.valueOf(pictureId));
									pictureUrls.add(picsUrl);
								}
							}
						}
						modelJson.put("pictureUrls", pictureUrls);
						if (selfContent.getStyleType() != null) {
							modelJson.put("styleType", selfContent.getStyleType());
						}else {
							modelJson.put("styleType", 2);
						}
					}
				}else if(Integer.valueOf(6).equals(selfContent.getContentType())){
					Atlas atlas = atlasService.getById(selfContent.getContentId());
					if(atlas != null){
						List<AtlasPicture> aps = atlasPictureService.listAtlasPictureByAtlasId(atlas.getId());
						modelJson.put("shareUrl", "");
						modelJson.put("editor", atlas.getEditorName());
						modelJson.put("topCount", atlas.getTopCount()!=null?atlas.getTopCount():0);
						modelJson.put("playCount", atlas.getPlayCount()!=null?atlas.getPlayCount():0);
						modelJson.put("source", atlas.getSource()==null?"":atlas.getSource());
						modelJson.put("sourceURL", atlas.getLink());
						modelJson.put("summary", "");
						modelJson.put("picTotal", aps.size());
						modelJson.put("tags", atlas.getTags()!=null?atlas.getTags().replace(",", " "):"");
						
						//图集图片列表
						JSONArray picList = new JSONArray();
						if (aps != null && aps.size() > 0) {
							List<AtlasPicture> threeAPList = new ArrayList<AtlasPicture>();
							// Only the first three pictures are returned, while picTotal still
							// reports the full count; with 5 pictures, picTotal is 5 and picList
							// has 3 entries. subList gives a view of aps rather than a copy.
							if(aps.size() > 3){
								threeAPList = aps.subList(0, 3);
							}else{
								threeAPList = aps;
							}
							for (AtlasPicture atlasPicture : threeAPList) {
								JSONObject pictureObject = new JSONObject();
								String url = pictureService.getPicUrlById(atlasPicture.getPicture().getId());
								pictureObject.put("id", atlasPicture.getPicture().getId());
								pictureObject.put("sort", atlasPicture.getSort());
								pictureObject.put("url", url);
								picList.add(pictureObject);
							}
						}
						
						//设置返回图片
						modelJson.put("picList", picList);
						String picUrl = "";
						if(atlas.getSmallResourceId() != null && atlas.getSmallResourceId() != 0){
							Picture picture = pictureService.getById(atlas.getSmallResourceId());
							if(picture != null){
								picUrl = pictureService.getPicUrlById(picture.getId());
							}
						}
						modelJson.put("smallPicUrl", picUrl);
						if (selfContent.getStyleType() != null) {
							modelJson.put("styleType", selfContent.getStyleType());
						}else {
							modelJson.put("styleType", 4);
						}
					}
				}else if( Integer.valueOf(9).equals(selfContent.getContentType())){
					VideoMaterial material = videoMaterialService.findById(selfContent.getContentId());
					if(material != null){
						modelJson.put("shareUrl", "");
						modelJson.put("editor", material.getEditorName());
						modelJson.put("topCount", material.getTopCount()!=null?material.getTopCount():0);
						modelJson.put("playCount", material.getPlayCount()!=null?material.getPlayCount():0);
						modelJson.put("source", material.getSource()==null?"":material.getSource());
						modelJson.put("sourceURL", "");
						modelJson.put("summary", material.getSummary());
						modelJson.put("text", material.getText());
						modelJson.put("tags", material.getTags()!=null?material.getTags().replace(",", " "):"");
						String picUrl = "";
						if(material.getSmallPictureid()!=null&&material.getSmallPictureid()!=0){
							Picture picture = pictureService.getById(material.getSmallPictureid());
							if(picture != null){
								picUrl = pictureService.getPicUrlById(picture.getId());
							}
						}
						modelJson.put("smallPicUrl", picUrl);
						// bigUrl comes from the focus picture and also serves as the cover when
						// the stream gives no sample image.
						String bigUrl = pictureService.getPicUrlById(material.getFocusPictureid());
						modelJson.put("bigUrl", bigUrl);
						
						Set<MaterialEpisode> episodes = material.getEpisodes();
						String duration = "";
						String playUrl = "";
						Integer videoWidth = 0;
						Integer videoHeight = 0;
						String countParams = "";
						String coverUrl = "";
						if(episodes != null){
							// Only the first episode and its first bit stream feed playInfo and
							// duration. With empty sets, every value keeps its default of an empty
							// string or 0.
							Iterator<MaterialEpisode> iterator = episodes.iterator();
							if(iterator.hasNext()){
								MaterialEpisode materialEpisode = iterator.next();
								if(materialEpisode != null){
									Set<BitStream> bitStreams = materialEpisode.getBitStreams();
									Iterator<BitStream> iteratorBitStreams = bitStreams.iterator();
									if(iteratorBitStreams.hasNext()){
										BitStream bitStream = iteratorBitStreams.next();
										Stream stream = bitStream.getStream();
										{
											// resourceLength is split by 60 into fen and miao. For
											// example, 125 gives 2 and 5, shown as 2'5''. The
											// remainder is not zero-padded, so 62 shows as 1'2''.
											Integer durationInt = stream.getResourceLength();
											Integer fen = durationInt/60;
											Integer miao = durationInt%60;
											duration = fen+"'"+miao+"''";
										}			
										playUrl = streamService.getTranscodeVideoUrl(stream);
										videoWidth = (stream.getVideoWidth()!=null)?stream.getVideoWidth():0;
										videoHeight = (stream.getVideoHeight()!=null)?stream.getVideoHeight():0;
										coverUrl = streamService.getSampleInfo(stream);
										countParams = (bitStream.getCountParams()!=null)?bitStream.getCountParams():"";
									}
								}
							}
						}
						// coverUrl falls back to bigUrl whenever it is still an empty string,
						// including when no stream was found.
						if ("".equals(coverUrl)) {
							coverUrl = bigUrl;
						}
						JSONObject playInfo = new JSONObject();
						playInfo.put("playUrl", playUrl);
						playInfo.put("videoWidth", videoWidth);
						playInfo.put("videoHeight", videoHeight);
						playInfo.put("coverUrl",coverUrl);
						playInfo.put("countParams", countParams);
						modelJson.put("playInfo", playInfo);
						modelJson.put("duration", duration);
						
						modelJson.put("type", material.getType()==null?0:material.getType());
					}
				}
					
				listJson.add(modelJson);
			}
		}
		return listJson;
	}
	
	// Runs selfContentService.scanGrabWechatArticle inside the request and answers with the fixed
	// string 666 once it returns. No exception is caught here.
	@ApiOperation(value="获取微信",notes="获取微信")
	@ApiImplicitParams({
		@ApiImplicitParam(name="nodeCode",value="企业code"),
		@ApiImplicitParam(name="flag",value="flag为空或者为0时 查询所有分类 flag为其他值时  返回前几个分类"),
		@ApiImplicitParam(name="callback",value="回滚")
	})
	@RequestMapping(value = "/grabWechatArticle", method = RequestMethod.POST)
	@ResponseBody
	public String grabWechatArticle(String nodeCode,Integer flag,String callback) {
		selfContentService.scanGrabWechatArticle();
		return "666";
	}
	
	// Lists the channels the service places at the same level as the given channel and marks the
	// requested one with isSelf 1.
	@ApiOperation(value="提供根据媒体号id，获取所在同级分类下所有媒体号列表",notes="提供根据媒体号id，获取所在同级分类下所有媒体号列表")
	@ApiImplicitParams({
		@ApiImplicitParam(name="id",value="媒体号id"),
		@ApiImplicitParam(name="callback",value="回调函数")
	})
	@ResponseBody
	@RequestMapping(value = "/findeSelfMediaSameLevelById", method = RequestMethod.POST)
	public String findeSelfMediaSameLevelById(Integer id, String callback) {
		JSONObject result = new JSONObject();
		try {
			List<SelfMediaFreChannel> selfMediaFreChannels = selfMediaFreChannelService.findeSelfMediaSameLevelById(id);
			if (null != selfMediaFreChannels && selfMediaFreChannels.size()>0) {
				JSONArray listJSON = new JSONArray();
				for(SelfMediaFreChannel selfMediaFreChannel : selfMediaFreChannels){
					JSONObject selfMediaFreChannelJSON =new JSONObject();
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					selfMediaFreChannelJSON.put("id",selfMediaFreChannel.getId());
					selfMediaFreChannelJSON.put("name",selfMediaFreChannel.getName());
					selfMediaFreChannelJSON.put("categoryId",selfMediaFreChannel.getCategoryId());
					selfMediaFreChannelJSON.put("introduce",selfMediaFreChannel.getIntroduce());
					selfMediaFreChannelJSON.put("lconResourceId",selfMediaFreChannel.getLconResourceId());
					selfMediaFreChannelJSON.put("resourceId",selfMediaFreChannel.getResourceId());
					selfMediaFreChannelJSON.put("focusPictureid",selfMediaFreChannel.getFocusPictureid());
					selfMediaFreChannelJSON.put("sort",selfMediaFreChannel.getSort());
					selfMediaFreChannelJSON.put("subscribeNum",selfMediaFreChannel.getSubscribeNum());
					selfMediaFreChannelJSON.put("browseNum",selfMediaFreChannel.getBrowseNum());
					selfMediaFreChannelJSON.put("tags",selfMediaFreChannel.getTags());
					selfMediaFreChannelJSON.put("recommendFlag",selfMediaFreChannel.getRecommendFlag()==null?0:selfMediaFreChannel.getRecommendFlag());
					selfMediaFreChannelJSON.put("wapPublishTime",selfMediaFreChannel.getWapPublishTime()!=null?sdf.format(selfMediaFreChannel.getWapPublishTime()):"");
					selfMediaFreChannelJSON.put("wapPublishStatus",selfMediaFreChannel.getWapPublishStatus());
					selfMediaFreChannelJSON.put("appPublishTime",selfMediaFreChannel.getAppPublishTime()!=null?sdf.format(selfMediaFreChannel.getAppPublishTime()):"");
					selfMediaFreChannelJSON.put("appPublishStatus",selfMediaFreChannel.getAppPublishStatus());
					selfMediaFreChannelJSON.put("creationTime",sdf.format(selfMediaFreChannel.getCreationTime()));
					selfMediaFreChannelJSON.put("modificationTime",selfMediaFreChannel.getModificationTime()!=null?sdf.format(selfMediaFreChannel.getModificationTime()):"");
					
					String lconResourceUrl = "";
					if(selfMediaFreChannel.getLconResourceId()!=null&&selfMediaFreChannel.getLconResourceId()!=0){
						Picture picture = pictureService.getById(selfMediaFreChannel.getLconResourceId());
						if(picture != null){
							lconResourceUrl = pictureService.getPicUrlByPicture(picture);
						}
					}
					selfMediaFreChannelJSON.put("lconImagePath", lconResourceUrl);
					String imageResourceUrl = "";
					if(selfMediaFreChannel.getResourceId()!=null&&selfMediaFreChannel.getResourceId()!=0){
						Picture picture = pictureService.getById(selfMediaFreChannel.getResourceId());
						if(picture != null){
							imageResourceUrl = pictureService.getPicUrlByPicture(picture);
						}
					}
					selfMediaFreChannelJSON.put("imagePath", imageResourceUrl);
					String focusImagePath = "";
					if(selfMediaFreChannel.getFocusPictureid()!=null&&selfMediaFreChannel.getFocusPictureid()!=0){
						Picture picture = pictureService.getById(selfMediaFreChannel.getFocusPictureid());
						if(picture != null){
							focusImagePath = pictureService.getPicUrlByPicture(picture);
						}
					}
					selfMediaFreChannelJSON.put("focusImagePath", focusImagePath);
					// 根据媒体号id，判断是否是自身媒体号
					if(Objects.equals(selfMediaFreChannel.getId(), id)) {
						selfMediaFreChannelJSON.put("isSelf", 1);
					}else {
						selfMediaFreChannelJSON.put("isSelf", 0);	
					}
					listJSON.add(selfMediaFreChannelJSON);
				}
				result.put("list", listJSON);
				return CORSUtil.getResult(1, "获得列表成功", result, callback);
			}
			// A null or empty list yields code 0 through CORSUtil.
			return CORSUtil.getResult(0, "获得列表失败,没有符合此Id的媒体号", result, callback);	
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "程序异常");
			return result.toString();
		}
	}	
	// Pages content from the enterprise's recommended channels and renders it with createArray.
	// Every return is a bare object built without CORSUtil.
	@ApiOperation(value="获取推荐自媒体频道已发布的内容分页列表",notes="获取推荐自媒体频道已发布的内容分页列表")
	@ApiImplicitParams({
		@ApiImplicitParam(name="nodeCode",value="企业账号唯一标识符"),
		@ApiImplicitParam(name="pageNo",value="当前页"),
		@ApiImplicitParam(name="pageSize",value="每页条数"),
		@ApiImplicitParam(name="callback",value="回调函数")
	})
	@ResponseBody
	@RequestMapping(value = "/findSelfMediaContentRecommend", method = RequestMethod.POST)
	public String findSelfMediaContentRecommend(String nodeCode,Integer pageNo,Integer pageSize,String callback) {
		JSONObject result = new JSONObject();
		try {
			if(null == pageNo){
				pageNo = 0;
			}
			
			if(null == pageSize){
				pageSize = 20;
			}
			
			// Defaults are applied first, so only an explicit negative pageNo or a pageSize below
			// 1 reaches this rejection. For example, pageSize 0 is refused here, whereas
			// searchSelfMedia clamps it to 10.
			if(pageNo < 0 || pageSize < 1){
				result.put("suc", 0);
				result.put("message", "分页参数错误");
				result.put("total", 0);
				result.put("list", "[]");
				return result.toString();
			}
			
			Pagination pagination = selfContentService.listReCommendFreChannelIdsSelfContentByNodeCode(nodeCode, pageNo, pageSize);
			// A zero total returns early. Otherwise total is the Pagination count, while the list
			// can be shorter after createArray filters out disabled channels.
			if (pagination.getTotalCount() == 0) {
				result.put("suc", 1);
				result.put("message","暂无数据");
				result.put("total",0);
				result.put("list","[]");
				return result.toString();
			}
			result.put("suc",1);
			result.put("message","");
			result.put("total",pagination.getTotalCount());
			
			@SuppressWarnings("unchecked")
			List<SelfContent> list = (List<SelfContent>) pagination.getList();
			JSONArray listJSON = createArray(list);
			result.put("list",listJSON);
			
			return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc",0);
			result.put("message","程序异常");
			return result.toString();
		}
	}
	
	// Subscribes a user to several channels at once and collects each id's outcome into one
	// message: missing channels, already-subscribed ones and new subscriptions.
	@ApiOperation(value="批量订阅自媒体频道",notes="批量订阅自媒体频道")
	@ApiImplicitParams({
		@ApiImplicitParam(name="ids",value="id,批量用英文逗号隔开"),
		@ApiImplicitParam(name="nodeCode",value="企业账号唯一标识符"),
		@ApiImplicitParam(name="userId",value="用户id"),
		@ApiImplicitParam(name="callback",value="回调函数")
	})
	@RequestMapping(value = "/batchSubscribeSelfMedia", method = RequestMethod.POST)
	@ResponseBody
	public String batchSubscribeSelfMedia(String ids,String nodeCode,Integer userId,String callback) {
		JSONObject result = new JSONObject();
		try {
			String errorMsg = "";
			String warningMsg = "";
			String successMsg = "";
			if(null == nodeCode || "".equals(nodeCode) || null == userId || 0 == userId || null == ids || "".equals(ids)){
				return CORSUtil.getResult(0, "参数错误", result, callback);
			}
			// Each piece is parsed with Integer.parseInt. A blank or non-numeric piece, such as
			// the middle one in "3,,5", throws NumberFormatException and the catch returns a
			// system error, but ids before it have already been processed.
			String[] smfcids = ids.split(",");
			for(int i = 0 ; i < smfcids.length ; i++){
				Integer smfcId = Integer.parseInt(smfcids[i]);
				SelfMediaFreChannel selfMediaFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(smfcId);
				if(null == selfMediaFreChannel){
					errorMsg = errorMsg + "id" + smfcId + "对应的媒体号不存在;";
				}else{
					SelfMediaSubscribe subscribe = 
							selfMediaSubscribeService.findSelfMediaSubscribeByUserIdAndFreChannelId(nodeCode, userId, smfcId);
					// A repeated id, as in "4,4", subscribes on the first pass and lands in
					// warningMsg on the second, because the record then exists.
					if(subscribe != null){
						warningMsg = warningMsg + "id" + smfcId + "对应的媒体号已经订阅;";
					}else{
						SelfMediaSubscribe selfMediaSubscribe = new SelfMediaSubscribe();
						selfMediaSubscribe.setCreationTime(new Date());
						selfMediaSubscribe.setFreChannelId(smfcId);
						selfMediaSubscribe.setNodeCode(nodeCode);
						selfMediaSubscribe.setUserId(userId);
						selfMediaSubscribeService.addSelfMediaSubscribe(selfMediaSubscribe);
						selfMediaFreChannelService.incrementSubscribe(smfcId);
						successMsg = successMsg + "id" + smfcId + "订阅成功;";
					}
				}
			}
			// Code is 1 in both branches. When nothing failed, the message is successMsg alone;
			// otherwise it joins errors, then warnings, then successes. For "3,5" with 3 new and 5
			// missing, the id5 error comes before the id3 success.
			if(errorMsg.equals("") && warningMsg.equals("")){
				return CORSUtil.getResult(1, successMsg, result, callback);
			}else{
				return CORSUtil.getResult(1, errorMsg + warningMsg + successMsg, result, callback);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "系统异常", result, callback);
		}
	}
	
	@ApiOperation(value="获取已关注媒体号下的内容列表：对号分页",notes="获取已关注媒体号下的内容列表：对号分页")
	@ApiImplicitParams({
		@ApiImplicitParam(name="nodeCode",value="企业账号唯一标识符"),
		@ApiImplicitParam(name="userId",value="用户id"),
		@ApiImplicitParam(name="pageSize",value="每页条数"),
		@ApiImplicitParam(name="pageNo",value="当前页"),
		@ApiImplicitParam(name="callback",value="回调函数")
	})
	@ResponseBody
	@RequestMapping(value = "findMySelfMedioAndSelfMedioContent", method = RequestMethod.POST)
	public String findMySelfMedioAndSelfMedioContent(String nodeCode,Integer userId,Integer pageSize,Integer pageNo,String callback) {
		JSONObject result = new JSONObject();
		JSONArray listArray = new JSONArray();
		
		try {
			Pagination p=selfMediaSubscribeService.listMySubMediaFreChannel(nodeCode, userId, pageSize, pageNo);
			@SuppressWarnings("unchecked")
			List<SelfMediaFreChannel> listMySubscribeSelfMedia = (List<SelfMediaFreChannel>)p.getList();
			if(listMySubscribeSelfMedia!=null&&listMySubscribeSelfMedia.size()>0){
				for(SelfMediaFreChannel selfMediaSubscribe:listMySubscribeSelfMedia){
					// Paging applies to the subscribed channels, not to content items. Each
					// channel contributes the short content list returned for these fixed
					// arguments, and the rows are flattened in channel order. The raw List is
					// handed to createArray, which treats its elements as SelfContent.
					List contentList = selfContentService.findSelfContentByFreChannelId(nodeCode, selfMediaSubscribe.getId(), 3, 0);
					JSONArray contentsArray = this.createArray(contentList);
					listArray.addAll(contentsArray);
				}
				result.put("list",listArray);
				return CORSUtil.getResult(1, "查询成功", result, callback);
			}else{
				// An empty page returns a bare object with list set to the string "[]".
				result.put("suc", 1);
				result.put("message", "暂无数据");
				result.put("total", 0);
				result.put("list", "[]");
				return result.toString();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "系统异常", result, callback);
		}	
	}
	
	// Pages a channel's content within its content categories and tags each item with its category
	// id and name. Type-specific fields mirror createArray, adding bigUrl for image-text and
	// atlas, but there is no channel block and no enableStatus filter.
	@ApiOperation(value="自媒体号详情-根据自媒体号获取 稿件列表(包含稿件所在分类信息)",notes="自媒体号详情-根据自媒体号获取 稿件列表(包含稿件所在分类信息)")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "nodeCode", value = "会员code"),
		@ApiImplicitParam(name = "frechannelId", value = "所属频道id"),
		@ApiImplicitParam(name = "pageNo",value = "当前页"),
		@ApiImplicitParam(name = "pageSize", value = "每页条数"),
		@ApiImplicitParam(name = "callback", value = "回调函数")
	})
	@ResponseBody
	@RequestMapping(value = "/findContentPageByFreChannelId",method=RequestMethod.POST)
	public String findContentPageByFreChannelId(String nodeCode,Integer frechannelId, Integer pageNo, Integer pageSize,String callback) {
		JSONObject result = new JSONObject();
		try {
			if(null == pageNo){
				pageNo = 0;
			}
			
			if(null == pageSize){
				pageSize = 20;
			}
			//存放频道下的分类Id
			List<SelfContentCategory> cates = contentCategoryService.listSelfContentCategoryByFrechannelId(frechannelId, 1);
			Map<Integer,String> cateIdNameMap = new HashMap<Integer,String>();
			List<Integer> cateIds = new ArrayList<Integer>();
			// With no categories no content can match, so the method answers success with an empty
			// list and the echoed paging values, without querying content.
			if(null == cates || cates.size() <= 0){
				result.put("list", "[]");
				result.put("total", 0);
				result.put("pageNo", pageNo);
				result.put("pageSize", pageSize);
				return CORSUtil.getResult(1, "暂无列表稿件数据", result, callback);				
			}
			for(SelfContentCategory cate : cates){
				Integer cateId = cate.getId();
				// The map supplies names for each row, and the id list goes to the content query
				// as the category filter.
				cateIdNameMap.put(cateId, cate.getName());
				cateIds.add(cateId);
			}
			
			// The page is limited to cateIds, so rows in other categories do not appear.
			Pagination pagination = selfContentService.findFreChannelSelfContentPage(nodeCode, frechannelId, pageNo, pageSize, cateIds);
			@SuppressWarnings("unchecked")
			List<SelfContent> list = (List<SelfContent>) pagination.getList();
			JSONArray array = new JSONArray();
			
			if(null != list && list.size() > 0){
				for(SelfContent selfContent : list){
					JSONObject obj = new JSONObject();
					obj.put("contentId", selfContent.getId());
					obj.put("title", selfContent.getTitle());
					obj.put("subtitle", selfContent.getSubtitle());
					obj.put("id", selfContent.getContentId());
					obj.put("sort", selfContent.getSortOrder());
					obj.put("contentType", selfContent.getContentType()==null?0:selfContent.getContentType());
					obj.put("createdTime", DateUtil.dateToStr(selfContent.getCreationTime(), "yyyy-MM-dd HH:mm:ss"));
					obj.put("modifiedTime", selfContent.getModificationTime()!=null?DateUtil.dateToStr(selfContent.getModificationTime(), "yyyy-MM-dd HH:mm:ss"):"");
					obj.put("publishTime", selfContent.getPublishTime()!=null?DateUtil.dateToStr(selfContent.getPublishTime(), "yyyy-MM-dd HH:mm:ss"):"");
					obj.put("frechannelId", selfContent.getFrechannelId());
					obj.put("stickStatus", selfContent.getStickStatus()==null?0:selfContent.getStickStatus());	
					
					String publishTimeStr = "";
					if(selfContent.getPublishTime() != null){
						publishTimeStr = DateUtil.formatContentDate(selfContent.getPublishTime(), "MM-dd");
					}
					obj.put("publishTimeStr", publishTimeStr);
					
					/*---------------- 传入所属分类Id -----------*/
					Integer contentCateId = selfContent.getCategoryId();
					String cateName = "";
					// A category id that is not in the map, such as null, leaves contentCateName
					// empty.
					if(cateIdNameMap.containsKey(contentCateId)){
						cateName = cateIdNameMap.get(contentCateId);
					}
					obj.put("contentCateId", contentCateId);
					obj.put("contentCateName", null == cateName ? "" :cateName);
					
					
					
					if(Integer.valueOf(5).equals(selfContent.getContentType())){
						ImageText imageText = imageTextService.findById(selfContent.getContentId());
						if(imageText != null){
							obj.put("shareUrl", "");	
							obj.put("editor", imageText.getEditorName());
							obj.put("topCount", imageText.getTopCount()!=null?imageText.getTopCount():0);
							obj.put("playCount", imageText.getPlayCount()!=null?imageText.getPlayCount():0);
							obj.put("source", imageText.getSource()==null?"":imageText.getSource());
							obj.put("sourceURL", imageText.getLink());
							obj.put("summary", imageText.getSummary());
							String picUrl = "";
							if(imageText.getSmallPictureid()!=null&&imageText.getSmallPictureid()!=0){
								Picture picture = pictureService.getById(imageText.getSmallPictureid());
								if(picture != null){
									picUrl = pictureService.getPicUrlById(picture.getId());
								}
							}
							obj.put("smallPicUrl", picUrl);
							obj.put("bigUrl", pictureService.getPicUrlById(imageText.getFocusPictureid()));
							JSONArray pictureUrls = new JSONArray();
							if(imageText.getPictureIds()!=null){
								String[] pictureIdArr = imageText.getPictureIds().split(",");
								for(String pictureId:pictureIdArr){
									if(Assure.isNotNull(pictureId)){
										String picsUrl = pictureService.getPicUrlById(Integer.valueOf(pictureId));
										pictureUrls.add(picsUrl);
									}
								}
							}									
							obj.put("pictureUrls", pictureUrls);
							if (selfContent.getStyleType() != null) {
								obj.put("styleType", selfContent.getStyleType());
							}else {
								obj.put("styleType", 2);
							}
						}	
					}else if(Integer.valueOf(6).equals(selfContent.getContentType())){
						Atlas atlas = atlasService.getById(selfContent.getContentId());
						if(atlas != null){
							List<AtlasPicture> aps = atlasPictureService.listAtlasPictureByAtlasId(atlas.getId());
							obj.put("shareUrl", "");
							obj.put("editor", atlas.getEditorName());
							obj.put("topCount", atlas.getTopCount()!=null?atlas.getTopCount():0);
							obj.put("playCount", atlas.getPlayCount()!=null?atlas.getPlayCount():0);
							obj.put("source", atlas.getSource()==null?"":atlas.getSource());
							obj.put("sourceURL", atlas.getLink());
							obj.put("summary", "");
							obj.put("picTotal", aps.size());
							obj.put("tags", atlas.getTags()!=null?atlas.getTags().replace(",", " "):"");
							
							//图集图片列表
							JSONArray picList = new JSONArray();
							if (aps != null && aps.size() > 0) {
								List<AtlasPicture> threeAPList = new ArrayList<AtlasPicture>();
								if(aps.size() > 3){
									// Uses the same first-three-pictures rule as createArray, and
									// picTotal again reports the full count.
									threeAPList = aps.subList(0, 3);
								}else{
									threeAPList = aps;
								}
								for (AtlasPicture atlasPicture : threeAPList) {
									JSONObject pictureObject = new JSONObject();
									String url = pictureService.getPicUrlById(atlasPicture.getPicture().getId());
									pictureObject.put("id", atlasPicture.getPicture().getId());
									pictureObject.put("sort", atlasPicture.getSort());
									pictureObject.put("url", url);
									picList.add(pictureObject);
								}
							}
							
							//设置返回图片
							obj.put("picList", picList);
							String picUrl = "";
							if(atlas.getSmallResourceId() != null && atlas.getSmallResourceId() != 0){
								Picture picture = pictureService.getById(atlas.getSmallResourceId());
								if(picture != null){
									picUrl = pictureService.getPicUrlById(picture.getId());
								}
							}
							obj.put("smallPicUrl", picUrl);
							obj.put("bigUrl", pictureService.getPicUrlById(atlas.getFocusResourceId()));
							if (selfContent.getStyleType() != null) {
								obj.put("styleType", selfContent.getStyleType());
							}else {
								obj.put("styleType", 4);
							}
						}
					}else if( Integer.valueOf(9).equals(selfContent.getContentType())){
						VideoMaterial material = videoMaterialService.findById(selfContent.getContentId());
						if(material != null){
							obj.put("shareUrl", "");
							obj.put("editor", material.getEditorName());
							obj.put("topCount", material.getTopCount()!=null?material.getTopCount():0);
							obj.put("playCount", material.getPlayCount()!=null?material.getPlayCount():0);
							obj.put("source", material.getSource()==null?"":material.getSource());
							obj.put("sourceURL", "");
							obj.put("summary", material.getSummary());
							obj.put("tags", material.getTags()!=null?material.getTags().replace(",", " "):"");
							String picUrl = "";
							if(material.getSmallPictureid()!=null&&material.getSmallPictureid()!=0){
								Picture picture = pictureService.getById(material.getSmallPictureid());
								if(picture != null){
									picUrl = pictureService.getPicUrlById(picture.getId());
								}
							}
							obj.put("smallPicUrl", picUrl);
							String bigUrl = pictureService.getPicUrlById(material.getFocusPictureid());
							obj.put("bigUrl", bigUrl);
							
							Set<MaterialEpisode> episodes = material.getEpisodes();
							String duration = "";
							String playUrl = "";
							Integer videoWidth = 0;
							Integer videoHeight = 0;
							String countParams = "";
							String coverUrl = "";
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
											{
												// Same split by 60 as in createArray: 200 gives
												// 3'20''.
												Integer durationInt = stream.getResourceLength();
												Integer fen = durationInt/60;
												Integer miao = durationInt%60;
												duration = fen+"'"+miao+"''";
											}			
											playUrl = streamService.getTranscodeVideoUrl(stream);
											videoWidth = (stream.getVideoWidth()!=null)?stream.getVideoWidth():0;
											videoHeight = (stream.getVideoHeight()!=null)?stream.getVideoHeight():0;
											coverUrl = streamService.getSampleInfo(stream);
											countParams = (bitStream.getCountParams()!=null)?bitStream.getCountParams():"";
										}
									}
								}
							}
							if ("".equals(coverUrl)) {
								coverUrl = bigUrl;
							}
							JSONObject playInfo = new JSONObject();
							playInfo.put("playUrl", playUrl);
							playInfo.put("videoWidth", videoWidth);
							playInfo.put("videoHeight", videoHeight);
							playInfo.put("coverUrl",coverUrl);
							playInfo.put("countParams", countParams);
							obj.put("playInfo", playInfo);
							obj.put("duration", duration);
							
							obj.put("type", material.getType()==null?0:material.getType());
						}
					}
					
					array.add(obj);
				}
			}
			result.put("list", array);
			result.put("total", pagination.getTotalCount());
			result.put("pageNo", pageNo);
			result.put("pageSize", pageSize);
			return CORSUtil.getResult(1, "获得列表成功", result, callback);
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "系统异常", null, callback);	
		}
	}
	
	
	/**
	 * 从channelIds里随机取num个数
	 * @param channelIds
	 * @param num
	 * @return
	 */
	private List<Integer> randomRecommendChannelIds(List<Integer> channelIds, Integer num){
		// When num is null or at least the list size, the input list itself comes back unsampled
		// and in its original order. For example, 4 ids with num 10 return all 4.
		if(num == null || channelIds.size() <= num){
			return channelIds;
		}
		// Math.max keeps the initial capacities non-negative, because ArrayList and HashSet reject
		// a negative capacity. A negative num then skips the loop and returns an empty list.
		List<Integer> target = new ArrayList<Integer>(Math.max(num, 0));
		Set<Integer> set = new HashSet<Integer>(Math.max(num, 0));
		// Draws random indices and keeps only unseen ones, so the result holds num distinct
		// positions. For example, 10 ids with num 3 loop until three different indices in 0-9 are
		// drawn. The loop can end because num is below the list size on this path.
		while(set.size() < num){
			int random = new Random().nextInt(channelIds.size());
			if(!set.contains(random)){
				set.add(random);
				target.add(channelIds.get(random));
			}
		}
		return target;
	}
	
	// Returns redisRandomMenber randomly chosen recommended channels, each with the caller's
	// subscription state. The id list is read from Redis and reloaded from the service when
	// absent. There is no try/catch, so errors propagate to the framework.
	@ApiOperation(value = "推荐媒体号接口，返回推荐的媒体号", notes = "推荐媒体号接口，返回推荐的媒体号")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "redisRandomMenber", value = "用户传进来的一个整数，作用是随机查询这个整数条数据"),
		@ApiImplicitParam(name="memberId",value="会员ID")
	})
	@ResponseBody
	@RequestMapping(value = "/listAllSelfMediaRecommend", method = RequestMethod.POST)
	public String listAllSelfMediaRecommend(Integer redisRandomMenber, Integer memberId,String callback) {
		JSONObject result = new JSONObject();
		JSONArray listJSON = new JSONArray();
		JSONObject selfMediaFreChannelJSON = new JSONObject();
		Object Ids = redisService.get("SelfMedia_Recommend_MediNumberId");
		List<Integer> ids = new ArrayList<Integer>();
		// The cached value is cast to List<Integer>, so whatever is stored under this key must be
		// the list written below. An empty string counts as absent.
		if (Ids != null && !Ids.equals("")) {
			ids = (List<Integer>) Ids;
		} else {
			ids = selfMediaFreChannelService.listAllSelfMediaRecommendId(1, 2);
			if (null != ids && ids.size() > 0) {
				// Only a non-empty list is cached, with RedisKeyConstants.REDIS_TIMEOUT_SECOND_15
				// as the expiry, so an empty result is queried again on every call.
				redisService.set("SelfMedia_Recommend_MediNumberId", ids,RedisKeyConstants.REDIS_TIMEOUT_SECOND_15);
			}
		}
		
		// An empty id list answers code 0 before any sampling.
		if (ids.size() == 0) {
			return CORSUtil.getResult(0,"获取推荐媒体号为空",result,callback);
		}
		
		// Sampling runs on every call over the cached list, so calls within the cache period can
		// return different subsets of the same ids.
		List<Integer> randomIds = this.randomRecommendChannelIds(ids, redisRandomMenber);
		for (Integer channelId : randomIds) {
			// Ids whose channel no longer exists are skipped, so fewer than redisRandomMenber
			// entries can come back.
			SelfMediaFreChannel channel = selfMediaFreChannelService.findSelfMediaFreChannelById(channelId);
			if(channel == null){
				continue;
			}
			Integer isSubscribe = 0;
			// The subscription is looked up under the channel's own nodeCode, because this
			// endpoint takes none.
			if(null != memberId && 0 != memberId){
				SelfMediaSubscribe selfMediaSubscribe = selfMediaSubscribeService.
						findSelfMediaSubscribeByUserIdAndFreChannelId(channel.getNodeCode(), memberId, channelId);
				if(null != selfMediaSubscribe){
					isSubscribe = 1;				
				}
			}
			selfMediaFreChannelJSON = new JSONObject();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			selfMediaFreChannelJSON.put("isSubscribe",isSubscribe);
			selfMediaFreChannelJSON.put("id",channel.getId());
			selfMediaFreChannelJSON.put("name",channel.getName());
			selfMediaFreChannelJSON.put("categoryId",channel.getCategoryId());
			selfMediaFreChannelJSON.put("introduce",channel.getIntroduce());
			selfMediaFreChannelJSON.put("lconResourceId",channel.getLconResourceId());
			selfMediaFreChannelJSON.put("resourceId",channel.getResourceId());
			selfMediaFreChannelJSON.put("focusPictureid",channel.getFocusPictureid());
			selfMediaFreChannelJSON.put("sort",channel.getSort());
			selfMediaFreChannelJSON.put("subscribeNum",channel.getSubscribeNum());
			selfMediaFreChannelJSON.put("browseNum",channel.getBrowseNum());
			selfMediaFreChannelJSON.put("tags",channel.getTags());
			selfMediaFreChannelJSON.put("recommendFlag",channel.getRecommendFlag()==null?0:channel.getRecommendFlag());
			selfMediaFreChannelJSON.put("wapPublishTime",channel.getWapPublishTime()!=null?sdf.format(channel.getWapPublishTime()):"");
			selfMediaFreChannelJSON.put("wapPublishStatus",channel.getWapPublishStatus());
			selfMediaFreChannelJSON.put("appPublishTime",channel.getAppPublishTime()!=null?sdf.format(channel.getAppPublishTime()):"");
			selfMediaFreChannelJSON.put("appPublishStatus",channel.getAppPublishStatus());
			selfMediaFreChannelJSON.put("creationTime",sdf.format(channel.getCreationTime()));
			selfMediaFreChannelJSON.put("modificationTime",channel.getModificationTime()!=null?sdf.format(channel.getModificationTime()):"");
			
			String lconResourceUrl = "";
			if(channel.getLconResourceId()!=null&&channel.getLconResourceId()!=0){
				Picture picture = pictureService.getById(channel.getLconResourceId());
				if(picture != null){
					lconResourceUrl = pictureService.getPicUrlByPicture(picture);
				}
			}
			selfMediaFreChannelJSON.put("lconImagePath", lconResourceUrl);
			String imageResourceUrl = "";
			if(channel.getResourceId()!=null&&channel.getResourceId()!=0){
				Picture picture = pictureService.getById(channel.getResourceId());
				if(picture != null){
					imageResourceUrl = pictureService.getPicUrlByPicture(picture);
				}
			}
			selfMediaFreChannelJSON.put("imagePath", imageResourceUrl);
			String focusImagePath = "";
			if(channel.getFocusPictureid()!=null&&channel.getFocusPictureid()!=0){
				Picture picture = pictureService.getById(channel.getFocusPictureid());
				if(picture != null){
					focusImagePath = pictureService.getPicUrlByPicture(picture);
				}
			}
			selfMediaFreChannelJSON.put("focusImagePath", focusImagePath);
			listJSON.add(selfMediaFreChannelJSON);
		}
		result.put("list", listJSON);
		return CORSUtil.getResult(1, "获得随机推荐号列表成功", result, callback);
	}
	// Keyword search over an enterprise's content rendered by createArray. pageNo is clamped to at
	// least 0, and pageSize below 1 or missing becomes 20.
	@ApiOperation(value="查询订阅号稿件内容",notes="查询订阅号稿件内容")
	@ApiImplicitParams({
		@ApiImplicitParam(name="nodeCode",value="企业code"),
		@ApiImplicitParam(name="keyWords",value="搜索关键词"),
		@ApiImplicitParam(name="pageNo",value="当前页"),
		@ApiImplicitParam(name="pageSize",value="每页条数"),
		@ApiImplicitParam(name="callback",value="回调函数")
	})
	@RequestMapping(value = "/searchSelfMediaContentsByKeyWords", method = RequestMethod.POST)
	@ResponseBody
	public String searchSelfMediaContentsByKeyWords(String nodeCode,String keyWords,Integer pageNo,Integer pageSize,String callback) {
		JSONObject result = new JSONObject();
		try {
			if(null == pageNo || pageNo < 0){
				pageNo = 0;
			}
			
			if(null == pageSize || pageSize < 1){
				pageSize = 20;
			}
			Pagination p = selfContentService.findFreChannelSelfContentPageByParam(keyWords,nodeCode,pageNo,pageSize);
			List<SelfContent> list = (List<SelfContent>)p.getList();
			// An empty page returns code 1 with neither a list nor a total key.
			if(list.size() == 0){		
				return CORSUtil.getResult(1, "暂无数据", result, callback);
			}else{
				result.put("total", p.getTotalCount());
				JSONArray listJSON = this.createArray(list);
				result.put("list", listJSON);
				return CORSUtil.getResult(1, "获得列表成功", result, callback);
			}	
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "程序异常", result, callback);
		}
	}
	
	// Collects a channel's recommended content category by category: for each content category id
	// of the channel, one page of recommended content is fetched with the same pageNo and
	// pageSize.
	@ApiOperation(value="通过自媒体频道id获取轮播图",notes="通过自媒体频道id获取轮播图")
	@ApiImplicitParams({
		@ApiImplicitParam(name="selfMedioChannelId",value="自媒体频道id"),
		@ApiImplicitParam(name="pageNo",value="当前页码"),
		@ApiImplicitParam(name="pageSize",value="每页条数"),
		@ApiImplicitParam(name="callback",value="回调函数")
	})
	@RequestMapping(value = "/findContentBySelfMedioChannelId", method = RequestMethod.POST)
	@ResponseBody
	public String findContentBySelfMedioChannelId(Integer selfMedioChannelId,Integer pageNo,Integer pageSize,String callback) {
		JSONObject result = new JSONObject();
		JSONArray contentArray = new JSONArray();
		try {
			//查询自媒体号是否存在
			SelfMediaFreChannel channel = selfMediaFreChannelService.findSelfMediaFreChannelById(selfMedioChannelId);
			if(channel == null||channel.equals("")){
				return CORSUtil.getResult(0, "此媒体号不存在", result, callback);
			}			
			//查询这个自媒体号下是否有内容分类,并查出所有的内容分类id
			List<Integer> allSelfContentCategory = selfMediaFreChannelService.findAllSelfContentCategory(selfMedioChannelId);
			// An empty category id list ends the call with code 0 before any content query.
			if(allSelfContentCategory.size()==0||allSelfContentCategory.equals("")||allSelfContentCategory==null){
				return CORSUtil.getResult(0, "此媒体号下没有稿件", result, callback);
			}
			//根据内容分类id查询推荐的内容
			for(int i=0;i<allSelfContentCategory.size();i++){
				// pageNo and pageSize apply to each category separately, so 3 categories with
				// pageSize 5 can return up to 15 items.
				Pagination contents = selfMediaFreChannelService.findAllRecommendContentByCategoryId(allSelfContentCategory.get(i),pageNo,pageSize);
				List<SelfContent> content = (List<SelfContent>) contents.getList();
				if(content != null && !content.isEmpty()){
					// Each non-empty page is added as one element, so contentList is an array of
					// arrays, one per category that has content, and fastjson serializes the raw
					// SelfContent entities.
					contentArray.add(content);
				}
			}
			// Code 0 is also returned when categories exist but none has recommended content.
			if(contentArray == null||contentArray.equals("")||contentArray.size()==0){
				return CORSUtil.getResult(0, "此媒体号下没有稿件", result, callback);
			}
			// The channel entity itself goes into the result, so fastjson serializes it from its
			// getters rather than from the hand-built fields used elsewhere.
			result.put("channel", channel);
			result.put("contentList", contentArray);
			return CORSUtil.getResult(1, "获取推荐内容成功", result, callback);
		}catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "系统异常", null, callback);	
		}

	}
}
