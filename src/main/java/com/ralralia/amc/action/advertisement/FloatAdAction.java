/*
 * Exposes six POST endpoints that create, delete, update, list and show floating advertisements
 * and switch whether one is displayed, each returning a JSON string with a "suc" flag. Except for
 * the detail endpoint, each one reads a 7-character-prefixed JWT from the configured header and
 * loads the user. It then allows only login roles 0, 1, 2, 4 and 6. Role 6 is resolved to a
 * UnionAdmin and scopes ads by union id; the other roles are resolved to a Member and scope ads by
 * its unique code. isFloatAdOwner applies that scoping to delete and to both updates. Add, delete
 * and full update also write an operating-log entry typed "ad" or "ad_union".
 */
package com.ralralia.amc.action.advertisement;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.common.utils.HttpRequestIpAddrUtil;
import com.ralralia.amc.model.activity.Activity;
import com.ralralia.amc.model.advertisement.FloatAd;
import com.ralralia.amc.model.atlas.Atlas;
import com.ralralia.amc.model.ballot.Ballot;
import com.ralralia.amc.model.content.OuterLink;
import com.ralralia.amc.model.drawRaffle.DrawRaffle;
import com.ralralia.amc.model.imagetext.ImageText;
import com.ralralia.amc.model.liveroom.LiveRoom;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.platform.UnionAdmin;
import com.ralralia.amc.model.questionnaire.Questionnaire;
import com.ralralia.amc.model.special.Special;
import com.ralralia.amc.model.stream.VideoMaterial;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.activity.IActivityService;
import com.ralralia.amc.service.advertisement.IFloatAdService;
import com.ralralia.amc.service.atlas.IAtlasService;
import com.ralralia.amc.service.ballot.IBallotService;
import com.ralralia.amc.service.content.IOuterLinkService;
import com.ralralia.amc.service.drawRaffle.IDrawRaffleService;
import com.ralralia.amc.service.imagetext.IImageTextService;
import com.ralralia.amc.service.liveroom.ILiveRoomService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.platform.IOperatingLogService;
import com.ralralia.amc.service.questionnaire.IQuestionnaireService;
import com.ralralia.amc.service.special.ISpecialService;
import com.ralralia.amc.service.stream.IVideoMaterialService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Api(value = "浮层广告Controller", tags = { "浮层广告Action" })
@Controller
public class FloatAdAction{
	private static final Logger log = LoggerFactory.getLogger(FloatAdAction.class);
	
	// Receives the audit record after a successful add, after every delete batch and after each
	// full update; the status-only update does not log.
	@Resource
	private IOperatingLogService operatingLogService;
	// Turns the authenticated account into either a UnionAdmin (role 6, via findById then
	// getUnionAdmin) or a Member (other roles, via findByUserName), which supplies the union id or
	// unique code used for ownership.
	@Resource
	private IMemberService memberService;
	// This and the following content services are used only by getFloatAd, to look up a display
	// name for the content an ad of type 2 points at, keyed by its originalId.
	@Resource
	private IActivityService activityService;
	@Resource
	private IDrawRaffleService drawRaffleService;
	@Resource
	private IBallotService ballotService;
	@Resource
	private ILiveRoomService liveRoomService;
	@Resource
	private IImageTextService imageTextService;
	@Resource
	private IAtlasService atlasService;
	@Resource
	private ISpecialService specialService;
	@Resource
	private IVideoMaterialService videoMaterialService;
	@Resource
	private IQuestionnaireService questionnaireService;
	@Resource
	private IOuterLinkService outerLinkService;
	// Together with userDetailsService, turns the bearer token into a JwtUser whose getLoginRole
	// drives every permission branch in this controller.
	@Autowired
	private JwtTokenUtil jwtTokenUtil;
	@Autowired
	private JwtUserDetailsService userDetailsService;
	
	// Persistence for FloatAd; addFloatAd is expected to fill in the generated id on the passed
	// object, which addFloatAd below checks to decide success.
	@Resource
	private IFloatAdService floatAdService;
	// Name of the request header carrying the token, injected from the jwt.header property; a
	// request without this header fails with a NullPointerException before any handler's try
	// block.
	@Value("${jwt.header}")
	private String tokenHeader;
	
	/**
	 * 新增浮层广告<br>
	 * 入参：<br>
	 * data-json格式参数<br>
	 * {<br>
	 *  "title":"浮层广告标题",<br>
	 *  "isShow":0,//启动状态:0不展示,1展示<br>
	 *  "iconId":1,<br>
	 *  "iconUrl":"图标地址",<br>
	 *  "floatAdtype":1,<br>
	 *  "linkUrl":"链接地址",<br>
	 *  "isLinkShare":0,<br>
	 *  "contentType":1,<br>
	 *  "contentId":32,<br>
	 *  "originalId":32,<br>
	 * }<br>
	 * 出参：<br>
	 * suc-1成功;0失败<br>
	 * message-字符串结果<br>
	 * data-返回{}<br>
	 */
	@ApiOperation(value="新增浮层广告",notes="新增浮层广告")
	@ApiImplicitParam(name = "data", value = "json格式数据入参data")
	@RequestMapping(value = "/advertisement/addFloatAd.do", method = RequestMethod.POST)
	@ResponseBody
	public String addFloatAd(String data,HttpServletRequest request) {
		// Builds a new FloatAd from the JSON in data, stamps the owner fields from the logged-in
		// account, saves it and logs the operation. Ownership is fixed at creation: a role-6 user
		// gets unionId set and code left "", while others get nodeUserId and code set and unionId
		// left 0.
		log.info("addFloatAd[新增浮层广告]，addFloatAd>>>>start");
		log.info("data="+data);
		
		JSONObject result = new JSONObject();
		//获取用户信息
        String token = request.getHeader(tokenHeader).substring(7);
        // The header value has its first 7 characters dropped before parsing, so a value such as
        // "Bearer abc.def.ghi" yields the token "abc.def.ghi"; a header shorter than 7 characters
        // throws outside the try block.
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService.loadUserByUsername(username);

		Integer loginRole = user.getLoginRole();
		String ip=HttpRequestIpAddrUtil.getIpAddress(request);
        // Null-safe role gate: a null role or any role other than 0, 1, 2, 4 or 6 (for example 3
        // or 5) returns suc 0 without touching the data.
        if(loginRole == null || !(loginRole==0||loginRole==1||loginRole==2||loginRole==4||loginRole==6)){        	
            result.put("suc", 0);
            result.put("message", "该操作需要企业或联盟管理员登录");
            result.put("data", "{}");
		return result.toString();
        }
        //变量参数
        Integer nodeUserid=0;
		String code="";
		Integer unionId=0;
		String nodeUserNickName="";
		// Role 6 takes its identity from the UnionAdmin, so nodeUserid stays 0 and code stays "";
		// for other roles unionId stays 0. These defaults are what isFloatAdOwner later compares
		// against.
		if(loginRole==6){
			UnionAdmin loginUser=memberService.findById(user.getId()).getUnionAdmin();
			unionId=loginUser.getId();
			nodeUserNickName=loginUser.getNickName();
		}else{
			Member loginUser=memberService.findByUserName(user.getUsername());
			nodeUserid=loginUser.getId();
			code=loginUser.getUniqueCode();
			nodeUserNickName=loginUser.getNickName();
		}
		
		// Everything from JSON parsing to logging sits inside this try, so a malformed data
		// string, a wrongly typed field or a service failure all end as suc 0 with "程序异常".
		try{
			//解析json
			JSONObject dataJSON=JSONObject.parseObject(data);
			FloatAd floatAd=new FloatAd();
			//创建时间
			floatAd.setCreationTime(new Date());
			//浮层广告标题
			String title=dataJSON.getString("title");
			floatAd.setTitle(title);
			//启动状态:0不展示,1展示
			Integer isShow=0;
			// An absent isShow defaults to 0, so a new ad is hidden unless the caller explicitly
			// sends 1.
			if(dataJSON.containsKey("isShow")){
				isShow=dataJSON.getInteger("isShow");
			}
			floatAd.setIsShow(isShow);
			//浮层广告创建人ID
			floatAd.setNodeUserId(nodeUserid);
			//浮层广告创建人昵称
			floatAd.setNodeUserNickName(nodeUserNickName);
			//企业编码
			floatAd.setCode(code);
			//浮层广告创建人联盟ID
			floatAd.setUnionId(unionId);
			//图标ID
			Integer iconId=0;
			if(dataJSON.containsKey("iconId")){
				iconId=dataJSON.getInteger("iconId");
			}
			floatAd.setIconId(iconId);
			//图标地址
			String iconUrl="";
			if(dataJSON.containsKey("iconUrl")){
				Object iconUrlObj=dataJSON.get("iconUrl");
				if(iconUrlObj!=null){
					iconUrl=String.valueOf(iconUrlObj);
				}
			}
			floatAd.setIconUrl(iconUrl);
			//浮层广告类型
			Integer floatAdtype=0;
			// The value is cast directly, so it must arrive as a JSON number: "floatAdtype":2
			// works, while "floatAdtype":"2" raises ClassCastException and lands in the catch.
			if(dataJSON.containsKey("floatAdtype")){
				Object floatAdtypeObj=dataJSON.get("floatAdtype");
				if(floatAdtypeObj!=null){
					floatAdtype=(Integer)floatAdtypeObj;
				}
			}
			floatAd.setFloatAdtype(floatAdtype);
			//内容类型
			Integer contentType=0;
			//内容Id
			Integer contentId=0;
			//原本的ID
			Integer originalId=0;
			//url地址
			String linkUrl="";
			//是否链接分享
			Integer isLinkShare=0;
			// Only the fields belonging to the chosen type are read. Type 1 takes linkUrl and
			// isLinkShare, type 2 takes contentType, contentId and originalId, and any other type
			// keeps every one of these at its default.
			if(floatAdtype==1){//1链接
				if(dataJSON.containsKey("linkUrl")){
					linkUrl=dataJSON.getString("linkUrl");
				}
				if(dataJSON.containsKey("isLinkShare")){
					isLinkShare=dataJSON.getInteger("isLinkShare");	
				}
			}else if(floatAdtype==2){//2.内容
				if(dataJSON.containsKey("contentType")){
					Object contentTypeObj=dataJSON.get("contentType");
					if(contentTypeObj!=null){
						// Going through String.valueOf accepts both JSON numbers and numeric
						// strings, so 5 and "5" both give 5, while "abc" throws
						// NumberFormatException and is caught below.
						contentType=Integer.valueOf(String.valueOf(contentTypeObj));
					}
				}
				if(dataJSON.containsKey("contentId")){
					Object contentIdObj=dataJSON.get("contentId");
					if(contentIdObj!=null){
						contentId=Integer.valueOf(String.valueOf(contentIdObj));
					}
				}
				if(dataJSON.containsKey("originalId")){
					Object originalIdOBJ=dataJSON.get("originalId");
					if(originalIdOBJ!=null){
						originalId=Integer.valueOf(String.valueOf(originalIdOBJ));
					}
				}
			}
			// All five link/content fields are written for every type, so a type-1 ad is stored
			// with content fields 0 and a type-2 ad with linkUrl "" and isLinkShare 0.
			floatAd.setContentType(contentType);
			floatAd.setContentId(contentId);
			floatAd.setOriginalId(originalId);
			floatAd.setLinkUrl(linkUrl);
			floatAd.setIsLinkShare(isLinkShare);
			//浮层广告点击量
			floatAd.setPlayCount(0);
			floatAdService.addFloatAd(floatAd);
			// Success is inferred from the id that the service left on the object: a null or
			// non-positive id after the insert is reported as "添加失败" and no log entry is written.
			if (floatAd.getId()!=null && floatAd.getId()>0) {
				String type="ad";
        		String description="添加浮层广告【"+floatAd.getTitle()+" id:"+floatAd.getId()+"】成功";
        		// Union admins' operations are logged under type "ad_union" with a "联盟"
        		// description; all other roles use type "ad".
        		if(loginRole==6){
        			type="ad_union";
        			description="添加联盟浮层广告【"+floatAd.getTitle()+" id:"+floatAd.getId()+"】成功";
        		}
        		operatingLogService.addOperatingLog(nodeUserNickName,nodeUserid,loginRole,"add", ip, type, description, code);
                result.put("suc", 1);
                result.put("message", "添加成功");
                result.put("data", "{}");
			} else {
                result.put("suc", 0);
                result.put("message", "添加失败");
                result.put("data", "{}");
			}		
		}catch(Exception e){
			// Exceptions are logged with their stack trace and reduced to a generic message, so
			// the caller never sees the underlying cause.
			log.error("新增浮层广告，异常原因：",e);
            result.put("suc", 0);
            result.put("message", "程序异常");
            result.put("data", "{}");
		}
		return result.toString();
	}

	// Decides whether the caller may modify an ad. Role 6 matches on union id, and every other
	// role matches on the ad's code. For example, a role-1 user whose Member code is "C1" owns an
	// ad stored with code "C1" but not one stored with "C2". The role is unboxed here, so callers
	// must have already rejected a null role.
	private boolean isFloatAdOwner(FloatAd floatAd,Integer loginRole,String code,Integer unionId){
		if(loginRole==6){
			return unionId!=null && unionId.equals(floatAd.getUnionId());
		}
		return code!=null && code.equals(floatAd.getCode());
	}

	/**
	 * 按照浮层广告ID删除浮层广告（可多选，英文逗号隔开）
	 * 
	 * @param ids 广告ID，传入id多个之间用引文逗号隔开
	 */
	@ApiOperation(value="按照浮层广告ID删除浮层广告（可多选，英文逗号隔开）",notes="按照浮层广告ID删除浮层广告")
	@ApiImplicitParam(name = "ids", value = "广告ID，传入id多个之间用引文逗号隔开")
	@RequestMapping(value = "/advertisement/deleteFloatAd.do", method = RequestMethod.POST)
	@ResponseBody
	public String deleteFloatAd(String ids,HttpServletRequest request) {
		// Deletes each id in a comma-separated list that the caller owns, then writes one log
		// entry naming the ads it resolved. Ids owned by someone else are skipped silently, and
		// the response is still suc 1.
		log.info("deleteFloatAd[按照浮层广告ID删除浮层广告]，deleteFloatAd>>>>start");
		log.info("入参ids="+ids);
		
		JSONObject result=new JSONObject();
		//获取用户信息
        String token = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService.loadUserByUsername(username);

		Integer loginRole = user.getLoginRole();
		String ip=HttpRequestIpAddrUtil.getIpAddress(request);
        if(loginRole == null || !(loginRole==0||loginRole==1||loginRole==2||loginRole==4||loginRole==6)){        	
            result.put("suc", 0);
            result.put("message", "该操作需要企业或联盟管理员登录");
            result.put("data", "{}");
		return result.toString();
        }
        //变量参数
        Integer nodeUserid=0;
		String code="";
		Integer unionId=0;
		String nodeUserNickName="";
		if(loginRole==6){
			UnionAdmin loginUser=memberService.findById(user.getId()).getUnionAdmin();
			unionId=loginUser.getId();
			nodeUserNickName=loginUser.getNickName();
		}else{
			Member loginUser=memberService.findByUserName(user.getUsername());
			nodeUserid=loginUser.getId();
			code=loginUser.getUniqueCode();
			nodeUserNickName=loginUser.getNickName();
		}
		
		try{		
			// Split on commas with no trimming, so "3,5" gives ["3","5"], but "3, 5" gives " 5",
			// which fails to parse.
			String[] idArr=ids.split(",");
			String adNames="";
			for (String id : idArr) {
				// A non-numeric entry throws here and aborts the loop. Ids earlier in the list
				// stay deleted, and no log entry is written for them because the log call comes
				// after the loop.
				int idi=Integer.valueOf(id);
				FloatAd floatAdById=floatAdService.findFloatAdById(idi);	
				// Ads that exist but belong to another union or code are skipped without error, so
				// a request mixing own and foreign ids deletes only the own ones.
				if(floatAdById!=null && !isFloatAdOwner(floatAdById,loginRole,code,unionId)){
					continue;
				}
				if(floatAdById!=null){
					adNames+=floatAdById.getTitle()+" id:"+floatAdById.getId()+",";
				}
				// This runs for owned ads and also for ids the lookup returned null for, in which
				// case nothing is added to adNames.
				floatAdService.deleteFloatAd(idi);
			}			
			// Drops the trailing comma left by the loop, so "A id:3,B id:5," becomes "A id:3,B
			// id:5"; an empty string, when nothing was resolved, is left as is.
			if(adNames.length()>0){
				adNames=adNames.substring(0,adNames.length()-1);
			}
			String type="ad";
    		String description="删除浮层广告【"+adNames+"】成功";
    		if(loginRole==6){
    			type="ad_union";
    			description="删除联盟浮层广告【"+adNames+"】成功";
    		}
    		// The log entry and the success response are produced even when every id was skipped,
    		// in which case the description has empty brackets.
    		operatingLogService.addOperatingLog(nodeUserNickName,nodeUserid,loginRole,"delete", ip, type, description, code);
			
			result.put("suc", 1);
			result.put("message", "删除成功");
		}catch(Exception e){
			log.error("按照浮层广告ID删除浮层广告，异常原因：",e);
			result.put("suc", 0);
			result.put("message", "程序异常");
		}
		return result.toString();
	}

	/**
	 * 修改浮层广告接口<br>
	 * 入参data：<br>
	 * {<br>
	 *  "id":1,<br>
	 *  "title":"浮层广告标题",<br>
	 *  "isShow":0,//启动状态:0不展示,1展示<br>
	 *  "iconId":1,<br>
	 *  "iconUrl":"图标地址",<br>
	 *  "floatAdtype":1,<br>
	 *  "linkUrl":"链接地址",<br>
	 *  "isLinkShare":0,<br>
	 *  "contentType":1,<br>
	 *  "contentId":32,<br>
	 *  "originalId":32,<br>
	 * }<br>
	 * @param data json格式入参data
	 */
	@ApiOperation(value="修改浮层广告接口",notes="修改浮层广告接口")
	@ApiImplicitParam(name = "data", value = "json格式入参data")
	@RequestMapping(value = "/advertisement/updateFloatAd.do", method = RequestMethod.POST)
	@ResponseBody
	public String updateFloatAd(String data,HttpServletRequest request) {
		// Replaces an existing ad's editable fields with the values in data after checking that it
		// exists and that the caller owns it. It logs under the title the ad had before the change
		// and returns the id in data.
		log.info("updateFloatAd[修改浮层广告接口]，updateFloatAd>>>>start");
		log.info("入参data="+data);
		
		JSONObject result=new JSONObject();
		// Holds only the id for the success payload; it is serialized to a string, so "data" is a
		// JSON-encoded string rather than a nested object.
		JSONObject jsonObject=new JSONObject();
		//获取用户信息
        String token = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService.loadUserByUsername(username);

		Integer loginRole = user.getLoginRole();
		String ip=HttpRequestIpAddrUtil.getIpAddress(request);
        if(loginRole == null || !(loginRole==0||loginRole==1||loginRole==2||loginRole==4||loginRole==6)){        	
            result.put("suc", 0);
            result.put("message", "该操作需要企业或联盟管理员登录");
            result.put("data", "{}");
		return result.toString();
        }
        //变量参数
        Integer nodeUserid=0;
		String code="";
		Integer unionId=0;
		String nodeUserNickName="";
		if(loginRole==6){
			UnionAdmin loginUser=memberService.findById(user.getId()).getUnionAdmin();
			unionId=loginUser.getId();
			nodeUserNickName=loginUser.getNickName();
		}else{
			Member loginUser=memberService.findByUserName(user.getUsername());
			nodeUserid=loginUser.getId();
			code=loginUser.getUniqueCode();
			nodeUserNickName=loginUser.getNickName();
		}
		
		try{
			//1.解析data拿到修改的参数值			
			JSONObject dataOBJ=JSONObject.parseObject(data);
			//浮层广告id
			Integer id=0;
			// The id is cast directly, so it must be a JSON integer; an absent or null id stays 0,
			// and the lookup below is then expected to find nothing.
			if(dataOBJ.containsKey("id")){
				Object idi=dataOBJ.get("id");
				if(idi!=null){
					id=(Integer) idi;
				}
			}
			FloatAd floatAdById=floatAdService.findFloatAdById(id);
			if (floatAdById==null) {
				result.put("suc", 0);
				result.put("message", "没有对应的浮层广告，修改失败！");
				result.put("data", "{}");
			return result.toString();
			}
			// A foreign ad gets the same "not found" message as a missing one, so the response
			// does not reveal that the id exists.
			if (!isFloatAdOwner(floatAdById,loginRole,code,unionId)) {
				result.put("suc", 0);
				result.put("message", "没有对应的浮层广告，修改失败！");
				result.put("data", "{}");
			return result.toString();
			}
			// Captured before setTitle so the log describes the ad by the title it had when the
			// edit was requested.
			String originalTitle=floatAdById.getTitle();
			//浮层广告标题
			String title="";
			// The update is a full replacement: any field missing from data is reset to its
			// default rather than kept. Sending only {"id":7,"isShow":1} would therefore blank the
			// title, icon and link/content fields of ad 7.
			if(dataOBJ.containsKey("title")){
				Object titleObj=dataOBJ.get("title");
				if(titleObj!=null){
					title=String.valueOf(titleObj);
				}
			}
			floatAdById.setTitle(title);
			//启动状态:0不展示,1展示
			Integer isShow=0;
			if(dataOBJ.containsKey("isShow")){
				isShow=dataOBJ.getInteger("isShow");
			}
			floatAdById.setIsShow(isShow);
			//图标ID
			Integer iconId=0;
			if(dataOBJ.containsKey("iconId")){
				iconId=dataOBJ.getInteger("iconId");
			}
			floatAdById.setIconId(iconId);
			//图标地址
			String iconUrl="";
			if(dataOBJ.containsKey("iconUrl")){
				Object iconUrlObj=dataOBJ.get("iconUrl");
				if(iconUrlObj!=null){
					iconUrl=String.valueOf(iconUrlObj);
				}
			}
			floatAdById.setIconUrl(iconUrl);
			//浮层广告类型
			Integer floatAdtype=0;
			if(dataOBJ.containsKey("floatAdtype")){
				Object floatAdtypeObj=dataOBJ.get("floatAdtype");
				if(floatAdtypeObj!=null){
					// Unlike addFloatAd, the type goes through String.valueOf here, so both 2 and
					// "2" are accepted.
					floatAdtype=Integer.valueOf(String.valueOf(floatAdtypeObj));
				}
			}
			floatAdById.setFloatAdtype(floatAdtype);
			//内容类型
			Integer contentType=0;
			//内容Id
			Integer contentId=0;
			//原本的ID
			Integer originalId=0;
			//url地址
			String linkUrl="";
			//是否链接分享
			Integer isLinkShare=0;
			// Same type split as in addFloatAd: fields that do not belong to the chosen type are
			// overwritten with 0 or "" below, clearing any values the ad held from its previous
			// type.
			if(floatAdtype==1){//1链接
				if(dataOBJ.containsKey("linkUrl")){
					linkUrl=dataOBJ.getString("linkUrl");
				}
				if(dataOBJ.containsKey("isLinkShare")){
					isLinkShare=dataOBJ.getInteger("isLinkShare");	
				}
			}else if(floatAdtype==2){//2.内容
				if(dataOBJ.containsKey("contentType")){
					Object contentTypeObj=dataOBJ.get("contentType");
					if(contentTypeObj!=null){
						contentType=Integer.valueOf(String.valueOf(contentTypeObj));
					}
				}
				floatAdById.setContentType(contentType);
				if(dataOBJ.containsKey("contentId")){
					Object contentIdObj=dataOBJ.get("contentId");
					if(contentIdObj!=null){
						contentId=Integer.valueOf(String.valueOf(contentIdObj));
					}
				}
				if(dataOBJ.containsKey("originalId")){
					Object originalIdOBJ=dataOBJ.get("originalId");
					if(originalIdOBJ!=null){
						originalId=Integer.valueOf(String.valueOf(originalIdOBJ));
					}
				}
			}
			// This final assignment wins over the one inside the type-2 branch, so contentType
			// ends as the parsed value for type 2 and 0 otherwise.
			floatAdById.setContentType(contentType);
			floatAdById.setContentId(contentId);
			floatAdById.setOriginalId(originalId);
			floatAdById.setLinkUrl(linkUrl);
			floatAdById.setIsLinkShare(isLinkShare);
			//2.修改
			 floatAdService.upDateFloatAd(floatAdById);
			//3.响应
			String type="ad";
    		// The id comes from the loaded entity, which is the same id used for the lookup;
    		// creation time, play count and owner fields are carried over untouched from it.
    		String description="修改浮层广告【"+originalTitle+" id:"+floatAdById.getId()+"】成功";
    		if(loginRole==6){
    			type="ad_union";
    			description="修改联盟浮层广告【"+originalTitle+" id:"+floatAdById.getId()+"】成功";
    		}
    		operatingLogService.addOperatingLog(nodeUserNickName,nodeUserid,loginRole,"update", ip, type, description, code);
			jsonObject.put("id", floatAdById.getId());
			result.put("suc",1);
			result.put("message", "修改成功");
			result.put("data", jsonObject.toString());
		}catch(Exception e){
			log.error("修改活动，异常原因：",e);
			result.put("suc", 0);
			result.put("message", "程序异常");
			result.put("data", "{}");
		}
		return result.toString();
	}

	/**
	 * 通过联盟ID，分页查询浮层广告列表
	 */
	@ApiOperation(value="通过联盟ID，分页查询浮层广告列表",notes="通过联盟ID，分页查询浮层广告列表")
	@ApiImplicitParams({
		@ApiImplicitParam(name="title",value="标题"),
		@ApiImplicitParam(name="startDate",value="检索开始时间"),
		@ApiImplicitParam(name="endDate",value="检索结束时间"),
		@ApiImplicitParam(name="pageNo",value="第几页"),
		@ApiImplicitParam(name="pageSize",value="多少条"),
		@ApiImplicitParam(name="sortOrder",value="1降序，2升序"),
		@ApiImplicitParam(name="sortType",value="排序类型：1创建时间，2修改时间"),
		@ApiImplicitParam(name="isShow",value="启动状态:0不展示,1展示")
	})
	@RequestMapping(value = "/advertisement/listFloatAd.do", method = RequestMethod.POST)
	@ResponseBody
	public String listFloatAd(String title,String startDate, String endDate,Integer pageNo,Integer pageSize,Integer sortOrder,Integer sortType,Integer isShow,HttpServletRequest request) {
		// Returns one page of the caller's ads as "total" plus a "list" array, with null fields
		// replaced by 0 or "" in the list. Filtering, paging and sorting are delegated to the
		// service.
		log.info("listFloatAd[通过联盟ID，分页查询浮层广告列表]，listFloatAd>>>>start");
		log.info("入参title="+title);
		log.info("入参startDate="+startDate);
		log.info("入参endDate="+endDate);
		log.info("入参pageNo="+pageNo);
		log.info("入参pageSize="+pageSize);
		log.info("入参sortOrder="+sortOrder);
		log.info("入参sortType="+sortType);
		log.info("入参isShow="+isShow);
		
		//获取用户信息
        String token = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService.loadUserByUsername(username);
		Integer loginRole = user.getLoginRole();
        HttpRequestIpAddrUtil.getIpAddress(request);
        Integer uid = null;
        String code=null;
		// Exactly one scope is passed on: role 6 sets uid to the union id and leaves code null,
		// and other roles set code and leave uid null. A null role also takes the Member branch,
		// because this lookup runs before the role gate below.
		if(loginRole!=null && loginRole==6){
			UnionAdmin loginUser=memberService.findById(user.getId()).getUnionAdmin();
			uid=loginUser.getId();
		}else{
			Member loginUser=memberService.findByUserName(user.getUsername());
			code=loginUser.getUniqueCode();
		}
		JSONObject result = new JSONObject();
        // The role gate comes after the account lookup here, so an unresolvable member fails
        // before the permission message can be returned.
        if(loginRole == null || !(loginRole==0||loginRole==1||loginRole==2||loginRole==4||loginRole==6)){        	
        	result.put("suc", 0);
        	result.put("message", "该操作需要企业或联盟管理员登录");
        	result.put("data", "{}");
        	return result.toString();
        }
        try{
        	// The raw filter values are forwarded unchanged, so null pageNo, pageSize, dates or
        	// sort options are left to the service's own defaults.
        	Pagination pagination=floatAdService.listFloatAd(title, startDate, endDate, pageNo, pageSize, sortOrder, sortType, uid, code,isShow);
        	List<FloatAd> floatAdsList=(List<FloatAd>)pagination.getList();
        	JSONArray jsonArr=new JSONArray();
        	// An empty page skips the loop and still reports success with an empty array and the
        	// service's total count.
        	if(floatAdsList.size()>0){
        		for (FloatAd floatAd : floatAdsList) {
        			JSONObject json=new JSONObject();
        			//浮层广告ID
        			json.put("id", floatAd.getId());
        			//标题
        			json.put("title", floatAd.getTitle()!=null?floatAd.getTitle():"");
        			//启动状态:0不展示,1展示
        			json.put("isShow", floatAd.getIsShow()!=null?floatAd.getIsShow():0);
        			//点击量
        			json.put("playCount", floatAd.getPlayCount()!=null?floatAd.getPlayCount():0);
        			//创建人id
        			json.put("nodeUserId", floatAd.getNodeUserId()!=null?floatAd.getNodeUserId():0);
        			//创建人昵称
        			json.put("nodeUserNickName", floatAd.getNodeUserNickName()!=null?floatAd.getNodeUserNickName():"");
        			//企业编码
        			json.put("code", floatAd.getCode()!=null?floatAd.getCode():"");
        			//联盟ID
        			json.put("unionId", floatAd.getUnionId()!=null?floatAd.getUnionId():0);
        			//图标ID
        			json.put("iconId", floatAd.getIconId()!=null?floatAd.getIconId():0);
        			//图标地址
        			json.put("iconUrl", floatAd.getIconUrl()!=null?floatAd.getIconUrl():"");
        			//浮层广告类型
        			json.put("floatAdtype", floatAd.getFloatAdtype()!=null?floatAd.getFloatAdtype():"");
        			//内容类型
        			json.put("contentType", floatAd.getContentType()!=null?floatAd.getContentType():"");
        			//内容Id
        			json.put("contentId", floatAd.getContentId()!=null?floatAd.getContentId():0);
        			//原本的ID
        			json.put("originalId", floatAd.getOriginalId()!=null?floatAd.getOriginalId():0);
        			//url地址
        			json.put("linkUrl", floatAd.getLinkUrl()!=null?floatAd.getLinkUrl():"");
        			//是否链接分享
        			json.put("isLinkShare", floatAd.getIsLinkShare()!=null?floatAd.getIsLinkShare():0);
        			//修改时间
        			json.put("modifiedTime",DateUtil.dateToStr(floatAd.getModificationTime(),"yyyy-MM-dd HH:mm:ss"));
        			//创建时间
        			json.put("createdTime",DateUtil.dateToStr(floatAd.getCreationTime(),"yyyy-MM-dd HH:mm:ss"));
        			jsonArr.add(json);
        		}
        	}
        	result.put("suc",1);
        	result.put("message", "查询成功");
        	// The total comes from the pagination object, that is, the count across all pages and
        	// not the size of this list.
        	result.put("total", pagination.getTotalCount());
        	result.put("list", jsonArr);
        }catch(Exception e){
    		log.error("通过联盟ID，分页查询浮层广告列表，异常原因：", e);
    		result.put("suc", 0);
    		result.put("message", "程序异常");
    		result.put("total", 0);
    		// On failure "list" is the string "[]" rather than a JSON array, unlike the success
    		// path.
    		result.put("list", "[]");
        }
        return result.toString();
	}
	
	/**
	 * 获取浮层广告详情
	 * 入参：<br>
	 * id-int,浮层广告id<br>
	 * 出参：<br>
	 * {<br>
	 * "suc":0,//1成功，0失败<br>
	 * "message":"信息"<br>
	 * "data":"数据"<br>
	 * {
	 * 	"id":1,
	 * "title":"浮层广告",
	 * "playCount":21,
	 * "nodeUserId":12,
	 * "nodeUserNickName":"sdfs",
	 * "code":"xxxx",
	 * "unionId":1,
	 * "isShow":1,//启动状态:0不展示,1展示
	 * "iconId":1,
	 * "iconUrl":"xxxx",
	 * "floatAdtype":"xxxx",
	 * "contentType":"1,2,3,4,5,6,7,9,10,11,12",
	 * "contentId":1,
	 * "originalId":12,
	 * "linkUrl":"xxxx",
	 * "isLinkShare":1,
	 * "contentName":"xxx",
	 * }
	 * }<br>
	 * @param id
	 */
	@ApiOperation(value="获取浮层广告详情",notes="获取浮层广告详情")
	@ApiImplicitParam(name="id",value="浮层广告id")
	@RequestMapping(value = "/advertisement/getFloatAd.do", method = RequestMethod.POST)
	@ResponseBody
	public String getFloatAd(Integer id,String callback) {
		// Returns one ad's details by id without reading a token or checking ownership. For type 1
		// it adds link fields; for type 2 it adds content fields and a contentName looked up from
		// the matching content service.
		log.info("getFloatAd[获取浮层广告详情]，getFloatAd>>>>start");
		log.info("入参id="+id);
		
		String resultString="";
		JSONObject result=new JSONObject();
		// A null, zero or negative id is rejected as "无效参数" before any lookup.
		if (id!=null && id>0) {
			// The lookup sits outside the try, so an exception it throws is not turned into a JSON
			// failure response.
			FloatAd floatAd=floatAdService.findFloatAdById(id);
			try {
				JSONObject jsonObject=new JSONObject();
				if (floatAd!=null) {
					jsonObject.put("id",floatAd.getId());
	    			jsonObject.put("title", floatAd.getTitle());
                    jsonObject.put("playCount",floatAd.getPlayCount());
                    jsonObject.put("nodeUserId",floatAd.getNodeUserId());
                    jsonObject.put("nodeUserNickName",floatAd.getNodeUserNickName());
                    jsonObject.put("code",floatAd.getCode());
                    jsonObject.put("unionId",floatAd.getUnionId());
                    jsonObject.put("iconId",floatAd.getIconId());
                    jsonObject.put("iconUrl",floatAd.getIconUrl());
                    jsonObject.put("floatAdtype",floatAd.getFloatAdtype());
                    //启动状态:0不展示,1展示
        			jsonObject.put("isShow", floatAd.getIsShow());
                    // Ads whose type is neither 1 nor 2, or is null, return only the common
                    // fields, with no link or content keys.
                    if(floatAd.getFloatAdtype()!=null && floatAd.getFloatAdtype()==1){//1链接
                    	jsonObject.put("linkUrl", floatAd.getLinkUrl());
    					jsonObject.put("isLinkShare",floatAd.getIsLinkShare()==null?0:floatAd.getIsLinkShare());
    				}else if(floatAd.getFloatAdtype()!=null && floatAd.getFloatAdtype()==2){//2.内容
    					// contentType is unboxed to int, so a type-2 ad stored with a null content
    					// type throws NullPointerException and ends as "获取浮层广告失败".
    					String contentName="";
    					//内容类型
    					int contentType=floatAd.getContentType();
    					// Each branch resolves the name through originalId, not contentId, and
    					// leaves contentName "" when the service finds nothing. Type 8, or any
    					// value not listed, also yields "".
    					if (contentType==1) {
							Activity activity=activityService.findById(floatAd.getOriginalId());
							if (activity!=null) {
								contentName=activity.getActivityName();
							}
						}else if (contentType==2) {
							DrawRaffle drawRaffle=drawRaffleService.getById(floatAd.getOriginalId());
							if (drawRaffle!=null) {
								contentName=drawRaffle.getRaffleName();
							}
						}else if (contentType==3) {
							Ballot ballot=ballotService.findById(floatAd.getOriginalId());
							if (ballot!=null) {
								contentName=ballot.getTitle();
							}
						}else if (contentType==4) {
							LiveRoom liveRoom=liveRoomService.findLiveRoom(floatAd.getOriginalId());
							if (liveRoom!=null) {
								contentName=liveRoom.getTitle();
							}
						}else if (contentType==5) {
							ImageText imageText=imageTextService.findById(floatAd.getOriginalId());
							if (imageText!=null) {
								contentName=imageText.getTitle();
							}
						}else if (contentType==6) {
							Atlas atlas=atlasService.getById(floatAd.getOriginalId());
							if (atlas!=null) {
								contentName=atlas.getTitle();
							}
						}else if (contentType==7) {
							Special special=specialService.getById(floatAd.getOriginalId());
							if (special!=null) {
								contentName=special.getSpecialTitle();
							}
						}else if (contentType==9) {
							// Content types 9 and 11 are both resolved through the video material
							// service, so they share the same id space and name field.
							VideoMaterial material=videoMaterialService.findById(floatAd.getOriginalId());
							if (material!=null) {
								contentName=material.getTitle();
							}
						}else if (contentType==10) {
							Questionnaire questionnaire=questionnaireService.findQuestionnaireById(floatAd.getOriginalId());
							if (questionnaire!=null) {
								contentName=questionnaire.getName();
							}
						}else if (contentType==11) {
							VideoMaterial material=videoMaterialService.findById(floatAd.getOriginalId());
							if (material!=null) {
								contentName=material.getTitle();
							}
						}else if (contentType==12) {
							OuterLink outerLink=outerLinkService.findById(floatAd.getOriginalId());
							if (outerLink!=null) {
								contentName=outerLink.getTitle();
							}
						}
    					// contentType is written back as the unboxed int read above, so the
    					// response carries a number here even though the list endpoint may emit
    					// "".
    					jsonObject.put("contentName", contentName);
    					jsonObject.put("contentId", floatAd.getContentId());
    					jsonObject.put("originalId", floatAd.getOriginalId());
    					jsonObject.put("contentType", contentType);
    				}
					result.put("suc",1);
					result.put("message","获取浮层广告成功");
					result.put("data", jsonObject);
					resultString=result.toString();
				}else{
					result.put("suc",0);
					// The message names a popup ad although this endpoint serves floating ads;
					// clients that match on message text should expect this exact string.
					result.put("message","未找到对应弹窗广告");
					resultString=result.toString();
				}
			} catch (Exception e) {
				log.error("获取浮层广告详情，异常原因：", e);
				result.put("suc",0);
				result.put("message","获取浮层广告失败");
				resultString=result.toString();
			}
		}else{
			result.put("suc",0);
			result.put("message","无效参数");
			resultString=result.toString();
		}
		return resultString;
	}
	
	/**
	 * 修改浮层广告显示状态
	 * 入参：<br>
	 * id-int,浮层广告id<br>
	 * isShow启动状态:0不展示,1展示<br>
	 * 出参：<br>
	 * {<br>
	 * "suc":0,//1成功，0失败<br>
	 * "message":"信息"<br>
	 * }<br>
	 * @param id
	 */
	@ApiOperation(value="修改浮层广告显示状态",notes="修改浮层广告显示状态")
	@ApiImplicitParams({
		@ApiImplicitParam(name="id",value="浮层广告id"),
		@ApiImplicitParam(name="isShow",value="展示状态：0不展示，1展示")
	})
	@RequestMapping(value = "/advertisement/updateFloatAdIsShow.do", method = RequestMethod.POST)
	@ResponseBody
	public String updateFloatAdIsShow(Integer id,Integer isShow,String callback,HttpServletRequest request) {
		// Switches only the isShow flag of an owned ad and stamps its modification time, leaving
		// every other field intact, so it is the partial counterpart of updateFloatAd. It writes
		// no operating-log entry.
		log.info("updateFloatAdIsShow[修改浮层广告显示状态]，updateFloatAdIsShow>>>>start");
		log.info("入参id="+id);
		
		String resultString="";
		JSONObject result=new JSONObject();
		//获取用户信息
        String token = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService.loadUserByUsername(username);

		Integer loginRole = user.getLoginRole();
        if(loginRole == null || !(loginRole==0||loginRole==1||loginRole==2||loginRole==4||loginRole==6)){        	
            result.put("suc", 0);
            result.put("message", "该操作需要企业或联盟管理员登录");
            result.put("data", "{}");
		return result.toString();
        }
		// Only the ownership key is derived here, either the union id for role 6 or the member
		// code otherwise, because this endpoint needs no nickname or user id for logging.
		String code="";
		Integer unionId=0;
		if(loginRole==6){
			unionId=memberService.findById(user.getId()).getUnionAdmin().getId();
		}else{
			code=memberService.findByUserName(user.getUsername()).getUniqueCode();
		}
		if (id!=null && id>0) {
			try {
				FloatAd floatAd=floatAdService.findFloatAdById(id);
				// Missing and foreign ads both get "未找到该浮层广告", matching the full update's
				// behaviour of not revealing other owners' ids.
				if (floatAd!=null && isFloatAdOwner(floatAd,loginRole,code,unionId)) {
					// isShow is stored as received, so a request without it passes null through to
					// the service unchanged.
					floatAd.setIsShow(isShow);
					// The modification time is set explicitly before saving, which is what the
					// list endpoint's modifiedTime column reports for this change.
					floatAd.setModificationTime(new Date());
					floatAdService.upDateFloatAd(floatAd);
					result.put("suc",1);
					result.put("message","修改展示状态成功");
					resultString=result.toString();
				}else{
					result.put("suc",0);
					result.put("message","未找到该浮层广告");
					resultString=result.toString();
				}
			} catch (Exception e) {
				log.error("修改浮层广告显示状态，异常原因：", e);
				result.put("suc",0);
				result.put("message","修改展示状态失败");
				resultString=result.toString();
			}
		}else{
			result.put("suc",0);
			result.put("message","无效参数");
			resultString=result.toString();
		}
		return resultString;
	}
}
