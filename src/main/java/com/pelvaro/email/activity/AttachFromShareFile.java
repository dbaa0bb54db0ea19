/*
 * Activity that adds no behaviour of its own to InterceptingActivity.
 */
package com.pelvaro.email.activity;

import android.os.Bundle;

public class AttachFromShareFile extends InterceptingActivity {

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
    }
}
