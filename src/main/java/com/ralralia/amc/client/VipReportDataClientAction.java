/*
 * Records traffic figures for VIP reports through two POST endpoints. One computes the traffic for
 * a set of picture ids and stores it against a unique code. The other derives a traffic value for
 * playing an audio or video stream from its length, its bitrate and the configured "flowPercent"
 * setting, then stores it through IMongoVipFlowReportDataService. Both return CORSUtil.getResult
 * strings, with status 1 on success and 0 otherwise.
 */
package com.ralralia.amc.client;

import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.model.stream.Stream;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.report.IMongoVipFlowReportDataService;
import com.ralralia.amc.service.report.IVipPicFlowReportDataService;
import com.ralralia.amc.service.stream.IStreamService;
import com.ralralia.amc.service.util.ISystemConfigService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import javax.annotation.Resource;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
* @ClassName: VipReportDataClientAction 
* @Description:VIP流量报告action
*/
@Controller
@Api(value = "添加音视频流量Controller", tags = { "添加音视频流量Action" })
public class VipReportDataClientAction {

	@Resource
	private IVipPicFlowReportDataService vipPicFlowReportDataService;
	@Resource
	private IPictureService pictureService;
	@Resource
	private IStreamService streamService;
	// Supplies the "flowPercent" setting as a string, which is read and parsed on every stream
	// report.
	@Resource
	private ISystemConfigService systemConfigService;
	@Resource
	private IMongoVipFlowReportDataService mongoVipFlowReportDataService;
	/**
	 * 
	* @Title: updatePicReportData 
	* @Description: 更新图片报告数据
	* @param: @param uniqueCode 唯一标识
	* @param: @param picIds 图片id
	* @param: @param callback 回调
	* @param: @return      
	* @return: String      
	 */
	@ApiOperation(value = "更新图片报告数据", notes="更新图片报告数据")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "uniqueCode", value = "唯一标识"),
		@ApiImplicitParam(name = "picIds", value = "图片id"),
		@ApiImplicitParam(name = "callback", value = "回滚")
	})
	@RequestMapping(value = "/updatePicReportData", method = RequestMethod.POST)
	@ResponseBody
	public String updatePicReportData(String uniqueCode,String picIds,String callback){
		// picIds is passed through unparsed. The traffic computed for it is written against
		// uniqueCode, and a failure in either call returns status 0.
		try {
			Long data = pictureService.calculateTrafficByPicIds(picIds);
			vipPicFlowReportDataService.updateTempReportData(uniqueCode, data);
			
			return CORSUtil.getResult(1, "", null, callback);
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "程序异常", null,callback);
		}
	}
	
	// Returns success only for a stream that exists, has a bucket and has type 1 or 2; every other
	// case ends at the failure result.
	@ApiOperation(value = "添加音视频流量接口", notes="添加音视频流量接口")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "streamsId", value = "音视频流ID"),
		@ApiImplicitParam(name = "callback", value = "回滚")
	})
	@RequestMapping(value = "/addPlayVideoReport", method = RequestMethod.POST)
	@ResponseBody
	public String addPlayVideoReport(Integer streamsId, String callback) {
		try {
			Stream stream = streamService.findById(streamsId);
			if(stream != null && stream.getBucket() != null) {
				// A missing or non-numeric flowPercent throws here and ends in the failure result.
				float folwPercent = Float.parseFloat(systemConfigService.getConfig("flowPercent"));
				Integer dorution = stream.getResourceLength();
				// Comparing the Integer type unboxes it, so a null type, length or bitrate throws
				// NullPointerException, which the catch below handles.
				if(stream.getType() == 1) {
					Integer videoBps = stream.getResourceVideoBps();
					// The length is widened to long before multiplying so the product cannot
					// overflow int. The long is divided by 8 twice with truncation, then scaled by
					// the float and cast back. For example, length 10, bps 128 and percent 0.5
					// give 1280000, then 20000 after the divisions, then 10000.
					Long videoFlow = (long)((long) dorution * videoBps*1000/8/8*folwPercent);
					mongoVipFlowReportDataService.addMongoVipFlowReportData(stream.getCode(), "stream", videoFlow,folwPercent);
					return CORSUtil.getResult(1, "添加成功", null, callback);
				}else if(stream.getType() == 2) {
					// Type 2 uses the same formula with the audio bitrate.
					Integer audioBps = stream.getResourceAudioBps();
					Long audioFlow = (long)((long) dorution * audioBps*1000/8/8*folwPercent);
					mongoVipFlowReportDataService.addMongoVipFlowReportData(stream.getCode(), "stream", audioFlow,folwPercent);
					return CORSUtil.getResult(1, "添加成功", null, callback);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached when the stream is missing, has no bucket, has another type or any step throws.
		return CORSUtil.getResult(0, "添加失败", null, callback);
		
	}
}
