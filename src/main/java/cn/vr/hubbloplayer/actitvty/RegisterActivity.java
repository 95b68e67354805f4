/*
 * Logs a user in by phone number and SMS code. Text watchers enable the send-code button only for
 * a valid mobile number and the login button only for a six-character code. Sending a code starts
 * a once-a-second Timer countdown that disables and relabels the send button until it runs out; a
 * successful login stores the phone and name in default shared preferences, sets HubApp.isLoggedIn
 * and closes the screen after 1.5 seconds. Both buttons and the agreement link go through onClick,
 * which first requires a network.
 */
package cn.vr.hubbloplayer.actitvty;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.vr.hubbloplayer.HubApp;
import cn.vr.hubbloplayer.R;
import cn.vr.hubbloplayer.util.AgreementDialog;
import cn.vr.hubbloplayer.util.HttpClient2;
import cn.vr.hubbloplayer.util.JsonCallback;
import cn.vr.hubbloplayer.util.ServerUrls;
import cn.vr.hubbloplayer.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class RegisterActivity extends BaseActivity {

    /**
     * Created in onCreate on the main thread, so the delayed finish it posts runs on the UI
     * thread.
     */
    Handler handler;
    private EditText phoneEdit, codeEdit;
    private TextView agreementView;
    String phone;
    TimerTask timerTask;
    Timer timer;
    TextView sendCodeView, registerView;
    /**
     * Seconds left on the send-code button; reset to 60 on each send tap and decremented by the
     * timer task.
     */
    int countdown = 60;
    /**
     * Replaced by the app's private files directory in onCreate.
     */
    File filesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

    private void bindListeners() {
        sendCodeView.setOnClickListener(this);
        registerView.setOnClickListener(this);
        agreementView.setOnClickListener(this);

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-checked on every edit, so the button turns blue and clickable as soon as the
                // text is a valid mobile number, and grey again otherwise.
                if (Utils.isMobileNumber(s.toString())) {
                    sendCodeView.setBackgroundResource(R.drawable.shape_radius_blue);
                    sendCodeView.setEnabled(true);
                } else {
                    sendCodeView.setBackgroundResource(R.drawable.shape_radius_gray);
                    sendCodeView.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule for the code field, using Utils.isSixChars.
                if (Utils.isSixChars(s.toString())) {
                    registerView.setBackgroundResource(R.drawable.shape_radius_blue);
                    registerView.setEnabled(true);
                } else {
                    registerView.setBackgroundResource(R.drawable.shape_radius_gray);
                    registerView.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void startCountdown() {
        // A cancelled Timer cannot take new tasks, so a fresh one is made each time; cancelling
        // the old one first keeps two countdowns from running at once.
        if (timer == null) {
            timer = new Timer();
        } else {
            timer.cancel();
            timer = new Timer();
        }
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // The task runs on the Timer thread, so view changes go through runOnUiThread.
                // Ticks while countdown is above 1 keep the button disabled and show the remaining
                // seconds; the tick that finds 1 re-enables it and cancels the timer, about 59
                // seconds after the first tick at 60.
                if (countdown > 1) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sendCodeView.setEnabled(false);
                            sendCodeView.setBackgroundResource(R.drawable.shape_radius_gray);
                            sendCodeView.setText(getString(R.string.again_send) + countdown);
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sendCodeView.setEnabled(true);
                            sendCodeView.setBackgroundResource(R.drawable.shape_radius_blue);
                            sendCodeView.setText(getString(R.string.get_phone_hint));
                        }
                    });
                    timer.cancel();
                }
                countdown--;
            }
        };

        // The first tick runs at once, then one every 1000 ms.
        timer.schedule(timerTask, 0, 1000);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // phone is kept in a field because the login callback stores it later.
        phone = phoneEdit.getText().toString();
        String code = codeEdit.getText().toString();

        // The check comes before the switch, so when offline even the agreement link only shows
        // the network error.
        if (!HttpClient2.isNetworkAvailable(this)) {
            showNetError();
            return;
        }

        switch (v.getId()) {
            case R.id.textView15:
                // The countdown starts before the request is sent, so the button stays locked even
                // if sending fails; a null response only shows a toast.
                countdown = 60;
                startCountdown();
                HttpClient2.request(ServerUrls.registerUrl(phone), null, new JsonCallback() {
                    @Override
                    public void onResult(JSONObject response) {
                        if (response == null) {
                            Toast.makeText(RegisterActivity.this, getString(R.string.send_code_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;
            case R.id.register_textView:
                // The reply's "info" decides the outcome, compared with "success" ignoring case;
                // "name" and "img" must then be present, or the JSONException branch shows the
                // login error.
                HttpClient2.request(ServerUrls.loginUrl(phone, code), null, new JsonCallback() {
                    @Override
                    public void onResult(JSONObject response) {
                        if (response == null) {
                            showNetError();
                        } else {
                            try {
                                JSONObject json = new JSONObject(response.toString());
                                String info = json.getString("info");
                                if (info.equalsIgnoreCase("success")) {
                                    // 取出名字并缓存
                                    String name = json.getString("name");
                                    // 获取用户头像并缓存
                                    String img = json.getString("img");
                                    HttpClient2.fetchImage(ServerUrls.houseUrl(img));
                                    // 记录登录信息
                                    boolean commit = PreferenceManager.getDefaultSharedPreferences(RegisterActivity.this)
                                            .edit().putString("loginPhone", phone).putString("loginName", name).commit();
                                    // The logged-in flag and toast only follow a successful
                                    // commit, so the stored phone and name are in place before the
                                    // flag is set.
                                    if (commit) {
                                        HubApp.isLoggedIn = true;
                                        Toast.makeText(RegisterActivity.this, getString(R.string.login_success), Toast.LENGTH_SHORT).show();
                                        // The screen closes 1.5 seconds after the success toast is
                                        // shown.
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                finish();
                                            }
                                        }, 1500);
                                    }
                                } else {
                                    Toast.makeText(RegisterActivity.this, getString(R.string.login_error), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(RegisterActivity.this, getString(R.string.login_error), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
                break;
            case R.id.text_agreement:
                // Utils.isFastClick filters rapid repeat taps before the agreement dialog opens.
                if (!Utils.isFastClick())
                    AgreementDialog.show(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(getString(R.string.phone_code));
        setBodyLayout(R.layout.activity_register);
        phoneEdit = (EditText) findViewById(R.id.editText2);
        codeEdit = (EditText) findViewById(R.id.editText3);
        sendCodeView = (TextView) findViewById(R.id.textView15);
        registerView = (TextView) findViewById(R.id.register_textView);
        agreementView = (TextView) findViewById(R.id.text_agreement);
        handler = new Handler();

        // Switches to the app's private files directory and creates it when absent.
        filesDir = getFilesDir();
        if (!filesDir.exists())
            filesDir.mkdirs();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown so its task stops posting updates to the views of a destroyed
        // activity.
        if (timer != null) timer.cancel();
        super.onDestroy();
    }

}
