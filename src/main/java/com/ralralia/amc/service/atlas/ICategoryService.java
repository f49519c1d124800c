/*
 * Declares category management: add, update, delete by object or by id, fetch one by a primitive
 * int id, and list by category type.
 */
package com.ralralia.amc.service.atlas;

import com.ralralia.amc.model.atlas.Category;

import java.util.List;

public interface ICategoryService {
	public void addCategory(Category category);
	public void updateCategory(Category category);
	public void deleteCategory(Category category);
	public void deleteCategory(Integer categoryId);
	public Category getCategory(int categoryId);
	public List<Category> listCategory(String categoryType);
}
