package server;

import com.tencent.qvrplay.component.nac.NACManager;
import com.tencent.qvrplay.utils.SharedPreferencesHelper;

import org.robolectric.RuntimeEnvironment;

/**
 * For tests: starts the server stand-in (stubs/server/AppServer) once per test JVM on a free
 * loopback port, and points the app at it through its own setting, the "switch_server_address"
 * preference that Global.getHost() reads (then NACManager.rebuildEngines(), as the switch-server
 * screen does). Call TestServer.start() in a Robolectric test's @Before; url() is the base of the
 * file URLs it serves, server() gives access to the AppServer (e.g. on(cmd, handler)).
 */
public final class TestServer {

    private static AppServer server;

    private TestServer() {
    }

    public static synchronized AppServer start() {
        try {
            if (server == null) {
                server = AppServer.start(0);
            }
            SharedPreferencesHelper.setSwitchServerAddress(RuntimeEnvironment.getApplication(), server.host());
            NACManager.getInstance().rebuildEngines();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return server;
    }

    public static AppServer server() {
        return start();
    }

    public static String url() {
        return start().url();
    }
}
