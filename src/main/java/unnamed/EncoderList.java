/*
 * Keeps encoder entries as JSON objects, both in memory and in prefs under KEY, stored as
 * {"encoders": [...]}. createEntry builds an entry, add appends it, and finish writes the whole
 * list back. Readers go through getEncoders, which loads the stored list the first time, so
 * lookups by name or index work without an explicit load. Lookups are linear and return the first
 * match.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The usable video encoders found by VideoEncoderTools, in preference order, persisted as JSON.
 * Each entry holds the codec name, its MIME type and, per capture method, the colour format to
 * feed it.
 */
public class EncoderList {
	static final String KEY = "VIDEO_ENCODER_LIST";
	private List<JSONObject> encoders = null;

	public static JSONObject createEntry(String name, String mime, HashMap<Integer, Integer> methodToColor) {
		JSONObject entry = new JSONObject();
		try {
			JSONObject colors = new JSONObject();
			// JSON keys must be strings, so method numbers are stored as their decimal text;
			// getColor looks them up the same way.
			for (Map.Entry<Integer, Integer> e : methodToColor.entrySet())
				colors.put(String.valueOf(e.getKey()), e.getValue());
			entry.put("name", name).put("mime", mime).put("colors", colors);
		} catch (Exception e) {
			ErrorLogger.logError("EncoderList", "createEntry", e);
		}
		return entry;
	}

	/**
	 * The colour format an entry takes for a capture method, or -1 when the method cannot feed it.
	 */
	public static int getColor(JSONObject entry, int method) {
		JSONObject colors = entry == null ? null : entry.optJSONObject("colors");
		// For example, colors {"2": c} gives c for method 2, and gives -1 for method 3 or for an
		// entry with no colors.
		return colors == null ? -1 : colors.optInt(String.valueOf(method), -1);
	}

	/**
	 * Reads the stored list; a missing or broken list gives an empty one.
	 */
	public EncoderList load() {
		// The list is replaced before reading. A failure part way keeps the entries read so far
		// and drops any earlier in-memory entries.
		encoders = new ArrayList<JSONObject>();
		try {
			JSONArray array = MainApp.getPrefs().getJson(KEY).optJSONArray("encoders");
			if (array != null)
				for (int i = 0; i < array.length(); i++)
					encoders.add(array.getJSONObject(i));
		} catch (Exception e) {
			ErrorLogger.logError("EncoderList", "load", e);
		}
		return this;
	}

	/**
	 * Adding to a list that was never loaded starts a fresh list.
	 */
	public void add(JSONObject entry) {
		if (encoders == null)
			encoders = new ArrayList<JSONObject>();
		encoders.add(entry);
	}

	/**
	 * Stores the list, replacing the previous one.
	 */
	public void finish() {
		try {
			JSONArray array = new JSONArray();
			// getEncoders loads the stored list first if nothing was loaded or added, so finish on
			// a fresh object writes that list back unchanged.
			for (JSONObject e : getEncoders())
				array.put(e);
			MainApp.getPrefs().putJson(KEY, new JSONObject().put("encoders", array));
		} catch (Exception e) {
			ErrorLogger.logError("EncoderList", "finish", e);
		}
	}

	/**
	 * Loads the stored list on first use.
	 */
	public List<JSONObject> getEncoders() {
		if (encoders == null)
			load();
		return encoders;
	}

	public int indexOf(String name) {
		List<JSONObject> list = getEncoders();
		for (int i = 0; i < list.size(); i++)
			if (list.get(i).optString("name").equals(name))
				return i;
		return -1;
	}

	public boolean contains(String name) {
		return indexOf(name) >= 0;
	}

	public JSONObject getEntry(String name) {
		int i = indexOf(name);
		return i < 0 ? null : getEncoders().get(i);
	}

	public String getName(int index) {
		List<JSONObject> list = getEncoders();
		// An out-of-range index and an entry without a name both give null.
		return index >= 0 && index < list.size() ? list.get(index).optString("name", null) : null;
	}

	public String getFirstName() {
		return getName(0);
	}

	public String[] getNames() {
		String[] names = new String[getEncoders().size()];
		for (int i = 0; i < names.length; i++)
			names[i] = getName(i);
		return names;
	}
}
