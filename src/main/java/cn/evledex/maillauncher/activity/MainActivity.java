/*
 * Runs the login screen, which offers three ways in: mailbox account plus password, phone number
 * plus an SMS code, and one-tap login of the device's own number through UmcLoginHelper. Text
 * watchers and the check methods copy the input boxes into shared fields (account, password,
 * phoneNumberAccount, smsCode, verifycode) and flags (isSmsLogingWaySelected, loginWithVerifycode,
 * mLoginWay). doLogin then starts a LoginRequest. Every network callback posts a code to the
 * handler, so dialogs, error popups and hand-off to LoginDispatcher all run on the main thread.
 * onCreate must call initParam before initView and the tab setup, and must call autoLogin last,
 * because autoLogin reads values that those steps restore into the views.
 */
package cn.evledex.maillauncher.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import ext.http.cookie.store.CookieData;

import cn.evledex.maillauncher.MailLauncherApplication;
import cn.evledex.maillauncher.account.ImageCodeCallback;
import cn.evledex.maillauncher.account.ImageCodeFetcher;
import cn.evledex.maillauncher.account.CookieStore;
import cn.evledex.maillauncher.account.LoginRequest;
import cn.evledex.maillauncher.account.SendAuthCodeCallback;
import cn.evledex.maillauncher.account.SendAuthCodeRequest;
import cn.evledex.maillauncher.account.UmcLoginHelper;
import cn.evledex.maillauncher.callback.AuthCallback;
import cn.evledex.maillauncher.widget.LoadingDialog;
import cn.evledex.maillauncher.fragment.ConfirmDialogFragment;
import cn.evledex.maillauncher.helper.AccountPrefs;
import cn.evledex.maillauncher.helper.AccountValidator;
import cn.evledex.maillauncher.helper.CountdownListener;
import cn.evledex.maillauncher.helper.CountdownTimerAdapter;
import cn.evledex.maillauncher.helper.CustomerEventReporter;
import cn.evledex.maillauncher.helper.LoginDispatcher;
import cn.evledex.maillauncher.helper.Logger;
import cn.evledex.maillauncher.helper.NetworkUtils;
import cn.evledex.maillauncher.helper.NotificationHelper;
import cn.evledex.maillauncher.helper.PackageInfoHelper;
import cn.evledex.maillauncher.helper.PhoneUtils;
import cn.evledex.maillauncher.webview.WebViewActivity;
import cn.evledex.pns.sdk.PushManager;
import cn.evledex.text.StringUtils;

import com.chinaMobile.MobileAgent;
import com.google.zxing.CaptureActivity;

import mail139.launcher.R;
import mail139.umcsdk.UmcAuthManager;

/**
 * A single onClick handles every view registered in initView and dispatches on the view id.
 */
public class MainActivity extends Activity implements View.OnClickListener {

	/**
	 * Set by the image-code fetch callback and sent with the typed code in doLoginWithVerifycode.
	 * It pairs the answer with the picture that was actually shown.
	 */
	String agentid;
	/**
	 * Assigned this in onCreate. The anonymous callbacks use it for event reports.
	 */
	public Context mContext;
    /**
     * 登录方式--邮箱+密码
     */
    public static final String LOGIN_WAY_BY_PWD = "PWD";

    /**
     * 登录方式--本机号码一键登录
     */
    public static final String LOGIN_WAY_BY_PHONENUMBER = "PHONENUMBER";
    /**
     * Phone number plus SMS code. All three way strings are persisted with AccountPrefs.setWayKey
     * and read back in initParam to restore the last way used.
     */
    public static final String LOGIN_WAY_BY_SMSPWD = "SMSPWD";

    private TextView accountLoginTab;
    TextView mSmscodeBtn;
    private TextView errorMsgTextView;
    private ImageView verifyPicture;

    private View mTopLine;
    ImageView img_account_clear;
    ImageView img_password_clear;
    private TextView refreshVerifycode;
    private TextView txt_prompt;
    private TextView umcAutoLogin;
    Bitmap bitmap;
    private LinearLayout llyt_savepassword;
    private ImageView seePassword;
    /**
     * Snapshot of the account box taken at the start of doLogin. Only doLoginWithVerifycode reads
     * it.
     */
    private String loginAccount;
    private Button loginButton;
    /**
     * Snapshot of the password box taken at the start of doLogin. Only doLoginWithVerifycode reads
     * it.
     */
    private String loginPassword;
    private RelativeLayout ll_verifycode;
    public static final String TAG = "test";

    private static final int NO_FIND_DEFAULT_BROWSER = 131074;

    /**
     * 用户自动登录成功
     */
    public static final int MSG_UMC_AUTO_LOGIN_SUCCESS = 131080;
    /**
     * 用户自动登录失败
     */
    public static final int MSG_UMC_AUTO_LOGIN_FAILED = 131081;
    /**
     * 自动登录信息有误
     */
    public static final int MSG_UMC_AUTO_LOGIN_INFO_ERROR = 196617;

    /**
     * 显示登录框
     */
    public static final int MSG_SHOW_LOGINDIALOG = 65537;
    /**
     * 关闭登录框-登录失败
     */
    private static final int MSG_DISMISS_LOGINDIALOG = 65538;
    /**
     * 登录成功
     */
    private static final int MSG_LOGINDIALOG_ON_SUCCESS = 65540;
    /**
     * 显示验证码
     */
    private static final int MSG_DISMISS_LOGINDIALOG_VERIFYCODE = 65539;
    /**
     * 关闭登录框-登录成功
     */
    private static final int MSG_DISMISS_LOGINDIALOG_ON_SUCCESS = 65541;

    private static final int MSG_DIMISS_VERIFYCODEDIALOG = 65544;
    private static final int MSG_OTHER_MAIL_LOGIN_SUCCESS = 65545;

    private ImageView img_valifycodepic;
    EditText verifycodeEditText;
    private TextView smsLoginTab;
    private ImageView mailLogo;
    private ImageView savePassword;
    private TextView forgetPassword;
    LinearLayout netTip;
    private TextView mailType;
    private TextView version;
    /**
     * Holds one of the three LOGIN_WAY constants. It is restored from preferences (defaulting to
     * PWD when empty), rewritten by doLogin from the selected tab, and set to PHONENUMBER by the
     * one-tap button. saveLoginInfo and autoLogin branch on it.
     */
    String mLoginWay;

    /**
     * 是否自动登录的标志
     */
    boolean isAutoLogin = true;
    /**
     * 是否是通知栏跳转过来的
     */
    private boolean isFromNotification = false;
    /**
     * 使用验证码登录
     */
    boolean loginWithVerifycode = false;
    /**
     * 记住密码
     */

    private boolean isSavePassword = true;
    /**
     * 查看密码
     */
    private boolean isSeePassword = false;
    /**
     * 注册
     */
    private TextView register;

    /**
     * 登录错误提示
     */
    private static final String error_139 = "用户名或密码错误，请重新输入,密码大小写必须正确。";

    /**
     * 登录错误提示
     */
    private static final String error_sina = "登录失败，请重新输入用户名和密码登录！";

    /**
     * 是否选择短信验证码登录
     */
    boolean isSmsLogingWaySelected = false;
    /**
     * 加载对话框
     */
    LoadingDialog progressDialog;
    private String loginType = null;
    /**
     * 第一次点击按钮返回时记录的时间
     */
    private long exitTime = 0;

    /**
     * 登录成功后的处理
     */
    LoginDispatcher mLoginUtilDisp;

    /**
     * 邮箱
     */
    String account;
    /**
     * Image verification answer typed by the user. It is read only while loginWithVerifycode is
     * true, by isAccountInfoComplete and by the account text watcher.
     */
    String verifycode;
    /**
     * 密码
     */
    String password;
    /**
     * 短信+密码的方式,保存的手机号
     */
    String phoneNumberAccount;
    /**
     * 短信验证码
     */
    String smsCode;
    /**
     * One box serves both modes: it holds the mailbox alias in password mode and the phone number
     * in SMS mode. The watchers route its text to the matching field.
     */
    EditText accountEditText;
    /**
     * Holds either the password or the SMS code, depending on isSmsLogingWaySelected.
     * initSmsCodeView forces its input to visible text.
     */
    EditText passwordEditText;

    /**
     * Created in initParam with this activity's handler. startAutoLogin is called from autoLogin
     * and from the one-tap button.
     */
    private UmcLoginHelper mUMCAutoLoginUtils;
    /**
     * Replaced on every MSG_START_TIMER_CODE after the previous timer is cancelled. cacelCountDown
     * resets the SMS button only when this field is non-null.
     */
    CountdownTimerAdapter mCountDownTimer;
    /**
     * 1000 × 60 × 60 × 1 = 3,600,000 ms, one hour. loginFromNotification logs in again when the
     * stored login time is older than this.
     */
    private long expireTime = 1000 * 60 * 60 * 1;

	/**
	 * Password way: logs in only with remember-password on and both saved values non-empty.
	 * doLogin re-reads the input boxes, so this depends on initAccountView having already put the
	 * saved values there. Phone way: unbinds push for the stored uin and starts the one-tap
	 * helper. SMS way: does nothing, since a code can't be reused.
	 */
	private void autoLogin() {
        if (mLoginWay.equals(LOGIN_WAY_BY_PWD) && isSavePassword) {
            if (!StringUtils.isEmpty(account) && !StringUtils.isEmpty(password)) {
                doLogin();
            }
            
        } else if (mLoginWay.equals(LOGIN_WAY_BY_PHONENUMBER)) { // 手机一键登录得走这边
            String phoneNumber = CookieStore.getDefaultLoginUserNumber();
            String uin = CookieStore.getPushUin();
            if(!StringUtils.isEmpty(uin)){
            	PushManager.getInstance().unBindUid(MailLauncherApplication.appContext,uin);
            }
            Logger.debug(TAG, "phoneNumber: "+phoneNumber);
            // 之前登录的手机号与本机号码相同时清除之前的Cookie
            if (phoneNumber != null && phoneNumber.equals(PhoneUtils.getPhoneNumber(this))) {
                CookieStore.clear();
            }
            // Persists the way before the helper starts, so a later launch restores phone mode
            // even if no result arrives.
            AccountPrefs.setWayKey(mLoginWay);
            mUMCAutoLoginUtils.startAutoLogin();
        }
	}
    /**
     * 消息处理
     */
    Handler handler = new Handler() {
        // The no-argument Handler binds to the looper of the thread that builds the activity, here
        // the main thread. Network callbacks post codes here so that all UI work happens on that
        // thread.
        @Override
        public void handleMessage(Message msg) {
            // Every code shares this one switch, so the MSG constants must stay distinct. The ones
            // declared below the handler are compile-time constants, which case labels accept
            // regardless of where they are declared.
            switch (msg.what) {
            // 显示登录对话框
                case MSG_SHOW_LOGINDIALOG:
                    // Clears the old error before showing the spinner, so a fresh attempt starts
                    // with a blank message area.
                    clearErrorMsg();
                    showLoginProgressDialog();
                    break;
                // 登录失败
                case MSG_DISMISS_LOGINDIALOG:
                    clearErrorMsg();
                    // Turns auto-login off, so the next launch won't retry the credentials that
                    // just failed.
                    AccountPrefs.setAutoLogin(false);
                    // 关闭等待对话框
                    dismissLoginProgressDialog();
                    // In SMS mode a server message about a wrong user name or password is replaced
                    // with an SMS-code message, and any other non-null text is shown as is. A null
                    // obj in SMS mode shows nothing. In the other modes a null obj shows the
                    // timeout text.
                    if (mLoginWay == LOGIN_WAY_BY_SMSPWD) 
                    {
                    	if (msg.obj != null &&  msg.obj.toString().contains("用户名或密码错误")) {
                    		showErrorMsg("短信验证码错误，请重新输入");
						}
                    	else if (msg.obj != null) {
                            showErrorMsg(msg.obj.toString());
                        } 
 					}
                    else if (msg.obj != null) {
                        showErrorMsg(msg.obj.toString());
                    } else {
                        showErrorMsg(getString(R.string.msg_net_timeout));
                    }
                    break;
                // Entered when the server asks for an image code. It shows the code row (which
                // also sets loginWithVerifycode), fetches a new picture, and shows the server
                // text. msg.obj must be non-null here.
                case MSG_DISMISS_LOGINDIALOG_VERIFYCODE:
                    dismissLoginProgressDialog();
                    showPic();
					getVerifyCode();
                    showErrorMsg(msg.obj.toString());
                    break;
                // 登录成功处理
                case MSG_LOGINDIALOG_ON_SUCCESS:
                    // Passes the credentials of the selected tab to the dispatcher: phone number
                    // and SMS code, or account and password.
                    clearErrorMsg();
                    if (isSmsLogingWaySelected) {
                        mLoginUtilDisp.onLoginSuccessWithUin(phoneNumberAccount, smsCode);
                    } else {
                        mLoginUtilDisp.onLoginSuccessWithUin(account, password);
                    }
                    break;
                // 关闭等待对话框
                case MSG_DISMISS_LOGINDIALOG_ON_SUCCESS:
                    // Preferences are saved before the mail page opens. This fixes the way and
                    // auto-login state for the next launch even if the page start fails.
                    saveLoginInfo();
                    clearNotification();
                    dismissLoginProgressDialog();
                    mLoginUtilDisp.openMailPage(MainActivity.this);
                    break;
                case NO_FIND_DEFAULT_BROWSER:
                    showErrorMsg(getString(R.string.check_browser));
                    break;
                // 发送短信验证码成功
                case MSG_SEND_AUTH_CODE_SUCCESS:
                    showErrorMsg(getResources().getString(R.string.cx_top_sms_msg));
                    break;
                // 发送短信验证码失败
                case MSG_SEND_AUTH_CODE_FAILED:
                    // The failure code is compared with the first three entries of
                    // SendAuthCodeRequest.knownErrorCodes, and any other code gets the generic
                    // limit text. That list must hold at least three entries, and msg.obj must be
                    // non-null.
                    String code = msg.obj.toString();
                    Log.d(TAG, "短信验证码返回code： " + code);
                    if (code.equals(SendAuthCodeRequest.knownErrorCodes.get(0))) {
                        showErrorMsg(getResources().getString(R.string.cx_top_sms_limit2));
                    } else if (code.equals(SendAuthCodeRequest.knownErrorCodes.get(1))) {
                        showErrorMsg(getResources().getString(R.string.cx_top_sms_error));
                    } else if (code.equals(SendAuthCodeRequest.knownErrorCodes.get(2))) {
                        showErrorMsg(getResources().getString(R.string.cx_top_sms_limit));
                    } else {
                        showErrorMsg(getResources().getString(R.string.cx_top_sms_limit1));
                    }
                    break;
                // Closes the spinner and starts the barcode capture screen.
                case MSG_SCAN_LOGINDIALOG_ON_SUCCESS:
                    dismissLoginProgressDialog();
                    CaptureActivity.start(MainActivity.this);
                    break;
                case MSG_START_TIMER_CODE:
                    // Cancels any running timer first, so two timers never drive the button at
                    // once. The new timer runs 60,000 ms and ticks every 1,000 ms, about 60
                    // updates.
                    cacelCountDown();
                    mCountDownTimer = new CountdownTimerAdapter(60 * 1000, 1 * 1000, mCountDownTimerListener);
                    mCountDownTimer.start();
                    break;
                // One-tap success stores the way, turns on auto-login and the logged-in flag,
                // clears the notification, and then lets the dispatcher continue.
                case MSG_UMC_AUTO_LOGIN_SUCCESS:
                    Logger.debug("test", "success mLoginWay: " + mLoginWay);
                    clearNotification();
                    AccountPrefs.setWayKey(mLoginWay);
                    AccountPrefs.setAutoLogin(true);
                    AccountPrefs.setLogin(true);
                    isAutoLogin = true;
                    dismissLoginProgressDialog();
                    clearErrorMsg();
                    mLoginUtilDisp.onLoginSuccess();
                    break;
                // One-tap failure stores the way but turns auto-login off, so the next launch
                // won't start the helper on its own. msg.obj must be non-null.
                case MSG_UMC_AUTO_LOGIN_FAILED:
                    AccountPrefs.setWayKey(mLoginWay);
                    AccountPrefs.setAutoLogin(false);
                    isAutoLogin = false;
                    dismissLoginProgressDialog();
                    String errorMsg = msg.obj.toString();
                    showErrorMsg(errorMsg);
                    break;
                case MSG_UMC_AUTO_LOGIN_INFO_ERROR:
                    // Clears the cached one-tap token for the stored number first, so the next try
                    // asks for a new token. It then turns auto-login off like the failure case.
                    String number = AccountPrefs.getUmcAutoLoginNumber();
                    if(number != null) {
                        UmcAuthManager.getInstance().clearToken(MainActivity.this, number);
                    }
                    AccountPrefs.setWayKey(mLoginWay);
                    AccountPrefs.setAutoLogin(false);
                    isAutoLogin = false;
                    dismissLoginProgressDialog();
                    String rsp = msg.obj.toString();
                    showErrorMsg(rsp);
                    break;
                // The fetch callback has already stored bitmap, so this only draws it.
                case MSG_GETVERIFYCODE_SUCCESS:
                    refreshVerifycode();
                    break;
                // Falls back to the bundled default picture when the fetch fails.
                case MSG_GETVERIFYCODE_FAIL:
                    Log.d(TAG, "getPicture is failed");
                    setToDefault();
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Handler codes declared after the handler. Their values must not collide with the codes
     * above.
     */
    private static final int MSG_SEND_AUTH_CODE_SUCCESS = 0x00020003;
    private static final int MSG_SEND_AUTH_CODE_FAILED = 0x00020004;
    private static final int MSG_START_TIMER_CODE = 0x00020006;
    private static final int MSG_SCAN_LOGINDIALOG_ON_SUCCESS = 0x00020005;
    private static final int MSG_GETVERIFYCODE_SUCCESS = 0x00900001;
    private static final int MSG_GETVERIFYCODE_FAIL = 0x00900002;

    /**
     * 登录回调，获取Sid和cookie后
     */
    AuthCallback loginCallback = new AuthCallback() {

        // Error codes listed in LoginRequest.verifycodeErrorCodes go to the image-code path. Any
        // other code goes to the general failure path. The server text travels as msg.obj.
        @Override
        public void onError(String code, String errorMsg) {
            Message msg = Message.obtain();
            msg.obj = errorMsg;
            if (LoginRequest.verifycodeErrorCodes.contains(code)) {
                msg.what = MSG_DISMISS_LOGINDIALOG_VERIFYCODE;
                handler.sendMessage(msg);
            } else {
                msg.what = MSG_DISMISS_LOGINDIALOG;
                handler.sendMessage(msg);
            }
        }

        // Chooses the event name from mSmsLoginfalg, which only a tab click sets. onCreate's
        // restored tab doesn't change it. It then posts the success code.
        @Override
        public void onSuccess(String result) {
            Log.i("test", "responseData: " + result);
            Log.d(TAG, "LoginSuccess");

            if (mSmsLoginfalg) {
                CustomerEventReporter.reportEvent(mContext, "QLB_SMSloginsuccess");
            } else {
                CustomerEventReporter.reportEvent(mContext, "QLB_Accountloginsuccess");
            }

            handler.sendEmptyMessage(MSG_LOGINDIALOG_ON_SUCCESS);
        }
    };

    /**
     * onTick disables the SMS button and shows the remaining value. onFinish enables it again with
     * the "send again" text and selector.
     */
    CountdownListener mCountDownTimerListener = new CountdownListener() {
        @Override
        public void onTick(long millisUntilFinished) {
            mSmscodeBtn.setEnabled(false);
            mSmscodeBtn.setTextColor(getResources().getColor(R.color.cx_smscode_wait_color));
            mSmscodeBtn.setBackgroundResource(R.drawable.cx_smscode_bg);
            mSmscodeBtn.setText((millisUntilFinished) + "秒后重试");
        }

        @Override
        public void onFinish() {
            mSmscodeBtn.setEnabled(true);
            mSmscodeBtn.setTextColor(getResources().getColor(R.color.login_title_color));
            mSmscodeBtn.setBackgroundResource(R.drawable.cx_selector_smscode);
            mSmscodeBtn.setText(getResources().getString(R.string.cx_smscode_again));

        }
    };
    public static CookieData cookie;

    /**
     * Order matters here. The stored auto-login flag is read first. initParam fills fields and
     * helpers. initView finds views and uses isSavePassword. The tab setup fills the input boxes
     * from the restored fields. The notification path comes next. autoLogin runs last, because
     * doLogin reads the boxes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(TAG, "MainActivity onCreate");
        setContentView(R.layout.activity_main);
        MailLauncherApplication.getInstance().addOtherActivity(this);
        mContext = this;
        isAutoLogin = AccountPrefs.isAutoLogin();
        Intent intent = getIntent();
        // The extra defaults to true, so a missing extra keeps the stored setting. Only an
        // explicit false turns auto-login off and persists that.
        if (!intent.getBooleanExtra("autologin", true)) {
            isAutoLogin = false;
            AccountPrefs.setAutoLogin(isAutoLogin);
        }
        initParam();
        initView();
        showVersionInfo();
        checkNetTipShouldShow();
        // The restored way picks the form: SMS way builds the SMS form, and any other way builds
        // the account form.
        if (mLoginWay.equals(LOGIN_WAY_BY_SMSPWD)) {
            accountLoginTab.setSelected(true);
            smsLoginTab.setSelected(false);
            initSmsCodeView();
        } else {
            accountLoginTab.setSelected(false);
            smsLoginTab.setSelected(true);
            initAccountView();
        }
        Logger.debug(TAG,"mLoginWay: " + mLoginWay);
        // Runs the notification path only when the intent came from a notification and a login has
        // already been recorded.
        if (intent.getBooleanExtra("cfn", false) && AccountPrefs.isLogin()) {
            loginFromNotification();
        }
        if (isAutoLogin) {
            autoLogin();
        }
    }

    private void showVersionInfo() {
		PackageInfoHelper packageInfoHelper = PackageInfoHelper.getInstance(this);
		version.setText(getString(R.string.label_copyright) + "v" + packageInfoHelper.getVersionName());
	}

	/**
	 * Re-reads remember-password each time the screen returns. The password box is cleared when
	 * saving is off or in SMS mode. The countdown is cancelled and the image-code row hidden,
	 * which also resets loginWithVerifycode.
	 */
	@Override
    protected void onResume() {
        super.onResume();
        isSavePassword = getPasswordConfig();
        if(!isSavePassword ||  mLoginWay == LOGIN_WAY_BY_SMSPWD){
        	passwordEditText.setText("");
        }
        cacelCountDown();
        com.stats.agent.StatsAgent.track(this);
        MobileAgent.onResume(this);
        hideVerifyPic();
    }

    /**
     * Handles a new intent delivered to the existing instance. Only the notification path runs.
     * initParam doesn't run again, so LoginDispatcher's link and notification fields keep their
     * values from onCreate.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.debug(TAG, "MainActivity onNewIntent");
        if (intent.getBooleanExtra("cfn", false) && AccountPrefs.isLogin()) {
            loginFromNotification();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.stats.agent.StatsAgent.track(this);
        MobileAgent.onPause(this);
    }

    /**
     * Dismisses the spinner so no dialog window outlives the activity, and stops the timer so it
     * no longer updates the button.
     */
    @Override
    protected void onDestroy() {
        dismissLoginProgressDialog();
        cacelCountDown();
        super.onDestroy();
    }

    // 取消短信验证码倒计时
    final void cacelCountDown() {
        // Acts only when a timer exists. It puts the SMS button back to its first text, colour and
        // selector, and enables it.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mSmscodeBtn.setTextColor(getResources().getColor(R.color.login_title_color));
            mSmscodeBtn.setBackgroundResource(R.drawable.cx_qrcode_btn_selector);
            mSmscodeBtn.setText(getResources().getString(R.string.cx_smscode_text));
            mSmscodeBtn.setEnabled(true);
        }
    }

    /**
     * 退出程序
     */
    private void appExit() {
        // Exits only on two back presses within 2000 ms. For example, a press at t sets exitTime
        // and shows the toast, and a second press at t+1500 turns auto-login off and finishes all
        // tracked activities. A second press at t+2500 just shows the toast again.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(this, "再按一次返回键退出程序", 0).show();
            exitTime = System.currentTimeMillis();
        } else {
        	AccountPrefs.setAutoLogin(false);
            MailLauncherApplication.getInstance().finishAllActivities();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back key-down is always consumed (true) and goes to appExit. Every other key goes to
        // the default handling.
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            appExit();
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * 网络提示栏，显示10秒后隐藏
     */
    private void checkNetTipShouldShow() {
        // Shows the network bar and hides it after 10,000 ms through the handler. The Runnable
        // runs on the main thread.
        if (NetworkUtils.shouldShowNetTip(this)) {
            netTip.setVisibility(View.VISIBLE);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    netTip.setVisibility(View.GONE);
                }
            }, 10000);
        } else {
            netTip.setVisibility(View.GONE);
        }
    }

    /**
     * 登陆判断
     * @return
     */
    private boolean checkAccountAndPassWord() {
        // SMS mode checks only that both boxes are filled. Account mode runs three checks in
        // order: filled, account valid, password valid. The first failure shows its own message
        // and stops the rest.
        if (isSmsLogingWaySelected) {
            if (!isSmsComplete()) {
                return false;
            }
        } else {
            if (!isAccountInfoComplete() || !checkAccount() || !checkPassWord()) {
                return false;
            }
        }
        return true;
    }
    /**
     * 登录
     */
    private void doLogin() {
        // Steps: snapshot the boxes, set the way from the tab, validate, show the spinner, check
        // the network, unbind push if the account changed, then start the request that fits.
        Logger.debug(TAG, "doLogin");
        loginAccount = accountEditText.getText().toString();
        loginPassword = passwordEditText.getText().toString();
        if (isSmsLogingWaySelected) {
            mLoginWay = LOGIN_WAY_BY_SMSPWD;
        }else
        {
            mLoginWay = LOGIN_WAY_BY_PWD;
        }
        Logger.debug(TAG,"mLoginWay: " + mLoginWay);
        if (checkAccountAndPassWord()) {
            // The progress dialog shows before the network check, so the failure path always has
            // a dialog to dismiss.
            handler.sendEmptyMessage(MSG_SHOW_LOGINDIALOG);
            // With no network, the failure message carries the unavailable-network text, so the
            // handler shows it instead of the timeout text.
            if (!NetworkUtils.isNetworkConnected(this)) {
                Message msg = Message.obtain();
                msg.obj = getString(R.string.msg_net_invaliable);
                msg.what = MSG_DISMISS_LOGINDIALOG;
                handler.sendMessage(msg);
                Log.d(TAG, "network is failed");
            } else {
            	Logger.debug(TAG, "pns check");
            	// Compares the typed value with the saved one for the selected mode. For example,
            	// saved "a" and typed "b" means a different account, so the push binding of "a"'s
            	// uin is removed. The typed value is non-null here because the checks required it
            	// to be non-empty.
            	String accountSaved = AccountPrefs.getAccount();
                boolean loginWithDiffAccount = false;
                if (!isSmsLogingWaySelected) {
                    accountSaved = AccountPrefs.getAccount();
                    loginWithDiffAccount = !account.equals(accountSaved);
                } else {
                    accountSaved = AccountPrefs.getPhoneNumberAccount();
                    loginWithDiffAccount = !phoneNumberAccount.equals(accountSaved);
                }
                Logger.debug(TAG, "accountSaved: "+accountSaved);
                // 换账号登录时解绑之前账号的推送
                if (loginWithDiffAccount) {
                	String uin = CookieStore.getUin(accountSaved);
                    if(!StringUtils.isEmpty(uin)){
                    	PushManager.getInstance().unBindUid(MailLauncherApplication.appContext,uin);
                    }
                }
                // Image-code login comes before the SMS and password paths. loginWithVerifycode is
                // set by showPic and by a successful fetch, and cleared by hideVerifyPic.
                if (loginWithVerifycode) {
                    doLoginWithVerifycode();
                } else if (isSmsLogingWaySelected) {
                    // targetMailLink comes from the launch intent's data. When it is set, the
                    // request carries it.
                    if (LoginDispatcher.targetMailLink != null) {
                        LoginRequest.create(loginCallback).setWithVerifycode(false).setTargetMailLink(LoginDispatcher.targetMailLink).login(phoneNumberAccount, smsCode);
                    } else {
                        LoginRequest.create(loginCallback).setWithVerifycode(false).login(phoneNumberAccount, smsCode);
                    }
                } else {
                    if (LoginDispatcher.targetMailLink != null) {
                        LoginRequest.create(loginCallback).setWithVerifycode(false).setTargetMailLink(LoginDispatcher.targetMailLink).login(account, password);
                    } else {
                        LoginRequest.create(loginCallback).setWithVerifycode(false).login(account, password);
                    }
                }
            }
        }
    }

    /**
     * Sends the snapshot taken in doLogin, the agentid of the last fetched picture, and the
     * verifycode read by isAccountInfoComplete.
     */
    public void doLoginWithVerifycode() {
        if (LoginDispatcher.targetMailLink != null) {
            LoginRequest.create(loginCallback).setTargetMailLink(LoginDispatcher.targetMailLink).loginWithVerifycode(loginAccount, loginPassword, agentid, verifycode);
        } else {
            LoginRequest.create(loginCallback).loginWithVerifycode(loginAccount, loginPassword, agentid, verifycode);
        }
    }

    /**
     * 发送短信验证码
     */
    public void doSendAuthCode() {
        // Checks run in order: network, non-empty number, then mobile-number format. The
        // empty-number message is suppressed while isAutoLogin is true, but the SMS button clears
        // that flag first.
        if (!NetworkUtils.isNetworkConnected(this)) {
            showErrorMsg(getString(R.string.msg_net_invaliable));
            return;
        }
        phoneNumberAccount = accountEditText.getText().toString();
        if (StringUtils.isEmpty(phoneNumberAccount)) {
            if(!isAutoLogin) {
                showErrorMsg("请输入手机号码");
            }
            return;
        }
        if (!AccountValidator.isMobileNumber(phoneNumberAccount)) {
            showErrorMsg(getResources().getString(R.string.cx_mobile_sms_input_error));
            return;
        }
        SendAuthCodeRequest sendAuthCodeRequest = SendAuthCodeRequest.create(new SendAuthCodeCallback() {
            @Override
            public void onSuccess() {
                handler.sendEmptyMessage(MSG_SEND_AUTH_CODE_SUCCESS);
            }

            @Override
            public void onError(String result) {
                Message msg = Message.obtain();
                msg.obj = result;
                msg.what = MSG_SEND_AUTH_CODE_FAILED;
                handler.sendMessage(msg);
            }

        });
        sendAuthCodeRequest.setLoginName(phoneNumberAccount);
        sendAuthCodeRequest.start();
        // The countdown starts when the request is sent, not when it succeeds, so the button also
        // waits after a failure.
        handler.sendEmptyMessage(MSG_START_TIMER_CODE);
    }

    // 短信验证码验证
    private boolean isSmsComplete() {
        // Copies both boxes into phoneNumberAccount and smsCode. Only emptiness is checked here.
        // The number format is checked only when a code is sent.
        Logger.debug("test", "isSmsComplete");
        phoneNumberAccount = accountEditText.getText().toString();
        smsCode = passwordEditText.getText().toString();
        if (StringUtils.isEmpty(phoneNumberAccount)) {
            showErrorMsg("请输入手机号码");

            return false;
        }
        if (StringUtils.isEmpty(smsCode)) {
            showErrorMsg("请输入短信验证码");
            
            return false;
        }
        return true;
    }

    /**
     * True after the SMS tab is clicked and false after the account tab. It picks the analytics
     * event names in onClick and in loginCallback.
     */
    boolean mSmsLoginfalg = false;
    /**
     * Must run after initParam, because changePasswordConfigImg reads isSavePassword.
     * verifyPicture and img_valifycodepic are looked up by the same id.
     */
    private void initView() {
        mailLogo = (ImageView) findViewById(R.id.img_title);
        savePassword = (ImageView) findViewById(R.id.img_savepassword);
        seePassword = (ImageView) findViewById(R.id.img_seepassword);
        loginButton = (Button) findViewById(R.id.btn_login);
        loginButton.setOnClickListener(this);

        accountEditText = (EditText) findViewById(R.id.edt_account);
        passwordEditText = (EditText) findViewById(R.id.edt_password);

        accountEditText.addTextChangedListener(new EditAccountChangedListener());
        accountEditText.setOnFocusChangeListener(new EditAccountFocusChangeListener());
        passwordEditText.addTextChangedListener(new EditPwdChangedListener());
        passwordEditText.setOnFocusChangeListener(new EditPwdFocusChangeListener());
        img_account_clear = (ImageView) findViewById(R.id.img_account_clear);
        img_password_clear = (ImageView) findViewById(R.id.img_password_clear);
        umcAutoLogin = (TextView) findViewById(R.id.txt_auto_login);
        errorMsgTextView = (TextView) findViewById(R.id.txt_errormsgs);

        // 注册
        register = (TextView) findViewById(R.id.btn_register);
        // 找回密码
        forgetPassword = (TextView) findViewById(R.id.txt_toforgetpasswordpage);

        // 监测网络提示栏
        netTip = (LinearLayout) findViewById(R.id.netTip);

        // 邮箱后缀
        mailType = (TextView) findViewById(R.id.txt_mailType);
        mailType.setText("@mail.service.example");
        txt_prompt = (TextView) findViewById(R.id.txt_prompt);

        verifyPicture = (ImageView) findViewById(R.id.img_valifycodepic);
        // 版本信息
        version = (TextView) findViewById(R.id.txt_v);

        // 顶部分隔线
        mTopLine = (View)findViewById(R.id.v_vline);
        img_valifycodepic = (ImageView) findViewById(R.id.img_valifycodepic);
        verifycodeEditText = (EditText) findViewById(R.id.edt_msgvalifycode);
        // The image-code box reuses the account watcher. In image-code mode that watcher refreshes
        // password and verifycode, so typing the code keeps both current.
        verifycodeEditText.addTextChangedListener(new EditAccountChangedListener());
        refreshVerifycode = (TextView) findViewById(R.id.txt_refresh_valifycodepic);
        ll_verifycode = (RelativeLayout) findViewById(R.id.ll_verifycode);
        txt_prompt.setText(Html.fromHtml("请输入正确答案前的<font color=\"#e40177\">字母或数字</font>:"));
        
        mSmscodeBtn = (TextView) findViewById(R.id.cx_qrsmscode_btn);//短信验证码获得按钮
        smsLoginTab = (TextView) findViewById(R.id.cx_sms_login);//短信验证码tab
        accountLoginTab = (TextView) findViewById(R.id.cx_account_login); // 密码登录tab
        llyt_savepassword = (LinearLayout) findViewById(R.id.llyt_savepassword);
        
        changePasswordConfigImg(isSavePassword);

        smsLoginTab.setOnClickListener(this);
        accountLoginTab.setOnClickListener(this);
        mSmscodeBtn.setOnClickListener(this);
        // 点击获得验证码
        refreshVerifycode.setOnClickListener(this);
        forgetPassword.setOnClickListener(this);
        register.setOnClickListener(this);
        img_valifycodepic.setOnClickListener(this);
        savePassword.setOnClickListener(this);
        seePassword.setOnClickListener(this);
        umcAutoLogin.setOnClickListener(this);
        img_account_clear.setOnClickListener(this);
        img_password_clear.setOnClickListener(this);
        

    }
    
    /**
     * Visible mode sets only the visible-password variation. Hidden mode sets text class plus
     * password variation. The cursor is then placed after the last character.
     */
    private void changePasswordInputConfig(Boolean isVisible){
    	if(isVisible){
    		seePassword.setImageResource(R.drawable.see_password);
    		passwordEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
    	}else {
    		seePassword.setImageResource(R.drawable.hide_password);
    		passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
    	Editable etable = passwordEditText.getText();
		if (etable instanceof Spannable) {
			Selection.setSelection((Spannable) etable, etable.length());
		}
    }
    
    /**
     * Swaps the remember-password checkbox image to match the flag.
     */
    private void changePasswordConfigImg(Boolean isCheck){
    	if(isCheck){
    		savePassword.setImageResource(R.drawable.cx_check_on);
    	}else {
			savePassword.setImageResource(R.drawable.cx_check_off);
		} 
    }
    /**
     * Reads the remember-password preference.
     */
    private Boolean getPasswordConfig(){
    	return AccountPrefs.isSavePassword();
    }
    /**
     * Writes the remember-password preference.
     */
    private void savePasswordConfig(Boolean config){
    	AccountPrefs.setSavePassword(config);
    }

    /**
     * Copies the link, notification flag and notification mid from the intent into static
     * LoginDispatcher fields, where the dispatcher reads them. It loads the saved credentials and
     * way (defaulting to PWD), and builds both helpers with the handler.
     */
    private void initParam() {

        Intent intent = getIntent();
        if (intent != null) {
            // getDataString returns null when the intent has no data. targetMailLink then stays
            // null and doLogin uses the request without a link.
            LoginDispatcher.targetMailLink = intent.getDataString();
            Log.d(TAG, "targetMailLink::" + LoginDispatcher.targetMailLink);
            LoginDispatcher.comeFromNotification = intent.getBooleanExtra("cfn", false);
            LoginDispatcher.notificationMid = intent.getStringExtra("nfmid");
            Log.i(TAG, "comeFromNotification:" + LoginDispatcher.comeFromNotification);
            Log.i(TAG, "notificationMID:" + LoginDispatcher.notificationMid);
            String fromWhere = intent.getStringExtra("cf");
            // Only the "cf" value "wd" sends the clear broadcast. Other values, and a missing
            // extra, send nothing.
            if ("wd".equals(fromWhere)) {
                Intent intentBroadcast = new Intent("cn.evledex.maillauncher.clear");
                sendBroadcast(intentBroadcast);
            }
        }
        //获取用户名＋密码
        account = AccountPrefs.getAccount();
        password = AccountPrefs.getPassword();

        //获取用户名＋短信密码
        phoneNumberAccount = AccountPrefs.getPhoneNumberAccount();
        Logger.debug(TAG,"phoneNumberAccount: "+ phoneNumberAccount);

        //获取上次登录的验证方式
        mLoginWay = AccountPrefs.getWayKey();
        if(StringUtils.isEmpty(mLoginWay)) {
            mLoginWay = LOGIN_WAY_BY_PWD;
        }

        // 邮箱登录是否记住密码
        isSavePassword = getPasswordConfig();

        mLoginUtilDisp = new LoginDispatcher(handler, this);
        mUMCAutoLoginUtils = new UmcLoginHelper(handler, this);
    }

    /**
     * 从通知栏跳转，如果上次登录已超过过期时间，则自动登录
     */
    private void loginFromNotification() {
        // The stored time must be numeric, because Long.parseLong throws otherwise. For example, a
        // login stored 90 minutes ago gives 5,400,000 > 3,600,000, so autoLogin runs. The stored
        // mail URL opens whether or not that happens.
        Logger.debug(TAG, "loginFromNotification");
        long currentTime = System.currentTimeMillis();
        String lastBindTimeStr = AccountPrefs.getLoginTime();
        if (lastBindTimeStr != null) {
            long lastBindTime = Long.parseLong(lastBindTimeStr);
            if (currentTime -lastBindTime  > expireTime) {
                autoLogin();
            }
        }
        // 根据通知中的mailUrl跳转
        String mailUrl = AccountPrefs.getMailUrl();
        if (mailUrl != null) {
            Intent intent = new Intent();
            intent.setClass(MainActivity.this, WebViewActivity.class);
            intent.putExtra("url", mailUrl);
            startActivity(intent);
        }
    }

    /**
     * SMS form: no domain suffix, save-password row or top line. The SMS button shows. A null
     * saved number becomes an empty box. The code box is forced to visible text and the clear
     * icons start hidden.
     */
    private void initSmsCodeView() {
    	isSmsLogingWaySelected = true;
    	mailType.setVisibility(View.GONE);
    	llyt_savepassword.setVisibility(View.GONE);
        mSmscodeBtn.setVisibility(View.VISIBLE);
        mTopLine.setVisibility(View.GONE);
        seePassword.setVisibility(View.INVISIBLE);
        Logger.debug(TAG, "phoneNumberAccount: "+phoneNumberAccount);
        if(phoneNumberAccount== null) phoneNumberAccount="";
        accountEditText.setText(phoneNumberAccount);
        accountEditText.setHint(getResources().getString(R.string.hint_smscode_text));
        passwordEditText.setText("");//短信密码
        passwordEditText.setHint(getResources().getString(R.string.hint_smscode)); //”密码“和"短信验证码"共用这个输入框，hint文本不同
        changePasswordInputConfig(true); // 强制以明文显示
        img_account_clear.setVisibility(View.GONE);
        img_password_clear.setVisibility(View.GONE);
    }
    
    /**
     * Account form: restores the saved account and password through resumeAccountToView and puts
     * back the user's last show/hide password choice.
     */
    private void initAccountView() {
        isSmsLogingWaySelected = false;
        mailType.setVisibility(View.VISIBLE);
        mTopLine.setVisibility(View.VISIBLE);
        mSmscodeBtn.setVisibility(View.GONE);
        seePassword.setVisibility(View.VISIBLE);
        resumeAccountToView();
        llyt_savepassword.setVisibility(View.VISIBLE);
        accountEditText.setSelected(false);
        accountEditText.setHint(getResources().getString(R.string.hint_account));
        passwordEditText.setHint(getResources().getString(R.string.hint_password));
        changePasswordInputConfig(isSeePassword); // 恢复之前配置
        img_account_clear.setVisibility(View.GONE);
        img_password_clear.setVisibility(View.GONE);

    }

    /**
     * Cancels this app's notification through NotificationHelper after a successful login.
     */
    final void clearNotification() {
		NotificationHelper.getInstance().init(this).cancelKimNotification();
	}

    /**
     * Copies the boxes into account and password. It also requires a non-empty image code when
     * loginWithVerifycode is set. Each failure shows its own message.
     */
    private boolean isAccountInfoComplete() {
        Logger.debug("test", "isAccountInfoComplete");
        account = accountEditText.getText().toString();
        password = passwordEditText.getText().toString();

        if (StringUtils.isEmpty(account)) {
            showErrorMsg("请输入别名或手机号码");

            return false;
        }
        if (StringUtils.isEmpty(password)) {
            showErrorMsg("请输入邮箱密码");

            return false;
        }
        if (loginWithVerifycode) {
            verifycode = verifycodeEditText.getText().toString();
            if (StringUtils.isEmpty(verifycode)) {
                showErrorMsg(getResources().getString(R.string.title_getverifycode));
                return false;
            }
        }
        return true;
    }
    /**
     * The validator returns "0" on success and the error text otherwise, and that text is shown as
     * is.
     */
    private boolean checkPassWord() {
        Logger.debug(TAG, "checkPassWord");
        String flgCode = AccountValidator.validatePassword(password, account);
        boolean errorFlag = true;
        if ("0".equals(flgCode)) {
            errorFlag = true;
        } else {
            showErrorMsg(flgCode);
            errorFlag = false;
        }
        return errorFlag;
    }

    /**
     * Same convention as checkPassWord: "0" passes, and any other result is shown as the message.
     */
    private boolean checkAccount() {
        String flgCode = AccountValidator.validateUsername(account);
        boolean errorFlag = true;
        if ("0".equals(flgCode)) {
            errorFlag = true;
        } else {
            showErrorMsg(flgCode);
            errorFlag = false;
        }
        return errorFlag;
    }

    /**
     * 关闭登录过程的加载框
     */
    final void dismissLoginProgressDialog() {
        // Dismisses only a dialog that exists and is showing, so calling this when nothing is open
        // is harmless.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * 显示加载框
     */
    final void showLoginProgressDialog() {
        // Returns early when the activity is finishing, so no dialog window is opened for a
        // closing screen. The dialog is created once and reused. The back key is consumed while it
        // is showing and a toast is shown instead.
        if (this.isFinishing())
            return;

        if (progressDialog == null) {
            String msg = "正在登录...";
            progressDialog = new LoadingDialog(this, msg);
        }
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                if (i == KeyEvent.KEYCODE_BACK) {

                    if (progressDialog != null && progressDialog.isShowing()) {
                        Toast.makeText(MainActivity.this, "正在登录中，请稍后...", 0).show();

                    }
                    return true;
                }
                return false;
            }
        });

        progressDialog.show();
    }

    /**
     * 错误提示
     *
     * @param errormsg
     */
    @SuppressLint("NewApi")
    public void showErrorMsg(String errormsg) {
        // Each call creates a new ConfirmDialogFragment with the message and shows it with an
        // empty tag. errorMsgTextView isn't used here.
        Log.d(TAG,"errorMsg:" + errormsg);
        ConfirmDialogFragment messageDialog = new ConfirmDialogFragment();
        messageDialog.setMessage(errormsg);
        messageDialog.show(getFragmentManager(), "");
    }

    /**
     * Hides only the inline error text view. The popups from showErrorMsg stay open.
     */
    final void clearErrorMsg() {
        errorMsgTextView.setVisibility(View.GONE);
    }

    /**
     * 清理账户信息
     */
    private void cleanAccountInfo() {
        accountEditText.setText("");
        passwordEditText.setText("");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 短信登录
            case R.id.cx_sms_login:
                // Switching to SMS hides the image-code row and clears loginWithVerifycode, so
                // doLogin takes the SMS path.
                mSmsLoginfalg = true;
                ll_verifycode.setVisibility(View.GONE);
                loginWithVerifycode = false;//隐藏图片验证码
                accountLoginTab.setSelected(true);
                smsLoginTab.setSelected(false);
                initSmsCodeView();
                break;
            // 密码登录
            case R.id.cx_account_login:
                // Rebuilds the account form and writes the current remember-password flag back to
                // preferences.
                mSmsLoginfalg = false;
                initAccountView();
                savePasswordConfig(isSavePassword);
                accountLoginTab.setSelected(false);
                smsLoginTab.setSelected(true);                
                break;
            // 发送验证码
            case R.id.cx_qrsmscode_btn:
                // Clears isAutoLogin so that doSendAuthCode shows the empty-number message, and
                // empties the code box before the new code arrives.
                clearErrorMsg();
                isAutoLogin = false;
                passwordEditText.setText("");//发送验证码时，清空输入框
                doSendAuthCode();
                CustomerEventReporter.reportEvent(mContext, "QLB_Getcode");
                break;

            // Flips the show-password state, reports it, and applies it to the password box.
            case R.id.img_seepassword:
            	isSeePassword = !isSeePassword;
            	if(isSeePassword)
            		CustomerEventReporter.reportEvent(mContext, "QLB_showenterpassword");
            	else
            		CustomerEventReporter.reportEvent(mContext, "QLB_hideenterpassword");
            	changePasswordInputConfig(isSeePassword);
                break;
            case R.id.img_account_clear:
                Logger.debug(TAG, "img_account_clear");
                accountEditText.setText("");
                break;
            case R.id.img_password_clear:
                Logger.debug(TAG, "img_password_clear");
                passwordEditText.setText("");
                break;
            // Tapping the refresh text or the picture both fetch a new image code.
            case R.id.txt_refresh_valifycodepic:
            case R.id.img_valifycodepic:
                getVerifyCode();
                break;
            // The new choice is saved at once. It affects onResume's password clearing and
            // resumeAccountToView.
            case R.id.img_savepassword:
            	isSavePassword = !isSavePassword;
            	if(!isSavePassword)
            		CustomerEventReporter.reportEvent(mContext, "QLB_cancelrememberingpassword");
            	else
            		CustomerEventReporter.reportEvent(mContext, "QLB_rememberingpassword");

            	savePasswordConfig(isSavePassword);
            	changePasswordConfigImg(isSavePassword);
                break;
            // Both web links need a network. Without one, an error is shown and no page opens.
            case R.id.txt_toforgetpasswordpage:
                if (!NetworkUtils.isNetworkConnected(this)) {
                    showErrorMsg(getString(R.string.msg_net_invaliable));
                    return;
                }
                jumpToWebViewActivity("http://mail.service.example/s?func=umc:rdirectTo&optype=10&_fv=66");
                CustomerEventReporter.reportEvent(mContext, "QLB_Forgetpassword");
                break;

            // 注册
            case R.id.btn_register:
                // 清除错误提示
                clearErrorMsg();

                if (!NetworkUtils.isNetworkConnected(this)) {
                    showErrorMsg(getString(R.string.msg_net_invaliable));
                    return;
                }
                jumpToWebViewActivity("http://mail.service.example/s?func=umc:rdirectTo&optype=2&_fv=66");
                CustomerEventReporter.reportEvent(mContext, "QLB_Registered");
                break;
            // Both branches call doLogin, which reads the tab itself. Only the event name depends
            // on mSmsLoginfalg.
            case R.id.btn_login:
                clearErrorMsg();
                isAutoLogin = false;
                if(mSmsLoginfalg == true){
                    doLogin();
                }else{
                    doLogin();
                }
                if(mSmsLoginfalg == true){
                    CustomerEventReporter.reportEvent(mContext, "QLB_SMSlogin");
                }else{
                	CustomerEventReporter.reportEvent(mContext, "QLB_Accountlogin");
                }
                break;
            // Clears all stored cookies before one-tap login and persists the phone way. Results
            // come back through the helper.
            case R.id.txt_auto_login: //一键登陆
                 CookieStore.clear();
                 mLoginWay = LOGIN_WAY_BY_PHONENUMBER;
                 AccountPrefs.setWayKey(mLoginWay);
                 Logger.debug(TAG,"mLoginWay: "+ mLoginWay);
                 Logger.debug(TAG,"mLoginWay: "+AccountPrefs.getWayKey());
                 mUMCAutoLoginUtils.startAutoLogin();
                 CustomerEventReporter.reportEvent(this, "QLB_localphonenumberlogin");
                 break;
        }
    }

    /**
     * Opens WebViewActivity with the given address in the "url" extra.
     */
    private void jumpToWebViewActivity(String url) {
        Intent i = new Intent();
        i.setClass(MainActivity.this, WebViewActivity.class);
        i.putExtra("url", url);
        this.startActivity(i);
    }

    /**
     * 保存登录信息
     */
    final void saveLoginInfo() {
        // Password way stores account and password whether or not remember-password is on, and
        // resumeAccountToView decides whether to show the password. SMS way stores only the
        // number. Phone way only updates the flags below.
        if (mLoginWay.equals(LOGIN_WAY_BY_PWD)) {
            AccountPrefs.saveAccount(account, password);
            AccountPrefs.setLoginAccount(account);
        } else if (mLoginWay.equals(LOGIN_WAY_BY_SMSPWD)) {
            AccountPrefs.setPhoneNumberAccount(phoneNumberAccount);
            AccountPrefs.setLoginAccount(phoneNumberAccount);
        }
        AccountPrefs.setLogin(true);
        AccountPrefs.setAutoLogin(true);
        AccountPrefs.setWayKey(mLoginWay);
    }

    /**
     * 将保存的用户名和密码恢复到输入框
     */
    private void resumeAccountToView() {
    	
        // With remember-password on, the saved account and password are restored, or both boxes
        // are emptied when there is no account. With it off, only the account is restored and the
        // password box is always emptied.
        Logger.debug(TAG,"account: "+ account);
        if(isSavePassword){ //记住密码
        	if (!StringUtils.isEmpty(account)) {
        		accountEditText.setText(account); 
        		if (!StringUtils.isEmpty(password)) {
        			passwordEditText.setText(password); 
        		}else {
        			passwordEditText.setText("");
        		}
            }else {
            	accountEditText.setText("");
    			passwordEditText.setText("");
            }
        }else {
        	if (!StringUtils.isEmpty(account)) {
        		accountEditText.setText(account);
            }else {
            	accountEditText.setText("");
            }
        	passwordEditText.setText("");
        }
        
    }

    /**
     * 获取图片验证码
     */
    public void getVerifyCode() {
        // Without a network, only a toast appears. On success the callback stores agentid and
        // bitmap and sets loginWithVerifycode before posting, so the handler draws the new
        // picture.
        if (!NetworkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, R.string.msg_net_invaliable, 0).show();
        } else {
            ImageCodeFetcher.create(new ImageCodeCallback() {
                @Override
                public void onError(String errmsg) {

                    handler.sendEmptyMessage(MSG_GETVERIFYCODE_FAIL);
                    Log.d(TAG, "errorMsg:" + errmsg);
                }

                @Override
                public void onSuccess(String agentid, Bitmap bitmap) {
                    MainActivity.this.agentid = agentid;
                    MainActivity.this.bitmap = bitmap;
                    loginWithVerifycode = true;
                    handler.sendEmptyMessage(MSG_GETVERIFYCODE_SUCCESS);

                    Log.d(TAG, "agentid:" + agentid);

                }
            }).start();
        }
    }

    /**
     * Disables the login button when account or password is empty, or when an image code is
     * required and empty.
     */
    public void setLoginEnable() {
        if (StringUtils.isEmpty(account) || StringUtils.isEmpty(password) || (loginWithVerifycode && StringUtils.isEmpty(verifycode)))
            loginButton.setEnabled(false);
        else
            loginButton.setEnabled(true);
    }

    /**
     * Shows the image-code row, empties the old answer, and switches to image-code login.
     */
    public void showPic() {
        ll_verifycode.setVisibility(View.VISIBLE);
        verifycodeEditText.setText("");
        loginWithVerifycode = true;
    }

    /**
     * Shows the clear icon while the account box has text. In image-code mode it also refreshes
     * password and verifycode. It copies the account box to account or phoneNumberAccount,
     * depending on the tab.
     */
    public class EditAccountChangedListener implements TextWatcher {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String loginName = accountEditText.getText().toString();
            if (loginName != null && loginName.length() > 0) {
                img_account_clear.setVisibility(View.VISIBLE);
            } else {
                img_account_clear.setVisibility(View.GONE);
            }
            if (loginWithVerifycode) {
                password = passwordEditText.getText().toString();
                verifycode = verifycodeEditText.getText().toString();
            }
            if (!isSmsLogingWaySelected) {
                account = accountEditText.getText().toString();
                Logger.debug(TAG,"change account: " + account);
            } else {
                phoneNumberAccount = accountEditText.getText().toString();
                Logger.debug(TAG,"change phoneNumberAccount: " + phoneNumberAccount);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    }

    /**
     * Shows the clear icon while the box has text, and copies the box into password or smsCode,
     * depending on the tab.
     */
    public class EditPwdChangedListener implements TextWatcher {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String loginPwd = passwordEditText.getText().toString();
            if (loginPwd != null && loginPwd.length() > 0) {
                img_password_clear.setVisibility(View.VISIBLE);
            } else {
                img_password_clear.setVisibility(View.GONE);
            }
            if (!isSmsLogingWaySelected) {
                password = passwordEditText.getText().toString();
            } else {
                smsCode = passwordEditText.getText().toString();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * The account clear icon shows only while the box has focus and holds text.
     */
    public class EditAccountFocusChangeListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View view, boolean b) {
            if (b) {
                String loginName = accountEditText.getText().toString();
                if (loginName != null && loginName.length() > 0) {
                    img_account_clear.setVisibility(View.VISIBLE);
                } else {
                    img_account_clear.setVisibility(View.GONE);
                }
            } else {
                img_account_clear.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The password clear icon follows the same rule: focused and non-empty.
     */
    public class EditPwdFocusChangeListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View view, boolean b) {
            if (b) {
                String loginPwd = passwordEditText.getText().toString();
                if (loginPwd != null && loginPwd.length() > 0) {
                    img_password_clear.setVisibility(View.VISIBLE);
                } else {
                    img_password_clear.setVisibility(View.GONE);
                }
            } else {
                img_password_clear.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置默认验证码
     */
    final void setToDefault() {
        // Puts back the bundled picture after a failed fetch.
        verifyPicture.setImageResource(R.drawable.verifycode);
    }

    /**
     * 刷新验证码
     */
    final void refreshVerifycode() {
        // Draws the bitmap stored by the last successful fetch callback.
        verifyPicture.setImageBitmap(bitmap);
    }
    
    /**
     * Hides the image-code row and clears loginWithVerifycode, so the next login skips the image
     * code.
     */
    private void hideVerifyPic() {
        ll_verifycode.setVisibility(View.GONE);
        loginWithVerifycode = false;
    }

}
