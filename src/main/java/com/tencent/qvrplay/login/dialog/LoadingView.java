/*
 * Shows a loading indicator by inflating loading_layout into this RelativeLayout, and lets callers
 * change or hide the text line inside it. Each constructor runs the same initialisation, so the
 * info view is looked up once, and both setters do nothing if the layout lacks that view.
 */
package com.tencent.qvrplay.login.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qvrplay.R;

public class LoadingView extends RelativeLayout {

    /**
     * Stays null if loading_layout has no view with id loading_info, which is why both setters
     * check it first.
     */
    private TextView loadingInfoView = null;

    public LoadingView(Context context) {
        super(context);
        initView(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * <p>
     * 初始化View
     * </p>
     */
    private void initView(Context context) {
        // Passing this as the root attaches the inflated children directly to this layout rather
        // than returning a detached view.
        LayoutInflater.from(context).inflate(R.layout.loading_layout, this);
        loadingInfoView = (TextView) this.findViewById(R.id.loading_info);
    }

    /**
     * <p>
     * 设置提示信息是否可见
     * </p>
     * 
     * @param isVisibility
     */
    public void setLoadingInfoVisibile(boolean isVisibility) {
        if (null != loadingInfoView) {
            // GONE rather than INVISIBLE, so a hidden info line also gives up its space in the
            // layout.
            int isVisible = isVisibility ? View.VISIBLE : View.GONE;
            loadingInfoView.setVisibility(isVisible);
        }
    }

    /**
     * <p>
     * 设置加载时的提示信息
     * </p>
     * 
     * @param info
     */
    public void setLoadingInfo(String info) {
        if (null != loadingInfoView) {
            loadingInfoView.setText(info);
        }
    }

}
