package stubs;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the WeChat open API (system.properties WX_API_URL) that WeiXinAccessTokenUtil and
 * MemberClientAction call. GET /weixin/connect/oauth2/authorize?appid=..&user=.. plays the user who
 * agrees in the WeChat app: it issues a one-time code for that user, and for a mini program the user
 * data encrypted with the session key (encryptedData, iv), as the app hands them to the page.
 * The code is then traded at /weixin/sns/oauth2/access_token or /weixin/sns/jscode2session for the
 * user's openid (per app) and unionid (per user); /weixin/sns/userinfo answers the user's profile,
 * /weixin/cgi-bin/user/info answers subscribe 0 (no one follows the account here),
 * /weixin/cgi-bin/token issues an access token for appid+secret, /weixin/cgi-bin/ticket/getticket a
 * jsapi ticket for a token it issued. Unknown codes, tokens or empty credentials answer WeChat's errcode.
 */
public class WeChat {

	private static final Map<String, JSONObject> CODES = new HashMap<>();
	private static final Map<String, JSONObject> TOKENS = new HashMap<>();
	private static final SecureRandom RANDOM = new SecureRandom();

	public static void register(HttpServer server) {
		server.createContext("/weixin/", WeChat::handle);
	}

	private static synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring("/weixin".length());
		Map<String, String> q = JPush.query(exchange);
		JSONObject answer;
		try {
			answer = answer(path, q);
		} catch (Exception e) {
			answer = error(-1, e.toString());
		}
		JPush.reply(exchange, answer == null ? 404 : 200, answer == null ? error(404, "no such api").toJSONString() : answer.toJSONString());
	}

	private static JSONObject answer(String path, Map<String, String> q) throws Exception {
		String appid = q.get("appid");
		switch (path) {
		case "/connect/oauth2/authorize": {
			String user = q.get("user");
			if (empty(appid) || empty(user)) {
				return error(40013, "invalid appid or user");
			}
			JSONObject grant = new JSONObject().fluentPut("appid", appid).fluentPut("openid", "o" + hash(appid + ":" + user, 27))
					.fluentPut("unionid", "u" + hash(user, 27)).fluentPut("nickname", user).fluentPut("sex", 0)
					.fluentPut("headimgurl", "http://127.0.0.1:18080/weixin/head/" + hash(user, 8) + ".png");
			byte[] key = new byte[16];
			byte[] iv = new byte[16];
			RANDOM.nextBytes(key);
			RANDOM.nextBytes(iv);
			grant.put("session_key", Base64.getEncoder().encodeToString(key));
			String code = UUID.randomUUID().toString().replace("-", "");
			CODES.put(code, grant);
			JSONObject userInfo = new JSONObject().fluentPut("openId", grant.get("openid")).fluentPut("unionId", grant.get("unionid"))
					.fluentPut("nickName", user).fluentPut("gender", 0).fluentPut("avatarUrl", grant.get("headimgurl"));
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
			return new JSONObject().fluentPut("code", code).fluentPut("iv", Base64.getEncoder().encodeToString(iv))
					.fluentPut("encryptedData", Base64.getEncoder().encodeToString(cipher.doFinal(userInfo.toJSONString().getBytes(StandardCharsets.UTF_8))));
		}
		case "/sns/oauth2/access_token":
		case "/sns/jscode2session": {
			// A code here stays usable with no time limit until it is traded, and any non-empty
			// secret passes, whereas WeChat lets a code expire after a few minutes and checks the
			// secret against the appid.
			JSONObject grant = CODES.remove(q.getOrDefault("code", q.get("js_code")));
			if (empty(q.get("secret")) || grant == null || !grant.getString("appid").equals(appid)) {
				return error(40029, "invalid code");
			}
			String token = UUID.randomUUID().toString().replace("-", "");
			TOKENS.put(token, grant);
			JSONObject answer = new JSONObject().fluentPut("openid", grant.get("openid")).fluentPut("unionid", grant.get("unionid"));
			return path.endsWith("jscode2session") ? answer.fluentPut("session_key", grant.get("session_key"))
					: answer.fluentPut("access_token", token).fluentPut("expires_in", 7200).fluentPut("scope", "snsapi_userinfo");
		}
		case "/sns/userinfo": {
			JSONObject grant = TOKENS.get(q.get("access_token"));
			if (grant == null || !grant.getString("openid").equals(q.get("openid"))) {
				return error(40001, "invalid access_token");
			}
			return new JSONObject().fluentPut("openid", grant.get("openid")).fluentPut("unionid", grant.get("unionid"))
					.fluentPut("nickname", grant.get("nickname")).fluentPut("sex", grant.get("sex")).fluentPut("headimgurl", grant.get("headimgurl"));
		}
		// Any non-empty secret is accepted and grant_type is not read in this stub, unlike WeChat,
		// which requires grant_type=client_credential and the secret that belongs to the appid.
		case "/cgi-bin/token": {
			if (empty(appid) || empty(q.get("secret"))) {
				return error(40013, "invalid appid");
			}
			String token = UUID.randomUUID().toString().replace("-", "");
			// Tokens here stay valid for the life of the process, although expires_in says 7200;
			// WeChat rejects an access token once those seconds have passed.
			TOKENS.put(token, new JSONObject().fluentPut("appid", appid));
			return new JSONObject().fluentPut("access_token", token).fluentPut("expires_in", 7200);
		}
		case "/cgi-bin/ticket/getticket":
		case "/cgi-bin/user/info": {
			if (!TOKENS.containsKey(q.get("access_token"))) {
				return error(40001, "invalid access_token");
			}
			return path.endsWith("getticket")
					? new JSONObject().fluentPut("errcode", 0).fluentPut("errmsg", "ok").fluentPut("ticket", hash(q.get("access_token") + ":ticket", 40)).fluentPut("expires_in", 7200)
					: new JSONObject().fluentPut("subscribe", 0).fluentPut("openid", q.get("openid"));
		}
		default:
			return null;
		}
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	private static String hash(String text, int length) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02x", b));
		}
		return hex.substring(0, length);
	}

	private static JSONObject error(int code, String message) {
		return new JSONObject().fluentPut("errcode", code).fluentPut("errmsg", message);
	}
}
