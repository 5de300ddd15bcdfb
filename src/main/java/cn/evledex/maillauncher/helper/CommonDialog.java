/*
 * Builds a dialog from a fixed layout with one message view and up to two buttons. Callers chain
 * setMessage and setOkButton, then call show. show reveals a button only if it already has text,
 * so text must be set before show. The OK button's click goes through DialogClickListener, which
 * dismisses the dialog and then calls the caller's listener.
 */
package cn.evledex.maillauncher.helper;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import mail139.launcher.R;

public class CommonDialog {

    // 自定义对话框
    Dialog dialog;
    // 单个按钮提示的对话框(如提示框等)
    private boolean isSingleButton;
    private Context context;
    private View contentView;
    // 文本提示框
    private TextView messageView;
    // 第一个按钮
    private Button okButton;
    // 第二个按钮
    private Button cancelButton;

    public CommonDialog(Context context, boolean isSingleButton) {
        this.isSingleButton = isSingleButton;
        this.context = context;
        // The views are inflated once here and reused by every later show call.
        this.contentView = View.inflate(context, R.layout.cx_dialog_common, null);

        this.messageView = (TextView) this.contentView.findViewById(R.id.cx_text_msg);
        this.okButton = (Button) this.contentView.findViewById(R.id.cx_btn_ok);
        this.cancelButton = (Button) this.contentView.findViewById(R.id.cx_btn_cancel);

        this.dialog = new Dialog(context, R.style.dialogCustomer);
        // Only a touch outside the dialog is blocked from closing it; this setting does not affect
        // the back key.
        this.dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 显示对话框
     *
     * @return 对话框
     */
    public Dialog show() {
        // 对OK按钮进行的相关显示设置
        if (!TextUtils.isEmpty(this.okButton.getText())) {
            this.okButton.setVisibility(View.VISIBLE);
        }
        // 对Cancel按钮进行相关显示设置
        if (!this.isSingleButton && !TextUtils.isEmpty(this.cancelButton.getText())) {
            this.cancelButton.setVisibility(View.VISIBLE);
        }

        // The same content view is attached on every show, after the visibility changes above.
        this.dialog.setContentView(this.contentView);
        this.dialog.show();

        return this.dialog;
    }

    /**
     * 设置对话框提示信息
     *
     * @param message 提示信息
     * @return 自定义对话框
     */
    public CommonDialog setMessage(CharSequence message) {
        this.messageView.setText(message);
        return this;
    }

    /**
     * 设置对话框OK按钮
     *
     * @param text 按钮文字
     * @param listener 监听器
     * @return 自定义对话框
     */
    public CommonDialog setOkButton(CharSequence text, DialogInterface.OnClickListener listener) {
        this.okButton.setText(text);
        // The click is wrapped even when listener is null, so a tap still dismisses the dialog.
        this.okButton.setOnClickListener(new DialogClickListener(this, listener));

        return this;
    }

}
