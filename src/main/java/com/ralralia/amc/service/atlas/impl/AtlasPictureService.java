/*
 * Implements atlas-picture links as a transactional Spring service over AtlasPictureDao. Single
 * deletes first clear the picture-content associations stored under content type 15 for the link
 * id, then remove the row; the id-string bulk deletes split on commas and repeat that single
 * delete for each id. Deleting by atlas and picture ids instead hands a parsed Integer array
 * straight to the DAO.
 */
package com.ralralia.amc.service.atlas.impl;

import com.ralralia.amc.dao.atlas.AtlasPictureDao;
import com.ralralia.amc.model.atlas.AtlasPicture;
import com.ralralia.amc.service.atlas.IAtlasPictureService;
import com.ralralia.amc.service.atlas.IPictureContentService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class AtlasPictureService implements IAtlasPictureService {

    @Resource
    private AtlasPictureDao atlasPictureDao;

    @Resource
    private IPictureContentService pictureContentService;

    @Override
    public AtlasPicture getById(Integer id) {
        return this.atlasPictureDao.getAtlasPicture(id);
    }

    @Override
    public void saveModel(AtlasPicture ap) {
        this.atlasPictureDao.save(ap);
    }

    @Override
    public void updateModel(AtlasPicture ap) {
        this.atlasPictureDao.update(ap);
    }

    @Override
    public void deleteById(Integer id) {
        //图片和其他地方进行关联,所有要先删除关联关系
        this.pictureContentService.deleteByContentTypeAndContentId(
                15, id);
        // Association cleanup must run first; both steps share the class transaction, so an
        // unchecked exception from this delete also rolls back that cleanup.
        this.atlasPictureDao.delete(id);
    }

    @Override
    public void deleteByModel(AtlasPicture ap) {
        //图片和其他地方进行关联,所有要先删除关联关系
        this.pictureContentService.deleteByContentTypeAndContentId(
                15, ap.getId());
        // ap must be non-null; its id selects the associations to clear before the entity itself
        // is deleted.
        this.atlasPictureDao.delete(ap);
    }

    @Override
    public void deleteAtlasPictureByIds(String ids) {
        // Example: "3,7" deletes links 3 and 7, each with its associations; an empty entry or a
        // stray space makes parseInt throw NumberFormatException, which rolls back deletes already
        // done in this transaction.
        String[] idsStr = ids.split(",");
        for (int i = 0; i < idsStr.length; i++) {
            deleteById(Integer.parseInt(idsStr[i]));
        }
    }

    @Override
    public AtlasPicture findOneByPictureIdAndAtlasId(Integer pictureId,
                                                     Integer atlasId) {
        return this.atlasPictureDao.findOneByPictureIdAndAtlasId(pictureId,
                atlasId);
    }

    @Override
    public void deleteAtlasPicturesByAtlasIdAndPictureIds(Integer atlasId,
                                                          String pictureIds) {
        String[] pIdsStr = pictureIds.split(",");
        Integer[] pIds = new Integer[pIdsStr.length];
        for (int i = 0; i < pIdsStr.length; i++) {
            pIds[i] = Integer.parseInt(pIdsStr[i]);
        }
        // Unlike deleteByIds, this path skips the picture-content cleanup and removes the matching
        // rows in one DAO call.
        this.atlasPictureDao.deleteAtlasPicturesByAtlasIdAndPictureIds(atlasId,
                pIds);
    }

    @Override
    public Integer getPicNumByAtlasId(Integer aid) {
        return this.atlasPictureDao.getPicNumByAtlasId(aid);
    }

    @Override
    public void deleteByIds(String idsStr) {
        // Same comma parsing and per-id delete, with cleanup, as deleteAtlasPictureByIds.
        String[] ids = idsStr.split(",");
        for (int i = 0; i < ids.length; i++) {
            deleteById(Integer.parseInt(ids[i]));
        }
    }

    /**
     * 根据图集id获得对应的图集资源列表
     *
     * @param atlasId
     */
    @Override
    public List<AtlasPicture> listAtlasPictureByAtlasId(Integer atlasId) {

        // Any DAO exception is printed and rethrown, so callers can tell a failure from an empty
        // list.
        try {
            List<AtlasPicture> list = this.atlasPictureDao
                    .findAtlasPictureListByAtlasId(atlasId);
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
        }
    }

}
