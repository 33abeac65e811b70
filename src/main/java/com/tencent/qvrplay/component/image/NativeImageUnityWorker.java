/*
 * Loads one image from the disk cache or over the network, uploads it into an OpenGL texture
 * through EGLTextureRenderer and gives the texture id to the waiting NativeImageUnityRequests.
 * decode takes the disk path when a cached file exists and flag 2 is set, and otherwise the URL
 * path when flag 8 is set. Downloads go through downloadToFile and are then decoded from the file.
 * Sending the texture id empties the request list, so the following bitmap notification finds no
 * requests and returns true. A path that ends without returning reports the last texture id, or
 * -1, to any requests still attached.
 */
package com.tencent.qvrplay.component.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class NativeImageUnityWorker extends ImageWorker {
    private String url;

    public NativeImageUnityWorker(String key, Group group, String url) {
        super(key, group);
        this.url = url;
        config = RequestConfig.createDefault();

        // Takes the EGL context current on the constructing thread and hands it to the renderer,
        // so the worker should be created on the thread that holds the target context.
        EGLContext context = EGL14.eglGetCurrentContext();

        //创建Renderer
        EGLTextureRenderer.getInstance().init(context);
    }

    @Override
    public void setConfig(RequestConfig config) {
    }

    @Override
    protected Bitmap decode() {
        Bitmap bitmap = null;
        int textureId = -1;
        Log.d("lab","native unity doInBackground");

        InputStream in = null;
        final File disk = group.getDiskCache().get(key);
        BitmapFactory.Options options = new BitmapFactory.Options();
            // Flag 0x100 decodes at 4 bytes per pixel with ARGB_8888 and otherwise at 2 bytes with
            // RGB_565: 1024x1024 is 4 MiB against 2 MiB.
            if ((config.flags & 0x100) != 0) {
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            } else {
                options.inPreferredConfig = Bitmap.Config.RGB_565;
            }
        try {
            if (disk != null && ((config.flags & 2) != 0)) {
                in = new FileInputStream(disk);
                bitmap = BitmapFactory.decodeStream(in, null, options);
                textureId = renderToTexture(bitmap);

                // The id is sent and the list cleared first, so notifyRequests(bitmap, 2) sees an
                // empty snapshot, caches in memory if 0x20 is set and returns true.
                notifyRequests(textureId);
                if (bitmap != null && notifyRequests(bitmap, 2)) {
                    return bitmap;
                }
            } else if ((config.flags & 8) != 0) {
                final URL url = new URL(this.url);
                URLConnection connection = url.openConnection();
                String cacheControl = connection.getHeaderField("Cache-Control");
                // Only the exact value no-cache turns off disk (0x10) and memory (0x20) caching
                // for this worker, so downloadToFile returns its temp file unregistered.
                if (TextUtils.equals("no-cache", cacheControl)) {
                    config.flags &= ~0x10;
                    config.flags &= ~0x20;
                }
                in = connection.getInputStream();
                //下载
                File file = downloadToFile(connection.getContentLength(), in);
                if (file != null) {
                    in = new FileInputStream(file);
                    bitmap = BitmapFactory.decodeStream(in, null, options);

                    textureId = renderToTexture(bitmap);
                    notifyRequests(textureId);
                    if (bitmap != null && notifyRequests(bitmap, 8)) {
                        return bitmap;
                    }
                }
            }
        } catch (FileNotFoundException e) {
            // onError clears the caches and releases each request with -1 before the id
            // notification below runs.
            onError();
            e.printStackTrace();
        } catch (MalformedURLException e) {
            onError();
            e.printStackTrace();
        } catch (IOException e) {
            onError();
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached after a failure, when neither source flag is set, or when decoding yields null;
        // requests still attached get the current id, which is -1 if no texture was made.
        notifyRequests(textureId);

        return null;
    }

    private void notifyRequests(int textureId) {
        Log.d("marlow", "send image id " + textureId + " " + requests.size());
        List<ImageRequest> pending;
        synchronized (requests) {
            pending = new ArrayList<ImageRequest>(requests);
            // The list is copied and cleared under the lock so the callbacks run unlocked; entries
            // that are not NativeImageUnityRequest are dropped without a callback.
            requests.clear();
        }
        for (ImageRequest request : pending) {
            if (request instanceof NativeImageUnityRequest){
                ((NativeImageUnityRequest) request).withConfig(textureId);
            }

        }
    }

    private int renderToTexture(Bitmap bitmap) {

        if (bitmap == null){
            Log.d("marlow", "bitmap render to texture is null!");
            return -1;
        }
        Log.d("marlow", "Bitmap is: " + bitmap);
        Log.d("marlow", "Bitmap width: " + bitmap.getWidth());
        Log.d("marlow", "Bitmap height: " + bitmap.getHeight());
        // The renderer is made current on this pool thread before the upload; loadTexture supplies
        // the id that is passed on to the requests.
        EGLTextureRenderer.getInstance().makeCurrent();
        EGLTextureRenderer.getInstance().prepare();

        int texure = EGLTextureRenderer.getInstance().loadTexture(bitmap);

        return texure;
    }

}
