package com.ralralia.amc.service.department;

import com.ralralia.amc.model.department.DepartmentManagement;

import java.util.List;

/**
 * @ClassName:  IDepartmentManagementService   
 * @Description:部门管理接口
 *
 */
public interface IDepartmentManagementService {

	/**
	 * @Title: upDateDepartment  
	 * @Description: 修改部门
	 * @param departmentManagement
	 */
	void upDateDepartment(DepartmentManagement departmentManagement);

	/**
	 * @Title: addDepartment  
	 * @Description: 添加信息
	 * @param departmentManagement
	 */
	void addDepartment(DepartmentManagement departmentManagement);

	/**
	 * @Title: findDepartmentManagementByDepartmentParentNameAndDepartmentName  
	 * @Description: 根据id查询部门
	 * @param id
	 * @return DepartmentManagement    
	 */
	DepartmentManagement findDepartmentManagementByDepartmentParentNameAndDepartmentName(Integer id);

	/**
	 * @Title: findMaxDepartmentParentSortForDepartmentManagement  
	 * @Description: 查询排序最大值
	 * @return Integer    
	 */
	Integer findMaxDepartmentParentSortForDepartmentManagement();

	/**
	 * @Title: findDepartmentParentNameCount  
	 * @Description: 查询部门数量
	 * @param departmentName
	 * @param display
	 * @return Long    
	 */
	Long findDepartmentParentNameCount(String departmentName,Integer display);

	/**
	 * @Title: deleteDepartmentByName  
	 * @Description: 删除子部门
	 * @param name
	 * @param pname
	 */
	void deleteDepartmentByName(String name,String pname);

	/**
	 * @Title: deleteParentDepartmentsByName  
	 * @Description: 根据父部门名称删除部门
	 * @param name
	 */
	void deleteParentDepartmentsByName(String name);

	/**
	 * @Title: findAllDepartment  
	 * @Description: 查询所有
	 * @return List<DepartmentManagement>    
	 */
	List<DepartmentManagement> findAllDepartment();

	/**
	 * @Title: findDepartmentManagementByDepartmentParentName  
	 * @Description: 验证父部门是否有相同的
	 * @param dpName
	 * @return DepartmentManagement    
	 */
	DepartmentManagement findDepartmentManagementByDepartmentParentName(String dpName);

}
