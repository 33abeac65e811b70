/*
 * Records which adapter positions are selected and whether choice mode is on, and pushes both onto
 * the view holders it tracks weakly. A holder's selected flag mirrors choice mode, and its
 * activated flag mirrors whether its position is selected. Holders register through trackHolder,
 * and every change to selections or mode rebinds the affected holder or all tracked ones. State
 * round-trips through a Bundle under the keys "position" and "state", and item ids are accepted
 * but never used, so selection is keyed by position alone.
 */
package com.tencent.qvrplay.widget.mulitseletor;

import android.os.Bundle;
import android.util.SparseBooleanArray;

import java.util.ArrayList;
import java.util.List;

public class MultiSelector {

	/**
	 * Deselecting stores false instead of removing the key, which is why getSelectedPositions
	 * filters on the value.
	 */
	private SparseBooleanArray selectedPositions = new SparseBooleanArray();

	private boolean choiceMode;

	private WeakHolderTracker holderTracker = new WeakHolderTracker();

	private void bindHolder(SelectableHolder holder) {
		if (holder != null) {
			holder.setSelected(choiceMode);
			// Positions that were never set read as false.
			holder.setActivated(selectedPositions.get(holder.getAdapterPosition()));
		}
	}

	public void setSelected(int position, long id, boolean isSelected) {
		selectedPositions.put(position, isSelected);
		bindHolder(holderTracker.getHolder(position));
	}

	public void restoreSelectionStates(Bundle savedStates) {
		// A null list leaves the current selections untouched. Holders are refreshed inside
		// restoreSelection, before choiceMode is assigned on the next line.
		restoreSelection(savedStates.getIntegerArrayList("position"));
		choiceMode = savedStates.getBoolean("state");
	}

	private void restoreSelection(List<Integer> pos) {
		if (pos != null) {
			selectedPositions.clear();
			for (int i = 0; i < pos.size(); i++) {
				int position = pos.get(i);
				selectedPositions.put(position, true);
			}
			refreshHolders();
		}
	}

	public void setSelected(SelectableHolder holder, boolean isSelected) {
		setSelected(holder.getAdapterPosition(), holder.getItemId(), isSelected);
	}

	public void trackHolder(SelectableHolder holder, int position, long itemId) {
		holderTracker.putHolder(holder, position);
		bindHolder(holder);
	}

	public void setSelectable(boolean choiceMode) {
		this.choiceMode = choiceMode;
		refreshHolders();
	}


	public boolean isSelectable() {
		return choiceMode;
	}

	public boolean isSelected(int position, long itemId) {
		return selectedPositions.get(position);
	}

	// Toggles the holder's selection while in choice mode; returns whether it was toggled.
	public boolean tapSelection(SelectableHolder holder) {
		return toggleSelection(holder.getAdapterPosition(), holder.getItemId());
	}

	public void clearSelections() {
		selectedPositions.clear();
		refreshHolders();
	}

	/**
	 * Outside choice mode nothing changes and false is returned. In choice mode an unselected
	 * position 3 becomes selected and the method returns true.
	 */
	public boolean toggleSelection(int position, long itemId) {
		boolean result = false;
		if (choiceMode) {
			setSelected(position, itemId, !isSelected(position, itemId));
			result = true;
		}
		return result;
	}

	public List<Integer> getSelectedPositions() {
		List<Integer> selections = new ArrayList<Integer>();
		// Only true entries are kept, in the ascending key order of the SparseBooleanArray.
		for (int i = 0; i < selectedPositions.size(); i++) {
			if (selectedPositions.valueAt(i)) {
				selections.add(selectedPositions.keyAt(i));
			}
		}
		return selections;
	}

	public void refreshHolders() {
		for (SelectableHolder holder : holderTracker.getHolders()) {
			bindHolder(holder);
		}
	}

	public Bundle saveSelectionStates() {
		Bundle bundle = new Bundle();
		// The cast holds because getSelectedPositions always builds an ArrayList.
		bundle.putIntegerArrayList("position", (ArrayList<Integer>) getSelectedPositions());
		bundle.putBoolean("state", isSelectable());
		return bundle;
	}
}
