/*
 * Full-screen loading page that publishes itself in the static self field while it is alive.
 * LoadingUi reads that field to tell whether the page is up and to finish it.
 */
package com.syvador.slsdk.ui.loading;

import android.app.Activity;
import android.os.Bundle;

import com.syvador.slsdk.R;
import com.syvador.slsdk.ui.activity.BaseActivity;

public class LoadingActivity extends BaseActivity {

    public static Activity self=null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mg_loading);

        self = LoadingActivity.this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        self = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set again on resume so self points at the live instance once it returns to the front.
        self = LoadingActivity.this;
    }
}
