/*
 * Feeds a grid picker of VR glasses grouped by manufacturer, where every item is expected to be a
 * ManufacturerSortInfo. Items whose isValid is false become full-span section headers, and valid
 * ones become manufacturer cells. The caller sets the selected device and the expanded position.
 * Binding highlights the cell whose manufacturer owns the selected device and shows that device's
 * name. It also points the indicator arrow up for the cell at the expanded position.
 * findDevicePosition maps a device back to its manufacturer's row so the caller can scroll to it
 * or select it.
 */
package com.tencent.qvrplay.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.model.bean.ManufacturerSortInfo;
import com.tencent.qvrplay.protocol.qjce.VRDevice;
import com.tencent.qvrplay.protocol.qjce.VRManufacturer;
import com.tencent.qvrplay.widget.BaseViewHolder;
import com.tencent.qvrplay.widget.RecyclerArrayAdapter;

import java.security.InvalidParameterException;

public class GlassesPickerAdapter extends RecyclerArrayAdapter<Object> {
    private static final String TAG = "GlassesPickerAdapter";

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_MANUFACTURER = 1;

    private static final int[] viewTypes = {TYPE_HEADER, TYPE_MANUFACTURER};
    private VRDevice selectedDevice;
    /**
     * -1 means no row is expanded; bind compares it with the item's index in the data list.
     */
    private int selectedPosition = -1;
    Context context;

    public GlassesPickerAdapter(Context context) {
        super(context);
        this.context = context;
    }

    public void setSelectedDevice(VRDevice selectedGlasses) {
        this.selectedDevice = selectedGlasses;
    }

    public VRDevice getSelectedDevice() {
        return selectedDevice;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }


    /**
     * Scans every row without stopping early, so if several rows share the device's manufacturer
     * id the last one wins; it returns -1 for a null device or when nothing matches. The cast
     * assumes every item is a ManufacturerSortInfo.
     */
    public int findDevicePosition(VRDevice device){
        int position = -1;
        if(device != null){
            for(int i=0;i<getCount();i++){
                ManufacturerSortInfo info = (ManufacturerSortInfo)getItem(i);
                if(info != null
                        && info.manufacturer  != null
                        && info.manufacturer.getIManuId() == device.getIManuId()){
                    position = i;
                }
            }
        }
        return position;
    }


    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = null;
        switch (viewType) {
            case TYPE_HEADER:
                viewHolder = new GlassesPickerHeader(parent);
                break;
            case TYPE_MANUFACTURER:
                viewHolder = new GlassManufacturerHolder(parent);
                break;
            default:
                // getViewType returns -1 for any item that is not a ManufacturerSortInfo, so such
                // an item ends up here and throws.
                throw new InvalidParameterException();
        }
        return viewHolder;
    }

    @Override
    public void onBindItemViewHolder(BaseViewHolder holder, int position) {
        super.onBindItemViewHolder(holder, position);
        if (TYPE_HEADER == holder.getItemViewType()) {
            // Only header rows are marked full-span through the base adapter.
            setFullSpan(holder, true);
        }
    }

    @Override
    public int getViewType(int position) {
        Object item = getItem(position);
        if (item instanceof ManufacturerSortInfo) {
            return ((ManufacturerSortInfo) item).isValid() ? TYPE_MANUFACTURER : TYPE_HEADER;
        }
        return -1;
    }

    private final class GlassesPickerHeader extends BaseViewHolder<ManufacturerSortInfo> {
        public TextView titleView;

        public GlassesPickerHeader(ViewGroup parent) {
            super(parent, R.layout.item_glasses_picker_header);
            titleView = findView(R.id.picker_header_title);
        }

        @Override
        public void bind(ManufacturerSortInfo sortInfo) {
            if (sortInfo != null) {
                titleView.setText(sortInfo.title);
            }
        }
    }

    public final class GlassManufacturerHolder extends BaseViewHolder<ManufacturerSortInfo> {
        public TextView nameView;
        public ImageView indicatorView;
        public View itemLayout;

        public GlassManufacturerHolder(ViewGroup parent) {
            super(parent, R.layout.item_vr_picker);
            nameView = findView(R.id.pickerShow);
            indicatorView = findView(R.id.igIndictor);
            itemLayout = findView(R.id.pickerItem);
        }

        @Override
        public void bind(ManufacturerSortInfo sortInfo) {
            if (sortInfo != null) {
                VRManufacturer manufacturer = sortInfo.manufacturer;
                if (manufacturer != null && manufacturer.vVRDevice != null && manufacturer.vVRDevice.size() > 0) {
                    // When nothing is selected yet, the manufacturer whose first device name
                    // equals the "glasses_other" string becomes the selection as a side effect of
                    // binding; once set, the selection changes the highlight of every row bound
                    // after it.
                    if (selectedDevice == null && context.getResources().getString(R.string.glasses_other).equals(manufacturer.vVRDevice.get(0).sDevName)) {
                        selectedDevice = manufacturer.getVVRDevice().get(0);
                    }
                    // Matches by manufacturer id rather than by device, so the owning cell shows
                    // the selected device's name instead of its first device's name.
                    if (selectedDevice != null
                            && selectedDevice.iManuId == manufacturer.iManuId) {
                        nameView.setText(selectedDevice.sDevName);
                        itemLayout.setBackgroundResource(R.drawable.grid_picker_item_sel_bg);
                    } else {
                        nameView.setText(manufacturer.vVRDevice.get(0).sDevName);
                        itemLayout.setBackgroundResource(R.drawable.grid_picker_item_bg);
                    }

                    // indexOf looks the item up in the full data list, so the arrow points up only
                    // on the row whose index equals selectedPosition; with the default -1 every
                    // arrow points down.
                    indicatorView.setImageResource(GlassesPickerAdapter.this.getAllData().indexOf(sortInfo) == selectedPosition ? R.drawable.pop_up : R.drawable.pop_down);

                    // The arrow is shown only when the manufacturer has more than one device to
                    // choose from.
                    if (manufacturer.vVRDevice.size() > 1) {
                        indicatorView.setVisibility(View.VISIBLE);
                    } else {
                        indicatorView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }
}
