/*
 * Checks that the privacy screen opens a PrivacyDialog whose body text has exactly one clickable
 * span. Tapping that span must put the policy text on the screen, and either dialog button must
 * close the dialog and finish the activity.
 */
package com.dorvizo.baoxian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {

    @Test
    public void dialogShowsTheAgreementAndItsLinkShowsThePolicy() {
        PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        // ShadowDialog hands back the most recently shown dialog, which here is the one the
        // activity opened during setup.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyDialog);
        assertTrue(dialog.isShowing());

        TextView content = dialog.findViewById(R.id.tv_content);
        assertEquals(activity.getString(R.string.txt_ptivacy_2), content.getText().toString());
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        // The span covers characters 5 up to 14 with the end exclusive, which is nine characters
        // of the agreement text.
        assertEquals(5, text.getSpanStart(links[0]));
        assertEquals(14, text.getSpanEnd(links[0]));

        // The span's handler is called directly instead of simulating a touch at its position in
        // the text.
        links[0].onClick(content);

        ViewGroup screen = activity.findViewById(android.R.id.content);
        // After the click, the first child of the content root is expected to be a TextView
        // holding the privacy_policy string.
        assertEquals(activity.getString(R.string.privacy_policy),
                ((TextView) screen.getChildAt(0)).getText().toString());
    }

    @Test
    public void confirmAndCancelCloseTheScreen() {
        // A fresh activity is built for each button because each click finishes the activity it
        // acts on.
        for (int button : new int[]{R.id.btn_confirm, R.id.btn_cancel}) {
            PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
            Dialog dialog = ShadowDialog.getLatestDialog();

            dialog.findViewById(button).performClick();

            assertFalse(dialog.isShowing());
            assertTrue(activity.isFinishing());
        }
    }
}
