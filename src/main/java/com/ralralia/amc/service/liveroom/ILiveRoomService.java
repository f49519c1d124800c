package com.ralralia.amc.service.liveroom;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.model.liveroom.GuestSpeech;
import com.ralralia.amc.model.liveroom.LiveGuest;
import com.ralralia.amc.model.liveroom.LiveRoom;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * Service contract for live rooms, their guests and their guest speeches. Guests and speeches are
 * looked up by live room id.
 */
public interface ILiveRoomService {

	public List<LiveRoom> listLiveRoom(Integer loginRole, Integer userId, String code, String keywords, Integer wapPublishStatus, Integer appPublishStatus, Integer searchTitle, Integer searchIntroduction, String startTime, String endTime, Integer sortType, Integer sortOrder,Integer currentPage,Integer pageSize);

	/**
	 * countLiveRoom accepts neither loginRole nor userId, so it cannot apply those two filters
	 * from listLiveRoom.
	 */
	public Integer countLiveRoom(String code, String keywords, Integer wapPublishStatus, Integer appPublishStatus, Integer searchTitle, Integer searchIntroduction, String startTime, String endTime);

	public void addLiveRoom(LiveRoom liveRoom);

	public void updateLiveRoom(LiveRoom liveRoom);

	public void deleteLiveRoom(Integer liveRoomId);

	public LiveRoom findLiveRoom(Integer liveRoomId);

	public void addLiveGuest(LiveGuest liveGuest);

	public List<LiveGuest> listLiveGuest(Integer liveRoomId);

	public LiveGuest findLiveGuest(Integer liveGuestId);

	public void updateLiveGuest(LiveGuest liveGuest);

	public void deleteLiveGuest(Integer liveGuestId);

	/**
	 * Selects the guests to delete by live room id rather than by guest id.
	 */
	public void deleteLiveGuestByLiveRoomId(Integer liveRoomId);

	public List<GuestSpeech> listGuestSpeech(Integer liveId, Integer currentPage, Integer pageSize);

	public void addGuestSpeech(GuestSpeech guestSpeech);

	public void deleteGuestSpeech(Integer guestSpeechId);

	public List<LiveRoom> listLiveRoomPageByNodeCode(String nodeCode, Integer publishFlag, Integer invokingFlag, Integer pageNo, Integer pageSize);

	/**
	 * Takes the page arguments pageNo and pageSize, but not the invokingFlag of
	 * listLiveRoomPageByNodeCode.
	 */
	public Integer countLiveRoomByNodeCode(String code, Integer publishFlag, Integer pageNo,Integer pageSize);

	public List<GuestSpeech> listGuestReviewPageByLiveroomid(Integer liveroomId, Integer pageNo, Integer pageSize, Integer orderType);

	/**
	 * Takes no orderType, unlike listGuestReviewPageByLiveroomid.
	 */
	public Integer countGuestReviewPageByLiveroomid(Integer liveroomId, Integer pageNo, Integer pageSize);

	public List<GuestSpeech> listGuestReviewByLiveroomidAndSpeechId(Integer liveroomId, Integer orderType);

	/**
	 * 获取正在直播的直播间
	 * @param liveroomId
	 * @param nodeCode
	 * @return
	 */
	public List<LiveRoom> listLiveRoomForFindGuest(Integer liveroomId, String nodeCode, Integer currentPage, Integer pageSize);

	/**
	 * 通过抽奖活动的id和抽奖码的状态来查询直播详情
	 * @param drawRaffleId 抽奖活动的id
	 * @return List<LiveRoom>
	 */
	public List<LiveRoom> findliveRoomsByDrawRaffleId(Integer drawRaffleId,Integer type);

	public GuestSpeech getGuestSpeech(Integer guestSpeechId);

	public JSONObject getGuestSpeechComment(GuestSpeech guestSpeech);

	public void updateGuestSpeech(GuestSpeech guestSpeech) ;

	public void incrementComment(Integer guestSpeechId);
	/**
	 * 根据节点用户id 获取直播间
	 * @param nodeUserId 节点用户id
	 */
	public List<LiveRoom> findActivitiesByDateAndNodeUserId(Integer nodeUserId, String searchStartTime, String searchEndTime);
	/**
	 * 根据标签名称、还有分页信息，分页获取直播间信息
	 * @param tags
	 * @param code
	 * @param publishFlag
	 * @param pageNo
	 * @param pageSize
	 * @return 返回值 List<LiveRoom>
	 */
	public List<LiveRoom> listLiveroomsByTags(String tags, String code, Integer publishFlag, Integer pageNo,Integer pageSize);

	/**
	 * 根据标签名称查询直播间总条数
	 * @param tags
	 */
	public int countLiveroomsByTags(String tags, String code, Integer publishFlag);

	/**
	 * 根据直播间 id 查找 guestSpeech 排序最大的一条数据
	 * @param liveRoomId 直播间id
	 * @return GuestSpeech
	 */
	public GuestSpeech findGuestSpeechByMaxSort(Integer liveRoomId);
	
	/**
	 * 通过直播间 id 按排序查找 guestSpeech 列表
	 * @param liveRoomId 直播间id
	 * @return List<GuestSpeech>
	 */
	public List<GuestSpeech> listGuestSpeechBySort(Integer liveRoomId);
	
	/**
	 * Declares UnsupportedEncodingException, while stopSendToBarrage declares plain Exception, so
	 * callers must handle both checked types.
	 */
	public void startSendToBarrage(LiveRoom liveRoom) throws UnsupportedEncodingException;

	public void stopSendToBarrage(LiveRoom liveRoom) throws Exception;

	/**
	 * 查询 单节点 正在直播的liveRoomId
	 * @param nodeCode 单节点编号
	 * @return
	 */
	public String getLiveroomOnAirId(String nodeCode);
}
