/*
 * Tests how Friends caches playing, invitable and PS friends, and how it picks invitable friends
 * that have pictures at random. setUp clears the private static friends field by reflection, so
 * each test rebuilds the cache from solitaire_friends.json in local storage. One test serves a PNG
 * from a local HttpServer, and the downloaded pictures are saved in the app's files directory as
 * the friend's name plus .jpg. Other tests write those files directly. The PS sync test posts to
 * TrackingServer and waits on the Solitaire log for the server's answer.
 */
package in.mellavo.common;

import static com.facebook.CallbackManager.*;
import static in.mellavo.common.FbHost.answer;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.facebook.AccessToken;
import com.sun.net.httpserver.HttpServer;

import example.track.TrackingServer;

import in.mellavo.GameSpecific;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.HashSet;

import javax.imageio.ImageIO;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
	AppActivity a;

	@Before
	public void setUp() throws Exception {
		a = FbHost.start();
		Field f = Friends.class.getDeclaredField("friends");
		f.setAccessible(true);
		// Without this, a cache loaded by an earlier test would stay in the static field.
		f.set(null, null);
	}

	/**
	 * The id is the length of the name, so friends whose names have the same length share an id.
	 * The tests only rely on the name and the picture url.
	 */
	static String friend(String name, String url) {
		return "{\"id\":\"" + name.length() + "\",\"name\":\"" + name + "\",\"picture\":{\"data\":{\"url\":\"" + url + "\"}}}";
	}

	static JSONObject cache() throws Exception {
		return new JSONObject(GameSpecific.loadFromLocalStorage("solitaire_friends.json"));
	}

	@Test
	public void playingThenInvitableFriendsCachedAndPicturesFetched() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 4x3 PNG lets the test recognise a decoded picture by its width and height.
		ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", png);
		// Port 0 picks a free port, and every path answers with the same PNG bytes.
		HttpServer pics = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		pics.createContext("/", x -> {
			x.sendResponseHeaders(200, png.size());
			x.getResponseBody().write(png.toByteArray());
			x.close();
		});
		pics.start();
		String base = "http://127.0.0.1:" + pics.getAddress().getPort() + "/";
		try {
			FacebookWrapper.login("user_friends");
			// The account JSON lists one playing friend and two invitable friends, with picture
			// urls on the local server.
			answer(a, Activity.RESULT_OK, new Intent().putExtra(EXTRA_TOKEN, "tok").putExtra(EXTRA_USER_ID, "42")
					.putExtra(EXTRA_ACCOUNT, "{\"name\":\"Me\",\"friends\":[" + friend("Cy", base + "c") + "],\"invitable_friends\":["
							+ friend("Ann", base + "a") + "," + friend("Bob", base + "b") + "]}"));
			// Cleared so that the count of script lines below covers only the update.
			Cocos2dxJavascriptJavaBridge.evaluated.clear();

			Friends.attemptUpdate();
			ShadowLooper.idleMainLooper(); // playing friends answered, invitable friends asked
			ShadowLooper.idleMainLooper(); // invitable friends answered
			JSONObject c = cache();
			assertEquals("Cy", c.getJSONArray("playingFriends").getJSONObject(0).getString("name"));
			assertEquals("Bob", c.getJSONArray("invitableFriends").getJSONObject(1).getString("name"));
			assertTrue(c.getLong("lastUpdate") > 0);
			// The invitable-friends answer is saved under apiId 2 as friendsData2.json, with both
			// entries.
			assertEquals(2, new JSONObject(GameSpecific.loadFromLocalStorage("friendsData2.json")).getJSONArray("data").length());
			assertEquals(2, Cocos2dxJavascriptJavaBridge.evaluated.size()); // the script told of apiId 1 and 2

			// Pictures are downloaded off the test thread, so the loop polls up to 100 times, 50
			// ms apart, until both files reach the PNG's full size.
			Friends.downloadTopKInvitableFriends(2);
			File dir = a.getFilesDir();
			for (int i = 0; i < 100 && !(new File(dir, "Ann.jpg").length() == png.size() && new File(dir, "Bob.jpg").length() == png.size()); i++) {
				Thread.sleep(50);
			}
			Thread.sleep(100); // Ann is fetched twice: let the second copy finish
			Bitmap[] images = new Bitmap[2];
			String[] names = new String[2];
			// Asks for 2 picks. The return value is the invitable-list index of the last friend
			// picked, which must match names[1].
			int last = Friends.getRandomInvitable(images, names, 2);
			assertTrue(last == 0 || last == 1);
			assertEquals(names[1], c.getJSONArray("invitableFriends").getJSONObject(last).getString("name"));
			assertEquals(4, images[0].getWidth());
			assertEquals(3, images[1].getHeight());
		} finally {
			pics.stop(0);
		}
	}

	@Test
	public void randomInvitableNegativeCodes() throws Exception {
		// With the cache not loaded, the result is NO_FB_CONNECT. After get, an empty invitable
		// list gives NO_INVITABLE_FRIENDS.
		assertEquals(PSConstants.NO_FB_CONNECT, Friends.getRandomInvitable(new Bitmap[1], new String[1], 1));
		Friends.get();
		assertEquals(PSConstants.NO_INVITABLE_FRIENDS, Friends.getRandomInvitable(new Bitmap[1], new String[1], 1));
		Friends.updateInvitableFriends(new JSONObject("{\"data\":[" + friend("Ann", "x") + "]}"));
		// The only invitable friend has no picture file in the files directory, so the result is
		// NO_INVITE_IMAGE.
		assertEquals(PSConstants.NO_INVITE_IMAGE, Friends.getRandomInvitable(new Bitmap[1], new String[1], 1));
		// Zero-length output arrays give NOT_FOUND even though a friend with an entry is present.
		assertEquals(PSConstants.NOT_FOUND, Friends.getRandomInvitable(new Bitmap[0], new String[0], 1));
	}

	/** Picks from a short list are each a different friend, whatever the random start. */
	@Test
	public void randomInvitablePicksEachFriendOnce() throws Exception {
		Friends.get();
		Friends.updateInvitableFriends(new JSONObject("{\"data\":[" + friend("Ann", "x") + "," + friend("Bob", "x") + "," + friend("Cy", "x") + "]}"));
		// Writes a 2x2 picture for each friend, so every friend can be picked.
		for (String n : new String[] {"Ann", "Bob", "Cy"}) ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", new File(a.getFilesDir(), n + ".jpg"));
		// Twenty rounds give the random start several chances, and three picks from three friends
		// must all be different.
		for (int i = 0; i < 20; i++) {
			String[] names = new String[3];
			assertTrue(Friends.getRandomInvitable(new Bitmap[3], names, 3) >= 0);
			assertEquals(3, new HashSet<>(Arrays.asList(names)).size());
		}
	}

	/** The PS friends sync posts the user's base map; the server's friends for that fbid are cached with the rest, once a day. */
	@Test
	public void psFriendsSyncedFromServer() throws Exception {
		TrackingServer.start();
		// The server's PS friends are keyed by fbid 42, which matches the saved user and the
		// access token below.
		TrackingServer.psFriends.put("42", new JSONArray("[{\"refId\":\"p9\"}]"));
		// The saved user supplies the ref id and fbid that the sync sends.
		GameSpecific.saveToLocalStorage("solitaire_user.json", "{\"refId\":\"r1\",\"name\":\"Me\",\"email\":\"\",\"gender\":\"\","
				+ "\"fbid\":\"42\",\"curDevice\":\"d\",\"deviceHash\":\"h\",\"infoHash\":\"i\",\"created\":\"c\"}");
		AccessToken.setCurrentAccessToken(new AccessToken("tok", "42", Long.MAX_VALUE, new JSONObject()));
		// These invitable friends, set before the sync, must still be in the cache afterwards.
		Friends.updateInvitableFriends(new JSONObject("{\"data\":[" + friend("Ann", "x") + "]}"));
		// Cleared so that posted.get(0) is the sync post.
		TrackingServer.posted.clear();
		Friends.attemptPsFriendsUpdate();
		// The sync runs off the main thread. until idles the looper and polls the log for up to 10
		// s.
		assertTrue(GameRun.until(() -> GameRun.logged("Solitaire", "Controller:friends;Action:sync success"), 10000));
		JSONObject sent = new JSONObject(TrackingServer.posted.get(0));
		// The post names the friends controller and the sync action, and its data carries refId,
		// fbid and the access token.
		assertEquals("friends sync r1 42 tok", String.join(" ", sent.getString("c"), sent.getString("a"),
				sent.getJSONObject("d").getString("refId"), sent.getJSONObject("d").getString("fbid"), sent.getJSONObject("d").getString("fbAccessToken")));
		JSONObject c = cache();
		assertEquals("p9", c.getJSONArray("psFriends").getJSONObject(0).getString("refId"));
		assertTrue(c.getLong("lastPsUpdate") > 0);
		assertEquals("Ann", c.getJSONArray("invitableFriends").getJSONObject(0).getString("name"));
		// A second attempt right after the first logs no new attempt line, so the line appears
		// once.
		Friends.attemptPsFriendsUpdate();
		assertEquals(1, GameRun.logs("Solitaire").stream().filter(l -> l.equals("Attempting to sync ps friends")).count());
	}
}
