/*
 * Wraps a HorizonImageListView in an inflated layout and turns its image clicks into a launch of
 * ImagePagerActivity. setImages copies the display URLs and a parallel list into urls and tmpUrls,
 * then updateImageList pushes urls into the strip, or hides the strip when it is empty. On a
 * click, the pager gets tmpUrls only when both lists are the same size, along with the clicked
 * index and any panorama detail, and the show-picture and item-click listeners are notified.
 * Picture size is read from dimension resources in initView and can be overridden through
 * setPicHeight and setPicWidth.
 */
package com.tencent.qvrplay.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.component.net.NetworkUtil;
import com.tencent.qvrplay.model.manager.SystemEventManager;
import com.tencent.qvrplay.protocol.qjce.ScenerySpotDetail;
import com.tencent.qvrplay.ui.activity.ImagePagerActivity;

import java.util.ArrayList;
import java.util.List;

public class HorizonScrollPicViewer extends LinearLayout {
    private final static String TAG = "HorizonScrollPicViewer";

    public static final String PAGE_ID = "16";

    private Context context;
    private List<String> urls = new ArrayList<String>();
    private List<String> tmpUrls = new ArrayList<String>();
    private LayoutInflater inflater;
    private HorizonImageListView imageListView;
    private int picHeight;
    private int picWidth;

    private boolean isWifi; /** 是否wifi网络 */
    private OnItemClickListener itemClickListener;

    private HorizonImageListView.IHorizonImageListViewListener imageListListener = new HorizonImageListView.IHorizonImageListViewListener() {

        @Override
        public void onItemClick(int nIndex, String imageUrl, View view) {
            int[] viewFirstLocation = new int[2];

            // getLocationOnScreen overwrites the window coordinates just read, so the array ends
            // up holding screen coordinates.
            view.getLocationInWindow(viewFirstLocation);
            view.getLocationOnScreen(viewFirstLocation);
            float viewFirstX = viewFirstLocation[0];
            float viewFirstY = viewFirstLocation[1];
            float width = view.getWidth();
            float height = view.getHeight();
            int[] shared_prv_rect = new int[]{(int) viewFirstX, (int) viewFirstY, (int) width, (int) height};

            ArrayList<String> urls = new ArrayList<>();
            ArrayList<String> tmpUrls = new ArrayList<>();

            // tmpUrls go to the pager only when the counts match: 3 display URLs with 3 tmpUrls
            // sends those 3, but with no tmpUrls the local list stays empty.
            if(HorizonScrollPicViewer.this.urls.size() == HorizonScrollPicViewer.this.tmpUrls.size()){
                for (int i = 0; i < HorizonScrollPicViewer.this.urls.size(); i++) {
                    urls.add(HorizonScrollPicViewer.this.tmpUrls.get(i));
                }
            }

            // The pager starts only for a non-empty list; the item-click listener below fires
            // either way.
            if (urls != null && urls.size() > 0) {
                Intent intent = null;
                intent = new Intent(context, ImagePagerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("image_urls", urls);
                if(panoramaDetail != null)
                bundle.putSerializable("panorama_detail_info",panoramaDetail);
                intent.putExtra("image_index", nIndex);
                intent.putExtras(bundle);
                // The show-picture listener is notified with true before the activity starts.
                if(showPictureListener!= null){
                    showPictureListener.onShowPicture(true);
                }
                QLog.debug(TAG,"showPicture nIndex= " + nIndex + " imageUrl = " + imageUrl + " urls = "
                        + urls + " tmpUrls = " + tmpUrls);
                context.startActivity(intent);
            }
            if(itemClickListener != null){
                itemClickListener.onItemClick(nIndex);
            }
        }
    };

    /** 360全景场景点详细信息 */
    private ScenerySpotDetail panoramaDetail;
    private IShowPictureListener showPictureListener;
    public void setShowPictureListener(IShowPictureListener helpListener) {
        this.showPictureListener = helpListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    public HorizonScrollPicViewer(Context context) {
        super(context);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        initView();
    }

    public HorizonScrollPicViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        initView();
    }

    /**
     * 设置图片队列 如果urls的size==0，则隐藏图片列表
     *
     * @param urls          图片地址列表
     */
    public void setImages(ArrayList<String> urls) {
        // Passing null clears tmpUrls, so with non-empty urls the sizes differ and a click
        // notifies only itemClickListener.
        this.setImages(urls, null);
    }


    public void setImages(ArrayList<String> urls, ArrayList<String> tmpUrls) {
        // A null urls leaves all state untouched; an empty list still runs through and hides the
        // strip.
        if (urls != null && urls.size() >= 0) {
            if (urls != null) {
                this.urls.clear();
                this.urls.addAll(urls);
            }

            // tmpUrls is reset on every call, even when null is passed.
            this.tmpUrls.clear();
            if (tmpUrls != null) {
                this.tmpUrls.addAll(tmpUrls);
            }

            updateImageList();
            requestLayout();
        }
    }

    //更新图片列表
    private void updateImageList() {
        // newUrls ends up as a copy of urls in the same order.
        ArrayList<String> newUrls = new ArrayList<>();
        for (String item : urls) {
            if(isWifi)
                newUrls.add(item);
            else
                newUrls.add(item);
        }

        //如果游戏详情图片不存在，则隐藏图片列表view
        if (newUrls == null || newUrls.size() == 0) {
            // The views are cleared before hiding, so an earlier set of images does not stay in
            // the strip.
            imageListView.clearImages();
            imageListView.setVisibility(View.GONE);
        } else {
            imageListView.setVisibility(View.VISIBLE);
            try {
                // The gap dimension becomes the right margin of every image except the last.
                imageListView.setImages(newUrls,
                        (int) getResources()
                                .getDimension(R.dimen.game_detail_pic_gap),
                        R.drawable.game_default_icon);
            }catch (Throwable e){
                // Any Throwable while building views, OutOfMemoryError included, is passed to
                // SystemEventManager as low memory; the strip stays visible with whatever was
                // added.
                SystemEventManager.getInstance().handleLowMemory();
            }
        }
    }

    private void initView() {
        // isWifi is true on Wi-Fi or when NetworkUtil reports China Telecom; both branches read
        // the same size dimensions.
        if(NetworkUtil.isWifi() || NetworkUtil.isChinaTelecom()){
            isWifi = true;
            picHeight = (int) context.getResources().getDimension(R.dimen.game_detail_pic_height_wifi3g);
            picWidth = (int) context.getResources().getDimension(R.dimen.game_detail_pic_width_wifi3g);
        } else {
            isWifi = false;
            picHeight = (int) context.getResources().getDimension(R.dimen.game_detail_pic_height_wifi3g);
            picWidth = (int) context.getResources().getDimension(R.dimen.game_detail_pic_width_wifi3g);
        }
        // Inflating with this view as root attaches the layout here; the cast below needs the
        // strip's parent in that layout to be a RelativeLayout.
        View view = inflater.inflate(R.layout.horizon_image_scroll_listview, this);
        imageListView = (HorizonImageListView) view
                .findViewById(R.id.imageListView);
        imageListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        //强制设置为预设图片的高
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)imageListView.getLayoutParams();
        // The height is forced both on the strip's own params and, through setPicHeight, on each
        // item added later.
        layoutParams.height = picHeight;
        imageListView.setPicHeight(picHeight);
        imageListView.setPicWidth(picWidth);
        imageListView.setlistener(imageListListener);
    }

    /**
     * Unlike setPicWidth, this also resizes the strip's own height; both affect only images added
     * afterwards, for example by reload.
     */
    public void setPicHeight(int picHeight) {
        this.picHeight = picHeight;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)imageListView.getLayoutParams();
        layoutParams.height = this.picHeight;
        imageListView.setPicHeight(this.picHeight);
    }

    public void setPicWidth(int picWidth) {
        this.picWidth = picWidth;
        imageListView.setPicWidth(this.picWidth);
    }

    /**
     * Rebuilds the strip from its recorded URLs, which picks up any new picture size.
     */
    public void reload() {
        if(imageListView != null)
            imageListView.refreshImages();
    }

    public void clear() {
        if(imageListView != null)
            imageListView.clearImages();
    }

    private float touchX;
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN: {
                // On ACTION_DOWN the listener hears of the touch only when the strip's content is
                // wider than the strip, and touchX records the down position; interception is left
                // to the superclass.
                if(this.picViewerListener != null && this.imageListView.isScrollable())
                    this.picViewerListener.onTouchDown();
                this.touchX = ev.getX();
            }
        }
        result = super.onInterceptTouchEvent(ev);
        return result;
    }
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    private IPicViewerListener picViewerListener;
    public interface IPicViewerListener {
        void onTouchDown();
        void onScrollEnabledChanged(boolean enable);
    }

    public interface IShowPictureListener {
        void onShowPicture(boolean clicked);
    }

    public void setPicViewerListener(IPicViewerListener picViewerListener) {
        this.picViewerListener = picViewerListener;
        // The listener is also handed to the strip, so both hold the same instance.
        this.imageListView.setPicViewerListener(this.picViewerListener);
    }

    public void setPanoramaDetail(ScenerySpotDetail panoramaDetail){
        this.panoramaDetail=panoramaDetail;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener{
         void onItemClick(int nIndex);
    }

}
