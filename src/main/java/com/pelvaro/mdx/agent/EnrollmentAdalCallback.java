/*
 * Receives the outcome of enrollment authentication. Errors go to IntuneAgent.handleAdalFailure. A
 * success stores the info in the static IntuneAgent.enrollmentAdalInfo, where IntuneTokenCallback
 * reads its access token, then enrolls or completes enrollment, unblocks the host and rechecks
 * policy.
 */
package com.pelvaro.mdx.agent;

import android.app.Activity;

import com.pelvaro.mdx.lib.AdalUtils;
import com.pelvaro.mdx.lib.IntuneUtils;
import com.pelvaro.mdx.managers.ActivationStateManager;
import com.pelvaro.mdx.managers.PolicyManager;
import com.pelvaro.mdx.plugins.Logging;
import com.pelvaro.mdx.policy.ActivityHost;
import com.pelvaro.mdx.policy.IntunePolicyHandler;
import com.pelvaro.mdx.policy.PolicyChain;

class EnrollmentAdalCallback implements AdalUtils.AdalCallbacks
{
    final IntuneAgent agent;

    EnrollmentAdalCallback(IntuneAgent agent)
    {
        this.agent = agent;
    }

    @Override
    public void onAdalError(ActivityHost host, Exception exception)
    {
        agent.handleAdalFailure(host, exception);
    }

    @Override
    public void onAdalSuccess(ActivityHost host, AdalUtils.AdalInfo info)
    {
        Activity activity = host.getActivity();
        // The chain is taken before the enrollment steps run and is handed to recheckPolicyChange
        // at the end.
        PolicyChain chain = PolicyManager.getInstance().getPolicyChain(activity);
        Logging.getPlugin().Detail ("MDX-IntuneAgent", "Enrollment ADAL Async Authentication returned " + info);
        // Stored even when info is null, replacing any earlier result.
        IntuneAgent.enrollmentAdalInfo = info;

        // Only a result carrying an access token clears the token-required error; a null info or
        // token leaves the error set.
        if ((info != null) && (info.accessToken != null))
        {
            ActivationStateManager.removeErrorCode(IntunePolicyHandler.mamEnrollmentTokenRequiredError);
        }

        if (!IntuneUtils.isMAMEnrolled())
        {
            this.agent.enrollWithAdalInfo(host.getActivity(), info);
        }
        else
        {
            agent.onEnrollmentSucceeded(activity);
        }

        // The host is unblocked only after the enrollment or success handling has returned.
        host.setBlocked(false);
        this.agent.recheckPolicyChange(activity, chain);
    }
}
