package com.ralralia.amc.service.advertisement;

import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.advertisement.FloatAd;

import java.util.List;

/**
 * 类说明: 飘窗广告Service接口层
 */
public interface IFloatAdService {

    /**
     * 功能描述：新增飘窗广告
     * @param floatAd
     */
    void addFloatAd(FloatAd floatAd);

    /**
     * 功能描述：根据id删除飘窗广告
     * @param id
     */
    void deleteFloatAd(Integer id);

    /**
     * 功能描述：根据id查飘窗广告
     * @param id
     * @return
     */
    FloatAd findFloatAdById(Integer id);
    /**
     * 功能描述：修改飘窗广告
     * @param floatAd
     */
    void upDateFloatAd(FloatAd floatAd);

    /**
     * 功能描述：查询
     * @param title
     * @param startDate
     * @param endDate
     * @param pageNo
     * @param pageSize
     * @param sortOrder
     * @param sortType
     * @param uid
     * @param code
     * @param isShow
     * @return
     */
    Pagination listFloatAd(String title, String startDate, String endDate, Integer pageNo, Integer pageSize,
                           Integer sortOrder, Integer sortType, Integer uid,String code,Integer isShow);

    /**
     * 功能描述：查询飘窗广告个数
     * @param uid
     * @return
     */
    Integer getFloatAdTotal(Integer uid);

    /**
     * 功能描述：根据uid查询飘窗广告
     * @param uid
     * @return
     */
    List<FloatAd> findFloatAdByUid(Integer uid);

    /**
     * 功能描述：根据使用区域编码查询飘窗广告
     * @param code
     * @return
     */
    List<FloatAd> findFloatAdByCode(String code);

}
