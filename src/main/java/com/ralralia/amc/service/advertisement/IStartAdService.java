package com.ralralia.amc.service.advertisement;

import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.advertisement.StartAd;
import com.ralralia.amc.model.advertisement.StartPicture;

import java.util.Date;
import java.util.List;

/**
 * 类说明: 启动广告Service接口层
 */
public interface IStartAdService {

    /**
     * 功能描述：查找分页
     * @param pageNo 页码
     * @param pageSize 每页显示条数
     * @param nodeId 使用区域id
     * @param startDate  起始时间
     * @param endDate  结束时间
     * @param status 状态
     * @param title   查找值
     * @return
     */
    Pagination listStartAdByNodeid(Integer pageNo, Integer pageSize, String nodeId, Date startDate, Date endDate,
                                   Integer status, String title);

    /**
     * 功能描述：添加启动广告
     * @param startAd 启动广告
     */
    void addStartAd(StartAd startAd);

    /**
     * 功能描述：修改启动广告
     * @param startAd  启动广告
     */
    void updateStartAd(StartAd startAd);

    /**
     *  功能描述：根据启动广告id删除启动广告信息
     * @param id 启动广告id
     */
    void deleteStartAd(Integer id);

    /**
     *  功能描述：根据启动广告id查询启动广告信息
     * @param startAdId  启动广告id
     * @return
     */
    StartAd findStartAdByid(Integer startAdId);

    /**
     * 功能描述：添加启动图片表
     * @param startPicture  启动图片
     */
    void addStartPicture(StartPicture startPicture);

    /**
     * 功能描述：根据启动图片上一级启动广告id查询该广告下所有图片
     * @param id  所属启动广告id
     * @return
     */
    List<StartPicture> listStartPictureByAdid(Integer id);

    /**
     * 功能描述：删除启动图片信息
     * @param startPicture 要删除的启动图片
     */
    void deleteStartPicture(StartPicture startPicture);

    /**
     * 功能描述：查询正在使用的启动广告信息
     * @param code  使用节点id值code
     * @return
     */
    StartAd findUseingStartAdBycode(String code);

    /**
     * 功能描述：查询分页
     * @param pageNo  页码值
     * @param pageSize 每页显示条数
     * @param unionId 
     * @param startDate  起始时间
     * @param endDate 结束时间
     * @param status 状态
     * @param title 查询值
     * @return
     */
    Pagination listStartAdByUnionId(Integer pageNo, Integer pageSize, Integer unionId, Date startDate,
                                    Date endDate, Integer status, String title);

    /**
     * Returns the start ad currently in use for a union id. It is the union-id counterpart of
     * findUseingStartAdBycode.
     */
    StartAd findUseingStartAdByUnionId(Integer unionId);

    /**
     * The search window is passed as two strings, not Date, unlike the paging methods above.
     */
    List<StartAd> findActivitiesByDateAndNodeUserId(Integer nodeUserId, String searchStartTime, String searchEndTime);

    List<StartPicture> listByContentIdAndContentType(Integer contentId, Integer contentType);

    /**
     * 功能描述：根据id查找所属的图片信息（修改用）
     * @param startPictureId
     * @return
     */
    StartPicture findByStartPictureId(Integer startPictureId);

    /**
     * 功能描述：启动广告定时任务
     */
    void startAdTimertask();

    StartAd findUsingAreaStartAdWithNodeCode(String nodeCode, String areaCode, Integer moduleType);

    /**
     * Same query as the three-argument form, with the area code passed as null.
     */
    StartAd findUsingAreaStartAdWithNodeCode(String nodeCode, Integer moduleType);

    StartAd findUsingAreaStartAdWithUnionId(Integer unionId, String areaCode, Integer moduleType);

    StartAd findUsingAreaStartAdWithUnionId(Integer unionId, Integer moduleType);

    /**
     * Only unionId is set. The node code is passed as null to the shared DAO paging query.
     */
    Pagination pageStartAdByConditionWithUnionId(String areaCode, Integer pageNo, Integer pageSize, String title, Integer moduleType, Integer unionId);

    /**
     * Only code is set. The union id is passed as null to the same query.
     */
    Pagination pageStartAdByConditionWithNodeid(String areaCode, Integer pageNo, Integer pageSize, String title, Integer moduleType, String code);

    void updateStartAdSort(Integer startAdId, Integer moduleType);

}
