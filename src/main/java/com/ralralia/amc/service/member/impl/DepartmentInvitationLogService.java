/*
 * Spring-managed transactional service that passes department invitation log reads and writes
 * straight to the injected DAO, with no checks or logic of its own.
 */
package com.ralralia.amc.service.member.impl;

import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.dao.member.DepartmentInvitationLogDao;
import com.ralralia.amc.model.member.DepartmentInvitationLog;
import com.ralralia.amc.service.member.IDepartmentInvitationLogService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class DepartmentInvitationLogService implements
    IDepartmentInvitationLogService {

  @Resource
  private DepartmentInvitationLogDao departmentInvitationLogDao;

  /**
   * The DAO does the paging. pageNo and pageSize pass through unchanged, so their base and limits
   * are whatever the DAO defines.
   */
  @Override
  public Pagination listDepartmentInvitationLogByDepartmentInvitationId(
      Integer departmentInvitationId, int pageNo, int pageSize) {
    return departmentInvitationLogDao
        .listDepartmentInvitationLogByDepartmentInvitationId(
            departmentInvitationId, pageNo, pageSize);
  }

  @Override
  public void saveDepartmentInvitationLog(DepartmentInvitationLog log) {
    departmentInvitationLogDao.save(log);
  }

}
