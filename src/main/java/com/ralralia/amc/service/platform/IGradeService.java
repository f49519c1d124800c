package com.ralralia.amc.service.platform;

import com.ralralia.amc.model.platform.Grade;

import java.util.List;

/**
 * Grades are scoped by a unique code. The experience lookup returns the grade whose range holds
 * the value, or null if none does.
 */
public interface IGradeService {
	/**
	 * 返回某种唯一性的所有等级
	 * 
	 * @return
	 */
	public List<Grade> listGrades(String uniqueCode);

	/**
	 * 按照某种唯一性来查询，经验值对应的等级
	 * 
	 * @return
	 */
	public Grade getGradeByExperienceAndSourceCode(Integer experience, String uniqueCode);

	/**
	 * 添加一个等级
	 * 
	 * @param grade
	 */
	void addGrade(Grade grade);

	/**
	 * 根据ID删除一个等级
	 * 
	 * @param id
	 */
	void deleteGrade(Integer id);

	/**
	 * 根据ID查找等级
	 * 
	 * @param id
	 * @return
	 */
	Grade findById(Integer id);

	/**
	 * 修改等级
	 * 
	 * @param grade
	 * @return
	 */
	Grade updateGrade(Grade grade);
}
