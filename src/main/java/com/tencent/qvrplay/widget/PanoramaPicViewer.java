/*
 * Horizontal strip of panorama pictures that tracks one selected index and reports taps on other
 * pictures to an outside listener. The view inflates its layout and wires a horizontal
 * RecyclerView to a PanoramaPicViewerAdapter. It keeps curSelectedIndex in step with the picture
 * the adapter marks as selected. setPictures replaces the list and scrolls to a start position,
 * and setCurSelectedIndex moves the selection from outside.
 */
package com.tencent.qvrplay.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.protocol.qjce.SSPicture;
import com.tencent.qvrplay.ui.adapter.PanoramaPicViewerAdapter;

import java.util.List;

public class PanoramaPicViewer extends LinearLayout {

	private PanoramaPicViewerAdapter adapter;
	private OnItemClickListener itemClickListener;
	/**
	 * Index of the selected picture; it starts at 0 and setPictures does not change it.
	 */
	private int curSelectedIndex;
	private RecyclerView recycler;

	public PanoramaPicViewer(Context context) {
		this(context, null);
	}

	public PanoramaPicViewer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PanoramaPicViewer(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context) {
		inflate(context, R.layout.panorama_pic_viewer, this);
		recycler = (RecyclerView) findViewById(R.id.panorama_pic_recycler);
		adapter = new PanoramaPicViewerAdapter(context);
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
		mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recycler.setLayoutManager(mLayoutManager);
		recycler.setHasFixedSize(true);
		recycler.setAdapter(adapter);
		adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				QLog.debug("PanoramaPicViewer", "item click position = " + position + " mCurPosition = " + curSelectedIndex);
				// A tap on the picture already selected does nothing. With no listener set, the
				// index still moves but the adapter's selection is not updated.
				if (position != curSelectedIndex) {
					if (itemClickListener != null) {
						itemClickListener.onItemClick(position);
						adapter.setSelectedIndex(position, true);
					}
					curSelectedIndex = position;
				}
			}
		});
	}

	public void setPictures(List<SSPicture> pictures, int position) {
		adapter.clear();
		// The selected index is set before the items are added, passing false where the tap and
		// external paths pass true.
		adapter.setSelectedIndex(position, false);
		adapter.addAll(pictures);
		recycler.scrollToPosition(position);
	}

	public void setItemClickListener(OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public int getCurSelectedIndex() {
		return curSelectedIndex;
	}

	public void setCurSelectedIndex(int curSelectedIndex) {
		this.curSelectedIndex = curSelectedIndex;
		if (adapter != null) {
			adapter.setSelectedIndex(this.curSelectedIndex, true);
			recycler.scrollToPosition(this.curSelectedIndex);
		}
	}

	public interface OnItemClickListener {
		void onItemClick(int position);
	}
}
