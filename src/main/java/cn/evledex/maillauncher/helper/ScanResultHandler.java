/*
 * Handles QR scan results for CaptureActivity. A result containing "mail139.launcher&uuid=" has
 * its uuid cut out, stored and shown; any other result reports a non-mail code. processStoredUuid
 * later reuses the stored uuid to show the confirmation.
 */
package cn.evledex.maillauncher.helper;

import android.util.Log;

import com.google.zxing.CaptureActivity;
import com.google.zxing.Result;

public class ScanResultHandler {
    private CaptureActivity activity;
    private String uuid;


    public ScanResultHandler(CaptureActivity activity) {
        this.activity = activity;
    }
    public void processStoredUuid() {
        // Does nothing until handleScanResult has stored a uuid.
        if (!TextUtils.isEmpty(uuid)) {
            activity.showConfirmed(uuid);
        }
    }
    public void handleScanResult(Result rawResult) {
        // 从rawResult获取zxing的字符串
        String resultStr = rawResult.getText();
        Log.d("DealScanResult", "扫描结果：" + resultStr);
        // 测试
        System.out.println("resultStr: " + resultStr);
        // 判断是有效的字符串
        if (!TextUtils.isEmpty(resultStr)) {
            // 手机邮箱二维码分享
            if (resultStr.indexOf("mail139.launcher&uuid=") != -1) {
                // The length excludes "=", so start points at the "=" sign, hence start + 1 below.
                // Example: "x?mail139.launcher&uuid=ab12&from=y" yields uuid "ab12".
                int start = resultStr.indexOf("mail139.launcher&uuid=") + "mail139.launcher&uuid".length();
                int end = resultStr.lastIndexOf("&from");
                // With no "&from" (index -1), or one before the uuid, the uuid runs to the end of
                // the string.
                if (end <= start) {
                    end = resultStr.length();
                }
                String uuid = resultStr.substring(start + 1, end);
                // 测试
                Log.d("DealScanResult", "uuid：" + uuid);
                this.uuid = uuid;
                activity.showScanned(uuid);
            } else {
                // 非手机邮箱二维码
                activity.showNotMailCode();
            }
        }

    }

}
