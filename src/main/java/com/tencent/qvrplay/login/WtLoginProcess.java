/*
 * Drives account login through the SDK's WtloginHelper as one shared instance. Password,
 * no-password, fast-buffer and picture-verification requests go out through the helper, and
 * results come back through the listener field, which branches on the return code. A successful
 * login reads the account's basic info and locally stored signatures, saves them through
 * LoginUtils and hands an identity built from them to LoginMoblieQEngine. Failures and picture
 * requests are posted as numbered EventDispatcher events on the default EventBus. The last
 * complete ticket set is cached in a2Ticket, and the retried flag allows one silent no-password
 * retry before an error is reported.
 */
package com.tencent.qvrplay.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.qvrplay.app.QQVRBrowserApp;
import com.tencent.qvrplay.component.eventbus.EventDispatcher;
import com.tencent.qvrplay.login.data.A2Ticket;
import com.tencent.qvrplay.login.data.AccountInfo;
import com.tencent.qvrplay.login.data.TokenTicket;
import com.tencent.qvrplay.login.model.MoblieQIdentityInfo;
import com.tencent.qvrplay.login.utils.Convert;
import com.tencent.qvrplay.login.utils.LoginConst;
import com.tencent.qvrplay.login.utils.LoginUtils;
import com.tencent.qvrplay.utils.JceUtils;

import oicq.wlogin_sdk.request.Ticket;
import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WtloginHelper;
import oicq.wlogin_sdk.request.WtloginListener;
import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;
import oicq.wlogin_sdk.tools.ErrMsg;
import oicq.wlogin_sdk.tools.RSACrypt;
import oicq.wlogin_sdk.tools.util;

import org.greenrobot.eventbus.EventBus;

public class WtLoginProcess {

	public final static String sdkType = "JNI";
	public final static long qqAppId = 1101070898L;
	public final static int wtAppId = 1600000880;
	/**
	 * Signature mask passed on every ticket request here; it is static and not final, so changing
	 * it affects all later requests.
	 */
	public static int sigMap = 659648;
	/**
	 * 验证码图片类型
	 */
	private final static int IMG_TYPE = 4;

	/**
	 * Created lazily by getInstance, which is synchronized so concurrent first calls build only
	 * one helper.
	 */
	private static WtLoginProcess instance;
	private static final String TAG = "WtLoginProcess";
	/**
	 * Last ticket set that getA2Ticket found complete; cleared on logout and at the start of each
	 * silent login, and read by onLoginSuccess.
	 */
	private A2Ticket a2Ticket;

	/**
	 * Set when a silent login starts and cleared on success or on a final error, so a no-password
	 * result with code 15 triggers at most one further silent attempt.
	 */
	private boolean retried = false;
	private WtloginHelper wtHelper;

	private WtLoginProcess() {
		wtHelper = new WtloginHelper(QQVRBrowserApp.getInstance().getApplicationContext());
		wtHelper.SetImgType(IMG_TYPE);
		// The listener field is already assigned here because instance field initializers run
		// before the constructor body.
		wtHelper.SetListener(listener);
	}

	public WtloginHelper getHelper() {
		return wtHelper;
	}

	public static synchronized WtLoginProcess getInstance() {

		if (instance == null) {
			instance = new WtLoginProcess();
		}

		return instance;
	}

	public void logout() {
		clearUserLoginData(wtAppId, LoginUtils.getUserId());
	}

	/**
	 * Wipes the SDK's stored login data for the user, the cached ticket and the saved ticket
	 * values, so a later getA2Ticket finds no local signatures.
	 */
	private void clearUserLoginData(long appId, String userId){
		wtHelper.ClearUserLoginData(userId, appId);
		clearA2Ticket();
		LoginUtils.saveTicket(null, null, null, null);
	}

	public void clearA2Ticket(){
		a2Ticket = null;
	}

	public void getStWithPasswd(long appId, String accountName, String password){
		WUserSigInfo sigInfo = new WUserSigInfo();
		wtHelper.GetStWithPasswd(accountName, appId, 1L, sigMap, password, sigInfo);
	}

	public void requestSigWithPasswd(long appId, String accountName, String password) {
		WUserSigInfo userSig = new WUserSigInfo();
		int ret = 0;
		if(wtHelper.IsNeedLoginWithPasswd(accountName, appId)) {
			// With a stored A1 the SDK can log in without the typed password, so an empty string
			// is sent; otherwise the given password is used.
			if (wtHelper.IsUserHaveA1(accountName, appId)) {
				ret = wtHelper.GetStWithPasswd(accountName, appId, 1L, sigMap, "", userSig);
			} else {
				ret = wtHelper.GetStWithPasswd(accountName, appId, 1L, sigMap, password, userSig);
			}
		} else {
			ret = wtHelper.GetStWithoutPasswd(accountName, appId, appId, 1L, sigMap, userSig);
		}

		if (ret != -1001) {
		}
	}

	/**
	 * Reads the prompt as a four-byte entry count followed by entries made of a one-byte key
	 * length, the key, a four-byte value length and the value, and returns the first value whose
	 * key is pic_reason. For one entry with key pic_reason and value abc, the key length sits at
	 * offset 4, the key at 5 to 14, the value length at 15 and the value at 19 to 21, giving abc.
	 * Null input or fewer than four bytes gives null.
	 */
	public String parsePicPrompt(String uin, byte[] prompt) {
		if (prompt == null || prompt.length <= 3) {
			return null;
		}
		String reason = null;
		int count = util.buf_to_int32(prompt, 0);
		int offset = 4;
		// A truncated entry stops parsing and returns reason, which is still null because a match
		// returns at once.
		for (int i = 0; i < count && prompt.length >= offset + 1; i++) {
			int len = util.buf_to_int8(prompt, offset);
			offset++;
			if (prompt.length < offset + len)
				return reason;
			String key = new String(prompt, offset, len);
			offset += len;
			if (prompt.length < offset + 4)
				return reason;
			len = util.buf_to_int32(prompt, offset);
			offset += 4;
			if (prompt.length < offset + len)
				return reason;
			String value = new String(prompt, offset, len);
			offset += len;
			if (key.equals("pic_reason")) {
				reason = value;
				return reason;
			}
		}

		return reason;
	}

	public A2Ticket getA2Ticket(String userId) {
		return getA2Ticket(userId, wtAppId);
	}

	/**
	 * Builds a ticket set from the SDK's locally stored signatures, returning null when there are
	 * none.
	 */
	public A2Ticket getA2Ticket(String userId, long appId){
		WUserSigInfo info = getInstance().getHelper().GetLocalSig(userId, appId);
		if(info == null) {
			return null;
		}

		final A2Ticket a2Ticket = new A2Ticket();

		Ticket ticket;
		// Each mask selects one stored ticket: 128 gives St and its key, 64 gives A2 and its key,
		// 4096 the SKey, 1 << 19 the Sid and 1 << 17 the VKey; a missing ticket leaves its fields
		// unset.
		ticket = WtloginHelper.GetUserSigInfoTicket(info, 128);
		if(ticket != null) {
			a2Ticket.setStKey(ticket._sig_key);
			a2Ticket.setSt(ticket._sig);
		}

		ticket = WtloginHelper.GetUserSigInfoTicket(info, 64);
		if (ticket != null) {
			a2Ticket.setA2(ticket._sig);
			a2Ticket.setA2Key(ticket._sig_key);
		}

		ticket = WtloginHelper.GetUserSigInfoTicket(info, 4096);
		if (ticket != null) {
			a2Ticket.setSKey(ticket._sig);
		}

		ticket = WtloginHelper.GetUserSigInfoTicket(info, 1 << 19);
		if (ticket != null) {
			a2Ticket.setSid(ticket._sig);
		}

		ticket = WtloginHelper.GetUserSigInfoTicket(info, 1 << 17);
		if (ticket != null) {
			a2Ticket.setVKey(ticket._sig);
		}

		// Only a complete set is cached. Otherwise a silent login starts, and because it clears
		// the field first, the returned field is null unless it was set again before this returns.
		if (a2Ticket.isComplete()) {
			this.a2Ticket = a2Ticket;
			return a2Ticket;
		} else {
			startSilentLogin(userId, appId);
			return this.a2Ticket;
		}
	}

	/**
	 * True when the SDK reports that no password is needed, or when a stored A1 lets it log in
	 * without one.
	 */
	public boolean canLoginWithoutPasswd(String userId, long appId) {
		boolean needPasswd = wtHelper.IsNeedLoginWithPasswd(userId, appId);
		Boolean userHaveA1 = wtHelper.IsUserHaveA1(userId, appId);
		return !needPasswd || userHaveA1;
	}

	public void startSilentLogin(String userId, long appId) {

		retried = true;
		clearA2Ticket();
		WUserSigInfo userSig = new WUserSigInfo();

		int ret = 0;
		// When a password would be needed, the stored login data is cleared instead of sending a
		// request, and ret stays 0, so the log below fires.
		if(canLoginWithoutPasswd(userId, appId)) {
			ret = wtHelper.GetStWithoutPasswd(userId, appId, appId, 1L, sigMap, userSig);
		} else {
			clearUserLoginData(appId, userId);
		}
		if (ret != -1001) {
			Log.e(TAG, "调用接口方法有误，请检查。。");
		}
	}

	private void handleOpenToken(WUserSigInfo info, long appId) {

		TokenTicket tokenTicket = new TokenTicket();
		// Mask 1 << 15 carries the access token in _sig and the open id in _sig_key;
		// requestOpenKey asks for the same mask.
		Ticket ticket = WtloginHelper.GetUserSigInfoTicket(info, 1 << 15);
		if (ticket != null) {
			tokenTicket.setAccessToken(ticket._sig);
			tokenTicket.setOpenId(ticket._sig_key);
		}

		// Event 1022 carries the open id, access token and app id; 1023 is posted without data
		// when no open id is present.
		if (tokenTicket.hasOpenId()) {
			String openId = new String(tokenTicket.getOpenId());
			String accessToken = new String(tokenTicket.getAccessToken());
			LoginUtils.saveValueForUin(appId, openId);
			Bundle bundle = new Bundle();
			bundle.putString("openId", openId);
			bundle.putString("accessToken", accessToken);
			bundle.putLong("openAppId", appId);
			EventBus.getDefault().post(new EventDispatcher(1022, -1, -1, bundle));
		} else {
			Log.i("Orin", ">>token is not legal");
			EventBus.getDefault().post(new EventDispatcher(1023));
		}
	}

	public void getOpenKey(long appId){
		requestOpenKey(LoginUtils.getUserId(), appId);
	}

	private void requestOpenKey(String userId, long appId){
		WUserSigInfo userSig = new WUserSigInfo();
		// The source app id is always wtAppId and the target is the given appId; the listener
		// routes no-password results whose two ids differ to handleOpenToken.
		getHelper().GetOpenKeyWithoutPasswd(userId, wtAppId, appId, 1<<15, userSig);
	}


	public AccountInfo getAccountInfo(String accountName) {
		AccountInfo accountInfo = null;
		// Null or empty names and a failed SDK lookup both return null; the age comes from the
		// first byte of _age.
		if (!TextUtils.isEmpty(accountName)) {
			WloginSimpleInfo info = new WloginSimpleInfo();
			boolean result = getInstance().getHelper().GetBasicUserInfo(accountName, info);
			if(result) {
				accountInfo = new AccountInfo();
				accountInfo.setAccountName(accountName);
				accountInfo.setUin(info._uin);
				accountInfo.setAge(info._age[0]);
				accountInfo.setFaceId(Convert.bytesToShort(info._face));
				accountInfo.setNickName(Convert.bytesToUtf8(info._nick));
				accountInfo.setImgUrl(Convert.bytesToUtf8(info._img_url));
			}
		}
		return accountInfo;
	}

	public void startLoginActivity(Context context, Bundle bundle) {
		if (context == null) {
			context = QQVRBrowserApp.getInstance().getApplicationContext();
		}
		Intent intent = new Intent();
		intent.setClassName("com.tencent.qvrplay", "com.tencent.qvrplay.login.dialog.WtLoginActivity");
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Starting an activity from a non-Activity context, such as the application context used
		// when null is passed, requires FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		if(bundle != null) {
			intent.putExtras(bundle);
			int pkgVersion = bundle.getInt("pkgVersion");
			Log.d(TAG, "pkgVersion = " + pkgVersion);
		}
		context.startActivity(intent);
	}


	/**
	 * Checks both the account info and the tickets before reporting anything; if either fails,
	 * onLoginError is called with code -1.
	 */
	public void onLoginSuccess(String userId){
		AccountInfo account = getInstance().getAccountInfo(userId);
		if(account == null){
			ErrMsg errMsg = new ErrMsg(-1, "获取用户信息失败", "获取用户信息失败", null);
			onLoginError(userId, errMsg, -1);
			return;
		}
		LoginUtils.saveTicket(account.getAccountName(), account.getUin(), "", null, null);
		LoginUtils.saveProfileInfo(new LoginUtils.ProfileInfo(account.getImgUrl(), account.getNickName(), account.getAge()));
		// The return value is not used; the check below reads the field, which getA2Ticket sets
		// only for a complete ticket set.
		getA2Ticket(userId);
		if(a2Ticket == null){
			ErrMsg errMsg = new ErrMsg(-1, "获取票据失败", "获取票据失败", null);
			onLoginError(userId, errMsg, -1);
			return;
		}
		Log.i(TAG, ">>a2 retrieved");
		// Reset so that a later no-password login returning code 15 may again retry once.
		retried = false;
		EventBus.getDefault().post(new EventDispatcher(1017, -1, -1, userId));

		String sid = new String(a2Ticket.getSKey());
		String accountUserId = account.getAccountName();
		long uin = account.getUin();
		byte[] a1 = a2Ticket.getStKey();
		// The identity takes the St key as a1, St as d1, the packed A2 and St key as oA1 and the
		// SKey as sid, with Sid and VKey as extra data.
		byte[] oA1 = JceUtils.packA2(a2Ticket.getA2(), a2Ticket.getStKey());
		byte[] d1 = a2Ticket.getSt();
		MoblieQIdentityInfo moblieQIdentityInfo = new MoblieQIdentityInfo(accountUserId, a1, d1, oA1, sid, uin);
		moblieQIdentityInfo.setExtraData(new String(a2Ticket.getSid()));
		moblieQIdentityInfo.setExtraInfo(new String(a2Ticket.getVKey()));
		LoginMoblieQEngine.getInstance().handleLoginSuccess(moblieQIdentityInfo, false);
	}

	public void stopEngine(){
		LoginMoblieQEngine.getInstance().onLoginCancel();
	}

	/**
	 * Posts error event 1018 with the message and tells the engine the login failed; the
	 * listener's password callback posts the same event without notifying the engine.
	 */
	public void onLoginError(String uin, ErrMsg errMsg, int ret){
		Log.i(TAG, "errmsg=" + errMsg.getMessage() + " ret=" + ret);
		postErrorEvent(errMsg, ret, 1018);
		LoginMoblieQEngine.getInstance().onLoginFail();
	}

	/**
	 * Reuses stored signatures when a user id is saved, passing true to handleLoginSuccess and
	 * taking the uin from saved values rather than SDK account info. An incomplete ticket set
	 * starts a silent login here, and nothing is handed over.
	 */
	public void loginWithCachedTicket(){
		String accountName = LoginUtils.getUserId();
		long uin = LoginUtils.getUin();
		if(!TextUtils.isEmpty(accountName)){
			A2Ticket a2Ticket = WtLoginProcess.getInstance().getA2Ticket(accountName);
			if(a2Ticket != null){
				String sid = new String(a2Ticket.getSKey());
				byte[] a1 = a2Ticket.getStKey();
				byte[] oA1 = JceUtils.packA2(a2Ticket.getA2(), a2Ticket.getStKey());
				byte[] d1 = a2Ticket.getSt();
				MoblieQIdentityInfo moblieQIdentityInfo = new MoblieQIdentityInfo(accountName, a1, d1, oA1, sid, uin);
				moblieQIdentityInfo.setExtraData(new String(a2Ticket.getSid()));
				moblieQIdentityInfo.setExtraInfo(new String(a2Ticket.getVKey()));
				LoginMoblieQEngine.getInstance().handleLoginSuccess(moblieQIdentityInfo, true);
			}
		}
	}

	private void postErrorEvent(ErrMsg errMsg, int ret, int code) {
		EventDispatcher eventDispatcher = new EventDispatcher(code, ret, -1, errMsg.getMessage());
		EventBus.getDefault().post(eventDispatcher);
	}

	/**
	 * Needs an account and either a byte ticket or a non-empty string ticket; the string form is
	 * converted with util.string_to_buf, and an empty result sends nothing.
	 */
	public void fastLogin(Bundle bundle){
		String account = null;
		if(bundle != null){
			account = bundle.getString(LoginConst.QUICK_LOGIN_UIN_KEY);
			byte[] ticket = bundle.getByteArray(LoginConst.QUICK_LOGIN_BUFF_KEY);
			String ticketStr = bundle.getString(LoginConst.QUICK_LOGIN_BUFF_STR_KEY);
			if(account != null && (ticket != null || !TextUtils.isEmpty(ticketStr))){
				if(ticket == null) {
					ticket = util.string_to_buf(ticketStr);
				}
				if(ticket != null && ticket.length > 0){
					WUserSigInfo userSig = new WUserSigInfo();
					RSACrypt rsacrypt = new RSACrypt(QQVRBrowserApp.getInstance());
					// The buffer is RSA-decrypted with the generated keys, placed in
					// _fastLoginBuf, and sent with an empty password so the SDK logs in from the
					// buffer.
					rsacrypt.GenRSAKey();
					byte[] decryedData = rsacrypt.DecryptData(null, ticket);
					userSig._fastLoginBuf = decryedData;
					int appid = WtLoginProcess.wtAppId;
					// 通过快速登录返回的 Buff进行快速登录
					wtHelper.GetStWithPasswd(account, appid, 1L, WtLoginProcess.sigMap, "", userSig);
				}
			}
		}
	}


	/**
	 * Receives SDK results: return code 2 leads to fetching a verification picture, 0 to
	 * onLoginSuccess, and other codes to error handling, with code 15 on a same-app no-password
	 * login allowing one silent retry.
	 */
	WtloginListener listener = new WtloginListener(){

		@Override
		public void OnGetStWithPasswd(String uin, long dwSrcAppid,
				int dwDstAppid, long dwMainSigMap, String sKey,
				WUserSigInfo userSig, int ret, ErrMsg errMsg) {

			// Event 1016 is posted only when picture data exists, carrying the picture bytes, the
			// parsed prompt and the uin.
			if (ret == 2) {
				byte[] code = WtLoginProcess.getInstance().getHelper().GetPictureData(uin);//获取需要验证的图片数据
				if(code != null) {
					String prompt = WtLoginProcess.getInstance().parsePicPrompt(uin, WtLoginProcess.getInstance().getHelper().GetPicturePrompt(uin));
					Bundle bundle = new Bundle();
					bundle.putByteArray("code", code);
					bundle.putString("prompt", prompt);
					bundle.putString("uin", uin);
					EventBus.getDefault().post(new EventDispatcher(1016, -1, -1, bundle));
				}

			} else if (ret == 0) {
				Log.i("Orin", ">>getStwithPwd success>>");
				onLoginSuccess(uin);

			} else {
				Log.i(TAG, "errmsg=" + errMsg.getMessage() + " ret=" + ret);
				postErrorEvent(errMsg, ret, 1018);
			}
		}

		@Override
		public void OnGetStWithoutPasswd(String uin, long dwSrcAppid,
				long dwDstAppid, int dwMainSigMap, long dwSubDstAppId,
				WUserSigInfo userSig, int ret, ErrMsg errMsg) {

			if (ret == 0) {
				// Differing source and target app ids mark an open-key result, which is handled as
				// a token; equal ids mean a normal login.
				if(dwSrcAppid != dwDstAppid){ //如果是token类型的信息
					handleOpenToken(userSig, dwDstAppid);
				} else { // 登录态的信息
					onLoginSuccess(uin);
				}
			} else if (ret == 15) {
				// Open-key results with code 15 or any other error are only logged or dropped. For
				// normal logins the first code 15 starts a silent login, and a second one reports
				// an error.
				Log.i(TAG, "errmsg=" + errMsg.getMessage() + " ret=" + ret);
				if(dwSrcAppid != dwDstAppid){

				} else {
					if (!retried) {
						startSilentLogin(uin, dwSrcAppid);
					} else {
						retried = false;
						onLoginError(uin, errMsg, ret);
					}
				}
			} else if(dwSrcAppid != dwDstAppid){

			}else {
				retried = false;
				onLoginError(uin, errMsg, ret);
			}
		}

		@Override
		public void OnCheckPictureAndGetSt(String uin, byte[] picData,
				WUserSigInfo userSig, int ret, ErrMsg errMsg) {
			// Posts the same picture event as OnGetStWithPasswd, plus an empty verify_pic entry; a
			// non-zero failure posts event 1021 instead of 1018.
			if (ret == 2) {
				byte[] code = wtHelper.GetPictureData(uin);
				if(code != null) {
					String prompt = parsePicPrompt(uin, wtHelper.GetPicturePrompt(uin));
					Bundle bundle = new Bundle();
					bundle.putByteArray("code", code);
					bundle.putString("prompt", prompt);
					bundle.putString("uin", uin);
					bundle.putString("verify_pic", "");
					EventBus.getDefault().post(new EventDispatcher(1016, -1, -1, bundle));
				}
			} else {
				Log.i(TAG, "UI_EVENT_WTLOGIN_VERIFY_CODE_OK=" + errMsg.getMessage() + " ret=" + ret);
				if (ret != 0) {
					postErrorEvent(errMsg, ret, 1021);
				} else{
					onLoginSuccess(uin);
				}
			}
		}

		@Override
		public void OnRefreshPictureData(String uin,
				WUserSigInfo userSig, byte[] picData, int ret, ErrMsg errMsg) {
			// Only a successful refresh posts a new picture; failures are dropped without an
			// event.
			if (ret == 0) {
				byte[] code = wtHelper.GetPictureData(uin);
				if(code != null) {
					String prompt = WtLoginProcess.getInstance().parsePicPrompt(uin, WtLoginProcess.getInstance().getHelper().GetPicturePrompt(uin));
					Bundle bundle = new Bundle();
					bundle.putByteArray("code", code);
					bundle.putString("prompt", prompt);
					bundle.putString("uin", uin);
					EventBus.getDefault().post(new EventDispatcher(1016, -1, -1, bundle));
				}
			}
		}
	};

}
