package stubs;

import com.sun.net.httpserver.HttpServer;

import de.bwaldvogel.mongo.MongoServer;

import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

/**
 * Stand-ins for the outside services, on this machine: an in-memory MongoDB server that speaks
 * MongoDB's protocol (mongo-java-server) on 127.0.0.1:27017, Elasticsearch's on 127.0.0.1:9200, and
 * one HTTP server on 127.0.0.1:18080, a thread per request, on which each stand-in class of this folder registers its paths.
 * Run: java -cp target/app -Dloader.main=stubs.StandIns org.springframework.boot.loader.PropertiesLauncher
 */
public class StandIns {

	public static final int MONGO_PORT = 27017;
	public static final int HTTP_PORT = 18080;
	public static final int ES_PORT = 9200;

	private static boolean started;

	/**
	 * Starts the stand-ins on their fixed ports.
	 */
	public static void start() throws Exception {
		new MongoServer(new MongoGroup()).bind("127.0.0.1", MONGO_PORT);
		startHttp();
		Statistics.start(Statistics.setting("activeMQ.connector"), MONGO_PORT);
	}

	/**
	 * A MongoDB stand-in of this process's own on a free port of this machine; gives the port.
	 */
	public static int startMongo() {
		return new MongoServer(new MongoGroup()).bind().getPort();
	}

	/**
	 * Starts the HTTP stand-ins once in this process, unless another process of this machine already serves their port.
	 */
	public static synchronized void startHttp() throws IOException {
		if (started) {
			return;
		}
		started = true;
		Elasticsearch.start(ES_PORT);
		HttpServer server;
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", HTTP_PORT), 0);
		} catch (BindException e) {
			return;
		}
		register(server);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	static void register(HttpServer server) {
		Alipay.register(server);
		BaiduSpeech.register(server);
		BarrageCenter.register(server);
		Cis.register(server);
		DataCollect.register(server);
		Ftp.register(server);
		HuaweiPush.register(server);
		JPush.register(server);
		JPushAuth.register(server);
		MmsAdStrategy.register(server);
		MmsMaterial.register(server);
		PrivateCloud.register(server);
		Qiniu.register(server);
		Sms.register(server);
		Sobey.register(server);
		UpYun.register(server);
		WeChat.register(server);
		Weather.register(server);
		WechatArticles.register(server);
		WechatPages.register(server);
		Weibo.register(server);
		WxPay.register(server);
		Wys.register(server);
	}


	public static void main(String[] args) throws Exception {
		start();
		System.out.println("stand-ins: MongoDB on 127.0.0.1:" + MONGO_PORT + ", HTTP on 127.0.0.1:" + HTTP_PORT);
		Thread.currentThread().join();
	}
}
