/*
 * Keeps self-update state, namely the force flag, diff flag, newest version code and name, and the
 * pop and exit info, in one private preferences file reached through a lazily created singleton.
 * Each getter returns a fixed default, false, -1 or "", when its key is absent, and each setter
 * writes a single key. The update_force key is written as a boolean by setUpdateForce but also
 * read as a string by getUpdateForceUrl, so that getter catches the type mismatch.
 */
package com.tencent.qvrplay.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.tencent.qvrplay.app.QQVRBrowserApp;

/**
 * Singleton over the "self_update" preferences file. Every setter commits synchronously, so the
 * value is on disk when the setter returns.
 */
public class SettingPrefrenceUtils {

    /**
     * Renaming this file would leave values stored under the old name unreadable here.
     */
    private static final String SELF_UPDATE_PREFS_NAME = "self_update";
    public static final String UPDATE_FORCE = "update_force";

    public static final String UPDATE_FORCE_DOWNLOADING = "update_force_downloading";


    public static final String UPDATE_IGNORE = "update_ignore";
    public static final String UPDATE_IS_DIFF = "update_isdiff";
    public static final String UPDATE_DOWNLOAD_STATE = "update_downloadstate";

    public static final String UPDATE_NEWEST_VERSION_CODE = "update_newest_versioncode";
    public static final String UPDATE_NEWEST_VERSION_NAME = "update_newest_versionname";
    public static final String UPDATE_USER_IGNORE_VERSION_CODE = "update_user_ignore_versioncode";

    public static final String KEY_SELFUPDATE_POP_INFO = "key_selfupdate_popInfo";
    public static final String KEY_SELFUPDATE_EXIT_INFO = "key_selfupdate_exitInfo";

    public static final String FIRST_USE = "first_use";

    private volatile static SettingPrefrenceUtils instance;
    private SharedPreferences preferences;

    private SettingPrefrenceUtils() {
        // The cache is filled in the constructor, so the application instance must already exist
        // when getInstance is first called.
        getPreferences();
    }

    /**
     * Synchronized so only one instance is created across threads.
     */
    public static synchronized SettingPrefrenceUtils getInstance() {
        if (instance == null) {
            instance = new SettingPrefrenceUtils();
        }

        return instance;
    }

    public String getUpdateForceUrl() {
        try {
            return getPreferences().getString(UPDATE_FORCE, "");
        } catch (ClassCastException e) {
            return "";
        }
    }


    public void setForceDownloading(boolean ignore) {
        Editor editor = getPreferences().edit();
        editor.putBoolean(UPDATE_FORCE_DOWNLOADING, ignore);
        editor.commit();
    }

    public void setDiff(boolean isDiff) {
        Editor editor = getPreferences().edit();
        editor.putBoolean(UPDATE_IS_DIFF, isDiff);
        editor.commit();
    }

    public boolean isDiff() {
        return getPreferences().getBoolean(UPDATE_IS_DIFF, false);
    }


    /**
     * An absent key gives false.
     */
    public boolean isUpdateForce() {
        return getPreferences().getBoolean(UPDATE_FORCE, false);
    }

    public void setUpdateForce(boolean updateForce) {
        Editor editor = getPreferences().edit();
        editor.putBoolean(UPDATE_FORCE, updateForce);
        editor.commit();
    }

    public int getNewestVersionCode() {
        // -1 means no version code has been stored.
        return getPreferences().getInt(UPDATE_NEWEST_VERSION_CODE, -1);
    }

    public void setNewestVersionCode(int newestVersionCode) {
        Editor editor = getPreferences().edit();
        editor.putInt(UPDATE_NEWEST_VERSION_CODE, newestVersionCode);
        editor.commit();
    }

    /**
     * On Android a null value removes the key, after which getNewestVersionName gives "".
     */
    public void setNewestVersionName(String newVersion) {
        Editor editor = getPreferences().edit();
        editor.putString(UPDATE_NEWEST_VERSION_NAME, newVersion);
        editor.commit();
    }

    public String getNewestVersionName() {
        // "" is returned both when nothing is stored and when an empty name was stored.
        return getPreferences().getString(UPDATE_NEWEST_VERSION_NAME, "");
    }

    public void setPopInfo(String popInfo) {
        Editor editor = getPreferences().edit();
        editor.putString(KEY_SELFUPDATE_POP_INFO, popInfo);
        editor.commit();
    }

    public String getPopInfo() {
        return getPreferences().getString(KEY_SELFUPDATE_POP_INFO, "");
    }

    public void setExitInfo(String exitInfo) {
        Editor editor = getPreferences().edit();
        editor.putString(KEY_SELFUPDATE_EXIT_INFO, exitInfo);
        editor.commit();
    }

    public String getExitInfo() {
        return getPreferences().getString(KEY_SELFUPDATE_EXIT_INFO, "");
    }

    private SharedPreferences getPreferences() {

        // The preferences object is looked up once and kept for the life of the singleton.
        if (preferences == null) {
            // The application context is used so the cached preferences do not hold an Activity.
            preferences = QQVRBrowserApp.getInstance().getApplicationContext().getSharedPreferences(SELF_UPDATE_PREFS_NAME, Context.MODE_PRIVATE);
        }

        return preferences;
    }

    /**
     * Removes every key in the self_update file, not only the ones with setters here.
     */
    public void clear() {
        // Afterwards every getter gives its default, for example getNewestVersionCode gives -1 and
        // isDiff gives false.
        Editor editor = getPreferences().edit();
        editor.clear();
        editor.commit();
    }

}
