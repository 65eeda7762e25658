/*
 * Fixed names and ids shared by the cross-promotion code: preference and JSON keys, the
 * country-code resource, the contacts permission request code and the default list of sibling
 * games.
 */
package in.mellavo.pspn;

public class XPromoConstants
{
    public static final String GLOBAL_SHARED_PREF = "wotr_pref";
    public static final String GAME_ID_AS_STRING="game_id";
    public static final String TRACK_XPROMO = "XPROMO";
    public static final String ALL_GAMES_DATA = "allGamesData";
    public static final String LAST_UPDATE = "last_update";
    public static final String CROSS_GAME_PROGRESS="crossGameProgress";
    public static final String PREF_CONTACTS_PERM = "contacts_permission";

    public static final int CountryCodes = R.array.CountryCodes;

    public static final int CONTACTS_REQUEST_ID = 3224;
    /**
     * Paired with PSGAMEIDS by position, so both arrays need the same length and order.
     * FetchSharedData queries these as its defaults.
     */
    public static final String[] PSGamesPackageIds = {"in.mellavo.wordtrip", "in.mellavo.tripcross", "in.crossy.daily_crossword", "in.WordSearch.WordBliss", "in.cardgame.solitaire", "com.littleengine.wordpal", "in.crossword.wordplanet", "in.daily_puzzle.crossword"};

    public static final  int[] PSGAMEIDS = {9, 11, 8, 14, 16, 10, 15, 17};
    public static String NOTIFICATION_CHANNEL_PUSH = "push_notif";
    public static String NOTIFICATION_CHANNEL_PUSH_NAME = "others";

}
