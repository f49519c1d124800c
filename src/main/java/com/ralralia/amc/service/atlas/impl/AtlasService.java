/*
 * Serves atlas records. Plain create, read, update and delete calls pass straight to AtlasDao. The
 * other methods turn atlas rows into JSON for list and detail views, or remove an atlas together
 * with its related records. Detail JSON is built on top of the list JSON, then adds cover,
 * recommended and per-image data, and picture ids are turned into URLs through IPictureService.
 * Deletion removes the content record, its search index entry, classification links, atlas
 * pictures and picture-content links before the atlas row itself, all under the class-level
 * transaction.
 */
package com.ralralia.amc.service.atlas.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.dao.atlas.AtlasDao;
import com.ralralia.amc.dao.atlas.AtlasPictureDao;
import com.ralralia.amc.dao.content.ContentDao;
import com.ralralia.amc.dao.special.ContentClassifyContentDao;
import com.ralralia.amc.model.atlas.Atlas;
import com.ralralia.amc.model.atlas.AtlasPicture;
import com.ralralia.amc.model.content.Content;
import com.ralralia.amc.model.selfMedia.SelfMediaFreChannel;
import com.ralralia.amc.model.special.ContentClassifyContent;
import com.ralralia.amc.service.atlas.IAtlasPictureService;
import com.ralralia.amc.service.atlas.IAtlasService;
import com.ralralia.amc.service.atlas.IPictureContentService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.content.IContentService;
import com.ralralia.amc.service.selfMedia.ISelfMediaFreChannelService;
import com.ralralia.amc.service.special.IContentClassifyContentService;

import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class AtlasService implements IAtlasService {
    private static final Logger log = LoggerFactory.getLogger(AtlasService.class);

    @Resource
    private AtlasDao atlasDao;

    @Resource
    private AtlasPictureDao atlasPictureDao;

    @Resource
    private IAtlasPictureService atlasPictureService;

    @Resource
    private IPictureService pictureService;

    @Resource
    private ContentClassifyContentDao contentClassifyContentDao;

    @Resource
    private ContentDao contentDao;

    @Resource
    private IContentService contentService;

    @Resource
    private IPictureContentService pictureContentService;

    @Resource
    private IContentClassifyContentService contentClassifyContentService;

    @Resource
    private ISelfMediaFreChannelService selfMediaFreChannelService;

    /**
     * Returns whatever AtlasDao.getAtlas gives; getAtlasById treats a null result as a missing
     * atlas.
     */
    @Override
    public Atlas getById(Integer id) {
        return atlasDao.getAtlas(id);
    }

    @Override
    public void saveModel(Atlas atlas) {
        atlasDao.save(atlas);
    }

    @Override
    public void updateModel(Atlas atlas) {
        atlasDao.update(atlas);
    }

    @Override
    public void deleteById(Integer id) {
        atlasDao.delete(id);
    }

    @Override
    public void deleteByModel(Atlas atlas) {
        atlasDao.delete(atlas);
    }

    /**
     * Passes paging, sorting and filter arguments through unchanged. countAtlasByParameters takes
     * the same filters without paging or sorting, so the two together fill one page and give its
     * total.
     */
    @Override
    public List<Atlas> listAtlasByParameters(Integer currentPage, Integer pageSize, Integer sortOrder, Integer sortType, String code, String keywords, Integer searchTitle, Integer searchKeywords, Integer searchSource, Integer searchEditor, String tags, String startDate, String endDate) {
        return atlasDao.listAtlasByParameters(currentPage, pageSize, sortOrder, sortType, code, keywords, searchTitle,
                searchKeywords, searchSource, searchEditor, tags, startDate, endDate);
    }

    @Override
    public Integer countAtlasByParameters(String code, String keywords, Integer searchTitle, Integer searchKeywords, Integer searchSource, Integer searchEditor, String tags, String startDate, String endDate) {
        return atlasDao.countAtlasByParameters(code, keywords, searchTitle, searchKeywords, searchSource, searchEditor,
                tags, startDate, endDate);
    }

    /**
     * Builds one list-view object per atlas and keeps the list order. An empty list gives an empty
     * array, and a null list throws NullPointerException in the loop.
     */
    @Override
    public JSONArray constructJsonArrayByAtlasList(List<Atlas> atlas) {
        JSONArray jsonArray = new JSONArray();
        for (Atlas model : atlas) {
            JSONObject jsonObject = constructListJsonObjectByAtlasModel(model);
            jsonArray.add(jsonObject);
        }
        return jsonArray;
    }

    @Override
    public JSONObject constructListJsonObjectByAtlasModel(Atlas model) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", model.getId());
        jsonObject.put("createdTime", DateUtil.dateToStr(model.getCreationTime(), "yyyy-MM-dd HH:mm:ss"));
        jsonObject.put("modifiedTime", DateUtil.dateToStr(model.getModificationTime(), "yyyy-MM-dd HH:mm:ss"));
        jsonObject.put("title", model.getTitle());
        jsonObject.put("subhead", model.getSubtitle());
        // Tags are stored comma-separated and sent space-separated, so "news,sport" becomes "news
        // sport"; null tags become an empty string.
        jsonObject.put("tags", model.getTags() != null ? model.getTags().replace(",", " ") : "");

        String listThumbnail = "";
        // The thumbnail URL is fetched only for a positive small resource id; a null, zero or
        // negative id leaves it as an empty string.
        if (model.getSmallResourceId() != null && model.getSmallResourceId() > 0) {
            listThumbnail = pictureService.getPicUrlById(model.getSmallResourceId());
        }
        jsonObject.put("listThumbnail", listThumbnail);
        jsonObject.put("source", model.getSource());
        jsonObject.put("sourceURL", model.getLink());
        // Unlike the neighbouring fields, the editor name has no null check, so it must be set on
        // every atlas passed here; commas become spaces as with tags.
        jsonObject.put("editor", model.getEditorName().replace(",", " "));

        // A stored picture count is used as it is, even when it is 0; only a null count makes a
        // call to atlasPictureService to count the pictures for this atlas id.
        Integer picNum = model.getPictureCount();
        if (null == model.getPictureCount()) {
            picNum = atlasPictureService.getPicNumByAtlasId(model.getId());
        }
        jsonObject.put("totalContent", picNum);
        // Praise and hits fall back to 0 when their counters are null, and intValue turns each
        // counter into an int for the JSON.
        jsonObject.put("praise", model.getTopCount() != null ? model.getTopCount().intValue() : 0);
        jsonObject.put("hits", model.getPlayCount() != null ? model.getPlayCount().intValue() : 0);
        jsonObject.put("author", model.getAuthor() != null ? model.getAuthor() : "");
        jsonObject.put("reporter", model.getReporter() != null ? model.getReporter() : "");
        //记者所属自媒体频道名称
        String reporterFreName = "";
        // The reporter's channel name is looked up only for a positive id; when the lookup returns
        // null, the name stays an empty string.
        Integer reporterFreId = model.getReporterFreId();
        if (null != reporterFreId && reporterFreId > 0) {
            SelfMediaFreChannel reportorFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(reporterFreId);
            if (reportorFreChannel != null) {
                reporterFreName = reportorFreChannel.getName();
            }
        }
        jsonObject.put("reporterFreName", reporterFreName);
        return jsonObject;
    }

    /**
     * Takes a comma-separated id list such as "3,7" and removes each atlas in turn. Every entry
     * goes through Integer.parseInt, so an entry with a space or an empty entry (as in "3, 7")
     * throws NumberFormatException. Spring's default rollback for runtime exceptions then undoes
     * the ids already handled in this transaction.
     */
    @Override
    public void deleteAtlasByIds(String ids) {
        String[] idsStr = ids.split(",");
        for (int i = 0; i < idsStr.length; i++) {
            //删除内容记录及检索库
            List<Content> delContentLst = contentDao.findContentByContentIdAndContentType(Integer.parseInt(idsStr[i]), 6);
            // The content row is read before it is deleted because the search index removal needs
            // the loaded record; only the first match is sent there.
            if (delContentLst.size() > 0) {
                //删除检索维护
                contentService.deleteFromElastic(delContentLst.get(0));
            }
            contentDao.deleteByContentIdAndContentType(Integer.parseInt(idsStr[i]), 6);

            //删除内容分类关联
            contentClassifyContentService.deleteByContentIdAndContentType(Integer.parseInt(idsStr[i]), 6);

            //删除图集图片
            List<AtlasPicture> aps = atlasPictureService.listAtlasPictureByAtlasId(Integer.parseInt(idsStr[i]));
            for (AtlasPicture ap : aps) {
                atlasPictureService.deleteByModel(ap);
            }
            //删除图片内容关联
            pictureContentService.deleteByContentTypeAndContentId(6, Integer.parseInt(idsStr[i]));
            //删除图集
            this.deleteById(Integer.parseInt(idsStr[i]));
        }
    }

    /**
     * Builds the detail JSON: the list-view fields plus keywords, resource ids with their URLs,
     * the images and the reporter channel. Keywords also change commas to spaces, and null
     * keywords are sent as "".
     */
    @Override
    public JSONObject constructJsonObjectByAtlasModel(Atlas atlas) {
        // Starts from the list-view object, so keys set again below (tags and reporterFreName)
        // replace the list values, while reporterFreId is added only here.
        JSONObject jsonObject = this.constructListJsonObjectByAtlasModel(atlas);
        jsonObject.put("keywords", atlas.getKeyWords() != null ? atlas.getKeyWords().replace(",", " ") : "");
        jsonObject.put("tags", atlas.getTags() != null ? atlas.getTags().replace(",", " ") : "");
        // The raw recommended resource id is sent even when it is null; its thumbnail URL is
        // looked up only for a positive id and is otherwise an empty string.
        jsonObject.put("recommendedResourceId", atlas.getFocusResourceId());
        String recommendedThumbnail = "";
        if (atlas.getFocusResourceId() != null && atlas.getFocusResourceId() > 0) {
            recommendedThumbnail = pictureService.getPicUrlById(atlas.getFocusResourceId());
        }
        jsonObject.put("recommendedThumbnail", recommendedThumbnail);
        jsonObject.put("listResourceId", atlas.getSmallResourceId());

        //封面图片id和路径
        jsonObject.put("coverResourceId", atlas.getCoverResourceId());
        // The cover path follows the same rule: the id above is sent raw, and the path is resolved
        // only for a positive id.
        String coverPath = "";
        if (atlas.getCoverResourceId() != null && atlas.getCoverResourceId() > 0) {
            coverPath = pictureService.getPicUrlById(atlas.getCoverResourceId());
        }
        jsonObject.put("coverPath", coverPath);
        //查询图集图片信息列表jsonarray
        JSONArray jsonArray = new JSONArray();
        // Each image entry carries the link row id as imageId and the picture's own id as
        // imageResourceId. A null or empty list gives an empty images array, but every link must
        // have a picture attached.
        List<AtlasPicture> atlasPictures = atlasPictureDao.findAtlasPictureListByAtlasId(atlas.getId());
        if (atlasPictures != null && atlasPictures.size() > 0) {
            for (AtlasPicture atlasPicture : atlasPictures) {
                JSONObject model = new JSONObject();
                model.put("imageId", atlasPicture.getId());
                model.put("imageResourceId", atlasPicture.getPicture().getId());
                model.put("imagePath", pictureService.getPicUrlById(atlasPicture.getPicture().getId()));
                model.put("imageDescription", atlasPicture.getDescription());
                model.put("imageSort", atlasPicture.getSort());
                jsonArray.add(model);
            }
        }
        jsonObject.put("images", jsonArray);
        //图片路径数组，从图集的pictureIds取值
        String pictureIds = "";
        JSONArray pictureUrls = new JSONArray();
        // pictureIds is a comma-separated list of picture ids, so "12,15" gives two URLs in the
        // same order. Entries must be plain integers because Integer.valueOf rejects anything
        // else. When pictureIds is null, it is sent as an empty string and pictureUrls as an empty
        // array.
        if (atlas.getPictureIds() != null) {
            pictureIds = atlas.getPictureIds();

            String[] pictureIdArr = atlas.getPictureIds().split(",");
            for (String pictureId : pictureIdArr) {
                String picUrl = pictureService.getPicUrlById(Integer.valueOf(pictureId));
                pictureUrls.add(picUrl);
            }
        }
        jsonObject.put("pictureIds", pictureIds);
        jsonObject.put("pictureUrls", pictureUrls);
        // A null free channel id is sent as 0.
        jsonObject.put("frechannelId", atlas.getFrechannelId() == null ? 0 : atlas.getFrechannelId());
        //记者所属自媒体频道名称
        Integer reporterFreId = atlas.getReporterFreId();
        // reporterFreId is sent only when the channel exists; otherwise the id falls back to 0 and
        // the name to an empty string.
        if (null != reporterFreId && reporterFreId > 0) {
            SelfMediaFreChannel reportorFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(reporterFreId);
            if (null != reportorFreChannel) {
                jsonObject.put("reporterFreId", reporterFreId);
                jsonObject.put("reporterFreName", reportorFreChannel.getName());
            } else {
                jsonObject.put("reporterFreId", 0);
                jsonObject.put("reporterFreName", "");
            }
        } else {
            jsonObject.put("reporterFreId", 0);
            jsonObject.put("reporterFreName", "");
        }
        System.out.println(jsonObject.toString());

        return jsonObject;
    }

    @Override
    public void saveAtlas(Atlas atlas, ContentClassifyContent contentClassifyContent) {
        // The atlas and its classification link are saved in one transaction, so a runtime failure
        // in the second save rolls back the first under Spring's default rules.
        atlasDao.save(atlas);
        contentClassifyContentDao.save(contentClassifyContent);
    }

    @Override
    public void incrementComment(Integer id) {
        // The current comment count is read first and handed to the dao together with the id; if
        // getAtlas returns null, reading the count throws NullPointerException.
        Atlas atlas = atlasDao.getAtlas(id);
        atlasDao.incrementComment(id, atlas.getCommentCount());
    }

    @Override
    public List<Atlas> findActivitiesByDateAndNodeUserId(Integer nodeUserId, String searchStartTime, String searchEndTime) {
        return atlasDao.findActivitiesByDateAndNodeUserId(nodeUserId, searchStartTime, searchEndTime);
    }

    @Override
    public List<Atlas> listByKeyword(String keyWord, String nodeCode) {
        return atlasDao.listByKeyword(keyWord, nodeCode);
    }

    @Override
    public JSONObject getAtlasById(Integer id) {
        // Wraps the detail in a suc, message and data envelope. suc is 1 with the detail object on
        // success. It is 0 with an empty data object when the atlas is missing or any exception is
        // thrown, and exceptions are logged here rather than passed to the caller.
        JSONObject result = new JSONObject();
        try {
            Atlas atlas = getById(id);
            if (atlas != null) {
                JSONObject jsonObject = constructJsonObjectByAtlasModel(atlas);
                result.put("suc", 1);
                result.put("message", "获取成功。");
                result.put("data", jsonObject);
            } else {//不存在
                result.put("suc", 0);
                result.put("message", "该id的图集不存在，获取失败。");
                result.put("data", new JSONObject());
            }
        } catch (Exception e) {
            log.error("根据图集id获得图集详情，包括其下的图片信息，异常原因：", e);
            result.put("suc", 0);
            result.put("message", "系统异常，获取失败");
            result.put("data", new JSONObject());
        }

        return result;
    }
}
