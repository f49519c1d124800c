package com.ralralia.amc.client;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.model.advertisement.PlaceholderAd;
import com.ralralia.amc.model.comment.Comment;
import com.ralralia.amc.model.imagetext.ImageText;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.selfMedia.SelfContent;
import com.ralralia.amc.model.sensitiveWords.SensitiveWordStrategy;
import com.ralralia.amc.model.sensitiveWords.SensitiveWords;
import com.ralralia.amc.model.stream.Stream;
import com.ralralia.amc.service.advertisement.IPlaceholderService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.comment.ICommentService;
import com.ralralia.amc.service.content.IContentService;
import com.ralralia.amc.service.content.impl.FrequencyService;
import com.ralralia.amc.service.imagetext.IImageTextService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.redis.RedisService;
import com.ralralia.amc.service.selfMedia.ISelfContentService;
import com.ralralia.amc.service.sensitiveWords.ISensitiveWordStrategyService;
import com.ralralia.amc.service.sensitiveWords.ISensitiveWordsService;
import com.ralralia.amc.service.sensitiveWords.impl.SensitiveWordStrategyService;
import com.ralralia.amc.service.stream.IStreamService;
import com.ralralia.amc.service.template.IPageTemplateService;
import com.ralralia.amc.service.util.ISystemConfigService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@Api(value="通过频道id获取新内容,根据栏目id获得栏目详情,对内容进行顶的操作",tags="内容ClientAction")
public class ContentClientAction {
	@Resource
	private IContentService contentService;
	@Resource
	private IImageTextService imageTextService;
	@Resource
	private IPlaceholderService placeholderService;
	@Resource
	private IPictureService pictureService;
	@Resource
	private ICommentService commentService;
	@Resource
	private IMemberService memberService;
	@Resource
	private IStreamService streamService;
	@Resource
	private ISystemConfigService systemConfigService;
	@Resource
	private IPageTemplateService pageTemplateService;
	@Resource
	private ISelfContentService selfContentService;
	@Resource
	private FrequencyService frequencyService;
	@Resource
	private RedisService redisService;
	@Resource
	private ISensitiveWordsService sensitiveWordsService;
	@Resource
	private SensitiveWordStrategyService sensitiveWordStrategyService;
	@Resource
	private ISensitiveWordStrategyService  iSensitiveWordStrategyService;
	
	 @ApiOperation(value="内容查看数据入库",notes="内容查看数据入库")
	 @ApiImplicitParams({  
		 @ApiImplicitParam(name = "contentType", value = "内容类型：（1、活动；2、抽奖；3、投票调查；4、直播间；5、图文资讯；6、图集；7、专题；8、占位广告；9、视频）"),  
		 @ApiImplicitParam(name = "contentId", value = "内容ID"),
		 @ApiImplicitParam(name = "callback", value = "回滚")
	 })
    @RequestMapping(value = "/addPlayDataByContent", method = RequestMethod.POST)
    @ResponseBody
    public String addPlayDataByContent(Integer contentType, Integer contentId, String callback) {
		// The reply is the same fixed success for every input; contentType and contentId are not
		// read here.
		JSONObject dataJson = new JSONObject();
		dataJson.put("suc", 1);
		dataJson.put("message", "数据入库成功");
		return CORSUtil.getResult(1, "操作成功。", dataJson, callback);
	}
	 
	 
	 @ApiOperation(value="广告点击量入库",notes="广告点击量入库")
	 @ApiImplicitParams({
		 @ApiImplicitParam(name = "contentId", value = "内容id"),
		 @ApiImplicitParam(name = "callback", value = "回滚")
	 })
	 @RequestMapping(value = "/addAdPlayData", method = RequestMethod.POST)
	 @ResponseBody
	 public String addAdPlayData(Integer contentId, String callback) {
		 try {
			 JSONObject dataJson = new JSONObject();
			 // A null play count is treated as zero, so the first click stores 1.
			 PlaceholderAd placeholderAd = placeholderService.findPlaceholderAdByid(contentId);
			 if (placeholderAd != null) {
				 if (placeholderAd.getPlayCount() != null) {
					 placeholderAd.setPlayCount(placeholderAd.getPlayCount() + 1);
				 } else {
					 placeholderAd.setPlayCount(1);
				 }
				 // 更新播放数
				 placeholderService.updatePlaceholderAd(placeholderAd);
				 dataJson.put("suc", 1);
				 dataJson.put("message", "数据入库成功");
			 } else {
				 // The outer status is still 1 here; clients must read suc to tell a missing ad
				 // from a recorded click.
				 dataJson.put("suc", 0);
				 dataJson.put("message", "改contentId的内容不存在");
			 }
			 return CORSUtil.getResult(1, "操作成功", dataJson, callback);
		 } catch (Exception e) {
			 e.printStackTrace();
			 return CORSUtil.getResult(0, "系统异常", null, callback);
		 }
	 }

	 
	 
	 
    @ApiOperation(value="根据内容ID获取图文咨询类型内容的详细信息",notes="根据内容ID获取图文咨询类型内容的详细信息")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "contentId", value = "中间表内容ID"),
		@ApiImplicitParam(name = "fromFlag", value = "1:表示是专题下的内容   null或0表示是发布库下的内容   2表示是自媒体的内容"),
		@ApiImplicitParam(name = "memberId", value = "会员Id"),
		@ApiImplicitParam(name = "relatedCount", value = "获取相关内容的条数"),
		@ApiImplicitParam(name = "commentCount", value = "评论数"),
		@ApiImplicitParam(name = "cId", value = "fromFlag为0时，不用给值 fromFlag为1时，代表资讯内容ID（中间表id，content表的主键id）。fromFlag为2时，不用给值"),
		@ApiImplicitParam(name = "deviceId", value = "设备id"),
		@ApiImplicitParam(name = "request", value = "request请求"),
		@ApiImplicitParam(name = "callback", value = "回滚"),
		@ApiImplicitParam(name = "site", value = "是扩展字段，值一般为app  wap 为以后不同终端获取模板贮备的字段")
	})
    @RequestMapping(value = "/getImageTextContentById", method = RequestMethod.POST)
	@ResponseBody
	public String getImageTextContentById(Integer contentId, Integer fromFlag, Integer memberId, Integer relatedCount,
										  Integer commentCount, Integer cId, String deviceId, HttpServletRequest request, String callback, String site) {
		String data = null;
		Boolean limitRequest = null;
		try {
			limitRequest = frequencyService.limitRequestFrequency(request);
			// A null result throws on unboxing, and the catch turns that into the failure reply.
			if (limitRequest == false) {
				return CORSUtil.getResult(0, "请求失败", null, callback);
			}
			// The cache key uses only contentId, fromFlag and memberId. A hit is returned whatever
			// relatedCount, commentCount, cId, deviceId or site were sent.
			String key = redisService.makeKey("_", "image_text", contentId, fromFlag, memberId);
			Object result = redisService.get(key);
			if (result != null) {
				System.out.println("-------getImageTextContentById from redis----------");
				// The cached value must be a JSON string.
				JSONObject dataJson = JSONObject.parseObject((String) result);
				return CORSUtil.getResult(1, "获取成功。", dataJson, callback);
			}
			data = contentService.getImageTextContentById(
					contentId, fromFlag, memberId, relatedCount, commentCount, cId, deviceId, callback, site
			);
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception before the service returns leaves data null, so the caller gets the
			// failure reply instead of null.
			if (data == null) {
				data = CORSUtil.getResult(0, "请求失败", null, callback);
			}
		}
		return data;
	}

	/**
	 * Builds the detail JSON for a self-media image-text item: template, comments, related items
	 * and share link.
	 */
	private JSONObject getSelfContentImageTextJson(SelfContent selfContent, Integer memberId, Integer relatedCount, String picIds) {
		JSONObject dataJson = new JSONObject();
		dataJson.put("contentType",selfContent.getContentType());
		dataJson.put("code",selfContent.getNodeCode());
		dataJson.put("title",selfContent.getTitle());
		dataJson.put("publishTime",DateUtil.dateToStr(selfContent.getPublishTime(), "yyyy-MM-dd HH:mm:ss"));
		// A null allowComment is sent as false.
		dataJson.put("allowComment", selfContent.getAllowComment()==null?false:selfContent.getAllowComment());
		//栏目查询，获取模板
		Integer contentType = selfContent.getContentType();
		ImageText imageText = imageTextService.findById(selfContent.getContentId());
	    System.out.println("CCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCC imageText="+imageText);
		String siteFlag = "app";
		// imageText must exist for the self content's contentId; a null here throws.
		String templateStyle = pageTemplateService.getPageTemplateForClient(imageText.getCode(), "newsDetailed",siteFlag,null);
		dataJson.put("templateStyle",templateStyle);
		JSONObject templateStyleJson = JSONObject.parseObject(templateStyle);
		// getInteger returns an Integer, so a template without relatedNewsCount or
		// latestCommentsCount throws on unboxing.
		int relatedNewsCount = templateStyleJson.getInteger("relatedNewsCount");
		int latestCommentsCount = templateStyleJson.getInteger("latestCommentsCount");
		//分享链接
		Member enterpriseUser = memberService.findByCode(selfContent.getNodeCode());
		// A member must exist for the node code; its share URL is used when set, otherwise the
		// SHARE_URL config.
		String shareURL = enterpriseUser.getShareURL();
		if(Assure.isNull(shareURL)){
			shareURL = systemConfigService.getConfig("SHARE_URL");
		}
		// Ad and vote keys are always present but empty for this content, so clients can read them
		// without checks.
		dataJson.put("ad", new JSONObject());
		dataJson.put("ads", new JSONArray());

		dataJson.put("vote", new JSONObject());
		
		JSONArray commentsJson = new JSONArray();
		int pageSize = latestCommentsCount;
		List<Comment> comments = commentService.getCommentListByContentId(0, pageSize, 5,selfContent.getContentId(), 2,memberId);
			
		if (comments != null && comments.size() > 0) {
			for (Comment comment : comments) {
				JSONObject commentJson = getCommentInfo(comment, picIds);				
				// 封装所有楼主和楼层类评论
				JSONObject parentJSON = new JSONObject();
				JSONArray parentListJSON = new JSONArray();
				String ids = "";
				String parentIds = comment.getParentIds();
				if (Assure.isNotNull(parentIds)) {
					// ids is the full chain from the top ancestor down to this comment, even when
					// only some ancestors are loaded below.
					ids = parentIds + "," + comment.getId();
					//根据childID拆分查询，限制展示楼层数量
					String[] parentIdArr = parentIds.split(",");
					List<String> showParentIdList = new ArrayList<>();
					// Only three ancestors are shown when the chain is longer than three: the
					// first, the second and the last. For "11,12,13,14,15" that gives 11, 12 and
					// 15. With three or fewer, all are shown in order.
					if(parentIdArr.length > 3){
						showParentIdList.add(parentIdArr[0]); 	//拿第一个
						showParentIdList.add(parentIdArr[1]); 	//拿第二个
						showParentIdList.add(parentIdArr[parentIdArr.length - 1]); //拿倒数第一个 
					}else{
						for (String parentId : parentIdArr) {
							showParentIdList.add(parentId); 
						}
					}					
					for (String parentId : showParentIdList) {
						Comment parentComment = commentService.finbCommentById(parentId);
						JSONObject parentCommentJSON = getCommentInfo(parentComment, picIds);
						parentListJSON.add(parentCommentJSON);	
					}
				} else {
					ids = comment.getId();
				}

				parentJSON.put("parentIds", ids);
				parentJSON.put("parentList", parentListJSON);
				commentJson.put("parent", parentJSON);
								
				commentsJson.add(commentJson);
			}
		}
		dataJson.put("commentList", commentsJson);
		
		
		JSONArray contentsJsonArray = new JSONArray();

		List<SelfContent> selfContents = selfContentService.listByKeyWordAndContentType(selfContent.getKeyWord(), selfContent.getContentType(), 20, selfContent.getContentId() , selfContent.getNodeCode());
		Map<String,String>  map = new HashMap<>();
		Integer i = 0;
		// At most 20 candidates are fetched. Entries repeating a contentId and contentType pair
		// are skipped without counting, so the list holds up to relatedNewsCount distinct items.
		for(SelfContent model : selfContents){
			// The cap is checked before de-duplication, so the loop stops as soon as enough
			// distinct items are collected.
			if(i >= relatedNewsCount){
				break;
			}
			String key = model.getContentId()+"_"+model.getContentType();
			if(map.get(key)!=null){
				continue;
			}else{
				i++;
				map.put(key,"");
			}
			JSONObject jsonObject = new JSONObject();				
			jsonObject.put("contentType", model.getContentType());
			// "id" carries the content's own id, and "contentId" carries the self content record
			// id.
			jsonObject.put("id", model.getContentId());
			jsonObject.put("contentId", model.getId());
			jsonObject.put("title", model.getTitle());
			jsonObject.put("publishTime", DateUtil.dateToStr(model.getPublishTime(), "yyyy-MM-dd HH:mm:ss"));
			
			//图文咨询有关信息
			ImageText imageTextModel = imageTextService.findById(model.getContentId());
			if(null != imageTextModel){
				jsonObject.put("summary", imageTextModel.getSummary());
				jsonObject.put("imgUrl", pictureService.getPicUrlById(imageTextModel.getSmallPictureid()));
				picIds = picIds + imageTextModel.getSmallPictureid() + ",";
			} else{
				jsonObject.put("summary", "");
				jsonObject.put("imgUrl", "");
			}
			// An item with no image text gets empty summary, imgUrl and subtitle rather than null.
			jsonObject.put("subtitle", imageTextModel != null ? imageTextModel.getSubtitle() : "");//副标题
			jsonObject.put("fromFlag", 0);
			contentsJsonArray.add(jsonObject);	
		}
		
		dataJson.put("relatedList", contentsJsonArray);
		
		// 添加分享链接
		dataJson.put("shareUlr", shareURL + "?contentType=" + contentType + "&contentId="
				+ selfContent.getId() + "&cId=0&we-media=1");
		
		return dataJson;
	}

	/**
	 * Builds one comment's JSON: author, relative time, filtered text, pictures, audio and reply
	 * count.
	 */
	private JSONObject getCommentInfo(Comment comment, String picIds){
		System.out.println(comment);
		JSONObject commentJson = new JSONObject();
		commentJson.put("id", comment.getId());
		
		commentJson.put("memberId", comment.getMemberId());
		
		// The name comes from the comment if present, else the member's nickname, else the user
		// name, else "".
		String memberName = comment.getMemberName()!=null?comment.getMemberName():"";
		String memberImg = "";
		// Members are looked up only for a positive id; otherwise the image stays "".
		if (comment.getMemberId()!=null && comment.getMemberId() > 0) {
			Member member = memberService.findById(comment.getMemberId());
			if (member != null) {
				if(Assure.isNull(memberName)){
					memberName = member.getNickName();
					if(Assure.isNull(memberName)){
						memberName = member.getUserName() == null ? "" : member.getUserName();
					}
				}
				memberImg = pictureService.getPicUrlById(member.getResourceId());
			}
		}
		commentJson.put("memberName", memberName);
		commentJson.put("memberImg", memberImg);

		commentJson.put("createTime", DateUtil.dateToStr(comment.getCreationTime(), "yyyy-MM-dd HH:mm:ss"));
		Date creationTime = comment.getCreationTime();
		Date currentDate = new Date();
		// 时间差，单位毫秒
		long dTime = currentDate.getTime() - creationTime.getTime();
		
		// A month is counted as 30 days and every division truncates. For example, 45 days gives
		// 45/30 = 1 and shows the date, 29 days shows "29天前", and 59 minutes 59 seconds shows
		// "59分钟前". A creation time in the future makes dTime negative, so every quotient is below
		// 1 and the text is "刚刚".
		if (dTime / (24 * 60 * 60 * 1000L * 30) >= 1) {
			// 大于等于一个月，显示具体日期：XXXX/XX/XX
			SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy/MM/dd");
			commentJson.put("createdTimeStr", sdfDate.format(creationTime));
		} else if (dTime / (24 * 60 * 60 * 1000L) >= 1) {
			// 大于等于一天，小于一个月,显示XX天前
			int days = (int) (dTime / (24 * 60 * 60 * 1000L));
			commentJson.put("createdTimeStr", days + "天前");
		} else if (dTime / (60 * 60 * 1000L) >= 1) {
			// 大于等于一小时，小于一天
			int hours = (int) (dTime / (60 * 60 * 1000L));
			commentJson.put("createdTimeStr", hours + "小时前");
		} else if (dTime / (60 * 1000L) >= 1) {
			// 大于等于一分钟，小于一小时
			int minute = (int) (dTime / (60 * 1000L));
			commentJson.put("createdTimeStr", minute + "分钟前");
		} else {
			commentJson.put("createdTimeStr", "刚刚");
		}
		//查询敏感词
		List<SensitiveWords> swList = sensitiveWordsService.getAllSensitiveWords(comment.getNodeId());
		SensitiveWordStrategy sensitiveWordStrategy = sensitiveWordStrategyService.getSensitiveWordStrategy(comment.getNodeId());
		String commentStr = iSensitiveWordStrategyService.replaceSensitiveWords(sensitiveWordStrategy, swList, comment);
		// The strategy's replaced text is used when it returns one; null falls back to the raw
		// comment.
		if(null != commentStr){
			commentJson.put("comment", commentStr);
		}else{
			commentJson.put("comment", comment.getComment());
		}
		//顶的个数
		commentJson.put("topCount", comment.getTopCount());

		JSONArray pictureUrlArray = new JSONArray();
		String pictures = comment.getPictureIds();
		if (Assure.isNotNull(pictures)) {
			String[] picturesArr = pictures.split(",");
			for (String pictureId : picturesArr) {
				// Each picture id is handled on its own, so one failing id does not drop the rest.
				try {
					JSONObject pictureUrlJson = new JSONObject();
					String pictureUrl = "";
					// Non-numeric ids are not looked up and still add an entry with an empty URL,
					// keeping the array the same length as the id list.
					boolean numeric = StringUtils.isNumeric(pictureId);
					if(numeric){
						pictureUrl = pictureService.getPicUrlById(Integer.parseInt(pictureId));
					}
					if (null != pictureUrl) {
						pictureUrlJson.put("pictureUrl", pictureUrl);
					} else {
						pictureUrlJson.put("pictureUrl", "");
					}
					pictureUrlArray.add(pictureUrlJson);
					if (picIds != null) {
						picIds = picIds + pictureId + ",";
					} else {
						picIds = pictureId + ",";
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		commentJson.put("pictures", pictureUrlArray);

		JSONObject audioInfo = new JSONObject();
		String playUrl = "";
		Integer resourceLength = 0;
		// A null or zero stream id means no audio, giving an empty URL and length 0.
		if (comment.getStreamId()!=null && comment.getStreamId() != 0) {
			Stream stream = streamService.findById(comment.getStreamId());
			if (stream != null) {
				playUrl = streamService.getTranscodeVideoUrl(stream);
				resourceLength = stream.getResourceLength();
			}
		}
		audioInfo.put("playUrl", playUrl);
		audioInfo.put("resourceLength", resourceLength);
		commentJson.put("audioInfo", audioInfo);
		
		//评论后边的回复数
		int replyCount = 0;
		// Replies count only children with check status 1.
		List<Comment> commentListByparentId = commentService.listcommentBypPrentIdAndCheckStatus(comment.getId().toString(), 1, null, null);
		if(null != commentListByparentId && commentListByparentId.size() > 0){
			replyCount =commentListByparentId.size();  //回复数
		}
		commentJson.put("replyCount", replyCount);
		
		return commentJson;
	}
}
