/*
 * Stand-in for the browser SDK's video context: what the video core asks the host for.
 */
package com.tencent.smtt.sdk;

import android.os.Bundle;

public interface TbsVideoContext {
    float[] getHeadMatrix();

    Bundle getExtraData();
}
