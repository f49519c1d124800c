/*
 * Transactional service for department invitations. It picks insert or update by id and forwards
 * lookups and the use-count update to the DAO. A batch delete removes each invitation together
 * with its log rows. Both DAOs run their calls inside the class-level transaction.
 */
package com.ralralia.amc.service.member.impl;

import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.dao.member.DepartmentInvitationDao;
import com.ralralia.amc.dao.member.DepartmentInvitationLogDao;
import com.ralralia.amc.model.member.DepartmentInvitation;
import com.ralralia.amc.service.member.IDepartmentInvitationService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 扫码入住是Service类
 */
@Service
@Transactional
public class DepartmentInvitationService implements IDepartmentInvitationService {

  @Resource
  private DepartmentInvitationDao departmentInvitationDao;

  @Resource
  private DepartmentInvitationLogDao departmentInvitationLogDao;

  @Override
  public void saveOrUpdateDepartmentInvitation(DepartmentInvitation di) {
    // An id of null or 0 counts as new and is saved. Any other id, including a negative one, is
    // treated as an existing row and updated.
    if (null != di.getId() && 0 != di.getId()) {
      departmentInvitationDao.update(di);
    } else {
      departmentInvitationDao.save(di);
    }
  }

  @Override
  public Pagination listDepartmentInvitation(String departmentName, String contactName,
      String invitationCode, int start, int limit, String sourceCode) {
    return departmentInvitationDao.listDepartmentInvitation(departmentName, contactName,
        invitationCode, start, limit, sourceCode);
  }

  @Override
  public DepartmentInvitation getDepartmentInvitationByInvitationCode(String invitationCode) {
    return departmentInvitationDao.getDepartmentInvitationByInvitationCode(invitationCode);
  }

  @Override
  public DepartmentInvitation getDepartmentInvitationById(Integer id) {
    return departmentInvitationDao.get(id);
  }

  @Override
  public void deleteDepartmentInvitationsByIds(String ids) {
    // Null or empty input does nothing. Otherwise ids are comma-separated integers: "3,7" deletes
    // invitation 3 and its logs, then 7. A blank or non-numeric entry such as "3,,7" makes
    // Integer.parseInt throw partway through the loop.
    if (null != ids && !"".equals(ids)) {
      String[] idArray = ids.split(",");
      for (String id : idArray) {
        departmentInvitationDao.delete(Integer.parseInt(id));
        departmentInvitationLogDao.deleteByDepartmentInvitationId(Integer.parseInt(id));
      }
    }
  }

  @Override
  public void updateInvitationNumber(String invitationCode) {
    departmentInvitationDao.updateInvitationNumber(invitationCode);
  }

}
