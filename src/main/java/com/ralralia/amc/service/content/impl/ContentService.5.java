package com.ralralia.amc.service.content.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.model.content.Channel;
import com.ralralia.amc.model.content.Content;
import com.ralralia.amc.model.elasticSearch.AmcContent;
import com.ralralia.amc.model.elasticSearch.QueryParams;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.special.Special;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.comment.ICommentService;
import com.ralralia.amc.service.content.IChannelService;
import com.ralralia.amc.service.content.IContentService;
import com.ralralia.amc.service.elasticsearch.AmcElasticSearchService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.special.ISpecialService;
import com.ralralia.amc.service.util.ISystemConfigService;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Every public method runs inside a transaction because of the class-level annotation. Results are
 * returned as strings built by CORSUtil, wrapped with the callback when one is given.
 */
@Service
@Transactional
public class ContentService implements IContentService{

    @Resource
    private ICommentService commentService;
    @Resource
    private ISpecialService specialService;
    @Resource
    private IChannelService channelService;
    @Resource
    private IPictureService pictureService;
    @Resource
    private IMemberService memberService;
    @Resource
    private ISystemConfigService systemConfigService;
    /**
     * Calls made through this injected bean rather than on this go through the Spring proxy, so
     * the class-level transaction settings apply to them. Only the database branch of
     * getGlobalRecommendationsByEs uses it.
     */
    @Resource
    private IContentService contentService;

    @Resource
    private AmcElasticSearchService amcElasticSearchService;

    /**
     * This fixed member code selects the enterprise user whose share URL is used. It is also
     * passed to every recommendation query and total.
     */
    private String code = "ecdc5307-888e-4322-8817-f04bd81a7e82";

    /**
     * 获取全局推荐列表
     */
    @Override
    public String getGlobalRecommendations(Integer contentType, String keywords, Integer column, Integer pageNo, Integer pageSize,Integer
            focusNo,String callback) {
        // The method returns status 1 with focusList (page 0 only), contentList, count, style and
        // total. Style 1 is the ordinary list; style 4 is the special-topic list, which also
        // carries channelPicUrl.
        try {
            Channel channel = null;
            // Either a column or non-empty keywords is required.
            if (column == null) {
                if (Assure.isNull(keywords)) {
                    return CORSUtil.getResult(0, "参数错误", null, callback);
                }
            } else {
                channel = channelService.findChannelById(column);
            }
            // If no member matches code, the next line throws, and the request ends in the generic
            // failure result.
            Member enterpriseUser = memberService.findByCode(code);
            String shareURL = enterpriseUser.getShareURL();

            // When the member has no share URL, the system-wide SHARE_URL setting is used instead.
            if (Assure.isNull(shareURL)) {
                shareURL = systemConfigService.getConfig("SHARE_URL");
            }
            // The list stays empty when the request gives only keywords.
            List<Integer> channelIds = new ArrayList<>();
            if (column != null) {
                channelIds.add(column);
            }
            JSONObject result = new JSONObject();
            // A null channel means a keyword-only search, and it is served like an ordinary
            // channel of content type 0. Type 15 is the special-topic channel, and every other
            // type is rejected below.
            if (channel == null || channel.getContentType() == 0) {
                //取得栏目下文章
                if(pageNo==0){
                    // This query differs from the list query below only in the argument after
                    // code: 1 here and 0 there.
                    List<Content> recommendContents = getGlobalRecommendation(contentType, keywords, channelIds, 0, focusNo, 1, code,1,3);
                    JSONArray recommentsJson = new JSONArray();
                    for (Content recommentContent : recommendContents) {
                        JSONObject recommentJson = new JSONObject();
                        recommentJson.put("contentType", recommentContent.getContentType());
                        recommentJson.put("id", recommentContent.getContentId());
                        recommentJson.put("contentId", recommentContent.getId());
                        recommentJson.put("title", recommentContent.getTitle());
                        recommentJson.put("subtitle", recommentContent.getSubtitle());
                        recommentJson.put("creationTime", cn.hutool.core.date.DateUtil.format(recommentContent.getCreationTime(), "yyyy-MM-dd"));

                        String imgUrl = getImgUrlByContentId(recommentContent.getContentId(), recommentContent.getContentType(),0);
                        recommentJson.put("imgUrl", imgUrl);

                        if (recommentContent.getContentType() == 7) {//专题的话,需要专题类型 分专题，还是专栏
                            Special special = specialService.getById(recommentContent.getContentId());
                            // specialType defaults to 1 when the special has none. A null special
                            // makes this line throw, which ends in the catch-all failure result.
                            recommentJson.put("specialType", special.getSpecialType() != null ? special.getSpecialType() : 1);
                        }
                        recommentsJson.add(recommentJson);
                    }
                    result.put("focusList", recommentsJson);
                }
                List<Content> contents = getGlobalRecommendation(contentType, keywords, channelIds, pageNo, pageSize, 1, code,0,3);
                JSONArray contentsJson = new JSONArray();
                for (Content content : contents) {
                    JSONObject contentJson =getContentJsonByContent(content,shareURL);
                    if(contentJson != null){
                        contentsJson.add(contentJson);
                    }
                }
                result.put("contentList", contentsJson);
                // count is the number of fetched rows. It can exceed the length of contentList
                // when getContentJsonByContent returns null for some of them.
                result.put("count", contents.size());
                result.put("style", 1);
                // The total is counted with the same trailing argument (0) as the list query and
                // not the focus query (1). So total describes contentList only.
                Integer total = totalGlobalRecommendation(contentType, keywords, channelIds, 1, code,0);
                result.put("total", total);
            } else {
                if (channel != null && channel.getContentType() == 15) {//如果是专题栏目
                    // This passes null for the argument that separates focus rows from list rows,
                    // and the total below does the same.
                    List<Content> contents = getGlobalRecommendation(contentType, keywords, channelIds, pageNo, pageSize, 1, code,null,3);
                    JSONArray contentsJson = new JSONArray();
                    for (Content content : contents) {
                        if (content.getContentType() == 7) {
                            Special special = specialService.getById(content.getContentId());
                            if (special != null) {
                                JSONObject specialContentJson = new JSONObject();
                                // Specials are reported with contentType 11. The share URL below
                                // still carries the stored content type, 7.
                                specialContentJson.put("contentType", 11);//如果是专题类型,则设置ContentType为11
                                specialContentJson.put("id", content.getContentId());
                                specialContentJson.put("contentId", content.getId());
                                specialContentJson.put("title", special.getSpecialTitle());
                                // This is the string "[]", not a JSON array, so clients receive a
                                // quoted value.
                                specialContentJson.put("imageTextPictureList", "[]");
                                specialContentJson.put("imgUrl", pictureService.getPicUrlById(special.getSmallResouceId()));
                                specialContentJson.put("publishTime", DateUtil.getListPublishTime(content.getAppPublishTime()));
                                specialContentJson.put("playCount", special.getPlayCount());
                                specialContentJson.put("topCount", special.getTopCount());
                                specialContentJson.put("appPublishTime", DateUtil.dateToStr(content.getAppPublishTime(), "yyyy-MM-dd HH:mm:ss"));
                                // The response key is spelled "shareUlr", and clients read that
                                // exact key. Example: with shareURL "S", content type 7 and id 42,
                                // the value is "S?contentType=7&contentId=42&cId=0".
                                specialContentJson.put("shareUlr", shareURL + "?contentType=" + content.getContentType() + "&contentId=" + content.getId() + "&cId=0");
                                //取得评论数
                                Integer commentCount = commentService.countByContentIdAndContentType(content.getContentId(), 9);
                                specialContentJson.put("commentCount", commentCount);
                                specialContentJson.put("introduction", special.getIntroduction());
                                contentsJson.add(specialContentJson);
                            }
                        }
                    }
                    result.put("contentList", contentsJson);
                    // count is the number of fetched rows, including rows that are not type 7 and
                    // were dropped. It can therefore be larger than the length of contentList.
                    result.put("count", contents.size());
                    result.put("style", 4);
                    Integer total = totalGlobalRecommendation(contentType, keywords, channelIds, 1, code,null);
                    result.put("total", total);
                    // channel is non-null here because the type-15 check above already passed.
                    result.put("channelPicUrl", pictureService.getPicUrlById(channel.getImageResourceId()));
                } else {
                    return CORSUtil.getResult(0, "栏目类型错误", null, callback);
                }
            }
            return CORSUtil.getResult(1, "", result, callback);
        } catch (Exception e) {
            // Any exception, including one from a missing member or special, is reported as a
            // status-0 result with a generic message instead of being rethrown.
            e.printStackTrace();
            return CORSUtil.getResult(0, "系统异常,数据加载失败", null, callback);
        }

    }


    /**
     * Same response shape as getGlobalRecommendations, but served from Elasticsearch when the
     * enableElasticSearch setting is true, and from the database queries otherwise. Returns status
     * 0 for bad parameters, an unknown column, a channel type other than 0 or 15, or any
     * exception.
     */
    @Override
    public String getGlobalRecommendationsByEs(Integer contentType, String keywords, Integer column, Integer pageNo, Integer pageSize,
                                               Integer focusNo, String callback) {

        try {
            Channel channel = null;
            if (column == null) {
                if (Assure.isNull(keywords)) {
                    return CORSUtil.getResult(0, "参数错误", null, callback);
                }
            } else {
                channel = channelService.findChannelById(column);
                // Unlike getGlobalRecommendations, an unknown column id is rejected here. It does
                // not fall through as a null channel into the ordinary list.
                if (channel == null){
                    return CORSUtil.getResult(0, "栏目未找到", null, callback);
                }
            }
            Member enterpriseUser = memberService.findByCode(code);
            String shareURL = enterpriseUser.getShareURL();

            if (Assure.isNull(shareURL)) {
                shareURL = systemConfigService.getConfig("SHARE_URL");
            }
            List<Integer> channelIds = new ArrayList<>();
            if (column != null) {
                channelIds.add(column);
            }
            JSONObject result = new JSONObject();


            boolean enableElastic = false;
            // 是否启用ES的控制开关
            String enableElasticSearch = systemConfigService.getConfig("enableElasticSearch");
            // Boolean.parseBoolean is true only for "true", in any letter case. A missing key or
            // any other value keeps the database path.
            if(null != enableElasticSearch &&  Boolean.parseBoolean(enableElasticSearch)){
                enableElastic = true;
            }
            QueryParams params = null;
            if(enableElastic){ //开启ES
                params = new QueryParams();

                params.setKeyword(keywords);
                //按发布状态查询,标题查询,,正在使用的
                params.setSearchTitle(1);
                params.setSearchKeyWords(1);
                params.setAppPublishStatus(2);
                params.setIsUsed(1);
                params.setStartDate("");
                params.setEndDate("");
                // A null contentType leaves the filter unset.
                if(null != contentType){
                    params.setContentTypes(contentType + "");
                }
                params.setCategoryIds("");

                if (channel == null || channel.getContentType() == 0) {
                    //取得栏目下文章
                    if(pageNo==0){
                        params.setCurrentPage(pageNo);
                        params.setPageSize(focusNo);
                        params.setRecommendStatus(1);
                        params.setSpecialPubStutas(1);

                        String amcElasticSearchList = amcElasticSearchService.search(params);
                        // A null search response skips the focus list and leaves focusList out of
                        // the result.
                        if(null!=amcElasticSearchList){
                            JSONObject amcJsonObj = JSONObject.parseObject(amcElasticSearchList);
                            JSONObject jsonObj = new JSONObject();
                            if(null !=amcJsonObj){
                                jsonObj = amcJsonObj.getJSONObject("data");
                            }
                            JSONArray jsonArray = jsonObj.getJSONArray("list");
                            JSONArray contentsJson = new JSONArray();
                            JSONArray recommentsJson = new JSONArray();
                            // focusList is only added when the search returns at least one hit.
                            // The database path always adds it on page 0, even when it is empty.
                            if(jsonArray.size() >0){
                                for (Object obj : jsonArray) {
                                    AmcContent recommentContent = null;
                                    recommentContent = JSONObject.toJavaObject((JSONObject) obj,AmcContent.class);

                                    JSONObject recommentJson = new JSONObject();
                                    recommentJson.put("contentType", recommentContent.getContentType());
                                    recommentJson.put("id", recommentContent.getContentId());
                                    recommentJson.put("contentId", recommentContent.getId());
                                    recommentJson.put("title", recommentContent.getTitle());
                                    recommentJson.put("subtitle", recommentContent.getSubtitle());

                                    String imgUrl = getImgUrlByContentId(recommentContent.getContentId(), recommentContent.getContentType(),0);
                                    recommentJson.put("imgUrl", imgUrl);
                                    if (recommentContent.getContentType() == 7) {//专题的话,需要专题类型 分专题，还是专栏
                                        Special special = specialService.getById(recommentContent.getContentId());
                                        recommentJson.put("specialType", special.getSpecialType() != null ? special.getSpecialType() : 1);
                                    }
                                    recommentsJson.add(recommentJson);

                                }
                                result.put("focusList", recommentsJson);
                            }

                        }

                    }

                    // 列表
                    params = new QueryParams();
                    params.setKeyword(keywords);
                    //按发布状态查询,标题查询,全文查询,正在使用的
                    params.setSearchTitle(1);
                    params.setSearchKeyWords(1);
                    params.setAppPublishStatus(2);
                    params.setIsUsed(1);
                    params.setStartDate("");
                    params.setEndDate("");
                    if(null != contentType){
                        params.setContentTypes(contentType + "");
                    }
                    params.setCategoryIds("");
                    params.setCurrentPage(pageNo);
                    params.setPageSize(pageSize);

                    params.setSpecialPubStutas(1);
                    String amcElasticSearchList = amcElasticSearchService.search(params);
                    JSONArray jsonArray = new JSONArray();
                    JSONArray contentsJson = new JSONArray();
                    JSONObject jsonObj = new JSONObject();
                    // With no search response, contentList is empty, count is 0 and total is read
                    // from an empty object.
                    if(null !=amcElasticSearchList){
                        JSONObject amcJsonObj = JSONObject.parseObject(amcElasticSearchList);
                        if(null !=amcJsonObj){
                            jsonObj = amcJsonObj.getJSONObject("data");
                        }
                        jsonArray = jsonObj.getJSONArray("list");
                        JSONArray recommentsJson = new JSONArray();
                        if(jsonArray.size() >0){
                            for (Object obj : jsonArray) {
                                AmcContent recommentContent = null;
                                recommentContent = JSONObject.toJavaObject((JSONObject) obj,AmcContent.class);

                                JSONObject contentJson =getContentJsonByContent(recommentContent,shareURL);
                                if(contentJson != null){
                                    contentsJson.add(contentJson);
                                }
                            }

                        }

                    }

                    result.put("contentList", contentsJson);
                    result.put("count", jsonArray.size());
                    result.put("style", 1);
                    // total is the search engine's own totalCount, not a database count.
                    result.put("total", jsonObj.get("totalCount"));
                } else {
                    if (channel != null && channel.getContentType() == 15) {//如果是专题栏目
                        // This repeats the switch check from above, so it is always true on this
                        // path.
                        if(null != enableElasticSearch &&  Boolean.parseBoolean(enableElasticSearch)){
                            QueryParams params15 = new QueryParams();
                            params15.setKeyword(keywords);
                            //按发布状态查询,标题查询,,正在使用的
                            params15.setSearchTitle(1);
                            params15.setSearchKeyWords(1);
                            params15.setAppPublishStatus(2);
                            params15.setStartDate("");
                            params15.setEndDate("");
                            if(null != contentType){
                                params15.setContentTypes(contentType + "");
                            }
                            params15.setCategoryIds("");
                            params15.setCurrentPage(pageNo);
                            params15.setPageSize(focusNo);
                            params15.setRecommendStatus(1);

                            // This sets the flag on params, the object built for the ordinary
                            // list, and not on params15, which is the object this branch sends to
                            // search.
                            params.setSpecialPubStutas(1);
                            String amcElasticSearchList = amcElasticSearchService.search(params15);
                            JSONArray jsonArray = new JSONArray();
                            JSONObject jsonObj = new JSONObject();
                            if(null !=amcElasticSearchList){
                                JSONObject amcJsonObj = JSONObject.parseObject(amcElasticSearchList);
                                if(null !=amcJsonObj){
                                    jsonObj = amcJsonObj.getJSONObject("data");
                                }
                                jsonArray = jsonObj.getJSONArray("list");
                                JSONArray contentsJson = new JSONArray();
                                if(jsonArray.size() >0){
                                    for (Object obj : jsonArray) {
                                        AmcContent content = null;
                                        content = JSONObject.toJavaObject((JSONObject) obj,AmcContent.class);
                                        if (content.getContentType() == 7) {
                                            Special special = specialService.getById(content.getContentId());
                                            if (special != null) {
                                                JSONObject specialContentJson = new JSONObject();
                                                specialContentJson.put("contentType", 11);//如果是专题类型,则设置ContentType为11
                                                specialContentJson.put("id", content.getContentId());
                                                specialContentJson.put("contentId", content.getId());
                                                specialContentJson.put("title", special.getSpecialTitle());
                                                specialContentJson.put("imageTextPictureList", "[]");
                                                specialContentJson.put("imgUrl", pictureService.getPicUrlById(special.getSmallResouceId()));
                                                specialContentJson.put("publishTime", DateUtil.getListPublishTime(content.getAppPublishTime()));
                                                specialContentJson.put("playCount", special.getPlayCount());
                                                specialContentJson.put("topCount", special.getTopCount());
                                                specialContentJson.put("appPublishTime", DateUtil.dateToStr(content.getAppPublishTime(), "yyyy-MM-dd HH:mm:ss"));
                                                specialContentJson.put("shareUlr", shareURL + "?contentType=" + content.getContentType() + "&contentId=" + content.getId() + "&cId=0");
                                                //取得评论数
                                                Integer commentCount = commentService.countByContentIdAndContentType(content.getContentId(), 9);
                                                specialContentJson.put("commentCount", commentCount);
                                                specialContentJson.put("introduction", special.getIntroduction());
                                                contentsJson.add(specialContentJson);
                                            }
                                        }
                                    }
                                }
                                result.put("contentList", contentsJson);
                                // Unlike the database branch, count here is the number of specials
                                // actually emitted, not the raw hit count.
                                result.put("count", contentsJson.size());
                                result.put("style", 4);
                                result.put("total", jsonObj.get("totalCount"));
                                // Like the other branches, channelPicUrl is only present for
                                // special-topic channels.
                                result.put("channelPicUrl", pictureService.getPicUrlById(channel.getImageResourceId()));
                            }

                        }

                    } else {
                        return CORSUtil.getResult(0, "栏目类型错误", null, callback);
                    }
                }

            }else{
                // This database fallback mirrors getGlobalRecommendations step for step, but
                // routes the queries through the proxied contentService.
                if (channel == null || channel.getContentType() == 0) {
                    //取得栏目下文章
                    if(pageNo==0){
                        List<Content> recommendContents = contentService.getGlobalRecommendation(contentType, keywords, channelIds, 0, focusNo, 1, code,1,3);
                        JSONArray recommentsJson = new JSONArray();
                        for (Content recommentContent : recommendContents) {
                            JSONObject recommentJson = new JSONObject();
                            recommentJson.put("contentType", recommentContent.getContentType());
                            recommentJson.put("id", recommentContent.getContentId());
                            recommentJson.put("contentId", recommentContent.getId());
                            recommentJson.put("title", recommentContent.getTitle());
                            recommentJson.put("subtitle", recommentContent.getSubtitle());
                            recommentJson.put("creationTime", cn.hutool.core.date.DateUtil.format(recommentContent.getCreationTime(), "yyyy-MM-dd"));

                            String imgUrl = getImgUrlByContentId(recommentContent.getContentId(), recommentContent.getContentType(),0);
                            recommentJson.put("imgUrl", imgUrl);
                            if (recommentContent.getContentType() == 7) {//专题的话,需要专题类型 分专题，还是专栏
                                Special special = specialService.getById(recommentContent.getContentId());
                                recommentJson.put("specialType", special.getSpecialType() != null ? special.getSpecialType() : 1);
                            }
                            recommentsJson.add(recommentJson);
                        }
                        result.put("focusList", recommentsJson);
                    }

                    List<Content> contents = contentService.getGlobalRecommendation(contentType, keywords, channelIds, pageNo, pageSize, 1, code,0,3);
                    JSONArray contentsJson = new JSONArray();
                    for (Content content : contents) {
                        JSONObject contentJson =getContentJsonByContent(content,shareURL);
                        if(contentJson != null){
                            contentsJson.add(contentJson);
                        }
                    }
                    result.put("contentList", contentsJson);
                    result.put("count", contents.size());
                    result.put("style", 1);
                    Integer total = contentService.totalGlobalRecommendation(contentType, keywords, channelIds, 1, code,0);
                    result.put("total", total);
                } else {
                    if (channel != null && channel.getContentType() == 15) {//如果是专题栏目
                        List<Content> contents = contentService.getGlobalRecommendation(contentType, keywords, channelIds, pageNo, pageSize, 1, code,null,3);
                        JSONArray contentsJson = new JSONArray();
                        for (Content content : contents) {
                            if (content.getContentType() == 7) {
                                Special special = specialService.getById(content.getContentId());
                                if (special != null) {
                                    JSONObject specialContentJson = new JSONObject();
                                    specialContentJson.put("contentType", 11);//如果是专题类型,则设置ContentType为11
                                    specialContentJson.put("id", content.getContentId());
                                    specialContentJson.put("contentId", content.getId());
                                    specialContentJson.put("title", special.getSpecialTitle());
                                    specialContentJson.put("imageTextPictureList", "[]");
                                    specialContentJson.put("imgUrl", pictureService.getPicUrlById(special.getSmallResouceId()));
                                    specialContentJson.put("publishTime", DateUtil.getListPublishTime(content.getAppPublishTime()));
                                    specialContentJson.put("playCount", special.getPlayCount());
                                    specialContentJson.put("topCount", special.getTopCount());
                                    specialContentJson.put("appPublishTime", DateUtil.dateToStr(content.getAppPublishTime(), "yyyy-MM-dd HH:mm:ss"));
                                    specialContentJson.put("shareUlr", shareURL + "?contentType=" + content.getContentType() + "&contentId=" + content.getId() + "&cId=0");
                                    //取得评论数
                                    Integer commentCount = commentService.countByContentIdAndContentType(content.getContentId(), 9);
                                    specialContentJson.put("commentCount", commentCount);
                                    specialContentJson.put("introduction", special.getIntroduction());
                                    contentsJson.add(specialContentJson);
                                }
                            }
                        }
                        result.put("contentList", contentsJson);
                        result.put("count", contents.size());
                        result.put("style", 4);
                        Integer total = contentService.totalGlobalRecommendation(contentType, keywords, channelIds, 1, code,null);
                        result.put("total", total);
                        result.put("channelPicUrl", pictureService.getPicUrlById(channel.getImageResourceId()));
                    } else {
                        return CORSUtil.getResult(0, "栏目类型错误", null, callback);
                    }
                }
            }
            return CORSUtil.getResult(1, "", result, callback);
        } catch (Exception e) {
            e.printStackTrace();
            return CORSUtil.getResult(0, "系统异常,数据加载失败", null, callback);
        }
    }
}
