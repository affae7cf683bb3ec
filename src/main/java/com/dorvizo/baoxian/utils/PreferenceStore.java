/*
 * Wraps one private SharedPreferences file behind a lazily created shared instance, with reads
 * that default to false or an empty string and boolean writes committed asynchronously through
 * apply.
 */
package com.dorvizo.baoxian.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorvizo.baoxian.StringDecoder;

public class PreferenceStore {

    private static PreferenceStore instance;

    SharedPreferences prefs;

    public PreferenceStore(Context context) {
        prefs = context.getSharedPreferences( StringDecoder.decode(""), Context.MODE_PRIVATE);
    }

    /**
     * Only the first caller's context opens the file; later calls return the same instance
     * whatever context they pass.
     */
    public static PreferenceStore getInstance(Context context){
        if (instance == null) {
            synchronized (PreferenceStore.class) {
                if (instance == null) {
                    instance = new PreferenceStore(context);
                }
            }
        }
        return instance;
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public String getString(String key){return prefs.getString(key, "");}

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
