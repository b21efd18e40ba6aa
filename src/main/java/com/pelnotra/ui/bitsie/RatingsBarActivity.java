/*
 * Builds its layout in code: a message and two buttons in a vertical LinearLayout. Rate first
 * tries the store app through the market URI and falls back to the store web page when no activity
 * handles that. Both buttons then finish this activity.
 */
package com.pelnotra.ui.bitsie;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Asks the user to rate the app: "Rate" opens its store page, "Later" closes the screen.
 */
public class RatingsBarActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView message = new TextView(this);
        message.setText("Enjoying the music player? Please take a moment to rate it.");
        Button rateButton = new Button(this);
        rateButton.setText("Rate");
        Button laterButton = new Button(this);
        laterButton.setText("Later");
        layout.addView(message);
        layout.addView(rateButton);
        layout.addView(laterButton);
        setContentView(layout);

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                // NO_HISTORY keeps the store screen out of the back stack once the user leaves it.
                // NEW_DOCUMENT with MULTIPLE_TASK opens it in a new task of its own instead of on
                // top of this app's task.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    // The web URL carries the same package name, so either intent lands on this
                    // app's listing.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                // finish runs after whichever intent was started, so coming back from the store
                // does not show this screen again.
                finish();
            }
        });
        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
