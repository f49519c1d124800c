/*
 * Transactional Spring service for ApplyMemberExt records. Listing by activity id, save, update,
 * delete and lookup by id are all passed straight to ApplyMemberExtDao, with no checks or
 * conversion of its own, so results and failures are exactly the DAO's.
 */
package com.ralralia.amc.service.activity.impl;

import com.ralralia.amc.dao.activity.ApplyMemberExtDao;
import com.ralralia.amc.model.activity.ApplyMemberExt;
import com.ralralia.amc.service.activity.IApplyMemberExtService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ApplyMemberExtService implements IApplyMemberExtService {

    @Resource
    private ApplyMemberExtDao applyMemberExtDao;

    @Override
    public List<ApplyMemberExt> listByActivityId(Integer activityId) {
        return this.applyMemberExtDao.listByActivityId(activityId);
    }

    @Override
    public void save(ApplyMemberExt applyMemberExt) {
        this.applyMemberExtDao.save(applyMemberExt);
    }

    @Override
    public void update(ApplyMemberExt applyMemberExt) {
        this.applyMemberExtDao.update(applyMemberExt);
    }

    @Override
    public void delete(Integer id) {
        this.applyMemberExtDao.delete(id);
    }

    @Override
    public ApplyMemberExt findById(Integer id) {
        // The lookup goes through the DAO's getApplyMemberExt, not a generic get, so whatever that
        // method loads or returns for an unknown id is what callers receive.
        return this.applyMemberExtDao.getApplyMemberExt(id);
    }
}
