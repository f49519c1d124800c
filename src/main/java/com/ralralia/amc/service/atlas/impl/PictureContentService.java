/*
 * Keeps picture-content link records, which tie a picture to a content item, and swaps those links
 * when an item's picture changes. Both saveAndUpdate methods load the new picture through
 * IPictureService. They give it a generated title and source title only when it has neither, save
 * a new link built by PictureContentUtil, and then remove one link to the old picture.
 * getMoudleName and getPictureType turn numeric content and picture type codes into the labels
 * used in those titles. A static main method separately tidies a local directory of saved web page
 * files.
 */
package com.ralralia.amc.service.atlas.impl;

import com.ralralia.amc.common.utils.PictureContentUtil;
import com.ralralia.amc.dao.atlas.PictureContentDao;
import com.ralralia.amc.model.atlas.Picture;
import com.ralralia.amc.model.atlas.PictureContent;
import com.ralralia.amc.service.atlas.IPictureContentService;
import com.ralralia.amc.service.atlas.IPictureService;

import java.io.File;
import java.io.FilenameFilter;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Description: 图片模块内容服务实现类<br>
 */
@Service
@Transactional
public class PictureContentService implements IPictureContentService {
    @Resource
    private PictureContentDao pictureContentDao;

    @Resource
    private IPictureService pictureService;

    @Override
    public void save(PictureContent pc) {
        pictureContentDao.save(pc);
    }

    @Override
    public void delete(int pcId) {
        pictureContentDao.delete(pcId);
    }

    @Override
    public void delete(PictureContent pc) {
        pictureContentDao.delete(pc);
    }

    @Override
    public int getPictureConentConuntByPictureId(int pictureId) {
        return pictureContentDao.getPictureConentConuntByPictureId(pictureId);
    }

    @Override
    public void deleteByPictureId(int oldPictureId) {

    }

    @Override
    public void deleteByContentTypeAndContentIdAndPictureId(
            int contentType, int contentId, int oldPictureId) {
        pictureContentDao.deleteByContentTypeAndContentIdAndPictureId(
                contentType, contentId, oldPictureId);
    }

    /**
     * contentId is a String here, while deleteByContentTypeAndContentId takes an Integer.
     */
    @Override
    public List<PictureContent> listPictureContentByContentTypeAndContentIdAndPictureId(
            int contentType, String contentId, int pictureId) {
        return pictureContentDao.listPictureContentByContentTypeAndContentIdAndPictureId(
                contentType, contentId, pictureId);
    }

    @Override
    public List<PictureContent> listPictureContentByPictureId(int pictureId) {
        return pictureContentDao.listPictureContentByPictureId(pictureId);
    }

    /**
     * Asks the dao to remove links by content type and content id alone, with no picture filter;
     * AtlasService calls it with type 6 when deleting an atlas.
     */
    @Override
    public void deleteByContentTypeAndContentId(int contentType, Integer contentId) {
        pictureContentDao.deleteByContentTypeAndContentId(contentType, contentId);
    }

    /**
     * Nothing happens when the old and new ids are equal, and 0 means no picture on either side.
     * So 0 to 5 only adds a link, 5 to 0 only removes one, and 5 to 8 does both.
     */
    @Override
    public void saveAndUpdatePictureAndSavePictureContent(
            int oldPictureId, int pictureId, int pictureType,
            int contentType, String contentId, String contentName) {
        if (oldPictureId != pictureId) {// 图片修改
            Picture picture = null;
            // A new id of 0 skips the lookup, so picture stays null and no link is saved.
            if (0 != pictureId) {// 修改为新图片
                picture = pictureService.getById(pictureId);
            }

            // If the lookup returns null for a non-zero id, picture also stays null, and only the
            // old link is removed.
            if (null != picture) {// 修改为新图片
                String moudleName = getMoudleName(contentType);
                String pType = getPictureType(pictureType);
                // 根据图片id修改图片表
                if (null == picture.getSourceTitle() && null == picture.getTitle()) {
                    String title = contentName + "_" + pType;
                    picture.setTitle(title);
                    picture.setSourceTitle("[" + moudleName + "]|" + title);
                    // thirdType is null here; saveAndUpdatePictureAndSavePictureContent2 passes
                    // its own thirdType and otherwise follows the same steps.
                    PictureContent content = PictureContentUtil.editorPictureContent(
                            contentType,
                            contentId,
                            contentName,
                            picture.getId(),
                            null);
                    this.save(content);
                } else {
                    // Saves the same link as the branch above but leaves the existing titles as
                    // they are.
                    PictureContent content = PictureContentUtil.editorPictureContent(
                            contentType,
                            contentId,
                            contentName,
                            picture.getId(),
                            null);
                    this.save(content);
                }
            }

            if (0 != oldPictureId) {// 原图片存在，删除原图片的关联记录
                // Only the first link found for this content item and the old picture is deleted;
                // any further matches stay.
                List<PictureContent> pcList = this.listPictureContentByContentTypeAndContentIdAndPictureId(
                        contentType,
                        contentId,
                        oldPictureId);
                if (null != pcList && 0 < pcList.size()) {
                    this.delete(pcList.get(0));
                }
            }
        }
    }

    /**
     * Maps content type codes 1 to 22 and 24 to module labels through a chain of comparisons; 23
     * and any other code return an empty string.
     */
    @Override
    public String getMoudleName(int contentType) {
        String moudleName = "";
        if (1 == contentType) {
            moudleName = "活动";
        } else if (2 == contentType) {
            moudleName = "抽奖";
        } else if (3 == contentType) {
            moudleName = "投票";
        } else if (4 == contentType) {
            moudleName = "直播间";
        } else if (5 == contentType) {
            moudleName = "图文";
        } else if (6 == contentType) {
            moudleName = "图集基本信息";
        } else if (7 == contentType) {
            moudleName = "专题";
        } else if (8 == contentType) {
            moudleName = "启动页广告";
        } else if (9 == contentType) {
            moudleName = "占位广告";
        } else if (10 == contentType) {
            moudleName = "积分商城";
        } else if (11 == contentType) {
            moudleName = "注册会员";
        } else if (12 == contentType) {
            moudleName = "等级划分";
        } else if (13 == contentType) {
            moudleName = "视频";
        } else if (14 == contentType) {
            moudleName = "评论";
        } else if (15 == contentType) {
            moudleName = "图集内容图片";
        } else if (16 == contentType) {
            moudleName = "活动作品";
        } else if (17 == contentType) {
            moudleName = "音频";
        } else if (18 == contentType) {
            moudleName = "外链";
        } else if (19 == contentType) {
            moudleName = "主播";
        } else if (20 == contentType) {
            moudleName = "直播";
        } else if (21 == contentType) {
            moudleName = "直播标签";
        } else if (22 == contentType) {
            moudleName = "问卷调查";
        } else if (24 == contentType) {
            moudleName = "自媒体";
        }
        return moudleName;
    }

    /**
     * Maps picture type codes 1 to 14 to labels; any other code returns an empty string, which
     * gives a generated title that ends in a bare underscore.
     */
    @Override
    public String getPictureType(int type) {
        String pType = "";
        if (1 == type) {
            pType = "焦点大图";
        } else if (2 == type) {
            pType = "列表小图";
        } else if (3 == type) {
            pType = "内容图片";
        } else if (4 == type) {
            pType = "启动页广告图片";
        } else if (5 == type) {
            pType = "占位广告图片";
        } else if (6 == type) {
            pType = "商品图片";
        } else if (7 == type) {
            pType = "会员头像图片";
        } else if (8 == type) {
            pType = "等级徽章图片";
        } else if (9 == type) {
            pType = "评论";
        } else if (10 == type) {
            pType = "活动作品图片";
        } else if (11 == type) {
            pType = "富文本编辑器图片";
        } else if (12 == type) {
            pType = "直播图片";
        } else if (13 == type) {
            pType = "直播标签图片";
        } else if (14 == type) {
            pType = "投票选项";
        }

        return pType;
    }

    /**
     * Standalone entry point that cleans a fixed local directory: it deletes script files, then
     * renames image files whose names carry an "@" suffix.
     */
    public static void main(String[] args) {
        String path = "F:\\dev\\页面\\天空之城 - 换个角度看世界_files";
        File file = new File(path);
        boolean flag = file.isDirectory();
        // listFiles returns null for a path that is not a directory, so both passes run only after
        // the isDirectory check.
        if (flag) {
            //删除js文件：
            File[] jsFiles = file.listFiles(new FilenameFilter() {

                @Override
                public boolean accept(File dir, String name) {
                    // This filter matches any name ending in "js", with or without a dot; the
                    // second filter excludes only names ending in ".js".
                    if (name.endsWith("js")) {
                        return true;
                    }
                    return false;
                }
            });
            for (File jsFile : jsFiles) {
                jsFile.delete();
            }

            // 图片重命名：去掉"@"之后的部分并以.jpg结尾，目标已存在则删除原文件
            File[] files = file.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    if (!name.endsWith(".js")) {
                        return true;
                    }
                    return false;
                }
            });
            for (File file2 : files) {
                String name = file2.getName();
                // Files without "@" are left as they are.
                if (!name.contains("@")) {
                    continue;
                }
                // Keeps the text before the first "@" and appends .jpg, so "photo.png@1280w"
                // becomes "photo.png.jpg" and "a@b@c" becomes "a.jpg".
                name = name.split("@")[0] += ".jpg";
                File dstFile = new File(file2.getParent() + "/" + name);
                // When several originals reduce to the same name, the one renamed first keeps it
                // and the later ones are deleted.
                if (dstFile.exists()) {
                    file2.delete();
                } else {
                    file2.renameTo(dstFile);
                }
            }
        }

    }

    /**
     * Follows the same steps as saveAndUpdatePictureAndSavePictureContent, except that thirdType
     * is passed on to PictureContentUtil.editorPictureContent for the new link.
     */
    @Override
    public void saveAndUpdatePictureAndSavePictureContent2(
            int oldPictureId, int pictureId, int pictureType,
            int contentType, String contentId, String contentName, Integer thirdType) {
        if (oldPictureId != pictureId) {// 图片修改
            Picture picture = null;
            if (0 != pictureId) {// 修改为新图片
                picture = pictureService.getById(pictureId);
            }

            if (null != picture) {// 修改为新图片
                String moudleName = getMoudleName(contentType);
                String pType = getPictureType(pictureType);
                // 根据图片id修改图片表
                if (null == picture.getSourceTitle() && null == picture.getTitle()) {
                    String title = contentName + "_" + pType;
                    picture.setTitle(title);
                    picture.setSourceTitle("[" + moudleName + "]|" + title);
                    PictureContent content = PictureContentUtil.editorPictureContent(
                            contentType,
                            contentId,
                            contentName,
                            picture.getId(),
                            thirdType);
                    this.save(content);
                } else {
                    PictureContent content = PictureContentUtil.editorPictureContent(
                            contentType,
                            contentId,
                            contentName,
                            picture.getId(),
                            thirdType);
                    this.save(content);
                }
            }

            // Removing the old link ignores thirdType and matches on content type, content id and
            // old picture id only.
            if (0 != oldPictureId) {// 原图片存在，删除原图片的关联记录
                List<PictureContent> pcList = this.listPictureContentByContentTypeAndContentIdAndPictureId(
                        contentType,
                        contentId,
                        oldPictureId);
                if (null != pcList && 0 < pcList.size()) {
                    this.delete(pcList.get(0));
                }
            }
        }
    }
}
