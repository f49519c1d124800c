/*
 * Records member sign-ins and reads them back, either by member and month or by member and date,
 * passing each call straight to MemberSignDao inside a Spring transaction. The month and date
 * arrive as strings and are handed on unchanged for the DAO to query on.
 */
package com.ralralia.amc.service.member.impl;

import com.ralralia.amc.dao.member.MemberSignDao;
import com.ralralia.amc.model.member.MemberSign;
import com.ralralia.amc.service.member.IMemberSignService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class MemberSignService implements IMemberSignService{
	@Resource
	private MemberSignDao MemberSignsDao;
	
	@Override
	public List<MemberSign> getAll(Integer memberId, String month) {
		return MemberSignsDao.getAll(memberId, month);
	}
	@Override
	public void addSign(MemberSign sign) {
		MemberSignsDao.save(sign);
	}
	@Override
	public MemberSign getSignByDate(String signDate, Integer memberId) {
		return MemberSignsDao.getSignByDate(signDate, memberId);
	}
	
	
}
