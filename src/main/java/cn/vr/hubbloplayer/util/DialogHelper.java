/*
 * Shows modal alert dialogs with a custom layout and one or two buttons, and reports the pressed
 * button through a DialogCallback. createDialog builds, shows and fills the title and message. The
 * bind methods then look up the buttons in the same window, set their text and attach listeners.
 * Each listener calls the callback first and then cancels the dialog. The layouts must contain the
 * view ids these methods look up.
 */
package cn.vr.hubbloplayer.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.vr.hubbloplayer.R;

public class DialogHelper {

    // 构造代理
    private static AlertDialog createDialog(Context context, String title,
                                            String message, int layout) {
        AlertDialog dialog = null;
        // With a null context no dialog is built or shown, and null is returned.
        if (context != null) {
            // 提示框构建
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setCancelable(false);
            // 提示框创建
            dialog = builder.create();
            // Together with setCancelable(false), this stops the back key and outside touches from
            // closing the dialog, so it closes only through its buttons, each of which reports a
            // choice first.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            final Window window = dialog.getWindow();
            // The custom layout is set only after show(), because the AlertDialog installs its own
            // content when it is first shown and would replace a layout set earlier.
            window.setContentView(layout);

            // The layout must contain tvTitle and tvMsg; the bind methods also need btnSure, plus
            // btnCancell for the two-button layout.
            TextView titleTxt = (TextView) window.findViewById(R.id.tvTitle);
            titleTxt.setText(title);

            TextView msgTxt = (TextView) window.findViewById(R.id.tvMsg);
            msgTxt.setText(message);

        }

        return dialog;
    }

    // 提示对话框
    public static void showOneButtonDialog(Context context, String title,
                                            String message, String btnText, DialogCallback callback) {

        buildOneButtonDialog(context, title, message, btnText, callback);
    }

    // 选择对话框
    public static void showTwoButtonDialog(Context context, String title,
                                             String message, String btnCancleText, String btnSureText,
                                             DialogCallback callback) {
        buildTwoButtonDialog(context, title, message, btnCancleText,
                btnSureText, callback);
    }

    // 按钮绑定事件
    private static void bindSureButton(String btnText, final DialogCallback callback, final AlertDialog dialog) {

        final Button sureBtn = (Button) dialog.getWindow().findViewById(R.id.btnSure);
        sureBtn.setText(btnText);

        sureBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A null callback is allowed, and the button then only closes the dialog. The sure
                // button reports 1.
                if (callback != null) {
                    callback.onChoice(1);
                }

                // The callback runs while the dialog is still showing; the isShowing check skips
                // cancel when the dialog has already been dismissed, for example from inside the
                // callback.
                if (dialog.isShowing()){
                    dialog.cancel();}
            }

        });

    }

    private static void bindCancelAndSureButtons(String btnCancleText,String btnSureText,
            final DialogCallback callback, final AlertDialog dialog) {

        final Button cancleBtn = (Button) dialog.getWindow().findViewById(R.id.btnCancell);
        cancleBtn.setText(btnCancleText);

        final Button sureBtn = (Button) dialog.getWindow().findViewById(R.id.btnSure);
        sureBtn.setText(btnSureText);

        sureBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onChoice(1);
                }
                    if (dialog.isShowing()){
                    dialog.cancel();
                }
            }

        });

        cancleBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // Cancel reports -1, so a callback tells the two buttons apart by sign.
                    callback.onChoice(-1);
                }
                if (dialog.isShowing()){
                    dialog.cancel();
                    }
            }
        });
    }

    private static void buildOneButtonDialog(Context context, String title,
            String message, String btnText, DialogCallback callback) {

        AlertDialog dialog = createDialog(context, title, message, R.layout.sys_dialog_callback);

        bindSureButton(btnText, callback, dialog);

    }

    private static void buildTwoButtonDialog(Context context, String title,
            String message, String btnCancleText,String btnSureText,
            final DialogCallback callback) {

        AlertDialog dlg = createDialog(context, title, message, R.layout.sys_dialog_callback2);

        bindCancelAndSureButtons(btnCancleText, btnSureText, callback, dlg);

    }

}
