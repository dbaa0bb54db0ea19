package com.pelvaro.email.triage;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.pelvaro.analytics2.AnalyticsReporter;
import com.pelvaro.email.MailboxDisplayHelper;
import com.pelvaro.email.activity.ViewUtils;
import com.pelvaro.email.activity.setup.BaseSettingsFragment;
import com.pelvaro.mail.droid.cigna.R;
import com.pelvaro.analytics3.UserActionTracker;
import com.microsoft.intune.mam.client.app.MAMFragment;

/**
 * Settings screen for swipe actions and tap toggles. Changes go to a preferences editor and are
 * written only on Done or when the view is destroyed.
 */
public class TriageSettingsFragment extends MAMFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Stored in preferences by ordinal, and bindActionLabel switches on 0, 1 and 2. Reordering the
     * constants changes the meaning of values already saved.
     */
    public enum SwipeAction {
        DELETE,
        MOVE,
        MARK_AS_READ
    }

    public static final SwipeAction DEFAULT_SWIPE_UP = SwipeAction.MARK_AS_READ; // swipe up by default is marked as read
    public static final SwipeAction DEFAULT_SWIPE_DOWN = SwipeAction.DELETE; // swipe down by default is delete

    // swipe actions to be applied
    private int swipeUpAction, swipeDownAction;
    // single tap detection is default enabled
    private boolean singleTapEnabled, doubleTapEnabled;
    // swipe up setting bar, when clicked, it navigates to swipe action setting with a slide left animation, below applied for swipe down, done button as well
    private RelativeLayout swipeUpBar, swipeDownBar;
    // labels indicate current swipe settings
    private TextView swipeUpLabel, swipeDownLabel, doneButton;
    // single tap switch
    private Switch singleTapSwitch, doubleTapSwitch;
    // finally, all settings are saved into shared preference
    private SharedPreferences preferences;
    // we need the editor to store the settings
    private Editor editor;

    public static TriageSettingsFragment newInstance() {
        return new TriageSettingsFragment();
    }

    @Override
    public void onMAMCreate(final Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        // leave full screen mode while the settings are shown
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * The keys are case sensitive and must match onCheckedChanged exactly, e.g. "DoubleTap". A new
     * editor is created on each view creation.
     */
    private void loadSettings() {
        // The cast requires the host to be an AppCompatActivity.
        ActionBar bar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        ViewUtils.setActionBarVisible(bar, false);
        preferences = BaseSettingsFragment.getSharedPrefs(getActivity());
        editor = preferences.edit();
        swipeUpAction = preferences.getInt("swipe_up", DEFAULT_SWIPE_UP.ordinal());
        swipeDownAction = preferences.getInt("swipe_down", DEFAULT_SWIPE_DOWN.ordinal());
        singleTapEnabled = preferences.getBoolean("singleTap", true);
        doubleTapEnabled = preferences.getBoolean("DoubleTap", true);
    }

    @Override
    public View onMAMCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // load settings
        loadSettings();
        View v = inflater.inflate(R.layout.triage_view_settings, container, false);
        doneButton = (TextView) ViewUtils.findRequiredViewIn(v, R.id.triage_setting_done);
        swipeUpBar = (RelativeLayout) ViewUtils.findRequiredViewIn(v, R.id.triage_swipe_up_bar);
        swipeDownBar = (RelativeLayout) ViewUtils.findRequiredViewIn(v, R.id.triage_swipe_down_bar);
        swipeUpLabel = (TextView) ViewUtils.findRequiredViewIn(v, R.id.triage_swipe_up_action);
        swipeDownLabel = (TextView) ViewUtils.findRequiredViewIn(v, R.id.triage_swipe_down_action);
        swipeUpLabel.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
        swipeDownLabel.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
        singleTapSwitch = (Switch) ViewUtils.findRequiredViewIn(v, R.id.triage_single_tap_button);
        doubleTapSwitch = (Switch) ViewUtils.findRequiredViewIn(v, R.id.triage_double_tap_button);
        bindActionLabel(swipeUpLabel, swipeUpAction, "swipe_up");
        bindActionLabel(swipeDownLabel, swipeDownAction, "swipe_down");
        // The switches are set before their listeners are attached, so the initial state neither
        // writes preferences nor sends analytics events.
        singleTapSwitch.setChecked(singleTapEnabled);
        doubleTapSwitch.setChecked(doubleTapEnabled);
        doneButton.setOnClickListener(this);
        swipeUpBar.setOnClickListener(this);
        swipeDownBar.setOnClickListener(this);
        singleTapSwitch.setOnCheckedChangeListener(this);
        doubleTapSwitch.setOnCheckedChangeListener(this);
        return v;
    }

    @Override
    public void onMAMActivityCreated(Bundle savedInstanceState) {
        super.onMAMActivityCreated(savedInstanceState);
        ViewUtils.notifyFragmentAttached(this);
    }

    /**
     * A helper method to get the display name of the move folder
     * @param context the activity, mostly the parent one
     * @param shared the shared preferences
     * @param isSwipeUp whether it's swipe up or not
     * @return the formatted display name
     */
    public static String resolveMoveFolderName(final Context context, final SharedPreferences shared, final boolean isSwipeUp) {
        // retrieve corresponding settings based one direction
        final int type = isSwipeUp ? shared.getInt("swipe_up_move_mailbox_type", -1) : shared.getInt("swipe_down_move_mailbox_type", -1);
        // Missing keys yield type -1, id 0 and an empty name.
        final long id = isSwipeUp ? shared.getLong("swipe_up_move_mailbox_id", 0) : shared.getLong("swipe_down_move_mailbox_id", 0);
        final String name = isSwipeUp ? shared.getString("swipe_up_move_mailbox_original", "") : shared.getString("swipe_down_move_mailbox_original", "");

        // use helper from MailboxDisplayHelper to format
        final MailboxDisplayHelper helper = MailboxDisplayHelper.getInstance(context);
        return helper.getDisplayName(type, id, name);
    }

    /**
     * The labels indicated for a swipe direction is used to display current swipe action, and also will change itself
     * based on action switched. For example when swipe up/down is move to folder and a folder has been set, once mailbox
     * is deleted somehow, the move action should be reverted back to turn to 'Move' only
     * @param label the label needs to display on
     * @param action the action to be applied
     * @param direction swipe up or swipe down
     */
    void bindActionLabel(final TextView label, final int action, final String direction) {
        // swipe will be MOVE, DELETE or MARK_AS_READ
        switch (action) {
            // 0, 1 and 2 are the SwipeAction ordinals DELETE, MOVE and MARK_AS_READ. Any other
            // value leaves the label text unchanged.
            case 0:
                label.setText(getString(R.string.delete_action));
                break;
            case 1:
                if ("swipe_up".equals(direction)) {
                    // The reset goes only to the editor, so preferences keep returning the old
                    // folder id until the editor is committed.
                    if (preferences.getLong("swipe_up_folder_id", -1) != -1) { // if a folder has been set
                        String displayName = resolveMoveFolderName(this.getActivity(), preferences, true);
                        // once deleted, a folder may become unavailable, we need to handle this by reset the action
                        if (TextUtils.isEmpty(displayName)) {
                            label.setText(getString(R.string.move_action));
                            editor.putLong("swipe_up_folder_id", -1L);
                        } else {
                            label.setText(getString(R.string.move_to_folder_dialog_title) + " " + displayName);
                        }
                    } else {
                        label.setText(getString(R.string.move_action));
                    }
                } else {
                    if (preferences.getLong("swipe_down_folder_id", -1) != -1) {
                        String displayName = resolveMoveFolderName(this.getActivity(), preferences, false);
                        if (TextUtils.isEmpty(displayName)) {
                            label.setText(getString(R.string.move_action));
                            editor.putLong("swipe_down_folder_id", -1L);
                        } else {
                            label.setText(getString(R.string.move_to_folder_dialog_title) + " " + displayName);
                        }
                    } else {
                        label.setText(getString(R.string.move_action));
                    }
                }
                break;

            case 2:
                label.setText(getString(R.string.triage_mark_as_read));
        }
    }

    @Override
    public void onClick(final View v) {
        UserActionTracker.trackViewClick(v);
        switch (v.getId()) {
            case R.id.triage_setting_done:
                // commit writes synchronously, so the values are stored before going back.
                editor.commit();
                getActivity().onBackPressed();
                break;
            case R.id.triage_swipe_up_bar:
                // Replaces this screen in the placeholder and adds it to the back stack, so Back
                // returns here. The reverse animations play on pop.
                final FragmentTransaction ftSwipeUp = getFragmentManager().beginTransaction();
                ftSwipeUp.setCustomAnimations(R.animator.fragment_slide_right_in, R.animator.fragment_slide_left_out,
                        R.animator.fragment_slide_left_in, R.animator.fragment_slide_right_out); // will slide left
                // The swipe screen receives the current action as its ordinal.
                ftSwipeUp.replace(R.id.triage_fragment_placeholder, SwipeSettingFragment.newInstance(getString(R.string.triage_swipe_up), swipeUpAction),
                        SwipeSettingFragment.class.getName());
                ftSwipeUp.addToBackStack(TriageSettingsFragment.class.getName());
                ftSwipeUp.commit();
                break;
            case R.id.triage_swipe_down_bar:
                final FragmentTransaction ftSwipeDown = getFragmentManager().beginTransaction();
                ftSwipeDown.setCustomAnimations(R.animator.fragment_slide_right_in, R.animator.fragment_slide_left_out,
                        R.animator.fragment_slide_left_in, R.animator.fragment_slide_right_out); // will slide left
                ftSwipeDown.replace(R.id.triage_fragment_placeholder, SwipeSettingFragment.newInstance(getString(R.string.triage_swipe_down), swipeDownAction),
                        SwipeSettingFragment.class.getName());
                ftSwipeDown.addToBackStack(TriageSettingsFragment.class.getName());
                ftSwipeDown.commit();
        }
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        UserActionTracker.trackToggle(buttonView, isChecked);
        switch (buttonView.getId()) {
            case R.id.triage_single_tap_button:
                // Held in the editor only; it is committed on Done or in onMAMDestroyView.
                editor.putBoolean("singleTap", isChecked);
                AnalyticsReporter.sendEvent("TriageViewSettings", isChecked? "TriageViewSettingsSingleTapToReadEnabled" : "TriageViewSettingsSingleTapToReadDisabled", null, -1, getActivity());
                break;
            case R.id.triage_double_tap_button:
                editor.putBoolean("DoubleTap", isChecked);
                AnalyticsReporter.sendEvent("TriageViewSettings", isChecked? "TriageViewSettingsDoubleTapToFlagEnabled" : "TriageViewSettingsDoubleTapToFlagDisabled", null, -1, getActivity());
                break;
        }
    }

    @Override
    public void onMAMDestroyView() {
        super.onMAMDestroyView();
        // Also runs when this screen is replaced by a swipe setting screen. Pending toggles are
        // therefore stored before loadSettings reads them again on return.
        editor.commit();
    }
}
