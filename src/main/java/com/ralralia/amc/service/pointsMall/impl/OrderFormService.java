/*
 * Transactional service for points-mall orders. Queries, CRUD and serial-number lookup are passed
 * to the order DAO. controctModelJson builds a JSON view of one order: it calls the commodity
 * service to fetch the commodity's picture list and detail, and flag decides whether a summary or
 * a full view is returned. The picture service is injected but not used by any method here.
 */
package com.ralralia.amc.service.pointsMall.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.dao.pointsMall.OrderFormDao;
import com.ralralia.amc.model.pointsMall.Commodity;
import com.ralralia.amc.model.pointsMall.OrderForm;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.pointsMall.ICommodityService;
import com.ralralia.amc.service.pointsMall.IOrderFormService;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 积分订单服务实现
 */
@Service
@Transactional
public class OrderFormService implements IOrderFormService{
	@Resource
	private OrderFormDao orderFormDao;
	@Resource
	private IPictureService pictureService;
	@Resource
	private ICommodityService commodityService;
	
	/**
	 * 获取分页订单列表
	 */
	@Override
	public Pagination listByCondition(String enterpriseCode,Integer merchantId,String serialNumber,String phoneNumber,Integer commodityType,Integer deliveryType,
			Integer status,Date startTime,Date endTime,Integer sortOrder,Integer sortType,Integer pageNo,Integer pageSize,Integer memberId){
		
		// Every filter, sort and paging argument is passed through in order; null handling is up
		// to the DAO.
		return orderFormDao.listByCondition(enterpriseCode,merchantId, serialNumber,phoneNumber,commodityType,deliveryType,status,startTime,endTime,sortOrder,sortType,pageNo,pageSize,memberId);
	}
	/**
	 * 保存积分订单
	 */
	@Override
	public void save(OrderForm orderForm) {
		orderFormDao.save(orderForm);
	}
	/**
	 * 更新积分订单
	 */
	@Override
	public OrderForm update(OrderForm orderForm) {
		
		return orderFormDao.update(orderForm);
	}
	/**
	 * 删除积分订单
	 */
	@Override
	public void delete(Integer id) {
		orderFormDao.delete(id);
	}

	/**
	 * 通过ID获取积分订单
	 */
	@Override
	public OrderForm findById(Integer id) {
		return orderFormDao.getOrderForm(id);
	}
	/**
	 * 通过订单编号查找订单
	 */
	@Override
	public OrderForm findBySerialNumber(String serialNumber) {
		
		// serialNumber is expected to identify at most one order.
		return orderFormDao.findUniqueByProperty("serialNumber", serialNumber);
	}
	/**
	 * 通过商户ID获取订单列表
	 * @param merchantId
	 * @return
	 */
	@Override
	public List<OrderForm> listOrderFormByMerchantid(Integer merchantId) {
		return orderFormDao.listOrderFormByMerchantid(merchantId);
	}
	/**
	 * 将兑换接口转换成json格式
	 * @param orderForm
	 * @param flag
	 * @return
	 */
	@Override
	public JSONObject controctModelJson(OrderForm orderForm,Integer flag) {
		// The summary view holds seven keys: id, commodityName, orderFormTime, price,
		// commodityNumber, status and picUrl.
		JSONObject modelJson =  new JSONObject();
		modelJson.put("id",orderForm.getId());
		modelJson.put("commodityName", orderForm.getCommodityName());
		modelJson.put("orderFormTime", DateUtil.dateToStr(orderForm.getCreationTime(), "yyyy-MM-dd HH:mm:ss"));
		modelJson.put("price", orderForm.getCommodityPrice());
		modelJson.put("commodityNumber",orderForm.getCommodityNumber());
		modelJson.put("status",orderForm.getStatus());
		// These defaults stand whenever there is no linked commodity: an empty URL, an empty
		// picture array and an empty detail.
		String picUrl = "";
		String picture = "[]";
		String commodityDetail = "";
		// A null or non-positive commodity id skips the lookup, so an order with commodityId 0
		// keeps the defaults.
		if(orderForm.getCommodityId() != null && orderForm.getCommodityId() > 0){
			Commodity commodity = commodityService.findById(orderForm.getCommodityId());
			if(commodity != null){
				picture = commodity.getPicture(); //积分商品多图
				commodityDetail = commodity.getDetail(); //积分商品描述
			}
		}
		
		// The picture is read only for a positive price. An order with price 0 still gets its
		// commodityDetail, but its picUrl stays empty.
		if(orderForm.getCommodityPrice() != null && orderForm.getCommodityPrice()>0){   //该商品为积分商品
			// The null check on the parsed array covers a commodity whose picture field yields no
			// array.
			JSONArray pictureArray = JSONArray.parseArray(picture); 
			if(pictureArray != null && pictureArray.size()>0){
				// Only the first picture is checked, and it must carry a numeric default field,
				// because the Integer returned is unboxed for the comparison with 1.
				JSONObject urlModel = (JSONObject)pictureArray.get(0);
				if(urlModel.getInteger("default") == 1){
					// If the first picture is not marked default, picUrl stays empty even when a
					// later picture is marked default.
					picUrl = urlModel.getString("picUrl");
				}
			}
		}

		
		modelJson.put("picUrl", picUrl);
		// flag must not be null, because it is unboxed here. Only the value 1 adds the fourteen
		// detail keys, for 21 keys in total; any other value returns the seven-key summary.
		if(flag == 1){
			modelJson.put("commodityId", orderForm.getCommodityId());
			modelJson.put("serialNumber",orderForm.getSerialNumber());
			modelJson.put("authenticationCode",orderForm.getAuthenticationCode());
			modelJson.put("commodityDetail",commodityDetail);
			modelJson.put("deliveryType",orderForm.getDeliveryType());
			modelJson.put("commodityType",orderForm.getCommodityType());
			modelJson.put("deliveryAddress",orderForm.getDeliveryAddress());
			modelJson.put("pickUpAddress",orderForm.getPickUpAddress());
			modelJson.put("linkMan",orderForm.getLinkMan());
			modelJson.put("phoneNumber",orderForm.getPhoneNumber());
			modelJson.put("expressName",orderForm.getExpressName());
			modelJson.put("expressSerialNumber",orderForm.getExpressSerialNumber());
			
			
			// Delivery and exchange times use the same pattern as orderFormTime, so all three
			// dates in the view are formatted alike.
			modelJson.put("deliveryTime", DateUtil.dateToStr(orderForm.getDeliveryTime(), "yyyy-MM-dd HH:mm:ss"));
			modelJson.put("exchangeTime", DateUtil.dateToStr(orderForm.getExchangeTime(), "yyyy-MM-dd HH:mm:ss"));

		}
		
		return modelJson;
	}
	/**
	 * 根据商品ID查找订单列表
	 */
	@Override
	public List<OrderForm> listByCommodityId(Integer commodityId,String serialNumber,String phoneNumber,
			Integer commodityType, Integer deliveryType, Integer status,Date startTime, Date endTime,
			Integer sortOrder, Integer sortType, Integer pageNo, Integer pageSize) {
		// Returns one page as a plain list; countByCommodityId takes the same filters minus sort
		// and paging and gives the total.
		return orderFormDao.listByCommodityId(commodityId,serialNumber,phoneNumber,commodityType,deliveryType,status,
				startTime,endTime,sortOrder,sortType,pageNo,pageSize);
	}
	/**
	 * 根据商品ID查找订单记录
	 */
	@Override
	public int countByCommodityId(Integer commodityId,String serialNumber,String phoneNumber,Integer commodityType,
			Integer deliveryType, Integer status,Date startTime,Date endTime) {
		return orderFormDao.countByCommodityId(commodityId,serialNumber,phoneNumber,commodityType,deliveryType,status,startTime,endTime);
	}
	@Override
	public int countByCommodityIdAndType(Integer commodityId) {
		// Only the commodity id is passed; any extra condition on type is applied inside the DAO.
		return orderFormDao.countByCommodityIdAndType(commodityId);
	}
	/**
	 * 根据自定义条件查找兑换记录
	 */
	@Override
	public List<OrderForm> listByConditions(String enterpriseCode,Integer merchantId, String serialNumber,
			String phoneNumber, Integer commodityType, Integer deliveryType, Integer status, Date startTime,
			Date endTime, Integer sortOrder, Integer sortType, Integer pageNo, Integer pageSize, Integer memberId) {
		// Takes the same arguments as listByCondition but returns a plain list rather than a
		// Pagination.
		return orderFormDao.listByConditions(enterpriseCode,merchantId, serialNumber,phoneNumber,commodityType,deliveryType,status,startTime,endTime,sortOrder,sortType,pageNo,pageSize,memberId);
	}

}
