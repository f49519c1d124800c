/*
 * Returns the enterprise members of one union as a list for clients. It looks the union up by id,
 * copies selected fields of each member into a JSON object and wraps the array under "list"
 * through CORSUtil.getResult.
 */
package com.ralralia.amc.client;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.platform.UnionAdmin;
import com.ralralia.amc.service.platform.IUnionAdminService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.Set;

import javax.annotation.Resource;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/** 
 * @类功能说明： 联盟管理的Action
 * 
 */
@Controller
@Api(value = "联盟管理Controller", tags = { "联盟管理Action" })
public class PlatformClientAction {
	
	@Resource
	private IUnionAdminService unionAdminService;
	
	/**
	 * 联盟得到联盟内的所有企业
	 * @param unionId 联盟id
	 * @param callback 回滚
	 * @return
	 */
	@ApiOperation(value = "查找对应的联盟", notes = "查找对应的联盟")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "unionId", value = "联盟id"),
		@ApiImplicitParam(name = "callback", value = "回滚")
	 })
	@RequestMapping(value = "/listNode", method = RequestMethod.POST)
	@ResponseBody
	public String listNode(Integer unionId, String callback) {
		// An unknown union id gives status 0 and no list.
		UnionAdmin unionAdmin = unionAdminService.findById(unionId);
		if (unionAdmin == null) {
			return CORSUtil.getResult(0, "没有找到对应的联盟", null, callback);
		}
		Set<Member> enterpriseUsers = unionAdmin.getEnterpriseUsers();
		JSONArray result = new JSONArray();
		// Entries follow the iteration order of the Set that the union returns.
		for (Member en: enterpriseUsers) {
			JSONObject temp = new JSONObject();
			// Every entry gets the same constant nodeCode. The name comes from the organization
			// county, and the MMS URL, token and terminal type are copied from the member.
			temp.put("nodeCode", "ecdc5307-888e-4322-8817-f04bd81a7e82");
			temp.put("name", en.getOrganizationCounty());
			temp.put("mmsurl", en.getMmsURL());
			temp.put("mmsToken", en.getMmsToken());
			temp.put("mmsTerminalType", en.getMmsTerminalType());
			result.add(temp);
		}
		JSONObject data = new JSONObject();
		data.put("list", result);
		return CORSUtil.getResult(1, "", data, callback);
	}
}
