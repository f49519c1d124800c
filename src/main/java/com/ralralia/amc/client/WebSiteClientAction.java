/*
 * Serves web-site list endpoints through a Spring MVC controller. Every handler is mapped to POST
 * and returns a String as the response. Three handlers pass their parameters straight to a content
 * or special service and return that service's String unchanged. recommendList pages content
 * itself through contentService.recommendList and turns each Content into a JSON object with
 * getContentJSON. It then wraps the total and the list in a CORSUtil result that carries the
 * caller's callback. getContentJSON copies the common Content fields, then looks up the material
 * the contentType points at to add type-specific fields and picture URLs.
 */
package com.ralralia.amc.client;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.model.atlas.Atlas;
import com.ralralia.amc.model.atlas.AtlasPicture;
import com.ralralia.amc.model.atlas.Picture;
import com.ralralia.amc.model.content.Content;
import com.ralralia.amc.model.content.OuterLink;
import com.ralralia.amc.model.disclosematerial.DiscloseMaterial;
import com.ralralia.amc.model.disclosematerial.DisclosePicture;
import com.ralralia.amc.model.imagetext.ImageText;
import com.ralralia.amc.model.special.Special;
import com.ralralia.amc.model.stream.VideoMaterial;
import com.ralralia.amc.service.advertisement.IPlaceholderService;
import com.ralralia.amc.service.atlas.IAtlasPictureService;
import com.ralralia.amc.service.atlas.IAtlasService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.ballot.IBallotService;
import com.ralralia.amc.service.comment.ICommentService;
import com.ralralia.amc.service.content.IChannelService;
import com.ralralia.amc.service.content.IContentService;
import com.ralralia.amc.service.content.IOuterLinkService;
import com.ralralia.amc.service.disclosematerial.IDiscloseMaterialService;
import com.ralralia.amc.service.elasticsearch.AmcElasticSearchService;
import com.ralralia.amc.service.imagetext.IImageTextService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.special.IContentClassifyContentService;
import com.ralralia.amc.service.special.IContentClassifyService;
import com.ralralia.amc.service.special.ISpecialService;
import com.ralralia.amc.service.stream.IVideoMaterialService;
import com.ralralia.amc.service.template.IPageTemplateService;
import com.ralralia.amc.service.util.ISystemConfigService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@Api(value = "web站列表内容,web站获取资讯栏目中引用的专题下的内容分类列表", tags = "web站点接口Action")
public class WebSiteClientAction {
    @Resource
    private IContentService contentService;
    @Resource
    private IMemberService memberService;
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
    private IOuterLinkService outerLinkService;
    @Resource
    private IVideoMaterialService videoMaterialService;
    @Resource
    private IBallotService ballotService;
    @Resource
    private ISystemConfigService systemConfigService;
    @Resource
    private IChannelService channelService;
    @Resource
    private ICommentService commentService;
    @Resource
    private IContentClassifyContentService contentClassifyContentService;
    @Resource
    private IContentClassifyService contentClassifyService;
    @Resource
    private IPageTemplateService pageTemplateService;
    @Resource
    private IDiscloseMaterialService discloseMaterialService;
    @Resource
    private AmcElasticSearchService amcElasticSearchService;
    /**
     * Fixed value passed as the first argument of the recommendList query; it is never taken from
     * the request or reassigned.
     */
    private String code = "ecdc5307-888e-4322-8817-f04bd81a7e82";


    @ApiOperation(value = "根据企业id查询各个企业的下的启动页广告列表", notes = "根据企业id查询各个企业的下的启动页广告列表")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "contentType", value = "内容类型"),
            @ApiImplicitParam(name = "keywords", value = "内容关键词"),
            @ApiImplicitParam(name = "column", value = "栏目", required = true),
            @ApiImplicitParam(name = "pageNo", value = "当前页数", required = true),
            @ApiImplicitParam(name = "pageSize", value = "每页几条", required = true),
            @ApiImplicitParam(name = "focusNo", value = "焦点编号"),
            @ApiImplicitParam(name = "request", value = "request请求"),
            @ApiImplicitParam(name = "callback", value = "回滚")
    })
    @RequestMapping(value = "/getGlobalRecommendation", method = RequestMethod.POST)
    @ResponseBody
    public String getGlobalRecommendation(Integer contentType, String keywords, Integer column, Integer pageNo, Integer
            pageSize, Integer focusNo, HttpServletRequest request
            , String callback) {
        // Pure delegation: every argument except request goes to getGlobalRecommendations in the
        // same order, and that service's String is returned as the body.
        return contentService.getGlobalRecommendations(contentType, keywords, column, pageNo, pageSize, focusNo, callback);
    }

    @ApiOperation(value = "web站获取全局推荐", notes = "web站获取全局推荐")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "currentPage", value = "当前页码", required = true),
            @ApiImplicitParam(name = "pageSize", value = "每页几条", required = true),
            @ApiImplicitParam(name = "sortOrder", value = "排序字段", required = true),
            @ApiImplicitParam(name = "sortType", value = "排序类型", required = true),
            @ApiImplicitParam(name = "categoryId", value = "类别id"),
            @ApiImplicitParam(name = "keywords", value = "关键词"),
            @ApiImplicitParam(name = "searchTitle", value = "搜索标题"),
            @ApiImplicitParam(name = "searchKeywords", value = "搜索关键词"),
            @ApiImplicitParam(name = "wapPublishStatus", value = "WAP端发布状态（0：草稿（未发布）1:等待发布（对于定时发布的内容，已经设置了发布时间，但还未到发布时间）2：已发布）"),
            @ApiImplicitParam(name = "appPublishStatus", value = "APP端发布状态（0：草稿（未发布）1:等待发布（对于定时发布的内容，已经设置了发布时间，但还未到发布时间）2：已发布）"),
            @ApiImplicitParam(name = "startDate", value = "开始时间"),
            @ApiImplicitParam(name = "endDate", value = "结束时间"),
            @ApiImplicitParam(name = "contentType", value = "内容类型"),
            @ApiImplicitParam(name = "request", value = "request请求"),
            @ApiImplicitParam(name = "callback", value = "回滚")
    })
    @RequestMapping(value = "/recommendList", method = RequestMethod.POST)
    @ResponseBody
    public String recommendList(Integer currentPage, Integer pageSize, Integer sortOrder, Integer sortType, Integer
            categoryId
            , String keywords
            , Integer searchTitle, Integer searchKeywords, Integer wapPublishStatus, Integer appPublishStatus, String startDate, String endDate, Integer contentType
            , HttpServletRequest request, String callback) {
        // Holds total and list on success and becomes the data part of the final CORSUtil result.
        JSONObject result = new JSONObject();
        try {
            // Only categoryId, the paging values, contentType and the sort pair reach the query,
            // with sortType passed before sortOrder. The fixed 2 and the nulls fill the other
            // positional filters. So the keywords, search flags, publish statuses and date range
            // given to this method do not change the result.
            Pagination p = contentService.recommendList(code, categoryId, null, null, null, null, 2, null, null, currentPage, pageSize, sortType, sortOrder, contentType);
            List<Content> list = (List<Content>) p.getList();
            // An empty page is answered with status 0 and null data, not with total 0 and an empty
            // list.
            if (list.size() == 0) {
                return CORSUtil.getResult(0, "没有数据", null, callback);
            }
            // total comes from the Pagination, not from the size of the list built below, so it is
            // unchanged when items are dropped.
            result.put("total", p.getTotalCount());
            JSONArray listJSON = new JSONArray();
            for (Content content : list) {
                JSONObject contentJSON = getContentJSON(content);
                // getContentJSON returns null only for a disclosure item (type 16) whose material
                // is missing. Such items are skipped, so list can hold fewer entries than the page
                // returned.
                if (contentJSON != null) {
                    listJSON.add(contentJSON);
                }
            }
            result.put("list", listJSON);
        } catch (Exception e) {
            e.printStackTrace();
            return CORSUtil.getResult(0, "系统异常,数据加载失败", null, callback);
        }
        // Status 1 with result as data is reached only when the page was non-empty and every item
        // was built without an exception.
        return CORSUtil.getResult(1, "操作成功", result, callback);
    }

    // Builds the JSON entry for one content item; type-specific fields come from the referenced material
    private JSONObject getContentJSON(Content content) {
        // The common fields are written first for every type; the branches below add keys or
        // overwrite them. So a type other than 5, 6, 7, 9, 11, 12 or 16, or a type 7 or 12 whose
        // material is not found, yields only these common fields.
        JSONObject contentJSON = new JSONObject();
        contentJSON.put("id", content.getId());
        contentJSON.put("contentId", content.getContentId());
        contentJSON.put("channelId", content.getChannelId());
        contentJSON.put("recommended", content.getRecommendStatus());
        contentJSON.put("sticky", content.getStickStatus());
        contentJSON.put("title", content.getTitle());
        contentJSON.put("contentType", content.getContentType());
        contentJSON.put("wapPublishStatus", content.getWapPublishStatus());
        contentJSON.put("appPublishStatus", content.getAppPublishStatus());
        // originalId repeats contentId, the id of the referenced material, while id is the
        // Content's own id; both keys are sent.
        contentJSON.put("originalId", content.getContentId());
        // A missing styleType becomes -1, and a missing contentTag or cmsPushStatus becomes 0, so
        // these keys always carry a number.
        contentJSON.put("styleType", content.getStyleType() == null ? -1 : content.getStyleType());
        contentJSON.put("contentTag", content.getContentTag() != null ? content.getContentTag() : 0);
        // A new formatter per call keeps SimpleDateFormat, which is not thread-safe, from being
        // shared between concurrent requests. Modification and publish times become an empty
        // string when null.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        contentJSON.put("createdTime", sdf.format(content.getCreationTime()));
        contentJSON.put("modifiedTime", content.getModificationTime() != null ? sdf.format(content.getModificationTime()) : "");
        contentJSON.put("appPublishedTime", content.getAppPublishTime() != null ? sdf.format(content.getAppPublishTime()) : "");
        contentJSON.put("wapPublishedTime", content.getWapPublishTime() != null ? sdf.format(content.getWapPublishTime()) : "");
        contentJSON.put("sortField", content.getSortOrder());
        contentJSON.put("cmsPushStatus", content.getCmsPushStatus() == null ? 0 : content.getCmsPushStatus());
        // Each branch appends its own query to shareUrl. For example, contentType 6 with Content
        // id 42 gives shareUrl + "?contentType=6&contentId=42".
        String shareUrl = "";
        if (Assure.isNull(shareUrl)) {
            shareUrl = systemConfigService.getConfig("SHARE_URL");
        }
        // imgsJson is filled only by the disclosure (16) and outer-link (12) branches; other types
        // send no imgList key.
        JSONArray imgsJson = new JSONArray();
        if (content.getContentType() == 5) {
            // Type 5 is image-text; its extra fields come from the ImageText found by the
            // Content's contentId.
            ImageText imageText = imageTextService.findById(content.getContentId());
            contentJSON.put("subhead", imageText.getSubtitle());
            contentJSON.put("source", imageText.getSource() != null ? imageText.getSource() : "");
            contentJSON.put("sourceURL", imageText.getLink() != null ? imageText.getLink() : "");
            contentJSON.put("editor", imageText.getEditorName() != null ? imageText.getEditorName() : "");
            contentJSON.put("praise", (imageText.getTopCount() != null ? imageText.getTopCount() : 0));
            contentJSON.put("shareUrl", shareUrl + "?contentType=5&contentId=" + content.getId());
            contentJSON.put("wapURL", "");
            contentJSON.put("frechannelId", imageText.getFrechannelId() != null ? imageText.getFrechannelId() : 0);
            contentJSON.put("description", imageText.getSummary());
            // Comma-separated tags become space-separated, e.g. "news,local" becomes "news local";
            // null tags give an empty string.
            contentJSON.put("tags", imageText.getTags() != null ? imageText.getTags().replace(",", " ") : "");
            String picUrl = "";
            // A thumbnail URL is resolved only for a non-null, non-zero picture id that still maps
            // to a Picture; otherwise listThumbnail stays the empty string. The atlas, special and
            // video branches repeat this pattern.
            if (imageText.getSmallPictureid() != null && imageText.getSmallPictureid() != 0) {
                Picture picture = pictureService.getById(imageText.getSmallPictureid());
                if (picture != null) {
                    picUrl = pictureService.getPicUrlByPicture(picture);
                }
            }
            contentJSON.put("listThumbnail", picUrl);
        } else if (content.getContentType() == 6) {
            // Type 6 is an atlas. Its picture links are loaded by atlas id, so totalContent is the
            // number of links found, e.g. 12 links give totalContent 12.
            Atlas atlas = atlasService.getById(content.getContentId());
            List<AtlasPicture> aps = atlasPictureService.listAtlasPictureByAtlasId(atlas.getId());
            contentJSON.put("subhead", atlas.getSubtitle());
            contentJSON.put("source", atlas.getSource() != null ? atlas.getSource() : "");
            contentJSON.put("sourceURL", atlas.getLink() != null ? atlas.getLink() : "");
            contentJSON.put("editor", atlas.getEditorName() != null ? atlas.getEditorName() : "");
            contentJSON.put("praise", (atlas.getTopCount() != null ? atlas.getTopCount() : 0));
            contentJSON.put("shareUrl", shareUrl + "?contentType=6&contentId=" + content.getId());
            contentJSON.put("wapURL", "");
            contentJSON.put("totalContent", aps.size());
            contentJSON.put("frechannelId", atlas.getFrechannelId() != null ? atlas.getFrechannelId() : 0);
            // For an atlas, description is always the empty string.
            contentJSON.put("description", "");
            contentJSON.put("tags", atlas.getTags() != null ? atlas.getTags().replace(",", " ") : "");
            String picUrl = "";
            if (atlas.getSmallResourceId() != null && atlas.getSmallResourceId() != 0) {
                Picture picture = pictureService.getById(atlas.getSmallResourceId());
                if (picture != null) {
                    picUrl = pictureService.getPicUrlByPicture(picture);
                }
            }
            contentJSON.put("listThumbnail", picUrl);
        } else if (content.getContentType() == 7) {
            // Type 7 is a special; when no special is found, the entry keeps only the common
            // fields. Source fields are always empty here, and specialType is added instead of
            // tags and frechannelId.
            Special special = specialService.getById(content.getContentId());
            if (special != null) {
                contentJSON.put("subhead", "");
                contentJSON.put("source", "");
                contentJSON.put("sourceURL", "");
                contentJSON.put("editor", "");
                contentJSON.put("praise", special.getTopCount() != null ? special.getTopCount() : 0);
                contentJSON.put("shareUrl", shareUrl + "?contentType=7&contentId=" + content.getId());
                contentJSON.put("wapURL", "");
                contentJSON.put("specialType", special.getSpecialType());
                contentJSON.put("description", special.getIntroduction());
                String picUrl = "";
                if (special.getSmallResouceId() != null && special.getSmallResouceId() != 0) {
                    Picture picture = pictureService.getById(special.getSmallResouceId());
                    if (picture != null) {
                        picUrl = pictureService.getPicUrlByPicture(picture);
                    }
                }
                contentJSON.put("listThumbnail", picUrl);
            }
        } else if (content.getContentType() == 9) {
            // Type 9 reads a VideoMaterial; source and sourceURL are always empty for it.
            VideoMaterial videoMaterial = videoMaterialService.findById(content.getContentId());
            contentJSON.put("subhead", videoMaterial.getSubtitle());
            contentJSON.put("source", "");
            contentJSON.put("sourceURL", "");
            contentJSON.put("editor", videoMaterial.getEditorName() != null ? videoMaterial.getEditorName() : "");
            contentJSON.put("praise", videoMaterial.getTopCount() != null ? videoMaterial.getTopCount() : 0);
            contentJSON.put("shareUrl", shareUrl + "?contentType=9&contentId=" + content.getId());
            contentJSON.put("wapURL", "");
            contentJSON.put("frechannelId", videoMaterial.getFrechannelId() != null ? videoMaterial.getFrechannelId() : 0);
            contentJSON.put("description", videoMaterial.getSummary());
            contentJSON.put("tags", videoMaterial.getTags() != null ? videoMaterial.getTags().replace(",", " ") : "");
            String picUrl = "";
            if (videoMaterial.getSmallPictureid() != null && videoMaterial.getSmallPictureid() != 0) {
                Picture picture = pictureService.getById(videoMaterial.getSmallPictureid());
                if (picture != null) {
                    picUrl = pictureService.getPicUrlByPicture(picture);
                }
            }
            contentJSON.put("listThumbnail", picUrl);
        } else if (content.getContentType() == 11) {
            // Type 11 also reads a VideoMaterial and fills the same keys as type 9, except
            // frechannelId, with 11 in its share query.
            VideoMaterial videoMaterial = videoMaterialService.findById(content.getContentId());
            contentJSON.put("subhead", videoMaterial.getSubtitle());
            contentJSON.put("source", "");
            contentJSON.put("sourceURL", "");
            contentJSON.put("editor", videoMaterial.getEditorName() != null ? videoMaterial.getEditorName() : "");
            contentJSON.put("praise", videoMaterial.getTopCount() != null ? videoMaterial.getTopCount() : 0);
            contentJSON.put("shareUrl", shareUrl + "?contentType=11&contentId=" + content.getId());
            contentJSON.put("wapURL", "");
            contentJSON.put("description", videoMaterial.getSummary());
            contentJSON.put("tags", videoMaterial.getTags() != null ? videoMaterial.getTags().replace(",", " ") : "");
            String picUrl = "";
            if (videoMaterial.getSmallPictureid() != null && videoMaterial.getSmallPictureid() != 0) {
                Picture picture = pictureService.getById(videoMaterial.getSmallPictureid());
                if (picture != null) {
                    picUrl = pictureService.getPicUrlByPicture(picture);
                }
            }
            contentJSON.put("listThumbnail", picUrl);
        } else if (content.getContentType() == 16) {
            // Type 16 is disclosure material; a missing record makes the method return null, so
            // recommendList drops the item.
            DiscloseMaterial dm = discloseMaterialService.findById(content.getContentId());
            if (dm == null) {
                return null;
            }
            // imageTextPictureList is the literal string "[]", not a JSON array; the pictures go
            // to imgList instead.
            contentJSON.put("imageTextPictureList", "[]");
            contentJSON.put("description", dm.getDescription() != null ? dm.getDescription() : "");
            // isExistStream is true exactly when the material has a stream object attached.
            contentJSON.put("isExistStream", dm.getStream() != null);
            contentJSON.put("address", dm.getAddress());
            contentJSON.put("longitude", dm.getLongitude() != null ? dm.getLongitude() : "");
            contentJSON.put("latitude", dm.getLatitude() != null ? dm.getLatitude() : "");
            Set<DisclosePicture> pictureList = dm.getPictureList();
            JSONArray picUrlJSONLIst = new JSONArray();
            // All disclosure pictures go into one array under the url key of a single imgList
            // entry, e.g. three pictures give imgList [{url:[u1,u2,u3]}]. With no pictures the
            // array is empty, but the entry is still added.
            if (pictureList != null && pictureList.size() > 0) {
                for (DisclosePicture dp : pictureList) {
                    String picUrl = pictureService.getPicUrlByPicture(dp.getPicture());
                    picUrlJSONLIst.add(picUrl);
                }
            }

            JSONObject imgJson = new JSONObject();
            imgJson.put("url", picUrlJSONLIst);
            imgsJson.add(imgJson);
            contentJSON.put("imgList", imgsJson);
            // The nickname and avatar URL come from the member attached to the material; the
            // avatar is resolved from that member's resourceId.
            contentJSON.put("memberNickname", dm.getMember().getNickName());
            contentJSON.put("memberResourceUrl", pictureService.getPicUrlById(dm.getMember().getResourceId()));
            // For this type the share query uses the material id (contentId), while the other
            // branches use the Content's own id.
            contentJSON.put("shareUrl", shareUrl + "?contentType=16&contentId=" + content.getContentId());

        } else if (content.getContentType() == 12) {
            // Type 12 is an outer link. When it is found, imgList holds one entry with the small
            // picture URL as url and the focus picture URL as bigUrl.
            OuterLink outerLink = outerLinkService.findById(content.getContentId());
            if (outerLink != null) {
                contentJSON.put("introduction", "");
                contentJSON.put("playCount", outerLink.getPlayCount() == null ? 0 : outerLink.getPlayCount());
                JSONObject imgJson = new JSONObject();
                String smallPicUrl = pictureService.getPicUrlById(outerLink.getSmallPictureid());
                imgJson.put("url", smallPicUrl);
                String bigPicUrl = pictureService.getPicUrlById(outerLink.getFocusPictureid());
                imgJson.put("bigUrl", bigPicUrl);
                imgsJson.add(imgJson);
                contentJSON.put("imgList", imgsJson);
                // styleType overrides the common value: it is 2 unless Assure.isNull reports
                // smallPicUrl as null, in which case it is 1.
                Integer styleType = 2;
                if (Assure.isNull(smallPicUrl)) {
                    styleType = 1;
                }
                contentJSON.put("styleType", styleType);
                contentJSON.put("linkUrl", outerLink.getLink());
            }
        }

        // Every handled type returns this same object; only the missing-disclosure case returns
        // null, and recommendList skips that item.
        return contentJSON;
    }


    @ApiOperation(value = "web站获取资讯栏目中引用的专题下的内容分类列表", notes = "web站获取资讯栏目中引用的专题下的内容分类列表")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "currentPage", value = "当前页码"),
            @ApiImplicitParam(name = "pageSize", value = "专题id"),
            @ApiImplicitParam(name = "specialId", value = "结束时间"),
            @ApiImplicitParam(name = "categoryId", value = "类别id"),
            @ApiImplicitParam(name = "site", value = "是扩展字段，值一般为app  wap 为以后不同终端获取模板贮备的字段"),
            @ApiImplicitParam(name = "callback", value = "回滚")
    })
    @RequestMapping(value = "/listClassifyToWeb", method = RequestMethod.POST)
    @ResponseBody
    public String listClassifyToWeb(Integer currentPage, Integer pageSize, Integer specialId, Integer categoryId, String site, String callback) {
        // Delegates every argument, including callback, to specialService.listClassifyToWeb and
        // returns its String as the body. Nothing is checked here, so null paging values reach the
        // service as they are.
        return specialService.listClassifyToWeb(currentPage, pageSize, specialId, categoryId, site, callback);
    }

    @ApiOperation(value = "web站获取资讯栏目中引用的专题下的内容分类列表2", notes = "web站获取资讯栏目中引用的专题下的内容分类列表2")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "currentPage", value = "当前页码"),
            @ApiImplicitParam(name = "pageSize", value = "专题id"),
            @ApiImplicitParam(name = "specialId", value = "结束时间"),
            @ApiImplicitParam(name = "categoryId", value = "类别id"),
            @ApiImplicitParam(name = "site", value = "是扩展字段，值一般为app  wap 为以后不同终端获取模板贮备的字段"),
            @ApiImplicitParam(name = "callback", value = "回滚")
    })
    @RequestMapping(value = "/listClassifyToWeb2", method = RequestMethod.POST)
    @ResponseBody
    public String listClassifyToWeb2(Integer currentPage, Integer pageSize, Integer specialId, Integer categoryId, String site, String callback) {
        // Takes the same arguments as listClassifyToWeb but calls
        // specialService.listClassifyToWeb2. The two handlers differ only in their URL and the
        // service method they call.
        return specialService.listClassifyToWeb2(currentPage, pageSize, specialId, categoryId, site, callback);
    }

}
