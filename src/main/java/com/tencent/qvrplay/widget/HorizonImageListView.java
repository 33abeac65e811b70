/*
 * Horizontally scrolling strip of remotely loaded images, held in a single horizontal LinearLayout
 * child. setImages rebuilds the strip, adding one ImageView per URL through addImageView, which
 * records the URL in imageUrls, tags the view with it and loads it through ImageLoader.
 * refreshImages rebuilds from the recorded URLs, and the first videoCount entries are wrapped in a
 * FrameLayout with an overlay icon. A click is matched back to its list index by URL and forwarded
 * to IHorizonImageListViewListener. Each item's size comes from picWidth and picHeight, so callers
 * set these before adding images; scrollFlag tracks whether the strip sits at its right end.
 */
package com.tencent.qvrplay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.component.image.ImageLoader;
import com.tencent.qvrplay.component.image.transition.DrawableTransitionOptions;

import java.util.ArrayList;
import java.util.List;

public class HorizonImageListView extends HorizontalScrollView {
    private LinearLayout container;
    private ArrayList<String> imageUrls;

    public static final String TAG_PREFIX = "05_";
    private OnClickListener clickListener = null;
    private int picHeight = 0;
    private int picWidth = 0;
    /**
     * Next id given to a created ImageView; a video item advances it twice.
     */
    private int nextViewId = 4;
    private IHorizonImageListViewListener listener; /** 图片列表点击事件接口 */
    private Context context;
    private int itemMargin;
    private int itemHeight;
    private int videoCount;
    /**
     * False while scrolled to the right end, true otherwise; onScrollChanged updates it.
     */
    boolean scrollFlag = true;

    public HorizonImageListView(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
    }

    /**
     * container, imageUrls and the click listener are created only in this constructor, so
     * addImageView and click handling depend on construction through it.
     */
    public HorizonImageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        this.context = context;
        this.container = new LinearLayout(context);
        this.addView(this.container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        this.container.setOrientation(LinearLayout.HORIZONTAL);
        this.container.setGravity(Gravity.CENTER);
        imageUrls = new ArrayList<>();
        this.clickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag holds the URL set in addImageView, and the first equal entry wins, so
                // duplicates report the lower index: with urls [a, b, a], clicking the third image
                // reports index 0.
                String cid = (String) ((ImageView) view).getTag();
                for (int i = 0; i < HorizonImageListView.this.imageUrls.size(); i++) {
                    String url = imageUrls.get(i);
                    if (url.equals(cid)) {
                        if (listener != null) {
                            listener.onItemClick(i, url, view);
                        }
                        break;
                    }
                }
            }
        };
    }

    /**
     * 设置图片队列
     *
     * @param urls          图片地址列表
     * @param margin        中间图片右边距
     * @param default_image 默认图片
     */
    public void setImages(ArrayList<String> urls, int margin, int default_image) {
        // Both the URL list and the views are cleared, because each addImageView call re-adds its
        // URL.
        imageUrls.clear();
        container.removeAllViews();
        this.itemMargin = margin;
        // The margin and drawable id are stored so refreshImages can rebuild with the same
        // arguments.
        this.itemHeight = default_image;
        for (int i = 0; i < urls.size(); i++) {
            // Every image except the last gets the right margin, so there is no trailing gap: with
            // 3 URLs the margins are m, m, 0.
            if (i < urls.size() - 1) {
                addImageView(urls.get(i), margin, default_image, false);
            } else {
                addImageView(urls.get(i), 0, default_image, false);
            }
        }
        container.requestLayout();

    }

    public void addImageView(String url, int margin, int default_image, boolean isVideo) {
        // A null URL is skipped and never enters imageUrls, so list indices match only the views
        // that were actually added.
        if (null == url) {
            return;
        }

        imageUrls.add(url);

        MarginLayoutParams layoutParams;
        ImageView imageView = new ImageView(getContext());
        FrameLayout frameLayout;
        ImageView icon;
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setId(nextViewId);
        nextViewId++;
        if (!isVideo) {
            // The 300 px height here is replaced further down by picWidth and picHeight.
            container.addView(imageView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 300));
        } else {
            frameLayout = new FrameLayout(getContext());
            // A video item's image ends up with id -1, while nextViewId still advances twice for
            // it.
            imageView.setId(-1);
            nextViewId++;
            icon = new ImageView(getContext());
            icon.setImageResource(R.drawable.game_default_icon);
            frameLayout.addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, 300, Gravity.CENTER));
            frameLayout.addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            // Stores the wrapping FrameLayout on the image under a resource-id key, so the code
            // below can reach its layout params.
            imageView.setTag(R.drawable.ic_video_play, frameLayout);
            container.addView(frameLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 300));
        }

        // The click listener matches this URL tag against imageUrls.
        imageView.setTag(url);

        ImageLoader.load(url).placeholder(R.color.icon_place_holder).transition(DrawableTransitionOptions.defaultTransition()).into(imageView);
        imageView.setOnClickListener(this.clickListener);

        // The margin goes on the outermost view added to container: the image itself, or the
        // FrameLayout for a video item.
        if (!isVideo) {
            layoutParams = (MarginLayoutParams) imageView.getLayoutParams();
            layoutParams.rightMargin = margin;
        } else {
            frameLayout = (FrameLayout) imageView.getTag(R.drawable.ic_video_play);
            layoutParams = (MarginLayoutParams) frameLayout.getLayoutParams();
            layoutParams.rightMargin = margin;
        }

        //固定图片长宽尺寸
        int height = this.picHeight;
        int width = this.picWidth;
        // picWidth and picHeight start at 0, so images added before the setters are called are
        // laid out with zero width and height.
        layoutParams.width = width;
        layoutParams.height = height;
        imageView.invalidate();
        // For a video item the frame's params are the same object as layoutParams above; the inner
        // image gets the same size, and the setLayoutParams calls request a new layout.
        if (isVideo) {
            //视频项外层的FrameLayout
            MarginLayoutParams frameParams = (MarginLayoutParams) ((View) imageView.getTag(R.drawable.ic_video_play)).getLayoutParams();
            frameParams.width = width;
            frameParams.height = height;
            ((View) imageView.getTag(R.drawable.ic_video_play)).setLayoutParams(frameParams);
            //视频项的图片
            MarginLayoutParams imageParams = (MarginLayoutParams) imageView.getLayoutParams();
            imageParams.width = width;
            imageParams.height = height;
            imageView.setLayoutParams(imageParams);
        }
    }

    /**
     * 强制设置图片高
     */


    public void setPicHeight(int picHeight) {
        this.picHeight = picHeight;
    }

    public void setPicWidth(int picWidth) {
        this.picWidth = picWidth;
    }

    /**
     * 设置监听接口
     */
    public void setlistener(IHorizonImageListViewListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /** 监听接口 */
    public interface IHorizonImageListViewListener {
        void onItemClick(int index, String url, View view);
    }

    private HorizonScrollPicViewer.IPicViewerListener picViewerListener;
    public void setPicViewerListener(HorizonScrollPicViewer.IPicViewerListener picViewerListener) {
        this.picViewerListener = picViewerListener;
    }

    public boolean getScrollFlag() {
        return scrollFlag;
    }

    public void setScrollFlag(boolean scrollFlag) {
        this.scrollFlag = scrollFlag;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The child here is container; a zero distance between its right edge and the visible
        // right edge means the strip is at its end, and in that case the superclass callback is
        // not called.
        if (this.getChildAt(this.getChildCount() - 1).getRight() - (this.getWidth() + this.getScrollX()) == 0) {
            scrollFlag = false;
        } else {
            scrollFlag = true;
            super.onScrollChanged(l, t, oldl, oldt);
        }
    }

    /**
     * Compares the container's width with this view's width; before the first layout both are 0,
     * so the result is false.
     */
    public boolean isScrollable() {
        // 判断内容宽度是否超出View的宽度

        View firstView = getChildAt(0);
        boolean isScrollable = false;
        if (firstView != null) {
            int contentWidth = firstView.getWidth();
            if (getWidth() < contentWidth) {
                isScrollable = true;
            }
        }
        return isScrollable;
    }

    //重构所有的图片
    public void refreshImages() {
        // The URLs are copied first because addImageView appends to imageUrls while the strip is
        // rebuilt.
        List<String> urls = new ArrayList<>();
        urls.addAll(imageUrls);
        imageUrls.clear();
        for (int i = 0; i < urls.size(); i++) {
            if (i < urls.size() - 1) {
                // The first videoCount items are built as video items: with videoCount 2 and four
                // URLs, items 0 and 1 are video, and item 3 gets margin 0.
                if (i <= videoCount - 1) {
                    addImageView(urls.get(i), itemMargin, itemHeight, true);
                } else {
                    addImageView(urls.get(i), itemMargin, itemHeight, false);
                }
            } else {
                if (i <= videoCount - 1) {
                    addImageView(urls.get(i), 0, itemHeight, true);
                } else {
                    addImageView(urls.get(i), 0, itemHeight, false);
                }

            }
        }
        container.requestLayout();
    }

    //清除所有的图片
    public void clearImages(){
        // Only the views are removed and imageUrls is kept, so refreshImages can rebuild from it
        // afterwards.
        container.removeAllViews();
    }
}
