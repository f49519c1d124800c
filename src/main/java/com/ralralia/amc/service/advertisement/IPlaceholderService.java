package com.ralralia.amc.service.advertisement;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.model.advertisement.PlaceholderAd;

import java.util.List;

/**
 * 类说明:占位广告Service接口层
 */
public interface IPlaceholderService {
    /**
     * 功能描述：分页查询占位广告
     * @param nodeCode  节点编码
     * @param keywords  关键字
     * @param startDate  开始时间
     * @param endDate   结束时间
     * @param sortType  排序类型
     * @param sortOrder  顺序
     * @param currentPage  当前页
     * @param pageSize  一页显示数
     * @return
     */
    List<PlaceholderAd> listPlaceholderAd(String nodeCode,  String keywords, String startDate, String endDate,
            Integer sortType, Integer sortOrder, Integer currentPage, Integer pageSize);

    /**
     * 功能描述：查询占位广告个数
     * @param nodeCode
     * @param keywords
     * @param startDate
     * @param endDate
     * @return
     */
    Integer countPlaceholderAd(String nodeCode, String keywords, String startDate, String endDate);

    /**
     * 功能描述：新增占位广告
     * @param placeholderAd
     */
    void addPlaceholderAd(PlaceholderAd placeholderAd);

    /**
     * 功能描述：根据id查找占位广告
     * @param id
     * @return
     */
    PlaceholderAd findPlaceholderAdByid(Integer id);

    /**
     * 功能描述：修改占位广告
     * @param placeholderAd
     */
    void updatePlaceholderAd(PlaceholderAd placeholderAd);

    /**
     * 功能描述：根据id删除占位广告
     * @param id
     */
    void deletePlaceholderAd(Integer id);

    /**
     * 功能描述：获取时间段内节点用户id的所有占位广告
     * @param nodeUserId
     * @param searchStartTime
     * @param searchEndTime
     * @return
     */
    List<PlaceholderAd> findActivitiesByDateAndNodeUserId(Integer nodeUserId, String searchStartTime, String searchEndTime);

    /**
     * 功能描述：条件查询
     * @param contentId
     * @param contentType
     * @return
     */
    List<PlaceholderAd> listByContentIdAndContentType(Integer contentId, Integer contentType);

    /**
     * 功能描述：根据id获取占位广告详细信息（修改用）
     * @param id  占位广告id
     * @return
     */
    JSONObject buildPlaceholderAd(Integer id);
}
