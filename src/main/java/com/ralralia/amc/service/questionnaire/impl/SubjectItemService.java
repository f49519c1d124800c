/*
 * Forwards create, update, find, list-by-subject, delete and right-answer lookups for subject
 * options to SubjectItemDao, one call per method, under the class-level @Transactional.
 */
package com.ralralia.amc.service.questionnaire.impl;

import com.ralralia.amc.dao.questionnaire.SubjectItemDao;
import com.ralralia.amc.model.questionnaire.SubjectItem;
import com.ralralia.amc.service.questionnaire.ISubjectItemService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class SubjectItemService implements ISubjectItemService {

	@Resource
	private SubjectItemDao subjectItemDao;
	@Override
	public void addSubjectItem(SubjectItem subjectItem) {
		subjectItemDao.save(subjectItem);
	}

	@Override
	public void updateSubjectItem(SubjectItem subjectItem) {
		subjectItemDao.update(subjectItem);
	}

    @Override
    public SubjectItem findSubjectItemById(Integer id) {
        return subjectItemDao.get(id);
    }

    @Override
    public List<SubjectItem> listSubjectItemBySubjectId(Integer subjectId) {
        return subjectItemDao.listSubjectItemBySubjectId(subjectId);
    }

    @Override
    public void deleteSubjectItem(Integer id) {
        // Deletes by id alone; nothing in this method touches answers or other records.
        subjectItemDao.delete(id);
        
    }

    @Override
    public List<SubjectItem> listRightkey(Integer subjectId) {
        // Uses its own DAO query rather than filtering the results of listSubjectItemBySubjectId
        // in memory.
        return subjectItemDao.listRightkey(subjectId);
    }

}
