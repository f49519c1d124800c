package com.ralralia.amc.client;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.model.content.Channel;
import com.ralralia.amc.model.content.Content;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.service.content.IChannelService;
import com.ralralia.amc.service.content.IContentService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.order.IPowerOrderService;
import com.ralralia.amc.service.report.IMongoVipFlowReportDataService;
import com.ralralia.amc.service.template.IPageTemplateService;
import com.ralralia.amc.service.util.ISystemConfigService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@Api(value="通过频道id获取新内容,根据栏目id获得栏目详情,对内容进行顶的操作",tags="内容ClientAction")
public class ContentClientAction {
	@Resource
	private IChannelService channelService;

	@Resource
	private IContentService contentService;

	@Resource
	private IMemberService memberService;

	@Resource
	private ISystemConfigService systemConfigService;

	@Resource
	private IPowerOrderService powerOrderService;

	@Resource
	private IMongoVipFlowReportDataService mongoVipFlowReportDataService;

	@Resource
	private IPageTemplateService pageTemplateService;

	/**
	 * 根据栏目Id获得栏目首页数据（轮播图、文章列表及模板风格）
	 */
	@ApiOperation(value = "为新沂项目定制的接口", notes = "为新沂项目定制的接口")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "column", value = "栏目"),
		@ApiImplicitParam(name = "pageNo", value = "当前几页"),
		@ApiImplicitParam(name = "pageSize", value = "每页几条"),
		@ApiImplicitParam(name = "publishFlag", value = "发布状态"),
		@ApiImplicitParam(name = "focusNo", value = "主题"),
		@ApiImplicitParam(name = "site", value = "是扩展字段，值一般为app  wap 为以后不同终端获取模板贮备的字段"),
		@ApiImplicitParam(name = "request", value = "request请求"),
		@ApiImplicitParam(name = "callback", value = "回滚")
	})
	@RequestMapping(value = "/getColumnHomePageDataByXinYi", method = RequestMethod.POST)
	@ResponseBody
	public String getColumnHomePageDataByXinYi(Integer column, Integer pageNo,
			Integer pageSize, Integer publishFlag,Integer focusNo,String site,HttpServletRequest request, String callback) {
		try {
			JSONObject dataJson = new JSONObject();
			Channel channel = channelService.findChannelById(column);
			if (channel == null) {
				return CORSUtil.getResult(0, "该栏目不存在", null, callback);
			}

			// This check runs before any template or content lookup. Result code 2 marks exhausted
			// flow, apart from 0 for failure and 1 for success.
			boolean flag = powerOrderService.judgeFlowOver(channel.getCode());
			if(flag) {
				return CORSUtil.getResult(2, "用户流量已不足，无法浏览", null, callback);
			}

			String siteFlag = "app";

			// A null or empty site falls back to "app".
			if(site != null && !"".equals(site)) {
				siteFlag = site;
			}
			//获取模板风格
			String templateStyle = pageTemplateService.getPageTemplateForClient(channel.getCode(),
					"newsListPage", siteFlag, channel.getId());
			dataJson.put("templateStyle", templateStyle);

			//解析模板风格
			JSONObject styleJson = JSONObject.parseObject(templateStyle);

			//获取直播模板风格
			String liveListStyle = pageTemplateService.getPageTemplateForClient(channel.getCode(),
					"liveListPage", siteFlag, null);
			dataJson.put("liveListStyle", liveListStyle);

			Member enterpriseUser = memberService.findByCode(channel.getCode());
			String shareURL = enterpriseUser.getShareURL();
			// A member without its own share URL uses the system-wide SHARE_URL.
			if (Assure.isNull(shareURL)) {
				shareURL = systemConfigService.getConfig("SHARE_URL");
			}

			List<Integer> channelIds = new ArrayList<Integer>();
			// The requested column comes first, then its descendants in depth-first order.
			if (column != null) {
				channelIds.add(column);
				this.getChannelIdsByParentId(column, channelIds);
			}

			String picIds = "";
			// contentType 等于0 才有轮播图和推荐,否则不显示
			if (channel.getContentType() == 0) {
				// 获得轮播图
				if (pageNo == 0) {
					List<Content> recommendContents = contentService
							.listContentsByChannelId(channelIds,0,focusNo,publishFlag,channel.getCode(), 1, 3);
					JSONArray recommentsJson = new JSONArray();
					for (Content recommentContent : recommendContents) {
						JSONObject recommentJson = new JSONObject();
						recommentJson.put("contentType", recommentContent.getContentType());
						recommentJson.put("id", recommentContent.getContentId());
						recommentJson.put("contentId",recommentContent.getId());
						recommentJson.put("title", recommentContent.getTitle());
						Map map = getImgUrlByContentId(recommentContent.getContentId(),recommentContent.getContentType(),0);
						recommentJson.put("imgUrl",map.get("picUrl"));
						// Each focus picture id is followed by a comma, and content ids are
						// appended after them in the same string.
						picIds += map.get("picId") + ",";
						recommentsJson.add(recommentJson);
					}
					dataJson.put("focusList", recommentsJson);
				}

				// 获得文章
				List<Content> contents = contentService
						.listContentsByChannelId(channelIds,pageNo,pageSize,publishFlag,channel.getCode(),0,3);
				JSONArray contentsJson = new JSONArray();
				for (Content content : contents) {
					JSONObject contentJson = this.getContentJsonByContent(content,publishFlag,
							styleJson,shareURL);
					if(contentJson != null) {
						Channel c = channelService.findChannelById(content.getChannelId());
						contentJson.put("channelName",c.getName());
						contentsJson.add(contentJson);
						picIds += contentJson.getString("contentPicIds");
					}
				}
				// 去掉末尾的逗号
				if(picIds.length() > 0) {
					// Drops the last character, which is the comma after the final id, so "12,15,"
					// becomes "12,15". Skipped when nothing was collected.
					picIds = picIds.substring(0,picIds.length() - 1);
				}
				dataJson.put("contentList", contentsJson);
				// The count is the number of contents fetched, including any dropped because their
				// JSON was null. It can therefore exceed the size of contentList.
				dataJson.put("count",contents.size());
				dataJson.put("style",1);
				// The total counts matching contents across all pages, not just this page.
				Integer total = contentService
						.totalContentsByChannelId(channelIds,publishFlag,channel.getCode(),0);
				dataJson.put("total",total);
			}
			mongoVipFlowReportDataService.addPicVipFlowReportData(picIds,channel.getCode());
			return CORSUtil.getResult(1, "获取成功。", dataJson, callback);
		} catch (Exception e) {
			// Any failure above, including a missing member, returns code 0.
			e.printStackTrace();
			return CORSUtil.getResult(0, "系统异常,数据加载失败。", null, callback);
		}
	}

	// 递归收集父栏目下所有子栏目的id
	private void getChannelIdsByParentId(Integer parentId, List<Integer> channelIds){
		List<Channel> list = channelService.listChannelByParentid(parentId, 1, null,1);
		for (Channel channel : list) {
			channelIds.add(channel.getId());
			this.getChannelIdsByParentId(channel.getId(), channelIds);
		}
	}

}
