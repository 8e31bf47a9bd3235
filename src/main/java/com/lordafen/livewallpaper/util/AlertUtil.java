package com.lordafen.livewallpaper.util;

import android.content.Context;

import androidx.annotation.NonNull;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Dialog helpers; every dialog is already shown when returned, callers set its texts afterwards.
 */
public class AlertUtil {

    /**
     * Callbacks for showInput. Both receive the dialog because autoDismiss is off, so the listener
     * decides when it closes.
     */
    public interface InputDialogListener {
        void onConfirm(String input, MaterialDialog dialog);

        void onCancel(MaterialDialog dialog);
    }

    /**
     * A SweetAlertDialog of the given type with "确定" and "取消" buttons; callers hide the
     * cancel button with showCancelButton(false).
     */
    public static SweetAlertDialog showDialog(Context context, int type) {
        SweetAlertDialog dialog = new SweetAlertDialog(context, type)
                .setConfirmText("确定")
                .setCancelText("取消");
        dialog.show();
        return dialog;
    }

    /**
     * A spinner that the user cannot dismiss; the caller closes it.
     */
    public static SweetAlertDialog showProgress(Context context) {
        SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE)
                .setTitleText("请稍候");
        // The back button and outside touches cannot close it; it stays up until the caller
        // dismisses it.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /**
     * A text input prefilled with prefill. The dialog stays open on either button until the
     * listener dismisses it.
     */
    public static MaterialDialog showInput(Context context, final InputDialogListener listener, String prefill) {
        return new MaterialDialog.Builder(context)
                .title("请输入")
                .input("", prefill, true, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                        // listener must be non-null. It is called when the positive button is
                        // pressed.
                        listener.onConfirm(input.toString(), dialog);
                    }
                })
                .positiveText("确定")
                .negativeText("取消")
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        listener.onCancel(dialog);
                    }
                })
                .autoDismiss(false)
                .show();
    }
}
