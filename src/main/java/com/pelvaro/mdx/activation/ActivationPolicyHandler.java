/*
 * Checks activation policy and turns activation errors into an action on screen. checkPolicy reads
 * the opt-in profile ID, the error codes already stored in ActivationStateManager, a stored
 * preference and the license, and records or updates at most one error code per call. handleError
 * maps the chain's error code to an ActivationError and either sets the host's intent or hands
 * over to the next handler.
 */
package com.pelvaro.mdx.activation;

import android.content.Context;

import com.pelvaro.MAM.Android.ManagedApp.AppPreferences;
import com.pelvaro.MAM.Android.ManagedApp.RHelper;
import com.pelvaro.mdx.managers.ActivationStateManager;
import com.pelvaro.mdx.plugins.Activation;
import com.pelvaro.mdx.plugins.Logging;
import com.pelvaro.mdx.plugins.Management;
import com.pelvaro.mdx.policy.ActivityHost;
import com.pelvaro.mdx.policy.ErrorCodeMapper;
import com.pelvaro.mdx.policy.PolicyChain;

public class ActivationPolicyHandler extends ErrorCodeMapper {
	public ActivationPolicyHandler() {
		// Registers the domain and the enum class with the base mapper, which errorFor depends on.
		super(ErrorCodeMapper.ErrorDomain.ActivationPolicies, Activation.ActivationError.class);
	}

	@Override
	public void checkPolicy(Context context) {
		int profileId = Management.getOptInProfileID();
		// Branches are checked in order and only the first match acts, so a missing-home code
		// suppresses both the refresh and the not-subscribed checks.
		if (!ActivationStateManager.hasErrorCode(
				Management.ERROR_CODE_WORX_HOME_IS_MISSING) &&
				ActivationStateManager.hasErrorCode(Management.ERROR_CODE_LOGON_TO_REFRESH_RESOURCE)
				&& !AppPreferences.getBoolean(context, "AppResourceEnumerated", false))
			ActivationStateManager.addErrorCode(Management.ERROR_CODE_LOGON_TO_REFRESH_RESOURCE);
		else if(!ActivationStateManager.hasErrorCode(
				Management.ERROR_CODE_WORX_HOME_IS_MISSING)
				&& profileId == -1)
			ActivationStateManager.addErrorCode(Management.ERROR_CODE_APP_NOT_SUBSCRIBED);
		else if (!ActivationHelper.checkLicense(context))
			ActivationStateManager.updateErrorCode(Activation.ERROR_CODE_UNLOCK_REQUIRED,
					ActivationHelper.isNotMailApp());
		else if (profileId != -1)
			Logging.getPlugin().Warning("MDX-PolicyManager",
					"optInProfileId = " + profileId);
	}

	@Override
	public void handleError(ActivityHost h, PolicyChain c) {
		// Only expect to get Activation policy regarding to activation
		switch ((Activation.ActivationError) errorFor(c.getErrorCode())) {
			// The host's intent is set to the activation screen.
			case UnlockRequired:
				if (h.getActivity().getResources().getBoolean(RHelper.get_resource("ctxmam_isTablet")))
					h.setIntent(ActivateActivity.createIntent(h.getActivity()));
				else
					h.setIntent(ActivateActivity.createIntent(h.getActivity()));
				break;
			default:
				// Codes this handler does not handle go on to the next handler in the chain.
				c.next(h);
				break;
		}
	}
}
