/*
 * String status codes for the location plugin: 1xx values report failures such as download errors
 * or disabled radios, 2xx values report progress and success, 300 ends a call, and 6xx values
 * report geofence events.
 */
package com.velsanix.navigation.plugins.location;

public class Code
{
	public static String sendFail = "101";

	public static String noLocation = "102";
	
	public static String disConnected = "103";
	
	public static String DOWNLOADE_FINGERPRINT_FAILED = "104";
	
	public static String DOWNLOADE_MACLIST_FAILED = "105";
	
	public static String WIFINotEnabled = "106";
	
	public static String BLENotEnabled = "107";
	
	public static String MSG_PED_ERROR = "108";
	
	public static String WIFIBLENOTEnable = "109";
	
	public static String isLocating = "200";

	public static String sendOk = "201";

	public static String setOk = "202";

	public static String downloadOK = "203";

	public static String MSG_DOWNLOADE_COMPLETE = "204";
	
	public static String startTest = "205";

	public static String testComplete = "206";

	public static String SUCCESS = "220";

	public static String stepAdd = "223";

	/**
	 * returnOk and locationEnd share "300", so a receiver cannot tell them apart by code alone.
	 */
	public static String returnOk = "300";

	public static String locationEnd = "300";

	public static String enter_geo = "603";//지오펜스에 진입
	public static String exit_geo = "604";//지오펜스에서 이탈
}
