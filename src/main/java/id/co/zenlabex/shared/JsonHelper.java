/*
 * Turns objects into JSON with one shared Gson instance.
 */
package id.co.zenlabex.shared;

import com.google.gson.Gson;

public class JsonHelper {
	private static final Gson GSON = new Gson();

	/** The object as JSON. */
	public static String toJsonString(Object object) {
		return GSON.toJson(object);
	}
}
