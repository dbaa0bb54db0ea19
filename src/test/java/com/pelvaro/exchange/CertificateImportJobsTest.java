package com.pelvaro.exchange;

import static com.pelvaro.exchange.ExchangeSyncJobsTest.await;
import static com.pelvaro.exchange.MessageViewJobsTest.find;
import static com.pelvaro.exchange.MessageViewJobsTest.inDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.pelvaro.mail.droid.cigna.R;

import easserver.MailStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The S/MIME certificate import from a mail's attachment, on an account set up through the screens
 * (MessageViewJobsTest's message view). A class of its own, so that its app start is the first in
 * its JVM: a later test's start keeps the first start's application context (Email.getAppContext),
 * under whose files the import saves the certificate, while its screens read their own.
 */
@RunWith(RobolectricTestRunner.class)
public class CertificateImportJobsTest {
    private final MessageViewJobsTest view = new MessageViewJobsTest();

    @Before
    public void setUp() throws Exception {
        view.setUp();
    }

    @After
    public void tearDown() throws Exception {
        view.tearDown();
    }

    /** A PKCS#12 file: a key and its certificate for the address, issued by a test CA, under the password. */
    private static byte[] pkcs12(String address, String password) throws Exception {
        java.security.KeyPairGenerator g = java.security.KeyPairGenerator.getInstance("RSA");
        g.initialize(2048);
        java.security.KeyPair ca = g.generateKeyPair(), user = g.generateKeyPair();
        long now = System.currentTimeMillis();
        org.bouncycastle.cert.X509v3CertificateBuilder b = new org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder(
                new org.bouncycastle.asn1.x500.X500Name("CN=Quay Street Test CA,O=Quay Street"), java.math.BigInteger.valueOf(now),
                new java.util.Date(now - 86400000L), new java.util.Date(now + 400L * 86400000L),
                new org.bouncycastle.asn1.x500.X500Name("CN=Robin Vale,O=Quay Street"), user.getPublic());
        b.addExtension(org.bouncycastle.asn1.x509.Extension.keyUsage, true, new org.bouncycastle.asn1.x509.KeyUsage(
                org.bouncycastle.asn1.x509.KeyUsage.digitalSignature | org.bouncycastle.asn1.x509.KeyUsage.keyEncipherment));
        b.addExtension(org.bouncycastle.asn1.x509.Extension.subjectAlternativeName, false, new org.bouncycastle.asn1.x509.GeneralNames(
                new org.bouncycastle.asn1.x509.GeneralName(org.bouncycastle.asn1.x509.GeneralName.rfc822Name, address)));
        java.security.cert.X509Certificate cert = new org.bouncycastle.cert.jcajce.JcaX509CertificateConverter().getCertificate(
                b.build(new org.bouncycastle.operator.jcajce.JcaContentSignerBuilder("SHA256withRSA").build(ca.getPrivate())));
        java.security.KeyStore store = java.security.KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setKeyEntry("robin", user.getPrivate(), password.toCharArray(), new java.security.cert.Certificate[] {cert});
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        store.store(out, password.toCharArray());
        return out.toByteArray();
    }

    /** The certificate file tapped in the message view: its import screen, once its password is typed and OK tapped. */
    private Activity importCertificate(Activity screen, String file, String password) throws Exception {
        Activity importer = Robolectric.buildActivity(com.pelvaro.smime.activity.ImportCertificateActivity.class,
                MessageViewJobsTest.tapAttachment(screen, file)).setup().get();
        typePassword(password);
        return importer;
    }

    /** The password typed into the certificate's password prompt, then its OK. */
    private static void typePassword(String password) throws Exception {
        android.app.AlertDialog prompt = await(() -> {
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            return d instanceof android.app.AlertDialog && d.isShowing() ? (android.app.AlertDialog) d : null;
        });
        find(prompt.getWindow().getDecorView(), EditText.class).setText(password);
        prompt.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * A PKCS#12 file of the user's own (made here with BouncyCastle), tapped as a mail's attachment, opens the certificate import:
     * a wrong password is refused and asked again; with the right one its details show its subject,
     * issuer and validity, and an import for signing or encryption ends in the complete dialog, whose
     * Cancel ends the import and whose Settings opens the settings.
     */
    @Test
    public void certificateAttachmentImportsAndShowsItsDetails() throws Exception {
        MailStore.Item mail = view.jobs.user.deliver("pki@example.test", "user@example.test", "Your mail certificate", "Password by phone.");
        view.jobs.user.attach(mail, "robin-smime.p12", "application/x-pkcs12", pkcs12("user@example.test", "amber-7731"));
        Activity screen = view.openMessage("Your mail certificate");

        Activity importer = importCertificate(screen, "robin-smime.p12", "amber-7713");
        assertEquals(view.context.getString(R.string.pfx_import_password_mismatch), await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        }));
        typePassword("amber-7731"); // asked again
        inDialog(R.id.open_certificate).performClick();
        ListView rows = await(() -> {
            ListView list = find(importer.findViewById(R.id.empty_activity_layout), ListView.class);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0 ? list : null;
        });
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            shown.append(((android.widget.TextView) rows.getAdapter().getView(i, null, rows)).getText()).append('\n');
        }
        for (String part : new String[] {"Robin Vale", "Quay Street Test CA", view.context.getString(R.string.certificate_issuer_not_valid_before),
                view.context.getString(R.string.certificate_issuer_not_valid_after)}) {
            assertTrue(part + " in:\n" + shown, shown.toString().contains(part));
        }

        // imported for signing, then for encryption; the complete dialog's two buttons
        int[][] runs = {{R.id.open_certificate_signing, R.id.cancel}, {R.id.open_certificate_encryption, R.id.settings}};
        for (int[] run : runs) {
            Activity again = importCertificate(screen, "robin-smime.p12", "amber-7731");
            inDialog(run[0]).performClick();
            inDialog(R.id.import_msg);
            inDialog(run[1]).performClick();
            assertTrue(again.isFinishing());
        }
        assertEquals(com.pelvaro.email.activity.setup.Settings.createEditIntent().getAction(),
                shadowOf(screen).getNextStartedActivity().getAction());
        try (Cursor c = view.context.getContentResolver().query(com.pelvaro.emailcommon.provider.EmailContent.SMimeCredential.CONTENT_URI,
                new String[] {"certType"}, "certificateFileName=?", new String[] {"robin-smime.p12"}, "certType")) {
            assertEquals(2, c.getCount()); // signing (1) and encryption (2)
        }
    }
}
