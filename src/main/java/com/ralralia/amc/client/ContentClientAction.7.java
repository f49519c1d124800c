package com.ralralia.amc.client;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.model.content.Content;
import com.ralralia.amc.service.activity.IActivityService;
import com.ralralia.amc.service.advertisement.IPlaceholderService;
import com.ralralia.amc.service.atlas.IAtlasService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.ballot.IBallotService;
import com.ralralia.amc.service.content.IContentService;
import com.ralralia.amc.service.drawRaffle.IDrawRaffleService;
import com.ralralia.amc.service.imagetext.IImageTextService;
import com.ralralia.amc.service.liveroom.ILiveRoomService;
import com.ralralia.amc.service.redis.RedisService;
import com.ralralia.amc.service.special.ISpecialService;
import com.ralralia.amc.service.stream.IVideoMaterialService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Client endpoints for content detail and the discovery list. Detail lookups read Redis first and
 * fall back to IContentService on a miss.
 */
@Controller
@Api(value = "通过频道id获取新内容,根据栏目id获得栏目详情,对内容进行顶的操作", tags = "内容ClientAction")
public class ContentClientAction {

    @Resource
    private IContentService contentService;
    @Resource
    private IDrawRaffleService drawRaffleService;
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
    private IActivityService activityService;
    @Resource
    private IBallotService ballotService;

    @Resource
    private RedisService redisService;

    @ApiOperation(value = "根据内容ID获取视频类型内容的详细信息", notes = "根据内容ID获取视频类型内容的详细信息")
    @ApiImplicitParams({@ApiImplicitParam(name = "contentId", value = "内容id"),
            @ApiImplicitParam(name = "fromFlag", value = "fromFlag为1时，代表内容ID（中间表id，content表的主键id）。fromFlag为0时,不用给值"),
            @ApiImplicitParam(name = "memberId", value = "会员id"),
            @ApiImplicitParam(name = "deviceId", value = "设备id"),
            @ApiImplicitParam(name = "request", value = "request请求"),
            @ApiImplicitParam(name = "callback", value = "回滚"),
            @ApiImplicitParam(name = "site", value = "是扩展字段，值一般为app  wap 为以后不同终端获取模板贮备的字段"),
            @ApiImplicitParam(name = "cId", value = "fromFlag为1时，代表内容ID（中间表id，content表的主键id）。fromFlag为0时,不用给值")})
    @RequestMapping(value = "/getVideoContentById", method = RequestMethod.POST)
    @ResponseBody
    public String getVideoContentById(Integer contentId, Integer fromFlag, Integer memberId, String deviceId,
                                      HttpServletRequest request, String callback, String site, Integer cId) {

        String data = null;
        try {
            // The key holds only contentId, fromFlag and memberId, so calls that differ only in
            // deviceId, site or cId share one cached entry.
            String key = redisService.makeKey("_", "video", contentId, fromFlag, memberId);
            Object result = redisService.get(key);
            if (result != null) {
                System.out.println("-------getVideoContentById from redis----------");
                // A hit must be a JSON object string. It is wrapped as status 1 with this call's
                // callback, while a miss returns the service's string unchanged.
                JSONObject dataJson = JSONObject.parseObject(((String) result));
                return CORSUtil.getResult(1, "获取成功。", dataJson, callback);
            }

            //缓存未命中则调用内容服务获取
            data = contentService.getVideoContentById(contentId, fromFlag, memberId, deviceId, callback, site, cId);
        } catch (Exception e) {
            // Any failure, including a cached value that is not a String, leaves data null, so the
            // body is null rather than a status-0 result.
            e.printStackTrace();
        }
        return data;
    }

    @ApiOperation(value = "根据内容ID获取图集类型内容的详细信息", notes = "根据内容ID获取图集类型内容的详细信息")
    @ApiImplicitParams({@ApiImplicitParam(name = "contentId", value = "内容id"),
            @ApiImplicitParam(name = "fromFlag", value = "fromFlag为1时，代表内容ID（中间表id，content表的主键id）。fromFlag为0时,不用给值"),
            @ApiImplicitParam(name = "memberId", value = "会员id"),
            @ApiImplicitParam(name = "deviceId", value = "设备id"),
            @ApiImplicitParam(name = "request", value = "request请求"),
            @ApiImplicitParam(name = "site", value = "是扩展字段，值一般为app  wap 为以后不同终端获取模板贮备的字段"),
            @ApiImplicitParam(name = "callback", value = "回滚"),
            @ApiImplicitParam(name = "cId", value = "fromFlag为1时，代表内容ID（中间表id，content表的主键id）。fromFlag为0或2时,不用给值")})
    @RequestMapping(value = "/getAtlasContentById", method = RequestMethod.POST)
    @ResponseBody
    public String getAtlasContentById(Integer contentId, Integer fromFlag, Integer memberId, String deviceId,
                                      HttpServletRequest request, String site, String callback, Integer cId) {
        String data = null;
        try {
            // Same key scheme as the video lookup under the "atlas" prefix. deviceId, site and cId
            // are not part of it.
            String key = redisService.makeKey("_", "atlas", contentId, fromFlag, memberId);
            Object result = redisService.get(key);
            if (result != null) {
                //缓存命中
                System.out.println("-------getAtlasContentById from redis----------");
                JSONObject dataJson = JSONObject.parseObject(((String) result));
                return CORSUtil.getResult(1, "获取成功。", dataJson, callback);
            }

            //缓存未命中则调用内容服务获取
            data = contentService.getAtlasContentById(contentId, fromFlag, memberId, deviceId, site, callback, cId);
        } catch (Exception e) {
            // On any failure data stays null and the body is null.
            e.printStackTrace();
        }
        return data;
    }

    //    根据nodecode和发布类型查询对应的内容集合，默认查DISCOVERY
    @ApiOperation(value = "查询Discovery内容列表", notes = "查询Discovery内容列表")
    @ApiImplicitParams({@ApiImplicitParam(name = "publishType", value = "发布类型"),
            @ApiImplicitParam(name = "nodeCode", value = "企业nodeCode码"),
            @ApiImplicitParam(name = "callback", value = "回滚")})
    @RequestMapping(value = "/getFoundFocusData", method = RequestMethod.POST)
    @ResponseBody
    public String listDiscoveryContent(@RequestParam(defaultValue = "1") int publishType, String nodeCode, String callback) {
        try {
            if (nodeCode == null || nodeCode.equals("")) {
                // A null or empty nodeCode falls back to this fixed node code, so the query always
                // gets one.
                nodeCode = "89e1e38b-0137-4928-a40c-a6f72954baca";
            }

            List<Content> contentOfDiscovery = contentService.listContentOfDiscovery(nodeCode, publishType);
            JSONArray arr = new JSONArray();
            for (Content c : contentOfDiscovery) {
                final JSONObject contentJSON = new JSONObject();
                // "id" carries getContentId, the id of the typed record, and "contentId" carries
                // getId. Clients read them under these exact names.
                contentJSON.put("id", c.getContentId());
                contentJSON.put("contentId", c.getId());
                contentJSON.put("title", c.getTitle());
                // A picture that cannot be resolved yields "" for that entry instead of failing
                // the whole list.
                contentJSON.put("imgUrl", getUrlOfContentPic(c));
                contentJSON.put("contentType", c.getContentType());
                arr.add(contentJSON);
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("list", arr);

            return CORSUtil.getResult(1, "", jsonObject, callback);

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as from the list query, gives status 0 with no data.
            return CORSUtil.getResult(0, "程序异常", null, callback);
        }
    }

    /**
     * 根据内容对象获得内容对应的图片URL
     */
    private String getUrlOfContentPic(Content c) {
        try {
            Integer contentId = c.getContentId();
            // contentType 1 to 9 picks the service holding the record and the field naming its
            // picture. A null type, a missing record or an unknown type all end in "".
            switch (c.getContentType()) {
                case 1:
                    return pictureService.getPicUrlById(activityService.findById(contentId).getRecommendedResourceId());
                case 2:
                    return pictureService.getPicUrlById(drawRaffleService.getById(contentId).getBigResourceId());
                case 3:
                    return pictureService.getPicUrlById(ballotService.findById(contentId).getFocusPictureid());
                case 4:
                    return pictureService.getPicUrlById(liveRoomService.findLiveRoom(contentId).getResourceId());
                case 5:
                    return pictureService.getPicUrlById(imageTextService.findById(contentId).getFocusPictureid());
                case 6:
                    return pictureService.getPicUrlById(atlasService.getById(contentId).getFocusResourceId());
                case 7:
                    return pictureService.getPicUrlById(specialService.getById(contentId).getBigResouceId());
                case 8:
                    return pictureService.getPicUrlById(placeholderService.findPlaceholderAdByid(contentId).getResourceId());
                case 9:
                    return pictureService.getPicUrlById(videoMaterialService.findById(contentId).getFocusPictureid());
                default:
                    // Thrown only to reach the general catch below, which logs it and returns "".
                    throw new IllegalArgumentException("unkown contentType:[" + c.getContentType() + "]");
            }

        } catch (NullPointerException e1) {
            // A null type or a null record from any lookup lands here and is logged without a
            // stack trace.
            System.out.println("getUrlOfContentPic() occured an exception: \n" + e1.getMessage());
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
