package com.google.zxing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.evledex.maillauncher.helper.ScanResultHandler;

/**
 * Stand-in for the QR scanner screen (not the real one): it stands in for the camera. The text the
 * camera and decoder would read comes in the intent's "scan_text" extra; it is made into a
 * {@link Result} (the real com.google.zxing:core class) and handed to ScanResultHandler.
 */
public class CaptureActivity extends Activity {
    public static final String EXTRA_SCAN_TEXT = "scan_text";

    private TextView status;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, CaptureActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        status = new TextView(this);
        status.setText("请将二维码放入框内");
        setContentView(status);
        String text = getIntent().getStringExtra(EXTRA_SCAN_TEXT);
        if (text != null) {
            new ScanResultHandler(this).handleScanResult(new Result(text, null, null, BarcodeFormat.QR_CODE));
        }
    }

    /** a mail QR code was scanned: the web session waits for this phone's confirmation */
    public void showScanned(String uuid) {
        status.setText("扫描成功，请在电脑上确认登录");
    }

    /** the stored uuid is confirmed */
    public void showConfirmed(String uuid) {
        status.setText("已确认登录：" + uuid);
    }

    /** not a mail QR code */
    public void showNotMailCode() {
        status.setText("不是邮箱登录二维码");
    }
}
