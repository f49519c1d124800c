package com.ralralia.amc.service.platform.impl;

import com.ralralia.amc.dao.platform.GradeDao;
import com.ralralia.amc.model.platform.Grade;
import com.ralralia.amc.service.atlas.IPictureContentService;
import com.ralralia.amc.service.platform.IGradeService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class GradeService implements IGradeService {

	@Resource
	private GradeDao gradeDao;

	@Resource
	private IPictureContentService pictureContentService;

	@Override
	public List<Grade> listGrades(String uniqueCode) {
		return gradeDao.listAll(uniqueCode);
	}

	/**
	 * Scans the grades in DAO order and returns the first range that holds experience. Min is
	 * inclusive and max exclusive, and an empty max (as GradeAction stores it) or -1 means no upper
	 * bound. For example, with 0-100 and 100/empty, a value of 100 falls in the second. experience
	 * must not be null, and the method returns null when nothing matches.
	 */
	@Override
	public Grade getGradeByExperienceAndSourceCode(Integer experience, String uniqueCode) {
		List<Grade> grades = this.listGrades(uniqueCode);
		for (Grade g : grades) {
			Integer MinExperience = g.getMinExperiencePoint();
			Integer MaxExperience = g.getMaxExperiencePoint();
			if (experience >= MinExperience && (MaxExperience == null || experience < MaxExperience || MaxExperience == -1))
				return g;
		}
		return null;
	}

	@Override
	public void addGrade(Grade grade) {
		gradeDao.save(grade);
	}

	@Override
	public void deleteGrade(Integer id) {
		// 12: 等级图片的内容类型
		pictureContentService.deleteByContentTypeAndContentId(12, id);
		// The grade's pictures are deleted first, by grade id, so that no image rows are left for
		// a removed grade.
		gradeDao.delete(id);
	}

	@Override
	public Grade findById(Integer id) {
		return gradeDao.get(id);
	}

	@Override
	public Grade updateGrade(Grade grade) {
		return gradeDao.update(grade);
	}
}
