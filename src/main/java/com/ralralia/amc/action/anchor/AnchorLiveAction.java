/*
 * Spring controller that serves the live-stream ("AnchorLive") management endpoints: paged
 * listing, toggling publish state, batch delete, single fetch, edit, setting the ongoing status,
 * and building a barrage websocket address. Every handler reads the token from the header named by
 * tokenHeader and resolves the JwtUser, and most also load the Member. Most handlers then accept
 * only loginRole 0, 1, 2 or 4 before calling anchorLiveForService and the picture, tag, settings
 * and log services. Each reply is a JSONObject string carrying "suc" (1 or 0) and "message", with
 * data placed under "AnchorLive" where there is any. Delete removes the remote recording before
 * the local row, and edit starts or stops barrage sending according to the old and new live
 * status.
 */
package com.ralralia.amc.action.anchor;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.model.anchor.Anchor;
import com.ralralia.amc.model.anchor.AnchorLive;
import com.ralralia.amc.model.anchor.AnchorLiveTag;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.member.MemberRole;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.anchor.IAnchorLiveForService;
import com.ralralia.amc.service.anchor.IAnchorLiveTagForService;
import com.ralralia.amc.service.anchor.IAnchorService;
import com.ralralia.amc.service.anchor.ITopCountLogForMongoDBService;
import com.ralralia.amc.service.anchor.impl.YouPaiYunService;
import com.ralralia.amc.service.atlas.IPictureContentService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.member.IEnterpriseSystemSettingService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.platform.IOperatingLogService;
import com.ralralia.amc.service.sensitiveWords.impl.SensitiveWordStrategyService;
import com.ralralia.amc.service.sensitiveWords.impl.SensitiveWordsService;
import com.ralralia.amc.service.util.ISystemConfigService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Api(value = "对于直播的各种操作，查询等",
        tags = "直播Action"
)
@Controller
public class AnchorLiveAction {
    /**
     * slf4j logger behind the start, parameter and error traces of every handler.
     */
    private static final org.slf4j.Logger log = LoggerFactory.getLogger(AnchorLiveAction.class);

    /**
     * Central live-record service: lookups by id, paged search, updates, deletes, start-time lists
     * and barrage start/stop.
     */
    @Resource
    private IAnchorLiveForService anchorLiveForService;
    @Resource
    private IPictureService pictureService;
    @Resource
    private IAnchorLiveTagForService anchorLiveTagForService;
    @Resource
    private ISystemConfigService systemConfigService;
    /**
     * Returns settings by code and key, such as bucket names, publishing point, token and operator
     * credentials, for the remote storage calls.
     */
    @Resource
    private IEnterpriseSystemSettingService enterpriseSystemSettingService;
    @Resource
    private YouPaiYunService youPaiYunService;
    @Resource
    private IPictureContentService pictureContentService;
    /**
     * Counts the like records of a live; getAnchorLiveById uses it for the topCount of any live
     * that is not in review status.
     */
    @Resource
    private ITopCountLogForMongoDBService topCountLogForMongoDBService;
    @Resource
    private SensitiveWordsService sensitiveWordsService;
    @Resource
    private SensitiveWordStrategyService sensitiveWordStrategyService;
    @Resource
    private IAnchorService anchorService;
    @Resource
    private IOperatingLogService operatingLogService;
    @Resource
    private IMemberService memberService;
    @Autowired
    private JwtTokenUtil jwtTokenUtil;
    @Autowired
    private JwtUserDetailsService userDetailsService;
    /**
     * Name of the request header holding the token, taken from the jwt.header property. Each
     * handler reads it before any try block, so if the header is absent the exception leaves the
     * handler and no suc=0 reply is built.
     */
    @Value("${jwt.header}")
    private String tokenHeader;
    /**
     * log4j logger; within this class only updateAnchorLive writes to it, when the replay
     * concatenation call returns "0".
     */
    private static final Logger logger = Logger.getLogger(AnchorAction.class);





    /**
     * Returns one page of lives with display fields filled in, plus the search values and the
     * caller's release, update and delete flags echoed back under "AnchorLive", so the client can
     * redisplay the same search.
     */
    @ApiOperation(value="获取直播列表", notes="获取直播列表")
    @ApiImplicitParams({
            @ApiImplicitParam(name="anchorId",value="主播Id"),
            @ApiImplicitParam(name="anchorliveName",value="直播名"),
            @ApiImplicitParam(name="anchorName",value="主播名"),
            @ApiImplicitParam(name="creationStartTime",value="创建开始时间 （搜索用）"),
            @ApiImplicitParam(name="creationEndTime",value="创建结束时间 （搜索用）"),
            @ApiImplicitParam(name="liveStartTime",value="直播开始时间（搜索用）"),
            @ApiImplicitParam(name="liveEndTime",value="直播结束时间（搜索用）"),
            @ApiImplicitParam(name="liveStatus",value="直播状态"),
            @ApiImplicitParam(name="anchorLiveTagIds",value="直播标签")
            ,@ApiImplicitParam(name="sortType",value="排序类型"),
            @ApiImplicitParam(name="sortOrder",value="排序方式"),
            @ApiImplicitParam(name="currentPage",value="当前页"),
            @ApiImplicitParam(name="pageSize",value="每页显示")
    })
    @RequestMapping(value = "/anchor/listAnchorLive.do", method = RequestMethod.POST)
    @ResponseBody
    public String listAnchorLive(Integer anchorId, String anchorliveName,
                                 String anchorName, String creationStartTime, String creationEndTime,
                                 String liveStartTime, String liveEndTime, Integer liveStatus,String anchorLiveTagIds,Integer sortType,Integer sortOrder,Integer currentPage,Integer pageSize,ModelMap map, HttpServletRequest request) {
        log.info("listAnchorLive[获取直播列表]，listAnchorLive>>>>start");
        log.info("入参anchorId=" + anchorId);
        log.info("入参anchorliveName=" + anchorliveName);
        log.info("入参anchorName=" + anchorName);
        log.info("入参creationStartTime=" + creationStartTime);
        log.info("入参creationEndTime=" + creationEndTime);
        log.info("入参liveStartTime=" + liveStartTime);
        log.info("入参liveEndTime=" + liveEndTime);
        log.info("入参liveStatus=" + liveStatus);
        log.info("入参anchorLiveTagIds=" + anchorLiveTagIds);
        log.info("入参sortType=" + sortType);
        log.info("入参sortOrder=" + sortOrder);
        log.info("入参currentPage=" + currentPage);
        // The first seven characters of the header value are dropped and the rest is parsed as the
        // token; the username inside it selects both the JwtUser (for loginRole) and the Member
        // (for role permissions).
        String token = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService.loadUserByUsername(username);
        Integer loginRole=user.getLoginRole();
        Member loginUser = memberService.findByUserName(user.getUsername());
        // Fixed code string passed to the service as the scope of the search; this method uses it
        // only as that argument.
        String code = "ecdc5307-888e-4322-8817-f04bd81a7e82";
        // Each permission flag defaults to 1, and only a loginRole of 2 can lower it.
        Integer anchorLiveRelease=1;Integer anchorLiveUpdate=1;Integer anchorLiveDelete=1;
        JSONObject result = new JSONObject();
        try{
            // For loginRole 2 the flags come from the "anchorLiveInfo" object inside the role's
            // power JSON. If that object is absent, the getInteger calls throw on null and the
            // request answers suc 0. If a key is absent, that flag becomes null.
            if (loginRole == 2){
                MemberRole memberRole = loginUser.getMemberRole();
                if (memberRole != null) {
                    String power = memberRole.getPower();
                    if (power != null){
                        JSONObject o = JSONObject.parseObject(power).getJSONObject("anchorLiveInfo");
                        anchorLiveRelease = o.getInteger("anchorLiveRelease");
                        anchorLiveUpdate = o.getInteger("anchorLiveUpdate");
                        anchorLiveDelete = o.getInteger("anchorLiveDelete");
                    }
                }
            }
            // Date-only search bounds are widened to whole days: a start value D becomes "D
            // 00:00:00" and an end value D becomes "D 23:59:59". The map keeps the value as sent,
            // so the reply shows the caller's own input.
            if (null!=liveStartTime&&!"".equals(liveStartTime)){
                map.put("liveStartTime",liveStartTime);
                liveStartTime=liveStartTime+" 00:00:00";
            }
            if (null!=liveEndTime&&!"".equals(liveEndTime)){
                map.put("liveEndTime",liveEndTime);
                liveEndTime=liveEndTime+" 23:59:59";
            }
            if (null!=creationStartTime&&!"".equals(creationStartTime)){
                map.put("creationStartTime",creationStartTime);
                creationStartTime=creationStartTime+" 00:00:00";
            }
            if (null!=creationEndTime&&!"".equals(creationEndTime)){
                map.put("creationEndTime",creationEndTime);
                creationEndTime=creationEndTime+" 23:59:59";
            }

            Pagination p=anchorLiveForService.listAnchorLive(code,anchorId,anchorliveName,anchorName,creationStartTime,creationEndTime,liveStartTime,liveEndTime,liveStatus,anchorLiveTagIds,sortType,sortOrder,currentPage,pageSize);
            List<AnchorLive> list=null;
            if(p!=null){
                list = (List<AnchorLive>) p.getList();
                if (null != p.getList() && 0 < p.getList().size()){
                    // Row numbers continue across pages on a zero-based currentPage: with pageSize
                    // 10 and currentPage 2, count starts at 20 and the rows get 21, 22 and so on.
                    // A null pageSize or currentPage throws on unboxing, which answers suc 0.
                    int count = pageSize*currentPage;
                    for (AnchorLive a : list) {
                        count++;
                        a.setNumber(count);
                        // A missing or empty picture URL is replaced by the default list thumbnail
                        // path.
                        String picUrl =pictureService.getPicUrlById(a.getPictureId());
                        if(picUrl==null||picUrl.equals("")){
                            picUrl="../src/images/defaultListThumbnail.png";
                        }
                        a.setPictureUrl(picUrl);
                        // Builds the status label. Status 1 is "进行中", with "(禁播)" appended for
                        // ongoing 1 and "(暂停)" for ongoing 2. Status 2 is "预告". Status 3 is "回顾",
                        // with only "(禁播)" possible. A null ongoing status on a status 1 or 3 row,
                        // or a null live status, throws on unboxing and fails the whole list.
                        Integer ongoingStatus = a.getOngoingStatus();
                        String ongoingStatusMessage = "";
                        Integer status = a.getLiveStatus();
                        if (status == 1){
                            if (1 == ongoingStatus){
                                ongoingStatusMessage = "(禁播)";
                            } else if (2 == ongoingStatus){
                                ongoingStatusMessage = "(暂停)";
                            }
                            a.setStatusLive("进行中"+ongoingStatusMessage);
                        } else if (status == 2){
                            a.setStatusLive("预告");
                        } else if (status == 3){
                            if (1 == ongoingStatus){
                                ongoingStatusMessage = "(禁播)";
                            }
                            a.setStatusLive("回顾"+ongoingStatusMessage);
                        }

                        // The anchor name is taken from the Anchor record; when no anchor is
                        // found, the row keeps whatever name it already had.
                        Anchor anchor=anchorService.getById(a.getAnchorId());
                        if(null!=anchor){
                            a.setAnchorName(anchor.getAnchorName());
                        }

                    }
                }
            }
            int pageNo = p.getPageNo();
            map.put("list",list);
            // The reply page is one higher than the page number the Pagination reports, so pageNo
            // 0 is shown as 1.
            map.put("currentPage",pageNo+1);
            map.put("total",p.getTotalCount());
            map.put("anchorId",anchorId);
            // type 1 marks a listing scoped to one anchor, and 2 marks a listing across all
            // anchors.
            if(null!=anchorId){
                map.put("type",1);
            }else{
                map.put("type",2);
            }
            // Sort values are reduced to two choices: null or 1 gives 1, and any other value, such
            // as 5, gives 2. The same rule is applied to sortOrder below.
            if(null!=sortType&&sortType!=1){
                map.put("sortType",2);
            }else{
                map.put("sortType",1);
            }
            if(null!=sortOrder&&sortOrder!=1){
                map.put("sortOrder",2);
            }else{
                map.put("sortOrder",1);
            }

            map.put("anchorliveName",anchorliveName);
            map.put("anchorName",anchorName);
            map.put("liveStatus",liveStatus);
            map.put("anchorLiveTagIds",anchorLiveTagIds);
            map.put("anchorLiveRelease",anchorLiveRelease);
            map.put("anchorLiveUpdate",anchorLiveUpdate);
            map.put("anchorLiveDelete",anchorLiveDelete);
            result.put("suc",1);
            result.put("message","获取成功");
            result.put("AnchorLive",map);
            return result.toString();
        }catch (Exception e){
            log.error("获取直播列表，异常原因：", e);
            result.put("suc",0);
            result.put("message","系统异常");
            return result.toString();
        }

    }






    /**
     * Flips the publish state of one live: a publishStatus of 1 becomes 0, and any other value
     * becomes 1. A missing record or a null status throws and answers "发布失败".
     */
    @ApiOperation(value="修改发布状态", notes="修改发布状态")
    @ApiImplicitParam(name="id",value="直播Id")
    @RequestMapping(value = "/anchor/updateAnchorLiveOfPublishStatus.do", method = RequestMethod.POST)
    @ResponseBody
    public String updateAnchorLiveOfPublishStatus(Integer id, HttpServletRequest request) {
        log.info("updateAnchorLiveOfPublishStatus[修改发布状态]，updateAnchorLiveOfPublishStatus>>>>start");
        log.info("入参id=" + id);
        String token = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService.loadUserByUsername(username);
        Integer loginRole=user.getLoginRole();
        JSONObject result = new JSONObject();
        // Allowed login roles are 0, 1, 2 and 4. Any other role, including null, gets suc 0 with
        // data "{}" and nothing is changed.
        if (loginRole != null &&(loginRole == 0 || loginRole == 1 || loginRole == 2 || loginRole==4)) {

            Member loginUser = memberService.findByUserName(user.getUsername());
            String code = "ecdc5307-888e-4322-8817-f04bd81a7e82";
            try{

                AnchorLive a= anchorLiveForService.fingAnchorLiveById(id);
                Integer status = a.getPublishStatus();
                if(status == 1){
                    status=0;
                }else{
                    status=1;
                }
                a.setPublishStatus(status);
                String olStr = "发布";
                // The operating log is written before the update, so an update that then throws
                // still leaves a log entry.
                operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginUser.getRole(), "edit", request.getRemoteHost(), "anchor", "在[直播管理]模块下"+ olStr +"了直播，id:" + id + ",名称：" +a.getAnchorliveName(),  "ecdc5307-888e-4322-8817-f04bd81a7e82");
                anchorLiveForService.updateAnchorLive(a);
                result.put("suc",1);
                result.put("message","发布成功");
            }catch (Exception e){
                log.error("修改发布状态，异常原因：", e);
                result.put("suc",0);
                result.put("message","发布失败");
            }
            return result.toString();
        } else {
            result.put("suc", 0);
            result.put("message", "该操作会员登录");
            result.put("data", "{}");
            return result.toString();
        }

    }






    /**
     * Deletes the lives whose ids are listed comma-separated, such as "3,7". For each id the
     * recorded stream is removed from the remote storage first, and only when that succeeds is the
     * local record deleted.
     */
    @ApiOperation(value="批量删除", notes="批量删除")
    @ApiImplicitParam(name="ids",value="直播的ID,批量英文逗号隔开")
    @RequestMapping(value = "/anchor/deleteAnchorLiveByIds.do", method = RequestMethod.POST)
    @ResponseBody
    public String deleteAnchorLiveByIds(String ids, HttpServletRequest request) {
        log.info("deleteAnchorLiveByIds[批量删除]，deleteAnchorLiveByIds>>>>start");
        log.info("入参ids=" + ids);
        String token = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService.loadUserByUsername(username);
        Integer loginRole=user.getLoginRole();
        Member loginUser = memberService.findByUserName(user.getUsername());
        String code = "ecdc5307-888e-4322-8817-f04bd81a7e82";
        JSONObject result = new JSONObject();
        if (loginRole != null &&(loginRole == 0 || loginRole == 1 || loginRole == 2 || loginRole==4)) {
            try{
                if(ids!=null){
                    String [] idArr = ids.split(",");
                    // The storage settings are read once for the code, then reused for every id in
                    // the loop.
                    String liveBucketName=enterpriseSystemSettingService.getValueBykeyAndCode(code,"liveBucketName");
                    String app=enterpriseSystemSettingService.getValueBykeyAndCode(code,"upyunPublishingPoints");
                    String token1=enterpriseSystemSettingService.getValueBykeyAndCode(code,"upyunToken");
                    String name = "";
                    String names = "";
                    // A failure on one id does not stop the loop. Its name is added to name and
                    // the later ids are still processed. An id that is not a number, including the
                    // single empty piece produced by an empty ids string, throws; ids already
                    // handled stay deleted and the reply is "删除异常".
                    for(int i=0;i<idArr.length;i++){
                        AnchorLive anchorLive = anchorLiveForService.fingAnchorLiveById(Integer.parseInt(idArr[i]));
                        String streamName = anchorLive.getStreamName();
                        boolean deleteResult = youPaiYunService.deleteRecordStream(liveBucketName,app,streamName,token1);
                        if(deleteResult){
                            names += anchorLive.getAnchorliveName() + ",";
                            anchorLiveForService.deleteAnchorLive(Integer.parseInt(idArr[i]));
                        } else {
                            name += anchorLive.getAnchorliveName() + ",";
                            System.out.println("又拍云删除录制流失败,liveBucketName:"+liveBucketName+",app:"+app+",streamName:"+streamName);
                            result.put("suc",0);
                            result.put("message","删除直播失败");
                        }
                    }
                    // If any remote delete failed, the message lists the failed names with the
                    // trailing comma cut off, so "A,B," becomes "A,B删除失败". Otherwise the reply is
                    // success.
                    if (!name.equals("") && name.length() > 0){
                        result.put("suc",0);
                        result.put("message",name.subSequence(0,name.length()-1) + "删除失败");
                    } else{
                        result.put("suc",1);
                        result.put("message","删除成功");
                    }
                    String olStr = "删除";
                    // The log entry records every requested id but only the names whose delete
                    // succeeded.
                    operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginUser.getRole(), "delete", request.getRemoteHost(), "anchor", "在[直播管理]模块下"+ olStr +"了直播，ids:" + ids + ",名称：" +names,  "ecdc5307-888e-4322-8817-f04bd81a7e82");
                } else {
                    result.put("suc",0);
                    result.put("message","ID不能为空");
                }
            }catch (Exception e){
                result.put("suc",0);
                result.put("message","删除异常");
                log.error("批量删除，异常原因：", e);
            }
            return result.toString();
        } else {
            result.put("suc", 0);
            result.put("message", "该操作会员登录");
            result.put("data", "{}");
            return result.toString();
        }

    }






    /**
     * Returns the editable fields of one live, its start and end as separate date and time
     * strings, its picture and the full tag list with each tag marked checked or not. anchorId is
     * included only when type is 1.
     */
    @ResponseBody
    @ApiOperation(value="根据直播id获取直播", notes="根据直播id获取直播")
    @ApiImplicitParam(name="id",value="直播id")
    @RequestMapping(value = "/anchor/getAnchorLiveById.do", method = RequestMethod.POST)
    public String getAnchorLiveById(Integer id,ModelMap map, HttpServletRequest request,Integer type){
        log.info("getAnchorLiveById[根据直播id获取直播]，getAnchorLiveById>>>>start");
        log.info("入参id=" + id);
        log.info("入参type=" + type);
        String token = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService.loadUserByUsername(username);
        Integer loginRole=user.getLoginRole();
        JSONObject result = new JSONObject();
        if (loginRole != null &&(loginRole == 0 || loginRole == 1 || loginRole == 2 || loginRole==4)) {
            // The Member lookup result is not kept here; the call only loads the member by
            // username.
            memberService.findByUserName(user.getUsername());
            String code = "ecdc5307-888e-4322-8817-f04bd81a7e82";
            try{
                AnchorLive a=anchorLiveForService.fingAnchorLiveById(id);

                // When no record matches the id, the reply is still suc 1 and "AnchorLive" holds
                // only what the incoming map already had.
                if(a!=null){
                    SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
                    SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss");
                    if(type!=null&&type==1){
                        map.put("anchorId",a.getAnchorId());
                    }
                    map.put("anchorliveName",a.getAnchorliveName());
                    map.put("anchorName",a.getAnchorName());
                    map.put("pushUrl",a.getPushUrl());
                    map.put("checkComment",a.getCheckComment());
                    map.put("liveStatus",a.getLiveStatus());
                    map.put("liveUrl",a.getLiveUrl());
                    map.put("replayUrl",a.getReplayUrl());
                    map.put("playCount",a.getPlayCount());
                    // 回顾状态取已保存的点赞数，其余状态实时统计
                    if (a.getLiveStatus() == 3){
                        map.put("topCount", a.getTopCount());
                    }else {
                        Long total = topCountLogForMongoDBService.getTopCountLogCountBySearch(id,null,null,null,null);
                        a.setTopCount(total.intValue());
                        map.put("topCount",a.getTopCount());
                    }
                    // Missing start or end times are shown as "--" in both the date and the time
                    // fields.
                    if(null!=a.getStartTime()){
                        map.put("startDate",sdfDate.format(a.getStartTime()));
                        map.put("startTime",sdfTime.format(a.getStartTime()));
                    }else{
                        map.put("startDate","--");
                        map.put("startTime","--");
                    }
                    if(null!=a.getEndTime()){
                        map.put("endDate",sdfDate.format(a.getEndTime()));
                        map.put("endTime",sdfTime.format(a.getEndTime()));
                    }else{
                        map.put("endDate","--");
                        map.put("endTime","--");
                    }
                    map.put("picId",a.getPictureId());
                    String picUrl =pictureService.getPicUrlById(a.getPictureId());
                    // Unlike the list view, a missing picture gives an empty URL rather than the
                    // default thumbnail.
                    if(picUrl==null||picUrl.equals("")){
                        picUrl="";
                    }
                    map.put("picUrl",picUrl);

                    List<AnchorLiveTag> list=anchorLiveTagForService.listAnchorLiveTagByCode(code);
                    String anchorLiveTagIds=a.getAnchorLiveTagIds();
                    // A stored value such as ",3,5," splits into "", "3" and "5", because Java
                    // drops trailing empty pieces. The empty leading piece is then skipped, which
                    // leaves the ids 3 and 5.
                    String [] idArr = anchorLiveTagIds==null?new String[0]:anchorLiveTagIds.split(",");
                    List tagIds=new ArrayList();
                    for(int i=0;i<idArr.length;i++){
                        // 标签id前后以逗号包围，跳过空段
                        if(idArr[i].length()>0){
                            tagIds.add(Integer.parseInt(idArr[i]));
                        }
                    }
                    // Every tag of the code is returned; checked is 1 when the live carries that
                    // tag id and 0 otherwise.
                    for (AnchorLiveTag ta:list){
                        int c=1;
                        if(!(tagIds.contains(ta.getId()))){
                            c=0;
                        }
                        ta.setChecked(c);
                    }
                    map.put("tags",list);
                }

                result.put("suc",1);
                result.put("message","获取成功");
                result.put("AnchorLive",map);
                return result.toString();
            }catch (Exception e){
                log.error("根据直播id获取直播，异常原因：", e);
                result.put("suc",0);
                result.put("message","系统异常");
                return result.toString();
            }

        } else {
            result.put("suc", 0);
            result.put("message", "该操作会员登录");
            result.put("data", "{}");
            return result.toString();
        }

    }









    /**
     * Edits one live's name, picture, start time, tags, comment mode and status. It keeps the
     * barrage feed in step with status changes, stamps the end time when a live goes to review,
     * and may request concatenation of the replay segments.
     */
    @ResponseBody
    @ApiOperation(value="修改直播", notes="修改直播")
    @ApiImplicitParams({
            @ApiImplicitParam(name="id",value="直播Id"),
            @ApiImplicitParam(name="anchorliveName",value="直播名"),
            @ApiImplicitParam(name="pictureId",value="图片ID"),
            @ApiImplicitParam(name="startTime",value="直播开始时间"),
            @ApiImplicitParam(name="anchorLiveTagIds",value="直播标签"),
            @ApiImplicitParam(name="checkComment",value="是否手动评论 1：自动评论 2：手动评论"),
            @ApiImplicitParam(name="liveStatus",value="直播状态 1：进行中 2：预告 3：回顾")
    })
    @RequestMapping(value = "/anchor/updateAnchorLive.do", method = RequestMethod.POST)
    public String updateAnchorLive(Integer id,String anchorliveName,String pictureId,String startTime,String anchorLiveTagIds,Integer checkComment,Integer liveStatus,HttpServletRequest request){
        log.info("updateAnchorLive[修改直播]，updateAnchorLive>>>>start");
        log.info("入参id=" + id);
        log.info("入参anchorliveName=" + anchorliveName);
        log.info("入参pictureId=" + pictureId);
        log.info("入参startTime=" + startTime);
        log.info("入参anchorLiveTagIds=" + anchorLiveTagIds);
        log.info("入参checkComment=" + checkComment);
        log.info("入参liveStatus=" + liveStatus);
        String token = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService.loadUserByUsername(username);
        // Unlike the other handlers, this one loads the Member before the role check.
        Member loginUser = memberService.findByUserName(user.getUsername());
        JSONObject result = new JSONObject();
        Integer loginRole=user.getLoginRole();
        if (!(loginRole != null &&(loginRole == 0 || loginRole == 1 || loginRole == 2 || loginRole==4))) {
            result.put("suc", 0);
            result.put("message", "该操作会员登录");
            result.put("data", "{}");
            return result.toString();
        }
        try{
            // 去掉字符串中的逗号
            if(pictureId!=null){
                // For example, a pictureId of "12," becomes "12" before it is parsed as an
                // integer.
                pictureId = pictureId.replace(",","");
            }
            // When no record exists, neither branch runs, result stays empty and the reply is just
            // "{}".
            AnchorLive a=anchorLiveForService.fingAnchorLiveById(id);
            if(a!=null){
                // A preview (status 2) cannot be given a start time that is already past. For
                // other statuses a past time is accepted. liveStatus is only unboxed here when the
                // time is in the past.
                if(DateUtil.getDate(startTime).getTime()<new Date().getTime()&&liveStatus==2) {
                    result.put("suc",0);
                    result.put("message","直播时间开始时间小于当前时间 ");
                } else {
                    Date date= DateUtil.getDate(startTime);
                    // Start times must be unique per anchor. The live's own current start time is
                    // removed from the list first, so saving an unchanged time does not count as a
                    // clash with itself.
                    List list=anchorLiveForService.listStartTimesByAnchorId(a.getAnchorId());
                    list.remove(a.getStartTime());
                    if(!list.contains(date)) {
                        a.setAnchorliveName(anchorliveName);

                        //图片操作
                        int oldPictureId = 0;
                        if (a.getPictureId() != null){
                            oldPictureId = a.getPictureId();
                        }
                        if(null!=pictureId&&!pictureId.equals("")){
                            // 操作图片选择表中记录
                            pictureContentService.saveAndUpdatePictureAndSavePictureContent(oldPictureId,Integer.parseInt(pictureId),12, 20, a.getId()+"", anchorliveName);
                            a.setPictureId(Integer.parseInt(pictureId));
                        }else{
                            pictureContentService.saveAndUpdatePictureAndSavePictureContent(oldPictureId,0,12, 20, a.getId()+"", anchorliveName);
                            a.setPictureId(null);
                        }

                        // The old status and comment mode must be read before the setters
                        // overwrite them, because the barrage decisions below compare old and new
                        // values.
                        Integer oldLiveStatus=a.getLiveStatus();
                        a.setLiveStatus(liveStatus);
                        a.setStartTime(date);
                        a.setAnchorLiveTagIds(anchorLiveTagIds);
                        Integer oldcheckComment=a.getCheckComment();
                        a.setCheckComment(checkComment);
                        // Since && binds tighter than ||, sending starts when the comment mode
                        // changed and the new status is 1, or when the old status was 3 or 2 and
                        // the new status is 1. For example, old 2 to new 1 starts sending, and so
                        // does old 1 to new 1 when checkComment goes from 1 to 2.
                        if(!Objects.equals(oldcheckComment,checkComment)&&liveStatus==1||(oldLiveStatus==3||oldLiveStatus==2)&&liveStatus==1){
                            anchorLiveForService.startSendToBarrage(a);
                        }
                        // Only the move from status 1 to 3 stops sending and records the end time.
                        if(oldLiveStatus==1&&liveStatus==3){
                            anchorLiveForService.stopSendToBarrage(a);
                            a.setEndTime(new Date());
                        }
                        a.setModificationTime(new Date());
                        // This runs on every save with status 3, not only on the change to it. A
                        // replay URL holding several ";"-separated segments is sent for
                        // concatenation using the storage settings of the live's own code. Any
                        // result other than "0" is kept as the task id. The inner catch keeps a
                        // failure here from blocking the save.
                        if (3 == liveStatus) {
                            try {
                                String replayUrl = a.getReplayUrl();
                                if (null != replayUrl && !"".equals(replayUrl.trim()) && replayUrl.contains(";")) {
                                    String nodeCode = a.getCode();
                                    String storageBucketName =enterpriseSystemSettingService.getValueBykeyAndCode(nodeCode, "storageBucketName");
                                    String operatorName=enterpriseSystemSettingService.getValueBykeyAndCode(nodeCode, "operatorName");
                                    String operatorPwd =enterpriseSystemSettingService.getValueBykeyAndCode(nodeCode, "operatorPwd");
                                    String vconcatCallbackUrl = systemConfigService.getConfig("vconcatCallbackUrl");
                                    String r = youPaiYunService.vconcat(storageBucketName, operatorName, operatorPwd, vconcatCallbackUrl, replayUrl.split(";"));
                                    if (!"0".equals(r)) {
                                        a.setTaskId(r);
                                    }else{
                                        logger.info("调取又拍的视频拼接接口失败，直播名：" + a.getAnchorliveName()+",直播id："+a.getId());
                                    }
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }




                        // Here the record is saved before the operating log is written, the
                        // reverse of the publish-status handler.
                        anchorLiveForService.updateAnchorLive(a);
                        String olStr = "修改";
                        operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginUser.getRole(), "edit", request.getRemoteHost(), "anchor", "在[直播管理]模块下"+ olStr +"了直播，id:" + id + ",名称：" +a.getAnchorliveName(),  "ecdc5307-888e-4322-8817-f04bd81a7e82");

                        result.put("suc",1);
                        result.put("message","修改成功");
                    } else {
                        result.put("suc",0);
                        result.put("message","直播时间已存在");
                    }
                }
            }
        }catch (Exception e){
            result.put("suc",0);
            result.put("message","修改失败");
            log.error("修改直播，异常原因：", e);
        }
        return result.toString();
    }





    /**
     * Sets the ongoing status of one live through the service. A non-empty returned string means
     * success and an empty one means failure. A null return throws and also answers "禁播失败".
     */
    @ApiOperation(value="禁播", notes="禁播")
    @ApiImplicitParams({
            @ApiImplicitParam(name="id",value="直播ID"),
            @ApiImplicitParam(name="ongoingStatus",value="直播状态")
    })
    @RequestMapping(value = "/anchor/updateOngoingStatus.do", method = RequestMethod.POST)
    @ResponseBody
    public String updateOngoingStatus(Integer id,Integer ongoingStatus, HttpServletRequest request) {
        log.info("updateOngoingStatus[禁播]，updateOngoingStatus>>>>start");
        log.info("入参id=" + id);
        log.info("入参ongoingStatus=" + ongoingStatus);
        String token = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService.loadUserByUsername(username);
        Integer loginRole=user.getLoginRole();
        Member loginUser = memberService.findByUserName(user.getUsername());
        JSONObject result = new JSONObject();
        try{
            // The role check sits inside the try block, and a failing lookup or update falls to
            // the catch with "禁播失败".
            if (loginRole != null &&(loginRole == 0 || loginRole == 1 || loginRole == 2 || loginRole==4)) {
                String wspath=anchorLiveForService.updateAnchorLiveOfOngoingStatus(id,ongoingStatus);
                AnchorLive a= anchorLiveForService.fingAnchorLiveById(id);
                String olStr = "修改";
                // The log entry is written before the outcome is checked, so it is recorded even
                // when the service returns an empty string.
                operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginUser.getRole(), "edit", request.getRemoteHost(), "anchor", "在[直播管理]模块下"+ olStr +"了直播，id:" + id + ",名称：" +a.getAnchorliveName(),  "ecdc5307-888e-4322-8817-f04bd81a7e82");
                if(!wspath.equals("")){
                    result.put("suc",1);
                    result.put("message","禁播成功");
                }else{
                    result.put("suc",0);
                    result.put("message","禁播失败");
                }
            } else{
                result.put("suc",0);
                result.put("message","该操作会员登录");
                result.put("data","{}");
                return result.toString();
            }
        }catch (Exception e){
            result.put("suc",0);
            result.put("message","禁播失败");
            log.error("禁播，异常原因：", e);
        }
        return result.toString();
    }





    /**
     * Builds the barrage websocket address for one live. It requires a resolvable token, but there
     * is no role check.
     */
    @ResponseBody
    @ApiOperation(value="获取弹幕服务器地址", notes="获取弹幕服务器地址")
    @ApiImplicitParam(name="id",value="id")
    @RequestMapping(value = "/anchor/getBarragePath.do", method = RequestMethod.POST)
    public String getBarragePath(Integer id, HttpServletRequest request){
        log.info("getBarragePath[获取弹幕服务器地址]，getBarragePath>>>>start");
        log.info("入参id=" + id);
        JSONObject result = new JSONObject();
        String token = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService.loadUserByUsername(username);
        user.getLoginRole();
        memberService.findByUserName(user.getUsername());
        String code = "ecdc5307-888e-4322-8817-f04bd81a7e82";
        try{
            String url="ws://"+systemConfigService.getConfig("barrageIp")+":"+systemConfigService.getConfig("barragePoint");
            url+="/BarrageCenter/websocket/anchorCheckPage/"+code+"/"+id;
            result.put("suc",1);
            result.put("url",url);
            result.put("message","获取弹幕服务器地址成功");
        }catch (Exception e){
            log.error("获取弹幕服务器地址，异常原因：", e);
            result.put("suc",0);
            result.put("message","获取弹幕服务器地址失败");
        }
        return result.toString();
    }


}
