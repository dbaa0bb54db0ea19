/*
 * Activity that only sets the common bookmark selection layout as its content after the base
 * class's creation step.
 */
package com.privenex.polarisoffice6.common.hyperlink;

import android.os.Bundle;

import com.privenex.base.CommonActivity;
import com.privenex.polarisoffice6.R;

public class CommonBookmarkSelectListActivity extends CommonActivity {

    @Override
    protected void ctx_onCreate(Bundle savedInstanceState) {
        super.ctx_onCreate(savedInstanceState);

        setContentView(R.layout.hyperlink_select_bookmark_common);
    }

}
