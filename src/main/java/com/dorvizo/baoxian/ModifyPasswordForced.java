/*
 * Runs a forced password change screen. Two watchers copy the new and confirm fields into fields
 * and post 256 so the handler restyles the submit button. Submit checks the pair and starts
 * ChangePasswordTask, which encrypts both values with Sm2Utils, signs them with an MD5 hash and
 * posts them with the session token from the launching intent. On success it posts 512, which goes
 * back to LoginActivityNew. LoadBackgroundTask reads a JSON config, downloads the image on a
 * further thread and posts it as 768, so the handler is where worker results reach the views.
 */
package com.dorvizo.baoxian;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dorvizo.baoxian.utils.CommonUtils;
import com.dorvizo.baoxian.utils.HttpUtils;
import com.dorvizo.baoxian.utils.Md5Utils;
import com.dorvizo.baoxian.utils.Sm2Utils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPasswordForced extends AppCompatActivity implements View.OnClickListener {
    /**
     * These start as empty strings rather than null, so the handler's length checks work before
     * any typing.
     */
    private String newPassword = "";
    private String confirmPassword = "";

    private EditText newPasswordInput;
    private EditText confirmPasswordInput;
    private Button submitButton;
    /**
     * Read from the launching intent and passed to HttpUtils.httpPostWithHeader with the change
     * request; it stays null if the intent is null.
     */
    private String sessionToken;

    private LinearLayout backgroundLayout;
    private Bitmap backgroundBitmap;

    /**
     * Checks in order: new password empty, confirmation empty, the two differ, then
     * CommonUtils.matchesPattern. The first failing check shows its own string resource, and only
     * a full pass starts ChangePasswordTask. Example: "abc" and "abd" fail at the equality step
     * and never reach the pattern check.
     */
    private void submitNewPassword() {
        CommonUtils.hideKeyboard(this, submitButton.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        if (newPassword != null && !newPassword.isEmpty()) {
            if (confirmPassword != null && !confirmPassword.isEmpty()) {
                if (newPassword.equals(confirmPassword)) {
                    if (CommonUtils.matchesPattern(newPassword)) {
                        new ChangePasswordTask().execute();
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.password_rules), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, getResources().getString(R.string.password_different_with_confirmed_password), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, getResources().getString(R.string.confirmed_password_must_not_empty), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.password_must_not_empty), Toast.LENGTH_SHORT).show();
        }
    }

    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.mp_button:
                submitNewPassword();
                break;
            default:
                break;
        }
    }

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 256:
                    // There is no null check here. That holds because both fields start as "" and
                    // the watchers only assign getText().toString().
                    if (newPassword.length()!=0 && confirmPassword.length()!=0) {
                        submitButton.setBackground(getDrawable(R.drawable.custom_button_drawable));
                    }else {
                        submitButton.setBackground(getDrawable(R.drawable.disabled_button));
                    }
                    break;
                case 512:
                    // Shows a custom toast, then starts a new LoginActivityNew and finishes this
                    // screen, so the flow goes back to the login screen.
                    CommonUtils.showCustomToast(ModifyPasswordForced.this, StringDecoder.decode(""));
                    Intent intent = new Intent(ModifyPasswordForced.this,LoginActivityNew.class);
                    startActivity(intent);
                    finish();
                    break;
                case 768:
                    Bitmap bitmap = (Bitmap)msg.obj;
                    BitmapDrawable bd = new BitmapDrawable(getResources(), bitmap);
                    backgroundBitmap = bitmap;
                    backgroundLayout.setBackground(bd);
                    backgroundLayout.invalidate();
                    // For 768, msg.obj is kept in backgroundBitmap and also wrapped as the layout
                    // background.
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);

        }

    };
    /**
     * Each edit refreshes newPassword and posts 256. The confirm watcher below does the same, so
     * the button state always reflects the latest of both values.
     */
    private TextWatcher newPasswordWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable s) {
            newPassword = newPasswordInput.getText().toString();
            Message msg = handler.obtainMessage();
            msg.what = 256;
            handler.sendMessage(msg);
        }
    };

    private TextWatcher confirmPasswordWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable s) {
            confirmPassword = confirmPasswordInput.getText().toString();
            Message msg = handler.obtainMessage();
            msg.what = 256;
            handler.sendMessage(msg);
        }
    };

    /**
     * Binds backgroundLayout first, reads the token from the intent and wires the watchers and the
     * button. The background load starts only after every view the handler touches exists.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password_forced_layout);
        backgroundLayout = findViewById(R.id.background_linearLayout);
        Intent intent = getIntent();
        if (intent != null) {
            Long.valueOf(intent.getStringExtra(StringDecoder.decode("")));
            sessionToken = intent.getStringExtra(StringDecoder.decode(""));
        }

        this.newPasswordInput = this.findViewById(R.id.new_pw_view);
        this.newPasswordInput.addTextChangedListener(this.newPasswordWatcher);

        this.confirmPasswordInput = this.findViewById(R.id.new_pw_confirmed_view);
        this.confirmPasswordInput.addTextChangedListener(this.confirmPasswordWatcher);

        this.submitButton = findViewById(R.id.mp_button);
        this.submitButton.setOnClickListener(this);
        new LoadBackgroundTask().execute();
    }
    /**
     * Runs the config request on the AsyncTask worker. The response must be JSON with a code field
     * that parses as an integer, and only code 1000 goes on to a nested object holding the image
     * URL. The image is fetched on a separate thread, so doInBackground returns null at once and
     * the task has no result. Other codes and a null response are only logged.
     */
    class LoadBackgroundTask extends AsyncTask<String, Void, Object> {
        protected Object doInBackground(String... args) {
            String response = HttpUtils.httpGet(StringDecoder.decode(""));
            try {
                if (response != null) {
                    JSONObject dataObject = new JSONObject(response);
                    String modCode = dataObject.getString(StringDecoder.decode(""));
                    int responseCode = Integer.parseInt(modCode);
                    if (responseCode == 1000) {
                        // The result field holds JSON as a string, so it is parsed a second time
                        // to get the URL.
                        JSONObject resultObject = new JSONObject(dataObject.getString(StringDecoder.decode("")));
                        String backgroundUrl = resultObject.get(StringDecoder.decode("")).toString();
                        //下载图片
                        if (!backgroundUrl.isEmpty()) {
                            /*使用多线程加载网络图片*/
                            new Thread(() -> {
                                HttpURLConnection conn = null;
                                try {
                                    URL url = new URL(backgroundUrl);
                                    conn = (HttpURLConnection)url.openConnection();
                                    conn.setRequestMethod(StringDecoder.decode(""));
                                    // Both timeouts are 5000 ms. A stalled server therefore ends
                                    // the thread with an IOException, which is only printed.
                                    conn.setConnectTimeout(5000);
                                    conn.setReadTimeout(5000);
                                    int state = conn.getResponseCode();
                                    // Only HTTP 200 is decoded. BitmapFactory returns null when
                                    // the stream is not an image, and that null is still posted as
                                    // 768.
                                    if(state == HttpURLConnection.HTTP_OK){
                                        Bitmap iconBitmap = BitmapFactory.decodeStream(conn.getInputStream());
                                        //获取消息
                                        Message m = handler.obtainMessage();
                                        //存入消息中
                                        m.what = 768;
                                        m.obj = iconBitmap;
                                        //发送出去
                                        handler.sendMessage(m);
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } finally {
                                    // conn is null only when building the URL or opening the
                                    // connection failed, so every opened connection is
                                    // disconnected here, also after an IOException.
                                    if(conn!=null){
                                        conn.disconnect();
                                    }
                                }
                            }).start();
                        }
                    }else {
                        Log.i(StringDecoder.decode(""), "" + responseCode);
                    }
                }else {
                    Log.i(StringDecoder.decode(""), StringDecoder.decode(""));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

/**
 * Builds and sends the change request off the main thread. A 16-character random string from
 * CommonUtils is added to each trimmed password before SM2 encryption. Both ciphertexts and the
 * random value are joined with decoded separators and hashed into an MD5 signature, and all four
 * go into a JSON body. The response's code field decides the outcome: 1000 posts 512 to the
 * handler, and any other code shows the server's message as a toast.
 */
class ChangePasswordTask extends AsyncTask<String, Void, Object> {
    protected Object doInBackground(String... args) {
        String changePasswordUrl = StringDecoder.decode("");
        Log.i(StringDecoder.decode(""), changePasswordUrl);

        JSONObject params = new JSONObject();
        try {
            String random = CommonUtils.randomString(16);
            String dateString = CommonUtils.currentTimeString();
            // Trimming happens only here, so the checks in submitNewPassword saw the untrimmed
            // text. Example: " abc1" in both fields passes the checks and is encrypted as "abc1"
            // followed by the random string.
            String encryptedNewPassword = Sm2Utils.encrypt(newPassword.trim() + random, null);
            String encryptedConfirmPassword = Sm2Utils.encrypt(confirmPassword.trim() + random, null);
            String encryptedRandom = random + dateString;
            String signature = StringDecoder.decode("") + encryptedConfirmPassword + StringDecoder.decode("") + encryptedNewPassword + StringDecoder.decode("") + random;
            // The signature covers the confirm ciphertext, then the new ciphertext, then the
            // random value, so changing that order changes the hash.
            signature = Md5Utils.md5Hex(signature);
            params.put(StringDecoder.decode(""), encryptedConfirmPassword);
            params.put(StringDecoder.decode(""), encryptedNewPassword);
            params.put(StringDecoder.decode(""), random);
            params.put(StringDecoder.decode(""), signature);
            Log.d(StringDecoder.decode(""), StringDecoder.decode("") + params);
            // A null return is only logged, and the user sees no message in that case.
            String returnString = HttpUtils.httpPostWithHeader(params.toString(), changePasswordUrl, true, sessionToken);
            Log.d(StringDecoder.decode(""), StringDecoder.decode("") + returnString);
            if (returnString != null) {
                JSONObject jsonObject = new JSONObject(returnString);
                String modCode = jsonObject.getString(StringDecoder.decode(""));
                int code = Integer.parseInt(modCode);
                // msg is read before the switch so the non-success branch can show the server's
                // text. A missing field throws JSONException, which is printed and ends the task
                // without any message to the user.
                String msg = jsonObject.getString(StringDecoder.decode(""));
                switch (code) {
                    case 1000:
                        Message message = handler.obtainMessage();
                        message.what = 512;
                        handler.sendMessage(message);
                        break;
                    default:
                        // Toasts must be shown from the UI thread
                        runOnUiThread(() -> Toast.makeText(ModifyPasswordForced.this, msg, Toast.LENGTH_LONG).show());
                        Log.i(StringDecoder.decode(""), msg);
                        break;
                }
            } else {
                Log.i(StringDecoder.decode(""), StringDecoder.decode(""));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}

}
