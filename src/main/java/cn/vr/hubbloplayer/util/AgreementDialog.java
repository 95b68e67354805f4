/*
 * Shows the bundled agreement text in a dismissible dialog: the raw resource is copied into a byte
 * buffer, parsed as HTML, put in a scrolling text view and shown with a title and a confirm
 * button.
 */
package cn.vr.hubbloplayer.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.vr.hubbloplayer.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AgreementDialog {

  public static void show(Context context) {

    // Bytes are collected first so the whole text is decoded at once; toString() uses the platform
    // default charset.
    ByteArrayOutputStream out = new ByteArrayOutputStream(); // 得到数据的输出流

    int i;
    try (InputStream in = context.getResources().openRawResource(R.raw.agreement)) { // 得到资源中的Raw数据流
      while ((i = in.read()) != -1) {
        out.write(i); // 输出数据
      }
    } catch (IOException e) {
      // On a read failure the dialog still opens, showing whatever was read, possibly nothing.
      e.printStackTrace();
    }

    final TextView tv = new TextView(context);
    tv.setText(Html.fromHtml(out.toString())); // 显示Html格式的电文报

    tv.setPadding(10, 10, 10, 10); // 内边距
    // 滚动
    ScrollView sView = new ScrollView(context); // 创建一个ScrollView
    sView.addView(tv);

    Dialog alertDialog =
        new AlertDialog.Builder(context)
            .setTitle(context.getString(R.string.deal))
            .setView(sView)
            .setCancelable(true)
            .setPositiveButton(context.getString(R.string.confirm), null)
            .create();
    alertDialog.show();
  }
}
