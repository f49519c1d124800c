/*
 * Exposes POST endpoints to create, update, delete and list departments, answering with a JSON
 * string that carries suc and message, or a list. Create and update each take a data parameter
 * holding a JSON object of department fields, and they work through the service interface. The
 * name-based deletes and the listing go through the concrete service class. Create refuses any
 * department name the duplicate count already finds, while update also accepts the record's
 * unchanged name. Exceptions inside a try block are reported as a generic program error with suc
 * 0.
 */
package com.ralralia.amc.action.department;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.model.department.DepartmentManagement;
import com.ralralia.amc.service.department.IDepartmentManagementService;
import com.ralralia.amc.service.department.impl.DepartmentManagementService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Api(value = "部门管理Action", tags = "部门管理Action")
@Controller
public class DepartmentManagementAction
{
	/**
	 * Concrete service used for the name-based deletes and the full listing.
	 */
	@Resource
	private DepartmentManagementService departmentManagementService;
	/**
	 * Interface used for lookups, duplicate name counts, parent sort numbers and saving on create
	 * and update.
	 */
	@Resource
	private IDepartmentManagementService iDepartmentManagementService;
	
	
	
	@ApiOperation(value = "修改部门分类接口", notes = "修改部门分类接口")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "departmentName", value = "部门名称"),
		@ApiImplicitParam(name = "departmentParentName", value = "父级部门名称"),
		@ApiImplicitParam(name = "data", value = "{\"departmentName\":\"测试新增部门1\","
				+ "\"departmentParentName\":\"测试新增父级单位\",\"departmentPrincipal\":\"测试部门负责人"
				+ "1\",\"departmentEmail\":\"测试部门邮箱1\",\"departmentContactNumber\":\"84911111"
				+ "\",\"departmentSort\":\"9\",\"Display\":\"9\"}"),
	})
	@ResponseBody
	@RequestMapping(value = "/department/upDateDepartment.do", method = RequestMethod.POST)
	public String upDateDepartment(Integer id, String data) 
	{
		JSONObject result = new JSONObject();
		// A null or negative id is rejected before any lookup; 0 passes on to the lookup.
		try 
		{
			// 请先选中部门，再修改
			if (null == id || id < 0) 
			{
					result.put("suc", 0);
					result.put("message", "请先选中部门，再修改！");
				return result.toString();
			}
			// A null data string parses to null in fastjson, so a later getString throws and the
			// request ends in the generic error reply.
			JSONObject departmentManagementJSON = JSONObject.parseObject(data);
			// 先验证查得到这条数据吗
			DepartmentManagement findDepartmentManagement = iDepartmentManagementService
					.findDepartmentManagementByDepartmentParentNameAndDepartmentName(id);
			
			// 判断有没有这个数据
			if (null == findDepartmentManagement || findDepartmentManagement.equals("")) {
					result.put("suc", 0);
					result.put("message", "没有这条数据，请联系后台人员核实");
				return result.toString();
			}
			DepartmentManagement departmentManagement = findDepartmentManagement;
			String departmentName1 = departmentManagementJSON.getString("departmentName");

			// 判断这个部门是否重名
			Integer departmentNameCount = Math
					.toIntExact(iDepartmentManagementService.findDepartmentParentNameCount(departmentName1, 0));
			// The name count, called with 0 as its second argument, is checked against the stored
			// name. Keeping the name "Sales" passes even though the count is 1, while renaming to
			// another existing name is refused. toIntExact throws if the count exceeds the int
			// range, and the catch then reports a program error.
			if (departmentNameCount > 0 && !departmentName1.equals(findDepartmentManagement.getDepartmentName())) {
					result.put("suc", 0);
					result.put("message", "您输入的部门重名，请核实后再输入！");
				return result.toString();
			}

			// Each field is overwritten from the JSON, so a key left out of data sets that field
			// to null. Display and the parent sort are not read here and keep their loaded values.
			departmentManagement.setDepartmentName(departmentName1);
			String departmentParentName1 = departmentManagementJSON.getString("departmentParentName");
			departmentManagement.setDepartmentParentName(departmentParentName1);

			String departmentPrincipal = departmentManagementJSON.getString("departmentPrincipal");
			departmentManagement.setDepartmentPrincipal(departmentPrincipal);
			String departmentEmail = departmentManagementJSON.getString("departmentEmail");
			departmentManagement.setDepartmentEmail(departmentEmail);
			String departmentContactNumber1 = departmentManagementJSON.getString("departmentContactNumber");
			departmentManagement.setDepartmentContactNumber(departmentContactNumber1);
			String departmentSort1 = departmentManagementJSON.getString("departmentSort");
			departmentManagement.setDepartmentSort(departmentSort1);
			departmentManagement.setId(findDepartmentManagement.getId());
			// The modified record keeps the loaded id, so the update targets the row found above.
			iDepartmentManagementService.upDateDepartment(departmentManagement);

				result.put("suc", 1);
				result.put("message", "修改成功。");
			return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
				result.put("suc", 0);
				result.put("message", "程序异常，请联系后台人员！");
			return result.toString();
		}

	}

	@ApiOperation(value = "新建部门分类接口", notes = "新建部门分类接口")
	@ApiImplicitParam(name = "data", value = "{\"departmentName\":\"测试新增部门1\","
			+ "\"departmentParentName\":\"测试新增父级单位\",\"departmentPrincipal\":\"测试部门负责人"
			+ "1\",\"departmentEmail\":\"测试部门邮箱1\",\"departmentContactNumber\":\"84911111"
			+ "\",\"departmentSort\":\"9\",\"Display\":\"9\"}")
	@ResponseBody
	@RequestMapping(value = "/department/addDepartment.do", method = RequestMethod.POST)
	public String addDepartment(String data) 
	{
		JSONObject result = new JSONObject();
		try 
		{
			JSONObject departmentManagementJSON = JSONObject.parseObject(data);
			DepartmentManagement departmentManagement = new DepartmentManagement();
			
			// The duplicate name check runs before the parent name check, so a repeated name is
			// reported even when the parent is also missing.
			String departmentName = departmentManagementJSON.getString("departmentName");
			// 判断这个部门是否重名
			Integer departmentNameCount = Math
					.toIntExact(iDepartmentManagementService.findDepartmentParentNameCount(departmentName, 0));
			if (departmentNameCount > 0) {
					result.put("suc", 0);
					result.put("message", "您输入的部门重名，请核实后再输入！");

				return result.toString();
			}
			departmentManagement.setDepartmentName(departmentName);

			// A missing or empty departmentParentName stops the request with suc 0. The other
			// fields may be absent and are then stored as null.
			String departmentParentName = departmentManagementJSON.getString("departmentParentName");
			// 非空判断
			if (null == departmentParentName || departmentParentName.equals("")) {
					result.put("suc", 0);
					result.put("message", "请选择上级单位！");

				return result.toString();
			}
			departmentManagement.setDepartmentParentName(departmentParentName);

			String departmentPrincipal = departmentManagementJSON.getString("departmentPrincipal");
			departmentManagement.setDepartmentPrincipal(departmentPrincipal);

			String departmentEmail = departmentManagementJSON.getString("departmentEmail");
			departmentManagement.setDepartmentEmail(departmentEmail);

			String departmentContactNumber = departmentManagementJSON.getString("departmentContactNumber");
			departmentManagement.setDepartmentContactNumber(departmentContactNumber);

			String departmentSort = departmentManagementJSON.getString("departmentSort");
			departmentManagement.setDepartmentSort(departmentSort);

			// Display always ends up 0: a missing value or any value other than 0 is replaced by
			// 0, so the sample value 9 is saved as 0.
			Integer Display = departmentManagementJSON.getInteger("Display");
			if (null == Display || 0 != Display) {
				Display = 0;
			}
			departmentManagement.setDisplay(Display);

				// Departments under the same parent name share one parent sort number, so an
				// existing department under this parent lends its parent sort. Otherwise the new
				// parent gets the current maximum plus one, or 1 when there is no maximum or it is
				// below 1; a maximum of 4 gives 5.
				DepartmentManagement departmentManagementByDepartmentParentName = iDepartmentManagementService
						.findDepartmentManagementByDepartmentParentName(departmentParentName);
				if (null == departmentManagementByDepartmentParentName || departmentManagementByDepartmentParentName.equals("")) {
					// 无上级单位的排序号
					Integer maxDepartmentParentSort = iDepartmentManagementService
							.findMaxDepartmentParentSortForDepartmentManagement();
					if (null == maxDepartmentParentSort || maxDepartmentParentSort < 1) {
						departmentManagement.setDepartmentParentSort(1);
					} else {
						departmentManagement.setDepartmentParentSort(maxDepartmentParentSort + 1);
					}
				} else {
					// 已存在上级单位
					Integer departmentParentSort = departmentManagementByDepartmentParentName
							.getDepartmentParentSort();
					departmentManagement.setDepartmentParentSort(departmentParentSort);
				}
			iDepartmentManagementService.addDepartment(departmentManagement);

				result.put("suc", 1);
				result.put("message", "新增部门成功！！！");
			return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
				result.put("suc", 0);
				result.put("message", "程序异常，请联系后台人员！");

			return result.toString();
		}

	}

	
	
	@ApiOperation(value = "按名称删除部门", notes = "按名称删除部门")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "departmentName", value = "部门名称"),
		@ApiImplicitParam(name = "parentDepartmentName", value = "父级部门名称"),
	})
	@RequestMapping(value = "/department/deleteDepartmentByName.do", method = RequestMethod.POST)
	@ResponseBody
	public String deleteDepartmentByName(String departmentName, String parentDepartmentName
			) 
	{
		try {
			JSONObject result = new JSONObject();
			// Both names are passed straight to the service. suc is 1 whenever the service does
			// not throw, with no check here that anything matched.
			departmentManagementService.deleteDepartmentByName(departmentName, parentDepartmentName);
				result.put("suc", 1);
				result.put("message", "删除部门成功");

			return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
			JSONObject result = new JSONObject();
				result.put("suc", 0);
				result.put("message", "程序异常");
			return result.toString();
		}

	}

	
	@ApiOperation(value = "删除某父部门下的所有企业", notes = "删除某父部门下的所有企业")
	@ApiImplicitParams
	({
		@ApiImplicitParam(name = "parentDepartmentName", value = "父级部门名称"),
	})
	@RequestMapping(value = "/department/deleteDepartmentsByName.do", method = RequestMethod.POST)
	@ResponseBody
	public String deleteDepartmentsByName(String parentDepartmentName) 
	{
		try {
			JSONObject result = new JSONObject();
			// Only the parent name is passed. The reply reports the parent and all its
			// sub-departments removed whenever the service returns without throwing.
			departmentManagementService.deleteParentDepartmentsByName(parentDepartmentName);
				result.put("suc", 1);
				result.put("message", "删除父部门及所有旗下子部门成功");

			return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
			JSONObject result = new JSONObject();
				result.put("suc", 0);
				result.put("message", "程序异常");
			return result.toString();
		}
	}

	
	@ApiOperation(value = "查询所有部门", notes = "查询所有部门")
	@RequestMapping(value = "/department/findAllDepartment.do", method = RequestMethod.POST)
	@ResponseBody
	public String findAllDepartment() 
	{
		JSONObject result = new JSONObject();

		// There is no try block, so a service failure propagates instead of producing a suc reply.
		// Each department becomes an object with parentDepartment, department and id, and the
		// reply has no suc or message.
		List<DepartmentManagement> allDepartment = departmentManagementService.findAllDepartment();
		JSONArray listJSON = new JSONArray();
		for (DepartmentManagement departmentManagement : allDepartment) {
			JSONObject jsonObject = new JSONObject();
			// 父部门名称
			jsonObject.put("parentDepartment",departmentManagement.getDepartmentParentName());
			// 部门名称
			jsonObject.put("department",departmentManagement.getDepartmentName());
			// 部门id
			jsonObject.put("id",departmentManagement.getId());
			listJSON.add(jsonObject);
		}
			result.put("list", listJSON);
		return result.toString();
	}
}
