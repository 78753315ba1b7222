/*
 * Lazily creates one instance per class through its no-argument constructor and caches it in a
 * static map keyed by that class.
 */
package com.velrovik.zjg.mgr;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * 逻辑单例管理类
 */
public class LogicManager {
	
	private static Map<Class, Object> map = new HashMap<Class, Object>();

	protected LogicManager() {
		// 保护类外部实例化，使用getInstance获取实例
	}

	/**
	 * 获取实例，如果没有，则创建并且进行管理
	 */
    public static Object getInstance(Class cls) {
        Object ins = map.get(cls);
        if (ins == null) {
            synchronized (LogicManager.class) {
                ins = map.get(cls);
                if ( ins == null) {
                    try {
                    	Constructor ct = cls.getDeclaredConstructor();
                    	// setAccessible lets classes whose no-argument constructor is private or
                    	// protected be created here.
                    	ct.setAccessible(true);
                    	ins = ct.newInstance();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // If construction fails, null is stored and returned, and the next call tries
                    // again because map.get yields null.
                    map.put(cls, ins);
                }
            }
        }
        return ins;
    }

	/**
	 * 清空所有实例
	 */
	public static void clearAllInstances() {
		synchronized (LogicManager.class) {
			map.clear();
		}
	}
}
