package stubs;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.Map;

/**
 * Plain stand-in for the Alipay open API gateway (system.properties ALIPAY_GATEWAY) that
 * service/payment/AliPayService calls through the Alipay SDK. Alipay sign-in and payouts are not
 * rebuilt here: POST /alipay/gateway.do answers each method with Alipay's unsigned business failure
 * (no user has authorised the app, no money moves), so the program takes its "failed" path.
 * A request without method or app_id answers the missing-parameter error.
 */
public class Alipay {

	public static void register(HttpServer server) {
		server.createContext("/alipay/", Alipay::handle);
	}

	private static void handle(HttpExchange exchange) throws IOException {
		Map<String, String> params = JPush.query(exchange);
		params.putAll(JPush.form(JPush.body(exchange)));
		String method = params.get("method");
		JSONObject failure = new JSONObject().fluentPut("code", "40004").fluentPut("msg", "Business Failed");
		if (method == null || params.get("app_id") == null) {
			failure.fluentPut("code", "40001").fluentPut("msg", "Missing Required Arguments").fluentPut("sub_code", "isv.missing-method");
			method = "error";
		} else if (method.startsWith("alipay.fund.trans")) {
			failure.fluentPut("sub_code", "PAYER_BALANCE_NOT_ENOUGH").fluentPut("sub_msg", "no transfers are made here");
		} else {
			failure.fluentPut("sub_code", "isv.code-invalid").fluentPut("sub_msg", "no user has authorised this app here");
		}
		JPush.reply(exchange, 200, new JSONObject().fluentPut(method.replace('.', '_') + "_response", failure).toJSONString());
	}
}
