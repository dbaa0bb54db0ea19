package com.pelvaro.exchange;

import android.content.Context;
import android.text.TextUtils;

import com.pelvaro.email.CertCache;
import com.pelvaro.email.Email;
import com.pelvaro.email.EmailPolicyManager;
import com.pelvaro.emailcommon.http.ResponseBase;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.HostAuth;
import com.pelvaro.worx.sdk.MDXApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Wraps one ResponseBase and adds status and header checks on top of it. Instance getters other
 * than getStream and close dereference the response without a null check.
 */
public class HttpResponseHelper {

    private static final java.util.regex.Pattern BASIC_AUTH_PATTERN = java.util.regex.Pattern.compile("\\s*Basic(\\srealm=\\\"([^\\\"]*)\\\")?\\s*", Pattern.CASE_INSENSITIVE);
    boolean authRetried=false;
	final ResponseBase response;
	
	public HttpResponseHelper(ResponseBase response) throws IOException {
		this.response=response;
	}
	
	/**
	 * The wrapped response is flagged as retried only when this response is itself a 401 or 403;
	 * the local flag is stored either way.
	 */
	public void setAuthRetried(boolean authRetried) {
		this.authRetried=authRetried;
		if(isAuthStatus(getStatusCode()) && authRetried)
		    response.setAuthRetried(true);
	}

    /**
     * Uses the application context, so callers without a Context get the same cert cache side
     * effects as isAuthFailureWithCleanup.
     */
    public static boolean isAuthFailure(int code, long accountId){
        return isAuthFailureWithCleanup(Email.getAppContext(), code, accountId);
    }

    /**
     * Always runs handleAuthFailure first, so the cert cache may be changed even when the result
     * is false.
     */
    public static boolean isAuthFailureWithCleanup(Context context, int code, long accountId){


            boolean doesMdxEnabledAccountUseMdxCert = handleAuthFailure(context, code, accountId);

            // 401 is always an auth failure; 403 only when the account uses the MDX client
            // certificate (or the account / its host auth can't be found).
            boolean appCertExists = doesMdxEnabledAccountUseMdxCert;
        return ((code == 401) || ( appCertExists && (code==403)));
    }
    /**
     * 449 and 403 count as provisioning errors. A 403 is excluded only when the account uses the
     * MDX certificate and no app certificate is present. The cert cache side effect runs for every
     * code.
     */
    public static boolean isProvisioningError(Context context, int code, long accountId){
        boolean doesMdxAccountUseMdxCert = handleAuthFailure(context, code, accountId);

        // A 403 for an account using the MDX client certificate while no app certificate
        // is available is not treated as a provisioning error.
        if (code == 403 && doesMdxAccountUseMdxCert && !MDXApplication.isAppCertAvailable(context)) {
            return false;
        }

        return (code == 449 || code == 403);
    }
    /**
     * Update cert cache based on response status code for accounts using the MDX client certificate.
     * 401: Set certificate issuers as untrusted in cert cache.
     * 403: Update the cert cache for the account.
     *
     * @param context      context within which this method is being invoked.
     * @param statusCode   HTTP response status code.
     * @param accountId    Exchange Account id that we are trying to lookup/authenticate
     * @return true if the account uses the MDX client certificate.
     */

    private static boolean handleAuthFailure(Context context, int statusCode, long accountId) {
        // The cert cache is only touched when the account uses the MDX client certificate.
        boolean appCertIfAvailable = isMdxClientCertUsed(context, accountId);


        if (appCertIfAvailable) {
            if (statusCode == 403) {
                EmailPolicyManager.updateCertCacheForAccount(context, accountId);
            } else if (statusCode == 401) {
              CertCache.setUntrusted(accountId, true);
            }
        }
        return appCertIfAvailable;
    }

    /**
     * Check if MDX client certificate should be used for the
     * specific account; true when the account or its host auth can't be found.
     */
    private static boolean isMdxClientCertUsed(Context context, long accountId) {
        // Minus one means no account, so the check falls through to the default of true.
        if (accountId != -1L) {
            final Account account = Account.restoreAccountWithId(context, accountId);
            if (account != null) {
                final HostAuth hostAuth = HostAuth.restoreHostAuthWithId(context,
                    account.getHostAuthKeyReceived());
                if (hostAuth != null) {
                    return hostAuth.isUsingMDXClientCert();
                }
            }
        }

        // Any lookup that fails, whether the id is minus one, the account is missing or its host
        // auth is missing, assumes the MDX certificate is in use.
        return true;
    }

    /**
     * Null-safe, unlike the other instance getters that read the response.
     */
    public InputStream getStream() {
        return (response==null)?null:response.getStream();
    }
	
	public int getStatusCode() {
        return response.getStatusCode();
    }

	public boolean isAuthRetried() {
		return authRetried;
	}
	
	public String getHeader(String name) {
        return response.getHeader(name);
    }
	
	public int getContentLength() {
        return response.getLength();
    }
	
	public void close() {
	    if(response != null) {
            response.release();
        }
	}
	
	/**
	 * Repeated headers are joined with '#'. For example, values a and b give "a#b". Returns an
	 * empty string when getHeaders yields null.
	 */
	public String getHeaderValues(String name) {
	    List<String> values = response.getHeaders(name);
	    return values != null ? TextUtils.join("#", values) : "";
	}
	
	public boolean hasBasicAuthChallenge() {
        final String wwwAuthHeader = getHeader("WWW-Authenticate");
        return isBasicAuthHeader(wwwAuthHeader);
    }
	
	public boolean isStatus451() {
	    return response != null && response.getStatusCode() == 451;
	}
	
    /**
     * The header is split on commas and the result is true if any token alone matches the Basic
     * pattern. For example, 'Negotiate, Basic realm="x"' matches. A comma inside a realm value
     * splits that token, so it will not match.
     */
    private static boolean isBasicAuthHeader(String result) {
        if(TextUtils.isEmpty(result)) return false;
        String[] tokens = result.split(",");
        // String.split never returns null, and for a non-empty input it never returns an empty
        // array either; the check is only defensive.
        if(tokens == null || tokens.length <= 0) {
            return false;
        }
        boolean isAuthenticate = false;
        for (String token : tokens) {
            final Matcher authHeaderMatcher = BASIC_AUTH_PATTERN.matcher(token);
            isAuthenticate = authHeaderMatcher.matches();
            if (isAuthenticate) {
                break;
            }
        }
        return isAuthenticate;
    }

	 public String getHeaderValue(String name) {
	        return response.getHeader(name);
	    }
	
    public boolean isMultipartSync() {
        return "application/vnd.ms-sync.multipart".equalsIgnoreCase(getHeader("Content-Type"));
    }
    
    /**
     * Only values starting with "http" are returned; anything else, including an empty value,
     * gives null.
     */
    public String getLocationUrl() {
        String result = getHeaderValue("X-MS-Location");
        if (!TextUtils.isEmpty(result) && result.startsWith("http")) {
            return result;
        } else return null;
    }

    /**
     * Reports success purely on a zero content length, without looking at the status code.
     */
    public boolean isSuccess() {
        return (getContentLength() == 0);
    }
    
	
	public static boolean isAuthStatus(int status) {
		return status == 401 || status == 403;
	}
	
	public static boolean isStorageFull(int status) {
		return status == 507;
	}
	
	public static boolean isServerError(int status) {
		return status == 500;
	}
	
	public static boolean isNotFound(int status) {
		return status == 404;
	}

}
