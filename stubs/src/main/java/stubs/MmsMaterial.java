package stubs;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.StringReader;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * Stand-in for the MMS (broadcast control) material web service that VideoMaterialService calls through Axis at
 * the member's mmsURL + "/service/IOriginalMaterialWebService" (mmsURL http://127.0.0.1:18080/mms).
 * The SOAP operation amcAddMaterial(userName, fromType, xml) reads the CreateMaterial document (title, type,
 * description, file{fileName, fileRelpath}) and makes a program with its video: it answers, as XML in a string,
 * suc, message, programId, programVideoId and, unless fromType is 1, programJson {success, materialJSON{title,
 * editorName, summary, vtype, episodes[{name, programVideoId}]}}; suc 0 without a title or file name.
 * GET /mms/amc/getProgramVideoPlayUrl.jspa?programVideoId= answers {suc, data{streamList[{isDefault, url}]}}, the
 * url being the file's place on the FTP stand-in's HTTP side.
 */
public class MmsMaterial {

	private static final AtomicInteger IDS = new AtomicInteger();
	private static final Map<String, String> VIDEO_FILES = new ConcurrentHashMap<>();

	public static void register(HttpServer server) {
		server.createContext("/mms/service/IOriginalMaterialWebService", MmsMaterial::addMaterial);
		server.createContext("/mms/amc/getProgramVideoPlayUrl.jspa", MmsMaterial::playUrl);
	}

	private static void addMaterial(HttpExchange exchange) throws IOException {
		try {
			Element call = (Element) parse(JPush.body(exchange)).getElementsByTagNameNS("*", "amcAddMaterial").item(0);
			if (call == null) {
				JPush.reply(exchange, 500, envelope("<soapenv:Fault><faultcode>soapenv:Client</faultcode>"
						+ "<faultstring>No such operation</faultstring></soapenv:Fault>"));
				return;
			}
			Element material = parse(text(call, "xml")).getDocumentElement();
			String title = text(material, "title");
			String fileName = text(material, "fileName");
			StringBuilder result = new StringBuilder("<result>");
			if (title.isEmpty() || fileName.isEmpty()) {
				result.append("<suc>0</suc><message>title and file are required</message>");
			} else {
				int programId = IDS.incrementAndGet();
				int programVideoId = IDS.incrementAndGet();
				VIDEO_FILES.put(String.valueOf(programVideoId), text(material, "fileRelpath") + "/" + fileName);
				result.append("<suc>1</suc><message></message><programId>").append(programId).append("</programId><programVideoId>")
						.append(programVideoId).append("</programVideoId>");
				if (!"1".equals(text(call, "fromType"))) {
					JSONObject materialJson = new JSONObject().fluentPut("title", title).fluentPut("editorName", text(call, "userName"))
							.fluentPut("summary", text(material, "description")).fluentPut("vtype", 0)
							.fluentPut("episodes", new JSONArray().fluentAdd(new JSONObject().fluentPut("name", title).fluentPut("programVideoId", programVideoId)));
					result.append("<programJson>").append(escape(new JSONObject().fluentPut("success", true)
							.fluentPut("materialJSON", materialJson).toJSONString())).append("</programJson>");
				}
			}
			result.append("</result>");
			JPush.reply(exchange, 200, envelope("<ns1:amcAddMaterialResponse xmlns:ns1=\"urn:mms\"><amcAddMaterialReturn xsi:type=\"xsd:string\">"
					+ escape(result.toString()) + "</amcAddMaterialReturn></ns1:amcAddMaterialResponse>"));
		} catch (Exception e) {
			JPush.reply(exchange, 500, envelope("<soapenv:Fault><faultcode>soapenv:Client</faultcode><faultstring>"
					+ escape(String.valueOf(e.getMessage())) + "</faultstring></soapenv:Fault>"));
		}
	}

	private static void playUrl(HttpExchange exchange) throws IOException {
		String file = VIDEO_FILES.get(JPush.query(exchange).get("programVideoId"));
		JSONObject answer = new JSONObject().fluentPut("suc", file == null ? 0 : 1);
		if (file != null) {
			JSONObject stream = new JSONObject().fluentPut("isDefault", true)
					.fluentPut("url", "http://127.0.0.1:18080/ftp/" + file.replaceAll("^/+", ""));
			answer.put("data", new JSONObject().fluentPut("streamList", new JSONArray().fluentAdd(stream)));
		}
		JPush.reply(exchange, 200, answer.toJSONString());
	}

	private static Document parse(String xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
	}

	private static String text(Element parent, String name) {
		org.w3c.dom.NodeList nodes = parent.getElementsByTagNameNS("*", name);
		return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent().trim();
	}

	static String envelope(String content) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\""
				+ " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
				+ "<soapenv:Body>" + content + "</soapenv:Body></soapenv:Envelope>";
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
