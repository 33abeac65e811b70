/*
 * Shows a feedback web page in a WebView and lets that page pick files to upload. The page URL is
 * built from the user's profile icon, nickname and user ID. MyWebClient turns the page's file
 * requests into system picker activities, and onActivityResult hands each result to the pending
 * ValueCallback and then clears it, so every stored callback gets one answer. The back key and the
 * toolbar's navigation icon step back through the web history before leaving the screen.
 */
package com.tencent.qvrplay.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.base.ui.BaseActivity;
import com.tencent.qvrplay.login.utils.LoginUtils;
import com.tencent.qvrplay.utils.FeedbackHelper;

import java.io.File;
import java.io.IOException;

/**
 * 意见反馈页面
 */
public class FeedbackActivity extends BaseActivity {

  /**
   * Request codes that route results either to the Uri[] callback or to the single-Uri callback in
   * onActivityResult.
   */
  public static final int LOLLIPOP_CHOOSER_REQUEST = 1;
  private static final int FILE_CHOOSER_REQUEST = 2;
  private WebView webView;
  private Toolbar toolbar;
  private ValueCallback<Uri> filePathCallback;
  private ValueCallback<Uri[]> filePathCallbackLollipop;
  /**
   * The "file:" form of the temporary photo path. It is used as the result when the camera returns
   * without a data intent.
   */
  private String cameraImagePath;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_feedback);
    initViews();
  }

  private void initViews() {
    webView = (WebView) findViewById(R.id.feed_webView);
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setDomStorageEnabled(true);
    webView.setWebChromeClient(new MyWebClient());

    try {
      webView.removeJavascriptInterface("searchBoxJavaBridge_");
    } catch (Throwable tr) {
      //do nothing
    }

    toolbar = (Toolbar) findViewById(R.id.toolbar);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (webView.canGoBack()) {
          // Caching is turned off before going back so the previous page is fetched again rather
          // than shown from cache.
          webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
          webView.goBack();
        } else {
          FeedbackActivity.this.onBackPressed();
        }
      }
    });
    LoginUtils.ProfileInfo info = LoginUtils.getProfileInfo();
    String url = FeedbackHelper.buildFeedbackUrl("YOUR_PRODUCT_ID", "YOUR_APP_KEY", info.profileIcon, info.nickName,
      LoginUtils.getUserId());
    webView.loadUrl(url);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    if (requestCode == FILE_CHOOSER_REQUEST) {
      if (filePathCallback != null) {
        // A cancelled pick, or one with no intent, still answers the callback with null, and the
        // callback is then cleared.
        Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
        filePathCallback.onReceiveValue(result);
        filePathCallback = null;
      }
    } else if (requestCode == LOLLIPOP_CHOOSER_REQUEST) {
      if (filePathCallbackLollipop != null) {
        // Stays null unless the result is RESULT_OK; passing null tells the WebView that nothing
        // was chosen.
        Uri[] results = null;
        // Check that the response is a good one
        if (resultCode == RESULT_OK) {
          if (intent == null) {
            // If there is not data, then we may have taken a photo
            if (cameraImagePath != null) {
              Log.d("camera_photo_path", cameraImagePath);
              results = new Uri[]{Uri.parse(cameraImagePath)};
            }
          } else {
            String dataString = intent.getDataString();
            Log.d("camera_dataString", String.valueOf(dataString));
            if (dataString != null) {
              results = new Uri[]{Uri.parse(dataString)};
            }
          }
        }
        filePathCallbackLollipop.onReceiveValue(results);
        filePathCallbackLollipop = null;
      }
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back navigates inside the WebView while it has history; otherwise the normal key handling
    // runs.
    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
      webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
      webView.goBack();
      return true;
    } else {
      return super.onKeyDown(keyCode, event);
    }
  }

  public class MyWebClient extends WebChromeClient {

    /**
     * These helpers store the page's single-Uri callback and open a GET_CONTENT picker under
     * FILE_CHOOSER_REQUEST; the choice arrives in onActivityResult.
     */
    public void openImageChooser(ValueCallback<Uri> valueCallback) {
      filePathCallback = valueCallback;
      Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
      intent.addCategory(Intent.CATEGORY_OPENABLE);
      intent.setType("image/*");
      startActivityForResult(Intent.createChooser(intent, "File Chooser"), FILE_CHOOSER_REQUEST);
    }

    public void openAnyFileChooser(ValueCallback<Uri> valueCallback, String mimeType) {
      filePathCallback = valueCallback;
      Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
      intent.addCategory(Intent.CATEGORY_OPENABLE);
      intent.setType("*/*");
      startActivityForResult(Intent.createChooser(intent, "File Browser"), FILE_CHOOSER_REQUEST);
    }

    public void openImageChooserWithCapture(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
      filePathCallback = valueCallback;
      Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
      intent.addCategory(Intent.CATEGORY_OPENABLE);
      intent.setType("image/*");
      startActivityForResult(Intent.createChooser(intent, "File Chooser"), FILE_CHOOSER_REQUEST);
    }

    @Override
    public boolean onShowFileChooser(WebView webView,
                                     ValueCallback<Uri[]> filePathCallback,
                                     WebChromeClient.FileChooserParams fileChooserParams) {
      // Double check that we don't have any existing callbacks
      if (filePathCallbackLollipop != null) {
        filePathCallbackLollipop.onReceiveValue(null);
      }
      // Returning true below means this client now owns the callback and must answer it, which
      // onActivityResult does.
      filePathCallbackLollipop = filePathCallback;
      // Set up the intent to get an existing image
      Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
      galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
      galleryIntent.setType("image/*");
      // Set up the intent to use the camera
      Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
      if (cameraIntent.resolveActivity(getPackageManager()) != null) {
        File photoFile = null;
        try {
          // The temporary file is created in the app's files directory. The camera receives it
          // through FileProvider under the authority packageName + ".fileProvider".
          photoFile = File.createTempFile("JPEG_", ".jpg", getFilesDir());
        } catch (IOException ex) {
          // photoFile stays null, so the camera is not offered
        }
        // Continue only if the File was successfully created
        if (photoFile != null) {
          cameraImagePath = "file:" + photoFile.getAbsolutePath();
          cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
            FileProvider.getUriForFile(FeedbackActivity.this, getPackageName() + ".fileProvider", photoFile));
        } else {
          cameraIntent = null;
        }
      } else {
        cameraIntent = null;
      }
      // Set up the intent to show the chooser
      String imageChooser = "Image Chooser";
      Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
      chooserIntent.putExtra(Intent.EXTRA_INTENT, galleryIntent);
      chooserIntent.putExtra(Intent.EXTRA_TITLE, imageChooser);
      if (cameraIntent != null) {
        // The camera appears as an extra option next to the gallery picker; an empty array leaves
        // only the gallery.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{cameraIntent});
      } else {
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[0]);
      }
      // On select image call onActivityResult with request code LOLLIPOP_CHOOSER_REQUEST
      FeedbackActivity.this.startActivityForResult(chooserIntent, LOLLIPOP_CHOOSER_REQUEST);
      return true;
    }
  }
}
