/*
 * Checks how the saved user record is read into User and what it yields: the base map of ids and
 * profile fields, purchase tokens, a privacy message to Flutter, and script calls for Dart's
 * privacy answers. load writes the JSON to local storage, clears the Facebook access token and
 * reads User.get. start resets the cached user first. gpsid is private and is read by reflection.
 */
package in.mellavo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.facebook.AccessToken;

import in.mellavo.GameSpecific;
import in.mellavo.common.flutter.FlutterBridge;

import io.flutter.plugin.common.MethodCall;

import java.lang.reflect.Field;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserTest {
	/**
	 * Profile fields shared by every record; each test puts the ids it varies in front of them.
	 */
	static final String BASE = "\"name\":\"Ann\",\"email\":\"a@x\",\"gender\":\"f\",\"fbid\":\"fb1\",\"curDevice\":\"d1\","
			+ "\"deviceHash\":\"dh\",\"infoHash\":\"ih\",\"created\":\"2020\"";

	@Before
	public void start() throws Exception {
		GameRun.start();
		GameRun.setStatic(User.class, "user", null);
	}

	static User load(String json) throws Exception {
		GameSpecific.saveToLocalStorage("solitaire_user.json", json);
		// With no access token, the base map's fbAccessToken comes out empty, which is the double
		// space in the first check.
		AccessToken.setCurrentAccessToken(null);
		return User.get();
	}

	static Object gpsid(User u) throws Exception {
		Field f = User.class.getDeclaredField("gpsid");
		f.setAccessible(true);
		return f.get(u);
	}

	/** The saved user gives the base map and purchase token; privacy goes to Flutter, its answers from Dart to the script. */
	@Test
	public void userProfile() throws Exception {
		load("{\"refId\":\"r1\",\"syncId\":\"s1\",\"xpromoId\":\"x1\",\"trackingRefId\":\"t1\",\"gi\":\"g\",\"xh\":\"h\"," + BASE + "}");
		Map<String, String> m = User.getBaseMap();
		// fbAccessToken sits between fbid and curDevice, and createdAt comes from the created key.
		assertEquals("r1 s1 x1 t1 Ann a@x f fb1  d1 dh ih g h 2020", String.join(" ", m.get("refId"), m.get("syncId"), m.get("xpromoId"),
				m.get("trackingRefId"), m.get("name"), m.get("email"), m.get("gender"), m.get("fbid"), m.get("fbAccessToken"),
				m.get("curDevice"), m.get("deviceHash"), m.get("infoHash"), m.get("gi"), m.get("xh"), m.get("createdAt")));
		// The token is syncId, the given number and a trailing number, joined with underscores.
		assertTrue(User.getPurchaseToken(3).matches("s1_3_\\d+"));
		assertTrue(GameRun.logs("FirebaseCrashlytics").contains("user id r1"));
		User.showPrivacy("dark", "r1", "t1", "IN", "so", "gdpr");
		MethodCall sent = FlutterBridge.channel.sent.get(FlutterBridge.channel.sent.size() - 1);
		assertEquals("sendData", sent.method);
		assertEquals(true, sent.argument("open"));
		// theme, r, tr, cc, su and law come from the arguments, while g and c appear as fixed
		// values in the expected output.
		assertEquals("{\"route\":\"privacy\",\"theme\":\"dark\",\"r\":\"r1\",\"tr\":\"t1\",\"g\":\"16\",\"c\":\"0\",\"cc\":\"IN\",\"su\":\"so\",\"law\":\"gdpr\"}",
				new JSONObject((String) sent.argument("data")).toString());
		FlutterBridge.channel.dartCall(new MethodCall("privacy", Map.of("a", "updateNameEmail", "cn", "Bo", "ce", "b@x")));
		FlutterBridge.channel.dartCall(new MethodCall("privacy", Map.of("a", "updateChosenCountry", "cc", "FR")));
		FlutterBridge.channel.dartCall(new MethodCall("privacy", Map.of("a", "updateAgeRange", "cmin", "18", "cmax", "24")));
		FlutterBridge.channel.dartCall(new MethodCall("privacy", Map.of("a", "acceptPrivacyPolicy")));
		// The unknown action makes no script call, so the list ends with acceptPrivacyPolicy,
		// which passes an empty object.
		FlutterBridge.channel.dartCall(new MethodCall("privacy", Map.of("a", "unknown", "cc", "DE")));
		assertEquals("[userObj.updateNameEmail(\"{\\\"cn\\\":\\\"Bo\\\",\\\"ce\\\":\\\"b@x\\\"}\"), userObj.updateChosenCountry(\"{\\\"cc\\\":\\\"FR\\\"}\"), "
				+ "userObj.updateAgeRange(\"{\\\"cmin\\\":\\\"18\\\",\\\"cmax\\\":\\\"24\\\"}\"), userObj.acceptPrivacyPolicy(\"{}\")]", GameRun.script().toString());
	}

	/** Missing optional ids fall back to refId, gpsid to trackingRefId. */
	@Test
	public void optionalIdsFallBack() throws Exception {
		User u = load("{\"refId\":\"r2\"," + BASE + "}");
		// With only refId given, syncId, xpromoId and trackingRefId all become r2, and gpsid
		// follows trackingRefId.
		assertEquals("r2 r2 r2 r2", String.join(" ", u.getSyncId(), u.getXpromoId(), u.getTrackingRefId(), gpsid(u).toString()));
		u = load("{\"refId\":\"r3\",\"trackingRefId\":\"t3\"," + BASE + "}");
		// Once trackingRefId is present, gpsid takes its value rather than refId.
		assertEquals("t3", gpsid(u));
	}

	/** A missing required key stops the load there: later fields keep their values; no file means first launch. */
	@Test
	public void incompleteOrMissingFile() throws Exception {
		User u = load("{\"refId\":\"r4\"," + BASE + "}");
		// This record has no curDevice: refId and name take the new values r5 and Cy, while syncId
		// and curDevice keep the values from the r4 load.
		u = load("{\"refId\":\"r5\",\"name\":\"Cy\",\"email\":\"c@x\",\"gender\":\"m\",\"fbid\":\"\",\"deviceHash\":\"d\",\"infoHash\":\"i\",\"created\":\"c\"}");
		assertEquals("r5 Cy r4 d1", String.join(" ", u.getPsId(), u.getName(), u.getSyncId(), u.getCurDevice()));
		// The incomplete load does not report r5 to Crashlytics.
		assertFalse(GameRun.logs("FirebaseCrashlytics").contains("user id r5"));
		GameRun.setStatic(User.class, "user", null);
		// With no user loaded, the token starts with unknown.
		assertTrue(User.getPurchaseToken(1).startsWith("unknown_1_"));
		User.isFirstLaunch = false;
		// isFirstLaunch is cleared before the load, so its check shows that User.get set it when
		// no record was saved.
		GameSpecific.saveToLocalStorage("solitaire_user.json", null);
		User.get();
		assertTrue(User.isFirstLaunch);
	}
}
