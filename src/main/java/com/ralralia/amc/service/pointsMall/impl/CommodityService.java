/*
 * Transactional service for points-mall commodities. Most methods pass straight to the DAO.
 * deleteQuantity also removes each commodity's pictures through the picture-content service.
 * publishCommodityTimerTask publishes commodities whose scheduled time has passed, and is meant to
 * be called repeatedly by a scheduler.
 */
package com.ralralia.amc.service.pointsMall.impl;

import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.dao.pointsMall.CommodityDao;
import com.ralralia.amc.model.pointsMall.Commodity;
import com.ralralia.amc.service.atlas.IPictureContentService;
import com.ralralia.amc.service.pointsMall.ICommodityService;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 积分商品服务类
 */
@Service
@Transactional
public class CommodityService implements ICommodityService{
	@Resource
	private CommodityDao commodityDao;
	@Resource
	private IPictureContentService pictureContentService;

	/**
	 * 通过商品分类ID和渠道ID获取分页的积分商品列表
	@param pageNo 
	@param pageSize 
	@param cateId 
	@param code 
	@param keywords 
	 */
	@Override
	public Pagination listCommodityByCateId(Integer pageNo, Integer pageSize, Integer cateId, String code,
			Integer sortOrder, Integer sortType, String keywords,String startDate, String endDate) {

		// Paging, sorting, keyword and date filters are passed to the DAO unchanged; startDate and
		// endDate stay strings here.
		return commodityDao.listCommodityByCateId(pageNo, pageSize, cateId, code,sortOrder, sortType, keywords,startDate,endDate);
	}
	/**
	 * 删除积分商品
	 */
	@Override
	public void delete(Integer id) {
		commodityDao.delete(id);
	}
	/**
	 * 保存积分商品
	 */
	@Override
	public void save(Commodity commodity) {
		commodityDao.save(commodity);
	}
	/**
	 * 更新积分商品
	 */
	@Override
	public Commodity update(Commodity commodity) {
		return commodityDao.update(commodity);
	}
	/**
	 * 通过ID获取积分商品
	 */
	@Override
	public Commodity findById(Integer id) {
		return commodityDao.getCommodity(id);
	}
	/**
	 * 批量删除商品
	 * @param ids
	 */
	@Override
	public void deleteQuantity(String ids) {
		String[] idStr = ids.split(",");
        // ids must be comma-separated integers; a non-numeric entry throws before its own pictures
        // or row are touched. For each id, the pictures are removed first and then the commodity.
        for (String id : idStr) {
        	//删除商品对应的图片，10为商品的内容类型
        	pictureContentService.deleteByContentTypeAndContentId(10, Integer.parseInt(id));
			// A failure partway through rolls the class-level transaction back by default, so the
			// earlier deletes in the batch are undone.
			commodityDao.delete(Integer.valueOf(id));//删除商品
		}
	}
	/**
	 * 通过商户ID获取积分商品列表
	 * @param merchantId
	 * @return
	 */
	@Override
	public List<Commodity> listCommodityByMerchantid(Integer merchantId) {
		return commodityDao.listCommodityByMerchantid(merchantId);
	}
	/**
	 * 查询商品分类下有多少记录
	 */
	@Override
	public int countCommodityByCategoryId(Integer categoryId) {
		return commodityDao.countCommodityByCategoryId(categoryId);
	}
	/**
	 * 自定义参数查询
	 */
	@Override
	public Pagination listCommodityByParams(String merchantCode, String code, List categoryId, Integer score,
			Integer pageNo, Integer pageSize) {
		return commodityDao.listCommodityByParams(merchantCode,code,categoryId,score,pageNo,pageSize);

	}
	/**
	 * 商品定时上架
	 */
	@Override
	public void publishCommodityTimerTask() {
		//查找所有定时上架的商品
		List<Commodity> commodityList = commodityDao.listCommodityForTimerTask();
		for(Commodity commodity : commodityList){
			// The current time is read again for each commodity, so one run compares every item
			// against a slightly later moment.
			long nTime = new java.util.Date().getTime(); //当前系统时间
			// Each commodity the DAO returns must have a publish time, because the value is
			// dereferenced without a check.
			long pTime = commodity.getPublishTime().getTime(); 
			// Publishing happens when the time has been reached or passed. With publishTime 10:00,
			// a run at 10:05 publishes the item and a run at 09:59 leaves it for a later run.
			if(nTime >= pTime){ //判断时间是否达到定时上架的时间
				commodity.setPublish(2); //上架
				commodityDao.update(commodity); //更新数据库
			}
		}
	}
	/**
	 * 获取所有的积分商品列表
	 */
	@Override
	public List<Commodity> listCommodity() {

		return commodityDao.listCommodity();
	}

}
