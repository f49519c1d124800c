/*
 * Serves the admin HTTP endpoints that create, list one tree level of, edit, delete and reorder
 * content channels through the channel service, plus two lookups: an ad strategy group tree
 * fetched from a remote SOAP service and a check for an existing local default channel. Every
 * endpoint reads a JWT from the configured header and loads the caller, and the five channel
 * endpoints reject callers whose login role is not in their allowed set. Channel writes may then
 * extend the creator's role permissions, write an operating log and, when the enabled_cms_sender
 * config is true, send a CMS message so static pages are rebuilt. Each response is JSON text with
 * suc set to 1 or 0 and a message.
 */
package com.ralralia.amc.action.content;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.model.advertisement.PlaceholderAd;
import com.ralralia.amc.model.atlas.Picture;
import com.ralralia.amc.model.ballot.Ballot;
import com.ralralia.amc.model.content.Channel;
import com.ralralia.amc.model.drawRaffle.DrawRaffle;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.member.MemberRole;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.advertisement.IPlaceholderService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.ballot.IBallotService;
import com.ralralia.amc.service.content.IChannelService;
import com.ralralia.amc.service.content.IContentService;
import com.ralralia.amc.service.drawRaffle.IDrawRaffleService;
import com.ralralia.amc.service.member.IMemberRoleService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.platform.IOperatingLogService;
import com.ralralia.amc.service.util.ISystemConfigService;
import com.ralralia.amc.service.webCms.CmsHtmlDto;
import com.ralralia.amc.service.webCms.IWebCmsService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.io.StringReader;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@Api(value = "管理端添加发布库内容栏目,获取异步栏目树",tags = "栏目Action")
public class ChannelAction {

    /**
     * Reads, creates, updates and deletes channel records; the other services are used around
     * these channel calls for lookups, permission updates, logging and CMS messages.
     */
    @Resource
    private IChannelService channelService;

    @Resource
    private IOperatingLogService operatingLogService;

    @Resource
    private IContentService contentService;

    @Resource
    private IPlaceholderService placeholderService;

    @Resource
    private IBallotService ballotService;

    @Resource
    private IPictureService pictureService;

    @Resource
    private IDrawRaffleService drawRaffleService;

    @Resource
    private IMemberService memberService;

    @Resource
    private IMemberRoleService memberRoleService;

    @Resource
    private ISystemConfigService systemConfigService;

    @Resource
    private IWebCmsService webCmsService;
    
    @Autowired
    private JwtTokenUtil jwtTokenUtil;

    @Autowired
    private JwtUserDetailsService userDetailsService;

    /**
     * Name of the HTTP header carrying the JWT, taken from the jwt.header property; every handler
     * reads this header and drops its first seven characters before parsing the token.
     */
    @Value("${jwt.header}")
    private String tokenHeader;


    /**
     * Creates a child channel under parentId from the JSON in data, places it after the highest
     * existing sort, grants it to the creator's member role, logs the action and may send a CMS
     * message. On success data holds a string such as "{id:42}", not a nested object.
     */
    @ApiOperation(value = "管理端添加发布库内容栏目",notes = "管理端添加发布库内容栏目")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "parentId",value = "发布库内容栏目id"),
            @ApiImplicitParam(name = "data",value = "data(JSON):categoryName,\n" +
                    "contentType,\n" +
                    "categoryType,\n" +
                    "mmsContentType,\n" +
                    "modelCode,\n" +
                    "modelItemAmount,\n" +
                    "isLocalCoumn,\n" +
                    "subscribed,\n" +
                    "imageResourceId,\n" +
                    "voteId,\n" +
                    "adId,\n" +
                    "raffleId,\n" +
                    "intro,\n" +
                    "isUsed,\n" +
                    "adStrategyId,\n" +
                    "adStrategyTitle,\n" +
                    "isLocalDefault,\n" +
                    "localProvince,\n" +
                    "localCity,\n" +
                    "localCounty,\n" +
                    "tag"),
            @ApiImplicitParam(name = "request",value = "request请求")

    })
    @RequestMapping(value = "/content/addChannel.do",method = RequestMethod.POST)
    @ResponseBody
    public String addChannel(Integer parentId,String data, HttpServletRequest request){
        JSONObject result = new JSONObject();
        // Drops the first seven characters of the header value, the length of a "Bearer " prefix,
        // leaving the bare token that getUsernameFromToken parses.
        String token = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService
                .loadUserByUsername(username);
        Integer loginRole = user.getLoginRole();
        // Only login roles 0, 1, 2, 4 and 6 may add channels; a null role or any other value
        // returns suc 0 before anything is read or written.
        if (loginRole==null || !(loginRole==0 || loginRole==1
                || loginRole==2 || loginRole==4 || loginRole == 6)){
            result.put("suc",0);
            result.put("message","该操作需要企业管理员或联盟管理员登录");
            result.put("data","{}");
            return result.toString();
        }
        // This member record supplies the owner id stored on the channel, the role whose channel
        // permissions are extended below, and the name and role written to the operating log.
        Member loginUser = memberService.findByUserName(user.getUsername());
        int nodeUserid = loginUser.getId();
        // Every channel created here is stamped with this fixed node code, and the same value
        // scopes the max-sort lookup, the local-default reset and the log entry.
        String nodeCode = "ecdc5307-888e-4322-8817-f04bd81a7e82";

        // Getters on this object return null for keys absent from data, so the unconditional
        // setters below store null for any missing field.
        JSONObject channelJSON = JSONObject.parseObject(data);
        Channel channel = new Channel();
        channel.setCode(nodeCode);
        channel.setCreationTime(new Date());
        channel.setName(channelJSON.getString("categoryName"));
        channel.setParentId(parentId);
        channel.setNodeUserid(nodeUserid);
        channel.setContentType(channelJSON.getInteger("contentType"));
        channel.setCategoryType(channelJSON.getInteger("categoryType"));
        channel.setEssenceCategoryType(channelJSON.getInteger("mmsContentType"));
        channel.setModelCode(channelJSON.getInteger("modelCode"));
        channel.setModelItemAmount(channelJSON.getInteger("modelItemAmount"));
        // When isLocalColumn is true the subscribed value from the request is ignored and 3 is
        // stored; a false, missing or null flag falls back to the request's subscribed value,
        // which may itself be null. Boolean.TRUE.equals avoids unboxing a null flag.
        if (Boolean.TRUE.equals(channelJSON.getBoolean("isLocalColumn"))){
            channel.setSubscribed(3);
        }else{
            channel.setSubscribed(channelJSON.getInteger("subscribed"));
        }
        channel.setImageResourceId(channelJSON.getInteger("imageResourceId"));
        channel.setVoteId(channelJSON.getInteger("voteId"));
        channel.setAdId(channelJSON.getString("adId"));
        channel.setRaffleId(channelJSON.getInteger("raffleId"));
        channel.setIntro(channelJSON.getString("intro"));
        Integer isUsed = channelJSON.getInteger("isUsed");
        // isUsed defaults to 0, so data without isUsed creates an unpublished channel and the
        // later getIsUsed() == 1 check in the CMS block compares a non-null value.
        if (isUsed == null){
            isUsed = 0;
        }
        channel.setIsUsed(isUsed);

        // The new channel goes after the current highest sort: if the max-sort channel has sort 7
        // the new one gets 8, and when none is found it starts at 1.
        Channel maxSortChannel = channelService.findChannelByMaxSort(1, nodeCode,0);
        if(maxSortChannel != null) {
            channel.setSort(maxSortChannel.getSort()+1);
        }else {
            channel.setSort(1);
        }
        // The optional keys below are applied only when present, so an omitted key leaves that
        // field unset on the new channel.
        if (channelJSON.containsKey("adStrategyId")){
            int adStrategyId = channelJSON.getInteger("adStrategyId");
            channel.setAdStrategyId(adStrategyId);
        }

        if (channelJSON.containsKey("adStrategyTitle")){
            String adStrategyName = channelJSON.getString("adStrategyTitle");
            channel.setAdStrategyName(adStrategyName);
        }
        // isLocalColumn is read twice: once above to decide subscribed, and here to store the flag
        // itself.
        if (channelJSON.containsKey("isLocalColumn")){
            channel.setIsLocalColumn(channelJSON.getBoolean("isLocalColumn"));
        }
        if(channelJSON.containsKey("isLocalDefault")) {
            channel.setIsLocalDefault(channelJSON.getBoolean("isLocalDefault"));
        }
        if (channelJSON.containsKey("localProvince")) {
        	channel.setLocalProvince(channelJSON.getString("localProvince"));
        }
        if(channelJSON.containsKey("localCity")) {
        	channel.setLocalCity(channelJSON.getString("localCity"));
        }
        if(channelJSON.containsKey("localCounty")) {
        	channel.setLocalCounty(channelJSON.getString("localCounty"));
        }
        if (channelJSON.containsKey("tag")){
            channel.setTag(channelJSON.getInteger("tag"));
        }
        if(channelJSON.containsKey("playtime")) {
        	channel.setPlaytime(channelJSON.getInteger("playtime"));
        }
        if(channelJSON.containsKey("playmode")) {
        	channel.setPlaymode(channelJSON.getInteger("playmode"));
        }
        if(channelJSON.containsKey("display")) {
        	channel.setDisplay(channelJSON.getInteger("display"));
        }
        // isHidden is always written: an absent key stores 0 rather than leaving the field unset.
        if(channelJSON.containsKey("isHidden")) {
        	channel.setIsHidden(channelJSON.getInteger("isHidden"));
        }else {
        	channel.setIsHidden(0);
        }

        /**
         * 是否在地方频道展示自媒体风云榜:是否在地方频道展示2-1（0：不展示 1：展示）
         */
        if (channelJSON.containsKey("isShowSelfMedia")) {
        	Integer isShowSelfMedia = channelJSON.getInteger("isShowSelfMedia");
        	// Only the value 1 is stored as given; 0, any other number or null becomes 0, so 2 is
        	// saved as 0. An absent key leaves the field unset.
        	if(null!=isShowSelfMedia && 1 == isShowSelfMedia) {
        		channel.setIsShowSelfMedia(isShowSelfMedia);
        	}else {
            	channel.setIsShowSelfMedia(0);
            }
        }

        /**
         * 栏目分页-显示页码 page_no
         */
        if (channelJSON.containsKey("showPageNo")) {
        	Integer showPageNo = channelJSON.getInteger("showPageNo");
        	// Values above 1 are kept and everything else collapses to 1: 3 stays 3, while 1, 0,
        	// negatives or null become 1.
        	if(null != showPageNo && showPageNo >1) {
        		channel.setShowPageNo(showPageNo);
        	}else {
        		channel.setShowPageNo(1);//默认展示页码 （1页）
        	}
        }

        /**
         * 栏目分页-显示连接
         */
        if (channelJSON.containsKey("showPagePlace")) {
        	Integer showPagePlace = channelJSON.getInteger("showPagePlace");
        	// Values above 1 are kept and everything else becomes 5, so 1 is replaced by 5 while 8
        	// stays 8.
        	if(null != showPagePlace && showPagePlace >1) {
        		channel.setShowPagePlace(showPagePlace);
        	}else {
        		channel.setShowPagePlace(5);//默认显示5条页码
        	}
        }

        // The lines after this call read channel.getId() for the local-default reset, the
        // permission string, the response and the log, so they rely on the id being present on
        // this object once the insert returns.
        channelService.addChannel(channel);

        // Needs the id produced by the insert, so it must stay after addChannel; a null or false
        // isLocalDefault skips the reset.
        if(channel.getIsLocalDefault() != null && channel.getIsLocalDefault()) {
        	/*把同组织的地方栏目改为非地方默认栏目*/
        	channelService.updateLocalDefault(channel.getId(), nodeCode);
        }

        /*把新增加的栏目设置为对应角色有权限的*/
        MemberRole memberRole = loginUser.getMemberRole();
        // With no member role on the login user the channel is still created, but no role gains
        // permission for it.
        if(memberRole != null) {
            /**
             * channelids为空，则channelids=",newid,"
             * 不为空，则channelids="....,newid,"，并保存
             */
            String channelIds = memberRole.getChannelIds();
            String newChannelIds = "";
            if(Assure.isNull(channelIds)) {
                newChannelIds = ","+channel.getId()+",";
            }else {
                // The role's channelIds is a comma-wrapped list that getAsynchronousChannelTree
                // tests with ","+id+",", so each id must be followed by a comma. Example: null or
                // empty becomes ",12,", and ",3,7," becomes ",3,7,12,".
                newChannelIds = channelIds+channel.getId()+",";
            }
            memberRole.setChannelIds(newChannelIds);
            // Persisting the extended string lets a login role 2 user holding this role see the
            // new channel in getAsynchronousChannelTree.
            memberRoleService.updateMemberRole(memberRole);
        }

        result.put("suc", 1);
        result.put("message", "");
        // data is the text "{id:42}" with an unquoted key, not a nested JSON object.
        result.put("data", "{id:" + channel.getId() + "}");
        // The log entry uses the fixed node code and records the new id and name; it is written
        // before the CMS step runs.
        operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginUser.getRole(), "add", request.getRemoteHost(), "content", "在[资讯管理]模块下添加内容栏目, id:" + channel.getId()+ ",名称：" +channel.getName(), nodeCode);
        
        /*cms推送湖报web站生成html静态化文件*/
        String enableCmsWeb = systemConfigService.getConfig("enabled_cms_sender");
        boolean enableCms = false;
        if(null != enableCmsWeb) {
        	// Boolean.parseBoolean gives true only for "true" in any letter case, so values such
        	// as "1" or "yes" leave the push off; a missing config takes the outer else branch.
        	enableCms = Boolean.parseBoolean(enableCmsWeb);
        	if(enableCms) {
        		System.out.println("【已启用】cms推送湖报web站生成html静态化文件功能。");
        		/*已发布栏目新增，则发送综合栏目新增缓存消息*/
        		if(null != channel && channel.getIsUsed() == 1) {
        			System.out.println("已发布栏目新增，发送综合栏目更新消息");
        			CmsHtmlDto cmsHtmlDto = new CmsHtmlDto();
        			cmsHtmlDto.setType("11");/*综合栏目*/
        			cmsHtmlDto.setColumnId(channel.getId());
        			cmsHtmlDto.setCode(channel.getCode());
        			cmsHtmlDto.setOperateType(1);
        			webCmsService.sendCmsHtmlMsgTotal(cmsHtmlDto);
        		}
        		
        	}else {
        		System.out.println("【未启用】cms推送湖报web站生成html静态化文件功能。");
        	}
        }else {
        	System.out.println("【未启用】cms推送湖报web站生成html静态化文件功能。");
        }
        
        
        return result.toString();
    }

    /**
     * Returns one level of the channel tree: the children of parentId under a node code,
     * optionally filtered by categoryType and channelName, each with display fields, linked ad,
     * vote and raffle titles and a hasChildNode flag so the client can request the next level on
     * demand.
     */
    @ApiOperation(value = "获取异步栏目树",notes = "获取异步栏目树")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "enterpriseUniqueCode",value = "企业码，如果页面上没有传“code”这个参数过来，则从session中取出“code”"),
            @ApiImplicitParam(name = "parentId",value = "栏目树id"),
            @ApiImplicitParam(name = "categoryType",value = "类别类型"),
            @ApiImplicitParam(name = "request",value = "request请求"),
            @ApiImplicitParam(name = "channelName",value = "栏目名称")
    })
    @RequestMapping(value = "/content/getAsynchronousChannelTree.do",method = RequestMethod.POST)
    @ResponseBody
    public String getAsynchronousChannelTree(String enterpriseUniqueCode,String channelName,Integer parentId,Integer categoryType, HttpServletRequest request){
        JSONObject result = new JSONObject();
        String token = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService
                .loadUserByUsername(username);
        Integer loginRole = user.getLoginRole();
        // Roles 0, 1, 2, 4, 6 and 8 may read; role 8 is accepted here but by none of the write
        // endpoints.
        if (loginRole!=null && (loginRole==0 || loginRole==1
                || loginRole==2 || loginRole==4 || loginRole == 6 || loginRole == 8)){
            String code="";
            String channelIds="";
            Integer roleId = 0;
            // Without an explicit enterpriseUniqueCode the code depends on role: role 8 uses the
            // node code from its JWT user, role 6 keeps the empty initial value, and other roles
            // use the fixed node code and capture their member role id for the permission filter.
            // A supplied code is used as is and leaves roleId at 0.
            if(Assure.isNull(enterpriseUniqueCode)) {
            	if(loginRole == 6 || loginRole == 8) {
            		if(loginRole == 8) {
                		code = user.getNodeCode();
                	}
            	}else {
            		Member loginUser = memberService.findByUserName(user.getUsername());
            		code="ecdc5307-888e-4322-8817-f04bd81a7e82";
            		MemberRole memberRole = loginUser.getMemberRole();
            		if(memberRole!= null) {
            			roleId = memberRole.getId();
            		}
            	}

            }else {
            	code = enterpriseUniqueCode;
            }
            System.out.println("@@@@@@@@@@@@@@@@@ code="+code);
            System.out.println("@@@@@@@@@@@@@@@@@ parentId="+parentId);
            List<Channel> list = channelService.listChannelByNodecodeAndParentidAndChannelName(code, parentId,categoryType,channelName);
            // A null list is reported as a failure, whereas an empty list is a success with an
            // empty list array.
            if (list!=null){
                result.put("suc",1);
                result.put("message","");
                
                /**
                 * 获取当前用户栏目权限
                 */
                MemberRole memberRole = memberRoleService.findById(roleId);
                if(memberRole != null) {
                	channelIds = memberRole.getChannelIds();	
                }
                
                JSONArray listJSON = new JSONArray();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                for (Channel channel:list){
                	/* 角色2只能看到有权限的栏目 */
                	if(loginRole == 2) {
                		// For role 2 a channel is shown only if channelIds contains its id wrapped
                		// in commas: with ",3,7," channel 7 is shown but channel 17 is not,
                		// because ",17," is absent, and an empty permission string hides every
                		// channel.
                		if((Assure.isNull(channelIds)) || (Assure.isNotNull(channelIds) && (!channelIds.contains(","+channel.getId()+",")))) {
                			continue;
                		}
                	}

                    JSONObject channelJSON = new JSONObject();
                    channelJSON.put("id", channel.getId());
                    // creationTime is formatted directly and so must be set on stored channels;
                    // modificationTime may be null and is then sent as an empty string.
                    channelJSON.put("createdTime", sdf.format(channel.getCreationTime()));
                    channelJSON.put("modifiedTime", channel.getModificationTime()!=null? sdf.format(channel.getModificationTime()):"");
                    channelJSON.put("categoryName", channel.getName());
                    channelJSON.put("categoryType", channel.getCategoryType());
                    channelJSON.put("mmsContentType", channel.getEssenceCategoryType());
                    channelJSON.put("intro", channel.getIntro());
                    channelJSON.put("contentType", channel.getContentType());
                    channelJSON.put("modelCode", channel.getModelCode());
                    channelJSON.put("modelItemAmount", channel.getModelItemAmount());
                    channelJSON.put("subscribed", channel.getSubscribed());
                    // Fields given a default below are sent as 0, false or "" instead of null;
                    // fields without one, such as subscribed, isUsed or adStrategyId, pass through
                    // as stored.
                    channelJSON.put("imageResourceId", channel.getImageResourceId()!=null?channel.getImageResourceId():0);
                    channelJSON.put("voteId", channel.getVoteId()!=null ? channel.getVoteId():0);
                    channelJSON.put("raffleId", channel.getRaffleId()!=null ? channel.getRaffleId():0);
                    channelJSON.put("isUsed", channel.getIsUsed());
                    channelJSON.put("adStrategyId", channel.getAdStrategyId());
                    channelJSON.put("adStrategyTitle", channel.getAdStrategyName());
                    channelJSON.put("isLocalColumn", channel.getIsLocalColumn()!=null ? channel.getIsLocalColumn() : false);
                    channelJSON.put("isLocalDefault", channel.getIsLocalDefault()!=null ? channel.getIsLocalDefault(): false);
                    channelJSON.put("isHomepageColumn", channel.getIsHomepageColumn()!=null ? channel.getIsHomepageColumn() :false);
                    channelJSON.put("localProvince", channel.getLocalProvince()!=null ? channel.getLocalProvince() : "");
                    channelJSON.put("localCity", channel.getLocalCity()!=null ? channel.getLocalCity() : "");
                    channelJSON.put("localCounty", channel.getLocalCounty()!=null ? channel.getLocalCounty() : "");
                    channelJSON.put("display", channel.getDisplay() != null ? channel.getDisplay() : 0);
                    channelJSON.put("playtime", channel.getPlaytime() != null ? channel.getPlaytime() : 0);
                    channelJSON.put("playmode", channel.getPlaymode()!= null ? channel.getPlaymode() : 0);
                    channelJSON.put("isHidden",channel.getIsHidden() != null ? channel.getIsHidden() : 0);
                    channelJSON.put("isShowSelfMedia",channel.getIsShowSelfMedia() != null ? channel.getIsShowSelfMedia() : 0);
                    //栏目分页-显示页码 page_no
                    channelJSON.put("showPageNo", channel.getShowPageNo() != null ? channel.getShowPageNo() : 0);
                    //栏目分页-显示连接
                    channelJSON.put("showPagePlace", channel.getShowPagePlace() != null ? channel.getShowPagePlace() : 5);

                    String imageResourceUrl = "";
                    // The picture URL is looked up only for a non-zero image id; a missing picture
                    // record leaves imagePath empty.
                    if (channel.getImageResourceId()!=null && channel.getImageResourceId()!=0){
                        Picture picture = pictureService.getById(channel.getImageResourceId());
                        if (picture!= null){
                            imageResourceUrl = pictureService.getPicUrlByPicture(picture);
                        }
                    }
                    channelJSON.put("imagePath", imageResourceUrl);

                    String voteTitle = "";
                    String raffleTitle = "";
                    JSONArray adJSONarray = new JSONArray();
                    // adId is a comma-separated list of placeholder ad ids, so "4,9" yields two
                    // entries, while empty or "0" means none. Each part goes through
                    // Integer.valueOf, so a part such as " 9" with a space throws
                    // NumberFormatException.
                    if (channel.getAdId() != null && !channel.getAdId().equals("") && !channel.getAdId().equals("0")){
                        String[] adIdArray=channel.getAdId().split(",");
                        for (String adId : adIdArray) {
                            JSONObject adJSON = new JSONObject();
                            PlaceholderAd placeholderAd=placeholderService.findPlaceholderAdByid(Integer.valueOf(adId));
                            if (placeholderAd != null){
                                adJSON.put("adId", Integer.valueOf(adId));
                                adJSON.put("adTitle", placeholderAd.getTitle());
                            } else {
                                adJSON.put("adId", Integer.valueOf(adId));
                                adJSON.put("adTitle", "该广告已删除");
                            }
                            adJSONarray.add(adJSON);
                        }
                    }

                    // Vote and raffle titles are looked up only for non-zero ids; a missing record
                    // gives a deleted-marker title and an unlinked channel leaves the title empty.
                    if (channel.getVoteId() != null && channel.getVoteId() != 0) {
                    	Ballot ballot = ballotService.findById(channel.getVoteId());
                    	if(ballot != null){
                    		voteTitle = ballot.getTitle();
                    	} else {
                    		voteTitle = "该投票已删除";
                    	}
                    }

                    if (channel.getRaffleId() != null && channel.getRaffleId() != 0) {
                    	DrawRaffle drawRaffle = drawRaffleService.getById(channel.getRaffleId());
                    	if(drawRaffle != null){
                    		raffleTitle = drawRaffle.getRaffleName();
                    	} else {
                    		raffleTitle = "改抽奖已删除";
                    	}
                    }

                    // ads is always an array, empty when the channel links no ads.
                    channelJSON.put("ads", adJSONarray);
                    channelJSON.put("voteTitle", voteTitle);
                    channelJSON.put("raffleTitle", raffleTitle);

                    // hasChildNode costs one more query per listed channel, using the same code
                    // and categoryType but not channelName, so a channel counts as having children
                    // even if none would match the name filter.
                    List<Channel> children = channelService.listChannelByNodecodeAndParentid(code,channel.getId(),categoryType);
                    if (children != null){
                        channelJSON.put("hasChildNode", children.size()>0?1:0);
                    } else {
                        channelJSON.put("hasChildNode",0);
                    }
                    listJSON.add(channelJSON);
                }
                // The XXQG_ChannelIds config value is passed through as its raw string under
                // channels, next to list.
                String channels = systemConfigService.getConfig("XXQG_ChannelIds");
                result.put("channels", channels);
                result.put("list", listJSON);
                return result.toString();
            }else {
                result.put("suc",0);
                result.put("message","获取数据失败!");
                return result.toString();
            }
        }
        // Reached only when the login role check above fails.
        result.put("suc",0);
        result.put("message","该操作需要企业管理员或联盟管理员登录");
        result.put("data","{}");
        return result.toString();
    }


    /**
     * Overwrites the channel identified by categoryId with values from data, then may reset other
     * local defaults, sends a CMS message chosen by the change in published state and logs the
     * edit. Unlike the optional keys, the core fields are always overwritten, so keys missing from
     * data set those fields to null.
     */
    @ApiOperation(value = "修改栏目",notes = "修改栏目")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "categoryId",value = "类型类别id"),
            @ApiImplicitParam(name = "data",value = "data(JSON):categoryName,\n" +
                    "contentType,\n" +
                    "modelCode,\n" +
                    "mmsContentType,\n" +
                    "modelItemAmount,\n" +
                    "subscribed,\n" +
                    "imageResourceId,\n" +
                    "voteId,\n" +
                    "adId,\n" +
                    "raffleId,\n" +
                    "intro,\n" +
                    "isUsed,\n" +
                    "adStrategyId,\n" +
                    "adStrategyTitle,\n" +
                    "isLocalColumn,\n" +
                    "isLocalDefault,\n" +
                    "localProvince,\n" +
                    "localCity,\n" +
                    "localCounty,\n" +
                    "tag"),
            @ApiImplicitParam(name = "request",value = "request请求")
    })
    @RequestMapping(value = "/content/updateChannel.do",method = RequestMethod.POST)
    @ResponseBody
    public String updateChannel(Integer categoryId,String data, HttpServletRequest request){
        JSONObject result = new JSONObject();
        String token = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService
                .loadUserByUsername(username);

        Integer loginRole = user.getLoginRole();
        // Same allowed role set as addChannel; role 8 may read channels but not edit them.
        if (loginRole==null || !(loginRole==0 || loginRole==1
                || loginRole==2 || loginRole==4 || loginRole == 6)){
            result.put("suc",0);
            result.put("message","该操作需要企业管理员或联盟管理员登录");
            result.put("data","{}");
            return result.toString();
        }

        // An unknown categoryId returns suc 0 with "修改栏目失败!" and changes nothing.
        Channel channel = channelService.findChannelById(categoryId);
        if (channel!=null){
            JSONObject channelJSON = JSONObject.parseObject(data);
            channel.setName(channelJSON.getString("categoryName"));
            channel.setContentType(channelJSON.getInteger("contentType"));
            channel.setModelCode(channelJSON.getInteger("modelCode"));
            channel.setEssenceCategoryType(channelJSON.getInteger("mmsContentType"));
            channel.setModelItemAmount(channelJSON.getInteger("modelItemAmount"));
            channel.setSubscribed(channelJSON.getInteger("subscribed"));
            channel.setModificationTime(new Date());
            channel.setImageResourceId(channelJSON.getInteger("imageResourceId"));
            channel.setVoteId(channelJSON.getInteger("voteId"));
            channel.setAdId(channelJSON.getString("adId"));
            channel.setRaffleId(channelJSON.getInteger("raffleId"));
            channel.setIntro(channelJSON.getString("intro"));
            Integer isUsed = channelJSON.getInteger("isUsed");
            // oldUsed must be captured before setIsUsed overwrites it, because the CMS branch
            // below compares the old and new publish state.
            Integer oldUsed = channel.getIsUsed();/*旧版是否已发布*/
            // isUsed is not defaulted here, so omitting it stores null, which the CMS block treats
            // as unpublished.
            channel.setIsUsed(isUsed);

            // Optional keys are applied only when present, so omitting one keeps the value already
            // stored on the loaded channel.
            if (channelJSON.containsKey("adStrategyId")){
                int adStrategyId = channelJSON.getInteger("adStrategyId");
                channel.setAdStrategyId(adStrategyId);
            }
            if (channelJSON.containsKey("adStrategyTitle")){
                String adStrategyName = channelJSON.getString("adStrategyTitle");
                channel.setAdStrategyName(adStrategyName);
            }
            if (channelJSON.containsKey("isLocalColumn")){
                channel.setIsLocalColumn(channelJSON.getBoolean("isLocalColumn"));
            }
            if (channelJSON.containsKey("isLocalDefault")) {
            	channel.setIsLocalDefault(channelJSON.getBoolean("isLocalDefault"));
            }
            if (channelJSON.containsKey("localProvince")) {
            	channel.setLocalProvince(channelJSON.getString("localProvince"));
            }
            if (channelJSON.containsKey("localCity")) {
            	channel.setLocalCity(channelJSON.getString("localCity"));
            }
            if (channelJSON.containsKey("localCounty")) {
            	channel.setLocalCounty(channelJSON.getString("localCounty"));
            }
            if (channelJSON.containsKey("tag")){
                channel.setTag(channelJSON.getInteger("tag"));
            }
            if (channelJSON.containsKey("display")){
                channel.setDisplay(channelJSON.getInteger("display"));
            }
            if (channelJSON.containsKey("playmode")){
                channel.setPlaymode(channelJSON.getInteger("playmode"));
            }
            if (channelJSON.containsKey("playtime")){
                channel.setPlaytime(channelJSON.getInteger("playtime"));
            }
            // isHidden is reset to 0 whenever the key is absent, so an update that omits it
            // unhides a hidden channel.
            if(channelJSON.containsKey("isHidden")) {
            	channel.setIsHidden(channelJSON.getInteger("isHidden"));
            }else {
            	channel.setIsHidden(0);
            }
            
            /**
             * 是否在地方频道展示自媒体风云榜:是否在地方频道展示2-1（0：不展示 1：展示）
             */
            if (channelJSON.containsKey("isShowSelfMedia")) {
            	Integer isShowSelfMedia = channelJSON.getInteger("isShowSelfMedia");
            	if(null!=isShowSelfMedia && 1 == isShowSelfMedia) {
            		channel.setIsShowSelfMedia(isShowSelfMedia);
            	}else {
                	channel.setIsShowSelfMedia(0);
                }
            }
            
            /**
             * 栏目分页-显示页码 page_no
             */
            if (channelJSON.containsKey("showPageNo")) {
            	Integer showPageNo = channelJSON.getInteger("showPageNo");
            	if(null != showPageNo && showPageNo >1) {
            		channel.setShowPageNo(showPageNo);
            	}else {
            		channel.setShowPageNo(1);/*默认展示页码 （1页）*/
            	}
            }
            
            /**
             * 栏目分页-显示连接
             */
            if (channelJSON.containsKey("showPagePlace")) {
            	Integer showPagePlace = channelJSON.getInteger("showPagePlace");
            	if(null != showPagePlace && showPagePlace >1) {
            		channel.setShowPagePlace(showPagePlace);
            	}else {
            		channel.setShowPagePlace(5);/*默认显示5条页码*/
            	}
            }

            // Persists the whole object, including any core fields set to null above.
            channelService.updateChannel(channel);

            // Uses the channel's own stored code, whereas addChannel passes the fixed node code.
            if(channel.getIsLocalDefault() != null && channel.getIsLocalDefault()) {
            	/*把同组织的地方栏目改为非地方默认栏目*/
            	channelService.updateLocalDefault(channel.getId(), channel.getCode());
            }

            /*cms推送湖报web站生成html静态化文件*/
            String enableCmsWeb = systemConfigService.getConfig("enabled_cms_sender");
            boolean enableCms = false;
            if(null != enableCmsWeb) {
            	enableCms = Boolean.parseBoolean(enableCmsWeb);
            	if(enableCms) {
            		System.out.println("【已启用】cms推送湖报web站生成html静态化文件功能。");
            		// type "" together with operateType -1 marks the no-message case; the branch
            		// below replaces both only when a publish transition needs a message.
            		String type = "";
            		Integer operateType = -1;
            		if(null != channel) {
            			// The message follows the publish transition: 0 or null to 1 sends type
            			// "11" with operate type 1, 1 to 1 sends "11" with 2, 1 to 0 or null sends
            			// "12" with 3, and a channel that stays unpublished sends nothing.
            			if(isUsed != null && isUsed == 1) {
            				type = "11";/*综合栏目*/
            				if(oldUsed == null || oldUsed == 0) {
            					operateType = 1;
            				}else {
            					operateType = 2;
            				}
            			}else {
            				if(oldUsed != null && oldUsed == 1) {
            					type = "12";/*专栏*/
            					operateType = 3;/*已发布栏目取消发布，则发送专栏删除缓存消息*/
            				}
            			}
            			if(!"".equals(type) && -1 != operateType) {
            				System.out.println("栏目更新/取消发布，发送综合栏目更新消息");
            				CmsHtmlDto cmsHtmlDto = new CmsHtmlDto();
            				cmsHtmlDto.setType(type);
            				cmsHtmlDto.setColumnId(channel.getId());
            				cmsHtmlDto.setCode(channel.getCode());
            				cmsHtmlDto.setOperateType(operateType);
            				webCmsService.sendCmsHtmlMsgTotal(cmsHtmlDto);
            			}
            		}
            	}else {
            		System.out.println("【未启用】cms推送湖报web站生成html静态化文件功能。");
            	}
            }else {
            	System.out.println("【未启用】cms推送湖报web站生成html静态化文件功能。");
            }
            
            result.put("suc", 1);
            result.put("message", "");
            result.put("data", "{id:" + channel.getId() + "}");
            // The login member is looked up only now, for the log entry, which uses the fixed node
            // code rather than the channel's own code.
            Member loginUser = memberService.findByUserName(user.getUsername());
            operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginUser.getRole(), "update", request.getRemoteHost(), "content", "在[资讯管理]模块下修改内容栏目, id:" + channel.getId()+ ",名称：" +channel.getName(), "ecdc5307-888e-4322-8817-f04bd81a7e82");
            return result.toString();
        }else {
            result.put("suc",0);
            result.put("message","修改栏目失败!");
            return result.toString();
        }
    }


    /**
     * Deletes a channel only when it has no content and no child channels, logs the deletion, and
     * when CMS push is on and the channel was published, sends a removal message built from the
     * channel loaded before deletion.
     */
    @ApiOperation(value = "删除栏目",notes = "删除栏目")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "categoryId",value = "类型类别id"),
            @ApiImplicitParam(name = "request",value = "request请求")
    })
    @RequestMapping(value = "/content/deleteChannel.do",method = RequestMethod.POST)
    @ResponseBody
    public String deleteChannel(Integer categoryId, HttpServletRequest request){
        JSONObject result = new JSONObject();
        String token = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService
                .loadUserByUsername(username);
        Integer loginRole = user.getLoginRole();
        if (loginRole!=null && (loginRole==0 || loginRole==1
                || loginRole==2 || loginRole==4 || loginRole == 6)){

            // Checks for content in the channel through a paged listing; only getTotalCount is
            // used, so the page size of 10 does not limit the check.
            Pagination listContent = contentService.listContent(null, categoryId, null, null, null, null, null, null, null, 0, 10, 0, 0, null);

            // Any child channel returned here blocks the deletion.
            List<Channel> listChannel = channelService.listChannelByParentid(categoryId, null, null, 1);

            // A refusal returns before any delete or log; for example a channel holding 3 content
            // items and no children is kept.
            if (listContent.getTotalCount() > 0 || listChannel.size() > 0){
                result.put("suc",0);
                result.put("message","栏目下有内容或子栏目，不能删除！");
                return result.toString();
            }

            // Loaded before deleteChannel so its code and isUsed are still available for the CMS
            // message afterwards.
            Channel channel = channelService.findChannelById(categoryId);
            channelService.deleteChannel(categoryId);

            Member loginUser = memberService.findByUserName(user.getUsername());
            // Only the id goes into the log text.
            operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginUser.getRole(), "delete", request.getRemoteHost(), "content", "在[资讯管理]模块下删除内容栏目, id:" + categoryId, "ecdc5307-888e-4322-8817-f04bd81a7e82");
            
            /*cms推送湖报web站生成html静态化文件*/
            String enableCmsWeb = systemConfigService.getConfig("enabled_cms_sender");
            boolean enableCms = false;
            if(null != enableCmsWeb) {
            	enableCms = Boolean.parseBoolean(enableCmsWeb);
            	if(enableCms) {
            		System.out.println("【已启用】cms推送湖报web站生成html静态化文件功能。");
            		/*已发布栏目删除，则发送综合栏目更新缓存消息*/
            		if(null != channel && channel.getIsUsed() == 1) {
            			System.out.println("已发布栏目删除，发送综合栏目更新消息");
            			CmsHtmlDto cmsHtmlDto = new CmsHtmlDto();
            			cmsHtmlDto.setType("12");/*专栏*/
            			cmsHtmlDto.setColumnId(channel.getId());
            			cmsHtmlDto.setCode(channel.getCode());
            			cmsHtmlDto.setOperateType(3);/*栏目删除，则发送专栏删除缓存消息*/
            			webCmsService.delChannelUpdatePubJson(cmsHtmlDto,channel);
            		}
            		
            	}else {
            		System.out.println("【未启用】cms推送湖报web站生成html静态化文件功能。");
            	}
            }else {
            	System.out.println("【未启用】cms推送湖报web站生成html静态化文件功能。");
            }
            
            result.put("suc", 1);
            result.put("message", "");
            return result.toString();
        }
        result.put("suc",0);
        result.put("message","该操作需要企业管理员或联盟管理员登录");
        result.put("data","{}");
        return result.toString();
    }


    /**
     * Applies the sort values in data to each listed channel, then, when CMS push is on, sends at
     * most one message for published non-local channels and at most one for published local
     * channels.
     */
    @ApiOperation(value = "栏目排序",notes = "栏目排序")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "parentId",value = "父分类Id，传0表示第一级;"),
            @ApiImplicitParam(name = "data",value = "data(JSON):categoryId,\n" +
                    "categorySort"),
            @ApiImplicitParam(name = "request",value = "request请求")

    })
    @RequestMapping(value = "/content/setChannelSort.do",method = RequestMethod.POST)
    @ResponseBody
    public String setChannelSort(Integer parentId,String data, HttpServletRequest request){
        JSONObject result = new JSONObject();
        String token = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService
                .loadUserByUsername(username);
        Integer loginRole = user.getLoginRole();
        if (loginRole==null || !(loginRole==0 || loginRole==1
                || loginRole==2 || loginRole==4 || loginRole == 6)){
            result.put("suc",0);
            result.put("message","该操作需要企业管理员或联盟管理员登录");
            result.put("data","{}");
            return result.toString();
        }

        // data is a JSON array whose elements are JSON strings, for example
        // ["{\"categoryId\":5,\"categorySort\":2}"]; the cast to String below requires that form,
        // and elements sent as plain objects fail the cast.
        JSONArray channelArr = JSONArray.parseArray(data);
        List<Channel> totalChannels = new ArrayList<Channel>();
        List<Channel> localChannels = new ArrayList<Channel>();
        for (Object channelObject : channelArr){
            JSONObject channelJSON = JSONObject.parseObject((String)channelObject);
            int channelid = channelJSON.getInteger("categoryId");
            int sort = channelJSON.getInteger("categorySort");
            // Each channel is loaded, given its new sort and saved on its own, so updates already
            // saved stay in place if a later element throws.
            Channel channel = channelService.findChannelById(channelid);
            channel.setSort(sort);
            channelService.updateChannel(channel);
            // Published channels are split by isLocalColumn: true goes to the local group, false
            // or null to the total group; unpublished channels are saved but send no message.
            if(channel.getIsUsed() != null && channel.getIsUsed() == 1) {
            	if(Boolean.TRUE.equals(channel.getIsLocalColumn())) {
            		localChannels.add(channel);
            	}else {
            		totalChannels.add(channel);
            	}
            }
        }

        /*cms推送湖报web站生成html静态化文件*/
        String enableCmsWeb = systemConfigService.getConfig("enabled_cms_sender");
        boolean enableCms = false;
        if(null != enableCmsWeb) {
        	enableCms = Boolean.parseBoolean(enableCmsWeb);
        	if(enableCms) {
        		System.out.println("【已启用】cms推送湖报web站生成html静态化文件功能。");
        		/*已发布栏目更新，则发送综合栏目更新缓存消息*/
        		if(totalChannels.size() > 0) {
        			// Only the first channel of the group is sent, so reordering channels 5, 6 and
        			// 7, all published and non-local, produces one message with column id 5.
        			Channel totalChannel = totalChannels.get(0);
        			System.out.println("栏目排序发生变化，发送综合栏目更新消息");
        			CmsHtmlDto cmsHtmlDto = new CmsHtmlDto();
        			cmsHtmlDto.setType("12");/*专栏*/
        			cmsHtmlDto.setColumnId(totalChannel.getId());
        			cmsHtmlDto.setCode(totalChannel.getCode());
        			cmsHtmlDto.setOperateType(3);/*栏目排序发生变化，则发送专栏更新缓存消息*/
        			webCmsService.sendCmsHtmlMsgTotal(cmsHtmlDto);
        		}
        		/*本地栏目更新，则发送本地栏目更新缓存消息*/
        		if(localChannels.size() > 0) {
        			// Same rule for the local group: one message carrying the first published
        			// local channel.
        			Channel localChannel = localChannels.get(0);
        			System.out.println("栏目排序发生变化，发送本地栏目更新消息");
        			CmsHtmlDto cmsHtmlDto = new CmsHtmlDto();
        			cmsHtmlDto.setType("12");/*专栏*/
        			cmsHtmlDto.setColumnId(localChannel.getId());
        			cmsHtmlDto.setCode(localChannel.getCode());
        			cmsHtmlDto.setOperateType(3);/*栏目排序发生变化，则发送专栏更新缓存消息*/
        			webCmsService.sendCmsHtmlMsgTotal(cmsHtmlDto);
        		}
        	}else {
        		System.out.println("【未启用】cms推送湖报web站生成html静态化文件功能。");
        	}
        }else {
        	System.out.println("【未启用】cms推送湖报web站生成html静态化文件功能。");
        }
        
        // Success is reported whenever the role check passes and nothing throws, including for an
        // empty array.
        result.put("suc",1);
        result.put("message", "");
        return result.toString();
    }

    /**
     * Fetches the ad strategy group tree from a remote SOAP service at the organisation's MMS URL
     * and returns it as nested JSON under data.strategyGroup.
     */
    @ApiOperation(value = "获取MMS系统策略分类树", notes = "获取MMS系统策略分类树")
    @ApiImplicitParams({
           @ApiImplicitParam(name = "request",value = "request请求")
    })
    @RequestMapping(value = "/content/getAdStrategyGroupTree.do",method = RequestMethod.POST)
    @ResponseBody
    public String getAdStrategyGroupTree(HttpServletRequest request){

        JSONObject result = new JSONObject();
        String token = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService
                .loadUserByUsername(username);
        Integer loginRole = user.getLoginRole();
        // Both normal paths return from inside the try, so the lines after the catch run only when
        // a lookup, network or XML error was thrown, turning it into suc 0 "获取数据失败！".
        try {
        	/*查询组织*/
            Member member = null;
            Member loginUser = memberService.findByUserName(user.getUsername());
            // Role 2 takes the MMS URL from the member found by the fixed node code; other roles
            // use their own member record. A null loginRole fails the unboxing here and ends in
            // the catch.
            if(loginRole == 2) {
            	member = memberService.findByCode("ecdc5307-888e-4322-8817-f04bd81a7e82");
            }else {
            	member = loginUser;
            }
            
    		// An empty MMS URL returns suc 0 without calling the remote service.
    		if(Assure.isNotNull(member.getMmsURL())) {
    			
    			// The endpoint is the stored MMS URL with "/service/IAdStrategyWebService"
    			// appended, called through an Axis dynamic Call.
    			String webServiceLocation = member.getMmsURL()+"/service/IAdStrategyWebService";
                String opName = "getAdStrategyGroupTree";
                Service service = new Service();
                Call call = (Call) service.createCall();
                call.setTargetEndpointAddress(new URL(webServiceLocation));
                call.setOperationName(opName);

                // The operation takes no arguments; the toString() of its return value is parsed
                // as XML text below.
                Object obj = call.invoke(new Object[]{});

                JSONArray adStrategyTreeJSON = new JSONArray();
                /*解析返回的XML时不加载外部实体*/
                SAXReader reader = new SAXReader();
                // These three features turn off external general entities, external parameter
                // entities and loading of an external DTD for this reader.
                reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                Document doc = reader.read(new StringReader(obj.toString()));
                Element rootEle = doc.getRootElement();
                // Each direct child of the root becomes one top-level group or strategy in the
                // output array.
                List<Element> children = rootEle.elements();
                for (Element child : children){
                    JSONObject childJSON = createAdStrategyTree(child);
                    adStrategyTreeJSON.add(childJSON);
                }
                // data here is a nested object, unlike the string data returned by the write
                // endpoints.
                result.put("suc", 1);
                result.put("message", "");
                JSONObject strategyGroupJSON = new JSONObject();
                strategyGroupJSON.put("strategyGroup", adStrategyTreeJSON);
                result.put("data",strategyGroupJSON);
    		}else {
    			result.put("suc", 0);
                result.put("message", "播控系统地址不能为空！");
    		}
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        result.put("suc", 0);
        result.put("message", "获取数据失败！");
        return result.toString();
    }

    /**
     * Converts an element with id, name and list children into {id, name, type}; list "1" marks a
     * group whose AdStrategyGroup elements are converted recursively into children, any other
     * value a strategy with no children key. Example:
     * <g><id>2</id><name>A</name><list>1</list>…</g> becomes {id:"2", name:"A", type:"group",
     * children:[…]}. Only children named AdStrategyGroup are read, and a missing id, name or list
     * element makes dom4j's element() return null so the call throws into the caller's catch.
     */
    private static JSONObject createAdStrategyTree(Element ele){
        String id = ele.element("id").getTextTrim();
        String name =ele.element("name").getTextTrim();
        String list = ele.element("list").getTextTrim();

        JSONObject json = new JSONObject();
        json.put("id", id);
        json.put("name", name);
        json.put("type", list.equals("1")?"group":"strategy");

        if (list.equals("1")){
            JSONArray childrenJSON = new JSONArray();
            List<Element> children = ele.elements("AdStrategyGroup");
            for (Element child : children){
                JSONObject childJSON = createAdStrategyTree(child);
                childrenJSON.add(childJSON);
            }
            json.put("children", childrenJSON);
        }
        return json;
    }
    
    /**
     * Reports whether a local default channel exists for channelId under the fixed node code,
     * returned as data.isExist true or false.
     */
    @ApiOperation(value = "获取当前企业账号下地方默认栏目", notes = "获取当前企业账号下地方默认栏目")
    @ApiImplicitParams({
           @ApiImplicitParam(name = "channelId",value = "当前企业账号下地方默认栏目"),
           @ApiImplicitParam(name = "request",value = "request请求")
    })
    @RequestMapping(value = "/content/getLocalDefault.do",method = RequestMethod.POST)
    @ResponseBody
    public String getLocalDefault(Integer channelId,HttpServletRequest request){
    	// The whole body, including the token lookup, is inside the try, so any exception returns
    	// suc 0 with "程序异常" and data "{}".
    	try {
    		JSONObject result = new JSONObject();
    		String token = request.getHeader(tokenHeader).substring(7);
    		String username = jwtTokenUtil.getUsernameFromToken(token);
    		JwtUser user = userDetailsService
    				.loadUserByUsername(username);
    		user.getLoginRole();
    		memberService.findByUserName(user.getUsername());
    		String nodeCode="";
    		nodeCode="ecdc5307-888e-4322-8817-f04bd81a7e82";
    		result.put("suc", 1);
    		result.put("message","");
    		// Queried with the fixed node code whatever the caller's organisation; any non-null
    		// result sets isExist to true.
    		Channel localDefault = channelService.getLocalDefault(channelId,nodeCode);
    		JSONObject exist = new JSONObject();
    		if(localDefault != null) {
    			exist.put("isExist", true);
    		}else {
    			exist.put("isExist", false);
    		}
    		result.put("data", exist);
    		return result.toString();
    	}catch (Exception e) {
    		e.printStackTrace();
    		JSONObject result = new JSONObject();
    		result.put("suc", 0);
    		result.put("message","程序异常");
        	result.put("data", "{}");
        	return result.toString();
    	}

    }
}
