/*
 * Generic RecyclerView adapter that can put one header view before the data list and one footer
 * view after it. It maps adapter positions to data indexes by shifting one place when a header is
 * present. Header and footer get fixed negative view types and plain holders wrapping the stored
 * views; all other positions are created and bound by the subclass. Click and long-click listeners
 * are attached at bind time and receive the data index and item. When attached to a grid or
 * staggered grid, header and footer rows span the full width.
 */
package com.tencent.qvrplay.ui.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class EasyRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Header and footer types are negative; every other position reports the base adapter's type,
	 * which is 0 unless a subclass overrides it.
	 */
	public static final int TYPE_HEADER = -1;
	public static final int TYPE_FOOTER = -2;
	public static final int TYPE_ITEM = 0;
	protected OnItemClickListener<T> itemClickListener;
	protected OnItemLongClickListener<T> itemLongClickListener;
	/**
	 * The constructors and setData store the caller's list reference, so outside changes to that
	 * list show up here but need a notify call to redraw.
	 */
	protected List<T> data = new ArrayList<>();
	protected Context context;
	private View headerView;
	private View footerView;

	public EasyRecyclerViewAdapter() {
	}

	public EasyRecyclerViewAdapter(Context context) {
		this.context = context;
	}

	public EasyRecyclerViewAdapter(Context context, List<T> data) {
		this.context = context;
		this.data = data;
	}

	public EasyRecyclerViewAdapter(List<T> data) {
		this.data = data;
	}

	public void setOnItemClickListener(OnItemClickListener<T> itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public void setOnItemLongClickListener(OnItemLongClickListener<T> itemLongClickListener) {
		this.itemLongClickListener = itemLongClickListener;
	}

	/**
	 * Announces a new row at adapter position 0, which moves every data row down by one.
	 */
	public void addHeader(View headerView) {
		this.headerView = headerView;
		notifyItemInserted(0);
	}

	public void addFooter(View footerView) {
		this.footerView = footerView;
		notifyDataSetChanged();
	}

	public void setData(List<T> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	public void add(T t) {
		data.add(t);
		// Example: with a header and a list that now holds 3 items, the new item has data index 2
		// and is inserted at adapter position 3.
		notifyItemInserted(toAdapterPosition(data.size() - 1));
	}

	public void addAll(Collection<? extends T> c) {
		data.addAll(c);
		// The range starts at the first new item's index. Example: the list grows from 4 to 7, so
		// the range starts at data index 4, or adapter position 5 with a header, and spans 3 rows.
		notifyItemRangeInserted(toAdapterPosition(data.size() - c.size()), c.size());
	}

	public boolean hasHeader() {
		return headerView != null;
	}

	public boolean hasFooter() {
		return footerView != null;
	}

	@Override
	public int getItemViewType(int position) {
		if (null != headerView && position == 0) {
			return TYPE_HEADER;
		} else if (null != footerView && null == headerView && position == data.size()) {
			return TYPE_FOOTER;
		} else if (null != footerView && null != headerView && position == data.size() + 1) {
			return TYPE_FOOTER;
		} else {
			return super.getItemViewType(position);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
		if (viewType == TYPE_HEADER) {
			return new EasyViewHolder(headerView);
		} else if (viewType == TYPE_FOOTER) {
			return new EasyViewHolder(footerView);
		} else {
			return createItemViewHolder(parent, viewType);
		}
	}

	public abstract RecyclerView.ViewHolder createItemViewHolder(final ViewGroup parent, int viewType);

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
		int viewType = getItemViewType(position);
		if (viewType == TYPE_HEADER) {
			return;
		}
		if (viewType == TYPE_FOOTER) {
			return;
		}

		// Listeners capture the index and item from this bind, so they report those values until
		// the holder is bound again.
		final int dataPosition = getDataPosition(holder);
		final T item = data.get(dataPosition);
		bindItemViewHolder(holder, dataPosition, item);


		if (itemClickListener != null) {
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					itemClickListener.onItemClick(v, dataPosition, item);
				}
			});
		}
		if (itemLongClickListener != null) {
			holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					itemLongClickListener.onItemLongClick(v, dataPosition, item);
					// Returning true consumes the long press, so no normal click fires after it.
					return true;
				}
			});
		}
	}

	public abstract void bindItemViewHolder(RecyclerView.ViewHolder holder, int position, T item);

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
		// In a grid the header and footer take every span, for example 3 of 3 columns, while data
		// items take one span each.
		if (layoutManager instanceof GridLayoutManager) {
			((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				@Override
				public int getSpanSize(int position) {
					int itemViewType = getItemViewType(position);
					return (itemViewType == TYPE_HEADER || itemViewType == TYPE_FOOTER) ? ((GridLayoutManager) layoutManager).getSpanCount() : 1;
				}
			});
		}

	}

	@Override
	public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
		super.onViewAttachedToWindow(holder);

		final ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
		// Holders are recycled, so full span is set or cleared on every attach; otherwise a holder
		// reused from a header could keep the full width.
		if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
			StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
			// Header视图占据一行
			if (headerView != null && holder.getLayoutPosition() == 0) {
				p.setFullSpan(true);
			}
			// Footer视图占据一行
			else if (footerView != null && holder.getLayoutPosition() == getFooterPosition()) {
				p.setFullSpan(true);
			} 
			// 其他的视图处理
	        else {
	          p.setFullSpan(false);
	        }
		}

	}

	/**
	 * Example: with a header, layout position 4 maps to data index 3; without one the two are
	 * equal.
	 */
	public int getDataPosition(RecyclerView.ViewHolder holder) {
		int layoutPosition = holder.getLayoutPosition();
		return  headerView != null ? layoutPosition - 1 : layoutPosition;
	}

	/**
	 * The inverse of getDataPosition; it adds one when a header is present.
	 */
	public int toAdapterPosition(int dataPosition) {
		return headerView != null ? dataPosition + 1 : dataPosition;
	}

	/**
	 * Returns -1 when there is no footer, which no layout position matches.
	 */
	private int getFooterPosition() {
		int pos = -1;
		if (footerView != null) {
			if (null == headerView) {
				pos = data.size();
			} else if (null != headerView) {
				pos = data.size() + 1;
			}
		}
		return pos;
	}

	@Override
	public int getItemCount() {
		// The data size plus one for each header or footer present; for example, 10 items with
		// both give 12.
		if (footerView != null && headerView != null) {
			return data.size() + 2;
		} else if (footerView == null && headerView == null) {
			return data.size();
		} else {
			return data.size() + 1;
		}
	}

	public List<T> getData() {
		return data;
	}

	public class EasyViewHolder extends RecyclerView.ViewHolder {

		public EasyViewHolder(View itemView) {
			super(itemView);
		}
	}

	public interface OnItemClickListener<T> {	
		void onItemClick(View itemView, int position, T item);
	}

	/**
	 * Package-private, so only code in this package can implement it.
	 */
	interface OnItemLongClickListener<T> {
		void onItemLongClick(View itemView, int position, T item);
	}

}
