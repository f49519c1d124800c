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

	public List<LiveRoom> listLiveRoom(Integer pageNo, Integer pageSize, String theme, String anchorName, Integer ifLiving, Integer status, Integer nodeCateId, Integer nodeItemId, String startTime, String endTime, Integer orderBy, Integer orderWay,Integer expertUid,Integer anchorId);

	/**
	 * countLiveRoom accepts neither expertUid nor anchorId, so it cannot apply those two filters
	 * from listLiveRoom.
	 */
	public Integer countLiveRoom(String theme, String anchorName, Integer ifLiving, Integer status, Integer nodeCateId, Integer nodeItemId, String startTime, String endTime);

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

	public List<GuestSpeech> listGuestSpeech(Integer liveRoomId, Integer guestId, Integer status);

	public void addGuestSpeech(GuestSpeech guestSpeech);

	public void deleteGuestSpeech(Integer guestSpeechId);

	public List<LiveRoom> listLiveRoomPageByNodeCode(String nodeCode, Integer orderBy, Integer orderWay, Integer pn, Integer ps);

	/**
	 * Takes expertUid, which listLiveRoomPageByNodeCode lacks, as well as the page arguments pn
	 * and ps.
	 */
	public Integer countLiveRoomByNodeCode(String nodeItemCode, Integer pn, Integer ps,Integer expertUid);

	public List<GuestSpeech> listGuestReviewPageByLiveroomid(Integer liveroomId, Integer pn, Integer ps, Integer expertUid);

	/**
	 * Takes no expertUid, unlike listGuestReviewPageByLiveroomid.
	 */
	public Integer countGuestReviewPageByLiveroomid(Integer liveroomId, Integer pn, Integer ps);

	public List<GuestSpeech> listGuestReviewByLiveroomidAndSpeechId(Integer liveroomId, Integer speechId);

	/**
	 * 获取正在直播的直播间
	 * @param expertUid 专家ID
	 * @param title 直播间名称
	 * @return
	 */
	public List<LiveRoom> listLiveRoomForFindGuest(Integer expertUid, String title, Integer pn, Integer ps);

	/**
	 * 通过抽奖活动的id和抽奖码的状态来查询直播详情
	 * @param drawRaffleId 抽奖活动的id
	 * @return List<LiveRoom>
	 */
	public List<LiveRoom> findliveRoomsByDrawRaffleId(Integer drawRaffleId,Integer type);

	public GuestSpeech getGuestSpeech(Integer guestSpeechId);

	public JSONObject getGuestSpeechComment(GuestSpeech guestSpeech);

	public void updateGuestSpeech(GuestSpeech preGuestSspeech) ;

	public void incrementComment(Integer guestSpeechId);
	/**
	 * 根据节点用户id 获取直播间
	 * @param nodeUserId 节点用户id
	 */
	public List<LiveRoom> findActivitiesByDateAndNodeUserId(Integer nodeUserId, String code, String title);
	/**
	 * 根据标签名称、还有分页信息，分页获取直播间信息
	 * @param tag 标签名称
	 * @param keyword 关键字
	 * @param pn 分页
	 * @param ps 分页
	 * @param expertUid 专家ID
	 * @return 返回值 List<LiveRoom>
	 */
	public List<LiveRoom> listLiveroomsByTags(String tag, String keyword, Integer pn, Integer ps,Integer expertUid);

	/**
	 * 根据标签名称查询直播间总条数
	 * @param tag 标签名称
	 */
	public int countLiveroomsByTags(String tag, String keyword, Integer expertUid);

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
