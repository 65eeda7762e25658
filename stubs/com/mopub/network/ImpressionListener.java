// Stand-in for the MoPub SDK's impression-level revenue callback.
package com.mopub.network;

public interface ImpressionListener {
    void onImpression(String adUnitId, ImpressionData impressionData);
}
