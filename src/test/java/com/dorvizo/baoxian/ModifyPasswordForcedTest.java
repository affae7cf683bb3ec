/*
 * Checks, under Robolectric, the forced password-change screen: how the submit button's background
 * follows the two password fields, which toast each kind of bad input raises on submit, and what
 * view CommonUtils builds for a custom toast. Each test builds the screen through start(). It then
 * edits fields through type(), which idles the main looper so the screen's text-change handling
 * has run before the next assertion reads the button.
 */
package com.dorvizo.baoxian;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvizo.baoxian.utils.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ModifyPasswordForcedTest {

    private ModifyPasswordForced start() {
        // The intent carries "1024" under the key StringDecoder returns, and setup() takes the
        // activity through create, start and resume before it is used.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModifyPasswordForced.class)
                .putExtra(StringDecoder.decode(""), "1024");
        return Robolectric.buildActivity(ModifyPasswordForced.class, intent).setup().get();
    }

    private static void type(ModifyPasswordForced activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
        // Without idling, work posted by the text watchers could still be pending, and the
        // background checked next would show the previous state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int background(ModifyPasswordForced activity) {
        // The shadow reports which drawable resource the background was inflated from, so tests
        // compare resource ids rather than drawable instances.
        return shadowOf(activity.findViewById(R.id.mp_button).getBackground()).getCreatedFromResId();
    }

    @Test
    public void submitButtonTurnsOnOnlyWhileBothFieldsAreFilled() {
        ModifyPasswordForced activity = start();

        type(activity, R.id.new_pw_view, "Abc12345");
        assertEquals(R.drawable.disabled_button, background(activity));
        type(activity, R.id.new_pw_confirmed_view, "Abc12345");
        assertEquals(R.drawable.custom_button_drawable, background(activity));
        // Clearing only the first field disables the button again, so both fields must be
        // non-empty for the enabled look.
        type(activity, R.id.new_pw_view, "");
        assertEquals(R.drawable.disabled_button, background(activity));
    }

    @Test
    public void eachWrongInputShowsItsOwnMessage() {
        ModifyPasswordForced activity = start();
        // Each row holds the new password, the confirmation and the expected toast. All rows run
        // in order on one screen, and the last row pairs matching passwords with the
        // password_rules message.
        String[][] cases = {
                {"", "", activity.getString(R.string.password_must_not_empty)},
                {"Abc12345", "", activity.getString(R.string.confirmed_password_must_not_empty)},
                {"Abc12345", "Abc12346", activity.getString(R.string.password_different_with_confirmed_password)},
                {"Abc12345", "Abc12345", activity.getString(R.string.password_rules)},
        };
        for (String[] c : cases) {
            type(activity, R.id.new_pw_view, c[0]);
            type(activity, R.id.new_pw_confirmed_view, c[1]);
            activity.findViewById(R.id.mp_button).performClick();
            // Only the latest toast is read, so each click must raise a fresh one for its own row
            // to pass.
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void customToastShowsItsText() {
        ModifyPasswordForced activity = start();

        CommonUtils.showCustomToast(activity, "Password changed");

        View view = ShadowToast.getLatestToast().getView();
        // The custom toast's view is a LinearLayout whose toast_tip child carries the message.
        assertEquals(LinearLayout.class, view.getClass());
        assertEquals("Password changed", ((TextView) view.findViewById(R.id.toast_tip)).getText().toString());
    }
}
