/*
 * Sends form-encoded POST requests to the URI given at construction and passes each successful
 * response body to GameSpecific.processResponse. The context and the Volley queue are static, so
 * one queue built from the first context serves every Controller instance. Calls are asynchronous:
 * sendHttpRequest returns at once and the listeners run later.
 */
package in.mellavo.common;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import in.mellavo.GameSpecific;

import java.util.HashMap;
import java.util.Map;

public class Controller {
	private String uri;
	private static Context context;
	private static RequestQueue queue;
	
	public Controller(String p_uriString){
		this.uri = null;
		this.uri = p_uriString;
	}
	public static void setContext(Context c)  {
		context = c;
	}
	public void processResponse(String response) {
		GameSpecific.processResponse(response);
	}

	/**
	 * The controller and action names appear only in the log lines; map supplies the form fields
	 * of the POST body.
	 */
	public void sendHttpRequest(final String controller, final String action, final HashMap<String, String> map) {
		try {
			// Needs setContext to have been called first; one queue serves every request.
			if (queue == null) queue = Volley.newRequestQueue(context);
			StringRequest sr = new StringRequest(Request.Method.POST,uri, new Response.Listener<String>(){

				@Override
				public void onResponse(String response)
				{
					Log.i("Solitaire", "Controller:" + controller + ";Action:" + action +" success response" + response);
					processResponse(response);
				}
			},
			new Response.ErrorListener(){
				// Failures are only logged, so processResponse is not called and the caller gets
				// no signal.
				public void onErrorResponse(VolleyError error)
				{
					Log.i("Solitaire", "Controller:" + controller + ";Action:" + action +" error response:" + error.getMessage());
				}
			}
			)
			{
				@Override
				public Map<String, String> getHeaders() 
				{
					HashMap<String, String> params = new HashMap<String, String>();
					// This header matches getParams, whose map Volley encodes as a form body.
					params.put("Content-Type", "application/x-www-form-urlencoded");

					return params;
				}

				@Override
				protected Map<String, String> getParams()
				{
					// Returns the caller's own map object rather than a copy of it.
					return map;
				}
			};

			queue.add(sr);
		}catch(Exception e) {
			// Errors while building or queueing the request are reported here instead of reaching
			// the caller.
			Analytics.logException(e);
		}
	}
}
