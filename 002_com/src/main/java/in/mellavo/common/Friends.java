/*
 * Keeps one shared cache of friend lists, fetch timestamps and invite counters, stored as a single
 * JSON object in local storage under solitaire_friends.json. get() makes the one instance and
 * fills it from storage, and save() writes every field back under the keys load() reads.
 * attemptUpdate and attemptPsFriendsUpdate each fetch only once their own timestamp is older than
 * FRIENDS_FETCH_INTERVAL. The Facebook path goes through updatePlayingFriends, which then requests
 * invitable friends, and the server path ends in respHandler.
 */
package in.mellavo.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import in.mellavo.GameSpecific;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Friends {
	private static Context context;
	/**
	 * Several static methods use this directly, so get() or an attempt method has to run before
	 * them.
	 */
	private static Friends friends;
	public static Controller friendsController;
	
	private JSONArray invitableFriends = new JSONArray();
	private JSONArray playingFriends = new JSONArray();
	private JSONArray psFriends = new JSONArray();
	
	/**
	 * Besides load and reset, only updateInvitableFriends sets lastUpdate and only respHandler
	 * sets lastPsUpdate; 0 means never fetched.
	 */
	private long lastUpdate = 0;
	private long lastPsUpdate = 0;
	private int lastReqTo = 0;
	private int lastInviteTo = 0;
	private JSONObject sentAtMap = new JSONObject();
	
	private Friends () {
		; //no op
	}
	
	/**
	 * The test is strict: with lastPsUpdate 1000 and an interval of 86400, a call at 87400 is
	 * refused and one at 87401 syncs. A failed sync leaves lastPsUpdate as it was, so the next
	 * call tries again.
	 */
	public static void attemptPsFriendsUpdate() {
		if (friends == null) {
			try {
				friends = get();
			} catch (Exception e) {
				Analytics.logException(e);
				return;
			}
		}
		Log.i("Solitaire", "DEBUG:: Friends.java attemptPsFriendsUpdate Attempting PS friends update");
		long now = PSUtil.getCurrentTimestamp();
		if ((now - friends.lastPsUpdate) > PSConstants.FRIENDS_FETCH_INTERVAL) {
			Friends.syncPsFriends();
		} else { 
			Log.i("Solitaire", "DEBUG:: Unable to fetch friends right now ");
		}
	}
	
	public static void attemptUpdate() {
		if (friends == null) {
			try {
				friends = get();
			} catch (Exception e) {
				Analytics.logException(e);
				return;
			}
		}
		Log.i("Solitaire", "DEBUG:: Friends.java attemptUpdate Attempting friend list update");
		long now = PSUtil.getCurrentTimestamp();
		if ((now - friends.lastUpdate) > PSConstants.FRIENDS_FETCH_INTERVAL) {
			FacebookWrapper.getPlayingFriends();
		} else { 
			Log.i("Solitaire", "DEBUG:: Unable to fetch friends right now " + friends.lastUpdate);
		}
		
		Friends.attemptPsFriendsUpdate();
	}

	/**
	 * Needs get() to have run and count no larger than the invitable list, else JSONException
	 * reaches the caller. Friends A and B build uA,A.jpg;uB,B.jpg; and downloadFile is called on
	 * each pass with the list built so far.
	 */
	public static void downloadTopKInvitableFriends(int count) throws JSONException {
		Log.d("Solitaire", "starting download top k friends");
		String urlList = "";
		String tempFriendName = "";
		String url = "";
		JSONObject tempObj;
		for(int i = 0; i < count; i++){

			tempObj = friends.invitableFriends.getJSONObject(i);
			url = tempObj.getJSONObject("picture").getJSONObject("data").getString("url");
			tempFriendName = tempObj.getString("name");
			urlList = urlList + url + "," + tempFriendName + ".jpg" + ";";
			GameSpecific.downloadFile(tempObj.getString("name"), urlList, "", "", "");
		}
		Log.d("Solitaire", "downloading invitable friends " + urlList);
	}

	public static Friends get() {
		if (friends == null) {
			// Set before load() because load's catch calls friends.save(), which reads this field.
			friends = new Friends();
			friends.load();
		}
		
		return friends;
	}
	
	/**
	 * Both arrays need room for numberToPick entries. Codes from getRandomInvitableIndex pass
	 * through; an image that fails to decode stops with NO_INVITE_IMAGE, and any exception gives
	 * NOT_FOUND. Otherwise the last index is returned: start 3, 5 friends and 4 picks take 3, 4,
	 * 0, 1 and return 1.
	 */
	public static int getRandomInvitable(Bitmap[] fbImages, String[] invitationFacebookName, int numberToPick) {
		int next = getRandomInvitableIndex();
		if(next == PSConstants.NO_FB_CONNECT || next == PSConstants.NO_INVITABLE_FRIENDS || next == PSConstants.NOT_FOUND)
			return next;

		int numFriends = friends.invitableFriends.length();
		
		int first = next;
		try {
			for(int i=0; i< numberToPick; i++){
				// Consecutive friends from the random start, e.g. 3, 4, 5, 6, wrapping to 0 past the
				// end of the list or the tenth friend.
				next = (first + i) % Math.min(10, numFriends);
				invitationFacebookName[i] = friends.invitableFriends.getJSONObject(next).getString("name") ;
				fbImages[i] = BitmapFactory.decodeFile(PSUtil.getFilesDirPath() + "/" + invitationFacebookName[i] + ".jpg");
				if(fbImages[i] == null)
					return PSConstants.NO_INVITE_IMAGE;

			}
		} catch(Exception e){
			Analytics.logException(e);
			return PSConstants.NOT_FOUND;
		}
		
		return next;
	}
	
	/**
	 * NO_FB_CONNECT here only means the instance was never made. A draw above the list size
	 * becomes 0: with 4 friends, a draw of 7 gives 0 and a draw of 3 gives 3.
	 */
	public static int getRandomInvitableIndex() {
		if (friends == null) {
			return PSConstants.NO_FB_CONNECT;
		}
		
		int numFriends = friends.invitableFriends.length();
		if(numFriends == 0)
			return PSConstants.NO_INVITABLE_FRIENDS;
			
		int rand = PSUtil.getRandomIntInRange(0, 10);
		if(rand > numFriends)
			return 0;
		else
			return rand;
	}
	
	public String getFbPicUrl(String id) {
		return PSConstants.GRAPH_API_BASE + "/" + id + "/picture?type=normal" + "&width=200&height=200&access_token=" + FacebookWrapper.getAccessToken();
	}
	
	/**
	 * Keys are read in order, so a failure partway leaves earlier fields replaced; the catch then
	 * saves memory as it stands, which creates the file on a first run.
	 */
	private boolean load() {
		try {
			String fbf = GameSpecific.loadFromLocalStorage("solitaire_friends.json");
			JSONObject data = new JSONObject(fbf);
			playingFriends = data.getJSONArray("playingFriends");
			invitableFriends = data.getJSONArray("invitableFriends");
			lastUpdate = data.getLong("lastUpdate");
			lastReqTo = data.getInt("lastReqTo");
			lastInviteTo = data.getInt("lastInviteTo");
			sentAtMap = data.getJSONObject("sentAtMap");
			psFriends = data.getJSONArray("psFriends");
			lastPsUpdate = data.getLong("lastPsUpdate");
			return true;
		} catch (Exception e) {
			friends.save();
			Log.i("Solitaire", "Exception when reading friends data.");
		}
		return false;
	}
	
	/**
	 * Memory only; nothing is saved, so a later load(), like the one in updateInvitableFriends,
	 * restores the stored data.
	 */
	public static void reset() {
		Log.d("Solitaire", "DEBUG:: reset friends called");
		friends.invitableFriends = new JSONArray();
		friends.playingFriends = new JSONArray();
		friends.psFriends = new JSONArray();
		friends.lastUpdate = 0;
		friends.lastPsUpdate = 0;
		friends.lastReqTo = 0;
		friends.lastInviteTo = 0;
		friends.sentAtMap = new JSONObject();
	}

	public static void respHandler(String action, JSONObject resp,
			boolean status) {
		// Only the "sync" response is handled; any other value of action is ignored.
		if (action.equals("sync") ) {
			if (!status)
				return;
			try {
				// psfriends holds JSON text inside a string, hence the second parse.
				String psFriendsJson = resp.getString("psfriends");
				JSONObject psFriendsData = new JSONObject(psFriendsJson);
				friends.psFriends = psFriendsData.getJSONArray("Friends");
				friends.lastPsUpdate = PSUtil.getCurrentTimestamp();
				friends.save();
			} catch (Exception e) {
				Analytics.logException(e);
			}
		}
	}

	public static void setContext(Context context) {
		Friends.context = context;
	}

	/**
	 * Sends nothing unless fbAccessToken, refId and fbid in the user base map are all non-empty; a
	 * User.get() failure is only logged.
	 */
	public static void syncPsFriends() {
		Log.i("Solitaire", "Attempting to sync ps friends");
		try {
			User.get();
		} catch (Exception e) {
			Analytics.logException(e);
		}
		HashMap<String, String> uxMap = User.getBaseMap();
		if (uxMap.get("fbAccessToken").equals("") || uxMap.get("refId").equals("") || uxMap.get("fbid").equals("")) {
			Log.i("Solitaire", "Not yet ready to fetch ps friends");
			return;
		}
		// The server's answer comes back through GameSpecific.processResponse to respHandler.
		HashMap<String, String> map = new HashMap<>();
		try {
			JSONObject jData = new JSONObject();
			jData.put("c", "friends");
			jData.put("a", "sync");
			jData.put("d", new JSONObject(uxMap));
			map.put("data", jData.toString());
		} catch (JSONException e) {
			Analytics.logException(e);
			return;
		}
		friendsController = new Controller("https://track.example/tracking/rest");
		Controller.setContext(context);
		friendsController.sendHttpRequest("friends", "sync", map);
	}
	
	/**
	 * Reloads from storage before replacing this list, so the saved file keeps the other lists as
	 * they were on disk.
	 */
	public static void updateInvitableFriends(JSONObject friendsData) {
		try {
			if (friends == null) {
				friends = get();
			}
			if (friends == null)
				return;
			friends.load();
			friends.invitableFriends = friendsData.getJSONArray("data");
			Log.i("Solitaire", "Invitable friends:" + friends.invitableFriends.length());
			friends.lastUpdate = PSUtil.getCurrentTimestamp();
			friends.save();
			Log.i("Solitaire", "DEBUG:: Friends fetched:" + friends.invitableFriends.length() + 
					";" + friends.playingFriends.length());
		} catch (Exception e) {
			Analytics.logException(e);
		}
	}
	
	/**
	 * Chains the Facebook fetches: playing friends are saved, then invitable friends are
	 * requested.
	 */
	public static void updatePlayingFriends(JSONObject friendsData) {
		try {
			if (friends == null) {
				try {
					friends = get();
				} catch (Exception e) {
					Analytics.logException(e);
					return;
				}
			}
			friends.load();
			friends.playingFriends = friendsData.getJSONArray("data");
			friends.save();
			FacebookWrapper.getInvitableFriends();
		} catch (Exception e) {
			Analytics.logException(e);
		}
	}
	
	public boolean save() {
		JSONObject data = new JSONObject();
		try {
			data.put("playingFriends", friends.playingFriends);
			data.put("invitableFriends", friends.invitableFriends);
			data.put("psFriends", friends.psFriends);
			data.put("lastUpdate", friends.lastUpdate);
			data.put("lastPsUpdate", friends.lastPsUpdate);
			data.put("lastReqTo", friends.lastReqTo);
			data.put("lastInviteTo", friends.lastInviteTo);
			data.put("sentAtMap", friends.sentAtMap);
			GameSpecific.saveToLocalStorage("solitaire_friends.json", data.toString());
			return true;
		} catch (Exception e) {
			Analytics.logException(e);
		}
		return false;
	}
}
