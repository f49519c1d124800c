/*
 * Wraps Qiniu management HTTP APIs: usage statistics, bucket creation and removal, domain listing,
 * file deletion, traffic queries, remote fetch and persistent processing (pfop). Each REST call
 * builds its URL from QiniuHosts and signs it with access and secret keys read from the Qiniu-type
 * system settings. It then sends the request through HttpRequestUtil with an "Authorization: QBox
 * <token>" header and returns the raw response body, or null when no token was produced. fetchFile
 * signs with a hand-built HMAC-SHA1 token instead of the SDK signer, and pfopFile goes through the
 * SDK's OperationManager.
 */
package com.ralralia.amc.service.qiniu;

import com.qiniu.processing.OperationManager;
import com.qiniu.util.Auth;
import com.qiniu.util.StringMap;
import com.qiniu.util.UrlSafeBase64;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.HttpRequestUtil;
import com.ralralia.amc.model.atlas.Picture;
import com.ralralia.amc.model.platform.SystemSetting;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.platform.ISystemSettingService;

import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Resource;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class AccountManageService {
	
	@Resource
	private ISystemSettingService systemSettingService;
	@Resource
	private IPictureService pictureService;
	
	/**
	 * 获取空间以及流量每天的访问量
	 * @param bucket 空间名称
	 * @param month 统计月份
	 */
	public String getStatInfo(String bucket,String month) {
		// The bucket filter is appended only when the bucket is non-empty, and month is appended
		// as given.
		String url=QiniuHosts.apiUrl() + "/stat/info?month="+month;
		if(bucket!=null&&!bucket.equals("")){
			url+="&bucket="+bucket;
		}
		// The token is computed over the finished URL, including the optional bucket parameter, so
		// the URL must not change between signing and sending.
		String token= getToken(url);
		if(token!=null&&!token.equals("")){
			Map<String, String> headMap=new HashMap<String, String>();
			headMap.put("Authorization", "QBox "+token);
			String result= HttpRequestUtil.httpGetRequest(url, headMap);
			
			return result;
		}
		return null;
	}
	
	
	/**
	 * 获取总存储量，PFOP用量，镜像回源流量以及CDN类流量的每天的指标数据
	 * @param bucket 空间名称
	 * @param from：开始时间
	 * @param to：结束时间
	 * @param p:计费点
	 */
	public String getSpaceInfo(String bucket,String from,String to,String p) {
		// from, to and p are concatenated unencoded, so callers must pass values that are already
		// URL-safe.
		String url=QiniuHosts.apiUrl() + "/stat/select/space?from="+from+"&to="+to+"&p="+p;
		if(bucket!=null&&!bucket.equals("")){
			url+="&bucket="+bucket;
		}
		String token=this.getToken(url);
		if(token!=null&&!token.equals("")){
			Map<String, String> headMap=new HashMap<String, String>();
			headMap.put("Authorization", "QBox "+token);
			System.out.println("url = " + url);
			return HttpRequestUtil.httpGetRequest(url, headMap);
		}
		return null;
	}
	
	/**
	 * 获取PUT/GET/PUT/GET次数曲线信息
	 * @param bucket 空间名称
	 * @param from：开始时间
	 * @param to：结束时间
	 * @param p:粒度
	 */
	public String getTransferInfo(String bucket,String from,String to,String p) {
		String url=QiniuHosts.apiUrl() + "/stat/select/transfer?from="+from+"&to="+to+"&p="+p;
		if(bucket!=null&&!bucket.equals("")){
			url+="&bucket="+bucket;
		}
		String token=this.getToken(url);
		if(token!=null&&!token.equals("")){
			Map<String, String> headMap=new HashMap<String, String>();
			headMap.put("Authorization", "QBox "+token);
			System.out.println("url = " + url);
			return HttpRequestUtil.httpGetRequest(url, headMap);
		}
		return null;
	}
	

	
	/**
	 * 创建空间-非通用
	 * @param bucket 空间名称
	 */
	protected String createBucket(String bucket) {
		// createBucket and dropBucket are protected so QiniuBucketService in the same package can
		// call them. They POST with the same form content type that getToken signs with.
		String url=QiniuHosts.rsUrl() + "/mkbucket/"+bucket;
		String token=this.getToken(url);
		if(token!=null&&!token.equals("")){
			Map<String, String> headMap=new HashMap<String, String>();
			headMap.put("Content-Type","application/x-www-form-urlencoded");
			headMap.put("Authorization", "QBox "+token);
			
			return HttpRequestUtil.httpPostRequest(url,headMap);
		}
		return null;
	}
	
	/**
	 * 删除bucket
	 * @param bucket
	 */
	protected String dropBucket(String bucket) {
		String url=QiniuHosts.rsUrl() + "/drop/"+bucket;
		String token=this.getToken(url);
		if(token!=null&&!token.equals("")){
			Map<String, String> headMap=new HashMap<String, String>();
			headMap.put("Content-Type","application/x-www-form-urlencoded");
			headMap.put("Authorization", "QBox "+token);
			return HttpRequestUtil.httpPostRequest(url,headMap);
		}
		return null;
	}
	/**
	 * 获取域名信息
	 * @param bucket：空间名
	 * @return
	 */
	public String domainList(String bucket){
		// The bucket name travels as the tbl parameter; QiniuBucketService expects the raw body
		// returned here to be a JSON array of domains.
		String url  =QiniuHosts.apiUrl() + "/v6/domain/list?tbl="+bucket;
		String token=this.getToken(url);
		if(token!=null&&!token.equals("")){
			Map<String, String> headMap=new HashMap<String, String>();
			headMap.put("Content-Type","application/x-www-form-urlencoded");
			headMap.put("Authorization", "QBox "+token);
			return HttpRequestUtil.httpGetRequest(url,headMap);
		}
		return null;
	}
	
	

	/**
	 * 删除图片
	 * 
	 * @param bucket
	 * @param fileName
	 */
	public void deleteBucketManager(String bucket, String fileName) {
		// The entry "bucket:fileName" is URL-safe Base64 encoded into a single path segment; for
		// example, bucket "pics" and key "a.jpg" encode the text "pics:a.jpg". The response is not
		// returned to the caller.
		String bucketAndkey = bucket + ":" + fileName;
		String encodedEntryURI = UrlSafeBase64.encodeToString(bucketAndkey);
		String url = QiniuHosts.rsUrl() + "/delete/" + encodedEntryURI;
		String token = this.getToken(url);
		if (token != null && !token.equals("")) {
			Map<String, String> headMap = new HashMap<String, String>();
			headMap.put("Content-Type", "application/x-www-form-urlencoded");
			headMap.put("Authorization", "QBox " + token);
			HttpRequestUtil.httpGetRequest(url, headMap);
		}
	}

	/**
	 * 获取域名流量和带宽
	 * @param domain：需要查询的域名
	 * @param startTime：起始时间(UTC时间，具体到分)
	 * @param endTime：结束时间(UTC时间，具体到分)
	 * @return
	 */

	public String getDomainTraffic(String domain, String startTime,
			String endTime){
		try {
				// The time strings are URL-encoded because they go into the query and may hold
				// spaces or colons; the domain is appended as given.
				String encoderStartTime= URLEncoder.encode(startTime, "utf-8");
				String encoderEndTime=URLEncoder.encode(endTime, "utf-8");
				String url=QiniuHosts.fusionUrl() + "/domain/traffic?domain="+domain+"&startTime="+encoderStartTime+"&endTime="+encoderEndTime;
				String token= getToken(url);
				if(token==null||token.equals("")){
					return null;
				}
				Map<String, String> headMap=new HashMap<String, String>();
				headMap.put("Authorization", "QBox "+token);
				return HttpRequestUtil.httpGetRequest(url, headMap);
		} catch (Exception e) {
				e.printStackTrace();
			return null;
		}
		
		
		
	}
	
	/**
	 * 抓取资源
	 * @param from 原资源路径（URL 路径）
	 * @param to 更名存储，格式：Bucket:Key
	 * @return { "hash": "<Hash string>", "key": "<Key string>" }
	 */
	public String fetchFile(String from, String to){
		
		// The source URL and the "Bucket:Key" target are both URL-safe Base64 encoded, so each
		// fits as one path segment of /fetch/<from>/to/<to>.
		String fromBase = UrlSafeBase64.encodeToString(from);
		String toBase = UrlSafeBase64.encodeToString(to);
		
		String url = QiniuHosts.ioUrl() + "/fetch/" + fromBase + "/to/"+ toBase;

		// Uses getManagerToken rather than getToken. A failure inside it yields "", which is
		// treated here like null, and the request is skipped.
		String token = this.getManagerToken(url);
		if (token == null || "".equals(token)) {
			return null;
		} else {
			Map<String, String> headMap = new HashMap<String, String>();
			headMap.put("Content-Type","application/x-www-form-urlencoded");
			headMap.put("Authorization", "QBox " + token);
			String result= HttpRequestUtil.httpGetRequest(url,headMap);
			if(Assure.isNotNull(result)) {
				System.out.println("七牛返回结果：" + result.toString());
			}
			return result;
		}

	}
	
	/**
	 * Reads both keys on every call, so changes to the Qiniu settings apply to the next request.
	 * The SDK signs the URL with a null body and the form content type.
	 */
	private String getToken(String url) {
		String accesskey=systemSettingService.getValueByKeyAndType("publicKey", SystemSetting.SETTING_TYPE_QINIU);
		String secretkey=systemSettingService.getValueByKeyAndType("privateKey", SystemSetting.SETTING_TYPE_QINIU);
		Auth auth = Auth.create(accesskey, secretkey);
		return auth.signRequest(url,null,"application/x-www-form-urlencoded");
	}
	/**
	 * 鉴权
	 * @param url 原资源路径（URL 路径）
	 * 将对这个链接中的fileName进行加密运算，然后与公钥结合，生成凭证
	 * @return 凭证格式形如：<accessKey>:<encodedSign>
	 */
	private String getManagerToken(String url) {
		String accessToken = "";
		try {
			
			URL fileUrl = new URL(url);
            // getFile returns the path plus any query, without the host, e.g. "/fetch/abc/to/def".
            // The appended newline makes the signed text the path followed by "\n", with no body
            // bytes after it.
            String fileName =  fileUrl.getFile() + "\n";
			
			String accesskey = systemSettingService.getValueByKeyAndType("publicKey", SystemSetting.SETTING_TYPE_QINIU);
			String secretkey = systemSettingService.getValueByKeyAndType("privateKey", SystemSetting.SETTING_TYPE_QINIU);
			String MAC_NAME = "HmacSHA1";
			String ENCODING = "UTF-8";
			byte[] data = secretkey.getBytes(ENCODING);  
			SecretKey secretKey = new SecretKeySpec(data, MAC_NAME);
			Mac mac = Mac.getInstance(MAC_NAME);
			mac.init(secretKey);  
			// getBytes() uses the platform charset while the key uses UTF-8; the signed path is
			// ASCII Base64 text, so both give the same bytes here.
			byte[] text = fileName.getBytes();  
			byte[] b=mac.doFinal(text);
			// The HMAC-SHA1 digest is URL-safe Base64 encoded and joined to the access key as
			// "accessKey:sign".
			String key= UrlSafeBase64.encodeToString(b);
			
			accessToken = accesskey+":"+key;
		} catch (Exception e) {
			// On any exception the token stays the empty string, which callers treat as no token.
			e.printStackTrace();
		}
		
		return accessToken;
	}
	
	
	/**
	 * 音视频转码，除预览图以外
	 * @param server_url：七牛回调地址
	 * @param resourceId：原资源id
	 * @param params：转换后的参数，例如：视频转码参数："avthumb/mp4/ab/100k/ar/44100/acodec/libfaac/r/30/vb/4000k/vcodec/libx264/stripmeta/0"
	 * （通用）FLV转MP4命令：avthumb/mp4/vcodec/libx264/acodec/libfaac/stripmeta/0
	 * 封面截取命令: vframe/jpg/offset/0/w/480/h/360|saveas/%s
	 * @return
	 */
	public String pfopFile(String server_url,Integer resourceId,String params){
		
		String accesskey = systemSettingService.getValueByKeyAndType("publicKey", SystemSetting.SETTING_TYPE_QINIU);
		String secretkey = systemSettingService.getValueByKeyAndType("privateKey", SystemSetting.SETTING_TYPE_QINIU);
		// The source bucket and key come from the stored Picture with the given id; the output
		// goes into the same bucket under a random UUID name.
		Picture pic = pictureService.getById(resourceId);
		//原资源参数
		String bucket = pic.getBucket();     //原空间
		String key = pic.getFileName();   //原文件名
		//存储文件的名称
		String newName = UUID.randomUUID().toString();
		Auth auth = Auth.create(accesskey, secretkey);
		System.out.println("newName:" + newName);
		//转码结果保存的空间和文件名
		String saveJpgEntry = String.format("%s:"+newName, bucket);
		String vframeJpgFop = String.format(params + "|saveas/%s", UrlSafeBase64.encodeToString(saveJpgEntry));
		// 处理结果通知接口
		String callbackUrl = server_url + "/client/pfopPicture";
		//指定转码队列
		String persistentPipeline = "";
		// The processing queue name comes from the transcodeTeamName setting and is sent as
		// pipeline, with server_url + "/client/pfopPicture" as notifyURL.
		persistentPipeline = systemSettingService.getValueByKeyAndType("transcodeTeamName",SystemSetting.SETTING_TYPE_QINIU);
		StringMap map = new StringMap().put("notifyURL", callbackUrl).put(
				"pipeline", persistentPipeline);
		OperationManager operationManager = new OperationManager(auth, QiniuHosts.configuration());
		try {
			String persistentId = operationManager.pfop(bucket, key,
					vframeJpgFop, map);
			// A null or empty persistent id, or any exception from pfop, yields null; otherwise
			// the id of the queued job is returned.
			if(persistentId != null && persistentId.length() > 0){
				return persistentId;
			}else{
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
}
