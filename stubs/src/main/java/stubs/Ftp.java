/*
 * Keeps an FTP server's files in memory and speaks only passive mode; commands such as LIST, DELE
 * or PORT get 502, which a full FTP server would carry out.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.util.StreamUtils;

/**
 * Stand-in for the FTP server of the storage settings (ftpHostIp 127.0.0.1, ftpHostPort 2121, user amc, password
 * amc), files kept in memory: USER, PASS, SYST, TYPE, PWD, CWD, MKD, PASV, STOR, RETR, NOOP and QUIT, passive mode
 * only. GET /ftp/{path} on the HTTP stand-in serves a stored file (the ftp*AccessUrl settings).
 */
public class Ftp {

	public static final int PORT = 2121;
	static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();
	private static final Set<String> DIRS = ConcurrentHashMap.newKeySet();

	public static void register(HttpServer server) {
		server.createContext("/ftp/", Ftp::serve);
		DIRS.add("/");
		ServerSocket listener;
		try {
			listener = new ServerSocket(PORT, 50, InetAddress.getByName("127.0.0.1"));
		} catch (IOException e) {
			System.out.println("ftp stand-in: port " + PORT + " not served here: " + e);
			return;
		}
		Thread acceptor = new Thread(() -> {
			while (true) {
				try {
					Socket socket = listener.accept();
					Thread session = new Thread(() -> session(socket));
					session.setDaemon(true);
					session.start();
				} catch (IOException e) {
					return;
				}
			}
		});
		acceptor.setDaemon(true);
		acceptor.start();
	}

	/** A stored file by its path, or null. */
	static byte[] file(String path) {
		return FILES.get(normalize(path));
	}

	private static void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring("/ftp".length());
		byte[] file = file(path);
		Qiniu.send(exchange, file == null ? 404 : 200, file == null ? "no such file".getBytes() : file,
				file == null ? "text/plain" : URLConnection.guessContentTypeFromName(path));
	}

	private static void session(Socket socket) {
		try (Socket control = socket;
				BufferedReader in = new BufferedReader(new InputStreamReader(control.getInputStream(), StandardCharsets.UTF_8));
				Writer out = new OutputStreamWriter(control.getOutputStream(), StandardCharsets.UTF_8)) {
			reply(out, "220 amc ftp stand-in ready");
			String user = null;
			boolean loggedIn = false;
			String cwd = "/";
			ServerSocket passive = null;
			for (String line; (line = in.readLine()) != null;) {
				String command = line.split(" ", 2)[0].toUpperCase();
				String arg = line.contains(" ") ? line.substring(line.indexOf(' ') + 1) : "";
				if ("USER".equals(command)) {
					user = arg;
					reply(out, "331 password required");
				} else if ("PASS".equals(command)) {
					loggedIn = System.getProperty("ftp.user", "amc").equals(user) && System.getProperty("ftp.password", "amc").equals(arg);
					reply(out, loggedIn ? "230 logged in" : "530 login incorrect");
				} else if ("QUIT".equals(command)) {
					reply(out, "221 bye");
					return;
				} else if (!loggedIn) {
					reply(out, "530 not logged in");
				} else if ("SYST".equals(command)) {
					reply(out, "215 UNIX Type: L8");
				} else if ("TYPE".equals(command) || "NOOP".equals(command) || "MODE".equals(command)) {
					reply(out, "200 ok");
				} else if ("PWD".equals(command)) {
					reply(out, "257 \"" + cwd + "\"");
				} else if ("CWD".equals(command)) {
					String dir = normalize(resolve(cwd, arg));
					boolean exists = DIRS.contains(dir);
					cwd = exists ? dir : cwd;
					reply(out, exists ? "250 ok" : "550 no such directory");
				} else if ("MKD".equals(command)) {
					String dir = normalize(resolve(cwd, arg));
					boolean parent = DIRS.contains(dir.substring(0, Math.max(1, dir.lastIndexOf('/'))));
					if (parent) {
						DIRS.add(dir);
					}
					reply(out, parent ? "257 \"" + dir + "\" created" : "550 no parent directory");
				} else if ("PASV".equals(command)) {
					passive = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
					int port = passive.getLocalPort();
					reply(out, "227 Entering Passive Mode (127,0,0,1," + (port / 256) + "," + (port % 256) + ")");
				} else if (("STOR".equals(command) || "RETR".equals(command)) && passive != null) {
					String path = normalize(resolve(cwd, arg));
					byte[] file = FILES.get(path);
					if ("RETR".equals(command) && file == null) {
						reply(out, "550 no such file");
						continue;
					}
					reply(out, "150 opening data connection");
					try (ServerSocket data = passive; Socket transfer = data.accept()) {
						if ("STOR".equals(command)) {
							// STOR stores under any path, even in a directory that MKD never made,
							// where an FTP server would refuse a missing directory with 550.
							FILES.put(path, StreamUtils.copyToByteArray(transfer.getInputStream()));
						} else {
							OutputStream stream = transfer.getOutputStream();
							stream.write(file);
						}
					}
					passive = null;
					reply(out, "226 transfer complete");
				} else {
					reply(out, "502 command not implemented");
				}
			}
		} catch (IOException e) {
			System.out.println("ftp stand-in: session ended: " + e);
		}
	}

	private static String resolve(String cwd, String path) {
		return path.startsWith("/") ? path : cwd + "/" + path;
	}

	static String normalize(String path) {
		String clean = ("/" + path).replaceAll("/+", "/");
		return clean.length() > 1 && clean.endsWith("/") ? clean.substring(0, clean.length() - 1) : clean;
	}

	private static void reply(Writer out, String line) throws IOException {
		out.write(line + "\r\n");
		out.flush();
	}
}
