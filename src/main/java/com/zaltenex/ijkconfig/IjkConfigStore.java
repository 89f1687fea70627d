/*
 * Persists the player switches in the default SharedPreferences and reads option sets from JSON,
 * either from a file in the external cache directory or from an asset, both named by
 * OPTIONS_FILENAME. Both readers load the whole text, turn it into an IjkOptionSet through
 * parseOptionsJson, and close the reader in a finally block, printing and ignoring close errors.
 * TriState switches are stored as ints and booleans default to false.
 */
package com.zaltenex.ijkconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zaltenex.ijkconfig.model.IjkOption;
import com.zaltenex.ijkconfig.model.IjkOptionSet;
import com.zaltenex.ijkconfig.model.IjkOptionValue;
import com.zaltenex.ijkconfig.model.TriState;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IjkConfigStore {
    private final static String OPTIONS_FILENAME = "ijkconfig.data";

    /**
     * A missing file is not an error and gives an empty version 0 set; a present but malformed
     * file throws IOException or JSONException to the caller.
     */
    public static IjkOptionSet readOptionsFile(String path) throws Exception {
        File f = new File(path);
        if (!f.exists()) {
            return new IjkOptionSet();
        }

        BufferedReader reader = null;

        try {
            reader = new BufferedReader(new FileReader(f));

            IjkOptionSet result = parseOptions(reader);

            return result;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Throws if the asset cannot be opened; the reader is still null then, so the finally block
     * has nothing to close.
     */
    public static IjkOptionSet readAssetOptions(Context context) throws Exception {
        BufferedReader reader = null;

        try {
            reader = new BufferedReader(new InputStreamReader(openAssetOptions(context)));

            IjkOptionSet result = parseOptions(reader);

            return result;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static IjkOptionSet readLocalOptions(Context context) throws Exception {
        return readOptionsFile(getLocalOptionsPath(context));
    }

    public static void setMediaCodecOption(Context context, TriState option) {
        putOption(context, "hqplayer_use_mediacodec", option);
    }

    public static TriState getMediaCodecOption(Context context) {
        return getOption(context, "hqplayer_use_mediacodec");
    }

    public static void setSoundTouchOption(Context context, TriState option) {
        putOption(context, "hqplayer_use_soundtouch", option);
    }

    public static TriState getSoundTouchOption(Context context) {
        return getOption(context, "hqplayer_use_soundtouch");
    }

    public static void setUseHttps(Context context, boolean useHttps) {
        putBoolean(context, "hqplayer_use_https", useHttps);
    }

    public static boolean isUseHttps(Context context) {
        // An absent key reads as false, so HTTPS stays off until it is set.
        return getBoolean(context, "hqplayer_use_https", false);
    }

    public static void setUseHttpDns(Context context, boolean useHttpDns) {
        putBoolean(context, "hqplayer_use_httpdns", useHttpDns);
    }

    public static boolean isUseHttpDns(Context context) {
        return getBoolean(context, "hqplayer_use_httpdns", false);
    }

    private static String getLocalOptionsPath(Context context) {
        // Built by string concatenation, giving the cache directory followed by the separator and
        // ijkconfig.data.
        return context.getExternalCacheDir() + File.separator + OPTIONS_FILENAME;
    }

    private static InputStream openAssetOptions(Context context) throws IOException {
        return context.getAssets().open(OPTIONS_FILENAME);
    }

    /**
     * Reads in 1024-character chunks until read returns -1, appending only the count actually read
     * so a short last chunk adds no stale characters.
     */
    private static IjkOptionSet parseOptions(BufferedReader reader) throws IOException, JSONException {
        StringBuilder jsonBuilder = new StringBuilder();
        char[] buf = new char[1024];
        int read = 0;

        while ((read = reader.read(buf)) != -1) {
            jsonBuilder.append(buf, 0, read);
        }

        return parseOptionsJson(jsonBuilder.toString());
    }

    /**
     * Expects an object with an int "version" and an "options" array; each option has an int
     * "category", a string "name" and a "values" array whose items have a string "model", a string
     * "sdk" and a "value" of any JSON type. A missing key throws JSONException, so no partial set
     * is returned.
     */
    private static IjkOptionSet parseOptionsJson(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);

        int version = obj.getInt("version");

        List<IjkOption> options = new ArrayList<>();

        JSONArray optionsObj = obj.getJSONArray("options");
        int optionLen = optionsObj.length();

        for (int i = 0; i < optionLen; ++i) {
            JSONObject optionObj = optionsObj.getJSONObject(i);
            int category = optionObj.getInt("category");
            String name = optionObj.getString("name");
            List<IjkOptionValue> values = new ArrayList<>();

            JSONArray valus = optionObj.getJSONArray("values");
            int valueLen = valus.length();

            for (int j = 0; j < valueLen; ++j) {
                JSONObject valueObj = valus.getJSONObject(j);
                String model = valueObj.getString("model");
                String sdk = valueObj.getString("sdk");
                // Kept as a raw Object; IjkOption.applyOption later decides by its runtime type
                // whether it can be applied.
                Object value = valueObj.get("value");

                values.add(new IjkOptionValue(model, sdk, value));
            }

            options.add(new IjkOption(category, name, values));
        }

        return new IjkOptionSet(version, options);
    }

    private static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean(key, value);
        // commit writes synchronously on the calling thread and its result is ignored.
        editor.commit();
    }

    private static boolean getBoolean(Context context, String key, boolean deft) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        return prefs.getBoolean(key, deft);
    }

    private static void putOption(Context context, String key, TriState value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putInt(key, value.getValue());
        editor.commit();
    }

    private static TriState getOption(Context context, String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // An absent key reads as NONE (-1); a stored int other than -1, 0 or 1 makes fromValue
        // throw IllegalArgumentException.
        return TriState.fromValue(prefs.getInt(key, TriState.NONE.getValue()));
    }
}
