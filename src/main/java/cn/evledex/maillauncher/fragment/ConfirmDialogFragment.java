package cn.evledex.maillauncher.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import cn.evledex.maillauncher.helper.CommonDialog;

/**
 * 单按钮提示框
 */
public class ConfirmDialogFragment extends DialogFragment {
    private CharSequence message;

    public void setMessage(CharSequence message) {
        this.message = message;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new CommonDialog(getActivity(), true).setMessage(message).setOkButton("确定", null).show();
    }
}
