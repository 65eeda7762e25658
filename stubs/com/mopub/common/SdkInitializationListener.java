// Stand-in for the MoPub SDK's init callback.
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
