/*
 * Per-member address storage: list a member's addresses, add, update, fetch and delete one address
 * by its id, and fetch the member's default address.
 */
package com.ralralia.amc.service.member;

import com.ralralia.amc.model.member.MemberAddress;

import java.util.List;

public interface IMemberAddressService {

	public List<MemberAddress> getAllAddress(Integer memberId);

	public void addAddress(MemberAddress address);

	public void updateAddress(MemberAddress address);

	public MemberAddress getAddress(Integer id);

	public void deleteAddress(Integer id);

	public MemberAddress getDefaultAddress(Integer memberId);

}
