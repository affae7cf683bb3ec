/*
 * A login screen that stores the typed account and password in SharedPreferences, checks them for
 * emptiness when the login button is pressed, and hosts a web view. Both text watchers stage each
 * edit in prefsEditor, and the click handler commits before reading the values back, so the read
 * sees the latest input. When the page at webUrl finishes loading, the chrome client builds a
 * redirect URL containing the stored username and loads it on the UI thread.
 */
package com.dorvizo.baoxian;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dorvizo.baoxian.plugins.x5webview.X5WebView;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebView;

@Deprecated
public class LoginActivity extends AppCompatActivity implements View.OnClickListener{
    //控件
    private EditText accountInput;
    private EditText passwordInput;
    private Button loginButton;
    private X5WebView webView;
    private LinearLayout container;
    private LoginTask loginTask;

    //应用配置
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    private static String webUrl = StringDecoder.decode("");

    /**
     * WebView calls must happen on the UI thread, so the load is posted there; onProgressChanged
     * calls this with the redirect URL.
     */
    private void loadUrl(final String url) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String tag = StringDecoder.decode("");
                Log.i(tag, StringDecoder.decode("") + url);
                webView.loadUrl(url);
            }
        });
    }

    /**
     * The account is checked before the password, so only one toast appears, for the first empty
     * field. A fresh LoginTask is made each time because an AsyncTask instance can execute only
     * once.
     */
    private void attemptLogin(String account, String password) {
        if ("".equals(account)){
            Toast.makeText(this, StringDecoder.decode(""), Toast.LENGTH_SHORT).show();
        }else if ("".equals(password)){
            Toast.makeText(this, StringDecoder.decode(""), Toast.LENGTH_SHORT).show();
        }else{
            loginTask = new LoginTask();
            loginTask.execute();
        }
    }

    class LoginTask extends AsyncTask<String, Void, Object>{

        @Override
        protected Object doInBackground(String... strings) {
            return null;
        }
    }

    /**
     * Message 1 shows a toast. Message 2 reveals the web view and loads webUrl, which later
     * triggers the redirect in onProgressChanged.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    Toast.makeText(LoginActivity.this, StringDecoder.decode(""), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Log.i(StringDecoder.decode(""), StringDecoder.decode(""));
                    webView.setVisibility(View.VISIBLE);
                    webView.loadUrl(webUrl);
                    break;

            }
            super.handleMessage(msg);
        }
    };

    private TextWatcher accountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // After every edit the whole field text is staged in prefsEditor. Nothing reaches
            // storage until onClick commits.
            prefsEditor.putString(StringDecoder.decode(""), accountInput.getText().toString());
            Log.i(StringDecoder.decode(""), editable.toString());
        }


    };

    private TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Same staging for the password field, again left uncommitted until onClick.
            prefsEditor.putString(StringDecoder.decode(""), passwordInput.getText().toString());
        }
    };

    @Override
    public void onClick(View view){
        switch (view.getId()){
            case R.id.bv_view:
                // commit writes the staged values synchronously. Without it, the reads below would
                // return the previously saved values, because staged edits are not visible through
                // prefs until committed.
                prefsEditor.commit();
                String username = prefs.getString(StringDecoder.decode(""), "");
                String password = prefs.getString(StringDecoder.decode(""), "");
                attemptLogin(username, password);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);
        //成员变量
        accountInput = findViewById(R.id.ac_view);
        //添加TextWatcher
        accountInput.addTextChangedListener(accountWatcher);
        passwordInput = findViewById(R.id.pw_view);
        //添加TextWatcher
        passwordInput.addTextChangedListener(passwordWatcher);
        container = findViewById(R.id.container_linearLayout);

        //登陆按钮
        loginButton = findViewById(R.id.bv_view);
        //点击事件
        loginButton.setOnClickListener(this);

        //默认配置
        prefsEditor = getSharedPreferences(StringDecoder.decode(""), MODE_PRIVATE).edit();
        // The editor created just above must exist before the setText calls below, because setText
        // fires the watchers that write through prefsEditor. Both objects use the same preferences
        // name.
        prefs = getSharedPreferences(StringDecoder.decode(""), MODE_PRIVATE);

        //填充默认用户和密码
        String username = prefs.getString(StringDecoder.decode(""),"");
        if (username != ""){
            accountInput.setText(prefs.getString(StringDecoder.decode(""), ""));
        }
        String password = prefs.getString(StringDecoder.decode(""), "");
        if (password != ""){
            passwordInput.setText(prefs.getString(StringDecoder.decode(""), ""));
        }

        webView = findViewById(R.id.login_webView);
        // Page alerts become toasts and are confirmed at once so the page script continues.
        // Returning true tells the web view the alert was handled, so no dialog is shown.
        webView.setWebChromeClient(new X5WebView.ChromeClientCallback(){
            @Override
            public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
                Toast.makeText(LoginActivity.this, StringDecoder.decode("") + message + StringDecoder.decode("") + result.toString(), Toast.LENGTH_SHORT).show();
                result.confirm();
                return true;
            }

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                // Acts only when loading reaches 100 percent on webUrl itself, so the redirect is
                // built only after that page has fully loaded.
                if (newProgress == 100 && webUrl.equals(webView.getUrl())) {
                    String username = prefs.getString(StringDecoder.decode(""), "");
                    prefs.getString(StringDecoder.decode(""), "");
                    prefs.getString(StringDecoder.decode(""), "");
                    String token = StringDecoder.decode("");
                    String version = StringDecoder.decode("");
                    // Assembles the redirect from fixed parts plus the token, the version and the
                    // stored username.
                    String redirectUrl = StringDecoder.decode("") + token + StringDecoder.decode("") + version
                            + StringDecoder.decode("") + username + StringDecoder.decode("");

                    String tag = StringDecoder.decode("");
                    Log.i(tag, redirectUrl);
                    loadUrl(redirectUrl);
                }
                super.onProgressChanged(webView, newProgress);
            }
        });
    }
}
