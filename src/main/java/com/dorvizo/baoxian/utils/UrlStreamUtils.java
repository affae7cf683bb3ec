/*
 * Opens a URL with a 5000 ms connect timeout and returns the raw response stream on status 200, or
 * null otherwise.
 */
package com.dorvizo.baoxian.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.dorvizo.baoxian.StringDecoder;

public class UrlStreamUtils {
    static {
        StringDecoder.decode("");
    }

    /**
     * The caller owns the returned stream and must close it. On a non-200 status the connection is
     * disconnected here, and failures to connect propagate as IOException.
     */
    public static InputStream openUrlStream(String urlString) throws IOException {
        URL url = new URL(urlString);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5000);
        conn.setRequestMethod(StringDecoder.decode(""));
        int code = conn.getResponseCode();
        if (code == HttpURLConnection.HTTP_OK) {
            return conn.getInputStream();
        }
        conn.disconnect();
        return null;
    }
}
