/*
 * A bound service with no work of its own: every bind returns the same plain Binder, which carries
 * nothing to call.
 */
package vn.zalronix.sg91;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * The service that BaseActivity binds with BIND_AUTO_CREATE; it only hands back a binder, so the
 * activity sees it connected (m_bound) and unbinds it on destroy.
 */
public class LocalService extends Service
{
	private final IBinder mBinder = new Binder();

	@Override
	public IBinder onBind(Intent intent)
	{
		return mBinder;
	}
}
