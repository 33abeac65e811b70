/*
 * Backs a picker list with one row per VR manufacturer, each row showing a single device name. A
 * row shows the selected device when its manufacturer id matches, and otherwise the manufacturer's
 * first device. Its indicator points up or down depending on whether the row is the selected
 * position. getView can pick a default device by itself, so selectedDevice may change during
 * layout. The setters only store values, and rows change on the next getView pass.
 */
package com.tencent.qvrplay.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.protocol.qjce.VRDevice;
import com.tencent.qvrplay.protocol.qjce.VRManufacturer;

import java.util.ArrayList;

public class VRPickerAdapter extends BaseAdapter {

	/**
	 * Null until setManufacturers is called; until then the count is 0 and getItem returns null.
	 */
	private ArrayList<VRManufacturer> manufacturers;
	private VRDevice selectedDevice;	
	private Context context;
	/**
	 * -1 means no row is selected, so every indicator shows pop_down.
	 */
	private int selectedPosition = -1;

	public VRPickerAdapter(Context context) {		
		this.context = context;
	}

	public void setManufacturers(ArrayList<VRManufacturer> manufacturers) {
		this.manufacturers = manufacturers;
	}

	public void setSelectedDevice(VRDevice selectedDevice) {
		this.selectedDevice = selectedDevice;
	}
	
	public VRDevice getSelectedDevice() {
		return this.selectedDevice;
	}
	
	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
	}
	
	public int getSelectedPosition() {
		return this.selectedPosition;
	}

	@Override
	public int getCount() {
		return manufacturers != null ? manufacturers.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return manufacturers != null ? manufacturers.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
		ViewHolder viewHolder = null;
		VRManufacturer curManufarturer = (VRManufacturer) getItem(position);
		// A manufacturer with no devices gets a row with no device name and no indicator.
		if (curManufarturer != null) {		
			// Reuses the holder stored as the view's tag; a recycled view without a tag is
			// inflated again.
			if (convertView == null || convertView.getTag() == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_vr_picker, null);
				viewHolder = new ViewHolder();
				viewHolder.nameText = (TextView) convertView.findViewById(R.id.pickerShow);
				viewHolder.indicatorImage = (ImageView) convertView.findViewById(R.id.igIndictor);
				viewHolder.itemLayout = convertView.findViewById(R.id.pickerItem);
				convertView.setTag(viewHolder);				
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			if (curManufarturer.vVRDevice == null || curManufarturer.vVRDevice.size() == 0) {
				viewHolder.nameText.setText("");
				viewHolder.itemLayout.setBackgroundResource(R.drawable.grid_picker_item_bg);
				viewHolder.indicatorImage.setVisibility(View.GONE);
				return convertView;
			}
			
			// This runs only while the last row is rendered. Rows drawn before it in the same pass
			// keep the normal background until they are redrawn; with 3 manufacturers, the default
			// is taken at position 2.
			if (selectedDevice == null && position == getCount()-1){//取这个facture的第一个设备
				selectedDevice = curManufarturer.getVVRDevice().get(0);
			}
	
			// Matching is by manufacturer id, so only the row of the selected device's
			// manufacturer gets the selected background.
			if (selectedDevice != null && selectedDevice.iManuId == curManufarturer.iManuId) {//如果这个facture下现在选中了的设备就展示它
				viewHolder.nameText.setText(selectedDevice.sDevName);
				viewHolder.itemLayout.setBackgroundResource(R.drawable.grid_picker_item_sel_bg);
			} else {
				viewHolder.nameText.setText(curManufarturer.vVRDevice.get(0).sDevName);			
				viewHolder.itemLayout.setBackgroundResource(R.drawable.grid_picker_item_bg);
			}
			
			if (position == selectedPosition) {				
				viewHolder.indicatorImage.setImageResource(R.drawable.pop_up);
			} else {				 
				viewHolder.indicatorImage.setImageResource(R.drawable.pop_down);
			}
			
			// The indicator appears only when the manufacturer has more than one device to choose
			// from.
			if (curManufarturer.vVRDevice.size() > 1) {
				viewHolder.indicatorImage.setVisibility(View.VISIBLE);
			} else {
				viewHolder.indicatorImage.setVisibility(View.GONE);
			}
		}
		
		return convertView;
	}

	public final class ViewHolder {
		public TextView nameText;
		public ImageView indicatorImage;
		public View itemLayout;		
	}
}
