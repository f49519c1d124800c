/*
 * Serves the Elasticsearch REST calls from an in-memory map per index, where a real node would
 * analyze, score and persist documents; the comments below mark where its answers differ.
 */
package stubs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.util.StreamUtils;

/**
 * Stand-in for an Elasticsearch 7 node (no server of it runs here): on its own port it answers the
 * REST calls that the program's RestHighLevelClient makes (action/elasticsearch/AmcController):
 * index a document (PUT/POST /{index}/_doc[/{id}]), delete one (DELETE /{index}/_doc/{id}) and
 * search (/{index}/_search) with bool (must, filter, should, must_not), term, range,
 * match_phrase_prefix and match_all queries, sort, from and size. Documents are kept in memory.
 */
public class Elasticsearch {

	private static final Pattern DOC = Pattern.compile("^/([^/_][^/]*)/_doc(?:/([^/]+))?$");
	private static final Pattern SEARCH = Pattern.compile("^/([^/_][^/]*)/_search$");
	private static final Pattern TOKEN = Pattern.compile("\\p{IsHan}|[\\p{L}\\p{N}&&[^\\p{IsHan}]]+");

	/** index name -> id -> source, in order of indexing */
	private static final Map<String, Map<String, JSONObject>> INDICES = new ConcurrentHashMap<>();
	private static final Map<String, Long> VERSIONS = new ConcurrentHashMap<>();

	/**
	 * Serves on 127.0.0.1:port; a port that another process already serves is left to it.
	 */
	public static void start(int port) throws IOException {
		HttpServer server;
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		} catch (BindException e) {
			return;
		}
		server.createContext("/", Elasticsearch::handle);
		server.start();
	}

	private static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String method = ex.getRequestMethod();
		byte[] body = StreamUtils.copyToByteArray(ex.getRequestBody());
		try {
			Matcher doc = DOC.matcher(path);
			Matcher search = SEARCH.matcher(path);
			if ("/".equals(path) && ("GET".equals(method) || "HEAD".equals(method))) {
				JSONObject version = new JSONObject();
				version.put("number", "7.6.2");
				version.put("build_flavor", "default");
				JSONObject info = new JSONObject();
				info.put("name", "stand-in");
				info.put("cluster_name", "stand-in");
				info.put("version", version);
				info.put("tagline", "You Know, for Search");
				send(ex, 200, info);
			} else if (doc.matches() && ("PUT".equals(method) || "POST".equals(method))) {
				String id = doc.group(2) != null ? doc.group(2) : UUID.randomUUID().toString();
				index(ex, doc.group(1), id, JSON.parseObject(new String(body, StandardCharsets.UTF_8)));
			} else if (doc.matches() && "DELETE".equals(method) && doc.group(2) != null) {
				delete(ex, doc.group(1), doc.group(2));
			} else if (search.matches() && ("POST".equals(method) || "GET".equals(method))) {
				String text = new String(body, StandardCharsets.UTF_8).trim();
				search(ex, search.group(1), text.isEmpty() ? new JSONObject() : JSON.parseObject(text));
			} else {
				send(ex, 400, error("illegal_argument_exception", "no handler for " + method + " " + path, 400));
			}
		} catch (RuntimeException e) {
			send(ex, 400, error("parsing_exception", String.valueOf(e.getMessage()), 400));
		}
	}

	private static void index(HttpExchange ex, String index, String id, JSONObject source) throws IOException {
		Map<String, JSONObject> docs = INDICES.computeIfAbsent(index, k -> Collections.synchronizedMap(new LinkedHashMap<>()));
		// A document is searchable as soon as it is stored here, while Elasticsearch only shows it
		// to searches after the next refresh of its index.
		boolean created = docs.put(id, source) == null;
		send(ex, created ? 201 : 200, writeResponse(index, id, created ? "created" : "updated"));
	}

	private static void delete(HttpExchange ex, String index, String id) throws IOException {
		Map<String, JSONObject> docs = INDICES.computeIfAbsent(index, k -> Collections.synchronizedMap(new LinkedHashMap<>()));
		boolean found = docs.remove(id) != null;
		send(ex, found ? 200 : 404, writeResponse(index, id, found ? "deleted" : "not_found"));
	}

	private static JSONObject writeResponse(String index, String id, String result) {
		long version = VERSIONS.merge(index + "/" + id, 1L, Long::sum);
		JSONObject shards = new JSONObject();
		shards.put("total", 1);
		shards.put("successful", 1);
		shards.put("failed", 0);
		JSONObject r = new JSONObject(true);
		r.put("_index", index);
		r.put("_type", "_doc");
		r.put("_id", id);
		r.put("_version", version);
		r.put("result", result);
		r.put("_shards", shards);
		// The sequence number is derived per document from its version, whereas Elasticsearch
		// counts sequence numbers across all documents of a shard.
		r.put("_seq_no", version - 1);
		r.put("_primary_term", 1);
		return r;
	}

	private static void search(HttpExchange ex, String index, JSONObject request) throws IOException {
		Map<String, JSONObject> docs = INDICES.get(index);
		if (docs == null) {
			send(ex, 404, error("index_not_found_exception", "no such index [" + index + "]", 404));
			return;
		}
		List<Map.Entry<String, JSONObject>> hits = new ArrayList<>();
		synchronized (docs) {
			for (Map.Entry<String, JSONObject> e : docs.entrySet()) {
				if (matches(request.get("query"), e.getValue())) {
					hits.add(e);
				}
			}
		}
		Object sort = request.get("sort");
		if (sort != null) {
			JSONArray sorts = sort instanceof JSONArray ? (JSONArray) sort : JSON.parseArray("[" + JSON.toJSONString(sort) + "]");
			hits.sort((a, b) -> compareBySort(sorts, a.getValue(), b.getValue()));
		}
		int from = request.getIntValue("from");
		int size = request.containsKey("size") ? request.getIntValue("size") : 10;
		JSONArray page = new JSONArray();
		for (int i = Math.max(from, 0); i < hits.size() && i < from + size; i++) {
			JSONObject hit = new JSONObject(true);
			hit.put("_index", index);
			hit.put("_type", "_doc");
			hit.put("_id", hits.get(i).getKey());
			// Every hit gets the same score of 1.0 and hits keep their indexing order, while
			// Elasticsearch ranks them by a computed relevance score.
			hit.put("_score", sort != null ? null : 1.0);
			hit.put("_source", hits.get(i).getValue());
			page.add(hit);
		}
		JSONObject total = new JSONObject();
		// The total is always exact with relation eq; Elasticsearch by default counts exactly only
		// up to 10,000 hits and reports gte beyond that.
		total.put("value", hits.size());
		total.put("relation", "eq");
		JSONObject hitsJson = new JSONObject(true);
		hitsJson.put("total", total);
		hitsJson.put("max_score", sort != null || hits.isEmpty() ? null : 1.0);
		hitsJson.put("hits", page);
		JSONObject shards = new JSONObject();
		shards.put("total", 1);
		shards.put("successful", 1);
		shards.put("skipped", 0);
		shards.put("failed", 0);
		JSONObject r = new JSONObject(true);
		r.put("took", 1);
		r.put("timed_out", false);
		r.put("_shards", shards);
		r.put("hits", hitsJson);
		send(ex, 200, r);
	}

	private static boolean matches(Object query, JSONObject doc) {
		if (query == null) {
			return true;
		}
		JSONObject q = (JSONObject) query;
		for (String type : q.keySet()) {
			JSONObject spec = q.getJSONObject(type);
			switch (type) {
			case "match_all":
				break;
			case "bool":
				if (!matchesBool(spec, doc)) {
					return false;
				}
				break;
			case "term":
				for (String field : spec.keySet()) {
					Object v = spec.get(field);
					if (!termMatches(doc.get(field), v instanceof JSONObject ? ((JSONObject) v).get("value") : v)) {
						return false;
					}
				}
				break;
			case "range":
				for (String field : spec.keySet()) {
					if (!inRange(doc.get(field), spec.getJSONObject(field))) {
						return false;
					}
				}
				break;
			case "match_phrase_prefix":
				for (String field : spec.keySet()) {
					Object v = spec.get(field);
					if (!phrasePrefix(doc.get(field), String.valueOf(v instanceof JSONObject ? ((JSONObject) v).get("query") : v))) {
						return false;
					}
				}
				break;
			default:
				throw new IllegalArgumentException("unknown query [" + type + "]");
			}
		}
		return true;
	}

	private static boolean matchesBool(JSONObject bool, JSONObject doc) {
		for (String clause : new String[] { "must", "filter" }) {
			for (Object q : clauses(bool.get(clause))) {
				if (!matches(q, doc)) {
					return false;
				}
			}
		}
		for (Object q : clauses(bool.get("must_not"))) {
			if (matches(q, doc)) {
				return false;
			}
		}
		List<Object> should = clauses(bool.get("should"));
		int minimum = bool.containsKey("minimum_should_match") ? bool.getIntValue("minimum_should_match")
				: (clauses(bool.get("must")).isEmpty() && clauses(bool.get("filter")).isEmpty() && !should.isEmpty() ? 1 : 0);
		int matched = 0;
		for (Object q : should) {
			if (matches(q, doc)) {
				matched++;
			}
		}
		return matched >= minimum;
	}

	private static List<Object> clauses(Object c) {
		if (c == null) {
			return Collections.emptyList();
		}
		return c instanceof JSONArray ? (JSONArray) c : Collections.singletonList(c);
	}

	private static boolean termMatches(Object value, Object term) {
		if (value instanceof JSONArray) {
			for (Object v : (JSONArray) value) {
				if (termMatches(v, term)) {
					return true;
				}
			}
			return false;
		}
		if (value == null || term == null) {
			return false;
		}
		Object a = comparable(value);
		Object b = comparable(term);
		if (a instanceof BigDecimal && b instanceof BigDecimal) {
			return ((BigDecimal) a).compareTo((BigDecimal) b) == 0;
		}
		// A term matches the whole value or any one of its tokens on any field; Elasticsearch
		// compares a term with only one of the two, depending on whether the field is mapped as
		// keyword or as analyzed text.
		return value.toString().equals(term.toString()) || tokens(value.toString()).contains(term.toString());
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static boolean inRange(Object value, JSONObject range) {
		if (value == null) {
			return false;
		}
		Comparable v = (Comparable) comparable(value);
		Object[][] bounds = {
				{ range.get("from"), !Boolean.FALSE.equals(range.get("include_lower")), true },
				{ range.get("to"), !Boolean.FALSE.equals(range.get("include_upper")), false },
				{ range.get("gte"), true, true }, { range.get("gt"), false, true },
				{ range.get("lte"), true, false }, { range.get("lt"), false, false } };
		for (Object[] bound : bounds) {
			if (bound[0] == null) {
				continue;
			}
			Object limit = comparable(bound[0]);
			if (limit.getClass() != v.getClass()) {
				return false;
			}
			int c = v.compareTo(limit);
			boolean lower = (Boolean) bound[2];
			boolean inclusive = (Boolean) bound[1];
			if (lower ? (c < 0 || (c == 0 && !inclusive)) : (c > 0 || (c == 0 && !inclusive))) {
				return false;
			}
		}
		return true;
	}

	/** The words of the query stand in a row in the field's text, the last one as a prefix. */
	private static boolean phrasePrefix(Object value, String query) {
		if (value == null) {
			return false;
		}
		List<String> text = tokens(value.toString());
		List<String> words = tokens(query);
		if (words.isEmpty()) {
			return false;
		}
		// The last word may match any token it prefixes, with no cap on the number of expansions
		// such as Elasticsearch's max_expansions.
		for (int i = 0; i + words.size() <= text.size(); i++) {
			int j = 0;
			while (j < words.size() - 1 && text.get(i + j).equals(words.get(j))) {
				j++;
			}
			if (j == words.size() - 1 && text.get(i + j).startsWith(words.get(j))) {
				return true;
			}
		}
		return false;
	}

	private static List<String> tokens(String s) {
		List<String> list = new ArrayList<>();
		Matcher m = TOKEN.matcher(s.toLowerCase());
		while (m.find()) {
			list.add(m.group());
		}
		return list;
	}

	/** Numbers and dates (as epoch milliseconds) compare as numbers, the rest as text. */
	private static Object comparable(Object v) {
		if (v instanceof Number) {
			return new BigDecimal(v.toString());
		}
		String s = v.toString();
		try {
			return new BigDecimal(s);
		} catch (NumberFormatException e) {
			// not a number
		}
		try {
			return new BigDecimal(Instant.parse(s).toEpochMilli());
		} catch (RuntimeException e) {
			// not an ISO instant
		}
		try {
			return new BigDecimal(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s).getTime());
		} catch (ParseException e) {
			return s;
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static int compareBySort(JSONArray sorts, JSONObject a, JSONObject b) {
		for (Object s : sorts) {
			String field;
			boolean desc;
			if (s instanceof String) {
				field = (String) s;
				desc = "_score".equals(field);
			} else {
				JSONObject spec = (JSONObject) s;
				field = spec.keySet().iterator().next();
				Object o = spec.get(field);
				desc = "desc".equals(o instanceof JSONObject ? ((JSONObject) o).getString("order") : o);
			}
			// Sorting on _score is skipped, so score-sorted hits keep indexing order, where
			// Elasticsearch would order them by relevance.
			if ("_score".equals(field)) {
				continue;
			}
			Object x = a.get(field) == null ? null : comparable(a.get(field));
			Object y = b.get(field) == null ? null : comparable(b.get(field));
			int c;
			if (x == null || y == null) {
				c = x == y ? 0 : (x == null ? 1 : -1);
			} else {
				c = x.getClass() == y.getClass() ? ((Comparable) x).compareTo(y) : x.toString().compareTo(y.toString());
				c = desc ? -c : c;
			}
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	private static JSONObject error(String type, String reason, int status) {
		JSONObject cause = new JSONObject(true);
		cause.put("type", type);
		cause.put("reason", reason);
		JSONObject err = new JSONObject(true);
		err.put("root_cause", Collections.singletonList(cause));
		err.put("type", type);
		err.put("reason", reason);
		JSONObject r = new JSONObject(true);
		r.put("error", err);
		r.put("status", status);
		return r;
	}

	private static void send(HttpExchange ex, int status, JSONObject body) throws IOException {
		byte[] bytes = JSON.toJSONString(body, com.alibaba.fastjson.serializer.SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		ex.getResponseHeaders().set("X-elastic-product", "Elasticsearch");
		boolean head = "HEAD".equals(ex.getRequestMethod());
		ex.sendResponseHeaders(status, head ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			if (!head) {
				out.write(bytes);
			}
		}
	}
}
