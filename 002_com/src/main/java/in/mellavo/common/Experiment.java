/*
 * Keeps experiment variant choices in a static map from experiment name to variant, filled from
 * solitaire_experiments.json through GameSpecific.loadFromLocalStorage. setContext must run before
 * get, which builds the single instance lazily and reloads the file on every call.
 * getChosenVariant reads the map directly and gives "0" for unknown names, including before any
 * load.
 */
package in.mellavo.common;

import android.content.Context;
import android.util.Log;

import in.mellavo.GameSpecific;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Experiment {
	private static Context context;
	private String chosenVariant = null;
	private String chosenExp = null;
	private static Experiment experiment = null;
	private static HashMap<String,String> map = new HashMap<String,String>();
	
	private Experiment()
	{
	}
	public static String getChosenVariant(String expName)
	{
		if(map.containsKey(expName))
			return map.get(expName);
		else
			return "0";
	}
	public static HashMap getExpMap()
	{
		// Hands out the live static map, so changes made through it show up in getChosenVariant.
		return map;
	}
	public static Experiment get() throws Exception
	{
		if (context == null)
		{
			throw new Exception("Experiment context must be initialized before asking for Experiment object.");
		}
		if (experiment == null )
		{
			experiment = new Experiment();
		}
		// Each reload merges into the map: names missing from the file keep their earlier variant,
		// and load's false result on failure is ignored.
		experiment.load();
		return experiment;
		
	}
	private boolean load()
	{
		try {
			String fileName = "solitaire_experiments.json";
			String data = GameSpecific.loadFromLocalStorage(fileName);
			// Expects {"arr":[{"expName":…,"chosenVariant":…}]}; bad JSON or a missing key stops
			// the loop and keeps any entries already added.
			JSONObject arr = new JSONObject(data);
			JSONArray expArr = arr.getJSONArray("arr");
			for(int i=0; i < expArr.length(); i++)
			{
				JSONObject jsonObject = expArr.getJSONObject(i);
				map.put(jsonObject.getString("expName"), jsonObject.getString("chosenVariant"));			
			}
			return true;
		} catch (Exception e)
		{

			Log.i("Solitaire","No data for Experiment yet.");
		}

		return false;
	}
	public static void setContext(Context c) {
		context = c;
	}

	

}
