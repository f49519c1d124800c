package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the MMS (broadcast control) SOAP web service that ChannelAction calls through Axis at
 * the member's mmsURL + "/service/IAdStrategyWebService" (mmsURL http://127.0.0.1:18080/mms).
 * POST /mms/adStrategy (form id, name, parentId, group=1 for a group, 0 for a strategy) adds an entry;
 * the SOAP operation getAdStrategyGroupTree answers the entries as an XML tree in a string:
 * each AdStrategyGroup element holds id, name, list (1 group, 0 strategy) and its children.
 */
public class MmsAdStrategy {

	private static final List<Map<String, String>> ENTRIES = new ArrayList<>();

	public static void register(HttpServer server) {
		server.createContext("/mms/service/IAdStrategyWebService", MmsAdStrategy::handle);
		server.createContext("/mms/adStrategy", MmsAdStrategy::handle);
	}

	private static synchronized void handle(HttpExchange exchange) throws IOException {
		String body = JPush.body(exchange);
		if (exchange.getRequestURI().getPath().endsWith("/adStrategy")) {
			Map<String, String> entry = JPush.form(body);
			if (entry.get("id") == null || entry.get("name") == null) {
				JPush.reply(exchange, 400, "{\"suc\":0}");
				return;
			}
			ENTRIES.add(entry);
			JPush.reply(exchange, 200, "{\"suc\":1}");
			return;
		}
		if (!body.contains("getAdStrategyGroupTree")) {
			JPush.reply(exchange, 500, MmsMaterial.envelope("<soapenv:Fault><faultcode>soapenv:Client</faultcode>"
					+ "<faultstring>No such operation</faultstring></soapenv:Fault>"));
			return;
		}
		String tree = "<AdStrategyGroups>" + children("0") + "</AdStrategyGroups>";
		JPush.reply(exchange, 200, MmsMaterial.envelope("<ns1:getAdStrategyGroupTreeResponse xmlns:ns1=\"urn:mms\">"
				+ "<getAdStrategyGroupTreeReturn xsi:type=\"xsd:string\">" + MmsMaterial.escape(tree)
				+ "</getAdStrategyGroupTreeReturn></ns1:getAdStrategyGroupTreeResponse>"));
	}

	private static String children(String parentId) {
		StringBuilder xml = new StringBuilder();
		for (Map<String, String> entry : ENTRIES) {
			if (parentId.equals(entry.getOrDefault("parentId", "0"))) {
				boolean group = "1".equals(entry.get("group"));
				xml.append("<AdStrategyGroup><id>").append(MmsMaterial.escape(entry.get("id"))).append("</id><name>").append(MmsMaterial.escape(entry.get("name")))
						.append("</name><list>").append(group ? 1 : 0).append("</list>").append(group ? children(entry.get("id")) : "")
						.append("</AdStrategyGroup>");
			}
		}
		return xml.toString();
	}
}
