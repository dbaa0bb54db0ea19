/*
 * Holds the display fields of a certificate so they can be passed between Android components as a
 * Parcelable: the subject and issuer common name, organization and organizational unit, plus the
 * validity start and end dates as text. The SslCertificate and java.security X509Certificate
 * constructors both fill every field through instantiate. The javax.security.cert constructor
 * instead parses the distinguished-name strings itself with getProperties. Dates are formatted
 * once, at construction, so readers get fixed strings rather than dates. The Parcel constructor
 * and writeToParcel must handle the eight strings in the same order.
 */
package com.pelvaro.email.security;

import android.net.http.SslCertificate;
import android.os.Parcel;
import android.os.Parcelable;

import java.security.cert.X509Certificate;
import java.text.DateFormat;
import java.util.Properties;
import java.util.StringTokenizer;

public class CertificateInfo implements Parcelable {

  /**
   * Attribute names looked up in the map that getProperties builds; a name missing from the
   * certificate's DN yields an empty string.
   */
  private static final String CN_KEY = "CN";
  private static final String ORG_KEY = "O";
  private static final String ORG_UNIT_KEY = "OU";
  private String issuedToCommonName = "";
  private String issuedToOrganization = "";
  private String issuedToOrganizationalUnit = "";
  private String issuedByCommonName = "";
  private String issuedByOrganization = "";
  private String issuedByOrganizationalUnit = "";
  /**
   * Dates are kept as text in the default locale's medium style, fixed when the object is built.
   */
  private String issuedOn = "";
  private String expiresOn = "";

  public CertificateInfo(SslCertificate cert) {
    instantiate(cert);
  }

  public CertificateInfo(javax.security.cert.X509Certificate cert) {
    Properties props;
    // The DN string is split into attribute pairs. For example, "CN=mail.example.com,O=Example
    // Corp" gives CN and O; OU is absent, so issuedToOrganizationalUnit becomes empty.
    props = getProperties(cert.getSubjectDN().getName());
    issuedToCommonName = props.getProperty(CN_KEY, "");
    issuedToOrganization = props.getProperty(ORG_KEY, "");
    issuedToOrganizationalUnit = props.getProperty(ORG_UNIT_KEY, "");
    props = getProperties(cert.getIssuerDN().getName());
    issuedByCommonName = props.getProperty(CN_KEY, "");
    issuedByOrganization = props.getProperty(ORG_KEY, "");
    issuedByOrganizationalUnit = props.getProperty(ORG_UNIT_KEY, "");
    // Formatting uses the device locale in effect at construction; changing the locale later does
    // not reformat these strings.
    DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
    issuedOn = df.format(cert.getNotBefore());
    expiresOn = df.format(cert.getNotAfter());
  }

  public CertificateInfo(X509Certificate cert) {
    // Wraps the certificate in an SslCertificate so it goes through the same DName-based
    // extraction as the SslCertificate constructor.
    instantiate(new SslCertificate(cert));
  }

  public CertificateInfo(Parcel in) {
    // Same order as writeToParcel
    issuedToCommonName = in.readString();
    issuedToOrganization = in.readString();
    issuedToOrganizationalUnit = in.readString();
    issuedByCommonName = in.readString();
    issuedByOrganization = in.readString();
    issuedByOrganizationalUnit = in.readString();
    issuedOn = in.readString();
    expiresOn = in.readString();
  }

  public String getIssuedToCommonName() {
    return issuedToCommonName;
  }

  public void setIssuedToCommonName(String issuedToCommonName) {
    this.issuedToCommonName = issuedToCommonName;
  }

  public String getIssuedToOrganization() {
    return issuedToOrganization;
  }

  public void setIssuedToOrganization(String issuedToOrganization) {
    this.issuedToOrganization = issuedToOrganization;
  }

  public String getIssuedToOrganizationalUnit() {
    return issuedToOrganizationalUnit;
  }

  public void setIssuedToOrganizationalUnit(String issuedToOrganizationalUnit) {
    this.issuedToOrganizationalUnit = issuedToOrganizationalUnit;
  }

  public String getIssuedByCommonName() {
    return issuedByCommonName;
  }

  public void setIssuedByCommonName(String issuedByCommonName) {
    this.issuedByCommonName = issuedByCommonName;
  }

  public String getIssuedByOrganization() {
    return issuedByOrganization;
  }

  public void setIssuedByOrganization(String issuedByOrganization) {
    this.issuedByOrganization = issuedByOrganization;
  }

  public String getIssuedByOrganizationalUnit() {
    return issuedByOrganizationalUnit;
  }

  public void setIssuedByOrganizationalUnit(String issuedByOrganizationalUnit) {
    this.issuedByOrganizationalUnit = issuedByOrganizationalUnit;
  }

  public String getIssuedOn() {
    return issuedOn;
  }

  public void setIssuedOn(String issuedOn) {
    this.issuedOn = issuedOn;
  }

  public String getExpiresOn() {
    return expiresOn;
  }

  public void setExpiresOn(String expiresOn) {
    this.expiresOn = expiresOn;
  }

  /**
   * Copies the subject (getIssuedTo) and issuer (getIssuedBy) name parts and both validity dates.
   * Two constructors share it, so both fill the fields the same way.
   */
  private void instantiate(SslCertificate cert) {
    SslCertificate.DName issuedTo = cert.getIssuedTo();
    issuedToCommonName = issuedTo.getCName();
    issuedToOrganization = issuedTo.getOName();
    issuedToOrganizationalUnit = issuedTo.getUName();
    SslCertificate.DName issuedBy = cert.getIssuedBy();
    issuedByCommonName = issuedBy.getCName();
    issuedByOrganization = issuedBy.getOName();
    issuedByOrganizationalUnit = issuedBy.getUName();
    DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
    issuedOn = df.format(cert.getValidNotBeforeDate());
    expiresOn = df.format(cert.getValidNotAfterDate());
  }

  /**
   * Splits on commas, then splits each token on '='. Only tokens that give exactly two parts are
   * kept, so "CN=a=b" (three parts) or a bare "X" is skipped. A later duplicate key replaces the
   * earlier value.
   */
  private static Properties getProperties(String values) {
    Properties props = new Properties();
    StringTokenizer tok = new StringTokenizer(values, ",");
    while (tok.hasMoreTokens()) {
      String pair = tok.nextToken();
      String[] keyvalue = pair.split("=");
      if (keyvalue.length == 2) {
        props.setProperty(keyvalue[0], keyvalue[1]);
      }
    }
    return props;
  }

  @Override
  public int describeContents() {
    // No file descriptors are written, so no special contents flags are reported.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(issuedToCommonName);
    dest.writeString(issuedToOrganization);
    dest.writeString(issuedToOrganizationalUnit);
    dest.writeString(issuedByCommonName);
    dest.writeString(issuedByOrganization);
    dest.writeString(issuedByOrganizationalUnit);
    dest.writeString(issuedOn);
    dest.writeString(expiresOn);
  }

  /**
   * Required by Parcelable to rebuild instances; it delegates to the Parcel constructor, which
   * reads the fields back in write order.
   */
  public static final Parcelable.Creator<CertificateInfo> CREATOR
      = new Parcelable.Creator<CertificateInfo>() {

    @Override
    public CertificateInfo createFromParcel(Parcel in) {
      return new CertificateInfo(in);
    }

    @Override
    public CertificateInfo[] newArray(int size) {
      return new CertificateInfo[size];
    }
  };
}
