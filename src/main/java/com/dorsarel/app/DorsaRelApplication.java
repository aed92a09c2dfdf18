/*
 * Application class that sets up logging, CryptoUtils and the Umeng pre-init with the channel from
 * AppUtils when the process starts, and writes two config flags. It also keeps its own list of
 * activities that callers register, which lets them finish one or all of them or check whether a
 * class is open. Intents can be queued with addPendingIntent and launched later from a given
 * activity with startPendingIntents.
 */
package com.dorsarel.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.teldarex.utils.CryptoUtils;
import com.teldarex.utils.Logger;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.umeng.commonsdk.UMConfigure;
import com.dorsarel.manager.SpHelper;
import com.dorsarel.util.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class DorsaRelApplication extends Application {

	/**
	 * Only stored and returned here; its values are set by callers.
	 */
	private int initStatus;
	public static IWXAPI wxApi;

	public static final String VERSION_CODE_STR = "2";
	public static final String PLATFORM_ID = "8";
	public static final boolean debugMode = true;

	/**
	 * Holds activities in the order they were added; the lookup methods scan it from the newest
	 * entry back.
	 */
	private List<Activity> activityStack = new ArrayList<>();
	private List<Intent> pendingIntents = new LinkedList<>();

	public static boolean sdkInitDone = false;
	public static boolean umSdkInitDone = false;

	public void setInitStatus(int status) {
		initStatus = status;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
	}

	public int getInitStatus() {
		return initStatus;
	}

	/**
	 * A queued intent with a "requestCode" extra other than -1 is started for a result; for
	 * example, requestCode 5 gives startActivityForResult(intent, 5). The queue is cleared after
	 * all of its intents are started.
	 */
	public void startPendingIntents(Activity activity) {
		if (pendingIntents.size() != 0) {
			for (int i = 0; i < pendingIntents.size(); i++) {
				int requestCode = pendingIntents.get(i).getIntExtra("requestCode", -1);
				if (requestCode != -1) {
					activity.startActivityForResult(pendingIntents.get(i), requestCode);
				} else {
					activity.startActivity(pendingIntents.get(i));
				}
			}
			pendingIntents.clear();
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.silence();
		CryptoUtils.init(this);

		UMConfigure.preInit(getApplicationContext(), "YOUR_UMENG_APP_KEY", AppUtils.getChannel(this));

		SpHelper.setConfigString(this, "is_init_sdk", "2");
		SpHelper.setConfigString(this, "is_init_umsdk", "2");

	}

	public void addPendingIntent(Intent intent) {
		pendingIntents.add(intent);
	}


	public void removeActivity(Activity a) {
		if (a != null) {
			activityStack.remove(a);
			a.finish();
		}
	}

	// 向Application容器添加一个activity
	public void addActivity(Activity a) {
		activityStack.add(a);
	}

	/**
	 * Each listed activity is finished but stays in the list, and null entries are skipped.
	 */
	public void finishAllActivities() {
		for (Activity a : activityStack) {
			if (a != null)
				a.finish();
		}
	}

	// 判断一个activity是否存在
	public boolean isActivityOpen(Class<?> cs) {
		// getClass().equals matches the exact class only, so a subclass of cs does not count.
		if (activityStack.size() == 0) {
			return false;
		} else {
			int i = activityStack.size() - 1;
			for (; i >= 0; i--) {
				if (activityStack.get(i).getClass().equals(cs)) {
					return true;
				}
			}
		}
		return false;
	}

	// 关闭特定activity
	public void finishActivity(Class<?> cs) {
		List<Activity> stack = this.activityStack;
		if (stack == null) {
			return;
		}
		// Only the first match, counting from the oldest entry, is finished. The method returns
		// right after the removal, so the iterator is never advanced over the changed list.
		Iterator<Activity> iterator = stack.iterator();
		while (iterator.hasNext()) {
			Activity activity = iterator.next();
			if (activity.getClass().equals(cs)) {
				activityStack.remove(activity);
				removeActivity(activity);
				return;
			}
		}
	}

	/**
	 * Compares against the fully qualified class name from getName.
	 */
	public boolean isActivityOpenByName(String activityName) {
		if (activityStack.size() == 0) {
			return false;
		} else {
			int i = activityStack.size() - 1;
			for (; i >= 0; i--) {
				if (activityStack.get(i).getClass().getName().equals(activityName)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns the name of the running process whose pid is this process; it gives null for a null
	 * context or when no entry matches.
	 */
	private String getProcessName(Context context) {
		if (context == null)
			return null;
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
			if (processInfo.pid == android.os.Process.myPid()) {
				return processInfo.processName;
			}
		}
		return null;
	}
}
