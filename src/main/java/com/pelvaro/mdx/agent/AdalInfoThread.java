/*
 * When started as a thread, runs IntuneAgent.refreshAdalInfo with the given context off the
 * caller's thread, logging the attempt first.
 */
package com.pelvaro.mdx.agent;

import android.content.Context;

import com.pelvaro.mdx.plugins.Logging;

class AdalInfoThread extends Thread
{
    final IntuneAgent agent;
    final Context context;

    AdalInfoThread(IntuneAgent agent, Context context)
    {
        this.agent = agent;
        this.context = context;
    }

    @Override
    public void run()
    {
        Logging.getPlugin().Info("MDX-IntuneAgent", "Trying to get ADAL Info via thread");
        agent.refreshAdalInfo(this.context);
    }
}
