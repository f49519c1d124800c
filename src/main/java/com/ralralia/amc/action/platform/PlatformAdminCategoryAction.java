/*
 * Spring MVC controller for platform admin categories: it lists them, and adds, renames or deletes
 * them, answering each POST with a fastjson string holding "suc" (1 or 0), "message" and, for the
 * list, "list". A category links to a role through its PlatformPermisson id and stores that role's
 * module power string, read from IPlatformPermissonService when the category is saved. The add,
 * update and delete handlers first resolve the caller from the JWT header and
 * JwtUserDetailsService. After the category write succeeds they add an operating-log entry with
 * the caller's nickname, id, login role and client IP.
 */
package com.ralralia.amc.action.platform;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.ChineseSpellConverter;
import com.ralralia.amc.common.utils.HttpRequestIpAddrUtil;
import com.ralralia.amc.model.platform.PlatformAdmin;
import com.ralralia.amc.model.platform.PlatformAdminCategory;
import com.ralralia.amc.model.platform.PlatformPermisson;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.platform.IOperatingLogService;
import com.ralralia.amc.service.platform.IPlatformAdminCategoryService;
import com.ralralia.amc.service.platform.IPlatformAdminService;
import com.ralralia.amc.service.platform.IPlatformPermissonService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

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

@Api(value="企业管理员分类相关的操作", tags = { "企业管理员分类Action" })
@Controller
public class PlatformAdminCategoryAction{
	
	@Resource
	private IPlatformAdminCategoryService  platformAdminCategoryService;
	@Resource
	private IOperatingLogService  operatingLogService;
	@Resource
	private IPlatformAdminService  platformAdminService;
	@Resource
	private IPlatformPermissonService  platformPermissonService;
	
	@Autowired
	private JwtTokenUtil jwtTokenUtil;
	@Autowired
	private JwtUserDetailsService userDetailsService;
	
	// Name of the request header that carries the JWT, taken from the jwt.header property; the
	// write handlers read the token from this header.
	@Value("${jwt.header}")
	private String tokenHeader;
	//企业管理员分类列表
	@ApiOperation(value = "企业管理员分类列表" ,notes = "企业管理员分类列表")
	@RequestMapping(value = "/platform/listPlatformAdminCategorys.do" , method=RequestMethod.POST)
	@ResponseBody
	public String listPlatformAdminCategorys(){
		// Any exception from the services, including one while looping, is caught below, and the
		// reply then has suc 0 and no "list" key.
		JSONObject result = new JSONObject();
		JSONArray cateArray = new JSONArray();
		try {
			List<PlatformAdminCategory> categorys=platformAdminCategoryService.listPlatformAdminCategorys();
			for(PlatformAdminCategory cate:categorys){
				JSONObject o=new JSONObject();
				o.put("id", cate.getId());
				o.put("categoryName", cate.getCategoryName());
				// Defaults for a category with no role: the id is reported as 0 and the name as an
				// empty string.
				String permissonName="";
				Integer platformPermissonId=0;
				if(cate.getPlatformPermissonId()==null||"".equals(cate.getPlatformPermissonId())){
					
				}else{
					platformPermissonId=cate.getPlatformPermissonId();
				}
				// A lookup is made only for a positive id; for example, a null permission id stays
				// 0, no service call is made, and permissonName stays "".
				if(platformPermissonId>0){
					PlatformPermisson platformPermisson = platformPermissonService.getPlatformPermissonByid(platformPermissonId);
				    // If the referenced role no longer exists, the id is still returned but
				    // permissonName stays empty.
				    if(platformPermisson!=null){
				    	permissonName=platformPermisson.getName();
				    }
				}
				o.put("platformPermissonId", platformPermissonId);
				o.put("permissonName", permissonName);
				cateArray.add(o);
			}
			
			result.put("suc", 1);
			result.put("message", "请求成功!");
			result.put("list", cateArray);

		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "程序异常!");
		}
		
		return result.toString();
	}

	//添加分组
	@ApiOperation(value = "添加平台管理员分组",notes = "添加平台管理员分组")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "categoryName" , value = "分类名称"),
		@ApiImplicitParam(name = "roleId" , value = "角色id'")
	})		
	@RequestMapping(value = "/platform/addPlatformAdminCategory.do", method = RequestMethod.POST)
	@ResponseBody
	public String addPlatformAdminCategory(HttpServletRequest request,String categoryName,Integer roleId) {
		// Drops the first seven characters of the header value to get the bare token. These lines
		// run outside the try block, so an exception here does not produce the suc 0 reply.
		String token = request.getHeader(tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = userDetailsService.loadUserByUsername(username);
        Integer loginRole = user.getLoginRole();
		// The admin record is used only to supply the nickname and id for the operating log.
		PlatformAdmin loginUser = platformAdminService.findByLoginName(user.getUsername());//创建人
		String ip=HttpRequestIpAddrUtil.getIpAddress(request);
		JSONObject result = new JSONObject();
		try {
			PlatformAdminCategory cate=new PlatformAdminCategory();
			cate.setCategoryName(categoryName);
			// The alias is derived from the category name through ChineseSpellConverter.getSpell
			// with its flag set to false.
			cate.setAlias(ChineseSpellConverter.getSpell(categoryName,false));
			cate.setCreationTime(new Date());
			// A missing roleId becomes 0, and 0 is then both looked up and stored as the
			// permission id.
			if(roleId==null){
				roleId=0;
			}
			// "{}" is the power stored when no role matches roleId; it is also the value
			// PlatformPermissonAction gives new roles.
			String modulePower="{}";
			PlatformPermisson platformPermisson = platformPermissonService.getPlatformPermissonByid(roleId);
		    if(platformPermisson!=null){
		    	modulePower=platformPermisson.getModulePower();
		    }
			cate.setPlatformPermissonId(roleId);
			// The category keeps the role's module power string as it is at the time of this call.
			cate.setPower(modulePower);
			// The log entry is written only after the insert returns, so a failed insert leaves no
			// log entry.
			platformAdminCategoryService.addPlatformAdminCategory(cate);

			operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginRole, "add", ip, "management_admin", "平台管理员编辑分组【"+categoryName+"】", "");

			result.put("suc", 1);
			result.put("message", "操作成功!");

		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "程序异常!");
		}
		
		return result.toString();
	}
	
	//更新分组
	@ApiOperation(value = "更新平台管理员分组",notes = "更新平台管理员分组")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "id" , value = "平台管理员分类id"),
		@ApiImplicitParam(name = "categoryName" , value = "分类名称"),
		@ApiImplicitParam(name = "roleId" , value = "角色id")
	})		
	@RequestMapping(value = "/platform/updatePlateformAdminCategory.do", method = RequestMethod.POST)
	@ResponseBody
	public String updatePlateformAdminCategory(HttpServletRequest request,Integer id,String categoryName,Integer roleId) {
		String token = request.getHeader(tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = userDetailsService.loadUserByUsername(username);
        Integer loginRole = user.getLoginRole();
		PlatformAdmin loginUser = platformAdminService.findByLoginName(user.getUsername());
		String ip=HttpRequestIpAddrUtil.getIpAddress(request);
		JSONObject result = new JSONObject();
		try {
			// If no category has this id, the next line throws, the exception is caught, and the
			// reply has suc 0.
			PlatformAdminCategory cate=platformAdminCategoryService.findById(id);
			// The old name is captured before it is overwritten so the log message can show the
			// old and the new name.
			String orCategoryName=cate.getCategoryName();
			cate.setCategoryName(categoryName);
			cate.setModificationTime(new Date());
			if(roleId==null){
				roleId=0;
			}
			// The alias is filled in only when none exists, so renaming a category keeps its
			// earlier alias.
			if(cate.getAlias()==null){
				cate.setAlias(ChineseSpellConverter.getSpell(categoryName,false));
			}
			String modulePower="{}";
			PlatformPermisson platformPermisson = platformPermissonService.getPlatformPermissonByid(roleId);
		    if(platformPermisson!=null){
		    	modulePower=platformPermisson.getModulePower();
		    }
			cate.setPlatformPermissonId(roleId);
			cate.setPower(modulePower);
			platformAdminCategoryService.updatePlatformAdminCategory(cate);

			operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginRole, "update", ip, "management_admin", "平台管理员将分组【"+orCategoryName+"】更改为【"+categoryName+"】", "");

			result.put("suc", 1);
			result.put("message", "操作成功!");

		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "程序异常!");
		}
		
		return result.toString();
	}
	
	//删除分组
	@ApiOperation(value = "删除平台管理员分组",notes = "删除平台管理员分组")
	@ApiImplicitParam(name = "id" , value = "平台管理员分类id")
	@RequestMapping(value = "/platform/deletePlatformAdminCategory.do", method = RequestMethod.POST)
	@ResponseBody
	public String deletePlatformAdminCategory(HttpServletRequest request,Integer id) {
		String token = request.getHeader(tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = userDetailsService.loadUserByUsername(username);
        Integer loginRole = user.getLoginRole();
		PlatformAdmin loginUser = platformAdminService.findByLoginName(user.getUsername());
		String ip=HttpRequestIpAddrUtil.getIpAddress(request);
		JSONObject result = new JSONObject();
		try {
			// The category is not loaded first, so the log message can only name it by id.
			platformAdminCategoryService.deletePlatformAdminCategory(id);
			operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginRole, "delete", ip, "management_admin", "平台管理员将id为【"+id+"】的分组删除", "");
			result.put("suc", 1);
			result.put("message", "操作成功!");

		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "程序异常!");
		}
		
		return result.toString();
	}
}
