/*
 * Holds shared constants: error codes, preference file and key names, tracking event labels,
 * experiment keys, server endpoints and file names. Friends and InstallReferrer read the friend
 * error codes, fetch interval, Graph API base, preference names and install tracking labels from
 * here. Nothing here is computed; changing a value changes what is stored or sent under it.
 */
package in.mellavo.common;

public class PSConstants {

	public static final String NOT_FOUND_STR = "not_defined";
	public static final String GRAPH_API_BASE = "https://graph.facebook.com";
	/**
	 * Friends compares it with the difference of two PSUtil.getCurrentTimestamp values using a
	 * strict greater-than, so it takes that method's unit.
	 */
	public static final int FRIENDS_FETCH_INTERVAL = 86400;
	public static final String PACKAGE_NAME = "in.mellavo.common";

	/**
	 * Friends.getRandomInvitable returns these and NOT_FOUND instead of an index; all are
	 * negative, so any value of 0 or more is a real list position.
	 */
	public static final int NO_FB_CONNECT = -2;
	public static final int NO_INVITABLE_FRIENDS = -3;
	public static final int NO_INVITE_IMAGE = -4;

	/**
	 * String labels sharing their names with the three codes above.
	 */
	public static final String NO_FB_CONNECT_STR ="no_fbconnect";
	public static final String NO_INVITABLE_FRIENDS_STR = "no_invitable";
	public static final String NO_INVITE_IMAGE_STR = "no_image";

	/**
	 * Experiment variant numbers, with control at 0.
	 */
	public static final int EXP_VAR_CONTROL = 0;
	public static final int EXP_VAR_1 = 1;
	public static final int EXP_VAR_2 = 2;
	public static final int EXP_VAR_3 = 3;

	public static final String EXP_BID_MACHINE = "psciBidMachine";
	public static final String EXP_RENDER_RATE_INTERSTITIALS = "psciRenderRateInterstitials";

	public final static String PREFS_NAME = "GamePrefs";
	public final static String PREFS_SMAATO_CONSENT = "IABConsent_CMP";
	public final static String PREFS_SMAATO_CONSENT_PRESENT_KEY = "IABConsent_CMPresent";
	public final static String PREFS_SMAATO_GDPR_APPLICABLE_KEY = "IABConsent_SubjectToGDPR";
	/**
	 * InstallReferrer keeps its once-per-install flag in the prefs_misc file under
	 * install_referrer; clearing it makes the referrer be read and reported again.
	 */
	public final static String PREFS_MISC = "prefs_misc";
	public final static String PREFS_MISC_INSTALL_REFERRER_KEY = "install_referrer";

	//Values for Track Type
	public static final int TRACK_MOD_VAL = 10000;
	/**
	 * Friends and InstallReferrer log under Solitaire, not this tag.
	 */
	public static final String TAG = "GameStudio";
	/**
	 * Event labels for the tracking calls; InstallReferrer passes TRACK_INSTALL or TRACK_REACT as
	 * the event kind and uses TRACK_INSTALL for its ref-code counters.
	 */
	public static final String TRACK_AD_TRACKING = "ad_tracking";
	public static final String TRACK_ALARM = "alarm";
	public static final String TRACK_ANY = "any";
	public static final String TRACK_BANNER = "banner";
	public static final String TRACK_CLICK = "click";
	public static final String TRACK_CLOSE = "close";
	public static final String TRACK_COUNTRY = "country";
	public static final String TRACK_CRASH = "crash";
	public static final String TRACK_DEBUG = "debug";
	public static final String TRACK_ERROR = "error";
	public static final String TRACK_EXCEPTION = "exception";
	public static final String TRACK_EXPIRED = "expired";
	public static final String TRACK_FAIL = "fail";
	public static final String TRACK_FIRST_LAUNCH = "first_launch";
	public static final String TRACK_INSTALL = "install";
	public static final String TRACK_INSTALL_GROWTH = "install_growth";
	public static final String TRACK_INTERSTITIAL = "interstitial";
	public static final String TRACK_LEVEL_END = "level_end";
	public static final String TRACK_LEVEL_HIGH = "level_high";
	public static final String TRACK_LEVEL_START = "level_start";
	public static final String TRACK_LOAD_FAIL = "load_fail";
	public static final String TRACK_LOAD_SUCCESS_FAIL = "load_s_fail";
	public static final String TRACK_MINIMIZE = "minimize";
	public static final String TRACK_NOT_READY = "not_ready";
	public static final String TRACK_OFFERWALL = "offerwall";
	public static final String TRACK_ONLINE = "online";
	public static final String TRACK_REACT = "react";
	public static final String TRACK_REQUEST = "request";
	public static final String TRACK_REQUEST_FAIL = "request_fail";
	public static final String TRACK_RESPONSE = "response";
	public static final String TRACK_ROUNDED = "rounded";
	public static final String TRACK_SCREEN_LOADED = "screen_loaded";
	public static final String TRACK_SCREEN = "screen";
	public static final String TRACK_SESSION_SUCCESS = "session_success";
	public static final String TRACK_START = "start";
	public static final String TRACK_SUCCESS = "success";
	public static final String TRACK_VIEW = "view";
	public static final String TRACK_VIEW_ERROR = "view_error";
	public static final String TRACK_VIEW_FAIL = "view_fail";
	public static final String TRACK_W2E = "w2e";
	
	public static final String TRACK_ADMOB_ILRD = "admob_ilrd";	
	public static final String TRACK_MOPUB_ILRD = "mopub_ilrd";	
	
	public static final String TRACK_FIREBASE = "firebase";
	
	public static final String TRACK_HIDDEN = "hidden";

	public static final String TRACK_RID = "rid";
	
	public static final String TRACK_DEVICE_ID = "device_id";
	public static final String TRACK_CPU_ARCH = "cpu_arch";
	public static final String TRACK_DEVICE_MODEL = "device_model";
	public static final String TRACK_DEVICE_HEIGHT = "device_height";
	public static final String TRACK_DEVICE_WIDTH = "device_width";

	// Tracking Code constants
	public static final int TRACK_ORIGIN_MAX = 100000;
	public static final String TRACK_TRACKING_ID = "tracking_id";

    /**
     * Installer source values InstallReferrer sends after verifyInstallerId: the first for
     * Play-installed copies, the second for anything else.
     */
    public static final String TRACK_PLAY_STORE_DL = "playstore_dl";
    public static final String TRACK_UNKNOWN_DL = "unknown_dl";

    public static final String TRACK_ADJUST_DEBUG = "pii_debug_adjust";
    
    public static final String TRACK_BIDMACHINE = "bidmachine";

    public static final String TRACK_GOOGLE_INSTALL = "google_install";

	/* Network Check Interval */
	public static final int NETWORK_CHECK_INTERVAL = 5;

	/**
	 * Shared not-found code; Friends returns it when picking invite targets throws.
	 */
	public static final int NOT_FOUND = -1;
	
	/* Server URLs */
	public static final String TRACKING_SERVER = "https://track.gamestudio.example/tracking/rest";
	public static final String LOGIN_SERVER = "https://prod.gamestudio.example/login/rest";
	public static final String LOGIN_SERVER_STAGING = "https://staging.gamestudio.example/login/rest";
	public static final String AD_INTEL_SERVER = "https://adintel.example:2096/";
	public static final String PS_CORE_MISC_URL = "https://web.gamestudio.example/ps_core_web/";
	
	public static final String RUNTIME_RENDER_RATE_THRESHOLD = "psciMinRRT"; 
	
	public static final String AD_INTELLIGENCE_FILE = "ad_intelligence.json";

	public static final String SMALL_IMAGE = "image_small";
	public static final String BIG_IMAGE = "image_big";

	public static final int REQ_CODE_SPEECH_INPUT = 100;
	
}
