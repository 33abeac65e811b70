/*
 * Displays a single zoomable image loaded from a URL. newInstance stores the URL in the fragment
 * arguments under "url", onCreate reads it back, and onCreateView inflates the layout and wraps
 * the ImageView in a PhotoViewAttacher. onActivityCreated shows the spinner and starts the load
 * into that ImageView, and the callback then hides the spinner and either refreshes the attacher
 * or shows a failure toast. Tapping the photo finishes the host activity.
 */
package com.tencent.qvrplay.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.component.image.ImageLoader;
import com.tencent.qvrplay.component.image.ImageLoaderCallback;
import com.tencent.qvrplay.component.log.QLog;
import uk.co.senab.photoview.PhotoViewAttacher;
import com.tencent.qvrplay.utils.EventUtil;

/**
 * 图片元素展示
 */

public class ImageDetailFragment extends Fragment {

    private static final String LOG_TAG = "ImageDetailFragment";

    private String imageUrl;
    private ImageView imageView;
    private PhotoViewAttacher photoViewAttacher;
    private ProgressBar progressBar;
    private Context context;
    /**
     * The callback runs after onActivityCreated starts the load, so progressBar and context are
     * already set; onCancel leaves the spinner visible.
     */
    ImageLoaderCallback imageLoaderCallback = new ImageLoaderCallback() {
        @Override
        public void onCancel() {
        }

        @Override
        public void onLoadFailed() {
            QLog.error(LOG_TAG, "mImageLoaderCallback onError");
            progressBar.setVisibility(View.GONE);
            EventUtil.showToast(context, context.getString(R.string.panorama_load_fail_toast));
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap) {
            QLog.debug(LOG_TAG, "mImageLoaderCallback onSuccess");
            progressBar.setVisibility(View.GONE);
            // The attacher must recompute its zoom matrix for the newly loaded bitmap.
            photoViewAttacher.update();
        }
    };

    public static ImageDetailFragment newInstance(String imageUrl) {
        QLog.debug(LOG_TAG, "ImageDetailFragment imageUrl = "+imageUrl);
        final ImageDetailFragment f = new ImageDetailFragment();

        final Bundle args = new Bundle();
        // The key must match the one onCreate reads.
        args.putString("url", imageUrl);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept so the failure callback can build its toast message.
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the URL is null, and that null is passed straight to the loader.
        imageUrl = getArguments() != null ? getArguments().getString("url") : null;
        QLog.debug(LOG_TAG, "ImageDetailFragment onCreate mImageUrl = " + imageUrl);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        QLog.debug(LOG_TAG, "ImageDetailFragment onCreateView");
        View v = inflater.inflate(R.layout.image_detail_fragment, container, false);

        imageView = (ImageView) v.findViewById(R.id.fullscreen_image);
        photoViewAttacher = new PhotoViewAttacher(imageView);
        photoViewAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                getActivity().finish();
            }
        });

        progressBar = (ProgressBar) v.findViewById(R.id.view_progress);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        QLog.debug(LOG_TAG, "ImageDetailFragment onActivityCreated");
        super.onActivityCreated(savedInstanceState);

        // The spinner stays visible until the load either succeeds or fails.
        progressBar.setVisibility(View.VISIBLE);
        ImageLoader.getInstance();
        ImageLoader.load(imageUrl)
                .callback(imageLoaderCallback)
                .into(imageView);
    }

}
