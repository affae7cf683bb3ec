/*
 * Static helpers used across the app. They convert date strings between formats and to epoch
 * milliseconds, encode bitmaps as PNG bytes, measure the distance between two coordinates and show
 * a centred custom toast. Others build random strings, test codes against a prefix rule or a
 * regular expression, hide the soft keyboard and read the debuggable flag. The methods are
 * independent of each other; the only shared state is validPattern, set once in the static
 * initializer and read by matchesPattern.
 */
package com.dorvizo.baoxian.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.dorvizo.baoxian.R;
import com.dorvizo.baoxian.StringDecoder;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.regex.Pattern;

public class CommonUtils {
    /**
     * Regular expression read by matchesPattern; it is assigned once, when the class loads.
     */
    public static final String validPattern;

    static {
        StringDecoder.decode("");
        validPattern = StringDecoder.decode("");
    }

    /**
     * Parses the input with one pattern and renders the same instant with a second pattern; a
     * ParseException gives an empty string instead of an exception.
     */
    public static String normalizeDate(String date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(StringDecoder.decode(""));
        try {
            long parsed = dateFormat.parse(date).getTime();
            SimpleDateFormat pretty = new SimpleDateFormat(StringDecoder.decode(""));
            return pretty.format(parsed);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns 0 when the string does not parse, so a caller cannot tell a failure from the epoch
     * itself.
     */
    public static long toMillis(String date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(StringDecoder.decode(""));
        try {
            return dateFormat.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * PNG is lossless, so the quality of 100 has no effect. When recycle is true, the bitmap is
     * released after compression and must not be drawn or reused by the caller.
     */
    public static byte[] bitmapToPngBytes(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        if (recycle)
            bitmap.recycle();
        byte[] result = stream.toByteArray();
        try {
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The bytes were copied before close, and a close failure is only printed, so the result
        // is returned either way.
        return result;
    }

    public static float calculateDistance(DPoint point1, DPoint point2) {
        return CoordinateConverter.calculateLineDistance(point1, point2);
    }

    /**
     * Inflates the custom layout with no parent and uses it as the toast's whole view, centred on
     * screen for the short duration; only the text view receives the message.
     */
    public static void showCustomToast(Activity activity, String message) {
        Toast toast = new Toast(activity);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        LinearLayout layout = (LinearLayout) activity.getLayoutInflater()
                .inflate(R.layout.custom_toast_layout, null);
        ImageView imageView = layout.findViewById(R.id.toast_image_view);
        TextView textView = layout.findViewById(R.id.toast_tip);
        textView.setText(message);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Builds the result one position at a time, each time picking one of the 36 table entries with
     * Math.random(). A length of 0 or less skips the loop and returns an empty string.
     */
    public static String randomString(int length) {
        String[] chars = new String[36];
        chars[0] = StringDecoder.decode("");
        chars[1] = StringDecoder.decode("");
        chars[2] = StringDecoder.decode("");
        chars[3] = StringDecoder.decode("");
        chars[4] = StringDecoder.decode("");
        chars[5] = StringDecoder.decode("");
        chars[6] = StringDecoder.decode("");
        chars[7] = StringDecoder.decode("");
        chars[8] = StringDecoder.decode("");
        chars[9] = StringDecoder.decode("");
        chars[10] = StringDecoder.decode("");
        chars[11] = StringDecoder.decode("");
        chars[12] = StringDecoder.decode("");
        chars[13] = StringDecoder.decode("");
        chars[14] = StringDecoder.decode("");
        chars[15] = StringDecoder.decode("");
        chars[16] = StringDecoder.decode("");
        chars[17] = StringDecoder.decode("");
        chars[18] = StringDecoder.decode("");
        chars[19] = StringDecoder.decode("");
        chars[20] = StringDecoder.decode("");
        chars[21] = StringDecoder.decode("");
        chars[22] = StringDecoder.decode("");
        chars[23] = StringDecoder.decode("");
        chars[24] = StringDecoder.decode("");
        chars[25] = StringDecoder.decode("");
        chars[26] = StringDecoder.decode("");
        chars[27] = StringDecoder.decode("");
        chars[28] = StringDecoder.decode("");
        chars[29] = StringDecoder.decode("");
        chars[30] = StringDecoder.decode("");
        chars[31] = StringDecoder.decode("");
        chars[32] = StringDecoder.decode("");
        chars[33] = StringDecoder.decode("");
        chars[34] = StringDecoder.decode("");
        chars[35] = StringDecoder.decode("");
        String result = "";
        for (int i = 0; i < length; i++) {
            // Math.random() is below 1.0, so the product stays below 36 and the cast gives 0 to
            // 35, always a valid index.
            int idx = (int) (Math.random() * chars.length);
            result = result + chars[idx];
        }
        return result;
    }

    /**
     * Formats the current moment in the default time zone and locale.
     */
    public static String currentTimeString() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat fmt = new SimpleDateFormat(StringDecoder.decode(""));
        return fmt.format(cal.getTime());
    }

    /**
     * Only the first six characters are searched for either of two substrings. A null code returns
     * false, and so does any code of six characters or fewer, so a code of exactly six never
     * matches.
     */
    public static boolean hasRestrictedPrefix(String code) {
        if (code != null && code.length() > 6) {
            String prefix = code.substring(0, 6);
            return prefix.contains(StringDecoder.decode("")) ||
                    prefix.contains(StringDecoder.decode(""));
        }
        return false;
    }

    /**
     * Looks up the input method service by name and does nothing if it is unavailable; token is
     * passed straight to hideSoftInputFromWindow.
     */
    public static void hideKeyboard(Context context, IBinder token, int flags) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(StringDecoder.decode(""));
        if (imm != null) {
            imm.hideSoftInputFromWindow(token, flags);
        }
    }

    /**
     * Tests FLAG_DEBUGGABLE in the application flags; any exception leaves the default of false.
     */
    public static boolean isDebuggable(Context context) {
        boolean result = false;
        try {
            ApplicationInfo appInfo = context.getApplicationInfo();
            int flags = appInfo.flags;
            result = (flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
        catch (Exception e) {
            // treated as not debuggable
        }
        return result;
    }

    /**
     * Pattern.matches requires the whole input to match, not just a part, and it compiles
     * validPattern again on every call.
     */
    public static boolean matchesPattern(String input) {
        return Pattern.matches(validPattern, input);
    }
}
