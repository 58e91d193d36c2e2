/*
 * Application singleton that records open activities so they can be finished in bulk; getInstance
 * is null until onCreate runs. Activities must register and unregister through addActivity and
 * removeActivity, because the double-back exit and the post-registration close both finish
 * activities from that list in insertion order.
 */
package com.vellero.airpurifier;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import com.umeng.update.UmengUpdateAgent;
import com.vellero.airpurifier.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class App extends Application {

	/**
	 * 两次返回键之间的最长间隔
	 */
	private static final long EXIT_INTERVAL = 2000;

	/**
	 * Two-thread scheduled pool, created when the class loads and shared by the whole app.
	 */
	public static ScheduledExecutorService sExecutorService = Executors.newScheduledThreadPool(2);

	private static App sInstance;

	private List<Activity> mActivities = new ArrayList<>();

	private long mLastBackTime;

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
	}

	public static App getInstance() {
		return sInstance;
	}

	public void addActivity(Activity activity) {
		mActivities.add(activity);
	}

	public void removeActivity(Activity activity) {
		mActivities.remove(activity);
	}

	public String getCurrentVersionName() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * 检测友盟升级
	 */
	public void initUmeng(Activity activity) {
		UmengUpdateAgent.update(activity);
	}

	/**
	 * 再按一次退出
	 */
	public void exitWithDoubleClick() {
		long now = System.currentTimeMillis();
		// A gap of exactly 2000 ms still exits: presses at 10000 and 12000 ms exit, while a second
		// press at 12001 ms only shows the tip again.
		if (now - mLastBackTime > EXIT_INTERVAL) {
			mLastBackTime = now;
			ToastUtil.makeText(R.string.exit_tip);
		} else {
			finishActivities(mActivities.size());
		}
	}

	/**
	 * 注册完成时关闭之前的页面
	 */
	public void finishBeforeRegisterActivity() {
		// Keeps the last-added activity and finishes all earlier ones.
		finishActivities(mActivities.size() - 1);
	}

	private void finishActivities(int count) {
		// The copy keeps the loop valid even if mActivities changes while activities finish.
		for (Activity activity : new ArrayList<>(mActivities.subList(0, count))) {
			activity.finish();
		}
	}
}
