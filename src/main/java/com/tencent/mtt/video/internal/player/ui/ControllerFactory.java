/*
 * Maps a numeric controller type to a media controller implementation, returning null for any type
 * it doesn't handle.
 */
package com.tencent.mtt.video.internal.player.ui;

import android.content.Context;

public class ControllerFactory {
    /**
     * Type 1 gives the standard controller and type 2 the lite one; callers must handle null for
     * any other value.
     */
    public static MediaControllerBase createController(Context context, int type, MediaControllerCallback callback) {
        if (type == 1) {
            return new StandardMediaController(context, callback);
        }
        if (type == 2) {
            return new LiteMediaController(context, callback);
        }
        return null;
    }

    /**
     * Only type 2 has a simple extension here.
     */
    public static MediaControllerExtension createSimpleController(Context context, int type) {
        if (type == 2) {
            return new LiteControllerExtension(context);
        }
        return null;
    }
}
