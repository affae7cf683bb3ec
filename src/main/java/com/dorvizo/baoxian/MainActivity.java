/*
 * Runs a login screen and an X5 web view in one activity, with a main-thread Handler as the hub
 * that background tasks and page scripts signal through integer message codes. Typed credentials
 * feed LoginTask, which posts them encrypted and answers with 512 (success), 1024 (failure) or
 * 1792 (forced password change). Success loads the web home page and starts VersionCheckTask,
 * which can lead to an update dialog, an APK download and the system installer. JsBridge gives
 * page scripts phone, scanner, download, token storage, password, WeChat share and location
 * actions. SharedPreferences, the share fields, the login flags and a set of saved marquee items
 * are shared across these paths.
 */
package com.dorvizo.baoxian;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvizo.baoxian.bean.VersionInfo;
import com.dorvizo.baoxian.config.ApiConfig;
import com.dorvizo.baoxian.plugins.marquee.MarqueeConfig;
import com.dorvizo.baoxian.plugins.marquee.PolyvMarqueeView;
import com.dorvizo.baoxian.plugins.x5webview.X5WebView;
import com.dorvizo.baoxian.plugins.zxing.activity.CaptureActivity;
import com.dorvizo.baoxian.utils.AppVersionHelper;
import com.dorvizo.baoxian.utils.CommonUtils;
import com.dorvizo.baoxian.utils.HttpUtils;
import com.dorvizo.baoxian.utils.Md5Utils;
import com.dorvizo.baoxian.utils.Sm2Utils;
import com.dorvizo.baoxian.utils.UrlStreamUtils;
import com.dorvizo.baoxian.utils.download.DownLoadFile;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every button wired in onCreate, and as the WeChat event handler
 * that receives onReq/onResp once onNewIntent passes the returning intent to the API.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, IWXAPIEventHandler {

    /**
     * 单击退出
     */
    private long mPressTime = 0;

    /**
     * onCreate overwrites this with CommonUtils.isDebuggable, so the initial true only holds until
     * then.
     */
    private boolean debuggable = true;
    /**
     * 判断用户是否登录成功
     */
    private boolean isLoggedIn = false;
    /**
     * 登录成功后，网页加载完毕时是否需要加载跳转地址
     */
    private boolean pendingRedirect = false;

    /**
     * AsyncTask instances can run only once, so a new VersionCheckTask is built for each check:
     * after each successful login (message 512) and after each background image arrives (message
     * 768).
     */
    VersionCheckTask versionTask;

    /**
     * Replaced by a fresh task on every login attempt that passes the non-empty check in
     * attemptLogin.
     */
    private LoginTask loginTask;

    /**
     * Created only on a failed login (message 1024), so the login background refreshes each time
     * the login form is shown again.
     */
    private initBackgroundImageTask backgroundImageTask;

    /**
     * Assigned at the end of onCreate; VersionCheckTask compares the server version with its
     * getVersionCode(), so version checks must not start before onCreate finishes.
     */
    AppVersionHelper mAppVersionHelper;

    /**
     * Cleared just before the activity sends the user to the unknown-sources settings screen on
     * Android 8 and later.
     */
    boolean isForce;

    // 保存本地文件
    private SharedPreferences mPreferences;
    /**
     * One shared editor. LoginTask saves with commit() on its worker thread, while
     * JsBridge.getTokenAction saves with apply() after each single put.
     */
    private SharedPreferences.Editor editor;
    /**
     * x5内核浏览器
     */
    private X5WebView mWebView;

    /**
     * loading页面
     */
    private FrameLayout mLoadingView;

    /**
     * 登录界面背景图
     */
    private ImageView mPageView;

    /**
     * 控制车险登录界面背景图不可见
     */
    private LinearLayout mPageLinearLayout;

    /**
     * 登录界面的用户名
     */
    private EditText mAcEditText;

    /**
     * 登录界面的密码
     */
    private EditText mPwEditText;

    /**
     * 控制车险登录界面样式（整体布局）
     */
    private LinearLayout mContainerLinearLayout;

    /**
     * 登录界面的登录按钮
     */
    private Button mBtnLogin;

    /**
     * 网页控制back、刷新、forward按钮显隐
     */
    private LinearLayout mLinearLayout;

    /**
     * 返回按钮
     */
    private ImageButton mBackButton;

    /**
     * 网页加载后的名称
     */
    private TextView mTitleTextView;

    /**
     * 微信分享按钮
     */
    private ImageButton shareImageButton;

    /**
     * 微信分享按钮集合
     */
    private FrameLayout shareLayout;

    /**
     * 微信好友分享按钮
     */
    private ImageButton shareFriendButton;

    /**
     * 微信朋友圈分享按钮
     */
    private ImageButton shareMomentsButton;

    /**
     * 取消按钮
     */
    private Button shareCancelButton;


    // IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI api;

    /**
     * Used both by initWxApi and by getWxApi to create the WeChat API object and register the app
     * with it.
     */
    private static final String WX_APP_ID = StringDecoder.decode("");


    /**
     * 滚动广告条
     */
    private PolyvMarqueeView roll_view;
    /**
     * Built only when a login succeeds. The fullscreen video callbacks add it to roll_view when no
     * saved marquee items are waiting, so it stays null in a session with no login.
     */
    private MarqueeConfig rollConfig;

    /**
     * Mirrors the account field through acWatcher. LoginTask reads it on its worker thread, and a
     * failed login resets it to empty.
     */
    String account = "";

    /**
     * Mirrors the password field through pwWatcher. LoginTask trims it and adds a salt before
     * encryption, and a failed login resets it to empty.
     */
    String password = "";

    /**
     * Set from the login response. It is passed to ModifyPasswordForced and put into the
     * post-login redirect link.
     */
    String userToken;

    String userName;

    /**
     * Together with sharePath, forms the scrolling marquee text; shareKey goes into the redirect
     * link built in onProgressChanged.
     */
    String shareBaseUrl;

    String sharePath;

    String shareKey;

    /**
     * @Description: 接收消息的回调
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each message code comes from one sender. 512, 1024 and 1792 come from LoginTask; 768
            // from the background image thread; 65538 from VersionCheckTask; 65539 and 65545 from
            // the APK download thread; 1280 from the text watchers; 2048 from
            // JsBridge.showWechatShare.
            switch (msg.what) {
                case 512:
                    /**账号、密码校验通过以后才跳到网页地址、保存用户信息 */
                    Log.i(StringDecoder.decode(""), (new Date().getTime() + ""));

                    // onProgressChanged reads this flag; once it is true, the navigation bar is
                    // shown each time a page reaches 100% progress.
                    isLoggedIn = true;

                    /**登录成功，loading页面可见，车险登录界面layout不可见*/
                    mLoadingView.setVisibility(View.VISIBLE);
                    // The login background is made INVISIBLE, not GONE, so it keeps its layout
                    // space while the loading view is shown over the page area.
                    mPageLinearLayout.setVisibility(View.INVISIBLE);
                    mContainerLinearLayout.setVisibility(View.GONE);
                    mBtnLogin.setVisibility(View.GONE);

                    // 滚动消息配置
                    rollConfig = new MarqueeConfig();
                    rollConfig.setStyle(1);
                    rollConfig.setDuration(10000);
                    rollConfig.setText(shareBaseUrl + sharePath);
                    rollConfig.setTextSize(16);
                    rollConfig.setTextColor(Color.YELLOW);
                    rollConfig.setTextAlpha(70);
                    rollConfig.setInterval(1000);
                    rollConfig.setLifeTime(1000);
                    rollConfig.setTweenTime(1000);
                    rollConfig.setHasStroke(true);
                    rollConfig.setBlurStroke(true);
                    rollConfig.setStrokeWidth(3);
                    rollConfig.setStrokeColor(Color.MAGENTA);
                    rollConfig.setOffsetTime(-2000);
                    rollConfig.setStrokeAlpha(70);

                    Log.i(StringDecoder.decode(""), account);
                    String url = ApiConfig.HOME_URL;
                    Log.i(StringDecoder.decode(""), url);


                    // Loads the fixed home URL. Because LoginTask set pendingRedirect before
                    // sending this message, the page reaching 100% progress then triggers loading
                    // of a second, user-specific link.
                    mWebView.loadUrl(url);
                    Log.i(StringDecoder.decode(""), (new Date().getTime() + ""));
                    Log.i(StringDecoder.decode(""), account.length() + "");
                    Log.i(StringDecoder.decode(""), password.length() + "");

                    // Each successful login starts a fresh version check, and message 65538
                    // follows if the server reports a newer build.
                    versionTask = new VersionCheckTask();
                    versionTask.execute();

                    break;


                //密码修改
                case 1792:
                    Log.i(StringDecoder.decode(""), StringDecoder.decode(""));

                    // Sent when the server marks the password as default. Only the name and token
                    // travel as extras, and LoginTask saves nothing to preferences on this path,
                    // so the next launch still starts from the login page.
                    Intent intent = new Intent(MainActivity.this, ModifyPasswordForced.class);
                    intent.putExtra(StringDecoder.decode(""), userName);
                    intent.putExtra(StringDecoder.decode(""), userToken);
                    startActivity(intent);

                    break;

                case 1024:

                    // Puts the login form back. Clearing the two text fields fires both watchers,
                    // which also empty account and password and post 1280 so the button returns to
                    // its disabled style.
                    Toast.makeText(MainActivity.this, getResources().getString(R.string.username_or_password_error), Toast.LENGTH_SHORT).show();
                    mLoadingView.setVisibility(View.GONE);
                    mPageLinearLayout.setVisibility(View.VISIBLE);
                    mContainerLinearLayout.setVisibility(View.VISIBLE);
                    mBtnLogin.setVisibility(View.VISIBLE);

                    mAcEditText.setText("");
                    mPwEditText.setText("");

                    account = "";
                    password = "";

                    // Fetches a new login background. If the image arrives, message 768 sets it
                    // and then starts a version check.
                    backgroundImageTask = new initBackgroundImageTask();
                    backgroundImageTask.execute();

                    break;

                case 256:
                    Toast.makeText(MainActivity.this, StringDecoder.decode(""), Toast.LENGTH_SHORT).show();
                    break;

                case 65538:
                    showUpdateDialog();
                    break;

                // 登录界面获取背景图
                case 768:
                    Log.i(StringDecoder.decode(""), StringDecoder.decode(""));
                    // msg.obj carries the Bitmap decoded on the download thread. After it becomes
                    // the login layout's background, a version check is started.
                    Bitmap bitmap = (Bitmap) msg.obj;
                    BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                    mPageLinearLayout.setBackground(drawable);
                    mPageLinearLayout.invalidate();

                    versionTask = new VersionCheckTask();
                    versionTask.execute();
                    break;

                case 2048:
                    // The map comes from JsBridge.showWechatShare. Its four values fill the share
                    // fields that the friend and moments buttons later pass to shareToWechat, and
                    // the share button becomes visible.
                    Map<String, String> datawechat = (Map<String, String>) msg.obj;

                    shareImageButton.setVisibility(View.VISIBLE);
                    shareTitle = datawechat.get(StringDecoder.decode(""));
                    shareDescription = datawechat.get(StringDecoder.decode(""));
                    shareLink = datawechat.get(StringDecoder.decode(""));
                    shareImageUrl = datawechat.get(StringDecoder.decode(""));
                    Log.i(StringDecoder.decode(""), StringDecoder.decode("") + shareTitle + StringDecoder.decode("") + shareDescription + StringDecoder.decode("") + shareLink + StringDecoder.decode("") + shareImageUrl);

                    break;

                case 2304:

                    Toast.makeText(MainActivity.this, msg.obj.toString(), Toast.LENGTH_LONG);

                    break;

                case 65542: {


                    // If the checked permission is missing, two permissions are requested under
                    // code 65541; onRequestPermissionsResult then shows a toast based only on the
                    // first result.
                    int permissionCheck = ContextCompat.checkSelfPermission(MainActivity.this, StringDecoder.decode(""));

                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{StringDecoder.decode(""),
                                StringDecoder.decode("")}, 65541
                        );
                    }
                    break;
                }
                case 65545:
                    Toast.makeText(MainActivity.this, StringDecoder.decode(""), Toast.LENGTH_SHORT).show();
                    break;

                case 1280:
                    // Styles the login button as enabled only when both fields hold text.
                    // attemptLogin checks the same condition again, because the button stays
                    // clickable in either style.
                    if (account.length() != 0 && password.length() != 0) {
                        mBtnLogin.setBackground(getDrawable(R.drawable.custom_button_drawable));
                        mBtnLogin.setTextColor(Color.parseColor(StringDecoder.decode("")));
                    } else {
                        mBtnLogin.setBackground(getDrawable(R.drawable.disabled_button));
                        mBtnLogin.setTextColor(Color.parseColor(StringDecoder.decode("")));
                    }
                    break;

                case 65539:
                    // On Android 8 and later without install permission, opens the settings screen
                    // for this package with request code 999; onActivityResult then calls
                    // installUpdate whatever the user chose.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !getPackageManager().canRequestPackageInstalls()) {
                        isForce = false;
                        Intent intent2 = new Intent(StringDecoder.decode(""), Uri.parse(StringDecoder.decode("") + getPackageName()));
                        startActivityForResult(intent2, 999);
                        break;
                    }
                    // 已有安装权限时直接安装
                case 1212:
                    installUpdate();
                    break;

                default:
                    break;
            }
            // The base Handler's handleMessage runs after every case, including the unknown ones
            // the default branch ignores.
            super.handleMessage(msg);
        }
    };

    /**
     * 版本更新
     */
    VersionInfo versionInfo;

    /**
     * 文件对象
     */
    File apkFile = null;

    /**
     * 微信分享标题
     */
    private String shareTitle = "";

    /**
     * 微信分享描述
     */
    private String shareDescription = "";

    /**
     * 微信分享跳转链接
     */
    private String shareLink = "";

    /**
     * 微信分享图片
     */
    private String shareImageUrl = "";

    /**
     * 微信朋友圈分享
     */
    private int shareMomentsScene = SendMessageToWX.Req.WXSceneTimeline;

    /**
     * 微信好友分享
     */
    private int shareFriendScene = SendMessageToWX.Req.WXSceneSession;


    /**
     * 接收登录界面用户名的监听事件
     */
    private TextWatcher acWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Reads the whole field text rather than the Editable argument, then lets the handler
            // restyle the button on the main thread through message 1280.
            account = mAcEditText.getText().toString();
            Log.i(StringDecoder.decode(""), account);

            Message message = handler.obtainMessage();
            message.what = 1280;
            handler.sendMessage(message);
        }
    };

    /**
     * 接收登录界面密码的监听事件
     */
    private TextWatcher pwWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Updates only the password mirror. The same 1280 message re-evaluates the button
            // style, so it reacts to changes in either field.
            password = mPwEditText.getText().toString();

            Message message = handler.obtainMessage();
            message.what = 1280;
            handler.sendMessage(message);
        }
    };

    private ValueCallback<Uri> uploadMessage;
    /**
     * Holds at most one pending file-chooser callback from the page. It is set in
     * onShowFileChooser and set to null once a result, or null for a cancel, has been delivered.
     */
    private ValueCallback<Uri[]> uploadMessageArray;

    /**
     * File name under the external storage root where downloadApkFile writes the update and from
     * which openApkInstaller installs it. Each download overwrites the previous file.
     */
    private static final String APK_FILE_NAME = StringDecoder.decode("");

    /**
     * @Description: 启动版本更新的线程
     */
    class VersionCheckTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {

            // Runs a GET on a worker thread and reports only through the handler; the returned
            // value is always null and is not used.
            String url = ApiConfig.VERSION_CHECK_URL;

            try {

                String response = HttpUtils.httpGet(url);

                Message message;

                if (response != null) {

                    // The status code arrives as a string and is turned into an Integer. A
                    // non-numeric value throws and lands in the catch below, so no update dialog
                    // appears. Comparing the Integer with the int literal unboxes it, so values
                    // are compared, not references.
                    Integer code = Integer.valueOf(new JSONObject(response).getString(StringDecoder.decode("")));

                    if (code == 1000) {

                        // The data field is read with getString and parsed again. org.json's
                        // getString turns a nested object into its JSON text, so this works
                        // whether the server sends the data as an object or as a string.
                        String downloadUrl = new JSONObject(new JSONObject(response).getString(StringDecoder.decode(""))).getString(StringDecoder.decode(""));
                        String appVersion = new JSONObject(new JSONObject(response).getString(StringDecoder.decode(""))).getString(StringDecoder.decode(""));
                        String appMessage = new JSONObject(new JSONObject(response).getString(StringDecoder.decode(""))).getString(StringDecoder.decode(""));

                        versionInfo = new VersionInfo();
                        versionInfo.setDownloadUrl(downloadUrl);
                        versionInfo.setVersionCode(appVersion);
                        versionInfo.setMessage(appMessage);

                        // Versions compare as integers. For example, a server version of 105
                        // against a local 104 posts 65538 and shows the dialog, while 104 against
                        // 104 does nothing. A non-numeric version throws and is caught below.
                        if (Integer.parseInt(appVersion) > mAppVersionHelper.getVersionCode()) {

                            message = handler.obtainMessage();
                            message.what = 65538;
                            handler.sendMessage(message);

                        }

                    } else {

                        Log.i(StringDecoder.decode(""), (new JSONObject(response).getString(StringDecoder.decode(""))));

                    }

                } else {

                    Log.i(StringDecoder.decode(""), StringDecoder.decode(""));
                }


            } catch (Exception e) {
                // Any failure, whether network, JSON or number parsing, is only printed, so a
                // failed check leaves the user with no update prompt.
                e.printStackTrace();

            }

            return null;
        }

    }

    /**
     * @Description: 启动登录请求的线程
     */
    class LoginTask extends AsyncTask<String, Void, Object> {

        @Override
        protected Object doInBackground(String... strings) {

            String url = StringDecoder.decode("");
            JSONObject requestData = new JSONObject();

            try {

                // A new 16-character salt is added to both the trimmed password and the trimmed
                // account before encryption, so the same credentials give different ciphertexts
                // each time.
                String salt = CommonUtils.randomString(16);
                String timestamp = CommonUtils.currentTimeString();
                String encryptPassword = Sm2Utils.encrypt(password.trim() + salt, null);
                String encryptAccount = Sm2Utils.encrypt(account.trim() + salt, null);
                // The signature input is built in a fixed order: the encrypted account, the
                // encrypted password, the salt, then salt plus timestamp, each preceded by its own
                // fixed label. It is then MD5-hashed to hex, so any change to that order changes
                // the sign the server checks.
                String signStr = salt + timestamp;
                signStr = StringDecoder.decode("") + encryptAccount + StringDecoder.decode("") + encryptPassword + StringDecoder.decode("") + salt + StringDecoder.decode("") + signStr;
                String sign = Md5Utils.md5Hex(signStr);

                requestData.put(StringDecoder.decode(""), encryptAccount);
                requestData.put(StringDecoder.decode(""), encryptPassword);
                requestData.put(StringDecoder.decode(""), false);
                requestData.put(StringDecoder.decode(""), salt);
                requestData.put(StringDecoder.decode(""), sign);

                // A null response is treated like a rejected login and posts 1024.
                String response = HttpUtils.httpPost(requestData.toString(), url);

                Message message;

                if (response != null) {

                    Integer code = Integer.valueOf(new JSONObject(response).getString(StringDecoder.decode("")));

                    // On success the token comes from the data object. The nested account object
                    // is parsed again for each of name, base URL, path and key; these are kept in
                    // fields for the redirect link and the marquee.
                    if (code == 1000) {

                        String token = new JSONObject(new JSONObject(response).getString(StringDecoder.decode(""))).get(StringDecoder.decode("")).toString();
                        String data_account = new JSONObject(new JSONObject(response).getString(StringDecoder.decode(""))).get(StringDecoder.decode("")).toString();
                        String name = new JSONObject(data_account).get(StringDecoder.decode("")).toString();
                        String baseUrl = new JSONObject(data_account).get(StringDecoder.decode("")).toString();
                        String path = new JSONObject(data_account).get(StringDecoder.decode("")).toString();
                        String key = new JSONObject(data_account).get(StringDecoder.decode("")).toString();
                        userToken = token;
                        userName = name;
                        shareBaseUrl = baseUrl;
                        sharePath = path;
                        shareKey = key;

                        // A true default flag sends 1792 for a forced password change without
                        // saving anything. Otherwise the session is saved and 512 is sent.
                        boolean isDefault = new JSONObject(data_account).getBoolean(StringDecoder.decode(""));
                        Log.i(StringDecoder.decode(""), response);
                        if (isDefault) {
                            message = handler.obtainMessage();
                            message.what = 1792;
                            handler.sendMessage(message);
                        } else {

                            //已修改密码的保存
                            pendingRedirect = true;
                            editor.putString(StringDecoder.decode(""), account);
                            editor.putString(StringDecoder.decode(""), token);
                            editor.putString(StringDecoder.decode(""), name);
                            editor.putString(StringDecoder.decode(""), baseUrl);
                            editor.putString(StringDecoder.decode(""), path);
                            editor.putString(StringDecoder.decode(""), key);
                            // commit() writes synchronously on this worker thread, so the saved
                            // values are in place before the handler starts loading the home page.
                            editor.commit();
                            message = handler.obtainMessage();
                            message.what = 512;
                            handler.sendMessage(message);
                        }

                    } else {

                        Log.i(StringDecoder.decode(""), (new JSONObject(response).getString(StringDecoder.decode(""))));

                        message = handler.obtainMessage();
                        message.what = 1024;
                        handler.sendMessage(message);

                    }

                } else {

                    Log.i(StringDecoder.decode(""), StringDecoder.decode(""));

                    message = handler.obtainMessage();
                    message.what = 1024;
                    handler.sendMessage(message);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Log.i(StringDecoder.decode(""), e.getMessage());
            }

            return null;
        }
    }

    /**
     * @Description: 启动获取背景图的线程
     */
    class initBackgroundImageTask extends AsyncTask<String, Void, Object> {

        @Override
        protected Object doInBackground(String... strings) {

            try {
                // Asks the server for the login background's image path. The actual image download
                // runs on a separate thread, so this task finishes before the image arrives.
                String response = HttpUtils.httpGet(StringDecoder.decode(""));

                if (response != null) {
                    Integer code = Integer.valueOf(new JSONObject(response).getString(StringDecoder.decode("")));

                    if (code == 1000) {

                        final String iconPath = new JSONObject(new JSONObject(response).getString(StringDecoder.decode(""))).get(StringDecoder.decode("")).toString();

                        // An empty path posts nothing, so in that case the version check that
                        // follows message 768 does not run either.
                        if (!iconPath.isEmpty())
                            new Thread(new Runnable() {

                                @Override
                                public void run() {

                                    HttpURLConnection urlConnection = null;

                                    try {

                                        final URL url = new URL(iconPath);
                                        urlConnection = (HttpURLConnection) url.openConnection();
                                        urlConnection.setRequestMethod(StringDecoder.decode(""));
                                        // Connect and read timeouts are 5 seconds each. Any status
                                        // other than HTTP 200 also posts nothing.
                                        urlConnection.setConnectTimeout(5 * 1000);
                                        urlConnection.setReadTimeout(5 * 1000);

                                        if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {

                                            Bitmap bitmap = BitmapFactory.decodeStream(urlConnection.getInputStream());

                                            Message message = handler.obtainMessage();
                                            message.what = 768;
                                            message.obj = bitmap;
                                            handler.sendMessage(message);
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (urlConnection != null) {
                                            // The connection is always released in finally,
                                            // including when the request fails with an
                                            // IOException.
                                            urlConnection.disconnect();
                                        }
                                    }

                                }
                            }).start();

                    } else {

                        Log.i(StringDecoder.decode(""), "" + code);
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

    /**
     * 网页返回按钮控制
     */
    private void webViewBack() {

        // Before navigating, any marquee items are copied into savedMarqueeItems and removed from
        // the view. The next enter or exit of fullscreen video puts them back.
        if (roll_view.getAllItem() != null && roll_view.getAllItem().size() > 0) {

            savedMarqueeItems = roll_view.copyItems();

            roll_view.removeAllItems();

        }

        // The history index is read before goBack and treated as the root when it equals 1. For
        // example, at index 3 the view goes back; at index 1 the first press shows a toast, and a
        // second press within 2000 ms finishes the activity.
        int currentIndex = mWebView.copyBackForwardList().getCurrentIndex();

        if (mWebView != null && mWebView.canGoBack() && currentIndex != 1) {
            mWebView.goBack();
        }

        Log.i(StringDecoder.decode(""), "" + mWebView.copyBackForwardList().getCurrentIndex());

        if (mWebView != null && currentIndex == 1) {
            // 判断按下的时间间隔是否小于2秒
            if (System.currentTimeMillis() - mPressTime > 2000) {
                // 显示
                Toast.makeText(this, StringDecoder.decode(""), Toast.LENGTH_SHORT).show();
                // Recording the time makes the 2000 ms window for a second back press start at
                // this toast.
                mPressTime = System.currentTimeMillis();
            } else {
                // 退出
                finish();
            }
        }
    }


    /**
     * WebView初始化设置
     */
    private void initWeb() {
        //获取当前日
        Date currentDate = new Date(System.currentTimeMillis());
        // The day of the month is only logged and does not affect what loads.
        int dayOfMonth = currentDate.getDate();
        Log.d(StringDecoder.decode(""), StringDecoder.decode("") + dayOfMonth);
        mWebView = findViewById(R.id.xwv_view);
        //从本地数据库中取出访问的跳转地址
        String initData = mPreferences.getString(StringDecoder.decode(""), "");
        Log.d(StringDecoder.decode(""), StringDecoder.decode("") + initData);
        String initUrl;
        //判断是否当前是否是首次登录还是已经登录过并自动登录
        if (!TextUtils.isEmpty(initData)) {
            // A missing last-open time reads as 0, which isOverAWeek always treats as expired. In
            // that case the stored data is ignored, a toast is shown and the default start URL
            // loads.
            long lastOpenTime = mPreferences.getLong(StringDecoder.decode(""), 0);
            long openTime = System.currentTimeMillis();
            if (!isOverAWeek(openTime, lastOpenTime)) {
                String storedAccount = mPreferences.getString(StringDecoder.decode(""), "");
                String storedToken = mPreferences.getString(StringDecoder.decode(""), "");
                String storedUserName = mPreferences.getString(StringDecoder.decode(""), "");
                // The auto-login URL joins the stored account, token and user name with the stored
                // value, each after a fixed label. getTokenAction writes all of these fields.
                initUrl = StringDecoder.decode("") + storedAccount + StringDecoder.decode("") + storedToken + StringDecoder.decode("") + storedUserName + StringDecoder.decode("") + initData;
                Log.d(StringDecoder.decode(""), StringDecoder.decode("") + initUrl);
            } else {
                Toast.makeText(this, StringDecoder.decode(""), Toast.LENGTH_LONG).show();
                initUrl = StringDecoder.decode("");
            }
        } else {
            initUrl = StringDecoder.decode("");
        }
        mWebView.loadUrl(initUrl);


        // LoadingView初始化
        mLoadingView = findViewById(R.id.fl_view);


        mWebView.setWebViewClient(new X5WebView.PageListener() {
            @Override
            public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView webView, String s) {
                return super.shouldOverrideUrlLoading(webView, s);
            }

            @Override
            public void onPageStarted(com.tencent.smtt.sdk.WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public void onPageFinished(com.tencent.smtt.sdk.WebView webView, String s) {

                // Runs for every finished page, including the login start page, and always shows
                // the navigation bar and the web view and hides the loading view.
                mLoadingView.setVisibility(View.GONE);
                mLinearLayout.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.VISIBLE);

                String title = webView.getTitle();

                // Title rule: titles that are not empty, have no restricted prefix and have at
                // most 12 characters are shown in full; longer ones are cut to their first 10
                // characters plus a suffix (a 15-character title shows 10 + suffix); all others
                // clear the title.
                if (!CommonUtils.hasRestrictedPrefix(title) &&
                        !TextUtils.isEmpty(title) &&
                        title.length() <= 12) {
                    mTitleTextView.setText(title);

                } else {
                    if (!CommonUtils.hasRestrictedPrefix(title) &&
                            !TextUtils.isEmpty(title) &&
                            title.length() > 12) {
                        title = title.substring(0, 10) + StringDecoder.decode("");
                        mTitleTextView.setText(title);

                    } else {
                        mTitleTextView.setText("");

                    }
                }
                super.onPageFinished(webView, s);

            }

        });


        mWebView.setWebChromeClient(new X5WebView.ChromeClientCallback() {
            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
                Log.i(StringDecoder.decode(""), StringDecoder.decode(""));
                // Enters fullscreen video: isFullVideo switches applyOrientationMode to landscape
                // fullscreen, and the marquee view moves from the normal container into the video
                // container after the video view, so it draws on top of the video.
                isFullVideo = true;
                applyOrientationMode();
                mLoadingView.setVisibility(View.GONE);
                nonVideoContainer.setVisibility(View.GONE);
                videoContainer.setVisibility(View.VISIBLE);
                videoContainer.addView(view);
                nonVideoContainer.removeView(roll_view);
                videoContainer.addView(roll_view);

                // Items saved by back-press handling are restored once and then discarded. Without
                // them, the login-time rollConfig is added instead.
                if (savedMarqueeItems != null) {
                    Iterator<MarqueeConfig> marqueeItemIterator = savedMarqueeItems.iterator();
                    while (marqueeItemIterator.hasNext()) {
                        MarqueeConfig item = marqueeItemIterator.next();
                        roll_view.addItem(item);
                    }
                    savedMarqueeItems = null;
                } else {
                    roll_view.addItem(rollConfig);
                }


                // Kept so that onHideCustomView can tell the X5 core the custom view was closed.
                customViewCallback = callback;
                super.onShowCustomView(view, callback);

            }

            @Override
            public void onHideCustomView() {
                isFullVideo = false;
                applyOrientationMode();
                if (customViewCallback != null) {
                    customViewCallback.onCustomViewHidden();
                }
                nonVideoContainer.setVisibility(View.VISIBLE);
                // removeAllViews already detaches roll_view, so adding it back to
                // nonVideoContainer does not fail on a view that still has a parent.
                videoContainer.removeAllViews();
                videoContainer.setVisibility(View.GONE);
                videoContainer.removeView(roll_view);
                nonVideoContainer.addView(roll_view);


                if (savedMarqueeItems != null) {

                    Iterator<MarqueeConfig> marqueeItemIterator = savedMarqueeItems.iterator();
                    while (marqueeItemIterator.hasNext()) {
                        MarqueeConfig item = marqueeItemIterator.next();
                        roll_view.addItem(item);
                    }
                    savedMarqueeItems = null;
                } else {
                    roll_view.addItem(rollConfig);
                }

                super.onHideCustomView();

            }

            @Override
            public boolean onShowFileChooser(com.tencent.smtt.sdk.WebView webView, com.tencent.smtt.sdk.ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // A callback left from an earlier request is answered with null first, so that
                // page call does not wait forever, and then the new one is stored.
                if (uploadMessageArray != null) {

                    uploadMessageArray.onReceiveValue(null);
                }
                uploadMessageArray = filePathCallback;
                fileChooserParams.getAcceptTypes();

                // The chooser result returns through onActivityResult with request code 10000,
                // which passes it to handleFileChooserResult. Returning true tells the web view
                // the app is handling the request.
                openFileChooser();

                return true;
            }

            @Override
            public void onProgressChanged(com.tencent.smtt.sdk.WebView webView, int i) {

                if (i == 100) {


                    // After login the navigation bar is kept visible each time a page finishes
                    // loading.
                    if (isLoggedIn)
                        mLinearLayout.setVisibility(View.VISIBLE);

                    if (pendingRedirect) {

                        // The flag is cleared before the redirect loads, so the redirect page
                        // reaching 100% does not trigger a second redirect.
                        pendingRedirect = false;

                        String tname = StringDecoder.decode("");
                        String linkHost = StringDecoder.decode("");
                        // The redirect joins the user name, token and share key from the login
                        // response with fixed labels and two literal "1" values, so it only works
                        // after LoginTask has filled those fields.
                        String link = StringDecoder.decode("") + linkHost + StringDecoder.decode("") + userName + StringDecoder.decode("") + userToken + StringDecoder.decode("") + tname +
                                StringDecoder.decode("") + "1" + StringDecoder.decode("") + shareKey + StringDecoder.decode("") + "1" + StringDecoder.decode("");

                        loadUrlOnUiThread(link);
                    }
                }

                super.onProgressChanged(webView, i);
            }

            @Override
            public boolean onJsAlert(com.tencent.smtt.sdk.WebView webView, String s, String s1, JsResult jsResult) {

                // Page alerts become short toasts, and the result is confirmed at once; returning
                // true stops the X5 core from showing its own dialog.
                Toast.makeText(MainActivity.this, StringDecoder.decode("") + s1 + StringDecoder.decode("") + jsResult.toString(), Toast.LENGTH_SHORT).show();
                jsResult.confirm();
                return true;
            }

            @Override
            public void onReceivedTitle(com.tencent.smtt.sdk.WebView webView, String s) {
                super.onReceivedTitle(webView, s);
                // Applies the same title rule as onPageFinished, so the header updates as soon as
                // a title arrives rather than only when loading ends.
                String title = webView.getTitle();
                Log.i(StringDecoder.decode(""), title);

                if (!CommonUtils.hasRestrictedPrefix(title) &&
                        !TextUtils.isEmpty(title) &&
                        title.length() <= 12) {
                    mTitleTextView.setText(title);
                } else {
                    if (!CommonUtils.hasRestrictedPrefix(title) &&
                            !TextUtils.isEmpty(title) &&
                            title.length() > 12) {
                        title = title.substring(0, 10) + StringDecoder.decode("");
                        mTitleTextView.setText(title);

                    } else {
                        mTitleTextView.setText("");

                    }
                }
            }
        });

        JsBridge jsbridge = new JsBridge();
        // The bridge is registered under the name its toString returns, and page scripts call its
        // annotated methods through that name.
        mWebView.addJavascriptInterface(jsbridge, jsbridge.toString());
    }

    //关于版本更新的操作
    private void installUpdate() {
        // All install paths end here: handler codes 1212 and 65539, settings result 999, and
        // permission result 65543. apkFile must already have been set by downloadApkFile.
        openApkInstaller(MainActivity.this);
    }

    /**
     * 控制在app最后一次打开已经超过一周期，需要重新登录
     *
     * @param openTime     当前打开app的时间
     * @param lastOpenTime 最后一次打开app的时间
     * @return
     */
    private boolean isOverAWeek(long openTime, long lastOpenTime) {
        // Integer division by 86,400,000 ms counts whole days only. Six days and 23 hours gives 6
        // and is not expired; a lastOpenTime of 0 is always expired; a negative difference, when
        // the clock moved back, is never expired.
        long timeDifference = openTime - lastOpenTime;
        return timeDifference / (1000 * 60 * 60 * 24) >= 7;
    }


    /**
     * 上个界面的返回值，主要是为了做图片上传使用
     *
     * @param requestCode 操作识别的值
     * @param resultCode  结果状态识别的值
     * @param intent      返回数据
     */

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
        // Only the chooser's request code with a pending array callback is handled; any other call
        // returns without touching the callback.
        if (requestCode != 10000 || uploadMessageArray == null) {
            return;
        }

        Log.i(StringDecoder.decode(""), StringDecoder.decode(""));

        Uri[] results = null;

        if (resultCode == Activity.RESULT_OK && intent != null) {

            String dataString = intent.getDataString();

            ClipData clipData = intent.getClipData();

            // A multi-select result comes back as ClipData, with one Uri per item.
            if (clipData != null) {

                results = new Uri[clipData.getItemCount()];

                for (int i = 0; i < clipData.getItemCount(); i++) {

                    ClipData.Item item = clipData.getItemAt(i);

                    results[i] = item.getUri();

                }

            }

            // When the intent also has a data string, that single Uri replaces the ClipData array.
            // A cancel or a missing intent delivers null, which tells the page nothing was chosen.
            if (dataString != null) {

                results = new Uri[]{Uri.parse(dataString)};
            }
        }

        uploadMessageArray.onReceiveValue(results);

        // Cleared so that the next onShowFileChooser does not answer this finished callback with
        // null.
        uploadMessageArray = null;
    }

    /**
     * 打开多选文件框
     */

    private void openFileChooser() {
        Intent i = new Intent(StringDecoder.decode(""));
        i.addCategory(StringDecoder.decode(""));
        i.setType(StringDecoder.decode(""));
        // Request code 10000 sends the result to the file-upload branch of onActivityResult.
        // requestAppPermissions also uses 10000, but permission results arrive separately in
        // onRequestPermissionsResult.
        startActivityForResult(Intent.createChooser(i, StringDecoder.decode("")), 10000);
    }

    /**
     * 在app进入时，申请所需的权限
     */
    private void requestAppPermissions() {
        // All nine permissions are asked for in one request at startup. Their results fall into
        // the default branch of onRequestPermissionsResult, so nothing else happens after them.
        requestPermissions(
                new String[]{StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        StringDecoder.decode("")
                },
                10000);
    }

    /**
     * 在主线程加载网页地址
     */
    private void loadUrlOnUiThread(final String url) {
        // runOnUiThread runs the action at once when called on the UI thread, as from
        // onProgressChanged, and otherwise posts it to the main thread.
        runOnUiThread(() -> {
            Log.i(StringDecoder.decode(""), StringDecoder.decode("") + url);
            mWebView.loadUrl(url);
        });
    }

    /*************************************
     * @Description: 具体业务功能
     *************************************/

    class JsBridge {

        /**
         * 拨打电话
         *
         * @param telephoneNumber
         */
        @JavascriptInterface
        public void callPhone(String telephoneNumber) {

            Log.i(StringDecoder.decode(""), telephoneNumber);

            Intent intent = new Intent(StringDecoder.decode(""));
            // The number is added to a fixed URI prefix and sent with a fixed action; no
            // permission check is made here.
            Uri data = Uri.parse(StringDecoder.decode("") + telephoneNumber);
            intent.setData(data);
            startActivity(intent);


        }

        /**
         * 扫描二维码，未授权时先申请权限
         *
         * @param str
         * @param str2
         * @param str3
         */
        @JavascriptInterface
        public void scannerAction(String str, String str2, String str3) {

            Log.v(StringDecoder.decode(""), str);
            Log.v(StringDecoder.decode(""), str2);
            Log.v(StringDecoder.decode(""), str3);

            // Without the permission, only a request with code 1 is made. That code falls into the
            // default branch of onRequestPermissionsResult, so the page must call again to open
            // the scanner; the three arguments are only logged.
            if (ContextCompat.checkSelfPermission(MainActivity.this, StringDecoder.decode("")) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(MainActivity.this, new String[]{StringDecoder.decode("")}, 1);
            } else {

                Intent intent = new Intent(MainActivity.this, CaptureActivity.class);
                startActivity(intent);

            }

        }

        /**
         * 文件下载
         *
         * @param downloadUrl
         */
        @JavascriptInterface
        public void downloadFile(String downloadUrl) {

            int permissionCheck = ContextCompat.checkSelfPermission(MainActivity.this, StringDecoder.decode(""));

            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {

                // Without the permission, two permissions are requested with code 65552. The
                // result goes to the default branch and does not start the download, so the page
                // has to call again.
                requestPermissions(new String[]{StringDecoder.decode(""),
                        StringDecoder.decode("")}, 65552
                );

            } else {

                downloadInBackground(downloadUrl);

            }

        }

        /**
         * 保存用户信息到本地
         *
         * @param userInfo
         */
        @JavascriptInterface
        public void getTokenAction(String userInfo) {

            if (userInfo != null) {

                try {
                    JSONObject accountInfo = new JSONObject(userInfo);

                    // A non-empty value in the checked field decides whether the session fields
                    // are saved; a missing field throws and is caught below.
                    if (!accountInfo.getString(StringDecoder.decode("")).equals("")) {

                        //当前打开app的时间
                        long thisOpenAppTime = System.currentTimeMillis();
                        //上一次打开app的时间
                        long lastOpenAppTime = mPreferences.getLong(StringDecoder.decode(""), 0);
                        //判断此次打开是否已经超过一周期
                        if (isOverAWeek(thisOpenAppTime, lastOpenAppTime)) {
                            //如果超过一周期，则替换原最后打开app的时间
                            editor.putLong(StringDecoder.decode(""), thisOpenAppTime);
                        }

                        // Each of the five fields is written with its own apply. initWeb later
                        // reads these keys to build the auto-login URL.
                        editor.putString(StringDecoder.decode(""), accountInfo.getString(StringDecoder.decode("")))
                                .apply();

                        editor.putString(StringDecoder.decode(""), accountInfo.getString(StringDecoder.decode("")))
                                .apply();

                        editor.putString(StringDecoder.decode(""), accountInfo.getString(StringDecoder.decode("")))
                                .apply();

                        editor.putString(StringDecoder.decode(""), accountInfo.getString(StringDecoder.decode("")))
                                .apply();

                        editor.putString(StringDecoder.decode(""), accountInfo.getString(StringDecoder.decode("")))
                                .apply();

                    }
                    // These logs run even when the checked field was empty, and any missing field
                    // makes getString throw into the catch.
                    Log.d(StringDecoder.decode(""), StringDecoder.decode("") + userInfo);
                    Log.d(StringDecoder.decode(""), StringDecoder.decode("") + accountInfo.getString(StringDecoder.decode("")));
                    Log.d(StringDecoder.decode(""), StringDecoder.decode("") + accountInfo.getString(StringDecoder.decode("")));
                    Log.d(StringDecoder.decode(""), StringDecoder.decode("") + accountInfo.getString(StringDecoder.decode("")));
                    Log.d(StringDecoder.decode(""), StringDecoder.decode("") + accountInfo.getString(StringDecoder.decode("")));
                    Log.d(StringDecoder.decode(""), StringDecoder.decode("") + accountInfo.getString(StringDecoder.decode("")));

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                Log.d(StringDecoder.decode(""), StringDecoder.decode(""));

                // A null argument empties the five saved fields, so the next launch finds no
                // stored data and opens the start URL.
                editor.putString(StringDecoder.decode(""), "").apply();

                editor.putString(StringDecoder.decode(""), "").apply();

                editor.putString(StringDecoder.decode(""), "").apply();

                editor.putString(StringDecoder.decode(""), "").apply();

                editor.putString(StringDecoder.decode(""), "").apply();
            }
        }

        /**
         * 密码修改
         */
        @JavascriptInterface
        public void modifyPassword() {
            // Opens the same password screen with the same two extras that message 1792 uses, this
            // time at the page's request.
            Intent intent = new Intent(MainActivity.this, ModifyPasswordForced.class);
            intent.putExtra(StringDecoder.decode(""), userName);
            intent.putExtra(StringDecoder.decode(""), userToken);
            startActivity(intent);
        }

        /**
         * 微信分享
         *
         * @param data
         */
        @JavascriptInterface
        public void showWechatShare(String data) {
            Log.v(StringDecoder.decode(""), data);

            try {
                // All four fields are required; if any one is missing, JSONException skips the
                // handler message and the share button stays as it was.
                String title = new JSONObject(data).getString(StringDecoder.decode(""));
                String description = new JSONObject(data).getString(StringDecoder.decode(""));
                String link = new JSONObject(data).getString(StringDecoder.decode(""));
                String image = new JSONObject(data).getString(StringDecoder.decode(""));

                Map<String, String> datawechat = new HashMap<String, String>();
                datawechat.put(StringDecoder.decode(""), title);
                datawechat.put(StringDecoder.decode(""), description);
                datawechat.put(StringDecoder.decode(""), link);
                datawechat.put(StringDecoder.decode(""), image);

                // The share data goes through message 2048 so the button's visibility changes on
                // the main thread.
                Message msg = handler.obtainMessage();
                msg.what = 2048;
                msg.obj = datawechat;
                handler.sendMessage(msg);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @JavascriptInterface
        public void hideWechatShare() {
            Log.i(StringDecoder.decode(""), StringDecoder.decode(""));


            // Only the visibility change is sent to the UI thread. The share fields are cleared on
            // the calling thread, so a share tapped afterwards sends empty values.
            runOnUiThread(() -> shareImageButton.setVisibility(View.INVISIBLE));
            shareTitle = "";
            shareDescription = "";
            shareLink = "";
            shareImageUrl = "";
        }

        @JavascriptInterface
        public void signinglocation(String shuju) {
            try {
                // The JSON is parsed again for each of the fourteen fields, and every field is
                // required. One missing field throws, and LocationSDKActivity is not started.
                String source = new JSONObject(shuju).getString(StringDecoder.decode(""));
                String title = new JSONObject(shuju).getString(StringDecoder.decode(""));
                String unexist_adjust_price = new JSONObject(shuju).getString(StringDecoder.decode(""));
                String unexist_adjust_score = new JSONObject(shuju).getString(StringDecoder.decode(""));
                String aggregate_price = new JSONObject(shuju).getString(StringDecoder.decode(""));
                String aggregate_score = new JSONObject(shuju).getString(StringDecoder.decode(""));
                String aggregate_insurance = new JSONObject(shuju).getString(StringDecoder.decode(""));
                String aggregate_insurance_score = new JSONObject(shuju).getString(StringDecoder.decode(""));
                String authorize_content_flow = new JSONObject(shuju).getString(StringDecoder.decode(""));
                String proposal_number = new JSONObject(shuju).getString(StringDecoder.decode(""));
                String physical_path = new JSONObject(shuju).getString(StringDecoder.decode(""));
                String engine_number = new JSONObject(shuju).getString(StringDecoder.decode(""));
                String policy_detail = new JSONObject(shuju).getString(StringDecoder.decode(""));
                String length_detail = new JSONObject(shuju).getString(StringDecoder.decode(""));
                Log.e(StringDecoder.decode(""), length_detail);
                Log.e(StringDecoder.decode(""), policy_detail);


                Intent goToLocationSDKActivity = new Intent(MainActivity.this, LocationSDKActivity.class);


                // The values are passed on one by one as string extras for LocationSDKActivity.
                goToLocationSDKActivity.putExtra(StringDecoder.decode(""), source);
                goToLocationSDKActivity.putExtra(StringDecoder.decode(""), title);
                goToLocationSDKActivity.putExtra(StringDecoder.decode(""), unexist_adjust_price);
                goToLocationSDKActivity.putExtra(StringDecoder.decode(""), unexist_adjust_score);
                goToLocationSDKActivity.putExtra(StringDecoder.decode(""), aggregate_price);
                goToLocationSDKActivity.putExtra(StringDecoder.decode(""), aggregate_score);
                goToLocationSDKActivity.putExtra(StringDecoder.decode(""), aggregate_insurance);
                goToLocationSDKActivity.putExtra(StringDecoder.decode(""), aggregate_insurance_score);
                goToLocationSDKActivity.putExtra(StringDecoder.decode(""), authorize_content_flow);
                goToLocationSDKActivity.putExtra(StringDecoder.decode(""), proposal_number);
                goToLocationSDKActivity.putExtra(StringDecoder.decode(""), physical_path);
                goToLocationSDKActivity.putExtra(StringDecoder.decode(""), engine_number);
                goToLocationSDKActivity.putExtra(StringDecoder.decode(""), policy_detail);
                goToLocationSDKActivity.putExtra(StringDecoder.decode(""), length_detail);
                startActivity(goToLocationSDKActivity);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        //启动线程下载文件
        public void downloadInBackground(final String url) {

            // Runs without @JavascriptInterface, so pages cannot call it directly; it runs only
            // through downloadFile once permission has been granted.
            new Thread(new Runnable() {

                @Override

                public void run() {
                    // The URL's last segment is taken after the last separator. It is then split
                    // at the last occurrence of a second separator into a name and a type. If that
                    // second separator is missing, lastIndexOf returns -1 and substring(0, -1)
                    // throws on this thread.
                    int lastPoint = url.lastIndexOf(StringDecoder.decode(""));

                    String subStringFileType = url.substring(lastPoint + 1);

                    Log.v(StringDecoder.decode(""), subStringFileType);

                    int index = subStringFileType.lastIndexOf(StringDecoder.decode(""));

                    String fileName = subStringFileType.substring(0, index);

                    String fileType = subStringFileType.substring(index + 1);

                    Log.v(StringDecoder.decode(""), fileName);
                    Log.v(StringDecoder.decode(""), fileType);

                    DownLoadFile downloadFile = new DownLoadFile();

                    downloadFile.setDownLoadFileUrl(url);

                    downloadFile.setDownLoadFileName(fileName);

                    downloadFile.setDownLoadFileType(fileType);

                    // DownLoadFile does the download itself on this worker thread, using the URL,
                    // name and type set above.
                    downloadFile.downLoadFile();


                }

            }).start();

        }

        @Override
        @JavascriptInterface
        public String toString() {
            // The returned string is the name that initWeb uses to register the bridge. Because it
            // is annotated, pages can also call it.
            return StringDecoder.decode("");
        }
    }

    /**
     * @Description: 隐藏键盘并发起登录
     */
    private void attemptLogin(String mAccount, String mPassword) {

        // The keyboard is hidden before the check, so it closes even when the login is refused.
        CommonUtils.hideKeyboard(MainActivity.this, mBtnLogin.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        //请求网络操作
        if (mAccount.length() != 0 && mPassword.length() != 0) {

            // LoginTask reads the account and password fields directly rather than these
            // arguments; onClick passes those same fields, so the two match.
            loginTask = new LoginTask();

            loginTask.execute();

        } else {
            Toast.makeText(MainActivity.this, getResources().getString(R.string.account_or_password_error), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * @Description: 显示更新对话框
     */
    private void showUpdateDialog() {


        try {
            // Uses versionInfo from the last version check. The dialog cannot be cancelled, so it
            // closes only through one of its two buttons.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(StringDecoder.decode(""));
            builder.setMessage(versionInfo.getMessage());
            builder.setCancelable(false);

            builder.setPositiveButton(StringDecoder.decode(""), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    final ProgressDialog pd = new ProgressDialog(MainActivity.this);
                    try {
                        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        pd.setCancelable(false);
                        pd.setMessage(StringDecoder.decode(""));
                        pd.show();

                        // The download runs on its own thread. Success sends 65539, which checks
                        // install permission and then installs; failure sends 65545, which shows a
                        // toast.
                        new Thread() {

                            @Override
                            public void run() {

                                if (downloadApkFile(pd)) {

                                    pd.dismiss();
                                    Message message = handler.obtainMessage();
                                    message.what = 65539;
                                    handler.sendMessage(message);

                                } else {
                                    if (pd != null) {
                                        pd.dismiss();
                                    }

                                    Message message = handler.obtainMessage();
                                    message.what = 65545;
                                    handler.sendMessage(message);
                                }
                            }
                        }.start();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // The negative label depends on the force flag. With force equal to 1 the button kills
            // the whole process, so the user cannot continue without updating; otherwise it just
            // closes the dialog.
            builder.setNegativeButton(StringDecoder.decode(versionInfo.getForce() == 1 ? "" : ""), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    if (versionInfo != null) {

                        if (versionInfo.getForce() == 1) {
                            android.os.Process.killProcess(android.os.Process.myPid());
                        } else {
                            dialog.dismiss();
                        }

                    }

                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean downloadApkFile(ProgressDialog pd) {

        try {
            //显示下载进度
            runOnUiThread(() -> pd.setMessage(StringDecoder.decode("")));
            String downloadPath = versionInfo.getDownloadUrl();
            URL url = new URL(downloadPath);

            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setConnectTimeout(10000);

            InputStream inputStream = httpURLConnection.getInputStream();

            String filename = downloadPath.substring(downloadPath.lastIndexOf(StringDecoder.decode("")));

            // Writes to a fixed name in the external storage root and stores the File in apkFile,
            // which openApkInstaller later reads.
            apkFile = new File(Environment.getExternalStorageDirectory().getPath(), APK_FILE_NAME);
            Log.i(StringDecoder.decode(""), Environment.getExternalStorageDirectory().getPath());

            //数据包装
            BufferedInputStream bis = new BufferedInputStream(inputStream);
            //文件输出流
            FileOutputStream fos = new FileOutputStream(apkFile);
            //每次下载的内容
            byte[] buf = new byte[1024];
            //一次下载的实际大小
            int len = 0;
            //下载的总大小
            int total = 0;
            // Copies in 1 KB chunks. The progress value is the running byte total, for example
            // 3072 after three full chunks.
            while ((len = bis.read(buf)) != -1) {

                fos.write(buf, 0, len);
                total += len;
                pd.setProgress(total);
                Log.i(StringDecoder.decode(""), total + "");
            }

            fos.close();
            bis.close();
            inputStream.close();
            //下载成功
            runOnUiThread(() -> pd.setMessage(StringDecoder.decode("")));
            // Returns true only after every byte was written and the streams were closed; any URL
            // or I/O error returns false, and the caller then sends 65545.
            return true;

        } catch (MalformedURLException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;

        }
    }

    /**
     * 打开文件安装界面
     *
     * @param context Context
     */
    public void openApkInstaller(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(StringDecoder.decode(""));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri contentUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            contentUri = FileProvider.getUriForFile(context, StringDecoder.decode(""), apkFile);
        } else {
            contentUri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(contentUri, StringDecoder.decode(""));
        context.startActivity(intent);
    }

    /*************************************
     * @Description: 微信
     *************************************/
    public void initWxApi() {

        // Creates the API with signature checking turned on and registers the app. onCreate calls
        // this, so api is set before onNewIntent can use it.
        api = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        api.registerApp(WX_APP_ID);

        Log.i(StringDecoder.decode(""), StringDecoder.decode(""));

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // WeChat returns results by launching this activity again. handleIntent then delivers them
        // to onReq or onResp.
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    private String buildTransactionId(final String type) {

        // Adds the current millisecond time after the type, or uses the time alone for a null
        // type. For example, type "web" at time 123456 gives "web123456".
        return ((type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis());
    }

    private void shareToWechat(final String url, final String title, final String content, final String image, final int scene) {

        Log.i(StringDecoder.decode(""), url);
        Log.i(StringDecoder.decode(""), title);
        Log.i(StringDecoder.decode(""), content);
        Log.i(StringDecoder.decode(""), image);


        // Network and bitmap work run on a worker thread. If the thumbnail cannot be fetched or
        // decoded, nothing is sent, and only printStackTrace records it.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = url;
                    WXMediaMessage msg = new WXMediaMessage(webpage);

                    // 分享标题
                    msg.title = title;
                    // 分享内容
                    msg.description = content;

                    InputStream thumbInput = UrlStreamUtils.openUrlStream(image);
                    Bitmap thumbBmp = BitmapFactory.decodeStream(thumbInput);
                    if (null != thumbInput) thumbInput.close();

                    if (null != thumbBmp) {
                        // The thumbnail is scaled to 100×100 and the original is recycled right
                        // away. The scaled copy is turned into PNG bytes for the message.
                        Bitmap thumb = Bitmap.createScaledBitmap(thumbBmp, 100, 100, true);
                        thumbBmp.recycle();
                        msg.thumbData = CommonUtils.bitmapToPngBytes(thumb, true);

                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = buildTransactionId(StringDecoder.decode(""));
                        req.message = msg;
                        // The scene value (friend chat or moments) decides where WeChat posts the
                        // link.
                        req.scene = scene;
                        getWxApi().sendReq(req);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private IWXAPI getWxApi() {
        // If the API is missing, it is created here without the signature flag. It is registered
        // again on every call.
        if (null == api) {

            api = WXAPIFactory.createWXAPI(this, WX_APP_ID);
        }

        // 将该app注册到微信
        api.registerApp(WX_APP_ID);

        return api;
    }

    private RelativeLayout nonVideoContainer;
    private FrameLayout videoContainer;
    /**
     * Read by applyOrientationMode. The X5 custom-view callbacks set it when a video enters or
     * leaves fullscreen.
     */
    private boolean isFullVideo;
    /**
     * Stored in onShowCustomView and called in onHideCustomView so the X5 core knows the
     * fullscreen view was closed.
     */
    private IX5WebChromeClient.CustomViewCallback customViewCallback;

    private void applyOrientationMode() {

        // Fullscreen video adds fullscreen and keep-screen-on flags, dims the system bars and
        // forces landscape. The normal mode lays content under a transparent status bar and forces
        // portrait; the orientation changes only when it differs.
        if (isFullVideo) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            lp.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            getWindow().setAttributes(lp);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            lp.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            getWindow().setAttributes(lp);
            getWindow().setStatusBarColor(Color.TRANSPARENT);

            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

    }

    /**
     * Filled by back-press handling, emptied and set to null when a video next enters or leaves
     * fullscreen.
     */
    private Set<MarqueeConfig> savedMarqueeItems;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The same window setup as the normal mode of applyOrientationMode, applied before
        // setContentView so the first layout already draws under the status bar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        lp.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        getWindow().setAttributes(lp);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        setContentView(R.layout.activity_main);

        //*************************************
        // Description: 读取调试标记
        //*************************************

        debuggable = CommonUtils.isDebuggable(this);

        //*************************************
        // Description: 车险登录界面View的初始化
        //*************************************
        mPageView = findViewById(R.id.image_view);
        mPageLinearLayout = findViewById(R.id.background_linearLayout);
        mAcEditText = findViewById(R.id.ac_view);
        mAcEditText.addTextChangedListener(acWatcher);
        mPwEditText = findViewById(R.id.pw_view);
        mPwEditText.addTextChangedListener(pwWatcher);
        mContainerLinearLayout = findViewById(R.id.container_linearLayout);
        mBtnLogin = findViewById(R.id.bv_view);
        mBtnLogin.setOnClickListener(this);

        //*************************************
        // Description: 网页View的初始化
        //*************************************
        mLinearLayout = findViewById(R.id.back_forward_button);
        mLinearLayout.setVisibility(View.GONE);

        //*************************************
        // Description: 网页返回按钮
        //*************************************
        mBackButton = findViewById(R.id.back_button);
        mBackButton.setOnClickListener(this);

        //*************************************
        // Description: 网页标题
        //*************************************
        mTitleTextView = findViewById(R.id.textView);

        shareImageButton = findViewById(R.id.share_image_button);
        shareImageButton.setOnClickListener(this);

        shareLayout = findViewById(R.id.share_layout);


        shareFriendButton = findViewById(R.id.share_to_friend);
        shareFriendButton.setOnClickListener(this);
        shareMomentsButton = findViewById(R.id.moments);
        shareMomentsButton.setOnClickListener(this);
        shareCancelButton = findViewById(R.id.share_cancel_button);
        shareCancelButton.setOnClickListener(this);


        //保存本地初始化
        mPreferences = getSharedPreferences(StringDecoder.decode(""), Context.MODE_PRIVATE);
        editor = getSharedPreferences(StringDecoder.decode(""), Context.MODE_PRIVATE).edit();

        nonVideoContainer = findViewById(R.id.nonVideoViewContainer);
        videoContainer = findViewById(R.id.videoViewContainer);
        videoContainer.setVisibility(View.GONE);

        //*************************************
        // Description: 网页初始化
        //*************************************
        initWeb();

        roll_view = findViewById(R.id.polyv_marquee_view);

        requestAppPermissions();

        //微信初始化
        initWxApi();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            int permissionCheck = ContextCompat.checkSelfPermission(this, StringDecoder.decode(""));

            // On Android 6 and later a missing permission triggers a request with code 65541,
            // which only shows a toast with the outcome.
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {

                requestPermissions(new String[]{StringDecoder.decode(""),
                        StringDecoder.decode("")}, 65541
                );
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            getPackageManager().canRequestPackageInstalls();

        }
        //版本更新
        mAppVersionHelper = new AppVersionHelper(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode) {
            // Returning from the install-sources settings screen always shows a toast and tries
            // the install, whether or not the permission was granted.
            case 999:
                Toast.makeText(MainActivity.this, StringDecoder.decode(""), Toast.LENGTH_SHORT).show();
                installUpdate();
                break;

            //文件上传
            case 10000:
                // Returns early when no file-chooser callback is waiting, so a stray result with
                // this code has no effect.
                if (uploadMessage == null && uploadMessageArray == null) {
                    return;
                }

                Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();

                // The array callback takes priority. The single-Uri value computed above is used
                // only when the array callback is absent.
                if (uploadMessageArray != null) {
                    handleFileChooserResult(requestCode, resultCode, intent);
                } else if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(result);
                    uploadMessage = null;
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {

        // The web view is destroyed before super.onDestroy and the field is set to null.
        mWebView.destroy();
        mWebView = null;

        super.onDestroy();

    }

    @Override
    public void onBackPressed() {

        // Hides the share panel first, then applies the same marquee saving, history and
        // double-press exit rules as webViewBack.
        shareLayout.setVisibility(View.GONE);

        if (roll_view.getAllItem() != null && roll_view.getAllItem().size() > 0) {
            savedMarqueeItems = roll_view.copyItems();
            roll_view.removeAllItems();
        }

        int currentIndex = mWebView.copyBackForwardList().getCurrentIndex();

        if (mWebView != null && mWebView.canGoBack() && currentIndex != 1) {
            mWebView.goBack();
        }

        Log.i(StringDecoder.decode(""), "" + mWebView.copyBackForwardList().getCurrentIndex());

        if (mWebView != null && currentIndex == 1) {
            // 判断按下的时间间隔是否小于2秒
            if (System.currentTimeMillis() - mPressTime > 2000) {
                // 显示
                Toast.makeText(this, StringDecoder.decode(""), Toast.LENGTH_SHORT).show();
                mPressTime = System.currentTimeMillis();
            } else {
                // 退出
                finish();
            }
        }
    }


    /**************************************
     * 点击事件集合
     *************************************/
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bv_view:
                // Passes the field mirrors that the watchers keep in step with the text fields.
                attemptLogin(account, password);
                break;

            case R.id.back_button:
                webViewBack();
                break;

            case R.id.share_image_button:
                shareLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.share_to_friend:
                // There is no break here, so after starting a friend share control continues into
                // the cancel case and the share panel is hidden.
                shareToWechat(shareLink, shareTitle, shareDescription, shareImageUrl, shareFriendScene);
            case R.id.share_cancel_button:
                shareLayout.setVisibility(View.GONE);
                break;
            case R.id.moments:
                Log.i(StringDecoder.decode(""), StringDecoder.decode(""));
                shareToWechat(shareLink, shareTitle, shareDescription, shareImageUrl, shareMomentsScene);
                shareLayout.setVisibility(View.GONE);

                Log.i(StringDecoder.decode(""), StringDecoder.decode("") + shareTitle + StringDecoder.decode("") + shareDescription + StringDecoder.decode("") + shareLink + StringDecoder.decode("") + shareImageUrl);
                break;

            default:
                break;

        }

    }


    @Override
    public void onResp(BaseResp baseResp) {

        // Each WeChat error code maps to its own string resource, and any other code maps to the
        // unknown message. Every branch sets result before the toast.
        int result = 0;
        if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            result = R.string.errcode_success;
            Log.i(StringDecoder.decode(""), R.string.errcode_success + "");
        } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            result = R.string.errcode_cancel;
            Log.i(StringDecoder.decode(""), R.string.errcode_cancel + "");
        } else if (baseResp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
            result = R.string.errcode_deny;
            Log.i(StringDecoder.decode(""), R.string.errcode_deny + "");
        } else if (baseResp.errCode == BaseResp.ErrCode.ERR_UNSUPPORT) {
            result = R.string.errcode_unsupported;
            Log.i(StringDecoder.decode(""), R.string.errcode_unsupported + "");
        } else {
            result = R.string.errcode_unknown;
            Log.i(StringDecoder.decode(""), R.string.errcode_unknown + "");
        }
        Toast.makeText(this, StringDecoder.decode("") + getString(result), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 65541: {

                // Only the first grant result is checked. For example, results of [GRANTED,
                // DENIED] still count as allowed, and an empty array counts as denied.
                boolean isPermissionAllowed = grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED;

                String msg = isPermissionAllowed ? StringDecoder.decode("") : StringDecoder.decode("");
                Toast.makeText(MainActivity.this, msg, Toast.LENGTH_SHORT).show();

                break;
            }

            case 65543:

                // The only handling for code 65543 is to start the APK install.
                installUpdate();

                break;

            // Codes 1, 10000 and 65552 land here, so those permission results trigger nothing
            // further.
            default:
                break;
        }

    }

}
