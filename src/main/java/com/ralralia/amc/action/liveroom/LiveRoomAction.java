/*
 * Spring MVC controller whose POST endpoints under /liveroom/ create, edit, publish, end and
 * restart live rooms. The same endpoints manage each room's guests and guest speeches, including
 * pinning speeches and setting their pin order. Authenticated endpoints turn the request header
 * into a JwtUser and then into a Member. They hand the work to ILiveRoomService and the picture,
 * content, order and log services, and write an operating-log entry tagged with a fixed node code.
 * A room's liveState (0 created, 1 waiting, 2 live, 3 ended) is always set together with its sort
 * value (2, 1, 3). Several endpoints recompute waiting versus live from the start time and start
 * or stop the barrage feed when that changes. Every endpoint returns a JSON string with a suc flag
 * of 1 or 0 and a message, plus data, list or total where relevant.
 */
package com.ralralia.amc.action.liveroom;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.HttpRequestIpAddrUtil;
import com.ralralia.amc.common.utils.HttpRequestUtil;
import com.ralralia.amc.model.advertisement.PlaceholderAd;
import com.ralralia.amc.model.advertisement.StartPicture;
import com.ralralia.amc.model.atlas.Picture;
import com.ralralia.amc.model.ballot.Ballot;
import com.ralralia.amc.model.drawRaffle.DrawRaffle;
import com.ralralia.amc.model.liveroom.CustomTabPages;
import com.ralralia.amc.model.liveroom.GuestSpeech;
import com.ralralia.amc.model.liveroom.LiveGuest;
import com.ralralia.amc.model.liveroom.LiveRoom;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.order.PowerOrder;
import com.ralralia.amc.model.selfMedia.SelfMediaFreChannel;
import com.ralralia.amc.model.stream.MmsProgram;
import com.ralralia.amc.model.stream.Stream;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.advertisement.IPlaceholderService;
import com.ralralia.amc.service.advertisement.IStartAdService;
import com.ralralia.amc.service.atlas.IPictureContentService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.ballot.IBallotService;
import com.ralralia.amc.service.content.IContentService;
import com.ralralia.amc.service.drawRaffle.IDrawRaffleService;
import com.ralralia.amc.service.liveroom.ICustomTabPagesService;
import com.ralralia.amc.service.liveroom.ILiveRoomService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.order.IPowerOrderService;
import com.ralralia.amc.service.platform.IOperatingLogService;
import com.ralralia.amc.service.selfMedia.ISelfMediaFreChannelService;
import com.ralralia.amc.service.special.IContentClassifyContentService;
import com.ralralia.amc.service.stream.IMmsProgramService;
import com.ralralia.amc.service.stream.IStreamService;
import com.ralralia.amc.service.util.ISystemConfigService;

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
 * @ClassName: LiveRoomAction
 * @Description: 直播间模块
 */
@Controller
@Api(value = "直播间Controller", tags = { "直播间Action" })
public class LiveRoomAction {

	// Central service for rooms, guests and guest speeches. Nearly every endpoint reads and saves
	// through it, and its startSendToBarrage and stopSendToBarrage calls follow the room's move
	// into or out of the live state.
	@Resource
	private ILiveRoomService liveRoomService;// 直播间接口

	@Resource
	private IPictureService pictureService;// 图片表接口

	@Resource
	private IContentService contentService;// 内容接口

	@Resource
	private IStreamService streamService;// 流媒体接口

	@Resource
	private IContentClassifyContentService contentClassifyContentService;// 内容与分类关联表接口

	@Resource
	private IDrawRaffleService drawRaffleService;// 抽奖

	@Resource
	private IBallotService ballotService;// 投票

	@Resource
	private IMemberService memberService;// 会员

	@Resource
	private ISystemConfigService systemConfigService;// 系统配置

	// Supplies the member's active order, whose liveroomCount and liveroomUseCount form the room
	// quota. addLiveRoom checks and increments it, and listLiveRoom reports what is left.
	@Resource
	private IPowerOrderService powerOrderService;// 服务订购

	// Each write endpoint records one entry after its changes, with the "liveRoom" or "content"
	// module and the fixed node code as the last argument.
	@Resource
	private IOperatingLogService operatingLogService;// 操作日志接口

	// Keeps picture-usage records in step with a room's images; callers pass the old and the new
	// picture id so the record follows a change of image.
	@Resource
	private IPictureContentService pictureContentService;// 图片使用关联接口

	// Used by deleteLiveRooms to refuse deleting a room that a placeholder ad plays, and by
	// getLiveRoom to resolve the room's adIds into titles.
	@Resource
	private IPlaceholderService placeholderService;// 占位广告接口

	// Checked only in deleteLiveRooms, the same way as placeholder ads.
	@Resource
	private IStartAdService startAdService;// 启动幻灯片广告接口

	// Resolves a speech's mmsProgramId to a program whose programVideoId is sent to the member's
	// MMS address in listGuestSpeech.
	@Resource
	private IMmsProgramService mmsProgramService;// 视频设定Service接口

	// Tab pages belong to one room: they are deleted and rebuilt on update, and deleted with the
	// room.
	@Resource
	private ICustomTabPagesService customTabPagesService;// 专区Service接口

	// Used only for login role 8 in listGuestSpeech, to find the node code of the channel whose
	// admin account is the logged-in username.
	@Resource
	private ISelfMediaFreChannelService selfMediaFreChannelService;// 自媒体

	// First step of the identity chain shared by the authenticated endpoints: the token gives a
	// username, userDetailsService turns it into a JwtUser, and memberService turns that into a
	// Member.
	@Autowired
	private JwtTokenUtil jwtTokenUtil;

	@Autowired
	private JwtUserDetailsService userDetailsService;

	// Name of the request header holding the token, read from the jwt.header property.
	@Value("${jwt.header}")
	private String tokenHeader;

	/**
	 * @Title: listLiveRoom
	 * @Description: 该方法实现根据条件查询直播间列表
	 * @param request
	 * @param
	 * @return String 通用操作返回信息
	 */
	@ApiOperation(value = "根据条件查询直播间列表", notes = "根据条件查询直播间列表")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "request", value = "request请求"),
			@ApiImplicitParam(name = "keywords", value = "搜索关键词"),
			@ApiImplicitParam(name = "searchTitle", value = "是否在标题中检索。1、是；0、否；"),
			@ApiImplicitParam(name = "searchIntroduction", value = "是否在内容简介中检索。1、是；0、否；"),
			@ApiImplicitParam(name = "wapPublishStatus", value = "//WAP端发布状态（0：草稿  （未发布）  1:等待发布（对于定时发布的内容，已经设置了发布时间，但还未到发布时间）  2：已发布）"),
			@ApiImplicitParam(name = "appPublishStatus", value = "//APP端发布方式（1：立即发布  2：定时发布）"),
			@ApiImplicitParam(name = "startDate", value = "时间段检索开始日期，yyyy-MM-dd"),
			@ApiImplicitParam(name = "endDate", value = "时间段检索结束日期（含），yyyy-MM-dd"),
			@ApiImplicitParam(name = "sortType", value = "排序类型。1、创建时间；2、修改时间；3、开始时间；"),
			@ApiImplicitParam(name = "sortOrder", value = "排序顺序。1、降序；2、升序；"),
			@ApiImplicitParam(name = "currentPage", value = "第N页，从0开始"),
			@ApiImplicitParam(name = "pageSize", value = "每页显示M条") })
	@RequestMapping(value = "/liveroom/listLiveRoom.do", method = RequestMethod.POST)
	public @ResponseBody String listLiveRoom(HttpServletRequest request, String keywords, Integer searchTitle,
			Integer searchIntroduction, Integer wapPublishStatus, Integer appPublishStatus, String startDate,
			String endDate, Integer sortType, Integer sortOrder, Integer currentPage, Integer pageSize) {
		// 从request请求中获取头部携带的token，从而识别当前用户
		String token = request.getHeader(tokenHeader).substring(7);
		// The token is the header value without its first seven characters. This runs outside the
		// try block, so a missing header or bad token throws to the framework instead of producing
		// the suc/message JSON.
		String username = jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = userDetailsService.loadUserByUsername(username);
		Integer loginRole = user.getLoginRole();
		JSONObject result = new JSONObject();
		// Only login roles 0, 1, 2 and 4 may list rooms. A null role or any other value is
		// answered with suc 0 before any lookup.
		if (loginRole == null || (loginRole != 0 && loginRole != 1 && loginRole != 2 && loginRole != 4)) {
			result.put("suc", 0);
			result.put("message", "该操作会员登录");
			result.put("data", "{}");
			return result.toString();
		}
		
		// The room filter uses the login member's id and the fixed node code below. The separate
		// member m only decides whose order and share address are used.
		Member loginUser = memberService.findByUserName(user.getUsername());
		// 代运营时根据nodeCode查询
		String nodeCode = "ecdc5307-888e-4322-8817-f04bd81a7e82";
		Integer userId = loginUser.getId();
		Member m = null;
		// 代运营查询平台,根据node_code，node_user_id查询
		if (loginRole == 2) {
			// For role 2 the order and the share address come from the member found by the fixed
			// code. Every other role uses its own member record.
			m = memberService.findByCode("ecdc5307-888e-4322-8817-f04bd81a7e82");
		} else {
			m = loginUser;
		}
		
		// The order may be null; that case becomes surplusLiveroomCount 0 further down.
		PowerOrder powerOrder = powerOrderService.findActivePowerOrderByMemberId(m.getId());
		try {
			// The service filters by role, user id, node code and the search, date and sort
			// criteria; currentPage counts from 0.
			List<LiveRoom> liveRooms = liveRoomService.listLiveRoom(loginRole, userId, nodeCode, keywords, searchTitle,
					searchIntroduction, wapPublishStatus, appPublishStatus, startDate, endDate, sortType, sortOrder,
					currentPage, pageSize);
			if (liveRooms != null && !liveRooms.isEmpty()) {
				JSONArray jsonArr = new JSONArray();
				// The formatters are local to this call. SimpleDateFormat is not thread-safe, so
				// they should not be turned into shared fields.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
				SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss");
				for (LiveRoom liveRoom : liveRooms) {
					JSONObject json = new JSONObject();
					json.put("id", liveRoom.getId());
					// Creation, modification and start times must be non-null, or format throws
					// and the whole request falls to the catch branch.
					json.put("createdTime", sdf.format(liveRoom.getCreationTime()));
					json.put("modifiedTime", sdf.format(liveRoom.getModificationTime()));
					json.put("title", liveRoom.getTitle());
					json.put("supportBarrage", liveRoom.getSupportBarrage());
					json.put("subhead", liveRoom.getSubTitle());
					// 列表图片
					if (liveRoom.getListPictureId() != null) {
						Picture picture = pictureService.getById(liveRoom.getListPictureId());
						if (picture != null) {
							json.put("listThumbnail", pictureService.getPicUrlByPicture(picture));
						} else {
							json.put("listThumbnail", "");
						}
					} else {
						json.put("listThumbnail", "");
					}

					json.put("startDate", sdfDate.format(liveRoom.getStartTime()));
					json.put("startTime", sdfTime.format(liveRoom.getStartTime()));
					json.put("wapPublishStatus", liveRoom.getWapPublishStatus());// WAP端发布状态（0：草稿  （未发布）
																				// 1:等待发布（对于定时发布的内容，已经设置了发布时间，但还未到发布时间）  2：已发布）
					json.put("appPublishStatus", liveRoom.getAppPublishStatus());// APP端发布方式（1：立即发布
																					// 2：定时发布）
					json.put("status", liveRoom.getLiveState());// 直播间状态（0创建、1等待中、2直播中、3结束）
					json.put("commentStatus", liveRoom.getCommentType());// 评论状态（0需要审核，1不需审核）
					json.put("nodeUserId", liveRoom.getNodeUserId());
					json.put("nodeUserNickName", liveRoom.getNodeUserNickName());

					json.put("playCount", liveRoom.getPlayCount());
					json.put("topCount", liveRoom.getTopCount());

					// 获取直播间h5播放地址
					String shareURL = m.getShareURL();
					// 会员未设置分享地址时取系统配置的地址
					if (Assure.isNull(shareURL)) {
						// The member's own share address wins, and the SHARE_URL system setting is
						// used only when it is blank.
						shareURL = systemConfigService.getConfig("SHARE_URL");
					}
					// With share address S, room id 12 and code C, the link becomes
					// S?contentType=4&id=12&contentCode=C.
					json.put("h5Link", shareURL + "?contentType=4" + "&id=" + liveRoom.getId()
							+ "&contentCode=" + liveRoom.getCode());
					// 获取直播开始时间，当前前时间，如果当前时间大于直播开始时间，状态由等待中改变为直播中
					long startTime = liveRoom.getStartTime().getTime();// 直播开始时间的毫秒数
					long nowTime = new Date().getTime();// 当前时间的毫秒数
					// Listing has a side effect: a waiting room whose start time has passed (now
					// >= start) is saved as live with sort 1, and its barrage is started if
					// supportBarrage is true. The row then reports status 2. Live and ended rooms
					// are left as they are.
					if (liveRoom.getLiveState() == 1) {
						// 判断当前时间是否大于直播开始时间，大于，将等待中状态改成直播中状态，否则不做处理
						if (nowTime >= startTime) {
							liveRoom.setLiveState(2);// 修改成直播中状态
							liveRoom.setSort(1);
							liveRoomService.updateLiveRoom(liveRoom);
							// 启动发送直播间消息
							if (null != liveRoom.getSupportBarrage() && liveRoom.getSupportBarrage()) {
								liveRoomService.startSendToBarrage(liveRoom);
							}
							json.put("status", 2);
						}
					} else if (liveRoom.getLiveState() == 2) {

					}
					
					jsonArr.add(json);
				}
				// The total comes from countLiveRoom, which gets the criteria and node code but
				// not the role, user id or paging. It can therefore differ from the number of rows
				// on this page.
				Integer total = liveRoomService.countLiveRoom(nodeCode, keywords, searchTitle, searchIntroduction,
						wapPublishStatus, appPublishStatus, startDate, endDate);
				result.put("suc", 1);
				result.put("message", "查询成功");
				result.put("total", total);
				result.put("list", jsonArr);
				// surplusLiveroomCount is -1 when the count is null or -1, and 0 when there is no
				// order. Otherwise it is count minus use clamped at 0: 10 and 3 give 7, and 5 and
				// 7 give 0. If the use count is null the key is left out.
				if(powerOrder!=null){
					if(powerOrder.getLiveroomCount()==null || powerOrder.getLiveroomCount()==-1){
						result.put("surplusLiveroomCount", -1);//-1表示不限量
					}else{
						if(powerOrder.getLiveroomCount()!=null && powerOrder.getLiveroomUseCount() !=null){
							int surplusLiveroomCount = powerOrder.getLiveroomCount()-powerOrder.getLiveroomUseCount();
							result.put("surplusLiveroomCount", surplusLiveroomCount>=0?surplusLiveroomCount:0);
						}
					}
				}else{
					result.put("surplusLiveroomCount", 0);//0表示无套餐
				}
			} else {
				// An empty result is suc 0 and carries list as the string "[]", whereas a filled
				// list is a JSON array.
				result.put("suc", 0);
				result.put("message", "没有相关直播间");
				result.put("total", 0);
				result.put("list", "[]");
			}
		} catch (Exception e) {
			// Any exception, such as a null time reaching format, ends here. Rooms already
			// switched to live earlier in the loop stay saved.
			result.put("suc", 0);
			result.put("message", "查询异常");
			result.put("total", 0);
			result.put("list", "[]");
			e.printStackTrace();
		}
		return result.toString();
	}

	/**
	 * @Title: addLiveRoom
	 * @Description: 该方法实现添加直播间
	 * @param request
	 * @param title
	 *            :标题;subhead:副标题;
	 *            startDate:活动开始日期，yyyy-MM-dd;startTime:活动开始时间，hh:mm:ss;livePlayURL:直播播放地址
	 * @param introduction
	 *            :简介;recommendedResourceId：推荐大图素材id
	 *            ;listResourceId：列表图片素材id;roles:直播间下的角色
	 *            ;sponsors;relatedRaffleId;relatedRaffleChance;
	 *            relatedVoteId;relatedVoteRaffleId;
	 *            cardinalNumber;supportFlowers;
	 *            flowersOption;supportDonation;donationOption;
	 *            payType;supportBarrage;streamInfo;replayUrl;
	 *            adIds;playStreamInfo;
	 *            tabPages;checkComment;adyPlayUrl;customTabPages;
	 *            data格式如下：<br>
	 *            {<br>
	 *            title:'标题'，<br>
	 *            subhead:'副标题'，<br>
	 *            startDate:'活动开始日期，yyyy-MM-dd'，<br>
	 *            startTime:'活动开始时间，hh:mm:ss',<br>
	 *            livePlayURL:'直播播放地址'，<br>
	 *            introduction:'简介'，<br>
	 *            recommendedResourceId：'推荐大图素材id'，<br>
	 *            listResourceId：'列表图片素材id'，<br>
	 *            relatedRaffleId：关联抽奖id(可不传),relatedRaffleChance：关联抽奖参与抽奖的机会,<br>
	 *            relatedVoteId：关联投票id、relatedVoteRaffleId：='关联投票之后自动创建的抽奖id'<br>
	 *            cardinalNumber:基数<br>
	 *            replayUrl:回放地址<br>
	 *            adIds：广告id逗号隔开<br>
	 *            playStreamInfo： 终端播放流集合[{"label":"标题","url":"播放地址","isDefault":1(是否默认是1否是0)，"coverResourceId":"封面素材id"}]<br>
	 *          tabPages:直播间tabPages（JSON）<br>
		     checkComment:评论状态（0需要审核，1不需审核）<br>
		     adyPlayUrl：广告播放地址<br>
		     customTabPages:[{<br>
			  	"name": "专区名称",<br>
			  	"sort": "排序",<br>
			  	"text": "文本"<br>
			  	}]<br>
		     }
	 *            roles格式如下：<br>
	 *            [{<br>
	 *            roleTitle:'角色名'，<br>
	 *            roleNickName:'昵称'，<br>
	 *            roleIntroduction:'描述'，<br>
	 *            roleResourceId:'角色人像素材id'<br>
	 *            }]<br>
	 * @return String 通用操作返回信息
	 */
	@ApiOperation(value = "添加直播间", notes = "添加直播间")
	@ApiImplicitParams({ @ApiImplicitParam(name = "request", value = "request请求"),
			@ApiImplicitParam(name = "data", value = "data(JSON)->" + "title:标题,subhead:副标题,startDate:活动开始日期，yyyy-MM-dd,"
					+ "startTime:活动开始时间，hh:mm:ss," + "livePlayURL:直播播放地址,introduction:简介,"
					+ "recommendedResourceId：推荐大图素材id,listResourceId：列表图片素材id,roles:直播间下的角色,"
					+ "sponsors,relatedRaffleId," + "relatedRaffleChance,relatedVoteId," + "\nrelatedVoteRaffleId,\n"
					+ "cardinalNumber,\n" + "supportFlowers,\n" + "flowersOption,\n" + "supportDonation,\n"
					+ "donationOption,\n" + "payType,\n" + "supportBarrage,\n" + "streamInfo,\n" + "replayUrl,\n"
					+ "tags,\n" + "adIds,\n" + "playStreamInfo,\n" + "tabPages,\n" + "checkComment,\n" + "adyPlayUrl,\n"
					+ "customTabPages;") })
	@RequestMapping(value = "/liveroom/addLiveRoom.do", method = RequestMethod.POST)
	public @ResponseBody String addLiveRoom(HttpServletRequest request, String data) {
		String token = request.getHeader(tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = userDetailsService.loadUserByUsername(username);
		Integer loginRole = user.getLoginRole();
		Member loginUser = memberService.findByUserName(user.getUsername());
		JSONObject result = new JSONObject();
		PowerOrder powerOrder = null;
		// The order owner is chosen as in listLiveRoom: role 2 uses the member found by the fixed
		// code. No role whitelist is applied here.
		if(loginRole==2){
			Member m = memberService.findByCode("ecdc5307-888e-4322-8817-f04bd81a7e82");
			powerOrder = powerOrderService.findActivePowerOrderByMemberId(m.getId());
		}else{
			powerOrder = powerOrderService.findActivePowerOrderByMemberId(loginUser.getId());
		}
		// Quota gate: no order, or a count of null or -1, lets the request through. Count 10 and
		// use 10 give a surplus of 0 and a rejection. Count 10 with a null use count skips the
		// check.
		int surplusLiveroomCount = 0;
		if (powerOrder != null) {
			// 不限量时不做数量限制
			if (powerOrder.getLiveroomCount() == null || powerOrder.getLiveroomCount() == -1) {
				
			} else {
				if (powerOrder.getLiveroomCount() != null && powerOrder.getLiveroomUseCount() != null) {
					surplusLiveroomCount = powerOrder.getLiveroomCount() - powerOrder.getLiveroomUseCount();
					if (surplusLiveroomCount <= 0) {
						result.put("suc", 0);
						result.put("message", "添加直播间已达上限，不可以再添加");
						result.put("data", "{}");
						return result.toString();
					}
				}
			}
		}

		// The room's owner id and nickname always come from the login member, even for role 2,
		// while its code is the fixed node code.
		int nodeUserid = loginUser.getId();
		String nickname = loginUser.getNickName();
		String code = "ecdc5307-888e-4322-8817-f04bd81a7e82";
		String ip = HttpRequestIpAddrUtil.getIpAddress(request);

		try {
			// All parsing happens inside the try, so malformed JSON returns the creation-failure
			// message. Optional string fields default to "" only when their key is absent; a key
			// sent with a null value stays null.
			JSONObject o = JSONObject.parseObject(data);
			String title = o.getString("title");
			String subhead = o.getString("subhead");
			String startDate = o.getString("startDate");
			String startTime = o.getString("startTime");
			String livePlayURL = "";
			if(o.containsKey("livePlayURL"))
				livePlayURL = o.getString("livePlayURL");
			String introduction = o.getString("introduction");
			Integer recommendedResourceId = o.getInteger("recommendedResourceId");
			Integer listResourceId = o.getInteger("listResourceId");
			String roles = o.getString("roles");
			JSONArray sponsors = o.getJSONArray("sponsors");
			// 关联抽奖
			Integer relatedRaffleId = o.getInteger("relatedRaffleId");
			Integer relatedRaffleChance = o.getInteger("relatedRaffleChance");
			// 关联投票
			Integer relatedVoteId = o.getInteger("relatedVoteId");
			Integer relatedVoteRaffleId = o.getInteger("relatedVoteRaffleId");

			Integer cardinalNumber = o.getInteger("cardinalNumber");
			Boolean supportFlowers = o.getBoolean("supportFlowers");
			String flowersOption = o.getString("flowersOption");
			Boolean supportDonation = o.getBoolean("supportDonation");
			String donationOption = o.getString("donationOption");
			String payType = o.getString("payType");
			Boolean supportBarrage = o.getBoolean("supportBarrage");
			String streamInfo = "";
			if(o.containsKey("streamInfo")){
				streamInfo = o.getString("streamInfo");
			}
			String replayUrl = "";
			if(o.containsKey("replayUrl")){
				replayUrl = o.getString("replayUrl");
			}
			String tags = "";
			// 标签
			if (o.containsKey("tags")) {
				tags = o.getString("tags");
			}
			// 广告ids
			String adIds = "";
			if (o.containsKey("adIds")) {
				adIds = o.getString("adIds");
			}

			String playStreamInfo = "";
			if (o.containsKey("playStreamInfo")) {
				playStreamInfo = o.getString("playStreamInfo");
			}
			String tabPages = "";
			if (o.containsKey("tabPages")) {
				tabPages = o.getString("tabPages");
			}
			
			// checkComment defaults to 1 when absent. It is stored separately from commentType,
			// which is forced to 0 below.
			Integer checkComment =1;
			if(o.containsKey("checkComment")){
				checkComment = o.getInteger("checkComment");
			}
			String adyPlayUrl="";
			if(o.containsKey("adyPlayUrl")){
				adyPlayUrl = o.getString("adyPlayUrl");
			}
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			JSONObject json = new JSONObject();
			LiveRoom liveRoom = new LiveRoom();
			liveRoom.setCreationTime(new Date());
			liveRoom.setModificationTime(new Date());
			liveRoom.setTitle(title);
			liveRoom.setSubTitle(subhead);
			liveRoom.setPlayUrl(livePlayURL);
			liveRoom.setDescription(introduction);
			liveRoom.setResourceId(recommendedResourceId);
			liveRoom.setListPictureId(listResourceId);
			// A new room starts unpublished on both terminals with zero play and top counts.
			// Sponsors are stored as JSON text, "[]" when absent.
			liveRoom.setAppPublishStatus(0);
			liveRoom.setWapPublishStatus(0);
			liveRoom.setPlayCount(0);
			liveRoom.setTopCount(0);
			liveRoom.setSponsors(sponsors == null ? "[]" : sponsors.toString());
			liveRoom.setRelatedRaffleId(relatedRaffleId);
			liveRoom.setRelatedRaffleChance(relatedRaffleChance);
			liveRoom.setRelatedVoteId(relatedVoteId);
			liveRoom.setRelatedVoteRaffleId(relatedVoteRaffleId);
			liveRoom.setNodeUserId(nodeUserid);
			liveRoom.setNodeUserNickName(nickname);
			liveRoom.setCode(code);
			liveRoom.setCommentType(0);// 设置直播间默认需要审核
			// The start time is "yyyy-MM-dd" and "HH:mm:ss" joined by a space. A missing part
			// makes parse throw before anything is inserted.
			String time = startDate + " " + startTime;
			liveRoom.setStartTime(sdf.parse(time));
			// 判断当前时间是否大于直播开始时间，大于，将状态state改成直播中状态，否则状态state为等待中
			long currentTime = new Date().getTime();
			// The initial state comes from the start time: a future start gives waiting (1, sort
			// 2), and now or earlier gives live (2, sort 1). Unlike the publish and update paths,
			// no barrage is started here.
			if (currentTime < sdf.parse(time).getTime()) {
				liveRoom.setLiveState(1);
				liveRoom.setSort(2);
			} else {
				liveRoom.setLiveState(2);
				liveRoom.setSort(1);
			}

			// A missing base number is stored as 0.
			if (cardinalNumber == null) {
				cardinalNumber = 0;
			}
			liveRoom.setCardinalNumber(cardinalNumber);
			liveRoom.setSupportFlowers(supportFlowers);
			liveRoom.setFlowersOption(flowersOption);
			liveRoom.setSupportDonation(supportDonation);
			liveRoom.setDonationOption(donationOption);
			liveRoom.setPayType(payType);
			liveRoom.setSupportBarrage(supportBarrage);
			liveRoom.setStreamInfo(streamInfo);
			liveRoom.setReplayUrl(replayUrl);
			liveRoom.setTags(tags);
			liveRoom.setAdIds(adIds);
			liveRoom.setPlayStreamInfo(playStreamInfo);
			liveRoom.setTabPages(tabPages);
			liveRoom.setCheckComment(checkComment);
			liveRoom.setAdyPlayUrl(adyPlayUrl);

			// The insert must put the new id on this same object; the picture links, tab pages,
			// guests, quota update and log below all key on liveRoom.getId().
			liveRoomService.addLiveRoom(liveRoom);
			// 【直播间列表图片】【 直播间推荐大图】素材使用表关联
			pictureContentService.saveAndUpdatePictureAndSavePictureContent(0, recommendedResourceId,
					1, 4, liveRoom.getId() + "", liveRoom.getTitle());
			// An old id of 0 means there was no previous picture. The slot is 1 in the call above
			// for the recommended image and 2 here for the list picture, and 4 is the same content
			// type value used in h5Link and in deleteLiveRooms.
			pictureContentService.saveAndUpdatePictureAndSavePictureContent(0, listResourceId, 2,
					4, liveRoom.getId() + "", liveRoom.getTitle());
			
			/**
			 * 添加专区名称
			 */
			// 添加专区tabPages（JSON）
			if(o.containsKey("customTabPages")){
				// Each element is turned back into a string and reparsed, so the name, sort and
				// text fields are read from a JSONObject whatever form the array element took. An
				// empty array adds nothing.
				JSONArray customTabPagesJSONArray = o.getJSONArray("customTabPages");
				if(liveRoom.getId()!=null&&liveRoom.getId()>0&&customTabPagesJSONArray.size()>0){
					for(int i=0;i<customTabPagesJSONArray.size();i++){
						JSONObject customTabPage = JSONObject.parseObject(JSON.toJSONString(customTabPagesJSONArray.get(i)));
						CustomTabPages customTabPages = new CustomTabPages();
						customTabPages.setName(customTabPage.getString("name"));
						customTabPages.setSort(customTabPage.getInteger("sort"));
						customTabPages.setText(customTabPage.getString("text"));
						customTabPages.setCreationTime(new Date());
						customTabPages.setLiveroomId(liveRoom.getId());
						customTabPagesService.addCustomTabPages(customTabPages);
					}
				}
			}
			

			// Guests are created only for a saved room with a non-empty roles string. addLiveGuest
			// catches its own errors, so a bad roles payload does not fail the room creation.
			if (liveRoom.getId() != null && liveRoom.getId() > 0) {
				if (roles != null && !"".equals(roles)) {
					addLiveGuest(liveRoom.getId(), roles, ip, loginUser);
				}
			}

			// After a successful insert the order's use count goes up by one, for example 3 to 4,
			// and a null use count counts as 0. When liveroomCount is null the stored use count is
			// set to 1 instead.
			if (liveRoom != null && liveRoom.getId() > 0) {
				if (powerOrder != null) {
					int useCount = 0;
					// 增加订购套餐使用量
					if (powerOrder.getLiveroomUseCount() != null) {
						useCount = powerOrder.getLiveroomUseCount();
					}
					int liveroomUseCount = 1;
					if (powerOrder.getLiveroomCount() != null) {
						liveroomUseCount = useCount + 1;
					}
					powerOrder.setLiveroomUseCount(liveroomUseCount);
					powerOrderService.updatePowerOrder(powerOrder);
				}
				// The log entry is written last, after the quota update.
				operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginRole, "add", ip,
						"liveRoom", "添加直播间【" + liveRoom.getTitle() + " id:" + liveRoom.getId() + "】成功", code);
			}
			// data carries the new id as a JSON string, not as a nested object.
			json.put("id", liveRoom.getId());
			result.put("suc", 1);
			result.put("message", "新增直播间成功");
			result.put("data", json.toString());
		} catch (Exception e) {
			// Failures after the insert still report suc 0, but the room row and any links already
			// written remain.
			result.put("suc", 0);
			result.put("message", "新增直播间异常");
			result.put("data", "{}");
			e.printStackTrace();
		}
		return result.toString();
	}

	/**
	 * @Title: addLiveGuest
	 * @Description: 该方法实现添加角色
	 * @param liveRoomId
	 * @param roles
	 *            最新格式如下：<br>
	 *            [{<br>
	 *            roleTitle:'角色名'，<br>
	 *            roleNickName:'昵称'，<br>
	 *            roleIntroduction:'描述'，<br>
	 *            roleResourceId:'角色人像素材id'<br>
	 *            }]<br>
	 * @param ip
	 * @param loginUser
	 * @return void
	 */
	private void addLiveGuest(Integer liveRoomId, String roles, String ip, Member loginUser) {
		// Parses roles as a JSON array and inserts one guest per element for the room. Nicknames
		// of guests that received an id above 0 are joined for a single log entry. Any error is
		// printed and swallowed, so guests inserted before it stay and the caller never sees the
		// failure.
		try {
			String liveGuestName = "";
			JSONArray jsonArr = JSONArray.parseArray(roles);
			for (int i = 0; i < jsonArr.size(); i++) {
				// Each element is cast to JSONObject; an element of another kind throws and is
				// swallowed with the rest.
				JSONObject o = (JSONObject) jsonArr.get(i);
				String roleTitle = o.getString("roleTitle");
				String roleNickName = o.getString("roleNickName");
				String roleIntroduction = o.getString("roleIntroduction");
				Integer roleResourceId = o.getInteger("roleResourceId");

				LiveGuest liveGuest = new LiveGuest();
				liveGuest.setCreationTime(new Date());
				liveGuest.setModificationTime(new Date());
				liveGuest.setRoleName(roleTitle);
				liveGuest.setNickName(roleNickName);
				liveGuest.setDescription(roleIntroduction);
				liveGuest.setResourceId(roleResourceId);
				liveGuest.setLiveroomId(liveRoomId);

				liveRoomService.addLiveGuest(liveGuest);
				if (liveGuest.getId() != null && liveGuest.getId() > 0) {
					liveGuestName += liveGuest.getNickName() + ",";
				}
			}
			// Drops the trailing comma: "a,b," becomes "a,b", and an empty string stays empty.
			if (liveGuestName.length() > 0) {
				liveGuestName = liveGuestName.substring(0, liveGuestName.length() - 1);
			}
			// The log uses the member's own role field, not the login role from the token.
			operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginUser.getRole(), "add",
					ip, "liveRoom", "添加直播间【id:" + liveRoomId + "】角色【" + liveGuestName + "】",
					"ecdc5307-888e-4322-8817-f04bd81a7e82");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @Title: updateLiveRoom
	 * @Description: 该方法实现修改直播间
	 * @param request
	 * @param
	 * @return String 通用操作返回信息 <br>
	 *         data（JSON）：<br>
	 *         title：标题 <br>
	 *         subhead：副标题 <br>
	 *         startDate：活动开始日期，yyyy-MM-dd <br>
	 *         startTime：活动开始时间，hh:mm:ss <br>
	 *         livePlayURL：直播播放地址 <br>
	 *         introduction：简介 <br>
	 *         recommendedResourceId：推荐大图素材id <br>
	 *         recommendedThumbnail：推荐大图路径 <br>
	 *         listResourceId：列表图片素材id <br>
	 *         listThumbnail：列表图片路径
	 */
	@ApiOperation(value = "修改直播间", notes = "修改直播间")
	@ApiImplicitParams({ @ApiImplicitParam(name = "request", value = "request请求"),
			@ApiImplicitParam(name = "data", value = "data（JSON）：title：标题\n" + "\t subhead：副标题\n"
					+ "\t startDate：活动开始日期，yyyy-MM-dd\n" + "\t startTime：活动开始时间，hh:mm:ss\n"
					+ "\t livePlayURL：直播播放地址\n" + "\t introduction：简介\n" + "\t recommendedResourceId：推荐大图素材id\n"
					+ "\t recommendedThumbnail：推荐大图路径\n" + "\t listResourceId：列表图片素材id\n" + "\t listThumbnail：列表图片路径") })
	@RequestMapping(value = "/liveroom/updateLiveRoom.do", method = RequestMethod.POST)
	public @ResponseBody String updateLiveRoom(HttpServletRequest request, String data) {
		// 从request请求中获取头部携带的token，从而识别当前用户
		String token = request.getHeader(tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = userDetailsService.loadUserByUsername(username);
		Member loginUser = memberService.findByUserName(user.getUsername());
		String ip = HttpRequestIpAddrUtil.getIpAddress(request);
		JSONObject result = new JSONObject();
		try {
			// The payload matches addLiveRoom plus an id, and it replaces every field rather than
			// patching. For example, omitting adIds or tags stores "" and clears the old value.
			JSONObject o = JSONObject.parseObject(data);
			Integer id = o.getInteger("id");
			String title = o.getString("title");
			String subhead = o.getString("subhead");
			String startDate = o.getString("startDate");
			String startTime = o.getString("startTime");
			String livePlayURL = "";
			if(o.containsKey("livePlayURL"))livePlayURL = o.getString("livePlayURL");
			String introduction = o.getString("introduction");
			// 原素材id信息
			int oldRecommendedResourceId = 0;
			Integer recommendedResourceId = o.getInteger("recommendedResourceId");
			int oldListResourceId = 0;
			Integer listResourceId = o.getInteger("listResourceId");
			JSONArray sponsors = o.getJSONArray("sponsors");
			// 关联抽奖
			Integer relatedRaffleId = o.getInteger("relatedRaffleId");
			Integer relatedRaffleChance = o.getInteger("relatedRaffleChance");
			// 关联投票
			Integer relatedVoteId = o.getInteger("relatedVoteId");
			Integer relatedVoteRaffleId = o.getInteger("relatedVoteRaffleId");

			Integer cardinalNumber = o.getInteger("cardinalNumber");
			Boolean supportFlowers = o.getBoolean("supportFlowers");
			String flowersOption = o.getString("flowersOption");
			Boolean supportDonation = o.getBoolean("supportDonation");
			String donationOption = o.getString("donationOption");
			String payType = o.getString("payType");
			Boolean supportBarrage = o.getBoolean("supportBarrage");
			String streamInfo = "";
			if(o.containsKey("streamInfo")){
				streamInfo = o.getString("streamInfo");
			}
			String replayUrl = "";
			if(o.containsKey("replayUrl")){
				replayUrl = o.getString("replayUrl");
			}
			String tags = "";
			// 标签
			if (o.containsKey("tags")) {
				tags = o.getString("tags");
			}
			// 广告ids
			String adIds = "";
			if (o.containsKey("adIds")) {
				adIds = o.getString("adIds");
			}

			String playStreamInfo = "";
			if (o.containsKey("playStreamInfo")) {
				playStreamInfo = o.getString("playStreamInfo");
			}
			String tabPages = "";
			if (o.containsKey("tabPages")) {
				tabPages = o.getString("tabPages");
			}
			Integer checkComment =1;
			if(o.containsKey("checkComment")){
				checkComment = o.getInteger("checkComment");
			}
			
			String adyPlayUrl="";
			if(o.containsKey("adyPlayUrl")){
				adyPlayUrl = o.getString("adyPlayUrl");
			}
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			JSONObject json = new JSONObject();
			// A missing room leads to the not-found branch with no changes.
			LiveRoom liveRoom = liveRoomService.findLiveRoom(id);
			if (liveRoom != null) {
				// The old picture ids are captured before being overwritten, and null counts as 0.
				// The picture-link calls below need both the old and the new id.
				oldRecommendedResourceId = liveRoom.getResourceId() == null ? 0 : liveRoom.getResourceId();
				oldListResourceId = liveRoom.getListPictureId() == null ? 0 : liveRoom.getListPictureId();
				// The previous base number is kept for the log text.
				int orCardinalNumber = liveRoom.getCardinalNumber() == null ? 0 : liveRoom.getCardinalNumber();
				liveRoom.setModificationTime(new Date());
				liveRoom.setTitle(title);
				liveRoom.setSubTitle(subhead);
				liveRoom.setPlayUrl(livePlayURL);
				liveRoom.setDescription(introduction);
				liveRoom.setResourceId(recommendedResourceId);
				liveRoom.setListPictureId(listResourceId);
				liveRoom.setSponsors(sponsors == null ? "[]" : sponsors.toString());
				liveRoom.setRelatedRaffleId(relatedRaffleId);
				liveRoom.setRelatedRaffleChance(relatedRaffleChance);
				liveRoom.setRelatedVoteId(relatedVoteId);
				liveRoom.setRelatedVoteRaffleId(relatedVoteRaffleId);
				String time = startDate + " " + startTime;
				// A start time that cannot be parsed throws here, before anything is saved.
				liveRoom.setStartTime(sdf.parse(time));
				// 获取直播开始时间，当前前时间，如果当前时间大于直播开始时间，状态由等待中改变为直播中
				long updateTime = sdf.parse(time).getTime();// 修改设置的时间毫秒数
				// The state is recomputed only for waiting (1) and live (2) rooms; created and
				// ended rooms keep theirs. A waiting room whose start has passed becomes live and
				// starts its barrage once. A live room moved to a future start goes back to
				// waiting with sort 2, and no stop call is made.
				long nowTime = new Date().getTime();// 当前时间的毫秒数
				// 只有未开始和直播中才允许修改直播间播放状态
				if (liveRoom.getLiveState() == 1 || liveRoom.getLiveState() == 2) {
					// 开始时间已到，改为直播中状态，否则改为等待中状态
					if (updateTime <= nowTime) {
						// state=2就不走了，防止反复推送
						if (liveRoom.getLiveState() != 2) {
							if (null != liveRoom.getSupportBarrage() && liveRoom.getSupportBarrage()) {
								// 支持弹幕时启动发送直播间消息
								liveRoomService.startSendToBarrage(liveRoom);
							}
						}
						liveRoom.setLiveState(2);// 直播中状态
						liveRoom.setSort(1);
					} else {
						liveRoom.setLiveState(1);
						liveRoom.setSort(2);
					}

				}
				// A missing base number is stored as 0, matching addLiveRoom.
				if (cardinalNumber == null) {
					cardinalNumber = 0;
				}
				liveRoom.setCardinalNumber(cardinalNumber);
				liveRoom.setSupportFlowers(supportFlowers);
				liveRoom.setFlowersOption(flowersOption);
				liveRoom.setSupportDonation(supportDonation);
				liveRoom.setDonationOption(donationOption);
				liveRoom.setPayType(payType);
				liveRoom.setSupportBarrage(supportBarrage);
				liveRoom.setStreamInfo(streamInfo);
				liveRoom.setReplayUrl(replayUrl);
				liveRoom.setTags(tags);
				liveRoom.setAdIds(adIds);
				liveRoom.setPlayStreamInfo(playStreamInfo);
				liveRoom.setTabPages(tabPages);
				liveRoom.setCheckComment(checkComment);
				liveRoom.setAdyPlayUrl(adyPlayUrl);

				// After saving, the shared content and classification records get the new title
				// and subtitle under content type 4.
				liveRoomService.updateLiveRoom(liveRoom);
				// 同时修改内容表，同步相应信息
				contentService.updateSyncProperty(liveRoom.getTitle(), liveRoom.getSubTitle(), "", "",
						liveRoom.getId(), 4, "", "", "", "");
				contentClassifyContentService.updateByContentId(liveRoom.getTitle(), "", liveRoom.getId(),
						4, "", "", "", "");

				// 【直播间推荐大图】【直播间列表图片】素材使用表关联
				pictureContentService.saveAndUpdatePictureAndSavePictureContent(oldRecommendedResourceId,
						recommendedResourceId, 1, 4, liveRoom.getId() + "",
						liveRoom.getTitle());
				// The list picture link moves from the old id to the new one, as done for the
				// recommended picture just above.
				pictureContentService.saveAndUpdatePictureAndSavePictureContent(oldListResourceId, listResourceId,
						2, 4, liveRoom.getId() + "", liveRoom.getTitle());
				
				/**
				 * 专区名称
				 */
				customTabPagesService.deleteCustomTabPages(liveRoom.getId());
				// All of the room's tab pages were deleted just above and are rebuilt only from
				// this payload. Leaving out customTabPages therefore leaves the room with none.
				if(o.containsKey("customTabPages")){
					JSONArray customTabPagesJSONArray = o.getJSONArray("customTabPages");
					if(liveRoom.getId()!=null&&liveRoom.getId()>0&&customTabPagesJSONArray.size()>0){
						for(int i=0;i<customTabPagesJSONArray.size();i++){
							JSONObject customTabPage = JSONObject.parseObject(JSON.toJSONString(customTabPagesJSONArray.get(i)));
							CustomTabPages customTabPages = new CustomTabPages();
							customTabPages.setName(customTabPage.getString("name"));
							customTabPages.setSort(customTabPage.getInteger("sort"));
							customTabPages.setText(customTabPage.getString("text"));
							customTabPages.setCreationTime(new Date());
							customTabPages.setLiveroomId(liveRoom.getId());
							customTabPagesService.addCustomTabPages(customTabPages);
						}
					}
				}
				
				
				
				
				json.put("id", liveRoom.getId());

				// A change of base number, for example 100 to 150, adds a sentence to the log.
				// Equal values add nothing.
				String description = "";
				if (orCardinalNumber != cardinalNumber)
					description = ",参与人数基数由【" + orCardinalNumber + "】修改为【" + cardinalNumber + "】";

				operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginUser.getRole(),
						"update", ip, "liveRoom", "修改直播间【id:" + liveRoom.getId() + ",标题：" + liveRoom.getTitle() + "】成功"
								+ description,
						"ecdc5307-888e-4322-8817-f04bd81a7e82");

				result.put("suc", 1);
				result.put("message", "修改直播间成功");
				result.put("data", json.toString());
			} else {
				result.put("suc", 0);
				result.put("message", "为找到该直播间");
				result.put("data", "{}");
			}
		} catch (Exception e) {
			// An exception after the save still reports failure, while the writes already made
			// remain.
			result.put("suc", 0);
			result.put("message", "修改直播间异常");
			result.put("data", "{}");
			e.printStackTrace();
		}
		return result.toString();
	}

	/**
	 * @Title: deleteLiveRooms
	 * @Description: 该方法实现删除直播间（支持批量删除）
	 * @param request
	 * @param
	 * @return String 通用操作返回信息
	 */
	@ApiOperation(value = "删除直播间（支持批量删除）", notes = "删除直播间（支持批量删除）")
	@ApiImplicitParams({ @ApiImplicitParam(name = "request", value = "request请求"),
			@ApiImplicitParam(name = "ids", value = "直播间的id(可以选中多条)") })
	@RequestMapping(value = "/liveroom/deleteLiveRooms.do", method = RequestMethod.POST)
	public @ResponseBody String deleteLiveRooms(HttpServletRequest request, String ids) {
		// 从request请求中获取头部携带的token，从而识别当前用户
		String token = request.getHeader(tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = userDetailsService.loadUserByUsername(username);
		Member loginUser = memberService.findByUserName(user.getUsername());
		String ip = HttpRequestIpAddrUtil.getIpAddress(request);
		JSONObject result = new JSONObject();
		String liveRoomName = "";
		try {
			// A null ids value is refused. An empty string splits into one empty element, which
			// parseInt rejects, and the request ends in the exception branch.
			if (ids != null) {
				String[] idArr = ids.split(",");
				// The first pass checks every id against placeholder ads and start-page ads before
				// anything is deleted. One referenced room aborts the whole batch: with "5,8" and
				// room 8 used by a start ad, room 5 is not deleted either.
				for (int i = 0; i < idArr.length; i++) {
					Integer id = Integer.parseInt(idArr[i]);
					// 判断占位广告的广告有没有用本直播间作为播放内容，如果有，则不能删除。
					List<PlaceholderAd> placeholderAdList = placeholderService.listByContentIdAndContentType(id, 4);
					if (placeholderAdList.size() > 0) {
						result.put("suc", 0);
						result.put("message", "您删除的直播间在占位广告中被引用，请先取消引用再删除!");
						return result.toString();
					}
					// 判断启动页广告的广告有没有用本直播间作为播放内容，如果有，则不能删除。
					List<StartPicture> startPictureList = startAdService.listByContentIdAndContentType(id, 4);
					if (startPictureList.size() > 0) {
						result.put("suc", 0);
						result.put("message", "您删除的直播间在启动页广告中被引用，请先取消引用再删除!");
						return result.toString();
					}
				}
				// The second pass deletes tab pages, the content record, the classification links
				// and then the room, for every id. This happens even when findLiveRoom returned
				// null; the title is collected only for rooms that were found.
				for (int i = 0; i < idArr.length; i++) {
					Integer id = Integer.parseInt(idArr[i]);
					LiveRoom liveRoom = liveRoomService.findLiveRoom(id);
					if (liveRoom != null) {
						liveRoomName += (liveRoom.getTitle() + " id:" + id + ",");
					}
					//删除专区信息
					customTabPagesService.deleteCustomTabPages(id);
					// 删除直播间对应的内容及分类关联
					contentService.deleteByContentIdAndContentType(id, 4);
					contentClassifyContentService.deleteByContentIdAndContentType(id, 4);

					liveRoomService.deleteLiveRoom(id);
				}
				// The trailing comma is removed before logging.
				if (liveRoomName.length() > 0) {
					liveRoomName = liveRoomName.substring(0, liveRoomName.length() - 1);
				}
				operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginUser.getRole(),
						"delete", ip, "liveRoom", "删除直播间【" + liveRoomName + "】成功",
						"ecdc5307-888e-4322-8817-f04bd81a7e82");
				result.put("suc", 1);
				result.put("message", "删除成功");
			} else {
				result.put("suc", 0);
				result.put("message", "ID不能为空");
			}
		} catch (Exception e) {
			// An exception in the second pass leaves the rooms processed before it already
			// deleted.
			result.put("suc", 0);
			result.put("message", "删除异常");
			e.printStackTrace();
		}
		return result.toString();
	}

	/**
	 * @Title: getLiveRoom
	 * @Description: 该方法实现获取直播间详细信息
	 * @param id
	 *            直播间的id
	 * @return String 通用操作返回信息
	 */
	@ApiOperation(value = "获取直播间详细信息", notes = "获取直播间详细信息")
	@ApiImplicitParam(name = "id", value = "直播间的id")
	@RequestMapping(value = "/liveroom/getLiveRoom.do", method = RequestMethod.POST)
	public @ResponseBody String getLiveRoom(Integer id) {
		// No token is read here; any caller with an id gets the details. Each optional part has a
		// fallback value, so the keys are always present.
		JSONObject result = new JSONObject();
		try {
			LiveRoom liveRoom = liveRoomService.findLiveRoom(id);
			if (liveRoom != null) {
				SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
				SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss");
				JSONObject json = new JSONObject();
				json.put("id", liveRoom.getId());
				json.put("title", liveRoom.getTitle());
				json.put("subhead", liveRoom.getSubTitle());
				// The start time must be non-null; otherwise format throws and the reply is the
				// exception branch.
				json.put("startDate", sdfDate.format(liveRoom.getStartTime()));
				json.put("startTime", sdfTime.format(liveRoom.getStartTime()));
				json.put("livePlayURL", liveRoom.getPlayUrl());
				json.put("introduction", liveRoom.getDescription());
				json.put("playCount", liveRoom.getPlayCount());// 播放数
				json.put("cardinalNumber", liveRoom.getCardinalNumber() == null ? 0 : liveRoom.getCardinalNumber());// 参与人数基数
				// 推荐大图素材id
				json.put("recommendedResourceId", liveRoom.getResourceId());
				json.put("supportFlowers", liveRoom.getSupportFlowers());// 是否支持送花功能
				json.put("flowersOption", liveRoom.getFlowersOption());// 送花功能设定
				json.put("supportDonation", liveRoom.getSupportDonation());// 是否支持打赏功能
				json.put("donationOption", liveRoom.getDonationOption());// 打赏功能设定
				json.put("payType", liveRoom.getPayType());// 支付方式
				json.put("supportBarrage", liveRoom.getSupportBarrage());// 是否支持直播弹幕
				json.put("streamInfo", liveRoom.getStreamInfo() == null ? "" : liveRoom.getStreamInfo());// 推流地址
				json.put("replayUrl", liveRoom.getReplayUrl() == null ? "" : liveRoom.getReplayUrl());// 回看地址
				// 添加tabPages（JSON）
				json.put("tabPages", liveRoom.getTabPages() == null ? "" : liveRoom.getTabPages());
				json.put("checkComment", liveRoom.getCheckComment());// 评论状态（0需要审核，1不需审核）
				json.put("adyPlayUrl", liveRoom.getAdyPlayUrl()!=null?liveRoom.getAdyPlayUrl():"");
				json.put("tags", liveRoom.getTags() == null ? "" : liveRoom.getTags());// 直播间标签
				/** 关联广告 */
				JSONArray relatedAdList = new JSONArray();
				// adIds is a comma list. If any ad is missing, the whole list is emptied and the
				// loop stops: "3,7,9" with 7 missing gives an empty list even though 3 was found.
				// A non-numeric id throws.
				if (liveRoom.getAdIds() != null && !liveRoom.getAdIds().equals("")) {
					String[] adIdArr = liveRoom.getAdIds().split(",");
					for (String adId : adIdArr) {
						PlaceholderAd placeholderAd = placeholderService.findPlaceholderAdByid(Integer.valueOf(adId));
						// 有一个广告不存在就清空列表并跳出
						if (placeholderAd == null) {
							relatedAdList = new JSONArray();
							break;
						}
						JSONObject placeholderAdJSON = new JSONObject();
						placeholderAdJSON.put("adId", placeholderAd.getId());
						placeholderAdJSON.put("adTitle", placeholderAd.getTitle());
						relatedAdList.add(placeholderAdJSON);
					}
				}

				json.put("relatedAdList", relatedAdList);

				/** 终端播放流信息 */
				JSONArray playStreamInfoJSONArray = new JSONArray();
				// Stored playStreamInfo text is parsed into an array, and each entry is rebuilt
				// with label and url. isDefault becomes 0 when absent. coverResourceId is resolved
				// to a URL when it is non-zero, and otherwise becomes 0 with an empty URL.
				if (null != liveRoom.getPlayStreamInfo() && !"".equals(liveRoom.getPlayStreamInfo())){
					// 转成json数组
					JSONArray playStreamInfoList = JSONArray.parseArray(liveRoom.getPlayStreamInfo().toString());
					if (playStreamInfoList.size() > 0) {
						for (int i = 0; i < playStreamInfoList.size(); i++) {
							JSONObject playStreamInfoJSON = new JSONObject();
							JSONObject job = playStreamInfoList.getJSONObject(i);
							playStreamInfoJSON.put("label", job.getString("label"));
							playStreamInfoJSON.put("url", job.getString("url"));
							// 是否默认  1是  0否
							if (job.containsKey("isDefault")) {
								playStreamInfoJSON.put("isDefault", job.getIntValue("isDefault"));
							} else {
								playStreamInfoJSON.put("isDefault", 0);
							}
							// 设置封面素材
							if (job.containsKey("coverResourceId") && 0 != job.getInteger("coverResourceId")) {
								playStreamInfoJSON.put("coverResourceId", job.getIntValue("coverResourceId"));
								Picture picture = pictureService.getById(job.getInteger("coverResourceId"));
								if (picture != null) {
									playStreamInfoJSON.put("coverResourceUrl", pictureService.getPicUrlByPicture(picture));
								} else {
									playStreamInfoJSON.put("coverResourceUrl", "");
								}
							} else {
								// coverResourceId为0，没有值
								playStreamInfoJSON.put("coverResourceId", 0);
								playStreamInfoJSON.put("coverResourceUrl", "");
							}
							playStreamInfoJSONArray.add(playStreamInfoJSON);
						}
					}
				}
				
				json.put("playStreamInfo", playStreamInfoJSONArray);
				/** 专区信息*/
				JSONArray customTabPagesListJSONArray = new JSONArray();
				// Tab pages are returned as stored, in the order the service gives.
				List<CustomTabPages> customTabPagesList = customTabPagesService.getCustomTabPagesListByLiveroomId(liveRoom.getId());
				if(null != customTabPagesList && customTabPagesList.size()>0 ){
					for(CustomTabPages customTabPages:customTabPagesList){
						JSONObject customTabPagesJSON = new JSONObject();
						customTabPagesJSON.put("name", customTabPages.getName());
						customTabPagesJSON.put("sort", customTabPages.getSort());
						customTabPagesJSON.put("text", customTabPages.getText());
						customTabPagesListJSONArray.add(customTabPagesJSON);
					}
				}
				json.put("customTabPages", customTabPagesListJSONArray);
				
				
				// 直播间推荐大图
				if (liveRoom.getResourceId() != null && liveRoom.getResourceId() != 0) {
					Picture picture = pictureService.getById(liveRoom.getResourceId());
					if (picture != null) {
						json.put("recommendedThumbnail", pictureService.getPicUrlByPicture(picture));
					} else {
						json.put("recommendedThumbnail", "");
					}
				} else {
					json.put("recommendedThumbnail", "");
				}

				// 直播间列表图片
				json.put("listResourceId", liveRoom.getListPictureId());
				// The list picture follows the same fallback rules as the recommended picture.
				if (liveRoom.getListPictureId() != null && liveRoom.getListPictureId() != 0) {
					Picture picture = pictureService.getById(liveRoom.getListPictureId());
					if (picture != null) {
						json.put("listThumbnail", pictureService.getPicUrlByPicture(picture));
					} else {
						json.put("listThumbnail", "");
					}
				} else {
					json.put("listThumbnail", "");
				}

				if (liveRoom.getSponsors() != null && !"".equals(liveRoom.getSponsors())) {
					// Sponsors are passed on as the stored string rather than parsed; a blank
					// value becomes "[]".
					json.put("sponsors", liveRoom.getSponsors());
				} else {
					json.put("sponsors", "[]");
				}

				// 关联抽奖
				if (liveRoom.getRelatedRaffleId() != null && liveRoom.getRelatedRaffleId() != 0) {
					DrawRaffle drawRaffle = drawRaffleService.getById(liveRoom.getRelatedRaffleId());
					if (drawRaffle != null) {
						json.put("relatedRaffleId", drawRaffle.getId());
						json.put("relatedRaffleChance", liveRoom.getRelatedRaffleChance());
						json.put("relatedRaffleTitle", drawRaffle.getRaffleName());
					} else {
						json.put("relatedRaffleId", 0);
						json.put("relatedRaffleChance", 0);
						json.put("relatedRaffleTitle", "");
					}
				} else {
					json.put("relatedRaffleId", 0);
					json.put("relatedRaffleChance", 0);
					json.put("relatedRaffleTitle", "");
				}

				// 关联投票
				if (liveRoom.getRelatedVoteId() != null && liveRoom.getRelatedVoteId() != 0) {
					// The vote's raffle is looked up only when the vote itself exists. A missing
					// vote zeroes all four vote fields.
					Ballot ballot = ballotService.findById(liveRoom.getRelatedVoteId());
					if (ballot != null) {
						json.put("relatedVoteId", ballot.getId());
						json.put("relatedVoteTitle", ballot.getTitle());
						// 投票关联的抽奖
						if (liveRoom.getRelatedVoteRaffleId() != null && liveRoom.getRelatedVoteRaffleId() != 0) {
							DrawRaffle drawRaffle = drawRaffleService.getById(liveRoom.getRelatedVoteRaffleId());
							if (drawRaffle != null) {
								json.put("relatedVoteRaffleId", drawRaffle.getId());
								json.put("relatedVoteRaffleTitle", drawRaffle.getRaffleName());
							} else {
								json.put("relatedVoteRaffleId", 0);
								json.put("relatedVoteRaffleTitle", "");
							}
						} else {
							json.put("relatedVoteRaffleId", 0);
							json.put("relatedVoteRaffleTitle", "");
						}
					} else {
						json.put("relatedVoteId", 0);
						json.put("relatedVoteTitle", "");
						json.put("relatedVoteRaffleId", 0);
						json.put("relatedVoteRaffleTitle", "");
					}
				} else {
					json.put("relatedVoteId", 0);
					json.put("relatedVoteTitle", "");
					json.put("relatedVoteRaffleId", 0);
					json.put("relatedVoteRaffleTitle", "");
				}

				result.put("suc", 1);
				result.put("message", "获取直播间信息成功");
				// data is the detail object serialized to a string.
				result.put("data", json.toString());
			} else {
				result.put("suc", 0);
				result.put("message", "未查询到有此直播间");
				result.put("data", "{}");
			}
		} catch (Exception e) {
			result.put("suc", 0);
			result.put("message", "获取直播间信息异常");
			result.put("data", "{}");
			e.printStackTrace();
		}
		return result.toString();
	}

	/**
	 * @Title: publishLiveRoom
	 * @Description: 该方法实现发布直播间
	 * @param request
	 * @param ids
	 *            用英文逗号分隔的多个直播间id，如：1,2,3,4,5；
	 * @param terminal
	 *            目标平台。1、App；2、Wap；
	 * @param operateType
	 *            1、发布 2、取消发布
	 * @param data
	 *            publishType:1、发布；2、定时发布<br>
	 *            orderDate:发布日期<br>
	 *            orderTime:发布时间<br>
	 *            data格式如下：<br>
	 *            { <br>
	 *            publishType:'1（发布）、2（定时发布）'，<br>
	 *            orderDate:'定时发布日期，格式：yyyy-MM-dd'，<br>
	 *            orderTime:'定时发布时间，格式：HH:mm:ss' <br>
	 *            }<br>
	 * @return String 通用操作返回信息
	 */
	@ApiOperation(value = "发布直播间", notes = "发布直播间")
	@ApiImplicitParams({ @ApiImplicitParam(name = "request", value = "request请求"),
			@ApiImplicitParam(name = "ids", value = "用英文逗号分隔的多个直播id，如：1,2,3,4,5；"),
			@ApiImplicitParam(name = "terminal", value = "目标平台。1、App；2、Wap；"),
			@ApiImplicitParam(name = "operateType", value = "1、发布 2、取消发布"),
			@ApiImplicitParam(name = "data", value = "data（JSON）：publishType:1、发布；2、定时发布;"
					+ "orderDate:发布日期;" + "orderTime:发布时间") })
	@RequestMapping(value = "/liveroom/publishLiveRoom.do", method = RequestMethod.POST)
	public @ResponseBody String publishLiveRoom(HttpServletRequest request, String ids, Integer terminal,
			Integer operateType, String data) {
		// 从request请求中获取头部携带的token，从而识别当前用户
		String token = request.getHeader(tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = userDetailsService.loadUserByUsername(username);
		Member loginUser = memberService.findByUserName(user.getUsername());
		String ip = HttpRequestIpAddrUtil.getIpAddress(request);
		JSONObject result = new JSONObject();
		try {
			// data is parsed and read before the loop, even for cancel requests, so a cancel also
			// needs a parsable data object.
			JSONObject o = JSONObject.parseObject(data);
			Integer publishType = o.getInteger("publishType");
			String orderDate = o.getString("orderDate");
			String orderTime = o.getString("orderTime");
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// 判断当前时间是否大于直播开始时间，大于，将状态state改成直播中状态，否则状态state为等待中
			long currentTime = new Date().getTime();// 当前时间
			// The current time above is taken once, so every room in the batch is compared against
			// the same instant. A non-numeric id throws after earlier rooms were already saved.
			String[] idArr = ids.split(",");
			for (String id : idArr) {
				LiveRoom liveRoom = liveRoomService.findLiveRoom(Integer.parseInt(id));
				if (liveRoom != null) {
					// The start time must be non-null, or the batch stops in the exception branch.
					long startTime = liveRoom.getStartTime().getTime();// 直播开始时间毫秒数
					// Terminal 1 is App and 2 is Wap. For App, operateType 1 publishes and 2
					// cancels.
					if (terminal == 1) {
						if (operateType == 1) {
							// 立即发布
							if (publishType == 1) {
								// publishType 1 publishes now with type 1, status 2 and the
								// current time. Any other value schedules the room with type 2,
								// status 1 and the time parsed from orderDate and orderTime.
								liveRoom.setAppPublishType(1);
								liveRoom.setAppPublishStatus(2);
								liveRoom.setAppPublishTime(new Date());
								// Only states 0, 1 and 2 are recomputed, so ended rooms stay
								// ended. State 0 becomes waiting or live depending on the start
								// time. The barrage is started whenever the result is live, even
								// if the room was already live.
								if (liveRoom.getLiveState() == 0 || liveRoom.getLiveState() == 1
										|| liveRoom.getLiveState() == 2) {
									if (currentTime < startTime) {
										liveRoom.setLiveState(1);
										liveRoom.setSort(2);
									} else {
										liveRoom.setLiveState(2);
										liveRoom.setSort(1);
										if (null != liveRoom.getSupportBarrage() && liveRoom.getSupportBarrage()) {
											liveRoomService.startSendToBarrage(liveRoom);
										}
									}
								}
							} else {
								liveRoom.setAppPublishType(2);
								// A scheduled time that cannot be parsed throws, and rooms earlier
								// in the batch stay saved.
								liveRoom.setAppPublishTime(sdf.parse(orderDate + " " + orderTime));
								liveRoom.setAppPublishStatus(1);
								if (liveRoom.getLiveState() == 0 || liveRoom.getLiveState() == 1
										|| liveRoom.getLiveState() == 2) {
									if (currentTime < startTime) {
										liveRoom.setLiveState(1);
										liveRoom.setSort(2);
									} else {
										liveRoom.setLiveState(2);
										liveRoom.setSort(1);
										if (null != liveRoom.getSupportBarrage() && liveRoom.getSupportBarrage()) {
											liveRoomService.startSendToBarrage(liveRoom);
										}
									}
								}
							}
							operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(),
									loginUser.getRole(), "update", ip, "liveRoom",
									"直播间【" + liveRoom.getTitle() + "】app发布", "ecdc5307-888e-4322-8817-f04bd81a7e82");
						} else if (operateType == 2) {
							// 取消发布
							liveRoom.setAppPublishStatus(0);
							// Cancelling only resets the App status to 0 and saves. continue then
							// skips the shared save below.
							liveRoom.setModificationTime(new Date());
							liveRoomService.updateLiveRoom(liveRoom);
							operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(),
									loginUser.getRole(), "update", ip, "liveRoom",
									"直播间【" + liveRoom.getTitle() + "】app取消发布", "ecdc5307-888e-4322-8817-f04bd81a7e82");
							result.put("suc", 1);
							result.put("message", "取消发布成功");
							continue;
						}
					} else if (terminal == 2) {
						// 取消发布
						if (operateType != 1) {
							// For Wap any operateType other than 1 cancels, whereas App cancels
							// only on 2.
							liveRoom.setWapPublishStatus(0);
							liveRoom.setModificationTime(new Date());
							liveRoomService.updateLiveRoom(liveRoom);
							operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(),
									loginUser.getRole(), "update", ip, "liveRoom",
									"直播间【" + liveRoom.getTitle() + "】wap取消发布", "ecdc5307-888e-4322-8817-f04bd81a7e82");
							result.put("suc", 1);
							result.put("message", "取消发布成功");
							continue;
						} else {
							// 发布
							if (publishType == 1) {
								// 立即发布
								liveRoom.setWapPublishType(1);
								// Wap publishing mirrors App: publishType 1 publishes now with
								// status 2, and any other value schedules with status 1 and the
								// parsed time.
								liveRoom.setWapPublishStatus(2);
								liveRoom.setWapPublishTime(new Date());
								if (liveRoom.getLiveState() == 0 || liveRoom.getLiveState() == 1
										|| liveRoom.getLiveState() == 2) {
									if (currentTime < startTime) {
										liveRoom.setLiveState(1);
										liveRoom.setSort(2);
									} else {
										liveRoom.setLiveState(2);
										liveRoom.setSort(1);
										if (null != liveRoom.getSupportBarrage() && liveRoom.getSupportBarrage()) {
											liveRoomService.startSendToBarrage(liveRoom);
										}
									}
								}
							} else {
								liveRoom.setWapPublishType(2);
								liveRoom.setWapPublishTime(sdf.parse(orderDate + " " + orderTime));
								liveRoom.setWapPublishStatus(1);
								if (liveRoom.getLiveState() == 0 || liveRoom.getLiveState() == 1
										|| liveRoom.getLiveState() == 2) {
									if (currentTime < startTime) {
										liveRoom.setLiveState(1);
										liveRoom.setSort(2);
									} else {
										liveRoom.setLiveState(2);
										liveRoom.setSort(1);
										if (null != liveRoom.getSupportBarrage() && liveRoom.getSupportBarrage()) {
											liveRoomService.startSendToBarrage(liveRoom);
										}
									}
								}
							}
						}
						// This log entry follows both Wap publish branches; the cancel branch
						// already continued.
						operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(),
								loginUser.getRole(), "update", ip, "liveRoom", "直播间【" + liveRoom.getTitle() + "】wap发布",
								"ecdc5307-888e-4322-8817-f04bd81a7e82");
					}
				} else {
					// Unknown ids are skipped silently. If no id matches, result stays an empty
					// JSON object with no suc key.
					continue;
				}
				// This is the shared save for the publish paths. It is also reached for App with
				// an operateType other than 1 or 2, and for terminals other than 1 or 2, in which
				// case only the modification time changes.
				liveRoom.setModificationTime(new Date());
				// 修改直播间
				liveRoomService.updateLiveRoom(liveRoom);
				// The result is overwritten for each room, so it reflects the last room processed.
				result.put("suc", 1);
				result.put("message", "发布成功");
			}
		} catch (Exception e) {
			result.put("suc", 0);
			result.put("message", "发布异常");
			e.printStackTrace();
		}
		return result.toString();
	}

	/**
	 * @Title: endLiveRoom
	 * @Description: 该方法实现结束直播
	 * @param request
	 * @param ids
	 *            用英文逗号分隔的多个直播间id，如：1,2,3,4,5；
	 * @return String 通用操作返回信息
	 */
	@ApiOperation(value = "结束直播间", notes = "结束直播间")
	@ApiImplicitParams({ @ApiImplicitParam(name = "request", value = "request请求"),
			@ApiImplicitParam(name = "ids", value = "用英文逗号分隔的多个直播id，如：1,2,3,4,5；") })
	@RequestMapping(value = "/liveroom/endLiveRoom.do", method = RequestMethod.POST)
	public @ResponseBody String endLiveRoom(HttpServletRequest request, String ids) {
		// 从request请求中获取头部携带的token，从而识别当前用户
		String token = request.getHeader(tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = userDetailsService.loadUserByUsername(username);
		Member loginUser = memberService.findByUserName(user.getUsername());
		String ip = HttpRequestIpAddrUtil.getIpAddress(request);
		JSONObject result = new JSONObject();
		try {
			String titles = "";
			// A null ids value throws and ends in the exception branch.
			String[] idArr = ids.split(",");
			for (int i = 0; i < idArr.length; i++) {
				Integer id = Integer.parseInt(idArr[i]);
				LiveRoom liveRoom = liveRoomService.findLiveRoom(id);
				if (liveRoom != null) {
					liveRoom.setModificationTime(new Date());
					// An ended room gets state 3 and sort 3. The barrage is stopped after the
					// save, only if supportBarrage is true.
					liveRoom.setLiveState(3);
					liveRoom.setSort(3);
					liveRoomService.updateLiveRoom(liveRoom);
					if (null != liveRoom.getSupportBarrage() && liveRoom.getSupportBarrage()) {
						liveRoomService.stopSendToBarrage(liveRoom);
					}			
					// Titles build up as "[A],[B]," for the log.
					titles += "[" + liveRoom.getTitle() + "],";

					result.put("suc", 1);
					result.put("message", "已结束");
				}
			}
			// The log is written even when no id matched, with the raw ids. In that case result
			// has no suc key.
			operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginUser.getRole(),
					"update", ip, "liveRoom", "结束直播【" + ids + ",标题：" + titles + "】成功",
					"ecdc5307-888e-4322-8817-f04bd81a7e82");
		} catch (Exception e) {
			result.put("suc", 0);
			result.put("message", "结束直播异常");
			e.printStackTrace();
		}
		return result.toString();
	}

	/**
	 * @Title: restartLiveRoom
	 * @Description: 重启直播间  防止因个人误操作  在直播未结束时提前将直播间关闭
	 * @param request
	 * @param id
	 * @return String
	 */
	@ApiOperation(value = "重启直播间  防止因个人误操作  在直播未结束时提前将直播间关闭", notes = "重启直播间  防止因个人误操作  在直播未结束时提前将直播间关闭")
	@ApiImplicitParams({ @ApiImplicitParam(name = "request", value = "request请求"),
			@ApiImplicitParam(name = "id", value = "直播间id") })
	@RequestMapping(value = "/liveroom/restartLiveRoom.do", method = RequestMethod.POST)
	public @ResponseBody String restartLiveRoom(HttpServletRequest request, Integer id) {
		// 从request请求中获取头部携带的token，从而识别当前用户
		String token = request.getHeader(tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = userDetailsService.loadUserByUsername(username);
		Member loginUser = memberService.findByUserName(user.getUsername());
		String ip = HttpRequestIpAddrUtil.getIpAddress(request);
		JSONObject result = new JSONObject();
		try {
			LiveRoom liveRoom = liveRoomService.findLiveRoom(id);
			if (liveRoom == null) {
				result.put("suc", 0);
				result.put("message", "直播间未找到");
				return result.toString();
			}
			// Only ended rooms (state 3) can restart; a null or any other state is refused.
			if (liveRoom.getLiveState() == null || liveRoom.getLiveState() != 3) {
				result.put("suc", 0);
				result.put("message", "直播间未关闭，不能重启");
				return result.toString();
			} else {
				// A restart goes straight to live with sort 1, whatever the start time, and
				// restarts the barrage. The log entry is written before the save, so a failing
				// save still leaves it.
				liveRoom.setLiveState(2);
				liveRoom.setSort(1);
				if (null != liveRoom.getSupportBarrage() && liveRoom.getSupportBarrage()) {
					liveRoomService.startSendToBarrage(liveRoom);
				}				
				operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginUser.getRole(),
						"update", ip, "liveRoom", "直播间【" +liveRoom.getTitle()+"】重启",
						"ecdc5307-888e-4322-8817-f04bd81a7e82");
				liveRoom.setModificationTime(new Date());
				liveRoomService.updateLiveRoom(liveRoom);	
				result.put("suc", 1);
				result.put("message", "重启直播间成功");

			}
		} catch (Exception e) {
			result.put("suc", 0);
			result.put("message", "重启直播间异常");
			e.printStackTrace();
		}
		return result.toString();
	}

	/**
	 * @Title: listLiveGuest
	 * @Description: 该方法实现获取角色列表
	 * @param liveId
	 * @return String 通用操作返回信息
	 */
	@ApiOperation(value = "获取角色列表", notes = "获取角色列表")
	@ApiImplicitParam(name = "liveId", value = "live直播Id")
	@RequestMapping(value = "/liveroom/listLiveGuest.do", method = RequestMethod.POST)
	public @ResponseBody String listLiveGuest(Integer liveId) {
		JSONObject result = new JSONObject();
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			JSONArray jsonArr = new JSONArray();
			// No token is read here. Every guest of the room is returned, and list is a string
			// rather than an array.
			List<LiveGuest> liveGuests = liveRoomService.listLiveGuest(liveId);
			for (LiveGuest liveGuest : liveGuests) {
				JSONObject json = new JSONObject();
				json.put("id", liveGuest.getId());
				json.put("createdTime", sdf.format(liveGuest.getCreationTime()));
				json.put("modifiedTime", sdf.format(liveGuest.getModificationTime()));
				json.put("roleTitle", liveGuest.getRoleName());
				json.put("roleNickName", liveGuest.getNickName());
				json.put("roleIntroduction", liveGuest.getDescription());
				json.put("roleResourceId", liveGuest.getResourceId());
				// 角色人像
				Picture picture = pictureService.getById(liveGuest.getResourceId());
				if (picture != null) {
					json.put("rolePortrait", pictureService.getPicUrlByPicture(picture));
				} else {
					json.put("rolePortrait", "");
				}
				jsonArr.add(json);
			}
			result.put("suc", 1);
			result.put("message", "获取角色列表成功");
			result.put("list", jsonArr.toString());
		} catch (Exception e) {
			result.put("suc", 0);
			result.put("message", "查询到角色列表异常");
			result.put("list", "[]");
			e.printStackTrace();
		}
		return result.toString();
	}

	/**
	 * @Title: addOrUpdateGuest
	 * @Description: 该方法实现添加直播角色或更新角色信息
	 * @param request
	 * @param data
	 *            层级关系如下： <br>
	 *            {<br>
	 *            id:'修改角色id'，<br>
	 *            roleTitle:'角色名'，<br>
	 *            roleNickName:'昵称'，<br>
	 *            roleIntroduction:'描述'，<br>
	 *            roleResourceId:'角色人像素材id'，<br>
	 *            rolePortrait：'角色人像路径'<br>
	 *            }
	 * @return String 通用操作返回信息
	 */
	@ApiOperation(value = "添加角色（直接添加，不是直播间带的参数）", notes = "添加角色（直接添加，不是直播间带的参数）")
	@ApiImplicitParams({ @ApiImplicitParam(name = "request", value = "request请求"),
			@ApiImplicitParam(name = "data", value = "data（JSON）：" + "id,roleTitle,"
					+ "roleNickName,roleIntroduction," + "roleResourceId,rolePortrait"),
			@ApiImplicitParam(name = "liveRoomId", value = "直播间id") })
	@RequestMapping(value = "/liveroom/addOrUpdateGuest.do", method = RequestMethod.POST)
	public @ResponseBody String addOrUpdateGuest(HttpServletRequest request, String data, Integer liveRoomId) {
		// 从request请求中获取头部携带的token，从而识别当前用户
		String token = request.getHeader(tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = userDetailsService.loadUserByUsername(username);
		Member loginUser = memberService.findByUserName(user.getUsername());
		String ip = HttpRequestIpAddrUtil.getIpAddress(request);
		JSONObject result = new JSONObject();
		try {
			JSONObject o = JSONObject.parseObject(data);
			// A non-null, non-zero id means update. A null or 0 id inserts a new guest under
			// liveRoomId.
			Integer id = o.getInteger("id");
			String roleTitle = o.getString("roleTitle");
			String roleNickName = o.getString("roleNickName");
			String roleIntroduction = o.getString("roleIntroduction");
			Integer roleResourceId = o.getInteger("roleResourceId");
			// The room is read only for the log text.
			LiveRoom liveRoom = liveRoomService.findLiveRoom(liveRoomId);
			// 更新
			if (id != null && id != 0) {
				LiveGuest liveGuest = liveRoomService.findLiveGuest(id);
				JSONObject json = new JSONObject();
				if (liveGuest != null) {
					// The old nickname is kept so the log names the guest as it was before the
					// change.
					String orNickName = liveGuest.getNickName();
					liveGuest.setModificationTime(new Date());
					liveGuest.setRoleName(roleTitle);
					liveGuest.setNickName(roleNickName);
					liveGuest.setDescription(roleIntroduction);
					liveGuest.setResourceId(roleResourceId);
					liveRoomService.updateLiveGuest(liveGuest);

					json.put("id", liveGuest.getId());
					operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginUser.getRole(),
							"update", ip, "liveRoom", "修改直播间【id:" + liveRoom.getId() + ",标题：" + liveRoom.getTitle() + "】"
									+ "角色【" + orNickName + " id:" + liveGuest.getId() + "】信息成功",
							"ecdc5307-888e-4322-8817-f04bd81a7e82");
					result.put("suc", 1);
					result.put("message", "修改角色成功");
					result.put("data", json.toString());
				} else {
					result.put("suc", 0);
					result.put("message", "修改角色失败，未找到该角色");
					result.put("data", "{}");
				}
			}
			// 添加
			else {
				JSONObject json = new JSONObject();
				LiveGuest liveGuest = new LiveGuest();
				liveGuest.setCreationTime(new Date());
				liveGuest.setModificationTime(new Date());
				liveGuest.setRoleName(roleTitle);
				liveGuest.setNickName(roleNickName);
				liveGuest.setDescription(roleIntroduction);
				liveGuest.setResourceId(roleResourceId);
				liveGuest.setLiveroomId(liveRoomId);

				// The insert must fill in the id, because it is returned and logged.
				liveRoomService.addLiveGuest(liveGuest);
				json.put("id", liveGuest.getId());
				operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginUser.getRole(),
						"update", ip, "liveRoom", "添加直播间【" + liveRoom.getId() + ",标题：" + liveRoom.getTitle() + "】" + "角色【"
								+ liveGuest.getNickName() + " id:" + liveGuest.getId() + "】成功",
						"ecdc5307-888e-4322-8817-f04bd81a7e82");

				result.put("suc", 1);
				result.put("message", "添加角色成功");
				result.put("data", json.toString());
			}
		} catch (Exception e) {
			result.put("suc", 0);
			result.put("message", "添加或修改角色异常");
			result.put("data", "{}");
			e.printStackTrace();
		}
		return result.toString();
	}

	/**
	 * @Title: deleteLiveGuest
	 * @Description: 该方法实现删除角色（支持批量删除）
	 * @param request
	 * @param
	 * @return String 通用操作返回信息
	 */
	@ApiOperation(value = "删除角色（支持批量删除）", notes = "删除角色（支持批量删除）")
	@ApiImplicitParams({ @ApiImplicitParam(name = "request", value = "request请求"),
			@ApiImplicitParam(name = "ids", value = "角色的id(可以批量删除)") })
	@RequestMapping(value = "/liveroom/deleteLiveGuest.do", method = RequestMethod.POST)
	public @ResponseBody String deleteLiveGuest(HttpServletRequest request, String ids) {
		// 从request请求中获取头部携带的token，从而识别当前用户
		String token = request.getHeader(tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = userDetailsService.loadUserByUsername(username);
		Member loginUser = memberService.findByUserName(user.getUsername());
		String ip = HttpRequestIpAddrUtil.getIpAddress(request);
		JSONObject result = new JSONObject();
		try {
			// A null ids value or the single value "0" is refused with a message asking to save
			// the room first.
			if (ids != null && !"0".equals(ids)) {
				String liveGuestName = "";
				String[] idArr = ids.split(",");
				for (int i = 0; i < idArr.length; i++) {
					Integer id = Integer.parseInt(idArr[i]);
					LiveGuest liveGuest = liveRoomService.findLiveGuest(id);
					if (liveGuest != null) {
						liveGuestName += liveGuest.getNickName() + ",";
					}
					// Delete is called even when the guest was not found; only found guests are
					// named in the log.
					liveRoomService.deleteLiveGuest(id);
				}
				if (liveGuestName.length() > 0) {
					liveGuestName = liveGuestName.substring(0, liveGuestName.length() - 1);
				}

				operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginUser.getRole(),
						"update", ip, "liveRoom", "删除直播间角色【" + liveGuestName + "】成功",
						"ecdc5307-888e-4322-8817-f04bd81a7e82");
				result.put("suc", 1);
				result.put("message", "删除成功");
			} else {
				result.put("suc", 0);
				result.put("message", "删除失败，请确认已保存直播间");
			}
		} catch (Exception e) {
			result.put("suc", 0);
			result.put("message", "删除异常");
			e.printStackTrace();
		}
		return result.toString();
	}

	/**
	 * @Title: listGuestSpeech
	 * @Description: 该方法用来获取直播间消息列表
	 * @param enterpriseId
	 *            企业的id
	 * @param liveId
	 *            直播id
	 * @param currentPage
	 *            第N页，从0开始
	 * @param pageSize
	 *            每页显示M条
	 * @return String
	 */
	@ApiOperation(value = "获取直播消息列表", notes = "获取直播消息列表")
	@ApiImplicitParams({ @ApiImplicitParam(name = "enterpriseId", value = "企业的id"),
			@ApiImplicitParam(name = "liveId", value = "直播id"), @ApiImplicitParam(name = "currentPage", value = "当前页面"),
			@ApiImplicitParam(name = "pageSize", value = "每页几条"),
			@ApiImplicitParam(name = "request", value = "request请求") })
	@RequestMapping(value = "/liveroom/listGuestSpeech.do", method = RequestMethod.POST)
	public @ResponseBody String listGuestSpeech(Integer enterpriseId, Integer liveId, Integer currentPage,
			Integer pageSize, HttpServletRequest request) {
		JSONObject result = new JSONObject();
		try {
			
			// 从request请求中获取头部携带的token，从而识别当前用户
			String token = request.getHeader(tokenHeader).substring(7);
			// Unlike most endpoints, the token is read inside the try here, so a missing header
			// produces the exception response.
			String username = jwtTokenUtil.getUsernameFromToken(token);
			JwtUser user = userDetailsService.loadUserByUsername(username);
			Integer loginRole = user.getLoginRole();
			Member member = null;
			// Role 8 uses the member whose code is the node code of the channel administered by
			// this username. Role 2 uses the fixed-code member, and any other role uses the login
			// member. The member is needed only for its MMS address.
			if (loginRole == 8) {
				SelfMediaFreChannel smfc = selfMediaFreChannelService
						.findSelfMediaFreChannelByAdminAccount(user.getUsername());
				String nodeCode = smfc.getNodeCode();
				member = memberService.findByCode(nodeCode);
			} else {
				Member loginUser = memberService.findByUserName(user.getUsername());
				// 代运营时取平台会员，否则取当前登录会员
				if (loginRole == 2) {
					member = memberService.findByCode("ecdc5307-888e-4322-8817-f04bd81a7e82");
				} else {
					member = loginUser;
				}
			}
			// enterpriseId is accepted but not passed on. Paging is by currentPage and pageSize.
			List<GuestSpeech> guestSpeechs = liveRoomService.listGuestSpeech(liveId, currentPage, pageSize);
			JSONArray jsonArray = new JSONArray();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			for (GuestSpeech guestSpeech : guestSpeechs) {
				JSONObject json = new JSONObject();
				json.put("id", guestSpeech.getId());
				json.put("createdTime", sdf.format(guestSpeech.getCreationTime()));
				Date creationTime = guestSpeech.getCreationTime();
				Date currentDate = new Date();
				long dTime = currentDate.getTime() - creationTime.getTime();
				// The description uses the age in milliseconds. 86,400,000 or more shows "MM-dd".
				// 3,600,000 or more shows whole hours: 19,800,000 ms, that is 5h30m, gives 5.
				// Anything less, or a creation time in the future, shows "刚刚". The int cast is
				// safe because that branch only runs under 24 hours.
				if (dTime / (1000 * 60 * 60 * 24) >= 1) {
					// 大于24小时，超过24小时显示为具体到天
					SimpleDateFormat sdfDate = new SimpleDateFormat("MM-dd");
					json.put("createdTimeimeDescription", sdfDate.format(creationTime));
				} else if (dTime / (1000 * 60 * 60) >= 1) {
					// 大于1小时，小于24小时，显示时
					int hours = (int) dTime / (1000 * 60 * 60);
					json.put("createdTimeimeDescription", hours + "小时前");
				} else {
					// 小于1小时，显示刚刚
					json.put("createdTimeimeDescription", "刚刚");
				}
				// Speeches whose guest no longer exists are left out. The total below still counts
				// them, so it can exceed the rows returned.
				LiveGuest liveGuest = liveRoomService.findLiveGuest(guestSpeech.getGuestId());
				if (liveGuest == null)
					continue;
				json.put("roleId", guestSpeech.getGuestId());
				json.put("roleTitle", liveGuest.getRoleName());
				json.put("roleNickName", liveGuest.getNickName());
				json.put("content", guestSpeech.getContent());
				// Null pin fields are reported as 0.
				json.put("stickStatus", guestSpeech.getStickStatus() == null ? 0 : guestSpeech.getStickStatus());// 置顶状态；0：未置顶；1：置顶
				json.put("stickSort", guestSpeech.getStickSort() == null ? 0 : guestSpeech.getStickSort());// 置顶排序
				// 角色人像路径
				Picture picture = pictureService.getById(liveGuest.getResourceId());
				if (picture != null) {
					json.put("rolePortrait", pictureService.getPicUrlByPicture(picture));
				} else {
					json.put("rolePortrait", "");
				}
				// json中获取图片id
				JSONArray jsonArr = new JSONArray();
				String resourceIds = guestSpeech.getResourceIds();
				// resourceIds is a comma list of picture ids, each turned into picId and
				// imagePath. A non-numeric entry throws and ends the whole listing. images is a
				// string, not an array.
				if (resourceIds != null && !"".equals(resourceIds)) {
					String[] picids = resourceIds.split(",");
					for (int i = 0; i < picids.length; i++) {
						JSONObject picJson = new JSONObject();
						Integer id = Integer.parseInt(picids[i]);
						picJson.put("picId", id);
						Picture pic = pictureService.getById(id);
						String imagePath = pictureService.getPicUrlByPicture(pic);
						picJson.put("imagePath", imagePath);
						jsonArr.add(picJson);
					}
					// 图片url
					json.put("images", jsonArr.toString());
				} else {
					json.put("images", "[]");
				}
				String videoUrl = "";
				// A local video takes priority over a third-party program. Its URL is the
				// transcoded one, and a missing stream gives transcodeStatus -1.
				if (guestSpeech.getVideoId() != null && guestSpeech.getVideoId() != 0) {
					videoUrl = streamService.getTranscodeVideoUrl(guestSpeech.getVideoId());
					Stream stream = streamService.findById(guestSpeech.getVideoId());
					if (stream != null) {
						json.put("videoURL", videoUrl);
						json.put("transcodeStatus", stream.getTranscodeStatus());
					} else {
						json.put("videoURL", "");
						json.put("transcodeStatus", -1);
					}
					json.put("mmsProgramId", 0);
					json.put("videoId", guestSpeech.getVideoId());
				} else if (guestSpeech.getMmsProgramId() != null && guestSpeech.getMmsProgramId() != 0) {
					// 第三方视频则需要获取，播放地址由mms提供
					MmsProgram mmsProgram = mmsProgramService.findById(guestSpeech.getMmsProgramId());
					// Third-party video needs both the program and a non-blank MMS address on the
					// member. The request asks for the MOBILE video of the program's
					// programVideoId.
					if (mmsProgram != null && Assure.isNotNull(member.getMmsURL())) {
						// 向mmsURL接口发送请求

						String sendMmsHttpUrl = member.getMmsURL()
								+ "/amc/getProgramVideoPlayUrl.jspa?programVideoId=" + mmsProgram.getProgramVideoId()
								+ "&videoType=MOBILE";
						// The reply is parsed as JSON. Only when suc is 1 does the code take the
						// first streamList entry with isDefault true, together with the reported
						// transcode status.
						String returnVideoJsonStr = HttpRequestUtil.httpGetRequest(sendMmsHttpUrl);
						JSONObject returnJson = JSONObject.parseObject(returnVideoJsonStr);
						// 查询成功
						if (returnJson.getInteger("suc") == 1) {
							JSONObject dataJson = returnJson.getJSONObject("data");
							// 获取视频的转码状态
							Integer transcodeStatus = dataJson.getInteger("transcodeStatus");
							JSONArray streamListArray = dataJson.getJSONArray("streamList");

							for (int i = 0; i < streamListArray.size(); i++) {
								JSONObject bitStreamJson = streamListArray.getJSONObject(i);
								// 只取默认码流
								if (bitStreamJson.getBoolean("isDefault")) {
									videoUrl = bitStreamJson.getString("url");
									json.put("videoURL", videoUrl);
									json.put("transcodeStatus", transcodeStatus);
									json.put("mmsProgramId", mmsProgram.getId());
									json.put("videoId", 0);
									break;
								}
							}
						}
					}
				}
				// If no URL was found, the video fields are reset to "", -1, 0 and 0. This also
				// overwrites the local-video fields when getTranscodeVideoUrl returned an empty
				// string.
				if (videoUrl.length() == 0) {
					// 视频地址未找到，也没有mms信息
					json.put("videoURL", "");
					json.put("transcodeStatus", -1);
					json.put("mmsProgramId", 0);
					json.put("videoId", 0);
				}
				jsonArray.add(json);
			}
			// The total counts all speeches of the room; the two nulls pass no further filter.
			Integer total = liveRoomService.countGuestReviewPageByLiveroomid(liveId, null, null);
			result.put("suc", 1);
			result.put("message", "查询成功");
			result.put("total", total);
			result.put("list", jsonArray.toString());
		} catch (Exception e) {
			result.put("suc", 0);
			result.put("message", "查询异常");
			result.put("total", 0);
			result.put("list", "[]");
			e.printStackTrace();
		}
		return result.toString();
	}

	/**
	 * @Title: sendLiveSpeech
	 * @Description: 该方法用来发送直播消息
	 * @param liveId
	 *            直播id
	 * @param data
	 *            层级关系如下： <br>
	 *            {<br>
	 *            roleId:'角色id'<br>
	 *            content：内容<br>
	 *            images：图片<br>
	 *            videoResourceId：视频id<br>
	 *            mmsProgramId<br>
	 *            }<br>
	 * @return String
	 */
	@ApiOperation(value = "发送直播消息", notes = "发送直播消息")
	@ApiImplicitParams({ @ApiImplicitParam(name = "liveId", value = "直播id"),
			@ApiImplicitParam(name = "data", value = "data(JSON):roleId:角色id" + "content" + "images：图片"
					+ "videoResourceId：视频id" + "mmsProgramId") })
	@RequestMapping(value = "/liveroom/sendLiveSpeech.do", method = RequestMethod.POST)
	public @ResponseBody String sendLiveSpeech(Integer liveId, String data) {
		JSONObject result = new JSONObject();
		try {
			// No token is read here. roleId is stored without checking that the guest belongs to
			// this room.
			JSONObject o = JSONObject.parseObject(data);
			Integer roleId = o.getInteger("roleId");
			String content = o.getString("content");
			String images = o.getString("images");
			Integer videoResourceId = o.getInteger("videoResourceId");

			// 增加适配第三方视频
			Integer mmsProgramId = 0;
			// mmsProgramId is stored as 0 when absent.
			if (o.containsKey("mmsProgramId")) {
				mmsProgramId = o.getInteger("mmsProgramId");
			}
			// images is an array of objects with imageResourceId, stored as a comma list:
			// [{imageResourceId:5},{imageResourceId:8}] becomes "5,8". A null or missing images
			// value stores "".
			JSONArray jsonArr = JSONArray.parseArray(images);
			String imageIds = "";
			for (int i = 0; jsonArr != null && i < jsonArr.size(); i++) {
				JSONObject oImage = (JSONObject) jsonArr.get(i);
				Integer imageResourceId = oImage.getInteger("imageResourceId");
				imageIds += (imageResourceId + ",");
			}
			if (imageIds.length() > 0) {
				imageIds = imageIds.substring(0, imageIds.length() - 1);
			}
			// Only liveId is required; without it nothing is saved.
			if (liveId != null) {
				GuestSpeech guestSpeech = new GuestSpeech();
				guestSpeech.setCreationTime(new Date());
				guestSpeech.setModificationTime(new Date());
				guestSpeech.setGuestId(roleId);
				guestSpeech.setContent(content);
				guestSpeech.setResourceIds(imageIds);
				guestSpeech.setVideoId(videoResourceId);
				guestSpeech.setMmsProgramId(mmsProgramId);
				guestSpeech.setLiveroomId(liveId);
				liveRoomService.addGuestSpeech(guestSpeech);
				// Success is judged by the insert filling in the id. data is a string built by
				// concatenation.
				if (guestSpeech.getId() != null) {
					result.put("suc", 1);
					result.put("message", "发送成功");
					result.put("data", "{id:" + guestSpeech.getId() + "}");
				} else {
					result.put("suc", 0);
					result.put("message", "发送失败");
					result.put("data", "{}");
				}
			} else {
				result.put("suc", 0);
				result.put("message", "发送失败，没有相应直播间");
				result.put("data", "{}");
			}
		} catch (Exception e) {
			result.put("suc", 0);
			result.put("message", "发送消息异常");
			result.put("data", "{}");
			e.printStackTrace();
		}
		return result.toString();
	}

	/**
	 * @Title: updateLiveSpeech
	 * @Description: 该方法用来修改直播消息
	 * @param liveId
	 *            直播id
	 * @param data
	 *            层级关系如下： <br>
	 *            {<br>
	 *            id:'消息id'<br>
	 *            roleId:'角色id'<br>
	 *            content：内容<br>
	 *            images：图片<br>
	 *            videoId：视频id<br>
	 *            mmsProgramId<br>
	 *            }<br>
	 * @return String
	 */
	@ApiOperation(value = "修改直播消息", notes = "修改直播消息")
	@ApiImplicitParams({ @ApiImplicitParam(name = "liveId", value = "直播id"),
			@ApiImplicitParam(name = "data", value = "data(JSON):roleId:角色id" + "content" + "images：图片"
					+ "videoResourceId：视频id" + "mmsProgramId") })
	@RequestMapping(value = "/liveroom/updateLiveSpeech.do", method = RequestMethod.POST)
	public @ResponseBody String updateLiveSpeech(Integer liveId, String data) {
		try {
			// The result is built inside the try; the catch builds its own with suc 0.
			JSONObject result = new JSONObject();
			JSONObject o = JSONObject.parseObject(data);
			Integer id = o.getInteger("id");
			Integer roleId = o.getInteger("roleId");
			String content = o.getString("content");
			String images = o.getString("images");
			// The video key read here is "videoId", while sendLiveSpeech reads "videoResourceId".
			Integer videoId = o.getInteger("videoId");

			// 增加适配第三方视频
			Integer mmsProgramId = 0;
			if (o.containsKey("mmsProgramId")) {
				mmsProgramId = o.getInteger("mmsProgramId");
			}

			// A missing speech is reported before images are parsed, so nothing is written.
			GuestSpeech guestSpeech = liveRoomService.getGuestSpeech(id);
			if (guestSpeech == null) {
				result.put("suc", 0);
				result.put("message", "没有对应的发言");
				result.put("data", "{}");
				return result.toString();
			}
			JSONArray jsonArr = JSONArray.parseArray(images);
			String imageIds = "";
			for (int i = 0; jsonArr != null && i < jsonArr.size(); i++) {
				JSONObject oImage = (JSONObject) jsonArr.get(i);
				Integer imageResourceId = oImage.getInteger("imageResourceId");
				imageIds += (imageResourceId + ",");
			}
			if (imageIds.length() > 0) {
				imageIds = imageIds.substring(0, imageIds.length() - 1);
			}
			// Guest, content, images, video and MMS id are all overwritten, and an absent images
			// key clears them. Creation time and pin fields are left as they are.
			guestSpeech.setModificationTime(new Date());
			guestSpeech.setGuestId(roleId);
			guestSpeech.setContent(content);
			guestSpeech.setResourceIds(imageIds);
			guestSpeech.setVideoId(videoId);
			guestSpeech.setMmsProgramId(mmsProgramId);
			liveRoomService.updateGuestSpeech(guestSpeech);

			result.put("suc", 1);
			result.put("message", "修改成功");
			result.put("data", "{id:" + guestSpeech.getId() + "}");
			return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
			JSONObject result = new JSONObject();
			result.put("suc", 0);
			result.put("message", "程序异常");
			result.put("data", "{}");
			return result.toString();
		}
	}

	/**
	 * @Title: deleteGuestSpeechs
	 * @Description: 该方法用来删除直播消息
	 * @param ids
	 *            用英文逗号分隔的多个表id，如：1,2,3,4,5 <br>
	 * @return String
	 */
	@ApiOperation(value = "删除直播消息", notes = "删除直播消息")
	@ApiImplicitParam(name = "ids", value = "直播消息id(可批量)")
	@RequestMapping(value = "/liveroom/deleteGuestSpeechs.do", method = RequestMethod.POST)
	public @ResponseBody String deleteGuestSpeechs(String ids) {
		JSONObject result = new JSONObject();
		try {
			// Ids are deleted in order with no existence check. A non-numeric id stops the loop,
			// leaving earlier ids deleted and returning the exception message.
			if (ids != null) {
				String[] idArr = ids.split(",");
				for (int i = 0; i < idArr.length; i++) {
					Integer id = Integer.parseInt(idArr[i]);
					liveRoomService.deleteGuestSpeech(id);
				}
				result.put("suc", 1);
				result.put("message", "删除成功");
			} else {
				result.put("suc", 0);
				result.put("message", "删除失败，请查看参数");
			}
		} catch (Exception e) {
			result.put("suc", 0);
			result.put("message", "删除消息异常");
			e.printStackTrace();
		}
		return result.toString();
	}

	/**
	 * @Title: updateCommentStatus
	 * @Description: 该方法用来设置直播评论是否必须审核
	 * @param liveId
	 *            直播间id
	 * @param value
	 *            评论审核状态
	 * @return String
	 */
	@ApiOperation(value = "设置直播评论是否必须审核", notes = "设置直播评论是否必须审核")
	@ApiImplicitParams({ @ApiImplicitParam(name = "liveId", value = "直播id"),
			@ApiImplicitParam(name = "value", value = "是否必须审核") })
	@RequestMapping(value = "/liveroom/updateCommentStatus.do", method = RequestMethod.POST)
	public @ResponseBody String updateCommentStatus(Integer liveId, Integer value) {
		JSONObject result = new JSONObject();
		try {
			// value is stored into commentType as given, without a range check.
			LiveRoom liveroom = liveRoomService.findLiveRoom(liveId);
			if (liveroom != null) {
				liveroom.setCommentType(value);
				liveRoomService.updateLiveRoom(liveroom);
				result.put("suc", 1);
				result.put("message", "设置成功");
			} else {
				result.put("suc", 0);
				result.put("message", "未找到直播间");
			}
		} catch (Exception e) {
			result.put("suc", 0);
			result.put("message", "设置异常");
			e.printStackTrace();
		}
		return result.toString();
	}

	/**
	 * @Title: listLiveRoomForFindGuest
	 * 查询不是liveroomId之外的直播间,当liveroomId=0时，查询全部
	 * @param request
	 * @param liveroomId
	 *            直播间id
	 * @param currentPage
	 * @param pageSize
	 * @return String
	 */
	@ApiOperation(value = "查询不是liveroomId之外的直播间,当liveroomId=0时，查询全部", notes = "查询不是liveroomId之外的直播间,当liveroomId=0时，查询全部")
	@ApiImplicitParams({ @ApiImplicitParam(name = "request", value = "request请求"),
			@ApiImplicitParam(name = "liveroomId", value = "直播间id"),
			@ApiImplicitParam(name = "currentPage", value = "当前页面"),
			@ApiImplicitParam(name = "pageSize", value = "每页几条") })
	@RequestMapping(value = "/liveroom/listLiveRoomForFindGuest.do", method = RequestMethod.POST)
	public @ResponseBody String listLiveRoomForFindGuest(HttpServletRequest request, Integer liveroomId,
			Integer currentPage, Integer pageSize) {
		JSONObject result = new JSONObject();
		try {
			// 从request请求中获取头部携带的token，从而识别当前用户
			String token = request.getHeader(tokenHeader).substring(7);
			// Any caller with a token may use this; the login member is looked up but the query
			// uses only liveroomId, the fixed node code and paging.
			String username = jwtTokenUtil.getUsernameFromToken(token);
			JwtUser user = userDetailsService.loadUserByUsername(username);
			Member loginUser = memberService.findByUserName(user.getUsername());

			// 代运营时根据nodeCode查询
			String nodeCode = "ecdc5307-888e-4322-8817-f04bd81a7e82";

			List<LiveRoom> liveRooms = liveRoomService.listLiveRoomForFindGuest(liveroomId, nodeCode, currentPage,
					pageSize);
			JSONArray jsonArr = new JSONArray();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			for (LiveRoom liveRoom : liveRooms) {
				JSONObject json = new JSONObject();
				json.put("id", liveRoom.getId());
				json.put("createdTime", sdf.format(liveRoom.getCreationTime()));
				json.put("modifiedTime", sdf.format(liveRoom.getModificationTime()));
				json.put("title", liveRoom.getTitle());
				json.put("subhead", liveRoom.getSubTitle());
				// 列表图片
				if (liveRoom.getListPictureId() != null) {
					Picture picture = pictureService.getById(liveRoom.getListPictureId());
					if (picture != null) {
						json.put("listThumbnail", pictureService.getPicUrlByPicture(picture));
					} else {
						json.put("listThumbnail", "");
					}
				} else {
					json.put("listThumbnail", "");
				}

				json.put("status", liveRoom.getLiveState());// 直播间状态（0创建、1等待中、2直播中、3结束）
				json.put("commentStatus", liveRoom.getCommentType());// 评论状态（0需要审核，1不需审核）

				// Each row is added as a JSON string, and list is also sent as a string, so
				// clients parse twice.
				jsonArr.add(json.toString());
			}

			result.put("suc", 1);
			result.put("message", "查询成功");
			// total is the size of this page, not a count over all pages.
			result.put("total", liveRooms.size());
			result.put("list", jsonArr.toString());
		} catch (Exception e) {
			result.put("suc", 0);
			result.put("message", "查询异常");
			result.put("total", 0);
			result.put("list", "[]");
			e.printStackTrace();
		}
		return result.toString();
	}

	/**
	 * @Title: stickGuestSpeech. 主持人言论内容 置顶/取消置顶（批量）
	 * @param ids
	 *            主持人言论内容id（批量）
	 * @param operateType
	 *            操作类型(1：置顶; 0：取消置顶)
	 * @param request
	 * @return String
	 */
	@ApiOperation(value = "主持人言论内容 置顶/取消置顶（批量）", notes = "主持人言论内容 置顶/取消置顶（批量）")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "ids", value = "主持人言论内容id（批量）"),
			@ApiImplicitParam(name = "operateType", value = "操作类型(1：置顶; 0：取消置顶)"),
			@ApiImplicitParam(name = "request", value = "request请求") })
	@RequestMapping(value = "/liveroom/stickGuestSpeech.do", method = RequestMethod.POST)
	public @ResponseBody String stickGuestSpeech(String ids, Integer operateType, HttpServletRequest request) {
		JSONObject result = new JSONObject();
		try {
			// 从request请求中获取头部携带的token，从而识别当前用户
			String token = request.getHeader(tokenHeader).substring(7);
			String username = jwtTokenUtil.getUsernameFromToken(token);
			JwtUser user = userDetailsService.loadUserByUsername(username);
			Integer loginRole = user.getLoginRole();
			Member loginUser = memberService.findByUserName(user.getUsername());
			// 代运营时根据nodeCode查询
			String code = "ecdc5307-888e-4322-8817-f04bd81a7e82";

			String contents = "";
			// A null ids value throws and gives the exception message.
			String[] guestSpeechIdArr = ids.split(",");
			for (String guestSpeechId : guestSpeechIdArr) {
				GuestSpeech guestSpeech = liveRoomService.getGuestSpeech(Integer.valueOf(guestSpeechId));
				// A missing speech aborts the batch with suc 0, and speeches earlier in the list
				// stay updated.
				if (guestSpeech == null) {
					result.put("suc", 0);
					result.put("message", "操作的言论内容不存在");
					return result.toString();
				}
				// Pinning takes the room's largest stick sort plus one: with a maximum of 3 the
				// speech gets 4, and with none it gets 1. Any operateType other than 1 unpins and
				// clears the sort.
				if (operateType == 1) {
					guestSpeech.setStickStatus(1);
					// 查询直播下排序最大的sort
					GuestSpeech stickMaxSort = liveRoomService
							.findGuestSpeechByMaxSort(guestSpeech.getLiveroomId());
					if (stickMaxSort != null && stickMaxSort.getStickSort() != null) {
						guestSpeech.setStickSort(stickMaxSort.getStickSort() + 1);
					} else {
						guestSpeech.setStickSort(1);
					}
					contents += "[" + guestSpeech.getContent() + "],";
				} else {
					guestSpeech.setStickStatus(0);
					guestSpeech.setStickSort(null);
					contents += "[" + guestSpeech.getContent() + "],";
				}
				// Each speech is saved before the next iteration looks up the maximum sort.
				liveRoomService.updateGuestSpeech(guestSpeech);
			}
			result.put("suc", 1);
			result.put("message", "操作成功");
			String str = operateType == 1 ? "置顶" : "取消置顶";
			// The log takes its address from getRemoteHost, not from HttpRequestIpAddrUtil.
			operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginUser.getRole(),
					"update", request.getRemoteHost(), "content",
					"在[直播间管理]模块下批量" + str + "内容, ids:" + ids + ",言论内容：" + contents, code);
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "程序异常");
		}
		return result.toString();
	}

	/**
	 * @Title: listGuestSpeechBySort.
	 *         获取直播间下主持人言论置顶内容列表
	 * @param liveroomId
	 *            直播间id
	 * @return String
	 */
	@ApiOperation(value = "获取直播间下主持人言论置顶内容列表", notes = "获取直播间下主持人言论置顶内容列表")
	@ApiImplicitParam(name = "liveroomId", value = "直播间id")
	@RequestMapping(value = "/liveroom/listGuestSpeechBySort.do", method = RequestMethod.POST)
	public @ResponseBody String listGuestSpeechBySort(Integer liveroomId) {
		JSONObject result = new JSONObject();
		try {
			// A null list is answered with suc 0. suc 1 is set before the loop, so a later
			// exception replaces it with suc 0.
			List<GuestSpeech> guestSpeechs = liveRoomService.listGuestSpeechBySort(liveroomId);
			if (guestSpeechs != null) {
				result.put("suc", 1);
				result.put("message", "");
				JSONArray jsonArray = new JSONArray();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				for (GuestSpeech guestSpeech : guestSpeechs) {
					JSONObject json = new JSONObject();
					json.put("id", guestSpeech.getId());
					json.put("createdTime", sdf.format(guestSpeech.getCreationTime()));
					Date creationTime = guestSpeech.getCreationTime();
					Date currentDate = new Date();
					long dTime = currentDate.getTime() - creationTime.getTime();
					// Same relative-time rules as listGuestSpeech.
					if (dTime / (1000 * 60 * 60 * 24) >= 1) {
						// 大于24小时，超过24小时显示为具体到天
						SimpleDateFormat sdfDate = new SimpleDateFormat("MM-dd");
						json.put("createdTimeimeDescription", sdfDate.format(creationTime));
					} else if (dTime / (1000 * 60 * 60) >= 1) {
						// 大于1小时，小于24小时，显示时
						int hours = (int) dTime / (1000 * 60 * 60);
						json.put("createdTimeimeDescription", hours + "小时前");
					} else {
						// 小于1小时，显示刚刚
						json.put("createdTimeimeDescription", "刚刚");
					}
					// Pinned speeches whose guest is missing are left out.
					LiveGuest liveGuest = liveRoomService.findLiveGuest(guestSpeech.getGuestId());
					if (liveGuest == null)
						continue;
					json.put("roleId", guestSpeech.getGuestId());
					json.put("roleTitle", liveGuest.getRoleName());
					json.put("roleNickName", liveGuest.getNickName());
					json.put("content", guestSpeech.getContent());
					// 角色人像路径
					Picture picture = pictureService.getById(liveGuest.getResourceId());
					if (picture != null) {
						json.put("rolePortrait", pictureService.getPicUrlByPicture(picture));
					} else {
						json.put("rolePortrait", "");
					}
					// json中获取图片id
					JSONArray jsonArr = new JSONArray();
					String resourceIds = guestSpeech.getResourceIds();
					if (resourceIds != null && !"".equals(resourceIds)) {
						String[] picids = resourceIds.split(",");
						for (int i = 0; i < picids.length; i++) {
							JSONObject picJson = new JSONObject();
							Integer id = Integer.parseInt(picids[i]);
							picJson.put("picId", id);
							Picture pic = pictureService.getById(id);
							String imagePath = pictureService.getPicUrlByPicture(pic);
							picJson.put("imagePath", imagePath);
							jsonArr.add(picJson);
						}
						// 图片url
						json.put("images", jsonArr.toString());
					} else {
						json.put("images", "[]");
					}
					// 只取本平台视频
					if (guestSpeech.getVideoId() != null && guestSpeech.getVideoId() != 0) {
						// Only local videos are resolved here; an mmsProgramId is ignored and
						// yields empty video fields.
						String videoUrl = streamService.getTranscodeVideoUrl(guestSpeech.getVideoId());
						Stream stream = streamService.findById(guestSpeech.getVideoId());
						if (stream != null) {
							json.put("videoURL", videoUrl);
							json.put("transcodeStatus", stream.getTranscodeStatus());
						} else {
							json.put("videoURL", "");
							json.put("transcodeStatus", -1);
						}
						json.put("videoId", guestSpeech.getVideoId());
					} else {
						json.put("videoURL", "");
						json.put("transcodeStatus", -1);
						json.put("videoId", 0);
					}
					jsonArray.add(json);
				}
				// list is a JSON array here, unlike the string used in listGuestSpeech.
				result.put("list", jsonArray);
			} else {
				result.put("suc", 0);
				result.put("message", "获取内容列表失败");
				return result.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "程序异常");
		}
		return result.toString();
	}

	/**
	 * @Title: setGuestSpeechSort.
	 *         置顶言论内容排序
	 * @param liveroomId
	 *            直播间id
	 * @param data
	 *            （JSON）：id,sort
	 * @param request
	 * @return String
	 */
	@ApiOperation(value = "置顶言论内容排序", notes = "置顶言论内容排序")
	@ApiImplicitParams({ @ApiImplicitParam(name = "liveroomId", value = "直播间id"),
			@ApiImplicitParam(name = "data", value = "data（JSON）：id,sort"),
			@ApiImplicitParam(name = "request", value = "request请求") })
	@RequestMapping(value = "/liveroom/setGuestSpeechSort.do", method = RequestMethod.POST)
	public @ResponseBody String setGuestSpeechSort(Integer liveroomId, String data, HttpServletRequest request) {
		JSONObject result = new JSONObject();
		try {
			// data is an array of {id, sort} and is parsed before the token is read.
			JSONArray guestSpeechArr = JSONArray.parseArray(data);
			// 从request请求中获取头部携带的token，从而识别当前用户
			String token = request.getHeader(tokenHeader).substring(7);
			String username = jwtTokenUtil.getUsernameFromToken(token);
			JwtUser user = userDetailsService.loadUserByUsername(username);
			Member loginUser = memberService.findByUserName(user.getUsername());

			String ids = "";
			String contents = "";

			// Every pinned speech of the room is matched against data. With pinned 4, 6 and 9 and
			// data [{id:6,sort:1},{id:4,sort:2}], speech 6 gets 1, speech 4 gets 2, and speech 9
			// is unpinned. Entries whose id is not already pinned are ignored.
			List<GuestSpeech> guestSpeechs = liveRoomService.listGuestSpeechBySort(liveroomId);
			for (GuestSpeech guestSpeech : guestSpeechs) {
				boolean isExist = false;
				for (Object guestSpeechObject : guestSpeechArr) {
					JSONObject guestSpeechJSON = JSONObject
							.parseObject(JSON.toJSONString(guestSpeechObject));
					// Both values are unboxed to int, so an entry missing id or sort throws, and
					// updates made earlier in the loop remain.
					int id = guestSpeechJSON.getInteger("id");
					int sort = guestSpeechJSON.getInteger("sort");
					if (guestSpeech.getId() == id) {
						guestSpeech.setStickSort(sort);
						liveRoomService.updateGuestSpeech(guestSpeech);
						ids += (id + ",");
						contents += "[" + guestSpeech.getContent() + "],";
						isExist = true;
					}
				}
				// 未在排序数据中的言论取消置顶
				if (!isExist) {
					// A pinned speech left out of data is unpinned and its sort cleared.
					guestSpeech.setStickStatus(0);
					guestSpeech.setStickSort(null);
					liveRoomService.updateGuestSpeech(guestSpeech);
				}
			}
			// The trailing comma is removed from ids only for the log text.
			operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginUser.getRole(),
					"update", request.getRemoteHost(), "content",
					"在[直播间管理]模块下批量对置顶内容排序, ids:" + (ids.length() > 0 ? ids.substring(0, ids.length() - 1) : ids)
							+ ",言论内容：" + contents,
					"ecdc5307-888e-4322-8817-f04bd81a7e82");
			result.put("suc", 1);
			result.put("message", "置顶言论内容排序成功");
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "程序异常");
		}
		return result.toString();
	}

	/**
	 * @Title: getBarragePath.
	 *         获取弹幕服务器地址
	 * @param id
	 *            直播间id
	 * @param request
	 * @return String
	 */
	@ApiOperation(value = "获取弹幕服务器地址", notes = "获取弹幕服务器地址")
	@ApiImplicitParams({ @ApiImplicitParam(name = "id", value = "获取弹幕服务器地址"),
			@ApiImplicitParam(name = "request", value = "request请求") })
	@RequestMapping(value = "/liveroom/getBarragePath.do", method = RequestMethod.POST)
	public @ResponseBody String getBarragePath(Integer id, HttpServletRequest request) {
		JSONObject result = new JSONObject();
		// 从request请求中获取头部携带的token，从而识别当前用户
		String token = request.getHeader(tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = userDetailsService.loadUserByUsername(username);
		Integer loginRole = user.getLoginRole();
		Member loginUser = memberService.findByUserName(user.getUsername());
		// 代运营时根据nodeCode查询
		String code = "ecdc5307-888e-4322-8817-f04bd81a7e82";

		try {
			// 地址格式：ws://{barrageIp}:{barragePoint}/BarrageCenter/websocket/liveRoomCheckPage/{nodecode}/{liveroomId}
			String url = "ws://" + systemConfigService.getConfig("barrageIp") + ":"
					+ systemConfigService.getConfig("barragePoint");
			// 拼接路径
			url += "/BarrageCenter/websocket/liveRoomCheckPage/" + code + "/" + id;
			result.put("suc", 1);
			result.put("url", url);
			result.put("message", "获取弹幕服务器地址成功");
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "获取弹幕服务器地址失败");
		}
		return result.toString();
	}

	/**
	 * @Title: updateGuestSpeechCreatedTimeime.
	 *         修改主持人发言时间
	 * @param guestSpeechId
	 *            主持人发言id
	 * @param createdTimeimeStr
	 *            创建发言时间
	 * @return String
	 */
	@ApiOperation(value = "修改主持人发言时间", notes = "修改主持人发言时间")
	@ApiImplicitParams({ @ApiImplicitParam(name = "guestSpeechId", value = "主持人id"),
			@ApiImplicitParam(name = "createdTimeimeStr", value = "创建发言时间") })
	@RequestMapping(value = "/liveroom/updateGuestSpeechCreatedTimeime.do", method = RequestMethod.POST)
	public @ResponseBody String updateGuestSpeechCreatedTimeime(Integer guestSpeechId, String createdTimeimeStr) {
		try {
			// Only ParseException is caught, so other runtime errors propagate to the framework.
			GuestSpeech guestSpeech = liveRoomService.getGuestSpeech(guestSpeechId);
			JSONObject result = new JSONObject();
			if (guestSpeech == null) {
				result.put("suc", 0);
				result.put("message", "发言不存在");
				return result.toString();
			}
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// The new time must match "yyyy-MM-dd HH:mm:ss"; anything else goes to the catch.
			Date createdTimeime = sdf.parse(createdTimeimeStr);
			// 设置新的发言时间
			guestSpeech.setCreationTime(createdTimeime);
			liveRoomService.updateGuestSpeech(guestSpeech);
			// 返回数据
			result.put("suc", 1);
			result.put("message", "");
			// The reply gives the relative description of the new time, with the same thresholds
			// as listGuestSpeech. A future time yields a negative difference and shows "刚刚".
			Date creationTime = guestSpeech.getCreationTime();
			Date currentDate = new Date();
			long dTime = currentDate.getTime() - creationTime.getTime();
			if (dTime / (1000 * 60 * 60 * 24) >= 1) {
				// 大于24小时，超过24小时显示为具体到天
				SimpleDateFormat sdfDate = new SimpleDateFormat("MM-dd");
				result.put("createdTimeimeDescription", sdfDate.format(creationTime));
			} else if (dTime / (1000 * 60 * 60) >= 1) {
				// 大于1小时，小于24小时，显示时
				int hours = (int) dTime / (1000 * 60 * 60);
				result.put("createdTimeimeDescription", hours + "小时前");
			} else {
				// 小于1小时，显示刚刚
				result.put("createdTimeimeDescription", "刚刚");
			}
			return result.toString();
		} catch (ParseException e) {
			e.printStackTrace();
			JSONObject result = new JSONObject();
			result.put("suc", 0);
			result.put("message", "发言不存在");
			return result.toString();
		}
	}
}
