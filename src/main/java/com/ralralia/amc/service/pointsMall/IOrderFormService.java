package com.ralralia.amc.service.pointsMall;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.pointsMall.OrderForm;

import java.util.Date;
import java.util.List;

/**
 * 积分订单服务接口
 */
public interface IOrderFormService {
	/**
	 * 获取分页的积分订单列表
	 * @param pageNo
	 * @param pageSize
	 * @return
	 */
	Pagination listByCondition(String enterpriseCode,Integer merchantId,String serialNumber,String phoneNumber,Integer commodityType,Integer deliveryType,
			Integer status,Date startTime,Date endTime,Integer sortOrder,Integer sortType,Integer pageNo,Integer pageSize,Integer memberId);
	
	/**
	 * 保存订单
	 * @param orderForm
	 */
	void save(OrderForm orderForm);
	
	/**
	 * 更新积分订单
	 * @param orderForm
	 */
	OrderForm update(OrderForm orderForm);
	
	/**
	 * 删除积分订单
	 * @param id
	 */
	void delete(Integer id);
	
	/**
	 * 通过ID查找积分订单
	 * @param id
	 * @return
	 */
	OrderForm findById(Integer id);
    
	/**
	 * 通过订单编号查找订单
	 * @param serialNumber
	 * @return
	 */
	OrderForm findBySerialNumber(String serialNumber);
	
	/**
	 * 通过商户ID获取订单列表
	 * @param merchantId
	 * @return
	 */
	List<OrderForm> listOrderFormByMerchantid(Integer merchantId);

	/**
	 * 将兑换接口转换成json格式
	 * @param orderForm
	 * @param flag
	 * @return
	 */
	JSONObject controctModelJson(OrderForm orderForm,Integer flag);
	
	/**
	 * 根据商品ID查找订单列表
	 * @param commodityId
	 * @param serialNumber
	 * @param phoneNumber
	 * @param commodityType
	 * @param deliveryType
	 * @param startTime
	 * @param endTime
	 * @param sortOrder
	 * @return
	 */
	List<OrderForm> listByCommodityId(Integer commodityId,String serialNumber,String phoneNumber,Integer commodityType,
			Integer deliveryType, Integer status,Date startTime,Date endTime,Integer sortOrder,Integer sortType,
			Integer pageNo,Integer pageSize);

	/**
	 * 根据商品ID查找订单记录
	 * @param commodityId
	 * @param serialNumber
	 * @param phoneNumber
	 * @param commodityType
	 * @param deliveryType
	 * @param status
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	int countByCommodityId(Integer commodityId,String serialNumber,String phoneNumber,Integer commodityType,
			Integer deliveryType, Integer status,Date startTime,Date endTime);
	/**
	 * 根据商品ID查找兑换记录
	 * @param commodityId
	 * @return
	 */
	int countByCommodityIdAndType(Integer commodityId);
	/**
	 * 根据自定义条件查找兑换记录
	 * @param enterpriseCode
	 * @param merchantId
	 * @param serialNumber
	 * @param phoneNumber
	 * @param commodityType
	 * @param deliveryType
	 * @param status
	 * @param startTime
	 * @param endTime
	 * @param sortOrder
	 * @param sortType
	 * @param pageNo
	 * @param pageSize
	 * @param memberId
	 * @return
	 */
	List<OrderForm> listByConditions(String enterpriseCode,Integer merchantId,String serialNumber,String phoneNumber,Integer commodityType,Integer deliveryType,
			Integer status,Date startTime,Date endTime,Integer sortOrder,Integer sortType,Integer pageNo,Integer pageSize,Integer memberId);
}
