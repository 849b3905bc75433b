/*
 * Binds the Play billing service, creates a Facebook callback manager and starts loading the app
 * config as soon as it is built. It then hands the game's login and payment calls to the dialogs.
 * Its static fields are shared with those dialogs: DialogPayment consumes purchases through
 * mService and needs the service to be connected. The game's activity must forward
 * onActivityResult and onDestroy here, so that Facebook, SohaGame-login and store results arrive
 * and the service is unbound.
 */
package vn.tormerex.game.sdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.android.vending.billing.IInAppBillingService;
import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;

import org.json.JSONObject;

import vn.tormerex.game.sdk.dialogs.DialogLogin;
import vn.tormerex.game.sdk.dialogs.DialogPayment;
import vn.tormerex.game.sdk.dialogs.DialogWarning;
import vn.tormerex.game.sdk.server.APIConnector;
import vn.tormerex.game.sdk.utils.Logger;
import vn.tormerex.game.sdk.utils.Utils;

/**
 * Entry point the game calls: login, logout, payment and the activity callbacks. The app info
 * (config) is loaded off the UI thread when created and again after each logout; DialogLogin
 * waits for isInitedInfo when no token is saved.
 */
public class SohaSDK {

    /**
     * This flag is written on the loader thread and read from others, so it is volatile for
     * visibility.
     */
    public static volatile boolean isInitedInfo = false;
    /**
     * Static, so every new SohaSDK replaces the manager that older users of this field see.
     */
    public static CallbackManager callbackManager;
    public static boolean isInAppBillingConnected = false;
    /**
     * Stays null until onServiceConnected runs and again after a disconnect or onDestroy. Callers
     * must expect null.
     */
    public static IInAppBillingService mService;

    private Activity mActivity;

    public interface OnInviteListener {
        void onSuccess(int count);

        void onCancel();
    }

    private ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(service);
            isInAppBillingConnected = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
            isInAppBillingConnected = false;
        }
    };

    public SohaSDK(Activity activity) {
        mActivity = activity;
        callbackManager = CallbackManager.Factory.create();

        // The action plus setPackage restrict the bind to the Play Store's billing service.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        mActivity.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);

        // Started last, after mActivity is set, because the loader thread reads it.
        vGetAppInfo();
    }

    /**
     * Saves the config from the app info; isInitedInfo stays false when the server can't be
     * reached.
     */
    private void vGetAppInfo() {
        // The network request runs off the UI thread. Nothing waits for it; readers poll
        // isInitedInfo.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null response, or any missing key in "config", throws into the catch
                    // below, so nothing from this attempt is saved.
                    JSONObject config = APIConnector.getAppInfo(mActivity).getJSONObject("config");
                    Utils.vSaveConfig(mActivity, config.getString("icon"), config.getString("login_big4"),
                            config.getBoolean("dialog_warning"), config.getBoolean("warning_age"),
                            config.getString("facebook_app_id"));
                    // Set only after the config has been saved, so a reader that sees true also
                    // finds the saved values.
                    isInitedInfo = true;
                } catch (Exception e) {
                    Logger.e("get app info: " + e);
                }
            }
        }).start();
    }

    public void login(DialogLogin.OnLoginListener onLoginListener) {
        new DialogLogin(mActivity, onLoginListener);
    }

    /**
     * Clears the saved token and the Facebook sign-in, then loads the app info again so that the
     * next login shows the sign-in screen.
     */
    public void logout(DialogLogin.OnLogoutListener onLogoutListener) {
        // An empty token is saved in place of the old one, so DialogLogin finds no saved sign-in.
        Utils.saveSoapAccessToken(mActivity, "");
        LoginManager.getInstance().logOut();
        // The listener is told at once, before the reload started on the next line has finished.
        onLogoutListener.onLogoutSuccessful();
        vGetAppInfo();
    }

    public void pay(DialogPayment.OnPayServerSideListener onPayServerSideListener) {
        new DialogPayment(mActivity, onPayServerSideListener);
    }

    public void setUserConfig(String zoneId, String roleId, String roleName, String roleLevel) {
        Utils.vSaveUserConfig(mActivity, zoneId, roleId, roleName, roleLevel);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * Clears the shared billing fields, so code that checks isInAppBillingConnected sees no
     * service afterwards.
     */
    public void onDestroy() {
        if (isInAppBillingConnected) {
            mActivity.unbindService(mServiceConn);
            isInAppBillingConnected = false;
            mService = null;
        }
    }

    /**
     * 888: the SohaGame app's result (its token signs in as type "1"); 1001: the store purchase.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the Facebook callback manager first, whatever its request code.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 888 && resultCode == Activity.RESULT_OK && data != null) {
            // The SohaGame app returns its token in the "token" extra. A cancelled result or
            // missing data is ignored.
            DialogLogin.vLoginConnector(true, data.getStringExtra("token"), "1");
        } else if (requestCode == 1001) {
            // Every result code is passed on; vVerifyPurchase handles the failure cases itself.
            DialogPayment.vVerifyPurchase(mActivity, resultCode, data);
        }
    }

    /**
     * The age-warning button, at the top right of the activity's content; it opens DialogWarning.
     */
    public static void showWarningButton(final Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // The tag check means repeated calls, for example on every resume, add at most one button.
        if (content.findViewWithTag("warningButton") != null) return;

        ImageButton ibWarning = new ImageButton(activity);
        ibWarning.setTag("warningButton");
        ibWarning.setImageResource(R.drawable.ic_small_info_red);
        ibWarning.setBackgroundColor(Color.TRANSPARENT);
        ibWarning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogWarning(activity);
            }
        });
        // The content view is a FrameLayout, so FrameLayout params with TOP|RIGHT gravity place
        // the button in the corner.
        content.addView(ibWarning, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
    }
}
