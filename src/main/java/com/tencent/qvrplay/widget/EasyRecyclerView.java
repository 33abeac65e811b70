/*
 * Stacks a swipe-refresh container that holds the list, a progress view and optional empty and
 * error views in one frame, and show makes one of them visible and hides the rest. The constructor
 * builds the list and reads the three layout attributes. setAdapter or setAdapterWithProgress then
 * registers an observer whose change, insert and remove callbacks run update. update ends any
 * refresh animation and picks between the list and the empty view. Pull-to-refresh stays off until
 * a refresh listener is set.
 */
package com.tencent.qvrplay.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.tencent.qvrplay.R;

/**
 * A RecyclerView inside a pull-to-refresh layout, with a progress, an empty and an error view in
 * front of it; one of the four shows at a time. Once the adapter's data changes, the list shows
 * (or the empty view, when a RecyclerArrayAdapter holds no rows and an empty view is set).
 */
public class EasyRecyclerView extends FrameLayout {
    /**
     * The parent of recyclerView; show toggles this container, not the list itself, for the list
     * state.
     */
    private SwipeRefreshLayout swipeToRefresh;
    private RecyclerView recyclerView;
    private View progressView;
    private View emptyView;
    private View errorView;

    /**
     * Only whole-set changes, insertions and removals are overridden; range changes and moves keep
     * the default no-op and leave the shown view as it is.
     */
    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            update();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            update();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            update();
        }
    };

    public EasyRecyclerView(Context context) {
        this(context, null);
    }

    public EasyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipeToRefresh = new SwipeRefreshLayout(context);
        // Disabled, so a pull does nothing until setRefreshListener turns the gesture on.
        swipeToRefresh.setEnabled(false);
        recyclerView = new RecyclerView(context);
        recyclerView.setId(R.id.recycler_view);
        swipeToRefresh.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(swipeToRefresh, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // A missing attribute reads as 0, which the checks below treat as not given.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EasyRecyclerView);
        int progressLayout = a.getResourceId(R.styleable.EasyRecyclerView_layout_progress, 0);
        int emptyLayout = a.getResourceId(R.styleable.EasyRecyclerView_layout_empty, 0);
        int errorLayout = a.getResourceId(R.styleable.EasyRecyclerView_layout_error, 0);
        // The array is recycled once the three ids have been copied out.
        a.recycle();
        if (progressLayout != 0) {
            progressView = LayoutInflater.from(context).inflate(progressLayout, this, false);
        } else {
            // Without a progress layout, a platform spinner centered in the frame is used.
            progressView = new ProgressBar(context);
            progressView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        // Added after the refresh container, so it draws on top of it.
        addView(progressView);
        if (emptyLayout != 0) {
            setEmptyView(emptyLayout);
        }
        if (errorLayout != 0) {
            setErrorView(errorLayout);
        }
        // Starts on the list, which also hides the progress view just added.
        showRecycler();
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public SwipeRefreshLayout getSwipeToRefresh() {
        return swipeToRefresh;
    }

    public void setLayoutManager(RecyclerView.LayoutManager manager) {
        recyclerView.setLayoutManager(manager);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        swipeToRefresh.setEnabled(true);
        swipeToRefresh.setOnRefreshListener(listener);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
        // Registered after the adapter is set, so its later data changes switch the shown view.
        adapter.registerAdapterDataObserver(dataObserver);
        showRecycler();
    }

    /** Sets the adapter and shows the progress view until its data first changes. */
    public void setAdapterWithProgress(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
        adapter.registerAdapterDataObserver(dataObserver);
        // The progress view stays until the adapter's first change, insert or remove notification
        // runs update.
        showProgress();
    }

    public void setEmptyView(@LayoutRes int layout) {
        setEmptyView(LayoutInflater.from(getContext()).inflate(layout, this, false));
    }

    public void setEmptyView(View view) {
        emptyView = replace(emptyView, view);
    }

    public View getEmptyView() {
        return emptyView;
    }

    public void setErrorView(@LayoutRes int layout) {
        setErrorView(LayoutInflater.from(getContext()).inflate(layout, this, false));
    }

    public void setErrorView(View view) {
        errorView = replace(errorView, view);
    }

    public View getErrorView() {
        return errorView;
    }

    public void showProgress() {
        show(progressView);
    }

    public void showRecycler() {
        show(swipeToRefresh);
    }

    public void showEmpty() {
        // Without an empty view this falls back to the list, so the call never leaves every view
        // hidden.
        show(emptyView != null ? emptyView : swipeToRefresh);
    }

    public void showError() {
        show(errorView != null ? errorView : swipeToRefresh);
    }

    private void update() {
        // Each notification ends the refresh spinner, whether or not a refresh was running.
        swipeToRefresh.setRefreshing(false);
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // The empty view is chosen only for a RecyclerArrayAdapter with no data rows and no
        // headers; getCount covers data only, so a lone footer row still counts as empty. Any
        // other adapter type always brings back the list.
        if (adapter instanceof RecyclerArrayAdapter && emptyView != null
                && ((RecyclerArrayAdapter) adapter).getCount() == 0
                && ((RecyclerArrayAdapter) adapter).getHeaderCount() == 0) {
            showEmpty();
        } else {
            showRecycler();
        }
    }

    /**
     * Swaps a state view: it removes the old view from this frame and detaches the new one from
     * any parent so addView does not throw. It then adds the new view hidden so it does not cover
     * the current one until shown.
     */
    private View replace(View old, View view) {
        if (old != null) {
            removeView(old);
        }
        if (view.getParent() != null) {
            ((android.view.ViewGroup) view.getParent()).removeView(view);
        }
        addView(view);
        view.setVisibility(GONE);
        return view;
    }

    private void show(View shown) {
        // Null empty or error views are skipped; the given view becomes visible and the others
        // gone.
        View[] views = {swipeToRefresh, progressView, emptyView, errorView};
        for (View view : views) {
            if (view != null) {
                view.setVisibility(view == shown ? VISIBLE : GONE);
            }
        }
    }
}
