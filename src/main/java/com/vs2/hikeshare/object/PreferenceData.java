/*
 * Stores and reads app settings as static string, int, long and boolean values in one private
 * SharedPreferences file named by PREFS_SETTINGS. Each setter opens that file, writes one key and
 * commits. Each getter reads one key and returns a fixed default when the key is absent. The KEY_
 * constants are the key names callers pass in.
 */
package com.vs2.hikeshare.object;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceData {
    public static final String KEY_USER_REGISTERED = "UserRegistered";
    public static final String KEY_NUMBER_OF_TIME_APP_OPEN = "NumberOfTimeAppOpen";
    public static final String KEY_DONT_RATE = "dontRate";
    public static final String KEY_LAUNCH_COUNT = "launchCount";
    public static final String KEY_LAUNCH_DAY = "launchDay";
    public static final String KEY_LIMIT_INDIVIDUAL_ENABLED = "AllCleanEnabled";
    public static final String KEY_ADVANCED_CLEAN_ENABLED = "AdvancedCleanUp";
    public static final String KEY_ADVANCED_AUTO_DELETE = "AdvancedAutoDelete";
    public static final String KEY_ALL_CLEAN_SIZE = "AllCleanSize";
    public static final String KEY_IMAGE_CLEAN_SIZE = "ImageCleanSize";
    public static final String KEY_AUDIO_CLEAN_SIZE = "AudioCleanSize";
    public static final String KEY_VIDEO_CLEAN_SIZE = "VideoCleanSize";
    public static final String KEY_VOICE_NOTES_CLEAN_SIZE = "VoiceNotesCleanSize";


    /**
     * Every method here uses this single file, so all keys share one namespace and clearPreference
     * removes them together.
     */
    public static final String PREFS_SETTINGS = "SettingsPreference";

    public static void setStringPref(String id, Context c, String value) {
        SharedPreferences settings;
        SharedPreferences.Editor editor;

        settings = c.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);

        editor = settings.edit();
        editor.putString(id, value);
        // commit writes synchronously and blocks until the value is stored, so a getter called
        // right after sees the new value.
        editor.commit();
    }

    public static String getStringPref(String id, Context c) {
        final SharedPreferences prefs = c.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
        // An unset key returns the empty string, so "never set" and "set to empty" cannot be told
        // apart.
        return prefs.getString(id, "");
    }

    public static void setIntPref(String id, Context c, int value) {
        SharedPreferences settings;
        SharedPreferences.Editor editor;

        settings = c.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);

        editor = settings.edit();
        editor.putInt(id, value);
        editor.commit();
    }

    public static int getIntPref(String id, Context c) {
        SharedPreferences settings = c.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
        // Missing keys read as 0, which callers cannot tell apart from a stored 0.
        return settings.getInt(id, 0);
    }

    public static void setLongPref(String id, Context c, long value) {
        SharedPreferences settings;
        SharedPreferences.Editor editor;

        settings = c.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);

        editor = settings.edit();
        editor.putLong(id, value);
        editor.commit();
    }

    public static long getLongPref(String id, Context c) {
        final SharedPreferences prefs = c.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
        // A missing key reads as 0L.
        return prefs.getLong(id, 0);
    }

    public static void setBoolPref(String id, Context c, boolean value) {
        SharedPreferences settings;
        SharedPreferences.Editor editor;

        settings = c.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);

        editor = settings.edit();
        editor.putBoolean(id, value);
        editor.commit();
    }

    public static boolean getBoolPref(String id, Context c) {
        SharedPreferences settings = c.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
        // Missing keys read as false, so flags default to off.
        return settings.getBoolean(id, false);
    }

    public static void clearPreference(Context c) {
        SharedPreferences settings;
        SharedPreferences.Editor editor;

        settings = c.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);

        editor = settings.edit();
        // Removes every key in the settings file, including counters such as the launch count,
        // before the single commit.
        editor.clear();
        editor.commit();
    }

}
