/*
 * Stores four animation ids as ints and copies them through a Parcel, one writeInt per field. The
 * Parcel constructor and writeToParcel must keep the same order, enter, exit, popEnter, popExit,
 * or restored values land in the wrong fields.
 */
package com.tencent.qvrplay.component.fragmentation.anim;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The four fragment transition animations as resource ids; 0 means "none". Parcelable so a choice
 * survives saved state.
 */
public class FragmentAnimator implements Parcelable {
    protected int enter;
    protected int exit;
    protected int popEnter;
    protected int popExit;

    /**
     * All four ids stay 0 here. The fields are protected and have no setters, so other values must
     * be assigned by subclasses or code in this package.
     */
    public FragmentAnimator() {
    }

    protected FragmentAnimator(Parcel in) {
        enter = in.readInt();
        exit = in.readInt();
        popEnter = in.readInt();
        popExit = in.readInt();
    }

    /**
     * Android uses this static CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator<FragmentAnimator> CREATOR = new Creator<FragmentAnimator>() {
        @Override
        public FragmentAnimator createFromParcel(Parcel in) {
            return new FragmentAnimator(in);
        }

        @Override
        public FragmentAnimator[] newArray(int size) {
            return new FragmentAnimator[size];
        }
    };

    public int getEnter() {
        return enter;
    }

    public int getExit() {
        return exit;
    }

    public int getPopEnter() {
        return popEnter;
    }

    public int getPopExit() {
        return popExit;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(enter);
        parcel.writeInt(exit);
        parcel.writeInt(popEnter);
        parcel.writeInt(popExit);
    }
}
