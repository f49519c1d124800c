/*
 * Lists, adds and deletes sensitive words through POST endpoints that identify the caller from a
 * JWT in the configured header. Listing and adding require a non-null login role and a Member
 * matching the token's username, and both always use one fixed node code literal; without these
 * they answer with an empty JSON object. Deleting accepts roles 0, 1, 2 and 4 with that same node
 * code. For role 8 it takes the node code, id and name from the self-media channel whose admin
 * account is the username. Adding and deleting record an operating-log entry only after the
 * service calls return normally.
 */
package com.ralralia.amc.action.sensitiveWords;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.HttpRequestIpAddrUtil;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.selfMedia.SelfMediaFreChannel;
import com.ralralia.amc.model.sensitiveWords.SensitiveWords;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.platform.IOperatingLogService;
import com.ralralia.amc.service.selfMedia.ISelfMediaFreChannelService;
import com.ralralia.amc.service.sensitiveWords.ISensitiveWordsService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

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
 * 敏感词Action
 *
 */
@Controller
@Api(value="获取敏感词，添加敏感词",tags="敏感词Action")
public class SensitiveWordsAction {
	
	@Resource
	private ISensitiveWordsService sensitiveWordsService;
	@Resource
	private IOperatingLogService operatingLogService;
	@Resource
	private IMemberService memberService;
	@Resource
	private ISelfMediaFreChannelService selfMediaFreChannelService;
	@Autowired
	private JwtTokenUtil jwtTokenUtil;
	@Autowired
	private JwtUserDetailsService userDetailsService;
	@Value("${jwt.header}")
	private String tokenHeader;
	
	
	/**
	 * 获取敏感词
	 * @param request
	 * @return
	 */
	@ApiOperation(value="获取敏感词",notes="获取敏感词")
	@ApiImplicitParam(name = "request", value = "request请求")
	@RequestMapping(value="/sensitiveWords/getAllSensitiveWords.do", method=RequestMethod.POST)@ResponseBody
	public String getAllSensitiveWords(HttpServletRequest request) {
		JSONObject result=new JSONObject();
		try {
			// Dropping seven characters strips a "Bearer " prefix. A missing header or an unknown
			// user throws inside the try and produces the "获取失败" reply.
			String token = request.getHeader(tokenHeader).substring(7);
			String username = jwtTokenUtil.getUsernameFromToken(token);
			JwtUser user = userDetailsService.loadUserByUsername(username);
			Integer loginRole = user.getLoginRole();
			Member loginUser = memberService.findByUserName(user.getUsername());
			
			// If either the role or the member is missing, the method falls through to the final
			// return and sends "{}" with no suc field.
			if(Assure.isNotNull(loginRole) &&  Assure.isNotNull(loginUser)) {
				String nodeCode = "ecdc5307-888e-4322-8817-f04bd81a7e82";
				List<SensitiveWords> swList = sensitiveWordsService.getAllSensitiveWords(nodeCode);
				
				JSONArray array = new JSONArray();
				// Each word becomes an object with its id and with label taken from search. A null
				// or empty list gives an empty array, which still counts as success.
				if(swList != null && swList.size() >0) {
					for (SensitiveWords sensitiveWords : swList) {
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("id", sensitiveWords.getId());
						jsonObject.put("label", sensitiveWords.getSearch());
						array.add(jsonObject);
					}
				}
				
				result.put("list", array);
				result.put("suc", 1);// 成功
				result.put("message", "获取成功");
				return result.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On failure list holds the text "[]" rather than a JSON array, so clients see a
			// string in that field.
			result.put("list", "[]");
			result.put("suc", 0);// 失败
			result.put("message", "获取失败");
			return result.toString();
		}
		return result.toString();
	}
	
	
	/**
	 * 添加敏感词
	 * @param request
	 * @param data
	 * @return
	 */
	@ApiOperation(value="添加敏感词",notes="添加敏感词")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "data", value = "search=敏感词,nodeId=企业账号ID"),
		@ApiImplicitParam(name = "request", value = "request请求")
	})
	@RequestMapping(value="/sensitiveWords/addSensitiveWords.do", method=RequestMethod.POST)@ResponseBody
	public String addSensitiveWords(HttpServletRequest request,String data) {
		JSONObject result=new JSONObject();
		try {
			String token = request.getHeader(tokenHeader).substring(7);
			String username = jwtTokenUtil.getUsernameFromToken(token);
			JwtUser user = userDetailsService.loadUserByUsername(username);
			Integer loginRole = user.getLoginRole();
			Member loginUser = memberService.findByUserName(user.getUsername());
			
			//操作日志
			Member member=null;
			String ip = HttpRequestIpAddrUtil.getIpAddress(request);// IP地址
			String nickName="";
			String nodeCode="";
			int loginUserId=0;
			
			if(Assure.isNotNull(loginRole) &&  Assure.isNotNull(loginUser)) {
				member=loginUser;
				// The node code is always this literal, whatever data contains, and data is handed
				// to the service unparsed.
				nodeCode="ecdc5307-888e-4322-8817-f04bd81a7e82";
				loginUserId=loginUser.getId();
				nickName=member.getNickName();
				
				sensitiveWordsService.addSensitiveWords(nodeCode, data);
				
				// The log entry uses the member's nickname and id, and it is written only after
				// addSensitiveWords returns normally.
				operatingLogService.addOperatingLog(nickName, loginUserId, loginRole, "add", ip, "comment", "添加敏感词成功",nodeCode);
				result.put("suc", 1);// 成功
				result.put("message", "添加成功");
				return result.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);// 失败
			result.put("message", "添加失败");
			return result.toString();
		}
		// This is reached only when the role or member check fails, and it sends an empty JSON
		// object.
		return result.toString();
	}
	
	
	/**
	 * 删除敏感词
	 * @param request
	 * @param ids
	 * @return
	 */
	@ApiOperation(value="删除敏感词",notes="删除敏感词")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "ids", value = "敏感词id  多个用英文的逗号隔开"),
		@ApiImplicitParam(name = "request", value = "request请求")
	})
	@RequestMapping(value="/sensitiveWords/deleteSensitiveWords.do", method=RequestMethod.POST)@ResponseBody
	public String deleteSensitiveWords(HttpServletRequest request,String ids) {
		JSONObject result=new JSONObject();
		
		// Token parsing and the role branch run outside the try, so a missing header or unknown
		// user throws out of this method instead of returning a JSON failure.
		String token = request.getHeader(tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = userDetailsService.loadUserByUsername(username);
		
		Integer loginRole = user.getLoginRole();
		Member loginUser = memberService.findByUserName(user.getUsername());
		//操作日志
		Member member=null;
		
		String nickName="";
		String nodeCode="";
		Integer loginUserId=0;
		// Roles 0, 1, 2 and 4 log under the member and the fixed node code. A null loginRole
		// throws here when it is unboxed.
		if(loginRole==0 || loginRole==1
				|| loginRole==2
				|| loginRole==4) {
			member = loginUser;
			nodeCode="ecdc5307-888e-4322-8817-f04bd81a7e82";
			loginUserId=loginUser.getId();
			nickName=member.getNickName();
		}else if(loginRole==8) {
			SelfMediaFreChannel smfc = selfMediaFreChannelService
	        		.findSelfMediaFreChannelByAdminAccount(user.getUsername());
			nodeCode=smfc.getNodeCode();
			loginUserId=smfc.getId();
	        nickName=smfc.getName();
		}else {
			result.put("suc", 0);
			result.put("message", "该操作需要企业管理员或自媒体管理员登录");
			return result.toString();
		}
		String ip = HttpRequestIpAddrUtil.getIpAddress(request);// IP地址
		try {
			// Ids are split on commas and trimmed, so "3, 7,12" becomes [3, 7, 12]. A non-numeric
			// piece throws before any deletion starts.
			String [] S=ids.split(",");
			Integer [] idList=new Integer[S.length];
			for (int i=0;i<S.length;i++) {
				idList[i]=Integer.valueOf(S[i].trim());
			}
			// Deletion goes one id at a time. If one fails partway, this method does not undo the
			// earlier ones and writes no log entry.
			for (Integer	id : idList) {	
				sensitiveWordsService.deleteSensitiveWords(id);
			}
			// The log message records the raw ids string as the client sent it, not the parsed
			// list.
			operatingLogService.addOperatingLog(nickName, loginUserId, loginRole, "delete", ip, "comment", "删除敏感词【"+ids+"】", nodeCode);
			result.put("suc", 1);// 成功
			result.put("message", "删除成功");	
			return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);// 失败
			result.put("message", "删除失败");
			return result.toString();
		}
	}
}
