/*
 * Registers a React Native module named C2SafeAreaModule whose exported constants give top, left,
 * bottom and right safe-area insets, each fixed at 0.
 */
package com.meltano.c2.mobile.modules.safeArea;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import java.util.HashMap;
import java.util.Map;

public class C2SafeAreaModule extends ReactContextBaseJavaModule {
	public static final String REACT_CLASS = "C2SafeAreaModule";

	/**
	 * 构造方法
	 */
	public C2SafeAreaModule(ReactApplicationContext reactContext) {
		super(reactContext);
	}

	/**
	 * 暂时返回顶部 底部 左部 右部的高度
	 *
	 * @return 返回要导出的常量
	 */
	@Override
	public Map<String, Object> getConstants() {
		// React Native reads these constants when the module is exposed to JavaScript, so changing
		// them later has no effect there.
		final Map<String, Object> constants = new HashMap<>();
		constants.put("top", 0);
		constants.put("left", 0);
		constants.put("bottom", 0);
		constants.put("right", 0);
		return constants;
	}

	@Override
	public String getName() {
		return REACT_CLASS;
	}
}
