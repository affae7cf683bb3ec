/*
 * Blocking HTTP helpers built on HttpURLConnection: a plain GET, a GET with one caller-supplied
 * header plus fixed headers, and two POSTs. Both POSTs use configureConnection for method,
 * timeouts and fixed headers. Each call opens its own connection and reads the whole body into
 * memory only on status 200, returning it as a string. Any other status, or an IOException, ends
 * in null. Since the reads are synchronous, Android callers must run these off the main thread.
 */
package com.dorvizo.baoxian.utils;

import android.util.Log;

import com.dorvizo.baoxian.StringDecoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

public class HttpUtils {
    static {
        StringDecoder.decode("");
    }

    /**
     * Prepares a connection before a body is written: both timeouts at 5000 ms, input and output
     * enabled so a request body can be sent, caching off, and four fixed headers. If
     * setRequestMethod throws a ProtocolException, it is only printed and every later setting in
     * the block is skipped.
     */
    private static void configureConnection(HttpURLConnection conn) {
        try {
            conn.setRequestMethod(StringDecoder.decode(""));
            conn.setReadTimeout(5000);
            conn.setConnectTimeout(5000);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty(StringDecoder.decode(""),
                    StringDecoder.decode(""));
            conn.setRequestProperty(StringDecoder.decode(""),
                    StringDecoder.decode(""));
            conn.setRequestProperty(StringDecoder.decode(""),
                    StringDecoder.decode(""));
            conn.setRequestProperty(StringDecoder.decode(""),
                    StringDecoder.decode(""));
        } catch (ProtocolException e) {
            e.printStackTrace();
        }
    }

    /**
     * Connect and read timeouts are 5000 ms each. A malformed URL raises MalformedURLException, a
     * subclass of IOException, so it also ends in null. Any status other than 200 is only logged,
     * and nothing is read from the body.
     */
    public static String httpGet(String urlString) {
        try {
            URL url = new URL(urlString);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod(StringDecoder.decode(""));
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                InputStream is = conn.getInputStream();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Copies the response in 1024-byte chunks until read returns -1 at the end of the
                // stream.
                byte[] buf = new byte[1024];
                int len;
                while ((len = is.read(buf)) != -1) {
                    baos.write(buf, 0, len);
                }
                is.close();
                Log.i(StringDecoder.decode(""),
                        StringDecoder.decode(""));
                // new String(bytes) decodes with the platform default charset, so the server's
                // declared charset is not consulted.
                String result = new String(baos.toByteArray());
                Log.i(StringDecoder.decode(""), result);
                conn.disconnect();
                return result;
            } else {
                Log.i(StringDecoder.decode(""),
                        StringDecoder.decode(""));
            }
            conn.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Logs the body and the target URL, then sends the body. The output stream is written and
     * closed before getResponseCode, and that call is what sends the request and waits for the
     * status. Only a 200 response is read; any other status returns null without touching the
     * error stream.
     */
    public static String httpPost(String body, String urlString) {
        Log.i(StringDecoder.decode(""), body);
        Log.i(StringDecoder.decode(""), urlString);
        try {
            URL url = new URL(urlString);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            configureConnection(conn);
            OutputStream os = conn.getOutputStream();
            // getBytes() encodes the body with the platform default charset.
            os.write(body.getBytes());
            os.flush();
            os.close();
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                Log.i(StringDecoder.decode(""), StringDecoder.decode(""));
                InputStream is = conn.getInputStream();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int len;
                while ((len = is.read(buf)) != -1) {
                    baos.write(buf, 0, len);
                }
                is.close();
                // Closing a ByteArrayOutputStream keeps its buffer, so toByteArray after close
                // still returns the full body.
                baos.close();
                conn.disconnect();
                return new String(baos.toByteArray());
            }
            conn.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same flow as httpGet, plus request headers: headerValue is sent under one header name,
     * followed by four fixed headers. The URL, extra and headerValue are all written to the log
     * before the connection opens.
     */
    public static String httpGetWithHeader(String urlString, String extra, String headerValue) {
        try {
            Log.i(StringDecoder.decode(""), urlString);
            Log.i(StringDecoder.decode(""), extra);
            Log.i(StringDecoder.decode(""), headerValue);
            URL url = new URL(urlString);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod(StringDecoder.decode(""));
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setRequestProperty(StringDecoder.decode(""), headerValue);
            conn.setRequestProperty(StringDecoder.decode(""),
                    StringDecoder.decode(""));
            conn.setRequestProperty(StringDecoder.decode(""),
                    StringDecoder.decode(""));
            conn.setRequestProperty(StringDecoder.decode(""),
                    StringDecoder.decode(""));
            conn.setRequestProperty(StringDecoder.decode(""),
                    StringDecoder.decode(""));
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                InputStream is = conn.getInputStream();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int len;
                while ((len = is.read(buf)) != -1) {
                    baos.write(buf, 0, len);
                }
                is.close();
                Log.i(StringDecoder.decode(""),
                        StringDecoder.decode(""));
                String result = new String(baos.toByteArray());
                Log.i(StringDecoder.decode(""), result);
                conn.disconnect();
                return result;
            } else {
                Log.i(StringDecoder.decode(""),
                        StringDecoder.decode(""));
            }
            conn.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same flow as httpPost, except that one extra header carrying headerValue is added only when
     * withHeader is true. It is set after configureConnection, so it follows the fixed headers.
     * The status code is logged before the check for 200.
     */
    public static String httpPostWithHeader(String body, String urlString,
                                            boolean withHeader, String headerValue) {
        try {
            URL url = new URL(urlString);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            configureConnection(conn);
            if (withHeader) {
                Log.i(StringDecoder.decode(""), headerValue);
                conn.setRequestProperty(StringDecoder.decode(""), headerValue);
            }
            OutputStream os = conn.getOutputStream();
            os.write(body.getBytes());
            os.flush();
            os.close();
            int code = conn.getResponseCode();
            Log.i(StringDecoder.decode(""), code + "");
            if (code == HttpURLConnection.HTTP_OK) {
                Log.i(StringDecoder.decode(""), StringDecoder.decode(""));
                InputStream is = conn.getInputStream();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int len;
                while ((len = is.read(buf)) != -1) {
                    baos.write(buf, 0, len);
                }
                is.close();
                baos.close();
                conn.disconnect();
                return new String(baos.toByteArray());
            }
            conn.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
