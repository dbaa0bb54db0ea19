/*
 * Connects the external management agent app, reached through MAMProviderClient and
 * MDXProviderClient, to the Agent plugin framework. setAgent discovers the provider, reads an
 * initial bundle and decides whether this agent works alone, switching PluginManager modes to
 * match. register then enrolls the app, and refreshOnline and refreshOffline re-read the bundle
 * through applyBundle. The latest bundle, its Policies string and the configured flag live in
 * static fields, so all instances share them, and getPolicies, getBundle and getIsConfigured
 * report whatever the most recent call stored.
 */
package com.pelvaro.mdx.agent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelvaro.MAM.Android.ManagedApp.AppPreferences;
import com.pelvaro.MAM.Android.ManagedApp.ManagedAppUtils;
import com.pelvaro.mdx.MDXPluginAnnotation;
import com.pelvaro.mdx.common.MDXDiscovery;
import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.lib.IntuneUtils;
import com.pelvaro.mdx.lib.MAMProviderClient;
import com.pelvaro.mdx.lib.MDXProviderClient;
import com.pelvaro.mdx.managers.ActivationStateManager;
import com.pelvaro.mdx.managers.PolicyManager;
import com.pelvaro.mdx.managers.ProcessStateManager;
import com.pelvaro.mdx.plugins.Agent;
import com.pelvaro.mdx.plugins.Encryption;
import com.pelvaro.mdx.plugins.Logging;
import com.pelvaro.mdx.plugins.Management;
import com.pelvaro.mdx.plugins.PluginManager;
import com.pelvaro.mdx.policy.ActivityHost;

@MDXPluginAnnotation(name = "XMAgent")
public class XMAgent extends Agent
{
    /**
     * Latest bundle from the agent. It may be null, or an empty Bundle after an IPC failure in
     * setAgent.
     */
    private static Bundle bundle = null;
    /**
     * Set by setAgent from provider discovery, and required by isAgentPresent.
     */
    private static boolean agentFound = false;
    /**
     * False until setAgent decides otherwise. getIsConfigured returns it unchanged.
     */
    private static boolean configured = false;
    private static String enrollmentUsername = null;
    /**
     * Raw Policies string from the last bundle read. Null or empty means there are no policies.
     */
    private static String policies;

    /**
     * Returns whether this agent should act alone. The caller's agentOnly value can be overridden
     * by what the bundle shows.
     */
    @Override
    public boolean setAgent(Context context, boolean agentOnly)
    {
        agentFound = MDXDiscovery.confirmOrMigrateProvider(context);
        // With discovery failed and agentOnly false, this only logs and returns false. With
        // agentOnly true, the bundle is read even though discovery failed.
        if (!agentFound && !agentOnly)
        {
            Logging.getPlugin().Warning("MDX-XMAgent", "Did not discover XM Agent");
        }
        else
        {
            int apiVersion = MAMProviderClient.getVersion(context);
            Logging.getPlugin().Info("MDX-XMAgent", "XM Agent version = " + apiVersion);

            bundle = MAMProviderClient.getAppInfo(context, true, false, HookSettings.appInfoQuery);
            if (bundle != null)
            {
                policies = bundle.getString("Policies");
                if (!TextUtils.isEmpty(policies))
                {
                    Logging.getPlugin().Info("MDX-XMAgent", "Obtained initial policies from XM Agent");
                    // Having policies forces both agentOnly and configured to true, whatever the
                    // caller passed.
                    agentOnly = configured = true;
                }
                else
                {
                    // A missing accountConfigured key counts as configured. For example,
                    // configured true with IntuneUtils.bIntuneFound true gives agentOnly false.
                    configured = bundle.getBoolean("accountConfigured", true);
                    agentOnly = configured && !IntuneUtils.bIntuneFound;
                    Logging.getPlugin().Warning("MDX-XMAgent", "Did not obtain policies from XM Agent, accountConfigured=" + configured
                        + ", set XM Agent = " + (agentOnly ? "yes" : "no"));
                }

                // MDM-only mode overrides everything above: policies and bundle are discarded, the
                // plugin manager switches modes, and false is returned.
                if (MAMProviderClient.isMDMOnly())
                {
                    if (policies != null)
                    {
                        Logging.getPlugin().Critical("MDX-XMAgent", "Policies detected in MDM-only mode.");
                    }
                    policies = null;
                    bundle = null;
                    PluginManager.switchToXMMDMOnly();
                    Logging.getPlugin().Warning("MDX-XMAgent", "Switching to MDM only mode.");
                    agentOnly = false;
                }
            }
            else
            if (ActivationStateManager.hasErrorCode(Management.ERROR_CODE_WORX_HOME_IPC_FAILURE))
            {
                Logging.getPlugin().Warning("MDX-XMAgent", "Did not obtain a bundle from the XM Agent due to IPC Error");
                // An empty bundle is kept so getBundle returns non-null and isAgentPresent can
                // hold even with bIntuneFound set; configured is forced true.
                bundle = new Bundle();
                configured = true;
            }
            else
            {
                Logging.getPlugin().Warning("MDX-XMAgent", "Did not obtain a bundle from the XM Agent");
            }

            // Reached with agentOnly true from any branch above except MDM-only, which clears it.
            if (agentOnly)
            {
                PluginManager.switchToMDX();
                Agent.agentID = 1;
            }
        }
        return agentOnly;
    }

    /**
     * Returns true only when registration succeeds on the path chosen by ManagedAppUtils.edition.
     */
    @Override
    public boolean register(Context context)
    {

        boolean registered = false;
        // The missing-provider error is re-evaluated on every call: it is set if discovery fails
        // and cleared if it succeeds. While it is set, nothing else runs and false is returned.
        ActivationStateManager.updateErrorCode(Management.ERROR_CODE_WORX_HOME_IS_MISSING, !MDXDiscovery.confirmOrMigrateProvider(context));
        if (!ActivationStateManager.hasErrorCode(Management.ERROR_CODE_WORX_HOME_IS_MISSING))
        {
            // Non-GENERAL editions register directly with the opt-in profile hash and the app
            // version.
            if (!ManagedAppUtils.edition.equals(ManagedAppUtils.AppEdition.GENERAL))
            {
                // Mimic enrollment in XM Agent
                String appVersion = ManagedAppUtils.getAppVersion(context);
                Bundle optInBundle = MDXProviderClient.registerWithProfile(context, Management.getOptInProfileHash(), appVersion);
                // A bundle with Policies outside MDM-only mode sets the state to Transition and
                // persists the transitioning flag and profile hash before the bundle is applied.
                if (optInBundle != null && optInBundle.containsKey("Policies") && MAMProviderClient.isMDMOnly() == false)
                {
                    Logging.getPlugin().Info("MDX-XMAgent", "auto-transitioning to managed mode");
                    Management.setManagementState(Management.ManagementState.Transition);
                    String profileHash = Management.getOptInProfileHash();
                    Management.setProfileHash(profileHash);
                    AppPreferences.putValues(context, "Transitioning", true, "ProfileHash", profileHash);
                    bundle = optInBundle;
                    policies = bundle.getString("Policies");
                    Management.getPlugin().updateFromBundle(context, optInBundle);
                    registered = true;
                }
                else
                {
                    Logging.getPlugin().Warning("MDX-XMAgent", "Did not register with any Store/Account");
                    // The profile ID becomes -1 and the not-subscribed error is added only when
                    // neither MDM-only mode nor bIntuneFound applies.
                    if (!MAMProviderClient.isMDMOnly() && !IntuneUtils.bIntuneFound)
                    {
                        // Account may not be entitled for our app
                        Logging.getPlugin().Info("MDX-XMAgent", "SecureHub is the agent but our app couldn't register - missing entitlement? " +
                            "OptInProfileId = INVALID (-1)");
                        Management.setOptInProfileID(-1);
                        ActivationStateManager.addErrorCode(Management.ERROR_CODE_APP_NOT_SUBSCRIBED);
                    }
                }
            }
            else
            {
                // Check that the agent's account is our managing account, and abort if it's not
                applyBundle(context, false);
                // Checked after applyBundle has read a fresh bundle. An empty opt-in hash means
                // there is no account to register with.
                if (TextUtils.isEmpty(Management.getOptInProfileHash()))
                {
                    Logging.getPlugin().Warning("MDX-XMAgent", "Did not find any valid Store/Accounts to register with");
                    Management.setOptInProfileID(-1);
                }
                else if (!TextUtils.isEmpty(Management.getProfileHash()) && !Management.getProfileHash().equals(Management.getOptInProfileHash()))
                {
                    Logging.getPlugin().Warning("MDX-XMAgent", "Store registration failed due to different user/domain/address");
                    Management.setProfileHash("");
                    Management.setOptInProfileID(-1);
                }
                else
                {
                    registered = true;
                }
            }
        }

        return registered;
    }

    @Override
    public void checkEncryptionPoliciesAndSetErrorCode(Context context)
    {
    }

    /**
     * Reads app info from the provider and copies a non-null result into Management, HookSettings
     * and the static fields. It returns whether a bundle came back; a null result leaves the
     * earlier bundle and policies in place.
     */
    private boolean applyBundle(Context context, boolean enroll)
    {
        int version = MAMProviderClient.getVersion(context);

        // Counts as registered if PolicyManager reports registration or encryption keys exist; the
        // negation is passed to getAppInfo.
        boolean registered = PolicyManager.isRegistered() || Encryption.getHaveEncryptionKeys();

        Bundle optInBundle = MAMProviderClient.getAppInfo(
            context,
            !registered,
            enroll,
            ManagedAppUtils.edition.name());

        if (optInBundle != null)
        {
            bundle = optInBundle;
            // Missing keys fall back to aggregation 0, a null store id and full VPN support true.
            Management.setMobileAppAggregation(bundle.getLong("MobileAppAggregation", 0));
            Management.setStoreId(bundle.getString("StoreID", null));
            HookSettings.gatewaySupportsFullVpn = bundle.getBoolean("GatewaySupportsFullVpn", true);

            policies = bundle.getString("Policies");
            ProcessStateManager.updatePluginFromBundle(context, bundle, "MDX-XMAgent");
        }

        return optInBundle != null;
    }

    @Override
    public boolean refreshOnline(ActivityHost host) throws Exception
    {
        // The online refresh passes enroll as true, using the host's activity.
        return applyBundle(host.getActivity(), true);
    }

    @Override
    public boolean refreshOffline(Context context)
    {
        boolean result = false;
        // The base class check must pass first; otherwise no bundle is read and false is returned.
        if (super.refreshOffline(context))
        {
          result = applyBundle(context, false);
        }
        return result;
    }

    @Override
    public byte[] getPolicies()
    {
        // Null for null or empty policies; otherwise the string's bytes in the platform default
        // charset.
        byte[] policy = null;
        if (!TextUtils.isEmpty(policies))
        {
            policy = XMAgent.policies.getBytes();
        }
        return policy;
    }

    @Override
    public Bundle getBundle()
    {
        return bundle;
    }

    @Override
    public boolean getIsConfigured(Context context)
    {
        return configured;
    }

    @Override
    public String getVersion()
    {
        // Reads the static MAMProviderClient.apiVersion field rather than querying the provider.
        return String.valueOf(MAMProviderClient.apiVersion);
    }

    @Override
    public String getName()
    {
        return "Citrix MDX";
    }

    @Override
    public String getEnrollmentUsername()
    {
        return XMAgent.enrollmentUsername;
    }

    @Override
    public boolean isAgentPresent()
    {
        // Discovery is required in every case, and with bIntuneFound set a bundle must also exist.
        // For example, found with a null bundle is false only when bIntuneFound is true.
        return agentFound && ((IntuneUtils.bIntuneFound) ? (bundle != null) : true);
    }

    @Override
    public boolean isSessionValid(Context context)
    {
        // A null context is invalid; otherwise only a session check result of 0 counts as valid.
        return context != null && MAMProviderClient.getSessionCheck(context) == 0;
    }

    @Override
    public void installPlugin(Context context)
    {
        // Do nothing.
    }

    /**
     * Always reports the result as unhandled by this agent.
     */
    @Override
    public boolean onActivityResult(ActivityHost activityHost, int requestCode, int resultCode, Intent data)
    {
        // Do nothing.
        return false;
    }
}
