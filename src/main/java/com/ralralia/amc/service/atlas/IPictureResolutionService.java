/*
 * Declares resolution settings keyed by node code: add one, fetch it by node code, and update it.
 */
package com.ralralia.amc.service.atlas;

import com.ralralia.amc.model.atlas.PictureResolution;

/**
 * 分辨率接口 定义了基本的接口
 */
public interface IPictureResolutionService {

    public void addPictureResolution(PictureResolution resolution);

    public PictureResolution getByNodeCode(String nodeCode);

    public void updatePictureResolution(PictureResolution resolution);
}
