/*
 * Shows the dialog for reporting a message as phishing, with three possible contents chosen when
 * the dialog is built. newInstance stores the message id and a flag for IRM-protected messages in
 * the arguments, and onMAMCreate copies them into fields. onMAMCreateDialog then shows an error
 * with OK when the flag is set, an error with OK when EmailPolicyManager has no report addresses,
 * and otherwise a confirmation. That confirmation's positive button starts ReportPhishingService
 * and sends an analytics event, and every button in all three cases dismisses the dialog.
 */
package com.pelvaro.email.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.pelvaro.analytics2.AnalyticsReporter;
import com.pelvaro.common.CtxAlertDialog;
import com.pelvaro.email.EmailPolicyManager;
import com.pelvaro.email.service.ReportPhishingService;
import com.pelvaro.mail.droid.cigna.R;
import com.microsoft.intune.mam.client.app.MAMDialogFragment;

public class ReportPhishingDialogFragment extends MAMDialogFragment {
  public static final String TAG = "bm";

  private static final String REPORT_PHISHING_DISABLED_FOR_IRM = "REPORT_PHISHING_DISABLED_FOR_IRM";
  private static final String MESSAGE_ID = "MESSAGE_ID";

  private long messageId = -1;
  private boolean disabledForIrm;

  private Context context;

  public static ReportPhishingDialogFragment newInstance(final long messageId, final boolean disabledForIrm) {
    final ReportPhishingDialogFragment fragment = new ReportPhishingDialogFragment();
    final Bundle args = new Bundle();
    // this Id is required to report phishing
    args.putLong(MESSAGE_ID, messageId);
    args.putBoolean(REPORT_PHISHING_DISABLED_FOR_IRM, disabledForIrm);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onMAMCreate(final Bundle bundle) {
    super.onMAMCreate(bundle);
    final Bundle args = getArguments();
    // Without arguments, the defaults remain: id -1 and the flag false.
    if (args != null) {
      messageId = args.getLong(MESSAGE_ID, -1);
      disabledForIrm = args.getBoolean(REPORT_PHISHING_DISABLED_FOR_IRM, false);
    }
  }

  @Override
  public Dialog onMAMCreateDialog(final Bundle savedInstanceState) {
    final CtxAlertDialog.Builder builder = new CtxAlertDialog.Builder(getActivity());
    // Kept in a field because the positive-button lambda later uses it to start the report.
    context = getActivity();
    if (disabledForIrm) {
      builder.setMessageRes(R.string.report_phishing_irm_error_message);
      builder.setTitleRes(R.string.cannot_report_phishing_title);
      builder.setPositiveTextColor(ViewUtils.getColorCompat((Context) getActivity(), R.color.app_theme_color));
      builder.setPositiveButtonRes(android.R.string.ok, (dialog, which) -> ReportPhishingDialogFragment.this.dismiss());
    } else {
      if (EmailPolicyManager.hasReportPhishingAddresses()) {
        // Only the button label depends on isReportViaAttachment. The message and title are the
        // same in both cases.
        final int actionStringId = EmailPolicyManager.isReportViaAttachment() ? R.string.report_phishing_confirmation_action
                                                                              : R.string.report_only_phishing_confirmation_action;
        builder.setMessageRes(R.string.report_phishing_confirmation_message);
        builder.setTitleRes(R.string.report_phishing_confirmation_title);
        builder.setPositiveTextColor(ViewUtils.getColorCompat((Context) getActivity(), R.color.red));
        builder.setPositiveButtonRes(actionStringId, (dialog, which) -> {
          // With id -1, the report and the analytics event are skipped, but the dialog is still
          // dismissed.
          if (messageId != -1) {
            ReportPhishingService.reportPhishing(context, messageId);
            AnalyticsReporter.sendEvent("Report Phishing", "Phishing Mail Reported", null,
                -1, getActivity());
          }
          ReportPhishingDialogFragment.this.dismiss();
        });
        builder.setNegativeButtonRes(android.R.string.cancel, (dialog, which) -> ReportPhishingDialogFragment.this.dismiss());
      } else {
        builder.setMessageRes(R.string.report_phishing_incorrect_email_address_message);
        builder.setTitleRes(R.string.cannot_report_phishing_title);
        builder.setPositiveTextColor(ViewUtils.getColorCompat((Context) getActivity(), R.color.app_theme_color));
        builder.setPositiveButtonRes(android.R.string.ok, (dialog, which) -> ReportPhishingDialogFragment.this.dismiss());
      }
    }
    return builder.create();
  }
}
