/*
 * Builds a share link and opens the ShareSDK one-key share panel. Callers get the single instance
 * from getInstance and call Initialize once to register the Mob key and secret and keep the
 * Context. They then call Share or ShareURL. Share appends the params map to the URL and passes
 * the result to ShareURL. ShareURL first makes sure a PNG icon exists on external storage through
 * saveImg2Local, then fills the OnekeyShare fields and shows the panel with the stored Context, so
 * Initialize must run first.
 */
package com.belnezo.share.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.velsanix.foundation.utils.DXBitmapFactory;
import com.mob.MobSDK;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * @ClassName: DXShareManager
 * @Description: (分享工具类)
 */
public class DXShareManager {

	/**
	 * Context saved by Initialize and later passed to OnekeyShare.show; it stays null until
	 * Initialize runs.
	 */
	private Context mcontext;
	private static DXShareManager mshareManager = null;
	
	/**
	 * Folder under the external storage root where the share icon is cached; ShareURL and
	 * saveImg2Local both build the same path from it and fileName.
	 */
	private String  middleDirName = "/sampleapp/shareicon/";
	private String  fileName      = "shareIcon.png";
	
	/**
	 * Creates the instance lazily on the first call, with no synchronization.
	 */
	public static DXShareManager getInstance(){
		if(mshareManager == null){
			mshareManager = new DXShareManager();
		}
		return mshareManager;
	}
	
	/**
	 * 初始化分享模块
	 * @param context 上下文
	 * @param app_key 应用key，mob申请SDK得到的key
	 * @param app_secret 应用secret，mob申请SDK得到的secret
	 */
	public void Initialize(Context context,String app_key,String app_secret){
		MobSDK.init(context, app_key, app_secret);
		mcontext = context;
	}
	/**
	 * 针对不同平台使用传入相关参数
	 * @param shareURL 用于分享界面展示，以及点击后跳转到指定指定网页，不能为空
	 * @param params 相关参数 ,key为接口需要的参数名，Value为其参数值
	 *                       targetName -- 目的地名 -- as 故宫
	 *                       start_x    -- 起始点经纬度 x -- 116.12345
	 *                       start_y    -- 起始点     y
	 *                       target_x   -- 目的地经纬度x -- 116.23422 
	 *                       target_y   -- 目的地经纬度 y
	 *                       
	 * @param title 分享标题，为空时使用targetName
	 * @param text  推送消息内容
	 */
	public void Share(String shareURL,HashMap<String,String> params,String title,String text){
		// Null params or an empty URL silently skip sharing.
		if(null == params || null == shareURL || "".equals(shareURL))return;
		// An empty title falls back to the targetName entry, which is null if params has no such
		// key.
		if((null == title)  || ("".equals(title)) ){
			title = params.get("targetName");
		}
		if((null == text)  || ("".equals(text)) ){
			text = "点击查看位置";
		}
		
		String mshareURL = shareURL;
		
		// Pairs follow the HashMap's iteration order, which is not defined, so their order in the
		// URL can change.
		Iterator<Map.Entry<String,String>> iter = params.entrySet().iterator();
		
		// The first pair is appended straight after shareURL with no separator, so shareURL is
		// expected to end where the first parameter begins, for example with "?"; with
		// start_x=116.1 first and then targetName "Old Town", the tail becomes
		// "?start_x=116.1&targetName=Old+Town".
		if(iter.hasNext()){
			Map.Entry<String,String> entry = iter.next();
			String key = entry.getKey();
			String value = entry.getValue();
			String paramstr = "";
			if("targetName".equals(key)){
				try {
					// Only the targetName value is URL-encoded; other values are appended as
					// given. If encoding throws, paramstr stays empty and that pair is dropped.
					String targetName = URLEncoder.encode(value, "utf-8");
				    paramstr = key+"="+targetName;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}else{
				paramstr = key+"="+value;
			}
			
			mshareURL += paramstr;
		}
		
		// Each remaining pair is prefixed with "&".
		while(iter.hasNext()){
			Map.Entry<String,String> entry = iter.next();
			String key = entry.getKey();
			String value = entry.getValue();
			String paramstr = "";
			if("targetName".equals(key)){
				try {
					String targetName = URLEncoder.encode(value, "utf-8");
				    paramstr = "&"+key+"="+targetName;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}else{
			    paramstr = "&"+key+"="+value;
			}
			mshareURL += paramstr;
		}
		
		ShareURL(mshareURL, title, text);

	}
	/**
	 * 指定SDK分享使用的参数
	 * @param strUrl 用于分享界面展示，以及点击后跳转到指定指定网页，不能为空
	 * @param title    用于主要显示要展示的内容 
	 * @param text     分享文本
	 */
	public void ShareURL(String strUrl,String title,String text){
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize(); 		
		// 标题
		oks.setTitle(title);
		// titleUrl是标题的网络链接，仅在Linked-in,QQ和QQ空间使用
		oks.setTitleUrl(strUrl);
		// text是分享文本，所有平台都需要这个字段
		oks.setText(text);
		// url仅在微信（包括好友和朋友圈）中使用
		oks.setUrl("http://sharesdk.cn");
		
		// Writes the icon before its path is handed to setImagePath below; the asset
		// share_icon.png is stored under the name shareIcon.png.
		saveImg2Local("share_icon.png", fileName);//先保存icon
		
		// imagePath是图片的本地路径，Linked-in以外的平台都支持此参数
		File sdCardDir = Environment.getExternalStorageDirectory();
		String imgPathString = sdCardDir.getAbsolutePath() + middleDirName;
		String logoPath = imgPathString + fileName;
	    oks.setImagePath(logoPath);
	
		// url仅在微信（包括好友和朋友圈）中使用
		oks.setUrl(strUrl);
	
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite("示例站点");
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl(strUrl);


		// The success, error and cancel callbacks are all empty, so the caller learns nothing
		// about the outcome.
		oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
		oks.show(mcontext);
	
	}
	
	private void saveImg2Local(String assetfilename ,String filename){
		
		File sdCardDir = Environment.getExternalStorageDirectory();
		String imgPathString = sdCardDir.getAbsolutePath() + middleDirName;
		
		String logoPath = imgPathString + filename;
		
		File file = new File(logoPath);
		// A non-empty cached icon is reused as is; a zero-length one is deleted and written again.
		if(file.exists() && file.length() > 0){//系统已有直接返回
			return;
		}else if(file.exists() && file.length() == 0){//已有文件无内容
			file.delete();
		}
		
		boolean sdCardExist = Environment.getExternalStorageState()   
				.equals(android.os.Environment.MEDIA_MOUNTED);

		// Without mounted external storage nothing is written, yet ShareURL still passes the path
		// of the file.
		if(!sdCardExist)return;

		if(!file.getParentFile().exists()){

			file.getParentFile().mkdirs();
		}


		try {
			// A failure here is only logged; opening the FileOutputStream below creates the file
			// if it is still missing.
			file.createNewFile();
		} catch (IOException e) {
		    e.printStackTrace();
		}

		// Decodes the asset without scaling and writes it as PNG, a lossless format.
		Bitmap bitmap = DXBitmapFactory.getInstance().loadBitmapNoScale(assetfilename);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(logoPath);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}finally{
			if(fos != null){
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}
	
}
