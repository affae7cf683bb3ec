/*
 * Robolectric tests for LoginActivity's saved account. They check that the stored value fills the
 * form on start, that login on empty input shows a toast, and that login with only an account
 * typed saves it without a toast.
 */
package com.dorvizo.baoxian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Used as both the preferences file name and the key inside it.
     */
    private static final String KEY = StringDecoder.decode("");

    @Test
    public void fillsTheFieldsFromItsSavedPreferences() {
        // commit writes synchronously, so the value is stored before the activity reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences(KEY, Context.MODE_PRIVATE)
                .edit().putString(KEY, "13800000000").commit();

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        assertEquals("13800000000", ((EditText) activity.findViewById(R.id.ac_view)).getText().toString());
        // The one stored value appears in both the account field and the password field.
        assertEquals("13800000000", ((EditText) activity.findViewById(R.id.pw_view)).getText().toString());
    }

    @Test
    public void loginOnEmptyInputShowsItsToast() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        activity.findViewById(R.id.bv_view).performClick();

        assertNotNull(ShadowToast.getLatestToast());
    }

    @Test
    public void keepsWhatIsTypedWhenLoginIsPressed() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        ((EditText) activity.findViewById(R.id.ac_view)).setText("agent01");
        activity.findViewById(R.id.bv_view).performClick();

        // An empty password alone does not trigger the toast here.
        assertEquals("agent01", activity.getSharedPreferences(KEY, Context.MODE_PRIVATE).getString(KEY, null));
        assertNull(ShadowToast.getLatestToast());
    }
}
