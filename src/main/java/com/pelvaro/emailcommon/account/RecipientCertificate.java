/*
 * Holds one recipient's certificate bytes and the certificate and recipient counts that came with
 * them, and carries all three across a Binder as a Parcelable. isvalidCertificate parses the bytes
 * as X.509 and checks the certificate's dates against the current time. The parcel constructor
 * reads the fields back in the order writeToParcel writes them.
 */
package com.pelvaro.emailcommon.account;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * The certificate a server or directory returned for a recipient (DER bytes), with the counts the
 * server reports alongside it.
 */
public class RecipientCertificate implements Parcelable {
    private int certificateCount;
    private int recipientCount;
    private byte[] certificates;

    public RecipientCertificate() {
    }

    public void setCertificateCount(int count) {
        certificateCount = count;
    }

    public void setRecipientCount(int count) {
        recipientCount = count;
    }

    public void setCertificates(byte[] certificates) {
        this.certificates = certificates;
    }

    public byte[] getCertificates() {
        return certificates;
    }

    /** The bytes hold an X.509 certificate that is valid now. */
    public boolean isvalidCertificate() {
        // Null or empty bytes give false without calling the certificate factory.
        if (certificates == null || certificates.length == 0) {
            return false;
        }
        try {
            // generateCertificate reads the first certificate in the stream. If the bytes don't
            // parse, the CertificateException is caught below and gives false, and so does a
            // failed cast.
            X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(certificates));
            // Throws CertificateExpiredException or CertificateNotYetValidException, both
            // CertificateExceptions, when now falls outside the certificate's notBefore to
            // notAfter window.
            cert.checkValidity();
            return true;
        } catch (CertificateException | ClassCastException e) {
            return false;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(certificateCount);
        dest.writeInt(recipientCount);
        // A null array is written as length -1, which createByteArray reads back as null.
        dest.writeByteArray(certificates);
    }

    /**
     * Must read in exactly the order writeToParcel wrote: two ints, then the byte array.
     */
    RecipientCertificate(Parcel in) {
        certificateCount = in.readInt();
        recipientCount = in.readInt();
        certificates = in.createByteArray();
    }

    public static final Creator<RecipientCertificate> CREATOR = new Creator<RecipientCertificate>() {
        @Override
        public RecipientCertificate createFromParcel(Parcel in) {
            return new RecipientCertificate(in);
        }

        @Override
        public RecipientCertificate[] newArray(int size) {
            return new RecipientCertificate[size];
        }
    };
}
