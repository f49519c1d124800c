package com.ralralia.amc.service.advertisement;

import com.ralralia.amc.model.advertisement.MyStartPicture;

import java.util.List;

/**
 * 类说明: 启动广告图片的中间表Service接口层
 */
public interface IMyStartPictureService {

    /**
     * 功能描述：添加启动广告图片记录表
     * @param myStartPicture
     */
    void addMyStartPicture(MyStartPicture myStartPicture);

    /**
     * 功能描述：获取全部我的启动详情
     * @return
     */
    List<MyStartPicture> findAllMyStartPicture();
}
