/*
 * Turns provider app, registration, data and location error codes into alert dialogs on a
 * LockedAppController. handleError casts the host to that controller and maps the chain's code to
 * a Management.WorxHomeError through errorFor. It then assigns controller.dialog using the
 * controller's own listeners; some cases also change the management state or record a Management
 * error code with ActivationStateManager. Codes it does not handle go to ch.next, and
 * createInstallAlert decides between an install prompt and a quit-only message.
 */
package com.pelvaro.mdx.policy;

import android.content.Intent;
import android.provider.Settings;

import com.pelvaro.MAM.Android.ManagedApp.CtxProxyAppHelper;
import com.pelvaro.MAM.Android.ManagedApp.LockedAppController;
import com.pelvaro.MAM.Android.ManagedApp.RHelper;
import com.pelvaro.mdx.common.MDXDiscovery;
import com.pelvaro.mdx.lib.MDXProviderClient;
import com.pelvaro.mdx.managers.ActivationStateManager;
import com.pelvaro.mdx.managers.ActivityResultListener;
import com.pelvaro.mdx.managers.PolicyManager;
import com.pelvaro.mdx.plugins.Management;

public class WorxHomePolicy extends ErrorCodeMapper {
   public WorxHomePolicy() {
      super(ErrorDomain.WorxHomePolicies, Management.WorxHomeError.class);
   }

   @Override
   public void handleError(ActivityHost host, PolicyChain ch) {
      // The host must be a LockedAppController; any other ActivityHost fails this cast with a
      // ClassCastException.
      LockedAppController controller = (LockedAppController)host;
      Management.WorxHomeError error = (Management.WorxHomeError)this.errorFor(ch.getErrorCode());
      switch(error) {
      case TransitionToManagedSuccess:
         // On success the management state is switched to Managed and CtxProxyAppHelper is
         // notified before the confirmation dialog is built.
         Management.setManagementState(Management.ManagementState.Managed);
         CtxProxyAppHelper.onTransitionToManaged(controller.activity);
         controller.dialog = new ActivityResultListener(controller.activity, RHelper.get_resource("CITRIX_MAM_TRANSITION_TO_MANAGEMENT_SUCCESS"), RHelper.get_resource("CITRIX_MAM_AlertButtonOK"), controller.helpListener, 0, null);
         break;
      case TransitionToManagedFailed:
         controller.dialog = new ActivityResultListener(controller.activity, RHelper.get_resource("CITRIX_MAM_TRANSITION_TO_MANAGEMENT_FAILED"), RHelper.get_resource("CITRIX_MAM_AlertButtonOK"), controller.ignoreListener, 0, null);
         break;
      case WorxHomeIsMissing:
         // App services are disabled before the install prompt only when the provider app is
         // missing, not when it needs an upgrade.
         controller.disableAppServices();
         controller.dialog = createInstallAlert(controller, RHelper.get_resource("CITRIX_MAM_ReceiverNotInstalledAlertMsg"), RHelper.get_resource("CITRIX_MAM_WORXHOME_INSTALL_PLAY_STORE_REQUIRED"));
         break;
      case WorxHomeUpgradeRequired:
         // The fallback uses the store-required message, as the update message needs the provider
         // label filled in.
         controller.dialog = createInstallAlert(controller, RHelper.get_resource("CITRIX_MAM_WORXHOME_UPDATE_REQUIRED"), RHelper.get_resource("CITRIX_MAM_WORXHOME_INSTALL_PLAY_STORE_REQUIRED"));
         break;
      case AppIsNotRegistered:
         // The registration failure text is a format string filled with the provider label; its
         // only button is quit.
         String reg_msg = String.format(controller.activity.getString(RHelper.get_resource("CITRIX_MAM_REGISTRATION_FAILED_MSG")),MDXDiscovery.getProviderLabel());
         controller.dialog = new ActivityResultListener(controller.activity, reg_msg, RHelper.get_resource("CITRIX_MAM_AlertButtonQUIT"), controller.cancelListener, 0, null);
         break;
      case DataIsWiped:
         // In both this case and the wrong-keys case the QUIT button is wired to retryListener,
         // while the first button uses dismissListener or confirmListener.
         controller.dialog = new ActivityResultListener(controller.activity, RHelper.get_resource("CITRIX_MAM_DeviceDataHasBeenWipedAlertMsg"), RHelper.get_resource("CITRIX_MAM_AlertButtonOK"), controller.dismissListener, RHelper.get_resource("CITRIX_MAM_AlertButtonQUIT"), controller.retryListener);
         break;
      case WrongEncryptionKeys:
         controller.dialog = new ActivityResultListener(controller.activity, RHelper.get_resource("CITRIX_MAM_WRONG_ENCRYPTION_KEYS"), RHelper.get_resource("CITRIX_MAM_AlertButtonCLEARDATA"), controller.confirmListener, RHelper.get_resource("CITRIX_MAM_AlertButtonQUIT"), controller.retryListener);
         break;
      case DebugContentProvider:
         // Sets no dialog and records no error code.
         break;
      case AllowMockLocationSettingEnabled:
         controller.dialog = new ActivityResultListener(controller.activity, RHelper.get_resource("CITRIX_MAM_ALLOW_MOCK_LOCATION_SETTING_ENABLED"), RHelper.get_resource("CITRIX_MAM_AlertButtonQUIT"), controller.cancelListener, 0, null);
         // The mock location setting and a fake location app both record the same mock-location
         // error code.
         ActivationStateManager.addErrorCode(Management.ERROR_CODE_ALLOW_MOCK_LOCATION_SETTING_ENABLED);
         break;
      case GeofenceBreached:
         controller.dialog = new ActivityResultListener(controller.activity, RHelper.get_resource("CITRIX_MAM_GEOFENCE_BREACH"), RHelper.get_resource("CITRIX_MAM_AlertButtonQUIT"), controller.cancelListener, 0, null);
         break;
      case FakeLocationAppPresent:
         String mockAppLabel = PolicyManager.getFakeLocationAppLabel();
         // The removal message is a format string with the fake location app label as its single
         // argument.
         String fake_loc_msg = String.format(controller.activity.getString(RHelper.get_resource("CITRIX_MAM_REMOVE_FAKE_LOCATION_APP")), mockAppLabel);
         controller.dialog = new ActivityResultListener(controller.activity,fake_loc_msg, RHelper.get_resource("CITRIX_MAM_AlertButtonQUIT"), controller.cancelListener, 0, null);
         ActivationStateManager.addErrorCode(Management.ERROR_CODE_ALLOW_MOCK_LOCATION_SETTING_ENABLED);
         break;
      case LocationServicesDisabled:
         String action = Settings.ACTION_LOCATION_SOURCE_SETTINGS;
         Intent intent = new Intent(action);
         // The settings button opens the system location source settings; quit uses the
         // controller's cancel listener.
         controller.dialog = new ActivityResultListener(controller.activity, RHelper.get_resource("CITRIX_MAM_LOCATION_SERVICES_DISABLED"), RHelper.get_resource("CITRIX_MAM_AlertButtonSETTINGS"), controller.createClickListener(intent), RHelper.get_resource("CITRIX_MAM_AlertButtonQUIT"), controller.cancelListener);
         ActivationStateManager.addErrorCode(Management.ERROR_CODE_LOCATION_SERVICES_DISABLED);
         break;
      case LocationNotAvailable:
         controller.dialog = new ActivityResultListener(controller.activity, RHelper.get_resource("CITRIX_MAM_LOCATION_NOT_AVAILABLE"), RHelper.get_resource("CITRIX_MAM_AlertButtonQUIT"), controller.cancelListener, 0, null);
         ActivationStateManager.addErrorCode(Management.ERROR_CODE_LOCATION_NOT_AVAILABLE);
         break;
      case WorxHomeIPCFailure:
         controller.dialog = new ActivityResultListener(controller.activity, RHelper.get_resource("CITRIX_MAM_WORX_HOME_IPC_FAILURE"), RHelper.get_resource("CITRIX_MAM_AlertButtonQUIT"), controller.cancelListener, 0, null);
         ActivationStateManager.addErrorCode(Management.ERROR_CODE_WORX_HOME_IPC_FAILURE);
         break;
      default:
         // Unhandled errors are passed on to the next handler with the controller as host.
         ch.next(controller);
      }

   }

   // Offers an install button when the store can open the provider's listing, otherwise only quit.
   private ActivityResultListener createInstallAlert(LockedAppController controller, int msgId, int failedId) {
      // The store intent is checked with resolveActivity; when no activity can take it, the
      // failedId text is shown as is, with only a quit button.
      Intent intent = MDXProviderClient.createIntentToWorxHomeInStore();
      if(intent.resolveActivity(controller.activity.getPackageManager()) != null) {
         // msgId must be a format string that takes the provider label as its single argument.
         String msg = String.format(controller.activity.getString(msgId), MDXDiscovery.getProviderLabel());
         // QUIT is wired to retryListener, and INSTALL opens the store intent.
         return new ActivityResultListener(controller.activity, msg, RHelper.get_resource("CITRIX_MAM_AlertButtonQUIT"), controller.retryListener, RHelper.get_resource("CITRIX_MAM_AlertButtonINSTALL"), controller.createClickListener(intent));
      } else {
         return new ActivityResultListener(controller.activity, controller.activity.getString(failedId), RHelper.get_resource("CITRIX_MAM_AlertButtonQUIT"), controller.retryListener, 0, null);
      }
   }
}
