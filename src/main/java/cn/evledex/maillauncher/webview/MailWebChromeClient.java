package cn.evledex.maillauncher.webview;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 页面选择文件上传：选择结果经onActivityResult(FILECHOOSER_RESULTCODE)交回页面
 */
public class MailWebChromeClient extends WebChromeClient {
	private final WebViewActivity activity;

	public MailWebChromeClient(WebView webView, WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onShowFileChooser(WebView view, final ValueCallback<Uri[]> filePathCallback,
			FileChooserParams fileChooserParams) {
		activity.mUploadMessage = new ValueCallback<Uri>() {
			@Override
			public void onReceiveValue(Uri value) {
				filePathCallback.onReceiveValue(value == null ? null : new Uri[] { value });
			}
		};
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("*/*");
		activity.startActivityForResult(Intent.createChooser(intent, "选择文件"), WebViewActivity.FILECHOOSER_RESULTCODE);
		return true;
	}
}
