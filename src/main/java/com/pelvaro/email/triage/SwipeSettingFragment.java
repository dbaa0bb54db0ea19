/*
 * Shows and edits the triage action for one swipe direction. The factory packs the direction label
 * and the saved action index into arguments, and view creation reads them, fills the move-folder
 * row from saved preferences and marks the current choice. Tapping a row swaps the visible check
 * icon, stages the matching action in a single preferences editor and reports an analytics event.
 * The move row also opens a folder chooser whose result stages the folder keys and updates the
 * label. Staged edits are written only when the view is destroyed, and every key is chosen between
 * its "swipe_up" and "swipe_down" form by whether the label matches the swipe-up string.
 */
package com.pelvaro.email.triage;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvaro.analytics2.AnalyticsReporter;
import com.pelvaro.analytics3.UserActionTracker;
import com.pelvaro.email.MailboxDisplayHelper;
import com.pelvaro.email.activity.FolderChooserActivity;
import com.pelvaro.email.activity.FolderSelection;
import com.pelvaro.email.activity.ViewUtils;
import com.pelvaro.email.activity.setup.BaseSettingsFragment;
import com.pelvaro.mail.droid.cigna.R;
import com.microsoft.intune.mam.client.app.MAMFragment;

/**
 * A fragment represents the swipe setting's detail screen.
 */
public class SwipeSettingFragment extends MAMFragment implements View.OnClickListener {

	/**
	 * Direction label, also shown as the screen title and passed to the folder chooser.
	 */
	private String swipeAction;
	/**
	 * Index of the saved action; updateSelectedIcon maps 0 to delete, 1 to move and 2 to mark as
	 * read.
	 */
	private int         swipeActionValue;
	/**
	 * True only when swipeAction equals the swipe-up string; it selects the up or down key set for
	 * every preference write.
	 */
	private boolean     swipeUp;

	private TextView         titleText;
	private LinearLayout     deleteBar;
	private ImageView        deleteImage;
	private LinearLayout     markAsReadBar;
	private ImageView        markAsReadImage;
	private RelativeLayout   moveBar;
	private ImageView        moveImage;
	private TextView moveFolderText;
	private TextView moveTitleText;

	private SharedPreferences        prefs;

	/**
	 * One editor is shared by all handlers, and its changes pile up until onMAMDestroyView commits
	 * them, so nothing reaches storage before the view is destroyed.
	 */
	private SharedPreferences.Editor prefsEditor;

	public SwipeSettingFragment() {
	}

	/**
	 * The fragment must be built here, because readArguments calls getArguments() without a null
	 * check and reads exactly these two keys.
	 */
	public static SwipeSettingFragment newInstance(String swipeAction, int swipeActionValue) {
		SwipeSettingFragment fragment = new SwipeSettingFragment();

		Bundle bundle = new Bundle();
		bundle.putString("swipe_action", swipeAction);
		bundle.putInt("swipe_action_value", swipeActionValue);

		fragment.setArguments(bundle);

		return fragment;
	}

	@Override
	public void onMAMCreate(Bundle savedInstanceState) {
		super.onMAMCreate(savedInstanceState);

		Activity activity = getActivity();

		// Removes the full-screen flag from the host window; nothing in this class sets it again.
		Window window = activity.getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	private void readArguments() {
		Bundle extras = getArguments();
		swipeAction = extras.getString("swipe_action");
		swipeActionValue = extras.getInt("swipe_action_value");
		// Any other label, including null, leaves swipeUp false, so the screen edits the
		// swipe-down keys.
		if (getString(R.string.triage_swipe_up).equals(swipeAction)) {
			swipeUp = true;
		}

		prefs = BaseSettingsFragment.getSharedPrefs(getActivity());
		prefsEditor = prefs.edit();
	}

	@Override
	public View onMAMCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Must run before the rest, since swipeUp, swipeActionValue and prefsEditor are all used
		// below.
		readArguments();

		View rootView = inflater.inflate(R.layout.triage_view_setting_swipe, container, false);

		titleText = (TextView)ViewUtils.findRequiredViewIn(rootView, R.id.triage_swipe_title);

		ImageView backImage = (ImageView)ViewUtils.findRequiredViewIn(rootView, R.id.triage_swipe_back);

		deleteBar = (LinearLayout)ViewUtils.findRequiredViewIn(rootView, R.id.triage_swipe_delete_bar);
		deleteImage = (ImageView)ViewUtils.findRequiredViewIn(rootView, R.id.triage_swipe_delete_image);

		markAsReadBar = (LinearLayout)ViewUtils.findRequiredViewIn(rootView, R.id.triage_swipe_mark_as_read_bar);
		markAsReadImage = (ImageView)ViewUtils.findRequiredViewIn(rootView, R.id.triage_swipe_mark_as_read_image);

		moveBar = (RelativeLayout)ViewUtils.findRequiredViewIn(rootView, R.id.triage_swipe_move_bar);
		moveImage = (ImageView)ViewUtils.findRequiredViewIn(rootView, R.id.triage_swipe_move_image);
		moveFolderText = (TextView)ViewUtils.findRequiredViewIn(rootView, R.id.triage_swipe_move_folder);
		moveTitleText = (TextView)ViewUtils.findRequiredViewIn(rootView, R.id.triage_swipe_move_title);

		backImage.setOnClickListener(this);
		deleteBar.setOnClickListener(this);
		markAsReadBar.setOnClickListener(this);
		moveBar.setOnClickListener(this);

		if (swipeUp) {
			// When no move folder resolves, the row shows the plain move title with no folder
			// text, and a folder id of -1 is staged for that direction, to be written only when
			// the view is destroyed.
			final String moveFolderName = TriageSettingsFragment.resolveMoveFolderName(getActivity(), prefs, true);
			if (!TextUtils.isEmpty(moveFolderName)) {
				moveTitleText.setText(getString(R.string.move_to_folder_dialog_title));
				moveFolderText.setText(moveFolderName);
			} else {
				moveTitleText.setText(getString(R.string.move_action));
				moveFolderText.setText("");

				prefsEditor.putLong("swipe_up_folder_id", -1);
			}
		} else {
			final String moveFolderName = TriageSettingsFragment.resolveMoveFolderName(getActivity(), prefs, false);
			if (!TextUtils.isEmpty(moveFolderName)) {
				moveTitleText.setText(getString(R.string.move_to_folder_dialog_title));
				moveFolderText.setText(moveFolderName);
			} else {
				moveTitleText.setText(getString(R.string.move_action));
				moveFolderText.setText("");
				prefsEditor.putLong("swipe_down_folder_id", -1);
			}
		}

		titleText.setText(swipeAction);

		updateSelectedIcon();

		return rootView;
	}

	@Override
	public void onMAMActivityCreated(Bundle savedInstanceState) {
		super.onMAMActivityCreated(savedInstanceState);
		ViewUtils.notifyFragmentAttached(this);
	}

	/**
	 * Only turns one icon visible; any value other than 0, 1 or 2 leaves all three icons as
	 * inflated.
	 */
	private void updateSelectedIcon() {
		switch(swipeActionValue) {
		case 0:
			deleteImage.setVisibility(View.VISIBLE);
			break;
		case 1:
			moveImage.setVisibility(View.VISIBLE);
			break;
		case 2:
			markAsReadImage.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public void onClick(View view) {
		// Tracked for every click, including the back button.
		UserActionTracker.trackViewClick(view);
		switch (view.getId()) {
		case R.id.triage_swipe_back:
			getActivity().onBackPressed();
			break;
		case R.id.triage_swipe_delete_bar:
			showOnlyIcon(deleteImage);
			// The stored value is the enum constant's ordinal, so reordering that enum changes
			// what existing saved values mean.
			prefsEditor.putInt(swipeUp ? "swipe_up" : "swipe_down",
					TriageSettingsFragment.SwipeAction.DELETE.ordinal());
			AnalyticsReporter.sendEvent("TriageViewSettings", 
					swipeUp ? "TriageViewSettingsSwipeUpAction" : "TriageViewSettingsSwipeDownAction", 
							"Delete", -1, getActivity());
			break;
		case R.id.triage_swipe_mark_as_read_bar:
			showOnlyIcon(markAsReadImage);
			prefsEditor.putInt(swipeUp ? "swipe_up" : "swipe_down",
					TriageSettingsFragment.SwipeAction.MARK_AS_READ.ordinal());
			AnalyticsReporter.sendEvent("TriageViewSettings", 
					swipeUp ? "TriageViewSettingsSwipeUpAction" : "TriageViewSettingsSwipeDownAction", 
							"Mark As Read", -1, getActivity());
			break;
		case R.id.triage_swipe_move_bar:
			showOnlyIcon(moveImage);

			// The host activity must be a TriageSettingActivity, or this cast throws; it supplies
			// the account and mailbox ids for the chooser.
			TriageSettingActivity settingsActivity = (TriageSettingActivity)getActivity();

			prefsEditor.putInt(swipeUp ? "swipe_up" : "swipe_down",
					TriageSettingsFragment.SwipeAction.MOVE.ordinal());
			AnalyticsReporter.sendEvent("TriageViewSettings", 
					swipeUp ? "TriageViewSettingsSwipeUpAction" : "TriageViewSettingsSwipeDownAction", 
							"Move to Folder", -1, getActivity());

			// 23 is the request code matched in onMAMActivityResult
			FolderChooserActivity.startMessageMove(getActivity(), settingsActivity.getAccountId(), settingsActivity.getMailboxId(), 
					23, true, -1, swipeAction, getResources().
					getQuantityString(R.plurals.folder_message_move_to, 1, (Integer)1));

			// Slides the chooser in from the right; onMAMActivityResult plays the reverse slide on
			// return.
			getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);

			break;
		}
	}

	@Override
	public void onMAMActivityResult(int requestCode, int resultCode, Intent data) {

		// A cancelled chooser leaves the staged preferences and the label unchanged, but the
		// return transition below still runs.
		if (requestCode == 23 && resultCode == Activity.RESULT_OK) {
			// The destination id falls back to -1 when the extra is absent.
			long moveMailboxId = citrix.android.content.Intent.getLongExtra(data, "DESTINATION_FOLDER_ID", -1);
			FolderSelection folderSelection = (FolderSelection)citrix.android.content.Intent.getExtras(data).getSerializable("DESTINATION_FOLDER_NAME");

			// Four keys are staged per direction: the destination id plus the type, id and name of
			// the chosen selection.
			prefsEditor.putLong(swipeUp ? "swipe_up_folder_id" : "swipe_down_folder_id",
					moveMailboxId);
			prefsEditor.putInt(swipeUp ? "swipe_up_move_mailbox_type" : "swipe_down_move_mailbox_type",
					folderSelection.getType());
			prefsEditor.putLong(swipeUp ? "swipe_up_move_mailbox_id" : "swipe_down_move_mailbox_id",
					folderSelection.getId());
			prefsEditor.putString(swipeUp ? "swipe_up_move_mailbox_original" : "swipe_down_move_mailbox_original",
					folderSelection.getName());

			// The label shows the helper's display name rather than the raw stored name.
			final String displayName = MailboxDisplayHelper.getInstance(getActivity()).
					getDisplayName(folderSelection.getType(), folderSelection.getId(), folderSelection.getName());
			moveFolderText.setText(displayName);
		}

		getActivity().overridePendingTransition(R.anim.slide_right_out, R.anim.slide_right_in);
	}

	/**
	 * Hides all three icons before showing the given one, so exactly one check mark is visible
	 * after any tap.
	 */
	private void showOnlyIcon(ImageView iconView) {
		deleteImage.setVisibility(View.INVISIBLE);
		markAsReadImage.setVisibility(View.INVISIBLE);
		moveImage.setVisibility(View.INVISIBLE);

		iconView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onMAMDestroyView() {
		super.onMAMDestroyView();

		// The only place staged edits are saved; commit writes them synchronously.
		prefsEditor.commit();
	}
}
