/*
 * Screen that only shows the ad poster layout; the decor view is fetched and its result discarded.
 */
package com.lordeno.activity;

import android.os.Bundle;

import com.lordeno.R;

public class AdPosterActivity extends androidx.appcompat.app.AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_poster);
        getWindow().getDecorView();
    }

}
