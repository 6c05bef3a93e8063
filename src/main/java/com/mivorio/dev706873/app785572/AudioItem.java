/*
 * Parcelable type with no fields: createFromParcel reads nothing from the parcel and builds a new
 * instance through the package-private byte constructor, and writeToParcel writes nothing, so both
 * sides stay in step.
 */
package com.mivorio.dev706873.app785572;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {
	
	public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator() {
		@Override
		public final Object createFromParcel(Parcel source) {
			return new AudioItem((byte) 0);
		}

		@Override
		public final Object[] newArray(int size) {
			return new AudioItem[size];
		}
	};

	private AudioItem() {
	}

	AudioItem(byte b) {
		this();
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
	}
}
