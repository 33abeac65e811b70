package com.tencent.qvrplay.component.fragmentation;

import android.support.v4.app.Fragment;

/**
 * Base of every fragment.
 */
public class SupportFragment extends Fragment {

    /**
     * Called by DebounceAnimListener when this fragment's transition animation has ended.
     */
    public void onDebounceAnimEnd() {
    }
}
