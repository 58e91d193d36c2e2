/*
 * Parcelable schedule entry with public fields and getters; the parcel constructor and
 * writeToParcel form one format and must change together.
 */
package com.vellero.airpurifier.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 定时: one entry of get_timeOpList, e.g. {"tid":1,"time":"07:30","status":1,"operate":"open","isloop":"1,3,7"}.
 * Handed to the add/edit screen as the "timing" extra.
 */
public class Timing implements Parcelable {
	public int tid;
	/**
	 * "HH:mm", the time sent as timeline when the entry is added or edited
	 */
	public String time;
	/**
	 * 1 on, 0 off
	 */
	public int status;
	/**
	 * "open" or "close"
	 */
	public String operate;
	/**
	 * repeat days 1 (Monday) to 7 (Sunday), comma separated; "0" once
	 */
	public String isloop;

	public Timing() {
	}

	/**
	 * Reads must follow the order of writeToParcel exactly; swapping time and operate, which are
	 * both strings, would silently exchange their values.
	 */
	protected Timing(Parcel in) {
		tid = in.readInt();
		time = in.readString();
		status = in.readInt();
		operate = in.readString();
		isloop = in.readString();
	}

	public int getTid() {
		return tid;
	}

	public String getTime() {
		return time;
	}

	public int getStatus() {
		return status;
	}

	public String getOperate() {
		return operate;
	}

	public String getIsloop() {
		return isloop;
	}

	@Override
	public int describeContents() {
		// No file descriptors are held, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The field order here is the wire order that the parcel constructor reads back.
		dest.writeInt(tid);
		dest.writeString(time);
		dest.writeInt(status);
		dest.writeString(operate);
		dest.writeString(isloop);
	}

	/**
	 * Android looks up this public static CREATOR field by name to rebuild entries from a parcel.
	 */
	public static final Creator<Timing> CREATOR = new Creator<Timing>() {
		@Override
		public Timing createFromParcel(Parcel in) {
			return new Timing(in);
		}

		@Override
		public Timing[] newArray(int size) {
			return new Timing[size];
		}
	};
}
