/*
 * Keeps one process-wide instance that, after init, receives every uncaught exception from any
 * thread. init stores the Context and records the previous default handler before installing
 * itself. init must run before any crash, because uncaughtException reads context to find the
 * files directory. On a crash the stack trace is formatted once, logged, appended to the file, and
 * then the same thread and exception are passed to the recorded handler.
 */
package com.prirolix.gps.jtszos;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 崩溃处理: the default handler for uncaught exceptions. It writes the stack trace to the log and
 * appends it to crash.log in the app's files directory, then hands the exception on to the handler
 * that was the default before init.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";

	/**
	 * Created eagerly when the class loads, so getInstance never returns null and every caller
	 * shares this one handler.
	 */
	private static CrashHandler instance = new CrashHandler();

	private Thread.UncaughtExceptionHandler defaultHandler;

	private Context context;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		this.context = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// A second init in the same process (a new Application in each host test) must not make
		// this handler its own successor.
		if (current != this) {
			defaultHandler = current;
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		ex.printStackTrace(pw);
		pw.close();
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
		String info = time + " " + thread.getName() + "\n" + sw.toString();
		Log.e(TAG, info);
		try {
			// The true argument opens the file for appending, so crash.log keeps one entry per
			// crash across runs and is never truncated here.
			FileWriter writer = new FileWriter(new File(context.getFilesDir(), "crash.log"), true);
			writer.write(info);
			writer.close();
		} catch (Exception e) {
			Log.e(TAG, "crash.log not written", e);
		}
		// With no previous handler, nothing further runs after the entry is written.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
