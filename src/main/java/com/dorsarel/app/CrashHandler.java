/*
 * Installs a process-wide handler for uncaught exceptions. init keeps the context and the previous
 * default handler, then registers this instance. On a crash it writes a timestamped text file to
 * external storage, containing app, OS and device details and the stack trace. If the crash comes
 * shortly after startTime, it removes a stored key, then passes the exception to the previous
 * handler and exits. init must run before any crash, because uncaughtException uses both the
 * context and defaultHandler.
 */
package com.dorsarel.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.teldarex.utils.Logger;
import com.dorsarel.manager.SpHelper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "CrashHandler";
	/**
	 * Created eagerly when the class loads; getInstance always returns this same object.
	 */
	private static CrashHandler instance = new CrashHandler();
	public static final boolean enabled = true;
	/**
	 * Set by other code; this is the key removed from the SpHelper info store after an early
	 * crash.
	 */
	public static String lastReadKey;
	/**
	 * Milliseconds from System.currentTimeMillis, set by other code. If it is left at 0, usedTime
	 * equals the current epoch time, far above 3000, so nothing is removed.
	 */
	public static long startTime;

	public static final String FILE_PREFIX = "crash";
	private static final String FILE_SUFFIX = ".txt";
	/**
	 * Computed once when the class loads.
	 */
	private static final String logDir = Environment.getExternalStorageDirectory().getPath() + "/Crash/log/";
	private Thread.UncaughtExceptionHandler defaultHandler;

	private Context context;

	public static CrashHandler getInstance() {
		return instance;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			saveCrashLog(ex);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// a crash within 3 seconds of start drops the stored key
		long usedTime = System.currentTimeMillis() - startTime;
		// The 0 < check skips cases where the clock is behind startTime. Nothing is removed unless
		// lastReadKey is set.
		if (0 < usedTime && usedTime < 3000 && !TextUtils.isEmpty(lastReadKey)) {
			SpHelper.removeInfoKey(context, lastReadKey);
		}

		// The previous handler still receives the exception, after the log and the key removal,
		// and the process is then ended.
		defaultHandler.uncaughtException(thread, ex);
		System.exit(0);
	}

	/**
	 * The handler that was the default before this call is kept so that crashes are still passed
	 * on to it.
	 */
	public void init(Context ctx) {
		this.context = ctx;
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	private void saveCrashLog(Throwable ex) throws IOException {
		String state = Environment.getExternalStorageState();
		if (!state.equals(Environment.MEDIA_MOUNTED)) {
			Logger.warn(TAG, "sdcard unmounted,skip dump exception");
			return;
		}
		File dir = new File(logDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		long current = System.currentTimeMillis();
		// Log files are named by time to the second, so two crashes in the same second write the
		// same file, and FileWriter truncates it.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = formatter.format(new Date(current));
		File file = new File(logDir + FILE_PREFIX + time + FILE_SUFFIX);
		try {
			PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(file)));
			pw.println(time);
			writeSystemInfo(pw);
			pw.println();
			ex.printStackTrace(pw);
			pw.close();
		} catch (Exception e) {
			Logger.error(TAG, "dump crash info failed");
		}
	}

	private void writeSystemInfo(PrintWriter pw) throws PackageManager.NameNotFoundException {
		PackageManager pm = context.getPackageManager();
		PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
		pw.print("App Version: ");
		pw.print(pi.versionName);
		pw.print("_");
		pw.println(pi.versionCode);

		pw.print("OS Version: ");
		pw.print(Build.VERSION.RELEASE);
		pw.print("_");
		pw.println(Build.VERSION.SDK_INT);

		pw.print("Vendor: ");
		pw.println(Build.MANUFACTURER);

		pw.print("Model: ");
		pw.println(Build.MODEL);

		pw.print("CPU ABI: ");
		// SUPPORTED_ABIS lists every ABI on API 21 and later; older releases only have the single
		// CPU_ABI field.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			pw.println(Arrays.toString(Build.SUPPORTED_ABIS));
		} else {
			pw.println(Build.CPU_ABI);
		}
	}

}
