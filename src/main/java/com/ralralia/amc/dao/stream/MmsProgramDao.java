/*
 * Hibernate lookups for MmsProgram rows, each building an HQL query with named parameters and
 * returning the first match or null.
 */
package com.ralralia.amc.dao.stream;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.model.stream.MmsProgram;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class MmsProgramDao extends HibernateBaseDao<MmsProgram, Integer>{

	@Override
	protected Class<MmsProgram> getEntityClass() {
		return MmsProgram.class;
	}
	
	
	/**
	 * 根据id获取mmsprogram
	 * @param mmsProgramId
	 * @return
	 */
	public MmsProgram getMmsProgram(Integer mmsProgramId) {
		String hql = "from MmsProgram  where id=:id";
		Finder finder = Finder.create(hql);
		finder.setParam("id", mmsProgramId);
		// Returns the first row when several match, and null when none do, so callers must check
		// for null.
		List<MmsProgram> list = this.find(finder);
		if(list.size()>0){
			return list.get(0);
		}
		return null;
	}
	
	/**
	 * Finds a row by the pair of programId and programVideoId; if the pair matches several rows
	 * only the first is returned, and null when nothing matches.
	 */
	public MmsProgram findOneByProgramIdAndProgramVideoId(Integer programId, Integer programVideoId){
		String hql = "from MmsProgram where programId=:programId and programVideoId=:programVideoId";
		Finder finder = Finder.create(hql);
		finder.setParam("programId", programId);
		finder.setParam("programVideoId", programVideoId);
		List<MmsProgram> list = this.find(finder);
		if(list.size()>0){
			return list.get(0);
		}
		return null;
	}
}
