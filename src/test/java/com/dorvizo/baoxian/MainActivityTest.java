/*
 * Robolectric tests for MainActivity, reached through its inner platform WebView and the JsBridge
 * object that the page calls. They cover the start page and title bar, and the bridge calls that
 * start the phone, scanner, password, location and download flows. They also cover the share
 * panel, WeChat result toasts, back navigation, file picking, full-screen video and a permission
 * result. Each test gets a fresh activity from start, and idle runs posted main-looper work before
 * the assertions.
 */
package com.dorvizo.baoxian;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorvizo.baoxian.plugins.marquee.MarqueeConfig;
import com.dorvizo.baoxian.plugins.marquee.PolyvMarqueeView;
import com.dorvizo.baoxian.plugins.x5webview.X5WebView;
import com.dorvizo.baoxian.plugins.zxing.activity.CaptureActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Used in several roles below: start address, interface name, permission, preferences file and
     * key, log tag and extra name.
     */
    private static final String KEY = StringDecoder.decode("");

    private MainActivity activity;
    private WebView page;
    private MainActivity.JsBridge bridge;

    @Before
    public void start() {
        // Built fully through setup, so the first page load has already been requested.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        page = (WebView) ((X5WebView) activity.findViewById(R.id.xwv_view)).getChildAt(0);
        // The bridge object is looked up by the name the activity registered it under.
        bridge = (MainActivity.JsBridge) shadowOf(page).getJavascriptInterface(KEY);
    }

    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pageLoadsItsStartAddressAndSetsTheTitleByItsRules() {
        // Setup has loaded KEY as the first address, and the loading overlay is still shown.
        assertEquals(KEY, shadowOf(page).getLastLoadedUrl());
        View loading = activity.findViewById(R.id.fl_view);
        assertEquals(View.VISIBLE, loading.getVisibility());
        TextView title = activity.findViewById(R.id.textView);

        page.loadUrl("Orders");
        // The test fires the client callbacks itself after each load.
        shadowOf(page).getWebViewClient().onPageFinished(page, "Orders");
        assertEquals("Orders", title.getText().toString());
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.back_forward_button).getVisibility());

        page.loadUrl("Policy details");
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "Policy details");
        // A received title of Policy details leaves the bar blank, unlike the finished Orders
        // page.
        assertEquals("", title.getText().toString());
    }

    @Test
    public void loginOnAnUntouchedFormShowsItsError() {
        activity.findViewById(R.id.bv_view).performClick();

        assertEquals(activity.getString(R.string.account_or_password_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bridgeCallsStartTheirScreens() {
        bridge.callPhone("95500");
        // callPhone puts the given number straight into the intent's data.
        assertEquals(Uri.parse("95500"), nextStarted().getData());

        bridge.scannerAction("a", "b", "c");
        // Without the permission, the bridge requests it with request code 1.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Discards anything started so far, so the next check sees only the call made after the
        // grant.
        nextStarted();
        shadowOf(activity.getApplication()).grantPermissions(KEY);
        bridge.scannerAction("a", "b", "c");
        // Once the permission is granted, the same call opens CaptureActivity.
        assertEquals(CaptureActivity.class.getName(), nextStarted().getComponent().getClassName());

        bridge.modifyPassword();
        assertEquals(ModifyPasswordForced.class.getName(), nextStarted().getComponent().getClassName());

        bridge.signinglocation("{\"\": \"12\"}");
        Intent location = nextStarted();
        assertEquals(LocationSDKActivity.class.getName(), location.getComponent().getClassName());
        // The location screen receives the JSON field's value as its KEY extra.
        assertEquals("12", location.getStringExtra(KEY));
    }

    @Test
    public void downloadAsksForStoragePermissionAndTokenIsStored() {
        bridge.downloadFile("http://localhost/files/policy.pdf");
        // Downloading first requests a permission, with code 65552.
        assertEquals(65552, shadowOf(activity).getLastRequestedPermission().requestCode);

        bridge.getTokenAction("{\"\": \"token-1\"}");
        // The token from the JSON lands in the KEY preferences under KEY.
        assertEquals("token-1", activity.getSharedPreferences(KEY, Context.MODE_PRIVATE).getString(KEY, null));
    }

    @Test
    public void sharePanelSendsTheFieldsInShareOrder() {
        View shareButton = activity.findViewById(R.id.share_image_button);
        View panel = activity.findViewById(R.id.share_layout);
        bridge.showWechatShare("{\"\": \"http://localhost/a\"}");
        // Idling runs whatever showWechatShare posted before the button is checked.
        idle();
        assertEquals(View.VISIBLE, shareButton.getVisibility());

        shareButton.performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        activity.findViewById(R.id.share_cancel_button).performClick();
        assertEquals(View.GONE, panel.getVisibility());

        shareButton.performClick();
        ShadowLog.clear();
        activity.findViewById(R.id.share_to_friend).performClick();
        // Sharing closes the panel and logs the page URL as the first message under the KEY tag.
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals("http://localhost/a", ShadowLog.getLogsForTag(KEY).get(0).msg);

        bridge.hideWechatShare();
        // Hiding leaves the button INVISIBLE, keeping its space, rather than GONE.
        assertEquals(View.INVISIBLE, shareButton.getVisibility());
        ShadowLog.clear();
        activity.findViewById(R.id.moments).performClick();
        // With sharing hidden, the second logged message for the moments share is blank.
        assertEquals("", ShadowLog.getLogsForTag(KEY).get(1).msg);
    }

    @Test
    public void failedVersionCheckLeavesTheLoginFormAlone() {
        // doInBackground runs directly on the test thread; a failed check must not show the
        // username error.
        activity.new VersionCheckTask().doInBackground();
        idle();

        assertFalse(ShadowToast.showedToast(activity.getString(R.string.username_or_password_error)));
    }

    @Test
    public void wechatResultsShowTheirMessages() {
        // ERR_SENT_FAILED has no message of its own and falls back to the unknown text.
        int[][] cases = {
                {BaseResp.ErrCode.ERR_OK, R.string.errcode_success},
                {BaseResp.ErrCode.ERR_USER_CANCEL, R.string.errcode_cancel},
                {BaseResp.ErrCode.ERR_AUTH_DENIED, R.string.errcode_deny},
                {BaseResp.ErrCode.ERR_UNSUPPORT, R.string.errcode_unsupported},
                {BaseResp.ErrCode.ERR_SENT_FAILED, R.string.errcode_unknown},
        };
        for (int[] c : cases) {
            SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
            resp.errCode = c[0];
            activity.onResp(resp);
            // Each code maps to its own toast text, checked after each onResp.
            assertEquals(activity.getString(c[1]), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void backGoesBackInHistoryThenTwoPressesClose() {
        for (String url : new String[]{"a", "b", "c"}) {
            shadowOf(page).pushEntryToHistory(url);
        }
        // Three seconds pass so that any timed work from setup has run before the presses.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        activity.findViewById(R.id.back_button).performClick();
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        // goBack moved from entry 2 to entry 1.
        assertEquals(1, page.copyBackForwardList().getCurrentIndex());

        // onBackPressed does not step back in history here: the first press only shows a toast,
        // and the second finishes the activity.
        activity.onBackPressed();
        assertTrue(ShadowToast.shownToastCount() > 0);
        assertTrue(!activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pickedFilesReachThePage() {
        Uri one = Uri.parse("content://media/1");
        Uri two = Uri.parse("content://media/2");
        List<Uri[]> received = new ArrayList<>();
        WebChromeClient chrome = shadowOf(page).getWebChromeClient();

        Intent single = new Intent().setData(one);
        ClipData clip = ClipData.newRawUri("", one);
        clip.addItem(new ClipData.Item(two));
        Intent several = new Intent();
        several.setClipData(clip);
        Object[][] picks = {{Activity.RESULT_OK, single}, {Activity.RESULT_OK, several}, {Activity.RESULT_CANCELED, null}};
        for (Object[] pick : picks) {
            // Each round opens an ACTION_CHOOSER for a result and feeds the result straight back.
            chrome.onShowFileChooser(page, received::add, null);
            Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            shadowOf(activity).receiveResult(chooser, (Integer) pick[0], (Intent) pick[1]);
        }

        // A single data Uri, a two-item ClipData and a cancel give [one], [one, two] and null.
        assertArrayEquals(new Uri[]{one}, received.get(0));
        assertArrayEquals(new Uri[]{one, two}, received.get(1));
        assertNull(received.get(2));
    }

    @Test
    public void fullScreenVideoTurnsToLandscapeWithTheWatermark() {
        ViewGroup video = activity.findViewById(R.id.videoViewContainer);
        ViewGroup normal = activity.findViewById(R.id.nonVideoViewContainer);
        PolyvMarqueeView watermark = activity.findViewById(R.id.polyv_marquee_view);
        MarqueeConfig item = new MarqueeConfig();
        item.setText("agent01");
        watermark.addItem(item);
        // The back press empties the watermark before full screen starts.
        activity.onBackPressed();
        assertTrue(watermark.getAllItem().isEmpty());

        View player = new View(activity);
        boolean[] hidden = {false};
        // The callback records that the activity asked the player to hide.
        shadowOf(page).getWebChromeClient().onShowCustomView(player, () -> hidden[0] = true);

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals(View.GONE, normal.getVisibility());
        assertSame(video, player.getParent());
        // Full screen moves both the player and the watermark into the video container, in
        // landscape, with the earlier item showing again.
        assertSame(video, watermark.getParent());
        assertEquals(List.of(item), watermark.getAllItem());

        shadowOf(page).getWebChromeClient().onHideCustomView();

        // Hiding restores portrait, calls the player's callback and puts the watermark back in the
        // normal container.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertTrue(hidden[0]);
        assertEquals(View.GONE, video.getVisibility());
        assertSame(normal, watermark.getParent());
    }

    @Test
    public void permissionResultShowsItsToast() {
        // A granted result for request code 65541 shows a toast.
        activity.onRequestPermissionsResult(65541, new String[]{KEY}, new int[]{PackageManager.PERMISSION_GRANTED});

        assertTrue(ShadowToast.showedToast(""));
    }
}
