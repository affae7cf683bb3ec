/*
 * Shows one remote image in a zoomable view. onCreate reads the image address from an intent
 * extra, then a new thread downloads it and posts the decoded Bitmap to imageHandler, which sets
 * it on the view. The handler is created while the activity is constructed, so it runs on the main
 * looper and is the only code that touches the view. A failed or non-200 request leaves the view
 * empty, and the back icon finishes the activity the same way the system back key does.
 */
package com.dorvizo.baoxian;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.dorvizo.baoxian.utils.ZoomImageView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class ZoomImageActivity extends AppCompatActivity {


    private ZoomImageView zoomView;
    private ImageView backButton;
    private String imageUrl;
    /**
     * Acts only on messages with what == 1, whose obj must be a Bitmap.
     */
    Handler imageHandler=new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Bitmap image = (Bitmap) msg.obj;
                zoomView.setImageBitmap(image);
                zoomView.invalidate();
            }
            super.handleMessage(msg);
        }

    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zoom_image_activity_layout);
        zoomView = findViewById(R.id.zoomImageView);
        Intent intent = getIntent();
        if (intent != null) {
            // imageUrl stays null when the extra is absent.
            imageUrl = intent.getStringExtra(StringDecoder.decode(""));
        }

        backButton = findViewById(R.id.back_to_home1);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Network access has to leave the main thread; the worker touches no views and hands its
        // result only to imageHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {

                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(imageUrl).openConnection();
                    connection.setRequestMethod(StringDecoder.decode(""));
                    // Connecting and reading each give up after 5000 ms with an IOException, which
                    // the catch below logs.
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        Bitmap bitmap = BitmapFactory.decodeStream(connection.getInputStream());
                        Message msg = imageHandler.obtainMessage();
                        msg.what = 1;
                        msg.obj = bitmap;
                        imageHandler.sendMessage(msg);

                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Runs after success and failure alike, so the connection is always released
                    // once opened.
                    if (connection != null)
                        connection.disconnect();
                }
            }


        }).start();
    }
}
