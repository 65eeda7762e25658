// Stand-in for the Cocos engine's Java-to-script bridge: logs each script line it would run and keeps it in evaluated.
package org.cocos2dx.lib;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Cocos2dxJavascriptJavaBridge {
	/** Every line handed to evalString, oldest first. */
	public static final List<String> evaluated = new CopyOnWriteArrayList<>();

	public static void evalString(String line) {
		evaluated.add(line);
		Log.i("Solitaire", "script: " + line);
	}
}
