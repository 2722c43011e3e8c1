/*
 * A single process-wide instance is created lazily under a class lock. Activities register through
 * addActivity, as AfficheDetailActivity does in onCreate. exitApp finishes each one still alive
 * and not already finishing, then forgets every entry. All methods are synchronized, so
 * registering and exiting cannot interleave.
 */
package com.midero.ec;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的Activity，退出应用时一起关闭。只持弱引用，已回收的页面不会被留住
 */
public class ActivityStackManager {
	private static ActivityStackManager manager;
	private final List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

	public static synchronized ActivityStackManager getManager() {
		if (manager == null) {
			manager = new ActivityStackManager();
		}
		return manager;
	}

	public synchronized void addActivity(Activity activity) {
		activities.add(new WeakReference<Activity>(activity));
	}

	/** 关闭记录的所有Activity并清空记录；不结束进程 */
	public synchronized void exitApp(Context context) {
		// References already cleared by the garbage collector are skipped.
		for (WeakReference<Activity> ref : activities) {
			Activity activity = ref.get();
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}
}
