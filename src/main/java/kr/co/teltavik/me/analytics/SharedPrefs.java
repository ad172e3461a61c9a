/*
 * Static shortcuts over Android SharedPreferences. Each call names the preferences file and opens
 * it in MODE_PRIVATE. Every write fetches a fresh editor, applies one change and commits it
 * synchronously on the calling thread, discarding the boolean that commit returns.
 */
package kr.co.teltavik.me.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class SharedPrefs {

    public static SharedPreferences getPrefs(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void remove(Context context, String name, String key) {
        getEditor(context, name).remove(key).commit();
    }

    /**
     * Each put is a separate commit. To write several keys in one disk write, use getEditor, chain
     * the puts and commit once.
     */
    public static void putFloat(Context context, String name, String key, float value) {
        getEditor(context, name).putFloat(key, value).commit();
    }

    public static void putInt(Context context, String name, String key, int value) {
        getEditor(context, name).putInt(key, value).commit();
    }

    public static void putLong(Context context, String name, String key, long value) {
        getEditor(context, name).putLong(key, value).commit();
    }

    public static void putString(Context context, String name, String key, String value) {
        getEditor(context, name).putString(key, value).commit();
    }

    public static void putBoolean(Context context, String name, String key, boolean value) {
        getEditor(context, name).putBoolean(key, value).commit();
    }

    /**
     * Returns a new editor on each call; changes made on it stay pending until its commit or
     * apply.
     */
    public static SharedPreferences.Editor getEditor(Context context, String name) {
        return getPrefs(context, name).edit();
    }

    /**
     * Returns null for an absent key. getInt, getLong and getFloat return 0 instead, so an
     * absent key and a stored zero read the same.
     */
    public static String getString(Context context, String name, String key) {
        return getPrefs(context, name).getString(key, null);
    }

    public static boolean getBoolean(Context context, String name, String key, boolean defaultValue) {
        return getPrefs(context, name).getBoolean(key, defaultValue);
    }

    public static float getFloat(Context context, String name, String key) {
        return getPrefs(context, name).getFloat(key, 0);
    }

    /**
     * Removes every key in the named file in a single commit.
     */
    public static void clear(Context context, String name) {
        getEditor(context, name).clear().commit();
    }

    /**
     * Reading a key stored under another type, such as a String, throws ClassCastException; the 0
     * default applies only to absent keys.
     */
    public static int getInt(Context context, String name, String key) {
        return getPrefs(context, name).getInt(key, 0);
    }

    public static Map<String, ?> getAll(Context context, String name) {
        return getPrefs(context, name).getAll();
    }

    public static long getLong(Context context, String name, String key) {
        return getPrefs(context, name).getLong(key, 0);
    }

    public static boolean contains(Context context, String name, String key) {
        return getPrefs(context, name).contains(key);
    }
}
