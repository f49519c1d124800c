package com.ralralia.amc.security.service;

import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.platform.PlatformAdmin;
import com.ralralia.amc.model.platform.UnionAdmin;
import com.ralralia.amc.model.selfMedia.SelfMediaFreChannel;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.platform.IPlatformAdminService;
import com.ralralia.amc.service.platform.IUnionAdminService;
import com.ralralia.amc.service.selfMedia.ISelfMediaFreChannelService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * Loads the signed-in user that a token names: a platform admin (7) by login name, else a member by
 * its user name (login role = its role, node code = its unique code), else a union admin (6) by login
 * name, else a self-media channel (8) by its admin account; null when none. The platform admin comes
 * first because the calls that also look the caller up as a member (the platform's member account of
 * the same name) branch on login role 7.
 */
@Service
public class JwtUserDetailsService {

	@Resource
	private IMemberService memberService;
	@Resource
	private IPlatformAdminService platformAdminService;
	@Resource
	private IUnionAdminService unionAdminService;
	@Resource
	private ISelfMediaFreChannelService selfMediaFreChannelService;

	public JwtUser loadUserByUsername(String username) {
		PlatformAdmin platformAdmin = platformAdminService.findByLoginName(username);
		if (platformAdmin != null) {
			return new JwtUser(platformAdmin.getId(), username, 7, null, platformAdmin.getPassword());
		}
		Member member = memberService.findByUserName(username);
		if (member != null) {
			return new JwtUser(member.getId(), member.getUserName(), member.getRole(), member.getUniqueCode(), member.getPassword());
		}
		UnionAdmin unionAdmin = unionAdminService.findUnionAdmin(username);
		if (unionAdmin != null) {
			return new JwtUser(unionAdmin.getId(), username, 6, null, unionAdmin.getPassword());
		}
		SelfMediaFreChannel selfMedia = selfMediaFreChannelService.findSelfMediaFreChannelByAdminAccount(username);
		if (selfMedia != null) {
			return new JwtUser(selfMedia.getId(), username, 8, selfMedia.getNodeCode(), selfMedia.getAdminPassword());
		}
		return null;
	}
}
