package in.mellavo.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.Random;

/**
 * Device, app and time helpers shared by the common code.
 */
public class PSUtil {
	public static Context context;
	private static final Random random = new Random();

	public static void setContext(Context c) {
		context = c;
	}

	public static long getCurrentTimestamp() {
		// Whole seconds, rounded down.
		return System.currentTimeMillis() / 1000;
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * The app's version name, or "" when it cannot be read.
	 */
	public static String getBuildVersion() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * The app's version code, or 0 when it cannot be read.
	 */
	public static int getVersionCode() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * min to max, both included.
	 */
	public static int getRandomIntInRange(int min, int max) {
		// max must not be below min, since nextInt throws when max - min + 1 is not positive.
		// Example: (1, 3) gives 1, 2 or 3.
		return min + random.nextInt(max - min + 1);
	}

	public static boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null, which reads as offline.
		return info != null && info.isConnected();
	}

	public static boolean isTablet() {
		// Large and xlarge screens both count as tablets.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
				>= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static String getFilesDirPath() {
		return context.getFilesDir().getAbsolutePath();
	}

	/**
	 * A dialog with an OK button, shown on the UI thread; the context must be an activity.
	 */
	public static void showAlert(final String title, final String message) {
		// The dialog is posted, so this returns before it appears and may be called from any
		// thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(context).setTitle(title).setMessage(message)
						.setPositiveButton(android.R.string.ok, null).show();
			}
		});
	}

	/**
	 * A short toast, shown on the UI thread.
	 */
	public static void showMessage(final String message) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
