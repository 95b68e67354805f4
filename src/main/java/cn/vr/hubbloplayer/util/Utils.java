/*
 * Static helpers for size and date formatting, launching VrPlayerActivity with a URL and title,
 * debouncing clicks, and checking phone numbers and six-character codes.
 */
package cn.vr.hubbloplayer.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.vr.hubbloplayer.VrPlayerActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

  private static long lastClickTime;

  /** 文件大小格式化 */
  public static String formatSize(long filesize) {
    String strSize = "";
    // Thresholds are strict and results are truncated: 1024 stays "1024 B", 1536 gives "1KB", 3.9
    // MB gives "3MB".
    if (filesize > (1024 * 1024 * 1024L)) {
      filesize /= (1024 * 1024 * 1024L);
      strSize = String.format("%dGB", filesize);
    } else if (filesize > (1024 * 1024L)) {
      filesize /= (1024 * 1024L);
      strSize = String.format("%dMB", filesize);
    } else if (filesize > 1024L) {
      filesize /= 1024L;
      strSize = String.format("%dKB", filesize);
    } else {
      strSize = filesize + " B";
    }
    return strSize;
  }

  /** 格式化时间 */
  public static String formatTimestamp(long timestamp, String format) throws ParseException {
    // The timestamp is first cut to the precision of format, then formatted with it.
    return formatDate(normalizeDate(timestamp, format), format);
  }

  /** @return 格式化时间 */
  public static String formatDate(Date data, String format) {
    return new SimpleDateFormat(format).format(data);
  }

  /** String into Date */
  public static Date parseDate(String dateTime, String format) throws ParseException {
    return new SimpleDateFormat(format).parse(dateTime);
  }

  /** 启动播放 */
  public static void startPlayer(Context context, String url, String title) {
    Intent intent = new Intent();
    intent.setAction(Intent.ACTION_VIEW);
    intent.setData(Uri.parse(url));
    intent.setClass(context, VrPlayerActivity.class);
    intent.putExtra("playerTitle", title);
    context.startActivity(intent);
  }

  public static boolean isFastClick() {
    boolean flag = true;
    long currentClickTime = System.currentTimeMillis();
    // A click 1 to 799 ms after the last accepted one returns true without moving that reference,
    // so rapid taps stay blocked until 800 ms after the accepted click.
    if (0 < currentClickTime - lastClickTime && currentClickTime - lastClickTime < 800) {
      flag = true;
    } else {
      lastClickTime = currentClickTime;
      flag = false;
    }
    return flag;
  }

  public static Date normalizeDate(long timestamp, String format) throws ParseException {
    // Round-trips through the pattern in the default time zone to drop finer fields, e.g.
    // "yyyy-MM-dd" maps any time of day to that day's midnight.
    return parseDate(formatDate(new Date(timestamp), format), format);
  }

  /** 是否为手机号 */
  public static boolean isMobileNumber(String mobile) {
    // The whole string must match 11 digits starting 13x, 145 or 147, 15x except 154, 176 to 178,
    // 18x, or 170 followed by 0, 5 or 9.
    String check =
        "(13\\d|14[57]|15[^4,\\D]|17[678]|18\\d)\\d{8}|170[059]\\d{7}";
    Pattern p = Pattern.compile(check);
    Matcher m = p.matcher(mobile);
    return m.matches();
  }

  /** 是否为六个字符 */
  public static boolean isSixChars(String code) {
    if (code.length() == 6)
      return true;
    else
      return false;
  }
}
