package com.ralralia.amc.client;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.model.content.Channel;
import com.ralralia.amc.model.content.Content;
import com.ralralia.amc.model.content.OuterLink;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.special.ContentClassify;
import com.ralralia.amc.model.special.ContentClassifyContent;
import com.ralralia.amc.model.special.Special;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.content.IChannelService;
import com.ralralia.amc.service.content.IContentService;
import com.ralralia.amc.service.content.IOuterLinkService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.mq.producer.queue.QueueSender;
import com.ralralia.amc.service.mq.producer.queue.RecommendPlayContentThread;
import com.ralralia.amc.service.mq.producer.queue.StatisticsPlayCountThread;
import com.ralralia.amc.service.order.IPowerOrderService;
import com.ralralia.amc.service.redis.RedisKeyConstants;
import com.ralralia.amc.service.redis.RedisService;
import com.ralralia.amc.service.special.IContentClassifyContentService;
import com.ralralia.amc.service.special.IContentClassifyService;
import com.ralralia.amc.service.special.ISpecialService;
import com.ralralia.amc.service.template.IPageTemplateService;
import com.ralralia.amc.service.util.ISystemConfigService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Client endpoints for special-topic content lists, a special's classify list and outer-link
 * details. Every reply goes through CORSUtil.getResult with the callback: status 1 on success, 0
 * on failure, and getOuterLinkById also returns 2 when the owning node's flow is used up.
 */
@Controller
@Api(value = "通过频道id获取新内容,根据栏目id获得栏目详情,对内容进行顶的操作", tags = "内容ClientAction")
public class ContentClientAction {

	/**
	 * 注入service
	 */
	@Resource
	private IChannelService channelService;

	@Resource
	private IContentService contentService;

	@Resource
	private ISpecialService specialService;

	@Resource
	private IContentClassifyService contentClassifyService;

	@Resource
	private IContentClassifyContentService contentClassifyContentService;

	@Resource
	private IPictureService pictureService;

	@Resource
	private IMemberService memberService;

	@Resource
	private ISystemConfigService systemConfigService;

	@Resource
	private IPowerOrderService powerOrderService;

	@Resource
	private IPageTemplateService pageTemplateService;

	@Resource
	private QueueSender queueSender;

	@Resource
	private IOuterLinkService outerLinkService;
	
	@Resource
	private RedisService redisService;

    /**
     * 依据专题下栏目id，获得该栏目下的内容列表
     */
    @ApiOperation(value = "根据专题下栏目id获得栏目下的所有内容，有分页", notes = "根据专题下栏目id获得栏目下的所有内容，有分页")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "currentPage", value = "当前页面"),
            @ApiImplicitParam(name = "pageSize", value = "每页几条"),
            @ApiImplicitParam(name = "contentClassifyId", value = "内容分类id"),
            @ApiImplicitParam(name = "site", value = "是扩展字段，值一般为app  wap 为以后不同终端获取模板贮备的字段"),
            @ApiImplicitParam(name = "request", value = "request请求"),
            @ApiImplicitParam(name = "callback", value = "回滚")
            })
    @RequestMapping(value = "/listSpecialContentsByContentClassifyId", method = RequestMethod.POST)
    @ResponseBody
    public String listSpecialContentsByContentClassifyId(Integer currentPage,
                                                         Integer pageSize, Integer contentClassifyId, String site,
                                                         HttpServletRequest request,
                                                         String callback) {
        JSONObject result = new JSONObject();
        // Any exception in this block, including an unknown classify id, returns status 0 together
        // with whatever had already been put into result.
        try {
            ContentClassify contentClassify = contentClassifyService.getById(contentClassifyId);
          
            Special special =  contentClassify.getSpecial();
            String code = special.getCode();
            String specialTitle = special.getSpecialTitle();
            
            Integer bigResouceId = special.getBigResouceId();
            String bigPicUrl = "";
            // A null or non-positive picture id leaves the URL as an empty string and skips the
            // picture lookup.
            if(bigResouceId != null && bigResouceId.intValue() > 0){
            	bigPicUrl = pictureService.getPicUrlById(bigResouceId);
            }
            Integer smallResouceId = special.getSmallResouceId();
            String smallPicUrl = "";
            if(smallResouceId != null && smallResouceId.intValue() > 0){
            	smallPicUrl =  pictureService.getPicUrlById(smallResouceId);
            } 
            // site defaults to app when it is null or empty, and selects the template variant
            // passed to the page template lookup.
            String siteFlag = "app" ;
    		if(null != site && !"".equals(site)  ){
    			siteFlag = site ;
    		}
            
           
            String templateStyle = pageTemplateService.getPageTemplateForClient(
               code, "specialContentList", siteFlag,null);
            result.put("templateStyle", templateStyle);
            // The parsed template is passed to constructJsonArrayByList, so the template has to be
            // fetched before the list is built.
            JSONObject templateStyleJson = JSONObject.parseObject(templateStyle);
            Member enterpriseUser = memberService.findByCode(code);
			String shareURL = enterpriseUser.getShareURL();			
			// If the enterprise member has no share URL of its own, the SHARE_URL system config is
			// used instead.
			if (Assure.isNull(shareURL)) {
				shareURL = systemConfigService.getConfig("SHARE_URL");
			}
            // total is counted with the same filter arguments as this page query, so it covers
            // every page while list holds only the requested page.
            List<ContentClassifyContent> contentClassifyContents =  contentClassifyContentService.listContentClassifyContentsByParameters(currentPage,
                    pageSize,1,2,null,contentClassifyId,null,null,null,null,2,null,null,null);

            if(contentClassifyContents!= null && contentClassifyContents.size()>0){
                JSONArray listArray= contentClassifyContentService.constructJsonArrayByList(contentClassifyContents,templateStyleJson
                		,shareURL);
                Integer total = contentClassifyContentService.countcontentClassifyContentsByParameters(null,contentClassifyId,null,null,null,null,2,null,null,null);
                result.put("total", total);
                result.put("list", listArray);
            }else{
            	Integer total = contentClassifyContentService.countcontentClassifyContentsByParameters(null,contentClassifyId,null,null,null,null,2,null,null,null);
                result.put("total", total);
                result.put("list", new JSONArray());
            }
            result.put("specialTitle", specialTitle);
            result.put("bigPicUrl", bigPicUrl);
            result.put("smallPicUrl", smallPicUrl);
            result.put("classifyName", contentClassify.getClassifyName());
            result.put("nodeCode", code);
        } catch (Exception e) {
            e.printStackTrace();
            return CORSUtil.getResult(0, "系统异常，获取数据失败。",
            		result, callback);
        }
        return CORSUtil.getResult(1, "获得数据成功。", result, callback);
    }

    /**获取资讯栏目中引用的专题下的内容分类列表
     */
    @ApiOperation(value = "获取资讯栏目中引用的专题下的内容分类列表", notes = "获取资讯栏目中引用的专题下的内容分类列表")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "contentId", value = "专题引用到资讯栏目下的ID（中间表的ID）"),
            @ApiImplicitParam(name = "callback", value = "回滚")
            })
    @RequestMapping(value = "/listContentClassifyBySpecialId", method = RequestMethod.POST)
    @ResponseBody
    public String listContentClassifyBySpecialId(Integer contentId,String callback) {
        try {
        	JSONObject result = new JSONObject();
        	Integer contentChannelId = 0;
      		String contentChannelName = null;
      		Integer categoryType = null;
            // 根据contentId取得内容实体
            Content content = contentService.findContentById(contentId);
            if (content == null) {
                return CORSUtil.getResult(0, "没有对应的资讯内容", null, callback);
            }
                // The special is looked up by the content's own contentId field, not by the
                // request's contentId, which is the id of the referencing Content row.
                Special special = specialService.getById(content.getContentId());
                if(special == null){
                	return CORSUtil.getResult(0, "没有对应的专题", null, callback);
                }
                Channel channel = channelService.findChannelById(content.getChannelId());
                // channelId comes from the content even when the channel row is missing. In that
                // case name and category type stay null in the statistics message.
                contentChannelId = content.getChannelId();
          		if(null != channel)
          		{
          			contentChannelName = channel.getName();
          			categoryType = channel.getCategoryType();
          		}
                result.put("id", special.getId());
                result.put("title", special.getSpecialTitle());
                result.put("introduction", special.getIntroduction());
                result.put("bigResouceUrl", pictureService.getPicUrlById(special.getBigResouceId()));
                result.put("contentId", contentId);
                Member enterpriseUser = memberService.findByCode(content.getCode());
    			String shareURL = enterpriseUser.getShareURL();			
    			if (Assure.isNull(shareURL)) {
    				shareURL = systemConfigService.getConfig("SHARE_URL");
    			}
    			if(null != contentId && !"".equals(contentId)){				
    				// contentType 7 in the share URL matches the type sent to the statistics
    				// thread below.
    				result.put("shareUlr", shareURL+"?contentType=7&contentId="+contentId+
    			    		"&cId="+contentId );
    			}else{
    				result.put("shareUlr", shareURL+"?contentType=7&contentId="+contentId+
    			    		"&cId=0" );
    			}
                List<ContentClassify> list = contentClassifyService.findContentClassifysListBySpecialId(content.getContentId());
                JSONArray listJSON = new JSONArray();
                for (ContentClassify cc : list) {
                    JSONObject josn = new JSONObject();
                    josn.put("id", cc.getId());
                    josn.put("name", cc.getClassifyName());
                    listJSON.add(josn);
                }
                result.put("list", listJSON);
                //统计逻辑
                new Thread(new StatisticsPlayCountThread(queueSender, Integer.valueOf(7), special.getId(), special.getSpecialTitle(),
  								contentChannelId, contentChannelName, special.getNodeUserId(), special.getNodeUserNickName(), special.getCode(),
  								categoryType, special.getCreationTime())).start();
            // The statistics message is sent from its own thread, so the response does not wait
            // for the queue.
            return CORSUtil.getResult(1, "获得数据成功", result, callback);
        } catch (Exception e) {
            e.printStackTrace();
            return CORSUtil.getResult(0, "系统异常，获取数据失败", null, callback);
        }

    }


    @ApiOperation(value = "根据内容Id获取外链的详细信息", notes = "根据内容Id获取外链的详细信息")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "contentId", value = "内容id"),
            @ApiImplicitParam(name = "fromFlag", value = "fromFlag为1时，代表内容ID（中间表id，content表的主键id）。fromFlag为0时,不用给值"),
            @ApiImplicitParam(name = "memberId", value = "会员id"),
            @ApiImplicitParam(name = "deviceId", value = "设备id"),
            @ApiImplicitParam(name = "request", value = "request请求"),
            @ApiImplicitParam(name = "site", value = "是扩展字段，值一般为app  wap 为以后不同终端获取模板贮备的字段"),
            @ApiImplicitParam(name = "callback", value = "回滚"),
            @ApiImplicitParam(name = "cId", value = "fromFlag为1时，代表内容ID（中间表id，content表的主键id）。fromFlag为0时,不用给值")
            })
    @RequestMapping(value = "/getOuterLinkById", method = RequestMethod.POST)
    @ResponseBody
    public String getOuterLinkById(Integer contentId ,
                                 Integer fromFlag,Integer memberId 
                                 ,String deviceId,
                                 HttpServletRequest request,String  site  ,String callback,Integer cId ) {
        String code = "" ;
        Integer contentType = null;
        JSONObject dataJson = new JSONObject();
        OuterLink outerLink = null ;
        String picIds = "";
        Integer channelId = 0;
  		String channelName = null;
  		Integer categoryType = null;
  		String redisKey = null;
        try {
        	// cId is set to 0 before the cache key is built, so a missing cId and an explicit 0
        	// share one cache entry.
        	if(null == cId  || "".equals(cId)){
    			cId = 0 ;
    		}
        	//缓存
        	redisKey = redisService.makeKey("_", "outerlink",contentId,fromFlag,cId,memberId );        	
        	// A cache hit returns the stored JSON at once and skips the flow check, the play-count
        	// increment and both queue threads. Repeated requests with the same contentId,
        	// fromFlag, cId and memberId within the cache lifetime are counted only once.
        	Object result =  redisService.get(redisKey) ;
			if(result != null ){
				System.out.println("-------getOuterLinkById from redis----------");
				dataJson =  JSONObject.parseObject(String.valueOf(result)) ;
				return CORSUtil.getResult(1, "获取成功。", dataJson, callback);
			}
           
            // When fromFlag is 1, contentId is a ContentClassifyContent id and a non-zero cId is
            // the Content row that supplies the channel for statistics. Any other fromFlag,
            // including null, treats contentId as a Content id.
            if(fromFlag != null && fromFlag.intValue() == 1 ){
            	if(null != cId && 0 != cId.intValue()){
            		Content content = contentService.findContentById(cId);
            		if(null != content){
            			// Without a non-zero cId, channelId stays 0 and channel name and category
            			// type stay null for the statistics message.
            			Channel channel = channelService.findChannelById(content.getChannelId());
            			channelId = channel.getId();
            			channelName = channel.getName();
            			categoryType = channel.getCategoryType();
            		}
            	}
                ContentClassifyContent  content = contentClassifyContentService.getById(contentId);
                
                // Only content with app publish status 2 and content type 12 is served. Anything
                // else gets status 0 before any counter or cache is touched.
                if(content == null || content.getAppPublishStatus() == null || content.getAppPublishStatus().intValue() != 2 || content.getContentType() == null 
                		|| content.getContentType().intValue() != 12){
                	return CORSUtil.getResult(0, "没有对应的内容", null, callback);
                }
                
                // The node code comes from the owning special here, while the other branch takes
                // it from the content itself.
                code = content.getSpecial().getCode();
                // The outer link row is the one referenced by the entry's contentId, not by the
                // request's contentId.
                outerLink = outerLinkService.findById(content.getContentId()) ;
                dataJson.put("contentType", content.getContentType());
                dataJson.put("title",content.getTitle()) ;
                dataJson.put("linkUrl",outerLink.getLink()) ;
                dataJson.put("likeType",StringUtils.isEmpty(content.getLikeType())?"":content.getLikeType() );
                
                contentType = content.getContentType();
                // The flow check comes before the share URL, the play count and the cache write.
                // An exhausted node returns status 2 and nothing is counted or cached.
                boolean flag = powerOrderService.judgeFlowOver(code);
                if(flag){
                	return CORSUtil.getResult(2, "用户流量已不足，无法浏览", null, callback); 
                }
                Member enterpriseUser = memberService.findByCode(code);
    			String shareURL = enterpriseUser.getShareURL();			
    			if (Assure.isNull(shareURL)) {
    				shareURL = systemConfigService.getConfig("SHARE_URL");
    			}
    			// The share URL repeats this request's contentId, fromFlag and the cId after its
    			// null-to-0 change.
    			dataJson.put("shareUlr", shareURL + "?contentType="+contentType+"&contentId="+contentId+"&fromFlag=1&cId="+cId);
            }else{
            	Content  content = contentService.findContentById(contentId);
            	
            	if(content == null || content.getAppPublishStatus() == null || content.getAppPublishStatus().intValue() != 2 || content.getContentType() == null 
                		|| content.getContentType().intValue() != 12){
                	return CORSUtil.getResult(0, "没有对应的内容", null, callback);
                }
                outerLink = outerLinkService.findById(content.getContentId()) ;
                dataJson.put("contentType", content.getContentType());
                dataJson.put("title",content.getTitle()) ;
                dataJson.put("linkUrl",outerLink.getLink()) ;
                dataJson.put("likeType",StringUtils.isEmpty(content.getLikeType())?"":content.getLikeType() );
                
                Channel channel = channelService.findChannelById(content.getChannelId());
                channelId = content.getChannelId();
          		if(null != channel)
          		{
          			channelName = channel.getName();
          			categoryType = channel.getCategoryType();
          		}
                code = content.getCode();
                contentType = content.getContentType();
              //判断流量
                boolean flag = powerOrderService.judgeFlowOver(code);
                if(flag){
                	return CORSUtil.getResult(2, "用户流量已不足，无法浏览", null, callback); 
                }
                //获取分享域名
                Member enterpriseUser = memberService.findByCode(code);
    			String shareURL = enterpriseUser.getShareURL();			
    			if (Assure.isNull(shareURL)) {
    				shareURL = systemConfigService.getConfig("SHARE_URL");
    			}
    			dataJson.put("shareUlr", shareURL + "?contentType="+contentType+"&contentId="+contentId+"&fromFlag=0&cId="+cId);
            }
            dataJson.put("id", outerLink.getId());
            dataJson.put("contentId", contentId);
            // A null play count is treated as 0, so the first view stores 1.
            if (outerLink.getPlayCount()==null){
                outerLink.setPlayCount(1);
            }else {
                outerLink.setPlayCount(outerLink.getPlayCount().intValue()+1);
            }
            // The new count is saved before the statistics and recommendation threads start.
            // memberId and deviceId are passed to them as received and may be null.
            outerLinkService.updateOuterLink(outerLink);
            //新线程进行统计
            new Thread(new  StatisticsPlayCountThread(queueSender,
            		Integer.valueOf(12), outerLink.getId(), outerLink
            		.getTitle(),channelId,channelName, outerLink.getNodeUserid(), outerLink
            		.getNodeUserNickName(), outerLink.getCode(),categoryType,outerLink.getCreationTime())).start();
            //推荐记录
            new Thread(new RecommendPlayContentThread(queueSender,memberId,deviceId,outerLink.getTitle(),
            		(outerLink.getSummary()!= null?outerLink.getSummary():""),outerLink.getId(),Integer.valueOf(12),outerLink.getCode())).start();
            // The response is cached under the key checked at the start, and only after counting
            // and statistics have been started.
            redisService.set(redisKey, dataJson.toString(), RedisKeyConstants.REDIS_TIMEOUT_SECOND_15);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure, dataJson is returned with whatever fields had been filled before the
            // exception.
            return CORSUtil.getResult(0, "操作失败。", dataJson, callback);
        }
        return CORSUtil.getResult(1, "操作成功。", dataJson, callback);
    }


}
