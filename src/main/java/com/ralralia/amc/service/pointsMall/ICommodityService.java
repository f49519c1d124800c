package com.ralralia.amc.service.pointsMall;

import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.pointsMall.Commodity;

import java.util.List;

/**
 * 积分商品服务接口类
 */
public interface ICommodityService {
	/**
	 * 通过商品分类ID和渠道ID获取分页的积分商品列表
	 * @param pageNo
	 * @param pageSize
	 * @param cateId
	 * @param code
	 * @return
	 */
	Pagination listCommodityByCateId(Integer pageNo, Integer pageSize, Integer cateId, String code,
			Integer sortOrder,Integer sortType,String keywords,String startDate , String endDate);
	
	/**
	 * 删除积分商品
	 * @param id
	 */
	void delete(Integer id);
	
	/**
	 * @param commodity
	 * 保存积分商品
	 */
	void save(Commodity commodity);
	
	/**
	 * @param commodity
	 * @return
	 * 更新修改商品
	 */
	Commodity update(Commodity commodity);
	
	/**
	 * 通过ID获取积分商品
	 * @param id
	 * @return
	 */
	Commodity findById(Integer id);
	
	/**
	 * 通过商户ID获取积分商品列表
	 * @param merchantId
	 * @return
	 */
	List<Commodity> listCommodityByMerchantid(Integer merchantId);
	
	/**
	 * 查询商品分类下有多少记录
	 * @param categoryId
	 * @return
	 */
	int countCommodityByCategoryId(Integer categoryId);

	/**
	 * 批量删除商品
	 * @param ids
	 */
	void deleteQuantity(String ids);
	/**
	 * 自定义参数查询
	 * @param merchantId
	 * @param code
	 * @param categoryId
	 * @param score
	 * @param pageNo
	 * @param pageSize
	 * @return
	 */
	Pagination listCommodityByParams(String merchantId,String code,List categoryId,Integer score,Integer pageNo,Integer pageSize);
	
	/**
	 * 商品定时上架
	 */
	public void publishCommodityTimerTask();
	/**
	 * 获取所有的积分商品列表
	 * @return
	 */
	List<Commodity> listCommodity();
}
