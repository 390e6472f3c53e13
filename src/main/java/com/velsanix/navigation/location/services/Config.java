/*
 * Holds process-wide location settings as mutable static fields, which other classes read directly
 * without an instance.
 */
package com.velsanix.navigation.location.services;

public class Config{
	/// 定位间隔(毫秒)
	static public int LocationEvaluationTimeIntervals = 500;
	/// 本地定位库名称
	static public String LocationLIbraryName = "EvvaVio";
	/// 加速度保留个数
	static public int MaximumItemsForAccelerometerHolder = 100;
	/// 地磁保留个数
	static public int MaximumItemsForMagneticsHolder = 100;
	/// 陀螺保留个数
	static public int MaximumItemsForOrientationHolder = 30;
	/// 气压保留个数
	static public int MaximumItemsForPressureHolder = 30;
	/// 加速度传感器采样率
	static public int AccelerometerSensorSamplingRate = 1;
	/// 地磁传感器采样率
	static public int MagneticSensorSampingRate = 1;
	/// 陀螺传感器采样率
	static public int OrientationSensorSampingRate = 1;
	/// 气压传感器采样率
	static public int PressureSensorSampingRate = 3;
	/// 计步器传感器采样
	static public int StepCounterSensorSampingRate = 1;
	/// 计步检测传感器采样
	static public int StepDetectorSensorSampingRate = 1;	
	/// 是否强制使用蓝牙传感器
	static public boolean IsBLESensorMandatory = true;
	/// 是否强制使用惯性传感器
	static public boolean IsIMUSensorMandatory = true;
	/// 是否强制使用气压传感器
	static public boolean IsPressureSensorMandatory = true;
	/// 应用标识
	static public String ApplicationId = "NULL";
	/// 用户ID
	static public String UserId = "NULL";
	/// 密钥
	static public String Key = "NULL";
	/// 验证信息
	static public int Success = 0;
	/// Json解析异常，解析定位服务器返回的网络异常
	static public int JsonExceptionForParsingRespondFromServer = 404;
	/// 蓝牙信标最大使用数量
	static public int BeaconMaximumCountPerPositionRequest = 50;
};
