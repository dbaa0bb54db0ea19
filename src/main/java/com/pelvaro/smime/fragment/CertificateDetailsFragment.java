/*
 * Shows the fields of one X.509 certificate as a sectioned detail list under the certificate
 * action bar title. The certificate comes from one of three sources set in the arguments: a
 * content URI to DER data, the same kind of URI plus a password for PFX data opened through an
 * Engine, or the id of a stored S/MIME credential. onMAMCreate copies the arguments into fields.
 * onMAMResume then starts the matching loader on the thread pool. The loader parses in the
 * background, builds sections with prepareCertificateDetailsList and passes them to replace on the
 * UI thread.
 */
package com.pelvaro.smime.fragment;

import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import citrix.android.app.Activity;
import citrix.android.content.ContentResolver;

import com.pelvaro.LogHelper;
import com.pelvaro.email.activity.ViewUtils;
import com.pelvaro.emailcommon.details.DetailItem;
import com.pelvaro.emailcommon.details.DetailListFragment;
import com.pelvaro.emailcommon.details.DetailSection;
import com.pelvaro.emailcommon.provider.EmailContent;
import com.pelvaro.mail.droid.cigna.R;
import com.pelvaro.smime.conscrypt.OpenSSLRSAPublicKey;
import com.pelvaro.smime.conscrypt.OpenSSLX509Certificate;
import com.pelvaro.smime.conscrypt.OpenSSLX509CertificateFactory;
import com.pelvaro.smime.core.Engine;
import com.pelvaro.smime.core.EngineCreator;

import org.apache.commons.io.IOUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Empty values are skipped row by row, and sections left with no rows are dropped, so a sparse
 * certificate shows fewer sections.
 */
public class CertificateDetailsFragment extends DetailListFragment {

    /**
     * A non-null URI selects the DER loader, but only when mPassword is null, because PFX
     * arguments carry a URI too.
     */
    private Uri mUri;
    /**
     * Zero means no stored credential; onMAMResume only loads by id when this is non-zero.
     */
    private long mSMIMECredentialId;
    private boolean mShouldShowHeader;
    /**
     * The password travels in the argument Bundle and is kept for the fragment's lifetime so the
     * PFX loader can reopen the data on each resume.
     */
    private String mPassword;

    private static final String SMIME_CREDENTIAL_ID = "smime_credential_id";
    private static final String CERTIFICATE_URI = "certificate_uri";
    private static final String SHOULD_SHOW_HEADER = "should_show_header";
    private static final String PASS = "password";

    /**
     * A URI with no password and id 0 routes onMAMResume to the DER loader.
     */
    public static CertificateDetailsFragment newInstanceForPublicCert(Uri uri) {
        CertificateDetailsFragment fragment = new CertificateDetailsFragment();
        Bundle bundle = buildArguments(uri, 0, true, null);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Passing a password makes onMAMResume pick the PFX loader for this URI, ahead of the DER
     * loader.
     */
    public static CertificateDetailsFragment newInstanceForUnsavedPrivateCert(Uri uri, String password) {
        CertificateDetailsFragment fragment = new CertificateDetailsFragment();
        Bundle bundle = buildArguments(uri, 0, true, password);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * A null URI and null password leave only the id branch. An id of 0 would start no loader and
     * leave the list empty.
     */
    public static CertificateDetailsFragment newInstanceForSavedPrivateCert(long id) {
        CertificateDetailsFragment fragment = new CertificateDetailsFragment();
        Bundle bundle = buildArguments(null, id, true, null);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Every key is written even when its value is null, so reads in onMAMCreate return null or 0
     * for unused sources. A caller passing shouldShowHeader false gets the action bar hidden in
     * onMAMCreateView.
     */
    public static Bundle buildArguments(Uri uri, long id, boolean shouldShowHeader, String password) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(CERTIFICATE_URI, uri);
        bundle.putLong(SMIME_CREDENTIAL_ID, id);
        bundle.putBoolean(SHOULD_SHOW_HEADER, shouldShowHeader);
        bundle.putString(PASS, password);

        return bundle;
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);

        mActionBarTitle = getResources().getString(R.string.certificate_action_bar_title);
        // Without arguments all fields keep their defaults (null, 0, false). No loader runs and
        // the action bar is hidden.
        if (getArguments() != null) {
            mUri = getArguments().getParcelable(CERTIFICATE_URI);
            mSMIMECredentialId = getArguments().getLong(SMIME_CREDENTIAL_ID);
            mShouldShowHeader = getArguments().getBoolean(SHOULD_SHOW_HEADER);
            mPassword = getArguments().getString(PASS);
        }
    }

    @Override
    public View onMAMCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View layout = super.onMAMCreateView(inflater, container, savedInstanceState);
        if (!mShouldShowHeader) {
            ViewUtils.findRequiredViewIn(layout, R.id.group_list_action_bar).setVisibility(View.GONE);
        }

        return layout;
    }

    @Override
    public void onMAMResume() {
        super.onMAMResume();

        // Order matters: PFX arguments also hold a URI, so testing mUri first would send PKCS#12
        // data to the DER parser. Each resume starts a fresh task, so returning to the screen
        // reloads and replaces the list.
        if (mPassword != null) {
            new PfxCertificateLoader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else if (mUri != null) {
            new DerCertificateLoader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else if (0 != mSMIMECredentialId) {
            new SavedCertificateLoader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Runs on the loader's background thread, so it builds a new formatter per call instead of
     * sharing one. The pattern comes from a string resource and uses the default locale.
     */
    private String getFormattedDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat(Activity.getResources(getActivity()).getString(R.string.certificate_validity_date_format), Locale.getDefault());

        return sdf.format(date);
    }

    /**
     * Template for the three loaders. doInBackground calls loadDetailRows, which calls the
     * subclass's loadCertificate and then turns the result into sections. onPostExecute runs on
     * the UI thread and hands the sections to the list.
     */
    abstract class CertificateLoadTask extends AsyncTask<Void, Void, ArrayList<DetailSection>> {
        @Override
        protected ArrayList<DetailSection> doInBackground(Void... params) {
            return loadDetailRows();
        }

        @Override
        protected void onPostExecute(ArrayList<DetailSection> detailSections) {
            showDetailRows(detailSections);
        }

        protected ArrayList<DetailSection> loadDetailRows() {
            OpenSSLX509Certificate parsedCert = loadCertificate();
            return prepareCertificateDetailsList(parsedCert);
        }

        protected abstract OpenSSLX509Certificate loadCertificate();

        /**
         * A failed load gives a null cert and so null sections. The list is then left as it was
         * instead of being cleared.
         */
        protected void showDetailRows(ArrayList<DetailSection> detailSections) {
            if (detailSections != null) {
                replace(detailSections);
            }
        }
    }

    /**
     * Reads a DER certificate from mUri. IO and parsing failures are logged and yield null.
     */
    class DerCertificateLoader extends CertificateLoadTask {
        @Override
        protected OpenSSLX509Certificate loadCertificate() {
            InputStream inputStream = null;
            try {
                // The stream opened here is closed in the finally block.
                inputStream = ContentResolver.openInputStream(Activity.getContentResolver(getActivity()), mUri);
                return OpenSSLX509Certificate.fromX509DerInputStream(inputStream);

            } catch (IOException e) {
                LogHelper.error(CertificateItemDetailsFragment.TAG, " Caught IO Exception on creating OpenSSLX509Certificate instance " + e.toString());
            } catch (OpenSSLX509CertificateFactory.ParsingException e) {
                LogHelper.error(CertificateItemDetailsFragment.TAG, " Caught ParsingException on creating OpenSSLX509Certificate instance " + e.toString());
            } finally {
                // closeQuietly accepts a null stream, which covers the case where opening the URI
                // threw.
                IOUtils.closeQuietly(inputStream);
            }
            return null;
        }
    }

    /**
     * Opens the PFX data at mUri and unlocks it with mPassword through EngineCreator, then takes
     * the certificate from the engine. A null engine and a missing file are both logged, and both
     * return null.
     */
    class PfxCertificateLoader extends CertificateLoadTask {
        @Override
        protected OpenSSLX509Certificate loadCertificate() {
            InputStream inputStream = null;
            OpenSSLX509Certificate parsedCert = null;
            try {
                inputStream = ContentResolver.openInputStream(Activity.getContentResolver(getActivity()), mUri);
                final Engine engine = EngineCreator.createEngine(inputStream, mPassword);
                if (engine == null) {
                    LogHelper.error(TAG, "Failed to create Engine for pfx data " + mUri);
                } else {
                    parsedCert = engine.getCert();
                }
            } catch (FileNotFoundException e) {
                LogHelper.error(DetailListFragment.TAG, "Can not find pfx file to load certificate " + e.getLocalizedMessage());
            } finally {
                IOUtils.closeQuietly(inputStream);
            }

            return parsedCert;
        }
    }

    /**
     * Restores the stored credential row by id and asks it for its engine. A missing row or a
     * missing engine is logged with the id and yields null.
     */
    class SavedCertificateLoader extends CertificateLoadTask {
        @Override
        protected OpenSSLX509Certificate loadCertificate() {
            EmailContent.SMimeCredential smimeCred = EmailContent.SMimeCredential.restore(getActivity(), mSMIMECredentialId);
            OpenSSLX509Certificate parsedCert = null;
            if (smimeCred != null) {
                Engine engine = smimeCred.getEngine(getActivity());
                if (engine != null) {
                    parsedCert = engine.getCert();
                } else {
                    LogHelper.error(DetailListFragment.TAG, "Failed to get engine for SMIME credential at id = " + mSMIMECredentialId);
                }
            } else {
                LogHelper.error(DetailListFragment.TAG, "Failed to SMIME credential at id = " + mSMIMECredentialId);
            }

            return parsedCert;
        }
    }

    /**
     * Returns null for a null certificate. Otherwise it returns up to three sections in fixed
     * order: subject, issuer, then one section holding key, validity, extension and fingerprint
     * rows.
     */
    private ArrayList<DetailSection> prepareCertificateDetailsList(OpenSSLX509Certificate cert) {
        if (cert != null) {
            Resources res = Activity.getResources(getActivity());
            ArrayList<DetailSection> detailSectionsList = new ArrayList<DetailSection>();
            DetailSection detailSection = new DetailSection(res.getString(R.string.certificate_subject_name));
            // Each getter is called twice, once for the emptiness test and once for the row value.
            if (!TextUtils.isEmpty(cert.getSubjectCommonName())) {
                detailSection.addItem(new DetailItem(res.getString(R.string.certificate_common_name), cert.getSubjectCommonName()));
            }
            if (!TextUtils.isEmpty(cert.getSubjectCountryName())) {
                detailSection.addItem(new DetailItem(res.getString(R.string.certificate_country), cert.getSubjectCountryName()));
            }
            if (!TextUtils.isEmpty(cert.getSubjectEmailAddress())) {
                detailSection.addItem(new DetailItem(res.getString(R.string.certificate_email_address), cert.getSubjectEmailAddress()));
            }
            // The section is added only if at least one row passed, so a certificate with no
            // subject name fields has no subject section.
            if (detailSection.hasItems()) {
                detailSectionsList.add(detailSection);
            }

            detailSection = new DetailSection(res.getString(R.string.certificate_issuer_name));
            if (!TextUtils.isEmpty(cert.getIssuerCommonName())) {
                detailSection.addItem(new DetailItem(res.getString(R.string.certificate_common_name), cert.getIssuerCommonName()));
            }
            if (!TextUtils.isEmpty(cert.getIssuerCountryName())) {
                detailSection.addItem(new DetailItem(res.getString(R.string.certificate_country), cert.getIssuerCountryName()));
            }
            if (!TextUtils.isEmpty(cert.getIssuerEmailAddress())) {
                detailSection.addItem(new DetailItem(res.getString(R.string.certificate_email_address), cert.getIssuerEmailAddress()));
            }
            if (detailSection.hasItems()) {
                detailSectionsList.add(detailSection);
            }

            // This section, titled with the signature algorithm string, collects every remaining
            // field, not just the algorithm.
            detailSection = new DetailSection(res.getString(R.string.certificate_signature_algorithm));
            if (!TextUtils.isEmpty(cert.getPublicKey().getAlgorithm())) {
                detailSection.addItem(new DetailItem(res.getString(R.string.certificate_public_key_info_algorithm), cert.getPublicKey().getAlgorithm()));
            }
            if (!TextUtils.isEmpty(cert.printSerialNumber())) {
                detailSection.addItem(new DetailItem(res.getString(R.string.certificate_issuer_serial_number), cert.printSerialNumber()));
            }
            // For a numeric version, String.valueOf never gives an empty string, so this row is
            // always added. For example, version 3 shows as "3".
            if (!TextUtils.isEmpty(String.valueOf(cert.getVersion()))) {
                detailSection.addItem(new DetailItem(res.getString(R.string.certificate_issuer_version), String.valueOf(cert.getVersion())));
            }
            if (!TextUtils.isEmpty(cert.getSigAlgName())) {
                detailSection.addItem(new DetailItem(res.getString(R.string.certificate_issuer_signature_algorithm), cert.getSigAlgName()));
            }
            // Hex-like values such as the signature key, modulus and fingerprints are upper-cased
            // in the default locale for display.
            if (!TextUtils.isEmpty(cert.getSignatureKey())) {
                detailSection.addItem(new DetailItem(res.getString(R.string.certificate_issuer_signature_key), cert.getSignatureKey().toUpperCase(Locale.getDefault())));
            }
            // Validity dates are formatted through getFormattedDate, so their layout follows the
            // resource pattern.
            String beforeDate = getFormattedDate(cert.getNotBefore());
            if (!TextUtils.isEmpty(beforeDate)) {
                detailSection.addItem(new DetailItem(res.getString(R.string.certificate_issuer_not_valid_before), beforeDate));
            }
            String afterDate = getFormattedDate(cert.getNotAfter());
            if (!TextUtils.isEmpty(afterDate)) {
                detailSection.addItem(new DetailItem(res.getString(R.string.certificate_issuer_not_valid_after), afterDate));
            }
            // Modulus, exponent and key size rows appear only for RSA keys, and only when
            // getRSAPublicKey returns non-null.
            if (cert.hasRSAPublicKey()) {
                final OpenSSLRSAPublicKey rsaPublicKey = cert.getRSAPublicKey();

                if (rsaPublicKey != null) {
                    if (!TextUtils.isEmpty(rsaPublicKey.printModulus())) {
                        detailSection.addItem(new DetailItem(res.getString(R.string.certificate_public_key_info_public_key), rsaPublicKey.printModulus().toUpperCase(Locale.getDefault())));
                    }
                    if (!TextUtils.isEmpty(rsaPublicKey.printExponent())) {
                        detailSection.addItem(new DetailItem(res.getString(R.string.certificate_public_key_info_exponent), rsaPublicKey.printExponent()));
                    }
                    if (!TextUtils.isEmpty(rsaPublicKey.printBitCount())) {
                        detailSection.addItem(new DetailItem(res.getString(R.string.certificate_public_key_info_key_size), rsaPublicKey.printBitCount()));
                    }
                }
            }
            // 83: OpenSSL NID of the key usage extension
            if (!TextUtils.isEmpty(cert.printExtension(83))) {
                // The label is the extension name, a space, then the critical or not-critical
                // suffix. For example, a critical key usage gets the key usage string followed by
                // the critical suffix string. The value is the printed extension text.
                detailSection.addItem(
                        new DetailItem(res.getString(R.string.certificate_key_usage) + ' '
                                + (cert.isExtensionCritical(83) ?
                                res.getString(R.string.certificate_critical_suffix) :
                                res.getString(R.string.certificate_not_critical_suffix)),
                                cert.printExtension(83)));
            }
            // 126: OpenSSL NID of the extended key usage extension
            if (!TextUtils.isEmpty(cert.printExtension(126))) {
                detailSection.addItem(
                        new DetailItem(res.getString(R.string.certificate_extended_key_usage) + ' '
                                + (cert.isExtensionCritical(126) ?
                                res.getString(R.string.certificate_critical_suffix) :
                                res.getString(R.string.certificate_not_critical_suffix)),
                                cert.printExtension(126)));
            }
            // 85: OpenSSL NID of the subject alternative name extension
            if (!TextUtils.isEmpty(cert.printExtension(85))) {
                detailSection.addItem(
                        new DetailItem(res.getString(R.string.certificate_alternative_name) + ' '
                                + (cert.isExtensionCritical(85) ?
                                res.getString(R.string.certificate_critical_suffix) :
                                res.getString(R.string.certificate_not_critical_suffix)),
                                cert.printExtension(85)));
            }
            // The SHA-1 and MD5 fingerprint rows come last in the section.
            if (!TextUtils.isEmpty(cert.getFingerPrintSHA1())) {
                detailSection.addItem(new DetailItem(res.getString(R.string.certificate_sha1_fingerprint), cert.getFingerPrintSHA1().toUpperCase(Locale.getDefault())));
            }
            if (!TextUtils.isEmpty(cert.getFingerPrintMD5())) {
                detailSection.addItem(new DetailItem(res.getString(R.string.certificate_md5_fingerprint), cert.getFingerPrintMD5().toUpperCase(Locale.getDefault())));
            }
            if (detailSection.hasItems()) {
                detailSectionsList.add(detailSection);
            }

            return detailSectionsList;
        }

        return null;
    }
}
