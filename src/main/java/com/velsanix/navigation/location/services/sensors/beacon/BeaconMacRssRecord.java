/*
 * A beacon reading that can travel in a Parcel. mCount starts at 1 and mTime at the moment of
 * construction.
 */
package com.velsanix.navigation.location.services.sensors.beacon;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One beacon reading: its key (the scan record in hex), RSS, time and how many readings mRss sums.
 */
public class BeaconMacRssRecord implements Parcelable {
	public String mMac;
	public int mRss;
	public long mTime;
	public int mCount = 1;

	public BeaconMacRssRecord(String mac, int rss) {
		mMac = mac;
		mRss = rss;
		mTime = System.currentTimeMillis();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mMac);
		dest.writeInt(mRss);
		dest.writeLong(mTime);
		dest.writeInt(mCount);
	}

	public static final Parcelable.Creator<BeaconMacRssRecord> CREATOR = new Parcelable.Creator<BeaconMacRssRecord>() {
		@Override
		public BeaconMacRssRecord createFromParcel(Parcel in) {
			// Fields are read in the order writeToParcel wrote them. The constructor's fresh time
			// and count of 1 are then overwritten with the parceled values.
			BeaconMacRssRecord rec = new BeaconMacRssRecord(in.readString(), in.readInt());
			rec.mTime = in.readLong();
			rec.mCount = in.readInt();
			return rec;
		}

		@Override
		public BeaconMacRssRecord[] newArray(int size) {
			return new BeaconMacRssRecord[size];
		}
	};

	@Override
	public String toString() {
		// Gives one CSV line ending in a newline. For example, time 1000, rss -70 and count 1 give
		// "1000,<key>,-70,1".
		return mTime + "," + mMac + "," + mRss + "," + mCount + "\n";
	}
}
