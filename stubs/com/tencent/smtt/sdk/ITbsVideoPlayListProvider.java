/*
 * Stand-in for the browser SDK's play list provider (the next and previous videos), which
 * SdkProxy asks; nothing in the app sets one.
 */
package com.tencent.smtt.sdk;

import android.os.Bundle;

interface ITbsVideoPlayListProvider {
    Bundle getNext(String url, Bundle bundle);

    Bundle getPre(String url, Bundle bundle);

    boolean hasNext(String url, Bundle bundle);

    boolean hasPre(String url, Bundle bundle);
}
