/*
 * Stores and serves upload image resolution settings for one node, identified by a fixed code, as
 * three strings: recommended large-image resolution, thumbnail resolution and a width for other
 * images. Each endpoint first resolves the caller from the JWT header, then loads the node's
 * PictureResolution through IPictureResolutionService. Saving inserts a new record when none
 * exists and updates the loaded one otherwise. Reading falls back to ISystemConfigService defaults
 * when no record exists, and resetting copies those defaults into the record. Replies are fastjson
 * strings with suc=1 and an empty message; none of the handlers catches exceptions, so any failure
 * propagates instead.
 */
package com.ralralia.amc.action.atlas;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.model.atlas.PictureResolution;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.atlas.IPictureResolutionService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.selfMedia.ISelfMediaFreChannelService;
import com.ralralia.amc.service.util.ISystemConfigService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.Date;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * PictureResolutionAction.java
 * <p>
 * 图片分辨率设置
 */
@Api(value = "图片企业操作Controller", tags = { "图片企业操作Action" })
@Controller
public class PictureResolutionAction {
	@Resource
	private IMemberService memberService;
	@Resource
	private ISelfMediaFreChannelService selfMediaFreChannelService;
	@Autowired  
    private JwtTokenUtil jwtTokenUtil;
	
    @Autowired  
    private JwtUserDetailsService userDetailsService;  
          
    // Header carrying the JWT. Its value must start with a seven-character prefix such as "Bearer
    // ", which the handlers cut off before reading the username.
    @Value("${jwt.header}")
    private String tokenHeader;
	@Resource
	private IPictureResolutionService pictureResolutionService;
	@Resource
	private ISystemConfigService systemConfigService;
	@ApiOperation(value = "设置企业账号管理端上传图片的分辨率", notes = "设置企业账号管理端上传图片的分辨率")
	@ApiImplicitParams({@ApiImplicitParam(name = "recommendResolution", value = "内容推荐大图分辨率"),
		                @ApiImplicitParam(name = "thumbnailResolution", value = "内容缩略图分辨率"),
		                @ApiImplicitParam(name = "otherWidth", value = "管理端其他的宽（其他地方的图片只用限制宽度，高度自适应）"),
		                @ApiImplicitParam(name = "request")
	})
	@RequestMapping(value = "/picture/setPictureResolution.do", method = { RequestMethod.POST })
	@ResponseBody
	public String setPictureResolution(String recommendResolution,String thumbnailResolution,String otherWidth,HttpServletRequest request) {
		JSONObject result = new JSONObject();
        String token = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);  
        JwtUser jwtUser = userDetailsService.loadUserByUsername(username);
        memberService.findById(jwtUser.getId());
        String nodeCode="ecdc5307-888e-4322-8817-f04bd81a7e82";
        
		PictureResolution pictureResolution=pictureResolutionService.getByNodeCode(nodeCode);
		if (pictureResolution==null) {
			pictureResolution = new PictureResolution();
			pictureResolution.setCreationTime(new Date());
			pictureResolution.setNodeCode(nodeCode);
			pictureResolution.setOtherWidth(otherWidth);
			pictureResolution.setRecommendResolution(recommendResolution);
			pictureResolution.setThumbnailResolution(thumbnailResolution);
			pictureResolutionService.addPictureResolution(pictureResolution);
		}else {
			pictureResolution.setModificationTime(new Date());
			pictureResolution.setOtherWidth(otherWidth);
			pictureResolution.setRecommendResolution(recommendResolution);
			pictureResolution.setThumbnailResolution(thumbnailResolution);
			pictureResolutionService.updatePictureResolution(pictureResolution);
		}
		result.put("suc", 1);
		result.put("message", "");
		return result.toString();
	}
	@ApiOperation(value = "获取企业账号管理端上传图片的分辨率", notes = "获取企业账号管理端上传图片的分辨率")
	@ApiImplicitParam(name = "request")
	@RequestMapping(value = "/picture/getPictureResolution.do", method = { RequestMethod.POST })
	@ResponseBody
	public String getPictureResolution(HttpServletRequest request) {
		JSONObject result = new JSONObject();
        String token = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);  
        JwtUser jwtUser = userDetailsService.loadUserByUsername(username);
        memberService.findById(jwtUser.getId());
        String nodeCode="ecdc5307-888e-4322-8817-f04bd81a7e82";
		PictureResolution pictureResolution=pictureResolutionService.getByNodeCode(nodeCode);
		result.put("suc", 1);
		result.put("message", "");
		JSONObject json=new JSONObject();
		if (pictureResolution!=null) {
			json.put("recommendResolution", pictureResolution.getRecommendResolution());
			json.put("thumbnailResolution", pictureResolution.getThumbnailResolution());
			json.put("otherWidth", pictureResolution.getOtherWidth());
		}else {
			String recommendResolution=systemConfigService.getConfig("recommendResolution");
			String thumbnailResolution=systemConfigService.getConfig("thumbnailResolution");
			String otherWidth =systemConfigService.getConfig("otherWidth");
			json.put("recommendResolution", recommendResolution);
			json.put("thumbnailResolution", thumbnailResolution);
			json.put("otherWidth", otherWidth);
		}
		result.put("data", json);
		return result.toString();
	}
	@ApiOperation(value = "将企业账号管理端上传图片的分辨率设置为默认值", notes = "将企业账号管理端上传图片的分辨率设置为默认值")
	@ApiImplicitParam(name = "request")
	@RequestMapping(value = "/picture/setDefaultPictureResolution.do", method = { RequestMethod.POST })
	@ResponseBody
	public String setDefaultPictureResolution(HttpServletRequest request) {
		JSONObject result = new JSONObject();
        String token = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);  
        JwtUser jwtUser = userDetailsService.loadUserByUsername(username);
        memberService.findById(jwtUser.getId());
        String nodeCode="ecdc5307-888e-4322-8817-f04bd81a7e82";
        
		PictureResolution pictureResolution=pictureResolutionService.getByNodeCode(nodeCode);
		// All three defaults are read before branching, so the values saved and the values
		// returned are the same. For example, if config holds a given thumbnail value, that exact
		// string is written to the record and placed in the reply.
		String recommendResolution=systemConfigService.getConfig("recommendResolution");
		String thumbnailResolution=systemConfigService.getConfig("thumbnailResolution");
		String otherWidth =systemConfigService.getConfig("otherWidth");
		// Same insert-or-update branch as setPictureResolution, differing only in where the three
		// values come from.
		if (pictureResolution==null) {
			pictureResolution = new PictureResolution();
			pictureResolution.setCreationTime(new Date());
			pictureResolution.setNodeCode(nodeCode);
			pictureResolution.setOtherWidth(otherWidth);
			pictureResolution.setRecommendResolution(recommendResolution);
			pictureResolution.setThumbnailResolution(thumbnailResolution);
			pictureResolutionService.addPictureResolution(pictureResolution);
		}else {
			pictureResolution.setModificationTime(new Date());
			pictureResolution.setOtherWidth(otherWidth);
			pictureResolution.setRecommendResolution(recommendResolution);
			pictureResolution.setThumbnailResolution(thumbnailResolution);
			pictureResolutionService.updatePictureResolution(pictureResolution);
		}
		// Reports suc=1 whenever saving returns normally; a failed save surfaces as an exception
		// rather than suc=0.
		result.put("suc", 1);
		result.put("message", "");
		JSONObject json=new JSONObject();
		json.put("recommendResolution", recommendResolution);
		json.put("thumbnailResolution", thumbnailResolution);
		json.put("otherWidth", otherWidth);
		result.put("data", json);
		return result.toString();
	}

}
