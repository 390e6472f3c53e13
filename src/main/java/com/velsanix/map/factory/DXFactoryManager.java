/*
 * Keeps one process-wide registry that maps a type name to the DXFragmentFactory that builds its
 * fragment. Callers register factories once, then look one up by name and call createInstance.
 */
package com.velsanix.map.factory;

import java.util.HashMap;

/*使用DXFactoryManager类注册DXFragmentFactory数据
DXFragmentFactory负责创建真正要使用的对象。
DXFactoryManager相当于对要创建的对象作了封装
*/

public class DXFactoryManager {

	public static DXFactoryManager __instance = null;
	public HashMap<String,DXFragmentFactory> factoryMap  = new HashMap<>();
	
	/**
	 * Created lazily on the first call; later calls return the same registry.
	 */
	public static DXFactoryManager getInstance(){
		if(__instance == null ) {
			__instance = new DXFactoryManager();
		}
		
		return __instance;
	}
	
	/**
	 * 注册工厂，并存入到HashMap中去；已注册过的typeName返回false
	 */
	public boolean registeredFactory(String typeName, DXFragmentFactory factory){
		// The first registration wins; a duplicate name leaves the old factory in place.
		if(factoryMap.containsKey(typeName)){
			return false;
		}
		
		factoryMap.put(typeName, factory);
		return true;
	}
	
	public boolean unregisterFactory(String typeName){
		if(factoryMap.containsKey(typeName)){
			factoryMap.remove(typeName);
			return true;
		}
		return false;
	}
	
	public DXFragmentFactory getFactory(String typeName){
		if(factoryMap.containsKey(typeName)){
			return factoryMap.get(typeName);
		}
		return null;
	}
}
