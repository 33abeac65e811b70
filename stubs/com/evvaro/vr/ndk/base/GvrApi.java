/* Stand-in for Google VR's native API handle (the native library is not rebuilt): no handle. */
package com.evvaro.vr.ndk.base;

public class GvrApi {
    public long getNativeCardboardApi() {
        return 0;
    }
}
