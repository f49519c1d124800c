package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import org.apache.commons.codec.digest.DigestUtils;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * Stand-in for WeChat Pay's unified order (system.properties WX_PAY_URL) that service/payment/WXPayService
 * posts to. POST /wxpay/pay/unifiedorder with the order XML checks the fields and the MD5 signature made
 * with the merchant key WX_KEY, and answers SUCCESS with a code_url for the order's QR code, or FAIL
 * with the reason. No one pays here: it never calls the notify URL, so every order stays unpaid.
 */
public class WxPay {

	public static void register(HttpServer server) {
		server.createContext("/wxpay/", WxPay::handle);
	}

	private static void handle(HttpExchange exchange) throws IOException {
		Map<String, String> order = new TreeMap<>();
		String sign = null;
		try {
			SAXReader reader = new SAXReader();
			reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document doc = reader.read(new StringReader(JPush.body(exchange)));
			for (Object o : doc.getRootElement().elements()) {
				Element e = (Element) o;
				if ("sign".equals(e.getName())) {
					sign = e.getTextTrim();
				} else if (!e.getTextTrim().isEmpty()) {
					order.put(e.getName(), e.getTextTrim());
				}
			}
		} catch (Exception e) {
			JPush.reply(exchange, 200, fail("XML格式错误"));
			return;
		}
		for (String field : new String[] { "appid", "mch_id", "out_trade_no", "total_fee", "body", "notify_url", "trade_type" }) {
			if (!order.containsKey(field)) {
				JPush.reply(exchange, 200, fail("缺少参数" + field));
				return;
			}
		}
		StringBuilder text = new StringBuilder();
		order.forEach((k, v) -> text.append(k).append('=').append(v).append('&'));
		text.append("key=").append(merchantKey());
		if (!DigestUtils.md5Hex(text.toString()).toUpperCase().equals(sign)) {
			JPush.reply(exchange, 200, fail("签名错误"));
			return;
		}
		String prepayId = "wx" + DigestUtils.md5Hex(order.get("mch_id") + ":" + order.get("out_trade_no")).substring(0, 28);
		JPush.reply(exchange, 200, "<xml><return_code>SUCCESS</return_code><return_msg>OK</return_msg><result_code>SUCCESS</result_code>"
				+ "<prepay_id>" + prepayId + "</prepay_id><trade_type>NATIVE</trade_type>"
				+ "<code_url>weixin://wxpay/bizpayurl?pr=" + prepayId.substring(2, 12) + "</code_url></xml>");
	}

	private static String merchantKey() throws IOException {
		Properties settings = new Properties();
		try (InputStream in = WxPay.class.getResourceAsStream("/system.properties")) {
			settings.load(in);
		}
		return settings.getProperty("WX_KEY");
	}

	private static String fail(String message) {
		return "<xml><return_code>FAIL</return_code><return_msg>" + message + "</return_msg></xml>";
	}
}
