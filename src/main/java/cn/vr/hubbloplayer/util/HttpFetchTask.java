package cn.vr.hubbloplayer.util;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

/**
 * Background task that downloads a URL's whole text body.
 */
public class HttpFetchTask extends AsyncTask {

  /**
   * Each line keeps its line break (playlists are read line by line), and on any error the
   * partial or empty text is returned instead of throwing.
   */
  protected String fetchText(String... params) {
    String result = "";
    try (BufferedReader reader =
          new BufferedReader(new InputStreamReader(new URL(params[0]).openStream()))) {
      String line = "";
      while ((line = reader.readLine()) != null) {
        result += line + "\n";
      }
    } catch (MalformedURLException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return result;
  }

  @Override
  protected Object doInBackground(Object[] params) {
    return fetchText(Arrays.copyOf(params, params.length, String[].class));
  }
}
