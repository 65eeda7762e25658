// Stand-in for MoPub's InMobi adapter GDPR hook: the consent dictionary goes to the log.
package com.mopub.mobileads;

import android.util.Log;

import org.json.JSONObject;

public class InMobiGDPR {
    public static void setGDPRConsentDictionary(JSONObject consentDictionary) {
        Log.i("MoPub", "InMobi GDPR consent: " + consentDictionary);
    }
}
