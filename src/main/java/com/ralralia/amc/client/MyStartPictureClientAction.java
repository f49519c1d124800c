/*
 * Builds the start-screen cover feed. Each MyStartPicture entry points at a start ad, each ad
 * expands into its start pictures, and every picture becomes one JSON entry in arrJson. Media URLs
 * are resolved through IPictureService for images and IStreamService for videos. The tap target is
 * either a link URL or a resultContent object whose id field depends on the content type, with
 * ISpecialService consulted for type 7. New ads stop being processed once thirty entries exist,
 * and any exception replaces the whole feed with a status-0 reply.
 */
package com.ralralia.amc.client;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.model.advertisement.MyStartPicture;
import com.ralralia.amc.model.advertisement.StartAd;
import com.ralralia.amc.model.advertisement.StartPicture;
import com.ralralia.amc.model.special.Special;
import com.ralralia.amc.model.stream.Stream;
import com.ralralia.amc.service.advertisement.IMyStartPictureService;
import com.ralralia.amc.service.advertisement.IStartAdService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.special.ISpecialService;
import com.ralralia.amc.service.stream.IStreamService;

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
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 获取封面
 *
 */
@Controller
@Api(value = "获取封面Controller", tags = "获取封面Action")
public class MyStartPictureClientAction {

    /**
     * Supplies the top-level cover entries, each carrying a start ad id.
     */
    @Resource
    private IMyStartPictureService myStartPictureService;

    /**
     * Turns picture ids into URLs, both for image resources and for video snapshots.
     */
    @Resource
    private IPictureService pictureService;

    /**
     * Resolves each entry's start ad and lists that ad's pictures.
     */
    @Resource
    private IStartAdService startAdService;

    /**
     * Consulted only for content type 7, to report the special's type.
     */
    @Resource
    private ISpecialService specialService;

    /**
     * Resolves video resources into their transcoded URL and transcode status.
     */
    @Resource
    private IStreamService streamService;


    /**
     * 获取封面列表，达到三十个后不再处理后续广告
     */
    @ApiOperation(value = "获取所有的封面", notes = "获取所有的封面")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "request", value = "request请求"),
            @ApiImplicitParam(name = "callback", value = "回滚")
    })
    @RequestMapping(value = "/findAllAtlasPictureList", method = RequestMethod.POST)
    @ResponseBody
    public String findAllAtlasPicture(HttpServletRequest request, String callback) {
        JSONObject result = new JSONObject();
        try {
            List<MyStartPicture> list = myStartPictureService.findAllMyStartPicture();
            JSONArray arrJson = new JSONArray();

            // i counts produced entries, not ads. It is checked only before each ad, while the
            // inner loop adds every picture of that ad, so the total can pass thirty: with 28
            // entries built and a next ad of 5 pictures, the feed ends with 33.
            int i = 0;
            if (list != null) {
                for (MyStartPicture myAtlasPicture : list) {
                    // An entry whose start ad is not found contributes nothing to the feed.
                    StartAd startAd = startAdService.findStartAdByid(myAtlasPicture.getStartAdId());
                    if (i >= 30) {
                        break;
                    }
                    if (startAd != null) {
                        List<StartPicture> listStartPicture = startAdService.listStartPictureByAdid(startAd.getId());
                        for (StartPicture startPicture : listStartPicture) {
                            JSONObject modelJson = new JSONObject();
                            modelJson.put("resourceType", startPicture.getResourceType());
                            // The three media keys get defaults first, so every entry carries them
                            // even when the resource type is unrecognised or the stream is
                            // missing: empty URLs and a transcode status of 1.
                            modelJson.put("startPictureUrl", "");
                            modelJson.put("transcodeStatus", 1);
                            modelJson.put("videoPictureUrl", "");
                            //图片
                            if (startPicture.getResourceType() == null || startPicture.getResourceType() == 1) {
                                // A null resource type is treated like 1, an image, so the picture
                                // id is resolved straight to its URL.
                                modelJson.put("startPictureUrl", pictureService.getPicUrlById(startPicture.getResourceId()));
                            } else if (startPicture.getResourceType() == 2) {
                                //视频地址
                                Stream stream = streamService.findById(startPicture.getResourceId());
                                // For a video, the main URL is the transcoded one, transcodeStatus
                                // reflects the stream's own state, and videoPictureUrl is the
                                // snapshot image; a missing stream keeps the defaults.
                                if (stream != null) {
                                    String videoUrl = streamService.getTranscodeVideoUrl(stream);
                                    modelJson.put("startPictureUrl", videoUrl);
                                    modelJson.put("transcodeStatus", stream.getTranscodeStatus());
                                    modelJson.put("videoPictureUrl", pictureService.getPicUrlById(stream.getSnapshotId()));
                                }

                            }
                            // creationTime comes from the MyStartPicture entry rather than the
                            // start picture and is sent as epoch milliseconds, so all pictures of
                            // one ad share it.
                            modelJson.put("creationTime", myAtlasPicture.getCreationTime().getTime());
                            modelJson.put("duration", startPicture.getDuration());
                            // A null type defaults to 1. Type 1 sends linkUrl, type 2 sends
                            // resultContent, and any other type sends neither.
                            int type = startPicture.getType() == null ? 1 : startPicture.getType();
                            modelJson.put("type", type);
                            if (type == 1) {
                                modelJson.put("linkUrl", startPicture.getLinkUrl());
                            } else if (type == 2) {
                                Integer contentType = startPicture.getContentType();
                                Integer contentId = startPicture.getContentId();
                                int originalContentId = startPicture.getOriginalContentId();
                                JSONObject contentJson = new JSONObject();
                                // Content types 1 to 4 and 10 send originalContentId as contentId,
                                // while types 5, 6, 9, 11 and 12 send contentId. Type 7 sends
                                // both. Any other type leaves resultContent as an empty object.
                                if (contentType == 1) {
                                    contentJson.put("contentId", originalContentId);
                                    contentJson.put("contentType", contentType);
                                } else if (contentType == 2) {
                                    contentJson.put("contentId", originalContentId);
                                    contentJson.put("contentType", contentType);
                                } else if (contentType == 3) {
                                    contentJson.put("contentId", originalContentId);
                                    contentJson.put("contentType", contentType);
                                } else if (contentType == 4) {
                                    contentJson.put("contentId", originalContentId);
                                    contentJson.put("contentType", contentType);
                                } else if (contentType == 5) {
                                    contentJson.put("contentId", contentId);
                                    contentJson.put("contentType", contentType);
                                } else if (contentType == 6) {
                                    contentJson.put("contentId", contentId);
                                    contentJson.put("contentType", contentType);
                                } else if (contentType == 7) {//专题
                                    contentJson.put("originalContentId", originalContentId);
                                    contentJson.put("contentId", contentId);
                                    contentJson.put("contentType", contentType);
                                    // The special is looked up by originalContentId, and
                                    // specialType falls back to 1 when none is found.
                                    Special special = specialService.getById(originalContentId);
                                    if (special != null) {
                                        contentJson.put("specialType", special.getSpecialType());
                                    } else {
                                        contentJson.put("specialType", 1);
                                    }
                                } else if (contentType == 9) {
                                    contentJson.put("contentId", contentId);
                                    contentJson.put("contentType", contentType);
                                } else if (contentType == 10) {
                                    contentJson.put("contentId", originalContentId);
                                    contentJson.put("contentType", contentType);
                                } else if (contentType == 11) {
                                    contentJson.put("contentId", contentId);
                                    contentJson.put("contentType", contentType);
                                } else if (contentType == 12) {
                                    contentJson.put("contentId", contentId);
                                    contentJson.put("contentType", contentType);
                                }
                                modelJson.put("resultContent", contentJson);
                            }
                            arrJson.add(modelJson);
                            i++;
                        }

                    }
                }
            }

            // The feed is wrapped under arrJson; a null or empty source list still returns status
            // 1 with an empty array.
            result.put("arrJson", arrJson);
            return CORSUtil.getResult(1, "获取成功", result, callback);
        } catch (Exception e) {
            e.printStackTrace();
            return CORSUtil.getResult(0, "程序异常", null, callback);
        }
    }


}
