package stubs;

import com.alibaba.fastjson.JSONObject;
import com.mongodb.MongoClient;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoDatabase;
import com.mongodb.client.model.UpdateOptions;

import java.io.IOException;
import java.io.InputStream;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.Properties;
import java.util.function.Consumer;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.bson.Document;

/**
 * Stand-in for the outside statistics consumer: it takes the messages that the program sends to its
 * statistics queues (settings activeMQ.statistics*QueueName) and writes the MongoDB documents that the
 * program's statistics DAOs (dao/statistics) read back: one document a vote in statisticsBallot, and
 * the top, play and publish counts summed by the hour in statisticsTopCount, statisticsPlayCount and
 * statisticsPublishCount, with the time fields those DAOs group by. It reaches the broker at the
 * address given and keeps trying until the program's broker is up.
 */
public class Statistics {

	private static final Properties SETTINGS = new Properties();

	static {
		try (InputStream in = Statistics.class.getResourceAsStream("/application.properties")) {
			SETTINGS.load(in);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * A setting of the program: a system property, else application.properties.
	 */
	public static String setting(String key) {
		return System.getProperty(key, SETTINGS.getProperty(key));
	}

	/**
	 * Consumes the statistics queues of the broker at brokerUrl, in the background, into the MongoDB on this port.
	 */
	public static void start(String brokerUrl, int mongoPort) {
		Thread consumer = new Thread(() -> {
			try {
				MongoDatabase db = new MongoClient(setting("spring.data.mongodb.host"), mongoPort).getDatabase(setting("spring.data.mongodb.database"));
				Connection connection = new ActiveMQConnectionFactory("failover:(" + brokerUrl + ")?maxReconnectDelay=1000").createConnection();
				connection.start();
				Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
				listen(session, "activeMQ.statisticsBallotQueueName", d -> db.getCollection("statisticsBallot").insertOne(new Document("creationTime", new Date(d.getLongValue("creationTime")))
						.append("ballotId", d.getInteger("ballotId")).append("ballotItem", d.getInteger("ballotItem")).append("ballotItemLable", d.getString("ballotItemLable"))
						.append("memberId", d.getInteger("memberId")).append("nickName", d.getString("nickName")).append("code", d.getString("code"))));
				listen(session, "activeMQ.statisticsTopCountQueueName", d -> count(db.getCollection("statisticsTopCount"), d, "topCount",
						new Document("contentType", d.getInteger("contentType")).append("contentId", d.getInteger("contentId")),
						new Document("contentTitle", d.getString("contentTitle"))));
				listen(session, "activeMQ.statisticsPlayCountQueueName", d -> count(db.getCollection("statisticsPlayCount"), d, "playCount",
						new Document("contentType", d.getInteger("contentType")).append("contentId", d.getInteger("contentId")).append("channelId", d.getInteger("channelId")),
						new Document("contentTitle", d.getString("contentTitle")).append("channelName", d.getString("channelName")).append("memberId", d.getInteger("memberId"))
								.append("nickName", d.getString("nickName")).append("categoryType", d.getInteger("categoryType"))
								.append("contentCreationTime", new Date(d.getLongValue("contentCreationTime")))));
				listen(session, "activeMQ.statisticsPublishCountQueueName", d -> count(db.getCollection("statisticsPublishCount"), d, "publishTotal",
						new Document("memberId", d.getInteger("memberId")).append("contentType", d.getInteger("contentType")),
						new Document("nickName", d.getString("nickName"))));
			} catch (JMSException e) {
				throw new IllegalStateException(e);
			}
		}, "statistics");
		consumer.setDaemon(true);
		consumer.start();
	}

	/**
	 * Hands the "data" object of each message of the queue that this setting names to write.
	 */
	private static void listen(Session session, String queueSetting, Consumer<JSONObject> write) throws JMSException {
		session.createConsumer(session.createQueue(setting(queueSetting))).setMessageListener(message -> {
			try {
				write.accept(JSONObject.parseObject(((TextMessage) message).getText()).getJSONObject("data"));
			} catch (JMSException e) {
				throw new IllegalStateException(e);
			}
		});
	}

	/**
	 * Adds one to the field total of the document of this message's code, keys and hour (timeLong), made if
	 * missing, and sets its other fields.
	 */
	private static void count(MongoCollection<Document> collection, JSONObject data, String total, Document keys, Document fields) {
		ZonedDateTime time = Instant.ofEpochMilli(data.getLongValue("timeLong")).atZone(ZoneId.systemDefault());
		keys.append("code", data.getString("code")).append("day_time", time.truncatedTo(ChronoUnit.DAYS).toInstant().toEpochMilli())
				// hours are numbered 1 to 24, as the readers' hour axis counts them
				.append("hour_of_day", time.getHour() + 1).append("year_", time.getYear()).append("quarter_", (time.getMonthValue() + 2) / 3)
				.append("month_", time.getMonthValue()).append("day_of_month", time.getDayOfMonth()).append("day_of_week", time.getDayOfWeek().getValue());
		collection.updateOne(keys, new Document("$inc", new Document(total, 1)).append("$set", fields), new UpdateOptions().upsert(true));
	}
}
