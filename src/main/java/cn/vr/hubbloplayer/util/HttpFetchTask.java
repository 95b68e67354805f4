package cn.vr.hubbloplayer.util;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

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
    try {
      URL url = new URL(params[0]);
      BufferedReader reader =
          new BufferedReader(new InputStreamReader(url.openStream()));
      String line = "";
      while ((line = reader.readLine()) != null) {
        result += line + "\n";
      }
      reader.close();
    } catch (MalformedURLException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return result;
  }

  @Override
  protected Object doInBackground(Object[] params) {
    return fetchText((String[]) params);
  }
}
