/*
 * Formats a millisecond duration as text with two-digit minutes and seconds.
 */
package cn.vr.hubbloplayer.util;

public class TimeFormatter {
    // format time to 00:00
    public static String formatTime(double ms) {
        StringBuffer time = new StringBuffer();
        // Example: 3725000 ms gives hour 1, minute 2 and second 5, so "1:02:05"; the hour is
        // added, unpadded, only when it is nonzero.
        int hour = (int) (ms / (3600 * 1000));
        int minute = (int) (ms % (3600 * 1000) / (60 * 1000));
        int second = (int) (ms % (3600 * 1000) % (60 * 1000) / 1000);
        if (hour > 0) {
            // หน่วย ชั่วโมง
            time.append(hour + ":");
        }
        time.append(String.format("%02d", minute)).append(":")
                .append(String.format("%02d", second));
        return time.toString();
    }

}
