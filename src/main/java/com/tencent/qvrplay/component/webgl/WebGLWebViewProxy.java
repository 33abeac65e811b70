/*
 * Injects a remotely hosted script into a WebView page and carries calls both ways between Java
 * and that page. attachWebView stores the view and runs the javascript: URL built by
 * buildInjectScript, and the page later calls back into JSBridge. Each bridge method reads the
 * shared observer field and forwards the event to the matching observer method. The public command
 * methods post a javascript: call of one vrb_* function to the stored view, so they need
 * attachWebView to have run and the injected script to have loaded before the functions exist.
 */
package com.tencent.qvrplay.component.webgl;

import android.webkit.JavascriptInterface;

import com.tencent.qvrplay.component.log.QLog;
import com.tencent.smtt.sdk.WebView;

/**
 * Links Java and page script: JSBridge receives calls from the page, and the other methods run
 * vrb_* functions defined by the injected script.
 */
public class WebGLWebViewProxy {
    private static final String TAG = "WebGLWebViewProxy";
    /**
     * Created together with the proxy and public so the hosting view can register it; as an inner
     * class it reads this proxy's observer field.
     */
    public JSBridge jsBridge = new JSBridge();
    /**
     * Written by setObserver and removeObserver and read by the bridge methods, which the page can
     * trigger at any time after injection.
     */
    public WebGLWebViewObserver observer;
    private WebView webView;

    public void attachWebView(WebView webView){
        this.webView = webView;
        // This runs on every call, so each attach appends one more script element to the page.
        this.webView.loadUrl("javascript:" + buildInjectScript());
    }

    public void setObserver(WebGLWebViewObserver observer){
        this.observer = observer;
    }

    public void removeObserver(WebGLWebViewObserver observer){
        // The argument is ignored: whatever observer is currently set is cleared.
        this.observer = null;
    }

    /**
     * WebVRView registers jsBridge under this name, and the injected script must call exactly this
     * object.
     */
    public String getJsInterfaceName(){
        return "vrbEventHandler";
    }

    public String buildInjectScript() {
        String js = "";
        // Adding a script element with a src makes the page fetch and run the remote file after
        // appendChild, so the vrb_* functions appear only once that load completes.
        String inject_js = "var newScript = document.createElement(\"script\");"
                + "newScript.src=\"https://static.example/trom_s/vrbrowser/app/VRBKrpanoInterface.js\";";
        js += inject_js;
        // Appending to document.body needs the page to have a body, which holds once a page has
        // finished loading, when WebVRView calls attachWebView.
        js += "document.body.appendChild(newScript);";
        QLog.debug(TAG,"js is " + js);
        return js;
    }

    /**
     * Calls that arrive while no observer is set are ignored.
     */
    class JSBridge {
        /**
         * Only methods carrying this annotation can be called from page script.
         */
        @JavascriptInterface
        public void exitVRMode() { //退出VR模式
            QLog.debug(TAG,"exitVRMode");
            // Copying observer into a local keeps the null check and the call on the same object
            // even if removeObserver runs in between.
            WebGLWebViewObserver current = observer;
            if (current != null) {
                current.onExitVRMode();
            }
        }

        @JavascriptInterface
        public void onWebvrInit() {
            QLog.debug(TAG,"onWebvrInit");
            WebGLWebViewObserver current = observer;
            if (current != null) {
                current.onWebvrInit();
            }
        }

        @JavascriptInterface
        public void onWebvrInitFailed() {
            QLog.debug(TAG,"onWebvrInitFailed");
            WebGLWebViewObserver current = observer;
            if (current != null) {
                current.onWebvrInitFailed();
            }
        }

        @JavascriptInterface
        public void onEnterVR(){
            QLog.debug(TAG,"onEnterVR");
            WebGLWebViewObserver current = observer;
            if (current != null) {
                current.onEnterVR();
            }
        }

        @JavascriptInterface
        public void onExitVR() {
            QLog.debug(TAG,"onExitVR");
            WebGLWebViewObserver current = observer;
            if (current != null) {
                current.onExitVR();
            }
        }
    }

    /**
     * Posting moves loadUrl onto the view's UI thread, so these may be called from any thread.
     * attachWebView must have set webView first.
     */
    public void enterVR(){
        // Each posted runnable reads webView when it runs, so a later attachWebView with another
        // view redirects commands that are still queued.
        webView.post(new Runnable(){
            @Override
            public void run(){
                webView.loadUrl("javascript:" + "vrb_enter_vr();");
            }
        });
    }

    /**
     * WebVRView runs this when the page calls exitVRMode, so that page event comes back to the
     * page as a vrb_exit_vr call.
     */
    public void exitVR(){
        webView.post(new Runnable(){
            @Override
            public void run(){
                webView.loadUrl("javascript:" + "vrb_exit_vr();");
            }
        });
    }

    /**
     * WebVRView calls this from onEnterVR only while its VR back option is enabled.
     */
    public void addHotspot(){
        webView.post(new Runnable(){
            @Override
            public void run(){
                webView.loadUrl("javascript:" + "vrb_add_hotspot();");
            }
        });
    }

    /**
     * WebVRView calls this from onExitVR only while its VR back option is enabled.
     */
    public void removeExitButton(){
        webView.post(new Runnable(){
            @Override
            public void run(){
                webView.loadUrl("javascript:" + "vrb_remove_exit_BT();");
            }
        });
    }

    public void removeAllLayers(){
        webView.post(new Runnable(){
            @Override
            public void run(){
                webView.loadUrl("javascript:" + "vrb_remove_all_layers();");
            }
        });
    }

    public void removeAllHotspots(){
        webView.post(new Runnable(){
            @Override
            public void run(){
                webView.loadUrl("javascript:" + "vrb_remove_all_hotspots();");
            }
        });
    }

    public void hideAllUIElements(){
        webView.post(new Runnable(){
            @Override
            public void run(){
                webView.loadUrl("javascript:" + "vrb_hide_all_UIElement();");
            }
        });
    }

    public void showAllUIElements(){
        webView.post(new Runnable(){
            @Override
            public void run(){
                webView.loadUrl("javascript:" + "vrb_show_all_UIElement();");
            }
        });
    }

    public void openSound(){
        webView.post(new Runnable(){
            @Override
            public void run(){
                webView.loadUrl("javascript:" + "vrb_open_sound();");
            }
        });
    }

    public void closeSound(){
        webView.post(new Runnable(){
            @Override
            public void run(){
                webView.loadUrl("javascript:" + "vrb_close_sound();");
            }
        });
    }
}
