/*
 * Issues signed Qiniu upload credentials and starts server-side image processing, with each public
 * method reading the access key and secret key from the QINIU-typed system settings. Each token
 * method builds a policy map with a callback URL under server_url, a callback body of $(...)
 * placeholders plus the caller's customPolicy, and a fresh UUID save key, then signs it with Auth
 * for 3600 seconds. The stream and synthesized-audio tokens also attach persistentOps built by
 * getTransKeyByType, a pipeline and a notify URL, so the storage service transcodes the file after
 * upload. picturePfop starts a thumbnail job on a file that is already stored, and
 * uploadCrossDomainXml pushes a classpath file into a bucket.
 */
package com.ralralia.amc.service.qiniu;

import com.qiniu.common.QiniuException;
import com.qiniu.processing.OperationManager;
import com.qiniu.storage.UploadManager;
import com.qiniu.util.Auth;
import com.qiniu.util.StringMap;
import com.qiniu.util.UrlSafeBase64;
import com.ralralia.amc.model.platform.SystemSetting;
import com.ralralia.amc.service.platform.ISystemSettingService;

import java.io.IOException;
import java.net.URL;
import java.util.UUID;

import javax.annotation.Resource;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.FileCopyUtils;

@Service
@Transactional
public class UploadTokenService {

	/**
	 * Supplies the keys, pipeline name and transcoding parameters, each looked up by key name
	 * together with SETTING_TYPE_QINIU.
	 */
	@Resource
	private ISystemSettingService systemSettingService;
	
	private static Logger logger = Logger.getLogger(UploadTokenService.class);
	
	/**
	 * 生成上传凭证--图片
	 */
	public String getPictureUploadToken(String server_url,int server_port,String customPolicy,String bucket,String fileName) {
		logger.info("申请获取图片上传uploadToken...");
		// After the upload, the storage service posts callbackBody to this URL, with the $(...)
		// placeholders filled from the stored file's metadata.
		String callbackUrl = server_url+"/client/uploadPicture";
		String callbackHost = "";
		// customPolicy is appended as is, so it must begin with "&" to add extra form fields.
		String callbackBody = "bucket=$(bucket)&key=$(key)&w=$(imageInfo.width)&h=$(imageInfo.height)&resourceType=$(resourceType)&fsize=$(fsize)&fname=$(fname)&ext=$(ext)" + customPolicy;
				
		String accesskey = systemSettingService.getValueByKeyAndType("publicKey", SystemSetting.SETTING_TYPE_QINIU);
		String secretkey = systemSettingService.getValueByKeyAndType("privateKey", SystemSetting.SETTING_TYPE_QINIU);
		
		//设置返回内容
		StringMap policy = new StringMap();
		policy.put("callbackUrl", callbackUrl);
		policy.put("callbackHost", callbackHost);
		policy.put("callbackBody", callbackBody);
		String suffix = "";
		// The suffix keeps the file's last extension; for example "a.b.jpg" gives ".jpg", and a
		// name with no dot gives an empty suffix.
		if(fileName!=null){
			int index = fileName.lastIndexOf(".");
			if(index>-1){
				suffix = fileName.substring(index);
			}
		}
		// The stored key ignores the client's file name, which gives each upload a new
		// "<uuid>.jpg"-style key.
		policy.put("saveKey", UUID.randomUUID().toString()+suffix);
		Auth auth = Auth.create(accesskey, secretkey);
		 //返回上传凭证
		String uploadToken = auth.uploadToken(bucket,null,3600,policy);
		logger.info("发放的uploadToken=="+uploadToken);
		return uploadToken;
	}
	
	/**
	 * 图片缩略图处理
	 */
	public String picturePfop(String server_url,String bucket,String fileKey,Integer width,Integer height) {
		String accesskey = systemSettingService.getValueByKeyAndType("publicKey", SystemSetting.SETTING_TYPE_QINIU);
		String secretkey = systemSettingService.getValueByKeyAndType("privateKey", SystemSetting.SETTING_TYPE_QINIU);
		Auth auth = Auth.create(accesskey,secretkey);
		OperationManager om = new OperationManager(auth, QiniuHosts.configuration());
		//设置转码指令,指定宽高缩略图
		String fops = "imageMogr2/thumbnail/"+width+"x"+height+">";
		String suffix = "";
		if(fileKey!=null){
			int index = fileKey.lastIndexOf(".");
			if(index>-1){
				suffix = fileKey.substring(index);
			}
		}
		// saveas takes the URL-safe Base64 of "bucket:key", so the thumbnail is written to the
		// same bucket under a new UUID key with the source's extension.
		fops +="|saveas/"+UrlSafeBase64.encodeToString(bucket+":"+UUID.randomUUID().toString()+suffix);
		StringMap params = new StringMap();
		//指定处理完成结果通知地址
		String notifyURL = server_url+"/client/notifyPicture";
		params.put("notifyURL", notifyURL);
		// The job runs on the pipeline named by the transcodeTeamName setting, the same one the
		// stream tokens use.
		String pipeline = systemSettingService.getValueByKeyAndType("transcodeTeamName", SystemSetting.SETTING_TYPE_QINIU);
		params.put("pipeline", pipeline);
		try {
			// pfop returns the job id that the notify callback later reports on; on a
			// QiniuException the trace is printed and the method returns null instead of throwing.
			String result = om.pfop(bucket, fileKey, fops, params);
			System.out.println("@@@@@@@@@@@@@@@@@@@@@@@@picturePfop...... result="+result);
			return result;
		} catch (QiniuException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 生成上传凭证--音频或视频(转码)
	 */
	public String getStreamUploadToken(String customPolicy,String server_url,int server_port,Integer _type,String bucket) {
		// _type 1 means video and 2 means audio, matching the branches in getTransKeyByType; other
		// values still get a token, but with a bare "avthumb/" op.
		if(_type == 1){
			logger.info("申请获取视频上传uploadToken...");
		}else if(_type ==2){
			logger.info("申请获取音频上传uploadToken...");
		}
		String accesskey = systemSettingService.getValueByKeyAndType("publicKey", SystemSetting.SETTING_TYPE_QINIU);
		String secretkey = systemSettingService.getValueByKeyAndType("privateKey", SystemSetting.SETTING_TYPE_QINIU);
		String callbackUrl = server_url+"/client/uploadStream";
		String callbackHost = "";
		// _type is written straight into the body so that the callback can tell video from audio;
		// the avinfo placeholders carry the media details probed after upload.
		String callbackBody = "bucket=$(bucket)&key=$(key)&_type="+_type+"&w=$(avinfo.video.width)&h=$(avinfo.video.height)&ext=$(ext)&resourceType=$(avinfo.format.format_long_name)&fsize=$(fsize)&fname=$(fname)&duration=$(avinfo.format.duration)&size=$(avinfo.format.size)&audio_encoder=$(avinfo.audio.codec_name)&video_encoder=$(avinfo.video.codec_name)&resourceVideoBps=$(avinfo.video.bit_rate)&resourceAudioBps=$(avinfo.audio.bit_rate)&frameRate=$(avinfo.video.r_frame_rate)&samplingRate=$(avinfo.audio.sample_rate)&aspectRatio=$(avinfo.video.display_aspect_ratio)"+(customPolicy==null?"":customPolicy);
		//1、获取转码指令
		String saveKey = UUID.randomUUID().toString();
		String persistentOps = "";
		String persistentPipeline = "";
		persistentOps = getTransKeyByType(_type,saveKey);
		logger.info("转码指令："+persistentOps);
		//2、转码队列名称（设置好之后通过后台获取）
		persistentPipeline = systemSettingService.getValueByKeyAndType("transcodeTeamName", SystemSetting.SETTING_TYPE_QINIU);
		//3、回调内容
		logger.info("回调请求体："+callbackBody);
		//4、回调返回地址
		String persistentNotifyUrl = server_url+"/client/notifyStream";
		
		//设置返回内容
		StringMap policy = new StringMap();
		policy.put("callbackUrl", callbackUrl);
		policy.put("callbackHost", callbackHost);
		policy.put("callbackBody", callbackBody);
		policy.put("persistentOps", persistentOps);
		policy.put("persistentPipeline", persistentPipeline);
		policy.put("persistentNotifyUrl", persistentNotifyUrl);
		
		policy.put("saveKey", saveKey);
		Auth auth = Auth.create(accesskey, secretkey);
		 //返回上传凭证
		String uploadToken = auth.uploadToken(bucket,null,3600,policy);
		logger.info("发放的uploadToken=="+uploadToken);
		return uploadToken;
	}
	
	/**
	 * 获取转码指令
	 * @param 	_type	上传类型
	 * @param 	saveKey	上传后的文件名称
	 * @return	转码指令
	 */
	private String getTransKeyByType(Integer _type,String saveKey){
		logger.info("获取转码参数...");
		// Only the video format, frame rate, bit rate, codec, size and segment length are used
		// below; the other lookups return values that are discarded.
		String Format_video = systemSettingService.getValueByKeyAndType("targetVideoType", SystemSetting.SETTING_TYPE_QINIU);
		systemSettingService.getValueByKeyAndType("targetAudioType", SystemSetting.SETTING_TYPE_QINIU);
		systemSettingService.getValueByKeyAndType("audioBitRate", SystemSetting.SETTING_TYPE_QINIU);
		systemSettingService.getValueByKeyAndType("samplingRate", SystemSetting.SETTING_TYPE_QINIU);
		String FrameRate = systemSettingService.getValueByKeyAndType("frameRate", SystemSetting.SETTING_TYPE_QINIU);
		String VideoBitRate = systemSettingService.getValueByKeyAndType("videoCodeRate", SystemSetting.SETTING_TYPE_QINIU);
		String VideoCodec = systemSettingService.getValueByKeyAndType("videoTranscodeProject", SystemSetting.SETTING_TYPE_QINIU);
		systemSettingService.getValueByKeyAndType("audioTranscodeProject", SystemSetting.SETTING_TYPE_QINIU);
		String videoWidth = systemSettingService.getValueByKeyAndType("videoWidth", SystemSetting.SETTING_TYPE_QINIU);
		String videoHeight = systemSettingService.getValueByKeyAndType("videoHeight", SystemSetting.SETTING_TYPE_QINIU);
		String SegSeconds = systemSettingService.getValueByKeyAndType("sliceDuration", SystemSetting.SETTING_TYPE_QINIU);
		// An empty or missing sliceDuration falls back to 5-second segments.
		if(SegSeconds==null || SegSeconds.length()<1){
			SegSeconds = "5";
		}
		// The resolution is applied only when both width and height are set; for example 1280 and
		// 720 give "1280x720".
		String Resolution = (videoWidth==null || videoWidth.length()<1 || videoHeight==null || videoHeight.length()<1) ? "" : videoWidth+"x"+videoHeight;
		
		//对视频或音频进行转码（mp4/m4a）
		StringBuilder sb = new StringBuilder();
		sb.append("avthumb/");
		// With format m3u8, frame rate 25, size 1280x720 and the default segment length, this
		// yields "avthumb/m3u8/segtime/5/r/25/s/1280x720/autoscale/1" followed by the screenshot
		// command; if targetVideoType is null, the text "null" is written in its place.
		if(_type == 1){
			sb.append(Format_video);//转码格式（flv/m3u8/mp4......）
			sb.append("/segtime/").append(SegSeconds);
			if(FrameRate!=null && FrameRate.length()>0){
				sb.append("/r/").append(FrameRate);
			}
			if(VideoBitRate!=null && VideoBitRate.length()>0){
				sb.append("/vb/").append(VideoBitRate);
			}
			if(VideoCodec!=null && VideoCodec.length()>0){
				sb.append("/vcodec/").append(VideoCodec);
			}
			if(Resolution!=null && Resolution.length()>0){
				sb.append("/s/").append(Resolution);
				sb.append("/autoscale/").append(1);
			}
			//额外加上视频截图的命令（存入的标识saveKey_$(count)）
			sb.append(";vsample/jpg/ss/1/t/1");
			// The pattern is Base64 of saveKey + "_$(count)", so the screenshots are named after
			// the uploaded file with a running index.
			sb.append("/rotate/auto/pattern/").append(UrlSafeBase64.encodeToString(saveKey+"_$(count)"));
		}else if(_type == 2){
			// Audio always becomes m4a with the libfdk_aac codec, whatever audio settings are
			// stored.
			sb.append("m4a");//转码格式
			sb.append("/acodec/").append("libfdk_aac");
		}
		return sb.toString();
	}
	
	//上传crossdomain.xml文件
	public void uploadCrossDomainXml(String bucket){
		//生成token
		String accesskey = systemSettingService.getValueByKeyAndType("publicKey", SystemSetting.SETTING_TYPE_QINIU);
		String secretkey = systemSettingService.getValueByKeyAndType("privateKey", SystemSetting.SETTING_TYPE_QINIU);
		Auth auth = Auth.create(accesskey, secretkey);
		// A token with no policy allows a plain upload to the bucket, with no callback or
		// processing.
		String token = auth.uploadToken(bucket, null, 3600, null);
		UploadManager uploadManager = new UploadManager(QiniuHosts.configuration());
		// crossdomain.xml must be on the classpath, read as a stream, also inside a jar. A missing
		// resource gives null.
		URL url = getClass().getClassLoader().getResource("crossdomain.xml");
		try {
			// The file's bytes are uploaded under the fixed key "crossdomain.xml"; an IOException
			// is printed and not rethrown, so the caller sees no failure.
			uploadManager.put(FileCopyUtils.copyToByteArray(url.openStream()), "crossdomain.xml", token);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 生成上传凭证--百度音频合成音频
	 */
	public String getBaiduVideoUploadToken(String customPolicy,String server_url,Integer server_port,String bucket) {
		// Follows the same steps as getStreamUploadToken, but with fixed audio type 2 and the
		// uploadBaiduAudio and notifyBaiduAudio endpoints.
		logger.info("图文稿件百度音频合成上传七牛云获取上传uploadToken...");
		String accesskey = systemSettingService.getValueByKeyAndType("publicKey", SystemSetting.SETTING_TYPE_QINIU);
		String secretkey = systemSettingService.getValueByKeyAndType("privateKey", SystemSetting.SETTING_TYPE_QINIU);
		String callbackUrl = server_url+"/client/uploadBaiduAudio";
		String callbackHost = "";
		// The body carries only the format, size and audio fields; there are no video, duration or
		// _type fields, because the endpoint itself implies the kind of file.
		String callbackBody = "bucket=$(bucket)&key=$(key)&resourceType=$(avinfo.format.format_long_name)&size=$(avinfo.format.size)&audio_encoder=$(avinfo.audio.codec_name)&resourceAudioBps=$(avinfo.audio.bit_rate)&samplingRate=$(avinfo.audio.sample_rate)"+(customPolicy==null?"":customPolicy);
		//1、获取转码指令
		String saveKey = UUID.randomUUID().toString();
		String persistentOps = "";
		String persistentPipeline = "";
		// Passing 2 makes the ops "avthumb/m4a/acodec/libfdk_aac", and the saveKey is not used on
		// this path.
		persistentOps = getTransKeyByType(2,saveKey);
		logger.info("转码指令："+persistentOps);
		//2、转码队列名称（设置好之后通过后台获取）
		persistentPipeline = systemSettingService.getValueByKeyAndType("transcodeTeamName", SystemSetting.SETTING_TYPE_QINIU);
		//3、回调内容
		logger.info("回调请求体："+callbackBody);
		System.out.println("回调请求体："+callbackBody);
		//4、回调返回地址
		String persistentNotifyUrl = server_url+"/client/notifyBaiduAudio";
		
		//设置返回内容
		StringMap policy = new StringMap();
		policy.put("callbackUrl", callbackUrl);
		policy.put("callbackHost", callbackHost);
		policy.put("callbackBody", callbackBody);
		policy.put("persistentOps", persistentOps);
		policy.put("persistentPipeline", persistentPipeline);
		policy.put("persistentNotifyUrl", persistentNotifyUrl);
		policy.put("saveKey", saveKey);
		Auth auth = Auth.create(accesskey, secretkey);
		 //返回上传凭证
		String uploadToken = auth.uploadToken(bucket,null,3600,policy);
		logger.info("发放的uploadToken=="+uploadToken);
		return uploadToken;
	}
}
