/*
 * An endless image carousel. A ViewPager's adapter reports a huge page count and maps each virtual
 * page back to a real item with a modulo, and a row of indicator dots sits on top. When a page is
 * selected, the matching dot is highlighted and an exposure event is sent according to the
 * banner's action code. A single tap is caught by a gesture detector in dispatchTouchEvent and
 * becomes an item click, which for BannerInfo lists logs a click and opens the matching screen.
 * Auto-play runs on a main-looper Handler that moves forward one page per message and re-posts
 * while autoPlaying is set; touches pause it and restart the delay. The pager's private scroller
 * is swapped by reflection so every page change takes a fixed duration.
 */
package com.tencent.qvrplay.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.component.image.ImageLoader;
import com.tencent.qvrplay.protocol.qjce.BannerInfo;
import com.tencent.qvrplay.utils.BeaconActionUtil;
import com.tencent.qvrplay.utils.JumpUtil;
import com.tencent.qvrplay.utils.ScreenUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class BannerView extends RelativeLayout {
    private static final String TAG = "BannerView";

    private ViewPager viewPager;
    private IndicatorView indicatorView;
    private BannerAdapter adapter;
    private DurationScroller scroller;
    private GestureDetectorCompat gestureDetector;

    private OnItemClickListener onItemClickListener;

    /**
     * Fallback indicator values, used when the styled attributes omit them. The sizes are in dp,
     * and the colors are ARGB, so the normal dot is a translucent white.
     */
    final int defaultIndicatorPadding = 3;
    final float defaultIndicatorRadius = 2.5f;
    final int defaultSelectedColor = 0xFFFFFFFF;
    final int defaultNormalColor = 0x4CFFFFFF;
    final int defaultAutoPlayTime = 3000;

    /**
     * Delay in milliseconds between auto-advances. initViews overwrites it with the styled value,
     * and a change only affects messages scheduled after it.
     */
    private long autoPlayTime = 3000;
    /**
     * Set by startAutoPlay and cleared by stopAutoPlay. Touch-up and the handler only reschedule
     * the next advance while it is true.
     */
    private boolean autoPlaying;

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The pager position is virtual, so it is reduced to the real item index before the
            // dot moves.
            indicatorView.setCurrentPosition(adapter.getRealPosition(position));

            final BannerInfo info = adapter.getBannerInfo(position);
            // getBannerInfo returns null when the adapter was built from image ids, so no exposure
            // is reported in that mode.
            if (info == null) {
                return;
            }
            final int iTargetId = info.getITargetId();
            // Codes 1 and 3 also send a home-recommend exposure with the banner id. Any other
            // code, including 0, reports nothing.
            switch (info.eAction) {
                case 1:
                    BeaconActionUtil.videoExposure(iTargetId);
                    BeaconActionUtil.videoHomeRecommendExposure(0, -1, info.getIId(), iTargetId);
                    break;
                case 2:
                    BeaconActionUtil.gameExposure(iTargetId);
                    break;
                case 3:
                    BeaconActionUtil.videoTopicExposure(iTargetId);
                    BeaconActionUtil.videoHomeRecommendExposure(0, -1, info.getIId(), iTargetId);
                    break;
                case 4:
                    BeaconActionUtil.gameTopicExposure(iTargetId);
                    break;
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Dropping every pending message stops auto-advance while a finger is down, so
                    // the page does not move under the user.
                    autoPlayHandler.removeCallbacksAndMessages(null);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // The old message is removed before a new one is posted, so only one advance
                    // is ever pending, and the delay counts from the release rather than from the
                    // previous tick.
                    if (autoPlaying) {
                        autoPlayHandler.removeCallbacksAndMessages(null);
                        autoPlayHandler.sendEmptyMessageDelayed(1, autoPlayTime);
                    }
                    break;
            }
            // Returning false leaves the event unconsumed, so the ViewPager still handles it for
            // swiping.
            return false;
        }
    };

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.bannerViewStyle);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs, defStyleAttr);
        setupScroller();
    }

    /**
     * Creates the pager and the indicator and applies the styled attributes. The indicator is only
     * put into the layout by addIndicator, which only the BannerInfo overload of setBannerAdapter
     * calls.
     */
    private void initViews(Context context, AttributeSet attrs, int defStyleAttr) {
        if (viewPager != null) {
            removeView(viewPager);
        }
        viewPager = new ViewPager(context);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addView(viewPager, layoutParams);

        indicatorView = new IndicatorView(context);
        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.setOnTouchListener(touchListener);


        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BannerView, defStyleAttr,
                R.style.banner_style);

        // The numeric indices are positions within R.styleable.BannerView, so they must match the
        // order of the attributes declared there: radius, padding, normal color, selected color,
        // auto-play time.
        float indicatorRadius = ta.getDimension(0, ScreenUtils.dipToPx(context, defaultIndicatorRadius));
        int indicatorPadding = ta.getDimensionPixelSize(1, ScreenUtils.dipToPxInt(context, defaultIndicatorPadding));
        int autoPlayTime = ta.getInt(4, defaultAutoPlayTime);

        int indicatorNormalColor = ta.getColor(2, defaultNormalColor);
        int indicatorSelectedColor = ta.getColor(3, defaultSelectedColor);
        // The TypedArray is recycled only after every value has been read from it.
        ta.recycle();

        indicatorView.setIndicatorRadius(indicatorRadius);
        indicatorView.setNormalIndicatorColor(indicatorNormalColor);
        indicatorView.setSelectedIndicatorColor(indicatorSelectedColor);
        indicatorView.setIndicatorPadding(indicatorPadding);

        setAutoPlayTime(autoPlayTime);

        // A tap is reported only when a click listener is set and the adapter has at least one
        // real item. The listener gets the real index, so with 5 banners it always sees a value
        // from 0 to 4.
        gestureDetector = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (onItemClickListener != null) {
                    if (adapter != null && adapter.getRealCount() > 0) {
                        int pos = adapter.getRealPosition(viewPager.getCurrentItem());

                        onItemClickListener.onItemClick(pos);
                    }
                }
                return super.onSingleTapUp(e);
            }
        });
    }

    // 通过反射替换ViewPager的Scroller以控制翻页时长
    private void setupScroller() {
        try {
            Field mScroller;
            // The field is read by name from the pager's private internals. If it is missing or
            // not accessible, the exception is only printed and the pager keeps its own scroller.
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);

            scroller = new DurationScroller(viewPager.getContext());
            mScroller.set(viewPager, scroller);

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every event before the children do, so taps are noticed even though
        // each page view is clickable and consumes touches. Its result is ignored, so normal
        // dispatch goes on unchanged.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The image-id overload sets only the adapter and the dot count. It does not add the indicator
     * to the layout, set a start page or install a click listener, so the pager starts at virtual
     * item 0.
     */
    public void setBannerAdapter(int[] imageIds) {
        adapter = new BannerAdapter(getContext(), imageIds);
        viewPager.setAdapter(adapter);
        int count = adapter.getRealCount();
        indicatorView.setIndicatorCount(count);
    }


    public void setBannerAdapter(final ArrayList<BannerInfo> banners) {
        adapter = new BannerAdapter(getContext(), banners);
        viewPager.setAdapter(adapter);

        indicatorView.setCurrentPosition(0);
        int count = adapter.getRealCount();
        // Starting far from 0 lets the user swipe backward at once. Because the start is a
        // multiple of the count, it maps to real item 0, matching the indicator reset above. For
        // example, 5 banners give item 5000, and 5000 % 5 = 0. With no banners it is item 0.
        viewPager.setCurrentItem(count * 1000);
        indicatorView.setIndicatorCount(count);
        addIndicator();
        // Replaces any listener set earlier and indexes the given list with the real position.
        // Action 0 opens the ad URL without a click event, and unknown codes do nothing.
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                BannerInfo info = banners.get(position);

                Log.d(TAG, "onItemClick====position:" + position + ",action=" + info.eAction + " targetID = " + info.getITargetId());
                switch (info.eAction) {
                    case 0:
                        JumpUtil.startAdActivity(getContext(), info.getSTargetUrl());
                        break;
                    case 1:
                        BeaconActionUtil.videoClick(info.getITargetId());
                        BeaconActionUtil.videoHomeRecommendClick(0, -1, info.getIId(), info.getITargetId());
                        JumpUtil.startVideoDetailById(getContext(), info.getITargetId());
                        break;
                    case 3:
                        BeaconActionUtil.videoTopicClick(info.getITargetId());
                        BeaconActionUtil.videoHomeRecommendClick(0, -1, info.getIId(), info.getITargetId());
                        JumpUtil.startVideoTopicById(getContext(), info.getITargetId());
                        break;
                    case 2:
                        BeaconActionUtil.gameClick(info.getITargetId());
                        JumpUtil.startGameDetailById(getContext(), info.getITargetId());
                        break;
                    case 4:
                        BeaconActionUtil.gameTopicClick(info.getITargetId());
                        JumpUtil.startGameTopicById(getContext(), info.getITargetId());
                        break;
                }
            }
        });
    }

    private void addIndicator() {
        if (indicatorView != null) {
            // The indicator is removed before it is added again, so calling setBannerAdapter more
            // than once does not try to add a view that already has a parent.
            removeView(indicatorView);
        }
        RelativeLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(CENTER_HORIZONTAL);
        layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.banner_indicator_bottom_padding);
        addView(indicatorView, layoutParams);
    }

    /**
     * Pages come from either image resource ids or a BannerInfo list; each constructor sets only
     * one of them. When ids are present, getRealCount uses their length.
     */
    private class BannerAdapter extends PagerAdapter {
        private Context context;

        private int[] imageIds;

        private List<BannerInfo> items;

        /**
         * Nothing here sets this to false, so getCount returns the large virtual count, and the
         * imageIds.length branch is not reached.
         */
        private boolean looping = true;

        public BannerAdapter(Context context, ArrayList<BannerInfo> items) {
            this.context = context;
            this.items = items;
        }

        public BannerAdapter(Context context, int[] imageIds) {
            this.context = context;
            this.imageIds = imageIds;
        }


        @Override
        public int getCount() {
            if (looping) {
                return Integer.MAX_VALUE - 100;
            }
            return imageIds.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The key for each page is the view itself, as instantiateItem returns the view it
            // adds.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new view is made for each page, and destroyItem removes it again, so views are not
            // reused between pages.
            ShapeImageView imageView = new ShapeImageView(context);
            imageView.setClickable(true);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(layoutParams);
            // The image is loaded by resource id or by URL, with a color placeholder. If neither
            // source has items, no load is started and the view is added empty.
            if (imageIds != null && imageIds.length > 0) {
                ImageLoader.load(imageIds[getRealPosition(position)]).placeholder(R.color.icon_place_holder).into(imageView);
            } else if (items != null && items.size() > 0) {
                ImageLoader.load(items.get(getRealPosition(position)).sPicUrl).placeholder(R.color.icon_place_holder).into(imageView);
            }
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object o) {
            container.removeView((View) o);
        }

        /**
         * Maps a virtual page to an item. For example, with 3 items, page 3001 gives 3001 % 3 = 2.
         * With no items it returns 0 instead of dividing by zero.
         */
        public int getRealPosition(int position) {
            if (getRealCount() == 0) {
                return 0;
            } else {
                return position % getRealCount();
            }
        }

        public int getRealCount() {
            if (imageIds != null) {
                return imageIds.length;
            } else if (items != null) {
                return items.size();
            }
            return 0;
        }

        /**
         * Returns null in image-id mode or when the list is empty. Callers check for null before
         * reading the action.
         */
        public BannerInfo getBannerInfo(int position) {
            if (items != null && items.size() > 0) {
                return items.get(getRealPosition(position));
            } else {
                return null;
            }
        }
    }

    /**
     * Draws one circle per item in a horizontal row, each slot being radius*2 + padding*2 wide,
     * with the selected circle drawn over its normal one.
     */
    public class IndicatorView extends View {
        private int indicatorCount = 0;
        private float indicatorRadius;
        private float indicatorPadding;
        private Paint selectedPaint;
        private Paint normalPaint;
        int currentPosition = 0;

        public IndicatorView(Context context) {
            this(context, null);
        }

        public IndicatorView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            // Makes sure onDraw is called for this view.
            setWillNotDraw(false);
            initPaints();
        }

        void initPaints() {
            selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }

        /**
         * Each setter stores the value and invalidates only when it changes. postInvalidate lets
         * the setter be called from a thread other than the UI thread.
         */
        void setSelectedIndicatorColor(int color) {
            if (selectedPaint.getColor() != color) {
                selectedPaint.setColor(color);
                postInvalidate();
            }
        }

        void setNormalIndicatorColor(int color) {
            if (normalPaint.getColor() != color) {
                normalPaint.setColor(color);
                postInvalidate();
            }
        }

        void setIndicatorRadius(float indicatorRadius) {
            if (this.indicatorRadius != indicatorRadius) {
                this.indicatorRadius = indicatorRadius;
                postInvalidate();
            }
        }

        void setIndicatorPadding(int indicatorPadding) {
            // The float field is compared with the int argument, which is widened for the
            // comparison.
            if (this.indicatorPadding != indicatorPadding) {
                this.indicatorPadding = indicatorPadding;
                postInvalidate();
            }
        }

        void setIndicatorCount(int indicatorCount) {
            if (this.indicatorCount != indicatorCount) {
                this.indicatorCount = indicatorCount;
                postInvalidate();
            }
        }

        void setCurrentPosition(int currentPosition) {
            if (this.currentPosition != currentPosition) {
                this.currentPosition = currentPosition;
                postInvalidate();
            }
        }

        /**
         * EXACTLY takes the spec size plus padding. AT_MOST uses the content size plus padding;
         * for example, 4 dots with radius 5 px and padding 6 px give 4*(10+12) = 88 px wide and 10
         * px tall. Any other mode leaves the size at 0.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int desiredWidth = 0;
            int specModeW = MeasureSpec.getMode(widthMeasureSpec);
            int specSizeW = MeasureSpec.getSize(widthMeasureSpec);
            switch (specModeW) {
                case MeasureSpec.EXACTLY:
                    desiredWidth = getPaddingLeft() + getPaddingRight() + specSizeW;
                    break;
                case MeasureSpec.AT_MOST:
                    desiredWidth = getPaddingLeft() + getPaddingRight() +
                            (int) (indicatorCount * (indicatorRadius * 2 + indicatorPadding * 2));
                    break;
            }

            int desiredHeight = 0;
            int specModeH = MeasureSpec.getMode(heightMeasureSpec);
            int specSizeH = MeasureSpec.getSize(heightMeasureSpec);
            switch (specModeH) {
                case MeasureSpec.EXACTLY:
                    desiredHeight = getPaddingTop() + getPaddingBottom() + specSizeH;
                    break;
                case MeasureSpec.AT_MOST:
                    desiredHeight = getPaddingTop() + getPaddingBottom() + (int) (indicatorRadius * 2);
                    break;
            }
            setMeasuredDimension(desiredWidth, desiredHeight);

        }

        @Override
        public void onDraw(Canvas canvas) {
            // Centers are padding + i*(2r + 2p) + r, at y = radius, and the view's own padding is
            // not added. For example, with r=5 and p=6 the centers fall at 11, 33 and 55, and the
            // selected circle is redrawn at currentPosition.
            if (indicatorCount > 0) {
                //draw normal
                for (int i = 0; i < indicatorCount; i++) {
                    float cx = indicatorPadding + i * indicatorRadius * 2 + indicatorRadius
                            + i * indicatorPadding * 2;
                    canvas.drawCircle(cx, indicatorRadius, indicatorRadius, normalPaint);
                }

                //draw selected
                float selectCx = indicatorPadding + currentPosition * indicatorRadius * 2 + indicatorRadius
                        + currentPosition * indicatorPadding * 2;
                canvas.drawCircle(selectCx, indicatorRadius, indicatorRadius, selectedPaint);
            }
        }
    }


    public void setAutoPlayTime(long time) {
        this.autoPlayTime = time;
    }

    /**
     * Pending messages are cleared first, so repeated calls do not stack several advances.
     */
    public void startAutoPlay() {
        autoPlaying = true;
        autoPlayHandler.removeCallbacksAndMessages(null);
        autoPlayHandler.sendEmptyMessageDelayed(1, autoPlayTime);
    }

    public void stopAutoPlay() {
        autoPlaying = false;
        // Clearing the flag and the queue together means neither the handler nor a later touch-up
        // will post another advance.
        autoPlayHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Bound to the main looper, so handleMessage always runs on the UI thread, whichever thread
     * posted the message.
     */
    private final Handler autoPlayHandler = new AutoPlayHandler(Looper.getMainLooper());

    private class AutoPlayHandler extends Handler {
        public AutoPlayHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int currentItem = viewPager.getCurrentItem();
            // Smoothly scrolls forward one virtual page. Because the count is huge and taken
            // modulo, this wraps from the last real item back to the first.
            viewPager.setCurrentItem(currentItem + 1, true);
            if (autoPlaying) {
                // The next tick is posted only while auto-play is on, which keeps the loop going
                // until stopAutoPlay clears the flag and the queue.
                autoPlayHandler.sendEmptyMessageDelayed(1, autoPlayTime);
            }
        }
    }

    /**
     * The BannerInfo overload of setBannerAdapter calls this too, replacing whatever was set
     * before it.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Ignores the duration the pager passes in and uses scrollDuration (800 ms by default) for
     * both startScroll forms, so every scroll started on it takes the same time.
     */
    private class DurationScroller extends Scroller {

        private int scrollDuration = 800;

        public DurationScroller(Context context) {
            super(context);
        }

        public DurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @TargetApi(11)
        public DurationScroller(Context context, Interpolator interpolator,
                                boolean flywheel) {
            super(context, interpolator, flywheel);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy,
                                int duration) {
            super.startScroll(startX, startY, dx, dy, scrollDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, scrollDuration);
        }

        public int getScrollDuration() {
            return scrollDuration;
        }

        public void setScrollDuration(int scrollDuration) {
            // Takes effect from the next startScroll; a scroll already running keeps its duration.
            this.scrollDuration = scrollDuration;
        }
    }
}
