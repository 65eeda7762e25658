/*
 * Drives the push-messaging service under Robolectric with new-message and new-token intents. It
 * checks what reaches the script bridge, the notification manager and local storage. Each test
 * clears the bridge's recorded lines, starts a service per intent through start, and uses lines to
 * keep only the lines under one object prefix. The push test serves images from a local HTTP
 * server on a free port and records each path that is requested.
 */
package in.mellavo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.sun.net.httpserver.HttpServer;

import in.mellavo.GameSpecific;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PSFirebaseMessagingServiceTest {
	static void start(Intent intent) {
		// Each call builds and creates a new service and sends it a single start command, with
		// flags 0 and start id 1.
		Robolectric.buildService(PSFirebaseMessagingService.class, intent).create().startCommand(0, 1);
	}

	/** The script lines of this job (timers of other jobs may add tracking lines). */
	static List<String> lines(String prefix) {
		return Cocos2dxJavascriptJavaBridge.evaluated.stream().filter(l -> l.startsWith(prefix)).collect(Collectors.toList());
	}

	static Intent message(String... kv) {
		Intent i = new Intent(FirebaseMessagingService.ACTION_MESSAGE).putExtra("from", "sender");
		// Extras come in key/value pairs, so message("type", "coins") puts type=coins; the
		// argument count must be even.
		for (int k = 0; k < kv.length; k += 2) i.putExtra(kv[k], kv[k + 1]);
		return i;
	}

	/** The host delivers pushes: channel made, payload to the script, tracking saved, image_big fetched (none without images). */
	@Test
	public void pushMessageReceived() throws Exception {
		List<String> hits = new CopyOnWriteArrayList<>();
		// Port 0 lets the system pick a free port, which is read back into url; every request is
		// recorded and answered with three bytes.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", x -> {
			hits.add(x.getRequestURI().getPath());
			x.sendResponseHeaders(200, 3);
			x.getResponseBody().write(new byte[] {1, 2, 3});
			x.close();
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort();
		Cocos2dxJavascriptJavaBridge.evaluated.clear();
		try {
			start(message("type", "coins", "notification_body", "Hello"));
			start(message("type", "quest", "image_big", url + "/big.png", "image_small", url + "/small.png"));
			// Waits up to 50 × 100 ms = 5 s for the first hit, then 200 ms more so that a second
			// request would still be caught by the exact check below.
			for (int i = 0; i < 50 && hits.isEmpty(); i++) Thread.sleep(100);
			Thread.sleep(200);
		} finally {
			server.stop(0);
		}
		// Only the big image is fetched: the small one is not, and the first message has no
		// images, so it fetches nothing.
		assertEquals(List.of("/big.png"), hits);
		// The first payload reaches the script as escaped JSON that holds only type; neither
		// notification_body nor from appears in it.
		assertEquals("utilObj.handleFirebasePropertyNotif(\"{\\\"type\\\":\\\"coins\\\"}\")", lines("utilObj").get(0));
		assertTrue(lines("utilObj").get(1).contains("\\\"type\\\":\\\"quest\\\""));
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("others", nm.getNotificationChannel("push_notif").getName());
		assertNotNull(GameSpecific.loadFromLocalStorage("solitaire_native_track.json"));
	}

	@Test
	public void newTokenSaved() {
		Cocos2dxJavascriptJavaBridge.evaluated.clear();
		start(new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "tok1"));
		assertEquals(List.of("userObj.updateFirebaseToken(\"tok1\")"), lines("userObj"));
		GameSpecific.initLocalStorage(RuntimeEnvironment.getApplication());
		assertEquals("tok1", GameSpecific.loadFromLocalStorage("solitaire_firebase_token"));
	}
}
