/*
 * Decides whether an address's domain lies outside a domain set read from EmailPolicyManager,
 * using one lazily created shared instance. The set is fetched anew on every call, and isAllowed
 * answers true only when that set is non-empty and the address parses to a non-empty domain that
 * is not in it.
 */
package com.pelvaro.email;

import java.util.HashSet;

import com.pelvaro.emailcommon.mail.EmailAddress;

public class BlockedSenderFilter
{
  private static volatile BlockedSenderFilter instance;

  private BlockedSenderFilter()
  {
  }

  public static BlockedSenderFilter getInstance()
  {
    if (instance == null)
      synchronized (BlockedSenderFilter.class)
      {
        // The null check is repeated under the lock so that two racing threads still create only
        // one instance.
        if (instance == null)
          instance = new BlockedSenderFilter();
      }
    return instance;
  }

  public HashSet<String> getBlockedSet() {
      return EmailPolicyManager.getInternalDomainSet(Email.getAppContext());
  }

  public boolean hasBlockedSet()
  {
    HashSet<String> blockedSet = getBlockedSet();
    boolean result = false;
    if ((blockedSet != null) && (blockedSet.size() != 0))
      result = true;
    return result;
  }

  public boolean isAllowed(String address)
  {
    if (!hasBlockedSet())
        return false;
    HashSet<String> blockedDomainSet = getBlockedSet();
    if (EmailAddress.isValid(address) != false)
    {
      EmailAddress emailAddress = EmailAddress.parseSingle(address);
        if(null == emailAddress)
            return false;
      String domain = EmailAddress.extractDomain(emailAddress.getAddress());
        if (org.apache.commons.lang3.StringUtils.isEmpty(domain))
            return false;

      return !(blockedDomainSet.contains(domain.toLowerCase()));
    }
      return false;
  }
}
