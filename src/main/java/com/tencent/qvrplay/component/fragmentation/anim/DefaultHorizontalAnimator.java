/*
 * A FragmentAnimator preset whose four transition slots (enter, exit, popEnter, popExit) point at
 * the h_fragment_* animation resources. It keeps no state of its own and hands parceling both ways
 * to FragmentAnimator, so it can travel in a Bundle and be rebuilt through CREATOR.
 */
package com.tencent.qvrplay.component.fragmentation.anim;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qvrplay.R;

public class DefaultHorizontalAnimator extends FragmentAnimator implements Parcelable {

    public DefaultHorizontalAnimator() {
        this.enter = R.anim.h_fragment_enter;
        this.exit = R.anim.h_fragment_exit;
        this.popEnter = R.anim.h_fragment_pop_enter;
        this.popExit = R.anim.h_fragment_pop_exit;
    }

    /**
     * Used by CREATOR; restoring the fields is left to the FragmentAnimator constructor.
     */
    protected DefaultHorizontalAnimator(Parcel in) {
        super(in);
    }

    public static final Creator<DefaultHorizontalAnimator> CREATOR = new Creator<DefaultHorizontalAnimator>() {
        @Override
        public DefaultHorizontalAnimator createFromParcel(Parcel in) {
            return new DefaultHorizontalAnimator(in);
        }

        @Override
        public DefaultHorizontalAnimator[] newArray(int size) {
            return new DefaultHorizontalAnimator[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
    }
}
