package com.ralralia.amc.service.member;

import com.ralralia.amc.model.member.MemberAddress;

import java.util.List;

public interface IMemberAddressService {

	public List<MemberAddress> getAllAddress(Integer memberId);

	public void addAddress(MemberAddress address);

	public void updateAddress(MemberAddress address);

	public MemberAddress getAddress(Integer id);

	public void deleteAddress(Integer id);

	/**
	 * Takes no memberId, unlike getAllAddress, so the caller cannot choose whose default address
	 * comes back.
	 */
	public MemberAddress getDefaultAddress();

}
