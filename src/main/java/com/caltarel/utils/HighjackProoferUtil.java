/*
 * Shows a long toast warning when, shortly after a check is started for an activity, the package
 * the system reports as most recently used is not this app's own. One shared instance holds a
 * Timer and a list of pending checks. startProofer schedules a one-shot task, which moves to the
 * activity's UI thread, compares package names and then drops itself from the list.
 * stopLastProofer disables and drops the newest pending check, so it does nothing when the Timer
 * fires it.
 */
package com.caltarel.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;
import android.text.format.DateUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.caltarel.R;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

/**
 * 此工具用来检测应用的页面是否被劫持.
 *
 */
public class HighjackProoferUtil {

	private static HighjackProoferUtil instance = null;

	private final long scheduleDelay = 200L;
	private Timer timer = null;
	/**
	 * Checks in start order; stopLastProofer relies on the newest being at the end.
	 */
	private List<ProoferTask> tasks = null;

	private HighjackProoferUtil() {
		tasks = new ArrayList<>();
		timer = new Timer();
	}

	public static HighjackProoferUtil getInstance() {
		if (null == instance) {
			synchronized (HighjackProoferUtil.class) {
				if (null == instance) {
					instance = new HighjackProoferUtil();
				}
			}
		}
		return instance;
	}

	public void startProofer(Activity activity) {
		ProoferTask task = new ProoferTask(activity);
		tasks.add(task);
		// One-shot: the task runs once, scheduleDelay (200 ms) after this call.
		timer.schedule(task, scheduleDelay);
	}

	public void stopLastProofer() {
		if (tasks.size() > 0) {
			// The Timer still fires this task; enabled false makes checkHijacked skip the
			// comparison and the toast.
			tasks.get(tasks.size() - 1).setEnabled(false);
			tasks.remove(tasks.size() - 1);
		}
	}

	@SuppressLint("NewApi")
	@TargetApi(21)
	private static String getCurrentPackageName(final Context context) {
		String currentApp = "CurrentNULL";
		// From API 21 the current package comes from usage stats of the last day; below that, from
		// the first running process.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			UsageStatsManager usageStatsManager =
					(UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
			long time = System.currentTimeMillis();
			List<UsageStats> stats = usageStatsManager
					.queryUsageStats(UsageStatsManager.INTERVAL_BEST, time - DateUtils.DAY_IN_MILLIS, time);
			UsageStats recentStats = null;
			if (stats != null && stats.size() > 0) {
				SortedMap<Long, UsageStats> runningTask = new TreeMap<>();
				for (UsageStats usageStats : stats) {
					// Keyed by last-used time, so lastKey gives the most recently used package;
					// stats with equal times overwrite each other.
					runningTask.put(usageStats.getLastTimeUsed(), usageStats);
				}
				if (!runningTask.isEmpty()) {
					recentStats = runningTask.get(runningTask.lastKey());
					currentApp = recentStats.getPackageName();
				}
			}
		} else {
			List<ActivityManager.RunningAppProcessInfo> tasks =
					((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
							.getRunningAppProcesses();
			currentApp = tasks.get(0).processName;
		}
		return currentApp;
	}

	class ProoferTask extends TimerTask {
		private Activity activity = null;
		private boolean enabled = true;

		public ProoferTask(Activity activity) {
			this.activity = activity;
		}

		public void setEnabled(boolean enabled) {
			this.enabled = enabled;
		}

		@Override
		public void run() {
			// run executes on the Timer's background thread, so the check and the toast are posted
			// to the UI thread.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					checkHijacked();
				}
			});
		}

		private void checkHijacked() {
			if (enabled) {
				try {
					String actualPackageName =
							activity.getPackageManager().getPackageInfo(activity.getPackageName(),
									0).packageName;
					String currentPackageName = getCurrentPackageName(activity.getApplicationContext());
					// Any difference shows the warning, including the placeholder kept when no
					// usage stats came back.
					if (!actualPackageName.equals(currentPackageName)) {
						ToastUtils.showLong(R.string.highject_tips);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				tasks.remove(this);
			}
		}
	}
}
