/*
 * Handles placeholder ads. Listing, counting, CRUD and lookups pass straight to PlaceholderAdDao,
 * while buildPlaceholderAd assembles the data for an edit form. That builder loads the ad,
 * resolves its image through IPictureService, and for type 7 ads uses contentType to pick one of
 * the injected content services, reading a display name from the record stored under
 * originalContentId. It returns a JSONObject envelope holding suc, message and a stringified data
 * object, so callers get a status code instead of an exception. Class-level @Transactional runs
 * each public method, including all of the builder's lookups, in one transaction.
 */
package com.ralralia.amc.service.advertisement.impl;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.dao.advertisement.PlaceholderAdDao;
import com.ralralia.amc.model.activity.Activity;
import com.ralralia.amc.model.advertisement.PlaceholderAd;
import com.ralralia.amc.model.atlas.Atlas;
import com.ralralia.amc.model.atlas.Picture;
import com.ralralia.amc.model.ballot.Ballot;
import com.ralralia.amc.model.content.OuterLink;
import com.ralralia.amc.model.drawRaffle.DrawRaffle;
import com.ralralia.amc.model.imagetext.ImageText;
import com.ralralia.amc.model.liveroom.LiveRoom;
import com.ralralia.amc.model.questionnaire.Questionnaire;
import com.ralralia.amc.model.special.Special;
import com.ralralia.amc.model.stream.VideoMaterial;
import com.ralralia.amc.service.activity.IActivityService;
import com.ralralia.amc.service.advertisement.IPlaceholderService;
import com.ralralia.amc.service.atlas.IAtlasService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.ballot.IBallotService;
import com.ralralia.amc.service.content.IOuterLinkService;
import com.ralralia.amc.service.drawRaffle.IDrawRaffleService;
import com.ralralia.amc.service.imagetext.IImageTextService;
import com.ralralia.amc.service.liveroom.ILiveRoomService;
import com.ralralia.amc.service.questionnaire.IQuestionnaireService;
import com.ralralia.amc.service.special.ISpecialService;
import com.ralralia.amc.service.stream.IVideoMaterialService;

import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 类说明: 占位广告Service接口实现层
 */
@Service
@Transactional
public class PlaceholderAdService implements IPlaceholderService {
        /**
         * Used only by buildPlaceholderAd, to record the exception behind the generic error
         * response.
         */
        private static final Logger log = LoggerFactory.getLogger(PlaceholderAdService.class);

        /**
         * Backs every data method here; buildPlaceholderAd reaches it through
         * findPlaceholderAdByid.
         */
        @Resource
        public PlaceholderAdDao placeholderAdDao;

    /**
     * 名称   :   单个图集信息Service接口
     */
    @Resource
    private IPictureService pictureService;
    /**
     * 名称   :   活动Service接口
     */
    @Resource
    private IActivityService activityService;
    /**
     * 名称   :抽奖操作的Service接口
     */
    @Resource
    private IDrawRaffleService drawRaffleService;
    /**
     * 名称   :   投票Service接口
     */
    @Resource
    private IBallotService ballotService;
    /**
     * 名称   :   直播间Service接口
     */
    @Resource
    private ILiveRoomService liveRoomService;
    /**
     * 名称   :   图文Service接口
     */
    @Resource
    private IImageTextService imageTextService;
    /**
     * 名称   :   图集service接口
     */
    @Resource
    private IAtlasService atlasService;
    /**
     * 名称   :   专题Service接口
     */
    @Resource
    private ISpecialService specialService;
    /**
     * 名称   :   视频素材表/直播
     */
    @Resource
    private IVideoMaterialService videoMaterialService;



    /**
     * 名称   :  问卷调查基本信息表
     */
    @Resource
    private IQuestionnaireService questionnaireService;

    /**
     * 名称   :  外部链接Service接口
     */
    @Resource
    private IOuterLinkService outerLinkService;

    /**
     * 功能描述：分页查询占位广告
     * @param nodeCode  节点编码
     * @param keywords  关键字
     * @param startDate  开始时间
     * @param endDate   结束时间
     * @param sortType  排序类型
     * @param sortOrder  顺序
     * @param currentPage  当前页
     * @param pageSize  一页显示数
     * @return
     */
    @Override
    public List<PlaceholderAd> listPlaceholderAd(String nodeCode,  String keywords, String startDate, String endDate,
            Integer sortType, Integer sortOrder, Integer currentPage, Integer pageSize) {
        // For paging, pair this with countPlaceholderAd and pass it the same nodeCode, keywords,
        // startDate and endDate, so the total matches the rows listed.
        return placeholderAdDao.listPlaceholderAd(nodeCode,  keywords, startDate, endDate,
                sortType, sortOrder, currentPage, pageSize);
    }

    /**
     * 功能描述：查询该占位广告个数
     * @param nodeCode
     * @param keywords
     * @param startDate
     * @param endDate
     * @return
     */
    @Override
    public Integer countPlaceholderAd(String nodeCode, String keywords, String startDate, String endDate) {
        return placeholderAdDao.countPlaceholderAd(nodeCode, keywords, startDate, endDate);
    }

    /**
     * 功能描述：新增占位广告
     * @param placeholderAd
     */
    @Override
    public void addPlaceholderAd(PlaceholderAd placeholderAd) {
        placeholderAdDao.save(placeholderAd);
    }

    /**
     * 功能描述：根据id查找占位广告
     * @param id
     * @return
     */
    @Override
    public PlaceholderAd findPlaceholderAdByid(Integer id) {
        // Calls getPlaceholderAd; buildPlaceholderAd treats a null result as not found.
        return placeholderAdDao.getPlaceholderAd(id);
    }

    /**
     * 功能描述：修改占位广告
     * @param placeholderAd
     */
    @Override
    public void updatePlaceholderAd(PlaceholderAd placeholderAd) {
        placeholderAdDao.update(placeholderAd);
    }

    /**
     * 功能描述：根据id删除占位广告
     * @param id
     */
    @Override
    public void deletePlaceholderAd(Integer id) {
        placeholderAdDao.delete(id);
    }

    /**
     * 功能描述：获取时间段内节点用户id的所有占位广告
     * @param nodeUserId
     * @param searchStartTime
     * @param searchEndTime
     * @return
     */
    @Override
    public List<PlaceholderAd> findActivitiesByDateAndNodeUserId(Integer nodeUserId, String searchStartTime, String searchEndTime) {
        // Returns placeholder ads, not activities, for the node user within the range. The time
        // strings go to the DAO unparsed.
        return placeholderAdDao.findActivitiesByDateAndNodeUserId(nodeUserId,searchStartTime,searchEndTime);
    }

    /**
     * 功能描述：条件查询
     * @param contentId
     * @param contentType
     * @return
     */
    @Override
    public List<PlaceholderAd> listByContentIdAndContentType(Integer contentId, Integer contentType){
        // Filters on the contentId and contentType pair exactly as passed to the DAO.
        return placeholderAdDao.listByContentIdAndContentType(contentId,contentType);
    }

    /**
     * 功能描述：根据id获取占位广告详细信息（修改用）
     * @param id  占位广告id
     * @return
     */
    @Override
    public JSONObject buildPlaceholderAd(Integer id) {
        // This envelope is returned in every case. suc is 1 on success and 0 otherwise, message
        // carries a user-facing text, and data holds the ad as a JSON string, or the string "{}"
        // when nothing is found or an error occurs.
        JSONObject result = new JSONObject();
        // Exceptions from any lookup or from unboxing are caught below, so a failure is reported
        // as suc 0 instead of being propagated.
        try {
            JSONObject json = new JSONObject();
            PlaceholderAd placeholderAd = findPlaceholderAdByid(id);
            if (placeholderAd != null) {
                // The image is looked up by resourceId, and resourceId is written in both
                // branches. Only imagePath depends on whether a Picture was found: it holds the
                // URL built by pictureService, or an empty string otherwise.
                Picture picture = pictureService.getById(placeholderAd.getResourceId());
                json.put("id", placeholderAd.getId());
                json.put("title", placeholderAd.getTitle());
                if (picture != null) {
                    json.put("imageResourceId", placeholderAd.getResourceId());
                    json.put("imagePath", pictureService.getPicUrlByPicture(picture));
                } else {
                    json.put("imageResourceId", placeholderAd.getResourceId());
                    json.put("imagePath", "");
                }
                json.put("type", placeholderAd.getType());
                json.put("url", placeholderAd.getLinkUrl());
                json.put("content", placeholderAd.getContent());
                // These four reference fields default to 0 when null, so the client always
                // receives a number for them. contentId and originalContentId are kept as separate
                // keys.
                json.put("shopAdId", placeholderAd.getShopAdId() == null ? 0 : placeholderAd.getShopAdId());
                json.put("contentType", placeholderAd.getContentType() == null ? 0 : placeholderAd.getContentType());
                json.put("contentId", placeholderAd.getContentId() == null ? 0 : placeholderAd.getContentId());
                json.put("originalContentId", placeholderAd.getOriginalContentId() == null ? 0 : placeholderAd.getOriginalContentId());
                // Only ads whose type is 7 get a looked-up contentName; every other type, and a
                // null type, gets an empty string.
                if(placeholderAd.getType()!=null&&placeholderAd.getType()==7){
                    String contentName = "";
                    // Unboxing requires contentType to be set on type 7 ads. If it is null, this
                    // line throws and the catch block returns the error envelope.
                    int contentType = placeholderAd.getContentType();
                    // Each branch looks up originalContentId, not contentId, in the service for
                    // that content type, and leaves contentName empty when the record is missing.
                    // Example: contentType 3 with originalContentId 42 calls
                    // ballotService.findById(42) and uses that ballot's title.
                    if (contentType == 1) {
                        Activity activity = activityService.findById(placeholderAd.getOriginalContentId());
                        if (activity != null) {
                            contentName = activity.getActivityName();
                        }
                    } else if (contentType == 2) {
                        DrawRaffle drawRaffle = drawRaffleService.getById(placeholderAd.getOriginalContentId());
                        if (drawRaffle != null) {
                            contentName = drawRaffle.getRaffleName();
                        }
                    } else if (contentType == 3) {
                        Ballot ballot = ballotService.findById(placeholderAd.getOriginalContentId());
                        if (ballot != null) {
                            contentName = ballot.getTitle();
                        }
                    } else if (contentType == 4) {
                        LiveRoom liveRoom = liveRoomService.findLiveRoom(placeholderAd.getOriginalContentId());
                        if (liveRoom != null) {
                            contentName = liveRoom.getTitle();
                        }
                    } else if (contentType == 5) {
                        ImageText imageText = imageTextService.findById(placeholderAd.getOriginalContentId());
                        if (imageText != null) {
                            contentName = imageText.getTitle();
                        }
                    } else if (contentType == 6) {
                        Atlas atlas = atlasService.getById(placeholderAd.getOriginalContentId());
                        if (atlas != null) {
                            contentName = atlas.getTitle();
                        }
                    } else if (contentType == 7) {
                        // Specials give their name through getSpecialTitle rather than getTitle.
                        Special special = specialService.getById(placeholderAd.getOriginalContentId());
                        if (special != null) {
                            contentName = special.getSpecialTitle();
                        }
                    } else if (contentType == 9) {
                        // Codes 9 and 11 both resolve through videoMaterialService and read the
                        // same title. Code 8, and any code not listed, matches no branch and
                        // leaves contentName empty.
                        VideoMaterial material = videoMaterialService.findById(placeholderAd.getOriginalContentId());
                        if (material != null) {
                            contentName = material.getTitle();
                        }
                    }else if (contentType == 10) {
                        // Questionnaires give their display text through getName.
                        Questionnaire questionnaire = questionnaireService.findQuestionnaireById(placeholderAd.getOriginalContentId());
                        if (questionnaire != null) {
                            contentName = questionnaire.getName();
                        }
                    }else if (contentType == 11) {
                        VideoMaterial material = videoMaterialService.findById(placeholderAd.getOriginalContentId());
                        if (material != null) {
                            contentName = material.getTitle();
                        }
                    }else if (contentType == 12) {
                        OuterLink outerLink = outerLinkService.findById(placeholderAd.getOriginalContentId());
                        if (outerLink != null) {
                            contentName = outerLink.getTitle();
                        }
                    }
                    json.put("contentName", contentName);
                }else{
                    json.put("contentName", "");
                }
                result.put("suc", 1);
                result.put("message", "查询成功");
                // data is the serialized string, not a nested JSONObject, so the caller must parse
                // it to read the fields.
                result.put("data", json.toString());
            } else {
                // A missing ad is not treated as an exception; it returns suc 0 with a not-found
                // message and the "{}" string.
                result.put("suc", 0);
                result.put("message", "未查询到该广告");
                result.put("data", "{}");
            }
        } catch (Exception e) {
            result.put("suc", 0);
            result.put("message", "查询异常");
            result.put("data", "{}");
            // The stack trace goes only to the log; the caller sees just the generic error
            // message.
            log.error("获取占位广告详细信息（修改用），异常原因：", e);
        }
        return result;
    }

}
