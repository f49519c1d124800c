/*
 * Reads and hides DepartmentManagement rows. Deleting sets display to 1 instead of removing rows,
 * and findAllDepartment returns only rows with display 0, so hidden departments drop out of
 * listings. The lookup and delete methods wrap failures in RuntimeException, while the max-sort
 * and count queries print the stack trace and return null.
 */
package com.ralralia.amc.dao.department;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.model.department.DepartmentManagement;

import java.util.List;

import org.hibernate.query.Query;
import org.springframework.stereotype.Repository;

@Repository
public class DepartmentManagementDao extends HibernateBaseDao<DepartmentManagement, Integer> {


	@Override
	protected Class<DepartmentManagement> getEntityClass() {
		return DepartmentManagement.class;
	}

   // 根据部门名称 查询第一层的部门
	public DepartmentManagement findDepartmentManagementByDepartmentParentName(String departmentParentName) {
		// Null is returned only when nothing matches; a failing query throws, so callers can
		// tell the two apart.
		try {
			
			// There is no order by and no display filter, so hidden rows can match, and among
			// several matches the database decides which comes first.
			Finder finder = Finder.create("from DepartmentManagement where departmentParentName = :departmentParentName");
			finder.setParam("departmentParentName", departmentParentName);
			List<DepartmentManagement> list = find(finder);
			if (list.size() > 0) {
				return list.get(0);
			} else {
				return null;
			}
			
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		
	}

	// 删除
	public void deleteDepartmentByName(String departmentName, String parentDepartmentName) {
		try {
			// Hides only the row with this name under this parent.
			String hql = " update DepartmentManagement set display = 1 where department_parent_name =:parentDepartmentName and department_name =:departmentName ";
			Query q = getSession().createQuery(hql);
			q.setParameter("parentDepartmentName",parentDepartmentName);
			q.setParameter("departmentName",departmentName);
			q.executeUpdate();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		
	}

	// 删除当前节点下所有父节点信息
	public void deleteParentDepartmentsByName(String parentDepartmentName) {
		try {
			// Hides every row under the given parent in one statement.
			String hql = " update DepartmentManagement set display = 1 where department_parent_name =:parentDepartmentName";
			Query q = getSession().createQuery(hql);
			q.setParameter("parentDepartmentName",parentDepartmentName);
			q.executeUpdate();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		
	}

	// 查询DepartmentManagement表中所有部门
	public List<DepartmentManagement> findAllDepartment() {
		Finder finder = Finder.create("from DepartmentManagement where display = 0");
		return find(finder);
	}

	public Integer findMaxDepartmentParentSortForDepartmentManagement() {
		try {
			// MAX over no rows yields a single null, so both an empty table and a failed query
			// give null.
			String hql = "select MAX(departmentParentSort) from DepartmentManagement";
			Finder finder = Finder.create(hql);

			List<Integer> MaxDepartmentParentSort = find(finder);
			if (MaxDepartmentParentSort.size() > 0) {
				return MaxDepartmentParentSort.get(0);
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 查询当前父部门是否有重复
	 * @param departmentName
	 */
	public Long findDepartmentParentNameCount(String departmentName, Integer display) {
		try {
			// A count query returns one row, so the result is normally the count itself, which is
			// 0 when no row has this name and display value.
			String hql = "select count(departmentName) from DepartmentManagement where departmentName = :departmentName and display =:display";
			Finder finder = Finder.create(hql);
			finder.setParam("departmentName", departmentName);
			finder.setParam("display", display);
			List<Long> list = find(finder);
			if (list.size() <= 0) {
				return null;
			}else {
				return list.get(0);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
