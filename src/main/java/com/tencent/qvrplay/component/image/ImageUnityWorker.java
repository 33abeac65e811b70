/*
 * Resolves an image source to a local file path instead of a bitmap, for requests of type
 * ImageUnityRequest. For HTTP or HTTPS sources, decode answers from the group's disk cache or
 * downloads to a file, then hands the path to the queued requests through notifyLoaded. Any other
 * string is passed through unchanged as the path. decode returns null on every path, so no bitmap
 * is produced.
 */
package com.tencent.qvrplay.component.image;

import android.graphics.Bitmap;
import android.webkit.URLUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class ImageUnityWorker extends ImageWorker{

    private String url;

    public ImageUnityWorker(String key, Group group, String url) {
        super(key, group);
        this.url = url;
        // The config is fixed here, because setConfig below ignores whatever requests pass in.
        this.config = RequestConfig.createDefault();
    }

    @Override
    public void setConfig(RequestConfig config) {
    }

    @Override
    protected Bitmap decode() {
        ImageLoader.logDebug("start unity " + key + " " + url);
        if (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)) {
            //unity默认直接走本地点文件
            File file = group.getDiskCache().get(key);
            if (file != null) {
                // A cached file skips the download entirely.
                notifyLoaded(file.getPath());
                return null;
            }
            InputStream inputStream = null;
            try {
                URL netUrl = new URL(url);
                URLConnection urlConnection = netUrl.openConnection();
                inputStream = urlConnection.getInputStream();
                int contentLength = urlConnection.getContentLength();
                File outFile = downloadToFile(contentLength, inputStream);
                if(outFile != null){
                    notifyLoaded(outFile.getPath());
                    return null;
                }
            } catch (FileNotFoundException e) {
                onError();
                e.printStackTrace();
            } catch (MalformedURLException e) {
                onError();
                e.printStackTrace();
            } catch (IOException e) {
                onError();
                e.printStackTrace();
            }finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Reached after any caught failure or a null download, so waiting requests still hear
            // back, with an empty path.
            notifyLoaded("");
        }else{
            notifyLoaded(url);
        }
        return null;
    }

    private void notifyLoaded(String path){
        ImageLoader.logDebug("load image from " + path + " " + requests.size());
        List<ImageRequest> pending;
        synchronized (requests) {
            // Copying and clearing under the lock means each request is notified once and the
            // callbacks run without the lock held; requests of other types are dropped without
            // notice.
            pending = new ArrayList<ImageRequest>(requests);
            requests.clear();
        }
        for (ImageRequest r : pending) {
            if(r instanceof ImageUnityRequest){
                ((ImageUnityRequest) r).notifyFileFound(path);
            }
        }
    }

}
