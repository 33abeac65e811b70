/*
 * A FragmentAnimator preset whose four transition slots point at the v_fragment_* animation
 * resources, the vertical counterpart of DefaultHorizontalAnimator. Like the other presets it
 * keeps no fields of its own and lets FragmentAnimator write and read the parcel, so CREATOR
 * rebuilds an equal instance.
 */
package com.tencent.qvrplay.component.fragmentation.anim;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qvrplay.R;

public class DefaultVerticalAnimator extends FragmentAnimator implements Parcelable {
    public DefaultVerticalAnimator() {
        this.enter = R.anim.v_fragment_enter;
        this.exit = R.anim.v_fragment_exit;
        this.popEnter = R.anim.v_fragment_pop_enter;
        this.popExit = R.anim.v_fragment_pop_exit;
    }

    protected DefaultVerticalAnimator(Parcel in) {
        super(in);
    }

    public static final Creator<DefaultVerticalAnimator> CREATOR = new Creator<DefaultVerticalAnimator>() {
        @Override
        public DefaultVerticalAnimator createFromParcel(Parcel in) {
            return new DefaultVerticalAnimator(in);
        }

        @Override
        public DefaultVerticalAnimator[] newArray(int size) {
            return new DefaultVerticalAnimator[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing after the superclass data, which the Parcel constructor relies on.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
    }
}
