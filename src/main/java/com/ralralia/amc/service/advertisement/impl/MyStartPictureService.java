/*
 * Saves and lists start-ad picture record rows by delegating to MyStartPictureDao inside
 * Spring-managed transactions.
 */
package com.ralralia.amc.service.advertisement.impl;

import com.ralralia.amc.dao.advertisement.MyStartPictureDao;
import com.ralralia.amc.model.advertisement.MyStartPicture;
import com.ralralia.amc.service.advertisement.IMyStartPictureService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 类说明: 启动广告图片的中间表Service接口实现层
 */
@Service
@Transactional
public class MyStartPictureService implements IMyStartPictureService {

    @Resource
    private MyStartPictureDao myStartPictureDao;

    /**
     * 功能描述：添加启动广告图片记录表
     * @param myStartPicture
     */
    @Override
    public void addMyStartPicture(MyStartPicture myStartPicture) {
        // Saves the record as given; StartAdService also writes these rows directly through its
        // own MyStartPictureDao, not through this service.
        myStartPictureDao.save(myStartPicture);
    }

    /**
     * 功能描述：获取全部我的启动详情
     * @return
     */
    @Override
    public List<MyStartPicture> findAllMyStartPicture() {
        // Returns the DAO's list unchanged.
        return myStartPictureDao.findAllMyStartPicture();
    }
}
