/*
 * Preference row that only sets add_account_layout as its layout; binding adds nothing beyond the
 * base Preference.
 */
package com.pelvaro.email.preference;

import android.content.Context;
import android.preference.Preference;
import android.view.View;

import com.pelvaro.mail.droid.cigna.R;

public class AddAccountPreference extends Preference {

    public AddAccountPreference(Context context) {

        super(context);
        initLayout();
    }

    private void initLayout() {
        setLayoutResource(R.layout.add_account_layout);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
    }

}
