/*
 * Spring MVC controller endpoints that let a union administrator list, reference, delete, edit,
 * copy, move, publish, pin, recommend and reorder content rows held in a union's channels. Each
 * endpoint returns a JSON string with a suc flag and a message. Most endpoints first resolve the
 * caller from the token in the configured header: they load the JwtUser and the matching
 * UnionAdmin, then gate on login role 6 or on canOperate, which also checks that the row belongs
 * to that admin. Batch endpoints split comma-separated ids, load and change each UnionContent
 * through the union content service, then write one operating-log entry. Listing pages through the
 * service and builds each row in getContentJSON, which adds fields by type from the referenced
 * activity, survey, live room, article, atlas, special, ad or video material.
 */
package com.ralralia.amc.action.union;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.activity.Activity;
import com.ralralia.amc.model.advertisement.PlaceholderAd;
import com.ralralia.amc.model.atlas.Atlas;
import com.ralralia.amc.model.atlas.AtlasPicture;
import com.ralralia.amc.model.atlas.Picture;
import com.ralralia.amc.model.content.Content;
import com.ralralia.amc.model.content.UnionContent;
import com.ralralia.amc.model.imagetext.ImageText;
import com.ralralia.amc.model.liveroom.LiveRoom;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.platform.UnionAdmin;
import com.ralralia.amc.model.special.Special;
import com.ralralia.amc.model.stream.VideoMaterial;
import com.ralralia.amc.model.voteTopic.VoteTopic;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.activity.IActivityService;
import com.ralralia.amc.service.advertisement.IPlaceholderService;
import com.ralralia.amc.service.atlas.IAtlasPictureService;
import com.ralralia.amc.service.atlas.IAtlasService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.content.IContentService;
import com.ralralia.amc.service.content.IUnionContentService;
import com.ralralia.amc.service.imagetext.IImageTextService;
import com.ralralia.amc.service.liveroom.ILiveRoomService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.platform.IOperatingLogService;
import com.ralralia.amc.service.platform.IUnionAdminService;
import com.ralralia.amc.service.special.ISpecialService;
import com.ralralia.amc.service.stream.IVideoMaterialService;
import com.ralralia.amc.service.voteTopic.IVoteTopicService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 
 * 类说明：联盟下的内容Action
 *
 */
@Controller
@Api(value = "管理端根据搜索条件获取联盟下的内容列表，在联盟里的栏目下引用一个内容（素材）", tags = "联盟下的内容Acction")
public class UnionContentAction {

	@Resource
	private IUnionContentService unionContentService;
	@Resource
	private IVoteTopicService voteTopicService;
	@Resource
	private IPictureService pictureService;
	@Resource
	private ILiveRoomService liveRoomService;
	@Resource
	private IImageTextService imageTextService;
	@Resource
	private IAtlasService atlasService;
	@Resource
	private IAtlasPictureService atlasPictureService;
	@Resource
	private ISpecialService specialService;
	@Resource
	private IPlaceholderService placeholderService;
	@Resource
	private IVideoMaterialService videoMaterialService;
	@Resource
	private IContentService contentService;
	@Resource
	private IActivityService activityService;
	@Resource
	private IMemberService memberService;
	@Resource
	private IOperatingLogService operatingLogService;
	@Resource
	private IUnionAdminService unionAdminService;
	
	/**
	 * These two beans together turn the request token into a JwtUser: the token utility yields the
	 * username, and the user details service loads the user with its login role.
	 */
	@Autowired
	private JwtTokenUtil jwtTokenUtil;
	@Autowired
    private JwtUserDetailsService userDetailsService;
	/**
	 * Name of the request header that carries the token, taken from the jwt.header property.
	 * Endpoints that resolve the caller read it and strip its first seven characters before
	 * parsing.
	 */
	@Value("${jwt.header}")
	private String tokenHeader;
	
	@ApiOperation(value = "管理端根据搜索条件获取联盟下的内容列表", notes = "管理端根据搜索条件获取联盟下的内容列表")
	@ApiImplicitParams({ 	
	    @ApiImplicitParam(name = "currentPage", value = "当前页码"),
	    @ApiImplicitParam(name = "pageSize", value = "每页几条"),
	    @ApiImplicitParam(name = "sortOrder", value = "排序顺序。1、降序；2、升序"),
	    @ApiImplicitParam(name = "sortType", value = "排序类型。1、引用时间；2、发布时间"),
	    @ApiImplicitParam(name = "categoryId", value = "栏目Id"),
	    @ApiImplicitParam(name = "keywords", value = "搜索词，传递空串，忽略该参数"),
	    @ApiImplicitParam(name = "searchTitle", value = "是否在标题中检索。1、是；0、否"),
	    @ApiImplicitParam(name = "searchKeywords", value = "是否在内容关键字中检索。1、是；0、否"),
	    @ApiImplicitParam(name = "wapPublishStatus", value = "Wap端发布状态。-1、全部；0、未发布；1、定时发布中；2、已发布"),
	    @ApiImplicitParam(name = "appPublishStatus", value = "App端发布状态。-1、全部；0、未发布；1、定时发布中；2、已发布"),
	    @ApiImplicitParam(name = "startDate", value = "时间段检索开始日期，yyyy-MM-dd。传递空串，忽略该参数"),
	    @ApiImplicitParam(name = "endDate", value = "时间段检索结束日期（含），yyyy-MM-dd。传递空城，忽略该参数"),
	    @ApiImplicitParam(name = "request", value = "request请求"),})
	@RequestMapping(value = "/union/listUnionContent.do", method = RequestMethod.POST)
	@ResponseBody
	public String listUnionContent(Integer currentPage,Integer pageSize,Integer sortOrder,
			Integer sortType,Integer categoryId,String keywords,Integer searchTitle,Integer searchKeywords,
			Integer wapPublishStatus,Integer appPublishStatus,String startDate,String endDate,HttpServletRequest request){
		
		JSONObject result = new JSONObject();
		
		// Page 0 is accepted; only a negative page or a page size under 1 is rejected, and this
		// happens before any token parsing. A null currentPage or pageSize throws a
		// NullPointerException on unboxing.
		if (currentPage < 0 || pageSize < 1) {
			result.put("suc", 0);
			result.put("message", "分页参数错误");
			result.put("total", 0);
			// The list is stored as the two-character string "[]", not as a JSONArray, so it
			// serializes as a quoted string.
			result.put("list", "[]");
			return result.toString();
		}
		
		// getHeader returns null when the header is absent, which makes substring throw. A value
		// shorter than seven characters throws StringIndexOutOfBoundsException.
		String token = request.getHeader(this.tokenHeader).substring(7);
		String username = this.jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = this.userDetailsService.loadUserByUsername(username);
		
		Integer role = user.getLoginRole();
		
		// Only login role 6 may list; the failure message names it as the union-administrator
		// login. A null role fails the check instead of being unboxed.
		if(role != null && role == 6){	
			// The admin record found for the username supplies the id that limits the query to
			// that admin's rows. A missing record throws on getId.
			UnionAdmin unionAdmin = this.unionAdminService.findUnionAdmin(user.getUsername());
			int unionAdminId = unionAdmin.getId();
			// The service's parameter order differs from this endpoint's: page and sort arguments
			// come last. Because they are all Integer, a reordered call would compile and silently
			// swap meanings.
			Pagination pagination = unionContentService.listUnionContent(unionAdminId, 
					categoryId, keywords, searchTitle, searchKeywords, wapPublishStatus, appPublishStatus, startDate, 
					endDate, currentPage, pageSize, sortType, sortOrder);
			
			List<UnionContent> list = (List<UnionContent>)pagination.getList();
			
			// An empty page, including a page past the end, is reported as suc 0 with the
			// paging-error message rather than as suc 1 with an empty list.
			if (list.size() == 0) {
				result.put("suc", 0);
				result.put("message", "分页参数错误");
				result.put("total", 0);
				result.put("list", "[]");
				return result.toString();
			}
			
			result.put("suc", 1);
			result.put("message", "");
			// total is the count across all pages from the pagination, not the size of this page.
			result.put("total", pagination.getTotalCount());
			JSONArray listJSON = new JSONArray();
			for (UnionContent unionContent : list) {
				JSONObject contentJSON = getContentJSON(unionContent);
				listJSON.add(contentJSON);
			}
			
			result.put("list", listJSON);
			return result.toString();
		} else {
			result.put("suc", 0);
			result.put("message", "该操作需要联盟管理员登录");
			// The role failure adds a data key holding the string "{}" instead of total and list.
			result.put("data", "{}");
			return result.toString();
		}
	}
	
	/**
	 * True only when the caller has login role 6, both records exist, and the row's unionAdminId
	 * equals the admin's id. Boxing the admin id and calling equals makes a null owner on the row
	 * give false instead of a NullPointerException. For example, admin 12 with row owner 12
	 * passes, and owner 15 fails.
	 */
	private boolean canOperate(JwtUser user, UnionAdmin unionAdmin, UnionContent unionContent) {
		Integer role = user.getLoginRole();
		return role != null && role == 6 && unionAdmin != null && unionContent != null
				&& Integer.valueOf(unionAdmin.getId()).equals(unionContent.getUnionAdminId());
	}
	
	/**
	 * Failure body with only suc 0 and the message, unlike the inline failures that also add
	 * total/list or data keys.
	 */
	private String failResult(String message) {
		JSONObject result = new JSONObject();
		result.put("suc", 0);
		result.put("message", message);
		return result.toString();
	}
	
	/**
	 * Builds one list row: common fields come from the UnionContent and its Content, then the
	 * contentType branch adds fields read from that type's own entity. The Content and the typed
	 * entity must both exist, since each lookup result is dereferenced without a null check.
	 */
	private JSONObject getContentJSON(UnionContent unionContent){
		
		Content content = unionContent.getContent();
		
		JSONObject contentJSON = new JSONObject();
		contentJSON.put("id", unionContent.getId());
		// id is the union row's own id, originalId is the referenced Content's id, and contentId
		// is the id of the typed entity that the Content points to.
		contentJSON.put("originalId", content.getId());
		contentJSON.put("recommended", unionContent.getUnionRecommended());
		contentJSON.put("sticky", unionContent.getUnionSticky());
		contentJSON.put("title", content.getTitle());
		contentJSON.put("contentType", content.getContentType());
		contentJSON.put("contentId", content.getContentId());
		contentJSON.put("wapPublishStatus", unionContent.getWapPublishStatus());
		contentJSON.put("appPublishStatus", unionContent.getAppPublishStatus());
		// A new formatter per call avoids sharing SimpleDateFormat, which keeps mutable state,
		// across requests. Creation time is formatted without a null check, so it must be set; the
		// other three times fall back to "".
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		contentJSON.put("createdTime", sdf.format(unionContent.getCreationTime()));
		contentJSON.put("modifiedTime", unionContent.getModificationTime() != null ? sdf.format(unionContent.getModificationTime()) : "");
		contentJSON.put("appPublishedTime", unionContent.getAppPublishTime() != null ? sdf.format(unionContent.getAppPublishTime()) : "");
		contentJSON.put("wapPublishedTime", unionContent.getWapPublishTime() != null ? sdf.format(unionContent.getWapPublishTime()) : "");
		// The content's code links it to a member; that member's organization becomes
		// enterpriseName, or "" when no member matches.
		Member enterpriseUser = this.memberService.findByCode(content.getCode());
		
		String organization = "";
		if (enterpriseUser != null) {
			organization = enterpriseUser.getOrganization();
		}
		
		contentJSON.put("enterpriseName",organization);
		
		// Separate date and time formatters split one timestamp into two strings: a start at
		// 09:30:00 yields startDate as yyyy-MM-dd and startTime "09:30:00".
		SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat HHmmss = new SimpleDateFormat("HH:mm:ss");

		
		// Type codes follow the inline labels: 1 activity, 3 survey, 4 live room, 5 image-text, 6
		// atlas, 7 special, 8 full-screen, 9 video material. Codes other than 1 and 3 to 9 leave
		// only the common fields.
		if(content.getContentType() == 1){//活动
			Activity activity = this.activityService.findById(content.getContentId());
			
			String picUrl = "";
			// A resource id of null or 0 means no thumbnail. A non-zero id whose picture is not
			// found also leaves listThumbnail as "". The same rule repeats in every typed branch
			// below.
			if (activity.getListResourceId() != null && activity.getListResourceId() != 0) {
				Picture picture = this.pictureService.getById(activity.getListResourceId());
				if (picture != null) {
					picUrl = pictureService.getPicUrlByPicture(picture);
				}
			}
			
			contentJSON.put("listThumbnail", picUrl);
			contentJSON.put("startDate", activity.getStartTime() != null ? yyyyMMdd.format(activity.getStartTime()) : "");
			contentJSON.put("startTime", activity.getStartTime() != null ? HHmmss.format(activity.getStartTime()) : "");
			contentJSON.put("endDate", activity.getEndTime() != null ? yyyyMMdd.format(activity.getEndTime()) : "");
			contentJSON.put("endTime", activity.getEndTime() != null ? HHmmss.format(activity.getEndTime()) : "");
			// Sponsors are passed through as stored, or as the string "[]" when null.
			contentJSON.put("sponsors", activity.getSponsors() != null ? activity.getSponsors() : "[]");
			// Activity status is computed by the activity service from the activity itself; it is
			// not stored on the union row.
			contentJSON.put("status", activityService.getActivityStatus(activity));
			contentJSON.put("wapURL", "");
		} else if (content.getContentType() == 2) {//视频

			
		} else if (content.getContentType() == 3) {//调查
			VoteTopic voteTopic = this.voteTopicService.findVTById(content.getContentId());
			contentJSON.put("startDate", voteTopic.getStartTime() != null ? yyyyMMdd.format(voteTopic.getStartTime()) : "");
			contentJSON.put("startTime", voteTopic.getStartTime() != null ? HHmmss.format(voteTopic.getStartTime()) : "");
			contentJSON.put("endDate", voteTopic.getEndTime() != null ? yyyyMMdd.format(voteTopic.getEndTime()) : "");
			contentJSON.put("endTime", voteTopic.getEndTime() != null ? HHmmss.format(voteTopic.getEndTime()) : "");
			// Surveys always get the string "[]" for sponsors, so survey and activity rows carry
			// the same key.
			contentJSON.put("sponsors", "[]");
			String picUrl = "";
			if (voteTopic.getSmallPictureid() != null && voteTopic.getSmallPictureid() != 0) {
				Picture picture = this.pictureService.getById(voteTopic.getSmallPictureid());
				if (picture != null) {
					picUrl = pictureService.getPicUrlByPicture(picture);
				}
			}
			contentJSON.put("listThumbnail", picUrl);
			contentJSON.put("wapURL", "");
		} else if (content.getContentType() == 4) {//直播
			// Live rooms get only a start date and time; no end keys are written for this type.
			LiveRoom liveRoom = liveRoomService.findLiveRoom(content.getContentId());
			contentJSON.put("startDate", liveRoom.getStartTime() != null ? yyyyMMdd.format(liveRoom.getStartTime()) : "");
			contentJSON.put("startTime", liveRoom.getStartTime() != null ? HHmmss.format(liveRoom.getStartTime()) : "");
			contentJSON.put("wapURL", "");
			String picUrl = "";
			if (liveRoom.getListPictureId() != null && liveRoom.getListPictureId() != 0) {
				Picture picture = this.pictureService.getById(liveRoom.getListPictureId());
				if (picture != null) {
					picUrl = pictureService.getPicUrlByPicture(picture);
				}
			}
			contentJSON.put("listThumbnail", picUrl);
		} else if (content.getContentType() == 5) {//图文
			ImageText imageText = imageTextService.findById(content.getContentId());
			contentJSON.put("subhead", imageText.getSubtitle());
			contentJSON.put("source", imageText.getSource());
			contentJSON.put("sourceURL", imageText.getLink());
			contentJSON.put("editor", imageText.getEditorName());
			contentJSON.put("wapURL", "");
			String picUrl = "";
			if (imageText.getSmallPictureid() != null && imageText.getSmallPictureid() != 0) {
				Picture picture = this.pictureService.getById(imageText.getSmallPictureid());
				if (picture != null) {
					picUrl = pictureService.getPicUrlByPicture(picture);
				}
			}
			contentJSON.put("listThumbnail", picUrl);
		} else if (content.getContentType() == 6) {//图集
			Atlas atlas = atlasService.getById(content.getContentId());
			// totalContent is the number of pictures linked to the atlas, loaded by the atlas's
			// own id.
			List<AtlasPicture> aps = atlasPictureService.listAtlasPictureByAtlasId(atlas.getId());
			contentJSON.put("subhead", atlas.getSubtitle());
			contentJSON.put("source", atlas.getSource());
			contentJSON.put("sourceURL", atlas.getLink());
			contentJSON.put("editor", atlas.getEditorName());
			contentJSON.put("wapURL", "");
			contentJSON.put("totalContent", aps.size());
			// Stored tags are comma-separated, and commas become spaces, e.g. "news,sport" becomes
			// "news sport".
			contentJSON.put("tags", atlas.getTags() != null ? atlas.getTags().replace(",", " ") : "");
			String picUrl = "";
			if (atlas.getSmallResourceId() != null && atlas.getSmallResourceId() != 0) {
				Picture picture = this.pictureService.getById(atlas.getSmallResourceId());
				if (picture != null) {
					picUrl = pictureService.getPicUrlByPicture(picture);
				}
			}
			contentJSON.put("listThumbnail", picUrl);
		} else if (content.getContentType() == 7) {//专题
			Special special = specialService.getById(content.getContentId());
			// Specials and full-screen ads have no subtitle, source or editor. These keys are
			// written as empty strings so the rows carry the same keys as image-text rows.
			contentJSON.put("subhead", "");
			contentJSON.put("source", "");
			contentJSON.put("sourceURL", "");
			contentJSON.put("editor", "");
			contentJSON.put("wapURL", "");
			String picUrl = "";
			if (special.getSmallResouceId() != null && special.getSmallResouceId() != 0) {
				Picture picture = this.pictureService.getById(special.getSmallResouceId());
				if (picture != null) {
					picUrl = pictureService.getPicUrlByPicture(picture);
				}
			}
			contentJSON.put("listThumbnail", picUrl);
		} else if (content.getContentType() == 8) {//全屏
			PlaceholderAd placeholderAd = placeholderService.findPlaceholderAdByid(content.getContentId());
			contentJSON.put("subhead", "");
			contentJSON.put("source", "");
			contentJSON.put("sourceURL", "");
			contentJSON.put("editor", "");
			contentJSON.put("wapURL", "");
			String picUrl = "";
			if (placeholderAd.getResourceId() != null && placeholderAd.getResourceId() != 0) {
				Picture picture = this.pictureService.getById(placeholderAd.getResourceId());
				if (picture != null) {
					picUrl = pictureService.getPicUrlByPicture(picture);
				}
			}
			contentJSON.put("listThumbnail", picUrl);
		} else if (content.getContentType() == 9) {//视频素材
			VideoMaterial material = videoMaterialService.findById(content.getContentId());
			
			// Putting modifiedTime again replaces the union row's modification time written above
			// with the material's own time, or "" when the material has none.
			contentJSON.put("modifiedTime", material.getModificationTime() != null ? sdf.format(material.getModificationTime()) : "");
			contentJSON.put("subhead", material.getSubtitle());
			contentJSON.put("source", "");
			contentJSON.put("sourceURL", "");
			contentJSON.put("editor", material.getEditorName());
			contentJSON.put("wapURL", "");
			contentJSON.put("tags", material.getTags() != null ? material.getTags().replace(",", " ") : "");
			String picUrl = "";
			if (material.getSmallPictureid() != null && material.getSmallPictureid() != 0) {
				Picture picture = this.pictureService.getById(material.getSmallPictureid());
				if (picture != null) {
					picUrl = pictureService.getPicUrlByPicture(picture);
				}
			}
			contentJSON.put("listThumbnail", picUrl);
		} 
		
		return contentJSON;
		
	}

	/**
	 * Creates one UnionContent per comma-separated Content id in data, all in categoryId,
	 * unpublished on both terminals with immediate publish type. recommended and sticky must be
	 * present in data because they unbox into int. A missing Content stops the loop and returns
	 * failure; rows saved for earlier ids stay saved and no log entry is written.
	 */
	@ApiOperation(value = "在联盟里的栏目下引用一个内容（素材）", notes = "在联盟里的栏目下引用一个内容（素材）")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "categoryId", value = "栏目id"),
		@ApiImplicitParam(name = "request", value = "request请求"),
		@ApiImplicitParam(name = "data", value = "recommended=是否推荐。1、是；0、否 ，"
				+ " sticky=是否置顶。1、是；0、否  ，  enterpriseContentIds=企业内容id")})
	@RequestMapping(value = "/union/addUnionContent.do", method = RequestMethod.POST)
	@ResponseBody
	public String addUnionContent(Integer categoryId,String data,HttpServletRequest request){
		
		JSONObject result = new JSONObject();
		
		String token = request.getHeader(this.tokenHeader).substring(7);
		String username = this.jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = this.userDetailsService.loadUserByUsername(username);
		Integer role = user.getLoginRole();
		
		// The admin is looked up before the role check but is only dereferenced inside the role-6
		// branch.
		UnionAdmin unionAdmin = this.unionAdminService.findUnionAdmin(user.getUsername());
		
		if(role != null && role == 6){
			int unionAdminId = unionAdmin.getId();
			
			JSONObject contentJSON = JSONObject.parseObject(data);
			// 是否推荐。1、是；0、否 
			int recommended = contentJSON.getInteger("recommended");
			//是否置顶。1、是；0、否
			int sticky = contentJSON.getInteger("sticky");
			//企业内容id(多个以逗号分割)
			String enterpriseContentIds = contentJSON.getString("enterpriseContentIds");
			
			String ids = "";
			String titles = "";
			
			// split always yields at least one element. An empty string yields [""], and
			// Integer.valueOf then throws NumberFormatException.
			String[] contentIds = enterpriseContentIds.split(",");
			
			for(String contentId:contentIds){
				Content content = this.contentService.findContentById(Integer.valueOf(contentId));
				if(content == null){
					return failResult("引用的内容不存在");
				}
				
				UnionContent unionContent = new UnionContent();
				unionContent.setChannelId(categoryId);//栏目id 
				unionContent.setContent(content);
				unionContent.setCreationTime(new Date());
				unionContent.setUnionAdminId(unionAdminId);
				// Status 0 is unpublished, per the status values documented on the listing
				// endpoint, and type 1 is immediate, per the inline comment.
				unionContent.setWapPublishStatus(0);//设置为未发布状态 
				unionContent.setWapPublishType(1);//设置为立即发布
				unionContent.setAppPublishStatus(0);
				unionContent.setAppPublishType(1);
				
				unionContent.setUnionRecommended(recommended);
				// Recommend sort is the admin's current maximum plus one, scoped by admin rather
				// than by channel: a maximum of 5 gives 6, and no recommended row gives 1.
				// Selector 1 asks for the recommend maximum and selector 2 for the stick maximum.
				// A row added with recommended 0 gets no recommend sort.
				if(recommended == 1){//获取最大推荐排序值
					UnionContent recommendedMaxSort = unionContentService.findUnionContentByMaxSort(unionAdminId, 1);
					if(recommendedMaxSort != null){
						unionContent.setUnionRecommendSort(recommendedMaxSort.getUnionRecommendSort()+1);
					}else{
						unionContent.setUnionRecommendSort(1);
					}
					
				}
				
				unionContent.setUnionSticky(sticky);
				if(sticky == 1){//置顶
					// Same rule for pinning: the stick sort is the admin's stick maximum plus one,
					// or 1 when no pinned row exists.
					UnionContent stickMaxSort = unionContentService.findUnionContentByMaxSort(unionAdminId, 2);
					if(stickMaxSort != null){
						unionContent.setUnionStickSort(stickMaxSort.getUnionStickSort()+1);
					}else{
						unionContent.setUnionStickSort(1);
					}
					
				}
				// The id is read right after save and goes into the log, so save is expected to
				// populate it.
				this.unionContentService.save(unionContent);
				// ids gathers each new id with a trailing comma, e.g. "7,8,". The log drops the
				// last comma with substring, which works here because the loop saves at least one
				// row before the log is reached.
				ids += unionContent.getId()+",";
				titles += "["+content.getTitle()+"],";
			}
			
			//operating_log明细表
			this.operatingLogService.addOperatingLog(unionAdmin.getNickName(),unionAdmin.getId(),6,"add",request.getRemoteHost(),"content",
					"联盟管理员在[资讯管理]模块下引用内容，ids:"+ids.substring(0,ids.length()-1) +",标题："+ titles, "");
			
			result.put("suc", 1);
			result.put("message", "");
			return result.toString();
			
		} else {
			
			result.put("suc", 0);
			result.put("message", "该操作需要联盟管理员登录");
			result.put("data", "{}");
			return result.toString();
		}
	}
	
	/**
	 * Deletes the listed rows after checking ownership of every one first, so a forbidden id
	 * anywhere in the batch stops the call before anything is deleted. Ids with no row pass the
	 * check and are still handed to delete.
	 */
	@ApiOperation(value = "删除内容（批量）", notes = "删除内容（批量）")
	@ApiImplicitParams({ 	
	    @ApiImplicitParam(name = "ids", value = "用英文逗号分隔的多个专题Id，如：1,2,3,4,5"),
	    @ApiImplicitParam(name = "request", value = "request请求"),})
	@RequestMapping(value = "/union/deleteUnionContent.do", method = RequestMethod.POST)
	@ResponseBody
	public String deleteUnionContent(String ids,HttpServletRequest request) {

		JSONObject result = new JSONObject();

		String token = request.getHeader(this.tokenHeader).substring(7);
		String username = this.jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = this.userDetailsService.loadUserByUsername(username);
		
		UnionAdmin unionAdmin = this.unionAdminService.findUnionAdmin(user.getUsername());
		
		// ids is split before the role check, so a null ids throws before any permission message
		// is produced.
		String[] idArr = ids.split(",");
		
		Integer role = user.getLoginRole();
		if(role == null || role != 6 || unionAdmin == null){
			return failResult("该操作需要联盟管理员登录");
		}
		for(String id:idArr){
			UnionContent unionContent = this.unionContentService.findById(Integer.valueOf(id));
			if(unionContent != null && !canOperate(user, unionAdmin, unionContent)){
				return failResult("无权操作该内容");
			}
		}
		// This second pass runs only once every existing row has passed canOperate.
		for(String id:idArr){
			this.unionContentService.delete(Integer.valueOf(id));
		}
		
		result.put("suc", 1);
		result.put("message", "删除成功");
		
		//operating_log明细表
		this.operatingLogService.addOperatingLog(unionAdmin.getNickName(),unionAdmin.getId(),6,"delete",request.getRemoteHost(),"content",
				"联盟管理员在[资讯管理]模块下删除内容，ids:" + ids,"");
		
		return result.toString();
		
	}
	
	/**
	 * Changes the recommend and pin flags of one row. A sort value is reassigned only when its
	 * flag actually changes, so resubmitting the same flags keeps the row's position. Turning a
	 * flag off clears its sort to null.
	 */
	@ApiOperation(value = "修改内容", notes = "修改内容")
	@ApiImplicitParams({	
		@ApiImplicitParam(name = "data", value = "recommended=是否推荐。1、是；0、否 ，"
				+ " sticky=是否置顶。1、是；0、否  ,"
				+ " id = 联盟内容id "),
		@ApiImplicitParam(name = "request", value = "request请求")})
	@RequestMapping(value = "/union/updateUnionContent.do", method = RequestMethod.POST)
	@ResponseBody
	public String updateUnionContent(String data,HttpServletRequest request) {
		JSONObject result = new JSONObject();
		String token = request.getHeader(this.tokenHeader).substring(7);
		String username = this.jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = this.userDetailsService.loadUserByUsername(username);
		
		Integer role = user.getLoginRole();
		
		if(role != null && role == 6){
			UnionAdmin unionAdmin = this.unionAdminService.findUnionAdmin(user.getUsername());
			int unionAdminId = unionAdmin.getId();
			
			JSONObject contentJSON = JSONObject.parseObject(data);
			int id = contentJSON.getInteger("id");
			// 是否推荐。1、是；0、否 
			int recommended = contentJSON.getInteger("recommended");
			//是否置顶。1、是；0、否
			int sticky = contentJSON.getInteger("sticky");
			
			UnionContent unionContent = unionContentService.findById(id);
			// Ownership is checked first, but a null row skips canOperate and reaches the
			// not-found reply below.
			if(unionContent != null && !canOperate(user, unionAdmin, unionContent)){
				return failResult("无权操作该内容");
			}
			if(unionContent == null){
				result.put("suc", 0);
				result.put("message", "操作的内容不存在");
				return result.toString();
			}
			
			//置顶推荐修改 
			if(unionContent.getUnionRecommended() != recommended){
				// A newly recommended row takes the admin-wide recommend maximum plus one, as in
				// addUnionContent; selector 2 below does the same for pinning.
				unionContent.setUnionRecommended(recommended);
				if(recommended == 1){//获取最大推荐排序值
					UnionContent recommendedMaxSort = this.unionContentService.findUnionContentByMaxSort(unionAdminId, 1);
					if(recommendedMaxSort != null){
						unionContent.setUnionRecommendSort(recommendedMaxSort.getUnionRecommendSort()+1);
					}else{
						unionContent.setUnionRecommendSort(1);
					}
					
				} else {
					unionContent.setUnionRecommendSort(null);
				}
			}
			
			//是否置顶。1、是；0、否
			if(unionContent.getUnionSticky() != sticky){
				unionContent.setUnionSticky(sticky);
				if(sticky == 1){//置顶
					UnionContent stickyMaxSort = this.unionContentService.findUnionContentByMaxSort(unionAdminId, 2);
					if(stickyMaxSort != null){
						unionContent.setUnionStickSort(stickyMaxSort.getUnionStickSort()+1);
					}else{
						unionContent.setUnionStickSort(1);
					}
					
				} else {
					unionContent.setUnionStickSort(null);
				}
			}
			
			// update writes the modified entity. The log then reads the title through its Content,
			// which must be loaded.
			this.unionContentService.update(unionContent);

			//operating_log明细表
			this.operatingLogService.addOperatingLog(unionAdmin.getNickName(),
					unionAdmin.getId(), 6, "update", 
					request.getRemoteHost(), "content",
					"联盟管理员在[资讯管理]模块下修改内容，id:" + unionContent.getId() + ",标题："
							+ unionContent.getContent().getTitle(),
					"");

			result.put("suc", 1);
			result.put("message", "");
			return result.toString();
			
		}else{
			
			result.put("suc", 0);
			result.put("message", "该操作需要联盟管理员登录");
			result.put("data", "{}");
			return result.toString();
			
		}
		
	}
	
	/**
	 * Reads one row by id and returns only its sticky and recommended flags under data, for the
	 * edit form.
	 */
	@ApiOperation(value = "获取联盟内容发布属性（修改用）", notes = "获取联盟内容发布属性（修改用）")
	@ApiImplicitParam(name = "id", value = "联盟内容id")
	@RequestMapping(value = "/union/getUnionContent.do", method = RequestMethod.POST)
	@ResponseBody
	public String getUnionContent(Integer id) {
		JSONObject result = new JSONObject();
		
		UnionContent unionContent = unionContentService.findById(id);
		if(unionContent != null){
	
			result.put("suc", 1);
			result.put("message", "");
			JSONObject data = new JSONObject();
			data.put("sticky", unionContent.getUnionSticky());
			data.put("recommended", unionContent.getUnionRecommended());
			result.put("data",data);
			return result.toString();
			
		} else {
			
			result.put("suc", 0);
			result.put("message", "内容不存在");
			return result.toString();
			
		}
		
	}
	
	//用于 复制联盟内容到其他栏目
	@ApiOperation(value = "复制联盟内容到其他栏目下（批量）", notes = "复制联盟内容到其他栏目下（批量）")
	@ApiImplicitParams({	
		@ApiImplicitParam(name = "contentIds", value = "联盟内容id ，逗号分隔的多个内容id，如：1,2,3,4,5"),
		@ApiImplicitParam(name = "targetCategoryIds", value = "联盟内容类型id  ，逗号分隔的多个目标栏目id，如：1,2,3,4,5"),
		@ApiImplicitParam(name = "request", value = "request请求")})
	@RequestMapping(value = "/union/copyUnionContent.do", method = RequestMethod.POST)
	@ResponseBody
	public String copyUnionContent(String contentIds, String targetCategoryIds, HttpServletRequest request) {
		
		// Copies each listed row into every channel in targetCategoryIds, so 2 ids and 3 channels
		// create 6 rows. Each copy keeps the source's publish state and times, creation and
		// modification times, owner, flags and sort values, so copies share positions with their
		// source. Copies made for earlier sources remain if a later source is missing or foreign.
		JSONObject result = new JSONObject();

		String token = request.getHeader(this.tokenHeader).substring(7);
		String username = this.jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = this.userDetailsService.loadUserByUsername(username);
		
		UnionAdmin unionAdmin = this.unionAdminService.findUnionAdmin(user.getUsername());
		
		String[] contentIdArr = contentIds.split(",");
		String[] channelIdArr = targetCategoryIds.split(",");
		
		String newIds = "";
		String titles = "";
		
		for (String contentId : contentIdArr) {
			
			UnionContent unionContent = unionContentService.findById(Integer.valueOf(contentId));
			
			if(unionContent == null){
				
				result.put("suc", 0);
				result.put("message", "复制的内容不存在");	
				return result.toString();
				
			}
			
			// canOperate also covers a null unionAdmin here, since this endpoint has no separate
			// role check.
			if(!canOperate(user, unionAdmin, unionContent)){
				return failResult("无权操作该内容");
			}
			for(String channelId : channelIdArr){
				UnionContent uc = new UnionContent();
				
				uc.setAppPublishStatus(unionContent.getAppPublishStatus());		
				uc.setAppPublishTime(unionContent.getAppPublishTime());		
				uc.setAppPublishType(unionContent.getAppPublishType());		
				uc.setChannelId(Integer.valueOf(channelId));
				uc.setContent(unionContent.getContent());		
				uc.setCreationTime(unionContent.getCreationTime());		
				uc.setModificationTime(unionContent.getModificationTime());		
				uc.setUnionAdminId(unionContent.getUnionAdminId());		
				uc.setUnionRecommended(unionContent.getUnionRecommended());		
				uc.setUnionRecommendSort(unionContent.getUnionRecommendSort());		
				uc.setUnionSticky(unionContent.getUnionSticky());		
				uc.setUnionStickSort(unionContent.getUnionStickSort());		
				uc.setWapPublishStatus(unionContent.getWapPublishStatus());		
				uc.setWapPublishTime(unionContent.getWapPublishTime());		
				uc.setWapPublishType(unionContent.getWapPublishType());
				
				unionContentService.save(uc);
				newIds += uc.getId()+",";
				titles += "["+uc.getContent().getTitle()+"],";
			}
			
		}
		
		// Drops the trailing comma left by the loop, e.g. "21,22," becomes "21,22"; an empty
		// string is left unchanged.
		newIds = newIds.length() > 0 ? newIds.substring(0,newIds.length() - 1) : "";
		
		//operating_log明细表
		this.operatingLogService.addOperatingLog(unionAdmin.getNickName(),unionAdmin.getId(),6,"add",request.getRemoteHost(),"content",
				"联盟管理员在[资讯管理]模块下批量复制内容，ids:" + newIds + ",标题：" + titles, "");
		
		result.put("suc", 1);
		result.put("message", "");	
		return result.toString();
	}
	
	//用于 移动联盟内容到其他栏目
	@ApiOperation(value = "移动联盟内容到其他栏目下（批量）", notes = "移动联盟内容到其他栏目下（批量）")
	@ApiImplicitParams({	
		@ApiImplicitParam(name = "contentIds", value = "联盟内容id ，逗号分隔的多个内容id，如：1,2,3,4,5"),
		@ApiImplicitParam(name = "targetCategoryId", value = "目标栏目id"),
		@ApiImplicitParam(name = "request", value = "request请求")})
	@RequestMapping(value = "/union/moveUnionContent.do", method = RequestMethod.POST)
	@ResponseBody
	public String moveUnionContent(String contentIds, Integer targetCategoryId, HttpServletRequest request) {
		
		// Moves each listed row to targetCategoryId by updating its channel in place. Rows are
		// checked and updated one at a time, so rows before a missing or foreign id are already
		// moved when the error is returned. The log records the ids exactly as sent.
		JSONObject result = new JSONObject();

		String token = request.getHeader(this.tokenHeader).substring(7);
		String username = this.jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = this.userDetailsService.loadUserByUsername(username);
		
		UnionAdmin unionAdmin = this.unionAdminService.findUnionAdmin(user.getUsername());
		
		String[] contentIdArr = contentIds.split(",");
				
		String titles = "";
		
		for (String contentId : contentIdArr) {
			
			UnionContent unionContent = unionContentService.findById(Integer.valueOf(contentId));
			
			if(unionContent == null){
				result.put("suc", 0);
				result.put("message", "移动的内容不存在");	
				return result.toString();
				
			}
			
			if(!canOperate(user, unionAdmin, unionContent)){
				return failResult("无权操作该内容");
			}
			// The title is recorded before the update, and the Content must be loaded for it.
			titles += "[" + unionContent.getContent().getTitle() + "],";
			unionContent.setChannelId(targetCategoryId);
			unionContentService.update(unionContent);
			
		}
		
		//operating_log明细表
		this.operatingLogService.addOperatingLog(unionAdmin.getNickName(),unionAdmin.getId(),6,"add",request.getRemoteHost(),"content",
				"联盟管理员在[资讯管理]模块下批量移动内容，ids:" + contentIds + ",标题："+ titles , "");
		
		result.put("suc", 1);
		result.put("message", "");	
		return result.toString();
	}
	
	
	/**
	 * Publishes or unpublishes the listed rows on one terminal: 2 is WAP and 1 is app. Any other
	 * terminal value changes no fields but still updates each row. operateType 1 publishes, and
	 * any other value unpublishes.
	 */
	@ApiOperation(value = "发布/取消发布联盟下的内容（批量）", notes = "发布/取消发布联盟下的内容（批量）")
	@ApiImplicitParams({	
		@ApiImplicitParam(name = "terminal", value = "发布终端(WAP发布：2;app发布：1)"),
		@ApiImplicitParam(name = "ids", value = "逗号分隔的多个内容id，如：1,2,3,4,5"),
		@ApiImplicitParam(name = "data", value = "publishType=发布类型 ，"
				+ "orderDate=发布日期，"
				+ "orderTime=发布时间"),
		@ApiImplicitParam(name = "operateType", value = "操作类型(1：发布;0：取消发布)"),
		@ApiImplicitParam(name = "request", value = "request请求")})
	@RequestMapping(value = "/union/publishUnionContent.do", method = RequestMethod.POST)
	@ResponseBody
	public String publishUnionContent(Integer terminal, String ids, String data, Integer operateType,HttpServletRequest request) {
		// Only a ParseException from the scheduled time is caught. Rows updated before the bad
		// parse stay updated, and the reply is a generic failure.
		try {
			JSONObject result = new JSONObject();

			String token = request.getHeader(this.tokenHeader).substring(7);
			String username = this.jwtTokenUtil.getUsernameFromToken(token);
			JwtUser user = this.userDetailsService.loadUserByUsername(username);

			UnionAdmin unionAdmin = this.unionAdminService.findUnionAdmin(user.getUsername());

			String[] contentIdArr = ids.split(",");

			String titles = "";

			if (operateType == 1) {// 发布

				JSONObject publishJSON = JSONObject.parseObject(data);

				// data is parsed only on the publish path, so unpublishing does not need it.
				// publishType must be present because it unboxes into int.
				int publishType = publishJSON.getInteger("publishType");
				
				String publishDate = publishJSON.getString("orderDate");
				String publishTime = publishJSON.getString("orderTime");
					
				// The scheduled time is built as orderDate + " " + orderTime and must match
				// yyyy-MM-dd HH:mm:ss, e.g. a date followed by "18:00:00". A mismatch raises
				// ParseException.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				
				for (String contentId : contentIdArr) {

					UnionContent unionContent = unionContentService.findById(Integer.valueOf(contentId));

					if (unionContent == null) {

						result.put("suc", 0);
						result.put("message", "发布的内容不存在");
						return result.toString();

					}
					
					// The title is appended before the permission check; a forbidden row returns
					// at once, so the titles gathered so far are discarded.
					titles += "["+unionContent.getContent().getTitle()+"],";
					
					if (!canOperate(user, unionAdmin, unionContent)) {
						return failResult("无权操作该内容");
					}
					unionContent.getAppPublishStatus();
					// 是否为立即发布
					if(publishType == 1){ //立即发布
						
						// Immediate publish sets type 1 and status 2 (published) and stamps the
						// current time. publishType values other than 1 and 2 leave the row's
						// fields unchanged before the update.
						if (terminal == 2) { // wap 发布
							unionContent.setWapPublishType(1);
							unionContent.setWapPublishStatus(2);
							unionContent.setWapPublishTime(new Date());
						} else if (terminal == 1) { // app 发布 
							unionContent.setAppPublishType(1);
							unionContent.setAppPublishStatus(2);
							unionContent.setAppPublishTime(new Date());
						}
						
					} else if(publishType == 2){ //定时发布  

						// Scheduled publish sets type 2 and status 1 (scheduled) with the parsed
						// time; the status values follow the listing endpoint's documentation.
						if (terminal == 2) { // wap 发布
							unionContent.setWapPublishType(2);
							unionContent.setWapPublishStatus(1);
							unionContent.setWapPublishTime(sdf.parse(publishDate + " " +publishTime));
						} else if (terminal == 1) { // app 发布 
							unionContent.setAppPublishType(2);
							unionContent.setAppPublishStatus(1);
							unionContent.setAppPublishTime(sdf.parse(publishDate + " " +publishTime));
						}
					}
					
					unionContentService.update(unionContent);
					
				}

			} else {// 取消发布

				for (String contentId : contentIdArr) {

					UnionContent unionContent = unionContentService.findById(Integer.valueOf(contentId));

					if (unionContent == null) {

						result.put("suc", 0);
						result.put("message", "取消发布的内容不存在");
						return result.toString();

					}
					
					titles += "["+unionContent.getContent().getTitle()+"],";
					
					if (!canOperate(user, unionAdmin, unionContent)) {
						return failResult("无权操作该内容");
					}
					// Unpublishing resets that terminal to immediate type, status 0 and a null
					// time, so no scheduled time is left on the row.
					if (terminal == 2) { // wap 发布
						unionContent.setWapPublishType(1);
						unionContent.setWapPublishStatus(0);
						unionContent.setWapPublishTime(null);
					} else if (terminal == 1) { // app 发布 
						unionContent.setAppPublishType(1);
						unionContent.setAppPublishStatus(0);
						unionContent.setAppPublishTime(null);
					}
					
					unionContentService.update(unionContent);
				}
				
			}
				
			result.put("suc", 1);
			result.put("message", "");
			// The log text names the operation as publish or unpublish, while the action field
			// passed is "add" in both cases.
			String str = operateType == 1 ? "发布" : "取消发布";
			//operating_log明细表
			this.operatingLogService.addOperatingLog(unionAdmin.getNickName(),unionAdmin.getId(),6,"add",request.getRemoteHost(),"content",
					"联盟管理员在[资讯管理]模块下批量" + str+"内容，ids:" + ids + ",标题：" + titles, "");
			return result.toString();
			
		} catch (ParseException e) {
			e.printStackTrace();
			JSONObject result = new JSONObject();
			result.put("suc", 0);
			result.put("message", "操作失败");
			return result.toString();
		}
		
	}
	
	/**
	 * Pins or unpins the listed rows for a role-6 caller. Pinning always takes the admin-wide
	 * stick maximum plus one, even for a row already pinned, so re-pinning moves that row to the
	 * end. Unpinning sets sticky 0 and clears the sort. Processing stops at the first missing id,
	 * and earlier rows stay updated.
	 */
	@ApiOperation(value = "联盟下内容置顶/取消置顶（批量）", notes = "联盟下内容置顶/取消置顶（批量）")
	@ApiImplicitParams({	
		@ApiImplicitParam(name = "operateType", value = "操作类型(1：发布;0：取消置顶)"),
		@ApiImplicitParam(name = "ids", value = "逗号分隔的多个内容id，如：1,2,3,4,5"),
		@ApiImplicitParam(name = "request", value = "request请求")})
	@RequestMapping(value = "/union/stickUnionContent.do", method = RequestMethod.POST)
	@ResponseBody
	public String stickUnionContent(String ids,Integer operateType,HttpServletRequest request) {
			JSONObject result = new JSONObject();

			String token = request.getHeader(this.tokenHeader).substring(7);
			String username = this.jwtTokenUtil.getUsernameFromToken(token);
			JwtUser user = this.userDetailsService.loadUserByUsername(username);
			
			Integer role = user.getLoginRole();
			
			if(role != null && role == 6){
				UnionAdmin unionAdmin = this.unionAdminService.findUnionAdmin(user.getUsername());
				int unionAdminId = unionAdmin.getId();

				String[] contentIdArr = ids.split(",");

				String titles = "";
				
				for (String contentId : contentIdArr) {

					UnionContent unionContent = unionContentService.findById(Integer.valueOf(contentId));

					if (unionContent == null) {

						result.put("suc", 0);
						result.put("message", "操作的内容不存在");
						return result.toString();

					}
					
					titles += "["+unionContent.getContent().getTitle()+"],";
					
					if (operateType == 1) { // 置顶
						
						unionContent.setUnionSticky(1);
						UnionContent stickMaxSort = unionContentService.findUnionContentByMaxSort(unionAdminId, 2);
						// A maximum row whose stick sort is null also restarts numbering at 1. No
						// pinned rows gives 1, and a maximum of 4 gives 5.
						if(stickMaxSort != null && stickMaxSort.getUnionStickSort() != null)
							unionContent.setUnionStickSort(stickMaxSort.getUnionStickSort()+1);
						else
							unionContent.setUnionStickSort(1);
					} else {
						unionContent.setUnionSticky(0); // 取消置顶
						unionContent.setUnionStickSort(null);
					}
					
					unionContentService.update(unionContent);
				}
					
				result.put("suc", 1);
				result.put("message", "");
				String str = operateType == 1 ? "置顶" : "取消置顶";
				//operating_log明细表
				this.operatingLogService.addOperatingLog(unionAdmin.getNickName(),unionAdmin.getId(),6,"add",request.getRemoteHost(),"content",
						"联盟管理员在[资讯管理]模块下批量" + str+"内容，ids:" + ids + ",标题：" + titles, "");
				return result.toString();
				
			}else{
				result.put("suc", 0);
				result.put("message", "该操作需要联盟管理员登录");
				result.put("data", "{}");
				return result.toString();
					
			}
				
	}
	
	/**
	 * Same flow as stickUnionContent but for the recommend flag and sort. Recommending appends
	 * after the admin's current recommend maximum; unrecommending sets 0 and clears the sort.
	 */
	@ApiOperation(value = "联盟下的内容推荐/取消推荐（批量）", notes = "联盟下的内容推荐/取消推荐（批量）")
	@ApiImplicitParams({	
		@ApiImplicitParam(name = "operateType", value = "操作类型(1：发布;0：取消置顶)"),
		@ApiImplicitParam(name = "ids", value = "逗号分隔的多个内容id，如：1,2,3,4,5"),
		@ApiImplicitParam(name = "request", value = "request请求")})
	@RequestMapping(value = "/union/recommendUnionContent.do", method = RequestMethod.POST)
	@ResponseBody
	public String recommendUnionContent(String ids,Integer operateType,HttpServletRequest request) {
		JSONObject result = new JSONObject();
	
		String token = request.getHeader(this.tokenHeader).substring(7);
		String username = this.jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = this.userDetailsService.loadUserByUsername(username);
		
		Integer role = user.getLoginRole();
		
		if(role != null && role == 6){
			UnionAdmin unionAdmin = this.unionAdminService.findUnionAdmin(user.getUsername());
			int unionAdminId = unionAdmin.getId();

			String[] contentIdArr = ids.split(",");
		
			String titles = "";
						
			for (String contentId : contentIdArr) {

				UnionContent unionContent = unionContentService.findById(Integer.valueOf(contentId));
			
				if (unionContent == null) {
	
					result.put("suc", 0);
					result.put("message", "操作的内容不存在");
					return result.toString();
	
				}
				
				titles += "["+unionContent.getContent().getTitle()+"],";
				
				if (operateType == 1) { // 推荐
					
					unionContent.setUnionRecommended(1);
					UnionContent recommendMaxSort = unionContentService.findUnionContentByMaxSort(unionAdminId, 1);
					
					// A maximum of 3 gives this row 4; no recommended row gives 1.
					if(recommendMaxSort != null)
						unionContent.setUnionRecommendSort(recommendMaxSort.getUnionRecommendSort()+1);
					else
						unionContent.setUnionRecommendSort(1);
					
				} else {
					unionContent.setUnionRecommended(0); // 取消推荐
					unionContent.setUnionRecommendSort(null);
				}
				
				unionContentService.update(unionContent);
			}
						
			result.put("suc", 1);
			result.put("message", "");
			String str = operateType == 1 ? "推荐" : "取消推荐";
			//operating_log明细表
			this.operatingLogService.addOperatingLog(unionAdmin.getNickName(),unionAdmin.getId(),6,"add",request.getRemoteHost(),"content",
					"联盟管理员在[资讯管理]模块下批量" + str + "内容，ids:" + ids + ",标题：" + titles, "");
			return result.toString();
				
			}else{
				result.put("suc", 0);
				result.put("message", "该操作需要联盟管理员登录");
				result.put("data", "{}");
				return result.toString();
				
		}
		
	}
	
	/**
	 * Lists pinned (type 1) or recommended rows of one channel with their sort values for the
	 * ordering screen. Each entry's contentId is the union row's id, which is what setContentSort
	 * expects back.
	 */
	@ApiOperation(value = "获取联盟栏目下置顶/推荐内容列表", notes = "获取联盟栏目下置顶/推荐内容列表")
	@ApiImplicitParams({ 	
	    @ApiImplicitParam(name = "categoryId", value = "栏目Id"),
	    @ApiImplicitParam(name = "type", value = "1、置顶；2、推荐")})
	@RequestMapping(value = "/union/listUnionContentBySort.do", method = RequestMethod.POST)
	@ResponseBody
	public String listUnionContentBySort(Integer categoryId,Integer type){
		JSONObject result = new JSONObject();
		List<UnionContent> list = unionContentService.listUnionContentBySort(categoryId, type);
		// A null list reports failure, while an empty list still returns suc 1 with an empty
		// array.
		if(list != null){
			result.put("suc", 1);
			result.put("message", "");
			
			JSONArray listJSON = new JSONArray();
			for (UnionContent unionContent : list) {
				JSONObject contentJSON = new JSONObject();
				contentJSON.put("contentId", unionContent.getId());
				contentJSON.put("title", unionContent.getContent().getTitle());
				contentJSON.put("contentType", unionContent.getContent().getContentType());
				// type 1 returns the stick sort, and any other type returns the recommend sort.
				contentJSON.put("contentSort", type == 1 ? unionContent.getUnionStickSort():unionContent.getUnionRecommendSort());
				listJSON.add(contentJSON);
			}
			result.put("list", listJSON);
			return result.toString();
		}else{
			result.put("suc", 0);
			result.put("message", "获取内容列表失败");
			
			return result.toString();
		}

	}
	
	/**
	 * Applies sort values from data, a JSON array of objects holding contentId (the union row id)
	 * and contentSort. Unknown ids are skipped. A foreign row stops the call, and rows before it
	 * remain updated. categoryId is written only to the log.
	 */
	@ApiOperation(value = "联盟下的置顶/推荐内容排序", notes = "联盟下的置顶/推荐内容排序")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "categoryId", value = "栏目Id"),
		@ApiImplicitParam(name = "type", value = "1、置顶；2、推荐"),
		@ApiImplicitParam(name = "data", value = "contentId=联盟置顶/推荐内容id  ，"
				+ " contentSort=置顶/推荐内容排序"),
		@ApiImplicitParam(name = "request", value = "request请求")})
	@RequestMapping(value = "/union/setUnionContentSort.do", method = RequestMethod.POST)
	@ResponseBody
	public String setContentSort(Integer categoryId,Integer type,String data,HttpServletRequest request) {
		
		// data is parsed before the caller is resolved, so malformed JSON throws before any token
		// handling.
		JSONArray contentArr = JSONArray.parseArray(data);
		
		String token = request.getHeader(this.tokenHeader).substring(7);
		String username = this.jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = this.userDetailsService.loadUserByUsername(username);

		UnionAdmin unionAdmin = this.unionAdminService.findUnionAdmin(user.getUsername());
		
		for (Object contentObject : contentArr) {
			
			// Each element is turned back into text and reparsed as an object. Both keys must be
			// present because they unbox into int.
			JSONObject contentJSON = JSONObject.parseObject(String.valueOf(contentObject));
			int contentId = contentJSON.getInteger("contentId");
			int sort = contentJSON.getInteger("contentSort");
			
			UnionContent unionContent = unionContentService.findById(contentId);
			if(unionContent == null){
				continue;
			}
			if(!canOperate(user, unionAdmin, unionContent)){
				return failResult("无权操作该内容");
			}
	
			// type 1 sets the stick sort, and any other value sets the recommend sort, matching
			// listUnionContentBySort.
			if(type == 1)
				unionContent.setUnionStickSort(sort);
			else
				unionContent.setUnionRecommendSort(sort);
			
			unionContentService.update(unionContent);
			
		}
		String str = type == 1 ? "置顶" : "推荐";
		this.operatingLogService.addOperatingLog(unionAdmin.getNickName(),unionAdmin.getId(),6,"add",request.getRemoteHost(),"content",
				"联盟管理员在[资讯管理]模块下批量对栏目下的" + str + "内容排序，栏目id:" + categoryId, "");
		JSONObject result = new JSONObject();
		result.put("suc", 1);
		result.put("message", "");
		return result.toString();
	}
	
}
