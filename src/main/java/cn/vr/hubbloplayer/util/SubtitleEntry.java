package cn.vr.hubbloplayer.util;

/**
 * Cue start time in milliseconds and its text.
 */
class SubtitleEntry {
  long time;
  String text;

  SubtitleEntry(long t, String x) {
    time = t;
    text = x;
  }

  public long getTime() {
    return time;
  }

  public String getText() {
    return text;
  }

}
