/*
 * Fetches the logged-in user's profile from the server. Results go through a built-in callback
 * that stores the profile via LoginUtils and posts an EventBus event for both success and failure.
 * A failure whose code LoginUtils.isEngineSupported accepts is resent, up to MAX_RETRY times,
 * before it is reported. As a network listener, the engine also refreshes when a connection comes
 * up while a user is logged in and has no stored profile.
 */
package com.tencent.qvrplay.presenter.module;

import android.util.Log;

import com.qq.taf.jce.JceStruct;
import com.tencent.qvrplay.component.eventbus.EventDispatcher;
import com.tencent.qvrplay.component.net.APN;
import com.tencent.qvrplay.login.LoginProxy;
import com.tencent.qvrplay.login.utils.LoginUtils;
import com.tencent.qvrplay.model.manager.NetworkMonitor;
import com.tencent.qvrplay.model.manager.SystemEventManager;
import com.tencent.qvrplay.presenter.module.callback.CallbackHelper;
import com.tencent.qvrplay.presenter.module.callback.GetUserInfoCallback;
import com.tencent.qvrplay.protocol.qjce.GetUserInfoReq;
import com.tencent.qvrplay.protocol.qjce.GetUserInfoRsp;

import org.greenrobot.eventbus.EventBus;

public class GetUserInfoEngine extends BaseEngine<GetUserInfoCallback> implements NetworkMonitor.ConnectivityChangeListener {
    private static final String TAG = "GetUserInfoEngine";
    private int requestId = -1;
    private static GetUserInfoEngine instance;
    /**
     * Caps resends after failures, so one refresh makes at most MAX_RETRY + 1 attempts.
     */
    private static final int MAX_RETRY = 2;
    /**
     * Read and written only under lock, because failure callbacks and refreshUserInfo can run on
     * different threads.
     */
    private int retryCount;
    private Object lock = new Object();

    /**
     * Registered in the constructor, so every result of this engine reaches EventBus.
     */
    GetUserInfoCallback callback = new GetUserInfoCallback() {
        @Override
        public void onUserInfoReceived(int seq, GetUserInfoReq request, GetUserInfoRsp response) {
            if (request != null) {
                LoginUtils.ProfileInfo info = new LoginUtils.ProfileInfo(response.sPortraitUrl,
                        response.sNickName,response.sUnionId,response.lBitmap);
                // The profile is saved before the event is posted, so subscribers reading
                // LoginUtils see the new data.
                LoginUtils.saveProfileInfo(info);
                Log.d("UserInfoLog", "UI_EVENT_GET_USERINFO_SUCCESS---profile = "+info.profileIcon+
                        " nickName = "+info.nickName+" bitmap= "+info.bitmap);

                EventBus.getDefault().post(new EventDispatcher(1024,seq,
                        -1,info));
            }
        }
        @Override
        public void onUserInfoLoaded(int seq, int errCode, GetUserInfoReq request, GetUserInfoRsp response) {
            //头像和昵称获取失败，ProfileInfo置空
            LoginUtils.saveProfileInfo(null);
            Log.d("UserInfoLog", "UI_EVENT_GET_USERINFO_FAIL errorCode="+errCode);
            EventBus.getDefault().post(new EventDispatcher(1025,seq));
        }
    };

    /**
     * Private, so the callback and the network listener are registered once, for the singleton
     * only.
     */
    private GetUserInfoEngine(){
        addCallback(callback);
        SystemEventManager.getInstance().addNetworkListener(this);
    }

    public static synchronized GetUserInfoEngine init() {
        if (instance == null) {
            instance = new GetUserInfoEngine();
        }
        return instance;
    }

    public int refreshUserInfo(){
        // Each explicit refresh starts with the full retry allowance.
        resetRetry();
        return sendUserInfoRequest();
    }

    private int sendUserInfoRequest(){
        GetUserInfoReq req = new GetUserInfoReq();
        // Cancels a request still outstanding so that only the newest one is tracked by requestId.
        if (requestId > 0) {
            cancelRequest(requestId);
        }
        // The request carries the currently stored portrait and nickname.
        req.sPortraitUrl = LoginUtils.getProfileInfo().profileIcon;
        req.sNickName = LoginUtils.getProfileInfo().nickName;
        requestId = sendRequest(req);
        return requestId;
    }

    private void resetRetry(){
        synchronized (lock){
            retryCount = 0;
        }
    }

    private void incrementRetry(){
        synchronized (lock){
            retryCount++;
        }
    }

    private boolean canRetry(){
        synchronized (lock){
            return retryCount < MAX_RETRY;
        }
    }
    @Override
    protected void onRequestSuccessed(int seq, JceStruct request, JceStruct response) {
        final GetUserInfoRsp rsp = (GetUserInfoRsp) response;
        // A success resets the counter, so a later failure again gets the full retry allowance.
        resetRetry();
        dispatchCaller(new CallbackHelper.Caller<GetUserInfoCallback>() {
            @Override
            public void invoke(GetUserInfoCallback callback) {
                callback.onUserInfoReceived(seq, (GetUserInfoReq) request, rsp);
            }
        });
        requestId = -1;
    }

    @Override
    protected void onRequestFailed(int seq, final int errorCode, JceStruct request, final JceStruct response) {
        boolean canDispatchError = false;
        // Example with MAX_RETRY 2: the first failure resends with the count at 0 and raises it to
        // 1, and the second resends and raises it to 2. On the third failure canRetry is false and
        // the error is dispatched. Codes -801 and -800 are always dispatched at once.
        if(LoginUtils.isEngineSupported(errorCode)
                && canRetry() && errorCode != -801
                && errorCode != -800){
            sendUserInfoRequest();
            incrementRetry();
        }else{
            canDispatchError = true;
        }
        if (canDispatchError){
            resetRetry();
            dispatchCaller(new CallbackHelper.Caller<GetUserInfoCallback>() {
                @Override
                public void invoke(GetUserInfoCallback callback) {
                    callback.onUserInfoLoaded(seq, errorCode, (GetUserInfoReq) request, (GetUserInfoRsp) response);
                }
            });
        }
        requestId = -1;
    }

    @Override
    public void onApnConnected(APN apn) {
        // Refreshes only for a logged-in user with no stored profile, and the refresh resets the
        // retry count.
        if(LoginProxy.getInstance().isLoggedIn() && !LoginUtils.hasProfile()){
            refreshUserInfo();
        }
    }

    @Override
    public void onApnDisconnected(APN apn) {

    }

    @Override
    public void onApnSwitched(APN oldApn, APN newApn) {

    }
}
