/*
 * Stores the running Application in a static field during onCreate, so code without a context can
 * reach it through getInstance; the field is null until onCreate has run.
 */
package vn.tormerex.game.sdk;

import android.app.Application;

/**
 * The Application the game's GameApp extends; it keeps the context that the SDK's context-free
 * statics (VietTokenManager) use.
 */
public class SohaApplication extends Application {

    private static SohaApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static SohaApplication getInstance() {
        return mInstance;
    }
}
