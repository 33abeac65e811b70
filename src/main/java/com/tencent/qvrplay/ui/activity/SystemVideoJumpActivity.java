package com.tencent.qvrplay.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.model.bean.LocalVideo;
import com.tencent.qvrplay.model.db.table.LocalVideoTable;
import com.tencent.qvrplay.utils.JumpUtil;

import java.io.File;

/**
 * Handles a view intent for a local video. It finishes once the intent has been forwarded or
 * dropped.
 */
public class SystemVideoJumpActivity extends Activity {
    private final String TAG = "SystemVideoJumpActivity";
    /**
     * Matched in onRequestPermissionsResult, so results for any other request code are ignored.
     */
    private final int permissionRequestCode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QLog.debug(TAG, "SystemVideoJumpActivity oncreate");

        // Without storage permission the request is made, and the activity stays open until
        // onRequestPermissionsResult finishes it.
        if (!(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);

        } else {
            // Finishes right after, whether or not playLocalVideo forwarded anything.
            playLocalVideo();
            finish();
        }
    }

    private void playLocalVideo() {
        if (getIntent() != null) {
            String scheme = getIntent().getScheme();
            QLog.debug(TAG, "scheme:" + scheme);
            if (scheme != null && (scheme.equals(ContentResolver.SCHEME_FILE) ||
                    scheme.equals(ContentResolver.SCHEME_CONTENT))) {
                // resolveType returns the intent's explicit type, or for a content URI asks the
                // provider, so a null or non-video type drops the intent with no log.
                String type = getIntent().resolveType(this);
                if (type != null && type.startsWith("video/")) {
                    Bundle mBundle = new Bundle();
                    Uri videoUri = getIntent().getData();
                    String filePath = "";
                    if (scheme.equals(ContentResolver.SCHEME_CONTENT)) {
                        filePath = resolveFilePath(this, getIntent().getData());
                    } else if (scheme.equals(ContentResolver.SCHEME_FILE)) {
                        filePath = Uri.decode(getIntent().getData().toString());
                    }
                    if (filePath.contains("file://")) {
                        String path = filePath.substring(7);
                        // The player receives the prefixed string, while the stripped path serves
                        // for the title, the existence check and the database lookup.
                        mBundle.putString("video_play_url", filePath);
                        mBundle.putString("video_caller", "local");
                        mBundle.putBoolean("video_direct", true);
                        String fileName = new File(path).getName();

                        int index = fileName.lastIndexOf(".");
                        if (index != -1) {
                            // An index of 0 means a name such as ".mp4" that is all extension, and
                            // it is kept whole. "trip.final.mp4" becomes "trip.final".
                            if (index >= 1) {
                                fileName = fileName.substring(0, index);
                            }
                        }

                        mBundle.putString("video_title", fileName);
                        QLog.debug(TAG, " fileName:" + fileName + " filepath : " + path + " rawFilePath :" + filePath);
                        File file = new File(path);
                        // The VR type is added only for an existing regular file with a
                        // LocalVideoTable record. Otherwise the key is left out.
                        if (!file.isDirectory() && file.exists()) {
                            LocalVideoTable table = new LocalVideoTable();
                            LocalVideo video = table.getVideoByPath(path);
                            QLog.debug(TAG, "localVideo:" + video);
                            if (null != video) {
                                QLog.debug(TAG, "get Video Type from the db, video type:" + video.getVideoType());
                                if (null != video) {
                                    mBundle.putInt("video_vr_type", video.getVideoType());
                                }
                            }
                        }
                        // The original URI travels alongside the bundle. CLEAR_TOP with SINGLE_TOP
                        // lets an existing instance of the target at the top of its task take the
                        // new intent rather than stacking another one.
                        JumpUtil.startLocalVideoMain(this, mBundle, videoUri,
                                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    } else {
                        QLog.debug(TAG, "video type unknown");
                    }
                }
            } else {
                QLog.debug(TAG, "the sheme is null or not a video file");
            }
        }
    }

    /**
     * Returns a string from the first query row, or the URI's own path when the scheme is not
     * content, the query returns null, the cursor is empty or no _data value exists.
     */
    private String resolveFilePath(Context context, Uri contentUri) {
        Cursor cursor;
        if (contentUri.getScheme().toString().compareTo("content") == 0) {
            cursor = context.getContentResolver().query(contentUri, null, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        // Reads the _data column of the first row. If the provider has no such
                        // column or the value is null, the URI path is used instead.
                        int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        String data = column_index == -1 ? null : cursor.getString(column_index);
                        if (data != null) {
                            Uri uri = Uri.parse(data);
                            return "file://" + uri.getPath();
                        }
                    }
                } finally {
                    // Runs on the early return too, so the cursor is closed on every path through
                    // the try.
                    cursor.close();
                }
            }
        }
        return contentUri.getPath();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        QLog.debug(TAG, "onRequestPermissionsResult");
        // Other request codes leave the activity open.
        if (requestCode == permissionRequestCode) {
            // grantResults is empty when the request is cancelled, and that counts as denied.
            if (grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                QLog.info(TAG, "onRequestPermissionsResult PERMISSION_GRANTED");
                playLocalVideo();
            } else {
                QLog.info(TAG, "onRequestPermissionsResult PERMISSION NOT GRANTED");
            }
            // Finishes whether or not permission was granted.
            finish();
        }
    }
}
