/*
 * Spring MVC controller for ad records (StartAd) and their ordered media items (StartPicture). It
 * can page, list, create, edit, delete, show, enable, disable and schedule them, and answers every
 * call with a JSON string holding a suc flag, a message and a data or list payload. A module
 * number 1, 2 or 3 picks the ad kind; the switch blocks label these start-page, popup and
 * floating-layer ads. The handlers that check the caller read a JWT from the configured header,
 * load the user and accept loginRole 0, 1, 2, 4 or 6. Role 6 works through the member's UnionAdmin
 * and is scoped by union id; the other roles are scoped by a fixed code string. Writes go through
 * IStartAdService, then saveStartPicture or updateStartPicture rebuild the media items and
 * register them with pictureContentService under content type 8. Each successful change writes an
 * operating-log entry. Enabling and scheduling first pass through checkVideoTranscodeStatus.
 */
package com.ralralia.amc.action.advertisement;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.HttpRequestIpAddrUtil;
import com.ralralia.amc.model.activity.Activity;
import com.ralralia.amc.model.advertisement.AreaUtil;
import com.ralralia.amc.model.advertisement.MyStartPicture;
import com.ralralia.amc.model.advertisement.StartAd;
import com.ralralia.amc.model.advertisement.StartPicture;
import com.ralralia.amc.model.atlas.Atlas;
import com.ralralia.amc.model.atlas.Picture;
import com.ralralia.amc.model.ballot.Ballot;
import com.ralralia.amc.model.content.OuterLink;
import com.ralralia.amc.model.drawRaffle.DrawRaffle;
import com.ralralia.amc.model.imagetext.ImageText;
import com.ralralia.amc.model.liveroom.LiveRoom;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.platform.UnionAdmin;
import com.ralralia.amc.model.questionnaire.Questionnaire;
import com.ralralia.amc.model.special.Special;
import com.ralralia.amc.model.stream.Stream;
import com.ralralia.amc.model.stream.VideoMaterial;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.activity.IActivityService;
import com.ralralia.amc.service.advertisement.IMyStartPictureService;
import com.ralralia.amc.service.advertisement.IStartAdService;
import com.ralralia.amc.service.atlas.IAtlasService;
import com.ralralia.amc.service.atlas.IPictureContentService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.ballot.IBallotService;
import com.ralralia.amc.service.content.IOuterLinkService;
import com.ralralia.amc.service.cookie.CookieService;
import com.ralralia.amc.service.drawRaffle.IDrawRaffleService;
import com.ralralia.amc.service.imagetext.IImageTextService;
import com.ralralia.amc.service.liveroom.ILiveRoomService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.platform.IOperatingLogService;
import com.ralralia.amc.service.questionnaire.IQuestionnaireService;
import com.ralralia.amc.service.selfMedia.ISelfMediaFreChannelService;
import com.ralralia.amc.service.special.ISpecialService;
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
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * The controller holds no per-request state, only injected collaborators and the configured header
 * name, so one instance serves concurrent requests. For the same reason each handler creates its
 * own SimpleDateFormat, since that class is not thread-safe.
 */
@Controller
@Api(value = "启动页广告Controller",tags = "启动页广告Action")
public class StartAdAction {

	private static final Logger log = LoggerFactory.getLogger(StartAdAction.class);

	/**
	 * Main store for ads and their media items: paging and lookup, add, update and delete of
	 * StartAd and StartPicture rows, and the sort-weight update after a create.
	 */
	@Resource
	private IStartAdService startAdService;
	@Resource
	private CookieService sessionService;
	/**
	 * Resolves Picture rows and their URLs; used for list thumbnails, detail image paths and video
	 * snapshot images.
	 */
	@Resource
	private IPictureService pictureService;
	/**
	 * Receives one audit entry after each successful create, update, delete, enable, disable or
	 * schedule.
	 */
	@Resource
	private IOperatingLogService operatingLogService;
	/**
	 * Links picture resources to an ad under content type 8 when items are added, and drops those
	 * links by the same content type and ad id before items are rebuilt or deleted.
	 */
	@Resource
	private IPictureContentService pictureContentService;
	/**
	 * This service and the ones down to outerLinkService are used only by getStartAdByid, to look
	 * up the display name of the content a type-2 media item points at.
	 */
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
	/**
	 * Gets one new row each time a module-1 ad is enabled through useStartAd.
	 */
	@Resource
	private IMyStartPictureService myStartPictureService;
	/**
	 * Supplies the configurable default area code that module-1 ads fall back to when no areaCode
	 * is given.
	 */
	@Resource
	private ISystemConfigService systemConfigService;
	/**
	 * Looks up video resources: snapshot images for thumbnails, transcoded URLs and status in the
	 * detail view, and the transcode check before enabling.
	 */
	@Resource
	private IStreamService streamService;
	/**
	 * Resolves the logged-in member, and for role 6 the UnionAdmin attached to it, for scoping
	 * queries and filling log entries.
	 */
	@Resource
	private IMemberService memberService;
	@Resource
	private ISelfMediaFreChannelService selfMediaFreChannelService;
	/**
	 * Extracts the username from the token text, which userDetailsService then turns into a
	 * JwtUser carrying the login role.
	 */
	@Autowired
	private JwtTokenUtil jwtTokenUtil;
	@Autowired
	private JwtUserDetailsService userDetailsService;
	/**
	 * Name of the request header every authenticated handler reads; it comes from the jwt.header
	 * property.
	 */
	@Value("${jwt.header}")
	private String tokenHeader;


	/**
	 *
	 * 功能描述: pageStartAd<br>
	 * @Param: areaCode 区域编码
	 * @Param: pageNo 当前页码
	 * @Param: pageSize 每页条数
	 * @Param: title 标题 (预留查询位置)
	 * @Param: moduleType 广告模块：1启动页广告2弹窗广告3浮层广告 （不传默认为1）
	 * @Return: String
	 */
	@ApiOperation(value = "依据企业id及页面查询条件，查询各个企业的下的启动页广告/弹窗广告/浮层广告分页列表",
			notes = "依据企业id及页面查询条件，查询各个企业的下的启动页广告/弹窗广告/浮层广告分页列表")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "areaCode", value = "区域编码code"),
			@ApiImplicitParam(name = "pageNo", value = "当前页码"),
			@ApiImplicitParam(name = "pageSize", value = "每页条数"),
			@ApiImplicitParam(name = "title", value = "标题 (预留查询位置)"),
			@ApiImplicitParam(name = "moduleType", value = "广告模块：1启动页广告2弹窗广告3浮层广告  不传默认绑1"),
			@ApiImplicitParam(name = "request", value = "request请求")
	})
	@RequestMapping(value ="/advertisement/pageStartAd.do",method = RequestMethod.POST)
	@ResponseBody
	public String pageStartAd(String areaCode,Integer pageNo, Integer pageSize, String title, Integer moduleType, HttpServletRequest request) {
		// Each input is logged on its own line before any validation, so rejected requests still
		// leave their raw parameters in the log.
		log.info("pageStartAd[依据企业id及页面查询条件，查询各个企业的下的启动页广告]，pageStartAd>>>>start");
		log.info("入参areaCode=" + areaCode);
		log.info("入参pageNo=" + pageNo);
		log.info("入参pageSize=" + pageSize);
		log.info("入参title=" + title);
		log.info("入参moduleType=" + moduleType);
		// Drops the first seven characters of the header value and treats the rest as the token. A
		// header that is absent or shorter than seven characters throws here, outside the try
		// block, so no JSON error is produced.
		String token = request.getHeader(tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = userDetailsService.loadUserByUsername(username);
		Integer loginRole = user.getLoginRole();
		JSONObject result=new JSONObject();
		// Only roles 0, 1, 2, 4 and 6 reach the query; any other role, or a null role, gets the
		// login-required JSON in the else branch.
		if(loginRole!=null&&(loginRole==0||loginRole==1||loginRole==2||loginRole==4||loginRole==6)){
			// An omitted moduleType is treated as module 1, so callers that only know about the
			// first module keep working without sending it.
			if ( null == moduleType ) {
				moduleType = AreaUtil.area_ad_start_code;
			}
			// Rejects any module other than the three known codes before touching the database;
			// the caller gets suc 0 and an empty data object.
			if ( (moduleType != AreaUtil.area_ad_start_code) && (moduleType != AreaUtil.area_ad_win_code) && (moduleType != AreaUtil.area_ad_top_code)) {
				result.put("suc",0);
				result.put("message","参数moduleType无效，不在已有type");
				result.put("data","{}");
				return result.toString();
			}
			// The configured value wins; AreaUtil.area_ad_default_area_code is used only when the
			// config key has no value.
			String defaultCode = systemConfigService.getConfig("startAd.default.area.code", AreaUtil.area_ad_default_area_code);
			// Only module 1 gets the default area. For modules 2 and 3 a blank areaCode stays
			// blank and is passed to the service as given.
			if ( (1 == moduleType) && StringUtils.isBlank(areaCode) ) {
				areaCode = defaultCode;
			}
			// A non-blank code must be a key of AllProCityCodeValueMap. Because the module-1
			// default was filled in first, the default itself must also be a key of that map or
			// every unfiltered module-1 request is rejected.
			if ( StringUtils.isNotBlank(areaCode) && !AreaUtil.AllProCityCodeValueMap.containsKey(areaCode) ) {
				result.put("suc",0);
				result.put("message","参数areaCode无效，不在已有省市单位code中");
				result.put("data","{}");
				return result.toString();
			}
			// An omitted pageNo becomes 0 and an omitted pageSize becomes 20; both are handed on
			// to the service unchanged.
			if (null==pageNo) {
				pageNo=0;
			}
			if (null==pageSize) {
				pageSize=20;
			}
			Pagination startAdPage = null;
			List<StartAd> startAds=new ArrayList<>();
			JSONArray jsonArr=new JSONArray();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				// Union admins (role 6) are paged by their UnionAdmin id. Every other accepted
				// role is paged by the fixed code string used throughout this controller.
				if(loginRole==6){
					UnionAdmin loginUser = memberService.findById(user.getId()).getUnionAdmin();
					startAdPage = startAdService.pageStartAdByConditionWithUnionId(areaCode, pageNo, pageSize, title, moduleType, loginUser.getId());
				}else{
					memberService.findByUserName(user.getUsername());
					startAdPage = startAdService.pageStartAdByConditionWithNodeid(areaCode, pageNo, pageSize, title, moduleType, "ecdc5307-888e-4322-8817-f04bd81a7e82");
				}
				// A null page is not an error; it yields suc 1 with total 0 and an empty list.
				if (null!=startAdPage) {
					startAds = (List<StartAd>) startAdPage.getList();
					for (StartAd startAd : startAds) {
						JSONObject json=new JSONObject();
						json.put("id", startAd.getId());
						// A null creation or modification time makes format throw. That lands in
						// the catch below and turns the whole page into a query error, not just
						// one row.
						json.put("createdTime",sdf.format(startAd.getCreationTime()));
						json.put("modifiedTime",sdf.format(startAd.getModificationTime()));
						json.put("title", startAd.getTitle());
						json.put("province", startAd.getProvince());
						json.put("city", startAd.getCity());
						json.put("county", startAd.getCounty());
						// A null publishStatus is reported as 0, so clients always get a number.
						json.put( "publishStatus", (startAd.getPublishStatus() == null ? 0 : startAd.getPublishStatus()) );
						if (startAd.getPublishTime()!=null) {
							json.put("publishTime",sdf.format(startAd.getPublishTime()));
						}else{
							json.put("publishTime","");
						}
						// Stays null when the ad has no media items, so resourceType is then
						// written as null.
						Integer resourceType=null;
						// One extra service call per ad on the page; a page of 20 ads makes 20
						// item lookups.
						List<StartPicture> startPictures = startAdService.listStartPictureByAdid(startAd.getId());
						if (startPictures!=null&&startPictures.size()>0) {
							// Only the first returned item supplies the thumbnail and
							// resourceType, while total counts all items. For example, three items
							// with a picture first give that picture's URL and total 3.
							StartPicture startPicture=startPictures.get(0);

							// A null resourceType is handled like 1, a picture referenced by
							// resourceId.
							if(startPicture.getResourceType()==null || startPicture.getResourceType()==1){
								Picture picture = pictureService.getById(startPicture.getResourceId());
								if (picture!=null) {
									json.put("firstImage",pictureService.getPicUrlByPicture(picture));
								}else{
									json.put("firstImage","");
								}
							}else if(startPicture.getResourceType()==2){
								Stream stream = streamService.findById(startPicture.getResourceId());
								if (stream!=null) {
									json.put("firstImage",pictureService.getPicUrlById(stream.getSnapshotId()));
								}else{
									json.put("firstImage","");
								}
							}

							json.put("total", startPictures.size());
							resourceType=startPicture.getResourceType();
						}else{
							json.put("firstImage","");
							json.put("total",0);
						}
						json.put("resourceType",resourceType);
						// The Boolean state maps to status 1 when enabled and 2 when disabled. A
						// null state fails on unboxing and ends in the catch.
						if (startAd.getState()) {
							json.put("status",1);
						}else{
							json.put("status",2);
						}
						jsonArr.add(json);
					}
					result.put("suc",1);
					result.put("message","查询成功");
					result.put("total",startAdPage.getTotalCount());
					// The list is stored as JSON text inside the result, so clients parse it a
					// second time; listStartAd instead nests a real array.
					result.put("list",jsonArr.toString());
				}else{
					result.put("suc",1);
					result.put("message","查询成功");
					result.put("total",0);
					result.put("list","[]");
				}
			} catch (Exception e) {
				result.put("suc",0);
				result.put("message","查询异常");
				result.put("list","[]");
				log.error("依据企业id及页面查询条件，查询各个企业的下的启动页广告，异常原因：", e);
			}
			return result.toString();
		}else{
			result.put("suc",0);
			result.put("message","该操作需要企业或联盟管理员登录");
			result.put("data","{}");
			return result.toString();
		}
	}
	/**
	 *
	 * 功能描述: listStartAd<br>
	 * @Param: pageNo
	 * @Param: pageSize
	 * @Param: startDate
	 * @Param: endDate
	 * @Param: state
	 * @Param: title
	 * @Param: request
	 * @Return: String
	 */
	@ApiOperation(value = "根据企业id查询各个企业的下的启动页广告列表",
			notes = "根据企业id查询各个企业的下的启动页广告列表")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "request", value = "请求"),
			@ApiImplicitParam(name = "pageNo", value = "第几页"),
			@ApiImplicitParam(name = "pageSize", value = "多少页"),
			@ApiImplicitParam(name = "startDate", value = "检索开始时间"),
			@ApiImplicitParam(name = "endDate", value = "检索结束时间"),
			@ApiImplicitParam(name = "state", value = "检索启动状态，1启动，2未启动"),
			@ApiImplicitParam(name = "title", value = "标题（模糊查询）")
	})
	@RequestMapping(value ="/advertisement/listStartAd.do",method = RequestMethod.POST)
	@ResponseBody
	public String listStartAd(Integer pageNo, Integer pageSize, String startDate, String endDate, Integer state, String title, HttpServletRequest request){
		log.info("listStartAd[根据企业id查询各个企业的下的启动页广告列表]，listStartAd>>>>start");
		String token = request.getHeader(tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = userDetailsService.loadUserByUsername(username);
		Integer loginRole = user.getLoginRole();
		JSONObject result=new JSONObject();
		// Same role gate as pageStartAd.
		if(loginRole!=null&&(loginRole==0||loginRole==1||loginRole==2||loginRole==4||loginRole==6)){
			try {
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date startDateD = null;
				Date endDateD = null;
				//日期类型转化两个都不为空时
				if (Assure.isNotNull(startDate) && Assure.isNotNull(endDate)){
					//转化成date类型返回
					startDateD = simpleDateFormat.parse(startDate);
					endDateD = simpleDateFormat.parse(endDate);
				}
				Pagination p;
				// Role 6 lists by UnionAdmin id and all other roles by the fixed code string. Both
				// calls receive pageNo and pageSize as given, with no defaults applied here.
				if(loginRole==6){
					UnionAdmin loginUser = memberService.findById(user.getId()).getUnionAdmin();
					p = startAdService.listStartAdByUnionId(pageNo,pageSize,loginUser.getId(),startDateD,endDateD,state, title);

				}else{
					memberService.findByUserName(user.getUsername());
					p = startAdService.listStartAdByNodeid(pageNo,pageSize,"ecdc5307-888e-4322-8817-f04bd81a7e82",startDateD,endDateD,state, title);
				}

				List<StartAd> startAdList = (List<StartAd>) p.getList();
				JSONArray jsonArr=new JSONArray();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// An empty or null list returns suc 1 with list "[]" but writes neither message
				// nor total.
				if (startAdList!=null&&startAdList.size()>0) {
					for (StartAd startAd : startAdList) {
						JSONObject json=new JSONObject();
						json.put("id", startAd.getId());
						json.put("createdTime", sdf.format(startAd.getCreationTime()));
						json.put("modifiedTime", sdf.format(startAd.getModificationTime()));
						json.put("title", startAd.getTitle());
						// A null playCount is reported as 0.
						json.put("playCount", (startAd.getPlayCount() == null ? 0 : startAd.getPlayCount()) );
						json.put("nodeUserId", startAd.getNodeUserId());
						json.put("province", startAd.getProvince());
						json.put("city", startAd.getCity());
						json.put("county", startAd.getCounty());
						json.put("nodeUserNickName", startAd.getNodeUserNickName());
						json.put( "publishStatus", (startAd.getPublishStatus() == null ? 0 : startAd.getPublishStatus()) );
						if (startAd.getPublishTime()!=null) {
							json.put("publishTime", sdf.format(startAd.getPublishTime()));
						}else{
							json.put("publishTime","");
						}
						List<StartPicture> startPictures = startAdService.listStartPictureByAdid(startAd.getId());
						if (startPictures!=null&&startPictures.size()>0) {
							StartPicture startPicture=startPictures.get(0);
							// The first item's resourceType decides which lookup runs: null or 1
							// loads a Picture, 2 loads a Stream, and any other type loads neither.
							Picture picture = (startPicture.getResourceType()==null || startPicture.getResourceType()==1) ? pictureService.getById(startPicture.getResourceId()) : null;
							Stream stream = (startPicture.getResourceType()!=null && startPicture.getResourceType()==2) ? streamService.findById(startPicture.getResourceId()) : null;
							// If the referenced picture or stream no longer exists, the row shows
							// a blank firstImage and total 0 even though items exist, and linkUrl
							// and type are left out.
							if (picture!=null || stream!=null) {
								// When both lookups ran, only one can be non-null, so the snapshot
								// branch runs only for an existing stream.
								json.put("firstImage",picture!=null ? pictureService.getPicUrlByPicture(picture) : pictureService.getPicUrlById(stream.getSnapshotId()));
								json.put("total", startPictures.size());
								json.put("linkUrl", startPicture.getLinkUrl());
								json.put("type", startPicture.getType());
							}else{
								json.put("firstImage","");
								json.put("total",0);
							}
						}else{
							json.put("firstImage","");
							json.put("total",0);
						}
						if (startAd.getState()) {
							json.put("status",1);
						}else{
							json.put("status",2);
						}
						jsonArr.add(json);
					}
					result.put("total",p.getTotalCount());
					result.put("suc",1);
					result.put("message","查询成功");
					// Unlike pageStartAd, the list goes in as a JSON array, so clients get nested
					// JSON rather than a string.
					result.put("list",jsonArr);
				}else{
					result.put("suc",1);
					result.put("list","[]");
				}
			} catch (Exception e) {
				result.put("suc",0);
				result.put("message","查询异常");
				// On error the list is "{}", which differs from the "[]" used by pageStartAd.
				result.put("list","{}");
				log.error("根据企业id查询各个企业的下的启动页广告列表，异常原因：", e);
			}
			return result.toString();
		}else{
			result.put("suc",0);
			result.put("message","该操作需要企业或联盟管理员登录");
			result.put("data","{}");
			return result.toString();
		}
	}

	/**
	 *
	 * 功能描述: saveStartAd<br>
	 * @Param: data
	 * @Param: request
	 * @Return: String
	 */
	@ApiOperation(value = "添加启动页广告",
			notes = "添加启动页广告")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "data", value = "data的值有（JSON格式）:" +
					"title," +
					"remark," +
					"images," +
					"publishStatus," +
					"publishTime"),
			@ApiImplicitParam(name = "request", value = "请求")
	})
	@RequestMapping(value ="/advertisement/saveStartAd.do" ,method = RequestMethod.POST)
	@ResponseBody
	public String saveStartAd(String data,HttpServletRequest request){
		log.info("saveStartAd[添加启动页广告]，saveStartAd>>>>start");
		log.info("入参data=" + data);
		String token = request.getHeader(tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = userDetailsService.loadUserByUsername(username);
		Integer loginRole = user.getLoginRole();
		// The client address is captured before the role check and is only used in the
		// operating-log entry.
		String ip=HttpRequestIpAddrUtil.getIpAddress(request);
		JSONObject result=new JSONObject();
		if(loginRole!=null&&(loginRole==0||loginRole==1||loginRole==2||loginRole==4||loginRole==6)){

			// Defaults for the scope fields that do not apply. A union caller saves nodeUserId 0
			// and code "", while other callers save unionId 0.
			Integer nodeUserid=0;
			String code="";
			Integer unionId=0;
			String nickName="";
			// Role 6 acts as its UnionAdmin; other roles act as the Member record loaded by the
			// JWT user's id.
			if(loginRole==6){//联盟
				UnionAdmin loginUser = memberService.findById(user.getId()).getUnionAdmin();
				unionId=loginUser.getId();
				nickName=loginUser.getNickName();
			}else {//租户
				Member loginUser =  memberService.findById(user.getId());
				nodeUserid=loginUser.getId();
				code= "ecdc5307-888e-4322-8817-f04bd81a7e82";
				nickName=loginUser.getNickName();
			}
			JSONObject json=new JSONObject();
			try {
				// A null or malformed data string throws here or on the first get, and the outer
				// catch reports a program error.
				JSONObject o= JSONObject.parseObject(data);
				String title=o.getString("title");
				// adType is stored as sent; value 2 later makes enabling and scheduling check
				// video transcode status.
				Integer adType = o.getInteger("adType");
				String areaCode=null;
				if(o.containsKey("areaCode")){
					areaCode=o.getString("areaCode");
				}
				Integer moduleType = null;
				if(o.containsKey("moduleType")){
					moduleType=o.getInteger("moduleType");
				}
				if (null == moduleType) {
					moduleType = AreaUtil.area_ad_start_code;
				}
				// These validation failures return before anything is persisted, so a rejected
				// request leaves no partial ad.
				if ( (moduleType != AreaUtil.area_ad_start_code) && (moduleType != AreaUtil.area_ad_win_code) && (moduleType != AreaUtil.area_ad_top_code) ) {
					result.put("suc",0);
					result.put("message","参数moduleType无效，不在已有type");
					result.put("data","{}");
					return result.toString();
				}
				String defaultCode = systemConfigService.getConfig("startAd.default.area.code", AreaUtil.area_ad_default_area_code);
				// Same default-area rule as pageStartAd: only module 1 falls back to the
				// configured area when areaCode is blank.
				if ( (1 == moduleType) && StringUtils.isBlank(areaCode) ) {
					areaCode = defaultCode;
				}
				if ( StringUtils.isNotBlank(areaCode) && !AreaUtil.AllProCityCodeValueMap.containsKey(areaCode) ) {
					result.put("suc",0);
					result.put("message","参数areaCode无效，不在已有省市单位code中");
					result.put("data","{}");
					return result.toString();
				}
				String remark=o.getString("remark");
				String images=o.getString("images");
				Integer province=o.getInteger("province");
				Integer city=o.getInteger("city");
				Integer county=o.getInteger("county");

				// publishStatus defaults to 0 when the key is absent; a key present with a null
				// value fails on unboxing.
				int publishStatus=0;
				if (o.containsKey("publishStatus")) {
					publishStatus=o.getInteger("publishStatus");
				}
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String publishTime=null;
				if (o.containsKey("publishTime")) {
					publishTime=o.getString("publishTime");
				}

				StartAd startAd=new StartAd();
				startAd.setTitle(title);
				startAd.setAdType(adType);
				startAd.setCreationTime(new Date());
				startAd.setModificationTime(new Date());
				// New ads start disabled; they go live only through useStartAd, or later through
				// whatever acts on publishStatus and publishTime.
				startAd.setState(false);
				// A missing remark is stored as "" so the column is never null on create.
				if (remark==null) {
					startAd.setRemark("");
				}else {
					startAd.setRemark(remark);
				}
				startAd.setNodeUserId(nodeUserid);
				startAd.setNodeUserNickName(nickName);
				startAd.setCode(code);
				startAd.setUnionId(unionId);
				startAd.setPublishStatus(publishStatus);
				startAd.setProvince(province);
				startAd.setCity(city);
				startAd.setCounty(county);
				// publishTime is parsed and stored only when publishStatus is 1 and a time was
				// sent. Otherwise it stays unset even if a time string was supplied.
				if (publishStatus == 1&&publishTime!=null) {
					startAd.setPublishTime(sdf.parse(publishTime));
				}
				startAd.setAreaCode(areaCode);
				startAd.setAdModule(moduleType);
				// Every new ad starts with sort 1 before the service adjusts weights for its
				// module.
				startAd.setSortNum(1);
				// addStartAd is expected to fill in the generated id on the same object; the
				// following checks read it from there.
				startAdService.addStartAd(startAd);
				if (startAd.getId()!=null&&startAd.getId()>0) {
					// saveStartPicture catches its own exceptions, so a bad images array still
					// leaves the ad saved and reported as added, possibly with no items.
					saveStartPicture(startAd.getId(), images);

					//更新 同模块排在第一的广告 根据排序值权重
					startAdService.updateStartAdSort(startAd.getId(), moduleType);
				}

				if (startAd.getId()!=null&&startAd.getId()>0) {
					String adStr = "启动页广告";
					// Picks the label for the audit text; an unknown module keeps the module-1
					// label.
					switch ( moduleType ) {
						case 1: adStr = "启动页广告"; break;
						case 2: adStr = "弹窗广告"; break;
						case 3: adStr = "浮层广告"; break;
						default: break;
					}
					String type="ad";
					String description="添加"+adStr+"【"+startAd.getTitle()+" id:"+startAd.getId()+"】成功";
					// Union callers get log type ad_union and a description prefixed for union
					// ads; the log call still passes nodeUserid 0 and an empty code for them.
					if(loginRole==6){
						type="ad_union";
						description="添加联盟"+adStr+"【"+startAd.getTitle()+" id:"+startAd.getId()+"】成功";
					}
					operatingLogService.addOperatingLog(nickName,nodeUserid,loginRole,"add",ip,type,description,code);
					// Only the new id is returned, as JSON text inside data.
					json.put("id", startAd.getId());
					result.put("suc",1);
					result.put("message","添加成功");
					result.put("data",json.toString());
				}else{
					result.put("suc",0);
					result.put("message","添加失败");
					result.put("data","{}");
				}
			} catch (Exception e) {
				result.put("suc",0);
				result.put("message","程序异常");
				result.put("data","{}");
				log.error("添加启动页广告，异常原因：", e);
			}
			return result.toString();

		}else{
			result.put("suc",0);
			result.put("message","该操作需要企业或联盟管理员登录");
			result.put("data","{}");
			return result.toString();
		}
	}

	/**
	 *
	 * 功能描述: saveStartPicture<br>
	 * @Param: startAdid
	 * @Param: images
	 * @Return: void
	 */
	private void saveStartPicture(Integer startAdid, String images) {
		log.info("saveStartPicture[添加启动页广告图]，saveStartPicture>>>>start");
		log.info("入参startAdid=" + startAdid);
		log.info("入参images=" + images);
		try {
			// images must be a JSON array of objects. A null or non-array value throws and is only
			// logged, leaving the ad with no items.
			JSONArray imagesArr=JSONArray.parseArray(images);
			// The ad is reloaded by id so each item can take its id and title from the stored
			// record.
			StartAd startAd = startAdService.findStartAdByid(startAdid);
			if (startAd!=null) {
				for (int i = 0; i < imagesArr.size(); i++) {
					JSONObject o=(JSONObject)imagesArr.get(i);
					// resourceType, imageResourceId, imageSort and imageDuration are unboxed to
					// int, so a missing key throws. That stops the loop, keeps the items already
					// added and drops the rest.
					int resourceType= o.getInteger("resourceType");
					int resourceId= o.getInteger("imageResourceId");
					String linkUrl= o.getString("imageURL");
					int sort=o.getInteger("imageSort");
					int duration=o.getInteger("imageDuration");
					// The optional fields default to type 1 and 0 for contentType, contentId and
					// originalContentId.
					int type=1;
					int contentType=0;
					int contentId=0;
					int originalContentId=0;
					if (o.containsKey("type")) {
						type=o.getInteger("type");
					}
					if (o.containsKey("contentType")) {
						contentType=o.getInteger("contentType");
					}
					if (o.containsKey("contentId")) {
						contentId=o.getInteger("contentId");
					}
					if (o.containsKey("originalContentId")) {
						originalContentId=o.getInteger("originalContentId");
					}
					// Entries with imageResourceId 0 are skipped, so placeholder slots in the
					// array create no rows.
					if (resourceId != 0) {
						StartPicture startPicture=new StartPicture();
						startPicture.setCreationTime(new Date());
						startPicture.setModificationTime(new Date());
						startPicture.setResourceType(resourceType);
						startPicture.setResourceId(resourceId);
						startPicture.setLinkUrl(linkUrl);
						startPicture.setSort(sort);
						startPicture.setStAdId(startAd.getId());
						startPicture.setDuration(duration);
						startPicture.setType(type);
						startPicture.setContentType(contentType);
						startPicture.setContentId(contentId);
						startPicture.setOriginalContentId(originalContentId);
						startAdService.addStartPicture(startPicture);
						// Registers the resource against this ad under content type 8;
						// deleteStartAdByids and updateStartPicture remove links by that same
						// content type and ad id.
						pictureContentService.saveAndUpdatePictureAndSavePictureContent(0, resourceId, 4, 8, startAdid+"", startAd.getTitle());
					}
				}
			}
		} catch (Exception e) {
			log.error("添加启动页广告图，异常原因：", e);
		}

	}

	/**
	 *
	 * 功能描述: updateStartAd<br>
	 * @Param: request
	 * @Param: data
	 * @Return: String
	 */
	@ApiOperation(value = "修改启动页广告",
			notes = "修改启动页广告")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "request", value = "request"),
			@ApiImplicitParam(name = "data", value = "data的值有（JSON格式）:" +
					"id," +
					"title," +
					"remark," +
					"images")
	})
	@RequestMapping(value = "/advertisement/updateStartAd.do", method = RequestMethod.POST)
	@ResponseBody
	public String updateStartAd(HttpServletRequest request,String data){
		log.info("updateStartAd[修改启动页广告]，updateStartAd>>>>start");
		log.info("入参data=" + data);
		String token = request.getHeader(tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = userDetailsService.loadUserByUsername(username);
		Integer loginRole = user.getLoginRole();
		String ip=HttpRequestIpAddrUtil.getIpAddress(request);
		JSONObject result=new JSONObject();
		// Same role set as the other handlers, written as an early return.
		if(loginRole==null||!(loginRole==0||loginRole==1||loginRole==2||loginRole==4||loginRole==6)){
			result.put("suc",0);
			result.put("message","该操作需要企业或联盟管理员登录");
			result.put("data","{}");
			return result.toString();
		}
		Integer nodeUserid=0;
		String code="";
		String nickName="";
		// Every accepted role, role 6 included, is logged under this Member record's id and
		// nickname together with the fixed code string.
		Member loginUser =  memberService.findById(user.getId());
		nodeUserid=loginUser.getId();
		code= "ecdc5307-888e-4322-8817-f04bd81a7e82";
		nickName=loginUser.getNickName();
		JSONObject json=new JSONObject();
		try {
			// A null or malformed data string throws and the catch returns suc 0 with the
			// update-failed message.
			JSONObject o= JSONObject.parseObject(data);
			Integer id=o.getInteger("id");
			String title=o.getString("title");
			Integer adType = o.getInteger("adType");
			String remark=o.getString("remark");
			String images=o.getString("images");
			Integer province=o.getInteger("province");
			Integer city=o.getInteger("city");
			Integer county=o.getInteger("county");
			int publishStatus=0;
			if (o.containsKey("publishStatus")) {
				publishStatus=o.getInteger("publishStatus");
			}
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String publishTime=null;
			if (o.containsKey("publishTime")) {
				publishTime=o.getString("publishTime");
			}

			// A missing or unknown id yields a null ad and the update-failed response, with
			// nothing changed.
			StartAd startAd = startAdService.findStartAdByid(id);
			if (startAd!=null) {
				// The title before the edit is kept so the audit text names the ad as it was.
				String orAdName=startAd.getTitle();
				startAd.setModificationTime(new Date());
				startAd.setTitle(title);
				startAd.setAdType(adType);
				// Unlike saveStartAd, a missing remark is stored as null here.
				startAd.setRemark(remark);
				startAd.setProvince(province);
				startAd.setCity(city);
				startAd.setCounty(county);
				// Items are rebuilt before the ad row is saved. updateStartPicture rethrows on
				// failure, so a bad images array skips the ad update and the log entry.
				updateStartPicture(id, images);
				startAdService.updateStartAd(startAd);

				String adStr = "启动页广告";
				// A null adModule keeps the module-1 label.
				if ( null != startAd.getAdModule() ) {
					switch ( startAd.getAdModule() ) {
						case 1: adStr = "启动页广告"; break;
						case 2: adStr = "弹窗广告"; break;
						case 3: adStr = "浮层广告"; break;
						default: break;
					}
				}
				String type="ad";
				String description="修改"+adStr+"【"+orAdName+" id:"+startAd.getId()+"】成功";
				if(loginRole==6){
					type="ad_union";
					description="修改联盟"+adStr+"【"+orAdName+" id:"+startAd.getId()+"】成功";
				}

				operatingLogService.addOperatingLog(nickName,nodeUserid,loginRole,"update",ip,type,description,code);

				json.put("id", startAd.getId());
				result.put("suc",1);
				result.put("message","修改成功");
				result.put("data",json.toString());
			}else{
				// Reached only when no ad matches the id.
				result.put("suc",0);
				result.put("message","修改失败");
				result.put("data","{}");
			}
		} catch (Exception e) {
			result.put("suc",0);
			result.put("message","修改失败");
			result.put("data","{}");
			log.error("修改启动页广告，异常原因：", e);
		}
		return result.toString();
	}


	private void updateStartPicture(Integer id, String images) {
		log.info("updateStartPicture[修改启动页广告图]，updateStartPicture>>>>start");
		log.info("入参id=" + id);
		log.info("入参images=" + images);
		try {
			// When images is absent and the parse yields null, the whole block is skipped and the
			// existing items stay as they were.
			JSONArray imagesArr=JSONObject.parseArray(images);
			StartAd startAd = startAdService.findStartAdByid(id);
			if (startAd!=null && imagesArr!=null) {
				// Validation pass over every entry before anything is deleted. For example, an
				// entry without imageDuration throws here, so the old items remain and the caller
				// gets a failure.
				for (int i = 0; i < imagesArr.size(); i++) {
					JSONObject o=(JSONObject)imagesArr.get(i);
					if (o.getInteger("imageResourceId")==null || o.getInteger("resourceType")==null || o.getInteger("imageSort")==null || o.getInteger("imageDuration")==null) {
						throw new IllegalArgumentException("images");
					}
				}
				// Old picture links under content type 8 and all old items are removed first, so
				// the new array fully replaces the previous set instead of being merged into it.
				pictureContentService.deleteByContentTypeAndContentId(8, id);
				List<StartPicture> startPictures = startAdService.listStartPictureByAdid(id);
				for (StartPicture startPicture : startPictures) {
					startAdService.deleteStartPicture(startPicture);
				}
				// Second pass inserts the new items. The four keys checked above are known to be
				// present, so these unboxings cannot fail.
				for (int i = 0; i < imagesArr.size(); i++) {
					JSONObject o=(JSONObject)imagesArr.get(i);
					int resourceId= o.getInteger("imageResourceId");
					int resourceType= o.getInteger("resourceType");
					String linkUrl= o.getString("imageURL");
					int sort=o.getInteger("imageSort");
					int duration=o.getInteger("imageDuration");
					int type=1;
					int contentType=0;
					int contentId=0;
					int originalContentId=0;
					if (o.containsKey("type")) {
						type=o.getInteger("type");
					}
					if (o.containsKey("contentType")) {
						contentType=o.getInteger("contentType");
					}
					if (o.containsKey("contentId")) {
						contentId=o.getInteger("contentId");
					}
					if (o.containsKey("originalContentId")) {
						originalContentId=o.getInteger("originalContentId");
					}
					// imageResourceId 0 entries are skipped. An array made only of zero ids
					// therefore clears all items.
					if (resourceId != 0) {
						StartPicture startPicture=new StartPicture();
						startPicture.setCreationTime(new Date());
						startPicture.setModificationTime(new Date());
						startPicture.setResourceType(resourceType);
						startPicture.setResourceId(resourceId);
						startPicture.setLinkUrl(linkUrl);
						startPicture.setSort(sort);
						startPicture.setStAdId(startAd.getId());
						startPicture.setDuration(duration);
						startPicture.setType(type);
						startPicture.setContentType(contentType);
						startPicture.setContentId(contentId);
						startPicture.setOriginalContentId(originalContentId);
						startAdService.addStartPicture(startPicture);
						// Registers each new resource under content type 8, matching the links
						// deleted at the start.
						pictureContentService.saveAndUpdatePictureAndSavePictureContent(0, resourceId, 4, 8, id+"", startAd.getTitle());
					}
				}
			}
		} catch (Exception e) {
			log.error("修改启动页广告图，异常原因：", e);
			// Wraps and rethrows so updateStartAd's catch reports failure, unlike
			// saveStartPicture, which swallows errors.
			throw new RuntimeException(e);
		}

	}

	/**
	 *
	 * 功能描述: deleteStartAdByids<br>
	 * @Param: request
	 * @Param: ids
	 * @Return: String
	 */
	@ApiOperation(value = "删除启动页的广告",
			notes = "支持批量删除启动页的广告")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "request", value = "request"),
			@ApiImplicitParam(name = "ids", value = "id,支持批量删除,用英文逗号隔开")
	})
	@RequestMapping(value = "/advertisement/deleteStartAdByids.do",method = RequestMethod.POST)
	@ResponseBody
	public String deleteStartAdByids(HttpServletRequest request,String ids){
		log.info("deleteStartAdByids[删除启动页的广告]，deleteStartAdByids>>>>start");
		log.info("入参ids=" + ids);
		String token = request.getHeader(tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = userDetailsService.loadUserByUsername(username);
		Integer loginRole = user.getLoginRole();
		String ip=HttpRequestIpAddrUtil.getIpAddress(request);
		JSONObject result=new JSONObject();
		if(loginRole!=null&&(loginRole==0||loginRole==1||loginRole==2||loginRole==4||loginRole==6)){
			Integer nodeUserid=0;
			String code="";
			Integer unionId=0;
			String nickName="";
			if(loginRole==6){//联盟
				UnionAdmin loginUser = memberService.findById(user.getId()).getUnionAdmin();
				unionId=loginUser.getId();
				nickName=loginUser.getNickName();
			}else {//租户
				// The non-union branch here finds the Member by username rather than by id.
				Member loginUser = memberService.findByUserName(user.getUsername());
				nodeUserid=loginUser.getId();
				code= "ecdc5307-888e-4322-8817-f04bd81a7e82";
				nickName=loginUser.getNickName();
			}
			try {
				// ids is a comma-separated list, for example "5,9". A non-numeric entry throws
				// NumberFormatException mid-loop: ids before it are already deleted, and no log
				// entry is written.
				String[] idArr = ids.split(",");
				String adNames = "";
				Integer moduleType = AreaUtil.area_ad_start_code;

				for (int i = 0; i < idArr.length; i++) {
					Integer id = Integer.parseInt(idArr[i]);
					StartAd startAd = startAdService.findStartAdByid(id);
					if (startAd!=null) {
						// Builds "title id:N," for each ad found; ids with no ad add nothing to
						// the text.
						adNames += startAd.getTitle() + " id:" + startAd.getId() + ",";

						// Only the last id's module decides the label. Deleting "5,9" where 9 is a
						// module-2 ad labels the whole entry as module-2 ads.
						if ( (i == idArr.length - 1) && (null != startAd.getAdModule()) ) {
							moduleType = startAd.getAdModule();
						}
					}
					// Items and picture links are removed even when the ad row is missing, then
					// the ad itself. Items go first so none is left pointing at a deleted ad.
					List<StartPicture> startPictures=startAdService.listStartPictureByAdid(id);
					for (StartPicture startPicture : startPictures) {
						startAdService.deleteStartPicture(startPicture);
					}
					pictureContentService.deleteByContentTypeAndContentId(8, id);
					startAdService.deleteStartAd(id);
				}

				// Trims the trailing comma. If no id matched an ad the text stays empty and the
				// log shows empty brackets.
				if (adNames.length()>0) {
					adNames=adNames.substring(0,adNames.length()-1);
				}
				String adStr = "启动页广告";
				if ( null != moduleType ) {
					switch ( moduleType ) {
						case 1: adStr = "启动页广告"; break;
						case 2: adStr = "弹窗广告"; break;
						case 3: adStr = "浮层广告"; break;
						default: break;
					}
				}
				String type="ad";
				String description="删除"+adStr+"【"+adNames+"】成功";
				if(loginRole==6){
					type="ad_union";
					description="删除联盟"+adStr+"【"+adNames+"】成功";
				}
				// One log entry covers the whole batch.
				operatingLogService.addOperatingLog(nickName,nodeUserid,loginRole,"delete",ip,type,description,code);

				result.put("suc",1);
				result.put("message","删除成功");
			} catch (Exception e) {
				result.put("suc",0);
				result.put("message","删除失败");
				log.error("删除启动页的广告，异常原因：", e);
			}
			return result.toString();

		}else{
			result.put("suc",0);
			result.put("message","该操作需要企业或联盟管理员登录");
			result.put("data","{}");
			return result.toString();
		}
	}

	/**
	 *
	 * 功能描述: getStartAdByid<br>
	 * @Param: id
	 * @Return: String
	 */
	@ApiOperation(value = "依据广告id获取广告详细信息",
			notes = "依据广告id获取广告详细信息")
	@ApiImplicitParam(name = "id", value = "广告的id")
	@RequestMapping(value = "/advertisement/getStartAdByid.do", method = RequestMethod.POST)
	@ResponseBody
	public String getStartAdByid(Integer id){
		// This handler reads no token and checks no role; it only looks up the id.
		log.info("getStartAdByid[依据广告id获取广告详细信息]，getStartAdByid>>>>start");
		log.info("入参id=" + id);
		JSONObject result = new JSONObject();
		try {
			// A null or unknown id gives a null ad and the query-failed response.
			StartAd startAd = startAdService.findStartAdByid(id);
			JSONObject json = new JSONObject();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			if (startAd!=null) {
				json.put("id",startAd.getId());
				json.put("title",startAd.getTitle());
				json.put("remark",startAd.getRemark());
				json.put("publishStatus", (startAd.getPublishStatus() == null ? 0 : startAd.getPublishStatus()) );
				if (startAd.getPublishTime()!=null) {
					json.put("publishTime", sdf.format(startAd.getPublishTime()));
				}else{
					json.put("publishTime","");
				}

				json.put("areaCode", startAd.getAreaCode());
				// A null adModule is reported as module 1.
				json.put("adModule", ( (startAd.getAdModule() == null) ? AreaUtil.area_ad_start_code : startAd.getAdModule() ));
				json.put("sortNum", startAd.getSortNum());

				List jsonPicArr=new ArrayList();
				List<StartPicture> startPictures = startAdService.listStartPictureByAdid(id);
				for (StartPicture startPicture : startPictures) {
					JSONObject jsonPic =new JSONObject();
					jsonPic.put("imageId",startPicture.getId());
					jsonPic.put("imageResourceId",startPicture.getResourceId());
					jsonPic.put("imageURL",startPicture.getLinkUrl());
					jsonPic.put("imageSort",startPicture.getSort());
					jsonPic.put("imageDuration", startPicture.getDuration());
					jsonPic.put("resourceType", startPicture.getResourceType());
					// Neutral defaults are set first, then overwritten by the resource-specific
					// branches. A missing stream therefore still yields imagePath "",
					// transcodeStatus 1 and an empty snapshot URL.
					jsonPic.put("imagePath", "");
					jsonPic.put("transcodeStatus", 1);
					jsonPic.put("videoPictureUrl", "");

					// Pictures, with type null or 1, get their URL from the resource id.
					if(startPicture.getResourceType()==null || startPicture.getResourceType()==1){
						jsonPic.put("imagePath", pictureService.getPicUrlById(startPicture.getResourceId()));
					}else if(startPicture.getResourceType()==2){
						// Videos get the transcoded playback URL, the stream's own transcode
						// status and its snapshot image.
						Stream stream = streamService.findById(startPicture.getResourceId());
						if (stream!=null) {
							String videoUrl = streamService.getTranscodeVideoUrl(stream);
							jsonPic.put("imagePath",videoUrl);
							jsonPic.put("transcodeStatus",stream.getTranscodeStatus());
							jsonPic.put("videoPictureUrl",pictureService.getPicUrlById(stream.getSnapshotId()));
						}
					}
					// Null type, contentType, contentId and originalContentId come back as 1, 0, 0
					// and 0, the same defaults saveStartPicture stores.
					jsonPic.put("type", (startPicture.getType() == null ? 1 : startPicture.getType()));
					jsonPic.put("contentType", (startPicture.getContentType() == null ? 0 : startPicture.getContentType()));
					jsonPic.put("contentId", (startPicture.getContentId() == null ? 0 : startPicture.getContentId()));
					jsonPic.put("originalContentId", (startPicture.getOriginalContentId() == null ? 0 : startPicture.getOriginalContentId()));
					// Type 2 items link to a piece of content, whose name is looked up below;
					// every other type gets an empty contentName.
					if ( startPicture.getType() != null && startPicture.getType() == 2 ) {
						// 按内容类型取关联内容的名称
						String contentName = "";
						// A type-2 item with a null contentType fails on unboxing and turns the
						// whole detail into a query error.
						int contentType = startPicture.getContentType();
						// contentType selects the service used with originalContentId: 1 activity,
						// 2 raffle, 3 ballot, 4 live room, 5 image-text, 6 atlas, 7 special, 9 and
						// 11 video material, 10 questionnaire, 12 outer link. Any other value, or
						// a record that is not found, leaves the name empty.
						if ( contentType == 1 ) {
							Activity activity = activityService.findById(startPicture.getOriginalContentId());
							if ( activity != null ) {
								contentName = activity.getActivityName();
							}
						} else if ( contentType == 2 ) {
							DrawRaffle drawRaffle = drawRaffleService.getById(startPicture.getOriginalContentId());
							if ( drawRaffle != null ) {
								contentName = drawRaffle.getRaffleName();
							}
						} else if ( contentType == 3 ) {
							Ballot ballot = ballotService.findById(startPicture.getOriginalContentId());
							if ( ballot != null ) {
								contentName = ballot.getTitle();
							}
						} else if ( contentType == 4 ) {
							LiveRoom liveRoom = liveRoomService.findLiveRoom(startPicture.getOriginalContentId());
							if ( liveRoom != null ) {
								contentName = liveRoom.getTitle();
							}
						} else if ( contentType == 5 ) {
							ImageText imageText = imageTextService.findById(startPicture.getOriginalContentId());
							if ( imageText != null ) {
								contentName = imageText.getTitle();
							}
						} else if ( contentType == 6 ) {
							Atlas atlas = atlasService.getById(startPicture.getOriginalContentId());
							if ( atlas != null ) {
								contentName = atlas.getTitle();
							}
						} else if ( contentType == 7 ) {
							Special special = specialService.getById(startPicture.getOriginalContentId());
							if ( special != null ) {
								contentName = special.getSpecialTitle();
							}
						} else if ( contentType == 9 ) {
							VideoMaterial material = videoMaterialService.findById(startPicture.getOriginalContentId());
							if ( material != null ) {
								contentName = material.getTitle();
							}
						}  else if ( contentType == 10 ) {
							Questionnaire questionnaire = questionnaireService.findQuestionnaireById(startPicture.getOriginalContentId());
							if ( questionnaire != null ) {
								contentName = questionnaire.getName();
							}
						} else if ( contentType == 11 ) {
							VideoMaterial material = videoMaterialService.findById(startPicture.getOriginalContentId());
							if ( material != null ) {
								contentName = material.getTitle();
							}
						} else if ( contentType == 12 ) {
							OuterLink outerLink = outerLinkService.findById(startPicture.getOriginalContentId());
							if ( outerLink != null ) {
								contentName = outerLink.getTitle();
							}
						}

						jsonPic.put("contentName", contentName);
					} else {
						jsonPic.put("contentName", "");
					}

					jsonPicArr.add(jsonPic);
				}
				// images is a plain list of JSONObjects, so it serializes as a nested array inside
				// data.
				json.put("images",jsonPicArr);
				result.put("suc",1);
				result.put("message","查询成功");
				result.put("data",json);
			}else{
				result.put("suc",0);
				result.put("message","查询失败");
				result.put("data","{}");
			}
		} catch (Exception e) {
			result.put("suc",0);
			result.put("message","查询异常");
			result.put("data","{}");
			log.error("依据广告id获取广告详细信息，异常原因：", e);
		}
		return result.toString();
	}

	/**
	 *
	 * 功能描述: useStartAd<br>
	 * @Param: id
	 * @Return: String
	 */
	@ApiOperation(value = "启用参数为id的启动页/弹窗广告/浮层广告",
			notes = "启用参数为id的启动页/弹窗广告/浮层广告")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "request", value = "请求"),
			@ApiImplicitParam(name = "id", value = "广告id")
	})
	@RequestMapping(value = "/advertisement/useStartAd.do", method = RequestMethod.POST)
	@ResponseBody
	public String useStartAd(HttpServletRequest request, Integer id){
		log.info("useStartAd[启用参数为id的启动页/弹窗广告/浮层广告]，useStartAd>>>>start");
		log.info("入参id=" + id);
		String token = request.getHeader(tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = userDetailsService.loadUserByUsername(username);
		Integer loginRole = user.getLoginRole();
		String ip=HttpRequestIpAddrUtil.getIpAddress(request);
		JSONObject result=new JSONObject();
		if(loginRole!=null&&(loginRole==0||loginRole==1||loginRole==2||loginRole==4||loginRole==6)){
			try {
				String code=null;
				Integer unionId=null;
				String title="";
				// The ad is looked up before the transcode check and module defaulting; an unknown
				// id returns an explicit not-found message.
				StartAd startAd = startAdService.findStartAdByid(id);
				if ( null == startAd ) {
					result.put("suc", 0);
					result.put("message", "传入的id对应启动页/弹窗广告/浮层广告不存在");
					result.put("data", "{}");
					return result.toString();
				}

				// A non-empty result is the complete error JSON built by checkVideoTranscodeStatus
				// and is returned as is, with nothing updated.
				String message = checkVideoTranscodeStatus(startAd);
				if (StringUtils.isNotEmpty(message)) {
					return message;
				}

				Integer moduleType = startAd.getAdModule();
				// A null module is replaced with module 1 on the record, so the update below also
				// persists it.
				if ( null == moduleType ) {
					moduleType = AreaUtil.area_ad_start_code;
					startAd.setAdModule( moduleType );
				}

				// Enabling only sets state true; publishStatus and publishTime are left unchanged.
				startAd.setState(true);
				startAdService.updateStartAd(startAd);
				title = startAd.getTitle();

				//启动页广告 需另记一条启动图记录
				if ( moduleType.equals(AreaUtil.area_ad_start_code) ) {
					MyStartPicture myStartPicture = new MyStartPicture();
					myStartPicture.setStartAdId(id);
					myStartPicture.setCreationTime(new Date());
					myStartPictureService.addMyStartPicture(myStartPicture);
				}

				String adStr = "启动页广告";
				switch ( moduleType ) {
					case 1: adStr = "启动页广告"; break;
					case 2: adStr = "弹窗广告"; break;
					case 3: adStr = "浮层广告"; break;
					default: break;
				}
				// Union callers are logged with their UnionAdmin id and an empty code; other
				// callers with their Member id and the fixed code string.
				if(loginRole==6){
					UnionAdmin loginUser = memberService.findById(user.getId()).getUnionAdmin();
					unionId=loginUser.getId();
					operatingLogService.addOperatingLog(loginUser.getNickName(),unionId,loginRole,"update",ip,"ad_union","启用联盟"+adStr+"【id:"+id+",标题："+title+"】","");
					result.put("suc",1);
					result.put("message","启用成功");
				}else{
					Member loginUser = memberService.findByUserName(user.getUsername());
					code= "ecdc5307-888e-4322-8817-f04bd81a7e82";
					operatingLogService.addOperatingLog(loginUser.getNickName(),loginUser.getId(),loginRole,"update",ip,"ad","启用"+adStr+"【id:"+id+",标题："+title+"】",code);
					result.put("suc",1);
					result.put("message","启用成功");
				}
			} catch (Exception e) {
				result.put("suc",0);
				result.put("message","启用失败");
				log.error("启用参数为id的启动页/弹窗广告/浮层广告，异常原因：", e);
			}
			return result.toString();
		}else{
			result.put("suc",0);
			result.put("message","该操作需要企业或联盟管理员登录");
			result.put("data","{}");
			return result.toString();
		}
	}
	/**
	 * 校验视频转码状态
	 * @param startAd
	 * @return
	 */
	public String checkVideoTranscodeStatus(StartAd startAd) {
		log.info("checkVideoTranscodeStatus[检查视频转码状态]，checkVideoTranscodeStatus>>>>start");
		log.info("入参startAd="+startAd);
		// A null ad or null adType passes the check.
		if (Assure.isNotNull(startAd) && Assure.isNotNull(startAd.getAdType())) {
			// Only adType 2 is checked, and every item is looked up as a stream by its resourceId
			// whatever its resourceType; items whose stream is not found are ignored.
			if (startAd.getAdType() == 2) {
				List<StartPicture> list = startAdService.listStartPictureByAdid(startAd.getId());
				for (StartPicture startPicture : list) {
					Stream stream = streamService.findById(startPicture.getResourceId());
					if (stream!=null) {
						// Only transcode status 0 passes; null or any other value stops at that
						// item. For example, items with statuses 0 then 1 return the error at the
						// second item.
						if (stream.getTranscodeStatus() != null && stream.getTranscodeStatus() == 0) {
						}else{
							JSONObject result=new JSONObject();
							result.put("suc",0);
							result.put("message","未转码完成的视频不能设为启用或定时启用！");
							return result.toString();
						}
					}

				}
			}
		}
		// null means no blocking video was found; callers test the result with isNotEmpty.
		return null;
	}

	/**
	 *
	 * 功能描述: stopStartAd<br>
	 * @Param: id 广告id
	 * @Return: String
	 */
	@ApiOperation(value = "停用当前启动页",
			notes = "停用当前启动页")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "request", value = "请求"),
			@ApiImplicitParam(name = "id", value = "启动页的id")
	})
	@RequestMapping(value = "/advertisement/stopStartAd.do", method = RequestMethod.POST)
	@ResponseBody
	public String stopStartAd(HttpServletRequest request, Integer id){
		log.info("stopStartAd[停用当前启动页]，stopStartAd>>>>start");
		log.info("入参id=" + id);
		String token = request.getHeader(tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = userDetailsService.loadUserByUsername(username);
		Integer loginRole = user.getLoginRole();
		String ip=HttpRequestIpAddrUtil.getIpAddress(request);
		JSONObject result=new JSONObject();
		// Same role set as the other handlers, written as an early return.
		if(loginRole==null||!(loginRole==0||loginRole==1||loginRole==2||loginRole==4||loginRole==6)){
			result.put("suc",0);
			result.put("message","该操作需要企业或联盟管理员登录");
			result.put("data","{}");
			return result.toString();
		}
		try {
			String title="";
			StartAd startAd = startAdService.findStartAdByid(id);
			if (startAd!=null) {
				// Disabling also sets publishStatus to 0, so any pending scheduled enable is
				// cleared along with the state.
				startAd.setState(false);
				startAd.setPublishStatus(0);

				Integer moduleType = startAd.getAdModule();
				// A null module is set to module 1 on the record before the update, as in
				// useStartAd.
				if ( null == moduleType ) {
					moduleType = AreaUtil.area_ad_start_code;
					startAd.setAdModule( moduleType );
				}
				startAdService.updateStartAd(startAd);
				title=startAd.getTitle();

				String adStr = "启动页广告";
				switch ( moduleType ) {
					case 1: adStr = "启动页广告"; break;
					case 2: adStr = "弹窗广告"; break;
					case 3: adStr = "浮层广告"; break;
					default: break;
				}
				// Logging follows useStartAd: union callers with the UnionAdmin id and an empty
				// code, others with their Member and the fixed code string.
				if(loginRole==6){
					UnionAdmin loginUser = memberService.findById(user.getId()).getUnionAdmin();
					operatingLogService.addOperatingLog(loginUser.getNickName(),loginUser.getId(),loginRole,"update",ip,"ad_union","停用联盟"+adStr+"【id:"+id+",标题："+title+"】","");
				}else{
					Member loginUser = memberService.findByUserName(user.getUsername());
					operatingLogService.addOperatingLog(loginUser.getNickName(),loginUser.getId(),loginRole,"update",ip,"ad","停用"+adStr+"【id:"+id+",标题："+title+"】","ecdc5307-888e-4322-8817-f04bd81a7e82");
				}

				result.put("suc",1);
				result.put("message","停用成功");
			}else{
				// Reached only when no ad matches the id.
				result.put("suc",0);
				result.put("message","停用失败");
			}
		} catch (Exception e) {
			result.put("suc",0);
			result.put("message","停用失败");
			log.error("停用当前启动页，异常原因：", e);
		}
		return result.toString();
	}

	/**
	 *
	 * 功能描述: publishStartAd<br>
	 * @Param: id 广告ID<br>
	 * @Param: data 定时启用信息json<br>
	 * @Return: String<br>
	 */
	@ApiOperation(value = "设置广告定时启用",
			notes = "设置广告定时启用")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "request", value = "请求"),
			@ApiImplicitParam(name = "id", value = "启动页的id"),
			@ApiImplicitParam(name = "data", value = "data的值有（JSON格式）：" +
					"publishStatus，" +
					"publishTime")
	})
	@RequestMapping(value = "/advertisement/publishStartAd.do", method = RequestMethod.POST)
	@ResponseBody
	public String publishStartAd(HttpServletRequest request, Integer id, String data){
		log.info("publishStartAd[设置广告定时启用]，publishStartAd>>>>start");
		log.info("入参id=" + id);
		log.info("入参data=" + data);
		// The token is read so the log entry can name the caller; this handler does not compare
		// the role against the accepted set.
		String token = request.getHeader(tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = userDetailsService.loadUserByUsername(username);
		Integer loginRole = user.getLoginRole();
		String ip=HttpRequestIpAddrUtil.getIpAddress(request);
		JSONObject result=new JSONObject();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			// A null or unknown id gives the set-failed response without parsing data.
			StartAd startAd = startAdService.findStartAdByid(id);
			if (startAd!=null) {
				JSONObject o= JSONObject.parseObject(data);
				// publishStatus must be present, since it is unboxed to int, and publishTime must
				// match the pattern. Either failure goes to the catch and returns the set-error
				// message.
				int publishStatus=o.getInteger("publishStatus");
				String publishTime=o.getString("publishTime");
				startAd.setPublishStatus(publishStatus);
				startAd.setPublishTime(sdf.parse(publishTime));

				// The new schedule is applied to the in-memory record before this check. When the
				// check blocks, the record is never saved, so nothing changes in storage.
				String message = checkVideoTranscodeStatus(startAd);
				if (StringUtils.isNotEmpty(message)) {
					return message;
				}

				Integer moduleType = startAd.getAdModule();
				if ( null == moduleType ) {
					moduleType = AreaUtil.area_ad_start_code;
					startAd.setAdModule( moduleType );
				}
				// Only the schedule and the module default are persisted; state is not touched, so
				// an already enabled ad stays enabled.
				startAdService.updateStartAd(startAd);
				String title=startAd.getTitle();

				String adStr = "启动页广告";
				switch ( moduleType ) {
					case 1: adStr = "启动页广告"; break;
					case 2: adStr = "弹窗广告"; break;
					case 3: adStr = "浮层广告"; break;
					default: break;
				}
				// Logged like useStartAd, with a description saying the ad was set to timed
				// publishing.
				if(loginRole==6){
					UnionAdmin loginUser = memberService.findById(user.getId()).getUnionAdmin();
					operatingLogService.addOperatingLog(loginUser.getNickName(),loginUser.getId(),loginRole,"update",ip,"ad_union","设置联盟"+adStr+"【id:"+id+",标题："+title+"】为定时发布","");
				}else{
					Member loginUser = memberService.findByUserName(user.getUsername());
					operatingLogService.addOperatingLog(loginUser.getNickName(),loginUser.getId(),loginRole,"update",ip,"ad","设置"+adStr+"【id:"+id+",标题："+title+"】为定时发布","ecdc5307-888e-4322-8817-f04bd81a7e82");
				}
				result.put("suc",1);
				result.put("message","设置成功");
			}else{
				result.put("suc",0);
				result.put("message","设置失败");
			}
		} catch (Exception e) {
			result.put("suc",0);
			result.put("message","设置异常");
			log.error("设置广告定时启用，异常原因：", e);
		}
		return result.toString();
	}

}
