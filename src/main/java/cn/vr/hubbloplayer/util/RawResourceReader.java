/*
 * Reads a raw resource as text line by line, ending every line with '\n', and turns I/O or
 * missing-resource errors into unchecked exceptions that name the resource id.
 */
package cn.vr.hubbloplayer.util;

import android.content.Context;
import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/** Helper class used to fetch the content of a raw resource as a string
 *
 *
 */
public class RawResourceReader {

  public static String readRawResource(Context context, int resourceId) {
    final StringBuilder body = new StringBuilder();
    try (InputStream inputStream = context.getResources().openRawResource(resourceId);
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader)) {

      String nextLine;
      while ((nextLine = bufferedReader.readLine()) != null) {
        // Line endings become '\n' and a final newline is added even if the resource lacks one; an
        // empty resource gives an empty string.
        body.append(nextLine);
        body.append('\n');
      }

    } catch (IOException e) {
      throw new RuntimeException("Could not open resource: " + resourceId, e);
    } catch (Resources.NotFoundException nfe) {
      throw new RuntimeException("Resource not found: " + resourceId, nfe);
    }

    return body.toString();
  }
}
