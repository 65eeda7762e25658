/*
 * Static helpers for a game that exchanges progress with sibling games and reaches the device's
 * contacts, SMS and installed apps. setContext or setActivity must run first, since most methods
 * read the shared static context, and the permission request and SMS intent need the activity.
 * shareDataBetweenGames writes this game's progress into its local SQLite row on a background
 * thread. gettingSharedData reads one row from each sibling game's content provider, keeps the
 * newest by lastUpdate and hands it as JSON to the JavaScript side and the Flutter module.
 * FetchContacts turns phone rows into one entry per contact, preferring a mobile number.
 */
package in.mellavo.pspn;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;

import in.mellavo.PSPNGameSpecific;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class XPromoUtil {

    /**
     * Shared by all static methods and both background tasks. setActivity also overwrites it, so
     * whichever of setContext and setActivity ran last wins.
     */
    private static Context context;
    private  static  Activity activity;
    /**
     * These are the keys of each per-contact map that FetchContacts builds. FetchContactPhotosTask
     * reads NUMBER from the same maps to name photo files.
     */
    private final static String TYPE = "TYPE";
    private final static String NUMBER = "NUMBER";
    private final static String NAME = "NAME";
    private final static String STARRED = "STARRED";

    public static void setContext(Context ctx){
        context = ctx;
    }
    /**
     * Gives whole seconds since the epoch, truncated by integer division, so 1999 ms gives 1. This
     * is the value SaveSharedData stores as lastUpdate.
     */
    public static long getCurrentTimestamp(){
        return getCurrentTimestampMs()/ 1000;
    }
    public static long getCurrentTimestampMs(){
        return System.currentTimeMillis();
    }
    /**
     * Returns the dialing code for the SIM's country. It falls back to the default locale's
     * country when the SIM gives no two-letter code, and returns an empty string when no
     * CountryCodes entry matches.
     */
    public static String GetCountryZipCode(){

        String[] CountryZipCode =null;
        String CountryID="";
        CountryZipCode=context.getResources().getStringArray(XPromoConstants.CountryCodes);
        TelephonyManager manager = (TelephonyManager) context.getSystemService( Context.TELEPHONY_SERVICE );
        //ZipCode='ISOCode'
        CountryID= manager.getSimCountryIso().toUpperCase();

        if(CountryID==null || CountryID.length()!=2){
            CountryID = Locale.getDefault().getCountry();
        }

        // Each resource entry is read as "dialingCode,ISO": the second field is compared and the
        // first is returned, so an entry "1,US" yields "1" for US. An entry without a comma makes
        // row[1] throw.
        for( int i=0;i<CountryZipCode.length;i++){
            String[] row = CountryZipCode[i].split(",");
            if(row[1].trim().equals(CountryID.trim())){
                return row[0];
            }
        }
        return "";
    }
    /**
     * Also replaces the shared context, so later context-based calls use this activity.
     */
    public static void setActivity(Activity act){
        activity = act;
        context = activity;
    }
    /**
     * Needs setActivity first and returns false without it. Opens the SMS app through an sms: view
     * intent with the number and body as extras. If starting it throws, a message is shown and
     * false is returned; true means only that the intent was started.
     */
    public static boolean openSmsWithContact(String msg,  String contactNumber){
        if (activity==null){
            return false;
        }
        PSPNGameSpecific.setContext( activity );

        try {
            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
            sendIntent.setData(Uri.parse("sms:"));
            sendIntent.putExtra("address", contactNumber);
            sendIntent.putExtra("sms_body", msg);
            activity.startActivity(sendIntent);

        }catch(Exception e){
            PSPNGameSpecific.showMessage("Unable to complete action. Please try again in some time.");
            return false;
        }
        return true;
    }

    /**
     * Returns at once. The write happens on an AsyncTask thread, and the timestamp is taken there
     * rather than at call time.
     */
    public static  void shareDataBetweenGames (String allGamesData, String crossGameProgress){
        new SaveSharedData().execute(allGamesData, crossGameProgress);
    }

    private static class SaveSharedData extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String ...params)  {
            try {
                String allGamesData = params[0];
                String crossGameProgress = params[1];
                // A new helper is built per save on the shared static context. insertContact keeps
                // the table at a single row, so this replaces the earlier save.
                DBHelper dataPreferences = new DBHelper( context );
                dataPreferences.insertContact(allGamesData,getCurrentTimestamp(),crossGameProgress);
            } catch (Exception e) {
                PSPNGameSpecific.logException( e );
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void ret) {

        }
    }

    /**
     * Both arguments are comma-separated lists matched by position; when either is empty, their
     * lengths differ or a game id is not a number, the built-in XPromoConstants lists are used.
     */
    public static void gettingSharedData(String gamePackageIds, String gameIds) {
        // Returns at once. Results arrive through the JavaScript callback and the Flutter message
        // sent at the end of the background work, not as a return value.
        new FetchSharedData().execute(gamePackageIds, gameIds);
    }

    private static class FetchSharedData extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            String packageIdsList = params[0];
            String gameIdsList = params[1];
            // These defaults are replaced below only when both lists parse into arrays of equal
            // length.
            int[] gameIds = XPromoConstants.PSGAMEIDS;
            String[] packageIds = XPromoConstants.PSGamesPackageIds;

            if(!(packageIdsList.equals("") || gameIdsList.equals(""))){
                // The -1 limit keeps trailing empty items, so "9,11," has three items and
                // parseInt("") throws; a list with an item that is not a number falls back to the
                // built-in lists too.
                String[] gameIdsString = gameIdsList.split(",", -1);
                String[] packageIdsString = packageIdsList.split(",", -1);
                // Lists are matched by position, so "9,11" with "a.b,c.d" queries provider a.b
                // with id 9 and c.d with id 11. Unequal counts keep the defaults.
                if(gameIdsString.length > 0 && gameIdsString.length == packageIdsString.length){
                    try {
                        int[] listedIds = new int[gameIdsString.length];
                        for(int i=0;i<gameIdsString.length;i++){
                            listedIds[i] = Integer.parseInt(gameIdsString[i]);
                        }
                        // Assigned only after every item has parsed, so a failure partway leaves
                        // both defaults in place.
                        gameIds = listedIds;
                        packageIds = packageIdsString;
                    } catch (NumberFormatException e) {
                        PSPNGameSpecific.logException(e);
                    }
                }
            }

            // Starts at 0, so only rows with a lastUpdate above 0 can be picked. If none
            // qualifies, the result carries empty strings, game id 0 and lastUpdate 0.
            Long lastUpdate = 0L;
            int gameId = 0;
            String currentAllGamesData = "";
            String crossGameProgress= "";
            for (int index = 0; index < gameIds.length; ++index) {
                try {
                    // Each sibling game is queried at the authority "<package>.PROVIDER". The game
                    // id goes in as the only selection argument with no selection string, so its
                    // use is up to that provider.
                    Uri mCONTENT_URI = Uri.parse("content://" + packageIds[index] + ".PROVIDER");
                    Cursor mCursor = null;
                    String[] selectionArgs = {Integer.toString(gameIds[index])};
                    ContentResolver mContentResolver = context.getContentResolver();
                    try {
                        // A missing app or provider either returns null or throws. Both leave
                        // mCursor null, and that game is skipped.
                        mCursor = mContentResolver.query(mCONTENT_URI, null, null, selectionArgs, null);
                    } catch (Exception e) {
                        Log.d("this is sql content ", e.toString() + " " + gameIds[index]);
                    }
                    // Only the first row is read.
                    if (mCursor != null) {
                        if (mCursor.moveToNext()) {
                            // The column names read here match DBHelper's column names.
                            String allGamesData = mCursor.getString(mCursor.getColumnIndex(XPromoConstants.ALL_GAMES_DATA));
                            Long lu = mCursor.getLong(mCursor.getColumnIndex(DBHelper.CONTACTS_COLUMN_LAST_UPDATE));
                            String cp = "";
                            try {
                                cp = mCursor.getString(mCursor.getColumnIndex(XPromoConstants.CROSS_GAME_PROGRESS));
                            }catch (Exception exp){
                                PSPNGameSpecific.logException(exp);
                            }
                            // The comparison is strictly greater, so on equal timestamps the
                            // earlier game in the list wins. For example, rows with 100, 250 and
                            // 250 pick the second.
                            if (lu > lastUpdate) {
                                currentAllGamesData = allGamesData;
                                lastUpdate = lu;
                                gameId = gameIds[index];
                                crossGameProgress = cp;
                            }
                        }
                        mCursor.close();
                    }
                }catch (Exception exp){
                    // Any other failure for one game is logged, and the loop moves on to the next.
                    Log.d("Not data shared", exp.toString() + " " + gameIds[index]);
                }
            }
            // Built even when nothing was found, so receivers always get all four keys, with
            // defaults when no game had newer data.
            JSONObject sharedGameDataJSONObject = new JSONObject();
            try {
                sharedGameDataJSONObject.put(XPromoConstants.ALL_GAMES_DATA, currentAllGamesData);
                sharedGameDataJSONObject.put(XPromoConstants.CROSS_GAME_PROGRESS, crossGameProgress);
                sharedGameDataJSONObject.put(XPromoConstants.GAME_ID_AS_STRING, gameId);
                sharedGameDataJSONObject.put(XPromoConstants.LAST_UPDATE, lastUpdate);

            }catch (Exception e){
                PSPNGameSpecific.logException(e);
                Log.i("Solitaire", "Exception while updating data sharing obj");
            }

            // Sent to the JavaScript side first, then the same JSON string is wrapped for the
            // Flutter module below. Both go out from the background thread.
            PSPNGameSpecific.sendJSCallBack("questsObj.executingFunctionsAfterGettingSharedData", sharedGameDataJSONObject.toString());

            // The Flutter message names route pspn, controller quests and action
            // processSharedData. params carries the shared JSON as a string, not as a nested
            // object.
            JSONObject flutterParamsObj = new JSONObject();
            try {
                flutterParamsObj.put("route", "pspn");
                flutterParamsObj.put("action", "processSharedData");
                flutterParamsObj.put("controller", "quests");
                flutterParamsObj.put("params", sharedGameDataJSONObject.toString());

            }catch (Exception e){
                PSPNGameSpecific.logException(e);
                Log.i("Solitaire", "Exception while adding flutter parameters to data sharing obj");
            }
            PSPNGameSpecific.sendDataToFlutterModule(flutterParamsObj.toString(),false);
            return null;
        }
        @Override
        protected void onPostExecute(Void ret) {

        }
    }

    /**
     * checkPackageAll is a list separated by "^", such as "a.b^c.d". Returns true as soon as any
     * installed package name equals one item exactly. Any exception, such as a null argument
     * failing at split, gives false.
     */
    public static boolean areAnyOfTheAppsInstalled(String checkPackageAll){
        try{
            List<String> checkPackages = Arrays.asList(checkPackageAll.split("\\^", -1));
            List<ApplicationInfo> packages = context.getPackageManager().getInstalledApplications(0);
            for (ApplicationInfo packageInfo : packages) {
                if (checkPackages.contains(packageInfo.packageName)){
                    return true;
                }
            }
        }catch(Exception e){

        }
        return false;
    }

    /**
     * Returns a JSON string of the attribution fields the Adjust SDK holds. Any exception stops
     * the filling, so the result keeps only the fields put before it, down to "{}".
     */
    public static String getAdjustAttributionInformation() {
        JSONObject attributionObject = new JSONObject();
        try {
            AdjustAttribution attribution = Adjust.getAttribution();
            attributionObject.put("trackerToken", attribution.trackerToken);
            attributionObject.put("trackerName", attribution.trackerName);
            attributionObject.put("network", attribution.network);
            attributionObject.put("adgroup", attribution.adgroup);
            attributionObject.put("campaign", attribution.campaign);
            attributionObject.put("creative", attribution.creative);
        }catch (Exception e){}

        return attributionObject.toString();
    }

    /**
     * For each contact in a map shaped like FetchContacts' result, reads the contact's photo and
     * saves it as "<number>.png" through PSPNGameSpecific.saveFileAs. Keys must be numeric contact
     * ids, since Long.parseLong throws on anything else.
     */
    private static class FetchContactPhotosTask extends AsyncTask<HashMap, Void, Void> {

        @Override
        protected Void doInBackground(HashMap... objs)  {
            HashMap contactsList = objs[0];
            Map<String, String> contactIdList = new HashMap<String, String>();

            for (Iterator<Map.Entry<String, HashMap>> it = contactsList.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, HashMap> entry = it.next();
                String contactId = entry.getKey();
                HashMap contactInfo = entry.getValue();

                Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contactId));
                Uri photoUri = Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
                String[] cols = new String[]{ContactsContract.Contacts.Photo.PHOTO};
                // A contact without a photo gives a null or empty cursor and is skipped. Only the
                // first row's blob is saved.
                Cursor cursor = context.getContentResolver().query(photoUri, cols, null, null, null);
                if (cursor == null) {
                    continue;
                }
                if (cursor.moveToFirst()) {
                    byte[] data = cursor.getBlob(0);
                    String photoFileName = (String) contactInfo.get(NUMBER) + ".png";
                    Log.d("Solitaire", "in photo function 3 contactId:" + photoFileName);
                    PSPNGameSpecific.saveFileAs(photoFileName, data);
                }
                cursor.close();
            }

            if(contactIdList.size() >  0){
                JSONObject json = new JSONObject(contactIdList);
                json.toString();
            }

            return null;
        }
        @Override
        protected void onPostExecute(Void ret) {
        }
    }

    /**
     * Sends "granted" or "requested" to the JavaScript side. After "requested", the user's answer
     * arrives later through the activity's permission result with CONTACTS_REQUEST_ID, not here.
     */
    public static void showContactBook(){
        String permission = RequestForContactsPermission();
        PSPNGameSpecific.sendJSCallBack("contactBookObj.showContactBook", permission);
    }
    /**
     * True only when READ_CONTACTS is granted to the shared context.
     */
    public static boolean CheckForContactsPermission( ){
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
    }
    /**
     * "granted" when contacts can be read; otherwise asks for READ_CONTACTS and answers "requested".
     */
    public static String RequestForContactsPermission( ){
        if (CheckForContactsPermission())
            return "granted";
        // Needs setActivity first, since the request is made on the activity.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS}, XPromoConstants.CONTACTS_REQUEST_ID);
        return "requested";
    }
    /**
     * Requires READ_CONTACTS. Reads every phone row flagged as having a number and returns a map
     * from contact id to a map of NAME, STARRED, TYPE and NUMBER, all held as strings.
     */
    public static HashMap FetchContacts( ){
        String country_code = GetCountryZipCode();
        country_code = "+" + country_code;
        StringBuilder phoneNumbers= new StringBuilder("");
        String filter = ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER + " = ?";

        String[] projection = new String[] {
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.TYPE,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.STARRED };
        String[] selectionArgs = new String[] {"1"};

        Cursor phones = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, filter, selectionArgs, null);

        HashMap contactHash = new HashMap();

        if(phones != null &&  phones.getCount() > 0 ) {
            while (phones.moveToNext())
            {
                String contactId = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                String name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                // Names holding "::" or ";;" are dropped, since those strings separate fields and
                // entries in the list built below.
                if((name == null) || (name.contains("::") || name.contains(";;")))
                {
                    continue;
                }
                // An empty name is kept as "#".
                if(name.equals(""))
                    name = "#";
                String isStarred = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.STARRED));
                String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                // stripSeparators removes formatting characters, so "12-34" becomes "1234". A
                // number left empty is skipped below.
                phoneNumber = PhoneNumberUtils.stripSeparators(phoneNumber);
                if(phoneNumber == null || phoneNumber.equals(""))
                {
                    continue;
                }
                // country_code equals "+" only when GetCountryZipCode found nothing, and then
                // numbers stay as stored. A number with "+" anywhere is also left alone. For
                // example, code "44" and number "12345" become "+4412345".
                if(!phoneNumber.contains("+") && !country_code.equals("+")) //add the country code if the number was stored without the  country code
                {
                    phoneNumber = country_code + phoneNumber;
                }
                int phoneType = phones.getInt(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));

                // The first row of a contact sets its entry. A later row replaces the number and
                // type only when the stored type is not mobile and the new one is. So
                // home-then-mobile ends with the mobile number, while mobile-then-home keeps the
                // first.
                if(!contactHash.containsKey(contactId))
                {
                    contactHash.put(contactId, new HashMap());
                    ((HashMap)contactHash.get(contactId)).put(NAME, name);
                    ((HashMap)contactHash.get(contactId)).put(STARRED, isStarred);
                    ((HashMap)contactHash.get(contactId)).put(TYPE, String.valueOf(phoneType));
                    ((HashMap)contactHash.get(contactId)).put(NUMBER, phoneNumber);
                }
                else if(!((String)((HashMap)contactHash.get(contactId)).get(TYPE)).equals(String.valueOf(ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE))
                        && (phoneType ==  ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE))
                {
                    ((HashMap)contactHash.get(contactId)).put(TYPE, String.valueOf(phoneType));
                    ((HashMap)contactHash.get(contactId)).put(NUMBER, phoneNumber);
                }
            }
        }
        if (phones != null) phones.close();

        HashMap cList = new HashMap();

        for (Iterator<Map.Entry<String, HashMap>> it = contactHash.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, HashMap> entry = it.next();
            HashMap contactInfo = entry.getValue();
            String contactId = entry.getKey();
            if(!phoneNumbers.toString().equals(""))
            {
                phoneNumbers.append(";;");
            }
            phoneNumbers.append((String) contactInfo.get(NUMBER));
            phoneNumbers.append("::");
            phoneNumbers.append((String) contactInfo.get(NAME));
            phoneNumbers.append("::");
            phoneNumbers.append((String) contactInfo.get(STARRED));

            }
        return contactHash;
    }

    /**
     * Opens a WhatsApp chat through its send link with the number and the UTF-8 URL-encoded
     * message, limited to the com.whatsapp package. NEW_TASK lets it start from a non-activity
     * context. When no activity resolves, nothing happens, and errors are only logged.
     */
    private static void openWhatsAppWithPhone(String message, String phoneNumber){
            final PackageManager packageManager = context.getPackageManager();
            Intent sendIntent = new Intent(Intent.ACTION_VIEW);

            try {
                String url1 = "https://api.whatsapp.com/send?phone="+ phoneNumber +"&text=" +  URLEncoder.encode(message, "UTF-8");
                sendIntent.setPackage("com.whatsapp");
                sendIntent.setData(Uri.parse(url1));
                sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (sendIntent.resolveActivity(packageManager) != null) {
                    context.startActivity(sendIntent);
                }
            } catch(Exception e) {
                e.printStackTrace();
                PSPNGameSpecific.logException(e);
            }

        }

}
