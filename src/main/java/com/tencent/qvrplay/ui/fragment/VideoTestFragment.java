/*
 * A BaseFragment subclass whose only override supplies the recommended-video layout.
 */
package com.tencent.qvrplay.ui.fragment;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.base.ui.BaseFragment;

public class VideoTestFragment extends BaseFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_recommend;
    }
}
