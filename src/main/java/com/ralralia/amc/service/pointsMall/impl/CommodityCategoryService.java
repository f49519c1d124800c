/*
 * Transactional service for the points-mall category tree. Most methods pass straight to the DAO.
 * hasChildren turns the DAO's child count into a Boolean, so callers can test a node before
 * deleting it or before listing its children with listCategoryByparentId.
 */
package com.ralralia.amc.service.pointsMall.impl;

import com.ralralia.amc.dao.pointsMall.CommodityCategoryDao;
import com.ralralia.amc.model.pointsMall.CommodityCategory;
import com.ralralia.amc.service.pointsMall.ICommodityCategoryService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 积分商品类目服务类
 */
@Service
@Transactional
public class CommodityCategoryService implements ICommodityCategoryService{
	@Resource
	private CommodityCategoryDao commodityCategoryDao;

	/**
	 * 根据分类码和父ID查找类目列表
	 */
	@Override
	public List<CommodityCategory> listByEnterpriseCode(String code,Integer parentId) {
		return commodityCategoryDao.listByEnterpriseCode(code,parentId);
	}
	/**
	 * 更新类目
	 */
	@Override
	public void updateCommodityCategory(CommodityCategory category) {
		commodityCategoryDao.update(category);
	}
	/**
	 * 删除商品分类
	 */
	@Override
	public void delete(Integer id) {
		commodityCategoryDao.delete(id);
	}
	/**
	 * 添加商品分类
	 */
	@Override
	public void save(CommodityCategory category) {
		commodityCategoryDao.save(category);
	}
	/**
	 * 通过ID获取商品分类
	 */
	@Override
	public CommodityCategory findById(Integer id) {
		return commodityCategoryDao.getCommodityCategory(id);
	}
	
	//判断是否有子节点
	@Override
	public Boolean hasChildren(Integer parentId) {
		// Any count above zero gives true; a count of zero gives false.
		return commodityCategoryDao.getChildrenCount(parentId) > 0 ? true:false;
	}
	/**
	 * 根据父ID查找分类
	 */
	@Override
	public List<CommodityCategory> listCategoryByparentId(Integer parentId) {
		return commodityCategoryDao.listCategoryByparentId(parentId);
	}

}
