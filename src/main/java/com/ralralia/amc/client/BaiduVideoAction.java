/*
 * Spring MVC controller for text-to-speech audio on image-text articles. Qiniu upload and
 * transcode callbacks only read, log and echo what they receive. The batch and lookup endpoints
 * pass article text to baiduAipService to synthesize audio and upload it to Qiniu. The returned
 * audio record id is saved on the ImageText as baiduAipId, and the lookup and listing endpoints
 * later read that id to build play URLs. Responses go through CORSUtil.getResult with an optional
 * callback name, or are plain JSON strings.
 */
package com.ralralia.amc.client;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.model.baiduAip.BaiduAipAudio;
import com.ralralia.amc.model.imagetext.ImageText;
import com.ralralia.amc.service.baiduApi.BaiduAipService;
import com.ralralia.amc.service.content.IContentService;
import com.ralralia.amc.service.imagetext.impl.ImageTextService;
import com.ralralia.amc.service.qiniu.QiniuBucketService;
import com.ralralia.amc.service.report.IMongoStorageReportDataService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 百度音频
 */
@Controller
@Api(value = "批量生成合成音频文件,获取某综合栏目下可播放音频文件图文稿件分页列表", tags = { "百度音频Action" })
public class BaiduVideoAction {


	// Resolves a bucket name to its base URL for the upload callback.
	@Resource
	private QiniuBucketService qiniuBucketService;

	@Resource
	private IMongoStorageReportDataService mongoStorageReportDataService;
	
	// Synthesizes text into an MP3 stored on Qiniu and returns its audio record; also loads
	// records by id and builds their web play path.
	@Resource
	private BaiduAipService baiduAipService;
	
	// Supplies article pages for batch generation, single lookups by id, and the updates that
	// persist baiduAipId.
	@Resource
	private ImageTextService imageTextService;
	
	// Supplies the channel article pages used by the playable-audio listing.
	@Resource
	private IContentService contentService;
	
	Logger logger = Logger.getLogger(getClass());
	
	/**
	 * 此方法用于七牛云上传音视频之后
	 * 的回调
	 * @param req
	 * @return
	 */
	
	@ApiOperation(value = "此方法用于七牛云上传音视频之后的回调，返回百度音频上传实例化保存对象", notes = "此方法用于七牛云上传音视频之后的回调，返回百度音频上传实例化保存对象")
	@ApiImplicitParam(name = "req", value = "request请求")
	@RequestMapping(value = "/uploadBaiduAudio", method = RequestMethod.POST)
	@ResponseBody
    public String uploadBaiduAudio(HttpServletRequest req) {
		logger.info("ENTER saveBaiduAudio METHOD...");
		JSONObject result = new JSONObject();
		String bucket = req.getParameter("bucket");
		String host = qiniuBucketService.getBucketUrlByName(bucket);
		// Normalises the host so it always ends with "/", and appends one only when it is missing.
		host = host.endsWith("/")?host:host+"/";
		try {
			String enterpriseCode=req.getParameter("enterpriseCode");
			String buck=req.getParameter("bucket");
			String key = req.getParameter("key");
			String resourceType=req.getParameter("resourceType");
			String size = req.getParameter("size");
			String audio_encoder=req.getParameter("audio_encoder");
			String resourceAudioBps=req.getParameter("resourceAudioBps");
			String samplingRate=req.getParameter("samplingRate");
			logger.info("音视频上传成功回调时的KEY,即原视频保存的KEY:" + req.getParameter("key"));
			// The response echoes key, bucket and size exactly as received in the callback
			// parameters.
			result.put("key", key);
			result.put("bucket", bucket);
			result.put("size", size);
			// Code 1 with an empty message signals success; any exception in the block yields code
			// 0 with a generic message.
			return CORSUtil.getResult(1, "", result, null);
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "程序异常", null, null);
		}
    }
	
	@ApiOperation(value = "七牛云音视频转码完成之后通知路径", notes = "七牛云音视频转码完成之后通知路径")
	@ApiImplicitParam(name = "req", value = "request请求")
	@RequestMapping(value = "/notifyBaiduAudio", method = RequestMethod.POST)
	@ResponseBody
	public String notifyBaiduAudio(HttpServletRequest req) {
		logger.info("七牛云音视频转码完成之后通知路径 TRANSCODE OVER , NOTIFYING...");
		ServletInputStream inStream = null;
		
		try {
			inStream = req.getInputStream();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Reads exactly Content-Length bytes in chunks of at most 4096, using Math.min so it never
		// reads past the declared length; for example, 10000 bytes arrive as 4096, 4096 and 1808.
		// An unknown length of -1 skips the loop and leaves the body empty.
		int size = req.getContentLength();
        byte buffer[] = new byte[4096];
        ByteArrayOutputStream in_byte = new ByteArrayOutputStream();
        int count = 0;
        int rbyte = 0;
        while (count < size) {
        	try {
				rbyte = inStream.read(buffer, 0, Math.min(buffer.length, size - count));
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
            // A negative read means the stream ended before the declared length; the bytes already
            // read are kept.
            if (rbyte < 0) {
            	break;
            }
            in_byte.write(buffer, 0, rbyte);
            count += rbyte;
        }
        
        // 七牛云转码持久化完成通知
        String result = new String(in_byte.toByteArray());
        logger.info("持久化完成通知:" + result);
        System.out.println("持久化完成通知:" + result);
        // The parsed notification is only printed, and the endpoint returns null whatever the
        // notification contains.
        JSONObject resultJson = JSONObject.parseObject(result);//获取回调结果
		System.out.println("七牛云音视频转码完成之后通知路径/notifyBaiduVideo,返回resultJson=" + resultJson);
        return null;
    }
	
	

	@RequestMapping(value="/testBaiduAudio")
	@ResponseBody
	public String testBaiduAudio(String text,Integer contentType,Integer contentId,String bucket,HttpServletRequest req){
		JSONObject result=new JSONObject();
		
		// String.split treats the servlet path as a regular expression, and the part before it is
		// the scheme, host, port and context prefix of the request URL; this value and the port
		// are only printed.
		String server_url =req.getRequestURL().toString().split(req.getServletPath())[0];
		Integer port =req.getServerPort();
		System.out.println("server_url="+server_url);
		System.out.println("port="+port);
		System.out.println("~~~~~~~~~~~~~~~~~~~~~~~");
		// The returned audio record is not attached to any article here, and the JSON built below
		// is the same whatever the synthesis outcome.
		baiduAipService.transTxt2AudioMp3ToQiniu(text, contentType, contentId);
	
		result.put("suc", 1);
		result.put("message", "查询结果为空");
		result.put("total", 0);
		result.put("list", "[]");
		return result.toString();
	}
	
	
	
	
	@ApiOperation(value = "批量生成合成音频文件", notes = "批量生成合成音频文件")
	@ApiImplicitParams({ 
		@ApiImplicitParam(name = "channelId", value = "根据channelId获取栏目下已发布图文稿件(对应有音频文件)"),
		@ApiImplicitParam(name = "nodeCode", value = "企业账号唯一标识code码"), 
		@ApiImplicitParam(name = "pageNo", value = "当前页码"), 
		@ApiImplicitParam(name = "pageSize", value = "每页条数"), 
		@ApiImplicitParam(name = "req", value = "request请求") })
	@RequestMapping(value = "/createBaiduAudioButch", method = RequestMethod.POST)
	@ResponseBody
	public String createBaiduAudioButch(Integer channelId,String nodeCode,Integer pageNo,Integer pageSize,HttpServletRequest req){
		
				JSONObject result=new JSONObject();
				try {
					System.out.println("历史imageText生成音频文件----start-----");
					//分页查询历史图文，并为其生成百度音频文件
					
			        	Pagination p = imageTextService.listBaiduAipImageTextLst(channelId, null, pageNo, pageSize, nodeCode);
						List<ImageText>list =(List<ImageText>)p.getList();
						
		                // An empty page ends the request with suc 0 and an empty list string,
		                // before any synthesis runs.
		                if(list.size()==0){
		                	
							result.put("suc", 0);
							result.put("message", "查询结果为空");
							result.put("total", 0);
							result.put("list", "[]");
							return result.toString();
						}
						
						for (ImageText imageText : list) {
		                   //分别生成音频文件并更新对应百度音频id相关信息
							Integer contentId =imageText.getId();
							// Content type 5 is the same constant findBaiduAudioByContentId passes
							// for image-text articles.
							Integer contentType =5;//图文
							// The spoken text is the title, the "。" separator, then the body,
							// matching the on-demand path in findBaiduAudioByContentId.
							String text = imageText.getTitle()+"。"+imageText.getText();
							BaiduAipAudio baiduAipAudio=baiduAipService.transTxt2AudioMp3ToQiniu(text, contentType, contentId);
							// A null result skips the update, so that article keeps its previous
							// baiduAipId and the loop continues. An exception instead ends the
							// whole loop in the catch below, and articles already updated stay
							// updated.
							if( null!=baiduAipAudio){
								imageText.setBaiduAipId(baiduAipAudio.getId());
			                    imageTextService.updateImageText(imageText);
			                    System.out.println("更新imageText success");
							}
						}
					
					result.put("suc", 1);
					result.put("message", "批量创建成功");
					// The totals describe the whole query, not how many articles got audio, and
					// list is always the string "[]".
					result.put("total", p.getTotalCount());
					result.put("totalPage", p.getTotalPage());
					result.put("list", "[]");
					
				} catch (Exception e) {
					e.printStackTrace();
				System.out.println("历史imageText生成音频文件----异常："+e.getMessage());
				result.put("suc", 0);
				result.put("message", "程序异常");
				}
		        return result.toString();
	}
	
	

	/**
	 * 根据实际稿件id(此处为图文id)获取音频文件播放信息
	 * @param contentId
	 * @return
	 */
	@ApiOperation(value = "根据实际稿件id(此处为图文id)获取音频文件播放信息", notes = "根据实际稿件id(此处为图文id)获取音频文件播放信息")
	@ApiImplicitParams({ @ApiImplicitParam(name = "contentId", value = "实际稿件id"),
			@ApiImplicitParam(name = "callback", value = "callback回调") })
	@RequestMapping(value = "/findBaiduAudioByContentId", method = RequestMethod.POST)
	@ResponseBody
	public String findBaiduAudioByContentId(Integer contentId, String callback) {
		JSONObject result = new JSONObject();
		// If no article has this id, the request returns code 0 with "传入id异常".
		ImageText imageText = imageTextService.findById(contentId);
		String playUrl = "";
		if(null!=imageText){
			Integer baiduAipId = imageText.getBaiduAipId();
			// A positive id means audio already exists and is only looked up. A null or zero id
			// triggers synthesis on demand, and the new id is saved so the next call reuses the
			// stored audio.
			if(null!=baiduAipId &&baiduAipId>0){
				BaiduAipAudio baiduAipAudio = baiduAipService.findById(baiduAipId);
				playUrl = baiduAipService.getAllWebFilePath(baiduAipAudio);
			}else{
				//如果未生成音频文件则直接调用语音生成接口再生成一条并返回相关数据
				BaiduAipAudio baiduAipAudio = baiduAipService.transTxt2AudioMp3ToQiniu(imageText.getTitle()+"。"+imageText.getText(), 5, contentId);
				// When synthesis returns null, playUrl stays "" and the response is still code 1
				// with the title and id.
				if( null!=baiduAipAudio){
					imageText.setBaiduAipId(baiduAipAudio.getId());
				    imageTextService.updateImageText(imageText);
				    System.out.println("更新imageText success");
				    playUrl = baiduAipService.getAllWebFilePath(baiduAipAudio);
				}
			}
			result.put("title", imageText.getTitle());
			result.put("playUrl", playUrl);
			result.put("id", contentId);
		}else{
			return CORSUtil.getResult(0, "传入id异常", null, callback);
		}
		return CORSUtil.getResult(1, "请求成功", result, callback);
	}
	
	/**
	 * 获取某综合栏目下可播放音频文件图文稿件分页列表
	 * @param channelId
	 * @param nodeCode
	 * @return
	 */
	@ApiOperation(value = "获取某综合栏目下可播放音频文件图文稿件分页列表", notes = "获取某综合栏目下可播放音频文件图文稿件分页列表")
	@ApiImplicitParams({ @ApiImplicitParam(name = "pageNo", value = "当前页数"),
			@ApiImplicitParam(name = "pageSize", value = "每页显示条数 默认20条"),
			@ApiImplicitParam(name = "channelId", value = "根据channelId获取栏目下已发布图文稿件(对应有音频文件)"),
			@ApiImplicitParam(name = "nodeCode", value = "企业账号唯一标识code码"),
			@ApiImplicitParam(name = "callback", value = "callback回调") })
	@RequestMapping(value = "/findBaiduAudiosByChannelId", method = RequestMethod.POST)
	@ResponseBody
	public String findBaiduAudiosByChannelId(Integer channelId, Integer pageNo,
			Integer pageSize,String nodeCode,String callback) {
		// Missing paging parameters default to page 0 and 20 rows; how page 0 is interpreted is up
		// to contentService.
		if(null==pageNo){
			pageNo=0;
		}
		if(null==pageSize){
			pageSize=20;
		}
		JSONObject result = new JSONObject();
		Pagination pagination=contentService.findImageTextListByChannelId(channelId, 2, null, pageNo, pageSize, nodeCode);
		List<ImageText>list=(List<ImageText>)pagination.getList();
		
		JSONArray contents = new JSONArray();
		for (ImageText imageText : list) {
			JSONObject json = new JSONObject();
			String playUrl = "";
			Integer baiduAipId = imageText.getBaiduAipId();
			if(null!=baiduAipId &&baiduAipId>0){
				BaiduAipAudio baiduAipAudio = baiduAipService.findById(baiduAipId);
				playUrl = baiduAipService.getAllWebFilePath(baiduAipAudio);
			}
			// Articles without audio, or whose path comes back blank, are dropped. A page of 20
			// with 3 such articles gives count 17, while total and totalPage still count every
			// article matched by the query.
			if (StringUtils.isNotBlank(playUrl)) {
				json.put("title", imageText.getTitle());
				json.put("playUrl", playUrl);
				json.put("id", imageText.getId());
				contents.add(json);
			}
		}
		
		result.put("count", contents.size());
		result.put("total", pagination.getTotalCount());
		result.put("totalPage", pagination.getTotalPage());
		result.put("list", contents);
		
		return CORSUtil.getResult(1,"请求成功",result, callback);
	}
	
}
