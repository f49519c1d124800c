/*
 * Serves three JSON endpoints that list, add and remove blacklist entries, each scoped to a node
 * code. Every endpoint reads the token from the configured header, resolves the user and branches
 * on loginRole. Roles 0, 1, 2 and 4 use one fixed node code. Role 8 uses the node code of the
 * self-media channel whose admin account matches the username. Any other role gets suc 0. Add and
 * delete write an operating log entry with the client IP after a change goes through, and every
 * reply is a string with suc and message fields.
 */
package com.ralralia.amc.action.comment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.HttpRequestIpAddrUtil;
import com.ralralia.amc.common.utils.MyBeanUtils;
import com.ralralia.amc.model.comment.BlackList;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.selfMedia.SelfMediaFreChannel;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.comment.IBlackListService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.platform.IOperatingLogService;
import com.ralralia.amc.service.selfMedia.ISelfMediaFreChannelService;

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

/*
 * 黑名单
 */
@Controller
@Api(value = "黑名单Controller",tags = {"黑名单Action"})
public class BlackListAction {
	@Resource
	private IBlackListService blackListService;
	@Resource
	private IMemberService memberService;
	@Resource
	private IOperatingLogService operatingLogService;
	@Autowired
	private JwtTokenUtil jwtTokenUtil;
	@Autowired
	private JwtUserDetailsService userDetailsService;
	@Value("${jwt.header}")
	private String tokenHeader;
	@Resource
	private ISelfMediaFreChannelService selfMediaFreChannelService;
	/*
	 * 获取所有黑名单
	 */
	@ApiOperation(value = "获取所有黑名单", notes = "获取所有黑名单")
	@ApiImplicitParam(name="request",value="请求")
	@RequestMapping(value = "/blackList/getAllBlackList.do", method = RequestMethod.GET)
	@ResponseBody
	public String getAllBlackList(HttpServletRequest request) {
		JSONObject result = new JSONObject();
		try {
			// A missing header makes getHeader return null, and the resulting exception lands in
			// the catch below as suc 0.
			String token = request.getHeader(tokenHeader).substring(7);
			String username = jwtTokenUtil.getUsernameFromToken(token);
			JwtUser user = userDetailsService.loadUserByUsername(username);
			Integer loginRole=user.getLoginRole();
			memberService.findByUserName(user.getUsername());
			String nodeCode="";
			// Roles 0, 1, 2 and 4 share the fixed node code; role 8 is resolved per channel; every
			// other role is refused before any blacklist read.
			if(loginRole==0||loginRole==1||loginRole==2||loginRole==4){
				nodeCode="ecdc5307-888e-4322-8817-f04bd81a7e82";
			}else if(loginRole==8){
				// If no channel matches the account, smfc is null and the exception is turned into
				// suc 0 by the catch.
				SelfMediaFreChannel smfc = selfMediaFreChannelService.findSelfMediaFreChannelByAdminAccount(user.getUsername());
				nodeCode=smfc.getNodeCode();
			}else{
				result.put("suc", 0);
				result.put("message", "该操作需要企业管理员或自媒体管理员登录");
				return result.toString();
			}
			
			// Only entries under this node code are listed; an empty result still answers suc 1
			// with an empty list.
			List<BlackList> blList = this.blackListService.getAllBlackList(nodeCode);
			JSONArray array = new JSONArray();

			// 存入黑名单集合
			if (blList.size() > 0 && blList != null) {
				for (BlackList bl : blList) {
					JSONObject item = new JSONObject();
					// Each entry's member is fetched again by id, so nickName, mobile and userId
					// come from the current member record rather than the entry.
					Member member = memberService.getMember(bl.getMember().getId());
					item.put("id", bl.getId());
					String format = "yyyy-MM-dd HH:mm:ss";
					// Creation time is rendered with the pattern yyyy-MM-dd HH:mm:ss.
					String createdTime = MyBeanUtils.dateToString(bl.getCreationTime(), format);
					item.put("createdTime", createdTime);
					item.put("nickName", member.getNickName());
					item.put("mobile", member.getMobilephone());
					item.put("userId", member.getId());
					array.add(item);
				}
			}
			result.put("suc", 1);
			result.put("message", "操作成功");
			result.put("list", array);
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "操作失败");
			return result.toString();
		}
		return result.toString();
	}
	
	
	/*
	 * 添加至黑名单
	 */
	@ApiOperation(value = "加入黑名单", notes = "加入黑名单")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "userId", value = "用户的id"),
		@ApiImplicitParam(name="request",value="请求")
	})
	@RequestMapping(value = "/blackList/addBlackList.do", method = RequestMethod.POST)
	@ResponseBody
	public String addBlackList(Integer enterpriseId,Integer userId,HttpServletRequest request) {
		// The request also accepts enterpriseId, but the body below reads only userId and the
		// request.
		JSONObject result = new JSONObject();
		try {
			String token = request.getHeader(tokenHeader).substring(7);
			String username = jwtTokenUtil.getUsernameFromToken(token);
			JwtUser user = userDetailsService.loadUserByUsername(username);
			Integer loginRole=user.getLoginRole();
			String nodeCode="";
			String nickName = "";
			// Stays 0 for role 8, so for channel admins both the stored record and the log get
			// operator id 0.
			Integer nodeUserid = 0;
			if(loginRole==0||loginRole==1||loginRole==2||loginRole==4){
				Member loginUser=memberService.findByUserName(user.getUsername());
				nodeCode="ecdc5307-888e-4322-8817-f04bd81a7e82";
				// For roles 0 to 4 the log name is the member's nickname; for role 8 it is the
				// channel name set below.
				nickName = loginUser.getNickName();
				nodeUserid = loginUser.getId();
			}else if(loginRole==8){
				//查看用户账号对应的频道
				SelfMediaFreChannel smfc = selfMediaFreChannelService.findSelfMediaFreChannelByAdminAccount(user.getUsername());
				nodeCode=smfc.getNodeCode();
				nickName = smfc.getName();
			}else{
				result.put("suc", 0);
				result.put("message", "该操作需要企业管理员或自媒体管理员登录");
				return result.toString();
			}
			//日志添加使用
			String ip=HttpRequestIpAddrUtil.getIpAddress(request);
			// When the service returns false the log is skipped, yet the reply below is still suc
			// 1.
			boolean flag= blackListService.addBlackList(nodeCode,userId,nodeUserid);
			if (flag) {
				// The target member is loaded only to put its nickname into the log text.
				Member member = memberService.findById(userId);
				operatingLogService.addOperatingLog(nickName, nodeUserid, loginRole, "update", ip, "comment", "管理员【" + nickName + "】将用户【" + userId + ",昵称：" + member.getNickName() + "】加入黑名单",nodeCode);
			}
			result.put("suc", 1);
			result.put("message", "操作成功");
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "操作失败");
			return result.toString();
		}
		return result.toString();
	}
	
	
	/*
	 * 从黑名单中删除
	 */
	@ApiOperation(value = "从黑名单中删除", notes = "从黑名单中删除")
	@ApiImplicitParams({
		@ApiImplicitParam(name="request",value="请求"),
		@ApiImplicitParam(name = "id", value = "当前所指目标的id", required = true)
		
	})
	@RequestMapping(value = "/blackList/deleteBlackList.do", method = RequestMethod.POST)
	@ResponseBody
	public String deleteBlackList(HttpServletRequest request,Integer id) {
		// These lookups sit before the try block, so an exception here is not turned into a suc 0
		// reply.
		String token = request.getHeader(tokenHeader).substring(7);
		 String username = jwtTokenUtil.getUsernameFromToken(token);
     	 JwtUser user = this.userDetailsService.loadUserByUsername(username);
     	 Integer loginRole=user.getLoginRole();
     	 Member loginUser=memberService.findByUserName(user.getUsername());
     	 String ip=HttpRequestIpAddrUtil.getIpAddress(request);
     	 // Unlike add, the operator id comes from the member record for every role, including 8.
     	 int nodeUserid = loginUser.getId();
     	 // Default node code; it is replaced only for role 8.
     	 String nodeCode="ecdc5307-888e-4322-8817-f04bd81a7e82";
     	 
		JSONObject result = new JSONObject();
		try {
			if(loginRole==8){
				SelfMediaFreChannel smfc = selfMediaFreChannelService.findSelfMediaFreChannelByAdminAccount(user.getUsername());
				nodeCode=smfc.getNodeCode();
			}else if(!(loginRole==0||loginRole==1||loginRole==2||loginRole==4)){
				result.put("suc", 0);
				result.put("message", "该操作需要企业管理员或自媒体管理员登录");
				return result.toString();
			}
			// The id must appear in this node's own blacklist. For example, id 15 listed only
			// under another node leaves owned false and gives suc 0.
			boolean owned = false;
			for (BlackList bl : blackListService.getAllBlackList(nodeCode)) {
				if (id != null && id.equals(bl.getId())) {
					owned = true;
					break;
				}
			}
			// Deletion needs both a stored record and the ownership match; otherwise the reply is
			// suc 0.
			BlackList blackList = blackListService.findById(id);
			if (blackList != null && owned) {
				// Member id and nickname are read before the delete so the log can still name the
				// removed user.
				Integer memberId = blackList.getMember().getId();
				blackListService.deleteBlackList(id);
				operatingLogService.addOperatingLog(loginUser.getNickName(), nodeUserid, loginRole, "delete", ip, "comment",
						"管理员【" +loginUser.getNickName()+ "】将用户【" +  memberId + ",昵称：" + blackList.getMember().getNickName() + "】移除黑名单", nodeCode);
				result.put("suc", 1);
				result.put("message", "操作成功");
			} else {
				result.put("suc", 0);
				result.put("message", "操作失败");
				return result.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "操作失败");
			return result.toString();
		}
		return result.toString();
	}
	
}
