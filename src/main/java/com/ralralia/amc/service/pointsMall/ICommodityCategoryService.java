package com.ralralia.amc.service.pointsMall;

import com.ralralia.amc.model.pointsMall.CommodityCategory;

import java.util.List;

/**
 * 积分商品类目服务接口类
 */
public interface ICommodityCategoryService {
	/**
	 * 根据分类码和父ID查找类目列表
	 * @param code
	 * @param parentId
	 * @return
	 */
	List<CommodityCategory> listByEnterpriseCode(String code,Integer parentId);
	
	/**
	 * @param category
	 * 修改类目
	 */
	void updateCommodityCategory(CommodityCategory category);

	/**
	 * 删除商品分类
	 * @param id
	 */
	void delete(Integer id);
	/**
	 * 添加
	 * @param category
	 */
	void save(CommodityCategory category);

	/**
	 * 通过ID获取商品类目
	 * @param id
	 * @return
	 */
	CommodityCategory findById(Integer id);
	/**
	 * 判断是否有子节点
	 * @param parentId
	 * @return
	 */
	Boolean hasChildren(Integer parentId);
	/**
	 * 根据父ID查找列表
	 * @param parentId
	 * @return
	 */
	List<CommodityCategory> listCategoryByparentId(Integer parentId);
}
