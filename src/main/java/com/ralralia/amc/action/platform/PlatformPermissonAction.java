/*
 * Spring MVC controller for platform admin roles (PlatformPermisson): it lists, creates, renames,
 * shows and deletes roles, and saves and reads each role's module power string. Each handler
 * answers a POST with a fastjson string that always has "suc" (1 or 0) and "message", plus a
 * payload key on success. Its only state is the injected IPlatformPermissonService. The module
 * power set through saveAuthority is what PlatformAdminCategoryAction copies into a category when
 * that category is saved with this role's id.
 */
package com.ralralia.amc.action.platform;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.model.platform.PlatformPermisson;
import com.ralralia.amc.service.platform.IPlatformPermissonService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Api(tags = "平台管理员权限Action",value = "平台管理员权限相关操作")
@Controller
public class PlatformPermissonAction {
	@Resource
	private IPlatformPermissonService platformPermissonService;

	/**
	 * 获取平台管理员角色列表
	 * @return
	 */
	@ApiOperation(value = "获取平台管理员角色列表",notes = "获取平台管理员角色列表")
	@RequestMapping(value = "/platform/listPlatformPermisson.do", method = RequestMethod.POST)
	@ResponseBody
	public String listPlatformPermisson() {
		JSONObject result = new JSONObject();
		try {
			List<PlatformPermisson> platformPermissons = platformPermissonService.listAllPlatformPermisson();
			JSONArray jsonArr = new JSONArray();
			for (PlatformPermisson platformPermisson : platformPermissons) {
				JSONObject json = new JSONObject();
				json.put("id", platformPermisson.getId());
				json.put("name", platformPermisson.getName());
				// The description is sent under the key "introduction", the same name the add and
				// update handlers take as their request parameter.
				json.put("introduction", platformPermisson.getDescription());
				jsonArr.add(json);
			}
			result.put("suc", 1);
			result.put("message", "获取成功");
			result.put("list", jsonArr);
		} catch (Exception e) {
			result.put("suc", 0);
			result.put("message", "程序异常");
			e.printStackTrace();
		}

		return result.toString();
	}

	/**
	 * 添加平台管理员角色
	 * @param name
	 * @param introduction
	 * @return
	 */
	@ApiOperation(value = "添加平台管理员角色",notes = "添加平台管理员角色")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "name" ,value = "平台管理员名称"),
		@ApiImplicitParam(name = "introduction" , value = "平台管理员描述")
	})
	@RequestMapping(value = "/platform/addPlatformPermisson.do", method = RequestMethod.POST)
	@ResponseBody
	public String addPlatformPermisson(String name, String introduction) {
		JSONObject result = new JSONObject();
		try {
			PlatformPermisson platformPermisson = new PlatformPermisson();
			platformPermisson.setCreationTime(new Date());
			platformPermisson.setName(name);
			// A null introduction is stored as an empty string on create.
			if (introduction == null) {
				platformPermisson.setDescription("");
			} else {
				platformPermisson.setDescription(introduction);
			}
			// New roles start with the empty power "{}" until saveAuthority sets one.
			platformPermisson.setModulePower("{}");
			platformPermissonService.addPlatformPermisson(platformPermisson);
			// Success is judged by the id found on the passed object after the insert, so the
			// service is expected to fill it in. A null or non-positive id gives suc 0.
			if (platformPermisson.getId() != null && platformPermisson.getId() > 0) {
				result.put("suc", 1);
				result.put("message", "添加成功");
			} else {
				result.put("suc", 0);
				result.put("message", "添加失败");
			}

		} catch (Exception e) {
			result.put("suc", 0);
			result.put("message", "添加异常");
			e.printStackTrace();
		}
		return result.toString();
	}

	/**
	 * 修改平台管理员角色
	 * @param id
	 * @param name
	 * @param introduction
	 * @return
	 */
	@ApiOperation(value = "修改平台管理员角色",notes = "修改平台管理员角色")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "name" , value = "平台管理员名称"),
		@ApiImplicitParam(name = "introduction" , value = "平台管理员描述")
	})
	@RequestMapping(value = "/platform/updatePlatformPermisson.do", method = RequestMethod.POST)
	@ResponseBody
	public String updatePlatformPermisson(Integer id, String name, String introduction) {
		JSONObject result = new JSONObject();
		try {
			// A missing role yields suc 0 with "修改失败", whereas an exception yields "修改异常".
			PlatformPermisson platformPermisson = platformPermissonService.getPlatformPermissonByid(id);
			if (platformPermisson != null) {
				platformPermisson.setModificationTime(new Date());
				platformPermisson.setName(name);
				// Unlike the add handler, the introduction is set as given here, so a null
				// parameter is stored as null.
				platformPermisson.setDescription(introduction);
				platformPermissonService.updatePlatformPermisson(platformPermisson);
				result.put("suc", 1);
				result.put("message", "修改成功");
			} else {
				result.put("suc", 0);
				result.put("message", "修改失败");
			}
		} catch (Exception e) {
			result.put("suc", 0);
			result.put("message", "修改异常");
			e.printStackTrace();
		}

		return result.toString();
	}

	/**
	 * 获取平台管理员角色详情
	 * @param id 平台管理员角色id
	 * @return 平台管理员信息
	 */
	@ApiOperation(value = "获取平台管理员角色详情",notes = "获取平台管理员角色详情")
	@ApiImplicitParam(name = "id" , value = "平台管理员id")
	@RequestMapping(value = "/platform/getPlatformPermissonByid.do", method = RequestMethod.POST)
	@ResponseBody
	public String getPlatformPermissonByid(Integer id) {
		JSONObject result = new JSONObject();
		try {
			PlatformPermisson platformPermisson = platformPermissonService.getPlatformPermissonByid(id);
			JSONObject json = new JSONObject();
			if (platformPermisson != null) {
				json.put("id", platformPermisson.getId());
				json.put("name", platformPermisson.getName());
				json.put("introduction", platformPermisson.getDescription());
				// Besides getAdminAuthority, this is the only handler that returns the module
				// power.
				json.put("modulePower", platformPermisson.getModulePower());
				result.put("suc", 1);
				result.put("message", "获取成功");
				result.put("data", json);
			} else {
				result.put("suc", 0);
				result.put("message", "获取失败");
			}
		} catch (Exception e) {
			result.put("suc", 0);
			result.put("message", "获取异常");
			e.printStackTrace();
		}

		return result.toString();
	}

	/**
	 * 删除平台管理员角色
	 * @param id
	 * @return
	 */
	@ApiOperation(value = "删除平台管理员角色",notes = "删除平台管理员角色")
	@ApiImplicitParam(name = "id" , value = "平台管理员id")
	@RequestMapping(value = "/platform/deletePlatformPermisson.do", method = RequestMethod.POST)
	@ResponseBody
	public String deletePlatformPermisson(Integer id) {
		JSONObject result = new JSONObject();
		try {
			// Success is reported whenever the service call does not throw, whether or not a role
			// with this id existed.
			platformPermissonService.deletePlatformPermisson(id);
			result.put("suc", 1);
			result.put("message", "删除成功");
		} catch (Exception e) {
			result.put("suc", 0);
			result.put("message", "删除异常");
			e.printStackTrace();
		}

		return result.toString();
	}

	/**
	 * 保存平台角色权限
	 * @param id 角色id
	 * @param data 权限，传入的是一个json字符串
	 * @return
	 */
	@ApiOperation(value = "保存平台角色权限",notes = "保存平台角色权限")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "id" , value = "平台管理员id"),
		@ApiImplicitParam(name = "data" , value = "模块权限，传入的是一个字符串")
	})
	@RequestMapping(value = "/platform/saveAuthority.do", method = RequestMethod.POST)
	@ResponseBody
	public String saveAuthority(Integer id, String data) {
		JSONObject result = new JSONObject();
		try {
			PlatformPermisson platformPermisson = platformPermissonService.getPlatformPermissonByid(id);
			if (platformPermisson != null) {
				platformPermisson.setModificationTime(new Date());
				// The data string is stored verbatim and is not parsed or checked as JSON here; it
				// replaces the whole previous power string.
				platformPermisson.setModulePower(data);
				platformPermissonService.updatePlatformPermisson(platformPermisson);
				result.put("suc", 1);
				result.put("message", "保存成功");
			} else {
				result.put("suc", 0);
				result.put("message", "保存失败");
			}
		} catch (Exception e) {
			result.put("suc", 0);
			result.put("message", "保存异常");
			e.printStackTrace();
		}
		return result.toString();
	}
	/**
	 * 获取平台角色权限
	 * @param id  角色id
	 * @return
	 */
	@ApiOperation(value = "获取平台角色权限",notes = "获取平台角色权限")
	@ApiImplicitParam(name = "id" , value = "平台管理员id")
	@RequestMapping(value = "/platform/getAdminAuthority.do", method = RequestMethod.POST)
	@ResponseBody
	public String getAdminAuthority(Integer id) {
		JSONObject result = new JSONObject();
		try {
			PlatformPermisson platformPermisson = platformPermissonService.getPlatformPermissonByid(id);
			if(platformPermisson!=null){
				result.put("suc", 1);
				result.put("message", "获取成功");
				// The stored power is put in as a string value, so the client receives it as an
				// escaped JSON string, not as a nested object.
				result.put("authority",platformPermisson.getModulePower());
			}else{
				result.put("suc", 0);
				result.put("message", "获取失败");
				// "{}" is returned even on failure, so clients always find an "authority" field
				// they can parse.
				result.put("authority", "{}");
			}
		} catch (Exception e) {
			result.put("suc", 0);
			result.put("message", "保存异常");
			result.put("authority", "{}");
			e.printStackTrace();
		}
		return result.toString();
	}



}
