/*
 * Stores and reads picture resolution settings by passing each call straight to
 * PictureResolutionDao inside the class-level transaction.
 */
package com.ralralia.amc.service.atlas.impl;

import com.ralralia.amc.dao.atlas.PictureResolutionDao;
import com.ralralia.amc.model.atlas.PictureResolution;
import com.ralralia.amc.service.atlas.IPictureResolutionService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 *	图片分辨率配置实现类
 */
@Service
@Transactional
public class PictureResolutionService implements IPictureResolutionService {
    @Resource
    private PictureResolutionDao pictureResolutionDao;

    @Override
    public void addPictureResolution(PictureResolution resolution) {
        pictureResolutionDao.save(resolution);
    }

    @Override
    public PictureResolution getByNodeCode(String nodeCode) {
        // Looks up the setting by node code, whereas adding and updating take the whole resolution
        // record.
        return pictureResolutionDao.getByNodeCode(nodeCode);
    }

    @Override
    public void updatePictureResolution(PictureResolution resolution) {
        pictureResolutionDao.update(resolution);
    }
}
