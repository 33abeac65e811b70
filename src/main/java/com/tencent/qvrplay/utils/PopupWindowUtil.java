/*
 * Positions a popup list next to an anchor view: below it if the list fits on screen, otherwise
 * above. Returns screen x and y for the popup's top-left corner.
 */
package com.tencent.qvrplay.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.component.log.QLog;

public class PopupWindowUtil {

    private static final String TAG = "PopupWindowUtil";

    /**
     * Hides the arrow image that would point the wrong way. Example: anchor top 1500, height 100,
     * list 400 including the 4dp margin, screen 1920. Since 1500 + 100 + 400 = 2000 > 1920, the
     * popup goes above at y 1100. x always matches the anchor's left edge.
     */
    public static int[] calculatePopupPosition(View anchorView, View contentView, ListView listView) {
        ImageView imgNviUp = (ImageView) contentView.findViewById(R.id.imgNvi);
        ImageView imgNviDown = (ImageView) contentView.findViewById(R.id.imgNvi_down);
//      calculate location and popup size
        int[] location = new int[2];
        int[] rvLocation = new int[2];
        anchorView.getLocationOnScreen(rvLocation);
        int rvHeight = anchorView.getHeight();
        int screenHeight = ScreenUtils.getScreenHeight(anchorView.getContext());
        int popupHeight = measureListViewHeight(listView) + ScreenUtils.dipToPxInt(anchorView.getContext(), 4);
        boolean isNeedShowUp = (rvLocation[1] + rvHeight + popupHeight) > screenHeight;
        if (isNeedShowUp) {
            QLog.debug(TAG, "isNeedShowUp");
            imgNviUp.setVisibility(View.GONE);
            location[0] = rvLocation[0];
            location[1] = rvLocation[1] - popupHeight;
        } else {
            QLog.debug(TAG, "normal show popup window");
            imgNviDown.setVisibility(View.GONE);
            location[0] = rvLocation[0];
            location[1] = rvLocation[1] + rvHeight;
        }
        return location;
    }

    /**
     * Inflates every adapter item unconstrained and adds one divider height per item; an empty
     * adapter yields 0.
     */
    public static int measureListViewHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        int height = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += listItem.getMeasuredHeight() + listView.getDividerHeight();
        }
        QLog.debug(TAG, "List view height is " + height);
        return height;
    }

}
