/*
 * Shows a read-only screen with a title and description passed in as Intent extras, under an
 * action bar that always shows the same fixed heading. The static start method writes the two
 * extras. onMAMCreate inflates the layout, copies the extras into the two TextViews and wires the
 * back button.
 */
package com.pelvaro.email.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import citrix.android.app.Activity;

import com.pelvaro.email.navigation.NavigationActivity;
import com.pelvaro.email.navigation.TabletWindowHelper;
import com.pelvaro.mail.droid.cigna.R;

/**
 * Activity for displaying IRM templates description
 */
public class IRMTemplateDescriptionActivity extends NavigationActivity {

    /**
     * Filled from the "description" extra; a missing extra leaves the view empty.
     */
    private TextView descriptionView;
    private TextView titleView;

    /**
     * Starts the activity with passed title and description
     * 
     * @param context
     *            - Context to start from
     * @param title
     *            - Title of the description
     * @param description
     *            - Description to display
     */
    public static void start(Context context, String title, String description) {
        // The keys "title" and "description" must match the ones read in onMAMCreate.
        Intent intent = citrix.android.content.Intent.createObject(context, IRMTemplateDescriptionActivity.class);
        citrix.android.content.Intent.putExtra(intent, "description", description);
        citrix.android.content.Intent.putExtra(intent, "title", title);
        citrix.android.content.Context.startActivity(context, intent);
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        // Pass-through is enabled before super.onMAMCreate, and the tablet window is set up only
        // after the content view exists.
        TabletWindowHelper.enablePassThrough(this);
        super.onMAMCreate(savedInstanceState);
        LayoutInflater inflater =
                (LayoutInflater) Activity.getSystemService(this, Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.irm_template_description_layout, null);
        setContentView(contentView);

        descriptionView = (TextView) ViewUtils.findActivityView(this, R.id.restriction_description);
        titleView = (TextView) ViewUtils.findActivityView(this, R.id.restriction_title);

        Intent intent = getIntent();
        // With a null Intent the text views keep whatever the layout defines.
        if (intent != null) {
            String title = citrix.android.content.Intent.getStringExtra(intent, "title");
            String description = citrix.android.content.Intent.getStringExtra(intent, "description");
            descriptionView.setText(description);
            titleView.setText(title);
        }

        TabletWindowHelper.setupTabletWindow(this);
        setUpActionBar();
    }

    /**
     * The action bar text comes from a string resource rather than the title extra, so the passed
     * title shows only in the body view.
     */
    private void setUpActionBar() {
        View view = ViewUtils.findRequiredView(this, R.id.actionbar);
        TextView viewById = (TextView) ViewUtils.findRequiredViewIn(view, R.id.actionbar_text);
        if (viewById != null) {
            viewById.setText(R.string.irm_description_title);
        }

        View backBtn = citrix.android.view.View.findViewById(view, R.id.back_button);
        // Back goes through onBackPressed, so it behaves the same as the system back key.
        backBtn.setOnClickListener((v) -> onBackPressed());
    }
}
