/*
 * Delegates department management calls to DepartmentManagementDao, each running in the
 * class-level Spring transaction. Writes, deletes and
 * findDepartmentManagementByDepartmentParentName turn any exception into a RuntimeException. The
 * other finders print the exception and return null, so their null result may mean either nothing
 * found or a failed query.
 */
package com.ralralia.amc.service.department.impl;

import com.ralralia.amc.dao.department.DepartmentManagementDao;
import com.ralralia.amc.model.department.DepartmentManagement;
import com.ralralia.amc.service.department.IDepartmentManagementService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * @ClassName:  DepartmentManagementService   
 * @Description:部门管理实现类
 *
 */
@Service
@Transactional
public class DepartmentManagementService implements IDepartmentManagementService{

	@Resource
	private DepartmentManagementDao departmentManagementDao;
	
	@Override
	public void deleteDepartmentByName(String name,String pname){
		try{
			departmentManagementDao.deleteDepartmentByName(name,pname);
		}catch(Exception e){
			// Wrapping in a RuntimeException lets the transaction roll back and passes the failure
			// to the caller.
			throw new RuntimeException(e);
		}
		
	}
	
	@Override
	public void deleteParentDepartmentsByName(String name){
		try{
			departmentManagementDao.deleteParentDepartmentsByName(name);
		}catch(Exception e){
			throw new RuntimeException(e);
		}
		
	}
	
	
	@Override
	public List<DepartmentManagement> findAllDepartment(){
		try{
			return departmentManagementDao.findAllDepartment();
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	public void upDateDepartment(DepartmentManagement departmentManagement){
		try{
			departmentManagementDao.update(departmentManagement);
		}catch(Exception e){
			throw new RuntimeException(e);
		}
		
	}
	
	@Override
	public void addDepartment(DepartmentManagement departmentManagement){
		try{
			 departmentManagementDao.save(departmentManagement);
		}catch(Exception e){
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Looks up a single department by primary key through the DAO's get; no name matching happens
	 * here.
	 */
	@Override
	public DepartmentManagement findDepartmentManagementByDepartmentParentNameAndDepartmentName(Integer id){
		try{
			return departmentManagementDao.get(id);
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Returns null both when the DAO throws and when the DAO itself returns null, so a caller
	 * deriving the next sort value must handle null.
	 */
	@Override
	public Integer findMaxDepartmentParentSortForDepartmentManagement(){
		try{
			return departmentManagementDao.findMaxDepartmentParentSortForDepartmentManagement();
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * The DAO does the counting by departmentName and display; a null count here means the query
	 * threw.
	 */
	@Override
	public Long findDepartmentParentNameCount(String departmentName,Integer display){
		try{
			return departmentManagementDao.findDepartmentParentNameCount(departmentName,display);
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Unlike the other finders, a DAO failure here propagates as a RuntimeException instead of
	 * becoming null.
	 */
	@Override
	public DepartmentManagement findDepartmentManagementByDepartmentParentName(String departmentParentName){
		try{
			return departmentManagementDao.findDepartmentManagementByDepartmentParentName(departmentParentName);
		}catch(Exception e){
			throw new RuntimeException(e);
		}
	}
}
