/*
 * Raises a logon step when the app is not subscribed, as part of a transition policy chain. It
 * handles that step by placing a pending TransitionToManaged logon request on the
 * LockedAppController.
 */
package com.pelvaro.mdx.policy;

import android.content.Context;

import com.pelvaro.MAM.Android.ManagedApp.LockedAppController;
import com.pelvaro.MAM.Android.ManagedAppHelper.Interface.MAMAppInfo;
import com.pelvaro.mdx.plugins.Management;

import java.util.List;

public class TransitionPolicy extends ErrorCodeMapper 
{
	public final int logonToTransitionCode;

	public enum TransitionError {
		NoError,
		LogonToTransition,
		InvalidError;

		static public TransitionError fromCode(int code) {
			switch (code){
				case 0:
					return NoError;

				case 1:
					return LogonToTransition;

				default:
					return InvalidError;
			}
		}
	}

	public TransitionPolicy() {
		super(ErrorDomain.TransitionPolicies, TransitionError.class);

		// The enum value is mapped once to this domain's numeric code and kept for callers.
		this.logonToTransitionCode = codeFor(TransitionError.LogonToTransition);		
	}

	@Override
	public PolicyChain buildTransitionPolicy(Context context, List<Integer> blockingCodes) 
	{
		boolean unsubscribed = Management.getSubscriptionState() != MAMAppInfo.SubscriptionState.SUBSCRIBED;
		// The unsubscribed flag is passed along with the LogonToTransition error when the chain is
		// created.
		return createChain(TransitionError.LogonToTransition, unsubscribed);
	}

	@Override
	public void handleError(ActivityHost savedActivity, PolicyChain chain) {
		LockedAppController laController = (LockedAppController)savedActivity;
		// The host must be a LockedAppController. The code comes from getErrorIndex through
		// fromCode, where 1 selects LogonToTransition and anything other than 0 or 1 gives
		// InvalidError.
		TransitionError code = TransitionError.fromCode(chain.getErrorIndex());

		switch (code) {	
			case LogonToTransition: {
				laController.pendingLogonRequest = new LogonRequest();
				laController.pendingLogonRequest.reason = Management.LogonReasonEnum.TransitionToManaged;
				laController.pendingLogonRequest.initialReason = Management.LogonReasonEnum.TransitionToManaged;
				// The chain's data is cast to Boolean, so this step expects a Boolean there.
				laController.optInPending = (Boolean) chain.getData();
				} break;

			default:
				chain.next(laController);
		}
	}
}
