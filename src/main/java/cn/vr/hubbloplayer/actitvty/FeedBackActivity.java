/*
 * Collects a feedback message and sends it to the server with the logged-in phone number. The
 * activity watches its own text field, so the send button is blue and enabled only while the text
 * is non-empty, and gray and disabled otherwise. Pressing send checks connectivity and a
 * fast-click guard, then issues one JSON request. The callback toasts either a failure string or
 * the server's info text. On a parsed reply it closes the screen a second later through the
 * handler created in onCreate.
 */
package cn.vr.hubbloplayer.actitvty;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.vr.hubbloplayer.R;
import cn.vr.hubbloplayer.util.HttpClient2;
import cn.vr.hubbloplayer.util.JsonCallback;
import cn.vr.hubbloplayer.util.ServerUrls;
import cn.vr.hubbloplayer.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:意见反馈
 */

public class FeedBackActivity extends BaseActivity implements TextWatcher {

    private EditText editContent;
    private TextView sendButton;

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the field itself rather than s, so the check covers the whole content after every
        // keystroke; until the first change the button keeps whatever state the layout gives it.
        if (TextUtils.isEmpty(editContent.getText().toString())) {
            sendButton.setBackgroundResource(R.drawable.shape_radius_gray);
            sendButton.setEnabled(false);
        } else {
            sendButton.setBackgroundResource(R.drawable.shape_radius_blue);
            sendButton.setEnabled(true);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(getString(R.string.feed_back));
        setBodyLayout(R.layout.activity_feed_back);
        editContent = (EditText) findViewById(R.id.edit_content);
        sendButton = (TextView) findViewById(R.id.textView_sendMsg);
        // Registering this activity as watcher must follow both lookups, since onTextChanged
        // touches both views.
        editContent.addTextChangedListener(this);
        sendButton.setOnClickListener(this);
        handler = new Handler();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.textView_sendMsg:
                final String phoneStr = getLoginPhone();
                final String contentStr = editContent.getText().toString();
                // Network is checked before the fast-click guard, so a click while offline still
                // shows the error.
                if (!HttpClient2.isNetworkAvailable(this)) {
                    showNetError();
                    return;
                }
                if (Utils.isFastClick())
                    return;
                HttpClient2.requestJson(ServerUrls.feedbackUrl(phoneStr, contentStr), null, new JsonCallback() {
                    @Override
                    public void onResult(JSONObject jsonObject) {
                        if (jsonObject == null) {
                            Toast.makeText(FeedBackActivity.this, getString(R.string.feed_back_send_error), Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                // The reply is re-parsed from its string form; a missing info key
                                // throws JSONException, which is only printed, so the screen then
                                // stays open.
                                JSONObject response = new JSONObject(jsonObject.toString());
                                String info = response.getString("info");
                                Toast.makeText(FeedBackActivity.this, info, Toast.LENGTH_SHORT).show();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, 1000);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                break;
        }
    }

    Handler handler;

}
