package com.ralralia.amc.service.anchor;

import com.ralralia.amc.model.anchor.TextBarrageLog;

import java.util.List;

/**
 * The list and count search methods take the same filters, with paging only on the list. A filter
 * added to one must be added to the other, or page totals stop matching the rows returned.
 */
public interface ITextBarrageLogForMongoDBService
{

    /**
     * @MethodName: getTextBarrageLogListBySearch
     * @Description: 后台管理查询需要审核或者不需要审核的文字弹幕
     * @Param: [currentPage, pageSize, sortOrder, nodeCode 站点唯一标识, keywords, startDate 用于查询弹幕上传开始时间
     * @param :endDate 用于查询弹幕上传结束时间, checkStatus 是否已经审核, time, anchorLiveId 直播id, anchorLiveName]
     * @Return: java.util.List<com.ralralia.amc.model.anchor.TextBarrageLog>
     */
    public List<TextBarrageLog> getTextBarrageLogListBySearch(
            Integer currentPage,
            Integer pageSize,
            Integer sortOrder,
            String nodeCode,
            String keywords,
            String beginDate,
            String endDate,
            Integer checkStatus,
            String time,
            Integer anchorLiveId,
            String anchorLiveName
    );
    
    /**
     * @MethodName: getTextBarrageLogCountBySearch
     * @Description: 后台管理查询需要审核或者不需要审核的文字弹幕数
     * @Param: [sortOrder, nodeCode 站点唯一标识, keywords, startDate 用于查询弹幕上传开始时间, endDate  用于查询弹幕上传结束时间
     * @param :checkStatus 是否已经审核, time, anchorLiveId 直播id, anchorLiveName]
     * @Return: java.lang.Long
     */
    public Long getTextBarrageLogCountBySearch(
            Integer sortOrder,
            String nodeCode,
            String keywords,
            String beginDate,
            String endDate,
            Integer checkStatus,
            String time,
            Integer anchorLiveId,
            String anchorLiveName
    );
    
    /**
     * @MethodName: checkTextBarrageLog
     * @Description: 后台管理审批文字弹幕
     * @Param: [id 文字弹幕id, status 审核结果1审核通过2审核不通过, style]
     * @Return: void
     */
    public void checkTextBarrageLog(String id, Integer status, Integer style);
    
    /**
     * Takes a node code instead of an id, unlike checkTextBarrageLog.
     */
    public void checkTextBarrageLogNosearch(String code);
    
    
    /**
     * The id is a String, matching the id type used by checkTextBarrageLog.
     */
    public void deleteTextBarrageLog(String id);
    
    /**
     * @MethodName: addTextBarrageLog
     * @Description: 文字弹幕上传保存
     * @Param: [code 站点唯一标识, textContent 正文, memberId 上传用户id, memberNickname, memberImageUrl, anchorLiveId 直播id, anchorLiveName, checkStatus]
     * @Return: int 1保存成功
     */
    public int addTextBarrageLog(
            String code,
            String textContent,
            Integer memberId,
            String memberNickname,
            String memberImageUrl,
            Integer anchorLiveId,
            String anchorLiveName,
            Integer checkStatus
    );
}
