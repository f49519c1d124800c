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
   * Any exception from the DAO is printed to standard error and not rethrown. The method returns
   * normally whether or not the save happened.
   */
  @Override
  public  void addMemberRole(MemberRole role) {
    try {
      memberRoleDao.save(role);
    } catch (Exception e) {
      e.printStackTrace();
    }
    
  }

  /**
   * Same handling as addMemberRole: errors are printed and the method returns normally.
   */
  @Override
  public void updateMemberRole(MemberRole role) {
    try {
      memberRoleDao.update(role);
    } catch (Exception e) {
      e.printStackTrace();
    }
   

  }

  /**
   * Same handling as addMemberRole: errors are printed and the method returns normally.
   */
  @Override
  public void deleteMemberRole(MemberRole role) {
    try {
      memberRoleDao.delete(role);
    } catch (Exception e) {
      e.printStackTrace();
    }
   

  }

  @Override
  public void deleteMemberRole(Integer roleId) {
    try {
      memberRoleDao.delete(roleId);
    } catch (Exception e) {
      e.printStackTrace();
    }
   

  }

  @Override
  public MemberRole findById(Integer roleId) {
    // Returns null both when no role matches and when the lookup throws, so callers cannot tell
    // the two apart.
    try {
      return memberRoleDao.getMemberRole(roleId);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Unlike the other methods here, exceptions from this query are not caught and reach the caller.
   */
  @Override
  public List<MemberRole> listAllMemberRole(String nodeCode) {
    return memberRoleDao.listAllMemberRole(nodeCode);
  }

}
