package com.pelvatix.ads;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** An HTTP server on 127.0.0.1 for the ad SDK: /icon.png is a 40x20 PNG, /missing a 404, any other path an empty 200; paths asked are kept in hits. */
public class LocalServer {
	/**
	 * The server's handler thread adds entries while tests read them, hence a copy-on-write list.
	 */
	public static final List<String> hits = new CopyOnWriteArrayList<>();
	static String base;

	public static synchronized String url(String path) throws Exception {
		// The server starts lazily, once per JVM. synchronized makes concurrent first callers
		// share one server.
		if (base == null) {
			Bitmap icon = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			icon.compress(Bitmap.CompressFormat.PNG, 100, png);
			// Port 0 lets the system pick a free port; a backlog of 0 means the system default.
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", ex -> {
				String p = ex.getRequestURI().getPath();
				hits.add(p);
				byte[] body = p.equals("/icon.png") ? png.toByteArray() : new byte[0];
				// -1 tells HttpExchange no body follows, whereas 0 would mean chunked. /missing
				// gets a 404 with an empty body.
				ex.sendResponseHeaders(p.equals("/missing") ? 404 : 200, body.length == 0 ? -1 : body.length);
				ex.getResponseBody().write(body);
				ex.close();
			});
			server.start();
			base = "http://127.0.0.1:" + server.getAddress().getPort();
		}
		return base + path;
	}

	/** Runs the main looper until done holds (background work has up to 4 s). */
	public static boolean await(BooleanSupplier done) throws InterruptedException {
		// 200 rounds of 20 ms is about 4 s. A timeout returns false rather than throwing.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return done.getAsBoolean();
	}
}
