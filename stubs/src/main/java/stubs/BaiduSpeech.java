package stubs;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Baidu speech synthesis (settings baidu.aip.token.url, baidu.aip.tts.url), without a voice: GET
 * /baidu/oauth/2.0/token?grant_type=client_credentials&client_id=&client_secret= issues {access_token, expires_in};
 * POST /baidu/text2audio (form tex, URL-encoded twice, tok, cuid, ctp, lan, aue=3) answers audio/mp3 of silent MPEG
 * frames, ten for each character of the text, or {err_no, err_msg} (502 bad token, 500 no text).
 */
public class BaiduSpeech {

	private static final Set<String> TOKENS = ConcurrentHashMap.newKeySet();
	/** One MPEG-1 layer III frame, 128 kbit/s at 44.1 kHz, 417 bytes, with no sound in it. */
	private static final byte[] SILENT_FRAME = new byte[417];

	static {
		SILENT_FRAME[0] = (byte) 0xFF;
		SILENT_FRAME[1] = (byte) 0xFB;
		SILENT_FRAME[2] = (byte) 0x90;
		SILENT_FRAME[3] = (byte) 0x64;
	}

	public static void register(HttpServer server) {
		server.createContext("/baidu/oauth/2.0/token", BaiduSpeech::token);
		server.createContext("/baidu/text2audio", BaiduSpeech::text2audio);
	}

	private static void token(HttpExchange exchange) throws IOException {
		Map<String, String> query = JPush.query(exchange);
		if (!"client_credentials".equals(query.get("grant_type")) || query.get("client_id") == null || query.get("client_secret") == null) {
			JPush.reply(exchange, 401, "{\"error\":\"invalid_client\",\"error_description\":\"unknown client id\"}");
			return;
		}
		String token = UUID.randomUUID().toString();
		TOKENS.add(token);
		JPush.reply(exchange, 200, new JSONObject().fluentPut("access_token", token).fluentPut("expires_in", 2592000).toJSONString());
	}

	private static void text2audio(HttpExchange exchange) throws IOException {
		Map<String, String> form = JPush.form(JPush.body(exchange));
		String text = form.get("tex") == null ? "" : URLDecoder.decode(form.get("tex"), "UTF-8");
		if (!TOKENS.contains(form.get("tok"))) {
			JPush.reply(exchange, 200, "{\"err_no\":502,\"err_msg\":\"access token invalid or no longer valid\"}");
		} else if (text.trim().isEmpty()) {
			JPush.reply(exchange, 200, "{\"err_no\":500,\"err_msg\":\"notsupport.\"}");
		} else {
			ByteArrayOutputStream mp3 = new ByteArrayOutputStream();
			for (int i = 0; i < text.codePointCount(0, text.length()) * 10; i++) {
				mp3.write(SILENT_FRAME);
			}
			Qiniu.send(exchange, 200, mp3.toByteArray(), "audio/mp3");
		}
	}
}
