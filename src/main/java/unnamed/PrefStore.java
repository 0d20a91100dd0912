/*
 * Wraps the app's private "pref" SharedPreferences and keys every entry by key.toString(), so enum
 * constants and plain strings both work. Indexed variants rewrite a "__" marker in the key to
 * include a number. Each write commits its own edit with apply(). updateInstallInfo keeps the
 * install id, version history and run count.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class PrefStore
{
	private SharedPreferences	prefs;

	public PrefStore(Context ctx)
	{
		prefs = ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);
	}

	public SharedPreferences getPrefs()
	{
		return prefs;
	}

	/**
	 * "CAM__SIZE" with index 2 becomes "CAM_2_SIZE"; a key without "__" is returned unchanged, so
	 * every index maps to the same entry.
	 */
	public static String indexedKey(Object key, int index)
	{
		return key.toString().replace("__", "_" + index + "_");
	}

	public int getInt(Object key)
	{
		// A missing entry reads as -1.
		return getIntDefault(key.toString(), -1);
	}

	public int getIntDefault(Object key, int def)
	{
		return prefs.getInt(key.toString(), def);
	}
	
	public int getIntForIndex(Object key, int index, int defInt)
	{
		return prefs.getInt(indexedKey(key, index), defInt);
	}
	
	public String getString(Object key)
	{
		return getStringDefault(key, null);
	}

	public String getStringForIndex(Object key, int index, String defString)
	{
		return prefs.getString(indexedKey(key, index), defString);
	}
	
	public String getStringDefault(Object key, String def)
	{
		return prefs.getString(key.toString(), def);
	}
	
	public JSONObject getJson(Object key) throws JSONException
	{
		// A missing entry parses as an empty object; stored text that is not valid JSON throws
		// JSONException.
		return new JSONObject(prefs.getString(key.toString(), "{}"));
	}

	public void putJson(Object key, JSONObject obj)
	{
		 prefs.edit().putString(key.toString(), obj.toString()).apply();
	}
	
	public boolean getBoolean(Object key)
	{
		return getBooleanDefault(key, false);
	}
	
	/**
	 * Returns true only when no CORE_VERSION was stored and no step threw, as on a first install.
	 */
	public boolean updateInstallInfo(String appVersion)
	{
		boolean first = false;
		try
		{
			String prevVersion = getString(PrefKey.CORE_VERSION);
			if (prevVersion == null)
			{
				String install = getString(PrefKey.CORE_INSTALL_ID);
				// The install id is the absolute value of nanoTime times a random int, written
				// only when no id is stored.
				if (install == null || install.length() == 0) putString(PrefKey.CORE_INSTALL_ID, Math.abs(System.nanoTime() * new Random().nextInt()) + "");
				putString(PrefKey.CORE_VERSION, appVersion);
			}
			else
			{
				if (!prevVersion.equals(appVersion))
				{
					putString(PrefKey.CORE_VERSION, appVersion);
					String history = getString(PrefKey.CORE_VERSION_HISTORY);
					if (history == null) history = "";
					else history += ",";
					// History lists earlier versions oldest first: updating 1.0 to 1.1 and then to
					// 1.2 gives "1.0,1.1".
					history += prevVersion;
					putString(PrefKey.CORE_VERSION_HISTORY, history);
				}
			}
			increment(PrefKey.CORE_STAT_RUN_COUNT);
			if (prevVersion == null) first = true;
		} catch (Exception ex)
		{
			ErrorLogger.logError("Pref", "updateInfo", ex);
		}
		return first;
	}

	public boolean containsIndexed(Object key, int index)
	{
		return prefs.contains(indexedKey(key, index));
	}
	
	public boolean getBooleanForIndex(Object key, int index, boolean defBool)
	{
		return prefs.getBoolean(indexedKey(key, index), defBool);
	}
	
	public boolean getBooleanDefault(Object key, boolean def)
	{
		return prefs.getBoolean(key.toString(), def);
	}

	public int increment(Object key)
	{
		return incrementBy(key, 1);
	}
	
	public int getIndexedInt(Object key, int index)
	{
		return getIntForIndex(key, index, -1);
	}

	public String getIndexedString(Object key, int index)
	{
		return getStringForIndex(key, index, null);
	}

	public PrefStore remove(Object key)
	{
		prefs.edit().remove(key.toString()).apply();
		return this;
	}

	public boolean contains(Object key)
	{
		return prefs.contains(key.toString());
	}

	/**
	 * A missing entry counts as 0: with 4 stored, incrementBy(key, 3) stores and returns 7.
	 * apply() updates the in-memory map at once, so an immediate read sees the sum.
	 */
	public int incrementBy(Object key, int value)
	{
		value += prefs.getInt(key.toString(), 0);
		prefs.edit().putInt(key.toString(), value).apply();
		return value;
	}

	public PrefStore putInt(Object key, int val)
	{
		prefs.edit().putInt(key.toString(), val).apply();
		return this;
	}

	public PrefStore putString(Object key, String val)
	{
		prefs.edit().putString(key.toString(), val).apply();
		return this;
	}

	public PrefStore putBoolean(Object key, boolean val)
	{
		prefs.edit().putBoolean(key.toString(), val).apply();
		return this;
	}
	
	public boolean hasValue(Object key)
    {
        return getString(key)!=null;
    }

	/**
	 * Counts each error text and keeps the last one under CORE_LAST_ERROR.
	 */
	public void countError(String error)
	{
		increment(error);
		putString(PrefKey.CORE_LAST_ERROR, error);
	}

}
