package com.ralralia.amc.action.content;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.JsonUtil;
import com.ralralia.amc.model.content.Channel;
import com.ralralia.amc.model.content.Content;
import com.ralralia.amc.model.elasticSearch.AmcContent;
import com.ralralia.amc.model.elasticSearch.QueryParams;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.content.IChannelService;
import com.ralralia.amc.service.content.IContentService;
import com.ralralia.amc.service.elasticsearch.AmcElasticSearchService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.util.ISystemConfigService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@Api(value = "管理端根据搜索条件获取业务管理下的内容列表,异步查询单条资讯对应的mongo访问量数据," + "根据微信内容地址获取内容", tags = { "资讯管理Action" })
public class ContentAction {
	/*******************
	 * 资讯
	 *******************/

	@Resource
	private IContentService contentService;

	@Resource
	private IChannelService channelService;

	@Resource
	private IMemberService memberService;

	@Resource
	private ISystemConfigService systemConfigService;

	@Resource
	private AmcElasticSearchService amcElasticSearchService;

	
	@Autowired
	private JwtTokenUtil jwtTokenUtil;
	
	@Autowired
	private JwtUserDetailsService userDetailsService;

	@Value("${jwt.header}")
	private String tokenHeader;

	/**
	 * 描述：条件查询内容
	 *
	 * @param currentPage
	 *            第N页，从0开始。如果currentPage超出范围，返回失败（suc：0）；
	 * @param pageSize
	 *            每页显示M条。不足M条，按实际条数返回；
	 * @param categoryIds
	 *            栏目Id；
	 * @param keywords
	 *            搜索词，传递空串，忽略该参数；
	 * @param searchTitle
	 *            是否在标题中检索。1、是；0、否；
	 * @param searchKeywords
	 *            是否在内容关键字中检索。1、是；0、否；
	 * @param searchText
	 *            是否在内容正文中检索。1、是；0、否；
	 * @param wapPublishStatus
	 *            WAP发布状态。-1、全部；0、未发布；1、定时发布中；2、已发布；
	 * @param appPublishStatus
	 *            APP发布状态。-1、全部；0、未发布；1、定时发布中；2、已发布；
	 */
	@ApiOperation(value = "条件查询内容", notes = "条件查询内容")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "currentPage", value = "第N页，从0开始。如果currentPage超出范围，返回失败（suc：0）；"),
			@ApiImplicitParam(name = "pageSize", value = "每页显示M条。不足M条，按实际条数返回；"),
			@ApiImplicitParam(name = "categoryIds", value = "栏目Id；"),
			@ApiImplicitParam(name = "categoryTypes", value = "栏目类别类型"),
			@ApiImplicitParam(name = "keywords", value = "搜索词，传递空串，忽略该参数；"),
			@ApiImplicitParam(name = "searchTitle", value = "是否在标题中检索。1、是；0、否；"),
			@ApiImplicitParam(name = "searchKeywords", value = "是否在内容关键字中检索。1、是；0、否；"),
			@ApiImplicitParam(name = "searchText", value = "是否在内容正文中检索。1、是；0、否；"),
			@ApiImplicitParam(name = "wapPublishStatus", value = "WAP发布状态。-1、全部；0、未发布；1、定时发布中；2、已发布；"),
			@ApiImplicitParam(name = "appPublishStatus", value = "APP发布状态。-1、全部；0、未发布；1、定时发布中；2、已发布；"),
			@ApiImplicitParam(name = "startDate", value = "时间段检索开始日期，yyyy-MM-dd。传递空串，忽略该参数；"),
			@ApiImplicitParam(name = "endDate", value = "时间段检索结束日期（含），yyyy-MM-dd。传递空城，忽略该参数；"),

			@ApiImplicitParam(name = "contentTypes", value = "内容类型。：1、活动；2、抽奖；3、投票调查；4、直播间；5、图文资讯；6、图集；7、专题；8、占位广告；9、视频；10、问卷调查；11、音频； 12、外链；"),
			@ApiImplicitParam(name = "request", value = "request请求") })
	@RequestMapping(value = { "/content/listContentBycondition.do" }, method = { RequestMethod.POST })
	@ResponseBody
	public String listContentBycondition(Integer currentPage, Integer pageSize, String categoryIds,
			String categoryTypes, String keywords, Integer searchTitle, Integer searchKeywords, Integer searchText,
			Integer wapPublishStatus, Integer appPublishStatus, String startDate, String endDate, String contentTypes,
			HttpServletRequest request) {
		JSONObject result = new JSONObject();
		// Both paging values are unboxed here, so a missing currentPage or pageSize throws
		// NullPointerException. A negative page or a pageSize below 1 is rejected before the token
		// is read.
		if ((currentPage < 0) || (pageSize < 1)) {
			// Every failure response uses the string "[]" for list, which serializes as a quoted
			// string rather than the JSON array that success responses carry.
			result.put("suc", Integer.valueOf(0));
			result.put("message", "分页参数错误");
			result.put("total", Integer.valueOf(0));
			result.put("list", "[]");
			return result.toString();
		}
		// skip the 7-character "Bearer " prefix of the auth header
		String token = request.getHeader(this.tokenHeader).substring(7);
		String username = this.jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = (JwtUser) this.userDetailsService.loadUserByUsername(username);
		user.getLoginRole();
		this.memberService.findByUserName(user.getUsername());
		Member vipEnterpriseMember = this.memberService.findByCode("ecdc5307-888e-4322-8817-f04bd81a7e82");
		// The same code drives the member lookup above, the channel lookup by type and the
		// database query below; change them together.
		String code = "ecdc5307-888e-4322-8817-f04bd81a7e82";
		// This holds channel ids resolved from categoryTypes followed by the explicit categoryIds.
		// Duplicates are kept.
		List<Object> channelIdsList = new ArrayList();

		if ((categoryTypes != null) && (!"".equals(categoryTypes))) {
			List<Integer> categoryTypesList = new ArrayList();
			// Each segment must be an integer. "1,,2" fails on the empty middle segment with
			// NumberFormatException, while a trailing comma is dropped by split.
			String[] categoryTypesArr = categoryTypes.split(",");
			for (int i = 0; i < categoryTypesArr.length; i++) {
				categoryTypesList.add(Integer.valueOf(Integer.parseInt(categoryTypesArr[i])));
			}
			List<Channel> channelList = this.channelService.listChannelBycategoryTypes(code, categoryTypesList);
			for (Channel channel : channelList) {
				channelIdsList.add(channel.getId());
			}
		}

		if ((categoryIds != null) && (!"".equals(categoryIds))) {
			String[] categoryIdsArr = categoryIds.split(",");
			for (int i = 0; i < categoryIdsArr.length; i++) {
				channelIdsList.add(Integer.valueOf(Integer.parseInt(categoryIdsArr[i])));
			}
		}
		boolean enableElastic = false;
		String enableElasticSearch = this.systemConfigService.getConfig("enableElasticSearch");
		// Only a config value of "true", in any case, takes the index path. A missing or other
		// value falls through to the database query.
		if ((null != enableElasticSearch) && (Boolean.parseBoolean(enableElasticSearch))) {
			QueryParams params = new QueryParams();
			params.setKeyword(keywords);
			params.setSearchTitle(searchTitle);
			params.setSearchKeyWords(searchKeywords);
			params.setSearchText(searchText);
			params.setAppPublishStatus(appPublishStatus);
			params.setStartDate(startDate);
			params.setEndDate(endDate);
			params.setContentTypes(contentTypes);
			// This path filters by the raw categoryIds only. categoryTypes and wapPublishStatus do
			// not reach the index query.
			params.setCategoryIds(categoryIds);
			params.setPageSize(pageSize);
			params.setCurrentPage(currentPage);
			String amcElasticSearchList = this.amcElasticSearchService.search(params);
			if (null != amcElasticSearchList) {
				JSONObject amcJsonObj = JSONObject.parseObject(amcElasticSearchList);
				JSONObject jsonObj = new JSONObject();
				if (null != amcJsonObj) {
					jsonObj = amcJsonObj.getJSONObject("data");

					result.put("suc", Integer.valueOf(1));
					result.put("message", "");

					// The total is copied as given by the index, so it counts all hits, not the
					// entries kept below.
					result.put("total", jsonObj.get("totalCount"));
					// "list" must be a JSON string holding an array whose elements are themselves
					// JSON strings. Any other type fails the casts here and at the element parse.
					JSONArray jsonArray = JSONArray.parseArray((String) jsonObj.get("list"));
					JSONArray listJSON = new JSONArray();
					if (jsonArray.size() > 0) {
						Iterator iterator = jsonArray.iterator();
						 while ((iterator.hasNext())) {
							Object obj = iterator.next();
							JSONObject jssObj = JSONObject.parseObject((String) obj);
							String sponsorsStr = "";
							System.out.println("es搜索jssObj="+jssObj);
							// sponsors is removed before strToBean converts the rest. It is then
							// reapplied as its raw text when it is non-empty.
							if ((null != jssObj) && (jssObj.containsKey("sponsors"))) {
								sponsorsStr = jssObj.get("sponsors").toString();
								jssObj.remove("sponsors");
							}
							AmcContent content = new AmcContent();
							if (null != jssObj) {
								content = (AmcContent) JsonUtil.strToBean(jssObj.toJSONString(), AmcContent.class);
							}
							if ((null != sponsorsStr) && (!"".equals(sponsorsStr))) {
								content.setSponsors(sponsorsStr);
							}
							if (null != content) {
								// Entries that convert to null are dropped, so a page may hold
								// fewer items than pageSize while total stays unchanged.
								JSONObject contentJSON = getContentJSONforConditionForES(content, vipEnterpriseMember);
								if (contentJSON != null) {
									listJSON.add(contentJSON);
								}
							}
						}
						// This still reports suc 1 even if every entry was dropped.
						result.put("list", listJSON);
						return result.toString();
					}
					// An empty list array from the index counts as no result.
					result.put("suc", Integer.valueOf(0));
					result.put("message", "未查询到相应内容");
					result.put("total", Integer.valueOf(0));
					result.put("list", "[]");
					return result.toString();
				}
				// Reached when the response text parses to null.
				result.put("suc", Integer.valueOf(0));
				result.put("message", "未查询到相应内容");
				result.put("total", Integer.valueOf(0));
				result.put("list", "[]");
				return result.toString();
			}
			result.put("suc", Integer.valueOf(0));
			result.put("message", "未查询到相应内容");
			result.put("total", Integer.valueOf(0));
			result.put("list", "[]");
			return result.toString();
		}
		Pagination p = this.contentService.listContentBycondition(code, channelIdsList, keywords,
				searchTitle, searchKeywords, wapPublishStatus, appPublishStatus, currentPage, pageSize, startDate,
				endDate, contentTypes);
		List<Content> list = (List) p.getList();
		// An out-of-range currentPage returns an empty page and lands here with suc 0.
		if (list.size() == 0) {
			result.put("suc", Integer.valueOf(0));
			result.put("message", "未查询到相应内容");
			result.put("total", Integer.valueOf(0));
			result.put("list", "[]");
			return result.toString();
		}

		result.put("suc", Integer.valueOf(1));
		result.put("message", "");
		// The total is the full match count across all pages, not the size of this page.
		result.put("total", Integer.valueOf(p.getTotalCount()));

		JSONArray listJSON = new JSONArray();
		for (Content content : list) {
			JSONObject contentJSON = getContentJSONforCondition(content, vipEnterpriseMember);

			listJSON.add(contentJSON);
		}
		result.put("list", listJSON);

		return result.toString();
	}

}
