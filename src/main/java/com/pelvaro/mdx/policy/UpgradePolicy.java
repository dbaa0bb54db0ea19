/*
 * Enforces the required-upgrade grace period and builds the upgrade dialogs. checkPolicy compares
 * the time since an upgrade became available with the grace period, and once that period has run
 * out it replaces the available and warning codes with the required code. handleError computes the
 * minutes left, picks a dialog for the chain's UpgradeError, and stores it on the
 * LockedAppController with its skip, retry or continue listener. formatUpgradeDuration and
 * getUpgradeTimeText turn a minute count into the localized number and unit shown in those
 * messages.
 */
package com.pelvaro.mdx.policy;

import android.content.Context;

import com.pelvaro.MAM.Android.ManagedApp.LockedAppController;
import com.pelvaro.MAM.Android.ManagedApp.RHelper;
import com.pelvaro.mdx.managers.ActivityResultListener;
import com.pelvaro.mdx.managers.ActivationStateManager;
import com.pelvaro.mdx.managers.PolicyManager;
import com.pelvaro.mdx.plugins.Management;

import java.util.concurrent.TimeUnit;

public class UpgradePolicy extends ErrorCodeMapper {
	public class UpgradeTimeText
	{
		public String text;
		public String unit;
	}

	public UpgradePolicy() {
		super(ErrorDomain.UpgradePolicies, Management.UpgradeError.class);
	}

	@Override
	public void checkPolicy(Context context) {
		long upgradeAvailTime = Management.getUpgradeAvailableTime();

		// A non-positive available time skips the check, and the DisableRequiredUpgrade policy
		// turns enforcement off.
		if ((upgradeAvailTime > 0) && !PolicyManager.getBooleanPolicy("DisableRequiredUpgrade")) {
			long currentTime = System.currentTimeMillis();
			long currentDuration = currentTime - upgradeAvailTime;
			long graceDuration = PolicyManager.getUpgradeGracePeriod();

			// Time frame is passed, block usage
			if (graceDuration <= currentDuration) {
				ActivationStateManager.addErrorCode(Management.ERROR_CODE_UPGRADE_REQUIRED);
				ActivationStateManager.removeErrorCode(Management.ERROR_CODE_UPGRADE_AVAILABLE);
				ActivationStateManager.removeErrorCode(Management.ERROR_CODE_UPGRADE_WARNING);
			}
		}
	}

	/**
	 * The duration is in minutes. A value strictly above a day is rounded to whole days, a value
	 * above an hour to whole hours, and a value above 1 stays in minutes. Anything else, including
	 * zero or a negative value, shows as 1 minute. Example: 2000 / 1440 = 1.39 rounds to 1 day,
	 * while exactly 1440 is not above a day and gives 24 hours.
	 */
	public UpgradeTimeText formatUpgradeDuration(Context context, int duration) {
		long DAY = TimeUnit.DAYS.toMinutes(1);
		long HOUR = TimeUnit.HOURS.toMinutes(1);

		UpgradeTimeText durationText = new UpgradeTimeText();

		if ((double)duration / DAY > 1) {
			durationText.text = String.format("%d", Math.round((double)duration / (double)DAY));
			durationText.unit = context.getString(RHelper.get_resource("CTXDAYS"));
		} else if ((double)duration / HOUR > 1){
			durationText.text = String.format("%d", Math.round((double)duration / (double)HOUR));
			durationText.unit = context.getString(RHelper.get_resource("CTXHOURS"));
		} else if (duration > 1){
			durationText.text = String.format("%d", (long)duration);
			durationText.unit = context.getString(RHelper.get_resource("CTXMINUTES"));
		} else {
			durationText.text = String.format("%d", 1);
			durationText.unit = context.getString(RHelper.get_resource("CTXMINUTE"));
		}

		return durationText;
	}

	public String getUpgradeTimeText(Context context, int duration) {
		UpgradeTimeText durationText = formatUpgradeDuration(context, duration);
		return durationText.text + " " +  durationText.unit;
	}

	@Override
	public void handleError(ActivityHost savedActivity, PolicyChain chain) {
		LockedAppController laController = (LockedAppController)savedActivity;
		long logoffTime = Management.getUpgradeAvailableTime();
		long currentDuration = System.currentTimeMillis() - logoffTime;
		long expirationDuration = PolicyManager.getUpgradeGracePeriod();

		// Adding 1 counts a partial minute as a whole one. For example, 90,500 ms remaining
		// truncates to 1 minute and shows as 2. Once the grace period has passed, the result can
		// be zero or negative, and formatUpgradeDuration shows it as 1 minute.
		int minutesLeft = (int)TimeUnit.MILLISECONDS.toMinutes(expirationDuration - currentDuration) + 1;

		Management.UpgradeError code = (Management.UpgradeError)errorFor(chain.getErrorCode());
		switch (code){
			case UpgradeRequired:
				laController.dialog = new ActivityResultListener(
						laController.activity,
						RHelper.get_resource("CITRIX_MAM_AppUpdateGracePeriodExpiredAlertMsg"),
						RHelper.get_resource("CITRIX_MAM_AlertButtonUPDATENOW"),
						laController.skipListener,
						RHelper.get_resource("CITRIX_MAM_AlertButtonQUIT"),
						laController.retryListener);
				// Only the required code is removed here; the available and warning cases leave
				// their codes in place.
				ActivationStateManager.removeErrorCode(
						Management.ERROR_CODE_UPGRADE_REQUIRED);
				break;
			case UpgradeAvailable:
				String defer_msg = String.format(laController.activity.getString(RHelper.get_resource("CITRIX_MAM_AppUpdateDeferAlertMsg")), getUpgradeTimeText(laController.activity, minutesLeft));
				laController.dialog = new ActivityResultListener(
						laController.activity,
						defer_msg,
						RHelper.get_resource("CITRIX_MAM_AlertButtonUPDATENOW"),
						laController.skipListener,
						RHelper.get_resource("CITRIX_MAM_AlertButtonLATER"),
						laController.continueListener);
				break;
			case UpgradeWarning:
				UpgradeTimeText durationText = formatUpgradeDuration(laController.activity, minutesLeft);
				// The warning message takes the number and the unit as separate format arguments,
				// whereas the defer message gets them joined by getUpgradeTimeText.
				String warning_msg = String.format(laController.activity.getString(RHelper.get_resource("CITRIX_MAM_AppUpdateGracePeriodWarningAlertMsg")), durationText.text ,durationText.unit);
				laController.dialog = new ActivityResultListener(
						laController.activity,
						warning_msg,
						RHelper.get_resource("CITRIX_MAM_AlertButtonUPDATENOW"),
						laController.skipListener,
						RHelper.get_resource("CITRIX_MAM_AlertButtonLATER"),
						laController.continueListener);
				break;
			case UpgradeInProgress:
				String progress_msg = String.format(laController.activity.getString(RHelper.get_resource("CITRIX_MAM_UPGRADING_MSG")), PolicyManager.getAppName(laController.activity));
				// This dialog passes 0 and null where the other dialogs pass a second button and
				// its listener.
				laController.dialog = new ActivityResultListener(
						laController.activity,
						progress_msg,
						RHelper.get_resource("CITRIX_MAM_AlertButtonQUIT"),
						laController.retryListener,
						0,
						null);
				break;
			default:
				chain.next(laController);
		}
	}
}
