package com.pelvaro.ldap;

import android.text.TextUtils;

import com.pelvaro.LogHelper;
import com.pelvaro.email.EmailPolicyManager;
import com.pelvaro.emailcommon.account.RecipientInfo;
import com.pelvaro.emailcommon.account.RecipientInfoSource;
import com.pelvaro.emailcommon.http.ManagedSocketFactory;
import com.novell.ldap.LDAPAttribute;
import com.novell.ldap.LDAPConnection;
import com.novell.ldap.LDAPException;
import com.novell.ldap.LDAPSearchResults;
import com.novell.ldap.LDAPSearchConstraints;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 
 * Provide features for LDAP certificate look up.
 *
 */
public class LdapHelper
{

    /**
     * Look up certificates from LDAP server for multiple recipients. Return
     * <code>RecipientInfoSource</code> that contains certificates of all
     * recipients.
     * 
     * @param recipients
     *            Email address of recipients.
     * @param settings
     *            LdapSettings
     * @return RecipientInfoSource.
     */
    public static RecipientInfoSource lookupCertificates(ArrayList<String> recipients, LdapSettings settings)
    {
        try
        {
            LDAPSearchResults results = search(buildFilter(recipients), new String[]
            { "mail", "userCertificate" }, settings);
            if (results != null)
            {
                return parseEntries(results);
            }
        }
        catch (LDAPException e)
        {
            LogHelper.error("LDAPHelper", "Error fetching certs from LDAP server = " + e.getMessage());
        }
        catch (UnsupportedEncodingException e)
        {
            LogHelper.error("LDAPHelper", "Error fetching certs from LDAP server = " + e.getMessage());
        }
        // Null here covers missing configuration, a malformed address and any LDAP or encoding
        // error, so callers must handle it.
        return null;
    }

    /**
     * Construct a search filter by given recipients.
     * 
     * @param recipients
     *            Email address of recipients.
     * @return The filter to search.
     */
    private static String buildFilter(ArrayList<String> recipients)
    {
        StringBuilder sb = new StringBuilder();
        for (String recipient : recipients)
        {
            sb.append("(mail=").append(escapeFilterValue(recipient)).append(")");
        }
        if (recipients.size() > 1)
        {
            // With more than one recipient, the per-address terms are wrapped in an OR and a
            // single term stays bare. Two addresses give "(|(mail=a)(mail=b))" and one gives
            // "(mail=a)". An empty list yields an empty filter.
            sb.insert(0, "(|").append(")");
        }
        return sb.toString();
    }

    /**
     * Escape the characters that have a special meaning in an LDAP search
     * filter value.
     * 
     * @param value
     *            The raw value.
     * @return The escaped value.
     */
    private static String escapeFilterValue(String value)
    {
        // String.valueOf turns a null address into the text "null" instead of throwing, so the
        // loop always has a string to walk.
        String raw = String.valueOf(value);
        StringBuilder sb = new StringBuilder();
        for (char c : raw.toCharArray())
        {
            switch (c)
            {
                // Each filter-special character becomes a backslash plus its two hex digits, so
                // "a*b" becomes "a\2ab". The backslash itself is escaped too, so it is not read as
                // the start of an escape.
                case '\\':
                    sb.append("\\5c");
                    break;
                case '*':
                    sb.append("\\2a");
                    break;
                case '(':
                    sb.append("\\28");
                    break;
                case ')':
                    sb.append("\\29");
                    break;
                case '\0':
                    sb.append("\\00");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Parse the search results. Return <code>RecipientInfoSource</code> that
     * contains certificates of all recipients.
     * 
     * @param results
     * @return RecipientInfoSource that contains certificates of all recipients.
     */
    private static RecipientInfoSource parseEntries(LDAPSearchResults results)
    {

        RecipientInfoSource recipientInfoSource = new RecipientInfoSource();

        while (results.hasMore())
        {
            try
            {
                Iterator allAttributes = results.next().getAttributeSet().iterator();

                // A fresh RecipientInfo is built per entry and added only when the whole entry
                // reads without an exception.
                RecipientInfo recipientInfo = new RecipientInfo();

                while (allAttributes.hasNext())
                {
                    LDAPAttribute attribute = (LDAPAttribute) allAttributes.next();
                    // The plain and ";binary" attribute names are both accepted, compared
                    // case-insensitively.
                    if (attribute.getName().equalsIgnoreCase("userCertificate")
                            || attribute.getName().equalsIgnoreCase("userCertificate;binary"))
                    {
                        recipientInfo.getRecipientCertificate().setCertificates(attribute.getByteValue());
                    }
                    else if (attribute.getName().equalsIgnoreCase("mail"))
                    {
                        recipientInfo.setEmailAddress(attribute.getStringValue());
                    }
                }
                recipientInfoSource.addRecipientInfo(recipientInfo);
            }

            catch (LDAPException e)
            {
                if (e.getResultCode() == 85 || e.getResultCode() == 91)
                {
                    // Timeout or connection failure: stop reading results.

                    LogHelper.error("LDAPHelper", "Error connecting to LDAP server = " + e.getMessage());

                    break;
                }

                // Other errors only affect the current entry, thus continue.

                LogHelper.debug("LDAP", "" + e.getMessage());
            }
        }
        return recipientInfoSource;
    }

    /**
     * Set up the connection to the LDAP server and execute an search.
     * 
     * @param filter
     *            The search filter for the search.
     * @param attributes
     *            The attributes set of the result.
     * @return the search results, or null if no valid server is configured.
     * @throws UnsupportedEncodingException
     * @throws LDAPException
     */
    private static LDAPSearchResults search(String filter, String[] attributes, LdapSettings settings)
            throws LDAPException, UnsupportedEncodingException
    {

        String baseNamespace = EmailPolicyManager.getBaseDN();
        String address = EmailPolicyManager.getLdapAddress();

        // Base DN and server address come from policy, not from the settings argument. Without
        // either, no connection is attempted and null is returned.
        if (TextUtils.isEmpty(baseNamespace) || TextUtils.isEmpty(address))
            return null;

        LDAPSearchConstraints ldapConstraints;
        ldapConstraints = new LDAPSearchConstraints();
        // Fetch all results before search returns so the connection can be closed afterwards.
        ldapConstraints.setBatchSize(0);

        // The socket factory is set statically on LDAPConnection, so it applies to every
        // connection made afterwards, not just this one.
        LDAPConnection.setSocketFactory(new ManagedSocketFactory());

        LDAPConnection mLdapConn = new LDAPConnection();
        mLdapConn.setConstraints(ldapConstraints);

        // The address must be exactly host:port. Any other colon count, such as a missing port,
        // skips the search and returns null. A non-numeric port makes Integer.parseInt throw
        // NumberFormatException, which is not caught here.
        String ipAndPort[] = address.split(":");

        // Invalid ldap server address configured
        if (ipAndPort.length != 2)
        {
            return null;
        }

        try
        {
            mLdapConn.connect(ipAndPort[0], Integer.parseInt(ipAndPort[1]));

            // Binding happens only when policy disallows anonymous access; otherwise the search runs
            // unauthenticated.
            if (!EmailPolicyManager.isSMimeLdapAnonymous())
            {

                mLdapConn.bind(settings.getVersion(), settings.getBaseDn(), settings.getCertificate());
            }

            return mLdapConn.search(baseNamespace, LDAPConnection.SCOPE_SUB, filter, attributes, false);
        }
        finally
        {
            try
            {
                mLdapConn.disconnect();
            }
            catch (LDAPException e)
            {
                LogHelper.debug("LDAP", "" + e.getMessage());
            }
        }

    }

}
