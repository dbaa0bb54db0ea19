/*
 * Maps session-policy error indexes to SessionError values and reacts to them as one step of a
 * policy chain.
 */
package com.pelvaro.mdx.sessioncheck;

import com.pelvaro.MAM.Android.ManagedApp.RHelper;
import com.pelvaro.mdx.policy.ActivityHost;
import com.pelvaro.mdx.policy.ErrorCodeMapper;
import com.pelvaro.mdx.policy.PolicyChain;
import com.pelvaro.mdx.plugins.Management;
import com.pelvaro.mdx.plugins.Management.SessionError;

public final class SessionPolicyHandler extends ErrorCodeMapper {

	public SessionPolicyHandler() {
		super(ErrorDomain.SessionPolicies, SessionError.class);
	}

	@Override
	public void handleError(ActivityHost activity, PolicyChain policy) {
        Management mgmt = Management.getPlugin();

		// For OnlineSessionRequired it starts the session-check task with a progress string
		// resource; every other error passes control on with policy.next.
		SessionError error = (SessionError)errorFor(policy.getErrorIndex());
		switch (error) {
		case OnlineSessionRequired:
			int resourceID = RHelper
					.get_resource("CITRIX_MAM_CHECKING_SESSION_STATE");

			activity.startAsyncTask(mgmt.getSessionCheckAsyncTask(activity.getActivity(), activity.getHandler()), resourceID);
			break;
		default:
			policy.next(activity);
			break;
		}
	}
}
