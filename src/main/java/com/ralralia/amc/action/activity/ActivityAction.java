/*
 * Serves the activity management endpoints as a Spring MVC controller: paged listing, create,
 * update, batch delete, batch publish, union import, detail view, paged sign-in records and a
 * sign-in Excel export. Authenticated endpoints take the token from the configured header and
 * resolve the caller's login role and Member. They delegate persistence to the injected services,
 * write an operating-log entry and return a JSON string whose suc field is 1 or 0. The list, add,
 * update and delete endpoints accept only login roles 0, 1, 2, 4 and 6. Add and import share a
 * PowerOrder quota: add refuses when none remains, and both increment the used count afterwards.
 */
package com.ralralia.amc.action.activity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.model.activity.Activity;
import com.ralralia.amc.model.activity.ActivitySignIn;
import com.ralralia.amc.model.activity.ApplyMemberExt;
import com.ralralia.amc.model.advertisement.PlaceholderAd;
import com.ralralia.amc.model.advertisement.StartPicture;
import com.ralralia.amc.model.ballot.Ballot;
import com.ralralia.amc.model.drawRaffle.DrawRaffle;
import com.ralralia.amc.model.liveroom.LiveRoom;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.order.PowerOrder;
import com.ralralia.amc.model.platform.UnionAdmin;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.activity.IActivityService;
import com.ralralia.amc.service.activity.IActivitySignInService;
import com.ralralia.amc.service.activity.IApplyMemberExtService;
import com.ralralia.amc.service.activity.IApplyMemberService;
import com.ralralia.amc.service.advertisement.IPlaceholderService;
import com.ralralia.amc.service.advertisement.IStartAdService;
import com.ralralia.amc.service.atlas.IPictureContentService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.ballot.IBallotService;
import com.ralralia.amc.service.drawRaffle.IDrawRaffleService;
import com.ralralia.amc.service.liveroom.ILiveRoomService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.order.IPowerOrderService;
import com.ralralia.amc.service.platform.IOperatingLogService;
import com.ralralia.amc.service.platform.IUnionAdminService;
import com.ralralia.amc.service.special.IContentClassifyContentService;
import com.ralralia.amc.service.stream.IStreamService;
import com.ralralia.amc.service.util.ISystemConfigService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Resource;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jxl.Workbook;
import jxl.format.Colour;
import jxl.format.UnderlineStyle;
import jxl.format.VerticalAlignment;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * @description: 活动Action
 */
@Api(value = "活动Controller", tags = {"活动Action"})
@Controller
public class ActivityAction {

	// Shared SLF4J logger; each endpoint logs its inputs at info level and any caught exception at
	// error level with its stack trace.
	private static final Logger log = LoggerFactory.getLogger(ActivityAction.class);

	// Used for activity lookup, paging, insert and update, status calculation, batch delete and
	// batch publish; every endpoint except the two sign-in ones goes through it.
	@Resource
	private IActivityService activityService;
	// Resolves picture resource ids to URLs for thumbnails and for the activityImage parameter of
	// sign-in links.
	@Resource
	private IPictureService pictureService;
	// Supplies the transcoded video URL and the transcode status for the promo video in the detail
	// view.
	@Resource
	private IStreamService streamService;
	// Used only to count existing applicants when an update recalculates the remaining apply
	// slots.
	@Resource
	private IApplyMemberService applyMemberService;
	// Receives the activity's name and keywords after each successful update.
	@Resource
	private IContentClassifyContentService contentClassifyContentService;
	// Resolves each related raffle id into a raffle whose name is shown in the detail view.
	@Resource
	private IDrawRaffleService drawRaffleService;
	// Resolves the related vote id into a ballot whose title is shown in the detail view.
	@Resource
	private IBallotService ballotService;
	// Resolves each id in relatedLiveIds into a live room whose title joins the relatedLiveTitles
	// text.
	@Resource
	private ILiveRoomService liveRoomService;
	// Receives one audit entry per successful write: operator name, id and role, action, remote
	// host, module, a description and a node code.
	@Resource
	private IOperatingLogService operatingLogService;
	// Stores the custom apply-form fields that the two apply-form helpers near the end of the
	// class write and read.
	@Resource
	private IApplyMemberExtService applyMemberExtService;
	// Looks up the configured base URLs (SHARE_URL, LARGE_SCREEN_URL, ACTIVITY_SHARE_URL,
	// ACTIVITY_SIGNIN_URL) that prefix generated links.
	@Resource
	private ISystemConfigService systemConfigService;
	// Holds the active PowerOrder whose activityCount and activityUseCount form the quota that
	// list reports, add checks, and add and import increment.
	@Resource
	private IPowerOrderService powerOrderService;
	// Records the association between an activity and its pictures, given the old and new resource
	// ids; add and update call it once for the recommended picture and once for the list picture.
	@Resource
	private IPictureContentService pictureContentService;
	// Source of sign-in rows for both the paged record list and the Excel export.
	@Resource
	private IActivitySignInService activitySignInService;
	// Checked before deletion: an activity used by a placeholder ad blocks the whole delete batch.
	@Resource
	private IPlaceholderService placeholderService;

	// Checked before deletion after the placeholder check: an activity used by a start-page ad
	// also blocks the whole batch.
	@Resource
	private IStartAdService startAdService;
	// Maps the token's user to a Member, loads the member holding the fixed node code, and reaches
	// a union admin through getUnionAdmin.
	@Resource
	private IMemberService	memberService;

	// Extracts the username from the token string cut from the tokenHeader value.
	@Autowired
	private JwtTokenUtil jwtTokenUtil;
	// Loads the JwtUser whose getLoginRole decides which branch each endpoint takes.
	@Autowired
	private JwtUserDetailsService userDetailsService;
	// Name of the request header that carries the token, read from the jwt.header property; the
	// authenticated endpoints drop the first seven characters of its value before parsing.
	@Value("${jwt.header}")
	private String tokenHeader;


	@Resource
	private IUnionAdminService unionAdminService;

	/**
	 * 联盟批量导入活动
	 * @param activitieIds 联盟活动id，多个活动id做，隔开
	 * @return
	 */
	@ApiOperation(value = "导入联盟活动", notes = "导入联盟活动")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "activitieIds",value = "联盟活动id",required = true),
			@ApiImplicitParam(name = "request", value = "请求")
	})
	@RequestMapping(value = "/activity/importActivitieForUnion.do", method = RequestMethod.POST)
	@ResponseBody
	public String importActivitieForUnion(@RequestParam(required = true) String activitieIds,HttpServletRequest request)
	{
		// Appends the fixed node code to each listed activity's quoteMemberCode, then counts one
		// activity use on the caller's quota and logs the import. No role check is made here, and
		// every step, including token parsing, sits inside the try, so any exception yields suc 0.
		log.info("importActivitieForUnion[导入联盟活动]，importActivitieForUnion>>>>start");log.info("入参activitieIds="+activitieIds);log.info("请求request="+request);
		JSONObject result=new JSONObject();
		try {
			// Drops the first seven characters of the header value to leave the token; a null
			// header throws here and is reported through the catch.
			String token = request.getHeader(tokenHeader).substring(7);
			String username = jwtTokenUtil.getUsernameFromToken(token);
			JwtUser user = userDetailsService.loadUserByUsername(username);
			Integer loginRole = user.getLoginRole();
			Member loginUser = memberService.findByUserName(user.getUsername());

			// Node code literal that identifies the enterprise this controller works for; the same
			// literal recurs in every endpoint, so changing it means changing each copy.
			String nodeCode="ecdc5307-888e-4322-8817-f04bd81a7e82";
			// split drops trailing empty strings, so "3,5," gives two ids, but an empty or
			// non-numeric segment in the middle reaches parseInt and throws.
			String[] activitieIdsStr = activitieIds.split(",");log.debug("activitieIdsStr[][字符串切割转数组] ,转换方法返回结果，activitieIdsStr"+(activitieIdsStr==null?"是":"否"+"结果size="+activitieIdsStr.length));
			for (String activityIdStr : activitieIdsStr) {
				Integer activityId = Integer.parseInt(activityIdStr);
				// An unknown id leaves unionActivity null and the next line throws, which ends the
				// loop and reports failure.
				Activity unionActivity = activityService.findById(activityId);log.debug("unionActivity,查询活动方法返回结果，unionActivity"+(unionActivity==null?"是":"否"));
				// quoteMemberCode is a comma-wrapped list of codes. Example with node code X: null
				// or empty becomes ",X,"; ",A," becomes ",A,X,"; a value already containing "X,"
				// is left as it is and not written again.
				String quoteMemberCode = unionActivity.getQuoteMemberCode();
				if(quoteMemberCode == null || quoteMemberCode.length() <= 0){
					quoteMemberCode = ","+nodeCode+",";
					unionActivity.setQuoteMemberCode(quoteMemberCode);
					activityService.update(unionActivity);
				}else {
					if(!quoteMemberCode.contains(nodeCode+",")){
						quoteMemberCode = quoteMemberCode+nodeCode+",";
						unionActivity.setQuoteMemberCode(quoteMemberCode);
						activityService.update(unionActivity);
					}
				}
			}


			// Success is recorded before the quota and log writes; if either throws, the catch
			// overwrites suc and message with failure values.
			result.put("suc", 1);
			result.put("message", "操作成功!");
			// The order debited depends on role: login role 2 uses the active order of the member
			// holding the fixed node code, and every other role uses the caller's own order.
			PowerOrder powerOrder =null;
			if (loginRole == 2){
				Member m = memberService.findByCode("ecdc5307-888e-4322-8817-f04bd81a7e82");
				powerOrder = powerOrderService.findActivePowerOrderByMemberId(m.getId());
			}else {
				powerOrder =  powerOrderService.findActivePowerOrderByMemberId(loginUser.getId());
			}
			if (powerOrder != null) {
				// The use count starts at 1 when never set and otherwise goes up by one, for
				// example null to 1 and 4 to 5; one import counts as a single use however many ids
				// were sent.
				int activityUseCount = powerOrder.getActivityUseCount() != null ? (powerOrder.getActivityUseCount() + 1) : 1;
				powerOrder.setActivityUseCount(activityUseCount);
				powerOrderService.updatePowerOrder(powerOrder);
			}
			// The log text records the raw id list as sent in the request.
			operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginUser.getRole(), "update", request.getRemoteHost(),"activity","在[活动管理]模块下批量导入了联盟活动，ids:" + activitieIds, nodeCode);
		}
		catch (Exception e) {
			log.error("导入联盟活动，异常原因:",e); result.put("suc", 0); result.put("message", "程序异常!");
		}
		return result.toString();
	}

	/**
	 * 分页展示活动信息列表
	 * 
	 * @param currentPage
	 *            第N页，从0开始
	 * @param pageSize
	 *            当前请求每页显示条数。
	 * @param sortOrder
	 *            1、降序；2、升序
	 * @param sortType
	 *            1、创建时间；2、修改时间；3、开始时间
	 * @param enterpriseId
	 *            企业用户Id
	 * @param keywords
	 *            搜索词，可以是单个或多个字，可以传空
	 * @param searchTitle
	 *            是否在标题中检索。1、是；0、否；不传不检索
	 * @param searchKeywords
	 *            是否在内容关键字中检索。1、是；0、否；不传不检索
	 * @param searchIntroduction
	 *            是否在简介中检索。1、是；0、否；不传不检索
	 * @param searchSponsor
	 *            是否在主办方中检索。1、是；0、否；不传不检索
	 * @param startDate
	 *            时间段检索开始时间，yyyy-MM-dd HH:mm:ss。传递空串，忽略该参数
	 * @param endDate
	 *            时间段检索结束时间（含），yyyy-MM-dd HH:mm:ss。传递空串，忽略该参数
	 * @param wapPublishStatus
	 *            wap发布状态
	 * @param appPublishStatus
	 *            app发布状态
	 * @param theme
	 *            主题，传递空串，忽略该参数
	 * @param form
	 *            形式, 传递空串，忽略该参数
	 * @param unionId
	 *            联盟id, 传递空串，忽略该参数
	 * @param nodeCode	联盟用户查看其下的成员的活动列表时有效，该值有效时，不会传unionId,联盟下创建的活动code为空
	 * @param request
	 *            请求
	 * @return { suc：[ int ] 0、失败；1、成功,message：错误原因，list：返回的活动列表，total：返回列表总数 }
	 */
	@ApiOperation(value = "分页获取活动列表", notes = "分页获取活动列表")
    @ApiImplicitParams({
        @ApiImplicitParam(required = true, name = "currentPage", value = "第N页，从0开始。如果currentPage超出范围，返回失败（suc：0）"),
        @ApiImplicitParam(required = true, name = "pageSize", value = "每页显示M条。不足M条，按实际条数返回"),
        @ApiImplicitParam(required = true, name = "sortOrder", value = "排序顺序。1、降序；2、升序"),
        @ApiImplicitParam(required = true, name = "sortType", value = "排序类型。1、创建时间；2、修改是时间；3、开始时间"),
        @ApiImplicitParam(name = "enterpriseId", value = "企业用户Id"),
        @ApiImplicitParam(name = "keywords", value = "搜索词，传递空串，忽略该参数"),
        @ApiImplicitParam(name = "searchTitle", value = "是否在标题中检索。1、是；0、否"),
        @ApiImplicitParam(name = "searchKeywords", value = "是否在内容关键字中检索。1、是；0、否"),
        @ApiImplicitParam(name = "searchIntroduction", value = "是否在简介中检索。1、是；0、否"),
        @ApiImplicitParam(name = "searchSponsor", value = "是否在主办方中检索。1、是；0、否"),
        @ApiImplicitParam(name = "startDate", value = "时间段检索开始日期，yyyy-MM-dd。传递空串，忽略该参数"),
        @ApiImplicitParam(name = "endDate", value = "时间段检索结束日期（含），yyyy-MM-dd。传递空城，忽略该参数"),
        @ApiImplicitParam(required = true, name = "wapPublishStatus", value = "wap发布状态"),
        @ApiImplicitParam(required = true, name = "appPublishStatus", value = "app发布状态"),
        @ApiImplicitParam(name = "theme", value = "主题，传递空串，忽略该参数"),
        @ApiImplicitParam(name = "form", value = "形式，传递空串，忽略该参数"),
        @ApiImplicitParam(name = "unionId", value = "联盟id，传递空串，忽略该参数,查看联盟下的活动列表时有效"),
        @ApiImplicitParam(name = "nodeCode", value = "联盟用户查看其下的成员的活动列表时有效，该值有效时，不会传unionId,联盟下创建的活动code为空"),
        @ApiImplicitParam(name = "request", value = "请求")
    })
	@RequestMapping(value = "/activity/listActivities.do", method = RequestMethod.POST)
	@ResponseBody
	public String listActivities(@RequestParam(required = true) Integer currentPage,
			@RequestParam(required = true) Integer pageSize, @RequestParam(required = true) Integer sortOrder,
			@RequestParam(required = true) Integer sortType, @RequestParam(required = false) Integer enterpriseId,
			@RequestParam(required = false) String keywords, @RequestParam(required = false) Integer searchTitle,
			@RequestParam(required = false) Integer searchKeywords,
			@RequestParam(required = false) Integer searchIntroduction,
			@RequestParam(required = false) Integer searchSponsor, 
			@RequestParam(required = false) String startDate,
			@RequestParam(required = false) String endDate, @RequestParam(required = true) Integer wapPublishStatus,
			@RequestParam(required = true) Integer appPublishStatus, 
			@RequestParam(required = false) String theme,
			@RequestParam(required = false) String form,
			@RequestParam(required = false) Integer unionId,
			@RequestParam(required = false) String nodeCode,
			HttpServletRequest request) {
		// Builds one page of activities for the admin list, together with the caller's enterprise
		// details and remaining activity quota. Token parsing and the role check run before the
		// try, so a missing header or bad token propagates out of the method rather than producing
		// a suc 0 body.
		log.info("listActivities[分页获取活动列表]，listActivities>>>>start");
		log.info("入参currentPage=" + currentPage);
		log.info("入参pageSize=" + pageSize);
		log.info("入参currentPage=" + currentPage);
		log.info("入参sortType=" + sortType);
		log.info("入参enterpriseId=" + enterpriseId);
		log.info("入参keywords=" + keywords);
		log.info("入参searchTitle=" + searchTitle);
		log.info("入参searchKeywords=" + searchKeywords);
		log.info("入参searchIntroduction=" + searchIntroduction);
		log.info("入参searchSponsor=" + searchSponsor);
		log.info("入参startDate=" + startDate);
		log.info("入参endDate=" + endDate);
		log.info("入参wapPublishStatus=" + wapPublishStatus);
		log.info("入参appPublishStatus=" + appPublishStatus);
		log.info("入参theme=" + theme);
		log.info("入参form=" + form);
		log.info("入参unionId="+unionId);
		log.info("入参nodeCode="+nodeCode);

		
		
		JSONObject result = new JSONObject();
		
		String token = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService.loadUserByUsername(username);
        Integer loginRole = user.getLoginRole();

		// Roles 0, 1, 2 and 4 take the enterprise branch below and role 6 the union branch; a null
		// or any other role gets the refusal body with an empty data string.
		if (loginRole != null && ( loginRole == 0 || loginRole == 1 || loginRole ==2 || loginRole == 4 || loginRole ==6 ) ) {
			try {
				// Formatters are created per request, as SimpleDateFormat is not thread-safe; sdf
				// parses the filters and formats timestamps, while sdfDate and sdfTime split start
				// and end into separate date and time fields.
				SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
				SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss");
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// 开始时间
				Date startTime = null;
				Date endTime = null;
				// Each time filter is optional: null or empty leaves that bound null. Parsing uses
				// the full yyyy-MM-dd HH:mm:ss pattern, so a date-only value throws ParseException
				// and the whole request returns suc 0.
				if (null != startDate && startDate.length() > 0) {
					startTime = sdf.parse(startDate);
				}

				// 结束时间（含）
				if (null != endDate && endDate.length() > 0) {
					endTime = sdf.parse(endDate);
				}
				boolean useTitle = false;
				boolean useKeywords = false;
				boolean useIntroduction = false;
				boolean useSponsor = false;
				// A search flag counts only when it equals 1; null, 0 or any other number keeps
				// that field out of the keyword search.
				if (null != searchTitle && searchTitle == 1) {
					useTitle = true;
				}
				if (null != searchKeywords && searchKeywords == 1) {
					useKeywords = true;
				}
				if (null != searchIntroduction && searchIntroduction == 1) {
					useIntroduction = true;
				}
				if (null != searchSponsor && searchSponsor == 1) {
					useSponsor = true;
				}
				String shareUrl=null;
				String largeScreenURL=null;
				JSONObject enterprise = new JSONObject();
				PowerOrder powerOrder = null;
				// For enterprise roles the nodeCode request parameter is replaced by the fixed
				// code, so the sent value matters only for role 6; the enterprise object also
				// stays empty for role 6.
				if (loginRole == 0 || loginRole == 1 || loginRole ==2|| loginRole == 4) {
					Member loginUser = memberService.findByUserName(user.getUsername());
					nodeCode="ecdc5307-888e-4322-8817-f04bd81a7e82";
					enterprise.put("enterpriseId", loginUser.getId());
					enterprise.put("userName", loginUser.getUserName());
					enterprise.put("organizationName", loginUser.getOrganization());

					// URLs configured on the node-code member take priority; the system config
					// values below are used only when Assure.isNull reports these empty.
					Member e = memberService.findByCode(nodeCode);
					shareUrl = e.getShareURL();
					largeScreenURL = e.getLargeScreenURL();

					Member m = null;
					// Same quota source rule as the import: login role 2 reads the node-code
					// member's order, other enterprise roles their own.
					if (loginRole == 2) {
						m = memberService.findByCode("ecdc5307-888e-4322-8817-f04bd81a7e82");
						powerOrder = powerOrderService.findActivePowerOrderByMemberId(m.getId());
					}else {
						powerOrder = powerOrderService.findActivePowerOrderByMemberId(loginUser.getId());
					}
				}
				// Role 6 callers skip the member lookup above, so they always get the system-wide
				// SHARE_URL and LARGE_SCREEN_URL.
				if(Assure.isNull(shareUrl))
				{
					shareUrl=systemConfigService.getConfig("SHARE_URL");
				}
				if(Assure.isNull(largeScreenURL))
				{
					largeScreenURL=systemConfigService.getConfig("LARGE_SCREEN_URL");
				}
				// The search flags travel as booleans beside the keyword, and a null startTime or
				// endTime means that side is unbounded.
				Pagination activities = activityService.listActivities(currentPage, pageSize, sortOrder, sortType,
						nodeCode,keywords, useTitle, useKeywords, useIntroduction, useSponsor, startTime, endTime, theme,
						form,null,appPublishStatus,unionId);
				@SuppressWarnings("unchecked")
				List<Activity> list = (List<Activity>) activities.getList();

				JSONArray array = new JSONArray();
				for (Activity a : list) {
					JSONObject o = new JSONObject();
					// Union activities, meaning a non-zero unionId, get contentCode "union" in
					// their links; others get nodeCode, which for role 6 is whatever the request
					// sent, and that value is inserted into the link unchanged, null included.
					String contentCode = nodeCode;
					if(a.getUnionId()!=null && a.getUnionId()!=0)
					{
						contentCode = "union";
					}
					o.put("id", a.getId());
					// Each listed activity needs a creation, start and end time, as these are
					// formatted directly; only modificationTime may be null and then becomes an
					// empty string.
					o.put("createdTime", sdf.format(a.getCreationTime()));
					o.put("modifiedTime", a.getModificationTime() == null ? "" : sdf.format(a.getModificationTime()));
					o.put("activityName", a.getActivityName());
					String listThumbnail = "";
					// The thumbnail lookup is skipped for a null or zero resource id, which leaves
					// an empty string.
					if (null != a.getListResourceId() && a.getListResourceId() != 0) {
						listThumbnail = pictureService.getPicUrlById(a.getListResourceId());
					}
					o.put("listThumbnail", listThumbnail);
					o.put("startDate", sdfDate.format(a.getStartTime()));
					o.put("startTime", sdfTime.format(a.getStartTime()));
					o.put("endDate", sdfDate.format(a.getEndTime()));
					o.put("endTime", sdfTime.format(a.getEndTime()));
					o.put("status", activityService.getActivityStatus(a));
					o.put("wapPublishStatus", a.getWapPublishStatus());
					o.put("appPublishStatus", a.getAppPublishStatus());
					// sponsors is stored as JSON text and parsed here, so the list sends a nested
					// array, whereas the detail endpoint returns the stored string.
					o.put("sponsors", com.alibaba.fastjson.JSONArray.parse(a.getSponsors()));
					
					// Links are built by plain concatenation. Example: shareUrl S, id 12,
					// contentCode C gives S?activityId=12&contentCode=C&contentType=1; the
					// activity name in signLink goes in unencoded.
					o.put("h5Link",shareUrl+"?activityId="+a.getId()+"&contentCode="+contentCode+"&contentType=1");
					o.put("signLink",shareUrl+"?activityId="+a.getId()+"&contentType=activity_sign&contentCode="+contentCode+"&activityName="+a.getActivityName()
					+"&activityImage="+pictureService.getPicUrlById(a.getRecommendedResourceId()));
					o.put("largeScreenLink",largeScreenURL+"?id="+a.getId());
					o.put("nodeUserId",a.getNodeUserId());
					o.put("nodeUserNickName",a.getNodeUserNickName());
					o.put("playCount",a.getPlayCount());
					o.put("topCount",a.getTopCount());
					// unionActivity is 1 only for rows with a non-zero unionId viewed by a role
					// other than 6; a role 6 viewer gets 0 on every row.
					if(a.getUnionId()!=null && a.getUnionId()!=0 && loginRole != 6){
						o.put("unionActivity",1);
					}else {
						o.put("unionActivity",0);
					}
					array.add(o);
				}
				result.put("suc", 1);
				result.put("message", "请求成功!");
				result.put("total", activities.getTotalCount());
				result.put("list", array);
				result.put("enterprise", enterprise);
				// Quota report: no order gives 0; activityCount null or -1 gives -1 for unlimited;
				// otherwise count minus used, floored at 0, so 10 and 3 give 7 and 10 and 12 give
				// 0. When the count is set but the used count is null, the key is omitted.
				if(powerOrder !=null){
					if (powerOrder.getActivityCount() == null || powerOrder.getActivityCount() == -1){//企业无限制
						result.put("surplusActivityCount", -1);
					}else if(powerOrder.getActivityCount() != null && powerOrder.getActivityUseCount() != null){
						int surplusActivityCount = powerOrder.getActivityCount() - powerOrder.getActivityUseCount();
						result.put("surplusActivityCount", surplusActivityCount >= 0 ? surplusActivityCount:0);
					}
				}else {
					result.put("surplusActivityCount", 0);
				}
			} catch (Exception e) {
				log.error("分页获取活动列表，异常原因:", e);
				result.put("suc", 0);
				result.put("message", "请求失败!");
			}
		} else {
			result.put("suc", 0);
			result.put("message", "该操作需要企业管理员或联盟管理员登录");
			result.put("data", "{}");
		}
		return result.toString();
	}

	/**
	 * 添加活动
	 * @param dataStr dataStr: activityName// 活动标题,
	 * 						 startDate// 活动开始日期，yyyy-MM-dd,
	 * 						 startTime// 活动开始时间，hh:mm:ss,
	 * 						 endDate// 活动结束日期，yyyy-MM-dd,
	 * 						 endTime// 活动结束时间，hh:mm:ss,
	 * 						 commentSupport: [ Integer ] 是否允许评论。1、是；0、否,
	 * 						 commentManualCheck: [ Integer ] 是否手动审核评论。1、是；0、否,
	 * 						 theme// 主题,
	 * 						 form// 形式,
	 * 						 livePlayURL// 直播地址，没有传递空串,
	 * 						 recommendedResourceId: [ Integer ] 推荐大图素材id,
	 * 						 recommendedThumbnail// 推荐大图路径,
	 * 						 listResourceId: [ Integer ] 列表图片素材id,
	 * 						 listThumbnail// 列表图片路径,
	 * 						 keywords// 关键字，多个用空格区分,
	 * 						 introduction// 简介,
	 * 						 province// 省,
	 * 						 city// 市,
	 * 						 county// 区县,
	 * 						 address// 详细地址,
	 * 						 longitude: [ Number ] 经度,
	 * 						 latitude: [ Number ] 纬度,
	 * 						 sponsors: [ Array ] 发起方[{id: [ Integer ] 发起方id, sponsorName// 发起方名称,sponsorURL// 发起方链接地}],
	 * 						 backers: [ Array ] 赞助商[{id: [ Integer ] 赞助商id, backerName// 赞助商称,backerURL// 赞助商链接地址,
	 * 																	backerResourceId: [ Integer ] 赞助商缩略图id,backerThumbnail// 赞助商缩略图}],
	 * 						 applySupport: [ Integer ] 是否允许报名。1、是；0、否,
	 * 						 applyStartDate// 报名开始日期，yyyy-MM-dd,
	 * 						 applyStartTime// 报名开始时间，hh:mm:ss,
	 * 						 applyEndDate// 报名结束日期，yyyy-MM-dd,
	 * 						 applyEndTime// 报名结束时间，hh:mm:ss,
	 * 						 applyLimited: [ Integer ] 人数限制，为0表示不限人数,
	 * 						 applyOnline: [ Integer ] 是否允许在线报名。1、是；0、否,
	 * 						 applyOffline: [ Integer ] 是否允许线下报名。1、是；0、否,
	 * 						 applyOfflineAddress: [ Array ] 线下报名地址[{id: [ Integer ] 线下报名地址id,province// 省, city// 市,county// 区县,address// 详细地址,longitude: [ Number ] 经度,latitude: [ Number ] 纬度,}],
	 * 						 voteSupport: [ Integer ] 是否允许投票。1、是；0、否,
	 * 						 voteStartDate// 投票开始日期，yyyy-MM-dd,
	 * 						 voteStartTime// 投票开始时间，hh:mm:ss,
	 * 						 voteEndDate// 投票结束日期，yyyy-MM-dd,
	 * 						 voteEndTime// 投票结束时间，hh:mm:ss,
	 * 						 voteLimitedByDay: [ Integer ] 日投票数限制，0为不限,
	 * 						 voteLimitedByActivity: [ Integer ] 活动期间投票数限制，0为不限,
	 * 						 voteApplicationLimite: [ Integer ] 个人会员提交参选申请限制，0为不限,,
	 * 						 voteApplicationFormId: [ Integer ] 自定义参选列表Id,
	 * 						 adVideoResourceId: [ Integer ] 宣传片id,
	 * 						 adVideoPath// 宣传片路径,
	 * 						 adTranscodeStatus: [ Integer ] 转码状态。0、未开始；1、进行中；2、完成；3、出错,
	 * 						 content// 正文,
	 * @param request 请求
	 * @return
	 */
	@ApiOperation(value = "添加活动", notes = "添加活动")
    @ApiImplicitParams({
        @ApiImplicitParam(required = true, name = "data", value = "dataStr: activityName// 活动标题,"
        		+ "startDate// 活动开始日期，yyyy-MM-dd,"
        		+ "startTime// 活动开始时间，hh:mm:ss,"
        		+ "endDate// 活动结束日期，yyyy-MM-dd,"
        		+ "endTime// 活动结束时间，hh:mm:ss,"
        		+ "commentSupport: [ Integer ] 是否允许评论。1、是；0、否,"
        		+ "commentManualCheck: [ Integer ] 是否手动审核评论。1、是；0、否,"
        		+ "theme// 主题,"
        		+ "form// 形式,"
        		+ "livePlayURL// 直播地址，没有传递空串,"
        		+ "recommendedResourceId: [ Integer ] 推荐大图素材id,"
        		+ "recommendedThumbnail// 推荐大图路径,listResourceId: [ Integer ] 列表图片素材id,"
        		+ "listThumbnail// 列表图片路径,"
        		+ "keywords// 关键字，多个用空格区分,"
        		+ "introduction// 简介,"
        		+ "province// 省,"
        		+ "city// 市,"
        		+ "county// 区县,"
        		+ "address// 详细地址,"
        		+ "longitude: [ Number ] 经度,"
        		+ "latitude: [ Number ] 纬度,"
        		+ "sponsors: [ Array ] 发起方"
        		+ "[{id: [ Integer ] 发起方id,"
        		+ "sponsorName// 发起方名称,"
        		+ "sponsorURL// 发起方链接地}],"
        		+ "backers: [ Array ] 赞助商"
        		+ "[{id: [ Integer ] 赞助商id,"
        		+ "backerName// 赞助商称,"
        		+ "backerURL// 赞助商链接地址, "
        		+ "backerResourceId: [ Integer ] 赞助商缩略图id,"
        		+ "backerThumbnail// 赞助商缩略图}],"
        		+ "applySupport: [ Integer ] 是否允许报名。1、是；0、否,"
        		+ "applyStartDate// 报名开始日期，yyyy-MM-dd,"
        		+ "applyStartTime// 报名开始时间，hh:mm:ss,"
        		+ "applyEndDate// 报名结束日期，yyyy-MM-dd,"
        		+ "applyEndTime// 报名结束时间，hh:mm:ss,"
        		+ "applyLimited: [ Integer ] 人数限制，为0表示不限人数,"
        		+ "applyOnline: [ Integer ] 是否允许在线报名。1、是；0、否,"
        		+ "applyOffline: [ Integer ] 是否允许线下报名。1、是；0、否,"
        		+ "applyOfflineAddress: [ Array ] 线下报名地址[{id: [ Integer ] 线下报名地址id,"
        		+ "province// 省,"
        		+ "city// 市,"
        		+ "county// 区县,"
        		+ "address// 详细地址,"
        		+ "longitude: [ Number ] 经度,"
        		+ "latitude: [ Number ] 纬度,}],"
        		+ "voteSupport: [ Integer ] 是否允许投票。1、是；0、否,"
        		+ "voteStartDate// 投票开始日期，yyyy-MM-dd,"
        		+ "voteStartTime// 投票开始时间，hh:mm:ss,"
        		+ "voteEndDate// 投票结束日期，yyyy-MM-dd,"
        		+ "voteEndTime// 投票结束时间，hh:mm:ss,"
        		+ "voteLimitedByDay: [ Integer ] 日投票数限制，0为不限,"
        		+ "voteLimitedByActivity: [ Integer ] 活动期间投票数限制，0为不限,"
        		+ "voteApplicationLimite: [ Integer ] 个人会员提交参选申请限制，0为不限,,"
        		+ "voteApplicationFormId: [ Integer ] 自定义参选列表Id,"
        		+ "adVideoResourceId: [ Integer ] 宣传片id,"
        		+ "adVideoPath// 宣传片路径,"
        		+ "adTranscodeStatus: [ Integer ] 转码状态。0、未开始；1、进行中；2、完成；3、出错,"
        		+ "content// 正文,"),
        @ApiImplicitParam(name = "request", value = "请求"),
    })
	@RequestMapping(value = "/activity/addActivity.do", method = RequestMethod.POST)
	@ResponseBody
	public String addActivity(@RequestParam(required = true,value = "data") String dataStr,
						HttpServletRequest request) {
		// Creates an activity from the JSON in data, debits the caller's quota and returns the new
		// id with share and sign-in links. Enterprise roles must have quota left; role 6 creates a
		// union activity and skips the quota entirely. Token parsing runs before the try, so token
		// errors propagate out of the method.
		log.info("addActivity[添加活动]，addActivity>>>>start");log.info("入参dataStr="+dataStr);
		JSONObject result = new JSONObject();
		
		String token = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService.loadUserByUsername(username);
        Integer loginRole = user.getLoginRole();
  
		if (loginRole != null && ( loginRole == 0 || loginRole == 1 || loginRole ==2 || loginRole == 4 || loginRole ==6 ) ) {
			UnionAdmin unionAdmin = null;
			// loginUser is loaded for every role, role 6 included, because nodeUserId and
			// nodeUserNickName come from it further down.
			Member loginUser = memberService.findById(user.getId());
			PowerOrder powerOrder =null;

			if (loginRole == 0 || loginRole == 1 || loginRole ==2 || loginRole == 4 ){
				loginUser = memberService.findById(user.getId());

				if (loginRole == 2){
					Member m = memberService.findByCode("ecdc5307-888e-4322-8817-f04bd81a7e82");
					powerOrder = powerOrderService.findActivePowerOrderByMemberId(m.getId());
				}else {
					powerOrder =  powerOrderService.findActivePowerOrderByMemberId(loginUser.getId());
				}
				// Quota gate: no order, an activityCount of null or -1, or a null used count all
				// let the add go ahead; otherwise remaining is count minus used, and 0 or less
				// refuses. Example: count 5 with 5 used gives 0, and the method returns before
				// parsing any data.
				int surplusActivityCount =0;
				if (powerOrder != null) {
					if (powerOrder.getActivityCount() != null && powerOrder.getActivityCount() != -1 ){//是否有权限限制
						if (powerOrder.getActivityCount() != null && powerOrder.getActivityUseCount() != null) {
							surplusActivityCount = powerOrder.getActivityCount() - powerOrder.getActivityUseCount();
							if(surplusActivityCount <= 0){
								result.put("suc", 0);
								result.put("message", "添加活动已达上限，不可以再添加");
								result.put("data", "{}");
								return result.toString();
							}
						}
					}
				}
			}
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			try {
				// Invalid JSON or a missing required field throws inside this try before
				// activityService.add runs, so nothing is stored and the client sees suc 0 with
				// 程序异常.
				JSONObject data=JSONObject.parseObject(dataStr);

				Activity a = new Activity();
				a.setNodeUserId(loginUser.getId());
				a.setNodeUserNickName(loginUser.getNickName());

				a.setCreationTime(new Date());
				a.setModificationTime(new Date());
				a.setActivityName(data.getString("activityName"));
				// Date and time arrive as separate fields and are joined with a space to match the
				// single sdf pattern; an absent field becomes the text "null" and parsing fails.
				String startTimeStr = data.getString("startDate") + " " + data.getString("startTime");
				Date startTime = sdf.parse(startTimeStr);
				a.setStartTime(startTime);
				String endTimeStr = data.getString("endDate") + " " + data.getString("endTime");
				Date endTime = sdf.parse(endTimeStr);
				a.setEndTime(endTime);
				// commentSupport and commentManualCheck are read with getInteger and unboxed, so
				// both keys are required; only the value 1 means true.
				a.setSupportComment((data.getInteger("commentSupport") == 1 ? true : false));
				a.setCommentReview((data.getInteger("commentManualCheck") == 1 ? true : false));
				a.setSubject(data.getString("theme"));
				a.setForm(data.getString("form"));
				a.setLivePlayURL(data.getString("livePlayURL"));
		    	// getInt turns a missing, empty or "undefined" id into 0, which the list and
		    	// detail views treat as no picture.
		    	a.setRecommendedResourceId(getInt(data, "recommendedResourceId"));
				a.setListResourceId(getInt(data, "listResourceId"));
				a.setKeyword(data.getString("keywords"));
				a.setDescription(data.getString("introduction"));
				a.setProvince(data.getString("province"));
				a.setCity(data.getString("city"));
				a.setCounty(data.getString("county"));
				a.setAddress(data.getString("address"));
				// longitude and latitude must be present and numeric, since Float.valueOf throws
				// on null or non-numeric text.
				a.setLongitude(Float.valueOf(data.getString("longitude")));
				a.setLatitude(Float.valueOf(data.getString("latitude")));
				// sponsors and backers are required arrays stored as JSON text; organizers is
				// optional and stays unset when the key is absent.
				a.setSponsors(data.getJSONArray("sponsors").toString());
				a.setBackers(data.getJSONArray("backers").toString());
		    	if(data.containsKey("organizers")){
		    		a.setOrganizers(data.getJSONArray("organizers").toString());
				}
				a.setSupportApply((data.getInteger("applySupport") == 1 ? true : false));
				// applyAutoCheck goes through getInt, so unlike applySupport an absent key means
				// false rather than an error.
				a.setApplyAutoCheck((getInt(data, "applyAutoCheck") == 1 ? true : false));
				// A new activity starts with status 0 and unpublished on both terminals;
				// publishing happens only through publishActivities.
				a.setStatus(0);
				a.setWapPublishStatus(0);
				a.setAppPublishStatus(0);
				// Apply and vote windows are optional: an empty or missing start or end date
				// leaves that bound null, while a present date needs its matching time field.
				if(data.getString("applyStartDate")!=null && data.getString("applyStartDate").length()>0) {
					String applyStartTimeStr = data.getString("applyStartDate") + " " + data.getString("applyStartTime");
					Date applyStartTime = sdf.parse(applyStartTimeStr);
					a.setApplyStartTime(applyStartTime);
				}
				if(data.getString("applyEndDate")!=null && data.getString("applyEndDate").length()>0) {
					String applyEndTimeStr = data.getString("applyEndDate") + " " + data.getString("applyEndTime");
					Date applyEndTime = sdf.parse(applyEndTimeStr);
					a.setApplyEndTime(applyEndTime);
				}
				// applyRemainNumber starts equal to the limit, or -1 when the limit is 0 or less,
				// the same value the update path uses for no limit. Example: applyLimited 30 gives
				// 30 remaining; 0 gives -1.
				a.setApplyLimitNumber(data.getInteger("applyLimited"));
				if(data.getInteger("applyLimited") > 0) {
					a.setApplyRemainNumber(data.getInteger("applyLimited"));
				}else {
					a.setApplyRemainNumber(-1);
				}
				// The online and offline flags fold into one code: both 1 gives 3, online only 1,
				// offline only 2, neither leaves null. Both keys are required because they are
				// unboxed; getActivityDetail decodes the code back into the two flags.
				Integer applyType = null;
				Integer applyOnline = data.getInteger("applyOnline");
				Integer applyoffline = data.getInteger("applyOffline");
				if (applyOnline == 1 && applyoffline == 1) {
					applyType = 3;
				} else if (applyOnline == 1 && applyoffline != 1) {
					applyType = 1;
				} else if (applyOnline != 1 && applyoffline == 1) {
					applyType = 2;
				}
				a.setApplyType(applyType);
				a.setApplyAddress(data.getJSONArray("applyOfflineAddress").toString());
				a.setSupportVote((data.getInteger("voteSupport") == 1 ? true : false));
				if(data.getString("voteStartDate")!=null && data.getString("voteStartDate").length()>0) {
					String voteStartTimeStr = data.getString("voteStartDate") + " " + data.getString("voteStartTime");
					Date voteStartTime = sdf.parse(voteStartTimeStr);
					a.setVoteStartTime(voteStartTime);
				}
				if(data.getString("voteEndDate")!=null && data.getString("voteEndDate").length()>0) {
					String voteEndTimeStr = data.getString("voteEndDate") + " " + data.getString("voteEndTime");
					Date voteEndTime = sdf.parse(voteEndTimeStr);
					a.setVoteEndTime(voteEndTime);
				}
				// voteLimitedByDay is required; the H5 variant defaults to 0 when its key is
				// absent.
				a.setVoteTimesPerDay(data.getInteger("voteLimitedByDay")); // 日投票数限制，0为不限
				if(data.containsKey("voteLimitedByDayH5")) {
					a.setVoteTimesPerDayH5(data.getInteger("voteLimitedByDayH5")); // 日投票数限制(H5)，0为不限
				}else {
				    a.setVoteTimesPerDayH5(0);
				}
				a.setTotalVoteTimes(data.getInteger("voteLimitedByActivity")); // 活动期间投票数限制，0为不限
				a.setApplyTimesForPerson(data.getInteger("voteApplicationLimite")); // 个人会员提交参选申请限制，0为不限
				a.setPlayVideoId(data.getInteger("adVideoResourceId"));
				a.setPlayUrl(data.getString("adVideoPath"));
				if(data.containsKey("content")) {
					a.setActivityDetail(data.getString("content"));	
				}
				if(data.containsKey("activityButton")) {
					a.setActivityButton(data.getString("activityButton"));	
				}
				
				// Ownership: role 6 activities are tagged with the admin's union id, other roles
				// with the fixed node code as enterprise code; the list endpoint marks union rows
				// by a non-zero unionId.
				if(loginRole == 6){
					unionAdmin = memberService.findById(user.getId()).getUnionAdmin();
					a.setUnionId(unionAdmin.getId());
				}else {
					String nodeCode="ecdc5307-888e-4322-8817-f04bd81a7e82";
					a.setEnterpriseUserCode(nodeCode);
				}
				// View and top counters, and participantsNumber below, start at zero for every new
				// activity.
				a.setPlayCount(0);
				a.setTopCount(0);
				// 关联的抽奖、直播、投票及投稿抽奖次数
		    	a.setRelatedRaffleId(getInt(data, "relatedRaffleId"));
		    	a.setRelatedSignedRaffleId(getInt(data, "relatedSignedRaffleId"));
		    	a.setRelatedApplyRaffleId(getInt(data, "relatedApplyRaffleId"));
		    	a.setRelatedLiveIds(getString(data, "relatedLiveIds"));
		    	a.setRelatedSubmitRaffleChance(getInt(data, "relatedSubmitRaffleChance"));
		    	a.setRelatedSubmitRaffleId(getInt(data, "relatedSubmitRaffleId"));
		    	a.setRelatedVoteId(getInt(data, "relatedVoteId"));
		    	a.setRelatedVoteRaffleId(getInt(data, "relatedVoteRaffleId"));
				a.setCardinalNumber(getInt(data, "cardinalNumber")); // 投票基数
				a.setParticipantsNumber(0);
				if(data.containsKey("isMultiselect")) {
					a.setIsMultiselect(getInt(data, "isMultiselect")); //是否可以多选
				}
				if(data.containsKey("multiselectNumber")) {
					a.setMultiselectNumber(getInt(data, "multiselectNumber")); //多选数量
				}
				if(data.containsKey("topRelatedRaffleId")) {
					a.setTopRelatedRaffleId(data.getInteger("topRelatedRaffleId")); //助力关联抽奖id
					a.setTopRelatedRaffleName(data.getString("topRelatedRaffleName")); //助力关联抽奖名称
				}
				if(data.containsKey("dayRestrictCount")) {
					a.setDayRestrictCount(data.getInteger("dayRestrictCount")); //每天报名限制数量
				}
				if(data.containsKey("allRestrictCount")) {
					a.setAllRestrictCount(data.getInteger("allRestrictCount")); //总报名限制数量
				}
				// whetherToLink defaults to 0 when absent; externalLinkURL is only set when sent.
				if(data.containsKey("whetherToLink")) {
					a.setWhetherToLink(data.getInteger("whetherToLink")); //是否开启外链；0未开启，1开启
				}else {
					a.setWhetherToLink(0);
				}

				if(data.containsKey("externalLinkURL")) {
					a.setExternalLinkURL(data.getString("externalLinkURL")); //外链网址
				}
				// Runs before the picture, log and apply-form steps below, all of which read
				// a.getId().
				activityService.add(a);

				//保存图片与活动的关联
				pictureContentService.saveAndUpdatePictureAndSavePictureContent(0,getInt(data, "recommendedResourceId"),1,1,a.getId()+"",a.getActivityName());
				pictureContentService.saveAndUpdatePictureAndSavePictureContent(0,getInt(data, "listResourceId"),2,1,a.getId()+"",a.getActivityName());

				// The quota goes up only for enterprise roles and only after the save; role 6 logs
				// as the union admin with an empty node code.
				if (loginRole == 0 || loginRole == 1 || loginRole ==2 || loginRole == 4 ){
					if (powerOrder != null) {
						int activityUseCount = powerOrder.getActivityUseCount() != null ? (powerOrder.getActivityUseCount() + 1) : 1;
						powerOrder.setActivityUseCount(activityUseCount);
						powerOrderService.updatePowerOrder(powerOrder);
					}
					operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginUser.getRole(), "add", request.getRemoteHost(),"activity","企业管理员在[活动管理]模块下添加活动，id:"+a.getId()+",标题："+a.getActivityName(), "ecdc5307-888e-4322-8817-f04bd81a7e82");
				}else if(loginRole == 6){
					operatingLogService.addOperatingLog(unionAdmin.getNickName(), unionAdmin.getId(), 6, "add", request.getRemoteHost(),"activity","联盟管理员在[活动管理]模块下添加了联盟活动，id:"+a.getId()+",标题："+a.getActivityName(), "");
				}

				// Custom apply fields are handled after the save so they can be attached to the
				// stored activity; the helper runs deletions from deleteApplyFormCustomIds before
				// any insert or update.
				String deleteApplyFormCustomIds= getString(data, "deleteApplyFormCustomIds");
			    String applyMemberExtJsonStr = getString(data, "applyForm");
				updateApplyMemberExtToActivity(applyMemberExtJsonStr,deleteApplyFormCustomIds, a);

				// Returned links use ACTIVITY_SHARE_URL and ACTIVITY_SIGNIN_URL with the
				// activity's enterprise code, not the member URLs the list endpoint prefers.
				String shareUrl=systemConfigService.getConfig("ACTIVITY_SHARE_URL");
				String signInUrl=systemConfigService.getConfig("ACTIVITY_SIGNIN_URL");

				JSONObject o = new JSONObject();
				o.put("id", a.getId());
				o.put("h5Link",shareUrl+"?activityId="+a.getId()+"&contentCode="+a.getEnterpriseUserCode());
				o.put("signLink",signInUrl+"?activityId="+a.getId()+"&contentCode="+a.getEnterpriseUserCode()
						+"&activityName="+a.getActivityName()
				+"&activityImage="+pictureService.getPicUrlById(a.getRecommendedResourceId()));

				result.put("suc", 1);
				result.put("message", "请求成功!");
				result.put("data", o);
			} catch (Exception e) {
				// Any parsing or persistence exception is reported as suc 0 with a generic
				// message; the cause is only written to the log.
				log.error("添加活动，异常原因:",e); result.put("suc", 0); result.put("message", "程序异常!");
			}
		} else {
			result.put("suc", 0);
			result.put("message", "该操作需要企业管理员或者是联盟管理员登录");
			result.put("data", "{}");
		}
		return result.toString();
	}

	/**
	 * 修改活动详情
	 *
	 * @param dataStr dataStr中的数据（JSON格式）:
	 *                id,
	 *                activityName,
	 *                startDate,
	 *                startTime,
	 *                endDate,
	 *                endTime,
	 *                commentManualCheck,
	 *                theme,
	 *                form,
	 *                livePlayURL,
	 *                recommendedResourceId,
	 *                listResourceId，
	 *                keywords，
	 *                introduction，
	 *                province，
	 *                city，
	 *                county，
	 *                longitude，
	 *                latitude，
	 *                sponsors，
	 *                backers，
	 *                organizers，
	 *                applySupport，
	 *                applyAutoCheck，
	 *                applyStartDate，
	 *                applyStartTime，
	 *                applyEndDate，
	 *                applyEndTime，
	 *                applyLimited，
	 *                applyOnline，
	 *                applyOffline，
	 *                applyOfflineAddress，
	 *                voteSupport，
	 *                voteStartDate，
	 *                voteStartTime，
	 *                voteEndDate，
	 *                voteEndTime，
	 *                voteLimitedByDay，
	 *                voteLimitedByDayH5，
	 *                voteLimitedByActivity，
	 *                adVideoResourceId，
	 *                adVideoPath，
	 *                content，
	 *                activityButton，
	 *                isMultiselect，//是否可以多选
	 *                multiselectNumber，//多选数量
	 *                topRelatedRaffleId，//助力关联的抽奖id
	 *                topRelatedRaffleName,//助力关联的抽奖名字
	 *                dayRestrictCount，//每天报名限制次数
	 *                allRestrictCount，//总报名限制次数
	 * @param request 请求
	 * @return {
	 * data：{ id：当前修改的活动id }
	 * }
	 */@ApiOperation(value = "修改活动", notes = "修改活动")
	@ApiImplicitParams({
			@ApiImplicitParam(required = true, name = "data", value = "dataStr中的数据（JSON格式）:"
					+ "id,activityName,startDate,startTime,endDate,endTime,commentManualCheck,theme,form,livePlayURL,"
					+ "recommendedResourceId,listResourceId，keywords，introduction，province，city，county，longitude，"
					+ "latitude，sponsors，backers，organizers，applySupport，applyAutoCheck，applyStartDate，applyStartTime，"
					+ "applyEndDate，applyEndTime，applyLimited，applyOnline，applyOffline，applyOfflineAddress，"
					+ "voteSupport，voteStartDate，voteStartTime，voteEndDate，voteEndTime，voteLimitedByDay，"
					+ "voteLimitedByDayH5，voteLimitedByActivity，adVideoResourceId，adVideoPath，content，"
					+ "activityButton，isMultiselect，multiselectNumber，topRelatedRaffleId，topRelatedRaffleName，dayRestrictCount，allRestrictCount"),
			@ApiImplicitParam(name = "request", value = "请求"),
	})
	@RequestMapping(value = "/activity/updateActivity.do", method = RequestMethod.POST)
	@ResponseBody
	public String updateActivity(@RequestParam(required = true, value = "data") String dataStr,
	                             HttpServletRequest request) {

		// Overwrites an existing activity with the full field set from data, recalculates
		// remaining apply slots from current applicants, moves picture links from old to new ids,
		// syncs custom apply fields and classified-content data, and returns the id. Unlike add,
		// there is no quota check and status, publish state and counters are left as stored.
		log.info("updateActivity[修改活动]，updateActivity>>>>start");
		log.info("入参dataStr=" + dataStr);

		JSONObject result = new JSONObject();

		String token = request.getHeader(tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = userDetailsService.loadUserByUsername(username);
		Integer loginRole = user.getLoginRole();

        // loginUser is looked up before the role check and used only for the enterprise-side log
        // entry.
        Member loginUser = memberService.findByUserName(user.getUsername());

		if (loginRole != null && ( loginRole == 0 || loginRole == 1 || loginRole ==2 || loginRole == 4 || loginRole ==6 )) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			try {
				JSONObject data = JSONObject.parseObject(dataStr);

				// 当前活动
				Activity a = activityService.findById(data.getInteger("id"));
				a.setModificationTime(new Date());
				a.setActivityName(data.getString("activityName"));
				String startTimeStr = data.getString("startDate") + " " + data.getString("startTime");
				Date startTime = sdf.parse(startTimeStr);
				a.setStartTime(startTime);

				String endTimeStr = data.getString("endDate") + " " + data.getString("endTime");
				Date endTime = sdf.parse(endTimeStr);
				a.setEndTime(endTime);

				// commentSupport is required here just as in add, since the unboxed value is
				// compared with 1.
				a.setSupportComment((data.getInteger("commentSupport") == 1 ? true : false));
				a.setCommentReview((data.getInteger("commentManualCheck") == 1 ? true : false));
				a.setSubject(data.getString("theme"));
				a.setForm(data.getString("form"));
				a.setLivePlayURL(data.getString("livePlayURL"));

				// Old picture ids are read before the setters overwrite them so the picture-link
				// calls after the update can move the association. Unboxing to int needs both
				// stored ids to be non-null.
				int oldRecommendedResourceId = a.getRecommendedResourceId();
				int recommendedResourceId = getInt(data, "recommendedResourceId");
				int oldListResourceId = a.getListResourceId();
				int listResourceId = getInt(data, "listResourceId");


				a.setRecommendedResourceId(recommendedResourceId);
				a.setListResourceId(listResourceId);
				a.setKeyword(data.getString("keywords"));
				a.setDescription(data.getString("introduction"));
				a.setProvince(data.getString("province"));
				a.setCity(data.getString("city"));
				a.setCounty(data.getString("county"));
				a.setAddress(data.getString("address"));
				a.setLongitude(Float.valueOf(data.getString("longitude")));
				a.setLatitude(Float.valueOf(data.getString("latitude")));
				a.setSponsors(data.getJSONArray("sponsors").toString());
				a.setBackers(data.getJSONArray("backers").toString());
				if(data.containsKey("organizers")){
					a.setOrganizers(data.getJSONArray("organizers").toString());
				}
				a.setSupportApply((data.getInteger("applySupport") == 1 ? true : false));
				// Unlike add, applyAutoCheck is read with getInteger here, so the key is required
				// on update.
				a.setApplyAutoCheck((data.getInteger("applyAutoCheck") == 1 ? true : false));
				if(data.getString("applyStartDate")!=null && data.getString("applyStartDate").length()>0) {
					String applyStartTimeStr = data.getString("applyStartDate") + " " + data.getString("applyStartTime");
					Date applyStartTime = sdf.parse(applyStartTimeStr);
					a.setApplyStartTime(applyStartTime);
				}
				if(data.getString("applyEndDate")!=null && data.getString("applyEndDate").length()>0) {
					String applyEndTimeStr = data.getString("applyEndDate") + " " + data.getString("applyEndTime");
					Date applyEndTime = sdf.parse(applyEndTimeStr);
					a.setApplyEndTime(applyEndTime);
				}

				// 处理活动报名限制总数
				int newLimit = data.getInteger("applyLimited");
				a.setApplyLimitNumber(newLimit);
				int countOfActivity = applyMemberService.getApplyMemberCountOfActivity(a.getId());
				int remainNo = newLimit - countOfActivity;
				a.setApplyRemainNumber(newLimit==0?-1:(remainNo<0?0:remainNo));

				Integer applyType = null;
				Integer applyOnline = data.getInteger("applyOnline");
				Integer applyoffline = data.getInteger("applyOffline");
				if (applyOnline == 1 && applyoffline == 1) {
					applyType = 3;
				} else if (applyOnline == 1 && applyoffline != 1) {
					applyType = 1;
				} else if (applyOnline != 1 && applyoffline == 1) {
					applyType = 2;
				}
				a.setApplyType(applyType);
				a.setApplyAddress(data.getJSONArray("applyOfflineAddress").toString());
				a.setSupportVote((data.getInteger("voteSupport") == 1 ? true : false));
				if(data.getString("voteStartDate")!=null && data.getString("voteStartDate").length()>0) {
					String voteStartTimeStr = data.getString("voteStartDate") + " " + data.getString("voteStartTime");
					Date voteStartTime = sdf.parse(voteStartTimeStr);
					a.setVoteStartTime(voteStartTime);
				}
				if(data.getString("voteEndDate")!=null && data.getString("voteEndDate").length()>0) {
					String voteEndTimeStr = data.getString("voteEndDate") + " " + data.getString("voteEndTime");
					Date voteEndTime = sdf.parse(voteEndTimeStr);
					a.setVoteEndTime(voteEndTime);
				}

				a.setVoteTimesPerDay(data.getInteger("voteLimitedByDay")); // 日投票数限制，0为不限
				if(data.containsKey("voteLimitedByDayH5")) {
					a.setVoteTimesPerDayH5(data.getInteger("voteLimitedByDayH5")); // 日投票数限制(H5)，0为不限
				}else {
					a.setVoteTimesPerDayH5(0);
				}
				a.setTotalVoteTimes(data.getInteger("voteLimitedByActivity")); // 活动期间投票数限制，0为不限

				a.setApplyTimesForPerson(data.getInteger("voteApplicationLimite")); // 个人会员提交参选申请限制，0为不限
				a.setPlayVideoId(data.getInteger("adVideoResourceId"));
				a.setPlayUrl(data.getString("adVideoPath"));
				if (data.containsKey("content")) {
					a.setActivityDetail(data.getString("content"));
				}
				if (data.containsKey("activityButton")) {
					a.setActivityButton(data.getString("activityButton"));
				}
				UnionAdmin unionAdmin = null;
				// Ownership is reassigned on every save from the caller's role, so editing as role
				// 6 sets the union id and editing as an enterprise role sets the node code.
				if(loginRole == 6){
					unionAdmin = memberService.findById(user.getId()).getUnionAdmin();
					a.setUnionId(unionAdmin.getId());
				}else {
					String nodeCode="ecdc5307-888e-4322-8817-f04bd81a7e82";
					a.setEnterpriseUserCode(nodeCode);
				}

				// Related ids are rewritten on each save, so omitting a key resets that relation
				// to 0.
				a.setRelatedRaffleId(getInt(data, "relatedRaffleId"));
				a.setRelatedSignedRaffleId(getInt(data, "relatedSignedRaffleId"));
				a.setRelatedApplyRaffleId(getInt(data, "relatedApplyRaffleId"));
				a.setRelatedLiveIds(getString(data, "relatedLiveIds"));
				a.setRelatedSubmitRaffleChance(getInt(data, "relatedSubmitRaffleChance"));
				a.setRelatedSubmitRaffleId(getInt(data, "relatedSubmitRaffleId"));
				a.setRelatedVoteId(getInt(data, "relatedVoteId"));
				a.setRelatedVoteRaffleId(getInt(data, "relatedVoteRaffleId"));
				a.setCardinalNumber(getInt(data, "cardinalNumber")); // 投票基数
				if(data.containsKey("isMultiselect")) {
					a.setIsMultiselect(getInt(data, "isMultiselect")); //是否可以多选
				}
				if(data.containsKey("multiselectNumber")) {
					a.setMultiselectNumber(getInt(data, "multiselectNumber")); //多选数量
				}
				if(data.containsKey("topRelatedRaffleId")) {
					a.setTopRelatedRaffleId(data.getInteger("topRelatedRaffleId")); //助力关联抽奖id
					a.setTopRelatedRaffleName(data.getString("topRelatedRaffleName")); //助力关联抽奖名称
				}
				if(data.containsKey("dayRestrictCount")) {
					a.setDayRestrictCount(data.getInteger("dayRestrictCount")); //每天报名限制数量
				}
				if(data.containsKey("allRestrictCount")) {
					a.setAllRestrictCount(data.getInteger("allRestrictCount")); //总报名限制数量
				}
				if(data.containsKey("whetherToLink")) {
					a.setWhetherToLink(data.getInteger("whetherToLink")); //是否开启外链；0未开启，1开启
				}else {
					a.setWhetherToLink(0);
				}

				if(data.containsKey("externalLinkURL")) {
					a.setExternalLinkURL(data.getString("externalLinkURL")); //外链网址
				}
				// Saves before the picture links, the log and the apply-form step, which all rely
				// on the stored activity and its id.
				activityService.update(a);

				// Passing old and new ids lets the picture service move each association when the
				// picture changed.
				pictureContentService.saveAndUpdatePictureAndSavePictureContent(oldRecommendedResourceId,recommendedResourceId,1,1,a.getId()+"",a.getActivityName());
				pictureContentService.saveAndUpdatePictureAndSavePictureContent(oldListResourceId,listResourceId,2,1,a.getId()+"",a.getActivityName());



				if(loginRole == 6){
				  operatingLogService.addOperatingLog(unionAdmin.getNickName(), unionAdmin.getId(), 6, "update", request.getRemoteHost(),"activity","联盟管理员在[活动管理]模块下修改了联盟活动，id:" + a.getId() + ",标题：" + a.getActivityName(),"");
				}else {
				  operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginUser.getRole(), "update", request.getRemoteHost(),"activity","企业管理员在[活动管理]模块下修改活动，id:" + a.getId() + ",标题：" + a.getActivityName(),"ecdc5307-888e-4322-8817-f04bd81a7e82");
				}


				// Fields listed in deleteApplyFormCustomIds are removed before the applyForm
				// entries are inserted or updated.
				String deleteApplyFormCustomIds= getString(data, "deleteApplyFormCustomIds");
				String applyMemberExtJsonStr = getString(data, "applyForm");
				updateApplyMemberExtToActivity(applyMemberExtJsonStr, deleteApplyFormCustomIds,a);

				// Passes the saved name and keywords for this activity id, with 1 and four empty
				// strings as the remaining arguments.
				contentClassifyContentService.updateByContentId(a.getActivityName(), a.getKeyword(), a.getId(), 1, "", "", "", "");

				JSONObject o = new JSONObject();
				o.put("id", a.getId());
				result.put("suc", 1);
				result.put("message", "请求成功!");
				result.put("data", o);
			} catch (Exception e) {
				log.error("修改活动，异常原因：", e);
				result.put("suc", 0);
				result.put("message", "程序异常!");
			}
		} else {
			result.put("suc", 0);
			result.put("message", "该操作需要管理员或者联盟管理员操作");
			result.put("data", "{}");
		}

		return result.toString();
	}

	/**
	 * 批量删除活动
	 * 
	 * @param jsonString
	 *            json格式字符串,内容可能为[ { id：内容id，type：0、会员，1、联盟 } ]
	 * @param request
	 *            请求
	 * @return 是否成功
	 */
	@ApiOperation(value = "批量删除活动", notes = "批量删除活动")
    @ApiImplicitParams({
        @ApiImplicitParam(required = true, name = "jsonString", value = "[  {  id：活动id，type：0、会员，1、联盟  }  ]"),
        @ApiImplicitParam(name = "request", value = "请求")
    })
	@RequestMapping(value = "/activity/deleteActivities.do", method = RequestMethod.POST)
	@ResponseBody
	public String deleteActivities(@RequestParam(required = true) String jsonString, HttpServletRequest request) {
		// Deletes the activities listed in jsonString once none is used by a placeholder ad or a
		// start-page ad. Token parsing and the role check sit inside the try here, so any failure,
		// including a missing header, returns suc 0.
		log.info("deleteActivities[批量删除活动]，deleteActivities>>>>start");
		log.info("入参jsonString=" + jsonString);
		JSONObject result = new JSONObject();

		try {
			String token = request.getHeader(tokenHeader).substring(7);
			String username = jwtTokenUtil.getUsernameFromToken(token);
			JwtUser user = userDetailsService.loadUserByUsername(username);
			Integer loginRole = user.getLoginRole();
			Member loginUser = memberService.findByUserName(user.getUsername());

			// Any role other than 0, 1, 2, 4 or 6, or a null role, returns the refusal body before
			// anything is read from jsonString.
			if (loginRole == null || ( loginRole != 0 && loginRole != 1 && loginRole !=2 && loginRole != 4 && loginRole !=6 ) ) {
				result.put("suc", 0);
				result.put("message", "该操作需要企业管理员或者是联盟管理员登录");
				result.put("data", "{}");
				return result.toString();
			}

			// Enterprise roles pass the fixed node code to the delete service; union admins pass
			// an empty string and are logged under their union admin identity.
			UnionAdmin unionAdmin = null;
			String nodeCode="";
			if (loginRole == 0 || loginRole == 1 || loginRole ==2 || loginRole == 4 ){
				nodeCode = "ecdc5307-888e-4322-8817-f04bd81a7e82";
			}else {
				unionAdmin = memberService.findById(user.getId()).getUnionAdmin();
			}
			// Each element must carry an id; the type field from the javadoc is not read here, but
			// the raw jsonString, type included, goes to the service.
			JSONArray jsonArray = JSONArray.parseArray(jsonString);
			for(int i= 0;i<jsonArray.size();i++){
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				Integer activityId = jsonObject.getInteger("id");
				// All ids are checked before anything is deleted, and the first reference returns
				// at once, so one referenced activity blocks the whole batch. Example: ids 4 and
				// 9, with only 9 used by a start-page ad, deletes neither.
				List<PlaceholderAd> placeholderAdList = placeholderService.listByContentIdAndContentType(activityId, 1);
				if(placeholderAdList.size()>0){
					result.put("suc", 0);
					result.put("message", "您删除的活动在占位广告中被引用，请先取消引用再删除活动!");
					return result.toString();
				}
				List<StartPicture> startPictureList = startAdService.listByContentIdAndContentType(activityId, 1);
				if(startPictureList.size()>0){
					result.put("suc", 0);
					result.put("message", "您删除的活动在启动页广告中被引用，请先取消引用再删除活动!");
					return result.toString();
				}
			}

			// The service receives the full JSON text plus the node code chosen above.
			activityService.deleteQuantityActivities(jsonString, nodeCode);

			// The log text names the module only, without the deleted ids.
			if(loginRole == 6){
			   operatingLogService.addOperatingLog(unionAdmin.getNickName(), unionAdmin.getId(), 6, "delete", request.getRemoteHost(),"activity","联盟管理员在[活动管理]模块下删除联盟活动","");
			}else {
			   operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginUser.getRole(), "delete", request.getRemoteHost(), "activity", "企业管理员在[活动管理]模块下删除活动", "ecdc5307-888e-4322-8817-f04bd81a7e82");
			}

			result.put("suc", 1);
			result.put("message", "操作成功!");
		} catch (Exception e) {
			log.error("批量删除活动，异常原因：", e);
			result.put("suc", 0);
			result.put("message", "程序异常!");
		}

		return result.toString();
	}

	/**
	 * 批量发布/取消发布活动
	 * 
	 * @param ids
	 *            id(可批量)
	 * @param terminal
	 *            终端：1、App 2、Wap
	 * @param operateType
	 *            操作类型：1、发布 2、取消发布
	 * @param dataStr
	 *            dataStr中的数据：publishType,orderDate,orderTime
	 * @param request
	 *            请求
	 * @return 是否成功
	 */
	@ApiOperation(value = "批量发布/取消发布活动", notes = "批量发布/取消发布活动")
    @ApiImplicitParams({
        @ApiImplicitParam(required = true, name = "ids", value = "id(可批量)"),
        @ApiImplicitParam(required = true, name = "terminal", value = "终端：1、App  2、Wap"),
        @ApiImplicitParam(required = true, name = "operateType", value = "操作类型：1、发布  2、取消发布"),
        @ApiImplicitParam(required = true, name = "data", value = "dataStr中的数据：publishType,orderDate,orderTime"),
        @ApiImplicitParam(name = "request", value = "请求")
    })
	@RequestMapping(value = "/activity/publishActivities.do", method = RequestMethod.POST)
	@ResponseBody
	public String publishActivities(@RequestParam(required = true) String ids,
			@RequestParam(required = true) Integer terminal, @RequestParam(required = true) Integer operateType,
			@RequestParam(required = true, value = "data") String dataStr, HttpServletRequest request) {
		// Publishes or withdraws the comma-separated ids on one terminal, optionally at a
		// scheduled time, and logs their titles. No role gate is applied; the role only decides
		// which identity goes into the log. Token parsing runs before the try.
		log.info("publishActivities[批量发布/取消发布活动]，publishActivities>>>>start");
		log.info("入参ids=" + ids);
		log.info("入参terminal=" + terminal);
		log.info("入参operateType=" + operateType);
		log.info("入参dataStr=" + dataStr);

		JSONObject result = new JSONObject();
		
		String token = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService.loadUserByUsername(username);
        Integer loginRole = user.getLoginRole();

		try {
			JSONObject obj = JSONObject.parseObject(dataStr);
			Integer publishType = obj.getInteger("publishType");
			// getString makes absent parts empty, so with neither field sent the joined text is a
			// single space and parsing is skipped. Only text longer than 5 characters is parsed,
			// so a date with no time throws ParseException.
			String publishTimeStr = getString(obj, "orderDate") + " " + getString(obj, "orderTime");
			Date publishTime = null;
			if(publishTimeStr.length()>5) {
				publishTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(publishTimeStr);
			}

			// A non-empty repeatMsg entry names activities already in the requested state; the
			// response then tells the client the other activities succeeded.
			Map<String, String> message = activityService.publishQuantityActivities(ids, terminal, operateType, publishType, publishTime);
			result.put("suc", 1);
			// The map stored under message is replaced by one of the two strings below in every
			// case.
			result.put("message", message);
			String str = operateType == 1 ? "发布" : "取消发布";
			if (StringUtils.isNotEmpty(message.get("repeatMsg"))) {
				result.put("message", message.get("repeatMsg") + ",已是" + str + ",请勿重复提交,其它活动操作成功");
			} else {
				result.put("message", "操作成功");
			}
			//记录操作日志
			String[] contentidArr = ids.split(",");
			String titles = "";
			for(String contentid:contentidArr){
				Activity activity = activityService.findById(Integer.valueOf(contentid));
				titles += "["+activity.getActivityName()+"],";
			}
			if(loginRole == 6){
				UnionAdmin unionAdmin = memberService.findById(user.getId()).getUnionAdmin();
				operatingLogService.addOperatingLog(unionAdmin.getNickName(), unionAdmin.getId(), 6, "update", request.getRemoteHost(), "activity", "联盟管理员在[活动管理]模块下批量" + str + "联盟活动, ids:" + ids + ",标题：" + titles, "");
			}else {
				Member loginUser = memberService.findByUserName(user.getUsername());
				operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginUser.getRole(), "update", request.getRemoteHost(), "activity", "企业管理员在[活动管理]模块下批量" + str + "活动, ids:" + ids + ",标题：" + titles, "ecdc5307-888e-4322-8817-f04bd81a7e82");
			}
		} catch (Exception e) {
			log.error("批量发布/取消发布活动，异常原因：", e);
			result.put("suc", 0);
			result.put("message", "程序异常!");
		}
		return result.toString();
	}

	/**
	 * 获取活动详情
	 * 
	 * @param id
	 *            id
	 * @return data中为活动详情对象：基本信息、报名与投票设置、宣传片、关联的抽奖/直播/投票、报名自定义字段及分享链接等
	 */
	@ApiOperation(value = "获取活动详情", notes = "获取活动详情")
	@ApiImplicitParam(name = "id", value = "id")
	@RequestMapping(value = "/activity/getActivityDetail.do", method = RequestMethod.GET)
	@ResponseBody
	public String getActivityDetail(Integer id) {
		// Returns every editable field of one activity under the key names add and update read,
		// plus resolved titles for related items, custom apply fields and share and sign-in links,
		// so the admin form can be filled and sent back. No token or role check is made.
		log.info("getActivityDetail[获取活动详情]，getActivityDetail>>>>start");
		log.info("入参id=" + id);

		JSONObject result = new JSONObject();

		SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss");
		try {
			Activity activity = activityService.findById(id);
			JSONObject activityObj = new JSONObject();
			activityObj.put("id", activity.getId());
			activityObj.put("activityName", activity.getActivityName());
			// Start and end times are formatted without null checks; the apply and vote windows
			// below fall back to empty strings.
			activityObj.put("startDate", sdfDate.format(activity.getStartTime()));
			activityObj.put("startTime", sdfTime.format(activity.getStartTime()));
			activityObj.put("endDate", sdfDate.format(activity.getEndTime()));
			activityObj.put("endTime", sdfTime.format(activity.getEndTime()));
			// supportComment, commentReview, supportApply and supportVote are unboxed directly and
			// must be non-null; applyAutoCheck alone maps null to 0.
			activityObj.put("commentSupport", activity.getSupportComment() ? 1 : 0);
			activityObj.put("commentManualCheck", activity.getCommentReview() ? 1 : 0);
			activityObj.put("theme", activity.getSubject());
			activityObj.put("form", activity.getForm());
			activityObj.put("livePlayURL", activity.getLivePlayURL() == null ? "" : activity.getLivePlayURL());
			activityObj.put("recommendedResourceId", activity.getRecommendedResourceId());
			activityObj.put("listResourceId", activity.getListResourceId());
			String recommendedThumbnail = "";
			if (null != activity.getRecommendedResourceId() && activity.getRecommendedResourceId() != 0) {
				recommendedThumbnail = pictureService.getPicUrlById(activity.getRecommendedResourceId());
			}
			activityObj.put("recommendedThumbnail", recommendedThumbnail);
			String listThumbnail = "";
			if (null != activity.getListResourceId() && activity.getListResourceId() != 0) {
				listThumbnail = pictureService.getPicUrlById(activity.getListResourceId());
			}
			activityObj.put("listThumbnail", listThumbnail);
			activityObj.put("keywords", activity.getKeyword());
			activityObj.put("introduction", activity.getDescription());
			activityObj.put("province", activity.getProvince());
			activityObj.put("city", activity.getCity());
			activityObj.put("county", activity.getCounty());
			activityObj.put("address", activity.getAddress());
			activityObj.put("longitude", activity.getLongitude());
			activityObj.put("latitude", activity.getLatitude());

			// sponsors, backers and organizers go out as stored JSON text, not parsed arrays.
			activityObj.put("sponsors", activity.getSponsors());
			activityObj.put("backers", activity.getBackers());
			activityObj.put("organizers", activity.getOrganizers());
			activityObj.put("applySupport", activity.getSupportApply() ? 1 : 0);
			activityObj.put("applyAutoCheck", activity.getApplyAutoCheck() == null ? 0 : ( activity.getApplyAutoCheck() ? 1 : 0));
			activityObj.put("applyStartDate", activity.getApplyStartTime() == null ? "" : sdfDate.format(activity.getApplyStartTime()));
			activityObj.put("applyStartTime", activity.getApplyStartTime() == null ? "" : sdfTime.format(activity.getApplyStartTime()));
			activityObj.put("applyEndDate", activity.getApplyEndTime() == null ? "" : sdfDate.format(activity.getApplyEndTime()));
			activityObj.put("applyEndTime", activity.getApplyEndTime() == null ? "" : sdfTime.format(activity.getApplyEndTime()));
			activityObj.put("applyLimited", activity.getApplyLimitNumber());
			// Decodes applyType as add encoded it: 1 gives online only, 2 offline only, 3 both,
			// null neither.
			activityObj.put("applyOnline",(activity.getApplyType() != null && (activity.getApplyType() == 1 || activity.getApplyType() == 3)) ? 1 : 0);
			activityObj.put("applyOffline",(activity.getApplyType() != null && (activity.getApplyType() == 2 || activity.getApplyType() == 3)) ? 1 : 0);
			activityObj.put("applyOfflineAddress", activity.getApplyAddress() == null ? "" : activity.getApplyAddress());
            activityObj.put("voteSupport", activity.getSupportVote() ? 1 : 0);
            activityObj.put("voteStartDate", activity.getVoteStartTime() == null ? "" : sdfDate.format(activity.getVoteStartTime()));
            activityObj.put("voteStartTime", activity.getVoteStartTime() == null ? "" : sdfTime.format(activity.getVoteStartTime()));
            activityObj.put("voteEndDate", activity.getVoteEndTime() == null ? "" : sdfDate.format(activity.getVoteEndTime()));
            activityObj.put("voteEndTime", activity.getVoteEndTime() == null ? "" : sdfTime.format(activity.getVoteEndTime()));
            activityObj.put("voteLimitedByDay", activity.getVoteTimesPerDay());
			activityObj.put("voteLimitedByDayH5", activity.getVoteTimesPerDayH5());
            activityObj.put("voteLimitedByActivity", activity.getTotalVoteTimes());
            activityObj.put("voteApplicationLimite", activity.getApplyTimesForPerson());
            activityObj.put("adVideoResourceId", activity.getPlayVideoId());
            // A stored playUrl longer than 4 characters is used as is; otherwise the URL comes
            // from the stream service for playVideoId. adTranscodeStatus is null when no stream
            // record exists.
            activityObj.put("adVideoPath", activity.getPlayUrl() != null && activity.getPlayUrl().length() > 4 ? activity.getPlayUrl() : streamService.getTranscodeVideoUrl(activity.getPlayVideoId()));
            activityObj.put("adTranscodeStatus", streamService.findById(activity.getPlayVideoId()) == null ? null : streamService.findById(activity.getPlayVideoId()).getTranscodeStatus());
			activityObj.put("content",activity.getActivityDetail());
            activityObj.put("cardinalNumber", activity.getCardinalNumber() == null ? 0: activity.getCardinalNumber()); // 投票基数
			activityObj.put("participantsNumber", activity.getParticipantsNumber() == null ? 0: activity.getParticipantsNumber()); // 参与人数
			// activityButton falls back to the text "{}" so the client always receives an
			// object-shaped value.
			activityObj.put("activityButton", activity.getActivityButton() == null ? "{}" : activity.getActivityButton()); // 自定义活动按钮
			activityObj.put("externalLinkURL", activity.getExternalLinkURL() != null ? activity.getExternalLinkURL() : "");//外链网址
			activityObj.put("whetherToLink", activity.getWhetherToLink() != null ? activity.getWhetherToLink() : 0); //是否开启外链，1是 ，0不开启

			//关联的抽奖、直播、投票及投稿抽奖次数
			Integer relatedRaffleId = activity.getRelatedRaffleId();
			Integer relatedSignedRaffleId = activity.getRelatedSignedRaffleId();
			Integer relatedApplyRaffleId = activity.getRelatedApplyRaffleId();
			String relatedLiveIds = activity.getRelatedLiveIds();
			Integer relatedSubmitRaffleChance = activity.getRelatedSubmitRaffleChance();
			Integer relatedSubmitRaffleId = activity.getRelatedSubmitRaffleId();
			Integer relatedVoteId = activity.getRelatedVoteId();
			Integer relatedVoteRaffleId = activity.getRelatedVoteRaffleId();
			DrawRaffle raffle = null;
			DrawRaffle signedRaffle = null;
			DrawRaffle voteRaffle = null;
			DrawRaffle submitRaffle = null;
			DrawRaffle applyRaffle = null;
			LiveRoom liveRoom = null;
			String[] relatedLiveIdArr = new String[0];
			Ballot voteTopic = null;
			String liveTitles = "";

			// Relations with a null or 0 id are not looked up. A non-zero id the service cannot
			// find also comes back as 0, because the id in the response is read from the loaded
			// object.
			if (relatedRaffleId != null && relatedRaffleId != 0) {
				raffle = drawRaffleService.getById(relatedRaffleId);
			}
			if (relatedSignedRaffleId != null && relatedSignedRaffleId != 0) {
				signedRaffle = drawRaffleService.getById(relatedSignedRaffleId);
			}
			if (relatedVoteRaffleId != null && relatedVoteRaffleId != 0) {
				voteRaffle = drawRaffleService.getById(relatedVoteRaffleId);
			}
			if (relatedSubmitRaffleId != null && relatedSubmitRaffleId != 0) {
				submitRaffle = drawRaffleService.getById(relatedSubmitRaffleId);
			}
			if (relatedApplyRaffleId != null && relatedApplyRaffleId != 0) {
				applyRaffle = drawRaffleService.getById(relatedApplyRaffleId);
			}
			// Rooms that cannot be found are skipped and the trailing comma is trimmed. Example:
			// "3,5" with only room 3, titled T3, found gives "T3,", then "T3"; a non-numeric entry
			// throws.
			if (relatedLiveIds != null && !"".equals(relatedLiveIds)) {
				relatedLiveIdArr = relatedLiveIds.split(",");
				for (int i=0; i<relatedLiveIdArr.length; i++) {
					liveRoom = liveRoomService.findLiveRoom(Integer.parseInt(relatedLiveIdArr[i]));
					if (liveRoom != null) {
						liveTitles += liveRoom.getTitle() + ",";
					}
				}
			}
			if (liveTitles.length() > 0) {
				liveTitles = liveTitles.substring(0, liveTitles.length() - 1);
			}
			if (relatedVoteId != null && relatedVoteId != 0) {
				voteTopic = ballotService.findById(relatedVoteId);
			}
			String shareUrl=systemConfigService.getConfig("ACTIVITY_SHARE_URL");
			String signInUrl=systemConfigService.getConfig("ACTIVITY_SIGNIN_URL");
			// Absent relations return 0 as the id; relatedRaffleTitle and relatedSignedRaffleTitle
			// fall back to an empty string, while the apply, submit, vote and vote-raffle titles
			// fall back to 0.
			activityObj.put("relatedRaffleId", raffle == null ? 0 : raffle.getId());
			activityObj.put("relatedRaffleTitle", raffle == null ? "" : raffle.getRaffleName());
			activityObj.put("relatedSignedRaffleId", signedRaffle == null ? 0 : signedRaffle.getId());
			activityObj.put("relatedSignedRaffleTitle", signedRaffle == null ? "" : signedRaffle.getRaffleName());
			activityObj.put("relatedApplyRaffleId", applyRaffle == null ? 0 : applyRaffle.getId());
			activityObj.put("relatedApplyRaffleTitle", applyRaffle == null ? 0 : applyRaffle.getRaffleName());
			activityObj.put("relatedSubmitRaffleId", submitRaffle == null ? 0 : submitRaffle.getId());
			activityObj.put("relatedSubmitRaffleTitle", submitRaffle == null ? 0 : submitRaffle.getRaffleName());
			activityObj.put("relatedSubmitRaffleChance", relatedSubmitRaffleChance == null ? 0 : relatedSubmitRaffleChance);
			activityObj.put("relatedVoteId", voteTopic == null ? 0 : voteTopic.getId());
			activityObj.put("relatedVoteTitle", voteTopic == null ? 0 : voteTopic.getTitle());
			activityObj.put("relatedVoteRaffleId", voteRaffle == null ? 0 : voteRaffle.getId());
			activityObj.put("relatedVoteRaffleTitle", voteRaffle == null ? 0 : voteRaffle.getRaffleName());
			// relatedLiveIds is returned as stored, so ids of rooms that could not be found still
			// appear here though absent from relatedLiveTitles.
			activityObj.put("relatedLiveIds", relatedLiveIds == null ? "" : relatedLiveIds);
			activityObj.put("relatedLiveTitles", liveTitles);

			// Produces the same keys updateApplyMemberExtToActivity reads, so the form can send
			// applyForm back unchanged.
			activityObj.put("applyForm",getApplyMemberExtJsonByActivityId(id));

			// Links use the activity's stored enterprise code, like the ones returned by
			// addActivity.
			activityObj.put("h5Link",shareUrl+"?activityId="+activity.getId()+"&contentCode="+activity.getEnterpriseUserCode());
			activityObj.put("signLink",signInUrl+"?activityId="+id+"&contentCode="+activity.getEnterpriseUserCode()
					+"&activityName="+activity.getActivityName()
					+"&activityImage="+pictureService.getPicUrlById(activity.getRecommendedResourceId()));
			activityObj.put("isMultiselect", activity.getIsMultiselect() == null ? 0 : activity.getIsMultiselect()); // 是否可以多选
			activityObj.put("multiselectNumber", activity.getMultiselectNumber() == null ? 0 : activity.getMultiselectNumber()); // 多选数量
			activityObj.put("topRelatedRaffleId", activity.getTopRelatedRaffleId() == null ? 0 : activity.getTopRelatedRaffleId()); // 助力关联抽奖id
			activityObj.put("topRelatedRaffleName", (activity.getTopRelatedRaffleName() != null && activity.getTopRelatedRaffleName().length() > 0) ? activity.getTopRelatedRaffleName() : ""); //助力关联抽奖名字
			activityObj.put("dayRestrictCount", activity.getDayRestrictCount() == null ? 0 : activity.getDayRestrictCount()); // 每日报名限制
			activityObj.put("allRestrictCount", activity.getAllRestrictCount() == null ? 0 : activity.getAllRestrictCount()); // 活动总报名限制
			result.put("suc", 1);
			result.put("message", "请求成功!");
			result.put("data", activityObj);
		} catch (Exception e) {
			log.error("修改活动，异常原因：", e);
			result.put("suc", 0);
			result.put("message", "程序异常!");
		}

		return result.toString();
	}

	/**
	 * 读取整数值，缺失、空串、"undefined"或"null"时返回0
	 * @param data
	 * @param key
	 * @return
	 */
	private int getInt(JSONObject data, String key) {
		// Accepts numbers or numeric text by parsing toString, so 7 and "7" both give 7, while
		// absent, "", "undefined" and "null" give 0. A decimal such as 2.5 or other text throws
		// NumberFormatException.
		Object object = data.get(key);
		if(object==null) {
			return 0;
		}
		String s = object.toString();
		if(s.length()==0 || s.equals("undefined") || s.equals("null")) {
			return 0;
		}
		return Integer.parseInt(s);
	}
	
	/**
	 * 读取字符串值，缺失、空串、"undefined"或"null"时返回空串
	 * @param data
	 * @param key
	 * @return
	 */
	private String getString(JSONObject data, String key) {
		// Maps absent, "", "undefined" and "null" to an empty string. Other values are returned
		// via toString, so a JSON array comes back as its JSON text, which is how applyForm can
		// arrive as either a string or an array.
		Object object = data.get(key);
		if(object==null) {
			return "";
		}
		String s = object.toString();
		if(s.length()==0 || s.equals("undefined") || s.equals("null")) {
			return "";
		}
		return s;
	}

	/**
	 * 删除指定的报名自定义字段，并新增或更新活动的报名自定义字段
	 */
	private void updateApplyMemberExtToActivity(String applyMemberExtJsonStr,String deleteApplyFormCustomIds,Activity activity){

		// Removes the listed fields, then inserts or updates each entry of applyMemberExtJsonStr
		// and attaches it to the given activity. Deletions run one id at a time from the
		// comma-separated list, and a non-numeric entry throws before any insert or update.
		if(deleteApplyFormCustomIds!=null && !"".equals(deleteApplyFormCustomIds)) {
			for (String s : deleteApplyFormCustomIds.split(",")) {
				applyMemberExtService.delete(Integer.valueOf(s));
			}
		}
		JSONArray applyMemberExts=null;
		// An empty or absent applyForm leaves existing fields as they are apart from the deletions
		// above.
		if(applyMemberExtJsonStr!=null && !"".equals(applyMemberExtJsonStr)){
			applyMemberExts=JSONArray.parseArray(applyMemberExtJsonStr);
		}
		if(applyMemberExts==null) {
			return;
		}

		// Each element must be a JSON object, as the cast shows; a plain value in the array throws
		// ClassCastException to the calling endpoint.
		for (Object obj : applyMemberExts) {
			JSONObject o = (JSONObject) obj;
			int id = getInt(o, "customId");
			ApplyMemberExt ext=null;
			// customId 0 means a new field; any other value must name an existing field, otherwise
			// a null result makes the next setter throw.
			if(id==0){
				ext = new ApplyMemberExt();
				ext.setCreationTime(new Date());
			}
			else
			{
				ext = applyMemberExtService.findById(id);
			}
			ext.setActivity(activity);
			ext.setDisplayName(getString(o, "displayName"));
			ext.setIsKeyword(getInt(o, "isKeyword"));
			ext.setFieldType(getInt(o, "type"));
			ext.setHelp(getString(o, "description"));
			ext.setModificationTime(new Date());
			ext.setOptValue(getString(o, "options"));
			// required is true only for the value 1; an absent key gives 0 and therefore false.
			ext.setRequired(getInt(o, "required") == 1);
			ext.setSort(getInt(o, "customSort"));
			if(id==0) {
				ext.setCreationTime(new Date());
				// The random UUID loses its four dashes, going from 36 to 32 hex characters, and
				// is assigned only on creation so existing fields keep their fieldUUID.
				String fieldUUID = UUID.randomUUID().toString();
				fieldUUID = fieldUUID.replaceAll("-", "");
				ext.setFieldUUID(fieldUUID);
				applyMemberExtService.save(ext);
			}
			else
			{
				ext.setModificationTime(new Date());
				applyMemberExtService.update(ext);
			}
		}

	}

	/**
	 * 根据活动Id获取报名自定义对象列表
	 * @param activityId
	 * @return
	 */
	private JSONArray getApplyMemberExtJsonByActivityId(Integer activityId){
		// customId carries the stored id, so a resubmitted detail response updates these fields
		// instead of creating copies. A null list yields an empty array; each stored field needs a
		// non-null required flag.
		List<ApplyMemberExt> list = applyMemberExtService.listByActivityId(activityId);
		JSONArray applyMemberExts=new JSONArray();
		if(list!=null) {
			for (ApplyMemberExt ext : list) {
				JSONObject o = new JSONObject();
				o.put("customId", ext.getId());
				o.put("displayName", ext.getDisplayName());
				o.put("type", ext.getFieldType());
				o.put("isKeyword", ext.getIsKeyword());
				o.put("description", ext.getHelp());
				o.put("options", ext.getOptValue());
				o.put("customSort", ext.getSort());
				o.put("required", ext.getRequired() ? 1 : 0);
				applyMemberExts.add(o);
			}
		}
		return applyMemberExts;
	}

	// Standalone demo that prints the permutations of S, D and F, six lines in all.
	public static void main(String[] args) {
		String[] x = {"S","D","F"};
		listAll(Arrays.asList(x), "");
	}
	// Appends each remaining element in turn to the prefix and recurses on a copy without it, so
	// the caller's list stays unchanged. With three one-letter elements the prefix reaches length
	// 3 exactly as the list empties, e.g. S, then D, then F prints SDF; other sizes print
	// different lines or none.
	private static void listAll(List<String> asList, String string) {
		//已选满3个元素时输出
		if (3 == string.length()) {
			System.out.println(string);
		}
		//遍历集合，选择元素
		for (int x = 0; x < asList.size(); x++) {
			//克隆集合
			List<String> list = new ArrayList<String>(asList);
			//取出第x个元素后递归
			listAll(list, string+list.remove(x));
		}
	}

	/**
	 * 活动签到记录
	 * @param activityId
	 * @param pageNo
	 * @param pageSize
	 * @param nickName
	 * @param searchStartTime
	 * @param searchEndTime
	 * @param phone
	 * @param name
	 * @return
	 */
	@ApiOperation(value = "活动签到记录", notes = "活动签到记录")
	@ApiImplicitParams({
			@ApiImplicitParam(required = true, name = "pageNo", value = "页码"),
			@ApiImplicitParam(required = true, name = "pageSize", value = "每页条数"),
			@ApiImplicitParam(name = "nickName", value = "会员昵称"),
			@ApiImplicitParam(name = "searchStartTime", value = "开始时间"),
			@ApiImplicitParam(name = "searchEndTime", value = "结束时间"),
			@ApiImplicitParam(name = "phone", value = "手机号"),
			@ApiImplicitParam(name = "name", value = "活动名称"),
	})
	@RequestMapping(value = "/activity/activitySignInLog.do", method = RequestMethod.POST)
	@ResponseBody
	public String activitySignInLog(Integer activityId,Integer pageNo,Integer pageSize,
			String nickName,String searchStartTime,String searchEndTime,String phone,String name) {
		// Pages the sign-in records of one activity with optional nickname, phone and time
		// filters, numbering rows across pages. No token is read, so the endpoint does no role
		// check.
		log.info("activitySignInLog[活动签到记录]，activitySignInLog>>>>start");
		log.info("入参activityId=" + activityId);
		log.info("入参pageNo=" + pageNo);
		log.info("入参pageSize=" + pageSize);
		log.info("入参nickName=" + nickName);
		log.info("入参searchStartTime=" + searchStartTime);
		log.info("入参searchEndTime=" + searchEndTime);
		log.info("入参phone=" + phone);
		log.info("入参name="+name);
		//查询数据
		JSONArray jsonList=new JSONArray();
		JSONObject result=new JSONObject();

		SimpleDateFormat sf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date begin = null;
		Date end =null;
		// Both time bounds are parsed together; if either is the empty string, neither is used and
		// the range stays open.
		if(searchStartTime!=""&&searchEndTime!="") {
			begin = DateUtil.getDate(searchStartTime);
			end = DateUtil.getDate(searchEndTime);
		}
		
		List<ActivitySignIn> activitySignIn = null;
		
		int pageCount = 0;
		int total =0;
		try {
			// pageNo arrives 1-based and is lowered by one before the service call, and the row
			// counter starts at pageSize times that page. Example: pageNo 3 with pageSize 10
			// numbers the rows 21 to 30.
			pageNo=pageNo-1;
			Pagination p = activitySignInService.listActivitySignInBySign(activityId, nickName, begin, end, phone, pageNo, pageSize);
			if(null!=p) {
				int count = pageSize*pageNo;
				activitySignIn = (List<ActivitySignIn>) p.getList();
				if(null!=activitySignIn &&0<activitySignIn.size()) {
					for(ActivitySignIn activitySignIn2:activitySignIn) {
						count++;
						JSONObject acSignIn=new JSONObject();
						
						acSignIn.put("number", count);
						// Each sign-in row needs an attached member, since its nickname is read
						// directly.
						acSignIn.put("nickName", activitySignIn2.getMember().getNickName());
						if(StringUtils.isNotEmpty(activitySignIn2.getPhone())) {
							acSignIn.put("phoneNum", activitySignIn2.getPhone());
						}else {
							acSignIn.put("phoneNum","");
						}
						// The time is sent with Date.toString, a different format from the
						// yyyy-MM-dd HH:mm:ss text the Excel export writes.
						acSignIn.put("time", activitySignIn2.getSignTime().toString());
						
						jsonList.add(acSignIn);
					}
				}
			}
			pageCount = p.getTotalPage();
			total = p.getTotalCount();
		} catch (Exception e) {
			log.error("活动签到记录，异常原因：", e);
			// A failure returns the CORSUtil list result instead of the JSON object built below.
			return CORSUtil.getResultList(0, "程序异常", null);
		}


		result.put("suc", 1);
		result.put("message", "请求成功");
		result.put("list", jsonList);
		result.put("pageCount", pageCount);
		// The key is spelled totle, and clients read the total count under that name.
		result.put("totle", total);
		return result.toString();
	}

	/**
	 * 导出活动签到记录
	 * 
	 * @param activityId
	 *            活动Id
	 * @param name
	 *            活动的名称
	 * @param request
	 *            请求
	 * @param response
	 *            响应
	 * @return { suc：[ int ] 0、失败；1、成功 }
	 */
	@ApiOperation(value = "活动签到记录导出Excel", notes = "活动签到记录导出Excel")
	@ApiImplicitParams({
			@ApiImplicitParam(required = true, name = "activityId", value = "活动Id"),
			@ApiImplicitParam(name = "name", value = "活动的名称"),
			@ApiImplicitParam(name = "request", value = "请求"),
			@ApiImplicitParam(name = "response", value = "响应"),
	})
	@RequestMapping(value = "/activity/activitySignInLogGetExcel.do", method = RequestMethod.POST)
	@ResponseBody
	public String activitySignInLogGetExcel(Integer activityId, String name, HttpServletRequest request,
			HttpServletResponse response) {
		// Streams an .xls of all sign-ins for one activity directly into the response with JXL:
		// one header row, then one row per record. A JSON status string is still returned after
		// the stream is closed.
		log.info("activitySignInLogGetExcel[活动签到记录导出Excel]，activitySignInLogGetExcel>>>>start");
		log.info("入参activityId=" + activityId);
		log.info("入参name=" + name);

		SimpleDateFormat ff = new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss");
		String fileNameClassify = "ActivitySignInLog";
		String sheetTitle = name + "活动签到记录";
		String filename = "";
		JSONObject result = new JSONObject();
		try {
			request.setCharacterEncoding("UTF-8");
			// The file name is ActivitySignInLog followed by a yyyy-MM-dd_HH.mm.ss timestamp; it
			// is URL-encoded, and its UTF-8 bytes are then read as GBK to form the header text.
			filename = fileNameClassify + ff.format(new Date()) + ".xls";
			filename = URLEncoder.encode(filename, "UTF-8");
			response.setHeader("Content-Disposition", "attachment; filename=" + new String(filename.getBytes("UTF-8"), "GBK"));
			ServletOutputStream outputStream = response.getOutputStream();

			WritableWorkbook workBook = null;
			WritableSheet sheet = null;
			workBook = Workbook.createWorkbook(outputStream);
			// One shared cell format, 10-point 宋体, no bold or underline, black and vertically
			// centred, is used for the header and every data cell.
			WritableFont wf = new WritableFont(WritableFont.createFont("宋体"), 10, WritableFont.NO_BOLD, false, UnderlineStyle.NO_UNDERLINE, Colour.BLACK);
			WritableCellFormat wcf = new WritableCellFormat(wf);
			wcf.setVerticalAlignment(VerticalAlignment.CENTRE);
			SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			List<ActivitySignIn> list = activitySignInService.findByActivityid(activityId);
			// The sheet is named after the activity name plus 活动签到记录; the widths set for serial,
			// nickname, phone and sign-in time are in JXL character units.
			sheet = workBook.createSheet(sheetTitle, 0);
			sheet.setColumnView(0, 10);
			sheet.setColumnView(1, 22);
			sheet.setColumnView(2, 15);
			sheet.setColumnView(3, 22);
			sheet.addCell(new Label(0, 0, "序号", wcf));
			sheet.addCell(new Label(1, 0, "会员昵称", wcf));
			sheet.addCell(new Label(2, 0, "手机号码", wcf));
			sheet.addCell(new Label(3, 0, "签到日期", wcf));

			// 写入数据
			int m = 1;
			for (ActivitySignIn signIn : list) {
				Label label1 = new Label(0, m, m + "", wcf);
				Label label2 = new Label(1, m, signIn.getMember().getNickName(), wcf);
				// Each record needs a member and a sign-in time, which are read without null
				// checks; the phone value goes into the cell as stored.
				Label label3 = new Label(2, m, signIn.getPhone(), wcf);
				Label label4 = new Label(3, m, ft.format(signIn.getSignTime()), wcf);

				sheet.addCell(label1);
				sheet.addCell(label2);
				sheet.addCell(label3);
				sheet.addCell(label4);
				m++;
			}

			// write() puts the sheet into the servlet stream and close() releases the workbook;
			// only then is the stream itself flushed and closed.
			workBook.write();
			workBook.close();
			outputStream.flush();
			outputStream.close();
			result.put("suc", 1);
		} catch (Exception e) {
			log.error("活动签到记录导出Excel，异常原因：", e);
			result.put("suc", 0);
		}
		return result.toString();
	}
}
