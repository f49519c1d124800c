package com.ralralia.amc.service.anchor;

import com.ralralia.amc.model.anchor.BarrageLog;

import java.util.List;

/**
 * addBarrageLog takes contentId as a String and anchorLiveId as an Integer. Check which id a caller
 * holds before passing it.
 */
public interface IBarrageLogForMongoDBService {
    /**
     * 
     * 方法用途: MONGODB添加一条直播弹幕数据到MONGODB(推流服务调用).<br>
     * 实现步骤: 取出弹幕数据，添加到MONGODB<br>
     * 
     * @param code
     * @param anchorLiveId
     * @param anchorLiveName
     * @param contentId
     * @param contenType
     * @param memberId
     * @param memberNickname
     * @param memberImageUrl
     * @param textContent
     * @param number
     * @param picUrl
     * @param amount
     * @param relativeTime
     * @return
     */
    public abstract int addBarrageLog(
            String code,
            Integer anchorLiveId,
            String anchorLiveName,
            String contentId,
            Integer contenType,
            Integer memberId,
            String memberNickname,
            String memberImageUrl,
            String textContent,
            Integer number,
            String picUrl,
            Integer amount,
            Integer relativeTime
    );

    /**
     * 
     * 方法用途: MONGO 后台审核查询当前直播的弹幕(Web项目jsp调用).<br>
     * 实现步骤: <br>
     * 
     * @param anchorLiveId
     * @param startDate
     * @param endDate
     * @return
     */
    public List<BarrageLog> listBarrageLogReview(Integer anchorLiveId, Integer startDate, Integer endDate);

    /**
     * 
     * 方法用途: 根据媒体ID获取所有的音频/视频弹幕数据(Web项目Service/Web服务调用/App调用).<br>
     * 实现步骤: <br>
     * 
     * @param anchorLiveId
     * @param code
     * @return
     */
    public abstract List<BarrageLog> getAllBarrageLogsByAnchorLiveId(
            Integer anchorLiveId,
            String code
    );

}
