/*
 * Common base for the map fragments, with default no-op hooks for commands, activation and going
 * back, plus a dp-to-pixel helper.
 */
package com.velsanix.map.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.RelativeLayout;

public class DXBaseFragment extends Fragment {
	//id标记
	protected int RELATIVE_ALL_ID = 0x0f010001;
	//基布局RelativeLayout
	protected RelativeLayout m_relativeLayoutAll;
	//页面名称
	public String mPageName = "";
	
	public static class DXBaseFragmentArgs {
		//fragment参数
		public int code = 0;
	}
    /**
     * Scales by screen density and rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 +
     * 0.5 = 5 px.
     */
    public int Dp2Px(int padding_in_dp) {
        final float scale = getResources().getDisplayMetrics().density;
        return  (int) (padding_in_dp * scale + 0.5f);
    }
    
    public void runCommand(Bundle args){
    	
    }
    
    //当fragment激活的时候执行
    public void onActive(DXBaseFragmentArgs arg){
    	
    }
    //当fragment失活的时候执行
    public void onDeactive(DXBaseFragmentArgs arg){
    	
    }
    
    //返回
    public boolean onGoBack(){
    	// True lets DXNavigationFragment pop this fragment; false keeps it on the stack.
    	return true;
    }
}
