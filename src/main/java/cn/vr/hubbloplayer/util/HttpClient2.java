package cn.vr.hubbloplayer.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import cn.vr.hubbloplayer.HubApp;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * Requests to the app's server through RequestManager's Volley queue; every reply reaches the
 * callback on the main thread as a JSON object, or as null on any failure.
 */
public class HttpClient2 {

    /** Sends a GET (every caller passes null params); the reply text is parsed as JSON. */
    public static void request(String url, Map<String, String> params, final JsonCallback callback) {
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject json;
                        // A reply that is not a JSON object reaches the callback as null, the same
                        // as a network failure.
                        try {
                            json = new JSONObject(response);
                        } catch (JSONException e) {
                            json = null;
                        }
                        callback.onResult(json);
                    }
                }, errorListener(callback));
        RequestManager.getInstance(HubApp.getContext()).addRequest(request);
    }

    /** Sends the params as a JSON body (a GET when they are null) and hands on the JSON reply. */
    public static void requestJson(String url, JSONObject params, final JsonCallback callback) {
        // Volley sends a POST when params is not null.
        JsonObjectRequest request = new JsonObjectRequest(url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        callback.onResult(response);
                    }
                }, errorListener(callback));
        RequestManager.getInstance(HubApp.getContext()).addRequest(request);
    }

    /**
     * Any Volley error gives the callback null, whether it is a timeout, no connection or an HTTP
     * error status, so callers cannot tell failures apart.
     */
    private static Response.ErrorListener errorListener(final JsonCallback callback) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onResult(null);
            }
        };
    }

    /**
     * Only a network that is connected now counts; one that is still connecting does not.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The active network's ConnectivityManager type, or -1 when there is none. */
    public static int getNetworkType(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info == null ? -1 : info.getType();
    }

    /** Fetches the user's avatar and keeps it as Pictures/avatarPath.jpg. */
    public static void fetchImage(String url) {
        Bitmap bitmap = BitmapLoader.decodeSampledUrl(url, 300);
        // A failed download or decode returns before writing, so any earlier file stays in place.
        if (bitmap == null) {
            return;
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // On a fresh device the folder may not exist yet. If it cannot be made, opening the file
        // throws and only the stack trace is printed.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "avatarPath.jpg"))) {
            // Quality 100 keeps the most detail. Each call overwrites the same file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
