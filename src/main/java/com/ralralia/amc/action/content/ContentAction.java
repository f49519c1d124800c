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

/**
 * Admin-side controller for content lists and per-item hit counts. Each endpoint returns JSON text
 * whose "suc" key is 1 on success and 0 on failure. Failure replies keep the same keys as success
 * replies, with zero or empty values, so clients can read one shape.
 */
@Controller
@Api(value = "管理端根据搜索条件获取业务管理下的内容列表,异步查询单条资讯对应的mongo访问量数据,根据微信内容地址获取内容", tags = "资讯管理Action")
public class ContentAction {

    @Resource
    private IContentService contentService;

    @Resource
    private IChannelService channelService;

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
    private IPictureService pictureService;

    @Resource
    private IAtlasPictureService atlasPictureService;

    @Resource
    private IVideoMaterialService videoMaterialService;

    @Resource
    private IActivityService activityService;

    @Resource
    private IDrawRaffleService drawRaffleService;

    @Resource
    private IBallotService ballotService;

    @Resource
    private IUnionContentService unionContentService;

    @Resource
    private IMemberService memberService;

    @Resource
    private ISystemConfigService systemConfigService;

    @Resource
    private CookieService sessionService;

    @Resource
    private IOperatingLogService operatingLogService;

    @Resource
    private IQuestionnaireService questionnaireService;

    @Resource
    private IOuterLinkService outerLinkService;

    @Resource
    private IStartAdService startAdService;

    @Resource
    private IPushContentService pushContentService;

    @Resource
    private IDiscloseMaterialService discloseMaterialService;

    @Resource
    private QueueSender queueSender;

    @Resource
    private StatisticsPlayCountForMongoDBService statisticsPlayCountForMongoDBService;

    @Resource
    private IMemberCollectService memberCollectService;

    @Resource
    private IStudyGroupService studyGroupService;

    @Resource
    private IStudyGroupMembersService studyGroupMembersService;

    @Resource
    private IStudyGroupMembersContentService studyGroupMembersContentService;

    @Resource
    private IStudyGroupContentSerivce studyGroupContentService;

    @Resource
    private AmcElasticSearchService amcElasticSearchService;

    @Resource
    private ISelfContentService selfContentService;

    @Resource
    private IWebCmsService webCmsService;


    @Resource
    private IAddSpecialQueue addSpecialQueue;

    @Resource
    private IContentClassifyContentService contentClassifyContentService;

    @Autowired
    private JwtTokenUtil jwtTokenUtil;

    @Autowired
    private JwtUserDetailsService userDetailsService;

    @Resource
    private IContentAssociateService contentAssociateService;

    @Value("${jwt.header}")
    private String tokenHeader;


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

        // Reply object for the early error return only.
        JSONObject result = new JSONObject();

        //参数校验
        if (currentPage == null || pageSize == null || currentPage < 0 || pageSize < 1) {
            // Paging is checked before the token is read. A null value, a negative page or a page
            // size below 1 is rejected, while page 0 is accepted as the first page. In this reply
            // "list" holds the string "[]" rather than a JSON array.
            result.put("suc", 0);
            result.put("message", "分页参数错误");
            result.put("total", 0);
            result.put("list", "[]");
            return result.toString();
        }

        //从请求头的token中取出登录用户（去掉前缀"Bearer "）
        String token = request.getHeader(tokenHeader).substring(7);
        // The token is the header named by jwt.header with its first 7 characters cut off, which
        // is the length of "Bearer ". If that header is missing, the substring call above throws a
        // NullPointerException before any user lookup. If it is shorter than 7 characters, it
        // throws a StringIndexOutOfBoundsException.
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService.loadUserByUsername(username);
        String loginRole = user.getLoginRole();
        // The member returned here is not kept, so the call has no effect on the reply.
        memberService.findByUserName(user.getUsername());

        // This member is looked up by the same fixed code that is passed as gcode below. If one
        // literal is changed, the other must change with it, or the list is built for one code
        // with the member of another.
        Member vipEnterpriseMember = memberService.findByCode("ecdc5307-888e-4322-8817-f04bd81a7e82");

        String gcode = "ecdc5307-888e-4322-8817-f04bd81a7e82";
        // The service's JSONObject replaces the local one entirely. Every key of a successful
        // reply, including "suc", comes from buildContentJsonList, and the object created above
        // only serves the pagination error reply.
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

        JSONObject result = new JSONObject();
        // If any of the three ids is null, no channel or statistics lookup happens, and the reply
        // is suc 0 with hits 0.
        if (Assure.isNull(contentType) || Assure.isNull(contentId) || Assure.isNull(channelId)) {
            result.put("suc", 0);
            result.put("message", "请求参数为空");
            result.put("hits", 0);
            return result.toString();
        }

        // The channel id is only used to find the channel's code. Hit counts are keyed by that
        // code together with content type and content id, not by the channel id itself.
        Channel channel = channelService.findChannelById(channelId);
        // Both the channel and its code must be present. A channel with no code is treated the
        // same as a missing channel.
        if (Assure.isNotNull(channel) && Assure.isNotNull(channel.getCode())) {
            String gcode = channel.getCode();
            //查询访问量数据
            Integer hits = statisticsPlayCountForMongoDBService.getPlayCount(gcode, contentType, contentId);
            // hits is passed through from the statistics service unchanged.
            result.put("suc", 1);
            result.put("message", "查询成功");
            result.put("hits", hits);
            return result.toString();
        } else {
            // An unknown channel, or one without a code, also replies with suc 0 and hits 0. Only
            // the message tells this case apart from missing request parameters.
            result.put("suc", 0);
            result.put("message", "查询栏目信息为空");
            result.put("hits", 0);
            return result.toString();
        }
    }
}
