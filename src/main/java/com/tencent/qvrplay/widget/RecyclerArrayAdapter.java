/*
 * Lays out adapter positions as headers, then data rows, then at most one footer row, and turns
 * adapter positions into data positions by subtracting the header count. Data changes go through
 * objects and then notifyDataSetChanged; add and addAll also choose the footer state through
 * onDataAdded. The footer state in status decides whether the row exists (hasFooter) and which
 * view it holds (footerView). bindFooter moves that view into a FrameLayout container and posts
 * the matching show callback. Header and footer rows span the full width in plain and staggered
 * grids.
 */
package com.tencent.qvrplay.widget;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * List adapter over a data list of T, with header rows before the data and one load-more footer
 * after it. The footer shows the "more" view while further pages may come (showing it asks the
 * OnMoreListener for the next page), the "no more" view after stopMore, and the error view after
 * pauseMore. Positions given to subclasses and listeners are data positions (headers left out).
 */
public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Supplies a header row: onCreateView makes its view for each new holder, and onBindView fills
     * that view on every bind.
     */
    public interface ItemView {
        View onCreateView(ViewGroup parent);

        void onBindView(View headerView);
    }

    /**
     * onMoreShow runs when the more footer appears, and onMoreClick runs on a tap on it.
     */
    public interface OnMoreListener {
        void onMoreShow();

        void onMoreClick();
    }

    public interface OnNoMoreListener {
        void onNoMoreShow();

        void onNoMoreClick();
    }

    public interface OnErrorListener {
        void onErrorShow();

        void onErrorClick();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(int position);
    }

    /**
     * Footer states; NONE has no footer row.
     */
    private static final int STATUS_NONE = 0;
    private static final int STATUS_MORE = 1;
    private static final int STATUS_NO_MORE = 2;
    private static final int STATUS_ERROR = 3;
    /**
     * Both are negative, so a getViewType returning zero or positive types cannot match them; a
     * header type is TYPE_HEADER_BASE plus its index in headerTypes.
     */
    private static final int TYPE_FOOTER = -0x7fff0000;
    private static final int TYPE_HEADER_BASE = -0x7ffe0000;

    /**
     * Data rows; index 0 here sits at adapter position getHeaderCount().
     */
    protected List<T> objects = new ArrayList<>();
    private final ArrayList<ItemView> headers = new ArrayList<>();
    /** Every header ever added, in order; a header's view type is its index here. */
    private final ArrayList<ItemView> headerTypes = new ArrayList<>();
    /**
     * Adapter positions that setItemOffset marked as not full span, kept in ascending order.
     */
    private final ArrayList<Integer> noFullSpanPositions = new ArrayList<>();
    private Context context;

    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;

    private View moreView, noMoreView, errorView;
    private int moreLayout, noMoreLayout, errorLayout;
    private OnMoreListener moreListener;
    private OnNoMoreListener noMoreListener;
    private OnErrorListener errorListener;
    private int status = STATUS_NONE;
    /** The "more" footer asks for one page each time it enters the MORE state. */
    private boolean moreRequested;

    public RecyclerArrayAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    public int getViewType(int position) {
        return 0;
    }

    @SuppressWarnings("unchecked")
    public void onBindItemViewHolder(BaseViewHolder holder, int position) {
        holder.bind(getItem(position));
    }

    // ---- data ----

    public void add(T object) {
        objects.add(object);
        // Goes through onDataAdded so the footer state follows the new data.
        onDataAdded(1);
    }

    public void addAll(Collection<? extends T> collection) {
        if (collection != null) {
            objects.addAll(collection);
        }
        // A null collection counts as zero added, which with a more listener moves the footer to
        // no more.
        onDataAdded(collection == null ? 0 : collection.size());
    }

    public void insert(T object, int index) {
        objects.add(index, object);
        // Unlike add, this leaves the footer state unchanged.
        notifyDataSetChanged();
    }

    public void remove(int position) {
        objects.remove(position);
        notifyDataSetChanged();
    }

    public void sort(Comparator<? super T> comparator) {
        Collections.sort(objects, comparator);
        notifyDataSetChanged();
    }

    public void clear() {
        objects.clear();
        // Clearing also removes the footer row until data is added or a state is set again.
        status = STATUS_NONE;
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return objects.get(position);
    }

    public List<T> getAllData() {
        // A copy, so changing it does not touch the adapter's rows.
        return new ArrayList<>(objects);
    }

    public int getCount() {
        return objects.size();
    }

    // ---- headers ----

    public void addHeader(ItemView view) {
        headers.add(view);
        // The same ItemView added twice keeps one view type, which indexOf finds.
        if (!headerTypes.contains(view)) headerTypes.add(view);
        notifyDataSetChanged();
    }

    public void addHeader(int index, ItemView view) {
        headers.add(index, view);
        if (!headerTypes.contains(view)) headerTypes.add(view);
        notifyDataSetChanged();
    }

    public int getHeaderCount() {
        return headers.size();
    }

    // ---- load more ----

    public void setMore(@LayoutRes int layout, OnMoreListener listener) {
        // Sets no state by itself; the next add or addAll moves the footer to MORE.
        moreLayout = layout;
        moreListener = listener;
    }

    public void setNoMore(@LayoutRes int layout) {
        noMoreLayout = layout;
    }

    public void setNoMore(@LayoutRes int layout, OnNoMoreListener listener) {
        noMoreLayout = layout;
        noMoreListener = listener;
    }

    public void setNoMoreView(View view) {
        noMoreView = view;
    }

    public void setError(@LayoutRes int layout, OnErrorListener listener) {
        errorLayout = layout;
        errorListener = listener;
    }

    public void setError(View view, OnErrorListener listener) {
        errorView = view;
        errorListener = listener;
    }

    /** No further pages: the "no more" footer is shown. */
    public void stopMore() {
        setStatus(STATUS_NO_MORE);
    }

    /** Loading the next page failed: the error footer is shown until resumeMore. */
    public void pauseMore() {
        setStatus(STATUS_ERROR);
    }

    /** Shows the "more" footer again, which asks for the next page. */
    public void resumeMore() {
        setStatus(STATUS_MORE);
    }

    /**
     * With a more listener, a page of 20 items moves to MORE, which asks again once shown, and an
     * empty page moves to NO_MORE. Without a listener, a set no-more footer is shown after every
     * add; otherwise status stays as it is.
     */
    private void onDataAdded(int count) {
        if (moreListener != null) {
            setStatus(count > 0 ? STATUS_MORE : STATUS_NO_MORE);
        } else if (hasNoMoreFooter()) {
            setStatus(STATUS_NO_MORE);
        } else {
            notifyDataSetChanged();
        }
    }

    private void setStatus(int status) {
        this.status = status;
        if (status == STATUS_MORE) {
            // Entering MORE clears the flag so the next footer bind asks for one more page.
            moreRequested = false;
        }
        notifyDataSetChanged();
    }

    private boolean hasNoMoreFooter() {
        return noMoreView != null || noMoreLayout != 0;
    }

    /**
     * The row exists only if the current state has a view or layout set; for example MORE without
     * a setMore layout gives no row, and getItemCount leaves it out.
     */
    private boolean hasFooter() {
        switch (status) {
            case STATUS_MORE:
                return moreView != null || moreLayout != 0;
            case STATUS_NO_MORE:
                return hasNoMoreFooter();
            case STATUS_ERROR:
                return errorView != null || errorLayout != 0;
            default:
                return false;
        }
    }

    private View footerView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (status) {
            case STATUS_MORE:
                // Inflated once and cached, so every footer holder reuses the same view.
                if (moreView == null) moreView = inflater.inflate(moreLayout, parent, false);
                return moreView;
            case STATUS_NO_MORE:
                if (noMoreView == null) noMoreView = inflater.inflate(noMoreLayout, parent, false);
                return noMoreView;
            // Reached only for ERROR, since NONE has no footer row to bind.
            default:
                if (errorView == null) errorView = inflater.inflate(errorLayout, parent, false);
                return errorView;
        }
    }

    private void bindFooter(final FrameLayout container) {
        View view = footerView(container);
        // The cached view may still sit in an older footer container, so it is moved here after
        // this container is emptied.
        if (view.getParent() != container) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.removeAllViews();
            container.addView(view);
        }
        // The state is captured at bind time, so a tap fires the listener for the view this footer
        // showed.
        final int shown = status;
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shown == STATUS_MORE && moreListener != null) {
                    moreListener.onMoreClick();
                } else if (shown == STATUS_NO_MORE && noMoreListener != null) {
                    noMoreListener.onNoMoreClick();
                } else if (shown == STATUS_ERROR && errorListener != null) {
                    errorListener.onErrorClick();
                }
            }
        });
        // Posted: a listener that loads data at once must not change the adapter during layout.
        container.post(new Runnable() {
            @Override
            public void run() {
                // Skips the callback if the state changed between the bind and this post running.
                if (status != shown) {
                    return;
                }
                // Rebinding the same MORE footer, for example while scrolling, asks for the page
                // only once, until setStatus(MORE) clears the flag.
                if (shown == STATUS_MORE && moreListener != null && !moreRequested) {
                    moreRequested = true;
                    moreListener.onMoreShow();
                } else if (shown == STATUS_NO_MORE && noMoreListener != null) {
                    noMoreListener.onNoMoreShow();
                } else if (shown == STATUS_ERROR && errorListener != null) {
                    errorListener.onErrorShow();
                }
            }
        });
    }

    // ---- clicks and spans ----

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        itemLongClickListener = listener;
    }

    /** Turns the item click and long-click listeners on or off for this holder's row. */
    protected void setItemClickEnabled(final BaseViewHolder holder, boolean enabled) {
        if (!enabled) {
            holder.itemView.setOnClickListener(null);
            holder.itemView.setOnLongClickListener(null);
            return;
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder's current adapter position minus the headers gives the data position;
                // a row being removed (NO_POSITION, -1) or a position outside the data is ignored.
                int position = holder.getAdapterPosition() - headers.size();
                if (itemClickListener != null && position >= 0 && position < objects.size()) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getAdapterPosition() - headers.size();
                // Returns false, leaving the long press unhandled, when there is no listener or
                // the position is out of range.
                return itemLongClickListener != null && position >= 0 && position < objects.size()
                        && itemLongClickListener.onItemLongClick(position);
            }
        });
    }

    /** In a staggered grid, makes the holder's row span all columns or one. */
    protected void setFullSpan(BaseViewHolder holder, boolean fullSpan) {
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        // Params from other layout managers are left alone.
        if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(fullSpan);
        }
    }

    /**
     * Full-width rows get the list's side offsets; the others sit in two columns, whose positions
     * getNoFullSpanPositions lists in order.
     */
    protected void setItemOffset(BaseViewHolder holder, boolean fullSpan) {
        setFullSpan(holder, fullSpan);
        // Boxed so that remove below deletes this value, not the element at that index.
        Integer position = holder.getAdapterPosition();
        noFullSpanPositions.remove(position);
        if (!fullSpan) {
            int index = 0;
            // A linear search for the first larger position keeps the list ascending: with [1, 4]
            // and position 3 the index stops at 1, giving [1, 3, 4].
            while (index < noFullSpanPositions.size() && noFullSpanPositions.get(index) < position) {
                index++;
            }
            noFullSpanPositions.add(index, position);
        }
    }

    public boolean isFullSpan(RecyclerView.ViewHolder holder) {
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        return params instanceof StaggeredGridLayoutManager.LayoutParams
                && ((StaggeredGridLayoutManager.LayoutParams) params).isFullSpan();
    }

    public ArrayList<Integer> getNoFullSpanPositions() {
        // Returns the live list rather than a copy.
        return noFullSpanPositions;
    }

    // ---- RecyclerView.Adapter ----

    @Override
    public int getItemCount() {
        // For example 2 headers, 10 items and a MORE footer with a layout give 13 rows.
        return headers.size() + objects.size() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            // A header's type comes from its ItemView's first registration, not from its current
            // position.
            return TYPE_HEADER_BASE + headerTypes.indexOf(headers.get(position));
        }
        int dataPosition = position - headers.size();
        // Any position past the data is the footer; getItemCount allows at most one.
        if (dataPosition >= objects.size()) {
            return TYPE_FOOTER;
        }
        return getViewType(dataPosition);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            FrameLayout container = new FrameLayout(parent.getContext());
            container.setLayoutParams(fullWidthParams(parent, null));
            return new StateViewHolder(container);
        }
        // The range covers every registered header type, so each one maps back to its ItemView.
        if (viewType >= TYPE_HEADER_BASE && viewType < TYPE_HEADER_BASE + headerTypes.size()) {
            View view = headerTypes.get(viewType - TYPE_HEADER_BASE).onCreateView(parent);
            // A view that onCreateView returns again is detached from its old parent first.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            view.setLayoutParams(fullWidthParams(parent, view.getLayoutParams()));
            return new StateViewHolder(view);
        }
        BaseViewHolder holder = onCreateItemViewHolder(parent, viewType);
        // Data holders get click handling by default; a subclass can turn it off per holder.
        setItemClickEnabled(holder, true);
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The footer is recognized by its view type, headers by position, and the rest are bound
        // with the data position.
        int viewType = holder.getItemViewType();
        if (viewType == TYPE_FOOTER) {
            setFullSpan(holder, true);
            bindFooter((FrameLayout) holder.itemView);
        } else if (position < headers.size()) {
            setFullSpan(holder, true);
            headers.get(position).onBindView(holder.itemView);
        } else {
            onBindItemViewHolder(holder, position - headers.size());
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // In a plain grid, header and footer rows take the whole width.
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) layoutManager;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    // In a 3-span grid a header or the footer takes 3 spans and each data row
                    // takes 1.
                    return type == TYPE_FOOTER || position < headers.size() ? grid.getSpanCount() : 1;
                }
            });
        }
    }

    /** Layout params of the list's layout manager (so staggered rows can span), full width. */
    private static ViewGroup.LayoutParams fullWidthParams(ViewGroup parent, ViewGroup.LayoutParams given) {
        ViewGroup.LayoutParams params = given;
        // The layout manager converts params it rejects, so a staggered grid gets its own
        // LayoutParams, which setFullSpan needs.
        if (parent instanceof RecyclerView && ((RecyclerView) parent).getLayoutManager() != null) {
            RecyclerView.LayoutManager layoutManager = ((RecyclerView) parent).getLayoutManager();
            if (!(params instanceof RecyclerView.LayoutParams)
                    || !layoutManager.checkLayoutParams((RecyclerView.LayoutParams) params)) {
                params = params == null ? layoutManager.generateDefaultLayoutParams()
                        : layoutManager.generateLayoutParams(params);
            }
        }
        // Outside a RecyclerView, or before it has a layout manager, plain full-width params are
        // used.
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Only params built here are set to full width and wrapped height; a header view's own
        // params keep their sizes.
        if (given == null) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        return params;
    }

    /** Holder of a header or the footer; they bind through their ItemView. */
    private static class StateViewHolder extends BaseViewHolder<Object> {
        StateViewHolder(View itemView) {
            super(itemView);
        }
    }
}
