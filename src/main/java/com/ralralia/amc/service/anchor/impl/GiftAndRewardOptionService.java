/*
 * Transactional pass-through service that hands GiftAndRewardOption reads, saves, updates, deletes
 * and the lookup by code and flag to GiftAndRewardOptionDao, with no logic of its own.
 */
package com.ralralia.amc.service.anchor.impl;

import com.ralralia.amc.dao.anchor.GiftAndRewardOptionDao;
import com.ralralia.amc.model.anchor.GiftAndRewardOption;
import com.ralralia.amc.service.anchor.IGiftAndRewardOptionService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class GiftAndRewardOptionService implements IGiftAndRewardOptionService {

    @Resource
    private GiftAndRewardOptionDao groDao;
    
    @Override
    public GiftAndRewardOption getById(Integer id) {
        return groDao.getById(id);
    }

    @Override
    public void saveModel(GiftAndRewardOption gro) {
        groDao.save(gro);
    }

    @Override
    public void updateModel(GiftAndRewardOption gro) {
        groDao.update(gro);
    }

    @Override
    public void deleteById(Integer id) {
        groDao.delete(id);
    }

    @Override
    public void deleteByModel(GiftAndRewardOption gro) {
        groDao.delete(gro);        
    }

    /**
     * Filtering by code and flag happens entirely in the DAO, and its list is returned as is.
     */
    @Override
    public List<GiftAndRewardOption> getByCodeAndFlag(String code,
            Integer flag) {
        return groDao.getByCodeAndFlag(code, flag);
    }
    
}
