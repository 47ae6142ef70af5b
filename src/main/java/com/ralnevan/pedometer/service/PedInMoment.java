package com.ralnevan.pedometer.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONArray;
import com.ralnevan.util.TimeUtil;

import java.util.List;

/**
 * One step point: the time in seconds, the day's steps then, and the place when GPS fixed it.
 * A point without a fix keeps latitude and longtitude at -200, outside every valid coordinate.
 */
public class PedInMoment implements Parcelable {
	public static String TABLENAME = "PedInMoment";
	public static String TIMESTAMP = "time";
	public static String CURRENTSTEPS = "step";
	public static String LA = "latitude";
	public static String Lon = "longtitude";
	public static String TYPE = "type";
	/**
	 * Added to the day's start stamp when today's points are pushed, so the server tells the
	 * running day from a finished one.
	 */
	public static final long UPDATE_STAMP_TAG = 1;

	public long time = TimeUtil.currentTimeStamp();
	public long step = 0;
	public float latitude = -200f;
	public float longtitude = -200f;
	public int type = 0;

	public float getLatitude() {
		return latitude;
	}

	public float getLongtitude() {
		return longtitude;
	}

	/**
	 * A null list returns null; an empty list gives "[]".
	 */
	public static String createJSONObject(List<PedInMoment> list) {
		if (list != null) {
			JSONArray jsonarray = new JSONArray();
			for (PedInMoment item : list) {
				jsonarray.add(item);
			}
			return jsonarray.toJSONString();
		} else {
			return null;
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(time);
		dest.writeLong(step);
		dest.writeFloat(latitude);
		dest.writeFloat(longtitude);
		dest.writeInt(type);
	}

	public static final Parcelable.Creator<PedInMoment> CREATOR = new Parcelable.Creator<PedInMoment>() {
		@Override
		public PedInMoment createFromParcel(Parcel source) {
			PedInMoment ped = new PedInMoment();
			ped.time = source.readLong();
			ped.step = source.readLong();
			ped.latitude = source.readFloat();
			ped.longtitude = source.readFloat();
			ped.type = source.readInt();
			return ped;
		}

		@Override
		public PedInMoment[] newArray(int size) {
			return new PedInMoment[size];
		}
	};
}
