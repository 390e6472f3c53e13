/*
 * Carries one position fix: coordinates, heading, floor, geofence event and auxiliary points.
 * LocationEvaluator.getLocalizationResult fills it, and LocationManager passes it on to the
 * listener. All fields are public and mutable. A fresh instance has every number at zero, null
 * strings and an empty aux list.
 */
package com.velsanix.navigation.location.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.velsanix.foundation.utils.DownloadUtils;

import java.util.ArrayList;

/**
 * 定位结果。
 *
 */
public class PositionResult implements Parcelable{
	/// X坐标
	public double mX;
	/// Y坐标
	public double mY;
	/// Z坐标
	public double mZ;
	/// 航向角
	public float mHeading;
	/// 速度
	public float mVelocity;
	/// 位置精度
	public int mAccuracy;
	/// 权值
	public int mWeight;
	/// 楼层id
	public int mFloorId;
	/// 楼层更新
	public int mFloorChanged = 0;
	/// 建筑id
	public int mBuildingId;
	/// 环境状态
	public int mEnvironmentState;
	/// 时间戳
	public long mTimestamp;
	
	public double mRealX = 0;
	public double mRealY = 0;
	public double mTargetX = 0;
	public double mTargetY = 0;
	public int mLocationState = 0;
	/**
	 * getLocalizationResult sets this to 4 on a geofence entry and to 5 on an exit; it stays 0
	 * when nothing is reported.
	 */
	public int mTriggerState = 0;
	public double mLastBleUpateTimeStamp = 0;
	public int mSource;
	public String mGeofenceName;
	public String mMessage;
	public int mError;
	public boolean mIsIndoor = false;
	/**
	 * getLocalizationResult fills this as a flat list of doubles; it starts empty, not null.
	 */
	public ArrayList<Double> mAuxPointArray = new ArrayList<Double>();

	public PositionResult(){
		
	}

	public PositionResult(double x,double y,double z,float heading,int acc){
		mX = x;
		mY = y;
		mZ = z;
		mHeading = heading;
		mAccuracy = acc;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}
	
	@Override
	public String toString() {
		// The time prefix is the moment of formatting, not mTimestamp.
		return DownloadUtils.getStringDate("MM-dd HH:mm:ss")
				+ " [X=" + String.format("%f", mX) + ",Y="
				+ String.format("%f", mY) + ",Z="
				+ String.format("%f", mZ) + ",RX="
				+ String.format("%f", mRealX) + ",RY="
				+ String.format("%f", mRealY) + ",TX="
				+ String.format("%f", mTargetX) + ",TY="
				+ String.format("%f", mTargetY) + ",a="
				+ mHeading +
				"]" +
				"\n";
	}
}
