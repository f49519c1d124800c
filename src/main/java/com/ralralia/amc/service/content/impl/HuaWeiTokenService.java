/*
 * Transactional service that passes HuaWeiToken records to HuaWeiTokenDao for saving and for
 * lookup, either by token and node code or by node code alone.
 */
package com.ralralia.amc.service.content.impl;

import com.ralralia.amc.dao.content.HuaWeiTokenDao;
import com.ralralia.amc.model.content.HuaWeiToken;
import com.ralralia.amc.service.content.IHuaWeiTokenService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class HuaWeiTokenService implements IHuaWeiTokenService{
	
    @Resource
    private HuaWeiTokenDao huaWeiTokenDao;

	@Override
	public void addHuaWeiToken(HuaWeiToken huaWeiToken) {
		// A failed save is rethrown as a RuntimeException, so the caller sees it, unlike the
		// lookups below.
		try{
			huaWeiTokenDao.save(huaWeiToken);
		}catch(Exception e){
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	
	@Override
	public HuaWeiToken getHuaWeiTokenByTokenAndNodeCode(String token,String nodeCode) {
		// Any lookup failure is printed and turned into null.
		try{
			return huaWeiTokenDao.getHuaWeiTokenByTokenAndNodeCode(token,nodeCode);
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	public List<HuaWeiToken> listHuaWeiTokenByNodeCode(String nodeCode) {
		try{
			return huaWeiTokenDao.listHuaWeiTokenByNodeCode(nodeCode);
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	
}
