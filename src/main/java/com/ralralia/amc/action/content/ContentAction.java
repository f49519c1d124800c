/*
 * Spring MVC controller for the content-management screens. It lists, references, copies, moves,
 * deletes, publishes, sticks, recommends and reorders the rows that place a source item (article,
 * gallery, special, video, ad and similar) into a channel, and it also exports an .xls editor
 * report and fetches article pages from WeChat. Most write handlers first identify the caller from
 * the bearer token and load that member, then change rows through the injected services, and
 * finally record one operating-log entry under the fixed code string. The integer contentType
 * chooses which service loads the source item, and the private setColumName keeps that item's
 * columnName JSON in step with the channels that reference it. When the enabled_cms_sender config
 * reads "true", changes to published rows are also sent to the CMS directly or queued with a
 * numeric type string.
 */
package com.ralralia.amc.action.content;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.model.content.Channel;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.activity.IActivityService;
import com.ralralia.amc.service.advertisement.IPlaceholderService;
import com.ralralia.amc.service.advertisement.IStartAdService;
import com.ralralia.amc.service.associate.IContentAssociateService;
import com.ralralia.amc.service.atlas.IAtlasPictureService;
import com.ralralia.amc.service.atlas.IAtlasService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.ballot.IBallotService;
import com.ralralia.amc.service.content.IChannelService;
import com.ralralia.amc.service.content.IContentService;
import com.ralralia.amc.service.content.IOuterLinkService;
import com.ralralia.amc.service.content.IPushContentService;
import com.ralralia.amc.service.content.IUnionContentService;
import com.ralralia.amc.service.cookie.CookieService;
import com.ralralia.amc.service.disclosematerial.IDiscloseMaterialService;
import com.ralralia.amc.service.drawRaffle.IDrawRaffleService;
import com.ralralia.amc.service.elasticsearch.AmcElasticSearchService;
import com.ralralia.amc.service.imagetext.IImageTextService;
import com.ralralia.amc.service.liveroom.ILiveRoomService;
import com.ralralia.amc.service.member.IMemberCollectService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.mq.producer.queue.QueueSender;
import com.ralralia.amc.service.platform.IOperatingLogService;
import com.ralralia.amc.service.questionnaire.IQuestionnaireService;
import com.ralralia.amc.service.selfMedia.ISelfContentService;
import com.ralralia.amc.service.special.IContentClassifyContentService;
import com.ralralia.amc.service.special.ISpecialService;
import com.ralralia.amc.service.statistics.impl.StatisticsPlayCountForMongoDBService;
import com.ralralia.amc.service.stream.IVideoMaterialService;
import com.ralralia.amc.service.study.IStudyGroupContentSerivce;
import com.ralralia.amc.service.study.IStudyGroupMembersContentService;
import com.ralralia.amc.service.study.IStudyGroupMembersService;
import com.ralralia.amc.service.study.IStudyGroupService;
import com.ralralia.amc.service.util.ISystemConfigService;
import com.ralralia.amc.service.webCms.IAddSpecialQueue;
import com.ralralia.amc.service.webCms.IWebCmsService;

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
import com.alibaba.fastjson.JSONArray;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.associate.ContentAssociate;
import com.ralralia.amc.model.content.Content;
import java.util.List;
import com.ralralia.amc.model.activity.Activity;
import com.ralralia.amc.model.advertisement.PlaceholderAd;
import com.ralralia.amc.model.advertisement.StartPicture;
import com.ralralia.amc.model.atlas.Atlas;
import com.ralralia.amc.model.ballot.Ballot;
import com.ralralia.amc.model.content.OuterLink;
import com.ralralia.amc.model.disclosematerial.DiscloseMaterial;
import com.ralralia.amc.model.imagetext.ImageText;
import com.ralralia.amc.model.liveroom.LiveRoom;
import com.ralralia.amc.model.questionnaire.Questionnaire;
import com.ralralia.amc.model.selfMedia.SelfContent;
import com.ralralia.amc.model.special.Special;
import com.ralralia.amc.model.stream.VideoMaterial;
import java.util.ArrayList;
import java.util.Date;
import com.ralralia.amc.service.webCms.CmsHtmlDto;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import com.alibaba.fastjson.JSON;
import com.ralralia.amc.model.drawRaffle.DrawRaffle;
import com.ralralia.amc.model.study.StudyGroup;
import com.ralralia.amc.model.study.StudyGroupContent;
import org.apache.commons.lang.StringUtils;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.common.utils.HttpRequestUtil;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import com.ralralia.amc.model.advertisement.StartAd;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;
import jxl.Workbook;
import jxl.format.Colour;
import jxl.format.UnderlineStyle;
import jxl.format.VerticalAlignment;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import com.ralralia.amc.common.utils.JsonUtil;
import com.ralralia.amc.model.elasticSearch.AmcContent;
import com.ralralia.amc.model.elasticSearch.QueryParams;
import java.util.Iterator;
import com.ralralia.amc.model.atlas.AtlasPicture;
import com.ralralia.amc.model.atlas.Picture;
import com.ralralia.amc.model.special.ContentClassifyContent;
import com.ralralia.amc.model.study.StudyGroupMembers;
import com.ralralia.amc.model.study.StudyGroupMembersContent;
import java.util.HashSet;
import java.util.Set;

/**
 * 内容管理Action
 */
@Controller
@Api(value = "管理端根据搜索条件获取业务管理下的内容列表,异步查询单条资讯对应的mongo访问量数据,根据微信内容地址获取内容", tags = "资讯管理Action")
public class ContentAction {

    /**
     * Reads and writes the channel-placement rows (Content) that the handlers work on. It also
     * builds list JSON, maintains the manual sort positions inside a channel and indexes copies in
     * Elasticsearch.
     */
    @Resource
    private IContentService contentService;

    /**
     * Resolves channel ids to Channel rows. A channel's code keys the visit statistics and picks
     * the member, and its id and name go into CMS messages and into the columnName JSON of source
     * items.
     */
    @Resource
    private IChannelService channelService;

    /**
     * Source-item services, listed by the content kind the branches below pass to them: live rooms
     * 4, image-texts 5, atlases 6, specials 7 (and 15 in getContentByJSON), placeholder ads 8,
     * activities 1, raffles 2, ballots 3, questionnaires 10, outer links 12 and disclosure
     * materials 16.
     */
    @Resource
    private ILiveRoomService liveRoomService;

    @Resource
    private IImageTextService imageTextService;

    @Resource
    private IAtlasService atlasService;

    @Resource
    private ISpecialService specialService;

    /**
     * Loads placeholder ads when they are content of kind 8. In deleteContent it also finds ads
     * that still point to a video or outer link, and any such ad blocks the deletion.
     */
    @Resource
    private IPlaceholderService placeholderService;

    /**
     * Turns picture ids into URLs. The list thumbnails, the related-content image and the flash
     * picture of getContent all go through it.
     */
    @Resource
    private IPictureService pictureService;

    /**
     * Lists the pictures of an atlas. This controller uses only the size of that list, shown as
     * totalContent in the list JSON.
     */
    @Resource
    private IAtlasPictureService atlasPictureService;

    /**
     * Serves both video kinds, 9 and 11. deleteContent also passes it the source id of a kind-12
     * row to deleteVideoMaterial.
     */
    @Resource
    private IVideoMaterialService videoMaterialService;

    @Resource
    private IActivityService activityService;

    @Resource
    private IDrawRaffleService drawRaffleService;

    @Resource
    private IBallotService ballotService;

    /**
     * deleteContent removes this service's rows for a channel-row id before it deletes the row
     * itself.
     */
    @Resource
    private IUnionContentService unionContentService;

    @Resource
    private IMemberService memberService;

    /**
     * Supplies string settings that are read again on each request: enabled_cms_sender,
     * enableElasticSearch and SHARE_URL. The switches count as on only when the string parses as
     * true, and a null value counts as off.
     */
    @Resource
    private ISystemConfigService systemConfigService;

    @Resource
    private CookieService sessionService;

    /**
     * Receives the audit entries. Each entry carries the nick name, member id and role, the
     * action, the remote host, the module "content", and a message that lists ids and bracketed
     * titles.
     */
    @Resource
    private IOperatingLogService operatingLogService;

    @Resource
    private IQuestionnaireService questionnaireService;

    @Resource
    private IOuterLinkService outerLinkService;

    /**
     * Checked in deleteContent for start-page ads that point to a video or outer link. The report
     * export also reads it in the section for kind 10.
     */
    @Resource
    private IStartAdService startAdService;

    @Resource
    private IPushContentService pushContentService;

    @Resource
    private IDiscloseMaterialService discloseMaterialService;

    @Resource
    private QueueSender queueSender;

    /**
     * Returns the visit count for a (code, contentType, contentId) triple. The code is a channel
     * code or a row code, not a channel id.
     */
    @Resource
    private StatisticsPlayCountForMongoDBService statisticsPlayCountForMongoDBService;

    /**
     * Deletes users' favourites of a channel row. The callers pass 1 as the second argument for
     * specials (kind 7) and 0 for every other kind.
     */
    @Resource
    private IMemberCollectService memberCollectService;

    /**
     * The four study-group services below back the learning feature of updateContent and the
     * cleanup in deleteContent. They cover the groups, the group memberships, the per-member
     * assignments and the links between groups and content.
     */
    @Resource
    private IStudyGroupService studyGroupService;

    @Resource
    private IStudyGroupMembersService studyGroupMembersService;

    @Resource
    private IStudyGroupMembersContentService studyGroupMembersContentService;

    @Resource
    private IStudyGroupContentSerivce studyGroupContentService;

    /**
     * Used by listContentBycondition when enableElasticSearch is on. Its reply is a JSON string
     * whose data object holds totalCount and list.
     */
    @Resource
    private AmcElasticSearchService amcElasticSearchService;

    /**
     * Checked before a video material is deleted, so that a material that self-media content still
     * uses is kept.
     */
    @Resource
    private ISelfContentService selfContentService;

    /**
     * Sends CMS messages at once through sendCmsHtmlMsgTotal, delContentByContentId and
     * moveContent. addSpecialQueue, by contrast, places messages on a queue.
     */
    @Resource
    private IWebCmsService webCmsService;


    /**
     * Queue for CMS messages. Publishing and the manual sort update put every message here, while
     * copy and move put only their special (kind 7) messages here.
     */
    @Resource
    private IAddSpecialQueue addSpecialQueue;

    /**
     * Lets the Elasticsearch list turn rows with fromFlag 1 into their special's id and title, and
     * hide such rows while they still have unclassified entries.
     */
    @Resource
    private IContentClassifyContentService contentClassifyContentService;

    /**
     * Reads the username from the token. Together with userDetailsService it tells each guarded
     * handler who the caller is.
     */
    @Autowired
    private JwtTokenUtil jwtTokenUtil;

    @Autowired
    private JwtUserDetailsService userDetailsService;

    /**
     * Keeps the reference records, with referenceType 0, for an original item and a channel.
     * addContent and copyContent delete the record for the same original and channel before they
     * add one, so a repeat replaces the record instead of stacking a second one.
     */
    @Resource
    private IContentAssociateService contentAssociateService;

    /**
     * Name of the request header that carries "Bearer <jwt>". The handlers cut off the first seven
     * characters, so a missing header or a shorter value throws before any work is done.
     */
    @Value("${jwt.header}")
    private String tokenHeader;

    /**
     * Base URL to which the path of an accepted WeChat article link is appended before the page is
     * fetched.
     */
    @Value("${wechat.article.host}")
    private String weChatArticleHost;


    /**
     * 管理端根据搜索条件获取业务管理下的内容列表
     *
     * @param currentPage        第N页，从0开始。如果currentPage超出范围，返回失败（suc：0）；
     * @param pageSize           每页显示M条。不足M条，按实际条数返回；
     * @param sortOrder          排序顺序。1、降序；2、升序；
     * @param sortType           排序类型。1、引用时间；2、WAP发布时间; 3、APP发布时间
     * @param categoryId         栏目Id
     *                           -1：特殊的推广栏目；大于0：为普通栏目；-2：特殊的全局推荐栏目(-1和-2都是虚拟的栏目)
     * @param keywords           搜索词，传递空串，忽略该参数；
     * @param searchTitle        是否在标题中检索。1、是；0、否；
     * @param searchKeywords     是否在内容关键字中检索。1、是；0、否；
     * @param wapPublishStatus   WAP发布状态。-1、全部；0、未发布；1、定时发布中；2、已发布；
     * @param appPublishStatus   APP发布状态。-1、全部；0、未发布；1、定时发布中；2、已发布；
     * @param startDate          时间段检索开始日期，yyyy-MM-dd。传递空串，忽略该参数；
     * @param endDate            时间段检索结束日期（含），yyyy-MM-dd。传递空串，忽略该参数；
     * @param contentType        内容类型。：5、图文资讯；6、图集；7、专题；8、占位广告；9、视频
     * @param request            request请求
     */

    @ApiOperation(value = "管理端根据搜索条件获取业务管理下的内容列表", notes = "管理端根据搜索条件获取业务管理下的内容列表")
    @ApiImplicitParams(value = {@ApiImplicitParam(name = "currentPage", value = "第N页，从0开始。如果currentPage超出范围，返回失败（suc：0）；"),
            @ApiImplicitParam(name = "pageSize", value = "每页显示M条。不足M条，按实际条数返回；"),
            @ApiImplicitParam(name = "sortOrder", value = "排序顺序。1、降序；2、升序；"),
            @ApiImplicitParam(name = "sortType", value = "排序类型。1、引用时间；2、WAP发布时间; 3、APP发布时间"),
            @ApiImplicitParam(name = "categoryId", value = "栏目Id\n" +
                    "\t *                         -1：特殊的推广栏目；大于0：为普通栏目；-2：特殊的全局推荐栏目(-1和-2都是虚拟的栏目)**********************************"),
            @ApiImplicitParam(name = "keywords", value = "搜索词，传递空串，忽略该参数；"),
            @ApiImplicitParam(name = "searchTitle", value = "是否在标题中检索。1、是；0、否；"),
            @ApiImplicitParam(name = "searchKeywords", value = "是否在内容关键字中检索。1、是；0、否；"),
            @ApiImplicitParam(name = "wapPublishStatus", value = "WAP发布状态。-1、全部；0、未发布；1、定时发布中；2、已发布；"),
            @ApiImplicitParam(name = "appPublishStatus", value = "APP发布状态。-1、全部；0、未发布；1、定时发布中；2、已发布；"),
            @ApiImplicitParam(name = "startDate", value = "时间段检索开始日期，yyyy-MM-dd。传递空串，忽略该参数；"),
            @ApiImplicitParam(name = "endDate", value = "时间段检索结束日期（含），yyyy-MM-dd。传递空城，忽略该参数；"),
            @ApiImplicitParam(name = "contentType", value = "内容类型。：5、图文资讯；6、图集；7、专题；8、占位广告；9、视频"),
            @ApiImplicitParam(name = "request", value = "request请求")
    })
    @RequestMapping(value = "/content/listContent.do", method = RequestMethod.POST)
    @ResponseBody
    public String listContent(Integer currentPage, Integer pageSize, Integer sortOrder, Integer sortType,
                              Integer categoryId, String keywords, Integer searchTitle, Integer searchKeywords,
                              Integer wapPublishStatus, Integer appPublishStatus, String startDate,
                              String endDate, Integer contentType, HttpServletRequest request) {

        // Returns one page of channel rows for the admin list. After the paging check it
        // identifies the caller, then passes every filter, the fixed code and the member found by
        // that code to contentService.buildContentJsonList. The service's JSON replaces the local
        // result, so suc, total and list come back exactly as the service built them.
        JSONObject result = new JSONObject();

        //参数校验
        if (currentPage == null || pageSize == null || currentPage < 0 || pageSize < 1) {
            // Rejects a missing page number or page size and any size under 1. Page 0 is the first
            // page: currentPage 0 with pageSize 10 passes, while pageSize 0 fails. In the failure
            // reply, list is the string "[]", not a JSON array.
            result.put("suc", 0);
            result.put("message", "分页参数错误");
            result.put("total", 0);
            result.put("list", "[]");
            return result.toString();
        }

        //从请求头的token中取出登录用户（去掉前缀"Bearer "）
        String token = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService.loadUserByUsername(username);
        Integer loginRole = user.getLoginRole();
        memberService.findByUserName(user.getUsername());

        // The member found by the fixed code is the one passed to the list builder. The caller's
        // own member record is not passed on.
        Member vipEnterpriseMember = memberService.findByCode("ecdc5307-888e-4322-8817-f04bd81a7e82");

        String gcode = "ecdc5307-888e-4322-8817-f04bd81a7e82";
        result = contentService.buildContentJsonList(gcode, categoryId, keywords, searchTitle, searchKeywords,
                wapPublishStatus, appPublishStatus, startDate, endDate,
                currentPage, pageSize, sortType, sortOrder, contentType, vipEnterpriseMember);

        return result.toString();
    }

    /**
     * 异步查询单条资讯对应的mongo访问量数据
     *
     * @param contentType  内容类型
     * @param contentId    内容id
     * @param channelId    频道id
     */
    @ApiOperation(value = "管理端根据搜索条件获取业务管理下的内容列表", notes = "管理端根据搜索条件获取业务管理下的内容列表")
    @ApiImplicitParams(value = {@ApiImplicitParam(name = "contentType", value = "内容类型"),
            @ApiImplicitParam(name = "contentId", value = "内容id"),
            @ApiImplicitParam(name = "channelId", value = "频道id")
    })
    @RequestMapping(value = "/content/getContentPlayCount.do", method = RequestMethod.POST)
    @ResponseBody
    public String getContentPlayCount(Integer contentType, Integer contentId, Integer channelId) {

        // Returns the visit count of one item. The statistics key uses the channel's code, not the
        // channel id, so channelId serves only to find that code.
        JSONObject result = new JSONObject();
        // All three ids are required. If any of them is null, the reply is suc 0 with hits 0 and
        // the statistics store is not queried.
        if (Assure.isNull(contentType) || Assure.isNull(contentId) || Assure.isNull(channelId)) {
            result.put("suc", 0);
            result.put("message", "请求参数为空");
            result.put("hits", 0);
            return result.toString();
        }

        Channel channel = channelService.findChannelById(channelId);
        // A missing channel, or a channel without a code, cannot form the statistics key, so the
        // reply is again suc 0 with hits 0.
        if (Assure.isNotNull(channel) && Assure.isNotNull(channel.getCode())) {
            String gcode = channel.getCode();
            //查询访问量数据
            Integer hits = statisticsPlayCountForMongoDBService.getPlayCount(gcode, contentType, contentId);
            result.put("suc", 1);
            result.put("message", "查询成功");
            result.put("hits", hits);
            return result.toString();
        } else {
            result.put("suc", 0);
            result.put("message", "查询栏目信息为空");
            result.put("hits", 0);
            return result.toString();
        }
    }
	
	/**
	 * Lists published rows for the reference and ad-link pickers. The service applies every
	 * filter. This handler only checks paging and the caller's role, then turns each row into JSON
	 * with contentService.getContentJSON, passing a member chosen from the enterprise code or from
	 * the channel.
	 */
	@ApiOperation(value = "联盟管理员在企业引用发布库的内容时或企业管理员在广告的内链中选择内容时，根据内容的多个属性获取wap已发布或app已发布的内容分页列表", notes = "联盟管理员在企业引用发布库的内容时或企业管理员在广告的内链中选择内容时，根据内容的多个属性获取wap已发布或app已发布的内容分页列表")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "currentPage", value = "第N页，从0开始。如果currentPage超出范围，返回失败（suc：0）"),
		@ApiImplicitParam(name = "pageSize", value = "每页显示M条。不足M条，按实际条数返回；"),
		@ApiImplicitParam(name = "sortOrder", value = "排序顺序。1、降序；2、升序；"),
		@ApiImplicitParam(name = "enterpriseUniqueCode", value = "企业用户唯一标识；"),
		@ApiImplicitParam(name = "categoryId", value = "栏目Id；"),
		@ApiImplicitParam(name = "keywords", value = "搜索词，传递空串，忽略该参数；"),
		@ApiImplicitParam(name = "searchTitle", value = "是否在标题中检索。1、是；0、否；"),
		@ApiImplicitParam(name = "searchKeywords", value = "是否在内容关键字中检索。1、是；0、否；"),
		@ApiImplicitParam(name = "contentType", value = "内容类型。0、全部类型；1、活动；2、抽奖；3、投票调查；4、直播间；5、图文资讯；6、图集；7、专题；8、占位广告；9、视频；"),
		@ApiImplicitParam(name = "appPublishStatus", value = "在App端发布状态；"),
		@ApiImplicitParam(name = "wapPublishStatus", value = "在Wap端发布状态；"),
		@ApiImplicitParam(name = "startDate", value = "时间段检索开始日期，yyyy-MM-dd。传递空串，忽略该参数；"),
		@ApiImplicitParam(name = "endDate", value = "时间段检索结束日期（含），yyyy-MM-dd。传递空城，忽略该参数；"),
		@ApiImplicitParam(name = "request", value = "request请求")
	})
	@RequestMapping(value = "/content/listPublishContent.do", method ={ RequestMethod.POST })
	@ResponseBody
	public String listPublishContent(Integer currentPage,Integer pageSize,Integer sortOrder,String enterpriseUniqueCode,Integer categoryId,
			String keywords,Integer searchTitle,Integer searchKeywords,Integer contentType,Integer appPublishStatus,
			Integer wapPublishStatus,String startDate,String endDate,HttpServletRequest request) {

		JSONObject result = new JSONObject();
		// Unlike listContent, this check does not test for null: a missing currentPage or pageSize
		// fails when it is unboxed for the comparison.
		if(currentPage<0||pageSize<1) {
			result.put("suc", 0);
			result.put("message", "分页参数错误");
			result.put("total", 0);
			result.put("list", "[]");
			return result.toString();
		}
		String token = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        final JwtUser user = userDetailsService.loadUserByUsername(username);
        Integer loginRole = user.getLoginRole();
        // Roles 0, 1, 2, 4 and 6 may list. A null role or any other value gets suc 0 before the
        // query runs.
        if(loginRole==null||!(loginRole==6||loginRole==0||loginRole==1||loginRole==2||loginRole==4)){
        	result.put("suc", 0);
			result.put("message", "该操作需要联盟管理员或企业管理员登录");
			result.put("total", 0);
			result.put("list", "[]");
			return result.toString();
        }
		/**
		 * @Title listPublishContent 
		 * @Description 联盟管理员在企业引用发布库的内容时或企业管理员在广告的内链中选择内容时，根据内容的多个属性获取wap已发布或app已发布的内容分页列表
		 * @param enterpriseUniqueCode--企业用户唯一标识
		 * @param categoryId--栏目Id
		 * @param contentType --内容类型。0、全部类型；1、活动；2、抽奖；3、投票调查；4、直播间；5、图文资讯；6、图集；7、专题；8、占位广告；9、视频；
		 * @param appPublishStatus--在App端发布状态
		 * @param wapPublishStatus--在Wap端发布状态
		 * @param keywords--搜索词  searchTitle--0 标题中无检索 1标题中检索  searchKeywords--0 关键字中无检索 1关键字中检索
		 * @param startDate--时间段检索开始日期(含) 格式yyyy-MM-dd 
		 * @param endDate--时间段检索结束日期(含) 格式yyyy-MM-dd
		 * @param currentPage :第N页，从0开始。如果currentPage超出范围，返回失败（suc：0）
		 * @param pageSize : 每页显示M条
		 * @param sortOrder:排序顺序：1、降序；2、升序；
		 */
		Pagination  p = contentService.listPublishContent(enterpriseUniqueCode, categoryId, contentType, appPublishStatus, wapPublishStatus, keywords, searchTitle, searchKeywords, startDate, endDate, currentPage, pageSize, sortOrder);
		List<Content> list =(List<Content>) p.getList();
		// An empty page is reported with suc 0 and the paging-error message, whether there were no
		// matches at all or the page lies past the end.
		if(list.size()==0) {
			result.put("suc", 0);
			result.put("message", "分页参数错误");
			result.put("total", 0);
			result.put("list", "[]");
			return result.toString();
		}
		result.put("suc", 1);
		result.put("message", "");
		// total is the service's count of all matches. It is set before the rows are converted, so
		// rows dropped below still count in it.
		result.put("total", p.getTotalCount());
		Member vipEnterpriseMember=null; 
		//如果传递了企业标识。直接用企业标识匹配member表的唯一标识
		if(Assure.isNotNull(enterpriseUniqueCode)) {
			vipEnterpriseMember=memberService.findByCode(enterpriseUniqueCode);
		}else {//没有出入企业标识，则传入栏目id，再撑通栏目找到code，用code找到member。
			// A null or zero categoryId leaves the member null, and the row JSON is then built
			// without member data. A positive id uses the channel's code to find the member.
			if(categoryId ==null||categoryId==0) {
			}else {
				Channel channel = channelService.findChannelById(categoryId);//查询栏目
				vipEnterpriseMember=memberService.findByCode(channel.getCode());
			}
		}
		JSONArray listJSON = new JSONArray();
		JSONObject  contentJSON=null;
		for(Content c : list) {
			// getContentJSON may return null for a row. Such rows are dropped, so the list can be
			// shorter than the page size.
			contentJSON = contentService.getContentJSON(c,vipEnterpriseMember,null);
			if(contentJSON!=null) {
				listJSON.add(contentJSON);
			}
		}
		result.put("list", listJSON);
		return result.toString();
	}
	
	
	
	 /**
	 * @Title: addContent
	 * @Description: (在业务管理里的栏目下引用一个内容（素材）)
	 */
	@ApiOperation(value = "在业务管理里的栏目下引用一个内容（素材）", notes = "在业务管理里的栏目下引用一个内容（素材）")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "categoryId", value = "栏目id；"),
		@ApiImplicitParam(name = "data", value = "JSON:originalIds:原内容（素材）id"),
		@ApiImplicitParam(name = "request", value = "request请求")
	})
	@RequestMapping(value = "/content/addContent.do", method = {RequestMethod.POST})
	@ResponseBody
	public String addContent(Integer categoryId,String data,HttpServletRequest request){
		// References one or more source items into a channel. data is JSON with comma-separated
		// originalIds, the matching comma-separated contentTypes or a single contentType for all
		// ids, and the flags that getContentByJSON reads. Each id not yet in the channel becomes a
		// new row: it gets a sort position, the channel is added to its source item's columnName,
		// and it gets a fresh reference record. Ids already present set the partial-success flag.
		System.out.println("#############################################");
		System.out.println(data);
		System.out.println("#############################################");
		JSONObject result = new JSONObject();
		String token = request.getHeader(tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token);
		final JwtUser user = userDetailsService.loadUserByUsername(username);
		user.getLoginRole();
        Member loginUser = memberService.findByUserName(user.getUsername());
		String code = "ecdc5307-888e-4322-8817-f04bd81a7e82";
		String nickName=loginUser.getNickName();
		JSONObject contentJSON = JSONObject.parseObject(data);
		String originalIds = contentJSON.getString("originalIds");
		boolean flag=false;
		String[] contentidArr=originalIds.split(",");
		Integer contentid = 0;
		Content model=null;
		Content content=null;
		ContentAssociate contentAssociate=null;
		Channel channel=null;
		String newIds="";
		String titles="";
		JSONObject dataJson=JSONObject.parseObject(data);
		// The array is sized to the number of ids so that the single-contentType branch can fill
		// one entry per id: originalIds "10,11" with contentType 5 gives {"5","5"}. When
		// contentTypes is sent, its split result replaces this array and must line up with
		// originalIds by position.
		String[] contentTypesArr=new String[contentidArr.length];
		if(dataJson.containsKey("contentTypes")&&(dataJson.getString("contentTypes")!=null&&dataJson.getString("contentTypes").length()>0)){
			String contentTypes = dataJson.getString("contentTypes");
			contentTypesArr=contentTypes.split(",");
		}else{
			Integer contentType=dataJson.getInteger("contentType");
			for(int i=0;i<contentTypesArr.length;i++){
				contentTypesArr[i]=contentType+"";
			}
		}
		// Pairs the i-th id with the i-th type. A non-numeric entry throws NumberFormatException
		// and ends the request, while items saved earlier in the loop stay saved.
		for(int i=0;i<contentidArr.length;i++){
			   contentid = Integer.parseInt(contentidArr[i]);
			   Integer contentType=Integer.parseInt(contentTypesArr[i]);
			   // Duplicate check on channel, source id and type. An existing row is skipped and
			   // makes the reply suc 2.
			   model =contentService.findContentByChannelIdAndContentIdAndContentType(categoryId,contentid,contentType);
				if(model == null){
					 content = getContentByJSON(code,categoryId,contentid,data,contentType);
					// The id of the passed object is read after this call. The check below handles
					// the case where it is still null or 0.
					contentService.addContent(content);
					//***New a content associate object***/
					System.out.println(">>>>>>>>>>>>>>>>>>>>"+content.getId());
					// Sort position, columnName and reference record are handled only when the new
					// row has an id, but that id is still added to the log list in either case.
					if(content.getId()!=null && content.getId()!=0){
						//设置内容排序
						contentService.updateContentSort(content.getId(), categoryId);
						channel = channelService.findChannelById(categoryId);
						if(channel!=null){
							//内容添加列名称column_name
							setColumName(channel,content,null,1);
						}
						//先删除原来的在增加
						contentAssociateService.deleteContentAssociate(contentid, 0, categoryId);
						contentAssociate = new ContentAssociate();
						contentAssociate.setOriginalId(contentid);
						contentAssociate.setContentType(contentType);
						contentAssociate.setReferenceType(0);//0:引用
						contentAssociate.setSourceId(categoryId);
						contentAssociate.setNodeName(nickName);
						contentAssociateService.addContentAssociate(contentAssociate);
					}
					// The ids and bracketed titles form the log message: two new rows 31 and 32
					// titled A and B give "31,32," and "[A],[B],".
					newIds+=content.getId()+",";
					titles+="["+content.getTitle()+"],";
				}else{
					flag=true;
				}
		}
		// suc 2 means at least one id was already referenced in the channel. The other ids in the
		// batch were still added.
		if(flag){
			result.put("suc", 2);
			result.put("message", "该栏目下部分内容已经被引用，不允许重复引用"); 
		}else{
			result.put("suc", 1);
			result.put("message", "引用成功"); 
		}
		// Drops the trailing comma, so "31,32," becomes "31,32". When nothing was added, no log
		// entry is written.
		newIds=newIds.length()>0?newIds.substring(0, newIds.length()-1):"";
		if(newIds.length()>0){
			//保存日志
			operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginUser.getRole(), "add", request.getRemoteHost(), "content", "在[资讯管理]模块下批量引用内容, ids:"+newIds+",标题："+titles, "ecdc5307-888e-4322-8817-f04bd81a7e82");
		}
		return result.toString();
	}

    /**
     * Builds an unsaved Content for a new channel reference. The WAP and APP publish states start
     * at 0 with publish type 1, sortOrder starts at 1, and title, keywords, subtitle and tags are
     * copied from the source item that contentType selects. commentSupport, commentManualCheck,
     * recommended and sticky must be present in the JSON, because they are unboxed into int and a
     * missing key throws.
     */
    private Content getContentByJSON(String code, int channelid, int contentid, String json, Integer contentType) {

        JSONObject contentJSON = JSONObject.parseObject(json);

        //获取全局可评论，评论需人工审核，置顶、推荐的值
        int commentSupport = contentJSON.getInteger("commentSupport");
        int commentManualCheck = contentJSON.getInteger("commentManualCheck");
        int recommended = contentJSON.getInteger("recommended");
        int sticky = contentJSON.getInteger("sticky");
        //获取投票和抽奖的id
        String voteId = contentJSON.getString("voteId");
        String raffleId = contentJSON.getString("raffleId");

        String adId = contentJSON.getString("adId");
        String adTakeUp = contentJSON.getString("adTakeUp");

        Content content = new Content();
        content.setAdIds(adId);
        content.setAdTakeUp(adTakeUp);
        // Both comment flags arrive as 0/1 integers and are stored as booleans. Any value other
        // than 1 becomes false.
        content.setAllowComment(commentSupport == 1 ? true : false);
        content.setChannelId(channelid);
        content.setCode(code);
        content.setContentId(contentid);
        content.setContentType(contentType);
        // Creation and modification times are two Date objects taken at build time, so they agree
        // to within milliseconds.
        content.setCreationTime(new Date());
        content.setManualCheckComment(commentManualCheck == 1 ? true : false);
        content.setModificationTime(new Date());
        content.setWapPublishStatus(0);
        content.setWapPublishType(1);
        content.setAppPublishStatus(0);
        content.setAppPublishType(1);
        content.setRaffleIds(raffleId);
        content.setVoteIds(voteId);
        content.setSortOrder(1);
        // 推荐相关
        content.setRecommendStatus(recommended);
        // A recommended row goes after the current highest recommend sort of the code. If the
        // highest is 7, the new row gets 8. A highest row whose sort is null counts as 1 and gives
        // 2, and no row at all gives 1.
        if (recommended == 1) {
            Content recommendedMaxSort = contentService.findContentByMaxSort(code, 1);
            if (recommendedMaxSort != null) {
                Integer recommendSort = recommendedMaxSort.getRecommendSort() != null ? recommendedMaxSort.getRecommendSort() : 1;
                content.setRecommendSort(recommendSort + 1);
            } else {
                content.setRecommendSort(1);
            }
        } else {
            content.setRecommendSort(null);
        }

        // 置顶相关
        content.setStickStatus(sticky);
        // The same ordering rule applies to sticky rows, read through the stick sort with query
        // kind 2.
        if (sticky == 1) {
            Content stickMaxSort = contentService.findContentByMaxSort(code, 2);
            if (stickMaxSort != null) {
                Integer stickSort = stickMaxSort.getStickSort() != null ? stickMaxSort.getStickSort() : 1;
                content.setStickSort(stickSort + 1);
            } else {
                content.setStickSort(1);
            }
        } else {
            content.setStickSort(null);
        }

        // set app styleType.
        if (contentJSON.containsKey("styleType")) {
            // The optional keys styleType, flashPicId and likeType are applied only when present.
            // Otherwise the setter is not called and the field keeps its default.
            Integer styleType = contentJSON.getInteger("styleType");
            content.setStyleType(styleType);
        }

        //set 专栏flash
        if (contentJSON.containsKey("flashPicId")) {
            Integer flashPicId = contentJSON.getInteger("flashPicId");
            content.setFlashPicId(flashPicId);
        }

        // set 点赞类型
        if (contentJSON.containsKey("likeType")) {
            String likeType = contentJSON.getString("likeType");
            content.setLikeType(likeType);
        }

        // 按内容类型取出对应业务数据的标题等信息
        if (contentType == 1) {
            // Each branch loads the source item by contentId and copies its display fields. Kind 2
            // copies nothing, so such rows start without a title. Only kind 9 checks for a missing
            // item before reading it.
            Activity activity = activityService.findById(content.getContentId());
            content.setKeyWord(activity.getKeyword());
            content.setTitle(activity.getActivityName());
        } else if (contentType == 2) {

        } else if (contentType == 3) {
            // 投票获取标题
            Ballot ballot = ballotService.findById(content.getContentId());
            content.setKeyWord(ballot.getKeyWords());
            content.setTitle(ballot.getTitle());

        } else if (content.getContentType() == 4) {
            LiveRoom liveRoom = liveRoomService.findLiveRoom(content.getContentId());
            content.setTags(liveRoom.getSubTitle());
            content.setTitle(liveRoom.getTitle());
        } else if (content.getContentType() == 5) {
            ImageText imageText = imageTextService.findById(content.getContentId());
            content.setKeyWord(imageText.getKeyWord());
            content.setSubtitle(imageText.getSubtitle());
            // 标签
            content.setTags(imageText.getTags() != null ? imageText.getTags() : "");
            content.setTitle(imageText.getTitle());

        } else if (content.getContentType() == 6) {
            Atlas atlas = atlasService.getById(content.getContentId());
            content.setKeyWord(atlas.getKeyWords());
            content.setSubtitle(atlas.getSubtitle());
            content.setTitle(atlas.getTitle());
            // Atlas tags are stored with spaces in place of commas: "a,b" becomes "a b".
            content.setTags(atlas.getTags() != null ? atlas.getTags().replace(",", " ") : "");

        } else if (content.getContentType() == 7 || contentType == 15) {
            // Kinds 7 and 15 both read a Special and copy only its title.
            Special special = specialService.getById(content.getContentId());
            content.setTitle(special.getSpecialTitle());

        } else if (content.getContentType() == 8) {
            PlaceholderAd placeholderAd = placeholderService.findPlaceholderAdByid(content.getContentId());
            content.setTitle(placeholderAd.getTitle());
        } else if (content.getContentType() == 9) {
            VideoMaterial videoMaterial = videoMaterialService.findById(content.getContentId());
            if (null != videoMaterial) {
                content.setKeyWord(videoMaterial.getKeyWord());
                content.setSubtitle(videoMaterial.getSubtitle());
                content.setTitle(videoMaterial.getTitle());
                // Video tags lose their commas and no space is inserted: "a,b" becomes "ab".
                content.setTags(videoMaterial.getTags() != null ? videoMaterial.getTags().replace(",", "") : "");
            }
        } else if (content.getContentType() == 10) {
            Questionnaire questionnaire = questionnaireService.findQuestionnaireById(content.getContentId());
            content.setTitle(questionnaire.getName());
        } else if (content.getContentType() == 11) {
            VideoMaterial videoMaterial = videoMaterialService.findById(content.getContentId());
            content.setKeyWord(videoMaterial.getKeyWord());
            content.setSubtitle(videoMaterial.getSubtitle());
            content.setTitle(videoMaterial.getTitle());
            content.setTags(videoMaterial.getTags() != null ? videoMaterial.getTags().replace(",", "") : "");
        } else if (content.getContentType() == 12) {
            OuterLink outerLink = outerLinkService.findById(content.getContentId());
            content.setKeyWord(outerLink.getKeyWord());
            content.setSubtitle(outerLink.getSubtitle());
            content.setTitle(outerLink.getTitle());

        } else if (content.getContentType() == 16) {
            DiscloseMaterial discloseMaterial = discloseMaterialService.findById(content.getContentId());
            content.setTitle(discloseMaterial.getTitle());
        }

        // contentTag 内容标签
        if (contentJSON.containsKey("contentTag")) {
            content.setContentTag(contentJSON.getInteger("contentTag"));
        }

        return content;
    }

    @ApiOperation(value = "删除内容（批量）", notes = "删除内容（批量）")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "ids", value = "用英文逗号分隔的多个专题Id，如：1,2,3,4,5；"),
            @ApiImplicitParam(name = "request", value = "request请求")})
    @RequestMapping(value = "/content/deleteContent.do", method = RequestMethod.POST)
    @ResponseBody
    public String deleteContent(String ids, HttpServletRequest request) {
        // Deletes channel rows, given as comma-separated ids, in two passes. The first pass only
        // checks: if any video (9, 11) or outer-link (12) row is still pointed to by a placeholder
        // ad or a start-page ad, the request stops with suc 0 and nothing is deleted. The second
        // pass removes each row that still resolves, together with its study links, its columnName
        // entry, possibly its video material, its union rows and its favourites, then closes the
        // gap in the sort order and writes a log entry.
        JSONObject result = new JSONObject();
        final String requestHeader = request.getHeader(tokenHeader);
        String authToken = requestHeader.substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(authToken);
        JwtUser user = userDetailsService.loadUserByUsername(username);
        Integer role = user.getLoginRole();
        Member loginUser = memberService.findByUserName(user.getUsername());
        // ids must be plain integers separated by commas. An entry such as "a" in "3,a" throws in
        // the first pass, before anything is deleted.
        String[] idArr = ids.split(",");

        //将批量内容ids字段切开必须验证这些内容有没有被广告位引用，若有则不允许删除，即使只有一个不能删除
        String titles = "";
        for (int i = 0; i < idArr.length; i++) {
            Integer id = Integer.parseInt(idArr[i]);
            //验证此内容是否被广告关联

            Content content = contentService.findContentById(id);
            // Only these three kinds are checked for ad references. Ids that do not resolve pass
            // the check.
            if (content != null && (content.getContentType() == 9 || content.getContentType() == 11 || content.getContentType() == 12)) {
                List<PlaceholderAd> placeholderAdList = placeholderService.listByContentIdAndContentType(content.getContentId(), content.getContentType());
                if (placeholderAdList.size() > 0) {
                    result.put("suc", 0);
                    result.put("message", "您删除的内容在占位广告中被引用，请先取消引用再删除!");
                    return result.toString();
                }
                //验证此内容是否被广告关联-启动页广告
                List<StartPicture> startPictureList = startAdService.listByContentIdAndContentType(content.getContentId(), content.getContentType());
                if (startPictureList.size() > 0) {
                    result.put("suc", 0);
                    result.put("message", "您删除的内容在启动页广告中被引用，请先取消引用再删除!");
                    return result.toString();
                }
            }
        }

        // Ids that no longer resolve are skipped in this pass and raise no error.
        for (String id : idArr) {
            Content content = contentService.findContentById(Integer.valueOf(id));
            if (content != null) {
                //删除兴趣互动小组
                if (content.getContentType() == 5)
                    deleteGroupStudy(content);
                // Removes this channel from the source item's columnName list (mode 2). If the
                // channel no longer exists, the list is left unchanged.
                Channel channel = channelService.findChannelById(content.getChannelId());
                if (channel != null) {

                    setColumName(channel, content, null, 2);
                }

                // 删除视频素材
                if (content.getContentType() == 9 || content.getContentType() == 11) {
                    //判断视频素材下是否有其他内容
                    List<Content> list = contentService.listByMaterialidAndContenntType(content.getContentId(), content.getContentType());
                    // The video material is deleted only when this row is the only content
                    // referencing it (the single result carries this very id) and no self-media
                    // content uses it. For example, a video referenced in channels 3 and 5 keeps
                    // its material when the row in channel 3 is deleted.
                    if (list.size() == 1 && list.get(0).getId().intValue() == Integer.valueOf(id).intValue()) {
                        //判断自媒体是否有该内容
                        List<SelfContent> selfContentLst = selfContentService.listByMaterialidAndContentType(content.getContentId(), content.getContentType());
                        if (selfContentLst.size() < 1) {
                            videoMaterialService.deleteVideoMaterial(content.getContentId());
                        }
                    }
                }

                // Holds the channels of published rows that reference the same source item under
                // this code. It is filled before the delete and passed afterwards to
                // delContentByContentId.
                List<Integer> channelsLst = new ArrayList<>();
                String enableCmsWeb = systemConfigService.getConfig("enabled_cms_sender");
                boolean enableCms = false;

                if (null != enableCmsWeb) {
                    enableCms = Boolean.parseBoolean(enableCmsWeb);
                    if (enableCms) {
                        System.out.println("【已启用】cms推送样报web站生成html静态化文件功能。【复制稿件操作】。。。。。");
                        // Only the APP publish status is looked at. A row published on WAP alone
                        // gathers no channels and causes no CMS message.
                        if (content.getAppPublishStatus() == 2) {
                            System.out.println("【已启用】cms推送样报web站生成html静态化文件功能。发布状态为【已发布】，推送start。进入ContentService-addContent方法");
                            if ((content.getContentType() == 5 || content.getContentType() == 6 || content.getContentType() == 7 ||
                                    content.getContentType() == 9 || content.getContentType() == 11 || content.getContentType() == 12 || content.getContentType() == 16)) {

                                // 找到所有引用的栏目
                                List<Content> selectContentLstByContentIdAndConentTypeAndCode =
                                        contentService.selectContentLstByContentIdAndConentTypeAndCode(content.getContentId(), content.getContentType(), content.getChannelId(), content.getCode(), 2);
                                if (selectContentLstByContentIdAndConentTypeAndCode.size() > 0) {
                                    for (Content contenta : selectContentLstByContentIdAndConentTypeAndCode) {
                                        channelsLst.add(contenta.getChannelId());
                                    }
                                }
                            }
                            System.out.println("【已启用】cms推送样报web站生成html静态化文件功能。发布状态为【已发布】，推送end。");
                        } else
                            System.out.println("【已启用】cms推送样报web站生成html静态化文件功能。发布状态为【未发布】，无需推送........。");
                    } else {
                        System.out.println("【未启用】cms推送样报web站生成html静态化文件功能。");
                    }
                } else {
                    System.out.println("【未启用】cms推送样报web站生成html静态化文件功能。");
                }

                if (content.getContentType() == 12) {
                    videoMaterialService.deleteVideoMaterial(content.getContentId());
                }
                // 删除中间表
                unionContentService.deleteByContentId(Integer.valueOf(id));
                // The sort position is read before the row is deleted, because moveOneUpSort needs
                // it afterwards to close the gap in the channel.
                int originalSort = content.getSortOrder();
                // 删除内容
                contentService.deleteContent(Integer.valueOf(id));

                // This second switch check repeats the first one. The delete message goes out only
                // when channels were gathered above, so a published row whose lookup found nothing
                // sends nothing.
                if (null != enableCmsWeb) {
                    enableCms = Boolean.parseBoolean(enableCmsWeb);
                    if (enableCms) {
                        System.out.println("【已启用】cms推送样报web站生成html静态化文件功能。【复制稿件操作】。。。。。");
                        if (content.getAppPublishStatus() == 2) {
                            System.out.println("【已启用】cms推送样报web站生成html静态化文件功能。发布状态为【已发布】，推送start。进入ContentService-addContent方法");
                            if ((content.getContentType() == 5 || content.getContentType() == 6 || content.getContentType() == 7 ||
                                    content.getContentType() == 9 || content.getContentType() == 11 || content.getContentType() == 12 || content.getContentType() == 16) && channelsLst.size() > 0) {

                                webCmsService.delContentByContentId("3", channelsLst);

                            }

                            System.out.println("【已启用】cms推送样报web站生成html静态化文件功能。发布状态为【已发布】，推送end。");
                        } else
                            System.out.println("【已启用】cms推送样报web站生成html静态化文件功能。发布状态为【未发布】，无需推送........。");
                    } else {
                        System.out.println("【未启用】cms推送样报web站生成html静态化文件功能。");
                    }
                } else {
                    System.out.println("【未启用】cms推送样报web站生成html静态化文件功能。");
                }

                //删除收藏
                Integer fl = 0;
                // Specials (kind 7) use favourites kind 1 and every other kind uses 0. The id
                // passed is the channel-row id, not the source id.
                if (content.getContentType() == 7) {
                    fl = 1;
                }
                memberCollectService.deleteCollectsByContentId(Integer.valueOf(id), fl);

                // 内容栏目置顶排序
                contentService.moveOneUpSort(originalSort, content.getChannelId());
                // titles keeps growing across the loop and one log entry is written per deleted
                // row. With ids "1,2", the second entry therefore lists both titles.
                titles += "[" + content.getTitle() + "],";
                // 记录操作日志
                operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginUser.getRole(),
                        "delete", request.getRemoteHost(),
                        "content", "在[资讯管理]模块下批量删除内容, ids:" + ids + ",标题：" + titles, "ecdc5307-888e-4322-8817-f04bd81a7e82");
            }
        }

        // This point is reached even when no id resolved, so suc 1 does not confirm that anything
        // was deleted.
        result.put("suc", 1);
        result.put("message", "");
        return result.toString();
    }

    /**
     * 复制内容到其他栏目(下)
     */
    @ApiOperation(value = "复制内容到其他栏目下（批量）", notes = "复制内容到其他栏目下（批量）")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "contentIds", value = "逗号分隔的多个内容id，如：1,2,3,4,5;"),
            @ApiImplicitParam(name = "targetCategoryIds", value = "逗号分隔的多个目标栏目id，如：1,2,3,4,5;"),
            @ApiImplicitParam(name = "request", value = "request请求")
    })
    @RequestMapping(value = "/content/copyContent.do", method = RequestMethod.POST)
    @ResponseBody
    public String copyContent(String contentIds, String targetCategoryIds, HttpServletRequest request) {
        // Copies each listed row into each target channel that does not yet hold the same source
        // item and type. A copy takes over the original's source item, flags, titles, ads and
        // publish states, starts at sortOrder 1 and gets a fresh reference record. It is indexed
        // in Elasticsearch and, when the CMS switch is on and the copy is APP-published, announced
        // to the CMS. A target that already holds the item sets the partial flag and is skipped.
        JSONObject result = new JSONObject();

        String token = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService.loadUserByUsername(username);
        user.getLoginRole();
        Member loginUser = memberService.findByUserName(user.getUsername());

        String[] contentIdArr = contentIds.split(",");//内容id数组
        String[] channelIdArr = targetCategoryIds.split(",");//栏目id数组
        Integer contentId;//内容id
        Content model;
        boolean flag = false;//是否有已存在于目标栏目的内容
        String newIds = "";
        String titles = "";
        String nickName = loginUser.getNickName();
        // Walks the ids from last to first, so "3,5,7" is handled in the order 7, 5, 3. Each id is
        // copied to every target before the next id is handled.
        for (int i = contentIdArr.length; i > 0; i--) {
            contentId = Integer.valueOf(contentIdArr[i - 1]);
            Content content = contentService.findContentById(Integer.valueOf(contentId));

            // A missing id ends the request with suc 0, but the copies already made for ids
            // handled earlier in this loop stay saved.
            if (content == null) {
                result.put("suc", 0);
                result.put("message", "复制内容的不存在");
                return result.toString();
            }

            for (String channelId : channelIdArr) {
                // Duplicate check in the target channel. A hit sets flag for the suc 2 reply and
                // no copy is made.
                model = contentService.findContentByChannelIdAndContentIdAndContentType(Integer.valueOf(channelId), content.getContentId(), content.getContentType());
                if (model == null) {
                    contentAssociateService.deleteContentAssociate(content.getContentId(), 0 , Integer.valueOf(channelId));
                    ContentAssociate contentAssociate = new ContentAssociate();
                    contentAssociate.setOriginalId(content.getContentId());
                    contentAssociate.setContentType(content.getContentType());
                    contentAssociate.setReferenceType(0);
                    contentAssociate.setSourceId(Integer.valueOf(channelId));
                    contentAssociate.setNodeName(nickName);
                    contentAssociateService.addContentAssociate(contentAssociate);

                    Content c = new Content();
                    c.setAdIds(content.getAdIds());
                    c.setAdTakeUp(content.getAdTakeUp());
                    c.setAllowComment(content.getAllowComment());
                    c.setChannelId(Integer.valueOf(channelId));
                    c.setCode(content.getCode());
                    c.setContentId(content.getContentId());
                    c.setContentType(content.getContentType());
                    c.setCreationTime(content.getCreationTime());
                    c.setKeyWord(content.getKeyWord());
                    c.setManualCheckComment(content.getManualCheckComment());
                    c.setModificationTime(content.getModificationTime());
                    c.setWapPublishStatus(content.getWapPublishStatus());
                    c.setWapPublishTime(content.getWapPublishTime());
                    c.setWapPublishType(content.getWapPublishType());
                    c.setAppPublishStatus(content.getAppPublishStatus());
                    // A published original gives the copy a new APP publish time of now. Otherwise
                    // the original's time is kept, which may be null.
                    if(null != content.getAppPublishStatus() && 2 == content.getAppPublishStatus()){
                        c.setAppPublishTime(new Date());
                    }else{
                        c.setAppPublishTime(content.getAppPublishTime());
                    }
                    c.setAppPublishType(content.getAppPublishType());
                    c.setRaffleIds(content.getRaffleIds());
                    c.setRecommendSort(content.getRecommendSort());
                    c.setRecommendStatus(content.getRecommendStatus());
                    c.setStickSort(content.getStickSort());
                    c.setStickStatus(content.getStickStatus());
                    c.setSubtitle(content.getSubtitle());
                    c.setTags(content.getTags());
                    c.setTitle(content.getTitle());
                    c.setVoteIds(content.getVoteIds());
                    // Every copy enters at position 1 of the target channel. updateContentSort
                    // below then recomputes its place.
                    c.setSortOrder(1);
                    Channel channel = channelService.findChannelById(Integer.valueOf(channelId));
                    if (channel != null) {
                        // The original row is passed here rather than the copy. Both share
                        // contentId and contentType, so the same source item gains the target
                        // channel in its columnName.
                        this.setColumName(channel, content, null, 1);
                    }
                    contentService.addContent(c);
                    System.out.println(">>>>>"+c.getContentId());
                    //新增内容后更新排序字段
                    if(c.getId() != null && c.getId() != 0){
                        // Runs only when the saved copy has a non-zero id.
                        contentService.updateContentSort(c.getId(),Integer.valueOf(channelId));
                    }
                    // The log list records the original's id, once for each target channel, not
                    // the copy's id.
                    newIds += content.getId() + ",";
                    titles += "[" + content.getTitle() + "],";

                    //检查系统配置表，是否需要去cms 触发生成 静态化文件 动作
                    String enableCmsWeb = systemConfigService.getConfig("enabled_cms_sender");
                    boolean enableCms = false;//默认>不需要去cms生成静态化文件。
                    if (null != enableCmsWeb) {
                        enableCms = Boolean.parseBoolean(enableCmsWeb);//true>需要去cms生成静态化文件。
                        if (enableCms) {
                            System.out.println("【已启用】cms推送示例报web站生成html静态化文件功能。【复制稿件操作】。。。。。");
                            //判断当前内容的 发布状态
                            if (c.getAppPublishStatus() == 2) {//发布状态>已发布
                                System.out.println("【已启用】cms推送示例报web站生成html静态化文件功能。发布状态为【已发布】，推送start。");
                                CmsHtmlDto cmsHtmlDto = new CmsHtmlDto();

                                if (null != c) {
                                    Integer contentType = c.getContentType();
                                    // Plain article kinds send a type "7" message that names the
                                    // target channel and carries the copy's id. A target channel
                                    // that does not resolve sends nothing.
                                    if (contentType == 5 || contentType == 6 || contentType == 9 || contentType == 11 || contentType == 12 || contentType == 16) {//普通稿件类型
                                        //  cid=内容主键id,columnId=栏目的id,columnName=栏目的名字。
                                        if (null != channel) {
                                            cmsHtmlDto.setColumnId(channel.getId());
                                            cmsHtmlDto.setColumnName(channel.getName());
                                            cmsHtmlDto.setcId(c.getId());

                                            System.out.println("CmsHtmlDto赋值type为[7] 普通稿件类型的复制，发布。");
                                            cmsHtmlDto.setType("7");
                                            webCmsService.sendCmsHtmlMsgTotal(cmsHtmlDto);
                                        }
                                    } else if (contentType == 7) {//专题
                                        Special special = specialService.getById(c.getContentId());
                                        // Special type 1 (or none) is queued as type "2" instead of being
                                        // sent directly. Special type 2 and a missing special push
                                        // nothing.
                                        if (null != special && (special.getSpecialType() == null || special.getSpecialType() == 1)) {
                                            //  cid=内容主键id,columnId=栏目的id。进队列。
                                            cmsHtmlDto = new CmsHtmlDto();
                                            System.out.println("CmsHtmlDto赋值type为[2]  专题类型");
                                            cmsHtmlDto.setType("2");
                                            cmsHtmlDto.setcId(c.getId());
                                            cmsHtmlDto.setColumnId(c.getChannelId());
                                            addSpecialQueue.addQueue(cmsHtmlDto);
                                        } else if (null != special && special.getSpecialType() == 2) {
                                        }
                                    }
                                    System.out.println("【已启用】cms推送示例报web站生成html静态化文件功能。发布状态为【已发布】，推送end。");
                                }
                            } else {//发布状态 类型为【未发布】。不符合，不推送。
                                System.out.println("【已启用】cms推送示例报web站生成html静态化文件功能。发布状态为【未发布】，无需推送........。");
                            }

                        } else {
                            System.out.println("【未启用】cms推送示例报web站生成html静态化文件功能。");
                        }
                    } else {
                        System.out.println("【未启用】cms推送示例报web站生成html静态化文件功能。");
                    }
                    // Indexing runs for every copy, whatever the CMS switch and the publish state.
                    contentService.saveOrUpdateToElastic(c);
                } else {
                    flag = true;
                }
            }
        }

        if (flag) {
            result.put("suc", 2);
            result.put("message", "已经存在的不能再被复制，部分复制内容成功");
        } else {
            result.put("suc", 1);
            result.put("message", "复制内容成功");//操作成功
        }

        newIds = newIds.length() > 0 ? newIds.substring(0, newIds.length() - 1) : "";
        if (newIds.length() > 0) {
            operatingLogService.addOperatingLog(loginUser.getNickName(),
                    loginUser.getId(), loginUser.getRole(), "add", request.getRemoteHost(),
                    "content", "在[资讯管理]模块下批量复制内容, ids:" + newIds + ",标题：" + titles, "ecdc5307-888e-4322-8817-f04bd81a7e82");
        }

        return result.toString();
    }

    @ApiOperation(value = "移动内容到其他栏目下（批量）", notes = "移动内容到其他栏目下（批量）")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "contentIds", value = "逗号分隔的多个内容id，如：1,2,3,4,5;"),
            @ApiImplicitParam(name = "targetCategoryId", value = "目标栏目id；"),
            @ApiImplicitParam(name = "request", value = "request请求")
    })
    @RequestMapping(value = "/content/moveContent.do", method = RequestMethod.POST)
    @ResponseBody
    public String moveContent(String contentIds, Integer targetCategoryId, HttpServletRequest request) {
        // Moves rows into one target channel. For each row not already present there, the
        // reference record and the source item's columnName move from the old channel to the
        // target, the old channel's sort gap is closed, and the row is saved with the new channel,
        // sortOrder 1 and, if APP-published, a fresh publish time. Published rows are then
        // announced to the CMS when the switch is on.
        JSONObject result = new JSONObject();
        String token = request.getHeader(this.tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService.loadUserByUsername(username);
        user.getLoginRole();
        Member loginUser = memberService.findByUserName(user.getUsername());
        String newIds = "";
        String titles = "";
        boolean flag = false;
        String nickName = loginUser.getNickName();
        String[] contentIdArr = contentIds.split(",");
        for (String contentId : contentIdArr) {
            Content content = contentService.findContentById(Integer.valueOf(contentId));
            // A missing id ends the request with suc 0, and rows moved earlier in the loop stay
            // moved.
            if (content == null) {
                result.put("suc", 0);
                result.put("message", "复制移动的内容不存在");
                return result.toString();
            }
            Content model = contentService.findContentByChannelIdAndContentIdAndContentType(targetCategoryId, content.getContentId(), content.getContentType());
            if (model == null) {
                //删除该内容在原栏目下的关联记录
                contentAssociateService.deleteContentAssociate(content.getContentId(), 0, content.getChannelId());

                ContentAssociate contentAssociate = new ContentAssociate();
                contentAssociate.setOriginalId(content.getContentId());
                contentAssociate.setContentType(content.getContentType());
                contentAssociate.setReferenceType(0);
                contentAssociate.setSourceId(targetCategoryId);
                contentAssociate.setNodeName(nickName);
                contentAssociateService.addContentAssociate(contentAssociate);

                //移动到新的栏目去后，原来栏目的序号重排
                Channel oldChannel = channelService.findChannelById(content.getChannelId());
                if (oldChannel != null) {
                    // Mode 2 together with a target id removes the old channel from columnName and
                    // then adds the target channel, all in one call.
                    setColumName(oldChannel, content, targetCategoryId, 2);
                }
                // Uses the old sortOrder and the old channel, so it has to run before both are
                // overwritten below.
                contentService.moveOneUpSort(content.getSortOrder(), content.getChannelId());
                content.setChannelId(targetCategoryId);
                // As in copyContent, the row enters the target at position 1 and updateContentSort
                // then recomputes its place.
                content.setSortOrder(1);
                if(null!=content.getAppPublishStatus() && 2 ==content.getAppPublishStatus()){	// 已发布的内容更新发布时间
                    content.setAppPublishTime(new Date());
                }

                contentService.updateContent(content);

                // Recomputes the position in the target channel after the row was saved with
                // sortOrder 1.
                contentService.updateContentSort(content.getId(), targetCategoryId);
                newIds += content.getId() + ",";
                titles += "[" + content.getTitle() + "],";

				/*cms系统推送稿件*/
                String enableCmsWeb = systemConfigService.getConfig("enabled_cms_sender");
                boolean enableCms = false;
                CmsHtmlDto cmsHtmlDto;
                if (null != enableCmsWeb) {
                    enableCms = Boolean.parseBoolean(enableCmsWeb);
                    if (enableCms) {
                        System.out.println("【已启用】cms推送示例web站生成html静态化文件功能。【移动稿件操作】。。。。。");
                        // 发布状态
                        if (null != content.getAppPublishStatus() && content.getAppPublishStatus() == 2) {
                            System.out.println("cms推送稿件。发布状态为【已发布】，推送start。进入/content/moveContent.do方法");
                            cmsHtmlDto = new CmsHtmlDto();
                            if (null != content) {
                                // The CMS is first told about the move away from the old channel,
                                // before any page message for the new place is sent.
                                webCmsService.moveContent("3", content.getId(), oldChannel.getId());
                                if (content.getContentType() == 5 ||
                                        content.getContentType() == 6 ||
                                        content.getContentType() == 9 ||
                                        content.getContentType() == 11 ||
                                        content.getContentType() == 12||
                                        content.getContentType() == 16) {
                                    // The outer check already requires APP status 2, so this test
                                    // comes down to APP publish type 1. A scheduled row (type 2)
                                    // sends no page message.
                                    if ((content.getAppPublishStatus() == 2 && content.getAppPublishType() == 1)
                                            || (content.getAppPublishStatus() == 0 && content.getAppPublishType() == 1)) {
                                        System.out.println("cms推送稿件。发布状态为【已发布】，推送start。");
                                        cmsHtmlDto = new CmsHtmlDto();
                                        if (null != content) {
                                            if (null != content.getId()) {
                                                cmsHtmlDto.setcId(content.getId());
                                            }
                                            cmsHtmlDto.setContentType(content.getContentType());
                                            // Rows in channel -2 send a type "13" message with the
                                            // fixed name and skip the channel lookup.
                                            if (-2 ==content.getChannelId()) { // 全局推荐
                                                cmsHtmlDto.setColumnId(-2);
                                                cmsHtmlDto.setColumnName("全局推荐");
                                                System.out.println("CmsHtmlDto赋值type为[13] 全局推荐普通稿件类型");
                                                cmsHtmlDto.setType("13");

                                                webCmsService.sendCmsHtmlMsgTotal(cmsHtmlDto);
                                            } else {
                                                Channel channel = channelService.findChannelById(content.getChannelId());
                                                if (null != channel) {
                                                    cmsHtmlDto.setColumnId(channel.getId());
                                                    cmsHtmlDto.setColumnName(channel.getName());
                                                    System.out.println("CmsHtmlDto赋值type为[7] 普通稿件类型");
                                                    cmsHtmlDto.setType("7");

                                                    webCmsService.sendCmsHtmlMsgTotal(cmsHtmlDto);
                                                }
                                            }

                                            System.out.println("【已启用】cms推送示例web站生成html静态化文件功能。发布状态为【已发布】，推送end。");
                                        }
                                    } else {
                                        System.out.println("【已启用】cms推送示例web站生成html静态化文件功能。发布状态为【未发布】，无需推送........。");
                                    }
                                } else if (content.getContentType() == 7) {	// 专题类型
                                    // 判断专题类型
                                    Special special = specialService.getById(content.getContentId());
                                    // Only a special of type 2 moved into channel -2 takes the
                                    // type "10" message, with the source item as topic. Every
                                    // other special is queued as type "2" with its channel.
                                    if (content.getChannelId() == -2 && special.getSpecialType() != null && special.getSpecialType() == 2) {	// 政情专题
                                        cmsHtmlDto = new CmsHtmlDto();
                                        System.out.println("CmsHtmlDto赋值type为[10]  政情类型");
                                        cmsHtmlDto.setType("10");
                                        cmsHtmlDto.setcId(content.getId());
                                        cmsHtmlDto.setTopicResourceId(content.getContentId());

                                        addSpecialQueue.addQueue(cmsHtmlDto);
                                    } else {
                                        cmsHtmlDto = new CmsHtmlDto();
                                        System.out.println("CmsHtmlDto赋值type为[2]  专题类型");
                                        cmsHtmlDto.setType("2");
                                        cmsHtmlDto.setcId(content.getId());
                                        cmsHtmlDto.setColumnId(content.getChannelId());

                                        addSpecialQueue.addQueue(cmsHtmlDto);
                                    }
                                }

                                System.out.println("【已启用】cms推送示例web站生成html静态化文件功能。发布状态为【已发布】，推送end。");
                            }
                        } else {
                            System.out.println("【已启用】cms推送示例web站生成html静态化文件功能。发布状态为【未发布】，无需推送........。");
                        }

                    } else {
                        System.out.println("【未启用】cms推送示例web站生成html静态化文件功能。");
                    }
                } else {
                    System.out.println("【未启用】cms推送示例web站生成html静态化文件功能。");
                }
            } else {
                flag = true;
            }
        }
        // suc 2 when at least one row was skipped because the target channel already held it.
        if (flag) {
            result.put("suc", 2);
            result.put("message", "部分内容移动成功");
        } else {
            result.put("suc", 1);
            result.put("message", "内容移动成功");
        }
        newIds = newIds.length() > 0 ? newIds.substring(0, newIds.length() - 1) : "";
        if (newIds.length() > 0)
            operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginUser.getRole(), "add",
                    request.getRemoteHost(), "content", "在[资讯管理]模块下批量移动内容, ids:"
                            + newIds + ",标题：" + titles, "ecdc5307-888e-4322-8817-f04bd81a7e82");
        return result.toString();
    }

    /**
     * 发布内容
     *
     * @param terminal    端id
     * @param ids         以逗号分隔的id
     * @param data        publishType:发布类型(1:立即发布;2:定时发布), orderDate:定时发布日期, orderTime:定时发布时间
     * @param operateType 操作类型 0 取消发布，1 执行发布
     * @return 操作结果JSON
     */
    @ApiOperation(value = "发布/取消发布内容（批量）", notes = "发布/取消发布内容（批量）")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "terminal", value = "发布终端(WAP发布：2; app发布：1)"),
            @ApiImplicitParam(name = "ids", value = "逗号分隔的多个内容id，如：1,2,3,4,5;"),
            @ApiImplicitParam(name = "data", value = "JSON:publishType：发布类型，\norderDate：发布日期，\norderTime：发布时间，"),
            @ApiImplicitParam(name = "operateType", value = "操作类型(1：发布; 0：取消发布)"),
            @ApiImplicitParam(name = "request",value = "request请求")
    })
    @RequestMapping(value = "/content/publishContent.do", method = RequestMethod.POST)
    @ResponseBody
    public String publishContent(Integer terminal, String ids, String data, Integer operateType,HttpServletRequest request) {
        // Publishes (operateType 1) or unpublishes (any other value) rows on one terminal: 1 is
        // the APP and 2 is WAP. Publishing is immediate (publishType 1, status 2, time now) or
        // scheduled (publishType 2, status 1, time from orderDate and orderTime). Each row is
        // saved as soon as it is handled and is followed by its CMS message when enabled. The
        // reply's data holds publish times from the last row handled.
        try {
            JSONObject result = new JSONObject();

            String token = request.getHeader(tokenHeader).substring(7);
            String username = jwtTokenUtil.getUsernameFromToken(token);
            JwtUser user = userDetailsService.loadUserByUsername(username);
            user.getLoginRole();
            Member loginUser = memberService.findByUserName(user.getUsername());

            List<Content> contents = new ArrayList<>();
            String opType = "";
            String[] contentIdArr = ids.split(",");
            int publishType = 1;
            String opLabel = "";
            String titles = "";
            JSONObject publishTimeJSON = new JSONObject();
            // Any operateType other than 1 takes the cancel branch, which does not read data at
            // all.
            if (operateType == 1) {//发布内容
                JSONObject publishJSON = JSONObject.parseObject(data);
                publishType = publishJSON.getInteger("publishType");
                String publishDate = publishJSON.getString("orderDate");
                String publishTime = publishJSON.getString("orderTime");

                // One formatter both formats the current time and parses the scheduled time, using
                // the pattern yyyy-MM-dd HH:mm:ss.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                for (String contentId : contentIdArr) {
                    Content content = contentService.findContentById(Integer.valueOf(contentId));
                    if (content == null) {
                        result.put("suc", 0);
                        result.put("message", "发布的内容不存在");
                        return result.toString();
                    }
                    // A terminal other than 1 or 2 changes no field, yet the row is still saved,
                    // logged and checked for CMS messages.
                    if (publishType == 1) {//立即发布
                        if (terminal == 2) {
                            content.setWapPublishType(1);
                            content.setWapPublishStatus(2);
                            content.setWapPublishTime(new Date());
                            // Only an immediate publish returns a time. publishTimeJSON is
                            // overwritten for each row, so with ids "4,5" the reply carries the
                            // time of row 5.
                            publishTimeJSON.put("wapPublishTime", sdf.format(content.getWapPublishTime()));
                            publishTimeJSON.put("appPublishTime", "");
                        } else if (terminal == 1) {
                            content.setAppPublishType(1);
                            content.setAppPublishStatus(2);
                            content.setAppPublishTime(new Date());
                            publishTimeJSON.put("appPublishTime", sdf.format(content.getAppPublishTime()));
                            publishTimeJSON.put("wapPublishTime", "");
                        }
                    } else if (publishType == 2) {//定时发布
                        if (terminal == 2) {
                            content.setWapPublishType(2);
                            content.setWapPublishStatus(1);
                            // orderDate and orderTime are joined with a space and parsed. A bad
                            // value throws ParseException, which the catch at the end turns into
                            // suc 0, after earlier rows of the batch were already saved.
                            content.setWapPublishTime(sdf.parse(publishDate + " " + publishTime));

                            publishTimeJSON.put("appPublishTime", "");
                            publishTimeJSON.put("wapPublishTime", "");
                        } else if (terminal == 1) {
                            content.setAppPublishType(2);
                            content.setAppPublishStatus(1);
                            content.setAppPublishTime(sdf.parse(publishDate + " " + publishTime));

                            publishTimeJSON.put("appPublishTime", "");
                            publishTimeJSON.put("wapPublishTime", "");
                        }
                    }
                    this.contentService.updateContent(content);
                    titles += "[" + content.getTitle() + "],";
                    contents.add(content);

                    //----cms系统推送的类型-判断开关-----
                    String enableCmsWeb = systemConfigService.getConfig("enabled_cms_sender");
                    boolean enableCms=false;
                    if(null!=enableCmsWeb){
                        enableCms= Boolean.parseBoolean(enableCmsWeb);
                        if(enableCms){//开启了cms推送功能系统
                            System.out.println("【已启用】cms推送示例web站生成html静态化文件功能。进入ContentService-updateContent方法");
                            //资讯-非专题专栏-发布操作推送cms
                            if(content.getContentType() == 5
                                    || content.getContentType() == 6
                                    || content.getContentType() == 9
                                    || content.getContentType() == 11
                                    || content.getContentType() == 12
                                    || content.getContentType() == 16
                            ){
                                // The CMS test reads the APP fields even for a WAP publish. A WAP
                                // publish therefore still queues a message when the row's stored
                                // APP state is status 2 or 0 with publish type 1, and a scheduled
                                // APP publish (status 1, type 2) queues none.
                                if((content.getAppPublishStatus() == 2 && content.getAppPublishType() == 1)
                                        ||(content.getAppPublishStatus() == 0 && content.getAppPublishType() == 1)
                                ){
                                    System.out.println("【已启用】cms推送示例web站生成html静态化文件功能。发布状态为【已发布】，推送start。");
                                    CmsHtmlDto cmsHtmlDto=new CmsHtmlDto();
                                    if(null!=content){
                                        if(null!=content.getId()){
                                            cmsHtmlDto.setcId(content.getId());
                                        }
                                        cmsHtmlDto.setContentType(content.getContentType());
                                        //channelId为-2 代表为首页推荐-首页推荐的主目录
                                        if(-2 == content.getChannelId()){
                                            cmsHtmlDto.setColumnId(-2);
                                            cmsHtmlDto.setColumnName("全局推荐");
                                            System.out.println("CmsHtmlDto赋值type为[13] 全局推荐普通稿件类型");
                                            cmsHtmlDto.setType("13");
                                            addSpecialQueue.addQueue(cmsHtmlDto);//setType=13：全局推荐普通稿件类型
                                        }else{
                                            Channel channel = channelService.findChannelById(content.getChannelId());
                                            if(null != channel){
                                                cmsHtmlDto.setColumnId(channel.getId());
                                                cmsHtmlDto.setColumnName(channel.getName());
                                                System.out.println("CmsHtmlDto赋值type为[7] 普通稿件类型");
                                                cmsHtmlDto.setType("7");
                                                addSpecialQueue.addQueue(cmsHtmlDto);//7：普通稿件类型
                                            }
                                        }
                                        System.out.println("【已启用】cms推送示例web站生成html静态化文件功能。发布状态为【已发布】，推送end。");
                                    }
                                }else{
                                    System.out.println("【已启用】cms推送示例web站生成html静态化文件功能。发布状态为【未发布】，无需推送........。");
                                }
                            }else if(content.getContentType() == 7 /*专题*/
                            ){
                                // A special of type 2 is split on its classify id: id 2 is queued
                                // as type "2" with the channel, any other id as type "10" with the
                                // source item as topic. Specials without type 2 are queued as type
                                // "2".
                                CmsHtmlDto cmsHtmlDto =null;
                                Special special = specialService.getById(content.getContentId());
                                if(special.getSpecialType() != null && special.getSpecialType() == 2){
                                    if(special.getSpecialClassify().getId() == 2){//专栏
                                        cmsHtmlDto=new CmsHtmlDto();
                                        System.out.println("CmsHtmlDto赋值type为[2]  专栏类型");
                                        cmsHtmlDto.setType("2");
                                        cmsHtmlDto.setcId(content.getId());
                                        cmsHtmlDto.setColumnId(content.getChannelId());
                                        addSpecialQueue.addQueue(cmsHtmlDto);//setType=2：专题页面、专栏类型
                                    }else{//政情
                                        cmsHtmlDto=new CmsHtmlDto();
                                        System.out.println("CmsHtmlDto赋值type为[10]  政情类型");
                                        cmsHtmlDto.setType("10");
                                        cmsHtmlDto.setcId(content.getId());
                                        cmsHtmlDto.setTopicResourceId(content.getContentId());
                                        addSpecialQueue.addQueue(cmsHtmlDto);;//setType=10：专题页面、政情类型
                                    }
                                }else{//专题
                                    cmsHtmlDto=new CmsHtmlDto();
                                    System.out.println("CmsHtmlDto赋值type为[2]  专题类型");
                                    cmsHtmlDto.setType("2");
                                    cmsHtmlDto.setcId(content.getId());
                                    cmsHtmlDto.setColumnId(content.getChannelId());
                                    addSpecialQueue.addQueue(cmsHtmlDto);;//setType=2：专题页面、专题类型
                                }
                            }
                        }else{//未开启cms推送功能系统
                            System.out.println("【未启用】cms推送示例web站生成html静态化文件功能。");
                        }
                    }else{//未开启cms推送功能系统
                        System.out.println("【未启用】cms推送示例web站生成html静态化文件功能。");
                    }
                }
                opLabel = "发布";
                opType = "publish";
            } else {
                for (String contentId : contentIdArr) {
                    Content content = contentService.findContentById(Integer.valueOf(contentId));
                    if (content == null) {
                        result.put("suc", 0);
                        result.put("message", "取消发布的内容不存在");
                        return result.toString();
                    }
                    // Unpublishing resets the terminal's publish type to 1, its status to 0 and
                    // its time to null.
                    if(terminal == 2){
                        content.setWapPublishType(1);
                        content.setWapPublishStatus(0);
                        content.setWapPublishTime(null);

                        publishTimeJSON.put("appPublishTime", "");
                        publishTimeJSON.put("wapPublishTime", "");
                    }else if(terminal == 1){
                        content.setAppPublishType(1);
                        content.setAppPublishStatus(0);
                        content.setAppPublishTime(null);

                        publishTimeJSON.put("appPublishTime", "");
                        publishTimeJSON.put("wapPublishTime", "");

                        //取消发布时，同时移除收藏
                        Integer deleteType =0;//删除稿件类型 0 删除普通稿件 1 删除专题
                        // Favourites are removed only on an APP unpublish, using kind 1 for
                        // specials and kind 0 otherwise.
                        if(content.getContentType() == 7){//专题
                            deleteType =1;
                        }
                        memberCollectService.deleteCollectsByContentId(Integer.valueOf(contentId),deleteType);
                    }
                    this.contentService.updateContent(content);
                    titles += "[" + content.getTitle() + "],";
                    contents.add(content);
                    // On cancel, CMS messages are sent only for the APP terminal, and they go
                    // straight through webCmsService instead of the queue.
                    if(terminal == 1){
                        //----cms系统推送的类型-判断开关-----
                        String enableCmsWeb = systemConfigService.getConfig("enabled_cms_sender");
                        boolean enableCms=false;
                        if(null!=enableCmsWeb){
                            enableCms= Boolean.parseBoolean(enableCmsWeb);
                            if(enableCms){//开启了cms推送功能系统
                                //资讯-取消发布操作推送cms
                                if(content.getContentType() == 5 ||
                                        content.getContentType() == 6 ||
                                        content.getContentType() == 7 /*专题*/ ||
                                        content.getContentType() == 9 ||
                                        content.getContentType() == 11 ||
                                        content.getContentType() == 12 ||
                                        content.getContentType() == 16
                                ){
                                    System.out.println("【已启用】cms推送示例web站生成html静态化文件功能。【取消稿件操作】。。。。。");
                                    CmsHtmlDto cmsHtmlDto=new CmsHtmlDto();

                                    if(null==content){
                                        continue;
                                    }
                                    //channelId为-2 代表为全局推荐-首页推荐的主目录
                                    if(-2 == content.getChannelId()){
                                        System.out.println("【未启用】全局推荐栏目稿件取消发布不需要推送消息");
                                        continue;
                                    }
                                    if(null!=content.getCode()){
                                        cmsHtmlDto.setCode(content.getCode());
                                    }
                                    if(null!=content.getContentId()){
                                        cmsHtmlDto.setContentId(content.getContentId());
                                    }
                                    cmsHtmlDto.setContentType(content.getContentType());
                                    // Type "3" messages carry paging values (page 0, 20 per page,
                                    // focusNo 3) together with the code, source id, kind and
                                    // channel. The recommend and sort handlers use the same
                                    // values.
                                    cmsHtmlDto.setPageNo(0);
                                    cmsHtmlDto.setPageSize(20);
                                    cmsHtmlDto.setFocusNo(3);
                                    cmsHtmlDto.setColumnId(content.getChannelId());
                                    System.out.println("CmsHtmlDto赋值type为[3]");
                                    cmsHtmlDto.setType("3");
                                    webCmsService.sendCmsHtmlMsgTotal(cmsHtmlDto);
                                    System.out.println("【已启用】cms推送示例web站生成html静态化文件功能。发布状态为【已发布】，推送end。");
                                }
                            }else{//未开启cms推送功能系统
                                System.out.println("【未启用】cms推送示例web站生成html静态化文件功能。");
                            }
                        }else{//未开启cms推送功能系统
                            System.out.println("【未启用】cms推送示例web站生成html静态化文件功能。");
                        }
                    }
                }
                opLabel = "取消发布";
                opType = "cancel";
            }
            // Reached only when every id resolved. A missing id returns earlier with suc 0 and
            // leaves the rows before it changed.
            result.put("suc", 1);
            result.put("message", "");
            result.put("data", publishTimeJSON);
            // One log entry covers the whole batch and uses the raw ids string.
            this.operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginUser.getRole(), "update", request.getRemoteHost(), "content", "在[资讯管理]模块下批量" + opLabel + "内容, ids:" + ids + "," + "标题：" + titles, "ecdc5307-888e-4322-8817-f04bd81a7e82");

            return result.toString();
        } catch (ParseException e) {
            // Only ParseException is handled here. Any other exception reaches the framework.
            e.printStackTrace();
            JSONObject result = new JSONObject();
            result.put("suc", 0);
            result.put("message", "操作失败");
            return result.toString();
        }
    }

    @ApiOperation(value = "修改发布时间", notes = "修改发布时间")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "contentId", value = "资源引用id"),
            @ApiImplicitParam(name = "type", value = "发布类型，1、app；2、h5；"),
            @ApiImplicitParam(name = "time", value = "发布时间，YYYY-MM-DD hh:mm:ss")
    })
    @RequestMapping(value = "/content/updatePublishTime.do", method = RequestMethod.POST)
    @ResponseBody
    public String updatePublishTime(Integer contentId, Integer type, String time) {
        // Sets one row's publish time without touching its status or type. type 1 writes the APP
        // time, and any other value, including 2, writes the WAP time.
        try {
            JSONObject result = new JSONObject();
            Content content = contentService.findContentById(contentId);
            if (content == null) {
                result.put("suc", 0);
                result.put("message", "发布的内容不存在");
                return result.toString();
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // time must match yyyy-MM-dd HH:mm:ss. A parse failure, like any other exception in
            // this method, gives suc 0 with 操作失败.
            Date publishTime = sdf.parse(time);
            if (type == 1) {//app终端发布
                content.setAppPublishTime(publishTime);
            } else {
                content.setWapPublishTime(publishTime);
            }
            this.contentService.updateContent(content, 2);
            result.put("suc", 1);
            result.put("message", "");
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
            JSONObject result = new JSONObject();
            result.put("suc", 0);
            result.put("message", "操作失败");
            return result.toString();
        }
    }

    /**
     * 置顶/取消置顶（批量）
     */
    @ApiOperation(value = "置顶/取消置顶（批量）", notes = "置顶/取消置顶（批量）")
    @ApiImplicitParams(value = {
            @ApiImplicitParam(name = "ids", value = "request"),
            @ApiImplicitParam(name = "operateType", value = "操作类型(1：发布; 0：取消置顶)"),
            @ApiImplicitParam(name = "request", value = "request请求")})
    @RequestMapping(value = "/content/stickContent.do", method = RequestMethod.POST)
    @ResponseBody
    public String stickContent(String ids, Integer operateType, HttpServletRequest request) {
        // Sticks (operateType 1) or unsticks (any other value) rows. A stuck row goes after the
        // highest stick sort of the fixed code, and an unstuck row loses both its status and its
        // sort. Each row is saved at the end of its turn, before the next row's maximum is looked
        // up.
        JSONObject result = new JSONObject();
        String token = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService.loadUserByUsername(username);
        user.getLoginRole();
        Member loginUser = memberService.findByUserName(user.getUsername());

        String code = "ecdc5307-888e-4322-8817-f04bd81a7e82"; // 默认业务code

        String titles = "";
        String[] contentIdArr = ids.split(",");
        for (String contentId : contentIdArr) {
            Content content = contentService.findContentById(Integer.valueOf(contentId));
            // A missing id stops the batch with suc 0. Rows updated before it keep their new state
            // and no log entry is written.
            if (content == null) {
                result.put("suc", 0);
                result.put("message", "操作的内容不存在");
                return result.toString();
            }
            if (operateType == 1) {
                content.setStickStatus(1);
                Content stickMaxSort = contentService.findContentByMaxSort(code, 2);
                // If the highest stick sort is 4, the row gets 5. No row, or a row with a null
                // sort, gives 1; unlike getContentByJSON, a null sort here starts at 1 instead of
                // counting as 1 and adding one.
                if (stickMaxSort != null && stickMaxSort.getStickSort() != null) {
                    content.setStickSort(stickMaxSort.getStickSort() + 1);
                } else {
                    content.setStickSort(1);
                }
                titles += "[" + content.getTitle() + "],"; // 记录日志用
            } else {
                content.setStickStatus(0);
                content.setStickSort(null);
                titles += "[" + content.getTitle() + "],"; // 记录日志用
            }
            contentService.updateContent(content, 1);
        }

        result.put("suc", 1);
        result.put("message", "操作成功");
        // The log label follows operateType: 1 reads 置顶, any other value 取消置顶.
        String str = operateType == 1 ? "置顶" : "取消置顶";
        operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginUser.getRole(), "update",
                request.getRemoteHost(), "content", "在[资讯管理]模块下批量" + str + "内容, ids:" + ids + ",标题：" + titles,
                "ecdc5307-888e-4322-8817-f04bd81a7e82");
        return result.toString();
    }

    /**
     * 推荐/取消推荐（批量）
     */
    @ApiOperation(value = "推荐/取消推荐（批量）", notes = "推荐/取消推荐（批量）")
    @ApiImplicitParams(value = {
            @ApiImplicitParam(name = "ids", value = "逗号分隔的多个内容id，如：1,2,3,4,5;"),
            @ApiImplicitParam(name = "operateType", value = "操作类型(1：发布; 0：取消置顶)"),
            @ApiImplicitParam(name = "request", value = "request请求")})
    @RequestMapping(value = "/content/recommendContent.do", method = RequestMethod.POST)
    @ResponseBody
    public String recommendContent(String ids, Integer operateType, HttpServletRequest request) {
        // Recommends (operateType 1) or unrecommends rows by the same rules as stickContent,
        // applied to the recommend status and sort with query kind 1. After each save, an
        // APP-published row of a page kind is announced to the CMS with a type "3" message when
        // the switch is on.
        JSONObject result = new JSONObject();
        String token = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService.loadUserByUsername(username);
        user.getLoginRole();
        Member loginUser = memberService.findByUserName(user.getUsername());

        String code = "ecdc5307-888e-4322-8817-f04bd81a7e82"; // 默认业务code

        String[] contentIdArr = ids.split(",");
        String titles = "";
        for (String contentId : contentIdArr) {
            Content content = contentService.findContentById(Integer.valueOf(contentId));
            if (content == null) {
                result.put("suc", 0);
                result.put("message", "操作的内容不存在");
                return result.toString();
            }
            if (operateType == 1) {
                content.setRecommendStatus(1);
                Content recommendMaxSort = contentService.findContentByMaxSort(code, 1);
                // If the highest recommend sort is 7, the row gets 8. No row, or a null sort,
                // gives 1.
                if (recommendMaxSort != null && recommendMaxSort.getRecommendSort() != null) {
                    content.setRecommendSort(recommendMaxSort.getRecommendSort() + 1);
                } else {
                    content.setRecommendSort(1);
                }
                titles += "[" + content.getTitle() + "],"; // 记录日志用
            } else {
                content.setRecommendStatus(0);
                content.setRecommendSort(null);
                titles += "[" + content.getTitle() + "],"; // 记录日志用
            }
            contentService.updateContent(content, 1);

            // 启用cms推送时，已发布的内容推送生成html静态化文件
            String enableCmsWeb = systemConfigService.getConfig("enabled_cms_sender");
            boolean enableCms = false;
            if (null != enableCmsWeb) {
                enableCms = Boolean.parseBoolean(enableCmsWeb);
                if (enableCms) {
                    System.out.println("【已启用】cms推送示例web站生成html静态化文件功能。【复制稿件操作】。。。。。");
                    // The message depends on the stored APP status, so a row recommended while
                    // unpublished sends nothing.
                    if (content.getAppPublishStatus() == 2) {
                        System.out.println(
                                "【已启用】cms推送示例web站生成html静态化文件功能。发布状态为【已发布】，推送start。进入ContentService-addContent方法");
                        if (content.getContentType() == 5 || content.getContentType() == 6
                                || content.getContentType() == 7 || content.getContentType() == 9
                                || content.getContentType() == 11 || content.getContentType() == 12
                                || content.getContentType() == 16) {
                            CmsHtmlDto cmsHtmlDto = new CmsHtmlDto();
                            if (null != content) {
                                if (null != content.getCode()) {
                                    cmsHtmlDto.setCode(content.getCode());
                                }
                                if (null != content.getContentId()) {
                                    cmsHtmlDto.setContentId(content.getContentId());
                                }
                                cmsHtmlDto.setContentType(content.getContentType());
                                cmsHtmlDto.setPageNo(0);
                                cmsHtmlDto.setPageSize(20);
                                cmsHtmlDto.setFocusNo(3);
                                cmsHtmlDto.setColumnId(content.getChannelId());
                                System.out.println("CmsHtmlDto赋值type为[" + 3 + "]");
                                cmsHtmlDto.setType("3"); //推荐
                                webCmsService.sendCmsHtmlMsgTotal(cmsHtmlDto);
                                System.out.println("【已启用】cms推送示例web站生成html静态化文件功能。发布状态为【已发布】，推送end。");
                            }
                        }
                    } else {
                        System.out.println("【已启用】cms推送示例web站生成html静态化文件功能。发布状态为【未发布】，无需推送........。");
                    }
                } else {
                    System.out.println("【未启用】cms推送示例web站生成html静态化文件功能。");
                }
            } else {
                System.out.println("【未启用】cms推送示例web站生成html静态化文件功能。");
            }

        }

        result.put("suc", 1);
        result.put("message", "操作成功");
        String str = operateType == 1 ? "推荐" : "取消推荐";
        operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginUser.getRole(), "update",
                request.getRemoteHost(), "content", "在[资讯管理]模块下批量" + str + "内容, ids:" + ids + ",标题：" + titles,
                "ecdc5307-888e-4322-8817-f04bd81a7e82");
        return result.toString();
    }

    @ApiOperation(value = "修改内容（发布库与素材的中间表）", notes = "修改内容（发布库与素材的中间表）")
    @ApiImplicitParams(value = {
            @ApiImplicitParam(name = "data", value = "JSON：id，\ncommentSupport，\ncommentManualCheck，\n" +
                    "recommended，\nsticky，\nvoteId，\nraffleId，\nadId，\ncontentType，\noriginalId，\nisStudy，\n" +
                    "score，\nduration，\ngroupIds，\ndeleteGroupIds，\n"),
            @ApiImplicitParam(name = "request", value = "request请求")})
    @RequestMapping(value = "/content/updateContent.do", method = RequestMethod.POST)
    @ResponseBody
    //发布修改
    public String updateContent(String data, HttpServletRequest request) {
        // Saves edits to one channel row from the JSON data: comment flags, ads, votes, raffles,
        // source id and kind, optional display keys and the study settings. Recommend and stick
        // sorts are recomputed only when the status actually changes, and video rows copy their
        // titles again from the material.
        JSONObject result = new JSONObject();
        String token = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService.loadUserByUsername(username);
        user.getLoginRole();
        Member loginUser = memberService.findByUserName(user.getUsername());

        String code = "ecdc5307-888e-4322-8817-f04bd81a7e82"; // 默认业务code
        JSONObject contentJSON = JSONObject.parseObject(data);
        // id, commentSupport, commentManualCheck, recommended, sticky and originalId are unboxed
        // into int, so each of them must be present in data.
        int id = contentJSON.getInteger("id"); // 发布库内容ID
        int commentSupport = contentJSON.getInteger("commentSupport"); //是否启用评论(0表示关闭，1表示开启)
        int commentManualCheck = contentJSON.getInteger("commentManualCheck");//是否允许复审(0 | 1;)
        int recommended = contentJSON.getInteger("recommended");//是否推荐
        int sticky = contentJSON.getInteger("sticky");//是否置顶
        String voteId = contentJSON.getString("voteId");//投票Id集合  ,
        String raffleId = contentJSON.getString("raffleId");// 抽奖ID集合 ,
        String adId = contentJSON.getString("adId");//广告IDs
        String adTakeUp = contentJSON.getString("adTakeUp");//广告类型
        Integer contentType = contentJSON.getInteger("contentType");// 资讯类型
        int originalId = contentJSON.getInteger("originalId");//原始id

        Content content = contentService.findContentById(id);
        if (content == null) {
            result.put("suc", 0);
            result.put("message", "操作的内容不存在");
            return result.toString();
        }
        Integer isStudy = 0;
        Integer score = 0;
        Integer duration = 0;
        String groupIds = "";
        String deleteGroupIds = "";
        // Study handling runs only when isStudy is sent. With 1, score, duration, groupIds and
        // deleteGroupIds must all be sent, the kind must be 5 and groupIds must not be empty. Any
        // other value removes the row's group links. Without the key the links stay, but isStudy,
        // score and duration are still saved as 0.
        if (contentJSON.containsKey("isStudy")) {
            isStudy = contentJSON.getInteger("isStudy");// 0无 1学习
            if (isStudy == 1) {
                if (contentJSON.containsKey("score") && contentJSON.containsKey("duration")
                        && contentJSON.containsKey("groupIds") && contentJSON.containsKey("deleteGroupIds")) {
                    score = contentJSON.getInteger("score"); // 分数
                    duration = contentJSON.getInteger("duration");//时长
                    groupIds = contentJSON.getString("groupIds");//学习群组
                    deleteGroupIds = contentJSON.getString("deleteGroupIds");// 删除群组
                    // deleteGroupIds keeps only the ids not also found in groupIds. With groupIds
                    // "1,2" and deleteGroupIds "2,3", only "3" is left, so a group both kept and
                    // listed for removal stays.
                    deleteGroupIds = returnDeleteGroupIds(groupIds, deleteGroupIds);

                    if (contentType == null || contentType != 5) {
                        result.put("suc", 0);
                        result.put("message", "图文类型文章才可以学习");
                        return result.toString();
                    }
                    if (groupIds == null || groupIds.equals("")) {
                        result.put("suc", 0);
                        result.put("message", "学习群组不能为空");
                        return result.toString();
                    }

                    // Groups are assigned before old ones are removed. A member in both a removed
                    // and a kept group therefore still has a kept group carrying the content when
                    // deleteGroupContent checks, and keeps the assignment.
                    createStudy(groupIds, content, duration, score);
                    if (deleteGroupIds != null && !deleteGroupIds.equals("")) {
                        deleteGroupContent(deleteGroupIds, content.getId(), contentType, 1);// 删除不再学习的群组
                    }
                } else {
                    result.put("suc", 0);
                    result.put("message", "参数错误");
                    return result.toString();
                }
            } else {
                deleteGroupStudy(content); // 通过content删除study群组
            }
        }

        content.setScore(score); // 分数
        content.setDuration(duration); //时长
        content.setIsStudy(isStudy);
        content.setAdIds(adId);// 广告ID
        content.setAdTakeUp(adTakeUp);//广告类型
        content.setAllowComment(commentSupport == 1 ? true : false); // 是否启动评论
        content.setContentId(originalId);// 原始id（原始文章id或者视频id）
        content.setContentType(contentType);// 内容类型
        content.setManualCheckComment(commentManualCheck == 1 ? true : false); // 是否可以复审
        content.setModificationTime(new Date()); // 修改时间
        content.setRaffleIds(raffleId); // 抽奖id
        content.setVoteIds(voteId); // 投票id

        // The stored Integer status is unboxed and compared with the sent int. An unchanged status
        // leaves the sort as it is, so sending recommended 1 for a row that is already recommended
        // keeps its place.
        if (content.getRecommendStatus() != recommended) { // recommended：0（不推荐）、1（推荐）
            content.setRecommendStatus(recommended);
            if (recommended == 1) {
                Content recommendedMaxSort = contentService.findContentByMaxSort(code, 1);
                if (recommendedMaxSort != null) {
                    content.setRecommendSort(recommendedMaxSort.getRecommendSort() + 1);
                } else {
                    content.setRecommendSort(1);
                }
            } else {
                content.setRecommendSort(null);
            }
        }
        if (content.getStickStatus() != sticky) { // sticky：0（不置顶）、1（置顶）
            content.setStickStatus(sticky);
            if (sticky == 1) {
                Content stickMaxSort = contentService.findContentByMaxSort(code, 2);
                if (stickMaxSort != null) {
                    content.setStickSort(stickMaxSort.getStickSort() + 1);
                } else {
                    content.setStickSort(1);
                }
            } else {
                content.setStickSort(null);
            }
        }
        // The kind tested here is the value just taken from contentType. A row set to 9 or 11
        // reads title, keywords, subtitle and tags again from the material named by originalId,
        // and here the tags keep their commas.
        if (content.getContentType() == 9 || content.getContentType() == 11) {
            VideoMaterial material = videoMaterialService.findById(originalId);
            content.setKeyWord(material.getKeyWord());
            content.setSubtitle(material.getSubtitle());
            content.setTitle(material.getTitle());
            content.setTags(material.getTags() != null ? material.getTags() : "");
        }
        if (contentJSON.containsKey("contentTag")) {
            content.setContentTag(contentJSON.getInteger("contentTag"));// 标签
        }
        if (contentJSON.containsKey("styleType")) {
            Integer styleType = contentJSON.getInteger("styleType");
            content.setStyleType(styleType);// 详情展示样式
        }
        if (contentJSON.containsKey("flashPicId")) {
            Integer flashPicId = contentJSON.getInteger("flashPicId");
            content.setFlashPicId(flashPicId);
        }
        if (contentJSON.containsKey("likeType")) {
            String likeType = contentJSON.getString("likeType");
            content.setLikeType(likeType);
        }

        contentService.updateContent(content);

        result.put("suc", 1);
        result.put("message", "修改内容成功");
        operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginUser.getRole(), "update",
                request.getRemoteHost(), "content", "在[资讯管理]模块下修改内容, id:" + id + ",标题：" + content.getTitle(),
                "ecdc5307-888e-4322-8817-f04bd81a7e82");
        return result.toString();
    }
	
	/**
	 * 根据ID获取内容信息（发布库下内容）
	 * @param id	栏目下内容id(中间表ID)
	 */
	@ApiOperation(value="根据ID获取内容信息（发布库下内容）", notes="根据ID获取内容信息（发布库下内容）")
	@ApiImplicitParam(name = "id", value = "栏目下内容id(中间表ID)")
	@RequestMapping(value = "/content/getContent.do", method = RequestMethod.POST)
	@ResponseBody
	public String getContent(Integer id){
		// Returns the editable settings of one channel row, in the same shape that updateContent
		// takes: flags as 0/1, the linked ads, votes and raffles with titles, study groups, style
		// and flash picture.
		JSONObject result = new JSONObject();
		Content content = contentService.findContentById(id);
		if(content!=null){
			result.put("suc", 1);
			result.put("message", "");
			JSONObject data = new JSONObject();
			data.put("id", content.getId());
			// Turns the stored comment booleans back into 1 or 0 for the form.
			data.put("commentSupport", content.getAllowComment()==true?1:0);
			data.put("commentManualCheck", content.getManualCheckComment()==true?1:0);
			data.put("recommended", content.getRecommendStatus());
			data.put("sticky", content.getStickStatus());
			data.put("voteId",content.getVoteIds());
			data.put("raffleId",content.getRaffleIds());
			data.put("adId",content.getAdIds());
			data.put("adTakeUp", content.getAdTakeUp());
			data.put("contentType",content.getContentType());
			data.put("originalId", content.getContentId());
			// A null contentTag is reported as 0.
			data.put("contentTag", content.getContentTag()!=null?content.getContentTag():0);
			
			//默认非学习打卡
			Integer isStudy = 0;
			if(content.getIsStudy()!=null && content.getIsStudy()==1) {
				isStudy = 1;
				data.put("score", content.getScore());
				data.put("duration", content.getDuration());
			}
			data.put("isStudy", isStudy);		
			
			//获取该内容相关的学习小组列表 
			 JSONArray groupArray = new JSONArray();
			 // Looks up the row's group links with no group id given, the same call
			 // deleteGroupStudy uses to find the groups to unlink. Groups that no longer exist are
			 // left out of groupArray.
			 List<StudyGroupContent> sgcList = studyGroupContentService.findStudyGroupContentByGroupIdAndConetentId(null, content.getId(), content.getContentType(), 0);
			 if(sgcList != null && sgcList.size() > 0) {
				 for(StudyGroupContent sgc : sgcList) {
					 StudyGroup sg = studyGroupService.findStudyGroupById(sgc.getGroupId());
					if(sg != null) {
						JSONObject obj = new JSONObject();
						obj.put("label", sg.getGroupName());
						obj.put("value", sg.getId());
						groupArray.add(obj);
					}
				 }
			 }
			 data.put("groupArray", groupArray);
			
			JSONArray relatedVoteList = new JSONArray();
			JSONArray relatedRaffleList = new JSONArray();
			JSONArray relatedAdList = new JSONArray();
			/**
			 * 关联广告信息
			 */
			if(content.getAdIds()!=null && !content.getAdIds().equals("")){
				// Ad ids and ad take-up values are parallel comma lists matched by position: adIds
				// "4,9" with adTakeUp "1,2" gives ad 4 take-up "1" and ad 9 take-up "2". If any ad
				// is missing, the whole list is reset to empty instead of keeping the ads found so
				// far.
				String [] adIdArr = content.getAdIds().split(",");
				for (int i =0 ; i < adIdArr.length;i++) {
					PlaceholderAd placeholderAd = placeholderService.findPlaceholderAdByid(Integer.valueOf(adIdArr[i]));
					if(placeholderAd == null){
						relatedAdList = new JSONArray();
						break;
					}
					JSONObject placeholderAdJSON = new JSONObject();
					placeholderAdJSON.put("adId", placeholderAd.getId());
					placeholderAdJSON.put("adTitle", placeholderAd.getTitle());
					if(StringUtils.isNotEmpty(content.getAdTakeUp())){
						String[] adTakeupArr = content.getAdTakeUp().split(",");
						placeholderAdJSON.put("adTakeup", adTakeupArr[i]);
					}
					
					relatedAdList.add(placeholderAdJSON);
				}
			}
			/**
			 * 关联投票信息
			 */
			if(content.getVoteIds()!=null && !content.getVoteIds().equals("")){
				String [] voteIdArr = content.getVoteIds().split(",");
				// Votes follow the same all-or-nothing rule: one missing ballot empties the whole
				// list.
				for (String voteId : voteIdArr) {
					Ballot ballot = ballotService.findById(Integer.valueOf(voteId));
					if(ballot == null){
						relatedVoteList = new JSONArray();
						break;
					}
					JSONObject voteTopicJSON = new JSONObject();
					
					voteTopicJSON.put("voteId", ballot.getId());
					voteTopicJSON.put("voteTitle", ballot.getTitle());
					
					relatedVoteList.add(voteTopicJSON);
				}
				
			}
			/**
			 * 关联抽奖信息
			 */
			if (content.getRaffleIds()!=null && !content.getRaffleIds().equals("")) {
				String[] raffleIdArr  = content.getRaffleIds().split(",");
				// Raffles follow it too. The ids must be numeric, or Integer.valueOf throws.
				for (String raffleId : raffleIdArr) {
					DrawRaffle drawRaffle = drawRaffleService.getById(Integer.valueOf(raffleId));
					if(drawRaffle == null){
						relatedRaffleList = new JSONArray();
						break;
					}
					JSONObject drawRaffleJSON = new JSONObject();
					
					drawRaffleJSON.put("raffleId", drawRaffle.getId());
					drawRaffleJSON.put("raffleTitle", drawRaffle.getRaffleName());
					
					relatedRaffleList.add(drawRaffleJSON);
				}
			}
			data.put("relatedAdList", relatedAdList);
			data.put("relatedVoteList", relatedVoteList);
			data.put("relatedRaffleList", relatedRaffleList);
			
			// Without a stored style, a default is chosen by kind: 5 and 12 give 2, 6 gives 4 and
			// 7 gives 3. Other kinds get no styleType key.
			if(content.getStyleType() != null){
				data.put("styleType", content.getStyleType());
			}else{
				//未设置样式时，按内容类型取默认样式
				if(content.getContentType() == 5){
					data.put("styleType", 2);
				}else if(content.getContentType() == 6){
					data.put("styleType", 4);
				}else if(content.getContentType() == 7){
					data.put("styleType", 3);
				}else if(content.getContentType() == 12){
					data.put("styleType", 2);
				}
			}
			//数据点赞类型处理
			data.put("likeType", StringUtils.isEmpty(content.getLikeType())?"":content.getLikeType());
			//闪屏图id添加
			Integer flashPicId = content.getFlashPicId() == null ? 0 : content.getFlashPicId();
			String flashPicUrl = "";
			// A null or zero flash picture id returns 0 with an empty URL. The URL is looked up
			// only for positive ids.
			if(flashPicId > 0){
				flashPicUrl = pictureService.getPicUrlById(content.getFlashPicId());
			}
			data.put("flashPicId", flashPicId);
			data.put("flashPicUrl", flashPicUrl);
			result.put("data", data);
			return result.toString();
		}
		// Reached when the id does not resolve.
		result.put("suc", 0);
		result.put("message", "操作的内容不存在");
		return result.toString();
	}

	/**
	 * 获取栏目下置顶/推荐内容列表
	 * @param categoryId	栏目id
	 * @param type			1、置顶；2、推荐；
	 */
	@ApiOperation(value="获取栏目下置顶/推荐内容列表", notes="获取栏目下置顶/推荐内容列表")
	@ApiImplicitParams({
        @ApiImplicitParam(name = "categoryId", value = "栏目Id；"),
        @ApiImplicitParam(name = "type", value = "1、置顶；2、推荐；")
       })
	@RequestMapping(value="/content/listContentBySort.do",method=RequestMethod.POST)
	@ResponseBody
	public String listContentBySort(Integer categoryId,Integer type){
		// Lists a channel's rows in the stick or recommend order. contentSort shows stickSort for
		// type 1 and recommendSort for any other type. A null list from the service gives suc 0,
		// and an empty one gives suc 1 with an empty list.
		JSONObject result = new JSONObject();
		List<Content> list = contentService.listContentBySort(categoryId,type);
		if(list!=null){
			result.put("suc", 1);
			result.put("message", "");
			JSONArray listJSON = new JSONArray();
			for(Content content:list){
				JSONObject contentJSON = new JSONObject();
				contentJSON.put("contentId", content.getId());
				contentJSON.put("title", content.getTitle());
				contentJSON.put("contentType", content.getContentType());
				contentJSON.put("contentSort", type==1?content.getStickSort():content.getRecommendSort());
				listJSON.add(contentJSON);
			}
			result.put("list", listJSON);
			return result.toString();
		}
		result.put("suc", 0);
		result.put("message", "获取内容列表失败");
		return result.toString();
	}
	
	/**
	 * 置顶/推荐内容排序
	 * @param categoryId	栏目Id
	 * @param type			类型：1、置顶；2、推荐；
	 * @param data			contentId,contentSort
	 * @param request		request请求
	 */
	@ApiOperation(value="置顶/推荐内容排序", notes="置顶/推荐内容排序")
	@ApiImplicitParams({
        @ApiImplicitParam(name = "categoryId", value = "栏目Id；"),
        @ApiImplicitParam(name = "type", value = "1、置顶；2、推荐；"),
        @ApiImplicitParam(name = "data", value = "JSON:contentId,contentSort"),
        @ApiImplicitParam(name = "request", value = "request请求")
       })
	@RequestMapping(value="/content/setContentSort.do",method=RequestMethod.POST)
	@ResponseBody
	public String setContentSort(Integer categoryId,Integer type,String data,HttpServletRequest request){
		// Applies a new stick order (type 1) or recommend order to a channel. data is a JSON array
		// of {contentId, contentSort}. Each row currently in that list gets the sort sent for it,
		// and a row absent from data loses its status and sort. With list 3, 5, 7 and data
		// [{3,2},{7,1}], row 3 gets 2, row 7 gets 1 and row 5 drops out. Entries for rows not in
		// the list are ignored.
		JSONArray contentArr = JSONArray.parseArray(data);
		
		// 获取当前登录用户
		String token = request.getHeader(tokenHeader).substring(7);
		String username = this.jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = this.userDetailsService.loadUserByUsername(username);

		Member loginUser = memberService.findByUserName(user.getUsername());
		String ids = "";
		String titles="";
		//设置正常排序
		List<Content> list = contentService.listContentBySort(categoryId, type);
		for(Content content:list){
			boolean isExist = false;
			for(Object contentObject:contentArr){
				JSONObject contentJSON = JSONObject.parseObject(JSON.toJSONString(contentObject));
				int contentId = contentJSON.getInteger("contentId");
				int sort = contentJSON.getInteger("contentSort");
				// content.getId() is an Integer compared with an int, so it is unboxed and
				// compared by value.
				if(content.getId() == contentId){
					if(type == 1){
						content.setStickSort(sort);
					}else{
						content.setRecommendSort(sort);
					}
					contentService.updateContent(content, 1);	
					ids+=contentId+",";
					titles += "["+content.getTitle()+"],";
					isExist = true;
				}
			}
			//数据库需要调序的数据不存在时，默认取消置顶或者推荐状态
			if(!isExist){
				if(type == 1){
					content.setStickStatus(0);
					content.setStickSort(null);
				}else{
					content.setRecommendStatus(0);
					content.setRecommendSort(null);
				}
				contentService.updateContent(content, 1);	
			}
		}
		JSONObject result = new JSONObject();
		String str = type==1?"置顶":"推荐";
		Integer length = 0;
		// Trims the trailing comma for the log, so "3,7," becomes "3,7". With no matches the ids
		// part stays empty.
		if(ids.length()>=1){
			length = ids.length()-1;
		}else{
			length = 0;
		}
		operatingLogService.addOperatingLog(loginUser.getNickName(),loginUser.getId(), loginUser.getRole(), "update",request.getRemoteHost(), "content", "在[资讯管理]模块下批量对"+str+"内容排序, ids:"+ids.substring(0,length)+",标题："+titles,"ecdc5307-888e-4322-8817-f04bd81a7e82");
		result.put("suc", 1);
		result.put("message", str+"内容排序成功");
		return result.toString();
	}

    @ApiOperation(value = "管理端修改点赞数或观看次数", notes = "管理端修改点赞数或观看次数")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "id", value = "原始素材id；"),
            @ApiImplicitParam(name = "contentType", value = "内容类型。1、活动；2、抽奖；3、投票调查；4、直播间；5、图文资讯；6、图集；7、专题；8、占位广告；9、视频；"),
            @ApiImplicitParam(name = "valueType", value = "1、赞数量；2、观看次数；"),
            @ApiImplicitParam(name = "value", value = "要修改的值；"),
            @ApiImplicitParam(name = "request", value = "request请求")
    })
    @RequestMapping(value = "/content/updateTopCountOrPlayCount.do", method = RequestMethod.POST)
    @ResponseBody
    public String updateTopCountOrPlayCount(Integer id, Integer contentType, Integer valueType, Integer value, HttpServletRequest request) {
        // Overwrites the like count (valueType 1) or the view count (valueType 2) on the source
        // item of the given kind. id is the source item's id, not a channel-row id, and kinds 9
        // and 11 share the video-material store. Any other valueType saves the item unchanged but
        // still logs it under the 观看次数 label. Any exception gives suc 0 with 修改失败.
        try {
            JSONObject dataJson = new JSONObject();
            //获取token，从token中获取登陆用户信息
            final String token = request.getHeader(tokenHeader).substring(7);
            String username = jwtTokenUtil.getUsernameFromToken(token);
            JwtUser user = userDetailsService.loadUserByUsername(username);

            Member loginUser = memberService.findByUserName(user.getUsername());
            boolean contentExistFlag = false;

            String title = "";
            if (contentType == 1) {
                Activity activity = activityService.findById(id);
                if (activity != null) {
                    if (valueType == 1) {
                        activity.setTopCount(value);
                    } else if (valueType == 2) {
                        activity.setPlayCount(value);
                    }
                    activityService.update(activity);
                    title = activity.getActivityName();
                    contentExistFlag = true;
                }
            } else if (contentType == 2) {
                DrawRaffle drawRaffle = drawRaffleService.getById(id);
                if (drawRaffle != null) {
                    if (valueType == 1) {
                        drawRaffle.setTopCount(value);
                    } else if (valueType == 2) {
                        drawRaffle.setPlayCount(value);
                    }
                    drawRaffleService.updateModel(drawRaffle);
                    title = drawRaffle.getRaffleName();
                    contentExistFlag = true;
                }
            } else if (contentType == 3) {
                Ballot ballot = ballotService.findById(id);
                if (ballot != null) {
                    if (valueType == 1) {
                        ballot.setTopCount(value);
                    } else if (valueType == 2) {
                        ballot.setPlayCount(value);
                    }
                    ballotService.updateBallot(ballot);
                    title = ballot.getTitle();
                    contentExistFlag = true;
                }
            } else if (contentType == 4) {
                LiveRoom liveRoom = liveRoomService.findLiveRoom(id);
                if (liveRoom != null) {
                    if (valueType == 1) {
                        liveRoom.setTopCount(value);
                    } else if (valueType == 2) {
                        liveRoom.setPlayCount(value);
                    }
                    liveRoomService.updateLiveRoom(liveRoom);
                    title = liveRoom.getTitle();
                    contentExistFlag = true;
                }
            } else if (contentType == 5) {
                ImageText imageText = imageTextService.findById(id);
                if (imageText != null) {
                    if (valueType == 1) {
                        imageText.setTopCount(value);
                    } else if (valueType == 2) {
                        imageText.setPlayCount(value);
                    }
                    imageTextService.updateImageText(imageText);
                    title = imageText.getTitle();
                    contentExistFlag = true;
                }
            } else if (contentType == 6) {
                Atlas atlas = atlasService.getById(id);
                if (atlas != null) {
                    if (valueType == 1) {
                        atlas.setTopCount(value);
                    } else if (valueType == 2) {
                        atlas.setPlayCount(value);
                    }
                    atlasService.updateModel(atlas);
                    title = atlas.getTitle();
                    contentExistFlag = true;
                }
            } else if (contentType == 7) {
                Special special = specialService.getById(id);
                if (special != null) {
                    if (valueType == 1) {
                        special.setTopCount(value);
                    } else if (valueType == 2) {
                        special.setPlayCount(value);
                    }
                    specialService.updateModel(special);
                    title = special.getSpecialTitle();
                    contentExistFlag = true;
                }
            } else if (contentType == 8) {
                PlaceholderAd placeholderAd = placeholderService.findPlaceholderAdByid(id);
                if (placeholderAd != null) {
                    if (valueType == 1) {
                        placeholderAd.setTopCount(value);
                    } else if (valueType == 2) {
                        placeholderAd.setPlayCount(value);
                    }
                    placeholderService.updatePlaceholderAd(placeholderAd);
                    title = placeholderAd.getTitle();
                    contentExistFlag = true;
                }
            } else if (contentType == 9 || contentType == 11) {
                VideoMaterial videoMaterial = videoMaterialService.findById(id);
                if (videoMaterial != null) {
                    if (valueType == 1) {
                        videoMaterial.setTopCount(value);
                    } else if (valueType == 2) {
                        videoMaterial.setPlayCount(value);
                    }
                    videoMaterialService.updateVideoMaterial(videoMaterial);
                    title = videoMaterial.getTitle();
                    contentExistFlag = true;
                }
            } else if (contentType == 12) {
                OuterLink outerLink = outerLinkService.findById(id);
                if (outerLink != null) {
                    if (valueType == 1) {
                        outerLink.setTopCount(value);
                    } else if (valueType == 2) {
                        outerLink.setPlayCount(value);
                    }
                    outerLinkService.updateOuterLink(outerLink);
                    title = outerLink.getTitle();
                    contentExistFlag = true;
                }
            } else if (contentType == 16) {
                DiscloseMaterial discloseMaterial = discloseMaterialService.findById(id);
                if (discloseMaterial != null) {
                    if (valueType == 1) {
                        discloseMaterial.setTopCount(value);
                    } else if (valueType == 2) {
                        discloseMaterial.setPlayCount(value);
                    }
                    discloseMaterialService.updateDiscloseMaterial(discloseMaterial);
                    title = discloseMaterial.getTitle();
                    contentExistFlag = true;
                }
            } else {
                dataJson.put("suc", 0);
                dataJson.put("message", "该contentType类型的内容不支持");
                return dataJson.toString();
            }
            // contentExistFlag tells a missing item (suc 0 here) apart from an unsupported kind,
            // which already returned above.
            if (contentExistFlag) {
                dataJson.put("suc", 1);
                dataJson.put("message", "修改成功");
                String str = valueType == 1 ? "点赞数" : "观看次数";
                operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(),
                        loginUser.getRole(), "update", request.getRemoteHost(), "content",
                        "在[资讯管理]模块下修改内容的" + str + "为【" + value + "】,contentType:" + contentType + " id:" + id + ",标题：" + title,
                        "ecdc5307-888e-4322-8817-f04bd81a7e82");
            } else {
                dataJson.put("suc", 0);
                dataJson.put("message", "该contentId的内容不存在");
            }
            return dataJson.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        JSONObject dataJson = new JSONObject();
        dataJson.put("suc", 0);
        dataJson.put("message", "修改失败");
        return dataJson.toString();
    }

    @ApiOperation(value = "手动修改内容排序字段", notes = "手动修改内容排序字段")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "contentId", value = "内容id"),
            @ApiImplicitParam(name = "channelId", value = "频道id"),
            @ApiImplicitParam(name = "value", value = "要修改的值；"),
            @ApiImplicitParam(name = "request", value = "request请求")
    })
    @RequestMapping(value = "/content/updateContentSort.do", method = RequestMethod.POST)
    @ResponseBody
    public String updateContentSort(
            Integer contentId,
            Integer sortField,
            Integer channelId,
            HttpServletRequest request) {
        // Moves one row to a new position in the channel's manual order. Positions start at 1, and
        // a request past the row count is clamped to that count: with 10 rows, sortField 15
        // becomes 10.
        JSONObject result = new JSONObject();
        //获取token，从token中获取登陆用户信息
        final String token = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService.loadUserByUsername(username);

        Member loginUser = memberService.findByUserName(user.getUsername());

        // Zero and negative positions are refused before any lookup.
        if (sortField <= 0) {
            result.put("suc", 0);
            result.put("message", "排序参数不能小于1");
            return result.toString();
        }
        // countAllContent gives the last valid position in the channel.
        int total = contentService.countAllContent(channelId);
        if (sortField > total) {
            sortField = total;
        }

        try {
            Content content = contentService.findContentById(contentId);
            if (content != null) {
                Integer originalSort = content.getSortOrder();
                JSONObject json = new JSONObject();
                // Moving toward the top (a smaller number) shifts the rows between the new and old
                // positions with moveDownSort, and moving toward the bottom uses moveUpSort. Going
                // from 6 to 2 calls moveDownSort(2, 6, channel) and then stores 2. The row is
                // saved only when the shift reports at least one changed row.
                if (sortField < originalSort) {
                    int re = contentService.moveDownSort(sortField, originalSort, channelId);
                    if (re > 0) {
                        content.setSortOrder(sortField);
                        contentService.updateContent(content, 1);
                        json.put("sortField", sortField);
                        result.put("suc", 1);
                        result.put("message", "修改成功");
                        result.put("data", json.toString());
                        operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(),
                                loginUser.getRole(), "update", request.getRemoteHost(), "content",
                                "在[资讯管理]模块下修改内容排序, id:" + contentId + ",标题：" + content.getTitle(),
                                "ecdc5307-888e-4322-8817-f04bd81a7e82");
                    } else {
                        result.put("suc", 0);
                        result.put("message", "修改失败");
                    }
                } else if (sortField > originalSort) {
                    int re = contentService.moveUpSort(sortField, originalSort, channelId);
                    if (re > 0) {
                        content.setSortOrder(sortField);
                        contentService.updateContent(content, 1);
                        json.put("sortField", sortField);
                        result.put("suc", 1);
                        result.put("message", "修改成功");
                        result.put("data", json.toString());
                        operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(),
                                loginUser.getRole(), "update", request.getRemoteHost(), "content",
                                "在[资讯管理]模块下修改内容排序, id:" + contentId + ",标题：" + content.getTitle(),
                                "ecdc5307-888e-4322-8817-f04bd81a7e82");
                    } else {
                        result.put("suc", 0);
                        result.put("message", "修改失败");
                    }
                } else {
                    result.put("suc", 0);
                    result.put("message", "此内容正在当前位置，不必移动");
                }

/***********************************cms推送示例web站生成html静态化文件功能Start***********************************/
                //查询配置项enabled_cms_sender（是否启用cms推送示例web站生成html静态化文件功能）
                String enableCmsWeb = systemConfigService.getConfig("enabled_cms_sender");
                boolean enableCms = false;
                // The CMS step runs after every outcome above, including a failed shift or an
                // unchanged position, as long as the row exists.
                if (null != enableCmsWeb) {
                    enableCms = Boolean.parseBoolean(enableCmsWeb);
                    if (enableCms) {
                        System.out.println("【已启用】cms推送示例web站生成html静态化文件功能。【更改发布稿件排序操作】。。。。。");
                        //判断该条内容状态是否是【已发布】，再进入推送功能
                        if (content.getAppPublishStatus() == 2 && -2 != content.getChannelId()) {//已发布
                            System.out.println("【已启用】cms推送示例web站生成html静态化文件功能。发布状态为【已发布】，推送start。进入ContentService-addContent方法");
                            // Rows in channel -2 are excluded by the test above. Published rows of
                            // these kinds queue a type "3" message with the paging values 0, 20
                            // and 3.
                            if (content.getContentType() == 5//图文稿
                                    || content.getContentType() == 6//图集
                                    || content.getContentType() == 7//专题
                                    || content.getContentType() == 9//视频稿
                                    || content.getContentType() == 11
                                    || content.getContentType() == 12//外链稿
                                    || content.getContentType() == 16//披露材料
                            ) {
                                CmsHtmlDto cmsHtmlDto = new CmsHtmlDto();
                                if (null != content) {
                                    if (null != content.getCode()) {
                                        cmsHtmlDto.setCode(content.getCode());
                                    }
                                    if (null != content.getContentId()) {
                                        cmsHtmlDto.setContentId(content.getContentId());
                                    }
                                    cmsHtmlDto.setContentType(content.getContentType());
                                    cmsHtmlDto.setPageNo(0);
                                    cmsHtmlDto.setPageSize(20);
                                    cmsHtmlDto.setFocusNo(3);
                                    cmsHtmlDto.setColumnId(content.getChannelId());

                                    System.out.println("CmsHtmlDto赋值type为[3]");
                                    cmsHtmlDto.setType("3");

                                    addSpecialQueue.addQueue(cmsHtmlDto);
                                    System.out.println("【已启用】cms推送示例web站生成html静态化文件功能。发布状态为【已发布】，推送end。");
                                }
                            }
                        } else {
                            System.out.println("【已启用】cms推送示例web站生成html静态化文件功能。发布状态为【未发布】，无需推送........。");
                        }
                    } else {
                        System.out.println("【未启用】cms推送示例web站生成html静态化文件功能。");
                    }
                } else {
                    System.out.println("【未启用】cms推送示例web站生成html静态化文件功能。");
                }
/***********************************cms推送示例web站生成html静态化文件功能end***********************************/


            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        // When the id does not resolve, or an exception is caught, the reply holds only what was
        // put so far, which can be an empty JSON object.
        return result.toString();
    }


    @ApiOperation(value = "根据微信内容地址，获取内容", notes = "根据微信内容地址，获取内容")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "url", value = "微信内容地址"),
            @ApiImplicitParam(name = "request", value = "request请求")
    })
    @RequestMapping(value = "/content/getWeChatUrlContent.do", method = RequestMethod.POST)
    @ResponseBody
    public String getWeChatUrlContent(String url, HttpServletRequest request) {
        // Fetches an article page and returns its title and body. The link must start with the
        // accepted WeChat host over http or https. Its path is appended to the configured article
        // host, the page is fetched, the title and body are cut out with regular expressions, and
        // both pass through Assure.filterEmoji.
        try {
            String[] stringArr = url.split("/");
            String yzUrlHost = stringArr[0] + "/" + stringArr[1] + "/" + stringArr[2];
            JSONObject result = new JSONObject();
            if ("http://mp.weixin.qq.com".equals(yzUrlHost) || "https://mp.weixin.qq.com".equals(yzUrlHost)) {
                // The page is read from the WeChat article host that the setting names.
                String htmlCode = HttpRequestUtil.httpGetRequest(weChatArticleHost + url.substring(yzUrlHost.length()));
                // A null or empty page means the fetch returned nothing usable.
                if (null != htmlCode && !"".equals(htmlCode)) {
                    //标题
                    String title = getTitle(htmlCode);
                    // The title is checked first, so a page without a title is rejected before the
                    // body is searched.
                    if (null == title || "".equals(title)) {
                        result.put("suc", 0);
                        result.put("message", "无法匹配标题!");
                        result.put("data", "{}");
                        return result.toString();
                    }
                    //正文
                    String fulltext = getContent(htmlCode);
                    if (null == fulltext || "".equals(fulltext)) {
                        result.put("suc", 0);
                        result.put("message", "无法匹配正文!");
                        result.put("data", "{}");
                        return result.toString();
                    }
                    result.put("suc", 1);
                    result.put("message", "抓取成功!");
                    title = Assure.filterEmoji(title);
                    fulltext = Assure.filterEmoji(fulltext);
                    JSONObject contentJSON = new JSONObject();
                    contentJSON.put("title", title);
                    contentJSON.put("fulltext", fulltext);
                    result.put("data", contentJSON);
                } else {
                    result.put("suc", 0);
                    result.put("message", "抓取失败!");
                    result.put("data", "{}");
                }
            } else {
                result.put("suc", 0);
                result.put("message", "只能抓取微信地址内容!");
                result.put("data", "{}");
            }
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
            JSONObject result = new JSONObject();
            result.put("suc", 0);
            result.put("message", "抓取失败!");
            result.put("data", "{}");
            return result.toString();
        }
    }

    /**
     * 抓取正文
     */
    private static String getContent(final String html) {
        // Cuts the article body out of the page HTML. Each pattern captures the text from its
        // opening div to the first "</div>" after it, so a body with nested divs ends at the first
        // inner closing tag, and with several matches the last one wins. The text then goes
        // through the hand-made UTF-8 round trip, and the img tags have data-src rewritten to src.
        try {
            String resultContent = null;
            Pattern pattern = Pattern.compile("<div class=\"rich_media_content \" id=\"js_content\" style=\"visibility: hidden;\">([\\s\\S]*?)</div>");
            Matcher matcher = pattern.matcher(html);
            while (matcher.find()) {
                resultContent = getUTF8StringFromGBKString(matcher.group(1).trim());
            }
            // The later patterns are tried only while nothing has matched yet.
            if (Assure.isNull(resultContent)) {
                pattern = Pattern.compile("<div class=\"rich_media_content \" lang==\"en\" id=\"js_content\">([\\s\\S]*?)</div>");
                matcher = pattern.matcher(html);
                while (matcher.find()) {
                    resultContent = getUTF8StringFromGBKString(matcher.group(1).trim());
                }
            }
            if (Assure.isNull(resultContent)) {
                pattern = Pattern.compile("<div class=\"rich_media_content \" id=\"js_content\" style=\"visibility: hidden;\">([\\s\\S]*?)</div>");
                matcher = pattern.matcher(html);
                while (matcher.find()) {
                    resultContent = getUTF8StringFromGBKString(matcher.group(1).trim());
                }
            }

            //把正文中 img 标签的 data-src 替换为 src
            List<String> imgUrl = getImageUrl(resultContent);
            String oldImg = null;
            String newImg = null;
            // With no match, resultContent is null. getImageUrl then returns an empty list and
            // null is returned.
            for (int i = 0; i < imgUrl.size(); i++) {
                oldImg = imgUrl.get(i);
                // '<img data-src="a.jpg">' becomes '<img src="a.jpg">'. The replace acts on every
                // copy of that tag text in the body.
                newImg = oldImg.replace("data-src", "src");
                resultContent = resultContent.replace(oldImg, newImg);
            }
            return resultContent;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the full text of each matched tag, not just the URL. "[img|IMG]" is a character
     * class, so the pattern needs '<' followed by one of i, m, g, |, I, M or G, then any text up
     * to a src attribute in single or double quotes. Because "data-src=" contains "src=",
     * lazy-loaded images match as well. A null input gives an empty list.
     */
    private static List<String> getImageUrl(String HTML) {
        System.out.println("WWWWWWWWWWWWWWWWWWWWWWWW HTML=" + HTML);
        List<String> listImgUrl = new ArrayList<String>();
        if (HTML != null) {
            Matcher matcher = Pattern.compile("<[img|IMG].*?src=['|\"](.*?)['|\"].*?[/]?>").matcher(HTML);
            while (matcher.find()) {
                listImgUrl.add(matcher.group());
            }
            return listImgUrl;
        }
        return listImgUrl;
    }


    /**
     * 抓取标题
     */
    private static String getTitle(final String html) {
        // Extracts the h2 title. With several matches the last one wins, and no match yields "".
        // When the title contains document.write, the argument of its last call is taken and one
        // quote is removed at each end. For 'document.write("Hello")', "(" sits at index 14 and
        // ")" at 22, substring(15, 22) is '"Hello"', and stripping the quotes leaves Hello. Any
        // exception gives null, which the caller treats as a missing title.
        try {

            String title = "";
            Pattern pattern = Pattern.compile("<h2 class=\"rich_media_title\" id=\"activity-name\">([\\s\\S]*?)</h2>");
            Matcher matcher = pattern.matcher(html);
            while (matcher.find()) {
                title = getUTF8StringFromGBKString(matcher.group(1).trim());
            }
            int indexOf = title.lastIndexOf("document.write");
            if (indexOf > -1) {
                String substring = title.substring(indexOf);
                int beginIndex = substring.indexOf("(");
                int endIndex = substring.indexOf(")");
                title = substring.substring((beginIndex + 1), endIndex);
                title = title.trim();
                if (title.startsWith("\"")) {
                    title = title.substring(1);
                }
                if (title.endsWith("\"")) {
                    title = title.substring(0, (title.length() - 1));
                }
                title = title.trim();
            }
            return title;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Removes everything from each '<' to the nearest following '>', so "<b>hi</b>" becomes "hi".
     * A lone '<' with no later '>' stays in the text.
     */
    private static String outTag(final String html) {
        return html.replaceAll("<.*?>", "");
    }

    /*
     * 将GBK编码的字符串转换成UTF-8编码的字符串
     * @param gbkStr GBK编码的字符串
     * @return 由gbkStr转换而来的UTF-8编码的字符串
     */
    private static String getUTF8StringFromGBKString(String gbkStr) {
        // Decodes the bytes built below as UTF-8. Every Java runtime must support UTF-8, so the
        // catch only turns a case that cannot occur into InternalError.
        try {
            return new String(getUTF8BytesFromGBKString(gbkStr), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new InternalError();
        }
    }

    /*
      * 将字符编码转换成UTF-8码
      */
    private static byte[] getUTF8BytesFromGBKString(String gbkStr) {
        // Encodes each char of the Java string by hand. Chars 0 to 127 become one byte; all others
        // become three bytes 1110xxxx 10xxxxxx 10xxxxxx, built from bits 12-15, 6-11 and 0-5. '中'
        // (0x4E2D) gives 0xE4 0xB8 0xAD. The array is sized for three bytes per char and then
        // trimmed: "A中" allocates 6 bytes and returns 4.
        int n = gbkStr.length();
        byte[] utfBytes = new byte[3 * n];
        int k = 0;
        for (int i = 0; i < n; i++) {
            int m = gbkStr.charAt(i);
            if (m < 128 && m >= 0) {
                utfBytes[k++] = (byte) m;
                continue;
            }
            utfBytes[k++] = (byte) (0xe0 | (m >> 12));
            utfBytes[k++] = (byte) (0x80 | ((m >> 6) & 0x3f));
            utfBytes[k++] = (byte) (0x80 | (m & 0x3f));
        }
        if (k < utfBytes.length) {
            byte[] tmp = new byte[k];
            System.arraycopy(utfBytes, 0, tmp, 0, k);
            return tmp;
        }
        return utfBytes;
    }



    @ApiOperation(value = "根据关键词获取相关内容", notes = "根据关键词获取相关内容")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "keyWord", value = "关键字"),
            @ApiImplicitParam(name = "contentId", value = "内容id"),
            @ApiImplicitParam(name = "contentType", value = "内容类型"),
            @ApiImplicitParam(name = "request", value = "request请求")
    })
    @RequestMapping(value = "/content/relatedContentList.do", method = RequestMethod.POST)
    @ResponseBody
    public String relatedContentList(String keyWord, Integer contentId, Integer contentType, HttpServletRequest request) {
        // Lists content related by keyword to a given item. Both role branches end with the fixed
        // code as nodeCode. Results are de-duplicated by source id and kind, and the first row of
        // each pair is kept.
        String token = request.getHeader(this.tokenHeader).substring(7);
        String username = this.jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = this.userDetailsService.loadUserByUsername(username);
        Integer loginRole = user.getLoginRole();
        this.memberService.findByUserName(user.getUsername());
        String nodeCode = "";
        if (loginRole == 1) {
            nodeCode = "ecdc5307-888e-4322-8817-f04bd81a7e82";
        } else {
            this.memberService.findByCode("ecdc5307-888e-4322-8817-f04bd81a7e82");
            nodeCode = "ecdc5307-888e-4322-8817-f04bd81a7e82";
        }

        List<Content> contents = this.contentService.listByKeyWordAndContentType(keyWord, contentType, 20, contentId, nodeCode);

        Map<String, String> map = new HashMap<String, String>();
        JSONArray contentsJsonArray = new JSONArray();
        JSONObject jsonObject;
        for (Content model : contents) {
            // Two channel rows for source 12 of kind 5 share the key "12_5", so only the first one
            // is returned.
            String key = model.getContentId() + "_" + model.getContentType();
            if (map.get(key) != null) {
                continue;
            }
            map.put(key, "");
            jsonObject = new JSONObject();
            jsonObject.put("contentType", model.getContentType());
            jsonObject.put("id", model.getContentId());
            // Here "id" carries the source id and "contentId" the channel-row id.
            jsonObject.put("contentId", model.getId());
            jsonObject.put("title", model.getTitle());
            jsonObject.put("publishTime", DateUtil.dateToStr(model.getAppPublishTime(), "yyyy-MM-dd HH:mm:ss"));
            // The image-text lookup uses the source id whatever the row's kind, so summary and
            // picture are filled whenever an image-text with that id exists.
            ImageText imageTextModel = this.imageTextService.findById(model.getContentId());
            if (null != imageTextModel) {
                jsonObject.put("summary", imageTextModel.getSummary());
                jsonObject.put("imgUrl", this.pictureService.getPicUrlById(imageTextModel.getSmallPictureid()));
            } else {
                jsonObject.put("summary", "");
                jsonObject.put("imgUrl", "");
            }
            contentsJsonArray.add(jsonObject);
        }
        JSONObject result = new JSONObject();
        result.put("suc", 1);
        result.put("message", "");
        JSONObject data = new JSONObject();
        data.put("relatedList", contentsJsonArray);
        result.put("data", data);
        return result.toString();
    }

    /**
     * Appends {"id":"<id>","name":"<name>"} to the columnName JSON array, and a null or "[]" list
     * starts a new array. Ids are written as strings: null, 3, "News" gives
     * [{"id":"3","name":"News"}]. Existing entries for the same id are kept, so adding a channel
     * twice lists it twice.
     */
    private String addColumnName(String columnName, Integer id, String channelName) {
        if (columnName == null || columnName.equals("[]")) {
            return "[{\"id\":\"" + id + "\",\"name\":\"" + channelName + "\"}]";
        } else {
            JSONArray fromObject = JSONArray.parseArray(columnName);
            String string = "{\"id\":\"" + id + "\",\"name\":\"" + channelName + "\"}";
            fromObject.add(JSONObject.parseObject(string));
            return fromObject.toString();
        }
    }

    /**
     * Removes every entry whose id equals the given id; the name argument plays no part.
     * getInteger reads the string "3" as 3, so [{"id":"3",...},{"id":"4",...}] with id 3 keeps
     * only the entry for 4. Null or "[]" gives "[]".
     */
    private String delColumnName(String columnName, Integer id, String channelName) {
        if (columnName == null || columnName.equals("[]")) {
            return "[]";
        } else {
            JSONArray fromObject = JSONArray.parseArray(columnName);
            JSONArray delArray = new JSONArray();
            for (int i = 0; i < fromObject.size(); i++) {
                JSONObject jsonObject = fromObject.getJSONObject(i);
                int channelId = jsonObject.getInteger("id");
                if (channelId == id.intValue()) {
                    delArray.add(jsonObject);
                }
            }
            fromObject.removeAll(delArray);
            return fromObject.toString();
        }
    }
	
	/**
	 * 导出编辑绩效详情
	 * @param contentType
	 * @param memberId
	 * @param searchStartTime
	 * @param searchEndTime
	 * @param request
	 * @param response
	 */
	@SuppressWarnings({ "unused", "deprecation" })
	@ApiOperation(value = "编辑绩效详情 导出", notes = "编辑绩效详情 导出")
	@ApiImplicitParams({
		@ApiImplicitParam(name="contentType", value="内容类型"),
		@ApiImplicitParam(name="memberName", value="编辑名称"),
		@ApiImplicitParam(name="memberId", value="编辑Id"),
		@ApiImplicitParam(name="searchStartTime", value="开始时间"),
		@ApiImplicitParam(name="searchEndTime", value="结束时间"),
		@ApiImplicitParam(name="request", value="request请求"),
		@ApiImplicitParam(name="response", value="response请求")
	})
	@RequestMapping(value = "/content/exportExcelPerformanceInDetail.do", method = RequestMethod.POST)
	public @ResponseBody void exportExcelPerformanceInDetail(String contentType, String memberName, Integer memberId, String searchStartTime,
			String searchEndTime, HttpServletRequest request, HttpServletResponse response) {
		
		// Streams an .xls report of an editor's items between two times. contentType is "0" for
		// kinds 1-8, 10 and 12, or a comma list of kinds. Each kind with a non-null result adds a
		// bold heading row in column 0, then one row per item, numbered from 1 in column 1, with
		// title, creation time, source, visits, comments and the channel names from columnName.
		// Exceptions are printed and the response keeps whatever was written so far.
		SimpleDateFormat ff = new SimpleDateFormat("yyyyMMdd_HH.mm.ss");
		ArrayList<Integer> contentTypes = new ArrayList<Integer>();
		// The "0" list leaves out kinds 9 and 11. When they are named explicitly, no branch below
		// handles them and they add no rows.
		if(contentType.equals("0")) {
			//全部
			contentTypes.add(1);
			contentTypes.add(2);
			contentTypes.add(3);
			contentTypes.add(4);
			contentTypes.add(5);
			contentTypes.add(6);
			contentTypes.add(7);
			contentTypes.add(8);
			contentTypes.add(10);
			contentTypes.add(12);
		} else {
			String[] ctype = contentType.split(",");
			for(String string : ctype) {
				contentTypes.add(Integer.parseInt(string));
			}
		}
		String filename = "";
		String sheetTitle = "编辑绩效详情";
		try {
			
			request.setCharacterEncoding("UTF-8");
			
			filename = memberName + "_" + ff.format(new Date());;
			// The name is encoded as UTF-8 and the bytes are re-read as
			// ISO-8859-1, one header character per byte. Non-ASCII names thus pass through the
			// header byte for byte. ".xls" is appended after that step.
			response.setHeader("Content-Disposition",
					"attachment; filename=" + new String(filename.getBytes("UTF-8"), "iso-8859-1") + ".xls");
			ServletOutputStream outputStream = response.getOutputStream();
			WritableWorkbook workBook = null;
			WritableSheet sheet = null;
			// The workbook writes into the response stream, so the header above must be set before
			// this point. The sheet contents go out at workBook.write().
			workBook = Workbook.createWorkbook(outputStream);

			WritableFont wf = new WritableFont(WritableFont.createFont("宋体"), 10, WritableFont.NO_BOLD, false,
					UnderlineStyle.NO_UNDERLINE, Colour.BLACK);
			WritableCellFormat wcf = new WritableCellFormat(wf);
			wcf.setVerticalAlignment(VerticalAlignment.CENTRE);

			WritableFont twf = new WritableFont(WritableFont.createFont("宋体"), 12, WritableFont.BOLD, false,
					UnderlineStyle.NO_UNDERLINE, Colour.BLACK);
			WritableCellFormat twcf = new WritableCellFormat(twf);
			twcf.setVerticalAlignment(VerticalAlignment.CENTRE);
			sheet = workBook.createSheet(sheetTitle, 0);

			// Column widths in characters for the eight columns: kind, number, title, creation
			// time, source, visits, comments and channels.
			sheet.setColumnView(0, 14);
			sheet.setColumnView(1, 5);
			sheet.setColumnView(2, 40);
			sheet.setColumnView(3, 20);
			sheet.setColumnView(4, 15);
			sheet.setColumnView(5, 8);
			sheet.setColumnView(6, 8);
			sheet.setColumnView(7, 30);
			
			sheet.addCell(new Label(0, 0, "类型", wcf));
			sheet.addCell(new Label(1, 0, "序号", wcf));
			sheet.addCell(new Label(2, 0, "标题", wcf));
			sheet.addCell(new Label(3, 0, "创建时间", wcf));
			sheet.addCell(new Label(4, 0, "来源", wcf));
			sheet.addCell(new Label(5, 0, "访问量", wcf));
			sheet.addCell(new Label(6, 0, "评论数", wcf));
			sheet.addCell(new Label(7, 0, "所属栏目", wcf));
			
			// m is the next free row, and row 0 holds the headers. Two activities and then one
			// ballot fill row 1 (活动), rows 2-3 (items 1 and 2), row 4 (投票) and row 5 (item 1).
			int m = 1;
			Date date = DateUtil.getDate(searchStartTime);
			Date date2 = DateUtil.getDate("2017-12-13 12:10:00");
			// Start times earlier than the fixed cutoff written in the code are raised to that
			// cutoff before any query.
			if (date.getTime() < date2.getTime()) {
				searchStartTime = "2017-12-13 12:10:00";
			}
			for (int i = 0; i < contentTypes.size(); i++) {
				if (contentTypes.get(i) == 1) {
					//活动
					List<Activity> activitys = activityService.findActivitiesByDateAndNodeUserId(memberId,
							searchStartTime, searchEndTime);
					if (activitys != null) {
						Label label0 = new Label(0, m, "活动", twcf);
						sheet.addCell(label0);
						m++;
						
						for (int j = 0; j < activitys.size(); j++) {
							
							Label label1 = new Label(1, m, 1+j+"", wcf);
							
							Label label2 = new Label(2, m, activitys.get(j).getActivityName(), wcf);
							
							Date creationTime = activitys.get(j).getCreationTime();
							String str = DateUtil.dateToStr(creationTime, "yyyy-MM-dd HH:mm:ss");
							Label label3 = new Label(3, m, str, wcf);
							
							Label label4 = new Label(4, m, "", wcf);
							
							Label label5 = null;
							if (activitys.get(j).getPlayCount() != null) {
								label5 = new Label(5, m, activitys.get(j).getPlayCount().toString(), wcf);
							} else {
								label5 = new Label(5, m, "0", wcf);
							}
							Label label6 = null;
							if (activitys.get(j).getCommentCount() != null) {
								label6 = new Label(6, m, activitys.get(j).getCommentCount().toString(), wcf);
							} else {
								label6 = new Label(6, m, "0", wcf);
							}
							// The columnName JSON becomes a comma list of names:
							// [{"id":"3","name":"A"},{"id":"4","name":"B"}] gives "A,B". Null or
							// an empty array gives an empty cell.
							String json = activitys.get(j).getColumnName();
							String columnName = "";
							if(json != null) {
								JSONArray fromObject = JSONArray.parseArray(json);
								for(int k = 0; k < fromObject.size(); k++) {
									JSONObject jsonObject = fromObject.getJSONObject(k);
									columnName += jsonObject.getString("name") + ",";
								}
							}
							String names = "";
							if(columnName.length() > 0) {
								names = columnName.substring(0, columnName.length() - 1);
							}
							Label label7 = new Label(7, m, names, wcf);
							sheet.addCell(label1);
							sheet.addCell(label2);
							sheet.addCell(label3);
							sheet.addCell(label4);
							sheet.addCell(label5);
							sheet.addCell(label6);
							sheet.addCell(label7);
							m++;
						}
					}

				}else if (contentTypes.get(i) == 2) {
					//抽奖
					List<DrawRaffle> drawRaffles = drawRaffleService.findActivitiesByDateAndNodeUserId(memberId,
							searchStartTime, searchEndTime);
					// Raffles use the same row layout as activities, with an empty source cell and
					// the visit and comment counts of the raffle.
					if (drawRaffles != null) {
						Label label0 = new Label(0, m, "抽奖", twcf);
						sheet.addCell(label0);
						m++;
						for (int j = 0; j < drawRaffles.size(); j++) {
							Label label1 = new Label(1, m, 1+j+"", wcf);
							
							Label label2 = new Label(2, m, drawRaffles.get(j).getRaffleName(), wcf);
							
							Date creationTime = drawRaffles.get(j).getCreationTime();
							String str = DateUtil.dateToStr(creationTime, "yyyy-MM-dd HH:mm:ss");
							Label label3 = new Label(3, m, str, wcf);
							
							Label label4 = new Label(4, m, "", wcf);
							
							Label label5 = null;
							if (drawRaffles.get(j).getPlayCount() != null) {
								label5 = new Label(5, m, drawRaffles.get(j).getPlayCount().toString(), wcf);
							} else {
								label5 = new Label(5, m, "0", wcf);
							}
							Label label6 = null;
							if (drawRaffles.get(j).getCommentCount() != null) {
								label6 = new Label(6, m, drawRaffles.get(j).getCommentCount().toString(), wcf);
							} else {
								label6 = new Label(6, m, "0", wcf);
							}
							String json = drawRaffles.get(j).getColumnName();
							String columnName = "";
							if(json != null) {
								JSONArray fromObject = JSONArray.parseArray(json);
								for(int k = 0; k < fromObject.size(); k++) {
									JSONObject jsonObject = fromObject.getJSONObject(k);
									columnName += jsonObject.getString("name") + ",";
								}
							}
							String names = "";
							if(columnName.length() > 0) {
								names = columnName.substring(0, columnName.length() - 1);
							}
							Label label7 = new Label(7, m, names, wcf);
							sheet.addCell(label1);
							sheet.addCell(label2);
							sheet.addCell(label3);
							sheet.addCell(label4);
							sheet.addCell(label5);
							sheet.addCell(label6);
							sheet.addCell(label7);
							m++;
						}
					}

				}else if (contentTypes.get(i) == 3) {
					//投票
					List<Ballot> ballots = ballotService.findActivitiesByDateAndNodeUserId(memberId,
							searchStartTime, searchEndTime);
					// Ballots use the same layout. The source cell stays empty and missing counts
					// show as 0.
					if (ballots != null) {
						Label label0 = new Label(0, m, "投票", twcf);
						sheet.addCell(label0);
						m++;
						for (int j = 0; j < ballots.size(); j++) {
							Label label1 = new Label(1, m, 1+j+"", wcf);
							
							Label label2 = new Label(2, m, ballots.get(j).getTitle(), wcf);
							
							Date creationTime = ballots.get(j).getCreationTime();
							String str = DateUtil.dateToStr(creationTime, "yyyy-MM-dd HH:mm:ss");
							Label label3 = new Label(3, m, str, wcf);
							
							Label label4 = new Label(4, m, "", wcf);
							
							Label label5 = null;
							if (ballots.get(j).getPlayCount() != null) {
								label5 = new Label(5, m, ballots.get(j).getPlayCount().toString(), wcf);
							} else {
								label5 = new Label(5, m, "0", wcf);
							}
							Label label6 = null;
							if (ballots.get(j).getCommentCount() != null) {
								label6 = new Label(6, m, ballots.get(j).getCommentCount().toString(), wcf);
							} else {
								label6 = new Label(6, m, "0", wcf);
							}
							String json = ballots.get(j).getColumnName();
							String columnName = "";
							if(json != null) {
								JSONArray fromObject = JSONArray.parseArray(json);
								for(int k = 0; k < fromObject.size(); k++) {
									JSONObject jsonObject = fromObject.getJSONObject(k);
									columnName += jsonObject.getString("name") + ",";
								}
							}
							String names = "";
							if(columnName.length() > 0) {
								names = columnName.substring(0, columnName.length() - 1);
							}
							Label label7 = new Label(7, m, names, wcf);
							sheet.addCell(label1);
							sheet.addCell(label2);
							sheet.addCell(label3);
							sheet.addCell(label4);
							sheet.addCell(label5);
							sheet.addCell(label6);
							sheet.addCell(label7);
							m++;
						}
					}

				}else if (contentTypes.get(i) == 4) {
					//直播
					List<LiveRoom> liveRooms = liveRoomService.findActivitiesByDateAndNodeUserId(memberId,
							searchStartTime, searchEndTime);
					// Live rooms use the same layout with an empty source cell.
					if (liveRooms != null) {
						Label label0 = new Label(0, m, "直播", twcf);
						sheet.addCell(label0);
						m++;
						for (int j = 0; j < liveRooms.size(); j++) {
							Label label1 = new Label(1, m, 1+j+"", wcf);
							
							Label label2 = new Label(2, m, liveRooms.get(j).getTitle(), wcf);
							
							Date creationTime = liveRooms.get(j).getCreationTime();
							String str = DateUtil.dateToStr(creationTime, "yyyy-MM-dd HH:mm:ss");
							Label label3 = new Label(3, m, str, wcf);
							
							Label label4 = new Label(4, m, "", wcf);
							Label label5 = null;
							if (liveRooms.get(j).getPlayCount() != null) {
								label5 = new Label(5, m, liveRooms.get(j).getPlayCount().toString(), wcf);
							} else {
								label5 = new Label(5, m, "0", wcf);
							}
							Label label6 = null;
							if (liveRooms.get(j).getCommentCount() != null) {
								label6 = new Label(6, m, liveRooms.get(j).getCommentCount().toString(), wcf);
							} else {
								label6 = new Label(6, m, "0", wcf);
							}
							String json = liveRooms.get(j).getColumnName();
							String columnName = "";
							if(json != null) {
								JSONArray fromObject = JSONArray.parseArray(json);
								for(int k = 0; k < fromObject.size(); k++) {
									JSONObject jsonObject = fromObject.getJSONObject(k);
									columnName += jsonObject.getString("name") + ",";
								}
							}
							String names = "";
							if(columnName.length() > 0) {
								names = columnName.substring(0, columnName.length() - 1);
							}
							Label label7 = new Label(7, m, names, wcf);
							sheet.addCell(label1);
							sheet.addCell(label2);
							sheet.addCell(label3);
							sheet.addCell(label4);
							sheet.addCell(label5);
							sheet.addCell(label6);
							sheet.addCell(label7);
							m++;
						}
					}

				} else if (contentTypes.get(i) == 5) {
					//图文
					List<ImageText> imageTexts = imageTextService.findActivitiesByDateAndNodeUserId(memberId,
							searchStartTime, searchEndTime);
					// Image-texts fill the source column from the item, or leave it empty when the
					// item has none.
					if (imageTexts != null) {
						Label label0 = new Label(0, m, "图文", twcf);
						sheet.addCell(label0);
						m++;
						for (int j = 0; j < imageTexts.size(); j++) {
							Label label1 = new Label(1, m, 1+j+"", wcf);
							
							Label label2 = new Label(2, m, imageTexts.get(j).getTitle(), wcf);
							
							Date creationTime = imageTexts.get(j).getCreationTime();
							String str = DateUtil.dateToStr(creationTime, "yyyy-MM-dd HH:mm:ss");
							Label label3 = new Label(3, m, str, wcf);
							
							Label label4 = null;
							if (imageTexts.get(j).getSource() != null) {
								label4 = new Label(4, m, imageTexts.get(j).getSource(), wcf);
							} else {
								label4 = new Label(4, m, "", wcf);
							}
							
							Label label5 = null;
							if (imageTexts.get(j).getPlayCount() != null) {
								label5 = new Label(5, m, imageTexts.get(j).getPlayCount().toString(), wcf);
							} else {
								label5 = new Label(5, m, "0", wcf);
							}
							Label label6 = null;
							if (imageTexts.get(j).getCommentCount() != null) {
								label6 = new Label(6, m, imageTexts.get(j).getCommentCount().toString(), wcf);
							} else {
								label6 = new Label(6, m, "0", wcf);
							}
							String json = imageTexts.get(j).getColumnName();
							String columnName = "";
							if(json != null) {
								JSONArray fromObject = JSONArray.parseArray(json);
								for(int k = 0; k < fromObject.size(); k++) {
									JSONObject jsonObject = fromObject.getJSONObject(k);
									columnName += jsonObject.getString("name") + ",";
								}
							}
							String names = "";
							if(columnName.length() > 0) {
								names = columnName.substring(0, columnName.length() - 1);
							}
							Label label7 = new Label(7, m, names, wcf);
							sheet.addCell(label1);
							sheet.addCell(label2);
							sheet.addCell(label3);
							sheet.addCell(label4);
							sheet.addCell(label5);
							sheet.addCell(label6);
							sheet.addCell(label7);
							m++;
						}
					}

				} else if (contentTypes.get(i) == 6) {
					//图集
					List<Atlas> atlass = atlasService.findActivitiesByDateAndNodeUserId(memberId,
							searchStartTime, searchEndTime);
					if (atlass != null) {
						Label label0 = new Label(0, m, "图集", twcf);
						sheet.addCell(label0);
						m++;
						for (int j = 0; j < atlass.size(); j++) {
							Label label1 = new Label(1, m, 1+j+"", wcf);
							
							Label label2 = new Label(2, m, atlass.get(j).getTitle(), wcf);
							
							Date creationTime = atlass.get(j).getCreationTime();
							String str = DateUtil.dateToStr(creationTime, "yyyy-MM-dd HH:mm:ss");
							Label label3 = new Label(3, m, str, wcf);
							
							Label label4 = null;
							if (atlass.get(j).getSource() != null) {
								label4 = new Label(4, m, atlass.get(j).getSource(), wcf);
							} else {
								label4 = new Label(4, m, "", wcf);
							}
							Label label5 = null;
							if (atlass.get(j).getPlayCount() != null) {
								label5 = new Label(5, m, atlass.get(j).getPlayCount().toString(), wcf);
							} else {
								label5 = new Label(5, m, "0", wcf);
							}
							Label label6 = null;
							if (atlass.get(j).getCommentCount() != null) {
								label6 = new Label(6, m, atlass.get(j).getCommentCount().toString(), wcf);
							} else {
								label6 = new Label(6, m, "0", wcf);
							}
							String json = atlass.get(j).getColumnName();
							String columnName = "";
							if(json != null) {
								JSONArray fromObject = JSONArray.parseArray(json);
								for(int k = 0; k < fromObject.size(); k++) {
									JSONObject jsonObject = fromObject.getJSONObject(k);
									columnName += jsonObject.getString("name") + ",";
								}
							}
							String names = "";
							if(columnName.length() > 0) {
								names = columnName.substring(0, columnName.length() - 1);
							}
							Label label7 = new Label(7, m, names, wcf);
							sheet.addCell(label1);
							sheet.addCell(label2);
							sheet.addCell(label3);
							sheet.addCell(label4);
							sheet.addCell(label5);
							sheet.addCell(label6);
							sheet.addCell(label7);
							m++;
						}
					}

				} else if (contentTypes.get(i) == 7) {
					//专题
					List<Special> specials = specialService.findActivitiesByDateAndNodeUserId(memberId,
							searchStartTime, searchEndTime);
					// Specials leave both the source and the comments columns empty.
					if (specials != null) {
						Label label0 = new Label(0, m, "专题", twcf);
						sheet.addCell(label0);
						m++;
						for (int j = 0; j < specials.size(); j++) {
							Label label1 = new Label(1, m, 1+j+"", wcf);
							Label label2 = new Label(2, m, specials.get(j).getSpecialTitle(), wcf);
							Date creationTime = specials.get(j).getCreationTime();
							String str = DateUtil.dateToStr(creationTime, "yyyy-MM-dd HH:mm:ss");
							Label label3 = new Label(3, m, str, wcf);
							Label label4 = new Label(4, m, "", wcf);
							
							Label label5 = null;
							if (specials.get(j).getPlayCount() != null) {
								label5 = new Label(5, m, specials.get(j).getPlayCount().toString(), wcf);
							} else {
								label5 = new Label(5, m, "0", wcf);
							}
							Label label6 = new Label(6, m, "", wcf);
							String json = specials.get(j).getColumnName();
							String columnName = "";
							if(json != null) {
								JSONArray fromObject = JSONArray.parseArray(json);
								for(int k = 0; k < fromObject.size(); k++) {
									JSONObject jsonObject = fromObject.getJSONObject(k);
									columnName += jsonObject.getString("name") + ",";
								}
							}
							String names = "";
							if(columnName.length() > 0) {
								names = columnName.substring(0, columnName.length() - 1);
							}
							Label label7 = new Label(7, m, names, wcf);
							sheet.addCell(label1);
							sheet.addCell(label2);
							sheet.addCell(label3);
							sheet.addCell(label4);
							sheet.addCell(label5);
							sheet.addCell(label6);
							sheet.addCell(label7);
							m++;
						}
					}

				} else if (contentTypes.get(i) == 8) {
					//占位广告
					List<PlaceholderAd> placeholderAds = placeholderService.findActivitiesByDateAndNodeUserId(memberId,
							searchStartTime, searchEndTime);
					// Placeholder ads also leave source and comments empty.
					if (placeholderAds != null) {
						Label label0 = new Label(0, m, "占位广告", twcf);
						sheet.addCell(label0);
						m++;
						for (int j = 0; j < placeholderAds.size(); j++) {
							Label label1 = new Label(1, m, 1+j+"", wcf);
							Label label2 = new Label(2, m, placeholderAds.get(j).getTitle(), wcf);
							Date creationTime = placeholderAds.get(j).getCreationTime();
							String str = DateUtil.dateToStr(creationTime, "yyyy-MM-dd HH:mm:ss");
							Label label3 = new Label(3, m, str, wcf);
							Label label4 = new Label(4, m, "", wcf);
							
							Label label5 = null;
							if (placeholderAds.get(j).getPlayCount() != null) {
								label5 = new Label(5, m, placeholderAds.get(j).getPlayCount().toString(), wcf);
							} else {
								label5 = new Label(5, m, "0", wcf);
							}
							Label label6 = new Label(6, m, "", wcf);
							String json = placeholderAds.get(j).getColumnName();
							String columnName = "";
							if(json != null) {
								JSONArray fromObject = JSONArray.parseArray(json);
								for(int k = 0; k < fromObject.size(); k++) {
									JSONObject jsonObject = fromObject.getJSONObject(k);
									columnName += jsonObject.getString("name") + ",";
								}
							}
							String names = "";
							if(columnName.length() > 0) {
								names = columnName.substring(0, columnName.length() - 1);
							}
							Label label7 = new Label(7, m, names, wcf);
							sheet.addCell(label1);
							sheet.addCell(label2);
							sheet.addCell(label3);
							sheet.addCell(label4);
							sheet.addCell(label5);
							sheet.addCell(label6);
							sheet.addCell(label7);
							m++;
						}
					}

				} else if (contentTypes.get(i) == 10) {
					//启动广告
					List<StartAd> startAds = startAdService.findActivitiesByDateAndNodeUserId(memberId,
							searchStartTime, searchEndTime);
					// Kind 10 reads start-page ads in this report and leaves visits and comments
					// empty.
					if (startAds != null) {
						Label label0 = new Label(0, m, "启动页广告", twcf);
						sheet.addCell(label0);
						m++;
						for (int j = 0; j < startAds.size(); j++) {
							Label label1 = new Label(1, m, 1+j+"", wcf);
							Label label2 = new Label(2, m, startAds.get(j).getTitle(), wcf);
							Date creationTime = startAds.get(j).getCreationTime();
							String str = DateUtil.dateToStr(creationTime, "yyyy-MM-dd HH:mm:ss");
							Label label3 = new Label(3, m, str, wcf);
							Label label4 = new Label(4, m, "", wcf);
							Label label5 = new Label(5, m, "", wcf);
							Label label6 = new Label(6, m, "", wcf);
							String json = startAds.get(j).getColumnName();
							String columnName = "";
							if(json != null) {
								JSONArray fromObject = JSONArray.parseArray(json);
								for(int k = 0; k < fromObject.size(); k++) {
									JSONObject jsonObject = fromObject.getJSONObject(k);
									columnName += jsonObject.getString("name") + ",";
								}
							}
							String names = "";
							if(columnName.length() > 0) {
								names = columnName.substring(0, columnName.length() - 1);
							}
							Label label7 = new Label(7, m, names, wcf);
							sheet.addCell(label1);
							sheet.addCell(label2);
							sheet.addCell(label3);
							sheet.addCell(label4);
							sheet.addCell(label5);
							sheet.addCell(label6);
							sheet.addCell(label7);
							m++;
						}
					}

				} else if (contentTypes.get(i) == 12) {
					//外链
					List<OuterLink> outerLinks = outerLinkService.findActivitiesByDateAndNodeUserId(memberId,
							searchStartTime, searchEndTime);
					// Outer links fill the source column but leave comments empty.
					if (outerLinks != null) {
						Label label0 = new Label(0, m, "外链", twcf);
						sheet.addCell(label0);
						m++;
						for (int j = 0; j < outerLinks.size(); j++) {
							Label label1 = new Label(1, m, 1+j+"", wcf);
							Label label2 = new Label(2, m, outerLinks.get(j).getTitle(), wcf);
							Date creationTime = outerLinks.get(j).getCreationTime();
							String str = DateUtil.dateToStr(creationTime, "yyyy-MM-dd HH:mm:ss");
							Label label3 = new Label(3, m, str, wcf);
							Label label4 = null;
							if (outerLinks.get(j).getSource() != null) {
								label4 = new Label(4, m, outerLinks.get(j).getSource(), wcf);
							} else {
								label4 = new Label(4, m, "", wcf);
							}
							Label label5 = null;
							if (outerLinks.get(j).getPlayCount() != null) {
								label5 = new Label(5, m, outerLinks.get(j).getPlayCount().toString(), wcf);
							} else {
								label5 = new Label(5, m, "0", wcf);
							}
							Label label6 = new Label(6, m, "", wcf);
							String json = outerLinks.get(j).getColumnName();
							String columnName = "";
							if(json != null) {
								JSONArray fromObject = JSONArray.parseArray(json);
								for(int k = 0; k < fromObject.size(); k++) {
									JSONObject jsonObject = fromObject.getJSONObject(k);
									columnName += jsonObject.getString("name") + ",";
								}
							}
							String names = "";
							if(columnName.length() > 0) {
								names = columnName.substring(0, columnName.length() - 1);
							}
							Label label7 = new Label(7, m, names, wcf);
							sheet.addCell(label1);
							sheet.addCell(label2);
							sheet.addCell(label3);
							sheet.addCell(label4);
							sheet.addCell(label5);
							sheet.addCell(label6);
							sheet.addCell(label7);
							m++;
						}
					}

				}
				
			}
			// write() turns the sheet into the stream and close() follows. Only then is the stream
			// flushed and closed.
			workBook.write();
			workBook.close();
			outputStream.flush();
			outputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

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
		// Searches channel rows by filters, either in Elasticsearch when enableElasticSearch reads
		// true or in the database. For the database query, the channel ids come from
		// categoryTypes, expanded to the fixed code's channels of those types, plus the explicit
		// categoryIds. Duplicates between the two are not removed.
		JSONObject result = new JSONObject();
		// Page 0 is the first page and sizes under 1 are refused. Both values are unboxed here, so
		// both must be sent.
		if ((currentPage < 0) || (pageSize < 1)) {
			result.put("suc", Integer.valueOf(0));
			result.put("message", "分页参数错误");
			result.put("total", Integer.valueOf(0));
			result.put("list", "[]");
			return result.toString();
		}
		// skip the 7-character "Bearer " prefix of the auth header
		String token = request.getHeader(this.tokenHeader).substring(7);
		String username = this.jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = this.userDetailsService.loadUserByUsername(username);
		user.getLoginRole();
		this.memberService.findByUserName(user.getUsername());
		Member vipEnterpriseMember = this.memberService.findByCode("ecdc5307-888e-4322-8817-f04bd81a7e82");
		String code = "ecdc5307-888e-4322-8817-f04bd81a7e82";
		// Holds Integer channel ids from both sources and is used only by the database path below.
		List<Object> channelIdsList = new ArrayList();

		if ((categoryTypes != null) && (!"".equals(categoryTypes))) {
			List<Integer> categoryTypesList = new ArrayList();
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
		// The search receives only the raw categoryIds string. The channels expanded from
		// categoryTypes and the wapPublishStatus filter are used only by the database path.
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

					// total is taken from the search reply before the list is checked. It is
					// overwritten with 0 if the list turns out to be empty.
					result.put("total", jsonObj.get("totalCount"));
					JSONArray jsonArray = jsonObj.getJSONArray("list");
					JSONArray listJSON = new JSONArray();
					if (jsonArray.size() > 0) {
						Iterator iterator = jsonArray.iterator();
						 while ((iterator.hasNext())) {
							Object obj = iterator.next();
							JSONObject jssObj = JSONObject.parseObject(String.valueOf(obj));
							String sponsorsStr = "";
							System.out.println("es搜索jssObj="+jssObj);
							// sponsors is taken out before the bean conversion and set back
							// afterwards as its raw text, so the bean receives the string form.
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
								// Rows for which the builder returns null, which are topic-sourced
								// rows that still have unclassified entries, are left out of the
								// list but still counted in total.
								JSONObject contentJSON = getContentJSONforConditionForES(content, vipEnterpriseMember);
								if (contentJSON != null) {
									listJSON.add(contentJSON);
								}
							}
						}
						result.put("list", listJSON);
						return result.toString();
					}
					// Reached when the search returned an empty list. The same not-found reply
					// also covers a null reply or a body that parses to null.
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
			result.put("suc", Integer.valueOf(0));
			result.put("message", "未查询到相应内容");
			result.put("total", Integer.valueOf(0));
			result.put("list", "[]");
			return result.toString();
		}
		// Database path: the code, the channel list and the filters go to the service, and an
		// empty page gives the not-found reply.
		Pagination p = this.contentService.listContentBycondition(code, channelIdsList, keywords,
				searchTitle, searchKeywords, wapPublishStatus, appPublishStatus, currentPage, pageSize, startDate,
				endDate, contentTypes);
		List<Content> list = (List) p.getList();
		if (list.size() == 0) {
			result.put("suc", Integer.valueOf(0));
			result.put("message", "未查询到相应内容");
			result.put("total", Integer.valueOf(0));
			result.put("list", "[]");
			return result.toString();
		}

		result.put("suc", Integer.valueOf(1));
		result.put("message", "");
		result.put("total", Integer.valueOf(p.getTotalCount()));

		JSONArray listJSON = new JSONArray();
		for (Content content : list) {
			// Unlike the search path, every row is added, since this builder has no null return.
			JSONObject contentJSON = getContentJSONforCondition(content, vipEnterpriseMember);

			listJSON.add(contentJSON);
		}
		result.put("list", listJSON);

		return result.toString();
	}
	
	/**
	 * 方法描述: 根据content对象组装json串
	 */
	private JSONObject getContentJSONforConditionForES(AmcContent content, Member member) {
		// Builds list JSON for one search hit. Fields stored in the index are copied, channels -2
		// and -3 get fixed names, and other channels are looked up. Kind-specific details
		// (thumbnail, dates, praise, share URL, description) come from the source item, and hits
		// come from the statistics store. Returns null when the hit comes from a topic (fromFlag
		// 1) that still has unclassified entries.
		JSONObject contentJSON = new JSONObject();
		contentJSON.put("id", content.getId()); // 内容Id
		contentJSON.put("contentId", content.getContentId());
		contentJSON.put("recommended", content.getRecommendStatus());
		contentJSON.put("sticky", content.getStickStatus());
		contentJSON.put("title", content.getTitle());
		contentJSON.put("contentType", content.getContentType());
		contentJSON.put("wapPublishStatus", content.getWapPublishStatus());
		contentJSON.put("appPublishStatus", content.getAppPublishStatus());
		contentJSON.put("originalId", content.getContentId());
		contentJSON.put("contentTag", content.getContentTag() != null? content.getContentTag(): 0);  //处理栏目顶推状态
		
		Integer channelId = content.getChannelId();
		if (null != channelId) {
			// Channels -2 and -3 get fixed names and channelType 0. A channel id that does not
			// resolve leaves out all three channel keys.
			if (-2 == channelId) {
				contentJSON.put("channelId", -2);
				contentJSON.put("channelName", "全局推荐");
				contentJSON.put("channelType", 0);
			} else if (-3 == channelId) {
				contentJSON.put("channelId", -3);
				contentJSON.put("channelName", "视频管理");
				contentJSON.put("channelType", 0);
			} else {
				Channel channel = channelService.findChannelById(content
						.getChannelId());
				if (null != channel) {
					contentJSON.put("channelId", content.getChannelId());  //栏目ID
					contentJSON.put("channelName", channel.getName());//栏目名称
					contentJSON.put("channelType", channel.getCategoryType());//栏目所属分类
				}
			}
		}

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		contentJSON.put("createdTime", content.getCreatedTime() != null ? sdf.format(content.getCreatedTime())
				: "");
		contentJSON.put(
				"modifiedTime",
				content.getModifiedTime() != null ? sdf.format(content
						.getModifiedTime()) : "");
		contentJSON.put("appPublishedTime",
				content.getAppPublishedTime() != null ? sdf
						.format(content.getAppPublishedTime()) : "");
		contentJSON.put("wapPublishedTime",
				content.getWapPublishedTime() != null ? sdf
						.format(content.getWapPublishedTime()) : "");

		contentJSON.put("sortField", content.getSortOrder() == null ? 0
				: content.getSortOrder());
		contentJSON.put("cmsPushStatus",
				content.getCmsPushStatus() == null ? 0 : content
						.getCmsPushStatus());
		Integer fromFlag = content.getFromFlag();
		if(null == fromFlag) {
			fromFlag = 0;
		}
		contentJSON.put("fromFlag", fromFlag);
		//专题选题
		if(fromFlag == 1){
			// fromFlag 1 marks a row taken from a topic's classified content. The row id is used
			// as the ContentClassifyContent id.
			Integer contentClassifyContentId = content.getId();
			Integer exceptionNum = contentClassifyContentService.countNotClassifyCount(contentClassifyContentId);
			if(null != exceptionNum && exceptionNum > 0) {
				return null;
			}
			ContentClassifyContent contentClassifyContent = contentClassifyContentService.getById(contentClassifyContentId);
			if(null != contentClassifyContent) {
				Special special = contentClassifyContent.getSpecial();
				contentJSON.put("fromTopicId", special.getId());
				contentJSON.put("fromTopicTitle", special.getSpecialTitle());
			}
		}
		
		contentJSON.put("fId", content.getFid());
		contentJSON.put("specialAppPubStatus", content.getSpecialAppPubStatus());

		SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat HHmmss = new SimpleDateFormat("HH:mm:ss");

		// shareUrl is the member's own URL when it is set, and the SHARE_URL config otherwise. The
		// row's share suffix from the index is appended to it.
		String shareUrl = "";
		if (member != null) {
			shareUrl = member.getShareURL();
		}
		if (Assure.isNull(shareUrl)) {
			shareUrl = systemConfigService.getConfig("SHARE_URL");
		}

		// Each branch loads the source item by contentId and adds kind-specific keys. Kind 2 adds
		// none, and neither do kinds above 12.
		if (content.getContentType() == 1) {
			Activity activity = activityService.findById(content
					.getContentId());
			String picUrl = "";
			// A list picture id of null or 0 means no thumbnail and gives an empty listThumbnail.
			// The same rule holds in every branch below.
			if (activity.getListResourceId() != null
					&& activity.getListResourceId() != 0) {
				Picture picture = pictureService.getById(activity
						.getListResourceId());
				if (picture != null) {
					picUrl = pictureService.getPicUrlByPicture(picture);
				}
			}
			contentJSON.put("listThumbnail", picUrl);
			contentJSON.put("startDate",
					activity.getStartTime() != null ? yyyyMMdd
							.format(activity.getStartTime()) : "");
			contentJSON.put("startTime",
					activity.getStartTime() != null ? HHmmss
							.format(activity.getStartTime()) : "");
			contentJSON.put("endDate",
					activity.getEndTime() != null ? yyyyMMdd
							.format(activity.getEndTime()) : "");
			contentJSON.put("endTime",
					activity.getEndTime() != null ? HHmmss.format(activity
							.getEndTime()) : "");
			contentJSON.put("sponsors",
					activity.getSponsors() != null ? activity.getSponsors()
							: "[]");
			contentJSON.put("praise", activity.getTopCount() != null ? activity
					.getTopCount() : 0);
			contentJSON.put("shareUrl", shareUrl + content.getShareUrl());
			contentJSON.put("description", activity.getDescription());
			contentJSON.put("status", activityService.getActivityStatus(activity));
			contentJSON.put("wapURL", "");
		} else if (content.getContentType() == 2) {
			// 类型2不添加额外字段
		} else if (content.getContentType() == 3) {
			Ballot voteTopic = ballotService.findById(content
					.getContentId());
			contentJSON
					.put("startDate",
							voteTopic.getStartTime() == null ? "" : yyyyMMdd
									.format(voteTopic.getStartTime()));
			contentJSON
					.put("startTime",
							voteTopic.getStartTime() == null ? "" : HHmmss
									.format(voteTopic.getStartTime()));
			contentJSON.put("endDate",
					voteTopic.getEndTime() == null ? "" : yyyyMMdd
							.format(voteTopic.getEndTime()));
			contentJSON.put("endTime",
					voteTopic.getEndTime() == null ? "" : HHmmss
							.format(voteTopic.getEndTime()));
			contentJSON.put("praise", voteTopic.getTopCount() != null ? voteTopic
					.getTopCount() : 0);
			contentJSON.put("shareUrl", shareUrl + content.getShareUrl());
			contentJSON.put("description", voteTopic.getDescription());
			contentJSON.put("sponsors", "[]");
			String picUrl = "";
			if (voteTopic.getSmallPictureid() != null
					&& voteTopic.getSmallPictureid() != 0) {
				Picture picture = pictureService.getById(voteTopic
						.getSmallPictureid());
				if (picture != null) {
					picUrl = pictureService.getPicUrlByPicture(picture);
				}
			}
			contentJSON.put("listThumbnail", picUrl);
			contentJSON.put("wapURL", "");
		} else if (content.getContentType() == 4) {
			LiveRoom liveRoom = liveRoomService.findLiveRoom(content.getContentId());
			contentJSON.put("startDate",
					liveRoom.getStartTime() != null ? yyyyMMdd
							.format(liveRoom.getStartTime()) : "");
			contentJSON.put("startTime",
					liveRoom.getStartTime() != null ? HHmmss
							.format(liveRoom.getStartTime()) : "");
			contentJSON.put("praise", liveRoom.getTopCount() != null ? liveRoom
					.getTopCount() : 0);
			contentJSON.put("shareUrl", shareUrl + content.getShareUrl());
			contentJSON.put("wapURL", "");
			contentJSON.put("description", liveRoom.getDescription());
			String picUrl = "";
			if (liveRoom.getListPictureId() != null
					&& liveRoom.getListPictureId() != 0) {
				Picture picture = pictureService.getById(liveRoom
						.getListPictureId());
				if (picture != null) {
					picUrl = pictureService.getPicUrlByPicture(picture);
				}
			}
			contentJSON.put("listThumbnail", picUrl);
		} else if (content.getContentType() == 5) {
			ImageText imageText = imageTextService.findById(content
					.getContentId());
			contentJSON.put("subhead", imageText.getSubtitle());
			contentJSON.put("source", imageText.getSource());
			contentJSON.put("sourceURL", imageText.getLink());
			contentJSON.put("editor", imageText.getEditorName());
			contentJSON.put("praise",
					imageText.getTopCount() != null ? imageText.getTopCount()
							: 0);
			contentJSON.put("shareUrl", shareUrl + content.getShareUrl());
			contentJSON.put("wapURL", "");
			contentJSON.put("description", imageText.getSummary());
			String picUrl = "";
			if (imageText.getSmallPictureid() != null
					&& imageText.getSmallPictureid() != 0) {
				Picture picture = pictureService.getById(imageText
						.getSmallPictureid());
				if (picture != null) {
					picUrl = pictureService.getPicUrlByPicture(picture);
				}
			}
			contentJSON.put("listThumbnail", picUrl);

		} else if (content.getContentType() == 6) {
			Atlas atlas = atlasService.getById(content.getContentId());
			List<AtlasPicture> aps = atlasPictureService.listAtlasPictureByAtlasId(atlas.getId());
			contentJSON.put("subhead", atlas.getSubtitle());
			contentJSON.put("source", atlas.getSource());
			contentJSON.put("sourceURL", atlas.getLink());
			contentJSON.put("editor", atlas.getEditorName());
			contentJSON.put("praise",
					atlas.getTopCount() != null ? atlas.getTopCount() : 0);
			contentJSON.put("shareUrl", shareUrl + content.getShareUrl());
			contentJSON.put("wapURL", "");
			// totalContent is the number of pictures in the atlas.
			contentJSON.put("totalContent", aps.size()); // 组图内容数量
			contentJSON.put("description", "");
			contentJSON.put("tags", atlas.getTags() != null ? atlas.getTags() : "");
			String picUrl = "";
			if (atlas.getSmallResourceId() != null
					&& atlas.getSmallResourceId() != 0) {
				Picture picture = pictureService.getById(atlas
						.getSmallResourceId());
				if (picture != null) {
					picUrl = pictureService.getPicUrlByPicture(picture);
				}
			}
			contentJSON.put("listThumbnail", picUrl);
		}else if (content.getContentType() == 7) {
			Special special = specialService.getById(content.getContentId());
			contentJSON.put("subhead", "");
			contentJSON.put("source", "");
			contentJSON.put("sourceURL", "");
			contentJSON.put("editor", "");
			contentJSON.put("praise",
					special.getTopCount() != null ? special.getTopCount() : 0);
			contentJSON.put("shareUrl", shareUrl + content.getShareUrl());
			contentJSON.put("wapURL", "");
			contentJSON.put("description", special.getIntroduction());
			String picUrl = "";
			if (special.getSmallResouceId() != null
					&& special.getSmallResouceId() != 0) {
				Picture picture = pictureService.getById(special
						.getSmallResouceId());
				if (picture != null) {
					picUrl = pictureService.getPicUrlByPicture(picture);
				}
			}
			contentJSON.put("listThumbnail", picUrl);
		}else if (content.getContentType() == 8) {
			PlaceholderAd placeholderAd = placeholderService.findPlaceholderAdByid(content.getContentId());
			contentJSON.put("subhead", "");
			contentJSON.put("source", "");
			contentJSON.put("sourceURL", "");
			contentJSON.put("editor", "");
			contentJSON.put("praise",placeholderAd.getTopCount() != null ? placeholderAd.getTopCount() : 0);
			contentJSON.put("shareUrl", shareUrl + content.getShareUrl());
			contentJSON.put("wapURL", "");
			contentJSON.put("description", "");
			String picUrl = "";
			if (placeholderAd.getResourceId() != null
					&& placeholderAd.getResourceId() != 0) {
				Picture picture = pictureService.getById(placeholderAd.getResourceId());
				if (picture != null) {
					picUrl = pictureService.getPicUrlByPicture(picture);
				}
			}
			contentJSON.put("listThumbnail", picUrl);
		}else if (content.getContentType() == 9) {
			VideoMaterial material = videoMaterialService.findById(content.getContentId());
			contentJSON.put("subhead", material.getSubtitle());
			contentJSON.put("source", "");
			contentJSON.put("sourceURL", "");
			contentJSON.put("editor", material.getEditorName());
			contentJSON.put("praise",material.getTopCount() != null ? material.getTopCount() : 0);
			contentJSON.put("shareUrl", shareUrl + content.getShareUrl());
			contentJSON.put("wapURL", "");
			contentJSON.put("description", material.getSummary());
			// Tags are shown separated by spaces: "a,b" becomes "a b".
			contentJSON.put("tags", material.getTags() != null ? material.getTags().replace(",", " ") : "");
			String picUrl = "";
			if (material.getSmallPictureid() != null && material.getSmallPictureid() != 0) {
				Picture picture = pictureService.getById(material.getSmallPictureid());
				if (picture != null) {
					picUrl = pictureService.getPicUrlByPicture(picture);
				}
			}
			contentJSON.put("listThumbnail", picUrl);
		}else if (content.getContentType() == 10) {
			Questionnaire questionnaire = questionnaireService.findQuestionnaireById(content.getContentId());
			contentJSON.put("startDate",questionnaire.getStartTime() == null ? "" : yyyyMMdd.format(questionnaire.getStartTime()));
			contentJSON.put("startTime",questionnaire.getStartTime() == null ? "" : HHmmss.format(questionnaire.getStartTime()));
			contentJSON.put("endDate",questionnaire.getEndTime() == null ? "" : yyyyMMdd.format(questionnaire.getEndTime()));
			contentJSON.put("endTime",questionnaire.getEndTime() == null ? "" : HHmmss.format(questionnaire.getEndTime()));
			contentJSON.put("praise", 0);
			contentJSON.put("shareUrl", shareUrl + content.getShareUrl());
			contentJSON.put("description", questionnaire.getSummary());
			contentJSON.put("sponsors", "[]");
			String picUrl = "";
			if (questionnaire.getSmallPictureId() != null && questionnaire.getSmallPictureId() != 0) {
				Picture picture = pictureService.getById(questionnaire.getSmallPictureId());
				if (picture != null) {
					picUrl = pictureService.getPicUrlByPicture(picture);
				}
			}
			contentJSON.put("listThumbnail", picUrl);
			contentJSON.put("wapURL", "");
		}else if (content.getContentType() == 11) {
			VideoMaterial material = videoMaterialService.findById(content.getContentId());
			contentJSON.put("subhead", material.getSubtitle());
			contentJSON.put("source", "");
			contentJSON.put("sourceURL", "");
			contentJSON.put("editor", material.getEditorName());
			contentJSON.put("praise",material.getTopCount() != null ? material.getTopCount() : 0);
			contentJSON.put("shareUrl", shareUrl + content.getShareUrl());
			contentJSON.put("wapURL", "");
			contentJSON.put("description", material.getSummary());
			contentJSON.put("tags", material.getTags() != null ? material.getTags().replace(",", " ") : "");
			String picUrl = "";
			if (material.getSmallPictureid() != null && material.getSmallPictureid() != 0) {
				Picture picture = pictureService.getById(material.getSmallPictureid());
				if (picture != null) {
					picUrl = pictureService.getPicUrlByPicture(picture);
				}
			}
			contentJSON.put("listThumbnail", picUrl);
		} else if (content.getContentType() == 12) {
			OuterLink outerLink = outerLinkService.findById(content.getContentId());
			contentJSON.put("subhead", outerLink.getSubtitle());
			contentJSON.put("source", outerLink.getSource());
			contentJSON.put("sourceURL", outerLink.getLink());
			contentJSON.put("editor", outerLink.getEditorName());
			contentJSON.put("praise", outerLink.getTopCount() != null ? outerLink.getTopCount() : 0);
			contentJSON.put("shareUrl", shareUrl + content.getShareUrl());
			contentJSON.put("linkUrl", outerLink.getLink());//外链地址
			contentJSON.put("wapURL", "");
			contentJSON.put("description", outerLink.getSummary());
			String picUrl = "";
			if (outerLink.getSmallPictureid() != null && outerLink.getSmallPictureid() != 0) {
				Picture picture = pictureService.getById(outerLink.getSmallPictureid());
				if (picture != null) {
					picUrl = pictureService.getPicUrlByPicture(picture);
				}
			}
			contentJSON.put("listThumbnail", picUrl);
		}

		//获取访问量
		String code = content.getCode(); //内容对应的应用code
		// Hits are keyed by the row's code, and a blank code falls back to the fixed default code.
		if (StringUtils.isBlank(code)) {
			//内容对应的应用code为空，则使用默认应用code统计访问量
			code = "ecdc5307-888e-4322-8817-f04bd81a7e82";
		}
		Integer playCount = statisticsPlayCountForMongoDBService.getPlayCount(code, content.getContentType(), content.getContentId());
		contentJSON.put("hits", playCount); //访问量
		return contentJSON;
	}
    /**
     * Builds list JSON for one database row with the same keys as the search variant, but with
     * fixed values for fromFlag (0) and specialAppPubStatus (-1), a composed fId, and share URLs
     * built from query strings for each kind.
     */
    private JSONObject getContentJSONforCondition(Content content, Member member){
        JSONObject contentJSON = new JSONObject();
        contentJSON.put("id",content.getId());
        contentJSON.put("contentId",content.getContentId());
        contentJSON.put("recommended",content.getRecommendStatus());
        contentJSON.put("sticky",content.getStickStatus());
        contentJSON.put("title",content.getTitle());
        contentJSON.put("contentType",content.getContentType());
        contentJSON.put("wapPublishStatus",content.getWapPublishStatus());
        contentJSON.put("appPublishStatus",content.getAppPublishStatus());
        contentJSON.put("originalId",content.getContentId());
        contentJSON.put("contentTag",content.getContentTag()!=null?content.getContentTag():0);//内容标签
        // The channel is looked up for every row; channels -2 and -3 get no fixed names here.
        Channel channel =this.channelService.findChannelById(content.getChannelId());
        contentJSON.put("channelId",content.getChannelId());
        contentJSON.put("channelName",channel.getName());
        contentJSON.put("channelType",channel.getCategoryType());
        SimpleDateFormat  sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        contentJSON.put("createdTime",content.getCreationTime()!=null?sdf.format(content.getCreationTime()):"");//创建时间
        contentJSON.put("modifiedTime",content.getModificationTime()!=null?sdf.format(content.getModificationTime()):"");//修改时间
        contentJSON.put("appPublishedTime",content.getAppPublishTime()!=null?sdf.format(content.getAppPublishTime()):"");//app发布时间
        contentJSON.put("wapPublishedTime",content.getWapPublishTime()!=null?sdf.format(content.getWapPublishTime()):"");//wap发布时间

        contentJSON.put("sortField",content.getSortOrder()==null?0:content.getSortOrder());//排序字段

        contentJSON.put("cmsPushStatus",content.getCmsPushStatus()==null?0:content.getCmsPushStatus());//CMS推送状态
        contentJSON.put("fromFlag",0);
        // fId combines the row id and the channel: row 42 in channel 7 gives "c_42_7".
        contentJSON.put("fId","c_"+content.getId()+"_"+content.getChannelId());
        contentJSON.put("specialAppPubStatus",-1);
        SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat HHmmss = new SimpleDateFormat("HH:mm:ss");
        String shareUrl ="";
        if(member!=null) {
            shareUrl = member.getShareURL();
        }
        if(Assure.isNull(shareUrl)){
            shareUrl = systemConfigService.getConfig("SHARE_URL");
        }
            if (content.getContentType() == 1) {//活动
                Activity activity = this.activityService.findById(content.getContentId());
                String picUrl = "";
                if (activity.getListResourceId() != null && activity.getListResourceId() != 0) {
                    Picture p = this.pictureService.getById(activity.getListResourceId());
                    if (p != null) {
                        picUrl = this.pictureService.getPicUrlByPicture(p);
                    }
                }
                contentJSON.put("listThumbnail", picUrl);
                contentJSON.put("startDate",activity.getStartTime() != null ? yyyyMMdd.format(activity.getStartTime()) : "");//开始日期
                contentJSON.put("startTime", activity.getStartTime() != null ? HHmmss.format(activity.getStartTime()) : "");//开始时间
                contentJSON.put("endDate", activity.getEndTime() != null ? yyyyMMdd.format(activity.getEndTime()) : "");//结束日期
                contentJSON.put("endTime", activity.getEndTime() != null ? HHmmss.format(activity.getEndTime()) : "");//结束时间
                contentJSON.put("sponsors", activity.getSponsors() != null ? activity.getSponsors() : "[]");//主办方
                contentJSON.put("praise", activity.getTopCount() != null ? activity.getTopCount() : 0);//点赞量
                // Activity links carry the activity id and its enterprise code, and kinds 3, 4 and
                // 10 likewise use the source id and its code. Kinds 5-9, 11 and 12 use the
                // channel-row id, so a kind-5 row 42 gives shareUrl +
                // "?contentType=5&contentId=42".
                contentJSON.put("shareUrl", shareUrl+"?activityId="+activity.getId()+"&contentCode="+activity.getEnterpriseUserCode()+"&contentType=1");//分享路径
                contentJSON.put("description", activity.getDescription());//简介
                contentJSON.put("status", this.activityService.getActivityStatus(activity));//活动状态
                contentJSON.put("wapURL","");
            } else if (content.getContentType() == 2) {//无附加字段

            } else if (content.getContentType() == 3) {//投票
                Ballot voteTopic = this.ballotService.findById(content.getContentId());
                contentJSON.put("startDate", voteTopic.getStartTime() == null ? "" : yyyyMMdd.format(voteTopic.getStartTime()));//开始日期
                contentJSON.put("startTime", voteTopic.getStartTime() == null ? "" : HHmmss.format(voteTopic.getStartTime()));//开始时间
                contentJSON.put("endDate", voteTopic.getEndTime() == null ? "" : yyyyMMdd.format(voteTopic.getEndTime()));//结束日期
                contentJSON.put("endTime", voteTopic.getEndTime() == null ? "" : HHmmss.format(voteTopic.getEndTime()));//结束时间
                contentJSON.put("praise", voteTopic.getTopCount() != null ? voteTopic.getTopCount() : 0);//点赞量
                contentJSON.put("shareUrl", shareUrl+"?contentType=3&id="+voteTopic.getId()+"&contentCode="+voteTopic.getNodeCode());
                contentJSON.put("description", voteTopic.getDescription());//简介
                contentJSON.put("sponsors","[]");//主办方
                String picUrl = "";
                if (voteTopic.getSmallPictureid()!= null && voteTopic.getSmallPictureid() != 0) {
                    Picture p = this.pictureService.getById(voteTopic.getSmallPictureid());
                    if (p != null) {
                        picUrl = this.pictureService.getPicUrlByPicture(p);
                    }
                }
                contentJSON.put("listThumbnail", picUrl);
                contentJSON.put("wapURL","");
            } else if (content.getContentType() == 4) {//直播
                LiveRoom liveRoom = this.liveRoomService.findLiveRoom(content.getContentId());
                contentJSON.put("startDate", liveRoom.getStartTime() != null ? yyyyMMdd.format(liveRoom.getStartTime() ) : "");//开始日期
                contentJSON.put("startTime", liveRoom.getStartTime() != null ? HHmmss.format(liveRoom.getStartTime()) : "");//开始时间
                contentJSON.put("praise", liveRoom.getTopCount() != null ? liveRoom.getTopCount() : 0);//点赞量
                contentJSON.put("shareUrl",shareUrl+"?contentType=4&id="+liveRoom.getId()+"&contentCode="+liveRoom.getCode());//分享路径
                contentJSON.put("wapURL","");
                contentJSON.put("description", liveRoom.getDescription());//简介

                String picUrl = "";
                if (liveRoom.getListPictureId() != null && liveRoom.getListPictureId() != 0) {
                    Picture p = this.pictureService.getById(liveRoom.getListPictureId());
                    if (p != null) {
                        picUrl = this.pictureService.getPicUrlByPicture(p);
                    }
                }
                contentJSON.put("listThumbnail", picUrl);//列表缩略图
            } else if (content.getContentType() == 5) {//图文
                ImageText imageText = this.imageTextService.findById(content.getContentId());
                contentJSON.put("subhead",imageText.getSubtitle());//副标题
                contentJSON.put("source",imageText.getSource());//来源
                contentJSON.put("sourceURL",imageText.getLink());//来源url
                contentJSON.put("editor",imageText.getEditorName());//编辑名
                contentJSON.put("praise", imageText.getTopCount()!=null?imageText.getTopCount():0);//点赞量
                contentJSON.put("shareUrl",shareUrl+"?contentType=5&contentId="+content.getId());//分享路径
                contentJSON.put("wapURL","");
                contentJSON.put("description", imageText.getSummary());//简介

                String picUrl = "";
                if (imageText.getSmallPictureid() != null && imageText.getSmallPictureid() != 0) {
                    Picture p = this.pictureService.getById(imageText.getSmallPictureid());
                    if (p != null) {
                        picUrl = this.pictureService.getPicUrlByPicture(p);
                    }
                }
                contentJSON.put("listThumbnail", picUrl);
            } else if (content.getContentType() == 6) {//图集
                Atlas atlas = this.atlasService.getById(content.getContentId());
                List<AtlasPicture> aps = this.atlasPictureService.listAtlasPictureByAtlasId(atlas.getId());
                contentJSON.put("subhead",atlas.getSubtitle());//副标题
                contentJSON.put("source",atlas.getSource());//来源
                contentJSON.put("sourceURL",atlas.getLink());//来源url
                contentJSON.put("editor",atlas.getEditorName());//编辑名
                contentJSON.put("praise", atlas.getTopCount()!=null?atlas.getTopCount():0);//点赞量
                contentJSON.put("shareUrl",shareUrl+"?contentType=6&contentId="+content.getId());//分享路径
                contentJSON.put("wapURL","");
                contentJSON.put("totalContent", aps.size());//图集数量
                contentJSON.put("description", "");//简介
                contentJSON.put("tags", atlas.getTags()!=null?atlas.getTags().replace(",", " "):"");//标签

                String picUrl = "";
                if (atlas.getSmallResourceId() != null && atlas.getSmallResourceId() != 0) {
                    Picture p = this.pictureService.getById(atlas.getSmallResourceId());
                    if (p != null) {
                        picUrl = this.pictureService.getPicUrlByPicture(p);
                    }
                }
                contentJSON.put("listThumbnail", picUrl);//缩略图
            } else if (content.getContentType() == 7) {//专题
                Special special = this.specialService.getById(content.getContentId());
                contentJSON.put("subhead","");//副标题
                contentJSON.put("source","");//来源
                contentJSON.put("sourceURL","");//来源url
                contentJSON.put("editor","");//编辑名
                contentJSON.put("praise", special.getTopCount()!=null?special.getTopCount():0);//点赞量
                contentJSON.put("shareUrl",shareUrl+"?contentType=7&contentId="+content.getId());//分享路径
                contentJSON.put("wapURL","");
                contentJSON.put("description", special.getIntroduction());//简介

                String picUrl = "";
                if (special.getSmallResouceId() != null && special.getSmallResouceId() != 0) {
                    Picture p = this.pictureService.getById(special.getSmallResouceId());
                    if (p != null) {
                        picUrl = this.pictureService.getPicUrlByPicture(p);
                    }
                }
                contentJSON.put("listThumbnail", picUrl);//缩略图
            } else if (content.getContentType() == 8) {//广告位
                PlaceholderAd placeholderAd = this.placeholderService.findPlaceholderAdByid(content.getContentId());
                contentJSON.put("subhead","");//副标题
                contentJSON.put("source","");//来源
                contentJSON.put("sourceURL","");//来源url
                contentJSON.put("editor","");//编辑名
                contentJSON.put("praise", placeholderAd.getTopCount()!=null?placeholderAd.getTopCount():0);//点赞量
                contentJSON.put("shareUrl",shareUrl+"?contentType=8&contentId="+content.getId());//分享路径
                contentJSON.put("wapURL","");
                contentJSON.put("description","");//简介

                String picUrl = "";
                if (placeholderAd.getResourceId() != null && placeholderAd.getResourceId() != 0) {
                    Picture p = this.pictureService.getById(placeholderAd.getResourceId());
                    if (p != null) {
                        picUrl = this.pictureService.getPicUrlByPicture(p);
                    }
                }
                contentJSON.put("listThumbnail", picUrl);//缩略图
            } else if (content.getContentType() == 9) {//视频
                VideoMaterial material = this.videoMaterialService.findById(content.getContentId());
                contentJSON.put("subhead",material.getSubtitle());//副标题
                contentJSON.put("source","");//来源
                contentJSON.put("sourceURL","");//来源url
                contentJSON.put("editor",material.getEditorName());//编辑名
                contentJSON.put("praise", material.getTopCount()!=null?material.getTopCount():0);//点赞量
                contentJSON.put("shareUrl",shareUrl+"?contentType=9&contentId="+content.getId());//分享路径
                contentJSON.put("wapURL","");
                contentJSON.put("description",material.getSummary());//简介
                contentJSON.put("tags", material.getTags()!=null?material.getTags().replace(",", " "):"");//标签

                String picUrl = "";
                if (material.getSmallPictureid() != null && material.getSmallPictureid() != 0) {
                    Picture p = this.pictureService.getById(material.getSmallPictureid());
                    if (p != null) {
                        picUrl = this.pictureService.getPicUrlByPicture(p);
                    }
                }
                contentJSON.put("listThumbnail", picUrl);//缩略图
            } else if (content.getContentType() == 10) {//问卷调查
                Questionnaire questionnaire = this.questionnaireService.findQuestionnaireById(content.getContentId());
                contentJSON.put("startDate", questionnaire.getStartTime() == null ? "" : yyyyMMdd.format(questionnaire.getStartTime()));//开始日期
                contentJSON.put("startTime", questionnaire.getStartTime() == null ? "" : HHmmss.format(questionnaire.getStartTime()));//开始时间
                contentJSON.put("endDate", questionnaire.getEndTime() == null ? "" : yyyyMMdd.format(questionnaire.getEndTime()));//结束日期
                contentJSON.put("endTime", questionnaire.getEndTime() == null ? "" : HHmmss.format(questionnaire.getEndTime()));//结束时间
                contentJSON.put("praise", 0);//点赞量
                contentJSON.put("shareUrl", shareUrl+"?contentType=10&id="+questionnaire.getId()+"&contentCode="+questionnaire.getNodeCode());
                contentJSON.put("description", questionnaire.getSummary());//简介
                contentJSON.put("sponsors","[]");//主办方

                String picUrl = "";
                if (questionnaire.getSmallPictureId() != null && questionnaire.getSmallPictureId() != 0) {
                    Picture p = this.pictureService.getById(questionnaire.getSmallPictureId());
                    if (p != null) {
                        picUrl = this.pictureService.getPicUrlByPicture(p);
                    }
                }
                contentJSON.put("listThumbnail", picUrl);//列表缩略图
                contentJSON.put("wapURL","");
            } else if (content.getContentType() == 11) {//视频素材
                VideoMaterial material = this.videoMaterialService.findById(content.getContentId());
                contentJSON.put("subhead",material.getSubtitle());//副标题
                contentJSON.put("source","");//来源
                contentJSON.put("sourceURL","");//来源url
                contentJSON.put("editor",material.getEditorName());//编辑名
                contentJSON.put("praise", material.getTopCount()!=null?material.getTopCount():0);//点赞量
                contentJSON.put("shareUrl",shareUrl+"?contentType=11&contentId="+content.getId());//分享路径
                contentJSON.put("wapURL","");
                contentJSON.put("description",material.getSummary());//简介
                contentJSON.put("tags", material.getTags()!=null?material.getTags().replace(",", " "):"");//标签

                String picUrl = "";
                if (material.getSmallPictureid() != null && material.getSmallPictureid() != 0) {
                    Picture p = this.pictureService.getById(material.getSmallPictureid());
                    if (p != null) {
                        picUrl = this.pictureService.getPicUrlByPicture(p);
                    }
                }
                contentJSON.put("listThumbnail", picUrl);//缩略图
            } else if(content.getContentType()==12){//外链
                OuterLink outerLink = this.outerLinkService.findById(content.getContentId());
                contentJSON.put("subhead",outerLink.getSubtitle());//副标题
                contentJSON.put("source",outerLink.getSource());//来源
                contentJSON.put("sourceURL",outerLink.getLink());//来源url
                contentJSON.put("editor",outerLink.getEditorName());//编辑名
                contentJSON.put("praise", outerLink.getTopCount()!=null?outerLink.getTopCount():0);//点赞量
                contentJSON.put("shareUrl",shareUrl+"?contentType=12&contentId="+content.getId());//分享路径
                contentJSON.put("linkUrl",outerLink.getLink());//外链地址
                contentJSON.put("wapURL","");
                contentJSON.put("description", outerLink.getSummary());//简介

                String picUrl = "";
                if (outerLink.getSmallPictureid() != null && outerLink.getSmallPictureid() != 0) {
                    Picture p = this.pictureService.getById(outerLink.getSmallPictureid());
                    if (p != null) {
                        picUrl = this.pictureService.getPicUrlByPicture(p);
                    }
                }
                contentJSON.put("listThumbnail", picUrl);
            }
        //返回访问量
        Integer playCount = statisticsPlayCountForMongoDBService.getPlayCount(content.getCode(),content.getContentType(),content.getContentId());
        // Hits use the row's code as stored, without the default fallback of the search variant.
        contentJSON.put("hits",playCount);
        return contentJSON;
    } //岗位与内容分配服务类
	/**
	 * 根据内容id更新所有的应用类型和分类名称
	 */
	private void setColumName(Channel channel,Content content,Integer targetCategoryId,Integer type ){
		// Keeps the source item's columnName JSON in step with channel references. type 1 adds the
		// channel and any other type removes it by id. When targetCategoryId is given, the target
		// channel is added afterwards, which turns a removal into a move. Kinds 1-12 are handled,
		// each through its own service; other kinds such as 16 change nothing. The item is saved
		// after each step, so a move saves it twice.
		if(content.getContentType()==1){
			Activity activity= activityService.findById(content.getContentId());  //获取对应的内容id
			String columnName=activity.getColumnName(); //获取当前内容的分类名称
			String names="";
			if(type==1){
				names=addColumnName(columnName,channel.getId(),channel.getName());
			}else{
				names=delColumnName(columnName,channel.getId(),channel.getName());
			}
			activity.setColumnName(names);
			activityService.update(activity);
			// The second step reads the list just set, so both the removal of the old channel and
			// the addition of the new one are kept.
			if(null!=targetCategoryId){
				Channel newChannel=this.channelService.findChannelById(targetCategoryId);
				columnName=activity.getColumnName();
				String newNames=addColumnName(columnName,newChannel.getId(),newChannel.getName());
				activity.setColumnName(newNames);
				activityService.update(activity);
			}	
		}else if(content.getContentType()==2){
			DrawRaffle drawRaffle=drawRaffleService.getById(content.getContentId());
			String columnName=drawRaffle.getColumnName();
			String names="";
			if(type==1){
				names=addColumnName(columnName,channel.getId(),channel.getName());
			}else{
				names=delColumnName(columnName,channel.getId(),channel.getName());
			}
			drawRaffle.setColumnName(names);
			drawRaffleService.updateModel(drawRaffle);
			if(null!=targetCategoryId){
				Channel newChannel=this.channelService.findChannelById(targetCategoryId);
				columnName=drawRaffle.getColumnName();
				String newNames=addColumnName(columnName,newChannel.getId(),newChannel.getName());
				drawRaffle.setColumnName(newNames);
				drawRaffleService.updateModel(drawRaffle);
			}
		}else if(content.getContentType()==3){
			Ballot ballot=ballotService.findById(content.getContentId());
			String columnName=ballot.getColumnName();
			String names="";
			if(type==1){
				names=addColumnName(columnName,channel.getId(),channel.getName());
			}else{
				names=delColumnName(columnName,channel.getId(),channel.getName());
			}
			ballot.setColumnName(names);
			ballotService.updateBallot(ballot);
			if(null!=targetCategoryId){
				Channel newChannel=this.channelService.findChannelById(targetCategoryId);
				columnName=ballot.getColumnName();
				String newNames=addColumnName(columnName,newChannel.getId(),newChannel.getName());
				ballot.setColumnName(newNames);
				ballotService.updateBallot(ballot);
			}
		}else if(content.getContentType()==4){
			LiveRoom liveRoom=liveRoomService.findLiveRoom(content.getContentId());
			String columnName=liveRoom.getColumnName();
			String names="";
			if(type==1){
				names=addColumnName(columnName,channel.getId(),channel.getName());
			}else{
				names=delColumnName(columnName,channel.getId(),channel.getName());
			}
			liveRoom.setColumnName(names);
			liveRoomService.updateLiveRoom(liveRoom);
			if(null!=targetCategoryId){
				Channel newChannel=this.channelService.findChannelById(targetCategoryId);
				columnName=liveRoom.getColumnName();
				String newNames=addColumnName(columnName,newChannel.getId(),newChannel.getName());
				liveRoom.setColumnName(newNames);
				liveRoomService.updateLiveRoom(liveRoom);
			}
		}else if(content.getContentType()==5){
			ImageText imageText=imageTextService.findById(content.getContentId());
			String columnName=imageText.getColumnName();
			String names="";
			if(type==1){
				names=addColumnName(columnName,channel.getId(),channel.getName());
			}else{
				names=delColumnName(columnName,channel.getId(),channel.getName());
			}
			imageText.setColumnName(names);
			imageTextService.updateImageText(imageText);
			if(null!=targetCategoryId){
				Channel newChannel=this.channelService.findChannelById(targetCategoryId);
				columnName=imageText.getColumnName();
				String newNames=addColumnName(columnName,newChannel.getId(),newChannel.getName());
				imageText.setColumnName(newNames);
				imageTextService.updateImageText(imageText);
			}
		}else if(content.getContentType()==6){
			Atlas atlas=atlasService.getById(content.getContentId());
			String columnName=atlas.getColumnName();
			String names="";
			if(type==1){
				names=addColumnName(columnName,channel.getId(),channel.getName());
			}else{
				names=delColumnName(columnName,channel.getId(),channel.getName());
			}
			atlas.setColumnName(names);
			atlasService.updateModel(atlas);
			if(null!=targetCategoryId){
				Channel newChannel=this.channelService.findChannelById(targetCategoryId);
				columnName=atlas.getColumnName();
				String newNames=addColumnName(columnName,newChannel.getId(),newChannel.getName());
				atlas.setColumnName(newNames);
				atlasService.updateModel(atlas);
			}
		}else if(content.getContentType()==7){
			Special special=specialService.getById(content.getContentId());
			String columnName=special.getColumnName();
			String names="";
			if(type==1){
				names=addColumnName(columnName,channel.getId(),channel.getName());
			}else{
				names=delColumnName(columnName,channel.getId(),channel.getName());
			}
			special.setColumnName(names);
			specialService.updateModel(special);
			if(null!=targetCategoryId){
				Channel newChannel=this.channelService.findChannelById(targetCategoryId);
				columnName=special.getColumnName();
				String newNames=addColumnName(columnName,newChannel.getId(),newChannel.getName());
				special.setColumnName(newNames);
				specialService.updateModel(special);
			}	
		}else if(content.getContentType()==8){
			PlaceholderAd placeholderAd=placeholderService.findPlaceholderAdByid(content.getContentId());
			String columnName=placeholderAd.getColumnName();
			String names="";
			if(type==1){
				names=addColumnName(columnName,channel.getId(),channel.getName());
			}else{
				names=delColumnName(columnName,channel.getId(),channel.getName());
			}
			placeholderAd.setColumnName(names);
			placeholderService.updatePlaceholderAd(placeholderAd);
			if(null!=targetCategoryId){
				Channel newChannel=this.channelService.findChannelById(targetCategoryId);
				columnName=placeholderAd.getColumnName();
				String newNames=addColumnName(columnName,newChannel.getId(),newChannel.getName());
				placeholderAd.setColumnName(newNames);
				placeholderService.updatePlaceholderAd(placeholderAd);
			}
		}else if(content.getContentType()==9){
			// Kinds 9 and 11 both update the video material's list.
			VideoMaterial videoMaterial=videoMaterialService.findById(content.getContentId());
			String columnName=videoMaterial.getColumnName();
			String names="";
			if(type==1){
				names=addColumnName(columnName,channel.getId(),channel.getName());
			}else{
				names=delColumnName(columnName,channel.getId(),channel.getName());
			}
			videoMaterial.setColumnName(names);
			videoMaterialService.updateVideoMaterial(videoMaterial);
			if(null!=targetCategoryId){
				Channel newChannel=this.channelService.findChannelById(targetCategoryId);
				columnName=videoMaterial.getColumnName();
				String newNames=addColumnName(columnName,newChannel.getId(),newChannel.getName());
				videoMaterial.setColumnName(newNames);
				videoMaterialService.updateVideoMaterial(videoMaterial);
			}
		}else if(content.getContentType()==10){
			Questionnaire questionnaire=questionnaireService.findQuestionnaireById(content.getContentId());
			String columnName=questionnaire.getColumnName();
			String names="";
			if(type==1){
				names=addColumnName(columnName,channel.getId(),channel.getName());
			}else{
				names=delColumnName(columnName,channel.getId(),channel.getName());
			}
			questionnaire.setColumnName(names);
			questionnaireService.updateQuestionnaire(questionnaire);
			if(null!=targetCategoryId){
				Channel newChannel=this.channelService.findChannelById(targetCategoryId);
				columnName=questionnaire.getColumnName();
				String newNames=addColumnName(columnName,newChannel.getId(),newChannel.getName());
				questionnaire.setColumnName(newNames);
				questionnaireService.updateQuestionnaire(questionnaire);
			}
		}else if(content.getContentType()==11){
			VideoMaterial videoMaterial=videoMaterialService.findById(content.getContentId());
			String columnName=videoMaterial.getColumnName();
			String names="";
			if(type==1){
				names=addColumnName(columnName,channel.getId(),channel.getName());
			}else{
				names=delColumnName(columnName,channel.getId(),channel.getName());
			}
			videoMaterial.setColumnName(names);
			videoMaterialService.updateVideoMaterial(videoMaterial);
			if(null!=targetCategoryId){
				Channel newChannel=this.channelService.findChannelById(targetCategoryId);
				columnName=videoMaterial.getColumnName();
				String newNames=addColumnName(columnName,newChannel.getId(),newChannel.getName());
				videoMaterial.setColumnName(newNames);
				videoMaterialService.updateVideoMaterial(videoMaterial);
			}
		}else if(content.getContentType()==12){
			OuterLink outerLink=outerLinkService.findById(content.getContentId());
			String columnName=outerLink.getColumnName();
			String names="";
			if(type==1){
				names=addColumnName(columnName,channel.getId(),channel.getName());
			}else{
				names=delColumnName(columnName,channel.getId(),channel.getName());
			}
			outerLink.setColumnName(names);
			outerLinkService.updateOuterLink(outerLink);
			if(null!=targetCategoryId){
				Channel newChannel=this.channelService.findChannelById(targetCategoryId);
				columnName=outerLink.getColumnName();
				String newNames=addColumnName(columnName,newChannel.getId(),newChannel.getName());
				outerLink.setColumnName(newNames);
				outerLinkService.updateOuterLink(outerLink);
			}
		}
	}
	
	/**
	 * 创建学习圈中的岗位与内容关联
	 * @param groupIds 学习圈ids
	 * @param content 内容
	 */
	private void createStudy(String groupIds,Content content,Integer duration,Integer score){
		// Assigns a channel row to study groups. For each existing group in groupIds, it adds a
		// group-content link of kind 0 when none exists. For each member of that group, it then
		// creates an assignment with the minimum duration, score 0 and not finished, or resets
		// duration and score on an unfinished existing one. Groups that do not exist are skipped.
		Integer contentType=content.getContentType();
		String[] groupIdArray=groupIds.split(",");
		
		for(String groupId:groupIdArray){
			StudyGroup studyGroup=studyGroupService.findStudyGroupById(Integer.valueOf(groupId));
			
			if(studyGroup!=null){
				// The lookup uses group, row id, kind and kind-0 type, so running it again with
				// the same group adds no second link.
				List<StudyGroupContent> sgcList=studyGroupContentService.findStudyGroupContentByGroupIdAndConetentId(Integer.valueOf(groupId), content.getId(), contentType, 0);
				if(sgcList==null||sgcList.size()==0){
					StudyGroupContent sgc=new StudyGroupContent();
					sgc.setContentId(content.getId());
					sgc.setContentType(contentType);
					sgc.setType(0); //表示不是直接针对岗位进行的内容分配，而是通过学习圈进行
					sgc.setCreationTime(new Date());
					sgc.setGroupId(studyGroup.getId());
					//保存学习圈与内容关系
					studyGroupContentService.saveModel(sgc);
				}
				
				Set<StudyGroupMembers> sets=studyGroup.getStudyGroupMembers();
				if(sets!=null&&sets.size()>0){
					for(StudyGroupMembers sgm:sets){
						List<StudyGroupMembersContent> scList=studyGroupMembersContentService.findBymemberIdAndContentIdAndContentTypeAndType(sgm.getMemberId(), content.getId(), contentType, 0);
						if(scList==null||scList.size()==0){
							StudyGroupMembersContent sgmc=new StudyGroupMembersContent();
							sgmc.setContentId(content.getId());
							sgmc.setCreationTime(new Date());
							sgmc.setIsEndStudy(0);
							sgmc.setContentType(contentType);
							sgmc.setMemberId(sgm.getMemberId());
							sgmc.setTitle(content.getTitle());
							sgmc.setStudyLowestDuration(duration);
							sgmc.setStudyScore(0);
							//0为岗位内容通过学习圈分配，1为学习圈数据
							sgmc.setType(0);
							studyGroupMembersContentService.saveModel(sgmc);
						}else{
							StudyGroupMembersContent sc=scList.get(0);
							// Finished assignments are left as they are, and so are assignments
							// whose isEndStudy is null.
							if(sc.getIsEndStudy()!=null&&sc.getIsEndStudy()!=1){
								sc.setStudyLowestDuration(duration);
								sc.setStudyScore(0);
								sc.setModificationTime(new Date());
								studyGroupMembersContentService.updateModel(sc);
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * 删除学习圈中关联的内容
	 * @param content
	 */
	private void deleteGroupStudy(Content content){
		// Removes every group link of a row and then, through deleteGroupContent, the members'
		// unfinished assignments. The links are deleted first, so the other-group check in
		// deleteGroupContent no longer sees these groups. A member's unfinished assignment for
		// this row is therefore removed even when the member sits in several of its groups.
		Integer contentId=content.getId();
		Integer contentType=content.getContentType();
		//根据内容id和内容类型删除岗位与内容关系
		List<StudyGroupContent> sgcList=studyGroupContentService.findStudyGroupContentByGroupIdAndConetentId(null, contentId, contentType, 0);

		if(sgcList!=null&&sgcList.size()>0){
			//被删除的学习圈id
			String groupIds="";
			for(StudyGroupContent sgc:sgcList){
				studyGroupContentService.deleteById(sgc.getId());
				groupIds+=sgc.getGroupId()+",";
			}
			
			// Links to groups 4 and 9 give "4,9,", which is trimmed to "4,9".
			if(!groupIds.equals("")&&groupIds.length()>1){
				groupIds=groupIds.substring(0, groupIds.length()-1);
				deleteGroupContent(groupIds, contentId, contentType,0);
			}
		}
	}
	
	/**
	 * 删除某个岗位中的内容
	 * @param groupIds
	 * @param contentId
	 * @param contentType
	 */
	private void deleteGroupContent(String groupIds,Integer contentId,Integer contentType,Integer flag){
		// For each existing group, removes the content's unfinished assignments from the group's
		// members, then deletes the group-content link. A member keeps the assignment only when
		// they belong to another group that still links this content. Members of this group alone,
		// or with no membership list, lose it. Finished assignments, and those with a null
		// isEndStudy, are kept.
		String[] groupIdArray=groupIds.split(",");
		for(String groupId:groupIdArray){
			StudyGroup studyGroup=studyGroupService.findStudyGroupById(Integer.valueOf(groupId));
			if(studyGroup!=null){
				//岗位下的用户
				Set<StudyGroupMembers> sets=studyGroup.getStudyGroupMembers();
				if(sets!=null&&sets.size()>0){
					for(StudyGroupMembers sgm:sets){
						List<StudyGroupMembersContent> scList=studyGroupMembersContentService.findBymemberIdAndContentIdAndContentTypeAndType(sgm.getMemberId(), contentId, contentType, 0);
						if(scList!=null&&scList.size()>0){
							StudyGroupMembersContent sc=scList.get(0);
							//如果该内容还没有学习结束,则删除记录
							if(sc.getIsEndStudy()!=null&&sc.getIsEndStudy()!=1){
								// All of the member's memberships across groups, used to decide
								// whether another group still assigns the content.
								List<StudyGroupMembers> sgmList=studyGroupMembersService.listStudyGroupMembersByMemberIds(sgm.getMemberId(), null);
								//如果用户只属于该岗位,则直接删除记录
								if(sgmList!=null&&sgmList.size()==1){
									studyGroupMembersContentService.deleteById(sc.getId());
								}else if(sgmList!=null&&sgmList.size()>1){
									Boolean boo=true;
									for(StudyGroupMembers sg:sgmList){
										// The group being processed is skipped, because its own
										// link is deleted after the member loop.
										if(sg.getStudyGroup().getId().equals(Integer.valueOf(groupId))){
											continue;
										}
										List<StudyGroupContent> sgList=studyGroupContentService.findStudyGroupContentByGroupIdAndConetentId(sg.getStudyGroup().getId(), contentId, contentType, 0);
										if(sgList!=null&&sgList.size()>0){
											boo=false;
											break;
										}
									}
									if(boo){
										studyGroupMembersContentService.deleteById(sc.getId());
									}
								}else{
									studyGroupMembersContentService.deleteById(sc.getId());
								}
							}
						}
					}
				}
				
				// Runs for every existing group, including groups without members.
				studyGroupContentService.deleteByGroupIdAndConetentId(Integer.valueOf(groupId), contentId, contentType, 0);
			}
		}
	}
	
	/**
	 * Returns the ids from deleteGroupIds that are not in groupIds, joined by commas. The HashSet
	 * removes repeats and gives no fixed order. groupIds "1,2" with deleteGroupIds "2,3,3" gives
	 * "3". A null or empty value for either input gives "".
	 */
	private String returnDeleteGroupIds(String groupIds,String deleteGroupIds){
		String ids="";
		Set<String> set=new HashSet<String>();
		if(deleteGroupIds!=null&&!deleteGroupIds.equals("")&&groupIds!=null&&!groupIds.equals("")){
			String[] deleteGroupIdsStr=deleteGroupIds.split(",");
			String[] groupIdsStr=groupIds.split(",");
			for(String deleteGroupId:deleteGroupIdsStr){
				Boolean boo=false;
				for(String groupId:groupIdsStr){
					if(groupId.equals(deleteGroupId)){
						boo=true;
						break;
					}
				}
				if(!boo){
					set.add(deleteGroupId);
				}
			}
		}
		
		if(set!=null&&set.size()>0){
			for(String id:set){
				ids+=id+",";
			}
			
			if(!ids.equals("")&&ids.length()>1){
				ids=ids.substring(0,ids.length()-1);
			}
		}
		return ids;
	}

	/**
	 * 分页:展示/搜索总列表 根据"推荐位||非推荐位 状态"获取搜索列表 可带上"栏目id"
	 *
	 * @param pageNo
	 * @param pageSize
	 * @param recommendStatus
	 * @param categoryId
	 * @return String
	 */
	@ApiOperation(value = "分页获取除推荐位外，所有的栏目稿件",
			notes = "分页获取除推荐位外，所有的栏目稿件")
	@ApiImplicitParams({
			@ApiImplicitParam(name="pageNo",value="当前页数"),
			@ApiImplicitParam(name="pageSize",value="每页显示条数 默认20条"),
			@ApiImplicitParam(name="recommendStatus",value="推荐状态（0：未推荐	1：推荐）（如果不传值，默认设置为非推荐字段：0）"),
			@ApiImplicitParam(name="categoryId",value="综合栏目id")
	})
	@RequestMapping(value = "/content/selectChannelPageList.do", method = RequestMethod.POST)
	@ResponseBody
	public String selectChannelPageList(Integer pageNo, Integer pageSize, Integer recommendStatus, Integer categoryId) {
		
		// 返回结果集JSON
		JSONObject result = new JSONObject();
		// 设置默认值
		if (pageNo == null) {
			// Missing paging values default to the first page (0) and 20 rows per page.
			pageNo = 0;
		}
		if (pageSize == null) {
			pageSize = 20;
		}
		// 参数校验
		if (pageNo < 0 || pageSize < 1) {
			result.put("suc", 0);
			result.put("message", "分页参数错误！");

			return result.toString();
		}
		if (recommendStatus == null) {
			// An omitted recommendStatus means non-recommended rows (0).
			recommendStatus = 0;
		}
		// The channel id is required, and no default is filled in for it.
		if (categoryId == null) {
			result.put("suc", 0);
			result.put("message", "综合栏目id错误");
			return result.toString();
		}

		// Each row is turned into JSON by contentModelJson. Any exception, from the query or from
		// the conversion, gives suc 0 with 程序异常.
		try {
			// 调用service层
			Pagination p = contentService.findManuscriptByRecommendStatus(pageNo, pageSize, recommendStatus, categoryId);

			List<Content> list = (List<Content>)p.getList();
			// A null list counts as a failure, while an empty one is a success with total and an
			// empty list.
			if (list != null) {
				JSONArray listJSON = new JSONArray();

				for (Content content : list) {
					JSONObject modelJson = contentService.contentModelJson(content);
					listJSON.add(modelJson);
				}
				result.put("suc", 1);
				result.put("total", p.getTotalCount());
				result.put("message", "获取成功！");
				result.put("list", listJSON);

				return result.toString();
			} else {
				result.put("suc", 0);
				result.put("message", "获取失败！");

				return result.toString();
			}
		} catch (Exception e) {
			result.put("suc", 0);
			result.put("message", "程序异常！");

			return result.toString();
		}
	}
	
	
	/**
	 * 除推荐稿件外，批量排序sortOrder
	 * 更新频道依次排序
	 * @param data
	 * @return String
	 */
	@ApiOperation(value="除推荐稿件外，批量排序sortOrder",notes="更新频道依次排序")
	@ApiImplicitParam(name = "data", value = "传入的排序字段格式"+"[{\"id\":\"1114112\",\"sortOrder\":\"1\"},{\"id\":\"1179648\",\"sortOrder\":\"1\"}]")
	@RequestMapping(value = "/content/updateChannelBatchSort.do", method = RequestMethod.POST)
	@ResponseBody
	public String updateChannelBatchSort(String data) {

		// 返回结果集JSON
		JSONObject result = new JSONObject();

		// Writes the sortOrder values of a JSON array of {id, sortOrder} exactly as given. No
		// other rows are shifted, so equal values can result, as in the sample where two rows get
		// 1. String numbers such as "1" are accepted by getInteger.
		if (data == null) {
			result.put("suc", 0);
			result.put("message", "传入参数为空");

			return result.toString();
		}

		// A missing id or a bad entry throws, and the catch turns that into 程序异常. Rows handled
		// before it keep their new order.
		try {
			JSONArray dataArray = JSONArray.parseArray(data);

			for (Object contentObject : dataArray) {
				// 将数组元素转换成 JSON 对象
				JSONObject contentJSON = JSONObject.parseObject(String.valueOf(contentObject));

				// 取出参数
				int id = contentJSON.getInteger("id");
				int sortOrder = contentJSON.getInteger("sortOrder");
				
				Content content = contentService.findContentById(id);
				content.setSortOrder(sortOrder);
				
				contentService.updateContent(content, 1);
			}

			result.put("suc", 1);
			result.put("message", "排序成功");

			return result.toString();
		} catch (Exception e) {
			result.put("suc", 0);
			result.put("message", "程序异常");

			return result.toString();
		}
	}
}
