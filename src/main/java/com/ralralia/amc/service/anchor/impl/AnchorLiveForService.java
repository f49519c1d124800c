/*
 * Manages anchor live sessions: it creates, edits, deletes and pages records through AnchorLiveDao
 * and drives the start, pause and stop lifecycle. Each session keeps its live segments as a JSON
 * array string in startAndEndTime, where each element holds a "start" and optionally an "end"
 * epoch-millisecond stamp. updateAnchorLiveOfOngoingStatus appends or closes segments, while
 * startSendToBarrage, stopSendToBarrage and getRealTime sum those segments to get elapsed live
 * time. Lifecycle changes are posted to a barrage server addressed by the barrageIp and
 * barragePoint config values, along with the session code's sensitive words and strategy.
 */
package com.ralralia.amc.service.anchor.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.common.utils.HttpRequestUtil;
import com.ralralia.amc.dao.anchor.AnchorLiveDao;
import com.ralralia.amc.model.anchor.AnchorLive;
import com.ralralia.amc.model.sensitiveWords.SensitiveWordStrategy;
import com.ralralia.amc.model.sensitiveWords.SensitiveWords;
import com.ralralia.amc.service.anchor.IAnchorLiveForService;
import com.ralralia.amc.service.atlas.IPictureContentService;
import com.ralralia.amc.service.sensitiveWords.impl.SensitiveWordStrategyService;
import com.ralralia.amc.service.sensitiveWords.impl.SensitiveWordsService;
import com.ralralia.amc.service.util.ISystemConfigService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class AnchorLiveForService implements IAnchorLiveForService {
	@Resource
	private AnchorLiveDao anchorLiveDao;
	@Resource
	private SensitiveWordsService sensitiveWordsService;
	@Resource
	private IPictureContentService pictureContentService;
	@Resource
	private ISystemConfigService systemConfigService;
	@Resource
	private SensitiveWordStrategyService sensitiveWordStrategyService;

	/** 新增主播直播 **/
	@Override
	public int addAnchorLive(String code, String anchorliveName, Integer anchorId, String anchorName, Integer liveStatus,
			Integer pictureId, String startTime, String anchorLiveTagIds, String pushUrl, String liveUrl,
			 String replayUrl,String streamName,String resolution) {
		try {
			// A session is created only when the value DateUtil.getDate gives for startTime is not
			// already among this anchor's recorded start times; otherwise 0 is returned and
			// nothing is saved.
			List list = this.listStartTimesByAnchorId(anchorId);
			if (!list.contains(DateUtil.getDate(startTime))) {
				AnchorLive anchorLive = new AnchorLive();
				anchorLive.setCreationTime(new Date());
				anchorLive.setModificationTime(new Date());
				anchorLive.setCode(code);
				anchorLive.setAnchorliveName(anchorliveName);
				anchorLive.setAnchorId(anchorId);
				anchorLive.setAnchorName(anchorName);
				anchorLive.setLiveStatus(liveStatus);
				anchorLive.setOngoingStatus(0);
				anchorLive.setPublishStatus(1);
				anchorLive.setPictureId(pictureId);
				anchorLive.setStartTime(DateUtil.strToDate(startTime, "yyyy-MM-dd HH:mm:ss"));
				// An empty array marks a session that has never gone live, so the first start in
				// updateAnchorLiveOfOngoingStatus sees size 0 and opens the first segment.
				anchorLive.setStartAndEndTime("[]");
				// Tag ids are wrapped in commas before storage, e.g. "3,7" is stored as ",3,7,".
				anchorLiveTagIds = "," + anchorLiveTagIds + ",";
				anchorLive.setAnchorLiveTagIds(anchorLiveTagIds);
				anchorLive.setPushUrl(pushUrl);
				anchorLive.setLiveUrl(liveUrl);
				anchorLive.setPlayCount(0);
				anchorLive.setTopCount(0);
				anchorLive.setGiftTotaltMoney(0);
				anchorLive.setGiftSettlementMoney(0);
				anchorLive.setGiftTotalPoints(0);
				anchorLive.setGiftSettlementPoints(0);
				anchorLive.setRewardTotalMoney(0);
				anchorLive.setRewardSettlementMoney(0);
				anchorLive.setCheckComment(1);//默认需要审核
				anchorLive.setStreamName(streamName);
				anchorLive.setResolution(resolution);
				anchorLiveDao.save(anchorLive);
				if (null != pictureId && !pictureId.equals("")) {
					// This runs after save because it needs the generated id of the new record.
					pictureContentService.saveAndUpdatePictureAndSavePictureContent(0, pictureId, 12, 20,
							anchorLive.getId() + "", anchorliveName);
				}
				// Any failure inside the try also yields 0, so callers cannot tell a duplicate
				// start time from an error.
				return anchorLive.getId();
			} else {
				System.out.println("创建直播失败 直播时间已存在");
				return 0;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/** 删除主播直播 **/
	@Override
	public void deleteAnchorLive(AnchorLive anchorLive) {
		try {
			anchorLiveDao.delete(anchorLive);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 删除主播直播(Id) **/
	@Override
	public void deleteAnchorLive(Integer id) {
		try {
			anchorLiveDao.delete(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 修改主播直播 **/
	@Override
	public void updateAnchorLive(AnchorLive anchorLive) {
		try {
			anchorLiveDao.update(anchorLive);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 操作标志位：0-开始直播 1、2、3-结束当前直播段并通知弹幕服务（opType 5、8、9）
	/** 修改主播直播操作状态 开始直播, 暂停直播 **/
	@Override
	public String updateAnchorLiveOfOngoingStatus(Integer id, Integer ongoingStatus) {
		try {

			// If the lookup returns null, the next line throws, and the catch turns that into an
			// empty-string result.
			AnchorLive anchorLive = this.fingAnchorLiveById(id);

			String startAndEndTime = anchorLive.getStartAndEndTime();
			JSONArray fromObject = JSONArray.parseArray(startAndEndTime);
			Date startTime = new Date();
			Date endTime = new Date();

			// Once segments exist, the stored start time is kept; on a first start the current
			// time is saved as startTime further down.
			if (fromObject.size() > 0) {
				startTime = anchorLive.getStartTime();
			}

			String pathUrl = "http://" + systemConfigService.getConfig("barrageIp") + ":"
					+ systemConfigService.getConfig("barragePoint");
			String barrageServerUrl = "";
			String url = "";
			String result = "";
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss");

			// Status 0 starts or resumes the live and sends the barrage server the comment-check
			// setup.
			if (ongoingStatus == 0) {
				List<SensitiveWords> swList = sensitiveWordsService.getAllSensitiveWords(anchorLive.getCode());
				SensitiveWordStrategy sensitiveWordStrategy = sensitiveWordStrategyService
						.getSensitiveWordStrategy(anchorLive.getCode());
				// The search terms are joined with commas and the trailing comma is trimmed, e.g.
				// "a,b," becomes "a,b"; with no words the value stays empty.
				String sensitiveWords = "";
				if (null != swList && swList.size() > 0) {
					for (SensitiveWords s : swList) {
						sensitiveWords += s.getSearch() + ",";
					}
				}
				if (sensitiveWords.length() > 0) {
					sensitiveWords = sensitiveWords.substring(0, sensitiveWords.length() - 1);
				}

				JSONObject strategy = new JSONObject();
				strategy.put("strategyType", sensitiveWordStrategy.getStrategyType());
				strategy.put("replaceString", sensitiveWordStrategy.getReplaceString());
				strategy.put("highlightType", sensitiveWordStrategy.getHighlightType());
				strategy.put("highlightCode", sensitiveWordStrategy.getHighlightCode());

				JSONObject node = new JSONObject();
				node.put("sensitives", sensitiveWords);
				node.put("strategy", strategy);

				boolean autoCheck = false;
				// A checkComment value of exactly 1 sends autoCheck=true; any other value sends
				// false.
				if (anchorLive.getCheckComment() == 1) {
					autoCheck = true;
				}
				// On the first start, a segment is opened at the current time and startTime=0 is
				// sent. The barrageServerUrl in the JSON reply is stored on the session and
				// returned by this method.
				if (fromObject.size() == 0) {
					Map map = new HashMap();
					map.put("start", (new Date()).getTime());
					fromObject.add(map);

					url = pathUrl + "/BarrageCenter/setCheckInfo.do?type=2&id=" + id + "&autoCheck=" + autoCheck
							+ "&startTime=0&nodeCode=" + anchorLive.getCode() + "&name="
							+ URLEncoder.encode(anchorLive.getAnchorliveName(), "gbk") + "&wsUrl="
							+ anchorLive.getBarrageServerUrl();
					result = HttpRequestUtil.httpPostRequest(url, new HashMap<String, String>(), node.toString());

					JSONObject resultObject = JSONObject.parseObject(result);

					barrageServerUrl = resultObject.getString("barrageServerUrl");
					anchorLive.setBarrageServerUrl(barrageServerUrl);
				} else {
					JSONObject jsonObject = fromObject.getJSONObject(fromObject.size() - 1);
					// A new segment is opened only if the last one is closed; if the last segment
					// is still open, the history is left unchanged.
					if (jsonObject.containsKey("end")) {
						Map map = new HashMap();
						map.put("start", (new Date()).getTime());
						fromObject.add(map);
					}

					// 获取上一场直播时长
					long tTime = 0;
					// The loop sums every segment except the last one. For example,
					// [{0,1000},{5000,8000},{9000}] gives 1000+3000 = 4000 ms, which is sent as
					// startTime.
					for (int i = 0; i < fromObject.size() - 1; i++) {
						jsonObject = fromObject.getJSONObject(i);
						long start = jsonObject.getLong("start");
						long end = jsonObject.getLong("end");
						long sTime = end - start;
						tTime += sTime;
					}

					url = pathUrl + "/BarrageCenter/setCheckInfo.do?type=2&id=" + id + "&autoCheck=" + autoCheck
							+ "&startTime=" + tTime + "&nodeCode=" + anchorLive.getCode() + "&name="
							+ URLEncoder.encode(anchorLive.getAnchorliveName(), "gbk") + "&wsUrl="
							+ anchorLive.getBarrageServerUrl();
					result = HttpRequestUtil.httpPostRequest(url, new HashMap<String, String>(), node.toString());
				}
			} else if (ongoingStatus == 1 || ongoingStatus == 2 || ongoingStatus == 3) {
				// With an empty history, indexing size()-1 throws and the catch returns "". An
				// already closed last segment keeps its end and reuses the stored endTime;
				// otherwise it is closed at the current time.
				JSONObject jsonObject = fromObject.getJSONObject(fromObject.size() - 1);
				if (jsonObject.containsKey("end")) {
					endTime = anchorLive.getEndTime();
				} else {
					jsonObject.put("end", (new Date()).getTime());
				}
				
				// opType is left off here and appended below according to the requested status.
				url = pathUrl + "/BarrageCenter/deleteCheckInfo.do?type=2&id=" + id + "&nodeCode="
						+ anchorLive.getCode() + "&name=" + URLEncoder.encode(anchorLive.getAnchorliveName(), "gbk")
						+ "&wsUrl=" + anchorLive.getBarrageServerUrl();
			}

			// The updated segment array and startTime are written back to the entity for every
			// status, before the single update call below.
			startAndEndTime = fromObject.toString();
			anchorLive.setStartAndEndTime(startAndEndTime);
			anchorLive.setStartTime(startTime);

			// Status 1 sends opType 5 and sets liveStatus 3 and ongoingStatus 1. Status 2 sends
			// opType 8 and only sets ongoingStatus 2. Status 3 sends opType 9 and sets liveStatus
			// 3 and ongoingStatus 0. Status 0 sets liveStatus 1 and ongoingStatus 0.
			if (ongoingStatus == 1) {
				url += "&opType=5";
				result = HttpRequestUtil.httpPostRequest(url, new HashMap());

				anchorLive.setEndTime(endTime);
				anchorLive.setLiveStatus(3);
				anchorLive.setOngoingStatus(1);
			} else if (ongoingStatus == 2) { // 暂停
				
				
				url += "&opType=8";
				result = HttpRequestUtil.httpPostRequest(url, new HashMap());
				anchorLive.setOngoingStatus(2);
			} else if (ongoingStatus == 3) { //终止直播
				url += "&opType=9";
				result = HttpRequestUtil.httpPostRequest(url, new HashMap());
				anchorLive.setEndTime(endTime);
				anchorLive.setLiveStatus(3);
				anchorLive.setOngoingStatus(0);
			} else if (ongoingStatus == 0) {
				anchorLive.setLiveStatus(1);
				anchorLive.setOngoingStatus(0);
			}
			
			anchorLiveDao.update(anchorLive);

			// On a first start this is the URL just returned by the barrage server; otherwise it
			// is the value already stored.
			return anchorLive.getBarrageServerUrl();
		} catch (Exception e) {
			System.out.println("修改直播状态失败 直播Id： " + id + ",修改状态为：" + ongoingStatus);
			e.printStackTrace();
			return "";
		}
	}

	/** 开始直播推送弹幕信息 **/
	@Override
	public void startSendToBarrage(AnchorLive anchorLive) throws UnsupportedEncodingException {
		
		String pathUrl = "http://" + systemConfigService.getConfig("barrageIp") + ":"
				+ systemConfigService.getConfig("barragePoint");
		String url = "";
		String resultMessage = "";
		// Only reads the session and posts to the barrage server; nothing is saved. Exceptions
		// propagate to the caller.
		String startAndEndTime = anchorLive.getStartAndEndTime();

		JSONArray fromObject = JSONArray.parseArray(startAndEndTime);

		List<SensitiveWords> swList = sensitiveWordsService.getAllSensitiveWords(anchorLive.getCode());
		SensitiveWordStrategy sensitiveWordStrategy = sensitiveWordStrategyService
				.getSensitiveWordStrategy(anchorLive.getCode());
		String sensitiveWords = "";
		if (null != swList && swList.size() > 0) {
			for (SensitiveWords s : swList) {
				sensitiveWords += s.getSearch() + ",";
			}
		}
		if (sensitiveWords.length() > 0) {
			sensitiveWords = sensitiveWords.substring(0, sensitiveWords.length() - 1);
		}

		JSONObject strategy = new JSONObject();
		strategy.put("strategyType", sensitiveWordStrategy.getStrategyType());
		strategy.put("replaceString", sensitiveWordStrategy.getReplaceString());
		strategy.put("highlightType", sensitiveWordStrategy.getHighlightType());
		strategy.put("highlightCode", sensitiveWordStrategy.getHighlightCode());

		JSONObject node = new JSONObject();
		node.put("sensitives", sensitiveWords);
		node.put("strategy", strategy);
		boolean autoCheck = false;
		if (anchorLive.getCheckComment() == 1) {
			autoCheck = true;
		}
		
		// With a single segment, only its start is used, e.g. a start 300000 ms before now sends
		// startTime=300000.
		if (fromObject.size() == 1) {
			JSONObject jsonObject = fromObject.getJSONObject(0);
			
			
			long start = jsonObject.getLong("start");
			Date date = new Date();
			long time = date.getTime();
			long sTime = time - start;
			// 获取开始时间 到现在的时间
			url = pathUrl + "/BarrageCenter/setCheckInfo.do?type=2&id=" + anchorLive.getId() + "&autoCheck=" + autoCheck
					+ "&startTime=" + sTime + "&nodeCode=" + anchorLive.getCode() + "&name="
					+ URLEncoder.encode(anchorLive.getAnchorliveName(), "gbk") + "&wsUrl="
					+ anchorLive.getBarrageServerUrl();
			resultMessage = HttpRequestUtil.httpPostRequest(url, new HashMap<String, String>(), node.toString());
		} else {
			// An empty array also reaches this branch, where indexing size()-1 throws out of the
			// method.
			JSONObject jsonObject = fromObject.getJSONObject(fromObject.size() - 1);
			// 获取上一场直播时长
			long tTime = 0;
			// Closed segments are summed first; then the time from the last segment's start to now
			// is added, even if that segment already has an end.
			for (int i = 0; i < fromObject.size() - 1; i++) {
				jsonObject = fromObject.getJSONObject(i);
				long start = jsonObject.getLong("start");
				long end = jsonObject.getLong("end");
				long sTime = end - start;
				tTime += sTime;
			}
			jsonObject = fromObject.getJSONObject(fromObject.size() - 1);
			long start = jsonObject.getLong("start");
			Date date = new Date();
			long time = date.getTime();
			long sTime = time - start;
			tTime += sTime;
			
			url = pathUrl + "/BarrageCenter/setCheckInfo.do?type=2&id=" + anchorLive.getId() + "&autoCheck=" + autoCheck
					+ "&startTime=" + tTime + "&nodeCode=" + anchorLive.getCode() + "&name="
					+ URLEncoder.encode(anchorLive.getAnchorliveName(), "gbk") + "&wsUrl="
					+ anchorLive.getBarrageServerUrl();
			resultMessage = HttpRequestUtil.httpPostRequest(url, new HashMap<String, String>(), node.toString());
		}

	}

	/** 暂停直播推送弹幕信息 方式==暂停直播**/
	@Override
	public void stopSendToBarrage(AnchorLive anchorLive) throws Exception {

		String startAndEndTime = anchorLive.getStartAndEndTime();
		// A missing, empty or "[]" history means the session never went live, so nothing is sent.
		if(null == startAndEndTime || 0 == startAndEndTime.length() || "".equals(startAndEndTime)){
			return;
		}
		JSONArray fromObject = JSONArray.parseArray(startAndEndTime);
		if (fromObject.size() == 0) {
			return;
		}
		String url = "";
		String result = "";
		Date startTime = new Date();
		Date endTime = new Date();

		if (fromObject.size() > 0) {
			startTime = anchorLive.getStartTime();
		}

		String pathUrl = "http://" + systemConfigService.getConfig("barrageIp") + ":"
				+ systemConfigService.getConfig("barragePoint");

		JSONObject jsonObject = fromObject.getJSONObject(fromObject.size() - 1);
		if (jsonObject.containsKey("end")) {
			endTime = anchorLive.getEndTime();
		} else {
			// The end stamp goes only into the local array; this method saves nothing and only
			// sends deleteCheckInfo with opType 9.
			jsonObject.put("end", (new Date()).getTime());
		}

		url = pathUrl + "/BarrageCenter/deleteCheckInfo.do?type=2&id=" + anchorLive.getId() 
			+ "&nodeCode="+ anchorLive.getCode() + "&name=" + URLEncoder.encode(anchorLive.getAnchorliveName(), "gbk") 
			+ "&wsUrl=" + anchorLive.getBarrageServerUrl();
		
		url += "&opType=9";
		result = HttpRequestUtil.httpPostRequest(url, new HashMap());

	}

	/** 修改主播直播发布状态 **/
	@Override
	public void updateAnchorLiveOfPublishStatus(Integer id, Integer publishStatus) {
		// There is no catch here, so a missing record or a failed update propagates to the caller.
		AnchorLive anchorLive = this.fingAnchorLiveById(id);
		anchorLive.setPublishStatus(publishStatus);
		anchorLiveDao.update(anchorLive);
	}

	/** 根据主播直播id获得主播直播 **/
	@Override
	public AnchorLive fingAnchorLiveById(Integer id) {
		try {
			return anchorLiveDao.getAnchorLive(id);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 高级搜索主播直播列表 **/
	@Override
	public Pagination listAnchorLive(String code, Integer anchorId, String anchorliveName, String anchorName,
			String creationStartTime, String creationEndTime, String liveStartTime, String liveEndTime,
			Integer liveStatus, String anchorLiveTagIds, Integer sortType, Integer sortOrder, int pageNo, int pageSize) {
		Pagination pagination = anchorLiveDao.listAnchorLive(code, anchorId, anchorliveName, anchorName,
				creationStartTime, creationEndTime, liveStartTime, liveEndTime, liveStatus, anchorLiveTagIds, sortType,
				sortOrder, pageNo, pageSize);
		return pagination;
	}

	/** playCount + 1 **/
	@Override
	public void incrementPlayCount(Integer id) {
		anchorLiveDao.incrementPlayCount(id);
	}

	/** topCount + 1 **/
	@Override
	public void incrementTopCount(Integer id) {
		anchorLiveDao.incrementTopCount(id);
	}

	@Override
	public Integer getLivesCountByAnchorId(int anchorId) {
		return anchorLiveDao.getLivesCountByAnchorId(anchorId);
	}

	/**
	 * 根据 anchorLive 的起止时间记录算出相对时间
	 * 
	 * @param currentTime 直播未开始时用作结束点的时间
	 * @param anchorLive
	 */
	@Override
	public int getRealTime(Long currentTime, AnchorLive anchorLive) {
		// Closed segments are summed, and the last segment runs either to now when liveStatus is 1
		// or to currentTime otherwise.
		long totle = 0;
		try {
			String time = anchorLive.getStartAndEndTime();
			JSONArray fromObject = JSONArray.parseArray(time);
			

			for (int i = 0; i < fromObject.size() - 1; i++) {
				JSONObject jsonObject = fromObject.getJSONObject(i);
				long start = jsonObject.getLong("start");
				long end = jsonObject.getLong("end");
				long difference = end - start;
				totle += difference;
			}
			

			JSONObject jsonObject = fromObject.getJSONObject(fromObject.size() - 1);
			long start = jsonObject.getLong("start");
			
			//如果直播开始 相对时间为 当前时间 - 开始时间
			if(anchorLive.getLiveStatus() == 1){
				long checkTime = new Date().getTime();
				long difference = (checkTime - start) ;
				totle += difference;
			}else{
				//若直播暂停 相对时间 为暂停时间 - 开始时间
				long checkTime = currentTime;
				long difference = (checkTime - start) ;
				totle += difference;
			}
			
			// Milliseconds are truncated to whole seconds. For example, 4000 ms of closed segments
			// plus 12500 − 9000 = 3500 ms gives 7500 ms, returned as 7. A null or empty history
			// throws and returns 0.
			return (int)(totle / 1000L);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}

	}

	@Override
	public AnchorLive fingAnchorLiveByStreamName(String streamName) {
		try {
			// Looks up by the streamName property; any lookup exception is printed and turned into
			// null.
			return anchorLiveDao.findUniqueByProperty("streamName", streamName);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}	
	}

	@Override
	public AnchorLive fingAnchorLiveByTaskId(String taskId) {
		try {
			return anchorLiveDao.findUniqueByProperty("taskId", taskId);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}	
	}
	
	
	@Override
	public List listStartTimesByAnchorId(Integer anchorId) {
		return anchorLiveDao.getAnchorLiveStartTimeByAnchorId(anchorId);
	}

	@Override
	public Integer getAnchorLiveCountByTime(Date start, Date end, Integer anchorId) {
		return anchorLiveDao.findAnchorLiveCountByTime(start, end, anchorId);
	}

	@Override
	public String getAnchorLiveOnAirId(String code) {
		// The ids are joined with a trailing comma that is kept, e.g. [4,9] gives "4,9,"; a null
		// or empty list gives "".
		String ids="";
		List<Integer> list = anchorLiveDao.getAnchorLiveOnAirId(code);
		if(list!=null){
			for (Integer integer : list) {
				ids += integer+",";
			}
		}
		return ids;
	}

}
