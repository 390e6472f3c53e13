/*
 * Wraps a DXNavigationFragment that keeps a stack of child fragments keyed by tag name. Initialite
 * must run first, because every other method dereferences the wrapped fragment. A child is reused
 * when the navigation fragment already has one of that type; otherwise the factory registered for
 * the tag builds it, and then it is pushed onto the stack.
 */
package com.velsanix.map.interfaces;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.velsanix.map.factory.DXFactoryManager;
import com.velsanix.map.factory.DXFragmentFactory;
import com.velsanix.map.fragment.DXBaseFragment;
import com.velsanix.map.fragment.DXNavigationFragment;
import com.velsanix.map.fragment.NavigationFragmentListener;

public class DXTabViewController {

	public FragmentActivity mActivity = null;
	protected DXNavigationFragment mView = null;
	private NavigationFragmentListener mfragmentListener = null;

	public DXTabViewController() {
	}

	/**
	 * Calling this before Initialite throws NullPointerException, because mView is still null.
	 */
	public void setNavigationFragmentListener(NavigationFragmentListener fragmentListener) {
        this.mfragmentListener = fragmentListener;
        this.mView.setNavigationFragmentListener(this.mfragmentListener);
    }

	public void Initialite(FragmentActivity parentActivity, Fragment rootFragment) {
		mActivity = parentActivity;
		this.mView = new DXNavigationFragment();
		this.mView.setNavigationFragmentListener(this.mfragmentListener);
		this.mView.setRootFragment(rootFragment);
	}

	public void beginUpdateTransaction() {
		this.mView.beginUpdateTransaction();
	}

	public void endUpdateTransaction() {
		this.mView.endUpdateTransaction();
	}
	
	/**
	 * An existing fragment gets arg through runCommand. A new one gets arg through the factory's
	 * mbundle before createInstance and is then activated with onActive(null). Both paths cast to
	 * DXBaseFragment. The result is null when no factory is registered for tagName or when the
	 * factory returns null.
	 */
	public Fragment getChildFragment(String tagName, Bundle arg) {
		Fragment cfragment = this.mView.findFragmentByType(tagName);
		//判断fragment是否存在，若存在则执行命令后返回，否则调用factory创建
		if (cfragment != null) {
			DXBaseFragment bfragment = (DXBaseFragment) cfragment;
			bfragment.runCommand(arg);
		} else {
			DXFragmentFactory factory = DXFactoryManager.getInstance().getFactory(tagName);
			// 如果factory存在则执行以下逻辑
			if (factory != null) {
				factory.mbundle = arg;
				cfragment = factory.createInstance();
				if (cfragment != null)
				((DXBaseFragment) cfragment).onActive(null);
			}
		}

		return cfragment;
	}
	
	public Fragment getRootFragment() {
		return this.mView;
	}
	
	public Fragment getCurrentFragment() {
		return this.mView.getCurrentFragment();
	}

	/**
	 * Pushes the fragment under tagName only when one was found or created. A false result means
	 * the stack was not changed.
	 */
	public boolean activeChildFragment(String tagName, Bundle arg) {
		Fragment cfragment = this.getChildFragment(tagName, arg);
		//若fragment存在，直接激活并入栈
		if (cfragment != null) {
			this.mView.pushFragment(tagName, cfragment);
			return true;
		}
		return false;
	}
	
	public int goBack(boolean forceClose) {
		return this.mView.popFragment(forceClose);
	}
}
