/*
 * Builds and shows a dialog with a certificate's subject, issuer and validity details.
 * createDialog either wraps an SslCertificate in a CertificateInfo or takes one directly.
 * newInstance stores that CertificateInfo and the ssmSecured flag in the fragment's arguments
 * Bundle. When the fragment creates its dialog, it reads both back, fills the securitycertinfo
 * layout through createView, and picks an icon from the flag.
 */
package com.pelvaro.email.security;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.net.http.SslCertificate;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelvaro.mail.droid.cigna.R;
import com.microsoft.intune.mam.client.app.MAMDialogFragment;

/**
 * Code to launch a dialog showing CertificateInfo
 */
public class CertificateInfoViews {

  /**
   * Inflates the layout with a null root, so the view is not attached; the caller, here the
   * dialog, supplies its container. It then sets each of the eight text views to the matching
   * argument.
   */
  public static View createView(Context context, String issuedToCommonName,
      String issuedToOrganization, String issuedToOrganizationalUnit, String issuedByCommonName,
      String issuedByOrganization, String issuedByOrganizationalUnit, String issuedOn,
      String expiresOn) {
    LayoutInflater factory = (LayoutInflater) citrix.android.content.Context.getSystemService(context, Context.LAYOUT_INFLATER_SERVICE);
    View certSection = factory.inflate(R.layout.securitycertinfo, null);
    TextView to_cn = (TextView) citrix.android.view.View.findViewById(certSection, R.id.issuedTo_commonName);
    to_cn.setText(issuedToCommonName);
    TextView to_o = (TextView) citrix.android.view.View.findViewById(certSection, R.id.issuedTo_organization);
    to_o.setText(issuedToOrganization);
    TextView to_ou = (TextView) citrix.android.view.View.findViewById(certSection, R.id.issuedTo_organizationalUnit);
    to_ou.setText(issuedToOrganizationalUnit);
    TextView by_cn = (TextView) citrix.android.view.View.findViewById(certSection, R.id.issuedBy_commonName);
    by_cn.setText(issuedByCommonName);
    TextView by_o = (TextView) citrix.android.view.View.findViewById(certSection, R.id.issuedBy_organization);
    by_o.setText(issuedByOrganization);
    TextView by_ou = (TextView) citrix.android.view.View.findViewById(certSection, R.id.issuedBy_organizationalUnit);
    by_ou.setText(issuedByOrganizationalUnit);
    TextView on = (TextView) citrix.android.view.View.findViewById(certSection, R.id.validity_issuedOn);
    on.setText(issuedOn);
    TextView till = (TextView) citrix.android.view.View.findViewById(certSection, R.id.validity_expiresOn);
    till.setText(expiresOn);
    return certSection;
  }

  public static CertificateInfoDialog createDialog(Context context, SslCertificate cert, boolean ssmSecured) {
    return createDialog(context, new CertificateInfo(cert), ssmSecured);
  }

  public static CertificateInfoDialog createDialog(Context context, CertificateInfo info,
      boolean ssmSecured) {
    return CertificateInfoDialog.newInstance(info, ssmSecured);
  }

  public static class CertificateInfoDialog extends MAMDialogFragment {

    /**
     * The certificate and flag go into the arguments rather than fields so the system can restore
     * them when it recreates the fragment. The two keys must match those read in
     * onMAMCreateDialog.
     */
    public static CertificateInfoDialog newInstance(CertificateInfo certificateInfo,
        boolean ssmSecured) {
      CertificateInfoDialog dialog = new CertificateInfoDialog();
      Bundle args = new Bundle();
      args.putParcelable("CertificateInfoDialog.certificateInfo", certificateInfo);
      args.putBoolean("CertificateInfoDialog.partiallySecure", ssmSecured);
      dialog.setArguments(args);
      return dialog;
    }

    @Override
    public Dialog onMAMCreateDialog(Bundle savedInstanceState) {
      Activity activity = getActivity();
      // Relies on newInstance having set the arguments; a fragment built any other way has no
      // arguments here.
      CertificateInfo certificateInfo = getArguments().getParcelable("CertificateInfoDialog.certificateInfo");
      boolean partiallySecure = getArguments().getBoolean("CertificateInfoDialog.partiallySecure");
      AlertDialog dialog = new AlertDialog.Builder(activity).create();
      Resources res = citrix.android.content.Context.getResources(activity);
      dialog.setTitle(res.getString(R.string.strSecurityCert));
      dialog.setView(createView(activity, certificateInfo.getIssuedToCommonName(), certificateInfo.getIssuedToOrganization(),
          certificateInfo.getIssuedToOrganizationalUnit(), certificateInfo.getIssuedByCommonName(),
          certificateInfo.getIssuedByOrganization(), certificateInfo.getIssuedByOrganizationalUnit(),
          certificateInfo.getIssuedOn(), certificateInfo.getExpiresOn()));

      // A true flag, passed in as ssmSecured, selects the partially-secure icon; false selects the
      // secure one.
      if (partiallySecure) {
        dialog.setIcon(R.drawable.ic_dialog_browser_certificate_partially_secure);
      } else {
        dialog.setIcon(R.drawable.ic_dialog_browser_certificate_secure);
      }
      // The listener does nothing itself; the AlertDialog dismisses after a button press, so OK
      // just closes the dialog.
      dialog.setButton(DialogInterface.BUTTON_POSITIVE, res.getString(android.R.string.ok),
          new OkListener());
      return dialog;
    }

    private class OkListener implements DialogInterface.OnClickListener {
      OkListener() {
      }

      @Override
      public void onClick(DialogInterface dialog, int which) {
      }
    }
  }
}
