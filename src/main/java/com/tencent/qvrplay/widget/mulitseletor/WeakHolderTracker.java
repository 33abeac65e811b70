/*
 * Maps adapter positions to weakly held holders, so MultiSelector can reach bound holders without
 * keeping them alive.
 */
package com.tencent.qvrplay.widget.mulitseletor;

import android.util.SparseArray;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

class WeakHolderTracker {

	private SparseArray<WeakReference<SelectableHolder>> holdersByPosition =
			new SparseArray<WeakReference<SelectableHolder>>();

	public SelectableHolder getHolder(int position) {
		WeakReference<SelectableHolder> holderRef = holdersByPosition.get(position);
		SelectableHolder holder = holderRef == null ? null : holderRef.get();
		// An entry is dropped when its holder was collected or now reports another position. For
		// example, a holder stored under 5 that now reports 7 removes key 5 and yields null.
		if (holder == null || holder.getAdapterPosition() != position) {
			holdersByPosition.remove(position);
			holder = null;
		}

		return holder;
	}

	public List<SelectableHolder> getHolders() {
		List<SelectableHolder> holders = new ArrayList<SelectableHolder>();
		// The loop walks backward because getHolder may remove the current entry, and inserting at
		// index 0 keeps the result in ascending position order.
		for (int i = holdersByPosition.size() - 1; i >= 0; i--) {
			SelectableHolder holder = getHolder(holdersByPosition.keyAt(i));
			if (holder != null) {
				holders.add(0, holder);
			}
		}
		return holders;
	}

	public void putHolder(SelectableHolder holder, int position) {
		holdersByPosition.put(position, new WeakReference<SelectableHolder>(holder));
	}
}
