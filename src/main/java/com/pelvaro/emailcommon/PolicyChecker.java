package com.pelvaro.emailcommon;

import com.pelvaro.emailcommon.provider.AccountPolicy;

/**
 * Answers whether an account's server policy restricts what a message may carry.
 */
public final class PolicyChecker {
    private PolicyChecker() {
    }

    /** A policy that bars html or attachments, or caps the attachment size, restricts the account. */
    public static boolean isRestricted(AccountPolicy policy) {
        return policy != null && (policy.mDontAllowHtml || policy.mDontAllowAttachments || policy.mMaxAttachmentSize > 0);
    }
}
