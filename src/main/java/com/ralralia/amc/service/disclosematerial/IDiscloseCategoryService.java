/*
 * Declares the operations on disclosure material categories: adding, updating, deleting by entity
 * or by id, finding by id or code, and listing by node code and type.
 */
package com.ralralia.amc.service.disclosematerial;

import com.ralralia.amc.model.disclosematerial.DiscloseCategory;

import java.util.List;

public interface IDiscloseCategoryService {

	
	/**
	 * 添加分类
	 * @param discloseCategory
	 */
	void addDiscloseCategory(DiscloseCategory discloseCategory);
	
	
	
	void updateDiscloseCategory(DiscloseCategory discloseCategory);
	
	
	
	void deleteDiscloseCategory(DiscloseCategory discloseCategory);
	
	void deleteDiscloseCategory(Integer id);
	
	DiscloseCategory findById(Integer id);
	
	DiscloseCategory findByCode(String code);
	
	List<DiscloseCategory> listByNodeCode(String nodeCode,Integer type);
}
