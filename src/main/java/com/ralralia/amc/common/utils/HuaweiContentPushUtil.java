/*
 * Sends one notification to a batch of devices in two POSTs. The first is a client-credentials
 * form sent to huawei.push.token.url, which yields an access token. The second is a form sent to
 * huawei.push.send.url carrying that token, the device token list and a JSON payload. The app
 * credentials travel inside the extras map and are taken out before the remaining entries become
 * custom data.
 */
package com.ralralia.amc.common.utils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.model.content.HuaWeiToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.util.StreamUtils;

/**
 * 华为推送：用应用的APPID与密钥（extras中的hawweiPushAPPID、hawweiPushAPPSecret、appPkgName）取得access_token，
 * 再把通知发往一批设备token。服务地址取设置huawei.push.token.url、huawei.push.send.url。
 * 返回华为推送的应答json，code为80000000表示成功。
 */
public class HuaweiContentPushUtil {

	/**
	 * Either POST can throw IOException. The token reply must be a JSON object holding
	 * access_token before the send is attempted. The raw reply text of the send is returned.
	 */
	public static String buildPushObject_huawei_tag_alertWithTitle(String title, String subTitle, Map<String, String> extras,
			List<HuaWeiToken> tokens) throws IOException {
		PropertiesUtil settings = PropertiesUtil.getInstance();
		// The copy keeps the caller's map unchanged when the credential keys are removed. Whatever
		// stays in it is sent as the single object inside ext.customize.
		Map<String, String> customize = new HashMap<String, String>(extras);
		// A missing key gives null, which encode then sends as an empty value.
		String appId = customize.remove("hawweiPushAPPID");
		String appSecret = customize.remove("hawweiPushAPPSecret");
		String appPkgName = customize.remove("appPkgName");

		String tokenResult = post(settings.getString("huawei.push.token.url"), "grant_type=client_credentials&client_id="
				+ encode(appId) + "&client_secret=" + encode(appSecret));
		String accessToken = JSONObject.parseObject(tokenResult).getString("access_token");

		JSONArray deviceTokens = new JSONArray();
		for (HuaWeiToken token : tokens) {
			// Device tokens keep the list's order, and an empty list is sent as [].
			deviceTokens.add(token.getDeviceToken());
		}
		JSONObject body = new JSONObject();
		body.put("title", title);
		body.put("content", subTitle);
		JSONObject param = new JSONObject();
		param.put("appPkgName", appPkgName);
		JSONObject action = new JSONObject();
		action.put("type", 3);
		action.put("param", param);
		JSONObject msg = new JSONObject();
		msg.put("type", 3);
		msg.put("body", body);
		msg.put("action", action);
		JSONObject ext = new JSONObject();
		JSONArray customizeArray = new JSONArray();
		customizeArray.add(customize);
		ext.put("customize", customizeArray);
		JSONObject hps = new JSONObject();
		hps.put("msg", msg);
		hps.put("ext", ext);
		JSONObject payload = new JSONObject();
		// The resulting shape is {hps:{msg:{type:3, body:{title, content}, action:{type:3,
		// param:{appPkgName}}}, ext:{customize:[{...}]}}}.
		payload.put("hps", hps);

		String nspCtx = "{\"ver\":\"1\", \"appId\":\"" + appId + "\"}";
		// nsp_ts is in whole seconds, so 12345678 ms becomes 12345. Every form value, and the
		// nsp_ctx query value, is URL-encoded as UTF-8.
		return post(settings.getString("huawei.push.send.url") + "?nsp_ctx=" + encode(nspCtx),
				"access_token=" + encode(accessToken) + "&nsp_svc=openpush.message.api.send&nsp_ts="
						+ System.currentTimeMillis() / 1000 + "&device_token_list=" + encode(deviceTokens.toJSONString())
						+ "&payload=" + encode(payload.toJSONString()));
	}

	private static String encode(String value) throws IOException {
		return URLEncoder.encode(value == null ? "" : value, "UTF-8");
	}

	/**
	 * No timeouts are set. A status of 400 or above returns the error body instead of throwing,
	 * and a response with no stream gives an empty string.
	 */
	private static String post(String url, String form) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		try (OutputStream out = conn.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
		return in == null ? "" : StreamUtils.copyToString(in, StandardCharsets.UTF_8);
	}
}
