/*
 * Serves two POST endpoints that build a member's comment history as JSON strings for the client.
 * listSelfReleasedComments pages comments through the comment service and gives each one a cover
 * picture chosen by content type, a content link from addCIdAndModuleType, its parent comment and
 * its own pictures. respondToMyComments loads all of the member's comments, keeps only those that
 * have replies, and slices that list in memory with pagination. Picture ids are stored as
 * comma-separated strings, and each id is turned into a URL through the picture service. Both
 * endpoints wrap their output with CORSUtil.getResult, using status 1 on success and status 0 with
 * null data when any exception is thrown.
 */
package com.ralralia.amc.client;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.model.activity.Activity;
import com.ralralia.amc.model.advertisement.PlaceholderAd;
import com.ralralia.amc.model.atlas.Atlas;
import com.ralralia.amc.model.ballot.Ballot;
import com.ralralia.amc.model.comment.Comment;
import com.ralralia.amc.model.content.Content;
import com.ralralia.amc.model.content.OuterLink;
import com.ralralia.amc.model.drawRaffle.DrawRaffle;
import com.ralralia.amc.model.imagetext.ImageText;
import com.ralralia.amc.model.liveroom.LiveRoom;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.questionnaire.Questionnaire;
import com.ralralia.amc.model.selfMedia.SelfContent;
import com.ralralia.amc.model.special.ContentClassifyContent;
import com.ralralia.amc.model.special.Special;
import com.ralralia.amc.model.stream.VideoMaterial;
import com.ralralia.amc.service.activity.IActivityService;
import com.ralralia.amc.service.advertisement.IPlaceholderService;
import com.ralralia.amc.service.atlas.IAtlasService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.ballot.IBallotService;
import com.ralralia.amc.service.comment.ICommentService;
import com.ralralia.amc.service.content.IContentService;
import com.ralralia.amc.service.content.IOuterLinkService;
import com.ralralia.amc.service.disclosematerial.IDiscloseMaterialService;
import com.ralralia.amc.service.drawRaffle.IDrawRaffleService;
import com.ralralia.amc.service.imagetext.IImageTextService;
import com.ralralia.amc.service.liveroom.ILiveRoomService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.questionnaire.IQuestionnaireService;
import com.ralralia.amc.service.selfMedia.ISelfContentService;
import com.ralralia.amc.service.special.IContentClassifyContentService;
import com.ralralia.amc.service.special.ISpecialService;
import com.ralralia.amc.service.stream.IVideoMaterialService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@Api(value = "客户端我的评论Controller", tags = "客户端我的评论Action")
public class SelfCommentsClientAction {

	@Resource
	private ICommentService commentService;
	@Resource
	private IContentService contentService;
	@Resource
	private IPictureService pictureService;
	@Resource
	private IDrawRaffleService drawRaffleService;
	@Resource
	private ILiveRoomService liveRoomService;
	@Resource
	private IImageTextService imageTextService;
	@Resource
	private IAtlasService atlasService;
	@Resource
	private ISpecialService specialService;
	@Resource
	private IPlaceholderService placeholderService;
	@Resource
	private IVideoMaterialService videoMaterialService;
	@Resource
	private IActivityService activityService;
	@Resource
	private IBallotService ballotService;
	@Resource
	private IQuestionnaireService questionnaireService;
	@Resource
	private IOuterLinkService outerLinkService;
	@Resource
	private IMemberService memberService;
	@Resource
	private IDiscloseMaterialService	discloseMaterialService;
	@Resource
	private ISelfContentService selfContentService;
	@Resource
	private IContentClassifyContentService contentClassifyContentService;

	
	@ApiOperation(value = "根据用户ID获取自己发布的评论", notes = "根据用户ID获取自己发布的评论")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "memberId", value = "用户id"),
			@ApiImplicitParam(name = "pageNo", value = "当前几页"),
			@ApiImplicitParam(name = "pageSize", value = "每页显示多少条"),
			@ApiImplicitParam(name = "callback", value = "回滚"),
			@ApiImplicitParam(name = "request", value = "request请求") })
	@RequestMapping(value = "/listSelfReleasedComments", method = RequestMethod.POST)
	@ResponseBody
	public String listSelfReleasedComments(Integer memberId, Integer pageNo,
			Integer pageSize, String callback, HttpServletRequest request) {
		// Paging is done by the comment service here, so every comment that passes the status
		// check goes into JsonArray.
		JSONObject data = new JSONObject();
		JSONArray JsonArray=new JSONArray();
		// picId and parentComment live outside the loop, so each iteration must overwrite them
		// before use.
		Integer picId=0;
		String parentComment="";
		try {

			// pageNo and pageSize are passed straight through, so what a page means is decided by
			// the service.
			List<Comment> comments = commentService.listCommentByMemberId(memberId,pageNo,pageSize);
			for (Comment comment : comments) {
				//跳过审核状态为2的评论
				if (comment.getCheckStatus()!=2) {
					JSONObject dataJson=new JSONObject();
					JSONObject contentJson = new JSONObject();
					Integer contentId=comment.getContentId();
					// Resetting picId matters: without it, a comment whose content lookup returns
					// null or whose type has no branch would reuse the previous comment's picture
					// id.
					picId=0;

					//根据类型不同获取到图片ID
					if (comment.getContentType()==1) {
						// Each type code from 1 to 12 selects the service and the picture getter
						// for that content. Codes 9 and 11 both go to videoMaterialService. Any
						// other code leaves picId at 0, and 0 is still passed to getPicUrlById.
						Activity activity=activityService.findById(contentId);
						if (activity!=null) {
							picId=activity.getListResourceId();
						}
					}else if (comment.getContentType()==2) {
						DrawRaffle drawRaffle=drawRaffleService.getById(contentId);
						if (drawRaffle!=null) {
							picId=drawRaffle.getSmallResourceId();
						}
					}else if (comment.getContentType()==3) {
						Ballot voteTopic=ballotService.findById(contentId);
						if (voteTopic!=null) {
							picId=voteTopic.getSmallPictureid();
						}
					}else if (comment.getContentType()==4) {
						LiveRoom liveRoom=liveRoomService.findLiveRoom(contentId);
						if (liveRoom!=null) {
							picId=liveRoom.getListPictureId();
						}
					}else if (comment.getContentType()==5) {
						ImageText imageText=imageTextService.findById(contentId);
						if (imageText!=null) {
							picId=imageText.getSmallPictureid();
						}
					}else if (comment.getContentType()==6) {
						Atlas atlas=atlasService.getById(contentId);
						if (atlas!=null) {
							picId=atlas.getSmallResourceId();
						}
					}else if (comment.getContentType()==7) {
						Special special=specialService.getById(contentId);
						if (special!=null) {
							picId=special.getSmallResouceId();
						}
					}else if (comment.getContentType()==8) {
						PlaceholderAd placeholderAd=placeholderService.findPlaceholderAdByid(contentId);
						if (placeholderAd!=null) {
							picId=placeholderAd.getResourceId();
						}
					}else if (comment.getContentType()==9) {
						VideoMaterial material=videoMaterialService.findById(contentId);
						if (material!=null) {
							picId=material.getSmallPictureid();
						}
					}else if (comment.getContentType()==10) {
						Questionnaire questionnaire=questionnaireService.findQuestionnaireById(contentId);
						if (questionnaire!=null) {
							picId=questionnaire.getSmallPictureId();
						}
					}else if (comment.getContentType()==11) {
						VideoMaterial material=videoMaterialService.findById(contentId);
						if (material!=null) {
							picId=material.getSmallPictureid();
						}
					}else if (comment.getContentType()==12) {
						OuterLink outerLink=outerLinkService.findById(contentId);
						if (outerLink!=null) {
							picId=outerLink.getSmallPictureid();
						}
					}
					//封装模块以及图片URL
					contentJson.put("url",pictureService.getPicUrlById(picId));
					contentJson.put("contentTitle", comment.getContentTitle());
					contentJson.put("contentId", comment.getContentId());
					contentJson.put("contentType", comment.getContentType());
					// This adds cId and isSpecial to the same contentJson, so the client gets the
					// picture and the link target in one object.
					this.addCIdAndModuleType(comment, contentJson);
					dataJson.put("contentJson", contentJson);
					//获取父评论
					JSONObject parentCommentJson=new JSONObject();
					JSONArray  parentCommentJsonArray=new JSONArray();

					// A null, empty or "0" parentId leaves parentCommentJson as an empty object
					// rather than leaving it out, so the client always finds the key.
					if (comment.getParentId()!=null&&!comment.getParentId().isEmpty()) {
						if (!comment.getParentId().equals("0")) {
							// The parent comment and its author are used without null checks, so a
							// failed lookup throws and the catch block turns the whole request
							// into the status-0 result.
							Comment comm=commentService.finbCommentById(comment.getParentId());
							parentComment= comm.getComment();
							//封装父评论
							parentCommentJson.put("parentComment", parentComment);
							Member parentMember=memberService.findById(comm.getMemberId());
							parentCommentJson.put("parentNickName", parentMember.getNickName());
							parentCommentJson.put("url", pictureService.getPicUrlById(parentMember.getResourceId()));
							//封装图片ID
							if (comm.getPictureIds()!=null&&!comm.getPictureIds().isEmpty()) {
								// Example: "12,34" gives two objects, each holding the URL for one
								// id. A non-numeric piece makes Integer.valueOf throw, which fails
								// the whole request.
								String[] picIds = comm.getPictureIds().split(",");
								for (String parentCommentPicId : picIds) {
									JSONObject parentCommentPicIdJson=new JSONObject();
									parentCommentPicIdJson.put("url", pictureService.getPicUrlById(Integer.valueOf(parentCommentPicId)));
									parentCommentJsonArray.add(parentCommentPicIdJson);
								}
							}
							parentCommentJson.put("parentCommentJsonArray", parentCommentJsonArray);
						}
					}
					dataJson.put("parentCommentJson", parentCommentJson);
					// The author of every listed comment is the requested member, so this lookup
					// returns the same member on each iteration.
					Member member=memberService.findById(memberId);

					JSONObject selfCommentJson=new JSONObject();
					JSONArray selfCommentJsonArray=new JSONArray();
					if (comment.getPictureIds()!=null&&!comment.getPictureIds().isEmpty()) {
						String[] selfPicIds = comment.getPictureIds().split(",");
						for (String SelfCommentPicId : selfPicIds) {
							JSONObject selfCommentPicIdJson=new JSONObject();
							selfCommentPicIdJson.put("url", pictureService.getPicUrlById(Integer.valueOf(SelfCommentPicId)));
							selfCommentJsonArray.add(selfCommentPicIdJson);
						}
					}
					selfCommentJson.put("selfCommentJsonArray", selfCommentJsonArray);
					selfCommentJson.put("selfComment", comment.getComment());
					// creationTime is sent as epoch milliseconds from Date.getTime. A null
					// creation time throws and ends in the error result.
					selfCommentJson.put("creationTime", comment.getCreationTime().getTime());
					selfCommentJson.put("selfNickName", member.getNickName());
					selfCommentJson.put("url", pictureService.getPicUrlById(member.getResourceId()));
					dataJson.put("selfCommentJson", selfCommentJson);
					JsonArray.add(dataJson);
				}
			}
			data.put("JsonArray", JsonArray);

			// The comments are wrapped under the key "JsonArray" inside data, and callback is
			// handed to CORSUtil unchanged.
			return CORSUtil.getResult(1, "获取成功", data, callback);
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "程序异常", null, callback);
		}
	}

	/**
	 * Finds the published record that links to the comment's content and writes its id as cId and
	 * its source as isSpecial. The three tables are checked in a fixed order and the first match
	 * wins: content gives 0, content classify gives 1, self content gives 2. When none matches,
	 * cId is 0 and isSpecial stays 0, so the client can only tell "content" from "not found" by
	 * cId.
	 */
	private void addCIdAndModuleType(Comment  model,  JSONObject modelJson) {
		int moduleType =0;
		//查询content表data
		Content content = this.contentService.findByContentIdAndContentTypeAndPublish(model.getContentId(), model.getContentType(), 2);
		if(null!=content){
			modelJson.put("cId", content.getId());
			moduleType = 0;
		}else{
			ContentClassifyContent contentClassifyContent =this.contentClassifyContentService.findByContentIdAndContentTypeAndPublish(model.getContentId(), model.getContentType(), 2);
			if(null!=contentClassifyContent){
				modelJson.put("cId", contentClassifyContent.getId());
				moduleType =1;
			}else{
				SelfContent selfContent = this.selfContentService.findByContentIdAndContentTypeAndPublish(model.getContentId(), model.getContentType(), 1);
				if(null!=selfContent){
					modelJson.put("cId", selfContent.getId());
					moduleType =2;
				}else{
					modelJson.put("cId", 0);
				}
			}
		}
		modelJson.put("isSpecial", moduleType);
	}

	@ApiOperation(value = "获取回复我的评论", notes = "获取回复我的评论")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "memberId", value = "当前用户id"),
			@ApiImplicitParam(name = "pageNo", value = "当前几页"),
			@ApiImplicitParam(name = "pageSize", value = "每页显示多少条"),
			@ApiImplicitParam(name = "callback", value = "回滚"),
			@ApiImplicitParam(name = "request", value = "request请求") })
	@RequestMapping(value = "/respondToMyComments", method = RequestMethod.POST)
	@ResponseBody
	public String respondToMyComments(Integer memberId, Integer pageNo,
			Integer pageSize, String callback, HttpServletRequest request) {
		JSONObject data=new JSONObject();
		try {
			// This overload has no paging arguments, so all of the member's comments are loaded
			// and paged later in memory.
			List<Comment> comments = commentService.listCommentByMemberId(memberId);
			JSONArray commentArray=new JSONArray();
			// k is never read.
			int k=0;
			for (Comment comment:comments) {
				JSONArray jsonArray=new JSONArray();
				JSONObject result=new JSONObject();
				// Reply lookup for one of the member's comments. The constant arguments 1, 1 and
				// memberId go to the service as written. A comment with no replies adds no entry
				// at all.
				List<Comment> comms=commentService.listcommentBypPrentIdAndCheckStatus(comment.getId(), 1, 1,memberId);
				if (comms!=null&&comms.size()>0) {
					// Each entry pairs the member's own comment text and pictures with the full
					// list of replies to it.
					result.put("selfComment", comment.getComment());
					JSONArray selfCommentJsonArray=new JSONArray();
					if (comment.getPictureIds()!=null&&!comment.getPictureIds().isEmpty()) {
						String[] picIds = comment.getPictureIds().split(",");
						for (String commentPicId : picIds) {
							JSONObject selfCommentPicIdJson=new JSONObject();
							selfCommentPicIdJson.put("url", pictureService.getPicUrlById(Integer.valueOf(commentPicId)));
							selfCommentJsonArray.add(selfCommentPicIdJson);
						}
					}

					result.put("selfCommentJsonArray", selfCommentJsonArray);
					for (Comment comm: comms) {
						JSONObject commentJson=new JSONObject();
						// Despite the key name "parentComment", this holds the reply's text, and
						// nickName, creationTime and url describe the reply's author.
						String parentComment=comm.getComment();
						commentJson.put("parentComment", parentComment);
						// The author lookup has no null check, so a missing member throws and the
						// request returns the status-0 result.
						Member parentMember=memberService.findById(comm.getMemberId());
						commentJson.put("nickName", parentMember.getNickName());
						commentJson.put("creationTime", comm.getCreationTime().getTime());
						commentJson.put("url", pictureService.getPicUrlById(parentMember.getResourceId()));
						JSONArray commentJsonArray=new JSONArray();
						//封装图片ID
						if (comm.getPictureIds()!=null&&!comm.getPictureIds().isEmpty()) {
							String[] picIds = comm.getPictureIds().split(",");
							for (String parentCommentPicId : picIds) {
								JSONObject commentPicIdJson=new JSONObject();
								commentPicIdJson.put("url", pictureService.getPicUrlById(Integer.valueOf(parentCommentPicId)));
								commentJsonArray.add(commentPicIdJson);
							}
						}
						commentJson.put("commentJsonArray", commentJsonArray);
						jsonArray.add(commentJson);
					}
					result.put("jsonArray", jsonArray);
					commentArray.add(result);
				}
			}
			// pagination counts pageNo from 0. total is the count before slicing, so the client
			// can work out the number of pages.
			JSONArray arr=pagination(pageNo, pageSize, commentArray);
			data.put("commentArray", arr);
			data.put("total", commentArray.size());
			return CORSUtil.getResult(1, "获取成功", data, callback);
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "程序异常", null, callback);
		}
	}

	/**
	 * Returns page pageNo (counted from 0) of array, with at most pageSize items per page. Example
	 * with 15 items and pageSize 10: page 0 returns items 0 to 9, page 1 returns items 10 to 14,
	 * and page 2 returns an empty array because the loop starts at 20, which is past the end. Null
	 * pageNo or pageSize throws when unboxed.
	 */
	private JSONArray pagination(Integer pageNo,Integer pageSize,JSONArray array) {
		JSONArray jsonArray=new JSONArray();
		// When page 0 fits entirely, the input array object itself is returned instead of a copy.
		if (pageNo==0) {
			if (array.size()<=pageSize) {
				jsonArray=array;
			}else {
				for (int i = 0; i < pageSize; i++) {
					jsonArray.add(array.get(i));
				}
			}
		}else if (array.size()<(pageSize*(pageNo+1))) {
			for (int i = pageNo*pageSize; i < array.size(); i++) {
				jsonArray.add(array.get(i));
			}
		}else {
			// This branch handles a full page. It is reached only when at least
			// pageSize*(pageNo+1) items exist, so every index used is valid.
			for (int i = pageNo*pageSize; i < (pageSize*(pageNo+1)); i++) {
				jsonArray.add(array.get(i));
			}
		}
		return jsonArray;
	}



}
