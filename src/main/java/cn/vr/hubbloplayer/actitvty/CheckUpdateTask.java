/*
 * Background check for a newer app version on behalf of MainActivity. execute must be given two
 * Integers, which are passed to ServerUrls.versionUrl. When the response's code parses to 200, the
 * apk_url and type fields from its nested data are written into the activity and its update dialog
 * is shown. A null response or any other code leaves hasUpdate false.
 */
package cn.vr.hubbloplayer.actitvty;

import android.os.AsyncTask;

import cn.vr.hubbloplayer.util.HttpClient2;
import cn.vr.hubbloplayer.util.JsonCallback;
import cn.vr.hubbloplayer.util.ServerUrls;

import org.json.JSONException;
import org.json.JSONObject;

class CheckUpdateTask extends AsyncTask<Object, Void, Boolean> {
	final MainActivity activity;
	CheckUpdateTask( MainActivity activity){
		this.activity = activity;
	}
	boolean hasUpdate = false;

	@Override
	protected Boolean doInBackground(Object... params) {
		HttpClient2.request(
			ServerUrls.versionUrl((Integer) params[0],(Integer)params[1]),
			null,
			new JsonCallback() {
                @Override
                public void onResult(JSONObject jsonObject) {
                    if (jsonObject != null) {
                        try {
                            // Works on a fresh parse of the response text rather than on the
                            // object that was passed in.
                            JSONObject obj = new JSONObject(jsonObject.toString());
                            // The code is read as a string and parsed. A non-numeric code raises
                            // NumberFormatException, which the JSONException handler does not
                            // catch.
                            if (Integer.parseInt(obj.getString("code")) == 200) {
                                hasUpdate = true;
                                // data is taken as text and parsed again, so it must hold a JSON
                                // object.
                                String data = obj.getString("data");
                                JSONObject json = new JSONObject(data);
                                activity.apkUrl=json.getString("apk_url");
                                activity.updateState=json.getInt("type");
                                handleResult(hasUpdate);//success
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
		// Returns hasUpdate as it stands when request returns, and onPostExecute then hands that
		// value to handleResult.
		return hasUpdate;
	}
	protected void handleResult(Boolean result) {
		// The dialog is shown only for true, using the updateState set by the callback.
		if (result)
			activity.showUpdateDialog(activity.updateState);
		super.onPostExecute(result);
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	@Override
	protected void onPostExecute(Boolean result) {
		handleResult(result);
	}
}
