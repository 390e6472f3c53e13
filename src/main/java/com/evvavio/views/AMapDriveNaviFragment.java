/*
 * Hosts AMap's turn-by-turn navigation view and starts a navigation session through DXNaviManager.
 * InitializeAMap builds a LinearLayout around an AMapNaviView, and the fragment's lifecycle calls
 * are forwarded to that view. runCommand parses "routeState" and starts navigation with a listener
 * for both emulator end and arrival. Either event notifies EvvaVio and, when the 2 bit of the
 * state is set, shows an end dialog. Destroying the fragment also stops navigation, and cancelling
 * exits EvvaVio.
 */
package com.evvavio.views;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.evvavio.api.EvvaVio;
import com.evvavio.dialog.CommomDialog;
import com.evvavio.service.DXNaviManager;
import com.evvavio.utlis.DXUIViewUtils;

public class AMapDriveNaviFragment extends AMapBaseFragment implements AMapNaviViewListener {
	protected AMapNaviView mAMapNaviView;
	/**
	 * Bit flags: the default 3 is binary 11 and has the 2 bit set; runCommand replaces it with the
	 * parsed value.
	 */
	protected	int mRouteState = 3;
	
	@Override
	public void onResume() {
		super.onResume();
		// mAMapNaviView is created in InitializeAMap, so lifecycle forwarding depends on that
		// method having run.
		mAMapNaviView.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
		mAMapNaviView.onPause();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	
		mAMapNaviView.onDestroy();
		// Ends the DXNaviManager session together with the fragment.
		DXNaviManager.getInstance().stopNavi();
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		mAMapNaviView.onDestroy();
	}
	@Override
	public boolean onNaviBackClick() {
		return false;
	}
	@Override
	public void onLockMap(boolean arg0) {
		
	}
	@Override
	public void onNaviCancel() {
		// Cancelling navigation exits the whole EvvaVio session rather than just this screen.
		EvvaVio.getInstance().Exit();
		
	}
	@Override
	public void onNaviMapMode(int arg0) {
		
	}
	@Override
	public void onNaviSetting() {
		
	}
	@Override
	public void onNaviTurnClick() {
	}
	@Override
	public void onNextRoadClick() {
		
	}
	@Override
	public void onScanViewButtonClick() {
		
	}
	//显示导航结果的dialog
	public void showNaviFinishedDialog(){
		CommomDialog navifinishdialog = new CommomDialog(this.getActivity(), "本次导航结束","退出","返回首页",new CommomDialog.OnButtonClickListener()
	   {
		@Override
		public void OnClick(CommomDialog dialog, int buttonIndex) {
			super.OnClick(dialog, buttonIndex);
			// Index 0 is the first button, "退出"; any other index is "返回首页".
			if (buttonIndex == 0)
			{//退出
				EvvaVio.getInstance().OnReceiveCommand(DXUIViewUtils.createCommand("goBack"));
			}
			else
			{//返回首页
				EvvaVio.getInstance().OnReceiveCommand(DXUIViewUtils.createCommand("goBack"));
			}
		}
		
	   });
		navifinishdialog.show();
	}
	/**
     * 自定义初始化高德地图
     * @param savedInstanceState
     */
	@Override
    protected void InitializeAMap(Bundle savedInstanceState){
		LinearLayout linearLayout = new LinearLayout(this.getActivity());
		linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		linearLayout.setVisibility(View.VISIBLE);
		
		AMapNaviView navimap = new AMapNaviView(this.getActivity());
		navimap.setId(1);
		
		// The navigation view wraps its width and fills the layout's height.
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
		linearLayout.addView(navimap,llp);
		
		mAMapNaviView = navimap;
		// The navigation view gets onCreate with the saved state before the listener is attached
		// and before any later lifecycle call.
		mAMapNaviView.onCreate(savedInstanceState);
		mAMapNaviView.setAMapNaviViewListener(this);
		
		mView = linearLayout;
    }
	@Override
    protected void InitializeLayout(){
		
	}
	@Override
    protected void InitializeMapElements(){
		
	}
	@Override
	public void onNaviViewLoaded() {
		Log.d("wlx", "导航页面加载成功");
		// Warns that setting a map-loaded listener on the navigation view's map would override the
		// SDK's own route-drawing logic.
		Log.d("wlx", "请不要使用AMapNaviView.getMap().setOnMapLoadedListener();会overwrite导航SDK内部画线逻辑");
	}
	@Override
    public void runCommand(Bundle bundle){
    	Bundle args=null;
    	if(bundle==null)
    		args=getArguments();
    	else args=bundle;
    	String routestate_str = args.getString("routeState");
    	// A missing or non-numeric "routeState" makes parseInt throw NumberFormatException.
    	mRouteState = Integer.parseInt(routestate_str);
		// Starts navigation in mode 1; the simulate subclass passes 2.
		DXNaviManager.getInstance().startNavi(1, new DXNaviManager.OnDXMapNaviListener(){
			@Override
			public void onDXNaviEndEmulatorNavi() {
				EvvaVio.getInstance().MapRouteFinished();
				// For example, state "3" (binary 11) or "2" shows the dialog, while "1" only
				// notifies EvvaVio.
				if((mRouteState & 2)!=0){
					showNaviFinishedDialog();
				}
			}
			@Override
			public void onDXNaviArriveDestination() {
				EvvaVio.getInstance().MapRouteFinished();
				if((mRouteState & 2)!=0){
					showNaviFinishedDialog();
				}
			}
		});
    }
}
