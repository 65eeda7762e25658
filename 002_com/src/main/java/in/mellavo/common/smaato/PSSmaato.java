package in.mellavo.common.smaato;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import in.mellavo.common.PSConstants;
import in.mellavo.common.PSUtil;

/**
 * Smaato reads the user's consent from the IAB keys in the app's default SharedPreferences.
 */
public class PSSmaato {
    /**
     * Stores "1" as the consent value; the tool-present and GDPR-applies keys are written
     * alongside on every call.
     */
    public static void grantConsent() {
        writeConsent("1");
    }

    public static void revokeConsent() {
        // Stores "0" as the consent value. The other two keys are still set, so a refusal is
        // recorded as a GDPR answer.
        writeConsent("0");
    }

    /**
     * A consent tool is present, GDPR applies, and consent is "1" (granted) or "0" (refused).
     */
    private static void writeConsent(String consent) {
        // PSUtil.context must be set before this runs.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(PSUtil.context);
        prefs.edit()
                .putBoolean(PSConstants.PREFS_SMAATO_CONSENT_PRESENT_KEY, true)
                .putString(PSConstants.PREFS_SMAATO_GDPR_APPLICABLE_KEY, "1")
                .putString(PSConstants.PREFS_SMAATO_CONSENT, consent)
                .apply();
        Log.i("Solitaire", "Smaato consent: " + consent);
    }
}
