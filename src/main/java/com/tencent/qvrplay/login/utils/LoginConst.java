package com.tencent.qvrplay.login.utils;

/**
 * Constants of the login module, and the app states shown on download buttons.
 */
public class LoginConst {

    /**
     * Ordinals equal the JCE TicketType values (0 null, 1 QQ WtLogin, 2 WX OAuth2 code, 3 WX
     * OAuth2), which go to the server as the ticket type.
     */
    public enum IdentityType {
        NONE, MOBILEQ, WXCODE, WX
    }

    public enum LoginEgnineType {
        ENGINE_MOBILE_QQ, ENGINE_WX
    }

    public enum AppState {
        ILLEGAL, DOWNLOAD, UPDATE, DOWNLOADING, QUEUING, PAUSED, FAIL, DOWNLOADED, INSTALLING,
        INSTALLED, UNINSTALLING, SDKUNSUPPORT
    }

    /** Login type flags, combined in the LOGIN_TYPE_EXTRA value and tested with Bit.hasFlags. */
    public static final int FLAG_PRIMARY = 1;
    public static final int FLAG_SECONDARY = 1 << 1;
    public static final int FLAG_EXTRA = 1 << 2;

    /** Extras of a login request; the QQ login type and the source travel under the same keys. */
    public static final String LOGIN_TYPE_EXTRA = "login_type";
    public static final String KEY_QQ_LOGIN_TYPE = LOGIN_TYPE_EXTRA;
    public static final int QQ_LOGIN_TYPE_DEFAULT = FLAG_PRIMARY;

    public static final String KEY_LOGIN_FROM = "login_from";
    public static final String LOGIN_SOURCE_EXTRA = KEY_LOGIN_FROM;
    public static final String FROM_EXTRA = KEY_LOGIN_FROM;
    /** A login the user starts in this app. */
    public static final int LOGIN_FROM_APP = 1;
    /** A login that the QQ app hands over with a quick-login buffer. */
    public static final int STATE_ONE_ALT = 2;

    public static final String LOGIN_ANIM_EXTRA = "login_anim";

    public static final String KEY_ERROR_MSG = "error_msg";
    public static final String KEY_ERROR_FLAG = "error_flag";

    /** Key of the stored login type in the login preferences. */
    public static final String KEY_LOGIN_TYPE = "key_login_type";

    /** Quick-login reply of the QQ app. */
    public static final String QUICK_LOGIN_UIN_KEY = "quicklogin_uin";
    public static final String QUICK_LOGIN_BUFF_KEY = "quicklogin_buff";
    public static final String QUICK_LOGIN_BUFF_STR_KEY = "quicklogin_buff_str";
}
