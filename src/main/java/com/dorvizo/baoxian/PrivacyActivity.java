/*
 * Shows a blank text view behind PrivacyDialog and listens to it: a policy click fills the view
 * with R.string.privacy_policy, and cancel and confirm both dismiss the dialog and finish the
 * screen.
 */
package com.dorvizo.baoxian;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * Shows the privacy agreement in PrivacyDialog; its policy link shows the policy text on this screen.
 */
public class PrivacyActivity extends AppCompatActivity implements PrivacyDialog.PrivacyListener {
    private TextView policyView;
    private PrivacyDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view stays empty until onPolicyClick writes into it.
        policyView = new TextView(this);
        setContentView(policyView);
        dialog = new PrivacyDialog(this, this);
        dialog.show();
    }

    @Override
    public void onCancel() {
        dialog.dismiss();
        finish();
    }

    @Override
    public void onConfirm() {
        dialog.dismiss();
        finish();
    }

    @Override
    public void onPolicyClick() {
        policyView.setText(R.string.privacy_policy);
    }
}
