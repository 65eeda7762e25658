package in.mellavo;

import android.content.Context;

import in.mellavo.common.Analytics;
import in.mellavo.common.PSUtil;
import in.mellavo.common.flutter.FlutterBridge;

import java.io.File;
import java.io.FileOutputStream;

/**
 * What the cross-game (pspn) code needs from the game, handed on to GameSpecific, FlutterBridge,
 * Analytics and PSUtil.
 */
public class PSPNGameSpecific {
	private static Context context;

	public static void setContext(Context c) {
		context = c;
	}

	public static String loadFromLocalStorage(String key) {
		return GameSpecific.loadFromLocalStorage(key);
	}

	public static void saveToLocalStorage(String key, String value) {
		GameSpecific.saveToLocalStorage(key, value);
	}

	public static void sendJSCallBack(String function, String data) {
		GameSpecific.sendCallBack(function, data);
	}

	/**
	 * Never opens the Flutter screen or shows its banner, because open and showBanner go as false.
	 */
	public static void sendDataToFlutterModule(String data, boolean removeAll) {
		FlutterBridge.sendDataToFlutterModule(data, removeAll);
	}

	public static void logException(Exception e) {
		Analytics.logException(e);
	}

	/**
	 * Writes data to the file name in the app's files dir.
	 */
	public static void saveFileAs(String name, byte[] data) {
		// An existing file of that name is overwritten. A failed write is logged, not thrown.
		// setContext must have run first.
		try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), name))) {
			out.write(data);
		} catch (Exception e) {
			logException(e);
		}
	}

	public static void showMessage(String message) {
		PSUtil.showMessage(message);
	}
}
