/*
 * Keeps three separate groups of activities so a screen flow can be closed in one call: callers
 * register each activity with an add method, and the matching close method finishes every
 * registered one and then empties that group. All groups live in one lazily created shared
 * instance.
 */
package com.calvibex.wodaoleUtils;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

public class ActivityManage {
	
	private List<Activity> closeResetPwdList = new LinkedList<Activity>();
	private List<Activity> closeLoginList = new LinkedList<Activity>();
	private List<Activity> closeInitPwdList = new LinkedList<Activity>();
	
	private static ActivityManage instance = null;
	
	/**
	 * Created on the first call and synchronized so two threads cannot build two instances, though
	 * the lists themselves are not synchronized.
	 */
	public static synchronized ActivityManage getInstance() {
		if (instance == null) {
			instance = new ActivityManage();
		}
		return instance;
	}

	public void addResetPwdActivity(Activity activity) {
		closeResetPwdList.add(activity);
	}
	
	public void closeResetPwdActivity() {
		for (Activity activity : closeResetPwdList) {
			if (activity != null) {
				activity.finish();
			}
		}
		closeResetPwdList.clear();
	}
	
	public void addExitLoginActivity(Activity activity) {
		closeLoginList.add(activity);
	}
	
	public void closeExitLoginActivity() {
		for (Activity activity : closeLoginList) {
			if (activity != null) {
				activity.finish();
			}
		}
		closeLoginList.clear();
	}
	
	public void addInitPwdActivity(Activity activity) {
		closeInitPwdList.add(activity);
	}
	
	public void closeInitPwdActivity() {
		for (Activity activity : closeInitPwdList) {
			if (activity != null) {
				activity.finish();
			}
		}
		closeInitPwdList.clear();
	}
}
