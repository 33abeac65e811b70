/*
 * Action-mode callback that switches the shared MultiSelector into choice mode when the mode is
 * created and out of it when the mode is destroyed. By default it clears earlier selections first,
 * and subclasses supply the menu handling.
 */
package com.tencent.qvrplay.widget.mulitseletor;

import android.support.v7.view.ActionMode;
import android.view.Menu;

public abstract class ModalMultiSelectorCallback implements ActionMode.Callback {

	private MultiSelector selector;
	private boolean clearOnCreate = true;

	public ModalMultiSelectorCallback(MultiSelector selector) {
		this.selector = selector;
	}

	/**
	 * The flag is read only in onCreateActionMode, despite the setter's name.
	 */
	public void setClearOnPrepare(boolean clearSelectionOnCreate) {
		this.clearOnCreate = clearSelectionOnCreate;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		if (clearOnCreate) {
			selector.clearSelections();
		}
		selector.setSelectable(true);
		return false;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		return false;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		selector.setSelectable(false);
	}
}
