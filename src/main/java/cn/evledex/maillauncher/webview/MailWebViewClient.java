package cn.evledex.maillauncher.webview;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.evledex.maillauncher.request.AppJsDispatchEntity;

/**
 * 邮箱页面：mailto交给邮件应用，退出登录时停止推送，收件箱和首页显示扫码按钮与扫码指引
 */
public class MailWebViewClient extends WebViewClient {
	private final WebViewActivity activity;

	public MailWebViewClient(WebView webView, WebViewActivity activity) {
		this.activity = activity;
		webView.addJavascriptInterface(this, "mailLauncher");
	}

	/** 页面确认下载附件，并给出附件的文件名 */
	@JavascriptInterface
	public void confirmDownload(String attName) {
		AppJsDispatchEntity.attName = attName;
		AppJsDispatchEntity.isGetConfirmInfo = true;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		activity.overrideUrl = url;
		if (url.startsWith("mailto:")) {
			activity.onMailTo(url);
			return true;
		}
		if (url.contains("func=user:logout")) {
			activity.stopPush();
		}
		return false;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		activity.last_url = activity.current_url;
		activity.current_url = url;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		boolean mailPage = url.startsWith(activity.main_url) || url.startsWith(activity.inbox_url);
		activity.btn_scan.setVisibility(mailPage ? View.VISIBLE : View.GONE);
		if (mailPage && !activity.isSeeScanGuide) {
			activity.scanGuideView.setVisibility(View.VISIBLE);
		}
	}
}
