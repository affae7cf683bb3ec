package com.dorvizo.baoxian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityNewTest {

    @Test
    public void launcherStartsTheLoginScreen() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivityNew.class.getName(), launch.getComponent().getClassName());

        LoginActivityNew activity = Robolectric.buildActivity(LoginActivityNew.class, launch).setup().get();

        assertNotNull(app.locationClient);
        assertNotNull(app.geoFenceClient);
        assertNotNull(app.locationOption);
        for (int id : new int[]{R.id.ac_vt, R.id.pw_vt, R.id.bv_view, R.id.ll_privacy}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        assertTrue(activity.findViewById(R.id.cb_button) instanceof CheckBox);
    }
}
