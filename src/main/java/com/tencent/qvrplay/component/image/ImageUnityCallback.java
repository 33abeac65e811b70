/*
 * Extends the image load listener with callbacks for a found file path and a native texture id.
 */
package com.tencent.qvrplay.component.image;

import com.tencent.qvrplay.unity.UnityInvoke;

@UnityInvoke
public interface ImageUnityCallback extends ImageLoadListener{
    void OnFileFound(String path);

    void OnGetNativeTexId(int id);
}
