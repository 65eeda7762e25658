package in.mellavo.common;

import android.util.Log;

import org.json.JSONObject;

/**
 * One ad unit's settings, built in code or parsed from a JSON string, and written back to JSON by
 * getJSONObject.
 */
public class AdUnit {

    private int sequence; // in which order should be adunits tried
    private String name; // short name for the specific adunit
    private int mopubAdType; // represents the mopub ad spec
    private String adUnitId;
    private String trackP;
    private String trackG;
    private String trackC = ""; // no constructor parameter: empty until setTrackC
    private int psAdType;

    private AdUnit() {
    }

    public AdUnit(int sequence, String name, int mopubAdType, String adUnitId, String trackP, String trackG, int psAdType) {
        this.sequence = sequence;
        this.name = name;
        this.mopubAdType = mopubAdType;
        this.adUnitId = adUnitId;
        this.trackP = trackP;
        this.trackG = trackG;
        this.psAdType = psAdType;
    }

    /**
     * Never returns null: a null string or any parse failure gives an empty AdUnit whose ints are
     * 0, trackC empty and other strings null. Every key, trackC included, must be present or the
     * whole parse falls back to the empty unit.
     */
    public static AdUnit createFromJSONStr(String jsonStr) {
        if (jsonStr == null) {
            return new AdUnit();
        }
        AdUnit adUnit;
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            int sequence = jsonObject.getInt("sequence");
            String name = jsonObject.getString("name");
            int mopubAdType = jsonObject.getInt("mopubAdType");
            int psAdType = jsonObject.getInt("psAdType");
            String adUnitId = jsonObject.getString("adUnitId");
            String trackP = jsonObject.getString("trackP");
            String trackG = jsonObject.getString("trackG");
            String trackC = jsonObject.getString("trackC");
            adUnit = new AdUnit(sequence, name, mopubAdType, adUnitId, trackP, trackG, psAdType);
            // trackC has no constructor parameter, so it is set here after construction.
            adUnit.setTrackC(trackC);
        } catch (Exception e) {
            Log.e("Solitaire", "mopub log: Exception when parsing json string:" + e);
            adUnit = new AdUnit();
        }
        return adUnit;
    }

    public String getAdUnitId() {
        return adUnitId;
    }


    /**
     * Writes every key that createFromJSONStr reads. put errors are swallowed, so a partial object
     * can come back.
     */
    public JSONObject getJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sequence", sequence);
            jsonObject.put("name", name);
            jsonObject.put("mopubAdType", mopubAdType);
            jsonObject.put("adUnitId", adUnitId);
            jsonObject.put("trackP", trackP);
            jsonObject.put("trackG", trackG);
            jsonObject.put("trackC", trackC);
            jsonObject.put("psAdType", psAdType);
        } catch (Exception e) {
        }
        return jsonObject;
    }

    public int getMopubAdType() {
        return mopubAdType;
    }

    public String getName() {
        return name;
    }

    public int getPsAdType() {
        return psAdType;
    }

    public int getSequence() {
        return sequence;
    }

    public String getTrackC() {
        return trackC;
    }

    public String getTrackG() {
        return trackG;
    }

    public String getTrackP() {
        return trackP;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setTrackC(String trackC) {
        this.trackC = trackC;
    }
}
