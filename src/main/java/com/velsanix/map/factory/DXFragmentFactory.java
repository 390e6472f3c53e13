/*
 * Base factory whose subclasses build a fragment from the bundle in mbundle.
 */
package com.velsanix.map.factory;

import android.os.Bundle;
import android.support.v4.app.Fragment;

//工厂方法基类，具体的Fragment对象由子类创建
public class DXFragmentFactory {
	public Bundle mbundle;
	public Fragment createInstance(){
		return null;
	}
}
