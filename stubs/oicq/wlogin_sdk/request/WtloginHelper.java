package oicq.wlogin_sdk.request;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;
import oicq.wlogin_sdk.tools.ErrMsg;

/**
 * QQ sign-in stand-in (not rebuilt). It signs nobody in by itself: every request is only noted as
 * pending (return code -1001, "answer follows through the listener"), and an answer comes only
 * when someone acting as the QQ sign-in server calls respond(). Accounts signed in that way keep
 * their profile and signatures in memory, where GetLocalSig and GetBasicUserInfo find them.
 */
public class WtloginHelper {
    public static final int PENDING = -1001;

    private enum Request { PASSWD, WITHOUT_PASSWD, OPEN_KEY, CHECK_PICTURE, REFRESH_PICTURE }

    private static final Map<String, WUserSigInfo> localSigs = new HashMap<>();
    private static final Map<String, WloginSimpleInfo> profiles = new HashMap<>();
    private static final Map<String, byte[]> pictures = new HashMap<>();

    private final Map<String, Request> pending = new HashMap<>();
    private final Map<String, long[]> pendingApps = new HashMap<>();
    private WtloginListener listener;
    private int imgType;

    public WtloginHelper(Context context) {
    }

    public void SetListener(WtloginListener listener) {
        this.listener = listener;
    }

    public void SetImgType(int imgType) {
        this.imgType = imgType;
    }

    private synchronized int request(String uin, Request kind, long srcAppId, long dstAppId, long sigMap) {
        pending.put(uin, kind);
        pendingApps.put(uin, new long[]{srcAppId, dstAppId, sigMap});
        return PENDING;
    }

    public int GetStWithPasswd(String uin, long appId, long subAppId, int sigMap, String password,
                               WUserSigInfo userSig) {
        return request(uin, Request.PASSWD, appId, appId, sigMap);
    }

    public int GetStWithoutPasswd(String uin, long srcAppId, long dstAppId, long subDstAppId,
                                  int sigMap, WUserSigInfo userSig) {
        return request(uin, Request.WITHOUT_PASSWD, srcAppId, dstAppId, sigMap);
    }

    public int GetOpenKeyWithoutPasswd(String uin, long srcAppId, long dstAppId, int sigMap,
                                       WUserSigInfo userSig) {
        return request(uin, Request.OPEN_KEY, srcAppId, dstAppId, sigMap);
    }

    public int CheckPictureAndGetSt(String uin, byte[] code, WUserSigInfo userSig) {
        return request(uin, Request.CHECK_PICTURE, 0, 0, 0);
    }

    public int RefreshPictureData(String uin, WUserSigInfo userSig) {
        return request(uin, Request.REFRESH_PICTURE, 0, 0, 0);
    }

    public synchronized boolean IsNeedLoginWithPasswd(String uin, long appId) {
        return !localSigs.containsKey(uin);
    }

    public synchronized boolean IsUserHaveA1(String uin, long appId) {
        WUserSigInfo sigs = localSigs.get(uin);
        return sigs != null && !sigs.tickets.isEmpty();
    }

    public synchronized WUserSigInfo GetLocalSig(String uin, long appId) {
        return localSigs.get(uin);
    }

    public static Ticket GetUserSigInfoTicket(WUserSigInfo info, int sigType) {
        return info != null ? info.tickets.get(sigType) : null;
    }

    public synchronized boolean GetBasicUserInfo(String uin, WloginSimpleInfo info) {
        WloginSimpleInfo profile = profiles.get(uin);
        if (profile == null) {
            return false;
        }
        info._uin = profile._uin;
        info._face = profile._face;
        info._age = profile._age;
        info._nick = profile._nick;
        info._img_url = profile._img_url;
        return true;
    }

    public synchronized byte[] GetPictureData(String uin) {
        return pictures.get(uin);
    }

    public byte[] GetPicturePrompt(String uin) {
        return null;
    }

    public synchronized boolean ClearUserLoginData(String uin, long appId) {
        profiles.remove(uin);
        pictures.remove(uin);
        return localSigs.remove(uin) != null;
    }

    /**
     * The sign-in server's answer to the request pending for uin, delivered to the listener in
     * the callback of that request. ret 0 signs the account in with the given profile and
     * signatures; ret 2 asks for the given picture code; any other value is an error.
     * Returns false when nothing is pending for uin.
     */
    public boolean respond(String uin, int ret, WloginSimpleInfo profile, WUserSigInfo sigs,
                           byte[] picture, ErrMsg errMsg) {
        Request kind;
        long[] apps;
        synchronized (this) {
            kind = pending.remove(uin);
            apps = pendingApps.remove(uin);
            if (kind == null) {
                return false;
            }
            if (ret == 0 && sigs != null && kind != Request.OPEN_KEY) {
                localSigs.put(uin, sigs);
                profiles.put(uin, profile != null ? profile : new WloginSimpleInfo());
                pictures.remove(uin);
            }
            if (picture != null) {
                pictures.put(uin, picture);
            }
        }
        if (errMsg == null) {
            errMsg = new ErrMsg(ret, "", ret == 0 ? "" : "error " + ret, "");
        }
        WUserSigInfo userSig = sigs != null ? sigs : new WUserSigInfo();
        if (listener == null) {
            return true;
        }
        switch (kind) {
            case PASSWD:
                listener.OnGetStWithPasswd(uin, apps[0], (int) apps[1], apps[2], null, userSig, ret, errMsg);
                break;
            case WITHOUT_PASSWD:
            case OPEN_KEY:
                listener.OnGetStWithoutPasswd(uin, apps[0], apps[1], (int) apps[2], 1L, userSig, ret, errMsg);
                break;
            case CHECK_PICTURE:
                listener.OnCheckPictureAndGetSt(uin, picture, userSig, ret, errMsg);
                break;
            case REFRESH_PICTURE:
                listener.OnRefreshPictureData(uin, userSig, picture, ret, errMsg);
                break;
        }
        return true;
    }
}
