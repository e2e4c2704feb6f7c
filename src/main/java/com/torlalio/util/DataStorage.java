/*
 * Reads a string from the app's private preferences file "data", returning an empty string when
 * the key is absent.
 */
package com.torlalio.util;

import android.content.Context;

public class DataStorage {
    public static final String NAME = "data";

    public static String getData(Context context, String key) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, "");
    }
}
