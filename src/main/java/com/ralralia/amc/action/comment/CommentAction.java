/*
 * Serves comment endpoints that answer with JSON text holding a suc flag (1 success, 0 failure)
 * and a message. Most admin endpoints read the token from the configured header, load the JwtUser
 * and check its loginRole. They then map the role to a node code that scopes queries, deletions
 * and audits: the self-media channel's code for role 8, "union" for role 6, and a fixed constant
 * for the other allowed roles. The before-list endpoint enriches each comment with member data,
 * sensitive-word replacement, reply counts, its ancestor comments and any guest speech, using the
 * private helpers getParentComment, getGuestSpeech and formatDate, while getParentCommentListById
 * uses cunstructComentJson and cunstructGuestSpeechJson. The statistics and Excel endpoints mostly
 * delegate to services, choosing one by contentType or statisticsType.
 */
package com.ralralia.amc.action.comment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.common.utils.HttpRequestIpAddrUtil;
import com.ralralia.amc.common.utils.HttpRequestUtil;
import com.ralralia.amc.common.utils.MyBeanUtils;
import com.ralralia.amc.model.atlas.Picture;
import com.ralralia.amc.model.comment.BlackList;
import com.ralralia.amc.model.comment.Comment;
import com.ralralia.amc.model.disclosematerial.DiscloseMaterial;
import com.ralralia.amc.model.liveroom.GuestSpeech;
import com.ralralia.amc.model.liveroom.LiveGuest;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.member.MemberScoreRule;
import com.ralralia.amc.model.message.UserMessage;
import com.ralralia.amc.model.selfMedia.SelfMediaFreChannel;
import com.ralralia.amc.model.sensitiveWords.SensitiveWordStrategy;
import com.ralralia.amc.model.sensitiveWords.SensitiveWords;
import com.ralralia.amc.model.stream.Stream;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.comment.IBlackListService;
import com.ralralia.amc.service.comment.ICommentService;
import com.ralralia.amc.service.disclosematerial.IDiscloseMaterialService;
import com.ralralia.amc.service.liveroom.IDonationLogService;
import com.ralralia.amc.service.liveroom.IFlowersLogService;
import com.ralralia.amc.service.liveroom.ILiveRoomService;
import com.ralralia.amc.service.member.IMemberScoreRuleLogService;
import com.ralralia.amc.service.member.IMemberScoreRuleService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.message.IUserMessageService;
import com.ralralia.amc.service.platform.IOperatingLogService;
import com.ralralia.amc.service.selfMedia.ISelfMediaFreChannelService;
import com.ralralia.amc.service.sensitiveWords.impl.SensitiveWordStrategyService;
import com.ralralia.amc.service.sensitiveWords.impl.SensitiveWordsService;
import com.ralralia.amc.service.statistics.IStatisticsTopCountService;
import com.ralralia.amc.service.stream.IStreamService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@Api(value = "查询所有评论,分页搜索一个时间点之前的所有评论,删除评论", tags = { "评论Action" })
public class CommentAction {
	@Resource
	private ICommentService commentService;

	@Resource
	private IPictureService pictureService;

	@Resource
	private IMemberService memberService;
	// Records one audit entry for each delete, audit or bulk-approval request.
	@Resource
	private IOperatingLogService operatingLogService;

	// Provides the per-node score rule that is passed to checkComment when comments are audited.
	@Resource
	private IMemberScoreRuleService memberScoreRuleService;
	@Resource
	private IMemberScoreRuleLogService memberScoreRuleLogService;
	@Resource
	private ILiveRoomService liveRoomService;
	@Resource
	private IStreamService streamService;

	@Resource
	private IStatisticsTopCountService statisticsTopCountService;

	@Resource
	private IDonationLogService donationLogService;

	@Resource
	private IFlowersLogService flowersLogService;

	@Resource
	private IBlackListService blackListService;

	// Supplies the per-node sensitive-word list that, together with the strategy service below,
	// rewrites comment text in getCommentListByBefore.
	@Resource
	private SensitiveWordsService sensitiveWordsService;

	@Resource
	private SensitiveWordStrategyService sensitiveWordStrategyService;
	// Stores the reply and disclose-material notifications created when comments are approved.
	@Resource
	private IUserMessageService userMessageService;
	@Resource
	private IDiscloseMaterialService discloseMaterialService;

	// Resolves the node code, id and display name of role 8 admins from their admin account.
	@Resource
	private ISelfMediaFreChannelService selfMediaFreChannelService;

	// Together with userDetailsService, turns the header token into a username and then a JwtUser,
	// whose loginRole decides which admin endpoints may proceed.
	@Autowired
	private JwtTokenUtil jwtTokenUtil;

	@Autowired
	private JwtUserDetailsService userDetailsService;

	// Name of the HTTP header that carries the JWT, read from the jwt.header property. The
	// handlers drop its first seven characters before parsing, so the value is expected to start
	// with a seven-character scheme prefix such as "Bearer ".
	@Value("${jwt.header}")
	private String tokenHeader;

	@ApiOperation(value = "查询所有评论", notes = "查询所有评论")
	@RequestMapping(value = "/comment/getAllComment.do", method = RequestMethod.GET)
	@ResponseBody
	public String getAllComment() {
		// Builds a flat list of id and text for every comment the service returns, with no login
		// check and no paging. There is no try block, so a service exception reaches the framework
		// instead of producing suc 0.
		JSONObject result = new JSONObject();

		List<Comment> commentList = commentService.getAllComment();
		JSONArray array = new JSONArray();

		for (Comment comment : commentList) {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("id", comment.getId());
			jsonObject.put("comment", comment.getComment());
			array.add(jsonObject);
		}
		result.put("list", array);
		// suc is always 1 here; an empty comment list yields an empty list array.
		result.put("suc", 1);
		result.put("message", "操作成功");
		return result.toString();
	}

	@ApiOperation(value = "分页搜索一个时间点之前的所有评论", notes = "搜索一个时间点之前的所有评论")
	@ApiImplicitParams({ @ApiImplicitParam(name = "currentPage", value = "当前哪一页"),
			@ApiImplicitParam(name = "pageSize", value = "每页多少条"), @ApiImplicitParam(name = "sortOrder", value = "排序"),
			@ApiImplicitParam(name = "sortType", value = "排序类型"), @ApiImplicitParam(name = "keywords", value = "关键字"),
			@ApiImplicitParam(name = "searchOriginalTitle", value = "搜索原始标题"),
			@ApiImplicitParam(name = "searchOriginalKeywords", value = "搜索原始关键词"),
			@ApiImplicitParam(name = "startDate", value = "开始日期"), @ApiImplicitParam(name = "endDate", value = "结束日期"),
			@ApiImplicitParam(name = "status", value = "状态"), @ApiImplicitParam(name = "time", value = "时间"),
			@ApiImplicitParam(name = "request", value = "请求"),
			@ApiImplicitParam(name = "contentType", value = "内容类型"),
			@ApiImplicitParam(name = "contentId", value = "内容id"),
			@ApiImplicitParam(name = "frechannelId", value = "频道id"), })
	@RequestMapping(value = "/comment/getCommentListByBefore.do", method = RequestMethod.POST)
	@ResponseBody
	public String getCommentListByBefore(Integer currentPage, Integer pageSize, Integer sortOrder, Integer sortType,
			String keywords, Integer searchOriginalTitle, Integer searchOriginalKeywords, String startDate,
			String endDate, Integer status, String time, HttpServletRequest request, Integer contentType,
			Integer contentId, Integer frechannelId) {
		// Everything below runs inside one try, so a missing token header, an unknown user, a null
		// channel lookup or any service error ends as suc 0 with a generic failure message.
		JSONObject result = new JSONObject();
		try {
			// substring(7) strips a seven-character prefix such as "Bearer ". When the header is
			// missing, getHeader returns null and this call throws, which the catch turns into a
			// failure response.
			String token = request.getHeader(tokenHeader).substring(7);
			String username = jwtTokenUtil.getUsernameFromToken(token);
			JwtUser user = userDetailsService.loadUserByUsername(username);
			Integer loginRole = user.getLoginRole();
			// Only login roles 0, 1, 2, 4, 6 and 8 may list comments. A null role or any other
			// value returns suc 0 with an empty data object before any query runs.
			if (loginRole == null || (loginRole != 0 && loginRole != 1 && loginRole != 2 && loginRole != 4
					&& loginRole != 6 && loginRole != 8)) {
				result.put("suc", 0);
				result.put("message", "该操作需要企业管理员或联盟管理员或自媒体管理员登录");
				result.put("data", "{}");
				return result.toString();
			}
			// The node code chosen here scopes the sensitive-word list, the strategy, the page
			// query and the total count, so all four agree on which comments are visible.
			String nodeCode = "";
			if (loginRole == 8) {
				// 自媒体频道管理员
				SelfMediaFreChannel smfc = selfMediaFreChannelService
						.findSelfMediaFreChannelByAdminAccount(user.getUsername());
				// Role 8 takes the node code of the self-media channel whose admin account matches
				// the login name. If no channel is found, smfc is null and the request fails
				// through the catch.
				nodeCode = smfc.getNodeCode();
			} else if (loginRole == 6) {
				// 联盟
				nodeCode = "union";
			} else {
				// 企业
				memberService.findByUserName(user.getUsername());
				// All allowed roles other than 6 and 8 share this fixed node code.
				nodeCode = "ecdc5307-888e-4322-8817-f04bd81a7e82";
			}
			// The word list and the strategy are loaded once per request and reused by
			// replaceSensitiveWords for every comment on the page.
			List<SensitiveWords> swList = sensitiveWordsService.getAllSensitiveWords(nodeCode);
			SensitiveWordStrategy sensitiveWordStrategy = sensitiveWordStrategyService
					.getSensitiveWordStrategy(nodeCode);
			// currentPage and pageSize page this query, while getCommentCountByBefore below
			// receives the same filters without them and counts all matches.
			List<Comment> commentList = commentService.getCommentListByBefore(currentPage, pageSize, sortOrder,
					sortType, nodeCode, keywords, searchOriginalTitle, searchOriginalKeywords, startDate, endDate,
					status, null, contentType, contentId, frechannelId);
			JSONArray array = new JSONArray();
			// A null or empty page skips the loop and returns an empty list, though the total is
			// still counted.
			if (commentList != null && commentList.size() > 0) {
				for (Comment comment : commentList) {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("id", comment.getId());
					// Both timestamps use the same pattern. createdTimeimeDescription holds a
					// relative age such as "3小时前" from formatDate, or an empty string for future
					// or null times.
					String format = "yyyy-MM-dd HH:mm:ss";
					jsonObject.put("createdTime", MyBeanUtils.dateToString(comment.getCreationTime(), format));
					jsonObject.put("modifiedTime", MyBeanUtils.dateToString(comment.getModificationTime(), format));
					jsonObject.put("createdTimeimeDescription", formatDate(comment.getCreationTime()));
					// A null result from replaceSensitiveWords sends the raw comment text
					// unchanged; any non-null string, including an empty one, replaces it.
					String commentStr = sensitiveWordStrategyService.replaceSensitiveWords(sensitiveWordStrategy,
							swList, comment);
					if (null != commentStr) {
						jsonObject.put("comment", commentStr);
					} else {
						jsonObject.put("comment", comment.getComment());
					}

					jsonObject.put("address", "");
					jsonObject.put("status", comment.getCheckStatus());
					jsonObject.put("userId", comment.getMemberId());
					// portrait stays empty and isBlackList stays false unless the comment has a
					// positive memberId that resolves to a member.
					String portrait = ""; // 头像url
					// The name stored on the comment wins. Only when Assure.isNull accepts it does
					// the code fall back to the member's nickname, and then to the username. When
					// the member has a mobile number, it is appended in brackets in both branches,
					// so "abc" becomes "abc【mobile】".
					String nickName = comment.getMemberName() != null ? comment.getMemberName() : ""; // 将评论中的昵称保存到昵称
					Boolean isBlackList = false;
					// The member is looked up once for each comment, plus a picture lookup and a
					// blacklist lookup when the member is found, so every comment on the page adds
					// several queries.
					if (comment.getMemberId() != null && comment.getMemberId() > 0) {
						Member member = memberService.findById(comment.getMemberId());
						if (member == null) {
							portrait = "";
						} else {
							if (Assure.isNull(nickName)) {
								nickName = member.getNickName();
								if (Assure.isNull(nickName)) {
									nickName = member.getUserName() == null ? "" : member.getUserName();
								}
								if (Assure.isNotNull(member.getMobilephone())) {
									nickName = nickName + "【" + member.getMobilephone() + "】";
								}
							} else {
								if (Assure.isNotNull(member.getMobilephone())) {
									nickName = nickName + "【" + member.getMobilephone() + "】";
								}
							}
							portrait = pictureService.getPicUrlById(member.getResourceId());

							// 查询会员是否在黑名单
							BlackList bl = blackListService.findByMemberId(comment.getMemberId());
							// Any non-null blacklist record for the commenting member sets
							// isBlackList to true, whatever the record holds.
							if (bl != null) {
								isBlackList = true;
							}
						}
					}
					jsonObject.put("nickName", nickName);
					jsonObject.put("portrait", portrait);
					jsonObject.put("isBlackList", isBlackList);
					jsonObject.put("originalId", comment.getContentId());
					jsonObject.put("originalTitle", comment.getContentTitle() == null ? "" : comment.getContentTitle());
					// Content type 16 is reported as 17 when the related disclose material has
					// type 1. Otherwise the stored content type is passed through as it is,
					// including null.
					Integer type = comment.getContentType();
					if (comment.getContentType() != null && comment.getContentType() == 16) {
						// 报料内容，类型为1的提问返回17
						DiscloseMaterial disc = discloseMaterialService.findById(comment.getContentId());
						if (disc != null && disc.getType() != null && disc.getType() == 1) {
							type = 17;
						}
					}
					jsonObject.put("originalType", type);
					jsonObject.put("praise", comment.getTopCount());
					// Floor depth is one plus the number of comma-separated ancestor ids, so
					// parentIds "3,7" gives buildLevel 3, and an empty or null value gives 1.
					String parentIds = comment.getParentIds();
					int buildLevel = 1;
					if (null != parentIds && !"".equals(parentIds)) {
						String[] parentIdsArr = parentIds.split(",");
						buildLevel += parentIdsArr.length;
					}
					jsonObject.put("buildLevel", buildLevel);
					// replyCount is the size of the list of comments that have this id as parent;
					// a null or empty list leaves it at 0.
					int replyCount = 0;
					List<Comment> commentListByparentId = commentService
							.listcommentBypPrentId(comment.getId().toString());
					if (null != commentListByparentId && commentListByparentId.size() > 0) {
						replyCount = commentListByparentId.size();
					}
					jsonObject.put("replyCount", replyCount);
					// list collects ancestors nearest-first: getParentComment appends the direct
					// parent, then its parent, and so on, so the last element is the root comment.
					List<JSONObject> list = new ArrayList<JSONObject>();
					if (comment.getParentId() != null && !"".equals(comment.getParentId())
							&& !"0".equals(comment.getParentId())) {
						getParentComment(comment.getParentId(), list);
						// When the root comment is of type 2, its guest speech is appended after
						// it. After the reverse below, the speech comes first, then the root, then
						// the chain down to the direct parent.
						if (list.size() > 0) {
							JSONObject o = list.get(list.size() - 1);
							String id = o.getString("id");
							// The root is fetched again by the id in the last list element, only
							// to read its type.
							Comment firstComment = commentService.finbCommentById(id);
							if (firstComment != null && firstComment.getType() != null && firstComment.getType() == 2) {
								getGuestSpeech(firstComment, list);
							}
						}
					} else if (comment.getType() != null && comment.getType() == 2) {
						// A top-level comment of type 2 gets only its guest speech as context.
						getGuestSpeech(comment, list);
					}
					// Reversing puts the oldest context first, so [parent, grandparent, root,
					// speech] becomes [speech, root, grandparent, parent].
					Collections.reverse(list);
					// The round trip through a JSON string converts the List of JSONObject into a
					// JSONArray for the response.
					JSONArray jsonArr = JSONArray.parseArray(JSON.toJSONString(list));
					jsonObject.put("parentComments", jsonArr);
					JSONArray pictureUrlArray = new JSONArray();
					// pictureIds is a comma-separated list, and each entry yields one object in
					// pictures. pictureUrl is declared outside the loop, so a non-numeric entry
					// repeats the previous URL: "5,x" gives two entries, both with the URL of 5,
					// while "x,5" gives an empty first entry.
					String pictures = comment.getPictureIds();
					if (null != pictures && !"".equals(pictures)) {
						String[] picturesArr = pictures.split(",");
						String pictureUrl = "";
						for (String pictureId : picturesArr) {
							JSONObject pictureUrlJsonObject = new JSONObject();
							boolean numeric = StringUtils.isNumeric(pictureId);
							if (!pictureId.equals("") && numeric) {
								pictureUrl = pictureService.getPicUrlById(Integer.parseInt(pictureId));
							}
							pictureUrlJsonObject.put("pictureUrl", pictureUrl);
							pictureUrlArray.add(pictureUrlJsonObject);
						}
					}
					jsonObject.put("pictures", pictureUrlArray);
					// The transcode URL is requested even when streamId is null; a null or empty
					// result becomes an empty playUrl.
					String playUrl = streamService.getTranscodeVideoUrl(comment.getStreamId());
					if (null != playUrl && !"".equals(playUrl)) {
						jsonObject.put("playUrl", playUrl);
					} else {
						jsonObject.put("playUrl", "");
					}
					// duration defaults to 0 when there is no stream id or no matching stream.
					// getResourceLength is unboxed into an int here.
					int duration = 0;
					Integer streamId = comment.getStreamId();
					if (streamId != null) {
						Stream stream = streamService.findById(streamId);
						if (stream != null) {
							duration = stream.getResourceLength();
						}
					}
					jsonObject.put("duration", duration);
					// A missing channel id is reported as 0 rather than null.
					jsonObject.put("frechannelId", comment.getFrechannelId() != null ? comment.getFrechannelId() : 0);
					array.add(jsonObject);
				}
			}
			// The total counts every match for the same node and filters regardless of paging, so
			// clients can work out page counts even when the current page is empty.
			Long totalCount = commentService.getCommentCountByBefore(sortOrder, sortType, nodeCode, keywords,
					searchOriginalTitle, searchOriginalKeywords, startDate, endDate, status, null, contentType,
					contentId, frechannelId);
			result.put("totalCount", totalCount);
			result.put("list", array);
			result.put("suc", 1);
			result.put("message", "操作成功");
			return result.toString();
		} catch (Exception e) {
			// Any failure in the pipeline above discards the partial list and returns only suc 0
			// and a message.
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "操作失败");
			return result.toString();
		}
	}

	// Walks up recursively from parentId and appends one JSONObject per ancestor to list, nearest
	// first. Each call fetches the comment, builds list-view fields without sensitive-word
	// replacement, blacklist or type mapping, then recurses on that comment's own parentId. A
	// null, empty or "0" id stops the walk, and so does an id that does not resolve.
	private void getParentComment(String parentId, List<JSONObject> list) {
		if (parentId != null && !"".equals(parentId) && !"0".equals(parentId)) {
			Comment comment = commentService.finbCommentById(parentId);
			if (comment != null) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("id", comment.getId());
				String format = "yyyy-MM-dd HH:mm:ss";
				jsonObject.put("createdTime", MyBeanUtils.dateToString(comment.getCreationTime(), format));
				jsonObject.put("createdTimeimeDescription", formatDate(comment.getCreationTime()));
				jsonObject.put("comment", comment.getComment());
				String portrait = ""; // 头像url
				// Here the nickname comes only from the member record, not from the name stored on
				// the comment. With a mobile number it becomes "nick【mobile】", and without a
				// positive memberId it stays empty.
				String nickName = "";
				if (comment.getMemberId() != null && comment.getMemberId() > 0) {
					Member member = memberService.findById(comment.getMemberId());

					if (member == null) {
						nickName = "";
						portrait = "";
					} else {
						if (Assure.isNotNull(member.getMobilephone())) {
							nickName = member.getNickName() + "【" + member.getMobilephone() + "】";
						} else {
							nickName = member.getNickName();
						}
						portrait = pictureService.getPicUrlById(member.getResourceId());
					}
				}
				jsonObject.put("nickName", nickName);
				jsonObject.put("portrait", portrait);
				jsonObject.put("originalId", comment.getContentId());
				// Title and type are passed through as stored, so null values stay null, unlike
				// the title in the main list.
				jsonObject.put("originalTitle", comment.getContentTitle());
				jsonObject.put("originalType", comment.getContentType());
				jsonObject.put("praise", comment.getTopCount());
				String parentIds = comment.getParentIds();
				int buildLevel = 1;
				if (null != parentIds && !"".equals(parentIds)) {
					String[] parentIdsArr = parentIds.split(",");
					buildLevel += parentIdsArr.length;
				}
				jsonObject.put("buildLevel", buildLevel);
				int replyCount = 0;
				List<Comment> commentListByparentId = commentService.listcommentBypPrentId(comment.getId().toString());
				if (null != commentListByparentId && commentListByparentId.size() > 0) {
					replyCount = commentListByparentId.size();
				}
				jsonObject.put("replyCount", replyCount);

				JSONArray pictureUrlArray = new JSONArray();
				String pictures = comment.getPictureIds();
				if (null != pictures && !"".equals(pictures)) {
					String[] picturesArr = pictures.split(",");
					String pictureUrl = "";
					for (String pictureId : picturesArr) {
						JSONObject pictureUrlJsonObject = new JSONObject();
						boolean numeric = StringUtils.isNumeric(pictureId);
						if (!pictureId.equals("") && numeric) {
							pictureUrl = pictureService.getPicUrlById(Integer.parseInt(pictureId));
						}
						pictureUrlJsonObject.put("pictureUrl", pictureUrl);
						pictureUrlArray.add(pictureUrlJsonObject);
					}
				}
				jsonObject.put("pictures", pictureUrlArray);
				String playUrl = streamService.getTranscodeVideoUrl(comment.getStreamId());
				if (null != playUrl && !"".equals(playUrl)) {
					jsonObject.put("playUrl", playUrl);
				} else {
					jsonObject.put("playUrl", "");
				}
				int duration = 0;
				Integer streamId = comment.getStreamId();
				if (streamId != null) {
					Stream stream = streamService.findById(streamId);
					if (stream != null) {
						duration = stream.getResourceLength();
					}
				}
				jsonObject.put("duration", duration);
				// The node is added before the recursion, which is what makes the list
				// nearest-first.
				list.add(jsonObject);

				if (comment.getParentId() != null && !"".equals(comment.getParentId())
						&& !"0".equals(comment.getParentId())) {
					getParentComment(comment.getParentId(), list);
				}

			}
		}
	}

	// Appends one JSON object describing the guest speech referenced by the comment's
	// guestSpeechId, with the guest's role, nickname, portrait and images. Nothing is added when
	// either the speech or its LiveGuest cannot be found.
	private void getGuestSpeech(Comment comment, List<JSONObject> list) {
		// Uses full date and time, unlike the hour-and-minute format in cunstructGuestSpeechJson.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Integer guestSpeechId = comment.getGuestSpeechId();
		GuestSpeech guestSpeech = liveRoomService.getGuestSpeech(guestSpeechId);
		if (guestSpeech != null) {
			LiveGuest liveGuest = liveRoomService.findLiveGuest(guestSpeech.getGuestId());
			if (liveGuest != null) {
				JSONObject json = new JSONObject();
				json.put("roleId", guestSpeech.getGuestId());
				json.put("roleTitle", liveGuest.getRoleName());
				json.put("creationTime", sdf.format(guestSpeech.getCreationTime()));
				json.put("roleNickName", liveGuest.getNickName());
				json.put("content", guestSpeech.getContent());
				Picture picture = pictureService.getById(liveGuest.getResourceId());
				if (picture != null) {
					json.put("rolePortrait", pictureService.getPicUrlByPicture(picture));
				} else {
					json.put("rolePortrait", "");
				}
				JSONArray resourceArr;
				String resourceIds = guestSpeech.getResourceIds();
				// Each comma-separated resource id goes through Integer.parseInt, so a non-numeric
				// entry throws. In getCommentListByBefore that exception reaches its catch and
				// fails the whole page.
				if (resourceIds != null && !"".equals(resourceIds)) {
					resourceArr = new JSONArray();
					String[] picids = resourceIds.split(",");
					for (int i = 0; i < picids.length; i++) {
						JSONObject picJson = new JSONObject();
						Integer id = Integer.parseInt(picids[i]);
						picJson.put("picId", id);
						picJson.put("imagePath", pictureService.getPicUrlById(id));
						resourceArr.add(picJson);
					}
					// images holds the array's JSON text, so clients receive a string, and "[]"
					// when there are no resource ids.
					json.put("images", resourceArr.toString());
				} else {
					json.put("images", "[]");
				}
				list.add(json);
			}
		}

	}

	@ApiOperation(value = "获取主持人发言", notes = "获取主持人发言")
	@ApiImplicitParams({ @ApiImplicitParam(name = "currentPage", value = "当前哪一页"),
			@ApiImplicitParam(name = "pageSize", value = "每页多少条"), @ApiImplicitParam(name = "sortOrder", value = "排序"),
			@ApiImplicitParam(name = "sortType", value = "排序类型"), @ApiImplicitParam(name = "keywords", value = "关键字"),
			@ApiImplicitParam(name = "searchOriginalTitle", value = "搜索原始标题"),
			@ApiImplicitParam(name = "searchOriginalKeywords", value = "搜索原始关键词"),
			@ApiImplicitParam(name = "startDate", value = "开始日期"), @ApiImplicitParam(name = "endDate", value = "结束日期"),
			@ApiImplicitParam(name = "status", value = "状态"), @ApiImplicitParam(name = "time", value = "时间"),
			@ApiImplicitParam(name = "request", value = "请求"),
			@ApiImplicitParam(name = "contentType", value = "内容类型"),
			@ApiImplicitParam(name = "contentId", value = "内容id"),
			@ApiImplicitParam(name = "frechannelId", value = "频道id"), })
	@RequestMapping(value = "/comment/getCommentListByAfter.do", method = RequestMethod.POST)
	@ResponseBody
	public String getCommentListByAfter(Integer currentPage, Integer pageSize, Integer sortOrder, Integer sortType,
			String keywords, Integer searchOriginalTitle, Integer searchOriginalKeywords, String startDate,
			String endDate, Integer status, String time, HttpServletRequest request, Integer contentType,
			Integer contentId, Integer frechannelId) {
		// Follows the flow of getCommentListByBefore, but role 8 is not admitted, no
		// sensitive-word replacement or parent context is added, and the time parameter is passed
		// on to the query.
		JSONObject result = new JSONObject();
		try {
			String token = request.getHeader(tokenHeader).substring(7);
			String username = jwtTokenUtil.getUsernameFromToken(token);
			JwtUser user = userDetailsService.loadUserByUsername(username);
			Integer loginRole = user.getLoginRole();
			// The allowed roles are 0, 1, 2, 4 and 6; any other value gets suc 0 with an empty
			// data object.
			if (loginRole == null || (loginRole != 0 && loginRole != 1 && loginRole != 2 && loginRole != 4
					&& loginRole != 6)) {
				result.put("suc", 0);
				result.put("message", "该操作需要企业管理员联盟管理员登录");
				result.put("data", "{}");
				return result.toString();
			}
			// Role 6 maps to "union"; every other allowed role shares the fixed node code used by
			// the other endpoints.
			String nodeCode = null;
			if (loginRole == 6) {
				nodeCode = "union";
			} else {
				memberService.findById(user.getId());
				nodeCode = "ecdc5307-888e-4322-8817-f04bd81a7e82";
			}

			List<Comment> commentList = commentService.getCommentListByAfter(currentPage, pageSize, sortOrder, sortType,
					nodeCode, keywords, searchOriginalTitle, searchOriginalKeywords, startDate, endDate, status, time,
					contentType, contentId, frechannelId);
			JSONArray array = new JSONArray();
			if (commentList != null && commentList.size() > 0) {
				for (Comment comment : commentList) {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("id", comment.getId());
					String format = "yyyy-MM-dd HH:mm:ss";
					jsonObject.put("createdTime", MyBeanUtils.dateToString(comment.getCreationTime(), format));
					jsonObject.put("modifiedTime", MyBeanUtils.dateToString(comment.getModificationTime(), format));
					jsonObject.put("createdTimeimeDescription", formatDate(comment.getCreationTime()));
					jsonObject.put("comment", comment.getComment());
					jsonObject.put("address", "");
					jsonObject.put("status", comment.getCheckStatus());
					jsonObject.put("userId", comment.getMemberId());
					// nickName is the name stored on the comment and may be null. Unlike the
					// before-list, no member nickname or mobile number is added.
					jsonObject.put("nickName", comment.getMemberName());

					String portrait = ""; // 头像url
					if (comment.getMemberId() != null && comment.getMemberId() > 0) {
						Member member = memberService.findById(comment.getMemberId());
						if (member != null) {
							portrait = pictureService.getPicUrlById(member.getResourceId());
						}
					}
					jsonObject.put("portrait", portrait);
					jsonObject.put("originalId", comment.getContentId());
					jsonObject.put("originalTitle", comment.getContentTitle());
					jsonObject.put("originalType", comment.getContentType());
					jsonObject.put("praise", comment.getTopCount());
					array.add(jsonObject);
				}
			}

			// The total comes from repeating the query with -1 for currentPage and pageSize and
			// taking the size of the returned list; a null or empty result gives 0.
			List<Comment> List1 = commentService.getCommentListByAfter(-1, -1, sortOrder, sortType, nodeCode, keywords,
					searchOriginalTitle, searchOriginalKeywords, startDate, endDate, status, time, contentType,
					contentId, frechannelId);
			if (List1 != null && List1.size() > 0) {
				result.put("totalCount", List1.size());
			} else {
				result.put("totalCount", 0);
			}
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

	@ApiOperation(value = "添加评论", notes = "添加评论")
	@ApiImplicitParams({ @ApiImplicitParam(name = "contentType", value = "稿件类型"),
			@ApiImplicitParam(name = "contentId", value = "实际稿件ID"), @ApiImplicitParam(name = "comment", value = "评论正文"),
			@ApiImplicitParam(name = "memberName", value = "用户名称"),
			@ApiImplicitParam(name = "memberId", value = "用户id"),
			@ApiImplicitParam(name = "deviceId", value = "设备id"),
			@ApiImplicitParam(name = "contentTitle", value = "内容标题"),
			@ApiImplicitParam(name = "contentKeyword", value = "内容关键字"),
			@ApiImplicitParam(name = "nodeId", value = "等同于nodeCode"),
			@ApiImplicitParam(name = "contentCode", value = "内容代码"),
			@ApiImplicitParam(name = "longitudeLatitude", value = "经度和纬度"),
			@ApiImplicitParam(name = "pictureIds", value = "图片编号"),
			@ApiImplicitParam(name = "type", value = "评论类型1普通评论 2对主持人发布的内容评论"),
			@ApiImplicitParam(name = "guestSpeechId", value = "主持人id"), @ApiImplicitParam(name = "cId", value = "cid"),
			@ApiImplicitParam(name = "frechannelId", value = "频道id"),
			@ApiImplicitParam(name = "mmsProgramId", value = "彩信型号id"), @ApiImplicitParam(name = "req", value = "请求"),
			@ApiImplicitParam(name = "parentId", value = "父评论ID"), @ApiImplicitParam(name = "position", value = "地理位置信息") })
	@RequestMapping(value = "/comment/addCommentDate.do", method = RequestMethod.POST)
	@ResponseBody
	public String addCommentDate(Integer contentType, Integer contentId, String comment, String memberName,
			Integer memberId, String deviceId, String contentTitle, String contentKeyword, String parentId,
			String nodeId, String contentCode, String position, String longitudeLatitude, String pictureIds,
			Integer type, Integer guestSpeechId, Integer cId, Integer frechannelId, Integer mmsProgramId,
			HttpServletRequest req) {
		// Takes every field from the request and hands it to addCommentData, which does the
		// insert. The controller only defaults parentId and adds the client IP.
		JSONObject result = new JSONObject();
		try {
			// A missing parentId becomes "0", the value the list and audit endpoints treat as a
			// top-level comment.
			if (parentId == null) {
				parentId = "0"; // 普通评论父id统一设置为0
			}
			// The client IP comes from HttpRequestUtil.getLocalIp. The arguments below must keep
			// the exact order of addCommentData, because many neighbouring parameters share a type
			// and a swap would still compile.
			String userIp = HttpRequestUtil.getLocalIp(req);
			commentService.addCommentData(contentType, contentId, comment, memberName, memberId, deviceId, contentTitle,
					contentKeyword, parentId, nodeId, contentCode, position, longitudeLatitude, pictureIds, type,
					guestSpeechId, null, userIp, cId, frechannelId, mmsProgramId);
			result.put("suc", 1);
			result.put("message", "添加成功");
			return result.toString();
		} catch (Exception e) {
			// Any exception from the service yields suc 0 with a generic message; the cause is
			// only printed.
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "添加失败");
			return result.toString();
		}
	}

	@ApiOperation(value = "删除评论", notes = "删除评论")
	@ApiImplicitParams({ @ApiImplicitParam(name = "request", value = "request请求"),
			@ApiImplicitParam(name = "ids", value = "评论的id串，可以传多个，用英文逗号隔开") })
	@RequestMapping(value = "/comment/deleteCommentDate.do", method = RequestMethod.POST)
	@ResponseBody
	public String deleteCommentDate(HttpServletRequest request, String ids) {
		// Token parsing runs before any try, so a missing header or an unknown user throws out of
		// the handler rather than returning suc 0.
		String token = request.getHeader(tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = userDetailsService.loadUserByUsername(username);
		Integer loginRole = user.getLoginRole();
		JSONObject result = new JSONObject();
		String nodeCode = "";
		String nickname = "";
		Integer nodeUserid = null;
		// Roles 0, 1, 2, 4, 6 and 8 may delete. Role 8 and the company roles also fill nodeUserid
		// and nickname for the audit log, while role 6 logs with an empty nickname and a null user
		// id.
		if (loginRole != null && (loginRole == 0 || loginRole == 1 || loginRole == 2 || loginRole == 4 || loginRole == 6
				|| loginRole == 8)) {
			if (loginRole == 8) {
				// 自媒体频道管理员
				SelfMediaFreChannel smfc = selfMediaFreChannelService
						.findSelfMediaFreChannelByAdminAccount(user.getUsername());
				nodeUserid = smfc.getId();
				nodeCode = smfc.getNodeCode();
				nickname = smfc.getName();
			} else if (loginRole == 6) {
				// 联盟
				nodeCode = "union";
			} else {
				// 企业
				Member loginUser = memberService.findByUserName(user.getUsername());
				nodeUserid = loginUser.getId();
				nodeCode = "ecdc5307-888e-4322-8817-f04bd81a7e82";
				nickname = loginUser.getNickName();
			}
			// The IP from HttpRequestIpAddrUtil is recorded only in the operating log.
			String ip = HttpRequestIpAddrUtil.getIpAddress(request);
			try {
				// ids is split once here, so ids appended inside the loop only extend the log text
				// and are not visited by this loop.
				String[] S = ids.split(",");
				for (String id : S) {
					Comment comment = commentService.finbCommentById(id);
					// A comment that exists but belongs to another node is skipped. When the
					// lookup returns null, the id still goes to deleteComment.
					if (comment != null && !nodeCode.equals(comment.getNodeId())) {
						continue;
					}
					commentService.deleteComment(id);
					// Direct replies are listed after their parent is deleted. Their ids are
					// appended to ids for the log, and deleteCommentByParentId removes them;
					// replies to those replies are not listed here.
					List<Comment> li = commentService.listcommentBypPrentId(id);
					if (li != null && li.size() > 0) {
						for (Comment com : li) {
							ids += "," + com.getId();
						}
						commentService.deleteCommentByParentId(id);
					}
				}
				// One log entry covers the whole batch: ids as received plus the appended reply
				// ids. For example, "12,15" with replies 20 and 21 under 12 logs "12,15,20,21".
				operatingLogService.addOperatingLog(nickname, nodeUserid, loginRole, "delete", ip, "comment",
						"管理员【" + nickname + "】批量删除评论【" + ids + "】", nodeCode);
				result.put("suc", 1);
				result.put("message", "删除成功");
				return result.toString();
			} catch (Exception e) {
				e.printStackTrace();
				result.put("suc", 0);
				result.put("message", "删除失败");
				return result.toString();
			}
		} else {
			result.put("suc", 0);
			result.put("message", "该操作需要企业管理员或联盟管理员或自媒体管理员登录");
			result.put("data", "{}");
			return result.toString();
		}
	}

	@ApiOperation(value = "审核状态设置", notes = "审核状态设置")
	@ApiImplicitParams({ @ApiImplicitParam(name = "request", value = "request请求"),
			@ApiImplicitParam(name = "ids", value = "评论id串，可传入一个或多个，用英文逗号隔开"),
			@ApiImplicitParam(name = "status", value = "审核状态的设置") })
	@RequestMapping(value = "/comment/checkCommentDate.do", method = RequestMethod.POST)
	@ResponseBody
	public String checkCommentDate(HttpServletRequest request, String ids, Integer status) {

		// As in deleteCommentDate, token parsing sits outside the try, so token failures escape
		// the handler.
		String token = request.getHeader(tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = userDetailsService.loadUserByUsername(username);
		Integer loginRole = user.getLoginRole();
		JSONObject result = new JSONObject();
		String nodeCode = "";
		String nickname = "";
		Integer nodeUserid = null;
		// Uses the same role list and node-code mapping as deleteCommentDate to decide who may
		// audit and which node's comments are touched.
		if (loginRole != null && ( 
				loginRole == 0 
				|| loginRole == 1
				|| loginRole == 2 
				|| loginRole == 4 
				|| loginRole == 6  //union
				|| loginRole == 8)) 
		{
			if (loginRole == 8) {
				// 自媒体频道管理员
				SelfMediaFreChannel smfc = selfMediaFreChannelService
						.findSelfMediaFreChannelByAdminAccount(user.getUsername());
				nodeUserid = smfc.getId();
				nodeCode = smfc.getNodeCode();
				nickname = smfc.getName();
			} else if (loginRole == 6) {
				// 联盟
				nodeCode = "union";
			} else {
				// 企业
				Member loginUser = memberService.findByUserName(user.getUsername());
				nodeUserid = loginUser.getId();
				nodeCode = "ecdc5307-888e-4322-8817-f04bd81a7e82";
				nickname = loginUser.getNickName();
			}
			String ip = HttpRequestIpAddrUtil.getIpAddress(request);
			
			try {
				String comments = "";
				// comments collects a short preview of each audited comment for the log line.
				String[] S = ids.split(",");
				// The score rule with code "plcg" for this node is looked up once and passed to
				// every checkComment call; what it awards is decided in the service.
				MemberScoreRule memberScoreRule=memberScoreRuleService.getMemberScoreRuleByUniqueCodeAndMemberScoreRuleCode(nodeCode,"plcg");
				for (String id : S) {
					Comment comment=commentService.finbCommentById(id);
					// Comments from other nodes are skipped. comment is dereferenced here, so an
					// id that does not resolve throws and the catch returns suc 0, although
					// earlier ids in the batch were already updated.
					if (!nodeCode.equals(comment.getNodeId())) {
						continue;
					}
					// The status is written before any notification is built, so a later failure
					// in this iteration leaves the status change in place.
					commentService.checkComment(id, status,memberScoreRule);
					Member member=memberService.findById(comment.getMemberId());
					
					if(comment.getParentId()!=null && !"".equals(comment.getParentId()) && !comment.getParentId().equals("0")&&status==1){
						Comment parentcomment=commentService.finbCommentById(comment.getParentId());
						UserMessage userMessage=new UserMessage();
						userMessage.setCreationTime(new Date());
						userMessage.setMemberId(parentcomment.getMemberId());//父评论的用户ID
						userMessage.setContentId(parentcomment.getContentId());
						userMessage.setContentType(parentcomment.getContentType());
						userMessage.setMessageType(4);
						userMessage.setReplyCommentId(id);
						userMessage.setSelfCommentId(parentcomment.getId());//父评论的ID
						// The reply author's nickname, or "匿名" when the member is missing, starts
						// the message text.
						userMessage.setMessageContent((member != null ? member.getNickName() : "匿名")+"回复了你，快去看看吧!");
						userMessageService.addUserMessage(userMessage);
					}
					// Approving a top-level comment on content type 16 notifies the owner of the
					// disclose material with message type 3. The wording uses "提问" when the
					// material's type is 1 and "报料" otherwise, and no message is saved when the
					// material is not found.
					if("0".equals(comment.getParentId())&&status==1&&Integer.valueOf(16).equals(comment.getContentType())){
						UserMessage userMessage=new UserMessage();
						userMessage.setCreationTime(new Date());
						//获取报料信息
						DiscloseMaterial material = discloseMaterialService.findById(comment.getContentId());
						String str="报料";
						if(material!=null && material.getType() !=null && material.getType() ==1) {
							str="提问";
						}
						userMessage.setContentId(comment.getContentId());
						userMessage.setContentType(comment.getContentType());
						userMessage.setMessageType(3);
						userMessage.setReplyCommentId(comment.getId());
						if(material!=null){
							userMessage.setMemberId(material.getMember().getId());
							userMessage.setMessageContent("您的"+str+":"+material.getTitle()+"被评论了，快去看看吧!");
							userMessageService.addUserMessage(userMessage);
						}
					}
					String comm="";
					// Previews longer than 10 characters are cut to the first 10 plus an ellipsis,
					// so a 12-character comment becomes 10 characters and "…". Each result is
					// wrapped as "[preview],".
					if(comment.getComment().length()>10){
						comm=comment.getComment().substring(0, 10)+"…";
					}else{
						comm=comment.getComment();
					}
					comments+="["+comm+"],";
				}
				// Only statuses 0, 1 and 2 produce a log entry, each with its own wording; any
				// other value updates the comments without logging.
				if (status == 0) {
					operatingLogService.addOperatingLog(nickname, nodeUserid, loginRole, "update", ip, "comment",
							"管理员【" + nickname + "】批量修改评论【" + comments + "】状态为未审核", nodeCode);
				} else if (status == 1) {
					operatingLogService.addOperatingLog(nickname, nodeUserid, loginRole, "update", ip, "comment",
							"管理员【" + nickname + "】批量修改评论【" + comments + "】状态为审核通过", nodeCode);
				} else if (status == 2) {
					operatingLogService.addOperatingLog(nickname, nodeUserid, loginRole, "update", ip, "comment",
							"管理员【" + nickname + "】批量修改评论【" + comments + "】状态为审核未通过", nodeCode);
				}
				result.put("suc", 1);
				result.put("message", "审核成功");
				return result.toString();
			} catch (Exception e) {
				e.printStackTrace();
				result.put("suc", 0);
				result.put("message", "审核失败");
				return result.toString();
			}
		} else {
			result.put("suc", 0);
			result.put("message", "该操作需要企业管理员或联盟管理员或自媒体管理员登录");
			result.put("data", "{}");
			return result.toString();
		}
	}
	
	@ApiOperation(value = "将不含敏感词的评论设置为审核通过", notes = "将不含敏感词的评论设置为审核通过")
	@ApiImplicitParam(name = "request", value = "request请求")
	@RequestMapping(value = "/comment/checkCommentNosearch.do", method = RequestMethod.POST)
	@ResponseBody
	public String checkCommentNosearch(HttpServletRequest request) {
		JSONObject result = new JSONObject();
		try{
			String token = request.getHeader(tokenHeader).substring(7);
			String username = jwtTokenUtil.getUsernameFromToken(token);
			JwtUser user = userDetailsService.loadUserByUsername(username);
			Integer loginRole = user.getLoginRole();
			// Restricted to roles 0, 1, 2 and 4; admins with role 6 or 8 get suc 0.
			if (loginRole == null || (loginRole != 0 && loginRole != 1 && loginRole != 2 && loginRole != 4)) {
				result.put("suc", 0);
				result.put("message", "该操作需要企业管理员登录");
				result.put("data", "{}");
				return result.toString();
			}
			String ip = HttpRequestIpAddrUtil.getIpAddress(request);
			
			// The log entry uses the member found by the JWT user's id and that member's own role,
			// while the approval always targets the fixed node code.
			Member loginUser = memberService.findById(user.getId());
			String nodeCode = "ecdc5307-888e-4322-8817-f04bd81a7e82";
			// The service decides which comments count as free of sensitive words and approves
			// them in bulk.
			commentService.checkCommentNosearch(nodeCode);
			operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(),loginUser.getRole(), "update", ip, "comment",
					"管理员【" + loginUser.getNickName()+ "】将不含敏感词的评论设置为审核通过","ecdc5307-888e-4322-8817-f04bd81a7e82");
			result.put("suc", 1);
			result.put("message", "审核成功");
			return result.toString();
		}catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "程序异常，审核失败");
			return result.toString();
		}
		
	}
	
	@ApiOperation(value = "根据评论id获取所有上级评论", notes = "根据评论id获取所有上级评论")
	@ApiImplicitParam(name = "id", value = "评论的id")
	@RequestMapping(value = "/comment/getParentCommentListById.do", method = RequestMethod.POST)
	@ResponseBody
	public String getParentCommentListById(String id) {
		// Returns the context of one comment. That is either its guest speech alone, or every
		// ancestor listed in its parentIds in stored order, with a guest speech placed before the
		// first ancestor when that ancestor has one.
		JSONObject result = new JSONObject();
		JSONArray listJSON = new JSONArray();
		try {
			Comment comment = commentService.finbCommentById(id);
			// A comment that does not resolve makes this call throw, and the catch reports a
			// failure.
			Integer guestSpeechId = comment.getGuestSpeechId(); // 判断是否有主持人发言
			// 该评论是主持人的直属评论
			if (null != guestSpeechId && 0 != guestSpeechId) {
				GuestSpeech guestSpeech = liveRoomService.getGuestSpeech(guestSpeechId);
				JSONObject guestSpeechJson = null != guestSpeech ? cunstructGuestSpeechJson(guestSpeech) : null;
				if (null != guestSpeechJson) {
					listJSON.add(guestSpeechJson);
				}
			} else {
				// 该评论是某个用户的直接子评论 可能是同级评论或者不是同级评论
				String parentIds = comment.getParentIds();
				if (null != parentIds && !"".equals(parentIds)) {
					// Ancestors are fetched with one query per id, in the order stored in
					// parentIds; ids that do not resolve are skipped without notice.
					String[] parentIdsArray = parentIds.split(",");
					for (int i = 0; i < parentIdsArray.length; i++) {
						Comment c = commentService.finbCommentById(parentIdsArray[i]);
						if (null != c) {
							// Only the first ancestor is checked for a guest speech, which is then
							// placed ahead of that ancestor.
							if (i == 0 && null != c.getGuestSpeechId() && 0 != c.getGuestSpeechId()) { // 存在主持人发言，需要把该信息添加到数组中
								GuestSpeech guestSpeech = liveRoomService.getGuestSpeech(c.getGuestSpeechId());
								JSONObject guestSpeechJson = null != guestSpeech ? cunstructGuestSpeechJson(guestSpeech) : null;
								if (null != guestSpeechJson) {
									listJSON.add(guestSpeechJson);
								}
								listJSON.add(cunstructComentJson(c));
							} else {
								listJSON.add(cunstructComentJson(c));
							}
						}
					}
				}
			}
			result.put("suc", 1);
			result.put("message", "操作成功");
			result.put("list", listJSON);
			return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "操作失败");
			return result.toString();
		}
	}

	// Builds the compact comment item with type 1 for getParentCommentListById; guest speech items
	// use type 2 so clients can tell the two apart.
	private JSONObject cunstructComentJson(Comment c) {
		JSONObject json = new JSONObject();
		JSONArray pictureUrlArray = new JSONArray();
		int buildLevel = 1;
		String parentIds = c.getParentIds();
		if (null != parentIds && !"".equals(parentIds)) {
			buildLevel += parentIds.split(",").length; // 楼层
		}
		String pictures = c.getPictureIds();
		if (null != pictures && !"".equals(pictures)) {
			String[] picturesArr = pictures.split(",");
			String pictureUrl = "";
			for (String pictureId : picturesArr) {
				JSONObject pictureUrlJsonObject = new JSONObject();
				if (!pictureId.equals("") && StringUtils.isNumeric(pictureId)) {
					pictureUrl = pictureService.getPicUrlById(Integer.parseInt(pictureId));
				}
				pictureUrlJsonObject.put("pictureUrl", pictureUrl);
				pictureUrlArray.add(pictureUrlJsonObject);
			}
		}
		// A null or zero stream id leaves playUrl empty without calling the stream service.
		String playUrl = "";
		if (null != c.getStreamId() && 0 != c.getStreamId()) {
			playUrl = streamService.getTranscodeVideoUrl(c.getStreamId());
		}
		// findById is called even for a null memberId, and a missing member shows as "匿名".
		Member member = memberService.findById(c.getMemberId());
		json.put("type", 1);
		json.put("id", c.getId());
		json.put("nickName", member == null ? "匿名" : member.getNickName());
		json.put("createdTimeimeDescription", formatDate(c.getCreationTime()));
		json.put("comment", c.getComment());
		json.put("buildLevel", buildLevel); // 楼层
		json.put("playUrl", playUrl);
		json.put("frechannelId", c.getFrechannelId() != null ? c.getFrechannelId() : 0);
		json.put("pictures", pictureUrlArray);
		return json;
	}

	// Builds the guest speech item with type 2. Any exception, for example when findLiveGuest
	// returns null, is printed and null is returned, which the caller treats as no speech.
	private JSONObject cunstructGuestSpeechJson(GuestSpeech guestSpeech) {
		// Shows only hours and minutes for the speech time.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		JSONObject json = new JSONObject();
		try {
			LiveGuest liveGuest = liveRoomService.findLiveGuest(guestSpeech.getGuestId());
			json.put("type", 2);
			json.put("guestId", liveGuest.getId());
			json.put("guestName", liveGuest.getNickName());
			Picture picture = pictureService.getById(liveGuest.getResourceId());
			if (picture != null) {
				json.put("guestImgUrl", pictureService.getPicUrlByPicture(picture));
			} else {
				json.put("guestImgUrl", "");
			}
			json.put("roleName", liveGuest.getRoleName());
			json.put("createTime", sdf.format(guestSpeech.getCreationTime()));
			json.put("text", guestSpeech.getContent());
			json.put("topCount", guestSpeech.getTopCount());
			JSONArray jsonArr = new JSONArray();

			String resourceIds = guestSpeech.getResourceIds();
			if (resourceIds != null && !"".equals(resourceIds)) {
				String[] picids = resourceIds.split(",");

				for (int i = 0; i < picids.length; i++) {
					JSONObject picJson = new JSONObject();
					Integer id = Integer.parseInt(picids[i]);
					// Each image is turned into a thumbnail URL. A non-numeric id makes parseInt
					// throw, and the whole item becomes null.
					picJson.put("url", pictureService.getHumbnailUrlById(id, 2, "640", null));
					jsonArr.add(picJson);
				}
				// pictureList holds the array's JSON text rather than an array, and "[]" when
				// there are no images.
				json.put("pictureList", jsonArr.toString());
			} else {
				json.put("pictureList", "[]");
			}
			// A null or zero videoId gives an empty videoUrl.
			if (guestSpeech.getVideoId() != null && guestSpeech.getVideoId() != 0) {
				String videoUrl = streamService.getTranscodeVideoUrl(guestSpeech.getVideoId());
				json.put("videoUrl", videoUrl);
			} else {
				json.put("videoUrl", "");
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return json;
	}

	// Turns an absolute time into a relative age using only the largest non-zero unit. 90,061,000
	// ms ago gives day 1 and "1天前"; 3,725,000 ms gives hour 1 and "1小时前", dropping the 2 minutes
	// and 5 seconds.
	private String formatDate(Date time) {
		try {
			Date NowDate = new Date();
			Long l = NowDate.getTime() - time.getTime();
			// Each unit subtracts the larger units already counted, so for a past time hour stays
			// within 0–23, min within 0–59 and s within 0–59.
			long day = l / (24 * 60 * 60 * 1000);
			long hour = (l / (60 * 60 * 1000) - day * 24);
			long min = ((l / (60 * 1000)) - day * 24 * 60 - hour * 60);
			long s = (l / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
			if (day > 0) {
				return day + "天前";
			} else if (hour > 0) {
				return hour + "小时前";
			} else if (min > 0) {
				return min + "分前";
			} else if (s > 0) {
				return s + "秒 前";
			} else {
				return "";
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

	}

	public static void main(String[] args) {
		Integer s = new Integer(5);
		System.out.println(s == 5);
	}

	@ApiOperation(value = "评论统计", notes = "评论统计")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "statisticsType", value = "1、评论次数统计 2、评论人数统计 3、编辑绩效评论次数数统计 4、直播间评论数"),
			@ApiImplicitParam(name = "searchType", value = "1、年查询 2、月查询 3、季度查询 4、周查询 5、日期间查询 6、日查询"),
			@ApiImplicitParam(name = "contentType", value = "评论类型（1、活动；2、抽奖；3、投票调查；4、直播间；5、图文资讯；6、图集；7、专题；8、占位广告；9、视频； 11、音频）"),
			@ApiImplicitParam(name = "contentId", value = "评论的实际Id"),
			@ApiImplicitParam(name = "searchStartTime", value = "查询的开始时间"),
			@ApiImplicitParam(name = "searchEndTime", value = "查询的结束时间"),
			@ApiImplicitParam(name = "request", value = "request请求") })
	@RequestMapping(value = "/comment/statisticsComment.do", method = RequestMethod.POST)
	@ResponseBody

	public String statisticsComment(Integer statisticsType, Integer searchType, Integer contentType, Integer contentId,
			String searchStartTime, String searchEndTime, HttpServletRequest request) {
		// statisticsType, searchType and the time range go straight to findComment, which builds
		// the statistics array.
		JSONArray array = null;
		try {
			// Content type 7 is also passed as the one-element list [7] in the contentTypes
			// position, while other types pass null there. A null contentType throws on unboxing
			// and is reported as "程序异常".
			if (contentType != 7) {
				array = commentService.findComment(statisticsType, searchType, contentType, null, contentId,
						searchStartTime, searchEndTime, null, null, request);
			} else {
				ArrayList<Integer> contentTypes = new ArrayList<Integer>();
				contentTypes.add(7);
				array = commentService.findComment(statisticsType, searchType, contentType, contentTypes, contentId,
						searchStartTime, searchEndTime, null, null, request);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResultList(0, "程序异常", null);
		}
		// CORSUtil.getResultList wraps the flag, the message and the array into the response text.
		return CORSUtil.getResultList(1, "请求成功", array);

	}

	@ApiOperation(value = "导出Excel", notes = "导出Excel")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "statisticsType", value = "1、评论次数统计 2、评论人数统计 3、编辑绩效评论次数数统计 4、直播间评论数"),
		@ApiImplicitParam(name = "searchType", value = "搜索类型 1、年查询 2、月查询 3、季度查询 4、周查询 5、日期间查询 6、日查询"),
		@ApiImplicitParam(name = "contentType", value = "评论类型"),
		@ApiImplicitParam(name = "contentId", value = "评论的实际Id"),
		@ApiImplicitParam(name = "searchStartTime", value = "开始时间"),
		@ApiImplicitParam(name = "searchEndTime", value = "结束时间"),
		@ApiImplicitParam(name = "request", value = "request请求"), 
		@ApiImplicitParam(name = "response", value = "response请求") })
    @RequestMapping(value = "/comment/getExcel.do", method = RequestMethod.GET)
  	@ResponseBody
    public void getExcel(Integer statisticsType,Integer searchType,Integer contentType,Integer contentId ,String searchStartTime,String searchEndTime,HttpServletRequest request,HttpServletResponse response){

		// Branches as statisticsComment does, but the service writes the Excel file straight to
		// response. Nothing here catches exceptions, so a null contentType or a failed export
		// reaches the framework.
		if (contentType != 7) {
			commentService.exportExcelcomment(statisticsType, searchType, contentType, null, contentId, searchStartTime, searchEndTime, null, null, request,response);
		} else {
			ArrayList<Integer> contentTypes = new ArrayList<Integer>();
			contentTypes.add(7);
			commentService.exportExcelcomment(statisticsType, searchType, contentType, contentTypes, contentId, searchStartTime, searchEndTime, null, null, request,response);
		}
    
	}
	@ApiOperation(value = "直播间评论数", notes = "直播间评论数")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "statisticsType", value = "统计类型：1、评论数统计  2、点赞数统计 3、打赏统计 4、送花统计"),
			@ApiImplicitParam(name = "searchType", value = "搜索类型：5、日期统计 6、天统计"),
			@ApiImplicitParam(name = "contentType", value = "内类类型：4、直播间"),
			@ApiImplicitParam(name = "contentId", value = "内容的真实Id"),
			@ApiImplicitParam(name = "searchStartTime", value = "开始时间"),
			@ApiImplicitParam(name = "searchEndTime", value = "结束时间"),
			@ApiImplicitParam(name = "name", value = "直播间的名称"),
			@ApiImplicitParam(name = "request", value = "request请求") })
	@RequestMapping(value = "/comment/liveroomInteractiveStatistics.do", method = RequestMethod.POST)
	@ResponseBody // 返回json
	public String liveroomInteractiveStatistics(Integer statisticsType,Integer searchType,Integer contentType,Integer contentId ,String searchStartTime,String searchEndTime,String name,HttpServletRequest request){
		// Dispatches on statisticsType to one of four services. Any value other than 1–4 leaves
		// array null and still returns success.
		JSONArray array = null;
		try{
			// DateUtil parses both bounds, and any exception thrown while parsing goes to the
			// catch.
			Date begin = DateUtil.getDate(searchStartTime);
			Date end = DateUtil.getDate(searchEndTime);
			// year*1000 plus dayOfYear gives a sortable day key, so two times on the same calendar
			// day compare equal; day 45 of a year gives year*1000+45 for both ends.
			int b = DateUtil.getYear(searchStartTime) * 1000 + DateUtil.getDayOfYear(searchStartTime);
			int e = DateUtil.getYear(searchEndTime) * 1000 + DateUtil.getDayOfYear(searchEndTime);
			// The incoming searchType is overwritten: 6 for a single-day range, 5 otherwise,
			// matching the date-range and day modes listed for this parameter.
			searchType = 5;
			if (b == e) {
				searchType = 6;
			}
			if (statisticsType == 1) {
				// Comment counts reuse findComment in its statisticsType 4 mode, the live-room
				// comment count listed in statisticsComment's parameter description.
				statisticsType = 4;
				array = commentService.findComment(statisticsType, searchType, contentType,
						null, contentId, searchStartTime, searchEndTime, null, name, request);

			} else if (statisticsType == 2) {
				// The like statistics take epoch milliseconds, while the donation and flower logs
				// take the Date objects.
				array = statisticsTopCountService.statisticsTopCount(searchType, contentType, contentId, begin.getTime(), end.getTime(), name, request);

			} else if (statisticsType == 3) {
				array = donationLogService.statisticVoteLog(contentId, begin, end, name, request);

			} else if (statisticsType == 4) {
				array = flowersLogService.statisticFlowersLog(contentId, begin, end, name, request);

			}
		}catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResultList(0, "程序异常", null);
		}
		return CORSUtil.getResultList(1, "请求成功", array);
	}
	@ApiOperation(value = "直播间评论数 导出Excel", notes = "直播间评论数 导出Excel")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "statisticsType", value = "统计类型：1、评论数统计  2、点赞数统计 3、打赏统计 4、送花统计"),
			@ApiImplicitParam(name = "searchType", value = "搜索类型：5、日期统计 6、天统计"),
			@ApiImplicitParam(name = "contentType", value = "内类类型：4、直播间"),
			@ApiImplicitParam(name = "contentId", value = "内容的真实Id"),
			@ApiImplicitParam(name = "searchStartTime", value = "开始时间"),
			@ApiImplicitParam(name = "searchEndTime", value = "结束时间"),
			@ApiImplicitParam(name = "name", value = "直播间的名称"),
			@ApiImplicitParam(name = "request", value = "request请求"),
			@ApiImplicitParam(name = "response", value = "response请求") })
	@RequestMapping(value = "/comment/liveroomInteractiveStatisticsGetExcel.do", method = RequestMethod.POST)
	@ResponseBody
	public void liveroomInteractiveStatisticsGetExcel(Integer statisticsType, Integer searchType, Integer contentType, Integer contentId, String searchStartTime, String searchEndTime, String name, HttpServletRequest request, HttpServletResponse response){
		// Mirrors liveroomInteractiveStatistics, but each service writes its Excel output to
		// response. There is no try, so parse or service errors propagate, and an unknown
		// statisticsType writes nothing.
		Date begin = DateUtil.getDate(searchStartTime);
		Date end = DateUtil.getDate(searchEndTime);
		int b = DateUtil.getYear(searchStartTime) * 1000 + DateUtil.getDayOfYear(searchStartTime);
		int e = DateUtil.getYear(searchEndTime) * 1000 + DateUtil.getDayOfYear(searchEndTime);
		searchType = 5;
		if (b == e) {
			searchType = 6;
		}
		if (statisticsType == 1) {
			statisticsType = 4;
			commentService.exportExcelcomment(statisticsType, searchType, contentType,
					null, contentId, searchStartTime, searchEndTime, null, name, request,response);
		} else if (statisticsType == 2) {
			statisticsTopCountService.statisticsTopCountGetExcel(searchType, contentType, contentId, begin.getTime(), end.getTime(), name, request, response);
		} else if (statisticsType == 3) {
			donationLogService.statisticVoteLogGetExcel(contentId, begin, end, name, request, response);
		} else if (statisticsType == 4) {
			flowersLogService.statisticFlowersLogGetExcel(contentId, begin, end, name, request, response);
		}
	}
    
}
