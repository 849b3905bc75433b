/*
 * Main game activity. onCreate locks the screen to landscape, keeps it on, binds LocalService,
 * sets up crash reporting, push and the SDK bridge, loads the native "game" library and starts the
 * game. It then waits for the splash time and opens the update screen; a RESULT_UPDATED result
 * runs initGame again. Lifecycle events are passed on to Sdk, and onResume and onPause broadcast
 * an alarm flag. The static mActivity is shared with getApp, sendAlarm and the background splash
 * thread.
 */
package vn.zalronix.sg91;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.ConfigurationInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.WindowManager;

import com.igexin.sdk.PushManager;
import com.belberio.plugin.Sdk;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.ImagePickerHelper;

import vn.zalronix.sg91.analytics.HockeyWrapper;
import vn.zalronix.sg91.update.UpdateEngineActivity;
import vn.zalronix.sg91.update.Utils;

public abstract class BaseActivity extends Cocos2dxActivity
{
	/**
	 * Created in onCreate; onDestroy unbinds the service only when this is non-null.
	 */
	private static ServiceConnection m_serviceConnection = null;
	/**
	 * Set in onCreate before Sdk.initSdk and initApplication, which both read it; it is static so
	 * getApp and sendAlarm can reach it without an instance.
	 */
	private static BaseActivity mActivity = null;
	/**
	 * One descriptor built with isMain true, fileVersion 6 and fileSize 687801613, following the
	 * XAPKFile constructor.
	 */
	private final static XAPKFile[] xAPKS = { new XAPKFile(true, 6, 687801613L) };
	private SpeechHelper mSpeechHelper = null;
	/**
	 * True between onServiceConnected and onServiceDisconnected, and reset by onDestroy after
	 * unbinding.
	 */
	boolean m_bound = false;

	public BaseActivity()
	{

	}

	/**
	 * Resolves a resource id by name inside the subclass's R class through Utils.
	 */
	public int getUpdateResourceId(String name)
	{
		return Utils.getResourceId(getUpdateResourceClass(), name);
	}

	/**
	 * Subclasses return their generated R class; AppActivity returns vn.zalronix.sg91.R.class.
	 */
	protected abstract Class getUpdateResourceClass();

	public static BaseActivity getApp()
	{
		return mActivity;
	}

	private static class XAPKFile
	{
		public final boolean mIsMain;
		public final int mFileVersion;
		public final long mFileSize;

		XAPKFile(boolean isMain, int fileVersion, long fileSize)
		{
			mIsMain = isMain;
			mFileVersion = fileVersion;
			mFileSize = fileSize;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Log.d("BaseActivity", "onCreate!!!!!");
		super.onCreate(savedInstanceState);

		// SCREEN_ORIENTATION_SENSOR_LANDSCAPE exists from GINGERBREAD on, so older devices keep
		// their declared orientation.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
		{
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		Intent intent = new Intent(this, LocalService.class);
		m_serviceConnection = new ServiceConnection()
		{

			@Override
			public void onServiceConnected(ComponentName arg0, IBinder arg1)
			{
				m_bound = true;
			}

			@Override
			public void onServiceDisconnected(ComponentName arg0)
			{
				m_bound = false;
			}
		};

		// BIND_AUTO_CREATE starts LocalService if needed. m_bound becomes true only once
		// connected; onDestroy unbinds whether or not it connected.
		bindService(intent, m_serviceConnection, Context.BIND_AUTO_CREATE);

		// Must be assigned before initSdk(mActivity) and initApplication, or both would read null.
		mActivity = this;
		initHelper();
		Sdk.initSdk(mActivity);
		// The native "game" library is loaded ahead of initGame and its initNative calls.
		System.loadLibrary("game");
		initGame();
		initApplication();

	}

	@Override
	protected void onDestroy()
	{
		Log.d("BaseActivity", "onDestroy!!!!!" + m_bound);
		super.onDestroy();
		Sdk.onDestroy();

		// Unbind only if onCreate created a connection.
		if (m_serviceConnection != null)
		{
			unbindService(m_serviceConnection);
			m_bound = false;
		}

		destoryHelper();

		// Only when the activity is really finishing does System.exit(0) end the process, so
		// static state such as mActivity and the Sdk fields does not carry into the next launch.
		if (isFinishing())
		{
			try
			{
				System.exit(0);
			} catch (Throwable ex)
			{
				Log.e("BaseActivity", "BaseActivity destroy error!");
				ex.printStackTrace();
			}
		}

	}

	@Override
	public void onStart()
	{
		super.onStart();
		Sdk.onStart();
	}

	@Override
	public void onStop()
	{
		super.onStop();
		Sdk.onStop();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		Sdk.onResume();
		HockeyWrapper.checkForCrashes();
		Log.d("BaseActivity", "onResume!!!!!");
		sendAlarm(1);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		Sdk.onPause();
		Log.d("BaseActivity", "onPause!!!!!");
		sendAlarm(2);
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		Sdk.onNewIntent(intent);
	}

	/**
	 * 
	 * @param flag
	 *            1: resume, 2: pause
	 */
	public static void sendAlarm(int flag)
	{
		// Broadcasts this action with "alarm_extra" holding the flag to any matching receiver. It
		// sends through the static mActivity, so onCreate must have run first.
		Intent intent = new Intent("com.belberio.storm.AlarmReceiver");
		intent.putExtra("alarm_extra", flag);
		// Logs "true" or "false" depending on whether mActivity is set.
		Log.d("BaseActivity",(mActivity != null) + "");
		mActivity.sendBroadcast(intent);
	}

	private void initHelper()
	{
		// Starts crash reporting with this activity and push with the application context.
		HockeyWrapper.init(this);
		PushManager.getInstance().initialize(this.getApplicationContext());

	}

	// Waits for the splash time, then opens the update screen
	public void initApplication()
	{
		// Runs on a background thread so the splash wait does not block the UI thread. splash_time
		// is parsed as milliseconds, so "3000" waits 3 s. Request code 0 brings the update
		// screen's result back to onActivityResult.
		new Thread(new Runnable() {
			public void run()
			{
				String strTime = mActivity.getString(R.string.splash_time);
				long lTime = Integer.parseInt(strTime);

				try
				{
					Thread.sleep(lTime);
					Intent intent = new Intent(mActivity, UpdateEngineActivity.class);
					mActivity.startActivityForResult(intent, 0);
				} catch (InterruptedException e)
				{
					while (true)
					{
						e.printStackTrace();
					}
				}
			}
		}).start();

	}

	// 初始化游戏
	public void initGame()
	{
		// initGame can run twice, once from onCreate and again after an update.
		Cocos2dxHelper.initNative();
		HockeyWrapper.initNative();
		init();

		// The null check keeps one SpeechHelper when initGame runs again.
		if (mSpeechHelper == null)
		{
			mSpeechHelper = new SpeechHelper(this);
		}

	}

	/**
	 * Releases the SpeechHelper created by the first initGame call.
	 */
	private void destoryHelper()
	{
		mSpeechHelper.destroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.e("BaseActivity", "BaseActivity onActivityResult" + resultCode);
		// Sdk receives every result, including cancelled ones, before the filter below.
		Sdk.onActivityResult(requestCode, resultCode, data);
		// Cancelled results skip both the superclass handler and the reload.
		if (resultCode != RESULT_CANCELED)
		{
			super.onActivityResult(requestCode, resultCode, data);

			// When the update screen returns RESULT_UPDATED, the game is initialised again to pick
			// up the new resources.
			if (resultCode == UpdateEngineActivity.RESULT_UPDATED)
			{
				initGame();
			}
		}
	}

	private boolean detectOpenGLES20()
	{
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		ConfigurationInfo info = am.getDeviceConfigurationInfo();
		// reqGlEsVersion keeps the major version in the upper 16 bits, so 0x20000 means 2.0; a
		// device reporting 0x30000 (3.0) passes.
		return (info.reqGlEsVersion >= 0x20000);
	}

	/**
	 * Static entry that passes the picker settings and the Lua function id for the result to
	 * ImagePickerHelper.
	 */
	public static String UploadAvatar(int index, int quality, int width, int height, int byteslimit, int luaFunctionId)
	{
		return ImagePickerHelper.UploadAvatar(index, quality, width, height, byteslimit, luaFunctionId);
	}

}
