// Stand-in for the Facebook SDK's Graph API request: answered from the account of the token, no network.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each request is answered locally from the JSON account held by the token, on the main looper,
 * with no network call as the Facebook SDK makes; executeAsync also returns nothing, where the SDK
 * returns a GraphRequestAsyncTask.
 */
public class GraphRequest {
    private static int lastId;

    private final AccessToken accessToken;
    private final String path;
    private final Bundle parameters;
    private final HttpMethod method;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters,
            HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.path = graphPath;
        this.parameters = parameters;
        this.method = httpMethod;
        this.callback = callback;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            JSONObject answer = answer();
            Log.i("Facebook", "Graph " + method + " " + path + " -> " + answer);
            callback.onCompleted(new GraphResponse(answer));
        });
    }

    // "me" (or the user's id) reads the account's fields, "me/<edge>" lists or adds to the account's
    // array of that name, DELETE "<id>" removes that item from the account's arrays.
    private JSONObject answer() {
        try {
            JSONObject account = accessToken.account;
            String[] parts = path.replaceAll("^/+", "").split("/");
            boolean me = parts[0].equals("me") || parts[0].equals(accessToken.getUserId());
            String fields = parameters.getString("fields", "id,name");
            if (method == HttpMethod.DELETE && parts.length == 1) {
                return new JSONObject().put("success", remove(account, parts[0]));
            }
            if (me && parts.length == 1 && method == HttpMethod.GET) {
                return pick(account, fields);
            }
            if (me && parts.length == 2 && method == HttpMethod.GET) {
                JSONArray list = account.optJSONArray(parts[1]);
                JSONArray data = new JSONArray();
                for (int i = 0; list != null && i < list.length(); i++) {
                    data.put(pick(list.getJSONObject(i), fields));
                }
                return new JSONObject().put("data", data);
            }
            if (me && parts.length == 2 && method == HttpMethod.POST) {
                JSONObject item = new JSONObject();
                for (String key : parameters.keySet()) {
                    item.put(key, parameters.getString(key));
                }
                // Post ids are the user id and a process-wide counter, not ids issued by Facebook.
                item.put("id", accessToken.getUserId() + "_" + ++lastId);
                JSONArray list = account.optJSONArray(parts[1]);
                if (list == null) {
                    account.put(parts[1], list = new JSONArray());
                }
                list.put(item);
                return new JSONObject().put("id", item.getString("id"));
            }
            // Failures come back as an "error" object inside the answer JSON; the SDK reports them
            // through GraphResponse.getError() instead.
            return error("Unsupported " + method + " " + path);
        } catch (JSONException e) {
            return error(e.getMessage());
        }
    }

    private static JSONObject pick(JSONObject from, String fields) throws JSONException {
        JSONObject picked = new JSONObject().putOpt("id", from.opt("id"));
        for (String field : fields.split(",")) {
            String name = field.trim().split("[.({]")[0];
            picked.putOpt(name, from.opt(name));
        }
        return picked;
    }

    private static boolean remove(JSONObject account, String id) {
        for (Iterator<String> keys = account.keys(); keys.hasNext(); ) {
            JSONArray list = account.optJSONArray(keys.next());
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                if (item != null && id.equals(item.optString("id"))) {
                    list.remove(i);
                    return true;
                }
            }
        }
        return false;
    }

    private static JSONObject error(String message) {
        JSONObject error = new JSONObject();
        try {
            error.put("error", new JSONObject().put("message", message));
        } catch (JSONException ignored) {
        }
        return error;
    }

    public interface Callback {
        void onCompleted(GraphResponse response);
    }
}
