/*
 * Backs a popup list of VRDevice names with a BaseAdapter, reusing row views through a ViewHolder
 * kept in the view tag and hiding the divider under the last row. The list comes from setDevices;
 * while it is null, the adapter reports zero rows.
 */
package com.tencent.qvrplay.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.protocol.qjce.VRDevice;

import java.util.ArrayList;

public class PopupListAdapter extends BaseAdapter {
    private Context context;

    private ArrayList<VRDevice> devices;

    public PopupListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show up in getCount and
     * getItem.
     */
    public void setDevices(ArrayList<VRDevice> devices) {
        this.devices = devices;
    }

    @Override
    public int getCount() {
        return devices != null ? devices.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // A null list or a position at or past the size gives null instead of an exception.
        return (devices != null && position < devices.size()) ?
                devices.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VRDevice device = (VRDevice) getItem(position);

        if (null != device) {
            ViewHolder h;
            // Views without a ViewHolder tag are inflated anew, so only views carrying this
            // adapter's holder are reused.
            if (convertView == null || convertView.getTag() == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.pop_item, null);
                h = new ViewHolder();
                h.nameView = (TextView) convertView.findViewById(R.id.tvPopItem);
                h.dividerLine = convertView.findViewById(R.id.dividerLine);
                convertView.setTag(h);
            } else {
                h = (ViewHolder) convertView.getTag();
            }

            h.nameView.setText(device.getSDevName());
            // With 3 devices, position 2 equals getCount() - 1 and hides its divider, while
            // positions 0 and 1 keep theirs.
            h.dividerLine.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
        }
        // For a position with no device, the convertView passed in is returned as is.
        return convertView;
    }

    private final class ViewHolder {
        public TextView nameView;
        public View dividerLine;
    }
}
