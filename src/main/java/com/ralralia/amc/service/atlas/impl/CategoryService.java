/*
 * Passes each category operation straight to CategoryDao, inside a Spring transaction from the
 * class-level annotation. addCategory uses saveOrUpdate, so it both inserts and stores changes,
 * while updateCategory only updates.
 */
package com.ralralia.amc.service.atlas.impl;

import com.ralralia.amc.dao.atlas.CategoryDao;
import com.ralralia.amc.model.atlas.Category;
import com.ralralia.amc.service.atlas.ICategoryService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 图片分类 over CategoryDao. addCategory also stores a changed category, as CategoryAction.updateCategory uses it.
 */
@Service
@Transactional
public class CategoryService implements ICategoryService {
    @Resource
    private CategoryDao categoryDao;

    @Override
    public void addCategory(Category category) {
        categoryDao.saveOrUpdate(category);
    }

    @Override
    public void updateCategory(Category category) {
        categoryDao.update(category);
    }

    @Override
    public void deleteCategory(Category category) {
        categoryDao.delete(category);
    }

    @Override
    public void deleteCategory(Integer categoryId) {
        // Deletes by id, leaving the lookup to CategoryDao; the other overload takes a loaded
        // entity.
        categoryDao.delete(categoryId);
    }

    @Override
    public Category getCategory(int categoryId) {
        // Takes a primitive int, so a null Integer argument fails while unboxing.
        return categoryDao.get(categoryId);
    }

    @Override
    public List<Category> listCategory(String categoryType) {
        return categoryDao.listCategory(categoryType);
    }
}
