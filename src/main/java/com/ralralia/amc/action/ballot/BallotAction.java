/*
 * Serves the HTTP endpoints for managing ballots: creating and editing a ballot with its single
 * question and options, batch deleting and publishing, paged listing, loading one ballot for
 * editing, and reporting vote counts and per-option statistics. Each handler reads form parameters
 * and passes storage work to the injected ballot, option, raffle, picture and statistics services.
 * Most handlers build a fastjson object whose suc field is 1 on success or 0 after a caught
 * exception, and return it as a string. Handlers that need the caller resolve them from the token
 * header through the JWT utility, the user details service and the member service. The handlers
 * that change data then append an operating-log entry with the caller's nickname, role and IP, and
 * node-scoped calls use one fixed node code string.
 */
package com.ralralia.amc.action.ballot;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.common.utils.HttpRequestIpAddrUtil;
import com.ralralia.amc.common.utils.MyBeanUtils;
import com.ralralia.amc.model.advertisement.PlaceholderAd;
import com.ralralia.amc.model.advertisement.StartPicture;
import com.ralralia.amc.model.ballot.Ballot;
import com.ralralia.amc.model.ballot.BallotItem;
import com.ralralia.amc.model.drawRaffle.DrawRaffle;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.advertisement.IPlaceholderService;
import com.ralralia.amc.service.advertisement.IStartAdService;
import com.ralralia.amc.service.atlas.IPictureContentService;
import com.ralralia.amc.service.ballot.IBallotItemService;
import com.ralralia.amc.service.ballot.IBallotService;
import com.ralralia.amc.service.cookie.CookieService;
import com.ralralia.amc.service.drawRaffle.IDrawRaffleService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.platform.IOperatingLogService;
import com.ralralia.amc.service.selfMedia.ISelfMediaFreChannelService;
import com.ralralia.amc.service.statistics.IStatisticsBallotService;
import com.ralralia.amc.service.util.ISystemConfigService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Api(tags = "投票Action", value = "投票Controller")
@Controller
public class BallotAction {
	@Resource
	private CookieService sessionService;
	@Resource
	private IBallotService ballotService;
	@Resource
	private IBallotItemService ballotItemService;
	@Resource
	private IDrawRaffleService drawRaffleService;
	@Resource
	private IMemberService memberService;
	@Resource
	private ISystemConfigService systemConfigService;
	@Resource
	private IOperatingLogService operatingLogService;
	@Resource
	private IPictureContentService pictureContentService;
	@Resource
	private IStatisticsBallotService statisticsBallotService;
	@Resource
	private IPlaceholderService placeholderService;
	@Resource
	private IStartAdService startAdService;	
	@Resource
	private ISelfMediaFreChannelService selfMediaFreChannelService;
	@Autowired
	private JwtTokenUtil jwtTokenUtil;
	@Autowired
	private JwtUserDetailsService userDetailsService;
	/**
	 * Name of the header that carries the token, read from the jwt.header property. Handlers drop
	 * the first seven characters of its value and parse the rest as the token, so a missing header
	 * throws before any other work is done.
	 */
	@Value("${jwt.header}")
	private String tokenHeader;
	
	/**
	 * Creates a ballot when the JSON id is 0 and otherwise loads and overwrites the stored one. It
	 * then saves the options, writes log entries and registers the two pictures. A missing id or
	 * picture id fails during unboxing and, like any exception here, yields suc 0.
	 */
	@ApiOperation(value="添加或修改投票",notes="添加或修改投票")
	@RequestMapping(value = "/ballot/saveOrUpdateBallot.do",method = RequestMethod.POST)
	@ResponseBody
	public String saveOrUpdateBallot(String data,HttpServletRequest request){
		JSONObject result = new JSONObject();
		try {
			// Any failure in the token, user or member lookup lands in the catch below, so an
			// unauthenticated call gets the generic suc 0 response.
			String token = request.getHeader(tokenHeader).substring(7);
			String username = jwtTokenUtil.getUsernameFromToken(token);
			JwtUser user = userDetailsService.loadUserByUsername(username);
			Integer loginRole = user.getLoginRole();
			String ip = HttpRequestIpAddrUtil.getIpAddress(request);
			Member loginUser = memberService.findByUserName(user.getUsername());
			int nodeUserid = loginUser.getId();
			// Fixed node code stored on new ballots and passed with every operating-log entry this
			// method writes.
			String nodeCode = "ecdc5307-888e-4322-8817-f04bd81a7e82";
			String nickname = loginUser.getNickName();
			JSONObject ballotData = JSONObject.parseObject(data);
			// This is a cast, not getInteger, so the id must arrive as a JSON integer; an absent
			// id makes the comparison below throw when it is unboxed.
			Integer ballotId = (Integer) ballotData.get("id");
			Ballot ballot = null;
			// The old picture ids stay 0 for a new ballot. On update they are read before the
			// setters below overwrite them, so the picture service receives both the replaced and
			// the new resource id.
			int oldFocusPictureId = 0 ;
			int oldSmallPictureId = 0 ;
			// getInteger returns an Integer, so assigning it to an int throws if the key is
			// absent.
			int focusPictureId = ballotData.getInteger("recommendedResourceId");
			int smallPictureId = ballotData.getInteger("listResourceId");
			if(ballotId==0){//insert
				// New ballots start with publish status 1 and publish type 0 on both WAP and app,
				// all counters at zero, and the caller recorded as node owner; later publishing
				// goes through publishBallot.
				ballot = new Ballot();
				ballot.setCreationTime(new Date());
				ballot.setWapPublishStatus(1);
				ballot.setWapPublishType(0);
				ballot.setAppPublishStatus(1);
				ballot.setAppPublishType(0);
				ballot.setPlayCount(0);
				ballot.setTopCount(0);
				ballot.setTotalCount(0);
				ballot.setNodeUserId(nodeUserid);
				ballot.setNodeUserName(loginUser.getUserName());
				ballot.setNodeCode(nodeCode);
				ballot.setNodeUserNickName(nickname);
			}else{//update
				// If no ballot is stored for the id, the next line throws and the request ends in
				// the failure response.
				ballot = ballotService.findById(ballotId);
				ballot.setModificationTime(new Date());
				oldFocusPictureId = ballot.getFocusPictureid() ;
				oldSmallPictureId = ballot.getSmallPictureid() ;
			}
			// The fields below are set the same way for insert and update, and member restriction
			// is always forced to 0.
			ballot.setTitle(ballotData.getString("researchName"));
			ballot.setForeword(ballotData.getString("foreword"));
			ballot.setPeroration(ballotData.getString("peroration"));
			ballot.setSupportComment(ballotData.getInteger("commentSupport"));
			ballot.setCheckComment(ballotData.getInteger("commentManualCheck"));
			ballot.setIsRestrictMember(0);
			ballot.setFocusPictureid(focusPictureId);
			ballot.setRecommendedThumbnail(ballotData.getString("recommendedThumbnail"));
			ballot.setSmallPictureid(smallPictureId);
			ballot.setListThumbnail(ballotData.getString("listThumbnail"));
			// Date and time arrive as separate strings and are joined with one space, for example
			// a date part plus "09:30:00", to match the "yyyy-MM-dd HH:mm:ss" pattern.
			String startTimeStr = ballotData.getString("startDate")+" "+ballotData.getString("startTime");
			ballot.setStartTime(DateUtil.strToDate(startTimeStr, "yyyy-MM-dd HH:mm:ss"));
			String endTimeStr = ballotData.getString("endDate")+" "+ballotData.getString("endTime");
			ballot.setEndTime(DateUtil.strToDate(endTimeStr, "yyyy-MM-dd HH:mm:ss"));
			ballot.setKeyWords(ballotData.getString("keywords"));
			JSONObject questionJson = ballotData.getJSONObject("question");
			ballot.setQuestion(questionJson.getString("question"));
			ballot.setIsMultiselect(questionJson.getInteger("multipleChoise"));
			ballot.setSupportPicture(questionJson.getInteger("imageChoise"));
			ballot.setMultiselectNumber(questionJson.getInteger("multiselectNumber"));
			// The raffle link is replaced on every save, so an id that finds no raffle clears any
			// previous link instead of keeping it.
			DrawRaffle drawRaffle = drawRaffleService.getById(ballotData.getInteger("relatedRaffleId"));
			if(drawRaffle!=null){
				ballot.setDrawRaffle(drawRaffle);
			}else{
				ballot.setDrawRaffle(null);
			}
			// An insert is logged only when the save has filled in a positive id.
			if(ballotId==0){
				ballotService.savaBallot(ballot);
				if(ballot.getId() != null && ballot.getId() > 0){
					String description = "添加投票【"+ballot.getTitle() + " id:"+ballot.getId()+"】成功";
					operatingLogService.addOperatingLog(loginUser.getNickName(),nodeUserid,loginRole,"add",ip,"ballot",description,nodeCode);
				}
				
			}else{
				// An update is always logged, using the title read before the update call.
				String title = ballot.getTitle();
				ballotService.updateBallot(ballot);
				String description = "修改投票【"+title + " id:"+ballot.getId()+"】成功";
				operatingLogService.addOperatingLog(loginUser.getNickName(),nodeUserid,loginRole,"update",ip,"ballot",description,nodeCode);
			}
			// Options are saved after the ballot so that a new ballot already has its id.
			// deleteOptionIds is read only on update and stays an empty string for inserts.
			JSONArray ballotItemsJsonArray = questionJson.getJSONArray("options");
			String deleteOptionIds = "";
			if(ballotId!=0){
				deleteOptionIds = questionJson.getString("deleteOptionIds");
			}
			ballotItemService.saveOrUpdateBallotItems(ballot,ballotItemsJsonArray,deleteOptionIds);
			// A second log entry is written only when the request carried at least one option.
			if(ballotItemsJsonArray!=null&&ballotItemsJsonArray.size()>0){
				if(ballotId==0){
					String description = "新增投票【"+ballot.getTitle()+"】时添加了投票元素";
					operatingLogService.addOperatingLog(loginUser.getNickName(),nodeUserid,loginRole,"add",ip,"ballot",description,nodeCode);
				}else{
					String description = "修改投票【"+ballot.getTitle()+"】时替换了投票元素";
					operatingLogService.addOperatingLog(loginUser.getNickName(),nodeUserid,loginRole,"add",ip,"ballot",description,nodeCode);
				}
			}
			// Called for both pictures, focus with 1 and list with 2, each with the old and new
			// resource id and 3. The value 3 is the same one this class passes as content type in
			// ad reference lookups and share links.
			pictureContentService.saveAndUpdatePictureAndSavePictureContent(oldFocusPictureId,focusPictureId,1,3,ballot.getId()+"",ballot.getTitle());
			pictureContentService.saveAndUpdatePictureAndSavePictureContent(oldSmallPictureId,smallPictureId,2,3,ballot.getId()+"",ballot.getTitle());
			result.put("suc", 1);
			result.put("message", "操作成功");
			// data is a concatenated string such as "{id:12}", not a nested JSON object.
			result.put("data", "{id:"+ballot.getId()+"}");
			return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "操作失败");
			return result.toString();
		}
	}
	/**
	 * Batch delete that checks every id before deleting anything. If any existing ballot is still
	 * referenced by a placeholder or start-page ad, the whole batch is refused and nothing is
	 * deleted.
	 */
	@ApiOperation(value="删除投票（批量）",notes="删除投票（批量）")
	@ApiImplicitParam(required=true,name="ids",value="多个ID之间用英文逗号隔开")
	@RequestMapping(value="/ballot/deleteBallot.do",method=RequestMethod.POST)
	@ResponseBody
	public String deleteBallot(HttpServletRequest request, String ids){	
		// These lookups run before the try block, so a missing token or unknown member raises out
		// of the handler instead of producing the suc 0 response.
		String token = request.getHeader(tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = userDetailsService.loadUserByUsername(username);
		Integer loginRole =user.getLoginRole();
		Member loginUser = memberService.findByUserName(user.getUsername());
		String nodeCode = "ecdc5307-888e-4322-8817-f04bd81a7e82";
		String ip = HttpRequestIpAddrUtil.getIpAddress(request);
		int nodeUserid= loginUser.getId();
		JSONObject result = new JSONObject();
		try {
			String ballotName = "";
			// Ids are split on commas and parsed one at a time; a non-numeric entry throws and
			// yields the failure response before any deletion.
			String[] ballotIdsStr = ids.split(",");
			for (String ballotId : ballotIdsStr) {
				Ballot ballot = ballotService.findById(Integer.parseInt(ballotId));
				// Unknown ids are skipped in the checks and the log text, but the original ids
				// string is still passed unchanged to the delete call.
				if(ballot!=null){
					// Appends "title id:N," for each found ballot; the trailing comma is trimmed
					// after the loop.
					ballotName+=ballot.getTitle()+" id:"+ballot.getId()+",";
				}else{
					continue;
				}
				// The ballot is looked up in both ad lists under content type 3, and the first
				// referenced ballot ends the request.
				List<PlaceholderAd>  placeholderAdList = placeholderService.listByContentIdAndContentType(ballot.getId(), 3);
				if(placeholderAdList.size()>0){
					result.put("suc", 0);
					result.put("message", "您删除的投票在占位广告中被引用，请先取消引用再删除!");
					return result.toString();
				}
				List<StartPicture> startPictureList= startAdService.listByContentIdAndContentType(ballot.getId(), 3);
				if(startPictureList.size()>0){
					result.put("suc", 0);
					result.put("message", "您删除的投票在启动页广告中被引用，请先取消引用再删除!");
					return result.toString();
				}
			}
			// Needed because a batch of only unknown ids leaves the name empty, and substring
			// would then throw on an end index of -1.
			if(ballotName.length()>0){
				ballotName = ballotName.substring(0, ballotName.length()-1);
			}
			ballotService.deleteBallotsByIds(ids);
			operatingLogService.addOperatingLog(loginUser.getNickName(),nodeUserid,loginRole,"delete",ip,"ballot","批量删除投票【"+ballotName+"】成功",nodeCode);
			result.put("suc", 1);
			result.put("message", "操作成功");
			return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "操作失败");
			return result.toString();
		}
	}
	/**
	 * Returns one page of this node's ballots, filtered and sorted as the parameters describe.
	 * Each row is flattened to display fields plus a computed status and share link.
	 */
	@ApiOperation(value="分页检索投票",notes="分页检索投票")
	@ApiImplicitParams({
		@ApiImplicitParam(value="currentPage",name="第N页，从0开始"),
		@ApiImplicitParam(value="pageSize",name="每页显示M条。不足M条，按实际条数返回"),
		@ApiImplicitParam(value="sortOrder",name="排序顺序。1、降序；2、升序"),
		@ApiImplicitParam(value="sortType",name="排序类型。1、创建时间；2、点赞数量"),
		@ApiImplicitParam(value="keywords",name="搜索词，传递空串，忽略该参数"),
		@ApiImplicitParam(value="searchTitle",name="是否在原文标题中检索。1、是；0、否"),
		@ApiImplicitParam(value="searchKeywords",name="是否在原文关键字中检索。1、是；0、否"),
		@ApiImplicitParam(value="wapPublishStatus",name="WAP端发布状态（0：草稿\t（未发布）\t1:等待发布（对于定时发布的内容，已经设置了发布时间，但还未到发布时间）\t2：已发布）"),
		@ApiImplicitParam(value="appPublishStatus",name="APP端发布状态（0：草稿\t（未发布）\t1:等待发布（对于定时发布的内容，已经设置了发布时间，但还未到发布时间）\t2：已发布）"),		
		@ApiImplicitParam(value = "startDate",name = "时间段检索开始日期，yyyy-MM-dd。传递空串，忽略该参数"),
		@ApiImplicitParam(value = "endDate",name = "时间段检索结束日期（含），yyyy-MM-dd。传递空城，忽略该参数")
	})
	@RequestMapping(value = "/ballot/getAll.do", method = RequestMethod.POST)
	@ResponseBody
	public String getAll(Integer currentPage, Integer pageSize,Integer sortOrder,
			Integer sortType,String keywords,Integer searchTitle,Integer searchKeywords,
			Integer wapPublishStatus,Integer appPublishStatus,String startDate,String endDate,HttpServletRequest request){
		JSONObject result = new JSONObject();
		try {
			// The token is resolved even though the listing is scoped by the fixed node code, so a
			// missing or invalid token still yields suc 0.
			String token = request.getHeader(tokenHeader).substring(7);
			String username = jwtTokenUtil.getUsernameFromToken(token);
			JwtUser user = userDetailsService.loadUserByUsername(username);
			user.getLoginRole();
			memberService.findById(user.getId());
			String nodeCode = "ecdc5307-888e-4322-8817-f04bd81a7e82";
			Pagination pagination = ballotService.getAll(currentPage,pageSize,sortOrder,sortType,nodeCode,keywords,searchTitle,searchKeywords,wapPublishStatus,appPublishStatus,startDate,endDate);
			// The node's member record supplies the share link base. It is dereferenced only
			// inside the loop, so an empty page does not depend on it.
			Member enterpriseUser = memberService.findByCode(nodeCode);
			JSONArray array = new JSONArray();
			int totalCount = 0;
			if (pagination != null) {
				@SuppressWarnings("unchecked")
				List<Ballot> ballotList = (List<Ballot>) pagination.getList();
				for (Ballot ballot : ballotList) {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("id", ballot.getId());
					String format = "yyyy-MM-dd HH:mm:ss";
					jsonObject.put("createdTime", MyBeanUtils.dateToString(ballot.getCreationTime(),format));
					// The modified time falls back to the creation time for ballots that were
					// never updated.
					jsonObject.put("modifiedTime", MyBeanUtils.dateToString(ballot.getModificationTime()!=null?ballot.getModificationTime():ballot.getCreationTime(),format));
					jsonObject.put("researchName", ballot.getTitle());
					jsonObject.put("listThumbnail", ballot.getListThumbnail()==null?"":ballot.getListThumbnail());
					// The member's share URL is used first; when Assure.isNull reports it absent,
					// the SHARE_URL system config is used instead.
					String shareURL = enterpriseUser.getShareURL();
					if(Assure.isNull(shareURL)){
						shareURL = systemConfigService.getConfig("SHARE_URL");
					}
					// For ballot 7 this gives the base followed by
					// "?contentType=3&id=7&contentCode=" and the ballot's node code.
					jsonObject.put("h5Link", shareURL+"?contentType=3&id="+ballot.getId()+"&contentCode="+ballot.getNodeCode());
					String formatDate = "yyyy-MM-dd";
					String formatTime = "HH:mm:ss";
					jsonObject.put("startDate", MyBeanUtils.dateToString(ballot.getStartTime(),formatDate));
					jsonObject.put("startTime", MyBeanUtils.dateToString(ballot.getStartTime(),formatTime));
					jsonObject.put("endDate", MyBeanUtils.dateToString(ballot.getEndTime(),formatDate));
					jsonObject.put("endTime", MyBeanUtils.dateToString(ballot.getEndTime(),formatTime));
					jsonObject.put("wapPublishStatus", ballot.getWapPublishStatus());
					jsonObject.put("appPublishStatus", ballot.getAppPublishStatus());
					jsonObject.put("nodeUserId", ballot.getNodeUserId());
					jsonObject.put("nodeUserName", ballot.getNodeUserName());
					jsonObject.put("status", getBallotStatusByNowTime(ballot));//1即将开始 2正在进行 3已经结束
					jsonObject.put("total", ballot.getTotalCount());
					array.add(jsonObject);
				}
				// The total is taken from the pagination rather than from the page's row count; a
				// null pagination leaves 0 and an empty list.
				totalCount = pagination.getTotalCount();
			}
			result.put("totalCount", totalCount);
			result.put("list", array);
			result.put("suc", 1);
			result.put("message", "操作成功");
			return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "操作失败");
			return result.toString();
		}
	}
	/**根据当前时间  给投票添加开始状态*/
	private Integer getBallotStatusByNowTime(Ballot ballot) {
		// The result depends only on where the current instant falls against the start and end
		// times. Example with start 10:00 and end 12:00: at 09:59 the status is 1, at 10:00 it is
		// 2, and at 12:00 it is 3. The three branches cover every ordering, so -1 is not returned,
		// and a null start or end time throws.
		Long nowLong = new Date().getTime();
		Integer status = -1;
		if (ballot.getStartTime().getTime() > nowLong) {
			status = 1;
		} else if (ballot.getStartTime().getTime() <= nowLong && ballot.getEndTime().getTime() > nowLong) {
			status = 2;
		} else if (ballot.getEndTime().getTime() <= nowLong) {
			status = 3;
		}
		return status;
	}
	
	/**
	 * Builds the editing form for one ballot using the same keys that saveOrUpdateBallot reads, so
	 * the client can send the object back. An unknown id throws on the first getter and yields suc
	 * 0.
	 */
	@ApiOperation(value="获取投票调查基本信息（修改用）",notes="获取投票调查基本信息（修改用）")
	@ApiImplicitParam(name="id",value="投票id")
	@RequestMapping(value = "/ballot/getBallot.do",method = RequestMethod.POST)
	@ResponseBody
	public String getBallot(Integer id){
		JSONObject result = new JSONObject();
		try {
			Ballot ballot = ballotService.findById(id);
			JSONObject vtObject = new JSONObject();
			JSONObject questionObject = new JSONObject();
			questionObject.put("question", ballot.getQuestion());
			questionObject.put("multipleChoise", ballot.getIsMultiselect());
			questionObject.put("imageChoise", ballot.getSupportPicture());
			// A null limit is reported as 0.
			questionObject.put("multiselectNumber", ballot.getMultiselectNumber()!=null?ballot.getMultiselectNumber():0);//投票最多字段
			// Options are emitted in the order the service returns them; priority is passed
			// through unsorted for the client.
			List<BallotItem> ballotItems = ballotItemService.getByBallotId(ballot.getId());
			JSONArray ballotItemArray =new JSONArray();
			if(ballotItems!= null && ballotItems.size()>0){
				for (BallotItem ballotItem : ballotItems) {
					JSONObject ballotItemObject = new JSONObject();
					ballotItemObject.put("optionId", ballotItem.getId());
					ballotItemObject.put("label", ballotItem.getLable());
					ballotItemObject.put("imageResourceId", ballotItem.getResourceId());
					ballotItemObject.put("imagePath", ballotItem.getResourceUrl());
					ballotItemObject.put("isDefault", ballotItem.getIsDefault());//默认字段
					ballotItemObject.put("priority", ballotItem.getPriority());//优先级
					ballotItemArray.add(ballotItemObject);
				}
			}
			questionObject.put("options", ballotItemArray);
			vtObject.put("id", ballot.getId());
			vtObject.put("researchName", ballot.getTitle());
			// Start and end are split back into separate date and time strings, the inverse of the
			// join in saveOrUpdateBallot.
			String formatDate = "yyyy-MM-dd";
			String formatTime = "HH:mm:ss";
			vtObject.put("startDate", MyBeanUtils.dateToString(ballot.getStartTime(),formatDate));
			vtObject.put("startTime", MyBeanUtils.dateToString(ballot.getStartTime(),formatTime));
			vtObject.put("endDate", MyBeanUtils.dateToString(ballot.getEndTime(),formatDate));
			vtObject.put("endTime", MyBeanUtils.dateToString(ballot.getEndTime(),formatTime));
			vtObject.put("commentSupport", ballot.getSupportComment());
			vtObject.put("commentManualCheck", ballot.getCheckComment());
			vtObject.put("foreword", ballot.getForeword());
			vtObject.put("peroration", ballot.getPeroration());
			vtObject.put("recommendedResourceId", ballot.getFocusPictureid());
			vtObject.put("recommendedThumbnail", ballot.getRecommendedThumbnail()==null?"":ballot.getRecommendedThumbnail());
			vtObject.put("listResourceId", ballot.getSmallPictureid());
			vtObject.put("listThumbnail", ballot.getListThumbnail()==null?"":ballot.getListThumbnail());
			vtObject.put("keywords", ballot.getKeyWords());
			vtObject.put("question", questionObject);
			// Without a linked raffle the id is 0 and the title is empty, so the client always
			// receives both keys.
			if(ballot.getDrawRaffle()!=null){
				vtObject.put("relatedRaffleId", ballot.getDrawRaffle().getId());
				vtObject.put("relatedRaffleTitle", ballot.getDrawRaffle().getRaffleName());
			}else{
				vtObject.put("relatedRaffleId", 0);
				vtObject.put("relatedRaffleTitle","");
			}
			result.put("suc", 1);
			result.put("message", "操作成功");
			result.put("data", vtObject);
			return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "操作失败");
			return result.toString();
		}
	}
	
	/**
	 * Publishes or unpublishes each listed ballot on one terminal. The data JSON, with publish
	 * type and schedule, is passed to the service as is.
	 */
	@ApiOperation(value="发布投票",notes="发布投票")
	@ApiImplicitParams({
		@ApiImplicitParam(name="ids",value="投票id，批量用英文逗号隔开"),
		@ApiImplicitParam(name="terminal",value="发布平台。1、App；2、Wap"),
		@ApiImplicitParam(name="operateType",value="1、发布；2、取消发布"),
		@ApiImplicitParam(name="data",value="{\n" +
				"\t\t\t\t       publishType:  [ Integer ]  1、发布；2、定时发布;\n" + 
				"\t\t\t\t       orderDate:  [ String ]  定时发布日期，yyyy-MM-dd;\n" + 
				"\t\t\t\t       orderTime:  [ String ]  定时发布时间，hh:mm:ss\n" + 
				"\t\t\t\t\t}")
	})
	@RequestMapping(value = "/ballot/publishBallot.do",method = RequestMethod.POST)
	@ResponseBody
	public String publishBallot(String ids, Integer terminal, Integer operateType,String data,HttpServletRequest request){
		JSONObject result = new JSONObject();
		try { 
			String token = request.getHeader(tokenHeader).substring(7);
			String username = jwtTokenUtil.getUsernameFromToken(token);
			JwtUser user = userDetailsService.loadUserByUsername(username);
			Integer loginRole = user.getLoginRole();
			String ip = HttpRequestIpAddrUtil.getIpAddress(request);
			Member loginUser = memberService.findByUserName(user.getUsername());
			// Ballots are processed in order. If one throws, the calls for earlier ids have
			// already run, no log is written and the response is a failure.
			String[] idArr = ids.split(",");
			for (String id : idArr) {
				ballotService.publishBallot(Integer.valueOf(id),terminal,operateType,data);
			}
			// Only the four combinations of terminal 1 or 2 with operateType 1 or 2 write a log
			// entry; other values still reach the service but are not logged. A null terminal or
			// operateType throws here, after the publish calls have run.
			if (terminal == 1 && operateType == 1) {
				operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginRole, "update", ip,
						"ballot", "批量app发布投票【" + ids +"】成功", "ecdc5307-888e-4322-8817-f04bd81a7e82");
			} else if (terminal == 1 && operateType == 2) {
				operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginRole, "update", ip,
						"ballot", "批量app取消发布投票【" + ids + "】成功",
						"ecdc5307-888e-4322-8817-f04bd81a7e82");
			} else if (terminal == 2 && operateType == 1) {
				operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginRole, "update", ip,
						"ballot", "批量wap发布投票【" + ids + "】成功",
						"ecdc5307-888e-4322-8817-f04bd81a7e82");
			} else if (terminal == 2 && operateType == 2) {
				operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginRole, "update", ip,
						"ballot", "批量wap取消发布投票【" + ids + "】成功",
						"ecdc5307-888e-4322-8817-f04bd81a7e82");
			}
			result.put("suc", 1);
			result.put("message", "发布成功");
			return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "操作失败");
			return result.toString();
		}
	}
	
	/**
	 * Summary of one ballot for the statistics view: title, time window, the question wrapped in a
	 * one-element questions array, and the total vote count.
	 */
	@ApiOperation(value="获取投票题目id和类型",notes="获取投票题目id和类型")
	@ApiImplicitParam(name="id",value="投票id")
	@RequestMapping(value = "/ballot/getBallotQuestionIdAndType.do",method = RequestMethod.POST)
	@ResponseBody
	public String getBallotQuestionIdAndType(Integer id){
		JSONObject result = new JSONObject();
		try {
			Ballot vt = ballotService.findById(id);
			JSONObject vtObject = new JSONObject();
			JSONArray vsArray = new JSONArray();
			JSONObject vsObject = new JSONObject();
			vsObject.put("question", vt.getQuestion());//题目内容
			vsArray.add(vsObject);
			List<BallotItem> list = ballotItemService.getByBallotId(vt.getId());
			//答案数量统计,总选票
			Integer totalAnswer = 0;
			// Sums each option's count, so counts of 3, 5 and 2 give a totalAnswer of 10. A null
			// count or an unknown ballot throws and yields suc 0.
			for (BallotItem vi : list) {
				totalAnswer += vi.getBallotItemCount();
			}
			vtObject.put("id", vt.getId());
			vtObject.put("totalAnswer", totalAnswer);//总数
			vtObject.put("researchName", vt.getTitle());
			String formatDate = "yyyy-MM-dd";
			String formatTime = "HH:mm:ss";
			vtObject.put("startDate", MyBeanUtils.dateToString(vt.getStartTime(),formatDate));
			vtObject.put("startTime", MyBeanUtils.dateToString(vt.getStartTime(),formatTime));
			vtObject.put("endDate", MyBeanUtils.dateToString(vt.getEndTime(),formatDate));
			vtObject.put("endTime", MyBeanUtils.dateToString(vt.getEndTime(),formatTime));
			vtObject.put("questions", vsArray);
			result.put("suc", 1);
			result.put("message", "操作成功");
			result.put("data", vtObject);
			return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "操作失败");
			return result.toString();
		}
	}
	
	/**
	 * Lists each option with its vote count under the key amount; questionId is looked up as a
	 * ballot id.
	 */
	@ApiOperation(value="获取选择条数",notes="获取选择条数")
	@ApiImplicitParam(name="questionId",value="投票id")
	@RequestMapping(value = "/ballot/getChooseCount.do",method = RequestMethod.POST)
	@ResponseBody
	public String getChooseCount(Integer questionId,HttpServletRequest request){
		JSONObject result = new JSONObject();
		try {
			// The token is resolved so that a missing or invalid token fails the request.
			String token = request.getHeader(tokenHeader).substring(7);
			String username = jwtTokenUtil.getUsernameFromToken(token);
			JwtUser user = userDetailsService.loadUserByUsername(username);
			user.getLoginRole();
			Ballot vs = ballotService.findById(questionId);
			JSONObject vsObject = new JSONObject();
			// An unknown id still returns suc 1, with an empty data object.
			if(vs!=null){
				JSONArray viArray = new JSONArray();
				List<BallotItem> list = ballotItemService.getByBallotId(vs.getId());
				for (BallotItem vi : list) {
					JSONObject viObject = new JSONObject();
					viObject.put("optionId", vi.getId());
					viObject.put("label", vi.getLable());
					viObject.put("imageResourceId", vi.getResourceId());
					viObject.put("imagePath", vi.getResourceUrl());
					viObject.put("amount", vi.getBallotItemCount());
					viObject.put("priority", vi.getPriority());//优先级
					viArray.add(viObject);
				}
				vsObject.put("id", vs.getId());
				vsObject.put("question", vs.getQuestion());
				vsObject.put("values", viArray);
			}
			result.put("suc", 1);
			result.put("message", "操作成功");
			result.put("data", vsObject);
			return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "操作失败");
			return result.toString();
		}
	}
	
	/**
	 * Returns the statistics service's chart array unchanged, plus a table built from it: a header
	 * row, one row per option, then a total row.
	 */
	@ApiOperation(value="投票选项统计 饼状图",notes="投票选项统计 饼状图")
	@ApiImplicitParam(name="ballotId", value="投票Id")
	@RequestMapping(value = "/ballot/ballotItemStatistics.do", method = RequestMethod.POST)
	@ResponseBody
	public String ballotItemStatistics(Integer ballotId) {
		JSONArray array = null;
		List<List<?>> table = new ArrayList<List<?>>();
		try {
			ArrayList<String> names = new ArrayList<String>();
			// Option labels are collected in the order the options are returned and handed to the
			// statistics service.
			List<BallotItem> ballotItem = ballotItemService.getByBallotId(ballotId);
			for (BallotItem item : ballotItem) {
				names.add(item.getLable());
			}
			array = statisticsBallotService.ballotitemPV(ballotId, names);
			// table: header row, one row per option, then a total row
			List tablet = new ArrayList<>();
			tablet.add("");
			tablet.add("选项");
			tablet.add("数量");
			tablet.add("百分比");
			table.add(tablet);
			// Element 0 must carry xaxislist, lists[0].data and totle, and element 1 must carry
			// lists with a y value per option, aligned by index with xaxislist. Any missing part
			// throws and produces the error result.
			JSONArray xaxislist = array.getJSONObject(0).getJSONArray("xaxislist");
			JSONArray data = array.getJSONObject(0).getJSONArray("lists").getJSONObject(0).getJSONArray("data");
			JSONArray blist = array.getJSONObject(1).getJSONArray("lists");
			int totle = array.getJSONObject(0).getInteger("totle");
			for (int i = 0; i < xaxislist.size(); i++) {
				List tablen = new ArrayList<>();
				// For the second option with label "B", count 4 and y 40.0, the row is "2", "B",
				// "4", "40.0%".
				tablen.add(String.valueOf(i + 1));
				tablen.add(xaxislist.getString(i));
				tablen.add(data.getString(i));
				tablen.add(String.valueOf(blist.getJSONObject(i).getDouble("y")) + "%");
				table.add(tablen);
			}
			List tablen = new ArrayList<>();
			// The total row's first and third cells are numbers, not strings as in the other rows,
			// and the percentage is fixed at "100.0%".
			tablen.add(xaxislist.size() + 1);
			tablen.add("总数");
			tablen.add(totle);
			tablen.add("100.0%");
			table.add(tablen);
		} catch (Exception e) {
			e.printStackTrace();
			// Failures are reported through CORSUtil with code 0 rather than through the suc
			// object built below.
			return CORSUtil.getResultList(0, "程序异常", null);
		}
		JSONObject result = new JSONObject();
		result.put("suc", 1);
		result.put("message", "请求成功");
		result.put("list", array);
		result.put("table", table);
		return result.toString();
	}
	
	@ApiOperation(value="投票选项统计 饼状图导出Excel",notes="投票选项统计 饼状图导出Excel")
	@ApiImplicitParam(name="ballotId",value="投票Id")
	@RequestMapping(value = "/ballot/ballotItemStatisticsGetExcel.do", method = RequestMethod.POST)
	@ResponseBody
	public void ballotItemStatisticsGetExcel(Integer ballotId,HttpServletRequest request,HttpServletResponse response) {
			// Collects option labels the same way as ballotItemStatistics, but the statistics
			// service writes the Excel file directly to the response. Nothing is returned, and
			// with no catch here, exceptions propagate to the framework.
			ArrayList<String> names = new ArrayList<String>();
			List<BallotItem> ballotItem = ballotItemService.getByBallotId(ballotId);
			for (BallotItem item : ballotItem) {
				names.add(item.getLable());
			}
			statisticsBallotService.ballotitemPVGetExcel(ballotId,names,request,response);
	}
}
