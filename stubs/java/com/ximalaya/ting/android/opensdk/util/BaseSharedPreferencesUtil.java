// Stand-in for the audio content SDK's preferences helper (absent outside code), over real SharedPreferences.
package com.ximalaya.ting.android.opensdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * Wraps one private SharedPreferences file named by the subclass. Every save applies
 * asynchronously, and plain getString defaults to an empty string. String lists are stored as JSON
 * array text and come back as null when missing or unparsable.
 */
public class BaseSharedPreferencesUtil {
    protected final SharedPreferences prefs;

    protected BaseSharedPreferencesUtil(Context context, String name) {
        prefs = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key) { return prefs.getString(key, ""); }
    public void saveString(String key, String value) { prefs.edit().putString(key, value).apply(); }
    public boolean getBoolean(String key) { return prefs.getBoolean(key, false); }
    public boolean getBoolean(String key, boolean def) { return prefs.getBoolean(key, def); }
    public void saveBoolean(String key, boolean value) { prefs.edit().putBoolean(key, value).apply(); }
    public int getInt(String key, int def) { return prefs.getInt(key, def); }
    public void saveInt(String key, int value) { prefs.edit().putInt(key, value).apply(); }
    public void saveFloat(String key, float value) { prefs.edit().putFloat(key, value).apply(); }
    public float getFloat(String key, float def) { return prefs.getFloat(key, def); }
    public long getLong(String key, long def) { return prefs.getLong(key, def); }
    public void saveLong(String key, long value) { prefs.edit().putLong(key, value).apply(); }
    public void removeByKey(String key) { prefs.edit().remove(key).apply(); }

    /** A list of strings kept as a JSON array; null when none is kept. */
    public ArrayList<String> getArrayList(String key) {
        String json = prefs.getString(key, null);
        if (json == null) return null;
        try {
            JSONArray a = new JSONArray(json);
            ArrayList<String> list = new ArrayList<>();
            for (int i = 0; i < a.length(); i++) list.add(a.optString(i));
            return list;
        } catch (JSONException e) {
            return null;
        }
    }

    public void saveArrayList(String key, ArrayList<String> list) {
        prefs.edit().putString(key, new JSONArray(list).toString()).apply();
    }
}
