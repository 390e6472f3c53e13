/*
 * Loads images from the app's assets, scales them, and caches the result by file name and
 * requested size in a singleton. setContext must be called first, since it supplies the
 * AssetManager and the screen density that the scaled loads use.
 */
package com.velsanix.foundation.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.welvilio.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.welvilio.agent.android.instrumentation.Instrumented;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

 @Instrumented
public class DXBitmapFactory {

	private static DXBitmapFactory _instance = null;
	
	public static DXBitmapFactory getInstance() {
        if (_instance == null) {
            _instance = new DXBitmapFactory();
        }
        return _instance;
    }
	
	
	public void setContext(Context context){
		this.mContext = context;
		this.displayMetricsDensity = mContext.getResources().getDisplayMetrics().density;
	}
	
	/**
	 * Scales by screen density on both axes; the _s_ suffix keeps this entry apart from the
	 * unscaled one that loadBitmapNoScale stores under the bare file name.
	 */
	public Bitmap loadBitmap(String strFileName){
		String key = strFileName+"_s_";
		Bitmap bitmap = null;
		if (mImageMap.containsKey(key)){
			bitmap = mImageMap.get(key);
		}else{
			bitmap = zoomImg(decodeAsset(strFileName));
			mImageMap.put(key, bitmap);
		}
		return bitmap;		
	}

	
	public Bitmap loadBitmap(String strFileName, int widthInDp, int heigthInDp){
		// The key carries both dp sizes, so each size of one file is cached separately, as in
		// icon.png_s_24_24.
		String key = strFileName+"_s_"+Integer.toString(widthInDp)+"_"+Integer.toString(heigthInDp);
		Bitmap bitmap = null;
		if (mImageMap.containsKey(key)){
			bitmap = mImageMap.get(key);
		}else{
			bitmap = zoomImg(decodeAsset(strFileName), Dp2Px(widthInDp), Dp2Px(heigthInDp));
			mImageMap.put(key, bitmap);
		}
		return bitmap;
	}
	
	public Bitmap loadBitmapNoScale(String strFileName) {
        String key = strFileName;
        Bitmap bitmap = null;
        if (mImageMap.containsKey(key)) {
            bitmap = mImageMap.get(key);
        } else {
            bitmap = decodeAsset(strFileName);
            mImageMap.put(key, bitmap);
        }
        return bitmap;
    }
	
	
	private int Dp2Px(int padding_in_dp){
		final float scale = displayMetricsDensity;
		// Adding 0.5 before the cast rounds to nearest: 25 dp at density 1.5 is 37.5, plus 0.5
		// gives 38 px.
		return (int)(padding_in_dp*scale+0.5f);
	}
	private Bitmap decodeAsset(String fileName){
		// Files are read from a fixed folder under assets; on IOException the stream stays null
		// and is still passed to the decoder.
		AssetManager assets = mContext.getAssets();
		InputStream is = null;
		try {
			is = assets.open("EvvaVio.bundle/location_switch_android/" + fileName);
		} catch (IOException e) {
			e.printStackTrace();
		}
        BitmapFactory.Options options = new BitmapFactory.Options();
        return BitmapFactoryInstrumentation.decodeStream(is, null,options);
	}
	
    private Bitmap zoomImg(Bitmap bm, int newWidth ,int newHeight){
		// 获得图片的宽高
		int width = bm.getWidth();
		int height = bm.getHeight();
		// 计算缩放比例
		float scaleWidth = ((float) newWidth) / width;
		// Width and height scale independently, so aspect ratio is not kept: a 100x50 image asked
		// for 200x200 is scaled by 2.0 and 4.0.
		float scaleHeight = ((float) newHeight )/ height;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
	}
	
	private Bitmap zoomImg(Bitmap bm){
		// 获得图片的宽高
		int width = bm.getWidth();
		int height = bm.getHeight();
		// 计算缩放比例
		float scaleWidth = displayMetricsDensity;
		float scaleHeight = displayMetricsDensity;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
	}
	
	private Context mContext;
	/**
	 * Nothing removes entries, so each cached bitmap lives as long as the singleton.
	 */
	private HashMap<String, Bitmap>	mImageMap;
	private float displayMetricsDensity;//屏幕密度
	
	public DXBitmapFactory(){
		mImageMap = new HashMap<String, Bitmap>();
	}
}
