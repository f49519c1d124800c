package com.ralralia.amc.service.anchor;

import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.anchor.AnchorLive;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.List;

/**
 * Each method's Javadoc names its caller: the public site, the admin back end, or a stream-service
 * callback. The two deleteAnchorLive overloads are documented to differ. The entity overload
 * notifies the stream service; the id overload, meant for finished lives, does not. Choosing an
 * overload therefore decides whether the stream side hears about the delete. Times arrive as
 * Strings in addAnchorLive and listAnchorLive but as Dates in getAnchorLiveCountByTime, so callers
 * convert differently per method. In listAnchorLive, pageNo and pageSize are primitive int and can
 * never be null, while the filter arguments are boxed and can be. getLivesCountByAnchorId takes a
 * primitive int, so a null anchor id fails at unboxing before the call. startSendToBarrage and
 * stopSendToBarrage declare checked exceptions, the latter plain Exception, which every caller
 * must handle or rethrow. listStartTimesByAnchorId returns a raw List.
 */
public interface IAnchorLiveForService {
    /**
     * 
     * 方法用途: 添加临时直播任务实体信息(Web项目官网调用).<br>
     * 实现步骤: 将数据拼装成实体,然后入库<br>
     * 
     * @param code
     * @param anchorliveName
     * @param anchorId
     * @param anchorName
     * @param liveStatus
     * @param pictureId
     * @param startTime
     * @param anchorLiveTagIds
     * @param pushUrl
     * @param liveUrl
     * @param replayUrl
     * @param streamName
     * @param resolution
     * 
     * @return
     */
    public int addAnchorLive(
            String code,
            String anchorliveName,
            Integer anchorId,
            String anchorName,
            Integer liveStatus,
            Integer pictureId,
            String startTime,
            String anchorLiveTagIds,
            String pushUrl,
            String liveUrl,
            String replayUrl,
            String streamName,
            String resolution
    );

    /**
     * 
     * 方法用途: 删除直播任务实体(Web项目管理后台调用).<br>
     * 实现步骤: 走删除逻辑,并且通知流服务删除此直播任务<br>
     * 
     * @param anchorLive
     */
    public void deleteAnchorLive(AnchorLive anchorLive);

    /**
     * 
     * 方法用途: 已结束的直播实体(Web项目官网调用).<br>
     * 实现步骤: 走删除逻辑不需要通知流服务<br>
     * 
     * @param id
     */
    public void deleteAnchorLive(Integer id);

    /**
     * 
     * 方法用途: 更新直播实体(Web项目官网调用).<br>
     * 实现步骤: 直接update<br>
     * 
     * @param anchorLive
     */
    public void updateAnchorLive(AnchorLive anchorLive);

    /**
     * 
     * 方法用途: 更新直播为直播中的实体(流服务回调调用).<br>
     * 实现步骤: 直播状态更改为直播中，并设置对应的直播地址<br>
     * 
     * @param anchorId
     * @param status
     * @return
     */
    public String updateAnchorLiveOfOngoingStatus(Integer anchorId, Integer status);

    /**
     * 
     * 方法用途: 启动直播(web项目官网调用).<br>
     * 实现步骤: <br>
     * 1)设置直播状态为进行中，并设置对应的直播地址<br>
     * 2)重新设置导入直播截屏功能所需要的视频URL值
     * 
     * @param anchorLive
     */
    public void startSendToBarrage(AnchorLive anchorLive)
            throws UnsupportedEncodingException;

    /**
     * 
     * 方法用途: 结束直播(web项目官网调用).<br>
     * 实现步骤: <br>
     * 1)停止接收弹幕，走存储逻辑<br>
     * 2)iOS的直播需要停止直播<br>
     * 
     * @param anchorLive
     */
    public void stopSendToBarrage(AnchorLive anchorLive) throws Exception;

    /**
     * 
     * 方法用途: 更改直播发布状态(web项目管理后台调用).<br>
     * 实现步骤: 更新发布状态<br>
     * 
     * @param anchorLiveId
     * @param status
     */
    public void updateAnchorLiveOfPublishStatus(Integer anchorLiveId, Integer status);

    /**
     * 
     * 方法用途: 根据主键查询直播实体(web项目管理后台调用).<br>
     * 实现步骤: <br>
     * 1)从缓存中查询直播实体<br>
     * 2)若缓存中无则从DB中查询<br>
     * 3)将主键维度的直播实体放入缓存<br>
     * 
     * @param anchorLiveId
     * @return
     */
    public AnchorLive fingAnchorLiveById(Integer anchorLiveId);

    /**
     * 
     * 方法用途: 根据查询参数分页查询直播实体(web项目管理后台调用).<br>
     * 实现步骤: <br>
     * 
     * @param code
     * @param anchorId
     * @param anchorliveName
     * @param anchorName
     * @param creationStartTime
     * @param creationEndTime
     * @param liveStartTime
     * @param liveEndTime
     * @param liveStatus
     * @param anchorLiveTagIds
     * @param sortType
     * @param sortOrder
     * @param pageNo
     * @param pageSize
     * 
     * @return Pagination
     */
    public Pagination listAnchorLive(
            String code,
            Integer anchorId,
            String anchorliveName,
            String anchorName,
            String creationStartTime,
            String creationEndTime,
            String liveStartTime,
            String liveEndTime,
            Integer liveStatus,
            String anchorLiveTagIds,
            Integer sortType,
            Integer sortOrder,
            int pageNo,
            int pageSize
    );

    /**
     * 
     * 方法用途: 更新播放次数(web项目官网调用).<br>
     * 实现步骤: <br>
     * 
     * @param id
     */
    public void incrementPlayCount(Integer id);

    /**
     * 
     * 方法用途: 更新点赞次数(web项目官网调用).<br>
     * 实现步骤: <br>
     * 
     * @param id
     */
    public void incrementTopCount(Integer id);

    /**
     * 
     * 方法用途: 根据anchorId查询直播总数(web项目官网调用).<br>
     * 实现步骤: <br>
     * 
     * @param anchorId
     * @return
     */
    public Integer getLivesCountByAnchorId(int anchorId);

    /**
     * 
     * 方法用途: 计算直播的实际时长(TS).<br>
     * 实现步骤: 计算直播的实际时长<br>
     * 
     * @param timestamp
     * @param anchorLive
     * @return
     */
    public int getRealTime(Long timestamp, AnchorLive anchorLive);

    /**
     * 
     * 获取实体对象
     * 
     * @param streamName
     * @return
     */
    public AnchorLive fingAnchorLiveByStreamName(String streamName);

    /**
     * 
     * 获取实体对象
     * 
     * @param taskId
     * @return
     */
    public AnchorLive fingAnchorLiveByTaskId(String taskId);

    /**
     * 
     * 方法用途: 获取直播所有的开始时间(web项目官网调用).<br>
     * 实现步骤: <br>
     * 
     * @param anchorId
     * @return
     */
    public List listStartTimesByAnchorId(Integer anchorId);

    /**
     * 
     * 方法用途: 计算指定时间段内已开播的视频数(web项目PC官网调用).<br>
     * 实现步骤: <br>
     * 
     * @param beginDate
     * @param endDate
     * @param anchorId
     * @return
     */
    public Integer getAnchorLiveCountByTime(Date beginDate, Date endDate, Integer anchorId);

    /**
     * 
     * 根据musicId,获取按时间的最新的正在播的直播Id(web项目官网调用)<br>
     * 
     * @param code
     * @return
     */
    public String getAnchorLiveOnAirId(String code);
}
