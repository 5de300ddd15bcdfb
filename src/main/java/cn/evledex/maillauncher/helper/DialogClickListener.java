/*
 * Connects a View click on a CommonDialog button to a DialogInterface listener. The wrapped dialog
 * is dismissed first, then the click is reported as BUTTON_POSITIVE.
 */
package cn.evledex.maillauncher.helper;

import android.content.DialogInterface;
import android.view.View;

/**
 * 对话框点击监听器
 */
class DialogClickListener implements View.OnClickListener {

    // 外部类引用
    final CommonDialog dialog;
    // 点击回调的监听器承载
    private DialogInterface.OnClickListener listener;

    /**
     * 构造方法
     *
     * @param listener 监听器
     */
    public DialogClickListener(CommonDialog dialog, DialogInterface.OnClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    /*
     * Override Method
     * 监听点击
     */
    @Override
    public void onClick(View v) {
        // 取消对话框
        if (null != this.dialog.dialog) {
            // Reads CommonDialog's package-private dialog field, which is why this class lives in
            // the same package.
            this.dialog.dialog.dismiss();
        }
        // 回调
        if (null != this.listener) {
            // Reports BUTTON_POSITIVE whichever button this listener is attached to.
            this.listener.onClick(this.dialog.dialog, DialogInterface.BUTTON_POSITIVE);
        }
    }

}
