/*
 * Maps a numeric detail-page type to a page code and returns the template style that
 * IPageTemplateService finds for that code, nodeCode and site. The result is wrapped by
 * CORSUtil.getResult under "templateStyle", and any failure is reported as status 0.
 */
package com.ralralia.amc.client;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.service.template.IPageTemplateService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.text.SimpleDateFormat;

import javax.annotation.Resource;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/** 
 * @类功能说明： 模块详情页面模板Action
 */
@Controller
@Api(value = "模块详情页模板Controller", tags = { "模块详情页模板Action" })
public class PageTemplateClientAction {
	
	
	@Resource
	private IPageTemplateService pageTemplateService;
	/**
	 * 获取各个模块详情页模板
	 * @param nodeCode
	 * @param type
	 * @return
	 */
	@ApiOperation(value = "获取各个模块详情页模板", notes = "获取各个模块详情页模板")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "nodeCode", value = "企业nodeCode码"),
		@ApiImplicitParam(name = "type", value = "10种类型1、活动；2、抽奖；3、投票调查；4、直播间；5、图文资讯；6、图集；7、专题；8、占位广告；9、视频 ；10、问卷调查；11、音频；12、外链；"),
		@ApiImplicitParam(name = "site", value = "是扩展字段，值一般为app  wap 为以后不同终端获取模板贮备的字段"),
		@ApiImplicitParam(name = "callback", value = "回滚")
	 })
	@RequestMapping(value = "/getDetailPageTemplate", method = RequestMethod.POST)
	@ResponseBody
	public String getDetailPageTemplate(String nodeCode, Integer type, String site, String callback) {
		// A null type or 0 is rejected before any lookup.
		if (type == null || type == 0) {
			return CORSUtil.getResult(0, "模板类型不正确", null, callback);
		}
		JSONObject result = new JSONObject();
		new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			// Types 2, 8 and 10, and any value outside 1 to 12, match no branch. They keep this
			// initial page code and still reach the service call below.
			String pageCode = "";
			if (type == 1) { // 活动
				pageCode = "activityDetailed";
			} else if (type == 2) { // 抽奖：无对应模板
			} else if (type == 3) { // 投票调查
				pageCode = "voteDetailed";
			} else if (type == 4) { // 直播间
				pageCode = "liveDetailed";
			} else if (type == 5) { // 图文资讯
				pageCode = "newsDetailed";
			} else if (type == 6) { // 图集
				pageCode = "atlasDetailed";
			} else if (type == 7) { // 专题
				pageCode = "specialHomePage";
			} else if (type == 8) { // 占位广告：无对应模板
			} else if (type == 9) { // 视频
				pageCode = "videoDetailed";
			} else if (type == 10) { // 问卷调查：无对应模板
			} else if (type == 11) { // 音频
				pageCode = "audioDetailed";
			} else if (type == 12) { // 外链
				pageCode = "linkDetailed";
			}
			// Site defaults to "app" when it is null or empty; otherwise the client's value is
			// passed through unchanged.
			String siteFlag = "app";
			if (site != null && !"".equals(site)) {
				siteFlag = site;
			}
			// The fourth argument is always null from this endpoint.
			String styleInfo = pageTemplateService.getPageTemplateForClient(nodeCode, pageCode, siteFlag, null);
			result.put("templateStyle", styleInfo);
			return CORSUtil.getResult(1, "获得数据成功。", result, callback);
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "获得异常。", null, callback);
		}
	}
}
