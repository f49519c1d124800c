/*
 * Serves three POST endpoints that add, list and delete content tags, each answering with a JSON
 * string whose suc field is 1 or 0. Every handler first reads the JWT from the configured header,
 * loads the user, and picks a node code. A user with login role 8 takes the node code of their
 * self-media channel, and any other user gets one fixed node code. That node code scopes the work:
 * new tags are stamped with it, listing filters on it, and deletion only touches tags that carry
 * it. Adding and deleting also write an operating log entry.
 */
package com.ralralia.amc.action.content;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.model.content.Tag;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.selfMedia.SelfMediaFreChannel;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.content.ITagService;
import com.ralralia.amc.service.cookie.CookieService;
import com.ralralia.amc.service.member.impl.MemberService;
import com.ralralia.amc.service.platform.IOperatingLogService;
import com.ralralia.amc.service.selfMedia.impl.SelfMediaFreChannelService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@Api(value = "咨询标签Controller", tags = "咨询标签Action")
public class TagAction
{
	@Resource
	private ITagService tagService;
	@Resource
	private CookieService sessionService;
	@Resource
	private IOperatingLogService operatingLogService;
	@Autowired
	private JwtTokenUtil jwtTokenUtil;
	@Autowired
	private JwtUserDetailsService userDetailsService;
	/**
	 * Name of the request header carrying the JWT, read from the jwt.header property. Each handler
	 * cuts the first seven characters off this header before parsing the token.
	 */
	@Value("${jwt.header}")
	private String tokenHeader;
	@Resource
	private SelfMediaFreChannelService selfMediaFreChannelService;
	@Resource
	private MemberService memberService;
	
	
	@ApiOperation(value = "管理端添加标签（一次添加多个标签）", notes = "管理端添加标签（一次添加多个标签）")
	@ApiImplicitParams
	({
		@ApiImplicitParam(name = "type", value = "标签类型	1、图文资讯	2、图集"),
		@ApiImplicitParam(name = "labels", value = "标签名称（多个标签，JSON数组）"),
		@ApiImplicitParam(name = "request", value = "request请求"),
	})
	@RequestMapping(value = "/content/addTags.do",method = {RequestMethod.POST})
	@ResponseBody
	public String addTags(Integer type,String labels,HttpServletRequest request)
	{
		JSONObject result = new JSONObject();
		
		// The header must be present and at least seven characters long. This runs outside the try
		// block, so a failure here does not become a suc 0 reply.
		String token = request.getHeader(tokenHeader).substring(7);
		String username = this.jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = this.userDetailsService.loadUserByUsername(username);
		Integer loginRole = user.getLoginRole();
		String nodeCode = "";
		String userName = "";
		Integer userId = 0;
		// The Integer role is unboxed for this comparison, so a null role would throw. Role 8
		// users are resolved through their channel record, and everyone else through their member
		// record.
		if( loginRole == 8)
		{
			SelfMediaFreChannel smfc = selfMediaFreChannelService.findSelfMediaFreChannelById(user.getId());
			nodeCode = smfc.getNodeCode();
			userName = smfc.getName();
			userId = smfc.getId();
		}else{
			Member loginUser = memberService.findByUserName(user.getUsername());
			nodeCode = "ecdc5307-888e-4322-8817-f04bd81a7e82";
			userName = loginUser.getNickName();
			userId = loginUser.getId();
		}
		
		
		String ids = "";
		String titles = "";
		try
		{
			System.out.println("WWWWWWWWWWWWWWWWWWWWWWWW labels=" + labels);
			// labels must be a JSON array of strings, each string itself a JSON object with a
			// label key, e.g. ["{\"label\":\"a\"}"]. An element that is not a string fails the
			// cast below, and the whole call then answers suc 0.
			JSONArray tags = JSONArray.parseArray(labels);
			
			for(Object tagObject : tags)
			{
				JSONObject tagJSON = JSONObject.parseObject((String) tagObject);
				Tag tag = new Tag();
				tag.setCode(nodeCode);
				tag.setCreationTime(new Date());
				tag.setName(tagJSON.getString("label"));
				tag.setType(type);
				
				tagService.addTag(tag);
				// ids collects each tag's id as read back after addTag, and titles collects its
				// bracketed name. For labels a and b they become e.g. "5,6," and "[a],[b],".
				ids += tag.getId() + ",";
				titles += "[" + tag.getName() + "],";
			}
			
			result.put("suc", 1);
			result.put("message", "添加标签成功");
			
			//添加操作日志
			ids = ids.length() > 0 ? ids.substring(0, ids.length() - 1) : "";
			// Only ids loses its trailing comma before logging, so the example logs ids 5,6 while
			// titles keeps "[a],[b],". An empty array logs an empty id list.
			operatingLogService.addOperatingLog(userName, userId, loginRole, "add", request.getRemoteHost(), "content", "在[资讯管理]模块下添加标签, ids:" + ids + ",名称：" + titles, nodeCode);
			
			return result.toString();
		}catch (Exception e) {
			e.printStackTrace();
			
			result.put("suc", 0);
			result.put("message", "添加标签失败");
			
			return result.toString();
		}
	}
	
	@ApiOperation(value = "管理端获取标签", notes = "管理端获取标签")
	@ApiImplicitParams
	({
		@ApiImplicitParam(name = "type", value = "标签类型（1、图文资讯；2、图集）"),
		@ApiImplicitParam(name = "request", value = "request请求"),
	})
	@RequestMapping(value = "/content/listTag.do",method = {RequestMethod.POST})
	@ResponseBody
	public String listTag(Integer type,HttpServletRequest request)
	{
		JSONObject result = new JSONObject();
		
		String token = request.getHeader(tokenHeader).substring(7);
		String username = this.jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = this.userDetailsService.loadUserByUsername(username);
		Integer loginRole = user.getLoginRole();
		String nodeCode = "";
		if( loginRole == 8)
		{
			SelfMediaFreChannel smfc = selfMediaFreChannelService.findSelfMediaFreChannelById(user.getId());
			nodeCode = smfc.getNodeCode();
		}else{
			memberService.findByUserName(user.getUsername());
			nodeCode = "ecdc5307-888e-4322-8817-f04bd81a7e82";
			
		}
		
		
		result.put("suc", 1);
		result.put("message", "");
		
		// Tags are filtered by both type and the chosen node code. Each one becomes an object with
		// id and label, the same label key addTags reads, and suc is 1 even when the list is
		// empty.
		List<Tag> list = tagService.listTagByTypeAndCode(type,nodeCode);
		
		JSONArray listJSON = new JSONArray();
		for(Tag tag : list)
		{
			JSONObject tagJSON = new JSONObject();
			tagJSON.put("id", tag.getId());
			tagJSON.put("label", tag.getName());
			
			listJSON.add(tagJSON);
		}
		
		result.put("list", listJSON);
		
		return result.toString();
	}
	
	

	@ApiOperation(value = "根据标签ID删除标签(可删除多个标签，多个ID之间用\",\"分隔)", notes = "根据标签ID删除标签(可删除多个标签，多个ID之间用\",\"分隔)")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "ids", value = "标签id"),
		@ApiImplicitParam(name="request",value="request请求"),
	})
	@RequestMapping(value = "/content/deleteTags.do", method = RequestMethod.POST)
	@ResponseBody
	public String deleteTags(String ids,HttpServletRequest request)
	{
		JSONObject result = new JSONObject();
		
		String token = request.getHeader(tokenHeader).substring(7);
		String username = this.jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = this.userDetailsService.loadUserByUsername(username);
		Integer loginRole = user.getLoginRole();
		String nodeCode = "";
		if( loginRole == 8)
		{
			SelfMediaFreChannel smfc = selfMediaFreChannelService.findSelfMediaFreChannelById(user.getId());
			nodeCode = smfc.getNodeCode();
		}else{
			nodeCode = "ecdc5307-888e-4322-8817-f04bd81a7e82";
		}
		
		// The member record is loaded for every caller, including role 8. The log entry below
		// takes its nick name, id and role from that record and always uses the fixed node code.
		Member loginUser = memberService.findByUserName(user.getUsername());
		
		// ownIds holds, as strings, the ids of every tag under the caller's node code. Only
		// requested ids found in this set are deleted; the others are skipped without error.
		Set<String> ownIds = new HashSet<String>();
		for(Tag tag : tagService.listTagByCode(nodeCode))
		{
			ownIds.add(String.valueOf(tag.getId()));
		}
		
		String[] idArr = ids.split(",");
		for(String id : idArr)
		{
			// Each id is parsed and printed back, so forms like "07" or "+7" match the stored "7".
			// A non-numeric, blank or space-padded entry throws NumberFormatException with no
			// catch, after earlier ids have already been deleted.
			if(ownIds.contains(String.valueOf(Integer.valueOf(id))))
			{
				tagService.deleteTag(Integer.valueOf(id));
			}
		}
		
		// suc is 1 once the loop finishes, whether or not any id matched.
		result.put("suc", 1);
		result.put("message", "删除标签成功");
		
		//添加操作日志
		operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginUser.getRole(), "delete", request.getRemoteHost(), "content", "在[资讯管理]模块下添加标签, ids:" + ids, "ecdc5307-888e-4322-8817-f04bd81a7e82");
		
		return result.toString();
	}
}
