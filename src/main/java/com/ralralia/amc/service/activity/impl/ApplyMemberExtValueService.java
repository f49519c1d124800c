/*
 * Transactional Spring service for ApplyMemberExtValue records. Each method passes its argument
 * unchanged to the matching ApplyMemberExtValueDao call: listing by apply member id, update,
 * delete, and two save paths. Plain save and saveApplyMember both take one value but reach
 * different DAO methods, so callers pick the path by which method they call.
 */
package com.ralralia.amc.service.activity.impl;

import com.ralralia.amc.dao.activity.ApplyMemberExtValueDao;
import com.ralralia.amc.model.activity.ApplyMemberExtValue;
import com.ralralia.amc.service.activity.IApplyMemberExtValueService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ApplyMemberExtValueService implements IApplyMemberExtValueService {

    @Resource
    private ApplyMemberExtValueDao applyMemberExtValueDao;

    @Override
    public List<ApplyMemberExtValue> listByApplyMemberId(Integer applyMemberId) {
        return this.applyMemberExtValueDao.listByApplyMemberId(applyMemberId);
    }

    @Override
    public void save(ApplyMemberExtValue applyMemberExtValue) {
        this.applyMemberExtValueDao.save(applyMemberExtValue);
    }

    @Override
    public void update(ApplyMemberExtValue applyMemberExtValue) {
        this.applyMemberExtValueDao.update(applyMemberExtValue);
    }

    @Override
    public void delete(Integer id) {
        this.applyMemberExtValueDao.delete(id);
    }

    @Override
    public void saveApplyMember(ApplyMemberExtValue applyMemberExtValue) {
        // Delegates to the DAO's separate saveApplyMember method rather than the generic save used
        // above.
        this.applyMemberExtValueDao.saveApplyMember(applyMemberExtValue);
    }
}
