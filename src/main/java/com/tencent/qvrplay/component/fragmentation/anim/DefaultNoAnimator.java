/*
 * A FragmentAnimator preset with every transition slot set to 0, meaning no animation resource.
 * AnimatorHelper loads R.anim.no_anim for a 0 id (R.anim.pop_exit_no_anim for popExit), so
 * transitions still get an Animation object. Parceling is handed to FragmentAnimator.
 */
package com.tencent.qvrplay.component.fragmentation.anim;

import android.os.Parcel;
import android.os.Parcelable;

public class DefaultNoAnimator extends FragmentAnimator implements Parcelable {

    public DefaultNoAnimator() {
        this.enter = 0;
        this.exit = 0;
        this.popEnter = 0;
        this.popExit = 0;
    }

    protected DefaultNoAnimator(Parcel in) {
        super(in);
    }

    public static final Creator<DefaultNoAnimator> CREATOR = new Creator<DefaultNoAnimator>() {
        @Override
        public DefaultNoAnimator createFromParcel(Parcel in) {
            return new DefaultNoAnimator(in);
        }

        @Override
        public DefaultNoAnimator[] newArray(int size) {
            return new DefaultNoAnimator[size];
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
