/*
 * Maps resource-refresh errors and reacts to them in the policy chain: checkPolicy may raise the
 * logon-to-refresh-resource error code, and handleError turns that code into a pending logon
 * request on the host.
 */
package com.pelvaro.mdx.policy;

import android.content.Context;

import com.pelvaro.MAM.Android.ManagedApp.AppPreferences;
import com.pelvaro.MAM.Android.ManagedApp.LockedAppController;
import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.managers.ActivationStateManager;
import com.pelvaro.mdx.plugins.Management;

public class ResourceRefreshTask extends ErrorCodeMapper
{
    /**
     * Registers this mapper for the ResourceRefreshPolicies domain, with ResourceRefreshError as
     * the enum that errorFor maps codes into.
     */
    public ResourceRefreshTask()
    {
        super(ErrorCodeMapper.ErrorDomain.ResourceRefreshPolicies, Management.ResourceRefreshError.class);
    }

    @Override
    public void checkPolicy(Context context) {
        final Management.ManagementState initialManagementState = Management.getInitialManagementState(context);

        // The code is also withheld while either home-app error code is set or while
        // HookSettings.disabled is true.
        if (initialManagementState == Management.ManagementState.WorxDemo &&
                !ActivationStateManager.hasErrorCode(Management.ERROR_CODE_WORX_HOME_IPC_FAILURE) &&
                !ActivationStateManager.hasErrorCode(Management.ERROR_CODE_WORX_HOME_IS_MISSING) &&
                !AppPreferences.getBoolean(context, "AppResourceEnumerated", false) &&
                !HookSettings.disabled) {
            // Demo mode with app resources not yet enumerated: a logon is needed to refresh them
            ActivationStateManager.addErrorCode(Management.ERROR_CODE_LOGON_TO_REFRESH_RESOURCE);
        }
    }

    @Override
    public void handleError(ActivityHost host, PolicyChain chain)
    {
        // The host must be a LockedAppController; any other ActivityHost fails this cast.
        final LockedAppController lockedappController = (LockedAppController) host;
        final Management.ResourceRefreshError failure = (Management.ResourceRefreshError) errorFor(chain.getErrorCode());

        // For LogonToRefreshResource the chain stops here and leaves the pending logon request,
        // with both reasons set to ResourceRefreshRequested, for the controller; every other error
        // goes to the next handler.
        switch (failure) {
            case LogonToRefreshResource:
                lockedappController.pendingLogonRequest = new LogonRequest();
                lockedappController.pendingLogonRequest.reason = Management.LogonReasonEnum.ResourceRefreshRequested;
                lockedappController.pendingLogonRequest.initialReason = Management.LogonReasonEnum.ResourceRefreshRequested;
                break;
            default:
                chain.next(lockedappController);
                break;
        }
    }

}
