/*
 * Holds process-wide static proxy gateway settings: host, port, an enabled flag and an in-memory
 * STA ticket. getStaTicket fetches a ticket from policy when none is held, and refreshStaTicket
 * fetches one on every call. When the ticket changes, setStaTicket reconfigures the SSL session
 * manager on a background task and persists the ticket. setEnabled(false) resets the SSL session
 * manager to no host, port -1 and an empty ticket. Set the host and port before storing a new
 * ticket, because the background task reads them when it runs.
 */
package com.pelvaro.exchange.loopback;

import android.text.TextUtils;

import com.pelvaro.LogHelper;
import com.pelvaro.email.Email;
import com.pelvaro.email.EmailPolicyManager;
import com.pelvaro.email.security.PinningTrustManager;
import com.pelvaro.email.security.SystemTrustManager;
import com.pelvaro.emailcommon.http.HttpClientFactory;
import com.pelvaro.emailcommon.provider.StaTicketRecord;
import com.pelvaro.emailcommon.utility.BackgroundTask;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.pelvaro.http.ssl.SslSessionManager;
import com.pelvaro.mdx.sdk.MDXProvider;

import java.nio.charset.Charset;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import javax.net.ssl.TrustManager;

public class ProxyConfiguration {

    /**
     * Stays null until setHost receives a non-empty value; isConfigured reports false while it is
     * null.
     */
    private static String host;

    /**
     * Defaults to 443; setPort stores any value, and isConfigured treats 0 as not configured.
     */
    private static int port = 443;

    private static boolean enabled;

    private static String logTag = "ProxyConfiguration";

    public static void setHost(String proxyHost) {
        // Empty or null input is ignored, so the previous host stays; the host is stored
        // lower-cased in the root locale.
        if (!TextUtils.isEmpty(proxyHost))
            host = proxyHost.toLowerCase(Locale.ROOT);
    }

    public static void setPort(int proxyPort) {
        port = proxyPort;
    }

    public static void setEnabled(boolean enabled) {

        ProxyConfiguration.enabled = enabled;

        if (!enabled) { //reset sslsession manager to default values

            boolean acceptAllSslCenrts = EmailPolicyManager.isAcceptAllSslCerts();

            String tlsVersion = EmailPolicyManager.getTlsVersion();

            TrustManager trustManager = null;

            // Uses a null trust manager and the default HTTP client, but the accept-all flag and
            // TLS version are read fresh from policy.
            SslSessionManager.configure(null, -1, "", acceptAllSslCenrts,trustManager, tlsVersion, HttpClientFactory.createDefault());
        }

    }

    public static String getHost() {
        return host;
    }

    public static int getPort() {
        return port;
    }

    /**
     * All three must hold; for example, enabled with host "gw" and port 0 gives false.
     */
    public static boolean isConfigured() {
        return enabled && host != null && port!=0;
    }

    /**
     * Starts empty rather than null, so hasStaTicket is false and the first getStaTicket call
     * fetches a ticket.
     */
    private static String staTicket = "";

    public static String getStaTicket() {
        if (TextUtils.isEmpty(staTicket)) {
            // A null fetch result is stored as null and returned; the next call fetches again,
            // because isEmpty treats null as empty.
            setStaTicket(EmailPolicyManager.fetchStaTicket(true));
        }
        return staTicket;
    }

    public static boolean refreshStaTicket() {
        // Returns true only when the fetch gave a non-empty ticket. If memory is empty, the
        // getStaTicket call below does its own fetch before the comparison.
        boolean success = false;

        final String updatedSta = EmailPolicyManager.fetchStaTicket(true);
        if(!TextUtils.isEmpty(updatedSta)) {
            if(! updatedSta.equals(getStaTicket())) { //differs from one in memory, update it
                String classname = ProxyConfiguration.class.getSimpleName();
                try {
                    // Only SHA-256 hex digests of the old and new tickets are logged, never the
                    // ticket text.
                    MessageDigest md = MessageDigest.getInstance("SHA-256");
                    md.update(getStaTicket().getBytes(Charset.forName("UTF-8")));
                    LogHelper.debug(classname, "silent fetch, Old STA: " + CommonUtils.toHex(md.digest()));
                    md.reset();
                    md.update(updatedSta.getBytes(Charset.forName("UTF-8")));
                    LogHelper.debug(classname, "silent fetch, updated STA: " + CommonUtils.toHex(md.digest()));
                }catch(NoSuchAlgorithmException e){
                    LogHelper.debug(classname, "Unable to calculate hash digest of STA Ticket");
                }
            }
            setStaTicket(updatedSta);
            success = true;
        }
        return success;
    }

    public static void setStaTicket(String sta) {
        // The runnable captures sta, so it uses this ticket even if the field changes before the
        // task runs. The field is assigned below whether or not a task is scheduled.
        if( sta != null && !sta.equals(staTicket) ) {
            BackgroundTask.execute(new Runnable() {
                @Override
                public void run() {
                    TrustManager trustManager = null;

                    String tlsVersion;

                    boolean acceptAllSslCenrts;

                    try {

                        // If the PinningTrustManager constructor throws, trustManager stays null
                        // and configure still runs with null. The outer catches handle the same
                        // exception types thrown elsewhere in this block.
                        if (MDXProvider.isCertPinningRequired(Email.getAppContext())) {
                            try {
                                trustManager = new PinningTrustManager(new HostPort(getHost(), getPort()));
                            } catch (NoSuchAlgorithmException e) {
                                LogHelper.error(logTag, LogHelper.formatStackTrace(e));
                            } catch (KeyStoreException e) {
                                LogHelper.error(logTag, LogHelper.formatStackTrace(e));
                            }
                        } else {
                            trustManager = new SystemTrustManager();
                        }

                    } catch (NoSuchAlgorithmException e) {
                        LogHelper.error(logTag, LogHelper.formatStackTrace(e));
                    } catch (KeyStoreException e) {
                        LogHelper.error(logTag, LogHelper.formatStackTrace(e));
                    }

                    acceptAllSslCenrts = EmailPolicyManager.isAcceptAllSslCerts();

                    tlsVersion = EmailPolicyManager.getTlsVersion();

                    // Configuration happens before the ticket is persisted, and it uses
                    // HttpClientFactory.create(null) rather than the default client used by
                    // setEnabled.
                    SslSessionManager.configure(getHost(), getPort(), sta, acceptAllSslCenrts, trustManager, tlsVersion, HttpClientFactory.create(null));

                    // Persist the STA ticket
                    StaTicketRecord.persistStaTicket(Email.getAppContext(), sta);
                }
            });
        }

        staTicket = sta;
    }

    //check if there a STA Ticket in memory
    public static boolean hasStaTicket() {
        // Checks memory only; unlike getStaTicket, it never fetches.
        return !TextUtils.isEmpty(staTicket);
    }
}
