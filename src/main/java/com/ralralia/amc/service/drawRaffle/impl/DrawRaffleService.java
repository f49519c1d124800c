/*
 * Manages raffle records for management views and a client list. Plain CRUD calls go straight to
 * DrawRaffleDao, while the other methods coordinate related services. Deletion first clears the
 * links that content, special-topic, ballot, activity, live room, log, award and picture tables
 * hold to a raffle, and only then removes the raffle row. Publishing writes per-terminal status,
 * type and time fields, which autoPublishDrawRaffle later promotes. The construct methods turn
 * entities into JSON shapes for an edit form, an admin list and a client list, resolving thumbnail
 * URLs through IPictureService. The class keeps no state beyond its injected services.
 */
package com.ralralia.amc.service.drawRaffle.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.dao.content.ContentDao;
import com.ralralia.amc.dao.drawRaffle.DrawRaffleDao;
import com.ralralia.amc.model.activity.Activity;
import com.ralralia.amc.model.ballot.Ballot;
import com.ralralia.amc.model.content.Content;
import com.ralralia.amc.model.drawRaffle.DrawRaffle;
import com.ralralia.amc.model.drawRaffle.ImmediatelyDrawDaytime;
import com.ralralia.amc.model.liveroom.LiveRoom;
import com.ralralia.amc.service.activity.IActivityService;
import com.ralralia.amc.service.atlas.IPictureContentService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.ballot.IBallotService;
import com.ralralia.amc.service.content.IContentService;
import com.ralralia.amc.service.drawRaffle.IDrawAwardLogsService;
import com.ralralia.amc.service.drawRaffle.IDrawRaffleService;
import com.ralralia.amc.service.drawRaffle.IImmediatelyAwardService;
import com.ralralia.amc.service.drawRaffle.IImmediatelyDrawDaytimeService;
import com.ralralia.amc.service.drawRaffle.ITimingAwardService;
import com.ralralia.amc.service.liveroom.ILiveRoomService;
import com.ralralia.amc.service.special.IContentClassifyContentService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class DrawRaffleService implements IDrawRaffleService {
	@Resource
	private DrawRaffleDao drawRaffleDao;
	@Resource
	private ContentDao contentDao;
	@Resource
	private IPictureService pictureService;
	@Resource
	private IContentClassifyContentService contentClassifyContentService;
	@Resource
	private IImmediatelyAwardService immediatelyAwardService;
	@Resource
	private ITimingAwardService timingAwardService;
	@Resource
	private IContentService contentService;
	@Resource
	private IImmediatelyDrawDaytimeService immediatelyDrawDaytimeService;
	@Resource
	private IDrawAwardLogsService drawAwardLogsService;
	@Resource
	private IBallotService ballotService;
	@Resource
	private IActivityService activityService;
	@Resource
	private ILiveRoomService liveRoomService;
	@Resource
	private IPictureContentService pictureContentService;
	
	@Override
	public DrawRaffle getById(Integer id) {
		return drawRaffleDao.getDrawRaffle(id);
	}

	@Override
	public void saveModel(DrawRaffle drawRaffle){
		drawRaffleDao.save(drawRaffle);
	}

	@Override
	public void updateModel(DrawRaffle drawRaffle){
		drawRaffleDao.update(drawRaffle);
	}

	@Override
	public void deleteById(Integer id) {
		drawRaffleDao.delete(id);
	}

	@Override
	public void deleteByModel(DrawRaffle drawRaffle) {
		drawRaffleDao.delete(drawRaffle);
	}

	/**
	 * 删除抽奖及其相关数据
	 */
	@Override
	public void deleteDrawRafflesByIds(String ids) {
		// Ids arrive comma-separated, e.g. "3,7", and each piece goes through Integer.parseInt, so
		// a blank piece such as the middle of "3,,7" or a padded one like " 7" throws
		// NumberFormatException.
		String[] idsStr = ids.split(",");
		for(int i = 0; i < idsStr.length; i++){
			Integer drawRaffleId = Integer.parseInt(idsStr[i]);
			// An id with no stored raffle is skipped without error, and the remaining ids are
			// still processed.
			DrawRaffle drawRaffle = getById(drawRaffleId);
			//抽奖存在时，先清理相关数据，再删除抽奖
			if(drawRaffle != null){
				//删除在内容表中的数据
				List<Content> delContentLst = contentDao.findContentByContentIdAndContentType(Integer.parseInt(idsStr[i]), 2);
				// Only the first matching content row is passed to deleteFromElastic. It runs
				// before the rows are deleted so the entity is still loaded when it is removed
				// from the index.
				if(delContentLst.size() > 0){
					contentService.deleteFromElastic(delContentLst.get(0));
				}
				// Content rows of type 2 keyed by this id are deleted, then
				// updateDrawRaffleIdToNull clears the raffle id on other content rows that
				// reference it.
				contentDao.deleteByContentIdAndContentType(drawRaffleId, 2);
				contentDao.updateDrawRaffleIdToNull(drawRaffleId);
				
				//删除在专题内容表中的数据
				contentClassifyContentService.deleteByContentIdAndContentType(drawRaffleId, 2);
				contentClassifyContentService.updateDrawRaffleIdToNull(drawRaffleId);
				
				//投票表和抽奖ID置空
				List<Ballot> ballots = ballotService.findBallotsByDrawRaffleId(drawRaffleId);
				// Ballots keep their rows; only their raffle association is nulled, and each
				// ballot is saved one at a time.
				for(Ballot model : ballots){
					model.setDrawRaffle(null);
					ballotService.updateBallot(model);
				}
				
				//业务ID置空
				List<Activity> activities = activityService.findActivitiesByDrawRaffleId(drawRaffleId);
				// Activities and live rooms store the link as a numeric id, so it is reset to 0
				// rather than null.
				for(Activity model : activities){
					model.setRelatedRaffleId(0);
					activityService.update(model);
				}
				
				//业务ID置空
				List<LiveRoom> liveRooms = liveRoomService.findliveRoomsByDrawRaffleId(drawRaffleId, 1);
				// The live room lookup runs twice, with second argument 1 and then 2; rooms from
				// the first query lose their vote-raffle id and rooms from the second lose their
				// raffle id.
				for(LiveRoom model : liveRooms){
					model.setRelatedVoteRaffleId(0);
					liveRoomService.updateLiveRoom(model);
				}
				
				List<LiveRoom> lrs = liveRoomService.findliveRoomsByDrawRaffleId(drawRaffleId, 2);
				for(LiveRoom model : lrs){
					model.setRelatedRaffleId(0);
					liveRoomService.updateLiveRoom(model);
				}
				//删除抽奖日志
				drawAwardLogsService.deteleByDrawRaffleId(drawRaffleId);
				
				//删除定时抽奖对象
				if(drawRaffle.getRaffleType() == 1){
					// Award cleanup is chosen by raffle type: 1 clears timing awards, 2 clears
					// immediate awards and their daytime windows, and any other value leaves both
					// untouched.
					timingAwardService.deteleByDrawRaffleId(drawRaffleId);
				}else if(drawRaffle.getRaffleType() == 2){
					//删除即时抽奖对象
					immediatelyAwardService.deteleByDrawRaffleId(drawRaffleId);
					//删除即时抽奖时间表
					immediatelyDrawDaytimeService.deteleByDrawRaffleId(drawRaffleId);
				}
				//删除中间项
				pictureContentService.deleteByContentTypeAndContentId(2, Integer.parseInt(idsStr[i]));
				
				// The raffle row is removed last, after its dependents have been cleared or
				// detached.
				deleteById(Integer.parseInt(idsStr[i]));
			}
		}
	}
	
	@Override
	public JSONObject constructJsonObjectByDrawRaffleModel(DrawRaffle drawRaffle){
		// Builds the edit-form shape: start and end are each split into a yyyy-MM-dd string and an
		// HH:mm:ss string, e.g. a start at 09:30 gives startTime "09:30:00" alongside its
		// startDate.
		JSONObject jsonObject = new JSONObject();
		
		jsonObject.put("id", drawRaffle.getId());
		jsonObject.put("createdTime", DateUtil.dateToStr(drawRaffle.getCreationTime(), "yyyy-MM-dd HH:mm:ss"));
		jsonObject.put("modifiedTime", DateUtil.dateToStr(drawRaffle.getModificationTime(), "yyyy-MM-dd HH:mm:ss"));
		jsonObject.put("raffleName", drawRaffle.getRaffleName());
		jsonObject.put("subhead", drawRaffle.getSubhead());
		jsonObject.put("raffleType", drawRaffle.getRaffleType());
		
		String startDateStr = DateUtil.dateToStr(drawRaffle.getStartDate(), "yyyy-MM-dd");
		String startTimeStr = DateUtil.dateToStr(drawRaffle.getStartDate(), "HH:mm:ss");
		jsonObject.put("startDate", startDateStr);
		jsonObject.put("startTime", startTimeStr);
		
		String endDateStr = DateUtil.dateToStr(drawRaffle.getEndDate(), "yyyy-MM-dd");
		String endTimeStr = DateUtil.dateToStr(drawRaffle.getEndDate(), "HH:mm:ss");
		jsonObject.put("endDate", endDateStr);
		jsonObject.put("endTime", endTimeStr);
		
		jsonObject.put("commentSupport", drawRaffle.getSupportCommentFlag());
		jsonObject.put("commentManualCheck", drawRaffle.getManualAuditCommentFlag());
		jsonObject.put("recommendedResourceId", drawRaffle.getBigResourceId());
		// Two picture lookups per raffle resolve the big (recommended) and small (list) resource
		// ids to URLs.
		jsonObject.put("recommendedThumbnail", pictureService.getPicUrlById(drawRaffle.getBigResourceId()));
		jsonObject.put("listResourceId", drawRaffle.getSmallResourceId());
		jsonObject.put("listThumbnail", pictureService.getPicUrlById(drawRaffle.getSmallResourceId()));
		
		jsonObject.put("keywords", drawRaffle.getKeywords());
		jsonObject.put("audioResourceId", drawRaffle.getBackgroundMusicId());
		String audioPath = "";
		jsonObject.put("audioPath", audioPath);
		jsonObject.put("content", drawRaffle.getDetails());
		
		// Several entity fields go out under different keys: raffleForm becomes immediateType, and
		// the daypart fields become the interval keys.
		jsonObject.put("immediateType", drawRaffle.getRaffleForm());
		jsonObject.put("immediateLimitedByInterval", drawRaffle.getSingleDaypartDrawTimes());
		jsonObject.put("luckerRepeatByInterval", drawRaffle.getSelfDaypartAwardFlag());
		jsonObject.put("luckerRepeatInOtherInterval", drawRaffle.getElseDaypartAwardFlag());
		
		
		jsonObject.put("wapPublishStatus", drawRaffle.getWapPublishStatus());
		jsonObject.put("appPublishStatus", drawRaffle.getAppPublishStatus());
		
		// Tips are split on single spaces and kept only when that yields exactly one piece: "hot"
		// stays "hot", "hot new" becomes "", and a null tips value also gives "".
		String tips = "";
		if(drawRaffle.getTips() != null){
			String[] tipsStr = drawRaffle.getTips().split(" ");
			if(tipsStr != null){
				if(tipsStr.length == 1){
					tips = tipsStr[0];
				}
			}
		}
		jsonObject.put("tips", tips);
		
		return jsonObject;
	}
	
	
	@Override
	public List<DrawRaffle> listDrawRaffleByParameters(Integer currentPage, Integer pageSize, Integer sortOrder, Integer sortType, String code, 
			String keywords, Integer searchTitle, Integer searchContent, String startDate, String endDate, Integer wapPublishStatus, Integer appPublishStatus, String tips) {
		// Pass-through to the DAO. countDrawRaffleByParameters takes the same filters without
		// paging or sorting, so the two can be paired to get a page and its total.
		return drawRaffleDao.listDrawRaffleByParameters(currentPage, pageSize, sortOrder, sortType, code, keywords, searchTitle,
				searchContent, startDate, endDate, wapPublishStatus, appPublishStatus, tips);
	}

	@Override
	public Integer countDrawRaffleByParameters(String code, String keywords, Integer searchTitle, Integer searchContent, 
			String startDate, String endDate, Integer wapPublishStatus, Integer appPublishStatus, String tips) {
		return drawRaffleDao.countDrawRaffleByParameters(code, keywords, searchTitle, searchContent, 
				startDate, endDate, wapPublishStatus, appPublishStatus, tips);
	}
	
	@Override
	public JSONArray constructJsonArrayByDrawRaffleList(List<DrawRaffle> drawRaffles){
		JSONArray jsonArray = new JSONArray();
		
		// A null or empty list yields an empty JSONArray rather than null.
		if(drawRaffles != null && drawRaffles.size() > 0){
			for(DrawRaffle drawRaffle : drawRaffles){
				JSONObject jsonObject = constructListJsonObjectByDrawRaffleModel(drawRaffle);
				jsonArray.add(jsonObject);
			}
		}
		
		return jsonArray;
	}
	
	@Override
	public JSONObject constructListJsonObjectByDrawRaffleModel(DrawRaffle drawRaffle){
		// Admin-list shape: it drops comment flags, keywords, details and immediate-draw settings,
		// but adds the node user, click and top counts and a computed status.
		JSONObject jsonObject = new JSONObject();
		
		jsonObject.put("id", drawRaffle.getId());
		jsonObject.put("createdTime", DateUtil.dateToStr(drawRaffle.getCreationTime(), "yyyy-MM-dd HH:mm:ss"));
		jsonObject.put("modifiedTime", DateUtil.dateToStr(drawRaffle.getModificationTime(), "yyyy-MM-dd HH:mm:ss"));
		jsonObject.put("raffleName", drawRaffle.getRaffleName());
		jsonObject.put("subhead", drawRaffle.getSubhead());
		jsonObject.put("raffleType", drawRaffle.getRaffleType());
		
		String startDateStr = DateUtil.dateToStr(drawRaffle.getStartDate(), "yyyy-MM-dd");
		String startTimeStr = DateUtil.dateToStr(drawRaffle.getStartDate(), "HH:mm:ss");
		jsonObject.put("startDate", startDateStr);
		jsonObject.put("startTime", startTimeStr);
		
		String endDateStr = DateUtil.dateToStr(drawRaffle.getEndDate(), "yyyy-MM-dd");
		String endTimeStr = DateUtil.dateToStr(drawRaffle.getEndDate(), "HH:mm:ss");
		jsonObject.put("endDate", endDateStr);
		jsonObject.put("endTime", endTimeStr);
		
		jsonObject.put("listResourceId", drawRaffle.getSmallResourceId());
		jsonObject.put("listThumbnail", pictureService.getPicUrlById(drawRaffle.getSmallResourceId()));
		
		jsonObject.put("wapPublishStatus", drawRaffle.getWapPublishStatus());
		jsonObject.put("appPublishStatus", drawRaffle.getAppPublishStatus());
		
		jsonObject.put("nodeUserId", drawRaffle.getNodeUserId());
		jsonObject.put("nodeUserNickName", drawRaffle.getNodeUserNickName());
		
		//点击量
		jsonObject.put("playCount", drawRaffle.getPlayCount());
		//置顶量
		jsonObject.put("topCount", drawRaffle.getTopCount());
		
		// Status comes from the current time: 1 before start, 2 from start to end inclusive, 3
		// after end. Later checks overwrite earlier ones, so the initial 0 is never returned; e.g.
		// with start 10:00 and end 12:00, a now of exactly 12:00:00.000 gives 2, and one
		// millisecond later gives 3.
		Integer status = 0;
		Date nowDate = new Date();
		if(nowDate.getTime() < drawRaffle.getStartDate().getTime()){
			status = 1;
		}
		if(nowDate.getTime() >= drawRaffle.getStartDate().getTime() && nowDate.getTime() <= drawRaffle.getEndDate().getTime()){
			status = 2;
		}
		if(nowDate.getTime() > drawRaffle.getEndDate().getTime()){
			status = 3;
		}
		jsonObject.put("status", status);
		
		return jsonObject;
	}
	
	@Override
	public List<Object> constructClientJsonArrayByDrawRaffleList(List<DrawRaffle> drawRaffles){
		// Returns a two-element list: index 0 holds the JSON array, index 1 a comma-joined string
		// of each raffle's big and small resource ids in list order. E.g. raffles with (5,6) and
		// (7,8) give "5,6,7,8" once the trailing comma is cut; a null or empty list gives an empty
		// array and "".
		JSONArray jsonArray = new JSONArray();
		
		String picIds = "";
		if(drawRaffles != null && drawRaffles.size() > 0){
			for(DrawRaffle drawRaffle : drawRaffles){
				JSONObject jsonObject = constructClientListJsonObjectByDrawRaffleModel(drawRaffle);
				picIds += drawRaffle.getBigResourceId() + "," + drawRaffle.getSmallResourceId() + ",";
				jsonArray.add(jsonObject);
			}
		}
		
		List<Object> list = new ArrayList<Object>();
		list.add(jsonArray);
		list.add(picIds.length() > 0 ? picIds.substring(0, picIds.length() - 1) : "");
		
		return list;
	}
	
	@Override
	public JSONObject constructClientListJsonObjectByDrawRaffleModel(DrawRaffle drawRaffle){
		// Client shape: start and end go out as single yyyy-MM-dd HH:mm:ss strings and tips
		// unsplit, unlike the edit form, and both picture URLs are resolved.
		JSONObject jsonObject = new JSONObject();
		
		jsonObject.put("id", drawRaffle.getId());
		jsonObject.put("createdTime", DateUtil.dateToStr(drawRaffle.getCreationTime(), "yyyy-MM-dd HH:mm:ss"));
		jsonObject.put("modifiedTime", DateUtil.dateToStr(drawRaffle.getModificationTime(), "yyyy-MM-dd HH:mm:ss"));
		jsonObject.put("raffleName", drawRaffle.getRaffleName());
		jsonObject.put("subhead", drawRaffle.getSubhead());
		jsonObject.put("startDate", DateUtil.dateToStr(drawRaffle.getStartDate(), "yyyy-MM-dd HH:mm:ss"));
		jsonObject.put("endDate", DateUtil.dateToStr(drawRaffle.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
		jsonObject.put("raffleType", drawRaffle.getRaffleType());
		//抽奖形式
		jsonObject.put("raffleForm", drawRaffle.getRaffleForm());
		jsonObject.put("nodeUserId", drawRaffle.getNodeUserId());
		jsonObject.put("nodeCode", drawRaffle.getCode());
		
		//list图片
		jsonObject.put("resourceId", drawRaffle.getSmallResourceId());
		jsonObject.put("resourceUrl", pictureService.getPicUrlById(drawRaffle.getSmallResourceId()));
		jsonObject.put("bigResourceId", drawRaffle.getBigResourceId());
		jsonObject.put("bigResourceUrl", pictureService.getPicUrlById(drawRaffle.getBigResourceId()));
		
		jsonObject.put("backgroundMusicId", drawRaffle.getBackgroundMusicId());
		jsonObject.put("details", drawRaffle.getDetails());
		jsonObject.put("tips", drawRaffle.getTips());
		
		//是否可以抽奖
		ImmediatelyDrawDaytime immediatelyDrawDaytime = immediatelyDrawDaytimeService.getOneByDrawRaffleIdAndNowTime(drawRaffle.getId(), new Date());
		if(immediatelyDrawDaytime == null){
			jsonObject.put("drawtimeFlag", 0);
		}else{
			jsonObject.put("drawtimeFlag", 1);
		}
		
		// Same status rule as the admin list: 1 before start, 2 inside the inclusive window, 3
		// after end.
		Integer status = 0;
		Date nowDate = new Date();
		if(nowDate.getTime() < drawRaffle.getStartDate().getTime()){
			status = 1;
		}
		if(nowDate.getTime() >= drawRaffle.getStartDate().getTime() && nowDate.getTime() <= drawRaffle.getEndDate().getTime()){
			status = 2;
		}
		if(nowDate.getTime() > drawRaffle.getEndDate().getTime()){
			status = 3;
		}
		jsonObject.put("status", status);
		
		return jsonObject;
	}
	
	/**
	 *  发布、下线、定时发布抽奖模块
	 */
	@Override
	public void releaseDrawRafflesByIds(String idsStr, Integer terminal,Integer operateType, String data) {
		// data must be JSON carrying publishType, where 1 means publish now and any other value
		// schedules; orderDate and orderTime are read only when scheduling. terminal 1 targets the
		// app fields and any other value the wap fields; operateType 1 publishes and any other
		// value takes the raffle offline.
		String[] ids = idsStr.split(",");
		
		JSONObject dataJson = JSONObject.parseObject(data);
		Integer publishType = dataJson.getInteger("publishType");
		String nyrsfmStr = "";
		
		for(int i = 0; i < ids.length; i++){
			DrawRaffle drawRaffle = getById(Integer.parseInt(ids[i]));
			
			//终端，1：app；2：wap
			if(terminal == 1){
				if(operateType == 1){
					//发布
					if(publishType == 1){
						//立即发布
						drawRaffle.setAppPublishStatus(2);
						// An immediate publish sets status 2, type 1 and time now; status 2 is the
						// same value autoPublishDrawRaffle assigns.
						drawRaffle.setAppPublishType(1);
						drawRaffle.setAppPublishTime(new Date());
					}else{
						//定时发布
						nyrsfmStr = dataJson.getString("orderDate") + " " + dataJson.getString("orderTime");
						// The scheduled time is orderDate and orderTime joined by a space and
						// parsed as yyyy-MM-dd HH:mm:ss; status 1 with type 2 records it as
						// pending.
						Date appPublishTime = DateUtil.strToDate(nyrsfmStr, "yyyy-MM-dd HH:mm:ss");
						
						drawRaffle.setAppPublishStatus(1);
						drawRaffle.setAppPublishType(2);
						drawRaffle.setAppPublishTime(appPublishTime);
					}
				}else{
					//下线
					drawRaffle.setAppPublishStatus(0);
					//未发布
					drawRaffle.setAppPublishTime(null);
				}
			}else{
				//发布到wap
				if(operateType == 1){
					if(publishType == 1){
						drawRaffle.setWapPublishStatus(2);
						drawRaffle.setWapPublishType(1);
						drawRaffle.setWapPublishTime(new Date());
					}else{
						nyrsfmStr = dataJson.getString("orderDate") + " " + dataJson.getString("orderTime");
						Date wapPublishTime = DateUtil.strToDate(nyrsfmStr, "yyyy-MM-dd HH:mm:ss");
						
						drawRaffle.setWapPublishStatus(1);
						drawRaffle.setWapPublishType(2);
						drawRaffle.setWapPublishTime(wapPublishTime);
					}
				}else{
					// Taking a raffle offline, on either terminal, sets status 0 and clears the
					// time but leaves the publish type as it was.
					drawRaffle.setWapPublishStatus(0);
					drawRaffle.setWapPublishTime(null);
				}
			}
			// Each raffle is saved inside the loop, all within the one transaction.
			drawRaffleDao.update(drawRaffle);
		}
	}

	@Override
	public void autoPublishDrawRaffle() {
		// Raffles the DAO lists as waiting, first for app and then for wap, are moved to status 2;
		// their publish type and time stay as they were scheduled.
		List<DrawRaffle> appDrawRaffles = drawRaffleDao.listWaitPublish("app");
		for(DrawRaffle model : appDrawRaffles){
			model.setAppPublishStatus(2);
			drawRaffleDao.update(model);
		}
		
		List<DrawRaffle> wapDrawRaffles = drawRaffleDao.listWaitPublish("wap");
		for(DrawRaffle model : wapDrawRaffles){
			model.setWapPublishStatus(2);
			drawRaffleDao.update(model);
		}
	}

	@Override
	public void incrementComment(Integer id) {
		// The current comment count is loaded first and passed to the DAO increment together with
		// the id.
		DrawRaffle drawRaffle = drawRaffleDao.getDrawRaffle(id);
		
		drawRaffleDao.incrementComment(id, drawRaffle.getCommentCount());
	}
	
	/**
	 * 按时间段和节点用户查询抽奖
	 */
	@Override
	public List<DrawRaffle> findActivitiesByDateAndNodeUserId(Integer nodeUserId, String searchStartTime, String searchEndTime) {
		// Returns raffles for one node user, passing the two time strings to the DAO unparsed.
		return drawRaffleDao.findActivitiesByDateAndNodeUserId(nodeUserId, searchStartTime, searchEndTime);
	}

}
