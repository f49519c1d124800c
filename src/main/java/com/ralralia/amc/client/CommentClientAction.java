/*
 * Serves the client-facing comment HTTP endpoints: listing comments for a content item in several
 * shapes, posting a comment, liking one, counting a member's comments, and deleting a member's or
 * device's own comments. Each endpoint reads its request parameters and queries ICommentService,
 * and for display fields also IMemberService and IPictureService. It then wraps a JSONObject
 * through CORSUtil.getResult with a status of 1 or 0, a message and the optional callback. Comment
 * text shown to clients is first passed through the node's sensitive word list and strategy. Three
 * listing endpoints also collect picture ids into a comma-joined string and, when their page is
 * not empty, report it under the first comment's node id. Most endpoints catch every exception and
 * answer with status 0 instead of failing the request.
 */
package com.ralralia.amc.client;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.common.utils.HttpRequestUtil;
import com.ralralia.amc.common.utils.MyBeanUtils;
import com.ralralia.amc.model.comment.BlackList;
import com.ralralia.amc.model.comment.Comment;
import com.ralralia.amc.model.content.Content;
import com.ralralia.amc.model.liveroom.GuestSpeech;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.member.MemberLog;
import com.ralralia.amc.model.sensitiveWords.SensitiveWordStrategy;
import com.ralralia.amc.model.sensitiveWords.SensitiveWords;
import com.ralralia.amc.service.activity.IActivityService;
import com.ralralia.amc.service.advertisement.IPlaceholderService;
import com.ralralia.amc.service.atlas.IAtlasService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.ballot.IBallotService;
import com.ralralia.amc.service.comment.IBlackListService;
import com.ralralia.amc.service.comment.ICommentService;
import com.ralralia.amc.service.content.IContentService;
import com.ralralia.amc.service.content.IOuterLinkService;
import com.ralralia.amc.service.disclosematerial.IDiscloseMaterialService;
import com.ralralia.amc.service.drawRaffle.IDrawRaffleService;
import com.ralralia.amc.service.imagetext.IImageTextService;
import com.ralralia.amc.service.liveroom.ILiveRoomService;
import com.ralralia.amc.service.member.IMemberLogService;
import com.ralralia.amc.service.member.IMemberScoreRuleService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.order.IPowerOrderService;
import com.ralralia.amc.service.platform.IScoreRuleService;
import com.ralralia.amc.service.qiniu.UploadTokenService;
import com.ralralia.amc.service.questionnaire.IQuestionnaireService;
import com.ralralia.amc.service.redis.RedisService;
import com.ralralia.amc.service.report.IMongoVipFlowReportDataService;
import com.ralralia.amc.service.sensitiveWords.ISensitiveWordStrategyService;
import com.ralralia.amc.service.sensitiveWords.impl.SensitiveWordStrategyService;
import com.ralralia.amc.service.sensitiveWords.impl.SensitiveWordsService;
import com.ralralia.amc.service.special.ISpecialService;
import com.ralralia.amc.service.stream.IVideoMaterialService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Spring MVC controller whose handlers return the response body string directly. Every response is
 * produced by CORSUtil.getResult, which receives the request's callback parameter alongside the
 * payload.
 */
@Api(value = "根据内容ID获取更多评论,按内容ID和类型进行评论列表", tags = "评论ClientAction")
@Controller
public class CommentClientAction {
	@Resource
	private ICommentService commentService ;

	@Resource
	private IPictureService pictureService;

	@Resource
	private IMemberService memberService ;

	@Resource
	private IScoreRuleService scoreRuleService ;

	@Resource
	private IMemberLogService memberLogService ;

	@Resource
	private IBlackListService blackListService ;

	/**
	 * Receives the comma-joined picture ids collected by three listing endpoints, together with
	 * the node id of the first comment on the page.
	 */
	@Resource
	private IMongoVipFlowReportDataService mongoVipFlowReportDataService ;

	@Resource
	private ILiveRoomService liveRoomService ;

	@Resource
	private IMemberScoreRuleService memberScoreRuleService ;

	@Resource
	private IPowerOrderService powerOrderService ;

	@Resource
	private UploadTokenService uploadTokenService ;

	/**
	 * Supplies the per-node sensitive word list that is passed, with the strategy from
	 * sensitiveWordStrategyService, to iSensitiveWordStrategyService.replaceSensitiveWords.
	 */
	@Resource
	private SensitiveWordsService sensitiveWordsService ;

	@Resource
	private SensitiveWordStrategyService sensitiveWordStrategyService ;

	@Resource
	private IContentService contentService ;

	@Resource
	private IDrawRaffleService drawRaffleService;

	@Resource
	private IImageTextService imageTextService  ;

	@Resource
	private IAtlasService atlasService ;

	@Resource
	private ISpecialService specialService ;

	@Resource
	private IPlaceholderService placeholderService ;

	@Resource
	private IVideoMaterialService videoMaterialService ;

	@Resource
	private IActivityService activityService;

	@Resource
	private IBallotService ballotService ;

	@Resource
	private IQuestionnaireService questionnaireService;

	@Resource
	private IOuterLinkService outerLinkService;

	@Resource
	private IDiscloseMaterialService discloseMaterialService ;

	/**
	 * Performs the replacement itself. Callers treat a null return as no replaced text and fall
	 * back to the stored comment, except for child comments in buildCommentJson, which fall back
	 * to an empty string.
	 */
	@Resource
	private ISensitiveWordStrategyService iSensitiveWordStrategyService ;

	@Resource
	private RedisService redisService ;

	Logger logger = Logger.getLogger(this.getClass());


	/**
	 * Looks up each comma-separated id in order and appends the JSON built by
	 * getCommentByCommentIds. An id that throws is logged and skipped, so the list holds only ids
	 * that resolved. With null or empty commentIds, or when every id fails, the result has no list
	 * key, yet the status is still 1.
	 */
	@ApiOperation(value = "根据内容ID获取更多评论", notes = "根据内容ID获取更多评论")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "commentIds", value = "评论Ids"),
			@ApiImplicitParam(name = "callback", value = "回调")
	})
	@RequestMapping(value = "/listCommentByCommentIds", method = RequestMethod.POST)
	@ResponseBody
	public String listCommentByCommentIds(String commentIds,String callback){
		JSONObject result = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		JSONObject objectCommentList = new JSONObject();
		String[] commentIdsArrayList = null ;
		String picIds = "" ;
		if(null != commentIds && !"".equals(commentIds)){
			commentIdsArrayList = commentIds.split(",");
			for (String id : commentIdsArrayList) {
				try {
					Comment cDetail = commentService.finbCommentById(id);
					objectCommentList = commentService.getCommentByCommentIds(cDetail, 1);
					if(picIds.length() > 0){
						picIds += "," + objectCommentList.getString("picId");
					}else {
						picIds = objectCommentList.getString("picId");
					}
					jsonArray.add(objectCommentList);
					result.put("list",jsonArray);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return CORSUtil.getResult(1,"获取评论成功",result,callback);
	}


	/**
	 * Returns one page of comments plus the earlier comments they reply to, so a client can render
	 * each reply with its context. Each page entry's ancestor chain goes into ids, and a trimmed
	 * set of ancestors is gathered in idsSet. Ancestors not already on the page are fetched and
	 * appended after the page entries, in HashSet iteration order. count is the number of page
	 * comments only, while list also holds the appended ancestors. A null type throws inside the
	 * try and yields status 0.
	 */
	@ApiOperation(value = "新客户端  根据内容ID获取评论列表(picIds)", notes = "新客户端  根据内容ID获取评论列表(picIds)")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "pageNo", value = "当前页"),
			@ApiImplicitParam(name = "pageSize", value = "每页条数"),
			@ApiImplicitParam(name = "type", value = "类型"),
			@ApiImplicitParam(name = "contentId", value = "内容ID"),
			@ApiImplicitParam(name = "orderFlag", value = "订单标志"),
			@ApiImplicitParam(name = "memberId", value = "会员ID"),
			@ApiImplicitParam(name = "callback", value = "回调")
	})
	@RequestMapping(value = "/newListCommentByContentIdAndType", method = RequestMethod.POST)
	@ResponseBody
	public String newListCommentByContentIdAndType(Integer pageNo, Integer pageSize, Integer type, Integer contentId, Integer orderFlag,Integer memberId, String callback){
		JSONObject result = new JSONObject();
		try {
			// pageNo, pageSize, orderFlag and memberId are passed to the service unchanged; no
			// defaults are applied here.
			List<Comment> commentList =	commentService.findCommentListByContentId(pageNo,pageSize,type,contentId, orderFlag, memberId) ;
			JSONArray jsonArray = new JSONArray();
			JSONArray idsJSON = new JSONArray();
			String picIds = "" ;
			int i = 0 ;
			HashSet<String> idsSet = new HashSet<String>();
			if(commentList != null && commentList.size() > 0){
				for(Comment comment : commentList){
					i++ ;
					// The chain runs root first and ends with the comment itself, e.g. parentIds
					// "a,b" and id "c" give "a,b,c".
					String ids = "" ;
					if(null != comment.getParentIds() && !"".equals(comment.getParentIds())){
						ids  = comment.getParentIds() + "," + comment.getId();
					}else{
						ids  = comment.getId();
					}
					int num = 0 ;
					if(null != ids && !"".equals(ids)){
						String[] disArr = ids.split(",");
						num = disArr.length ;
						// Type 4 threads start from a guest speech, so the root comment's
						// guestSpeechId is used. The root is fetched only when this comment is not
						// itself the root.
						if(type.intValue() == 4){
							Integer guestSpeechId = 0 ;
							if(disArr[0].equals(comment.getId())){
								guestSpeechId = comment.getGuestSpeechId() ;
							}else{
								Comment firstComment = commentService.finbCommentById(disArr[0]);
								if(null != firstComment ){
									guestSpeechId  = firstComment.getGuestSpeechId();
								}
							}
							if(null != guestSpeechId && guestSpeechId != 0 ){
								// The pseudo-id is prefixed to this entry's chain and also queued,
								// so the speech itself is appended later through liveRoomService.
								// disArr was split before this prefix, so the indices below refer
								// to comment ids only.
								ids = "guestSpeech_" + guestSpeechId + "," + ids ;
								idsSet.add("guestSpeech_" + guestSpeechId) ;
							}
							// For type 4, a chain longer than three keeps only the root and the
							// direct parent, e.g. "a,b,c,d" adds a and c. Shorter chains add every
							// ancestor; the loop stops before the last element, which is the
							// comment itself.
							if(num > 3){
								idsSet.add(disArr[0]);
								idsSet.add(disArr[num - 2]);
							}else {
								for(int j=0;j<disArr.length - 1 ;j++){
									idsSet.add(disArr[j]);
								}
							}
						}else if(type.intValue() != 11){
							if(num > 4){
								idsSet.add(disArr[0]);
								idsSet.add(disArr[1]);
								idsSet.add(disArr[num - 2]);
							}else {
								for(int j= 0 ; j < disArr.length - 1 ; j++){
									idsSet.add(disArr[j]) ;
								}
							}
						}
					}
					JSONObject objectCurrentComment = new JSONObject();
					objectCurrentComment = commentService.getCommentByCommentIds(comment,1);
					if(picIds.length() > 0){
						picIds += "," + objectCurrentComment.getString("picId");
					}else {
						picIds =objectCurrentComment.getString("picId") ;
					}
					jsonArray.add(objectCurrentComment);
					// idsJSON stays parallel to the page entries: one chain string per page
					// comment, including any guest speech prefix.
					idsJSON.add(ids);
				}
			}
			// Ancestors that are also on the current page are found by a linear scan of
			// commentList and skipped, so they are not added to list twice.
			if(null != idsSet && idsSet.size() > 0){
				JSONObject objectCommentList = new JSONObject();
				for(String id : idsSet){
					boolean flag = false ;
					for(Comment commentid:commentList){
						if(commentid.getId().equals(id)){
							flag = true ;
							break ;
						}
					}
					if(!flag){
						if(id.indexOf("guestSpeech_") != -1 ){
							id = id.replace("guestSpeech_","") ;
							// The prefix is stripped and the rest parsed as an integer. A speech
							// that does not resolve, or whose comment JSON is null, is silently
							// left out.
							GuestSpeech guestSpeech = liveRoomService.getGuestSpeech(Integer.parseInt(id)) ;
							if(null !=guestSpeech){
								JSONObject objectGuestSpeechComment = new JSONObject();
								objectGuestSpeechComment = liveRoomService.getGuestSpeechComment(guestSpeech);
								if(objectGuestSpeechComment != null){
									if(picIds.length() > 0){
										picIds += "," + objectGuestSpeechComment.getString("picId");
									}else{
										picIds = objectGuestSpeechComment.getString("picId");
									}
									jsonArray.add(objectGuestSpeechComment);
								}
							}
						}else {
							Comment cDetail = commentService.finbCommentById(id);
							objectCommentList = commentService.getCommentByCommentIds(cDetail, 1);
							if(picIds.length() > 0){
								picIds += "," + objectCommentList.getString("picId");
							}else {
								picIds =objectCommentList.getString("picId") ;
							}
							jsonArray.add(objectCommentList);

						}
					}
				}
			}
			// Passes -1 for both paging arguments, while type, contentId and memberId match the
			// page query.
			Integer commentcount = commentService.getCommentCountByContentId(-1, -1, type, contentId, memberId);
			result.put("total",commentcount);
			result.put("pageNo",pageNo);
			result.put("count",i);
			// picIds joins the picId of every entry in list: page comments first, then appended
			// ancestors and guest speeches.
			result.put("picIds",picIds);
			result.put("ids",idsJSON);
			result.put("list",jsonArray);
			// Reporting happens only for a non-empty page, because the node id is read from the
			// first comment.
			if(commentList != null && commentList.size()>0){
				mongoVipFlowReportDataService.addPicVipFlowReportData(picIds, commentList.get(0).getNodeId());
			}
			return CORSUtil.getResult(1, "获取评论成功", result, callback);
		}catch (Exception e){
			e.printStackTrace();
			return CORSUtil.getResult(0, "获取评论异常", result, callback);
		}
	}


	/**
	 * Lists comments directly under parentId ("0" for top level). Each entry carries its reply
	 * count and up to two child comments built by buildCommentJson. Missing pageNo, pageSize and
	 * parentId default to 0, 10 and "0". totalComment counts the replies under parentId.
	 * contentAllCommentCount counts every comment on the content and becomes 0 when the service
	 * returns null.
	 */
	@ApiOperation(value = "星河定制：根据内容ID获取评论列表(picIds),每条记录带有2条最新子评论(带有子评论总条数)",
			notes = "星河定制：根据内容ID获取评论列表(picIds),每条记录带有2条最新子评论(带有子评论总条数)")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "pageNo", value = "当前页码"),
			@ApiImplicitParam(name = "pageSize", value = "每页条数"),
			@ApiImplicitParam(name = "parentId", value = "父级节点id"),
			@ApiImplicitParam(name = "type", value = "评论类型：1：普通评论2：对主持人发布内容的评论    如果该字段为空，则默认为是普通评论"),
			@ApiImplicitParam(name = "contentId", value = "内容真实id"),
			@ApiImplicitParam(name = "orderFlag", value = "0时间倒序 1 时间正序  2 点赞数排序"),
			@ApiImplicitParam(name = "callback", value = "回调函数")
	})
 	@RequestMapping(value = "/listCommentsWithChildsByContentIdAndTypeAndParentId", method = RequestMethod.POST)
 	@ResponseBody
	public String listCommentsWithChildsByContentIdAndTypeAndParentId(Integer pageNo, Integer pageSize,
                                                                      String parentId, Integer type, Integer contentId, Integer orderFlag,
					 													   String callback){
 		if(null == pageNo){
 			pageNo = 0;
		}
		if(null == pageSize){
 			pageSize = 10 ;
		}
		if(StringUtils.isBlank(parentId)){
 			parentId = "0";
		}
		JSONObject result = new JSONObject();
		try {
			int replyCount=0;
			try {
				// A failing count is logged and left at 0 instead of failing the whole response.
				// The third argument fixes the status at 1.
				replyCount=commentService.countByContentIdTypeStatusParentId(contentId,type,1,parentId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			result.put("totalComment", replyCount);
			// 主题总评论数 根据contentId contentType 查询
            Integer contentAllCommentCount = commentService.countByContentIdAndContentType(contentId, type);
            result.put("contentAllCommentCount", contentAllCommentCount == null ? 0 : contentAllCommentCount);

			// Uses the same type, contentId and parentId as the reply count, plus the request's
			// paging and orderFlag.
			List<Comment> commentList =	commentService.findCommentListByContentIdAndTypeAndParentId(pageNo,pageSize,type,contentId,orderFlag,parentId) ;
			JSONArray array = new JSONArray();
			if (null != commentList&&commentList.size()>0) {
				for (Comment comment : commentList) {
					JSONObject commemtJson = buildCommentJson(comment, false);
					array.add(commemtJson);
				}
			}

			JSONObject selfComment = new JSONObject();
			JSONObject contentCommentJson = new JSONObject();
			// For a non-root parentId, the parent is returned as selfComment, built without
			// children, alongside details of its content. A parentId that matches no comment
			// leaves cDetail null; the content lookup then throws and the response becomes status
			// 0.
			if(!parentId.equals("0")){
				Comment cDetail = commentService.finbCommentById(parentId);
				selfComment = buildCommentJson(cDetail, true);
				Content content = contentService.findByContentIdAndContentTypeAndPublish(cDetail.getContentId(), cDetail.getContentType(), 2);
				contentCommentJson.put("contentType", cDetail.getContentType());
				contentCommentJson.put("contentId", cDetail.getContentId());
				// When no content record matches, the same keys are filled with empty strings so
				// the client always receives them.
				if (content != null) {
					contentCommentJson.put("contentKeyword", content.getKeyWord());
					contentCommentJson.put("contentCode", content.getCode());
					contentCommentJson.put("contentTitle", content.getTitle());
					contentCommentJson.put("channelId", content.getChannelId());
					contentCommentJson.put("cId", content.getId());
				} else {
					contentCommentJson.put("contentKeyword", "");
					contentCommentJson.put("contentCode", "");
					contentCommentJson.put("contentTitle", "");
					contentCommentJson.put("channelId", "");
					contentCommentJson.put("cId", "");
				}
			}
			result.put("contentCommentJson", contentCommentJson);
			result.put("parentId", parentId);
			result.put("selfComment", selfComment);
			result.put("commentList", array);
			return CORSUtil.getResult(1, "获取评论成功", result, callback);
		}catch (Exception e){
			e.printStackTrace();
			return CORSUtil.getResult(0, "获取评论异常", result, callback);
		}
	}

	/**
	 * Builds the display JSON for one comment: author name and portrait, a relative creation time,
	 * filtered text, like count, location, reply count and, unless isSelfComment is true, hasChild
	 * with up to two children under childArray. A null comment gives an empty object. Any
	 * exception is logged, and the object filled so far is returned.
	 */
	private JSONObject buildCommentJson(Comment comment, Boolean isSelfComment) {
		JSONArray array = new JSONArray();
		JSONObject jsonObject = new JSONObject();
		try {
			if (null == comment)
				return jsonObject;
			jsonObject.put("id", comment.getId());
			jsonObject.put("type", Integer.valueOf(1));
			jsonObject.put("userId", comment.getMemberId());
			String portrait = "";
			String memberName = comment.getMemberName() == null ? "" : comment.getMemberName();

			// Name precedence is the name stored on the comment, then the member's nickname, then
			// the username, else empty. The portrait comes from the member's resourceId and stays
			// empty for anonymous comments or unknown members.
			if (comment.getMemberId() != null && comment.getMemberId() > 0) {
				Member member = memberService.findById(comment.getMemberId());
				if (member != null) {
					if (Assure.isNull(memberName)) {
						memberName = member.getNickName();
						if (Assure.isNull(memberName))
							memberName = member.getUserName() == null ? "" : member.getUserName();
					}
					portrait = pictureService.getPicUrlById(member.getResourceId());
				}
			}

			jsonObject.put("memberImg", portrait);
			jsonObject.put("memberName", memberName);

			Date creationTime = comment.getCreationTime();
			Date currentDate = new Date();
			// Thresholds are checked largest first. At least 30 days shows yyyy/MM/dd; otherwise
			// whole days, then hours, then minutes are shown, and under a minute shows "刚刚". E.g.
			// 5,400,000 ms (90 minutes) fails the day test, gives 1 hour and shows "1小时前".
			long dTime = currentDate.getTime() - creationTime.getTime();
			if (dTime / (30 * 24 * 60 * 60 * 1000L) >= 1) {
				SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy/MM/dd");
				jsonObject.put("createdTime", sdfDate.format(creationTime));
			} else if (dTime / (24 * 60 * 60 * 1000L) >= 1) {
				int days = (int) (dTime / (24 * 60 * 60 * 1000));
				jsonObject.put("createdTime", days + "天前");
			} else if (dTime / (60 * 60 * 1000L) >= 1) {
				int hours = (int) (dTime / (60 * 60 * 1000));
				jsonObject.put("createdTime", hours + "小时前");
			} else if (dTime / (60 * 1000L) >= 1) {
				int minute = (int) (dTime / (60 * 1000));
				jsonObject.put("createdTime", minute + "分钟前");
			} else {
				jsonObject.put("createdTime", "刚刚");
			}
			// Words and strategy are looked up once, by this comment's node, and reused for its
			// children.
			List<SensitiveWords> swList = sensitiveWordsService.getAllSensitiveWords(comment.getNodeId());
			SensitiveWordStrategy sensitiveWordStrategy = sensitiveWordStrategyService.getSensitiveWordStrategy(comment.getNodeId());
			String commentStr = iSensitiveWordStrategyService.replaceSensitiveWords(sensitiveWordStrategy, swList, comment);
			if (null != commentStr) {
				jsonObject.put("comment", commentStr);
			} else {
				jsonObject.put("comment", comment.getComment());
			}
			jsonObject.put("topCount", Integer.valueOf(comment.getTopCount()));
			jsonObject.put("position", null != comment.getPosition() ? comment.getPosition() : "");
			jsonObject.put("longitudeLatitude",
					null != comment.getLongitudeLatitude() ? comment.getLongitudeLatitude() : "");
			// 查询总回复数
			Integer contentId = comment.getContentId();
			Integer contentType = comment.getContentType();
			int replyCount=0;
			try {
				// Counts direct replies with status 1 to this comment. A failure is logged and the
				// count stays 0.
				replyCount=commentService.countByContentIdTypeStatusParentId(contentId,contentType,1,comment.getId());
			} catch (Exception e) {
				e.printStackTrace();
			}
			jsonObject.put("replyCount", replyCount);

			// 查询评论的两条子评论
			if(!isSelfComment){
				// Fetches page 0, size 2, order flag 0 of this comment's direct children.
				// childArray therefore holds at most two entries, while replyCount gives the full
				// number.
				List<Comment> childTwo = commentService.findCommentListByContentIdAndTypeAndParentId(0, 2, contentType,contentId,0,comment.getId());
				JSONArray childArray = new JSONArray();
				if (null != childTwo && childTwo.size() > 0) {
					for (Comment childC : childTwo) {
						JSONObject childJson = new JSONObject();
						String childCommentStr = iSensitiveWordStrategyService.replaceSensitiveWords(sensitiveWordStrategy, swList, childC);
						if (null != childCommentStr) {
							childJson.put("comment", childCommentStr);
						} else {
							// Unlike the parent, a child whose filtered text is null gets an empty
							// string, not its stored comment.
							childJson.put("comment", "");
						}
						childJson.put("id", childC.getId());
						childJson.put("type", Integer.valueOf(1));
						childJson.put("userId", childC.getMemberId());
						String cportrait = "";
						String cmemberName = childC.getMemberName() == null ? "" : childC.getMemberName();

						if (childC.getMemberId() != null && childC.getMemberId() > 0) {
							Member cmember = memberService.findById(childC.getMemberId());
							if (cmember != null) {
								if (Assure.isNull(cmemberName)) {
									cmemberName = cmember.getNickName();
									if (Assure.isNull(cmemberName))
										cmemberName = cmember.getUserName() == null ? "" : cmember.getUserName();
								}
								cportrait = pictureService.getPicUrlById(cmember.getResourceId());
							}
						}

						childJson.put("memberImg", cportrait);
						childJson.put("memberName", cmemberName);

						Date ccreationTime = childC.getCreationTime();
						// Reuses the currentDate captured for the parent, so parent and children
						// are measured against one instant.
						long cdTime = currentDate.getTime() - ccreationTime.getTime();
						if (cdTime / (30 * 24 * 60 * 60 * 1000L) >= 1) {
							SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy/MM/dd");
							childJson.put("createdTime", sdfDate.format(ccreationTime));
						} else if (cdTime / (24 * 60 * 60 * 1000L) >= 1) {
							int days = (int) (cdTime / (24 * 60 * 60 * 1000));
							childJson.put("createdTime", days + "天前");
						} else if (cdTime / (60 * 60 * 1000L) >= 1) {
							int hours = (int) (cdTime / (60 * 60 * 1000));
							childJson.put("createdTime", hours + "小时前");
						} else if (cdTime / (60 * 1000L) >= 1) {
							int minute = (int) (cdTime / (60 * 1000));
							childJson.put("createdTime", minute + "分钟前");
						} else {
							childJson.put("createdTime", "刚刚");
						}
						childJson.put("topCount", Integer.valueOf(childC.getTopCount()));
						childJson.put("position", null != childC.getPosition() ? childC.getPosition() : "");
						childJson.put("longitudeLatitude",
								null != childC.getLongitudeLatitude() ? childC.getLongitudeLatitude() : "");
						childArray.add(childJson);
					}
					jsonObject.put("hasChild", true);
					jsonObject.put("childArray", childArray);
				}else{
					jsonObject.put("hasChild", false);
				}
			}

			array.add(jsonObject);
		}catch (Exception e){
			e.printStackTrace();
		}

		return jsonObject;
	}

	/**
	 * Returns one page of comments with absolute timestamps, author name and portrait, filtered
	 * text and like count; no parent chains or children are included. The service call receives 1
	 * as its fifth argument. totalCount comes from the same counting call used by
	 * newListCommentByContentIdAndType.
	 */
	@ApiOperation(value = "按内容ID和类型进行评论列表", notes = "按内容ID和类型进行评论列表")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "pageNo", value = "当前页"),
			@ApiImplicitParam(name = "pageSize", value = "每页条数"),
			@ApiImplicitParam(name = "type", value = "类型"),
			@ApiImplicitParam(name = "contentId", value = "内容ID"),
			@ApiImplicitParam(name = "memberId", value = "会员ID"),
			@ApiImplicitParam(name = "callback", value = "回调")
	})
	@RequestMapping(value = "/listCommentByContentIdAndType", method = RequestMethod.POST)
	@ResponseBody
	public String listCommentByContentIdAndType(Integer pageNo, Integer pageSize, Integer type, Integer contentId,
			Integer memberId, String callback) {
		JSONObject result = new JSONObject();
		try {
			List<Comment> commentList = commentService.getCommentListByContentId(pageNo, pageSize, type, contentId, 1,
					memberId);
			JSONArray array = new JSONArray();
			String picIds = "";
			if (commentList != null && commentList.size() > 0) {
				for (Comment comment : commentList) {

					// Strategy and word list are fetched for each comment's own node, so comments
					// from different nodes are filtered by their own rules.
					SensitiveWordStrategy sensitiveWordStrategy = sensitiveWordStrategyService.getSensitiveWordStrategy(comment.getNodeId());
					List<SensitiveWords> swList = sensitiveWordsService.getAllSensitiveWords(comment.getNodeId());
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("id", comment.getId());
					jsonObject.put("userId", comment.getMemberId());
					String portrait = "";
					String memberName = comment.getMemberName() != null ? comment.getMemberName() : "";

					if (comment.getMemberId() != null && comment.getMemberId() > 0) {
						Member member = memberService.findById(comment.getMemberId());
						if (member != null) {
							if (Assure.isNull(memberName)) {
								memberName = member.getNickName();
								if (Assure.isNull(memberName))
									memberName = member.getUserName() == null ? "" : member.getUserName();
							}
							portrait = pictureService.getPicUrlById(member.getResourceId());
							// Each resourceId is prepended with a trailing comma, which reverses
							// page order: ids 7 then 9 build "7," and then "9,7,".
							picIds = member.getResourceId() + "," + picIds;
						}
					}

					jsonObject.put("portrait", portrait);
					jsonObject.put("memberName", memberName);

					String format = "yyyy-MM-dd HH:mm:ss";
					// Formats the absolute time as yyyy-MM-dd HH:mm:ss, unlike the relative form
					// in buildCommentJson.
					jsonObject.put("createdTime", MyBeanUtils.dateToString(comment.getCreationTime(), format));
					String commentStr = iSensitiveWordStrategyService.replaceSensitiveWords(sensitiveWordStrategy, swList, comment);
					if(null != commentStr){
						jsonObject.put("comment",commentStr);
					}else{
						jsonObject.put("comment",comment.getComment());
					}
					jsonObject.put("topCount", Integer.valueOf(comment.getTopCount()));

					array.add(jsonObject);
				}
			}

			// Drops the trailing comma, turning "9,7," into "9,7"; an empty string is left
			// unchanged.
			if (picIds.length() > 0)
				picIds = picIds.substring(0, picIds.length() - 1);

			Integer commentcount = commentService.getCommentCountByContentId(-1, -1, type, contentId, memberId);
			result.put("totalCount", commentcount);
			result.put("list", array);
			result.put("picIds", picIds);
			if(commentList != null && commentList.size()>0){
				mongoVipFlowReportDataService.addPicVipFlowReportData(picIds, commentList.get(0).getNodeId());
			}
			return CORSUtil.getResult(1, "获取评论成功", result, callback);
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "获取评论异常", result, callback);
		}
	}

	/**
	 * Resolves a bucket for an enterprise code. It looks first among members listed with role 1,
	 * then falls back to role 4 when that list is empty; the first member of the chosen list wins.
	 */
	private String getBucketByUniqueCode(String enterpriseCode) {
		List<Member> enterprises = memberService.listByUniqueCodeAndRole(1, enterpriseCode);
		if (enterprises.size() == 0) {
			List<Member> vips = memberService.listByUniqueCodeAndRole(4, enterpriseCode);
			if (vips.size() > 0)
				return vips.get(0).getBucket();
		}
		return enterprises.get(0).getBucket();
	}

	/**
	 * Creates a comment unless the member is blacklisted, records a member log for logged-in
	 * users, and picks the message from the service's result. Only memberId is checked against the
	 * blacklist, so device-only comments skip that check. A null parentId is stored as "0". The
	 * client IP from HttpRequestUtil.getLocalIp is passed through to the service.
	 */
	@ApiOperation(value = "对内容进行评论", notes = "对内容进行评论")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "req", value = "请求"),
			@ApiImplicitParam(name = "contentType", value = "内容类型"),
			@ApiImplicitParam(name = "contentId", value = "内容ID"),
			@ApiImplicitParam(name = "comment", value = "评论"),
			@ApiImplicitParam(name = "memberName", value = "会员名"),
			@ApiImplicitParam(name = "memberId", value = "会员ID"),
			@ApiImplicitParam(name = "deviceId", value = "设备id"),
			@ApiImplicitParam(name = "contentTitle", value = "内容标题"),
			@ApiImplicitParam(name = "contentKeyword", value = "内容关键字"),
			@ApiImplicitParam(name = "parentId", value = "父类ID"),
			@ApiImplicitParam(name = "nodeCode", value = "企业code"),
			@ApiImplicitParam(name = "contentCode", value = "内容code"),
			@ApiImplicitParam(name = "position", value = "地理位置"),
			@ApiImplicitParam(name = "longitudeLatitude", value = "经纬度"),
			@ApiImplicitParam(name = "pictureIds", value = "图片IDS"),
			@ApiImplicitParam(name = "type", value = "评论类型1普通评论 2对主持人发布的内容评论"),
			@ApiImplicitParam(name = "guestSpeechId", value = "主持人发布的内容ID"),
			@ApiImplicitParam(name = "audioStreamId", value = "音频流ID"),
			@ApiImplicitParam(name = "cId", value = "content表的主键id 有可能为空"),
			@ApiImplicitParam(name = "frechannelId", value = "频道ID"),
			@ApiImplicitParam(name = "mmsProgramId", value = "彩信计划ID"),
			@ApiImplicitParam(name = "callback", value = "回调")
	})
	@RequestMapping(value = "/addCommentData", method = RequestMethod.POST)
	@ResponseBody
	public String addCommentData(HttpServletRequest req, Integer contentType, Integer contentId, String comment, String memberName, Integer memberId,
			String deviceId, String contentTitle, String contentKeyword, String parentId, String nodeCode, String contentCode, String position, String longitudeLatitude,
			String pictureIds, Integer type, Integer guestSpeechId, Integer audioStreamId, Integer cId, Integer frechannelId, Integer mmsProgramId, String callback) {
		String resultString = "";
		JSONObject result = new JSONObject();
		try {
			if (memberId != null || deviceId != null) {
				if (memberId != null) {
					BlackList blackList = blackListService.findByMemberId(memberId);
					if (blackList != null) {
						resultString = CORSUtil.getResult(0, "黑名单下的会员不允许评论，评论失败", null, callback);
						return resultString;
					}
				}
			}
			if (parentId == null)
				parentId = "0";

			String userIp = HttpRequestUtil.getLocalIp(req);
			int isSuccess = commentService.addCommentData(contentType, contentId, comment, memberName, memberId,
					deviceId, contentTitle, contentKeyword, parentId, nodeCode, contentCode,
					position, longitudeLatitude, pictureIds, type, guestSpeechId, audioStreamId, userIp, cId,
					frechannelId, mmsProgramId);
			// The service returns 0 for failure. A result of 2 gives a plain success message; any
			// other non-zero result on contentType 4 tells the user the comment appears after
			// review.
			if(isSuccess != 0) {
				MemberLog memberLog = new MemberLog();
				memberLog.setCreationTime(new Date());
				// The log entry is written only when memberId is given. It attaches the member as
				// returned by findById, with fixed content, object and score rule code values.
				if (memberId != null) {
					Member member = memberService.findById(memberId);
					memberLog.setMember(member);
					memberLog.setContent("评论成功");
					memberLog.setContentId(0);
					memberLog.setObject(5);
					memberLog.setScoreRuleCode("plcg");
					memberLogService.addMemberLog(memberLog);
				}
				String message = "";
				if (isSuccess == 2) {
					message = "评论成功";
				} else {
					if (contentType.intValue() == 4) {
						message = "评论成功,审核通过后显示";
					} else {
						message = "评论成功";
					}
				}
				resultString = CORSUtil.getResult(1, message, result, callback);
			}else {
				//评论异常
				resultString = CORSUtil.getResult(0, "评论异常", null, callback);
			}
		} catch (Exception e) {
			e.printStackTrace();
			resultString = CORSUtil.getResult(0, "评论异常", null, callback);
		}
		return resultString;
	}

	/**
	 * Increments the like count through the service and returns the updated count. If the service
	 * returns null or throws, the response is status 0 with an empty result.
	 */
	@ApiOperation(value = "点赞评论", notes = "点赞评论")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "commentId", value = "评论ID"),
			@ApiImplicitParam(name = "callback", value = "回调")
	})
	@RequestMapping(value = "/addTopDataComment", method = RequestMethod.POST)
	@ResponseBody
	public String addTopDataComment(String commentId, String callback) {
		String resultString = "";
		JSONObject result = new JSONObject();
		try {
			Comment comment = commentService.addTopDateComment(commentId);
			result.put("topCount", Integer.valueOf(comment.getTopCount()));
			resultString = CORSUtil.getResult(1, "点赞成功", result, callback);
		} catch (Exception e) {
			e.printStackTrace();
			resultString = CORSUtil.getResult(0, "点赞失败", result, callback);
		}
		return resultString;
	}

	/**
	 * Implements cursor paging: the service returns the content's comments, the position of
	 * commentId in that list is found, and up to pageSize comments after it are returned. A null,
	 * empty or "0" commentId, or one not in the list, starts from the first comment. E.g. ids [x,
	 * y, z, w], commentId y and pageSize 2 give k = 2 and return z and w.
	 */
	@ApiOperation(value = "评论后评论ID列表", notes = "评论后评论ID列表")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "pageSize", value = "每页条数"),
			@ApiImplicitParam(name = "type", value = "类型"),
			@ApiImplicitParam(name = "contentId", value = "内容ID"),
			@ApiImplicitParam(name = "commentId", value = "评论ID"),
			@ApiImplicitParam(name = "memberId", value = "会员ID"),
			@ApiImplicitParam(name = "callback", value = "回调")
	})
	@RequestMapping(value = "/listCommentAfterCommentId", method = RequestMethod.POST)
	@ResponseBody
	public String listCommentAfterCommentId(Integer pageSize, Integer type, Integer contentId, String commentId,
			Integer memberId, String callback) {
		JSONObject result = new JSONObject();
		try {
			// commentId is not sent to the service; it is applied afterwards against the returned
			// list. pageSize is both passed to the service and used for the window below.
			List<Comment> commentList = commentService.listCommentByContentIdAndcommentId(pageSize, type, contentId,
					memberId);
			JSONArray array = new JSONArray();
			String picIds = "";

			if (commentList != null && commentList.size() > 0) {
				int k = 0;
				if (commentId != null && !"0".equals(commentId) && commentId.length() > 0)
					for (int i = 0; i < commentList.size(); i++) {
						String currentId = commentList.get(i).getId();
						if (commentId.equals(currentId)) {
							k = i + 1;
							break;
						}
					}
				// Stops at whichever comes first: pageSize entries after k, or the end of the
				// list.
				for (int i = k; i < k + pageSize && i < commentList.size(); i++) {
					Comment comment = commentList.get(i);
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("id", comment.getId());
					jsonObject.put("userId", comment.getMemberId());
					String portrait = "";
					String memberName = comment.getMemberName() != null ? comment.getMemberName() : "";
					String loginName = "";

					if (comment.getMemberId() != null && comment.getMemberId() > 0) {
						Member member = memberService.findById(comment.getMemberId());
						if (member != null) {
							if (Assure.isNull(memberName)) {
								memberName = member.getNickName();
								if (Assure.isNull(memberName))
									memberName = member.getUserName() == null ? "" : member.getUserName();
							}
							// loginName is always the member's username, whichever name was chosen
							// for memberName.
							loginName = member.getUserName() != null ? member.getUserName() : "";
							portrait = pictureService.getPicUrlById(member.getResourceId());
							picIds = member.getResourceId() + "," + picIds;
						}
					}

					jsonObject.put("portrait", portrait);
					jsonObject.put("memberName", memberName);
					jsonObject.put("loginName", loginName);

					String format = "yyyy-MM-dd HH:mm:ss";
					jsonObject.put("createdTime", MyBeanUtils.dateToString(comment.getCreationTime(), format));

					List<SensitiveWords> swList = sensitiveWordsService.getAllSensitiveWords(comment.getNodeId());
					SensitiveWordStrategy sensitiveWordStrategy = sensitiveWordStrategyService.getSensitiveWordStrategy(comment.getNodeId());
					String commentStr = iSensitiveWordStrategyService.replaceSensitiveWords(sensitiveWordStrategy, swList, comment);
					if(null != commentStr){
						jsonObject.put("comment",commentStr);
					}else{
						jsonObject.put("comment",comment.getComment());
					}
					jsonObject.put("topCount", Integer.valueOf(comment.getTopCount()));
					array.add(jsonObject);
				}
			}

			if (picIds.length() > 0)
				picIds = picIds.substring(0, picIds.length() - 1);
			Integer commentcount = commentService.getCommentCountByContentId(-1, -1, type, contentId, memberId);
			result.put("totalCount", commentcount);
			result.put("list", array);
			result.put("picIds", picIds);
			if(commentList != null && commentList.size()>0){
				mongoVipFlowReportDataService.addPicVipFlowReportData(picIds, commentList.get(0).getNodeId());
			}
			return CORSUtil.getResult(1, "获取评论成功", result, callback);
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "获取评论异常", result, callback);
		}
	}

	/**
	 * Counts one member's comments on one content item between startTime and endTime; the time
	 * strings are passed to the service unparsed. There is no try block, so a service exception
	 * propagates out of the handler.
	 */
	@ApiOperation(value = "获取某个会员某个时间段内对某个内容的评论数", notes = "获取某个会员某个时间段内对某个内容的评论数")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "contentType", value = "内容类型"),
			@ApiImplicitParam(name = "contentId", value = "内容ID"),
			@ApiImplicitParam(name = "memberId", value = "会员ID"),
			@ApiImplicitParam(name = "startTime", value = "开始时间"),
			@ApiImplicitParam(name = "endTime", value = "结束时间"),
			@ApiImplicitParam(name = "callback", value = "回调")
	})
	@RequestMapping(value = "/getCommentCount", method = RequestMethod.POST)
	@ResponseBody
	public String getCommentCount(Integer contentType, Integer contentId, Integer memberId, String startTime,
			String endTime, String callback) {
		Integer count = commentService.getCommentCountByMemberId(memberId, contentType, contentId, startTime,
				endTime);
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("count", count);
		return CORSUtil.getResult(1, "获取数据成功", jsonObject, callback);
	}

	/**
	 * Returns a comment as selfCommentJson, its content's details and one page of its replies. All
	 * reply text is filtered with the word list of this comment's node, and times use formatDate's
	 * relative form. An unknown commentId, or a picture id that is not an integer, ends in status
	 * 0 with "程序异常".
	 */
	@ApiOperation(value = "根据评论ID获取更多评论", notes = "根据评论ID获取更多评论")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "commentId", value = "评论id"),
			@ApiImplicitParam(name = "memberId", value = "会员ID"),
			@ApiImplicitParam(name = "pageNo", value = "当前页"),
			@ApiImplicitParam(name = "pageSize", value = "每页条数"),
			@ApiImplicitParam(name = "flag", value = "1 时间  2 点赞数排序"),
			@ApiImplicitParam(name = "callback", value = "回调")
	})
	@RequestMapping(value = "/listCommentByParentId", method = RequestMethod.POST)
	@ResponseBody
	public String listCommentByParentId(String commentId, Integer memberId, Integer pageNo, Integer pageSize,
			Integer flag, String callback) {

		try {
			JSONObject result = new JSONObject();
			JSONArray jsonArray = new JSONArray();
			Comment selfComment = commentService.finbCommentById(commentId);
			// Author details here use the nickname only, without the name fallbacks used by the
			// listing endpoints.
			Member member = selfComment.getMemberId() != null ? memberService.findById(selfComment.getMemberId()) : null;
			JSONObject selfCommentJson = new JSONObject();
			JSONArray selfCommentJsonArray = new JSONArray();
			// pictureIds is a comma-separated list of integer ids. Each is resolved to a URL
			// object, in stored order.
			if (selfComment.getPictureIds() != null && !"".equals(selfComment.getPictureIds())) {
				String[] selfPicIds = selfComment.getPictureIds().split(",");
				for (String SelfCommentPicId : selfPicIds) {
					JSONObject selfCommentPicIdJson = new JSONObject();
					selfCommentPicIdJson.put("url", pictureService.getPicUrlById(Integer.valueOf(SelfCommentPicId)));
					selfCommentJsonArray.add(selfCommentPicIdJson);
				}
			}
			selfCommentJson.put("selfCommentJsonArray", selfCommentJsonArray);

			List<SensitiveWords> swList = sensitiveWordsService.getAllSensitiveWords(selfComment.getNodeId());
			SensitiveWordStrategy sensitiveWordStrategy = sensitiveWordStrategyService.getSensitiveWordStrategy(selfComment.getNodeId());
			String commentStr = iSensitiveWordStrategyService.replaceSensitiveWords(sensitiveWordStrategy, swList, selfComment);
			if(null != commentStr){
				selfCommentJson.put("selfComment", commentStr);
			}else{
				selfCommentJson.put("selfComment", selfComment.getComment());
			}



			selfCommentJson.put("selfCommentId", selfComment.getId());
			selfCommentJson.put("creationTime", formatDate(selfComment.getCreationTime()));
			selfCommentJson.put("topCount", Integer.valueOf(selfComment.getTopCount()));
			selfCommentJson.put("selfNickName", member != null ? member.getNickName() : "");
			selfCommentJson.put("url", member != null ? pictureService.getPicUrlById(member.getResourceId()) : "");
			result.put("selfCommentJson", selfCommentJson);
			JSONObject contentCommentJson = new JSONObject();
			// The last argument is fixed at 2, the same as in
			// listCommentsWithChildsByContentIdAndTypeAndParentId.
			Content content = contentService.findByContentIdAndContentTypeAndPublish(selfComment.getContentId(),
					selfComment.getContentType(), 2);

			Integer contentType = selfComment.getContentType();
			Integer contentId = selfComment.getContentId();
			contentCommentJson.put("contentType", contentType);
			contentCommentJson.put("contentId", contentId);

			if (content != null) {
				contentCommentJson.put("contentKeyword", content.getKeyWord());
				contentCommentJson.put("contentCode", content.getCode());
				contentCommentJson.put("contentTitle", content.getTitle());
				contentCommentJson.put("channelId", content.getChannelId());
				contentCommentJson.put("cId", content.getId());
			} else {
				contentCommentJson.put("contentKeyword", "");
				contentCommentJson.put("contentCode", "");
				contentCommentJson.put("contentTitle", "");
				contentCommentJson.put("channelId", "");
				contentCommentJson.put("cId", "");
			}
			result.put("contentCommentJson", contentCommentJson);

			// Fetches replies with check status 1, filtered by the caller's memberId, paging and
			// flag. Reply entries use keys such as parentComment and parentNickName.
			List<Comment> CommentLists = commentService.listcommentBypPrentIdAndCheckStatus(commentId,
					Integer.valueOf(1), memberId, pageNo, pageSize, flag);
			for (Comment comment : CommentLists) {
				JSONObject objectCommentList = new JSONObject();
				String childComment = iSensitiveWordStrategyService.replaceSensitiveWords(sensitiveWordStrategy, swList, comment);
				if(null != childComment){
					objectCommentList.put("parentComment",childComment);
				}else{
					objectCommentList.put("parentComment",comment.getComment());
				}
				Member parentMember = comment.getMemberId() != null ? memberService.findById(comment.getMemberId()) : null;
				objectCommentList.put("parentNickName", parentMember != null ? parentMember.getNickName() : "");
				objectCommentList.put("url", parentMember != null ? pictureService.getPicUrlById(parentMember.getResourceId()) : "");
				objectCommentList.put("topCount", Integer.valueOf(comment.getTopCount()));
				objectCommentList.put("creationTime", formatDate(comment.getCreationTime()));
				objectCommentList.put("commentId", comment.getId());
				JSONArray commentJsonArray = new JSONArray();
				if (comment.getPictureIds() != null && !"".equals(comment.getPictureIds())) {
					String[] picIds = comment.getPictureIds().split(",");
					for (String parentCommentPicId : picIds) {
						JSONObject commentPicIdJson = new JSONObject();
						commentPicIdJson.put("url",
								pictureService.getPicUrlById(Integer.valueOf(parentCommentPicId)));
						commentJsonArray.add(commentPicIdJson);
					}
				}
				objectCommentList.put("commentJsonArray", commentJsonArray);
				jsonArray.add(objectCommentList);
			}

			result.put("list", jsonArray);
			return CORSUtil.getResult(1, "获取评论成功", result, callback);
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "程序异常", null, callback);
		}
	}

	/**
	 * Renders an age as the largest non-zero unit among days, hours, minutes and seconds, each
	 * taken as the remainder after the larger units. E.g. 3,723,000 ms splits into 0 days, 1 hour,
	 * 2 minutes and 3 seconds, and returns "1小时前". A time now or in the future yields "", and a
	 * null time is caught and also yields "".
	 */
	private String formatDate(Date time) {
		try {
			Date NowDate = new Date();
			Long l = NowDate.getTime() - time.getTime();
			long day = l / (24 * 60 * 60 * 1000);
			long hour = l / (60 * 60 * 1000) - day * 24;
			long min = l / (60 * 1000) - day * 24 * 60 - hour * 60;
			long s = l / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60;
			if (day > 0)
				return day + "天前";
			if (hour > 0)
				return hour + "小时前";
			if (min > 0)
				return min + "分前";
			if (s > 0)
				return s + "秒 前";
			return "";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Deletes each comma-separated comment the caller owns, along with the comments found under it
	 * by parent id. Ownership holds when memberId equals the comment's memberId, or when deviceId
	 * equals the comment's deviceId. Ids are handled in order, and the method returns at the first
	 * missing or foreign id, so earlier ids stay deleted.
	 */
	@ApiOperation(value = "客户端删除评论接口", notes = "客户端删除评论接口")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "ids", value = "评论id，可单个删除，如果批量，用英文逗号隔开"),
			@ApiImplicitParam(name = "memberId", value = "用户id，传入空值就比对设备号deviceId"),
			@ApiImplicitParam(name = "deviceId", value = "设备号"),
			@ApiImplicitParam(name = "callback", value = "回调函数")
	})
	@RequestMapping(value = "/clientDeleteCommentByIdAndMemberId", method = RequestMethod.POST)
	@ResponseBody
	public String clientDeleteComment(String ids, Integer memberId, String deviceId, String callback){
		try {
			String[] S = ids.split(",");
			for(String id : S){
				Comment comment=commentService.finbCommentById(id);
				if(comment == null){
					return CORSUtil.getResult(0, "没有此条评论！", null, callback);
				}else if((comment.getMemberId() != null && comment.getMemberId().equals(memberId)) || (comment.getDeviceId() != null && deviceId != null && deviceId.equals(comment.getDeviceId()))){
					commentService.deleteComment(id);
					List<Comment> li = commentService.listcommentBypPrentId(id);
					if(li != null && li.size() > 0){
						for(Comment com1 : li){
							// 收集子评论id
							ids+=","+com1.getId();
						}
						// Runs only when the lookup by parent id found at least one reply.
						commentService.deleteCommentByParentId(id);
					}
				}else{
					return CORSUtil.getResult(0, "这不是您的评论！", null, callback);
				}
			}
		} catch (Exception e) {
			// A null ids or any service exception ends here with status 0; the exception is not
			// logged.
			return CORSUtil.getResult(0, "删除出现了问题！", null, callback);
		}
		return CORSUtil.getResult(1, "删除成功！", null, callback);
	}

}
