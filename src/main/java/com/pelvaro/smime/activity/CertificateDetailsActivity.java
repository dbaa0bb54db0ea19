/*
 * Shows certificate details screens in one container view. On first creation it reads the
 * credential id from the intent and shows a CertificateDetailsFragment for it. A child click
 * reported through onChildClickListener replaces that fragment with an item details fragment and
 * puts the change on the back stack, so Back returns to the details. In the multi-pane
 * configuration the window is sized and styled like a dialog.
 */
package com.pelvaro.smime.activity;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import citrix.android.app.Activity;

import com.pelvaro.calendar.CalendarUtils;
import com.pelvaro.email.navigation.NavigationActivity;
import com.pelvaro.email.navigation.TabletWindowHelper;
import com.pelvaro.emailcommon.details.DetailListFragment;
import com.pelvaro.mail.droid.cigna.R;
import com.pelvaro.smime.fragment.CertificateDetailsFragment;
import com.pelvaro.smime.fragment.CertificateItemDetailsFragment;

public class CertificateDetailsActivity extends NavigationActivity implements DetailListFragment.ChildClickListener{
    public static final String KEY_SMIME_CREDENTIAL_ID = "key_smime_credential_id";

    @Override
    public void onMAMCreate(Bundle savedInstance) {
        // Runs before super.onMAMCreate, so the tablet window setup is applied before the base
        // activity creation starts.
        TabletWindowHelper.setupTabletWindow(this);
        super.onMAMCreate(savedInstance);
        setContentView(R.layout.empty_activity);
        initDimensionWhenDialog();
        final Intent intent = getIntent();
        // When savedInstance is not null, the fragment manager restores the current fragment, so a
        // new one is created only on first launch.
        if (savedInstance == null && intent != null) {
            // The id defaults to -1 when the intent has no such extra.
            CertificateDetailsFragment fragment = CertificateDetailsFragment.newInstanceForSavedPrivateCert(citrix.android.content.Intent.getLongExtra(intent, KEY_SMIME_CREDENTIAL_ID, -1L));
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            // No back stack entry is added here, so Back from this fragment leaves the activity.
            fragmentTransaction.replace(R.id.empty_activity_layout, fragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onChildClickListener(String href, String name) {
        CertificateItemDetailsFragment fragment = CertificateItemDetailsFragment.newInstance(href, name);
        FragmentTransaction fragmentTransaction =
                getFragmentManager().beginTransaction();
        // addToBackStack(null) lets Back undo this replace and show the details fragment again.
        fragmentTransaction.replace(R.id.empty_activity_layout, fragment).addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Sizes the window as a dialog when the multi-pane layout is in use.
     */
    private void initDimensionWhenDialog() {
        Window window = this.getWindow();
        if (CalendarUtils.getConfigBool(this, R.bool.multiple_pane_config)) {
            float defaultHeight = Activity.getResources(this).getDimension(R.dimen.event_info_frame_height);
            // The cast drops the fraction, so a dimension of 412.7 px becomes 412.
            int height = (int) defaultHeight;
            float defaultWidth = Activity.getResources(this).getDimension(R.dimen.event_info_frame_width);
            int width = (int) defaultWidth;
            window.setLayout(width, height);
            window.setBackgroundDrawable(
                    Activity.getResources(this).getDrawable(
                            R.drawable.popup_dialog_background));
            // Touching outside the dialog-sized window finishes the activity.
            setFinishOnTouchOutside(true);
        }
    }
}
