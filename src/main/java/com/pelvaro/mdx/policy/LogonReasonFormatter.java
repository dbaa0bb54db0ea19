package com.pelvaro.mdx.policy;

import com.pelvaro.mdx.plugins.Management;

/**
 * The logon reason the agent is sent and the diagnostics log keep, in the agent's form
 * ("Logon Reason: { online = UserRequested }"), with the first and the transition reason when set.
 */
public final class LogonReasonFormatter {

    private LogonReasonFormatter() {
    }

    public static String format(LogonRequest request) {
        StringBuilder text = new StringBuilder("Logon Reason: { online = ").append(request.reason);
        if (request.initialReason != Management.LogonReasonEnum.NoReason && request.initialReason != request.reason) {
            text.append(", initial = ").append(request.initialReason);
        }
        if (request.transitionReason != Management.LogonReasonEnum.NoReason) {
            text.append(", transition = ").append(request.transitionReason);
        }
        return text.append(" }").toString();
    }
}
