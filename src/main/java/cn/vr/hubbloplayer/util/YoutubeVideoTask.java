package cn.vr.hubbloplayer.util;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import cn.vr.hubbloplayer.VrPlayerActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;

/**
 * Resolves a YouTube page URL to a direct stream URL and shows a blocking progress dialog while it
 * runs.
 */
public class YoutubeVideoTask extends AsyncTask {

  private VrPlayerActivity activity;
  private ProgressDialog progressDialog;

  public YoutubeVideoTask(VrPlayerActivity activity) {
    this.activity = activity;
  }

  @Override
  protected void onPreExecute() {
    // Create a new progress dialog
    super.onPreExecute();
    progressDialog =
        ProgressDialog.show(activity, "Please wait",
            "Connecting to YouTube...", true, false);
  }

  /**
   * Any exception, or a page with no formats, gives null.
   */
  protected String fetchBestStreamUrl(String... params) {
    try {
      // Fetch the url that points to the YouTube video
      String path = params[0];
      String streamUri = null;
      // Fetch all of the formats for a certain YouTube video
      ArrayList<StreamInfo> formats = fetchFormats(path);
      // Pick the best format - MP4 prioritized
      if (formats != null && !formats.isEmpty()) {
        // mp4, or 3gp high
        for (StreamInfo f : formats) {
          // Each pass accepts any MP4 stream first, so the quality check only matters for 3GP
          // streams.
          if (f.container.toLowerCase().contains("mp4")
              || (f.container.toLowerCase().contains("3gp") && f.quality
                  .toLowerCase().contains("high"))) {
            streamUri = f.url;
            break;
          }
        }
        // 3gp, medium
        if (streamUri == null) {
          for (StreamInfo f : formats) {
            if (f.container.toLowerCase().contains("mp4")
                || (f.container.toLowerCase().contains("3gp") && f.quality
                    .toLowerCase().contains("medium"))) {
              streamUri = f.url;
              break;
            }
          }
        }

        // 3gp, low
        if (streamUri == null) {
          for (StreamInfo f : formats) {
            if (f.container.toLowerCase().contains("mp4")
                || (f.container.toLowerCase().contains("3gp") && f.quality
                    .toLowerCase().contains("low"))) {
              streamUri = f.url;
              break;
            }
          }
        }

        // a last try with 3gp, low
        if (streamUri == null) {
          // This last pass excludes MP4 and repeats the low-quality 3GP check of the pass above.
          for (StreamInfo f : formats) {
            if (f.container.toLowerCase().contains("3gp")
                && f.quality.toLowerCase().contains("low")) {
              streamUri = f.url;
              break;
            }
          }
        }
        return streamUri;
      }
    } catch (Exception e) {
      return null;
    }
    return null;
  }

  /**
   * Despite the name, this also runs the base post-execute step, and it ignores the result string.
   */
  protected void dismissProgressDialog(String result) {

    super.onPostExecute(result);
    // Dismiss the progress dialog
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
  }


  /** Fetch the youtube formats. Fetches the stream data and extracts the various formats.
   *
   * @param youtubeUrl
   *          The url that points to the YouTube video.
   * @return List of available formats.
   * @throws IOException
   *           If there was a problem attempting to connect or read from the provided url. */
  public ArrayList<StreamInfo> fetchFormats(String youtubeUrl) throws IOException {
    if (youtubeUrl != null) {
      // Strip any extraneous parameters that may be attached to the
      // end of the URL
      int index = youtubeUrl.indexOf('&');
      if (index >= 0) {
        youtubeUrl = youtubeUrl.substring(0, index);
      }

      // Open the provided url
      DefaultHttpClient client = new DefaultHttpClient();
      String userAgent = "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:8.0.1)";
      client.getParams().setParameter(CoreProtocolPNames.USER_AGENT,
          userAgent);
      HttpGet request = new HttpGet(youtubeUrl);
      HttpResponse response = client.execute(request);
      // Initialize the stream reader and variable to store the current line
      InputStream stream = response.getEntity().getContent();
      BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
      StringBuilder builder = new StringBuilder();
      // Read each line of the result and store it in the
      // result string
      String line;
      try {
        while ((line = reader.readLine()) != null) {
          // Turns escaped ampersands into real ones so the parameter splitting below works.
          line = line.replace("\\u0026", "&");
          builder.append(line);
        }
      } finally {
        stream.close();
        client.getConnectionManager().shutdown();
      }

      String html = builder.toString();
      // Check to see if the content is over 18 age limited
      if (html.contains("verify-age-thumb")) {
        return null;
        // The Das captcha is the multiple letters you see in images needing to
        // be
        // typed in
      } else if (html.contains("das_captcha")) {
        return null;
      }


      Pattern p = Pattern.compile("stream_map\": ?\"(.*?)?\"");
      Matcher m = p.matcher(html);

      List<String> matches = new ArrayList<String>();
      while (m.find()) {
        matches.add(m.group());
      }

      // The page must contain exactly one stream map, otherwise nothing is returned.
      if (matches.size() != 1) {
        return null;
      }
      String[] formats = matches.get(0).split(",");
      Map<String, String> foundArray = new HashMap<String, String>();
      for (String entry : formats) {
        // The trailing '&' is required, so an itag at the very end of an entry is not found.
        Pattern p1 = Pattern.compile("itag=([0-9]+?)[&]");

        Matcher m1 = p1.matcher(java.net.URLDecoder.decode(entry, "UTF-8"));
        String itag = null;
        if (m1.find()) {
          itag = m1.group(1);
        }

        Pattern p2 = Pattern.compile("url=(.*?)(&|\\u0026|$)");
        Matcher m2 = p2.matcher(entry);
        String urlString = null;
        if (m2.find()) {
          urlString = m2.group(1);
        }

        if (urlString != null && itag != null) {
          // A repeated itag keeps the last URL seen for it.
          foundArray.put(itag, java.net.URLDecoder.decode(urlString, "UTF-8"));
        }

      }

      if (foundArray.size() == 0) {
        return null;
      }

      Map<String, VideoFormat> typeMap = new HashMap<String, VideoFormat>();
      typeMap.put("13", new VideoFormat("13", "3GP", "Low Quality - 176x144"));
      typeMap.put("17",
          new VideoFormat("17", "3GP", "Medium Quality - 176x144"));
      typeMap.put("36",
          new VideoFormat("36", "3GP", "High Quality - 320x240"));
      typeMap.put("5", new VideoFormat("5", "FLV", "Low Quality - 400x226"));
      typeMap.put("6", new VideoFormat("6", "FLV", "Medium Quality - 640x360"));
      typeMap.put("34", new VideoFormat("34", "FLV", "Medium Quality - 640x360"));
      typeMap.put("35", new VideoFormat("35", "FLV", "High Quality - 854x480"));
      typeMap.put("43", new VideoFormat("43", "WEBM",
          "Low Quality - 640x360"));
      typeMap.put("44", new VideoFormat("44", "WEBM",
          "Medium Quality - 854x480"));
      typeMap.put("45", new VideoFormat("45", "WEBM",
          "High Quality - 1280x720"));
      typeMap.put("18", new VideoFormat("18", "MP4",
          "Medium Quality - 480x360"));
      typeMap.put("22",
          new VideoFormat("22", "MP4", "High Quality - 1280x720"));
      typeMap.put("37", new VideoFormat("37", "MP4",
          "High Quality - 1920x1080"));
      // The key and the itag stored in this entry differ; only the key is matched against the
      // page.
      typeMap.put("33", new VideoFormat("38", "MP4",
          "High Quality - 4096x230"));

      ArrayList<StreamInfo> streamList = new ArrayList<StreamInfo>();
      // Create a new StreamInfo for each stream that matches the pattern
      for (String format : typeMap.keySet()) {
        VideoFormat type = typeMap.get(format);
        if (foundArray.containsKey(format)) {
          streamList.add(new StreamInfo(type.container, type.quality,
              foundArray.get(format)));
        }
      }

      return streamList;
    }
    return null;
  }

  @Override
  protected Object doInBackground(Object[] params) {
    return fetchBestStreamUrl(Arrays.copyOf(params, params.length, String[].class));
  }

  @Override
  protected void onPostExecute(Object result) {
    dismissProgressDialog((String) result);
  }


}
