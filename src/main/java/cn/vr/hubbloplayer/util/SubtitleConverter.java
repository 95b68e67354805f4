package cn.vr.hubbloplayer.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Converts a UTF-16LE SAMI-style subtitle file into a temporary SRT file in the app cache.
 */
public class SubtitleConverter {

  /**
   * Returns null if reading or writing fails before the file is created.
   */
  public static File convertToSrt(Context context, String file) {
    ArrayList<SubtitleEntry> entries = new ArrayList<SubtitleEntry>();
    int i = 1;
    File tmp = null;
    String line = null;
    String text = null;
    long time = -1;
    boolean textFlag = false;
    BufferedReader bufferedreader = null;
    FileWriter fstream = null;

    try {
      // Read each line from the given file as UTF-16LE text
      bufferedreader =
          new BufferedReader(new InputStreamReader(new FileInputStream(new File(
              file)), "UTF-16LE"));
      // Each "<sync" line starts a cue; its time is the text between the first "=" and the first
      // ">", and the cue text follows the second ">".
      while ((line = bufferedreader.readLine()) != null) {
        // Look for the time tag
        // The time value starts after "=" and ends at ">"
        if (line.toLowerCase().contains("<sync")) {
          // If we were processing the previous text then we append it to the
          // array with its corresponding
          // start time.
          if (time != -1)
            entries.add(new SubtitleEntry(time, text));
          // Parse the new time on the line that has the tag
          time =
              Integer.parseInt(line.substring(line.indexOf("=") + 1,
                  line.indexOf(">")));
          // Parse the new text after the tag
          String temp = line.substring(line.indexOf(">") + 1, line.length());
          // Follow-on lines are appended with no separator until the next sync tag.
          text = temp.substring(temp.indexOf(">") + 1, temp.length());
          textFlag = true;
        } else if (textFlag)
          // Keep reading all text after the time tag until we find a new time
          // tag
          text += line;
      }
      if (time != -1) entries.add(new SubtitleEntry(time, text));
      // Close the BufferedReader
      bufferedreader.close();
      // Use the cache directory
      File dir = context.getCacheDir();
      // Create the directory
      dir.mkdirs();
      // Create the file
      tmp = File.createTempFile("vrplayer_subtitles", ".srt", dir);
      // Mark the file to be deleted when the JVM is terminated
      tmp.deleteOnExit();
      // Open the file
      fstream = new FileWriter(tmp, true);
      // Each cue ends where the next one starts, so the last parsed entry only supplies an end
      // time and is never written itself.
      System.out.println(tmp.getAbsolutePath());

      BufferedWriter out = new BufferedWriter(fstream);
      // Parse the time from milliseconds to SRT format
      // Read each subtitle entry
      for (int j = 0; j < entries.size() - 1; j++) {
        // Ignore empty space entry
        if (entries.get(j).getText().equals("&nbsp;")) {
          // Blank "&nbsp;" cues are skipped, but their start time still serves as the previous
          // cue's end time, and the numbering stays continuous.
          continue;
        }
        // write the SRT info
        out.write(i + "\n");
        out.write(formatTimestamp(entries.get(j).getTime()));
        out.write(" --> ");
        out.write(formatTimestamp(entries.get(j + 1).getTime()) + "\n");
        out.write(entries.get(j).getText() + "\n");
        out.write("\n");
        // keep track of the subtitle number
        i++;
      }
      // Close the BufferedWriter
      out.close();
      fstream.close();
      return tmp;
    } catch (Exception exception) {
      System.err.println(exception);
    } finally {
      // closing again after the normal close does nothing
      try {
        if (bufferedreader != null) bufferedreader.close();
        if (fstream != null) fstream.close();
      } catch (IOException e) {
      }
    }

    return tmp;
  }

  /**
   * Formats milliseconds as SRT "HH:MM:SS,mmm", e.g. 3723004 becomes "01:02:03,004".
   */
  private static String formatTimestamp(long timestamp) {
    long hours = TimeUnit.MILLISECONDS.toHours(timestamp);
    long minutes =
        TimeUnit.MILLISECONDS.toMinutes(timestamp
            - TimeUnit.HOURS.toMillis(hours));
    long seconds =
        TimeUnit.MILLISECONDS.toSeconds(timestamp
            - TimeUnit.HOURS.toMillis(hours)
            - TimeUnit.MINUTES.toMillis(minutes));
    long millis =
        TimeUnit.MILLISECONDS.toMillis(timestamp
            - TimeUnit.HOURS.toMillis(hours)
            - TimeUnit.MINUTES.toMillis(minutes)
            - TimeUnit.SECONDS.toMillis(seconds));
    return String.format("%02d:%02d:%02d,%03d", hours, minutes, seconds, millis);
  }
}
