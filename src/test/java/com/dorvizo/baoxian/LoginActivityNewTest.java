/*
 * Robolectric tests for LoginActivityNew. They check that the launcher intent leads to it and that
 * its startup creates the application's location objects. They also check that login on empty
 * fields only shows a toast, and that tapping the privacy row ticks and saves the agreement and
 * opens PrivacyActivity.
 */
package com.dorvizo.baoxian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.dorvizo.baoxian.utils.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityNewTest {

    @Test
    public void launcherStartsTheLoginScreen() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // The manifest's launcher entry must point at LoginActivityNew.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivityNew.class.getName(), launch.getComponent().getClassName());

        LoginActivityNew activity = Robolectric.buildActivity(LoginActivityNew.class, launch).setup().get();

        // The application's location client, geofence client and option must all exist once the
        // login screen is up.
        assertNotNull(app.locationClient);
        assertNotNull(app.geoFenceClient);
        assertNotNull(app.locationOption);
        for (int id : new int[]{R.id.ac_vt, R.id.pw_vt, R.id.bv_view, R.id.ll_privacy}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        assertTrue(activity.findViewById(R.id.cb_button) instanceof CheckBox);
    }

    @Test
    public void loginOnEmptyFieldsShowsItsToast() {
        LoginActivityNew activity = Robolectric.buildActivity(LoginActivityNew.class).setup().get();

        activity.findViewById(R.id.bv_view).performClick();

        // Only the presence of a toast is checked, not its text.
        assertNotNull(ShadowToast.getLatestToast());
        // No screen may start when validation fails.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void privacyRowTicksSavesAndOpensThePrivacyScreen() {
        LoginActivityNew activity = Robolectric.buildActivity(LoginActivityNew.class).setup().get();
        CheckBox box = activity.findViewById(R.id.cb_button);
        // Robolectric gives each test fresh preferences, so the box starts unticked.
        assertFalse(box.isChecked());

        activity.findViewById(R.id.ll_privacy).performClick();

        assertTrue(box.isChecked());
        // The tick is persisted in PreferenceStore as true.
        assertTrue(PreferenceStore.getInstance(activity).getBoolean(StringDecoder.decode("")));
        assertEquals(PrivacyActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A fresh instance reads that saved flag, so its box starts ticked.
        LoginActivityNew next = Robolectric.buildActivity(LoginActivityNew.class).setup().get();
        assertTrue(((CheckBox) next.findViewById(R.id.cb_button)).isChecked());
    }
}
