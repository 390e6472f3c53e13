/*
 * Container fragment that stacks child fragments by tag inside one FrameLayout and shows the top
 * one. m_fragmentStack holds the tag order, while the child FragmentManager holds the fragments;
 * tags registered as cached are hidden rather than removed when popped, so pushing the same tag
 * shows them again. All changes go through one pending transaction. Between beginUpdateTransaction
 * and endUpdateTransaction, commits and listener calls are held back, so a batch lands as one
 * commit and one notification.
 */
package com.velsanix.map.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velsanix.map.interfaces.MapController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi") 
public class DXNavigationFragment extends Fragment {
    /**
     * Static, so it is shared by every instance; setRootFragment must run before onCreateView, or
     * onCreateView only logs an error and adds no root.
     */
    private static Fragment m_rootFragment = null;

    private FrameLayout mView = null;
    private NavigationFragmentListener mNavigationFragmentListener = null;
    /**
     * While true, commits and active-fragment notifications are skipped, and the pending
     * transaction keeps collecting changes.
     */
    protected boolean mIsBatchCommand = false;//批量更新模式
    
    public void setNavigationFragmentListener(NavigationFragmentListener listener){
    	mNavigationFragmentListener = listener;
    }
    
    //代理FragmentTransaction
    private FragmentTransaction mFragmentTransaction = null;
    /**
     * Reuses the pending transaction until a commit clears it, so several changes can join one
     * commit.
     */
    protected FragmentTransaction getCurrentTransaction(){
    	/*获取通过使用getChildFragmentManager().beginTransaction()创建的事务处理
    	  mFragmentTransaction
    	 */
    	
    	if(mFragmentTransaction == null){
    		mFragmentTransaction = getChildFragmentManager().beginTransaction();
    	}
    	return mFragmentTransaction;
    }
    
    protected void clearTransaction(){
    	mFragmentTransaction = null;
    }
    
    protected void commitTransaction(){
    	// In batch mode, or while the activity is finishing or destroyed, the transaction stays
    	// pending and the next change reuses it.
    	if(!mIsBatchCommand && mFragmentTransaction != null){
    		FragmentActivity activity = getActivity();
	    	if(!activity.isFinishing() && !activity.isDestroyed()){
	    		mFragmentTransaction.commit();
	    		mFragmentTransaction = null;
	    	}
    	}
    }
    
    protected void commitAllowingStateLossTransaction(){
    	if(!mIsBatchCommand && mFragmentTransaction != null){
    		FragmentActivity activity = getActivity();
	    	if(!activity.isFinishing() && !activity.isDestroyed()){
	    		//允许丢失状态的提交
	    		mFragmentTransaction.commitAllowingStateLoss();
	    		mFragmentTransaction = null;
	    	}
    	}
    }
 
    protected void notifyActiveFragmentChanged(){
    	// Reports m_curFragment, so callers set it before notifying.
    	if(!mIsBatchCommand && mNavigationFragmentListener != null){
    		mNavigationFragmentListener.OnActiveFragmentChanged(m_curFragment);
    	}
    }
    
    //开始加载过程事务
    public FragmentTransaction beginUpdateTransaction(){
    	mIsBatchCommand = true;
    	mFragmentTransaction = getCurrentTransaction();
    	return mFragmentTransaction;
    }
    //结束加载过程事务
    public void endUpdateTransaction(){
    	mIsBatchCommand = false;
    	// Commits everything gathered in the batch at once and reports only the final current
    	// fragment.
    	commitAllowingStateLossTransaction();
    	notifyActiveFragmentChanged();
    }
    
    //管理 Fragment##############################################################
    protected Fragment m_curFragment = null;
    private String m_rootMaptype = "RootView";
    
    /**
     * Tags in the order the pages were reached, top last; popFragment uses its size as the page
     * count.
     */
    private List<String> m_fragmentStack = new ArrayList<>();
    /**
     * Tags whose fragments are hidden on pop instead of removed.
     */
    private List<String> m_cacheTagList = new ArrayList<>();
    
    public Fragment getCurrentFragment(){
    	return m_curFragment;
    }
    
    public void RegisteCacheFragmentTag(String tag){
        m_cacheTagList.add(tag);
    }

    public void UnregisteCacheFragmentTag(String tag){
        m_cacheTagList.remove(tag);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	mView = new FrameLayout(getActivity());
    	// Children are added into this fixed container id, both here and in pushFragment.
    	mView.setId(0x0ff00000);
    	mView.setBackgroundColor(Color.parseColor("#FFFFFF"));
    	FragmentTransaction transaction = getCurrentTransaction();
    	if(m_rootFragment != null  && transaction != null) {
    		transaction.add(0x0ff00000, m_rootFragment, m_rootMaptype);
	    	m_curFragment = m_rootFragment;
	    	commitTransaction();
	    	
	    	m_fragmentStack.add(m_rootMaptype);
    	}
    	else {
    		Log.e("DXNavigationFragment", "onCreateView m_rootFragment == null || transaciton == null");
    		Log.e("DXNavigationFragment", String.valueOf(transaction));
    		Log.e("DXNavigationFragment", String.valueOf(m_rootFragment));
    	}
    	return mView;
    }
    
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Clears the support Fragment's private child manager field by reflection after
            // detach; a missing field or denied access is rethrown as a RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
    
    @Override
    public void onDestroy(){
    	super.onDestroy();
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    
    public void resetCachedFragments(){
	    for(int i=0; i< m_cacheTagList.size(); i++){
	    	String frmTag = m_cacheTagList.get(i);
	    	Fragment frm = findFragmentByType(frmTag);
	    	// Only exact DXIndoorMap2DFragment instances are unloaded, which clears their flag so
	    	// their next command loads the page again; subclasses and absent tags are skipped.
	    	if(frm != null && frm.getClass() == DXIndoorMap2DFragment.class){
	    		DXIndoorMap2DFragment indoorfrm = (DXIndoorMap2DFragment)frm;
	    		indoorfrm.unloadFromFragment();
	    	}
	    }
    }
    public void setRootFragment(Fragment fragment){
    	m_rootFragment = fragment;
    	if (m_rootFragment == null){
    		Log.e("DXNavigationFragment", "setRootFragment: m_rootFragment is null");
    	} else {
    		Log.e("DXNavigationFragment", "setRootFragment:" + m_rootFragment.toString());
    	}
    }
    
    public Fragment findFragmentByType(String maptype){
    	return getChildFragmentManager().findFragmentByTag(maptype);
    }
    
    /**
     * Needs a current fragment. A fragment not yet added has a null tag, so the tag check is false
     * and the push goes ahead.
     */
    public void pushFragment(String maptype, Fragment fragment){
    	//与当前fragment相同时不做处理
    	if(!m_curFragment.getTag().equalsIgnoreCase(fragment.getTag())){
	    	FragmentTransaction transaction = getCurrentTransaction();
	        transaction.hide(m_curFragment);
	    	// A fragment cached under maptype is shown again. In that case the passed fragment is
	    	// not added, and the cached one becomes m_curFragment.
	    	Fragment cachedFragment = findFragmentByType(maptype);
	    	if(cachedFragment != null){
	    		transaction.show(cachedFragment);
	    		fragment = cachedFragment;
	    	}
	    	else {
	    		transaction.add(0x0ff00000, fragment, maptype);
	    	}
	    	// Moves the tag to the top: pushing A onto [RootView, A, B] gives [RootView, B, A],
	    	// with B hidden.
	    	if(m_fragmentStack.contains(maptype)){
	    		m_fragmentStack.remove(maptype);
	    	}
	    	m_fragmentStack.add(maptype);
	    	commitAllowingStateLossTransaction();
	    	m_curFragment = fragment;			
	    	notifyActiveFragmentChanged();
    	}
    }

    public boolean canPopFragment(boolean foucePop){
    	int fragNum = m_fragmentStack.size();
    	// popFragment calls this only when the stack holds at least two tags.
    	String curType = m_fragmentStack.get(fragNum - 1); //获取栈顶的token
    	
    	Fragment fragment = findFragmentByType(curType);
    	// An indoor map page on top handles going back itself: it is sent goBack, and nothing is
    	// popped.
    	if(fragment != null && fragment.getClass() == DXIndoorMap2DFragment.class){
    		DXIndoorMap2DFragment webFrag = (DXIndoorMap2DFragment)fragment;
    		boolean isSilentGoBack = foucePop;
    		webFrag.InnerGoBack(isSilentGoBack);
    		return false;
    	}
    		
    	return true;
    }
    
    /**
     * Returns the remaining page count and reports it to MapController as onGoBack plus the count.
     * With one page or none it reports 0 and pops nothing; when the top page handles going back
     * itself, nothing is reported and the size comes back unchanged.
     */
    public int popFragment(boolean forcePop) {
    	int fragNum = m_fragmentStack.size();
    	if(fragNum > 1) { //存在多个Fragment
    		// A forced pop skips the page's own back handling and pops at once.
    		if(forcePop) {
    			fragNum = popFragmentImpl();
    			ArrayList<String> strCommand = new ArrayList<>();
	            strCommand.add("onGoBack");
	            strCommand.add(fragNum + "");
		        MapController.getInstance().OnReceiveCommand(strCommand);
    		}else{
    			if(canPopFragment(forcePop)){
    				fragNum = popFragmentImpl();
    				ArrayList<String> strCommand = new ArrayList<>();
        	        strCommand.add("onGoBack");
        	        strCommand.add(fragNum + "");
        	        MapController.getInstance().OnReceiveCommand(strCommand);
    			}
    	    }
    	} else {
	    	ArrayList<String> strCommand = new ArrayList<>();
	        strCommand.add("onGoBack");
	        strCommand.add(0 + "");
		    MapController.getInstance().OnReceiveCommand(strCommand);
	        fragNum = 0;
    	}
    	return fragNum;
    }
    
    /**
     * Needs at least two tags. Example: [RootView, A, B] pops B, shows A and returns 2.
     */
    public int popFragmentImpl(){
    	int fragNum = m_fragmentStack.size();
    	String curType = m_fragmentStack.get(fragNum - 1); //栈顶
    	String nextType = m_fragmentStack.get(fragNum - 2); //栈顶的下一个
    	//获取栈顶Fragment
    	Fragment fragment = findFragmentByType(curType);
    	if(fragment != null) {
    		DXBaseFragment baseFragment = (DXBaseFragment)fragment;
	    	// Every child found here must extend DXBaseFragment; one whose onGoBack returns false
	    	// stays, and the unchanged size is returned.
	    	if(!baseFragment.onGoBack())
	    		return fragNum;
    	}
    	m_fragmentStack.remove(fragNum - 1);
        FragmentTransaction transaction = getCurrentTransaction();
        
        //缓存的fragment隐藏，其余的移除
        if (m_cacheTagList.contains(curType)) {
        	transaction.hide(m_curFragment);
        } else {
        	transaction.remove(m_curFragment);
        }
    	//显示near fragment
        fragment = findFragmentByType(nextType);
	   	// If the next tag has no fragment, the tag is still popped, but the transaction stays
	   	// pending and m_curFragment is unchanged.
	   	if (fragment != null) {
	        transaction.show(fragment);
	        commitAllowingStateLossTransaction();
	        m_curFragment = fragment;
	        notifyActiveFragmentChanged();
	    }
	    fragNum = m_fragmentStack.size();
		return fragNum;
    }
}
