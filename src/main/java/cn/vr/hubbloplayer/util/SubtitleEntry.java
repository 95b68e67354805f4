/*
 * Pairs a cue start time in milliseconds with its text for subtitle conversion.
 */
package cn.vr.hubbloplayer.util;

class SubtitleEntry {
  long time;
  String text;

  SubtitleEntry(long time, String text) {
    this.time = time;
    this.text = text;
  }

  public long getTime() {
    return time;
  }

  public String getText() {
    return text;
  }

}
