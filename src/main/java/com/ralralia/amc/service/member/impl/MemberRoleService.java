package com.ralralia.amc.service.member.impl;

import com.ralralia.amc.dao.member.MemberRoleDao;
import com.ralralia.amc.model.member.MemberRole;
import com.ralralia.amc.service.member.IMemberRoleService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 会员角色管理接口实现类
 * 
 */
@Service
@Transactional
public class MemberRoleService implements IMemberRoleService {
  @Resource
  private MemberRoleDao memberRoleDao;

  /**
   * Any exception from the DAO is rethrown to the caller as an unchecked exception, so the method
   * returns normally only when the save happened.
   */
  @Override
  public  void addMemberRole(MemberRole role) {
    try {
      memberRoleDao.save(role);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
    
  }

  /**
   * Same handling as addMemberRole: errors are rethrown to the caller.
   */
  @Override
  public void updateMemberRole(MemberRole role) {
    try {
      memberRoleDao.update(role);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
   

  }

  /**
   * Same handling as addMemberRole: errors are rethrown to the caller.
   */
  @Override
  public void deleteMemberRole(MemberRole role) {
    try {
      memberRoleDao.delete(role);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
   

  }

  @Override
  public void deleteMemberRole(Integer roleId) {
    try {
      memberRoleDao.delete(roleId);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
   

  }

  @Override
  public MemberRole findById(Integer roleId) {
    // Returns null when no role matches; failures of the lookup are rethrown to the caller.
    try {
      return memberRoleDao.getMemberRole(roleId);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Exceptions from this query are not caught and reach the caller.
   */
  @Override
  public List<MemberRole> listAllMemberRole(String nodeCode) {
    return memberRoleDao.listAllMemberRole(nodeCode);
  }

}
