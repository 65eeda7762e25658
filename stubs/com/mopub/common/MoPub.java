// Stand-in for the MoPub SDK's entry point: init answers on the main looper; consent lives in the one PersonalInfoManager.
package com.mopub.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.mopub.common.privacy.PersonalInfoManager;

public class MoPub {
    private static final PersonalInfoManager personalInfoManager = new PersonalInfoManager();

    public static void initializeSdk(Context context, SdkConfiguration configuration, SdkInitializationListener listener) {
        Log.i("MoPub", "initializeSdk: unit " + configuration.adUnitId + ", networks " + configuration.mediatedNetworks
                + ", legitimate interest " + configuration.legitimateInterestAllowed);
        // Always reports success at once; the real SDK first initializes the mediated adapters.
        new Handler(Looper.getMainLooper()).post(listener::onInitializationFinished);
    }

    public static PersonalInfoManager getPersonalInformationManager() {
        return personalInfoManager;
    }

    public static boolean canCollectPersonalInformation() {
        return Boolean.FALSE.equals(personalInfoManager.gdprApplies())
                || personalInfoManager.getConsentData().equals("explicit_yes");
    }
}
