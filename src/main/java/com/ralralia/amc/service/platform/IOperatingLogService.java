package com.ralralia.amc.service.platform;

import com.ralralia.amc.model.platform.OperatingLog;

import java.util.Date;
import java.util.List;

/**
 * Logs are stored and queried per managing unit code. Listing and counting take the same filters,
 * so a page count built from countOperatingLog matches listOperatingLog. currentPage is zero-based
 * in the implementation.
 */
public interface IOperatingLogService {
	/**
	 * 添加操作日志
	 * @param userName		操作人姓名
	 * @param userId		操作人ID
	 * @param role			1平台, 2管理员, 3教师, 4学生
	 * @param type			操作类型
	 * @param ip			IP地址
	 * @param module		操作模块
	 * @param description	操作描述
	 * @param code			管理单位
	 */
	void addOperatingLog(String userName, Integer userId, Integer role, String type, String ip, String module,
			String description, String code);

	/**
	 * 检索操作日志
	 * @param unionCode		管理单位code
	 * @param currentPage	当前页码
	 * @param pageSize		每页大小
	 * @param sortOrder		排序条件
	 * @param startDate		开始时间
	 * @param endDate		结束时间
	 * @param content		内容
	 * @param nickName		操作人
	 * @return
	 */
	List<OperatingLog> listOperatingLog(String unionCode, Integer currentPage, Integer pageSize, Integer sortOrder,
			Date startDate, Date endDate, String content, String nickName);

	/**
	 * 查询总记录数
	 * @param unionCode		管理单位code
	 * @param startDate		开始时间
	 * @param endDate		结束时间
	 * @param content		内容
	 * @param nickName		操作人
	 * @return
	 */
	Integer countOperatingLog(String unionCode, Date startDate, Date endDate, String content, String nickName);
}
