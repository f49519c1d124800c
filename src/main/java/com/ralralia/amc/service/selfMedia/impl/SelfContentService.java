/*
 * Manages self-media content records, each of which points to an underlying item through contentId
 * and contentType, and works mostly as thin pass-through calls to SelfContentDao. Beyond that
 * delegation it does three things. It builds a JSON view of a record by loading the underlying
 * image-text, atlas or video-material item. It imports articles from a configured grabbing
 * endpoint into new image-text items plus content records, running scanGrabWechatArticle, then
 * addImageText (which saves pictures through addPicture1 and addPicture), then addSelfContent,
 * with an operating-log entry at each step. It also pushes a record to its channel's subscribers
 * through the JPush client in batches of 1000 aliases. Several single-DAO methods catch any
 * exception, print it and return null or nothing.
 */
package com.ralralia.amc.service.selfMedia.impl;

import cn.jiguang.common.ClientConfig;
import cn.jiguang.common.resp.APIConnectionException;
import cn.jiguang.common.resp.APIRequestException;
import cn.jpush.api.JPushClient;
import cn.jpush.api.push.PushResult;
import cn.jpush.api.push.model.PushPayload;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.ContentPushUtil;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.common.utils.HttpRequestUtil;
import com.ralralia.amc.dao.selfMedia.SelfContentCategoryDao;
import com.ralralia.amc.dao.selfMedia.SelfContentDao;
import com.ralralia.amc.model.atlas.Atlas;
import com.ralralia.amc.model.atlas.AtlasPicture;
import com.ralralia.amc.model.atlas.Picture;
import com.ralralia.amc.model.imagetext.ImageText;
import com.ralralia.amc.model.selfMedia.SelfContent;
import com.ralralia.amc.model.selfMedia.SelfContentCategory;
import com.ralralia.amc.model.selfMedia.SelfMediaFreChannel;
import com.ralralia.amc.model.selfMedia.SelfMediaSubscribe;
import com.ralralia.amc.model.special.Special;
import com.ralralia.amc.model.stream.VideoMaterial;
import com.ralralia.amc.service.atlas.IAtlasPictureService;
import com.ralralia.amc.service.atlas.IAtlasService;
import com.ralralia.amc.service.atlas.IPictureContentService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.imagetext.IImageTextPictureService;
import com.ralralia.amc.service.imagetext.IImageTextService;
import com.ralralia.amc.service.member.IMemberCollectService;
import com.ralralia.amc.service.platform.IOperatingLogService;
import com.ralralia.amc.service.selfMedia.ISelfContentCategoryService;
import com.ralralia.amc.service.selfMedia.ISelfContentService;
import com.ralralia.amc.service.selfMedia.ISelfMediaFreChannelService;
import com.ralralia.amc.service.selfMedia.ISelfMediaSubscribeService;
import com.ralralia.amc.service.special.ISpecialService;
import com.ralralia.amc.service.stream.IVideoMaterialService;
import com.ralralia.amc.service.util.ISystemConfigService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 自媒体内容
 */
@Service
@Transactional
public class SelfContentService implements ISelfContentService {

    /**
     * Every query and write on content records in this class goes through this DAO.
     */
    @Resource
    private SelfContentDao selfContentDao;
    @Resource
    private IPictureService pictureService;
    @Resource
    private IImageTextService imageTextService;
    @Resource
    private IAtlasService atlasService;
    @Resource
    private IAtlasPictureService atlasPictureService;
    @Resource
    private IVideoMaterialService videoMaterialService;
    @Resource
    private ISelfMediaFreChannelService selfMediaFreChannelService;
    @Resource
    private IImageTextPictureService imageTextPictureService;
    /**
     * The class's own service interface; addSelfContent below calls sorting and saving through
     * this injected bean rather than through a direct self-call.
     */
    @Resource
    private ISelfContentService selfContentService;
    @Resource
    private IOperatingLogService operatingLogService;
    @Resource
    private IPictureContentService pictureContentService;
    @Resource
    private ISelfContentCategoryService selfContentCategoryService;
    @Resource
    private ISpecialService specialService;
    @Resource
    private ISelfMediaSubscribeService selfMediaSubscribeService;
    @Resource
    private ISystemConfigService systemConfigService;
    /**
     * Used only by the delete paths, to remove collect entries for each deleted content record.
     */
    @Resource
    private IMemberCollectService memberCollectService;
    @Resource
    private SelfContentCategoryDao selfContentCategoryDao;

    /**
     * Paged variant; the overload further down takes a limit instead of page numbers and returns a
     * plain list.
     */
    @Override
    public Pagination listByKeyWordAndContentType(String keyWord, Integer contentType, Integer pageNo, Integer pageSize, Integer contentId, String nodeCode) {
        return selfContentDao.listByKeyWordAndContentType(keyWord, contentType, pageNo, pageSize, contentId, nodeCode);
    }

    @Override
    public void addSelfContent(SelfContent selfContent) {
        // Any exception from the save is printed and swallowed, so this returns normally and the
        // caller cannot tell whether the record was stored.
        try {
            selfContentDao.save(selfContent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void updateSelfContent(SelfContent selfContent) {
        // Same swallow-and-print handling as the save above; a failed update is invisible to the
        // caller.
        try {
            selfContentDao.update(selfContent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deleteSelfContent(Integer id) {
        // A failed delete is printed and swallowed as well.
        try {
            selfContentDao.delete(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<SelfContent> listSelfContentByCode(String nodeCode, Integer categoryId) {
        // Returns null on any DAO exception, which callers must tell apart from an empty list.
        try {
            return selfContentDao.listSelfContentByCode(nodeCode, categoryId);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public SelfContent findSelfContentByMaxSort(String nodeCode, Integer frechannelId) {
        // Null here means either that no record was found or that the query failed.
        try {
            return selfContentDao.findSelfContentByMaxSort(nodeCode, frechannelId);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public SelfContent findSelfContentById(Integer id) {
        // Null on failure, as with the other single lookups.
        try {
            return selfContentDao.findSelfContentByid(id);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Unlike most methods here, frechannelId arrives as a String and is forwarded unchanged with
     * every search, date, paging and sort argument.
     */
    @Override
    public Pagination listSelfContentByParam(String nodeCode, String frechannelId,
                                             Integer categoryId,String searchText, Integer serchTitleType, Integer serchKeywordType, Integer publishType, String startDate, String endDate, Integer currentPage, Integer pageSize, Integer sortOrder, Integer sortType) {
        return selfContentDao.listSelfContentByParam(nodeCode, frechannelId, categoryId,searchText, serchTitleType, serchKeywordType, publishType, startDate, endDate, currentPage, pageSize, sortOrder, sortType);
    }

    @Override
    public List<SelfContent> findContentListByOrder(Integer smfcId, String nodeCode, Integer orderFlag, Integer categoryId) {
        return selfContentDao.findContentListByOrder(smfcId, nodeCode, orderFlag, categoryId);

    }


    /**
     * ids is a comma-separated list such as "3,7", which deletes record 3 and then record 7. After
     * each delete, collect entries for that id are removed, with 2 passed as the second argument.
     * A token such as "x" makes Integer.parseInt throw, and the exception leaves this method
     * uncaught.
     */
    @Override
    public void deleteSelfContentByIds(String ids) {
        String[] idsStr = ids.split(",");
        for (String idStr : idsStr) {
            selfContentDao.delete(Integer.parseInt(idStr));
            //删除收藏
            memberCollectService.deleteCollectsByContentId(Integer.valueOf(idStr),2);
        }
    }

    @Override
    public void updateByContentId(String title, String subtitle, String keyWord, String tags, Integer contentId, Integer contentType) {
        selfContentDao.updateByContentId(title, subtitle, keyWord, tags, contentId, contentType);
    }

    @Override
    public SelfContent findContentByChannelIdAndContentIdAndContentType(Integer categoryId, Integer contentId, Integer contentType) {
        return selfContentDao.findContentByChannelIdAndContentIdAndContentType(categoryId, contentId, contentType);
    }

    @Override
    public SelfContent findContentByMaxSort(Integer frechannelId, Integer categoryId, int flag) {
        return selfContentDao.findContentByMaxSort(frechannelId, categoryId, flag);
    }

    /**
     * Moves the sort value of the channel's records up by one. addSelfContent calls it so that a
     * new record can take sort position 1.
     */
    @Override
    public void updateAllSortAddOne(Integer frechannelId, Integer categoryId) {
        selfContentDao.updateAllSortAddOne(frechannelId, categoryId);
    }

    @Override
    public void deleteSelfContentByCategoryId(Integer categoryId,String nodeCode) {
        selfContentDao.deleteSelfContentByCategoryId(categoryId,nodeCode);
    }

    /**
     * List overload: limit caps the number of rows instead of paging.
     */
    @Override
    public List<SelfContent> listByKeyWordAndContentType(String keyWord, Integer contentType, Integer limit, Integer contentId, String nodeCode) {
        return selfContentDao.listByKeyWordAndContentType(keyWord,contentType,limit,contentId,nodeCode);
    }

    @Override
    public List<SelfContent> listByMaterialidAndContentType(int materialid, int contentType) {
        // Returns null on failure instead of throwing.
        try {
            return selfContentDao.listByMaterialidAndContentType(materialid,contentType);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject contructModelJson(SelfContent selfContent) {
        JSONObject modelJson = new JSONObject();
        if (selfContent != null) {
            String reporterFreName = "";
            // Starts at 0 so that, if no branch sets it, the reporter lookup below is skipped and
            // reporterFreName stays "".
            Integer reporterFreId = 0;
            modelJson.put("id", selfContent.getId()); //栏目编辑—>自媒体ID
            modelJson.put("title", selfContent.getTitle()); //标题
            modelJson.put("subtitle", selfContent.getSubtitle());//副标题
            modelJson.put("tags", selfContent.getTags());//标签
            modelJson.put("keyWord", selfContent.getKeyWord());//关键字
            modelJson.put("createdTime", DateUtil.dateToStr(selfContent.getCreationTime(), "yyyy-MM-dd HH:mm:ss"));//创建时间
            // A null modification or publish time becomes "" rather than a formatted string.
            modelJson.put("modifiedTime", selfContent.getModificationTime() != null ? DateUtil.dateToStr(selfContent.getModificationTime(), "yyyy-MM-dd HH:mm:ss") : "");//更新时间
            modelJson.put("publishTime", selfContent.getPublishTime() != null ? DateUtil.dateToStr(selfContent.getPublishTime(), "yyyy-MM-dd HH:mm:ss") : "");//发布时间
            // Null sort, channel id and content type all default to 0 in the JSON.
            modelJson.put("sort", selfContent.getSortOrder() == null ? 0 : selfContent.getSortOrder());//排序
            modelJson.put("contentId", selfContent.getContentId());
            modelJson.put("recommendStatus", selfContent.getRecommendStatus());//推荐状态
            modelJson.put("stickStatus", selfContent.getStickStatus());//置顶状态
            modelJson.put("publishType", selfContent.getPublishType());//发布类型
            modelJson.put("allowComment", selfContent.getAllowComment());//是否允许评论
            modelJson.put("manualCheckComment", selfContent.getManualCheckComment());//是否人工审核评论
            modelJson.put("frechannelId", selfContent.getFrechannelId() == null ? 0 : selfContent.getFrechannelId());//自媒体ID
            modelJson.put("contentType", selfContent.getContentType() == null ? 0 : selfContent.getContentType());//内容类型
            modelJson.put("likeType", StringUtils.isEmpty(selfContent.getLikeType()) ? "" : selfContent.getLikeType());//喜好类型

            // 图文
            if (Integer.valueOf(5).equals(selfContent.getContentType())) {
                ImageText imageText = imageTextService.findById(selfContent.getContentId());
                modelJson.put("sourceURL", imageText.getLink()); //文章链接
                modelJson.put("editor", imageText.getEditorName());//创建人
                modelJson.put("topCount", imageText.getTopCount() != null ? imageText.getTopCount() : 0);//点赞数
                modelJson.put("playCount", imageText.getPlayCount() != null ? imageText.getPlayCount() : 0);//阅读数
                modelJson.put("shareUrl", "");//转发地址*
                modelJson.put("source", imageText.getSource());//来源
                modelJson.put("summary", imageText.getSummary());//摘要
                modelJson.put("text", imageText.getText());//内容
                modelJson.put("bigPicId", imageText.getFocusPictureid());//焦点图id
                modelJson.put("smallPicId", imageText.getSmallPictureid());//缩略图id
                modelJson.put("bigPicUrl", pictureService.getPicUrlById(imageText.getFocusPictureid()));//焦点图片url
                modelJson.put("smallPicUrl", pictureService.getPicUrlById(imageText.getSmallPictureid()));//缩略图url
                // Overwrites the tags put earlier from the content record, turning commas into
                // spaces, so "a,b" becomes "a b".
                modelJson.put("tags", imageText.getTags() != null ? imageText.getTags().replace(",", " ") : "");//标签
                JSONArray pictureUrls = new JSONArray(); //组图
                // pictureIds is a comma list. Each token that passes Assure.isNotNull is parsed as
                // an Integer and resolved to a URL, keeping the order of the list.
                if (imageText.getPictureIds() != null) {
                    String[] pictureIdArr = imageText.getPictureIds().split(",");
                    for (String pictureId : pictureIdArr) {
                        if (Assure.isNotNull(pictureId)) {
                            String picUrl = pictureService.getPicUrlById(Integer.valueOf(pictureId));
                            pictureUrls.add(picUrl);
                        }
                    }
                }
                modelJson.put("pictureUrls", pictureUrls);//组图url
                // Without a stored style type, image text defaults to 2. The atlas branch defaults
                // to 4, and the video branch sets no styleType at all.
                if (selfContent.getStyleType() != null) { //样式类型
                    modelJson.put("styleType", selfContent.getStyleType());
                } else {
                    modelJson.put("styleType", 2);
                }

                reporterFreId = imageText.getReporterFreId();

            } else if (Integer.valueOf(6).equals(selfContent.getContentType())) {
                Atlas atlas = atlasService.getById(selfContent.getContentId());
                List<AtlasPicture> aps = atlasPictureService.listAtlasPictureByAtlasId(atlas.getId());

                modelJson.put("topCount", atlas.getTopCount() != null ? atlas.getTopCount() : 0);
                modelJson.put("playCount", atlas.getPlayCount() != null ? atlas.getPlayCount() : 0);
                modelJson.put("sourceURL", atlas.getLink()); //文章链接
                modelJson.put("editor", atlas.getEditorName());//创建人
                modelJson.put("picTotal", aps.size());//图片数量
                modelJson.put("shareUrl", "");//转发地址*
                modelJson.put("source", atlas.getSource());//来源
                modelJson.put("summary", "");//摘要
                modelJson.put("bigPicId", atlas.getFocusResourceId());//焦点图id
                modelJson.put("smallPicId", atlas.getSmallResourceId());//缩略图id
                modelJson.put("bigPicUrl", pictureService.getPicUrlById(atlas.getFocusResourceId()));//焦点图片url
                modelJson.put("smallPicUrl", pictureService.getPicUrlById(atlas.getSmallResourceId()));//缩略图url
                modelJson.put("tags", atlas.getTags() != null ? atlas.getTags().replace(",", " ") : "");//标签

                // imgList holds at most the first three pictures. Five pictures give the URLs of
                // pictures 0, 1 and 2; two pictures give both.
                List<AtlasPicture> apList = atlasPictureService.listAtlasPictureByAtlasId(atlas.getId());
                JSONArray imgListJSON = new JSONArray();
                if (apList != null && apList.size() > 0) {
                    List<AtlasPicture> threeAPList = new ArrayList<AtlasPicture>();
                    if (apList.size() > 3) {
                        threeAPList = apList.subList(0, 3);
                    } else {
                        threeAPList = apList;
                    }

                    for (AtlasPicture atlasPicture : threeAPList) {
                        JSONObject pictureObject = new JSONObject();
                        pictureObject.put("url", pictureService.getPicUrlById(atlasPicture.getPicture().getId()));
                        imgListJSON.add(pictureObject);
                    }
                }
                modelJson.put("imgList", imgListJSON);//前三张图片url
                if (selfContent.getStyleType() != null) { //样式类型
                    modelJson.put("styleType", selfContent.getStyleType());
                } else {
                    modelJson.put("styleType", 4);
                }

                reporterFreId = atlas.getReporterFreId();
                //视频素材
            } else if (Integer.valueOf(9).equals(selfContent.getContentType())) {
                VideoMaterial material = videoMaterialService.findById(selfContent.getContentId());
                if (null != material) {
                    modelJson.put("sourceURL", ""); //文章链接
                    modelJson.put("editor", material.getEditorName());//创建人
                    modelJson.put("topCount", material.getTopCount() != null ? material.getTopCount() : 0);//点赞数
                    modelJson.put("playCount", material.getPlayCount() != null ? material.getPlayCount() : 0);//阅读数
                    modelJson.put("shareUrl", "");//转发地址*
                    modelJson.put("summary", material.getSummary());//摘要
                    modelJson.put("text", material.getText());//内容
                    modelJson.put("bigPicId", material.getFocusPictureid()); //焦点图id
                    modelJson.put("source", material.getSource()); //来源
                    modelJson.put("smallPicId", material.getSmallPictureid());//缩略图id
                    modelJson.put("bigPicUrl", pictureService.getPicUrlById(material.getFocusPictureid()));//焦点图片url
                    modelJson.put("smallPicUrl", pictureService.getPicUrlById(material.getSmallPictureid()));//缩略图url
                    modelJson.put("tags", material.getTags() != null ? material.getTags().replace(",", " ") : "");//标签
                    modelJson.put("type", material.getType() == null ? 0 : material.getType());//视频类型
                    reporterFreId = material.getReporterFreId();
                }
            }

            // The getters return Integer, so null is checked before the comparison to avoid an
            // unboxing error; only a positive id triggers the channel lookup.
            if (null != reporterFreId && reporterFreId > 0) {
                SelfMediaFreChannel reportorFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(reporterFreId);
                if (reportorFreChannel != null) {
                    reporterFreName = reportorFreChannel.getName();
                }
            }
            // Always present in the output, with "" when there is no reporter channel or it cannot
            // be found.
            modelJson.put("reporterFreName", reporterFreName);//记者栏目名称

        }
        return modelJson;
    }

    @Override
    public Pagination listSelfContentByNodeCode(String nodeCode, Integer pageNo, Integer pageSize) {

        return selfContentDao.listSelfContentByNodeCode(nodeCode, pageNo, pageSize);
    }

    /**
     * 微信公众号数据抓取
     */
    @Override
    public void scanGrabWechatArticle() {
        System.out.println("--------------------------------------微信公众号抓取数据-----------------------------------------");
        String reqUrl = "";
        String res = "";
        // If an earlier imported image text is found, the request carries its identifiers so the
        // endpoint receives the last known article. Without one, the bare configured host is
        // requested.
        ImageText imag = imageTextService.findMaxByIdAndArticleUid();
        if (imag != null) {
            SelfMediaFreChannel mediaFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(imag.getFrechannelId());
            // Joins the editor name and the channel's wechat id with an underscore, so "abc" and
            // "xyz" give "abc_xyz", and then URL-encodes the result.
            String wechat = imag.getEditorName() + "_" + mediaFreChannel.getWechatId();
            try {
                wechat = URLEncoder.encode(wechat, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String articleUid = imag.getArticleUid();
            reqUrl = systemConfigService.getConfig("grabWechat_host") + "?wechat=" + wechat + "&articleUid=" + articleUid;
            res = HttpRequestUtil.httpGetRequest(reqUrl);
        } else {
            reqUrl = systemConfigService.getConfig("grabWechat_host");
            res = HttpRequestUtil.httpGetRequest(reqUrl);
        }
        System.out.println(reqUrl);
        JSONObject resJson = JSONObject.parseObject(res);
        System.out.println("微信公众号抓取对接自媒体定时器返回res=" + res);
        // Success needs a status equal to the Integer 1; a JSON string "1" does not match
        // equals(1).
        if (null != resJson && null != resJson.get("status") && resJson.get("status").equals(1)) {
            System.out.println("-------------------------------微信公众号抓取数据数量-----------------------------" + resJson.get("total"));
            JSONArray array = resJson.getJSONArray("list");
            for (Object obj : array) {
                // Each list entry is turned back into a string and parsed again as its own
                // JSONObject.
                JSONObject articleJson = JSONObject.parseObject(String.valueOf(obj));
                String wechatId = articleJson.getString("wechat");
                String articleUid = articleJson.getString("articleUid");
                // Articles are matched to a channel by their wechat value. An article whose
                // channel-and-articleUid pair already exists as an image text is skipped, so
                // rerunning the scan does not import it twice.
                SelfMediaFreChannel selfMediaFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelByWechatId(wechatId);
                if (selfMediaFreChannel != null) {
                    ImageText im = imageTextService.findImageTextByFreChannelIdAndArticleUid(selfMediaFreChannel.getId(), articleUid);
                    if (im == null) {
                        //添加自媒体图文
                        ImageText imageText = addImageText(articleJson, selfMediaFreChannel);
                        //添加自媒体稿件
                        SelfContent con = addSelfContent(articleJson, selfMediaFreChannel, imageText);
                        System.out.println("**********************************抓取成功****************************:" + con.getId());
                    }
                } else {
                    System.out.println("**********************************微信号不存在****************************:" + articleUid);
                }
            }
        } else {
            System.out.println("**********************************调用接口失败****************************");
        }
    }

    /**
     * 添加自媒体图文
     *
     * @param articleJson          json
     * @param selfMediaFreChannel  自媒体频道
     */
    private ImageText addImageText(JSONObject articleJson, SelfMediaFreChannel selfMediaFreChannel) {
        // Builds and saves an ImageText from one grabbed article. It also registers the cover
        // picture, links the picture ids to the new item and logs the action.
        String title = articleJson.getString("title");       //文章标题
        String author = articleJson.getString("author");     //文章作者
        articleJson.getString("date");         //文章发布时间
        String url = articleJson.getString("url");           //文章地址
        String coverImage = articleJson.getString("coverImage");     //文章封面图片
        articleJson.getString("originCoverImages"); //文章封面图片地址
        String images = articleJson.getString("images");     //文章其他图片或视频
        String originImages = articleJson.getString("originImages");     //文章其他图片或视频地址
        String htmlContent = articleJson.getString("htmlContent");     //文章内容
        String createTime = articleJson.getString("createTime");       //系统创建时间
        String articleUid = articleJson.getString("articleUid");       //文章id

        // Image paths in the article are relative, and this configured host is put in front of
        // each of them.
        String host = systemConfigService.getConfig("grabWechat_imageHost");
        Integer smallPictureid = 0;
        Integer focusPictureid = 0;
        // A non-empty cover image is saved once as a Picture and used for both the thumbnail and
        // the focus id. Without a cover, both ids stay 0.
        if (coverImage != null && !coverImage.equals("")) {
            smallPictureid = addPicture1(new Date(), author, selfMediaFreChannel.getNodeCode(), host + coverImage, title).getId();
            focusPictureid = smallPictureid;
        }
        // images and originImages are parallel comma lists. Each original URL at index i in the
        // HTML is replaced by host plus images[i], so "u1,u2" with "p1,p2" turns u1 into host+p1.
        // If the two lists differ in length, nothing is replaced.
        if (images != null && !images.equals("") && originImages != null && !originImages.equals("")) {
            String[] img = images.split(",");
            String[] oImg = originImages.split(",");

            if (img.length == oImg.length) {
                for (int i = 0; i < img.length; i++) {
                    htmlContent = htmlContent.replace(oImg[i], host + img[i]);
                }
            }
        }

        // The pattern has no regex metacharacters, so every "data-src" text in the content,
        // wherever it appears, becomes "src".
        htmlContent = htmlContent.replaceAll("data-src", "src");
        // Replaces the ISO "T" separator with a space so that the yyyy-MM-dd HH:mm:ss pattern
        // below can parse the value.
        createTime = createTime.replace("T", " ");

        ImageText imageText = new ImageText();
        imageText.setCode(selfMediaFreChannel.getNodeCode());
        imageText.setCreationTime(DateUtil.strToDate(createTime, "yyyy-MM-dd HH:mm:ss"));
        imageText.setEditorName(author);     //作者
        imageText.setFocusPictureid(0);
        imageText.setKeyWord("");
        imageText.setLink(url);        //链接
        imageText.setNodeUserid(selfMediaFreChannel.getId());
        imageText.setNodeUserNickName(selfMediaFreChannel.getName());
        imageText.setSmallPictureid(smallPictureid);  //缩略图
        imageText.setFocusPictureid(focusPictureid);   //焦点图
        imageText.setSource(selfMediaFreChannel.getName()); //来源
        imageText.setSubtitle("");
        imageText.setSummary("");   //摘要
        // Channel tags are stored space-separated there and comma-separated here;
        // contructModelJson converts them back to spaces.
        imageText.setTags(selfMediaFreChannel.getTags() != null ? selfMediaFreChannel.getTags().replace(" ", ",") : "");
        imageText.setText(htmlContent);     //内容
        imageText.setTitle(title);      //标题
        imageText.setPlayCount(0);
        imageText.setTopCount(0);
        imageText.setFrechannelId(selfMediaFreChannel.getId());
        imageText.setCorrespondent("");
        imageText.setReporter("");
        imageText.setArticleUid(articleUid); //文章id
        // The picture-content calls and the log below read imageText.getId(), so they must come
        // after this save.
        imageTextService.addImageText(imageText);

        // The two calls differ only in the picture id and the third argument. With no cover image,
        // both pass picture id 0.
        pictureContentService.saveAndUpdatePictureAndSavePictureContent(0, focusPictureid, 1, 5, imageText.getId() + "", imageText.getTitle());
        pictureContentService.saveAndUpdatePictureAndSavePictureContent(0, smallPictureid, 2, 5, imageText.getId() + "", imageText.getTitle());

        operatingLogService.addOperatingLog(selfMediaFreChannel.getName(), selfMediaFreChannel.getId(), 8, "add", null, "imageText",
                "微信公众号抓取, id:" + imageText.getId() + ",标题：" + imageText.getTitle(), selfMediaFreChannel.getNodeCode());

        return imageText;
    }


    /**
     * The file name is the text after the last "/", so ".../a/b.jpg" gives "b.jpg"; a URL with no
     * slash is used whole. Size is "0" and both dimensions are 0, because nothing is downloaded
     * here.
     */
    public Picture addPicture1(Date createdate, String editorName, String code, String picUrl, String title) {
        String fileName = picUrl.substring(picUrl.lastIndexOf("/") + 1);
        return addPicture(createdate, editorName, code, fileName, "0", 0, 0, picUrl, title);
    }

    /**
     * size must be numeric text, because Long.parseLong throws on anything else. Type 1, watermark
     * 0 and category 0 are fixed for every picture saved here.
     */
    public Picture addPicture(Date date, String editorName, String code, String fileName, String size, Integer height, Integer width, String url, String title) {
        Picture pic = new Picture();
        pic.setFileName(fileName);
        pic.setSize(Long.parseLong(size));
        pic.setHeight(height);
        pic.setWidth(width);
        pic.setType(1);
        pic.setCreationTime(date);
        pic.setCode(code);
        pic.setEditorName(editorName);
        pic.setUrl(url);
        pic.setIsWatermark(0);
        pic.setOriginalName(fileName);
        pic.setCategoryId(0);
        pictureService.saveModel(pic);
        return pic;
    }

    /**
     * 添加自媒体稿件
     *
     * @param articleJson          文章json
     * @param selfMediaFreChannel  自媒体频道
     * @param imageText 图文
     */
    private SelfContent addSelfContent(JSONObject articleJson, SelfMediaFreChannel selfMediaFreChannel, ImageText imageText) {
        // The category is the first one returned for the channel, or 0 if the channel has none.
        Integer categoryId = 0;
        List<SelfContentCategory> list = selfContentCategoryService.listSelfContentCategoryByFrechannelId(selfMediaFreChannel.getId(), null);
        if (list != null && list.size() > 0) {
            categoryId = list.get(0).getId();
        }

        SelfContent model = new SelfContent();
        model.setNodeCode(selfMediaFreChannel.getNodeCode());
        model.setContentId(imageText.getId());
        model.setCategoryId(categoryId);   //分类id
        model.setContentType(5);       //内容类型：图文
        model.setPublishType(0);       //发布类型
        model.setFrechannelId(selfMediaFreChannel.getId());    //自媒体id
        model.setAllowComment(true);    //是否允许评论
        model.setManualCheckComment(true);   //是否人工审核评论
        model.setTitle(articleJson.getString("title"));
        model.setSubtitle("");
        model.setKeyWord("");
        model.setTags("");
        model.setCreationTime(new Date());
        model.setRecommendStatus(0);        //推荐状态
        model.setRecommendSort(null);         //推荐排序
        model.setStickStatus(0);          //置顶状态
        model.setStickSort(null);         //置顶排序
        // Shifting first and then saving at sort 1 puts the new record at the front while keeping
        // the others' order: existing sorts 1 and 2 become 2 and 3, and the new record takes 1.
        selfContentService.updateAllSortAddOne(selfMediaFreChannel.getId(), null);
        model.setSortOrder(1);
        model.setStyleType(2);  //样式类型
        // Saved through the injected bean, whose addSelfContent swallows exceptions; the log below
        // then reads whatever id the model holds.
        selfContentService.addSelfContent(model);

        operatingLogService.addOperatingLog(selfMediaFreChannel.getName(), selfMediaFreChannel.getId(), 8, "add", null,
                "selfContent", "微信公众号抓取, id:" + model.getId() + ",标题：" + model.getTitle(), selfMediaFreChannel.getNodeCode());

        return model;
    }

    @Override
    public String pushSelfMediaContentByMemberId(SelfContent content, String tit, String subTitle, String key, String secret){
        JSONObject jObject = new JSONObject();

        SelfMediaFreChannel selfMediaFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(content.getFrechannelId());
        if(selfMediaFreChannel == null){
            jObject.put("suc", 0);
            jObject.put("message", "自媒体未找到！");
            return jObject.toString();
        }
        // A set, so a user subscribed more than once receives a single alias.
        Set<String> memberIds = new HashSet<String>();
        List<SelfMediaSubscribe> list  =selfMediaSubscribeService.listSubscribeSelfMediaById(selfMediaFreChannel.getId());
        if (list == null || list.size() == 0){
            jObject.put("suc", 0);
            jObject.put("message", "此栏目没有用户订阅！");
            return jObject.toString();
        }
        for(SelfMediaSubscribe subscribe : list){
            memberIds.add(subscribe.getUserId() + "");
        }
        System.out.println(memberIds+"------------------------------------------------------");

        String contentId = content.getId() + "";
        String id = content.getContentId()+"";
        String contentType = content.getContentType()+"";
        String specialType = "0";
        // Only content type 7 looks up a Special. A missing special or special type gives "1"; all
        // other types send "0".
        if(content.getContentType()==7){
            Special special = specialService.getById(content.getContentId());
            if(special!=null&&special.getSpecialType()!=null){
                specialType = special.getSpecialType()+"";
            }else{
                specialType = "1";
            }
        }
        // These values travel as push extras built by ContentPushUtil, alongside the title and
        // subtitle.
        Map<String,String> params = new HashMap<String, String>();
        params.put("id", id);
        params.put("contentId", contentId);//栏目稿件Id
        params.put("contentType", contentType);//加载不同model
        params.put("specialType", specialType);//专题类型
        params.put("selfMediaType", "1");

        PushResult result = null;
        // secret goes first and key second, matching the JPushClient(masterSecret, appKey, ...)
        // parameter order.
        JPushClient jpushClient = new JPushClient(secret, key, null, ClientConfig.getInstance());
        // Number of batches of up to 1000 aliases: 2500 ids give 2, then 3 because 2000 is less
        // than 2500; exactly 2000 gives 2; 500 gives 0, then 1; exactly 1000 gives 1.
        int a = memberIds.size()/1000;//先判断需要循环次数

        if((a*1000<memberIds.size()) || (memberIds.size()<1000)){
            a = a + 1;
        }
        // Copied into a list so that each batch can be cut by index; the set's iteration order
        // decides which batch each id lands in.
        List<String> memberIdList = new ArrayList<String>(memberIds);
        Boolean boo = true;
        for(int i=0;i<a;i++){
            // 每次最多推送1000个别名
            Set<String> alias = new HashSet<String>();
            // The upper bound is capped at the list size, so the last batch may hold fewer than
            // 1000 aliases.
            for(String str : memberIdList.subList(i * 1000, Math.min((i + 1) * 1000, memberIdList.size()))){
                alias.add(str);
            }

            PushPayload payload = ContentPushUtil.buildPushObject_all_tagAnd_alertWithExtrasAndMessage(tit,subTitle,params,alias);
            try {
                result = jpushClient.sendPush(payload);//发送
                System.out.println(result.toString());
                // The result's string form is parsed as JSON. An "error" key, or a statusCode
                // other than "0", stops the loop, and batches already sent stay sent.
                JSONObject json = JSONObject.parseObject(result.toString());
                if(json.containsKey("error")){
                    boo = false;
                    break;
                }else{
                    String code = json.getString("statusCode");
                    if(code.equals("0")){
                        boo = true;
                    }else{
                        boo = false;
                        break;
                    }
                }
            } catch (APIConnectionException e) {
                boo = false;
                e.printStackTrace();
                break;
            } catch (APIRequestException e) {
                boo = false;
                e.printStackTrace();
                break;
            }
        }

        // Reports success only if no batch failed; the failure message is left empty.
        if(boo==true){
            jObject.put("suc", 1);
            jObject.put("message", "推送成功！");
        }else{
            jObject.put("suc", 0);
            jObject.put("message", "");
        }

        return jObject.toString();
    }

    @Override
    public Integer countFreChannelSelfContent(String nodeCode, Integer frechannelId) {

        return selfContentDao.countFreChannelSelfContent(nodeCode, frechannelId);
    }

    @Override
    public List findSelfContentByFreChannelId(String nodeCode, Integer frechannelId, Integer pageSize, Integer pageNo) {
        try {
            return selfContentDao.findSelfContentByFreChannelId(nodeCode, frechannelId, pageNo, pageSize).getList();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public Pagination findFreChannelSelfContentPage(String nodeCode, Integer frechannelId, Integer pageNo, Integer pageSize, List<Integer> cateIds) {
        // cateIds is forwarded unchanged to restrict the page to those categories.
        return selfContentDao.findFreChannelSelfContentPage(nodeCode, frechannelId, pageNo, pageSize, cateIds);
    }

    @Override
    public Pagination listReCommendFreChannelIdsSelfContentByNodeCode(String nodeCode, Integer pageNo, Integer pageSize) {

        return selfContentDao.listReCommendFreChannelIdsSelfContentByNodeCode(nodeCode,pageNo,pageSize);
    }

    /**
     * 全局搜索自媒体内容
     */
    @Override
    public Pagination findFreChannelSelfContentPageByParam(String keyWords, String nodeCode, Integer pageNo, Integer pageSize) {
        // The DAO receives nodeCode first and keyWords second, the reverse of this method's
        // parameter order.
        return selfContentDao.listFreChannelIdsSelfContentByParam(nodeCode, keyWords, pageNo, pageSize);
    }

    @Override
    public SelfContent findByContentIdAndContentTypeAndPublish(Integer contentId, Integer contentType, Integer appPublishStatus) {
        return selfContentDao.findByContentIdAndContentTypeAndPublish(contentId, contentType, appPublishStatus);
    }

    @Override
    public void deleteSelfContentByContentIdTypeAndFreChannel(Integer contentId, Integer contentType, Integer frechannelId) {
        // Removes every record matching the content id, type and channel, together with its
        // collect entries. A null or empty result deletes nothing.
        List<SelfContent> list = selfContentDao.findSelfContentByContentIdTypeAndFreChannel(contentId, contentType, frechannelId);
        if(null != list && list.size()>0){
            for(SelfContent selfContent : list){
                selfContentDao.delete(selfContent);
                //删除收藏
                memberCollectService.deleteCollectsByContentId(selfContent.getId(),2);
            }
        }
    }

}
