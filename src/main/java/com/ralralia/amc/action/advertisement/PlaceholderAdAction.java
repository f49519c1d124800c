/*
 * Spring MVC controller with five POST endpoints that list, add, update, delete and fetch
 * placeholder ads, each returning a JSON string whose "suc" field is 1 on success and 0 on
 * failure. The list, add, update and delete endpoints first resolve the caller from the JWT in the
 * configured header and load the matching user and member. Adding saves the ad and links its
 * picture resource. When a category id or reporter channel id is given, adding also creates
 * content, self-media content and content-associate rows tied to the ad by content type 8. Update
 * and delete keep those linked rows in step with the ad, and any exception inside each try block
 * is logged and turned into a suc=0 reply.
 */
package com.ralralia.amc.action.advertisement;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.HttpRequestIpAddrUtil;
import com.ralralia.amc.model.advertisement.PlaceholderAd;
import com.ralralia.amc.model.associate.ContentAssociate;
import com.ralralia.amc.model.atlas.Picture;
import com.ralralia.amc.model.content.Channel;
import com.ralralia.amc.model.content.Content;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.selfMedia.SelfContent;
import com.ralralia.amc.model.selfMedia.SelfContentCategory;
import com.ralralia.amc.model.selfMedia.SelfMediaFreChannel;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.activity.IActivityService;
import com.ralralia.amc.service.advertisement.IPlaceholderService;
import com.ralralia.amc.service.associate.IContentAssociateService;
import com.ralralia.amc.service.atlas.IAtlasService;
import com.ralralia.amc.service.atlas.IPictureContentService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.ballot.IBallotService;
import com.ralralia.amc.service.content.IChannelService;
import com.ralralia.amc.service.content.IContentService;
import com.ralralia.amc.service.content.IOuterLinkService;
import com.ralralia.amc.service.drawRaffle.IDrawRaffleService;
import com.ralralia.amc.service.imagetext.IImageTextService;
import com.ralralia.amc.service.liveroom.ILiveRoomService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.platform.IOperatingLogService;
import com.ralralia.amc.service.questionnaire.IQuestionnaireService;
import com.ralralia.amc.service.selfMedia.ISelfContentCategoryService;
import com.ralralia.amc.service.selfMedia.ISelfContentService;
import com.ralralia.amc.service.selfMedia.ISelfMediaFreChannelService;
import com.ralralia.amc.service.special.IContentClassifyContentService;
import com.ralralia.amc.service.special.ISpecialService;
import com.ralralia.amc.service.stream.IVideoMaterialService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Holds no request state of its own; every field is injected by Spring, so one instance can serve
 * concurrent requests while each method builds its own result object.
 */
@Controller
@Api(value = "占位广告Controller", tags = { "占位广告Action" })
public class PlaceholderAdAction {
	private static final Logger log = LoggerFactory.getLogger(PlaceholderAdAction.class);
			
	@Resource
	private IPlaceholderService placeholderService;
	@Resource
	private IPictureService pictureService;
	@Resource
	private IContentService contentService;
	@Resource
	private IChannelService channelService;
	@Resource
	private IContentClassifyContentService contentClassifyContentService;
	@Resource
	private IOperatingLogService operatingLogService;
	@Resource
	private IPictureContentService pictureContentService;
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
	private IVideoMaterialService videoMaterialService;
	@Resource
	private IQuestionnaireService questionnaireService;
	@Resource
	private IOuterLinkService outerLinkService;
	@Resource
	private IMemberService memberService;
	@Resource
	private IContentAssociateService contentAssociateService;
	@Resource
	private ISelfMediaFreChannelService selfMediaFreChannelService;
	@Resource
	private ISelfContentCategoryService selfContentCategoryService;
	@Resource
	private ISelfContentService selfContentService;

	@Autowired
	private JwtTokenUtil jwtTokenUtil;
	@Autowired
	private JwtUserDetailsService userDetailsService;
	// Name of the request header that carries the JWT, read from the jwt.header property; each
	// authenticated endpoint drops the first seven characters of its value, the length of a
	// "Bearer " prefix, before parsing the token.
	@Value("${jwt.header}")
	private String tokenHeader;
	
	// Returns one page of ads for the fixed node code, passing the filter, sort and paging
	// arguments straight to the service and turning each ad into a flat JSON object. The total
	// comes from a separate count that gets only the filters, so it counts every matching row, not
	// just the page.
	@ApiOperation(value = "依据条件查询占位广告列表", notes = "依据条件查询占位广告列表")
	@ApiImplicitParams({ @ApiImplicitParam(name = "request", value = "请求"),
			@ApiImplicitParam(name = "keywords", value = "关键词,用于搜索标题,模糊查询"),
			@ApiImplicitParam(name = "startDate", value = "创建时间的起始时间"),
			@ApiImplicitParam(name = "endDate", value = "创建时间的结束时间"),
			@ApiImplicitParam(name = "sortType", value = "1、创建时间；2、修改时间；3、点击量；"),
			@ApiImplicitParam(name = "sortOrder", value = "1、降序；2、升序；"),
			@ApiImplicitParam(name = "currentPage", value = "当前页"),
			@ApiImplicitParam(name = "pageSize", value = "显示几条") })
	@RequestMapping(value = "/advertisement/listPlaceholderAd.do", method = RequestMethod.POST)
	@ResponseBody
	public String listPlaceholderAd(HttpServletRequest request, String keywords, String startDate, String endDate,
			Integer sortType, Integer sortOrder, Integer currentPage, Integer pageSize) {
		log.info("listPlaceholderAd[依据条件查询占位广告列表]，listPlaceholderAd>>>>start");
		log.info("入参keywords=" + keywords);
		log.info("入参startDate=" + startDate);
		log.info("入参endDate=" + endDate);
		log.info("入参sortType=" + sortType);
		log.info("入参sortOrder=" + sortOrder);
		log.info("入参currentPage=" + currentPage);
		log.info("入参pageSize=" + pageSize);
        JSONObject result = new JSONObject();
		// Token handling runs before the try block, so a missing header or unparsable token
		// propagates to the framework instead of producing a suc=0 reply.
		String token = request.getHeader(tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = userDetailsService.loadUserByUsername(username);
		user.getLoginRole();
		memberService.findByUserName(user.getUsername());
		// Listing always uses this fixed node code whatever the caller's role, unlike
		// addPlaceholderAd, which switches node codes for role 8.
		String nodeCode = "ecdc5307-888e-4322-8817-f04bd81a7e82";
		try {
			JSONArray jsonArr = new JSONArray();
			// A new formatter is built per request because SimpleDateFormat is not thread-safe and
			// this controller is shared across requests.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			List<PlaceholderAd> placeholderAds = placeholderService.listPlaceholderAd(nodeCode, keywords, startDate, endDate, sortType,
					sortOrder, currentPage, pageSize);
			if (placeholderAds != null && !placeholderAds.isEmpty()) {
				for (PlaceholderAd placeholderAd : placeholderAds) {
					JSONObject json = new JSONObject();
					json.put("id", placeholderAd.getId());
					// A null creation or modification time makes format throw, which abandons the
					// whole page and returns the catch branch's suc=0 reply.
					json.put("createdTime", sdf.format(placeholderAd.getCreationTime()));
					json.put("modifiedTime", sdf.format(placeholderAd.getModificationTime()));
					json.put("title", placeholderAd.getTitle());
					json.put("nodeUserId", placeholderAd.getNodeUserId());
					json.put("nodeUserNickName",placeholderAd.getNodeUserNickName());
					json.put("topCount", placeholderAd.getTopCount());
					json.put("playCount", placeholderAd.getPlayCount());
					json.put("linkUrl", placeholderAd.getLinkUrl());
					json.put("type", placeholderAd.getType());
					// 图片
					Picture picture = pictureService.getById(placeholderAd.getResourceId());
					if (picture != null) {
						json.put("imageResourceId", placeholderAd.getResourceId());
						json.put("imagePath", pictureService.getPicUrlByPicture(picture));
						json.put("pictureType", placeholderAd.getType());
					} else {
						json.put("imageResourceId", placeholderAd.getResourceId());
						json.put("imagePath", "");
					}
					// 记者
					json.put("reporter", placeholderAd.getReporter() != null ? placeholderAd.getReporter() : "");
					// 作者
					json.put("author", placeholderAd.getAuthor() != null ? placeholderAd.getAuthor() : "");
					// 来源
					json.put("source", placeholderAd.getSource() != null ? placeholderAd.getSource() : "");
					jsonArr.add(json);
				}
				// Runs only when the page has rows, so a page past the end reports total 0 through
				// the else branch even though matching rows exist.
				Integer total = placeholderService.countPlaceholderAd(nodeCode, keywords, startDate, endDate);
				result.put("suc", 1);
				result.put("message", "查询成功");
				result.put("total", total);
				result.put("list", jsonArr);
			} else {
				result.put("suc", 1);
				result.put("total", 0);
				// Here list is put as the string "[]", so it serializes as a quoted string rather
				// than the JSON array the success branch sends.
				result.put("list", "[]");
			}
		} catch (Exception e) {
			log.error("依据条件查询占位广告列表，异常原因：", e);
			result.put("suc", 0);
			result.put("message", "查询异常");
            result.put("total",0);
            result.put("list","[]");
		}
		return result.toString();
	}
	
	// Saves a new ad from the JSON in data, then, only if the save produced a positive id, logs
	// it, optionally creates a content entry under categoryId, and optionally binds the ad to a
	// reporter self-media channel. The response data is the new id wrapped as a JSON string, for
	// example "{\"id\":15}".
	@ApiOperation(value = "添加占位广告", notes = "添加占位广告")
	@ApiImplicitParams({ @ApiImplicitParam(name = "categoryId", value = "类别的一个id"),
		@ApiImplicitParam(name = "publishStatus", value = "发布状态"),
		@ApiImplicitParam(name = "data", value = "data的值有（JSON格式）：title，imageResourceId，type，url，shopAdId，content，contentType，contentId，originalContentId"),
		@ApiImplicitParam(name = "request", value = "请求")

	})
	@RequestMapping(value = "/advertisement/addPlaceholderAd.do", method = RequestMethod.POST)
	@ResponseBody
	public String addPlaceholderAd(Integer categoryId, Integer publishStatus,String data, HttpServletRequest request) {
		log.info("addPlaceholderAd[添加占位广告]，addPlaceholderAd>>>>start");
		log.info("入参categoryId=" + categoryId);
		log.info("入参publishStatus=" + publishStatus);
		log.info("入参data=" + data);

		String token = request.getHeader(tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = userDetailsService.loadUserByUsername(username);
		Integer loginRole= user.getLoginRole();
		Member loginUser =memberService.findByUserName(user.getUsername());
		// 登陆人的ip
		String ip = HttpRequestIpAddrUtil.getIpAddress(request);
		String nickName = loginUser.getNickName();
		JSONObject result = new JSONObject();
		// Parsing and the role branch below run before the try block, so malformed data fails
		// outside the catch and no suc=0 reply is built.
		JSONObject o = JSONObject.parseObject(data);
		String nodeCode = "";
		String nickname = "";
		Integer nodeUserid = null;
		String source ="";
		// For role 8 the node code, nickname and source come from the self-media channel whose
		// admin account is this user; otherwise the fixed node code, the member's nickname and the
		// caller's source are used. The ad row itself always gets the member's id and nickname and
		// the fixed code; nodeCode, nickname and nodeUserid feed only the reporter binding and its
		// log.
		if(loginRole==8) {
			SelfMediaFreChannel smfc= selfMediaFreChannelService.findSelfMediaFreChannelByAdminAccount(user.getUsername());
			nodeUserid = memberService.findById(user.getId()).getId();
			nodeCode = smfc.getNodeCode();
			nickname = smfc.getName();
			source = smfc.getName();
		}else {
			nodeUserid = loginUser.getId();
			nodeCode=  "ecdc5307-888e-4322-8817-f04bd81a7e82" ;
			nickname = loginUser.getNickName();
			source = o.getString("source");
		}
		
		try {
			String title = o.getString("title");
			Integer imageResourceId = o.getInteger("imageResourceId");
			Integer type = o.getInteger("type");
			String url = o.getString("url");
			Integer shopAdId = o.getInteger("shopAdId");
			String content = o.getString("content");
			// Absent keys leave these at 0, but a key present with a JSON null returns null from
			// getInteger and unboxing it throws, which sends the request to the catch.
			int contentType = 0;
			int contentId = 0;
			int originalContentId = 0;
			if (o.containsKey("contentType")) {
				contentType = o.getInteger("contentType");
			}
			if (o.containsKey("contentId")) {
				contentId = o.getInteger("contentId");
			}
			if (o.containsKey("originalContentId")) {
				originalContentId = o.getInteger("originalContentId");
			}
			String reporter="";
			String author = "";
			
			if (o.containsKey("reporter")) {
				reporter= o.getString("reporter");
			}
			if (o.containsKey("author")) {
				author= o.getString("author");
			}
			// Only a positive reporterFreId takes part; 0 or a missing key skips both the check
			// below and the reporter binding.
			Integer reporterFreId = 0;
			if (o.containsKey("reporterFreId")) {
				reporterFreId = o.getInteger("reporterFreId");
			}
			// A reporter id that matches no channel skips this check, and the ad is then saved
			// without any reporter binding. The check runs before anything is stored, so a
			// rejection here leaves no rows behind.
			if (reporterFreId > 0 && null != selfMediaFreChannelService.findSelfMediaFreChannelById(reporterFreId)) {
				// 记者号下没有已发布的默认分类时，不保存广告
				List<SelfContentCategory> reporterCategories = selfContentCategoryService.listSelfContentCategoryByFrechannelId(reporterFreId, 1);
				if (null == reporterCategories || reporterCategories.size() <= 0 || null == reporterCategories.get(0)) {
					result.put("suc", 0);
					result.put("message", "该记者号下没有已发布的默认分类对象");
					result.put("data", "{}");
					return result.toString();
				}
			}
			PlaceholderAd placeholderAd = new PlaceholderAd();
			placeholderAd.setCreationTime(new Date());
			placeholderAd.setModificationTime(new Date());
			placeholderAd.setTitle(title);
			placeholderAd.setResourceId(imageResourceId);
			placeholderAd.setType(type);
			// Null url and content are stored as empty strings, and a null or zero shopAdId is
			// stored as 0, so these columns never hold null from this path.
			if (url == null) {
				placeholderAd.setLinkUrl("");
			} else {
				placeholderAd.setLinkUrl(url);
			}
			if (content == null) {
				placeholderAd.setContent("");
			} else {
				placeholderAd.setContent(content);
			}
			if (shopAdId == null || shopAdId == 0) {
				placeholderAd.setShopAdId(0);
			} else {
				placeholderAd.setShopAdId(shopAdId);
			}
			// Ownership and code always come from the logged-in member and the fixed node code,
			// even for role 8 callers.
			placeholderAd.setNodeUserId(loginUser.getId());
			placeholderAd.setNodeUserNickName(loginUser.getNickName());
			placeholderAd.setCode("ecdc5307-888e-4322-8817-f04bd81a7e82");
			placeholderAd.setPlayCount(0);
			placeholderAd.setTopCount(0);
			placeholderAd.setContentType(contentType);
			placeholderAd.setContentId(contentId);
			placeholderAd.setOriginalContentId(originalContentId);
			// 处理栏目
			if (categoryId != null && categoryId != 0) {
				Channel channel = channelService.findChannelById(categoryId);
				String columnName = "[{\"id\":\"" + categoryId + "\",\"name\":\"" + channel.getName() + "\"}]";
				placeholderAd.setColumnName(columnName);
			}
			placeholderAd.setReporter(reporter);
			placeholderAd.setAuthor(author);
			placeholderAd.setSource(source);
			// The id checked below is read from this object after the call, so the service must
			// set the generated key on the ad when inserting it.
			placeholderService.addPlaceholderAd(placeholderAd);
			// 保存或更新图集与资源的引用关系
			pictureContentService.saveAndUpdatePictureAndSavePictureContent(0, imageResourceId, 5, 9, placeholderAd.getId()+"",placeholderAd.getTitle());
			// 状态
			JSONObject json = new JSONObject();
			// A null or non-positive id skips logging and every linked record and returns "添加失败",
			// though the ad save and picture link above have already run.
			if (placeholderAd.getId() != null && placeholderAd.getId() > 0) {
				// 添加操作日志
				operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginRole, "add", ip, "ad", "添加占位广告【"+placeholderAd.getTitle()+" id:"+placeholderAd.getId()+"】成功", "ecdc5307-888e-4322-8817-f04bd81a7e82");
				//--------------------------------------引用内容begin----------------------------------------------//
				if( categoryId!= null && categoryId != 0) {
					Content c = contentService.autoAddContent("ecdc5307-888e-4322-8817-f04bd81a7e82",categoryId, publishStatus, placeholderAd.getId(), 8,null,null,null,placeholderAd.getTitle(),placeholderAd.getNodeUserNickName(),placeholderAd.getReporter(),placeholderAd.getAuthor(),placeholderAd.getSource());
					operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginRole, "add", ip, "content", "在[资讯管理]模块下引用内容, ids:"+c.getId()+",标题："+c.getTitle(), "ecdc5307-888e-4322-8817-f04bd81a7e82");
					//删除内容关联表
					contentAssociateService.deleteContentAssociate(placeholderAd.getId(), 0, categoryId);
					//同步内容关联信息
					ContentAssociate contentAssociate = new ContentAssociate();
					contentAssociate.setOriginalId(placeholderAd.getId());
					contentAssociate.setContentType(8);
					contentAssociate.setReferenceType(0);
					contentAssociate.setSourceId(categoryId);
					contentAssociate.setNodeName(nickName);
					contentAssociateService.addContentAssociate(contentAssociate);
				}
				/*绑定记者号*/
				
				if(reporterFreId>0) {
					//根据自媒体频道id获取自媒体频道
					SelfMediaFreChannel reporterFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(reporterFreId);
					if(null != reporterFreChannel) {
						SelfContent model = new SelfContent();
						model.setNodeCode(nodeCode);
						model.setContentId(placeholderAd.getId());
						model.setContentType(8);
						//获取默认分类对象
						List<SelfContentCategory> listSelfContentCategory=selfContentCategoryService.listSelfContentCategoryByFrechannelId(reporterFreId,1);
						if(null== listSelfContentCategory || listSelfContentCategory.size()<=0) {
							result.put("suc", 0);
							result.put("message","该记者号下没有已发布的默认分类对象");
							result.put("data","{}");
							return result.toString();
						}
						
						SelfContentCategory firstSelfContentCategory=listSelfContentCategory.get(0);
						if(null==firstSelfContentCategory ) {
							result.put("suc", 0);
							result.put("message","该记者号下没有已发布的默认内容分类");
							result.put("data","{}");
							return result.toString();
						}
					 
						model.setCategoryId(firstSelfContentCategory.getId());
						// Only publishStatus 2 publishes immediately with publishType 1 and the
						// current time; any other value, null included, gives publishType 0 and no
						// publish time.
						if(publishStatus != null && publishStatus ==2) {
							model.setPublishType(1);
							model.setPublishTime(new Date());
						}else {
							model.setPublishType(0);
							model.setPublishTime(null);
						}
						model.setFrechannelId(reporterFreId);
						model.setAllowComment(true);
						model.setManualCheckComment(true);
						model.setTitle(placeholderAd.getTitle()==null ? "": placeholderAd.getTitle());
						model.setSubtitle("");
						model.setKeyWord("");
						model.setTags("");
						model.setCreationTime(new Date());
						model.setRecommendStatus(0);
						model.setRecommendSort(null);
						model.setStickStatus(0);
						model.setStickSort(null);
						// Runs before addSelfContent, so the new row is not among those it
						// updates; the new row then takes sortOrder 1 in that channel category.
						selfContentService.updateAllSortAddOne(model.getFrechannelId(), model.getCategoryId());
						model.setSortOrder(1);
						model.setStyleType(2);
						model.setEdit(placeholderAd.getNodeUserNickName());
						model.setReporter(reporter);
						model.setAuthor(placeholderAd.getAuthor());
						model.setSource(source);
						selfContentService.addSelfContent(model);
						// 添加操作日志
						operatingLogService.addOperatingLog(nickname, nodeUserid,  loginRole, "add", 
								 request.getRemoteHost(), "selfContent", "广告绑定记者号, 在[自媒体频道内容管理]模块下添加频道内容, id:"+model.getId()+",标题："+title, nodeCode);
			
						// Same delete-then-add pattern as the category link, here with reference
						// type 2 and keyed on the self-content category id.
						contentAssociateService.deleteContentAssociate(placeholderAd.getId(), 2, model.getCategoryId());
						//同步内容关联信息
						ContentAssociate contentAssociate = new ContentAssociate();
						contentAssociate.setOriginalId(placeholderAd.getId());
						contentAssociate.setContentType(8);
						contentAssociate.setReferenceType(2);
						contentAssociate.setSourceId(model.getCategoryId());
						contentAssociate.setNodeName(nickname);
						contentAssociateService.addContentAssociate(contentAssociate);
		
					}
				}
				//----------------------------------引用内容end----------------------
				// 返回数据
				json.put("id", placeholderAd.getId());
				result.put("suc", 1);
				result.put("message", "添加成功");
				result.put("data", json.toString());
			} else {
				result.put("suc", 0);
				result.put("message", "添加失败");
				result.put("data","{}");
			}

		} catch (Exception e) {
			log.error("添加占位广告，异常原因：", e);
			result.put("suc", 0);
			result.put("message", "添加失败");
			result.put("data","{}");
		}
		return result.toString();
	}

	// Loads the ad by the id in data and overwrites its fields from the other keys, so absent keys
	// are not kept: title, imageResourceId and type become null, url and content become "", and
	// shopAdId and the content ids become 0. It then pushes the new title and byline fields to the
	// content and column-content rows that share the ad id and content type 8.
	@ApiOperation(value = "修改占位广告", notes = "修改占位广告")
	@ApiImplicitParams({ @ApiImplicitParam(name = "request", value = "请求"),
			@ApiImplicitParam(name = "data", value = "data的值有（JSON格式）：id，title，imageResourceId，type，shopAdId，content，contentType，contentId，originalContentId，")
	})
	@RequestMapping(value = "/advertisement/updatePlaceholderAd.do", method = RequestMethod.POST)
	@ResponseBody
	public String updatePlaceholderAd(HttpServletRequest request, String data) {
		log.info("updatePlaceholderAd[修改占位广告]，updatePlaceholderAd>>>>start");
		log.info("入参data=" + data);

		String token = request.getHeader(tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = userDetailsService.loadUserByUsername(username);
		Integer loginRole= user.getLoginRole();
		Member loginUser =memberService.findByUserName(user.getUsername());
		
		// 登陆人的ip
		String ip = HttpRequestIpAddrUtil.getIpAddress(request);
		JSONObject result = new JSONObject();
		try {
			JSONObject o = JSONObject.parseObject(data);
			Integer id = o.getInteger("id");
			String title = o.getString("title");
			int oldImageResourceId = 0;
			Integer imageResourceId = o.getInteger("imageResourceId");
			Integer type = o.getInteger("type");
			Integer shopAdId = o.getInteger("shopAdId");
			String url = o.getString("url");
			String content = o.getString("content");
			int contentType = 0;
			int contentId = 0;
			int originalContentId = 0;
			if (o.containsKey("contentType")) {
				contentType = o.getInteger("contentType");
			}
			if (o.containsKey("contentId")) {
				contentId = o.getInteger("contentId");
			}
			if (o.containsKey("originalContentId")) {
				originalContentId = o.getInteger("originalContentId");
			}
			// 更新广告内容
			PlaceholderAd placeholderAd = placeholderService.findPlaceholderAdByid(id);
			if (placeholderAd != null) {
				// The previous resource id is handed to the picture-link service with the new one
				// so the reference can move from the old picture to the new. A stored null
				// resource id makes this unboxing throw, and the update reports failure.
				oldImageResourceId = placeholderAd.getResourceId();
				// Kept before the title is overwritten so the operating log names the ad as it was
				// before the change.
				String orTitle = placeholderAd.getTitle();
				placeholderAd.setModificationTime(new Date());
				placeholderAd.setTitle(title);
				placeholderAd.setResourceId(imageResourceId);
				placeholderAd.setType(type);
				if (url == null) {
					placeholderAd.setLinkUrl("");
				} else {
					placeholderAd.setLinkUrl(url);
				}
				if (content == null) {
					placeholderAd.setContent("");
				} else {
					placeholderAd.setContent(content);
				}
				if (shopAdId == null || shopAdId == 0) {
					placeholderAd.setShopAdId(0);
				} else {
					placeholderAd.setShopAdId(shopAdId);
				}
				placeholderAd.setContentType(contentType);
				placeholderAd.setContentId(contentId);
				placeholderAd.setOriginalContentId(originalContentId);
				placeholderService.updatePlaceholderAd(placeholderAd);
				// 保存或更新图集与资源的引用关系
				pictureContentService.saveAndUpdatePictureAndSavePictureContent(oldImageResourceId, imageResourceId,5, 9, placeholderAd.getId()+"",placeholderAd.getTitle());
			
			// 同步内容信息
			contentService.updateSyncProperty(placeholderAd.getTitle(), "", "", "", placeholderAd.getId(), 8,placeholderAd.getNodeUserNickName(),placeholderAd.getReporter(),placeholderAd.getAuthor(),placeholderAd.getSource());
			// 更新专栏内容表
			contentClassifyContentService.updateByContentId(placeholderAd.getTitle(), "", placeholderAd.getId(), 8,placeholderAd.getNodeUserNickName(),placeholderAd.getReporter(),placeholderAd.getAuthor(),placeholderAd.getSource());
			// 返回数据
			JSONObject json = new JSONObject();
			json.put("id", placeholderAd.getId());
			// 添加操作日志
			operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginRole, "update", ip, "ad",
					"修改占位广告【"+orTitle+" id:"+placeholderAd.getId()+"】成功", "ecdc5307-888e-4322-8817-f04bd81a7e82");
			result.put("suc", 1);
			result.put("message", "修改成功");
			result.put("data", json.toString());
		} else {
			result.put("suc", 0);
			result.put("message", "修改失败");
			result.put("data", "{}");
		
		}

	} catch (Exception e) {
		log.error("修改占位广告，异常原因：", e);
		result.put("suc", 0);
		result.put("message", "修改失败");
		result.put("data", "{}");
}
		return result.toString();
}

	// Deletes each comma-separated id in turn, for example "3,7" handles 3 and then 7, removing
	// content, column-content and picture-link rows before the ad itself. The linked deletes run
	// even when no ad has that id.
	@ApiOperation(value = "删除占位广告（支持批量）", notes = "删除占位广告（支持批量）")
	@ApiImplicitParams({ @ApiImplicitParam(name = "request", value = "请求"),
			@ApiImplicitParam(name = "ids", value = "占位广告的ID")
	})
	@RequestMapping(value = "/advertisement/deletePlaceholderAd.do", method = RequestMethod.POST)
	@ResponseBody
	public String deletePlaceholderAd(HttpServletRequest request, String ids) {
		log.info("deletePlaceholderAd[删除占位广告（支持批量）]，deletePlaceholderAd>>>>start");
		log.info("入参ids=" + ids);

		String token = request.getHeader(tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = userDetailsService.loadUserByUsername(username);
		Integer loginRole= user.getLoginRole();
		Member loginUser =memberService.findByUserName(user.getUsername());
		// 登陆人的ip
		String ip = HttpRequestIpAddrUtil.getIpAddress(request);
		JSONObject result = new JSONObject();
		try {
			String adNames="";
			String idArr[] = ids.split(",");
			for (int i = 0; i < idArr.length; i++) {
				// A blank or non-numeric entry throws here, ending the loop with earlier ids
				// already deleted and no operating log written.
				Integer id = Integer.parseInt(idArr[i]);
				PlaceholderAd placeholderAd = placeholderService.findPlaceholderAdByid(id);
				if (placeholderAd != null) {
					adNames=adNames+placeholderAd.getTitle()+" id:"+id+",";
				}
				// 删除内容表
				contentService.deleteByContentIdAndContentType(id, 8);
				// 删除专栏内容表
				contentClassifyContentService.deleteByContentIdAndContentType(id, 8);
				// 删除图集与资源关联
				pictureContentService.deleteByContentTypeAndContentId(9, id);
				// 删除占位广告
				placeholderService.deletePlaceholderAd(id);
			}
			// Drops the trailing comma, turning "A id:3,B id:7," into "A id:3,B id:7"; when no ids
			// matched, the log still records an empty 【】.
			if(adNames.length()>0) {
				adNames=adNames.substring(0, adNames.length()-1);
			}
			
			// 添加操作日志
			operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginRole, "delete", ip, "ad",
					"删除占位广告【"+adNames+"】成功", "ecdc5307-888e-4322-8817-f04bd81a7e82");

			result.put("suc", 1);
			result.put("message", "删除成功");
		} catch (Exception e) {
			result.put("suc", 0);
			result.put("message", "删除失败");
			log.error("删除占位广告（支持批量），异常原因：", e);
		}
		return result.toString();
	}
	
	// Delegates all JSON building to the service; unlike the other endpoints it reads no token and
	// has no try block, so any exception from the service reaches the framework.
	@ApiOperation(value = "获取占位广告详细信息（修改用）", notes = "获取占位广告详细信息（修改用）")
	@ApiImplicitParam(name = "id", value = "当前占位广告的id")
	@RequestMapping(value = "/advertisement/getPlaceholderAd.do", method = RequestMethod.POST)
	@ResponseBody
	public String getPlaceholderAd(Integer id) {
		log.info("getPlaceholderAd[获取占位广告详细信息（修改用）]，getPlaceholderAd>>>>start");
		log.info("入参id=" + id);
		JSONObject result = placeholderService.buildPlaceholderAd(id);
		return result.toString();
	}

}
