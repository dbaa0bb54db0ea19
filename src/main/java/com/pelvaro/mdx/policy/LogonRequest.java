package com.pelvaro.mdx.policy;

import com.pelvaro.mdx.plugins.Management;

/**
 * A logon the lock screen is to start: why it is needed now, why it was first asked for, and the
 * transition (to managed) it belongs to, if any. Every reason starts as NoReason.
 */
public class LogonRequest {
    public Management.LogonReasonEnum reason = Management.LogonReasonEnum.NoReason;
    public Management.LogonReasonEnum initialReason = Management.LogonReasonEnum.NoReason;
    public Management.LogonReasonEnum transitionReason = Management.LogonReasonEnum.NoReason;
}
