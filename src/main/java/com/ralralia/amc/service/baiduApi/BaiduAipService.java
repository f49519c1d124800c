/*
 * Turns a content's text into an mp3 through Baidu's token and speech synthesis services, uploads
 * it to Qiniu, and keeps one BaiduAipAudio record per content id and type. The text is stripped
 * and cut into segments; each segment is synthesized and the mp3 pieces are concatenated before a
 * single upload. A content that already has audio keeps its record, and its old file is deleted
 * once the new one is up. The remaining methods find, address and delete these records.
 */
package com.ralralia.amc.service.baiduApi;

import com.alibaba.fastjson.JSONObject;
import com.qiniu.common.QiniuException;
import com.qiniu.storage.UploadManager;
import com.qiniu.util.Auth;
import com.ralralia.amc.common.utils.HttpRequestUtil;
import com.ralralia.amc.dao.BaiduAip.BaiduAipDao;
import com.ralralia.amc.model.baiduAip.BaiduAipAudio;
import com.ralralia.amc.model.platform.SystemSetting;
import com.ralralia.amc.service.platform.ISystemSettingService;
import com.ralralia.amc.service.qiniu.AccountManageService;
import com.ralralia.amc.service.qiniu.QiniuBucketService;
import com.ralralia.amc.service.qiniu.QiniuHosts;
import com.ralralia.amc.service.util.ISystemConfigService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.UUID;

import javax.annotation.Resource;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StreamUtils;

/**
 * 百度语音合成: speaks a content's text through Baidu's speech synthesis (settings baidu.aip.*), stores the
 * mp3 in the Qiniu bucket of the setting taiji_bucket_free and keeps one audio record per content.
 */
@Service
@Transactional
public class BaiduAipService {

	private static Logger logger = Logger.getLogger(BaiduAipService.class);

	/** Characters spoken in one synthesis call. */
	private static final int SEGMENT_LENGTH = 500;

	@Resource
	private BaiduAipDao baiduAipDao;
	@Resource
	private QiniuBucketService qiniuBucketService;
	@Resource
	private AccountManageService accountManageService;
	@Resource
	private ISystemSettingService systemSettingService;
	@Resource
	private ISystemConfigService systemConfigService;

	/**
	 * These four values come from Spring property placeholders. apiKey and secretKey go into the
	 * query string of the token request.
	 */
	@Value("${baidu.aip.token.url}")
	private String tokenUrl;
	@Value("${baidu.aip.tts.url}")
	private String ttsUrl;
	@Value("${baidu.aip.apiKey}")
	private String apiKey;
	@Value("${baidu.aip.secretKey}")
	private String secretKey;

	/**
	 * Speaks text (its HTML tags left out) into an mp3 in Qiniu; null when the synthesis or the upload fails.
	 */
	public BaiduAipAudio transTxt2AudioMp3ToQiniu(String text, Integer contentType, Integer contentId) {
		try {
			// Tags are removed with a regex and &nbsp; becomes a space, e.g.
			// "<p>Hi&nbsp;there</p>" is spoken as "Hi there".
			String plain = text == null ? "" : text.replaceAll("<[^>]*>", "").replaceAll("&nbsp;", " ").trim();
			// Empty or tag-only text returns null before any network call.
			if (plain.isEmpty()) {
				return null;
			}
			String token = accessToken();
			if (token == null) {
				return null;
			}
			ByteArrayOutputStream mp3 = new ByteArrayOutputStream();
			// A new segment starts every SEGMENT_LENGTH characters: 1234 characters give the
			// ranges 0–500, 500–1000 and 1000–1234, so three synthesis calls.
			for (int i = 0; i < plain.length(); i += SEGMENT_LENGTH) {
				byte[] part = synthesize(plain.substring(i, Math.min(plain.length(), i + SEGMENT_LENGTH)), token);
				if (part == null) {
					// One failed segment drops the whole audio, so nothing is uploaded and no
					// record is written.
					return null;
				}
				mp3.write(part);
			}
			String bucket = systemConfigService.getConfig("taiji_bucket_free");
			// A fresh random key each time means the new file never overwrites the file an
			// existing record points to.
			String key = UUID.randomUUID().toString() + ".mp3";
			String accesskey = systemSettingService.getValueByKeyAndType("publicKey", SystemSetting.SETTING_TYPE_QINIU);
			String secretkey = systemSettingService.getValueByKeyAndType("privateKey", SystemSetting.SETTING_TYPE_QINIU);
			String upToken = Auth.create(accesskey, secretkey).uploadToken(bucket);
			// Throws QiniuException on failure, which is caught below, so the old file and record
			// stay as they were.
			new UploadManager(QiniuHosts.configuration()).put(mp3.toByteArray(), key, upToken);

			// Looked up by content id and type together; a new record gets its creation time and
			// those two ids.
			BaiduAipAudio audio = baiduAipDao.getBaiduAipAudioByContentIdAndContentType(contentId, contentType);
			if (audio == null) {
				audio = new BaiduAipAudio();
				audio.setCreationTime(new Date());
				audio.setContentId(contentId);
				audio.setContentType(contentType);
			} else {
				// The old file is removed only here, after the new upload has succeeded.
				accountManageService.deleteBucketManager(audio.getBucket(), audio.getFileName());
			}
			audio.setModificationTime(new Date());
			audio.setBucket(bucket);
			audio.setFileName(key);
			audio.setSize((long) mp3.size());
			baiduAipDao.saveOrUpdate(audio);
			return audio;
		} catch (QiniuException e) {
			logger.error("百度语音上传七牛失败", e);
		} catch (IOException e) {
			logger.error("百度语音合成失败", e);
		}
		return null;
	}

	private String accessToken() {
		String answer = HttpRequestUtil.httpGetRequest(tokenUrl + "?grant_type=client_credentials&client_id=" + apiKey
				+ "&client_secret=" + secretKey);
		// A null answer from HttpRequestUtil means no token, and an answer without access_token
		// also yields null.
		if (answer == null) {
			return null;
		}
		return JSONObject.parseObject(answer).getString("access_token");
	}

	/** The mp3 of one piece of text, or null when the service answers an error. */
	private byte[] synthesize(String text, String token) throws IOException {
		// The text is URL-encoded twice, so a character like 中 becomes %25E4%25B8%25AD in the form
		// body.
		String form = "tex=" + URLEncoder.encode(URLEncoder.encode(text, "UTF-8"), "UTF-8") + "&tok=" + token
				+ "&cuid=amc&ctp=1&lan=zh&aue=3";
		HttpURLConnection conn = (HttpURLConnection) new URL(ttsUrl).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = conn.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		byte[] body;
		// getInputStream throws IOException for an HTTP error status, which the caller logs as a
		// synthesis failure.
		try (InputStream in = conn.getInputStream()) {
			body = StreamUtils.copyToByteArray(in);
		}
		String type = conn.getContentType();
		// A successful answer has an audio content type. Anything else, such as a JSON error body,
		// is logged as text and gives null.
		if (type == null || !type.startsWith("audio")) {
			logger.error("百度语音合成返回错误:" + new String(body, StandardCharsets.UTF_8));
			return null;
		}
		return body;
	}

	public BaiduAipAudio findById(Integer id) {
		return baiduAipDao.get(id);
	}

	/** The address the audio is played from, "" when there is none. */
	public String getAllWebFilePath(BaiduAipAudio baiduAipAudio) {
		if (baiduAipAudio == null) {
			return "";
		}
		// The bucket's base URL is concatenated directly with the file name, with no separator
		// added.
		return qiniuBucketService.getBucketUrlByName(baiduAipAudio.getBucket()) + baiduAipAudio.getFileName();
	}

	/** Deletes the audio and its file; nothing for a null or unknown id. */
	public void deleteBaiduAipAudio(Integer id) {
		if (id == null) {
			return;
		}
		BaiduAipAudio audio = baiduAipDao.get(id);
		// An unknown id does nothing. Otherwise the Qiniu file is deleted first, then the record.
		if (audio != null) {
			accountManageService.deleteBucketManager(audio.getBucket(), audio.getFileName());
			baiduAipDao.delete(audio);
		}
	}
}
