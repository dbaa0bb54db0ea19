/*
 * Holds the settings of a secure-browse session, among them target URL, gateway address, cookie
 * and User-Agent. It also holds the accepted-certificate keystore and its password, the tunnel
 * mode and the split-tunnel domain and IP lists. These settings are filled in from a Bundle
 * through fromBundle, or carried as a Parcel. writeToParcel and the Parcel constructor must handle
 * the same fields in the same order. extraHeaders, host and splitTunnel are not written to the
 * Parcel. splitTunnel is rebuilt from the other fields on reading, as it is in fromBundle, so
 * every list must be set before the SplitTunnelPolicy is created.
 */
package com.pelvaro.MAM.Android.AuthSSO.MITM;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.pelvaro.sdk.mamservices.internal.network.UserAgent;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class SecureBrowseArgs implements Parcelable {
    public boolean cookieExpired;
    public boolean modeSwitching;
    public boolean fipsMode;
    public String url;
    public String accessGateway;
    public String cookie;
    public String userAgent;
    public boolean debugEnabled;
    public boolean trustAllCerts;
    public byte[] acceptedCertsKeyStore;
    public char[] keyStorePassword;
    public int numPinnedKeys;
    public HashMap<String, ArrayList<String>> extraHeaders;
    public SplitTunnelPolicy.TunnelMode splitTunnelModel;
    public List<String> nsSuffixList;
    public List<String> nsIntranetIpList;
    public List<String> nsIntranetAppList;
    public List<String> xmsReverseExcludedDomainList;
    public List<String> tunnelExcludeIpList;
    public List<String> tunnelExcludeDomainList;
    public List<String> xmsSecureMailBackgroundServices;
    public boolean direct;
    public boolean reverse;
    /**
     * Cache for getHost2, filled lazily from url.
     */
    String host;
    /**
     * Built from this object by fromBundle and by the Parcel constructor; the no-argument
     * constructor leaves it null.
     */
    public SplitTunnelPolicy splitTunnel;

    /**
     * By default numPinnedKeys is -1 and the lists are empty and mutable. tunnelExcludeDomainList
     * starts as a DefaultExcludeDomainList bound to this object. splitTunnel and splitTunnelModel
     * stay null.
     */
    public SecureBrowseArgs() {
        this.cookieExpired = false;
        this.modeSwitching = false;
        this.fipsMode = false;
        this.url = null;
        this.accessGateway = null;
        this.cookie = null;
        this.userAgent = null;
        this.debugEnabled = false;
        this.trustAllCerts = false;
        this.acceptedCertsKeyStore = null;
        this.keyStorePassword = null;
        this.numPinnedKeys = -1;
        this.extraHeaders = null;
        this.splitTunnelModel = null;
        this.nsSuffixList = new ArrayList<>();
        this.nsIntranetIpList = new ArrayList<>();
        this.nsIntranetAppList = new ArrayList<>();
        this.xmsReverseExcludedDomainList = new ArrayList<>();
        this.tunnelExcludeIpList = new ArrayList<>();
        this.tunnelExcludeDomainList = new DefaultExcludeDomainList(this);
        this.xmsSecureMailBackgroundServices = new ArrayList<>();
        this.direct = false;
        this.reverse = false;
        this.host = null;
    }

    /**
     * Parses url once and caches its host. URI.create throws IllegalArgumentException for a
     * malformed url. A url without a host yields null, which is not cached, so the url is parsed
     * again on the next call.
     */
    public String getHost2() {
        if (host == null) {
            host = URI.create(url).getHost();
        }
        return host;
    }

    @Override
    public String toString() {
        // The keystore, its password, trustAllCerts and extraHeaders are left out, while the
        // cookie is included.
        return
                "SecureBrowse args:" + "\n" +
                "  url = " + url + "\n" +
                "  ag = " + accessGateway + "\n" +
                "  cookie = " + cookie + "\n" +
                "  cookieExpired = " + cookieExpired + "\n" +
                "  fipsMode = " + fipsMode + "\n" +
                "  modeSwitching = " + modeSwitching + "\n" +
                "  userAgent = " + userAgent + "\n" +
                "  direct = " + direct + "\n" +
                "  reverse = " + reverse + "\n" +
                "  debugEnabled = " + debugEnabled + "\n" +
                "  numPinnedKeys = " + numPinnedKeys + "\n" +
                "  splitTunnelModel = " + splitTunnelModel + "\n" +
                "  tunnelExcludeDomainList = " + tunnelExcludeDomainList + "\n" +
                "  tunnelExcludeIpList = " + tunnelExcludeIpList + "\n" +
                "  nsIntranetAppList = " + nsIntranetAppList + "\n" +
                "  nsIntranetIpList = " + nsIntranetIpList + "\n" +
                "  nsSuffixList = " + nsSuffixList + "\n" +
                "  xmsReverseExcludedDomainList = " + xmsReverseExcludedDomainList + "\n" +
                "  xmsSecureMailBackgroundServices = " + xmsSecureMailBackgroundServices;
    }

    /**
     * The field defaults are set first, so any value not read from the Parcel keeps its default;
     * the reads below must mirror writeToParcel exactly.
     */
    protected SecureBrowseArgs(Parcel in) {
        this.cookieExpired = false;
        this.modeSwitching = false;
        this.fipsMode = false;
        this.url = null;
        this.accessGateway = null;
        this.cookie = null;
        this.userAgent = null;
        this.debugEnabled = false;
        this.trustAllCerts = false;
        this.acceptedCertsKeyStore = null;
        this.keyStorePassword = null;
        this.numPinnedKeys = -1;
        this.extraHeaders = null;
        this.splitTunnelModel = null;
        this.nsSuffixList = new ArrayList<>();
        this.nsIntranetIpList = new ArrayList<>();
        this.nsIntranetAppList = new ArrayList<>();
        this.xmsReverseExcludedDomainList = new ArrayList<>();
        this.tunnelExcludeIpList = new ArrayList<>();
        this.tunnelExcludeDomainList = new DefaultExcludeDomainList(this);
        this.xmsSecureMailBackgroundServices = new ArrayList<>();
        this.direct = false;
        this.reverse = false;
        this.host = null;

        modeSwitching = in.readByte() != 0;
        fipsMode = in.readByte() != 0;
        url = in.readString();
        accessGateway = in.readString();
        userAgent = in.readString();
        debugEnabled = in.readByte() != 0;
        acceptedCertsKeyStore = in.createByteArray();
        keyStorePassword = in.createCharArray();
        numPinnedKeys = in.readInt();
        cookie = in.readString();
        cookieExpired = in.readByte() != 0;
        trustAllCerts = in.readByte() != 0;
        reverse = in.readByte() != 0;
        direct = in.readByte() != 0;
        nsIntranetAppList = in.createStringArrayList();
        nsIntranetIpList = in.createStringArrayList();
        // The tunnel mode ordinal sits between the intranet IP list and the suffix list, matching
        // its place in writeToParcel.
        int stm = in.readInt();
        nsSuffixList = in.createStringArrayList();
        tunnelExcludeDomainList = in.createStringArrayList();
        tunnelExcludeIpList = in.createStringArrayList();
        xmsReverseExcludedDomainList = in.createStringArrayList();
        xmsSecureMailBackgroundServices = in.createStringArrayList();

        // A negative value leaves splitTunnelModel null. Otherwise the value indexes
        // TunnelMode.values(), so reordering that enum changes how stored values are read back.
        if (stm > -1) {
            splitTunnelModel = SplitTunnelPolicy.TunnelMode.values()[stm];
        }

        // The loopback range is always excluded from the tunnel.
        if (tunnelExcludeIpList != null) {
            if (tunnelExcludeIpList.isEmpty()) {
                tunnelExcludeIpList = new ArrayList<String>() {{
                    add("127.0.0.1/8");
                }};
            } else {
                if (!tunnelExcludeIpList.contains("127.0.0.1/8")) {
                    tunnelExcludeIpList.add("127.0.0.1/8");
                }
            }
        }

        // The policy is created last, so it sees the loopback entry and every list read above.
        splitTunnel = new SplitTunnelPolicy(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (modeSwitching ?1:0));
        dest.writeByte((byte) (fipsMode ?1:0));
        dest.writeString(url);
        dest.writeString(accessGateway);
        dest.writeString(userAgent);
        dest.writeByte((byte) (debugEnabled ?1:0));
        dest.writeByteArray(acceptedCertsKeyStore);
        dest.writeCharArray(keyStorePassword);
        dest.writeInt(numPinnedKeys);
        dest.writeString(cookie);
        dest.writeByte((byte) (cookieExpired ?1:0));
        dest.writeByte((byte) (trustAllCerts ?1:0));
        dest.writeByte((byte) (reverse ?1:0));
        dest.writeByte((byte) (direct ?1:0));
        dest.writeStringList(nsIntranetAppList);
        dest.writeStringList(nsIntranetIpList);
        // The mode is written as its ordinal, which the Parcel constructor turns back into a
        // TunnelMode.
        dest.writeInt(splitTunnelModel.ordinal());
        dest.writeStringList(nsSuffixList);
        dest.writeStringList(tunnelExcludeDomainList);
        dest.writeStringList(tunnelExcludeIpList);
        dest.writeStringList(xmsReverseExcludedDomainList);
        dest.writeStringList(xmsSecureMailBackgroundServices);
    }

    /**
     * Lets Android rebuild instances from a Parcel through the protected constructor.
     */
    public static final Creator<SecureBrowseArgs> CREATOR = new Creator<SecureBrowseArgs>() {
        @Override
        public SecureBrowseArgs createFromParcel(Parcel in) {
            return new SecureBrowseArgs(in);
        }

        @Override
        public SecureBrowseArgs[] newArray(int size) {
            return new SecureBrowseArgs[size];
        }
    };

    /**
     * Fills a new object from Bundle extras. A null Bundle returns the defaults, with splitTunnel
     * and splitTunnelModel still null. A missing "User-Agent" key falls back to
     * UserAgent.getUserAgent(true).
     */
    public static SecureBrowseArgs fromBundle(Bundle extras) {
        SecureBrowseArgs retVal = new SecureBrowseArgs();
        if (extras != null) {
            retVal.cookie = extras.getString("COOKIE");
            retVal.url = extras.getString("translatedurl");
            retVal.userAgent = extras.getString("User-Agent", UserAgent.getUserAgent(true));
            retVal.acceptedCertsKeyStore = extras.getByteArray("USER_ACCEPTED_CERTS_KEY_STORE");
            retVal.keyStorePassword = extras.getCharArray("USER_ACCEPTED_CERTS_KEY_STORE_PASSWORD");
            retVal.fipsMode = extras.getBoolean("fips", false);
            retVal.trustAllCerts = extras.getBoolean("TrustAllCerts", false);
            retVal.accessGateway = extras.getString("ADDRESS");

            if(null != extras.getStringArray("SuffixList")) {
                // Arrays.asList returns a fixed-size list backed by the array, so these three
                // lists cannot grow, unlike the default ones.
                retVal.nsSuffixList = Arrays.asList(extras.getStringArray("SuffixList"));
            }

            if(null != extras.getStringArray("IntranetIpList")) {
                retVal.nsIntranetIpList = Arrays.asList(extras.getStringArray("IntranetIpList"));
            }

            if(null != extras.getStringArray("IntranetAppList")) {
                retVal.nsIntranetAppList = Arrays.asList(extras.getStringArray("IntranetAppList"));
            }

            // Without an "ExcludeDomains" list, the DefaultExcludeDomainList set by the
            // constructor stays in place.
            if (null != extras.getStringArrayList("ExcludeDomains")) {
                retVal.tunnelExcludeDomainList = extras.getStringArrayList("ExcludeDomains");
            }

            // Unlike the Parcel path, no loopback entry is added here.
            if (null != extras.getStringArrayList("ExcludeIPs")) {
                retVal.tunnelExcludeIpList = extras.getStringArrayList("ExcludeIPs");
            }

            // The first flag set wins, in the order ON, REVERSE, OFF; with none set the mode is
            // OFF.
            if (extras.getBoolean("SplitTunnelOn")) {
                retVal.splitTunnelModel = SplitTunnelPolicy.TunnelMode.ON;
            } else if (extras.getBoolean("SplitTunnelReverse")) {
                retVal.splitTunnelModel = SplitTunnelPolicy.TunnelMode.REVERSE;
            } else if (extras.getBoolean("SplitTunnelOff")) {
                retVal.splitTunnelModel = SplitTunnelPolicy.TunnelMode.OFF;
            } else {
                retVal.splitTunnelModel = SplitTunnelPolicy.TunnelMode.OFF;
            }

            retVal.splitTunnel = new SplitTunnelPolicy(retVal);
        }
        return retVal;
    }
}
