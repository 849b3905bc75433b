package vn.tormerex.game.sdk.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

import org.json.JSONObject;

import vn.tormerex.game.sdk.R;
import vn.tormerex.game.sdk.SohaSDK;
import vn.tormerex.game.sdk.adapter.UserAdapter;
import vn.tormerex.game.sdk.adapter.UserAdapterItem;
import vn.tormerex.game.sdk.utils.AccountDB2;
import vn.tormerex.game.sdk.utils.AlertUtils;
import vn.tormerex.game.sdk.utils.AppUtils;
import vn.tormerex.game.sdk.utils.ColorUtils;
import vn.tormerex.game.sdk.utils.DialogUtils;
import vn.tormerex.game.sdk.utils.LogUtils;
import vn.tormerex.game.sdk.utils.NetworkUtils;
import vn.tormerex.game.sdk.utils.PhotoLoader;
import vn.tormerex.game.sdk.utils.ScreenUtils;
import vn.tormerex.game.sdk.utils.TextUtils;
import vn.tormerex.game.sdk.utils.ToastUtils;
import vn.tormerex.game.sdk.utils.Utils;

/**
 * Builds and drives the SDK's full-screen login dialog: a welcome screen listing saved accounts, a
 * login form, and buttons for registering, password recovery, the launcher app and Facebook. The
 * activity, the dialog, the views and the result listener sit in static fields, so the package's
 * runnables and listeners reach them directly, and each new DialogLogin replaces the previous set.
 * The constructor builds the UI and calls vLogin, which either shows the dialog or, when an access
 * token is saved, requests user info at once. Login and user-info requests run on new threads.
 * LoginResultRunnable and ApiResponseRunnable act on the replies and end in onLoginSuccessful or
 * onLoginFailed.
 */
public class DialogLogin implements View.OnClickListener{

    /**
     * Shared by every static helper and by the package's runnables; it is overwritten by each
     * constructor call.
     */
    static Activity mActivity;
    /**
     * Null until vInitUI runs. show() and hide() toggle the inner dialogLogin layout, not this
     * window.
     */
    static Dialog mDialog;

    private TextView tvHeaderTitle, tvGameVersion, tvSDKVersion;
    private Button btLogin;
    /**
     * Static so that the static vInitMultiAccount and vLoginMultiAccount can reach them. They are
     * assigned in vInitUI.
     */
    private static Button btLoginWelcome, btRegister;
    private static ListView lvAccounts;
    /**
     * Both icon views always receive the same loaded bitmap. Other classes write to them after a
     * failed user-info reply.
     */
    public static ImageView ivGameIcon, ivGameIcon2;

    private static RelativeLayout dialogLogin, rlWelcomeNormal, rlWelcomeChooseAccount;
    /**
     * Its visibility tells the reply handlers whether the login form is on screen, and so whether
     * to add a toast to the error label.
     */
    static RelativeLayout rlLogin;


    /**
     * Receives the single success or failure result of each login attempt. It is replaced by each
     * constructor call.
     */
    static OnLoginListener mOnLoginListener;

    /**
     * Static so the watcher and vLoginMultiAccount can fill them or read them from anywhere in the
     * class.
     */
    static EditText etEmailPhone, etPassword;
    /**
     * LoginResultRunnable reads the latest login reply from here and treats null as a failed
     * connection.
     */
    static JSONObject jsonObjectLogin = null;



    /**
     * onLoginSuccessful gets the user id and the saved access token. onLoginFailed gets a message
     * such as the config, connection or JSON failure texts used in this package.
     */
    public interface OnLoginListener {

        void onLoginSuccessful(String id, String userToken);

        void onLoginFailed(String errorMessage);

    }

    public interface OnLogoutListener {
        void onLogoutSuccessful();
    }

    /**
     * Without config info and without a saved token, vInitUI is skipped, so mDialog and the views
     * keep whatever a previous instance set, or stay null.
     */
    public DialogLogin(Activity context, OnLoginListener onLoginListener){
        mActivity = context;
        mOnLoginListener = onLoginListener;


        //show ui and login only when config info or a saved token is available
        if(SohaSDK.isInitedInfo  || !Utils.getSoapAccessToken(mActivity).equals("")){
            vInitUI();
            vLogin();
        }else
            mOnLoginListener.onLoginFailed("Cannot get the config info");


    }

    /**
     * With no saved token the dialog is shown only from the icon-loader callbacks, so it appears
     * after the icon load has either succeeded or failed. With a token the dialog is never shown
     * here. Both flags go as false and the viet token as empty.
     */
    public void vLogin(){

        //if not login
        if (Utils.getSoapAccessToken(mActivity).equals("")) {

            PhotoLoader.loadPhotoOrigin(Utils.getIconGame(mActivity),ivGameIcon, mActivity, new PhotoLoader.OnImageLoaderBitmapListener() {
                @Override
                public void onImageLoaded(Bitmap loadedBitmap) {
                    ivGameIcon.setImageBitmap(loadedBitmap);
                    ivGameIcon2.setImageBitmap(loadedBitmap);
                    mDialog.show();
                }

                @Override
                public void onImageLoadFailed() {
                    mDialog.show();
                }
            });

            //show dialog warning
            if (Utils.isEnableDialogWarning(mActivity)){
                //disable dialog warning from next time
                Utils.vDisableDialogWarning(mActivity);

                // The warning flag is disabled before the dialog is created, so the warning
                // appears at most once, even if it is closed abnormally.
                new DialogWarning(mActivity);

            }


        } else {
            //call api get user info
            getSoapUserInfo(false, false, "");

        }

    }

    public void vInitUI() {
        // The window feature and animation are set before setContentView because Android rejects
        // feature requests after content is added. Every findViewById below depends on the layout
        // set here.
        mDialog = new Dialog(mActivity,
                android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        mDialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnim;
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_login);
        // Not cancelable, so only the key listener below decides what the back key does.
        mDialog.setCancelable(false);

        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The back key only closes the login form if it is open, and it is always
                // consumed, so it never dismisses the dialog. Every other key returns false and is
                // passed on.
                boolean holderEvent = false;

                switch (keyCode){
                    case KeyEvent.KEYCODE_BACK:
                        //banned back button

                        if (rlLogin.getVisibility() == View.VISIBLE){
                            rlLogin.startAnimation(AnimationUtils.loadAnimation(mActivity, android.R.anim.fade_out));
                            rlLogin.setVisibility(View.GONE);

                        }

                        holderEvent = true;
                        break;
                }
                return holderEvent;
            }
        });


        dialogLogin = (RelativeLayout)mDialog.findViewById(R.id.dialogLogin);
        rlLogin = (RelativeLayout) mDialog.findViewById(R.id.rlLogin);
        rlWelcomeNormal = (RelativeLayout)mDialog.findViewById(R.id.rlWelcomeNormal);
        rlWelcomeChooseAccount = (RelativeLayout)mDialog.findViewById(R.id.rlWelcomeChooseAccount);

        ivGameIcon = (ImageView)mDialog.findViewById(R.id.ivGameIcon);
        ivGameIcon2 = (ImageView)mDialog.findViewById(R.id.ivGameIcon2);
        lvAccounts = (ListView)mDialog.findViewById(R.id.lvAccounts);
        tvGameVersion = (TextView)mDialog.findViewById(R.id.tvGameVersion);
        tvSDKVersion = (TextView)mDialog.findViewById(R.id.tvSDKVersion);
        btLoginWelcome = (Button)mDialog.findViewById(R.id.btLoginWelcome);
        btRegister  = (Button)mDialog.findViewById(R.id.btRegister);

        ScreenUtils.vSetPadding(mActivity, mDialog.findViewById(R.id.layoutParentWelcome));


        // Fills the format strings with the app's version name and the SDK version resource.
        tvGameVersion.setText(String.format(mActivity.getString(R.string.textviewFormatGameVersion), AppUtils.getAppversionName(mActivity)));
        tvSDKVersion.setText(String.format(mActivity.getString(R.string.textviewFormatSDKVersion), mActivity.getString(R.string.sdkVersion)));

        //event listener after choose account
        mDialog.findViewById(R.id.btLoginWelcome).setOnClickListener(this);
        mDialog.findViewById(R.id.btRegister).setOnClickListener(this);
        mDialog.findViewById(R.id.btFooterMoreAccount).setOnClickListener(this);
        mDialog.findViewById(R.id.tvRegisterNow).setOnClickListener(this);

        //event listener after login
        tvHeaderTitle = (TextView)mDialog.findViewById(R.id.tvHeaderTitle);
        etEmailPhone = (EditText)mDialog.findViewById(R.id.etEmailPhone);
        etPassword = (EditText)mDialog.findViewById(R.id.etPassword);
        btLogin = (Button)mDialog.findViewById(R.id.btLogin);

        tvHeaderTitle.setText(mActivity.getString(R.string.textviewLogin));

        // One watcher serves both fields. It checks both lengths on every change, so editing
        // either field updates btLogin.
        etEmailPhone.addTextChangedListener(mTextWatcher);
        etPassword.addTextChangedListener(mTextWatcher);

        ColorUtils.vSetHintColor(mActivity, etEmailPhone);
        ColorUtils.vSetHintColor(mActivity, etPassword);

        ScreenUtils.vSetPadding(mActivity, mDialog.findViewById(R.id.layoutParentLogin), 0, 20);
        mDialog.findViewById(R.id.ibHeaderLeft).setOnClickListener(this);
        mDialog.findViewById(R.id.btLogin).setOnClickListener(this);
        mDialog.findViewById(R.id.btMySoha).setOnClickListener(this);
        mDialog.findViewById(R.id.btMySoha2).setOnClickListener(this);
        mDialog.findViewById(R.id.btFacebook).setOnClickListener(this);
        mDialog.findViewById(R.id.btFacebook2).setOnClickListener(this);
        // All four lost-password labels go to the same handler. onClick decides which one is
        // visible for the current login parameter.
        mDialog.findViewById(R.id.tvLossPass).setOnClickListener(this);
        mDialog.findViewById(R.id.tvLossPass2).setOnClickListener(this);
        mDialog.findViewById(R.id.tvLossPass3).setOnClickListener(this);
        mDialog.findViewById(R.id.tvLossPass4).setOnClickListener(this);

        // Runs last because it needs the welcome panels and lvAccounts found above.
        vInitMultiAccount();
    }

    /**
     * Lists saved accounts on the welcome screen. With one or two rows every row is shown. With
     * more, only the first two are shown, plus a "view more" item. For example, five saved
     * accounts give three list items. With no rows the normal welcome panel is shown instead of
     * the account list. Columns 0 to 3 of each row are passed to UserAdapterItem in order.
     */
    public static void vInitMultiAccount() {


        AccountDB2 accountDB = new AccountDB2(mActivity);
        Cursor dbCursor = accountDB.vGet();
        if (dbCursor.getCount() > 0){
            UserAdapter mUserAdapter = new UserAdapter(mActivity);

            //neu chi co 1 hoac 2 tai khoan trong database
            if (dbCursor.getCount() <= 2){

                int noOfRows=0;

                if (dbCursor != null) {
                    dbCursor.moveToFirst();
                }

                // The row counter caps the loop at the cursor's count, in addition to the
                // isAfterLast check.
                while (!dbCursor.isAfterLast() && noOfRows<dbCursor.getCount()) {
                    noOfRows++;

                    mUserAdapter.add(new UserAdapterItem(dbCursor.getString(0), dbCursor.getString(1), dbCursor.getString(2), dbCursor.getString(3), false));

                    dbCursor.moveToNext();
                }

            //neu co hon 2 tai khoan trong database
            }else if (dbCursor.getCount() > 2){

                int noOfRows=0;

                if (dbCursor != null) {
                    dbCursor.moveToFirst();
                }

                // Stops after two rows however many the cursor holds; the rest stay behind the
                // "view more" item.
                while (!dbCursor.isAfterLast() && noOfRows<2) {
                    noOfRows++;

                    mUserAdapter.add(new UserAdapterItem(dbCursor.getString(0), dbCursor.getString(1), dbCursor.getString(2), dbCursor.getString(3), false));

                    dbCursor.moveToNext();
                }

                // The "view more" entry has empty fields and its final flag set to true, unlike
                // the real rows, which pass false.
                mUserAdapter.add(new UserAdapterItem("", mActivity.getString(R.string.buttonViewMore), "", "", true));

            }


            rlWelcomeNormal.setVisibility(View.GONE);
            rlWelcomeChooseAccount.setVisibility(View.VISIBLE);

            lvAccounts .setAdapter(mUserAdapter);

        }else{
            rlWelcomeNormal.setVisibility(View.VISIBLE);
            rlWelcomeChooseAccount.setVisibility(View.GONE);
        }

        // The cursor is closed before its database helper.
        dbCursor.close();
        accountDB.close();
    }

    /**
     * Simulates a tap on the welcome login button to open the form, then fills in the chosen
     * account's email or phone. The password field is left as it is. vInitUI must have run first.
     */
    public static void vLoginMultiAccount(String userEmailPhone){
        btLoginWelcome.performClick();
        etEmailPhone.setText(userEmailPhone);
    }

    /**
     * Facebook logins pass true, the token and type "2". Form logins pass false and two empty
     * strings. LoginResultRunnable dismisses the loading dialog at the end of its run.
     */
    public static void vLoginConnector(boolean isLoginBig4, String big4AccessToken, String big4Type){

        //start show progress dialog
        DialogUtils.vDialogLoadingShowProcessing(mActivity, true);

        //loging

        new Thread(new LoginConnectorTask(isLoginBig4, big4AccessToken, big4Type)).start();


    }

    /**
     * Logs the "login" game state, then starts the user-info request on a new thread. It is called
     * from vLogin with a stored token, from the register listener and from LoginResultRunnable.
     */
    static void getSoapUserInfo(boolean isLoginFacebook, boolean isFromRegister, String vietToken) {

        LogUtils.logGameState(mActivity, "login");
        //login api (get user id, user name)
        new Thread(new SoapUserInfoTask(isLoginFacebook, isFromRegister, vietToken)).start();

    }

    /**
     * Inflates a greeting into the activity's own content root, not into the login dialog. The
     * view is started with the in-then-out animation and set GONE when that animation ends.
     */
    static void showHelloDialog(String userName){

        final ViewGroup rootView = (ViewGroup) mActivity.findViewById(android.R.id.content);
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        final View helloView = inflater.inflate(R.layout.layout_hello, null);

        TextView tvHello = (TextView)helloView.findViewById(R.id.tv_hello);

        tvHello.setText(String.format(mActivity.getString(R.string.textviewFormatHello), userName));


        Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.top_in_then_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                helloView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        helloView.startAnimation(animation);

        rootView.addView(helloView);

    }

    // facebook login
    private final FacebookCallback<LoginResult> facebookLoginResultCallback =
            new FacebookCallback<LoginResult>() {
                // A successful Facebook login passes its token to vLoginConnector with type "2",
                // which LoginResultRunnable turns into isLoginFacebook true. Cancel and error do
                // nothing, so the dialog stays as it was.
                @Override
                public void onSuccess(LoginResult loginResult) {

                    vLoginConnector(true, loginResult.getAccessToken().getToken(), "2");
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onError(FacebookException e) {
                }
            };

    /**
     * An unexpired current token is reused directly. Otherwise the callback is registered and a
     * login with read permissions is started. The callback only runs once the activity's result
     * reaches SohaSDK.callbackManager.
     */
    public void loginFacebook(){
        if(AccessToken.getCurrentAccessToken() == null || AccessToken.getCurrentAccessToken().isExpired()){
            LoginManager.getInstance().registerCallback(SohaSDK.callbackManager, facebookLoginResultCallback);

            LoginManager.getInstance().logInWithReadPermissions(mActivity, Arrays.asList("email", "public_profile", "user_friends"));
        }
        else vLoginConnector(true, AccessToken.getCurrentAccessToken().getToken(), "2");

    }

    /**
     * Every click first plays the shared click animation, then is dispatched by view id. Several
     * handlers trigger other buttons through performClick, so that code runs again.
     */
    @Override
    public void onClick(View v) {

        //do effect
        vn.tormerex.game.sdk.utils.AnimationUtils.vAnimationClick(v);

        //choose login button
        if (v.getId() == R.id.btLoginWelcome){

            rlLogin.setVisibility(View.VISIBLE);
            rlLogin.startAnimation(AnimationUtils.loadAnimation(mActivity, android.R.anim.fade_in));

            // The login parameter decides which extra options the form shows. Empty: no extra
            // buttons, only tvLossPass. "sohagame": llMySoha and tvLossPass3. "facebook":
            // llFacebook and tvLossPass4. Any other value: the combined llMySohaFacebook row and
            // tvLossPass2.
            if (TextUtils.isStringNull(Utils.getLoginBig4Param(mActivity))){
                mDialog.findViewById(R.id.rlCenterButton).setVisibility(View.GONE);
                mDialog.findViewById(R.id.llMySohaFacebook).setVisibility(View.GONE);
                mDialog.findViewById(R.id.llMySoha).setVisibility(View.GONE);
                mDialog.findViewById(R.id.llFacebook).setVisibility(View.GONE);

                mDialog.findViewById(R.id.tvLossPass).setVisibility(View.VISIBLE);
                mDialog.findViewById(R.id.tvLossPass2).setVisibility(View.GONE);
                mDialog.findViewById(R.id.tvLossPass3).setVisibility(View.GONE);
                mDialog.findViewById(R.id.tvLossPass4).setVisibility(View.GONE);
            }
            //neu no la sohagame
            else if (Utils.getLoginBig4Param(mActivity).equals("sohagame")){
                mDialog.findViewById(R.id.rlCenterButton).setVisibility(View.VISIBLE);
                mDialog.findViewById(R.id.llMySohaFacebook).setVisibility(View.GONE);
                mDialog.findViewById(R.id.llMySoha).setVisibility(View.VISIBLE);
                mDialog.findViewById(R.id.llFacebook).setVisibility(View.GONE);

                mDialog.findViewById(R.id.tvLossPass).setVisibility(View.GONE);
                mDialog.findViewById(R.id.tvLossPass2).setVisibility(View.GONE);
                mDialog.findViewById(R.id.tvLossPass3).setVisibility(View.VISIBLE);
                mDialog.findViewById(R.id.tvLossPass4).setVisibility(View.GONE);
            }
            //neu no la facebook
            else if (Utils.getLoginBig4Param(mActivity).equals("facebook")){
                mDialog.findViewById(R.id.rlCenterButton).setVisibility(View.VISIBLE);
                mDialog.findViewById(R.id.llMySohaFacebook).setVisibility(View.GONE);
                mDialog.findViewById(R.id.llMySoha).setVisibility(View.GONE);
                mDialog.findViewById(R.id.llFacebook).setVisibility(View.VISIBLE);

                mDialog.findViewById(R.id.tvLossPass).setVisibility(View.GONE);
                mDialog.findViewById(R.id.tvLossPass2).setVisibility(View.GONE);
                mDialog.findViewById(R.id.tvLossPass3).setVisibility(View.GONE);
                mDialog.findViewById(R.id.tvLossPass4).setVisibility(View.VISIBLE);
            }
            else{
                mDialog.findViewById(R.id.rlCenterButton).setVisibility(View.VISIBLE);
                mDialog.findViewById(R.id.llMySohaFacebook).setVisibility(View.VISIBLE);
                mDialog.findViewById(R.id.llMySoha).setVisibility(View.GONE);
                mDialog.findViewById(R.id.llFacebook).setVisibility(View.GONE);

                mDialog.findViewById(R.id.tvLossPass).setVisibility(View.GONE);
                mDialog.findViewById(R.id.tvLossPass2).setVisibility(View.VISIBLE);
                mDialog.findViewById(R.id.tvLossPass3).setVisibility(View.GONE);
                mDialog.findViewById(R.id.tvLossPass4).setVisibility(View.GONE);
            }


        }
        //register
        else if (v.getId() == R.id.btRegister){

            // After registration the token is saved before user info is requested. isFromRegister
            // is true, so ApiResponseRunnable saves the email through saveVietIdToken.
            OnRegisterListener listener = new OnRegisterListener() {
                @Override
                public void onRegisterSuccessfull(String accessToken, String vietToken) {
                    Utils.saveSoapAccessToken(mActivity, accessToken);

                    //goi ham info
                    getSoapUserInfo(false, true, vietToken);
                }

                @Override
                public void onRegisterFacebook() {
                    loginFacebook();
                }
            };

            // Closing the phone-register dialog makes the inner login layout visible again through
            // show().
            new DialogRegisterByPhone(mActivity, listener, new DialogRegisterByPhone.OnDialogDismissListenerByPhone() {
                @Override
                public void onDismiss() {
                    DialogLogin.show();
                }
            });

            
        //back button
        }else if (v.getId() == R.id.ibHeaderLeft) {

            // Closes the login form the same way the back key does; the welcome screen stays
            // underneath.
            rlLogin.startAnimation(AnimationUtils.loadAnimation(mActivity, android.R.anim.fade_out));
            rlLogin.setVisibility(View.GONE);

        //login button (on login popup)
        }else if (v.getId() == R.id.btLogin){

            //check connection
            if (NetworkUtils.isInternetConnected(mActivity)) {

                vLoginConnector(false, "", "");

            } else  ToastUtils.vToastErrorNetwork(mActivity);

        }

        else if (v.getId() == R.id.btMySoha || v.getId() == R.id.btMySoha2){
            loginSohagame();
        }

        else if (v.getId() == R.id.btFacebook || v.getId() == R.id.btFacebook2){
            loginFacebook();
        }

        else if (v.getId() == R.id.tvLossPass || v.getId() == R.id.tvLossPass2 || v.getId() == R.id.tvLossPass3 || v.getId() == R.id.tvLossPass4){
            new DialogLossPassword(mActivity, new DialogLossPassword.onDismissListener() {
                @Override
                public void onDismiss() {
                    DialogLogin.show();
                }
            });
        }

        else if (v.getId() == R.id.btFooterMoreAccount){
            // The fields are cleared first; the watcher then disables btLogin before the form
            // opens empty.
            etEmailPhone.setText("");
            etPassword.setText("");

            btLoginWelcome.performClick();
        }

        else if (v.getId() == R.id.tvRegisterNow){
            // Reuses the register button's handler, including its click animation.
            btRegister.performClick();
        }

    }



    /**
     * If the launcher package is installed, starts its host activity for result with request code
     * 888 and multiAccount set to true. Otherwise shows an alert whose click opens the download
     * link with ACTION_VIEW.
     */
    public void loginSohagame(){

        //if sohagame is installed
        if (AppUtils.isAppInstalled(mActivity, "com.vcc.downloader")) {

            try {
                Intent intent = new Intent("com.vcc.downloader.HOST_ACTIVITY");
                Bundle bundle = new Bundle();
                bundle.putBoolean("multiAccount", true);
                intent.putExtras(bundle);
                mActivity.startActivityForResult(intent, 888);


            }catch (Exception e){e.printStackTrace();
                // Any exception while starting the activity ends in a try-again toast instead of a
                // crash.
                ToastUtils.vToastErrorTryAgain(mActivity);
            }

        }else{
            //if not install sohagame

            AlertUtils.vOpenAlert(mActivity, mActivity.getString(R.string.textviewNotInstallSohagame), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("https://downloads.example/download/launcher"));
                    mActivity.startActivity(i);

                }
            });
        }
    }


    /**
     * Field initializers run before the constructor body, so this watcher exists by the time
     * vInitUI attaches it.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The text argument is ignored: both fields are read directly, so an empty email or an
            // empty password keeps login disabled.
            if (etEmailPhone.getText().length() > 0 && etPassword.getText().length()>0) btLogin.setEnabled(true);
            else btLogin.setEnabled(false);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Does nothing before vInitUI has assigned dialogLogin. Like hide(), it changes only the inner
     * layout, so the dialog window stays open.
     */
    public static void show(){
        if (dialogLogin!=null)
            dialogLogin.setVisibility(View.VISIBLE);
    }

    public static void hide(){
        if (dialogLogin!=null)
            dialogLogin.setVisibility(View.GONE);
    }



}
