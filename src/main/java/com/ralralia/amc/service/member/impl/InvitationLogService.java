/*
 * Transactional pass-through to the invitation log DAO. It saves logs and returns paged logs,
 * filtered either by date text, member, source code and phone number, or by member alone.
 */
package com.ralralia.amc.service.member.impl;

import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.dao.member.InvitationLogDao;
import com.ralralia.amc.model.member.InvitationLog;
import com.ralralia.amc.service.member.IInvitationLogService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class InvitationLogService implements IInvitationLogService {

  @Resource
  private InvitationLogDao invitationLogDao;

  /**
   * Date bounds arrive as text and go to the DAO unparsed, so their format and any handling of
   * empty values belong to the DAO.
   */
  @Override
  public Pagination getInvitationLogsByProperty(String startDateText,
      String endDateText, int currentPage, int pageSize, int memberId,
      String sourceCode, String phoneNumber) {
    return invitationLogDao.getInvitationLogsByProperty(startDateText,
        endDateText, currentPage, pageSize, memberId, sourceCode, phoneNumber);
  }
  
  @Override
  public void save(InvitationLog log) {
    invitationLogDao.save(log);
  }

  @Override
  public Pagination listLogByMemberId(int memberId, int pageNo, int pageSize) {
    return invitationLogDao.listLogByMemberId(memberId, pageNo, pageSize);
  }
}
