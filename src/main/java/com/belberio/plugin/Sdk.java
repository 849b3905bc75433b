/*
 * Connects the Cocos2d-x Lua game to a third-party SDK for login and payment. initSdk must run
 * first (BaseActivity.onCreate does this), because it stores the activity and creates the SDK
 * instance that all the static methods share. setCallback stores the Lua function handle that
 * login results go to. SDK dialogs are opened on the Android UI thread, and a login result is
 * passed back to the GL thread before Lua is called. onResume, onPause, onDestroy and
 * onActivityResult pass activity events on to the SDK.
 */
package com.belberio.plugin;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

import vn.tormerex.game.sdk.SohaSDK;
import vn.tormerex.game.sdk.dialogs.DialogLogin;
import vn.tormerex.game.sdk.dialogs.DialogPayment;

public class Sdk {


	/**
	 * Set by initSdk and used to switch between the UI thread and the GL thread; it is null until
	 * initSdk has run.
	 */
	static Cocos2dxActivity _context = null;
	/**
	 * Lua function handle from setCallback. It stays 0 until setCallback is called, and a
	 * successful login sends its message to it.
	 */
	static int _luaCallback = 0;
	/**
	 * Created in initSdk; every method that calls the SDK needs initSdk to have run first.
	 */
	static SohaSDK mSohaSDK;

	private DialogLogin.OnLogoutListener mLogoutListener = new DialogLogin.OnLogoutListener() {

		@Override
		public void onLogoutSuccessful() {
		}
	};

	public static boolean initSdk(Cocos2dxActivity context) {
		_context = context;
		mSohaSDK = new SohaSDK(_context);
		return true;
	}

	/**
	 * Returns the supported features as a "|"-separated list, here "login|pay", so the Lua side
	 * can split it.
	 */
	public static String getSupportList() {
		return "login" + "|" + "pay";
	}

	public static void loadLibrary() {

	}

	public static void setCallback(int luaCallback) {
		_luaCallback = luaCallback;
	}

	/**
	 * Opens the SDK login on the UI thread. On success it builds "LOGIN|<accessToken>|<username>",
	 * for example "LOGIN|abc|bob", and hands that string to the Lua callback.
	 */
	public static void login() {
		Log.d("========", "login");
		_context.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mSohaSDK.login(new DialogLogin.OnLoginListener() {

					@Override
					public void onLoginSuccessful(String username, String accessToken) {
						final StringBuilder sb = new StringBuilder("LOGIN" + "|");
						sb.append(accessToken + "|");
						sb.append(username);
						// The Lua callback is invoked only on the GL thread, so the result is
						// posted there from the SDK's login callback.
						_context.runOnGLThread(new Runnable() {
							
							@Override
							public void run() {
								Cocos2dxLuaJavaBridge.callLuaFunctionWithString(_luaCallback, sb.toString());
								Log.e("TAG", "sb: LOGIN sent to Lua");
							}
						});
					}

					@Override
					public void onLoginFailed(String message) {
						
					}
				});

			
			}
		});
	}

	public static void logout() {
		Log.d("========", "logout");

		_context.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mSohaSDK.logout(new DialogLogin.OnLogoutListener() {

					@Override
					public void onLogoutSuccessful() {
						Log.d("=======", "logout success!!!!!");
					}

					
				});
			}
		});
	}

	public static void showToolBar() {
		_context.runOnUiThread(new Runnable() {

			@Override
			public void run() {
			}
		});
	}

	public static void enterPlatform() {
		_context.runOnUiThread(new Runnable() {

			@Override
			public void run() {
			}
		});
	}

	/**
	 * Only zoneID, roleID, roleName and roleLevel reach the SDK, with roleLevel turned into a
	 * string (12 becomes "12"). Unlike login and pay, this runs on the calling thread.
	 */
	public static void submitLoginGameRole(String roleID, final String roleName, final int roleLevel, String zoneID,
			String zoneName, final int dataType, String ext) {
		Log.d("========", "submitLoginGameRole");
		mSohaSDK.setUserConfig(zoneID, roleID, roleName, roleLevel+"");

	}


	/**
	 * Opens the SDK payment flow on the UI thread and listens for success, failure and dismissal.
	 */
	public static void pay(final int price, final int productID, final String productName, final int productCount, final String zoneID, final String UIN, final String roleID, final String roleName, final String token) {
		_context.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mSohaSDK.pay(new DialogPayment.OnPayServerSideListener() {
					
					@Override
					public void onPaySuccessful(final String orderId, final DialogPayment.OnTransactInGameListener onTransactInGameListener) {
						
						Log.i("Payment successful", "orderId=" + orderId);
						
						// After a successful payment, waits 2 * 1000 = 2000 ms and then reports
						// the order id through the listener the SDK supplied. new Handler() binds
						// to the looper of the thread that delivers onPaySuccessful, so that
						// thread must have one.
						new Handler().postDelayed(new Runnable() {
							
							@Override
							public void run() {
								onTransactInGameListener.onFinished(orderId);
							}
						}, 2 * 1000);
						
						
					}
					
					@Override
					public void onPayFailed() {
						// Payment failed
					}
					
					@Override
					public void onDismissDialog() {
						//Payment cancelled
					}
				});
			}
		});
	}

	public static void exitGame() {
	}

	/**
	 * onResume, onPause, onDestroy and onActivityResult are called from BaseActivity's matching
	 * callbacks and pass straight on to the SDK instance.
	 */
	public static void onResume() {
		
		mSohaSDK.onResume();
	}

	public static void onPause() {
	
		mSohaSDK.onPause();

	}

	public static void onDestroy() {
	
		mSohaSDK.onDestroy();

	}

	public static void onNewIntent(Intent intent) {
	}

	public static void onStart() {
	}

	public static void onStop() {
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
	
		mSohaSDK.onActivityResult(requestCode, resultCode, data);
	}


	
}
