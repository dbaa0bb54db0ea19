package com.pelvaro.nsg;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.lib.DNSCache;
import com.pelvaro.mdx.lib.IntuneUtils;
import com.pelvaro.mdx.networking.SecureBrowseInvocationHandler;
import com.pelvaro.mdx.plugins.Agent;
import com.pelvaro.mdx.plugins.Logging;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * This class will be used to resolve whitelisted hosts. If resolving fails,
 * this class will retry related requests after an interval for a particular
 * number of times. The resolved addresses are stored in the map of
 * whitelisted domains.
 */
final class WhitelistResolver implements Runnable {

    /**
     * Counts the reschedules left in the current cycle; three retries follow the first attempt, so
     * four runs at most before giving up.
     */
    private int retryCount = 3;

    // Resolves the whitelisted hosts when a network is available and
    // reschedules itself while resolution or connectivity keeps failing
    @Override
    public void run() {
        boolean networkConnected = false;
        // HookSettings.context is cast to Context, so it has to be set before this task runs.
        ConnectivityManager connectivityManager = (ConnectivityManager) ((Context)HookSettings.context).getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if(activeNetwork!=null)
            networkConnected = activeNetwork.isConnectedOrConnecting();

        if (networkConnected) {
            // we have a connection, start resolving the host names that we need to resolve
            try {
                resolveWhitelist();
                // Only a full success resets the counter here; a partial failure throws before
                // this line.
                retryCount = 3; //successful resolution - reset the counter to start fresh for next cycle
            } catch (GatewayConnectionHandler.GatewayException e) {
                // Continue to retry after a 30 seconds
                if (retryCount-- > 0) {
                    Logging.getPlugin().Debug("MDX-GWConnectionHandler", "Could not resolve some hosts, will try again");
                    // The same instance is rescheduled, so retryCount carries over from one
                    // attempt to the next.
                    GatewayConnectionHandler.whitelistExecutor.schedule(this, 30, TimeUnit.SECONDS);
                } else {
                    // Give up until the next refresh interval
                    retryCount = 3; //unsuccessful resolution - now reset the counter to start new cycle
                    Logging.getPlugin().Warning("MDX-GWConnectionHandler", "Still could not resolve some hosts. Giving up until next refresh interval");
                }
            }
            catch (Exception e) {
                Logging.getPlugin().Warning("MDX-GWConnectionHandler", "Exception occurred during whitelist resolution", e);
            }
        } else {
            // Retry once every minute in case network service is not available
            if (retryCount-- > 0) {
                Logging.getPlugin().Debug("MDX-GWConnectionHandler", "Network not connected, will try again");
                GatewayConnectionHandler.whitelistExecutor.schedule(this, 1, TimeUnit.MINUTES);
            } else {
                retryCount = 3; //now reset the counter to start new cycle
                Logging.getPlugin().Debug("MDX-GWConnectionHandler", "Network still not connected. Giving up until next refresh interval");
            }
        }
        // Opened on every path, including give-up and reschedule, so threads waiting on
        // whitelistResolved are released after each attempt whatever the outcome.
        GatewayConnectionHandler.whitelistResolved.open();
    }

    /**
     * This method will resolve the whitelisted hosts
     * @throws GatewayConnectionHandler.GatewayException if some hosts could not be resolved
     */
    private void resolveWhitelist() throws GatewayConnectionHandler.GatewayException {
        // Always rebuild dnsMap with our stored list of DNSs
        boolean success = true;

        // A copy, so the authority hosts added below never grow the shared telemetryHosts.
        List<String> hosts = new ArrayList<String>(SecureBrowseInvocationHandler.telemetryHosts);

        if(Agent.isManagedByIntune())
        {
            hosts.addAll(SecureBrowseInvocationHandler.authorityHosts);
        }

        // A fresh map is built and swapped in whole, so readers under the lock never see a partly
        // filled map.
        ConcurrentHashMap<String, String> tempmap = new ConcurrentHashMap<String, String>(hosts.size());
        for (String host : hosts) {
            // Every host is tried even after a failure, so one bad name does not block the others.
            success &= resolveHost(host, tempmap);
        }

        String authorityHost = IntuneUtils.authorityHost;
        if (authorityHost != null) {
            success &= resolveHost(authorityHost, tempmap);
        }

        synchronized (GatewayConnectionHandler.lock) {

            // The map is published even when some hosts failed, so resolved entries are usable
            // before the retry.
            GatewayConnectionHandler.whitelistedDomains = tempmap;
        }

        if (!success) {
            // We will not be storing the complete DNS so the caller must schedule
            // a retry operation
            throw new GatewayConnectionHandler.GatewayException();
        }
    }


    /**
     * Returns false only on UnknownHostException. A host already in DNSCache goes into map with its
     * cached address.
     */
    private boolean resolveHost(String host, Map<String, String> map) {
        String dns = DNSCache.getDNSFromCache(host);
        if (dns == null) {
            // Cache the address if it's not already cached
            try {
                // maxAge is in milliseconds, set it to 5 minutes
                InetAddress[] addrs = InetAddress.getAllByName(host);

                for (InetAddress addr : addrs) {
                    dns = addr.getHostAddress();
                    // Cache entries live 5*60*1000 = 300000 ms, which is five minutes.
                    DNSCache.addDNSToCache(host, dns, 5*60*1000);

                    // Keyed by address, so two hosts sharing an address keep only the last host
                    // put.
                    map.put(dns, host);

                    Logging.getPlugin().Debug("MDX-GWConnectionHandler", "Added whitelisted domain: " + host + "[" + dns + "] to map");
                }

            } catch (UnknownHostException e) {
                Logging.getPlugin().Warning("MDX-GWConnectionHandler", "Could not resolve [" + host + "]");
                return false;
            }
        } else {
            map.put(dns, host);
        }
        return true;
    }

}
