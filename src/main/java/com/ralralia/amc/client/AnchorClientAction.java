/*
 * Exposes the HTTP endpoints that the anchor helper client uses to log in, list live tags and
 * lives, create, edit, delete, stop, pause and restart lives, and read comments, likes and replay
 * barrages. It also takes the two callback requests the video service posts when recording and
 * concatenation finish. Each client endpoint returns through CORSUtil.getResult with a status of 1
 * for success or 0 for failure, plus an optional JSON data object and the caller's callback value.
 * Most handlers catch any exception and answer "系统异常", so a null parameter that fails unboxing
 * also ends up there. A live's replayUrl is built up in steps: recordCallback appends segment
 * paths joined by ";", and once the live is over it starts a concatenation task whose id is
 * stored. vconcatCallback later looks the live up by that task id and replaces replayUrl with the
 * single joined file.
 */
package com.ralralia.amc.client;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.model.anchor.Anchor;
import com.ralralia.amc.model.anchor.AnchorLive;
import com.ralralia.amc.model.anchor.AnchorLiveTag;
import com.ralralia.amc.model.anchor.BarrageLog;
import com.ralralia.amc.model.anchor.TextBarrageLog;
import com.ralralia.amc.model.anchor.TopCountLog;
import com.ralralia.amc.model.sensitiveWords.SensitiveWordStrategy;
import com.ralralia.amc.model.sensitiveWords.SensitiveWords;
import com.ralralia.amc.service.anchor.IAnchorLiveForService;
import com.ralralia.amc.service.anchor.IAnchorLiveTagForService;
import com.ralralia.amc.service.anchor.IAnchorService;
import com.ralralia.amc.service.anchor.IBarrageLogForMongoDBService;
import com.ralralia.amc.service.anchor.ITextBarrageLogForMongoDBService;
import com.ralralia.amc.service.anchor.ITopCountLogForMongoDBService;
import com.ralralia.amc.service.anchor.impl.YouPaiYunService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.member.IEnterpriseSystemSettingService;
import com.ralralia.amc.service.sensitiveWords.impl.SensitiveWordStrategyService;
import com.ralralia.amc.service.sensitiveWords.impl.SensitiveWordsService;
import com.ralralia.amc.service.util.ISystemConfigService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 主播客户端接口
 */
@Api(value = "主播助手登录,获取直播标签列表,获取直播列表,获取点赞记录", tags = "主播客户端Action")
@Controller
public class AnchorClientAction {

	/**
	 * Injected services shared by all handlers. Database lookups go through the anchor, live and
	 * tag services, barrage, comment and like logs come from the Mongo-backed services, and
	 * per-enterprise settings are read by key and nodeCode from enterpriseSystemSettingService.
	 */
	@Resource
	private IAnchorLiveForService anchorLiveForService;
	@Resource
	private IAnchorLiveTagForService anchorLiveTagForService;
	@Resource
	private ITextBarrageLogForMongoDBService textBarrageLogForMongoDBService;
	@Resource
	private ITopCountLogForMongoDBService topCountLogForMongoDBService;
	@Resource
	private IBarrageLogForMongoDBService barrageLogForMongoDBService;
	@Resource
	private IEnterpriseSystemSettingService enterpriseSystemSettingService;
	@Resource
	private IPictureService pictureService;
	@Resource
	private IAnchorService anchorService;
	@Resource
	private YouPaiYunService youPaiYunService;
	@Resource
	private ISystemConfigService systemConfigService;
	@Resource
	private SensitiveWordsService sensitiveWordsService;
	@Resource
	private SensitiveWordStrategyService sensitiveWordStrategyService;
	/**
	 * Used for failures that are reported but do not abort a handler, such as a failed remote
	 * stream delete or a failed concatenation request.
	 */
	private static final Logger logger = Logger.getLogger(AnchorClientAction.class);

	/**
	 * 
	 * @param account
	 *            主播助手账号
	 * @param password
	 *            主播助手密码
	 * @return
	 */
	@ApiOperation(value = "主播助手登录", notes = "主播助手登录")
	@ApiImplicitParams({ @ApiImplicitParam(name = "account", value = "主播助手的账号"),
			@ApiImplicitParam(name = "password", value = "主播助手的密码"),
			@ApiImplicitParam(name = "identifyingCode", value = "图形验证码"),
			@ApiImplicitParam(name = "nodeCode", value = "企业CODE"), @ApiImplicitParam(name = "callback", value = "回滚"),
			@ApiImplicitParam(name = "session", value = "session") })
	@RequestMapping(value = "/anchorHelperLogin", method = RequestMethod.POST)
	@ResponseBody
	public String anchorHelperLogin(String account, String password, String identifyingCode, String nodeCode,
			String callback, HttpSession session) {
		// A failure anywhere in the lookup or picture resolution is caught below and answered with
		// status 0 and null data.
		try {

			JSONObject dataJson = new JSONObject();
			// The captcha is read and then removed from the session before it is checked, so each
			// generated code serves only one login attempt, whether or not that attempt succeeds.
			String randStr = (String) session.getAttribute("RANDOMVALIDATECODEKEY");
			session.removeAttribute("RANDOMVALIDATECODEKEY");
			// 判断验证码
			if (randStr == null || identifyingCode == null || identifyingCode.length() <= 0
					|| !identifyingCode.toUpperCase().equals(randStr.toUpperCase())) {
				// Rejects the request when there is no captcha in the session, or the submitted
				// code is null, empty, or differs from it ignoring case.
				return CORSUtil.getResult(0, "验证码不对，登录失败", dataJson, callback);
			}
			// The lookup matches on the MD5 hex digest, so the plain password is never passed to
			// anchorService.
			password = DigestUtils.md5Hex(password);
			Anchor anchor = anchorService.findAnchorByParam(account, password, nodeCode, 0);
			if (anchor != null) {
				// A locked anchor with valid credentials gets a distinct message, and no anchor
				// data is added to the response.
				if (anchor.getIsLocked() == 1) {
					return CORSUtil.getResult(0, "该主播已被锁定不允许登录", dataJson, callback);
				} else {
					dataJson.put("anchorId", anchor.getId());
					dataJson.put("anchorName", anchor.getAnchorName());
					// The stored head picture id is turned into a URL here, so the client receives
					// a URL under the key headPictureId rather than the id.
					dataJson.put("headPictureId", pictureService.getPicUrlById(anchor.getHeadPictureId()));
					return CORSUtil.getResult(1, "登录成功", dataJson, callback);
				}
			} else {
				return CORSUtil.getResult(0, "账号或密码不对，登录失败", dataJson, callback);
			}

		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "系统异常", null, callback);
		}
	}

	@ApiOperation(value = "获取直播标签列表", notes = "获取直播标签列表")
	@ApiImplicitParams({ @ApiImplicitParam(name = "nodeCode", value = "企业CODE"),
			@ApiImplicitParam(name = "callback", value = "回滚") })
	@RequestMapping(value = "/getAnchorLiveTags", method = RequestMethod.POST)
	@ResponseBody
	public String getAnchorLiveTags(String nodeCode, String callback) {
		try {
			JSONObject dataJson = new JSONObject();
			JSONArray modelArray = new JSONArray();
			// Each tag in the enterprise's list becomes one object holding id, name and an image
			// URL resolved from the tag's picture id.
			List<AnchorLiveTag> tags = anchorLiveTagForService.listAnchorLiveTagByCode(nodeCode);
			for (AnchorLiveTag tag : tags) {
				JSONObject model = new JSONObject();
				model.put("id", tag.getId());
				model.put("name", tag.getName());
				String picUrl = pictureService.getPicUrlById(tag.getPictureId());
				model.put("imageUrl", picUrl);
				modelArray.add(model);
			}
			dataJson.put("list", modelArray);
			return CORSUtil.getResult(1, "操作成功", dataJson, callback);
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "系统异常", null, callback);
		}
	}

	@ApiOperation(value = "获取直播列表", notes = "获取直播列表")
	@ApiImplicitParams({ @ApiImplicitParam(name = "anchorId", value = "主播id"),
			@ApiImplicitParam(name = "anchorLiveTagId", value = "标签id"),
			@ApiImplicitParam(name = "anchorliveName", value = "直播名"),
			@ApiImplicitParam(name = "type", value = "1：获取所有直播状态的直播 2:获取回顾的直播"),
			@ApiImplicitParam(name = "nodeCode", value = "企业CODE"),
			@ApiImplicitParam(name = "pageNo", value = "第几页(从0开始)（必填）"),
			@ApiImplicitParam(name = "pageSize", value = "每页的数量（必填）"),
			@ApiImplicitParam(name = "callback", value = "回滚") })
	@RequestMapping(value = "/getAnchorLiveList", method = RequestMethod.POST)
	@ResponseBody
	public String getAnchorLiveList(Integer anchorId, Integer anchorLiveTagId, String anchorliveName, Integer type,
			String nodeCode, Integer pageNo, Integer pageSize, String callback) {
		try {
			JSONObject dataJson = new JSONObject();
			// The tag filter is passed to the service as a string, and stays empty when no tag id
			// is given.
			String tagIdStr = "";
			if (anchorLiveTagId != null) {
				tagIdStr = (anchorLiveTagId + "");
			}
			// 返回list
			JSONArray modelArray = new JSONArray();
			// The client's type is translated into the value the list service expects: 1 becomes 0
			// and 2 becomes 3. Any other value is passed through unchanged, and a null type fails
			// on unboxing and is caught as a system error.
			if (type == 1) {
				type = 0;// 获取预告 直播中的直播
			} else if (type == 2) {
				type = 3;// 获取回顾的直播
			}
			// The null arguments leave the other filters unset. pageNo and pageSize go straight to
			// the service and are echoed back below as pageNo and count.
			Pagination p = anchorLiveForService.listAnchorLive(nodeCode, anchorId, anchorliveName, null, null, null,
					null, null, type, tagIdStr, 1, 1, pageNo, pageSize);
			List<AnchorLive> lives = (List<AnchorLive>) p.getList();
			for (AnchorLive live : lives) {
				SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				// 临时对象
				JSONObject model = new JSONObject();
				model.put("anchorLiveId", live.getId());
				model.put("anchorliveName", live.getAnchorliveName());
				model.put("anchorName", live.getAnchorName());
				// startTime is formatted without a null check, while endTime is formatted only
				// when present and is otherwise sent as an empty string.
				model.put("startTime", sdf1.format(live.getStartTime()));
				model.put("endTime", live.getEndTime() == null ? "" : sdf1.format(live.getEndTime()));
				model.put("liveStatus", live.getLiveStatus());// 1：进行中；2：预告；3：回顾
				model.put("ongoingStatus", live.getOngoingStatus());// 直播进行中时的状态
				List<AnchorLiveTag> tags = anchorLiveTagForService.findByTagIds(live.getAnchorLiveTagIds());
				String tagNames = "";
				// Tag names are joined with a comma after each one, and the final comma is then
				// cut off. For example, tags A and B give "A,B," and then "A,B". An empty or null
				// tag list leaves the string empty.
				if (tags != null && 0 < tags.size()) {
					for (AnchorLiveTag tag : tags) {
						tagNames += tag.getName();
						tagNames += ",";
					}
					tagNames = tagNames.substring(0, tagNames.length() - 1);
				}
				model.put("tagName", tagNames);
				model.put("imgUrl", pictureService.getPicUrlById(live.getPictureId()));// 图片URL
				// Each live triggers its own anchor lookup to resolve the anchor's head picture.
				Anchor anchor = anchorService.getById(live.getAnchorId());
				model.put("anchorImageUrl", pictureService.getPicUrlById(anchor.getHeadPictureId()));// 主播图片URL
				model.put("playCount", live.getPlayCount());
				modelArray.add(model);
			}
			// total is the full match count from the pagination result, not the size of this page.
			dataJson.put("total", p.getTotalCount());
			dataJson.put("pageNo", pageNo);
			dataJson.put("count", pageSize);
			dataJson.put("list", modelArray);
			return CORSUtil.getResult(1, "操作成功", dataJson, callback);
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "系统异常", null, callback);
		}
	}

	/**
	 * 
	 * @param anchorLiveId
	 *            直播id
	 * @param type
	 * @param callback
	 * @return
	 */
	@ApiOperation(value = "根据直播id获取直播详细信息", notes = "根据直播id获取直播详细信息")
	@ApiImplicitParams({ @ApiImplicitParam(name = "anchorLiveId", value = "直播id"),
			@ApiImplicitParam(name = "type", value = "是否是进入直播观看（用于统计参与人数）：0、否 1、是"),
			@ApiImplicitParam(name = "callback", value = "回滚") })
	@RequestMapping(value = "/getAnchorLiveInfoById", method = RequestMethod.POST)
	@ResponseBody
	public String getAnchorLiveInfoById(Integer anchorLiveId, Integer type, String callback) {
		try {
			JSONObject dataJson = new JSONObject();
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			// The live and its anchor are both needed: the name, head picture and gift and reward
			// options come from the anchor, and the stream URLs come from the live.
			AnchorLive live = anchorLiveForService.fingAnchorLiveById(anchorLiveId);
			Anchor anchor = anchorService.getById(live.getAnchorId());

			dataJson.put("anchorLiveId", live.getId());
			dataJson.put("anchorliveName", live.getAnchorliveName());
			dataJson.put("anchorName", anchor.getAnchorName());
			dataJson.put("imageUrl", pictureService.getPicUrlById(live.getPictureId()));
			dataJson.put("imageId", live.getPictureId());
			dataJson.put("anchorImageUrl", pictureService.getPicUrlById(anchor.getHeadPictureId()));
			dataJson.put("liveStatus", live.getLiveStatus());// 1：进行中；2：预告；3：回顾
			dataJson.put("playCount", live.getPlayCount());
			dataJson.put("startTime", sdf1.format(live.getStartTime()));
			dataJson.put("pushUrl", live.getPushUrl());
			dataJson.put("liveUrl", live.getLiveUrl());
			// Optional string fields are sent as empty strings instead of null.
			dataJson.put("replayUrl", live.getReplayUrl() == null ? "" : live.getReplayUrl());
			// shareUrl is always sent empty.
			dataJson.put("shareUrl", "");
			dataJson.put("resolution", live.getResolution() == null ? "" : live.getResolution());// 解析度
			dataJson.put("ongoingStatus", live.getOngoingStatus());// 直播进行中时的状态
			JSONArray tagArray = new JSONArray();
			List<AnchorLiveTag> tags = anchorLiveTagForService.findByTagIds(live.getAnchorLiveTagIds());
			// Unlike getAnchorLiveList, this loop has no null check on the tag list, so a null
			// result is caught as a system error.
			for (AnchorLiveTag tag : tags) {
				JSONObject tagModel = new JSONObject();
				tagModel.put("id", tag.getId());
				tagModel.put("name", tag.getName());
				tagArray.add(tagModel);
			}
			dataJson.put("anchorLiveTags", tagArray);
			// The numeric support flags become booleans, and only the value 1 counts as true.
			dataJson.put("supportFlowers", anchor.getSupportGift() == 1 ? true : false);
			dataJson.put("flowersOption", anchor.getGiftOption());
			dataJson.put("supportDonation", anchor.getSupportReward() == 1 ? true : false);
			dataJson.put("donationOption", anchor.getRewardOption());
			dataJson.put("barrageServerUrl", live.getBarrageServerUrl() == null ? "" : live.getBarrageServerUrl());
			// The play count is increased only after playCount has been put into the response, so
			// the caller sees the value from before its own visit. A null type fails here and is
			// caught as a system error.
			if (type == 1) {
				// 将参与人数加1
				anchorLiveForService.incrementPlayCount(anchorLiveId);
			}
			return CORSUtil.getResult(1, "操作成功", dataJson, callback);
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "系统异常", null, callback);
		}
	}

	@ApiOperation(value = "获取回顾直播的弹幕列表", notes = "获取回顾直播的弹幕列表")
	@ApiImplicitParams({ @ApiImplicitParam(name = "anchorLiveId", value = "直播Id"),
			@ApiImplicitParam(name = "lastDuration", value = "上一次获取弹幕的播放时长，单位秒"),
			@ApiImplicitParam(name = "duration", value = "取多长时间内的弹幕，单位秒"),
			@ApiImplicitParam(name = "callback", value = "回滚") })
	@RequestMapping(value = "/getReviewBarrageLogList", method = RequestMethod.POST)
	@ResponseBody
	public String getReviewBarrageLogList(Integer anchorLiveId, Integer lastDuration, Integer duration,
			String callback) {
		// dataJson is created outside the try, but the catch still answers with null data.
		JSONObject dataJson = new JSONObject();
		try {
			// 相关弹幕列表
			List<BarrageLog> list = barrageLogForMongoDBService.listBarrageLogReview(anchorLiveId, lastDuration,
					lastDuration + duration);
			JSONArray jsonArray = new JSONArray();
			if (null != list) {
				for (BarrageLog b : list) {
					JSONObject object = new JSONObject();
					object.put("id", b.getId());
					object.put("memberNickname", b.getMemberNickname());
					object.put("memberImageUrl", b.getMemberImageUrl());
					object.put("relativeTime", b.getRelativeTime());
					// The word list and strategy are fetched again for every barrage, using the
					// enterprise code stored on that barrage.
					List<SensitiveWords> swList = sensitiveWordsService.getAllSensitiveWords(b.getCode());
					SensitiveWordStrategy sensitiveWordStrategy = sensitiveWordStrategyService
							.getSensitiveWordStrategy(b.getCode());
					// Strategy type 3 returns the text unfiltered. Any other type runs the
					// replacement, and a null result is sent as an empty string.
					if (sensitiveWordStrategy.getStrategyType().intValue() == 3) {
						object.put("textContent", b.getTextContent());
					} else {
						String commentStr = sensitiveWordStrategyService.replaceSensitiveWordsForTextComment(
								sensitiveWordStrategy, swList, b.getTextContent());
						object.put("textContent", commentStr == null ? "" : commentStr);
					}
					jsonArray.add(object);
				}
			}
			dataJson.put("list", jsonArray);
			return CORSUtil.getResult(1, "获取成功", dataJson, callback);
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "系统异常", null, callback);
		}
	}

	/**
	 * 新建或修改直播
	 * 
	 * @param anchorliveName
	 * @param anchorId
	 * @param anchorName
	 * @param liveStatus
	 * @param imageId
	 * @param startTime
	 * @param tagIds
	 * @param callback
	 * @param resolution
	 * @return
	 */
	@ApiOperation(value = "创建、修改直播", notes = "创建、修改直播")
	@ApiImplicitParams({ @ApiImplicitParam(name = "anchorLiveId", value = "直播id，如果为0代表新建，不为0代表编辑"),
			@ApiImplicitParam(name = "nodeCode", value = "企业code，如果是修改直播属性，此属性不用给"),
			@ApiImplicitParam(name = "anchorId", value = "主播id，如果是修改直播属性，此属性不用给"),
			@ApiImplicitParam(name = "anchorName", value = "主播名，如果是修改直播属性，此属性不用给"),
			@ApiImplicitParam(name = "anchorliveName", value = "直播标题,"),
			@ApiImplicitParam(name = "tagIds", value = "直播标签id，多个用逗号分隔，"),
			@ApiImplicitParam(name = "startTime", value = "开始时间，格式：\"yyyy-MM-dd HH:mm:ss\""),
			@ApiImplicitParam(name = "liveStatus", value = "直播状态，1：进行中；2：预告，"),
			@ApiImplicitParam(name = "imageId", value = "直播图片id"),
			@ApiImplicitParam(name = "callback", value = "回滚"),
			@ApiImplicitParam(name = "resolution", value = "解析度") })
	@RequestMapping(value = "/addorUpdateAnchorLive", method = RequestMethod.POST)
	@ResponseBody
	public String addorUpdateAnchorLive(Integer anchorLiveId, String nodeCode, Integer anchorId, String anchorName,
			String anchorliveName, String tagIds, String startTime, Integer liveStatus, Integer imageId,
			String callback, String resolution) {

		JSONObject dataJson = new JSONObject();
		try {
			// The lock check runs before deciding between create and edit. A null result from
			// isLocked fails on unboxing and is caught.
			Integer locked = anchorService.isLocked(anchorId);
			if (locked == 1) {
				return CORSUtil.getResult(0, "该主播已锁定", dataJson, callback);
			}

			// An anchorLiveId of null or 0 selects creation, and any other value edits that live.
			if (anchorLiveId == null || anchorLiveId == 0) {
				Anchor anchor = anchorService.getById(anchorId);
				// Only scheduled lives (liveStatus 2) are refused for a start time in the past.
				// startTime is parsed here before any other check, so a bad format ends up in the
				// catch.
				if (DateUtil.getDate(startTime).getTime() < (new Date()).getTime() && liveStatus == 2) {
					return CORSUtil.getResult(0, "直播时间开始时间已过 无法创建直播", dataJson, callback);
				}
				SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMddHHmmss");
				// A live that starts immediately ignores the submitted start time and uses the
				// current time instead. The stream name built below depends on that time.
				if (liveStatus == 1) {
					startTime = sdf1.format(new Date());
				}
				// 判断创建直播数是否达到最大值
				Integer totalNumberLimit = anchor.getTotalNumberLimit();// 可直播总量（主播）
				Integer dayNumberLimit = anchor.getDayNumberLimit();// 每天可直播数量
				Integer weekNumberLimit = anchor.getWeekNumberLimit();// 每周可直播数量
				Integer monthNumberLimit = anchor.getMonthNumberLimit();// 每月可直播数量

				// 天时间
				Date sd = DateUtil.getDayBegin();
				Date ed = DateUtil.getDayEnd();
				// 周时间
				Date sw = DateUtil.getWeekBegin();
				Date ew = DateUtil.getWeekEnd();
				// 月时间
				Date sm = DateUtil.getMonthBegin();
				Date em = DateUtil.getMonthEnd();

				// 主播直播总数
				Integer totle = anchorLiveForService.getLivesCountByAnchorId(anchorId);
				// 某个段时间内的主播直播数量
				Integer dayCount = anchorLiveForService.getAnchorLiveCountByTime(sd, ed, anchorId);
				Integer weekCount = anchorLiveForService.getAnchorLiveCountByTime(sw, ew, anchorId);
				Integer monthCount = anchorLiveForService.getAnchorLiveCountByTime(sm, em, anchorId);
				// 创建直播数量限制
				if (totalNumberLimit != 0 && totalNumberLimit <= totle) {
					return CORSUtil.getResult(0, "创建直播失败,达到直播总量限制！", dataJson, callback);
				} else if (dayNumberLimit != 0 && dayNumberLimit <= dayCount) {
					return CORSUtil.getResult(0, "创建直播失败,达到当天直播限制！", dataJson, callback);
				} else if (weekNumberLimit != 0 && weekNumberLimit <= weekCount) {
					return CORSUtil.getResult(0, "创建直播失败,达到本周直播限制！", dataJson, callback);
				} else if (monthNumberLimit != 0 && monthNumberLimit <= monthCount) {
					return CORSUtil.getResult(0, "创建直播失败,达到本月直播限制！", dataJson, callback);
				}

				// All three streaming settings must exist for the enterprise, or creation stops
				// with the configuration error message.
				String upyunPush = enterpriseSystemSettingService.getValueBykeyAndCode(nodeCode, "upyunPush");
				String upyunPlay = enterpriseSystemSettingService.getValueBykeyAndCode(nodeCode, "upyunPlay");
				String publishingPoints = enterpriseSystemSettingService.getValueBykeyAndCode(nodeCode,
						"upyunPublishingPoints");
				String pushUrl = "";
				String liveUrl = "";
				// The stream name is the anchor id, an underscore, and the start time rewritten as
				// the fourteen digits yyyyMMddHHmmss. The same name ends both URLs, and
				// deleteAnchorLive and recordCallback use it later to find the live.
				String stringName = anchorId + "_" + sdf2.format(sdf1.parse(startTime));
				if (upyunPush != null && upyunPlay != null && publishingPoints != null) {
					// The push URL uses RTMP on the push host, and the play URL is an HLS .m3u8 on
					// the play host. Both share the publishing point path segment.
					pushUrl = "rtmp://" + upyunPush + "/" + publishingPoints + "/" + stringName;
					liveUrl = "http://" + upyunPlay + "/" + publishingPoints + "/" + stringName + ".m3u8";
					int i = anchorLiveForService.addAnchorLive(nodeCode, anchorliveName, anchorId, anchorName,
							liveStatus, imageId, startTime, tagIds, pushUrl, liveUrl, null, stringName, resolution);
					// A returned id of 0 means the insert failed. Any other value is the new
					// live's id and is returned to the client.
					if (0 != i) {
						dataJson.put("id", i);
					} else {
						return CORSUtil.getResult(0, "创建直播失败", dataJson, callback);
					}
					String ws = "";
					// 直播状态为进行中时开启直播
					if (liveStatus == 1) {
						// Starting the stream returns the barrage server address, and an empty
						// string means it did not start. In that case the live has already been
						// saved, and the response carries status 1 with its id together with the
						// failure message.
						ws = anchorLiveForService.updateAnchorLiveOfOngoingStatus(i, 0);
						if (ws.equals("")) {
							return CORSUtil.getResult(1, "开启直播失败", dataJson, callback);
						}
					}
					dataJson.put("barrageServerUrl", ws);
				} else {
					return CORSUtil.getResult(0, "创建直播失败,配置信息有误！", dataJson, callback);
				}
				return CORSUtil.getResult(1, "创建直播成功", dataJson, callback);
			} else {
				// 修改直播
				AnchorLive anchorLive = anchorLiveForService.fingAnchorLiveById(anchorLiveId);
				anchorLive.setAnchorliveName(anchorliveName);
				// Tag ids are stored wrapped in leading and trailing commas. For example, "4,7" is
				// saved as ",4,7,".
				anchorLive.setAnchorLiveTagIds("," + tagIds + ",");
				anchorLive.setStartTime(DateUtil.getDate(startTime));
				anchorLive.setLiveStatus(liveStatus);
				anchorLive.setPictureId(imageId);
				anchorLive.setResolution(resolution);
				// 更新直播为开启
				if (liveStatus == 1) {
					anchorLiveForService.updateAnchorLiveOfOngoingStatus(anchorLiveId, 0);
				}
				anchorLiveForService.updateAnchorLive(anchorLive);
				return CORSUtil.getResult(1, "修改直播成功", dataJson, callback);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "系统异常", null, callback);
		}

	}

	/**
	 * 
	 * @param anchorLiveId
	 *            直播ID
	 * @return
	 */
	@ApiOperation(value = "删除直播", notes = "删除直播")
	@ApiImplicitParams({ @ApiImplicitParam(name = "anchorLiveId", value = "直播ID"),
			@ApiImplicitParam(name = "anchorId", value = "主播ID"),
			@ApiImplicitParam(name = "callback", value = "回滚") })
	@RequestMapping(value = "/deleteAnchorLive", method = RequestMethod.POST)
	@ResponseBody
	public String deleteAnchorLive(Integer anchorLiveId, Integer anchorId, String callback) {
		try {
			// The lock check uses the anchorId passed in the request, not the anchor stored on the
			// live.
			Integer locked = anchorService.isLocked(anchorId);
			if (locked == 1) {
				return CORSUtil.getResult(0, "该主播已锁定", null, callback);
			}

			AnchorLive anchorLive = anchorLiveForService.fingAnchorLiveById(anchorLiveId);
			String nodeCode = anchorLive.getCode();
			// 获取又拍云相关属性
			String liveBucketName = enterpriseSystemSettingService.getValueBykeyAndCode(nodeCode, "liveBucketName");
			String app = enterpriseSystemSettingService.getValueBykeyAndCode(nodeCode, "upyunPublishingPoints");
			String token = enterpriseSystemSettingService.getValueBykeyAndCode(nodeCode, "upyunToken");
			String streamName = anchorLive.getStreamName();
			boolean result = youPaiYunService.deleteRecordStream(liveBucketName, app, streamName, token);
			if (result) {
				anchorLiveForService.deleteAnchorLive(anchorLiveId);
				return CORSUtil.getResult(1, "删除直播成功", null, callback);
			} else {
				logger.info("又拍云删除录制流失败,liveBucketName:" + liveBucketName + ",app:" + app + ",streamName:"
						+ streamName);
				return CORSUtil.getResult(0, "删除直播失败", null, callback);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "系统异常", null, callback);
		}
	}

	/**
	 * 
	 * @param anchorLiveId
	 *            直播ID
	 * @return
	 */
	@ApiOperation(value = "停止或暂停直播", notes = "停止或暂停直播")
	@ApiImplicitParams({ @ApiImplicitParam(name = "anchorLiveId", value = "直播ID"),
			@ApiImplicitParam(name = "type", value = "1：停止；2：暂停"),
			@ApiImplicitParam(name = "callback", value = "回滚") })
	@RequestMapping(value = "/stopOrPauseAnchorLive", method = RequestMethod.POST)
	@ResponseBody
	public String stopOrPauseAnchorLive(Integer anchorLiveId, Integer type, String callback) {
		try {
			// The live is loaded first here because the lock check uses the anchor stored on the
			// live.
			AnchorLive anchorLive = anchorLiveForService.fingAnchorLiveById(anchorLiveId);
			Integer locked = anchorService.isLocked(anchorLive.getAnchorId());
			if (locked == 1) {
				return CORSUtil.getResult(0, "该主播已锁定", null, callback);
			}

			if (1 == type) {
				String nodeCode = anchorLive.getCode();
				// 获取又拍云相关属性
				String liveBucketName = enterpriseSystemSettingService.getValueBykeyAndCode(nodeCode, "liveBucketName");
				String app = enterpriseSystemSettingService.getValueBykeyAndCode(nodeCode, "upyunPublishingPoints");
				String token = enterpriseSystemSettingService.getValueBykeyAndCode(nodeCode, "upyunToken");
				String streamName = anchorLive.getStreamName();
				// When stopping, the remote delete result is kept but does not block anything: the
				// live is always set to ongoing status 3 and its like total is stored. The result
				// only changes the success message.
				boolean result = youPaiYunService.deleteRecordStream(liveBucketName, app, streamName, token);
				anchorLiveForService.updateAnchorLiveOfOngoingStatus(anchorLiveId, 3);

				// 统计点赞总数
				Long total = topCountLogForMongoDBService.getTopCountLogCountBySearch(anchorLiveId, null, null, null,
						null);
				AnchorLive live = anchorLiveForService.fingAnchorLiveById(anchorLiveId);
				live.setTopCount(total.intValue());
				anchorLiveForService.updateAnchorLive(live);
				if (result) {
					return CORSUtil.getResult(1, "停止直播成功", null, callback);
				} else {
					logger.info("停止直播成功，但删除录播流失败,请检查又拍云配置，直播名：" + anchorLive.getAnchorliveName() + ",直播id："
							+ anchorLive.getId());
					return CORSUtil.getResult(1, "停止直播成功，但删除录播流失败", null, callback);
				}
			} else {
				// Any type other than 1 is stored directly as the ongoing status. For example, 2
				// stores 2. The reply always says the live was paused.
				anchorLiveForService.updateAnchorLiveOfOngoingStatus(anchorLiveId, type);
				return CORSUtil.getResult(1, "暂停直播成功", null, callback);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "系统异常", null, callback);
		}
	}

	/**
	 * 
	 * @param anchorLiveId
	 *            直播ID
	 * @return
	 */
	@ApiOperation(value = "重新开启直播", notes = "重新开启直播")
	@ApiImplicitParams({ @ApiImplicitParam(name = "anchorLiveId", value = "直播ID"),
			@ApiImplicitParam(name = "callback", value = "回滚") })
	@RequestMapping(value = "/restartAnchorLive", method = RequestMethod.POST)
	@ResponseBody
	public String restartAnchorLive(Integer anchorLiveId, String callback) {
		try {
			AnchorLive anchorLive = anchorLiveForService.fingAnchorLiveById(anchorLiveId);
			Integer locked = anchorService.isLocked(anchorLive.getAnchorId());
			if (locked == 1) {
				return CORSUtil.getResult(0, "该主播已锁定", null, callback);
			}
			// Restarting sets ongoing status 0. A non-empty returned string is treated as success,
			// the same rule the create path uses.
			String status = anchorLiveForService.updateAnchorLiveOfOngoingStatus(anchorLiveId, 0);
			if (!status.equals("")) {
				return CORSUtil.getResult(1, "开启直播成功", null, callback);
			} else {
				return CORSUtil.getResult(0, "开启直播失败", null, callback);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "系统异常", null, callback);
		}
	}

	/**
	 * 获取文字评论
	 * 
	 * @param anchorLiveId
	 * @param pageNo
	 * @return
	 */
	@ApiOperation(value = "获取文字评论", notes = "获取文字评论")
	@ApiImplicitParams({ @ApiImplicitParam(name = "anchorLiveId", value = "直播ID"),
			@ApiImplicitParam(name = "pageNo", value = "当前页"),
			@ApiImplicitParam(name = "pageSize", value = "每页多少条"),
			@ApiImplicitParam(name = "callback", value = "回滚") })
	@RequestMapping(value = "/getTextBarrageLogList", method = RequestMethod.POST)
	@ResponseBody
	public String getTextBarrageLogList(Integer anchorLiveId, Integer pageNo, Integer pageSize, String callback) {
		JSONObject dataJson = new JSONObject();
		try {
			// 查询文字评论总数
			Long total = textBarrageLogForMongoDBService.getTextBarrageLogCountBySearch(1, null, null, null, null, 1,
					null, anchorLiveId, null);
			dataJson.put("total", total.intValue());
			dataJson.put("pageNo", pageNo);
			// count is the number of items expected on the requested page. With total 23 and
			// pageSize 10, pageNo 2 gives 23/10 = 2, which is not less than 2, so count is 10.
			// pageNo 3 gives 2 < 3, so count is 23 % 10 = 3. A pageSize of 0 throws on division
			// and is caught.
			long siza = total / pageSize;
			if (siza < pageNo) {
				dataJson.put("count", total % pageSize);
			} else {
				dataJson.put("count", pageSize);
			}
			// 接受返回结果对象
			List<TextBarrageLog> list = textBarrageLogForMongoDBService.getTextBarrageLogListBySearch(pageNo,
					pageSize, 1, null, null, null, null, 1, null, anchorLiveId, null);
			JSONArray jsonArray = new JSONArray();
			if (null != list && list.size() > 0) {
				for (TextBarrageLog t : list) {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					JSONObject object = new JSONObject();
					object.put("id", t.getId());
					object.put("memberNickname", t.getMemberNickname());
					object.put("memberId", t.getMemberId());
					object.put("memberImageUrl", t.getMemberImageUrl());
					object.put("createTime", sdf.format(t.getCreationTime()));
					object.put("textContent", t.getTextContent());
					jsonArray.add(object);
				}
			}
			dataJson.put("list", jsonArray);
			return CORSUtil.getResult(1, "获取文字评论成功", dataJson, callback);
		} catch (Exception e) {
			e.printStackTrace();
			// Unlike most handlers, the error reply here includes dataJson, which may already hold
			// total and pageNo.
			return CORSUtil.getResult(0, "系统异常", dataJson, callback);
		}
	}

	/**
	 * 获取点赞记录
	 * 
	 * @param anchorLiveId
	 * @param pageNo
	 * @return
	 */
	@ApiOperation(value = "获取点赞记录", notes = "获取点赞记录")
	@ApiImplicitParams({ @ApiImplicitParam(name = "anchorLiveId", value = "直播Id"),
			@ApiImplicitParam(name = "pageNo", value = "当前页"),
			@ApiImplicitParam(name = "pageSize", value = "每页多少条"),
			@ApiImplicitParam(name = "callback", value = "回滚") })
	@RequestMapping(value = "/getTopCountLogList", method = RequestMethod.POST)
	@ResponseBody
	public String getTopCountLogList(Integer anchorLiveId, Integer pageNo, Integer pageSize, String callback) {
		JSONObject dataJson = new JSONObject();
		try {

			// 查询总数
			Long total = topCountLogForMongoDBService.getTopCountLogCountBySearch(anchorLiveId, null, null, null, null);
			dataJson.put("total", total.intValue());
			dataJson.put("pageNo", pageNo);
			long siza = total / pageSize;
			if (siza < pageNo) {
				dataJson.put("count", total % pageSize);
			} else {
				dataJson.put("count", pageSize);
			}
			// 接受返回结果对象
			List<TopCountLog> list = topCountLogForMongoDBService.getTopCountLogListBySearch(anchorLiveId, null, null,
					null, null, pageNo, pageSize);

			JSONArray jsonArray = new JSONArray();
			if (null != list && list.size() > 0) {
				for (TopCountLog t : list) {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					JSONObject object = new JSONObject();
					object.put("id", t.getId());
					object.put("memberNickname", t.getMemberNickname());
					object.put("memberId", t.getMemberId());
					object.put("memberImageUrl", t.getMemberImageUrl());
					object.put("createTime", sdf.format(t.getCreationTime()));
					jsonArray.add(object);
				}
			}
			dataJson.put("list", jsonArray);
			return CORSUtil.getResult(1, "获取点赞记录成功", dataJson, callback);
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "系统异常", dataJson, callback);
		}
	}

	/**
	 * 又拍云直播录制回调接口
	 * 
	 * @param req
	 * @return
	 */
	@ApiOperation(value = "又拍云直播录制回调接口", notes = "又拍云直播录制回调接口")
	@ApiImplicitParam(name = "req", value = "请求")
	@RequestMapping(value = "/recordCallback", method = RequestMethod.POST)
	@ResponseBody
	public String recordCallback(HttpServletRequest req) {
		try {
			// The whole request body is read line by line and joined without line breaks before it
			// is parsed as JSON.
			BufferedReader reader = new BufferedReader(new InputStreamReader(req.getInputStream()));
			StringBuffer buffer = new StringBuffer();
			String line = "";
			while ((line = reader.readLine()) != null) {
				buffer.append(line);
			}
			String body = buffer.toString();
			System.out.println("又拍云录制归档：" + body);
			JSONObject json = JSONObject.parseObject(body);
			// Only the first entry of the path array is used.
			JSONArray pathJSONArray = json.getJSONArray("path");
			String path = pathJSONArray.getString(0);
			String[] pathArray = path.split("/");
			// The stream name is taken as the tenth slash-separated segment of the path, so the
			// callback depends on the service always using that path layout. A shorter path
			// throws, and the outer catch logs it.
			String streamName = pathArray[9];
			// Locks on the controller instance, so concurrent recording callbacks in this instance
			// update a live's replayUrl one at a time instead of overwriting each other's appended
			// segments.
			synchronized (this) {
				AnchorLive anchorLive = anchorLiveForService.fingAnchorLiveByStreamName(streamName);
				if (null != anchorLive) {
					String replayUrl = anchorLive.getReplayUrl();
					// The first recorded segment becomes replayUrl and is saved directly.
					if (null == replayUrl || "".equals(replayUrl)) {
						System.out.println("11111111");
						anchorLive.setReplayUrl(path);
						anchorLiveForService.updateAnchorLive(anchorLive);
					} else {
						// A path already contained in replayUrl is skipped, which ignores repeated
						// callbacks for the same segment. Each new path is appended after a ";".
						if (!replayUrl.contains(path)) {
							System.out.println("0000000000");
							anchorLive.setReplayUrl(replayUrl + ";" + path);
							// The inner try makes sure a failure while starting concatenation
							// still lets the appended replayUrl be saved below.
							try {
								// 如果直播结束
								if (3 == anchorLive.getLiveStatus()) {
									replayUrl = anchorLive.getReplayUrl();
									if (replayUrl.contains(";")) {
										String nodeCode = anchorLive.getCode();

										String storageBucketName = enterpriseSystemSettingService
												.getValueBykeyAndCode(nodeCode, "storageBucketName");
										// 获取视频拼接账号密码
										String operatorName = enterpriseSystemSettingService
												.getValueBykeyAndCode(nodeCode, "operatorName");
										String operatorPwd = enterpriseSystemSettingService
												.getValueBykeyAndCode(nodeCode, "operatorPwd");
										String vconcatCallbackUrl = systemConfigService.getConfig("vconcatCallbackUrl");
										String result = youPaiYunService.vconcat(storageBucketName, operatorName,
												operatorPwd, vconcatCallbackUrl, replayUrl.split(";"));
										// vconcat returns "0" on failure and a task id otherwise.
										// The task id is what vconcatCallback uses to find this
										// live again.
										if (!"0".equals(result)) {
											anchorLive.setTaskId(result);
										} else {
											logger.info("录制回调传入数据：" + body + ",直播名：" + anchorLive.getAnchorliveName() + ",直播id："
													+ anchorLive.getId());
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							anchorLiveForService.updateAnchorLive(anchorLive);
						}
					}
				}
			}
			// The callback always answers with an empty body, whether it succeeded or failed.
			return "";
		} catch (Exception e) {
			logger.info("又拍云直播录制回调出错！");
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Parses a sample body shaped like a recording callback and prints its first path. It shows
	 * the JSON shape that recordCallback expects.
	 */
	public static void main(String[] agrs) {
		String body = "{\"path\":[\"http://vod-bucket.example/demo-live/live.example/live/2017/12/20/5_20171231163049/recorder20171220144549.mp4\"],\"timestamp\":\"2017-12-20 14:45:56\"}";
		JSONObject json = JSONObject.parseObject(body);
		JSONArray path = json.getJSONArray("path");
		System.out.println(path.getString(0));
	}

	/**
	 * 又拍云视频拼接回调接口
	 * 
	 * @param req
	 * @return
	 */
	@ApiOperation(value = "又拍云拼接回调接口", notes = "又拍云拼接回调接口")
	@ApiImplicitParam(name = "req", value = "请求")
	@RequestMapping(value = "/vconcatCallback", method = RequestMethod.POST)
	@ResponseBody
	public String vconcatCallback(HttpServletRequest req) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(req.getInputStream()));
			StringBuffer buffer = new StringBuffer();
			String line = "";
			while ((line = reader.readLine()) != null) {
				buffer.append(line);
			}
			String body = buffer.toString();
			System.out.println("又拍云拼接归档：" + body);
			JSONObject json = JSONObject.parseObject(body);
			// Only status_code 200 updates a live, and other codes are logged with the full body.
			// A missing status_code fails on unboxing and is caught.
			if (200 == json.getInteger("status_code")) {
				String taskId = json.getString("task_id"); // 任务id
				JSONArray pathJSON = json.getJSONArray("path");
				String path = pathJSON.getString(0);
				AnchorLive anchorLive = anchorLiveForService.fingAnchorLiveByTaskId(taskId);
				if (null != anchorLive) {
					String storageDomain = enterpriseSystemSettingService.getValueBykeyAndCode(anchorLive.getCode(),
							"upyunStorageDomain");
					// storageDomain 为空间域名，path 为视频对应的文件路径
					anchorLive.setReplayUrl("http://" + storageDomain + path);
					anchorLiveForService.updateAnchorLive(anchorLive);
				}
			} else {
				logger.info("又拍云拼接视频回调返回失败：" + body);
			}
			return "";
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 
	 * @param anchorLiveId
	 *            直播ID
	 * @param callback
	 * @return
	 */
	@ApiOperation(value = "获取直播间参与人数", notes = "获取直播间参与人数")
	@ApiImplicitParams({ @ApiImplicitParam(name = "anchorLiveId", value = "直播Id"),
			@ApiImplicitParam(name = "callback", value = "回滚") })
	@RequestMapping(value = "/getViewPeopleByAnchorLiveId", method = RequestMethod.POST)
	@ResponseBody
	public String getViewPeopleByAnchorLiveId(Integer anchorLiveId, String callback) {
		JSONObject dataJson = new JSONObject();
		try {
			// Reads the stored play count, which getAnchorLiveInfoById increases for each viewer
			// entry made with type 1. An unknown id gets status 0 with null data.
			AnchorLive anchorLive = anchorLiveForService.fingAnchorLiveById(anchorLiveId);
			if (anchorLive != null) {
				dataJson.put("viewPeople", anchorLive.getPlayCount());
				return CORSUtil.getResult(1, "获取成功", dataJson, callback);
			} else {
				return CORSUtil.getResult(0, "获取失败，未找到该直播", null, callback);
			}

		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "获取异常", null, callback);
		}
	}

}
