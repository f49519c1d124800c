/*
 * Lists, adds, renames and deletes enterprise user categories through POST endpoints, each handing
 * the work to the injected category service and answering with a JSON string. Every handler builds
 * the same envelope: suc is 1 with a message on success, or 0 with a generic error message when an
 * exception is caught, so service failures reach the caller as suc 0 rather than an HTTP error.
 * Only the list call adds a list array, and only add fills the alias and creation time.
 */
package com.ralralia.amc.action.platform;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.ChineseSpellConverter;
import com.ralralia.amc.model.platform.EnterpriseUserCategory;
import com.ralralia.amc.service.platform.IEnterpriseUserCategoryService;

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

@Controller
@Api(tags = "企业用户类别Action", value = "获取所有企业用户类别，删除企业用户类别")
public class EnterpriseUserCategoryAction {

	@Resource
	private IEnterpriseUserCategoryService enterpriseUserCategoryService;
	
	@ApiOperation(value = "获取所有企业用户类别", notes = "获取所有企业用户类别")
    @RequestMapping(value="/platform/listEnterpriseUserCategorys.do", method=RequestMethod.POST)
	@ResponseBody
	public String listEnterpriseUserCategorys() {
		JSONObject result = new JSONObject();
		JSONArray cateArray = new JSONArray();
		try {
			List<EnterpriseUserCategory> categorys = enterpriseUserCategoryService.listEnterpriseUserCategorys();
			// Each category is reduced to its id and categoryName; an empty service list still
			// yields suc 1 with an empty list array.
			for(EnterpriseUserCategory cate : categorys) {
			    JSONObject o = new JSONObject();
			    o.put("id", cate.getId());
			    o.put("categoryName", cate.getCategoryName());
			    cateArray.add(o);
            }
			// suc is set only after the loop finishes, so a failure part way through returns no
			// partial list.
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
		
	@ApiOperation(value = "添加企业用户类别", notes = "添加企业用户类别")
	@ApiImplicitParam(value = "categoryName", name = "企业用户类别名称")
    @RequestMapping(value="/platform/addEnterpriseUserCategory.do", method=RequestMethod.POST)
	@ResponseBody
	public String addEnterpriseUserCategory(String categoryName) {
		JSONObject result = new JSONObject();
		try {
			EnterpriseUserCategory cate = new EnterpriseUserCategory();
			cate.setCategoryName(categoryName);
			// The alias is derived from the submitted name by the spelling converter; if that call
			// throws, nothing is inserted and the response is suc 0.
			cate.setAlias(ChineseSpellConverter.getSpell(categoryName, false));
			cate.setCreationTime(new Date());
			enterpriseUserCategoryService.addEnterpriseUserCategory(cate);
			result.put("suc", 1);
			result.put("message", "操作成功!");
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "程序异常!");
		}
		return result.toString();
	}
	
	@ApiOperation(value = "修改企业用户类别", notes = "修改企业用户类别")
	@ApiImplicitParams({ 
		@ApiImplicitParam(value = "id", name = "企业用户类别id"),
		@ApiImplicitParam(value = "categoryName", name = "企业用户类别名称") })
    @RequestMapping(value="/platform/updateEnterpriseUserCategory.do", method=RequestMethod.POST)
	@ResponseBody
	public String updateEnterpriseUserCategory(Integer id, String categoryName) {
		JSONObject result = new JSONObject();
		try {
			// The row is loaded, changed and written back; if findById returns null, the following
			// setter call throws, so the client gets suc 0 and nothing is updated.
			EnterpriseUserCategory cate = enterpriseUserCategoryService.findById(id);
			cate.setCategoryName(categoryName);
			cate.setModificationTime(new Date());
			enterpriseUserCategoryService.updateEnterpriseUserCategory(cate);
			result.put("suc", 1);
			result.put("message", "操作成功!");
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "程序异常!");
		}
		return result.toString();
	}
	
	@ApiOperation(value = "删除企业用户类别", notes = "删除企业用户类别")
	@ApiImplicitParam(value = "id", name = "企业用户类别id")
    @RequestMapping(value= "/platform/deleteEnterpriseUserCategory.do", method=RequestMethod.POST)
	@ResponseBody
	public String deleteEnterpriseUserCategory(Integer id) {
		JSONObject result = new JSONObject();
		try {
			// Deletes by id with no lookup first, so suc 1 alone does not show whether a row
			// existed.
			this.enterpriseUserCategoryService.deleteEnterpriseUserCategory(id);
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
