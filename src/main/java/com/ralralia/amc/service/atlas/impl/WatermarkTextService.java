/*
 * Saves, updates and reads watermark text records by passing each call straight to
 * WatermarkTextDao inside the class-level transaction.
 */
package com.ralralia.amc.service.atlas.impl;

import com.ralralia.amc.dao.atlas.WatermarkTextDao;
import com.ralralia.amc.model.atlas.WatermarkText;
import com.ralralia.amc.service.atlas.IWatermarkTextService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class WatermarkTextService implements IWatermarkTextService {
    @Resource
    private WatermarkTextDao watermarkTextDao;

    @Override
    public void saveModel(WatermarkText watermarkText) {
        watermarkTextDao.add(watermarkText);
    }

    @Override
    public void updateModel(WatermarkText watermarkText) {
        watermarkTextDao.update(watermarkText);
    }

    @Override
    public WatermarkText getWatermarkTextByCode(
            String code) {
        // The code argument is the only lookup key; saving goes through the dao's add method and
        // updating through its update method.
        return watermarkTextDao.get(code);
    }
}
