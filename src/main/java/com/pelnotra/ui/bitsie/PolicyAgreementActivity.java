/*
 * Shows the policy agreement layout and has no other behaviour.
 */
package com.pelnotra.ui.bitsie;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class PolicyAgreementActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy_agreement);
    }
}
