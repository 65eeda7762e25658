/*
 * Keeps one shared game-state object whose values are read from a JSON string stored under
 * "solitaire.json" in Cocos2d-x local storage. Callers must call setContext before get(). get()
 * creates the instance once and reloads stored values on every call. The static isFirstLaunch flag
 * is set by load when nothing is stored. init and onPause send a tracking counter only while that
 * flag is true, and onPause then clears it. Fields whose keys are missing from the stored JSON
 * keep their initializer values or whatever an earlier load put there.
 */
package in.mellavo;

import android.content.Context;
import android.util.Log;

import in.mellavo.common.Track;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.cocos2dx.lib.Cocos2dxLocalStorage;
import org.json.JSONObject;

public class Game {
	/**
	 * Created lazily by the first get() and reused by every later call.
	 */
	private static Game game;
	private static String lastNotifTimestamp = "";
	private int cash = 0,
			lastLogin = 0, consecutiveLogins = 0;
	private boolean showAds = false;
	private String curCountry = "", nextCountry = "", curLevel = "";
	private int puzCompleted = 0, puzzleCount = 0;
	private boolean isPayer = false;
    private int subscriptionStatus = 0;
	private String ansWord = "";
	private int localLastSync = 0;
	private int appOpenVersion = 0;
	private int persistentNotifsVariant = 0;
	private int spinnerExpCheck = 0;
	private String hintWord = "";
	private int hintLetterIndex = 0;
	/**
	 * The -1 defaults for end hour, end minute and days left are what checkAndReturnValues hands
	 * back until they are assigned.
	 */
	private int boosterOrStarterPackEndHour = -1;
	private int boosterOrStarterPackEndMinute = -1;
	private int boosterOrStarterPackDaysLeft = -1;
	private boolean shouldShowBoosterOrStarterNotif = false;
	private int isStarterOrBoosterActive = 0;
	private int nextDailyClaimTimestamp = -1;
	private int nextDailyRewardDay = -1;
	private boolean shouldShowDailyBonusCalendarNotif = false;
	private int numSpinsAvailable = -1;
	private int newPurchaseFLow = 1;
	private int eventsVariant = 0;
	private int dbcVariant = 0;
	private boolean shouldShowSpellingBeeNotif = false;
	private long spellingBeePuzzleToPlay = 0;
	private JSONObject dcProgress = new JSONObject();
	private JSONObject forceUpdateString = new JSONObject();
	private int countMagicRemaining = 0;
	private int countShuffleRemaining = 0;
	private boolean isSubscriber = false;
	private int isDailyChallengePopupShown = 0;
	private long installTimeStamp = 0;
	/**
	 * Defaults that stay in effect whenever the stored JSON lacks these keys or holds null for
	 * them.
	 */
	private int notifsThreshold = 3, notifsCap = 4, notifsCooldown = 4;
	private long timeStampForMagic = 0;
	private long timeStampForShuffle = 0; 
	private int overallNotifCap = 3;

	private int lastPackagePurchase = 250;
	
	/**
	 * Kept as a string and read with getString, unlike the numeric timestamps below.
	 */
	private String mysteryLastShownTime = "0";
	
	private int shouldPowerUpsRefill = 0;
	
	private int dbFirstSurfacingDay = 0;
	
	private int skipTutorial = 0;
	private int totalGamesPlayed = 0;
	private int superShuffleToUnlock = 0;
	private int dcToUnlock = 0;
	private int magicToUnlock = 0;
	private boolean isSuperShuffleUnlocked = false;
	private boolean isMagicPowerUnlocked = false;
	private boolean isDcUnlocked = false;
	private int totalGamesWon = 0;
	private int shuffleNum = 0;
	private Game() {

	}

	/**
	 * Fails with a checked exception while no context is set. The boolean from load is ignored, so
	 * a missing or unreadable save leaves the instance with its previous or default values rather
	 * than failing.
	 */
	public static Game get() throws Exception {
		if (context == null) {
			throw new Exception("Game context must be initialized before asking for game object.");
		}

		if (game == null) {
			game = new Game();
		}
		game.load();
		
		return game;
	}

	public static String getLastNotifTimestamp() {
		return lastNotifTimestamp;
	}
	
	/**
	 * Tracks only if isFirstLaunch is already true, which happens only after a load that found no
	 * stored data. Calling init before any get() therefore never tracks.
	 */
	public static void init() {
		if (isFirstLaunch) {
			Track.trackCounterImmediate("first_launch","start", "", "", Util.getCurrentTimestamp()+"",Util.getOsVersion(), "", "", "");
		}
	}

	public static boolean isContextSet() {
		return context != null;
	}

	/**
	 * Returns false only when nothing is stored or the stored text isn't valid JSON. Otherwise it
	 * returns true, even if reading the individual fields stopped partway.
	 */
	private boolean load() {

		String data = null;
		JSONObject obj = null;
		try {
			data = Cocos2dxLocalStorage.getItem("solitaire.json");
			// A null item means no save exists yet, which is how first launch is detected.
			if (data == null) {
				isFirstLaunch = true;
				return false;
			}
			obj = new JSONObject(data);
		} catch (Exception e) {
			Log.i("Solitaire", "No data for game yet.");
			return false;
		}

		// Any failure stops reading the remaining values.
		try {
			// These two keys are read before everything else and without an isNull guard, and each
			// must hold a JSON object encoded as a string. If either is absent or unparsable, the
			// exception skips every guarded key below, so none of them load.
			dcProgress = new JSONObject(obj.getString("dcProgress"));
			forceUpdateString = new JSONObject(obj.getString("forceUpdateString"));
			// isNull is true both for a missing key and for an explicit JSON null, so either case
			// keeps the field's current value.
			if (!obj.isNull("lastLogin"))
			{
				lastLogin = obj.getInt("lastLogin");
			}
			if (!obj.isNull("consecutiveLogins"))
			{
				consecutiveLogins = obj.getInt("consecutiveLogins");
			}
			if (!obj.isNull("countMagicRemaining"))
			{
				countMagicRemaining = obj.getInt("countMagicRemaining");
			}
			if (!obj.isNull("countShuffleRemaining"))
			{
				countShuffleRemaining = obj.getInt("countShuffleRemaining");
			}
			if (!obj.isNull("isSubscriber"))
			{
				isSubscriber = obj.getBoolean("isSubscriber");
			}
			if (!obj.isNull("isDailyChallengePopupShown"))
			{
				isDailyChallengePopupShown = obj.getInt("isDailyChallengePopupShown");
			}
			if (!obj.isNull("installTimeStamp"))
			{
				installTimeStamp = obj.getLong("installTimeStamp");
			}
			if (!obj.isNull("notifsThreshold"))
			{
				notifsThreshold = obj.getInt("notifsThreshold");
			}
			if (!obj.isNull("notifsCap"))
			{
				notifsCap = obj.getInt("notifsCap");
			}
			if (!obj.isNull("notifsCooldown"))
			{
				notifsCooldown = obj.getInt("notifsCooldown");
			}
			if (!obj.isNull("timeStampForMagic"))
			{
				timeStampForMagic = obj.getLong("timeStampForMagic");
			}
			if (!obj.isNull("timeStampForShuffle"))
			{
				timeStampForShuffle = obj.getLong("timeStampForShuffle");
			}
			if (!obj.isNull("overallNotifCap"))
			{
				overallNotifCap = obj.getInt("overallNotifCap");
			}
			if (!obj.isNull("lastPackagePurchase"))
			{
				lastPackagePurchase = obj.getInt("lastPackagePurchase");
			}
			if (!obj.isNull("mysteryLastShownTime"))
			{
				mysteryLastShownTime = obj.getString("mysteryLastShownTime");
			}
			if (!obj.isNull("shouldPowerUpsRefill"))
			{
				shouldPowerUpsRefill = obj.getInt("shouldPowerUpsRefill");
			}
			if (!obj.isNull("dbFirstSurfacingDay"))
			{
				dbFirstSurfacingDay = obj.getInt("dbFirstSurfacingDay");
			}
			if (!obj.isNull("skipTutorial"))
			{
				skipTutorial = obj.getInt("skipTutorial");
			}
			if (!obj.isNull("totalGamesPlayed"))
			{
				totalGamesPlayed = obj.getInt("totalGamesPlayed");
			}
			if (!obj.isNull("superShuffleToUnlock"))
			{
				superShuffleToUnlock = obj.getInt("superShuffleToUnlock");
			}
			if (!obj.isNull("dcToUnlock"))
			{
				dcToUnlock = obj.getInt("dcToUnlock");
			}
			if (!obj.isNull("magicToUnlock"))
			{
				magicToUnlock = obj.getInt("magicToUnlock");
			}
			// Diagnostic log of whether the key is absent or null, logged before the guarded read.
			Log.i("Solitaire", "super shuffle unlock? java side 1 " + obj.isNull("isSuperShuffleUnlocked"));
			if (!obj.isNull("isSuperShuffleUnlocked"))
			{
				Log.i("Solitaire", "super shuffle unlock? java side 2 " + obj.getBoolean("isSuperShuffleUnlocked"));
				isSuperShuffleUnlocked = obj.getBoolean("isSuperShuffleUnlocked");
			}
			if (!obj.isNull("isMagicPowerUnlocked"))
			{
				isMagicPowerUnlocked = obj.getBoolean("isMagicPowerUnlocked");
			}
			Log.i("Solitaire", "DC unlock? java side 1 " + obj.isNull("isDcUnlocked"));
			if (!obj.isNull("isDcUnlocked"))
			{
				Log.i("Solitaire", "DC unlock? java side 2 " + obj.getBoolean("isDcUnlocked"));
				isDcUnlocked = obj.getBoolean("isDcUnlocked");
			}
			if (!obj.isNull("totalGamesWon"))
			{
				totalGamesWon = obj.getInt("totalGamesWon");
			}
			if (!obj.isNull("shuffleNum"))
			{
				shuffleNum = obj.getInt("shuffleNum");
			}
		} catch (Exception e) {
		}
		return true;
	}

	/**
	 * Sends the minimize counter only during the session that started as a first launch, then
	 * clears the flag. A later get() that still finds no stored data sets it true again.
	 */
	public static void onPause() {
		if (isFirstLaunch) {
			Track.trackCounterImmediate("minimize","start", "", "", Util.getCurrentTimestamp()+"",Util.getOsVersion(), "", "", "");
		}
		isFirstLaunch = false;
	}

	/**
	 * Only checked for null by get() and isContextSet; nothing else here reads it.
	 */
	public static void setContext(Context context) {
		Game.context = context;
	}	
	private static Context context;
	public static boolean isFirstLaunch;
	
	/**
	 * Translates a key string into an index, then the index into a booster or starter pack field.
	 * For example, "pack_active" maps to 3, which returns isStarterOrBoosterActive. An unknown key
	 * leaves i at -1, so neither switch matches and 0 is returned. A null key throws
	 * NullPointerException, because Java's switch on a String does that.
	 */
	public int checkAndReturnValues(String key)
	{
		int i = -1;
	   
	    switch( key )
	    {
	        case "end_hour" :
	            i = 0;
	            break;
	        case "end_minute" :
	            i = 1;
	            break;
	        case "days_left":
	            i = 2;
	            break;
	        case "pack_active":
	            i = 3;
	            break;
	       
	    }
	  
	    switch(i)
	    {
	        case 0 : 
	            return ( boosterOrStarterPackEndHour );
	        case 1 :
	        	return ( boosterOrStarterPackEndMinute );
	        case 2 :
	        	return ( boosterOrStarterPackDaysLeft );
	        case 3 :
	        	return ( isStarterOrBoosterActive);
	    }
	   
	    return 0;
	}
	
	public String getAnsWord() {
		return ansWord;
	}

	public int getAppOpenVersion() {
		return appOpenVersion;
	}

	public int getCash() {
		return cash;
	}
	
	public int getConsecutiveLogins() {
		return consecutiveLogins;
	}
	
	public int getCountMagicRemaining() {
		return countMagicRemaining;
	}
	
	public int getCountShuffleRemaining() {
		return countShuffleRemaining;
	}
	
	public String getCurCountry() {
		return curCountry;
	}

	/**
	 * Reads the install time through the static instance rather than this. It rebuilds that
	 * instant as a day-month-year string in local time and parses it back with the same pattern as
	 * today's string from Util. The whole-day gap is taken from the two midnights. If either
	 * string fails to parse, the exception is swallowed and 0 is returned.
	 */
	public long getCurrentDauDay() {

		long timeDifferenceDays = 0;
		
		long install = game.getInstallTimeStamp();
        // installTimeStamp is in seconds; multiplying by 1000 in long arithmetic gives the
        // milliseconds Date expects without int overflow.
        Date installDate = new Date(install * 1000);
        // Date months are 0-based and years are offset from 1900.
        String installDateStr = installDate.getDate() + "-" + (installDate.getMonth() + 1) + "-" + (installDate.getYear() + 1900);
		String currDate = Util.getTodaysDate();
        
        // Lenient parsing accepts the unpadded day and month built above, so "3-7-…" parses the
        // same as "03-07-…".
        SimpleDateFormat myFormat = new SimpleDateFormat("dd-MM-yyyy");
        try {
        	Date date1 = myFormat.parse(installDateStr);
        	Date date2 = myFormat.parse(currDate);
        	long diff = date2.getTime() - date1.getTime();
        	// Whole days between install date and today. Both dates are midnight-based, so the time
        	// of day of install never counts; rounding absorbs the hour a daylight-saving change
        	// adds or takes between two midnights.
        	timeDifferenceDays = Math.abs(Math.round(diff/(24*60*60*1000.0)));
        	
        } catch (Exception e) {
        }
		
		
		return timeDifferenceDays;
	}
	
	public int getDBCVariant() {
		return this.dbcVariant;
	}
	
	public int getDbFirstSurfacingDay() {
		return dbFirstSurfacingDay;
	}
	
	/**
	 * Looks up the entry for the given date key, which must be an object holding an integer "p". A
	 * missing date returns 0 silently. An entry that isn't an object, or that lacks a numeric "p",
	 * logs and also returns 0.
	 */
	public int getDcProgress(String date) {
		int progress = 0;
		
		if (dcProgress.has(date)) {
			try {
				JSONObject dateProgress = dcProgress.getJSONObject(date);
				progress = dateProgress.getInt("p");
			} catch (Exception e) {
				Log.i("Solitaire", "No progress for date " + date);
			}
		}
		
		return progress;
	}
	
	public int getDcToUnlock() {
		return dcToUnlock;
	}
	
	public int getEventsVariant() {
		return this.eventsVariant;
	}
	
	public JSONObject getForceUpdateString() {
		return forceUpdateString;
	}
	
	public long getInstallTimeStamp() {
		return installTimeStamp;
	}
	
	public int getIsDailyChallengePopupShown() {
		return isDailyChallengePopupShown;
	}
	
	public boolean getIsDcUnlocked() {
		return isDcUnlocked;
	}
	
	public boolean getIsFirstLaunch() {
		return isFirstLaunch;
	}
	
	public boolean getIsMagicPowerUnlocked() {
		return isMagicPowerUnlocked;
	}
	
	public boolean getIsPayer() {
		return isPayer;
	}
	
	public int getIsStarterOrBoosterActive() {
		return isStarterOrBoosterActive;
	}
	
	/**
	 * Returned as the text "1" or "0" rather than a boolean, and logged on each call.
	 */
	public String getIsSubscriber() {
		Log.i("Solitaire", "mopub log: is subscriber case check " + isSubscriber);
		if ( isSubscriber ) {
			return "1";
		}
		else {
			return "0";
		}
	}
	
	public boolean getIsSuperShuffleUnlocked() {
		return isSuperShuffleUnlocked;
	}
	
	public int getLastLogin() {
		return lastLogin;
	}
	
	public int getLastPackagePurchase() {
		return lastPackagePurchase;
	}
	
	public int getMagicToUnlock() {
		return magicToUnlock;
	}
	
	public String getMysteryLastShownTime() {
		return mysteryLastShownTime;
	}
	
	public String getNextCountry() {
		return nextCountry;
	}
	
	public int getNextDailyRewardDay() {
		return nextDailyRewardDay;
	}
	
	public int getNextdailyClaimTime() {
		return nextDailyClaimTimestamp;
	}
	
	public int getNotifRevampExp() {
		return 0;
	}
	
	public int getNotifsCap() {
		return notifsCap;
	}
	
	public int getNotifsCooldown() {
		return notifsCooldown;
	}
	
	public int getNotifsThreshold() {
		return notifsThreshold;
	}
	
	public int getNumSpinsAvailable() {
		return numSpinsAvailable;
	}
	
	/**
	 * The stored int is widened to long on return.
	 */
	public long getOverallNotifsCap() {
		return overallNotifCap;
	}
	
	
	public int getPersistentNotifsVariant() {
		return persistentNotifsVariant;
	}
	
	public int getPuzCompleted() {
		return puzCompleted;
	}
	
	/**
	 * Logs the value every time it is read.
	 */
	public int getShouldPowerUpsRefill() {
		Log.i("Solitaire", "getShouldPowerUpsRefill xxx " + shouldPowerUpsRefill);
		return shouldPowerUpsRefill;
	}
	
	public boolean getShouldShowDailyBSpellingBeeNotif() {
		return shouldShowSpellingBeeNotif;
	}
	
	public int getShuffleNum() {
		return shuffleNum;
	}
	
	public int getSkipTutorial() {
		return skipTutorial;
	}
	
	public long getSpellingBeePuzzleToPlay() {
		return spellingBeePuzzleToPlay;
	}
	
	public int getSpinnerExpCheck() {
		return spinnerExpCheck;
	}
	
	public int getSubscriptionStatus() {
		return subscriptionStatus;
	}
	
	public int getSuperShuffleToUnlock() {
		return superShuffleToUnlock;
	}
	
	public long getTimeStampForMagic() {
		return timeStampForMagic;
	}
	
	public long getTimeStampForShuffle() {
		return timeStampForShuffle;
	}
	
	public int getTotalGamesPlayed() {
		return totalGamesPlayed;
	}
	
	public int getTotalGamesWon() {
		return totalGamesWon;
	}
	
	public int getTotalPuzzles() {
		return puzzleCount;
	}
	
	public int isNewPurchaseFlowEnabled() {
		return this.newPurchaseFLow;
	}
	
	public boolean shouldShowBoosterOrStarterNotif() {
		return shouldShowBoosterOrStarterNotif;
	}

	public boolean shouldShowDailyBonusCalendarNotif() {
		return shouldShowDailyBonusCalendarNotif;
	}
}
