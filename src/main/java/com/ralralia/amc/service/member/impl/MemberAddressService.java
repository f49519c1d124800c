/*
 * Delegates member address create, read, update and delete, plus lookup of a member's default
 * address, to the address DAO inside a class-level transaction, with no logic of its own.
 */
package com.ralralia.amc.service.member.impl;

import com.ralralia.amc.dao.member.MemberAddressDao;
import com.ralralia.amc.model.member.MemberAddress;
import com.ralralia.amc.service.member.IMemberAddressService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * Title: MemberAddressService
 * </p>
 * <p>
 * Description: 会员地址管理service实现
 * </p>
 */
@Service
@Transactional
public class MemberAddressService implements IMemberAddressService {

  @Resource
  private MemberAddressDao memberAddresssDao;

  @Override
  public List<MemberAddress> getAllAddress(Integer memberId) {
    return memberAddresssDao.getAllAddress(memberId);
  }

  @Override
  public void addAddress(MemberAddress address) {
    memberAddresssDao.save(address);
  }

  /**
   * Single lookups go through the DAO's getMemberAddress rather than a generic get, while delete
   * takes the id directly.
   */
  @Override
  public MemberAddress getAddress(Integer addressId) {
    return memberAddresssDao.getMemberAddress(addressId);
  }

  @Override
  public void updateAddress(MemberAddress address) {
    memberAddresssDao.update(address);
  }

  @Override
  public void deleteAddress(Integer addressId) {
    memberAddresssDao.delete(addressId);
  }

  /**
   * The DAO decides which address counts as default and what comes back when none does.
   */
  @Override
  public MemberAddress getDefaultAddress(Integer memberId) {
    return memberAddresssDao.getDefaultAddress(memberId);
  }
}
