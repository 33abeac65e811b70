/*
 * Base for RecyclerView holders that bind one item of type M. It adds typed view lookup, a data
 * position that skips the header rows of a RecyclerArrayAdapter, and access to the owning
 * RecyclerView and adapter through a private field read by reflection. Selection is kept in a
 * plain field of the holder, while activation is stored on the item view.
 */
package com.tencent.qvrplay.widget;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qvrplay.widget.mulitseletor.MultiSelector;
import com.tencent.qvrplay.widget.mulitseletor.MultiSelectorBindingHolder;

import java.lang.reflect.Field;

public abstract class BaseViewHolder<M> extends MultiSelectorBindingHolder {

    private boolean selected = false;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public BaseViewHolder(ViewGroup parent, @LayoutRes int layout) {
        super(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    public BaseViewHolder(ViewGroup parent, @LayoutRes int layout, MultiSelector multiSelector) {
        super(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false),  multiSelector);
    }

    public void bind(M data) { }

    /**
     * 查找itemView中的view
     *
     * @param viewId view的id
     * @return 查找到的view
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(@IdRes int viewId) {
        // The cast is unchecked, so asking for the wrong view type fails with a ClassCastException
        // where the result is used.
        return (T) itemView.findViewById(viewId);
    }

    protected Context getItemContext() {
        return itemView.getContext();
    }

    /**
     * 获取数据list中的当前position
     * @return 当前position
     */
    protected int getDataPosition() {
        RecyclerView.Adapter adapter = getOwnerAdapter();
        // For example, adapter position 5 with 2 headers gives data position 3. The instanceof
        // check also rejects null, and any other adapter returns the adapter position unchanged.
        if (adapter != null && adapter instanceof RecyclerArrayAdapter) {
            return getAdapterPosition() - ((RecyclerArrayAdapter)adapter).getHeaderCount();
        } else {
            return getAdapterPosition();
        }
    }

    /**
     * 获取adapter
     */
    @Nullable
    @SuppressWarnings("unchecked")
    protected <T extends RecyclerView.Adapter> T getOwnerAdapter() {
        RecyclerView recyclerView = getOwnerRecyclerView();
        return recyclerView == null ? null : (T) recyclerView.getAdapter();
    }

    @Nullable
    protected RecyclerView getOwnerRecyclerView() {
        RecyclerView recyclerView;
        try {
            // Reads a private field of RecyclerView.ViewHolder by name. If it is missing or not
            // accessible, null is returned, and getOwnerAdapter and getDataPosition fall back to
            // it.
            Field mOwnerRecyclerView = RecyclerView.ViewHolder.class.getDeclaredField("mOwnerRecyclerView");
            mOwnerRecyclerView.setAccessible(true);
            recyclerView = (RecyclerView) mOwnerRecyclerView.get(this);
        } catch (NoSuchFieldException e) {
            recyclerView = null;
        } catch (IllegalAccessException e) {
            recyclerView = null;
        }
        return recyclerView;
    }

    @Override
    public void setSelected(boolean selected) {
        // Only the flag is stored; the item view's appearance does not change here.
        this.selected = selected;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setActivated(boolean activated) {
        itemView.setActivated(activated);
    }

    @Override
    public boolean isActivated() {
        return itemView.isActivated();
    }
}
