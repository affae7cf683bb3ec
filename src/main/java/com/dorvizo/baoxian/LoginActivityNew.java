/*
 * Runs the login screen: two text watchers copy the account and password fields into fields and
 * post message 1280, and the handler then styles the login button as active only when both values
 * are non-empty. A click on the button checks the input and the agreement box, then starts a
 * LoginTask. The LoginTask and the background ImageFetchTask are both handed the same handler. Its
 * cases 1281 to 1284 set the background bitmap, open MainActivity, open ModifyPasswordForced with
 * values from a response map, or show a toast. The agreement tick is restored from PreferenceStore
 * in onCreate and saved there when the privacy row is tapped.
 */
package com.dorvizo.baoxian;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dorvizo.baoxian.request.ImageFetchTask;
import com.dorvizo.baoxian.request.LoginTask;
import com.dorvizo.baoxian.utils.CommonUtils;
import com.dorvizo.baoxian.utils.PreferenceStore;

import java.util.HashMap;
import java.util.Map;

public class LoginActivityNew extends AppCompatActivity implements View.OnClickListener  {
    private EditText accountInput;
    private EditText passwordInput;
    private Button loginButton;
    private LinearLayout backgroundLayout;
    private LinearLayout privacyLayout;
    private CheckBox agreementCheckBox;

    private String account;
    private String password;
    private ImageFetchTask backgroundTask;

    /**
     * Hides the keyboard, then runs the checks in order: nothing typed yet, empty account, empty
     * password, then an unticked agreement box. Each failure picks its own toast text. Only when
     * all checks pass does it start a LoginTask, and it then returns without a toast. Example: if
     * the account is typed and the password is typed then erased, the password is "" rather than
     * null, so the password branch is taken.
     */
    private void attemptLogin() {
        CommonUtils.hideKeyboard(this, loginButton.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        String toastMsg;
        // Both values stay null until their watcher first fires, so this branch covers a press
        // before either field was edited.
        if (this.account == null && this.password == null) {
            toastMsg = "";
        } else if (this.account != null && !this.account.isEmpty()) {
            if (this.password != null && !this.password.isEmpty()) {
                if (this.agreementCheckBox.isChecked()) {
                    // The account and password go in under separate decoded keys, and the handler
                    // is passed so the task's outcome can come back to handleMessage.
                    Map<String, String> params = new HashMap<>();
                    params.put(StringDecoder.decode(""), this.account);
                    params.put(StringDecoder.decode(""), this.password);
                    new LoginTask(this, this.handler, params).execute();
                    return;
                }
                toastMsg = "";
            } else {
                toastMsg = "";
            }
        } else {
            toastMsg = "";
        }

        // Only reached when a check fails; the chosen text is decoded just before it is shown.
        Toast.makeText(this, StringDecoder.decode(toastMsg), Toast.LENGTH_SHORT).show();
    }

    /**
     * On every edit this copies the whole field text into account and posts 1280, so the button
     * style is recomputed after each keystroke using the latest values of both fields.
     */
    private TextWatcher accountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            account = accountInput.getText().toString();
            Log.i(StringDecoder.decode(""), account);
            Message msg = handler.obtainMessage();
            msg.what = 1280;
            handler.sendMessage(msg);

        }
    };

    /**
     * Mirrors the account watcher for the password field and posts the same 1280 message.
     */
    private TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            password = passwordInput.getText().toString();
            Message msg = handler.obtainMessage();
            msg.what = 1280;
            handler.sendMessage(msg);
        }
    };
 /**
  * Dispatches by view id. The login button runs the checks. The privacy row ticks the agreement
  * box, saves that in PreferenceStore and opens PrivacyActivity, so opening the policy counts as
  * agreeing. The save is skipped when the box is already ticked.
  */
 public void onClick(View v) {
        switch (v.getId()){
            case R.id.bv_view:
                attemptLogin();
                break;
            case R.id.ll_privacy:
                if (!this.agreementCheckBox.isChecked()){
                    agreementCheckBox.setChecked(true);
                    PreferenceStore.getInstance(this).putBoolean(StringDecoder.decode(""), true);
                }
                startActivity(new Intent(this, PrivacyActivity.class));
                break;
            default:
                break;
        }
 }

    /**
     * Created while the activity is built on the main thread, so every view change below runs on
     * the UI thread even when a background task posts the message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1280:
                    // The button stays clickable in both styles, so attemptLogin still does its
                    // own checks.
                    if (account != null && password != null && account.length() != 0 && password.length() != 0) {
                        loginButton.setBackground(getDrawable(R.drawable.custom_button_drawable));
                        loginButton.setTextColor(Color.parseColor(StringDecoder.decode("")));
                    } else {
                        loginButton.setBackground(getDrawable(R.drawable.disabled_button));
                        loginButton.setTextColor(Color.parseColor(StringDecoder.decode("")));
                    }
                    break;
                case 1281:
                    // For 1281, msg.obj must hold a Bitmap, or the cast throws.
                    Bitmap bitmap = (Bitmap)msg.obj;

                    BitmapDrawable bd = new BitmapDrawable(getResources(), bitmap);
                    backgroundLayout.setBackground(bd);
                    backgroundLayout.invalidate();
                    break;
                case 1282:
                    Intent i = new Intent(LoginActivityNew.this, MainActivity.class);
                    startActivity(i);
                    // finish removes the login screen, so going back from MainActivity does not
                    // return here.
                    finish();
                    break;
                case 1283:
                    Log.i(StringDecoder.decode(""), StringDecoder.decode(""));
                    // For 1283, msg.obj must be a map of strings. The two values read from it are
                    // forwarded unchanged as intent extras to ModifyPasswordForced, and this
                    // screen is then finished.
                    Map<String, String> rspMap = (Map<String, String>) msg.obj;
                    String accBackup = rspMap.get(StringDecoder.decode(""));
                    String sessToken = rspMap.get(StringDecoder.decode(""));
                    Intent intent = new Intent(LoginActivityNew.this, ModifyPasswordForced.class);
                    intent.putExtra(StringDecoder.decode(""), accBackup);
                    intent.putExtra(StringDecoder.decode(""), sessToken);
                    startActivity(intent);
                    finish();
                    break;
                case 1284:
                    Toast.makeText(LoginActivityNew.this, StringDecoder.decode(""), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Binds every view the handler touches and sets the listeners first. It then restores the
     * agreement tick and starts the background image fetch last, so the handler's bitmap case
     * finds backgroundLayout already set.
     */
    protected void onCreate(Bundle savedInstanceState)  {
        Log.d(StringDecoder.decode(""), StringDecoder.decode(""));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_new_layout);

        this.accountInput = this.findViewById(R.id.ac_vt);
        this.accountInput.addTextChangedListener(this.accountWatcher);

        this.passwordInput = this.findViewById(R.id.pw_vt);
        this.passwordInput.addTextChangedListener(this.passwordWatcher);

        this.loginButton = this.findViewById(R.id.bv_view);
        this.loginButton.setOnClickListener(this);

        this.backgroundLayout = findViewById(R.id.background_linearLayout);
        this.privacyLayout = findViewById(R.id.ll_privacy);
        this.privacyLayout.setOnClickListener(this);

        this.agreementCheckBox = findViewById(R.id.cb_button);
        PreferenceStore mPreferenceStore = PreferenceStore.getInstance(this);
        // The stored flag can only tick the box, never untick it; when the flag is false the
        // layout's default state stays.
        boolean readIt = mPreferenceStore.getBoolean(StringDecoder.decode(""));
        if (readIt) {
            this.agreementCheckBox.setChecked(true);
        }

        /*Load the background image*/
        this.backgroundTask = new ImageFetchTask(this, this.handler);
        backgroundTask.execute();
    }
}
