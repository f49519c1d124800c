/*
 * Spring controller that serves the client-side endpoints for disclose materials: it creates an
 * entry from a JSON request body, lists channels, lists published entries with an optional Redis
 * lookup, lists one member's entries and fetches a single entry. Creation checks the member, the
 * stream and every picture id before anything is saved. The list endpoints turn each entity into
 * JSON through the shared getDiscloseMaterialJSON helper, which runs its own comment-count and
 * picture-URL lookups for each item. Every response goes through CORSUtil.getResult with a status
 * (1 for success, 0 for failure), a message, an optional data object and the callback name.
 */
package com.ralralia.amc.client;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.common.utils.HttpRequestUtil;
import com.ralralia.amc.model.atlas.Picture;
import com.ralralia.amc.model.disclosematerial.DiscloseChannel;
import com.ralralia.amc.model.disclosematerial.DiscloseMaterial;
import com.ralralia.amc.model.disclosematerial.DisclosePicture;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.stream.Stream;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.comment.ICommentService;
import com.ralralia.amc.service.disclosematerial.IDiscloseCategoryService;
import com.ralralia.amc.service.disclosematerial.IDiscloseChannelService;
import com.ralralia.amc.service.disclosematerial.IDiscloseMaterialService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.redis.RedisService;
import com.ralralia.amc.service.stream.IStreamService;
import com.ralralia.amc.service.util.ISystemConfigService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 客户端 爆料
 *
 */
@Controller
@Api(value = "客户端爆料Controller", tags = { "客户端爆料Action" })
public class DiscloseMaterialClientAction {

	// Collaborators injected by the container through @Resource. The controller keeps no other
	// fields, so requests share nothing except these services.
	@Resource
	private IMemberService memberService;
	@Resource
	private IStreamService streamService;
	@Resource
	private IPictureService pictureService;
	@Resource
	private IDiscloseMaterialService discloseMaterialService;
	@Resource
	private IDiscloseChannelService discloseChannelService;
	@Resource
	private IDiscloseCategoryService discloseCategoryService;// 分类
	@Resource
	private ISystemConfigService systemConfigService;//系统配置
	@Resource
	private ICommentService commentService;//评论
	// Only listDiscloseMaterialByPublish reads from Redis, using the keys discloseMaterial_hot_ or
	// discloseMaterial_newest_ followed by the page number. Nothing in this class writes those
	// keys.
	@Resource
	private RedisService redisService;//redis

	/**
	 * 添加爆料
	 * 
	 * @param memberId
	 * @param nodeCode
	 * @param type
	 * @param request
	 * @param callback
	 * @return
	 */
	@ApiOperation(value = "添加报料内容", notes = "添加报料内容")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "memberId", value = "会员id"),
		@ApiImplicitParam(name = "nodeCode", value = "企业nodeCode码"),	
		@ApiImplicitParam(name = "type", value = "分类  0和null（兼容之前的报料） 为报料  1 为问答"),
		@ApiImplicitParam(name = "request", value = "request请求"),
		@ApiImplicitParam(name = "callback", value = "回调函数")
	})
	@RequestMapping(method = RequestMethod.POST, value = "/addDiscloseMaterial")
	@ResponseBody
	public String addDiscloseMaterial(@RequestParam(required = true) Integer memberId, String nodeCode, Integer type, HttpServletRequest request,String callback) {
		
		// memberId is a required @RequestParam, so Spring rejects a request without it before this
		// method runs. Each validation failure below returns status 0 with its own message. Any
		// exception, from parsing or from a service, is printed and ends in the generic "程序异常"
		// result at the bottom.
		try {
			//验证会员是否存在
			Member member = memberService.getMember(memberId);
			// An unknown member stops the request before the body is read.
			if(member == null){
				return CORSUtil.getResult(0, "会员不存在", null, callback);
			}
			
			//获取参数
			String contentData = HttpRequestUtil.getRequestContentData(request);
			// The body is read raw from the request, not from form parameters. A body that
			// Assure.isNull reports as empty is rejected before JSON parsing.
			if(Assure.isNull(contentData)){
				return CORSUtil.getResult(0, "数据异常", null, callback);
			}
			// channelId is read without a containsKey check, so it is null when the key is absent.
			// The text fields below default to "" and source defaults to 0. streamId and
			// pictureIdList stay null when their keys are missing.
			JSONObject materialJSON = JSONObject.parseObject(contentData);
			Integer channelId = materialJSON.getInteger("channelId");
			String title = "";
			if(materialJSON.containsKey("title")){
				title = materialJSON.getString("title");
			}
			String description = "";
			if(materialJSON.containsKey("description")){
				description = materialJSON.getString("description");
			}
			String address = "";
			if(materialJSON.containsKey("address")){
				address = materialJSON.getString("address");
			}
			String longitude = "";
			if(materialJSON.containsKey("longitude")){
				longitude = materialJSON.getString("longitude");
			}
			String latitude = "";
			if(materialJSON.containsKey("latitude")){
				latitude = materialJSON.getString("latitude");
			}
			String contactPhone = "";
			if(materialJSON.containsKey("contactPhone")){
				contactPhone = materialJSON.getString("contactPhone");
			}
			// If "source" is present but is not an integer, getInteger throws and the request ends
			// in the generic error result.
			Integer source = 0;
			if(materialJSON.containsKey("source")){
				source = materialJSON.getInteger("source");
			}
			Integer streamId = null;
			if(materialJSON.containsKey("streamId")){
				streamId = materialJSON.getInteger("streamId");
			}
			JSONArray pictureIdList = null;
			if(materialJSON.containsKey("pictureIdList")){
				pictureIdList = materialJSON.getJSONArray("pictureIdList");
			}
			// Type is defaulted to 0 so that clients which send no type create ordinary entries,
			// as the parameter docs describe.
			if(type == null){
				type = 0;
			}
			
			//创建爆料内容
			DiscloseMaterial material = new DiscloseMaterial();
			material.setAddress(address);
			material.setChannelId(channelId);
			material.setCreationTime(new Date());
			material.setDescription(description);
			material.setLatitude(latitude);
			material.setLongitude(longitude);
			material.setContactPhone(contactPhone);
			material.setMember(member);
			material.setNodeCode(nodeCode);
			material.setPublishStatus(0);
			material.setStickStatus(0);
			material.setSource(source);
			material.setStatus(0);
			material.setCommentCount(0);
			material.setTopCount(0);
			material.setPlayCount(0);
			material.setType(type);
			// Title fallback: a 35-character description with no title gives the first 20
			// characters, and a 12-character description is used whole. If the description is also
			// empty, the title stays empty.
			if(Assure.isNull(title)){
				title = description.length() > 20 ? description.substring(0,20) : description;
			}
			material.setTitle(title);
			
			//验证视频是否存在
			if(streamId != null && streamId != 0){
				Stream stream = streamService.findById(streamId);
				if(stream==null){
					return CORSUtil.getResult(0, "视频不存在", null, callback);
				}
				material.setStream(stream);
			}
			
			// Picture ids are resolved in array order, and each one's sort equals its index: [7,3]
			// gives picture 7 sort 0 and picture 3 sort 1. One missing picture aborts the request
			// even after earlier ones resolved. A null element fails the unboxing to int and ends
			// in the generic error.
			if(pictureIdList!=null){
				Set<DisclosePicture> pictureList = new HashSet<DisclosePicture>();
				for(int i=0;i<pictureIdList.size();i++){
					int pictureId = pictureIdList.getInteger(i);
					Picture picture = pictureService.getById(pictureId);
					if(picture == null){
						return CORSUtil.getResult(0, "图片不存在", null, callback);
					}
					DisclosePicture dp = new DisclosePicture();
					// Each link holds a back-reference to the material plus its position in sort,
					// because the HashSet it goes into keeps no order of its own.
					dp.setCreationTime(new Date());
					dp.setDiscloseMaterial(material);
					dp.setPicture(picture);
					dp.setSort(i);
					pictureList.add(dp);
				}
				material.setPictureList(pictureList);
			}
			
			// The returned id is read from the material object after the service call, so it is
			// whatever value the service set on that object.
			discloseMaterialService.addDiscloseMaterial(material);
			JSONObject result = new JSONObject();
			result.put("id", material.getId());
			return CORSUtil.getResult(1, "", result, callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return CORSUtil.getResult(0, "程序异常", null, callback);
	}

	/**
	 * 按分类查询爆料频道
	 * 
	 * @param categoryCode
	 * @param type
	 * @param pageNo
	 * @param pageSize
	 * @param callback
	 * @return
	 */
	@ApiOperation(value = "按分类查询出报料频道", notes = "按分类查询出报料频道")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "categoryCode", value = "分类"),	
		@ApiImplicitParam(name = "type", value = "分类  0和null（兼容之前的报料） 为报料  1 为问答"),
		@ApiImplicitParam(name = "pageNo", value = "当前几页"),
		@ApiImplicitParam(name = "pageSize", value = "每页几条"),
		@ApiImplicitParam(name = "callback", value = "回滚")
	})
	@RequestMapping(value = "/listDiscloseChannelByCategoryCode", method = RequestMethod.POST)
	@ResponseBody
	public String listDiscloseChannelByCategoryCode(String categoryCode, Integer type, Integer pageNo, Integer pageSize, String callback) {
		// A missing type is treated as 0, matching the parameter docs.
		if(type == null){
			type = 0;
		}
		// The channel page comes from the channel service using the request's type and paging plus
		// fixed values for the other arguments.
		Pagination p = discloseChannelService.listDiscloseChannel(null, 1, false, null, type, pageNo, pageSize);
		
		List<DiscloseChannel> channelList = (List<DiscloseChannel>)p.getList();
		
		JSONArray channelJSONList = new JSONArray();
		// Null channel fields become "" or 0 in the JSON. imgUrl is looked up only when pictureId
		// is non-null and non-zero and the picture exists; otherwise it stays "".
		if(channelList != null && channelList.size() > 0){
			for(DiscloseChannel channel : channelList){
				JSONObject channelJSON = new JSONObject();
				String imgUrl = "";
				if(channel.getPictureId() != null && channel.getPictureId() != 0){
					Picture picture = pictureService.getById(channel.getPictureId());
					if(picture != null){
						imgUrl = pictureService.getPicUrlByPicture(picture);
					}
				}
				channelJSON.put("id", channel.getId());
				channelJSON.put("type", channel.getType() ==null ? 0 : channel.getType());
				channelJSON.put("introduction", channel.getIntroduction()==null ? "" : channel.getIntroduction());
				channelJSON.put("description", channel.getDescription()==null ? "" : channel.getDescription());
				channelJSON.put("imgUrl", imgUrl);
				channelJSON.put("name", channel.getName()==null ? "" : channel.getName());
				channelJSONList.add(channelJSON);
			}
		}
		JSONObject result = new JSONObject();
		result.put("list", channelJSONList);
		// The data carries only {list: [...]}, with no page number or total, unlike the material
		// listings.
		return CORSUtil.getResult(1, "", result, callback);
	}

	/**
	 * 查询所有已发布的报料
	 * 
	 * @param channelId 频道id
	 * @param streamStyle 报料内容中的视频文件样式
	 * @param pageNo
	 * @param pageSize
	 * @param sortType 排序类型
	 * @param type
	 * @param callback
	 * @return
	 */
	@ApiOperation(value = "查询所有已发布的报料", notes = "查询所有已发布的报料")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "channelId", value = "频道id"),	
		@ApiImplicitParam(name = "streamStyle", value = "报料内容中的视频文件样式"),
		@ApiImplicitParam(name = "pageNo", value = "当前几页"),
		@ApiImplicitParam(name = "pageSize", value = "每页几条"),
		@ApiImplicitParam(name = "sortType", value = "排序类型"),
		@ApiImplicitParam(name = "type", value = "分类  0和null（兼容之前的报料） 为报料  1 为问答"),
		@ApiImplicitParam(name = "callback", value = "回滚")
	})
	@RequestMapping(value = "/listDiscloseMaterialByPublish", method = RequestMethod.POST)
	@ResponseBody
	public String listDiscloseMaterialByPublish(Integer channelId, Integer streamStyle,Integer pageNo, Integer pageSize, Integer sortType, Integer type, String callback) {

		Pagination p = null;
		JSONObject result = new JSONObject();
		Object resultRedis = null;
		// The status filter is 1 by default. For type 1 it is passed to the service as null
		// instead.
		Integer status = 1;
		if(type!=null && type==1){
			status = null;
		}
		if(type == null){
			type = 0;
		}
		//redis中只缓存了全部频道的报料（type 0）、每页10条、视频样式1的列表
		boolean cached = channelId == null && type == 0 && pageSize != null && pageSize == 10 && streamStyle != null && streamStyle == 1;
		// sortType 4 reads the hot key and falls back to listOrderByTopCount. Every other
		// sortType, including null, reads the newest key and falls back to listDiscloseMaterial
		// with sortType passed through. For example, pageNo 2 with sortType 4 looks up
		// "discloseMaterial_hot_2". When cached is false, no Redis call is made at all, e.g. for
		// pageSize 20.
		if(sortType!=null && sortType==4){//top排序 走redis
			resultRedis = cached ? redisService.get("discloseMaterial_hot_"  + pageNo) : null;
			if(resultRedis != null){
				System.out.println("-------listDiscloseMaterialByPublish from redis------hot----");
				// A hit is the stored JSON string parsed and returned as it is, so channelJSON,
				// totals and items are not rebuilt.
				result = JSONObject.parseObject((String)resultRedis);
				return CORSUtil.getResult(1, "", result, callback);
			}
			// On a miss the page is built from the database, and this method does not write it
			// back to Redis.
			p = discloseMaterialService.listOrderByTopCount(channelId, type, null,null,pageNo, pageSize);
		} else {
			resultRedis = cached ? redisService.get("discloseMaterial_newest_"  + pageNo) : null;
			if(resultRedis != null){
				System.out.println("-------listDiscloseMaterialByPublish from redis------newest----");
				result = JSONObject.parseObject((String)resultRedis);
				return CORSUtil.getResult(1, "", result, callback);
			}
			p = discloseMaterialService.listDiscloseMaterial(null, channelId, null, null, null, status, 1, null,null, null, pageNo, pageSize, sortType, 1, type);
		}
		// getList is cast unchecked to the entity type the service is expected to return.
		List<DiscloseMaterial> list = (List<DiscloseMaterial>)p.getList();
		
		JSONArray discloseMaterialJSONList = new JSONArray();
		// Each item goes through the shared helper with no share URL and with the caller's
		// streamStyle, which decides the shape of pictureUrlList.
		for(DiscloseMaterial dm : list){
			JSONObject discloseMaterialJSON = getDiscloseMaterialJSON(dm, null,streamStyle);
			discloseMaterialJSONList.add(discloseMaterialJSON);
		}
		System.out.println("QQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQ channelId="+channelId);
		//频道信息
		JSONObject channelJSON =new JSONObject();
		// channelJSON stays an empty object when channelId is null or names no channel.
		if(channelId != null){
			DiscloseChannel channel = discloseChannelService.findById(channelId);
			if(channel!=null){
				String imgUrl = "";
				if(channel.getPictureId() != null && channel.getPictureId() != 0){
					Picture picture = pictureService.getById(channel.getPictureId());
					if(picture != null){
						imgUrl = pictureService.getPicUrlByPicture(picture);
					}
				}
				channelJSON.put("id", channel.getId());
				channelJSON.put("type", channel.getType() ==null ? 0 : channel.getType());
				channelJSON.put("introduction", channel.getIntroduction()==null ? "" : channel.getIntroduction());
				channelJSON.put("description", channel.getDescription()==null ? "" : channel.getDescription());
				channelJSON.put("imgUrl", imgUrl);
				channelJSON.put("name", channel.getName()==null ? "" : channel.getName());
			}
		}
		// total is the full match count from the pagination; count is only the number of items on
		// this page.
		result.put("channelJSON", channelJSON);
		result.put("pageNo", pageNo);
		result.put("total", p.getTotalCount());
		result.put("count", list.size());
		result.put("list", discloseMaterialJSONList);
		return CORSUtil.getResult(1, "", result, callback);
	}

	
	
	
	/**
	 * 根据会员id查询报料
	 * 
	 * @param memberId
	 * @param type
	 * @param streamStyle
	 * @param pageNo
	 * @param pageSize
	 * @param callback
	 * @return
	 */
	@ApiOperation(value = "根据会员id查询报料", notes = "根据会员id查询报料")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "memberId", value = "会员id"),
		@ApiImplicitParam(name = "type", value = "分类  0和null（兼容之前的报料） 为报料  1 为问答"),	
		@ApiImplicitParam(name = "streamStyle", value = "报料内容中的视频文件样式"),
		@ApiImplicitParam(name = "pageNo", value = "当前几页"),
		@ApiImplicitParam(name = "pageSize", value = "每页几条"),
		@ApiImplicitParam(name = "callback", value = "回滚")
	})
	@RequestMapping(value = "/listDiscloseMaterialByMemberId", method = RequestMethod.POST)
	@ResponseBody
	public String listDiscloseMaterialByMemberId(Integer memberId, Integer type, Integer streamStyle, Integer pageNo, Integer pageSize, String callback) {
		// The query runs with whatever memberId arrives. A null or non-positive memberId discards
		// that page and returns status 0 with the login message. The type is passed through
		// without defaulting, and the sort argument is fixed at 1.
		Pagination p = discloseMaterialService.listDiscloseMaterial(null, null, memberId, null, null, null, null, null, null, null, pageNo, pageSize, 1, 1, type);
		if(null != memberId && memberId > 0){
			List<DiscloseMaterial> list = (List<DiscloseMaterial>)p.getList();
			
			JSONArray discloseMaterialJSONList = new JSONArray();
			for(DiscloseMaterial dm : list){
				JSONObject discloseMaterialJSON = getDiscloseMaterialJSON(dm, null,streamStyle);
				discloseMaterialJSONList.add(discloseMaterialJSON);
			}
			
			JSONObject result = new JSONObject();
			result.put("pageNo", pageNo);
			result.put("total", p.getTotalCount());
			result.put("count", list.size());
			result.put("list", discloseMaterialJSONList);
			return CORSUtil.getResult(1, "", result, callback);
		}
		return CORSUtil.getResult(0, "请登录后查看我的报料", null, callback);
	}
	
	
	
	
	/**
	 * 组装出报料json信息
	 * @param dm
	 * @param shareURL
	 * @param streamStyle
	 * @return
	 */
	private JSONObject getDiscloseMaterialJSON(DiscloseMaterial dm, String shareURL,Integer streamStyle) {
		// Builds one list item. Besides reading fields, it makes a comment-count call and a
		// member-avatar URL call for every entry, plus one URL call per picture, so a page of 10
		// costs at least 20 service calls.
		JSONObject discloseMaterialJSON = new JSONObject();
		discloseMaterialJSON.put("id", dm.getId());
		discloseMaterialJSON.put("title", dm.getTitle());
		discloseMaterialJSON.put("description", dm.getDescription());
		discloseMaterialJSON.put("isExistStream", dm.getStream()!=null);
		discloseMaterialJSON.put("address", dm.getAddress());
		discloseMaterialJSON.put("longitude", dm.getLongitude() != null ? dm.getLongitude():"");
		discloseMaterialJSON.put("latitude", dm.getLatitude()!=null ? dm.getLatitude():"");
		discloseMaterialJSON.put("status", dm.getStatus());
		discloseMaterialJSON.put("publishStatus", dm.getPublishStatus());
		discloseMaterialJSON.put("topCount", dm.getTopCount());
		discloseMaterialJSON.put("replyContent", dm.getReplyContent()!=null ? dm.getReplyContent() : "");
		// The content-type code is 16 unless the entry's type is 1, which gives 17. The same code
		// is used for the comment count and in the share URL.
		Integer type = 16;
		if(dm.getType()!=null && dm.getType()==1){//type=1报料为问答
			type = 17;
		}
		Integer commentCount = commentService.countByContentIdAndContentType(dm.getId(), type);
		discloseMaterialJSON.put("commentCount", commentCount);
		// The share URL is added only when shareURL is non-empty. With "x" for an entry with id 5
		// and code 16, it is "x?contentType=16&contentId=5". Both callers in this class pass null,
		// so the key is omitted.
		if(Assure.isNotNull(shareURL)){
			discloseMaterialJSON.put("shareUrl", shareURL+"?contentType="+type+"&contentId="+dm.getId());
		}
		
		// A new SimpleDateFormat is created on each call. appPublishTime is the full timestamp, or
		// "" when there is no publish time. publishTime is whatever DateUtil.getListPublishTime
		// returns for the same, possibly null, value.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		discloseMaterialJSON.put("appPublishTime", dm.getPublishTime()!=null ? sdf.format(dm.getPublishTime()) : "");
		discloseMaterialJSON.put("publishTime", DateUtil.getListPublishTime(dm.getPublishTime()));
		
		String streamPicUrl = "";
		if(dm.getStream()!=null){
			streamPicUrl = dm.getStream().getPicAccessUrl();
		}
		Set<DisclosePicture> pictureList = dm.getPictureList();
		
		JSONArray pictureUrlList = new JSONArray();
		// 图文混排  type  1为图  2为视频
		if(streamStyle != null && streamStyle==1){
			if(Assure.isNotNull(streamPicUrl)){
				JSONObject pictureUrlJSON = new JSONObject();
				pictureUrlJSON.put("type", 2);
				pictureUrlJSON.put("picUrl", streamPicUrl);
				pictureUrlList.add(pictureUrlJSON);
			}
			if(pictureList != null && pictureList.size() > 0){
				for(DisclosePicture dp : pictureList){
					String picUrl = pictureService.getPicUrlByPicture(dp.getPicture());
					JSONObject pictureUrlJSON = new JSONObject();
					pictureUrlJSON.put("type", 1);
					pictureUrlJSON.put("picUrl", picUrl);
					pictureUrlList.add(pictureUrlJSON);
				}
			}
		} else {
			if(pictureList != null && pictureList.size() > 0){
				for(DisclosePicture dp : pictureList){
					String picUrl = pictureService.getPicUrlByPicture(dp.getPicture());
					pictureUrlList.add(picUrl);
				}
			}
		}
		
		discloseMaterialJSON.put("pictureUrlList", pictureUrlList);
		
		// getMember() is dereferenced without a null check, so every entry passed in is expected
		// to carry a member.
		discloseMaterialJSON.put("memberNickname", dm.getMember().getNickName());
		discloseMaterialJSON.put("memberResourceUrl", pictureService.getPicUrlById(dm.getMember().getResourceId()));
		return discloseMaterialJSON;
	}

	/**
	 * 获取爆料信息
	 * @param id
	 * @param memberId 会员id
	 * @param streamStyle 报料内容中的视频文件样式
	 * @param callback
	 * @return
	 */
	@ApiOperation(value = "获取爆料信息", notes = "获取爆料信息")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "id", value = "报料id"),
		@ApiImplicitParam(name = "memberId", value = "会员id"),	
		@ApiImplicitParam(name = "streamStyle", value = "报料内容中的视频文件样式"),
		@ApiImplicitParam(name = "callback", value = "回滚")
	})
	@RequestMapping(value = "/getDiscloseMaterialInfo", method = RequestMethod.POST)
	@ResponseBody
	public String getDiscloseMaterialInfo(Integer id, Integer memberId,Integer streamStyle,String callback) {
		// The service's string is returned directly; this method makes no CORSUtil call of its
		// own, so the service supplies the complete response.
		return discloseMaterialService.getDiscloseMaterialInfo(id,streamStyle,callback);
	}

}
