/*
 * Receives a JSON object result through a single callback method.
 */
package cn.vr.hubbloplayer.util;

import org.json.JSONObject;

public interface JsonCallback {

  void onResult(JSONObject result);
}
