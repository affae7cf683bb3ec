/*
 * Reads this app's version code and version name from the PackageManager through the stored
 * Context, logs both, and returns the code.
 */
package com.dorvizo.baoxian.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.dorvizo.baoxian.StringDecoder;

public class AppVersionHelper {
    public Context context;

    public AppVersionHelper(Context context) {
        this.context = context;
    }

    /**
     * Throws NameNotFoundException if the package lookup fails; versionName is only logged and
     * never returned.
     */
    public int getVersionCode() throws PackageManager.NameNotFoundException {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        int versionCode = packageInfo.versionCode;
        String versionName = packageInfo.versionName;
        Log.i(StringDecoder.decode(""), versionCode + "");
        Log.i(StringDecoder.decode(""), versionName + "");
        return versionCode;
    }
}
