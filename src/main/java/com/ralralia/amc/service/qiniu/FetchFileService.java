/*
 * Copies remote files into Qiniu storage and builds public URLs for them; one path instead goes to
 * a separate private-cloud HTTP service. fetchFile picks the target bucket from the logged-in
 * user's role in the cookie session. fetchPicture takes the bucket from the caller and also saves
 * a Picture record. Both ask AccountManageService to fetch the source into "bucket:UUID", then
 * prefix the returned key with the bucket URL from QiniuBucketService.
 */
package com.ralralia.amc.service.qiniu;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.HttpRequestUtil;
import com.ralralia.amc.model.atlas.Picture;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.platform.PlatformAdmin;
import com.ralralia.amc.model.platform.SystemSetting;
import com.ralralia.amc.model.platform.UnionAdmin;
import com.ralralia.amc.model.selfMedia.SelfMediaFreChannel;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.cookie.CookieService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.platform.ISystemSettingService;
import com.ralralia.amc.service.util.ISystemConfigService;

import java.net.URLEncoder;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 抓取资源
 */
@Service
@Transactional
public class FetchFileService {

	@Resource
	private IMemberService memberService;
	@Resource
	private CookieService sessionService;
	@Resource
	private ISystemConfigService systemConfigService;
	@Resource
	private AccountManageService accountManageService;
	@Resource
	private IPictureService pictureService;
	@Resource
	private QiniuBucketService qiniuBucketService;
	@Resource
	private ISystemSettingService systemSettingService;
	
	//抓取私有云的资源
	public String fetchPrivateCloudFile(String url) {
		// Stays "" if reading settings, encoding or the request throws; otherwise it holds the
		// private-cloud service's raw response.
		String newImgJson = "";
		try{
			String httpIp = systemSettingService.getValueByKeyAndType("httpIp", SystemSetting.SETTING_TYPE_QINIU);
			String httpPort = systemSettingService.getValueByKeyAndType("httpPort", SystemSetting.SETTING_TYPE_QINIU);
			String httpApplicationName = systemSettingService.getValueByKeyAndType("httpApplicationName",SystemSetting.SETTING_TYPE_QINIU);
			String httpAccessUrl = systemSettingService.getValueByKeyAndType("httpAccessUrl", SystemSetting.SETTING_TYPE_QINIU);
			String httpImagePublishPoint = systemSettingService.getValueByKeyAndType("httpImagePublishPoint",SystemSetting.SETTING_TYPE_QINIU);
			// The source URL is encoded because it travels as a query value; the setting values
			// are appended unencoded.
			String encodedUrl = URLEncoder.encode(url, "UTF-8");
			String sendHttpUrl = "http://"+httpIp+":"+httpPort+"/"+httpApplicationName+"/catchPicture?url="+encodedUrl+"&httpAccessUrl="+httpAccessUrl+"&httpImagePublishPoint="+httpImagePublishPoint;
			newImgJson = HttpRequestUtil.httpGetRequest(sendHttpUrl);
		}catch(Exception e){
			e.printStackTrace();
		}
		return newImgJson;    //这个变量里装有url的访问地址，以及id
	}
	
	public String fetchFile(HttpServletRequest request, Integer flag, String url) {
		JSONObject result = new JSONObject();
		String qiNiuResult = "";
		String bucket = "";
		Map<String,Object> sessionInfo =sessionService.getCookieInfo(request);
		// loginRole must be present and numeric. The role decides which user type loginUser is
		// cast to and which bucket is used.
		int role =  Integer.parseInt(sessionInfo.get("loginRole").toString());
		String enterpriseCode = null;
		Integer nodeUserId = null;
		String userName = null;
		// Roles 7 and 6 use the shared bucket from the taiji_bucket_free config, and roles 0 to 4
		// use a member's bucket. Role 8 uses the bucket of the member whose code matches the
		// channel's node code. Any other role leaves bucket as "".
		if(role == 7){
			PlatformAdmin platformAdmin = (PlatformAdmin)sessionInfo.get("loginUser");
			nodeUserId = platformAdmin.getId();
			userName = platformAdmin.getNickName();
			enterpriseCode = "platform_admin";
			bucket = systemConfigService.getConfig("taiji_bucket_free");
		}else {
			if(role == 0 || role == 1 || role == 2 || role == 3 || role == 4){
				Member m = (Member)sessionInfo.get("loginUser");
				nodeUserId = m.getId();
				userName = m.getUserName();
				
				enterpriseCode = "ecdc5307-888e-4322-8817-f04bd81a7e82";
				
				// A member whose own role is 2 stores into the bucket of the member with the fixed
				// code above, not into its own bucket.
				if(m.getRole() == 2){
					/*
					更改桶id
					*/
					Member member = memberService.findByCode("ecdc5307-888e-4322-8817-f04bd81a7e82");
					bucket = member.getBucket();	
				}else{
					bucket = m.getBucket();
				}
			}else if(role == 6){
				UnionAdmin unionAdmin = (UnionAdmin)sessionInfo.get("loginUser");
				nodeUserId = unionAdmin.getId();
				userName = unionAdmin.getNickName();
				enterpriseCode = "union";
				bucket = systemConfigService.getConfig("taiji_bucket_free");	
			}else if(role == 8){
				SelfMediaFreChannel smfc = (SelfMediaFreChannel)sessionInfo.get("loginUser");
				nodeUserId = smfc.getId();
				userName = smfc.getName();
				enterpriseCode = smfc.getNodeCode();
				Member m = memberService.findByCode(enterpriseCode);
				bucket = m.getBucket();
			}
			
		}
		try {
			/***************************************此处为抓取七牛云资源************************************************/
				UUID uuid = UUID.randomUUID();
				// A random UUID becomes the object key, so repeated fetches of the same URL land
				// under different keys.
				String to = bucket + ":" + uuid;
				qiNiuResult = accountManageService.fetchFile(url, to);
				
				String ur = "";
				// When the fetch returns null, the method returns "". Null is returned only when
				// an exception is caught.
				if (qiNiuResult != null) {
					JSONObject o = JSONObject
							.parseObject(qiNiuResult);
					String fsize = o.getString("fsize");
					String hash = o.getString("hash");
					String key = o.getString("key");
					String mimeType = o.getString("mimeType");
					String bucketUrl = qiniuBucketService.getBucketUrlByName(bucket);
		            ur = bucketUrl + key;
				}
			
				return ur;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	
	}
	
	public String fetchPicture(String url, String bucket, String code) {
		JSONObject result = new JSONObject();
		String qiNiuResult = "";
		try {
			/***************************************此处为抓取七牛云资源************************************************/
				UUID uuid = UUID.randomUUID();
				String to = bucket + ":" + uuid;
				qiNiuResult = accountManageService.fetchFile(url, to);
				
				String ur = "";
				// Unlike fetchFile, a failed fetch here returns null.
				if (qiNiuResult == null) {
					return null;
				}
				JSONObject o = JSONObject.parseObject(qiNiuResult);
				String fsize = o.getString("fsize");
				String hash = o.getString("hash");
				String key = o.getString("key");
				String mimeType = o.getString("mimeType");
				String bucketUrl = qiniuBucketService.getBucketUrlByName(bucket);
				ur = bucketUrl + key;
				Picture picture = new Picture();
				picture.setCreationTime(new Date());
				picture.setBucket(bucket);
				picture.setFileName(key);
				// fsize must be present and numeric; otherwise parseLong throws and the method
				// returns null without saving the picture.
				picture.setSize(Long.parseLong(fsize));
				picture.setCode(code);
				picture.setType(1);
				picture.setEditorName("");
				// The stored URL carries an imageView2 suffix requesting a 360-pixel-wide view,
				// while fileName keeps the bare key.
				String picUrl = bucketUrl + key + "?imageView2/2/w/360";
				picture.setUrl(picUrl);
				pictureService.saveModel(picture);
				
				// The id is added only when saveModel left a positive id on the picture; the url
				// is always included.
				if(picture.getId() != null && picture.getId() > 0){
					result.put("id", picture.getId());
				}
				result.put("url", picture.getUrl());
			
				return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	
	}
}
