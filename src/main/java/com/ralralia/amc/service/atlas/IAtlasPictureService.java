/*
 * Declares operations on the links between atlases and pictures: get, save, update and delete,
 * bulk deletes driven by comma-separated id strings, lookup of one link by picture and atlas, and
 * counting or listing an atlas's pictures.
 */
package com.ralralia.amc.service.atlas;

import com.ralralia.amc.model.atlas.AtlasPicture;

import java.util.List;

public interface IAtlasPictureService {

    public AtlasPicture getById(Integer id);

    public void saveModel(AtlasPicture ap);

    public void updateModel(AtlasPicture ap);

    public void deleteById(Integer id);

    public void deleteByModel(AtlasPicture ap);


    /**
     * 功能描述：利用图集关联id串删除相应的图集关联对象
     * @params ids String
     * @return void
     */
    public void deleteAtlasPictureByIds(String ids);

    AtlasPicture findOneByPictureIdAndAtlasId(Integer pictureId, Integer atlasId);

    /**
     * pictureIds is a comma-separated string of picture ids.
     */
    void deleteAtlasPicturesByAtlasIdAndPictureIds(Integer atlasId,
                                                   String pictureIds);

    public Integer getPicNumByAtlasId(Integer atlasId);

    void deleteByIds(String atlasPictureIds);

    /**
     * 根据图集ID查询图集图片列表
     */
    List<AtlasPicture> listAtlasPictureByAtlasId(Integer atlasId);


}
