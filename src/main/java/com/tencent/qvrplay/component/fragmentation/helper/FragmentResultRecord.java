/*
 * A Parcelable holder for a fragment result: the request code it answers, a result code that stays
 * 0 unless set, and an optional Bundle of data. writeToParcel and the Parcel constructor must keep
 * the same field order, int, int, Bundle, or a restored record reads the wrong values.
 */
package com.tencent.qvrplay.component.fragmentation.helper;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class FragmentResultRecord implements Parcelable {
    public int requestCode;
	// 结果码，默认为RESULT_CANCELED
    public int resultCode = 0;
    public Bundle data;

	public FragmentResultRecord() {
	}

	protected FragmentResultRecord(Parcel in) {
		requestCode = in.readInt();
		resultCode = in.readInt();
		data = in.readBundle();
	}

	public static final Creator<FragmentResultRecord> CREATOR = new Creator<FragmentResultRecord>() {
		@Override
		public FragmentResultRecord createFromParcel(Parcel in) {
			return new FragmentResultRecord(in);
		}

		@Override
		public FragmentResultRecord[] newArray(int size) {
			return new FragmentResultRecord[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeInt(requestCode);
		parcel.writeInt(resultCode);
		parcel.writeBundle(data);
	}
}
