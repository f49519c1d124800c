package com.ralralia.amc.service.anchor;

import com.ralralia.amc.model.anchor.BarrageLog;

import java.util.List;

/**
 * Ids are typed differently across these methods. addBarrageLog takes anchorLiveId as a String and
 * anchorId as an Integer. getAllBarrageLogsByAnchorLiveId, despite its name, takes a parameter
 * named anchorId typed Integer. Check which id a caller holds before passing it. Times and stamps
 * are passed as Strings.
 */
public interface IBarrageLogForMongoDBService {
    /**
     * 
     * 方法用途: MONGODB添加一条直播弹幕数据到MONGODB(推流服务调用).<br>
     * 实现步骤: 取出弹幕数据，添加到MONGODB<br>
     * 
     * @param anchorLiveId
     * @param tagDeviceId
     * @param modifiedTime
     * @param configId
     * @param anchorId
     * @param videoId
     * @param videoName
     * @param stamp
     * @param context
     * @param userType
     * @param username
     * @param command
     * @param flag
     * @return
     */
    public abstract int addBarrageLog(
            String anchorLiveId,
            Integer tagDeviceId,
            String modifiedTime,
            String configId,
            Integer anchorId,
            Integer videoId,
            String videoName,
            String stamp,
            String context,
            Integer userType,
            String username,
            Integer command,
            Integer flag
    );

    /**
     * 
     * 方法用途: MONGO 后台审核查询当前直播的弹幕(Web项目jsp调用).<br>
     * 实现步骤: <br>
     * 
     * @param level
     * @param pageNo
     * @param pageSize
     * @return
     */
    public List<BarrageLog> listBarrageLogReview(Integer level, Integer pageNo, Integer pageSize);

    /**
     * 
     * 方法用途: 根据媒体ID获取所有的音频/视频弹幕数据(Web项目Service/Web服务调用/App调用).<br>
     * 实现步骤: <br>
     * 
     * @param anchorId
     * @param localServerCode
     * @return
     */
    public abstract List<BarrageLog> getAllBarrageLogsByAnchorLiveId(
            Integer anchorId,
            String localServerCode
    );

}
