/*
 * Saves uncaught Java exceptions as timestamped trace files in one folder under the app's files
 * directory, and later writes each file to the log and removes it. init must run first, because it
 * sets the static folder that checkForCrashes and initNative read, and both do nothing while it is
 * null. The handler hands each crash to whatever default handler was installed before it, so the
 * usual crash handling still follows the file write.
 */
package vn.zalronix.sg91.analytics;

import android.content.Context;
import android.util.Log;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;

/**
 * Crash-report wrapper. No crash service is reachable, so reports are kept as files in the app's
 * files folder ("crashes") and logged on the next resume, then deleted.
 */
public class HockeyWrapper
{
	private static final String TAG = "HockeyWrapper";
	private static File sCrashDir;
	private static boolean sInstalled;

	/** Installs, once per process, a handler that writes the trace of an uncaught exception, then hands on. */
	public static void init(Context context)
	{
		sCrashDir = new File(context.getFilesDir(), "crashes");
		// The folder is set and created before the sInstalled check. A later init with another
		// context therefore moves the folder, and the one handler, which reads sCrashDir when it
		// runs, writes there.
		sCrashDir.mkdirs();
		if (sInstalled)
		{
			return;
		}
		sInstalled = true;
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler()
		{
			@Override
			public void uncaughtException(Thread thread, Throwable ex)
			{
				// Each file is named from the crash time in milliseconds. try-with-resources
				// closes the stream before the previous handler runs.
				try (PrintStream out = new PrintStream(new FileOutputStream(new File(sCrashDir, "java-" + System.currentTimeMillis() + ".trace"))))
				{
					ex.printStackTrace(out);
				} catch (Exception e)
				{
					Log.e(TAG, "cannot save the crash", e);
				}
				// The previous handler runs last, because on Android the default one normally ends
				// the process, and a write placed after it would never happen.
				if (previous != null)
				{
					previous.uncaughtException(thread, ex);
				}
			}
		});
	}

	/** Logs each saved report and deletes it. */
	public static void checkForCrashes()
	{
		File[] reports = sCrashDir == null ? null : sCrashDir.listFiles();
		if (reports == null)
		{
			return;
		}
		for (File report : reports)
		{
			try (DataInputStream in = new DataInputStream(new FileInputStream(report)))
			{
				// The whole report is read into one buffer sized from the file's length, then
				// decoded with the platform charset.
				byte[] bytes = new byte[(int) report.length()];
				in.readFully(bytes);
				Log.e(TAG, "crash report " + report.getName() + ":\n" + new String(bytes));
			} catch (Exception e)
			{
				Log.e(TAG, "cannot read " + report, e);
			}
			// The report is deleted whether or not the read worked, so an unreadable file is
			// dropped rather than retried on every later check.
			report.delete();
		}
	}

	/** The native side writes its dumps to the same folder, which must exist before it starts. */
	public static void initNative()
	{
		// Does nothing until init has set the folder.
		if (sCrashDir != null)
		{
			sCrashDir.mkdirs();
			Log.d(TAG, "native crash dumps go to " + sCrashDir);
		}
	}
}
