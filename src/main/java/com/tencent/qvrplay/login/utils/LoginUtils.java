/*
 * Keeps the signed-in account's login state in one private SharedPreferences file named "ticket":
 * the user id, uin, sig, refresh token, union id, login type and cached profile fields. Login code
 * writes the ticket with saveTicket and the profile with saveProfileInfo, and the getters read
 * back stored values with empty or zero defaults. getProfileInfo also starts one user-info refresh
 * per process when a logged-in user has no cached nickname or icon. clearTicket wipes the whole
 * file, while clearTokenIfNeeded blanks only the ticket fields.
 */
package com.tencent.qvrplay.login.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.qvrplay.app.QQVRBrowserApp;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.login.LoginProxy;
import com.tencent.qvrplay.presenter.module.GetUserInfoEngine;
import com.tencent.qvrplay.utils.CommonUtil;

public class LoginUtils {
	private static final String TICKET_PREFS = "ticket";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_UIN = "uin";
    private static final String KEY_SIG = "sig";
    private static final String KEY_PROFILE_ICON = "profileIcon";
    private static final String KEY_NICK_NAME = "nickName";
	private static final String KEY_UNION_ID = "unionId";
	private static final String KEY_BITMAP = "bitmap";
	private static final String KEY_PRI_KEY = "priKey";
    private static final String KEY_REFRESH_TOKEN = "refreshToken";
    private static final String KEY_NEED_DEL_TOKEN = "needDelToken";
	private static final String KEY_UNION_ID_LOWER = "unionid";
	private static final String UNUSED_SECRET_TEXT = "YOUR_SECRET_KEY";
	private static final String LOG_TAG = "LoginUtils";
	/**
	 * Starts true and is set false the first time getProfileInfo requests a refresh, so that
	 * request is made at most once per process.
	 */
	private static boolean userInfoRequested = true;
	/**
	 * save ticket
	 *
	 * @param userId
	 * @param sig
	 */
    public static void saveTicket(String userId, String sig, String refreshToken, String unionId) {
        // Passes 0 as the uin, so getUin then returns 0 just as it does when nothing was saved.
        saveTicket(userId, 0, sig, refreshToken, unionId);
    }
    public static void saveTicket(String userId, long uin, String sig, String refreshToken, String unionId) {
        SharedPreferences sp = LoginUtils.getPrefs();
        // The sig is masked as "***" (or empty) so the token value never reaches the log.
        QLog.debug(LOG_TAG, "savaTicket-- before --sig = " + (TextUtils.isEmpty(sig) ? "" : "***") + "userId = " + userId);

        Editor edit = sp.edit();
        edit.putLong(KEY_UIN, uin);
        // Null and empty ids and sigs are both stored as "", so getUserId and getSig never return
        // null after a save.
        edit.putString(KEY_USER_ID, TextUtils.isEmpty(userId) ? "" : userId);
        edit.putString(KEY_SIG, TextUtils.isEmpty(sig) ? "" : sig);
        edit.putString(KEY_REFRESH_TOKEN, refreshToken); // refreshToken may be empty
        edit.putString(KEY_UNION_ID, unionId); // unionId may be empty
        // Writing false here means a later clearTokenIfNeeded leaves this ticket alone.
        edit.putBoolean(KEY_NEED_DEL_TOKEN, false);
        // commit writes synchronously, so a getter called right after this sees the new values.
        edit.commit();
    }
    
    public static String getUserId() {
        SharedPreferences sp = LoginUtils.getPrefs();
        return sp.getString(KEY_USER_ID, "");
    }
    public static long getUin() {
        SharedPreferences sp = LoginUtils.getPrefs();
        return sp.getLong(KEY_UIN, 0);
    }
    public static String getRefreshToken() {
        SharedPreferences sp = LoginUtils.getPrefs();
        return sp.getString(KEY_REFRESH_TOKEN, "");
    }

    public static String getUnionId() {
        SharedPreferences sp = LoginUtils.getPrefs();
        return sp.getString(KEY_UNION_ID, "");
    }
    
    public static String getSig() {
        SharedPreferences sp = LoginUtils.getPrefs();
        String sig = sp.getString(KEY_SIG, "");
        QLog.debug(LOG_TAG, "getSig -- before --sig = " + (TextUtils.isEmpty(sig) ? "" : "***"));
        return sig;
    }
    
    public static void saveEngineType(int logType){
		SharedPreferences sp = LoginUtils.getPrefs();
		Editor edit = sp.edit();
		// The login type shares the ticket file, so clearTicket also resets it, and getEngineType
		// then falls back to 0.
		edit.putInt(LoginConst.KEY_LOGIN_TYPE, logType);
		edit.commit();
	}

	public static int getEngineType(){
		SharedPreferences sp = LoginUtils.getPrefs();
		return sp.getInt(LoginConst.KEY_LOGIN_TYPE, 0);
	}
    
    public static void saveProfileInfo(ProfileInfo profile) {
        if (profile != null) {
            QLog.debug(LOG_TAG, "saveProfileInfo url =" + profile.profileIcon + " nickName = " + profile.nickName);
        } else {
            QLog.debug(LOG_TAG, "saveProfileInfo profile = null");
        }
        SharedPreferences sp = LoginUtils.getPrefs();
        Editor edit = sp.edit();
        // A null profile blanks every profile field, including the union id that saveTicket also
        // writes, because both methods use the same key.
        if(profile == null){
        	edit.putString(KEY_PROFILE_ICON, "");
            edit.putString(KEY_NICK_NAME, "");
            edit.putString(KEY_UNION_ID, "");
            edit.putLong(KEY_BITMAP, 0);
        }else{
        	edit.putString(KEY_PROFILE_ICON, TextUtils.isEmpty(profile.profileIcon) ? "" : profile.profileIcon);
            edit.putString(KEY_NICK_NAME, TextUtils.isEmpty(profile.nickName) ? "" : profile.nickName);
            edit.putString(KEY_UNION_ID, TextUtils.isEmpty(profile.unionId) ? "" : profile.unionId);
            edit.putLong(KEY_BITMAP, profile.bitmap);
        }
        edit.commit();
    }
	/**
	 * Plain holder for the cached profile fields; getProfileInfo always builds a new one from the
	 * stored values.
	 */
	public static class ProfileInfo {
        public String profileIcon;
        public String nickName;
        public String unionId;
        public long bitmap;

        public ProfileInfo(String profileIcon, String nickName, long bitmap) {
			// With this constructor unionId is null, and saveProfileInfo then stores it as "".
			this(profileIcon, nickName, null, bitmap);
        }

        public ProfileInfo(String profileIcon, String nickName, String unionId, long bitmap) {
            super();
            this.profileIcon = profileIcon;
            this.nickName = nickName;
			this.unionId = unionId;
            this.bitmap = bitmap;
        }
    }

    /**
     * synchronized makes the check and reset of userInfoRequested happen together, so two
     * concurrent callers cannot both start a refresh.
     */
    public synchronized static ProfileInfo getProfileInfo() {
    	QLog.debug(LOG_TAG, "getProfileInfo");
        SharedPreferences sp = LoginUtils.getPrefs();
        String profileIcon = sp.getString(KEY_PROFILE_ICON, "");
        String nickName = sp.getString(KEY_NICK_NAME, "");
		String unionId = sp.getString(KEY_UNION_ID, "");
		long bitmap = sp.getLong(KEY_BITMAP, 0);

		// A refresh is requested only when both the nickname and the icon are empty, the proxy
		// reports a login, and no refresh has been requested yet. Otherwise the cached values are
		// returned as they are.
		if (TextUtils.isEmpty(nickName) && TextUtils.isEmpty(profileIcon) &&
				LoginProxy.getInstance().isLoggedIn() && userInfoRequested) {
			userInfoRequested = false;
			GetUserInfoEngine.init().refreshUserInfo();

		}
        return new ProfileInfo(profileIcon, nickName, unionId, bitmap);
    }



    /**
     * Goes through getProfileInfo, so calling it can also start the one-time user-info refresh.
     */
    public static boolean hasProfile() {
        ProfileInfo profile = getProfileInfo();
        return !TextUtils.isEmpty(profile.nickName) || !TextUtils.isEmpty(profile.profileIcon);
    }

    private static SharedPreferences getPrefs() {
        return QQVRBrowserApp.getInstance().getApplicationContext().getSharedPreferences(TICKET_PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isEngineSupported(int logType) {
        // Reports every login type as supported, whatever logType is passed.
        return true;
    }

	public static void setEngineSupported(int logType) {

	}
	
	public static void clearTicket() {
        SharedPreferences sp = LoginUtils.getPrefs();
        Editor edit = sp.edit();
        // Removes every key in the file: ticket, profile, login type and the needDelToken flag.
        edit.clear();
        edit.commit();
    }

    public static void clearTokenIfNeeded() {
        SharedPreferences sp = LoginUtils.getPrefs();
        // When the flag has never been written the default true applies, so the ticket is cleared
        // if a sig is stored.
        boolean needDel = sp.getBoolean(KEY_NEED_DEL_TOKEN, true);
        Log.i("LoginUtils", ">>needDelToken=" + needDel);
        if (needDel && !TextUtils.isEmpty(getSig())) {
            // Writes uin 0, an empty id and an empty sig, and null for the refresh token and union
            // id.
            saveTicket(null, null, null, null);

            Editor edit = sp.edit();
            edit.putBoolean(KEY_NEED_DEL_TOKEN, false);
            edit.commit();
        }
    }

	public static void saveValueForUin(long uin, String password){
		SharedPreferences sp = LoginUtils.getPrefs();
		Editor edit = sp.edit();
		// The key is the MD5 of the stored uin, "&", and the given uin. For example, a stored uin
		// 100 and an argument of 200 give md5("100&200").
		edit.putString(CommonUtil.md5(LoginUtils.getUin() + "&" + uin), password);
		edit.commit();
	}
}
