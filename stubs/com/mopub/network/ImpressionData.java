// Stand-in for the MoPub SDK's impression data: a placeholder ad has no ad group or demand partner and earns nothing.
package com.mopub.network;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class ImpressionData {
    private final String adUnitId;
    private final String impressionId = UUID.randomUUID().toString();

    ImpressionData(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public JSONObject getJsonRepresentation() throws JSONException {
        return new JSONObject().put("adunit_id", adUnitId).put("id", impressionId).put("publisher_revenue", 0.0);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getAdUnitName() {
        return null;
    }

    public String getAdGroupId() {
        return null;
    }

    public String getAdGroupName() {
        return null;
    }

    public Integer getAdGroupPriority() {
        return 0;
    }

    /**
     * Fixed here; real precision varies per impression.
     */
    public String getPrecision() {
        return "unavailable";
    }

    public String getImpressionId() {
        return impressionId;
    }

    /**
     * Always 0, unlike the real revenue estimate for the impression.
     */
    public Double getPublisherRevenue() {
        return 0.0;
    }

    public String getCurrency() {
        return "USD";
    }

    public String getNetworkName() {
        return null;
    }
}
