/*
 * Drives the sign-in screens of the launched MainActivity under Robolectric. Each test opens the
 * login screen from the drawer header and follows each started activity with startNext. It stands
 * in for WeChat, the QQ app and the QQ sign-in helper by delivering their answers itself. Success
 * is read back from the drawer's name text, from LoginProxy's state and ticket, and from the
 * account the test server sees in a user-info request. start launches the app and logs out before
 * each test, and the orientation provider is destroyed after each.
 */
package com.tencent.qvrplay.login;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.qvrplay.R;
import com.tencent.qvrplay.login.dialog.LoginActivity;
import com.tencent.qvrplay.login.dialog.LogoutActivity;
import com.tencent.qvrplay.login.dialog.QCodeDialog;
import com.tencent.qvrplay.login.dialog.QLoginDialog;
import com.tencent.qvrplay.login.dialog.QQuickLoginDialog;
import com.tencent.qvrplay.login.dialog.WtLoginActivity;
import com.tencent.qvrplay.login.utils.LoginConst;
import com.tencent.qvrplay.presenter.module.GetUserInfoEngine;
import com.tencent.qvrplay.protocol.qjce.JceCmd;
import com.tencent.qvrplay.ui.activity.AppStart;
import com.tencent.qvrplay.ui.activity.MainActivity;
import com.tencent.qvrplay.ui.activity.UiWait;
import com.tencent.qvrplay.wxapi.WXEntryActivity;

import org.junit.Before;
import com.google.vrtoolkit.cardboard.sensors.GvrOrientationProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;

import oicq.wlogin_sdk.request.Ticket;
import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WtloginHelper;
import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;
import server.AppServer;
import server.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LoginTest {

    /** The head-orientation provider outlives the run; it is released as the app's exit does. */
    @After
    public void releaseOrientation() {
        GvrOrientationProvider.destroy();
    }
    private MainActivity main;

    @Before
    public void start() {
        main = AppStart.launch();
        // Logging out after launch means sign-in state kept from an earlier test does not carry
        // into this one.
        LoginProxy.getInstance().logout();
    }

    /**
     * Takes the next activity start recorded on the application, checks that it targets the
     * expected class, and builds that activity from the same intent.
     */
    private <T extends Activity> T startNext(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // An implicit intent has no component, so its target is found by resolving it through the
        // package manager.
        assertEquals(type.getName(), intent.getComponent() != null ? intent.getComponent().getClassName()
                : RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        // setup takes the activity through create, start and resume until it is visible, so its
        // views can be clicked straight away.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private String drawerName() {
        return ((TextView) main.findViewById(R.id.navi_header_avater_tv)).getText().toString();
    }

    private LoginActivity openLogin() {
        main.findViewById(R.id.navi_header_user).performClick();
        return startNext(LoginActivity.class);
    }

    /**
     * The tests install WeChat (com.tencent.mm, version 400) and the QQ app this way, and that
     * changes which sign-in paths the login screen offers.
     */
    private void installApp(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The signatures that the QQ sign-in hands over on success. */
    public static WUserSigInfo qqSigs() {
        WUserSigInfo sigs = new WUserSigInfo();
        // Five tickets keyed by type; 4096 and the two shifted keys carry no key bytes.
        sigs.tickets.put(64, new Ticket("a2".getBytes(), "a2key".getBytes()));
        sigs.tickets.put(128, new Ticket("st".getBytes(), "stkey".getBytes()));
        sigs.tickets.put(4096, new Ticket("skey".getBytes(), null));
        sigs.tickets.put(1 << 19, new Ticket("sid".getBytes(), null));
        sigs.tickets.put(1 << 17, new Ticket("vkey".getBytes(), null));
        return sigs;
    }

    private static WloginSimpleInfo qqProfile(long uin, String nick) {
        WloginSimpleInfo info = new WloginSimpleInfo();
        info._uin = uin;
        // getBytes uses the default charset, and the Chinese nicknames in the tests pass through
        // it before they reach the drawer.
        info._nick = nick.getBytes();
        return info;
    }

    /** The account the server stand-in sees in the head of the app's next user-info request. */
    private String accountOfNextRequest() throws Exception {
        final List<String> accounts = new CopyOnWriteArrayList<>();
        AppServer server = TestServer.server();
        // on returns the handler it replaces. Passing null here only fetches the real handler
        // before the wrapper is put in.
        final AppServer.Handler real = server.on(JceCmd._GetUserInfo, null);
        server.on(JceCmd._GetUserInfo, call -> {
            // Records the account from the request head, then lets the real handler send its
            // reply.
            accounts.add(call.account);
            return real.handle(call);
        });
        try {
            // Makes the engine send a fresh user-info request, which reaches the wrapper.
            GetUserInfoEngine.init().refreshUserInfo();
            UiWait.until("user-info request", () -> !accounts.isEmpty());
        } finally {
            // The real handler goes back in finally, so a failed wait does not leave the wrapper
            // in place for later tests.
            server.on(JceCmd._GetUserInfo, real);
        }
        // Only the first request's account is returned, even if more were recorded.
        return accounts.get(0);
    }

    /** The quick-login request that the dialog sent to the QQ app, once it has. */
    private static Intent requestToQq(Activity dialog) {
        // Reads the dialog's starts-for-result until one targets the QQ app package; null if none
        // has been made yet, so the caller polls.
        for (ShadowActivity.IntentForResult started; (started = shadowOf(dialog).getNextStartedActivityForResult()) != null; ) {
            if (started.intent.getComponent() != null
                    && LoginProxy.MOBILEQ_PACKAGE.equals(started.intent.getComponent().getPackageName())) {
                return started.intent;
            }
        }
        return null;
    }

    @Test
    public void withoutSignInAppsWeChatIsHiddenAndQqAsksForThePassword() {
        LoginActivity login = openLogin();
        // Without WeChat installed, the WeChat button is INVISIBLE and the blank view is VISIBLE.
        assertEquals(View.INVISIBLE, login.findViewById(R.id.login_wx).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_blank).getVisibility());
        login.findViewById(R.id.login_qq).performClick();
        // With no QQ app installed, tapping QQ leads to WtLoginActivity and then the password
        // dialog, QLoginDialog.
        startNext(WtLoginActivity.class);
        startNext(QLoginDialog.class);
    }

    @Test
    public void weChatAnswerLeadsToTheServerProfileInTheDrawerAndATicket() throws Exception {
        // WeChat is installed first so its button can be used.
        installApp("com.tencent.mm", 400);
        LoginActivity login = openLogin();
        login.findViewById(R.id.login_wx).performClick();

        // Builds WeChat's auth answer with an OK code and delivers it by creating WXEntryActivity
        // with the answer as extras.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "code-from-wechat";
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        Intent fromWeChat = new Intent().setClassName(main, WXEntryActivity.class.getName()).putExtras(extras);
        Robolectric.buildActivity(WXEntryActivity.class, fromWeChat).create();
        // Waits for the drawer to show the server's WeChat profile name, which starts with 微信用户.
        UiWait.until("WeChat profile", () -> drawerName().startsWith("微信用户"));

        assertTrue(LoginProxy.getInstance().isWxLogin());
        assertTrue(drawerName(), drawerName().startsWith("微信用户"));
        assertTrue(login.isFinishing());
        // The login_succ broadcast must have been sent as well as the drawer update.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.tencent.qvrplay.login_succ".equals(i.getAction())));
        assertEquals(LoginConst.IdentityType.WX.ordinal(), LoginProxy.getInstance().getTicket().type);
        // The server sees the account as wx: followed by the open id.
        assertEquals("wx:" + LoginProxy.getInstance().getWxOpenId(), accountOfNextRequest());
    }

    @Test
    public void qqPasswordSignInShowsTheProfileAndLogoutClearsIt() throws Exception {
        LoginActivity login = openLogin();
        login.findViewById(R.id.login_qq).performClick();
        startNext(WtLoginActivity.class);
        QLoginDialog dialog = startNext(QLoginDialog.class);
        ((EditText) dialog.findViewById(R.id.et_user)).setText("10001");
        ((EditText) dialog.findViewById(R.id.et_pwd)).setText("secret");
        // After the submit, the assertion needs respond to return true for user 10001, with code
        // 0, the 小Q profile and qqSigs.
        dialog.findViewById(R.id.btn_submit).performClick();
        WtloginHelper helper = WtLoginProcess.getInstance().getHelper();
        assertTrue(helper.respond("10001", 0, qqProfile(10001, "小Q"), qqSigs(), null, null));
        UiWait.until("QQ profile", () -> "小Q".equals(drawerName()));

        assertTrue(LoginProxy.getInstance().isMobileQLogin());
        assertEquals("小Q", drawerName());
        // Both the password dialog and the login screen must be finishing.
        assertTrue(dialog.isFinishing() && login.isFinishing());
        assertEquals("qq:10001", accountOfNextRequest());

        main.findViewById(R.id.navi_header_user).performClick();
        LogoutActivity logout = startNext(LogoutActivity.class);
        logout.findViewById(R.id.account_logout).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        UiWait.until("logged out", () -> !LoginProxy.getInstance().isLoggedIn());
        assertEquals(LoginConst.IdentityType.NONE.ordinal(), LoginProxy.getInstance().getTicket().type);
        // 点击登录 is the drawer text once signed out.
        assertEquals("点击登录", drawerName());
    }

    @Test
    public void aPictureCodeAskedDuringQqQuickLoginReachesTheCodeScreen() throws Exception {
        // With the QQ app installed, the QQ path opens QQuickLoginDialog instead of the password
        // dialog.
        installApp(LoginProxy.MOBILEQ_PACKAGE, 100);
        LoginActivity login = openLogin();
        login.findViewById(R.id.login_qq).performClick();
        startNext(WtLoginActivity.class);
        QQuickLoginDialog quick = startNext(QQuickLoginDialog.class);
        final Intent[] toQq = new Intent[1];
        // Polls for the start the dialog made toward the QQ app; the assignment inside the lambda
        // keeps that intent for reading.
        UiWait.until("request to QQ", () -> (toQq[0] = requestToQq(quick)) != null);
        // The request carries an X.509-encoded RSA public key under key_params, publickey.
        byte[] publicKey = toQq[0].getBundleExtra("key_params").getByteArray("publickey");
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // The answer's buffer is encrypted with that key using RSA/ECB/PKCS1Padding.
        cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(publicKey)));
        Intent answer = new Intent().putExtra("quicklogin_ret", 0).putExtra("quicklogin_uin", "10002")
                .putExtra("quicklogin_buff", cipher.doFinal("fast-login".getBytes()));
        // Delivers the answer as an OK result for that exact request intent, so the dialog handles
        // it as the QQ app's reply.
        shadowOf(quick).receiveResult(toQq[0], Activity.RESULT_OK, answer);

        WtloginHelper helper = WtLoginProcess.getInstance().getHelper();
        byte[] picture = {(byte) 0x89, 'P', 'N', 'G'};
        // Code 2 with picture bytes makes the flow ask for a picture code: the quick dialog
        // finishes and WtLoginActivity opens QCodeDialog.
        assertTrue(helper.respond("10002", 2, null, null, picture, null));
        UiWait.until("quick login handed over", quick::isFinishing);
        startNext(WtLoginActivity.class);
        QCodeDialog code = startNext(QCodeDialog.class);
        assertNotNull(code.findViewById(R.id.iv_code));

        ((EditText) code.findViewById(R.id.et_code)).setText("abcd");
        code.findViewById(R.id.btn_submit).performClick();
        // After the code is submitted, code 0 with a profile and qqSigs completes the sign-in.
        assertTrue(helper.respond("10002", 0, qqProfile(10002, "验证过的Q"), qqSigs(), null, null));
        UiWait.until("verified QQ profile", () -> "验证过的Q".equals(drawerName()));
        assertTrue(LoginProxy.getInstance().isMobileQLogin());
        assertEquals("验证过的Q", drawerName());
    }

    @Test
    public void aWrongPictureCodeBringsANewPictureAndTheWaitingTipGoes() {
        byte[] picture = {(byte) 0x89, 'P', 'N', 'G'};
        // The code screen is opened directly with the uin and picture extras, with no sign-in
        // before it.
        Intent intent = new Intent(main, QCodeDialog.class).putExtra("uin", "10003").putExtra("code", picture);
        QCodeDialog code = Robolectric.buildActivity(QCodeDialog.class, intent).setup().get();
        ((EditText) code.findViewById(R.id.et_code)).setText("abcd");
        code.findViewById(R.id.btn_submit).performClick();
        // Submitting a code makes layout_err_msg visible.
        assertEquals(View.VISIBLE, code.findViewById(R.id.layout_err_msg).getVisibility());

        // Answering code 2 again with a picture, as for a wrong code, must hide layout_err_msg at
        // once.
        assertTrue(WtLoginProcess.getInstance().getHelper().respond("10003", 2, null, null, picture, null));
        assertEquals(View.GONE, code.findViewById(R.id.layout_err_msg).getVisibility());
    }
}
