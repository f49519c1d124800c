/*
 * Serves the client content endpoints: keyword search through an Elasticsearch service, the home
 * page channel feed, channel lists and recursive child-channel trees. The search and feed handlers
 * run their checks first (search switches, a shared rate limiter, request frequency, the member's
 * flow quota), then load records through the injected services. Each content item is rendered by
 * one of three private builders: contentJsonForES for client search hits, contentJson for database
 * Content rows, and getContentJsonByContent for web search hits. A builder returning null means
 * skip the item. Picture ids gathered from the items are joined and filed with the member code
 * before CORSUtil.getResult wraps the payload with the callback.
 */
package com.ralralia.amc.client;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.util.concurrent.RateLimiter;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.common.utils.JsonUtil;
import com.ralralia.amc.model.activity.Activity;
import com.ralralia.amc.model.advertisement.PlaceholderAd;
import com.ralralia.amc.model.atlas.Atlas;
import com.ralralia.amc.model.atlas.AtlasPicture;
import com.ralralia.amc.model.atlas.Picture;
import com.ralralia.amc.model.ballot.Ballot;
import com.ralralia.amc.model.content.Channel;
import com.ralralia.amc.model.content.Content;
import com.ralralia.amc.model.content.OuterLink;
import com.ralralia.amc.model.content.UnionContent;
import com.ralralia.amc.model.disclosematerial.DiscloseMaterial;
import com.ralralia.amc.model.disclosematerial.DisclosePicture;
import com.ralralia.amc.model.drawRaffle.DrawRaffle;
import com.ralralia.amc.model.elasticSearch.AmcContent;
import com.ralralia.amc.model.elasticSearch.QueryParams;
import com.ralralia.amc.model.imagetext.ImageText;
import com.ralralia.amc.model.imagetext.ImageTextPicture;
import com.ralralia.amc.model.liveroom.LiveRoom;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.platform.UnionAdmin;
import com.ralralia.amc.model.power.Power;
import com.ralralia.amc.model.questionnaire.Questionnaire;
import com.ralralia.amc.model.selfMedia.SelfMediaFreChannel;
import com.ralralia.amc.model.special.ContentClassify;
import com.ralralia.amc.model.special.ContentClassifyContent;
import com.ralralia.amc.model.special.Special;
import com.ralralia.amc.model.stream.BitStream;
import com.ralralia.amc.model.stream.MaterialEpisode;
import com.ralralia.amc.model.stream.Stream;
import com.ralralia.amc.model.stream.VideoMaterial;
import com.ralralia.amc.service.activity.IActivityService;
import com.ralralia.amc.service.advertisement.IPlaceholderService;
import com.ralralia.amc.service.atlas.IAtlasPictureService;
import com.ralralia.amc.service.atlas.IAtlasService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.ballot.IBallotService;
import com.ralralia.amc.service.comment.ICommentService;
import com.ralralia.amc.service.content.IChannelService;
import com.ralralia.amc.service.content.IContentService;
import com.ralralia.amc.service.content.IOuterLinkService;
import com.ralralia.amc.service.content.IUnionContentService;
import com.ralralia.amc.service.content.impl.FrequencyService;
import com.ralralia.amc.service.content.impl.TokenService;
import com.ralralia.amc.service.disclosematerial.IDiscloseMaterialService;
import com.ralralia.amc.service.drawRaffle.IDrawRaffleService;
import com.ralralia.amc.service.elasticsearch.AmcElasticSearchService;
import com.ralralia.amc.service.imagetext.IImageTextPictureService;
import com.ralralia.amc.service.imagetext.IImageTextService;
import com.ralralia.amc.service.liveroom.ILiveRoomService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.order.IPowerOrderService;
import com.ralralia.amc.service.power.IPowerService;
import com.ralralia.amc.service.questionnaire.IQuestionAnswerService;
import com.ralralia.amc.service.questionnaire.IQuestionnaireService;
import com.ralralia.amc.service.report.IMongoVipFlowReportDataService;
import com.ralralia.amc.service.selfMedia.ISelfMediaFreChannelService;
import com.ralralia.amc.service.special.IContentClassifyContentService;
import com.ralralia.amc.service.special.ISpecialService;
import com.ralralia.amc.service.statistics.impl.StatisticsPlayCountForMongoDBService;
import com.ralralia.amc.service.stream.IStreamService;
import com.ralralia.amc.service.stream.IVideoMaterialService;
import com.ralralia.amc.service.template.IPageTemplateService;
import com.ralralia.amc.service.util.ISystemConfigService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@Api(value = "根据搜索词获取内容列表,根据搜索词获取内容列表,获取精品栏目信息",tags = {"内容首页Action"})
public class ContentHomePageClientAction {

	@Resource
	private IChannelService channelService;

	@Resource
	private IContentService contentService;

	// Named with a leading capital as it stands; only the draw-raffle branches (content type 2) of
	// contentJsonForES and contentJson read it.
	@Resource
	private IDrawRaffleService DrawRaffleService;

	@Resource
	private ILiveRoomService liveRoomService;

	@Resource
	private IImageTextService imageTextService;

	@Resource
	private IAtlasService atlasService;

	@Resource
	private ISpecialService specialService;

	@Resource
	private IPlaceholderService placeholderService;

	@Resource
	private IVideoMaterialService videoMaterialService;

	@Resource
	private IPictureService pictureService;

	@Resource
	private IAtlasPictureService atlasPictureService;

	@Resource
	private IMemberService memberService;

	@Resource
	private IUnionContentService unionContentService;

	@Resource
	private IBallotService ballotService;

	@Resource
	private IActivityService activityService;

	@Resource
	private IPowerOrderService powerOrderService;

	// Receives the comma-joined picture ids a member was shown, together with that member's code,
	// once each content-listing handler has built its items.
	@Resource
	private IMongoVipFlowReportDataService mongoVipFlowReportDataService;

	@Resource
	private ICommentService commentService;

	@Resource
	private IPageTemplateService pageTemplateService;

	@Resource
	private ISystemConfigService systemConfigService;

	@Resource
	private IPowerService powerService;

	@Resource
	private IQuestionnaireService questionnaireService;

	@Resource
	private IQuestionAnswerService questionAnswerService;

	@Resource	
	private IOuterLinkService outerLinkService;

	@Resource	
	private IImageTextPictureService imageTextPictureService;

	@Resource
	private IDiscloseMaterialService discloseMaterialService;

	@Resource
	private AmcElasticSearchService amcElasticSearchService;

	// Supplies the play count used by contentJson and getContentJsonByContent, looked up by code,
	// content type and record id; contentJsonForES reads counts from the loaded records instead.
	@Resource
	private StatisticsPlayCountForMongoDBService statisticsPlayCountForMongoDBService;
	
	// When its limitRequestFrequency(request) returns false, both client search handlers answer
	// "请求失败" before any search runs.
	@Resource
	private FrequencyService frequencyService;

	// Consulted only by searchContentToken, and only while the client.enableToken config is true.
	@Resource
    private TokenService tokenService;

	@Resource
	private IContentClassifyContentService contentClassifyContentService;

	@Resource
	private IStreamService streamService;

	@Resource
	private ISelfMediaFreChannelService selfMediaFreChannelService;

	// Fallback handed to getConfigAsInt for "jimu.default.readNum". contentJsonForES adds the
	// resulting base to each record's stored play count. Example: if the lookup falls back to this
	// value and the stored count is null, the item shows 2000.
	Integer readingVolume = 2000;

	// Fixed member code that webSearchContent uses in place of a request parameter, both to find
	// the share URL and as an argument to the total count.
	private String code = "ecdc5307-888e-4322-8817-f04bd81a7e82";

	/**
	 * 根据搜索词获取内容列表
	 * @param nodeCode 企业用户CODE
	 * @param word 搜索词
	 * @param channelId 频道id
	 * @param pageNo 第几页
	 * @param pageSize 每页内容数量
	 * @param request
	 * @param callback 回滚
	 * @return
	 */
	@ResponseBody
	@ApiOperation(value="根据搜索词获取内容列表",notes="根据搜索词获取内容列表")
	@ApiImplicitParams({@ApiImplicitParam(name="nodeCode",value="企业用户CODE"),@ApiImplicitParam(name="word",value="搜索词"),@ApiImplicitParam(name="channelId",value="频道id"),@ApiImplicitParam(name="pageNo",value="第几页"),@ApiImplicitParam(name="pageSize",value="每页内容数量"),@ApiImplicitParam(name="request",value="request请求"),@ApiImplicitParam(name="callback",value="回滚")})
	@RequestMapping(value = "/searchContent", method = RequestMethod.POST)
	public String searchContent(String nodeCode,String word,Integer channelId,Integer pageNo,Integer pageSize,HttpServletRequest request,String callback){
		//1.判断系统配置属性
		boolean enableSearch = systemConfigService.getConfigAsBool("client.enableSearch", false);
		// getConfigAsBool is given false as its default, so this endpoint stays off unless
		// client.enableSearch is set true. The switch is read before the rate limiter, so a
		// disabled service uses no permit.
		if(!enableSearch){
			return CORSUtil.getResult(0, "搜索服务暂时不可用", null, callback);
		}
		//2.令牌桶算法防止瞬间大量的请求
		RateLimiter rateLimiter= GuavaRateLimiter.resourceRateLimiter.get("clientSearch");
	    // The limiter is looked up under "clientSearch", the same key searchContentToken uses, so
	    // both endpoints draw on one permit budget. This Guava overload is tryAcquire(timeout,
	    // unit): it asks for one permit and waits at most 10 microseconds, so under load the
	    // request is refused almost at once instead of being queued.
	    boolean isAllow = rateLimiter.tryAcquire(10, TimeUnit.MICROSECONDS);
	    if(!isAllow){
	    	return CORSUtil.getResult(0, "当前访问人数过多，请稍后重试", null, callback);
	    }
		//3.防止频繁请求
		Boolean limitRequest = frequencyService.limitRequestFrequency(request);
		// Runs after the limiter, so a request refused here for frequency has already used a
		// rate-limiter permit.
		if(!limitRequest) return CORSUtil.getResult(0, "请求失败", null, callback);
		//4.判断流量状态
		boolean flag =powerOrderService.judgeFlowOver(nodeCode);
		// Code 2, not 0, marks an exhausted quota. nodeCode is also the member the picture report
		// at the end is filed under.
		if(flag)	return CORSUtil.getResult(2, "用户流量已不足，无法浏览", null , callback);
		JSONObject result = new JSONObject();
		JSONArray array = new JSONArray();
		// Collects every rendered item's picture ids as a comma-terminated string; the final comma
		// is trimmed after the loop.
		String picIds="";
		try{
			boolean enableElastic = false;
			String enableElasticSearch = systemConfigService.getConfig("enableElasticSearch");
			// With Elasticsearch switched off, the handler returns the bare JSON text (suc 0,
			// message, total 0, list "[]") rather than a CORSUtil result, so callback is not used
			// on this path. The later no-result cases answer with the same shape.
			if(null == enableElasticSearch || !Boolean.parseBoolean(enableElasticSearch)){
				result.put("suc", 0);
				result.put("message", "未查询到相应内容");
				result.put("total", 0);
				result.put("list", "[]");
				return result.toString();
			}
			// Query settings for this endpoint: title and body text are both searched, and only
			// entries with app publish status 2 and isUsed 1 are requested. channelId is never put
			// on the query.
			QueryParams params =new QueryParams();
			params.setKeyword(word);
			params.setSearchTitle(1);//搜索标题
			params.setSearchText(1);//搜索文本		
			params.setAppPublishStatus(2);
			params.setIsUsed(1);
			params.setPageSize(pageSize);
			// Turns the client's 1-based page number into a 0-based page and clamps anything
			// missing or below 1 to the first page. Examples: pageNo 1 gives 0, pageNo 3 gives 2,
			// and null, 0 or -4 all give 0.
			if(null != pageNo && pageNo > 0){
				if(pageNo == 1){
					pageNo = 0;
				}else{
					pageNo = pageNo - 1;
				}
			}else{
				pageNo = 0;
			}
			params.setCurrentPage(pageNo);
			params.setSpecialPubStutas(1);

			//添加系统配置
			boolean isHaveSpecialContent = systemConfigService.getConfigAsBool("client.search.isHaveSpecialContent", false);
			// getConfigAsBool defaults to false here, so unless client.search.isHaveSpecialContent
			// is true the query carries fromFlag 0. When the config is true the field stays unset.
			if(!isHaveSpecialContent){
				params.setFromFlag(0);
			}
			// The service returns the search response as JSON text. The hits are read from its
			// "data.list" array below, and a null response gets the no-content answer.
			String amcElasticSearchList  = amcElasticSearchService.search(params);		
			if(null == amcElasticSearchList){
				result.put("suc", 0);
				result.put("message", "未查询到相应内容");
				result.put("total", 0);
				result.put("list", "[]");
				return result.toString();
			}	
			JSONObject amcJsonObj = null;	
			// A null parse result is answered the same way as a search with no hits.
			amcJsonObj = JSONObject.parseObject(amcElasticSearchList);
			JSONObject jsonObj = new JSONObject();
			if(null != amcJsonObj){
				jsonObj = amcJsonObj.getJSONObject("data");
			}else{
				result.put("suc", 0);
				result.put("message", "未查询到相应内容");
				result.put("total", 0);
				result.put("list", "[]");
				return result.toString();
			}
			// An empty hit list also answers with the no-content shape, not with code 1 and an
			// empty list.
			JSONArray jsonArray  =  jsonObj.getJSONArray("list");
			if(jsonArray.size() <= 0){
				result.put("suc", 0);
				result.put("message", "未查询到相应内容");
				result.put("total", 0);
				result.put("list", "[]");
				return result.toString();
			}
			// Each hit is handled on its own: re-parsed into a JSONObject, converted to an
			// AmcContent bean, then built by contentJsonForES. A null from the builder (a type 16
			// hit whose material is gone) skips the hit, which then adds no picture ids.
			for(Object obj:jsonArray){
				JSONObject jssObj = JSONObject.parseObject(String.valueOf(obj));
				String sponsorsStr = "";
				// The sponsors value is taken out before the bean conversion and set back
				// afterwards as its toString text. It therefore reaches AmcContent as a plain
				// string, whatever JSON shape the index stored it in.
				if(null != jsonObj && jssObj.containsKey("sponsors")){
					sponsorsStr = jssObj.get("sponsors").toString();
					jssObj.remove("sponsors");
				}
				AmcContent amcContent = new AmcContent();
				if(null != jsonObj){
					amcContent  = JsonUtil.strToBean(jssObj.toJSONString(), AmcContent.class);
				}
				if(null != sponsorsStr && !"".equals(sponsorsStr)){
					amcContent.setSponsors(sponsorsStr);
				}
				// shareURL is null on this path, so the items leave out shareUrl.
				JSONObject contentJson = contentJsonForES(amcContent, null);
				if(contentJson == null) continue;
				// The builder already joins and trims its own ids. Appending a comma per item
				// gives, for two items, "12,13," and then "12,13,20,21,".
				picIds += contentJson.getString("contentPicIds") +",";
				array.add(contentJson);
			}
			// Drops the last comma, so "12,13,20,21," becomes "12,13,20,21". When every hit was
			// skipped the string stays empty.
			if(picIds.length() > 0){
				picIds = picIds.substring(0, picIds.length() -1);
			}
			// The report is filed only when Assure.isNotNull accepts the joined ids, so an empty
			// string sends nothing.
			if(Assure.isNotNull(picIds)){
				mongoVipFlowReportDataService.addPicVipFlowReportData(picIds, nodeCode);	
			}
			// "list" holds the array as JSON text rather than a nested array; "picIds" repeats the
			// joined ids in the payload.
			result.put("list", array.toString());
			result.put("picIds", picIds);
			return CORSUtil.getResult(1, "获取成功。", result, callback);
		}catch(Exception e){
			e.printStackTrace();
			return CORSUtil.getResult(0, "数据加载失败。", result, callback);
		}
	}
	/**
	 * 根据搜索词获取内容token令牌
	 * @param nodeCode 企业用户CODE
	 * @param word 搜索词
	 * @param channelId 频道id
	 * @param pageNo 第几页
	 * @param pageSize 每页内容数量
	 * @param token 令牌
	 * @param requestTime 请求时间
	 * @param request
	 * @param callback 回滚
	 * @return
	 */
	@ResponseBody
	@ApiOperation(value="根据搜索词获取内容token令牌",notes="根据搜索词获取内容token令牌")
	@ApiImplicitParams({@ApiImplicitParam(name="nodeCode",value="企业用户CODE"),@ApiImplicitParam(name="word",value="搜索词"),@ApiImplicitParam(name="channelId",value="频道id"),@ApiImplicitParam(name="pageNo",value="第几页"),@ApiImplicitParam(name="pageSize",value="每页内容数量"),@ApiImplicitParam(name="token",value="token令牌"),@ApiImplicitParam(name="requestTime",value="请求时间"),@ApiImplicitParam(name="request",value="request请求"),@ApiImplicitParam(name="callback",value="回滚")})
	@RequestMapping(value = "/searchContentToken", method = RequestMethod.POST)
	public String searchContentToken(String nodeCode,String word,Integer channelId,Integer pageNo,Integer pageSize,String token,long requestTime,HttpServletRequest request,String callback){

		//1.判断系统配置属性
		boolean enableToken = systemConfigService.getConfigAsBool("client.enableToken", false);
		// Token checking is optional and controlled by client.enableToken. This endpoint never
		// reads client.enableSearch, so it keeps working while searchContent is switched off.
		if(enableToken){
			 //令牌校验
			int validToken = tokenService.validToken(token, requestTime, word);
				// validToken returns 1 for an accepted token. Any other value goes back to the
				// client as the result code, with the message tokenValidMsg gives for that value.
				if(1 != validToken){
					String msg = tokenService.tokenValidMsg(validToken);
					return CORSUtil.getResult(validToken, msg, null, callback);
				}
		}
		//2.令牌桶算法防止瞬间大量的请求
		RateLimiter rateLimiter= GuavaRateLimiter.resourceRateLimiter.get("clientSearch");
	    // Shares the "clientSearch" limiter with searchContent, so traffic on either endpoint uses
	    // permits the other needs. The single permit is waited for at most 10 microseconds.
	    boolean isAllow = rateLimiter.tryAcquire(10, TimeUnit.MICROSECONDS);
	    if(!isAllow){
	    	return CORSUtil.getResult(0, "当前访问人数过多，请稍后重试", null, callback);
	    }
		//3.防止频繁请求
		Boolean limitRequest = frequencyService.limitRequestFrequency(request);
		if(!limitRequest) return CORSUtil.getResult(0, "请求失败", null, callback);
		//4.判断流量状态
		boolean flag =powerOrderService.judgeFlowOver(nodeCode);
		if(flag)	return CORSUtil.getResult(2, "用户流量已不足，无法浏览", null , callback);
		JSONObject result = new JSONObject();
		JSONArray array = new JSONArray();
		String picIds="";
		try{
			boolean enableElastic = false;
			String enableElasticSearch = systemConfigService.getConfig("enableElasticSearch");
			if(null == enableElasticSearch || !Boolean.parseBoolean(enableElasticSearch)){
				result.put("suc", 0);
				result.put("message", "未查询到相应内容");
				result.put("total", 0);
				result.put("list", "[]");
				return result.toString();
			}
			QueryParams params =new QueryParams();
			params.setKeyword(word);
			params.setSearchTitle(1);//搜索标题
			// Differs from searchContent: body text is not searched (searchText 0), and self-media
			// names are searched instead, which is set just before the search call below.
			params.setSearchText(0);//搜索文本		
			params.setAppPublishStatus(2);
			params.setIsUsed(1);
			params.setPageSize(pageSize);
			if(null != pageNo && pageNo > 0){
				if(pageNo == 1){
					pageNo = 0;
				}else{
					pageNo = pageNo - 1;
				}
			}else{
				pageNo = 0;
			}
			params.setCurrentPage(pageNo);
			params.setSpecialPubStutas(1);
			//添加系统配置
			boolean isHaveSpecialContent = systemConfigService.getConfigAsBool("client.search.isHaveSpecialContent", false);
			if(!isHaveSpecialContent){
				params.setFromFlag(0);
			}
			//搜索自媒体名称
			params.setSearchMediaName(1);
			// The only query difference from searchContent apart from the text flag is
			// setSearchMediaName(1) above. Paging, publish status and the fromFlag switch are the
			// same.
			String amcElasticSearchList  = amcElasticSearchService.search(params);		
			if(null == amcElasticSearchList){
				result.put("suc", 0);
				result.put("message", "未查询到相应内容");
				result.put("total", 0);
				result.put("list", "[]");
				return result.toString();
			}	
			JSONObject amcJsonObj = null;	
			amcJsonObj = JSONObject.parseObject(amcElasticSearchList);
			JSONObject jsonObj = new JSONObject();
			if(null != amcJsonObj){
				jsonObj = amcJsonObj.getJSONObject("data");
			}else{
				result.put("suc", 0);
				result.put("message", "未查询到相应内容");
				result.put("total", 0);
				result.put("list", "[]");
				return result.toString();
			}
			JSONArray jsonArray  =  jsonObj.getJSONArray("list");
			if(jsonArray.size() <= 0){
				result.put("suc", 0);
				result.put("message", "未查询到相应内容");
				result.put("total", 0);
				result.put("list", "[]");
				return result.toString();
			}
			// Same per-hit flow as searchContent: sponsors moved out and set back as text,
			// conversion to AmcContent, rendering by contentJsonForES, and a skip when it returns
			// null.
			for(Object obj:jsonArray){
				JSONObject jssObj = JSONObject.parseObject(String.valueOf(obj));
				String sponsorsStr = "";
				if(null != jssObj && jssObj.containsKey("sponsors")){
					sponsorsStr = jssObj.get("sponsors").toString();
					jssObj.remove("sponsors");
				}
				AmcContent amcContent = new AmcContent();
				if(null != amcContent){
					amcContent  = JsonUtil.strToBean(jssObj.toJSONString(), AmcContent.class);
				}
				if(null != sponsorsStr && !"".equals(sponsorsStr)){
					amcContent.setSponsors(sponsorsStr);
				}
				// With a null share URL, contentJsonForES leaves shareUrl out of atlas, video,
				// activity, questionnaire, audio, outer-link and disclosure items.
				JSONObject contentJson = contentJsonForES(amcContent, null);
				if(contentJson == null) continue;
				picIds += contentJson.getString("contentPicIds") +",";
				array.add(contentJson);
			}
			if(picIds.length() > 0){
				picIds = picIds.substring(0, picIds.length() -1);
			}
			if(Assure.isNotNull(picIds)){
				mongoVipFlowReportDataService.addPicVipFlowReportData(picIds, nodeCode);	
			}
			result.put("list", array.toString());
			result.put("picIds", picIds);
			return CORSUtil.getResult(1, "获取成功。", result, callback);
		}catch(Exception e){
			e.printStackTrace();
			return CORSUtil.getResult(0, "数据加载失败。", result, callback);
		}
	}
	/**
	 * web网络搜索
	 * @param contentType 内容类型 
	 * @param keywords 关键词
	 * @param column 栏目
	 * @param pageNo 第几页
	 * @param pageSize 每页内容数量
	 * @param focusNo 主题
	 * @param request
	 * @param callback 回滚
	 * @return
	 */
	@ResponseBody
	@ApiOperation(value="web网络搜索内容",notes="web网络搜索内容")
	@ApiImplicitParams({@ApiImplicitParam(name="contentType",value="内容类型"),@ApiImplicitParam(name="keywords",value="关键词"),@ApiImplicitParam(name="column",value="栏目"),@ApiImplicitParam(name="pageNo",value="第几页"),@ApiImplicitParam(name="pageSize",value="每页内容数量"),@ApiImplicitParam(name="focusNo",value="主题"),@ApiImplicitParam(name="request",value="request请求"),@ApiImplicitParam(name="callback",value="回滚")})
	@RequestMapping(value = "/webSearchContent", method = RequestMethod.POST)
	public String webSearchContent(Integer contentType, String keywords,Integer column,Integer pageNo,Integer pageSize,Integer focusNo,HttpServletRequest request,String callback){
		// Unlike the two client searches, this handler applies no rate limiter, frequency check or
		// member quota. It depends only on the enableElasticSearch config and answers code 0 with
		// no data when that is off.
		JSONObject result = new JSONObject();
		boolean enableElastic = false;
		String enableElasticSearch = systemConfigService.getConfig("enableElasticSearch");
		if(null != enableElasticSearch && Boolean.parseBoolean(enableElasticSearch)){

			QueryParams params =new QueryParams();
			params.setKeyword(keywords);
			params.setSearchTitle(1);//搜索标题
			params.setSearchText(1);//搜索文本
			// When given, the single content type becomes the query's type list as its decimal
			// text; null leaves the field unset.
			if(null != contentType){
				params.setContentTypes(contentType.toString());
			}
			StringBuffer sb_categoryIds = new StringBuffer("");
			// With no column, or one below 1, the query is limited to every channel whose isUsed
			// is 1, collected as a comma list. Example: channels 3 (used), 4 (unused) and 7 (used)
			// build "3,7,". With a column, no category ids are set at all; the column is used only
			// for the total count below.
			if(column == null || column < 1){
				List<Channel> channelLst = channelService.listChannel();
				if(channelLst.size() > 0){
					for(Channel channel:channelLst){
						if(channel.getIsUsed() == 1){
							sb_categoryIds.append(channel.getId()).append(",");
						}
					}
				}
			}
			String categoryIds = sb_categoryIds.toString();
			// Trims the trailing comma, so "3,7," becomes "3,7". If no channel is in use the
			// string is empty and no category filter is set.
			if(categoryIds.length() > 0 && categoryIds.lastIndexOf(",") > 0){
				categoryIds = categoryIds.substring(0, categoryIds.lastIndexOf(","));
				params.setCategoryIds(categoryIds);
			}
			params.setSearchKeyWords(1);
			// Same 1-based to 0-based page conversion as the client searches: 1 maps to 0 and 2 to
			// 1, and a missing or non-positive page maps to 0.
			if(null != pageNo && pageNo > 0){
				if(pageNo == 1){
					pageNo = 0;
				}else{
					pageNo = pageNo - 1;
				}
			}else{
				pageNo = 0;
			}
			params.setAppPublishStatus(2);
			params.setIsUsed(1);
			params.setPageSize(pageSize);
			params.setCurrentPage(pageNo);
			params.setSpecialPubStutas(1);
			//门户家的企业用户code 写死
			String amcElasticSearchList  = amcElasticSearchService.search(params);
			if(null == amcElasticSearchList){
				return CORSUtil.getResult(0, "未查询到相应内容", null, callback);
			}	
			JSONObject amcJsonObj = null;
			JSONObject jsonObj = new JSONObject();
			amcJsonObj = JSONObject.parseObject(amcElasticSearchList);
			if(null != amcJsonObj){
				jsonObj = amcJsonObj.getJSONObject("data");
				// The share URL comes from the fixed member and falls back to the SHARE_URL system
				// config when that member has none. It is passed to getContentJsonByContent for
				// every hit.
				Member enterpriseUser = memberService.findByCode(code);
				String shareURL = enterpriseUser.getShareURL();
				if(Assure.isNull(shareURL)) shareURL = systemConfigService.getConfig("SHARE_URL");
				// Holds the requested column when one is given and stays empty otherwise. It feeds
				// only the total count, not the search query.
				List<Integer> channelIds = new ArrayList<>();
				if(column!=null) {
					channelIds.add(column);
				}
				JSONArray jsonArray  =  jsonObj.getJSONArray("list");
				JSONArray contentsJson = new JSONArray();
				if(jsonArray.size() > 0){
					for(Object obj:jsonArray){
						JSONObject jssObj = JSONObject.parseObject(String.valueOf(obj));
						String sponsorsStr = "";
						if(null != jssObj && jssObj.containsKey("sponsors")){
							sponsorsStr = jssObj.get("sponsors").toString();
							jssObj.remove("sponsors");
						}
						AmcContent amcContent = new AmcContent();
						if(null != jssObj){
							// Unlike the client searches, sponsors is removed but not set back on
							// the bean, so web search items carry no sponsors value.
							amcContent  = JsonUtil.strToBean(jssObj.toString(), AmcContent.class);
						}
						// getContentJsonByContent returns null for a missing type 16 material and
						// for a topic-sourced hit that fails its classification count; such hits
						// are left out of contentList.
						JSONObject contentJson = getContentJsonByContent(amcContent, shareURL);
						if(contentJson != null){
							contentsJson.add(contentJson);
						}
					}
					result.put("contentList",contentsJson);
					// count is the number of hits on this page, including any that were skipped.
					// total is computed separately by contentService from type, keyword and column
					// together with the fixed member code, so it can exceed the page size.
					result.put("count", jsonArray.size());
					result.put("style",1);

					// The arguments 1 and 0 are passed to totalGlobalRecommendation unchanged on
					// every call; only type, keyword and column vary.
					Integer total =  contentService.totalGlobalRecommendation(contentType,keywords,channelIds,1, code,0);
					result.put("total", total);
					return CORSUtil.getResult(1, "", result, callback);									
				}else{
					// A page with no hits answers code 0 with no data; a missing "data" object is
					// answered the same way below.
					return CORSUtil.getResult(0,"未查询到相应内容" , null, callback);
				}
			}else{
				return CORSUtil.getResult(0,"未查询到相应内容" , null, callback);
			}
		}else{
			return CORSUtil.getResult(0, "未查询到相应内容", null, callback);
		}
	}

	/**
	 * 获取首页数据
	 * @param nodeCode 企业nodeCode码
	 * @param publishFlag 发布状态
	 * @param site 是扩展字段，值一般为app  wap 为以后不同终端获取模板贮备的字段
	 * @param callback 回滚
	 * @return
	 */
	@ResponseBody
	@ApiOperation(value="获取首页数据",notes="获取首页数据")
	@ApiImplicitParams({@ApiImplicitParam(name="nodeCode",value="企业nodeCode码"),@ApiImplicitParam(name="publishFlag",value="发布状态"),@ApiImplicitParam(name="site",value="是扩展字段，值一般为app  wap 为以后不同终端获取模板贮备的字段"),@ApiImplicitParam(name="callback",value="回滚")})
	@RequestMapping(value = "/getHomePageData", method = RequestMethod.POST)
	public String getHomePageData(String nodeCode,Integer publishFlag,String site,String callback){
		//判断流量状态
		boolean flag =powerOrderService.judgeFlowOver(nodeCode);
		// The quota is checked before any lookup, so an exhausted member gets code 2 and no
		// picture report is filed.
		if(flag) return CORSUtil.getResult(2, "用户流量已不足，无法浏览", null , callback);
		JSONObject result = new JSONObject();
		JSONArray array = new JSONArray();
		String picIds="";
		try{
			Integer app = null;
			Integer wap = null;
			// publishFlag 1 gives app 2 and wap -1, and 0 gives app -1 and wap 2. Both values go
			// to the union and homepage listing queries. Any other value leaves both null.
			if(publishFlag == 1){
				app = 2;
				wap = -1;
			}else if(publishFlag == 0){
				app = -1;
				wap = 2;
			}
			// First part of the page: if the member has a union admin with a non-zero id, each
			// union channel is added first, filled through listUnionContent with the channel's
			// modelItemAmount among the arguments and rendered through getUnionContentJSON.
			Member eu = memberService.findByCode(nodeCode);
			if(eu != null){
				UnionAdmin unionAdmin = eu.getUnionAdmin();
				int unionId = 0;
				if(unionAdmin != null) unionId = unionAdmin.getId();
				if(unionId != 0){
					List<Channel> channelListUnion = channelService.findChannelUnion(unionId);
					if(channelListUnion != null && channelListUnion.size() > 0) {
						for(Channel channel:channelListUnion){
							JSONObject objectUnionChannel = new JSONObject();
							JSONArray arrayContent = new JSONArray();
							Pagination pagination = unionContentService.listUnionContent(unionId, channel.getId(), null, null, null, wap, app, null, null, 0, channel.getModelItemAmount(), 3,1);
							List<UnionContent> unionContentList = (List<UnionContent>) pagination.getList();
							for(UnionContent unionContent : unionContentList){
								// Union items are rendered without a share URL. A null result is
								// skipped; otherwise its picture ids join picIds.
								JSONObject object = getUnionContentJSON(unionContent);
								if(object == null) continue;
								picIds += object.getString("contentPicIds") +",";
								arrayContent.add(object);
							}
							objectUnionChannel.put("style",channel.getModelCode());
							objectUnionChannel.put("columnId", channel.getId());
							objectUnionChannel.put("columnName", channel.getName());
							objectUnionChannel.put("contentList", arrayContent);
							String siteFlag = "app";
							if(site != null && !"".equals(site)){
								siteFlag = site;
							}
							// Union channel entries always carry the empty template style "{}",
							// whatever site was requested and whatever the member's template
							// permission.
							objectUnionChannel.put("templateStyle", "{}");
							array.add(objectUnionChannel);
						}
					}	
				}
			}
			// Second part: the member's own homepage channels. The member is looked up again by
			// nodeCode, and the share URL falls back to the SHARE_URL config when the member has
			// none.
			Member enterpriseUser = memberService.findByCode(nodeCode);
			String shareURL = enterpriseUser.getShareURL();
			if(Assure.isNull(shareURL)) shareURL = systemConfigService.getConfig("SHARE_URL");
			// Template styling is on only when the member's Power JSON has "template" equal to 1.
			// Without the key, or with any other value, every channel uses "{}" and its own
			// modelItemAmount.
			Power power = powerService.findByMemberId(enterpriseUser.getId());
			boolean isTemplate = false;
			String powerStr = power.getPowerJson();
			JSONObject powerJson = JSONObject.parseObject(powerStr);
			if(powerJson.containsKey("template")){
				int templateInt = powerJson.getInteger("template");
				if(templateInt == 1){
					isTemplate = true;
				}
			}
			List<Channel> channelList = channelService.listHomepageChannel(nodeCode);
			if(channelList != null && channelList.size() > 0) {
				for(Channel channel:channelList){
					JSONObject objectChannel = new JSONObject();
					JSONArray arrayContent = new JSONArray();
					int contentCount = channel.getModelItemAmount();
					String templateStyle = "{}";
					// With templates on, each channel's template is fetched for "homePage" and the
					// given site (default "app"). Its "contentCount" replaces modelItemAmount in
					// the listing query. Example: modelItemAmount 6 with a template contentCount
					// of 4 passes 4 instead.
					if(isTemplate){
						String siteFlag = "app";
						if(site != null && !"".equals(site)){
							siteFlag = site;
						}
						templateStyle = pageTemplateService.getPageTemplateForClient(nodeCode, "homePage", siteFlag, channel.getId());
						JSONObject templateStyleJson = JSONObject.parseObject(templateStyle);
						contentCount = templateStyleJson.getInteger("contentCount");
					}
					// contentCount goes to listContent with the channel id and the publish flags.
					// Each returned Content is rendered with the member's share URL; null results
					// are skipped and the others add their picture ids.
					Pagination pagination = contentService.listContent(null, channel.getId(), null, null, null, wap, app, null, null, 0,contentCount,0,2,null);
					List<Content> contentList = (List<Content>) pagination.getList();
					for(Content content : contentList){
						JSONObject object = contentJson(content,shareURL);
						if(object == null) continue;
						picIds += object.getString("contentPicIds") +",";
						arrayContent.add(object);
					}
					objectChannel.put("style",channel.getModelCode());
					objectChannel.put("columnId", channel.getId());
					objectChannel.put("columnName", channel.getName());
					objectChannel.put("contentList", arrayContent);
					objectChannel.put("templateStyle", templateStyle);
					// Channels with modelCode 1 also get focusContentList and otherContentList,
					// built from a second query that passes contentCount + 5.
					if(channel.getModelCode() == 1){
						Pagination p = contentService.listContent(null, channel.getId(), null, null, null, wap, app, null, null, 0,contentCount+5,0,2,null);
						List<Content> list = (List<Content>) p.getList();
						JSONArray focusArrayContent = new JSONArray();
						// The first five rows (indices 0 to 4) fill the focus list. The break
						// comes after index 4 is handled, and a row whose builder returns null
						// still counts toward the five. Example: contentCount 4 passes 9; if nine
						// rows come back, indices 0 to 4 go to focus and 5 to 8 to other.
						for(int i=0;i<list.size();i++){
							Content content = list.get(i);
							JSONObject object = contentJson(content,shareURL);
							if(object != null){
								// These rows may already appear in contentList, so the same
								// picture id can occur more than once in picIds.
								picIds += object.getString("contentPicIds") +",";
								focusArrayContent.add(object);
							}
							if(i>=4){
								break;
							}
						}
						objectChannel.put("focusContentList", focusArrayContent);
						JSONArray otherArrayContent = new JSONArray();
						// Rows from index 5 onward fill the other list; with five rows or fewer it
						// stays empty.
						if(list.size()>5){
							for(int i=5;i<list.size();i++){
								Content content = list.get(i);
								JSONObject object = contentJson(content,shareURL);
								if(object == null) continue;
								picIds += object.getString("contentPicIds") +",";
								otherArrayContent.add(object);
							}
						}
						objectChannel.put("otherContentList", otherArrayContent);

					}
					array.add(objectChannel);
				}
			}
			//最后一个图片需要去掉逗号
			if(picIds.length() > 0){
				picIds = picIds.substring(0, picIds.length() -1);
			}
			//用户的会员使用情况
			mongoVipFlowReportDataService.addPicVipFlowReportData(picIds, nodeCode);	
			// "list" is the JSON text of all channel entries: union channels first, then the
			// member's homepage channels in the order listHomepageChannel returned them.
			result.put("list", array.toString());
			result.put("picIds", picIds);
			return CORSUtil.getResult(1, "获取成功。", result, callback);
		}catch(Exception e){
			// An exception anywhere in the build fails the whole page with code 0. No partial
			// channel data is returned, because result is filled only at the end.
			e.printStackTrace();
			return CORSUtil.getResult(0, "获取失败。", result, callback);
		}
	}

	/**
	 * 获取栏目列表
	 * @param nodeCode 企业用户CODE
	 * @param contentType 要获取栏目的类型（目前只有0：综合；6：图集；9：视频；11：音频四种类型的栏目，如果要获取多种类型的栏目则栏目类型用“,”分隔，例如:0,6）
	 * @param callback 回滚
	 * @return
	 */
	@ResponseBody
	@ApiOperation(value="获取栏目列表",notes="获取栏目列表")
	@ApiImplicitParams({@ApiImplicitParam(name="nodeCode",value="企业用户CODE"),@ApiImplicitParam(name="contentType",value="要获取栏目的类型（目前只有0：综合；6：图集；9：视频；11：音频四种类型的栏目，如果要获取多种类型的栏目则栏目类型用“,”分隔，例如:0,6）"),@ApiImplicitParam(name="callback",value="回滚")})
	@RequestMapping(value = "/listSubscribeColumn", method = RequestMethod.POST)
	public String listSubscribeColumn(String nodeCode,String contentType,String callback){
		// Only the quota is checked; there is no rate limiter or frequency check on channel
		// listing.
		boolean flag =powerOrderService.judgeFlowOver(nodeCode);
		if(flag)	return CORSUtil.getResult(2, "用户流量已不足，无法浏览", null , callback);
		// An empty or missing contentType defaults to the four types "0,6,9,11".
		if(Assure.isNull(contentType)) contentType = "0,6,9,11";
		// Wrapping the list in commas lets a plain contains test match whole numbers. Example:
		// "0,6" becomes ",0,6,", so a channel of type 6 matches through ",6,". A channel of type 1
		// looks for ",1," and does not match ",0,6,9,11,".
		if(!contentType.startsWith(",")) contentType = ","+contentType;
		if(!contentType.endsWith(",")) contentType += ",";
		JSONArray array = new JSONArray();
		try{
			List<Channel>channelList=channelService.ChannelListByOne(nodeCode);
			if(channelList!=null&&channelList.size()>0){
				for(Channel channel:channelList){
					if(contentType.contains(","+channel.getContentType()+",")) {
						// Only channels with categoryType 0 are listed; other category types with
						// a matching content type are passed over.
						if(channel.getCategoryType() == 0){
							JSONObject channelJSON=new JSONObject();
							channelJSON.put("columnId", channel.getId());
							channelJSON.put("columnName", channel.getName());
							channelJSON.put("contentType", channel.getContentType());
							// Missing subscribed and tag values become 3 and 2, the same defaults
							// listLocalColumn and getEssenceChannel use.
							channelJSON.put("subscribed", channel.getSubscribed()!=null?channel.getSubscribed():3);
							channelJSON.put("tag", channel.getTag()!=null?channel.getTag():2);
							String imageUrl = "";
							// A channel with no image id, or id 0, gets an empty imageUrl without
							// a picture lookup.
							if(channel.getImageResourceId()!=null&&channel.getImageResourceId()!=0){
								imageUrl = pictureService.getPicUrlById(channel.getImageResourceId());
							}
							channelJSON.put("imageUrl", imageUrl);
							// Costs one child query per listed channel. existSubcolumn only
							// reports whether any child came back; the children themselves are not
							// returned.
							List<Channel> children = channelService.listChannelByParentid(channel.getId(), 1, null, 1);
							if(children!=null && children.size() > 0){
								channelJSON.put("existSubcolumn", true);
							}else{
								channelJSON.put("existSubcolumn", false);
							}
							array.add(channelJSON);
						}
					}
				}
			}
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("list", array);
			return CORSUtil.getResult(1, "获取成功。", jsonObject, callback);
		}catch(Exception e){
			e.printStackTrace();
			return CORSUtil.getResult(0, "系统异常,数据加载失败。", null, callback);
		}
	}
	/**
	 * 获取本地栏目列表
	 * @param nodeCode 企业用户CODE
	 * @param parentId 父栏目id
	 * @param callback 回滚
	 * @return
	 */
	@ResponseBody
	@ApiOperation(value="获取本地栏目列表",notes="获取本地栏目列表")
	@ApiImplicitParams({@ApiImplicitParam(name="nodeCode",value="企业用户CODE"),@ApiImplicitParam(name="parentId",value="父栏目id"),@ApiImplicitParam(name="callback",value="回滚")})
	@RequestMapping(value = "/listLocalColumn", method = RequestMethod.POST)
	public String listLocalColumn(String nodeCode,Integer parentId,String callback){
		// No quota or frequency check here; isUsed 1 is passed to listLocalColumn with the member
		// code and parent id.
		try{
			Integer isUsed = 1;
			List<Channel> listLocalColumn = channelService.listLocalColumn(nodeCode, parentId, isUsed);
			JSONArray listClannel = new JSONArray();
			// When a positive parent id has local children, a synthetic first entry named "要闻" is
			// added. It carries the parent's own id, content type 0 and the defaults subscribed 3
			// and tag 2. With a parent id of 0 or less, or no children, only the children are
			// listed.
			if(parentId > 0 && listLocalColumn.size() > 0){
				JSONObject channelJSON = new JSONObject();
				channelJSON.put("id", parentId);
				channelJSON.put("name", "要闻");
				channelJSON.put("isLocalDefault", false);
				channelJSON.put("localProvince", "");
				channelJSON.put("localCity", "");
				channelJSON.put("localCounty", "");
				channelJSON.put("contentType", 0);
				channelJSON.put("subscribed", 3);
				channelJSON.put("tag", 2);
				listClannel.add(channelJSON);
			}
			for(Channel channel:listLocalColumn){
				JSONObject channelJSON = new JSONObject();
				channelJSON.put("id", channel.getId());
				channelJSON.put("name", channel.getName());
				// Null local fields become false or empty strings, so every entry carries the same
				// keys as the synthetic one.
				channelJSON.put("isLocalDefault", channel.getIsLocalDefault() != null ?  channel.getIsLocalDefault() : false);
				channelJSON.put("localProvince", channel.getLocalProvince() != null ?  channel.getLocalProvince() : "");
				channelJSON.put("localCity", channel.getLocalCity() != null ?  channel.getLocalCity() : "");
				channelJSON.put("localCounty", channel.getLocalCounty() != null ?  channel.getLocalCounty() : "");
				channelJSON.put("contentType", channel.getContentType());
				channelJSON.put("subscribed", channel.getSubscribed()!=null?channel.getSubscribed():3);
				channelJSON.put("tag", channel.getTag()!=null?channel.getTag():2);
				listClannel.add(channelJSON);
			}
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("list", listClannel);
			return CORSUtil.getResult(1, "", jsonObject, callback);
		}catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "系统异常,数据加载失败。", null, callback);
		}
	}

	/**
	 *	获取精品栏目信息
	 * @param nodeCode 用户CODE
	 * @param type 精品栏目类型1:视频精品栏目;2:音频精品栏目
	 * @param callback 回滚
	 * @return
	 */
	@ResponseBody
	@ApiOperation(value="获取精品栏目信息",notes="获取精品栏目信息")
	@ApiImplicitParams({@ApiImplicitParam(name="nodeCode",value="用户CODE"),@ApiImplicitParam(name="type",value="精品栏目类型1:视频精品栏目;2:音频精品栏目"),@ApiImplicitParam(name="callback",value="回滚")})
	@RequestMapping(value = "/getEssenceChannel", method = RequestMethod.POST)
	public String getEssenceChannel(String nodeCode,Integer type,String callback){	
		//判断流量状态
		boolean flag =powerOrderService.judgeFlowOver(nodeCode);
		if(flag)	return CORSUtil.getResult(2, "用户流量已不足，无法浏览", null , callback);
		List<Channel> essenceChannelList = channelService.findEssenceChannel(nodeCode, type);
		// A null list answers code 0 with "没有对应的精品栏目". An empty list still answers code 1 with an
		// empty children array and files an empty picture report.
		if(essenceChannelList != null){
			JSONObject result = new JSONObject();
			// The result is one synthetic root, named "精品栏目" with id 0, whose children are the
			// essence channels of the requested type.
			result.put("name", "精品栏目");
			result.put("id", 0);
			JSONArray childrenJSON = new JSONArray();
			String picIds="";
			for(Channel channel:essenceChannelList){
				JSONObject childJSON = new JSONObject();
				childJSON.put("name", channel.getName());
				childJSON.put("id", channel.getId());
				childJSON.put("subscribed", channel.getSubscribed()!=null?channel.getSubscribed():3);
				childJSON.put("tag", channel.getTag()!=null?channel.getTag():2);
				String picUrl = pictureService.getPicUrlById(channel.getImageResourceId());
				childJSON.put("picUrl", picUrl);
				// Each channel's image id goes into picIds as is, one per channel, and the
				// trailing comma is trimmed after the loop.
				picIds += channel.getImageResourceId()+",";
				childrenJSON.add(childJSON);
			}
			if(picIds.length() > 0){
				picIds = picIds.substring(0, picIds.length() -1);
			}
			//用户的会员使用情况
			mongoVipFlowReportDataService.addPicVipFlowReportData(picIds, nodeCode);	
			result.put("children", childrenJSON);
			return CORSUtil.getResult(1, "获取成功", result, callback);
		}else{
			return CORSUtil.getResult(0, "没有对应的精品栏目", null, callback);
		}
	}
	/**
	 * 获取图片url
	 * @param imgId
	 * @return
	 */
	private String getImgUrl(Integer imgId){
		// Returns "" for a null or non-positive id without calling pictureService, so the builders
		// can pass optional picture ids straight in.
		String portrait="";
		if(imgId != null && imgId > 0){
			portrait = pictureService.getPicUrlById(imgId);
		}
		return portrait;
	}
	/**
	 * 处理elasticSearch返回的内容
	 * @param content
	 * @param shareURL
	 * @return
	 */
	private JSONObject contentJsonForES(AmcContent content, String shareURL){
		// Builds one client search item. Common fields come first, then a branch on contentType
		// loads the record behind the hit and adds type-specific fields, imgList and picture ids.
		// Types outside the handled set get only the common fields and an empty contentPicIds. A
		// missing disclosure material (type 16) returns null.
		JSONObject object = new JSONObject();
		JSONArray array = new JSONArray();
		// A new formatter is made on each call, so no SimpleDateFormat instance is shared between
		// requests.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// contentId is the id of the type-specific record (raffle, ballot, live room and so on)
		// and drives every lookup below. content.getId() is the search entry's own id, used for
		// share links and the style lookup.
		Integer contentId = content.getContentId();
		Date nowDate = new Date();
		object.put("contentType", content.getContentType());
		// "id" carries the record id and "contentId" the entry id; contentJson and
		// getContentJsonByContent use the same mapping.
		object.put("id", content.getContentId());
		object.put("contentId", content.getId());
		object.put("subtitle", content.getSubtitle());
		object.put("title", content.getTitle());
		object.put("appPublishTime", DateUtil.dateToStr(content.getAppPublishedTime(), "yyyy-MM-dd HH:mm:ss"));
		// appPublishTime is the full timestamp, and publishTime a short form produced by
		// DateUtil.formatContentDate with the "MM-dd" pattern.
		object.put("publishTime", DateUtil.formatContentDate(content.getAppPublishedTime(), "MM-dd"));
		// On this path the summary repeats the subtitle rather than a record field.
		object.put("summary", content.getSubtitle());
		Integer styleType = null;
		Integer fromFlag = content.getFromFlag();
		// A hit without fromFlag is treated as 0, both in the output and in the style lookup
		// below.
		if(null == fromFlag){
			fromFlag = 0;
		}
		object.put("fromFlag",fromFlag);
		object.put("fId",content.getFid());//专栏id
		Integer id = content.getId();
		// The stored styleType is read by entry id, from the Content table for fromFlag 0 or from
		// ContentClassifyContent for fromFlag 1. Other flags, or a record without a style, leave
		// it null so each branch applies its own default.
		if( fromFlag == 0 ){
			Content styleContent = contentService.findContentById(id);
			if(null != styleContent && null != styleContent.getStyleType()){
				styleType = styleContent.getStyleType();
			}
		}else if(fromFlag == 1){
			ContentClassifyContent styleContent =  contentClassifyContentService.getById(id);
			if(null !=styleContent && null != styleContent.getStyleType()){
				styleType = styleContent.getStyleType();
			}
		}
		Integer commentCount = commentService.countByContentIdAndContentType(contentId,content.getContentType());
		// The comment count is keyed on the record id and the content type, not on the entry id.
		object.put("commentCount", commentCount);
		JSONObject imgObject = new JSONObject();
		// Each branch appends ids followed by a comma, for example "31,32,"; the last comma is
		// removed once at the end.
		String contentPicIds="";//用于存放内容的图片id，返回给调用界面
		// Raffle items get one imgList entry with the small and big images, the raffle form, and a
		// status derived from start and end dates.
		if(content.getContentType() == 2){//互动抽奖
			DrawRaffle drawRaffle = DrawRaffleService.getById(contentId);
			imgObject.put("url", getImgUrl(drawRaffle.getSmallResourceId()));
			imgObject.put("bigUrl", getImgUrl(drawRaffle.getBigResourceId()));
			object.put("raffleForm",drawRaffle.getRaffleForm());
			contentPicIds += drawRaffle.getSmallResourceId()+","+drawRaffle.getBigResourceId()+",";
			array.add(imgObject);
			object.put("imgList", array);
			// playCount is the stored count (null as 0) plus the configured base read number.
			// Example: a stored 150 with a base of 2000 gives 2150. Every branch except
			// questionnaires (10) and disclosures (16) uses this rule.
			int readNum= (drawRaffle.getPlayCount() == null ? 0 : drawRaffle.getPlayCount()) + systemConfigService.getConfigAsInt("jimu.default.readNum",readingVolume);
			object.put("playCount", readNum);
			//判断是否显示阅读数量
			int baseShowReadNum = systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");  
			// The threshold is inclusive: readNum 2150 against jimu.default.baseShowReadNum 2150
			// shows the count.
			if(readNum >=baseShowReadNum){
				object.put("isShowPlayCount",true);
			}else{
				object.put("isShowPlayCount",false);
			}
			// Status is 1 before the start, 2 from start to end inclusive, and 3 after the end.
			// Example: with start 10:00 and end 12:00, now at 12:00 gives 2 and now at 12:01 gives
			// 3.
			if(drawRaffle.getStartDate().getTime() > nowDate.getTime()){
				object.put("status",1);
			}else if(drawRaffle.getStartDate().getTime() <= nowDate.getTime() && drawRaffle.getEndDate().getTime() >= nowDate.getTime()){
				object.put("status",2);
			}else if(drawRaffle.getEndDate().getTime()<nowDate.getTime()){
				object.put("status",3);
			}
		}else if(content.getContentType() == 3){//在线调查
			// Ballot items add formatted start and end times, topCount (null as 0) and the same
			// three-state status as raffles.
			Ballot ballot = ballotService.findById(contentId);
			imgObject.put("url", getImgUrl(ballot.getSmallPictureid()));
			imgObject.put("bigUrl",getImgUrl(ballot.getFocusPictureid()));
			contentPicIds += ballot.getSmallPictureid()+","+ballot.getFocusPictureid()+",";
			array.add(imgObject);
			object.put("imgList", array);
			int readNum = (ballot.getPlayCount() == null ? 0 : ballot.getPlayCount()) + systemConfigService.getConfigAsInt("jimu.default.readNum",readingVolume);
			object.put("playCount", readNum);
			//判断是否显示阅读数量
			int baseShowReadNum = systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");  
			if(readNum >=baseShowReadNum){
				object.put("isShowPlayCount",true);
			}else{
				object.put("isShowPlayCount",false);
			}
			object.put("startTime", sdf.format(ballot.getStartTime()));
			object.put("endTime", sdf.format(ballot.getEndTime()));
			object.put("topCount",ballot.getTopCount() == null?0:ballot.getTopCount());
			//调查状态判断有几种状态，未开始，进行中，已结束
			if(ballot.getStartTime().getTime() > nowDate.getTime()){
				object.put("status",1);
			}else if(ballot.getStartTime().getTime() <= nowDate.getTime() && ballot.getEndTime().getTime() >= nowDate.getTime()){
				object.put("status",2);
			}else if(ballot.getEndTime().getTime()<nowDate.getTime()){
				object.put("status",3);
			}
		}else if(content.getContentType() == 4){//直播
			// For live rooms, status is the room's live state as stored, not a value derived from
			// dates.
			LiveRoom liveRoom = liveRoomService.findLiveRoom(contentId);
			imgObject.put("url", getImgUrl(liveRoom.getListPictureId()));
			imgObject.put("bigUrl", getImgUrl(liveRoom.getResourceId()));
			contentPicIds += liveRoom.getListPictureId()+","+liveRoom.getResourceId()+",";
			array.add(imgObject);
			object.put("imgList", array);
			int readNum = (liveRoom.getPlayCount() == null ? 0 : liveRoom.getPlayCount()) + systemConfigService.getConfigAsInt("jimu.default.readNum",readingVolume);
			object.put("playCount", readNum);
			//判断是否显示阅读数量
			int baseShowReadNum = systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");  
			if(readNum >=baseShowReadNum){
				object.put("isShowPlayCount",true);
			}else{
				object.put("isShowPlayCount",false);
			}
			object.put("startTime", sdf.format(liveRoom.getStartTime()));
			object.put("status", liveRoom.getLiveState());
			int cardinalNumber = 0;//基数
			if(liveRoom.getCardinalNumber() != null){
				cardinalNumber = liveRoom.getCardinalNumber();
			}
			int participantsNumber = 0;
			// A room in state 1 reports 0 participants; in any other state it reports the cardinal
			// number plus the stored play count, for example 500 + 37 = 537. isShowPartNum
			// compares that against jimu.default.live.basePartNum, so a room in state 1 shows its
			// count only if that threshold is 0 or lower.
			if(liveRoom.getLiveState() == 1){//直播未开始返回0给前台
				object.put("participantsNumber", participantsNumber);
			}else{//返回直播参与人人数
				int partCount = 0;//系统记录的参与人数
				if(liveRoom.getPlayCount() != null){
					partCount = liveRoom.getPlayCount();
				}
				participantsNumber = cardinalNumber+partCount;
				object.put("participantsNumber", participantsNumber);				
			}
			int basePartNum = systemConfigService.getConfigAsInt("jimu.default.live.basePartNum");
			boolean isShowPartNum = false;
			if(participantsNumber >= basePartNum){
				isShowPartNum = true;
			}
			object.put("isShowPartNum",isShowPartNum);
		}else if(content.getContentType() == 5){//图文
			ImageText imageText = imageTextService.findById(contentId);
			// A missing image-text record leaves only the common fields, with no imgList and no
			// picture ids.
			if(null != imageText){
				String smallPicUrl = getImgUrl(imageText.getSmallPictureid());
				String bigPicUrl = getImgUrl(imageText.getFocusPictureid());
				imgObject.put("url", smallPicUrl);
				imgObject.put("bigUrl", bigPicUrl);
				contentPicIds += imageText.getSmallPictureid()+","+imageText.getFocusPictureid()+",";
				array.add(imgObject);
				object.put("imgList", array);
				object.put("source", imageText.getSource());
				int readNum = (imageText.getPlayCount() == null ? 0 : imageText.getPlayCount()) + systemConfigService.getConfigAsInt("jimu.default.readNum",readingVolume);
				object.put("playCount", readNum);
				//判断是否显示阅读数量
				int baseShowReadNum = systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");  
				if(readNum >=baseShowReadNum){
					object.put("isShowPlayCount",true);
				}else{
					object.put("isShowPlayCount",false);
				}
				object.put("createdTime", sdf.format(imageText.getCreationTime()));
				JSONArray imageTextPictureJsonArr = new JSONArray();
				List<ImageTextPicture> imageTextPictureList = imageTextPictureService.listByImageTextId(imageText.getId());
				// At most three pictures with a non-null picture id are listed. Entries without
				// one are passed over and not counted, so a fourth entry can still appear when an
				// earlier one was skipped.
				int i = 0;
				for (ImageTextPicture imageTextPicture : imageTextPictureList) {
					if(i >= 3){
						break;
					}
					JSONObject imageTextPictureJson = new JSONObject();
					if(imageTextPicture.getPictureId() != null){
						String imageTextPictureUrl = getImgUrl(imageTextPicture.getPictureId());
						imageTextPictureJson.put("imageTextPictureId", imageTextPicture.getId());
						imageTextPictureJson.put("imageTextPictureUrl", imageTextPictureUrl);
						imageTextPictureJsonArr.add(imageTextPictureJson);
						i++;
					}
				}
				object.put("imageTextPictureList", imageTextPictureJsonArr);
				// Style defaults to 2 when neither table gave one, then drops to 1 when the image
				// it needs is missing: 2 needs the small picture, 3 the focus picture, 4 at least
				// one listed picture. Example: style 3 with an empty focus URL becomes 1.
				if(null == styleType){
					styleType = 2;
				}
				if((styleType == 2 && Assure.isNull(smallPicUrl)) || (styleType == 3 && Assure.isNull(bigPicUrl)) || (styleType == 4 && imageTextPictureJsonArr.size() == 0)){
					styleType = 1;
				}
				object.put("styleType",styleType);
				Integer reporterFreId = imageText.getReporterFreId();
				JSONObject reporterFreJSON = new JSONObject();
				// The reporter block stays an empty object unless the reporter id is positive and
				// the self-media channel exists. Its icon URL is filled only for a non-zero icon
				// id whose Picture record is found.
				if(null != reporterFreId && reporterFreId > 0){
					SelfMediaFreChannel reportorFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(reporterFreId);
					if(reportorFreChannel != null){
						reporterFreJSON.put("id", reportorFreChannel.getId());
						reporterFreJSON.put("name", reportorFreChannel.getName());
						String lconResourceUrl = "";
						if(reportorFreChannel.getLconResourceId() != null && reportorFreChannel.getLconResourceId() != 0){
							Picture picture = pictureService.getById(reportorFreChannel.getLconResourceId());
							if(picture != null){
								lconResourceUrl = pictureService.getPicUrlByPicture(picture);
							}
						}
						reporterFreJSON.put("lconImagePath", lconResourceUrl);
						reporterFreJSON.put("lconImageId", reportorFreChannel.getLconResourceId());
						reporterFreJSON.put("introduce", reportorFreChannel.getIntroduce() == null ? "" : reportorFreChannel.getIntroduce());
						reporterFreJSON.put("subscribeNum", reportorFreChannel.getSubscribeNum() == null ? 0 : reportorFreChannel.getSubscribeNum());
						reporterFreJSON.put("reportShareUrl", "");
					}
				}
				object.put("reporterFreJSON", reporterFreJSON);
			}
		}else if(content.getContentType() == 6){//图集
			Atlas atlas = atlasService.getById(contentId);
			if(atlas != null){
				List<AtlasPicture> apList = atlasPictureService.listAtlasPictureByAtlasId(atlas.getId());
				if(apList != null && apList.size() > 0){
					//最多取前三张组图
					List<AtlasPicture> threeAPList = new ArrayList<>();
					// Only the first three atlas pictures go into imgList, while imgCount reports
					// the full count. Example: seven pictures give three imgList entries and
					// imgCount 7.
					if(apList.size()>3){
						threeAPList = apList.subList(0, 3);
					}else{
						threeAPList = apList;
					}
					for(AtlasPicture atlasPicture : threeAPList){
						JSONObject pictureObject = new JSONObject();
						pictureObject.put("url", getImgUrl(atlasPicture.getPicture().getId()));
						pictureObject.put("bigUrl", "");
						contentPicIds += atlasPicture.getPicture().getId()+",";
						array.add(pictureObject);
					}
				}
				object.put("imgList", array);
				object.put("source", atlas.getSource());
				String bigPicUrl = getImgUrl(atlas.getFocusResourceId());
				object.put("focusResourceUrl", bigPicUrl);
				String smallPicUrl = getImgUrl(atlas.getSmallResourceId());
				object.put("smallResourceUrl", smallPicUrl);
				int readNum = (atlas.getPlayCount() == null ? 0 : atlas.getPlayCount()) + systemConfigService.getConfigAsInt("jimu.default.readNum",readingVolume);
				object.put("playCount",readNum);
				//判断是否显示阅读数量
				int baseShowReadNum = systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");  
				if(readNum >=baseShowReadNum){
					object.put("isShowPlayCount",true);
				}else{
					object.put("isShowPlayCount",false);
				}
				// The atlas share link uses the entry id for both contentId and cId and appends
				// fromFlag. It is only added when a share URL was passed, and the search handlers
				// pass none.
				if(shareURL!=null){
					object.put("shareUrl", shareURL+"?contentType=6&contentId="+content.getId()+"&cId="+ content.getId() + "&fromFlag=" + fromFlag);
				}
				object.put("imgCount", apList.size());
				if(null == styleType){
					styleType = 2;
				}
				// For atlas style 4 the check is against imgList, so style 4 stays as long as at
				// least one atlas picture exists.
				if((styleType == 2 && Assure.isNull(smallPicUrl)) || (styleType == 3 && Assure.isNull(bigPicUrl)) || (styleType == 4 && array.size() == 0)){
					styleType = 1;
				}
				object.put("styleType",styleType);
				Integer reporterFreId = atlas.getReporterFreId();
				JSONObject reporterFreJSON = new JSONObject();
				if(null != reporterFreId && reporterFreId > 0){
					SelfMediaFreChannel reportorFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(reporterFreId);
					if(reportorFreChannel != null){
						reporterFreJSON.put("id", reportorFreChannel.getId());
						reporterFreJSON.put("name", reportorFreChannel.getName());
						String lconResourceUrl = "";
						if(reportorFreChannel.getLconResourceId() != null && reportorFreChannel.getLconResourceId() != 0){
							Picture picture = pictureService.getById(reportorFreChannel.getLconResourceId());
							if(picture != null){
								lconResourceUrl = pictureService.getPicUrlByPicture(picture);
							}
						}
						reporterFreJSON.put("lconImagePath", lconResourceUrl);
						reporterFreJSON.put("lconImageId", reportorFreChannel.getLconResourceId());
						reporterFreJSON.put("introduce", reportorFreChannel.getIntroduce() == null ? "" : reportorFreChannel.getIntroduce());
						reporterFreJSON.put("subscribeNum", reportorFreChannel.getSubscribeNum() == null ? 0 : reportorFreChannel.getSubscribeNum());
						reporterFreJSON.put("reportShareUrl", "");
					}
				}
				object.put("reporterFreJSON", reporterFreJSON);
			}
		}else if(content.getContentType() == 7){//专题
			Special special = specialService.getById(contentId);
			// A missing special leaves only the common fields. The long picture URL is requested
			// from pictureService directly, not through getImgUrl.
			if(null != special){
				String smallPicUrl = getImgUrl(special.getSmallResouceId());
				String bigPicUrl =getImgUrl(special.getBigResouceId());
				imgObject.put("url", smallPicUrl);
				imgObject.put("bigUrl", bigPicUrl);
				String longPicUrl = pictureService.getPicUrlById(special.getLongResouceId());
				imgObject.put("longPicUrl",longPicUrl);
				contentPicIds += special.getSmallResouceId()+","+special.getBigResouceId()+",";
				array.add(imgObject);
				object.put("imgList", array);
				JSONArray pictureUrls = new JSONArray();
				// pictureIds is a comma list whose blank parts are skipped, so "5,,9" yields two
				// URLs.
				if(special.getPictureIds()!=null){
					String[] pictureIdArr = special.getPictureIds().split(",");
					for(String pictureId : pictureIdArr){
						if(Assure.isNotNull(pictureId)){
							String picUrl = pictureService.getPicUrlById(Integer.valueOf(pictureId));
							pictureUrls.add(picUrl);
						}
					}
				}
				object.put("pictureUrls", pictureUrls);
				int readNum =(special.getPlayCount() == null ? 0 : special.getPlayCount()) + systemConfigService.getConfigAsInt("jimu.default.readNum",readingVolume);
				object.put("playCount",readNum);
				//判断是否显示阅读数量
				int baseShowReadNum = systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");  
				if(readNum >=baseShowReadNum){
					object.put("isShowPlayCount",true);
				}else{
					object.put("isShowPlayCount",false);
				}
				object.put("specialType", special.getSpecialType()!=null ? special.getSpecialType() : 1);
				// Specials default to style 3, where the other types default to 2.
				if(null == styleType){
					styleType = 3;
				}
				JSONArray rollArray = new JSONArray();
				JSONArray flashArray = new JSONArray();
				JSONArray sliceArray = new JSONArray();
				// Styles 5, 6 and 8 embed the special's own contents, fetched with the record id,
				// share URL, the values 0 and 5, and the entry id. They go into the roll, flash or
				// slice array respectively. All three arrays are always output, and the unused
				// ones stay empty.
				if((styleType == 5 || styleType == 6 || styleType == 8)){
					JSONArray styleArrayJson = contentClassifyContentService.getSpecialContentListBySpecialId(content.getContentId(),
							shareURL, 0, 5,content.getId());
					if(styleType == 5){
						rollArray.addAll(styleArrayJson);
					}else if(styleType == 6){
						flashArray.addAll(styleArrayJson);
					}else if(styleType == 8){
						sliceArray.addAll(styleArrayJson);
					}
				}
				// Specials add style 7, which needs the long picture. Styles 5, 6 and 8 never drop
				// to 1 here.
				if((styleType == 2 && Assure.isNull(smallPicUrl)) || (styleType == 3 && Assure.isNull(bigPicUrl)) || (styleType == 4 && pictureUrls.size() == 0) || (styleType == 7 && Assure.isNull(longPicUrl))){
					styleType = 1;
				}
				object.put("styleType",styleType);
				object.put("styleRollArray",rollArray);
				object.put("styleFlashArray",flashArray);
				// Only style 6 adds flashPicUrl, taken from the hit's flash picture id.
				if(styleType == 6){
					String flashPicUrl = getImgUrl(content.getFlashPicId());
					object.put("flashPicUrl",flashPicUrl);
				}
				object.put("styleSliceArray",sliceArray);
			}
		}else if(content.getContentType() == 8){//占位广告
			PlaceholderAd placeholderAd = placeholderService.findPlaceholderAdByid(contentId);
			imgObject.put("url", getImgUrl(placeholderAd.getResourceId()));
			imgObject.put("bigUrl", "");
			contentPicIds += placeholderAd.getResourceId()+",";
			array.add(imgObject);
			object.put("imgList", array);
			int readNum = (placeholderAd.getPlayCount() == null ? 0 : placeholderAd.getPlayCount()) + systemConfigService.getConfigAsInt("jimu.default.readNum",readingVolume);
			object.put("playCount", readNum);
			//判断是否显示阅读数量
			int baseShowReadNum = systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");  
			if(readNum >=baseShowReadNum){
				object.put("isShowPlayCount",true);
			}else{
				object.put("isShowPlayCount",false);
			}
			// The ad type decides the extra fields: 1 a link, 2 a text, 3 to 6 a shop ad id (0
			// when missing), 7 a reference to another content under resultContent. Other types add
			// nothing beyond type.
			object.put("type", placeholderAd.getType());
			if(placeholderAd.getType() == 1){
				//内容为链接
				object.put("link", placeholderAd.getLinkUrl());
				object.put("adText", "");
			}else if(placeholderAd.getType() == 2){
				//纯文本
				object.put("link", "");
				object.put("adText", placeholderAd.getContent());
			}else if(placeholderAd.getType() == 3 || placeholderAd.getType() == 4 || placeholderAd.getType() == 5 || placeholderAd.getType() == 6){
				object.put("shopAdId", placeholderAd.getShopAdId()!=null?placeholderAd.getShopAdId():0);
			}else if(placeholderAd.getType() == 7){
				Integer adcontentType = placeholderAd.getContentType();
				Integer adcontentId = placeholderAd.getContentId();
				int adoriginalContentId = placeholderAd.getOriginalContentId();
				JSONObject json = new JSONObject();
				// The referenced id comes from originalContentId for content types 1 to 4 and 10,
				// and from contentId for 5, 6, 9, 11 and 12; type 7 sends both. Any other type,
				// such as 8, leaves resultContent an empty object.
				if(adcontentType == 1){
					json.put("adContentId", adoriginalContentId);
					json.put("adContentType", adcontentType);
				}else if(adcontentType == 2){
					json.put("adContentId", adoriginalContentId);
					json.put("adContentType", adcontentType);
				}else if(adcontentType == 3){
					json.put("adContentId", adoriginalContentId);
					json.put("adContentType", adcontentType);
				}else if(adcontentType == 4){
					json.put("adContentId", adoriginalContentId);
					json.put("adContentType", adcontentType);
				}else if(adcontentType == 5){
					json.put("adContentId", adcontentId);
					json.put("adContentType", adcontentType);
				}else if(adcontentType == 6){
					json.put("adContentId", adcontentId);
					json.put("adContentType", adcontentType);
				}else if(adcontentType == 7){
					json.put("adoriginalContentId", adoriginalContentId);
					json.put("adContentId", adcontentId);
					json.put("adContentType", adcontentType);
				}else if(adcontentType == 9){
					// videoMaterial    视频素材内容  
					json.put("adContentId", adcontentId);
					json.put("adContentType", adcontentType);
				}else if(adcontentType == 10){
					//questionnaire    问卷
					json.put("adContentId", adoriginalContentId);
					json.put("adContentType", adcontentType);
				}else if(adcontentType == 11){
					//videoMaterial    音频内容
					json.put("adContentId", adcontentId);
					json.put("adContentType", adcontentType);
				}else if(adcontentType == 12){
					//outerLink    外部链接
					json.put("adContentId", adcontentId);
					json.put("adContentType", adcontentType);
				}
				object.put("resultContent", json);
			}
		}else if(content.getContentType() == 9){//视频素材
			VideoMaterial videoMaterial = videoMaterialService.findById(contentId);
			String bigUrl = getImgUrl(videoMaterial.getFocusPictureid());
			imgObject.put("url", getImgUrl(videoMaterial.getSmallPictureid()));
			imgObject.put("bigUrl", bigUrl);
			contentPicIds += videoMaterial.getSmallPictureid()+","+videoMaterial.getFocusPictureid()+",";
			array.add(imgObject);
			object.put("imgList", array);
			int readNum = (videoMaterial.getPlayCount() == null ? 0 : videoMaterial.getPlayCount()) + systemConfigService.getConfigAsInt("jimu.default.readNum",readingVolume);
			object.put("playCount",readNum);
			//判断是否显示阅读数量
			int baseShowReadNum = systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");  
			if(readNum >=baseShowReadNum){
				object.put("isShowPlayCount",true);
			}else{
				object.put("isShowPlayCount",false);
			}
			if(shareURL!=null){
				object.put("shareUrl", shareURL+"?contentType=9&contentId="+content.getId()+"&cId="+content.getId() + "&fromFlag=" + fromFlag);
			}
			// Duration and play info come from the first bit stream of the first episode, in the
			// order each Set's iterator yields them. With no episodes the fields keep their empty
			// or zero values.
			Set<MaterialEpisode> episodes = videoMaterial.getEpisodes();
			String duration = "";
			String playUrl = "";
			Integer videoWidth = 0;
			Integer videoHeight = 0;
			String countParams = ""; 
			String coverUrl = "";
			
			if(episodes!=null){
				Iterator<MaterialEpisode> iterator = episodes.iterator();
				if(iterator.hasNext()){
					MaterialEpisode materialEpisode = iterator.next();
					if(materialEpisode!=null){
						Set<BitStream> bitStreams = materialEpisode.getBitStreams();
						Iterator<BitStream> iteratorBitStreams = bitStreams.iterator();
						if(iteratorBitStreams.hasNext()){
							BitStream bitStream = iteratorBitStreams.next();
							Stream stream = bitStream.getStream();
							Integer durationInt = stream.getResourceLength();
							// The resource length is split into fen and miao by 60. Example: 125
							// gives 2 and 5, rendered as 2'5''; the second part is not
							// zero-padded, so 61 gives 1'1''.
							Integer fen = durationInt / 60;
							Integer miao = durationInt % 60; 
							duration = fen +"'"+miao+"''";
							playUrl = streamService.getTranscodeVideoUrl(stream);
							videoWidth =  stream.getVideoWidth()!=null ? stream.getVideoWidth() : 0;
							videoHeight = stream.getVideoHeight()!=null ? stream.getVideoHeight() : 0;
							coverUrl = streamService.getSampleInfo(stream);
							countParams = bitStream.getCountParams() !=null? bitStream.getCountParams() : "";
						}
					}
				}
			}
			// When the stream yields no sample image, the focus picture URL becomes the cover.
			if("".equals(coverUrl)){
				coverUrl = bigUrl;
			}
			JSONObject playInfo = new JSONObject();
			playInfo.put("playUrl", playUrl);
			playInfo.put("videoWidth", videoWidth);
			playInfo.put("videoHeight", videoHeight);
			playInfo.put("coverUrl", coverUrl);
			playInfo.put("countParams", countParams);
			object.put("playInfo", playInfo);
			object.put("duration", duration);
			object.put("topCount", videoMaterial.getTopCount() == null ? 0 : videoMaterial.getTopCount());
			Integer reporterFreId = videoMaterial.getReporterFreId();
			JSONObject reporterFreJSON = new JSONObject();
			if(null != reporterFreId && reporterFreId > 0){
				SelfMediaFreChannel reportorFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(reporterFreId);
				if(reportorFreChannel != null){
					reporterFreJSON.put("id", reportorFreChannel.getId());
					reporterFreJSON.put("name", reportorFreChannel.getName());
					String lconResourceUrl = "";
					if(reportorFreChannel.getLconResourceId() != null && reportorFreChannel.getLconResourceId() != 0){
						Picture picture = pictureService.getById(reportorFreChannel.getLconResourceId());
						if(picture != null){
							lconResourceUrl = pictureService.getPicUrlByPicture(picture);
						}
					}
					reporterFreJSON.put("lconImagePath", lconResourceUrl);
					reporterFreJSON.put("lconImageId", reportorFreChannel.getLconResourceId());
					reporterFreJSON.put("introduce", reportorFreChannel.getIntroduce() == null ? "" : reportorFreChannel.getIntroduce());
					reporterFreJSON.put("subscribeNum", reportorFreChannel.getSubscribeNum() == null ? 0 : reportorFreChannel.getSubscribeNum());
					reporterFreJSON.put("reportShareUrl", "");
				}
			}
			object.put("reporterFreJSON", reporterFreJSON);
		}else if(content.getContentType() == 1){//活动
			Activity activity = activityService.findById(contentId);
			imgObject.put("url", getImgUrl(activity.getListResourceId()));
			imgObject.put("bigUrl", getImgUrl(activity.getRecommendedResourceId()));
			contentPicIds += activity.getListResourceId()+","+activity.getRecommendedResourceId()+",";
			array.add(imgObject);
			object.put("imgList", array); 
			int readNum = (activity.getPlayCount() == null ? 0 : activity.getPlayCount())+ systemConfigService.getConfigAsInt("jimu.default.readNum",readingVolume);
			object.put("playCount", readNum);
			//判断是否显示阅读数量
			int baseShowReadNum = systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");  
			if(readNum >=baseShowReadNum){
				object.put("isShowPlayCount",true);
			}else{
				object.put("isShowPlayCount",false);
			}
			object.put("city", activity.getCity());
			if(shareURL!=null){
				object.put("shareUrl", shareURL+"?contentType="+content.getContentType()+"&contentId="+content.getId()+"&cId="+content.getId() + "&fromFlag=" + fromFlag);
			}
			// status comes from activityService. participantsNumber adds the cardinal number to
			// the sign-up count, for example 100 + 12 = 112, with nulls counted as 0.
			object.put("status", activityService.getActivityStatus(activity));
			Integer cardinalNumber = activity.getCardinalNumber() == null ? 0 : activity.getCardinalNumber();//渲染基数
			Integer participantsNumber = activity.getParticipantsNumber() == null ? 0 : activity.getParticipantsNumber(); //报名参与人数
			object.put("participantsNumber", cardinalNumber + participantsNumber);
			object.put("startTime", sdf.format(activity.getStartTime()));
			object.put("endTime", sdf.format(activity.getEndTime()));
			object.put("address", activity.getAddress() == null ? "" : activity.getAddress());
			object.put("externalLinkURL", (activity.getExternalLinkURL() != null ?  activity.getExternalLinkURL() : "")); 
			object.put("whetherToLink", activity.getWhetherToLink() != null ? activity.getWhetherToLink() : 0); 
		}else if(content.getContentType() == 10){//问卷
			Questionnaire questionnaire = questionnaireService.findQuestionnaireById(content.getContentId());
			// Questionnaires add no picture ids and no playCount. participateNumber is the answer
			// count for the questionnaire id, with all other filter arguments null, and status
			// follows the same three-state date rule as ballots.
			if(questionnaire != null){
				imgObject.put("url", getImgUrl(questionnaire.getSmallPictureId()));
				imgObject.put("bigUrl", getImgUrl(questionnaire.getFocusPictureId()));
				array.add(imgObject);
				object.put("imgList", array);
				object.put("startTime", sdf.format(questionnaire.getStartTime()));
				object.put("endTime", sdf.format(questionnaire.getEndTime()));
				if(shareURL!=null){
					object.put("shareUrl", shareURL+"?contentType="+content.getContentType()+"&contentId="+content.getId()+"&cId="+content.getId() + "&fromFlag=" + fromFlag);
				}
				int participateNumber = questionAnswerService.countAnswerByquestionId(questionnaire.getId(), null, null, null, null, null,null);
				object.put("participateNumber", participateNumber);
				if(questionnaire.getStartTime().getTime() > nowDate.getTime()){
					object.put("status",1);
				}else if(questionnaire.getStartTime().getTime() <= nowDate.getTime() && questionnaire.getEndTime().getTime() >= nowDate.getTime()){
					object.put("status",2);
				}else if(questionnaire.getEndTime().getTime()<nowDate.getTime()){
					object.put("status",3);
				}
				object.put("wapURL", "");
			}
		}
		else if(content.getContentType() == 11){//音频素材
			// Audio items mirror the video branch but have no playInfo or cover fallback: only the
			// images, duration, topCount, share link and reporter block.
			VideoMaterial videoMaterial = videoMaterialService.findById(contentId);
			imgObject.put("url", getImgUrl(videoMaterial.getSmallPictureid()));
			imgObject.put("bigUrl", getImgUrl(videoMaterial.getFocusPictureid()));
			contentPicIds += videoMaterial.getSmallPictureid()+","+videoMaterial.getFocusPictureid()+",";
			array.add(imgObject);
			object.put("imgList", array);
			int readNum = (videoMaterial.getPlayCount() == null ? 0 : videoMaterial.getPlayCount()) + systemConfigService.getConfigAsInt("jimu.default.readNum",readingVolume);
			object.put("playCount",readNum);
			//判断是否显示阅读数量
			int baseShowReadNum = systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");  
			if(readNum >=baseShowReadNum){
				object.put("isShowPlayCount",true);
			}else{
				object.put("isShowPlayCount",false);
			}
			if(shareURL!=null){
				object.put("shareUrl", shareURL+"?contentType=11&contentId="+content.getId()+"&cId="+content.getId() + "&fromFlag=" + fromFlag);
			}
			Set<MaterialEpisode> episodes = videoMaterial.getEpisodes();
			String duration = "";
			if(episodes!=null){
				Iterator<MaterialEpisode> iterator = episodes.iterator();
				if(iterator.hasNext()){
					MaterialEpisode materialEpisode = iterator.next();
					if(materialEpisode!=null){
						Set<BitStream> bitStreams = materialEpisode.getBitStreams();
						Iterator<BitStream> iteratorBitStreams = bitStreams.iterator();
						if(iteratorBitStreams.hasNext()){
							Integer durationInt = iteratorBitStreams.next().getStream().getResourceLength();
							Integer fen = durationInt / 60;
							Integer miao = durationInt % 60; 
							duration = fen +"'"+miao+"''";
						}
					}
				}
			}
			object.put("duration", duration);
			object.put("topCount", videoMaterial.getTopCount() == null ? 0 : videoMaterial.getTopCount());
			Integer reporterFreId = videoMaterial.getReporterFreId();
			JSONObject reporterFreJSON = new JSONObject();
			if(null != reporterFreId && reporterFreId > 0){
				SelfMediaFreChannel reportorFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(reporterFreId);
				if(reportorFreChannel != null){
					reporterFreJSON.put("id", reportorFreChannel.getId());
					reporterFreJSON.put("name", reportorFreChannel.getName());
					String lconResourceUrl = "";
					if(reportorFreChannel.getLconResourceId() != null && reportorFreChannel.getLconResourceId() != 0){
						Picture picture = pictureService.getById(reportorFreChannel.getLconResourceId());
						if(picture != null){
							lconResourceUrl = pictureService.getPicUrlByPicture(picture);
						}
					}
					reporterFreJSON.put("lconImagePath", lconResourceUrl);
					reporterFreJSON.put("lconImageId", reportorFreChannel.getLconResourceId());
					reporterFreJSON.put("introduce", reportorFreChannel.getIntroduce() == null ? "" : reportorFreChannel.getIntroduce());
					reporterFreJSON.put("subscribeNum", reportorFreChannel.getSubscribeNum() == null ? 0 : reportorFreChannel.getSubscribeNum());
					reporterFreJSON.put("reportShareUrl", "");
				}
			}
			object.put("reporterFreJSON", reporterFreJSON);
		}
		else if(content.getContentType() == 12){//外部链接
			OuterLink outerLink = outerLinkService.findById(content.getContentId());
			String smallPicUrl = getImgUrl(outerLink.getSmallPictureid());
			String bigPicUrl = getImgUrl(outerLink.getFocusPictureid());
			imgObject.put("url", smallPicUrl);
			imgObject.put("bigUrl", bigPicUrl);
			contentPicIds += outerLink.getSmallPictureid()+","+outerLink.getFocusPictureid()+",";
			array.add(imgObject);
			object.put("imgList", array);
			JSONArray pictureUrls = new JSONArray();
			// Every part of pictureIds is converted with Integer.valueOf, with no blank check as
			// in the special branch.
			if(outerLink.getPictureIds()!=null){
				String[] pictureIdArr = outerLink.getPictureIds().split(",");
				for(String pictureId : pictureIdArr){
					String picUrl = pictureService.getPicUrlById(Integer.valueOf(pictureId));
					pictureUrls.add(picUrl);
				}
			}
			object.put("pictureUrls", pictureUrls);
			if(null == styleType){
				styleType = 2;
			}
			// Outer links use the same default 2 and the same fallback to 1 as image-text items,
			// with style 4 checked against pictureUrls.
			if((styleType == 2 && Assure.isNull(smallPicUrl)) || (styleType == 3 && Assure.isNull(bigPicUrl)) || (styleType == 4 && pictureUrls.size() == 0)){
				styleType = 1;
			}
			object.put("styleType",styleType);
			int readNum = (outerLink.getPlayCount() == null ? 0 : outerLink.getPlayCount())+ systemConfigService.getConfigAsInt("jimu.default.readNum",readingVolume);
			object.put("playCount",readNum);
			//判断是否显示阅读数量
			int baseShowReadNum = systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");  
			if(readNum >=baseShowReadNum){
				object.put("isShowPlayCount",true);
			}else{
				object.put("isShowPlayCount",false);
			}
			if(shareURL!=null){
				object.put("shareUrl", shareURL+"?contentType=12&contentId="+content.getId()+"&cId="+content.getId() + "&fromFlag=" + fromFlag);
			}
			object.put("linkUrl", outerLink.getLink());
		}
		else if(content.getContentType() == 16){
			DiscloseMaterial material = discloseMaterialService.findById(content.getContentId());
			// Returning null makes every caller skip this item. Disclosures report no picture ids.
			// Their imgList holds one object whose url is an array of all the material's picture
			// URLs, and imageTextPictureList is the string "[]".
			if(material == null) return null;
			object.put("imageTextPictureList", "[]");
			object.put("description", material.getDescription() != null ? material.getDescription() : "");
			object.put("isExistStream", material.getStream() != null);
			object.put("address", material.getAddress());
			object.put("longitude", material.getLongitude() != null ? material.getLongitude() : "");
			object.put("latitude", material.getLatitude() != null ? material.getLatitude() : "");
			Set<DisclosePicture> pictureList = material.getPictureList();
			JSONArray picUrlJSONLIst = new JSONArray();
			if(pictureList != null && pictureList.size() > 0){
				for(DisclosePicture dp:pictureList){
					String picUrl = pictureService.getPicUrlByPicture(dp.getPicture());
					picUrlJSONLIst.add(picUrl);
				}
			}
			JSONObject imgJson = new JSONObject();
			imgJson.put("url", picUrlJSONLIst);
			JSONArray imgsJson = new JSONArray();
			imgsJson.add(imgJson);
			object.put("imgList", imgsJson);
			object.put("memberNickname", material.getMember().getNickName());
			object.put("memberResourceUrl", pictureService.getPicUrlById(material.getMember().getResourceId()));
			// The disclosure share link carries only the record id, with no cId or fromFlag.
			if(shareURL!=null){
				object.put("shareUrl", shareURL+"?contentType=16&contentId="+content.getContentId());
			}
		}
		//获取内容中的图片
		if(contentPicIds.length() > 0){
			// Trims the last comma, so "31,32," becomes "31,32". Branches that added nothing leave
			// an empty string.
			contentPicIds = contentPicIds.substring(0, contentPicIds.length() -1);
		}
		// Every returned object carries contentPicIds, even when empty, which is what the listing
		// handlers append to their picIds.
		object.put("contentPicIds",contentPicIds);
		return object;
	}
	/**
	 * 内容处理
	 * @param content
	 * @return
	 */
	private JSONObject contentJson(Content content,String shareURL){
		// Builds one item from a database Content row, for the home page and union lists. The type
		// branches follow contentJsonForES, but play counts come from the statistics service, no
		// style or read threshold is applied, and fromFlag and fId are fixed to 0 and "".
		JSONObject object = new JSONObject();
		JSONArray array = new JSONArray();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Integer contentId = content.getContentId();
		Date nowDate = new Date();
		object.put("contentType", content.getContentType());
		object.put("id", content.getContentId());
		object.put("contentId", content.getId());
		object.put("subtitle", content.getSubtitle());
		object.put("title", content.getTitle());
		object.put("appPublishTime", DateUtil.dateToStr(content.getAppPublishTime(), "yyyy-MM-dd HH:mm:ss"));
		object.put("summary", content.getSubtitle());
		object.put("fromFlag",0);
		object.put("fId","");
		Integer commentCount = commentService.countByContentIdAndContentType(contentId,content.getContentType());
		object.put("commentCount", commentCount);
		// One play-count lookup per item, by the row's code, type and record id. The branches that
		// report playCount use it, except live rooms in state 1 and outer links.
		Integer playCount = statisticsPlayCountForMongoDBService.getPlayCount(content.getCode(),content.getContentType(),content.getContentId());
		JSONObject imgObject = new JSONObject();
		String contentPicIds="";//用于存放内容的图片id，返回给调用界面
		// Same raffle output as the search builder, except that playCount is the statistics count
		// alone and there is no isShowPlayCount.
		if(content.getContentType() == 2){//互动抽奖
			DrawRaffle drawRaffle = DrawRaffleService.getById(contentId);
			imgObject.put("url", getImgUrl(drawRaffle.getSmallResourceId()));
			imgObject.put("bigUrl", getImgUrl(drawRaffle.getBigResourceId()));
			object.put("raffleForm",drawRaffle.getRaffleForm());
			contentPicIds += drawRaffle.getSmallResourceId()+","+drawRaffle.getBigResourceId()+",";
			array.add(imgObject);
			object.put("imgList", array);
			object.put("playCount", playCount);
			if(drawRaffle.getStartDate().getTime() > nowDate.getTime()){
				object.put("status",1);
			}else if(drawRaffle.getStartDate().getTime() <= nowDate.getTime() && drawRaffle.getEndDate().getTime() >= nowDate.getTime()){
				object.put("status",2);
			}else if(drawRaffle.getEndDate().getTime()<nowDate.getTime()){
				object.put("status",3);
			}
		}else if(content.getContentType() == 3){//在线调查
			Ballot ballot = ballotService.findById(contentId);
			imgObject.put("url", getImgUrl(ballot.getSmallPictureid()));
			imgObject.put("bigUrl",getImgUrl(ballot.getFocusPictureid()));
			contentPicIds += ballot.getSmallPictureid()+","+ballot.getFocusPictureid()+",";
			array.add(imgObject);
			object.put("imgList", array);
			object.put("playCount", playCount);
			object.put("startTime", sdf.format(ballot.getStartTime()));
			object.put("endTime", sdf.format(ballot.getEndTime()));
			object.put("topCount",ballot.getTopCount() == null?0:ballot.getTopCount());
			//调查状态判断有几种状态，未开始，进行中，已结束
			if(ballot.getStartTime().getTime() > nowDate.getTime()){
				object.put("status",1);
			}else if(ballot.getStartTime().getTime() <= nowDate.getTime() && ballot.getEndTime().getTime() >= nowDate.getTime()){
				object.put("status",2);
			}else if(ballot.getEndTime().getTime()<nowDate.getTime()){
				object.put("status",3);
			}
		}else if(content.getContentType() == 4){//直播
			// Live rooms get no participantsNumber here; the participant figure is written as
			// playCount instead.
			LiveRoom liveRoom = liveRoomService.findLiveRoom(contentId);
			imgObject.put("url", getImgUrl(liveRoom.getListPictureId()));
			imgObject.put("bigUrl", getImgUrl(liveRoom.getResourceId()));
			contentPicIds += liveRoom.getListPictureId()+","+liveRoom.getResourceId()+",";
			array.add(imgObject);
			object.put("imgList", array);
			object.put("startTime", sdf.format(liveRoom.getStartTime()));
			object.put("status", liveRoom.getLiveState());
			int cardinalNumber = 0;//基数
			if(liveRoom.getCardinalNumber() != null){
				cardinalNumber = liveRoom.getCardinalNumber();
			}
			// A room in state 1 shows 0. Otherwise the cardinal number is added to the statistics
			// count, for example 300 + 45 = 345.
			if(liveRoom.getLiveState() == 1){//直播未开始返回0给前台
				object.put("playCount", 0);
			}else{//返回直播参与人人数
				object.put("playCount", cardinalNumber+playCount);
			}
		}else if(content.getContentType() == 5){//图文
			ImageText imageText = imageTextService.findById(contentId);
			imgObject.put("url", getImgUrl(imageText.getSmallPictureid()));
			imgObject.put("bigUrl", getImgUrl(imageText.getFocusPictureid()));
			contentPicIds += imageText.getSmallPictureid()+","+imageText.getFocusPictureid()+",";
			array.add(imgObject);
			object.put("imgList", array);
			object.put("source", imageText.getSource());
			object.put("playCount", playCount);
			object.put("createdTime", sdf.format(imageText.getCreationTime()));
			JSONArray imageTextPictureJsonArr = new JSONArray();
			List<ImageTextPicture> imageTextPictureList = imageTextPictureService.listByImageTextId(imageText.getId());
			int i = 0;
			for (ImageTextPicture imageTextPicture : imageTextPictureList) {
				if(i >= 3){
					break;
				}
				JSONObject imageTextPictureJson = new JSONObject();
				if(imageTextPicture.getPictureId() != null){
					String imageTextPictureUrl = getImgUrl(imageTextPicture.getPictureId());
					imageTextPictureJson.put("imageTextPictureId", imageTextPicture.getId());
					imageTextPictureJson.put("imageTextPictureUrl", imageTextPictureUrl);
					imageTextPictureJsonArr.add(imageTextPictureJson);
					i++;
				}
			}
			object.put("imageTextPictureList", imageTextPictureJsonArr);
			Integer reporterFreId = imageText.getReporterFreId();
			JSONObject reporterFreJSON = new JSONObject();
			if(null != reporterFreId && reporterFreId > 0){
				SelfMediaFreChannel reportorFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(reporterFreId);
				if(reportorFreChannel != null){
					reporterFreJSON.put("id", reportorFreChannel.getId());
					reporterFreJSON.put("name", reportorFreChannel.getName());
					String lconResourceUrl = "";
					if(reportorFreChannel.getLconResourceId() != null && reportorFreChannel.getLconResourceId() != 0){
						Picture picture = pictureService.getById(reportorFreChannel.getLconResourceId());
						if(picture != null){
							lconResourceUrl = pictureService.getPicUrlByPicture(picture);
						}
					}
					reporterFreJSON.put("lconImagePath", lconResourceUrl);
					reporterFreJSON.put("lconImageId", reportorFreChannel.getLconResourceId());
					reporterFreJSON.put("introduce", reportorFreChannel.getIntroduce() == null ? "" : reportorFreChannel.getIntroduce());
					reporterFreJSON.put("subscribeNum", reportorFreChannel.getSubscribeNum() == null ? 0 : reportorFreChannel.getSubscribeNum());
					reporterFreJSON.put("reportShareUrl", "");
				}
			}
			object.put("reporterFreJSON", reporterFreJSON);
		}else if(content.getContentType() == 6){//图集
			// A missing atlas leaves only the common fields. The atlas share link below has no
			// fromFlag parameter, unlike the search builder's.
			Atlas atlas = atlasService.getById(contentId);
			if(atlas != null){
				List<AtlasPicture> apList = atlasPictureService.listAtlasPictureByAtlasId(atlas.getId());
				if(apList != null && apList.size() > 0){
					//最多取前三张组图
					List<AtlasPicture> threeAPList = new ArrayList<>();
					if(apList.size()>3){
						threeAPList = apList.subList(0, 3);
					}else{
						threeAPList = apList;
					}
					for(AtlasPicture atlasPicture : threeAPList){
						JSONObject pictureObject = new JSONObject();
						pictureObject.put("url", getImgUrl(atlasPicture.getPicture().getId()));
						pictureObject.put("bigUrl", "");
						contentPicIds += atlasPicture.getPicture().getId()+",";
						array.add(pictureObject);
					}
				}
				object.put("imgList", array);
				object.put("source", atlas.getSource());
				object.put("focusResourceUrl", getImgUrl(atlas.getFocusResourceId()));
				object.put("smallResourceUrl", getImgUrl(atlas.getSmallResourceId()));
				object.put("playCount", playCount);
				object.put("shareUrl", shareURL+"?contentType=6&contentId="+content.getId()+"&cId="+content.getId());
				object.put("imgCount", apList.size());
				Integer reporterFreId = atlas.getReporterFreId();
				JSONObject reporterFreJSON = new JSONObject();
				if(null != reporterFreId && reporterFreId > 0){
					SelfMediaFreChannel reportorFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(reporterFreId);
					if(reportorFreChannel != null){
						reporterFreJSON.put("id", reportorFreChannel.getId());
						reporterFreJSON.put("name", reportorFreChannel.getName());
						String lconResourceUrl = "";
						if(reportorFreChannel.getLconResourceId() != null && reportorFreChannel.getLconResourceId() != 0){
							Picture picture = pictureService.getById(reportorFreChannel.getLconResourceId());
							if(picture != null){
								lconResourceUrl = pictureService.getPicUrlByPicture(picture);
							}
						}
						reporterFreJSON.put("lconImagePath", lconResourceUrl);
						reporterFreJSON.put("lconImageId", reportorFreChannel.getLconResourceId());
						reporterFreJSON.put("introduce", reportorFreChannel.getIntroduce() == null ? "" : reportorFreChannel.getIntroduce());
						reporterFreJSON.put("subscribeNum", reportorFreChannel.getSubscribeNum() == null ? 0 : reportorFreChannel.getSubscribeNum());
						reporterFreJSON.put("reportShareUrl", "");
					}
				}
				object.put("reporterFreJSON", reporterFreJSON);
			}
		}else if(content.getContentType() == 7){//专题
			Special special = specialService.getById(contentId);
			// A missing special returns null so the caller skips it. No style or embedded content
			// arrays are produced on this path.
			if(special == null) return null;
			imgObject.put("url", getImgUrl(special.getSmallResouceId()));
			imgObject.put("bigUrl", getImgUrl(special.getBigResouceId()));
			contentPicIds += special.getSmallResouceId()+","+special.getBigResouceId()+",";
			array.add(imgObject);
			object.put("imgList", array);
			object.put("playCount", playCount);
			object.put("specialType", special.getSpecialType()!=null ? special.getSpecialType() : 1);
		}else if(content.getContentType() == 8){//占位广告
			PlaceholderAd placeholderAd = placeholderService.findPlaceholderAdByid(contentId);
			imgObject.put("url", getImgUrl(placeholderAd.getResourceId()));
			imgObject.put("bigUrl", "");
			contentPicIds += placeholderAd.getResourceId()+",";
			array.add(imgObject);
			object.put("imgList", array);
			object.put("playCount", playCount);
			object.put("type", placeholderAd.getType());
			if(placeholderAd.getType() == 1){
				//内容为链接
				object.put("link", placeholderAd.getLinkUrl());
				object.put("adText", "");
			}else if(placeholderAd.getType() == 2){
				//纯文本
				object.put("link", "");
				object.put("adText", placeholderAd.getContent());
			}else if(placeholderAd.getType() == 3 || placeholderAd.getType() == 4 || placeholderAd.getType() == 5 || placeholderAd.getType() == 6){
				object.put("shopAdId", placeholderAd.getShopAdId()!=null?placeholderAd.getShopAdId():0);
			}else if(placeholderAd.getType() == 7){
				Integer adcontentType = placeholderAd.getContentType();
				Integer adcontentId = placeholderAd.getContentId();
				int adoriginalContentId = placeholderAd.getOriginalContentId();
				JSONObject json = new JSONObject();
				if(adcontentType == 1){
					json.put("adContentId", adoriginalContentId);
					json.put("adContentType", adcontentType);
				}else if(adcontentType == 2){
					json.put("adContentId", adoriginalContentId);
					json.put("adContentType", adcontentType);
				}else if(adcontentType == 3){
					json.put("adContentId", adoriginalContentId);
					json.put("adContentType", adcontentType);
				}else if(adcontentType == 4){
					json.put("adContentId", adoriginalContentId);
					json.put("adContentType", adcontentType);
				}else if(adcontentType == 5){
					json.put("adContentId", adcontentId);
					json.put("adContentType", adcontentType);
				}else if(adcontentType == 6){
					json.put("adContentId", adcontentId);
					json.put("adContentType", adcontentType);
				}else if(adcontentType == 7){
					json.put("adoriginalContentId", adoriginalContentId);
					json.put("adContentId", adcontentId);
					json.put("adContentType", adcontentType);
				}else if(adcontentType == 9){
					// videoMaterial    视频素材内容  
					json.put("adContentId", adcontentId);
					json.put("adContentType", adcontentType);
				}else if(adcontentType == 10){
					//questionnaire    问卷
					json.put("adContentId", adoriginalContentId);
					json.put("adContentType", adcontentType);
				}else if(adcontentType == 11){
					//videoMaterial    音频内容
					json.put("adContentId", adcontentId);
					json.put("adContentType", adcontentType);
				}else if(adcontentType == 12){
					//outerLink    外部链接
					json.put("adContentId", adcontentId);
					json.put("adContentType", adcontentType);
				}
				object.put("resultContent", json);
			}
		}else if(content.getContentType() == 9){//视频素材
			// Video items here get no playInfo: only images, the share link, duration, topCount
			// and the reporter block.
			VideoMaterial videoMaterial = videoMaterialService.findById(contentId);
			imgObject.put("url", getImgUrl(videoMaterial.getSmallPictureid()));
			imgObject.put("bigUrl", getImgUrl(videoMaterial.getFocusPictureid()));
			contentPicIds += videoMaterial.getSmallPictureid()+","+videoMaterial.getFocusPictureid()+",";
			array.add(imgObject);
			object.put("imgList", array);
			object.put("playCount", playCount);
			object.put("shareUrl", shareURL+"?contentType=9&contentId="+content.getId()+"&cId="+content.getId());
			Set<MaterialEpisode> episodes = videoMaterial.getEpisodes();
			String duration = "";
			if(episodes!=null){
				Iterator<MaterialEpisode> iterator = episodes.iterator();
				if(iterator.hasNext()){
					MaterialEpisode materialEpisode = iterator.next();
					if(materialEpisode!=null){
						Set<BitStream> bitStreams = materialEpisode.getBitStreams();
						Iterator<BitStream> iteratorBitStreams = bitStreams.iterator();
						if(iteratorBitStreams.hasNext()){
							Integer durationInt = iteratorBitStreams.next().getStream().getResourceLength();
							Integer fen = durationInt / 60;
							Integer miao = durationInt % 60; 
							duration = fen +"'"+miao+"''";
						}
					}
				}
			}
			object.put("duration", duration);
			object.put("topCount", videoMaterial.getTopCount() == null ? 0 : videoMaterial.getTopCount());
			Integer reporterFreId = videoMaterial.getReporterFreId();
			JSONObject reporterFreJSON = new JSONObject();
			if(null != reporterFreId && reporterFreId > 0){
				SelfMediaFreChannel reportorFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(reporterFreId);
				if(reportorFreChannel != null){
					reporterFreJSON.put("id", reportorFreChannel.getId());
					reporterFreJSON.put("name", reportorFreChannel.getName());
					String lconResourceUrl = "";
					if(reportorFreChannel.getLconResourceId() != null && reportorFreChannel.getLconResourceId() != 0){
						Picture picture = pictureService.getById(reportorFreChannel.getLconResourceId());
						if(picture != null){
							lconResourceUrl = pictureService.getPicUrlByPicture(picture);
						}
					}
					reporterFreJSON.put("lconImagePath", lconResourceUrl);
					reporterFreJSON.put("lconImageId", reportorFreChannel.getLconResourceId());
					reporterFreJSON.put("introduce", reportorFreChannel.getIntroduce() == null ? "" : reportorFreChannel.getIntroduce());
					reporterFreJSON.put("subscribeNum", reportorFreChannel.getSubscribeNum() == null ? 0 : reportorFreChannel.getSubscribeNum());
					reporterFreJSON.put("reportShareUrl", "");
				}
			}
			object.put("reporterFreJSON", reporterFreJSON);
		}else if(content.getContentType() == 1){//活动
			Activity activity = activityService.findById(contentId);
			imgObject.put("url", getImgUrl(activity.getListResourceId()));
			imgObject.put("bigUrl", getImgUrl(activity.getRecommendedResourceId()));
			contentPicIds += activity.getListResourceId()+","+activity.getRecommendedResourceId()+",";
			array.add(imgObject);
			object.put("imgList", array);
			object.put("playCount", playCount);
			object.put("city", activity.getCity());
			if(shareURL!=null){
				object.put("shareUrl", shareURL+"?contentType="+content.getContentType()+"&contentId="+content.getId()+"&cId="+content.getId());
			}
			object.put("status", activityService.getActivityStatus(activity));
			Integer cardinalNumber = activity.getCardinalNumber() == null ? 0 : activity.getCardinalNumber();//渲染基数
			Integer participantsNumber = activity.getParticipantsNumber() == null ? 0 : activity.getParticipantsNumber(); //报名参与人数
			object.put("participantsNumber", cardinalNumber + participantsNumber);
			object.put("startTime", sdf.format(activity.getStartTime()));
			object.put("endTime", sdf.format(activity.getEndTime()));
			object.put("address", activity.getAddress() == null ? "" : activity.getAddress());
			object.put("externalLinkURL", (activity.getExternalLinkURL() != null ?  activity.getExternalLinkURL() : "")); 
			object.put("whetherToLink", activity.getWhetherToLink() != null ? activity.getWhetherToLink() : 0); 
		}else if(content.getContentType() == 10){//问卷
			// Questionnaires add no picture ids. A missing one leaves only the common fields plus
			// playCount-free output.
			Questionnaire questionnaire = questionnaireService.findQuestionnaireById(content.getContentId());
			if(questionnaire != null){
				imgObject.put("url", getImgUrl(questionnaire.getSmallPictureId()));
				imgObject.put("bigUrl", getImgUrl(questionnaire.getFocusPictureId()));
				array.add(imgObject);
				object.put("imgList", array);
				object.put("startTime", sdf.format(questionnaire.getStartTime()));
				object.put("endTime", sdf.format(questionnaire.getEndTime()));
				if(shareURL!=null){
					object.put("shareUrl", shareURL+"?contentType="+content.getContentType()+"&contentId="+content.getId()+"&cId="+content.getId());
				}
				int participateNumber = questionAnswerService.countAnswerByquestionId(questionnaire.getId(), null, null, null, null, null,null);
				object.put("participateNumber", participateNumber);
				if(questionnaire.getStartTime().getTime() > nowDate.getTime()){
					object.put("status",1);
				}else if(questionnaire.getStartTime().getTime() <= nowDate.getTime() && questionnaire.getEndTime().getTime() >= nowDate.getTime()){
					object.put("status",2);
				}else if(questionnaire.getEndTime().getTime()<nowDate.getTime()){
					object.put("status",3);
				}
				object.put("wapURL", "");
			}
		}else if(content.getContentType() == 11){//音频素材
			VideoMaterial videoMaterial = videoMaterialService.findById(contentId);
			imgObject.put("url", getImgUrl(videoMaterial.getSmallPictureid()));
			imgObject.put("bigUrl", getImgUrl(videoMaterial.getFocusPictureid()));
			contentPicIds += videoMaterial.getSmallPictureid()+","+videoMaterial.getFocusPictureid()+",";
			array.add(imgObject);
			object.put("imgList", array);
			object.put("playCount", playCount);
			object.put("shareUrl", shareURL+"?contentType=11&contentId="+content.getId()+"&cId="+content.getId());
			Set<MaterialEpisode> episodes = videoMaterial.getEpisodes();
			String duration = "";
			if(episodes!=null){
				Iterator<MaterialEpisode> iterator = episodes.iterator();
				if(iterator.hasNext()){
					MaterialEpisode materialEpisode = iterator.next();
					if(materialEpisode!=null){
						Set<BitStream> bitStreams = materialEpisode.getBitStreams();
						Iterator<BitStream> iteratorBitStreams = bitStreams.iterator();
						if(iteratorBitStreams.hasNext()){
							Integer durationInt = iteratorBitStreams.next().getStream().getResourceLength();
							Integer fen = durationInt / 60;
							Integer miao = durationInt % 60; 
							duration = fen +"'"+miao+"''";
						}
					}
				}
			}
			object.put("duration", duration);
			object.put("topCount", videoMaterial.getTopCount() == null ? 0 : videoMaterial.getTopCount());
			Integer reporterFreId = videoMaterial.getReporterFreId();
			JSONObject reporterFreJSON = new JSONObject();
			if(null != reporterFreId && reporterFreId > 0){
				SelfMediaFreChannel reportorFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(reporterFreId);
				if(reportorFreChannel != null){
					reporterFreJSON.put("id", reportorFreChannel.getId());
					reporterFreJSON.put("name", reportorFreChannel.getName());
					String lconResourceUrl = "";
					if(reportorFreChannel.getLconResourceId() != null && reportorFreChannel.getLconResourceId() != 0){
						Picture picture = pictureService.getById(reportorFreChannel.getLconResourceId());
						if(picture != null){
							lconResourceUrl = pictureService.getPicUrlByPicture(picture);
						}
					}
					reporterFreJSON.put("lconImagePath", lconResourceUrl);
					reporterFreJSON.put("lconImageId", reportorFreChannel.getLconResourceId());
					reporterFreJSON.put("introduce", reportorFreChannel.getIntroduce() == null ? "" : reportorFreChannel.getIntroduce());
					reporterFreJSON.put("subscribeNum", reportorFreChannel.getSubscribeNum() == null ? 0 : reportorFreChannel.getSubscribeNum());
					reporterFreJSON.put("reportShareUrl", "");
				}
			}
			object.put("reporterFreJSON", reporterFreJSON);
		}
		else if(content.getContentType() == 12){//外部链接
			OuterLink outerLink = outerLinkService.findById(content.getContentId());
			imgObject.put("url", getImgUrl(outerLink.getSmallPictureid()));
			imgObject.put("bigUrl", getImgUrl(outerLink.getFocusPictureid()));
			contentPicIds += outerLink.getSmallPictureid()+","+outerLink.getFocusPictureid()+",";
			array.add(imgObject);
			object.put("imgList", array);
			// Outer links take playCount from the record itself (null as 0), not from the
			// statistics lookup.
			object.put("playCount", outerLink.getPlayCount()==null?0:outerLink.getPlayCount());
			object.put("shareUrl", shareURL+"?contentType=12&contentId="+content.getId()+"&cId="+content.getId());
			object.put("linkUrl", outerLink.getLink());
		}
		else if(content.getContentType() == 16){
			DiscloseMaterial material = discloseMaterialService.findById(content.getContentId());
			// A missing material returns null, which the home page and union loops treat as a
			// skip.
			if(material == null) return null;
			object.put("imageTextPictureList", "[]");
			object.put("description", material.getDescription() != null ? material.getDescription() : "");
			object.put("isExistStream", material.getStream() != null);
			object.put("address", material.getAddress());
			object.put("longitude", material.getLongitude() != null ? material.getLongitude() : "");
			object.put("latitude", material.getLatitude() != null ? material.getLatitude() : "");
			Set<DisclosePicture> pictureList = material.getPictureList();
			JSONArray picUrlJSONLIst = new JSONArray();
			if(pictureList != null && pictureList.size() > 0){
				for(DisclosePicture dp:pictureList){
					String picUrl = pictureService.getPicUrlByPicture(dp.getPicture());
					picUrlJSONLIst.add(picUrl);
				}
			}
			JSONObject imgJson = new JSONObject();
			imgJson.put("url", picUrlJSONLIst);
			JSONArray imgsJson = new JSONArray();
			imgsJson.add(imgJson);
			object.put("imgList", imgsJson);
			object.put("memberNickname", material.getMember().getNickName());
			object.put("memberResourceUrl", pictureService.getPicUrlById(material.getMember().getResourceId()));
			object.put("shareUrl", shareURL+"?contentType=16&contentId="+content.getContentId());
		}

		if(contentPicIds.length() > 0){
			contentPicIds = contentPicIds.substring(0, contentPicIds.length() -1);
		}
		// contentPicIds is always set, so callers can append it without a null check.
		object.put("contentPicIds",contentPicIds);
		return object;
	}


	// Renders a union entry by passing its wrapped Content to contentJson with a null share URL,
	// so share links guarded by a null check are left out.
	private JSONObject getUnionContentJSON(UnionContent unionContent){
		Content content = unionContent.getContent();
		return contentJson(content,null);
	}
	/**
	 * 根据栏目ID获取其下子栏目列表
	 * @param parentId 父栏目ID
	 * @param callback 回滚
	 */
	@ResponseBody
	@ApiOperation(value="根据栏目ID获取其下子栏目列表",notes="根据栏目ID获取其下子栏目列表")
	@ApiImplicitParams({@ApiImplicitParam(name="parentId",value="父栏目ID"),@ApiImplicitParam(name="callback",value="回滚")})
	@RequestMapping(value = "/listChannelByParentId", method = RequestMethod.POST)
	public String listChannelByParentId(Integer parentId,String callback){
		// Both the lookup and the response formatting, callback included, are delegated to
		// channelService.
		return channelService.getListChannelByParentId(parentId, callback);
	}

	/**
	 * 根据栏目ID获取其下所有子栏目（包括多级子栏目）列表
	 * @param parentId 父栏目ID
	 * @param callback 回调
	 * @return
	 */
	@ResponseBody
	@ApiOperation(value="根据栏目ID获取其下所有子栏目（包括多级子栏目）列表",notes="根据栏目ID获取其下所有子栏目")
	@ApiImplicitParams({@ApiImplicitParam(name="parentId",value="父栏目ID"),@ApiImplicitParam(name="callback",value="回调")})
	@RequestMapping(value = "/getChildrenByParentId", method = RequestMethod.POST)
	public String getChildrenByParentId(Integer parentId, String callback){
		try{
			JSONArray channelListJSON = new JSONArray();
			// The top level is queried with 2 as the last argument, while getChannelInfo queries
			// deeper levels with 1. Any exception fails the whole tree with code 0.
			List<Channel> channelList = channelService.listChannelByParentid(parentId, 1, null, 2);
			for(Channel channel : channelList){
				JSONObject channelJSON = getChannelInfo(channel);
				channelListJSON.add(channelJSON);
			}
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("list", channelListJSON);
			return CORSUtil.getResult(1, "获取成功。", jsonObject, callback);
		}catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "系统异常,数据加载失败。", null, callback);
		}

	}
	/**
	 * 获取栏目信息
	 * @param channel
	 * @return
	 */
	private JSONObject getChannelInfo(Channel channel){
		// Renders one channel and, recursively, its descendants. Each call queries the channel's
		// children and renders each by calling itself, so recursion ends at channels whose child
		// query comes back empty, and every level costs one query per channel.
		JSONObject channelJSON = new JSONObject();
		channelJSON.put("columnId", channel.getId());
		channelJSON.put("columnName", channel.getName());
		channelJSON.put("contentType", channel.getContentType());
		if(channel.getTag() != null){
			channelJSON.put("tag", channel.getTag());
		}
		String imageUrl = "";
		if(channel.getImageResourceId() != null && channel.getImageResourceId() != 0){
			imageUrl = pictureService.getPicUrlById(channel.getImageResourceId());
		}
		channelJSON.put("imageUrl", imageUrl);
		JSONArray childrenJSON = new JSONArray();
		// tag is written only when set, unlike the other channel lists, which default it to 2;
		// imageUrl is empty for a missing or zero image id.
		List<Channel> children = channelService.listChannelByParentid(channel.getId(), 1, null, 1);
		for(Channel child : children){
			JSONObject childJSON = getChannelInfo(child);
			childrenJSON.add(childJSON);
		}
		channelJSON.put("children", childrenJSON);
		return channelJSON;
	}
	/**
	 * 根据内容ID,内容类型获取图片Url
	 * @param contentId 内容ID
	 * @param contentType 内容类型
	 * @param flag 0大图,其他为小图
	 * @return flag不为0时返回小图Url
	 */
	private String getImgUrlByContentId(Integer contentId,Integer contentType,Integer flag){
		// flag 0 returns the focus or big picture URL, and any other value the small one. Example:
		// type 9 with flag 1 returns the video material's small picture.
		if(contentType == 5){//图文
			ImageText imageText = imageTextService.findById(contentId);
			if(imageText!=null){
				if(flag == 0){
					return pictureService.getPicUrlById(imageText.getFocusPictureid());
				}else{
					return pictureService.getPicUrlById(imageText.getSmallPictureid());
				}
			}
		}else if(contentType == 6){//图集
			Atlas atlas = atlasService.getById(contentId);
			if(atlas!=null){
				if(flag == 0){
					return pictureService.getPicUrlById(atlas.getFocusResourceId());
				}else{
					return pictureService.getPicUrlById(atlas.getSmallResourceId());
				}
			}
		}else if(contentType == 7){//专题
			Special special = specialService.getById(contentId);
			if(special!=null){
				if(flag == 0){
					return pictureService.getPicUrlById(special.getBigResouceId());
				}else{
					return pictureService.getPicUrlById(special.getSmallResouceId());
				}
			}
		}else if(contentType == 9 || contentType == 11){//视频素材 && 音频
			VideoMaterial material = videoMaterialService.findById(contentId);
			if(material!= null){
				if(flag == 0){
					return pictureService.getPicUrlById(material.getFocusPictureid());
				}else{
					return pictureService.getPicUrlById(material.getSmallPictureid());
				}
			}
		}
		// Types other than 5, 6, 7, 9 and 11, or a record that was not found, give an empty
		// string.
		return "";
	}
	/**
	 * 处理elasticSearch的返回值
	 * @param content
	 * @param shareURL
	 * @return
	 */
	private JSONObject getContentJsonByContent(AmcContent content, String shareURL) {
		// Builds one web search item from a hit. A type branch adds images, summary, picture lists
		// and style. Common fields are then copied from the hit, skipping nulls, and topic-sourced
		// hits are checked. No contentPicIds is produced. Null is returned for a missing
		// disclosure or a topic entry that fails its classification count.
		JSONObject contentJson = new JSONObject();
		// The statistics play count is added near the end, and only when it is not null.
		Integer playCount = statisticsPlayCountForMongoDBService.getPlayCount(content.getCode(),content.getContentType(),content.getContentId());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date nowDate = new Date();
		JSONArray imgsJson = new JSONArray();
		if(content.getContentType() == 5){//图文
			ImageText imageText = imageTextService.findById(content.getContentId());
			if(imageText != null) {
				JSONObject imgJson = new JSONObject();
				String smallPicUrl = pictureService.getPicUrlById(imageText.getSmallPictureid());
				imgJson.put("url", smallPicUrl);
				String bigPicUrl = pictureService.getPicUrlById(imageText.getFocusPictureid());
				imgJson.put("bigUrl", bigPicUrl);
				imgsJson.add(imgJson);
				contentJson.put("summary", imageText.getSummary());
				contentJson.put("source", imageText.getSource());
				contentJson.put("topCount", imageText.getTopCount()==null?0:imageText.getTopCount());
				JSONArray pictureUrls = new JSONArray();
				if(imageText.getPictureIds()!=null){
					String[] pictureIdArr = imageText.getPictureIds().split(",");
					for(String pictureId : pictureIdArr){
						if(Assure.isNotNull(pictureId)){
							String picUrl = pictureService.getPicUrlById(Integer.valueOf(pictureId));
							pictureUrls.add(picUrl);
						}
					}
				}
				contentJson.put("pictureUrls", pictureUrls);

				// The style comes from the hit itself (default 2), not from a table lookup as in
				// contentJsonForES, then drops to 1 by the same missing-image rule.
				Integer styleType = content.getStyleType()!=null? content.getStyleType():2;
				if((styleType == 2 && Assure.isNull(smallPicUrl)) || (styleType == 3 && Assure.isNull(bigPicUrl)) || (styleType == 4 && pictureUrls.size() == 0)){
					styleType = 1;
				}
				contentJson.put("styleType", styleType);
				Integer reporterFreId = imageText.getReporterFreId();
				JSONObject reporterFreJSON = new JSONObject();
				if(null != reporterFreId && reporterFreId > 0){
					SelfMediaFreChannel reportorFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(reporterFreId);
					if(reportorFreChannel != null){
						reporterFreJSON.put("id", reportorFreChannel.getId());
						reporterFreJSON.put("name", reportorFreChannel.getName());
						String lconResourceUrl = "";
						if(reportorFreChannel.getLconResourceId() != null && reportorFreChannel.getLconResourceId() != 0){
							Picture picture = pictureService.getById(reportorFreChannel.getLconResourceId());
							if(picture != null){
								lconResourceUrl = pictureService.getPicUrlByPicture(picture);
							}
						}
						reporterFreJSON.put("lconImagePath", lconResourceUrl);
						reporterFreJSON.put("lconImageId", reportorFreChannel.getLconResourceId());
						reporterFreJSON.put("introduce", reportorFreChannel.getIntroduce() == null ? "" : reportorFreChannel.getIntroduce());
						reporterFreJSON.put("subscribeNum", reportorFreChannel.getSubscribeNum() == null ? 0 : reportorFreChannel.getSubscribeNum());
						reporterFreJSON.put("reportShareUrl", "");
					}
				}
				contentJson.put("reporterFreJSON", reporterFreJSON);
			}
		}else if(content.getContentType() == 6){//图集
			Atlas atlas = atlasService.getById(content.getContentId());
			contentJson.put("imageTextPictureList", "[]");
			if(atlas != null) {
				List<AtlasPicture> atlasPictures = atlasPictureService.listAtlasPictureByAtlasId(atlas.getId());
				// imgCount is the atlas's picture count, while pictureUrls below comes from the
				// atlas's own pictureIds list, which can differ.
				contentJson.put("imgCount", atlasPictures.size());
				JSONObject imgJson = new JSONObject();
				String smallPicUrl = pictureService.getPicUrlById(atlas.getSmallResourceId());
				imgJson.put("url", smallPicUrl);
				String bigPicUrl = pictureService.getPicUrlById(atlas.getFocusResourceId());
				imgJson.put("bigUrl", bigPicUrl);
				imgsJson.add(imgJson);
				contentJson.put("summary", "");
				contentJson.put("source", atlas.getSource());
				// Share links on this path use cId=0 and the entry id as contentId.
				contentJson.put("shareUrl", shareURL+"?contentType="+content.getContentType()+"&contentId="+content.getId()+"&cId=0");
				contentJson.put("topCount", atlas.getTopCount()==null?0:atlas.getTopCount());
				JSONArray pictureUrls = new JSONArray();
				if(atlas.getPictureIds()!=null){
					String[] pictureIdArr = atlas.getPictureIds().split(",");
					for(String pictureId : pictureIdArr){
						String picUrl = pictureService.getPicUrlById(Integer.valueOf(pictureId));
						pictureUrls.add(picUrl);
					}
				}
				contentJson.put("pictureUrls", pictureUrls);
				Integer styleType = content.getStyleType()!=null? content.getStyleType():2;
				if((styleType == 2 && Assure.isNull(smallPicUrl)) || (styleType == 3 && Assure.isNull(bigPicUrl)) || (styleType == 4 && pictureUrls.size() == 0)){
					styleType = 1;
				}
				contentJson.put("styleType", styleType);
				Integer reporterFreId = atlas.getReporterFreId();
				JSONObject reporterFreJSON = new JSONObject();
				if(null != reporterFreId && reporterFreId > 0){
					SelfMediaFreChannel reportorFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(reporterFreId);
					if(reportorFreChannel != null){
						reporterFreJSON.put("id", reportorFreChannel.getId());
						reporterFreJSON.put("name", reportorFreChannel.getName());
						String lconResourceUrl = "";
						if(reportorFreChannel.getLconResourceId() != null && reportorFreChannel.getLconResourceId() != 0){
							Picture picture = pictureService.getById(reportorFreChannel.getLconResourceId());
							if(picture != null){
								lconResourceUrl = pictureService.getPicUrlByPicture(picture);
							}
						}
						reporterFreJSON.put("lconImagePath", lconResourceUrl);
						reporterFreJSON.put("lconImageId", reportorFreChannel.getLconResourceId());
						reporterFreJSON.put("introduce", reportorFreChannel.getIntroduce() == null ? "" : reportorFreChannel.getIntroduce());
						reporterFreJSON.put("subscribeNum", reportorFreChannel.getSubscribeNum() == null ? 0 : reportorFreChannel.getSubscribeNum());
						reporterFreJSON.put("reportShareUrl", "");
					}
				}
				contentJson.put("reporterFreJSON", reporterFreJSON);
			}
		}else if(content.getContentType() == 7){//专题
			Special special = specialService.getById(content.getContentId());
			contentJson.put("imageTextPictureList", "[]");
			if(special != null) {
				JSONObject imgJson = new JSONObject();
				String smallPicUrl = pictureService.getPicUrlById(special.getSmallResouceId());
				imgJson.put("url", pictureService.getPicUrlById(special.getSmallResouceId()));
				String bigPicUrl = pictureService.getPicUrlById(special.getBigResouceId());
				imgJson.put("bigUrl", pictureService.getPicUrlById(special.getBigResouceId()));
				String longPicUrl = pictureService.getPicUrlById(special.getLongResouceId());
				imgJson.put("longPicUrl",longPicUrl);
				imgsJson.add(imgJson);
				contentJson.put("summary", special.getIntroduction());
				contentJson.put("topCount", special.getTopCount()==null?0:special.getTopCount());
				contentJson.put("specialType", special.getSpecialType()==null?1:special.getSpecialType());
				JSONArray pictureUrls = new JSONArray();
				if(special.getPictureIds()!=null){
					String[] pictureIdArr = special.getPictureIds().split(",");
					for(String pictureId : pictureIdArr){
						if(Assure.isNotNull(pictureId)){
							String picUrl = pictureService.getPicUrlById(Integer.valueOf(pictureId));
							pictureUrls.add(picUrl);
						}
					}
				}
				contentJson.put("pictureUrls", pictureUrls);
				Integer styleType = content.getStyleType()!=null? content.getStyleType():2;
				// Styles 5, 6 and 8 get no embedded arrays on this path, so they are mapped to 2
				// before the missing-image check. Example: style 6 without a small picture ends as
				// 1.
				if(styleType == 5 || styleType == 6 || styleType == 8){   //返回5,6,8路由给2
					styleType = 2;
				}
				if((styleType == 2 && Assure.isNull(smallPicUrl)) || (styleType == 3 && Assure.isNull(bigPicUrl)) || (styleType == 4 && pictureUrls.size() == 0) || (styleType == 7 && Assure.isNull(longPicUrl))){
					styleType = 1;
				}
				contentJson.put("styleType", styleType);
			}
		}else if(content.getContentType() == 9){//视频素材
			VideoMaterial material = videoMaterialService.findById(content.getContentId());
			contentJson.put("imageTextPictureList", "[]");
			if(material != null){
				JSONObject imgJson = new JSONObject();
				imgJson.put("url", pictureService.getPicUrlById(material.getSmallPictureid()));
				imgJson.put("bigUrl", pictureService.getPicUrlById(material.getFocusPictureid()));
				imgsJson.add(imgJson);
				contentJson.put("summary", material.getSummary());
				contentJson.put("shareUrl", shareURL+"?contentType="+content.getContentType()+"&contentId="+content.getId()+"&cId=0");
				Set<MaterialEpisode> episodes = material.getEpisodes();
				String duration = "";
				if(episodes!=null){
					Iterator<MaterialEpisode> iterator = episodes.iterator();
					if(iterator.hasNext()){
						MaterialEpisode materialEpisode = iterator.next();
						if(materialEpisode!=null){
							Set<BitStream> bitStreams = materialEpisode.getBitStreams();
							Iterator<BitStream> iteratorBitStreams = bitStreams.iterator();
							if(iteratorBitStreams.hasNext()){
								Integer durationInt = iteratorBitStreams.next().getStream().getResourceLength();
								Integer fen = durationInt / 60;
								Integer miao = durationInt % 60; 
								duration = fen +"'"+miao+"''";
							}
						}
					}
				}
				contentJson.put("duration", duration);
				contentJson.put("topCount", material.getTopCount() == null ? 0 : material.getTopCount());
				Integer reporterFreId = material.getReporterFreId();
				JSONObject reporterFreJSON = new JSONObject();
				if(null != reporterFreId && reporterFreId > 0){
					SelfMediaFreChannel reportorFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(reporterFreId);
					if(reportorFreChannel != null){
						reporterFreJSON.put("id", reportorFreChannel.getId());
						reporterFreJSON.put("name", reportorFreChannel.getName());
						String lconResourceUrl = "";
						if(reportorFreChannel.getLconResourceId() != null && reportorFreChannel.getLconResourceId() != 0){
							Picture picture = pictureService.getById(reportorFreChannel.getLconResourceId());
							if(picture != null){
								lconResourceUrl = pictureService.getPicUrlByPicture(picture);
							}
						}
						reporterFreJSON.put("lconImagePath", lconResourceUrl);
						reporterFreJSON.put("lconImageId", reportorFreChannel.getLconResourceId());
						reporterFreJSON.put("introduce", reportorFreChannel.getIntroduce() == null ? "" : reportorFreChannel.getIntroduce());
						reporterFreJSON.put("subscribeNum", reportorFreChannel.getSubscribeNum() == null ? 0 : reportorFreChannel.getSubscribeNum());
						reporterFreJSON.put("reportShareUrl", "");
					}
				}
				contentJson.put("reporterFreJSON", reporterFreJSON);
			}
		}else if(content.getContentType() == 11){//音频素材
			VideoMaterial material = videoMaterialService.findById(content.getContentId());
			contentJson.put("imageTextPictureList", "[]");
			if(material != null){
				JSONObject imgJson = new JSONObject();
				imgJson.put("url", pictureService.getPicUrlById(material.getSmallPictureid()));
				imgJson.put("bigUrl", pictureService.getPicUrlById(material.getFocusPictureid()));
				imgsJson.add(imgJson);
				contentJson.put("summary", material.getSummary());
				contentJson.put("shareUrl", shareURL+"?contentType="+content.getContentType()+"&contentId="+content.getId()+"&cId=0");
				Set<MaterialEpisode> episodes = material.getEpisodes();
				String duration = "";
				if(episodes!=null){
					Iterator<MaterialEpisode> iterator = episodes.iterator();
					if(iterator.hasNext()){
						MaterialEpisode materialEpisode = iterator.next();
						if(materialEpisode!=null){
							Set<BitStream> bitStreams = materialEpisode.getBitStreams();
							Iterator<BitStream> iteratorBitStreams = bitStreams.iterator();
							if(iteratorBitStreams.hasNext()){
								Integer durationInt = iteratorBitStreams.next().getStream().getResourceLength();
								Integer fen = durationInt / 60;
								Integer miao = durationInt % 60; 
								duration = fen +"'"+miao+"''";
							}
						}
					}
				}
				contentJson.put("duration", duration);
				contentJson.put("topCount", material.getTopCount() == null ? 0 : material.getTopCount());
				Integer reporterFreId = material.getReporterFreId();
				JSONObject reporterFreJSON = new JSONObject();
				if(null != reporterFreId && reporterFreId > 0){
					SelfMediaFreChannel reportorFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(reporterFreId);
					if(reportorFreChannel != null){
						reporterFreJSON.put("id", reportorFreChannel.getId());
						reporterFreJSON.put("name", reportorFreChannel.getName());
						String lconResourceUrl = "";
						if(reportorFreChannel.getLconResourceId() != null && reportorFreChannel.getLconResourceId() != 0){
							Picture picture = pictureService.getById(reportorFreChannel.getLconResourceId());
							if(picture != null){
								lconResourceUrl = pictureService.getPicUrlByPicture(picture);
							}
						}
						reporterFreJSON.put("lconImagePath", lconResourceUrl);
						reporterFreJSON.put("lconImageId", reportorFreChannel.getLconResourceId());
						reporterFreJSON.put("introduce", reportorFreChannel.getIntroduce() == null ? "" : reportorFreChannel.getIntroduce());
						reporterFreJSON.put("subscribeNum", reportorFreChannel.getSubscribeNum() == null ? 0 : reportorFreChannel.getSubscribeNum());
						reporterFreJSON.put("reportShareUrl", "");
					}
				}
				contentJson.put("reporterFreJSON", reporterFreJSON);
			}
		}
		else if(content.getContentType() == 16){
			DiscloseMaterial material = discloseMaterialService.findById(content.getContentId());
			if(material == null) return null;
			contentJson.put("imageTextPictureList", "[]");
			contentJson.put("description", material.getDescription() != null ? material.getDescription() : "");
			contentJson.put("isExistStream", material.getStream() != null);
			contentJson.put("address", material.getAddress());
			contentJson.put("longitude", material.getLongitude() != null ? material.getLongitude() : "");
			contentJson.put("latitude", material.getLatitude() != null ? material.getLatitude() : "");
			Set<DisclosePicture> pictureList = material.getPictureList();
			JSONArray picUrlJSONLIst = new JSONArray();
			if(pictureList != null && pictureList.size() > 0){
				for(DisclosePicture dp:pictureList){
					String picUrl = pictureService.getPicUrlByPicture(dp.getPicture());
					picUrlJSONLIst.add(picUrl);
				}
			}
			JSONObject imgJson = new JSONObject();
			imgJson.put("url", picUrlJSONLIst);
			imgsJson.add(imgJson);
			contentJson.put("memberNickname", material.getMember().getNickName());
			contentJson.put("memberResourceUrl", pictureService.getPicUrlById(material.getMember().getResourceId()));
			contentJson.put("shareUrl", shareURL+"?contentType=16&contentId="+content.getContentId());
		}//外部链接
		else if(content.getContentType() == 12){
			OuterLink outerLink = outerLinkService.findById(content.getContentId());
			if(outerLink != null) {
				contentJson.put("introduction", "");
				JSONObject imgJson = new JSONObject();
				String smallPicUrl = pictureService.getPicUrlById(outerLink.getSmallPictureid());
				imgJson.put("url", smallPicUrl);
				String bigPicUrl = pictureService.getPicUrlById(outerLink.getFocusPictureid());
				imgJson.put("bigUrl", bigPicUrl);
				imgsJson.add(imgJson);
				contentJson.put("imgList", imgsJson);
				// Outer links ignore the stored style: 2 when a small picture URL exists,
				// otherwise 1.
				Integer styleType = 2;
				if(Assure.isNull(smallPicUrl)){
					styleType = 1;
				}
				contentJson.put("styleType", styleType);
				contentJson.put("linkUrl", outerLink.getLink());
			}
		}

		// imgsJson is never null, so imgList is always set. For outer links this writes the same
		// array the branch already put.
		if(null != imgsJson){
			contentJson.put("imgList", imgsJson);
		}
		if(null != content.getContentType()){
			contentJson.put("contentType", content.getContentType());
		}
		if(null != content.getContentId()){
			contentJson.put("id", content.getContentId());
		}
		if(null != content.getId()){
			contentJson.put("contentId", content.getId());
		}
		if(null != content.getTitle()){
			contentJson.put("title", content.getTitle());
		}
		if(null != content.getSubtitle()){
			contentJson.put("subtitle", content.getSubtitle());
		}
		//添加栏目ID
		if(null != content.getChannelId()){
			contentJson.put("categoryId", content.getChannelId());
		}
		if(null != playCount){
			contentJson.put("playCount", playCount);
		}
		if(null != content.getCreatedTime()){
			contentJson.put("creationTime", sdf.format(content.getCreatedTime()));
		}
		if(null != content.getStickStatus()){//栏目推荐状态是否置顶，0非置顶,1置顶
			contentJson.put("stickStatus", content.getStickStatus() != null ? content.getStickStatus() : 0);
		}
		// The comment count is keyed on the record id and type, as in the other builders.
		Integer commentCount = commentService.countByContentIdAndContentType(content.getContentId(),content.getContentType());
		contentJson.put("commentCount", commentCount);
		Date publishTime = content.getAppPublishedTime();
		// publishTime is the list display form from the project's DateUtil, and fullPublishTime
		// the same moment formatted "yyyy-MM-dd" by Hutool's DateUtil. Hutool's class is written
		// with its full package name because the other DateUtil is imported.
		contentJson.put("publishTime", DateUtil.getListPublishTime(publishTime));
		contentJson.put("fullPublishTime", cn.hutool.core.date.DateUtil.format(publishTime, "yyyy-MM-dd"));

		//内容标签
		contentJson.put("contentTag",content.getContentTag() != null ? content.getContentTag() : 0);

		Integer fromFlag = content.getFromFlag();
		// A hit without fromFlag is treated as 0 and skips the topic checks below.
		if(null == fromFlag){
			fromFlag = 0;
		}
		contentJson.put("fromFlag", fromFlag);
		//专题管控判断来源于
		if(fromFlag == 1){
			// For topic-sourced hits the entry id names a ContentClassifyContent. A positive
			// countNotClassifyCount drops the hit by returning null. Otherwise the topic id and
			// type are added, plus the classify id when the special's type is 1.
			Integer contentClassifyContentId = content.getId();
			Integer exceptionNum = contentClassifyContentService.countNotClassifyCount(contentClassifyContentId);
			if(null != exceptionNum && exceptionNum > 0){
				return null;
			}
			ContentClassifyContent contentClassifyContent = contentClassifyContentService.getById(contentClassifyContentId);
			if(null != contentClassifyContent){
				Special special = contentClassifyContent.getSpecial();
				//记录专题ID
				contentJson.put("fromTopicId", special.getId());
				Integer specialType = special.getSpecialType();
				// Comparing through Integer.valueOf(1).equals means a null special type adds no
				// classify id rather than failing on unboxing.
				if(Integer.valueOf(1).equals(specialType)){
					ContentClassify contentClassify = contentClassifyContent.getContentClassify();
					//添加专题栏目id
					contentJson.put("fromTopicContentClassifyId", contentClassify.getId());
				}
				//存放专题类型
				contentJson.put("fromTopicType", specialType);
			}
		}

		// fId is copied from the hit for every item, including null values.
		contentJson.put("fId",content.getFid());//专栏id
		return contentJson;
	}
}
