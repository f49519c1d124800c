/*
 * Spring service for live rooms, their guests and the guests' speeches. Most methods pass straight
 * through to the three DAOs. getGuestSpeechComment turns one speech into the JSON shape of a
 * comment entry, pulling picture, reply-count and video data from other services and, for MMS
 * programs, from the member's MMS server over HTTP. publishLiveRoomTimerTask moves rooms from
 * pending to published and then to live as their times pass. startSendToBarrage and
 * stopSendToBarrage register and unregister a room with the barrage server whose address comes
 * from system config.
 */
package com.ralralia.amc.service.liveroom.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.HttpRequestUtil;
import com.ralralia.amc.dao.liveroom.GuestSpeechDao;
import com.ralralia.amc.dao.liveroom.LiveGuestDao;
import com.ralralia.amc.dao.liveroom.LiveRoomDao;
import com.ralralia.amc.model.comment.Comment;
import com.ralralia.amc.model.liveroom.GuestSpeech;
import com.ralralia.amc.model.liveroom.LiveGuest;
import com.ralralia.amc.model.liveroom.LiveRoom;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.sensitiveWords.SensitiveWordStrategy;
import com.ralralia.amc.model.sensitiveWords.SensitiveWords;
import com.ralralia.amc.model.stream.MmsProgram;
import com.ralralia.amc.model.stream.Stream;
import com.ralralia.amc.service.atlas.IPictureContentService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.comment.ICommentService;
import com.ralralia.amc.service.liveroom.ILiveRoomService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.sensitiveWords.impl.SensitiveWordStrategyService;
import com.ralralia.amc.service.sensitiveWords.impl.SensitiveWordsService;
import com.ralralia.amc.service.stream.IMmsProgramService;
import com.ralralia.amc.service.stream.IStreamService;
import com.ralralia.amc.service.util.ISystemConfigService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class LiveRoomService implements ILiveRoomService {
	@Resource
	private LiveRoomDao liveRoomDao;

	@Resource
	private LiveGuestDao liveGuestDao;

	@Resource
	private GuestSpeechDao guestSpeechDao;

	@Resource
	private IPictureService pictureService;

	@Resource
	private ICommentService commentService;

	@Resource
	private IStreamService streamService;

	@Resource
	private IPictureContentService pictureContentService;

	@Resource
	private ISystemConfigService systemConfigService;

	@Resource
	private SensitiveWordStrategyService sensitiveWordStrategyService;

	@Resource
	private SensitiveWordsService sensitiveWordsService;
	
	@Resource
	private IMmsProgramService  mmsProgramService;
	@Resource
	private IMemberService memberService;
	
	/**
	 * Returns null when the guest is not found or when any step throws; otherwise returns a
	 * type-2, floor-1 entry whose id is "guestSpeech_" plus the speech id.
	 */
	@Override
	public JSONObject getGuestSpeechComment(final GuestSpeech guestSpeech) {
		
		JSONObject jsonObjectGuest = new JSONObject();
		try {
			Integer guestId = guestSpeech.getGuestId();
			LiveGuest guestDetail = findLiveGuest(guestId);
			String portraitGuestSpeech = "";
			String picIdGuest = "";
			String picIds = "";
			if(guestDetail == null){
				return null;
			}
			// ID
			jsonObjectGuest.put("id","guestSpeech_" + guestSpeech.getId());
			// 类型
			jsonObjectGuest.put("type",2);
			// 用户昵称
			jsonObjectGuest.put("memberName",guestDetail.getNickName());
			// 用户ID
			jsonObjectGuest.put("memberId",guestDetail.getId());

			// A guest without a resource id gets an empty portrait URL, and the picture service is
			// not called.
			portraitGuestSpeech = guestDetail.getResourceId() != null ? pictureService.getPicUrlById(guestDetail.getResourceId()) : "";
			// Both id lists start empty, so the first branch of each pair never runs here, and the
			// guest's portrait id, if any, leads the list. For example, portrait 7 and speech
			// pictures "12,15" give picId "7,12,15". A null portrait id gives an empty portrait
			// and is left out of the list.
			if(picIds.length() > 0){
				picIds = picIds + "," + guestDetail.getResourceId();
			}
			else{
				picIds = guestDetail.getResourceId() != null ? guestDetail.getResourceId().toString() : "";
			}
			if(picIdGuest.length() > 0){
				picIdGuest = picIdGuest + "," + guestDetail.getResourceId();
			}
			else{
				picIdGuest = guestDetail.getResourceId() != null ? guestDetail.getResourceId().toString() : "";
			}
			// 用户头像地址
			jsonObjectGuest.put("memberImg",portraitGuestSpeech);

			// 创建时间
			Date creationTime = guestSpeech.getCreationTime();
			Date currentDate = new Date();
			// The age is in milliseconds and counts up from the creation time. A creation time in
			// the future gives a negative value, so no threshold below is met and the entry shows
			// "刚刚".
			long dTime = currentDate.getTime() - creationTime.getTime();
			// The long literal keeps the 30-day divisor (2,592,000,000 ms) from overflowing int.
			// For example, 45 days old prints the date as yyyy/MM/dd, 3 days prints "3天前", and 90
			// minutes reaches the hour branch as "1小时前".
			if (dTime / (24 * 60 * 60 * 1000L * 30) >= 1) {  // 月
				SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy/MM/dd");
				jsonObjectGuest.put("createdTime",sdfDate.format(creationTime));
			} else if (dTime / (24 * 60 * 60 * 1000) >= 1) { // 天
				int days = (int) (dTime / (24 * 60 * 60 * 1000));
				jsonObjectGuest.put("createdTime",days+"天前");
			} else if (dTime / (60 * 60 * 1000) >= 1) { // 小时
				int hours = (int) (dTime / (60 * 60 * 1000));
				jsonObjectGuest.put("createdTime",hours+"小时前");
			} else if (dTime / (60 * 1000) >= 1) { // 分钟
				int minute = (int) (dTime / (60 * 1000));
				jsonObjectGuest.put("createdTime",minute+"分钟前");
			} else {
				// 刚刚
				jsonObjectGuest.put("createdTime","刚刚");
			}
			// 内容
			jsonObjectGuest.put("comment",guestSpeech.getContent());
			// TOP数量
			jsonObjectGuest.put("topCount",guestSpeech.getTopCount());
			// 楼层
			jsonObjectGuest.put("buildLevel",1);

			// 回帖数量
			int replyCountGuestSpeech = 0;
			// A failed reply lookup leaves the count at 0 and does not stop the rest of the entry
			// being built.
			try {
				List<Comment> commentListByGuestSpeechId = commentService.listcommentBypGuestSpeechId(guestSpeech.getId());
				if(null != commentListByGuestSpeechId && commentListByGuestSpeechId.size()>0){
					replyCountGuestSpeech = commentListByGuestSpeechId.size();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			jsonObjectGuest.put("replyCount",replyCountGuestSpeech);

			// 图片
			JSONArray pictureUrlArrayGuestSpeech = new JSONArray();
			String picturesGuestSpeech = guestSpeech.getResourceIds();
			if(null != picturesGuestSpeech && !"".equals(picturesGuestSpeech)){
				// Each id is appended to the id lists before its URL is looked up. A non-numeric
				// id such as "x" still appears in picId, but its parse error is caught and it gets
				// no pictures entry.
				String[] picturesArr = picturesGuestSpeech.split(",");
				String pictureUrl = "";
				for(String pictureId : picturesArr){
					if(picIds.length() > 0){
						picIds = picIds + "," + pictureId;
					}
					else{
						picIds = pictureId + "";
					}

					if(picIdGuest.length() > 0){
						picIdGuest = picIdGuest + "," + pictureId;
					}
					else{
						picIdGuest = pictureId + "";
					}

					try {
						JSONObject pictureUrlJsonObject = new JSONObject();
						pictureUrl = pictureService.getPicUrlById(Integer.parseInt(pictureId));
						pictureUrlJsonObject.put("pictureUrl",pictureUrl);
						pictureUrlArrayGuestSpeech.add(pictureUrlJsonObject);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// picId carries the portrait id first, then the speech picture ids, comma-joined.
			jsonObjectGuest.put("picId",picIdGuest);		// 图片ID
			jsonObjectGuest.put("pictures",pictureUrlArrayGuestSpeech);	// 图片地址

			// 视频
			String videoUrl = "";
			String videoPictureUrl = "";
			Integer resourceLength = 0;
			// A positive stream video id takes precedence; the MMS program path is tried only when
			// there is none.
			if(guestSpeech.getVideoId() != null && guestSpeech.getVideoId() > 0){
				videoUrl = streamService.getTranscodeVideoUrl(guestSpeech.getVideoId());
				Stream stream = streamService.findById(guestSpeech.getVideoId());
				if(stream != null){
					videoPictureUrl = streamService.getSampleInfo(guestSpeech.getVideoId());
					// With no stream record, or no length on it, the length stays 0 while the
					// transcode URL is still used.
					resourceLength =  (stream.getResourceLength()!=null?stream.getResourceLength().intValue():0);
				}
			}else if (null != guestSpeech.getMmsProgramId() && guestSpeech.getMmsProgramId() != 0){
				// The program's node code selects the member whose MMS URL is queried. With no
				// program, no member or a blank URL, the video fields stay empty.
				MmsProgram mmsProgram = mmsProgramService.findById(guestSpeech.getMmsProgramId());
				Member member = mmsProgram != null ? memberService.findByCode(mmsProgram.getNodeCode()) : null;
				if (member != null&&Assure.isNotNull(member.getMmsURL())) {
					// The request asks the member's MMS server for the mobile play URLs of the
					// program's video.
					String sendMmsHttpUrl = member.getMmsURL()+"/amc/getProgramVideoPlayUrl.jspa?programVideoId="+mmsProgram.getProgramVideoId()+"&videoType=MOBILE";
					JSONObject returnJson = null;
					try {
						String returnVideoJsonStr = HttpRequestUtil.httpGetRequest(sendMmsHttpUrl);
						returnJson = JSONObject.parseObject(returnVideoJsonStr);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// An error in the request or the parse, or a reply without success, leaves
					// the video fields empty.
					if (returnJson != null && Integer.valueOf(1).equals(returnJson.getInteger("suc"))) {
						JSONObject dataJson = returnJson.getJSONObject("data");
						String imageUrl = dataJson.getString("imageUrl");
						JSONArray streamListArray = dataJson.getJSONArray("streamList");
						// Only the first stream flagged isDefault is used, and its URL is paired
						// with the reply's image URL. If no stream is flagged, both fields stay
						// empty.
						for (int i=0;i<streamListArray.size();i++) {
							JSONObject bitStreamJson = streamListArray.getJSONObject(i);
							
							if(bitStreamJson.getBoolean("isDefault")){
								videoUrl = bitStreamJson.getString("url");
								videoPictureUrl = imageUrl;
								break;
							}
						}
					}
				}
			}

			// playUrl and videoUrl carry the same value.
			jsonObjectGuest.put("playUrl",videoUrl);
			jsonObjectGuest.put("videoUrl",videoUrl);
			jsonObjectGuest.put("videoPictureUrl",videoPictureUrl);
			jsonObjectGuest.put("resourceLength",resourceLength);

		} catch (Exception e) {
			// Any failure above discards the partly built entry and returns null, the same result
			// as for a missing guest.
			e.printStackTrace();
			return null;
		}
		return jsonObjectGuest;
	}

	@Override
	public GuestSpeech getGuestSpeech(Integer guestSpeechId){
		return guestSpeechDao.getGuestSpeech(guestSpeechId);
	}

	@Override
	public List<LiveRoom> listLiveRoom(Integer loginRole, Integer userId, String code, String keywords,
			Integer wapPublishStatus, Integer appPublishStatus,Integer searchTitle,Integer searchIntroduction,String startDate, String endDate, Integer sortType,
			Integer sortOrder, Integer currentPage, Integer pageSize) {
		// The DAO takes searchTitle and searchIntroduction before the two publish statuses, unlike
		// this method's own parameter order.
		return liveRoomDao.listLiveRoom(loginRole, userId, code, keywords,searchTitle,searchIntroduction, wapPublishStatus, appPublishStatus, startDate, endDate, sortType,
				sortOrder, currentPage, pageSize);
	}

	@Override
	public Integer countLiveRoom(String code, String keywords, Integer wapPublishStatus, Integer appPublishStatus,Integer searchTitle,Integer searchIntroduction,
			String startDate, String endDate) {
		// The argument order is rearranged here in the same way as in listLiveRoom.
		return liveRoomDao.countLiveRoom(code, keywords,searchTitle,searchIntroduction, wapPublishStatus, appPublishStatus, startDate, endDate);
	}

	@Override
	public void addLiveRoom(LiveRoom liveRoom) {
		liveRoomDao.save(liveRoom);
	}

	@Override
	public void addLiveGuest(LiveGuest liveGuest) {
		liveGuestDao.save(liveGuest);
	}

	@Override
	public LiveRoom findLiveRoom(Integer id) {
		return liveRoomDao.getLiveRoom(id);
	}

	@Override
	public void updateLiveRoom(LiveRoom liveRoom) {
		liveRoomDao.update(liveRoom);
	}

	/**
	 * Speeches are deleted before their guest, and guests before the room, so no child row
	 * outlives its parent. Any failure is printed and rethrown, so the deletion is rolled back.
	 */
	@Override
	public void deleteLiveRoom(Integer id) {
		try {
			LiveRoom liveRoom = liveRoomDao.get(id);
			if (liveRoom != null) {
				List<LiveGuest> liveGuests = liveGuestDao.listGuestByLiveroomid(id);
				if (liveGuests != null && !liveGuests.isEmpty()) {
					for (LiveGuest liveGuest : liveGuests) {
						// Speeches are selected by both guest id and room id.
						List<GuestSpeech> guestSpeechs = guestSpeechDao.listguestSpeechByGuestid(liveGuest.getId(), id);
						if (guestSpeechs != null && !guestSpeechs.isEmpty()) {
							for (GuestSpeech guestSpeech : guestSpeechs) {
								guestSpeechDao.delete(guestSpeech);
							}
						}
						liveGuestDao.delete(liveGuest);
					}
				}
				// 删除图集资源关联数据
				pictureContentService.deleteByContentTypeAndContentId(4,id);
				liveRoomDao.delete(liveRoom);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}

	}

	@Override
	public List<LiveGuest> listLiveGuest(Integer liveId) {
		return liveGuestDao.listGuestByLiveroomid(liveId);
	}

	@Override
	public LiveGuest findLiveGuest(Integer id) {
		return liveGuestDao.getLiveGuest(id);
	}

	@Override
	public void updateLiveGuest(LiveGuest liveGuest) {
		liveGuestDao.update(liveGuest);

	}

	@Override
	public void deleteLiveGuest(Integer id) {
		// The guest's speeches are removed first, so none are left pointing at a deleted guest.
		guestSpeechDao.deleteGuestSpeechByGuestId(id);
		liveGuestDao.delete(id);
	}

	@Override
	public List<GuestSpeech> listGuestSpeech(Integer liveId, Integer currentPage, Integer pageSize) {
		// A null order type leaves ordering to the DAO's default.
		return guestSpeechDao.listGuestSpeech(liveId, currentPage, pageSize,null);
	}

	@Override
	public void deleteGuestSpeech(Integer id) {
		guestSpeechDao.delete(id);

	}

	@Override
	public void addGuestSpeech(GuestSpeech guestSpeech) {
		guestSpeechDao.save(guestSpeech);
	}

	@Override
	public List<LiveRoom> listLiveRoomPageByNodeCode(String code, Integer publishFlag, Integer invokingFlag, Integer pageNo, Integer pageSize) {
		return liveRoomDao.listLiveRoomPageByNodeCode (code, publishFlag, invokingFlag, pageNo, pageSize);
	}

	@Override
	public Integer countLiveRoomByNodeCode(String code, Integer publishFlag, Integer pageNo, Integer pageSize) {
		// Paging values are passed to the count query as well.
		return liveRoomDao.countLiveRoomByNodeCode (code, publishFlag, pageNo, pageSize);
	}

	@Override
	public List<GuestSpeech> listGuestReviewPageByLiveroomid(Integer liveroomid, Integer pageNo, Integer pageSize, Integer orderType) {
		// This runs the same DAO query as listGuestSpeech, but with the caller's order type.
		return guestSpeechDao.listGuestSpeech (liveroomid, pageNo, pageSize,orderType);
	}
	
	@Override
	public Integer countGuestReviewPageByLiveroomid(Integer liveroomid,Integer pageNo, Integer pageSize) {
		return guestSpeechDao.countGuestReviewPageByLiveroomid(liveroomid,pageNo,pageSize);
	}




	/**
	 * Runs two passes. The first publishes pending ends (status 1) once their publish time has
	 * passed. The second keeps rooms published on both ends (status 2) in step with their start
	 * time. State 3 is never changed by the second pass.
	 */
	public void publishLiveRoomTimerTask(){
		try {
			// Every room in this run is compared against this single instant.
			long currentTime = new Date().getTime();
			//查询所有待发的直播间
			List<LiveRoom> liveRooms = liveRoomDao.listPublishLiveroom(1,1);
			if(liveRooms!=null && !liveRooms.isEmpty()){
				for(LiveRoom liveRoom:liveRooms){
					long startTime = liveRoom.getStartTime().getTime();
					if(liveRoom.getAppPublishStatus()==1){//app是待发
						long appTime = liveRoom.getAppPublishTime().getTime();
						if(currentTime>=appTime){
							liveRoom.setAppPublishStatus(2);
							// Publishing after the start time has passed makes the room live at
							// once, with sort 1.
							if(currentTime >= startTime){
								// 直播中
								liveRoom.setLiveState(2);
								liveRoom.setSort(1);
							}
							// A null flag is treated as no barrage.
							if(Boolean.TRUE.equals(liveRoom.getSupportBarrage())){
								startSendToBarrage(liveRoom);
							}
							// If both ends become due in the same run, the room is saved and sent
							// to the barrage server once for each end.
							liveRoomDao.update(liveRoom);
						}
					}
					// For the WAP end, the barrage call and the save run only once the WAP
					// publish time has been reached.
					if(liveRoom.getWapPublishStatus()==1){//wap是待发
						long wapTime = liveRoom.getWapPublishTime().getTime();
						if(currentTime>=wapTime){
							liveRoom.setWapPublishStatus(2);
							if(currentTime >= startTime){
								// 直播中
								liveRoom.setLiveState(2);
								liveRoom.setSort(1);
							}
							if(Boolean.TRUE.equals(liveRoom.getSupportBarrage())){
								startSendToBarrage(liveRoom);
							}
							liveRoomDao.update(liveRoom);
						}
					}

				}
			}

			//查询所有两端已发布的直播间，判断是否达到开始时间，如果达到则把状态改为直播中
			List<LiveRoom> liveRoomList = liveRoomDao.listPublishLiveroom(2,2);//2代表两端都已经发布
			if(liveRoomList!=null && !liveRoomList.isEmpty()){
				for(LiveRoom liveRoom:liveRoomList){
					long startTime = liveRoom.getStartTime().getTime();
					// Before the start time the room is marked not yet live with sort 2; from the
					// start time on it is live with sort 1. Rooms in state 3 are skipped in both
					// cases.
					if(currentTime<startTime && liveRoom.getLiveState()!=3){
						liveRoom.setLiveState(1);
						liveRoom.setSort(2);
						liveRoomDao.update(liveRoom);
					} else if(currentTime>=startTime && liveRoom.getLiveState()!=3){
						liveRoom.setLiveState(2);
						liveRoom.setSort(1);
						liveRoomDao.update(liveRoom);
						// Rooms that are already live are sent to the barrage server again on
						// every run.
						if(null != liveRoom.getSupportBarrage() && liveRoom.getSupportBarrage()){
							startSendToBarrage(liveRoom);
						}
					}
				}
			}
		} catch (Exception e) {
			// One failing room ends this run and leaves the remaining rooms for the next run. The
			// error is only printed.
			e.printStackTrace();
		}
	}

	@Override
	public List<GuestSpeech> listGuestReviewByLiveroomidAndSpeechId(Integer liveroomid, Integer orderType) {
		return guestSpeechDao.listGuestReviewByLiveroomidAndSpeechId (liveroomid, orderType);
	}

    @Override
    public List<LiveRoom> listLiveRoomForFindGuest(Integer liveroomId, String nodeCode,Integer currentPage, Integer pageSize) {
	    return liveRoomDao.listLiveRoomForFindGuest(liveroomId, nodeCode,currentPage, pageSize);
    }

	@Override
	public List<LiveRoom> findliveRoomsByDrawRaffleId(Integer drawRaffleId,Integer type) {
		return liveRoomDao.findliveRoomsByDrawRaffleId(drawRaffleId,type);
	}

	@Override
	public void updateGuestSpeech(GuestSpeech guestSpeech) {
		guestSpeechDao.update(guestSpeech);
	}

	@Override
	public void deleteLiveGuestByLiveRoomId(Integer liveRoomId) {
		liveGuestDao.deleteLiveGuestByLiveRoomId(liveRoomId);
	}

	@Override
	public void incrementComment(Integer id) {
		// The room must exist, because its current comment count is read and passed on to the
		// DAO's increment.
		LiveRoom liveRoom = liveRoomDao.getLiveRoom(id);
		liveRoomDao.incrementComment(id,liveRoom.getCommentCount());
	}

	@Override
	public List<LiveRoom> findActivitiesByDateAndNodeUserId(Integer nodeUserId, String searchStartTime,
			String searchEndTime) {
		return liveRoomDao.findActivitiesByDateAndNodeUserId(nodeUserId, searchStartTime, searchEndTime);
	}

	@Override
	public List<LiveRoom> listLiveroomsByTags(String tags, String code, Integer publishFlag, Integer pageNo,
			Integer pageSize) {
		return liveRoomDao.listLiveroomsByTags(tags, code, publishFlag, pageNo, pageSize);
	}

	@Override
	public int countLiveroomsByTags(String tags,String code, Integer publishFlag){
		return liveRoomDao.countLiveroomsByTags(tags,code,publishFlag);
	}

	@Override
	public GuestSpeech findGuestSpeechByMaxSort(Integer liveroomId) {
		try {
			// A DAO error is printed and returned as null, which callers cannot tell apart from a
			// room with no speeches.
			return guestSpeechDao.findGuestSpeechByMaxSort(liveroomId);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public List<GuestSpeech> listGuestSpeechBySort(Integer liveroomId) {
		try {
			// As in findGuestSpeechByMaxSort, an error returns null rather than an empty list.
			return guestSpeechDao.listGuestSpeechBySort(liveroomId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}


	@Override
	public void startSendToBarrage(LiveRoom liveRoom) throws UnsupportedEncodingException {
		String barrageServerUrl = "";
		//获取弹幕IP和端口
		String pathUrl  = "http://"+systemConfigService.getConfig("barrageIp")+":"+systemConfigService.getConfig("barragePoint");
		String url = "";
		String resultMessage = "";

		//获取敏感词信息 并格式化成字符串
		List<SensitiveWords> swList = sensitiveWordsService.getAllSensitiveWords(liveRoom.getCode());
		// Both the sensitive words and the strategy are read for the room's node code.
		SensitiveWordStrategy sensitiveWordStrategy = sensitiveWordStrategyService.getSensitiveWordStrategy(liveRoom.getCode());
		String sensitiveWords = "";
		if(null != swList && swList.size()>0){
			for(SensitiveWords s:swList){
				sensitiveWords = sensitiveWords+s.getSearch()+",";
			}
		}
		// The trailing comma is dropped, so the words "a" and "b" become "a,b". With no words the
		// string stays empty.
		if(sensitiveWords.length()>0){
			sensitiveWords = sensitiveWords.substring(0,sensitiveWords.length()-1);
		}
		JSONObject strategy = new JSONObject();
		if(sensitiveWordStrategy != null) {
			strategy.put("strategyType",sensitiveWordStrategy.getStrategyType());
			strategy.put("replaceString",sensitiveWordStrategy.getReplaceString());
			strategy.put("highlightType",sensitiveWordStrategy.getHighlightType());
			strategy.put("highlightCode",sensitiveWordStrategy.getHighlightCode());
		}else{
			strategy.put("strategyType",1);
			strategy.put("replaceString","*");
			strategy.put("highlightType",null);
			strategy.put("highlightCode","");
		}
		JSONObject node = new JSONObject();

		node.put("sensitives",sensitiveWords);
		node.put("strategy",strategy);
		boolean  autoCheck = false;
		// Automatic checking is on only when checkComment is 2. A null value counts as off.
		if(null != liveRoom.getCheckComment() && liveRoom.getCheckComment() ==2){
			autoCheck = true;
		}
		// The title is URL-encoded as GBK, and the room's stored barrage server URL is sent as
		// wsUrl. The sensitive words and strategy go in the POST body as JSON.
		url = pathUrl+"/BarrageCenter/setCheckInfo.do?type=1&id="+liveRoom.getId()+"&autoCheck="+autoCheck+"&startTime=0&nodeCode="+liveRoom.getCode()+"&name="+URLEncoder.encode(liveRoom.getTitle(),"gbk")+"&wsUrl="+liveRoom.getBarrageServerUrl();
		resultMessage = HttpRequestUtil.httpPostRequest(url,new HashMap<String,String>(),node.toString());
		// A null reply leaves the room unchanged. Otherwise the barrage server URL from the reply
		// replaces the stored one and the room is saved.
		if(null != resultMessage){
			JSONObject resultObject = JSONObject.parseObject(resultMessage);
			barrageServerUrl = resultObject.getString("barrageServerUrl");
			liveRoom.setBarrageServerUrl(barrageServerUrl);
			liveRoomDao.update(liveRoom);
		}
	}

	@Override
	public void stopSendToBarrage(LiveRoom liveRoom) throws Exception {
		String url = "";
		String result = "";
		// The same config entries as in startSendToBarrage give the base address.
		String pathUrl  = "http://"+systemConfigService.getConfig("barrageIp")+":"+systemConfigService.getConfig("barragePoint");
		//删除关闭弹幕信息
		url = pathUrl+"/BarrageCenter/deleteCheckInfo.do?type=1&id="+liveRoom.getId()+"&nodeCode="+liveRoom.getCode()+"&name="+URLEncoder.encode(liveRoom.getTitle(),"gbk")+"&wsUrl="+liveRoom.getBarrageServerUrl();
		// The request carries opType 9. Its reply is not inspected and the room is not updated.
		url+="&opType=9";
		result = HttpRequestUtil.httpPostRequest(url,new HashMap());
	}

	@Override
	public String getLiveroomOnAirId(String code) {
		String ids = "";
		// Each id is followed by a comma, so ids 3 and 8 give "3,8,". A null or empty list gives
		// "".
		List<Integer> list = liveRoomDao.getLiveroomOnAirId(code);
		if (list!=null) {
			for (Integer integer : list) {
				ids+=integer+",";
			}
		}
		return ids;
	}
	
}
