/*
 * Fetches one image whose address comes from a JSON reply. doInBackground calls HttpUtils.httpGet
 * on a fixed address, checks the reply's code and, on 1000, reads the image address from a nested
 * data object. It then starts a separate thread that downloads and decodes the image and sends it
 * to the handler with what 1281, so the task ends before the image arrives. Every other outcome is
 * only logged, and doInBackground always returns null.
 */
package com.dorvizo.baoxian.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dorvizo.baoxian.StringDecoder;
import com.dorvizo.baoxian.utils.HttpUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageFetchTask extends AsyncTask {

    private Handler handler;

    /**
     * Results reach the caller only through this handler.
     */
    public ImageFetchTask(Context context, Handler handler) {
        this.handler = handler;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        try {
            String url = StringDecoder.decode("");
            Log.i(StringDecoder.decode(""), url);
            String response = HttpUtils.httpGet(url);
            if (response != null) {
                // The code is read as a string and then parsed; non-numeric text throws
                // NumberFormatException, which the JSONException catch does not handle.
                int code = Integer.valueOf(new JSONObject(response).getString(StringDecoder.decode("")));
                if (code == 1000) {
                    String data = new JSONObject(response).getString(StringDecoder.decode(""));
                    // data holds a JSON object in string form, so it is parsed a second time to
                    // reach the image address.
                    String imageUrl = new JSONObject(data).get(StringDecoder.decode("")).toString();
                    // An empty address skips the download, and the handler gets no message.
                    if (!imageUrl.isEmpty()) {
                        // The download runs on its own thread, so doInBackground returns without
                        // waiting for it.
                        new Thread(() -> {
                            HttpURLConnection connection = null;
                            try {
                                connection = (HttpURLConnection) new URL(imageUrl).openConnection();
                                connection.setRequestMethod(StringDecoder.decode(""));
                                connection.setConnectTimeout(5000);
                                connection.setReadTimeout(5000);
                                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                                    Bitmap bm = BitmapFactory.decodeStream(connection.getInputStream());
                                    Message msg = handler.obtainMessage();
                                    msg.what = 1281;
                                    msg.obj = bm;
                                    // The handler gets what 1281 with the Bitmap in obj; nothing
                                    // is sent if the status is not 200 or the request throws.
                                    handler.sendMessage(msg);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                if (connection != null)
                                    connection.disconnect();
                            }
                        }).start();
                    }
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
