/*
 * Every request goes through three steps. sendRequest gives it an id and an HttpPost stored in the
 * shared running map; execute builds, posts and decodes it on a TemporaryThreadManager thread;
 * finish then delivers the result on the main thread. The running map is the only shared state,
 * and finish and cancelRequest both remove from it, so whichever runs first decides and a
 * cancelled request reports nothing. Ids come from one static counter shared by all callers.
 */
package com.tencent.qvrplay.protocol;

import android.os.Build;

import com.qq.taf.jce.JceStruct;
import com.tencent.qvrplay.app.Global;
import com.tencent.qvrplay.app.QQVRBrowserApp;
import com.tencent.qvrplay.component.nac.NACManager;
import com.tencent.qvrplay.config.WcsConfig;
import com.tencent.qvrplay.login.LoginProxy;
import com.tencent.qvrplay.protocol.environment.ProtocolEnvironment;
import com.tencent.qvrplay.protocol.environment.model.ProtocolNetInfo;
import com.tencent.qvrplay.protocol.qjce.JceCmd;
import com.tencent.qvrplay.protocol.qjce.Net;
import com.tencent.qvrplay.protocol.qjce.ReqHead;
import com.tencent.qvrplay.protocol.qjce.Request;
import com.tencent.qvrplay.protocol.qjce.Response;
import com.tencent.qvrplay.protocol.qjce.RspHead;
import com.tencent.qvrplay.protocol.qjce.Terminal;
import com.tencent.qvrplay.utils.CommonUtil;
import com.tencent.qvrplay.utils.DeviceUtils;
import com.tencent.qvrplay.utils.HandlerUtils;
import com.tencent.qvrplay.utils.JceUtils;
import com.tencent.qvrplay.utils.QUABuilder;
import com.tencent.qvrplay.utils.SystemUtils;
import com.tencent.qvrplay.utils.TemporaryThreadManager;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.util.EntityUtils;

import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sends the app's JCE requests to its server. The command comes from the request's class name
 * (XxxReq is JceCmd "Xxx", its reply XxxRsp); the request goes as Request{ReqHead, body} in a POST
 * to the NAC url (Global.getHost()) on a worker thread, and the Response{RspHead, body} is decoded
 * and handed to the listener on the main thread, with head.ret or one of the ERROR_ codes.
 */
public class ProtocolManagerProxy {

    /** The request has no command, or the reply no class. */
    public static final int ERROR_NO_COMMAND = -1;
    /** The server could not be reached or did not answer. */
    public static final int ERROR_NETWORK = -800;
    /** The server answered with something that is not a reply to this request. */
    public static final int ERROR_BAD_RESPONSE = -801;

    /**
     * The first id is 1, and getAndIncrement gives each caller its own id even when several
     * threads send at once.
     */
    private static final AtomicInteger nextRequestId = new AtomicInteger(1);
    /**
     * Wrapped with synchronizedMap because sendRequest, cancelRequest and finish can run on
     * different threads.
     */
    private static final Map<Integer, HttpPost> running = Collections.synchronizedMap(new HashMap<Integer, HttpPost>());

    public static int sendRequest(final JceStruct request, final IProtocolListener listener) {
        final int requestId = nextRequestId.getAndIncrement();
        final HttpPost post = new HttpPost();
        // The post is registered before the task is submitted, so finish finds it unless
        // cancelRequest removed it first.
        running.put(requestId, post);
        TemporaryThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                execute(requestId, post, request, listener);
            }
        });
        return requestId;
    }

    /** The listener hears nothing more of this request. */
    public static void cancelRequest(int requestId) {
        // A request that has already finished or been cancelled has no entry here, so this call
        // then does nothing. Aborting a request in flight makes execute throw, but finish then
        // drops the result.
        HttpPost post = running.remove(requestId);
        if (post != null) {
            post.abort();
        }
    }

    private static void execute(final int requestId, HttpPost post, final JceStruct request, final IProtocolListener listener) {
        String name = request.getClass().getSimpleName();
        JceCmd cmd = null;
        Class<?> replyClass = null;
        try {
            // For example, GetVideoTopicInfoReq gives the command name GetVideoTopicInfo and the
            // reply class GetVideoTopicInfoRsp. A class name shorter than three characters makes
            // substring throw, and that is caught below.
            cmd = JceCmd.convert(name.substring(0, name.length() - "Req".length()));
            replyClass = Class.forName(request.getClass().getName().replaceAll("Req$", "Rsp"));
        } catch (Throwable e) {
            // an unknown command name (convert asserts) or no reply class
        }
        // A failed lookup still goes through finish, so the listener hears about the request even
        // when nothing is sent.
        if (cmd == null || replyClass == null) {
            finish(requestId, listener, null, ERROR_NO_COMMAND, request, null);
            return;
        }
        long start = System.currentTimeMillis();
        RspHead head = null;
        int errorCode;
        JceStruct response = null;
        try {
            ProtocolEnvironment environment = ProtocolEnvironment.getInstance();
            ProtocolNetInfo netInfo = environment.getNetInfo();
            // The header carries two times in seconds: the device clock shifted by the server time
            // offset, and the unshifted device clock.
            ReqHead reqHead = new ReqHead(requestId, cmd.value(), environment.getGuid(), buildQua(environment.getGuid()),
                    netInfo != null ? netInfo.net : new Net(), buildTerminal(),
                    System.currentTimeMillis() / 1000 + environment.getServerTimeOffset(),
                    System.currentTimeMillis() / 1000, LoginProxy.getInstance().getTicket(), 0);
            post.setURI(URI.create(netInfo != null ? netInfo.url : "http://" + Global.getHost()));
            // The request is encoded on its own first, and those bytes are then wrapped with the
            // header and encoded again.
            post.setEntity(new ByteArrayEntity(JceUtils.encode(new Request(reqHead, JceUtils.encode(request)))));
            HttpResponse httpResponse = environment.getHttpClient().execute(post);
            byte[] data = EntityUtils.toByteArray(httpResponse.getEntity());
            // Any status other than 200 leaves reply null, which is handled like a mismatched
            // reply.
            Response reply = httpResponse.getStatusLine().getStatusCode() == 200
                    ? (Response) JceUtils.decode(data, Response.class) : null;
            // A reply whose requestId differs from this one, for example 7 against 8, is rejected
            // with ERROR_BAD_RESPONSE.
            if (reply == null || reply.head == null || reply.head.requestId != requestId) {
                errorCode = ERROR_BAD_RESPONSE;
            } else {
                head = reply.head;
                errorCode = head.ret;
                // The body is decoded even when head.ret is non-zero, so a failing reply can still
                // carry a response.
                if (reply.body != null) {
                    response = JceUtils.decode(reply.body, (Class<? extends JceStruct>) replyClass);
                }
                // Success with no decodable body becomes ERROR_BAD_RESPONSE, so a listener that
                // sees 0 always gets a non-null response.
                if (errorCode == 0 && response == null) {
                    errorCode = ERROR_BAD_RESPONSE;
                }
            }
        } catch (Throwable e) {
            // Any failure while building, sending or decoding ends here, including the exception
            // from an abort by cancelRequest.
            errorCode = ERROR_NETWORK;
        }
        // Only transport failures are reported as unsuccessful, so a rejected reply or a non-zero
        // ret still counts as the server being reached.
        NACManager.getInstance().reportResult(1, errorCode != ERROR_NETWORK, start);
        finish(requestId, listener, head, errorCode, request, response);
    }

    private static void finish(final int requestId, final IProtocolListener listener, final RspHead head,
                               final int errorCode, final JceStruct request, final JceStruct response) {
        HandlerUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // When the id is already gone the request was cancelled, so the result is dropped;
                // removing it here also frees the entry.
                if (running.remove(requestId) == null) {
                    return;
                }
                // head is null for ERROR_NO_COMMAND, transport errors and rejected replies, and
                // onHeadReceived is skipped in those cases.
                if (head != null) {
                    listener.onHeadReceived(head);
                }
                listener.onProtocolRequestFinish(requestId, errorCode, request, response);
            }
        });
    }

    private static String buildQua(String guid) {
        QQVRBrowserApp app = QQVRBrowserApp.getInstance();
        QUABuilder builder = new QUABuilder();
        builder.setGuid(guid);
        builder.setSdkVersion(CommonUtil.getSdkVersion());
        builder.setAppVersionCode(DeviceUtils.getVersionCode());
        builder.setAppVersionName(SystemUtils.getVersionName(app));
        builder.setDeviceModel(DeviceUtils.getDeviceModel());
        builder.setPackageName(app.getPackageName());
        builder.setChannelId(String.valueOf(WcsConfig.channel));
        return builder.build();
    }

    /**
     * Device identifiers and the ROM fields are read again for every request, not cached.
     */
    private static Terminal buildTerminal() {
        Terminal terminal = new Terminal();
        terminal.imei = DeviceUtils.getDeviceId();
        terminal.macAdress = DeviceUtils.getMacAddress();
        terminal.androidId = DeviceUtils.getAndroidId();
        terminal.imsi = DeviceUtils.getSubscriberId();
        terminal.romName = Build.DISPLAY;
        terminal.romVersion = Build.VERSION.RELEASE;
        return terminal;
    }
}
