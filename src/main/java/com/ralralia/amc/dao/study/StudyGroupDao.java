/*
 * Lists study groups filtered by partial group name, exact code and status, sorted by sort
 * ascending, paging only when both page arguments are valid.
 */
package com.ralralia.amc.dao.study;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.model.study.StudyGroup;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class StudyGroupDao extends HibernateBaseDao<StudyGroup, Integer>{

	@Override
	protected Class<StudyGroup> getEntityClass() {
		return StudyGroup.class;
	}
	
	public Pagination listStudyGroup(String code,String name, Integer status, Integer pageNo, Integer pageSize) {
		Finder finder = Finder.create("from StudyGroup where 1=1 ");
		// The name matches anywhere in groupName through the surrounding %, while code must match
		// exactly.
		if (Assure.isNotNull(name)) {
			finder.append(" and groupName like :name ");
			finder.setParam("name", "%" + name + "%");
		}
		if (Assure.isNotNull(code)) {
			finder.append(" and code=:code ");
			finder.setParam("code", code);
		}
		if (status != null) {
			finder.append(" and status=:status ");
			finder.setParam("status", status);
		}
		finder.append(" order by sort asc");
		// Missing or invalid paging, such as pageSize 0, returns every group in one Pagination
		// sized to the list.
		if (pageNo != null && pageNo >= 0 && pageSize != null && pageSize > 0) {
			return find(finder, pageNo, pageSize);
		}
		List<StudyGroup> list = find(finder);
		return new Pagination(0, list.size(), list.size(), list);
	}
	
}
