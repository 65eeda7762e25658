// Stand-in for the Play Store's install-referrer service (the store is a host program): the
// binder the installreferrer client binds to, answering the referrer it was given.
package com.android.vending;

import android.os.Bundle;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;

public class InstallReferrerService extends IGetInstallReferrerService.Stub {
	public static final String PACKAGE = "com.android.vending";
	public static final String SERVICE = "com.google.android.finsky.externalreferrer.GetInstallReferrerService";
	public static final String ACTION = "com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE";
	public static final int VERSION_CODE = 80837300;

	private final Bundle answer = new Bundle();

	public InstallReferrerService(String referrer, long clickSeconds, long installBeginSeconds) {
		answer.putString("install_referrer", referrer);
		answer.putLong("referrer_click_timestamp_seconds", clickSeconds);
		answer.putLong("install_begin_timestamp_seconds", installBeginSeconds);
	}

	@Override
	public Bundle c(Bundle request) {
		// Ignores the request, unlike the store, which answers per package.
		return answer;
	}
}
