/*
 * ViewHolder base that registers itself with its MultiSelector at its current adapter position
 * each time onRebind fires, so that selection state is reapplied. Built without a selector, it
 * does nothing on rebind.
 */
package com.tencent.qvrplay.widget.mulitseletor;

import android.support.v7.widget.RebindReportingHolder;
import android.view.View;

public abstract class MultiSelectorBindingHolder  extends RebindReportingHolder implements SelectableHolder {

	private final MultiSelector selector;

	public MultiSelectorBindingHolder(View itemView) {
		super(itemView);
		selector = null;
	}

	public MultiSelectorBindingHolder(View itemView, MultiSelector selector) {
		super(itemView);
		this.selector = selector;
	}
	@Override
	protected void onRebind() {
		if (selector != null) {
			selector.trackHolder(this, getAdapterPosition(), getItemId());
		}
	}

}
