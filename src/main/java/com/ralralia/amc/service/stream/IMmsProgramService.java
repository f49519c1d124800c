/*
 * Declares how MMS program records are saved, updated and looked up by key, by id, or by the pair
 * of program id and program video id.
 */
package com.ralralia.amc.service.stream;

import com.ralralia.amc.model.stream.MmsProgram;

public interface IMmsProgramService {
	public MmsProgram update(MmsProgram mmsProgram);
	
	public void save(MmsProgram mmsProgram);

	public MmsProgram findByKey(String key);
	
	public MmsProgram findById(Integer id);
	
	public MmsProgram findOneByProgramIdAndProgramVideoId(Integer programId, Integer programVideoId);
}
