/*
 * Prepares what AppActivity needs at launch. It starts TrackingServer, then installs a package
 * under the Play Store's name and version code and registers its referrer service with the bind
 * action. Binding that component yields an InstallReferrerService holding the given referrer.
 * Tests call this before building AppActivity.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.android.vending.InstallReferrerService;

import example.track.TrackingServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** The host's part: the tracking server stand-in running and the Play Store's referrer service registered. */
public class Host {
	public static void prepare(String referrer) throws Exception {
		TrackingServer.start();
		Application app = RuntimeEnvironment.getApplication();
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		PackageInfo store = new PackageInfo();
		store.packageName = InstallReferrerService.PACKAGE;
		store.versionCode = InstallReferrerService.VERSION_CODE;
		store.applicationInfo = new ApplicationInfo();
		store.applicationInfo.packageName = InstallReferrerService.PACKAGE;
		pm.installPackage(store);
		ComponentName service = new ComponentName(InstallReferrerService.PACKAGE, InstallReferrerService.SERVICE);
		pm.addServiceIfNotPresent(service);
		// Lets a bind intent carrying ACTION resolve to this service.
		pm.addIntentFilterForService(service, new IntentFilter(InstallReferrerService.ACTION));
		// The click time is 1700000000 s and install begin 1700000060 s, i.e. sixty seconds apart.
		shadowOf(app).setComponentNameAndServiceForBindService(service,
				new InstallReferrerService(referrer, 1700000000L, 1700000060L));
	}
}
