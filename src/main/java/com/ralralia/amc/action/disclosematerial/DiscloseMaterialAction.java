/*
 * Serves the back-office JSON endpoints for user-submitted reports (报料) and questions: listing,
 * viewing, reviewing, publishing, editing, deleting, pinning, reordering pins, moving between
 * channels and setting like counts. Each handler first resolves the caller from the JWT in the
 * configured header and rejects login roles other than 0, 1, 2 and 4. It then loads the target
 * through the disclose services. Every handler that changes data saves the change through
 * IDiscloseMaterialService and writes an operating log entry with the operator's nickname, id and
 * IP address. Reviews and first replies also store a UserMessage for the submitting member. Every
 * response is a JSON string carrying a "suc" flag of 1 or 0 and a "message" text.
 */
package com.ralralia.amc.action.disclosematerial;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.HttpRequestIpAddrUtil;
import com.ralralia.amc.model.disclosematerial.DiscloseChannel;
import com.ralralia.amc.model.disclosematerial.DiscloseMaterial;
import com.ralralia.amc.model.disclosematerial.DisclosePicture;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.message.UserMessage;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.content.IContentService;
import com.ralralia.amc.service.disclosematerial.IDiscloseChannelService;
import com.ralralia.amc.service.disclosematerial.IDiscloseMaterialService;
import com.ralralia.amc.service.member.IMemberScoreRuleLogService;
import com.ralralia.amc.service.member.IMemberScoreRuleService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.message.IUserMessageService;
import com.ralralia.amc.service.platform.IOperatingLogService;
import com.ralralia.amc.service.selfMedia.ISelfMediaFreChannelService;
import com.ralralia.amc.service.stream.IStreamService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@Api(value="报料Controller",tags={"报料Action"})
public class DiscloseMaterialAction{

	@Resource
	private IDiscloseMaterialService discloseMaterialService;
	@Resource
	private IDiscloseChannelService discloseChannelService;
	@Resource
	private IPictureService pictureService;
	@Resource
	private IStreamService streamService;
	@Resource
	private IOperatingLogService operatingLogService;
	@Resource
	private IUserMessageService userMessageService;
	@Resource
	private IMemberScoreRuleLogService memberScoreRuleLogService;
	@Resource
	private IMemberScoreRuleService memberScoreRuleService;
	@Resource
	private IContentService contentService;
	@Resource
	private ISelfMediaFreChannelService selfMediaFreChannelService;
	@Resource
	private IMemberService memberService;
	
	
	// Parses the username out of the raw token; each handler passes it the header value with its
	// first seven characters removed.
	@Autowired
	private JwtTokenUtil jwtTokenUtil;
	
	// Loads the JwtUser whose login role decides whether a handler proceeds.
	@Autowired
	private JwtUserDetailsService userDetailsService;
	
	// Header name comes from the jwt.header property; each handler reads this header before
	// anything else.
	@Value("${jwt.header}")
	private String tokenHeader;
	
	// Returns one page of items matching the filters, flattened to JSON rows. Each row costs one
	// channel lookup, plus one picture lookup when the member has an avatar resource, so the cost
	// grows with pageSize.
	@ApiOperation(value = "查询所有报料", notes = "查询所有报料")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "channelId",value="所属栏目ID"),
			@ApiImplicitParam(name = "keyWord",value="关键字"),	
			@ApiImplicitParam(name = "nickName",value="昵称"),
			@ApiImplicitParam(name = "status",value="审核状态，  0：未审核，1：审核通过 ，2：审核未通过"),	
			@ApiImplicitParam(name = "publishStatus",value="发布状态，0：未发布，1：已发布"),	
			@ApiImplicitParam(name = "stickStatus",value="stick的类型"),
			@ApiImplicitParam(name = "startDate",value="开始日期"),	
			@ApiImplicitParam(name = "endDate",value="结束日期"),	
			@ApiImplicitParam(name = "source",value="报料来源，0:未知；1：PC报料；2：H5；3：android手机；4：IPhone手机"),
			@ApiImplicitParam(name = "pageNo",value="第几页"),	
			@ApiImplicitParam(name = "pageSize",value="每页几条"),	
			@ApiImplicitParam(name = "sortType",value="排序类型"),	
			@ApiImplicitParam(name = "sortOrder",value="排序的方式"),	
			@ApiImplicitParam(name = "type",value="分类  0和null（兼容之前的报料） 为报料  1 为问答"),	
			@ApiImplicitParam(name = "request",value="请求"),	
	})
	@RequestMapping(value="/disclosematerial/listDiscloseMaterial.do",method=RequestMethod.POST)
	@ResponseBody
	public String listDiscloseMaterial(Integer channelId, String keyWord, String nickName, Integer status, String startDate, String endDate,
			Integer publishStatus, Integer stickStatus, Integer source, Integer pageNo, Integer pageSize, Integer sortType, Integer sortOrder, Integer type, HttpServletRequest request)throws ParseException{
		
		// strip the "Bearer " prefix from the auth header
		String token = request.getHeader(tokenHeader).substring(7);
    	// The role check below uses the login role stored on the loaded user record, not anything
    	// sent in the request body.
    	String username = jwtTokenUtil.getUsernameFromToken(token);
    	JwtUser user = this.userDetailsService.loadUserByUsername(username);
    	Integer loginRole = user.getLoginRole();
    	// Only login roles 0, 1, 2 and 4 pass. A null role or any other value, for example 3,
    	// returns suc 0 with the enterprise-admin message and nothing further runs. The same check
    	// opens every handler in this class.
    	if(loginRole==null||(loginRole!=0&&loginRole!=1&&loginRole!=2&&loginRole!=4)) {
    		JSONObject result = new JSONObject();
    		result.put("suc", 0);
    		result.put("message", "该操作需要企业账号管理员操作");
    		return result.toString();
    	}
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    	SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm:ss");
    	SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date startTime = null;
		Date endTime = null;
		// Both bounds are optional, and a null or empty string leaves the bound null. A non-empty
		// value is parsed with the yyyy-MM-dd HH:mm:ss pattern, so a date without its time part
		// throws ParseException out of the handler.
		if(startDate!=null&&startDate.length()>0){
			startTime = sdf2.parse(startDate);
		}
		if(endDate!=null&&endDate.length()>0){
			endTime = sdf2.parse(endDate);
		}
		// Filters pass straight through, and the third argument is always null here. The page's
		// list is then cast to DiscloseMaterial, so the service must fill it with that type.
		Pagination p = discloseMaterialService.listDiscloseMaterial(keyWord, channelId, null, nickName, source, status, publishStatus, stickStatus, startTime, endTime, pageNo, pageSize, sortType, sortOrder, type);
		List<DiscloseMaterial> list = (List<DiscloseMaterial>) p.getList();
		JSONArray discloseMaterialJSONLIst = new JSONArray();
		for(DiscloseMaterial dm:list){
			JSONObject discloseMaterialJSON = new JSONObject();
			String memberResourceUrl = "";
			// The member is read without a null check, so every listed item needs one. The avatar
			// URL stays "" when the member has no resource id.
			if(dm.getMember().getResourceId()!=null){
				memberResourceUrl = pictureService.getPicUrlById(dm.getMember().getResourceId());
			}
			discloseMaterialJSON.put("resourceUrl", memberResourceUrl);
			discloseMaterialJSON.put("id", dm.getId());
			discloseMaterialJSON.put("title", dm.getTitle());
			// Rows carry only a boolean for the stream; play and sample URLs are built only in
			// getDiscloseMaterialInfo.
			discloseMaterialJSON.put("isExistStream", dm.getStream()!=null);
			discloseMaterialJSON.put("address", dm.getAddress());
			// Missing coordinates become "", and a missing stick status or top count becomes 0, so
			// these keys always hold a value in every row.
			discloseMaterialJSON.put("longitude", dm.getLongitude()!=null?dm.getLongitude():"");
			discloseMaterialJSON.put("latitude", dm.getLatitude()!=null?dm.getLatitude():"");
			discloseMaterialJSON.put("status", dm.getStatus());
			discloseMaterialJSON.put("publishStatus", dm.getPublishStatus());
			discloseMaterialJSON.put("stickStatus", dm.getStickStatus()!=null?dm.getStickStatus():0);
			// creationTime is formatted without a null check, so every item must have one. The
			// approval and publish times fall back to "".
			discloseMaterialJSON.put("creationTime", sdf2.format(dm.getCreationTime()));
			discloseMaterialJSON.put("approvedTime", dm.getApprovedTime()!=null?sdf2.format(dm.getApprovedTime()):"");	
			discloseMaterialJSON.put("publishTime",dm.getPublishTime()!=null?sdf2.format(dm.getPublishTime()):"");	
			discloseMaterialJSON.put("topCount",dm.getTopCount()!=null?dm.getTopCount():0);	
			// Every row is tagged with content type 16, the same value this class uses for member
			// messages, score changes and content deletion.
			discloseMaterialJSON.put("contentType", 16);
			String channelName = "";
			// One channel query per row. A channel id that no longer resolves gives an empty
			// channel name rather than an error.
			DiscloseChannel discloseChannel = discloseChannelService.findById(dm.getChannelId());
			if(discloseChannel!=null){
				channelName = discloseChannel.getName();
			}
			discloseMaterialJSON.put("channelName", channelName);
			discloseMaterialJSONLIst.add(discloseMaterialJSON);
		}
		JSONObject result = new JSONObject();
		result.put("suc", 1);
		result.put("message", "");
		// total is the service's count across all pages, not the size of this page's list.
		result.put("total", p.getTotalCount());
		result.put("list", discloseMaterialJSONLIst);
		return result.toString();
	}
	
	// Sets the review status of one item. Status 1 or 2 stamps the review time and stores a type-1
	// message for the submitter. Status 1 also applies score rule blcg and, when flag is 1,
	// publishes at once. Status 0 returns the item to unreviewed. Any other value saves the item
	// unchanged and logs an empty operation text. status must be non-null because it is unboxed in
	// the comparisons.
	@ApiOperation(value = "修改爆料的状态", notes = "修改爆料的状态")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "id",value = "爆料id"),
			@ApiImplicitParam(name = "status",value = "爆料的状态"),
			@ApiImplicitParam(name = "flag",value = "爆料的标签"),
			@ApiImplicitParam(name = "request",value = "请求"),
	})
	@RequestMapping(value="/disclosematerial/updateStatus.do",method=RequestMethod.POST)
	@ResponseBody
	public String updateStatus(Integer id, Integer status, Integer flag, HttpServletRequest request){
		String token = request.getHeader(tokenHeader).substring(7);
    	String username = jwtTokenUtil.getUsernameFromToken(token);
    	JwtUser user = this.userDetailsService.loadUserByUsername(username);
    	Integer loginRole = user.getLoginRole();
    	if(loginRole==null||(loginRole!=0&&loginRole!=1&&loginRole!=2&&loginRole!=4)) {
    		JSONObject result = new JSONObject();
    		result.put("suc", 0);
    		result.put("message", "该操作需要企业账号管理员操作");
    		return result.toString();
    	}
    	// The same not-found response is used by every handler that loads an item by id.
    	DiscloseMaterial material = discloseMaterialService.findById(id);
    	if(material==null){
    		JSONObject result = new JSONObject();
    		result.put("suc", 0);
    		result.put("message", "报料内容 不存在");
    		return result.toString();
    	}
		// 1: approved, 2: rejected; both notify the member
		if(status==1||status==2){
			material.setStatus(status);
			material.setApprovedTime(new Date());
			// The member is taken from the item itself, so the message and score change go to the
			// submitter, not to the reviewer.
			Member member = material.getMember();
			UserMessage userMessage = new UserMessage();
			userMessage.setCreationTime(new Date());
			userMessage.setMemberId(member.getId());
			userMessage.setContentType(16);
			userMessage.setContentId(material.getId());
			userMessage.setMessageType(1);
			if(status==1){
				// Example: status 1 with flag 1 sets publishStatus 1 and publishTime to now.
				// Status 1 with flag null or 0 leaves the publish state as it was.
				if(null!=flag&&flag==1) {
					material.setPublishStatus(1);
					material.setPublishTime(new Date());
				}				
				userMessage.setMessageContent("您的报料:"+material.getTitle()+", 已审核通过，快去查看吧!");
				String scoreRuleCode="blcg";
				// The score change is keyed by rule code blcg, the member, the item id and content
				// type 16. Its JSON result is only printed to standard output and does not affect
				// the response.
				JSONObject resultJson = memberScoreRuleLogService.editMemberScore(scoreRuleCode, member, material.getId(), 16);
				System.out.println(resultJson.toString());
			}else{
				userMessage.setMessageContent("您的报料:"+material.getTitle()+", 审核未通过，请再接再厉哟!");
			}
			
			// The message is stored before the item update below, and only for statuses 1 and 2.
			userMessageService.addUserMessage(userMessage);
		}else if(status==0){
			material.setStatus(0);
			// Clearing approvedTime keeps an item reset to unreviewed from showing the time of an
			// earlier review.
			material.setApprovedTime(null);
		}
		// Reached in every branch, so the item is saved even when status matched none of 0, 1 and
		// 2.
		discloseMaterialService.updateDiscloseMaterial(material);
				
    	// The operator for the log is looked up as a Member by the token's username, so each admin
    	// account needs a matching member record.
    	Member loginUser = memberService.findByUserName(user.getUsername());
    	// This node code is repeated unchanged in every log call of the class.
    	String nodeCode = "ecdc5307-888e-4322-8817-f04bd81a7e82";
		String ip = HttpRequestIpAddrUtil.getIpAddress(request);
		String op = "";
		// op maps the status to the log wording. For example, status 2 on item 5 titled T logs
		// "报料内容【T id:5】审核不通过成功".
		if(status==0){
			op = "设置为未审核";
		}else if(status==1){
			op = "审核通过";
		}else if(status==2){
			op = "审核不通过";
		}
		operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginRole, "update", ip, "disclosematerial", "报料内容【"+material.getTitle()+" id:"+material.getId()+"】"+op+"成功", nodeCode);
		JSONObject result = new JSONObject();
		result.put("suc", 1);
		result.put("message", "");
		return result.toString();
				
	}
	// Publishes (1) or unpublishes (0) one item and sets or clears publishTime with it, so the two
	// fields stay in step. Other values save the item unchanged and log an empty operation. Review
	// status is not consulted here.
	@ApiOperation(value = "修改发布状态", notes = "修改发布状态")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "id",value = "爆料id"),
		@ApiImplicitParam(name = "publishStatus",value = "爆料的状态"),
		@ApiImplicitParam(name = "request",value = "请求"),
	})
	@RequestMapping(value="/disclosematerial/updatePublishStatus.do",method=RequestMethod.POST)
	@ResponseBody
	public String updatePublishStatus(Integer id, Integer publishStatus, HttpServletRequest request){
		String token = request.getHeader(tokenHeader).substring(7);
    	String username = jwtTokenUtil.getUsernameFromToken(token);
    	JwtUser user = this.userDetailsService.loadUserByUsername(username);
    	Integer loginRole = user.getLoginRole();
    	if(loginRole==null||(loginRole!=0&&loginRole!=1&&loginRole!=2&&loginRole!=4)) {
    		JSONObject result = new JSONObject();
    		result.put("suc", 0);
    		result.put("message", "该操作需要企业账号管理员操作");
    		return result.toString();
    	}
		DiscloseMaterial material = discloseMaterialService.findById(id);
    	if(material==null){
    		JSONObject result = new JSONObject();
    		result.put("suc", 0);
    		result.put("message", "报料内容 不存在");
    		return result.toString();
    	}
		if(publishStatus==0){
			material.setPublishStatus(0);
			material.setPublishTime(null);
		}else if(publishStatus==1){
			material.setPublishStatus(1);
			material.setPublishTime(new Date());
		}
		discloseMaterialService.updateDiscloseMaterial(material);
    	Member loginUser = memberService.findByUserName(user.getUsername());
    	String nodeCode = "ecdc5307-888e-4322-8817-f04bd81a7e82";
		String ip = HttpRequestIpAddrUtil.getIpAddress(request);
		String op = "";
		if(publishStatus==0){
			op = "取消发布";
		}else if(publishStatus==1){
			op = "发布";
		}
		// The log puts the operation first. For example, publishing item 12 titled T logs
		// "发布报料内容【T id:12】成功".
		operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginRole, "update", ip, "disclosematerial",  op + "报料内容【"+material.getTitle()+" id:"+material.getId()+"】成功", nodeCode);
		JSONObject result = new JSONObject();
		result.put("suc", 1);
		result.put("message", "");
		return result.toString();
	}
	
	// Returns full detail for one item as nested JSON: the item fields, a memberInfo object, an
	// array of picture URLs and a streamInfo object. It only reads data and writes no log entry.
	@ApiOperation(value = "根据id查询报料信息", notes = "根据id查询报料信息")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "id",value = "爆料id"),
		@ApiImplicitParam(name = "request",value = "请求"),
	})
	@RequestMapping(value="/disclosematerial/getDiscloseMaterialInfo.do",method=RequestMethod.POST)
	@ResponseBody
	public String getDiscloseMaterialInfo(Integer id, HttpServletRequest request){
		String token = request.getHeader(tokenHeader).substring(7);
    	String username = jwtTokenUtil.getUsernameFromToken(token);
    	JwtUser user = this.userDetailsService.loadUserByUsername(username);
    	Integer loginRole = user.getLoginRole();
    	if(loginRole==null||(loginRole!=0&&loginRole!=1&&loginRole!=2&&loginRole!=4)) {
    		JSONObject result = new JSONObject();
    		result.put("suc", 0);
    		result.put("message", "该操作需要企业账号管理员操作");
    		return result.toString();
    	}
    	DiscloseMaterial material = discloseMaterialService.findById(id);
    	if(material==null){
    		JSONObject result = new JSONObject();
    		result.put("suc", 0);
    		result.put("message", "报料内容 不存在");
    		return result.toString();
    	}
    	JSONObject materialJSON = new JSONObject();
    	materialJSON.put("id", material.getId());
    	materialJSON.put("title", material.getTitle());
    	// Unlike the list rows, description, coordinates, phone and reply are put without
    	// defaults.
    	materialJSON.put("description", material.getDescription());
    	materialJSON.put("address", material.getAddress());
    	materialJSON.put("latitude", material.getLatitude());
    	materialJSON.put("longitude", material.getLongitude());
    	materialJSON.put("contactPhone", material.getContactPhone());
    	materialJSON.put("replyContent", material.getReplyContent());
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	// creationTime must be non-null here as well, since it is formatted without a check.
    	materialJSON.put("creationTime", sdf.format(material.getCreationTime()));
    	JSONObject memberJSON = new JSONObject();
    	memberJSON.put("memberId", material.getMember().getId());
    	memberJSON.put("nickName", material.getMember().getNickName());
    	String memberResourceUrl = "";
		if(material.getMember().getResourceId()!=null){
			memberResourceUrl = pictureService.getPicUrlById(material.getMember().getResourceId());
		}
		memberJSON.put("resourceUrl", memberResourceUrl);
    	materialJSON.put("memberInfo", memberJSON);
    	Set<DisclosePicture> pictureList = material.getPictureList();
    	JSONArray pictureUrlList = new JSONArray();
    	// pictureList is a Set, so URL order follows the set's iteration order. A null or empty
    	// set yields an empty array.
    	if(pictureList!=null&&!pictureList.isEmpty()){
    		for(DisclosePicture dp:pictureList){
    			String picUrl = pictureService.getPicUrlByPicture(dp.getPicture());
    			pictureUrlList.add(picUrl);
    		}
    	}
    	materialJSON.put("pictureUrlList", pictureUrlList);
    	JSONObject streamJSON = new JSONObject();
    	// isExistStream is written in both branches, so clients can always branch on it. The play
    	// URL comes from the stream object and the sample picture from the stream id.
    	if(material.getStream()!=null){
    		streamJSON.put("isExistStream", true);
    		streamJSON.put("streamId", material.getStream().getId());
    		streamJSON.put("streamPlayUrl", streamService.getTranscodeVideoUrl(material.getStream()));
    		streamJSON.put("samplePicUrl", streamService.getSampleInfo(material.getStream().getId()));
    	}else{
    		streamJSON.put("isExistStream", false);
    	}
    	materialJSON.put("streamInfo", streamJSON);
    	JSONObject result = new JSONObject();
		result.put("suc", 1);
		result.put("message", "");
		result.put("materialInfo", materialJSON);
		return result.toString();
	}
	
	// Overwrites title, description and reply with the request values and stamps modificationTime.
	// A parameter left out of the request replaces the stored value with null. The member is
	// messaged only when a reply appears for the first time.
	@ApiOperation(value = "修改报料", notes = "修改报料")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "id",value = "爆料id"),
		@ApiImplicitParam(name = "title",value = "爆料标题"),
		@ApiImplicitParam(name = "description",value = "爆料描述"),
		@ApiImplicitParam(name = "replyContent",value = "回复内容"),
		@ApiImplicitParam(name = "request",value = "请求"),
	})
	@RequestMapping(value="/disclosematerial/updateDiscloseMaterial.do",method=RequestMethod.POST)
	@ResponseBody
	public String updateDiscloseMaterial(Integer id, String title, String description, String replyContent, HttpServletRequest request){
		String token = request.getHeader(tokenHeader).substring(7);
    	String username = jwtTokenUtil.getUsernameFromToken(token);
    	JwtUser user = this.userDetailsService.loadUserByUsername(username);
    	Integer loginRole = user.getLoginRole();
    	if(loginRole==null||(loginRole!=0&&loginRole!=1&&loginRole!=2&&loginRole!=4)) {
    		JSONObject result = new JSONObject();
    		result.put("suc", 0);
    		result.put("message", "该操作需要企业账号管理员操作");
    		return result.toString();
    	}
    	DiscloseMaterial material = discloseMaterialService.findById(id);
    	if(material==null){
    		JSONObject result = new JSONObject();
    		result.put("suc", 0);
    		result.put("message", "报料内容 不存在");
    		return result.toString();
    	}
    	// notify the member only on the first reply
    	if((material.getReplyContent()==null||material.getReplyContent().equals(""))&&(replyContent!=null&&!replyContent.equals(""))){
    		// Items of type 1 are questions: they get message type 5 and the word 提问 in the text.
    		// All other types, including null, get type 6 and 报料.
    		Integer messageType = 6;
    		String str = "报料";
    		if(material.getType()!=null&&material.getType()==1){
    			messageType = 5;
    			str = "提问";
    		}
        	UserMessage userMessage = new UserMessage();
        	userMessage.setCreationTime(new Date());
        	userMessage.setMemberId(material.getMember().getId());
        	userMessage.setContentType(16);
        	userMessage.setContentId(material.getId());
        	userMessage.setMessageType(messageType);
        	// The message is built before the setters below run, so it quotes the item's previous
        	// title.
        	userMessage.setMessageContent("您的"+str+":"+material.getTitle()+", 被回复了，快去查看吧!");
        	userMessageService.addUserMessage(userMessage);
    	}
    	material.setTitle(title);
    	material.setDescription(description);
    	material.setReplyContent(replyContent);
    	material.setModificationTime(new Date());
		discloseMaterialService.updateDiscloseMaterial(material);
		
    	Member loginUser = memberService.findByUserName(user.getUsername());
    	String nodeCode = "ecdc5307-888e-4322-8817-f04bd81a7e82";
		String ip = HttpRequestIpAddrUtil.getIpAddress(request);
		// The log runs after the setters, so it shows the new title.
		operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginRole, "update", ip, "disclosematerial", "修改报料内容【"+material.getTitle()+" id:"+material.getId()+"】成功", nodeCode);
		JSONObject result = new JSONObject();
		result.put("suc", 1);
		result.put("message", "");
		return result.toString();
	}
	
	
	// Deletes one item after removing the content entries keyed by its id and content type 16. The
	// log label is 在线问答 for type 1 and 报料 otherwise.
	@ApiOperation(value = "根据id删除报料", notes = "根据id删除报料")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "id",value = "爆料id"),
		@ApiImplicitParam(name = "request",value = "请求"),
	})
	@RequestMapping(value="/disclosematerial/deleteDiscloseMaterial.do",method=RequestMethod.POST)
	@ResponseBody
	public String deleteDiscloseMaterial(Integer id, HttpServletRequest request){
		String token = request.getHeader(tokenHeader).substring(7);
    	String username = jwtTokenUtil.getUsernameFromToken(token);
    	JwtUser user = this.userDetailsService.loadUserByUsername(username);
    	Integer loginRole = user.getLoginRole();
    	if(loginRole==null||(loginRole!=0&&loginRole!=1&&loginRole!=2&&loginRole!=4)) {
    		JSONObject result = new JSONObject();
    		result.put("suc", 0);
    		result.put("message", "该操作需要企业账号管理员操作");
    		return result.toString();
    	}
    	DiscloseMaterial material = discloseMaterialService.findById(id);
    	if(material==null){
    		JSONObject result = new JSONObject();
    		result.put("suc", 0);
    		result.put("message", "内容 不存在");
    		return result.toString();
    	}
    	Integer type = material.getType();
    	String str = "报料";
		if(type!=null&&type==1){
			str = "在线问答";
		}
		
		// Content entries are removed first, then the item itself. The deleted item object stays
		// in memory, so its title and id can still be logged afterwards.
		contentService.deleteByContentIdAndContentType(id, 16);
		discloseMaterialService.deleteDiscloseMaterial(material);
				
    	Member loginUser = memberService.findByUserName(user.getUsername());
    	String nodeCode = "ecdc5307-888e-4322-8817-f04bd81a7e82";
		String ip = HttpRequestIpAddrUtil.getIpAddress(request);
		operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginRole, "delete", ip, "disclosematerial", "删除"+str+"内容【"+material.getTitle()+" id:"+material.getId()+"】成功", nodeCode);
		JSONObject result = new JSONObject();
		result.put("suc", 1);
		result.put("message", "");
		return result.toString();
	}
	
	// Pins (1) or unpins (0) one item within its channel and keeps the channel's pin order
	// consistent through the service's move calls. Other values save the item unchanged and log an
	// empty operation.
	@ApiOperation(value = "修改Stick状态", notes = "修改test")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "id",value = "爆料id"),
		@ApiImplicitParam(name = "stickStatus",value = "Stick状态"),
		@ApiImplicitParam(name = "request",value = "请求"),
	})
	@RequestMapping(value="/disclosematerial/updateStickStatus.do",method=RequestMethod.POST)
	@ResponseBody
	public String updateStickStatus(Integer id, Integer stickStatus, HttpServletRequest request){
		String token = request.getHeader(tokenHeader).substring(7);
    	String username = jwtTokenUtil.getUsernameFromToken(token);
    	JwtUser user = this.userDetailsService.loadUserByUsername(username);
    	Integer loginRole = user.getLoginRole();
    	if(loginRole==null||(loginRole!=0&&loginRole!=1&&loginRole!=2&&loginRole!=4)) {
    		JSONObject result = new JSONObject();
    		result.put("suc", 0);
    		result.put("message", "该操作需要企业账号管理员操作");
    		return result.toString();
    	}
		DiscloseMaterial material = discloseMaterialService.findById(id);
    	if(material==null){
    		JSONObject result = new JSONObject();
    		result.put("suc", 0);
    		result.put("message", "报料内容 不存在");
    		return result.toString();
    	}
    	Integer type = material.getType();
    	String str = "报料";
		if(type!=null&&type==1){
			str = "在线问答";
		}
		
		// unsticking closes the gap in the channel's order; sticking puts the item first
		if(stickStatus==0){
			// The item's current stickSort is passed here while it still holds it, so this call
			// must stay ahead of setStickSort(null).
			discloseMaterialService.moveUpStickStatus(material.getChannelId(), material.getStickSort());
			material.setStickStatus(0);
			material.setStickSort(null);
		}else if(stickStatus==1){
			// Runs while this item still has its old sort value, before it is given sort 1 below.
			discloseMaterialService.moveDownStickStatus(material.getChannelId());
			material.setStickStatus(1);
			material.setStickSort(1);
		}
		discloseMaterialService.updateDiscloseMaterial(material);
    	Member loginUser = memberService.findByUserName(user.getUsername());
    	String nodeCode = "ecdc5307-888e-4322-8817-f04bd81a7e82";
		String ip = HttpRequestIpAddrUtil.getIpAddress(request);
		String op = "";
		if(stickStatus==0){
			op = "取消置顶";
		}else if(stickStatus==1){
			op = "置顶";
		}
		// The log joins operation and label. For example, pinning a type-1 item logs
		// "置顶在线问答内容【...】成功".
		operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginRole, "update", ip, "disclosematerial",  op + str + "内容【"+material.getTitle()+" id:"+material.getId()+"】成功", nodeCode);
		JSONObject result = new JSONObject();
		result.put("suc", 1);
		result.put("message", "");
		return result.toString();
	}
	
	// Rewrites the pin order within one channel from a client-supplied list. The channel is used
	// only to confirm it exists and to word the log, using its own type for the label.
	@ApiOperation(value = "修改Stick分类", notes = "修改Stick分类")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "channelId",value = "Stick的id"),
		@ApiImplicitParam(name = "data",value = "id"),
		@ApiImplicitParam(name = "request",value = "请求"),
	})
	@RequestMapping(value="/disclosematerial/updateStickSort.do",method=RequestMethod.POST)
	@ResponseBody
	public String updateStickSort(Integer channelId, String data, HttpServletRequest request){
		String token = request.getHeader(tokenHeader).substring(7);
    	String username = jwtTokenUtil.getUsernameFromToken(token);
    	JwtUser user = this.userDetailsService.loadUserByUsername(username);
    	Integer loginRole = user.getLoginRole();
    	if(loginRole==null||(loginRole!=0&&loginRole!=1&&loginRole!=2&&loginRole!=4)) {
    		JSONObject result = new JSONObject();
    		result.put("suc", 0);
    		result.put("message", "该操作需要企业账号管理员操作");
    		return result.toString();
    	}
    	DiscloseChannel channel = discloseChannelService.findById(channelId);
    	if(channel==null){
    		JSONObject result = new JSONObject();
    		result.put("suc", 0);
    		result.put("message", "报料栏目 不存在");
    		return result.toString();
    	}
    	Integer type = channel.getType();
    	String str = "报料";
		if(type!=null&&type==1){
			str = "在线问答";
		}
		// data is a JSON array of ids in their new sticky order
		JSONArray jsonList = JSONArray.parseArray(data);
		for(int i=0; i<jsonList.size(); i++){
			int id = jsonList.getInteger(i);
			// Every id in the list must resolve, since the loaded item is used without a null
			// check.
			DiscloseMaterial material = discloseMaterialService.findById(id);
			material.setStickSort(i + 1);
			discloseMaterialService.updateDiscloseMaterial(material);
		}
		
    	Member loginUser = memberService.findByUserName(user.getUsername());
    	String nodeCode = "ecdc5307-888e-4322-8817-f04bd81a7e82";
		String ip = HttpRequestIpAddrUtil.getIpAddress(request);
		operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginRole, "update", ip, "disclosematerial", str + "栏目【"+channel.getName()+" id:"+channel.getId()+"】置顶内容排序成功", nodeCode);
		JSONObject result = new JSONObject();
		result.put("suc", 1);
		result.put("message", "");
		return result.toString();
	}
	
	// Moves every item listed in ids, a JSON array of ids, to the target channel, then writes one
	// log entry naming all of them. The target channel is checked before any item is changed.
	@ApiOperation(value = "移动爆料", notes = "移动爆料test")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "ids", value="编号"),
		@ApiImplicitParam(name = "targetChannelId", value="目标频道的ID"),
		@ApiImplicitParam(name = "request",value = "请求"),
	})
	@RequestMapping(value = "/disclosematerial/moveDiscloseMaterial.do", method = RequestMethod.POST)
	@ResponseBody
	public String moveDiscloseMaterial(String ids, Integer targetChannelId, HttpServletRequest request){
		String token = request.getHeader(tokenHeader).substring(7);
    	String username = jwtTokenUtil.getUsernameFromToken(token);
    	JwtUser user = this.userDetailsService.loadUserByUsername(username);
    	Integer loginRole = user.getLoginRole();
    	if(loginRole==null||(loginRole!=0&&loginRole!=1&&loginRole!=2&&loginRole!=4)) {
    		JSONObject result = new JSONObject();
    		result.put("suc", 0);
    		result.put("message", "该操作需要企业账号管理员操作");
    		return result.toString();
    	}		
		DiscloseChannel channel = discloseChannelService.findById(targetChannelId);
		if(channel==null){
			JSONObject result = new JSONObject();
    		result.put("suc", 0);
    		result.put("message", "目标栏目 不存在");
    		return result.toString();
		}
		String titles = "";
		JSONArray idList = JSONArray.parseArray(ids);
		// Each item is loaded and saved on its own. Only channelId changes; the other fields are
		// saved as they were loaded.
		for(int i=0; i<idList.size(); i++){
			int id = idList.getInteger(i);
			DiscloseMaterial material = discloseMaterialService.findById(id);
			material.setChannelId(targetChannelId);
			discloseMaterialService.updateDiscloseMaterial(material);
			// Titles are comma-joined in list order. For example, moving items titled A and B logs
			// "报料内容【A,B】移动到栏目【...】下成功".
			if(i==0){
				titles += material.getTitle();
			}else{
				titles += "," +material.getTitle();
			}
		}
		
		Member loginUser = memberService.findByUserName(user.getUsername());
    	String nodeCode = "ecdc5307-888e-4322-8817-f04bd81a7e82";
		String ip = HttpRequestIpAddrUtil.getIpAddress(request);
		operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginRole, "update", ip, "disclosematerial", "报料内容【"+titles+"】移动到栏目【"+channel.getName()+"】下成功", nodeCode);
		JSONObject result = new JSONObject();
		result.put("suc", 1);
		result.put("message", "");
		return result.toString();
				
	}
	
	// Sets topCount, logged as the like count (点赞数), of one item to the given value outright
	// rather than adding to it. An unknown id returns suc 0 with its own not-found text.
	@ApiOperation(value = "修改置顶", notes = "修改置顶test")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "id",value = "爆料的id"),
		@ApiImplicitParam(name = "value",value = "值"),
		@ApiImplicitParam(name = "request",value = "请求"),
	})
	@RequestMapping(value = "/disclosematerial/updateTopCount.do", method = RequestMethod.POST)
	@ResponseBody
	public String updateTopCount(Integer id, Integer value, HttpServletRequest request){
		String token = request.getHeader(tokenHeader).substring(7);
    	String username = jwtTokenUtil.getUsernameFromToken(token);
    	JwtUser user = this.userDetailsService.loadUserByUsername(username);
    	Integer loginRole = user.getLoginRole();
    	if(loginRole==null||(loginRole!=0&&loginRole!=1&&loginRole!=2&&loginRole!=4)) {
    		JSONObject result = new JSONObject();
    		result.put("suc", 0);
    		result.put("message", "该操作需要企业账号管理员操作");
    		return result.toString();
    	}
		DiscloseMaterial discloseMaterial = discloseMaterialService.findById(id);
		if(discloseMaterial!=null){
			Integer type = discloseMaterial.getType();
			String str = "报料";
			if(type!=null&&type==1){
				str = "在线问答";
			}
			
			// The value is stored exactly as received, with no range check.
			discloseMaterial.setTopCount(value);
			discloseMaterialService.updateDiscloseMaterial(discloseMaterial);
			
			Member loginUser = memberService.findByUserName(user.getUsername());
			String nodeCode = "ecdc5307-888e-4322-8817-f04bd81a7e82"; 
			String ip = HttpRequestIpAddrUtil.getIpAddress(request);
			// This log passes the member's own getRole() value, where the other handlers pass the
			// token's login role.
			operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginUser.getRole(), "update",ip , "disclosematerial", str + "内容【"+discloseMaterial.getTitle()+"】的点赞数修改为【"+value+"】", nodeCode);

			JSONObject result = new JSONObject();
			result.put("suc", 1);
			result.put("message", "");
			return result.toString();
		}else{
			JSONObject result = new JSONObject();
			result.put("suc", 0);
			result.put("message", "内容不存在");
			return result.toString();
		}
		
	}
	
}
