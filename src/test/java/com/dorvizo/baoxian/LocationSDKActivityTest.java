/*
 * Robolectric tests that open LocationSDKActivity the way the page does, through MainActivity's
 * JavaScript bridge, and drive it with fixes sent through the shadow LocationManager. They check
 * what the screen shows when opened and that fixes inside the circle enable the sign button while
 * fixes outside disable it. They also check that a completed order stays locked and that
 * destroying the screen unregisters its location listeners.
 */
package com.dorvizo.baoxian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.dorvizo.baoxian.plugins.x5webview.X5WebView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class LocationSDKActivityTest {
    /**
     * The name the bridge object is registered under on the page.
     */
    private static final String KEY = StringDecoder.decode("");

    /**
     * Shadow of the app's LocationManager, used both to inject fixes and to inspect the registered
     * listeners.
     */
    private final ShadowLocationManager device = shadowOf((LocationManager)
            RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));

    /** Opens the screen as the page does, through MainActivity's bridge; every field reads the one value. */
    private ActivityController<LocationSDKActivity> openFromBridge(String value) {
        // Granted before the screen starts so that it can register for location updates.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // X5WebView's first child is the platform WebView, whose shadow exposes the registered
        // JavaScript interfaces.
        WebView page = (WebView) ((X5WebView) main.findViewById(R.id.xwv_view)).getChildAt(0);
        ((MainActivity.JsBridge) shadowOf(page).getJavascriptInterface(KEY)).signinglocation("{\"\": \"" + value + "\"}");
        // The bridge only starts an intent; the test builds LocationSDKActivity from that intent,
        // so its extras match what the page would send.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(LocationSDKActivity.class, intent).setup();
    }

    private void moveTo(double latitude, double longitude) {
        // Lets two seconds of scheduled main-thread work run before the fix is delivered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // Current wall-clock and elapsed times make the fix look fresh.
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        device.simulateLocation(fix);
        // Runs the callbacks posted for the fix, so the button state is settled before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int background(View view) {
        // The drawable resource id the button's background was inflated from.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void opensWithItsFieldsMapAndLocationUpdates() {
        LocationSDKActivity activity = openFromBridge("30").get();

        assertEquals("30", ((TextView) activity.findViewById(R.id.table_title)).getText().toString());
        assertEquals("30", ((TextView) activity.findViewById(R.id.address)).getText().toString());
        assertEquals("30", ((TextView) activity.findViewById(R.id.point)).getText().toString());
        AMap map = ((MapView) activity.findViewById(R.id.map)).getMap();
        LatLng marker = map.getMapScreenMarkers().get(0).getPosition();
        assertEquals(30.0, marker.latitude, 0);
        assertEquals(30.0, marker.longitude, 0);
        CircleOptions circle = map.getCircles().get(0);
        assertEquals(30.0, circle.getCenter().latitude, 0);
        assertEquals(30.0, circle.getRadius(), 0);
        assertEquals(2, map.getMyLocationStyle().getMyLocationType());
        assertEquals(15f, map.getZoom(), 0);
        assertFalse(device.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void fixesInsideAndOutsideTheRadiusSetTheSignButton() {
        LocationSDKActivity activity = openFromBridge("30").get();
        Button sign = activity.findViewById(R.id.sign_button);
        assertFalse(sign.isEnabled());

        // About 11 m north and 10 m east of the centre, roughly 15 m in all, which is inside the
        // 30 m radius.
        moveTo(30.0001, 30.0001);
        assertTrue(sign.isEnabled());
        assertEquals(R.drawable.rectangle, background(sign));

        // 0.001 degrees of latitude is about 111 m, which is outside the circle.
        moveTo(30.001, 30.0);
        assertFalse(sign.isEnabled());
        assertEquals(R.drawable.rectangle_disabled, background(sign));
    }

    @Test
    public void signedOrderShowsTheCompletedState() {
        LocationSDKActivity activity = openFromBridge("1").get();
        Button sign = activity.findViewById(R.id.sign_button);
        assertFalse(sign.isEnabled());
        assertEquals(R.drawable.rectangle_completed, background(sign));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sign_time).getVisibility());

        // A fix at the centre itself still leaves a completed order's button disabled.
        moveTo(1.0, 1.0);
        assertFalse(sign.isEnabled());
        assertEquals(R.drawable.rectangle_completed, background(sign));
    }

    @Test
    public void signRequestEndsQuietlyAndDestroyStopsUpdates() throws InterruptedException {
        ActivityController<LocationSDKActivity> controller = openFromBridge("30");
        moveTo(30.0, 30.0);
        controller.get().findViewById(R.id.sign_button).performClick();
        // Gives the sign request time to fail or return before its posted result runs; the screen
        // must not finish because of it.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(controller.get().isFinishing());

        controller.pause().stop().destroy();

        assertTrue(device.getLocationUpdateListeners().isEmpty());
    }
}
