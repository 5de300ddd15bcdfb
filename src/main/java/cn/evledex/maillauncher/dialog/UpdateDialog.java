package cn.evledex.maillauncher.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;

import cn.evledex.maillauncher.helper.CommonDialog;
import cn.evledex.maillauncher.webview.WebViewActivity;

/**
 * 新版本提示：确定后下载新版本安装包
 */
public class UpdateDialog {
    private final Activity activity;
    private Dialog dialog;

    private UpdateDialog(Activity activity) {
        this.activity = activity;
    }

    public static UpdateDialog create(Activity activity) {
        return new UpdateDialog(activity);
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void show() {
        dialog = new CommonDialog(activity, true).setMessage("发现新版本，是否立即更新？")
                .setOkButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        fetchNewVersion();
                    }
                }).show();
    }

    final void fetchNewVersion() {
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(((WebViewActivity) activity).apk_url));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        manager.enqueue(request);
    }
}
