/*
 * Spring controller exposing POST endpoints for area data and for area-based ads. The area
 * endpoints return static province and city data from AreaUtil, wrapped by CORSUtil.getResult.
 * getAreaStartAd validates the module type and area code, then looks up an ad by enterprise code
 * and, failing that, by union id. It turns the ad's picture and video entries into JSON, records
 * the served picture ids, and returns the result wrapped with the caller's callback. Any exception
 * during the lookup becomes a status-0 response instead of propagating.
 */
package com.ralralia.amc.client;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.model.advertisement.AreaUtil;
import com.ralralia.amc.model.advertisement.StartAd;
import com.ralralia.amc.model.advertisement.StartPicture;
import com.ralralia.amc.model.special.Special;
import com.ralralia.amc.model.stream.Stream;
import com.ralralia.amc.service.advertisement.IPlaceholderService;
import com.ralralia.amc.service.advertisement.IStartAdService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.content.IChannelService;
import com.ralralia.amc.service.content.IContentService;
import com.ralralia.amc.service.drawRaffle.IDrawRaffleService;
import com.ralralia.amc.service.member.IMemberScoreRuleLogService;
import com.ralralia.amc.service.member.IMemberScoreRuleService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.mq.producer.queue.QueueSender;
import com.ralralia.amc.service.redis.RedisService;
import com.ralralia.amc.service.report.IMongoVipFlowReportDataService;
import com.ralralia.amc.service.special.ISpecialService;
import com.ralralia.amc.service.stream.IStreamService;
import com.ralralia.amc.service.util.ISystemConfigService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * @Description: 区域启动页广告调用
 */
@Api(value="区域启动页广告控制类Controller" , tags = "区域启动页广告控制类Action")
@Controller
public class AreaStartAdClientAction {
	
	@Resource
	private IPlaceholderService placeholderService;
	
	/**
	 * Supplies the ad lookups, by node code or union id, and the picture rows that belong to an
	 * ad.
	 */
	@Resource
	private IStartAdService startAdService;
	
	/**
	 * Turns picture resource ids and stream snapshot ids into picture URLs for the response.
	 */
	@Resource
	private IPictureService pictureService;
	/**
	 * Receives the served picture ids and the ad's code after every successful ad lookup.
	 */
	@Resource
	private IMongoVipFlowReportDataService mongoVipFlowReportDataService;
	
	@Resource
	private IMemberService memberService;
	@Resource
	private IMemberScoreRuleService memberScoreRuleService;
	@Resource
	private IMemberScoreRuleLogService memberScoreRuleLogService;

	/**
	 * Reads the configured default area code, with AreaUtil.area_ad_default_area_code as the
	 * fallback value.
	 */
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
	/**
	 * Resolves specialType for activity entries, which have contentType 7.
	 */
	@Resource
	private ISpecialService specialService;
	@Resource
	private RedisService redisService;
	/**
	 * Loads the video streams for entries with resourceType 2 and builds their transcoded playback
	 * URLs.
	 */
	@Resource
	private IStreamService streamService;
	
	
	/**
	 * 获取总的区域信息
	 * @return String
	 */
	@ApiOperation(value = "获取总的区域信息" , notes = "获取总的区域信息")
	@RequestMapping(value = "/getTotalAreaList",method = RequestMethod.POST)
    @ResponseBody
    public String getAreaList() {
    	// Returns status 1 with the whole province-city tree; a null callback is passed because
    	// this endpoint takes none.
    	JSONObject object=new JSONObject();
		object.put("datas", AreaUtil.AllProCityTreeArray);
		return CORSUtil.getResult(1, "获取区域信息成功", object, null);
    }
    
    
	/**
	 * 获取省级区域信息
	 * @return String
	 */
	@ApiOperation(value = "获取省级区域list" , notes = "获取省级区域list")
	@RequestMapping(value = "/getProLevelAreaList",method = RequestMethod.POST)
	@ResponseBody
	public String getProLevelAreaList() {
	    // Same shape as getAreaList, but carries only the province-level array.
	    JSONObject object=new JSONObject();
	    object.put("datas", AreaUtil.proArray);
	    return CORSUtil.getResult(1, "获取省级区域信息成功", object, null);
	}
    
	/**
	 * 获取省级区域信息下属的市级单位信息
	 * @param proCode 必传
	 * @return String
	 */
	@ApiOperation(value = "获取省级编码获取市级单位区域list" , notes = "获取省级编码获取市级单位区域list")
	@ApiImplicitParam(name = "proCode", value = "区域编码")
	@RequestMapping(value = "/getCityLevelAreaListByProCode",method = RequestMethod.POST)
	@ResponseBody
	public String getCityLevelAreaListByProCode(String proCode){
		// A blank proCode is rejected first, and then any code the map lacks, so the get below
		// only runs for keys the map holds.
		if(StringUtils.isBlank(proCode)){return CORSUtil.getResult(0, "参数异常：proCode不能为空", null, null);}
		if(!AreaUtil.ProCitysMap.containsKey(proCode)){
			return CORSUtil.getResult(0, "参数异常：proCode不在省份编码清单中", null, null);
		}
		JSONArray citys=AreaUtil.ProCitysMap.get(proCode);
	    JSONObject object=new JSONObject();
	    object.put("datas", citys);
	    return CORSUtil.getResult(1, "获取proCode对应市级单位区域信息成功", object, null);
	}

	/**
	 * 根据区域编码获取启动页广告对象信息
	 * @param unionId 联盟id
	 * @param code    企业code
	 * @param areaCode 区域编码
	 * @param moduleType 广告模块：1启动页、2弹窗、3浮层，不传默认1
	 * @param callback 回调函数
	 * @return
	 */
	@ApiOperation(value = "根据区域编码获取启动页广告/弹窗广告/浮层广告" , notes = "根据区域编码获取启动页广告/弹窗广告/浮层广告")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "unionId", value = "联盟id"),
		@ApiImplicitParam(name = "code", value = "企业code"),
		@ApiImplicitParam(name = "areaCode", value = "区域编码code"),
		@ApiImplicitParam(name = "moduleType", value = "广告模块：1启动页广告2弹窗广告3浮层广告  不传默认给1"),
		@ApiImplicitParam(name = "callback", value = "回调函数")
	})
	@RequestMapping(value = "/getAreaStartAd", method = RequestMethod.POST)
	@ResponseBody
	public String getAreaStartAd(Integer unionId,String code,String areaCode,Integer moduleType,String callback) {
		// Every path reassigns this: a success result, a not-found result, or the exception
		// result.
		String resultString = "";
		JSONObject result = new JSONObject();
		try {
			// A missing moduleType is treated as the start-page module.
			if(null == moduleType) {moduleType = AreaUtil.area_ad_start_code;}
			// Any value other than the three known module codes returns status 0 at once, before
			// any service is called.
			if(moduleType!=AreaUtil.area_ad_start_code && moduleType!=AreaUtil.area_ad_win_code && moduleType!=AreaUtil.area_ad_top_code) {
				return CORSUtil.getResult(0, "参数moduleType无效，不在已有type中", null, callback);
			}else {
				//moduleType为1且areaCode为空时赋予默认值
				String defaultCode=systemConfigService.getConfig("startAd.default.area.code", AreaUtil.area_ad_default_area_code);
				// Only moduleType 1 gets a blank areaCode filled, so for other modules areaCode
				// can stay blank.
				if(1==moduleType){
					if(StringUtils.isBlank(areaCode)){areaCode = defaultCode;}
				}

				// A non-blank areaCode must be a known province or city code; a blank one skips
				// this check.
				if(StringUtils.isNotBlank(areaCode)&&!AreaUtil.AllProCityCodeValueMap.containsKey(areaCode)){
					return CORSUtil.getResult(0, "参数areaCode无效，不在已有省市单位code中", null, callback);
				}

				StartAd startAd;
				// Start-page lookups try the requested area, then the default area. For example,
				// with code "A" and a city code that has no ad, the second query uses the same
				// code "A" with defaultCode. Popup and float modules ignore the area.
				if(moduleType == AreaUtil.area_ad_start_code) {
					startAd = startAdService.findUsingAreaStartAdWithNodeCode(code, areaCode, moduleType);
					if(null == startAd){startAd = startAdService.findUsingAreaStartAdWithNodeCode(code, defaultCode, moduleType);}
				}else {//当模块为弹窗广告、浮层广告的时候只查询对应广告列表中有的广告，没有默认不展示，不用再区分areaCode
					startAd = startAdService.findUsingAreaStartAdWithNodeCode(code, moduleType);
				}
				// The union-id lookups run only when the code lookups found nothing and unionId is
				// positive, and they follow the same area fallback order.
				if(null == startAd && unionId != null && unionId > 0) {
					if(moduleType == AreaUtil.area_ad_start_code) {
						startAd = startAdService.findUsingAreaStartAdWithUnionId(unionId, areaCode, moduleType);
						if(null == startAd){startAd = startAdService.findUsingAreaStartAdWithUnionId(unionId, defaultCode, moduleType);}
					}else {//当模块为弹窗广告、浮层广告的时候只查询对应广告列表中有的广告，没有默认不展示，不用再区分areaCode
						startAd = startAdService.findUsingAreaStartAdWithUnionId(unionId, moduleType);
					}
				}


				if (startAd != null) {
					result.put("id",startAd.getId());
					result.put("title",startAd.getTitle());
					// A null adType is reported as 1.
					result.put("adType",(startAd.getAdType()==null?1:startAd.getAdType()));
					result.put("remark",startAd.getRemark());
					JSONArray jsonPicArr = new JSONArray();//组合以保证返回时的格式数据
					JSONArray jsonVideoArr = new JSONArray();
					List<StartPicture> startPictures = startAdService.listStartPictureByAdid(startAd.getId());
					// Each kept entry appends "id," to one of these strings, for example "12,15,",
					// and the trailing comma is trimmed after the loop.
					String picIds = "";
					String videoIds = "";
					for (StartPicture startPicture : startPictures) {
						JSONObject json = new JSONObject();
						json.put("duration", startPicture.getDuration());
						// A null type counts as 1. Type 1 adds linkUrl, type 2 adds resultContent,
						// and any other type adds neither.
						int type = startPicture.getType()==null?1:startPicture.getType();
						json.put("type", type);
						if(type == 1){
							json.put("linkUrl", startPicture.getLinkUrl());
						}else if(type == 2){
							// contentType is unboxed in the comparisons below, and
							// originalContentId is unboxed on assignment. A null in either throws,
							// and the outer catch turns that into the failure response.
							Integer contentType = startPicture.getContentType();
							Integer contentId = startPicture.getContentId();
							//先获取originalId，如果为活动需要根据id查询特殊类型
							int originalContentId = startPicture.getOriginalContentId();
							JSONObject contentJson = new JSONObject();
							// contentTypes 1, 2, 3, 4 and 10 expose originalContentId as
							// contentId; 5, 6, 9, 11 and 12 expose contentId; 7 exposes both. An
							// unlisted value such as 8 leaves resultContent as an empty object.
							if(contentType==1 ) {
								//频道
								contentJson.put("contentId", originalContentId);
								contentJson.put("contentType", contentType);
							}else if(contentType==2 ) {
								//点播
								contentJson.put("contentId", originalContentId);
								contentJson.put("contentType", contentType);
							}else if(contentType==3) {
								//点播单集
								contentJson.put("contentId", originalContentId);
								contentJson.put("contentType", contentType);
							}else if(contentType==4) {
								//直播
								contentJson.put("contentId", originalContentId);
								contentJson.put("contentType", contentType);
							}else if(contentType==5) {
								//直播单集
								contentJson.put("contentId", contentId);
								contentJson.put("contentType", contentType);
							}else if(contentType==6) {
								//文章
								contentJson.put("contentId", contentId);
								contentJson.put("contentType", contentType);
							}else if(contentType==7) {
								//活动
								contentJson.put("originalContentId", originalContentId);
								contentJson.put("contentId", contentId);
								contentJson.put("contentType", contentType);
								//活动需要根据originalId查询特殊类型
								Special special = specialService.getById(originalContentId);
								// When no Special exists for the original id, the activity is
								// reported with specialType 1.
								if(special != null){
									contentJson.put("specialType", special.getSpecialType());
								}else {
									contentJson.put("specialType", 1);
								}
							}else if(contentType==9) {
								//圈子
								contentJson.put("contentId", contentId);
								contentJson.put("contentType", contentType);
							}else if(contentType==10) {
								//商品
								contentJson.put("contentId", originalContentId);
								contentJson.put("contentType", contentType);
							}else if(contentType==11) {
								//标签聚合页
								contentJson.put("contentId", contentId);
								contentJson.put("contentType", contentType);
							}else if(contentType==12) {
								//自定义聚合页
								contentJson.put("contentId", contentId);
								contentJson.put("contentType", contentType);
							}
							json.put("resultContent", contentJson);
						}
						// A null or 1 resourceType is a picture. Type 2 is a video, but only when
						// its stream exists; otherwise the entry is dropped. Any other
						// resourceType is dropped too, and its id is added to neither list.
						if(startPicture.getResourceType() == null || startPicture.getResourceType() == 1){
							json.put("picUrl", pictureService.getPicUrlById(startPicture.getResourceId()));
							jsonPicArr.add(json);
							picIds += startPicture.getResourceId()+",";
						}else if(2 == startPicture.getResourceType()){
							Stream stream = streamService.findById(startPicture.getResourceId());
							if(stream != null){
								json.put("videoUrl", streamService.getTranscodeVideoUrl(stream));
								json.put("videoPicUrl", pictureService.getPicUrlById(stream.getSnapshotId()));
								// The stream's resource length goes through
								// DateUtil.getSecondByMillisecond before it is reported.
								json.put("videoDuration", DateUtil.getSecondByMillisecond(stream.getResourceLength()));
								jsonVideoArr.add(json);
								videoIds += startPicture.getResourceId()+",";
							}
						}
						
					}
					// Both arrays are stored as JSON strings, so clients receive string fields
					// rather than nested arrays, even when an array is empty.
					result.put("startPics", jsonPicArr.toString());
					result.put("startVideos", jsonVideoArr.toString());
					
					// picIds is never null here, so this only checks for emptiness. With "12,15,"
					// the substring yields "12,15", and with no pictures the field is "".
					if(picIds != null && picIds.length()>0){
						result.put("picIds", picIds.substring(0,picIds.length()-1));
					}else {
						result.put("picIds", "");
					}
					if(videoIds != null && videoIds.length()>0){
						result.put("videoIds", videoIds.substring(0,videoIds.length()-1));
					}else {
						result.put("videoIds","");
					}
					// Receives the untrimmed picIds, with its trailing comma and possibly empty,
					// along with the ad's code.
					mongoVipFlowReportDataService.addPicVipFlowReportData(picIds, startAd.getCode());
					resultString = CORSUtil.getResult(1, "获取启动页广告成功", result, callback);
				} else {
					// No ad matched in any lookup: status 0 with an empty message.
					resultString = CORSUtil.getResult(0, "", null, callback);
				}
			}
		}catch (Exception e) {
			// Any exception, including a service failure, produces status 0 with the callback
			// still applied, and the stack trace is printed.
			resultString = CORSUtil.getResult(0, "获取启动页广告异常", null, callback);
			e.printStackTrace();
		}
        return resultString;
	}
}
