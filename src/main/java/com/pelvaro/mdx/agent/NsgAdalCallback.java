/*
 * Receives the outcome of NSG authentication. Errors go to IntuneAgent.handleAdalFailure. A
 * success stores the info in the static IntuneAgent.nsgAdalInfo, unblocks the host and sends the
 * agent a recheck request.
 */
package com.pelvaro.mdx.agent;

import com.pelvaro.mdx.lib.AdalUtils;
import com.pelvaro.mdx.plugins.Logging;
import com.pelvaro.mdx.policy.ActivityHost;

class NsgAdalCallback implements AdalUtils.AdalCallbacks
{
    final IntuneAgent agent;
    NsgAdalCallback(IntuneAgent agent)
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
        Logging.getPlugin().Detail ("MDX-IntuneAgent", "NSG ADAL Async Authentication returned " + info);
        IntuneAgent.nsgAdalInfo = info;
        host.setBlocked(false);
        this.agent.sendRecheckRequestMessage(host.getActivity(), true);
    }
}
