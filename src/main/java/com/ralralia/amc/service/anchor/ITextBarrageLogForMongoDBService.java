package com.ralralia.amc.service.anchor;

import com.ralralia.amc.model.anchor.TextBarrageLog;

import java.util.List;

/**
 * Here anchorId is a String, unlike the Integer ids in the other anchor services. The list and
 * count search methods take the same filters, with paging only on the list. A filter added to one
 * must be added to the other, or page totals stop matching the rows returned. status is the
 * review-required flag and reviewStatus is whether a review has happened; they are separate
 * filters.
 */
public interface ITextBarrageLogForMongoDBService
{

    /**
     * @MethodName: getTextBarrageLogListBySearch
     * @Description: 后台管理查询需要审核或者不需要审核的文字弹幕
     * @Param: [status 需要审核1不需要审核0, pageSize, pageNo, anchorId 直播id, localServerCode 站点唯一标识, beginDate 用于查询弹幕上传开始时间
     * @param :endDate 用于查询弹幕上传结束时间, reviewStatus 是否已经审核, configId 服务站模板id, userType 上传用户类型, searchType 查询方式 1.按直播时间 2.按发布时间 3.按用户]
     * @Return: java.util.List<com.ralralia.amc.model.anchor.TextBarrageLog>
     */
    public List<TextBarrageLog> getTextBarrageLogListBySearch(
            Integer status,
            Integer pageSize,
            Integer pageNo,
            String anchorId,
            String localServerCode,
            String beginDate,
            String endDate,
            Integer reviewStatus,
            String configId,
            Integer userType,
            String searchType
    );
    
    /**
     * @MethodName: getTextBarrageLogCountBySearch
     * @Description: 后台管理查询需要审核或者不需要审核的文字弹幕数
     * @Param: [status 是否需要审核 1 0, anchorId 直播id, localServerCode 站点唯一标识, beginDate 用于查询弹幕上传开始时间, endDate  用于查询弹幕上传结束时间
     * @param :reviewStatus 是否已经审核, configId 服务站模板id, userType 上传用户类型, searchType 查询方式]
     * @Return: java.lang.Long
     */
    public Long getTextBarrageLogCountBySearch(
            Integer status,
            String anchorId,
            String localServerCode,
            String beginDate,
            String endDate,
            Integer reviewStatus,
            String configId,
            Integer userType,
            String searchType
    );
    
    /**
     * @MethodName: checkTextBarrageLog
     * @Description: 后台管理审批文字弹幕
     * @Param: [id 文字弹幕id, checkResult 审核结果1审核通过2审核不通过, userId 审核人id]
     * @Return: void
     */
    public void checkTextBarrageLog(String id, Integer checkResult, Integer userId);
    
    /**
     * Takes every id in one String and no check result or reviewer id, unlike checkTextBarrageLog.
     */
    public void checkTextBarrageLogNosearch(String ids);
    
    
    /**
     * The id is a String, matching the id type used by checkTextBarrageLog.
     */
    public void deleteTextBarrageLog(String id);
    
    /**
     * @MethodName: addTextBarrageLog
     * @Description: 文字弹幕上传保存
     * @Param: [tagDeviceId 使用设备id, anchorId 直播id, command 命令, context 正文, configId 服务站模板id, userId 上传用户id, localServerCode 站点唯一标识, userType上传用户类型]
     * @Return: int 1保存成功
     */
    public int addTextBarrageLog(
            String tagDeviceId,
            String anchorId,
            Integer command,
            String context,
            String configId,
            Integer userId,
            String localServerCode,
            Integer userType
    );
}
