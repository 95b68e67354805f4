/*
 * Lazily creates one shared Volley request queue and forwards requests to it.
 */
package cn.vr.hubbloplayer.util;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class RequestManager {
  private static RequestManager instance;
  private RequestQueue requestQueue;

  private RequestManager(Context context) {
    requestQueue = Volley.newRequestQueue(context);
  }

  /**
   * Synchronized so concurrent first calls build one instance; only the first caller's context is
   * used, and later ones are ignored.
   */
  public static synchronized RequestManager getInstance(Context context) {
    if (instance == null) {
      instance = new RequestManager(context);
    }
    return instance;
  }


  public void addRequest(Request<?> request) {

    if (requestQueue != null) {
      requestQueue.add(request);
    }
  }

}
