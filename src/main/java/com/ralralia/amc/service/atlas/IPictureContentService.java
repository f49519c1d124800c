package com.ralralia.amc.service.atlas;

import com.ralralia.amc.model.atlas.PictureContent;

import java.util.List;

/**
 * AtlasPictureService calls deleteByContentTypeAndContentId with content type 15 before deleting
 * an atlas picture.
 */
public interface IPictureContentService {
    /**
     * 功能描述：根据图片的ID获取对应的引用数量
     * @params [pictureId]
     * @return int
     */
    int getPictureConentConuntByPictureId(int pictureId);

    /**
     * 功能描述：保存图片相关记录
     * @params [pictureContent]
     * @return void
     */
    void save(PictureContent pictureContent);

    /**
     * 功能描述：删除图片相关
     * @params [id]
     * @return void
     */
    void delete(int id);

    /**
     * 功能描述：删除图片相关
     * @params [pictureContent]
     * @return void
     */
    void delete(PictureContent pictureContent);

    /**
     * 图片删除 删除与这张图片的所有关联
     * @param pictureId
     */
    void deleteByPictureId(int pictureId);

    /**
     * 功能描述：根据模块Id和模块对象的ID去删除对应的图片
     *
     * @param contentType
     * @param contentId
     * @param pictureId
     */
    void deleteByContentTypeAndContentIdAndPictureId(int contentType, int contentId, int pictureId);

    /**
     * The second argument is a String here, while the delete methods take the content id as an
     * int.
     */
    List<PictureContent> listPictureContentByContentTypeAndContentIdAndPictureId(
            int contentType, String contentId, int pictureId);

    /**
     * 一张图片可能用到多个模块 寻找这图片在各个模块的一对一关联
     * @param pictureId
     * @return
     */
    List<PictureContent> listPictureContentByPictureId(int pictureId);

    /**
     * 删除一组关联数据
     * @param contentType
     * @param contentId
     */
    void deleteByContentTypeAndContentId(int contentType, Integer contentId);

    /**
     * The picture ids are primitive ints, so neither may be null; the variant ending in 2 adds a
     * nullable thirdType.
     */
    void saveAndUpdatePictureAndSavePictureContent(int oldPictureId,
                                                   int pictureId, int pictureType, int contentType, String contentId, String contentName);

    String getMoudleName(int contentType);

    String getPictureType(int pictureType);

    //带中间表状态字段的保存方法
    void saveAndUpdatePictureAndSavePictureContent2(int oldPictureId,
                                                           int pictureId, int pictureType, int contentType, String contentId, String contentName, Integer thirdType);
}
