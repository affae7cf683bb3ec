/*
 * Shows the outcome of a scanned code. onCreate reads a token, an app version and a channel id
 * from shared preferences and a JSON string from the intent extras, then initWebView sets up the
 * web view and calls loadResultUrl. loadResultUrl reads a type field from that JSON: one type
 * posts message 3 to resultHandler, which starts ResultFetchTask, while the other listed types
 * build a page URL from a pid field plus the version and channel and load it. ResultFetchTask
 * posts two request fields with the token on a background thread and hands the reply back to
 * resultHandler, which shows it (message 1) or an error text (message 2) and leaves the screen.
 */
package com.dorvizo.baoxian.plugins.zxing.activity;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.dorvizo.baoxian.R;
import com.dorvizo.baoxian.StringDecoder;
import com.dorvizo.baoxian.plugins.x5webview.X5WebView;
import com.dorvizo.baoxian.utils.HttpUtils;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

public class ScannerResultActivity extends AppCompatActivity {

    private X5WebView webView;
    /**
     * Raw JSON from the intent extras; it stays null when the activity starts without extras, and
     * loadResultUrl then only shows a toast.
     */
    private String requestJson;
    /**
     * Read once in onCreate and passed with every background POST; it falls back to an empty
     * string when the preference is missing.
     */
    private String token;
    private String appVersion;
    private String channelId;
    SharedPreferences prefs;


    /**
     * Created with the activity, so its messages are handled on the main thread; this lets the
     * background task show toasts and close the screen by posting here.
     */
    Handler resultHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 1 carries the fetched short URL in obj; it is shown and the screen
                // closes.
                case 1:
                    Toast.makeText(ScannerResultActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    ScannerResultActivity.this.onBackPressed();
                    break;
                // Message 2 means the fetch failed or got no reply; a fixed text is shown and the
                // screen closes.
                case 2:
                    Toast.makeText(ScannerResultActivity.this, StringDecoder.decode(""), Toast.LENGTH_SHORT).show();
                    ScannerResultActivity.this.onBackPressed();
                    break;
                // Message 3 comes from loadResultUrl for the type that needs a server lookup
                // instead of a page load.
                case 3:
                    new ResultFetchTask().execute();
                    break;

            }
            super.handleMessage(msg);
        }
    };

    /**
     * Runs the lookup off the main thread; results never go through onPostExecute but are posted
     * to resultHandler, and the return value is always null.
     */
    class ResultFetchTask extends AsyncTask<String, Void, Object>{
        @Override
        protected Object doInBackground(String... args) {
            try{
                // requestJson is parsed again for each field; a missing field throws and ends in
                // the catch, which reports message 2.
                String urlId= new JSONObject(requestJson).getString(StringDecoder.decode(""));
                String sign = new JSONObject(requestJson).getString(StringDecoder.decode(""));
                String url = StringDecoder.decode("");
                JSONObject request = new JSONObject();
                request.put(StringDecoder.decode(""), urlId);
                request.put(StringDecoder.decode(""), sign);
                // A null reply is treated as failure and reported as message 2.
                String json = HttpUtils.httpPostWithHeader(request.toString(), url, true, token);
                if (json != null) {
                    // The reply holds a JSON object as a string inside one field, so it is parsed
                    // twice before the short URL is read.
                    JSONObject result = new JSONObject(new JSONObject(json).getString(StringDecoder.decode("")));
                    String shortUrl = result.get(StringDecoder.decode("")).toString();
                    Message sendMsg = resultHandler.obtainMessage();
                    sendMsg.obj = shortUrl;
                    sendMsg.what = 1;
                    resultHandler.sendMessage(sendMsg);
                }else{
                    Message errorMsg = resultHandler.obtainMessage();
                    errorMsg.what = 2;
                    resultHandler.sendMessage(errorMsg);
                }

            }catch (Exception e){
                // Any exception, including a malformed reply, ends as message 2, so the user still
                // gets feedback and the screen closes.
                e.printStackTrace();
                resultHandler.sendEmptyMessage(2);
            }
            return null;
        }
    }



    @Override
    public void onBackPressed() {
        // Called from resultHandler to close the screen after a result or an error.
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner_result);
        // Token, version and channel are read once here; later changes to the preferences are not
        // seen by this activity.
        prefs = this.getSharedPreferences(StringDecoder.decode(""), MODE_PRIVATE);
        this.getSharedPreferences( StringDecoder.decode(""), MODE_PRIVATE).edit();
        this.token = prefs.getString(StringDecoder.decode(""), "");
        prefs.getString(StringDecoder.decode(""), "");
        this.appVersion = prefs.getString(StringDecoder.decode(""), "");
        this.channelId = prefs.getString(StringDecoder.decode(""), "");
        Bundle bundle = this.getIntent().getExtras();
        // Extras may be absent, in which case requestJson stays null.
        requestJson = bundle != null ? bundle.getString(StringDecoder.decode("")) : null;
        // initWebView starts loading at once, so every field above must be set before this call.
        initWebView();
    }


    /**
     * The view must exist in the layout set in onCreate; both clients are installed before
     * loadResultUrl so the first page already uses them.
     */
    private void initWebView(){
        webView = this.findViewById(R.id.scanner_result_view);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView webView, String s, String msg, JsResult jsResult) {
                Toast.makeText(ScannerResultActivity.this, StringDecoder.decode("")+msg + StringDecoder.decode("") + jsResult.toString(), Toast.LENGTH_LONG).show();
                jsResult.confirm();
                return true;
            }

            @Override
            public void onProgressChanged(WebView webView, int progress) {
                super.onProgressChanged(webView, progress);
            }
        });
        loadResultUrl();
    }

    /**
     * Picks the action from the type field: one type defers to the background fetch, the listed
     * page types build a URL from pid, and an unknown type shows a toast and returns without
     * loading anything.
     */
    private void loadResultUrl() {
        String loadUrl = "";
        try{
            if(requestJson != null){
                String type = new JSONObject(requestJson).getString(StringDecoder.decode(""));
                if(type.equals(StringDecoder.decode(""))){
                    Message msg = resultHandler.obtainMessage();
                    msg.what = 3;
                    resultHandler.sendMessage(msg);

                }else{
                    // pid is read only for the page types; a missing pid throws JSONException
                    // before any URL is built.
                    String pid = new JSONObject(requestJson).getString(StringDecoder.decode(""));
                    if(type.equals(StringDecoder.decode(""))){
                        loadUrl = StringDecoder.decode("")+pid;

                    }else if(type.equals(StringDecoder.decode(""))){
                        loadUrl = StringDecoder.decode("")+pid;

                    }else if(type.equals(StringDecoder.decode(""))){
                        loadUrl = StringDecoder.decode("")+pid;

                    }else if(type.equals(StringDecoder.decode(""))){
                        loadUrl = StringDecoder.decode("")+pid;

                    }else if(type.equals(StringDecoder.decode(""))){
                        loadUrl = StringDecoder.decode("")+pid;

                    }else if(type.equals(StringDecoder.decode(""))){
                        loadUrl = StringDecoder.decode("")+pid;

                    }else if(type.equals(StringDecoder.decode(""))){
                    }else{
                        Toast.makeText( this, StringDecoder.decode(""), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Every page URL gets the version and channel from onCreate appended after the
                    // type-specific prefix and pid.
                    String url = loadUrl+StringDecoder.decode("")+appVersion+StringDecoder.decode("")+channelId;
                    Log.e(StringDecoder.decode(""), url);
                    webView.loadUrl(url);

                }
            }else{
                // With no request data nothing loads and the screen stays open.
                Toast.makeText( this, StringDecoder.decode(""), Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {
            // Malformed JSON or a missing field shows the raw request text, and the screen stays
            // open.
            Toast.makeText(this,StringDecoder.decode("")+requestJson, Toast.LENGTH_LONG).show();
            Log.i(StringDecoder.decode(""),e.getMessage());
            e.printStackTrace();
        }

    }

}
