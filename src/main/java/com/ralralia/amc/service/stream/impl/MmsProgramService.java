/*
 * Spring service that hands each MmsProgram read and write straight to MmsProgramDao, adding no
 * logic of its own. The class-level @Transactional wraps every public call in a transaction.
 */
package com.ralralia.amc.service.stream.impl;

import com.ralralia.amc.dao.stream.MmsProgramDao;
import com.ralralia.amc.model.stream.MmsProgram;
import com.ralralia.amc.service.platform.ISystemSettingService;
import com.ralralia.amc.service.stream.IMmsProgramService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class MmsProgramService implements IMmsProgramService {
	@Resource
	private MmsProgramDao mmsProgramDao;
	@Resource
	private ISystemSettingService systemSettingService;
	
	@Override
	public MmsProgram update(MmsProgram mmsProgram) {
		return mmsProgramDao.update(mmsProgram);
	}

	@Override
	public void save(MmsProgram mmsProgram) {
		mmsProgramDao.save(mmsProgram);
	}

	@Override
	public MmsProgram findByKey(String key) {
		// Uses the DAO's unique-property lookup on the entity's key field.
		return mmsProgramDao.findUniqueByProperty("key", key);
	}

	@Override
	public MmsProgram findById(Integer id) {
		return mmsProgramDao.getMmsProgram(id);
	}

	@Override
	public MmsProgram findOneByProgramIdAndProgramVideoId(Integer programId, Integer programVideoId) {
		return mmsProgramDao.findOneByProgramIdAndProgramVideoId(programId, programVideoId);
	}

}
