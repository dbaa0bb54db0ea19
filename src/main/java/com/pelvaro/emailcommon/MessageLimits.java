package com.pelvaro.emailcommon;

import android.content.Context;

import com.pelvaro.common.FeatureFlags;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.AccountPolicy;

public class MessageLimits
{
        // Get account policy for an account if it exists.
    public static AccountPolicy getPolicyForAccount(Context context, long accountId)
    {
        AccountPolicy accountPolicy = null;
        if (accountId != -1L)
        {
                Account account = Account.restoreAccountWithId(context, accountId);
                if (account != null && account.getPolicyKey() > 0)
                {
                        accountPolicy = AccountPolicy.restorePolicyWithId(context, account.getPolicyKey());
                }
        }
        return accountPolicy;
    }

    // Check if HTML is allowed in a message.
    public static boolean isHtmlAllowedForAccount(Context context, long accountId)
    {
        AccountPolicy accountPolicy = getPolicyForAccount(context, accountId);
        return isHtmlAllowed(accountPolicy);
    }

    public static boolean isHtmlAllowed(AccountPolicy policy)
    {
        // With no policy, HTML is allowed.
        return !(policy != null && policy.mDontAllowHtml);
    }

    private static int getTruncationSize(Context context, long accountId, boolean isHtml)
    {
        // -1 means no policy; the policy sizes are in kilobytes.
        int truncationSize = -1;
        AccountPolicy policy = getPolicyForAccount(context, accountId);

        if (policy != null)
        {
            truncationSize = isHtml ?  policy.mMaxHtmlTruncationSize: policy.mMaxTextTruncationSize;
        }
        return truncationSize;
    }

    // Get truncation size for either HTML or plain text emails.
    public static String getTruncationLimit(Context context, long accountId, boolean isHtml, String defaultPolicyLimit)
    {
        int oldPolicyLimit = getTruncationSize(context, accountId, isHtml);
                if (FeatureFlags.isLargeMailBoxOptimisation())
                {
                        // With the optimisation flag on, the limit is capped at 500 whatever the
                        // policy says, e.g. a policy of 4 KB gives min(4096, 500) = 500, and no
                        // policy gives 500 too.
                        return String.valueOf(oldPolicyLimit > 0 ? Math.min(oldPolicyLimit * 1024, 500) : 500);
                }

        // A policy size of 0 gives "0", which is used rather than the default; only -1 falls back
        // to defaultPolicyLimit.
        return
            oldPolicyLimit > -1 ?
                String.valueOf(oldPolicyLimit * 1024) :
                defaultPolicyLimit;
    }

    public static String getTruncationSizeCode(Context context, long accountId, boolean isHtml,
                                               String defaultPolicyLimit)
    {
        String sizeCode = defaultPolicyLimit;
        int size = getTruncationSize(context, accountId, isHtml);
        // mTextTruncation represents the policy settings for the truncation size of a plain text email body.
        // mHtmlTruncation represents the policy settings for the truncation size of an HTML email body.
        // These fields are measured in KB. The following values are possible:
        //
        // 0. No truncation
        // 1. 4 kilobytes
        // 2. 5 kilobytes
        // 3. 7 kilobytes
        // 4. 10 kilobytes
        // 5. 20 kilobytes
        // 6. 50 kilobytes
        // 7. 100 kilobytes
        // 8. no limit on the size of the body
        // If there is no policy limit, the default is used.
        if (size > -1)
        {
            // Converting to bytes before the comparisons, e.g. 5 KB becomes 5120 and maps to code
            // 2.
            size *= 1024;
            if (size == 0)
            {
                // No truncation
                sizeCode = "0";
            }
            else if (size <= 4096)
            {
                // 4 kb
                sizeCode = "1";
            }
            else if (size <= 5120)
            {
                // 5 kb
                sizeCode = "2";
            }
            else if (size <= 7168)
            {
                // 7 kb
                sizeCode = "3";
            }
            else if (size <= 10240)
            {
                // 10 kb
                sizeCode = "4";
            }
            else if (size <= 20480)
            {
                // 20 kb
                sizeCode = "5";
            }
            else if (size <= 51200)
            {
                // 50 kb
                sizeCode = "6";
            }
            else if (size <= 102400)
            {
                // 100 kb
                sizeCode = "7";
            }
            else
            {
                // no limit
                sizeCode = "8";
            }
        }
        return sizeCode;
    }
}
