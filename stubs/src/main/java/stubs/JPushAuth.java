/*
 * Issued login tokens sit in one map of token to phone number, filled by the GET branch and
 * emptied by verification, so a token verifies once. A single synchronized handler serves both
 * branches. The RSA key is reread from the classpath settings at each successful check.
 */
package stubs;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import javax.crypto.Cipher;

/**
 * Stand-in for JPush's one-click login check (setting loginTokenVerify.api.url) that common/utils/JpushAuthUtil
 * posts to. GET /jpushAuth/v1/web/loginToken?phone=.. plays the JPush SDK on the phone: it issues a
 * login token for that number. POST /jpushAuth/v1/web/loginTokenVerify with Basic auth appKey:masterSecret
 * and {loginToken} answers {code:8000, phone} with the number encrypted (RSA, PKCS#1) by the public half
 * of the program's jpush.auth.private.key; an unknown or used token answers code 8001, no credentials 401.
 */
public class JPushAuth {

	private static final Map<String, String> TOKENS = new HashMap<>();

	public static void register(HttpServer server) {
		server.createContext("/jpushAuth/", JPushAuth::handle);
	}

	private static synchronized void handle(HttpExchange exchange) throws IOException {
		if ("GET".equals(exchange.getRequestMethod())) {
			String phone = JPush.query(exchange).get("phone");
			if (phone == null || phone.isEmpty()) {
				JPush.reply(exchange, 400, new JSONObject().fluentPut("code", 8002).fluentPut("content", "phone required").toJSONString());
				return;
			}
			String token = UUID.randomUUID().toString();
			TOKENS.put(token, phone);
			JPush.reply(exchange, 200, new JSONObject().fluentPut("loginToken", token).toJSONString());
			return;
		}
		String auth = exchange.getRequestHeaders().getFirst("Authorization");
		// Only the shape of the header is checked, and the credentials are never decoded or
		// compared, whereas JPush rejects a wrong appKey or masterSecret.
		if (auth == null || !auth.startsWith("Basic ") || auth.length() <= 6) {
			JPush.reply(exchange, 401, new JSONObject().fluentPut("code", 1004).fluentPut("content", "Authen failed").toJSONString());
			return;
		}
		JSONObject request = JSONObject.parseObject(JPush.body(exchange));
		String phone = request == null ? null : TOKENS.remove(request.getString("loginToken"));
		JSONObject answer = new JSONObject().fluentPut("id", System.currentTimeMillis());
		if (phone == null) {
			answer.fluentPut("code", 8001).fluentPut("content", "get phone fail");
		} else {
			try {
				answer.fluentPut("code", 8000).fluentPut("content", "get phone success").fluentPut("phone", encrypt(phone));
			} catch (Exception e) {
				answer.fluentPut("code", 8003).fluentPut("content", e.toString());
			}
		}
		JPush.reply(exchange, 200, answer.toJSONString());
	}

	private static String encrypt(String phone) throws Exception {
		Properties settings = new Properties();
		try (InputStream in = JPushAuth.class.getResourceAsStream("/application.properties")) {
			settings.load(in);
		}
		try (InputStream in = JPushAuth.class.getResourceAsStream("/application-" + settings.getProperty("spring.profiles.active") + ".properties")) {
			settings.load(in);
		}
		KeyFactory factory = KeyFactory.getInstance("RSA");
		RSAPrivateCrtKey key = (RSAPrivateCrtKey) factory.generatePrivate(
				new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(settings.getProperty("jpush.auth.private.key"))));
		BigInteger modulus = key.getModulus();
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, factory.generatePublic(new RSAPublicKeySpec(modulus, key.getPublicExponent())));
		return Base64.getEncoder().encodeToString(cipher.doFinal(phone.getBytes(StandardCharsets.UTF_8)));
	}
}
