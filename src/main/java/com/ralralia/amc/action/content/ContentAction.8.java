package com.ralralia.amc.action.content;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.model.advertisement.PlaceholderAd;
import com.ralralia.amc.model.ballot.Ballot;
import com.ralralia.amc.model.content.Content;
import com.ralralia.amc.model.drawRaffle.DrawRaffle;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.study.StudyGroup;
import com.ralralia.amc.model.study.StudyGroupContent;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.advertisement.IPlaceholderService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.ballot.IBallotService;
import com.ralralia.amc.service.content.IContentService;
import com.ralralia.amc.service.drawRaffle.IDrawRaffleService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.platform.IOperatingLogService;
import com.ralralia.amc.service.study.IStudyGroupContentSerivce;
import com.ralralia.amc.service.study.IStudyGroupService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@Api(value = "管理端根据搜索条件获取业务管理下的内容列表,异步查询单条资讯对应的mongo访问量数据,根据微信内容地址获取内容", tags = { "资讯管理Action" })
public class ContentAction {
	
	@Resource
	private IContentService contentService;	
	@Resource
	private IPlaceholderService placeholderService;	
	@Resource
	private IPictureService pictureService;
	@Resource
	private IDrawRaffleService drawRaffleService;
	@Resource
	private IBallotService ballotService;
	@Resource
	private IMemberService memberService;
	@Resource
	private IOperatingLogService operatingLogService;
	
	@Resource
	private IStudyGroupService studyGroupService;
	@Resource
	private IStudyGroupContentSerivce studyGroupContentService;

	/**
	 * jwt token工具类
	 */
	@Autowired
	private JwtTokenUtil jwtTokenUtil;
	/**
	 * jwt service对象
	 */
	@Autowired
	private JwtUserDetailsService userDetailsService;
	
	@Value("${jwt.header}")
	private String tokenHeader;
	
	/**
	 * 根据ID获取内容信息（发布库下内容）
	 * @param id	栏目下内容id(中间表ID)
	 */
	@ApiOperation(value="根据ID获取内容信息（发布库下内容）", notes="根据ID获取内容信息（发布库下内容）")
	@ApiImplicitParam(name = "id", value = "栏目下内容id(中间表ID)")
	@RequestMapping(value = "/content/getContent.do", method = RequestMethod.POST)
	@ResponseBody
	public String getContent(Integer id){
		JSONObject result = new JSONObject();
		Content content = contentService.findContentById(id);
		if(content!=null){
			result.put("suc", 1);
			result.put("message", "");
			JSONObject data = new JSONObject();
			data.put("id", content.getId());
			// Flags are sent as 1/0; a null flag fails when unboxed.
			data.put("commentSupport", content.getAllowComment()==true?1:0);
			data.put("commentManualCheck", content.getManualCheckComment()==true?1:0);
			data.put("recommended", content.getRecommendStatus());
			data.put("sticky", content.getStickStatus());
			data.put("voteId",content.getVoteIds());
			data.put("raffleId",content.getRaffleIds());
			data.put("adId",content.getAdIds());
			data.put("adTakeUp", content.getAdTakeUp());
			data.put("contentType",content.getContentType());
			data.put("originalId", content.getContentId());
			data.put("contentTag", content.getContentTag()!=null?content.getContentTag():0);
			
			//默认非学习打卡
			Integer isStudy = 0;
			// score and duration are only sent for study content, so clients must not expect them
			// otherwise.
			if(content.getIsStudy()!=null && content.getIsStudy()==1) {
				isStudy = 1;
				data.put("score", content.getScore());
				data.put("duration", content.getDuration());
			}
			data.put("isStudy", isStudy);		
			
			//获取该内容相关的学习小组列表 
			 JSONArray groupArray = new JSONArray();
			 List<StudyGroupContent> sgcList = studyGroupContentService.findStudyGroupContentByGroupIdAndConetentId(null, content.getId(), content.getContentType(), 0);
			 if(sgcList != null && sgcList.size() > 0) {
				 for(StudyGroupContent sgc : sgcList) {
					 // Groups that no longer exist are skipped one by one, unlike the
					 // all-or-nothing lists below.
					 StudyGroup sg = studyGroupService.findStudyGroupById(sgc.getGroupId());
					if(sg != null) {
						JSONObject obj = new JSONObject();
						obj.put("label", sg.getGroupName());
						obj.put("value", sg.getId());
						groupArray.add(obj);
					}
				 }
			 }
			 data.put("groupArray", groupArray);
			
			JSONArray relatedVoteList = new JSONArray();
			JSONArray relatedRaffleList = new JSONArray();
			JSONArray relatedAdList = new JSONArray();
			/**
			 * 关联广告信息
			 */
			if(content.getAdIds()!=null && !content.getAdIds().equals("")){
				String [] adIdArr = content.getAdIds().split(",");
				for (int i =0 ; i < adIdArr.length;i++) {
					// If any referenced ad is missing, the whole ad list is sent empty rather than
					// partial; votes and raffles below follow the same rule. A non-numeric id
					// throws and fails the request.
					PlaceholderAd placeholderAd = placeholderService.findPlaceholderAdByid(Integer.valueOf(adIdArr[i]));
					if(placeholderAd == null){
						relatedAdList = new JSONArray();
						break;
					}
					JSONObject placeholderAdJSON = new JSONObject();
					placeholderAdJSON.put("adId", placeholderAd.getId());
					placeholderAdJSON.put("adTitle", placeholderAd.getTitle());
					if(StringUtils.isNotEmpty(content.getAdTakeUp())){
						// Placements pair with ad ids by position: adIds "4,9" with adTakeUp "1,0"
						// gives ad 4 "1" and ad 9 "0".
						String[] adTakeupArr = content.getAdTakeUp().split(",");
						placeholderAdJSON.put("adTakeup", adTakeupArr[i]);
					}
					
					relatedAdList.add(placeholderAdJSON);
				}
			}
			/**
			 * 关联投票信息
			 */
			if(content.getVoteIds()!=null && !content.getVoteIds().equals("")){
				String [] voteIdArr = content.getVoteIds().split(",");
				for (String voteId : voteIdArr) {
					Ballot ballot = ballotService.findById(Integer.valueOf(voteId));
					if(ballot == null){
						relatedVoteList = new JSONArray();
						break;
					}
					JSONObject voteTopicJSON = new JSONObject();
					
					voteTopicJSON.put("voteId", ballot.getId());
					voteTopicJSON.put("voteTitle", ballot.getTitle());
					
					relatedVoteList.add(voteTopicJSON);
				}
				
			}
			/**
			 * 关联抽奖信息
			 */
			if (content.getRaffleIds()!=null && !content.getRaffleIds().equals("")) {
				String[] raffleIdArr  = content.getRaffleIds().split(",");
				for (String raffleId : raffleIdArr) {
					DrawRaffle drawRaffle = drawRaffleService.getById(Integer.valueOf(raffleId));
					if(drawRaffle == null){
						relatedRaffleList = new JSONArray();
						break;
					}
					JSONObject drawRaffleJSON = new JSONObject();
					
					drawRaffleJSON.put("raffleId", drawRaffle.getId());
					drawRaffleJSON.put("raffleTitle", drawRaffle.getRaffleName());
					
					relatedRaffleList.add(drawRaffleJSON);
				}
			}
			data.put("relatedAdList", relatedAdList);
			data.put("relatedVoteList", relatedVoteList);
			data.put("relatedRaffleList", relatedRaffleList);
			
			// Only types 5, 6, 7 and 12 get a default style; any other type without a stored style
			// omits styleType.
			if(content.getStyleType() != null){
				data.put("styleType", content.getStyleType());
			}else{
				//未设置样式时，按内容类型取默认样式
				if(content.getContentType() == 5){
					data.put("styleType", 2);
				}else if(content.getContentType() == 6){
					data.put("styleType", 4);
				}else if(content.getContentType() == 7){
					data.put("styleType", 3);
				}else if(content.getContentType() == 12){
					data.put("styleType", 2);
				}
			}
			//数据点赞类型处理
			data.put("likeType", StringUtils.isEmpty(content.getLikeType())?"":content.getLikeType());
			//闪屏图id添加
			Integer flashPicId = content.getFlashPicId() == null ? 0 : content.getFlashPicId();
			String flashPicUrl = "";
			if(flashPicId > 0){
				flashPicUrl = pictureService.getPicUrlById(content.getFlashPicId());
			}
			data.put("flashPicId", flashPicId);
			data.put("flashPicUrl", flashPicUrl);
			result.put("data", data);
			return result.toString();
		}
		// An unknown id returns suc 0 with no data object.
		result.put("suc", 0);
		result.put("message", "操作的内容不存在");
		return result.toString();
	}

	/**
	 * 获取栏目下置顶/推荐内容列表
	 * @param categoryId	栏目id
	 * @param type			1、置顶；2、推荐；
	 */
	@ApiOperation(value="获取栏目下置顶/推荐内容列表", notes="获取栏目下置顶/推荐内容列表")
	@ApiImplicitParams({
        @ApiImplicitParam(name = "categoryId", value = "栏目Id；"),
        @ApiImplicitParam(name = "type", value = "1、置顶；2、推荐；")
       })
	@RequestMapping(value="/content/listContentBySort.do",method=RequestMethod.POST)
	@ResponseBody
	public String listContentBySort(Integer categoryId,Integer type){
		JSONObject result = new JSONObject();
		List<Content> list = contentService.listContentBySort(categoryId,type);
		// Only a null list counts as failure; an empty category still returns suc 1 with an empty
		// list.
		if(list!=null){
			result.put("suc", 1);
			result.put("message", "");
			JSONArray listJOSN = new JSONArray();
			for(Content content:list){
				JSONObject contentJSON = new JSONObject();
				contentJSON.put("contentId", content.getId());
				contentJSON.put("title", content.getTitle());
				contentJSON.put("contentType", content.getContentType());
				// Any type other than 1 reads the recommend sort.
				contentJSON.put("contentSort", type==1?content.getStickSort():content.getRecommendSort());
				listJOSN.add(contentJSON);
			}
			result.put("list", listJOSN);
			return result.toString();
		}
		result.put("suc", 0);
		result.put("message", "获取内容列表失败");
		return result.toString();
	}
	
	/**
	 * 置顶/推荐内容排序
	 * @param categoryId	栏目Id
	 * @param type			类型：1、置顶；2、推荐；
	 * @param data			contentId,contentSort
	 * @param request		request请求
	 */
	@ApiOperation(value="置顶/推荐内容排序", notes="置顶/推荐内容排序")
	@ApiImplicitParams({
        @ApiImplicitParam(name = "categoryId", value = "栏目Id；"),
        @ApiImplicitParam(name = "type", value = "1、置顶；2、推荐；"),
        @ApiImplicitParam(name = "data", value = "JSON:contentId,contentSort"),
        @ApiImplicitParam(name = "request", value = "request请求")
       })
	@RequestMapping(value="/content/setContentSort.do",method=RequestMethod.POST)
	@ResponseBody
	public String setContentSort(Integer categoryId,Integer type,String data,HttpServletRequest request){
		JSONArray contentArr = JSONArray.parseArray(data);
		
		// 获取当前登录用户
		String token = request.getHeader(tokenHeader).substring(7);
		String username = this.jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = this.userDetailsService.loadUserByUsername(username);

		// The log entry is attributed to the member whose user name matches the token's user.
		Member loginUser = memberService.findByUserName(user.getUsername());
		String ids = "";
		String titles="";
		//设置正常排序
		List<Content> list = contentService.listContentBySort(categoryId, type);
		// Only contents the category currently lists as stuck or recommended are touched, so
		// submitted ids outside that list are ignored.
		for(Content content:list){
			boolean isExist = false;
			// Each submitted entry is checked against every stored content, so an id sent twice is
			// written twice, the last sort wins and it appears twice in the log.
			for(Object contentObject:contentArr){
				JSONObject contentJSON = JSONObject.parseObject(JSON.toJSONString(contentObject));
				// Every submitted entry must carry both contentId and contentSort; a missing one
				// fails when the value is unboxed to int.
				int contentId = contentJSON.getInteger("contentId");
				int sort = contentJSON.getInteger("contentSort");
				if(content.getId() == contentId){
					// Any type other than 1 is treated as recommended, here and in the reset
					// below.
					if(type == 1){
						content.setStickSort(sort);
					}else{
						content.setRecommendSort(sort);
					}
					contentService.updateContent(content, 1);	
					ids+=contentId+",";
					titles += "["+content.getTitle()+"],";
					isExist = true;
				}
			}
			//数据库需要调序的数据不存在时，默认取消置顶或者推荐状态
			if(!isExist){
				if(type == 1){
					content.setStickStatus(0);
					content.setStickSort(null);
				}else{
					content.setRecommendStatus(0);
					content.setRecommendSort(null);
				}
				contentService.updateContent(content, 1);	
			}
		}
		JSONObject result = new JSONObject();
		String str = type==1?"置顶":"推荐";
		Integer length = 0;
		// Drops the trailing comma for the log, e.g. "3,8," (length 4) becomes "3,8"; titles keep
		// theirs.
		if(ids.length()>=1){
			length = ids.length()-1;
		}else{
			length = 0;
		}
		operatingLogService.addOperatingLog(loginUser.getNickName(),loginUser.getId(), loginUser.getRole(), "update",request.getRemoteHost(), "content", "在[资讯管理]模块下批量对"+str+"内容排序, ids:"+ids.substring(0,length)+",标题："+titles,"ecdc5307-888e-4322-8817-f04bd81a7e82");
		result.put("suc", 1);
		result.put("message", str+"内容排序成功");
		return result.toString();
	}

}
