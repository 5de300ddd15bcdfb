/*
 * Hosts the mail web pages in a WebView and adds native handling around them: the back key,
 * scan-to-login, file downloads and the upload picker. onCreate hands "cfn" launches on to
 * MainActivity. It then runs initParam, which starts an unread-mail query, followed by initView,
 * initWebView, registration of a download-complete receiver, and an update check. The auth,
 * unread-query and update callbacks post their results to the shared handler, which shows toasts,
 * opens the capture screen, posts a notification or shows the update dialog. The downloadId field
 * links download() to CompleteReceiver, and mUploadMessage holds a pending upload callback that
 * onActivityResult answers.
 */
package cn.evledex.maillauncher.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.evledex.text.StringUtils;
import cn.evledex.maillauncher.MailLauncherApplication;
import cn.evledex.maillauncher.account.CookieStore;
import cn.evledex.maillauncher.account.QueryTimeChecker;
import cn.evledex.maillauncher.account.UmcAuthParser;
import cn.evledex.maillauncher.account.UpdateConfig;
import cn.evledex.maillauncher.account.UpdateListener;
import cn.evledex.maillauncher.activity.MainActivity;
import cn.evledex.maillauncher.request.AppJsDispatchEntity;
import cn.evledex.maillauncher.request.BaseException;
import cn.evledex.maillauncher.request.MailInfoEntity;
import cn.evledex.maillauncher.request.NetCallback;
import cn.evledex.maillauncher.callback.AuthCallback;
import cn.evledex.maillauncher.dialog.UpdateDialog;
import cn.evledex.maillauncher.helper.AccountPrefs;
import cn.evledex.maillauncher.helper.CustomerEventReporter;
import cn.evledex.maillauncher.helper.LoginDispatcher;
import cn.evledex.maillauncher.helper.Logger;
import cn.evledex.maillauncher.helper.NetworkUtils;
import cn.evledex.maillauncher.helper.UmcUtil;
import cn.evledex.pns.sdk.PushManager;

import com.google.zxing.CaptureActivity;

import java.io.File;
import java.net.URLDecoder;

import mail139.launcher.R;

public class WebViewActivity extends Activity implements OnClickListener{

	private WebView webView;
	private TextView btn_back;
	/**
	 * Prefix of the welcome page; onBackPressed only compares it with startsWith, so any sid value
	 * after "sid=" still matches.
	 */
	public String main_url = "http://html5.mail.mailhost.example/html/welcome.html?sid=";
	/**
	 * Prefix of the inbox page. onBackPressed checks it when the WebView has no history, and
	 * onNewIntent uses it to decide whether to reload mail_url.
	 */
	public String inbox_url = "http://html5.mail.mailhost.example/html/mailList.html?sid=";
	public String apk_url = "http://smsrebuild1.mail.10086.cn/weather/weather?func=user:logBehaviorAction&key=from11_ewm_loadPage&version=html5&tourl=http%3A%2F%2Fimages.139cm.com%2Fhtml5%2Fdownload%2F139Pushemail_V6.1.0_20150508__9012001_signed_Aligned.apk";
	public String mail_url;
	public Button btn_scan;
	public RelativeLayout scanGuideView;
	public RelativeLayout titleView;
	private TextView titleName;
	public String last_url;
	public String current_url;
	/**
	 * Loaded from AccountPrefs in initView, then set to true and persisted when the guide's
	 * confirm image is tapped.
	 */
	public Boolean isSeeScanGuide = false;
	
	private ImageView scanGuideKnow;
	public String overrideUrl;
	private CompleteReceiver completeReceiver;
	LoginDispatcher mLoginUtilDisp; 
	/**
	 * The only request code onActivityResult accepts as a file pick; any other code, or a result
	 * other than RESULT_OK, answers the pending upload with null.
	 */
	public static final int FILECHOOSER_RESULTCODE = 1;
	
	/**
	 * Message codes for the handler switch below; each must stay distinct, since the switch treats
	 * any unknown code as a no-op.
	 */
	public static final int MSG_SCAN_LOGINDIALOG_ON_SUCCESS = 0x10001;
	public static final int MSG_SCAN_LOGINDIALOG_ON_FAILE = 0x10002;
	private static final int MSG_UNREADMAIL_QUERY_SUCCESS = 0x20001;
	private static final int MSG_CHECKUPDATE_NONEED = 0x10006;
	private static final int MSG_CHECKUPDATE_NEED = 0x10007;
	
	//退出控制
	private long exitTime = 0;

	/**
	 * Created while the activity is constructed, so it runs handleMessage on that thread's looper;
	 * msg.obj carries error text for a scan failure and a summary string for unread mail.
	 */
	public Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_SCAN_LOGINDIALOG_ON_FAILE:
				String error_msg = msg.obj.toString();
				if(error_msg != null){
					Toast.makeText(WebViewActivity.this, error_msg, Toast.LENGTH_SHORT).show();
				}
				break;
			case MSG_SCAN_LOGINDIALOG_ON_SUCCESS:
				// Auth reported exactly "success", so the QR capture screen opens.
				CaptureActivity.start(WebViewActivity.this);
				break;
				//查询成功
				case MSG_UNREADMAIL_QUERY_SUCCESS:
					Logger.i("test", "MSG_UNREADMAIL_QUERY_SUCCESS: " + msg.obj.toString());
					// mLoginUtilDisp is assigned in initParam before the unread query starts, so
					// it is set by the time this message arrives.
					mLoginUtilDisp.showNotification(msg.obj.toString());
					break;
					
				case MSG_CHECKUPDATE_NONEED:
					break;	
				case MSG_CHECKUPDATE_NEED:
					showUpdateDialog();
					break;	
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	/**
	 * Requires two back presses within 2000 ms to exit. exitTime starts at 0, so the first press
	 * always shows the toast. For example, presses at t=10000 and t=11500 differ by 1500, and the
	 * app exits; a press at t=12500 instead differs by 2500, shows the toast again and resets
	 * exitTime.
	 */
	private void appExit(){
		Logger.i("test", "WebViewActivity appExit");
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(this, "再按一次返回键退出程序", Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {	
			MailLauncherApplication.getInstance().finishAllActivities();
		}
	}
	
	private void checkUpdate(){
		UpdateConfig.checkAndUpdate(this, new UpdateListener() {
			@Override
			public void update() {
				Logger.i("test", "CheckAppUpdateUtils.getAppUpdateStatus(): " + UpdateConfig.getNeedUpdate());
				// Any status other than -1 counts as needing an update; the dialog is shown
				// through the handler rather than from inside this callback.
				if(-1 != UpdateConfig.getNeedUpdate()){
					handler.sendEmptyMessage(MSG_CHECKUPDATE_NEED);
				}
			}
		});
	}
	
	/**
	 * Passed to UmcAuthParser.fetch by the scan button. Only the exact string "success" opens the
	 * scanner; any other success payload is ignored.
	 */
	AuthCallback mUMCAuthCallback = new AuthCallback() {
		
		@Override
		public void onSuccess(String authinfo) {
			if(authinfo.equals("success")){
				handler.sendEmptyMessage(MSG_SCAN_LOGINDIALOG_ON_SUCCESS);
			}
		}
		
		@Override
		public void onError(String handler, String error_msg) {
			android.os.Message msg = android.os.Message.obtain();
			msg.obj = error_msg;
			msg.what = MSG_SCAN_LOGINDIALOG_ON_FAILE;
			WebViewActivity.this.handler.sendMessage(msg);
		}
	};

	/**
	 * Id of the most recently enqueued download only. A second download overwrites it, so only the
	 * latest completion produces a toast.
	 */
	long downloadId;

	/**
	 * Keeps the text after the last '/' or '\\'; when neither is present, max(-1,-1)+1 is 0 and
	 * the whole string is kept. For example, "a/b\\c.txt" gives "c.txt", while ".", ".." and a
	 * trailing separator give "".
	 */
	private static String lastPathSegment(String name) {
		String segment = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
		if (segment.equals(".") || segment.equals("..")) {
			return "";
		}
		return segment;
	}

	@SuppressLint("NewApi")
	final void download(String downUrl) {
		Logger.i("test", "download downUrl: "+downUrl);
		Toast.makeText(WebViewActivity.this, "开始下载", Toast.LENGTH_SHORT).show();
		DownloadManager downloadmanager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
		// The case-insensitive "name=" branch takes the file name from the last occurrence. For
		// example, "...?id=3&name=a%2Fb.txt&x=1" cuts "a%2Fb.txt" up to the next '&', decodes it
		// to "a/b.txt", and lastPathSegment reduces that to "b.txt".
		if(downUrl.toLowerCase().contains("name=")){
			int nameIndex = downUrl.toLowerCase().lastIndexOf("name=");
			// The search for '&' starts at the match; -1 means the parameter runs to the end of
			// the URL.
			int nameIndexEnd = downUrl.indexOf("&", nameIndex);
			if(nameIndexEnd == -1){
				nameIndexEnd = downUrl.length();
			}
			Logger.i("test", "nameIndexEnd: " + nameIndexEnd);
			// skip past "name="
			String fileNameTemp = downUrl.substring(nameIndex+5, nameIndexEnd);
			Logger.i("test", "fileName: " + fileNameTemp);
			// Decoding happens before the segment is taken, so encoded separators such as %2F are
			// stripped as well.
			String fileName = lastPathSegment(URLDecoder.decode(fileNameTemp));
			DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downUrl));
			// Sends the session cookie held in AppJsDispatchEntity.cookie with the request.
			request.addRequestHeader("cookie", AppJsDispatchEntity.cookie);
			// Only names containing a dot get a title and a fixed path under Downloads; otherwise
			// DownloadManager's default title and location apply.
			if(fileName.contains(".")){
				request.setTitle(fileName);
				request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "139mailfile_download/" + fileName);
				request.setDescription(fileName+"download");	
			}
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			request.setMimeType("application/octet-stream");
			downloadId = downloadmanager.enqueue(request);
		}
		else{
			// Tested against the raw URL ending, so a query string after the extension sends the
			// URL to the generic branch. For example, ".../report%20v1.doc" is saved as "report
			// v1.doc".
			if(downUrl.endsWith(".apk") || downUrl.endsWith(".mp3") || downUrl.endsWith(".doc") || downUrl.endsWith(".txt") || downUrl.endsWith(".zip") || downUrl.endsWith(".xls") || downUrl.endsWith(".jar")){
				String fileNameTemp = URLDecoder.decode(downUrl);
				String fileName = lastPathSegment(fileNameTemp);
				Logger.i("test", "downUrl: " + downUrl);
				DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downUrl));
				request.addRequestHeader("cookie", AppJsDispatchEntity.cookie);
				request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
				Logger.i("test", "fileName: " + fileName);
				request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "139mailfile_download/" + fileName);
				downloadId = downloadmanager.enqueue(request);
			}
			else{
				// Generic branch: no destination is set, the MIME type is forced to octet-stream
				// and media scanning is allowed.
				DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downUrl));
				request.addRequestHeader("cookie", AppJsDispatchEntity.cookie);
				request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
				request.setMimeType("application/octet-stream");
				request.allowScanningByMediaScanner();
				downloadId = downloadmanager.enqueue(request);
			}
		}
		Logger.i("test", "downloadId: " + downloadId);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		
		// Registers with the application, whose finishAllActivities is what appExit calls.
		MailLauncherApplication.getInstance().addOtherActivity(this);
		

		Logger.i("test", "WebViewActivity onCreate()");
		boolean iscfn = getIntent().getBooleanExtra("cfn", false);
		// finish() only schedules teardown, so the setup below still runs for a "cfn" launch.
		if(iscfn){
			Intent intent = new Intent(this,MainActivity.class);
			intent.putExtra("cfn", true);
			intent.putExtra("nfmid", getIntent().getStringExtra("nfmid"));
			startActivity(intent);
			finish();
		}
		initParam();
		initView();
		initWebView();
		completeReceiver = new CompleteReceiver(this);
		registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		checkUpdate();
	}
	
	/**
	 * The dispatcher is created before the query because the handler's unread case calls it.
	 */
	private void initParam(){
		mLoginUtilDisp = new LoginDispatcher(handler, this);
		QueryTimeChecker.queryUnreadIfDue(new NetCallback<MailInfoEntity>() {
			@Override
			public void onSuccess(MailInfoEntity obj) {
				// The count is compared as a string. "0" means nothing to report; any other value,
				// null included, is saved and posted to the handler as text.
				if(!"0".equals(obj.getTotalMsgCount())){
					CookieStore.saveMailInfo(obj);
					handler.sendMessage(Message.obtain(handler, MSG_UNREADMAIL_QUERY_SUCCESS, obj.toString()));
				}
			}

			@Override
			public void onError(BaseException error) {

			}
		});
	}
	
	/**
	 * The forgot-password and register URLs must match exactly to show the title bar with their
	 * string. URLs containing the html5 host hide it, and any other URL, null included, leaves its
	 * visibility unchanged.
	 */
	private void initTitleView(String murl) {
		if (murl != null && murl.equals("http://mail.service.example/s?func=umc:rdirectTo&optype=10&_fv=66")) {
			titleView.setVisibility(View.VISIBLE);
			titleName.setText(R.string.title_forget_password);
		}
		else if(murl != null && murl.equals("http://mail.service.example/s?func=umc:rdirectTo&optype=2&_fv=66")){
			titleView.setVisibility(View.VISIBLE);
			titleName.setText(R.string.title_register);
    	}
		else if(murl != null && murl.contains("http://html5.mail.mailhost.example")){
			titleView.setVisibility(View.GONE);
    	}
    }

	private void initView() {
		btn_back = (TextView)findViewById(R.id.txt_back);
		titleName = (TextView)findViewById(R.id.title_name);
		titleView =  (RelativeLayout)findViewById(R.id.rl_title);
		btn_scan = (Button)findViewById(R.id.btn_scan);
		webView = (WebView)findViewById(R.id.mail_webview);
		scanGuideView = (RelativeLayout)findViewById(R.id.rl_scan_guide);
		scanGuideKnow = (ImageView)findViewById(R.id.img_guide_know);
		scanGuideKnow.setOnClickListener(this);
		scanGuideView.setOnClickListener(this);
		btn_scan.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		
		// Only loaded here; the scan guide's visibility is not set from it in this method.
		isSeeScanGuide = AccountPrefs.isSeeScanGuide();
	}
	
	@SuppressLint("NewApi")
	private synchronized void initWebSettings(){
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowContentAccess(true);
		webSettings.setAllowFileAccess(true);
		// File URLs may not read other files or reach other origins, even though file access
		// itself is on.
		webSettings.setAllowFileAccessFromFileURLs(false);
		webSettings.setAllowUniversalAccessFromFileURLs(false);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setDatabaseEnabled(true);
		String dir = getApplicationContext().getDir("database",
				Context.MODE_PRIVATE).getPath();
		webSettings.setDatabasePath(dir);
		webSettings.setAppCacheEnabled(true);
		String appCaceDir = getApplicationContext().getDir("cache",
				Context.MODE_PRIVATE).getPath();
		Logger.i("test", "appCaceDir: " + appCaceDir);
		webSettings.setAppCachePath(appCaceDir);
		webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setDomStorageEnabled(true);
		// 设置可以支持缩放
		webSettings.setSupportZoom(true);
		// 设置出现缩放工具
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDisplayZoomControls(false);
		CookieManager.getInstance().setAcceptCookie(true);
		// 插件支持
		webSettings.setPluginState(WebSettings.PluginState.ON);
		// 加载网页中的图片
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setHorizontalScrollbarOverlay(true);
		webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// Clears every WebView cookie each time the activity sets up, so pages start with no
		// stored session; sync then pushes the cleared state.
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();
	}
	
	@SuppressLint("NewApi")
	private void initWebView() {
		mail_url = getIntent().getStringExtra("url");
		initTitleView(mail_url);
		Logger.i("test", "mail_url: " + mail_url);
		initWebSettings();
		webView.setDownloadListener(new MyWebViewDownLoadListener());
		webView.loadUrl(mail_url);
		webView.setWebViewClient(new MailWebViewClient(webView, this));
		webView.setWebChromeClient(new MailWebChromeClient(webView, this));
	}
	
	/**
	 * Reads the MediaStore DATA column from the first row for the given URI; the finally block
	 * closes the cursor even if the column lookup throws.
	 */
	public String getFilePathFromUri(Uri mUri){
		String filePath = "";
    	String[] filePathColumn = { MediaStore.Images.Media.DATA };  
        ContentResolver contentResolver = getContentResolver();  
        // 查询的操作  
        Cursor cursor = contentResolver.query(mUri, filePathColumn, null,  
                null, null);  
        try {
            // 获取列名  
            int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);  
            // 游标从初始位置开始  
            cursor.moveToFirst();  
            // 根据上面游标获取的列名来获取该列相应的值  
            filePath = cursor.getString(columnIndex);  
        } finally {
            // 关闭游标  
            cursor.close(); 
        }
    	return filePath;
    }
	
	/**
	 * Pending upload callback that receives one Uri or null. Both branches of onActivityResult
	 * answer it and then clear it, so it is answered at most once.
	 */
	public ValueCallback mUploadMessage;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		Logger.i("test", "onActivityResult");
		if (null != mUploadMessage && (requestCode != FILECHOOSER_RESULTCODE || resultCode != RESULT_OK)) {
			mUploadMessage.onReceiveValue(null);
			mUploadMessage = null;
		} else if (null != mUploadMessage) {
			// A null intent or a non-OK result gives null, which cancels the upload.
			Uri result = intent == null || resultCode != RESULT_OK ? null
					: intent.getData();
			if(null != result){
				// gallery content uris carry no file name, resolve them to a file uri
				if(result.toString().contains("images/media") && !result.toString().contains(".")){
					Logger.i("test", "uri: "+result.toString());
					String uriPath = getFilePathFromUri(result);
					Logger.i("test", "uriPath: " + uriPath);
					Uri uri = Uri.fromFile(new File(uriPath));
					result = Uri.fromFile(new File(uriPath));
					Logger.i("test", "uri2: " + result);
				}
			}
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		}
	}
	
	/**
	 * Downloads only when the page has set AppJsDispatchEntity.isGetConfirmInfo. The flag is
	 * cleared before downloading, so each confirmation allows exactly one download. The URL
	 * produced by appendNameForAtt is what download() parses for "name=".
	 */
	public class MyWebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype,
				long contentLength) {
			Logger.i("test", "url:" + url);
			boolean isGetThirdConfirmInfo = AppJsDispatchEntity.isGetConfirmInfo;
			Logger.i("test", "isGetCofirmInfo:" + isGetThirdConfirmInfo);
			if (url != null
					&& isGetThirdConfirmInfo) {
				AppJsDispatchEntity.isGetConfirmInfo = false;
				String downUrl = UmcUtil.appendNameForAtt(url, AppJsDispatchEntity.attName);				
				download(downUrl);
			}
		}
	}
	
	/**
	 * Called from the handler when an update is needed; shows the dialog only if it is not already
	 * showing.
	 */
	final void showUpdateDialog() {
		UpdateDialog mUpgradeDialog = UpdateDialog.create(this);
		if (!mUpgradeDialog.isShowing()) {
			mUpgradeDialog.show();
		}
	}
	
	
	@Override
	public void onBackPressed() {
		current_url = webView.getUrl();
		Logger.i("test", "backUrl: " + current_url);
	    if (webView.canGoBack()) {
	    	Logger.i("test", "webView.canGoBack ");
	        if((current_url != null && current_url.startsWith(main_url))){
	        	appExit();//调用退出
	        }
	        else{
				webView.goBack(); //后退
	        }
	    }
	    else {
			if((current_url != null && current_url.startsWith(inbox_url))){
	        	appExit();//调用退出
	        }
	        else{
	        	finish();
	        }
	    }
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_back:
			finish();
			break;
		case R.id.btn_scan:
			// Scanning requires a connection; without one, a toast is shown and no auth request is
			// made.
			if(!NetworkUtils.isNetworkConnected(this)){
				Toast.makeText(this,getString(R.string.msg_net_invaliable),Toast.LENGTH_SHORT).show();
				return;
			}
			Logger.i("test","permission"+getApplicationContext().checkCallingPermission("Permission"));
			// The result arrives through mUMCAuthCallback, which opens the scanner via the
			// handler.
			UmcAuthParser.create().fetch(mUMCAuthCallback);
			CustomerEventReporter.reportEvent(this,"QLB_scanninginside");
			break;
		// Hides the guide and persists the flag so the guide is recorded as seen.
		case R.id.img_guide_know:
			scanGuideView.setVisibility(View.GONE);
			isSeeScanGuide = true;
			AccountPrefs.setSeeScanGuide(isSeeScanGuide);
			break;
		default:
			break;
		}
	}
	

    /**
     * Hands a mailto URL to whichever app handles ACTION_VIEW; startActivity throws
     * ActivityNotFoundException if no app does.
     */
    public void onMailTo(String mailToUrl)
    {
    	Logger.i("test","onMailTo url: "+mailToUrl);
        startActivity(new Intent("android.intent.action.VIEW", Uri.parse(mailToUrl)));
    }

	/**
	 * Keeps the activity so it can compare each completed download's id with activity.downloadId.
	 */
	class CompleteReceiver extends BroadcastReceiver {
		final WebViewActivity activity;
		CompleteReceiver(WebViewActivity activity){
			this.activity = activity;
		}
		@SuppressLint("NewApi")
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra yields -1, which differs from the initial downloadId of 0.
			long completeDownloadId = intent.getLongExtra(
					DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			Logger.i("test", "name: " + intent.getStringExtra("local_filename"));
			Logger.i("test", "completeDownloadId: " + completeDownloadId);
			// Broadcasts for other or earlier downloads fail this check and are ignored.
			if (completeDownloadId == activity.downloadId) {
				// if completed downloading file is the one I want
				Toast.makeText(activity, "下载完成", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.i("test", "WebViewActivity onDestroy()");
		webView.destroy();
		unregisterReceiver(completeReceiver);
	}

	@Override
	@SuppressLint("NewApi")
	protected void onPause() {
		Logger.i("test", "WebViewActivity onPause()");
		super.onPause();
	}

	@Override
	@SuppressLint("NewApi")
	protected void onResume() {
		Logger.i("test", "WebViewActivity onResume()");
		super.onResume();
	}

	private void gotoMailInbox(){
		AccountPrefs.getMailUrl();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Logger.i("test", "onNewIntent");
		if(intent.getBooleanExtra("cfn", false)){
			String inbox_url_dynamic = AccountPrefs.getMailUrl();
			if(webView != null && mail_url != null){
				if(mail_url.startsWith(inbox_url)){
					Logger.i("test", "refresh");
					webView.loadUrl(mail_url);
				}
				else {
					if(inbox_url_dynamic != null){
						webView.loadUrl(inbox_url_dynamic);
					}
				}
			}
		}
	}

	/**
	 * Unbinds push only when a push uin is stored.
	 */
	public void stopPush(){
		String uin = CookieStore.getPushUin();
		if(!StringUtils.isEmpty(uin)){
			PushManager.getInstance().unBindUid(MailLauncherApplication.appContext, uin);
		}
	}



}
