/*
 * Keeps a static reference to the application object, set in its constructor, so any code can
 * fetch it cast to a chosen subclass.
 */
package com.zaltenex.newclass.base;

import android.app.Application;

public abstract class BaseApplication extends Application {

	@SuppressWarnings("unchecked")
	public static final <A extends BaseApplication> A getInstance() {
		return (A)instance;
	}
	
	private static Application instance;
	
	public BaseApplication() {
		
		instance = this;
	}
	
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
}
