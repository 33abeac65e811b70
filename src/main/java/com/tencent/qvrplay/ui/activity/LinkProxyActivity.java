/*
 * Acts as an invisible trampoline for incoming links: when the launching intent uses the "qvrplay"
 * scheme and carries a data URI, that URI is handed to the main screen through
 * JumpUtil.startMainWithUri. The activity finishes in onCreate without setting any content,
 * whether or not it forwarded anything.
 */
package com.tencent.qvrplay.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.utils.JumpUtil;

public class LinkProxyActivity extends Activity {
    private final String tag = "LinkProxyActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QLog.debug("LinkProxyActivity", "LinkProxyActivity oncreate");
        String scheme = getIntent().getScheme();
        QLog.debug("LinkProxyActivity", "scheme:" + scheme);
        if (scheme != null && scheme.equals("qvrplay")) {
            Uri forwardUri = getIntent().getData();
            QLog.debug("LinkProxyActivity", "forwardUri=" + forwardUri);
            if (forwardUri != null) {
                // CLEAR_TOP with SINGLE_TOP lets an existing main activity take the URI in
                // onNewIntent instead of a second copy being stacked.
                JumpUtil.startMainWithUri(this, forwardUri, Intent.FLAG_ACTIVITY_NEW_TASK | Intent
                        .FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }
        } else {
            QLog.debug("LinkProxyActivity", "The scheme is unll or not qvrplay");
        }
        finish();
    }
}
