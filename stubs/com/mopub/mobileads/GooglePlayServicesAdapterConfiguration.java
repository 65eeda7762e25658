// Stand-in for MoPub's Google (AdMob) mediation adapter configuration: only its class name is passed to the SDK.
package com.mopub.mobileads;

public class GooglePlayServicesAdapterConfiguration {
}
