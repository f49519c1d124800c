package stubs;

import de.bwaldvogel.mongo.MongoCollection;
import de.bwaldvogel.mongo.bson.BsonJavaScript;
import de.bwaldvogel.mongo.bson.Document;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import io.netty.channel.Channel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The in-memory MongoDB stand-in (mongo-java-server) with the legacy "group" command that the report
 * and statistics services call through DBCollection.group and that mongo-java-server lacks: it selects
 * the documents of ns that match cond, groups them by the fields of key, starts each group from initial
 * and folds every document in with the $reduce function. Only the reduce form the program uses is
 * understood: statements "aggr.F += doc.G;", summing field G of each document into F.
 * Use: new MongoServer(new MongoGroup()) in place of new MongoServer(new MemoryBackend()).
 */
public class MongoGroup extends MemoryBackend {

	private static final Pattern SUM = Pattern.compile("aggr\\.(\\w+)\\s*\\+=\\s*doc\\.(\\w+)");

	@Override
	public Document handleCommand(Channel channel, String database, String command, Document query) {
		if (!"group".equalsIgnoreCase(command)) {
			return super.handleCommand(channel, database, command, query);
		}
		Document group = (Document) query.get("group");
		MongoCollection<?> collection = resolveDatabase(database).resolveCollection((String) group.get("ns"), false);
		Document key = group.get("key") == null ? new Document() : (Document) group.get("key");
		Document cond = group.get("cond") == null ? new Document() : (Document) group.get("cond");
		Document initial = group.get("initial") == null ? new Document() : (Document) group.get("initial");
		Matcher sums = SUM.matcher(((BsonJavaScript) group.get("$reduce")).getCode());
		List<String[]> reduce = new ArrayList<>();
		while (sums.find()) {
			reduce.add(new String[] { sums.group(1), sums.group(2) });
		}
		Map<List<Object>, Document> groups = new LinkedHashMap<>();
		int count = 0;
		for (Document doc : collection == null ? new ArrayList<Document>() : collection.handleQuery(cond)) {
			count++;
			List<Object> values = new ArrayList<>();
			for (String field : key.keySet()) {
				values.add(doc.get(field));
			}
			Document aggr = groups.computeIfAbsent(values, v -> {
				Document g = new Document();
				int i = 0;
				for (String field : key.keySet()) {
					g.put(field, v.get(i++));
				}
				g.putAll(initial);
				return g;
			});
			for (String[] sum : reduce) {
				aggr.put(sum[0], add(aggr.get(sum[0]), doc.get(sum[1])));
			}
		}
		Document answer = new Document("retval", new ArrayList<>(groups.values()));
		answer.put("count", count);
		answer.put("keys", groups.size());
		answer.put("ok", 1.0);
		return answer;
	}

	private static Object add(Object a, Object b) {
		Number x = a instanceof Number ? (Number) a : 0L;
		Number y = b instanceof Number ? (Number) b : 0L;
		if (x instanceof Double || x instanceof Float || y instanceof Double || y instanceof Float) {
			return x.doubleValue() + y.doubleValue();
		}
		return x.longValue() + y.longValue();
	}
}
