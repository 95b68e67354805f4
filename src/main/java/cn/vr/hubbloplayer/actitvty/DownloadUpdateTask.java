/*
 * Update check for SettingActivity using the same version request. On code 200 it stores apk_url
 * in the activity, starts DownloadApkService with that URL and shows the app_set_update_hint_1
 * toast. Any other code shows app_set_update_hint_0. Every callback re-opens the activity's
 * updateEnabled guard, so the user can check again.
 */
package cn.vr.hubbloplayer.actitvty;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import cn.vr.hubbloplayer.R;
import cn.vr.hubbloplayer.util.HttpClient2;
import cn.vr.hubbloplayer.util.JsonCallback;
import cn.vr.hubbloplayer.util.ServerUrls;
import cn.vr.hubbloplayer.service.DownloadApkService;

import org.json.JSONException;
import org.json.JSONObject;

class DownloadUpdateTask extends AsyncTask<Object, Void, Boolean> {
	final SettingActivity activity;
	DownloadUpdateTask( SettingActivity activity){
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
                	// Reset runs before anything is inspected, so the guard reopens whether the
                	// response is null, non-200 or unparsable.
                	activity.updateEnabled = true; 
                    if (jsonObject != null) {
                        try {
                            JSONObject obj = new JSONObject(jsonObject.toString());
                            // Same parsing rules as the version check: the code must be a numeric
                            // string, and data must be a JSON object in text form.
                            if (Integer.parseInt(obj.getString("code")) == 200) {
                                hasUpdate = true;
                                String data = obj.getString("data");
                                JSONObject json = new JSONObject(data);
                                activity.apkUrl=json.getString("apk_url");
                                handleResult(hasUpdate);//success
                            } else {
                            	Toast.makeText(activity, R.string.app_set_update_hint_0, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
		// Holds whatever hasUpdate is when request returns; onPostExecute routes it through
		// handleResult.
		return hasUpdate;
	}
	protected void handleResult(Boolean result) {
		if (result){
			 // The download URL travels to the service under the extra key "UpdateApkUrl", read
			 // from the field set just above.
			 Intent i=new Intent(activity,DownloadApkService.class);
		       i.putExtra("UpdateApkUrl", activity.apkUrl);
		       activity.startService(i);
		     
		       Toast.makeText(activity, R.string.app_set_update_hint_1, Toast.LENGTH_SHORT).show();
		}
			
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
