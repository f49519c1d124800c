/*
 * Spring MVC controller whose POST endpoints sort, list, delete, update, add and fetch special
 * (topic) classifications, each replying with a JSON string holding suc (1 or 0), message and
 * sometimes data or list. Handlers that need the caller read the JWT from the configured header,
 * get its username, load the JwtUser and then the Member. For users whose loginRole is 2, access
 * is governed by the comma-wrapped id list specialCateIds on their MemberRole: delete checks it,
 * the list query passes it to the service, and adding a classification appends the new id.
 * Successful delete, update and add calls write an operating log, and update and add also pass the
 * resource link to pictureContentService.
 */
package com.ralralia.amc.action.special;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.member.MemberRole;
import com.ralralia.amc.model.special.SpecialClassify;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.atlas.IPictureContentService;
import com.ralralia.amc.service.member.IMemberRoleService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.platform.IOperatingLogService;
import com.ralralia.amc.service.special.ISpecialClassifyService;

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

/**
 * Stateless apart from the injected services and the header name, so all request data flows
 * through method parameters and the parsed token.
 */
@Api(value = "专题分类排序,异步获得专题分类,根据专题分类id删除专题分类,添加专题分类", tags = "专题分类Action")
@Controller
public class SpecialClassifyAction {
	@Resource
	private ISpecialClassifyService specialClassifyService;
	@Resource
	private IOperatingLogService operatingLogService;
	@Resource
	private IMemberRoleService memberRoleService;
	@Resource
	private IMemberService iMemberService;
	@Resource
	private IPictureContentService pictureContentService;
	@Autowired
	private JwtTokenUtil jwtTokenUtil;
	@Autowired
	private JwtUserDetailsService userDetailsService;
	/**
	 * Name of the request header that carries the JWT; each handler that needs the caller reads
	 * this header and drops its first seven characters before parsing the token.
	 */
	@Value("${jwt.header}")
	private String tokenHeader;

	/**
	 * Hands the raw data string to the service without parsing it here; the expected shape is an
	 * array of objects pairing categoryId with categorySort.
	 */
	@ApiOperation(value = "专题分类排序", notes = "专题分类排序")
	@ApiImplicitParam(name = "data", value = "[{categoryId:1,categorySort:1}]")
	@RequestMapping(value = "/special/resetSpecialClassifysSort.do", method = RequestMethod.POST)
	@ResponseBody
	public String resetSpecialClassifysSort(String data) {
		// 返回json对象
		JSONObject result = new JSONObject();
		try {
			// 修改专题分类排序
			specialClassifyService.resetSpecialClassifysSortBySpecialClassifyId(data);
			result.put("suc", 1);
			result.put("message", "排序成功");
		} catch (Exception e) {
			// Any failure in the service is reported only through suc 0 and a message in the body,
			// not as an HTTP error status.
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "系统异常，排序失败");
		}
		return result.toString();

	}

	/**
	 * Returns the direct children of parentId, with 0 selecting the top level, limited to the
	 * caller's nodeCode, and lets the service shape each entry using the caller's permission list.
	 */
	@ApiOperation(value = "异步获得专题分类", notes = "异步获得专题分类")
	@ApiImplicitParams({ @ApiImplicitParam(name = "enterpriseId", value = "企业用户Id"),
			@ApiImplicitParam(name = "parentId", value = "父级分类Id，传递0获取第一级"),
			@ApiImplicitParam(name = "request", value = "请求") })
	@RequestMapping(value = "/special/findSpecialClassifysListByParentId.do", method = RequestMethod.POST)
	@ResponseBody
	public String findSpecialClassifysListByParentId(Integer enterpriseId, Integer parentId,
			HttpServletRequest request) {
		//获得登陆者
		String token=request.getHeader(tokenHeader).substring(7);
		// The token lookups sit outside the try block, so an exception while resolving the caller
		// is not turned into a suc 0 reply.
		String username= jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user=this.userDetailsService.loadUserByUsername(username);	
		// Here the Member is loaded by the JwtUser id, whereas the other handlers look it up by
		// username.
		Member member=iMemberService.findById(user.getId());
		String nodeCode=user.getNodeCode();		
		//获得用户专题权限
		String specialCateIds=null;
		// Only loginRole 2 gets a permission list; for other roles, or a role-2 member without a
		// MemberRole, specialCateIds stays null when passed to the service.
		if(user.getLoginRole()==2){
			 MemberRole memberRole=member.getMemberRole();	
			 if(null!=memberRole){
				 specialCateIds= memberRole.getSpecialCateIds();
			 }					
		}
		// 返回json对象
		JSONObject result = new JSONObject();
		// The query and the JSON build share one try, so an error in either yields suc 0 with no
		// list key.
		try {
			// 查询专题分类
			List<SpecialClassify> specialClassifies = specialClassifyService.findListByParentIdAndNodeUserId(parentId,nodeCode);
			// 构造json数据
			JSONArray listJSONArray = specialClassifyService.constructJsonArrayBySpecialClassifyList(specialClassifies,specialCateIds);
			result.put("list", listJSONArray);
			result.put("suc", 1);
			result.put("message", "获得成功");
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "系统异常，获得失败");
		}
		return result.toString();
	}

	/**
	 * Permission is checked before deleting, and the log entry is written only after the service
	 * call returns without throwing.
	 */
	@ApiOperation(value = "根据专题分类id删除专题分类 （将其级联的 子类专题分类，专题，内容分类，以及内容级联表数据全部删除）", notes = "根据专题分类id删除专题分类")
	@ApiImplicitParams({ @ApiImplicitParam(name = "categoryId", value = "专题分类id"),
			@ApiImplicitParam(name = "request", value = "请求") })
	@RequestMapping(value = "/special/deleteSpecialClassifyById.do", method = RequestMethod.POST)
	@ResponseBody
	public String deleteSpecialClassifyById(Integer categoryId, HttpServletRequest request) {
		// 返回json对象
		JSONObject result = new JSONObject();
		//获得登录者 
		String token=request.getHeader(tokenHeader).substring(7);
		String username= jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user=userDetailsService.loadUserByUsername(username);				
		Member loginUser=iMemberService.findByUserName(user.getUsername());
		try {
			// 校验登录者专题权限
			if(user.getLoginRole()==2){
				MemberRole memberRole=loginUser.getMemberRole();
				String specialCateIds=null==memberRole?null:memberRole.getSpecialCateIds();
				// Ids are stored as ",3,12,", so the search term is wrapped in commas: categoryId
				// 12 finds ",12," and passes, while categoryId 2 finds no ",2," and is refused
				// even though "2" occurs in the string. When the role has no list, deletion is
				// allowed.
				if(Assure.isNotNull(specialCateIds)&&!specialCateIds.contains(","+categoryId+",")){
					result.put("suc", 0);
					result.put("message", "无权限，删除失败");
					return result.toString();
				}
			}
			// 删除专题分类
			specialClassifyService.deleteSpecialClassifyById(categoryId);
			result.put("suc", 1);
			result.put("message", "删除成功。");

			// 保存操作日志
			operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginUser.getRole(),
					"delete", request.getRemoteHost(), "special",
					"在[专题管理]模块下删除专题分类, id:"+categoryId, "ecdc5307-888e-4322-8817-f04bd81a7e82");
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "系统异常，删除失败");
		}
		return result.toString();
	}

	/**
	 * Overwrites the name, resource, node code and node user of an existing classification with
	 * values from the request and the current caller; the parent link is left unchanged.
	 */
	@ApiOperation(value = "修改专题分类", notes = "修改专题分类")
	@ApiImplicitParams({ @ApiImplicitParam(name = "categoryId", value = "分类ID"),
			@ApiImplicitParam(name = "categoryName", value = "分类名称"),
			@ApiImplicitParam(name = "resourceId", value = "资源ID"),
			@ApiImplicitParam(name = "request", value = "请求") })
	@RequestMapping(value = "/special/updateSpecialClassify.do", method = RequestMethod.POST)
	@ResponseBody
	public String updateSpecialClassify(Integer categoryId, String categoryName, Integer resourceId,
			HttpServletRequest request) {
		// 获得登录者
		String token=request.getHeader(tokenHeader).substring(7);
		String username= jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user=this.userDetailsService.loadUserByUsername(username);		
		Member loginUser=iMemberService.findByUserName(user.getUsername());
		// 节点code
		String nodeCode = user.getNodeCode();
		// 节点用户Id
		Integer nodeUserid=loginUser.getId();
		// 返回json对象
		JSONObject result = new JSONObject();
		try {
			SpecialClassify specialClassify = specialClassifyService.getById(categoryId);
			if (null != specialClassify) {
				// The previous resource id must be read before setResourceId replaces it, because
				// the picture service is given both the old and the new id.
				Integer oldResourceId=specialClassify.getResourceId();
				specialClassify.setClassifyName(categoryName);
				// The code and owner are reset to the editor's node and member id, so editing
				// moves ownership to whoever edits.
				specialClassify.setCode(nodeCode);
				specialClassify.setResourceId(resourceId);
				specialClassify.setNodeUserId(nodeUserid);
				// 修改专题分类
				specialClassifyService.updateModel(specialClassify);
				result.put("suc", 1);
				result.put("message", "修改成功。");

				// 构造data
				JSONObject data = new JSONObject();
				data.put("id", specialClassify.getId());
				result.put("data", data);

				// 保存操作日志
				operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginUser.getRole(),
						"update", request.getRemoteHost(), "special",
						"在[专题管理]模块下修改专题分类, id:" + specialClassify.getId() + ",标题："
								+ specialClassify.getClassifyName(), "ecdc5307-888e-4322-8817-f04bd81a7e82");
				//资源关系处理
				pictureContentService.saveAndUpdatePictureAndSavePictureContent(
		        		oldResourceId, resourceId, 1,2, 
		        		specialClassify.getId()+"",categoryName);
			} else {
				// An unknown categoryId returns suc 0 with an empty data object, keeping the reply
				// shape the same as on success.
				result.put("suc", 0);
				result.put("message", "该专题分类不存在，修改失败");
				result.put("data", new JSONObject());
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "系统异常，获取失败");
			result.put("data", new JSONObject());
		}
		return result.toString();
	}

	/**
	 * parentId 0 creates a top-level classification with a null parent; any other value must name
	 * an existing classification, which becomes the parent. A null parentId throws at intValue
	 * inside the try and is answered as the generic failure.
	 */
	@ApiOperation(value = "添加专题分类", notes = "添加专题分类")
	@ApiImplicitParams({ @ApiImplicitParam(name = "parentId", value = "父级分类Id，传递0添加到第一级"),
			@ApiImplicitParam(name = "categoryName", value = "分类名称"),
			@ApiImplicitParam(name = "resourceId", value = "资源ID"),
			@ApiImplicitParam(name = "request", value = "请求") })
	@RequestMapping(value = "/special/saveSpecialClassify.do", method = RequestMethod.POST)
	@ResponseBody
	public String saveSpecialClassify(Integer parentId, String categoryName, Integer resourceId,
			HttpServletRequest request) {
		//获得登陆者
		String token=request.getHeader(tokenHeader).substring(7);
		String username= jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user=this.userDetailsService.loadUserByUsername(username);		
		Member loginUser=iMemberService.findByUserName(user.getUsername());
		
		// 节点code
		String nodeCode = user.getNodeCode();
		
		// 返回json对象
		JSONObject result = new JSONObject();
		try {
			SpecialClassify specialClassify = new SpecialClassify();
			// 一级分类
			if (parentId.intValue() == 0) {
				specialClassify.setClassifyName(categoryName);
				specialClassify.setResourceId(resourceId);
				specialClassify.setCreationTime(new Date());
				specialClassify.setNodeUserId(loginUser.getId());
				specialClassify.setCode(nodeCode);
				specialClassify.setParentClassify(null);
 
				// 添加保存专题分类
				specialClassifyService.saveModel(specialClassify);
				// The message is set again a few lines below; the later text is what the client
				// receives.
				result.put("message", "添加成功。");

				// 构造data
				JSONObject data = new JSONObject();
				data.put("id", specialClassify.getId());
				result.put("data", data);

				// 写入json数据
				result.put("suc", 1);
				result.put("message", "添加专题分类成功。");

				// 保存操作日志
				operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginUser.getRole(),
						"add", request.getRemoteHost(), "special",
						"在[专题管理]模块下添加专题一级分类, id:" + specialClassify.getId() + ",标题："
								+ specialClassify.getClassifyName(), "ecdc5307-888e-4322-8817-f04bd81a7e82");
			} else {
				// 根据id获取专题分类
				SpecialClassify parentSpecialClassify = specialClassifyService.getById(parentId);
				if (null != parentSpecialClassify) {
					specialClassify.setClassifyName(categoryName);
					specialClassify.setParentClassify(parentSpecialClassify);
					specialClassify.setCreationTime(new Date());
					specialClassify.setResourceId(resourceId);
					specialClassify.setNodeUserId(loginUser.getId());
					specialClassify.setCode(nodeCode);

					// 添加保存专题分类
					specialClassifyService.saveModel(specialClassify);
					result.put("suc", 1);
					result.put("message", "添加成功。");

					// 构造data
					JSONObject data = new JSONObject();
					data.put("id", specialClassify.getId());
					result.put("data", data);

					// 保存操作日志
					operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginUser.getRole(),
							"add", request.getRemoteHost(), "special",
							"在[专题管理]模块下添加专题子分类, id:" + specialClassify.getId() + ",标题："
									+ specialClassify.getClassifyName(), "ecdc5307-888e-4322-8817-f04bd81a7e82");
				} else {
					result.put("suc", 0);
					result.put("message", "该父专题分类不存在，添加失败");
					result.put("data", new JSONObject());
				}
			}
			//资源关系处理
			if(null!=specialClassify.getId())
			pictureContentService.saveAndUpdatePictureAndSavePictureContent(
	        		0, resourceId, 1,2, 
	        		specialClassify.getId()+"",categoryName);
			//处理登陆者专题权限
			 MemberRole memberRole=loginUser.getMemberRole();
			 // Appends the new id to the caller's permission list so a role-2 user keeps access to
			 // what they create; this runs for any caller with a MemberRole, whatever loginRole
			 // is. With id 15, an empty list becomes ",15," and ",3,7," becomes ",3,7,15,",
			 // keeping the comma-wrapped format the delete check relies on.
			 if(null!=memberRole&&null!=specialClassify.getId()){
				 String specialCateIds=memberRole.getSpecialCateIds();
				 String newSpecialCateIds="";
				 if(Assure.isNull(specialCateIds)){
					 newSpecialCateIds=","+specialClassify.getId()+",";
				 }else{
					 newSpecialCateIds=specialCateIds+specialClassify.getId()+",";
				 }
				 memberRole.setSpecialCateIds(newSpecialCateIds);
				 memberRoleService.updateMemberRole(memberRole);
			 }
			 
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "系统异常，获取失败");
			result.put("data", new JSONObject());
		}
		return result.toString();
	}

	/**
	 * Reads no token, so any caller can fetch a classification by id; the JSON form comes from the
	 * service, and a missing id yields suc 0 with an empty data object.
	 */
	@ApiOperation(value = "根据ID获取专题分类", notes = "根据ID获取专题分类")
	@ApiImplicitParam(name = "id", value = "id")
	@RequestMapping(value = "/special/getOneSpecialClassifyById.do", method = RequestMethod.POST)
	@ResponseBody
	public String getOneSpecialClassifyById(Integer id) {
		// 返回json对象
		JSONObject result = new JSONObject();
		try {

			// 根据id获取专题分类
			SpecialClassify specialClassify = specialClassifyService.getById(id);

			if (null != specialClassify) {
				// 构建专题分类json对象
				JSONObject jsonObject = specialClassifyService.constructJsonObjectBySpecialClassifyModel(specialClassify);

				result.put("suc", 1);
				result.put("message", "获取成功。");
				result.put("data", jsonObject);
			} else {
				result.put("suc", 0);
				result.put("message", "该id的专题分类不存在，获取失败。");
				result.put("data", new JSONObject());
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "系统异常，获取失败");
			result.put("data", new JSONObject());
		}
		return result.toString();
	}

}
