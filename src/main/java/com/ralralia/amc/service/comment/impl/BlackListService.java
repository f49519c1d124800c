/*
 * Spring service that keeps a blacklist of members through BlackListDao; the class-level
 * @Transactional runs each public method in a transaction. addBlackList fetches the member, then
 * saves a new entry only if none exists for that member id. Repeat calls therefore return false
 * and leave the first entry unchanged.
 */
package com.ralralia.amc.service.comment.impl;

import com.ralralia.amc.dao.comment.BlackListDao;
import com.ralralia.amc.model.comment.BlackList;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.service.comment.IBlackListService;
import com.ralralia.amc.service.comment.ICommentService;
import com.ralralia.amc.service.member.IMemberService;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class BlackListService implements IBlackListService{
	@Resource
	private BlackListDao blackListDao;  
	@Resource
	private IMemberService memberService;
	@Resource
	private ICommentService commentService;
	@Override
	public List<BlackList> getAllBlackList(String enterpriseId) {
		return blackListDao.getAllBlackList(enterpriseId);
	}

	@Override
	public boolean addBlackList(String nodeCode, Integer memberId, Integer nodeUserid) {
		Member member = memberService.getMember(memberId);
		// The duplicate check is by member id alone, so a member already listed under another node
		// code is still refused.
		BlackList bl = blackListDao.findUniqueByProperty("member.id", memberId);
		if (bl == null) {
			bl = new BlackList();
			// Creation time is the server clock at save.
			bl.setCreationTime(new Date());
			bl.setMember(member);
			bl.setNodeId(nodeCode);
			bl.setUserId(nodeUserid);
			blackListDao.save(bl);
			return true;
		}else{
			return false;
		}
	}

	@Override
	public void deleteBlackList(Integer blackListId) {
		blackListDao.delete(blackListId);
	}

	@Override
	public BlackList findByMemberId(Integer memberId) {
		return blackListDao.findUniqueByProperty("member.id", memberId);
	}

	@Override
	public BlackList findById(Integer id) {
		return blackListDao.get(id);
	}
}
