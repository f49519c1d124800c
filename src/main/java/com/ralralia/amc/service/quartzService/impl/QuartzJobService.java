/*
 * Scheduled-job methods that each build a JSON payload from content, ad, picture and stream
 * services and pass it to JSONUtils.createJSONFile under a fixed name. The methods share no state
 * beyond the injected services and can run in any order. Most wrap their work in a try block that
 * only prints the exception, so a failure before the write means no file is written in that run.
 * The class-level @Transactional makes each public method run in a Spring transaction when called
 * through the Spring proxy.
 */
package com.ralralia.amc.service.quartzService.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.common.utils.JSONUtils;
import com.ralralia.amc.model.advertisement.MyStartPicture;
import com.ralralia.amc.model.advertisement.StartAd;
import com.ralralia.amc.model.advertisement.StartPicture;
import com.ralralia.amc.model.atlas.Picture;
import com.ralralia.amc.model.content.Content;
import com.ralralia.amc.model.content.PushContent;
import com.ralralia.amc.model.special.Special;
import com.ralralia.amc.model.stream.Stream;
import com.ralralia.amc.service.advertisement.IMyStartPictureService;
import com.ralralia.amc.service.advertisement.IPlaceholderService;
import com.ralralia.amc.service.advertisement.IStartAdService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.content.IChannelService;
import com.ralralia.amc.service.content.IContentService;
import com.ralralia.amc.service.content.IHbrbContentService;
import com.ralralia.amc.service.content.IPushContentService;
import com.ralralia.amc.service.drawRaffle.IDrawRaffleService;
import com.ralralia.amc.service.member.IMemberScoreRuleLogService;
import com.ralralia.amc.service.member.IMemberScoreRuleService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.mq.producer.queue.QueueSender;
import com.ralralia.amc.service.quartzService.IQuartzJobService;
import com.ralralia.amc.service.report.IMongoVipFlowReportDataService;
import com.ralralia.amc.service.special.ISpecialService;
import com.ralralia.amc.service.stream.IStreamService;
import com.ralralia.amc.service.util.ISystemConfigService;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class QuartzJobService implements IQuartzJobService{
	@Resource
	private IPlaceholderService placeholderService;
	@Resource
	private IStartAdService startAdService;
	@Resource
	private IPictureService pictureService;
	@Resource
	private IMongoVipFlowReportDataService mongoVipFlowReportDataService;
	@Resource
	private IMemberService memberService;
	@Resource
	private IMemberScoreRuleService memberScoreRuleService;
	@Resource
	private IMemberScoreRuleLogService memberScoreRuleLogService;
	@Resource
	private ISystemConfigService systemConfigService;
	@Resource
	private QueueSender queueSender;
	@Resource
	private IContentService contentService;
	@Resource
	private IChannelService channelService;
	@Resource
	private IDrawRaffleService drawRaffleService;
	@Resource
	private ISpecialService specialService;
	@Resource
	private IPushContentService PushContentService;
	@Resource
	private IHbrbContentService hbrbContentService;
	@Resource
	private IMyStartPictureService myStartPictureService;
	@Resource
	private IStreamService streamService;


	/**
	 * Builds the start-page ad answer for one fixed ad code: the active ad's id, title and remark,
	 * plus one entry per start picture whose Picture record exists. The ids of the shown pictures
	 * are also passed to addPicVipFlowReportData.
	 */
	@Override
	@Deprecated
	public void getStartAd() {
		String callback = null;
		String resultString = "";
		JSONObject result = new JSONObject();
		try {
			StartAd startAd = null;
			if ("ecdc5307-888e-4322-8817-f04bd81a7e82"  != null&&!"".equals("ecdc5307-888e-4322-8817-f04bd81a7e82")) {
				startAd = startAdService.findUseingStartAdBycode("ecdc5307-888e-4322-8817-f04bd81a7e82");
			}
			if (startAd != null) {
				result.put("id", startAd.getId());
				result.put("title", startAd.getTitle());
				result.put("remark", startAd.getRemark());
				JSONArray jsonArr = new JSONArray();
				List<StartPicture> startPictures = startAdService.listStartPictureByAdid(startAd.getId());
				String picIds = "";
				for (StartPicture startPicture : startPictures) {
					JSONObject json = new JSONObject();
					// A start picture whose Picture lookup returns null is left out of both
					// startPics and picIds.
					Picture picture = pictureService.getById(startPicture.getResourceId());
					if (picture != null) {
						json.put("picUrl", pictureService.getPicUrlByPicture(picture));
						json.put("duration", startPicture.getDuration());
						// A null type counts as 1, so the entry carries linkUrl; type 2 carries a
						// resultContent object instead, and any other type gets neither.
						int type = startPicture.getType()==null?1:startPicture.getType();
						json.put("type", type);
						if (type == 1) {
							json.put("linkUrl", startPicture.getLinkUrl());
						} else if (type == 2) {
							Integer contentType = startPicture.getContentType();
							Integer contentId = startPicture.getContentId();
							int originalContentId = startPicture.getOriginalContentId();
							JSONObject contentJson = new JSONObject();

							// contentType picks the reported id: 1 to 4 and 10 use
							// originalContentId, while 5, 6, 9, 11 and 12 use contentId, and 7
							// reports both. Any other value, such as 8, leaves resultContent as an
							// empty object.
							if (contentType == 1) {
								contentJson.put("contentId", originalContentId);
								contentJson.put("contentType", contentType);
							} else if (contentType == 2) {
								contentJson.put("contentId", originalContentId);
								contentJson.put("contentType", contentType);
							} else if (contentType == 3) {
								contentJson.put("contentId", originalContentId);
								contentJson.put("contentType", contentType);
							} else if (contentType == 4) {
								contentJson.put("contentId", originalContentId);
								contentJson.put("contentType", contentType);
							} else if (contentType == 5) {
								contentJson.put("contentId", contentId);
								contentJson.put("contentType", contentType);
							} else if (contentType == 6) {
								contentJson.put("contentId", contentId);
								contentJson.put("contentType", contentType);
							} else if (contentType == 7) {
								contentJson.put("originalContentId", originalContentId);
								contentJson.put("contentId", contentId);
								contentJson.put("contentType", contentType);
								// For type 7 the special is looked up by originalContentId; if
								// none is found, specialType defaults to the number 1.
								Special special =specialService.getById(originalContentId);
								if(special != null){
									contentJson.put("specialType", special.getSpecialType());
								}else{
									contentJson.put("specialType", 1);
								}

							} else if (contentType == 9) {
								contentJson.put("contentId", contentId);
								contentJson.put("contentType", contentType);
							} else if (contentType == 10) {
								contentJson.put("contentId", originalContentId);
								contentJson.put("contentType", contentType);
							} else if (contentType == 11) {
								contentJson.put("contentId", contentId);
								contentJson.put("contentType", contentType);
							} else if (contentType == 12) {
								contentJson.put("contentId", contentId);
								contentJson.put("contentType", contentType);
							}
							json.put("resultContent", contentJson);
						}

						jsonArr.add(json);
						// Each kept id is appended with a trailing comma, so ids 3 and 8 give
						// "3,8,".
						picIds += picture.getId() + ",";
					}
				}
				// startPics is stored as JSON text, not as a nested array.
				result.put("startPics", jsonArr.toString());
				// Drops the trailing comma, so "3,8," becomes "3,8"; with no kept pictures picIds
				// is the empty string.
				if ((picIds != null) && (picIds.length() > 0)) {
					result.put("picIds", picIds.substring(0, picIds.length() - 1));
				} else {
					result.put("picIds", "");
				}
				// The report call gets the untrimmed list, for example "3,8,", along with the ad's
				// code.
				mongoVipFlowReportDataService.addPicVipFlowReportData(picIds,startAd.getCode());
				resultString = CORSUtil.getResult(1, "获取启动页广告成功", result, callback);
			}else{
				resultString = CORSUtil.getResult(0, "", null, callback);
			}

        // Without an active ad for the code the file gets the empty answer, so a withdrawn ad is no longer served.
        JSONUtils.createJSONFile(resultString, "getStartAd");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the push-history list for pushObject "IOS". Each PushContent becomes an entry with
	 * its titles, target, status and a display time, plus id and contentType. Entries whose
	 * content record is gone are skipped.
	 */
	@Override
	public void  contentPushListIOS(){
		JSONObject jObject = new JSONObject();
		String pushObject = "IOS";//Android IOS
		Integer pageSize = 40;//每页显示行数
		try{
			// Requests push content for this pushObject with the fixed code and page size 40; the
			// other arguments are passed as given.
			Pagination p = PushContentService.listPushContent(pushObject,1,"ecdc5307-888e-4322-8817-f04bd81a7e82",0,pageSize);
			List<PushContent> list = (List<PushContent>)p.getList();
			JSONArray array = new JSONArray();
			for(PushContent pushContent : list){
				JSONObject object = new JSONObject();
				object.put("contentTitle", pushContent.getContentTitle());
				object.put("contentSubTitle", pushContent.getContentSubTitle());
				object.put("contentPushTitle", pushContent.getContentPushTitle());
				object.put("contentPushSubTitle", pushContent.getContentPushSubTitle());
				object.put("contentPushObject", pushContent.getContentPushObject());
				object.put("contentPushStatus", pushContent.getContentPushStatus());
				String contentPushTime = "";
				Date pushTime = pushContent.getContentPushTime();
				// Today's start is recomputed for each entry; yesterday's start is 24*3600*1000 =
				// 86,400,000 ms earlier, which still fits in an int.
				Date today = DateUtil.getDayBegin();
				Date yestoday = new Date(today.getTime() - 24*3600*1000);
				Long todayTime = today.getTime();
				Long yestodayTime = yestoday.getTime();
				Long pushTimeLong = pushTime.getTime();
				// A push after today's start shows "HH:mm" (e.g. "09:15"). A push strictly between
				// yesterday's start and today's start shows the yesterday label, two spaces and
				// "HH:mm" (e.g. "昨天  22:40"). Anything else, including a push exactly at either
				// midnight, shows "MM-dd HH:mm".
				if(pushTimeLong > todayTime ){
					contentPushTime = DateUtil.dateToStr(pushTime, "HH:mm");

				}else if(pushTimeLong < todayTime && yestodayTime < pushTimeLong){
					contentPushTime = "昨天" + "  " + DateUtil.dateToStr(pushTime, "HH:mm");

				}else{
					contentPushTime = DateUtil.dateToStr(pushTime, "MM-dd HH:mm");
				}
				object.put("contentPushTime", contentPushTime);
				// Push records whose content no longer exists are dropped, so the list can hold
				// fewer entries than the page returned.
				Content content = contentService.findContentById(pushContent.getContentId());
				if(content == null){//文章已经被删除了
					continue;
				}
				object.put("id", content.getContentId());
				object.put("contentId", pushContent.getContentId());
				object.put("contentType", pushContent.getContentType());
				// For type 7 the special is looked up by the content record's id. Here specialType
				// is written as a string, "1" when the special or its type is missing, unlike the
				// numeric specialType in the start-ad answers.
				if(pushContent.getContentType() == 7){
					Special special = specialService.getById(content.getContentId());
					if(special != null && special.getSpecialType() != null){
						object.put("specialType", String.valueOf(special.getSpecialType()));
					}else{
						object.put("specialType", "1");
					}
				}
				array.add(object);
			}
			// The suc, message and list keys are set only after every entry is built.
			jObject.put("suc", 1);
			jObject.put("message", "获取成功！");
			jObject.put("list", array);
      JSONUtils.createJSONFile(jObject,"contentPushListIOS");
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Same build as contentPushListIOS, but for pushObject "Android" and written under
	 * "contentPushList". The two bodies are copies, so any change to the entry format has to be
	 * made in both.
	 */
	@Override
	public void contentPushList(){

		JSONObject jObject = new JSONObject();
		String pushObject = "Android";//Android IOS
		Integer pageSize = 40;//每页显示行数
		try{
			Pagination p = PushContentService.listPushContent(pushObject,1,"ecdc5307-888e-4322-8817-f04bd81a7e82",0,pageSize);
			List<PushContent> list = (List<PushContent>)p.getList();
			JSONArray array = new JSONArray();
			for(PushContent pushContent : list){
				JSONObject object = new JSONObject();
				object.put("contentTitle", pushContent.getContentTitle());
				object.put("contentSubTitle", pushContent.getContentSubTitle());
				object.put("contentPushTitle", pushContent.getContentPushTitle());
				object.put("contentPushSubTitle", pushContent.getContentPushSubTitle());
				object.put("contentPushObject", pushContent.getContentPushObject());
				object.put("contentPushStatus", pushContent.getContentPushStatus());
				String contentPushTime = "";
				Date pushTime = pushContent.getContentPushTime();
				Date today = DateUtil.getDayBegin();
				Date yestoday = new Date(today.getTime() - 24*3600*1000);
				Long todayTime = today.getTime();
				Long yestodayTime = yestoday.getTime();
				Long pushTimeLong = pushTime.getTime();
				if(pushTimeLong > todayTime ){
					contentPushTime = DateUtil.dateToStr(pushTime, "HH:mm");

				}else if(pushTimeLong < todayTime && yestodayTime < pushTimeLong){
					contentPushTime = "昨天" + "  " + DateUtil.dateToStr(pushTime, "HH:mm");

				}else{
					contentPushTime = DateUtil.dateToStr(pushTime, "MM-dd HH:mm");
				}
				object.put("contentPushTime", contentPushTime);
				Content content = contentService.findContentById(pushContent.getContentId());
				if(content == null){//文章已经被删除了
					continue;
				}
				object.put("id", content.getContentId());
				object.put("contentId", pushContent.getContentId());
				object.put("contentType", pushContent.getContentType());
				if(pushContent.getContentType() == 7){
					Special special = specialService.getById(content.getContentId());
					if(special != null && special.getSpecialType() != null){
						object.put("specialType", String.valueOf(special.getSpecialType()));
					}else{
						object.put("specialType", "1");
					}
				}
				array.add(object);
			}
      jObject.put("suc", 1);
			jObject.put("message", "获取成功！");
			jObject.put("list", array);
      JSONUtils.createJSONFile(jObject,"contentPushList");
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Asks buildListContentResultByColumn for column 1476, page 0, page size 20, focusNo 5 and no
	 * member, then wraps a non-string result as data with suc 1.
	 */
	@Override
	public void listContentByColumn(){
		Integer column = 1476;
		Integer memberId = null;
		Integer pageNo = 0;
		Integer pageSize = 20;
		Integer focusNo = 5;
		String callback = null;
		Object result = hbrbContentService.buildListContentResultByColumn(column, memberId, pageNo, pageSize, focusNo, callback);
		// When the builder returns a String, the method returns without writing a file. There is
		// no try block here, so exceptions from the builder reach the caller.
		if(result instanceof String){
			return;
		}else {
			JSONObject resultsuc = new JSONObject();
			resultsuc.put("suc", 1);
			resultsuc.put("message", "");
			resultsuc.put("data", result);
			JSONUtils.createJSONFile(resultsuc, "listContentByColumn");
		}

	}

	/**
	 * Same as listContentByColumn but for column 1540, written under
	 * "listContentByColumnforWuhan".
	 */
	@Override
	public void listContentByColumnforWuhan(){
		Integer column = 1540;
		Integer memberId = null;
		Integer pageNo = 0;
		Integer pageSize = 20;
		Integer focusNo = 5;
		String callback = null;
		Object result = hbrbContentService.buildListContentResultByColumn(column, memberId, pageNo, pageSize, focusNo, callback);
		if(result instanceof String){
			return;
		}else {
			JSONObject resultsuc = new JSONObject();
			resultsuc.put("suc", 1);
			resultsuc.put("message", "");
			resultsuc.put("data", result);
			JSONUtils.createJSONFile(resultsuc, "listContentByColumnforWuhan");
		}

	}

	/**
	 * 从myStartPicture取图集信息，startAdService取广告
	 */
	@Override
	public void findAllAtlasPictureList() {
		// arrJson holds one entry per start picture of every ad referenced by a MyStartPicture, in
		// list order. A null list or a missing ad adds nothing, and the file is still written,
		// possibly with an empty array.
		JSONObject result = new JSONObject();
		try {
			List<MyStartPicture> list = myStartPictureService.findAllMyStartPicture();
			JSONArray arrJson = new JSONArray();
			int i =0;
			if(list != null){
				for (MyStartPicture myAtlasPicture : list) {
					StartAd startAd = startAdService.findStartAdByid(myAtlasPicture.getStartAdId());
					if (startAd != null){
						List<StartPicture> listStartPicture = startAdService.listStartPictureByAdid(startAd.getId());
						for (StartPicture startPicture : listStartPicture) {
							JSONObject modelJson = new JSONObject();
							//1或空表示图片 2表示视频
							modelJson.put("resourceType",startPicture.getResourceType());
							// Defaults are written first so that all three keys are always
							// present. A missing stream, or a resourceType other than null, 1 or
							// 2, keeps empty URLs and transcodeStatus 1.
							modelJson.put("startPictureUrl","");
							//1表示视频已转码 显示startPictureUrl下url
							//-1表示转码失败 不显示， 0表示未转码，线下转码
							modelJson.put("transcodeStatus", 1);
							modelJson.put("videoPictureUrl","");
							if(startPicture.getResourceType() == null || startPicture.getResourceType() == 1){
								// Unlike getStartAd, no existence check is made here; the entry is
								// kept whatever getPicUrlById returns.
								modelJson.put("startPictureUrl",pictureService.getPicUrlById(startPicture.getResourceId()));
							}else if(startPicture.getResourceType() == 2){
								// A video takes the stream's transcoded URL and its real
								// transcodeStatus. The snapshot picture's URL becomes
								// videoPictureUrl.
								Stream stream =  streamService.findById(startPicture.getResourceId());
								if(stream != null){
									String videoUrl = streamService.getTranscodeVideoUrl(stream);
									modelJson.put("startPictureUrl",videoUrl);
									modelJson.put("transcodeStatus", stream.getTranscodeStatus());
									modelJson.put("videoPictureUrl",pictureService.getPicUrlById(stream.getSnapshotId()));
								}
							}
							// creationTime comes from the MyStartPicture in epoch milliseconds, so
							// all entries of one ad share it.
							modelJson.put("creationTime", myAtlasPicture.getCreationTime().getTime());
							modelJson.put("duration",startPicture.getDuration());
							// Uses the same type and contentType mapping as getStartAd: a null
							// type means a link, type 2 builds resultContent, and type 7 adds a
							// numeric specialType that defaults to 1.
							int type = startPicture.getType()==null?1:startPicture.getType();
							modelJson.put("type",type);

							if(type == 1){
								modelJson.put("linkUrl",startPicture.getLinkUrl());
							}else if(type == 2){
								Integer contentType = startPicture.getContentType();
								Integer contentId = startPicture.getContentId();
								int originalContentId = startPicture.getOriginalContentId();
								JSONObject contentJson = new JSONObject();
								if(contentType==1){
									contentJson.put("contentId", originalContentId);
									contentJson.put("contentType", contentType);
								}else if(contentType==2){
									contentJson.put("contentId", originalContentId);
									contentJson.put("contentType", contentType);
								}else if(contentType==3){
									contentJson.put("contentId", originalContentId);
									contentJson.put("contentType", contentType);
								}else if(contentType==4){
									contentJson.put("contentId", originalContentId);
									contentJson.put("contentType", contentType);
								}else if(contentType==5){
									contentJson.put("contentId", contentId);
									contentJson.put("contentType", contentType);
								}else if(contentType==6){
									contentJson.put("contentId", contentId);
									contentJson.put("contentType", contentType);
								}else if(contentType==7){
									contentJson.put("originalContentId", originalContentId);
									contentJson.put("contentId", contentId);
									contentJson.put("contentType", contentType);
									Special special = specialService.getById(originalContentId);
									if(special != null){
										contentJson.put("specialType", special.getSpecialType());
									}else{
										contentJson.put("specialType", 1);
									}
								}
								else if(contentType==9){
									contentJson.put("contentId", contentId);
									contentJson.put("contentType", contentType);
								}
								else if(contentType==10){
									contentJson.put("contentId", originalContentId);
									contentJson.put("contentType", contentType);
								}
								else if(contentType==11){
									contentJson.put("contentId", contentId);
									contentJson.put("contentType", contentType);
								}
								else if(contentType==12){
									contentJson.put("contentId", contentId);
									contentJson.put("contentType", contentType);
								}
								modelJson.put("resultContent", contentJson);
							}
							arrJson.add(modelJson);
						}
					}
				}
			}
			result.put("arrJson", arrJson);
			JSONObject resultsuc = new JSONObject();
			resultsuc.put("suc", 1);
			resultsuc.put("message", "");
			resultsuc.put("data", result);
			JSONUtils.createJSONFile(resultsuc, "findAllAtlasPictureList");

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void generateApiKey(){
			// Every run writes a newly generated random UUID as data in the file "apiKey".
			try {
					String apiKey = UUID.randomUUID().toString();
					JSONObject result = new JSONObject();
					result.put("suc", 1);
					result.put("message", "");
					result.put("data", apiKey);
					JSONUtils.createJSONFile(result, "apiKey");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
}
