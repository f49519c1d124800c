/*
 * Connects the logged-in member to a CMS through its CIS address, to read the channel tree,
 * publish content to channels and cancel published content. Each endpoint resolves the JWT from
 * the configured header to a JwtUser and its Member. When the login role is 2, it swaps in the
 * Member with a fixed code. It then hands that Member's CMS URL to ICisService and returns the
 * service's string unchanged. All three endpoints repeat these resolution steps, so a change to
 * how the member is chosen must be made in each one.
 */
package com.ralralia.amc.action.cms;

import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.cmsSystem.ICisService;
import com.ralralia.amc.service.member.IMemberService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 获取Cms频道树，将内容发布到Cms，取消归档cms
 */
@Api(value = "获取Cms频道树，将内容发布到Cms，取消归档cms", tags = { "Cms频道树Action" })
@Controller
public class CmsAction{
	@Resource
	private ICisService cisService;//cis
	@Resource
	private IMemberService memberService;
	@Autowired
	private JwtTokenUtil jwtTokenUtil;
	@Autowired
	private JwtUserDetailsService userDetailsService;
	@Value("${jwt.header}")
	private String tokenHeader;
	
	/**
	 * 
	 * @Title: getCmsChannelTree 
	 * @Description: 获取Cms频道树
	 */
	@ApiOperation(value = "获取Cms频道树", notes = "获取Cms频道树")
	@ApiImplicitParams({
		@ApiImplicitParam(name="parentId",value="父级频道id"),
		@ApiImplicitParam(name="request",value="request请求")
	})
	@RequestMapping(value = "/cms/getCmsChannelTree.do", method = RequestMethod.POST)
	@ResponseBody
	public String getCmsChannelTree(Integer parentId,HttpServletRequest request) {
		// The first seven header characters are dropped, so a value such as 'Bearer abc' yields
		// the token 'abc'.
		String token = request.getHeader(this.tokenHeader).substring(7);
		String username = this.jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = userDetailsService.loadUserByUsername(username);
		Integer loginRole = user.getLoginRole();
		Member loginUser = memberService.findByUserName(user.getUsername());
		// The Integer role is unboxed for this comparison, so a JwtUser whose role is null throws
		// NullPointerException here.
		if(loginRole == 2) {//该角色使用固定会员的Cms配置
			loginUser = memberService.findByCode("ecdc5307-888e-4322-8817-f04bd81a7e82");
		}
		String categoryTree="";
		try {
			// 获取Cms的Cis地址
			String cisUrl = loginUser.getCmsURL();
			categoryTree = cisService.getCategoryTree(parentId,cisUrl);
		} catch (Exception e) {
			// Wrapping the exception lets checked exceptions from the CIS call leave a method that
			// declares none.
			throw new RuntimeException(e);
		}
		// A failed member lookup or CIS call propagates to the caller.
		return categoryTree.toString();
	}
	
	/**
	 * 
	 * @Title: publishContentToCms 
	 * @Description: 将内容发布到Cms
	 */
	@ApiOperation(value = "将内容发布到Cms", notes = "将内容发布到Cms")
	@ApiImplicitParams({
		@ApiImplicitParam(name="channelId",value="频道id"),
		@ApiImplicitParam(name="channelName",value="频道名称"),
		@ApiImplicitParam(name="contentIds",value="内容id"),
		@ApiImplicitParam(name="cisCateIds",value="Cms的id"),
		@ApiImplicitParam(name="request",value="request请求")
	})
	@RequestMapping(value = "/cms/publishContentToCms.do", method = RequestMethod.POST)
	@ResponseBody
	public String publishContentToCms(Integer channelId,String channelName,String contentIds,String cisCateIds,HttpServletRequest request) {
		String token = request.getHeader(this.tokenHeader).substring(7);
		String username = this.jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = userDetailsService.loadUserByUsername(username);
		Integer loginRole = user.getLoginRole();
		Member loginUser = memberService.findByUserName(user.getUsername());
		if(loginRole == 2) {//该角色使用固定会员的Cms配置
			loginUser = memberService.findByCode("ecdc5307-888e-4322-8817-f04bd81a7e82");
		}
		// The argument order differs from this method's parameter list: the category ids go before
		// the content ids in the service call.
		return cisService.publishContent(channelId, channelName, cisCateIds, contentIds, loginUser.getCmsURL());
	}
	
	/**
	 * 
	 * @Title: cancelPublishContentToCms 
	 * @Description: 取消归档cms
	 */
	@ApiOperation(value = "取消归档cms", notes = "取消归档cms")
	@ApiImplicitParams({
		@ApiImplicitParam(name="contentIds",value="内容id"),
		@ApiImplicitParam(name="request",value="request请求")
	})
	@RequestMapping(value = "/cms/cancelPublishContentToCms.do",method = RequestMethod.POST)
	@ResponseBody
	public String cancelPublishContentToCms(String contentIds,HttpServletRequest request) {
		String token = request.getHeader(this.tokenHeader).substring(7);
		String username = this.jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = userDetailsService.loadUserByUsername(username);
		Integer loginRole = user.getLoginRole();
		Member loginUser = memberService.findByUserName(user.getUsername());
		if(loginRole == 2) {//该角色使用固定会员的Cms配置
			loginUser = memberService.findByCode("ecdc5307-888e-4322-8817-f04bd81a7e82");
		}
		// Only the content ids and the chosen Member's CMS URL reach the service; no channel is
		// given when cancelling.
		return cisService.cancelPublishContentToCms(contentIds, loginUser.getCmsURL());
	}

}
