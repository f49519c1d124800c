/*
 * Spring controller serving four POST endpoints for live-stream tags, each replying with a JSON
 * string. Every handler takes the token from the configured header and resolves it to a user
 * through JwtTokenUtil and JwtUserDetailsService. It then loads the matching Member. All handlers
 * except getAllTag reject login roles other than 0, 1, 2 and 4, and role 2 is further limited by
 * the anchorLiveInfo section of its MemberRole power JSON. Tag reads and writes go to the tag
 * service under one fixed company code, the picture services supply URLs and picture-content
 * links, and each successful add, edit or delete path then writes an operating-log entry.
 */
package com.ralralia.amc.action.anchor;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.model.anchor.AnchorLiveTag;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.member.MemberRole;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.anchor.IAnchorLiveTagForService;
import com.ralralia.amc.service.atlas.IPictureContentService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.platform.IOperatingLogService;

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
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/*
 * 直播标签管理控制器
 */
@Api(tags = "直播标签Action", value = "直播标签的Controller")
@Controller
public class AnchorLiveTagAction {

	private static final Logger log = LoggerFactory.getLogger(AnchorLiveTagAction.class);

	@Resource
	private IAnchorLiveTagForService anchorLiveTagForService;
	@Resource
	private IPictureService pictureService;
	@Resource
	private IPictureContentService pictureContentService;
	@Resource
	private IOperatingLogService operatingLogService;
	@Resource
	private IMemberService memberService;
	
	@Autowired
	private JwtTokenUtil jwtTokenUtil;
	@Autowired
	private JwtUserDetailsService userDetailsService;
	/**
	 * Name of the request header that carries the token, read from the jwt.header property.
	 */
	@Value("${jwt.header}")
	private String tokenHeader;

	@ApiOperation(value = "搜索页面获取全部标签", notes = "搜索页面获取全部标签")
	@ApiImplicitParam(name = "code", value = "企业唯一标识")
	@RequestMapping(value = "/anchor/listAnchorLiveTag.do", method = RequestMethod.POST)
	@ResponseBody
	public String listAnchorLiveTag(String code, HttpServletRequest request) {
		log.info("listAnchorLiveTag[搜索页面获取全部标签]，listAnchorLiveTag>>>>start");
		log.info("入参code=" + code);

    	// Drops the first seven characters, the length of a "Bearer " prefix. The header must be
    	// present and longer than seven characters, and this runs before the try block, so any
    	// failure here escapes the handler.
    	String token = request.getHeader(this.tokenHeader).substring(7);
        String username = this.jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = this.userDetailsService.loadUserByUsername(username);
        Integer loginRole = user.getLoginRole();
        Member loginUser = memberService.findByUserName(user.getUsername());
        
		JSONObject result = new JSONObject();

		// Only login roles 0, 1, 2 and 4 may continue; a null role or any other value gets suc 0
		// with an empty data object.
		if (loginRole == null || !(loginRole == 0 || loginRole == 1 || loginRole == 2|| loginRole == 4)) {
			result.put("suc", 0);
			result.put("message", "该操作会员登录");
			result.put("data", "{}");
			return result.toString();
		}
		
		// A missing code falls back to the fixed company code; an empty string is passed on
		// unchanged.
		if(code == null){
			code = "ecdc5307-888e-4322-8817-f04bd81a7e82";
		}
		try{
			List<AnchorLiveTag> list = anchorLiveTagForService.listAnchorLiveTagByCode(code);
			JSONArray jsonArr = new JSONArray();
			if(list != null){
				for(AnchorLiveTag a : list){
					JSONObject json = new JSONObject();
					json.put("id", a.getId());
					json.put("name", a.getName());
					json.put("pictureId", a.getPictureId());
					// Tags with no picture id get an empty thumbnail URL rather than a lookup.
					String listThumbnail = "";
					if(null != a.getPictureId()){
						//图片地址
						listThumbnail = pictureService.getPicUrlById(a.getPictureId());
					}
					json.put("listThumbnail", listThumbnail);
					jsonArr.add(json);
				}
			}
				result.put("success", 1);
				result.put("message", "获取直播标签列表成功");
				result.put("list", jsonArr);
		}catch(Exception e){
			// On any failure the reply carries success 0 and no list.
			result.put("success", 0);
			result.put("message", "获取问直播标签列表异常");
			log.error("搜索页面获取全部标签，异常原因：",e);
		}
		return result.toString();
	}
	
	/*
	 * 直播标签页面
	 */
	@ApiOperation(value = "直播标签页面", notes = "直播标签页面")
	@ApiImplicitParam(name = "code", value = "企业唯一标识")
	@RequestMapping(value = "/anchor/getAllTag.do", method = RequestMethod.POST)
	@ResponseBody
	public String getAllTag(String code,ModelMap map, HttpServletRequest request) {
		log.info("getAllTag[直播标签页面]，getAllTag>>>>start");
		
    	String token = request.getHeader(this.tokenHeader).substring(7);
        String username = this.jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = this.userDetailsService.loadUserByUsername(username);
        Integer loginRole = user.getLoginRole();
        Member loginUser = memberService.findByUserName(user.getUsername());
        
		// The code parameter is always overwritten, so this endpoint lists only the fixed
		// company's tags.
		code = "ecdc5307-888e-4322-8817-f04bd81a7e82";
		// A value of 1 means allowed; users other than role 2 keep both flags at 1, as does a
		// role-2 user with no MemberRole or no power string.
		Integer anchorLiveTagAdd = 1;
		Integer anchorLiveTagDelete = 1;
		JSONObject result = new JSONObject();
		try {
			// For role 2 both flags are copied straight from the power JSON, so a missing key
			// shows up as null in the reply.
			if(loginRole == 2){
				MemberRole memberRole = loginUser.getMemberRole();
				if(memberRole != null){
					String power = memberRole.getPower();
					if(power!=null){
						//有权限
						JSONObject o = JSONObject.parseObject(power).getJSONObject("anchorLiveInfo");
						anchorLiveTagAdd = o.getInteger("anchorLiveTagAdd");
						anchorLiveTagDelete = o.getInteger("anchorLiveTagDelete");
					}
				}

			}
			List<AnchorLiveTag> list = anchorLiveTagForService.listAnchorLiveTagByCode(code);
			if(null != list){
				// n gives each tag a 1-based display number in list order, so the third tag
				// returned gets number 3.
				int n = 0;
				for(AnchorLiveTag a : list){
					n++;
					String picUrl = pictureService.getPicUrlById(a.getPictureId());
					// A null URL is normalised to an empty string, so the client always receives a
					// string.
					if(null == picUrl || picUrl.equals("")){
						picUrl = "";
					}
					a.setPicUrl(picUrl);
					a.setNumber(n);
				}
			}
			
			// The ModelMap carries the list and both flags and is embedded in the JSON body under
			// liveFlag.
			map.put("list", list);
			map.put("anchorLiveTagAdd", anchorLiveTagAdd);
			map.put("anchorLiveTagDelete", anchorLiveTagDelete);
			result.put("suc", 1);
			result.put("message", "获取成功");
			result.put("liveFlag", map);
			return result.toString();
		} catch (Exception e) {
			log.error("直播标签页面，异常原因：", e);
			JSONObject result2 = new JSONObject();
			result2.put("suc", 0);
			result2.put("message", "系统异常");
			return result2.toString();
		}
	}
	
	/**
	 * 添加或者修改直播标签
	 */
	@ApiOperation(value = "添加或者修改直播标签", notes = "添加或者修改直播标签")
	@ApiImplicitParams({
		@ApiImplicitParam(value = "直播标签Id", name = "id"),
		@ApiImplicitParam(value = "标签名", name = "name"),
		@ApiImplicitParam(value = "图片Id", name = "pictureId")
	})
	@RequestMapping(value = "/anchor/updateOrAddTag.do", method = RequestMethod.POST)
	@ResponseBody
	public String updateOrAddTag(Integer id,String name,String pictureId,HttpServletRequest request) {
		log.info("updateOrAddTag[添加或者修改直播标签]，updateOrAddTag>>>>start");
		log.info("入参id=" + id);
		log.info("入参name=" + name);
		log.info("入参pictureId=" + pictureId);
    	String token = request.getHeader(this.tokenHeader).substring(7);
        String username = this.jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = this.userDetailsService.loadUserByUsername(username);
        Integer loginRole = user.getLoginRole();
        
        Member loginUser = memberService.findByUserName(user.getUsername());
        JSONObject result = new JSONObject();
		if (loginRole == null || !(loginRole == 0 || loginRole == 1 || loginRole == 2|| loginRole == 4)) {
			result.put("suc", 0);
			result.put("message", "该操作会员登录");
			result.put("data", "{}");
			return result.toString();
		}
		
		String code = "ecdc5307-888e-4322-8817-f04bd81a7e82";
		try{
			// Adding and editing are both gated by the anchorLiveTagAdd permission for role-2
			// users.
			if(loginRole == 2 && !hasTagPower(loginUser, "anchorLiveTagAdd")){
				result.put("suc", 0);
				result.put("message", "没有权限");
				return result.toString();
			}
			if(null != pictureId){
				// Commas are removed before parsing, so "1,024" becomes "1024". Any other
				// non-digit text makes Integer.parseInt throw, which the catch below reports as
				// 操作失败.
				pictureId = pictureId.replace(",", "");
			}
			if(null != id){
				//修改
				AnchorLiveTag a = anchorLiveTagForService.findAnchorLiveTagById(id);
				// The duplicate-name lookup receives the tag's own id here, while the add path
				// passes 0.
				AnchorLiveTag model = anchorLiveTagForService.findByName(name,id);
				if(model != null){
					result.put("suc", 0);
					result.put("message", "修改失败, 该标签名已存在请重新填写");
				}else{
					a.setName(name);
					//图片资源
					int oldPictureId = 0;
					if(a.getPictureId() != null){
						oldPictureId = a.getPictureId();
					}
					if(null != pictureId && !pictureId.equals("")){
						//保存并修改图片资源
						pictureContentService.saveAndUpdatePictureAndSavePictureContent(oldPictureId,Integer.parseInt(pictureId),13, 21, a.getId()+"",name);
						a.setPictureId(Integer.parseInt(pictureId));
					}else{
						// With no new picture, 0 is passed as the new id and the tag's picture
						// reference is cleared.
						pictureContentService.saveAndUpdatePictureAndSavePictureContent(oldPictureId,0,13, 21, a.getId()+"",name);
						a.setPictureId(null);
					}
					// Only the modification time is set on edit; the creation time stays as
					// stored.
					a.setModificationTime(new Date());
					anchorLiveTagForService.updateAnchorLiveTag(a);
					//保存日志
					String olStr = "修改";
					operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginUser.getRole(), "edit", request.getRemoteHost(), "anchor", "在[直播管理]模块下"+olStr+"了直播标签，id:" + id + ",名称：" + a.getName(),
							"ecdc5307-888e-4322-8817-f04bd81a7e82");
					result.put("suc", 1);
					result.put("message", "修改成功");
				}
			}else{
				//添加
				AnchorLiveTag model = anchorLiveTagForService.findByName(name,0);
				if(model != null){
					result.put("suc", 0);
					result.put("message", "添加失败, 该标签名已存在请重新填写");
				}else{
					AnchorLiveTag a = new AnchorLiveTag();
					// New tags get a creation time and the fixed code before being saved.
					a.setCreationTime(new Date());
					a.setName(name);
					
					if(null != pictureId && !pictureId.equals("")){
						a.setPictureId(Integer.parseInt(pictureId));
					}else{
						a.setPictureId(null);
					}
					
					a.setCode(code);
					// The tag is saved before the picture-content call, so that call uses the
					// tag's id as it stands after the save.
					anchorLiveTagForService.addAnchorLiveTag(a);
					if(null != pictureId && !pictureId.equals("")){
						//保存图片资源
						pictureContentService.saveAndUpdatePictureAndSavePictureContent(0,Integer.parseInt(pictureId),13, 21, a.getId()+"",name);
					}
					//保存日志
					String olStr = "添加";
					operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginUser.getRole(), "add", request.getRemoteHost(), "anchor", "在[直播管理]模块下"+olStr+"了直播标签，id:" + id + ",名称：" + a.getName(),
							"ecdc5307-888e-4322-8817-f04bd81a7e82");
					result.put("suc", 1);
					result.put("message", "添加成功");
				}
			}
		}catch(Exception e){
			result.put("suc", 0);
			result.put("message", "操作失败");
			log.error("添加或者修改直播标签，异常原因：",e);
		}
		return result.toString();
	}
	
	/*
	 * 	删除标签
	 */
	@ApiOperation(value = "删除标签", notes = "删除标签")
	@ApiImplicitParam(name = "id", value = "标签Id")
	@RequestMapping(value = "/anchor/deletetAnchorLiveTag.do", method = RequestMethod.POST)
	@ResponseBody
	public String deletetAnchorLiveTag(Integer id, HttpServletRequest request) {
		log.info("deletetAnchorLiveTag[删除标签]，deletetAnchorLiveTag>>>>start");
		log.info("入参id=" + id);
    	String token = request.getHeader(this.tokenHeader).substring(7);
        String username = this.jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = this.userDetailsService.loadUserByUsername(username);
        Integer loginRole = user.getLoginRole();
        Member loginUser = memberService.findByUserName(user.getUsername());
        JSONObject result = new JSONObject();
		if (loginRole == null || !(loginRole == 0 || loginRole == 1 || loginRole == 2|| loginRole == 4)) {
			result.put("suc", 0);
			result.put("message", "该操作会员登录");
			result.put("data", "{}");
			return result.toString();
		}
		try{
			// The tag is loaded before deletion so its name can still be written to the operating
			// log afterwards.
			AnchorLiveTag a = anchorLiveTagForService.findAnchorLiveTagById(id);
			// Role-2 users need the anchorLiveTagDelete permission to delete.
			if(loginRole == 2 && !hasTagPower(loginUser, "anchorLiveTagDelete")){
				result.put("suc", 0);
				result.put("message", "没有权限");
				return result.toString();
			}
			// A null id throws here, which the catch reports as 删除失败.
			anchorLiveTagForService.deleteAnchorLiveTag(id.intValue());
			//保存日志
			String olStr = "删除";
			operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginUser.getRole(), "delete", request.getRemoteHost(), "anchor", "在[直播管理]模块下"+olStr+"了直播标签，id:" + id + ",名称：" + a.getName(),
					"ecdc5307-888e-4322-8817-f04bd81a7e82");
			result.put("suc", 1);
			result.put("message", "删除成功");
		}catch(Exception e){
			result.put("suc", 0);
			result.put("message", "删除失败");
			log.error("删除标签，异常原因：",e);
		}
		return result.toString();
	}

	/**
	 * Decides whether a role-2 member may perform the action named by key. A member with no
	 * MemberRole, no power string, or no anchorLiveInfo section is allowed. Otherwise only a value
	 * of exactly 1 under the key allows the action: for example, with power
	 * {"anchorLiveInfo":{"anchorLiveTagAdd":0}} the add check returns false.
	 */
	private boolean hasTagPower(Member loginUser, String key) {
		MemberRole memberRole = loginUser.getMemberRole();
		if(memberRole == null || memberRole.getPower() == null){
			return true;
		}
		JSONObject o = JSONObject.parseObject(memberRole.getPower()).getJSONObject("anchorLiveInfo");
		// Comparing from Integer.valueOf(1) handles a missing key, where getInteger gives null and
		// the result is false.
		return o == null || Integer.valueOf(1).equals(o.getInteger(key));
	}
}
