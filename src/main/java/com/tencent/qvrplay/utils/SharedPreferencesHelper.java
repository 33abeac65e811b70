/*
 * Typed getters and setters for app settings. All of them are stored in the single
 * SharedPreferences file named by PREFS_NAME, each under a fixed key, with a default returned when
 * the key is absent. Some accessors open the file with MODE_MULTI_PROCESS, so getSharedPreferences
 * re-checks it for changes made by other processes; others use MODE_PRIVATE. Every write uses
 * apply(), which updates the in-memory values at once and writes to disk in the background, so a
 * read in the same process straight after a set sees the new value.
 */
package com.tencent.qvrplay.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.app.Global;
import com.tencent.qvrplay.app.QQVRBrowserApp;

/**
 * SharedPreferences 封装类
 *
 */
public class SharedPreferencesHelper {

    /**
     * Name of the one preferences file shared by every accessor below.
     */
    private static final String PREFS_NAME = "qvr_play_settings";

    private static final String BEACON_CHANNEL = "beacon_channel";
    private static final String BEACON_IMMEDIATELY_UPLOAD = "beacon_immediately_upload";
    private static final String SHARE_ENABLE = "share_enable";



    /**
     * 设置Unity入口参数
     */
    public static void setEntranceUnityPara(Context context, String msg) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("entrance_unity_para",msg);
        editor.apply();

    }

    /**
     * 获取Unity入口参数
     */
    public static String getEntranceUnityPara(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
        // Returns "" when the Unity entrance parameter was never set.
        return sp.getString("entrance_unity_para","");
    }

    /**
     * Writes all three values through one editor, so apply() commits them together.
     * getDirectPlayParams reads them back under the same keys. It uses the application singleton
     * rather than a passed Context.
     */
    public static void saveDirectPlayParams(String url, String caller, boolean direct) {
        Log.d("qqqqq","putDirectPlayPare before");
        SharedPreferences sp = QQVRBrowserApp.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("video_play_url", url);
        editor.putString("video_caller", caller);
        editor.putBoolean("video_direct", direct);
        editor.apply();
        Log.d("qqqqq","putDirectPlayPare after");
    }

    /**
     * Copies the three stored values into a new Bundle, using the preference keys as the Bundle
     * keys; values that were never set come back as "" and false.
     */
    public static Bundle getDirectPlayParams() {
        Bundle bundle = new Bundle();
        SharedPreferences sp = QQVRBrowserApp.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
        String playUrl = sp.getString("video_play_url", "");
        String caller = sp.getString("video_caller", "");
        boolean direct = sp.getBoolean("video_direct", false);
        bundle.putString("video_play_url", playUrl);
        bundle.putString("video_caller", caller);
        bundle.putBoolean("video_direct", direct);
        return bundle;
    }
    /**
     * 获取播放清晰度
     */
    public static int getPlayQuality(Context context) {
        // The fallback comes from an integer resource, so a quality that was never stored reads as
        // that resource value.
        int default_quality = context.getResources().getInteger(R.integer.default_quality);
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
        int quality = sp.getInt("play_quality", default_quality);
        return quality;
    }

    /**
     * 设置播放清晰度
     */
    public static void setPlayQuality(Context context, int quality) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        // No range check is made; any int is stored as given.
        editor.putInt("play_quality", quality);
        editor.apply();
    }

    public static boolean isVrFirstChoose(Context context){
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Defaults to true until something stores false.
        return sp.getBoolean("is_vr_first_choose", true);
    }

    public static void setVrFirstChoose(Context context ,boolean isFirstChoose){
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("is_vr_first_choose",isFirstChoose);
        editor.apply();
    }

    /**
     * 获取切换服务器地址
     */
    public static String getSwitchServerAddress(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Falls back to Global.apiHost until an address is stored.
        return sp.getString("switch_server_address", Global.apiHost);
    }

    /**
     * 设置切换服务器地址
     */
    public static void setSwitchServerAddress(Context context, String address) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString("switch_server_address", address).apply();
    }

    /**
     * 获取屏幕宽高
     */
    public static float[] getScreenSize(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
        float width = sp.getFloat("key_screen_width", 0);
        float height = sp.getFloat("key_screen_height", 0);
        // Zero, the default, means unset. Stored values 1080 and 1920 give {1080, 1920}, while a
        // missing or non-positive width or height gives null.
        return (width > 0 && height > 0) ? new float[] {width, height} : null;
    }

    /**
     * 设置屏幕宽高
     */
    public static void setScreenSize(Context context, float width, float height) {   
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        // Both dimensions are committed together in one apply().
        editor.putFloat("key_screen_width", width);      
        editor.putFloat("key_screen_height", height);    
        editor.apply();
    }

    public static void setBeaconChannel(Context context, String channel) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(BEACON_CHANNEL, channel).apply();
    }

    public static String getBeaconChannel(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Returns "" when no channel was stored.
        return sp.getString(BEACON_CHANNEL, "");
    }

    public static void setBeaconImmediatelyUpload(Context context, boolean enable) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        sp.edit().putBoolean(BEACON_IMMEDIATELY_UPLOAD, enable).apply();
    }

    public static boolean isBeaconImmediatelyUpload(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Off unless true has been stored.
        return sp.getBoolean(BEACON_IMMEDIATELY_UPLOAD, false);
    }

    public static void setShareEnable(Context context, boolean enable) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        sp.edit().putBoolean(SHARE_ENABLE, enable).apply();
    }

    public static boolean isShareEnable(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Off unless true has been stored.
        return sp.getBoolean(SHARE_ENABLE, false);
    }

    public static boolean isPanoramaTabNew(Context context){
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Defaults to false when never set.
        return sp.getBoolean("panorama_tab_new", false);
    }

    public static void setPanoramaTabNew(Context context,boolean isPanoramaTabNew){
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        sp.edit().putBoolean("panorama_tab_new", isPanoramaTabNew).apply();
    }
}
