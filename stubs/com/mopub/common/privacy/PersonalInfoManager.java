// Stand-in for the MoPub SDK's consent manager: holds the user's consent in memory.
package com.mopub.common.privacy;

import android.util.Log;

public class PersonalInfoManager {
    // Whether GDPR applies to this user (where the host places the device); null while unknown.
    public static Boolean gdprApplies = true;
    /**
     * Lost when the process ends; the SDK keeps consent across launches.
     */
    private String consentStatus = "unknown"; // "unknown", "explicit_yes", "explicit_no"

    public String getConsentData() {
        return consentStatus;
    }

    public Boolean gdprApplies() {
        return gdprApplies;
    }

    public boolean shouldShowConsentDialog() {
        return Boolean.TRUE.equals(gdprApplies) && !consentStatus.equals("explicit_yes");
    }

    public void grantConsent() {
        consentStatus = "explicit_yes";
        Log.i("MoPub", "consent granted");
    }

    public void revokeConsent() {
        consentStatus = "explicit_no";
        Log.i("MoPub", "consent revoked");
    }
}
