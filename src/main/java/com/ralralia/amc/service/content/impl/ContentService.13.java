package com.ralralia.amc.service.content.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.dao.atlas.AtlasDao;
import com.ralralia.amc.dao.content.ContentDao;
import com.ralralia.amc.dao.imagetext.ImageTextDao;
import com.ralralia.amc.dao.stream.VideoMaterialDao;
import com.ralralia.amc.model.atlas.Atlas;
import com.ralralia.amc.model.content.Channel;
import com.ralralia.amc.model.content.Content;
import com.ralralia.amc.model.elasticSearch.AmcContent;
import com.ralralia.amc.model.imagetext.ImageText;
import com.ralralia.amc.model.selfMedia.SelfMediaFreChannel;
import com.ralralia.amc.model.stream.VideoMaterial;
import com.ralralia.amc.service.content.IChannelService;
import com.ralralia.amc.service.content.IContentService;
import com.ralralia.amc.service.elasticsearch.AmcElasticSearchService;
import com.ralralia.amc.service.selfMedia.ISelfMediaFreChannelService;
import com.ralralia.amc.service.util.ISystemConfigService;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import javax.annotation.Resource;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Transactional service that forwards most content queries to ContentDao and mirrors content rows
 * into Elasticsearch. Each Elasticsearch document is keyed by content row id and channel id.
 */
@Service
@Transactional
public class ContentService implements IContentService {

    @Resource
    private ContentDao contentDao;

    @Resource
    private IChannelService channelService;

    @Resource
    private ISystemConfigService systemConfigService;

    @Resource
    private IContentService contentService;

    @Resource
    private ISelfMediaFreChannelService selfMediaFreChannelService;

    @Resource
    private AmcElasticSearchService amcElasticSearchService;

    @Resource
    private ImageTextDao imageTextDao;

    @Resource
    private VideoMaterialDao videoMaterialDao;

    @Resource
    private AtlasDao atlasDao;

    //根据内容id和类型查询
    @Override
    public List<Content> selectContentLstByContentIdAndConentTypeAndCode(Integer contentId, Integer contentType, Integer columnId, String code,
                                                                         Integer appPublishStatus) {
        return contentDao.selectContentLstByContentIdAndConentTypeAndCode(contentId, contentType, columnId, code, appPublishStatus);
    }

    //查询日期段内的Content列表
    @Override
    public List<Content> selectContentSpecialClassify2(String startDate,String endDate) {
        return contentDao.selectContentSpecialClassify2(startDate,endDate);
    }

    @Override
    public List<Content> selectContentListByContentIdAndContentType(Integer contentId, Integer contentType) {
        return contentDao.selectContentListByContentIdAndContentType(contentId, contentType);
    }

    /**
     * Returns 1 only when indexing is enabled and the search service reports code 200. Returns 0
     * in every other case, including when indexing is disabled.
     */
    @Override
    public Integer saveOrUpdateToElastic(Content content) {
        try{
            String enableElasticSearch = systemConfigService.getConfig("enableElasticSearch");
            // Boolean.parseBoolean is true only for "true", ignoring case. Any other value, or a
            // missing config, skips indexing and the method returns 0.
            if (null != enableElasticSearch && Boolean.parseBoolean(enableElasticSearch)){
                AmcContent amcContent = new AmcContent();
                BeanUtils.copyProperties(content, amcContent);

                // Document key is "c_" + row id + "_" + channel id. For example, row 12 in channel
                // 7 gives "c_12_7". deleteFormElastic rebuilds keys in the same format, so both
                // places must change together.
                String fid = "c_"+amcContent.getId()+"_"+content.getChannelId();
                amcContent.setFid(fid);
                amcContent.setFromFlag(0);
                amcContent.setSpecialAppPubStatus(-1);
                amcContent.setChannelArrayStr("");
                // copyProperties only copies properties whose names match, so these differently
                // named time fields are mapped by hand.
                amcContent.setAppPublishedTime(content.getAppPublishTime());
                amcContent.setCreatedTime(content.getCreationTime());

                //栏目是否已删除 for 筛选
                Integer channelId = content.getChannelId();
                if(Assure.isNotNull(channelId)) {
                    Channel channel = channelService.findChannelById(channelId);
                    if(null != channel) {
                        amcContent.setIsUsed(channel.getIsUsed());
                    }else {
                        // Channel ids -2 and -3 have no channel record but are still indexed as in
                        // use. Any other missing channel leaves isUsed as copyProperties set it.
                        if(channelId == -2 || channelId == -3) {
                            amcContent.setIsUsed(1);
                        }
                    }
                }else {//未指定栏目
                    amcContent.setIsUsed(0);
                }

                //记者站信息
                switch (content.getContentType()){
                    // Types 5, 6, 9 and 11 read the reporter from their own table, and 9 and 11
                    // share the video material table. If no reporter is found, the reporter fields
                    // keep what copyProperties set. Only the default branch forces -1 and "".
                    case 5:
                        ImageText getImageText = imageTextDao.get(content.getContentId());
                        if (null != getImageText){
                            if (getImageText.getReporterFreId()!=null && getImageText.getReporterFreId() > 0){
                                SelfMediaFreChannel fChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(getImageText.getReporterFreId());
                                if (null != fChannel){
                                    amcContent.setReporterFreId(fChannel.getId());
                                    amcContent.setReporterFreName(fChannel.getName());
                                }
                            }
                        }
                        break;
                    case 6:
                        Atlas getAtlas = atlasDao.get(content.getContentId());
                        if (null != getAtlas){
                            if (getAtlas.getReporterFreId()!=null && getAtlas.getReporterFreId() > 0){
                                SelfMediaFreChannel fChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(getAtlas.getReporterFreId());
                                if (null != fChannel){
                                    amcContent.setReporterFreId(fChannel.getId());
                                    amcContent.setReporterFreName(fChannel.getName());
                                }
                            }
                        }
                        break;
                    case 9:
                    case 11:
                        VideoMaterial getVideoMaterial = videoMaterialDao.get(content.getContentId());
                        if (null != getVideoMaterial){
                            if (getVideoMaterial.getReporterFreId()!=null && getVideoMaterial.getReporterFreId() > 0){
                                SelfMediaFreChannel fChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(getVideoMaterial.getReporterFreId());
                                if (null != fChannel){
                                    amcContent.setReporterFreId(fChannel.getId());
                                    amcContent.setReporterFreName(fChannel.getName());
                                }
                            }
                        }
                        break;
                    default:
                        amcContent.setReporterFreId(-1);
                        amcContent.setReporterFreName("");
                        break;
                }

                // Success needs a response shaped like {"suc":1,"data":{"code":200}}. Anything
                // else, including a null or unparsable response, leaves rCode at 0 or throws, and
                // both count as failure.
                Integer rCode = 0;
                String amcElasticSearchSave = amcElasticSearchService.save(amcContent);
                if (null != amcElasticSearchSave){
                    JSONObject amcJsonObj = JSONObject.parseObject(amcElasticSearchSave);
                    if (null != amcJsonObj && null != amcJsonObj.get("suc")){
                        Integer suc = Integer.parseInt(amcJsonObj.get("suc").toString());
                        if (suc == 1){
                            JSONObject jsonObjData = JSONObject.parseObject(String.valueOf(amcJsonObj.get("data")));
                            if (null != jsonObjData && null != jsonObjData.get("code")){
                                rCode = Integer.parseInt(jsonObjData.get("code").toString());
                            }
                        }
                    }
                }

                if (rCode != 200){

                    System.out.println("新增资讯到elasticSearch，失败.");
                    return 0;
                }else {

                    System.out.println("新增资讯到elasticSearch，成功.");
                    return 1;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            return 0;
        }
        return 0;
    }

    /**
     * Removes the documents of every Content row sharing this contentId and contentType, across
     * all their channels. Only content's contentId and contentType are read. Returns 1 only on a
     * reported code 200.
     */
    @Override
    public Integer deleteFormElastic(Content content) {
        try{
            List<Content> contentLst = contentService.selectContentListByContentIdAndContentType(content.getContentId(), content.getContentType());
            String fIds = new String("");
            // A null list from the query throws here and ends in a return of 0.
            if (contentLst.size() > 0){
                for (Content delContent : contentLst){
                    // Rows without a channel id add no key.
                    if (Assure.isNotNull(delContent.getChannelId())){
                        String fid = "c_"+delContent.getId()+"_"+delContent.getChannelId();
                        fIds = fIds + fid + ",";
                    }
                }
            }
            // Drops the trailing comma. For example, "c_1_7,c_2_8," becomes "c_1_7,c_2_8". When no
            // row qualifies, delete is still called with an empty string.
            if (Assure.isNotNull(fIds) && !fIds.equals("")){
                fIds = fIds.substring(0,fIds.length()-1);
            }

            Integer rCode = 0;
            String amcElasticSearchDel = amcElasticSearchService.delete(fIds);
            if (null != amcElasticSearchDel){
                JSONObject amcJsonObj = JSONObject.parseObject(amcElasticSearchDel);
                if (null != amcJsonObj && null != amcJsonObj.get("suc")){
                    Integer suc = Integer.parseInt(amcJsonObj.get("suc").toString());
                    if (suc == 1){
                        JSONObject jsonObjData = JSONObject.parseObject(String.valueOf(amcJsonObj.get("data")));
                        if (null != jsonObjData && null != jsonObjData.get("code")){
                            rCode = Integer.parseInt(jsonObjData.get("code").toString());
                        }
                    }
                }
            }

            if (rCode != 200){
                System.out.println("【专题专栏稿件】在elasticSearch中删除，失败.");
                return 0;
            }else {
                System.out.println("【专题专栏稿件】在elasticSearch中删除，成功.");
                return 1;
            }
        }catch (Exception e){
            e.printStackTrace();
            return 0;
        }
    }

    //根据新闻类型查询视频集合
    @Override
    public Pagination findVideoPageByTypeAndChannelId(Integer channelId, Integer pageNo, Integer pageSize,
                                                      Integer publishFlag, String nodeCode, Integer recommendFlag,
                                                      Integer sortFlag, Integer type) {
        return contentDao.findVideoPageByTypeAndChannelId(channelId, pageNo, pageSize, publishFlag, nodeCode,
                recommendFlag, sortFlag, type);
    }

    //直播列表
    @Override
    public Pagination findLiveListByChannelIdAndContentType(Integer channelId, Integer liveTab, Integer pageNo,
                                                            Integer pageSize, String nodeCode, Integer recommendFlag) {
        return contentDao.findLiveListByChannelIdAndContentType(channelId, liveTab, pageNo, pageSize, nodeCode, recommendFlag);
    }

    //预约直播列表
    @Override
    public Pagination findPreviewLiveListByChannelId(Integer channelId, Integer liveState, Integer pageNo,
                                                     Integer pageSize, String nodeCode, Integer recommendFlag) {
        return contentDao.findPreviewLiveListByChannelId(channelId, liveState, pageNo, pageSize, nodeCode, recommendFlag);
    }

    //根据关键字查询资讯
    @Override
    public Pagination listByKeyWordAndContentType(String keyWord, Integer contentType, Integer pageNo,
                                                  Integer pageSize, Integer contentId, String code) {
        return contentDao.listByKeyWordAndContentType(keyWord, contentType, pageNo, pageSize, contentId, code);
    }

    //查询资讯
    @Override
    public Pagination findImageTextListByChannelId(Integer channelId, Integer appPublishStatus, Integer recommendFlag,
                                                   Integer pageNo, Integer pageSize, String nodeCode) {
        return contentDao.findImageTextListByChannelId(channelId, appPublishStatus, recommendFlag, pageNo, pageSize, nodeCode);
    }

    @Override
    public Pagination findManuscriptByRecommendStatus(Integer pageNo, Integer pageSize, Integer recommendStatus,
                                                      Integer categoryId) {
        return contentDao.findManuscriptByRecommendStatus(pageNo, pageSize, recommendStatus, categoryId);
    }


    @Override
    public JSONObject contentModelJson(Content content) {
        JSONObject modelJson = new JSONObject();
        // A null content yields an empty JSON object, never null.
        if(content != null){
            modelJson.put("id",content.getId());
            modelJson.put("contentId",content.getContentId());
            modelJson.put("contentType",content.getContentType());
            modelJson.put("styleType",content.getStyleType());
            modelJson.put("flashPicId",content.getFlashPicId());
            modelJson.put("title",content.getTitle());
            modelJson.put("stickStatus",content.getStickStatus());
            modelJson.put("stickSort",content.getStickSort());
            modelJson.put("sortOrder",content.getSortOrder());
        }
        return modelJson;
    }


    /**
     * 根据排序id查询
     */
    @Override
    public List<Content> listContentBySort(Integer id) {
        // Any DAO exception is printed and swallowed, and callers then get null instead of a list.
        try {
            List<Content> list = contentDao.listContent(id);
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 条件查询
     * @param isStickOrder 是否置顶
     * @param isRecommendOrder 是否推荐
     */
    @Override
    public Pagination findContentPageByStatus(Integer pageNo, Integer pageSize, Integer isStickOrder, Integer isRecommendOrder, Integer publishStatus, String code,List<Object> channelIdsList) {
        return contentDao.findContentPageByStatus(pageNo,pageSize,isStickOrder,isRecommendOrder,publishStatus,code,channelIdsList);
    }


    @Override
    public JSONArray randomRelateContents(JSONArray relateContentArray, Integer num) {
        // When the array holds num items or fewer, the same array instance is returned, not a
        // copy. A null num throws on unboxing.
        if(relateContentArray.size() <= num) {
            return relateContentArray;
        }
        JSONArray array = new JSONArray();
        // From here, num is less than the array size, so the loop always ends. It picks num
        // distinct indices at random and keeps elements in the order they were drawn. A negative
        // num makes the HashSet constructor throw.
        Set<Integer> set = new HashSet<>(num);
        while(set.size() < num) {
            int random = new Random().nextInt(relateContentArray.size());
            if(!set.contains(random)) {
                set.add(random);
                array.add(relateContentArray.get(random));
            }
        }
        return array;
    }

    @Override
    public Pagination deletContentsByCondition(Integer num) {
        // Only returns the page of rows that match the delete conditions for num; this method
        // removes nothing itself.
        Pagination pagination = contentDao.findContentByDeleteConditions(num);
        return pagination;
    }

}
