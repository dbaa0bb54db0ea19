package com.pelvaro.sdk.appcore.model;

import android.content.Context;
import android.text.TextUtils;

import com.pelvaro.sdk.appcore.api.MamSdk;
import com.pelvaro.sdk.appcore.api.MamSdkResults;
import com.pelvaro.sdk.appcore.config.GatewaySession;
import com.pelvaro.sdk.appcore.exception.MamSdkException;
import com.pelvaro.sdk.apputils.model.ExtJsonObject;
import com.pelvaro.sdk.logging.api.Logger;
import com.pelvaro.sdk.securestorage.api.SecureStorageAPI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tunnel Configuration class serialized / deserialized
 * to and from the SecureStorage storage.
 */
public abstract class TunnelConfiguration implements ExtJsonObject.IObjectWriter
{
    private static String tag = TunnelConfiguration.class.getSimpleName();
    private static final Logger logger = Logger.getLogger(tag);

    /**
     * The number of days in which the Tunneling info is stored in SecureStorage.
     */
    public static final long DEFAULT_EXPIRATION_DAYS = 3;
    /**
     * The simple class name is the SecureStorage key, so renaming the class changes the key and
     * earlier saved configurations are no longer found.
     */
    public static final String KEY_TUNNEL_CONFIGURATION = tag;
    // Tunnel Configuration data (partially received in response from Secure Hub!)
    protected long expiration; // App "expiration" date (milliseconds from 1970).
    protected String url; // URL scheme, host, port path excluding file name
    protected String agHost; // Microvpn.HOST
    protected String agAddress; // Microvpn.LISTENERADDR. IP address resolved from Microvpn.HOST
    protected boolean trustAllCerts; // Microvpn.TRUSTALLCERTS: 1 - connect to gateway even if the certificate is bad
    protected boolean modeSwitching; // Microvpn.LAUNCHIFMANAGED: 1 - switch the mode if it needs to be changed
    protected String cookie; // MVPN Cookie from NetScaler (ns_aaac value). Included to AuthService requests.
    protected boolean cookieExpired; // Whether cookie is expired and valid state is pending
    /**
     * The keystore and its password are written to JSON next to each other, so the saved
     * configuration holds both.
     */
    protected byte[] userAcceptedCertKeyStore; // User accepted certs of AuthServer (MDX Gateway server).
    protected char[] userAcceptedCertKeyStorePassword; // Store it permanently, along with the server certs in NSC device keystore
    protected boolean fipsMode; // FIPS data encryption mode.
    protected boolean reverse; // Microvpn.REVERSE: 1 - Private subnet exclusion mode.
    protected boolean direct; // Microvpn.DIRECT: 1 - send public IP enumeration if this is on
    protected boolean debugEnabled; // Logging flag from Policy.
    protected String userAgent; // User-Agent header which gets modified
    protected HashMap<String, ArrayList<String>> pinnedPublicKeys; // PinningInfo List of trusted key spkis indexed by host.
    /**
     * -1 means pinning is off; 0 or more means pinning statuses are set.
     */
    protected int numPinnedKeys; // used to validate the key pins spki size.
    protected List<Map<String, String>> appConfigData;
    protected SplitTunnelRules splitTunnelRules; //determined by looking at the split tunnel fields received from SH.

    // NetScaler Intranet APP & IP list used for Split Tunneling. Received in AAAC Cookie's other_params string.
    protected List<String> nsIntranetAppList;
    protected List<String> nsIntranetIpList;
    protected List<String> nsSuffixList;
    protected SplitTunnelRules.SplitTunnelMode nsSplitTunnelMode; // NetScaler_SPLIT_TUNNEL_MODE Received in AAAC Cookie's other_params string.

    protected List<String> tunnelExcludeDomainList; //XMS Policy TUNNEL_EXCLUDE_DOMAINS : marker string that's internal
    // use in the SDK only
    protected List<String> tunnelExcludeIpList; //MDX Policy TUNNEL_EXCLUDE_DEFAULTS : default exclusion list

    protected List<String> xmsReverseExcludedDomainList; //list of domains excluded from the REVERSE split tunnel
    // exclusion
    protected List<String> xmsBackgroundServices;

    protected PolicyHelper.MamSdkMvpnNetworkAccess mvpnNetworkAccess; //network access mode
    protected PolicyHelper.ManagementMode managementMode; //management mode

    /**
     * Constructor
     */
    public TunnelConfiguration()
    {
        modeSwitching = false;
        agHost = null;
        cookie = null;
        cookieExpired = false;
        url = null;
        userAgent = null;
        userAcceptedCertKeyStore = null;
        userAcceptedCertKeyStorePassword = null;
        fipsMode = false;
        reverse = false;
        direct = false;
        agAddress = null;
        // -1 marks key pinning as off until a count is received.
        numPinnedKeys = -1;
        pinnedPublicKeys = null;
        splitTunnelRules = null;
        nsSplitTunnelMode = null;
        nsIntranetIpList = new ArrayList<String>();
        nsIntranetAppList = new ArrayList<String>();
        nsSuffixList = new ArrayList<String>();
        // singletonList is immutable, so an add on this list would throw; applyDefaults only adds
        // when the list is non-empty and lacks the entry.
        tunnelExcludeDomainList = Collections.singletonList("127.0.0.1/8");
        tunnelExcludeIpList = new ArrayList<String>();
        xmsReverseExcludedDomainList = new ArrayList<String>();
        xmsBackgroundServices = new ArrayList<String>();
        trustAllCerts = false;
        mvpnNetworkAccess = PolicyHelper.MamSdkMvpnNetworkAccess.MvpnNetworkAccessTunneledWebSSO;
        managementMode = PolicyHelper.ManagementMode.LegacyWrapping;
    }

    /**
     * Constructor
     *
     * @param s Serialized TunnelConfiguration JSON string
     */
    public TunnelConfiguration(String s) throws JSONException
    {
        // The defaults are set first so that any value missing from the JSON keeps its default and
        // not a Java zero or null.
        this();
        ExtJsonObject object = new ExtJsonObject(s);

        expiration = object.optLong("expiration");
        modeSwitching = object.optBoolean("modeSwitching");
        fipsMode = object.optBoolean("fipsMode");
        debugEnabled = object.optBoolean("debugEnabled");
        url = object.optString("url");
        agAddress = object.optString("agAddress");
        agHost = object.optString("agHost");
        userAgent = object.optString("userAgent");
        userAcceptedCertKeyStore = object.optByteArray("userAcceptedCertKeyStore");
        userAcceptedCertKeyStorePassword = object.optCharArray("userAcceptedCertKeyStorePassword");
        numPinnedKeys = object.optInt("numPinnedKeys");
        cookie = object.optString("cookie");
        cookieExpired = object.optBoolean("cookieExpired");
        trustAllCerts = object.optBoolean("trustAllCerts");
        reverse = object.optBoolean("reverse");
        direct = object.optBoolean("direct");
        // These reads can give null for absent keys; applyDefaults, called right after, replaces
        // each null with an empty list.
        nsIntranetAppList = object.optArrayListString("nsIntranetAppList");
        nsIntranetIpList = object.optArrayListString("nsIntranetIpList");
        nsSuffixList = object.optArrayListString("nsSuffixList");
        // If the stored list is non-empty and lacks the loopback range, applyDefaults adds that
        // range to the list loaded here; this assumes the list can be changed.
        tunnelExcludeDomainList = object.optArrayListString("tunnelExcludeDomainList");
        tunnelExcludeIpList = object.optArrayListString("tunnelExcludeIpList");
        xmsReverseExcludedDomainList = object.optArrayListString("xmsReverseExcludedDomainList");
        xmsBackgroundServices = object.optArrayListString("xmsBackgroundServices");
        applyDefaults();

        // A missing key leaves the mode null, so a saved configuration without a mode is read
        // back without one.
        String stringSplitTunnelMode = object.optString("nsSplitTunnelMode");
        if (stringSplitTunnelMode != null && !stringSplitTunnelMode.isEmpty())
            nsSplitTunnelMode = SplitTunnelRules.SplitTunnelMode.fromString(stringSplitTunnelMode);

        String stringManagementMode = object.optString("managementMode");
        if (stringManagementMode != null && !stringManagementMode.isEmpty())
        {
            // valueOf throws IllegalArgumentException for an unknown name, which is not a
            // JSONException, so unrecognised stored text makes the constructor fail.
            managementMode = PolicyHelper.ManagementMode.valueOf(stringManagementMode);
        }
        String stringMvpnNetworkAccess = object.optString("mvpnNetworkAccess");
        if (stringMvpnNetworkAccess != null && !stringMvpnNetworkAccess.isEmpty())
        {
            mvpnNetworkAccess = PolicyHelper.MamSdkMvpnNetworkAccess.valueOf(stringMvpnNetworkAccess);
        }

        // Rules are built only after every list and mode is set, because SplitTunnelRules reads
        // them once and keeps the references.
        splitTunnelRules = new SplitTunnelRules(this);
    }

    /**
     * Apply default values for optional fields if not specified.
     */
    private void applyDefaults()
    {
        // Default tunnelExcludeDomainList is 127.0.0.1/8 and this should not be overriden
        if ((tunnelExcludeDomainList != null) && !tunnelExcludeDomainList.isEmpty())
        {
            // The loopback range is always present in the domain exclude list after this method,
            // whatever the input was.
            if (!tunnelExcludeDomainList.contains("127.0.0.1/8"))
            {
                tunnelExcludeDomainList.add("127.0.0.1/8");
            }
        }
        else
        {
            // The replacement is immutable; a later call that finds the range already present does
            // not try to add to it.
            tunnelExcludeDomainList = Collections.singletonList("127.0.0.1/8");
        }

        if (nsIntranetAppList == null)
        {
            nsIntranetAppList = new ArrayList<String>();
        }
        if (nsIntranetIpList == null)
        {
            nsIntranetIpList = new ArrayList<String>();
        }
        if (nsSuffixList == null)
        {
            nsSuffixList = new ArrayList<String>();
        }
        // Never true after the branch above, which always leaves a non-null list.
        if (tunnelExcludeDomainList == null)
        {
            tunnelExcludeDomainList = new ArrayList<String>();
        }
        if (tunnelExcludeIpList == null)
        {
            tunnelExcludeIpList = new ArrayList<String>();
        }
        if (xmsReverseExcludedDomainList == null)
        {
            xmsReverseExcludedDomainList = new ArrayList<String>();
        }
        if (xmsBackgroundServices == null)
        {
            xmsBackgroundServices = new ArrayList<String>();
        }
    }

    /**
     * @param context Application context.
     * @return the tunnel configuration of the MAM SDK instance
     */
    public static TunnelConfiguration getInstance(Context context)
    {
        // Goes through the MamSdk singleton with a null second argument; every call gets the
        // configuration that instance currently holds.
        return MamSdk.getInstance(context, null).getTunnelConfiguration();
    }

    /**
     * @return agAddress IP address resolved from URL hostname.
     */
    public String getAgAddress()
    {
        return agAddress;
    }

    /**
     * @return agHost Gateway hostname
     */
    public String getAgHost()
    {
        return agHost;
    }

    /**
     * @return appConfig Android Intents "Application Config Data".
     * Used by AppKinetics related usage.
     */
    public List<Map<String, String>> getAppConfigData()
    {
        return appConfigData;
    }

    /**
     * @return cookie The NetScaler aaac cookie received from Secure Hub,
     * needed when setting up the Gateway TCP connection to server
     */
    public String getCookie()
    {
        return cookie;
    }

    /**
     * @return expiration The time TunnelConfiguration expires (milliseconds from 1970),
     * after which it is removed from SecureStorage and Setup is retried
     */
    public long getExpiration()
    {
        return expiration;
    }

    /**
     * @return the management mode received from Secure Hub
     */
    public PolicyHelper.ManagementMode getManagementMode()
    {
        return managementMode;
    }

    /**
     * @return The network access mode that sdk core should use
     */
    public PolicyHelper.MamSdkMvpnNetworkAccess getMvpnNetworkAccess()
    {
        return mvpnNetworkAccess;
    }

    /**
     * @return nsIntranetAppList NetScaler Intranet Application resource list.
     * Used for Split Tunneling decision.
     */
    public List<String> getNsIntranetAppList()
    {
        return nsIntranetAppList;
    }

    /**
     * @return nsIntranetIpList NetScaler Intranet IP resource list.
     * Used for Split Tunneling decision.
     */
    public List<String> getNsIntranetIpList()
    {
        return nsIntranetIpList;
    }

    /**
     * @return nsSplitTunnelMode The NetScaler Split Tunneling Mode, received from Secure Hub.
     */
    public SplitTunnelRules.SplitTunnelMode getNsSplitTunnelMode()
    {
        return nsSplitTunnelMode;
    }

    /**
     * @return nsSuffixList NetScaler Suffix Resource List.
     * Used when performing hostname DNS lookup during the Gateway connection setup.
     */
    public List<String> getNsSuffixList()
    {
        return nsSuffixList;
    }

    /**
     * @return numPinnedKeys count of public key pinning info count received from Secure Hub.
     * -1 means Key Pinning is turned off, 0 or higher indicates Pinning Statuses set.
     */
    public int getNumPinnedKeys()
    {
        return numPinnedKeys;
    }

    /**
     * @return pinnedPublicKeys Already indexed list of public keys (SPKI) used to validate
     * Connection to the Gateway Server.
     */
    public HashMap<String, ArrayList<String>> getPinnedPublicKeys()
    {
        return pinnedPublicKeys;
    }

    /**
     * @return Returns all SplitTunnelRules stored in/generated from the tunnelConfiguration as well as its status.
     */
    public SplitTunnelRules getSplitTunnelRules()
    {
        return splitTunnelRules;
    }

    /**
     * @return the tunnelExcludeDomainList stored in the tunnelConfiguration.
     */
    public List<String> getTunnelExcludeDomainList()
    {
        return tunnelExcludeDomainList;
    }

    /**
     * @return the tunnelExcludeIpList stored in tunnelConfiguration, received from Secure Hub.
     */
    public List<String> getTunnelExcludeIpList()
    {
        return tunnelExcludeIpList;
    }

    /**
     * @return Returns server url Base URL of the setup request
     * to the Gateway Server including scheme and port.
     */
    public String getUrl()
    {
        return url;
    }

    /**
     * @return User Accepted CertKey Store with public certificates
     * accepted by the user for mobile connect connections
     * also includes AM Server certificates
     */
    public byte[] getUserAcceptedCertKeyStore()
    {
        return userAcceptedCertKeyStore;
    }

    /**
     * @return User Accepted CertKey Store password used to create unencrypted keystore
     * to store server, or user accepted certificates, received from Gateway Server
     */
    public char[] getUserAcceptedCertKeyStorePassword()
    {
        return userAcceptedCertKeyStorePassword;
    }

    /**
     * @return userAgent User-Agent header which gets modified
     */
    public String getUserAgent()
    {
        return userAgent;
    }

    /**
     * @return the list of background services (domains/ips)
     */
    public List<String> getXmsBackgroundServices()
    {
        return xmsBackgroundServices;
    }

    /**
     * @return the list of excluded (private) domains that need to be tunneled even when we are in
     * split tunnel REVERSE mode
     */
    public List<String> getXmsReverseExcludedDomainList()
    {
        return xmsReverseExcludedDomainList;
    }

    /**
     * @return true if the cookie is expired
     */
    public boolean isCookieExpired()
    {
        return cookieExpired;
    }

    /**
     * @return debugEnabled Logging flag received in Secure Hub Admin Policy
     */
    public boolean isDebugEnabled()
    {
        return debugEnabled;
    }

    /**
     * @return true if direct mode where no tunnel is openned
     */
    public boolean isDirect()
    {
        return direct;
    }

    /**
     * @return fipsMode data encryption mode received from Secure Hub.
     */
    public boolean isFipsMode()
    {
        return fipsMode;
    }

    /**
     * @return modeSwitching flag received from Secure Hub TunnelConfig.
     */
    public boolean isModeSwitching()
    {
        return modeSwitching;
    }

    /**
     * @return true if reverse mode where all private subnets except the ones
     * from the `NS_INTRANET_IP_RANGE` and/or `NS_INTRANET_APPS` resource lists need to be excluded
     */
    public boolean isReverse()
    {
        return reverse;
    }

    /**
     * @return true if we're in SDK app standalone mode
     */
    public boolean isSDKAppMode()
    {
        return (getManagementMode() == PolicyHelper.ManagementMode.SDKApp);
    }

    /**
     * @return true if Config SDK Configurations captured from Secure Hub
     */
    public boolean isSecureHubTunnelConfig()
    {
        // Always false here; subclasses may override it.
        return false;
    }

    /**
     * @return trustAllCerts - True if SDK Core should accept Gateway Server certificate
     * even if it is not trusted.
     */
    public boolean isTrustAllCerts()
    {
        return trustAllCerts;
    }

    /**
     * @return true if the cookie is not null and not expired
     */
    public boolean isValidCookie()
    {
        // Valid only when the cookie is non-empty and not flagged as expired; an empty string
        // counts the same as null.
        return (cookie != null && cookie.length() > 0 && !cookieExpired);
    }

    /**
     * @return TRUE if the network access mode is mvpnNetworkAccessTunneledWebSSO (web sso is always tunneled)
     */
    public boolean isWebSSO()
    {
        return (getMvpnNetworkAccess() == PolicyHelper.MamSdkMvpnNetworkAccess.MvpnNetworkAccessTunneledWebSSO);
    }

    /**
     * Reset the TunnelConfiguration fields to null/default.
     */
    public abstract void resetConfig();

    /**
     * @param context Application context.
     * @return Filled tunnel configuration object generated from Secure Hub or Secure Store
     */
    public abstract TunnelConfiguration refreshTunnelConfiguration(Context context) throws MamSdkException;

    /**
     * @param agAddress The IP address of the gateway resolved from the host
     */
    public void setAgAddress(String agAddress)
    {
        this.agAddress = agAddress;
    }

    /**
     * @param agHost The host name of the gateway host.
     */
    public void setAgHost(String agHost)
    {
        this.agHost = agHost;
    }

    /**
     * @param appConfigData Android Intents "Application Config Data".
     * Used by AppKinetics related usage.
     */
    public void setAppConfigData(List<Map<String, String>> appConfigData)
    {
        this.appConfigData = appConfigData;
    }

    /**
     * @param cookie - NS session cookie aaac
     */
    public void setCookie(String cookie)
    {
        this.cookie = cookie;
    }

    /**
     * @param cookieExpired -true if the cookie is expired
     */
    public void setCookieExpired(boolean cookieExpired)
    {
        this.cookieExpired = cookieExpired;
    }

    public void setDebugEnabled(boolean debugEnabled)
    {
        this.debugEnabled = debugEnabled;
    }

    /**
     * @param direct - True if direct access not using a VPN tunnel
     */
    public void setDirect(boolean direct)
    {
        this.direct = direct;
    }

    /**
     * @param expiration The time TunnelConfiguration expires (milliseconds from 1970),
     * after which it is removed from SecureStorage and Setup is retried
     */
    public void setExpiration(long expiration)
    {
        this.expiration = expiration;
    }

    public void setFipsMode(boolean fipsMode)
    {
        this.fipsMode = fipsMode;
    }

    /**
     * @param managementMode the management mode we're configure with (intune, SecureHub)
     */
    public void setManagementMode(PolicyHelper.ManagementMode managementMode)
    {
        this.managementMode = managementMode;
    }

    public void setModeSwitching(boolean modeSwitching)
    {
        this.modeSwitching = modeSwitching;
    }

    /**
     * @param networkAccess network access mode that sdk core should use
     */
    public void setMvpnNetworkAccess(PolicyHelper.MamSdkMvpnNetworkAccess networkAccess)
    {
        this.mvpnNetworkAccess = networkAccess;
    }

    public void setNsIntranetAppList(List<String> nsIntranetAppList)
    {
        this.nsIntranetAppList = nsIntranetAppList;
    }

    public void setNsIntranetIpList(List<String> nsIntranetIpList)
    {
        this.nsIntranetIpList = nsIntranetIpList;
    }

    public void setNsSplitTunnelMode(SplitTunnelRules.SplitTunnelMode nsSplitTunnelMode)
    {
        this.nsSplitTunnelMode = nsSplitTunnelMode;
    }

    /**
     * @param nsSuffixList - NetScaler Suffix Resource List
     */
    public void setNsSuffixList(List<String> nsSuffixList)
    {
        this.nsSuffixList = nsSuffixList;
    }

    /**
     * @param numPinnedKeys Number of pinning info keys received from Secure Hub.
     */
    public void setNumPinnedKeys(int numPinnedKeys)
    {
        this.numPinnedKeys = numPinnedKeys;
    }

    /**
     * @param pinnedPublicKeys Pinning info for public keys received from Secure Hub
     */
    public void setPinnedPublicKeys(HashMap<String, ArrayList<String>> pinnedPublicKeys)
    {
        this.pinnedPublicKeys = pinnedPublicKeys;
    }

    public void setReverse(boolean reverse)
    {
        this.reverse = reverse;
    }

    public void setSplitTunnelRules(SplitTunnelRules splitTunnelRules)
    {
        this.splitTunnelRules = splitTunnelRules;
    }

    /**
     * @param trustAllCerts True if SDK Core should accept Gateway Server certificate
     * even if it is not trusted.
     */
    public void setTrustAllCerts(boolean trustAllCerts)
    {
        this.trustAllCerts = trustAllCerts;
    }

    public void setTunnelExcludeDomainList(List<String> tunnelExcludeDomainList)
    {
        this.tunnelExcludeDomainList = tunnelExcludeDomainList;
    }

    public void setTunnelExcludeIpList(List<String> tunnelExcludeIpList)
    {
        this.tunnelExcludeIpList = tunnelExcludeIpList;
    }

    /**
     * @param url Base URL of the setup request
     * to the Gateway Server including scheme and port.
     */
    public void setUrl(String url)
    {
        this.url = url;
    }

    /**
     * @param userAcceptedCertKeyStore the user the certificates the user accepted on server
     * connection
     */
    public void setUserAcceptedCertKeyStore(byte[] userAcceptedCertKeyStore)
    {
        this.userAcceptedCertKeyStore = userAcceptedCertKeyStore;
    }

    /**
     * @param userAcceptedCertKeyStorePassword password to unlock the keystore
     * where certificates accepted by user are stored
     */
    public void setUserAcceptedCertKeyStorePassword(char[] userAcceptedCertKeyStorePassword)
    {
        this.userAcceptedCertKeyStorePassword = userAcceptedCertKeyStorePassword;
    }

    /**
     * @param userAgent User-Agent header which gets modified
     */
    public void setUserAgent(String userAgent)
    {
        this.userAgent = userAgent;
    }

    public void setXmsBackgroundServices(List<String> xmsBackgroundServices)
    {
        this.xmsBackgroundServices = xmsBackgroundServices;
    }

    public void setXmsReverseExcludedDomainList(List<String> xmsReverseExcludedDomainList)
    {
        this.xmsReverseExcludedDomainList = xmsReverseExcludedDomainList;
    }

    /**
     * @return TunnelConfiguration JSON object serialized to be stored in SecureStorage.
     */
    @Override
    public JSONObject toJSONObject() throws JSONException
    {
        ExtJsonObject object = new ExtJsonObject();

        object.put("expiration", expiration);
        object.put("modeSwitching", modeSwitching);
        object.put("fipsMode", fipsMode);
        object.put("url", url);
        object.put("agAddress", agAddress);
        object.put("agHost", agHost);
        object.put("userAgent", userAgent);
        object.put("cookie", cookie); //MVPN Cookie from NS
        object.put("debugEnabled", debugEnabled);
        object.putByteArray("userAcceptedCertKeyStore", userAcceptedCertKeyStore); //User-accepted certificate list
        object.putCharArray("userAcceptedCertKeyStorePassword", userAcceptedCertKeyStorePassword);
        object.put("numPinnedKeys", numPinnedKeys);
        object.put("cookieExpired", cookieExpired);
        object.put("trustAllCerts", trustAllCerts);
        object.put("reverse", reverse);
        object.put("direct", direct);
        object.putListString("nsIntranetAppList", nsIntranetAppList);
        object.putListString("nsIntranetIpList", nsIntranetIpList);
        object.putListString("nsSuffixList", nsSuffixList);
        // tunnelExcludeDomainList is written further down, after applyDefaults, so the loopback
        // range is always saved.
        object.putListString("tunnelExcludeIpList", tunnelExcludeIpList);
        object.putListString("xmsReverseExcludedDomainList", xmsReverseExcludedDomainList);
        object.putListString("xmsBackgroundServices", xmsBackgroundServices);

        // The mode is put twice under the same key, once before and once after applyDefaults, so
        // the second write overwrites the first with the same value.
        if (nsSplitTunnelMode != null)
            object.put("nsSplitTunnelMode", nsSplitTunnelMode.name());

        // Apply the defaults so that all the data ends up in the serialized object
        applyDefaults();

        object.putListString("tunnelExcludeDomainList", tunnelExcludeDomainList);
        // Serializing also rebuilds the split tunnel rules, so rules created earlier through
        // setSplitTunnelRules are replaced.
        splitTunnelRules = new SplitTunnelRules(this);

        if (nsSplitTunnelMode != null)
            object.put("nsSplitTunnelMode", nsSplitTunnelMode.name());

        if (managementMode != null)
        {
            object.put("managementMode", managementMode.name());
        }
        if (mvpnNetworkAccess != null)
        {
            object.put("mvpnNetworkAccess", mvpnNetworkAccess.name());
        }

        return object;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();

        sb.append("TunnelConfiguration:");
        sb.append("\n");
        sb.append("  expiration = ").append(expiration);
        sb.append("\n");
        sb.append("  url = ").append(url);
        sb.append("\n");
        sb.append("  agHost = ").append(agHost);
        sb.append("\n");
        sb.append("  agAddress = ").append(agAddress);
        sb.append("\n");
        sb.append("  trustAllCerts = ").append(trustAllCerts);
        sb.append("\n");
        // The cookie and the key material are masked so that secrets never reach the log output.
        sb.append("  cookie = ").append((cookie == null || cookie.isEmpty()) ? "null" : "...");
        sb.append("\n");
        sb.append("  cookie valid = ").append(isValidCookie());
        sb.append("\n");
        sb.append("  cookieExpired = ").append(cookieExpired);
        sb.append("\n");
        sb.append("  userAcceptedCertKeyStore = ").append(userAcceptedCertKeyStore == null ? "null" : "...");
        sb.append("\n");
        sb.append("  userAcceptedCertKeyStorePassword = ").append(userAcceptedCertKeyStorePassword == null ? "null" :
                "...");
        sb.append("\n");
        sb.append("  fipsMode = ").append(fipsMode);
        sb.append("\n");
        sb.append("  modeSwitching = ").append(modeSwitching);
        sb.append("\n");
        sb.append("  userAgent = ").append(userAgent);
        sb.append("\n");
        sb.append("  direct = ").append(direct);
        sb.append("\n");
        sb.append("  reverse = ").append(reverse);
        sb.append("\n");
        sb.append("  debugEnabled = ").append(debugEnabled);
        sb.append("\n");
        sb.append("  numPinnedKeys = ").append(numPinnedKeys);
        sb.append("\n");
        sb.append("  splitTunnelMode = ").append(nsSplitTunnelMode);
        sb.append("\n");
        sb.append("  tunnelExcludeDomainList = ").append(tunnelExcludeDomainList);
        sb.append("\n");
        sb.append("  tunnelExcludeIpList = ").append(tunnelExcludeIpList);
        sb.append("\n");
        sb.append("  nsIntranetAppList = ").append(nsIntranetAppList);
        sb.append("\n");
        sb.append("  nsIntranetIpList = ").append(nsIntranetIpList);
        sb.append("\n");
        sb.append("  nsSuffixList = ").append(nsSuffixList);
        sb.append("\n");
        sb.append("  xmsReverseExcludedDomainList = ").append(xmsReverseExcludedDomainList);
        sb.append("\n");
        sb.append("  xmsBackgroundServices = ").append(xmsBackgroundServices);
        sb.append("\n");
        sb.append("  managementMode = ").append(managementMode);
        sb.append("\n");
        sb.append("  mvpnNetworkAccess = ").append(mvpnNetworkAccess);
        return sb.toString();
    }

    /**
     * Updates this configuration from the mVPN configuration in the MAM SDK results
     * and saves it to SecureStorage.
     *
     * @param sdkAppContext the SDK app's context
     * @param mamSdkResults Object containing all the results from intune
     * @throws MamSdkException if the mVPN configuration or the AAAC cookie is missing
     */
    public void updateMvpnConfig(Context sdkAppContext, MamSdkResults mamSdkResults) throws MamSdkException
    {
        GatewaySession gatewaySession = mamSdkResults.mvpnConfiguration;
        // Both required inputs are checked before any field is changed, so a failure leaves this
        // configuration as it was.
        if (gatewaySession == null)
        {
            throw new MamSdkException("Failed to retrieve mVPN Configuration in Intune mode.");
        }
        logger.debug1("MVPNConfiguration = " + gatewaySession.toString());

        String aaacCookie = mamSdkResults.aaacCookie;
        if (TextUtils.isEmpty(aaacCookie))
        {
            throw new MamSdkException("Failed to retrieve NSC AAAC Cookie in Intune mode.");
        }

        setCookie(aaacCookie);
        // An empty user agent from the session keeps the current value instead of clearing it.
        if (!TextUtils.isEmpty(gatewaySession.getUserAgent()))
        {
            setUserAgent(gatewaySession.getUserAgent());
        }
        // These are set as given, possibly null; unlike the JSON constructor, nothing replaces a
        // null here with an empty list.
        setNsIntranetIpList(gatewaySession.getRouteList());
        setNsSuffixList(gatewaySession.getSuffixList());
        // reverse split tunnel, tunnel everything, or Intranet based split tunnel
        setNsSplitTunnelMode(gatewaySession.isSplitTunnelBit18Set() ? SplitTunnelRules.SplitTunnelMode.REVERSE :
                (gatewaySession.isSplitTunnelBit17Set() ? SplitTunnelRules.SplitTunnelMode.OFF : SplitTunnelRules.SplitTunnelMode.ON));
        // Safe from a null mode, since the line above always sets one of the three values.
        logger.detail("MVPNConfiguration SplitTunnel mode set to " + this.getNsSplitTunnelMode().name());

        // Initialize fields used in Private Subnet list
        setSplitTunnelRules(new SplitTunnelRules(this));

        // putJsonObject is expected to serialize through toJSONObject, which applies defaults and
        // rebuilds the rules again.
        boolean res = SecureStorageAPI.getInstance().putJsonObject(sdkAppContext, KEY_TUNNEL_CONFIGURATION,
                this, 0);
        // A failed save is only logged; the updated configuration stays in memory and the method
        // returns normally.
        if (!res)
        {
            logger.critical("Failed to save TunnelConfig to SecureStorage");
        }
    }

}
