/*
 * Checks the mini-games bridge in both directions. Calls from the script side reach Flutter as
 * sent messages whose data argument is a JSON string with route and action, and Dart's calls come
 * back as psMiniGamesObj lines in the script bridge. data parses the JSON of the i-th sent message
 * and flag reads its other arguments. Each test clears the sent list after FlutterBridge.init, so
 * indexes count from zero.
 */
package in.mellavo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import in.mellavo.common.flutter.FlutterBridge;
import in.mellavo.common.mopub.PSMopubBanners;

import io.flutter.plugin.common.MethodCall;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PSMiniGamesTest {
	/**
	 * Both lists are static recorders shared across tests, so each test clears the one it reads.
	 */
	static final List<MethodCall> sent = FlutterBridge.channel.sent;
	static final List<String> script = Cocos2dxJavascriptJavaBridge.evaluated;

	static JSONObject data(int i) throws Exception {
		// Reads the data entry from the i-th call's argument map and parses it as a JSON object.
		return new JSONObject((String) ((Map<?, ?>) sent.get(i).arguments).get("data"));
	}

	static Object flag(int i, String key) {
		return ((Map<?, ?>) sent.get(i).arguments).get(key);
	}

	/** The script's calls reach Flutter as route/action messages; Dart's calls reach psMiniGamesObj. */
	@Test
	public void miniGamesBetweenScriptAndFlutter() throws Exception {
		FlutterBridge.init(Robolectric.buildActivity(Activity.class).setup().get());
		sent.clear();
		script.clear();
		PSMopubBanners.setShouldShowFlutterBanner(true);
		// The names are colon-separated: Boggle and LetterRush each get their own init message, as
		// messages 0 and 1.
		PSMiniGames.initMiniGames("Boggle:LetterRush");
		// Of the info fields, the checks below bear out only the first field, 3, as currentTickets
		// and the last, animals, as puzzleTheme.
		PSMiniGames.playGame("Boggle", "3:1700000000:ev1:animals");
		// From t-5:Cup:250:3600:10, ticketsRequiredToPlay is 5, taken after the dash, and
		// eventTime is 3600, taken from the fourth field.
		PSMiniGames.configData("WordSearch", "t-5:Cup:250:3600:10");
		// Boggle:3:250 gives curCoins 250, taken from the third field.
		PSMiniGames.sendIconForOutro("Boggle:3:250");
		assertEquals("{\"route\":\"Boggle\",\"action\":\"init\"}", data(0).toString());
		assertEquals("LetterRush", data(1).getString("route"));
		JSONObject play = data(2);
		assertEquals("open", play.getString("action"));
		assertEquals(3, play.getInt("currentTickets"));
		assertEquals("animals", play.getString("puzzleTheme"));
		// With the Flutter banner on, play opens the Flutter view and shows the banner at the top.
		assertEquals(true, flag(2, "open"));
		assertEquals(true, flag(2, "showBanner"));
		assertEquals(true, flag(2, "bannerTop"));
		assertEquals(5, data(3).getInt("ticketsRequiredToPlay"));
		assertEquals(3600, data(3).getInt("eventTime"));
		assertEquals(250, data(4).getInt("curCoins"));

		FlutterBridge.channel.dartCall(new MethodCall("miniGames", Map.of("a", "initComplete", "gameName", "Boggle")));
		// Only score is kept in the closeGame payload; the extra key is dropped.
		FlutterBridge.channel.dartCall(new MethodCall("miniGames", Map.of("a", "closeGame", "score", 42, "other", 1)));
		// A call on a game's own channel is forwarded with the channel name as its argument.
		FlutterBridge.channel.dartCall(new MethodCall("Boggle", Map.of("a", "startRewardedVideo")));
		assertEquals(List.of("psMiniGamesObj.miniGameInitComplete(\"Boggle\")",
				"psMiniGamesObj.closeGame(\"{\\\"score\\\":42}\")",
				"psMiniGamesObj.startRewardedVideo(\"Boggle\")"), script.stream().filter(l -> l.startsWith("psMini")).collect(Collectors.toList()));
	}

	/** LetterHunt passes its info and config whole and shows the banner at the bottom; short config strings still send what was read. */
	@Test
	public void letterHuntAndShortInput() throws Exception {
		FlutterBridge.init(Robolectric.buildActivity(Activity.class).setup().get());
		sent.clear();
		PSMopubBanners.setShouldShowFlutterBanner(false);
		// LetterHunt parses no fields: its info and config pass through whole, and with the
		// Flutter banner off, the banner is hidden and not at the top.
		PSMiniGames.playGame("LetterHunt", "a:b");
		// t-2:Cup has only two fields, yet the ticket count and name already read are still sent
		// as message 1.
		PSMiniGames.configData("Boggle", "t-2:Cup");
		// Without a dash in the first field, message 2 carries neither tickets nor tournament
		// name.
		PSMiniGames.configData("Boggle", "nodash:Cup:1:2:3");
		// With only two fields, Boggle:x sends message 3 without an icon.
		PSMiniGames.sendIconForOutro("Boggle:x");
		PSMiniGames.configData("LetterHunt", "c:d");
		assertEquals("a:b", data(0).getString("info"));
		assertEquals("c:d", data(4).getString("config"));
		assertEquals(false, flag(0, "bannerTop"));
		assertEquals(false, flag(0, "showBanner"));
		assertEquals("{\"route\":\"Boggle\",\"action\":\"config\",\"ticketsRequiredToPlay\":2,\"tournamentName\":\"Cup\"}", data(1).toString());
		assertTrue(!data(2).has("ticketsRequiredToPlay") && !data(2).has("tournamentName"));
		assertTrue(!data(3).has("icon"));
	}
}
