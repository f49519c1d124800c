/*
 * Passes each float-window ad operation straight to FloatAdDao with the same arguments and returns
 * its result unchanged. The class-level @Transactional annotation makes Spring run every public
 * method in a transaction, and the service adds no logic of its own.
 */
package com.ralralia.amc.service.advertisement.impl;

import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.dao.advertisement.FloatAdDao;
import com.ralralia.amc.model.advertisement.FloatAd;
import com.ralralia.amc.service.advertisement.IFloatAdService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 类说明: 飘窗广告Service接口实现层
 */
@Service
@Transactional
public class FloatAdService implements IFloatAdService {

    @Resource
    private FloatAdDao floatAdDao;


    @Override
    public void addFloatAd(FloatAd floatAd) {
        floatAdDao.save(floatAd);
    }

    @Override
    public void deleteFloatAd(Integer id) {
        floatAdDao.delete(id);
    }

    @Override
    public FloatAd findFloatAdById(Integer id) {
        return floatAdDao.get(id);
    }

    /**
     * 功能描述：修改飘窗广告
     * @param floatAd
     */
    @Override
    public void upDateFloatAd(FloatAd floatAd) {
        floatAdDao.update(floatAd);
    }

    /**
     * Paging, sorting and filtering all happen in the DAO. Argument order must match the DAO
     * signature exactly, because several parameters share the Integer or String type and a swap
     * would still compile.
     */
    @Override
    public Pagination listFloatAd(String title, String startDate, String endDate, Integer pageNo, Integer pageSize,
                                  Integer sortOrder, Integer sortType, Integer uid,String code,Integer isShow) {
        return floatAdDao.listFloatAd(title, startDate, endDate, pageNo, pageSize,
                sortOrder, sortType, uid,code,isShow);
    }

    @Override
    public Integer getFloatAdTotal(Integer uid) {
        return floatAdDao.getFloatAdTotal(uid);
    }

    @Override
    public List<FloatAd> findFloatAdByUid(Integer uid) {
        return floatAdDao.findFloatAdByUid(uid);
    }
    
    @Override
    public List<FloatAd> findFloatAdByCode(String code) {
        return floatAdDao.findFloatAdByCode(code);
    }

}
