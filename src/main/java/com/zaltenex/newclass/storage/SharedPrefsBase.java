package com.zaltenex.newclass.storage;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.zaltenex.newclass.exception.DeepNestedIOException;

/** A settings store over one SharedPreferences file that the subclass names. */
public abstract class SharedPrefsBase {

    protected abstract SharedPreferences getPreferences();

    /**
     * The object stored as JSON under key, or null when there is none. A value that can't be read
     * back (bad or too deeply nested JSON) throws DeepNestedIOException.
     */
    protected <T> T getObject(String key, Class<T> type) throws DeepNestedIOException {
        String json = getPreferences().getString(key, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, type);
        } catch (JsonParseException | StackOverflowError e) {
            throw new DeepNestedIOException("can't read " + key, e);
        }
    }
}
