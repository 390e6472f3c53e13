/*
 * Fetches indoor map data over HTTP on background threads and reports progress to a caller's
 * Handler with SystemConfig message codes. updateMapData compares a version string read from a
 * local "info" file with one fetched from the server. Only when they differ does it download a
 * zip, unpack it into a temporary folder, swap that folder in for the old one, rewrite "info" and
 * delete the zip. The network helpers share one GET setup and signal failure by returning an empty
 * string or false instead of throwing, so callers branch on emptiness. The location login result
 * is kept in the shared static SystemConfig.location_header, and small file helpers create paths,
 * read whole files as UTF-8 and write or append text.
 */
package com.velsanix.foundation.utils;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.welvilio.agent.android.instrumentation.HttpInstrumentation;
import com.welvilio.agent.android.instrumentation.Instrumented;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipException;

@TargetApi(9)
@Instrumented
public class DownloadUtils {
	
	/**
	 * The worker thread always posts DATA_DOWNLOAD_OK with the body under the key "result", even
	 * when the fetch failed; a failure shows up only as an empty result, plus a
	 * NETWORK_CONNECTING_ERROR if an IOException occurred.
	 */
	public static void downloadData(final String url,final Handler hand) {
		new Thread() {
			public void run() {
				
				String result = getMapDataVersionImpl(hand, url);
				
				Message msg = new Message();
				msg.what = SystemConfig.DATA_DOWNLOAD_OK;
				Bundle data = new Bundle();
				data.putString("result", result);
				msg.setData(data);
				
				hand.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Picks the outcome: no local info and no server version gives DATA_NOT_EXIST; local info with
	 * an empty or equal server version gives DATA_LOAD_FROM_LOCAL; otherwise it updates. For
	 * example, local "3" and server "4" update, and local "" with server "4" also updates.
	 */
	public static void updateMapData(final Handler hand, final String bdid) {
		new Thread() {
			public void run() {
				try {
					String strPath = Environment.getExternalStorageDirectory().toString() + SystemConfig.SEPARATOR + "indoor_navi" + SystemConfig.SEPARATOR + "map_data" + SystemConfig.SEPARATOR;
					String strFile = bdid + ".zip";
					// A missing info file reads as "", which the checks below treat as having no
					// local data.
					String strInfo = getStreamContent(strPath + bdid + SystemConfig.SEPARATOR + "info");

					String[] retParams = new String[1];
					// retParams[0] receives the zip download URL for this bdid, used after
					// DATA_UPDATING.
					String strVer = getMapDataVersion(hand, bdid, strPath + bdid + SystemConfig.SEPARATOR, "info", retParams);
					if (strInfo.equals("")) {
						if (strVer.equals("")) {
							hand.sendEmptyMessage(SystemConfig.DATA_NOT_EXIST);
							return;
						}
					} else {
						if (strVer.equals("")) {
							hand.sendEmptyMessage(SystemConfig.DATA_LOAD_FROM_LOCAL);
							return;
						} else if (strVer.equals(strInfo)) {
							hand.sendEmptyMessage(SystemConfig.DATA_LOAD_FROM_LOCAL);
							return;
						}
					}
					hand.sendEmptyMessage(SystemConfig.DATA_UPDATING);

					String strMapDataUrl = retParams[0];
					// If the download fails, existing local data is still offered when the info
					// file had content.
					if (!DownloadUtils.downloadMapData(hand, strMapDataUrl, strPath, strFile)) {
						if (!strInfo.equals("")) {
							hand.sendEmptyMessage(SystemConfig.DATA_LOAD_FROM_LOCAL);
						} else {
							hand.sendEmptyMessage(SystemConfig.DATA_NOT_EXIST);
						}
						return;
					}
					// Extracting into "<bdid>_temp" leaves the current map folder untouched if
					// unzipping throws; a ZipException or IOException then posts DATA_NOT_EXIST.
					MapZip.upZipFile(strPath + strFile, strPath + bdid + "_temp" + SystemConfig.SEPARATOR);
					
					// The old folder is removed first so the rename target no longer exists when
					// the temp folder is renamed onto it.
					File dbidDir = new File(strPath + bdid + SystemConfig.SEPARATOR);
					if (dbidDir.exists()){
						deleteFiles(dbidDir);
					}
					File dbidNewDir = new File(strPath + bdid + "_temp" + SystemConfig.SEPARATOR);
					if (dbidNewDir.exists()){
						dbidNewDir.renameTo(dbidDir);
					}
					// 覆盖info
					DownloadUtils.writeFile(strPath + bdid + SystemConfig.SEPARATOR, "info", strVer);
					File zipFile = new File(strPath + strFile);
					if (zipFile.exists()) {
						zipFile.delete();
					}
					hand.sendEmptyMessage(SystemConfig.DATA_LOAD_FROM_LOCAL);
				} catch (ZipException e) {
					e.printStackTrace();
					hand.sendEmptyMessage(SystemConfig.DATA_NOT_EXIST);
				} catch (IOException e) {
					e.printStackTrace();
					hand.sendEmptyMessage(SystemConfig.DATA_NOT_EXIST);
				}
			}
		}.start();
	}
	/**
	 * Works depth first: it deletes files, recurses into subdirectories, and finally deletes the
	 * directory itself once it is emptied.
	 */
	public static void deleteFiles(File dbidDir){
		File[] filearr = dbidDir.listFiles();
		for (int i=0;i<filearr.length;i++){
			if (filearr[i].isFile()){
				filearr[i].delete();
			} else if (filearr[i].isDirectory()){
				deleteFiles(filearr[i]);
			}
		}
		dbidDir.getAbsoluteFile().delete();
	}

	/**
	 * Streams the body into strPath+strFile in 4096-byte chunks and returns true only after an
	 * HTTP 200 and a full copy. A non-200 status returns false silently. Any Throwable during the
	 * transfer posts NETWORK_CONNECTING_ERROR and returns false.
	 */
	protected static Boolean downloadMapDataImpl(Handler handler, String tempInfoUrl, String strPath, String strFile) throws MalformedURLException, IOException {
		HttpURLConnection conn = (HttpURLConnection)HttpInstrumentation.openConnection( new URL(tempInfoUrl).openConnection() );
		Boolean retVal = false;
		try {
			conn.setReadTimeout(10 * 1000);
			conn.setConnectTimeout(10 * 1000);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			//不要用缓存
			conn.setUseCaches(false);
			conn.setInstanceFollowRedirects(true);
			conn.setRequestProperty("Accept-Language", "zh-CN");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Connection", "Keep-Alive");
			// Asking for identity encoding keeps the server from compressing the response, so the
			// bytes written are the raw zip.
			conn.setRequestProperty("Accept-Encoding", "identity");
			
			conn.connect();
			
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream in = conn.getInputStream();
				byte[] bufTemp = new byte[4096];
				FileOutputStream out = new FileOutputStream(strPath + strFile);
				while (true) {
					int buffersize = in.read(bufTemp);
					// read returns -1 at end of stream; this test also treats a zero-length read
					// as the end.
					if (buffersize<=0){
						break;
					}
					out.write(bufTemp, 0, buffersize);
				}
				out.close();
				in.close();
				conn.disconnect();
				retVal = true;
			} else {
				conn.disconnect();
			}
		} catch (Throwable e) {
			conn.disconnect();
			handler.sendEmptyMessage(SystemConfig.NETWORK_CONNECTING_ERROR);
		}
		return retVal;
	}

	/**
	 * Creates the directory and an empty target file before downloading, and swallows every
	 * exception, such as a malformed URL, by returning false.
	 */
	public static Boolean downloadMapData(Handler handler, String strUrl, String strPath, String strFile) {
		Boolean retVal = false;
		try {
			createDirAndFile(strPath, strFile);
			retVal = downloadMapDataImpl(handler, strUrl, strPath, strFile);
		} catch (Throwable e) {
		}
		return retVal;
	}
	
	public byte[] copyOf( byte[] buf, int len  ){
		return copyOf( buf, 0, len );
	}
	
	/**
	 * The result has length to-from, but copying stops at buf.length. For example, a 5-byte buf
	 * with from 2 and to 8 gives a 6-byte array holding bytes 2..4, followed by three zeros.
	 */
	public byte[] copyOf( byte[] buf, int from, int to ){
		byte[] b = new byte[ to - from ];
		
		System.arraycopy( buf, from, b, 0, Math.min( to, buf.length ) - from );
		
		return b;
	}

	/**
	 * The serial parameter is the MD5 of the build fingerprint plus "/" and the serial, with
	 * "|userID" appended when a user ID is set. The raw device string is also sent, without URL
	 * encoding.
	 */
	public static void startUploadLocationLog(final Handler handle, final String bdid) {
		long time = System.currentTimeMillis();
		String device = Build.FINGERPRINT + "/"
				+ Build.SERIAL;
		String device_md5 = StringEncoder.getMD5(device);
		String userID = AppConfig.getInstance().getUserID();
		if(userID!=null&&!"".equals(userID)){
			device_md5 += "|"+userID;
		}
		final String param = "os=Android&serial=" + android.net.Uri.encode(device_md5) + "&device=" + device + "&bdid="
				+ bdid + "&type=0&t=" + time;
		new Thread() {

			public void run() {
				// Makes up to 10 attempts while location_header is empty, so an already-set header
				// means no request is sent. Each attempt uses one-second connect and read
				// timeouts.
				int count = 0;
				while (SystemConfig.location_header.length() <= 0
						&& count < 10) {
					count++;
					SystemConfig.location_header = getDeviceLocationHeader(handle, param);
				}
				// If the header is still empty after trimming, the thread posts
				// NETWORK_CONNECTING_ERROR, on top of any error already posted by a failed
				// attempt.
				SystemConfig.location_header =  SystemConfig.location_header.trim();
				if(SystemConfig.location_header.length() <= 0){
					handle.sendEmptyMessage(SystemConfig.NETWORK_CONNECTING_ERROR);
				}
			
			}
		}.start();

	}
	

	/**
	 * param is appended directly to the track-login URL, so that URL must already end where query
	 * text can follow. The method returns the trimmed body on HTTP 200 and "" otherwise.
	 */
	public static String getDeviceLocationHeader(Handler handle, String param) {
		String strRes = "";
		HttpURLConnection conn;
		String strVersionUrl = AppConfig.getInstance().getTrackLoginUrl() + param;

		try {
			conn = (HttpURLConnection)HttpInstrumentation.openConnection( new URL(strVersionUrl).openConnection() );
		} catch (IOException e) {
			e.printStackTrace();
			return strRes;
		}
		try {
			conn.setReadTimeout(1 * 1000);
			conn.setConnectTimeout(1 * 1000);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setInstanceFollowRedirects(true);
			conn.setRequestProperty("Accept-Language", "zh-CN");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Accept-Encoding", "identity");

			conn.connect();

			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				return strRes;
			}

			strRes = getStreamContent(conn);
			strRes = strRes.trim();

			conn.disconnect();
		} catch (IOException e) {
			e.printStackTrace();
			conn.disconnect();
			handle.sendEmptyMessage(SystemConfig.NETWORK_CONNECTING_ERROR);
		}
		return strRes;
	}

	/**
	 * The version comes from the config-version URL with "bdid=" appended. The zip URL stored in
	 * retParams[0] is the config URL with the same bdid.
	 */
	public static String getMapDataVersion(Handler handler, String strBdid, String strPath, String strFile, String[] retParams) {
		String strRes = "";
		try {
			String newUrl = AppConfig.getInstance().getConfigVerUrl() + "bdid=" + strBdid;
			String strVersion = getMapDataVersionImpl(handler, newUrl);
			retParams[0] = AppConfig.getInstance().getConfigUrl() + "bdid=" + strBdid;
			strRes = strVersion;
		} catch (Throwable e) {
		}
		return strRes;
	}

	/**
	 * A non-200 status returns "" without posting an error. The body is not trimmed, so any
	 * whitespace counts when updateMapData compares it with the local info text.
	 */
	public static String getMapDataVersionImpl(Handler handler, String strVersionUrl) {
		String retVal = "";
		HttpURLConnection conn;
		try {
			conn = (HttpURLConnection)HttpInstrumentation.openConnection( new URL(strVersionUrl).openConnection() );
		} catch (IOException e) {
			e.printStackTrace();
			return retVal;
		}
		try {
			conn.setReadTimeout(10 * 1000);
			conn.setConnectTimeout(10 * 1000);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setInstanceFollowRedirects(true);
			conn.setRequestProperty("Accept-Language", "zh-CN");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Accept-Encoding", "identity");

			conn.connect();

			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return retVal;
			}

			retVal = getStreamContent(conn);
			conn.disconnect();
		} catch (IOException e) {
			e.printStackTrace();
			conn.disconnect();
			handler.sendEmptyMessage(SystemConfig.NETWORK_CONNECTING_ERROR);
		}
		return retVal;
	}

	/**
	 * Replaces the file's contents with the string encoded in the platform default charset,
	 * creating missing directories first.
	 */
	public static boolean writeFile(String strPath, String strFile, String strContext) throws IOException {
		boolean bRes = false;
		createDirAndFile(strPath, strFile);
		FileOutputStream out = new FileOutputStream(strPath + strFile);
		out.write(strContext.getBytes());
		out.close();
		return bRes;
	}
	
	/**
	 * Appends only when SystemConfig.mIsDebug is set, and ignores IOExceptions.
	 */
	public static boolean writeLogFile(String strPath, String strFile, String strContext) {
		boolean bRes = false;
		try {
			if (SystemConfig.mIsDebug) {
				createDirAndFile(strPath, strFile);
				FileOutputStream out = new FileOutputStream(strPath + strFile, true);
				out.write(strContext.getBytes());
				out.close();
			}
		} catch (IOException e) {
		}
		return bRes;
	}

	/**
	 * Buffers the whole response in memory and decodes it as UTF-8.
	 */
	static String getStreamContent(HttpURLConnection conn) throws IOException {
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream bytesStream = new ByteArrayOutputStream();
		byte[] bufTemp = new byte[512];
		String strRes;
		while (true) {
			int currsize = in.read(bufTemp);
			if (currsize<=0){
				break;
			}
			bytesStream.write(bufTemp, 0, currsize);
		}
		strRes = new String(bytesStream.toByteArray(), "UTF-8");
		bytesStream.close();
		in.close();
		return strRes;
	}

	/**
	 * Returns "" both for a missing file and for an empty one.
	 */
	public static String getStreamContent(String strPath) throws IOException {
		String strRes = "";
		File fileTemp = new File(strPath);
		if (fileTemp.exists()) {
			FileInputStream fis = new FileInputStream(fileTemp);
			ByteArrayOutputStream bytesStream = new ByteArrayOutputStream();
			byte[] bufTemp = new byte[512];
			int currsize = fis.read(bufTemp);
			while (currsize > 0) {
				bytesStream.write(bufTemp, 0, currsize);
				currsize = fis.read(bufTemp);
			}
			strRes = new String(bytesStream.toByteArray(), "UTF-8");
			bytesStream.close();
			fis.close();
		}
		return strRes;
	}

	/**
	 * mkdirs creates any missing parent directories; the method returns false only when
	 * createNewFile throws an IOException.
	 */
	static boolean createDirAndFile(String strPath, String strFile) {
		boolean bRes;
		try {
			File path = new File(strPath);
			if (!path.exists()) {
				path.mkdirs();
			}
			File fileTemp = new File(strPath + strFile);
			if (!fileTemp.exists()) {
				fileTemp.createNewFile();
			}
			bRes = true;
		} catch (IOException ioe) {
			ioe.printStackTrace();
			bRes = false;
		}
		return bRes;
	}
	
	/**
	 * Builds the same map-data root path that updateMapData uses, ending in a separator.
	 */
	public static String getMapDataPath(){
		String strPath = Environment.getExternalStorageDirectory()
				.toString()
				+ SystemConfig.SEPARATOR
				+ "indoor_navi"
				+ SystemConfig.SEPARATOR
				+ "map_data"
				+ SystemConfig.SEPARATOR;
		return strPath;
	}
	
	/**
	 * Formats the current time with the given pattern, using the default locale and time zone.
	 */
	public static String getStringDate(String dateFormat) {
		Date currentTime = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
		return formatter.format(currentTime);
	}
}
