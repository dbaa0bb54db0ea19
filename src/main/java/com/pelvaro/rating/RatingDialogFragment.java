/*
 * Shows the rating prompt as a non-cancelable dialog whose content is bound to a RatingViewModel.
 * newInstance packs the subject, app name, style, report-issue flag and support address into
 * arguments, and onCreate reads them back. onCreateDialog inflates the layout, builds the view
 * model once and sizes the window by style. The fragment is retained across configuration changes
 * so the view model survives, and the view model is given this fragment as its close listener,
 * whose closeDialog dismisses it.
 */
package com.pelvaro.rating;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import citrix.android.app.Activity;

import draleVel.android.app.DialogFragment;

import com.pelvaro.secureappscommon.ResourceIds;
import com.pelvaro.secureappscommon.databinding.RatingDialogBinding;

/**
 * The type Rating dialog fragment.
 */
public class RatingDialogFragment extends DialogFragment implements RatingViewModel.CloseListener {
    /**
     * Kept so onConfigurationChanged can resize the window; it is only set in onCreateDialog.
     */
    private Dialog ratingDialog;
    // 1: full width at the bottom of the screen, 2: two thirds of the screen width
    private int dialogStyle = 1;

    private static final String FEEDBACK_SUBJECT = "feedback_subject";
    private static final String APP_NAME = "app_name";
    private static final String DIALOG_STYLE = "dialog_style";
    private static final String WILL_REPORT_ISSUE_AND_SEND_FEEDBACK_FAIL = "will_report_issue_and_send_feedback_fail";
    private static final String XM_SUPPORT_EMAIL_ADDRESS = "xm_Support_Email_Address";

    private String feedbackSubject;
    private String appName;
    private RatingViewModel viewModel;
    private boolean willReportIssue;
    private String supportEmail;

    /**
     * New instance rating dialog fragment.
     *
     * @param feedbackSubject the feedback subject
     * @param appName the app name
     * @param dialogStyle the dialog style
     * @return the rating dialog fragment
     */
    public static RatingDialogFragment newInstance(String feedbackSubject, String appName, int dialogStyle,boolean willReportIssue , String xmSupportEmail) {
        RatingDialogFragment fragment = new RatingDialogFragment();
        Bundle args = new Bundle();
        args.putString(FEEDBACK_SUBJECT, feedbackSubject);
        args.putString(APP_NAME, appName);
        args.putInt(DIALOG_STYLE, dialogStyle);
        args.putBoolean(WILL_REPORT_ISSUE_AND_SEND_FEEDBACK_FAIL , willReportIssue);
        args.putString(XM_SUPPORT_EMAIL_ADDRESS , xmSupportEmail);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Together with the dialog settings in onCreateDialog, this stops the user from dismissing
        // the prompt by back press or outside touch.
        setCancelable(false);
        // Retaining the instance keeps viewModel and the read arguments across rotation;
        // onDestroyView checks this flag.
        setRetainInstance(true);
        Bundle bundle = getArguments();
        // Without arguments the string fields stay null, the style stays 1 and report issue stays
        // false.
        if (bundle != null) {
            // Missing keys fall back to an empty subject and name, style 1, false and a null
            // support address.
            feedbackSubject = bundle.getString(FEEDBACK_SUBJECT,"");
            appName = bundle.getString(APP_NAME,"");
            dialogStyle = bundle.getInt(DIALOG_STYLE, 1);
            willReportIssue = bundle.getBoolean(WILL_REPORT_ISSUE_AND_SEND_FEEDBACK_FAIL , false);
            supportEmail = bundle.getString(XM_SUPPORT_EMAIL_ADDRESS , null);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View contentView = View.inflate(getActivity(), ResourceIds.LayoutIds.rating_dialog, null);
        // The movement method makes links inside the technical feedback text clickable.
        TextView textView = (TextView) citrix.android.view.View.findViewById(contentView, ResourceIds.Id.techincalFeedbackText);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        RatingDialogBinding binding = DataBindingUtil.bind(contentView);
        // Built only once per retained instance, so a dialog recreated after rotation binds to the
        // same view model and its state.
        if (viewModel == null) {
            viewModel = new RatingViewModel(getActivity(), this, feedbackSubject, appName,willReportIssue , supportEmail);
        }
        binding.setRatingViewModel(viewModel);

        ratingDialog = new Dialog(getActivity(), ResourceIds.Style.RatingDialogSheet);
        ratingDialog.setContentView(contentView);
        ratingDialog.setCancelable(false);
        ratingDialog.setCanceledOnTouchOutside(false);

        // Style 1 spans the full width at the bottom; any other value, not only 2, gets two thirds
        // of the screen width. Example: a 1080 pixel wide screen gives (2 * 1080) / 3 = 720
        // pixels.
        if (dialogStyle == 1) {
            ratingDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ratingDialog.getWindow().setGravity(Gravity.BOTTOM);
        } else {
            DisplayMetrics metrics = Activity.getResources(getActivity()).getDisplayMetrics();
            ratingDialog.getWindow().setLayout((2 * metrics.widthPixels) / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        return ratingDialog;
    }

    @Override
    public void closeDialog() {
        dismiss();
    }

    @Override
    public void onDestroyView() {
        Dialog dialog = getDialog();
        // Clearing the dismiss message keeps the retained fragment's dialog from being dismissed
        // when its view is torn down on a configuration change.
        if (dialog != null && getRetainInstance()) {
            dialog.setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only style 2 is resized, recomputing two thirds of the new width; style 1 needs nothing
        // because MATCH_PARENT follows the screen, and any other style keeps its first width.
        if (dialogStyle == 2) {
            DisplayMetrics metrics = Activity.getResources(getActivity()).getDisplayMetrics();
            ratingDialog.getWindow().setLayout((2 * metrics.widthPixels) / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
