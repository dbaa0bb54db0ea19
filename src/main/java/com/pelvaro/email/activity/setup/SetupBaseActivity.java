package com.pelvaro.email.activity.setup;

import android.os.Bundle;

import com.pelvaro.email.activity.InterceptingActivity;

/**
 * Abstract base class for setup activities; restores and saves the shared setup state
 * with the activity's instance state.
 */
public abstract class SetupBaseActivity extends InterceptingActivity {

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        // Restored before super so fragments recreated in super.onMAMCreate see the restored
        // state.
        SetupData.restore(savedInstanceState);
        super.onMAMCreate(savedInstanceState);
    }

    @Override
    public void onMAMSaveInstanceState(Bundle outState) {
        super.onMAMSaveInstanceState(outState);
        // Saved after super, into the same bundle that restore reads on recreation.
        SetupData.save(outState);
    }
}
