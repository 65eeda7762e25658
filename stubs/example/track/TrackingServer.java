// Stand-in for the tracking server at track.example: an HTTPS server on this machine that records
// each posted `data` form field and answers it in the server's envelope; a friends sync is answered
// with the PS players the host registered as friends of the request's fbid.
package example.track;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrackingServer {
	public static final List<String> posted = new CopyOnWriteArrayList<>();
	/** PS players by the fbid they are friends of: the host's part. */
	public static final Map<String, JSONArray> psFriends = new ConcurrentHashMap<>();
	private static HttpsServer server;

	/** Starts the server once, with the certificate in the JVM's trust store (made at build time). */
	public static synchronized void start() throws Exception {
		if (server != null) return;
		char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			ks.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/tracking/rest", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String answer = "{}";
			for (String pair : body.split("&")) {
				if (pair.startsWith("data=")) {
					String data = URLDecoder.decode(pair.substring(5), "UTF-8");
					posted.add(data);
					System.out.println("tracking server got: " + data);
					answer = answer(data);
				}
			}
			byte[] out = answer.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(200, out.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(out);
			}
		});
		server.start();
	}

	private static String answer(String data) {
		try {
			JSONObject req = new JSONObject(data);
			JSONObject d = new JSONObject();
			if (req.optString("c").equals("friends") && req.optString("a").equals("sync")) {
				JSONArray players = psFriends.get(req.getJSONObject("d").optString("fbid"));
				d.put("psfriends", new JSONObject().put("Friends", players == null ? new JSONArray() : players).toString());
			}
			return new JSONObject().put("c", req.optString("c")).put("a", req.optString("a"))
					.put("s", 1).put("d", d).toString();
		} catch (Exception e) {
			return "{}";
		}
	}
}
