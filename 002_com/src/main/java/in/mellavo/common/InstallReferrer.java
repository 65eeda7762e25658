/*
 * Reads the Play install referrer and reports its utm_ values. startConnection returns early when
 * a stored flag says this was already done; otherwise it connects the client with this class as
 * listener, and on OK the details go to handleReferrer and the connection is closed.
 * handleReferrer decides between install and react, parses the referrer and reports to Analytics
 * at once. It also schedules the Track report 30 seconds later, and that report is what sets the
 * flag, so a failure or early exit before then means a retry on the next start.
 */
package in.mellavo.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.RemoteException;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerClient.InstallReferrerResponse;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class InstallReferrer implements InstallReferrerStateListener {

	/**
	 * Static and read by the timer tasks when they fire, not when they are scheduled.
	 */
	private static User user;	
	private static Context context;

	InstallReferrerClient referrerClient;
	
	/**
	 * False when the installer is unknown, as with a side-loaded install where the name is null,
	 * or when the lookup throws.
	 */
	public static boolean verifyInstallerId(Context context) {
	    try {
	        // A list with valid installers package name
	        List<String> validInstallers = new ArrayList<String>(Arrays.asList("com.android.vending", "com.google.android.feedback"));
	        // The package name of the app that has installed your app
	        final String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
	        // true if your app has been downloaded from Play Store
	        return installer != null && validInstallers.contains(installer);
	    } catch (Exception e) {
	    	Analytics.logException(e);
	    	return false;
	    }
	}
	/**
	 * Only records a counter: missing when no refId is stored yet, validating otherwise.
	 */
	private void tryRefCode(String refId, final String refCode) {
		if ((refId).equals(""))
			Track.trackCounter(PSConstants.TRACK_INSTALL, "code", "missing", "refid", refCode, "", "", "0", "");
		else {
			Track.trackCounter(PSConstants.TRACK_INSTALL, "code", "validating", "server", refCode, "auto", "", "0", "");
			Log.i("Solitaire", "Trying refcode:" + refCode);
		}
	}
	
	public void handleReferrer(ReferrerDetails response) {
		String referrer = response.getInstallReferrer();
	    String rawReferrerDetails = referrer == null ? "" : referrer;
	    long referrerClickTime = response.getReferrerClickTimestampSeconds();
	    long appInstallTime = response.getInstallBeginTimestampSeconds();
	    // Click then install-begin seconds, e.g. 100 and 120 give 100_120.
	    final String timeStampStr = referrerClickTime + "_" + appInstallTime;
	    String deliveryType = PSConstants.TRACK_INSTALL;
	    
	    try {
			Controller.setContext(context);
			User.setContext(context);
			Track.setContext(context);
			user = User.get();
			Track.get();
			// A non-empty stored refId switches the kind to react; if setup throws, it stays
			// install.
			if (!user.getRefId().equals("")) {
				deliveryType = PSConstants.TRACK_REACT;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	    String source = null, medium = null, term = null, content = null, name = null;
	    String[] _referrerDetailsSplit = null;
	    HashMap<String, String> params = null;

	    try {
	        if (referrer != null) {
	            // The referrer is URL-decoded before it is split, so encoded separators inside it
	            // also become & and =. One with a malformed % escape is used as received.
	            try {
	                rawReferrerDetails = URLDecoder.decode(rawReferrerDetails, "UTF-8");
	            } catch (IllegalArgumentException e) {
	                Analytics.logException(e);
	            }
	            Log.d("Solitaire", "install referrer data: referrer decoded: " + rawReferrerDetails);	
	            // split referrer details into key value pairs
	            _referrerDetailsSplit = rawReferrerDetails.split("&");
	        } else {
	            _referrerDetailsSplit = new String[0];
	        }

	        // parse query params to map object
	        params = new HashMap<String, String>();

	        // itrate through query params and store it to params map
	        for (int i = 0; i < _referrerDetailsSplit.length; i++) {
	            // Split on every =, so a=b=c keeps b and drops c, while a piece with no = throws
	            // on kvpa[1] and is skipped; a repeated key keeps its last value. For
	            // utm_source=x&junk only utm_source is stored.
	            String[] kvpa = _referrerDetailsSplit[i].split("=");
	            try {
	                params.put(kvpa[0], kvpa[1]);
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	        }


	        // store query parameter values into appropriate variable
	        if (params.containsKey("utm_source"))
	            source = params.get("utm_source");
	        if (params.containsKey("utm_medium"))
	            medium = params.get("utm_medium");
	        if (params.containsKey("utm_term"))
	            term = params.get("utm_term");
	        if (params.containsKey("utm_content"))
	            content = params.get("utm_content");
	        if (params.containsKey("utm_campaign"))
	            name = params.get("utm_campaign");

	        // Missing values default to unknown for the source and empty text for the rest, so
	        // nothing later is null.
	        if (source == null)
	        	source = "unknown";
	        
	        if (medium == null)
	        	medium = "";

	        if (term == null)
	        	term = "";

	        if (content == null)
	        	content = "";

	        if (name == null)
	        	name = "";
	        
	        // A ref code is the utm_content value when utm_term is ref. It is checked 10 seconds
	        // later if a refId is already stored, otherwise after 30 seconds, and the refId is
	        // read again when the timer fires; the task cancels its own timer so the thread ends.
	        if (term != null && term.equals("ref") && content != null && !content.equals("")) {
	        	final String refCode = content;
	        	int refCodeDelayMs = 10000;
				if (user.getRefId().equals(""))
					refCodeDelayMs = 30000;
	        	final Timer timer=new Timer();
	            timer.schedule(new TimerTask() {
	                @Override
	                public void run() {
	                	tryRefCode(user.getRefId(), refCode);
	                	timer.cancel();
	                }
	            }, refCodeDelayMs);
			}
	        
	        final String k_final = deliveryType;
	        final String utm_source_final= source;
	        final String utm_medium_final= medium;
	        final String utm_campaign_final= name;
	        final String utm_content_final= content;
	        
	        // Sent immediately with the install or react kind; the Track report below waits.
	        Analytics.install(deliveryType, utm_source_final, utm_medium_final, term, utm_content_final, utm_campaign_final);
	        
	        Log.i("Solitaire", "Install info:" + deliveryType + ";" + utm_source_final + ";" + utm_medium_final + ";" + 
	        		term + ";" + utm_content_final + ";" + utm_campaign_final);
	        
	        final Context context1 = context;
	        // delay the install tracking
	        final Timer timer=new Timer();
	        // After 30 seconds, reloads the user and sends the install report with the installer
	        // check as the fourth field: playstore_dl from Play, unknown_dl otherwise. Without a
	        // refId the counter goes through trackCounter, with one through trackCounterImmediate.
	        // The done flag is written only if all of this succeeds, so an exception leaves it
	        // unset.
	        timer.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						user = User.get();
						Track.setContext(context1);
						Track.get();
						String deliveryType = PSConstants.TRACK_UNKNOWN_DL;
						if (verifyInstallerId(context)) {
							deliveryType = PSConstants.TRACK_PLAY_STORE_DL;
						}
			        	if (user.getRefId().equals("")) {
			        		Track.trackCounter(k_final, utm_source_final, utm_medium_final, "" + deliveryType, utm_content_final, 
									utm_campaign_final, timeStampStr, "0", "");
			        	}
			        	else 
			        		Track.trackCounterImmediate(k_final, utm_source_final, utm_medium_final, "" + deliveryType, utm_content_final, 
									utm_campaign_final, timeStampStr, "0", "");
						Log.i("Solitaire", "Install - Attempting pending tracking sync:" + user.getRefId());
	                    SharedPreferences prefsMisc = context.getSharedPreferences(PSConstants.PREFS_MISC, Context.MODE_PRIVATE);
	                    prefsMisc.edit().putBoolean(PSConstants.PREFS_MISC_INSTALL_REFERRER_KEY, true).apply();
					} catch (Exception e) {
						Analytics.logException(e);
					}
					timer.cancel();
				}
	        }, 30000);
	    } catch (UnsupportedEncodingException e) {
	    	Analytics.logException(e);
	        e.printStackTrace();
	    }       
	}
	
	/**
	 * Only OK reads the referrer; other codes just log, and the flag stays unset, so the next
	 * startConnection tries again.
	 */
	public void onInstallReferrerSetupFinished(final int responseCode) {
		switch (responseCode) {
			case InstallReferrerResponse.OK:
				// Connection established
				try {
					Log.v("Solitaire", "InstallReferrer connected");
					// The connection is ended whether or not this succeeds.
					ReferrerDetails response = referrerClient.getInstallReferrer();
					handleReferrer(response);
				} catch (RemoteException e) {
					Analytics.logException(e);
				} finally {
					referrerClient.endConnection();
				}
				break;
			case InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
				// API not available on the current Play Store app
				Log.w("Solitaire", "InstallReferrer not supported");
				break;
			case InstallReferrerResponse.SERVICE_UNAVAILABLE:
				// Connection could not be established
				Log.w("Solitaire", "Unable to connect to the service");
				break;
			default:
				Log.w("Solitaire", "responseCode not found.");
				break;
		}
	}

	/**
	 * Does nothing, so a dropped connection is not retried until the next startConnection.
	 */
	@Override
	public void onInstallReferrerServiceDisconnected() {
		
	}

	public void startConnection(Context ctx) {
		// The static context is stored before the flag check, so it is set even when the method
		// returns early.
		context = ctx;
		
	    SharedPreferences prefsMisc = context.getSharedPreferences(PSConstants.PREFS_MISC, Context.MODE_PRIVATE);
	    boolean isPrefsInstallReferrerDataSent = prefsMisc.getBoolean(PSConstants.PREFS_MISC_INSTALL_REFERRER_KEY, false);
	    if (isPrefsInstallReferrerDataSent) {
	    	Log.d("Solitaire", "install referrer data: details already fetched");
	    	return;
	    }

	    try {
			referrerClient = InstallReferrerClient.newBuilder(context).build();
			referrerClient.startConnection(this);
		} catch (RuntimeException e) {
			Analytics.logException(e);
		}
	}
}
