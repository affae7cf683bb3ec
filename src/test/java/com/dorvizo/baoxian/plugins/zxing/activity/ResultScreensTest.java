/*
 * Opens the screens that present scan results, using intents from given() and one extra key taken
 * from StringDecoder. ScannerResultActivity is fed text that is not JSON, a JSON object whose
 * value is "policy", and one whose value is empty. ResultActivity is fed a plain string and a
 * PNG-encoded bitmap, and the test checks what each of its views then shows.
 */
package com.dorvizo.baoxian.plugins.zxing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvizo.baoxian.R;
import com.dorvizo.baoxian.StringDecoder;
import com.dorvizo.baoxian.plugins.x5webview.X5WebView;
import com.dorvizo.baoxian.utils.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ResultScreensTest {
    /**
     * The same key carries both the string extras and the byte-array extra.
     */
    private static final String KEY = StringDecoder.decode("");

    private static Intent given(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    private static ScannerResultActivity scanned(String text) {
        return Robolectric.buildActivity(ScannerResultActivity.class,
                given(ScannerResultActivity.class).putExtra(KEY, text)).setup().get();
    }

    @Test
    public void scanTextThatIsNotJsonShowsItsError() {
        scanned("not json");

        // The toast repeats the scanned text itself.
        assertEquals("not json", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownScanTypeLoadsNothingAndEmptyTypeAsksForTheShortLink() throws InterruptedException {
        ScannerResultActivity page = scanned("{\"\": \"policy\"}");
        // The X5WebView's first child is taken as the WebView whose shadow records loaded URLs,
        // and null means nothing was loaded.
        WebView view = (WebView) ((X5WebView) page.findViewById(R.id.scanner_result_view)).getChildAt(0);
        assertNull(shadowOf(view).getLastLoadedUrl());

        ScannerResultActivity shortLink = scanned("{\"\": \"\"}");
        // The loop polls up to 100 times at 20 ms of real time, about two seconds, idling the main
        // looper each time. This gives work finished off the main thread a chance to post back and
        // finish the activity.
        for (int i = 0; i < 100 && !shortLink.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shortLink.isFinishing());
    }

    @Test
    public void resultShowsTheTextOrTheImageItIsGiven() {
        ResultActivity text = Robolectric.buildActivity(ResultActivity.class,
                given(ResultActivity.class).putExtra(KEY, "P-1024")).setup().get();
        assertEquals("P-1024", ((TextView) text.findViewById(R.id.result_text)).getText().toString());

        Bitmap image = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        ResultActivity picture = Robolectric.buildActivity(ResultActivity.class,
                given(ResultActivity.class).putExtra(KEY, CommonUtils.bitmapToPngBytes(image, false))).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) picture.findViewById(R.id.result_image)).getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());
        assertEquals(30, shown.getHeight());
    }
}
