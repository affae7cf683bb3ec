/*
 * Set the URL, name and type, then call downLoadFile. It fetches the URL on the calling thread and
 * copies the body to Downloads/name.type, so name "policy" with type "pdf" gives policy.pdf. Any
 * status other than 200 is logged and leaves no file. IO errors are logged rather than thrown, so
 * callers can't tell success from failure.
 */
package com.dorvizo.baoxian.utils.download;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Saves the body at a URL as name.type in the public Downloads folder.
 */
public class DownLoadFile {
    private static final String TAG = DownLoadFile.class.getSimpleName();

    private String downLoadFileUrl;
    private String downLoadFileName;
    private String downLoadFileType;

    public void setDownLoadFileUrl(String downLoadFileUrl) {
        this.downLoadFileUrl = downLoadFileUrl;
    }

    public void setDownLoadFileName(String downLoadFileName) {
        this.downLoadFileName = downLoadFileName;
    }

    public void setDownLoadFileType(String downLoadFileType) {
        this.downLoadFileType = downLoadFileType;
    }

    public void downLoadFile() {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(downLoadFileUrl).openConnection();
            // Both waits are capped at 5000 ms, so a stalled server ends in a logged
            // SocketTimeoutException.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.w(TAG, downLoadFileUrl + " answered " + conn.getResponseCode());
                return;
            }
            File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            folder.mkdirs();
            // An existing file with the same name is overwritten.
            File file = new File(folder, downLoadFileName + "." + downLoadFileType);
            // Both streams close whether the copy ends or fails; finally then disconnects.
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
            }
        } catch (IOException e) {
            Log.w(TAG, e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
